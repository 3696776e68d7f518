/*
 * Drives the download flow through Launcher and the StandInServer, reading the main button's
 * background drawable as the app's state. setUp resets the app to a first install, moves the
 * server clock, allows package installs and starts on mobile data with free space registered.
 * tearDown cancels the timer, clears the executor and removes Aria's tasks, so the next test
 * starts with none.
 */
package com.u17173.geed.page.main;

import static com.u17173.geed.page.main.MainActivityTest.background;
import static com.u17173.geed.page.main.MainActivityTest.reserve;
import static com.u17173.geed.page.main.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.game.operation.SdkTestSession;
import com.u17173.geed.Launcher;
import com.u17173.geed.R;
import com.u17173.geed.download.DownloadManager;
import com.u17173.geed.util.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/**
 * Downloading the game: the app downloads from the package config's URLs
 * through Aria, checks the MD5 (a damaged APK is downloaded again) and starts the installer; on
 * mobile data it asks first; failures fall back to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Launcher.freshInstall();
        server = StandInServer.start();
        server.advanceClock(4 * 24 * 3600); // into the download window
        Context app = RuntimeEnvironment.getApplication();
        // Makes canRequestPackageInstalls report true for this app.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        network(ConnectivityManager.TYPE_MOBILE);
        // Robolectric reports no free space unless told: 400 MB on external storage (the app's check)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        EasyTimerSubject.getInstance().cancelTimer();
        DownloadManager.getInstance().getAriaDownloadExecutor().clear();
        // Aria keeps its tasks for the whole process (all tests): gone before the next test starts
        List<DownloadEntity> left = Aria.download(this).getTaskList();
        // getTaskList can come back null, and that is treated as no tasks.
        for (DownloadEntity task : left == null ? Collections.<DownloadEntity>emptyList() : left) {
            Aria.download(this).load(task.getId()).ignoreCheckPermissions().cancel(true);
        }
        // Waits at most 50 rounds of 100 ms, about five seconds, idling the main looper each
        // round, until Aria reports no tasks.
        for (int i = 0; i < 50 && Aria.download(this).getTaskList() != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available network of the given type as the active one. Its type
        // decides whether the mobile-data prompt is expected in these tests.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void downloadOnWifiFailsAWrongMd5ThenDownloadsAgainVerifiesAndInstalls() throws Exception {
        // On Wi-Fi no mobile-data prompt is expected, so the click below goes straight to the
        // download.
        network(ConnectivityManager.TYPE_WIFI);
        // Also registers free space for the app's external files folder. The browser-fallback test
        // leaves it unregistered, and its transfers fail for that reason.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
        // First round: the server sends an APK whose MD5 does not match the config, so a failure
        // toast is expected and the button stays on download.
        server.damageApk(true);
        Launcher launcher = new Launcher();
        View main = reserve(launcher, server);
        assertTrue(launcher.run(10, () -> background(main) == R.drawable.btn_download));

        main.performClick();
        assertTrue(launcher.run(30, () -> SdkTestSession.toasted("安装包校验失败，请重新下载")));
        assertEquals(R.drawable.btn_download, background(main));
        // No outside intent with a MIME type, such as the installer's, should have been sent for
        // the damaged file.
        assertTrue(launcher.outside.stream().noneMatch(i -> i.getType() != null));

        server.damageApk(false);
        main.performClick();
        // Second round, with a good APK: waits until the latest outside intent carries the APK
        // MIME type, meaning the installer was asked to open the file.
        assertTrue(launcher.run(30, () -> !launcher.outside.isEmpty() && "application/vnd.android.package-archive"
                .equals(launcher.outside.get(launcher.outside.size() - 1).getType())));
        assertEquals(R.drawable.btn_install, background(main));
        File apk = DownloadManager.getInstance().getAriaDownloadExecutor().getDownloadFile();
        // The MD5 of the file on disk must equal the md5 in the package config, showing that the
        // kept file is the verified one.
        assertEquals(DownloadManager.getInstance().getDownloadApkInfo().md5, MD5Utils.getMD5(apk));
    }

    /**
     * Aria checks free space in the download folder, where Robolectric reports none here, so each
     * transfer fails: main URL 3 times, backup 3 times, then the system browser.
     */
    @Test
    public void downloadOnMobileDataAsksThenFallsBackToBrowser() throws Exception {
        Launcher launcher = new Launcher();
        View main = reserve(launcher, server);
        assertTrue(launcher.run(10, () -> background(main) == R.drawable.btn_download));

        main.performClick();
        // mobile data: asked first
        assertTrue(launcher.run(5, () -> shown("btnConfirm")));
        assertEquals("当前为移动网络，继续下载将消耗流量", ((TextView) Launcher.find("tvMessage")).getText().toString());
        Launcher.find("btnConfirm").performClick();

        // Up to 60 seconds, because three failed tries on the main URL and three on the backup run
        // before the browser intent appears.
        assertTrue(launcher.run(60, () -> !launcher.outside.isEmpty()
                && Intent.ACTION_VIEW.equals(launcher.outside.get(launcher.outside.size() - 1).getAction())));
        Intent browser = launcher.outside.get(launcher.outside.size() - 1);
        assertEquals(DownloadManager.getInstance().getDownloadApkInfo().url, browser.getDataString());
    }
}
