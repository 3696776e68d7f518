/*
 * Fetches a fresh user for the account page. refreshUser checks the user cached in UserManager
 * and, only if one exists and is valid, calls fetchUser4, which requests the user and passes the
 * returned data to the view's showUser. Failures go to DataServiceExceptionHandler, and the view
 * is left unchanged.
 */
package com.u17173.game.operation.user.page.account.manager;

import android.annotation.SuppressLint;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;

public class AccountManagePresenterImpl implements AccountManagePresenter {
    private final AccountManageView view;

    public AccountManagePresenterImpl(AccountManageView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    private void fetchUser4() {
        UserManager.getInstance().fetchUser(new ResponseCallback<Result<User>>() {
            @Override
            public void onFail(Throwable error) {
                DataServiceExceptionHandler.handle(error);
            }

            @Override
            public void onSuccess(Response<Result<User>> response) {
                view.showUser(response.getModel().data);
            }
        });
    }

    @Override
    public void refreshUser() {
        User user = UserManager.getInstance().getUser();
        // With no cached user or an invalid one, no request is made and the view keeps what it
        // shows.
        if (user == null || !user.isValid()) {
            return;
        }

        fetchUser4();
    }
}
