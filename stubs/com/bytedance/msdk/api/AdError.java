// Stand-in for the ad SDK, written from the plug-in's calls alone; see TTAdsSdk for where its ads come from.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
