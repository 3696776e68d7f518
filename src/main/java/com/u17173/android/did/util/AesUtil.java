/*
 * Encrypts and decrypts device identifiers with AES, using one fixed key built from the UTF-8
 * bytes of the key constant. The public helpers turn an IMEI string, an Android ID hex string or
 * raw bytes into a single 16-byte block. They encrypt that block with AES/ECB/NoPadding through
 * encrypt and hex-encode the result with HexUtil, and decryptDid runs the reverse path. Any
 * exception inside the cipher calls is printed and becomes null, and each helper passes that null
 * on to its caller.
 */
package com.u17173.android.did.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final String key = "REPLACE_WITH_KEY";

    /**
     * 解密
     * @param data      要解密的数据
     */
    public static byte[] decrypt(byte[] data, String transformation) {
        // Any exception, such as an unknown transformation or NoPadding input whose length is not
        // a multiple of 16, is printed and yields null.
        try {
            //生成key
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher  =  Cipher.getInstance(transformation);
            // 解密初始化
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 对did进行解密
     */
    public static String decryptDid(String did) {
        byte[] byteArray = HexUtil.stringToByteArray(did);
        // With ECB and no padding the input must be whole 16-byte blocks, as encryptDid produces,
        // so 32 hex characters in give 32 out.
        byte[] data = decrypt(byteArray, "AES/ECB/NoPadding");
        if (data == null) {
            return null;
        }
        return HexUtil.byteToHexString(data);
    }



    /**
     * 加密
     * @param data          需要加密的数据
     * @param transformation    加密方法
     */
    public static byte[] encrypt(byte[] data, String transformation) {
        // This stays null if any step throws, so callers must treat null as failure.
        byte[] encryptedData = null;
        try {
            //生成key
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            //选择加密算法
            Cipher cipher  =  Cipher.getInstance(transformation);
            // AES加密初始化
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // 执行加密
            encryptedData = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }


    /**
     * 加密Imei
     */
    public static String encryptImei(String imei) {
        try {
            // Example: "123456789012345" parses to a long, becomes its 8 big-endian bytes, and
            // encryptDid left-pads them to 16. Input with non-digits, or outside the long range,
            // throws NumberFormatException and returns null.
            long l = Long.parseLong(imei);
            byte[] bytes = longToBytes(l);
            return encryptDid(bytes);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] longToBytes(long imeiLong) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // The absolute putLong writes at index 0 in ByteBuffer's default big-endian order without
        // moving the position, and array() returns the backing array.
        buffer.putLong(0, imeiLong);
        return buffer.array();
    }


    /**
     * 加密AndroidID
     */
    public static String encryptAndroidId(String androidId) {
        //将android_id : 转换 16进制Byte
        byte[] bytes = HexUtil.stringToByteArray(androidId);
        //加密
        return encryptDid(bytes);
    }

    /**
     * The array must hold exactly 8 bytes. More overflows the buffer on put, and fewer leave
     * getLong without 8 readable bytes after flip; both throw.
     */
    public static long bytesToLong(byte[] array) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.put(array, 0, array.length);
        ((Buffer) buffer).flip();//need flip
        // This reads the bytes as one big-endian long, the inverse of longToBytes.
        return buffer.getLong();
    }

    /**
     * 对did进行加密, 返回十六进制字符串
     */
    public static String encryptDid(byte[] did) {
        if (did == null) {
            return null;
        }
        // When the input is longer than 16 bytes, only the first 16 are kept. Shorter input is
        // right-aligned behind leading zeros, so 8 bytes land at offsets 8 to 15. The block is
        // therefore always exactly 16 bytes, which NoPadding accepts, and it encrypts to 32
        // lowercase hex characters.
        int srcLength = did.length;
        if (srcLength > 16) {
            srcLength = 16;
        }
        byte[] resultData = new byte[16];
        System.arraycopy(did, 0, resultData, 16 - srcLength, srcLength);
        byte[] data = encrypt(resultData, "AES/ECB/NoPadding");
        if (data == null) {
            return null;
        }
        return HexUtil.byteToHexString(data);
    }

}
