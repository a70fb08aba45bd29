// Stand-in for the ad SDK, written from the plug-in's calls alone; see TTAdsSdk for where its ads come from.
package com.bytedance.msdk.api.nativeAd;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.format.TTMediaView;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** One ad of the file: fields title, desc, imageMode, interactionType, imageUrl and imageList. */
public class TTNativeAd {
    private final Properties mAd;

    TTNativeAd(Properties ad) {
        mAd = ad;
    }

    public int getAdImageMode() {
        return Integer.parseInt(mAd.getProperty("imageMode", "0"));
    }

    public int getInteractionType() {
        return Integer.parseInt(mAd.getProperty("interactionType", "0"));
    }

    public String getTitle() {
        return mAd.getProperty("title");
    }

    public String getDescription() {
        return mAd.getProperty("desc");
    }

    public String getImageUrl() {
        return mAd.getProperty("imageUrl");
    }

    public List<String> getImageList() {
        String imageList = mAd.getProperty("imageList");
        return imageList == null ? null : Arrays.asList(imageList.split(","));
    }

    /** A video ad gets a plain view standing for the player in its media view. */
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                             TTViewBinder viewBinder) {
        if (getAdImageMode() == 5) {
            TextView player = new TextView(container.getContext());
            player.setText("\u25b6 VIDEO");
            player.setTextColor(Color.WHITE);
            player.setBackgroundColor(Color.BLACK);
            player.setGravity(Gravity.CENTER);
            TTMediaView mediaView = container.findViewById(viewBinder.mediaViewId);
            mediaView.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void destroy() {
        // Nothing is held: the stand-in tracks no views.
    }
}
