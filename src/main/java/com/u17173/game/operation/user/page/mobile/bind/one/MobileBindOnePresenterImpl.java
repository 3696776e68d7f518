/*
 * Drives one-tap phone binding through OneLoginManager. startBind shows the auth page with a bind
 * theme and bind buttons, and the ResultCallback routes each outcome back through the view.
 * Success writes the new mobile into the saved user, switches the page with refresh_user and opens
 * dialog 23. Failure, or a finish without prior navigation, falls back to returnToPhoneBind, which
 * closes the auth page and opens manual phone-number binding. The onStart, onSuccess, onFailure
 * and onFinish callbacks begin with view.popPage, which also dismisses the progress dialog.
 */
package com.u17173.game.operation.user.page.mobile.bind.one;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.MobileBindResult;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.ErrorMessages;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.onelogin.AuthUiFactory;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.onelogin.login.scenes.LoginMode;
import com.u17173.game.operation.onelogin.util.OneLoginUtil;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.util.AgreementUtil;
import com.u17173.game.operation.util.EventParamsCreator;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.PageParamsUtil;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.ResponseException;

import java.util.HashMap;
import java.util.Map;

class MobileBindOnePresenterImpl implements MobileBindOnePresenter {

    /**
     * The page this presenter drives; all UI, navigation and the bindFinished flag go through it.
     */
    private final MobileBindOneView view;

    public MobileBindOnePresenterImpl(MobileBindOneView view) {
        this.view = view;
    }

