// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk): service region.
package com.geetest.sdk.utils;

public enum GT3ServiceNode {
    NODE_CHINA
}
