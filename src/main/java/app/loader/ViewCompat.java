// Stand-in for the support library's ViewCompat setters the item-animator listeners call.
package app.loader;

import android.view.View;

final class ViewCompat {
    static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
