package com.u17173.game.operation.user.page.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Contract for navigation and dialogs between pages. BasePage implements it through its PageHost.
 */
public interface Page {
    /**
     * In BasePage this hides the loading dialog that showMessage opened.
     */
    void popPage();

    /**
     * 携带数据返回上一页
     * @param result 提供给上一页的数据
     */
    void switchPage(Bundle result);

    /**
     * 显示 Loading 框
     * @param isCloseOnTouchOutside 点击外框时，是否关闭
     */
    void showMessage(String message, boolean isCloseOnTouchOutside);

    /**
     * 前往指定页面
     * @param pageType 要前往的页面类型
     * @see com.u17173.game.operation.user.page.PageHost
     */
    void navigateTo(int pageType);

    /**
     * 前往指定页面并携带参数
     * @param pageType 要前往的页面类型
     * @param args  携带的参数
     * @see com.u17173.game.operation.user.page.PageHost
     */
    void navigateToWithArgs(int pageType, Bundle args);

    /**
     * 获取 Activity
     */
    Activity getActivity();

    /**
     * 关闭
     */
    void close();

    /**
     * 返回上一页
     */
    void goBack();

    /**
     * @return 当前页面在页面跳转时传入的数据
     * @see #navigateToWithArgs(int, Bundle)
     */
    Bundle getArguments();
}
