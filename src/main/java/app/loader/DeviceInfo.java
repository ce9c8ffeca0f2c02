// Stand-in for the Play-services screen helper GooglePlayErrorStrings asks whether it runs on a tablet.
package app.loader;

import android.content.res.Configuration;
import android.content.res.Resources;

final class DeviceInfo {
    static final class Screen {
        static boolean isTablet(Resources resources) {
            // Masks screenLayout down to its size class: large and xlarge screens pass, while
            // small and normal screens return false.
            return (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
    }
}
