package com.u17173.game.operation;

import android.app.Activity;

import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.RealNameInfo;
import com.u17173.game.operation.pay.PayResultCallback;

/**
 * Covers auth, payment, floating UI, lifecycle, mobile binding and real-name checks; init performs
 * setup.
 */
public interface OperationSdk {

    /**
     * Setups the sdk.
     */
    void init(Activity activity);

    boolean isLoggedIn();

    // Auth

    /**
     * 运营 SDK 授权接口
     *
     * @param callback 结果回调
     */
    void authorize(Activity activity, AuthResultCallback callback);

    /**
     * 判断是否已获取登录授权
     *
     * @param callback 结果回调
     * @return 是否已经授权
     */
    boolean isAuthorized(AuthResultCallback callback);

    /**
     * 获取授权结果回调
     */
    AuthResultCallback getAuthCallback();

    default AuthResultCallback getAuthResultCallback() {
        return getAuthCallback();
    }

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
     * Sets the floating view's visibility with one flag, instead of calling showFloat or
     * hideFloat.
     */
    void setFloatVisible(Activity activity, boolean isSdkVisible);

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

    void logout(Activity activity);
}
