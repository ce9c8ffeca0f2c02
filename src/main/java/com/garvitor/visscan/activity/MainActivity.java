/*
 * Shows a document image full screen and lets the user pan, pinch-zoom and double-tap-zoom it,
 * apply filters, change its ratio, crop, share, print or add it to a PDF list. The document lives
 * in u1f0.getBuffer(). Each redraw has EncryptedFileExtractor.drawRegion fill an int pixel array,
 * held in a field of u1f0.viewBuffer, with the region at a given scale and normalised pan.
 * ScaledBitmapView.drawScaled then puts that array on screen. The touch handler, zoom animation,
 * menu actions and child-activity results all share currentScale, targetScale, panOffset,
 * pendingPan and the animating flag. initViewport must run, through the first global layout or
 * onActivityResult, before any redraw, because it sets the fit scale, the maximum scale and the
 * pixel array.
 */
package com.garvitor.visscan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvitor.visscan.R;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.loader.ActivityTracker;
import app.loader.ChoiceDialog;
import app.loader.ConfirmDialogFragment;
import app.loader.CrashReporter;
import app.loader.Direction;
import app.loader.EncryptedFileExtractor;
import app.loader.ExportFormat;
import app.loader.ExportHelper;
import app.loader.HapticFeedback;
import app.loader.HelpDialogFragment;
import app.loader.ImageAdjustDialog;
import app.loader.ImageOptions;
import app.loader.PrinterBrand;
import app.loader.ProgressDialogFragment;
import app.loader.ReflectionHelper;
import app.loader.ScaledBitmapView;
import app.loader.SettingsStore;
import app.loader.ShareMenuHelper;
import app.loader.ShareTarget;
import app.loader.SoundManager;
import loader.ViewPoint;
import app.loader.ZoomTask;
import app.loader.u1f0;

