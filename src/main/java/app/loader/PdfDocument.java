// Stand-in for the native PDF document PdfPage is bound to (unreached; the app writes PDFs with PdfWriter).
package app.loader;

public class PdfDocument {
    /**
     * Protected so subclasses can read it. It is 0 until assigned.
     */
    protected int mHPDFDocPointer;
}
