/*
 * Collects device facts for reporting: an Android ID that is checked and cached, memory and CPU
 * details read by running cat on /proc/meminfo and /proc/cpuinfo, and total and free space of
 * external and system storage through StatFs. parseVale is the shared line parser: it drops a key
 * prefix and returns the trimmed text after the first colon. Each reader catches exceptions and
 * falls back to null, an empty string or "unknown" instead of throwing.
 */
package com.u17173.easy.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class EasyDevice {

    /**
     * Reused only when non-empty, so an empty lookup result makes the next call query Settings
     * again.
     */
    private static String sAndroidId;

    public static boolean checkAndroidIdValid(String androidId) {
        if (EasyString.isEmpty(androidId)) return false;
        // An ID made only of zeros is invalid, for example "0000000000000000" returns false.
        return !androidId.matches("[0]*");
    }

    public static boolean checkOaidValid(String oaid) {
        if (EasyString.isEmpty(oaid)) return false;
        // A value made only of zeros and dashes is invalid, for example
        // "00000000-0000-0000-0000-000000000000" returns false.
        return !oaid.matches("[0-]*");
    }

    public static String getAndroidId(Context context) {
        if (EasyString.isNotEmpty(sAndroidId)) return sAndroidId;
        String id;
        try {
            // Any exception here, such as one from a null context, falls back to an empty id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            id = "";
        }
        sAndroidId = id;
        return sAndroidId;
    }

    public static MemoryInfo parseMemoryInfo() {
        try {
            String[] args = {"/system/bin/cat", "/proc/meminfo"};
            ProcessBuilder process = new ProcessBuilder(args);
            Process start = process.start();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(start.getInputStream(), StandardCharsets.UTF_8));
            MemoryInfo info = new MemoryInfo();

            // Every line is logged at debug level. Only MemTotal and MemAvailable are kept, so a
            // field missing from the file stays null in the result.
            for (String line; (line = bufferedReader.readLine()) != null; ) {
                Log.d("EasyDevice", line);
                if (line.startsWith("MemTotal")) {
                    String temp = parseVale(line, "MemTotal");
                    // parseVale trims only the ends, so inner spaces are removed here. For example
                    // "MemTotal:  3882124 kB" becomes "3882124 kB" and then "3882124kB".
                    temp = temp.replace(" ", "");
                    info.total = temp;
                } else if (line.startsWith("MemAvailable")) {
                    String temp = parseVale(line, "MemAvailable");
                    temp = temp.replace(" ", "");
                    info.available = temp;
                }
            }

            bufferedReader.close();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the length of key is used, so its case does not matter. For example, value "Hardware\t:
     * abc" with key "hardware" gives "abc". value must be at least as long as key, or substring
     * throws.
     */
    public static String parseVale(String value, String key) {
        String temp = value.substring(key.length());
        int i = temp.indexOf(":");

        // With no colon, the whole text after the key is returned, trimmed.
        if (i == -1) {
            return temp.trim();
        }

        // A colon at the very end gives an empty result.
        try {
            return temp.substring(i + 1).trim();
        } catch (IndexOutOfBoundsException e) {
            return temp.substring(i).trim();
        }
    }

    public static String readCpuInfo() {
        String result = "";

        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuilder sb = new StringBuilder();
            String readLine;
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));

            try {
                // Lines are joined without separators, so the result has no line breaks.
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
            } finally {
                process.destroy();
                responseReader.close();
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String readCpuModel() {
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder process = new ProcessBuilder(args);
            Process start = process.start();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(start.getInputStream(), StandardCharsets.UTF_8));

            try {
                // Returns at the first Hardware or model name line, whichever comes first. The key
                // passed only sets how many characters are skipped.
                for (String line; (line = bufferedReader.readLine()) != null; ) {
                    if (line.startsWith("Hardware")) {
                        return EasyDevice.parseVale(line, "hardware");
                    } else if (line.startsWith("model name")) {
                        return EasyDevice.parseVale(line, "model name");
                    }
                }
            } finally {
                start.destroy();
                bufferedReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no matching line exists or when an exception occurred.
        return "unknown";
    }

    public static String readMemoryInfo() {
        String result = "";

        try {
            String[] args = {"/system/bin/cat", "/proc/meminfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuilder sb = new StringBuilder();
            String readLine;
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));

            // As in readCpuInfo, lines are concatenated with no separator.
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }

            responseReader.close();
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static StorageInfo readSDCardStorage() {
        try {
            // Only mounted external storage is measured; any other state returns null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                File sdcardDir = Environment.getExternalStorageDirectory();

                StatFs sf = new StatFs(sdcardDir.getPath());

                long blockSize = sf.getBlockSizeLong();

                long blockCount = sf.getBlockCountLong();

                long availCount = sf.getAvailableBlocksLong();

                StorageInfo info;
                info = new StorageInfo();
                // Bytes are block size times block count, divided down to whole kilobytes. For
                // example, 4096-byte blocks times 1,000,000 blocks gives "4000000kB".
                info.total = (blockSize * blockCount) / 1024 + "kB";
                info.available = (availCount * blockSize) / 1024 + "kB";
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static StorageInfo readSystemStorage() {
        try {
            // Measures the partition holding the system root directory, using the same kB formula
            // as readSDCardStorage.
            StatFs sf = new StatFs(Environment.getRootDirectory().getPath());

            long blockSize = sf.getBlockSizeLong();

            long blockCount = sf.getBlockCountLong();

            long availCount = sf.getAvailableBlocksLong();

            StorageInfo info;
            info = new StorageInfo();
            info.total = (blockSize * blockCount) / 1024 + "kB";
            info.available = (availCount * blockSize) / 1024 + "kB";
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Values are strings with the unit kept, such as "3882124kB", and are null when the matching
     * line is absent.
     */
    public static class MemoryInfo {
        public String total;
        public String available;
    }

    /**
     * Both values are whole kilobytes with a "kB" suffix.
     */
    public static class StorageInfo {
        public String total;
        public String available;
    }
}
