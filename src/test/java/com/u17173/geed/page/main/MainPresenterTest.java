package com.u17173.geed.page.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.u17173.game.operation.G17173;
import com.u17173.geed.ConfigCentre;
import com.u17173.geed.Launcher;
import com.u17173.geed.data.model.GameConfig;
import com.u17173.geed.data.model.GeedConfig;
import com.u17173.geed.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The main button's state: reserve before the service opens, then download, resume, install
 * or open, from the config, the download state and the installed packages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {

    private static final String PAST = "2020-01-01 00:00:00";
    private static final String FUTURE = "2099-01-01 00:00:00";

    private final List<String> shown = new ArrayList<>();
    private boolean fileExists;
    private DownloadTask task;
    private MainPresenter presenter;
    private GeedConfig config;

    @Before
    public void setUp() throws Exception {
        // the app starts the SDK 50 ms after the Application (App.onCreate); the user state is in it
        long end = System.currentTimeMillis() + 5000;
        while (G17173.getInstance() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Launcher.freshInstall();
        MainContract.View view = (MainContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MainContract.View.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isDownloadFileExit":
                            return fileExists;
                        case "getDownloadTask":
                            return task;
                        default:
                            if (method.getName().startsWith("show")) {
                                shown.add(method.getName());
                            }
                            return null;
                    }
                });
        presenter = new MainPresenter(view);
        config = new GeedConfig();
        config.packageName = "com.example.game";
        config.gameConfig = new GameConfig();
        config.gameConfig.downloadBeginTime = PAST;
        config.gameConfig.downloadEndTime = FUTURE;
        ConfigCentre.getInstance().setConfig(config);
    }

    /** The config lives in the process; the app's other tests load it themselves. */
    @After
    public void tearDown() {
        ConfigCentre.getInstance().setConfig(null);
    }

    /** The first view call of init() is the main button's. */
    private String mainButton() {
        shown.clear();
        presenter.init();
        shadowOf(Looper.getMainLooper()).idle();
        return shown.get(0);
    }

    @Test
    public void mainButtonFollowsOpeningDownloadAndInstall() {
        // before the service opens a logged-out user reserves
        config.gameConfig.openServiceTime = FUTURE;
        assertEquals("showNoLoginView", mainButton());

        // once open: download, resume a paused task, install a downloaded file
        config.gameConfig.openServiceTime = PAST;
        assertEquals("showDownloadView", mainButton());
        task = new DownloadTask();
        task.status = DownloadTask.Status.Pause;
        assertEquals("showExitDownload", mainButton());
        fileExists = true;
        assertEquals("showGotoInstallView", mainButton());

        // an installed game is opened, whatever else holds
        PackageInfo info = new PackageInfo();
        info.packageName = config.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertEquals("showInstalledView", mainButton());
    }
}
