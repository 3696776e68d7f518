/*
 * Computes a file's MD5 digest as lowercase hexadecimal text.
 */
package com.u17173.geed.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 文件 MD5（小写十六进制），出错返回 null
     */
    public static String getMD5(File file) {
        // The file is read in 8 KB chunks, so it is never held in memory whole. Any failure,
        // including a missing file, yields null.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" keeps leading zeros, so each byte gives two characters and a result is
                // always 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
