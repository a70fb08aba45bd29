// Stand-in for the ad SDK, written from the plug-in's calls alone; see TTAdsSdk for where its ads come from.
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface TTNativeAdLoadCallback {
    void onAdLoaded(List<TTNativeAd> ads);
    void onAdLoadedFial(AdError adError);
}
