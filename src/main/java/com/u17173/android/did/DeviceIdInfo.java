/*
 * Holds the identifiers and emulator result collected by DeviceIdFetcher. check() turns null
 * strings into empty ones and clears duplicate second-slot values before the info reaches the
 * callback, and toString dumps every field for logging.
 */
package com.u17173.android.did;

import com.u17173.android.did.emulator.EmulatorFeatures;
import com.u17173.android.did.util.StringUtil;

/**
 * Device id info.
 */
public class DeviceIdInfo {

    public String did;              // Device id.
    public String androidId;        // Android id.
    public String imei1;            // First IMEI.
    public String imei2;            // Second IMEI.
    public String meid1;            // First MEID.
    public String meid2;            // Second MEID.
    public String oaid;             // OAID.
    public String mac;              // Mac.
    public boolean emulator;        // Emulator or not.
    /**
     * toString reads this object's fields, so it must be set before toString is called.
     */
    public EmulatorFeatures emulatorFeatures;
    /**
     * True only when the OAID timeout thread delivered the info.
     */
    public boolean isTimeout;       // Is oaid timeout or not.

    /**
     * Convert null value to ''.
     */
    public void check() {
        // did is not normalized here; it comes from getDid, which does not return null.
        if (androidId == null) {
            androidId = "";
        }
        if (imei1 == null) {
            imei1 = "";
        }
        if (imei2 == null) {
            imei2 = "";
        }
        if (meid1 == null) {
            meid1 = "";
        }
        if (meid2 == null) {
            meid2 = "";
        }
        if (oaid == null) {
            oaid = "";
        }
        if (mac == null) {
            mac = "";
        }
        // A second slot that repeats the first is cleared; for example imei1 "A" and imei2 "A"
        // leave imei2 as "". This runs after the null conversion, so equals never sees null.
        if (StringUtil.isNotEmpty(imei2) && imei2.equals(imei1)) {
            imei2 = "";
        }
        if (StringUtil.isNotEmpty(meid2) && meid2.equals(meid1)) {
            meid2 = "";
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceIdInfo: ").append("\n");
        sb.append("did=").append(did).append("\n");
        sb.append("androidId=").append(androidId).append("\n");
        sb.append("imei1=").append(imei1).append("\n");
        sb.append("imei2=").append(imei2).append("\n");
        sb.append("meid1=").append(meid1).append("\n");
        sb.append("meid2=").append(meid2).append("\n");
        sb.append("oaid=").append(oaid).append("\n");
        sb.append("mac=").append(mac).append("\n");
        sb.append("emulator=").append(emulator).append("\n");
        // Unknown features are null Booleans and print as "null".
        sb.append("pcCpu=").append(emulatorFeatures.pcCpu).append("\n");
        sb.append("cpuCoresIncorrect=").append(emulatorFeatures.cpuCoresIncorrect).append("\n");
        sb.append("stepSensorDisable=").append(emulatorFeatures.stepSensorDisable).append("\n");
        return sb.toString();
    }
}
