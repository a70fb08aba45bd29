/*
 * Runs each item named in example.ads through load, show, a click, and then close or destroy,
 * printing every listener event and saving a screenshot per placement under target. Only the first
 * item's load is followed by TTAdsSdk.loadConfig, so that item shows the wait for config and later
 * items find it ready. Events, await and idle are shared with AdItemsTest, which uses them to wait
 * for callbacks arriving through the main looper or other threads.
 */
package com.ly.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.TTAdsSdk;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdItem;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseNativeExpressAdItem;
import com.ly.plugins.aa.mobrain.BannerAdItem;
import com.ly.plugins.aa.mobrain.FeedNativeExpressAdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays the host app: -Dmsdk.ads names the SDK's ad file, -Dexample.ads the items to make, in
 * order, as type:placementId (banner or native). Prints every event; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without the property, one banner on placement b1 runs. Entries are split on commas, then
        // each entry on its colon.
        String[] entries = System.getProperty("example.ads", "banner:b1").split(",");
        for (int i = 0; i < entries.length; i++) {
            String name = entries[i];
            String[] entry = name.split(":");
            AdParam param = new AdParam(entry[1]);
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            // The express size is the full screen width by half of it, in pixels; for example, 720
            // px gives 720x360.
            param.setExpressViewSize(width, width / 2);
            // Any type other than banner makes a native item.
            boolean banner = entry[0].equals("banner");
            AdItem item = banner ? new BannerAdItem(param) : new FeedNativeExpressAdItem(param);
            Events events = new Events(name);
            item.setListener(events);

            item.load(activity);
            if (i == 0) {
                System.out.println(name + ": load waits for the SDK's config, which starts now");
                TTAdsSdk.loadConfig();
            }
            await(() -> events.has("onLoad"));
            // A failed load skips show and every step after it.
            if (!events.has("onLoadSuccess")) {
                continue;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Only native items have an express view, and it is put on the content before show, as
            // AdItemsTest also does. The banner's show adds its own view.
            View expressView = banner ? null : ((BaseNativeExpressAdItem) item).getExpressView();
            if (expressView != null) {
                content.addView(expressView);
            }
            item.show(activity);
            View adView = banner ? content.getChildAt(content.getChildCount() - 1) : expressView;
            // A second of idling lets image loads finish before the screenshot is taken.
            idle(1000);
            System.out.println(name + ": screen " + screenshot(activity, "target/example-" + entry[1] + ".png"));

            System.out.println(name + ": click");
            (banner ? adView : adView.findViewById(R.id._mobrain_express_clickArea)).performClick();
            if (banner) {
                System.out.println(name + ": close button");
                ((ViewGroup) adView).getChildAt(0).performClick();
            } else {
                System.out.println(name + ": destroy");
                item.destroy();
                // Removing the express view keeps the next item's ad from stacking on top of this
                // one.
                content.removeView(expressView);
            }
            idle(100);
        }
    }

    /** Records and prints each event of one item; events may come off the main thread. */
    public static class Events implements AdItem.Listener {
        /**
         * The list is copy-on-write, so callbacks may append from any thread while await reads it.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();
        private final String mName;

        public Events(String name) {
            mName = name;
        }

        /**
         * This is a prefix match, so onLoad matches onLoadSuccess and onLoadFail alike.
         */
        public boolean has(String prefix) {
            return list.stream().anyMatch(event -> event.startsWith(prefix));
        }

        private void add(String event) {
            list.add(event);
            System.out.println(mName + ": " + event);
        }

        private void add(String event, AdError error) {
            // For example: onLoadFail(3001, null, sdk 20001, no ad for placement none).
            add(event + "(" + error.getCode() + ", " + error.getMsg() + ", sdk " + error.getSdkCode() + ", "
                    + error.getSdkMsg() + ")");
        }

        @Override public void onLoadSuccess() { add("onLoadSuccess"); }
        @Override public void onLoadFail(AdError error) { add("onLoadFail", error); }
        @Override public void onShowSuccess() { add("onShowSuccess"); }
        @Override public void onShowFailed(AdError error) { add("onShowFailed", error); }
        @Override public void onClicked() { add("onClicked"); }
        @Override public void onClosed() { add("onClosed"); }
    }

    /** Runs the main looper, and lets the SDK's and Glide's threads work, until done or 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 steps of 20 ms give the 10 s bound. On timeout it returns without failing, so
        // callers must assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
        }
    }

    public static void idle(int millis) throws InterruptedException {
        // Each pass advances the main looper's clock by 10 ms and sleeps 10 ms of real time. The
        // count rounds up, so 25 ms runs three passes.
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static String screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already have a non-zero size, since Bitmap.createBitmap rejects zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new File(path).getAbsolutePath();
    }
}
