package app.loader;

import android.os.Build;
import android.os.Trace;

public class TraceCompat {

    /**
     * Sections are recorded only on API 18 and up. Below that, both calls do nothing, so pairs
     * stay balanced.
     */
    public static void beginSection(String sectionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName);
        }

    }

    public static void endSection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }

    }
}
