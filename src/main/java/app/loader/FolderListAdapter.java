/*
 * Binds the folder list used when building a PDF. Each row shows a file's title and a gallery on
 * or off drawable for its selected state. Tapping a row flips the FileContainer's selected flag,
 * repaints the row and asks the activity to refresh its file grid. The activity and the list live
 * in static fields, so the static FileViewHolder's click handler can reach them. onBindViewHolder
 * records the position, path and a weak row reference on each bind, and onClick later uses that
 * stored position. Names for several reflective calls are built by decodeString from lookupTable.
 */
package app.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.PdfCreatorActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class FolderListAdapter extends RecyclerView.Adapter
{
    /**
     * Static, so every adapter and the static holder class share it, and each constructor call
     * replaces it for all of them.
     */
    private static PdfCreatorActivity activity;
    /**
     * getItemCount calls size() on this without a null check, so it must be set before the list is
     * laid out.
     */
    private static ArrayList folders;

    /**
     * decodeString reads runs of these bytes as successive decrements, so every index passed to it
     * must keep its run inside the table.
     */
    private static final byte[] lookupTable = {109, -67, 80, -128, 1, -16, 47, -47, 16, -23, 21, -2, -11, 6, 1, 8, -5, 8, -22, 20, 50, -63, 10, -14, 6, 56, -38, -34, 1, 8, -6, 6, 6, -10, 6, -14, 11, -14, 9, -15, 2, 5, 4, 53, -54, -13, 0, -7, 14, -10, -7, 69, -69, 12, -15, 68, -37, -20, -15, 3, -7, 2, 14, -3, -15};
    /**
     * Masked to build decodeString arguments. For example, 183 & 0x5b is 19 and 183 & 0x69 is 33.
     */
    private static int seed = 183;

    public FolderListAdapter(PdfCreatorActivity activity, ArrayList folders)
    {
        // Assigned through this but static, so the newest adapter's activity and list are the ones
        // every holder's onClick and setItemSelected use.
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent without attaching it, so the parent's layout params apply
        // and RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlefileview, parent, false);
        FileViewHolder vh = new FileViewHolder(view);
        view.setTag(vh);

        // This is the holder's own public itemView field, which hides RecyclerView.ViewHolder's
        // field of the same name; both refer to the same view.
        vh.itemView = view;
        vh.titleView = (TextView)vh.itemView.findViewById(R.id.filetitle);
        vh.sizeView = (TextView)vh.itemView.findViewById(R.id.filesize);
        vh.iconView = (ImageView)vh.itemView.findViewById(R.id.thumbnail);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        FileViewHolder holder = (FileViewHolder)viewHolder;
        // With no list nothing is bound, and the row keeps what it showed before.
        if(folders == null) { return; }
        // This is the same as position < folders.size(). A position beyond the current list is
        // skipped, not indexed.
        if(!((position + 1) <= folders.size())) { return; }

        PdfCreatorActivity.FileContainer fileContainer = (PdfCreatorActivity.FileContainer)folders.get(position);
        // A weak reference, so the container does not keep a recycled row view alive.
        fileContainer.thumbnailRef = new WeakReference<View>(holder.itemView);
        
        // onClick indexes folders with this value, so it must be refreshed on every bind.
        holder.position = position;
        holder.path = fileContainer.file.getPath();

        if(null != holder.titleView)
        {
            if(null != fileContainer.file.getName())
            {
                String name = fileContainer.file.getName();

                // Both calls are resolved reflectively on the file name
                Object nameResult;
                try
                {
                    // Entry 22 and the negated entry 45 give the decode arguments for the class
                    // name. The block below repeats them, so both blocks load the same class.
                    byte b = lookupTable[22];
                    byte b1 = (byte)-lookupTable[45];
                    // Null parameter and argument lists select and call a no-argument method, with
                    // name as the receiver.
                    nameResult = Class.forName(decodeString(b, b1, b1))
                            .getMethod(decodeString(lookupTable[46], lookupTable[22], 25), (Class<?>[])null)
                            .invoke(name, (Object[])null);
                }
                catch(Throwable e) { throw sneakyThrow(e.getCause()); }

                // Returned boxed by the second reflective call and unboxed here; only its sign
                // matters below.
                int count;
                try
                {
                    byte b = lookupTable[22];
                    byte b1 = (byte)-lookupTable[45];
                    Class<?> stringClass = Class.forName(decodeString(b, b1, b1));
                    // Entry 15, and that value with bits 0x14 set, give the method name's offset
                    // and start.
                    byte b2 = lookupTable[15];
                    count = (Integer)stringClass.getMethod(decodeString(b2, (byte)(b2 | 0x14), (byte)-lookupTable[9]), (Class<?>[])null)
                            .invoke(nameResult, (Object[])null);
                }
                catch(Throwable e) { throw sneakyThrow(e.getCause()); }

                // The title is only set when the count is positive. Otherwise the recycled view
                // keeps whatever text it last showed.
                if(count > 0)
                {
                    // The name is escaped, so Html.fromHtml shows it as it is.
                    holder.titleView.setText(Html.fromHtml(TextUtils.htmlEncode(fileContainer.file.getName())));
                }
            }
        }
        
        // Runs even when the title is skipped, so every bind restores the selected look from the
        // container's flag.
        setItemSelected(holder.itemView, fileContainer.selected);
    }
        
    @Override
    public int getItemCount()
    {
        return folders.size();
    }

    public static final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView titleView;
        public TextView sizeView;
        private ImageView iconView;
        public View itemView;
        /**
         * Set on each bind; onClick uses it to find the container in the static list.
         */
        public int position;
        public String path;

        public FileViewHolder(View view)
        {
            super(view);
            // The holder handles clicks on its own row view.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // The toggle below proceeds whatever this feedback call does.
            u1f0.playFeedback(SoundManager.SoundEffect.Switch, HapticFeedback.HapticLevel.light, activity.getApplicationContext());
            // Uses the position from the last bind, which can lag behind the list if it changed
            // since then.
            PdfCreatorActivity.FileContainer container = (PdfCreatorActivity.FileContainer)folders.get(position);
            container.selected = !container.selected;

            // The row is repainted right away, before the grid refresh.
            setItemSelected(view, container.selected);

            if(null != activity)
            {
                // Called after the flag changes, so the refresh sees the new selection.
                activity.refreshFileGrid();
            }

        }
    }

    /**
     * Used by both binding and clicks. It reads resources from the static activity, so an adapter
     * must have been constructed first.
     */
    public static void setItemSelected(View view, boolean selected)
    {
        TextView title = (TextView)view.findViewById(R.id.filetitle);
        ImageView background = (ImageView)view.findViewById(R.id.thumbnail);
        View selectedview = view.findViewById(R.id.selectedview);
        int color;
        Resources res = activity.getResources();

        if(selected)
        {
            color = 0xFFFFFFFF;
            if(null != activity)
            {
                Drawable drawable;
                try
                {
                    // The class name comes from the two masked seeds, with entry 46 as its length
                    // argument.
                    byte b = (byte)(seed & 0x5b);
                    byte b1 = (byte)(seed & 0x69);
                    byte b2 = lookupTable[46];

                    // The getter is then found by a second decoded name with one int parameter and
                    // called on res with the drawable id.
                    Class<?> resourcesClass = Class.forName(decodeString(b, b1, b2));
                    b = (byte)-lookupTable[45];
                    b1 = lookupTable[46];
                    b2 = (byte)(b1 | 0x12);

                    Method drawableGetter = resourcesClass.getMethod(decodeString(b, b1, b2), new Class[] { int.class } );
                    drawable = (Drawable)drawableGetter.invoke(res, new Object[] { R.drawable.gallery_on } );
                }
                catch(Throwable e) { throw sneakyThrow(e.getCause()); }

                background.setImageDrawable(drawable);
            }
        }
        else
        {
            color = 0xFF808080;
            if(null != activity)
            {
                Drawable drawable;
                try
                {
                    byte b = (byte)(seed & 0x5b);
                    byte b1 = (byte)(seed & 0x69);
                    byte b2 = lookupTable[46];

                    Class<?> resourcesClass = Class.forName(decodeString(b, b1, b2));
                    b = (byte)-lookupTable[45];
                    b1 = lookupTable[46];
                    b2 = (byte)(b1 | 0x12);

                    Method drawableGetter = resourcesClass.getMethod(decodeString(b, b1, b2), new Class[] { int.class } );
                    // Same lookups as the selected branch; only the drawable id, gallery_off,
                    // differs.
                    drawable = (Drawable)drawableGetter.invoke(res, new Object[] { R.drawable.gallery_off } );
                }
                catch(Throwable e) { throw sneakyThrow(e.getCause()); }

                background.setImageDrawable(drawable);
            }
        }

        // Selected titles are opaque white, unselected ones opaque grey.
        title.setTextColor(color);

        // Only the unselected state clears this background. Selecting leaves it as it was.
        if(!selected)
        {
            selectedview.setBackgroundColor(0x00000000);
        }
    }

    /**
     * Builds a string of 29 - i bytes, so i must be below 29. The first byte is 116 - b. Each
     * later byte is the previous one minus lookupTable[i1] minus 1, with i1 starting at b1 + 4.
     * For example, i = 25 gives 4 bytes and reads 3 table entries.
     */
    private static String decodeString(byte b, byte b1, int i)
    {
        int length = 29 - i;
        byte[] bs = new byte[length];
        // k is an int narrowed to a byte on each write, so values outside -128 to 127 wrap.
        int j = length - 1, k = 116 - b;
        // Starts at -1 because it is incremented before the first write.
        int l = -1;
        int i1 = b1 + 4;

        while(true)
        {
            l += 1;
            bs[l] = (byte)k;

            // Stops right after writing the last byte, so a length of n reads n - 1 table entries.
            // An i of 29 gives length 0, and the first write then throws.
            if(l == j) { break; }
            // Example: with k at 100 and an entry of -5, the next byte is 100 + 5 - 1 = 104.
            k -= lookupTable[i1];
            i1 += 1;
            k -= 1;
        }

        // High byte 0, so each char is the byte taken as unsigned. The result is interned.
        return new String(bs, 0).intern();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Unchecked at run time; T is inferred as unchecked at the call sites, so no throws clause
        // is needed. A null argument throws NullPointerException.
        throw (T)thrown;
    }
}
