/*
 * Connects the TrackPlatform callbacks to the ReYun Tracking SDK. onFetchDeviceInfoInit
 * initializes the SDK with the app key, the parent channel name and an OAID resolved through a
 * persisted cache. Login success, registration, order creation, zone entry, guide completion,
 * level completion and role create or enter-game map to Tracking calls; every other callback is
 * empty.
 */
package com.u17173.game.operation.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.u17173.android.did.DeviceIdInfo;
import com.u17173.easy.common.EasyDevice;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.channel.Channel;
import com.u17173.game.operation.config.InitConfig;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 热云统计平台
 */
public class ReYunPlatform implements TrackPlatform {

    /**
     * The first call fixes the cached OAID permanently. With no stored value ("unknown"), a valid
     * OAID is saved and returned; otherwise the string "null" is saved and null is returned. Later
     * calls ignore the argument, so an OAID that was invalid on first launch stays null even if a
     * valid one arrives afterwards.
     */
    private String resolveOaid(String oaid) {
        String reyunOaidCache = G17173.getInstance().getConfig().readString("reyun-oaid", "unknown");
        G17173Logger.getInstance().d("ReYunTag", "reyunOaidCache=" + reyunOaidCache);
        if (reyunOaidCache.equals("unknown")) {//还未缓存过
            if (EasyDevice.checkOaidValid(oaid)) {//Oaid有效
                G17173.getInstance().getConfig().saveString("reyun-oaid", oaid);
                G17173Logger.getInstance().d("ReYunTag", "save" + oaid);
                return oaid;
            } else {
                G17173.getInstance().getConfig().saveString("reyun-oaid", "null");
                G17173Logger.getInstance().d("ReYunTag", "save=null");
                return null;
            }
        } else {//缓存过
            if (reyunOaidCache.equals("null")) {//如果缓存null则单独返回，如果没有缓存null则缓存有效Oaid直接返回
                return null;
            } else {
                return reyunOaidCache;
            }
        }
    }

    @Override
    public void onFetchDeviceInfoInit(Application app, DeviceIdInfo deviceIdInfo) {
        InitConfig initConfig = G17173.getInstance().getInitConfig();
        InitParameters param = new InitParameters();
        param.appKey = initConfig.reYunAppId;
        param.channelId = Channel.getInstance().getParentName();
        param.oaid = resolveOaid(deviceIdInfo.oaid);
        // Debug mode follows the SDK logger and is set before the SDK is initialized.
        Tracking.setDebugMode(G17173Logger.getInstance().isDebug());
        Tracking.initWithKeyAndChannelId(app, param);
    }

    @Override
    public void onApplicationInit(Application app) {

    }

    @Override
    public void onPermissionInit(Application app) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onSetPubDid(String did) {

    }

    @Override
    public void trackLoginSuccess(String business) {
        // The business string goes straight to the SDK's login-success call.
        Tracking.setLoginSuccessBusiness(business);
    }

    @Override
    public void trackLoginFail(String business, String code, String message) {

    }

    @Override
    public void trackRegisterSuccess(String business) {
        // For registration, the business string is passed in the account-id argument.
        Tracking.setRegisterWithAccountID(business);
    }

    @Override
    public void trackPayOrder(String orderId, String providerName, CreateOrderParams order) {
        // Currency is always CNY; the order id is sent as the transaction id.
        Tracking.setOrder(orderId, "CNY", order.getGoodsPrice());
    }

    @Override
    public void trackPaySuccess() {
    }

    @Override
    public void trackLogoutSuccess() {

    }

    @Override
    public void trackEnterZone(String zoneId, String zoneName) {
        // Zone entry is sent as custom event_5 with the zone id and name.
        Map event = new HashMap<>(2);
        event.put("zoneId", zoneId);
        event.put("zoneName", zoneName);
        Tracking.setEvent("event_5", event);
    }

    @Override
    public void track(Context context, String name) {

    }

    @Override
    public void track(Context context, String name, Map<String, String> params) {

    }

    @Override
    public void trackException(Context context, Throwable t) {

    }

    @Override
    public void trackFinishGuide(Context context, RoleInfo roleInfo) {
        Map eventFinishGuide = new HashMap<>();
        User user = UserManager.getInstance().getUser();
        // uid is added only when a user is logged in; the role id is always sent, under event_3.
        if (user != null) {
            eventFinishGuide.put("uid", user.id);
        }
        eventFinishGuide.put("roleId", roleInfo.roleId);
        Tracking.setEvent("event_3", eventFinishGuide);
    }

    @Override
    public void trackFinishLevel(Context context, RoleInfo roleInfo) {
        Map eventFinishLevel = new HashMap<>();
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            eventFinishLevel.put("uid", user.id);
        }
        eventFinishLevel.put("roleId", roleInfo.roleId);
        // Adds the role level to the same uid and roleId fields used for guide completion, sent
        // under event_4.
        eventFinishLevel.put("level", roleInfo.roleLevel);
        Tracking.setEvent("event_4", eventFinishLevel);
    }

    @Override
    public void trackRoleInfo(Context context, RoleInfo roleInfo, int eventType) {
        Map eventData = new HashMap<>();
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            eventData.put("uid", user.id);
        }
        eventData.put("roleId", roleInfo.roleId);
        String eventKey;
        // Only type 1 (event_1) and type 2 (event_2) are reported. Any other type, including 3,
        // returns after the map is built and sends nothing.
        switch (eventType) {
            case 1:
                eventKey = "event_1";
                break;
            case 2:
                eventKey = "event_2";
                break;
            default:
                return;
        }
        Tracking.setEvent(eventKey, eventData);
    }
}
