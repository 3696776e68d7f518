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
import android.view.View;
import android.widget.TextView;

import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.geed.Launcher;
import com.u17173.geed.R;
import com.u17173.geed.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

/**
 * Downloading the game (G22, G23, G25): on mobile data the app asks first, then downloads from the
 * package config's URLs through Aria, falling back to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Launcher.freshInstall();
        server = StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        network(ConnectivityManager.TYPE_MOBILE);
        // Robolectric reports no free space unless told: 400 MB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        EasyTimerSubject.getInstance().cancelTimer();
        DownloadManager.getInstance().getAriaDownloadExecutor().clear();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Aria's own transfer does not complete under Robolectric: its thread task fails with a
     * message-less exception after the file-info step left the range end at -1, each time. So this
     * takes the failure path: main URL 3 times, backup 3 times, then the system browser.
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

        assertTrue(launcher.run(60, () -> !launcher.outside.isEmpty()
                && Intent.ACTION_VIEW.equals(launcher.outside.get(launcher.outside.size() - 1).getAction())));
        Intent browser = launcher.outside.get(launcher.outside.size() - 1);
        assertEquals(DownloadManager.getInstance().getDownloadApkInfo().url, browser.getDataString());
    }
}
