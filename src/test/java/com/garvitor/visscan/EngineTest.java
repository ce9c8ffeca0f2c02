package com.garvitor.visscan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.loader.EncryptedFileExtractor;
import app.loader.u3a5;

import org.junit.Before;
import org.junit.Test;

/** The image engine's rules: perspective correction, region render, filters, colour modes, resampling. */
public class EngineTest {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;

    @Before
    public void reset() {
        EncryptedFileExtractor.extract();
    }

    private static void load(int[] pixels, int w, int h) {
        u3a5 picture = new u3a5();
        picture.\u02ca(w);
        picture.\u02cb(h);
        picture.\u02ce = pixels;
        EncryptedFileExtractor.load(picture);
    }

    /** The document after filter index, rendered at its own size. */
    private static int[] filtered(int index, int w, int h) {
        EncryptedFileExtractor.storeValue(index, 0);
        int[] out = new int[w * h];
        EncryptedFileExtractor.renderPixels(out, w, h, 0);
        return out;
    }

    private static int[] fill(int w, int h, int color) {
        int[] p = new int[w * h];
        java.util.Arrays.fill(p, color);
        return p;
    }

    @Test
    public void markedSkewedQuadrilateralBecomesAnUprightRectangle() {
        // A 120 x 80 card in four colours, photographed in perspective: photo point = P(card point).
        int pw = 140, ph = 100;
        int[] photo = new int[pw * ph];
        for (int y = 0; y < ph; y++) {
            for (int x = 0; x < pw; x++) {
                double px = x + .5, py = y + .5;
                // P: px = (sx + .25 sy + 20) / d, py = (.15 sx + sy + 10) / d, d = 1 + .002 sx + .001 sy
                double a = 1 - .002 * px, b = .25 - .001 * px, c = .15 - .002 * py, e = 1 - .001 * py;
                double sx = ((px - 20) * e - b * (py - 10)) / (a * e - b * c), sy = (a * (py - 10) - c * (px - 20)) / (a * e - b * c);
                boolean in = sx >= 0 && sx < 120 && sy >= 0 && sy < 80;
                photo[y * pw + x] = !in ? WHITE : sx < 60 ? (sy < 40 ? RED : BLUE) : (sy < 40 ? GREEN : BLACK);
            }
        }
        load(photo, pw, ph);
        float[] card = {20, 10, 140 / 1.24f, 28 / 1.24f, 160 / 1.32f, 108 / 1.32f, 40 / 1.08f, 90 / 1.08f};
        // Drag each corner from the photo's border onto the card's corner, as the edge chooser does.
        int[] view = new int[pw * ph];
        float[] border = {0, 0, 1, 0, 1, 1, 0, 1};
        for (int k = 0; k < 4; k++) {
            EncryptedFileExtractor.drawStroke(view, pw, ph, border[2 * k], border[2 * k + 1], 0, 0, WHITE);
            EncryptedFileExtractor.drawStroke(view, pw, ph, border[2 * k], border[2 * k + 1],
                    card[2 * k] / pw - border[2 * k], card[2 * k + 1] / ph - border[2 * k + 1], WHITE);
            EncryptedFileExtractor.finishStroke(view, pw, ph, WHITE);
        }

        int[] size = new int[2];
        EncryptedFileExtractor.computeSize(size, 0);
        int w = size[0], h = size[1];
        int[] out = new int[Math.max(w, pw) * Math.max(h, ph)];
        // Step 0 is the photo itself; the last step is the card, upright and filling the frame.
        int[] frame = {Math.max(w, pw), Math.max(h, ph)};
        EncryptedFileExtractor.renderFrame(null, 0, 0, out, frame, 0, 0, 10);
        assertArrayEquals(new int[]{pw, ph}, frame);
        assertArrayEquals(photo, java.util.Arrays.copyOf(out, pw * ph));
        frame = new int[]{Math.max(w, pw), Math.max(h, ph)};
        EncryptedFileExtractor.renderFrame(null, 0, 0, out, frame, 0, 10, 10);
        assertArrayEquals(size, frame);
        int checked = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double sx = (x + .5) * 120 / w, sy = (y + .5) * 80 / h;
                if (Math.abs(sx - 60) > 3 && Math.abs(sy - 40) > 3 && sx > 3 && sy > 3 && sx < 117 && sy < 77) {
                    assertEquals("pixel " + x + "," + y, sx < 60 ? (sy < 40 ? RED : BLUE) : (sy < 40 ? GREEN : BLACK), out[y * w + x]);
                    checked++;
                }
            }
        }
        assertTrue(checked > w * h / 2);

        // OK keeps the corrected card as the document; the photo stays for another marking.
        EncryptedFileExtractor.applyHomography();
        int[] bounds = new int[2];
        EncryptedFileExtractor.fillBounds(0, bounds);
        assertArrayEquals(size, bounds);
        assertArrayEquals(java.util.Arrays.copyOf(out, w * h), filtered(8, w, h));
        EncryptedFileExtractor.fillSizes(0, bounds);
        assertArrayEquals(new int[]{pw, ph}, bounds);
    }

    @Test
    public void regionRenderCopiesThePixelsAroundThePanAtTheScale() {
        int[] doc = new int[40 * 30];
        for (int k = 0; k < doc.length; k++) {
            doc[k] = BLACK | (k % 40) << 8 | k / 40;   // green = x, blue = y
        }
        load(doc, 40, 30);
        int[] view = new int[10 * 10];
        // Scale 1 centred at (10, 15): view (i, j) shows document (5 + i, 10 + j).
        EncryptedFileExtractor.drawRegion(view, new int[]{10, 10}, 1, .25f, .5f, 0);
        assertEquals(BLACK | 5 << 8 | 10, view[0]);
        assertEquals(BLACK | 14 << 8 | 19, view[99]);
        // Scale 2 centred at (20, 15): each document pixel covers two view pixels.
        EncryptedFileExtractor.drawRegion(view, new int[]{10, 10}, 2, .5f, .5f, 0);
        assertEquals(BLACK | 17 << 8 | 12, view[0]);
        assertEquals(BLACK | 18 << 8 | 13, view[1 * 10 + 1]);
        assertEquals(BLACK | 18 << 8 | 13, view[2 * 10 + 2]);
        assertEquals(BLACK | 20 << 8 | 15, view[5 * 10 + 5]);
        // Past the document's edge the view is transparent.
        EncryptedFileExtractor.drawRegion(view, new int[]{10, 10}, 1, 0, 0, 0);
        assertEquals(0, view[0]);
        assertEquals(BLACK | 0 << 8 | 0, view[5 * 10 + 5]);
    }

    @Test
    public void tonalFiltersChangeThePixelsAsNamed() {
        int w = 20, h = 20;
        int[] p = fill(w, h, 0xFF646464);          // gray 100, left half; gray 150 right half
        for (int y = 0; y < h; y++) {
            for (int x = w / 2; x < w; x++) {
                p[y * w + x] = 0xFF969696;
            }
        }
        load(p, w, h);
        int left = 10 * w + 9, right = 10 * w + 10;
        // interp smooths: the pixels beside the step meet in the middle.
        int[] q = filtered(0, w, h);
        assertEquals(0xFF757575, q[left]);           // (6 * 100 + 3 * 150) / 9 = 117
        assertEquals(0xFF858585, q[right]);          // 133
        // def stretches the levels: 100 becomes black, 150 white.
        q = filtered(1, w, h);
        assertEquals(BLACK, q[0]);
        assertEquals(WHITE, q[w - 1]);
        // incr sharpens: the step overshoots on both sides.
        q = filtered(6, w, h);
        assertEquals(0xFF535353, q[left]);           // 2 * 100 - 117 = 83
        assertEquals(0xFFA7A7A7, q[right]);          // 2 * 150 - 133 = 167
        // string draws the edge dark and leaves flat areas white.
        q = filtered(7, w, h);
        assertEquals(WHITE, q[0]);
        assertEquals(0xFF9B9B9B, q[left]);           // 255 - 2 * 50
        // circ lightens toward the corners and leaves the centre.
        load(fill(w, h, 0xFF646464), w, h);
        q = filtered(2, w, h);
        assertTrue((q[0] & 255) > 140);
        assertTrue(Math.abs((q[10 * w + 10] & 255) - 100) <= 1);
        // ajust keeps the document.
        assertArrayEquals(fill(w, h, 0xFF646464), filtered(8, w, h));
    }

    @Test
    public void geometricFiltersMoveThePixelsAsNamed() {
        int w = 41, h = 41;
        int[] p = fill(w, h, WHITE);                  // one black column in the middle
        for (int y = 0; y < h; y++) {
            p[y * w + 20] = BLACK;
        }
        load(p, w, h);
        // scew slants the column: 1 in 5, crossing the middle row in place.
        int[] q = filtered(5, w, h);
        assertEquals(BLACK, q[20 * w + 20]);
        assertEquals(BLACK, q[0 * w + 24]);           // row 0: x + .2 * (0.5 - 20.5) = 20 at x = 24
        assertEquals(BLACK, q[40 * w + 16]);
        assertEquals(WHITE, q[0 * w + 20]);
        // wave bends the column: rows shift by different amounts, each row keeps one dark run.
        q = filtered(4, w, h);
        int first = -1, moved = 0;
        for (int y = 0; y < h; y++) {
            int x = 0;
            while ((q[y * w + x] & 255) > 128) {
                x++;
            }
            first = first < 0 ? x : first;
            moved += x != first ? 1 : 0;
        }
        assertTrue(moved > 0);
        // swirling turns the middle and leaves the border.
        q = filtered(3, w, h);
        assertEquals(WHITE, q[10 * w + 20]);          // half way up the column, turned away
        assertTrue((q[0 * w + 20] & 255) < 16);       // at the swirl's edge, hardly turned
    }

    @Test
    public void colourModesAndSlidersChangeTheRender() {
        load(new int[]{0xFFC86432, 0xFF505050}, 2, 1);       // orange (200, 100, 50), dark gray 80
        int[] out = new int[2];
        EncryptedFileExtractor.applyAdjustments(.5f, .5f, .5f, 1);
        EncryptedFileExtractor.renderPixels(out, 2, 1, 0);
        assertEquals(0xFF7C7C7C, out[0]);                    // gray: its luminance, 124
        EncryptedFileExtractor.applyAdjustments(.5f, .5f, .5f, 2);
        EncryptedFileExtractor.renderPixels(out, 2, 1, 0);
        assertArrayEquals(new int[]{BLACK, BLACK}, out);      // blackwhite: both under the threshold
        EncryptedFileExtractor.applyAdjustments(.5f, .6f, .5f, 2);
        EncryptedFileExtractor.renderPixels(out, 2, 1, 0);
        assertArrayEquals(new int[]{WHITE, BLACK}, out);      // brighter: the orange passes it
        EncryptedFileExtractor.applyAdjustments(1, .5f, 0, 0);
        EncryptedFileExtractor.renderPixels(out, 2, 1, 0);
        assertArrayEquals(new int[]{0xFF717171, BLACK}, out); // colour, no saturation, contrast 4: 124 -> 113, 80 -> 0
    }

    @Test
    public void ratioResamplesTheDocumentToTheNewSize() {
        int[] p = new int[40 * 20];
        for (int k = 0; k < p.length; k++) {
            p[k] = k % 40 < 20 ? RED : BLUE;
        }
        load(p, 40, 20);
        int[] out = new int[30 * 30];
        EncryptedFileExtractor.renderPixels(out, 30, 30, 0);
        assertEquals(RED, out[15 * 30 + 5]);
        assertEquals(BLUE, out[15 * 30 + 25]);
        EncryptedFileExtractor.applyRatio(30, 30);
        int[] size = new int[2];
        EncryptedFileExtractor.fillDimensions(0, size);
        assertArrayEquals(new int[]{30, 30}, size);
        // The export turns it by quarter turns: a left turn puts the left (red) half at the bottom.
        int[] turned = new int[30 * 30];
        EncryptedFileExtractor.decodeImage(turned, 30, 30, 1, false, 32, null);
        assertEquals(RED, turned[25 * 30 + 15]);
        assertEquals(BLUE, turned[5 * 30 + 15]);
    }
}
