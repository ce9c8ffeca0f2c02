/*
 * Lets the user change the width to height ratio of the current document image, by pinching on it
 * or by picking a fixed ratio from the menu. Every change goes through applyRatio, which reads the
 * document size for a session id from u1f0.getBuffer, derives a width and height of the wanted
 * ratio, and either renders the pixels at once or hands the size to a background task. zoomScale,
 * pinchScale and fitRatio are shared between the touch listener and applyRatio, so a new pinch
 * starts from the last committed ratio. busy skips new pinch renders while one is pending, and
 * names used by reflection are built at run time by decodeString and decodeKey.
 */
package com.garvitor.visscan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvitor.visscan.R;

import java.lang.reflect.Array;

import app.loader.ChoiceDialog;
import app.loader.CrashReporter;
import app.loader.EncryptedFileExtractor;
import app.loader.HapticFeedback;
import app.loader.HelpDialogFragment;
import app.loader.ReflectionHelper;
import app.loader.SoundManager;
import app.loader.u1f0;

public class RatioActivity extends Activity {

    /**
     * Encoded class and method names, read by decodeString
     */
    private static final byte[] ENCODED_NAMES = {91, -121, 52, -108, -11, 19, -23, -53, 60, -13, 11, -9, -59, 25, 35, 4,
            -17, 0, -4, 11, -4, 13, -52, 29, 16, -16, -36, 42, -3, 4, -17, 17, -6, -11, 19, -23, -53, 60, -13, 11, -9,
            -59, 35, 31, -4, -11, 3, -9};

    // counters that only choose between equivalent branches
    private static int branchState = 0;
    private static int branchSeed = 1;

    /**
     * Width to height ratio of the image currently shown
     */
    public float currentRatio = 1f;
    /**
     * Zoom scale relative to the original ratio, kept when a pinch ends
     */
    private float zoomScale = 1.0f;
    /**
     * Scale computed during the current pinch gesture
     */
    private float pinchScale = 1.0f;
    /**
     * Upper clamp for the ratio during a pinch; the lower clamp is the literal 0.25 in the move
     * handler, so a pinch spans ratios from 1:4 to 4:1.
     */
    private final float MAX_RATIO = 4.0f;

    /**
     * Original width to height ratio of the image
     */
    private float fitRatio = 1.0f;
    /**
     * Image width
     */
    private int imageWidth;
    /**
     * Image height
     */
    private int imageHeight;
    /**
     * Used to prevent further pinch input during a running task
     */
    public boolean busy = false;

    /**
     * Set when the home button opens the help screen and cleared in onActivityResult; onPause
     * reads it to choose the transition animation.
     */
    private boolean helpOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.ratioactivity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Session id handed to EncryptedFileExtractor to read the document size; applyRatio reads
        // the size again from whatever id it is given, not from imageWidth and imageHeight.
        final int sessionId = u1f0.getBuffer();
        int[] wh = new int[2];

        EncryptedFileExtractor.fillDocumentSize(sessionId, wh);
        imageWidth = wh[0];
        imageHeight = wh[1];

        // shape ratio
        fitRatio = imageWidth / (float) imageHeight;
        // The ratio starts at the document's own shape, e.g. 1200 by 1600 gives fitRatio and
        // currentRatio 0.75.
        currentRatio = fitRatio;

        // scale 1. is ratio
        zoomScale = 1f;

        busy=false;

