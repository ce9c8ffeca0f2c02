/*
 * Robolectric tests of the main screen's filter menu and adjust panel: each test opens a 100 x 80
 * synthetic document, applies a filter or moves a control, and reads back the frame that
 * MainScreenTest.frame renders. at() maps a document pixel to its place in the frame through the
 * activity's currentScale and panOffset, so assertions are written in document coordinates. reset
 * and restore bracket each test, because u1f0's tutorial flag is static and outlives the test.
 */
package com.garvitor.visscan;

import static com.garvitor.visscan.MainScreenTest.assertColor;
import static com.garvitor.visscan.MainScreenTest.frame;
import static com.garvitor.visscan.MainScreenTest.open;
import static com.garvitor.visscan.MainScreenTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import app.loader.u1f0;
import com.garvitor.visscan.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The main screen's filter menu and adjust panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {
    /**
     * Document size; at() uses it to turn the panOffset fractions into pixels.
     */
    private static final int W = 100, H = 80;
    private MainActivity activity;

    @Before
    public void reset() {
        MainScreenTest.resetApp();
    }

    @After
    public void restore() {
        u1f0.showTutorials = true;
    }

    /** The shown pixel at the centre of document pixel (x, y), whose gray level is returned. */
    private int at(int[] frame, int x, int y) {
        float s = activity.currentScale;
        int i = Math.round((x + .5f - activity.panOffset.x * W) * s + u1f0.\u15ee() / 2f - .5f);
        int j = Math.round((y + .5f - activity.panOffset.y * H) * s + u1f0.\u1d36() / 2f - .5f);
        // Keeps the low byte, blue, which equals the gray level for the gray documents used here.
        return MainScreenTest.pixel(frame, i, j) & 255;
    }

    /** The first column of a row's middle half that is light. */
    private int edge(int[] frame, int y) {
        int x = W / 4;
        // Starts a quarter of the way in, at 25, and walks right until the gray level reaches 128.
        while (at(frame, x, y) < 128) {
            x++;
        }
        return x;
    }

    private int[] filter(int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen filter must become filterIndex, under u1f0's value for that menu id.
        assertEquals(u1f0.lookupValue(id), u1f0.filterIndex);
        return frame(activity);
    }

    @Test
    public void eachFilterChangesTheDocumentAsNamed() throws Exception {
        // dark gray (64) left half, light gray (192) right half: one vertical edge at x = 50
        activity = open(picture(W, H, (x, y) -> x < W / 2 ? 0xFF404040 : 0xFFC0C0C0)).get();

        int[] f = filter(R.id.action_interp); // smooth: the edge is blurred
        // Pixel 49 lies just left of the edge at 50; a value between 80 and 176 shows it took some
        // of the light side, while column 20 stays dark.
        assertTrue(at(f, 49, 40) > 80 && at(f, 49, 40) < 176);
        assertEquals(64, at(f, 20, 40), 1);

        f = filter(R.id.action_circ); // lighten corners
        // The corner must come out more than 20 levels lighter than a pixel of the same gray
        // further in.
        assertTrue(at(f, 1, 1) > at(f, 25, 40) + 20);

        f = filter(R.id.action_wave); // the edge waves from row to row
        int min = W, max = 0;
        for (int y = 0; y < H; y++) {
            min = Math.min(min, edge(f, y));
            max = Math.max(max, edge(f, y));
        }
        // The edge column, found on every row, must move 4 to 6 pixels in all.
        assertTrue(max - min >= 4 && max - min <= 6);

        f = filter(R.id.action_scew); // the edge slants by 1 in 5
        // Rows 5 and 75 are 70 apart, so at 1 in 5 the edge moves 14 columns, within 2.
        assertEquals(14, edge(f, 5) - edge(f, 75), 2);

        f = filter(R.id.action_incr); // sharpen: each side pushed away from the other at the edge
        // Overshoot: the dark side falls below 40 right at the edge and the light side rises above
        // 215.
        assertTrue(at(f, 49, 40) < 40 && at(f, 50, 40) > 215);

        f = filter(R.id.action_string); // line drawing: white, the edge dark
        assertTrue(at(f, 20, 40) > 250 && at(f, 49, 40) < 30);

        f = filter(R.id.action_ajust); // the document as it is
        assertEquals(64, at(f, 20, 40), 1);
        assertEquals(192, at(f, 80, 40), 1);
    }

    @Test
    public void eachAdjustControlChangesTheRenderedPixelsAsNamed() throws Exception {
        activity = open(picture(W, H, (x, y) -> 0xFFB47864)).get(); // 180, 120, 100
        // Opens the adjust panel, whose fragment is tagged with the empty string.
        shadowOf(activity).clickMenuItem(R.id.action_pnl);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();

        // Each bar is set back to 50 before the next is moved, so every check starts from the
        // unadjusted colour.
        int c = adjust(dialog, R.id.seekA, 100); // saturation up: red and blue further from gray
        assertTrue((c >> 16 & 255) > 200 && (c & 255) < 80);
        adjust(dialog, R.id.seekA, 50);
        // Worked: red (180 - 128) x 4 + 128 = 336 clips to 255, green (120 - 128) x 4 + 128 = 96
        // (0x60), blue (100 - 128) x 4 + 128 = 16 (0x10).
        assertColor(0xFFFF6010, adjust(dialog, R.id.seekB, 100), 1); // contrast up: (v - 128) x 4 + 128
        adjust(dialog, R.id.seekB, 50);
        // Worked: 180 + 127.5 clips to 255, 120 + 127.5 = 247.5 gives 0xF8, and 100 + 127.5 =
        // 227.5 gives 0xE4.
        assertColor(0xFFFFF8E4, adjust(dialog, R.id.seekC, 100), 1); // brightness up: + 127.5
        adjust(dialog, R.id.seekC, 50);

        dialog.findViewById(R.id.btnBtnGray).performClick();
        assertColor(0xFF888888, centre(), 1); // the luminance, 136
        // The stored state for the current filter index must record the gray mode.
        assertEquals(u1f0.ColorMode.gray, ((app.loader.u28b) u1f0.states[u1f0.\u05d5()]).\u02cf);
        dialog.findViewById(R.id.btnBtnBW).performClick();
        assertColor(0xFFFFFFFF, centre(), 0); // 136 is above the middle: white
        // Brightness down to 20 pushes the same pixel below the black-and-white threshold.
        adjust(dialog, R.id.seekC, 20);
        assertColor(0xFF000000, centre(), 0); // darker: black
        dialog.findViewById(R.id.btnOriginal).performClick();
        assertColor(0xFFB47864, centre(), 1);
        // Original also puts brightness back to 50.
        assertEquals(50, ((SeekBar) dialog.findViewById(R.id.seekC)).getProgress());
        dialog.findViewById(R.id.btnBtnColor).performClick();
        assertColor(0xFFB47864, centre(), 1);

        // closing slides the panel out, then gives the input back to the screen
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).dismiss();
        // Advances the clock by 400 ms so the slide-out finishes before the dialog and input state
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(dialog.isShowing());
        assertTrue(u1f0.\u0e40());
    }

    @Test
    public void theAdjustPanelStillChangesTheDocumentAfterTheScreenTurned() throws Exception {
        ActivityController<MainActivity> screen = open(picture(W, H, (x, y) -> 0xFFB47864));
        shadowOf(screen.get()).clickMenuItem(R.id.action_pnl);
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();   // the screen turned: the activity and its dialogs are made anew
        shadowOf(Looper.getMainLooper()).idle();
        activity = screen.get();
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
        // The recreated panel must still drive the new activity's rendering, giving the same
        // brightness result as before the turn.
        assertColor(0xFFFFF8E4, adjust(dialog, R.id.seekC, 100), 1); // brightness up
    }

    private int adjust(Dialog dialog, int seekBar, int progress) {
        ((SeekBar) dialog.findViewById(seekBar)).setProgress(progress);
        return centre();
    }

    private int centre() {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the middle of the frame; for a uniform document that stands for every document
        // pixel.
        return MainScreenTest.pixel(frame(activity), u1f0.\u15ee() / 2, u1f0.\u1d36() / 2);
    }

    @Test
    public void filterMenuHidesDefAndSwirlingAndASessionStartsOnAjust() throws Exception {
        activity = open(picture(W, H, (x, y) -> 0xFF808080)).get();
        // A PopupMenu with no anchor supplies an empty Menu, which onCreateOptionsMenu fills as it
        // would the action bar's.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);

        assertFalse(menu.findItem(R.id.action_def).isVisible());
        assertFalse(menu.findItem(R.id.action_swirling).isVisible());
        // The wave item must stay visible inside the action_shad submenu.
        assertTrue(menu.findItem(R.id.action_shad).getSubMenu().findItem(R.id.action_wave).isVisible());
        // a session starts on the adjust filter, which SettingsStore stores by default
        assertEquals(u1f0.lookupValue(R.id.action_ajust), u1f0.\u05d5());
    }
}
