// Stand-in for the host app's ad framework (com.ly.child), which loads this plug-in.
package com.ly.child.ads;

import android.app.Activity;

/** One ad of the host; its events go to the listener that the host sets. */
public abstract class AdItem {
    public interface Listener {
        void onLoadSuccess();
        void onLoadFail(AdError error);
        void onShowSuccess();
        void onShowFailed(AdError error);
        void onClicked();
        void onClosed();
    }

    private final AdParam mAdParam;
    private Listener mListener;

    public AdItem(AdParam adParam) {
        mAdParam = adParam;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    protected AdParam getAdParam() {
        return mAdParam;
    }

    public String getAdPlacementId() {
        return mAdParam.getPlacementId();
    }

    public abstract void load(Activity activity);

    public abstract void show(Activity activity);

    public abstract void destroy();

    public void onLoadSuccess() {
        mListener.onLoadSuccess();
    }

    public void onLoadFail(AdError error) {
        mListener.onLoadFail(error);
    }

    public void onShowSuccess() {
        mListener.onShowSuccess();
    }

    public void onShowFailed(AdError error) {
        mListener.onShowFailed(error);
    }

    public void onClicked() {
        mListener.onClicked();
    }

    public void onClosed() {
        mListener.onClosed();
    }
}
