/*
 * Sends analytics events and lifecycle callbacks to every registered TrackPlatform through a
 * lazily created singleton. Generic track calls made before onFetchDeviceInfoInit are queued as
 * PendingEvent entries and replayed once that callback sets the initialized flag; later calls go
 * straight through. When the init config reports cloud mode, generic, zone-entry, guide and
 * role-info events go to CloudPlugin instead of the platforms, and initialization-phase event
 * names are dropped. Entering a zone can also start a retrying server upload, and role-info events
 * are uploaded to the user service, with the role cached when the upload fails.
 */
package com.u17173.game.operation.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.u17173.android.did.DeviceIdInfo;
import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyUploader;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.plugin.cloud.CloudPlugin;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.EasyOnlineUtil;
import com.u17173.game.operation.util.RoleInfoUtil;
import com.u17173.game.operation.util.TimeUtil;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.ResponseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件追踪器
 */
public class EventTracker implements TrackPlatform {

    private static EventTracker instance;
    // 待统计事件列表
    private List<PendingEvent> pendingEvents = new ArrayList<>();
    // 是否已完成初始化
    private boolean initialized;
    // 统计平台列表
    private List<TrackPlatform> platforms = new ArrayList<>(4);
    /**
     * The enter-zone uploader that is currently running, or null. It is replaced on each new zone
     * entry and cleared by the upload callbacks once it reports complete or the server answers
     * with code -21101.
     */
    private EasyUploader uploader;

    /**
     * These static accessors let the anonymous upload callbacks read and replace this field on the
     * enclosing tracker, because their own uploader parameter shadows it.
     */
    public static EasyUploader getUploader(EventTracker tracker) {
        return tracker.uploader;
    }

    public static EasyUploader setUploader(EventTracker tracker, EasyUploader uploader) {
        tracker.uploader = uploader;
        return uploader;
    }

    /**
     * 单例入口
     *
     * @return
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }

        return instance;
    }

    /**
     * 添加统计平台
     *
     * @param platform
     */
    public void addPlatform(TrackPlatform platform) {
        // Platforms are kept in registration order and every fan-out loop visits them in that
        // order. A platform added after onFetchDeviceInfoInit has run never receives that
        // callback.
        platforms.add(platform);
    }

    public List<TrackPlatform> getPlatforms() {
        return platforms;
    }

    /**
     * 初始化完成后补发缓存的事件
     *
     * @param context
     */
    private synchronized void flushPendingEvents(Context context) {
        // The first flush sets the list to null, so any later call returns here and the queue is
        // never rebuilt.
        if (pendingEvents == null) {
            return;
        }

        // Entries stored with null params replay through the two-argument overload, which ends in
        // the same three-argument path as the others.
        for (PendingEvent event : pendingEvents) {
            if (event.params == null) {
                this.track(context, event.eventName);
            } else {
                this.track(context, event.eventName, event.params);
            }
        }

        pendingEvents.clear();
        pendingEvents = null;
    }

    /**
     * Re-checks initialized under the same lock that flushPendingEvents holds. An event arriving
     * while the flush runs therefore waits, then dispatches directly instead of being added to a
     * list already being drained.
     */
    private synchronized void trackOrQueue(Context context, String name, Map<String, String> params) {
        if (initialized) {
            if (params == null) {
                track(context, name);
            } else {
                track(context, name, params);
            }
        } else if (pendingEvents != null) {
            PendingEvent event = new PendingEvent();
            event.eventName = name;
            event.params = params;
            pendingEvents.add(event);
        }
    }

