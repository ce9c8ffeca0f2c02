/*
 * Robolectric tests of the PDF creator: picking pages in an order, creating and sharing or saving
 * the PDF, deleting images, folder toggles, grid row reuse and screen turns. setUp makes
 * AsyncTasks run inline, points the scan folder at a fresh Pictures/visScan directory, clears the
 * static selectionState and builds StartActivity; creator then opens the creator through the start
 * screen's button and closes its first-run tutorial. Test images are written with increasing
 * modification times, so the grid's newest-first order is known. pdfPageImages reads the written
 * PDF as text and lists each page's image size in page-tree order, which checks both the page
 * count and their order.
 */
package com.garvitor.visscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.loader.HelpDialogFragment;
import app.loader.SettingsStore;
import app.loader.u1f0;

import com.garvitor.visscan.activity.PdfCreatorActivity;
import com.garvitor.visscan.activity.StartActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

/** PDF creator: pick pages in order, create and share the PDF, delete images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfCreatorTest {
    private File dir;
    private StartActivity start;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run at once, so thumbnails, deletions and PDF writing are done by the time
        // the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "visScan");
        dir.mkdirs();
        // this test's external storage (u1f0's default was taken in the first test's); the
        // creator's state is static and kept until the activity finishes
        u1f0.scanDirectory = u1f0.scanFolderPath = dir.getPath();
        // selectionState is static, so a selection from an earlier test would otherwise appear in
        // this one.
        PdfCreatorActivity.selectionState = null;
        u1f0.class.getMethod("\u02be", boolean.class).invoke(null, true);
        // licence gate: the test starts behind it
        u1f0.class.getMethod("\u02cb", boolean.class).invoke(null, true);
        // Built after the scan folder is set, so the start screen sees this test's folder.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Start screen, "PDF creator"; the tutorial it shows on the first start is closed. */
    private PdfCreatorActivity openCreator() {
        return creator().get();
    }

    private ActivityController<PdfCreatorActivity> creator() {
        start.findViewById(R.id.btn_pdf_creator).performClick();
        ShadowActivity.IntentForResult started = shadowOf(start).getNextStartedActivityForResult();
        // The creator is started for a result with request code 10.
        assertEquals(10, started.requestCode);
        ActivityController<PdfCreatorActivity> creator = Robolectric.buildActivity(PdfCreatorActivity.class, started.intent).setup();
        PdfCreatorActivity activity = creator.get();
        HelpDialogFragment tutorial = (HelpDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(activity.getString(R.string.pdf_all_scanned_single_page));
        // The tutorial shows only on a first start, so it may be absent.
        if (tutorial != null) {
            tutorial.closeDialog();
        }
        // Idling lets the grid load the scan folder before the test reads it.
        idle();
        return creator;
    }

    private static GridView grid(PdfCreatorActivity activity) {
        return (GridView) activity.findViewById(R.id.fileGrid);
    }

    private static List<File> gridFiles(PdfCreatorActivity activity) {
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < grid(activity).getAdapter().getCount(); i++) {
            // Each adapter item is a FileContainer; its file field is the image on disk.
            files.add(((PdfCreatorActivity.FileContainer) grid(activity).getAdapter().getItem(i)).file);
        }
        return files;
    }

    /** Width x height of the image on each page, in the page tree's order. */
    private static List<String> pdfPageImages(File pdf) throws Exception {
        // ISO-8859-1 maps every byte to one character, so binary image data does not disturb the
        // text searches or their positions.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // Takes the Kids array of the first Pages dictionary; its references are in page order.
        Matcher kids = Pattern.compile("/Type\\s*/Pages\\s*/Kids\\s*\\[([^\\]]*)\\]").matcher(text);
        assertTrue(kids.find());
        List<String> pages = new ArrayList<String>();
        // Each "n 0 R" reference is one page object's number.
        Matcher ref = Pattern.compile("(\\d+) 0 R").matcher(kids.group(1));
        while (ref.find()) {
            String page = object(text, ref.group(1));
            // The first XObject in the page's resources is taken as the page's image.
            Matcher image = Pattern.compile("/XObject\\s*<<\\s*/\\w+\\s+(\\d+) 0 R").matcher(page);
            assertTrue(image.find());
            // The image object's /Width and /Height give one "WxH" entry.
            Matcher size = Pattern.compile("/Width (\\d+) /Height (\\d+)").matcher(object(text, image.group(1)));
            assertTrue(size.find());
            pages.add(size.group(1) + "x" + size.group(2));
        }
        return pages;
    }

    private static String object(String pdf, String number) {
        // The object header must begin a line; if it is absent, at is -1 and substring throws.
        int at = pdf.indexOf("\n" + number + " 0 obj");
        // Stops before endobj, so only that object's text is returned.
        return pdf.substring(at, pdf.indexOf("endobj", at));
    }

    /** Tick, the pages dialog's share button, that item of the share popup, then the file name dialog. */
    private static void createPdf(PdfCreatorActivity activity, int item) {
        // Tick opens the pages dialog with the chosen pages in order.
        activity.findViewById(R.id.btnTick).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pdf_share_button).performClick();
        PopupMenu share = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen menu item, as a tap on it would.
        shadowOf(share).getOnMenuItemClickListener().onMenuItemClick(share.getMenu().findItem(item));
        idle();
        // not premium: the file name dialog comes first
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        idle();
    }

    @Test
    public void threePagesPickedInAnOrderMakeASharedPdfWithThosePagesInThatOrder() throws Exception {
        // Modification times rise from a to d, which fixes the grid's newest-first order.
        FilesTest.image(dir, "a.jpg", 40, 30, 1_000_000_000L);
        FilesTest.image(dir, "b.jpg", 50, 20, 2_000_000_000L);
        File c = new File(dir, "c.png");   // a PNG page goes in encoded as JPEG
        // A 30 x 60 all-black PNG taken from the main-screen tests' helper.
        Files.copy(MainScreenTest.picture(30, 60, (x, y) -> 0xFF000000).toPath(), c.toPath());
        c.setLastModified(3_000_000_000L);
        FilesTest.image(dir, "d.jpg", 20, 20, 4_000_000_000L);
        PdfCreatorActivity activity = openCreator();
        // the grid lists the scan folder newest first: d, c, b, a; pick c, a, b
        for (int position : new int[] {1, 3, 2}) {
            // Positions 1, 3 and 2 in the grid d, c, b, a pick c, a and b in that order.
            grid(activity).performItemClick(null, position, position);
        }
        createPdf(activity, R.id.shrmnu_all);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The send intent may be wrapped in a chooser; the real one is inside EXTRA_INTENT.
        if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
            sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        File pdf = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The three page images in pick order, c, a, b, by their sizes.
        assertEquals(Arrays.asList("30x60", "40x30", "50x20"), pdfPageImages(pdf));
    }

    @Test
    public void thePagesDialogAndTheDeleteQuestionAreMadeAgainWhenTheScreenTurns() throws Exception {
        File a = FilesTest.image(dir, "a.jpg", 40, 30, 1_000_000_000L);
        ActivityController<PdfCreatorActivity> creator = creator();
        grid(creator.get()).performItemClick(null, 0, 0);
        // Tick opens the pages dialog, which must survive the recreate below.
        creator.get().findViewById(R.id.btnTick).performClick();
        idle();
        creator.recreate();   // the screen turned: the activity and its dialogs are made anew
        idle();
        GridView pages = ShadowDialog.getLatestDialog().findViewById(R.id.pdf_pages_grid);
        assertEquals(1, pages.getAdapter().getCount());
        // The rebuilt dialog lists the selected page with its number and name.
        assertEquals("1. a.jpg", pages.getAdapter().getItem(0));

        ShadowDialog.getLatestDialog().dismiss();
        // A long press starts a selection with a, the only image.
        grid(creator.get()).getOnItemLongClickListener().onItemLongClick(grid(creator.get()), null, 0, 0);
        idle();
        creator.get().findViewById(R.id.deleteButton).performClick();
        idle();
        // Recreated while the delete question is showing; it must be made again.
        creator.recreate();
        idle();
        // Confirming on the rebuilt question still deletes the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(a.exists());
        assertEquals(Arrays.asList(), gridFiles(creator.get()));
    }

    @Test
    public void deletingSelectedImagesRemovesThemFromDiskAndGrid() throws Exception {
        File a = FilesTest.image(dir, "a.jpg", 40, 30, 1_000_000_000L);
        File b = FilesTest.image(dir, "b.jpg", 50, 20, 2_000_000_000L);
        File c = FilesTest.image(dir, "c.jpg", 30, 60, 3_000_000_000L);
        PdfCreatorActivity activity = openCreator();
        // grid: c, b, a; a long press starts the selection with c, a tap adds a
        grid(activity).getOnItemLongClickListener().onItemLongClick(grid(activity), null, 0, 0);
        idle();
        // Position 2 is a, the oldest.
        grid(activity).performItemClick(null, 2, 2);
        activity.findViewById(R.id.deleteButton).performClick();
        idle();
        // Confirming deletes both selected files; b is left on disk and in the grid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(a.exists());
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertEquals(Arrays.asList(b), gridFiles(activity));
    }

    @Test
    public void tappingAFolderTogglesItsImagesInTheGrid() throws Exception {
        File a = FilesTest.image(dir, "a.jpg", 40, 30, 1_000_000_000L);
        PdfCreatorActivity activity = openCreator();
        assertEquals(Arrays.asList(a), gridFiles(activity));
        RecyclerView folders = (RecyclerView) activity.findViewById(R.id.main_recycler_view);
        // The RecyclerView makes no view holders until it is measured and laid out, so it gets an
        // exact 480 x 400 size.
        folders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 480, 400);
        // Tapping the only folder turns its images off, leaving the grid empty.
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(Arrays.asList(), gridFiles(activity));
    }

    @Test
    public void aGridRowRecycledForAnotherFileShowsOnlyThatFileAndItsNameAsItIs() throws Exception {
        // A name with < and &; it must appear as written, not read as markup.
        FilesTest.image(dir, "1<2 & 3.jpg", 40, 30, 1_000_000_000L);
        FilesTest.image(dir, "b.jpg", 50, 20, 2_000_000_000L);
        PdfCreatorActivity activity = openCreator();
        GridView grid = grid(activity);
        // A null convertView makes a new row, for position 0: b.jpg.
        View row = grid.getAdapter().getView(0, null, grid);   // b.jpg, the newer
        idle();
        ImageView thumbnail = row.findViewById(R.id.faded_text_image);
        assertNotNull(thumbnail.getDrawable());

        // The same row reused for position 1, as scrolling does.
        grid.getAdapter().getView(1, row, grid);   // scrolled: the row now shows the older file
        assertNull(thumbnail.getDrawable());   // the spinner until its own thumbnail is decoded
        assertEquals(View.VISIBLE, row.findViewById(R.id.loading_pdf_spinner).getVisibility());
        assertEquals("1<2 & 3.jpg", ((TextView) row.findViewById(R.id.file_item_textview)).getText().toString());
        // Selects b.jpg; the reused row now shows the other file, so it must not show a page
        // number.
        grid.performItemClick(null, 0, 0);   // selects b.jpg, whose row this is no more
        assertEquals(View.INVISIBLE, row.findViewById(R.id.file_item_page_number).getVisibility());
        // Idling decodes the older file's own thumbnail into the reused row.
        idle();
        assertNotNull(thumbnail.getDrawable());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.loading_pdf_spinner).getVisibility());
    }

    /** The system's media store: it holds the image that the gallery save announced. */
    public static class Gallery extends CameraTest.MediaProvider {
        /**
         * The path every query result reports.
         */
        static String announced;
        /**
         * Every cursor handed out, so the test can check that all were closed.
         */
        static List<Cursor> given = new ArrayList<Cursor>();

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // One "_data" column and one row, whatever the query's arguments.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {announced});
            given.add(cursor);
            return cursor;
        }
    }

    @Test
    public void aSavedPdfAndAScanFolderInTheMediaStoreLeaveTheFolderOnceAndEachImageOnceInOrder() throws Exception {
        File a = FilesTest.image(dir, "a.jpg", 40, 30, 1_000_000_000L);
        File b = FilesTest.image(dir, "b.jpg", 50, 20, 2_000_000_000L);
        // A file that is not an image, next to a.jpg.
        Files.write(new File(dir, "a.jpg.bak").toPath(), new byte[1]);
        Gallery.announced = a.getPath();
        Gallery.given.clear();
        // Registers the provider under the media store's authority, so lookups made by the creator
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        PdfCreatorActivity first = openCreator();
        // Position 0 is b, the newest.
        grid(first).performItemClick(null, 0, 0);
        // Clears earlier intents, so a later one can only come from this save.
        shadowOf(first).clearNextStartedActivities();
        createPdf(first, R.id.shrmnu_savepdf);   // "Save as PDF": written to the scan folder, not sent
        assertNull(shadowOf(first).getNextStartedActivity());
        // Exactly one PDF was written into the scan folder.
        assertEquals(1, dir.list((folder, name) -> name.endsWith(".pdf")).length);
        first.finish();
        // Cleared so the second open rebuilds its state from the saved paths.
        PdfCreatorActivity.selectionState = null;
        // The saved document paths name a then b.
        SettingsStore.saveDocumentPaths(start, new ArrayList<String>(Arrays.asList(a.getPath(), b.getPath())));
        PdfCreatorActivity activity = openCreator();
        // The scan folder is listed once, even though the media store also reports it.
        assertEquals(1, PdfCreatorActivity.selectionState.folders.size());
        // The grid still lists b then a, newest first.
        assertEquals(Arrays.asList(b, a), gridFiles(activity));
        assertEquals(2, PdfCreatorActivity.selectionState.selected.size());
        assertEquals(a, PdfCreatorActivity.selectionState.selected.get(0).file);
        // The selection follows the saved order, a then b, not the grid's order.
        assertEquals(b, PdfCreatorActivity.selectionState.selected.get(1).file);
        assertEquals(4, Gallery.given.size());   // two lookups each time the creator opens
        for (Cursor cursor : Gallery.given) {
            // Every cursor handed to the creator was closed.
            assertTrue(cursor.isClosed());
        }
    }
}
