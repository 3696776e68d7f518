package com.u17173.game.operation;

import android.app.Activity;

import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.RealNameInfo;
import com.u17173.game.operation.pay.PayResultCallback;

/**
 * Covers auth, payment, floating UI, lifecycle, mobile binding and real-name checks.
 */
public interface OperationSdk {

    /**
     * 显示账号管理页
     */
    void showAccountManage(Activity activity);

    boolean isBindMobile();

    // Auth

    /**
     * 运营 SDK 授权接口
     *
     * @param callback 结果回调
     */
    void authorize(Activity activity, AuthResultCallback callback);

    /**
     * 协议有更新时显示更新窗口
     *
     * @param callback 结果回调
     * @return 是否显示了更新窗口（由它回调结果）
     */
    boolean requestAuthIfNeeded(AuthResultCallback callback);

    /**
     * 获取授权结果回调
     */
    AuthResultCallback getAuthCallback();

    // Api

    /**
     * 支付
     *
     * @param activity 页面
     * @param params   参数
     * @param callback 支付结果回调
     */
    void pay(Activity activity, CreateOrderParams params, PayResultCallback callback);

    // UI

    void showFloat(Activity activity);

    void hideFloat(Activity activity);

    /**
     * Logs out, and logs in again when relogin is set.
     */
    void logout(Activity activity, boolean relogin);

    // 生命周期

    void onCreate(Activity activity);

    /**
     * Lifecycle hook that pairs with onCreate for the same activity.
     */
    void onDestroy(Activity activity);

    // 手机号绑定
    void bindMobile(Activity activity, boolean isUserActiveAction, MobileBindCallback callback);

    // 实名验证
    void verifyRealName(Activity activity, boolean isUserActiveAction, RealNameInfoCallback callback);

    /**
     * Read-only access to real-name data; verifyRealName performs the check itself.
     */
    RealNameInfo getRealNameInfo();

    void login(Activity activity);
}
