package app.loader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garvitor.visscan.activity.MainActivity;

/**
 * A Surface that shows a pixel buffer scaled to fit and centered in it.
 */
public class ScaledBitmapView extends SurfaceView
        implements SurfaceHolder.Callback
{
    private boolean surfaceReady = false;
    private int surfaceWidth;
    private int surfaceHeight;
    private int[] pendingPixels;
    private int pendingWidth;
    private int pendingHeight;
    public MainActivity activity = null;
    public SurfaceHolder holder = null;
    public boolean hasPendingDraw = false;

    public ScaledBitmapView(Context context) {
        super(context);
        surfaceReady = false;
        hasPendingDraw = false;
        setFocusable(true);
    }

    public ScaledBitmapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        surfaceReady = false;
        hasPendingDraw = false;
        setFocusable(true);
    }

    /**
     * Record the surface size and draw any frame that was waiting for it.
     */
    @Override  // SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // Size is taken from the holder's frame, not from the width and height arguments.
        Rect dims = getHolder().getSurfaceFrame();
        surfaceWidth = dims.width();
        surfaceHeight = dims.height();

        // Must be set before the pending draw below, or drawScaled would only queue the frame
        // again.
        surfaceReady = true;
        if (hasPendingDraw) {
            drawScaled(pendingPixels, pendingWidth, pendingHeight);
            hasPendingDraw = false;
            pendingPixels = null;
        }
    }

    @Override  // SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder holder) {
        Rect dims = getHolder().getSurfaceFrame();
        surfaceWidth = dims.width();
        surfaceHeight = dims.height();

        surfaceReady = true;
        if (hasPendingDraw) {
            drawScaled(pendingPixels, pendingWidth, pendingHeight);
            hasPendingDraw = false;
            pendingPixels = null;
        }
    }

    @Override  // SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder holder) { surfaceReady = false; }

    @Override
    protected void onDraw(Canvas canvas)	{
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        return(super.performClick());
    }

    public final void attachCallback()	{
        if (holder == null)	{
            holder = this.getHolder();
        }

        holder.addCallback(this);
    }

    /**
     * 	Draw the bitmap scaled to fit the surface and centered in it.
     * 	If the surface is not ready yet, the frame is kept and drawn once it is.
     *	@param pixels int[] ARGB color array as source bitmap
     *	@param width int source image pixel width
     *	@param height int source image pixel height
     */
    public final void drawScaled(int[] pixels, int width, int height) {
        if (!surfaceReady)	{
            // Only the latest frame is kept; a newer call replaces one still waiting.
            pendingPixels = pixels;
            pendingWidth = width;
            pendingHeight = height;
            hasPendingDraw = true;
            return;
        }
        final SurfaceHolder holder = getHolder();
        float scaleFactor = (float)surfaceWidth / width;
        float factorY = (float)surfaceHeight / height;
        // Takes the smaller of the two ratios so both sides fit; a tie keeps factorY.
        if (!(scaleFactor < factorY))
            scaleFactor = factorY;
        int scaledWidth = (int)(width * scaleFactor);
        int scaledHeight = (int)(height * scaleFactor);
        // Halves the leftover space to center. Example: surface 1080x1920, image 640x480 gives
        // factor 1.6875, scaled 1080x810, dx 0, dy 555.
        int dx = (surfaceWidth - scaledWidth) >> 1;
        int dy = (surfaceHeight - scaledHeight) >> 1;
        holder.setFormat(PixelFormat.RGBA_8888);
        if (holder.getSurface().isValid()) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas(null);
                if (canvas != null) {
                    synchronized (holder) {
                        // The surface may have been destroyed after the first check. Returning
                        // here still unlocks the canvas in the finally block.
                        if (!surfaceReady)
                            return;
                        try {
                            // Clears old pixels only when a margin exists on some side.
                            if ((dx > 0)||(dy > 0)) {
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            }
                            // A bad size or a short array throws here; the frame is dropped but
                            // still posted.
                            canvas.drawBitmap(pixels, 0, width, dx, dy, width, height, false, null);
                        } catch(IllegalArgumentException ex)	{
                            // frame is skipped
                        } catch(ArrayIndexOutOfBoundsException ex)	{
                            // frame is skipped
                        }
                    }
                }
            } finally {
                // Make sure valid canvas has been unlocked
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
