/*
 * Adapts an ImageCache.ViewCreator to LayoutInflater.Factory, so that inflation asks the creator
 * for each view.
 */
package app.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class LayoutInflaterCompat {

    static void setFactory(LayoutInflater layoutInflater, ImageCache.ViewCreator viewCreator) {
        // A null creator clears the factory. Android's setFactory throws if a factory is already
        // set on that inflater.
        layoutInflater.setFactory(viewCreator != null ? new FactoryWrapper(viewCreator) : null);
    }

    static class FactoryWrapper implements LayoutInflater.Factory {

        final ImageCache.ViewCreator delegate;

        FactoryWrapper(ImageCache.ViewCreator viewCreator) {
            delegate = viewCreator;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attributeSet) {
            // The older Factory interface gives no parent view, so null is passed as the parent.
            return delegate.createView(null, name, context, attributeSet);
        }

        @Override
        public String toString() {
            return getClass().getName() + "{" + delegate + "}";
        }
    }

}
