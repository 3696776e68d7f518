/*
 * Forwards game and SDK events to the TalkingData SDK. Exceptions reported before onPermissionInit
 * are held in pendingExceptions and replayed once the SDK is initialized. That same call also
 * registers an EasyBI listener that turns failed BI uploads into TalkingData events. Login,
 * register and zone events need a live Activity and are dropped when there is none. Every event
 * path ends in the three-argument track, which passes attributes to TalkingDataSDK.onEvent with a
 * value of 0.0. The activity lifecycle, logout and pay hooks do nothing.
 */
package com.u17173.game.operation.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.u17173.android.did.DeviceIdInfo;
import com.u17173.easy.bi.EasyBI;
import com.u17173.easy.bi.UploadErrorListener;
import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyApp;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.channel.Channel;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.http.exception.ResponseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkingDataTrackPlatform implements TrackPlatform {

    /**
     * Set only by onPermissionInit; it decides whether trackException reports an error at once or
     * queues it.
     */
    private boolean initialized;
    /**
     * Created lazily by trackException before initialization and set back to null after the
     * replay, so null means nothing is queued.
     */
    private List<Throwable> pendingExceptions;

    @Override
    public void onApplicationInit(Application application) {

    }

    @Override
    public void onFetchDeviceInfoInit(Application application, DeviceIdInfo deviceIdInfo) {

    }

    @Override
    public void onPermissionInit(Application application) {
        // The flag is set before the replay loop, so the trackException calls inside it go
        // straight to TalkingDataSDK.onError instead of adding to the list being iterated, which
        // would throw ConcurrentModificationException.
        initialized = true;
        initTalkingData(application);
        if (pendingExceptions != null) {
            for (Throwable throwable : pendingExceptions) {
                trackException(application, throwable);
            }
            pendingExceptions = null;
        }
        // When EasyBI has no instance yet, no listener is added and BI upload failures are never
        // tracked here.
        if (EasyBI.getInstance() != null) {
            EasyBI.getInstance().addUploadErrorListener(new UploadErrorListener() {
                @Override
                public void onError(String url, Throwable throwable) {
                    String errorCode;
                    // A ResponseException carrying code 500 gives "500"; any other throwable gives
                    // "0".
                    if (throwable instanceof ResponseException) {
                        errorCode = String.valueOf(((ResponseException) throwable).getCode());
                    } else {
                        errorCode = "0";
                    }
                    Map<String, String> attrs = new HashMap<>(3);
                    attrs.put("source", url);
                    attrs.put("errorCode", errorCode);
                    attrs.put("errorMessage", throwable.getMessage());
                    // Uses the application context from EasyApp, so failure events are recorded
                    // even when no Activity is alive.
                    track(EasyApp.getInstance().getApp(), "BI上报失败", attrs);
                }
            });
        }
    }

    private void initTalkingData(Application application) {
        String talkingDataId = G17173.getInstance().getInitConfig().talkingDataAppId;
        String channelId = Channel.getInstance().getName();
        // Verbose SDK logging stays on only while the logger is in debug mode.
        if (!G17173Logger.getInstance().isDebug()) {
            TalkingDataSDK.setVerboseLogDisable();
        }
        // The app id comes from the init config and the channel id is the channel name.
        TalkingDataSDK.init(application, talkingDataId, channelId, "");
        TalkingDataSDK.setReportUncaughtExceptions(true);
    }

    @Override
    public void onSetPubDid(String pubDid) {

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
    public void track(Context context, String eventId) {
        track(context, eventId, null);
    }

    @Override
    public void track(Context context, String eventId, Map<String, String> attrs) {
        // The copy gives the attributes the Object-valued map type that onEvent takes; null attrs
        // is passed on as null.
        Map<String, Object> stringAttrs = null;
        if (attrs != null) {
            stringAttrs = new HashMap<>();
            try {
                stringAttrs.putAll(attrs);
            } catch (Exception e) {
            }
        }
        TalkingDataSDK.onEvent(context, eventId, 0.0, stringAttrs);
    }

    @Override
    public void trackLoginFail(String loginType, String errorCode, String errorMessage) {
        // With no alive Activity the failure is not recorded at all.
        Activity aliveActivity = EasyActivity.getInstance().getAliveActivity();
        if (aliveActivity == null) {
            return;
        }
        Map<String, String> attrs = new HashMap<>(3);
        attrs.put("loginType", loginType);
        // The error code is sent under failNode and the message under failReason.
        attrs.put("failNode", errorCode);
        attrs.put("failReason", errorMessage);
        track(aliveActivity, "所有情况登录失败", attrs);
    }

    @Override
    public void trackLoginSuccess(String uid) {
        Activity aliveActivity = EasyActivity.getInstance().getAliveActivity();
        if (aliveActivity == null) {
            return;
        }
        Map<String, String> attrs = new HashMap<>(1);
        attrs.put("uid", uid);
        track(aliveActivity, "所有情况登录成功", attrs);
    }

    @Override
    public void trackRegisterSuccess(String uid) {
        Activity aliveActivity = EasyActivity.getInstance().getAliveActivity();
        if (aliveActivity == null) {
            return;
        }
        Map<String, String> attrs = new HashMap<>(1);
        attrs.put("uid", uid);
        track(aliveActivity, "所有情况注册成功", attrs);
    }

    @Override
    public void trackRoleInfo(Context context, RoleInfo roleInfo, int roleInfoType) {
        String eventId;
        // roleInfo must be non-null because roleId is read before the type is checked.
        Map<String, String> attrs = new HashMap<>();
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            attrs.put("uid", user.id);
        }
        attrs.put("roleId", roleInfo.roleId);
        // Only type 1 (role created) and type 2 (entered game) produce an event; any other value
        // returns without tracking.
        switch (roleInfoType) {
            case 1:
                eventId = "创建角色成功";
                break;
            case 2:
                eventId = "角色进入游戏";
                break;
            default:
                return;
        }
        track(context, eventId, attrs);
    }

    @Override
    public void trackLogoutSuccess() {

    }

    @Override
    public void trackPayOrder(String orderId, String orderSignature, CreateOrderParams params) {

    }

    @Override
    public void trackPaySuccess() {

    }

    @Override
    public void trackEnterZone(String zoneId, String zoneName) {
        Activity aliveActivity = EasyActivity.getInstance().getAliveActivity();
        if (aliveActivity == null) {
            return;
        }
        track(aliveActivity, "进入区服");
    }

    @Override
    public void trackException(Context context, Throwable throwable) {
        // Before onPermissionInit the throwable is queued, to be replayed in arrival order.
        if (initialized) {
            TalkingDataSDK.onError(context, throwable);
        } else {
            if (pendingExceptions == null) {
                pendingExceptions = new ArrayList<>();
            }
            pendingExceptions.add(throwable);
        }
    }

    @Override
    public void trackFinishGuide(Context context, RoleInfo roleInfo) {
        Map<String, String> attrs = new HashMap<>();
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            attrs.put("uid", user.id);
        }
        attrs.put("roleId", roleInfo.roleId);
        track(context, "新手引导完成", attrs);
    }

    @Override
    public void trackFinishLevel(Context context, RoleInfo roleInfo) {
        Map<String, String> attrs = new HashMap<>();
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            attrs.put("uid", user.id);
        }
        attrs.put("roleId", roleInfo.roleId);
        // The level is sent as text, so a roleLevel of 12 becomes "12".
        attrs.put("level", roleInfo.roleLevel + "");
        track(context, "角色等级达标", attrs);
    }
}
