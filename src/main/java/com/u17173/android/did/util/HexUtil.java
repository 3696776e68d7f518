/*
 * Converts between byte arrays and hex strings for the AES helpers. byteToHexString writes two
 * lowercase digits per byte, and stringToByteArray reads two digits per byte, taking a lone
 * leading digit as its own byte when the length is odd.
 */
package com.u17173.android.did.util;

public class HexUtil {
    public static String byteToHexString(byte[] bData) {
        if (bData == null) {
            return null;
        }
        try {
            StringBuilder hexString = new StringBuilder();
            for (byte bytes : bData) {
                // Masking with 0xFF prints negative bytes as unsigned, so (byte) -1 gives "ff".
                String hex = String.format("%02x", (bytes & 0xFF));
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] stringToByteArray(String sData) {
        // Null or empty input returns null, not an empty array.
        if (sData == null || sData.length() == 0) {
            return null;
        }
        try {
            final int len = sData.length();
            // For odd lengths the first character fills byte 0 alone, so "abc" gives {0x0a, 0xbc},
            // while "abcd" gives {0xab, 0xcd}.
            int startIndex = len % 2;

            byte[] data = new byte[startIndex + len / 2];
            if (startIndex > 0) {
                data[0] = (byte) Character.digit(sData.charAt(0), 16);
            }

            // After startIndex an even number of characters remain, so i + 1 stays in range. i / 2
            // + startIndex maps i = 1 of "abc" to byte 1.
            for (int i = startIndex; i < len; i += 2) {
                data[i / 2 + startIndex] = (byte) ((Character.digit(sData.charAt(i), 16) << 4)
                        + Character.digit(sData.charAt(i + 1), 16));
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
