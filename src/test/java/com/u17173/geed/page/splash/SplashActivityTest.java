package com.u17173.geed.page.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.game.operation.user.page.agreement.authorization.AgreementAuthorizationActivity;
import com.u17173.geed.ConfigCentre;
import com.u17173.geed.Launcher;
import com.u17173.geed.R;
import com.u17173.geed.page.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import standin.StandInServer;

/**
 * From the launcher: the user agreement, then the config (with the cached one when the
 * server is down), the notification prompt and the main screen. The app keeps its
 * state in statics (one process), so each run starts as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Launcher.freshInstall();
    }

    /** The SDK starts a process-wide timer (downloader mode); later tests expect none running. */
    @After
    public void stopTimer() {
        EasyTimerSubject.getInstance().cancelTimer();
    }

    @Test
    public void openMainScreenOnAgree() throws Exception {
        StandInServer.start();
        Launcher launcher = new Launcher();
        launcher.launch();
        assertTrue(launcher.run(10, () -> launcher.top() instanceof AgreementAuthorizationActivity));
        // the splash's config task waits for the agreement
        launcher.run(1, null);
        assertNull(ConfigCentre.getInstance().getConfig());

        Launcher.find("btnAgree").performClick();
        assertTrue(launcher.run(30, () -> launcher.top() instanceof MainActivity));
        assertEquals("com.u17173.standin.game", ConfigCentre.getInstance().getConfig().packageName);
        assertEquals(1, launcher.stack.size());
        View reserve = launcher.top().findViewById(R.id.btnMain);
        assertEquals(R.drawable.btn_reseve_init, shadowOf(reserve.getBackground()).getCreatedFromResId());
    }

    @Test
    public void leaveOnReject() throws Exception {
        Launcher launcher = new Launcher();
        launcher.launch();
        assertTrue(launcher.run(10, () -> launcher.top() instanceof AgreementAuthorizationActivity));
        assertEquals("用户协议与隐私政策", ((TextView) Launcher.find("tvTitle")).getText().toString());

        Launcher.find("btnReject").performClick();
        launcher.run(1, null);
        View exit = Launcher.find("btnExit");
        assertNotNull(exit);
        // leaving the app ends the process: System.exit is turned into an exception here
        try {
            System.setSecurityManager(new NoExit());
        } catch (UnsupportedOperationException e) {
            assumeTrue("this JVM allows no security manager", false);
        }
        try {
            exit.performClick();
            throw new AssertionError("the app did not exit");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(null);
        }
    }

    private static boolean shown(String idName) {
        try {
            return Launcher.find(idName) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Launch and accept the agreement. */
    private static void agree(Launcher launcher) throws Exception {
        launcher.launch();
        assertTrue(launcher.run(10, () -> shown("btnAgree")));
        Launcher.find("btnAgree").performClick();
    }

    /** Ends the app's activities, as leaving the app does. */
    private static void leave(Launcher launcher) throws Exception {
        for (int i = launcher.stack.size() - 1; i >= 0; i--) {
            launcher.stack.get(i).get().finish();
        }
        launcher.run(1, null);
    }

    @Test
    public void notificationPromptAtMostOncePerDay() throws Exception {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Launcher launcher = new Launcher();
        agree(launcher);
        assertTrue(launcher.run(30, () -> shown("btnConfirm")));
        assertEquals(app.getString(R.string.notification_permission_tip), ((TextView) Launcher.find("tvMessage")).getText().toString());

        // OK: the main screen opens the app's notification settings
        Launcher.find("btnConfirm").performClick();
        assertTrue(launcher.run(10, () -> launcher.top() instanceof MainActivity));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, launcher.outside.get(launcher.outside.size() - 1).getAction());

        // started again the same day: no prompt
        leave(launcher);
        Launcher again = new Launcher();
        again.launch();
        assertTrue(again.run(30, () -> again.top() instanceof MainActivity));
        assertNull(Launcher.find("btnConfirm"));
    }

    @Test
    public void serverDownUsesCachedConfigOnRetry() throws Exception {
        StandInServer server = StandInServer.start();
        server.advanceClock(4 * 24 * 3600); // into the download window
        Launcher launcher = new Launcher();
        agree(launcher);
        assertTrue(launcher.run(30, () -> launcher.top() instanceof MainActivity));
        leave(launcher);

        // the server is gone (the proxy points at a closed port); the next start has no config
        server.stop();
        StandInServer dead = StandInServer.start();
        String port = System.getProperty("http.proxyPort");
        dead.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        ConfigCentre.getInstance().setConfig(null);
        Launcher again = new Launcher();
        again.launch();
        // first failure: the error, with retry
        assertTrue(again.run(30, () -> shown("btnConfirm")));
        assertEquals("重试", ((TextView) Launcher.find("btnConfirm")).getText().toString());
        Launcher.find("btnConfirm").performClick();
        // the second failure falls back to the cached config (inside its download window)
        assertTrue(again.run(30, () -> again.top() instanceof MainActivity));
        assertEquals("com.u17173.standin.game", ConfigCentre.getInstance().getConfig().packageName);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    private static class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            throw new ExitCalled(status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }
}
