/*
 * Robolectric tests of the file list: real JPEG files with chosen modification times are written
 * to Pictures/visScan, the list is opened from the start screen, and results are checked through
 * adapter rows, dialog texts, returned intents and files on disk. openList sets start, toList and
 * listScreen, which later steps use to forward the list's result back to the start screen or to
 * recreate the list. setUp makes AsyncTask work run inline and points u1f0 at this test's
 * directory, so loading finishes within the call that starts it.
 */
package com.garvitor.visscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.loader.EncryptedFileExtractor;
import app.loader.FileInfoDialog;
import app.loader.u1f0;

import com.garvitor.visscan.activity.FileSelectActivity;
import com.garvitor.visscan.activity.MainActivity;
import com.garvitor.visscan.activity.StartActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** File selection: list, open, info, delete, import from the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest {
    /**
     * Created with mkdirs in each test's own external storage; the files written here are what the
     * list shows.
     */
    private File dir;
    private StartActivity start;
    /**
     * The intent StartActivity sent to open the list, kept so the list's result can be delivered
     * back against it.
     */
    private Intent toList;
    private ActivityController<FileSelectActivity> listScreen;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so lists and dialogs are filled by the
        // time the call that starts them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "visScan");
        dir.mkdirs();
        // this test's external storage (u1f0's default was taken in the first test's)
        u1f0.scanDirectory = dir.getPath();
        // Both u1f0 methods are looked up with getMethod, so they must be public and static with a
        // single boolean parameter; invoke receives null as the target.
        u1f0.class.getMethod("\u02be", boolean.class).invoke(null, true);
        // licence gate: the test starts behind it
        u1f0.class.getMethod("\u02cb", boolean.class).invoke(null, true);
    }

    static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A quality-90 JPEG of one solid colour; callers need only real image bytes of a given
        // size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static File image(File dir, String name, int width, int height, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Alpha is forced to FF, and width * 7919 + height fills the colour bits; for 40 x 30
            // that is 316,790.
            out.write(jpeg(width, height, 0xFF000000 | (width * 7919 + height)));
        }
        // The list orders files by this time, so each test sets it explicitly instead of relying
        // on write order.
        file.setLastModified(modified);
        return file;
    }

    /** Start screen, "select file", then the list it opens. */
    private FileSelectActivity openList() {
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_select_photo).performClick();
        // The start screen opens the list for a result; request code 1 is the one it expects back.
        ShadowActivity.IntentForResult started = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        toList = started.intent;
        // Built from that intent, so the list receives exactly what StartActivity sent.
        listScreen = Robolectric.buildActivity(FileSelectActivity.class, toList).setup();
        return listScreen.get();
    }

    private static ListView list(FileSelectActivity activity) {
        return (ListView) activity.findViewById(R.id.fstable);
    }

    @Test
    public void listShowsScansNewestFirstAndATappedOneOpensInMainActivity() throws Exception {
        // Written out of order, with times of 1, 3 and 2 billion ms, so the expected order can
        // only come from the times and not from names or write order.
        File old = image(dir, "old.jpg", 40, 30, 1_000_000_000L);
        File newest = image(dir, "newest.jpg", 50, 20, 3_000_000_000L);
        File middle = image(dir, "middle.jpg", 30, 60, 2_000_000_000L);
        FileSelectActivity activity = openList();
        ListView list = list(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(newest, list.getAdapter().getItem(0));
        assertEquals(middle, list.getAdapter().getItem(1));
        assertEquals(old, list.getAdapter().getItem(2));

        // Row 1 is middle.jpg, the second newest.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // StartActivity forwards the pick to MainActivity (request code 1 -> 2)
        shadowOf(start).receiveResult(toList, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        Intent toMain = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(middle.getAbsolutePath(), toMain.getStringExtra("PhotofileName"));
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int[] size = new int[2];
        // The loaded document must measure 30 x 60, matching middle.jpg and no other file.
        EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), size);
        assertEquals(30, size[0]);
        assertEquals(60, size[1]);
    }

    /** Long-press a row: the info dialog shows the file's real size and pixels. */
    private FileInfoDialog showInfo(FileSelectActivity activity, int position) {
        ListView list = list(activity);
        // Calls the long-click listener directly, passing the row position as both position and
        // id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        // Commits the dialog's fragment transaction now, so findFragmentByTag can find it.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (FileInfoDialog) activity.getFragmentManager().findFragmentByTag("FileSelectActivity");
    }

    @Test
    public void infoShowsRealSizeAndPixels() throws Exception {
        File file = image(dir, "info.jpg", 400, 300, 1_000_000_000L);
        FileInfoDialog info = showInfo(openList(), 0);
        String res = ((TextView) info.getDialog().findViewById(R.id.UserFiles_edittextFileRes)).getText().toString();
        String size = ((TextView) info.getDialog().findViewById(R.id.UserFiles_edittextFileSize)).getText().toString();
        assertEquals("400 x 300 Pixel", res);
        // Integer division: a 4,000-byte file would show as 3 KB.
        assertEquals("Filesize " + file.length() / 1024 + " KB", size);
    }

    @Test
    public void infoShowsAMegabyteOrMoreWithItsFraction() throws Exception {
        File file = image(dir, "big.jpg", 40, 30, 1_000_000_000L);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Pads the file to 1,378,592 bytes; divided by 1,048,576 that is about 1.31, shown
            // with one decimal as 1.3 MB.
            out.setLength(1_378_592);
        }
        FileInfoDialog info = showInfo(openList(), 0);
        assertEquals("Filesize 1.3 MB", ((TextView) info.getDialog().findViewById(R.id.UserFiles_edittextFileSize)).getText().toString());
    }

    @Test
    public void deleteFromTheInfoDialogRemovesTheFileAndItsRow() throws Exception {
        File keep = image(dir, "keep.jpg", 40, 30, 1_000_000_000L);
        File gone = image(dir, "gone.jpg", 40, 30, 2_000_000_000L);
        FileSelectActivity activity = openList();
        // Row 0 is gone.jpg, the newer of the two files.
        FileInfoDialog info = showInfo(activity, 0);
        // The action button asks for confirmation in an AlertDialog before anything is deleted.
        info.getDialog().findViewById(R.id.UserFiles_imageButtonFileAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        // The row is removed from the adapter as well as the file from disk.
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals(keep, list(activity).getAdapter().getItem(0));
    }

    @Test
    public void theInfoAndDeleteDialogsAreMadeAgainWhenTheScreenTurns() throws Exception {
        File gone = image(dir, "gone.jpg", 400, 300, 1_000_000_000L);
        showInfo(openList(), 0);
        listScreen.recreate();   // the screen turned: the activity and its dialogs are made anew
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity's fragment manager restores the dialog under the same tag, with
        // its texts filled in again.
        FileInfoDialog info = (FileInfoDialog) listScreen.get().getFragmentManager().findFragmentByTag("FileSelectActivity");
        assertEquals("400 x 300 Pixel", ((TextView) info.getDialog().findViewById(R.id.UserFiles_edittextFileRes)).getText().toString());

        info.getDialog().findViewById(R.id.UserFiles_imageButtonFileAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        listScreen.recreate();   // and again while it asks before deleting
        shadowOf(Looper.getMainLooper()).idle();
        // The latest alert dialog is the one rebuilt after recreation, and its positive button
        // must still delete the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gone.exists());
        assertEquals(0, list(listScreen.get()).getAdapter().getCount());
    }

    @Test
    public void aPickedGalleryImageOpensLikeAScan() throws Exception {
        image(dir, "any.jpg", 40, 30, 1_000_000_000L);
        FileSelectActivity activity = openList();
        // The import button asks for any image through ACTION_PICK.
        activity.findViewById(R.id.icon_import_help).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves these bytes for the picked Uri, so the import reads a
        // 64 x 48 JPEG.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(jpeg(64, 48, 0xFF3366CC)));
        // Delivers the pick result to the list activity with the Uri as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The imported image is written to a file whose path is returned under the same extra that
        // a tapped row uses.
        String path = shadowOf(activity).getResultIntent().getStringExtra("PhotofileName");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, which is enough to check the size without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(64, options.outWidth);
        assertEquals(48, options.outHeight);
    }
}
