/*
 * Declares an analytics interface: five activity lifecycle callbacks, then tracking calls for
 * login, registration, logout, payment, zone entry, role progress, custom events and exceptions.
 * Each implementation decides where every event is sent, and the interface itself holds no state.
 */
package com.u17173.game.operation.event;

import android.app.Activity;
import android.content.Context;

import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.RoleInfo;

import java.util.Map;

public interface Event {
    /**
     * Each lifecycle method receives the activity involved, so an implementation can attach its
     * tracking to that activity's create, resume, pause, stop and destroy steps.
     */
    void onCreate(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onStop(Activity act);

    void onDestroy(Activity act);

    /**
     * 登录成功.
     */
    void trackLoginSuccess(String uid);

    /**
     * 登录失败.
     */
    void trackLoginFail(String errorMsg, String errorCode, String uid);

    /**
     * 设置唯一标识.
     */
    void onSetPubDid(String pubDid);

    /**
     * 注册成功.
     */
    void trackRegisterSuccess(String uid);

    /**
     * 切换帐号.
     */
    void trackLogoutSuccess();

    /**
     * 支付成功.
     */
    void trackPaySuccess();

    /**
     * 支付订单创建完成.
     */
    void trackPayOrder(String uid, String orderNo, CreateOrderParams createOrderParams);

    /**
     * 进入区服.
     */
    void trackEnterZone(String zoneId, String zoneName);

    /**
     * 完成新手引导时触发.
     */
    void trackFinishGuide(Context context, RoleInfo roleInfo);

    /**
     * 完成升级时触发.
     */
    void trackFinishLevel(Context context, RoleInfo roleInfo);

    /**
     * 角色信息已更新时触发.
     */
    void trackRoleInfo(Context context, RoleInfo roleInfo, int level_up);

    /**
     * 统计自定义事件.
     */
    void track(Context context, String value, Map<String, String> roleinfo);

    /**
     * 对于自定义事件无维度需求时，便捷地调用如下方法即可。
     */
    void track(Context context, String value);

    /**
     * 本地异常上报.
     *
     * @param t 异常
     */
    void trackException(Context context, Throwable t);
}
