/*
 * Robolectric tests for the easy.common helpers, each driving one singleton or static utility and
 * reading its result back. setUp calls EasyApp.init with the test application before every test.
 * Tests that need a clean singleton clear its static field by reflection, and the timer test
 * restores the old subject afterward. Main-thread work runs by idling the Robolectric main Looper,
 * whose clock moves only when a test advances it, so delays are checked without real waiting.
 */
package com.u17173.easy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.u17173.easy.common.time.EasyServerTime;
import com.u17173.http.dns.HttpDnsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyCommonTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EasyApp.init(app);
    }

    /** The first init wins. */
    @Test
    public void easyAppKeepsFirstApplication() {
        Application first = EasyApp.getInstance().getApp();
        assertNotNull(first);
        EasyApp.init(new Application());
        assertSame(first, EasyApp.getInstance().getApp());
    }

    /** Only a living activity is handed out. */
    @Test
    public void aliveActivityOnlyWhileAlive() {
        // setup() drives the activity through create, start and resume before it is registered
        // with EasyActivity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        EasyActivity.getInstance().set(controller.get());
        assertSame(controller.get(), EasyActivity.getInstance().getAliveActivity());
        // After finish() the same activity is no longer handed out, so an activity that is
        // finishing counts as not alive.
        controller.get().finish();
        assertNull(EasyActivity.getInstance().getAliveActivity());
        assertFalse(EasyActivity.isAlive(null));
    }

    /**
     * Leaving the only activity goes to background, resuming comes back; opening a second activity
     * is no change, leaving while two exist is background.
     */
    @Test
    public void lifecycleReportsBackgroundAndForeground() throws Exception {
        // Clearing sLifeCycle makes init start from a fresh instance, so activities and listeners
        // from earlier tests don't affect the counts.
        Field instance = EasyAppLifecycle.class.getDeclaredField("sLifeCycle");
        instance.setAccessible(true);
        instance.set(null, null);
        EasyAppLifecycle.init(app);
        final List<String> heard = new ArrayList<>();
        EasyAppLifecycle.getInstance().add(new EasyAppLifecycle.AppLifecycleListener() {
            @Override
            public void intoBackground() {
                heard.add("background");
            }

            @Override
            public void intoForeground() {
                heard.add("foreground");
            }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Pausing and stopping the only activity is what puts the app in the background here.
        controller.pause().stop();
        assertTrue(EasyAppLifecycle.getInstance().isOnBackground());
        controller.restart().resume();
        assertFalse(EasyAppLifecycle.getInstance().isOnBackground());
        assertEquals(2, heard.size());
        assertEquals("foreground", heard.get(1));

        // First activity paused, then a second one created through resume, then the first stopped.
        // With the second visible no event fires, so heard still has two entries.
        controller.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        controller.stop();
        assertEquals(2, heard.size());
        // Stopping the second activity leaves none started, which fires background.
        second.pause().stop();
        assertEquals(List.of("background", "foreground", "background"), heard);
    }

    /** Inline on the main thread, queued from others and when delayed. */
    @Test
    public void mainThreadPosts() throws Exception {
        EasyMainThread.init();
        final List<String> order = new CopyOnWriteArrayList<>();
        // The test runs on the Robolectric main thread, so the post runs inline and the list grows
        // before post returns.
        EasyMainThread.getInstance().post(() -> order.add("inline"));
        assertEquals(1, order.size());
        // A post from another thread is queued; join waits only for the post, not for the task to
        // run.
        Thread worker = new Thread(() -> EasyMainThread.getInstance().post(() -> order.add(Thread.currentThread().getName())));
        worker.start();
        worker.join();
        EasyMainThread.getInstance().postDelay(() -> order.add("delayed"), 100);
        // idle() runs only tasks due now. The worker's task runs on the main Looper thread and the
        // delayed one stays queued, which leaves two entries.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread().getName(), order.get(1));
        assertEquals(2, order.size());
        // Advancing the main Looper clock by 100 ms runs the delayed task.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("delayed", order.get(2));
    }

    /** An asset read into its model; a missing asset is NotFoundException. */
    @Test
    public void initConfigFromAssets() {
        HttpDnsConfig config = EasyInitConfig.loadInitConfig(app, "httpdns_config.json", HttpDnsConfig.class);
        // Expects the timeout read from that asset to be 1000.
        assertEquals(1000, config.timeout);
        // fail() is reached only if loading a missing asset returns instead of throwing
        // Resources.NotFoundException.
        try {
            EasyInitConfig.loadInitConfig(app, "absent.json", HttpDnsConfig.class);
            fail();
        } catch (Resources.NotFoundException expected) {
        }
    }

    /** Resources by name in the app's own package, fallbacks for unknown names. */
    @Test
    public void resourcesByName() {
        // Known names resolve to a string and a nonzero layout id. Unknown names fall back to ""
        // for a string and 0 for a drawable id instead of throwing.
        assertEquals("Navigate home", EasyResources.getString(app, "abc_action_bar_home_description"));
        assertNotEquals(0, EasyResources.getLayoutId(app, "abc_action_bar_title_item"));
        assertEquals("", EasyResources.getString(app, "no_such_string"));
        assertEquals(0, EasyResources.getDrawableId(app, "no_such_drawable"));
    }

    /** Device ids, their validity, and the 32-character random built on the android id. */
    @Test
    public void deviceIdsAndRandom() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        // Each validity check is run against one accepted and one refused sample string.
        assertTrue(EasyDevice.checkAndroidIdValid("a1b2c3d4e5f60789"));
        assertFalse(EasyDevice.checkAndroidIdValid("0000"));
        assertFalse(EasyDevice.checkOaidValid("0000-00"));
        assertTrue(EasyDevice.checkOaidValid("f0e1"));
        // parseVale returns what follows the key and colon with the padding spaces gone:
        // "MemTotal:     8 kB" gives "8 kB".
        assertEquals("8 kB", EasyDevice.parseVale("MemTotal:     8 kB", "MemTotal"));

        String random = EasyRandom.create32Random(app);
        assertEquals(32, random.length());
        String androidId = EasyDevice.getAndroidId(app);
        // The random must begin with the android id's first 16 characters, or all of it if the id
        // is shorter, which is what Math.min allows for.
        assertTrue(random.startsWith(androidId.substring(0, Math.min(16, androidId.length()))));
    }

    /** One session value until cleaned. */
    @Test
    public void sessionStableUntilCleaned() {
        String session = EasySession.getInstance().get();
        assertEquals(32, session.length());
        // assertSame shows the session string is stored and returned as is, not rebuilt on each
        // get.
        assertSame(session, EasySession.getInstance().get());
        EasySession.getInstance().clean();
        assertNotEquals(session, EasySession.getInstance().get());
    }

    /** Ticks, background, foreground and cancel reach the observers with their windows. */
    @Test
    public void timerSubjectNotifiesTimings() throws Exception {
        final List<long[]> heard = new CopyOnWriteArrayList<>();
        // Records each call's timing code with its start and current values. Calls may come from
        // the timer's thread, hence a copy-on-write list.
        EaseTimerObserver observer = (timing, start, now) -> heard.add(new long[]{timing, start, now});
        // a fresh subject: observers and a timer left by SDK sessions of earlier tests would share it
        Field instance = EasyTimerSubject.class.getDeclaredField("sSubject");
        instance.setAccessible(true);
        // The shared subject is saved and put back in finally, so other tests keep their observers
        // and timer.
        Object shared = instance.get(null);
        instance.set(null, null);
        EasyTimerSubject subject = EasyTimerSubject.getInstance();
        subject.addObserver(observer);
        try {
            subject.startTimer(20);
            long end = System.currentTimeMillis() + 5000;
            while (heard.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            subject.intoBackground();
            subject.intoForeground();
            subject.cancelTimer();
            List<Long> timings = new ArrayList<>();
            for (long[] call : heard) {
                timings.add(call[0]);
                assertTrue(call[1] <= call[2]);
            }
            // Asserts that the first code is 1 and the last is 4, and that 2 and 3 appear
            // somewhere. Their order and any repeats are left open.
            assertEquals(Long.valueOf(1), timings.get(0));
            assertTrue(timings.toString(), timings.containsAll(java.util.Arrays.asList(2L, 3L)));
            assertEquals(Long.valueOf(4), timings.get(timings.size() - 1));
        } finally {
            // Cancelling again in finally stops the timer even when an assertion fails.
            subject.cancelTimer();
            instance.set(null, shared);
        }
    }

    /** Errors retry after the controller's delay until the maximum; success completes. */
    @Test
    public void uploaderRetriesUntilMax() {
        EasyMainThread.init();
        final AtomicInteger uploads = new AtomicInteger();
        // Every upload reports an error. Retries are capped at 2, with a delay of 1000 ms times
        // the retry count.
        EasyUploader uploader = new EasyUploader(new EasyUploader.UploadController() {
            @Override
            public int getMaxRetryCount() {
                return 2;
            }

            @Override
            public long getRetryDelay(int retryCount) {
                return 1000L * retryCount;
            }

            @Override
            public void upload(EasyUploader uploader) {
                uploads.incrementAndGet();
                uploader.error();
            }
        });
        uploader.start();
        // start() runs the first upload at once, before any Looper time passes.
        assertEquals(1, uploads.get());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        // The first retry runs once 1000 ms of Looper time have passed.
        assertEquals(2, uploads.get());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5000));
        // The 5000 ms window would also fit another retry. Three uploads in all therefore show
        // that the cap of 2 ends the run and marks it complete.
        assertEquals(3, uploads.get());
        assertTrue(uploader.isComplete());
    }

    /** User agent, language tag and a locale context. */
    @Test
    public void userAgentLanguageAndLocale() throws Exception {
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        String ua = EasyUserAgent.createUserAgent(app, "3.1", "custom", "channel", 1234L);
        // Expected layout: fields joined by ||, with the given version after an_. Next come the
        // package name, channel, app version and the number, joined by _, then the custom field.
        // Last come the OS release, manufacturer and model joined by ;, the final two URL-encoded
        // in UTF-8.
        assertEquals("ua02||an_3.1||com.u17173.geed_channel_" + version + "_1234||custom||android-OS-"
                + Build.VERSION.RELEASE + ";" + java.net.URLEncoder.encode(Build.MANUFACTURER, "UTF-8") + ";"
                + java.net.URLEncoder.encode(Build.MODEL, "UTF-8") + "||", ua);

        Locale saved = Locale.getDefault();
        try {
            // The tag keeps script and region, so zh-Hans-CN is not cut to zh. The default locale
            // is restored in finally for the tests that follow.
            Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
            assertEquals("zh-Hans-CN", EasyLanguage.getLanguage());
            Locale.setDefault(Locale.forLanguageTag("en"));
            assertEquals("en", EasyLanguage.getLanguage());
        } finally {
            Locale.setDefault(saved);
        }

        EasyLocale.getInstance().setLocale(Locale.FRENCH);
        // The wrapped context's configuration must list the chosen locale first.
        assertEquals(Locale.FRENCH,
                EasyLocale.getInstance().createLocalContextWrapper(app).getResources().getConfiguration().getLocales().get(0));
    }

    /** Toast without an activity needs no offset; package facts. */
    @Test
    public void toastAndPackageInfo() {
        // Clearing the current activity makes the toast be built without one, and in that case the
        // x offset is asserted to be 0.
        EasyActivity.getInstance().clean();
        assertNotNull(EasyToast.createToast());
        assertEquals(0, EasyToast.getToastXOffset());
        assertEquals("com.u17173.geed", EasyPackageInfo.getPackageName());
        // getVersionCode(-1) must equal the versionCode from the package info.
        assertEquals(EasyPackageInfo.getPackageInfo().versionCode, EasyPackageInfo.getVersionCode(-1));
    }

    /** Sync asks the request; only an answer marks success and sets the offset; errors retry once. */
    @Test
    public void serverTimeSync() throws Exception {
        // Clearing sEasyServerTime gives a fresh instance with no earlier sync state.
        Field instance = EasyServerTime.class.getDeclaredField("sEasyServerTime");
        instance.setAccessible(true);
        instance.set(null, null);
        final AtomicInteger requests = new AtomicInteger();
        EasyServerTime time = EasyServerTime.getInstance();
        time.sync(requests::incrementAndGet);
        assertEquals(1, requests.get());
        assertFalse(time.isSyncSuccess());
        // The first onError(true) requests again, making 2. The second requests nothing, so the
        // count stays at 2.
        time.onError(true);
        time.onError(true);
        assertEquals(2, requests.get());

        // A server time one hour ahead of the local clock, in seconds.
        long server = System.currentTimeMillis() / 1000 + 3600;
        time.onSuccess(server);
        assertTrue(time.isSyncSuccess());
        // Both getters must land within 1 s of that value, which allows for the clock moving
        // between lines and shows the offset was applied.
        assertTrue(Math.abs(time.getServerTimeSecond() - server) <= 1);
        assertTrue(Math.abs(time.getServerTimeMillis() / 1000 - server) <= 1);
    }
}
