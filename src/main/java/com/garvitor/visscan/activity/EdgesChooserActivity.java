/*
 * Lets the user paint an edge mask over a photo fitted into a full-screen image view, then passes
 * the result on to HomographicActivity or back to the calling activity. Touches and menu actions
 * send normalized coordinates and a shared mask array to EncryptedFileExtractor. The mask is kept
 * in a field of u1f0.bitmapState that is reached through reflection, and each change is shown by
 * rebuilding a Bitmap from that array. refreshImage sizes the mask once the first layout pass has
 * given the view real dimensions. Results travel as intent extras that carry an activity's simple
 * name, and both finish and onBackPressed clear the mask so the next session starts empty.
 */
package com.garvitor.visscan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Array;

import com.garvitor.visscan.R;

import app.loader.AppMode;
import app.loader.u1f0;
import app.loader.ChoiceDialog;
import app.loader.CrashReporter;
import app.loader.EncryptedFileExtractor;
import app.loader.HapticFeedback;
import app.loader.HelpDialogFragment;
import app.loader.ReflectionHelper;
import app.loader.SettingsStore;
import app.loader.SoundManager;

/**
 * Each lifecycle and listener body catches Throwable and hands it to rethrow, so checked
 * exceptions from reflection leave the method as the exception that was thrown, without wrapping.
 */
public class EdgesChooserActivity extends Activity {
    private static int toggleSlot = 0;
    private static int toggleSeed = 1;
    /**
     * Byte table read by decodeString, which walks it from index 52 minus its first argument.
     * Several call sites also take their decodeString arguments from entries of this table.
     */
    private static final byte[] keyBytes = new byte[]{
92, -19, 95, -43, 1, 1, -9, -20, 16, 5, -9, -4, 15, -7, 1, -34, 17, 12, 0, -11, 6, 31, 12, -1, -13, 3, -15, 17, -13, 4, -3, -47, 32, 15, -13, 11, -15, 9, 3, -4, 13, -52, 29, 16, -16, -36, 42, -3, 4, -17, 17, -6, -11, 19, -23, -53, 60, -13, 11, -9, -59, 35, 31, -4, -11, 3, -9
};
    /**
     * Read only in onOptionsItemSelected, where it is masked with 0x3C before it serves as a
     * decodeString argument.
     */
    private static int maskValue = 243;


    /**
     * Stays false until the first global layout pass. refreshImage returns early while it is
     * false, because the view has no measured width or height to fit the mask to.
     */
    private boolean layoutReady = false;
    /**
     * Kept so that finish can unregister it. finish also sets it to null, which makes a layout
     * callback delivered afterwards return without touching the view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Static and public, so it outlives this instance. onCreate resets it to white only on a fresh
     * start, not when the system recreates the activity.
     */
    public static int brushColor = Color.WHITE;

    /**
     * Set when the help screen is launched and cleared in onActivityResult. onPause reads it to
     * choose slide transitions instead of fades.
     */
    private boolean returnAnimation = false;

    /**
     * openHomographic sends this name as the stacked-activity extra when its first flag is true.
     */
    private static final String TAG = EdgesChooserActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The reset and the reflective u1f0 call run only on a fresh start. A recreation after
            // a configuration change skips them.
            if (savedInstanceState == null) {
                EncryptedFileExtractor.init();
                // Method.invoke wraps any exception thrown by the target in an
                // InvocationTargetException, and getCause unwraps it so the original exception
                // propagates. finish makes the same call with false.
                try { Object[] args = {true}; Class.forName("app.loader.u1f0").getMethod("\u037a", new Class[]{Boolean.TYPE}).invoke(null, args); } catch (Throwable e) { throw e.getCause(); }
                layoutReady = false;
                brushColor = Color.WHITE;
            }

