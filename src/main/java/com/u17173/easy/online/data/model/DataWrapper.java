/*
 * Maps the JSON property "data" onto a DurationInfo field.
 */
package com.u17173.easy.online.data.model;

import com.u17173.json.JsonProperty;

public class DataWrapper {


    @JsonProperty("data")
    public DurationInfo data;
}
