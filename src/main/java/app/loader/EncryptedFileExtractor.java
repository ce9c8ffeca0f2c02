/*
 * Holds a single document in static fields and moves it along one path. load makes a picture both
 * the photo and the document, the corner methods edit four corners on the photo, and
 * applyHomography cuts a new document from the photo along them. applyRatio then resamples that
 * document, and setFilter recomputes the filtered copy. Every document change goes through
 * setDocument, which reapplies the current filter, so filtered always follows doc. The render
 * methods read only filtered and pass each pixel through tone, so adjustments are applied per
 * frame. Before load or after cleanUp, document renders come out with alpha 0.
 */
package app.loader;

/**
 * The image engine, on int[] ARGB buffers (row by row). It keeps one document: the photo, the
 * document cut from it by the four corners and resized by the ratio screen, and that document after
 * the current filter. The adjustments (contrast, brightness, saturation, colour mode) are applied
 * when it is rendered. The int handle the callers pass (u1f0.getBuffer()) names this one document.
 */
public final class EncryptedFileExtractor {
    // the photo as loaded; the corners are marked on it
    private static int[] photo;
    /**
     * Photo size in pixels; sample indexes photo by these, so their product must equal its length.
     */
    private static int photoW, photoH;
    // the document: the photo after the crop and the ratio
    private static int[] doc;
    /**
     * Document size; zero before load and after cleanUp, which makes computeSize return a height
     * of 0.
     */
    private static int docW, docH;
    // the document after the current filter
    private static int[] filtered;
    /**
     * -1 means no filter: it reaches applyFilter's default branch, so filtered is then the
     * document array itself.
     */
    private static int filter = -1;
    /**
     * tone reads these at every render, and they are never baked into a buffer, so a change needs
     * only a redraw.
     */
    private static float contrast = .5f, brightness = .5f, saturation = .5f;
    /**
     * In tone, 0 keeps colour with saturation, 2 thresholds to black and white, and every other
     * value, 1 included, gives grey.
     */
    private static int colorMode;
    // corners TL, TR, BR, BL as x, y in 0..1 of the photo; the corner being dragged
    private static float[] corners = new float[8], dragStart = new float[8];
    /**
     * Index 0..3 of the dragged corner, or -1 when no drag is active; drawStroke moves nothing
     * while it is -1.
     */
    private static int dragCorner = -1;
    /**
     * Start point of the current drag; a zero-offset call at this same point continues the drag
     * instead of choosing a corner again.
     */
    private static float dragX, dragY;
    // the region last drawn on the main screen (scale 0: not drawn yet)
    private static float viewScale, viewX, viewY;

    private EncryptedFileExtractor() {
    }

    /** Drops the document: the engine starts empty (app start), or the main screen is done with it. */
    public static void cleanUp() {
        // The filter, adjustments, corners and last view stay as they were; the next load resets
        // all of them.
        photo = doc = filtered = null;
        photoW = photoH = docW = docH = 0;
    }

    /**
     * Makes a picture (u3a5: width, height, pixels) the photo and the document, unfiltered, with
     * neutral adjustments and the corners on its border (u1f0.storeImage and the imports call it).
     */
    public static void load(u3a5 picture) {
        // photo takes the picture's array itself, and setDocument below hands the same array to
        // doc, so photo and doc share one array until a crop or ratio replaces doc.
        photo = picture.\u02ce;
        photoW = picture.\u02ca;
        photoH = picture.\u02cb;
        // The filter is reset before setDocument because setDocument reapplies the current filter;
        // in this order the new document starts unfiltered. viewScale 0 makes renderPixels fit the
        // whole document again.
        filter = -1;
        viewScale = 0;
        applyAdjustments(.5f, .5f, .5f, 0);
        setDocument(photo, photoW, photoH);
        // init runs last, putting the corners back on the border and dropping any drag left from
        // the previous photo.
        init();
    }

    /** Writes the photo's width and height. */
    public static void fillPhotoSize(int handle, int[] size) {
        size[0] = photoW;
        size[1] = photoH;
    }

