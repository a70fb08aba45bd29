// Stand-in for the ad SDK, written from the plug-in's calls alone; see TTAdsSdk for where its ads come from.
package com.bytedance.msdk.api;

/** The stand-in plays no video, so the option is not read. */
public class TTVideoOption {
    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption();
        }
    }
}
