/*
 * Source-only string values for login groups; MEMBER maps to "account" and GUEST to "quick".
 */
package com.u17173.game.operation.data.enumtype;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupEnum {
    String QQ = "qq";
    String WECHAT = "wechat";
    String WEIBO = "weibo";
    String APPLE = "apple";
    String MEMBER = "account";
    String GUEST = "quick";
    String MOBILE = "mobile";
}
