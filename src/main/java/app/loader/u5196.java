/*
 * Inherits all its behaviour from ZoomTask and only forwards the MainActivity to that constructor.
 */
package app.loader;

import com.garvitor.visscan.activity.MainActivity;

/**
 * The zoom animation MainActivity.animateZoom starts by reflection (params: scale, x, y): the
 * same job as ZoomTask.
 */
public class u5196 extends ZoomTask {
    public u5196(MainActivity activity) {
        super(activity);
    }
}
