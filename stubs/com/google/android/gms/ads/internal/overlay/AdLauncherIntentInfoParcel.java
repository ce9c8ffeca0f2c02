// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.internal.overlay.AdLauncherIntentInfoParcel
// (no ad SDK is in the build): the fields AdIntentLauncher reads, no behaviour.
package com.google.android.gms.ads.internal.overlay;

public final class AdLauncherIntentInfoParcel {
    public String url, mimeType, intentValue, componentName, numericValue;
}
