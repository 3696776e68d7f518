/*
 * Upper-case keys kept as named; BACKGROUND_IMG is nested, the other four are strings.
 */
package com.u17173.geed.data.model;

public class GameDict {
    public String OPEN_SERVER_CALENDAR;
    public String OPEN_SERVER_CALENDAR_TIME;
    public String DOWNLOAD_CALENDAR;
    public String DOWNLOAD_CALENDAR_TIME;
    public BackgroundImage BACKGROUND_IMG;
}
