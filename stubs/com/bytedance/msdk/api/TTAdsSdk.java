// Stand-in for the ad SDK, written from the plug-in's calls alone. It serves ads from the Java
// properties file that the system property msdk.ads names, keys <placementId>.<field>.
package com.bytedance.msdk.api;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class TTAdsSdk {
    public static final int NO_AD = 20001;

    private static final List<TTSettingConfigCallback> sConfigCallbacks = new CopyOnWriteArrayList<>();
    private static volatile boolean sConfigLoaded;

    public static boolean configLoadSuccess() {
        return sConfigLoaded;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        sConfigCallbacks.add(callback);
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        sConfigCallbacks.remove(callback);
    }

    /** The start-up call of the host: loads the config, then tells each callback still registered. */
    public static void loadConfig() {
        sConfigLoaded = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TTSettingConfigCallback callback : sConfigCallbacks) {
                if (sConfigCallbacks.contains(callback)) {
                    callback.configLoad();
                }
            }
        });
    }

    /**
     * Answers a load on the main thread after this call returns: the placement's fields with the
     * prefix taken off, or the placement's error entry ("code message"), or no ad.
     */
    public static void requestAd(String placementId, Consumer<Properties> onAd, Consumer<AdError> onError) {
        Properties ads = new Properties();
        String file = System.getProperty("msdk.ads");
        if (file != null) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                ads.load(reader);
            } catch (IOException e) {
                // A missing file holds no ad.
            }
        }
        Properties ad = new Properties();
        for (String key : ads.stringPropertyNames()) {
            if (key.startsWith(placementId + ".")) {
                ad.setProperty(key.substring(placementId.length() + 1), ads.getProperty(key));
            }
        }
        String error = ad.getProperty("error");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                String[] parts = error.split(" ", 2);
                onError.accept(new AdError(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : ""));
            } else if (ad.isEmpty()) {
                onError.accept(new AdError(NO_AD, "no ad for placement " + placementId));
            } else {
                onAd.accept(ad);
            }
        });
    }
}
