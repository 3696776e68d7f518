/*
 * Sets up each app process: onCreate stores the shared instance, initialises the easy-common
 * helpers, and schedules G17173.onApplicationInit for 50 ms later on the main executor. In the
 * main process, push registration, Aria, event tracking, WebView preloading and Bugly (with
 * process upload) wait until AgreeUtil.waitAgree releases its UI task. Other processes start Bugly
 * at once, without process upload. In every process, Bugly receives the device id later, when
 * InitCompleteTrigger reports completion.
 */
package com.u17173.geed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.webkit.WebView;

import com.arialyy.aria.core.Aria;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyAppLifecycle;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.util.InitCompleteTrigger;
import com.u17173.geed.data.model.EasyTask;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.util.AgreeUtil;
import com.u17173.geed.util.GeedLogger;
import com.u17173.geed.util.ProcessUtil;
import com.u17173.geed.util.Reflection;
import com.u17173.geed.util.ThreadPoolUtil;

import java.util.concurrent.TimeUnit;

public class App extends Application {

    /**
     * Assigned in onCreate after the easy-common helpers are initialised; getInstance returns null
     * before that.
     */
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    /**
     *
     * @param mainProcess : whether crashes are uploaded with the process info
     */
    private void initBugly(boolean mainProcess) {

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setDeviceModel(Build.MODEL);
        strategy.setUploadProcess(mainProcess);

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);

        // The device id is not known at this point, so it is attached only when
        // InitCompleteTrigger calls onComplete, which reads it from G17173's device id info.
        InitCompleteTrigger.getInstance().addListener(new InitCompleteTrigger.InitCompleteListener() {
            @Override
            public void onComplete() {
                String did = G17173.getInstance().getDeviceIdInfo().did;
                CrashReport.setDeviceId(App.this, did);
            }
        });
    }

    /**
     * Called only from the agreement task in onCreate, so it never runs in a secondary process or
     * before consent.
     */
    private void mainProcessInit() {

        registerTpns();
        Aria.init(this);
        EventTracker.init(this);
        preloadWebView();
    }

    private void preloadWebView() {
        // Posting to the main looper and then adding an idle handler to that queue defers the
        // engine start until the main queue has nothing else to do; returning false removes the
        // handler after its single run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            startChromiumEngine(App.this);
                            return false;
                        }
                    });
                } catch (Throwable t) {
                    GeedLogger.e("Oops!");
                }
            }
        });
    }

    private void registerTpns() {
        // Push debug logging follows the debug flag of G17173's init config; registration itself
        // runs on the cpu pool, and its callbacks only log the token or the error code and
        // message.
        boolean debug = G17173.getInstance().getInitConfig().debug;
        XGPushConfig.enableDebug(this, debug);
        ThreadPoolUtil.getInstance().cpu().execute(new Runnable() {
            @Override
            public void run() {
                XGPushManager.registerPush(App.this, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        G17173Logger.getInstance().d("G17173-TPush", "Device register success, token=" + data);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        G17173Logger.getInstance().d("G17173-TPush", "Device register fail, errorCode=" + errCode + ", errorMessage=" + msg);
                    }
                });
            }
        });
    }

    private void startChromiumEngine(Context context) {
        try {
            final long startTime = SystemClock.uptimeMillis();
            // Reaches WebViewFactory by reflection, gets its provider and calls
            // startYourEngines(true) so the Chromium engine is loaded ahead of the first WebView;
            // the elapsed time is logged.
            Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            Object sProviderInstance = Reflection.invokeStaticMethod(webViewFactoryClass, "getProvider");
            Reflection.invokeMethod(sProviderInstance, "startYourEngines", new Class[]{boolean.class}, new Object[]{Boolean.TRUE});
            GeedLogger.e("Start chromium engine complete: " + (SystemClock.uptimeMillis() - startTime) + " ms");
            String processName;
            // On Android 9 and later, a process whose name differs from the package name gets a
            // WebView data directory suffix equal to that process name. Any failure in this method
            // is caught and only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
                if (!context.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Throwable t) {
            GeedLogger.e("Start chromium engine error");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EasyApp.init(this);

        EasyMainThread.init();

        EasyAppLifecycle.init(this);

        sInstance = this;

        ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
            @Override
            public void run() {
                ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                    @Override
                    public void run() {
                        G17173.onApplicationInit(App.this);
                    }
                });
            }
        }, 50, TimeUnit.MILLISECONDS);

        // Only the main process waits for the user's agreement; its Bugly setup therefore also
        // starts only after agreement, with process upload on.
        if (ProcessUtil.isMainProcess(this)) {
            AgreeUtil.waitAgree(new EasyTask() {
                @Override
                public boolean isUITask() {
                    return true;
                }

                @Override
                public void run() {
                    mainProcessInit();
                    initBugly(true);
                }
            });
        } else {
            initBugly(false);
        }
    }
}
