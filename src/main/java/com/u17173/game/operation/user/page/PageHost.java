/*
 * Contract pages use to steer their container: open a page by id, go back with a result bundle,
 * close, and show or hide loading.
 */
package com.u17173.game.operation.user.page;

import android.app.Activity;
import android.os.Bundle;

public interface PageHost extends UserDialogOption {

    void openPage(int id, Bundle args);

    void close();

    void goBack(Bundle returnArgs);

    public Activity getActivity();

    public void showLoading(String msg, boolean cancelable);

    public void hideLoading();

    public boolean isCancelable();

    public int getPageCount();

}
