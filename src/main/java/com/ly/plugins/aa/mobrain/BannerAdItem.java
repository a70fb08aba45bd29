/*
 * Loads and shows a banner ad through the msdk TTBannerView and reports each stage to the base
 * banner item. load waits for the SDK configuration through a registered callback when it is not
 * yet loaded. loadAd then sizes the slot, builds the view, attaches the event listener and starts
 * the request. The load callback stores the rendered banner view in mAdView, which show requires.
 * destroy unregisters any pending callback and releases the banner view. It runs on close, on load
 * failure and on show failure, so a null mAdView marks an item that cannot be shown.
 */
package com.ly.plugins.aa.mobrain;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTAdsSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerView;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseBannerAdItem;

public class BannerAdItem extends BaseBannerAdItem {
    public static final String TAG = "MobrainAdsTag";

    /**
     * Set only while waiting for the SDK configuration; destroy unregisters and clears it.
     */
    private TTSettingConfigCallback mSettingConfigCallback;
    private TTBannerView mTTBannerView;
    private View mAdView;

    public BannerAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(final Activity activity) {
        // When the configuration is already loaded the request starts at once; otherwise the
        // callback keeps the activity and starts it when configLoad fires.
        if (TTAdsSdk.configLoadSuccess()) {
            loadAd(activity);
        } else {
            mSettingConfigCallback = new TTSettingConfigCallback() {
                @Override
                public void configLoad() {
                    loadAd(activity);
                }
            };
            TTAdsSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void loadAd(Activity activity) {
        // Pixel width is the full screen width in portrait or 300dp in landscape, and height is
        // 15% of it, e.g. 1080px wide gives 162px high.
        float windowWidth = PluginUtil.isScreenPortrait(activity)
                ? PluginUtil.getScreenWidth()
                : PluginUtil.dp2px(300.0f);
        float windowHeight = windowWidth * 0.15f;

        // Each load builds a new TTBannerView for this placement.
        mTTBannerView = new TTBannerView(activity, getAdPlacementId());
        mTTBannerView.setRefreshTime(30);
        mTTBannerView.setAllowShowCloseBtn(true);

        final BannerAdItem adItem = this;
        mTTBannerView.setTTAdBannerListener(new TTAdBannerListener() {
            @Override
            public void onAdOpened() {
                Log.d(TAG, "BannerAd onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "BannerAd onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "BannerAd onAdClosed");

                // destroy runs before onClosed, so the banner is removed and released before the
                // base item hears of the close.
                adItem.destroy();

                adItem.onClosed();
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "BannerAd onAdClicked");

                adItem.onClicked();
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "BannerAd onAdShow");

                adItem.onShowSuccess();
            }
        });

        // The pixel size from above is converted back to dp for the slot's image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setBannerSize(6)
                .setImageAdSize(PluginUtil.px2dp(windowWidth), PluginUtil.px2dp(windowHeight))
                .build();
        mTTBannerView.loadAd(adSlot, new TTAdBannerLoadCallBack() {
            @Override
            public void onAdFailedToLoad(com.bytedance.msdk.api.AdError error) {
                Log.d(TAG, "BannerAd onLoadFail: code = " + error.code + ", message = " + error.message);

                AdError adError = new AdError(3001);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);

                adItem.destroy();

                adItem.onLoadFail(adError);
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "BannerAd onLoadSuccess");

                // A success callback that yields no view is reported as a load failure, after
                // tearing the item down.
                View view = mTTBannerView.getBannerView();
                if (view == null) {
                    AdError adError = new AdError(3001, "加载成功，但BannerView不存在");

                    adItem.destroy();

                    adItem.onLoadFail(adError);
                } else {
                    mAdView = view;

                    adItem.onLoadSuccess();
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // Succeeds only after onAdLoaded stored the view and no destroy has cleared it. Otherwise
        // the item is torn down and a show failure is reported.
        if (mAdView != null) {
            showBannerAdView(activity, mAdView);

            onShowSuccess();
        } else {
            destroy();

            AdError adError = new AdError(3003, "请先加载");
            onShowFailed(adError);
        }
    }

    @Override
    public void destroy() {
        if (mSettingConfigCallback != null) {
            // The field is cleared before unregistering, so a second destroy skips this branch.
            TTSettingConfigCallback configCallback = mSettingConfigCallback;

            mSettingConfigCallback = null;

            TTAdsSdk.unregisterConfigCallback(configCallback);
        }

        if (mTTBannerView != null) {
            TTBannerView ttBannerView = mTTBannerView;

            // Both fields are cleared first, so show after destroy takes the failure branch and a
            // repeated destroy does nothing here.
            mTTBannerView = null;
            mAdView = null;

            removeBannerAdView();

            ttBannerView.destroy();
        }
    }
}
