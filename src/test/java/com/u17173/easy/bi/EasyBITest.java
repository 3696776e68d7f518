/*
 * Robolectric tests for EasyBI's upload path. Each setUp points the JVM HTTP proxy settings at a
 * closed port before EasyBI.init. Uploads therefore fail and events stay in EventCacheManager
 * until a test starts StandInServer and calls uploadCache. The upload-error listener records in
 * errors the name of each failed upload kind. Tests poll with await and read the cache size
 * through cached().
 */
package com.u17173.easy.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.u17173.easy.bi.data.BiDataManager;
import com.u17173.easy.bi.data.cache.EventCacheManager;
import com.u17173.easy.bi.data.model.Event;
import com.u17173.easy.bi.data.model.InstallEvent;
import com.u17173.easy.bi.data.model.Role;
import com.u17173.easy.common.EasyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EasyBITest {

    private StandInServer server;
    /**
     * The listener may add from an upload thread while the test reads, hence a copy-on-write list.
     */
    private final List<String> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        EasyApp.init(app);
        serverDown();
        EasyBI.init(app);
        EasyBI.getInstance().addUploadErrorListener((name, e) -> errors.add(name));
    }

    @After
    public void tearDown() {
        // Stops any server a test started, so the next test begins with none running.
        if (server != null) {
            server.stop();
        }
    }

    /** Points the HTTP proxy setting at a port nobody listens on. */
    private static void serverDown() throws IOException {
        // Binding port 0 picks a free port. Closing the socket at once leaves nothing listening
        // there, so clients that follow http.proxyHost and http.proxyPort are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, which is about 5 s. It then asserts once more, so a
        // condition that is still false fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int cached() {
        return EventCacheManager.getInstance().storage.getEventCount();
    }

    private static Event event(String type, String name) {
        Event event = new Event();
        // id and name share the given value, so a caller passing a null name sets id itself, as
        // the startup test does.
        event.id = name;
        event.appId = "test";
        event.type = type;
        event.name = name;
        return event;
    }

    /** With the server down each upload is tried three times (second host slot, then the client's connectRetryTimes 2). */
    @Test
    public void eventsReachTheServerAndWaitInTheCacheWhileItIsDown() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        // Counts every request the client sends and passes it on unchanged.
        BiDataManager.getInstance().http.addInterceptor(request -> {
            attempts.incrementAndGet();
            return request;
        });
        EasyBI.getInstance().onAgreePrivacyAgreement("ua02||an_3.9.11");
        Event startup = event("startup", null);
        startup.id = "s1";
        startup.role = new Role();
        startup.role.zoneId = "z1";
        startup.role.level = 3;
        startup.params = new HashMap<>();
        startup.params.put("random", "r");
        // A null param value, used to check that it is left out of the JSON that is sent.
        startup.params.put("dropped", null);
        EasyBI.getInstance().onEvent(startup);

        // After the failure is reported the event must still be cached, and the interceptor must
        // have seen three attempts.
        await(() -> errors.contains("event"));
        assertEquals(1, cached());
        assertEquals(3, attempts.get());

        server = StandInServer.start();
        // With a server up, uploadCache sends the cached event. The wait ends when the server has
        // recorded it and the cache is empty.
        EasyBI.getInstance().uploadCache();
        await(() -> server.records("bi").size() == 1 && cached() == 0);
        Map<String, Object> sent = server.records("bi").get(0);
        assertEquals("startup", sent.get("type"));
        assertEquals("s1", sent.get("id"));
        assertEquals("z1", ((Map<?, ?>) sent.get("role")).get("zoneId"));
        // level is read through Number because the boxed type of the parsed JSON number is not
        // fixed.
        assertEquals(3, ((Number) ((Map<?, ?>) sent.get("role")).get("level")).intValue());
        Map<?, ?> params = (Map<?, ?>) sent.get("params");
        assertEquals("r", params.get("random"));
        assertFalse(params.containsKey("dropped"));
    }

    @Test
    public void installReportIsKeptUntilDeliveredThenSentNoMore() throws Exception {
        InstallEvent install = new InstallEvent();
        install.id = "i1";
        install.type = "install";
        install.name = "install";
        install.pubDid = "pub-1";
        InstallEvent preInstall = new InstallEvent();
        preInstall.id = "p1";
        preInstall.type = "preinstall";

        // the pre-install report goes out before the privacy agreement, the install report waits for it
        server = StandInServer.start();
        // isPreInstalled turning true and one active record show that the pre-install was
        // delivered. isInstalled stays false because there is no agreement yet.
        EasyBI.getInstance().onPreInstall(preInstall);
        EasyBI.getInstance().onInstall(install);
        await(() -> EasyBI.getInstance().isPreInstalled());
        assertEquals(1, server.records("active").size());
        assertFalse(EasyBI.getInstance().isInstalled());

        // The server is stopped and the proxy aimed at a closed port again. After the agreement,
        // the install upload therefore fails, is reported as "install", and is not marked
        // installed.
        server.stop();
        serverDown();
        EasyBI.getInstance().onAgreePrivacyAgreement("ua");
        EasyBI.getInstance().uploadCache();
        await(() -> errors.contains("install"));
        assertFalse(EasyBI.getInstance().isInstalled());

        server = StandInServer.start();
        EasyBI.getInstance().uploadCache();
        // A new server receives the retried install. Its only active record carries pubDid pub-1,
        // so the report was kept through the failure.
        await(() -> EasyBI.getInstance().isInstalled());
        assertEquals(1, server.records("active").size());
        assertEquals("pub-1", server.records("active").get(0).get("pubDid"));

        // Reporting install again after success sends nothing: after 200 ms the server still has
        // one record.
        EasyBI.getInstance().onInstall(install);
        EasyBI.getInstance().uploadCache();
        Thread.sleep(200);
        assertEquals(1, server.records("active").size());
    }

    @Test
    public void plainEventsWaitForTheThresholdAndUntypedOnesAreRefused() throws Exception {
        server = StandInServer.start();
        EasyBI.getInstance().onAgreePrivacyAgreement("ua");
        // An event with a null type is refused at once with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> EasyBI.getInstance().onEvent(event(null, "x")));

        int threshold = EasyBI.getInstance().getInitConfig().uploadThreshold;
        // Sends threshold - 1 events. With a threshold of 10, for example, e1 to e9 stay cached
        // and nothing reaches the server within 200 ms.
        for (int i = 1; i < threshold; i++) {
            EasyBI.getInstance().onEvent(event("sdk_event", "e" + i));
        }
        Thread.sleep(200);
        assertEquals(0, server.records("bi").size());
        assertEquals(threshold - 1, cached());

        // The event that reaches the threshold sends the whole cache. e1 arriving first shows that
        // the cached order is kept.
        EasyBI.getInstance().onEvent(event("sdk_event", "e" + threshold));
        await(() -> server.records("bi").size() == threshold && cached() == 0);
        assertEquals("e1", server.records("bi").get(0).get("id"));
    }
}
