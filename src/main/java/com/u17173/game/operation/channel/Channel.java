/*
 * Holds one process-wide channel name, which is resolved once at init and read through
 * getInstance. The Application/InitConfig init picks a source in priority order: the HumeSDK
 * channel when toutiaoPack is set, otherwise a non-empty packId, otherwise the channel written
 * into the APK and read through ChannelUtil. If the result is empty, it falls back to "default".
 * The String init stores the given name unchanged. getInstance returns null until an init has run,
 * and each init call replaces the previous instance.
 */
package com.u17173.game.operation.channel;

import android.app.Application;

import com.bytedance.hume.readapk.HumeSDK;
import com.u17173.easy.common.EasyString;
import com.u17173.game.operation.config.InitConfig;

/**
 * 渠道管理器
 */
public class Channel {

    private String name;
    private static Channel instance;

    public static Channel getInstance() {
        return Channel.instance;
    }

    public static void init(Application application, InitConfig initConfig) {
        instance = new Channel(application, initConfig);
    }

    public static void init(String channName) {
        instance = new Channel(channName);
    }


    private Channel(String name) {
        this.name = name;
    }

    /**
     * 初始化渠道
     */
    private Channel(Application application, InitConfig initConfig) {
        name = resolveChannel(application, initConfig);
        if (EasyString.isEmpty(name)) {
            name = "default";
        }
    }

    private String resolveChannel(Application application, InitConfig initConfig) {
        String name;

        if (initConfig.toutiaoPack) {
            // 指定了读取今日头条渠道
            name = readHumeChannel(application);
        } else if (EasyString.isNotEmpty(initConfig.packId)) {
            // 指定了包 ID, 则使用指定的包 Id
            name = initConfig.packId;
        } else {
            // 从当前应用安装包中读取渠道
            name = readDefaultChannel(application);
        }

        return name;
    }

    /**
     * 读取字节跳动渠道
     */
    private String readHumeChannel(Application application) {
        String channel = HumeSDK.getChannel(application);
        return channel;
    }

    /**
     * 从当前应用安装包中读取渠道
     */
    private String readDefaultChannel(Application application) {
        return ChannelUtil.getChannel(application, "default");
    }

    /**
     * 获取渠道名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取父渠道名, 即渠道名中第一个 "-" 之前的部分
     */
    public String getParentName() {
        String[] nameSegments = name.split("-");
        // split drops trailing empty strings, so "a-b" gives "a" and "-a" gives an empty string.
        // "-" gives a zero-length array, which falls through and returns the whole name.
        if (nameSegments.length > 0) {
            return nameSegments[0];
        } else {
            return name;
        }
    }
}
