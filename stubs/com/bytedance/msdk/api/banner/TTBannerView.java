// Stand-in for the ad SDK, written from the plug-in's calls alone; see TTAdsSdk for where its ads come from.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTAdsSdk;

/**
 * Unlike the SDK's banner, this one draws a local panel once per loadAd answer and calls onAdShow
 * on every attach to a window. Its destroy only clears the held view reference, so the view stays
 * in its parent until the caller removes it.
 */
public class TTBannerView {
    private final Activity mActivity;
    private final String mPlacementId;
    private boolean mAllowShowCloseBtn;
    private TTAdBannerListener mListener;
    private View mBannerView;

    public TTBannerView(Activity activity, String placementId) {
        mActivity = activity;
        mPlacementId = placementId;
    }

    /** The stand-in serves one ad and never refreshes it. */
    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allowShowCloseBtn) {
        mAllowShowCloseBtn = allowShowCloseBtn;
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        mListener = listener;
    }

    public void loadAd(AdSlot adSlot, TTAdBannerLoadCallBack callBack) {
        TTAdsSdk.requestAd(mPlacementId, ad -> {
            mBannerView = createBannerView(adSlot, ad.getProperty("title"));
            callBack.onAdLoaded();
        }, callBack::onAdFailedToLoad);
    }

    /** The ad's title on a plain banner of the slot's size; the close button comes first. */
    private View createBannerView(AdSlot adSlot, String title) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        FrameLayout bannerView = new FrameLayout(mActivity);
        bannerView.setMinimumWidth(Math.round(adSlot.getImageAdWidth() * density));
        bannerView.setMinimumHeight(Math.round(adSlot.getImageAdHeight() * density));
        bannerView.setBackgroundColor(Color.rgb(21, 101, 192));
        if (mAllowShowCloseBtn) {
            bannerView.addView(createTextView("\u00d7", v -> mListener.onAdClosed()),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        bannerView.addView(createTextView(title, null), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bannerView.setOnClickListener(v -> mListener.onAdClicked());
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mListener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return bannerView;
    }

    private TextView createTextView(String text, View.OnClickListener onClickListener) {
        TextView textView = new TextView(mActivity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setPadding(12, 4, 12, 4);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    public View getBannerView() {
        return mBannerView;
    }

    public void destroy() {
        mBannerView = null;
    }
}
