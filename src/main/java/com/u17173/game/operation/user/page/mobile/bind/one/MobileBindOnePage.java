/*
 * Hosts the one-tap phone binding step. On resume it asks its presenter to open the OneLogin auth
 * page, unless the page result carries dismiss_auth_page, and it answers the presenter's calls for
 * loading, navigation and theme choices. The bindFinished flag is the state it shares with the
 * presenter. Navigating away sets the flag and switchPage clears it. When the auth page finishes,
 * the presenter reads it to choose between going back and falling back to manual phone binding.
 */
package com.u17173.game.operation.user.page.mobile.bind.one;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.EventParamsCreator;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173ProgressDialog;

import java.util.Map;

/**
 * 一键登录绑定手机页面。
 */
public class MobileBindOnePage extends BasePage<MobileBindOnePresenter> implements MobileBindOneView {

    /**
     * Loading dialog shown on the auth callback's activity; popPage dismisses it and drops the
     * reference.
     */
    private G17173ProgressDialog progressDialog;
    
    /**
     * True once this page has navigated elsewhere since the last switchPage;
     * MobileBindOnePresenterImpl reads it in onFinish, going back when true and opening manual
     * binding when false.
     */
    private boolean bindFinished;

    public MobileBindOnePage(PageHost host) {
        super(host);
    }

    @Nullable
    @Override
    public MobileBindOnePresenter createPresenter() {
        return new MobileBindOnePresenterImpl(this);
    }

    @Override
    public void popPage() {
        super.popPage();
        // A dialog that is no longer showing is left alone, and the next showLoading call replaces
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void navigateTo(int pageId) {
        super.navigateTo(pageId);
        // Marks binding as done, so a later auth-page finish goes back instead of redirecting
        // again.
        bindFinished = true;
    }

    @Override
    public void navigateToWithArgs(int pageId, Bundle args) {
        super.navigateToWithArgs(pageId, args);
        bindFinished = true;
    }

    @Override
    public void showLoading(Activity activity) {
        // Built on the activity handed over by the auth callback's onAttach, not on this page's
        // own activity.
        progressDialog = new G17173ProgressDialog(activity);
        progressDialog.setMessage(ResUtil.getString(activity, "g17173_user_loading_bind"));
        progressDialog.show();

        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void switchPage(Bundle args) {
        super.switchPage(args);
        // Cleared after the base switch, so the switched content starts with binding not yet
        // finished.
        bindFinished = false;
    }

    @Override
    public boolean isBindFinished() {
        return bindFinished;
    }

    @Override
    public View getRootView() {
        return getContainer();
    }

    /**
     * False when there is no result bundle; otherwise it returns the bundle's dismiss_auth_page
     * flag, which keeps onResume from reopening the auth page.
     */
    private boolean shouldDismissAuthPage() {
        if (getResult() == null) {
            return false;
        }
        return getResult().getBoolean("dismiss_auth_page");
    }

    @Override
    public void onRefresh(Bundle args) {
        super.onRefresh(args);
        // args must be non-null here; when the flag is set, the OneLogin page is closed and the
        // page is switched with the same args, which also resets bindFinished.
        if (args.getBoolean("dismiss_auth_page")) {
            // 关闭一键登录绑定页面。
            OneLoginManager.getInstance().dismiss();
            switchPage(args);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shouldDismissAuthPage()) {
            getPresenter().startBind();
        }
    }

    @Override
    public void openPhoneBindPage() {
        Map<String, String> params = EventParamsCreator.createWithSource(this);
        EventTracker.getInstance().track("绑定手机_输入手机号绑定页面显示", params);
        // Passes this page's own arguments on; navigateToWithArgs also sets bindFinished to true.
        navigateToWithArgs(5, getArguments());
    }

    @Override
    public int getAccountCount() {
        // The page type serves as the account count; the presenter picks the multi-account bind
        // theme when it is above 1.
        return getPageType();
    }

    @Override
    public boolean shouldShowOtherMobile() {
        // Whether the page is closeable decides if the other-mobile option is offered on the auth
        // page.
        return isCloseable();
    }
}
