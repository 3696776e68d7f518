/*
 * Receives the OneLogin auth page callbacks and turns them into ResultCallback calls, while
 * keeping the auth window lined up horizontally with a given check view. When the auth activity is
 * created, it records the activity and a created flag on the shared OneLoginDelegate. On Android 9
 * and later it also aligns the window and adds a WindowFocusListener, which later calls back into
 * applyWindowX, syncOrientation and alignWindowToView. Each token result first dismisses the auth
 * activity, then either passes the token data to OneLoginDelegate.verifyWithScene or reports the
 * outcome through the callback.
 */
package com.u17173.game.operation.onelogin.login;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.onelogin.exception.OneLoginException;
import com.u17173.game.operation.onelogin.login.scenes.LoginMode;
import com.u17173.game.operation.util.AgreementUtil;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.util.WebUtil;
import com.u17173.game.operation.util.WindowUtl;
import com.u17173.game.operation.view.G17173Toast;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class LoginListener extends AbstractOneLoginListener {

    private final OneLoginDelegate delegate;
    private final View checkWrapper;
    private final LoginMode mode;
    private final ResultCallback callback;

    public LoginListener(OneLoginDelegate delegate, View checkWrapper, LoginMode mode, ResultCallback callback) {
        this.delegate = delegate;
        this.checkWrapper = checkWrapper;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onAuthActivityCreate(Activity activity) {
        WindowUtl.setGameActivityDisplayCutoutMode(activity.getWindow());

        super.onAuthActivityCreate(activity);
        // The weak reference lets dismiss and onPrivacyClick reach the auth activity without
        // keeping it alive after it closes.
        delegate.activityRef = new WeakReference<>(activity);
        // onResult reads this flag: a failure after this point goes to onFailure, before it to
        // onFinish. showAuthPage resets it to false for each request.
        delegate.authCreated = true;
        // 安卓 9.0 以上适配窗口显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Uses the checkWrapper passed into showAuthPage, not the view looked up inside the
            // auth activity below.
            alignWindowToView(activity, checkWrapper);
            // 监听窗口焦点保证窗口位置正确
            addFocusListener(activity, checkWrapper);
        }
        // Stores the wrapper found inside the auth page, which onLoginButtonClick checks;
        // findViewById gives null if the id is absent.
        delegate.checkWrapper = activity.findViewById(EasyResources.getId("gt_one_login_check_wrapper"));
    }

    @Override
    public void onLoginButtonClick() {
        super.onLoginButtonClick();
        try {
            // 点击时检查，存在未勾选、需强提示的，显示 toast
            AgreementUtil.checkAgreeState(delegate.checkWrapper);
            if (callback != null) {
                callback.onCancel();
            }
        } catch (IllegalArgumentException e) {
            G17173Toast.getInstance().showFail(e.getMessage());
        }
    }

    @Override
    public void onLoginLoading() {
        super.onLoginLoading();
        if (callback != null) {
            // Passes whatever the weak reference still holds, which is null once the auth activity
            // has been collected.
            callback.onAttach(delegate.activityRef.get());
        }
    }

    @Override
    public void onPrivacyCheckBoxClick(boolean isChecked) {
        super.onPrivacyCheckBoxClick(isChecked);
        if (callback != null) {
            callback.onResult(isChecked);
        }
    }

    @Override
    public void onPrivacyClick(String clauseName, String clauseUrl) {
        super.onPrivacyClick(clauseName, clauseUrl);
        // The reference is null before any auth page was created, and its target is null after
        // collection; either way the click is ignored. An empty URL is ignored as well.
        Activity activity = delegate.activityRef == null ? null : delegate.activityRef.get();
        if (activity == null) return;
        if (!StringUtil.isEmpty(clauseUrl)) {
            WebUtil.openUrl(activity, clauseUrl);
        }
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        // 状态码为 200 时取号成功
        delegate.dismiss();
        G17173Logger.getInstance().d("OneLoginDelegate", "取号结果为：" + jsonObject.toString());
        int status = jsonObject.optInt("status");
        final String errorCode = jsonObject.optString("errorCode");
        // Example: {status:200, process_id:"p", token:"t", authcode:"a"} leads to
        // verifyWithScene(mode, "p", "t", "a", callback); any missing key becomes an empty string
        // through optString.
        if (status == 200) {
            final String processId = jsonObject.optString("process_id");
            final String token = jsonObject.optString("token");
            final String authcode = jsonObject.optString("authcode");
            delegate.verifyWithScene(mode, processId, token, authcode, callback);
        } else if ("-20301".equals(errorCode)
                || "-20302".equals(errorCode)) {
            // Of these two codes, only -20302 notifies the callback (onStart); -20301 ends with no
            // callback at all.
            if ("-20302".equals(errorCode)) {
                if (callback != null) callback.onStart();
            }
        } else if (!delegate.authCreated) {
            // 授权页面未创建时结束流程
            if (callback != null) callback.onFinish();
        } else {
            // The auth page was created, so the SDK error code is wrapped in OneLoginException and
            // reported as a failure.
            if (callback != null) {
                callback.onFailure(new OneLoginException(errorCode));
            }
        }
    }

    private void addFocusListener(final Activity activity, final View checkWrapper) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The listener sits on the decor view's tree observer, so it fires on each focus change of
        // the auth window while that view tree lives.
        activity.getWindow()
                .getDecorView()
                .getViewTreeObserver()
                .addOnWindowFocusChangeListener(new WindowFocusListener(this, activity, checkWrapper));
    }

    void alignWindowToView(Activity activity, View checkWrapper) {
        // Any exception, such as a null view or window, is swallowed, and the window keeps its
        // current placement.
        try {
            int[] xAndY = new int[2];
            // 获取控件在屏幕的位置
            checkWrapper.getLocationOnScreen(xAndY);
            WindowManager.LayoutParams p = activity.getWindow().getAttributes();
            p.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            // Example: a view at screen x 120 gives p.x = 120 with left gravity, and the same 120
            // is saved in delegate.windowX for applyWindowX.
            p.x = xAndY[0];
            delegate.windowX = xAndY[0];
            activity.getWindow().setAttributes(p);
        } catch (Exception e) {
            // 取不到控件位置时忽略
        }
    }

    void syncOrientation(Activity activity) {
        // Copies the requested orientation of the activity that EasyActivity reports as alive onto
        // the auth activity.
        Activity topActivity = EasyActivity.getInstance().getAliveActivity();
        if (topActivity == null || activity == null || activity.isFinishing()) return;
        int orientation = topActivity.getRequestedOrientation();
        activity.setRequestedOrientation(orientation);
    }

    void applyWindowX(Activity activity) {
        try {
            // A windowX of 0 or less means no alignment recorded a positive x (or the view sat at
            // the left edge); the window is then left as it is.
            if (delegate.windowX <= 0) return;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            // 设置窗口横坐标
            params.x = delegate.windowX;
            activity.getWindow().setAttributes(params);
        } catch (Exception ignore) {
        }
    }
}
