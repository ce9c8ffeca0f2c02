/*
 * Hosts a video player in an Android frame layout and reports its lifecycle to a JsCallback
 * bridge. The outer view holds a container that stacks the player, a black cover view and optional
 * warning text, and layoutVideo positions that container. Player callbacks arrive through the
 * PlayerListener methods; each turns its data into string pairs that sendEvent puts into a HashMap
 * and passes to the bridge's dispatch. Event names, map keys and class names are built at run time
 * by decode from the DATA table. Once onStopped records a non-zero time, later onPrepared calls
 * send nothing.
 */
package app.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.HashMap;

@Keep
public final class VideoOverlay extends FrameLayout implements PlayerListener {
   // Delta-encoded table read by decode()
   static final byte[] DATA = {0, -128, -89, 59, -6, 9, -21, 21, 51, -71, 1, 11, -3, 62, -26, -25, -18, 11, 27, -20, -15,
         -13, 0, 3, -3, 13, 5, -1, -10, 39, -29, -4, 2, -1, -12, -17, 3, 17, -19, 11, -6, 1, 13, 5, -1, -10, 24, -18,
         5, -16, 12, -19, 4, 2, 17, -1, 16, -20, 1, 15, 11, -4, 8, -16, 5, 12, 3, -19, 15, 9, -21, 21, 51, -62, 11,
         -13, 7, 57, -37, -33, 2, 9, -5, 7, -17, 17, -9, -6, 1, 24, -19, 5, -1, -10, 42, -49, 17, -9, -6, -1, 16,
         -23, 13, 5, -1, -10, 16, -23, 13, 4, -18, -10, 46, -40, -3, -4, -5, 2, -13, -2, 4, 11, -24, 5, 12, -10, 3,
         -6, 14, -1, -13, 10, -14, 3, 6, 5, 54, -70, 15, -19, 4, 70, -38, -17, -19, 4, 31, -31, 11, -3, -7, 15, -20,
         2, 14, 15, 7, -19, -9, 10, -1, 1, 11, -4, 8, -35, 23, -34, 13};
   static int seed = 58;
   static int flowState = 0;
   static int flowStep = 1;
   public String videoPath;
   /**
    * Zero means no stop has been recorded. onPrepared treats any other value as a reason to stay
    * silent.
    */
   private long stoppedAt;
   long currentTime;
   private final JsCallback bridge;
   final FrameLayout container;
   public final PlayerController playerView;
   TextView cover;
   final ExpandRunnable expandTask;

