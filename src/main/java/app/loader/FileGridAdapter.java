/*
 * Fills a grid of files for building a PDF. getView reuses or inflates a row, keeps its ViewHolder
 * as the row tag, sizes new thumbnails from the screen width, sets the title and starts a
 * ThumbnailTask that decodes the image off the UI thread. Each FileContainer gets a weak reference
 * to the row showing it, so updateRow can restyle that one row later. The holder's path is the
 * shared key: getView writes it, and both ThumbnailTask and updateRow compare against it to ignore
 * rows that have since been recycled for another file. highlightMode chooses whether setRowState
 * or setRowHighlight styles a row.
 */
package app.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.PdfCreatorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Array adapter used to create list items for selecting files that can be added to a PDF file.  This
 * uses a view holder pattern recommended for optimized ListView scrolling performance.
 * We also use an AsyncTask to load thumbnails asynchronously and set an ImageView in the list item.
 */

public final class FileGridAdapter extends ArrayAdapter<PdfCreatorActivity.FileContainer> {

    // Encoded data from which the names used by the reflective calls are decoded
    private static final byte[] ENCODED_STRINGS = {96, -106, -20, 40, 4, 11, -2, 11, -19, 23, 53, -60, 13, -11, 9,
            59, -35, -31, 4, 11, -3, 9, 9, -7, 9, -11, 14, 7, 30, -31, 4, 11, -3, 9};
    /**
     * Not final; it is masked to form decode offsets (215 & 0x39 is 17 and 215 & 0x3e is 22), so
     * changing it changes the names decoded in getView.
     */
    private static int decodeSeed = 215;

    /**
     * Used for the layout inflater when a new row has to be created.
     */
    private PdfCreatorActivity activity;
    /**
     * The list passed to the superclass constructor; getView reads rows from this field directly
     * rather than through getItem.
     */
    public ArrayList items = null;
    /**
     * When true, setRowHighlight styles rows: it hides page numbers and marks selected rows red.
     * When false, setRowState shows the numbers and marks selected rows green.
     */
    public boolean highlightMode = false;

    public FileGridAdapter(PdfCreatorActivity activity, ArrayList items) {
        super(activity, R.layout.pdf_creator_file_item, items);
        this.activity = activity;
        this.items = items;
    }

    /**
     * Holder for referencing the visual elements of a list item.  Since we are using an AsyncTask to load
     * our thumbnail bitmaps we will be dealing with "stale" images in list items; the task only keeps a
     * WeakReference to the ImageView it fills.
     */
    final public class ViewHolder {
        /**
         * Written by getView for the file the row currently shows; ThumbnailTask and updateRow
         * compare it with their own path to tell whether the row was recycled.
         */
        public String  path;                             // Path to the image file
        public TextView  pageNumberView = null;
        public TextView  titleView = null;
        ProgressBar progressBar = null;                  // Progress bar displayed as the thumbnail is being loaded
        ImageView thumbnail = null;                      // Thumbnail image
    }

    /**
     * Asynctask to load bitmap thumbnails off the UI thread but set an View in a list item.  This will be used
     * to load thumbnails of select files when building a PDF.
     */
    final class ThumbnailTask extends AsyncTask {
        /**
         * Held weakly so a pending decode does not keep a discarded row's ImageView in memory.
         */
        private final WeakReference<ImageView> imageRef;
        /**
         * Set in doInBackground and read in onPostExecute. It is the row's live holder, so getView
         * may change its path in between.
         */
        private ViewHolder holder = null;
        /**
         * The holder's path captured when decoding starts; onPostExecute compares it with the
         * holder's current path.
         */
        private String path = null;

        public ThumbnailTask(ImageView thumbnail) {
            imageRef = new WeakReference<ImageView>(thumbnail);
        }

