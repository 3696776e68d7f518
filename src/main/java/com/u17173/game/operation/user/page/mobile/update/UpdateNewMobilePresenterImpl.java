/*
 * Submits the new mobile through PassportService.bindMobileUpdate while a loading message is
 * shown. On success it shows the server's message, removes the current user from history and logs
 * out before closing the view. On failure it clears loading and hands the error to
 * DataServiceExceptionHandler and to tracking.
 */
package com.u17173.game.operation.user.page.mobile.update;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.PassportResult;

public class UpdateNewMobilePresenterImpl implements UpdateNewMobilePresenter {
    private UpdateNewMobileView view;
    private PassportService passportService;

    public UpdateNewMobilePresenterImpl(UpdateNewMobileView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    @Override
    public void updateNewMobile(String mobile, String checkKey, String captchaKey, String captcha) {
        // Shown before the request; both callbacks clear it with popPage first.
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_modify"), true);
        passportService.bindMobileUpdate(mobile, checkKey, captchaKey, captcha, new ResponseCallback<PassportResult>() {
            @Override
            public void onSuccess(Response<PassportResult> result) {
                view.popPage();

                G17173Toast.getInstance().showSuccess(result.getModel().message);

                EventTracker.getInstance().track(view.getActivity(), "更换手机_新手机号验证完成");

                // 更换手机成功后退出登录
                User user = UserManager.getInstance().getUser();
                // The current user is read before logout, so its history entry is removed while
                // the user is still known.
                UserManager.getInstance().removeHistoryUser(user);
                LoginScheduler.logout();

                // Closed only after the logout has been started.
                view.close();
            }

            @Override
            public void onFail(Throwable exception) {
                view.popPage();

                Error error = DataServiceExceptionHandler.handle(exception);
                // A failure does no navigation, so the page stays open for another attempt.
                EventTracker.getInstance().trackError("更换手机_新手机号验证失败", error);
            }
        });
    }
}
