/*
 * Sends BI payloads to the server as JSON POST requests through the EasyHttp client given at
 * construction, with one method for event batches and one for install activation. In debug mode
 * postEvents first checks that the body parses as a JSON array. If it does not, it logs a warning
 * and shows a toast on the main thread, then sends the request unchanged.
 */
package com.u17173.easy.bi.data.remote;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.u17173.easy.bi.EasyBI;
import com.u17173.easy.bi.data.BiApi;
import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.http.EasyHttp;
import com.u17173.http.Request;
import com.u17173.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;

public class BiRemoteDataSource implements BiApi {

    public EasyHttp http;

    public BiRemoteDataSource(EasyHttp http) {
        this.http = http;
    }

    @Override
    public void postEvents(String content, ResponseCallback callback) {
        // The check runs only when the init config has debug set, and a parse failure never stops
        // the upload.
        if (EasyBI.getInstance().getInitConfig().debug) {
            try {
                new JSONArray(content);
            } catch (JSONException e) {
                e.printStackTrace();
                EasyMainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("EasyBI", "上报BI JSON格式错误！！！");
                        // No toast is shown when getAliveActivity finds no activity that is still
                        // alive.
                        Activity activity = EasyActivity.getInstance().getAliveActivity();
                        if (activity != null) {
                            Toast.makeText(activity, "上报BI JSON格式错误！！！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        // The content string is sent as the body exactly as given.
        Request request = new Request.Builder()
                .path("/sdk/event")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .body(content)
                .Build();
        http.request(request, null, callback);
    }

    @Override
    public void postInstallEvent(String content, ResponseCallback callback) {
        // Same request shape as postEvents, but to the activation path and without the debug JSON
        // check.
        Request request = new Request.Builder()
                .path("/sdk/active")
                .method("POST")
                .addHeader("Content-Type", "application/json")
                .body(content)
                .Build();
        http.request(request, null, callback);
    }
}
