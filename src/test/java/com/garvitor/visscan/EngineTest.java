/*
 * Checks the engine's perspective correction end to end on a synthetic photo of a four-colour card
 * under a known projective map. The corners are marked through drawStroke and finishStroke as the
 * edge chooser would, after which computeCorrectedSize, renderFrame, applyHomography and the size
 * queries are read against the expected card. The engine is driven only through
 * EncryptedFileExtractor's static methods, so its state is cleared before each test.
 */
package com.garvitor.visscan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.loader.EncryptedFileExtractor;
import app.loader.u3a5;

import org.junit.Before;
import org.junit.Test;

/** The image engine's perspective correction. */
public class EngineTest {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;

    @Before
    public void reset() {
        // The engine's state is static, so it is cleared so that no earlier test's picture or
        // marks remain.
        EncryptedFileExtractor.cleanUp();
    }

    private static void load(int[] pixels, int w, int h) {
        // Wraps the raw pixels in a u3a5 with the two dimensions set through its setters before
        // loading it.
        u3a5 picture = new u3a5();
        picture.\u02ca(w);
        picture.\u02cb(h);
        picture.\u02ce = pixels;
        EncryptedFileExtractor.load(picture);
    }

    /** The document after filter index, rendered at its own size. */
    private static int[] filtered(int index, int w, int h) {
        // Rendering at the document's own size with source 0, after filter index is set.
        EncryptedFileExtractor.setFilter(index, 0);
        int[] out = new int[w * h];
        EncryptedFileExtractor.renderPixels(out, w, h, 0);
        return out;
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
                // Inverting P gives a 2 x 2 linear system per photo pixel, solved here by Cramer's
                // rule.
                double sx = ((px - 20) * e - b * (py - 10)) / (a * e - b * c), sy = (a * (py - 10) - c * (px - 20)) / (a * e - b * c);
                boolean in = sx >= 0 && sx < 120 && sy >= 0 && sy < 80;
                photo[y * pw + x] = !in ? WHITE : sx < 60 ? (sy < 40 ? RED : BLUE) : (sy < 40 ? GREEN : BLACK);
            }
        }
        load(photo, pw, ph);
        // The corners are P of the card's corners: P(120, 0) has d = 1.24, so it is (140 / 1.24,
        // 28 / 1.24); P(120, 80) has d = 1.32.
        float[] card = {20, 10, 140 / 1.24f, 28 / 1.24f, 160 / 1.32f, 108 / 1.32f, 40 / 1.08f, 90 / 1.08f};
        // Drag each corner from the photo's border onto the card's corner, as the edge chooser does.
        int[] view = new int[pw * ph];
        float[] border = {0, 0, 1, 0, 1, 1, 0, 1};
        for (int k = 0; k < 4; k++) {
            // A zero-length stroke at the border corner, then one with the offset to the card
            // corner in 0..1 units, then finishStroke ends the drag.
            EncryptedFileExtractor.drawStroke(view, pw, ph, border[2 * k], border[2 * k + 1], 0, 0, WHITE);
            EncryptedFileExtractor.drawStroke(view, pw, ph, border[2 * k], border[2 * k + 1],
                    card[2 * k] / pw - border[2 * k], card[2 * k + 1] / ph - border[2 * k + 1], WHITE);
            EncryptedFileExtractor.finishStroke(view, pw, ph, WHITE);
        }

        int[] size = new int[2];
        EncryptedFileExtractor.computeCorrectedSize(size, 0);
        int w = size[0], h = size[1];
        // Large enough for either the photo or the corrected card, since renderFrame writes both.
        int[] out = new int[Math.max(w, pw) * Math.max(h, ph)];
        // Step 0 is the photo itself; the last step is the card, upright and filling the frame.
        int[] frame = {Math.max(w, pw), Math.max(h, ph)};
        // The frame array holds the buffer's capacity on input and receives the rendered size;
        // step 0 of 10 is the photo.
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
                // Pixels within 3 card units of a colour boundary or the card's edge are skipped
                // because resampling blends them.
                if (Math.abs(sx - 60) > 3 && Math.abs(sy - 40) > 3 && sx > 3 && sy > 3 && sx < 117 && sy < 77) {
                    assertEquals("pixel " + x + "," + y, sx < 60 ? (sy < 40 ? RED : BLUE) : (sy < 40 ? GREEN : BLACK), out[y * w + x]);
                    checked++;
                }
            }
        }
        // Requires more than half the pixels to be checked, so the skipped bands cannot hide a
        // wrong result.
        assertTrue(checked > w * h / 2);

        // OK keeps the corrected card as the document; the photo stays for another marking.
        EncryptedFileExtractor.applyHomography();
        // After OK the document takes the corrected size, while the photo size below stays 140 x
        // 100.
        int[] bounds = new int[2];
        EncryptedFileExtractor.fillDocumentSize(0, bounds);
        assertArrayEquals(size, bounds);
        // The stored document renders the same as the last animation frame.
        assertArrayEquals(java.util.Arrays.copyOf(out, w * h), filtered(8, w, h));
        EncryptedFileExtractor.fillPhotoSize(0, bounds);
        assertArrayEquals(new int[]{pw, ph}, bounds);
    }
}
