/*
 * Game settings inside GeedConfig: name, page URLs, rule and tip texts, and check-in, download and
 * open-service times, all kept as strings.
 */
package com.u17173.geed.data.model;

public class GameConfig {

    public String gameName;

    public String activePageUrl;

    public String activeRule;

    public String activeAwardWinPageUrl;

    public String reserveExplain;

    public String downloadTip;

    public String openServiceTip;

    public String checkInBeginTime;

    public String checkInEndTime;

    public String openServiceTime;

    public String downloadBeginTime;

    public String downloadEndTime;
}