public class MainActivity
        extends GarvitorActivity
        implements
        PopupMenu.OnMenuItemClickListener {

    /**
     * Byte table walked by decodeString. Entries 2, 4, 12, 17, 22, 25, 29, 32, 54, 55, 59 and 66
     * are also read directly as the starting arguments of decodeString calls, so changing any byte
     * changes every string built from it.
     */
    private static final byte[] encodedBytes = {125, 122, 3, 94, 7, -23, 19, 49, -64, 9, -15, 5, 55, -38, -37, 5, -2, 11, -3, -12,
            5, -15, 8, -16, 1, 4, 3, 52, -67, -6, 67, -28, -27, -15, 8, -10, 5, -15, -15, 8, -16, 1, 4, 3, 52, -67, -6, 67,
            -32, -37, -2, -3, 9, -15, 0, -17, 48, -33, -20, 12, 32, -46, -1, -8, 13, -21, 2, 7, -23, 19, 49, -64, 9, -15, 5,
            55, -39, -35, 0, 7, -7, 5, -5, 5, 29, -33, 23, -22, 19, -22, -12, 11, 2, -5, -15, 8, -16, 1, 4, 3, 52, -53, -17,
            -2, 64, -21, -36, -19, 9, -15, 11, -13, -7};
    /**
     * Only read in onActivityResult, shifted right by one, as a decodeString argument. It is never
     * written in this class.
     */
    private static int seqIndex = 146;
    /**
     * Byte table walked by decodeExtraKey. Its entry 4 also supplies all three arguments of the
     * one call in onStart.
     */
    private static final byte[] extraKeyBytes = {115, 45, 109, 46, 0, 10, 7, -39, 38, 6, -4, -13, 0, -3};
    /**
     * Byte table walked by decodeResultType. Entries 15 and 22 are also the arguments of both
     * calls in onActivityResult.
     */
    private static final byte[] resultTypeBytes = {95, 99, -107, 86, 7, -23, 19, 49, -64, 9, -15, 5, 55,
            -39, -35, 0, 7, -7, 5, -15, 8, -16, 1, 4, 3, 52, -53, -17, -2,
            64, -21, -36, -19, 9, -15, 11, -13, -7};
    /**
     * Byte table walked by decodeNoticeType. Entries 15 and 22, one of them negated, are the
     * arguments of both calls in runHomography.
     */
    private static final byte[] noticeTypeBytes = {92, -19, 95, -43, -7, 23,
            -19, -49, 64, -9, 15, -5, -55, 39, 35, 0, -7, 7, -5,
            15, -8, 16, -1, -4, -3, -52, 53, 17, 2, -64, 21, 36,
            19, -9, 15, -11, 13, 7};

    /**
     * Static, so it outlives this activity instance. It picks the branch in action_button_addPDF
     * and the icon and badge colour in updateShareCounter. closeAndReset sets it back to false,
     * and nothing in this class sets it to true.
     */
    public static boolean pageAdded = false;
    /**
     * Cleared at the end of onCreate and set by the global layout listener after the first
     * initViewport and redraw, so that setup runs at most once per listener registration.
     */
    public boolean layoutDone;
    /**
     * True while a zoom animation is starting or running. It makes single-finger moves re-seat the
     * drag origin, swallows releases, skips pinch renders and makes animateZoom return.
     * redrawBitmap clears it, and so do the state resets in onCreate and onActivityResult.
     */
    public boolean animating;
    /**
     * Captured in onCreateOptionsMenu. The runnable posted after an OK result for request 2 reads
     * an item title from it, so the menu must exist by then.
     */
    public Menu optionsMenu;
    /**
     * Scale the document is committed at. During a pinch it stays at the pinch start value, while
     * targetScale follows the fingers.
     */
    public float currentScale;
    /**
     * Scale at which the whole document fits the view, from u1f0.computeFit in initViewport. It is
     * the lower clamp for pinches and the double-tap target when zoomed in.
     */
    public float fitScale;
    /**
     * Committed pan as normalised document coordinates of the view centre, where 0.5, 0.5 is
     * centred. initViewport resets it to the centre.
     */
    public ViewPoint panOffset = new ViewPoint();
    /**
     * Pan being shown during a drag or zoom. It becomes panOffset on release, on a second finger
     * after a drag, or when a double-tap zoom starts.
     */
    public ViewPoint pendingPan = new ViewPoint();
    /**
     * Latest position of pointer 0, and of pointer 1 for secondTouch. Both are refreshed at the
     * top of every touch event before it is dispatched.
     */
    ViewPoint firstTouch = new ViewPoint();
    ViewPoint secondTouch = new ViewPoint();
    /**
     * Pointer count of the current event. It is under 2 for the drag and tap path and 2 when a
     * pinch starts.
     */
    int pointerCount;
    // scale gesture state
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Set after an OK result for request 2. The next onCreateOptionsMenu, triggered by
     * invalidateOptionsMenu, then hides the save item. hideRatioItem does the same for request 8
     * and the ratio item.
     */
    private boolean hideSaveItem = false;
    private boolean hideRatioItem = false;
    /**
     * True from a single-finger down until release or a second finger. While it is true, moves pan
     * the document.
     */
    private boolean touchActive;
    /**
     * True between a second finger going down and a pointer going up, or a single-finger move with
     * touchActive false. While it is true, moves rescale.
     */
    private boolean scaling;
    /**
     * Set once the finger has moved more than 10 px from touchDownPos. It turns a release into a
     * drag end instead of a tap.
     */
    private boolean moved;
    /**
     * Distance between the two fingers when the pinch began. It is the denominator of the pinch
     * factor.
     */
    private float pinchStartDist;
    /**
     * Multiplier on the pinch ratio. It is set to 1.0 at every pinch start and not changed
     * elsewhere in this class.
     */
    private float pinchFactor;
    /**
     * Scale being previewed during a pinch or chosen for a double-tap zoom. It is copied to
     * currentScale when a pointer lifts.
     */
    private float targetScale;
    /**
     * Transition flags for onPause, checked in the order fade, slide, zoom, so the first true one
     * wins. onCreate and onActivityResult clear all four. ratioPending also makes runHomography
     * return.
     */
    private boolean fadeAnim = false;
    private boolean slideAnim = false;
    private boolean ratioPending = false;
    private boolean zoomAnim = false;
    private float zoomStart = 0;
    private float panStartX = 0, panStartY = 0;
    private float pinchStartScale = 0;
    /**
     * Scale of the last frame drawn. renderZoom eases from it toward the new scale, and it is
     * updated by every draw path.
     */
    private float lastRenderedScale = 0;
    /**
     * Upper bound for double-tap zoom and the numerator of renderZoom's step divisor. initViewport
     * sets it to the smaller of 3.49 and 6 × fit scale.
     */
    private float maxScale = 3.49f;
    /**
     * Fit scale recorded by initViewport. renderZoom divides maxScale by it to size its frame
     * count.
     */
    private float baseScale = 0;
    /**
     * Counts consecutive releases that were not drags, and reaching 2 triggers the double-tap
     * zoom. A drag, a finished double tap or a tap after the double-tap timeout resets it.
     */
    private int tapCount = 0;
    /** Time of the last counted tap's release. */
    private long lastTapTime = 0;
    /**
     * Position where the current drag started. Drag deltas are measured from here, not from the
     * previous event, so the pan is rebuilt from panOffset each move.
     */
    private ViewPoint touchDownPos = new ViewPoint();
    /**
     * View that opened the export popup. It is reused to open the full share list, the other-app
     * chooser or the printer menu from that popup's entries. showPrintPopup does not set it.
     */
    private View popupAnchor = null;

    /**
     * Sets up the window, imports whatever the launching intent or pending state supplies (first
     * creation only), loads the layout and installs the layout and touch listeners. Every
     * Throwable is rethrown unchecked through sneakyThrow. Each reflective call catches the
     * failure and throws its cause, so the exception thrown inside the invoked method surfaces
     * instead of the InvocationTargetException wrapper.
     */
    @Override
    protected void onCreate(Bundle inState) {
        try {

            fadeAnim = false;
            slideAnim = false;
            ratioPending = false;
            zoomAnim = false;

            // Three static reflective calls with fixed boolean arguments run on every creation,
            // including recreation with saved state, before the window flags are set.
            try {
                Class.forName("app.loader.u1f0").getMethod("\u02be", boolean.class).invoke(null, true);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                ReflectionHelper.findClass("app.loader.u5e2").getMethod("\u02ca", boolean.class).invoke(null, true);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                ReflectionHelper.findClass("app.loader.u5e2").getMethod("\u02cb", boolean.class).invoke(null, false);
            } catch (Throwable e) {
                throw e.getCause();
            }
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Intent handling and the create counter run only on first creation. A recreated
            // activity with saved state skips them and keeps the document already in u1f0.
            if (inState == null) {

                Intent incoming = getIntent();
                // Labelled block, so each import source can leave with break and skip the sources
                // checked after it.
                handleIntent:
                {
                    // A send intent with a non-null MIME type always breaks out after this branch.
                    // An image type imports the stream URI, and any other type imports nothing. A
                    // send intent with a null type falls through to the checks below.
                    if (incoming != null && Intent.ACTION_SEND.equals(incoming.getAction())) {
                        String contentType = incoming.getType();
                        if (contentType != null) {
                            if (contentType.startsWith("image/")) {

                                Uri photoUri = (Uri) incoming.getParcelableExtra(Intent.EXTRA_STREAM);
                                // With no stream URI, finish() is called. In this class that goes
                                // through the save check, not straight to closing.
                                if (photoUri == null) {
                                    finish();
                                } else {

                                    try {
                                        // The single parameter type of both reflective calls is a
                                        // class whose name decodeString builds from table entries
                                        // 55 and 54. The activity itself is the argument.
                                        Class<?> stateClass = Class.forName("app.loader.u1f0");
                                        Class[] types = new Class[1];
                                        byte first = (byte) -encodedBytes[55];
                                        byte second = encodedBytes[54];
                                        types[0] = Class.forName(decodeString(first, second, second));
                                        stateClass.getMethod("\u02ca", types).invoke(null, this);
                                    } catch (Throwable e) {
                                        throw e.getCause();
                                    }
                                    try {
                                        Class<?> stateClass = Class.forName("app.loader.u1f0");
                                        Class[] types = new Class[1];
                                        byte first = (byte) -encodedBytes[55];
                                        byte second = encodedBytes[54];
                                        types[0] = Class.forName(decodeString(first, second, second));
                                        stateClass.getMethod("\u02bb", types).invoke(null, this);
                                    } catch (Throwable e) {
                                        throw e.getCause();
                                    }
                                    u1f0.importedImage = true;

                                    // The progress dialog is shown before importImage and
                                    // dismissed after it returns, with the reflective false call
                                    // made in between.
                                    ProgressDialogFragment pd = new ProgressDialogFragment();
                                    pd.show(getFragmentManager(), "");

                                    try {
                                        Class.forName("app.loader.u1f0").getMethod("\u1427", boolean.class).invoke(null, false);
                                    } catch (Throwable e) {
                                        throw e.getCause();
                                    }
                                    u1f0.importImage(this, photoUri);

                                    pd.dismiss();
                                }
                            }
                            break handleIntent;
                        }
                    }

                    // Without a usable send intent, two reflective flags decide whether the
                    // temporary photo is imported. Both must be true, and only then is the extras
                    // check skipped.
                    boolean photoPending;
                    try {
                        photoPending = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u1d38").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (photoPending) {

                        boolean tempPhotoInUse;
                        try {
                            tempPhotoInUse = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u1d4b").invoke(null);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        if (tempPhotoInUse) {
                            importTempPhoto();
                            break handleIntent;
                        }
                    }

                    // Last source: a "PhotofileName" string extra is imported by path and also
                    // stored as the pending path. A missing intent, missing extras or missing key
                    // imports nothing here.
                    if (incoming != null) {

                        Bundle extras = incoming.getExtras();

                        if (extras != null) {

                            String filename = extras.getString("PhotofileName");

                            if (filename != null) {

                                u1f0.importPath(this, filename);

                                u1f0.setPendingPath(filename);

                            }
                        }
                    }
                }

                // Reads the stored count, adds one and writes it back, so a stored 3 becomes 4 on
                // this creation.
                int createCount;
                try {
                    createCount = (Integer) Class.forName("app.loader.u1f0").getMethod("\u141f").invoke(null) + 1;
                } catch (Throwable e) {
                    throw e.getCause();
                }
                try {
                    Class.forName("app.loader.u1f0").getMethod("\u02cb", int.class).invoke(null, createCount);
                } catch (Throwable e) {
                    throw e.getCause();
                }

            }

            boolean lite;
            try {
                lite = (Boolean) Class.forName("app.loader.u1f0").getMethod("\ufb39").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }

            // Hardware acceleration is requested only when the reflective flag read into lite is
            // false. Otherwise the window keeps its default.
            if (!lite) {

                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

            // The layout must be set before any findViewById below. Each view lookup in this class
            // depends on it.
            setContentView(R.layout.activity_main);

            if (inState == null) {

                // First-creation-only setup: install the crash handler, clear both menu-hiding
                // flags and restartPending, select the filter mapped from the adjust action,
                // prepare state and record the photo size.
                Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
                hideSaveItem = false;
                hideRatioItem = false;
                u1f0.restartPending = false;
                int filter = u1f0.lookupValue(R.id.action_ajust);

                try {
                    Class.forName("app.loader.u1f0").getMethod("\u02bc", int.class).invoke(null, filter);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                try {
                    Class.forName("app.loader.u1f0").getMethod("\ufe7e").invoke(null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                u1f0.prepareState();

                // fillPhotoSize writes two values, which go into the two int fields of photoSize.
                // The same pair is restored from fillPhotoSize when a filter or ratio change is
                // cancelled.
                int[] measurements = new int[2];
                EncryptedFileExtractor.fillPhotoSize(u1f0.getBuffer(), measurements);

                ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").setInt(u1f0.photoSize, measurements[0]);
                ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").setInt(u1f0.photoSize, measurements[1]);
            }

            pointerCount = 0;
            touchActive = false;
            scaling = false;
            animating = false;
            moved = false;

            // The image view gets a back-reference to this activity and is drawn above the window.
            // Integer.MIN_VALUE as a colour is alpha 0x80 with zero RGB, a half-transparent black.
            ScaledBitmapView imgView = (ScaledBitmapView) findViewById(R.id.image_view);

            imgView.activity = this;
            imgView.setZOrderOnTop(true);
            imgView.setBackgroundColor(Integer.MIN_VALUE);
            // super.onCreate is called only after the content view and image view are configured.
            super.onCreate(inState);

            // Builds a two-slot array whose element class is named by decodeString, fills it with
            // the brush and pixel labels and passes it to a ChoiceDialog with true as the last
            // argument.
            String[] items = (String[]) Array.newInstance(
                    Class.forName(decodeString(encodedBytes[22], (byte) -encodedBytes[32], encodedBytes[25])),
                    2);
            items[0] = getResources().getString(R.string.use_brush);
            items[1] = getResources().getString(R.string.use_pixel);
            new ChoiceDialog(this, null, items, true);

            // set up to handle its size after layout changes
            ViewTreeObserver vto = imgView.getViewTreeObserver();
            // The listener is added only if this observer is still alive. If it never runs,
            // layoutDone stays false and initViewport is not called from here.
            if (vto.isAlive()) {
                final MainActivity activity = this;
                globalLayoutListener =
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {

                                    ScaledBitmapView iv = (ScaledBitmapView) activity.findViewById(R.id.image_view);

                                    // On the first layout the view's width and height go to
                                    // reflective u1f0 setters, which must happen before
                                    // initViewport reads the view size back. Then come the first
                                    // redraw at fit and runHomography, the latter only on first
                                    // creation because inState is captured from onCreate.
                                    if (!activity.layoutDone) {

                                        int width = iv.getWidth();
                                        try {
                                            Class.forName("app.loader.u1f0").getMethod("\u141d", int.class).invoke(null, width);
                                        } catch (Throwable e) {
                                            throw e.getCause();
                                        }
                                        int height = iv.getHeight();
                                        try {
                                            Class.forName("app.loader.u1f0").getMethod("\u02bb", int.class).invoke(null, height);
                                        } catch (Throwable e) {
                                            throw e.getCause();
                                        }

                                        activity.initViewport();


                                        activity.redrawBitmap(activity.currentScale, activity.panOffset);
                                        activity.layoutDone = true;

                                        if (inState == null) {
                                            activity.runHomography();
                                        }

                                    }
                                    // After the false call, the listener removes itself from the
                                    // image view's current observer, not the captured vto, which
                                    // may no longer be alive.
                                    try {
                                        Class.forName("app.loader.u1f0").getMethod("\u02ce", boolean.class).invoke(null, false);
                                    } catch (Throwable e) {
                                        throw e.getCause();
                                    }
                                    imgView.getViewTreeObserver().
                                            removeGlobalOnLayoutListener(this);
                                } catch (Throwable t) {
                                    throw sneakyThrow(t);
                                }
                            }
                        };
                vto.addOnGlobalLayoutListener(globalLayoutListener);
            }

            // Cleared after the listener is added. The listener runs later on the UI thread, so it
            // still sees false on the first layout.
            layoutDone = false;

            imgView.setOnTouchListener(

                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent ev) {
                            try {

                                boolean mainActive;
                                try {
                                    // While the reflective flag read into mainActive is false,
                                    // every touch is consumed and ignored, so no gesture state
                                    // changes.
                                    mainActive = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u0e40").invoke(null);
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                if (!mainActive) {
                                    return true;
                                }

                                // Pointer positions are captured before the action is examined, so
                                // pinch moves compute distance from this event's positions.
                                pointerCount = ev.getPointerCount();
                                if (pointerCount == 1) {
                                    firstTouch.x = ev.getX();
                                    firstTouch.y = ev.getY();
                                } else if (pointerCount == 2) {
                                    firstTouch.x = ev.getX(0);
                                    firstTouch.y = ev.getY(0);
                                    secondTouch.x = ev.getX(1);
                                    secondTouch.y = ev.getY(1);
                                }

                                pointerCount = ev.getPointerCount();

                                // Single-pointer events use getAction() unmasked, which equals the
                                // plain action codes when only pointer 0 is down.
                                if (pointerCount < 2) {
                                    switch (ev.getAction()) {

                                        case MotionEvent.ACTION_DOWN:

                                            firstTouch.x = ev.getX();
                                            firstTouch.y = ev.getY();

                                            touchDownPos.x = ev.getX();
                                            touchDownPos.y = ev.getY();

                                            touchActive = true;
                                            return true;

                                        case MotionEvent.ACTION_MOVE:

                                            // During an animation a move re-seats the drag origin
                                            // and marks a drag active, so panning resumes from
                                            // here without a jump once drawing catches up.
                                            if (animating) {
                                                firstTouch.x = ev.getX();
                                                firstTouch.y = ev.getY();
                                                touchDownPos.x = ev.getX();
                                                touchDownPos.y = ev.getY();

                                                touchActive = true;
                                                return true;
                                            }

                                            if (touchActive) {

                                                // Pan conversion divides the finger delta in pixels
                                                // by the zoomed document size. For example, a
                                                // 1000-px-wide document at scale 1 gives sx = 1000, so
                                                // a 100-px drag moves the pan by 0.1. At scale 2
                                                // the same drag moves it by 0.05.
                                                int[] size = new int[2];
                                                EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), size);


                                                ViewPoint diff = new ViewPoint();

                                                // The delta is origin minus current, so the content
                                                // follows the finger. With sx = 1000 and panOffset.x
                                                // = 0.5, dragging from x = 500 to x = 600 gives
                                                // diff.x = -100 and a pending pan of 0.4.
                                                diff.x = touchDownPos.x - firstTouch.x;
                                                diff.y = touchDownPos.y - firstTouch.y;

                                                // Ten pixels of Euclidean distance from the origin
                                                // count as a drag. Once set, moved stays true until
                                                // the release or second-finger handling clears it.
                                                if (ViewPoint.distance(firstTouch, touchDownPos) > 10) {
                                                    moved = true;
                                                }

                                                float sx, sy;

                                                sx = size[0] * currentScale;
                                                sy = size[1] * currentScale;

                                                ViewPoint rp = new ViewPoint();

                                                rp.x = diff.x / sx;
                                                rp.y = diff.y / sy;

                                                ViewPoint shifted = new ViewPoint();
                                                shifted.x = rp.x + panOffset.x;
                                                shifted.y = rp.y + panOffset.y;
                                                pendingPan = shifted;

                                                int viewWidth;
                                                try {
                                                    viewWidth = (Integer) Class.forName("app.loader.u1f0").getMethod("\u15ee").invoke(null);
                                                } catch (Throwable e) {
                                                    throw e.getCause();
                                                }
                                                int viewHeight;
                                                try {
                                                    viewHeight = (Integer) Class.forName("app.loader.u1f0").getMethod("\u1d36").invoke(null);
                                                } catch (Throwable e) {
                                                    throw e.getCause();
                                                }

                                                // The offset passes through clampPan with the view
                                                // size, document size and scale before drawing.
                                                // panOffset keeps its pre-drag value until release.
                                                pendingPan = ViewPoint.clampPan(
                                                        pendingPan,
                                                        viewWidth,
                                                        viewHeight,
                                                        size[0],
                                                        size[1],
                                                        currentScale);

                                                // Only the pending pan is drawn. Releasing copies it
                                                // into panOffset at the drag-end branch below.
                                                redrawBitmap(currentScale, pendingPan);
                                                return true;

                                            } else if (pointerCount == 1) {

                                                currentScale = targetScale;
                                                scaling = false;
                                                return true;
                                            }
                                            // falls through

                                        case MotionEvent.ACTION_UP:

                                            // Releases during an animation are dropped entirely,
                                            // so they neither count as taps nor commit a drag.
                                            if (animating) {
                                                return true;  // swallow taps during animation
                                            }

                                            float zoomScale = 0;
                                            boolean zoomStarted = false;

                                            if (touchActive) {

                                                if (!moved) {

                                                    // A release counts as a tap only if not dragged. If
                                                    // more than the system double-tap timeout passed
                                                    // since the last counted tap, the count restarts, so
                                                    // two taps within the timeout reach 2.
                                                    if (ev.getEventTime() - lastTapTime > ViewConfiguration.getDoubleTapTimeout()) {
                                                        tapCount = 0;
                                                    }
                                                    lastTapTime = ev.getEventTime();
                                                    tapCount += 1;

                                                    if (tapCount == 2) {

                                                        // Second tap while zoomed in: animate back to fit
                                                        // with the current pan as both start and end pan of
                                                        // the ZoomTask, then commit the centre 0.5, 0.5 with
                                                        // the fit scale below.
                                                        if (currentScale != fitScale) {

                                                            if (!animating) {

                                                                animating = true;
                                                                zoomScale = fitScale;

                                                                targetScale = fitScale;
                                                                pendingPan = panOffset;

                                                                Float[] params = new Float[]{zoomScale, pendingPan.x, pendingPan.y, pendingPan.x, pendingPan.y};
                                                                new ZoomTask(MainActivity.this).execute(params);
                                                                zoomStarted = true;

                                                                pendingPan = new ViewPoint(0.5f, 0.5f);
                                                            }
                                                        } else { // maximize

                                                            // Second tap at fit: zoom to the smaller of maxScale
                                                            // and 6 × fitScale. With fitScale 0.4 that is 2.4.
                                                            // With fitScale 0.7, 4.2 is reduced to maxScale, at
                                                            // most 3.49.
                                                            if (maxScale > (4 * 1.5f * fitScale)) {
                                                                targetScale = (4 * 1.5f * fitScale);
                                                            } else {
                                                                targetScale = maxScale;
                                                            }

                                                            ScaledBitmapView view = (ScaledBitmapView) findViewById(R.id.image_view);
                                                            int[] size = new int[2];
                                                            EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), size);
                                                            float sx = size[0] * currentScale;
                                                            float sy = size[1] * currentScale;

                                                            // At fit the view shows the document centred (pan
                                                            // 0.5), so the tap's distance from the view's centre
                                                            // divided by the zoomed document size gives the pan in
                                                            // normalised units. A tap at x = 750 in a 1000-px view
                                                            // the document fills gives 0.75.
                                                            ViewPoint rp = new ViewPoint();
                                                            rp.x = .5f + (firstTouch.x - view.getWidth() / 2f) / sx;
                                                            rp.y = .5f + (firstTouch.y - view.getHeight() / 2f) / sy;

                                                            pendingPan = rp;
                                                            zoomScale = targetScale;

                                                            if (!animating) {
                                                                animating = true;
                                                                Float[] params = new Float[]{zoomScale, pendingPan.x, pendingPan.y, pendingPan.x, pendingPan.y};
                                                                new ZoomTask(MainActivity.this).execute(params);
                                                                zoomStarted = true;
                                                            }
                                                        }

                                                        // A light haptic pulse marks every completed double
                                                        // tap, and the count restarts so a third tap begins
                                                        // a new pair.
                                                        HapticFeedback.vibrate(HapticFeedback.HapticLevel.light);
                                                        tapCount = 0;
                                                    }

                                                    // A started zoom commits its scale and pan
                                                    // immediately. Otherwise pendingPan is reset to the
                                                    // committed pan so a later draw cannot use a stale
                                                    // drag value.
                                                    if (zoomStarted) {
                                                        currentScale = zoomScale;
                                                        panOffset = pendingPan;
                                                    } else {
                                                        pendingPan = panOffset;
                                                    }

                                                } else { // not a tap

                                                    // A drag end clears the tap count and commits the
                                                    // dragged pan.
                                                    tapCount = 0;
                                                    panOffset = pendingPan;
                                                }

                                                touchActive = false;
                                                scaling = false;
                                                moved = false;
                                            }
                                            // performClick runs on each release that reaches here,
                                            // so click handling and accessibility see the gesture.
                                            v.performClick();
                                            break;
                                    }
                                    return true;
                                }

                                // Multi-pointer events mask the action so pointer-down and
                                // pointer-up are recognised whichever pointer index caused them.
                                switch (ev.getAction() & MotionEvent.ACTION_MASK) {

                                    case MotionEvent.ACTION_MOVE:

                                        if (scaling) {

                                            // The factor compares the current finger distance to
                                            // the pinch start distance, applied to the unchanged
                                            // currentScale. A start distance of 200 and a current
                                            // one of 300 give 1.5, so 1.0 becomes 1.5. The result
                                            // is then clamped to fit, 6 × fit and 3.49 in turn.
                                            float distance = ViewPoint.distance(firstTouch, secondTouch);
                                            float factor = (distance / pinchStartDist) * pinchFactor;
                                            targetScale = currentScale * factor;

                                            // Going below fit also snaps currentScale to fit, so
                                            // the next factor is applied from fit rather than the
                                            // pinch's starting scale.
                                            if (targetScale < fitScale) {
                                                targetScale = fitScale;
                                                currentScale = fitScale;
                                            }
                                            if (targetScale > (4 * 1.5f * fitScale)) {
                                                targetScale = (4 * 1.5f * fitScale);
                                            }

                                            if (targetScale > 3.49f) {
                                                targetScale = 3.49f;
                                            }

                                            // The committed pan is re-clamped for the preview
                                            // scale and kept in panOffset, so the clamped pan
                                            // persists after the pinch.
                                            panOffset = ViewPoint.clampPan(panOffset, targetScale);

                                            if (animating) {
                                                return true;  // skip render if busy
                                            }

                                            redrawBitmap(targetScale, panOffset);
                                        }
                                        return true;

                                    // Lifting either finger commits the previewed scale and clears
                                    // drag and pinch state. The remaining finger then arrives as a
                                    // single-pointer move with touchActive false.
                                    case MotionEvent.ACTION_POINTER_UP:

                                        currentScale = targetScale;
                                        moved = false;
                                        scaling = false;
                                        touchActive = false;
                                        v.performClick();
                                        break;

                                    case MotionEvent.ACTION_POINTER_DOWN:  // second finger down

                                        // A second finger ends any drag, committing its pan only
                                        // if it moved past the threshold, and starts a pinch from
                                        // the current finger distance.
                                        if (pointerCount == 2) {
                                            if (moved) {
                                                panOffset = pendingPan;
                                            }
                                            touchActive = false;
                                            scaling = true;
                                            moved = false;

                                            pinchFactor = 1.0f;

                                            pinchStartDist = ViewPoint.distance(firstTouch, secondTouch);
                                        }
                                        return true;

                                }
                                return true;
                            } catch (Throwable t) {
                                throw sneakyThrow(t);
                            }
                        }

                    }
            );
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs on each start. It restores the background drawable that onStop removes and attaches the
     * image view callback. When the action bar exists, it installs the custom bar with long-click
     * help on the share and PDF buttons, refreshes the PDF counter and wires the colour button to
     * open help.
     */
    @Override
    protected void onStart() {
        try {

            super.onStart();

            // set view background:
            //
            Context ctx;
            try {
                // The Context comes from a no-argument method of this activity, found by a name
                // decodeString builds. It is invoked on this instance and cast to Context.
                ctx = (Context) MainActivity.class
                        .getMethod(decodeString(encodedBytes[17], (short) 40, (byte) -encodedBytes[29]))
                        .invoke(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
            rl.setBackgroundDrawable(u1f0.loadDrawable(ctx, R.drawable.bg));

            ScaledBitmapView sv = (ScaledBitmapView) findViewById(R.id.image_view);
            sv.attachCallback();

            // activate my action bar:
            //
            final ActionBar ab = getActionBar();

            if (ab != null) {

                ab.setDisplayShowHomeEnabled(false);
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                ab.setCustomView(R.layout.action_bar);

                ImageButton btn = (ImageButton) findViewById(R.id.share_button);
                // System click sounds are turned off on each action-bar button here. The colour
                // button instead calls u1f0.playFeedback with the button beep.
                btn.setSoundEffectsEnabled(false);

                String helpTarget = getResources().getString(R.string.help_page) + "#SHARE";
                View.OnLongClickListener helpLauncher = HelpDialogFragment.newHelpLauncher(this, helpTarget);
                btn.setOnLongClickListener(helpLauncher);

                btn = (ImageButton) findViewById(R.id.addPDFButton);
                btn.setSoundEffectsEnabled(false);

                helpTarget = getResources().getString(R.string.help_page) + "#ADDPDF";
                helpLauncher = HelpDialogFragment.newHelpLauncher(this, helpTarget);
                btn.setOnLongClickListener(helpLauncher);

                // Called once the custom action bar is set, because updateShareCounter looks up
                // the addPDFButton and share_count views inside it.
                updateShareCounter();
                btn = (ImageButton) findViewById(R.id.color_button);
                btn.setSoundEffectsEnabled(false);

                final MainActivity activity = this;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clicks are ignored when playFeedback returns false.
                        if (!u1f0.playFeedback(
                                SoundManager.SoundEffect.buttonBeep,
                                HapticFeedback.HapticLevel.light,
                                activity.getApplicationContext(),
                                false)) {
                            return;
                        }
                        Intent helpIntent = new Intent(activity, Help_Activity.class);
                        String helpPage = activity.getResources().getString(R.string.help_page);

                        // The extra key comes from decodeExtraKey with table entry 4 as all three
                        // arguments. It is interned, and the help page string is stored under it.
                        byte first = extraKeyBytes[4];
                        helpIntent.putExtra(decodeExtraKey(first, first, first).intern(), helpPage);
                        u1f0.mode = app.loader.AppMode.main;
                        // Request code 9 leads to the help branch of onActivityResult, which only
                        // redraws after the common refit. fadeAnim is set after the start, so
                        // onPause uses the custom fade.
                        activity.startActivityForResult(helpIntent, 9);
                        activity.fadeAnim = true;
                    }
                });
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returning from a stopped state replays the current view through animateZoom. The onResume
     * call that follows is dropped while animating is still true.
     */
    @Override
    protected void onRestart() {

        super.onRestart();
        animateZoom(currentScale, panOffset);

    }

    /**
     * The surface holder is fetched only if the view has none. The animated redraw is skipped
     * while currentScale is 0, which holds until initViewport has run.
     */
    @Override
    public void onResume() {

        super.onResume();

        ScaledBitmapView sv = (ScaledBitmapView) findViewById(R.id.image_view);

        if (sv.holder == null) {
            sv.holder = sv.getHolder();
        }

        if (currentScale != 0) {
            animateZoom(currentScale, panOffset);
        }
    }

    /**
     * Chooses the transition for whatever is starting or finishing. The flag order gives fade
     * priority over slide and slide over zoom, with the platform fade as the default.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (fadeAnim) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (slideAnim) {
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (zoomAnim) {
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        } else {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * The background drawable is released on every stop. The reflective call with true runs only
     * when ActivityTracker reports nothing active.
     */
    @Override
    protected void onStop() {
        try {

            super.onStop();
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
            rl.setBackgroundDrawable(null);

            if (!ActivityTracker.isActive()) {
                try {
                    Class.forName("app.loader.u1f0").getMethod("\u02ce", boolean.class).invoke(null, true);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    // menu handling

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Keeps the menu for later title lookups, inflates it and hides save or ratio items
        // flagged by earlier results. It attaches help long-clicks later and always hides and
        // disables the swirling and def items.
        optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        final String helpPage = getResources().getString(R.string.help_page);

        if (hideSaveItem) {
            MenuItem save = menu.findItem(R.id.action_save);
            save.setVisible(false);
        }

        if (hideRatioItem) {
            MenuItem ratio = menu.findItem(R.id.action_ratio);
            ratio.setVisible(false);
        }

        final MenuItem menuSave = menu.findItem(R.id.action_save);
        final MenuItem menuShadow = menu.findItem(R.id.action_shad);
        final MenuItem menuColor = menu.findItem(R.id.action_pnl);
        final MenuItem menuRatio = menu.findItem(R.id.action_ratio);

        final MainActivity activity = this;
        // The Handler binds to the calling thread's looper. The long-click help launchers for
        // crop, filter, panels and ratio are attached 100 ms after this method returns.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // set long-click handlers with help pages:

                String page = helpPage + "#CROP";
                View.OnLongClickListener helpLauncher = HelpDialogFragment.newHelpLauncher(activity, page);
                HelpDialogFragment.attachLongClickToMenuItem(activity, menuSave, helpLauncher);

                page = helpPage + "#FILTER";
                helpLauncher = HelpDialogFragment.newHelpLauncher(activity, page);
                HelpDialogFragment.attachLongClickToMenuItem(activity, menuShadow, helpLauncher);

                page = helpPage + "#PANELS";
                helpLauncher = HelpDialogFragment.newHelpLauncher(activity, page);
                HelpDialogFragment.attachLongClickToMenuItem(activity, menuColor, helpLauncher);

                page = helpPage + "#RATIO";
                helpLauncher = HelpDialogFragment.newHelpLauncher(activity, page);
                HelpDialogFragment.attachLongClickToMenuItem(activity, menuRatio, helpLauncher);

            }
        }, 100);

        MenuItem mi;

        // These two items are never visible, but action_def is still among the filter ids handled
        // in onOptionsItemSelected.
        mi = menu.findItem(R.id.action_swirling);
        mi.setEnabled(false);
        mi.setVisible(false);

        mi = menu.findItem(R.id.action_def);
        mi.setEnabled(false);
        mi.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    // sharing

    public void showExportPopup(View v) {
        // The anchor is remembered so the popup's all, other and print entries can open further
        // menus from the same view.
        popupAnchor = v;
        ShareMenuHelper.showPopupMenu(v, this);
    }

    /**
     * While pageAdded is false, the document is added to the PDF list. Otherwise the PDF creator
     * opens with request code 10 and the zoom transition.
     */
    public void action_button_addPDF(View view) throws Throwable {

        if (!pageAdded) {

            // This builds the same export options as the share menu's save-PDF entry and passes
            // them to exportDocument.
            ImageOptions opt = new ImageOptions();
            opt.source = ShareTarget.savePDFadd;
            ExportHelper.exportDocument(this, opt);

        } else {

            Intent pdfCreatorIntent = new Intent(this, PdfCreatorActivity.class);
            startActivityForResult(pdfCreatorIntent, 10);
            // zoomAnim makes onPause use the zoom transition. Request code 10 has no branch of its
            // own in onActivityResult and takes the default redraw.
            zoomAnim = true;

        }
    }

    /**
     * Opens the printer popup on the given view. Its item clicks also arrive in onMenuItemClick.
     */
    public void showPrintPopup(View v) {
        ShareMenuHelper.showPrinterMenu(v, this);
    }

    // printing

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Print entries keep source = print and set only the brand; share entries replace the
        // source. When playFeedback refuses, this returns false and nothing is exported.
        try {

            if (!u1f0.playFeedback(
                    SoundManager.SoundEffect.buttonBeep,
                    HapticFeedback.HapticLevel.light,
                    getApplicationContext(),
                    false)) {
                return false;
            }

            // Every path that exports starts from a print source. Printer entries then pick only
            // the brand, while share entries switch the source and leave the target unset.
            ImageOptions opt = new ImageOptions();
            opt.source = ShareTarget.print;

            switch (item.getItemId()) {

                // print targets:

                case R.id.prnmnu_canon_withlogo:
                    opt.target = PrinterBrand.Canon;
                    break;
                case R.id.prnmnu_canon:
                    opt.target = PrinterBrand.CanonPixma;
                    break;
                case R.id.prnmnu_toshiba:
                    opt.target = PrinterBrand.Toshiba;
                    break;
                case R.id.prnmnu_oki:
                    opt.target = PrinterBrand.Oki;
                    break;
                case R.id.prnmnu_samsung:
                    opt.target = PrinterBrand.Samsung;
                    break;
                case R.id.prnmnu_lexmark:
                    opt.target = PrinterBrand.Lexmark;
                    break;
                case R.id.prnmnu_brother:
                    opt.target = PrinterBrand.Brother;
                    break;
                case R.id.prnmnu_hp:
                    opt.target = PrinterBrand.Hp;
                    break;
                case R.id.prnmnu_epson:
                    opt.target = PrinterBrand.Epson;
                    break;
                case R.id.prnmnu_kodak:
                    opt.target = PrinterBrand.Kodak;
                    break;
                case R.id.prnmnu_dell:
                    opt.target = PrinterBrand.Dell;
                    break;
                case R.id.prnmnu_kyocera:
                    opt.target = PrinterBrand.Kyocera;
                    break;
                case R.id.prnmnu_ipp:
                    opt.target = PrinterBrand.IPP;
                    break;


                // share targets:

                case R.id.shrmnu_gmail:
                    opt.source = ShareTarget.Gmail;
                    break;
                case R.id.shrmnu_evernote:
                    opt.source = ShareTarget.Evernote;
                    break;
                case R.id.share_box:
                    opt.source = ShareTarget.Box;
                    break;
                case R.id.share_onedrive:
                    opt.source = ShareTarget.OneDrive;
                    break;
                case R.id.share_gdrive:
                    opt.source = ShareTarget.GoogleDrive;
                    break;
                case R.id.share_dropbox:
                    opt.source = ShareTarget.Dropbox;
                    break;
                case R.id.shrmnu_savepdf:
                    opt.source = ShareTarget.savePDFadd;
                    break;
                case R.id.share_to_gallery:
                    opt.source = ShareTarget.toAlbum;
                    break;
                case R.id.share_bt:
                    opt.source = ShareTarget.Bluetooth;
                    break;

                // The all entry only opens the full target list from the saved anchor. It returns
                // without exporting, and without an anchor it does nothing.
                case R.id.shrmnu_all:
                    if (popupAnchor != null) {
                        ShareMenuHelper.showShareTargets(popupAnchor, this);
                    }
                    return true;

                // Exporting happens only when an anchor exists and findSharePackage returns a
                // package. That package goes into opt.tag with the additional source. Otherwise it
                // returns true with no export.
                case R.id.shrmnu_other:

                    if (popupAnchor != null) {
                        String found = ShareMenuHelper.findSharePackage(popupAnchor, this);
                        if (found != null) {
                            opt.tag = found;
                            opt.source = ShareTarget.additional;

                            break;
                        }
                    }
                    return true;

                case R.id.shrmnu_prn:
                    if (popupAnchor != null) {
                        ShareMenuHelper.showPrinterMenu(popupAnchor, this);
                    }
                    return true;

                // Any other item is treated as a dynamically listed app. Its title and this
                // activity go to a reflective uff56 lookup whose String result becomes the tag for
                // an additional-target export.
                default:

                    String title = (String) item.getTitle();
                    String packageName;
                    try {
                        packageName = (String) ReflectionHelper.findClass("app.loader.uff56")
                                .getMethod("\u02cb", String.class, Activity.class)
                                .invoke(null, title, this);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    opt.tag = packageName;
                    opt.source = ShareTarget.additional;

            }

            ExportHelper.exportDocument(this, opt);
            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /*
     * initial viewport setup from the document and view sizes
     */
    public final void initViewport() throws Throwable {

        // The pixel buffer is allocated lazily at view width × height ints. The ratio action,
        // closeAndReset and importTempPhoto set it to null, and a view of another size (after a
        // rotation) does not fit it, so the next call allocates it at the current size. A 1080 ×
        // 1920 view needs 2,073,600 ints, about 8.3 MB.
        if (ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer) == null || ((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer)).length != u1f0.\u15ee() * u1f0.\u1d36()) {
            int viewWidth;
            try {
                viewWidth = (Integer) Class.forName("app.loader.u1f0").getMethod("\u15ee").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int viewHeight;
            try {
                viewHeight = (Integer) Class.forName("app.loader.u1f0").getMethod("\u1d36").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int[] pixels = new int[viewWidth * viewHeight];
            ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(u1f0.viewBuffer, pixels);
        }

        // compute scale:

        int[] docSize = new int[2];
        // The document's width and height come from the buffer as two ints. They are used as
        // floats for the fit computation.
        EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), docSize);

        float documentWidth = docSize[0];
        float documentHeight = docSize[1];

        float viewWidth;
        try {
            viewWidth = (Integer) Class.forName("app.loader.u1f0").getMethod("\u15ee").invoke(null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        int viewHeight;
        try {
            viewHeight = (Integer) Class.forName("app.loader.u1f0").getMethod("\u1d36").invoke(null);
        } catch (Throwable e) {
            throw e.getCause();
        }

        // computeFit takes the document and view dimensions. The result becomes fit, current and
        // target scale at once, and the pan returns to the centre, so any earlier zoom and pan are
        // discarded.
        fitScale = u1f0.computeFit(
                documentWidth,
                documentHeight,
                viewWidth,
                viewHeight);

        currentScale = fitScale;
        targetScale = fitScale;

        panOffset.x = 0.5f;
        panOffset.y = 0.5f;

        // Recording the fit as both the last rendered and base scale makes the next renderZoom
        // ease from fit and size its steps against this fit.
        lastRenderedScale = currentScale;
        baseScale = currentScale;
        // The cap is 6 × fit unless that exceeds 3.49. A fit of 0.5 gives a maxScale of 3.0, and a
        // fit of 0.7 gives 3.49. maxScale therefore never exceeds 6 × baseScale.
        if (3.49f > (4 * 1.5f * currentScale)) {
            maxScale = (4 * 1.5f * currentScale);
        } else {
            maxScale = 3.49f;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            // When playFeedback refuses, the selection is still reported as handled, so neither
            // the action nor the superclass runs.
            if (!u1f0.playFeedback(
                    SoundManager.SoundEffect.buttonBeep,
                    HapticFeedback.HapticLevel.light,
                    getApplicationContext(),
                    false)) {
                return true;
            }

            switch (item.getItemId()) {
                case R.id.action_save: {

                    // Save runs a u50d task built with this activity and false, with a one-element
                    // Void array as its argument list. runHomography builds the same class with
                    // true.
                    Object cropTask;
                    try {
                        cropTask = ReflectionHelper.findClass("app.loader.u50d")
                                .getDeclaredConstructor(MainActivity.class, boolean.class)
                                .newInstance(this, false);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    Void[] params = new Void[1];
                    try {
                        ReflectionHelper.findClass("app.loader.u50d").getMethod("execute", Object[].class)
                                .invoke(cropTask, new Object[]{params});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    break;
                }

                case R.id.action_interp:
                case R.id.action_def:
                case R.id.action_circ:
                case R.id.action_swirling:
                case R.id.action_wave:
                case R.id.action_scew:
                case R.id.action_incr:
                case R.id.action_string:
                case R.id.action_ajust: {

                    // The filter choice is stored twice, through the reflective setter and in
                    // u1f0.filterIndex, before the recolor task runs.
                    int selected = item.getItemId();
                    // Each filter item maps to a value through lookupValue.
                    // SettingsStore.saveFilter persists it after both stores, and then a u5d0 task
                    // built with this activity runs with no arguments.
                    int filter = u1f0.lookupValue(selected);

                    try {
                        Class.forName("app.loader.u1f0").getMethod("\u02bc", int.class).invoke(null, filter);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    u1f0.filterIndex = u1f0.lookupValue(selected);

                    SettingsStore.saveFilter(this);

                    Object recolorTask;
                    try {
                        recolorTask = ReflectionHelper.findClass("app.loader.u5d0")
                                .getDeclaredConstructor(MainActivity.class)
                                .newInstance(this);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    Void[] params = new Void[0];
                    try {
                        ReflectionHelper.findClass("app.loader.u5d0").getMethod("execute", Object[].class)
                                .invoke(recolorTask, new Object[]{params});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    break;
                }

                case R.id.action_pnl: {

                    // The adjust dialog is given the image view directly before it is shown.
                    ImageAdjustDialog dialog = new ImageAdjustDialog();
                    dialog.canvasView = (ScaledBitmapView) findViewById(R.id.image_view);
                    dialog.show(getFragmentManager(), "");
                    break;
                }

                case R.id.action_ratio: {

                    // Clearing the pixel array makes the next draw allocate one at the current
                    // view size. ratioPending stops runHomography from running while the ratio
                    // screen is open.
                    ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(u1f0.viewBuffer, null);
                    ratioPending = true;

                    Intent ratioIntent = new Intent(this, RatioActivity.class);
                    startActivityForResult(ratioIntent, 8);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                }
            }

            return (super.onOptionsItemSelected(item));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // On every result, this resets transitions, imports a pending temporary photo and
            // refits the viewport. Zoom and pan therefore always return to fit and centre after a
            // child activity.
            fadeAnim = false;
            slideAnim = false;
            ratioPending = false;
            zoomAnim = false;

            // restartPending, set by closeAndReset, makes the temporary photo import before the
            // viewport is refit, and is then cleared.
            if (u1f0.restartPending) {
                importTempPhoto();
                u1f0.restartPending = false;
            }

            // initViewport runs before any branch redraws. It also reallocates the pixel array if
            // the ratio action or an import cleared it.
            initViewport();

            switch (requestCode) {

                case 2: {

                    // On cancel, this restores the adjust filter, copies the document bounds into
                    // viewBuffer and the sizes into photoSize, then stores the reflectively
                    // read filter in the buffer.
                    if (resultCode == Activity.RESULT_CANCELED) {

                        int filter = u1f0.lookupValue(R.id.action_ajust);
                        try {
                            Class.forName("app.loader.u1f0").getMethod("\u02bc", int.class).invoke(null, filter);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }

                        int[] size = new int[2];

                        EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), size);

                        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").setInt(u1f0.viewBuffer, size[0]);
                        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").setInt(u1f0.viewBuffer, size[1]);

                        EncryptedFileExtractor.fillPhotoSize(u1f0.getBuffer(), size);

                        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").setInt(u1f0.photoSize, size[0]);
                        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").setInt(u1f0.photoSize, size[1]);

                        int filterIndex;
                        try {
                            filterIndex = (Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5").invoke(null);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        EncryptedFileExtractor.setFilter(filterIndex, u1f0.getBuffer());
                    }

                    // Touch and animation state is cleared so a gesture cut off by the child
                    // activity does not carry over into the next events.
                    pointerCount = 0;
                    touchActive = false;
                    scaling = false;
                    animating = false;
                    moved = false;

                    // Any result but OK only redraws at the refit state. The menu and choice
                    // dialog stay unchanged.
                    if (resultCode != Activity.RESULT_OK) {
                        redrawBitmap(currentScale, panOffset);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }

                    // On OK the save item is hidden and a one-item ChoiceDialog offers PDF
                    // creation with false as the last argument. The menu is rebuilt.
                    hideSaveItem = true;
                    String[] items = (String[]) Array.newInstance(
                            Class.forName(decodeString(encodedBytes[22], (byte) -encodedBytes[32], encodedBytes[25])),
                            1);
                    items[0] = getResources().getString(R.string.create_pdf);
                    new ChoiceDialog(this, null, items, false);

                    invalidateOptionsMenu();

                    Context ctx;
                    try {
                        ctx = (Context) MainActivity.class
                                .getMethod(decodeString(encodedBytes[17], (short) 40, (byte) -encodedBytes[29]))
                                .invoke(this);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // The Handler is built reflectively from class names decodeString produces,
                    // with the main looper as its one constructor argument. Posting to it runs the
                    // title lookup after this result handling returns.
                    Looper mainLooper = ctx.getMainLooper();
                    Handler handler;
                    try {
                        handler = (Handler) Class.forName(decodeString((byte) -encodedBytes[55], (byte) (seqIndex >>> 1), encodedBytes[66]))
                                .getDeclaredConstructor(Class.forName(decodeString((byte) -encodedBytes[55], (byte) (encodedBytes[12] + 1),
                                        encodedBytes[2])))
                                .newInstance(mainLooper);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    final MainActivity activity = this;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The current filter index maps to a menu id. That item's title,
                                // the activity and the id go to a reflective u1f0 method whose
                                // first two parameter types decodeResultType names.
                                int filterIndex;
                                try {
                                    filterIndex = (Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5").invoke(null);
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                int resId = u1f0.mapMenuId(filterIndex);
                                CharSequence itemText = activity.optionsMenu.findItem(resId).getTitle();

                                try {
                                    Class.forName("app.loader.u1f0")
                                            .getMethod("\u02ca",
                                                    Class.forName(decodeResultType(resultTypeBytes[15], resultTypeBytes[22], resultTypeBytes[15]).intern()),
                                                    Class.forName(decodeResultType(resultTypeBytes[22], resultTypeBytes[15], resultTypeBytes[22]).intern()),
                                                    int.class)
                                            .invoke(null, activity, itemText, resId);
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                            } catch (Throwable t) {
                                throw sneakyThrow(t);
                            }
                        }
                    });

                    redrawBitmap(currentScale, panOffset);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                case 8: { // ratios

                    // Cancel restores the document bounds into viewBuffer and the photo size into
                    // photoSize, then reapplies the stored filter. Unlike request 2, the adjust
                    // filter is not reselected first.
                    if (resultCode == Activity.RESULT_CANCELED) {

                        int[] size = new int[2];

                        EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), size);

                        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").setInt(u1f0.viewBuffer, size[0]);
                        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").setInt(u1f0.viewBuffer, size[1]);

                        EncryptedFileExtractor.fillPhotoSize(u1f0.getBuffer(), size);

                        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").setInt(u1f0.photoSize, size[0]);
                        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").setInt(u1f0.photoSize, size[1]);

                        int filterIndex;
                        try {
                            filterIndex = (Integer) Class.forName("app.loader.u1f0").getMethod("\u05d5").invoke(null);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        EncryptedFileExtractor.setFilter(filterIndex, u1f0.getBuffer());
                    }

                    // ratioPending is set again after the common reset, so runHomography stays
                    // blocked until a later result clears it.
                    ratioPending = true;
                    pointerCount = 0;
                    touchActive = false;
                    scaling = false;
                    animating = false;
                    moved = false;

                    if (resultCode != Activity.RESULT_OK) {

                        redrawBitmap(currentScale, panOffset);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }

                    // Only an OK result hides the ratio item, through the menu rebuild.
                    hideRatioItem = true;
                    invalidateOptionsMenu();

                    redrawBitmap(currentScale, panOffset);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                case 9: // help

                    redrawBitmap(currentScale, panOffset);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;

                // Any other request code, including 10 from the PDF creator, only redraws after
                // the common refit.
                default:

                    redrawBitmap(currentScale, panOffset);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Back does nothing while the reflective flag read into mainActive is false. Otherwise it goes
     * through the overridden finish.
     */
    @Override
    public void onBackPressed() {
        try {

            boolean mainActive;
            try {
                mainActive = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u0e40").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (!mainActive) {
                return;
            }

            finish();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Overrides finish so every close path checks the reflective flag first. If it is false, a
     * ConfirmDialogFragment is shown, the flag is set to true, and the activity stays open.
     * Otherwise closeAndReset ends it.
     */
    @Override
    public void finish() {
        try {

            boolean saved;
            try {
                saved = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u13a5").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }

            if (!saved) {

                ConfirmDialogFragment fragment = new ConfirmDialogFragment();
                fragment.show(getFragmentManager(), "");

                try {
                    Class.forName("app.loader.u1f0").getMethod("\u02c8", boolean.class).invoke(null, true);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                return;

            }

            closeAndReset();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Clears the document state, releases the pixel array, marks the import as gone and asks for a
     * temp-photo import on the next result handling. It calls super.finish to skip the overridden
     * save check, then resets u1f0 and selects the slide transition.
     */
    private void closeAndReset() throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException, ClassNotFoundException {

        u1f0.clearAll();

        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(u1f0.viewBuffer, null);

        u1f0.importedImage = false;
        u1f0.restartPending = true;
        pageAdded = false;
        super.finish();

        u1f0.resetState();

        slideAnim = true;
    }

    /**
     * Takes the confirm dialog, if any, and two choices. save writes the current document to a
     * temporary JPEG, and stay false then closes the activity.
     */
    public final void onResult(ConfirmDialogFragment dialog, boolean save, boolean stay) {
        try {

            if (dialog != null) {
                dialog.dismiss();
            }

            if (save) {

                // The export uses JPEG format, quality 0 and upright orientation. Its size array
                // is filled by fillDocumentSize with 20 as the first argument instead of the
                // buffer.
                ImageOptions opt = new ImageOptions();
                opt.quality = 0;
                opt.format = ExportFormat.jpg;
                opt.rotation = Direction.up;

                EncryptedFileExtractor.fillDocumentSize(20, opt.size);

                // The file name follows the temp_yyyyMMdd_HHmmss.jpg pattern in u1f0.tempDir, in
                // the device's default time zone. Saves in the same second share a name.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                final String now = df.format(new Date());
                String fname = u1f0.tempDir + "temp_" + now + ".jpg";

                File doc = new File(fname);
                try {
                    // A reflective uff56 method receives this activity, the file, the options and
                    // two false flags.
                    ReflectionHelper.findClass("app.loader.uff56")
                            .getMethod("\u02ca", Activity.class, File.class, ImageOptions.class, boolean.class, boolean.class)
                            .invoke(null, this, doc, opt, false, false);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }

            // closeAndReset runs only when stay is false.
            if (!stay) {
                closeAndReset();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Starts an asynchronous zoom to the given scale and pan unless a draw is pending or an
     * animation is running. Those early returns make repeated calls from onRestart and onResume
     * harmless.
     */
    private void animateZoom(final float targetScale, final ViewPoint offset) {
        try {

            if (((ScaledBitmapView) findViewById(R.id.image_view)).hasPendingDraw) {
                return;
            }

            if (animating) {
                return;
            }

            animating = true;

            // A u5196 task runs with the scale and both pan coordinates. lastRenderedScale jumps
            // to the target at once, before the task has drawn anything, and animating stays true
            // until redrawBitmap or a state reset clears it.
            Float[] params = new Float[]{targetScale, offset.x, offset.y};
            Object zoomTask;
            try {
                zoomTask = ReflectionHelper.findClass("app.loader.u5196").getDeclaredConstructor(MainActivity.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                ReflectionHelper.findClass("app.loader.u5196").getMethod("execute", Object[].class)
                        .invoke(zoomTask, new Object[]{params});
            } catch (Throwable e) {
                throw e.getCause();
            }

            lastRenderedScale = targetScale;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * renders eased intermediate frames from the last rendered scale to the given one
     */
    public final boolean renderZoom(float scale, ViewPoint center) {
        // Draws a series of eased frames and then an exact final frame. It returns true whenever
        // it does not throw.
        try {

            // The frame count grows with the zoom ratio and shrinks with the room between fit and
            // max. With base 0.5 and max 3.0, progress is 6. A 0.5 to 3.0 zoom gives div 6 and
            // factor 72, so steps is 13 and frames 1 to 12 are drawn before the last.
            float progress = (maxScale / baseScale);
            float div = scale > lastRenderedScale ?
                    (scale / lastRenderedScale) :
                    (lastRenderedScale / scale);
            final float factor = 12 * div;

            // After initViewport, progress is at most 6 and factor at least 12, so steps is at
            // least 3. The loop then runs at least twice and fills layout before the final draw.
            int steps = (((int) (factor / progress)) + 1);

            int[] layout = new int[2];

            // The pixel array is allocated here only when it is missing. Unlike initViewport, this
            // does not check its size.
            if (ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer) == null) {
                int viewWidth;
                try {
                    viewWidth = (Integer) Class.forName("app.loader.u1f0").getMethod("\u15ee").invoke(null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                int viewHeight;
                try {
                    viewHeight = (Integer) Class.forName("app.loader.u1f0").getMethod("\u1d36").invoke(null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                int[] pixels = new int[viewWidth * viewHeight];
                ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(u1f0.viewBuffer, pixels);
            }

            ScaledBitmapView imgView = (ScaledBitmapView) findViewById(R.id.image_view);
            // render frames
            for (int next = 1; next < steps; next++) {

                float k;

                // k falls from near 1 toward 0 over the quarter wave. Zooming out uses the cosine,
                // which starts slowly. Zooming in uses one minus the sine, which starts fast.
                if (scale < lastRenderedScale) {
                    k = (float) Math.cos((float) next / (steps * 2) * (float) Math.PI);

                } else {
                    k = (float) (1.0 - Math.sin((float) next / (steps * 2) * (float) Math.PI));
                }

                // Blends from the old scale to the new one. With 13 steps, frame 6 of a 0.5 to 3.0
                // zoom in has k ≈ 1 − sin(6π/26) ≈ 0.337, giving about 2.16.
                float scval = k * lastRenderedScale + (1 - k) * scale;
                // Each frame clamps the requested centre for its own scale, so the visible pan can
                // shift as the scale changes.
                ViewPoint step = ViewPoint.clampPan(center, scval);

                int viewWidth;
                try {
                    viewWidth = (Integer) Class.forName("app.loader.u1f0").getMethod("\u15ee").invoke(null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                layout[0] = viewWidth;
                int viewHeight;
                try {
                    viewHeight = (Integer) Class.forName("app.loader.u1f0").getMethod("\u1d36").invoke(null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                layout[1] = viewHeight;
                EncryptedFileExtractor.drawRegion(
                        (int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer),
                        layout,
                        scval,
                        step.x,
                        step.y,
                        u1f0.getBuffer());

                imgView.drawScaled(
                        (int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer),
                        layout[0],
                        layout[1]);

            }

            // The final frame uses the exact target scale and its clamped pan, so the animation
            // ends where a direct redraw would.
            ViewPoint dp = ViewPoint.clampPan(center, scale);

            EncryptedFileExtractor.drawRegion(
                    (int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer),
                    layout,
                    scale,
                    dp.x,
                    dp.y,
                    u1f0.getBuffer());

            imgView.drawScaled(
                    (int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer),
                    layout[0],
                    layout[1]);

            lastRenderedScale = scale;

            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /*
     * update image view with the current scale and offset
     */
    final void redrawBitmap(final float scale, final ViewPoint offset) throws Throwable {

        // Draws one frame at the given scale and pan, or nothing while the view still has a draw
        // pending. In that case animating is left unchanged.
        ScaledBitmapView imgView = (ScaledBitmapView) findViewById(R.id.image_view);
        if (imgView.hasPendingDraw) {
            return;
        }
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

        int[] size = new int[2];
        size[0] = width;
        size[1] = height;

        // A missing pixel array is allocated at the current view size before drawing. An existing
        // one is reused as is.
        if (ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer) == null) {
            int viewWidth;
            try {
                viewWidth = (Integer) Class.forName("app.loader.u1f0").getMethod("\u15ee").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int viewHeight;
            try {
                viewHeight = (Integer) Class.forName("app.loader.u1f0").getMethod("\u1d36").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int[] pixels = new int[viewWidth * viewHeight];
            ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(u1f0.viewBuffer, pixels);
        }
        EncryptedFileExtractor.drawRegion(
                (int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer),
                size,
                scale,
                offset.x,
                offset.y,
                u1f0.getBuffer());

        imgView.drawScaled(
                (int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(u1f0.viewBuffer),
                size[0],
                size[1]);

        // Recording the drawn scale and clearing animating here lets the next animation ease from
        // this frame and lets taps and pinch renders resume.
        lastRenderedScale = scale;
        animating = false;
    }

    public final void updateShareCounter() {
        try {

            // Both views belong to the custom action bar set in onStart, so this must not run
            // before it.
            ImageButton addPdfButton = (ImageButton) findViewById(R.id.addPDFButton);
            TextView badge = (TextView) findViewById(R.id.share_count);

            int shareCount = 0;

            // When pageAdded is true, the button shows the pressed icon and a white badge.
            // Otherwise it shows the up icon with an opaque light-grey badge. The badge shows the
            // size of documentPaths, or 0 when documentPaths is null.
            if (!pageAdded) {

                Context ctx;
                try {
                    ctx = (Context) MainActivity.class
                            .getMethod(decodeString(encodedBytes[17], (short) 40, (byte) -encodedBytes[29]))
                            .invoke(this);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                addPdfButton.setImageDrawable(u1f0.loadDrawable(ctx, R.drawable.export_button_up));
                badge.setTextColor(0xffc0c0c0);

            } else {

                Context ctx;
                try {
                    ctx = (Context) MainActivity.class
                            .getMethod(decodeString(encodedBytes[17], (short) 40, (byte) -encodedBytes[29]))
                            .invoke(this);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                addPdfButton.setImageDrawable(u1f0.loadDrawable(ctx, R.drawable.export_button_dn));
                badge.setTextColor(Color.WHITE);
            }

            // The badge shows the size of documentPaths, or 0 when that list is null.
            if (u1f0.documentPaths != null) {
                shareCount = u1f0.documentPaths.size();
                badge.setText(String.valueOf(shareCount));
            } else {
                badge.setText(String.valueOf(0));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Loads the temporary photo by its path unless there is no temporary URI or the reflective
     * flag read into kept is true. On success it sets that flag to true. On failure it drops the
     * pixel array and closes through super.finish without the save prompt.
     */
    private void importTempPhoto() throws Throwable {

        if (u1f0.tempUri == null) {
            return;
        }

        boolean kept;
        try {
            kept = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u1d5b").invoke(null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        if (kept) {
            return;
        }

        try {
            Class.forName("app.loader.u1f0").getMethod("\u1427", boolean.class).invoke(null, false);
        } catch (Throwable e) {
            throw e.getCause();
        }

        // The flag is set to false before importing and to true only when importPath succeeds, so
        // a failed import leaves it false.
        if (u1f0.importPath(this, u1f0.tempUri.getPath())) {
            try {
                Class.forName("app.loader.u1f0").getMethod("\u1427", boolean.class).invoke(null, true);
            } catch (Throwable e) {
                throw e.getCause();
            }
            return;
        }

        ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(u1f0.viewBuffer, null);
        super.finish();
    }

    /*
     * shows a notice on the UI thread and starts the background correction task
     */
    public final void runHomography() {
        // Starts the automatic correction only when six conditions all allow it: two reflective
        // flags, no saved state, no pending ratio change, the auto flag on, and homography mode.
        try {

            boolean skip;
            try {
                skip = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u1d57").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (skip) {
                return;
            }

            if (u1f0.hasSavedState) {
                return;
            }

            if (ratioPending) {
                return;
            }

            boolean autoCrop;
            try {
                autoCrop = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u1d53").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (!autoCrop) {
                return;
            }

            try {
                skip = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u1d38").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (skip) {
                return;
            }

            if (u1f0.mode != app.loader.AppMode.homography) {
                return;
            }

            final MainActivity activity = this;
            // The notice runnable passes this activity and the adjust string to a reflective u1f0
            // method whose two parameter types decodeNoticeType names.
            Runnable showNotice = new Runnable() {

                @Override
                public void run() {
                    try {
                        String noticeText = activity.getResources().getString(R.string.adjust);
                        try {
                            Class<?> stateClass = Class.forName("app.loader.u1f0");
                            Class[] types = new Class[2];
                            byte first = (byte) -noticeTypeBytes[22];
                            byte second = noticeTypeBytes[15];
                            types[0] = Class.forName(decodeNoticeType(first, second, second).intern());
                            byte third = noticeTypeBytes[15];
                            byte fourth = (byte) -noticeTypeBytes[22];
                            types[1] = Class.forName(decodeNoticeType(third, fourth, fourth).intern());
                            stateClass.getMethod("\u02cb", types).invoke(null, activity, noticeText);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                }
            };

            try {
                // The runnable is handed to a one-argument method of this activity, found by a
                // name and parameter type that decodeString builds, before the reflective false
                // call and the start of the u50d task built with true.
                String methodName = decodeString(encodedBytes[54], encodedBytes[59], encodedBytes[4]);
                Class[] types = new Class[1];
                byte first = encodedBytes[22];
                types[0] = Class.forName(decodeString(first, (byte) (first | 0x52), encodedBytes[66]));
                MainActivity.class.getMethod(methodName, types).invoke(this, showNotice);
            } catch (Throwable e) {
                throw e.getCause();
            }

            try {
                Class.forName("app.loader.u1f0").getMethod("\u02bb", boolean.class).invoke(null, false);
            } catch (Throwable e) {
                throw e.getCause();
            }

            Object hgTask;
            try {
                hgTask = ReflectionHelper.findClass("app.loader.u50d")
                        .getDeclaredConstructor(MainActivity.class, boolean.class)
                        .newInstance(this, true);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Void[] params = new Void[1];
            try {
                ReflectionHelper.findClass("app.loader.u50d").getMethod("execute", Object[].class)
                        .invoke(hgTask, new Object[]{params});
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a byte per character. The first value is 114 − first, the length is 20 − length, and
     * reading starts at index 94 − offset. Each next value is the previous one minus the next
     * table byte minus 2. The String(byte[], int) constructor with high byte 0 maps each byte to a
     * char from 0 to 255 without a charset, and the result is interned.
     */
    private static String decodeString(int first, short offset, short length) {
        int index = 94 - offset;
        int pos = 0;
        byte[] data = encodedBytes;
        int value = 114 - first;
        int size = 20 - length;
        byte[] out = new byte[size];
        int last = size - 1;
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte b = data[index];
            index++;
            value = value - b - 2;
        }
    }

    /**
     * The first value is 104 − 4 × first, the length is 3 × length + 11, and reading starts at
     * index 2 × start + 4. Each next value adds the table byte and subtracts 3. The result is not
     * interned here, so the caller interns it.
     */
    private static String decodeExtraKey(int first, int length, int start) {
        byte[] data = extraKeyBytes;
        int value = 104 - first * 4;
        int pos = -1;
        int index = start * 2 + 4;
        int size = length * 3 + 11;
        byte[] out = new byte[size];
        int last = size - 1;
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte b = data[index];
            index++;
            value = b + value - 3;
        }
    }

    /**
     * The index is advanced before each read, so the first byte used is at 19 − 15 × start. The
     * first value is 106 − 9 × seed and the length is 20 − 4 × length. Each next value subtracts
     * the table byte and 2.
     */
    private static String decodeResultType(short start, short seed, short length) {
        int index = 18 - start * 15;
        byte[] data = resultTypeBytes;
        int value = 106 - seed * 9;
        int size = 20 - length * 4;
        int pos = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        while (true) {
            out[pos] = (byte) value;
            int current = pos;
            index++;
            pos++;
            if (current == last) {
                return new String(out, 0);
            }
            value = value - data[index] - 2;
        }
    }

    /**
     * The first value is 97 + 9 × seed and the length is 4 × length + 16. The first byte read is
     * at 19 − 15 × start. Each next value adds the table byte and subtracts 2.
     */
    private static String decodeNoticeType(short length, int seed, short start) {
        int value = seed * 9 + 97;
        byte[] data = noticeTypeBytes;
        int index = 18 - start * 15;
        int size = length * 4 + 16;
        int pos = 0;
        byte[] out = new byte[size];
        int last = size - 1;
        while (true) {
            out[pos] = (byte) value;
            int current = pos;
            index++;
            pos++;
            if (current == last) {
                return new String(out, 0);
            }
            value = data[index] + value - 2;
        }
    }

    // rethrows checked exceptions from reflective calls without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to a type variable is unchecked, so any Throwable, checked or not, is thrown
        // without a throws clause. The RuntimeException return type lets callers write throw
        // sneakyThrow(t), though it never returns.
        throw (T) thrown;
    }

}
