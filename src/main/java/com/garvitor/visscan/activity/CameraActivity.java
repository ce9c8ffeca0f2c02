/*
 * Runs a full-screen landscape camera screen on the android.hardware.Camera API, holding one
 * static Camera that the lifecycle methods, the surface callbacks and the button listeners all
 * share. onResume opens the camera, picks picture and preview sizes, sizes the preview view to the
 * picture's aspect ratio and only then registers the surface callbacks that start the preview;
 * onPause and surfaceDestroyed release it again. The shutter button leads to takePicture, whose
 * picture callback stores the JPEG bytes in pictureData and shows a SaveImageDialog. The flash
 * button cycles a mode kept in u1f0, and applyFlashMode turns that mode into camera parameters.
 * Several calls go through reflection, some with names built from byte tables, and their failures
 * are rethrown unchecked through sneakyThrow.
 */
package com.garvitor.visscan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvitor.visscan.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import app.loader.CrashReporter;
import app.loader.HapticFeedback;
import app.loader.ReflectionHelper;
import app.loader.SaveImageDialog;
import app.loader.SoundManager;
import app.loader.u1f0;

/**
 * Implements SurfaceHolder.Callback so the preview can start only once the preview surface exists,
 * and so it stops when that surface goes away.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Byte table read by decodeString; some of its entries are also passed as decodeString's own
     * arguments at the call sites.
     */
    private static final byte[] STRING_DATA = {5, 45, -84, -31, -1, 16, -47, 47, -16, 23, -21, 2, 11, -6, -1, 16, -49, 32, 19,
            -13, -33, 45, 0, 7, -14, 20, -3, 14, -9, 15, -2, -5, -4, -53, 54, 13, 0, 7, -14, 10, 7, -69, 69, -12, 15,
            -68, 37, 20, 15, -3, 7, -2, -14, 3, 15};

    public static final String TAG = CameraActivity.class.getSimpleName();

    /**
     * Static and public so startPreview() can reach it without an instance; it is null whenever no
     * camera has been opened, and onPause and surfaceDestroyed set it back to null after releasing
     * it.
     */
    public static Camera camera = null;
    private SurfaceHolder surfaceHolder = null;

    /** Static, so a photo waiting for its choice is kept when the screen turns. */
    public static byte[] pictureData = null;
    /**
     * Both callbacks are created at the end of onCreate and set to null in finish(), so the
     * shutter button works only between those two points.
     */
    private ShutterCallback shutterCallback = null;
    private PictureCallback pictureCallback = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the handler for the whole process, not just this activity, each time onCreate
        // runs.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

        // requestWindowFeature must come before setContentView; Android throws an
        // AndroidRuntimeException if it is called after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // MUST BE LANDSCAPE!!!!!!!!
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The fullscreen flag is ORed into the existing attributes so other window flags are kept,
        // and it is set before the layout is inflated.
        final WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(attrs);

        this.setContentView(R.layout.activity_camera);

        SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.camera_preview);

        // An exception thrown inside the invoked method arrives wrapped in
        // InvocationTargetException, so getCause hands the original exception to sneakyThrow,
        // which rethrows it unchecked.
        try {
            final Class<?> reflectClass = Class.forName("app.loader.u1f0");
            final Method method = reflectClass.getMethod("\u0640", boolean.class);
            method.invoke(null, false);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable.getCause());
        }


        // Without the preview view there is nothing to draw into. The overridden finish() calls
        // setResult again from the reflected flag, so that second value is what the caller
        // receives.
        if (surfaceView == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        } else {
            surfaceHolder = surfaceView.getHolder();
        }

        // Shows the stored flash mode's icon before any camera is open, so the button is right
        // from the first frame.
        this.updateFlashButton(u1f0.getFlashMode());

        ((TextView) this.findViewById(R.id.captured_view)).setVisibility(View.INVISIBLE);

        // Final alias so the anonymous listeners below can reach the activity's fields and
        // methods.
        final CameraActivity activity = this;
        final ImageButton cameraButton = (ImageButton) this.findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When playFeedback returns false the tap is dropped, with no capture.
                if (!u1f0.playFeedback(null, null, activity.getApplicationContext(), false)) return;

                if (camera != null) {
                    try {
                        // Shutter callback first (sound and vibration), no raw callback, and the
                        // JPEG callback last; onPictureTaken gets the compressed bytes.
                        camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
                    } catch (RuntimeException e) {
                        // A capture still running, or a photo waiting for its choice (the preview
                        // is stopped): the camera refuses, and the tap is ignored.
                    }
                }
            }
        });
        // The system click sound is turned off so only playFeedback's sound plays. The other
        // buttons do the same.
        cameraButton.setSoundEffectsEnabled(false);

        final ImageButton flashButton = (ImageButton) this.findViewById(R.id.flash_button);
        flashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, activity.getApplicationContext(), false))
                    return;

                if (camera != null) {
                    // The next mode depends on which flash modes the device reports. With on, auto
                    // and torch it cycles off→on→auto→torch→off; with on and auto only it cycles
                    // off→on→auto→off (a stored torch falls to off); with on only it toggles
                    // off↔on; with anything else or a null list it always goes to off.
                    final Parameters param = camera.getParameters();
                    app.loader.FlashMode current = u1f0.getFlashMode();
                    app.loader.FlashMode flashState;

                    final List<String> modes = param.getSupportedFlashModes();
                    if (modes == null) {
                        flashState = app.loader.FlashMode.off;
                    } else {
                        if (CameraActivity.containsFlashMode(modes, Parameters.FLASH_MODE_ON) && CameraActivity.containsFlashMode(modes,
                                Parameters.FLASH_MODE_AUTO) && CameraActivity.containsFlashMode(modes, Parameters.FLASH_MODE_TORCH)) {
                            switch (current) {
                                case on:
                                    flashState = app.loader.FlashMode.auto;
                                    break;
                                case off:
                                    flashState = app.loader.FlashMode.on;
                                    break;
                                case auto:
                                    flashState = app.loader.FlashMode.torch;
                                    break;
                                case torch:
                                    flashState = app.loader.FlashMode.off;
                                    break;
                                default:
                                    flashState = app.loader.FlashMode.off;
                                    break;
                            }
                        } else if (CameraActivity.containsFlashMode(modes, Parameters.FLASH_MODE_ON) && CameraActivity.containsFlashMode(modes,
                                Parameters.FLASH_MODE_AUTO)) {
                            switch (current) {
                                case on:
                                    flashState = app.loader.FlashMode.auto;
                                    break;
                                case off:
                                    flashState = app.loader.FlashMode.on;
                                    break;
                                case auto:
                                    flashState = app.loader.FlashMode.off;
                                    break;
                                default:
                                    flashState = app.loader.FlashMode.off;
                                    break;
                            }
                        } else if (CameraActivity.containsFlashMode(modes, Parameters.FLASH_MODE_ON)) {
                            switch (current) {
                                case on:
                                    flashState = app.loader.FlashMode.off;
                                    break;
                                case off:
                                    flashState = app.loader.FlashMode.on;
                                    break;
                                default:
                                    flashState = app.loader.FlashMode.off;
                                    break;
                            }
                        } else {
                            flashState = app.loader.FlashMode.off;
                        }
                    }
                    // The new mode is stored first and read back, so the parameters and the icon
                    // below use the same stored value; setParameters then pushes it to the
                    // hardware.
                    u1f0.setFlashMode(flashState);
                    applyFlashMode(param, u1f0.getFlashMode());
                    camera.setParameters(param);
                }
                // Runs even when no camera is open, so the icon still matches the stored mode.
                activity.updateFlashButton(u1f0.getFlashMode());
            }

        });
        flashButton.setSoundEffectsEnabled(false);

        final ImageButton helpButton = (ImageButton) this.findViewById(R.id.help_button);
        helpButton.setSoundEffectsEnabled(false);
        helpButton.setOnClickListener(new View.OnClickListener() {

            // Byte table read by decodeKey below to build the name of the intent extra.
            private final byte[] keyData = {0, -128, -89, 59, -6, 0, 10, 7, -39, 38, 6, -4, -13, 0, -3};

            @Override
            public void onClick(View v) {
                if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, activity.getApplicationContext(),
                        false))
                    return;

                final Intent myIntent = new Intent(activity, Help_Activity.class);
                final String payload = activity.getResources().getString(R.string.help_camera);

                // Marks the mode before Help_Activity starts; onActivityResult calls
                // u1f0.resetState when it comes back.
                u1f0.currentMode = app.loader.AppMode.camera;

                final byte first = keyData[0];
                // The extra's key is built from keyData, with keyData[0] supplying all three
                // arguments, and the help text is stored under it.
                myIntent.putExtra(decodeKey(first, (byte) (first - 1), keyData[0]).intern(), payload);
                // Request code 9; onActivityResult does not check codes, so any returning activity
                // gets the same reset.
                activity.startActivityForResult(myIntent, 9);
            }

            // decodes the extra key from the encoded byte table
            private String decodeKey(int base, byte offset, short length) {
                int index = -1;
                int current = 104 - base * 3;
                final int size = length * 2 + 11;
                final byte[] data = keyData;
                int position = offset + 5;
                final byte[] result = new byte[size];
                final int last = size - 1;
                while (true) {
                    index++;
                    result[index] = (byte) current;
                    position++;
                    if (index == last) {
                        return new String(result, 0);
                    }
                    current = data[position] + current - 3;
                }
            }

        });

        this.pictureCallback = new PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // With no JPEG bytes there is nothing to show, so no dialog appears.
                if (data == null) return;

                final SurfaceView mCameraSurfaceView = (SurfaceView) activity.findViewById(R.id.camera_preview);

                final Size mCameraPictureSize = camera.getParameters().getPictureSize();

                // These options are only passed to the reflected call below and are not used to
                // decode anything here. outWidth and outHeight carry the preview view's size, not
                // the picture's.
                BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
                decodingOptions.inPreferQualityOverSpeed = true;
                decodingOptions.outWidth = mCameraSurfaceView.getWidth();
                decodingOptions.outHeight = mCameraSurfaceView.getHeight();
                decodingOptions.inJustDecodeBounds = false;

                // compute the sample size for decoding
                try {
                    Class<?> reflectClass = Class.forName("app.loader.u1f0");
                    Method method = reflectClass.getMethod("\u02ca", BitmapFactory.Options.class, int.class);
                    // The second argument is the picture's pixel count, for example 4000×3000
                    // gives 12,000,000; the method must return an Integer, and that becomes
                    // inSampleSize.
                    Object result = method.invoke(null, decodingOptions, mCameraPictureSize.width * mCameraPictureSize.height);
                    decodingOptions.inSampleSize = (Integer) result;
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable.getCause());
                }

                // show() commits the fragment transaction asynchronously on this main thread, so
                // pictureData is set before the dialog's own lifecycle methods run even though the
                // assignment comes after.
                final SaveImageDialog popup = new SaveImageDialog();

                popup.cameraActivity = activity;
                popup.show(activity.getFragmentManager(), "");
                pictureData = data;
            }

        };

        this.shutterCallback = new ShutterCallback() {

            @Override
            public void onShutter() {
                // The last argument is true here but false for the buttons. Either way nothing
                // follows the check, so the return has no further effect.
                if (!u1f0.playFeedback(SoundManager.SoundEffect.Shutter, HapticFeedback.HapticLevel.normal, activity.getApplicationContext(),
                        true))
                    return;
            }
        };

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Gets a Context by reflectively calling a no-argument public method on this activity,
        // whose name comes from decodeString, and casts the result.
        Context context;
        try {
            final Class<?> reflectClass = CameraActivity.class;
            final Method method = reflectClass.getMethod(
                    decodeString(STRING_DATA[22], STRING_DATA[0], STRING_DATA[35]).intern());
            context = (Context) method.invoke(this);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable.getCause());
        }

        ((FrameLayout) findViewById(R.id.camera_root)).setBackgroundDrawable(u1f0.loadDrawable(context, R.drawable.background));
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((FrameLayout) findViewById(R.id.camera_root)).setBackgroundDrawable(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Overrides the transition played as this activity is paused.
        overridePendingTransition(R.anim.nooverlap, R.anim.pause);

        // The callback is removed before release because surfaceCreated and surfaceChanged use
        // camera without a null check; onResume adds it back only after a new successful open.
        if (camera != null) {
            this.surfaceHolder.removeCallback(this);
            camera.release();
            camera = null;
        }
    }

    /**
     * Camera.open() opens the first back-facing camera and returns null when there is none. Any
     * exception, such as the camera being in use, is swallowed, so callers just see null and
     * onResume skips all setup.
     */
    private static Camera openCamera() {
        Camera cam = null;
        try {
            cam = Camera.open();
        } catch (Exception e) {
            // do nothing
        }
        return cam;
    }

    /**
     * Maps the mode to an icon: torch → flash_med, on → flash_high, auto → flash_auto, and
     * anything else → flash_off. Each case loads the drawable through a method found by reflection
     * on a class named by decodeString, called on this activity's Resources with the drawable id.
     */
    final void updateFlashButton(app.loader.FlashMode settingsValue) {
        final ImageButton flashButton = (ImageButton) this.findViewById(R.id.flash_button);
        // Returns quietly when the layout has no flash button, so callers need not check.
        if (flashButton == null) return;

        final Resources res = this.getResources();

        switch (settingsValue) {
            case torch: {
                final Drawable drawable;
                try {
                    final Method method = Class.forName(decodeString((byte) -STRING_DATA[4], STRING_DATA[22],
                            STRING_DATA[22]).intern()).getMethod(decodeString(STRING_DATA[22],
                            (byte) -STRING_DATA[13], STRING_DATA[9]).intern(), int.class);
                    drawable = (Drawable) method.invoke(res, R.drawable.flash_med);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable.getCause());
                }
                flashButton.setImageDrawable(drawable);
                break;
            }
            case on: {
                final Drawable drawable;
                try {
                    final Method method = Class.forName(decodeString((byte) -STRING_DATA[4], STRING_DATA[22],
                            STRING_DATA[22]).intern()).getMethod(decodeString(STRING_DATA[22],
                            (byte) -STRING_DATA[13], STRING_DATA[9]).intern(), int.class);
                    drawable = (Drawable) method.invoke(res, R.drawable.flash_high);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable.getCause());
                }
                flashButton.setImageDrawable(drawable);
                break;
            }
            case auto: {
                final Drawable drawable;
                try {
                    final Method method = Class.forName(decodeString((byte) -STRING_DATA[4], STRING_DATA[22],
                            STRING_DATA[22]).intern()).getMethod(decodeString(STRING_DATA[22],
                            (byte) -STRING_DATA[13], STRING_DATA[9]).intern(), int.class);
                    drawable = (Drawable) method.invoke(res, R.drawable.flash_auto);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable.getCause());
                }
                flashButton.setImageDrawable(drawable);
                break;
            }
            default: {
                final Drawable drawable;
                try {
                    final Method method = Class.forName(decodeString((byte) -STRING_DATA[4], STRING_DATA[22],
                            STRING_DATA[22]).intern()).getMethod(decodeString(STRING_DATA[22],
                            (byte) -STRING_DATA[13], STRING_DATA[9]).intern(), int.class);
                    drawable = (Drawable) method.invoke(res, R.drawable.flash_off);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable.getCause());
                }
                flashButton.setImageDrawable(drawable);
                break;
            }
        }
    }

    /**
     * Only sets a mode the device lists as supported, and otherwise leaves the current flash mode
     * unchanged; a null list means no flash control, so nothing is touched. Torch falls back to on
     * when torch is missing, and off and any other value go through the default branch.
     */
    static void applyFlashMode(Parameters param, app.loader.FlashMode settingsState) {
        if (param.getSupportedFlashModes() == null) {
            return;
        }

        final List<String> modes = param.getSupportedFlashModes();
        switch (settingsState) {
            default:
                if (CameraActivity.containsFlashMode(modes, Parameters.FLASH_MODE_OFF)) {
                    param.setFlashMode(Parameters.FLASH_MODE_OFF);
                }
                break;
            case on:
                if (CameraActivity.containsFlashMode(modes, Parameters.FLASH_MODE_ON)) {
                    param.setFlashMode(Parameters.FLASH_MODE_ON);
                }
                break;
            case auto:
                if (CameraActivity.containsFlashMode(modes, Parameters.FLASH_MODE_AUTO)) {
                    param.setFlashMode(Parameters.FLASH_MODE_AUTO);
                }
                break;
            case torch:
                if (CameraActivity.containsFlashMode(modes, Parameters.FLASH_MODE_TORCH)) {
                    param.setFlashMode(Parameters.FLASH_MODE_TORCH);
                } else if (CameraActivity.containsFlashMode(modes, Parameters.FLASH_MODE_ON)) {
                    param.setFlashMode(Parameters.FLASH_MODE_ON);
                }
                break;
        }
    }

    /**
     * Linear scan by exact string content; list must not be null, which is why every caller first
     * checks getSupportedFlashModes for null.
     */
    static boolean containsFlashMode(List<String> list, String key) {
        for (String item : list) {
            if (item.contentEquals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if ((camera = CameraActivity.openCamera()) != null) {
            final Parameters param = camera.getParameters();
            final List<Size> pictures = param.getSupportedPictureSizes();
            final List<Size> previews = param.getSupportedPreviewSizes();
            // matchSize is tried first; when it finds nothing, fallbackSize is used, and the later
            // code assumes one of them gave a non-null size.
            Size previewSize = u1f0.matchSize(pictures, previews);
            if (previewSize == null) previewSize = u1f0.fallbackSize(pictures, previews);


            // A null flash-mode list means the device has no flash control, so the button is
            // removed from the layout rather than just disabled.
            if (param.getSupportedFlashModes() == null) {
                ((ImageButton) this.findViewById(R.id.flash_button)).setVisibility(View.GONE);
            }
            this.updateFlashButton(u1f0.getFlashMode());

            // pickPictureSize's result is used directly; its aspect ratio drives the preview
            // view's size below.
            final Size optimalPictureSize = u1f0.pickPictureSize(param.getSupportedPictureSizes());
            param.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);

            // use continuous focus when supported
            if (param.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                param.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            final SurfaceView mCameraSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
            final Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Width over height as a float, for example 4000×3000 gives 1.333.
            final float currentImageRatio = optimalPictureSize.width / (float) optimalPictureSize.height;
            Point size = new Point();
            display.getSize(size);
            int initialWidth = size.x;
            int initialHeight = size.y;

            // scale preview to screen without stretching
            mCameraSurfaceView.getLayoutParams().width = previewSize.width;
            mCameraSurfaceView.getLayoutParams().height = previewSize.height;

            // Fits the ratio to the screen's shorter side. In landscape a 1920×1080 screen with
            // ratio 1.333 gives a 1440×1080 view; the int cast truncates any fraction.
            if (initialWidth < initialHeight) { // portrait
                mCameraSurfaceView.getLayoutParams().width = (initialWidth);
                mCameraSurfaceView.getLayoutParams().height = ((int) (initialWidth / currentImageRatio));
            } else { // landscape
                mCameraSurfaceView.getLayoutParams().width = ((int) (initialHeight * currentImageRatio));
                mCameraSurfaceView.getLayoutParams().height = initialHeight;
            }

            this.applyFlashMode(param, u1f0.getFlashMode());

            // This is the only place the callback is added, which ties surfaceCreated and
            // surfaceChanged to a camera that opened successfully.
            this.surfaceHolder.addCallback(this);


            // pass the preview size on via reflection
            {
                // These two calls hand the preview width and height to u1f0.previewSize through
                // the class loaded by ReflectionHelper.
                try {
                    final Class<?> reflectClass = ReflectionHelper.findClass("app.loader.u3a5");
                    final Method method = reflectClass.getMethod("\u02ca",
                            int.class);
                    // Both setters are called on the u1f0.previewSize instance, using the class
                    // that ReflectionHelper.findClass resolves, and any failure inside them is
                    // rethrown unchecked.
                    method.invoke(u1f0.previewSize, previewSize.width);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable.getCause());
                }
            }

            {
                try {
                    final Class<?> reflectClass = ReflectionHelper.findClass("app.loader.u3a5");
                    final Method method = reflectClass.getMethod("\u02cb",
                            int.class);
                    method.invoke(u1f0.previewSize, previewSize.height);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable.getCause());
                }
            }

            // setParameters throws a RuntimeException when the driver rejects a value; that is
            // swallowed here, and the camera keeps its earlier settings.
            try {
                camera.setParameters(param);
            } catch (RuntimeException e) {
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // stop the preview and release the camera; the field is nulled as in onPause
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera.setPreviewDisplay(surfaceHolder);

            camera.startPreview();
            Parameters param = camera.getParameters();
            this.applyFlashMode(param, u1f0.getFlashMode());
            camera.setParameters(param);
        } catch (IOException ignored) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
        } catch (Exception ignored) {
            // ignore: tried to stop a non-existent preview
        }
        try {
            // Any failure while restarting is swallowed, so a preview that cannot restart leaves
            // the screen blank instead of crashing.
            camera.startPreview();
            Parameters param = camera.getParameters();
            this.applyFlashMode(param, u1f0.getFlashMode());
            camera.setParameters(param);
        } catch (Exception e) {
        }
    }

    /**
     * takePicture leaves the preview stopped, and this static entry restarts it on the held
     * camera; camera must be non-null when it is called.
     */
    public static void startPreview() {
        camera.startPreview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        u1f0.resetState();
    }

    @Override
    public void finish() {
        final Intent data = new Intent();

        boolean pictureDone;
        try {
            final Class<?> reflectClass = Class.forName("app.loader.u1f0");
            final Method method = reflectClass.getMethod("\u1d59");
            pictureDone = (Boolean) method.invoke(null);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable.getCause());
        }

        // A true flag from the reflected method gives RESULT_OK; anything else gives
        // RESULT_CANCELED. Both carry an empty intent.
        if (pictureDone)
            this.setResult(RESULT_OK, data);
        else
            this.setResult(RESULT_CANCELED, data);

        try {
            final Class<?> reflectClass = Class.forName("app.loader.u1f0");
            final Method method = reflectClass.getMethod("\u0640", boolean.class);
            method.invoke(null, false);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable.getCause());
        }

        if (camera != null) {
            camera.release();
        }

        // Dropping the callbacks releases the anonymous objects, which keep a reference to this
        // activity.
        shutterCallback = null;
        pictureCallback = null;

        super.finish();
    }

    // decodes a string from the encoded byte table
    private static String decodeString(byte base, short length, int offset) {
        int index = 26 - offset;
        int current = 103 - base * 6;
        int count = 0;
        final int size = 29 - length * 3;
        final byte[] data = STRING_DATA;
        final byte[] result = new byte[size];
        while (true) {
            result[count] = (byte) current;
            count++;
            index++;
            if (count == size) {
                return new String(result, 0);
            }
            current = data[index] + current - 1;
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
