/*
 * Exposes methods that page scripts can call through the WebView bridge: closing the screen, and
 * reading the role and extras from the config of the host registered in HostHolder. Each getter
 * answers with a string, using an empty string when the data is absent.
 */
package com.u17173.web.page;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.u17173.web.config.Role;
import com.u17173.web.util.json.JsonUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityWebHandler {

    @JavascriptInterface
    public void backGame() {
        Activity activity = HostHolder.getInstance().getHost().getActivity();
        // Skips the finish when there is no activity or it is already closing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public String getAllExtra() {
        Map<String, String> extras = HostHolder.getInstance().getHost().getConfig().getExtras();
        if (extras == null) {
            // An empty string, not "{}", signals that no extras were set.
            return "";
        }
        Iterator<String> iterator = extras.keySet().iterator();
        JSONObject json = new JSONObject();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                json.put(key, extras.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    @JavascriptInterface
    public String getExtra(String name) {
        Map<String, String> extras = HostHolder.getInstance().getHost().getConfig().getExtras();
        if (extras == null) {
            return "";
        }
        String extra = extras.get(name);
        if (extra == null) {
            extra = "";
        }
        return extra;
    }

    @JavascriptInterface
    public String getRole() {
        Role role = HostHolder.getInstance().getHost().getConfig().getRole();
        if (role != null) {
            return JsonUtil.toJson(role);
        }
        return "";
    }
}
