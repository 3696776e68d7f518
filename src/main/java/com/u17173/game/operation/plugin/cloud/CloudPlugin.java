/*
 * Bridges JSON messages between this side and a cloud peer. Outgoing requests are serialized,
 * passed to a MessageSender and, when a callback is given, registered under the request id.
 * Incoming messages reach onReceive, are posted through EasyMainThread and parsed: a message with
 * an "action" field is a command, and anything else is a response matched to its callback by
 * requestId. init must run before getInstance returns a plugin. The timed send wraps the callback
 * so it sets a flag shared with a TimeoutChecker thread, which keeps resending until that flag is
 * set.
 */
package com.u17173.game.operation.plugin.cloud;

import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyString;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.plugin.cloud.callback.CloudCallback;
import com.u17173.game.operation.plugin.cloud.model.CustomEvent;
import com.u17173.game.operation.plugin.cloud.model.Request;
import com.u17173.game.operation.plugin.cloud.provider.CloudMessageFactory;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPlugin implements MessageReceiver {

    public static final String TAG = "CloudPlugin";

    private final MessageSender sender;
    private final MessageReceiver receiver;
    /**
     * Maps request id to the callback waiting on it. send fills it and handleResponse reads it.
     * Entries stay after use, so a repeated response with the same id invokes the callback again,
     * and a later send with the same id replaces the earlier callback.
     */
    private final Map<String, CloudCallback> callbacks;

    /**
     * Assigned only by init and null before it runs.
     */
    private static CloudPlugin instance;

    private CloudPlugin(MessageSender sender, MessageReceiver receiver) {
        this.sender = sender;
        this.receiver = receiver;
        this.callbacks = new HashMap<>();
    }

    public static CloudPlugin getInstance() {
        return instance;
    }

    /**
     * Static entry point used by the runnable that onReceive posts.
     */
    public static void dispatchMessage(CloudPlugin plugin, String message) {
        plugin.handleMessage(message);
    }

    private void handleMessage(String message) {
        // A null or empty message is logged and dropped without parsing.
        if (EasyString.isEmpty(message)) {
            sendLog("receive message is null!!!");
            return;
        }

        sendLog("receive message is:" + message);

        try {
            JSONObject json = new JSONObject(message);

            // The presence of "action" is the only thing that separates a command from a response.
            if (json.has("action")) {
                handleAction(json);
            } else {
                handleResponse(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendLog("receive message fail:" + message);
        }
    }

    private void handleAction(JSONObject json) {
        // 处理消息
        String action = json.optString("action");
        // "micro_logout" is the only action handled. Any other action falls to default and is
        // ignored.
        switch (action) {
            case "micro_logout": {
                // 现在只有退出登录这一个操作
                LoginScheduler.logout();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void handleResponse(JSONObject json) {
        String requestId = json.optString("requestId");
        String body = json.optString("body");
        // Lookup is by the exact id string the request was sent with. A response with an unknown
        // id is only logged.
        CloudCallback callback = callbacks.get(requestId);
        if (callback != null) {
            callback.onResult(body);
        } else {
            sendLog("handle response fail：" + requestId);
        }
    }

    @Override
    public void onReceive(String message) {
        // Handling is posted through EasyMainThread, so parsing and callback invocation run there
        // rather than on the thread that delivered the message.
        EasyMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dispatchMessage(CloudPlugin.this, message);
            }
        });
    }

    public static void init() {
        MessageSender sender = null;
        MessageReceiver receiver = null;

        // Only the single recognized provider value creates a transport. Any other value leaves
        // both sender and receiver null.
        switch (G17173.getInstance().getInitConfig().cloudProvider) {
            case "lebian":
                sender = CloudMessageFactory.createCloudSender();
                receiver = CloudMessageFactory.createCloudReceiver();
                break;
            default:
                break;
        }

        // Each call replaces the previous instance, along with its registered callbacks.
        instance = new CloudPlugin(sender, receiver);
    }

    /**
     * 发送消息并收到回调
     *
     * @param callback 回调
     */
    public void send(Request request, final CloudCallback callback) {
        try {
            // Serialization runs before anything is sent. If it throws, nothing goes out and no
            // callback is registered.
            String str = EasyJson.toJson(request);
            sender.send(str);

            // The callback is registered only after sender.send returns, keyed by request.id.
            if (callback != null) {
                callbacks.put(request.id, callback);
            }
        } catch (ModelConvertException e) {
            e.printStackTrace();
            sendLog("send request fail: " + e.getMessage());
        }
    }

    /**
     * 发送一条消息，并设置超时重发时间
     *
     * @param timeout 毫秒
     */
    public void send(Request request, final CloudCallback callback, long timeout) {
        // A one-element array gives the anonymous callback and the checker thread one mutable flag
        // to share.
        final boolean[] finished = new boolean[]{false};
        // 如果已经收到了反馈，不在重发
        CloudCallback newCallback = new CloudCallback() {
            @Override
            public void onResult(String result) {
                sendLog("receive callback");
                finished[0] = true;
                callback.onResult(result);
            }
        };

        // The wrapper is what gets registered, and resends reuse this same request and wrapper.
        send(request, newCallback);

        // 启动超时check 线程
        new Thread(new TimeoutChecker(this, timeout, finished, request, newCallback)).start();
    }

    /**
     * 发送自定义事件
     *
     * @param name   名称
     * @param params 参数
     */
    public void sendEvent(String name, Map<String, String> params) {
        try {
            Request request = new Request();
            request.action = "custom_event";
            CustomEvent event = new CustomEvent();
            event.name = name;
            event.params = params;

            // The event becomes a JSON string in body, and the whole request is then serialized
            // again, so the event travels as a nested string.
            request.body = EasyJson.toJson(event);

            send(request, null);
        } catch (ModelConvertException e) {
            e.printStackTrace();
            sendLog("send event " + name + " fail:" + e.getMessage());
        }
    }

    /**
     * 发送日志
     * 一般用于调试
     *
     * @param log 内容
     */
    public void sendLog(String log) {
        // Outside debug mode, logs are dropped and nothing is sent.
        if (!G17173Logger.getInstance().isDebug()) {
            return;
        }

        Request request = new Request();
        request.action = "log";
        request.body = log;

        send(request, null);
    }

    public void sendRoleEvent(String eventId, RoleInfo roleInfo) {
        try {
            Request request = new Request();
            // The caller's eventId is used directly as the request action, with the serialized
            // RoleInfo as the body.
            request.action = eventId;
            request.body = EasyJson.toJson(roleInfo);

            send(request, null);
        } catch (ModelConvertException e) {
            e.printStackTrace();
            sendLog("send role event " + eventId + " fail:" + e.getMessage());
        }
    }

}