        // add pinch zoom support
        ImageView imageView = (ImageView) findViewById(R.id.imageRatio);
        // Touch handling runs in two layers: the first switch tracks the first finger and commits
        // the pinch on release, and the second runs only with exactly two pointers and turns
        // finger spacing into a new ratio. The listener always returns true so the view keeps
        // receiving the whole gesture.
        imageView.setOnTouchListener(new View.OnTouchListener() {

            // Position of the first finger at touch down; the second finger's starting distance is
            // measured from this point, not from the first finger's current position.
            private float downx = 0;
            private float downy = 0;
            private float scalediffX,scalediffY;

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Compares the unmasked action, so only the first finger's down and the last
                // finger's up match here; second-pointer events carry a pointer index and are
                // handled by the masked switch below.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downx = event.getX();
                        downy = event.getY();
                        pinchScale = zoomScale;
                        HapticFeedback.vibrate(HapticFeedback.HapticLevel.light);
                        break;
                    }
                    // Commits the pinch so the next gesture starts from it. A tap with no move
                    // commits the zoomScale that ACTION_DOWN copied, so it changes nothing.
                    case MotionEvent.ACTION_UP: {
                        zoomScale = pinchScale;
                        HapticFeedback.vibrate(HapticFeedback.HapticLevel.light);
                        break;
                    }
                }

