/*
 * Shows a bottom-anchored, undimmed dialog whose three sliders and filter buttons edit the
 * adjustment values of the current entry in u1f0.states and re-render a preview from them.
 * onCreateDialog builds the window, attaches the listeners, loads the saved values into the
 * controls through refreshControls and slides the content up from a third of the screen height. A
 * slider move flows through saveSliders, which writes all three values back to the state, and then
 * applyAdjustment, which starts an ApplyTask unless one is already running. The task reads the
 * state back, hands it to EncryptedFileExtractor, renders into the pixel array held in
 * u1f0.viewBuffer and draws that array into canvasView. The updating flag keeps refreshControls'
 * own setProgress calls from being saved and rendered again.
 */
package app.loader;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.MainActivity;

/**
 * Bottom-anchored dialog with three sliders and filter-mode buttons. They edit the current state
 * entry in u1f0.states, and a background task re-renders the preview into canvasView.
 */
public final class ImageAdjustDialog extends DialogFragment {

    // Encoded string table read by decode()
    private static final byte[] ENCODED_STRINGS = new byte[]{96, 108, -20, 52, 7, -23, 19, 49, -64, 9, -15, 5, 55,
            -38, -37, 5, -2, 11, -3, -12, 5, 0, -17, 48, -33, -20, 12, 32, -46, -1, -8, 13, -21, 2, -5, 5, 29, -33,
            23, -22, 19, -22, -12, 11, 2, -5, -15, 8, -16, 1, 4, 3, 52, -53, -17, -2, 64, -21, -36, -19, 9, -15, 11,
            -13, -7};

    /**
     * Target of every rendered preview; a caller may set it before the dialog is shown, otherwise
     * onCreateDialog looks it up in the activity, and applyAdjustment starts no task while it is
     * null.
     */
    public ScaledBitmapView canvasView = null;
    /**
     * Stays null when the host activity is not a MainActivity; ApplyTask then still reads the
     * state and calls applyAdjustments but skips the render and the draw.
     */
    protected MainActivity activity;
    protected View rootView;
    /**
     * Start offset of the opening slide in pixels, one third of the display height, set in
     * onCreateDialog.
     */
    protected float offsetY;

    /**
     * True from the moment an ApplyTask is started until it finishes, so at most one render runs
     * at a time; requests arriving meanwhile are dropped, not queued.
     */
    private boolean applying = false;
    /**
     * Set while refreshControls pushes state values into the sliders; SeekBarListener ignores
     * progress events while it is true, so those programmatic moves are not written back or
     * rendered.
     */
    boolean updating = false;

