/*
 * Serializable holder of image settings with defaults: format jpg, rotation up, quality zero,
 * progressive and caching off, and a two-element size array starting at zeros.
 */
package app.loader;

import java.util.ArrayList;

public final class ImageOptions implements java.io.Serializable {
    public boolean cacheEnabled = false;
    public ExportFormat format = ExportFormat.jpg;
    private ExportFormat[] formats = null;
    private String label = null;
    private ArrayList<String> extraKeys = null;
    public boolean progressive = false;
    public int quality = 0;
    public int[] size = new int[2];
    public Direction rotation = Direction.up;
    public String tag = null;
    public ShareTarget source = null;
    private ShareTarget fallbackSource = null;
    public PrinterBrand target = null;
}
