/*
 * Public-field holder for a custom event's name and its string parameters.
 */
package com.u17173.game.operation.plugin.cloud.model;

import java.util.Map;

public class CustomEvent {

    public String name;
    public Map<String, String> params;
}
