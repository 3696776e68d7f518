// Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.android), which is not served: each
// tracked event (name, properties, account id when logged in, time corrected by calibrateTime, and a
// duration in seconds when timeEvent started a timer for it) is posted as plain JSON to
// serverUrl + "/sync" on a background thread; failures are dropped.
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinkingAnalyticsSDK {

    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();
    private static volatile long sTimeOffsetMillis;

    private final String mServerUrl;
    private final Map<String, Long> mTimers = new ConcurrentHashMap<>();
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    private volatile String mAccountId;

    private ThinkingAnalyticsSDK(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = sInstances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(serverUrl);
            sInstances.put(appId, instance);
        }
        return instance;
    }

    public static void calibrateTime(long timestampMillis) {
        sTimeOffsetMillis = timestampMillis - System.currentTimeMillis();
    }

    public void login(String accountId) {
        mAccountId = accountId;
    }

    public void logout() {
        mAccountId = null;
    }

    public void timeEvent(String eventName) {
        mTimers.put(eventName, System.currentTimeMillis());
    }

    /**
     * Each event goes out at once in its own plain JSON POST from one sender thread per instance,
     * while the ThinkingData SDK stores events and uploads them in batches, so here a failed or
     * unreachable send is lost and never retried.
     */
    public void track(final String eventName, final JSONObject properties) {
        final long now = System.currentTimeMillis();
        final long time = now + sTimeOffsetMillis;
        final Long start = mTimers.remove(eventName);
        final String accountId = mAccountId;
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject event = new JSONObject();
                    event.put("event_name", eventName);
                    event.put("properties", properties);
                    event.put("account_id", accountId); // left out when null (logged out)
                    event.put("time", time);
                    if (start != null) {
                        event.put("duration", (now - start) / 1000.0);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(mServerUrl + "/sync").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(event.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    connection.getResponseCode();
                } catch (Exception e) {
                    // dropped
                }
            }
        });
    }
}