    /** Writes the document's width and height. */
    public static void fillDocumentSize(int handle, int[] size) {
        size[0] = docW;
        size[1] = docH;
    }

    /** The document's size, the full export size. */
    public static void extract(int handle, int[] size) {
        fillDocumentSize(handle, size);
    }

    /**
     * Makes filter index the current filter and applies it to the document: 0 interp (smoothing),
     * 2 circ (lightens toward the corners), 4 wave, 5 scew (skew), 6 incr (sharpen), 7 string (line
     * drawing), 8 ajust and any other (unchanged).
     */
    public static void setFilter(int index, int handle) {
        filter = index;
        // Each listed filter builds a new array, so the document itself is never changed by
        // filtering; with no document, filtered stays null and renders transparent.
        filtered = doc == null ? null : applyFilter(index, doc, docW, docH);
    }

    /** Sets the adjustments, each 0..1 with 0.5 neutral; mode 0 color, 1 gray, 2 blackwhite. */
    public static void applyAdjustments(float contrast, float brightness, float saturation, int mode) {
        EncryptedFileExtractor.contrast = contrast;
        EncryptedFileExtractor.brightness = brightness;
        EncryptedFileExtractor.saturation = saturation;
        colorMode = mode;
    }

    /**
     * Renders the document into dst (size[0] x size[1]) at scale (view pixels per document pixel),
     * centred on (x, y) given in 0..1 of the document; outside it is transparent.
     */
    public static void drawRegion(int[] dst, int[] size, float scale, float x, float y, int handle) {
        // The scale and centre are saved so that renderPixels(dst, size, handle) can redraw this
        // same region later.
        viewScale = scale;
        viewX = x;
        viewY = y;
        int w = size[0], h = size[1];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // u is the document column under view column i: the view's centre falls on x *
                // docW, and each view pixel spans 1 / scale document pixels. With docW 1000, x
                // 0.5, w 500 and scale 0.5, column 0 maps to 0.5 and column 499 to 998.5, so the
                // whole width shows.
                float u = x * docW + (i + .5f - w / 2f) / scale - .5f;
                float v = y * docH + (j + .5f - h / 2f) / scale - .5f;
                // The bounds match sample's range of -0.5 to size - 0.5, so edge pixels are drawn
                // in full; pixels outside get 0 without calling tone.
                dst[j * w + i] = u < -.5f || v < -.5f || u > docW - .5f || v > docH - .5f
                        ? 0 : tone(sample(filtered, docW, docH, u, v, 0));
            }
        }
    }

    /** Renders the region last drawn (or the whole document fitted) into dst with the adjustments. */
    public static void renderPixels(int[] dst, int[] size, int handle) {
        // fit is the largest scale at which the whole document fits: a 1000 x 1000 document in 500
        // x 800 gives min(0.5, 0.8) = 0.5. It is used only while no region has been drawn since
        // load.
        float fit = Math.min(size[0] / (float) docW, size[1] / (float) docH);
        drawRegion(dst, size, viewScale > 0 ? viewScale : fit, viewScale > 0 ? viewX : .5f,
                viewScale > 0 ? viewY : .5f, handle);
    }

    /** Renders the whole document, resampled to w x h (each side scaled on its own), into dst. */
    public static void renderPixels(int[] dst, int w, int h, int handle) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // Each output pixel centre (i + 0.5) is scaled into the document and shifted back
                // 0.5 into sample's coordinates, where pixel centres are whole numbers. With docW
                // 1000 and w 500, column 0 reads 0.5, halfway between document columns 0 and 1.
                dst[j * w + i] = tone(sample(filtered, docW, docH, (i + .5f) * docW / w - .5f,
                        (j + .5f) * docH / h - .5f, 0));
            }
        }
    }

    /** Resamples the document to w x h and keeps that (the ratio screen's OK). */
    public static void applyRatio(int w, int h) {
        int[] p = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // This resamples doc, not the filtered copy, so setDocument applies the filter
                // once, at the new size, instead of filtering twice.
                p[j * w + i] = sample(doc, docW, docH, (i + .5f) * docW / w - .5f, (j + .5f) * docH / h - .5f, 0);
            }
        }
        setDocument(p, w, h);
    }

    /** The preview size for a width: out = {width, height keeping the document's proportions}. */
    public static void computeSize(int handle, int width, int[] out) {
        out[0] = width;
        // For width 300 and a 1000 x 1500 document, the height is round(300 * 1500 / 1000) = 450;
        // with no document it is 0 rather than a division by zero.
        out[1] = docW == 0 ? 0 : Math.round((float) width * docH / docW);
    }

    /**
     * Renders the document at w x h, turned by rot quarter turns (1 left, 2 half, 3 right), into
     * buf; after a quarter turn buf is h wide and w high.
     */
    public static void renderRotated(int[] buf, int w, int h, int rot, boolean progressive, int bits, Object unused) {
        // With no turn the document renders straight into buf; a turn needs a separate w x h copy
        // because the turned layout reuses buf with a different row length.
        int[] up = rot == 0 ? buf : new int[w * h];
        renderPixels(up, w, h, 0);
        // The rot != 0 test skips the copying entirely when no turn is asked for.
        for (int y = 0; y < h && rot != 0; y++) {
            for (int x = 0; x < w; x++) {
                int c = up[y * w + x];
                // Source (x, y) goes to row w - 1 - x, column y of an h-wide buffer. With w 3 and
                // h 2, the top-right pixel (2, 0) lands at index 0, the new top-left: a left turn.
                if (rot == 1) {
                    buf[(w - 1 - x) * h + y] = c;
                } else if (rot == 2) {
                    buf[(h - 1 - y) * w + w - 1 - x] = c;
                } else {
                    buf[x * h + h - 1 - y] = c;
                }
            }
        }
    }

    // --- the four corners (edge chooser) and the perspective correction ---

    /** Puts the corners on the photo's border (a new marking). */
    public static void init() {
        // Pairs (x, y) in the order TL, TR, BR, BL; quad, rectangle, straightenCorners and the
        // drawn outline all depend on this order.
        corners = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
        dragCorner = -1;
    }

    /** Sets the initial corners (the photo's border) and shows them on the photo, w x h. */
    public static void fillRegion(int[] buf, int w, int h, int color, boolean unused) {
        init();
        showCorners(buf, w, h, color);
    }

    /**
     * Drags a corner: with no offset a stroke starts at (x, y) (0..1 of the photo) and takes the
     * nearest corner, which then moves by (dx, dy) from where it was; shows the result.
     */
    public static void drawStroke(int[] buf, int w, int h, float x, float y, float dx, float dy, int color) {
        // A new drag starts only on a zero offset when no drag is active or the point differs from
        // the current start; a repeated zero-offset call at the same point keeps the chosen
        // corner.
        if (dx == 0 && dy == 0 && (dragCorner < 0 || x != dragX || y != dragY)) {
            // The corners are copied so that offsets apply to where they stood when the drag
            // began, and so that cancelStroke can restore them.
            dragStart = corners.clone();
            dragX = x;
            dragY = y;
            dragCorner = 0;
            for (int k = 1; k < 4; k++) {
                // Distances are in view pixels (scaled by w and h), so aspect ratio counts, and
                // ties keep the lower index. In an 800 x 400 view, a touch at (0.1, 0.2) is 113
                // pixels from TL and 330 from BL, so TL is taken.
                if (distance(k, x, y, w, h) < distance(dragCorner, x, y, w, h)) {
                    dragCorner = k;
                }
            }
        }
        if (dragCorner >= 0) {
            // dx and dy are totals since the drag began, not steps: a corner starting at x 0.1
            // sits at 0.15 for dx 0.05, then at 0.18, not 0.23, for a following dx 0.08. Clamping
            // to 0..1 keeps every corner on the photo.
            corners[2 * dragCorner] = Math.max(0, Math.min(1, dragStart[2 * dragCorner] + dx));
            corners[2 * dragCorner + 1] = Math.max(0, Math.min(1, dragStart[2 * dragCorner + 1] + dy));
        }
        // The view is redrawn on every call, even when no corner moved.
        showCorners(buf, w, h, color);
    }

    /** Ends the drag, keeping the corners, and shows them. */
    public static void finishStroke(int[] buf, int w, int h, int color) {
        dragCorner = -1;
        showCorners(buf, w, h, color);
    }

    /** Ends the drag, putting the dragged corner back, and shows the corners. */
    public static void cancelStroke(int[] buf, int w, int h, int color) {
        if (dragCorner >= 0) {
            // All four corners come back from the snapshot; only the dragged one can differ from
            // it.
            corners = dragStart.clone();
        }
        finishStroke(buf, w, h, color);
    }

    /** Straightens the corners to the rectangle around them (a crop without perspective). */
    public static void straightenCorners(int[] buf, int w, int h, int color) {
        // Each side of the rectangle takes the outermost value of its pair: left from TL and BL,
        // right from TR and BR, top from TL and TR, bottom from BR and BL. Corners TL (0.1, 0.2),
        // TR (0.9, 0.1), BR (0.8, 0.9) and BL (0.2, 0.95) give x 0.1..0.9 and y 0.1..0.95.
        float x0 = Math.min(corners[0], corners[6]), x1 = Math.max(corners[2], corners[4]);
        float y0 = Math.min(corners[1], corners[3]), y1 = Math.max(corners[5], corners[7]);
        corners = new float[]{x0, y0, x1, y0, x1, y1, x0, y1};
        finishStroke(buf, w, h, color);
    }

    /** The corrected document's size in photo pixels: the longer of each pair of opposite sides. */
    public static void computeCorrectedSize(int[] size, int handle) {
        float[] q = quad();
        // The width is the longer of the top and bottom edges and the height the longer of the
        // left and right, so no side is shrunk. The minimum of 1 keeps buffers non-empty. Border
        // corners on a 1000 x 800 photo give 1000 x 800.
        size[0] = Math.max(1, Math.round(Math.max(length(q, 0, 1), length(q, 3, 2))));
        size[1] = Math.max(1, Math.round(Math.max(length(q, 0, 3), length(q, 1, 2))));
    }

    /** How far (pixels) each corner travels from the photo to the corrected document's corner. */
    public static void computeDeltas(int[] deltas, int handle) {
        float[] q = quad(), r = rectangle();
        for (int k = 0; k < 4; k++) {
            // The corrected rectangle sits at the origin, so a TL corner at (100, 50) gives a
            // delta of round(hypot(100, 50)) = 112.
            deltas[k] = Math.round((float) Math.hypot(q[2 * k] - r[2 * k], q[2 * k + 1] - r[2 * k + 1]));
        }
    }

    /**
     * Frame step of steps of the correction: the corners move from their place on the photo
     * (step 0, the photo itself) to the corners of the upright document (the last step), and the
     * photo follows by the perspective transform between them. size holds out's size and receives
     * the frame's. The source is always the photo (the caller passes null, 0, 0).
     */
    public static void renderFrame(int[] pixels, int width, int height, int[] out, int[] size, int handle, int step, int steps) {
        int[] target = new int[2];
        computeCorrectedSize(target, handle);
        // t runs from 0 at step 0 to 1 at the last step; steps of 0 or less jump straight to the
        // corrected frame.
        float t = steps > 0 ? step / (float) steps : 1;
        // The frame size moves linearly from the photo's size to the corrected size and is capped
        // by the buffer. A 1000 x 800 photo with a 600 x 400 target, at step 1 of 4, gives t 0.25
        // and 900 x 700. Capping crops the frame rather than scaling it.
        int fw = Math.min(size[0], Math.round(photoW + (target[0] - photoW) * t));
        int fh = Math.min(size[1], Math.round(photoH + (target[1] - photoH) * t));
        float[] q = quad(), r = rectangle(), d = new float[8];
        // The destination corners move the same way, so at t 0 they equal the source corners and
        // the frame is the photo unchanged.
        for (int k = 0; k < 8; k++) {
            d[k] = q[k] + (r[k] - q[k]) * t;
        }
        warp(photo, photoW, photoH, q, out, fw, fh, d);
        // size receives the frame's actual size, so the caller knows how much of out holds the
        // frame.
        size[0] = fw;
        size[1] = fh;
    }

    /** Cuts the document from the photo by the corners, upright, and keeps it (the crop's OK). */
    public static void applyHomography() {
        int[] size = new int[2];
        // The crop always starts from the photo, never from the current document, so an earlier
        // ratio or crop is replaced; setDocument then reapplies the filter.
        computeCorrectedSize(size, 0);
        int[] p = new int[size[0] * size[1]];
        warp(photo, photoW, photoH, quad(), p, size[0], size[1], rectangle());
        setDocument(p, size[0], size[1]);
    }

    // --- helpers ---

    private static void setDocument(int[] pixels, int w, int h) {
        // Every document change ends here so that filtered is recomputed for the new pixels;
        // passing the stored filter keeps the current choice.
        doc = pixels;
        docW = w;
        docH = h;
        setFilter(filter, 0);
    }

    /** The corners in photo pixels. */
    private static float[] quad() {
        float[] q = new float[8];
        for (int k = 0; k < 8; k += 2) {
            // Corners are stored as fractions so they fit any view size; here they become photo
            // pixels for the size and transform calculations.
            q[k] = corners[k] * photoW;
            q[k + 1] = corners[k + 1] * photoH;
        }
        return q;
    }

    /** The corners of the corrected document, TL, TR, BR, BL. */
    private static float[] rectangle() {
        int[] s = new int[2];
        computeCorrectedSize(s, 0);
        // This is built from computeCorrectedSize, so it always matches the sizes that
        // applyHomography and renderFrame allocate.
        return new float[]{0, 0, s[0], 0, s[0], s[1], 0, s[1]};
    }

    private static float length(float[] q, int a, int b) {
        return (float) Math.hypot(q[2 * a] - q[2 * b], q[2 * a + 1] - q[2 * b + 1]);
    }

    private static float distance(int k, float x, float y, int w, int h) {
        return (float) Math.hypot((corners[2 * k] - x) * w, (corners[2 * k + 1] - y) * h);
    }

    /**
     * Fills out (w x h) so that the quadrilateral to (in out's pixels) shows the quadrilateral from
     * (in the source's pixels), by the homography between them; outside the source is transparent.
     */
    private static void warp(int[] src, int sw, int sh, float[] from, int[] out, int w, int h, float[] to) {
        // The homography is solved from to onto from, the inverse direction, so each output pixel
        // pulls its colour from the source and every output pixel gets a value.
        double[] m = homography(to, from);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // The pixel centre (i + 0.5, j + 0.5) is mapped, then 0.5 is subtracted to reach
                // sample's convention; z is the projective divisor, with m[8] fixed at 1.
                double x = i + .5, y = j + .5, z = m[6] * x + m[7] * y + 1;
                out[j * w + i] = sample(src, sw, sh, (float) ((m[0] * x + m[1] * y + m[2]) / z) - .5f,
                        (float) ((m[3] * x + m[4] * y + m[5]) / z) - .5f, 0);
            }
        }
    }

    /**
     * The 3 x 3 homography (m[8] = 1) taking the four points a to the four points b: the 8 x 8
     * linear system, solved by Gaussian elimination.
     */
    private static double[] homography(float[] a, float[] b) {
        double[][] s = new double[8][9];
        for (int k = 0; k < 4; k++) {
            double x = a[2 * k], y = a[2 * k + 1], u = b[2 * k], v = b[2 * k + 1];
            // Each point pair gives two equations from u = (m0 x + m1 y + m2) / (m6 x + m7 y + 1),
            // and the same for v. Multiplied out, they become linear in the eight unknowns, and
            // column 8 holds the right-hand side.
            s[2 * k] = new double[]{x, y, 1, 0, 0, 0, -u * x, -u * y, u};
            s[2 * k + 1] = new double[]{0, 0, 0, x, y, 1, -v * x, -v * y, v};
        }
        for (int c = 0; c < 8; c++) {
            // Partial pivoting: the row with the largest entry in column c is swapped into place,
            // which avoids dividing by tiny pivots.
            int pivot = c;
            for (int r = c + 1; r < 8; r++) {
                if (Math.abs(s[r][c]) > Math.abs(s[pivot][c])) {
                    pivot = r;
                }
            }
            double[] row = s[c];
            s[c] = s[pivot];
            s[pivot] = row;
            // Column c is cleared in every other row, above as well as below, so the system ends
            // diagonal and each unknown is one division away. The r != c test skips the pivot row,
            // and columns before c are already zero there, so the loop starts at c.
            for (int r = 0; r < 8; r++) {
                double f = s[r][c] / s[c][c];
                for (int k = c; k < 9 && r != c; k++) {
                    s[r][k] -= f * s[c][k];
                }
            }
        }
        double[] m = new double[9];
        for (int k = 0; k < 8; k++) {
            // As a check, four points mapped onto themselves solve to m0 = m4 = 1 and the rest 0,
            // the identity; the same points shifted 10 to the right give m2 = 10.
            m[k] = s[k][8] / s[k][k];
        }
        m[8] = 1;
        return m;
    }

    /** The photo fitted to w x h with the corners' outline and handles drawn in color. */
    private static void showCorners(int[] buf, int w, int h, int color) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // The photo is stretched to fill w x h, each side scaled on its own, so the corner
                // fractions map straight to view pixels.
                buf[j * w + i] = sample(photo, photoW, photoH, (i + .5f) * photoW / w - .5f, (j + .5f) * photoH / h - .5f, 0);
            }
        }
        // The handle radius grows with the view: a 600 x 900 view gives 20, and a view whose
        // shorter side is under 120 gets the minimum of 4.
        int r = Math.max(4, Math.min(w, h) / 30);
        for (int k = 0; k < 4; k++) {
            float x0 = corners[2 * k] * w, y0 = corners[2 * k + 1] * h;
            // (2k + 2) % 8 wraps from BL back to TL, so the fourth edge closes the outline.
            float x1 = corners[(2 * k + 2) % 8] * w, y1 = corners[(2 * k + 3) % 8] * h;
            // One dot per pixel of the longer extent draws the line without gaps; the + 1 avoids
            // dividing by zero when two corners coincide.
            int n = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) + 1;
            for (int s = 0; s <= n; s++) {
                dot(buf, w, h, x0 + (x1 - x0) * s / n, y0 + (y1 - y0) * s / n, 1, color);
            }
            dot(buf, w, h, x0, y0, r, color);
        }
    }

    private static void dot(int[] buf, int w, int h, float x, float y, int r, int color) {
        for (int j = (int) y - r; j <= (int) y + r; j++) {
            for (int i = (int) x - r; i <= (int) x + r; i++) {
                // Pixels inside the buffer and within sqrt(r * r + 1) of the centre are painted,
                // so a radius-1 dot covers about a 3 x 3 block.
                if (i >= 0 && j >= 0 && i < w && j < h && (i - x) * (i - x) + (j - y) * (j - y) <= r * r + 1) {
                    buf[j * w + i] = color;
                }
            }
        }
    }

    /**
     * The pixel at (x, y), pixel centres at whole numbers, interpolated between the four nearest
     * pixels; bg outside the picture.
     */
    private static int sample(int[] p, int w, int h, float x, float y, int bg) {
        // The range test is negated so that NaN coordinates, for which every comparison is false,
        // also return bg.
        if (p == null || !(x >= -.5f && y >= -.5f && x <= w - .5f && y <= h - .5f)) {
            return bg;
        }
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
        float fx = x - x0, fy = y - y0;
        // Near the border x0 or y0 can be -1 and x0 + 1 can equal w, so the neighbours are clamped
        // and border pixels repeat instead of indexing out of range.
        int xa = Math.max(x0, 0), xb = Math.min(x0 + 1, w - 1), ya = Math.max(y0, 0) * w, yb = Math.min(y0 + 1, h - 1) * w;
        int a = p[ya + xa], b = p[ya + xb], c = p[yb + xa], d = p[yb + xb], result = 0;
        // Each of the four bytes, alpha included, is interpolated separately and rounded; the
        // unsigned shift reads the alpha byte as 0..255. Opaque black beside opaque white at fx
        // 0.5 gives 127.5 per colour byte, rounded to 128: 0xFF808080.
        for (int s = 0; s < 32; s += 8) {
            float top = (a >>> s & 255) * (1 - fx) + (b >>> s & 255) * fx;
            float bottom = (c >>> s & 255) * (1 - fx) + (d >>> s & 255) * fx;
            result |= (int) (top + (bottom - top) * fy + .5f) << s;
        }
        return result;
    }

    /** A pixel with the adjustments and the colour mode applied. */
    private static int tone(int c) {
        int r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
        // l is the usual luminance weighting; shift turns brightness 0..1 into -127.5..127.5,
        // which is added to every channel.
        float l = .299f * r + .587f * g + .114f * b, shift = (brightness - .5f) * 255;
        if (colorMode == 2) {
            // Each pixel becomes white or black depending on whether its shifted luminance reaches
            // 128; alpha is kept.
            return c & 0xFF000000 | (l + shift >= 128 ? 0xFFFFFF : 0);
        }
        // k is 4 times contrast squared: 0.5 gives 1 (neutral), 1 gives 4, and 0 gives 0, which
        // flattens everything to one grey. s scales each channel's distance from l, and 0 outside
        // colour mode yields grey.
        float k = contrast * contrast * 4, s = colorMode == 0 ? saturation * 2 : 0;
        return c & 0xFF000000 | level(l + (r - l) * s, k, shift) << 16 | level(l + (g - l) * s, k, shift) << 8
                | level(l + (b - l) * s, k, shift);
    }

    private static int level(float v, float k, float shift) {
        // Contrast 0.75 gives k 2.25, so a channel of 160 becomes (160 - 128) * 2.25 + 128 = 200
        // before the shift is added; the result is then clamped and rounded.
        v = (v - 128) * k + 128 + shift;
        return v < 0 ? 0 : v > 255 ? 255 : (int) (v + .5f);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) (v + .5f);
    }

    /** The filters; see setFilter. */
    private static int[] applyFilter(int index, int[] p, int w, int h) {
        int[] q = new int[w * h];
        float cx = w / 2f, cy = h / 2f;
        switch (index) {
            case 0: // interp: each pixel the mean of its 3 x 3 neighbourhood
                return blur(p, w, h);
            case 2: // circ: lighter with the distance from the centre, up to 1.6 times in the corners
                for (int j = 0; j < h; j++) {
                    for (int i = 0; i < w; i++) {
                        // dx and dy run -1..1 from the centre to the edges; a channel of 100 near
                        // a corner becomes about 160, clamped at 255, and alpha is kept.
                        float dx = (i + .5f - cx) / cx, dy = (j + .5f - cy) / cy, f = 1 + .3f * (dx * dx + dy * dy);
                        int c = p[j * w + i];
                        q[j * w + i] = c & 0xFF000000 | clamp((c >> 16 & 255) * f) << 16
                                | clamp((c >> 8 & 255) * f) << 8 | clamp((c & 255) * f);
                    }
                }
                return q;
            case 4: { // wave: rows shifted sideways along a sine wave of 6 periods down the picture
                // The amplitude is a fortieth of the width, at least 1: 20 pixels for an 800-wide
                // picture. The source column is clamped into the picture, so edges repeat instead
                // of turning transparent.
                float amplitude = Math.max(1, w / 40f);
                for (int j = 0; j < h; j++) {
                    float shift = amplitude * (float) Math.sin(2 * Math.PI * 6 * (j + .5f) / h);
                    for (int i = 0; i < w; i++) {
                        q[j * w + i] = sample(p, w, h, Math.max(0, Math.min(w - 1, i + shift)), j, 0);
                    }
                }
                return q;
            }
            case 5: // scew: rows shifted sideways in proportion to their height (slant 1 in 5), white outside
                for (int j = 0; j < h; j++) {
                    for (int i = 0; i < w; i++) {
                        // With h 1000 (cy 500), row 0 reads 99.9 columns left of i and the last
                        // row 99.9 columns right; reads outside the picture give opaque white.
                        q[j * w + i] = sample(p, w, h, i + .2f * (j + .5f - cy), j, 0xFFFFFFFF);
                    }
                }
                return q;
            case 6: { // incr: sharpened, each pixel pushed away from its neighbourhood's mean
                int[] mean = blur(p, w, h);
                for (int k = 0; k < p.length; k++) {
                    // Each channel becomes 2 * c - mean, clamped: 100 in a neighbourhood averaging
                    // 80 becomes 120. Alpha comes from the original pixel.
                    int c = p[k], m = mean[k];
                    q[k] = c & 0xFF000000 | clamp(2 * (c >> 16 & 255) - (m >> 16 & 255)) << 16
                            | clamp(2 * (c >> 8 & 255) - (m >> 8 & 255)) << 8 | clamp(2 * (c & 255) - (m & 255));
                }
                return q;
            }
            case 7: // string: a line drawing, the edges (Sobel) dark on white
                for (int j = 0; j < h; j++) {
                    for (int i = 0; i < w; i++) {
                        // Neighbour indices are clamped so border pixels reuse themselves; t, b
                        // and row are row offsets already multiplied by w.
                        int l = Math.max(i - 1, 0), r = Math.min(i + 1, w - 1), t = Math.max(j - 1, 0) * w,
                                b = Math.min(j + 1, h - 1) * w, row = j * w;
                        int gx = luminance(p[t + r]) + 2 * luminance(p[row + r]) + luminance(p[b + r])
                                - luminance(p[t + l]) - 2 * luminance(p[row + l]) - luminance(p[b + l]);
                        int gy = luminance(p[b + l]) + 2 * luminance(p[b + i]) + luminance(p[b + r])
                                - luminance(p[t + l]) - 2 * luminance(p[t + i]) - luminance(p[t + r]);
                        // A flat area gives 0 and stays white. A sharp black-to-white vertical
                        // edge gives gx 1020, halved to 510 and clamped to 255, so it draws black.
                        // The output is always opaque.
                        int v = 255 - clamp((float) Math.hypot(gx, gy) / 2);
                        q[row + i] = 0xFF000000 | v << 16 | v << 8 | v;
                    }
                }
                return q;
            default: // ajust: unchanged, only the adjustments apply
                // Returns the document array itself, not a copy, so filtered and doc are then the
                // same array.
                return p;
        }
    }

    private static int luminance(int c) {
        // Integer weights summing to 1000 keep the result within 0..255.
        return ((c >> 16 & 255) * 299 + (c >> 8 & 255) * 587 + (c & 255) * 114) / 1000;
    }

    private static int[] blur(int[] p, int w, int h) {
        int[] q = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int y = Math.max(j - 1, 0); y <= Math.min(j + 1, h - 1); y++) {
                    // n counts only the pixels actually summed (4 at a corner, 6 on an edge, 9
                    // inside), so border means are not darkened by missing neighbours.
                    for (int x = Math.max(i - 1, 0); x <= Math.min(i + 1, w - 1); x++, n++) {
                        int c = p[y * w + x];
                        a += c >>> 24;
                        r += c >> 16 & 255;
                        g += c >> 8 & 255;
                        b += c & 255;
                    }
                }
                // Adding n / 2 before the division rounds to nearest; alpha is averaged through
                // the unsigned shift, so opaque pixels stay at 255.
                q[j * w + i] = (a + n / 2) / n << 24 | (r + n / 2) / n << 16 | (g + n / 2) / n << 8 | (b + n / 2) / n;
            }
        }
        return q;
    }
}