    /**
     * Any failure, checked or not, is rethrown unchanged through sneakyThrow, since this override
     * cannot declare Throwable.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // act is used below whatever its type; only the activity field depends on the
            // MainActivity check.
            Activity act = getActivity();
            if (act instanceof MainActivity) {
                activity = (MainActivity) act;
            }
            // A dialog the system made anew (the screen turned) draws into the new screen's view.
            if (canvasView == null) {
                canvasView = (ScaledBitmapView) act.findViewById(R.id.image_view);
            }
            // Cleared so slider events are handled again; refreshControls leaves it true if one of
            // its calls throws midway.
            updating = false;
            ImageDialog res = new ImageDialog(getActivity());
            res.owner = this;

            try {
                Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, false);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Inflated without a parent and then set directly as the whole window content.
            rootView = act.getLayoutInflater().inflate(R.layout.dialog_imageedit, null);
            res.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            res.getWindow().setContentView(rootView);
            // Touches outside do not cancel; closing goes through onCancel or dismiss, which both
            // end in the overridden dismiss below.
            res.setCanceledOnTouchOutside(false);

            // getAttributes hands back the window's own attribute object, which is edited in place
            // to size the window to its content.
            WindowManager.LayoutParams lp = res.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            SeekBar seekA = (SeekBar) rootView.findViewById(R.id.seekA);
            SeekBar seekB = (SeekBar) rootView.findViewById(R.id.seekB);
            SeekBar seekC = (SeekBar) rootView.findViewById(R.id.seekC);

            // One listener serves all three sliders; it need not know which bar moved, because
            // saveSliders re-reads all three on every call.
            SeekBarListener seekListener = new SeekBarListener(this);
            seekA.setOnSeekBarChangeListener(seekListener);
            seekB.setOnSeekBarChangeListener(seekListener);
            seekC.setOnSeekBarChangeListener(seekListener);

            ImageButton btnOriginal = (ImageButton) rootView.findViewById(R.id.btnOriginal);
            ImageButton btnColor = (ImageButton) rootView.findViewById(R.id.btnBtnColor);
            ImageButton btnGray = (ImageButton) rootView.findViewById(R.id.btnBtnGray);
            ImageButton btnBW = (ImageButton) rootView.findViewById(R.id.btnBtnBW);
            // A single listener instance receives the clicks of all four mode buttons.
            FilterModeClickListener filterListener = new FilterModeClickListener(this);
            btnOriginal.setOnClickListener(filterListener);
            btnColor.setOnClickListener(filterListener);
            btnGray.setOnClickListener(filterListener);
            btnBW.setOnClickListener(filterListener);

            // Must run after rootView is set, because it looks every control up in it; by now the
            // listeners are attached, so the updating flag it sets is what stops the resulting
            // progress events from saving.
            this.refreshControls();
            Context context;
            // Obtains a Context by invoking on act a method whose class and method names are built
            // by decode; the result is used only to reach the window service.
            try {
                context = (Context) Class.forName(decode((byte) 41, (byte) -ENCODED_STRINGS[22], ENCODED_STRINGS[4]).intern())
                        .getMethod(decode((byte) -ENCODED_STRINGS[48], ENCODED_STRINGS[17], ENCODED_STRINGS[49]).intern())
                        .invoke(act);
            } catch (Throwable e) {
                throw e.getCause();
            }
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            // size.y is the display height in pixels and the int division truncates before the
            // float store, e.g. a height of 1000 gives 333.0.
            offsetY = size.y / 3;

            // TranslateAnimation values are offsets from the view's laid-out place, so the content
            // rises from offsetY pixels below it; X stays fixed. getX and getY are read before
            // layout, while the new view still sits at 0.
            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, rootView.getX(),
                    Animation.ABSOLUTE, rootView.getX(), Animation.ABSOLUTE, offsetY, Animation.ABSOLUTE,
                    rootView.getY());
            anim.setDuration(300);
            rootView.setAnimation(anim);

            return res;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        rootView.setVisibility(View.VISIBLE);
        super.onPause();
    }

    /**
     * A back press or other cancel is routed through the overridden dismiss, so it takes the same
     * path as every other close.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
    }

    /**
     * Does not close the dialog itself: it passes a DismissAction to a method of the activity
     * whose name, and the type of its single parameter, come from decode. The dialog is closed
     * directly only by dismissDialog.
     */
    @Override
    public void dismiss() {
        Activity act = getActivity();
        DismissAction action = new DismissAction(this);

        try {
            // The decode arguments match those in onCreateDialog, so both reflective calls target
            // the same class.
            Class<?> target = Class.forName(decode((byte) 41, (byte) -ENCODED_STRINGS[22], ENCODED_STRINGS[4]).intern());
            target.getMethod(decode(ENCODED_STRINGS[36], ENCODED_STRINGS[21], ENCODED_STRINGS[21]).intern(),
                    Class.forName(decode(ENCODED_STRINGS[29], ENCODED_STRINGS[47], ENCODED_STRINGS[11]).intern()))
                    .invoke(act, action);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
    }

    /**
     * Bypasses the overridden dismiss to close the dialog at once.
     */
    public void dismissDialog() {
        super.dismiss();
    }

    /**
     * u1f0.prepare runs even while an apply is in flight. Changes made during that time are
     * saved to state but not rendered until the next apply starts.
     */
    public void applyAdjustment() {
        u1f0.prepare();
        if (applying) { return; }
        // Without a canvasView nothing renders, and applying stays false so a later call can still
        // start a task.
        if (canvasView != null) {
            // Set on the UI thread before execute, so a second call arriving before the task runs
            // already sees it.
            applying = true;
            new ApplyTask(this).execute();
        }
    }

    /**
     * Renders off the UI thread and invalidates canvasView when done. Being an inner class, it
     * reaches the outer dialog's activity field directly, while every other access goes through
     * its own dialog reference, which applyAdjustment sets to the same instance.
     */
    final class ApplyTask extends AsyncTask<Object, Object, Void> {

        public ApplyTask(ImageAdjustDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                if (dialog.canvasView != null) {
                    Object[] global = u1f0.states;
                    int index;
                    try {
                        index = (Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // The index returned must lie within u1f0.states.
                    Object state = global[index];
                    float b = ReflectionHelper.findClass("app.loader.u28b").getField("\u02ce").getFloat(state);
                    float c = ReflectionHelper.findClass("app.loader.u28b").getField("\u02cb").getFloat(state);
                    float a = ReflectionHelper.findClass("app.loader.u28b").getField("\u02ca").getFloat(state);
                    int mode;
                    try {
                        mode = (Integer) ReflectionHelper.findClass("app.loader.u28b").getMethod("\u02ca").invoke(state);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // Runs even when activity is null; only the render and draw below depend on
                    // it.
                    EncryptedFileExtractor.applyAdjustments(b, c, a, mode);
                    // size holds no pixel data: [0] is the width and [1] the height.
                    int sizeX;
                    try {
                        sizeX = (Integer) Class.forName("app.loader.u1f0").getMethod("\u15ee").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    size[0] = sizeX;
                    int sizeY;
                    try {
                        sizeY = (Integer) Class.forName("app.loader.u1f0").getMethod("\u1d36").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    size[1] = sizeY;

                    if (ImageAdjustDialog.this.activity != null) {

                        // The shared pixel array is allocated only on a run that finds the field
                        // null, at width*height ints, e.g. 1000 by 800 gives 800000; later runs
                        // reuse it.
                        if (ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer) == null) {
                            int width;
                            try {
                                width = (Integer) Class.forName("app.loader.u1f0").getMethod("\u15ee").invoke(null);
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            int height;
                            try {
                                height = (Integer) Class.forName("app.loader.u1f0").getMethod("\u1d36").invoke(null);
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            int dst_pixels[] = new int[width * height];
                            ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(u1f0.viewBuffer, dst_pixels);
                        }

                        // The array is read back from u1f0.viewBuffer rather than taken from
                        // dst_pixels, since an earlier run may already have allocated it.
                        EncryptedFileExtractor.renderPixels(
                                (int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer),
                                size, u1f0.getBuffer());

                        dialog.canvasView.drawScaled(
                                (int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer),
                                size[0], size[1]);

                        dialog.applying = false;
                    }
                }
                return null;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        protected void onProgressUpdate(Object... a) {
            super.onProgressUpdate();
        }

        /**
         * Runs on the UI thread: invalidate forces a redraw of what drawScaled produced, applying
         * is cleared so the next applyAdjustment can start a task, and the dialog reference is
         * dropped so the finished task holds no fragment.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(null);
            dialog.canvasView.invalidate();
            dialog.applying = false;
            dialog = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private int[] size = new int[2];
        private ImageAdjustDialog dialog;

    }

    /**
     * Copies the current state into the controls: each slider gets its value times 100, truncated,
     * so 0.456 becomes 45 and reads back as 0.45. The button of the current mode is highlighted,
     * and sliders the mode does not use are hidden.
     */
    void refreshControls() throws Throwable {
        updating = true;
        SeekBar seekA = (SeekBar) rootView.findViewById(R.id.seekA);
        SeekBar seekB = (SeekBar) rootView.findViewById(R.id.seekB);
        SeekBar seekC = (SeekBar) rootView.findViewById(R.id.seekC);

        ImageButton btnColor = (ImageButton) rootView.findViewById(R.id.btnBtnColor);
        ImageButton btnGray = (ImageButton) rootView.findViewById(R.id.btnBtnGray);
        ImageButton btnBW = (ImageButton) rootView.findViewById(R.id.btnBtnBW);

        Object[] global = u1f0.states;
        int index;
        try {
            index = (Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5").invoke(null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        Object state = global[index];
        seekA.setProgress((int) (
                ReflectionHelper.findClass("app.loader.u28b").getField("\u02ca").getFloat(state) * 100));
        seekB.setProgress((int) (
                ReflectionHelper.findClass("app.loader.u28b").getField("\u02ce").getFloat(state) * 100));
        seekC.setProgress((int) (
                ReflectionHelper.findClass("app.loader.u28b").getField("\u02cb").getFloat(state) * 100));

        if (ReflectionHelper.findClass("app.loader.u28b").getField("\u02cf").get(state) == u1f0.ColorMode.blackwhite) {
            btnBW.setBackgroundColor(Color.WHITE);
        } else {
            btnBW.setBackgroundColor(0xB3000000);
        }

        if (ReflectionHelper.findClass("app.loader.u28b").getField("\u02cf").get(state) == u1f0.ColorMode.color) {
            btnColor.setBackgroundColor(Color.GREEN);
        } else {
            btnColor.setBackgroundColor(0xB3000000);
        }

        if (ReflectionHelper.findClass("app.loader.u28b").getField("\u02cf").get(state) == u1f0.ColorMode.gray) {
            btnGray.setBackgroundColor(0xFF808080);
        } else {
            btnGray.setBackgroundColor(0xB3000000);
        }

        ImageView imageAW =
                (ImageView) rootView.findViewById(R.id.imageAW);
        ImageView imageHW =
                (ImageView) rootView.findViewById(R.id.imageHW);
        ImageView imageCW =
                (ImageView) rootView.findViewById(R.id.imageCW);
        // Everything is made visible first, so controls hidden under an earlier mode come back
        // when the mode changes.
        seekA.setVisibility(View.VISIBLE);
        seekB.setVisibility(View.VISIBLE);
        seekC.setVisibility(View.VISIBLE);

        imageAW.setVisibility(View.VISIBLE);
        imageHW.setVisibility(View.VISIBLE);
        imageCW.setVisibility(View.VISIBLE);

        // In blackwhite only seekC and its icon imageHW remain (imageCW is seekB's icon). INVISIBLE
        // keeps their layout space, so the dialog height does not change between modes.
        if (ReflectionHelper.findClass("app.loader.u28b").getField("\u02cf").get(state) == u1f0.ColorMode.blackwhite) {
            seekA.setVisibility(View.INVISIBLE);
            imageAW.setVisibility(View.INVISIBLE);
            seekB.setVisibility(View.INVISIBLE);
            imageCW.setVisibility(View.INVISIBLE);
        }

        // Gray hides only seekA and its icon, keeping seekB and seekC.
        if (ReflectionHelper.findClass("app.loader.u28b").getField("\u02cf").get(state) == u1f0.ColorMode.gray) {

            seekA.setVisibility(View.INVISIBLE);
            imageAW.setVisibility(View.INVISIBLE);
        }
        updating = false;
    }

    /**
     * Inverse of refreshControls: each slider's progress divided by 100 goes into its state field,
     * e.g. 45 becomes 0.45. All three are written on every call, whichever bar moved, and the mode
     * field is left alone.
     */
    void saveSliders() {
        try {
            SeekBar seekA = (SeekBar) rootView.findViewById(R.id.seekA);
            SeekBar seekB = (SeekBar) rootView.findViewById(R.id.seekB);
            SeekBar seekC = (SeekBar) rootView.findViewById(R.id.seekC);

            Object[] global = u1f0.states;
            int index;
            try {
                index = (Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Object state = global[index];
            float valueA = seekA.getProgress() / 100f;
            ReflectionHelper.findClass("app.loader.u28b").getField("\u02ca").setFloat(state, valueA);
            float valueB = seekB.getProgress() / 100f;
            ReflectionHelper.findClass("app.loader.u28b").getField("\u02ce").setFloat(state, valueB);
            float valueC = seekC.getProgress() / 100f;
            ReflectionHelper.findClass("app.loader.u28b").getField("\u02cb").setFloat(state, valueC);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Anchors the dialog window to the bottom of the screen.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart (){
        // Runs after the dialog exists, so these settings replace the theme's: dimAmount 0 leaves
        // the screen behind undimmed, and the background is set transparent again.
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
     }

     @Override
     public void onDestroyView () {
        try {
            try {
                Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, true);
            } catch (Throwable e) {
                throw e.getCause();
            }
            super.onDestroyView();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
     }

    // Decodes a string from ENCODED_STRINGS
    private static String decode(byte indexBase, byte valueBase, byte lengthBase) {
        int length = lengthBase + 13;
        byte[] data = ENCODED_STRINGS;
        int value = 114 - valueBase;
        int index = indexBase + 4;
        int pos = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value = value - data[index] - 2;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