                int pointerCount = event.getPointerCount();
                if (pointerCount == 2) {
                    int action = event.getAction();
                    int currentSessionId = u1f0.getBuffer();
                    // Masking strips the pointer index bits so the second finger's down event
                    // matches ACTION_POINTER_DOWN.
                    int pureaction = action & MotionEvent.ACTION_MASK;

                    switch (pureaction) {
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            // Horizontal and vertical distances between the fingers at the start
                            // of the pinch; later moves are measured against these.
                            scalediffX = Math.abs(downx - event.getX(1));  // Remember initial scale
                            scalediffY = Math.abs(downy - event.getY(1));

                            // Re-renders at the committed ratio so the display matches the state
                            // the pinch starts from.
                            float gr = zoomScale * fitRatio;

                            // While a render is pending the event is consumed without starting
                            // another one.
                            if (busy)
                                return true;
                            applyRatio(gr, true, currentSessionId, true);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            float diffX = Math.abs(event.getX(0) - event.getX(1));  // Calculate delta
                            float diffY = Math.abs(event.getY(0) - event.getY(1));

                            // A starting distance below an eighth of the view's width plus height
                            // leaves that axis at a factor of 1; e.g. a 1080 by 1920 view gives a
                            // minimum of 375 pixels.
                            int minSpan = (view.getWidth()+view.getHeight())/8;
                            float sdx = 1f;
                            if (scalediffX >= minSpan)  {sdx = diffX/scalediffX;}
                            float sdy = 1f;
                            if (scalediffY >= minSpan) {sdy = diffY/scalediffY;}

                            // Spreading the fingers horizontally widens the ratio and spreading
                            // them vertically narrows it, each by the square root of the stretch.
                            // E.g. starting distances 400 and 400 that move to 900 and 400 give
                            // sdx 2.25, sdy 1 and a factor of 1.5, which is multiplied onto the
                            // committed zoomScale.
                            pinchScale = (float) (Math.sqrt( sdx ) / Math.sqrt( sdy ));
                            pinchScale *= zoomScale;

                            float gr = pinchScale * fitRatio;
                            // pinchScale follows the clamped gr, so ACTION_UP commits the ratio
                            // shown.
                            if (gr < 0.25f) {
                                gr = 0.25f;
                            }
                            if (gr > MAX_RATIO) {
                                gr = MAX_RATIO;
                            }
                            // Example: with fitRatio 0.75 and pinchScale 6, gr is 4.5, clamped to
                            // 4, so pinchScale becomes 4 / 0.75, about 5.33.
                            pinchScale = gr / fitRatio;

                            if (busy)
                                return true;
                            applyRatio(gr, true, currentSessionId, true);
                            break;
                        }
                    }
                }

                return true;
            }

        });

        super.onCreate(savedInstanceState);

        // Installs CrashReporter as the handler for exceptions that no thread catches.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());


        // process
        if (busy) return;

        // First render at the document's own ratio, done on this thread because the last argument
        // is false; that branch also clears busy again.
        applyRatio(fitRatio, true, sessionId, false);


        // The keys for decodeString are taken from entries of ENCODED_NAMES rather than written as
        // literals.
        byte lengthKey = (byte) (ENCODED_NAMES[17] + 1);
        byte valueKey = ENCODED_NAMES[17];
        String[] params;
        try {
            // Creates a one-element array whose component class is named by the decoded string; it
            // is filled with the first-item prompt for the dialog.
            params = (String[]) Array.newInstance(Class.forName(decodeString(lengthKey, valueKey, valueKey).intern()), 1);
        } catch (ClassNotFoundException e) {
            throw sneakyThrow(e);
        }
        params[0] = getResources().getString(R.string.first_item_prompt);

        // The dialog gets this activity and the one-entry prompt array; its reference is not
        // stored.
        new ChoiceDialog(this, null, params, false);
    }


    /**
     * ****  ACTIVITY LIFECYCLE *****
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ratio_menu, menu);
        // The item references are final so the delayed runnable below can use them.
        final MenuItem reset = menu.findItem(R.id.reset);
        final MenuItem fix = menu.findItem(R.id.fix);
        final MenuItem ok = menu.findItem(R.id.ok);


        // attach the help long clicks once the menu is initialized
        new Handler().postDelayed(new Runnable() {

            // Holds the outer activity, set in the instance initializer, so the help calls pass
            // the activity rather than this runnable.
            private RatioActivity self;

            {
                self = RatioActivity.this;
            }

            @Override
            public void run() {

                // Each menu item gets a long click that opens the ratio help file at its own
                // anchor, e.g. the reset item opens the help file name followed by #RESET.
                String prefix = self.getResources().getString(R.string.help_file_ratio_activity);

                HelpDialogFragment.attachLongClickToMenuItem(this.self, reset, HelpDialogFragment.newHelpLauncher(this.self, prefix + "#RESET"));

                HelpDialogFragment.attachLongClickToMenuItem(this.self, fix, HelpDialogFragment.newHelpLauncher(this.self, prefix + "#FIX"));

                HelpDialogFragment.attachLongClickToMenuItem(this.self, ok, HelpDialogFragment.newHelpLauncher(this.self, prefix + "#OK"));
            }
        }, 100);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onStart() {
        super.onStart();
        branchState = (branchSeed + 29) % 128;
        Context appcontext;
        try {
            byte b = ENCODED_NAMES[46];
            // Obtains a Context by calling a public no-argument method of this activity, found by
            // its decoded name; the result is used to load the background.
            appcontext = (Context) RatioActivity.class.getMethod(decodeString(b, (byte) (b - 2), ENCODED_NAMES[21]).intern(), (Class<?>[]) null).invoke(this, (Object[]) null);
        } catch (Throwable t) {
            // Reflection wraps errors thrown by the called method in InvocationTargetException, so
            // its cause is rethrown unchecked.
            throw sneakyThrow(t.getCause());
        }
        //acquire background
        Drawable backimage = u1f0.loadDrawable(appcontext, R.drawable.background);
        //Assign loaded background
        ((RelativeLayout) findViewById(R.id.main_layout_ratioactivity)).setBackgroundDrawable(backimage);
        // If u1f0.closing is set, the activity finishes right after setting the background and
        // skips the action bar setup.
        switch ( ((u1f0.closing)?0:1) ) {
            case 0: {
                finish();
                break;
            }
            case 1: {
                // customize action bar
                ActionBar actionBar = getActionBar();
                // getActionBar returns null when the window has no action bar, and then nothing
                // further is set up.
                switch ( (actionBar!=null?1:0) ) {
                    case 0 : {
                        break;
                    }
                    default : {
                        int step = branchSeed + 113;
                        branchState = step % 128;
                        // Both case labels share one body, so the parity of step never changes
                        // what runs.
                        switch (step % 2 != 0 ? 11 : 46) {
                            case 11 :
                            case 46 : {
                                actionBar.setDisplayShowHomeEnabled(false);
                                actionBar.setDisplayShowTitleEnabled(false);
                                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                                actionBar.setCustomView(R.layout.action_bar_button_home);

                                // button home
                                ImageButton button_home = (ImageButton) findViewById(R.id.button_home);
                                // Clicks play their own sound through u1f0.playFeedback, so the
                                // system click sound is turned off.
                                button_home.setSoundEffectsEnabled(false);
                                boolean homeEnabled;
                                try {
                                    // Whether the home button can be pressed comes from a static
                                    // no-argument method of u1f0 called by reflection; the Boolean
                                    // is unboxed and read again on each onStart.
                                    homeEnabled = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u02ee", (Class<?>[]) null).invoke(null, (Object[]) null);
                                } catch (Throwable t) {
                                    throw sneakyThrow(t.getCause());
                                }
                                button_home.setEnabled(homeEnabled);
                                final RatioActivity self = this;
                                button_home.setOnClickListener(new View.OnClickListener() {
                                    // encoded name of the help extra, read by decodeKey
                                    private final byte[] helpKeyData = {117, -79, -127, -84, 0, -10, -7, 39, -38, -6, 4, 13, 0, 3};

                                    @Override
                                    public void onClick(View v) {

                                        // A false result from playFeedback swallows the click,
                                        // and 74 falls through to the help launch.
                                        switch (u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, self.getApplicationContext(), false) ? 74 : 53) {
                                            case 53 : {
                                                return;
                                            }
                                        }


                                        // The extra's name is rebuilt by decodeKey on every click,
                                        // from keys read out of helpKeyData.
                                        String helpKey = decodeKey((byte) (helpKeyData[4] - 1), helpKeyData[4], helpKeyData[4]).intern();
                                        Intent intent = new Intent(self, Help_Activity.class);
                                        intent.putExtra(helpKey, self.getResources().getString(R.string.help_file_ratio_activity));
                                        // Marks the help launch so onPause uses the refresh
                                        // animation; onActivityResult clears the flag on return.
                                        self.helpOpened=true;
                                        u1f0.currentMode = app.loader.AppMode.ratio;
                                        // Request code 9 is not checked in onActivityResult, which
                                        // only resets helpOpened.
                                        self.startActivityForResult(intent, 9);
                                    }

                                    // Builds a string of lengthKey * 2 + 11 bytes. The first byte
                                    // is 104 + valueKey * 2, and each next byte is the previous
                                    // one minus the next entry of helpKeyData minus 3. Reading
                                    // starts at index 5 + indexKey because index is advanced
                                    // before it is read.
                                    private String decodeKey(byte indexKey, int lengthKey, byte valueKey) {
                                        byte[] out = new byte[(lengthKey * 2) + 11];
                                        int index = 4 + indexKey;
                                        int value = 104 + (valueKey * 2);
                                        int pos = -1;
                                        int last = out.length - 1;
                                        while (true) {
                                            pos++;
                                            index++;
                                            out[pos] = (byte) value;
                                            if (pos == last) {
                                                // new String(bytes, 0) uses 0 as the high byte of
                                                // every char, so each byte becomes one char in the
                                                // range 0 to 255.
                                                return new String(out, 0);
                                            }
                                            value = (value - helpKeyData[index]) - 3;
                                        }
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The help screen gets a different exit transition from other navigation.
        if (helpOpened) {
            overridePendingTransition(R.anim.refresh_left_in, R.anim.refresh_left_out);
        }
        else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        //close?
        if (u1f0.closing) {
            // Checked on every resume, so an activity returning from help also closes once
            // u1f0.closing is set.
            finish();
            return;
        }
    }



    @Override protected void onStop() {
        // The background is dropped while stopped; onStart loads it again before the activity is
        // shown.
        super.onStop();
        ((RelativeLayout) findViewById(R.id.main_layout_ratioactivity)).setBackgroundDrawable(null);
    }

    @Override
    public void onBackPressed() {
        boolean allowed;
        try {
            // Back is ignored unless a static no-argument method of u1f0, called by reflection,
            // returns true.
            allowed = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u0e40", (Class<?>[]) null).invoke(null, (Object[]) null);
        } catch (Throwable t) {
            throw sneakyThrow(t.getCause());
        }
        if (!allowed) {
            return;
        }

        // Records the main mode before closing; the ok menu item leaves currentMode unchanged.
        u1f0.currentMode = app.loader.AppMode.main;
        finish();
    }

    /**
     * ****  MENU LIFECYCLE *****
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The three-argument playFeedback gates every menu action: a false result consumes the
        // selection without acting on it.
        switch (u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, getApplicationContext()) ? 74 : 53) {
            case 53 : {
                return true;
            }
        }

        // Handle item selection
        final int sessionId = u1f0.getBuffer();
        // Every branch below reads the document size for sessionId again inside applyRatio.
        switch (item.getItemId()) {

            case R.id.reset: {
                // zoomScale is reset before applyRatio, which with wide false sets it again from
                // the result; e.g. a 1200 by 1600 image gives currentRatio 0.75 and zoomScale 1.
                zoomScale = 1f;
                applyRatio(fitRatio, false, sessionId, true);
                break;
            }

            case R.id.ok: {
                // The result is set before the task starts, so it is already RESULT_OK whenever
                // the activity finishes.
                setResult(RESULT_OK);
                Object task;
                try {
                    // The task class is built with this activity and run with a one-element Void
                    // array holding null.
                    task = ReflectionHelper.findClass("app.loader.u4f5").getDeclaredConstructor(RatioActivity.class).newInstance(this);
                } catch (Throwable t) {
                    throw sneakyThrow(t.getCause());
                }
                Void[] params = new Void[1];
                try {
                    ReflectionHelper.findClass("app.loader.u4f5").getMethod("execute", Object[].class).invoke(task, new Object[]{params});
                } catch (Throwable t) {
                    throw sneakyThrow(t.getCause());
                }
                break;
            }

            // Fixed ratios are applied with wide false, so applyRatio keeps the image's
            // orientation and also moves zoomScale to the new ratio. The last argument true hands
            // the render to the background task even though no pinch is running.
            case R.id.a0: {
                applyRatio((float)Math.sqrt(2), false, sessionId, true);
                break;
            }
            case R.id.a1: {
                applyRatio(1.294f, false, sessionId, true);
                break;
            }
            case R.id.a2: {
                applyRatio(1.545f, false, sessionId, true);
                break;
            }
            case R.id.a3: {
                applyRatio(1.7777778f, false, sessionId, true);
                break;
            }
            case R.id.a4: {
                applyRatio(1.6f, false, sessionId, true);
                break;
            }
            case R.id.a5: {
                applyRatio(4f/3f, false, sessionId, true);
                break;
            }
            case R.id.a6: {
                applyRatio(1.414f, false, sessionId, true);
                break;
            }

        }
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        helpOpened = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Resizes the image to the given ratio. With isPinching set a background task renders it,
     * otherwise it is rendered here.
     */
    private void applyRatio(float gr, boolean wide, int sessionId, boolean isPinching) {

        // This method clears busy only at the end of the on-thread branch; on the task branch it
        // leaves busy set, so pinch renders are skipped meanwhile.
        busy = true;

        int[] wh = new int[2];
        EncryptedFileExtractor.fillDocumentSize(sessionId, wh);
        int width = wh[0];
        int height = wh[1];

        float ra;
        // ra is the ratio folded to 1 or more, e.g. 0.5 and 2 both give 2; only the non-wide
        // branch uses it.
        if (gr > 1) {
            ra = gr;
            branchState = (branchSeed + 115) % 128;
        } else {
            ra = 1f / gr;
        }

        int newWidth;
        // Non-wide keeps the source orientation: a landscape image keeps its width and gets height
        // width / ra, and a portrait image keeps its height and gets width height / ra. E.g. with
        // gr 1.6, 2000 by 1000 gives 2000 by 1250, and 1000 by 2000 gives 1250 by 2000, ratio
        // 0.625.
        if (!wide) {
            if (width > height) {
                newWidth = width;
                height = (int) (width / ra);
            } else {
                newWidth = (int) (height / ra);
            }
        } else {
            // Wide keeps gr itself and fits it into the source box: the width is height * gr, and
            // if that is wider than the image the width is capped and the height shrunk. E.g. 1000
            // by 2000 with gr 0.75 gives 1500, which is capped to 1000 by 1333.
            newWidth = (int) (height * gr);
            if (newWidth > width) {
                branchSeed = (branchState + 91) % 128;
                newWidth = width;
                height = (int) (width / gr);
            } else {
                branchState = (branchSeed + 47) % 128;
            }
        }

        // Integer truncation makes currentRatio close to gr but not always equal, e.g. 1000 / 1333
        // is about 0.7502.
        currentRatio = (float) newWidth / height;

        // Only the non-wide path rewrites zoomScale, so menu ratios become the base for the next
        // pinch, while pinch renders leave the commit to ACTION_UP.
        if (!wide) {
            int step = branchState + 93;
            branchSeed = step % 128;
            zoomScale = currentRatio / fitRatio;
            if (step % 2 != 0) {
                branchState = (branchSeed + 33) % 128;
            }
        }

        if (isPinching) {
            // hand the rendering over to a background task
            byte b = ENCODED_NAMES[17];
            Object[] mParams;
            try {
                // A two-element parameter array whose component class is named by the decoded
                // string; it carries the new width and height to the task as boxed ints.
                mParams = (Object[]) Array.newInstance(Class.forName(decodeString(b, b, ENCODED_NAMES[23]).intern()), 2);
            } catch (ClassNotFoundException e) {
                throw sneakyThrow(e);
            }

            mParams[0] = newWidth;
            mParams[1] = height;

            Object task;
            try {
                // The task class is built with this activity and given the size array; the
                // rendering for this branch happens there.
                task = ReflectionHelper.findClass("app.loader.u688").getDeclaredConstructor(RatioActivity.class).newInstance(this);
            } catch (Throwable t) {
                throw sneakyThrow(t.getCause());
            }
            try {
                ReflectionHelper.findClass("app.loader.u688").getMethod("execute", Object[].class).invoke(task, new Object[]{mParams});
            } catch (Throwable t) {
                throw sneakyThrow(t.getCause());
            }
        }
        else {
            // One int per pixel, width * height entries, wrapped afterwards in an ARGB_8888
            // bitmap.
            final int[] pixels = new int[height * newWidth];
            int currentSessionId = u1f0.getBuffer();

            // The pixels come from the id returned by u1f0.getBuffer at this point, not from the
            // sessionId used for the size above.
            EncryptedFileExtractor.renderPixels(pixels, newWidth, height, currentSessionId);
            final Bitmap bm = Bitmap.createBitmap(pixels, newWidth, height, Bitmap.Config.ARGB_8888);
            ImageView imageView = (ImageView) findViewById(R.id.imageRatio);
            imageView.setImageBitmap(bm);
            busy = false;
        }
    }

    /**
     * Decodes a name stored in ENCODED_NAMES
     */
    private static String decodeString(int lengthKey, int valueKey, byte indexKey) {
        // Walks ENCODED_NAMES. The output has 17 - lengthKey bytes and its first byte is 106 -
        // valueKey * 3. Each next byte adds the entry at index plus 2, with index starting at 33 -
        // indexKey.
        byte[] data = ENCODED_NAMES;
        int length = 17 - lengthKey;
        int index = 33 - indexKey;
        int value = 106 - valueKey * 3;
        int pos = 0;
        byte[] out = new byte[length];
        while (true) {
            out[pos] = (byte) value;
            if (++pos == length) {
                // As in decodeKey, each byte becomes one char with a zero high byte.
                return new String(out, 0);
            }
            byte delta = data[index];
            branchState = (branchSeed + 119) % 128;
            index++;
            value = delta + value + 2;
            branchState = (branchSeed + 83) % 128;
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw sneakyThrow(e) and the
     * compiler sees the path end. The unchecked cast lets checked exceptions leave methods that do
     * not declare them.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