        @Override
        protected final Object doInBackground(Object... param) {
            // The cast works because getView passes a ViewHolder array as the whole varargs array.
            // If the holder were wrapped in an Object array instead, this would throw
            // ClassCastException.
            holder = ((ViewHolder[]) param)[0];
            Bitmap bitmap = null;
            path = holder.path;
            // The target size is the ImageView's current size, read on the background thread.
            int reqWidth = holder.thumbnail.getWidth();
            // If decoding starts before the view has been laid out, getWidth and getHeight return
            // 0, so the requested size can be 0 by 0.
            int reqHeight = holder.thumbnail.getHeight();

            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and returns no bitmap, so no pixel
            // memory is used before inSampleSize is chosen.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = u1f0.calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            // This returns null if the file cannot be decoded; onPostExecute then leaves the image
            // as it is.
            bitmap = BitmapFactory.decodeFile(path, options);
            // AsyncTask hands this value, possibly null, to onPostExecute on the UI thread.
            return bitmap;
        }

        /**
         * Once the image has been loaded then set the image into the image view passed into this
         * asynctask, if it is still around.  Turn off the progress bar.
         */
        @Override
        protected final void onPostExecute(Object passedObject) {
            Bitmap bitmap = (Bitmap) passedObject;
            // A row recycled for another file meanwhile is left to that file's own task.
            if (!path.equals(holder.path)) {
                // Returning here also leaves the spinner on, because it now belongs to the newer
                // file's load.
                return;
            }
            if (bitmap != null) {
                // The row may have been discarded while decoding, so the view is only set if it is
                // still reachable.
                ImageView thumbnail = imageRef.get();
                if (thumbnail != null) {
                    thumbnail.setImageBitmap(bitmap);
                }
            }
            // The spinner is hidden whether or not a bitmap was decoded.
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Return a view to scrolling list.  Because we are using the recommended view holder pattern,
     * the getView is more efficient.  Basically we are using a WeakReference to an ImageView in
     * order to load a bitmap thumbnail off the UI thread and set this into the ImageView
     * object for the list item row.
     */

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Starts as the recycled row, or null, and is replaced by a freshly inflated row below
        // when nothing can be reused.
        View item = convertView;
        final ViewHolder holder;

        final PdfCreatorActivity.FileContainer o = (PdfCreatorActivity.FileContainer) items.get(position);

        // Reuse the holder of a recycled row, otherwise inflate a new row with a new holder
        if (convertView != null) {
            // Every row this adapter inflates gets its holder as its tag, so a recycled row always
            // yields one here.
            holder = (ViewHolder) item.getTag();
        } else {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = li.inflate(R.layout.pdf_creator_file_item, null);
            holder = new ViewHolder();
            // The tag is how a recycled row and updateRow find this holder again.
            item.setTag(holder);
        }

        // We should be getting some items
        if (items == null) {
            return item;
        }

        // If our item position falls outside list then return the item
        if ((position + 1) > items .size()) {
            return item;
        }

        // Keep a weak reference to the row view so its look can be updated later
        o.thumbnailRef = new WeakReference<>(item);
        // The lookups run on every call, including recycled rows, so the holder always points at
        // this row's views.
        holder.titleView = (TextView) item.findViewById(R.id.file_item_textview);
        holder.pageNumberView = (TextView) item.findViewById(R.id.file_item_page_number);
        holder.thumbnail = (ImageView) item.findViewById(R.id.faded_text_image);
        holder.progressBar = (ProgressBar) item.findViewById(R.id.loading_pdf_spinner);

        // A row recycled for another file shows the spinner, not the previous file's thumbnail,
        // until its task is done.
        if (!o.file.getPath().equals(holder.path)) {
            // A new holder's path is still null, so a freshly inflated row also takes this branch
            // and starts with an empty image and a visible spinner.
            holder.thumbnail.setImageDrawable(null);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        // Path of the file whose thumbnail the task decodes
        holder.path = o.file.getPath();

        // A new row gets its thumbnail sized from the device width
        if (convertView == null) {
            // Sizing runs only for new rows; a recycled row keeps the sizes it was given when it
            // was first inflated.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // For a 1080-pixel-wide display: 1080 - 20 = 1060, half is 530, and 530 * 1.35 =
            // 715.5, which the int cast truncates to 715; the image then gets 520 x 705.
            int screenWidth = size.x - 20;
            int thumbNailSquareWidth = screenWidth / 2;
            int thumbNailSquareHeight = (int) (thumbNailSquareWidth * 1.35f);
            holder.thumbnail.getLayoutParams().width = thumbNailSquareWidth - 10;
            holder.thumbnail.getLayoutParams().height = thumbNailSquareHeight - 10;

            // Adjust the holder width and height properly so that the highlight border
            // extends beyond the image
            View thumbContainer = item.findViewById(R.id.faded_text_container);
            // The container and root keep the full 530 x 715, leaving 5 pixels of border on each
            // side of the image.
            thumbContainer.getLayoutParams().width = thumbNailSquareWidth;
            thumbContainer.getLayoutParams().height = thumbNailSquareHeight;

            // The outer root is given the same size as the container, and the row-styling methods
            // colour both of them.
            View thumbHighlightHolder = item.findViewById(R.id.faded_text_root);
            thumbHighlightHolder.getLayoutParams().width = thumbNailSquareWidth;
            thumbHighlightHolder.getLayoutParams().height = thumbNailSquareHeight;
        }

        // Set up title
        if (holder.titleView != null) {
            // If for some reason there is no filename then leave the title alone
            if (o.file.getName() != null) {
                // The name is read once here and reused for the escaped title below.
                String fileName = o.file.getName();

                // Holds the result of a no-argument method, found by a decoded name on a class
                // loaded by a decoded name, called with fileName as its receiver.
                Object nameResult;
                try {
                    // The same three decode arguments recur in the later blocks, so each of them
                    // decodes the same class name.
                    byte start = (byte) -ENCODED_STRINGS[6];
                    byte base = (byte) (start + 3);
                    Class<?> nameType = Class.forName(decode(start, base, (byte) (base + 1)).intern());
                    // Method-name offsets also come from entry 6, which feeds a decode in every
                    // reflective block of getView; editing that entry changes all of those names
                    // at once.
                    byte methodStart = (byte) (ENCODED_STRINGS[6] + 1);
                    byte methodBase = (byte) (methodStart + 1);
                    // A null parameter list selects the no-argument method, and invoke with null
                    // arguments calls it on fileName, which must be an instance of the loaded
                    // class.
                    nameResult = nameType.getMethod(decode(methodStart, methodBase, methodBase).intern(), null)
                            .invoke(fileName, null);
                } catch (Throwable throwable) {
                    // Reflection wraps the invoked method's exception, so its cause is rethrown
                    // unchecked instead of the wrapper.
                    throw sneakyThrow(throwable.getCause());
                }

                // Only the sign of this value is used, to decide below whether the title is set.
                int nameCheck;
                try {
                    byte start = (byte) -ENCODED_STRINGS[6];
                    byte base = (byte) (start + 3);
                    Class<?> nameType = Class.forName(decode(start, base, (byte) (base + 1)).intern());
                    // Unlike the other blocks, this method name's offset comes from decodeSeed,
                    // and its seed and length come from entry 4 of the data.
                    byte methodStart = (byte) (decodeSeed & 0x39);
                    byte methodBase = ENCODED_STRINGS[4];
                    // The result is unboxed from Integer, so the decoded method must return an int
                    // or an Integer.
                    nameCheck = ((Integer) nameType.getMethod(decode(methodStart, methodBase,
                            (byte) (methodBase - 3)).intern(), null).invoke(nameResult, null)).intValue();
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable.getCause());
                }

                // The title is set only when this check is above zero; otherwise a recycled row
                // keeps its previous text.
                if (nameCheck > 0) {
                    // The file name is escaped before it is parsed as HTML markup, so it is shown
                    // as it is.
                    Spanned spanned = Html.fromHtml(TextUtils.htmlEncode(fileName));

                    // Holds the result of a no-argument method, looked up on Spanned by a decoded
                    // name and called on the parsed title.
                    Object htmlText;
                    try {
                        // decodeSeed & 0x3e gives offset 22. The decoded name must be a public
                        // method that Spanned declares or inherits, because getMethod finds only
                        // public ones.
                        htmlText = Spanned.class.getMethod(decode((byte) (decodeSeed & 0x3e), (short) 0,
                                (byte) -ENCODED_STRINGS[6]).intern(), null).invoke(spanned, null);
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable.getCause());
                    }

                    CharSequence titleText;
                    try {
                        Object[] args = {htmlText};
                        // Loaded by its fully qualified name, so renaming or moving u1f0 breaks
                        // this lookup only at run time.
                        Class<?> formatter = Class.forName("app.loader.u1f0");
                        // The single parameter type is the same class decoded in the earlier
                        // blocks.
                        Class[] parameterTypes = new Class[1];
                        byte start = (byte) -ENCODED_STRINGS[6];
                        byte base = (byte) (start + 3);
                        parameterTypes[0] = Class.forName(decode(start, base, (byte) (base + 1)).intern());
                        // invoke gets a null receiver, so the looked-up method must be static; its
                        // result must be a CharSequence or the cast throws.
                        titleText = (CharSequence) formatter.getMethod("\u02ca", parameterTypes).invoke(null, args);
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable.getCause());
                    }

                    holder.titleView.setText(titleText);
                }
            }
        }

