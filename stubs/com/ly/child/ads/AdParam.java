// Stand-in for the host app's ad framework (com.ly.child), which loads this plug-in.
package com.ly.child.ads;

public class AdParam {
    private final String mPlacementId;
    private int mExpressViewWidth;
    private int mExpressViewHeight;

    public AdParam(String placementId) {
        mPlacementId = placementId;
    }

    /** The native ad's express view, in px. */
    public void setExpressViewSize(int width, int height) {
        mExpressViewWidth = width;
        mExpressViewHeight = height;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public int getExpressViewWidth() {
        return mExpressViewWidth;
    }

    public int getExpressViewHeight() {
        return mExpressViewHeight;
    }
}
