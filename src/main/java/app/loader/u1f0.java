package app.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Environment;

import com.garvitor.visscan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's state, shared by all screens (also reached by reflection as "app.loader.u1f0").
 * The document itself is kept by the image engine (EncryptedFileExtractor) under the handle
 * that getBuffer() returns; the u3a5 holders below carry sizes and view buffers.
 */
public class u1f0 {
    /**
     * Declaration order is significant: u28b sends ordinal() to the image engine, so reordering or
     * inserting constants changes the numbers it receives.
     */
    public enum ColorMode {
        color,
        gray,
        blackwhite
    }

    // --- screens and flow ---
    public static AppMode mode = AppMode.main;
    public static AppMode currentMode = AppMode.main;
    public static boolean dialogOpen = false;
    public static boolean actionBarPatch = false;
    public static boolean closing = false;
    public static boolean consumed = false;
    public static boolean finishRequested = false;
    public static boolean splashShown = false;
    public static boolean hasSavedState = false;
    public static boolean importedImage = false;
    public static boolean restartPending = false;
    public static String resultExtraKey = "result";

    // --- document and view holders ---
    public static u3a5 photoSize = new u3a5();
    public static u3a5 viewBuffer = new u3a5();
    public static u3a5 bitmapState = new u3a5();
    public static u3a5 targetState = new u3a5();
    public static u3a5 bufferState = new u3a5();
    public static u3a5 previewSize = new u3a5();
    /**
     * Starts empty; prepareState replaces it with one u28b per FILTER_IDS entry on its first run,
     * and later runs keep those same entries.
     */
    public static Object[] states = new Object[0];
    /**
     * Set by setPendingPath and cleared to null by clearAll.
     */
    public static String pendingPath = null;

    // --- files ---
    public static String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    public static Uri tempUri = null;
    public static String scanDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "visScan";
    /**
     * Takes scanDirectory's value at class initialisation; a later assignment to either field does
     * not change the other.
     */
    public static String scanFolderPath = scanDirectory;
    public static String secondaryScanFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    public static ArrayList<String> documentPaths = new ArrayList<String>();
    public static ArrayList<File> selectedFiles = new ArrayList<File>();

    // --- export ---
    public static String pdfPrefix = "visScan_";
    public static String imagePrefix = "visScan_";
    public static String pdfAddPrefix = "visScan_page_";
    public static String altPrefix = "visScan_";
    public static ExportFormat defaultFormat = ExportFormat.jpg;

    // --- settings (SettingsStore loads and saves them) ---
    public static boolean showTutorials = true;
    public static int filterIndex = 0;
    public static boolean showGrid = true;
    public static boolean showRuler = true;
    public static boolean showLabels = false;
    private static String layoutMode = "MD";
    private static String sortOrder = "normal";
    private static FlashMode flashMode = FlashMode.off;

    // --- flags reached by reflection ---
    private static boolean lite = false;
    private static int versionCode = 0;
    private static boolean fastStart = true;
    private static boolean inAppCamera = true;
    private static boolean autoCrop = true;
    private static int createCount = 0;
    private static int exportCount = 0;
    private static boolean premium = false;
    private static int counterS = 0;
    private static boolean licensed = false;
    private static boolean tempInUse = false;
    private static boolean shown = false;
    private static boolean confirmShown = false;
    private static int filter = 0;
    private static boolean filled = false;
    /**
     * Gates playFeedback: while false only forced feedback plays; resetState sets it back to true.
     */
    private static boolean inputEnabled = true;
    private static boolean edgesActive = false;
    private static boolean pictureDone = false;
    private static boolean imported = false;
    private static int viewWidth = 0;
    private static int viewHeight = 0;
    private static boolean cleared = false;
    private static boolean saved = false;
    private static boolean photoPending = false;

    /**
     * Private, so the class is used only through its static members.
     */
    private u1f0() {
    }

