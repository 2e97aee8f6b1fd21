// Stand-in for the maker's http library: holds the version tag and device id the app gives it, written from this app's callers.
package com.brabevel.yyhttplibrary.Core;

import android.content.Context;

public class YYHttpSDK {
    private static final YYHttpSDK INSTANCE = new YYHttpSDK();
    private Context mContext;
    private String mVersionTag;
    private String mDeviceId;

    public static YYHttpSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String versionTag, String deviceId) {
        mContext = context;
        mVersionTag = versionTag;
        mDeviceId = deviceId;
    }
}
