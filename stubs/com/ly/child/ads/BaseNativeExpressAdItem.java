// Stand-in for the host app's ad framework (com.ly.child), which loads this plug-in.
package com.ly.child.ads;

import android.view.View;

public abstract class BaseNativeExpressAdItem extends AdItem {
    private View mExpressView;

    public BaseNativeExpressAdItem(AdParam adParam) {
        super(adParam);
    }

    public int getExpressViewWidth() {
        return getAdParam().getExpressViewWidth();
    }

    public int getExpressViewHeight() {
        return getAdParam().getExpressViewHeight();
    }

    /** Keeps the express view, which the host puts on screen before it calls show. */
    public void onLoadSuccess(View expressView) {
        mExpressView = expressView;
        onLoadSuccess();
    }

    public View getExpressView() {
        return mExpressView;
    }
}
