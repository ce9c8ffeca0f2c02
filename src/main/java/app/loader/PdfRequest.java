/*
 * Holds four public lists that callers fill and read directly. No copying or checking is done, so
 * each list is null until assigned, and a list shared with another holder shows changes made
 * through either. selected keeps the pages in page order.
 */
package app.loader;

import com.garvitor.visscan.activity.PdfCreatorActivity;

import java.util.ArrayList;

/**
 * The PDF creator's state: all image files, the files shown in the grid, the folders, and the
 * pages the user picked, in page order. PdfCreatorActivity keeps it as selectionState and hands it
 * to ExportHelper.
 */
public class PdfRequest {
    public ArrayList<PdfCreatorActivity.FileContainer> source;
    public ArrayList<PdfCreatorActivity.FileContainer> files;
    public ArrayList<PdfCreatorActivity.FileContainer> folders;
    public ArrayList<PdfCreatorActivity.FileContainer> selected;
}
