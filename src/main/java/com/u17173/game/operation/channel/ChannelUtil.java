/*
 * Reads the channel written into the installed APK. getChannel asks getChannelInfo, which takes
 * the APK path from ApplicationInfo.sourceDir and passes that file to ChannelReader. When no
 * ChannelInfo comes back, getChannel returns the caller's default.
 */
package com.u17173.game.operation.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

public final class ChannelUtil {

  /**
   * 获取apk路径
   *
   * @param context 上下文
   * @return 如果成功，返回apk路径
   */
  @Nullable
  private static String getApkPath(@NonNull Context context) {
    // Any Throwable raised while reading ApplicationInfo is swallowed and becomes null, so callers
    // cannot tell an unreadable path from a missing one.
    try {
      ApplicationInfo ai = context.getApplicationInfo();
      if (ai == null) {
        return null;
      }
      return ai.sourceDir;
    } catch (Throwable e) {
      //pass
    }
    return null;
  }

    /**
     * 获取渠道名
     *
     * @param context 上下文
     * @param defaultChannel 缺省 渠道
     * @return 读取不到渠道信息时返回缺省渠道
     */
  @Nullable
  public static String getChannel(@NonNull Context context, @NonNull String defaultChannel) {
    ChannelInfo info = getChannelInfo(context);
    if (info == null) {
      return defaultChannel;
    }
    // A non-null ChannelInfo is returned as its channel value without checking it against the
    // default.
    return info.getChannel();
  }

  /**
   * 获取渠道信息
   * @param context 上下文
   * @return 从安装包中读取的渠道信息, 取不到apk路径时返回null
   */
  @Nullable
  public static ChannelInfo getChannelInfo(@NonNull Context context) {
    String apkPath = getApkPath(context);
    if (TextUtils.isEmpty(apkPath)) {
      return null;
    }
    return ChannelReader.get(new File(apkPath));
  }
}
