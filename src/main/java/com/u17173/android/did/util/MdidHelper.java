/*
 * Wraps the miitmdid SDK's MdidSdkHelper to fetch the OAID, VAID and AAID and hand them to an
 * AppIdsUpdater. getDeviceIds starts the SDK with this object as its IIdentifierListener. The SDK
 * then calls OnSupport, which copies the supplier's IDs into an MdidInfo and passes it to the
 * callback. The boolean from getDeviceIds only reports whether the start call returned an accepted
 * code.
 */
package com.u17173.android.did.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidHelper implements IIdentifierListener {

    private static final int RET_OK = 0;
    private static final int RET_SUPPORTED = 1008614;
    private static final int RET_CALL_EXCEPTION = 1008610;

    /**
     * May be null, so OnSupport checks it before each notification.
     */
    private AppIdsUpdater _listener;

    public interface AppIdsUpdater {
        void OnIdsAvalid(MdidInfo mdidInfo);
    }

     public static class MdidInfo{
         public boolean isSupport;
         public String oaid;
         public String vaid;
         public String aaid;
     }

    public MdidHelper(AppIdsUpdater callback) {
        this._listener = callback;
    }

    /**
     * Passes this object as the listener, and any exception is printed and mapped to
     * RET_CALL_EXCEPTION.
     */
    private int CallFromReflect(Context context) {
        try {
            return MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RET_CALL_EXCEPTION;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // Without a supplier the callback still fires, with a default MdidInfo whose isSupport is
        // false and whose IDs are all null.
        if (_supplier == null) {
            if (null != this._listener) {
                this._listener.OnIdsAvalid(new MdidInfo());
            }
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        MdidInfo info = new MdidInfo();
        info.isSupport = isSupport;
        info.oaid = oaid;
        info.vaid = vaid;
        info.aaid = aaid;

        if (null != this._listener) {
            this._listener.OnIdsAvalid(info);
        }
    }

    public boolean getDeviceIds(Context cxt) {
        int errCode = CallFromReflect(cxt);
        // Only RET_OK and RET_SUPPORTED count as success; RET_CALL_EXCEPTION and every other code
        // give false.
        return errCode == RET_OK || errCode == RET_SUPPORTED;
    }
}