            // Replaces the process-wide default handler on every creation, so uncaught exceptions
            // on any thread go to CrashReporter.
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashReporter());

            // full screen
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Must run before any findViewById below, because those lookups search this layout.
            setContentView(R.layout.activity_edges_input);

            ImageView blackboardImageView = (ImageView) findViewById(R.id.blackboardImageView);

            final Activity activity = this;

            final ViewTreeObserver blackboardObserver = blackboardImageView.getViewTreeObserver();
            // Create layoutListener RIGHT HERE during onCreate
            if (blackboardObserver.isAlive()) {
                // Fires after layout, when the image view has its final size, so refreshImage can
                // scale the mask to fit it.
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // finish sets layoutListener to null, so a pass delivered after finishing
                        // exits here.
                        if (layoutListener == null) return;

                        layoutReady = true;
                        refreshImage();

                        // The observer is fetched again instead of reusing blackboardObserver,
                        // because an observer captured earlier can stop being alive. Removing the
                        // listener makes it run only once.
                        final ViewTreeObserver observer = activity.findViewById(R.id.blackboardImageView).getViewTreeObserver();
                        observer.removeGlobalOnLayoutListener(this);
                    }
                };
                blackboardObserver.addOnGlobalLayoutListener(layoutListener);
            }

            blackboardImageView.setOnTouchListener(new View.OnTouchListener() {
                // Press point in normalized image coordinates. Every move stroke is drawn relative
                // to this point, not to the previous move.
                float startX, startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        Object state = u1f0.bitmapState;
                        // The two ints read from the state are the mask's width and height, which
                        // refreshImage set.
                        int imageWidth = ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(state);
                        int imageHeight = ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").getInt(state);

                        float scaleX = (float) v.getWidth() / imageWidth;
                        float scaleY = (float) v.getHeight() / imageHeight;
                        // The smaller factor is the one at which the whole image fits inside the
                        // view. For example, a 1080x1920 view with a 1000x750 image gives 1.08 and
                        // 2.56, so 1.08 is used.
                        float scaleView = scaleX < scaleY ? scaleX : scaleY;

                        ImageView imageView = (ImageView) findViewById(R.id.blackboardImageView);

                        // Initialize mask if needed
                        if (ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state) == null) {
                            // Needed after the help button, finish or back has cleared the field.
                            // The new array is all zero, which ARGB_8888 shows as fully
                            // transparent pixels.
                            int[] mask = new int[imageWidth * imageHeight];
                            ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(state, mask);
                        }

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // When playFeedback returns false, the event is still consumed,
                                // but nothing is drawn and the bitmap is not rebuilt.
                                if (!u1f0.playFeedback(SoundManager.SoundEffect.lightOn, HapticFeedback.HapticLevel.light, getApplicationContext())) {
                                    return true;
                                }
                                // Maps the touch to a 0 to 1 range across the displayed image,
                                // measured from the view centre. In the example above, x = 540
                                // gives 0.5 and x = 0 gives (0 - 540) / 1080 + 0.5 = 0. A touch in
                                // the letterbox area gives values below 0 or above 1.
                                startX = ((event.getX() - v.getWidth() / 2f) / (imageWidth * scaleView)) + 0.5f;
                                // In the same example the displayed height is 750 * 1.08 = 810, so
                                // y = 555 gives (555 - 960) / 810 + 0.5 = 0, the top edge of the
                                // image.
                                startY = ((event.getY() - v.getHeight() / 2f) / (imageHeight * scaleView)) + 0.5f;
                                // A zero delta marks the press point itself in the mask.
                                EncryptedFileExtractor.drawStroke((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, startX, startY, 0, 0, brushColor);
                                break;

                            case MotionEvent.ACTION_MOVE:
                                float x = ((event.getX() - v.getWidth() / 2f) / (imageWidth * scaleView)) + 0.5f;
                                float y = ((event.getY() - v.getHeight() / 2f) / (imageHeight * scaleView)) + 0.5f;
                                // The deltas span from the press point to the current finger
                                // position, in the same normalized units.
                                float dx = x - startX;
                                float dy = y - startY;

                                // Moves skip the feedback check, so dragging produces no repeated
                                // sound or vibration.
                                EncryptedFileExtractor.drawStroke((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, startX, startY, dx, dy, brushColor);
                                break;

                            case MotionEvent.ACTION_UP:
                                if (!u1f0.playFeedback(SoundManager.SoundEffect.lightOn, HapticFeedback.HapticLevel.light, getApplicationContext())) {
                                    return true;
                                }

                                // Release finishes the stroke. performClick keeps click semantics,
                                // such as accessibility, for a view that has a touch listener.
                                EncryptedFileExtractor.finishStroke((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, brushColor);
                                v.performClick();
                                break;

                            case MotionEvent.ACTION_CANCEL:
                                if (!u1f0.playFeedback(SoundManager.SoundEffect.lightOn, HapticFeedback.HapticLevel.light, getApplicationContext())) {
                                    return true;
                                }

                                // A gesture taken over by the system is passed to cancelStroke,
                                // not finishStroke.
                                EncryptedFileExtractor.cancelStroke((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, brushColor);
                                break;

                            default:
                                // Other actions, such as secondary pointers, are consumed without
                                // redrawing.
                                return true;
                        }

                        // Convert the mask into a visible Bitmap for display
                        Bitmap maskedBitmap = Bitmap.createBitmap((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                        // createBitmap copies the array into a new Bitmap, so each handled event
                        // allocates a full-size image. The array must hold at least width * height
                        // ints.
                        imageView.setImageBitmap(maskedBitmap);

                        return true; // Event is handled, don't pass it further
                    } catch (Throwable t) {
                        throw rethrow(t);
                    }
                }
            });


            // While u1f0.splashShown is set, both the tutorial routing and the u1502 task are
            // skipped. openHomographic clears the flag.
            if (u1f0.splashShown) {
                return;
            }

            Intent intent = getIntent();
            // Reads the extra that names the activity which stacked this one. Every activity-name
            // extra in this class uses the same key.
            String stackedActivity = intent.getStringExtra(decodeString(keyBytes[21], (short) 38, keyBytes[18]).intern());
            boolean showTutorialChoice = true;
            if (stackedActivity != null) {
                toggleSlot = (toggleSeed + 103) % 128;
                // Coming back from HomographicActivity skips the tutorial choice when the simple
                // tutorial was already seen or u1f0.consumed is false. In that case it reopens
                // HomographicActivity and passes on the "OK" extra.
                if (stackedActivity.compareTo(HomographicActivity.class.getSimpleName()) == 0) {
                    String thisFilename = getResources().getString(R.string.tutorial_simple);
                    SharedPreferences prefs = SettingsStore.getPreferences(this);
                    boolean tutorialSeen = prefs.getBoolean("a" + thisFilename, false);
                    // An unseen tutorial is offered only while the flag is set
                    if (tutorialSeen || !u1f0.consumed) {
                        boolean confirmImage = intent.getBooleanExtra("OK", false);
                        openHomographic(false, confirmImage);
                        showTutorialChoice = false;
                    }
                }
            }
            if (showTutorialChoice) {
                // Builds a two-element array with Array.newInstance from a class loaded by name.
                // The cast requires that the result is a String array.
                String[] tutorialFiles = (String[]) Array.newInstance(Class.forName(decodeString(keyBytes[18], keyBytes[18], keyBytes[25]).intern()), 2);
                tutorialFiles[0] = getResources().getString(R.string.tutorial_simple);
                tutorialFiles[1] = getResources().getString(R.string.tutorial_advanced);
                // The dialog is created only for its effect, and no reference to it is kept.
                new ChoiceDialog(this, null, tutorialFiles, false);
            }

            Object task;
            try {
                // Creates u1502 with this activity as its constructor argument. Both reflective
                // steps unwrap the cause of the failure in the same way as above.
                task = ReflectionHelper.findClass("app.loader.u1502").getDeclaredConstructor(Activity.class).newInstance(new Object[]{this});
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                // The empty Void array is wrapped in an Object[], so invoke passes it as the
                // single array argument of execute instead of spreading it into zero arguments.
                ReflectionHelper.findClass("app.loader.u1502").getMethod("execute", Object[].class).invoke(task, new Object[]{new Void[0]});
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();

            Context context;
            try {
                // Looks up a public no-argument method of this class by a decoded name and casts
                // its result to Context, which is then used to load the background drawable.
                context = (Context) EdgesChooserActivity.class.getMethod(decodeString(keyBytes[40], keyBytes[25], keyBytes[9]).intern(), new Class[]{}).invoke(this, new Object[]{});
            } catch (Throwable e) {
                throw e.getCause();
            }

            RelativeLayout currentLayout = (RelativeLayout) findViewById(R.id.relative_layout_edges_ui);
            // The background is set here and dropped in onStop, so the drawable is held only while
            // the activity is visible.
            Drawable imgBg = u1f0.loadDrawable(context, R.drawable.chess);
            currentLayout.setBackgroundDrawable(imgBg);

            // When a finish was requested elsewhere, the activity sets the mode back to main and
            // closes before it builds the action bar.
            if (u1f0.finishRequested) {
                toggleSlot = (toggleSeed + 53) % 128;
                u1f0.currentMode = AppMode.main;
                finish();
                return;
            }

            // getActionBar returns null for themes without an action bar, and then no help button
            // is wired.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(R.layout.actionbar_edges_ui);

                // The button lives in the custom view set just above, so it can only be found
                // after setCustomView.
                ImageButton helpButton = (ImageButton) findViewById(R.id.edgeshelpbutton);
                // Platform click sounds are turned off because playFeedback supplies the feedback
                // for this button.
                helpButton.setSoundEffectsEnabled(false);
                final Activity activity = this;
                helpButton.setOnClickListener(new View.OnClickListener() {
                    private static final byte[] helpKey = new byte[]{
45, 24, 105, -106, 0, 10, 7, -39, 38, 6, -4, -13, 0, -3
};
                    // Builds a string byte by byte. The first byte is H_offset * 4 + 104, each
                    // following byte adds helpKey[H_j] - 3 with H_j starting at 4 - H_b * 3, and
                    // the length is 11 - H_c * 4. The high-byte String constructor turns each byte
                    // into a char from 0 to 255.
                    private static String decodeHelpKey(int H_offset, int H_b, byte H_c) {
                        int H_value = H_offset * 4 + 104;
                        int H_j = 4 - (H_b * 3), H_k = -1;
                        byte[] H_buf = new byte[11 - (H_c * 4)];
                        int H_bufLen = H_buf.length - 1;
                        for (; ; ) {
                            H_buf[++H_k] = (byte) H_value;
                            if (H_k == H_bufLen) return new String(H_buf, 0);
                            H_value = H_value + helpKey[H_j] - 3;
                            H_j++;
                        }
                    }
                    @Override
                    public void onClick(View v) {
                        try {
                            // A false result from playFeedback skips opening the help screen.
                            if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, activity.getApplicationContext(), false)) {
                                return;
                            }
                            Intent intent = new Intent(activity, Help_Activity.class);
                            String helpFilename = getResources().getString(R.string.help_edges);
                            u1f0.currentMode = AppMode.edges;
                            Object state = u1f0.bitmapState;
                            // Clears the mask before leaving, so a blank mask is allocated the
                            // next time it is needed after returning.
                            ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(state, null);
                            byte keyIndex = helpKey[4];
                            // The same byte is used for all three decodeHelpKey arguments, and the
                            // resulting key carries the help file name.
                            intent.putExtra(decodeHelpKey(keyIndex, keyIndex, keyIndex).intern(), helpFilename);
                            returnAnimation = true;
                            // Request code 9 has no case in onActivityResult, which for it only
                            // resets returnAnimation and makes the reflective u1f0 call.
                            activity.startActivityForResult(intent, 9);
                        } catch (Throwable t) {
                            throw rethrow(t);
                        }
                    }
                });
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The slide pair is used after the help screen, and fades are used otherwise.
        if (returnAnimation)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        else
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same check as in onStart, repeated here to catch a request made while the activity
        // was paused.
        if (u1f0.finishRequested) {
            u1f0.currentMode = AppMode.main;
            finish();
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        RelativeLayout currentLayout = ((RelativeLayout)
                findViewById(R.id.relative_layout_edges_ui));
        // Pairs with onStart, which sets the drawable again when the activity becomes visible.
        currentLayout.setBackgroundDrawable(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_start_drawing, menu);

        final MenuItem segments = menu.findItem(R.id.action_segments);
        final MenuItem initial = menu.findItem(R.id.action_neutral);
        final MenuItem fix = menu.findItem(R.id.action_fix);
        final MenuItem okay = menu.findItem(R.id.action_ok);

        // The handler is bound to the main thread, so the attachments run on the UI thread 100 ms
        // after inflation, once this method has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            private EdgesChooserActivity context = EdgesChooserActivity.this;

            @Override
            public void run() {

                // Long-pressing an item opens the edges help at the anchor that matches that item.
                HelpDialogFragment.attachLongClickToMenuItem(
                        context,
                        segments,
                        HelpDialogFragment.newHelpLauncher(
                                context,
                                context.getResources().getString(R.string.help_edges) + "#SEGMENTS"
                        )
                );

                HelpDialogFragment.attachLongClickToMenuItem(
                        context,
                        initial,
                        HelpDialogFragment.newHelpLauncher(
                                context,
                                context.getResources().getString(R.string.help_edges) + "#INITIAL"
                        )
                );

                HelpDialogFragment.attachLongClickToMenuItem(
                        context,
                        fix,
                        HelpDialogFragment.newHelpLauncher(
                                context,
                                context.getResources().getString(R.string.help_edges) + "#FIX"
                        )
                );

                HelpDialogFragment.attachLongClickToMenuItem(
                        context,
                        okay,
                        HelpDialogFragment.newHelpLauncher(
                                context,
                                context.getResources().getString(R.string.help_edges) + "#OK"
                        )
                );
            }
        }, 100);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // handle item selection
            if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light, getApplicationContext())) {
                toggleSlot = (toggleSeed + 119) % 128;
                return true;
            }

            ImageView imageView = (ImageView) findViewById(R.id.blackboardImageView);
            Object state = u1f0.bitmapState;
            int imageWidth = ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(state);
            int imageHeight = ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").getInt(state);

            // The same lazy allocation as in the touch handler, so every case below gets a
            // non-null mask.
            if (ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state) == null) {
                toggleSlot = (toggleSeed + 77) % 128;
                int[] mask = new int[imageWidth * imageHeight];
                ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(state, mask);
            }

            switch (item.getItemId()) {
                default:
                    break;
                case R.id.action_segments:
                    // RESULT_CANCELED acts as a routing signal: the receiver reads the named
                    // activity from the extras, as this class's own onActivityResult does for
                    // request 2.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(decodeString(keyBytes[21], (short) 38, keyBytes[18]).intern(), SegmentChooserActivity.class.getSimpleName());
                    String resultKey = decodeString((byte) (maskValue & 0x3C), keyBytes[29], keyBytes[4]).intern();
                    String resultValue;
                    try {
                        resultValue = (String) Class.forName("app.loader.u1f0").getMethod("\uff9e", new Class[]{}).invoke(null, new Object[]{});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    resultIntent.putExtra(resultKey, resultValue);
                    u1f0.currentMode = AppMode.segmentation;
                    setResult(Activity.RESULT_CANCELED, resultIntent);
                    finish();
                    toggleSlot = (toggleSeed + 55) % 128;
                    break;
                case R.id.action_neutral:
                    // Refills the region with the same fillRegion call that refreshImage makes,
                    // then shows the result.
                    EncryptedFileExtractor.fillRegion((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, brushColor, false);
                    imageView.setImageBitmap(Bitmap.createBitmap((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, Bitmap.Config.ARGB_8888));
                    break;
                case R.id.action_fix:
                    // Applies straightenCorners to the mask in place, then rebuilds the displayed
                    // bitmap.
                    EncryptedFileExtractor.straightenCorners((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, brushColor);
                    imageView.setImageBitmap(Bitmap.createBitmap((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, Bitmap.Config.ARGB_8888));
                    toggleSeed = (toggleSlot + 121) % 128;
                    break;

                case R.id.action_ok:
                    // Closes any open stroke before handing off, then opens HomographicActivity
                    // with both flags set.
                    EncryptedFileExtractor.finishStroke((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), imageWidth, imageHeight, brushColor);
                    openHomographic(true, true);
                    toggleSlot = (toggleSeed + 47) % 128;
                    break;

            }
            // Every item, including ids the switch does not know, is reported as handled.
            return true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Starts HomographicActivity for request code 2 and tells it which activity name to report
     * back.
     */
    private void openHomographic(boolean promptSegmentation, boolean resetOkFlag) {
        Intent resultIntent = new Intent(this, HomographicActivity.class);
        // True sends this class's TAG. False sends SegmentChooserActivity's name, which is the
        // choice made on the return path from onCreate.
        if (promptSegmentation) {
            toggleSlot = (toggleSeed + 13) % 128;
            resultIntent.putExtra(decodeString(keyBytes[21], (short) 38, keyBytes[18]).intern(), TAG);
        } else {
            resultIntent.putExtra(decodeString(keyBytes[21], (short) 38, keyBytes[18]).intern(), SegmentChooserActivity.class.getSimpleName());
            toggleSlot = (toggleSeed + 123) % 128;
        }
        // When set, "OK" is added as true. Otherwise the extra is absent, and a reader that
        // defaults to false sees false.
        if (resetOkFlag) {
            toggleSeed = (toggleSlot + 85) % 128;
            resultIntent.putExtra("OK", true);
        }
        // Clearing splashShown lets a later onCreate reach the tutorial routing.
        u1f0.splashShown = false;
        u1f0.currentMode = AppMode.main;

        // onActivityResult routes on request code 2 when this child returns.
        startActivityForResult(resultIntent, 2);
    }

    /**
     * Sizes the mask to the view. The state dimensions become the original dimensions times
     * u1f0.computeFit, truncated to int. If computeFit returns 0.5 for a 2000x1500 original, the
     * state becomes 1000x750 and a new mask holds 750000 ints.
     */
    protected final void refreshImage() {
        try {
            // Called from the layout listener and from onActivityResult. Before the first layout
            // it does nothing.
            if (!layoutReady) return;

            ImageView blackboardImageView = (ImageView) findViewById(R.id.blackboardImageView);

            Object state = u1f0.bitmapState;
            Object origSize = u1f0.photoSize;

            float origWidth = ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(origSize);
            float scale = u1f0.computeFit(origWidth, ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").getInt(origSize), blackboardImageView.getWidth(), blackboardImageView.getHeight());
            // The cast truncates, so a fractional product loses its remainder.
            ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").setInt(state, (int) (ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(origSize) * scale));
            ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").setInt(state, (int) (ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").getInt(origSize) * scale));

            // An existing mask is reused while its length still matches width * height; a view of
            // another size (after a rotation) gets a new one.
            if (ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state) == null || ((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state)).length != ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(state) * ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").getInt(state)) {
                int[] mask = new int[ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(state) * ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").getInt(state)];
                ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(state, mask);
            }

            boolean filled;
            // A false return from this reflective call selects the fill branch. That branch then
            // passes true to another u1f0 method, and finish passes false to the same method.
            try {filled = (Boolean) Class.forName("app.loader.u1f0").getMethod("\u01c3", new Class[]{}).invoke(null, new Object[]{});} catch (Throwable e) { throw e.getCause(); }
            if (!filled) {
                EncryptedFileExtractor.fillRegion((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(state), ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").getInt(state), brushColor, false);
                try { Object[] args = {true}; Class.forName("app.loader.u1f0").getMethod("\u02bd", new Class[]{Boolean.TYPE}).invoke(null, args); } catch (Throwable e) { throw e.getCause(); }
            } else {
                // Otherwise the existing mask is kept and only finishStroke runs over it.
                EncryptedFileExtractor.finishStroke((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(state), ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").getInt(state), brushColor);
            }

            // Convert the mask into a visible Bitmap for display
            Bitmap maskedBitmap = Bitmap.createBitmap((int[]) ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").get(state), ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ca").getInt(state), ReflectionHelper.findClass("app.loader.u3a5").getField("\u02cb").getInt(state), Bitmap.Config.ARGB_8888);

            blackboardImageView.setImageBitmap(maskedBitmap);
            return;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        try {
            // After returning from any child activity, the next pause uses fades.
            returnAnimation = false;
            toggleSlot = (toggleSeed + 7) % 128;
            // Method.invoke wraps any exception thrown by the target, and getCause unwraps it as
            // in onCreate.
            try { Object[] args = {false}; Class.forName("app.loader.u1f0").getMethod("\u1fbe", new Class[]{Boolean.TYPE}).invoke(null, args); } catch (Throwable e) { throw e.getCause(); }

            // A non-OK result from request 2 is routed by the activity name the child put in its
            // extras.
            if (resultCode != RESULT_OK) {
                switch (requestCode) {
                    default:
                        break;
                    case 2:
                        if (data != null) {
                            String stackedActivity = data.getStringExtra(decodeString(keyBytes[21], (short) 38, keyBytes[18]).intern());
                            if (stackedActivity != null) {
                                toggleSeed = (toggleSlot + 65) % 128;
                                // When the name is SegmentChooserActivity or MainActivity, this
                                // screen passes that name and a u1f0 value on to its own caller
                                // and finishes, so the stack unwinds one more level.
                                if (stackedActivity.compareTo(SegmentChooserActivity.class.getSimpleName()) == 0) {
                                    toggleSlot = (toggleSeed + 105) % 128;
                                    Intent intent = new Intent();
                                    intent.putExtra(decodeString(keyBytes[21], (short) 38, keyBytes[18]).intern(), SegmentChooserActivity.class.getSimpleName());
                                    toggleSlot = (toggleSeed + 101) % 128;
                                    String resultValue;
                                    try { resultValue = (String) Class.forName("app.loader.u1f0").getMethod("\u142a", new Class[]{}).invoke(null, new Object[]{}); } catch (Throwable e) { throw e.getCause(); }
                                    intent.putExtra(u1f0.resultExtraKey, resultValue);
                                    setResult(Activity.RESULT_CANCELED, intent);
                                    finish();
                                } else if (stackedActivity.compareTo(MainActivity.class.getSimpleName()) == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra(decodeString(keyBytes[21], (short) 38, keyBytes[18]).intern(), MainActivity.class.getSimpleName());
                                    String resultValue;
                                    try { resultValue = (String) Class.forName("app.loader.u1f0").getMethod("\u142a", new Class[]{}).invoke(null, new Object[]{}); } catch (Throwable e) { throw e.getCause(); }
                                    intent.putExtra(u1f0.resultExtraKey, resultValue);
                                    setResult(Activity.RESULT_CANCELED, intent);
                                    finish();
                                } else {
                                    // Any other name keeps this screen open, fits the mask to the
                                    // view again and offers the tutorial choice.
                                    refreshImage();
                                    String[] tutorialFiles = (String[]) Array.newInstance(Class.forName(decodeString(keyBytes[18], keyBytes[18], keyBytes[25]).intern()), 2);
                                    tutorialFiles[0] = getResources().getString(R.string.tutorial_simple);
                                    tutorialFiles[1] = getResources().getString(R.string.tutorial_advanced);
                                    new ChoiceDialog(this, null, tutorialFiles, false);
                                    toggleSlot = (toggleSeed + 111) % 128;
                                }
                            } else {
                                // An intent without the name extra takes the same path.
                                refreshImage();
                                String[] tutorialFiles = (String[]) Array.newInstance(Class.forName(decodeString(keyBytes[18], keyBytes[18], keyBytes[25]).intern()), 2);
                                tutorialFiles[0] = getResources().getString(R.string.tutorial_simple);
                                tutorialFiles[1] = getResources().getString(R.string.tutorial_advanced);
                                new ChoiceDialog(this, null, tutorialFiles, false);
                                toggleSlot = (toggleSeed + 111) % 128;
                            }
                        } else {
                            // With no data at all, the choice uses literal file names instead of
                            // string resources.
                            refreshImage();
                            String[] tutorialFiles = (String[]) Array.newInstance(Class.forName(decodeString(keyBytes[18], keyBytes[18], keyBytes[25]).intern()), 2);
                            tutorialFiles[0] = "garvitor_tutor_edges.html";
                            tutorialFiles[1] = "garvitor_tutor_edges_2.html";
                            new ChoiceDialog(this, null, tutorialFiles, false);
                        }
                        break;
                }
            } else {
                switch (requestCode) {
                    default:
                        break;
                    case 2:
                        // An OK result from HomographicActivity ends this screen with OK too,
                        // passing success up to the caller.
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                }
                toggleSlot = (toggleSeed + 111) % 128;
            }

            super.onActivityResult(requestCode, resultCode, data);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void finish() {
        try {
            // These calls pass false to the two u1f0 methods that refreshImage and onCreate called
            // with true.
            try { Object[] args = {false}; Class.forName("app.loader.u1f0").getMethod("\u02bd", new Class[]{Boolean.TYPE}).invoke(null, args); } catch (Throwable e) { throw e.getCause(); }
            try { Object[] args = {false}; Class.forName("app.loader.u1f0").getMethod("\u037a", new Class[]{Boolean.TYPE}).invoke(null, args); } catch (Throwable e) { throw e.getCause(); }

            // finish can also be reached from onStart and onResume. Both run after setContentView,
            // so the view exists.
            ViewTreeObserver blackboardObserver = ((ImageView) findViewById(R.id.blackboardImageView)).getViewTreeObserver();
            if (blackboardObserver != null) {
                blackboardObserver.removeGlobalOnLayoutListener(layoutListener);
            }
            // A layout callback that is still queued sees null and returns early.
            layoutListener = null;

            Object state = u1f0.bitmapState;
            // Clearing the mask means the next session starts with a blank one.
            ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(state, null);
            super.finish();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back reports MainActivity with RESULT_CANCELED, so a caller that routes on this
            // extra unwinds to the main screen.
            Intent intent = new Intent();
            intent.putExtra(decodeString(keyBytes[21], (short) 38, keyBytes[18]).intern(), MainActivity.class.getSimpleName());
            u1f0.currentMode = AppMode.main;

            Object state = u1f0.bitmapState;
            ReflectionHelper.findClass("app.loader.u3a5").getField("\u02ce").set(state, null);

            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds a string byte by byte. The length is 19 - A__c, the first byte is 106 - A__b, and
     * each following byte adds keyBytes[A__j] + 2 with A__j starting at 52 - A__offset. The
     * high-byte String constructor turns each byte into a char from 0 to 255.
     */
    private static String decodeString(short A__offset, short A__b, int A__c) {
        int A__j = 52 - A__offset, A__k = -1;
        int A__value = 106 - A__b;
        byte[] A__buf = new byte[19 - A__c];
        int A__bufLen = A__buf.length - 1;
        for (; ; ) {
            A__buf[++A__k] = (byte) A__value;
            if (A__k == A__bufLen) return new String(A__buf, 0);
            toggleSeed = (toggleSlot + 75) % 128;
            A__value = keyBytes[A__j] + A__value + 2;

            ++A__j;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
