/*
 * Robolectric tests that run CameraActivity and StartActivity against a shadowed Camera and check
 * what each capture path produces. setUp encodes a 64x48 two-colour JPEG, which the JpegCamera
 * shadow returns from takePicture. It reads the JPEG back so that pixel checks compare against the
 * decoded image, and it makes AsyncTask background work run inline. capture and choose drive the
 * activity to the post-capture dialog and press its buttons, idling the main looper after each
 * step. useWhileProcessing instead queues the processing task, so a test can place lifecycle
 * events before its end. tearDown resets static u1f0 state that outlives a test in the same JVM.
 */
package com.garvitor.visscan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import app.loader.AppMode;
import app.loader.EncryptedFileExtractor;
import app.loader.FlashMode;
import app.loader.u1f0;

import com.garvitor.visscan.activity.CameraActivity;
import com.garvitor.visscan.activity.Help_Activity;
import com.garvitor.visscan.activity.MainActivity;
import com.garvitor.visscan.activity.StartActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The in-app camera: capture and the three choices after it, flash, help, and the external camera app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.JpegCamera.class)
public class CameraTest {

    /**
     * A camera whose picture is the JPEG made by the test; like a real one it stops its preview to
     * take it, and refuses to take one while its preview is stopped.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The shadow is built by Robolectric, so the picture bytes live in a static. setUp sets
         * them, and tests that need data that is not a picture replace them.
         */
        static byte[] jpeg;
        /**
         * The Camera this shadow belongs to, passed on as the camera argument of the picture
         * callback.
         */
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Throwing here fails any test in which the activity tries a second capture without
            // restarting the preview.
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            // Stopping the preview lets tests check that the activity restarts it after a save or
            // a discard.
            stopPreview();
            shutter.onShutter();
            // Only the JPEG callback gets data; the raw callback is never called.
            jpegCallback.onPictureTaken(jpeg, real);
        }
    }

    /** Stands in for the system's media provider: it gives the camera app a content Uri for the photo file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The test expects the capture intent to carry this Uri as EXTRA_OUTPUT.
         */
        static final Uri PHOTO = Uri.parse("content://media/external/images/media/1");

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, PHOTO);
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * This holds the decoded copy of the JPEG, so pixel checks compare against what compression
     * left, not the two flat colours.
     */
    private BufferedImage picture;
    /**
     * The controller of the last activity that capture built, used to save its state or recreate
     * it.
     */
    private ActivityController<CameraActivity> camera;

    @Before
    public void setUp() throws IOException {
        picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                // The two halves meet at x = 32: 0xD02010 on the left and 0x1040C0 on the right.
                picture.setRGB(x, y, x < 32 ? 0xD02010 : 0x1040C0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        JpegCamera.jpeg = out.toByteArray();
        // Reading the encoded bytes back gives the lossy pixels the document should hold.
        picture = ImageIO.read(new ByteArrayInputStream(JpegCamera.jpeg));
        // Every test starts with the flash off, which is the point the flash test's cycle starts
        // from.
        u1f0.setFlashMode(FlashMode.off);
        u1f0.\u02be(true);   // input allowed (a dialog of an earlier test may have blocked it)
        // AsyncTask background work runs at once on the thread that executes the task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Resets the JVM-wide uncaught exception handler so later tests start without one.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // state this test set that later tests of the same JVM must not see
        u1f0.\u02cb(false);
        u1f0.\u02c9(true);
        u1f0.mode = AppMode.main;
    }

    /** Opens the camera screen, starts its preview and takes a picture; returns with the save dialog shown. */
    private CameraActivity capture() {
        // setup() runs the activity through create, start and resume.
        camera = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = camera.get();
        // surfaceCreated is called directly with the preview's holder, and the preview must be
        // running afterwards.
        activity.surfaceCreated(activity.<android.view.SurfaceView>findViewById(R.id.camera_preview).getHolder());
        assertTrue(shadowOf(CameraActivity.camera).isPreviewing());
        activity.findViewById(R.id.camera_button).performClick();
        // Runs whatever the click posted to the main looper, so the dialog is showing on return.
        shadowOf(Looper.getMainLooper()).idle();
        // A stopped preview shows the picture was taken through the shadow.
        assertFalse(shadowOf(CameraActivity.camera).isPreviewing());
        return activity;
    }

    /** Presses a button of the dialog shown after the capture (each one must be shown). */
    private static void choose(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The visibility check fails the test if the activity hid the button being pressed.
        assertEquals(View.VISIBLE, dialog.getButton(button).getVisibility());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usePhotoOpensItAsTheDocumentInMainActivity() {
        CameraActivity activity = capture();
        choose(AlertDialog.BUTTON_POSITIVE);

        // The photo must open MainActivity for result with request code 2.
        IntentForResult main = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
        assertEquals(2, main.requestCode);
        assertEquals(AppMode.homography, u1f0.mode);
        // the document MainActivity opens is the photo
        int[] size = new int[2];
        // The document's size must be the photo's 64x48.
        EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), size);
        assertArrayEquals(new int[] {64, 48}, size);
        int[] document = new int[64 * 48];
        EncryptedFileExtractor.renderPixels(document, 64, 48, u1f0.getBuffer());
        for (int i = 0; i < document.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                // Each of the three 8-bit channels must be within 1 of the decoded JPEG pixel.
                // Index i maps to x = i % 64 and y = i / 64, so i = 100 is x = 36, y = 1.
                assertEquals(picture.getRGB(i % 64, i / 64) >> shift & 255, document[i] >> shift & 255, 1.0);
            }
        }
        // back (Android's back finishes this screen, which is not the task root): the photo was taken
        activity.finish();
        // The RESULT_OK set when the photo was used is what finish reports.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Capture and "use photo", holding the processing: its background part runs, its end waits for the looper. */
    private CameraActivity useWhileProcessing() {
        CameraActivity activity = capture();
        List<Runnable> processing = new ArrayList<Runnable>();
        // The task's background runnable is collected instead of run, so the test decides when it
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(processing::add);
        choose(AlertDialog.BUTTON_POSITIVE);
        // Only the first collected runnable, the processing, is run here; its completion still
        // waits for the main looper.
        processing.get(0).run();
        return activity;
    }

    @Test
    public void usePhotoStillOpensItWhenTheAppIsLeftWhileThePhotoIsProcessed() {
        CameraActivity activity = useWhileProcessing();
        camera.saveInstanceState(new Bundle());   // the app is left: its state is saved
        shadowOf(Looper.getMainLooper()).idle();   // then the processing ends

        // MainActivity must still be started even though the state was saved before the task
        // finished.
        IntentForResult main = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // decodes the data for real
    public void usingDataThatIsNoPictureOpensNothing() {
        // With NATIVE graphics the decode really fails, so using the photo must start no activity.
        JpegCamera.jpeg = new byte[] {1, 2, 3};
        CameraActivity activity = capture();
        choose(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void turningTheScreenWhileThePhotoIsProcessedLeavesNoWaitDialogOpen() {
        useWhileProcessing();
        camera.recreate();   // the screen turned: the activity and its dialogs are made anew
        shadowOf(Looper.getMainLooper()).idle();   // then the processing ends
        // A wait dialog still showing after the task's end would make this check fail.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savePhotoWritesTheJpegAndRestartsThePreview() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The names already present are recorded so that only the file this test writes is
        // counted.
        List<String> before = Arrays.asList(dir.list());
        capture();
        // The negative button saves the photo.
        choose(AlertDialog.BUTTON_NEGATIVE);

        File[] written = dir.listFiles((d, name) -> !before.contains(name));
        assertEquals(1, written.length);
        // The saved file must decode at the photo's 64x48.
        BufferedImage saved = ImageIO.read(written[0]);
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());
        // After saving, the preview runs again for the next shot.
        assertTrue(shadowOf(CameraActivity.camera).isPreviewing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // decodes the data for real
    public void aPhotoThatCannotBeSavedIsReported() {
        // The same message is expected for both ways of failing.
        String notSaved = RuntimeEnvironment.getApplication().getString(R.string.picture_not_saved);
        byte[] photo = JpegCamera.jpeg;
        JpegCamera.jpeg = new byte[] {1, 2, 3};   // data that is no picture
        capture();
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(notSaved, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        JpegCamera.jpeg = photo;
        capture();
        // folders in the way of the photo's file, named by the time of the (barely moving) clock
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        long now = System.currentTimeMillis();
        // A folder is created under each name IMG_<millis>.jpg for the next 1000 ms. Whatever time
        // within that window the activity uses for the file name, opening the file fails.
        for (long time = now; time < now + 1000; time++) {
            // mkdirs returning true also shows that none of those names existed yet.
            assertTrue(new File(pictures, "IMG_" + time + ".jpg").mkdirs());
        }
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(notSaved, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whileThePhotoWaitsTheShutterIsIgnoredAndBackDiscardsIt() {
        CameraActivity activity = capture();
        activity.findViewById(R.id.camera_button).performClick();   // the preview is stopped
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Back on the dialog discards the photo, so the dialog must close and the preview must
        // restart.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(CameraActivity.camera).isPreviewing());
    }

    @Test
    public void aTurnOfTheScreenKeepsThePhotoAndItsChoice() {
        capture();
        camera.recreate();   // the screen turned: the activity and its dialogs are made anew
        shadowOf(Looper.getMainLooper()).idle();
        // The positive choice still works on the recreated activity, so the photo survived the
        // recreation.
        choose(AlertDialog.BUTTON_POSITIVE);
        // camera.get() is the new activity made by recreate, and it is the one that must start
        // MainActivity.
        IntentForResult main = shadowOf(camera.get()).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
    }

    @Test
    public void discardRestartsThePreviewAndKeepsNothing() {
        CameraActivity activity = capture();
        // The neutral button discards the photo.
        choose(AlertDialog.BUTTON_NEUTRAL);

        assertTrue(shadowOf(CameraActivity.camera).isPreviewing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.finish();
        // Without a use, the result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void flashCyclesThroughTheModesTheCameraReports() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        String[] modes = new String[3];
        for (int i = 0; i < 3; i++) {
            // Three clicks, starting from off, step through on, auto and back to off; the mode the
            // camera holds is read after each click.
            activity.findViewById(R.id.flash_button).performClick();
            modes[i] = CameraActivity.camera.getParameters().getFlashMode();
        }
        // the camera reports off, on and auto (no torch)
        assertArrayEquals(new String[] {"on", "auto", "off"}, modes);
    }

    @Test
    public void cameraTakesItsLargestPictureWithAPreviewOfTheSameShape() {
        Robolectric.buildActivity(CameraActivity.class).setup();
        // the camera offers pictures 320x240, 640x480, 800x600 and previews 320x240, 640x480
        Camera.Size picture = CameraActivity.camera.getParameters().getPictureSize();
        // The largest picture is chosen, and the preview is the largest one offered with the same
        // 4:3 shape.
        assertArrayEquals(new int[] {800, 600}, new int[] {picture.width, picture.height});
        assertArrayEquals(new int[] {640, 480}, new int[] {u1f0.previewSize.\u02ca, u1f0.previewSize.\u02cb});
    }

    @Test
    public void helpOpensTheCameraHelpPage() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.findViewById(R.id.help_button).performClick();

        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Help_Activity.class.getName(), started.intent.getComponent().getClassName());
        // Help is opened for result with request code 9.
        assertEquals(9, started.requestCode);
        Bundle extras = started.intent.getExtras();   // one extra, its key hidden
        assertEquals(1, extras.size());
        assertEquals(activity.getString(R.string.help_camera), extras.get(extras.keySet().iterator().next()));
        // u1f0.currentMode must record camera while the help page is open.
        assertEquals(AppMode.camera, u1f0.currentMode);
    }

    @Test
    public void externalCameraAppPhotoIsOpenedInMainActivity() {
        // saved settings: the licence flag "c" granted (the gate), tutorials "g" off, "use the in-app camera" off
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("c", true)
                .putBoolean("g", false).putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key_o), false).commit();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A camera app component with an ACTION_IMAGE_CAPTURE filter is registered so the capture
        // intent has an activity to resolve to.
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // CATEGORY_DEFAULT is required for an implicit activity intent to match the filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addActivityIfNotPresent(cameraApp);
        packages.addIntentFilterForActivity(cameraApp, filter);
        // MediaProvider is registered under the media authority, so calls the app makes there get
        // PHOTO back.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_take_photo).performClick();
        IntentForResult capture = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The external capture is started with request code 4.
        assertEquals(4, capture.requestCode);
        // EXTRA_OUTPUT must be the Uri the provider returned.
        assertEquals(MediaProvider.PHOTO, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File photo = new File(StartActivity.photoFileName);
        // The photo's path must lie directly in the public Pictures folder.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());

        // The result carries an empty data Intent, so the app has to find the photo through
        // StartActivity.photoFileName.
        shadowOf(start).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        IntentForResult main = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
        assertEquals(2, main.requestCode);
        // MainActivity gets that same path under the extra key PhotofileName.
        assertEquals(photo.getPath(), main.intent.getStringExtra("PhotofileName"));
    }
}
