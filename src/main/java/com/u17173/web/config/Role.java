/*
 * Holds the player's role, zone and profession data. It is serialized with JsonUtil for the page
 * and for tracking, and its JsonField annotations pair fields with snake_case names.
 */
package com.u17173.web.config;

import com.u17173.web.util.json.JsonField;

import java.io.Serializable;

public class Role implements Serializable {
    public Integer level;
    public Long power;
    @JsonField("profession_id") public String professionId;
    @JsonField("profession_name") public String professionName;
    @JsonField("role_id") public String roleId;
    @JsonField("role_name") public String roleName;
    public String uid;
    @JsonField("zone_id") public String zoneId;
    @JsonField("zone_name") public String zoneName;
}
