/*
 * Tests EasyOnline's play-time reporting against a local StandInServer under Robolectric. setUp
 * clears the singleton, initializes it again and attaches a listener that appends each callback to
 * heard as a short string. The tests then move the server clock, trigger an upload and call await,
 * which idles the main looper until the newest entry in heard matches the expected upload type and
 * the day and total durations the server summed. The last test checks the parameter signature and
 * User-Agent that SignInterceptor adds to a request.
 */
package com.u17173.easy.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.easy.online.data.SignInterceptor;
import com.u17173.game.solib.G173LibNative;
import com.u17173.http.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EasyOnlineTest {

    private StandInServer server;
    /** "type day total" per onTime, "error type" per onError, "duration day total" / "duration error". */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        EasyApp.init(app);
        server = StandInServer.start();
        // Clearing the static instance lets init build a new EasyOnline for this test instead of
        // keeping the one an earlier test logged in and gave a listener.
        EasyOnline.instance = null;
        EasyOnline.init(app, "ua02||an_3.9.11", "third-1");
        EasyOnline.getInstance().addTimeListener(new GameTimeListener() {
            @Override
            public void onTime(String uploadType, long dayDuration, long totalDuration) {
                heard.add(uploadType + " " + dayDuration + " " + totalDuration);
            }

            @Override
            public void onError(String uploadType, Throwable throwable) {
                heard.add("error " + uploadType);
            }
        });
    }

    @After
    public void tearDown() {
        // The timer is cancelled before the server stops, so no periodic upload from this test
        // runs against a stopped server or lands in the next test's heard.
        EasyTimerSubject.getInstance().cancelTimer();
        server.stop();
    }

    /** Callbacks come on the main thread: run its looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds: idle() runs the callbacks posted to the
        // main looper, and the sleep gives background request threads time to answer.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked again after the loop, so a condition still false at the timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private void duration() {
        EasyOnline.getInstance().getGameDuration("u1", new GameDurationListener() {
            @Override
            public void onSuccess(long dayDuration, long totalDuration) {
                heard.add("duration " + dayDuration + " " + totalDuration);
            }

            @Override
            public void onError(Throwable throwable) {
                heard.add("duration error");
            }
        });
    }

    private String last() {
        // An empty heard gives "" so the equals checks in await simply stay false instead of
        // throwing on get(-1).
        return heard.isEmpty() ? "" : heard.get(heard.size() - 1);
    }

    @Test
    public void heartbeatsAndGameDurationGiveTheDurationsTheServerSummed() throws Exception {
        // The login itself uploads type 1 and reports 0 and 0, because no clock time has passed on
        // the server yet.
        EasyOnline.getInstance().onLogin("u1", "ai-1", true, 20);
        await(() -> last().equals("1 0 0"));
        assertTrue(EasyOnline.getInstance().isLogin());

        // the timer started by the login reports on background (heartbeat) and foreground (periodic)
        server.advanceClock(120);
        EasyTimerSubject.getInstance().intoBackground();
        // Going to the background sends a type 5 heartbeat, and the server counts the 120 s it was
        // advanced: 0 + 120 for both the day and the total.
        await(() -> last().equals("5 120 120"));

        server.advanceClock(60);
        EasyOnline.getInstance().updateRealNameInfo(false, 30, "ai-2");
        EasyOnline.getInstance().onEnterGame("z1", "r1");
        // 120 + 60 = 180; entering a zone with a role sends type 3.
        await(() -> last().equals("3 180 180"));
        // Index 2 is the third heartbeat recorded, after the login (type 1) and background (type
        // 5) ones, so it is the enter-game upload.
        Map<String, Object> beat = server.records("heartbeat").get(2);
        assertEquals("u1", beat.get("uid"));
        assertEquals("z1", beat.get("zoneId"));
        assertEquals("r1", beat.get("roleId"));
        assertEquals("3", beat.get("uploadType"));
        assertEquals("ai-2", beat.get("ai"));
        // The age is -1 here because updateRealNameInfo passed false, even though it also passed
        // 30.
        assertEquals(-1, ((Number) beat.get("age")).intValue());
        assertEquals("third-1", beat.get("thirdId"));
        assertEquals(32, String.valueOf(beat.get("sessionId")).length());

        server.advanceClock(30);
        EasyTimerSubject.getInstance().intoForeground();
        // 180 + 30 = 210; returning to the foreground sends type 6.
        await(() -> last().equals("6 210 210"));
        duration();
        await(() -> last().equals("duration 210 210"));

        EasyOnline.getInstance().onLogout();
        // The logout sends type 4 and still reports 210, because the clock was not moved again.
        await(() -> last().equals("4 210 210"));
        assertFalse(EasyOnline.getInstance().isLogin());
        // After the stored durations for u1 are cleared, the next query reports 0 for both.
        EasyOnline.getInstance().cleanGameDuration("u1");
        duration();
        await(() -> last().equals("duration 0 0"));
    }

    @Test
    public void aFailedHeartbeatRepeatsTheLastDurationsThenTellsTheError() throws Exception {
        EasyOnline.getInstance().onLogin("u1", "ai-1", true, 20);
        await(() -> last().equals("1 0 0"));
        server.advanceClock(90);
        EasyOnline.getInstance().reportPeriodic();
        // A periodic report after 90 s of server time gives type 6 with 90 and 90.
        await(() -> last().equals("6 90 90"));

        // Port 0 binds a free port, and the socket is closed again when the block ends, so
        // requests sent through this proxy port find nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        // Clearing heard makes the size check count only the callbacks of the start report.
        heard.clear();
        EasyOnline.getInstance().reportStart();
        await(() -> heard.size() == 2);
        // When the type 2 upload fails, the listener first gets the last known durations again and
        // then gets the error.
        assertEquals("2 90 90", heard.get(0));
        assertEquals("error 2", heard.get(1));

        // The duration query goes through the same unreachable proxy and ends in its error
        // callback.
        duration();
        await(() -> last().equals("duration error"));
    }

    @Test
    public void everyRequestIsSignedOverItsSortedParameters() {
        // The native library is initialized before sign and signUa are called on it.
        G173LibNative.init(RuntimeEnvironment.getApplication());
        SignInterceptor interceptor = new SignInterceptor(RuntimeEnvironment.getApplication(), "geed-dev", "secret", "ua");
        Request signed = interceptor.intercept(new Request.Builder().path("/api/v2/gameDuration").method("POST")
                .addParam("version", "1.0").addParam("uid", "u1").Build());

        Map<String, Object> params = signed.getParams();
        Object time = params.get("timestamp");
        // The expected signature covers the path and each key followed by its value, in sorted key
        // order: appId, nonce, timestamp, uid, version; the sign parameter itself is not part of
        // it.
        String expected = G173LibNative.getInstance().sign(0, "/api/v2/gameDuration",
                "appIdgeed-dev" + "nonce" + params.get("nonce") + "timestamp" + time + "uidu1version1.0", "secret");
        assertEquals(expected, params.get("sign"));
        // The header splits on '+' into the raw ua, a middle part, and a signature computed over
        // the ua followed by that middle part.
        String[] ua = signed.getHeaders().get("User-Agent").split("\\+");
        assertEquals("ua", ua[0]);
        assertEquals(G173LibNative.getInstance().signUa(0, "ua" + ua[1]), ua[2]);
    }
}
