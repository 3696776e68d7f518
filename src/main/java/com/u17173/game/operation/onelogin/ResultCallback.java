/*
 * Callback for one-login results: subclasses must implement onSuccess and onFailure, while every
 * other hook defaults to doing nothing.
 */
package com.u17173.game.operation.onelogin;

import android.app.Activity;

public abstract class ResultCallback<T> {

    public void onStart() {
    }

    public void onAttach(Activity activity) {}

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable th);

    public void onResult(boolean correct) {}

    public void onFinish() {
    }

    public void onCancel() {
    }
}
