// Replacement for ByteDance's HumeSDK channel reader (com.bytedance.hume), which is not served:
// no Hume channel is written into the APKs built here, so it reports no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }
}
