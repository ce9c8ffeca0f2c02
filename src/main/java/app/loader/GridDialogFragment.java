/*
 * Builds an AlertDialog around the pdf_pages_dialog layout, whose grid gets one text row per page
 * file. The page list comes from the constructor or, if that left it null, from
 * PdfCreatorActivity.selectionState.selected at the moment the dialog is built.
 */
package app.loader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.PdfCreatorActivity;

import java.util.ArrayList;

/**
 * Shows the pages picked in the PDF creator, numbered in page order, with the buttons that create
 * the PDF and share or print it (android:onClick showExportPopupPdf / showPrintPopupPdf of the
 * activity). anchorView is the button that opened it.
 */
public class GridDialogFragment extends DialogFragment {
    public ArrayList<PdfCreatorActivity.FileContainer> pages;
    public View anchorView;

    /** Used when the system recreates the dialog; it then shows the creator's current selection. */
    public GridDialogFragment() {
    }

    public GridDialogFragment(ArrayList<PdfCreatorActivity.FileContainer> pages, View anchorView) {
        this.pages = pages;
        this.anchorView = anchorView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-argument constructor leaves pages null, so the shared selection is read here
        // instead.
        if (pages == null) {
            pages = PdfCreatorActivity.selectionState.selected;
        }
        // The view is inflated with no parent because the AlertDialog supplies the window it sits
        // in.
        View view = getActivity().getLayoutInflater().inflate(R.layout.pdf_pages_dialog, null);
        ArrayList<String> names = new ArrayList<String>();
        for (PdfCreatorActivity.FileContainer page : pages) {
            // Taking names.size() before add gives a 1-based number, so the third file named
            // scan.jpg shows as "3. scan.jpg".
            names.add((names.size() + 1) + ". " + page.file.getName());
        }
        ((GridView) view.findViewById(R.id.pdf_pages_grid)).setAdapter(
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
