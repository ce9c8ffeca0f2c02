/*
 * Adapts a list of files to rows showing each file's name and its size in whole kilobytes. It
 * reuses a recycled row when the list offers one.
 */
package app.loader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvitor.visscan.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The rows of FileSelectActivity's list of scans: one row (layout singlefileview) per file, with its
 * name and size. It works on the activity's own list, so remove(File) keeps both in step.
 */
public final class ScanFileAdapter extends ArrayAdapter<File> {

    public ScanFileAdapter(Context context, ArrayList<File> files) {
        super(context, R.layout.singlefileview, files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when none is recycled. attachToRoot is false because the list adds
        // the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.singlefileview, parent, false);
        File file = getItem(position);
        ((TextView) row.findViewById(R.id.filetitle)).setText(file.getName());
        ((TextView) row.findViewById(R.id.filesize)).setText(file.length() / 1024L + " KB");
        return row;
    }
}
