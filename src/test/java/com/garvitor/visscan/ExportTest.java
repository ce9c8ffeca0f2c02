/*
 * Robolectric tests drive the main screen's share, print and add-to-PDF buttons on a 64 x 32
 * four-colour document and check what reaches the receiving package. Each export follows the same
 * path: tap a button, pick from the popup, tap options in the preview dialog, type a name in the
 * name dialog, then read back the file in the sent ACTION_SEND intent and check its type, size,
 * turn and corner colours. openDocument sets the shared controller and main fields, and turn()
 * replaces both, so the helpers look up the activity and its dialogs afresh on every call. The
 * looper is idled after each interaction so that posted work has run before the next step.
 */
package com.garvitor.visscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.loader.u1f0;

import com.garvitor.visscan.activity.MainActivity;
import com.garvitor.visscan.activity.PdfCreatorActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPopupMenu;

/** Export, share, print and add-to-PDF from the main screen's action bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    // The document: 64 x 32 pixels, quadrants red, green (top), blue, white (bottom).
    private static final int[] QUADRANTS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF};

    /**
     * Built fresh before each test; turn() recreates it and rebinds main, so no helper keeps an
     * older activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openDocument() throws Exception {
        MainScreenTest.resetApp();   // a fresh start; tutorials off (no help page over the screen)
        u1f0.documentPaths.clear();         // no page added to the PDF yet
        u1f0.\u02cb(true);                  // licence gate: the exports start behind it
        // Each pixel takes QUADRANTS[(y / 16) * 2 + x / 32]; for example (40, 20) gives 1 * 2 + 1
        // = 3, white, and (10, 5) gives 0, red.
        controller = MainScreenTest.open(MainScreenTest.picture(64, 32, (x, y) -> QUADRANTS[(y / 16) * 2 + x / 32]));
        main = controller.get();
    }

    @After
    public void restore() {
        // u1f0's fields are static and outlive a single test, so the values changed in
        // openDocument are put back here for whichever test runs next.
        u1f0.showTutorials = true;
        u1f0.\u02cb(false);
    }

    private static void idle() {
        // Runs everything posted to the main looper, so dialogs, fragment transactions and started
        // activities exist before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String packageName) {
        // Registers a bare package with the shadow package manager; the share and print menus show
        // or hide items by which packages it reports as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static PopupMenu click(View button) {
        button.performClick();
        idle();
        // Null when no popup has been shown in this test, which the single-printer tests use to
        // show that the menu was skipped.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void pick(PopupMenu popup, int itemId) {
        // Calls the popup's listener directly with the item, as a tap on that row would; the id
        // must exist in this popup's menu, or findItem returns null.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** The dialog fragment of that class last shown on the main screen. */
    private DialogFragment dialog(String simpleName) {
        DialogFragment found = null;
        // Keeps the last match rather than the first, so the most recently added instance wins;
        // returns null when none is attached.
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(simpleName)) {
                found = (DialogFragment) fragment;
            }
        }
        return found;
    }

    /** In the export preview: taps each of the views (format, rotation, quality), then start. */
    private void preview(int... ids) {
        // Looked up on every call, because a recreated activity holds a new dialog instance.
        DialogFragment preview = dialog("PreviewDialog");
        for (int id : ids) {
            preview.getDialog().findViewById(id).performClick();
        }
        // Start is tapped only after every listed view, so with no ids the export runs with the
        // preview's defaults.
        preview.getDialog().findViewById(R.id.start_button).performClick();
        idle();
    }

    /** In the file name dialog: types the name and confirms. */
    private void name(String name) {
        // Looked up again by class name, so this also works after a recreation; an empty name is
        // passed through unchanged.
        DialogFragment dialog = dialog("TextInputDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.search_input)).setText(name);
        dialog.getDialog().findViewById(R.id.button_yes).performClick();
        idle();
    }

    private File sentFile(Intent sent, String packageName, String type) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(packageName, sent.getPackage());
        assertEquals(type, sent.getType());
        // The stream extra is read as a Uri whose path names a local file, which callers then
        // decode or check for existence.
        return new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    private static Bitmap decode(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // decodeByteArray returns null for bytes it cannot read, so a file of the wrong format
        // fails at the first size check in assertDocument.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Checks size and quadrant colours; turns counts quarter turns to the right. */
    private static void assertDocument(Bitmap image, int width, int height, int turns) {
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        // the quadrant order read clockwise from the top left corner, turned
        int[] clockwise = {QUADRANTS[0], QUADRANTS[1], QUADRANTS[3], QUADRANTS[2]};
        // Corners are listed clockwise from the top left, in the same order as clockwise.
        int[][] corners = {{0, 0}, {width - 1, 0}, {width - 1, height - 1}, {0, height - 1}};
        for (int corner = 0; corner < 4; corner++) {
            // A right quarter turn moves each colour one corner clockwise, so corner c shows what
            // stood at c - turns; for turns = 1, corner 0 expects clockwise[3] = QUADRANTS[2], the
            // bottom-left blue that is now at the top left.
            int expected = clockwise[(corner - turns + 4) % 4];
            // Samples 2 pixels inside each corner, stepping left on the right-hand corners and up
            // on the bottom ones, so the border row and column are never read.
            int actual = image.getPixel(corners[corner][0] + (corner == 1 || corner == 2 ? -2 : 2),
                    corners[corner][1] + (corner >= 2 ? -2 : 2));
            // Compares blue, green and red (shifts 0, 8 and 16), each within 40, and leaves alpha
            // unchecked; lossy JPEG and scaling do not give exact colours.
            for (int shift = 0; shift < 24; shift += 8) {
                assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 40);
            }
        }
    }

    /** Reads the PDF back: its page count and the JPEG image of each page, in order. */
    private static List<Bitmap> pdfPages(File file) throws IOException {
        byte[] pdf = Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to exactly one char, so offsets found in text are also byte
        // offsets into pdf.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-"));
        // Reads the page count from the Pages dictionary; the pattern needs exactly this spacing
        // and key order.
        java.util.regex.Matcher count = java.util.regex.Pattern.compile("/Type /Pages /Kids \\[[^\\]]*\\] /Count (\\d+)").matcher(text);
        assertTrue(count.find());
        List<Bitmap> pages = new ArrayList<>();
        // Each JPEG image object ends its dictionary with the stream Length, and its bytes start
        // right after the stream line, at image.end().
        java.util.regex.Matcher image = java.util.regex.Pattern
                .compile("/Subtype /Image .*?/Filter /DCTDecode /Length (\\d+) >>\nstream\n").matcher(text);
        while (image.find()) {
            pages.add(BitmapFactory.decodeByteArray(pdf, image.end(), Integer.parseInt(image.group(1))));
        }
        // Every page counted in the Pages dictionary must have exactly one JPEG image, in file
        // order.
        assertEquals(Integer.parseInt(count.group(1)), pages.size());
        return pages;
    }

    @Test
    public void exportWritesTheDocumentAsJpgPngAndPdfTurnedAndScaled() throws IOException {
        // The package must be installed for its item to be offered in the share menu.
        install("com.dropbox.android");
        View share = main.findViewById(R.id.share_button);

        pick(click(share), R.id.share_dropbox);
        // JPEG, one right turn, medium quality: the 64 x 32 document turns to 32 x 64, and the
        // expected 16 x 32 is half of that.
        preview(R.id.jpg_icon, R.id.rotate_right, R.id.medium);
        name("scan-jpg");
        File jpg = sentFile(shadowOf(main).getNextStartedActivity(), "com.dropbox.android", "image/jpeg");
        // The typed name is expected at the end of the sent file's name, followed by the format's
        // extension.
        assertTrue(jpg.getName().endsWith("scan-jpg.jpg"));
        assertDocument(decode(jpg), 16, 32, 1);

        pick(click(share), R.id.share_dropbox);
        // PNG, two right turns, high quality: 64 x 32 at full size, turned upside down.
        preview(R.id.png_icon, R.id.rotate_right, R.id.rotate_right, R.id.high);
        name("scan-png");
        File png = sentFile(shadowOf(main).getNextStartedActivity(), "com.dropbox.android", "image/png");
        assertDocument(decode(png), 64, 32, 2);

        pick(click(share), R.id.share_dropbox);
        // PDF, one left turn, low quality: the same as three right turns, and 8 x 16 is a quarter
        // of 32 x 64.
        preview(R.id.pdf_icon, R.id.rotate_left, R.id.low);
        name("scan-pdf");
        File pdf = sentFile(shadowOf(main).getNextStartedActivity(), "com.dropbox.android", "application/pdf");
        List<Bitmap> pages = pdfPages(pdf);
        assertEquals(1, pages.size());
        assertDocument(pages.get(0), 8, 16, 3);
    }

    /** The screen turned: the activity and its dialogs are made anew. */
    private void turn() {
        // Destroys the activity and builds it again with its saved state, as a configuration
        // change does; the old main is stale after this call.
        controller.recreate();
        main = controller.get();
        idle();
    }

    @Test
    public void thePreviewAndTheNameDialogAreMadeAgainWhenTheScreenTurnsAndExportToTheSameApp() throws IOException {
        install("com.dropbox.android");
        // The screen turns twice, once with the preview up and once with the name dialog up; both
        // dialogs must come back and still send to the chosen package.
        pick(click(main.findViewById(R.id.share_button)), R.id.share_dropbox);
        turn();
        preview(R.id.png_icon, R.id.low);
        turn();
        name("turned");
        File png = sentFile(shadowOf(main).getNextStartedActivity(), "com.dropbox.android", "image/png");
        // Low quality without turns: a quarter of 64 x 32 is 16 x 8.
        assertDocument(decode(png), 16, 8, 0);
    }

    @Test
    public void unlicensedExportSkipsThePreviewAtTheTrialQualityAndDefaultFormat() throws IOException {
        // Reverses the call made in openDocument, so this test runs on the other side of the
        // licence gate.
        u1f0.\u02cb(false);
        install("com.dropbox.android");

        pick(click(main.findViewById(R.id.share_button)), R.id.share_dropbox);
        // No preview dialog is attached, so the export goes straight to the name dialog.
        assertNull(dialog("PreviewDialog"));
        name("trial");
        File jpg = sentFile(shadowOf(main).getNextStartedActivity(), "com.dropbox.android", "image/jpeg");
        // A full-size 64 x 32 JPEG without turns is the format and size expected when the preview
        // is skipped.
        assertDocument(decode(jpg), 64, 32, 0);
    }

    @Test
    public void shareToAnotherAppSendsTheFileToThatPackage() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Receive");
        // An activity that accepts ACTION_SEND of PDFs in the default category is what the app
        // list has to find.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, filter);

        // This item opens a second popup that lists the apps able to receive the file.
        pick(click(main.findViewById(R.id.share_button)), R.id.shrmnu_all);
        PopupMenu apps = ShadowPopupMenu.getLatestPopupMenu();
        // Only the registered receiver is expected, since nothing else in this test handles the
        // send.
        assertEquals(1, apps.getMenu().size());
        pick(apps, apps.getMenu().getItem(0).getItemId());
        // No taps in the preview, so the export uses the default format, which the intent check
        // below expects to be PDF.
        preview();
        name("");   // an empty name takes the default name

        Intent sent = shadowOf(main).getNextStartedActivity();
        File file = sentFile(sent, "com.example.notes", "application/pdf");
        assertTrue(file.exists());
    }

    @Test
    public void printSendsTheFileToTheChosenPrinterApp() {
        // Two printer packages are installed, so the print button shows a menu instead of going
        // straight to one of them.
        install("com.hp.android.print");
        install("com.brother.mfc.brprint");

        PopupMenu printers = click(main.findViewById(R.id.print));
        // Items are shown for installed printer packages and hidden for the rest.
        assertTrue(printers.getMenu().findItem(R.id.prnmnu_hp).isVisible());
        assertFalse(printers.getMenu().findItem(R.id.prnmnu_epson).isVisible());
        pick(printers, R.id.prnmnu_hp);
        preview(R.id.jpg_icon);   // printing asks for no name

        File file = sentFile(shadowOf(main).getNextStartedActivity(), "com.hp.android.print", "image/jpeg");
        assertTrue(file.exists());
    }

    @Test
    public void withOnePrinterAppPrintGoesStraightToIt() {
        install("epson.print");

        // With exactly one printer package installed, no popup is shown and the preview opens at
        // once.
        assertNull(click(main.findViewById(R.id.print)));   // no menu
        preview();
        // For this package, the preview's default format leads to a PDF.
        sentFile(shadowOf(main).getNextStartedActivity(), "epson.print", "application/pdf");
    }

    @Test
    public void kodakIsListedOnlyWhenInstalledAndAloneTakesThePrintStraight() {
        install("com.kodak.view");
        assertNull(click(main.findViewById(R.id.print)));   // the only printer app: no menu
        preview();
        // For this package, the same untouched preview leads to a JPEG instead.
        sentFile(shadowOf(main).getNextStartedActivity(), "com.kodak.view", "image/jpeg");
        // After the removal, the print button shows a menu again, without this package's item.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.kodak.view");
        assertFalse(click(main.findViewById(R.id.print)).getMenu().findItem(R.id.prnmnu_kodak).isVisible());
    }

    @Test
    public void addToPdfRaisesTheBadgeThenOpensThePdfCreator() {
        View add = main.findViewById(R.id.addPDFButton);
        // The add button first exports a page through the same preview dialog.
        add.performClick();
        idle();
        // pages are images: the PDF format is not offered
        assertEquals(View.INVISIBLE, dialog("PreviewDialog").getDialog().findViewById(R.id.pdf_icon).getVisibility());
        preview();

        // The badge counts the pages added so far.
        assertEquals("1", ((TextView) main.findViewById(R.id.share_count)).getText().toString());
        assertTrue(new File(u1f0.documentPaths.get(0)).exists());
        // The default preferences are expected to hold the same count under the key "j".
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("j", 0));
        // With one page now stored in documentPaths, a second tap is expected to start the PDF
        // creator for a result, which the shadow records without a looper idle.
        add.performClick();
        IntentForResult creator = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PdfCreatorActivity.class.getName(), creator.intent.getComponent().getClassName());
        assertEquals(10, creator.requestCode);
    }
}