    @Override
    public void track(Context context, String name, Map<String, String> params) {
        // Until device info is ready, every call, with or without params, goes through the queue
        // path.
        if (!initialized) {
            trackOrQueue(context, name, params);
            return;
        }
        // In cloud mode the registered platforms receive nothing. The initialization-phase names
        // listed below are discarded, and every other name goes to CloudPlugin with its params,
        // which may be null.
        if (G17173.getInstance().getInitConfig().isCloudMode()) {
            // 初始化阶段的事件不发送到云端
            switch (name) {
                case "初始化_开始Passport服务器配置同步":
                case "初始化_开始服务器时间同步":
                case "初始化_设备ID读取超时":
                case "初始化_完成初始配置加载":
                case "初始化_完成服务器时间同步":
                case "初始化_完成设备ID读取":
                case "初始化_开始服务器配置同步":
                case "初始化_Passport服务器配置同步失败":
                case "初始化_初始化异常":
                case "初始化_完成服务器配置同步":
                case "初始化_服务器配置同步失败":
                case "外部触发_开始初始化":
                case "初始化_服务器时间同步失败":
                case "初始化_完成初始化":
                case "初始化_完成Passport服务器配置同步":
                    break;
                default:
                    CloudPlugin.getInstance().sendEvent(name, params);
                    break;
            }
            return;
        }
        for (TrackPlatform platform : platforms) {
            platform.track(context, name, params);
        }
    }

    @Override
    public void track(Context context, String name) {
        track(context, name, null);
    }

    public void track(String name, Map<String, String> params) {
        // Takes the context from the application held by EasyApp.
        track(EasyApp.getInstance().getApp(), name, params);
    }

    public void track(String name) {
        track(EasyApp.getInstance().getApp(), name, null);
    }

    @Override
    public void onFetchDeviceInfoInit(Application app, DeviceIdInfo deviceIdInfo) {
        // Platforms receive device info before any queued events are replayed to them.
        for (TrackPlatform platform : getPlatforms()) {
            platform.onFetchDeviceInfoInit(app, deviceIdInfo);
        }

        // Setting the flag before the flush makes the replayed track calls dispatch instead of
        // requeuing into the list being iterated.
        initialized = true;
        flushPendingEvents(app);
    }

    @Override
    public void onApplicationInit(Application app) {
        for (TrackPlatform platform : getPlatforms()) {
            platform.onApplicationInit(app);
        }
    }

