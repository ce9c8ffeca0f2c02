// Stand-in for the ad SDK's overlay screen that CloseWebHandler closes (the fields it uses only).
package app.loader;

import android.app.Activity;

/**
 * Holds a close type, which defaults to 0, and an Activity, which stays null until assigned.
 */
final class OverlayActivity {
    int closeType;
    Activity activity;
}
