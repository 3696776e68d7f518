/*
 * Runs the one-tap login flow as a page. Each time the page resumes it asks its presenter to start
 * the login. The presenter then calls back into the page to show a progress dialog in the
 * authorization activity, to clear loading state and to move to SMS login. The switched flag
 * records whether navigateTo has run since the last switchPage, and the presenter reads it when
 * the auth flow finishes to choose between going back and falling back to SMS.
 */
package com.u17173.game.operation.user.page.mobile.login.one;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173ProgressDialog;

/**
 * 预取号登录 UI 层。
 */
public class OneLoginPage extends BasePage<OneLoginPresenter> implements OneLoginView {

    /**
     * Created afresh by each showProgressDialog call, in the activity the auth flow attaches to;
     * popPage dismisses and clears it only while it is showing.
     */
    private G17173ProgressDialog progressDialog;
    /** 是否已经切换到了其他页面。 */
    private boolean switched;

    public OneLoginPage(PageHost host) {
        super(host);
    }

    @Override
    @Nullable
    public OneLoginPresenter createPresenter() {
        return new OneLoginPresenterImpl(this);
    }

    @Override
    public void showProgressDialog(Activity activity) {
        progressDialog = new G17173ProgressDialog(activity);
        progressDialog.setMessage(ResUtil.getString(activity, "g17173_user_loading_login"));
        progressDialog.show();
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void popPage() {
        super.popPage();
        // Because popPage also hides this dialog, each of the presenter's popPage calls clears
        // both the base loading state and the progress dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 跳转到指定的页面。
     *
     * @param destination 目标页面
     */
    @Override
    public void navigateTo(int destination) {
        super.navigateTo(destination);
        // Set after the base navigation, so hasSwitched reports true from here until the next
        // switchPage.
        switched = true;
    }

    @Override
    public void switchPage(Bundle bundle) {
        super.switchPage(bundle);
        // switchPage resets the flag, so a later finish of the auth flow falls back to SMS again.
        switched = false;
    }

    @Override
    public boolean hasSwitched() {
        return switched;
    }

    @Override
    public View getRootView() {
        return getContainer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the one-tap flow on every resume, not only when the page is first shown.
        getPresenter().startOneLogin();
    }

    @Override
    public void switchToSmsLogin() {
        EventTracker.getInstance().track(getActivity(), "预取号登录_点击短信验证码登录");
        // Goes through this class's navigateTo, so switched becomes true before the presenter
        // checks hasSwitched.
        navigateTo(19);
    }
}
