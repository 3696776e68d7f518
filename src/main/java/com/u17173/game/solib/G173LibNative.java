package com.u17173.game.solib;

import android.app.Application;

/**
 * Loader of the signer. It once loaded the native library; the signer is now plain Java
 * ({@link G173Lib}), so init only creates the one shared instance. getInstance is null before init.
 */
public class G173LibNative {

    private static G173Lib instance;

    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new G173Lib();
        }
    }

    public static G173Lib getInstance() {
        return instance;
    }
}
