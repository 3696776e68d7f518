/*
 * Builds a persistent device id and gathers a bundle of device identifiers, which it hands to a
 * caller-supplied callback. getDid first reads a SharedPreferences cache. If the cache is empty it
 * tries an encrypted Android id, then an encrypted IMEI, then a random UUID, adds a source prefix
 * and saves the result. getDeviceIdInfo on the lazily created singleton fills a DeviceIdInfo with
 * the did, Android id, MAC, emulator features and verdict, and IMEI/MEID values. It may then query
 * OAID through MdidHelper, optionally after a delay and with a timeout thread racing the answer. A
 * shared one-element flag decides which path delivers the result.
 */
package com.u17173.android.did;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.u17173.android.did.emulator.EmulatorEvaluation;
import com.u17173.android.did.emulator.EmulatorFeaturesDetector;
import com.u17173.android.did.util.AesUtil;
import com.u17173.android.did.util.ImeiChecker;
import com.u17173.android.did.util.MacUtil;
import com.u17173.android.did.util.MdidHelper;
import com.u17173.easy.common.EasyDevice;
import com.u17173.easy.common.EasyString;

import java.util.UUID;

/**
 * First get did from cache, if not, generate did, and then cache it.
 * Generate did order:
 * 1. android id
 * 2. imei
 * 3. uuid
 */
public class DeviceIdFetcher {

    /**
     * The prefix records which source produced the did, so ids from different sources never
     * collide and the source can be read back from the string.
     */
    private static final String ADID_PREFIX = "an-anid-";
    private static final String IMEI_PREFIX = "an-imei-";
    private static final String UUID_PREFIX = "an-uuid-";

    private static DeviceIdFetcher sDeviceIdFetcher;

    /**
     * The instance is created on the first call and reused afterwards; the constructor is private,
     * so this is the only way to get one.
     */
    public static DeviceIdFetcher getInstance() {
        if (sDeviceIdFetcher == null) {
            sDeviceIdFetcher = new DeviceIdFetcher();
        }
        return sDeviceIdFetcher;
    }

