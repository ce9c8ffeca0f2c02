// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.internal.client.AdSizeParcel
// (no ad SDK is in the build); only the members the app's unreached binder code names, no behaviour.
package com.google.android.gms.ads.internal.client;

import android.os.Parcel;

public final class AdSizeParcel {
    public static final Creator CREATOR = new Creator();

    /**
     * Writes nothing here, unlike the SDK class, whose parcel carries its fields.
     */
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final class Creator {
        public AdSizeParcel fromParcel(Parcel parcel) {
            return new AdSizeParcel();
        }
    }
}