    @Override
    public void onPermissionInit(Application app) {
        for (TrackPlatform platform : getPlatforms()) {
            platform.onPermissionInit(app);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        for (TrackPlatform platform : platforms) {
            platform.onCreate(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (TrackPlatform platform : platforms) {
            platform.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (TrackPlatform platform : platforms) {
            platform.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (TrackPlatform platform : platforms) {
            platform.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (TrackPlatform platform : platforms) {
            platform.onDestroy(activity);
        }
    }

    @Override
    public void onSetPubDid(String pubDid) {
        for (TrackPlatform platform : platforms) {
            platform.onSetPubDid(pubDid);
        }
    }

    @Override
    public void trackLoginSuccess(String business) {
        for (TrackPlatform platform : platforms) {
            platform.trackLoginSuccess(business);
        }
    }

    @Override
    public void trackLoginFail(String business, String code, String message) {
        for (TrackPlatform platform : platforms) {
            platform.trackLoginFail(business, code, message);
        }
    }

    @Override
    public void trackRegisterSuccess(String business) {
        for (TrackPlatform platform : platforms) {
            platform.trackRegisterSuccess(business);
        }
    }

    @Override
    public void trackPayOrder(String orderId, String providerName, CreateOrderParams order) {
        for (TrackPlatform platform : platforms) {
            platform.trackPayOrder(orderId, providerName, order);
        }
    }

    @Override
    public void trackPaySuccess() {
        for (TrackPlatform platform : platforms) {
            platform.trackPaySuccess();
        }
    }

    @Override
    public void trackLogoutSuccess() {
        for (TrackPlatform platform : platforms) {
            platform.trackLogoutSuccess();
        }
    }

    @Override
    public void trackEnterZone(String zoneId, String zoneName) {
        // Cloud mode sends a role event carrying only the zone fields and returns. This skips the
        // platforms, the online login and the enter-zone upload.
        if (G17173.getInstance().getInitConfig().isCloudMode()) {
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.zoneId = zoneId;
            roleInfo.zoneName = zoneName;
            CloudPlugin.getInstance().sendRoleEvent("event-enter-zone", roleInfo);
            return;
        }
        for (TrackPlatform platform : platforms) {
            platform.trackEnterZone(zoneId, zoneName);
        }

        EasyOnlineUtil.loginOnlineIfNeed();

        // The upload runs only when the server config switch is positive and a user is logged in.
        // The timestamp is the server-synchronized time in seconds.
        if (G17173.getInstance().getServerConfig().enterZoneSwitch > 0) {
            // 进区消息上报
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                String userId = user.id;
                String channelName = user.group;
                String serverId = zoneId;
                String serverName = zoneName;
                long enterTimestamp = TimeUtil.getCurrentServerTimeSecond();
                startEnterZoneUpload(userId, channelName, serverId, serverName, enterTimestamp);
            }
        }
    }

    private void startEnterZoneUpload(final String userId, final String channelName, final String serverId, final String serverName, final long enterTimestamp) {
        if (uploader != null) {
            // Cancelling the previous uploader means only the most recent zone entry keeps
            // retrying.
            uploader.cancel();
        }
        uploader = new EasyUploader(new EasyUploader.UploadController() {
            @Override
            public int getMaxRetryCount() {
                // Allows at most 10 retries, and the delay doubles each time as 1000 ms times 2 to
                // the power of the count, so a count of 3 waits 8000 ms.
                return 10;
            }

            @Override
            public long getRetryDelay(int count) {
                return (long) Math.pow(2, count) * 1000;
            }

            @Override
            public void upload(final EasyUploader uploader) {
                DataManager.getInstance().getUserService().uploadEnterZone(userId, channelName, serverId, serverName, enterTimestamp, new ResponseCallback<Result>() {
                    @Override
                    public void onSuccess(Response<Result> response) {
                        // Here uploader is the parameter passed to upload, so success is reported
                        // to the instance that made this request even if the field now holds a
                        // newer one.
                        if (uploader != null) {
                            uploader.success();
                            G17173Logger.getInstance().d("EasyUploader", "upload success zone=" + serverName + ", complete=" + uploader.isComplete());
                        }
                        // The field is cleared only when the uploader it currently holds is
                        // complete, which leaves a newer, still-running uploader in place.
                        if (EventTracker.getUploader(EventTracker.this) != null && EventTracker.getUploader(EventTracker.this).isComplete()) {
                            EventTracker.setUploader(EventTracker.this, null);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A business response with code -21101 clears the field and returns before
                        // error() is called on the uploader.
                        if (e instanceof ResponseException) {
                            Result result = DataServiceExceptionHandler.getResult((ResponseException) e);
                            if (result != null && result.code == -21101) {
                                EventTracker.setUploader(EventTracker.this, null);
                                return;
                            }
                        }
                        // The error goes to the instance that made the request, and the field is
                        // then cleared under the same completion test used on success.
                        if (uploader != null) {
                            uploader.error();
                            G17173Logger.getInstance().d("EasyUploader", "upload fail zone=" + serverName + ", complete=" + uploader.isComplete());
                        }
                        if (EventTracker.getUploader(EventTracker.this) != null && EventTracker.getUploader(EventTracker.this).isComplete()) {
                            EventTracker.setUploader(EventTracker.this, null);
                        }
                    }
                });
            }
        });
        uploader.start();
        G17173Logger.getInstance().d("EasyUploader", "upload start zone=" + serverName);
    }

    @Override
    public void trackException(Context context, Throwable tr) {
        for (TrackPlatform platform : platforms) {
            platform.trackException(context, tr);
        }
    }

    @Override
    public void trackFinishGuide(Context context, RoleInfo roleInfo) {
        // Cloud mode sends guide completion only to CloudPlugin.
        if (G17173.getInstance().getInitConfig().isCloudMode()) {
            CloudPlugin.getInstance().sendRoleEvent("event-role-finish-guide", roleInfo);
            return;
        }
        for (TrackPlatform platform : platforms) {
            platform.trackFinishGuide(context, roleInfo);
        }
    }

    @Override
    public void trackFinishLevel(Context context, RoleInfo roleInfo) {
        for (TrackPlatform platform : platforms) {
            platform.trackFinishLevel(context, roleInfo);
        }
    }

    @Override
    public void trackRoleInfo(Context context, final RoleInfo roleInfo, int eventType) {
        // The role is stored on G17173 in both modes, because this happens before the cloud check.
        G17173.getInstance().setRoleInfo(roleInfo);
        if (G17173.getInstance().getInitConfig().isCloudMode()) {
            CloudPlugin plugin = CloudPlugin.getInstance();
            // Cloud mode maps type 1 to create, 2 to enter-game and 3 to level-up; any other type
            // sends nothing. Returning here also skips the finish-level check below.
            switch (eventType) {
                case 1:
                    plugin.sendRoleEvent("event-role-create", roleInfo);
                    break;
                case 2:
                    plugin.sendRoleEvent("event-role-enter-game", roleInfo);
                    break;
                case 3:
                    plugin.sendRoleEvent("event-role-level-up", roleInfo);
                    break;
            }
            return;
        }
        // 账户存在才上传角色信息
        final User user = UserManager.getInstance().getUser();
        // The server upload needs a valid user. On success any cached copy of this role is
        // removed, and on failure the role is cached for the user captured here.
        if (user != null && user.isValid()) {
            DataManager.getInstance().getUserService().uploadRoleInfo(
                user.id,
                roleInfo.zoneId,
                roleInfo.zoneName,
                roleInfo.roleId,
                roleInfo.roleName,
                roleInfo.roleLevel,
                roleInfo.professionId,
                roleInfo.professionName,
                new ResponseCallback<Result>() {
                    @Override
                    public void onSuccess(Response<Result> response) {
                        // 上传成功时，如果存在该角色的数据缓存，则清除缓存
                        RoleInfoUtil.removeRoleInfoCacheIfExit(user, roleInfo);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // 上传失败时，缓存该角色信息
                        RoleInfoUtil.cacheRoleInfo(user, roleInfo);
                    }
                });
        }

        for (TrackPlatform platform : platforms) {
            platform.trackRoleInfo(context, roleInfo, eventType);
        }

        // Type 2 also reports entering the game to EasyOnlineUtil with the zone and role ids.
        if (eventType == 2) {
            EasyOnlineUtil.onEnterGame(roleInfo.zoneId, roleInfo.roleId);
        }

        // 达到指定等级
        if (roleInfo.roleLevel >= G17173.getInstance().getInitConfig().uploadLevel) {
            String finishLevelKey = buildRoleKey(roleInfo) + "_finish_level";
            if (!G17173.getInstance().getConfig().readBoolean(finishLevelKey, false)) {
                trackFinishLevel(context, roleInfo);
                G17173.getInstance().getConfig().saveBoolean(finishLevelKey, true);
            }
        }
    }

    private String buildRoleKey(RoleInfo roleInfo) {
        return roleInfo.zoneId + "_" + roleInfo.roleId;
    }

    public void trackError(String event, com.u17173.game.operation.data.model.Error error) {
        // Builds a two-entry map from the error code as a string and the message, then sends it
        // through the context-free track overload, so before initialization it is queued like any
        // generic event.
        Map<String, String> params = new HashMap<>(2);
        // errorCode 错误码
        params.put("errorCode", "" + error.errorCode);
        // errorMessage 错误信息
        params.put("errorMessage", error.errorMessage);
        track(event, params);
    }

    /**
     * Writes both error entries into the caller's own map, overwriting any existing errorCode or
     * errorMessage keys, so the map passed in must be mutable.
     */
    public void trackError(String event, Map<String, String> params, com.u17173.game.operation.data.model.Error error) {
        // errorCode 错误码
        params.put("errorCode", "" + error.errorCode);
        // errorMessage 错误信息
        params.put("errorMessage", error.errorMessage);
        track(event, params);
    }
}
