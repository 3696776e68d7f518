/*
 * Serves requests arriving from a micro client by running SDK features locally and replying.
 * onReceive deserializes each message into a Request and dispatches it by action: login, pay,
 * custom and role events, account switch and management, and device info. Replies are Response
 * objects carrying the original request id, serialized and handed to the MessageSender. The login
 * reply is deferred until notifyLoginSuccess, which uses the remembered loginRequest. The
 * device-info reply waits for SDK initialization by retrying every 100 ms. init must run before
 * getInstance returns a plugin.
 */
package com.u17173.game.operation.plugin.cloud;

import android.app.Activity;
import android.app.Application;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.channel.Channel;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.PayResult;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.pay.PayResultCallback;
import com.u17173.game.operation.plugin.cloud.model.CustomEvent;
import com.u17173.game.operation.plugin.cloud.model.MicroDeviceInfo;
import com.u17173.game.operation.plugin.cloud.model.Request;
import com.u17173.game.operation.plugin.cloud.model.Response;
import com.u17173.game.operation.plugin.cloud.provider.CloudMessageFactory;
import com.u17173.game.operation.plugin.cy.CYPluginProxy;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.util.UserAgent;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

public class MicroPlugin implements MessageReceiver {

    public static final String TAG = "MicroPlugin";

    /**
     * Assigned only by init and null before it runs.
     */
    private static MicroPlugin instance;

    private final MessageSender sender;
    private final MessageReceiver receiver;
    /**
     * The most recent login request. notifyLoginSuccess answers it later using its id.
     */
    private Request loginRequest;

    private MicroPlugin(MessageSender sender, MessageReceiver receiver) {
        this.sender = sender;
        this.receiver = receiver;
    }

    public static MicroPlugin getInstance() {
        return instance;
    }

    public static void init() {
        MessageSender sender = null;
        MessageReceiver receiver = null;

        // Only the single recognized provider value creates a transport. Any other value leaves
        // sender and receiver null.
        switch (G17173.getInstance().getInitConfig().cloudProvider) {
            case "lebian":
                sender = CloudMessageFactory.createMicroSender();
                receiver = CloudMessageFactory.createMicroReceiver();
                break;
            default:
                break;
        }

        instance = new MicroPlugin(sender, receiver);
    }

