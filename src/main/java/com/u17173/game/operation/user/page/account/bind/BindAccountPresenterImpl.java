/*
 * Presenter for the binding page. Each bind shows a loading message, disables submit and calls the
 * passport service, and either outcome removes the message and enables submit again. On success,
 * the account bind also saves the account name. Both binds then fetch the user again, which passes
 * a refresh bundle to the view; after a mobile bind this also opens a separate dialog on page 23.
 * Event names are tracked at click, success and failure.
 */
package com.u17173.game.operation.user.page.account.bind;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.PassportResult;

public class BindAccountPresenterImpl implements BindAccountPresenter {

    private BindAccountView view;
    private PassportService passportService;

    public BindAccountPresenterImpl(BindAccountView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    @Override
    public boolean isIdInfoRequired() {
        // Returns a constant false, so the panel hides the id inputs and both binds are sent with
        // a null id name and number.
        return false;
    }

    /**
     * Reloads the user after a bind. On failure, the view goes back without arguments. On success,
     * the user is saved as a history user and a bundle with refresh_user set to true goes to
     * view.switchPage. When showBindMobileTip is true, a new UserDialog also opens on page 23 with
     * null start arguments.
     */
    private void fetchUser(final boolean showBindMobileTip) {
        UserManager.getInstance().fetchUser(new ResponseCallback<Result<User>>() {
            @Override
            public void onFail(Throwable e) {
                view.goBack();
            }

            @Override
            public void onSuccess(Response<Result<User>> response) {
                User user = response.getModel().data;
                UserManager.getInstance().saveHistoryUser(user);

                Bundle returnArgs = new Bundle();
                returnArgs.putBoolean("refresh_user", true);
                view.switchPage(returnArgs);

                if (showBindMobileTip) {
                    // This is a separate dialog with its own page stack, started from the view's
                    // activity.
                    UserDialog.create(view.getActivity(), 23).show();
                }
            }
        });
    }

    /**
     * Tracks the click, shows a cancelable loading message, then disables submit before the
     * request, so the button stays off until a callback runs. idName and idNo may be null.
     */
    @Override
    @SuppressLint("CheckResult")
    public void bindAccount(final String account, final String password, String idName, String idNo) {
        // 事件跟踪
        EventTracker.getInstance().track("\u8d26\u53f7\u7ed1\u5b9a_\u70b9\u51fb\u8d26\u53f7\u7ed1\u5b9a");
        // 文案
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_bind"), true);
        // 处理状态
        view.disableSubmit();
        // 数据服务
        passportService.bindAccount(account, password, idName, idNo, new ResponseCallback<PassportResult>() {
            @Override
            public void onFail(Throwable e) {
                // 退出提示
                view.popPage();
                // 处理状态
                view.enableSubmit();
                // 事件跟踪
                com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(e);
                // The throwable is converted into the Error model before it is tracked.
                EventTracker.getInstance().trackError("\u8d26\u53f7\u7ed1\u5b9a_\u8d26\u53f7\u7ed1\u5b9a\u5931\u8d25", error);
            }

            // The account is saved as the login account before the user is fetched again.
            // fetchUser(false) does not open the mobile tip dialog.
            @Override
            public void onSuccess(Response<PassportResult> response) {
                // 退出提示
                view.popPage();
                // 处理状态
                view.enableSubmit();
                // 缓存
                UserManager.getInstance().saveLoginAccount(account);
                // 下一步
                fetchUser(false);
                // 文案
                G17173Toast.getInstance().showSuccess(ResUtil.getString(view.getActivity(), "g17173_user_toast_bind_success"));
                // 事件跟踪
                EventTracker.getInstance().track(view.getActivity(), "\u8d26\u53f7\u7ed1\u5b9a_\u5b8c\u6210\u8d26\u53f7\u7ed1\u5b9a");
            }
        });
    }

    /**
     * Same flow as bindAccount, except that nothing is saved on success and fetchUser(true) also
     * opens the mobile bind tip dialog.
     */
    @Override
    public void bindMobile(String mobile, String captchaKey, String captcha, String idName, String idNo) {
        // 事件跟踪
        EventTracker.getInstance().track("\u8d26\u53f7\u7ed1\u5b9a_\u70b9\u51fb\u624b\u673a\u7ed1\u5b9a");
        // 文案
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_bind"), true);
        // 处理状态
        view.disableSubmit();
        // 数据服务
        passportService.bindMobile(mobile, captchaKey, captcha, idName, idNo, new ResponseCallback<PassportResult>() {
            @Override
            public void onFail(Throwable e) {
                // 退出提示
                view.popPage();
                // 处理状态
                view.enableSubmit();
                // 事件跟踪
                com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(e);
                EventTracker.getInstance().trackError("\u8d26\u53f7\u7ed1\u5b9a_\u624b\u673a\u7ed1\u5b9a\u5931\u8d25", error);
            }

            @Override
            public void onSuccess(Response<PassportResult> response) {
                // 退出提示
                view.popPage();
                // 处理状态
                view.enableSubmit();
                // 下一步
                fetchUser(true);
                // 文案
                G17173Toast.getInstance().showSuccess(ResUtil.getString(view.getActivity(), "g17173_user_toast_bind_success"));
                // 事件跟踪
                EventTracker.getInstance().track(view.getActivity(), "\u8d26\u53f7\u7ed1\u5b9a_\u5b8c\u6210\u624b\u673a\u7ed1\u5b9a");
            }
        });
    }
}