    @Override
    public void startBind() {
        // Loading message shown while the auth page is prepared; the callbacks remove it with
        // popPage.
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_bind"), true);
        // Handler for the other-mobile button: it records the click and leaves one-tap binding for
        // manual entry.
        OnSafeClickListener onConfirmListener = new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Map<String, String> params = new HashMap<>(1);
                params.put("source", PageParamsUtil.getSource(view));
                EventTracker.getInstance().track(view.getActivity(), "绑定手机_手机号预取成功页面_点击绑定其它手机号", params);
                view.popPage();
                returnToPhoneBind();
            }
        };
        // Handler for the cancel button: it closes the auth page and then the whole view.
        OnSafeClickListener onCancelListener = new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                view.popPage();
                // 隐藏一键登录页面。
                OneLoginManager.getInstance().dismiss();
                view.close();
            }
        };
        // The count picks the theme's second argument: a count of 2 passes true, and a count of 1
        // or 0 passes false.
        int accountCount = view.getAccountCount();
        OneLoginManager.getInstance().showAuthPage(LoginMode.BIND,
                AuthUiFactory.createBindTheme(view.getActivity(), accountCount > 1),
                AuthUiFactory.createBindViews(view.getActivity(), view.shouldShowOtherMobile(), onConfirmListener, onCancelListener),
                view.getRootView(), new ResultCallback<MobileBindResult>() {
            @Override
            public void onStart() {
                // Once the auth flow starts, the loading message is popped and the view goes back.
                super.onStart();
                view.popPage();
                view.goBack();
            }

            @Override
            public void onAttach(Activity activity) {
                super.onAttach(activity);
                // Shows the bind progress dialog on the activity that hosts the auth page.
                view.showLoading(activity);
            }

            @Override
            public void onSuccess(MobileBindResult result) {
                view.popPage();
                // 绑定手机成功后关闭一键登录页面。
                OneLoginManager.getInstance().dismiss();
                Map<String, String> params = new HashMap<>(1);
                params.put("source", PageParamsUtil.getSource(view));
                EventTracker.getInstance().track("绑定手机_手机号预取成功页面_完成确认绑定", params);

                // 改绑成功后将原来账号对应的改为新绑定。
                User user = UserManager.getInstance().getUser();
                // With no current user, nothing is saved or fetched, but the page is still
                // switched and the dialog still opens below.
                if (user != null) {
                    // The saved user takes the new mobile at once; the user fetched afterwards is
                    // stored only as a history entry, and a failed fetch is ignored.
                    user.mobile = result.mobile;
                    UserManager.getInstance().saveUser(user);
                    UserManager.getInstance().fetchUser(new ResponseCallback<Result<User>>() {
                        @Override
                        public void onSuccess(Response<Result<User>> response) {
                            User newUser = response.getModel().data;
                            UserManager.getInstance().saveHistoryUser(newUser);
                        }

                        @Override
                        public void onFail(Throwable t) {

                        }
                    });
                }

                Bundle args = new Bundle();
                // Flags the switched page with refresh_user; switchPage also resets bindFinished
                // to false.
                args.putBoolean("refresh_user", true);
                view.switchPage(args);
                UserDialog.create(view.getActivity(), 23).show();
            }

            @Override
            public void onFailure(Throwable reason) {
                view.popPage();
                Error error;
                // OneLogin SDK errors get a fixed bind-error toast and a hand-built Error; all
                // other errors are converted by DataServiceExceptionHandler.
                if (OneLoginUtil.isOneLoginException(reason)) {
                    G17173Toast.getInstance().showFail(EasyResources.getString("g17173_mobile_one_bind_error"));
                    error = new Error();
                    error.errorMessage = ErrorMessages.loginError(reason);
                } else {
                    error = DataServiceExceptionHandler.handle(reason, true, false);
                    if (reason instanceof ResponseException) {
                        Result result = DataServiceExceptionHandler.getResult((ResponseException) reason);
                        // Response code -33028 gets its own toast string; every other response
                        // code, and any non-response error, shows the handler's message.
                        if (result.code == -33028) {
                            G17173Toast.getInstance().showFail(EasyResources.getString("g17173_user_toast_mobile_already_bind"));
                        } else {
                            G17173Toast.getInstance().showFail(error.errorMessage);
                        }
                    } else {
                        G17173Toast.getInstance().showFail(error.errorMessage);
                    }
                }
                Map<String, String> params = new HashMap<>(3);
                params.put("source", PageParamsUtil.getSource(view));
                EventTracker.getInstance().trackError("绑定手机_手机号预取成功页面_绑定失败", params, error);


                // After any failure, the fallback event is tracked and manual binding opens; that
                // navigation sets bindFinished, so a later onFinish goes back instead of
                // redirecting again.
                onAutoSwitchCaptcha();
                returnToPhoneBind();
            }

            @Override
            public void onResult(boolean checked) {
                super.onResult(checked);
                Map<String, String> params = new HashMap<>(1);
                // Fixed source for the agreement event; the checked state is also saved, and
                // MobileCaptchaPage reads it back on resume.
                params.put("source", "one-bind");
                EventTracker.getInstance().track(checked ? "协议_阅读并同意勾选" : "协议_阅读并同意取消", params);
                AgreementUtil.saveAgreeState(checked);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.popPage();
                // bindFinished is true only if the page navigated since the last switchPage;
                // otherwise the flow falls back to manual binding.
                if (view.isBindFinished()) {
                    view.goBack();
                } else {
                    onAutoSwitchCaptcha();
                    returnToPhoneBind();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Map<String, String> params = new HashMap<>(1);
                params.put("source", PageParamsUtil.getSource(view));
                // Only records the event with the page source; the view is not changed here.
                EventTracker.getInstance().track(view.getActivity(), "绑定手机_手机号预取成功页面_点击确认绑定", params);
            }
        });
    }

    /**
     * Closes the auth page, starts a token preload and opens manual binding; the other-mobile
     * button, onFailure and onFinish all call it.
     */
    public void returnToPhoneBind() {
        OneLoginManager.getInstance().dismiss();
        OneLoginManager.getInstance().preloadToken();

        view.openPhoneBindPage();
    }

    private void onAutoSwitchCaptcha() {
        // Records the event only; every caller follows it with returnToPhoneBind.
        Map<String, String> params = EventParamsCreator.createWithSource(view);
        EventTracker.getInstance().track("绑定手机_手机号预取成功页面_自动切换验证码绑定", params);
    }
}
