/*
 * Provides the shared behaviour for pages shown inside a PageHost. Navigation, loading, keyboard
 * and close requests are forwarded to the host, and the page keeps the arguments given in onCreate
 * and the result given in onEnter. The presenter is built once in the constructor through the
 * subclass's createPresenter. onViewCreated must run before onResume and onPause, because it looks
 * up the flContainer view that those callbacks show and hide. It also wires the back, close,
 * switch-account, link and age-notice views when the layout has them, using the host's page count
 * and cancelable flag.
 */
package com.u17173.game.operation.user.page.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.PageLifecycle;
import com.u17173.game.operation.util.LinkUtil;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.SuitableAgeUtil;

public abstract class BasePage<T extends BasePresenter> implements PageLifecycle {

    private final PageHost host;
    private final T presenter;
    /**
     * Bundle last delivered by onEnter; goBack resets it to null after asking the host to go back.
     */
    private Bundle result;
    private Bundle arguments;
    private ViewGroup container;

    public BasePage(PageHost host) {
        this.host = host;
        // createPresenter runs inside this superclass constructor, so a subclass's own field
        // initialisers have not run yet when it is called.
        this.presenter = createPresenter();
    }

    @Nullable
    public abstract T createPresenter();

    // 是否展示关闭按钮
    public boolean isCloseable() {
        return host.isCancelable();
    }

    public void switchAccount() {
        // The switch-account flag is set before logout, so it is already in place while logout
        // runs; the host is closed only afterwards.
        G17173.getInstance().setSwitchAccount(true);
        G17173.getInstance().logout(getActivity());
        close();
    }

    public Bundle getResult() {
        return result;
    }

    public int getPageType() {
        // Returns the host's page count rather than a type id; a count of exactly 1 hides the back
        // button and shows the switch-account button.
        return host.getPageCount();
    }

    public T getPresenter() {
        return presenter;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void popPage() {
        host.hideLoading();
    }

    // 跳转页面。
    public void navigateTo(int pageType) {
        host.openPage(pageType, null);
    }

    // 跳转页面，支持传参。
    public void navigateToWithArgs(int pageType, Bundle args) {
        host.openPage(pageType, args);
    }

    public void switchPage(Bundle result) {
        // The keyboard is dismissed using the container's window token before the host moves back,
        // while this page's view is still in place.
        hideKeyboard();
        host.goBack(result);
    }

    private void hideKeyboard() {
        // Before onViewCreated, or when the layout has no flContainer, there is no view to take a
        // window token from, so nothing is done.
        if (container == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(container.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onViewCreated(View view) {
        // Stays null if the layout lacks flContainer, and onResume and onPause then have no view
        // to toggle.
        container = view.findViewById(ResUtil.getId(getActivity(), "flContainer"));
        setupButtons(view);

        TextView tvLink = view.findViewById(ResUtil.getId(getActivity(), "tvLink"));
        if (tvLink != null) {
            LinkUtil.setLink(tvLink, host);
        }

        // 适龄提示
        TextView tvSuitableAge = view.findViewById(ResUtil.getId(getActivity(), "tvSuitableAge"));
        if (tvSuitableAge != null) {
            SuitableAgeUtil.setTextView(tvSuitableAge);
        }

        // 切换账号按钮仅在页面数为 1 时显示
        View btnSwitchAccount = view.findViewById(ResUtil.getId(getActivity(), "btnSwitchAccount"));
        if (btnSwitchAccount != null) {
            if (getPageType() == 1) {
                btnSwitchAccount.setVisibility(View.VISIBLE);

                btnSwitchAccount.setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        switchAccount();
                    }
                });
            } else {
                btnSwitchAccount.setVisibility(View.GONE);
            }
        }
    }

    public void showMessage(String message, boolean isCloseOnTouchOutside) {
        host.showLoading(message, isCloseOnTouchOutside);
    }

    public Activity getActivity() {
        return host.getActivity();
    }

    @Override
    public void onCreate(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    public void onEnter(Bundle result) {
        this.result = result;
    }

    public void close() {
        host.close();
    }

    @Override
    public void onRefresh(Bundle result) {
    }

    public void goBack() {
        switchPage((Bundle) null);
        // Cleared after going back, so getResult returns null until the next onEnter delivers a
        // bundle.
        result = null;
    }

    @Override
    public void onResume() {
        hideKeyboard();
        // Visibility is switched here and in onPause, so only a resumed page's container is shown.
        container.setVisibility(View.VISIBLE);
    }

    public Bundle getArguments() {
        return arguments;
    }

    @Override
    public void onPause() {
        container.setVisibility(View.GONE);
    }

    private void setupButtons(View view) {
        setupBackButton(view);
        setupCloseButton(view);
    }

    private void setupBackButton(View view) {
        View btnBack = view.findViewById(ResUtil.getId(getActivity(), "btnBack"));
        if (btnBack == null) {
            return;
        }

        if (getPageType() == 1) {
            btnBack.setVisibility(View.GONE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    goBack();
                }
            });
        }
    }

    private void setupCloseButton(View view) {
        View btnClose = view.findViewById(ResUtil.getId(getActivity(), "btnClose"));

        if (btnClose == null) {
            return;
        }

        // Uses the same host flag as isCloseable; a host that is not cancelable hides the button
        // and leaves it without a click handler.
        if (host.isCancelable()) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    close();
                }
            });
        } else {
            btnClose.setVisibility(View.GONE);
        }
    }
}
