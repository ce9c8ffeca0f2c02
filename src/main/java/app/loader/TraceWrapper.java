// Stand-in for the support library's level-18 trace wrapper that TraceCompat calls.
package app.loader;

import android.os.Trace;

final class TraceWrapper {
    static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    static void endSection() {
        Trace.endSection();
    }
}