    /**
     * Moves tempDir to the app's cache directory, keeping the trailing separator that file names
     * are appended to.
     */
    public static void \u02ca(Activity activity) {
        tempDir = activity.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * The activity is not used; an existing folder is left as it is.
     */
    public static void \u02bb(Activity activity) {
        new File(scanDirectory).mkdirs();
    }

    public static void \u02ca(boolean value) {
        lite = value;
    }

    public static boolean \ufb39() {
        return lite;
    }

    public static void \u02ca(int value) {
        versionCode = value;
    }

    public static void \u02cc(boolean value) {
        fastStart = value;
    }

    public static boolean \u14a2() {
        return fastStart;
    }

    public static void \u02c9(boolean value) {
        inAppCamera = value;
    }

    public static boolean \u14a1() {
        return inAppCamera;
    }

    public static void \u02d1(boolean value) {
        autoCrop = value;
    }

    public static boolean \u1d53() {
        return autoCrop;
    }

    public static void \u02cb(int value) {
        createCount = value;
    }

    public static int \u141f() {
        return createCount;
    }

    public static void \u02ce(int value) {
        exportCount = value;
    }

    public static int \u1421() {
        return exportCount;
    }

    public static void \u02cd(boolean value) {
        premium = value;
    }

    public static boolean \u15ae() {
        return premium;
    }

    public static void \u02cf(int value) {
        counterS = value;
    }

    public static int \u14bd() {
        return counterS;
    }

    /** The licence flag: set only from the saved settings and by a granted verification. */
    public static void \u02cb(boolean value) {
        licensed = value;
    }

    public static boolean \u1507() {
        return licensed;
    }

    public static FlashMode \u02ce(String text) {
        return FlashMode.valueOf(text);
    }

    public static String \u02cb(FlashMode state) {
        return state.name();
    }

    public static void \u02cf(boolean value) {
        tempInUse = value;
    }

    public static void \u02ce(boolean value) {
        shown = value;
    }

    public static boolean \u1d5b() {
        return shown;
    }

    /**
     * True only if tempInUse is set, tempUri is non-null and a file still exists at its path; &&
     * evaluates left to right, so getPath is never called on a null tempUri.
     */
    public static boolean \u1d4b() {
        return tempInUse && tempUri != null && new File(tempUri.getPath()).exists();
    }

    public static boolean \u1d38() {
        return photoPending;
    }

    public static boolean \u1d57() {
        return dialogOpen;
    }

    public static void \u02c8(boolean value) {
        confirmShown = value;
    }

    public static boolean \u13a5() {
        return saved;
    }

    /**
     * Sets the current filter index, which prepareState uses to index states and to select the
     * engine filter; it must stay within 0..8, the indices of FILTER_IDS.
     */
    public static void \u02bc(int value) {
        filter = value;
    }

    public static int \u05d5() {
        return filter;
    }

    public static void \u02bd(boolean value) {
        filled = value;
    }

    public static boolean \u01c3() {
        return filled;
    }

    public static void \u02be(boolean value) {
        inputEnabled = value;
    }

    public static boolean \u0e40() {
        return inputEnabled;
    }

    public static void \u037a(boolean value) {
        edgesActive = value;
    }

    public static void \u0640(boolean value) {
        pictureDone = value;
    }

    public static boolean \u1d59() {
        return pictureDone;
    }

    public static void \u1427(boolean value) {
        imported = value;
    }

    public static void \u141d(int value) {
        viewWidth = value;
    }

    public static int \u15ee() {
        return viewWidth;
    }

    public static void \u02bb(int value) {
        viewHeight = value;
    }

    public static int \u1d36() {
        return viewHeight;
    }

    public static void \u02bb(boolean value) {
        photoPending = value;
    }

    public static void \u1fbe(boolean value) {
        cleared = value;
    }

    public static boolean \ufe7a() {
        return !lite;
    }

    public static void \ufe7e() {
        saved = false;
    }

    public static int \u1508() {
        return 2048;
    }

    public static boolean \u1d4c() {
        return !licensed;
    }

    public static int \u02e3() {
        return 0;
    }

    public static String \uff9e() {
        return "segmentation";
    }

    public static String \u142a() {
        return "cancel";
    }

    public static boolean \u02ee() {
        return true;
    }

    public static boolean \u0559() {
        return true;
    }

    /** Sample size: the largest power of two that keeps the picture at least req pixels on its long side. */
    public static int \u02ca(int width, int height, int req) {
        int sample = 1;
        // Example: 8000 x 6000 with req 2048: 8000/2 = 4000 >= 2048 so sample becomes 2; 8000/4 =
        // 2000 < 2048 stops the loop, giving 2 and a 4000 x 3000 decode.
        while (Math.max(width, height) / (sample * 2) >= req) {
            sample *= 2;
        }
        return sample;
    }

    /** Sample size for a picture of the given pixel count shown on a surface of outWidth x outHeight (1 while the surface has no size). */
    public static int \u02ca(BitmapFactory.Options options, int pixels) {
        long surface = (long) options.outWidth * options.outHeight;
        int sample = 1;
        // The divisor is built in long, so sample * sample * 4 cannot overflow int. Example: a
        // 1000 x 1000 surface and 16,000,000 pixels: 16,000,000/4 >= 1,000,000 gives 2,
        // 16,000,000/16 = 1,000,000 still qualifies and gives 4, 16,000,000/64 = 250,000 stops, so
        // the result is 4 and 16 times fewer pixels.
        while (surface > 0 && pixels / ((long) sample * sample * 4) >= surface) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Concatenates name and extension with no separator, so the extension must include its dot, as
     * formatExtension's values do; the file sits directly in scanDirectory.
     */
    public static String \u02ca(String name, String extension) {
        return new File(scanDirectory, name + extension).getAbsolutePath();
    }

    public static CharSequence \u02ca(String name) {
        return name;
    }

    public static void \u02ca(Activity activity, String title, int resId) {
        android.widget.Toast.makeText(activity, title, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void \u02cb(Activity activity, String text) {
        android.widget.Toast.makeText(activity, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    // --- feedback gate ---

    public static boolean playFeedback(SoundManager.SoundEffect effect, HapticFeedback.HapticLevel level, Context context) {
        // Delegates with force false, so it is refused while inputEnabled is false.
        return playFeedback(effect, level, context, false);
    }

    /** Plays the click sound and vibration; false while input is blocked, so the click is ignored. */
    public static boolean playFeedback(SoundManager.SoundEffect effect, HapticFeedback.HapticLevel level, Context context, boolean force) {
        // force lets a caller play feedback even while input is blocked.
        if (!inputEnabled && !force) {
            return false;
        }
        // A null effect or level skips only that part; the call still returns true.
        if (effect != null) {
            SoundManager.playEffect(effect, context);
        }
        if (level != null) {
            HapticFeedback.vibrate(level);
        }
        return true;
    }

    // --- start, reset ---

    /** True when the activity must not build its screen (it has been finished instead). */
    public static boolean needsSetup(Activity activity) {
        return false;
    }

    public static boolean hasSession() {
        return importedImage;
    }

    public static void resetState() {
        // Only dialogOpen and inputEnabled are reset; every other flag keeps its value.
        dialogOpen = false;
        inputEnabled = true;
    }

    public static boolean isActive(Activity activity) {
        return lite;
    }

    public static Drawable loadDrawable(Context context, int resId) {
        // The overload that takes a theme needs API level 21 or later.
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    // --- settings ---

    public static String getLayoutMode() {
        return layoutMode;
    }

    public static void setLayoutMode(String value) {
        layoutMode = value;
    }

    public static String getSortOrder() {
        return sortOrder;
    }

    public static void setSortOrder(String value) {
        sortOrder = value;
    }

    public static FlashMode getFlashMode() {
        return flashMode;
    }

    public static void setFlashMode(FlashMode value) {
        flashMode = value;
    }

    // --- document ---

    public static int getBuffer() {
        // Always 0; prepareState passes this value as setFilter's second argument.
        return 0;
    }

    /** Opens the picture file as the document; false when it can't be read or decoded. */
    public static boolean importPath(Activity activity, String path) {
        try {
            // Turning the path into a file URI lets files share decode with content URIs; a
            // missing or unreadable file raises IOException, which becomes false, while unchecked
            // exceptions still propagate.
            return loadBitmap(decode(activity, Uri.fromFile(new File(path))));
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Opens a shared picture (content or file URI) as the document. */
    public static void importImage(Activity activity, Uri uri) throws java.io.IOException {
        // Here IOException reaches the caller instead of becoming false.
        loadBitmap(decode(activity, uri));
    }

    /** The picture, subsampled to about the requested size (\u1508); null when it is no picture. */
    private static android.graphics.Bitmap decode(Activity activity, Uri uri) throws java.io.IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the stream
        // is opened a second time because the first pass has consumed it.
        options.inJustDecodeBounds = true;
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // If the data is not a picture, the first pass leaves outWidth and outHeight at -1, the
        // sample stays 1 and the second decode returns null, which loadBitmap turns into false.
        options.inJustDecodeBounds = false;
        options.inSampleSize = \u02ca(options.outWidth, options.outHeight, \u1508());
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Hands a decoded picture's pixels to the image engine as the document. */
    private static boolean loadBitmap(android.graphics.Bitmap bitmap) {
        // Stops before any pixel copy when the data could not be decoded.
        if (bitmap == null) {
            return false;
        }
        u3a5 picture = new u3a5();
        picture.\u02ca = bitmap.getWidth();
        picture.\u02cb = bitmap.getHeight();
        // One int per pixel; getPixels uses the width as stride, so rows are stored back to back
        // from the top-left.
        picture.\u02ce = new int[picture.\u02ca * picture.\u02cb];
        bitmap.getPixels(picture.\u02ce, 0, picture.\u02ca, 0, 0, picture.\u02ca, picture.\u02cb);
        // Frees the bitmap's pixel memory once copied; the bitmap must not be drawn or read
        // afterwards.
        bitmap.recycle();
        EncryptedFileExtractor.load(picture);
        return true;
    }

    public static void setPendingPath(String path) {
        pendingPath = path;
    }

    /** The camera's picture (a u3a5) becomes the document. */
    public static void storeImage(Activity activity, Object holder) {
        // holder must be a u3a5, or the cast throws ClassCastException; the activity is not used.
        EncryptedFileExtractor.load((u3a5) holder);
    }

    /** Keeps the camera's picture in the temp file, from which MainActivity can open it again. */
    public static void updateImage(Object holder) throws java.io.IOException {
        // With no temp URI there is nowhere to write, so the call returns without saving.
        if (tempUri == null) {
            return;
        }
        u3a5 picture = (u3a5) holder;
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(picture.\u02ce, picture.\u02ca,
                picture.\u02cb, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(tempUri.getPath())) {
            // Quality 100 keeps JPEG loss lowest; JPEG drops any alpha.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        }
        bitmap.recycle();
    }

    /**
     * A new main-screen session: each filter gets its adjust panel settings (kept while the app
     * runs), and the current filter is applied to the document with its settings.
     */
    public static void prepareState() {
        // states is built only on the first call, one u28b per FILTER_IDS entry; later calls reuse
        // them, so slider settings last while the process runs.
        if (states.length == 0) {
            states = new Object[FILTER_IDS.length];
            for (int i = 0; i < states.length; i++) {
                states[i] = new u28b();
            }
        }
        u28b state = (u28b) states[\u05d5()];
        EncryptedFileExtractor.setFilter(\u05d5(), getBuffer());
        EncryptedFileExtractor.applyAdjustments(state.\u02ce, state.\u02cb, state.\u02ca, state.\u02ca());
    }

    /** The document was changed (adjust panel). */
    public static void prepare() {
        saved = false;
    }

    /** The main screen is closed: its pending picture and temp file are dropped. */
    public static void clearAll() {
        pendingPath = null;
        if (tempUri != null) {
            new File(tempUri.getPath()).delete();
        }
    }

    /** The filter menu items, in the order of the image engine's filter indices (setFilter). */
    private static final int[] FILTER_IDS = {R.id.action_interp, R.id.action_def, R.id.action_circ,
            R.id.action_swirling, R.id.action_wave, R.id.action_scew, R.id.action_incr, R.id.action_string,
            R.id.action_ajust};

    /** Filter index of a filter menu item id. */
    public static int lookupValue(int id) {
        for (int i = 0; i < FILTER_IDS.length; i++) {
            if (FILTER_IDS[i] == id) {
                return i;
            }
        }
        // -1 for an id not in FILTER_IDS; callers must check for it before using the result as a
        // filter index.
        return -1;
    }

    /** Menu item id of a filter index (inverse of lookupValue). */
    public static int mapMenuId(int index) {
        // An index outside 0..8 throws ArrayIndexOutOfBoundsException.
        return FILTER_IDS[index];
    }

    public static float computeFit(float width, float height, float viewWidth, float viewHeight) {
        // The smaller axis ratio, so the whole picture fits the view with its aspect kept.
        // Example: 4000 x 3000 in 1000 x 1000 gives min(0.25, 0.333) = 0.25.
        return Math.min(viewWidth / width, viewHeight / height);
    }

    // --- camera ---

    /** The largest preview size with the aspect ratio of the capture size, or null. */
    public static Size matchSize(List<Size> pictures, List<Size> previews) {
        Size picture = pickPictureSize(pictures);
        Size best = null;
        for (Size size : previews) {
            // Aspect ratios are compared by cross-multiplying in long, exact and overflow-free;
            // e.g. preview 1920 x 1080 matches picture 4000 x 2250 because both products are
            // 4,320,000. Strict > keeps the first of equal widths.
            if ((long) size.width * picture.height == (long) size.height * picture.width
                    && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        return best;
    }

    /** The preview size whose aspect ratio is nearest to that of the capture size. */
    public static Size fallbackSize(List<Size> pictures, List<Size> previews) {
        // Unlike matchSize it returns a size whenever previews is non-empty; e.g. picture 4000 x
        // 3000 (1.333) with previews 1920 x 1080 (1.778) and 1280 x 960 (1.333) picks 1280 x 960.
        float ratio = pickPictureSize(pictures).width / (float) pickPictureSize(pictures).height;
        Size best = previews.get(0);
        for (Size size : previews) {
            if (Math.abs(size.width / (float) size.height - ratio) < Math.abs(best.width / (float) best.height - ratio)) {
                best = size;
            }
        }
        return best;
    }

    /** The capture size: the largest picture size the camera offers. */
    public static Size pickPictureSize(List<Size> pictures) {
        // An empty list throws at get(0); areas are compared in long so large sizes cannot
        // overflow, and equal areas keep the earlier entry.
        Size best = pictures.get(0);
        for (Size size : pictures) {
            if ((long) size.width * size.height > (long) best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    /**
     * Largest power of two that keeps both sides at least the requested size; e.g. 4000 x 3000 for
     * 1000 x 1000: halving gives 2000 x 1500, which fits, so 2; 1000 x 750 fails on height, so the
     * result is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        // A view not laid out yet asks for 0 x 0: then the picture is not subsampled.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    // --- export ---

    /** The automatic name part of an exported file: the date and time of the export. */
    public static String timestampSuffix(Context context) {
        // context is not read; the default time zone is used, a new formatter is made on each
        // call, and two calls within the same second give the same text.
        return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
    }

    public static String formatExtension(ExportFormat format) {
        // Any other value, null included, maps to .pdf.
        return format == ExportFormat.png ? ".png" : format == ExportFormat.jpg ? ".jpg" : ".pdf";
    }

    public static boolean progressiveFor(int quality) {
        return false;
    }

    /** Which side of the document is up when it is rendered for export (the preview renders it upright). */
    public static Direction direction = Direction.up;

    public static void setDirection(Direction direction) {
        u1f0.direction = direction;
    }

    /** The name the file name dialog saves under when nothing is typed. */
    public static String getDefaultText() {
        return timestampSuffix(null);
    }

    public static String getDescriptor() {
        return ufeb0.class.getName();
    }

    /** A new JPEG file in the public Pictures folder for a photo kept from the camera. */
    public static File createPhotoFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Only a File object is made, nothing is written yet; two calls in the same millisecond
        // give the same name.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Opens a scan picked in FileSelectActivity (or imported by u44d): hands its path back to
     * StartActivity (RESULT_OK, extra "PhotofileName"), which opens it in MainActivity.
     */
    public static class ImageScanning extends android.os.AsyncTask<File, Void, String> {
        private final Activity activity;

        public ImageScanning(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(File... files) {
            // Only the first file is used, so execute needs at least one.
            return files[0].getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String path) {
            // setResult comes before finish so that the result reaches the calling activity.
            activity.setResult(Activity.RESULT_OK, new android.content.Intent().putExtra("PhotofileName", path));
            activity.finish();
        }
    }
}
