// Stand-in for the support library's LoaderManager implementation that LoaderHelper drives (plain bodies).
package app.loader;

import java.io.PrintWriter;

final class LoaderGroupImpl extends LoaderGroup {
    boolean retaining;
    String key;

    void retain() {
    }

    void stop() {
    }

    void destroy() {
    }

    void dump(String prefix, PrintWriter writer) {
    }
}
