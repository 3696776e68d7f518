// Replacement for Meituan's Walle channel reader (com.meituan.android.walle), which is not
// served: the channel read from the APK signing block.
package com.meituan.android.walle;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
