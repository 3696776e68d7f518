/*
 * Background image URL with its begin time as a string.
 */
package com.u17173.geed.data.model;

public class BackgroundImage {
    public String url;
    public String beginTime;
}
