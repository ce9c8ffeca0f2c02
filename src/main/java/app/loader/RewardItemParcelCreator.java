// Stand-in for the ad SDK's reader of RewardItemParcel that RewardAdListener calls.
package app.loader;

import android.os.Parcel;

import com.google.android.gms.ads.internal.reward.mediation.client.RewardItemParcel;

final class RewardItemParcelCreator {
    /**
     * Reads nothing from the parcel, so its position is unchanged. Each call returns a new default
     * RewardItemParcel.
     */
    static RewardItemParcel readRewardItem(Parcel parcel) {
        return new RewardItemParcel();
    }
}