        // Load the thumbnail off the UI thread
        if (holder.thumbnail != null) {
            // Each bind starts a new task, so a recycled row can have several tasks that hold the
            // same ImageView; only the one for the row's current file sets it.
            new ThumbnailTask(holder.thumbnail).execute(new ViewHolder[]{holder});
        }

        // If we are not doing a bulk highlight of all rows the  just give this row the selected "look and feel"
        if (highlightMode == false) {
            // Normal mode: a selected row shows its selection number and green borders.
            setRowState(item, o.selected, o.selectionOrder);
        } else {
            // Bulk highlight mode: no page numbers, and selected rows get dark red borders.
            setRowHighlight(item, o.selected);
        }

        return item;
    }

    /**
     * Set a row so that it looks like a selected or unselected list item
     * @param item A list item
     * @param selected True then style the item in one color otherwise its in plain Jane mode
     * @param selectionOrder Zero-based position of the file among the selected files
     */
    private static void setRowState(View item, boolean selected, int selectionOrder) {
        // Views are found on the row each call rather than through the holder, so this works for
        // any row built from this layout.
        TextView title = (TextView) item.findViewById(R.id.file_item_textview);
        TextView pageNumberView = (TextView) item.findViewById(R.id.file_item_page_number);
        View pageNumberHighlighter = item.findViewById(R.id.page_number_highlighter);
        View thumbnailHighlightHolder = item.findViewById(R.id.faded_text_root);
        View thumbnailContainer = item.findViewById(R.id.faded_text_container);
        ImageView thumbnail = (ImageView) item.findViewById(R.id.faded_text_image);

        // A selection order of 0 is shown as "1". Colors are ARGB: 0xFF008000 is opaque green,
        // 0x80000000 is half-transparent black.
        if (selected) {
            pageNumberView.setVisibility(View.VISIBLE);
            pageNumberHighlighter.setVisibility(View.VISIBLE);
            // For selectionOrder 2 the badge shows 3.
            pageNumberView.setText((Integer.valueOf(selectionOrder + 1)).toString());
            pageNumberView.setBackgroundColor(0xFF000000);
            pageNumberHighlighter.setBackgroundColor(0xFFFFFFFF);
            title.setBackgroundColor(0xFF000000);
            thumbnailContainer.setBackgroundColor(0xFF008000);
            thumbnail.setBackgroundColor(0x20FFFFFF);
            thumbnailHighlightHolder.setBackgroundColor(0xFF008000);
        } else {
            // Hidden and emptied, so a row recycled from a selected file never shows a stale
            // number.
            pageNumberView.setVisibility(View.INVISIBLE);
            pageNumberHighlighter.setVisibility(View.INVISIBLE);
            pageNumberView.setText("");
            pageNumberView.setBackgroundColor(0x80000000);
            pageNumberHighlighter.setBackgroundColor(0x40FFFFFF);
            title.setBackgroundColor(0xB3000000);
            thumbnailContainer.setBackgroundColor(0x00000000);
            thumbnail.setBackgroundColor(0x80000000);
            // These unselected colours match setRowHighlight's exactly, so switching modes only
            // changes how selected rows and page numbers look.
            thumbnailHighlightHolder.setBackgroundColor(0xFF808080);
        }
    }

    /**
     * Highlight a row issuing a thumbnail color
     * @param item A list item
     * @param selected True then style the item in one color otherwise you want plain Jane
     */
    private static void setRowHighlight(View item, boolean selected) {
        TextView title = (TextView) item.findViewById(R.id.file_item_textview);
        TextView pageNumberView = (TextView) item.findViewById(R.id.file_item_page_number);
        View pageNumberHighlighter = item.findViewById(R.id.page_number_highlighter);
        View thumbnailHighlightHolder = item.findViewById(R.id.faded_text_root);
        View thumbnailContainer = item.findViewById(R.id.faded_text_container);
        ImageView thumbnail = (ImageView) item.findViewById(R.id.faded_text_image);

        // Page numbers are always hidden in highlight mode, whether or not the row is selected.
        pageNumberView.setVisibility(View.INVISIBLE);
        pageNumberHighlighter.setVisibility(View.INVISIBLE);
        // The text is cleared as well as hidden, so only a later setRowState call on a selected
        // row brings the number back.
        pageNumberView.setText("");

        if (selected == true) {
            pageNumberView.setBackgroundColor(0xFF000000);
            pageNumberHighlighter.setBackgroundColor(0xFFFFFFFF);
            title.setBackgroundColor(0xFF000000);
            // Selected rows are shown in opaque dark red here, not in the green used by
            // setRowState.
            thumbnailContainer.setBackgroundColor(0xFF800000);
            thumbnail.setBackgroundColor(0x20FFFFFF);
            thumbnailHighlightHolder.setBackgroundColor(0xFF800000);

        } else {
            pageNumberView.setBackgroundColor(0x80000000);
            pageNumberHighlighter.setBackgroundColor(0x40FFFFFF);
            title.setBackgroundColor(0xB3000000);
            thumbnailContainer.setBackgroundColor(0x00000000);
            thumbnail.setBackgroundColor(0x80000000);
            thumbnailHighlightHolder.setBackgroundColor(0xFF808080);
        }
    }

    /**
     * Update a page so that its look and feel matches the update passed to us.
     */
    public final void updateRow(PdfCreatorActivity.FileContainer fileItem) {
        // getView must have run for this item first, or thumbnailRef is null.
        View item = fileItem.thumbnailRef.get();
        // The row view has been collected, or recycled for another file, so there is nothing to
        // restyle.
        if (item == null || !fileItem.file.getPath().equals(((ViewHolder) item.getTag()).path)) {
            return;
        }
        // highlightMode is read at call time, so this row is styled for whichever mode is current.
        if (!highlightMode) {
            // Use the file selected and update its highlight
            setRowState(item, fileItem.selected, fileItem.selectionOrder);
        } else {
            // Use the file selection and update its highlight
            setRowHighlight(item, fileItem.selected);
        }
    }

    /**
     * Decode a name from the encoded data: each following byte is derived from the previous one
     * and the next entry of the data.
     */
    private static String decode(int offset, short seed, short lengthCode) {
        // With lengthCode 3 the result has 3 * 2 + 4 = 10 bytes, read from entries offset + 5
        // through offset + 13.
        int index = offset + 4;
        // Index of the next byte to write; the method returns as soon as the last index has been
        // written.
        int pos = 0;
        byte[] data = ENCODED_STRINGS;
        // lengthCode 0 gives the shortest result, 4 bytes; each step up adds 2 bytes.
        int length = lengthCode * 2 + 4;
        // For a seed of 10 the first byte is 116 - 20 = 96. value is an int narrowed on each
        // write, so anything outside -128 to 127 wraps.
        int value = 116 - seed * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        while (true) {
            // Incremented before the first read, so reading starts at offset + 5, not offset + 4.
            index++;
            // The byte is written before the length check, so the last byte uses no further entry
            // of the data.
            out[pos] = (byte) value;
            if (pos == last) {
                // The high-byte constructor maps each byte to the char with that low byte and a
                // zero high byte.
                return new String(out, 0);
            }
            pos++;
            // Each step subtracts the data entry and adds 2: with a previous byte of 96 and an
            // entry of 5, the next byte is 93.
            value = value - data[index] + 2;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so no throws clause is needed and
        // the cast has no run-time effect. Callers write throw sneakyThrow(...) so the compiler
        // sees that the statement never completes. A null argument makes this throw
        // NullPointerException.
        throw (T) thrown;
    }
}
