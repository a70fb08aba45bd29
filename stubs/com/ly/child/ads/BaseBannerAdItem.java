// Stand-in for the host app's ad framework (com.ly.child), which loads this plug-in.
package com.ly.child.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseBannerAdItem extends AdItem {
    private View mBannerAdView;

    public BaseBannerAdItem(AdParam adParam) {
        super(adParam);
    }

    /** Puts the banner at the bottom of the activity's content, centred. */
    public void showBannerAdView(Activity activity, View bannerAdView) {
        activity.addContentView(bannerAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mBannerAdView = bannerAdView;
    }

    public void removeBannerAdView() {
        if (mBannerAdView != null) {
            ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
            mBannerAdView = null;
        }
    }
}
