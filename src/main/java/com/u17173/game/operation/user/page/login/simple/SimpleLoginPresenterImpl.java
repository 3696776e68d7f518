/*
 * Carries out the simple login page's login actions. Guest and social logins are forwarded to a
 * QuickLoginHelper and a SocialLoginListener, built in the constructor from the same view and
 * passport service. History-account login is handled here: the user is saved, their token is set
 * as the authorization and then verified with the user service. On success the verified user keeps
 * the stored token and is saved, and login finishes, after an invitation dialog when the response
 * code is 20005. A 401 failure drops the account from history and restarts login.
 */
package com.u17173.game.operation.user.page.login.simple;

import android.content.DialogInterface;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.plugin.social.Platform;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.beta.InvitationDialog;
import com.u17173.game.operation.user.page.login.QuickLoginHelper;
import com.u17173.game.operation.user.page.login.SocialLoginListener;
import com.u17173.game.operation.util.AccountLoginAction;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.ResponseException;
import com.u17173.passport.PassportService;

public class SimpleLoginPresenterImpl implements SimpleLoginPresenter {

    private SimpleLoginView view;
    private PassportService passportService;

    private QuickLoginHelper guestLoginPresenter;
    private SocialLoginListener thirdPartyPresenter;

    public SimpleLoginPresenterImpl(SimpleLoginView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;

        this.guestLoginPresenter = new QuickLoginHelper(view, passportService);
        this.thirdPartyPresenter = new SocialLoginListener(view, passportService);
    }

    /**
     * Closes the page, shows the success toast, then passes the user to LoginScheduler. Both the
     * direct path and the post-invitation path end here, so each successful verify reaches
     * LoginScheduler.login through this method.
     */
    private void finishLogin(User user) {
        view.close();
        G17173Toast.getInstance().showSuccess(ResUtil.getString(view.getActivity(), "g17173_login_success"));
        LoginScheduler.login(user);
    }

    @Override
    public void loginWithHistoryUser(final User user) {
        // Both callbacks below call view.popPage before anything else.
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_login"), false);

        // The user is saved and the token set as the authorization before the request, so verify
        // runs with it; on success the same token is set again.
        UserManager.getInstance().saveUser(user);
        DataManager.getInstance().setAuthorization(user.token);
        DataManager.getInstance().getUserService().verify(user.token, new ResponseCallback<Result<User>>() {
            @Override
            public void onSuccess(Response<Result<User>> response) {
                view.popPage();
                EventTracker.getInstance().track(view.getActivity(), "登录首页_完成历史账号快速登录");
                DataManager.getInstance().setAuthorization(user.token);
                User userInfo = response.getModel().data;
                // The history entry's token is copied onto the returned user before saving, so the
                // saved record keeps it whatever the response held.
                userInfo.token = user.token;
                UserManager.getInstance().saveUser(userInfo);
                // 测试服邀请码弹窗
                if (20005 == response.getModel().code) {
                    InvitationDialog dialog = InvitationDialog.create(view.getActivity());
                    // finishLogin waits for the invitation dialog to be dismissed, by whatever
                    // means, and is not called before that.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishLogin(userInfo);
                        }
                    });
                    dialog.show();
                } else {
                    finishLogin(userInfo);
                }
            }

            @Override
            public void onFail(Throwable e) {
                // Every failure notifies LoginScheduler and tracks the handled error. Only a
                // ResponseException with code 401 goes on to the cleanup below.
                view.popPage();
                LoginScheduler.loginFail();
                com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(e);
                EventTracker.getInstance().trackError("登录首页_历史账号快速登录失败", error);
                // 账号过期，需要重新登录
                if (e instanceof ResponseException && ((ResponseException) e).getCode() == 401) {
                    // 更新本地列表
                    view.removeHistoryUser(user);

                    // 账户
                    if (user.isAccount()) {
                        // For an account-type user, the username is stored as an
                        // AccountLoginAction. SimpleLoginPage.onResume checks for this action and
                        // opens account login directly once login restarts.
                        AccountLoginAction action = new AccountLoginAction();
                        action.account = user.username;
                        G17173.getInstance().setAccountLoginAction(action);
                    }

                    // 重新进入登录界面
                    G17173.getInstance().internalLogin(view.getActivity());
                }
            }
        });
    }

    @Override
    public void loginWithQq() {
        thirdPartyPresenter.startSocialLogin(Platform.QQ);
    }

    @Override
    public void loginAsGuest(String deviceId) {
        guestLoginPresenter.guestLogin(deviceId);
    }

    @Override
    public void loginWithWechat() {
        thirdPartyPresenter.startSocialLogin(Platform.WECHAT);
    }

    @Override
    public void loginWithWeibo() {
        thirdPartyPresenter.startSocialLogin(Platform.SINA);
    }
}
