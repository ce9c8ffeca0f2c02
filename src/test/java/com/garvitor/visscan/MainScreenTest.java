/*
 * Robolectric tests that drive MainActivity through real intents, touches and lifecycle steps,
 * then check the pixels of the frame it renders. Each test begins with resetApp, which clears the
 * static state the app keeps in u1f0, EncryptedFileExtractor and MainActivity and makes AsyncTasks
 * run inline, so a document has finished loading once open returns. Documents come from picture,
 * usually filled by gradient, so a pixel's red channel tells which document column is on screen
 * and redAt predicts it from a pan offset. frame must be called after each redraw: it clears the
 * view's pending-draw flag so the next frame can be produced, and it returns a copy for the
 * assertions.
 */
package com.garvitor.visscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.loader.EncryptedFileExtractor;
import app.loader.HelpDialogFragment;
import app.loader.ScaledBitmapView;
import app.loader.u1f0;
import com.garvitor.visscan.activity.EdgesChooserActivity;
import com.garvitor.visscan.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import loader.ViewPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The main screen: open a document, show it, pan and zoom, leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The test document's size; gradient divides by W - 1 and H - 1 so the last column and row
     * reach exactly 255.
     */
    static final int W = 800, H = 600;

    /** A fresh app state, tutorials off, tasks run at once. */
    @Before
    public void reset() {
        resetApp();
    }

    /** Tutorials back on (their default) for the other tests. */
    @After
    public void restore() {
        // The flag is static, so without this a test that switched tutorials on or off would
        // change every later test in the same run.
        u1f0.showTutorials = true;
    }

    static void resetApp() {
        // AsyncTasks run on the calling thread at once, so loading and saving complete during
        // setup or looper idling instead of on a background thread the test would have to wait
        // for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EncryptedFileExtractor.cleanUp();
        // The trailing separator matters: code that appends a file name to tempDir lands inside
        // the cache directory, which the save tests then list.
        u1f0.tempDir = RuntimeEnvironment.getApplication().getCacheDir() + File.separator;
        u1f0.\u02be(true);
        u1f0.showTutorials = false;
        u1f0.mode = app.loader.AppMode.main;
        // Emptying states and the view buffer keeps a previous test's document or frame from being
        // read as this test's result; pageAdded is static too and would otherwise carry over.
        u1f0.states = new Object[0];
        u1f0.viewBuffer.\u02ce = null;
        MainActivity.pageAdded = false;
    }

    /** A w x h PNG; red grows with x, green with y (or the given colour function). */
    static File picture(int w, int h, java.util.function.IntBinaryOperator color) throws Exception {
        // Row-major, index y * w + x, the layout Bitmap.createBitmap expects with a stride of w.
        int[] p = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                p[y * w + x] = color.applyAsInt(x, y);
            }
        }
        File file = File.createTempFile("doc", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and every pixel reads back
            // exactly as the colour function gave it.
            Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static int gradient(int x, int y) {
        // Integer division truncates: at x = 399, y = 299 this gives red 399 * 255 / 799 = 127 and
        // green 299 * 255 / 599 = 127, so the middle reads about 0xFF7F7F00, while x = 799 gives
        // red 255.
        return 0xFF000000 | (x * 255 / (W - 1)) << 16 | (y * 255 / (H - 1)) << 8;
    }

    /** MainActivity opened as StartActivity does after the external camera (extra PhotofileName). */
    static ActivityController<MainActivity> open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PhotofileName", file.getPath());
        // setup() runs create, start, resume and makes the window visible, so the view gets its
        // size and can render.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling runs the work the activity posted to the main looper, such as the first draw,
        // before any assertion reads the frame.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The frame the view was last given; the surface takes it, so the next frame can be drawn. */
    static int[] frame(MainActivity activity) {
        ((ScaledBitmapView) activity.findViewById(R.id.image_view)).hasPendingDraw = false;
        // A clone, so a later draw into the live array cannot change what the caller asserts on.
        return u1f0.viewBuffer.\u02ce.clone();
    }

    /**
     * Compares each of the four 8-bit channels on its own within the tolerance, so a one-step
     * rounding in red counts as 1, not as 65536 in the packed int.
     */
    static void assertColor(int expected, int actual, int tolerance) {
        for (int shift = 0; shift < 32; shift += 8) {
            // The unsigned shift keeps the alpha byte at shift 24 from being sign-extended before
            // the mask.
            assertEquals(expected >>> shift & 255, actual >>> shift & 255, tolerance);
        }
    }

    static int pixel(int[] frame, int x, int y) {
        return frame[y * u1f0.\u15ee() + x];
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are equal and meta state is 0; only action and position matter
        // to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Two pointers with ids 0 and 1 on one horizontal line, so the pinch distance is just |x1 -
     * x0|.
     */
    private static void touch2(View view, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = y;
        long now = SystemClock.uptimeMillis();
        // This overload takes the pointer count (2) with the property and coordinate arrays; both
        // precisions are 1 and there is no button, edge or source flag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The red level of the document column under the centre of the view (pan x). */
    private static int redAt(float panX) {
        // panX is the document fraction under the view centre; panX * W - .5 turns it into a pixel
        // index (pixel centres sit at i + .5), then gradient's formula gives the red. Example: .25
        // gives 199.5, rounded to 200, and 200 * 255 / 799 = 63.
        return Math.round(panX * W - .5f) * 255 / (W - 1);
    }

    @Test
    public void opensThePhotofileNameExtraAndShowsItFitted() throws Exception {
        MainActivity activity = open(picture(W, H, MainScreenTest::gradient)).get();

        int[] size = new int[2];
        // Reads the document's width and height from the loaded buffer into size[0] and size[1].
        EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), size);
        assertEquals(W, size[0]);
        assertEquals(H, u1f0.photoSize.\u02cb);
        int[] frame = frame(activity);
        int vw = u1f0.\u15ee(), vh = u1f0.\u1d36();
        // fitted and centred: the view's middle shows the document's middle, its left edge the left edge
        assertEquals(Math.min(vw / (float) W, vh / (float) H), activity.currentScale, 1e-6);
        // Per gradient, the document's middle has red and green near 127.
        assertEquals(127, pixel(frame, vw / 2, vh / 2) >> 16 & 255, 2);
        assertEquals(127, pixel(frame, vw / 2, vh / 2) >> 8 & 255, 2);
        assertEquals(0, pixel(frame, 0, vh / 2) >> 16 & 255, 2);
    }

    @Test
    public void turningTheScreenShowsTheDocumentFittedToTheTurnedView() throws Exception {
        // Opens in landscape, then switches to portrait and recreates, as a screen turn does.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<MainActivity> controller = open(picture(W, H, MainScreenTest::gradient));
        RuntimeEnvironment.setQualifiers("+port");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int[] frame = frame(controller.get());
        int vw = u1f0.\u15ee(), vh = u1f0.\u1d36();
        // The frame matches the portrait view's size, so the buffer was made anew for the turned
        // view, not kept from landscape.
        assertEquals(vw * vh, frame.length);
        assertEquals(127, pixel(frame, vw / 2, vh / 2) >> 16 & 255, 2);
    }

    @Test
    public void opensAnImageSharedWithActionSend() throws Exception {
        // A shared image arrives as a file Uri in EXTRA_STREAM rather than as the PhotofileName
        // path.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture(W, H, MainScreenTest::gradient)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(u1f0.importedImage);
        int[] frame = frame(activity);
        int vw = u1f0.\u15ee(), vh = u1f0.\u1d36();
        // The middle of the gradient in all four channels, 0xFF7F7F00 as worked out at gradient.
        assertColor(0xFF7F7F00, pixel(frame, vw / 2, vh / 2), 2);
        // The view's right edge shows the document's last column, red 255, so the shared image is
        // fitted across the full width.
        assertEquals(255, pixel(frame, vw - 1, vh / 2) >> 16 & 255, 2);
    }

    @Test
    public void doubleTapZoomsInAtTheTapAndDragPans() throws Exception {
        MainActivity activity = open(picture(W, H, MainScreenTest::gradient)).get();
        View view = activity.findViewById(R.id.image_view);
        int vw = u1f0.\u15ee(), vh = u1f0.\u1d36();
        float fit = activity.fitScale;
        // Clears the pending-draw flag so the zoomed frame can be drawn.
        frame(activity);

        // Two down/up pairs at a quarter of the width with no delay between them make a double
        // tap.
        for (int i = 0; i < 2; i++) {
            touch(view, MotionEvent.ACTION_DOWN, vw / 4f, vh / 2f);
            touch(view, MotionEvent.ACTION_UP, vw / 4f, vh / 2f);
        }
        // Idling lets any zoom animation run to its end, which the next assertions rely on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6 * fit, activity.currentScale, 1e-5);
        assertFalse(activity.animating);
        // The tap at vw / 4 on a width-fitted document is the document's x = .25, which becomes
        // the view centre; its expected red is redAt(.25f) = 63.
        assertEquals(.25f, activity.panOffset.x, 1e-3);
        int[] zoomed = frame(activity);
        assertEquals(redAt(.25f), pixel(zoomed, vw / 2, vh / 2) >> 16 & 255, 2);

        // dragging 100 px to the left moves the view right by 100 / (6 x vw) of the document
        touch(view, MotionEvent.ACTION_DOWN, vw / 2f, vh / 2f);
        touch(view, MotionEvent.ACTION_MOVE, vw / 2f - 100, vh / 2f);
        touch(view, MotionEvent.ACTION_UP, vw / 2f - 100, vh / 2f);
        // At scale 6 x fit the document spans 6 x vw pixels, so a 100 px drag left moves the
        // centre right by 100 / (6 x vw) of the document width.
        float panX = .25f + 100f / (6 * vw);
        assertEquals(panX, activity.panOffset.x, 1e-3);
        assertEquals(redAt(panX), pixel(frame(activity), vw / 2, vh / 2) >> 16 & 255, 2);
    }

    @Test
    public void onTheAxisTheDocumentDoesNotFillTheDoubleTapCentresAndTheDragFollows() throws Exception {
        MainActivity activity = open(picture(W, H, MainScreenTest::gradient)).get();
        View view = activity.findViewById(R.id.image_view);
        int cx = u1f0.\u15ee() / 2, cy = u1f0.\u1d36() / 2;
        // Makes sure the fitted document leaves empty bands above and below, so the test really
        // covers the axis the document does not fill.
        assertTrue(H * activity.fitScale < 2 * cy - 100);
        // Taken before zooming: the colour at the tapped point is the colour that must end up at
        // the view's centre.
        int tapped = pixel(frame(activity), cx + 40, cy - 60);

        for (int i = 0; i < 2; i++) {
            touch(view, MotionEvent.ACTION_DOWN, cx + 40, cy - 60);
            touch(view, MotionEvent.ACTION_UP, cx + 40, cy - 60);
        }
        shadowOf(Looper.getMainLooper()).idle();
        int[] zoomed = frame(activity);
        // After the double tap the tapped point sits at the centre even along the unfilled axis.
        assertColor(tapped, pixel(zoomed, cx, cy), 2);

        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx - 30, cy - 50);
        touch(view, MotionEvent.ACTION_UP, cx - 30, cy - 50);
        // The content follows the finger: what was at the centre is now 30 px left and 50 px up,
        // where the finger stopped.
        assertColor(pixel(zoomed, cx, cy), pixel(frame(activity), cx - 30, cy - 50), 2);
    }

    @Test
    public void pinchScalesByTheFingersDistance() throws Exception {
        MainActivity activity = open(picture(W, H, MainScreenTest::gradient)).get();
        View view = activity.findViewById(R.id.image_view);
        int vw = u1f0.\u15ee(), vh = u1f0.\u1d36();
        float fit = activity.fitScale;
        frame(activity);

        touch(view, MotionEvent.ACTION_DOWN, vw / 2f - 50, vh / 2f);
        // The pointer index 1 is shifted into the action, so this is the second finger going down;
        // the fingers start 100 px apart.
        touch2(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, vw / 2f - 50, vw / 2f + 50, vh / 2f);
        // The fingers move to 200 px apart, twice the start distance, so the scale must double.
        touch2(view, MotionEvent.ACTION_MOVE, vw / 2f - 100, vw / 2f + 100, vh / 2f);
        touch2(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, vw / 2f - 100, vw / 2f + 100, vh / 2f);

        // Twice the fitted scale, matching the doubled finger distance.
        assertEquals(2 * fit, activity.currentScale, 1e-5);
        // twice as large around the centre: the view's left edge now shows a quarter of the width
        assertEquals(redAt(.25f), pixel(frame(activity), 0, vh / 2) >> 16 & 255, 3);
    }

    @Test
    public void comingBackAnimatesTheZoomAndRedraws() throws Exception {
        ActivityController<MainActivity> controller = open(picture(W, H, MainScreenTest::gradient));
        MainActivity activity = controller.get();
        int vw = u1f0.\u15ee(), vh = u1f0.\u1d36();
        frame(activity);
        // Zeroing the buffer means a correct middle pixel afterwards can only come from a redraw
        // after the return.
        java.util.Arrays.fill(u1f0.viewBuffer.\u02ce, 0);

        // A full leave-and-return cycle, as when the user switches to another app and back.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The zoom animation has finished by the time the looper is idle.
        assertFalse(activity.animating);
        assertColor(0xFF7F7F00, pixel(frame(activity), vw / 2, vh / 2), 2);
    }

    @Test
    public void leavingWithUnsavedWorkAsksStayOrSaveTheTempJpeg() throws Exception {
        MainActivity activity = open(picture(W, H, MainScreenTest::gradient)).get();
        // A snapshot of the temp folder, so the saved JPEG can be told apart from files that were
        // already there.
        File[] before = new File(u1f0.tempDir).listFiles();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The neutral button stays: the dialog closes and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button saves and closes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        File saved = null;
        for (File f : new File(u1f0.tempDir).listFiles()) {
            // Only a new file named temp_, eight digits, _, six digits and .jpg counts as the
            // save.
            if (f.getName().matches("temp_\\d{8}_\\d{6}\\.jpg") && !java.util.Arrays.asList(before).contains(f)) {
                saved = f;
            }
        }
        assertNotNull(saved);
        Bitmap jpeg;
        try (java.io.InputStream in = new java.io.FileInputStream(saved)) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        assertEquals(W, jpeg.getWidth());
        assertEquals(H, jpeg.getHeight());
        // gradient(600, 150) is red 600 * 255 / 799 = 191 and green 150 * 255 / 599 = 63; the
        // tolerance of 6 allows for JPEG's lossy compression.
        assertColor(gradient(600, 150), jpeg.getPixel(600, 150), 6);
    }

    @Test
    public void closeLeavesWithoutWriting() throws Exception {
        // The negative button closes without saving.
        backClosesWithoutWriting(picture(W, H, MainScreenTest::gradient), DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void saveAndCloseOfAnEmptyDocumentClosesWithoutWriting() throws Exception {
        // The path does not exist, so the activity holds no document; saving and closing then must
        // write nothing.
        backClosesWithoutWriting(new File(u1f0.tempDir, "missing.png"), DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the document, presses back and that button of the close dialog. */
    private static void backClosesWithoutWriting(File document, int button) throws Exception {
        MainActivity activity = open(document).get();
        // The file count before leaving; it must be the same afterwards.
        int files = new File(u1f0.tempDir).list().length;

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(files, new File(u1f0.tempDir).list().length);
    }

    @Test
    public void withTheTutorialOnTheCropStartsOnceWhenTheTutorialCloses() throws Exception {
        // Both are static and are reset before the next test by reset() and restore().
        u1f0.showTutorials = true;
        u1f0.mode = app.loader.AppMode.homography;
        MainActivity activity = open(picture(W, H, MainScreenTest::gradient)).get();
        // While the tutorial is showing, the crop screen must not start yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((HelpDialogFragment) activity.getFragmentManager().findFragmentByTag(activity.getString(R.string.use_brush))).closeDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the tutorial starts EdgesChooserActivity; the next assertion checks that it
        // started only once.
        assertEquals(EdgesChooserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backOnTheTutorialClosesItAndStartsTheCropToo() throws Exception {
        u1f0.showTutorials = true;
        u1f0.mode = app.loader.AppMode.homography;
        MainActivity activity = open(picture(W, H, MainScreenTest::gradient)).get();

        ((HelpDialogFragment) activity.getFragmentManager().findFragmentByTag(activity.getString(R.string.use_brush))).getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A back press on the tutorial dialog has the same effect as closing it: the crop screen
        // starts.
        assertEquals(EdgesChooserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touchesAndBackAreIgnoredWhileADialogHoldsTheInput() throws Exception {
        MainActivity activity = open(picture(W, H, MainScreenTest::gradient)).get();
        View view = activity.findViewById(R.id.image_view);
        u1f0.\u02be(false);

        // A double tap at the corner that would zoom if input were accepted.
        for (int i = 0; i < 2; i++) {
            touch(view, MotionEvent.ACTION_DOWN, 10, 10);
            touch(view, MotionEvent.ACTION_UP, 10, 10);
        }
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The scale is still exactly the fitted one, so the double tap had no effect.
        assertEquals(activity.fitScale, activity.currentScale, 0);
        assertEquals(null, activity.getFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void aFileThatIsNoPictureIsNotOpened() throws Exception {
        File text = File.createTempFile("note", ".txt");
        java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
        // A text file is refused: importPath returns false.
        assertFalse(u1f0.importPath(Robolectric.buildActivity(android.app.Activity.class).get(), text.getPath()));
    }

    @Test
    public void panIsClampedToKeepTheViewOnTheDocument() {
        // 100 x 100 view on an 800 x 600 document at scale 1: the view spans 1/8 x 1/6 of it
        ViewPoint p = ViewPoint.clampPan(new ViewPoint(0f, 2f), 100, 100, 800, 600, 1f);
        assertEquals(1 / 16f, p.x, 1e-6);
        assertEquals(1 - 1 / 12f, p.y, 1e-6);
        // a document smaller than the view along an axis is centred there
        assertEquals(.5f, ViewPoint.clampPan(new ViewPoint(.1f, .1f), 1000, 100, 800, 600, 1f).x, 0);
    }
}
