/*
 * A float x/y pair with a Euclidean distance helper and pan clamping. clampPan turns the view size
 * into a half extent in normalised document units: view pixels / scale / document pixels / 2. It
 * then limits each axis of the pan to the range half..1 - half. The short overload first reads the
 * view size from u1f0 and the document size from EncryptedFileExtractor.
 */
package loader;

import app.loader.EncryptedFileExtractor;
import app.loader.u1f0;

/**
 * A point of the main screen's viewport: a touch position in view pixels, or the pan, the
 * document point (in normalised document units, 0..1) shown at the centre of the view.
 */
public class ViewPoint {
    public float x;
    public float y;

    public ViewPoint() {
    }

    public ViewPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static float distance(ViewPoint a, ViewPoint b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Clamps a pan so that a view of viewWidth x viewHeight pixels, showing the document at scale
     * view pixels per document pixel, stays on the document. Along an axis where the whole
     * document fits in the view, the pan is centred.
     */
    public static ViewPoint clampPan(ViewPoint pan, int viewWidth, int viewHeight, int docWidth, int docHeight, float scale) {
        // For example, a view 1000 px wide at scale 2 on a 2000 px document gives half = 1000 / 2
        // / 2000 / 2 = 0.125, so x is kept within 0.125..0.875.
        return new ViewPoint(clamp(pan.x, viewWidth / scale / docWidth / 2),
                clamp(pan.y, viewHeight / scale / docHeight / 2));
    }

    /**
     * The pan clamped for the given scale, with the view size and the document size of the app
     * state.
     */
    public static ViewPoint clampPan(ViewPoint pan, float scale) {
        int[] size = new int[2];
        EncryptedFileExtractor.fillDocumentSize(u1f0.getBuffer(), size);
        return clampPan(pan, u1f0.\u15ee(), u1f0.\u1d36(), size[0], size[1], scale);
    }

    private static float clamp(float value, float half) {
        // A half of 0.5 or more means the view covers the whole axis, so the pan is pinned at 0.5.
        // For example, view 1000, scale 0.25 and document 2000 gives 1.0. A zero scale or zero
        // document size makes half infinite, which also lands here.
        if (half >= 0.5f) {
            return 0.5f;
        }
        return Math.max(half, Math.min(1 - half, value));
    }
}
