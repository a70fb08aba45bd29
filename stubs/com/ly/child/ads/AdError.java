// Stand-in for the host app's ad framework (com.ly.child), which loads this plug-in.
package com.ly.child.ads;

public class AdError {
    private final int mCode;
    private final String mMsg;
    private int mSdkCode;
    private String mSdkMsg;

    public AdError(int code) {
        this(code, null);
    }

    public AdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public void setSdkCode(int sdkCode) {
        mSdkCode = sdkCode;
    }

    public void setSdkMsg(String sdkMsg) {
        mSdkMsg = sdkMsg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getSdkCode() {
        return mSdkCode;
    }

    public String getSdkMsg() {
        return mSdkMsg;
    }
}
