/*
 * Data holder for an install event, written as one JSON object; unlike Event it has pubDid and
 * gameChannel but no uid or role.
 */
package com.u17173.easy.bi.data.model;

import java.util.Map;

/**
 * 安装（预安装）事件。
 */
public class InstallEvent {

    public String id;
    public String sdkType;
    public String appId;
    public String sessionId;
    public String type;
    public String channelId;
    public String packId;
    public String pubDid;
    public String gameChannel;
    public String name;
    public Map<String, String> params;
    public Integer mode;
}
