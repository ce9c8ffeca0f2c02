// Stand-in for the Google Mobile Ads SDK class
// com.google.android.gms.ads.internal.reward.mediation.client.RewardItemParcel (no ad SDK is in the build);
// only the member RewardAdListener calls, no behaviour.
package com.google.android.gms.ads.internal.reward.mediation.client;

import android.os.Parcel;

public final class RewardItemParcel {
    /**
     * Writes nothing here, unlike the SDK, which parcels the reward.
     */
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
