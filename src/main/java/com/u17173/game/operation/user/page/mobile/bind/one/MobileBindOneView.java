/*
 * View contract the one-tap bind presenter uses for loading, navigation, the bindFinished flag and
 * theme choices.
 */
package com.u17173.game.operation.user.page.mobile.bind.one;

import android.app.Activity;
import android.view.View;

import com.u17173.game.operation.user.page.base.Page;

public interface MobileBindOneView extends Page {

    void showLoading(Activity activity);

    boolean isBindFinished();

    View getRootView();

    void openPhoneBindPage();

    int getAccountCount();

    boolean shouldShowOtherMobile();
}
