/*
 * Runs the launch sequence: it waits for the user agreement, loads the remote config, may ask the
 * user to turn on notifications, preloads a background image, and then opens MainActivity with a
 * flag that says whether to open notification settings. Each step calls the next from a callback,
 * a dialog button or the main thread, in the order agree, initConfig, checkNotificationIfNeed,
 * preLoadBackgroundImageIfNeed, gotoMainPage. When loading the config fails, an error dialog
 * offers a retry. After the first failure, a cached config is used instead if its download window
 * is open and it has a backup address.
 */
package com.u17173.geed.page.splash;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.view.ConfirmDialog;
import com.u17173.game.operation.view.G17173ProgressDialog;
import com.u17173.geed.ConfigCentre;
import com.u17173.geed.R;
import com.u17173.geed.data.model.BackgroundImage;
import com.u17173.geed.data.model.EasyTask;
import com.u17173.geed.data.model.GameConfig;
import com.u17173.geed.data.model.GeedConfig;
import com.u17173.geed.download.DownloadManager;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.page.main.MainActivity;
import com.u17173.geed.util.AgreeUtil;
import com.u17173.geed.util.GeedLogger;
import com.u17173.geed.util.NotificationUtil;
import com.u17173.geed.util.StoreUtil;
import com.u17173.geed.util.ThreadPoolUtil;
import com.u17173.geed.util.TimeUtil;
import com.u17173.geed.util.WindowUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set to true once onCreate gets past the launcher check; nothing in this class sets it back
     * to false.
     */
    public static boolean sShow = false;

    /**
     * SharedPreferences key holding the time the notification prompt was last shown.
     */
    private static final String CHECK_NOTIFICATION_TIME = "check_notification_time";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // 重试获取配置次数
    private int mRetryConfigCount = 0;
    // 是否需要进入设置通知栏页面
    private boolean mNeedGoToNotificationSetting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The cutout insets are read later, in a posted runnable, once the decor view is attached.
        adapterNotchScreen();

        WindowUtil.setFullScreen(getWindow(), true);

        // If this activity is not the root of its task and was started from the launcher, it
        // finishes at once, so no second launch sequence runs on top of the screens that already
        // exist.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    GeedLogger.d("finish over splash");
                    finish();
                    return;
                }
            }
        }
        EasyActivity.getInstance().set(this);
        // 延时一下再在主线程弹出用户协议弹框
        ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
            @Override
            public void run() {
                ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                    @Override
                    public void run() {
                        AgreeUtil.agree(SplashActivity.this);
                    }
                });
            }
        }, 100, TimeUnit.MILLISECONDS);
        // Registers the config load to run after agreement; it does not block onCreate, and it is
        // registered before the delayed agreement dialog appears.
        doTaskAfterAgree();
        sShow = true;
    }

    /**
     * 同意用户协议后拉取配置
     */
    private void doTaskAfterAgree() {
        AgreeUtil.waitAgree(new EasyTask() {
            @Override
            public void run() {
                initConfig();
            }

            @Override
            public boolean isUITask() {
                // Returning true marks initConfig as a UI task, which it needs because it shows
                // dialogs.
                return true;
            }
        });
    }

    /**
     * 适配刘海屏信息
     */
    private void adapterNotchScreen() {
        // DisplayCutout exists only from API 28 (P), so on older devices no window bounds are set
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = getWindow().getDecorView();
            // Posted because the root window insets are null until the view is attached; if they
            // are still null, or the screen has no cutout, nothing is stored.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            ConfigCentre.getInstance().setupWindowBounds(displayCutout.getSafeInsetLeft(), displayCutout
                                    .getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout
                                    .getSafeInsetBottom());
                        }
                    }
                }
            });
        }
    }

    /**
     * 拉取配置
     */
    private void initConfig() {
        // A config that is already loaded skips the request and goes straight to the notification
        // check.
        if (ConfigCentre.getInstance().getConfig() == null) {
            final G17173ProgressDialog dialog = new G17173ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
            ConfigCentre.getInstance().initConfigWithTask(new ConfigCentre.ConfigTask<String>() {
                @Override
                public boolean isUITask() {
                    return true;
                }

                @Override
                public void runWithParams(String errorMessage) {
                    // The callback runs whatever the result; success is judged by whether
                    // getConfig is now non-null, and errorMessage is used only for the error
                    // dialog.
                    dialog.dismiss();
                    if (ConfigCentre.getInstance().getConfig() == null) {
                        // The first failure (count 0) shows the error without trying the cache.
                        // For example, after one failure the count becomes 1; if the retry fails
                        // too, the cached config is checked.
                        if (mRetryConfigCount <= 0) {
                            mRetryConfigCount++;
                            showError(errorMessage);
                            return;
                        }
                        // 多次拉取失败，则尝试用缓存配置，需在活动内且镜像地址可用
                        GeedConfig cacheConfig = ConfigCentre.getInstance().getCacheConfig();
                        GameConfig gameConfig = null;
                        if (cacheConfig != null) {
                            gameConfig = cacheConfig.gameConfig;
                        }
                        // The cache is usable only when downloadBeginTime is before now and
                        // downloadEndTime is after now; a missing cache or game config also counts
                        // as unusable.
                        if (gameConfig == null || !TimeUtil.isTimeBeforeNow(gameConfig.downloadBeginTime) || !TimeUtil.isTimeAfterNow(gameConfig
                                .downloadEndTime)) {
                            // 非活动，则显示错误
                            mRetryConfigCount++;
                            showError(errorMessage);
                            return;
                        } else {
                            if (DownloadManager.getInstance().isMainBackupUrlEmpty(cacheConfig)) {
                                // 镜像地址为空
                                mRetryConfigCount++;
                                showError(errorMessage);
                                return;
                            } else {
                                // 使用缓存配置
                                ConfigCentre.getInstance().setConfig(cacheConfig);
                            }
                        }
                    }
                    // Reached after a successful load or after the cached config has been adopted.
                    checkNotificationIfNeed();
                }
            });
        } else {
            checkNotificationIfNeed();
        }
    }

    /**
     * 视情况弹窗提示用户开启应用通知栏开关
     */
    private void checkNotificationIfNeed() {
        // Prompts at most once per day, and only while notifications are turned off for this app.
        if (!NotificationUtil.isNotificationEnable(this) && !isTodayCheckNotification()) {
            // 为了下一次启动不弹框
            saveCheckNotificationTime();
            EventTracker.getInstance().trackKeyEvent("notification_permission_request_show", null);
            // Both buttons dismiss the dialog and go on to preLoadBackgroundImageIfNeed. They
            // differ only in the flag passed to MainActivity, and only the OK button sends a
            // tracking event.
            Dialog dialog = ConfirmDialog.newInstance(this, new ConfirmDialog.DialogController() {

                @Override
                public int getLayoutStyle() {
                    return 2;
                }

                @Override
                public void onInitView(final Dialog dialog, TextView textView, Button btnOk, Button btnCancel) {
                    textView.setText(getString(R.string.notification_permission_tip));
                    btnOk.setText(getString(android.R.string.ok));
                    btnOk.setOnClickListener(new OnSafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            dialog.dismiss();
                            mNeedGoToNotificationSetting = true;
                            preLoadBackgroundImageIfNeed();
                            EventTracker.getInstance().trackKeyEvent("notification_permission_request_setting", null);
                        }
                    });
                    btnCancel.setText(getString(android.R.string.cancel));
                    btnCancel.setOnClickListener(new OnSafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            dialog.dismiss();
                            mNeedGoToNotificationSetting = false;
                            preLoadBackgroundImageIfNeed();
                        }
                    });
                }
            });
            // Not cancelable, so pressing a button is the only way past this dialog.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            mNeedGoToNotificationSetting = false;
            preLoadBackgroundImageIfNeed();
        }
    }

    /**
     * Reads the background image URL through several levels that may be null; if there is no URL,
     * the main page opens at once.
     */
    private void preLoadBackgroundImageIfNeed() {
        String backgroundImgUrl = null;
        if (ConfigCentre.getInstance().getConfig() != null && ConfigCentre.getInstance().getConfig().gameDict != null) {
            BackgroundImage bgImg = ConfigCentre.getInstance().getConfig().gameDict.BACKGROUND_IMG;
            if (bgImg != null) {
                backgroundImgUrl = bgImg.url;
            }
        }
        if (StringUtil.isEmpty(backgroundImgUrl)) {
            gotoMainPage();
        } else {
            final String finalUrl = backgroundImgUrl;
            ThreadPoolUtil.getInstance().io().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks this IO thread until Glide has the file. Any failure is only
                        // printed, so the main page still opens when the download fails.
                        Glide.with(SplashActivity.this).downloadOnly().load(finalUrl).submit().get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Switches back to the main thread, because starting an activity and finishing
                    // this one must happen there.
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            gotoMainPage();
                        }
                    });
                }
            });
        }
    }

    private void gotoMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        // Carries the choice made in the notification dialog; it is false when that dialog was not
        // shown.
        intent.putExtra("go_to_setting_notification", mNeedGoToNotificationSetting);
        startActivity(intent);
        // Finishing this activity keeps the splash screen out of the back stack behind
        // MainActivity.
        finish();
    }

    /**
     * Tracks the failure together with its message, then shows a dialog that cannot be cancelled.
     * Its retry button runs initConfig again, and its exit button ends the process with
     * System.exit(0).
     */
    private void showError(final String message) {
        Map<String, String> extra = new HashMap<>(1);
        extra.put("errorMessage", message);
        EventTracker.getInstance().trackKeyEvent("load_init_config_error", extra);
        Dialog dialog = ConfirmDialog.newInstance(this, new ConfirmDialog.DialogController() {

            @Override
            public int getLayoutStyle() {
                return 2;
            }

            @Override
            public void onInitView(final Dialog dialog, TextView textView, Button btnTip, Button btnCancel) {
                // An empty message falls back to the generic init_error text.
                textView.setText(StringUtil.isEmpty(message) ? getString(R.string.init_error) : message);
                btnTip.setText(getString(R.string.retry));
                btnTip.setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        dialog.dismiss();
                        // A retry goes through the same counter logic, so any failure after the
                        // first one leads to the cache check.
                        initConfig();
                    }
                });
                btnCancel.setText(getString(R.string.exit));
                btnCancel.setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        System.exit(0);
                    }
                });
            }
        });
        // Not cancelable, and back is ignored by onBackPressed, so the user must choose retry or
        // exit.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // 禁止在启动入口使用 Back
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean isTodayCheckNotification() {
        // The second argument is returned when no time has been saved yet, so on the first launch
        // TimeUtil.isToday checks that fallback string.
        String checkTime = StoreUtil.getSp().getString(CHECK_NOTIFICATION_TIME, "2019-05-11 15:38:00");
        return TimeUtil.isToday(checkTime);
    }

    public void saveCheckNotificationTime() {
        // Stores today's server-time string, which isTodayCheckNotification compares against on
        // later launches.
        StoreUtil.getSp().edit().putString(CHECK_NOTIFICATION_TIME, TimeUtil.getTodayServerStr()).apply();
    }
}
