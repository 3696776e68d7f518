/*
 * Derives emulator features from lowercased CPU info text and from the presence of step sensors.
 * Each check returns a Boolean where null means the answer could not be determined, and detect
 * collects the three results into an EmulatorFeatures.
 */
package com.u17173.android.did.emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.u17173.android.did.util.StringUtil;
import com.u17173.easy.common.EasyDevice;


public class EmulatorFeaturesDetector {

    /**
     * Removes spaces and tabs and lowercases the text, so "CPU architecture:\t8" becomes
     * "cpuarchitecture:8". It reads one or two digits n there and reports true when
     * "processor:(n-1)" is absent; for n = 8 it looks for "processor:7". Any exception, such as
     * null input or text ending right after the digit, returns null.
     */
    public static Boolean checkCpuCoresIncorrect(String cpuInfo) {
        try {
            cpuInfo = cpuInfo.replace(" ", "");
            cpuInfo = cpuInfo.replace("\t", "");
            cpuInfo = cpuInfo.toLowerCase();
            byte[] cpuInfoBytes = cpuInfo.getBytes();

            int i = cpuInfo.indexOf("cpuarchitecture:");
            // Text without an architecture line is reported as incorrect.
            if (i == -1) {
                return true;
            }

            i += "cpuarchitecture:".length();
            Byte b = cpuInfoBytes[i];
            if (b < '1' || b > '9') {
                return true;
            }
            int cpuArchitecture = Integer.parseInt(String.valueOf((char) b.byteValue()));

            i++;
            b = cpuInfoBytes[i];
            if (b >= '0' && b <= '9') {
                cpuArchitecture = cpuArchitecture * 10 + Integer.parseInt(String.valueOf((char) b.byteValue()));
            }

            String identifier = "processor:" + (cpuArchitecture - 1);
            return !cpuInfo.contains(identifier);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Check if it's a PC CPU.
     */
    public static Boolean checkPcCpu(String cpuInfo) {
        if (StringUtil.isEmpty(cpuInfo)) {
            return null;
        }
        if (cpuInfo.contains("intel")
                || cpuInfo.contains("amd")) {
            return true;
        } else if (cpuInfo.contains("hardware\t: placeholder")) {
            return true;
        } else {
            return false;
        }
    }

    public static EmulatorFeatures detect(Context context) {
        EmulatorFeatures features = new EmulatorFeatures();
        String cpuInfo = readCpuInfo();
        features.pcCpu = checkPcCpu(cpuInfo);
        features.cpuCoresIncorrect = checkCpuCoresIncorrect(cpuInfo);

        // Step sensors are queried only on API 19 and above; below that, stepSensorDisable is left
        // unset here.
        if (Build.VERSION.SDK_INT >= 19) {
            Boolean stepCounterDisabled = unSupportSensor(context, Sensor.TYPE_STEP_COUNTER);
            Boolean stepDetector = unSupportSensor(context, Sensor.TYPE_STEP_DETECTOR);

            // The step counter result wins; the step detector result is used only when the counter
            // answer is unknown.
            if (stepCounterDisabled == null && stepDetector == null) {
                features.stepSensorDisable = null;
            } else if (stepCounterDisabled == null) {
                features.stepSensorDisable = stepDetector;
            } else {
                features.stepSensorDisable = stepCounterDisabled;
            }
        }
        return features;
    }

    /**
     * Read cpu info.
     */
    public static String readCpuInfo() {
        // Lowercasing lets the substring checks match regardless of case.
        return EasyDevice.readCpuInfo().toLowerCase();
    }


    /**
     * Returns true when there is no default sensor of the type, false when there is one, and null
     * when the context or SensorManager is missing.
     */
    public static Boolean unSupportSensor(Context context, int sensorType) {
        // unSupport: true.
        // support: false.
        // unknown: null.

        if (context == null) {
            return null;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return null;
        }

        Sensor defaultSensor = sensorManager.getDefaultSensor(sensorType);
        if (defaultSensor == null) {
            return true;
        } else {
            return false;
        }
    }

}
