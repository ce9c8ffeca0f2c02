package app.loader;

/**
 * A picture or a size: width, height and ARGB pixels, row by row (reached by reflection as
 * "app.loader.u3a5").
 */
public class u3a5 {
    public int \u02ca;
    public int \u02cb;
    public int[] \u02ce;

    public u3a5() {
    }

    public void \u02ca(int width) {
        \u02ca = width;
    }

    public void \u02cb(int height) {
        \u02cb = height;
    }
}
