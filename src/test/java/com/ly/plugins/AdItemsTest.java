/*
 * Robolectric tests that drive BannerAdItem and FeedNativeExpressAdItem against the TTAdsSdk
 * classes under stubs, and compare the listener events recorded by Example.Events, in order, with
 * expected strings. Ads come from a properties file that ads() writes and that the msdk.ads
 * property points at; TTAdsSdk rereads it on every request, so a test can swap entries part-way
 * through. Before each test the SDK's static config state is reset, so a load stays pending until
 * TTAdsSdk.loadConfig runs; the load helper makes that call, then loads and waits for an onLoad
 * event.
 */
package com.ly.plugins;

import static com.ly.plugins.Example.await;
import static com.ly.plugins.Example.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.msdk.api.TTAdsSdk;
import com.bytedance.msdk.api.format.TTMediaView;
import com.ly.child.ads.AdItem;
import com.ly.child.ads.AdParam;
import com.ly.plugins.Example.Events;
import com.ly.plugins.aa.mobrain.BannerAdItem;
import com.ly.plugins.aa.mobrain.FeedNativeExpressAdItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdItemsTest {
    /**
     * This is a relative path, read from the working directory, and is used as the image URL of
     * native entries.
     */
    private static final String IMAGE = "src/test/resources/example/one.png";
    /**
     * This is the event expected when a supported image mode lacks usable image data, as
     * placements x, y and z show.
     */
    private static final String DATA_FAIL = "onLoadFail(3001, 加载原生渲染数据失败, sdk 0, null)";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // TTAdsSdk keeps its config flag and callback list in static fields. Clearing both makes
        // every load wait for loadConfig again, which loadWaitsForTheSdkConfig and
        // destroyReleasesOnce rely on.
        Field configLoaded = TTAdsSdk.class.getDeclaredField("sConfigLoaded");
        configLoaded.setAccessible(true);
        configLoaded.set(null, false);
        Field configCallbacks = TTAdsSdk.class.getDeclaredField("sConfigCallbacks");
        configCallbacks.setAccessible(true);
        ((List<?>) configCallbacks.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The default ads are b, a banner; n, a mode 3 native ad with an image; v, a mode 5 video
        // with interaction type 4; and e, an error entry that TTAdsSdk splits at the first space
        // into code 40001 and message "bad slot".
        ads("b.title=Banner", "n.title=Fresh coffee on a sunny morning", "n.desc=Desc", "n.imageMode=3", "n.imageUrl=" + IMAGE,
                "v.imageMode=5", "v.interactionType=4", "e.error=40001 bad slot");
    }

    /**
     * The file is reread on each request and the property is overwritten, so the latest call
     * decides every later load.
     */
    private static void ads(String... lines) throws Exception {
        File file = File.createTempFile("ads", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(lines));
        System.setProperty("msdk.ads", file.getPath());
    }

    /**
     * Width and height reach the express root's layout params unchanged, for example 300 and 200.
     */
    private static FeedNativeExpressAdItem nativeItem(String placementId, int width, int height) {
        AdParam param = new AdParam(placementId);
        param.setExpressViewSize(width, height);
        return new FeedNativeExpressAdItem(param);
    }

    private static Events listen(AdItem item) {
        Events events = new Events(item.getAdPlacementId());
        item.setListener(events);
        return events;
    }

    /**
     * The prefix onLoad matches both onLoadSuccess and onLoadFail. Await gives up silently after
     * 10 s, so a missing event shows only in the next assertion.
     */
    private Events load(AdItem item) throws Exception {
        Events events = listen(item);
        TTAdsSdk.loadConfig();
        item.load(activity);
        await(() -> events.has("onLoad"));
        return events;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** Shows the banner and returns its view, the last one put on the activity's content. */
    private ViewGroup show(BannerAdItem item) {
        item.show(activity);
        return (ViewGroup) content().getChildAt(content().getChildCount() - 1);
    }

    /** Puts the express view on screen, shows the item and waits for Glide; returns the ad's layout. */
    private ViewGroup show(FeedNativeExpressAdItem item) throws Exception {
        content().addView(item.getExpressView());
        item.show(activity);
        // The express view's first child is the layout that show builds; the title, image and
        // action views are looked up inside it.
        ViewGroup ad = (ViewGroup) ((ViewGroup) item.getExpressView()).getChildAt(0);
        await(() -> ((ImageView) ad.findViewById(R.id._mobrain_express_action)).getDrawable() != null);
        return ad;
    }

    @Test
    public void bannerLoadsAndShowsAfterTheLoadOnly() throws Exception {
        BannerAdItem early = new BannerAdItem(new AdParam("b"));
        Events earlyEvents = listen(early);
        early.show(activity);
        // Showing before any load reports error 3003 and nothing else.
        assertEquals(List.of("onShowFailed(3003, 请先加载, sdk 0, null)"), earlyEvents.list);

        BannerAdItem item = new BannerAdItem(new AdParam("b"));
        Events events = load(item);
        assertEquals(List.of("onLoadSuccess"), events.list);
        View banner = show(item);
        assertTrue(banner.isAttachedToWindow());
        // One show after the load records onShowSuccess twice, and this assertion pins that count.
        assertEquals(List.of("onLoadSuccess", "onShowSuccess", "onShowSuccess"), events.list);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerSlotIsFifteenPercentOfScreenWidthOrOf300dpInLandscape() throws Exception {
        // Xhdpi means density 2. The portrait pass expects 640 px wide and 640 * 15 / 100 = 96 px
        // high. The landscape pass expects 600 px, which is 300 dp, and 90 px high.
        for (int expectedWidth : new int[] {640, 600}) {
            BannerAdItem item = new BannerAdItem(new AdParam("b"));
            load(item);
            View banner = show(item);
            assertEquals(expectedWidth, banner.getMinimumWidth());
            assertEquals(expectedWidth * 15 / 100, banner.getMinimumHeight());
            // New qualifiers apply only to activities built afterwards, so a fresh activity is
            // made for the next pass.
            RuntimeEnvironment.setQualifiers("+land");
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
    }

    @Test
    public void bannerReportsClicksAndIsDestroyedWhenClosed() throws Exception {
        BannerAdItem item = new BannerAdItem(new AdParam("b"));
        Events events = load(item);
        ViewGroup banner = show(item);
        // Clicking the banner reports onClicked. Child 0 is TTBannerView's close button, which
        // exists only when the item allows it; its click must end with onClosed and the banner
        // detached.
        banner.performClick();
        banner.getChildAt(0).performClick();
        assertNull(banner.getParent());
        assertEquals(List.of("onLoadSuccess", "onShowSuccess", "onShowSuccess", "onClicked", "onClosed"),
                events.list);
    }

    @Test
    public void sdkFailureAndNoFillFailBothItems() throws Exception {
        for (String placementId : new String[] {"e", "none"}) {
            // Entry e passes on the file's code and message. Placement none has no keys, so
            // TTAdsSdk answers NO_AD, 20001. Both item types report code 3001 with a null message.
            String sdk = placementId.equals("e") ? "sdk 40001, bad slot" : "sdk 20001, no ad for placement none";
            for (AdItem item : new AdItem[] {new BannerAdItem(new AdParam(placementId)), nativeItem(placementId, 300, 200)}) {
                assertEquals(List.of("onLoadFail(3001, null, " + sdk + ")"), load(item).list);
            }
        }
    }

    @Test
    public void nativeLoadsAnEmptySizedRootForImageModes3To5Only() throws Exception {
        // Mode 3 needs a loadable imageUrl and mode 4 an imageList. Here x has no URL, y names a
        // file that does not exist, and z lists only one image.
        ads("a.imageMode=3", "a.imageUrl=" + IMAGE, "b.imageMode=4", "b.imageList=" + IMAGE + "," + IMAGE + "," + IMAGE,
                "c.imageMode=5", "d.imageMode=2", "x.imageMode=3", "y.imageMode=3", "y.imageUrl=missing.png",
                "z.imageMode=4", "z.imageList=" + IMAGE);
        for (String placementId : new String[] {"a", "b", "c"}) {
            FeedNativeExpressAdItem item = nativeItem(placementId, 300, 200);
            assertEquals(List.of("onLoadSuccess"), load(item).list);
            FrameLayout root = (FrameLayout) item.getExpressView();
            assertEquals(0, root.getChildCount());
            assertEquals(300, root.getLayoutParams().width);
            assertEquals(200, root.getLayoutParams().height);
            show(item);
        }
        // Mode 2 lies outside 3 to 5 and fails with its own message.
        assertEquals(List.of("onLoadFail(3001, 不支持的原生渲染类型, sdk 0, null)"), load(nativeItem("d", 300, 200)).list);
        for (String placementId : new String[] {"x", "y", "z"}) {
            assertEquals(List.of(DATA_FAIL), load(nativeItem(placementId, 300, 200)).list);
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeShowFillsTheLayoutWithTheIconOfItsInteractionType() throws Exception {
        FeedNativeExpressAdItem item = nativeItem("n", 1000, 400);
        Events events = load(item);
        ViewGroup ad = show(item);
        TextView title = ad.findViewById(R.id._mobrain_express_title);
        assertEquals("Fresh coffee on a sunny morning", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) ad.findViewById(R.id._mobrain_express_desc)).getCurrentTextColor());
        await(() -> ((ImageView) ad.findViewById(R.id._mobrain_express_image)).getDrawable() != null);
        assertEquals(View.VISIBLE, ad.findViewById(R.id._mobrain_express_image).getVisibility());
        // 1000x400 is wider than 1080:880, so the width is capped at 400 * 1080 / 880.
        assertEquals(490, ad.getLayoutParams().width);
        ImageView action = ad.findViewById(R.id._mobrain_express_action);
        // The action icon is half the layout's width: 490 / 2 = 245.
        assertEquals(245, action.getLayoutParams().width);
        assertEquals(List.of("onLoadSuccess", "onShowSuccess"), events.list);
        // Placement n sets no interactionType, so TTNativeAd returns 0 and its icon samples bluer
        // than green. The type 4 icon of v, below, samples greener.
        int detail = iconColor(action);
        assertTrue(Color.blue(detail) > Color.green(detail));

        FeedNativeExpressAdItem video = nativeItem("v", 300, 200);
        load(video);
        ViewGroup videoAd = show(video);
        // Mode 5 makes the media view visible, and TTNativeAd.registerView puts one player child
        // into it.
        TTMediaView mediaView = videoAd.findViewById(R.id._mobrain_express_video);
        assertEquals(View.VISIBLE, mediaView.getVisibility());
        assertEquals(1, mediaView.getChildCount());
        int download = iconColor(videoAd.findViewById(R.id._mobrain_express_action));
        assertTrue(Color.green(download) > Color.blue(download));
    }

    private static int iconColor(ImageView action) {
        // This samples one pixel a tenth of the width in, at mid height. The drawable must be a
        // BitmapDrawable, or the cast throws.
        android.graphics.Bitmap icon = ((BitmapDrawable) action.getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 10, icon.getHeight() / 2);
    }

    @Test
    public void nativeContentTallerThanTheTargetIsShrunkToItsHeight() throws Exception {
        // A size of 300x100 is wider than 1080:880 (3 > 1.23). So the height is held to 100, the
        // width must come out under 100 * 1080 / 880 = 122, and the action icon takes half of it.
        FeedNativeExpressAdItem item = nativeItem("n", 300, 100);
        load(item);
        ViewGroup ad = show(item);
        ViewGroup.LayoutParams params = ad.getLayoutParams();
        assertEquals(100, params.height);
        assertTrue(params.width < 100 * 1080 / 880);
        assertEquals(params.width / 2, ad.findViewById(R.id._mobrain_express_action).getLayoutParams().width);
    }

    @Test
    public void loadWaitsForTheSdkConfig() throws Exception {
        BannerAdItem banner = new BannerAdItem(new AdParam("b"));
        FeedNativeExpressAdItem feed = nativeItem("n", 300, 200);
        Events bannerEvents = listen(banner);
        Events feedEvents = listen(feed);
        // Without loadConfig both loads stay pending, and 200 ms of idling must bring no event for
        // either item.
        banner.load(activity);
        feed.load(activity);
        idle(200);
        assertTrue(bannerEvents.list.isEmpty() && feedEvents.list.isEmpty());
        // loadConfig sets the flag and posts the registered callbacks, which resume both pending
        // loads.
        TTAdsSdk.loadConfig();
        await(() -> bannerEvents.has("onLoad") && feedEvents.has("onLoad"));
        assertEquals(List.of("onLoadSuccess"), bannerEvents.list);
        assertEquals(List.of("onLoadSuccess"), feedEvents.list);
    }

    @Test
    public void destroyReleasesOnce() throws Exception {
        BannerAdItem waiting = new BannerAdItem(new AdParam("b"));
        Events waitingEvents = listen(waiting);
        waiting.load(activity);
        // Destroying while waiting for config must unregister the callback, because TTAdsSdk calls
        // only callbacks still in its list.
        waiting.destroy();
        TTAdsSdk.loadConfig();
        idle(200);
        assertTrue(waitingEvents.list.isEmpty());

        BannerAdItem banner = new BannerAdItem(new AdParam("b"));
        load(banner);
        View bannerView = show(banner);
        FeedNativeExpressAdItem feed = nativeItem("n", 300, 200);
        load(feed);
        show(feed);
        // Two rounds check that a second destroy neither throws nor changes the result: the banner
        // stays detached and the express root stays empty.
        for (int i = 0; i < 2; i++) {
            banner.destroy();
            feed.destroy();
            assertNull(bannerView.getParent());
            assertEquals(0, ((ViewGroup) feed.getExpressView()).getChildCount());
        }
    }
}
