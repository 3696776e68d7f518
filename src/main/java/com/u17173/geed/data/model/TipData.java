/*
 * Wraps the account tip carried under the accountTip key.
 */
package com.u17173.geed.data.model;

import com.u17173.json.JsonProperty;

public class TipData {
    @JsonProperty("accountTip")
    public Tip tip;
}
