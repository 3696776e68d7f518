package com.u17173.game.operation.data.model;

/**
 * 游戏角色信息
 */
public class RoleInfo {

    // 区服ID
    public String zoneId;

    // 区服名称
    public String zoneName;

    // 角色ID
    public String roleId;

    // 角色名称
    public String roleName;

    // 角色等级
    public int roleLevel;

    // 角色战力
    public Long rolePower;

    // 职业ID
    public String professionId;

    // 职业名称
    public String professionName;
}
