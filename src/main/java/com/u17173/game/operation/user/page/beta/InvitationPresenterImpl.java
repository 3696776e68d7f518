/*
 * Sends an invitation code through the user service and drives an InvitationView around the
 * request. Loading is shown before the call and hidden in both outcomes. On success the view
 * closes and a success toast is shown. On failure the error goes to DataServiceExceptionHandler,
 * and a 401 response first strips the view's dismiss listener.
 */
package com.u17173.game.operation.user.page.beta;

import com.u17173.game.operation.data.UserService;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.ResponseException;

/**
 * 邀请码逻辑
 */

class InvitationPresenterImpl implements InvitationPresenter {

    private InvitationView view;
    private UserService userService;

    public static InvitationView getView(InvitationPresenterImpl invitationPresenter) {
        return invitationPresenter.view;
    }

    public InvitationPresenterImpl(InvitationView view, UserService userService) {
        this.view = view;
        this.userService = userService;
    }

    @Override
    public void submitInvitationCode(String code) {
        view.showLoading();
        // The response body is not read; a successful response alone closes the view.
        userService.useInvitationCode(code,new ResponseCallback<Result>() {
            @Override
            public void onSuccess(Response<Result> response) {
                view.hideLoading();
                // The view is closed before the toast; the toast text is still resolved through
                // the view's context after dismissal.
                view.close();
                G17173Toast.getInstance().showSuccess(
                        ResUtil.getString(view.getContext(), "g17173_user_beta_join_hint")
                );
            }

            @Override
            public void onFail(Throwable t) {
                view.hideLoading();

                // 未授权时清除关闭监听
                if (t instanceof ResponseException && 401 == ((ResponseException) t).getCode()) {
                    view.clearDismissListener();
                }
                DataServiceExceptionHandler.handle(t);
            }
        });
    }
}
