/*
 * Bridges third-party social authorization to a PassportService login for WeChat, Weibo (the SINA
 * constant) and QQ. startSocialLogin checks connectivity and asks SocialManager to authorize, with
 * this object as the listener. The result comes back through onComplete, onCancel or onError.
 * onComplete shows a loading message and sends the platform's SocialInfo to the matching passport
 * login. That callback then either saves the user and notifies LoginScheduler, or pops the loading
 * page and reports the failure. The cancel, error and login-failure paths each call
 * LoginScheduler.loginFail, and the private track helpers map each platform to its event name.
 */
package com.u17173.game.operation.user.page.login;

import com.u17173.game.operation.data.LoginResponseCallback;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.ErrorMessages;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.plugin.social.Platform;
import com.u17173.game.operation.plugin.social.SocialActionListener;
import com.u17173.game.operation.plugin.social.SocialManager;
import com.u17173.game.operation.plugin.social.model.SocialInfo;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.base.Page;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.NetworkUtil;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.passport.PassportService;

public class SocialLoginListener implements SocialActionListener {

    private final PassportService passportService;
    private final Page view;

    public SocialLoginListener(Page view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    /**
     * Maps the platform to its authorization-failure event; a platform outside the three cases
     * records nothing. It is also used for passport login failures that happen after authorization
     * succeeded.
     */
    private void trackAuthError(Platform p, Error error) {
        switch (p) {
            case WECHAT:
                EventTracker.getInstance().trackError("登录首页_微信授权失败", error);
                break;
            case SINA:
                EventTracker.getInstance().trackError("登录首页_微博授权失败", error);
                break;
            case QQ:
                EventTracker.getInstance().trackError("登录首页_QQ授权失败", error);
                break;
        }
    }

    /**
     * Records the login-complete event for the platform, passing the activity; any other platform
     * is ignored.
     */
    private void trackLoginComplete(Platform p) {
        if (p == Platform.WECHAT) {
            EventTracker.getInstance().track(view.getActivity(), "登录首页_完成微信登录");
        } else if (p == Platform.SINA) {
            EventTracker.getInstance().track(view.getActivity(), "登录首页_完成微博登录");
        } else if (p == Platform.QQ) {
            EventTracker.getInstance().track(view.getActivity(), "登录首页_完成QQ登录");
        }
    }

    /**
     * Cancel events are tracked without an activity, unlike the complete events.
     */
    private void trackAuthCancel(Platform p) {
        switch (p) {
            case WECHAT:
                EventTracker.getInstance().track("登录首页_微信授权取消");
                break;
            case SINA:
                EventTracker.getInstance().track("登录首页_微博授权取消");
                break;
            case QQ:
                EventTracker.getInstance().track("登录首页_QQ授权取消");
                break;
        }
    }

    private void trackAuthComplete(Platform p) {
        if (p == Platform.WECHAT) {
            EventTracker.getInstance().track(view.getActivity(), "登录首页_完成微信授权");
        } else if (p == Platform.SINA) {
            EventTracker.getInstance().track(view.getActivity(), "登录首页_完成微博授权");
        } else if (p == Platform.QQ) {
            EventTracker.getInstance().track(view.getActivity(), "登录首页_完成QQ授权");
        }
    }

    public void startSocialLogin(Platform p) {
        // Without a connection, the flow stops before authorization with a failure toast, and
        // LoginScheduler is not notified.
        if (!NetworkUtil.isNetworkConnected(view.getActivity())) {
            G17173Toast.getInstance().showFail(ResUtil.getString(view.getActivity(), "g17173_pay_network_error"));
            return;
        }

        // This listener receives the authorization result through onComplete, onCancel or onError.
        SocialManager.authorize(p, this);
    }

    /**
     * Shows a fixed cancel toast, records the per-platform cancel event and reports the failure to
     * LoginScheduler.
     */
    @Override
    public void onCancel(Platform p, int message) {
        G17173Toast.getInstance().showFail(ResUtil.getString(view.getActivity(), "g17173_social_auth_cancel"));
        trackAuthCancel(p);
        LoginScheduler.loginFail();
    }

    @Override
    public void onComplete(final Platform p, final SocialInfo socialInfo) {
        trackAuthComplete(p);

        // The loading message pushed here is the page that popPage removes in both login outcomes.
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_login"), false);
        LoginResponseCallback callback = new LoginResponseCallback() {
            @Override
            public void onLoginSuccess(Response<Result<User>> response) {
                // Here the loading page is popped and the view closed before the user is saved and
                // LoginScheduler.login runs.
                view.popPage();
                view.close();

                // 显示 toast 提示
                G17173Toast.getInstance().showSuccess(
                        ResUtil.getString(view.getActivity(), "g17173_login_success"));

                trackLoginComplete(p);

                User user = response.getModel().data;
                UserManager.getInstance().saveUser(user);
                LoginScheduler.login(user);
            }

            @Override
            public void onLoginFail(Throwable e) {
                view.popPage();
                Error error = DataServiceExceptionHandler.handle(e);
                trackAuthError(p, error);
                LoginScheduler.loginFail();
            }

            @Override
            public String getLoginType() {
                // Example: WECHAT gives "wechat", SINA gives "WEIBO", QQ gives "QQ", and any other
                // platform gives an empty string. The case differs between values, so compare them
                // exactly.
                return p == Platform.WECHAT ? "wechat"
                        : p == Platform.SINA ? "WEIBO"
                        : p == Platform.QQ ? "QQ" : "";
            }
        };

        // Each platform calls its own passport endpoint, passing the SocialInfo values in the same
        // order; a platform outside the three sends no request.
        if (p == Platform.WECHAT) {
            passportService.loginByWechat(socialInfo.a(),
                    socialInfo.c(),
                    socialInfo.b(),
                    callback);
        } else if (p == Platform.SINA) {
            passportService.loginByWeibo(socialInfo.a(),
                    socialInfo.c(),
                    socialInfo.b(),
                    callback);
        } else if (p == Platform.QQ) {
            passportService.loginByQQ(socialInfo.a(),
                    socialInfo.c(),
                    socialInfo.b(),
                    callback);
        }
    }

    @Override
    public void onError(Platform p, int code, Throwable throwable) {
        // The error is built from the SDK callback rather than from a server response. The code
        // comes straight from the argument and the message from the platform's ErrorMessages
        // helper.
        Error error = new Error();
        error.errorCode = code;

        switch (p) {
            case WECHAT:
                error.errorMessage = ErrorMessages.wechatAuthError(throwable);
                EventTracker.getInstance().trackError("登录首页_微信授权失败", error);
                // Besides the page event, a login-fail record is sent with the same type tag that
                // getLoginType returns and the stage "third_auth".
                EventTracker.getInstance().trackLoginFail("wechat", "third_auth", error.errorMessage);
                break;
            case SINA:
                error.errorMessage = ErrorMessages.weiboAuthError(throwable);
                EventTracker.getInstance().trackError("登录首页_微博授权失败", error);
                EventTracker.getInstance().trackLoginFail("WEIBO", "third_auth", error.errorMessage);
                break;
            case QQ:
                error.errorMessage = ErrorMessages.qqAuthError(throwable);
                EventTracker.getInstance().trackError("登录首页_QQ授权失败", error);
                EventTracker.getInstance().trackLoginFail("QQ", "third_auth", error.errorMessage);
                break;
        }

        LoginScheduler.loginFail();

        // The toast shows the platform-specific message after LoginScheduler has been told of the
        // failure.
        G17173Toast.getInstance().showFail(error.errorMessage);
    }
}
