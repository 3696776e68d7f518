// Stand-in for the Tencent push SDK (TPNS) settings: there is no push service here, the debug
// switch is only kept.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
