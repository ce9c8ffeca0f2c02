/*
 * Drives the app's crop and aspect-ratio screens from the main screen under Robolectric, starting
 * from a generated 160 x 120 photo of a skewed two-colour card. Each test opens a screen with
 * next(), acts on it through menu clicks and synthetic touches, and hands its result back with
 * returnResult(). The engine's document state is read before and after through u1f0.getBuffer()
 * and EncryptedFileExtractor. All AsyncTask work runs inline, so every step is finished once the
 * main looper has idled. The surface shadow gives HomographicView a surface and a 480 x 640 frame
 * so its render loop can run.
 */
package com.garvitor.visscan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import app.loader.EncryptedFileExtractor;
import app.loader.HomographicView;
import app.loader.u1f0;

import com.garvitor.visscan.activity.EdgesChooserActivity;
import com.garvitor.visscan.activity.HomographicActivity;
import com.garvitor.visscan.activity.MainActivity;
import com.garvitor.visscan.activity.RatioActivity;

import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

/** Crop (corners, perspective correction) and aspect ratio, from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CropTest.SurfaceViewWithSurface.class)
public class CropTest {

    /** Robolectric's surface holder has no Surface nor frame; HomographicView's render loop asks it whether it is valid. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * One holder per shadowed view, so the callbacks registered on it and the surface it
         * returns stay the same across calls, which the background test relies on when it replays
         * surfaceCreated.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Rect getSurfaceFrame() {
                // The same 480 x 640 size that playCorrection passes to surfaceChanged, so the
                // frame and the announced size agree.
                return new Rect(0, 0, 480, 640);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * The photo's size in pixels; dragCorner divides the card's corners by these to get 0..1 touch
     * positions.
     */
    private static final int PW = 160, PH = 120;
    // the document in the photo, skewed: TL, TR, BR, BL
    private static final float[] QUAD = {30, 18, 134, 30, 142, 104, 16, 96};
    /**
     * Set up fresh before each test, after the generated photo has loaded.
     */
    private MainActivity main;

    /** Opens the main screen on a photo of a skewed card, red left of its middle and blue right of it, on white. */
    @Before
    public void openPhoto() throws IOException {
        // Runs AsyncTask work on the calling thread, so a looper idle is enough for any background
        // result to have arrived.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        u1f0.showTutorials = false;   // tutorials off: their dialogs hold the input
        // Outline of QUAD in its TL, TR, BR, BL order, used to tell card pixels from the white
        // background.
        Path2D.Float card = new Path2D.Float();
        card.moveTo(QUAD[0], QUAD[1]);
        for (int k = 2; k < 8; k += 2) {
            card.lineTo(QUAD[k], QUAD[k + 1]);
        }
        card.closePath();
        // The card's midline runs from the middle of its top edge (82, 24) to the middle of its
        // bottom edge (79, 100).
        float mx0 = (QUAD[0] + QUAD[2]) / 2, my0 = (QUAD[1] + QUAD[3]) / 2, mx1 = (QUAD[6] + QUAD[4]) / 2, my1 = (QUAD[7] + QUAD[5]) / 2;
        BufferedImage photo = new BufferedImage(PW, PH, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < PH; y++) {
            for (int x = 0; x < PW; x++) {
                float px = x + .5f, py = y + .5f;
                // Sign of the cross product with the midline; for pixel (50, 60): -3 * 36 - 76 *
                // (50 - 82) = 2324 > 0, so it is left and red.
                boolean left = (mx1 - mx0) * (py - my0) - (my1 - my0) * (px - mx0) > 0;
                // Pixel centres (x + .5) are tested, so a pixel counts as card when its centre
                // lies inside the outline.
                photo.setRGB(x, y, !card.contains(px, py) ? 0xFFFFFF : left ? 0xFF0000 : 0x0000FF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        ImageIO.write(photo, "png", file);
        // The photo's path goes in through the "PhotofileName" extra; setup() takes the activity
        // through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PhotofileName", file.getPath()))
                .setup().get();
        // Lets the main screen finish loading before the document size is checked against the
        // photo's.
        idle();
        assertArrayEquals(new int[]{PW, PH}, documentSize());
    }

    @After
    public void tearDown() {
        // Clears any default uncaught-exception handler so it does not carry into the next test,
        // and turns tutorials back on for other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        u1f0.showTutorials = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] documentSize() {
        int[] size = new int[2];
        // Writes the document's two dimensions into size, in the order the tests compare with {w,
        // h}.
        EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), size);
        return size;
    }

    /** Starts the screen the activity asked for, checking the request code. */
    private static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        // Idles first so a start request posted to the looper has been issued before it is read.
        idle();
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the activity's result to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        Intent request = from.getIntent();
        // The request is the started activity's own intent, so the result is matched to the launch
        // that produced it.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Drags the photo corner k (0 TL, 1 TR, 2 BR, 3 BL) onto the card's corner k on the edge chooser. */
    private static void dragCorner(EdgesChooserActivity edges, int k, float[] to) {
        View board = edges.findViewById(R.id.blackboardImageView);
        // Photo corners in 0..1 units; each drag starts at the border corner, e.g. k = 0 goes from
        // (0, 0) to (30 / 160, 18 / 120) = (0.1875, 0.15).
        float[] from = {0, 0, 1, 0, 1, 1, 0, 1};
        touch(board, MotionEvent.ACTION_DOWN, from[2 * k], from[2 * k + 1]);
        touch(board, MotionEvent.ACTION_MOVE, to[2 * k] / PW, to[2 * k + 1] / PH);
        touch(board, MotionEvent.ACTION_UP, to[2 * k] / PW, to[2 * k + 1] / PH);
    }

    /** A touch at (x, y) in 0..1 of the photo, which the view shows fitted and centred. */
    private static void touch(View board, int action, float x, float y) {
        // The two bitmapState fields give the bitmap's extent that the view fits to the board.
        int w = u1f0.bitmapState.\u02ca, h = u1f0.bitmapState.\u02cb;
        // Fit scale: the smaller of the two axis ratios, so the whole bitmap fits inside the view.
        float scale = Math.min(board.getWidth() / (float) w, board.getHeight() / (float) h);
        // Maps 0..1 to view pixels about the view's centre: x = 0 lands on the fitted bitmap's
        // left edge, x = 0.5 on the view's middle.
        MotionEvent event = MotionEvent.obtain(0, 0, action, (x - .5f) * w * scale + board.getWidth() / 2f,
                (y - .5f) * h * scale + board.getHeight() / 2f, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }

    private static boolean reddish(int c) {
        // Strong red channel with little blue; reddish and bluish leave green to the caller, which
        // checks it separately.
        return (c >> 16 & 255) > 160 && (c & 255) < 96;
    }

    private static boolean bluish(int c) {
        return (c & 255) > 160 && (c >> 16 & 255) < 96;
    }

    /** OK on the edge chooser: the correction screen plays its animation up to the result dialog. */
    private static HomographicActivity playCorrection(EdgesChooserActivity edges) throws InterruptedException {
        // OK on the edge chooser starts the correction screen with request code 2, like the main
        // screen's start of the edge chooser.
        shadowOf(edges).clickMenuItem(R.id.action_ok);
        HomographicActivity homographic = next(edges, HomographicActivity.class, 2);

        // The animation runs on the view's thread once the surface is there; its frames last 40 ms.
        HomographicView view = homographic.findViewById(R.id.homographic_view);
        // Announcing the surface's size lets the render thread start its animation.
        view.surfaceChanged(view.getHolder(), 0, 480, 640);
        // Each pass moves Robolectric's clock one 40 ms frame ahead and sleeps briefly so the
        // render thread can run, until the animation thread has ended.
        while (view.renderThread.isAlive()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(40));
            Thread.sleep(1);
        }
        idle();
        return homographic;
    }

    @Test
    public void markingTheCornersAndConfirmingMakesTheCardAnUprightDocument() throws InterruptedException {
        // The save menu item is the one that opens the edge chooser.
        shadowOf(main).clickMenuItem(R.id.action_save);
        EdgesChooserActivity edges = next(main, EdgesChooserActivity.class, 2);
        // All four corners move from the photo's border onto the card, in TL, TR, BR, BL order.
        for (int k = 0; k < 4; k++) {
            dragCorner(edges, k, QUAD);
        }
        HomographicActivity homographic = playCorrection(edges);
        // The result dialog is the latest one shown once the animation has finished.
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(homographic).getResultCode());
        // Results travel back one screen at a time: correction to edge chooser, then edge chooser
        // to main.
        returnResult(homographic, edges);
        assertEquals(Activity.RESULT_OK, shadowOf(edges).getResultCode());
        returnResult(edges, main);

        // The card's long sides (126 and 79 photo pixels) make the document, which it fills upright:
        // red on the left, blue on the right, no white of the photo at its border.
        int[] size = documentSize();
        // Bottom edge: hypot(126, 8) ≈ 126.3 gives 126; left edge: hypot(14, 78) ≈ 79.2 gives 79.
        assertArrayEquals(new int[]{126, 79}, size);
        int w = size[0], h = size[1];
        int[] doc = new int[w * h];
        EncryptedFileExtractor.renderPixels(doc, w, h, u1f0.getBuffer());
        // A two-pixel margin is skipped because resampling blends the card's edge with its
        // surroundings.
        for (int y = 2; y < h - 2; y++) {
            for (int x = 2; x < w - 2; x++) {
                int c = doc[y * w + x];
                // With w = 126, x < 42 must be red and x >= 84 blue; the middle third, where the
                // midline falls, is only checked for low green.
                assertTrue("pixel " + x + "," + y, (c >> 8 & 255) < 96 && (x >= w / 3 || reddish(c)) && (x < w - w / 3 || bluish(c)));
            }
        }
    }

    @Test
    public void afterTheAppWasInTheBackgroundAdjustStillPlaysTheCorrectionBackAndReturns() throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.action_save);
        HomographicActivity homographic = playCorrection(next(main, EdgesChooserActivity.class, 2));
        // Android destroys the surface while the app is in the background and makes it anew on its return.
        HomographicView view = homographic.findViewById(R.id.homographic_view);
        // Destroying and re-creating the surface copies what Android does when the app goes to and
        // comes back from the background.
        view.surfaceDestroyed(view.getHolder());
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }

        // "Adjust" plays the animation backwards on the thread that asks for it, here one of the test's.
        Thread adjust = new Thread(homographic::onBackPressed);
        // A daemon thread cannot keep the JVM alive if the backward animation never ends.
        adjust.setDaemon(true);
        adjust.start();
        // At most 10000 frames of 40 ms each, so a hung animation fails the assertion below
        // instead of looping for ever.
        for (int frame = 0; frame < 10000 && adjust.isAlive(); frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(40));
            Thread.sleep(1);
        }
        assertFalse(adjust.isAlive());
        assertTrue(homographic.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(homographic).getResultCode());
    }

    @Test
    public void leavingTheEdgeChooserKeepsTheDocument() {
        // Snapshot of the document at the photo's size, to be compared pixel for pixel after the
        // chooser is left.
        int[] before = new int[PW * PH];
        EncryptedFileExtractor.renderPixels(before, PW, PH, u1f0.getBuffer());
        shadowOf(main).clickMenuItem(R.id.action_save);
        EdgesChooserActivity edges = next(main, EdgesChooserActivity.class, 2);
        dragCorner(edges, 0, QUAD);

        // Back after only one corner has moved must cancel, leaving the document unchanged.
        edges.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edges).getResultCode());
        assertTrue(edges.isFinishing());
        returnResult(edges, main);
        assertArrayEquals(new int[]{PW, PH}, documentSize());
        int[] after = new int[PW * PH];
        EncryptedFileExtractor.renderPixels(after, PW, PH, u1f0.getBuffer());
        assertArrayEquals(before, after);
    }

    @Test
    public void turningTheScreenWhileMarkingShowsTheCornersOnTheTurnedView() {
        shadowOf(main).clickMenuItem(R.id.action_save);
        idle();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<EdgesChooserActivity> edges = Robolectric.buildActivity(EdgesChooserActivity.class, started.intent).setup();
        idle();
        dragCorner(edges.get(), 0, QUAD);
        // Landscape qualifiers take effect on recreate(), which rebuilds the activity under the
        // new configuration while the controller stays the same.
        RuntimeEnvironment.setQualifiers("+land");
        // Corner 0 was marked before the turn; corner 1 is marked on the rebuilt view, whose size
        // the touch mapping reads again.
        edges.recreate();
        idle();
        dragCorner(edges.get(), 1, QUAD);
        Bitmap shown = ((BitmapDrawable) ((ImageView) edges.get().findViewById(R.id.blackboardImageView)).getDrawable()).getBitmap();
        // The shown bitmap must still match the bitmapState fields, which touch() uses to map the
        // drag.
        assertEquals(u1f0.bitmapState.\u02ca, shown.getWidth());
        assertEquals(u1f0.bitmapState.\u02cb, shown.getHeight());
    }

    private static int[] shown(RatioActivity ratio) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) ratio.findViewById(R.id.imageRatio)).getDrawable()).getBitmap();
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    @Test
    public void aRatioPresetGivesTheDocumentItsProportions() {
        shadowOf(main).clickMenuItem(R.id.action_ratio);
        RatioActivity ratio = next(main, RatioActivity.class, 8);
        // Before any choice the preview has the photo's 4:3 size.
        assertArrayEquals(new int[]{PW, PH}, shown(ratio));

        // 16:9 keeps the long side: 160 x 90
        shadowOf(ratio).clickMenuItem(R.id.a3);
        idle();
        // 160 / (16 / 9) = 90.
        assertArrayEquals(new int[]{160, 90}, shown(ratio));
        shadowOf(ratio).clickMenuItem(R.id.ok);
        idle();
        assertTrue(ratio.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ratio).getResultCode());
        returnResult(ratio, main);
        assertArrayEquals(new int[]{160, 90}, documentSize());
    }

    /**
     * A pointer-down action with pointer index 1 packed into the action's index bits, i.e. the
     * second finger going down.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /** One touch event on the picture: a finger at each (x, y) offset from its centre. */
    private static void fingers(View image, int action, float... offsets) {
        // Offsets come in (x, y) pairs, one per finger; pointer ids are 0..n - 1 in that order.
        int n = offsets.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = image.getWidth() / 2f + offsets[2 * i];
            points[i].y = image.getHeight() / 2f + offsets[2 * i + 1];
        }
        // The event carries all n pointers at once; ACTION_UP with one finger ends the gesture.
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
        image.dispatchTouchEvent(event);
        event.recycle();
        // Idles so that work posted by the gesture, such as a preview render, is done before the
        // caller asserts.
        idle();
    }

    /** Two fingers go down: the first at the centre, the second span away on both axes. */
    private static void twoDown(View image, float span) {
        fingers(image, MotionEvent.ACTION_DOWN, 0, 0);
        // The second finger starts span away on both axes, so later moves scale the horizontal and
        // vertical spans separately.
        fingers(image, SECOND_DOWN, 0, 0, span, span);
    }

    @Test
    public void pinchingTallerRendersTheTallerPreviewInTheBackground() {
        shadowOf(main).clickMenuItem(R.id.action_ratio);
        RatioActivity ratio = next(main, RatioActivity.class, 8);
        View image = ratio.findViewById(R.id.imageRatio);
        // A span that grows with the view's size, plus 10 pixels so it is never zero.
        float span = (image.getWidth() + image.getHeight()) / 8f + 10;
        twoDown(image, span);
        fingers(image, MotionEvent.ACTION_MOVE, 0, 0, span, 4 * span);   // the second finger 4 * span below
        // half the ratio 4:3 (1 / sqrt(4)) at the photo's height: 80 x 120
        assertArrayEquals(new int[]{80, 120}, shown(ratio));
        // busy false shows the background render of the preview has already finished.
        assertFalse(ratio.busy);
    }

    @Test
    public void theNextGestureStartsFromTheClampedPinchOrTheChosenPreset() {
        shadowOf(main).clickMenuItem(R.id.action_ratio);
        RatioActivity ratio = next(main, RatioActivity.class, 8);
        View image = ratio.findViewById(R.id.imageRatio);
        float span = (image.getWidth() + image.getHeight()) / 8f + 10;
        twoDown(image, span);
        fingers(image, MotionEvent.ACTION_MOVE, 0, 0, 4 * span, span / 4);   // 4:3 * 4 = 5.3, clamped to 4
        fingers(image, MotionEvent.ACTION_UP, 0, 0);
        twoDown(image, span);
        // The new gesture reads back the ratio from the clamped pinch, not from the unclamped 5.3.
        assertEquals(4f, ratio.currentRatio, 0.01f);
        fingers(image, MotionEvent.ACTION_MOVE, 0, 0, span / 20, 20 * span);   // 4 / 20 = 0.2, clamped to 0.25
        fingers(image, MotionEvent.ACTION_UP, 0, 0);
        twoDown(image, span);
        assertEquals(0.25f, ratio.currentRatio, 0.01f);
        fingers(image, MotionEvent.ACTION_UP, 0, 0);

        shadowOf(ratio).clickMenuItem(R.id.a3);   // a tap after a preset keeps it
        // A single-finger tap after the preset must not replace the 16:9 ratio.
        fingers(image, MotionEvent.ACTION_DOWN, 0, 0);
        fingers(image, MotionEvent.ACTION_UP, 0, 0);
        twoDown(image, span);
        assertEquals(16 / 9f, ratio.currentRatio, 0.01f);
    }
}
