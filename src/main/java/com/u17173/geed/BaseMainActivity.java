/*
 * Hosts the main screen that platform-specific subclasses extend. It builds the check-in calendar,
 * the action buttons, the music toggle and the privacy and account-deletion links, and sizes views
 * from the screen width and the configured window insets. Setup in onCreate runs fully only when
 * SplashActivity.sShow is set; otherwise the app is reset through RestAppUtil, and the login
 * listener, receivers and memory callback are never registered. Lifecycle, result and permission
 * callbacks are forwarded to the G17173 singleton. Login, logout, network change, package install,
 * config refresh and return from background are turned into calls on abstract hooks that
 * subclasses implement. Shared state lives in the ConfigCentre, UserCentre, UserManager and
 * MediaCentre singletons, plus the receiver, animator and timestamp fields here.
 */
package com.u17173.geed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyResources;
import com.u17173.easy.common.EasyString;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.LoginStateListener;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.game.operation.view.WebDialog;
import com.u17173.geed.data.model.BackgroundImage;
import com.u17173.geed.data.model.GameConfig;
import com.u17173.geed.download.DownloadEmitter;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.page.main.adapter.CalendarPageAdapter;
import com.u17173.geed.page.splash.SplashActivity;
import com.u17173.geed.page.web.GeedWeb;
import com.u17173.geed.util.GeedInstaller;
import com.u17173.geed.util.GeedLogger;
import com.u17173.geed.util.NetWorkUtil;
import com.u17173.geed.util.RestAppUtil;
import com.u17173.geed.util.ThreadPoolUtil;
import com.u17173.geed.util.TimeUtil;
import com.u17173.geed.util.WindowUtil;
import com.u17173.geed.view.GeedDialog;
import com.u17173.geed.view.GeedRuleDialog;
import com.u17173.geed.view.GeedWelcomeDialog;
import com.u17173.geed.view.ZzHorizontalProgressBar;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 主界面父类，平台相关的逻辑在子类中实现
 */
public abstract class BaseMainActivity extends AppCompatActivity {

    /**
     * Views are looked up once in initView and stay public so subclasses can update labels,
     * progress and visibility. They are null until onCreate has run initView.
     */
    public TextView mTvUserInfo;
    public RelativeLayout mRelContainer;
    public View mVBtnCheckInBg;
    public TextView mBtnCheckIn;
    public View mVCheckDot;
    public TextView mBtnMain;
    public Button mBtnActive;
    public ImageView mIvMusic;
    public ImageView mBtnBackLauncher;
    public View mProgressContainer;
    public TextView mTvDownloadProgress;
    public ZzHorizontalProgressBar mDownloadProgress;
    public ImageView mIvDownloadStatus;
    /**
     * Built in initView from the check-in start date and attached to the calendar pager.
     */
    public CalendarPageAdapter mAdapter;
    public TextView mTvPrivacy;
    public TextView mTvDeleteAccount;

    /**
     * Rotation animator for the music icon. The click handler cancels and clears it before each
     * toggle, so a fresh animator is only created by startMusicAnim.
     */
    private ObjectAnimator mAnimMusic;

    /**
     * Both receivers are registered only on the splash-shown path of onCreate, which is why
     * onDestroy checks them for null before unregistering.
     */
    private BroadcastReceiver mInstallReceiver;
    private BroadcastReceiver mNetworkReceiver;
    // -1 无网络，0 WiFi，1 移动网络
    private int mNetStatus = 0;

    // Component callbacks
    private ComponentCallbacks mComponent;

    /**
     * Server time of the last back press that showed the exit toast; 0 until the first such press.
     */
    private long mExitTime = 0;

