/*
 * Reads the device's Wi-Fi MAC address in several ways, each returning a string or a fallback
 * instead of throwing. getMac uses the WifiManager route below API 23 and the NetworkInterface
 * scan for wlan0 from API 23 on. getMac3 queries wlan0 directly. getMac4 reads the wlan0 address
 * through a shell cat and falls back to the eth0 address file via loadFileAsString and
 * loadReaderAsString. Byte addresses are formatted as colon-separated uppercase hex pairs.
 */
package com.u17173.android.did.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class MacUtil {

    public static String getMac(Context context) {
        String mac;
        // API 23 is Android 6.0, and either branch can return null.
        if (Build.VERSION.SDK_INT < 23) {
            mac = getMac1(context);
        } else {
            mac = getMac2(context);
        }
        return mac;
    }

    /**
     * Example: {0x02, (byte) 0xAB} becomes "02:AB:", and removing the trailing colon gives
     * "02:AB". An empty array gives "".
     */
    private static String ConvertMacAddressBytesToString(byte[] macBytes) {
        StringBuilder res = new StringBuilder();
        for (byte b : macBytes) {
            res.append(String.format("%02X:", b));
        }
        if (res.length() > 0) {
            res.deleteCharAt(res.length() - 1);
        }
        return res.toString();
    }

    @SuppressLint("MissingPermission")
    public static String getMac1(Context mContext) {
        // Any exception, including a null Wi-Fi service, is swallowed and leaves null.
        String mac = null;
        try {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        }catch (Exception ex){
        }
        return mac;
    }

    public static String getMac2(Context context){
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            NetworkInterface ni = null; // network interface
            //获取所有的wlan, bt, cell设备, 找到wlan并返回mac地址
            while(nis.hasMoreElements()){
                ni = nis.nextElement();
                // Every interface with a non-empty hardware address is formatted, but only the one
                // named wlan0 is returned. Null results when none matches or the scan throws
                // SocketException.
                byte[] macBytes = ni.getHardwareAddress();
                if(null != macBytes && macBytes.length != 0){
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:",b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    String sMac = res1.toString();

                    //如果不是wlan,返回循环继续找
                    if(!ni.getName().equals("wlan0")) continue;
                    return sMac;
                }
            }
        }catch(SocketException ex){}
        return null;
    }

    public static String getMac3() {
        String macSerial = null;
        try {
            // If wlan0 exists but reports no hardware address, formatting throws inside the try,
            // and null is returned.
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            if (null != nif) {
                byte[] macBytes = nif.getHardwareAddress();
                macSerial = ConvertMacAddressBytesToString(macBytes);
            }
        } catch (Exception e) {

        }
        return macSerial;
    }

    public static String getMac4() {
        String str = "";
        String macSerial = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");

            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // str starts as "", so the loop runs at least once. It stops at the first non-null
            // line, which is trimmed, or when the output is empty.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
        } finally {
            // The reader is closed and the process destroyed whether or not reading succeeded.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }

        if (macSerial == null || "".equals(macSerial)) {
            // 转为大写
            try {
                // substring(0, 17) keeps the length of "XX:XX:XX:XX:XX:XX", which is six pairs
                // plus five colons. A shorter or missing file throws, the exception is ignored,
                // and the value stays empty.
                macSerial = loadFileAsString("/sys/class/net/eth0/address").toUpperCase(
                        Locale.getDefault()).substring(0, 17);
            } catch (Exception e) {
            }
        }

        if (macSerial == null || "".equals(macSerial)) {
            // An empty result from both sources becomes "unknown", so getMac4 never returns null
            // or an empty string.
            macSerial = "unknown";
        }

        return macSerial;
    }

    private static boolean isEmpty(String macSerial) {
        return (macSerial == null || macSerial.equals("")) ? true : false;
    }


    /**
     * Exceptions from opening or reading the file propagate to the caller.
     */
    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads 4096-character chunks until read returns -1 at end of stream, appending only the
        // characters read each time.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

}
