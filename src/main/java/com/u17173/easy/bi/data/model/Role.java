/*
 * Role data nested in an Event; power and level are boxed, so either may be null.
 */
package com.u17173.easy.bi.data.model;

/**
 * 角色信息。
 */
public class Role {

    public String id;
    public String zoneId;
    public String zoneName;
    public String professionId;
    public String name;
    public Long power;
    public Integer level;
}
