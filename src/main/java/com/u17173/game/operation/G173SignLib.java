/*
 * Implements SignLib on top of the native G173 library. The constructor initializes that library
 * with the Application, keeps its instance together with the app id and key, and sets its debug
 * flag. sign passes the url, data and key to it, while signUa passes only the app id and the UA.
 */
package com.u17173.game.operation;

import android.app.Application;

import com.u17173.game.operation.data.SignLib;
import com.u17173.game.solib.G173Lib;
import com.u17173.game.solib.G173LibNative;

public class G173SignLib extends SignLib {

    private final G173Lib lib;
    private final int appId;
    private final String key;

    public G173SignLib(Application app, int appId, String key, boolean isDebug) {
        G173LibNative.init(app);
        lib = G173LibNative.getInstance();
        this.appId = appId;
        this.key = key;
        G173LibNative.getInstance().setDebug(isDebug);
    }

    @Override
    public String sign(String url, String data) {
        return lib.sign(appId, url, data, key);
    }

    @Override
    public String signUa(String ua) {
        return lib.signUa(appId, ua);
    }

}