    /**
     * Layout, full-screen flags, views and the welcome dialog are set up before the splash check,
     * so they apply in both branches. Inside the splash branch, mNetStatus is seeded before the
     * network receiver is registered. That way a broadcast only triggers checkNetwork when the
     * status really differs from the value at startup.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        GeedLogger.d("onCreate");

        WindowUtil.setFullScreen(getWindow());
        WindowUtil.keepScreenOn(getWindow());

        initView();

        GeedWelcomeDialog.showFirstWelcomeIfNeed(this);

        if (SplashActivity.sShow) {
            // 展示过闪屏
            G17173.getInstance().onCreate(this);

            // On each login the user is read back from UserManager, and the handler stops if it is
            // null. Otherwise it binds the id to analytics, push and crash reporting, stores the
            // token and notifies UserCentre. The subclass hook onLoginStatusChanged runs only when
            // that notification calls next; a reject leaves the screen as it was.
            G17173.getInstance().setLoginStateListener(new LoginStateListener() {
                @Override
                public void onLogin(LoginResult result) {
                    User user = UserManager.getInstance().getUser();
                    if (user == null) {
                        return;
                    }

                    // 登录统计
                    EventTracker.getInstance().onLogin(user.id);
                    // 绑定用户ID到腾讯推送
                    bindUidToTpns(user.id);
                    // Bugly 绑定用户
                    CrashReport.setUserId(user.id);

                    // 保存登录Token
                    UserCentre.getInstance().saveLoginToken(result);
                    // 通知登录
                    UserCentre.getInstance().notifyLogin(BaseMainActivity.this, new DownloadEmitter() {
                        @Override
                        public void next() {
                            onLoginStatusChanged();
                        }

                        @Override
                        public void reject() {

                        }
                    });
                }

                @Override
                public void onLogout() {
                    // 退登统计
                    EventTracker.getInstance().onLogout();
                    // Qualified with BaseMainActivity.this because an unqualified onLogout() here
                    // would resolve to the listener's own method and recurse forever.
                    BaseMainActivity.this.onLogout();
                }
            });

            registerGameInstallReceiver();
            mNetStatus = getNetStatus();
            registerNetworkReceiver();

            // 内存回调
            registerMemoryCallback();

            // A user already present at startup gets the same push, analytics and crash-report
            // binding. The token save and the UserCentre notification happen only inside the login
            // listener.
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                // 绑定用户id到腾讯推送
                bindUidToTpns(user.id);
                // 登录统计
                EventTracker.getInstance().onLogin(user.id);
                // Bugly 绑定用户
                CrashReport.setUserId(user.id);
            }
        } else {
            GeedLogger.d("not show splash reset app...");
            RestAppUtil.reset(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        GeedLogger.d("onNewIntent");
        super.onNewIntent(intent);
        G17173.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onStop() {
        GeedLogger.d("onStop");
        super.onStop();
        G17173.getInstance().onStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        GeedLogger.d("onPause");
        G17173.getInstance().onPause(this);
    }

    /**
     * Music state is re-applied before super.onRestart, and onResume applies it again, so playback
     * follows the stored mute flag when the screen comes back.
     */
    @Override
    public void onRestart() {
        checkMusicPlayStatus();

        GeedLogger.d("onRestart");
        super.onRestart();
        G17173.getInstance().onRestart(this);
    }

    /**
     * The activity is registered with EasyActivity on every resume, and GeedInstaller is refreshed
     * each time. The subclass hook onResumeFromBackground runs only when ConfigCentre reports a
     * return from background; then a server-time request follows, and onGlobalConfigChanged runs
     * only if it calls next.
     */
    @Override
    public void onResume() {
        super.onResume();
        GeedLogger.d("onResume");

        EasyActivity.getInstance().set(this);

        // 检测音乐播放状态
        checkMusicPlayStatus();
        G17173.getInstance().onResume(this);

        if (ConfigCentre.getInstance().isBackFromBackground()) {
            // 从后台切回前台
            onResumeFromBackground();
            ConfigCentre.getInstance().getServerTime(new DownloadEmitter() {
                @Override
                public void next() {
                    onGlobalConfigChanged();
                }

                @Override
                public void reject() {

                }
            });
        }

        GeedInstaller.getInstance().onResume();
    }

