// Stand-in for the view type ImageCache.ViewCreator creates (LayoutInflaterCompat returns it as a View).
package app.loader;

import android.content.Context;
import android.view.View;

public class InflatedView extends View {
    public InflatedView(Context context) {
        super(context);
    }
}
