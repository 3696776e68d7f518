// Stand-in for the Tencent HTTP-DNS SDK's answer type (com.tencent.msdk.dns.core.IpSet): the IPv4 and
// IPv6 addresses found for a host.
package com.tencent.msdk.dns.core;

public class IpSet {

    public final String[] v4Ips;
    public final String[] v6Ips;

    public IpSet(String[] v4Ips, String[] v6Ips) {
        this.v4Ips = v4Ips;
        this.v6Ips = v6Ips;
    }
}