   /**
    * The player fills the container, and the black cover sits over it from the start. The expand
    * task runs 250 ms later on the main-thread handler. The listener is assigned last, so player
    * callbacks reach this view only after construction.
    */
   public VideoOverlay(Activity activity, JsCallback bridge) {
      super(activity);
      this.bridge = bridge;
      this.container = new FrameLayout(activity);
      this.addView(this.container);
      this.playerView = new PlayerController(activity);
      this.container.addView(this.playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
      this.cover = new TextView(activity);
      this.cover.setBackgroundColor(Color.BLACK);
      this.showCover();
      this.expandTask = new ExpandRunnable(this);
      MainThread.handler.postDelayed(this.expandTask, 250L);
      this.playerView.listener = this;
   }

   public final void pausePlayback() {
      PlayerController controller = this.playerView;
      controller.paused = true;
      if (!controller.paused && controller.prepared) {
         controller.applyVolume(controller.volume);
         return;
      }

      // paused has just been set to true, so the controller is muted by setting its volume to
      // zero. The player itself keeps running.
      controller.applyVolume(0.0F);
   }

   private void showCover() {
      // The guard keeps the cover from being added a second time, because Android's addView
      // rejects a child that already has a parent. bringChildToFront keeps the cover above the
      // player.
      if (this.cover.getParent() == null) {
         this.container.addView(this.cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
         this.container.bringChildToFront(this.cover);
      }
   }

   /**
    * Builds a string of length + 4 bytes. The first byte is value + 65, and each later byte
    * subtracts the next DATA entry, starting at DATA[index + 6]. The bytes become chars through
    * the hibyte-zero String constructor, and the result is interned.
    */
   static String decode(int index, short length, short value) {
      byte[] data = DATA;
      int pos = 0;
      int current = value + 65;
      int size = length + 4;
      int cursor = index + 5;
      byte[] out = new byte[size];
      int last = size - 1;

      while (true) {
         cursor++;
         out[pos] = (byte) current;
         if (pos++ == last) {
            return new String(out, 0).intern();
         }

         byte delta = data[cursor];
         int step = flowStep + 99;
         flowState = step % 128;
         current -= delta;
      }
   }

   /**
    * Like sendEvent, but the map holds a single fixed entry and is sent to the given bridge
    * without needing an instance. Reflection failures rethrow their cause.
    */
   public static void announce(JsCallback bridge) throws Throwable {
      flowState = (flowStep + 91) % 128;
      HashMap map;
      try {
         map = (HashMap) Class.forName(decode((short) DATA[27], DATA[25], (byte) (DATA[94] - 1)))
               .getDeclaredConstructor((Class<?>[]) null).newInstance((Object[]) null);
      } catch (Throwable e) {
         throw e.getCause();
      }

      String key = decode(78, DATA[10], (short) 36);
      byte b = DATA[5];
      map.put(key, decode(93, b, (byte) (b | 0x24)));
      bridge.dispatch(decode(82, DATA[62], DATA[112]), map);
   }

   @Override
   public final void onStopped() {
      this.showCover();
      this.stoppedAt = this.currentTime;
   }

   /**
    * Calls a static method, found by reflection and taking a CharSequence, on videoPath. When it
    * returns true, an event with no pairs is sent and the player is never given the path.
    */
   public final void loadVideo() throws Throwable {
      String path = this.videoPath;
      boolean empty;
      try {
         Object[] args = {path};
         empty = ((Boolean) Class.forName(decode(124, (byte) -DATA[16], (byte) (seed & 0xe0)))
               .getMethod(decode(105, DATA[23], (byte) -DATA[113]), CharSequence.class).invoke(null, args))
               .booleanValue();
      } catch (Throwable e) {
         throw e.getCause();
      }

      if (empty) {
         this.sendEvent(decode((short) -DATA[95], DATA[32], (byte) (DATA[112] - 1)),
               (String[]) Array.newInstance(Class.forName(decode((short) (seed + 5), DATA[50],
               (byte) (DATA[94] - 1))), 0));
         return;
      }

      this.playerView.setVideoPath(this.videoPath);
   }

   public final void layoutVideo(int x, int y, int width, int height) {
      if (width != 0 && height != 0) {
         // The container is made one pixel larger on every side. For example, x=10, y=20,
         // width=100, height=50 gives margins 9 and 19 with a size of 102×52. A zero width or
         // height leaves the layout unchanged.
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width + 2, height + 2);
         params.setMargins(x - 1, y - 1, 0, 0);
         this.container.setLayoutParams(params);
         this.requestLayout();
      }
   }

   @Override
   public final void onPrepared(MediaPlayer mediaPlayer) {
      try {
         // After onStopped has recorded a non-zero time, a new prepare reports nothing.
         if (this.stoppedAt != 0L) {
            return;
         }

         flowState = (flowStep + 65) % 128;
         // Duration is converted from milliseconds to seconds. For example, 12500 ms becomes
         // "12.5".
         float duration = mediaPlayer.getDuration() / 1000.0F;
         int videoWidth = mediaPlayer.getVideoWidth();
         int videoHeight = mediaPlayer.getVideoHeight();
         String name = decode(111, DATA[131], (byte) -DATA[167]);
         // The six slots form three key/value pairs: duration, width and height, each after its
         // decoded key.
         String[] params = (String[]) Array.newInstance(Class.forName(decode((short) (seed + 5), DATA[50],
               (byte) (DATA[94] - 1))), 6);
         params[0] = decode((short) -DATA[30], DATA[52], (byte) -DATA[165]);
         params[1] = String.valueOf(duration);
         params[2] = decode(36, DATA[134], (byte) (seed - 5));
         params[3] = String.valueOf(videoWidth);
         params[4] = decode((short) -DATA[38], DATA[76], (byte) (seed - 5));
         params[5] = String.valueOf(videoHeight);
         this.sendEvent(name, params);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public final void onPlayerEvent(String first, String second) {
      try {
         String name = decode((short) DATA[59], DATA[10], (short) 36);
         // The two slots form two pairs that carry the first and second arguments under decoded
         // keys.
         String[] params = (String[]) Array.newInstance(Class.forName(decode((short) (seed + 5), DATA[50],
               (byte) (DATA[94] - 1))), 4);
         params[0] = decode(149, DATA[0], DATA[136]);
         params[1] = first;
         params[2] = decode((short) (DATA[112] - 1), DATA[10], (short) 36);
         params[3] = second;
         this.sendEvent(name, params);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // Params are read as key/value pairs; a trailing key without a value is ignored
   final void sendEvent(String name, String... params) {
      try {
         HashMap map;
         try {
            map = (HashMap) Class.forName(decode((short) DATA[27], DATA[25], (byte) (DATA[94] - 1)))
                  .getDeclaredConstructor((Class<?>[]) null).newInstance((Object[]) null);
         } catch (Throwable e) {
            throw e.getCause();
         }

         map.put(decode(78, DATA[10], (short) 36), name);
         String pendingKey = null;
         int length = params.length;
         for (int i = 0; i < length; i++) {
            String item = params[i];
            if (pendingKey == null) {
               flowStep = (flowState + 61) % 128;
               pendingKey = item;
            } else {
               map.put(pendingKey, item);
               pendingKey = null;
            }
         }

         this.bridge.dispatch(decode(82, DATA[62], DATA[112]), map);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public final void showWarning() {
      Context context = this.playerView.getContext();
      // Each call adds a new yellow label centred over the player, so repeated calls stack labels.
      TextView view = new TextView(context);
      view.setText(decode(159, DATA[10], DATA[0]));
      view.setTextColor(Color.RED);
      view.setBackgroundColor(Color.YELLOW);
      this.container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      this.container.bringChildToFront(view);
   }

   @Override
   public final void onFinished() {
      try {
         byte b = DATA[10];
         // This sends a no-pair event, as do onClose and the empty-path case in loadVideo.
         String name = decode(145, b, (byte) (b | 0x2e));
         this.sendEvent(name, (String[]) Array.newInstance(Class.forName(decode((short) (seed + 5), DATA[50],
               (byte) (DATA[94] - 1))), 0));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public final void onClose() {
      try {
         this.sendEvent(decode(152, DATA[10], (short) 36),
               (String[]) Array.newInstance(Class.forName(decode((short) (seed + 5), DATA[50],
               (byte) (DATA[94] - 1))), 0));
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // Rethrows a checked throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
