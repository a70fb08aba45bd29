// Stand-in for the ad SDK, written from the plug-in's calls alone; see TTAdsSdk for where its ads come from.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTAdsSdk;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final String mPlacementId;

    public TTUnifiedNativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    /** The file holds one ad a placement, so no more than one is answered. */
    public void loadAd(AdSlot adSlot, TTNativeAdLoadCallback callback) {
        TTAdsSdk.requestAd(mPlacementId, ad -> {
            List<TTNativeAd> ads = new ArrayList<>();
            if (adSlot.getAdCount() > 0) {
                ads.add(new TTNativeAd(ad));
            }
            callback.onAdLoaded(ads);
        }, callback::onAdLoadedFial);
    }
}
