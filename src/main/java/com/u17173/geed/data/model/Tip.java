/*
 * Tip text: message is read from content and title from action, plus a count.
 */
package com.u17173.geed.data.model;

import com.u17173.json.JsonProperty;

public class Tip {
    @JsonProperty("content")
    public String message;// 内容

    @JsonProperty("action")
    public String title;//标题

    public int count;
}
