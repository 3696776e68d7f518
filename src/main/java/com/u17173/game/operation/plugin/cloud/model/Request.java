/*
 * Action request whose id is the local time in milliseconds at creation, as text.
 */
package com.u17173.game.operation.plugin.cloud.model;

import com.u17173.game.operation.util.TimeUtil;

public class Request {
    public final String id = ""+TimeUtil.getCurrentLocalTimeMillis();
    public String action;
    public String body;
}
