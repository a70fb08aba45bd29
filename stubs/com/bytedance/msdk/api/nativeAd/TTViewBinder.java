// Stand-in for the ad SDK, written from the plug-in's calls alone; see TTAdsSdk for where its ads come from.
package com.bytedance.msdk.api.nativeAd;

/** Only the media view's id is read by the stand-in. */
public class TTViewBinder {
    public final int mediaViewId;

    private TTViewBinder(int mediaViewId) {
        this.mediaViewId = mediaViewId;
    }

    public static class Builder {
        private int mMediaViewId;

        public Builder(int layoutId) {
        }

        public Builder titleId(int titleId) {
            return this;
        }

        public Builder decriptionTextId(int descriptionTextId) {
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            return this;
        }

        public Builder mediaViewIdId(int mediaViewId) {
            mMediaViewId = mediaViewId;
            return this;
        }

        public TTViewBinder build() {
            return new TTViewBinder(mMediaViewId);
        }
    }
}
