/*
 * Three screen orientation constants a caller can choose between.
 */
package com.u17173.web.config;

/**
 * 页面要求的屏幕方向，DEFAULT 为不限。
 */
public enum Orientation {
    DEFAULT,
    LANDSCAPE,
    PORTRAIT
}