    /**
     * Makes MediaCentre playback match its mute flag: paused when muted, started otherwise.
     */
    private void checkMusicPlayStatus() {
        if (MediaCentre.getInstance().isMute()) {
            MediaCentre.getInstance().pause();
        } else {
            MediaCentre.getInstance().start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        GeedLogger.d("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        G17173.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        GeedLogger.d("onRequestPermissionResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        G17173.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Unregisters only what onCreate registered and nulls the receiver fields afterwards. The
     * screen-on flag is cleared before super.onDestroy, and MediaCentre is released after the
     * G17173 call.
     */
    @Override
    public void onDestroy() {
        GeedLogger.d("onDestroy");
        if (mInstallReceiver != null) {
            unregisterReceiver(mInstallReceiver);
            mInstallReceiver = null;
        }
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        if (mComponent != null) {
            unregisterComponentCallbacks(mComponent);
        }
        WindowUtil.clearScreenOnFlag(getWindow());
        super.onDestroy();
        G17173.getInstance().onDestroy(this);
        MediaCentre.getInstance().release();
    }

    /**
     * Binds every view field, then fills the calendar, wires the click handlers and sizes the
     * buttons. It reads ConfigCentre at call time, so a config that is still missing leaves
     * default texts and the current date as the calendar start.
     */
    private void initView() {
        mTvUserInfo = findViewById(R.id.tvUserInfo);
        mRelContainer = findViewById(R.id.relMain);
        mVBtnCheckInBg = findViewById(R.id.vCheckInBg);
        mBtnCheckIn = findViewById(R.id.btnCheckIn);
        mVCheckDot = findViewById(R.id.vCheckDot);
        mBtnMain = findViewById(R.id.btnMain);
        mBtnActive = findViewById(R.id.btnWeb);
        mIvMusic = findViewById(R.id.ivMusic);
        mBtnBackLauncher = findViewById(R.id.btnHome);
        mProgressContainer = findViewById(R.id.linProgress);
        mTvDownloadProgress = findViewById(R.id.tvDownloadProgress);
        mDownloadProgress = findViewById(R.id.pgbDownloadProgress);
        mIvDownloadStatus = findViewById(R.id.ivDownloadStatus);
        ViewPager calendarPager = findViewById(R.id.vipMainCalendar);
        TextView tvCheckInDuration = findViewById(R.id.tvCheckInDuration);
        mTvPrivacy = findViewById(R.id.tvPrivacy);
        mTvDeleteAccount = findViewById(R.id.tvDeleteAccount);

        setupBg();

        // 签到日历数据
        Calendar checkInStartCal = Calendar.getInstance();
        // Without a game config, checkInStartCal keeps the current time, and the duration label
        // keeps whatever the layout holds.
        if (ConfigCentre.getInstance().getConfig() != null
                && ConfigCentre.getInstance().getConfig().gameConfig != null) {
            GameConfig config = ConfigCentre.getInstance().getConfig().gameConfig;
            // 开始日期
            checkInStartCal.setTimeInMillis(TimeUtil.getTimeMills(config.checkInBeginTime));
            // 活动时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            String checkInBeginTime = dateFormat.format(new Date(TimeUtil.getTimeMills(config.checkInBeginTime)));
            Calendar checkInEndCal = (Calendar) checkInStartCal.clone();
            checkInEndCal.setTimeInMillis(TimeUtil.getTimeMills(config.checkInEndTime));
            DecimalFormat df = new DecimalFormat("00");
            String durationText;
            // When start and end share a month index, the label drops the end month and reads
            // "<begin>-DD日"; otherwise it reads "<begin>-MM月DD日". DecimalFormat("00") pads values,
            // so day 5 prints as 05, and zero-based month 2 plus 1 prints as 03.
            if (checkInEndCal.get(Calendar.MONTH) == checkInStartCal.get(Calendar.MONTH)) {
                durationText = checkInBeginTime + "-" + df.format(checkInEndCal.get(Calendar.DATE)) + "日";
            } else {
                durationText = checkInBeginTime + "-" + df.format(checkInEndCal.get(Calendar.MONTH) + 1) + "月" + df.format(checkInEndCal.get(Calendar.DATE)) + "日";
            }
            tvCheckInDuration.setText(durationText);
        }

        // 日历高 135dp
        ViewGroup.LayoutParams vipLp = calendarPager.getLayoutParams();
        // Converts 135dp to pixels and truncates; at density 2.75 this gives 371 px.
        vipLp.height = (int) (135 * getResources().getDisplayMetrics().density);
        calendarPager.setLayoutParams(vipLp);

        // 签到日历适配器
        mAdapter = new CalendarPageAdapter(checkInStartCal);
        calendarPager.setAdapter(mAdapter);
        // The pager opens on adapter page 1 rather than page 0.
        calendarPager.setCurrentItem(1);

        // These four handlers delegate to the public rule, award, explain and active methods,
        // passing the clicked View.
        findViewById(R.id.tvRule).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                rule(v);
            }
        });

        findViewById(R.id.tvAward).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                award(v);
            }
        });

        findViewById(R.id.tvExplain).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                explain(v);
            }
        });

        findViewById(R.id.btnWeb).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                active(v);
            }
        });

        // 异形屏适配
        Rect rect = ConfigCentre.getInstance().getRectWindowBounds();
        setupNotchScreenPadding(rect);

        // 单个按钮宽度
        int btnWidth = (int) (getResources().getDisplayMetrics().widthPixels -  36 * getResources().getDisplayMetrics().density) / 2;
        resetActiveButton(mBtnActive, btnWidth);
        resetActiveButton(mBtnMain, btnWidth);
        resetActiveButton(mProgressContainer, btnWidth);

        // 音乐播放开关
        mIvMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnimMusic != null) {
                    if (mAnimMusic.isRunning()) {
                        mAnimMusic.cancel();
                    }
                    mAnimMusic = null;
                }

                if (MediaCentre.getInstance().isMute()) {
                    MediaCentre.getInstance().start();
                    mIvMusic.setImageResource(R.mipmap.ic_play);
                    startMusicAnim();
                    EventTracker.getInstance().trackKeyEvent("music_resume", null);
                } else {
                    MediaCentre.getInstance().pause();
                    mIvMusic.setImageResource(R.mipmap.ic_play_mute);
                    EventTracker.getInstance().trackKeyEvent("music_pause", null);
                }
            }
        });

        // 音乐
        mIvMusic.setImageResource(MediaCentre.getInstance().isMute() ? R.mipmap.ic_play_mute : R.mipmap.ic_play);
        if (!MediaCentre.getInstance().isMute()) {
            startMusicAnim();
        }

        // Opens the privacy page in a WebDialog. The URL is asked of G17173 when the dialog
        // requests it, and onInitView adds no customisation.
        mTvPrivacy.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                EventTracker.getInstance().trackKeyEvent("privacy_url_click", null);
                WebDialog.newInstance(BaseMainActivity.this, new WebDialog.WebDialogController() {

                    @Override
                    public String getUrl() {
                        return G17173.getInstance().getPrivacyUrl();
                    }

                    @Override
                    public void onInitView(Dialog dialog, WebDialog.ViewHolder holder) {

                    }
                }).show();
            }
        });

        // Deletion needs a logged-in user; without one a failure toast is shown and no dialog
        // opens. The URL comes from the G17173 init config environment.
        mTvDeleteAccount.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (UserManager.getInstance().getUser() == null) {
                    G17173Toast.getInstance().showFail("当前未登录，无法注销账号");
                    return;
                }
                EventTracker.getInstance().trackKeyEvent("delete_account_url_click", null);
                WebDialog dialog = WebDialog.newInstance(BaseMainActivity.this, new WebDialog.WebDialogController() {

                    @Override
                    public String getUrl() {
                        return G17173.getInstance().getInitConfig().getEnv().getDeleteAccountUrl();
                    }

                    @Override
                    public void onInitView(Dialog dialog, WebDialog.ViewHolder holder) {

                    }
                });
                // When the deletion page closes, the user is fetched again so the account status
                // is checked and any failure reaches DataServiceExceptionHandler.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        verifyAccountStatus();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Shows the reservation explanation in a tip dialog only when a config, a game config and a
     * non-empty reserveExplain all exist. Otherwise it returns without tracking the click.
     */
    public void explain(View view) {
        if (ConfigCentre.getInstance().getConfig() == null) {
            return;
        }
        GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
        if (gameConfig == null) {
            return;
        }

        if (StringUtil.isEmpty(gameConfig.reserveExplain)) {
            return;
        }

        // 提示框
        new GeedDialog.Tip()
                .setTitle(getString(R.string.subscription_download_explain))
                .setMessage(gameConfig.reserveExplain)
                .setStyleCreator(new GeedDialog.StyleCreator() {
                    // Restyles the shared GeedDialog layout. The window height wraps its content,
                    // the top padding is removed, and the page background and close icon are
                    // swapped. The title gets a 20dp top margin, black 16dp text and no
                    // background. The message fills the width with 20dp side padding.
                    @Override
                    public void onCustom(GeedDialog dialog) {
                        Window dialogWindow = dialog.getWindow();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        dialogWindow.setAttributes(lp);

                        View frlDialog = dialog.findViewById(R.id.frlDialog);
                        // 顶部
                        frlDialog.setPadding(0, 0, 0, frlDialog.getPaddingBottom());
                        // 背景
                        frlDialog.setBackgroundResource(R.drawable.g17173_page_bg);
                        // 关闭
                        ImageView ivClose = dialog.findViewById(R.id.ivClose);
                        ivClose.setImageResource(EasyResources.getDrawableId("g17173_page_close"));
                        // 标题
                        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                        tvTitle.setBackground(null);
                        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
                        titleLp.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
                        tvTitle.setLayoutParams(titleLp);
                        tvTitle.setTextColor(Color.BLACK);
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        // 信息
                        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
                        ViewGroup.LayoutParams params = tvMessage.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tvMessage.setLayoutParams(params);
                        int hp = (int) (20 * getResources().getDisplayMetrics().density);
                        tvMessage.setPadding(hp, 0, hp, 0);
                    }
                })
                .show(this);

        // 预约须知事件
        EventTracker.getInstance().trackKeyEvent("explain_click", null);
    }

    /**
     * Opens GeedRuleDialog with the configured activeRule text. Like explain, it returns silently
     * and tracks nothing when the config or rule text is missing.
     */
    public void rule(View view) {
        if (ConfigCentre.getInstance().getConfig() == null) {
            return;
        }
        GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
        if (gameConfig == null) {
            return;
        }

        if (StringUtil.isEmpty(gameConfig.activeRule)) {
            return;
        }

        // 规则
        GeedRuleDialog.newInstance(this, gameConfig.activeRule).show();

        // 活动规则事件
        EventTracker.getInstance().trackKeyEvent("rule_click", null);
    }

    /**
     * The click is tracked before the login check, so it is counted even when the user is sent to
     * log in instead. The award page URL is read from config only when the task actually runs.
     */
    public void award(View view) {
        // 我的奖励事件
        EventTracker.getInstance().trackKeyEvent("my_award_click", null);
        doTaskWithLoginCheck(new Runnable() {
            @Override
            public void run() {
                if (ConfigCentre.getInstance().getConfig() == null) {
                    return;
                }
                GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
                if (gameConfig == null) {
                    return;
                }
                // 直接进入我的奖励
                GeedWeb.start(BaseMainActivity.this, gameConfig.activeAwardWinPageUrl);
            }
        });
    }

    /**
     * Same pattern as award, except it opens activePageUrl.
     */
    public void active(View view) {
        EventTracker.getInstance().trackKeyEvent("active_click", null);

        doTaskWithLoginCheck(new Runnable() {
            @Override
            public void run() {
                if (ConfigCentre.getInstance().getConfig() == null) {
                    return;
                }
                GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
                if (gameConfig == null) {
                    return;
                }
                // 预约页面
                GeedWeb.start(BaseMainActivity.this, gameConfig.activePageUrl);
            }
        });
    }

    /**
     * Sends the user to the home screen with a HOME-category intent. Any exception from
     * startActivity is swallowed, so the tap then simply does nothing.
     */
    public void backToLauncher(View view) {
        // 返回桌面并统计
        EventTracker.getInstance().trackKeyEvent("background_download_click", null);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * 注册游戏安装监听器
     */
    private void registerGameInstallReceiver() {
        // Listens for package added and removed broadcasts, which require the package data scheme
        // to be matched. Every broadcast first refreshes GeedInstaller.
        mInstallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 刷新安装状态
                GeedInstaller.getInstance().onResume();

                // For package data URIs, the scheme-specific part is the package name.
                String receivePkg = intent.getData().getSchemeSpecificPart();
                String pkg = ConfigCentre.getInstance().getConfig().packageName;
                String action = intent.getAction();
                GeedLogger.d("receive package broadcast: package=" + receivePkg + ", action=" + intent.getAction());

                // Removal broadcasts stop after the refresh. For an added package, an empty
                // configured name is reported as an event carrying the received name. Otherwise
                // checkGameInstalled runs only when the received name equals the configured one.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    if (EasyString.isEmpty(pkg)) {
                        // 包名为空
                        Map<String, String> properties = new HashMap<>(1);
                        properties.put("packageName", receivePkg);
                        EventTracker.getInstance().trackKeyEvent("install_apk_package_name_empty", properties);
                    } else {
                        // 包名
                        if (receivePkg.equals(pkg)) {
                            checkGameInstalled();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(mInstallReceiver, filter);
    }

    /**
     * Subclass hook called when the configured game package is installed.
     */
    public abstract void checkGameInstalled();

    /**
     * Subclass hook called only when getNetStatus returns a value different from the stored
     * mNetStatus.
     */
    public abstract void checkNetwork();

    /**
     * Spins the icon from 0 to 359 degrees every 2000 ms at constant speed, repeating
     * indefinitely. Because the two ends differ by one degree, the loop seam does not show the
     * same angle twice.
     */
    private void startMusicAnim() {
        mAnimMusic = ObjectAnimator.ofFloat(mIvMusic, "rotation", 0, 359);
        mAnimMusic.setRepeatCount(ValueAnimator.INFINITE);
        mAnimMusic.setDuration(2000);
        mAnimMusic.setInterpolator(new LinearInterpolator());
        mAnimMusic.start();
    }

    public abstract void onGlobalConfigChanged();

    public abstract void onLoginStatusChanged();

    /**
     * 退出登录时通知 {@link BaseMainActivity}
     */
    public abstract void onLogout();

    /**
     * When the user is not logged in, it starts login and drops the runnable, so the user has to
     * tap again after logging in. When logged in, it hands the runnable to ThreadPoolUtil's main
     * executor instead of running it inline.
     */
    public void doTaskWithLoginCheck(Runnable runnable) {
        // 用户登录
        if (!UserCentre.getInstance().isLogin()) {
            G17173.getInstance().login(this);
        } else {
            // 主线程执行任务
            ThreadPoolUtil.getInstance().main().execute(runnable);
        }
    }

    /**
     * Registered for CONNECTIVITY_ACTION. Each broadcast recomputes the status and updates
     * mNetStatus before calling checkNetwork, so repeated broadcasts with the same status are
     * ignored.
     */
    private void registerNetworkReceiver() {
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mNetStatus != getNetStatus()) {
                    mNetStatus = getNetStatus();
                    checkNetwork();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, filter);
    }

    /**
     * Returns -1 when no network is available or when the connection is neither WiFi nor mobile, 0
     * for WiFi and 1 for mobile. WiFi is checked first, so it wins if both checks pass.
     */
    private int getNetStatus() {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            return -1;
        }
        if (NetWorkUtil.isWiFi(this)) {
            return 0;
        }
        if (NetWorkUtil.isMobile(this)) {
            return 1;
        }
        return -1;
    }

    public abstract void onResumeFromBackground();

    /**
     * The early returns skip redundant visibility changes. Hiding uses INVISIBLE, which keeps the
     * layout space. A button that is GONE counts as not visible, so hiding returns early and
     * leaves it GONE.
     */
    public void showOrHideBackLauncher(boolean show) {
        if (show && mBtnBackLauncher.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!show && mBtnBackLauncher.getVisibility() != View.VISIBLE) {
            return;
        }

        mBtnBackLauncher.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets the height to w × 152 / 482 with integer division. For w = 486, that is 73872 / 482 =
     * 153 px.
     */
    private void resetActiveButton(View view, int w) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = w * 152 / 482;
        view.setLayoutParams(lp);
    }

    /**
     * Adds each rect side to the existing padding. The top is added only when it is positive,
     * while left, right and bottom are added as they are. For example, a left padding of 16 and
     * rect.left of 80 give 96.
     */
    private void setupNotchScreenPadding(Rect rect) {
        int lp = mRelContainer.getPaddingLeft() + rect.left;
        int rp = mRelContainer.getPaddingRight() + rect.right;
        int tp = rect.top > 0 ? mRelContainer.getPaddingTop() + rect.top : mRelContainer.getPaddingTop();
        int bp = mRelContainer.getPaddingBottom() + rect.bottom;
        mRelContainer.setPadding(lp, tp, rp, bp);
    }

    /**
     * Creates the callback once and reuses it on later calls, but registers it on every call.
     * onCreate is the only caller here.
     */
    private void registerMemoryCallback() {
        if (mComponent == null) {
            mComponent = new ComponentCallbacks2() {
                @Override
                public void onTrimMemory(int level) {
                    // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI is no longer visible. After
                    // a 30 ms delay on the scheduled pool, the work moves to the main executor,
                    // which marks ConfigCentre as in background and stops music. The other trim
                    // levels, configuration changes and low-memory calls are ignored.
                    if (level == TRIM_MEMORY_UI_HIDDEN) {
                        ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
                            @Override
                            public void run() {
                                ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        GeedLogger.d("Into Background");
                                        ConfigCentre.getInstance().intoBackground();
                                        // 停止音乐播放
                                        MediaCentre.getInstance().stop();
                                    }
                                });
                            }
                        }, 30, TimeUnit.MILLISECONDS);
                    }
                }

                @Override
                public void onConfigurationChanged(@NonNull Configuration newConfig) {

                }

                @Override
                public void onLowMemory() {

                }
            };
        }
        registerComponentCallbacks(mComponent);
    }

    /**
     * Sizes the background to the screen width with a 1080:2500 aspect ratio. With a 720 px width,
     * the height is 720 × 2500 / 1080 = 1666 px. A remote image replaces the bg_main placeholder
     * only when the config has a BACKGROUND_IMG whose beginTime is already in the past.
     */
    private void setupBg() {
        int ww = getResources().getDisplayMetrics().widthPixels;
        ImageView ivBg = findViewById(R.id.ivMainBg);
        ViewGroup.LayoutParams lp = ivBg.getLayoutParams();
        lp.width = ww;
        lp.height = ww * 2500 / 1080;
        ivBg.setLayoutParams(lp);

        String url = null;
        if (ConfigCentre.getInstance().getConfig() != null
                && ConfigCentre.getInstance().getConfig().gameDict != null) {
            BackgroundImage backgroundImage = ConfigCentre.getInstance().getConfig().gameDict.BACKGROUND_IMG;
            if (backgroundImage != null && TimeUtil.isTimeBeforeNow(backgroundImage.beginTime)) {
                url = backgroundImage.url;
            }
        }

        if (StringUtil.isEmpty(url)) {
            // 不替换背景图
            return;
        }

        Glide.with(this)
                .load(url)
                .placeholder(R.mipmap.bg_main)
                .listener(new RequestListener<Drawable>() {
                    // Both listener methods only log and track. Returning false lets Glide
                    // continue its normal failure and display handling on the target.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {

                        GeedLogger.d("Replace background image fail");
                        EventTracker.getInstance().trackKeyEvent(
                                "home_background_image_replace_error",
                                null
                        );

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {

                        GeedLogger.d("Replace background image success");
                        EventTracker.getInstance().trackKeyEvent(
                                "home_background_image_replace_success",
                                null
                        );

                        return false;
                    }
                })
                .into(ivBg);
    }

    /**
     * A press more than 2 server-time units after the last toast shows the toast again and resets
     * mExitTime. A quicker press exits. For example, a toast at 100 followed by a press at 101
     * exits, while a press at 103 shows the toast again. Because mExitTime starts at 0, the first
     * press shows the toast whenever the server time exceeds 2.
     */
    @Override
    public void onBackPressed() {
        if (TimeUtil.getServerTime() - mExitTime > 2) {
            G17173Toast.getInstance().showFail(getString(R.string.press_one_more_to_exit));
            mExitTime = TimeUtil.getServerTime();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Upserts one account of CUSTOM type holding the uid into the push service. Success and
     * failure are only logged, and nothing is retried.
     */
    private void bindUidToTpns(String uid) {
        List<XGPushManager.AccountInfo> accountInfoList = new ArrayList<>();
        accountInfoList.add(new XGPushManager.AccountInfo(XGPushManager.AccountType.CUSTOM.getValue(), uid));
        XGPushManager.upsertAccounts(this, accountInfoList, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                G17173Logger.getInstance().d("G17173-TPush", "Bind uid=" + uid + " success, data: " + data + ", flag=" + flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                G17173Logger.getInstance().d("G17173-TPush", "Bind uid=" + uid + " fail, errorCode=" + errCode + ", errorMessage=" + msg);
            }
        });
    }

    /**
     * Fetches the current user only for its side effects. The success result is ignored, and
     * failures go to DataServiceExceptionHandler.
     */
    private void verifyAccountStatus() {
        // 获取用户信息进行账号状态验证
        UserManager.getInstance().fetchUser(new ResponseCallback<Result<User>>() {
            @Override
            public void onSuccess(Response<Result<User>> response) {
            }

            @Override
            public void onFail(Throwable t) {
                DataServiceExceptionHandler.handle(t);
            }
        });
    }

}