    /**
     * Must follow a login request, because it reads loginRequest.id. It replies to that stored
     * request with the serialized user.
     */
    public void notifyLoginSuccess(User user) {
        try {
            Response response = new Response();
            response.requestId = loginRequest.id;
            // The user JSON goes into body as a string, and response.toJson then serializes the
            // whole response.
            response.body = EasyJson.toJson(user);

            String str = response.toJson();
            sender.send(str);
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(String message) {
        // Every raw incoming message is logged before parsing.
        G17173Logger.getInstance().d(TAG, "onReceive cloud message\n" + message);

        try {
            // A message that cannot be converted into a Request is dropped after printing the
            // stack trace, and no reply is sent.
            Request request = EasyJson.toModel(message, Request.class);
            dispatchRequest(request);
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends outbound with no callback tracking or retry.
     */
    public void send(Request request) {
        try {
            String str = EasyJson.toJson(request);
            sender.send(str);
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static hook used by the delayed retry in replyDeviceInfo.
     */
    public static void retryDeviceInfo(MicroPlugin plugin, Request request) {
        plugin.replyDeviceInfo(request);
    }

    private void dispatchRequest(Request request) {
        // 处理消息
        switch (request.action) {
            case "login": {
                startLogin(request);
                break;
            }

            case "pay": {
                startPay(request);
                break;
            }

            case "custom_event": {
                trackCustomEvent(request);
                break;
            }
            case "switch_account":
                switchAccount2();
                break;
            case "manage_account":
                showAccountManager();
                break;
            case "fetch-micro-device": {
                replyDeviceInfo(request);
                break;
            }
            // These five actions share trackRoleEvent, which switches on the action again to pick
            // the tracker call.
            case "event-enter-zone":
            case "event-role-create":
            case "event-role-level-up":
            case "event-role-enter-game":
            case "event-role-finish-guide":
                trackRoleEvent(request);
                break;
            default:
                break;
        }
    }

    private void trackRoleEvent(Request request) {
        Application app = EasyApp.getInstance().getApp();

        try {
            RoleInfo roleInfo = EasyJson.toModel(request.body, RoleInfo.class);

            // trackRoleInfo receives a type code: 1 for role creation, 2 for entering the game and
            // 3 for a level-up.
            switch (request.action) {
                case "event-enter-zone":
                    EventTracker.getInstance().trackEnterZone(roleInfo.zoneId, roleInfo.zoneName);
                    break;
                case "event-role-create":
                    EventTracker.getInstance().trackRoleInfo(app, roleInfo, 1);
                    break;
                case "event-role-level-up":
                    EventTracker.getInstance().trackRoleInfo(app, roleInfo, 3);
                    break;
                case "event-role-enter-game":
                    EventTracker.getInstance().trackRoleInfo(app, roleInfo, 2);
                    break;
                case "event-role-finish-guide":
                    EventTracker.getInstance().trackFinishGuide(app, roleInfo);
                    break;
            }
        } catch (ModelConvertException e) {
            e.printStackTrace();
            // A body that cannot be parsed shows a failure toast naming the action, and no reply
            // is sent.
            G17173Toast.getInstance().showFail("微端接收" + request.action + "序列化失败");
        }
    }

    private void trackCustomEvent(Request request) {
        try {
            CustomEvent customEvent = EasyJson.toModel(request.body, CustomEvent.class);
            // Custom events are tracked locally only, and nothing is sent back.
            EventTracker.getInstance().track(customEvent.name, customEvent.params);
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
    }

    // 登录
    private void startLogin(final Request request) {
        // The request is stored before the activity check, so it is remembered even when login
        // cannot start.
        loginRequest = request;

        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            // With no alive activity the login is not started and no reply is sent.
            return;
        }

        G17173.getInstance().login(activity);
    }

    // 支付
    private void startPay(final Request request) {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }

        try {
            // The body is converted to order parameters. The pay callback replies later, when the
            // payment finishes.
            CreateOrderParams params = EasyJson.toModel(request.body, CreateOrderParams.class);
            G17173.getInstance().pay(activity, params, new PayResultCallback() {
                @Override
                public void onPayFinish(PayResult result) {
                    try {
                        Response response = new Response();
                        // The captured request id ties this reply to the original pay request.
                        response.requestId = request.id;
                        response.body = EasyJson.toJson(result);

                        String str = response.toJson();
                        sender.send(str);
                    } catch (ModelConvertException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (ModelConvertException e) {
            // A body that cannot be converted aborts the payment before pay is called, and no
            // reply is sent.
            e.printStackTrace();
        }
    }

    // 返回设备信息
    private void replyDeviceInfo(final Request request) {
        // Until the SDK is initialized, the method reposts itself after 100 ms and returns. If
        // initialization finishes at about 250 ms, the checks at 0, 100 and 200 ms retry, and the
        // one at about 300 ms replies.
        if (!G17173.getInstance().isInit()) {
            // 如果未初始化，延迟100毫秒后重试
            EasyMainThread.getInstance().postDelay(new Runnable() {
                @Override
                public void run() {
                    retryDeviceInfo(MicroPlugin.this, request);
                }
            }, 100L);
            return;
        }

        MicroDeviceInfo deviceInfo = new MicroDeviceInfo();
        deviceInfo.deviceIdInfo = G17173.getInstance().getDeviceIdInfo();
        deviceInfo.deviceId = G17173.getInstance().getDeviceId();
        deviceInfo.ua = UserAgent.getInstance().getValue();
        deviceInfo.channelId = Channel.getInstance().getName();
        // The two extra ids are filled only when the CY plugin exists. Otherwise those fields stay
        // unset.
        if (CYPluginProxy.getInstance().pluginExist()) {
            deviceInfo.pubDid = CYPluginProxy.getInstance().getDeviceId();
            deviceInfo.cmbi = CYPluginProxy.getInstance().getCmbi();
        }

        try {
            Response response = new Response();
            response.requestId = request.id;
            response.body = EasyJson.toJson(deviceInfo);

            String str = response.toJson();
            // The reply reuses the request id so the peer can match it.
            sender.send(str);
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
    }

    // 切换账号
    private void switchAccount2() {
        // With no alive activity the switch request is ignored.
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }
        G17173.getInstance().switchAccount(activity);
    }

    /**
     * 账号管理
     */
    private void showAccountManager() {
        // With no alive activity the request is ignored and no dialog is shown.
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }
        UserDialog.create(activity, 3).show();
    }
}
