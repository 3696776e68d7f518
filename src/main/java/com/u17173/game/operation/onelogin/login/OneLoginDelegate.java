/*
 * Drives phone-number login through OneLoginHelper. init2 configures and registers the SDK and
 * maps each LoginMode to a scene class, requestToken2 fetches the masked phone number, and
 * showAuthPage opens the auth page with a LoginListener. That listener writes into the
 * package-private fields activityRef, authCreated, checkWrapper and windowX. On a successful token
 * result it calls verifyWithScene, which builds the mode's scene by reflection and hands it the
 * phone, process id, token and authcode. release drops the context and the scene map.
 * ensureInitialized, called first by requestToken2 and showAuthPage, rebuilds them from the alive
 * activity when the context is null.
 */
package com.u17173.game.operation.onelogin.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.SecurityPhoneListener;
import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.onelogin.exception.OneLoginException;
import com.u17173.game.operation.onelogin.login.scenes.FailingScene;
import com.u17173.game.operation.onelogin.login.scenes.LoginMode;
import com.u17173.game.operation.onelogin.login.scenes.MobileBindScene;
import com.u17173.game.operation.onelogin.login.scenes.MobileLoginScene;
import com.u17173.game.operation.onelogin.login.scenes.OneLoginScene;
import com.u17173.game.operation.onelogin.util.OneLoginUtil;
import com.u17173.game.operation.util.NetworkUtil;
import com.u17173.http.exception.HttpConnectionException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OneLoginDelegate extends LoginDelegate {
    /**
     * Set by init2 or ensureInitialized and cleared by release; while it is null, the next
     * requestToken2 or showAuthPage call makes ensureInitialized derive it again.
     */
    private Context context;
    /**
     * Written by LoginListener.onAuthActivityCreate; it stays null until the first auth page is
     * created.
     */
    WeakReference<Activity> activityRef;
    /**
     * 缓存取号成功时的手机号，SDK 未返回手机号时登录使用该值。
     */
    private String phone;
    /**
     * 用于标记 SDK 授权页面是否创建成功
     */
    boolean authCreated;
    /**
     * Set by LoginListener to the wrapper found inside the auth page and checked when the login
     * button is clicked.
     */
    View checkWrapper;
    /**
     * Horizontal window offset recorded by LoginListener.alignWindowToView and reapplied by
     * applyWindowX on focus changes.
     */
    int windowX;
    /**
     * A mode missing from this map makes createScene fall back to FailingScene.
     */
    private HashMap<LoginMode, Class> sceneClasses = new HashMap<>(2);

    @Override
    public void init2(Context context) {
        this.context = context;
        // The app id from the init config is used for both init and register; the debug flag
        // controls SDK logging.
        OneLoginHelper.with()
                .setLogEnable(G17173.getInstance().getInitConfig().debug, "OneLoginDelegate")
                .init(context, G17173.getInstance().getInitConfig().oneLoginAppId)
                .register(G17173.getInstance().getInitConfig().oneLoginAppId, 8 * 1000);

        sceneClasses.put(LoginMode.LOGIN, MobileLoginScene.class);
        sceneClasses.put(LoginMode.BIND, MobileBindScene.class);
    }

    @Override
    public void release() {
        // Clearing the map and the context together is what lets ensureInitialized notice the
        // released state and repair it.
        sceneClasses.clear();
        OneLoginHelper.with().cancel();
        context = null;
    }

    @Override
    public void requestToken2(final ResultCallback<Bundle> callback) {
        // 判断 SDK 是否已初始化
        ensureInitialized();
        // The offline case and the mobile-data-off case fail fast, each with its own exception,
        // before any SDK request is made.
        if (!NetworkUtil.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onFailure(new HttpConnectionException());
            }
            return;
        }
        if (!OneLoginUtil.isMobileDataEnabled(context)) {
            if (callback != null) {
                callback.onFailure(new OneLoginException("移动网络关闭"));
            }
            return;
        }
        OneLoginHelper.with()
                .requestSecurityPhone(new SecurityPhoneListener() {
                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        G17173Logger.getInstance().d("OneLoginDelegate", "获取脱敏手机号失败:" + jsonObject);
                        if (callback != null) {
                            callback.onFailure(new OneLoginException(jsonObject.toString()));
                        }
                    }

                    @Override
                    public void onSuccess(String phone, String operator) {
                        G17173Logger.getInstance().d("OneLoginDelegate", "获取脱敏手机号成功 手机号:" + phone + ", 运营商:" + operator);
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);
                        bundle.putString("operator", operator);

                        // Cached so verifyWithScene can fall back to it when the SDK later returns
                        // an empty security phone.
                        OneLoginDelegate.this.phone = phone;

                        if (callback != null) {
                            callback.onSuccess(bundle);
                        }
                    }
                });
    }

    @Override
    public void showAuthPage(LoginMode mode, OneLoginThemeConfig config, List<AuthRegisterViewConfig> authRegisterViewConfigs, View checkWrapper, final ResultCallback callback) {
        ensureInitialized();
        // Reset before the page opens, so LoginListener.onResult can tell whether this request
        // ever created its auth page.
        this.authCreated = false;

        // Connectivity is checked only when no valid pre-fetched token result exists; with a valid
        // one the page opens even offline.
        if (!OneLoginHelper.with().isPreGetTokenResultValidate()) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                // Both failure paths report onFinish rather than onFailure, posted 32 ms later on
                // the main thread, so the callback never runs inside this call.
                EasyMainThread.getInstance().postDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                }, 32L);
                return;
            }
            if (!OneLoginUtil.isMobileDataEnabled(context)) {
                EasyMainThread.getInstance().postDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                }, 32L);
                return;
            }
        }

        if (authRegisterViewConfigs != null) {
            for (AuthRegisterViewConfig authRegisterViewConfig : authRegisterViewConfigs) {
                // Each custom view is keyed by its tag's string, so every view needs a non-null
                // tag, and views whose tags share a string share a key.
                OneLoginHelper.with().addOneLoginRegisterViewConfig(
                        authRegisterViewConfig.getView().getTag().toString(),
                        authRegisterViewConfig);
            }
        }
        OneLoginHelper.with().requestToken(
                config,
                new LoginListener(this, checkWrapper, mode, callback));
    }

    @Override
    public void dismiss() {
        // The field is copied so the null check and get() use the same reference. The reference is
        // never cleared here, so repeat calls return early once the activity is finishing.
        final WeakReference<Activity> ref = activityRef;
        if (ref == null) return;
        Activity activity = ref.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            activity.finish();
        } catch (Exception e) {
            // 忽略异常
        }
    }

    private void ensureInitialized() {
        // Acts only on first use or after release. With no alive activity nothing changes and
        // context stays null.
        if (context == null) {
            context = EasyActivity.getInstance().getAliveActivity();
            // If the SDK never initialized successfully, init2 runs again and refills the map;
            // otherwise only the map that release cleared is refilled.
            if (context != null && !OneLoginHelper.with().isInitSuccess()) {
                sceneClasses.clear();
                init2(context);
            } else if (context != null) {
                sceneClasses.put(LoginMode.LOGIN, MobileLoginScene.class);
                sceneClasses.put(LoginMode.BIND, MobileBindScene.class);
            }
        }
    }

    void verifyWithScene(LoginMode mode, String processId, String token, String authcode, ResultCallback callback) {
        // Example: if the SDK returns an empty string and requestToken2 cached a number, the
        // cached number is used; if both are empty, the empty SDK value is passed on.
        String securityPhone = OneLoginHelper.with().getSecurityPhone();
        // SDK 未返回手机号时，使用缓存的手机号
        String finalPhone = TextUtils.isEmpty(securityPhone)
                && !TextUtils.isEmpty(phone)
                ? phone
                : securityPhone;
        // A new scene instance is made for every verification.
        createScene(sceneClasses.get(mode)).request(finalPhone, processId, token, authcode, callback);
    }

    private OneLoginScene createScene(Class clz) {
        try {
            // Needs an accessible no-arg constructor, and a null class (a mode not in the map)
            // throws NullPointerException here. These three failures yield a FailingScene, while
            // other exceptions, such as ClassCastException, propagate.
            return (OneLoginScene) clz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return new FailingScene();
    }
}
