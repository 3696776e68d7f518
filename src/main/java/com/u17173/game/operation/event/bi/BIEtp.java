/*
 * Builds BI Event objects and hands them to EasyBI. onApplicationInit stores the application,
 * resolves the app id, loads a persisted random id and initializes EasyBI. onFetchDeviceInfoInit
 * then schedules setupBi 500 ms later on the main thread. setupBi marks the tracker started,
 * creates the session id and reports the init events once a pubDid is known; otherwise onSetPubDid
 * reports them later. Generic track calls are renamed through BiEventNameMap and held in
 * pendingEvents until started. Events from createEvent share the app id, pack and channel ids,
 * session, current uid and mode.
 */
package com.u17173.game.operation.event.bi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.u17173.android.did.DeviceIdInfo;
import com.u17173.easy.bi.EasyBI;
import com.u17173.easy.bi.data.model.Event;
import com.u17173.easy.bi.data.model.InstallEvent;
import com.u17173.easy.bi.data.model.Role;
import com.u17173.easy.common.EasyDevice;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyRandom;
import com.u17173.easy.common.EasyString;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.channel.Channel;
import com.u17173.game.operation.data.Env;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.TrackPlatform;
import com.u17173.game.operation.plugin.cy.CYPluginProxy;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.UserAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class BIEtp implements TrackPlatform {
    /**
     * Stored by onApplicationInit and used to create the random event ids.
     */
    private Application application;

    private String appId;
    /**
     * Null until setupBi runs. The role, login and zone methods do not wait for started, so their
     * events carry whatever value is here at that moment.
     */
    private String sessionId;
    /**
     * Persisted under "bi-random" and sent only in the install event params.
     */
    private String randomId;

    private Map<String, String> eventNameMap;
    private boolean started;
    /**
     * Keyed by event name, so a second queued event with the same name replaces the earlier one's
     * params. Being a HashMap, it gives no fixed replay order.
     */
    private HashMap<String, Map<String, String>> pendingEvents;

    private Event createEvent() {
        Event event = new Event();
        // Each event gets a fresh 32-character random id.
        event.id = EasyRandom.create32Random(application);
        event.appId = appId;
        event.packId = Channel.getInstance().getName();
        event.channelId = G17173.getInstance().getInitConfig().code;
        event.sdkType = "channel";
        event.sessionId = sessionId;
        event.uid = currentUid();
        event.mode = resolveMode();
        return event;
    }

    private Role createRole(RoleInfo roleInfo) {
        Role role = new Role();
        role.id = roleInfo.roleId;
        role.zoneId = roleInfo.zoneId;
        role.zoneName = roleInfo.zoneName;
        role.professionId = roleInfo.professionId;
        role.name = roleInfo.roleName;
        // Power is copied only when present, leaving Role's default otherwise.
        if (roleInfo.rolePower != null) {
            role.power = roleInfo.rolePower;
        }
        role.level = roleInfo.roleLevel;
        return role;
    }

    private void setupBi(Application application) {
        // From here on, sendEvent emits directly and onSetPubDid is allowed to report the init
        // events.
        started = true;
        sessionId = EasyRandom.create32Random(application);
        String onlyId = UserAgent.getInstance().getValue();
        EasyBI.getInstance().onAgreePrivacyAgreement(onlyId);
        // 上报初始化事件;
        if (G17173.getInstance().getPubDid() != null) {
            // When the pubDid is not known yet, the init events wait for onSetPubDid.
            reportInitEvents();
        }
    }

    /**
     * Static entry point called by the delayed runnable in onFetchDeviceInfoInit.
     */
    public static void initDelayed(BIEtp biEtp, Application application) {
        biEtp.setupBi(application);
    }

    /**
     * The listed login, real-name and protocol events force an immediate upload of the EasyBI
     * cache; all other names stay cached.
     */
    private void uploadCacheForEvent(String eventType) {
        switch (eventType) {
            case "login_pre_success":
            case "realname_dismissible_submit":
            case "protocol_reject_tips_exit_click":
            case "login_show_success":
            case "realname_force_submit":
            case "realname_dismissible_success":
            case "protocol_reject_click":
            case "realname_force_success":
                EasyBI.getInstance().uploadCache();
                break;
            default:
                break;
        }
    }

    private void trackRoleEvent(String type, RoleInfo roleInfo) {
        Event event = createEvent();
        event.role = createRole(roleInfo);
        event.type = type;
        EasyBI.getInstance().onEvent(event);
    }

    private void sendEvent(String name, Map<String, String> params) {
        // Before setupBi, the event is only stored and nothing reaches EasyBI.
        if (!started) {
            if (pendingEvents == null) {
                pendingEvents = new HashMap<>();
            }
            pendingEvents.put(name, params);
            return;
        }

        // Queued events are flushed first, so they reach EasyBI before the current one.
        if (pendingEvents != null) {
            for (Map.Entry<String, Map<String, String>> entry : pendingEvents.entrySet()) {
                Event event = createEvent();
                event.type = "sdk_event";
                event.name = entry.getKey();
                event.params = entry.getValue();
                EasyBI.getInstance().onEvent(event);
            }
            pendingEvents = null;
        }

        Event event = createEvent();
        event.type = "sdk_event";
        event.name = name;
        event.params = params;
        EasyBI.getInstance().onEvent(event);

        uploadCacheForEvent(name);

        // Params with keyEvent set to "true" also force an upload. A missing key or "TRUE" does
        // not, because the comparison is exact and null-tolerant.
        if (params != null && Objects.equals(params.get("keyEvent"), "true")) {
            EasyBI.getInstance().uploadCache();
        }
    }

    private String resolveAppId() {
        // Any environment other than PRODUCT reports under the app id "test".
        if (G17173.getInstance().getInitConfig().getEnv() == Env.PRODUCT) {
            return G17173.getInstance().getInitConfig().appId;
        }
        return "test";
    }

    /**
     * Built once on first use and reused afterwards.
     */
    private Map<String, String> getEventNameMap() {
        if (eventNameMap != null) {
            return eventNameMap;
        }
        eventNameMap = BiEventNameMap.buildEventNameMap();
        return eventNameMap;
    }

    private String loadRandomId() {
        // A missing or empty stored value is replaced by a new UUID, which is saved so later
        // launches reuse it.
        String randomId = G17173.getInstance().getConfig().readString("bi-random", "");
        if (EasyString.isEmpty(randomId)) {
            randomId = UUID.randomUUID().toString();
            G17173.getInstance().getConfig().saveString("bi-random", randomId);
        }
        return randomId;
    }

    private String currentUid() {
        // Returns null when not logged in, even if UserManager still holds a user.
        if (!G17173.getInstance().isLogin()) {
            return null;
        }
        User user = UserManager.getInstance().getUser();
        return user != null ? user.id : null;
    }

    /**
     * Can run twice, from setupBi and from onSetPubDid. Install is guarded by EasyBI.isInstalled
     * and the device-info and first-startup events by saved flags, but startup is reported on
     * every call.
     */
    private void reportInitEvents() {
        reportInstall();
        reportStandardModeFirstStartup();
        reportStartup();
        reportDeviceInfo();
    }

    private Integer resolveMode() {
        // Modes 1 to 4 are passed through; anything else, such as 0 or 5, gives null.
        int mode = G17173.getInstance().getInitConfig().mode;
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                return null;
        }
        return Integer.valueOf(mode);
    }

    private void reportDeviceInfo() {
        // The device snapshot is sent once. The flag is saved only after onEvent, so an exception
        // before that point leaves it unsent.
        boolean reported = G17173.getInstance().getConfig().readBoolean("bi-device-info", false);
        if (reported) {
            return;
        }
        Event event = createEvent();
        event.type = "sdk_event";
        event.name = "device_info";

        Map<String, String> params = new HashMap<>();
        event.params = params;

        params.put("cpuModel", EasyDevice.readCpuModel());

        EasyDevice.MemoryInfo memoryInfo = EasyDevice.parseMemoryInfo();
        // Each memory or storage section is added only when its reader returns data.
        if (memoryInfo != null) {
            params.put("memTotal", memoryInfo.total);
            params.put("memAvailable", memoryInfo.available);
        }

        EasyDevice.StorageInfo systemStorageInfo = EasyDevice.readSystemStorage();
        if (systemStorageInfo != null) {
            params.put("sysTotalSize", systemStorageInfo.total);
            params.put("sysAvailableSize", systemStorageInfo.available);
        }

        EasyDevice.StorageInfo sdcardStorageInfo = EasyDevice.readSDCardStorage();
        if (sdcardStorageInfo != null) {
            params.put("sdTotalSize", sdcardStorageInfo.total);
            params.put("sdAvailableSize", sdcardStorageInfo.available);
        }

        EasyBI.getInstance().onEvent(event);
        G17173.getInstance().getConfig().saveBoolean("bi-device-info", true);
    }

    private void reportInstall() {
        // Skipped when EasyBI has already recorded the install.
        if (EasyBI.getInstance().isInstalled()) {
            return;
        }
        InstallEvent event = new InstallEvent();
        event.id = EasyRandom.create32Random(application);
        event.sdkType = "channel";
        event.appId = appId;
        event.sessionId = sessionId;
        event.type = "install";
        event.channelId = G17173.getInstance().getInitConfig().code;
        event.packId = Channel.getInstance().getName();
        event.pubDid = G17173.getInstance().getPubDid();
        // The game channel is filled only when the plugin is present.
        if (CYPluginProxy.getInstance().pluginExist()) {
            event.gameChannel = CYPluginProxy.getInstance().getCmbi();
        }
        event.name = "install";

        Map<String, String> params = new HashMap<>(1);
        params.put("random", randomId);
        event.params = params;

        event.mode = resolveMode();

        EasyBI.getInstance().onInstall(event);
    }

    private void reportStandardModeFirstStartup() {
        // Applies only in standard mode and is reported once, guarded by a saved flag.
        if (!G17173.getInstance().getInitConfig().isStandardMode()) {
            return;
        }
        boolean reported = G17173.getInstance().getConfig().readBoolean("bi-standard-mode-first-startup", false);
        if (reported) {
            return;
        }
        Event event = createEvent();
        event.type = "sdk_event";
        event.name = "standard_mode_first_startup";
        EasyBI.getInstance().onEvent(event);
        G17173.getInstance().getConfig().saveBoolean("bi-standard-mode-first-startup", true);
    }

    private void reportStartup() {
        Event event = createEvent();
        event.type = "startup";
        EasyBI.getInstance().onEvent(event);
    }

    @Override
    public void onApplicationInit(Application application) {
        this.application = application;
        // createEvent and reportInstall read appId, so events built before this point carry null.
        appId = resolveAppId();
        randomId = loadRandomId();
        // EasyBI is initialized here, before the delayed setupBi calls into it.
        EasyBI.init(application);
    }

    @Override
    public void onFetchDeviceInfoInit(final Application application, final DeviceIdInfo deviceIdInfo) {
        // BI setup runs on the main thread after a short delay
        EasyMainThread.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after onFetchDeviceInfoInit; until then, generic events queue in
                // pendingEvents.
                BIEtp.initDelayed(BIEtp.this, application);
            }
        }, 500L);
    }

    @Override
    public void onPermissionInit(Application application) {
        // nothing;
    }

    @Override
    public void onSetPubDid(String pubDid) {
        // Before setupBi this is ignored, because setupBi itself reports the init events when a
        // pubDid already exists.
        if (!started) {
            return;
        }
        reportInitEvents();
    }

    @Override
    public void onCreate(Activity activity) {
        // nothing
    }

    @Override
    public void onResume(Activity activity) {
        // nothing
    }

    @Override
    public void onPause(Activity activity) {
        // nothing
    }

    @Override
    public void onStop(Activity activity) {
        // nothing
    }

    @Override
    public void onDestroy(Activity activity) {
        // nothing
    }

    @Override
    public void trackEnterZone(String zoneId, String zoneName) {
        Event event = createEvent();
        // The role attached to enter_zone carries only the zone fields.
        event.type = "enter_zone";
        Role role = new Role();
        event.role = role;
        role.zoneId = zoneId;
        role.zoneName = zoneName;
        EasyBI.getInstance().onEvent(event);
    }

    @Override
    public void trackRoleInfo(Context context, RoleInfo roleInfo, int roleInfoType) {
        String type;
        // Unlike the TalkingData tracker, type 3 (level up) is also reported here; other values
        // are dropped.
        switch (roleInfoType) {
            case 1:
                type = "role_create";
                break;
            case 2:
                type = "role_enter_game";
                break;
            case 3:
                type = "role_levelup";
                break;
            default:
                return;
        }
        trackRoleEvent(type, roleInfo);
    }

    @Override
    public void trackRegisterSuccess(String uid) {
        Event event = createEvent();
        event.type = "all_reg_success";
        // The uid argument replaces the one createEvent took from the login state.
        event.uid = uid;
        EasyBI.getInstance().onEvent(event);
    }

    @Override
    public void trackLoginSuccess(String uid) {
        Event event = createEvent();
        event.type = "all_login_success";
        event.uid = uid;
        EasyBI.getInstance().onEvent(event);
    }

    @Override
    public void trackLoginFail(String loginType, String errorCode, String errorMessage) {
        Event event = createEvent();
        event.type = "sdk_event";
        event.name = "login_error";
        Map<String, String> attrs = new HashMap<>(3);
        attrs.put("loginType", loginType);
        attrs.put("failNode", errorCode);
        attrs.put("failReason", errorMessage);
        event.params = attrs;
        EasyBI.getInstance().onEvent(event);
    }

    @Override
    public void trackLogoutSuccess() {
        // nothing;
    }

    @Override
    public void trackPayOrder(String channelId, String orderId, CreateOrderParams extraInfo) {
        // nothing;
    }

    @Override
    public void trackPaySuccess() {
        // nothing;
    }

    @Override
    public void trackException(Context context, Throwable ex) {
        // nothing;
    }

    @Override
    public void track(Context context, String eventId) {
        track(context, eventId, null);
    }

    @Override
    public void track(Context context, String eventId, Map<String, String> attrs) {
        // Ids with no mapping, or an empty one, are sent under their own name; for example, an
        // unmapped "foo" goes out as "foo".
        String eventType = getEventNameMap().get(eventId);
        if (EasyString.isEmpty(eventType)) {
            eventType = eventId;
        }
        sendEvent(eventType, attrs);
    }

    @Override
    public void trackFinishGuide(Context context, RoleInfo roleInfo) {
        trackRoleEvent("role_finish_guide", roleInfo);
    }

    @Override
    public void trackFinishLevel(Context context, RoleInfo roleInfo) {
        // Carries the role through createRole, so the level travels in the role fields rather than
        // in params.
        trackRoleEvent("role_finish_level", roleInfo);
    }
}
