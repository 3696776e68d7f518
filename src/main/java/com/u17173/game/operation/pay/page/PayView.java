/*
 * Callbacks PayDialog implements: cancel, error and success outcomes, loading toggles, closing or
 * hiding, and a finished-state query.
 */
package com.u17173.game.operation.pay.page;

import android.app.Activity;

public interface PayView {
    void onCancel(String step);

    void onPayError(Throwable e, boolean showToast);

    void showLoading();

    void close();

    void hideLoading();

    Activity getActivity();

    void onPaySuccess();

    boolean isFinished();

    void onPageDismiss();

    void hideWindow();
}
