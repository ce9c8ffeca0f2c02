// Stand-in for the support library's FragmentActivity whose host callbacks LoaderHelper is built with.
package app.loader;

public final class HostActivity {
    /**
     * Binds LoaderHost's type parameter to HostActivity and adds no members.
     */
    public static final class ActivityHost extends LoaderHost<HostActivity> {
    }
}
