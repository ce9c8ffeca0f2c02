// Stand-in for the support library's view-animation listener that ViewAnimations and ViewAnimatorHelper set.
package app.loader;

import android.view.View;

interface ViewAnimationListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);
}
