/*
 * Replays a registration after the passport server config has been refreshed. On success it calls
 * register again on the stored presenter with the same account, password and ID values. Start does
 * nothing, and errors are only passed to DataServiceExceptionHandler.
 */
package com.u17173.game.operation.user.page.register;

import androidx.annotation.NonNull;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.util.ServerConfigController;

class RegisterConfigSyncListener implements ServerConfigController.SyncProcessListener {

    @NonNull
    public final RegisterResponseCallback callback;

    public RegisterConfigSyncListener(@NonNull RegisterResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // 重新注册
        callback.presenter.register(callback.account, callback.password, callback.idName, callback.idNo);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(Throwable t) {
        DataServiceExceptionHandler.handle(t);
    }
}
