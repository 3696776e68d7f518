/*
 * Drives one-tap login. startOneLogin shows a loading message, opens the one-tap authorization
 * page through OneLoginManager and reacts to its callbacks. A successful auth stores the
 * authorization in DataManager and verifies it with the user service. When verification succeeds
 * the user is saved and login is finished, and an InvitationDialog is shown first when the
 * response code is 20005. A failure at either stage, or a finish without the user having switched
 * away, dismisses the auth page, preloads a token and moves the view to SMS login.
 */
package com.u17173.game.operation.user.page.mobile.login.one;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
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
import com.u17173.game.operation.user.page.beta.InvitationDialog;
import com.u17173.game.operation.util.AgreementUtil;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.Login;

import java.util.HashMap;
import java.util.Map;

class OneLoginPresenterImpl implements OneLoginPresenter {

    private final OneLoginView view;

    public OneLoginPresenterImpl(OneLoginView view) {
        this.view = view;
    }

    @Override
    public void startOneLogin() {
        // Shown before the auth page is requested; the callbacks below clear it through popPage.
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_login"), false);

        // Handed to the custom views on the auth page; a click clears loading and takes the same
        // SMS fallback as a failure, without the failure tracking.
        OnSafeClickListener onSwitchClickListener = new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view1) {
                view.popPage();
                OneLoginPresenterImpl.this.switchToSms();
            }
        };

        OneLoginManager.getInstance().showAuthPage(LoginMode.LOGIN, AuthUiFactory.createLoginTheme(), AuthUiFactory.createLoginViews(view.getActivity(), onSwitchClickListener), view.getRootView(), new ResultCallback<Login>() {

            @Override
            public void onStart() {
                super.onStart();
                // Both popPage and goBack run as soon as the auth flow starts.
                view.popPage();
                view.goBack();
            }

            @Override
            public void onAttach(Activity activity) {
                super.onAttach(activity);
                // The dialog is created in the activity the auth page attaches to, not in the
                // page's own activity.
                view.showProgressDialog(activity);
            }

            @Override
            public void onSuccess(Login result) {
                // Stored in DataManager before verify2 runs; verify2 also passes the same
                // authorization explicitly to the verify call.
                DataManager.getInstance().setAuthorization(result.getAuthorization());
                verify2(result);
            }

            @Override
            public void onFailure(Throwable e) {
                view.popPage();
                // Separates a one-tap error from a failure of the verify call; the flag is passed
                // inverted as handle's third argument, and only one-tap errors get the toast
                // below.
                boolean oneLoginError = OneLoginUtil.isOneLoginException(e);
                Error error = DataServiceExceptionHandler.handle(e, true, !oneLoginError);
                EventTracker.getInstance().trackError("预取号登录_本机号码一键登录失败", error);

                // 预取号异常时 Toast + 上报日志，免密校验接口异常时只上报日志
                String errorMessage;
                if (oneLoginError) {
                    G17173Toast.getInstance().showFail(ResUtil.getString(view.getActivity(), "g17173_mobile_one_login_error"));
                    errorMessage = ErrorMessages.loginError(e);
                } else {
                    errorMessage = error.errorMessage;
                }
                // Both branches report under the same one_login and passport_login keys and differ
                // only in where the message comes from.
                EventTracker.getInstance().trackLoginFail("one_login", "passport_login", errorMessage);

                // 预取号登录失败，自动切换到短信验证码登录页
                EventTracker.getInstance().track("预取号登录_自动切换短信验证码登录");
                switchToSms();
            }

            @Override
            public void onResult(boolean isChecked) {
                super.onResult(isChecked);
                // Capacity 1 fits the single source entry; the checkbox state is tracked with the
                // one-login source and then persisted through AgreementUtil.
                Map<String, String> params = new HashMap<>(1);
                params.put("source", "one-login");
                EventTracker.getInstance().track(isChecked ? "协议_阅读并同意勾选" : "协议_阅读并同意取消", params);
                AgreementUtil.saveAgreeState(isChecked);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.popPage();
                // hasSwitched is true only if the page called navigateTo since its last
                // switchPage, for example after an SMS-login tap; then the flow just goes back,
                // otherwise finishing without a result falls back to SMS.
                if (view.hasSwitched()) {
                    view.goBack();
                } else {
                    EventTracker.getInstance().track("预取号登录_自动切换短信验证码登录");
                    switchToSms();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Apart from super, a cancel only tracks an event; it neither pops the page nor
                // switches.
                EventTracker.getInstance().track(view.getActivity(), "预取号登录_点击本机号码一键登录");
            }
        });
    }

    private void switchToSms() {
        // Order matters: the auth page is dismissed, a token is preloaded for the next one-tap
        // attempt, then the view moves to SMS login through navigateTo, which marks the page as
        // switched.
        OneLoginManager.getInstance().dismiss();
        OneLoginManager.getInstance().preloadToken();
        view.switchToSmsLogin();
    }

    /**
     * 后台校验登录。
     */
    private void verify2(final Login login) {
        DataManager.getInstance().getUserService().verify(login.getAuthorization(), new ResponseCallback<Result<User>>() {

            @Override
            public void onSuccess(final Response<Result<User>> response) {
                view.popPage();
                // The auth page is closed on every verify success, whatever the response code.
                OneLoginManager.getInstance().dismiss();
                // Any code other than 20005 finishes the login at once; both branches end in
                // onVerifySuccess with the same response.
                if (20005 == response.getModel().code) {
                    // 先保存历史用户，弹窗关闭后再完成登录
                    response.getModel().data.token = login.getAuthorization();
                    UserManager.getInstance().saveHistoryUser(response.getModel().data);

                    InvitationDialog dialog = InvitationDialog.create(view.getActivity());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // 内测弹窗消失后，再完成登录
                            onVerifySuccess(login, response);
                        }
                    });
                    dialog.show();
                } else {
                    onVerifySuccess(login, response);
                }
            }

            @Override
            public void onFail(Throwable t) {
                view.popPage();
                // 后台校验失败，自动切换到短信验证码登录页
                switchToSms();

                EventTracker.getInstance().trackLoginFail("one_login", "hunter_verify", ErrorMessages.describeError(t));
                // The scheduler is told of the failure after the user has already been moved to
                // SMS login.
                LoginScheduler.loginFail();

                // Uses the single-argument handle, unlike the three-argument call for one-tap
                // failures.
                Error error = DataServiceExceptionHandler.handle(t);
                EventTracker.getInstance().trackError("预取号登录_本机号码一键登录失败", error);
            }
        });
    }

    /**
     * 保存登录验证成功的用户信息并完成登录。
     */
    private void onVerifySuccess(Login login, Response<Result<User>> response) {
        User user = response.getModel().data;
        // The login's authorization becomes the user's token before saving; in the 20005 branch
        // the same assignment has already been made and is applied again here.
        user.token = login.getAuthorization();

        UserManager.getInstance().saveUser(user);
        EventTracker.getInstance().track(view.getActivity(), "预取号登录_完成本机号码一键登录");

        // The scheduler login runs before the success toast, and closing the view is the last
        // step.
        LoginScheduler.login(user);

        G17173Toast.getInstance().showSuccess(ResUtil.getString(view.getActivity(), "g17173_login_success"));

        view.close();
    }
}
