/*
 * Action names as string constants, grouped into device and logging actions, login, payment and
 * account actions, and custom and role events.
 */
package com.u17173.game.operation.plugin.cloud.model;

/**
 * Declared in an interface, so every field is implicitly public static final.
 */
public interface ActionEnum {
    //micro
    String FETCH_MICRO_DEVICE = "fetch-micro-device";
    String LOG = "log";
    //通用
    String CLOUD_LOGIN = "login";
    String CLOUD_PAY = "pay";
    String CLOUD_MANAGE_ACCOUNT = "manage_account";
    String CLOUD_SWITCH_ACCOUNT = "switch_account";
    String MICRO_LOGOUT = "micro_logout";
    //自定义事件
    String EVENT_CUSTOM = "custom_event";
    String EVENT_ROLE_ENTER_GAME = "event-role-enter-game";
    String EVENT_ROLE_FINISH_GUIDE = "event-role-finish-guide";
    String EVENT_ROLE_CREATE = "event-role-create";
    String EVENT_ROLE_LEVEL_UP = "event-role-level-up";
    String EVENT_ENTER_ZONE = "event-enter-zone";
}
