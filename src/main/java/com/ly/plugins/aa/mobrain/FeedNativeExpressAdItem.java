/*
 * Loads one native ad from the msdk unified native API and draws it into a layout built here,
 * sized to the express view dimensions. load waits for the SDK configuration callback if needed.
 * loadAd then requests a single ad and picks a view holder by image mode: 5 video, 3 single image,
 * 4 three images. The holder fetches bitmaps on a worker thread; on success a FrameLayout root is
 * created on the UI thread and passed to onLoadSuccess. show inflates the layout into that root,
 * fills title, description, action button and media, and registers the views with the SDK. destroy
 * unregisters a pending callback, empties the root and releases the native ad.
 */
package com.ly.plugins.aa.mobrain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.AdmobNativeAdOptions;
import com.bytedance.msdk.api.TTAdsSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdItem;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseNativeExpressAdItem;
import com.ly.plugins.R;

import java.util.ArrayList;
import java.util.List;

public class FeedNativeExpressAdItem extends BaseNativeExpressAdItem {
    public static final String TAG = "MobrainAdsTag";

    private TTSettingConfigCallback mSettingConfigCallback;
    /**
     * Created only after the holder's data load succeeds; show adds the inflated ad into it, and
     * destroy empties it without dropping it.
     */
    private FrameLayout mExpressRootView;

    private TTUnifiedNativeAd mTTAdNative;
    private TTNativeAd mTTNativeAd;
    /**
     * Chosen by image mode in the load callback; show needs it, so show must follow a successful
     * load.
     */
    private AdViewHolder mAdViewHolder;

