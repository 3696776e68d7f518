/*
 * Reports free bytes on the external storage volume as available blocks times block size, and
 * checks that figure against a required minimum.
 */
package com.u17173.geed.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

    public static boolean checkFreeSpace(long needMinSize) {
        // The test is strict, so free space exactly equal to needMinSize counts as not enough.
        return getSDFreeSpace() > needMinSize;
    }

    public static long getSDFreeSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }
}
