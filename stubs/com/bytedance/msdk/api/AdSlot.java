// Stand-in for the ad SDK, written from the plug-in's calls alone; see TTAdsSdk for where its ads come from.
package com.bytedance.msdk.api;

/**
 * Keeps only the image size and the ad count. Unlike the SDK's AdSlot, it drops the deep-link
 * flag, banner size, video option, AdMob options and style type given to its builder.
 */
public class AdSlot {
    private final int mImageAdWidth;
    private final int mImageAdHeight;
    private final int mAdCount;

    private AdSlot(Builder builder) {
        mImageAdWidth = builder.mImageAdWidth;
        mImageAdHeight = builder.mImageAdHeight;
        mAdCount = builder.mAdCount;
    }

    /** In dp. */
    public int getImageAdWidth() {
        return mImageAdWidth;
    }

    public int getImageAdHeight() {
        return mImageAdHeight;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public static class Builder {
        private int mImageAdWidth;
        private int mImageAdHeight;
        private int mAdCount = 1;

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setBannerSize(int bannerSize) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            mImageAdWidth = width;
            mImageAdHeight = height;
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption videoOption) {
            return this;
        }

        public Builder setAdmobNativeAdOptions(AdmobNativeAdOptions options) {
            return this;
        }

        public Builder setAdStyleType(int adStyleType) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            mAdCount = adCount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
