/*
 * Runs the bind-mobile request for a BindMobileView and reacts to its result. It shows a loading
 * message and disables submit before calling PassportService, and both callbacks pop the page and
 * re-enable the button. On success it writes the new number into the cached user and refreshes the
 * user from the server for the login history. It then switches pages with refresh flags and opens
 * UserDialog on page code 23.
 */
package com.u17173.game.operation.user.page.mobile.bind;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.util.EventParamsCreator;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.PassportResult;

import java.util.Map;

public class BindMobilePresenterImpl implements BindMobilePresenter {

    private final BindMobileView view;
    private final PassportService passportService;

    public BindMobilePresenterImpl(BindMobileView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    /**
     * mobile is final because the success callback stores it into the cached user.
     */
    @SuppressLint("CheckResult")
    @Override
    public void bindMobile(final String mobile, String captchaKey, String captcha) {

        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_bind"), true);
        view.disableSubmitButton();
        // Only mobile, captcha key and captcha are supplied; the two further parameters are passed
        // as null.
        passportService.bindMobile(mobile, captchaKey, captcha, null, null, new ResponseCallback<PassportResult>() {
            @Override
            public void onFail(Throwable t) {
                // Failure tracking records the source and the Error mapped from the throwable, and
                // no user data changes.
                view.popPage();
                view.enableSubmitButton();
                Error error = DataServiceExceptionHandler.handle(t);
                Map<String, String> params = EventParamsCreator.createWithSourceAndError(view, error);
                EventTracker.getInstance().track("绑定手机_输入手机号绑定页面_绑定失败", params);
            }

            @Override
            public void onSuccess(Response<PassportResult> response) {
                view.popPage();
                view.enableSubmitButton();
                Map<String, String> params = EventParamsCreator.createWithSource(view);
                EventTracker.getInstance().track("绑定手机_输入手机号绑定页面_完成绑定手机", params);

                // 设置用户手机码
                User user = UserManager.getInstance().getUser();
                // Without a cached user the local update and the refresh are skipped, but the page
                // switch and the result dialog below still happen.
                if (user != null) {
                    user.mobile = mobile;
                    // The cached user is saved with the new number right away. The history copy is
                    // saved only from the user freshly fetched from the server, and a failed fetch
                    // leaves the history unchanged.
                    UserManager.getInstance().saveUser(user);
                    // 保存用户到本地历史登录
                    UserManager.getInstance().fetchUser(new ResponseCallback<Result<User>>() {
                        @Override
                        public void onSuccess(Response<Result<User>> response) {
                            User user = response.getModel().data;
                            UserManager.getInstance().saveHistoryUser(user);
                        }

                        @Override
                        public void onFail(Throwable t) {

                        }
                    });
                }

                // 绑定手机完成
                Bundle bundle = new Bundle();
                // Both flags go to switchPage in one bundle, and UserDialog then opens on page
                // code 23 with no arguments.
                bundle.putBoolean("refresh_user", true);
                bundle.putBoolean("dismiss_auth_page", true);
                view.switchPage(bundle);
                UserDialog dialog = UserDialog.create(view.getActivity(), 23);
                dialog.show();
            }
        });
    }
}
