package app.loader;

import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Holds the platform scroller as a plain Object behind an implementation chosen by API level. Only
 * that implementation casts or forwards the object, so scroller and impl must stay paired.
 */
public class ScrollerCompat {
    Object scroller;
    ScrollerImpl impl;

    ScrollerCompat(Context context, Interpolator interpolator) {
        this(Build.VERSION.SDK_INT, context, interpolator);
    }

    /**
     * impl must be set before createScroller, because it decides the scroller's type. API 14 and
     * up uses Api14Scroller, 9 to 13 uses Api9Scroller, and anything lower uses BaseScroller.
     */
    private ScrollerCompat(int sdkInt, Context context, Interpolator interpolator) {
        if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.impl = new ScrollerCompat.Api14Scroller();
        } else if (sdkInt >= Build.VERSION_CODES.GINGERBREAD) {
            this.impl = new ScrollerCompat.Api9Scroller();
        } else {
            this.impl = new ScrollerCompat.BaseScroller();
        }

        this.scroller = this.impl.createScroller(context, interpolator);
    }

    public static ScrollerCompat create(Context context, Interpolator interpolator) {
        return new ScrollerCompat(context, interpolator);
    }

    public boolean isFinished() {
        return this.impl.isFinished(this.scroller);
    }

    public int getCurrX() {
        return this.impl.getCurrX(this.scroller);
    }

    public int getCurrY() {
        return this.impl.getCurrY(this.scroller);
    }

    public int getFinalX() {
        return impl.getFinalX(scroller);
    }

    public int getFinalY() {
        return impl.getFinalY(scroller);
    }

    /**
     * Returns 0 below API 14, where no velocity is available.
     */
    public float getCurrVelocity() {
        return this.impl.getCurrVelocity(this.scroller);
    }

    public boolean computeScrollOffset() {
        return impl.computeScrollOffset(this.scroller);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        impl.startScroll(this.scroller, startX, startY, dx, dy, duration);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        impl.fling(this.scroller, startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void abortAnimation() {
        this.impl.abortAnimation(this.scroller);
    }

    /**
     * Differs from Api9Scroller only in reporting a real velocity. Every other call is inherited.
     */
    static class Api14Scroller extends ScrollerCompat.Api9Scroller {

        Api14Scroller() {
        }

        @Override
        public float getCurrVelocity(Object scroller) {
            return VelocityHelper.getCurrVelocity(scroller);
        }
    }

    static class Api9Scroller implements ScrollerCompat.ScrollerImpl {

        Api9Scroller() {
        }

        @Override
        public Object createScroller(Context context, Interpolator interpolator) {
            return ScrollerHelper.createScroller(context, interpolator);
        }

        @Override
        public boolean isFinished(Object scroller) {
            return ScrollerHelper.isFinished(scroller);
        }

        @Override
        public int getCurrX(Object scroller) {
            return ScrollerHelper.getCurrX(scroller);
        }

        @Override
        public int getCurrY(Object scroller) {
            return ScrollerHelper.getCurrY(scroller);
        }

        /**
         * Below API 14 velocity is always reported as 0.
         */
        @Override
        public float getCurrVelocity(Object scroller) {
            return 0.0F;
        }

        @Override
        public boolean computeScrollOffset(Object scroller) {
            return ScrollerHelper.computeScrollOffset(scroller);
        }

        @Override
        public void startScroll(Object scroller, int startX, int startY, int dx, int dy, int duration) {
            ScrollerHelper.startScroll(scroller, startX, startY, dx, dy, duration);
        }

        @Override
        public void fling(Object scroller, int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
            ScrollerHelper.fling(scroller, startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        @Override
        public void abortAnimation(Object scroller) {
            ScrollerHelper.abortAnimation(scroller);
        }

        @Override
        public int getFinalX(Object scroller) {
            return ScrollerHelper.getFinalX(scroller);
        }

        @Override
        public int getFinalY(Object scroller) {
            return ScrollerHelper.getFinalY(scroller);
        }
    }

    static class BaseScroller implements ScrollerCompat.ScrollerImpl {

        BaseScroller() {
        }

        @Override
        public Object createScroller(Context context, Interpolator interpolator) {
            // A null interpolator falls back to Scroller's own default one.
            return interpolator != null ? new Scroller(context, interpolator) : new Scroller(context);
        }

        @Override
        public boolean isFinished(Object scroller) {
            // Each method casts to Scroller, so an object made by another implementation throws
            // ClassCastException.
            return ((Scroller) scroller).isFinished();
        }

        @Override
        public int getCurrX(Object scroller) {
            return ((Scroller) scroller).getCurrX();
        }

        @Override
        public int getCurrY(Object scroller) {
            return ((Scroller) scroller).getCurrY();
        }

        @Override
        public float getCurrVelocity(Object scroller) {
            return 0.0F;
        }

        @Override
        public boolean computeScrollOffset(Object scroller) {
            return ((Scroller) scroller).computeScrollOffset();
        }

        @Override
        public void startScroll(Object scroller, int startX, int startY, int dx, int dy, int duration) {
            ((Scroller) scroller).startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void fling(Object scroller, int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
            ((Scroller) scroller).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        @Override
        public void abortAnimation(Object scroller) {
            ((Scroller) scroller).abortAnimation();
        }

        @Override
        public int getFinalX(Object scroller) {
            return ((Scroller) scroller).getFinalX();
        }

        @Override
        public int getFinalY(Object scroller) {
            return ((Scroller) scroller).getFinalY();
        }
    }

    /**
     * Every method expects the object returned by createScroller of the same implementation.
     */
    interface ScrollerImpl {

        Object createScroller(Context context, Interpolator interpolator);

        boolean isFinished(Object scroller);

        int getCurrX(Object scroller);

        int getCurrY(Object scroller);

        int getFinalX(Object scroller);

        int getFinalY(Object scroller);

        float getCurrVelocity(Object scroller);

        boolean computeScrollOffset(Object scroller);

        void startScroll(Object scroller, int startX, int startY, int dx, int dy, int duration);

        void fling(Object scroller, int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY);

        void abortAnimation(Object scroller);
    }
}