    public FeedNativeExpressAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(final Activity activity) {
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

    private void loadAd(final Activity activity) {
        final int expressViewWidth = getExpressViewWidth();
        final int expressViewHeight = getExpressViewHeight();

        mTTAdNative = new TTUnifiedNativeAd(activity, getAdPlacementId());

        TTVideoOption videoOption = VideoOptionUtil.getTTVideoOption();

        AdmobNativeAdOptions admobNativeAdOptions = new AdmobNativeAdOptions();
        admobNativeAdOptions.setAdChoicesPlacement(1)
                .setRequestMultipleImages(false)
                .setReturnUrlsForImageAssets(true);

        // Requests exactly one ad with a 640x320 image size and deep links enabled; the video and
        // AdMob options are passed along to the SDK.
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setAdmobNativeAdOptions(admobNativeAdOptions)
                .setAdStyleType(2)
                .setSupportDeepLink(true)
                .setImageAdSize(640, 320)
                .setAdCount(1)
                .build();

        final FeedNativeExpressAdItem adItem = this;

        mTTAdNative.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {
                // An empty or null list is a load failure; the message carries the size, or null
                // when there is no list.
                if (ads == null || ads.size() == 0) {
                    String message = "FeedNativeExpress load onAdLoaded: size = " + (ads == null ? null : ads.size());
                    Log.d(TAG, message);

                    adItem.onLoadFail(new AdError(3001, message));
                    return;
                }

                // Only the first ad is used, matching the ad count of 1 in the slot.
                mTTNativeAd = ads.get(0);

                int adImageMode = mTTNativeAd.getAdImageMode();
                Log.d(TAG, "FeedNativeExpress load onAdLoaded: size = " + ads.size()
                        + ", imageMode = " + adImageMode);
                // Any image mode other than these three is reported as an unsupported render type
                // and no holder is kept.
                if (adImageMode == 5) {//视频
                    mAdViewHolder = new VideoAdViewHolder(adItem, mTTNativeAd);
                } else if (adImageMode == 3) {//单图
                    mAdViewHolder = new SingleImageAdViewHolder(adItem, mTTNativeAd);
                } else if (adImageMode == 4) {//三图
                    mAdViewHolder = new ThreeImageAdViewHolder(adItem, mTTNativeAd);
                } else {
                    adItem.onLoadFail(new AdError(3001, "不支持的原生渲染类型"));
                    return;
                }

                // The holder calls back from its worker thread, so the success path posts to the
                // UI thread before creating the FrameLayout.
                mAdViewHolder.loadData(activity, new LoadDataListener() {
                    @Override
                    public void onLoadSuccess() {
                        PluginUtil.runOnUiThread(() -> {
                            mExpressRootView = new FrameLayout(activity);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    getExpressViewWidth(),
                                    getExpressViewHeight()
                            );
                            mExpressRootView.setLayoutParams(layoutParams);

                            adItem.onLoadSuccess(mExpressRootView);
                        });
                    }

                    @Override
                    public void onLoadFail() {
                        // This failure path runs on the holder's worker thread and is not posted
                        // to the UI thread.
                        adItem.destroy();

                        adItem.onLoadFail(new AdError(3001, "加载原生渲染数据失败"));
                    }
                });
            }

            @Override
            public void onAdLoadedFial(com.bytedance.msdk.api.AdError adError) {
                Log.d(TAG, "FeedAd onAdLoadedFial: code = " + adError.code + ", message = " + adError.message);

                AdError error = new AdError(3001);
                error.setSdkCode(adError.code);
                error.setSdkMsg(adError.message);

                adItem.destroy();

                adItem.onLoadFail(error);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // initAdView must run before renderAdView, because it sets preWidth, preHeight and
        // mAdContainer that rendering reads.
        View adContainer = mAdViewHolder.initAdView(activity, getExpressViewWidth(), getExpressViewHeight());

        mExpressRootView.addView(adContainer);
        mAdViewHolder.renderAdView(activity);

        onShowSuccess();
    }

    @Override
    public void destroy() {
        if (mSettingConfigCallback != null) {
            TTSettingConfigCallback configCallback = mSettingConfigCallback;

            mSettingConfigCallback = null;

            TTAdsSdk.unregisterConfigCallback(configCallback);
        }

        // The root is only emptied, not cleared, and the holder is kept; the native ad is released
        // once, since its field is nulled first.
        if (mExpressRootView != null) {
            mExpressRootView.removeAllViews();
        }

        if (mTTNativeAd != null) {
            TTNativeAd ttNativeAd = mTTNativeAd;

            mTTNativeAd = null;

            ttNativeAd.destroy();
        }
    }

    /**
     * Each holder implementation shown calls exactly one of these methods, from its worker thread,
     * per loadData call.
     */
    private static interface LoadDataListener {
        public void onLoadSuccess();
        public void onLoadFail();
    }

    /**
     * Holds the SDK ad and the views of one inflated layout. The calls go in order: the listener
     * form of loadData off the main thread, then initAdView, then renderAdView. renderAdView in
     * turn calls initMediaView, bindListener and renderMediaView.
     */
    private abstract static class AdViewHolder {
        AdItem mAdItem;
        TTNativeAd mTTNativeAd;
        ViewGroup mAdContainer;
        TextView mAdTitle;
        TextView mAdDesc;
        ImageView mAdAction;
        View mAdMediaView;

        /**
         * The box the ad must fit, set by initAdView and read by renderAdView when scaling.
         */
        int preHeight;
        int preWidth;

        /**
         * Filled by the blocking loadData, then drawn into the action button on render.
         */
        Bitmap mAdActionBitmap;

        protected TTViewBinder.Builder mViewBinderBuild;

        public AdViewHolder(AdItem adItem, TTNativeAd ttNativeAd) {
            mAdItem = adItem;
            mTTNativeAd = ttNativeAd;
        }

        /**
         * Blocks on Glide's get, so it must run off the main thread. Interaction type 4 selects
         * ly_express_download and any other type selects ly_express_detail. Any exception returns
         * false.
         */
        protected boolean loadData(Context context) {
            FutureTarget<Bitmap> actionTarget = mTTNativeAd.getInteractionType() != 4
                    ? Glide.with(context).asBitmap().load(R.drawable.ly_express_detail).submit()
                    : Glide.with(context).asBitmap().load(R.drawable.ly_express_download).submit();
            try {
                mAdActionBitmap = actionTarget.get();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * @param loadDataListener 必须异步调用
         */
        public abstract void loadData(Context context, LoadDataListener loadDataListener);

        public View initAdView(Context context, int targetWidth, int targetHeight) {
            // Caps the aspect ratio at 1080:880 by narrowing the width. For example, 1080x600 has
            // a ratio of 1.8, above about 1.227, so the width becomes 736. A 1080x1000 target is
            // kept as is.
            if (targetWidth / (float) targetHeight > 1080f/880) {
                targetWidth = (int) (targetHeight * 1080f / 880);
                preWidth = targetWidth;
                preHeight = targetHeight;
            } else {
                preWidth = targetWidth;
                preHeight = targetHeight;
            }

            // Inflated without a parent, so layout params are set by hand: width preWidth, wrapped
            // height, centered horizontally.
            mAdContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout._mobrain_express, null, false);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(preWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            mAdContainer.setLayoutParams(layoutParams);
            mAdContainer.setBackgroundColor(Color.TRANSPARENT);
            return mAdContainer;
        }

        public abstract View initMediaView(Context context);

        public abstract void renderMediaView(Context context);

        public View renderAdView(Context context) {
            int adWidth = preWidth;
            //创建视图绑定
            mViewBinderBuild = new TTViewBinder.Builder(R.layout._mobrain_express)
                    .titleId(R.id._mobrain_express_title)
                    .decriptionTextId(R.id._mobrain_express_desc)
                    .callToActionId(R.id._mobrain_express_action);

            //设置标题
            mAdTitle = mAdContainer.findViewById(R.id._mobrain_express_title);
            mAdTitle.setTextColor(Color.WHITE);
            mAdTitle.setText(mTTNativeAd.getTitle());

            //设置描述
            mAdDesc = mAdContainer.findViewById(R.id._mobrain_express_desc);
            mAdDesc.setTextColor(Color.WHITE);
            mAdDesc.setText(mTTNativeAd.getDescription());

            //设置操作按钮
            mAdAction = mAdContainer.findViewById(R.id._mobrain_express_action);
            ViewGroup.LayoutParams actionLayoutParams = mAdAction.getLayoutParams();
            // The action button takes half the ad width, e.g. 368 for a 736-wide ad.
            actionLayoutParams.width = (int) (adWidth/2f);
            Glide.with(context).load(mAdActionBitmap).into(mAdAction);

            //设置媒体(视频、大图、组图等)
            mAdMediaView = initMediaView(context);
            mAdMediaView.setVisibility(View.VISIBLE);

            bindListener(context);

            renderMediaView(context);

            // The width is exact and the height spec is 0, which is the UNSPECIFIED mode, so the
            // measured height is the layout's natural height.
            mAdContainer.measure(View.MeasureSpec.makeMeasureSpec(adWidth, View.MeasureSpec.EXACTLY), 0);
            int adHeight = mAdContainer.getMeasuredHeight();

            // When too tall, the width shrinks by preHeight/adHeight and the height is pinned. For
            // example, width 736, preHeight 600 and measured 800 give width 552, height 600 and an
            // action width of 276. The compound assignment truncates the result to int.
            if (adHeight > preHeight) {
                adWidth *= preHeight/ (float) adHeight;
                actionLayoutParams.width = (int)(adWidth/2f);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
                layoutParams.width = adWidth;
                layoutParams.height = preHeight;
                mAdContainer.setLayoutParams(layoutParams);

                mAdContainer.measure(View.MeasureSpec.EXACTLY, 0);
            }

            return mAdContainer;
        }

        /**
         * The click-area view is the ordinary click target and the action button is the creative
         * view. All of them, with the container and the built binder, are handed to the SDK to
         * track ad events.
         */
        private void bindListener(Context context) {
            List<View> clickViewList = new ArrayList<>();
            View clickView = mAdContainer.findViewById(R.id._mobrain_express_clickArea);
            clickViewList.add(clickView);

            List<View> creativeViewList = new ArrayList<>();
            //若需要点击图标后下载或是执行其他动作，请将图标的View传入。
            creativeViewList.add(mAdAction);

            //把渲染的View交给SDK注册和管理广告事件
            mTTNativeAd.registerView(mAdContainer, clickViewList, creativeViewList, mViewBinderBuild.build());
        }
    }

    private static class SingleImageAdViewHolder extends AdViewHolder {
        ImageView mAdImageView;
        Bitmap mAdImageBitmap;

        public SingleImageAdViewHolder(AdItem adItem, TTNativeAd ttNativeAd) {
            super(adItem, ttNativeAd);
        }

        @Override
        public void loadData(Context context, LoadDataListener loadDataListener) {
            // The do/while(false) block lets each failure break to the single onLoadFail call;
            // success returns before it.
            new Thread(() -> {
                do {
                    if (!loadData(context)) {
                        break;
                    }

                    try {
                        String imageUrl = mTTNativeAd.getImageUrl();
                        // A missing image URL counts as a data failure.
                        if (imageUrl == null) {
                            break;
                        }

                        // Blocks this worker thread until Glide delivers the bitmap.
                        FutureTarget<Bitmap> imageTarget = Glide.with(context).asBitmap().load(imageUrl).submit();
                        mAdImageBitmap = imageTarget.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                    loadDataListener.onLoadSuccess();

                    return;
                } while (false);

                loadDataListener.onLoadFail();
            }).start();
        }

        @Override
        public View initMediaView(Context context) {
            mViewBinderBuild.mainImageId(R.id._mobrain_express_image);
            mAdImageView = mAdContainer.findViewById(R.id._mobrain_express_image);
            return mAdImageView;
        }

        @Override
        public void renderMediaView(Context context) {
            // Draws nothing if no bitmap was stored.
            if (mAdImageBitmap != null) {
                Glide.with(context).load(mAdImageBitmap).into(mAdImageView);
            }
        }
    }

    private static class ThreeImageAdViewHolder extends AdViewHolder {
        ViewGroup mAdImageLayout;
        List<ImageView> mAdImageViewList;
        List<Bitmap> mAdImageBitmapList;

        public ThreeImageAdViewHolder(AdItem adItem, TTNativeAd ttNativeAd) {
            super(adItem, ttNativeAd);
        }

        @Override
        public void loadData(Context context, LoadDataListener loadDataListener) {
            new Thread(() -> {
                do {
                    if (!loadData(context)) {
                        break;
                    }

                    try {
                        List<String> imageList = mTTNativeAd.getImageList();
                        // The ad must supply exactly three image URLs; they are fetched one after
                        // another, each blocking.
                        if (imageList == null || imageList.size() != 3) {
                            break;
                        }

                        mAdImageBitmapList = new ArrayList<>();
                        for (String imageUrl : imageList) {
                            FutureTarget<Bitmap> imageTarget = Glide.with(context).asBitmap().load(imageUrl).submit();
                            mAdImageBitmapList.add(imageTarget.get());
                        }
                        if (mAdImageBitmapList.size() != 3) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                    loadDataListener.onLoadSuccess();

                    return;
                } while (false);

                loadDataListener.onLoadFail();
            }).start();
        }

        @Override
        public View initMediaView(Context context) {
            // The first of the three image views is registered as the main image; the returned
            // media view is their parent layout.
            mViewBinderBuild.mainImageId(R.id._mobrain_express_3img_1);
            mAdImageLayout = mAdContainer.findViewById(R.id._mobrain_express_3img);
            mAdImageViewList = new ArrayList<>();
            mAdImageViewList.add(mAdContainer.findViewById(R.id._mobrain_express_3img_1));
            mAdImageViewList.add(mAdContainer.findViewById(R.id._mobrain_express_3img_2));
            mAdImageViewList.add(mAdContainer.findViewById(R.id._mobrain_express_3img_3));
            return mAdImageLayout;
        }

        @Override
        public void renderMediaView(Context context) {
            if (mAdImageBitmapList != null && mAdImageViewList != null) {
                // Binds bitmaps to views by index, and only when there are at least as many
                // bitmaps as views.
                if (mAdImageViewList.size() <= mAdImageBitmapList.size()) {
                    for (int i = 0; i < mAdImageViewList.size(); i++) {
                        Glide.with(context).load(mAdImageBitmapList.get(i)).into(mAdImageViewList.get(i));
                    }
                }
            }
        }
    }

    private static class VideoAdViewHolder extends AdViewHolder {
        TTMediaView mAdVideoView;

        public VideoAdViewHolder(AdItem adItem, TTNativeAd ttNativeAd) {
            super(adItem, ttNativeAd);
        }

        @Override
        public void loadData(Context context, LoadDataListener loadDataListener) {
            new Thread(() -> {
                do {
                    // Video needs only the action bitmap; the SDK fills the media view itself.
                    if (loadData(context)) {
                        loadDataListener.onLoadSuccess();
                        return;
                    }
                } while (false);

                loadDataListener.onLoadFail();
            }).start();
        }

        @Override
        public View initMediaView(Context context) {
            // The video container is registered as the media view id in the binder.
            mViewBinderBuild.mediaViewIdId(R.id._mobrain_express_video);
            mAdVideoView = mAdContainer.findViewById(R.id._mobrain_express_video);
            return mAdVideoView;
        }

        @Override
        public void renderMediaView(Context context) {
            // mAdVideoView仅仅是容器 不需要加载数据
        }
    }
}