    /**
     * Returns null when nothing has been saved yet; it uses the same preferences file and key as
     * saveDid.
     */
    public static String readDidCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences("u17173-device", Context.MODE_PRIVATE);
        String did = sp.getString("did", null);
        return did;
    }

    public static void saveDid(Context context, String did) {
        SharedPreferences sp = context.getSharedPreferences("u17173-device", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("did", did);
        // apply() writes to disk in the background, but the in-memory value is visible to
        // readDidCache at once.
        edit.apply();
    }

    /**
     * Once computed, the did is served from the cache, so later changes to the Android id or IMEI
     * do not change it until the preferences are cleared.
     */
    public static String getDid(Context context) {
        String cache = readDidCache(context);
        // Cache hit.
        if (EasyString.isNotEmpty(cache)) {
            return cache;
        }

        // Alt did.
        String did = null;
        String androidId = EasyDevice.getAndroidId(context);
        String imei = null;
        if (EasyDevice.checkAndroidIdValid(androidId)) {
            // Lowercasing before encryption makes ids that differ only in letter case encrypt to
            // the same value.
            String encrptyAnid = AesUtil.encryptAndroidId(androidId.toLowerCase());
            if (EasyString.isNotEmpty(encrptyAnid)) {
                did = ADID_PREFIX + encrptyAnid;
            }
        }
        // IMEI is tried only when the Android id path produced nothing; the assignment inside the
        // condition means getImei runs only in that case, and the value must also pass
        // ImeiChecker.
        if (did == null && !TextUtils.isEmpty(imei = getImei(context)) && ImeiChecker.isValid(imei)) {
            String encryptidmei = AesUtil.encryptImei(imei);
            if (EasyString.isNotEmpty(encryptidmei)) {
                did = IMEI_PREFIX + encryptidmei;
            }
        }
        if (did == null) {
            // Random fallback: for example "123e4567-e89b-12d3-a456-426614174000" becomes
            // "an-uuid-123e4567e89b12d3a456426614174000".
            String uuid = UUID.randomUUID().toString();
            uuid = UUID_PREFIX + uuid.replace("-", "").toLowerCase();
            did = uuid;
        }

        // Saving matters most for the UUID case, where the cache is the only thing that keeps the
        // id stable across calls.
        saveDid(context, did);

        return did;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = manager.getImei();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = manager.getDeviceId(0);
                } else {
                    imei = manager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static void getImeiInfo(Context context, DeviceIdInfo deviceIdInfo) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    deviceIdInfo.imei1 = manager.getImei(0);
                } catch (Exception e) {
                }
                try {
                    deviceIdInfo.imei2 = manager.getImei(1);
                } catch (Exception e) {
                }
                try {
                    deviceIdInfo.meid1 = manager.getMeid(0);
                } catch (Exception e) {
                }
                try {
                    deviceIdInfo.meid2 = manager.getMeid(1);
                } catch (Exception e) {
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    deviceIdInfo.imei1 = manager.getDeviceId(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    deviceIdInfo.imei2 = manager.getDeviceId(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                deviceIdInfo.imei1 = manager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cached result is delivered synchronously on the calling thread. Otherwise the callback may
     * run on this thread, on the delay thread started here, or from MdidHelper or the timeout
     * thread.
     */
    public void getDeviceIdInfo(final Context context, final FetchDeviceInfoCallback callback) {
        if (mDeviceIdInfo != null) {
            callback.onFetchDeviceInfo(mDeviceIdInfo);
            return;
        }

        final DeviceIdInfo info = new DeviceIdInfo();
        info.did = getDid(context);
        info.androidId = EasyDevice.getAndroidId(context);
        info.mac = MacUtil.getMac(context);
        info.emulatorFeatures = EmulatorFeaturesDetector.detect(context);
        info.emulator = EmulatorEvaluation.isEmulator(info.emulatorFeatures);
        getImeiInfo(context, info);

        // OAID is fetched only when the callback enables it and SDK_INT is at least its API level.
        // Otherwise the info is normalized and delivered at once without being stored in
        // mDeviceIdInfo, so the next call rebuilds it.
        if (callback.enableFetchOaid() && Build.VERSION.SDK_INT >= callback.getFetchOaidApiLevel()) {
            // A positive delay is waited out on a new thread so the caller is not blocked; an
            // interrupt only ends the wait early.
            if (callback.getFetchOaidDelay() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(callback.getFetchOaidDelay());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        fetchOaid(context, info, callback);
                    }
                }).start();
            } else {
                fetchOaid(context, info, callback);
            }
        } else {
            info.check();
            callback.onFetchDeviceInfo(info);
        }
    }

    /**
     * Set by fetchOaid when the OAID answer arrives or OAID is unavailable, and returned directly
     * by later getDeviceIdInfo calls.
     */
    private DeviceIdInfo mDeviceIdInfo;

    private DeviceIdFetcher() {
    }

    private void fetchOaid(final Context context, final DeviceIdInfo info, final FetchDeviceInfoCallback callback) {
        // A one-element array so the anonymous callback, the direct path and the timeout thread
        // share one flag; whichever sets it first delivers the info.
        final boolean[] isCallback = new boolean[]{false};
        MdidHelper mdidHelper = new MdidHelper(new MdidHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(MdidHelper.MdidInfo ids) {
                // Locking on the array makes the check-and-set atomic between this callback and
                // the timeout thread.
                synchronized (isCallback) {
                    if (isCallback[0]) {
                        return;
                    }
                    isCallback[0] = true;
                }
                info.oaid = ids.oaid;
                info.check();
                mDeviceIdInfo = info;
                callback.onFetchDeviceInfo(info);
            }
        });
        // A false result means no OAID answer will come, so the info is delivered at once with an
        // empty oaid.
        boolean oAID = mdidHelper.getDeviceIds(context);
        if (!oAID) {
            if (isCallback[0]) {
                return;
            }
            isCallback[0] = true;
            info.check();
            mDeviceIdInfo = info;
            callback.onFetchDeviceInfo(info);
        } else if (callback.getFetchOaidTimeout() > 0) {
            // Start timeout thread.
            Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // The early check skips the sleep if the answer already arrived. The locked
                    // recheck after the sleep settles the race. With a timeout of zero or less, no
                    // thread is started and delivery waits only on MdidHelper.
                    if (isCallback[0]) {
                        return;
                    }
                    try {
                        Thread.sleep(callback.getFetchOaidTimeout());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (isCallback) {
                        if (isCallback[0]) {
                            return;
                        }
                        isCallback[0] = true;
                    }
                    // The timeout path marks isTimeout and leaves oaid for check() to turn into
                    // "". It does not set mDeviceIdInfo, and a late MdidHelper answer returns
                    // early because the flag is already set.
                    info.isTimeout = true;
                    info.check();
                    callback.onFetchDeviceInfo(info);
                }
            };
            Thread timeoutThread = new Thread(timeoutTask);
            timeoutThread.start();
        }
    }


}
