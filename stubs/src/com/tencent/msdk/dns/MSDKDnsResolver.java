// Stand-in for the Tencent HTTP-DNS SDK's resolver (com.tencent.msdk.dns, not on Maven Central):
// it keeps the settings it is given and resolves no host, so EasyHttp keeps its own hosts.
package com.tencent.msdk.dns;

import android.content.Context;

import com.tencent.msdk.dns.core.IpSet;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String dnsId, String dnsKey, String dnsIp, boolean debug,
                     int timeout, boolean enableReport) {
    }

    /**
     * No address: both lists are empty.
     */
    public IpSet getAddrsByName(String domain) {
        return new IpSet(new String[0], new String[0]);
    }
}
