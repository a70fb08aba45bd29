/*
 * Returns a new TTVideoOption on every call, built with muting switched on.
 */
package com.ly.plugins.aa.mobrain;

import com.bytedance.msdk.api.TTVideoOption;

public class VideoOptionUtil {
    /**
     * Feed videos play muted.
     */
    public static TTVideoOption getTTVideoOption() {
        return new TTVideoOption.Builder()
                .setMuted(true)
                .build();
    }
}
