// Stand-in for the MSA OAID SDK's entry point (com.bun.miitmdid, vendor AAR not on Maven Central):
// the device is answered "not supported" at once, so no OAID is awaited.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /**
     * The SDK's error code for a device without OAID support.
     */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
