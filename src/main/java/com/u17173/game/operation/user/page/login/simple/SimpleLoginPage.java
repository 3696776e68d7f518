/*
 * Login home page that switches between a history mode, with a spinner of saved accounts and a
 * quick-login button, and a mobile mode, with a mobile-login button plus either third-party
 * options or a standalone account-login button. onViewCreated looks up the views and wires the
 * handlers that do not depend on mode. onResume reloads the history users each time and picks the
 * mode. The adapter's empty callback drops back to mobile mode when the last saved account is
 * removed. Each login click first runs AgreementUtil.checkAgreeState and shows its
 * IllegalArgumentException message as a failure toast instead of continuing. Logins are delegated
 * to SimpleLoginPresenter, while the mobile-login token request and page navigation happen here.
 */
package com.u17173.game.operation.user.page.login.simple;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.u17173.android.did.DeviceIdInfo;
import com.u17173.easy.common.EasyDevice;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.plugin.social.Platform;
import com.u17173.game.operation.plugin.social.SocialManager;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.AgreementUtil;
import com.u17173.game.operation.util.DeviceIdUtil;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.QuickClickChecker;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;

import java.util.List;

public class SimpleLoginPage extends BasePage<SimpleLoginPresenter> implements SimpleLoginView {

    /**
     * View references are assigned in onViewCreated; the mode methods called from onResume rely on
     * them being set by then.
     */
    private View otherLoginLayout;
    private View mobileLoginButton;
    private View accountLoginButton;
    private View mobileLoginText;
    private View accountLoginText;
    private Spinner historySpinner;
    private View historyLoginButton;
    private CheckBox agreementCheckBox;

    /**
     * Reloaded from UserManager on every onResume and read by showHistoryMode to build the
     * adapter.
     */
    private List<User> historyUsers;
    /**
     * Null until history mode has been shown once, and recreated on every showHistoryMode call;
     * removeHistoryUser checks for null.
     */
    private UserHistoryAdapter historyAdapter;
    /**
     * One checker is passed to every click handler this page creates; its interval is set to 1500
     * ms in the constructor.
     */
    private final QuickClickChecker clickChecker = QuickClickChecker.newInstance();

    public SimpleLoginPage(PageHost host) {
        super(host);
        clickChecker.setClickIntervalTime(1500);
    }

    /**
     * Guest quick login is offered only when the server config's quickLoginMode is non-zero,
     * device-ID info exists and is not flagged as an emulator, the device ID passes EasyDevice's
     * Android ID check, and DeviceIdUtil does not report the info as empty. The first failing
     * check returns false. Used both for the quick-login view and for deciding whether third-party
     * options are shown in mobile mode.
     */
    private boolean isQuickLoginAvailable() {
        if (G17173.getInstance().getServerConfig().quickLoginMode == 0) {
            return false;
        }
        DeviceIdInfo deviceIdInfo = G17173.getInstance().getDeviceIdInfo();
        if (deviceIdInfo == null) {
            return false;
        }
        if (deviceIdInfo.emulator) {
            return false;
        }
        if (!EasyDevice.checkAndroidIdValid(G17173.getInstance().getDeviceId())) {
            return false;
        }
        return !DeviceIdUtil.isDeviceIdEmpty(deviceIdInfo);
    }

    /**
     * Switches to history mode: the mobile button is hidden and the spinner, history login button
     * and smaller mobile-login text are shown. historyUsers must already be loaded, as onResume
     * does before calling this.
     */
    private void showHistoryMode() {
        mobileLoginButton.setVisibility(View.GONE);
        historySpinner.setVisibility(View.VISIBLE);
        historyLoginButton.setVisibility(View.VISIBLE);
        mobileLoginText.setVisibility(View.VISIBLE);

        // In this mode the mobile-login text stands in for the hidden mobile button, with the same
        // agreement check before startMobileLogin.
        mobileLoginText.setOnClickListener(new OnSafeClickListener(clickChecker) {
            @Override
            public void onSafeClick(View v) {
                try {
                    AgreementUtil.checkAgreeState(agreementCheckBox);
                    startMobileLogin();
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        // A new adapter is built on each call from the current historyUsers. Removing its last
        // user fires onEmpty, which switches the page to mobile mode at once, without waiting for
        // the next resume.
        historyAdapter = new UserHistoryAdapter(historyUsers);
        historyAdapter.setEmptyListener(new UserHistoryAdapter.EmptyHistoryListener() {
            @Override
            public void onEmpty() {
                refreshMobileMode();
            }
        });
        historySpinner.setAdapter(historyAdapter);

        // 快速登录
        historyLoginButton.setOnClickListener(new OnSafeClickListener(clickChecker) {
            @Override
            public void onSafeClick(View v) {
                try {
                    AgreementUtil.checkAgreeState(agreementCheckBox);
                    EventTracker.getInstance().track(getActivity(), "登录首页_点击历史账号快速登录");
                    // The spinner's selected item comes from the adapter's getItem, so it is the
                    // User at the selected position; the presenter then verifies that user's
                    // stored token.
                    User user = (User) historySpinner.getSelectedItem();
                    getPresenter().loginWithHistoryUser(user);
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });
    }

    /**
     * Switches to mobile mode: the mobile button is shown and the spinner, history button and
     * mobile-login text are hidden. Called from onResume when there is no history, and from the
     * adapter's empty callback.
     */
    private void refreshMobileMode() {
        // 无快速登录和第三方登录时只显示账号登录按钮
        boolean sdkInstalled;

        mobileLoginButton.setVisibility(View.VISIBLE);
        historySpinner.setVisibility(View.GONE);
        historyLoginButton.setVisibility(View.GONE);
        mobileLoginText.setVisibility(View.GONE);

        // The listener is attached again on each call, replacing the previous one on the same
        // button.
        mobileLoginButton.setOnClickListener(new OnSafeClickListener(clickChecker) {
            @Override
            public void onSafeClick(View v) {
                try {
                    AgreementUtil.checkAgreeState(agreementCheckBox);
                    startMobileLogin();
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        // Example: quickLoginMode is 0 and SocialManager reports no platform installed, so
        // sdkInstalled is false, otherLoginLayout becomes GONE and accountLoginButton VISIBLE. If
        // either check passes, the two are swapped.
        sdkInstalled = isQuickLoginAvailable() || SocialManager.isAnyPlatformInstalled();
        otherLoginLayout.setVisibility(sdkInstalled ? View.VISIBLE : View.GONE);
        accountLoginButton.setVisibility(sdkInstalled ? View.GONE : View.VISIBLE);
    }

    /**
     * Tracks the click, shows a loading message, then asks OneLoginManager for a token. Both
     * callbacks call popPage before navigating. On success the returned Bundle is forwarded to
     * page 18. On failure the error is converted, tracked and the user is sent to page 19.
     */
    private void startMobileLogin() {
        EventTracker.getInstance().track(getActivity(), "登录首页_点击手机号登录");
        showMessage(EasyResources.getString("g17173_user_loading"), true);
        OneLoginManager.getInstance().requestToken(new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                popPage();
                EventTracker.getInstance().track(getActivity(), "登录首页_完成手机号预取");
                navigateToWithArgs(18, bundle);
            }

            @Override
            public void onFailure(Throwable e) {
                popPage();
                // The converted Error is only used for tracking; page 19 is opened whatever the
                // error was.
                com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(e, false, false);
                EventTracker.getInstance().trackError("登录首页_手机号预取失败", error);
                navigateTo(19);
            }
        });
    }

    @Nullable
    @Override
    public SimpleLoginPresenter createPresenter() {
        // The presenter gets this page as its view and the passport service from DataManager. It
        // calls back into this page for messages, page popping, closing and removeHistoryUser.
        return new SimpleLoginPresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    /**
     * Finds the views and attaches the handlers that do not depend on mode. The mobile and history
     * views are only looked up here; their handlers are set later by showHistoryMode or
     * refreshMobileMode from onResume. The quick-login view is decided once, when the view is
     * created.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        // 快速登录
        View quickLogin = view.findViewById(ResUtil.getId(getActivity(), "tvQuickLogin"));
        if (isQuickLoginAvailable()) {
            quickLogin.setVisibility(View.VISIBLE);
            quickLogin.setOnClickListener(new OnSafeClickListener(clickChecker) {
                @Override
                public void onSafeClick(View v) {
                    try {
                        AgreementUtil.checkAgreeState(agreementCheckBox);
                        EventTracker.getInstance().track(getActivity(), "登录首页_点击游客登录");
                        // Guest login uses the same device ID that isQuickLoginAvailable checked
                        // with EasyDevice.
                        String deviceId = G17173.getInstance().getDeviceId();
                        getPresenter().loginAsGuest(deviceId);
                    } catch (IllegalArgumentException e) {
                        G17173Toast.getInstance().showFail(e.getMessage());
                    }
                }
            });
        } else {
            quickLogin.setVisibility(View.GONE);
        }

        // One handler object serves both the account-login text and the account-login button, so
        // both share the agreement check, tracking and navigation to page 1.
        OnSafeClickListener goAccountLoginBtnClick = new OnSafeClickListener(clickChecker) {
            @Override
            public void onSafeClick(View v) {
                try {
                    AgreementUtil.checkAgreeState(agreementCheckBox);
                    EventTracker.getInstance().track(getActivity(), "登录首页_点击账号登录");
                    navigateTo(1);
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        };

        accountLoginButton = view.findViewById(ResUtil.getId(getActivity(), "btnAccountLogin"));
        accountLoginText = view.findViewById(EasyResources.getId("tvAccountLogin"));
        accountLoginText.setOnClickListener(goAccountLoginBtnClick);
        accountLoginButton.setOnClickListener(goAccountLoginBtnClick);

        // 第三方登录
        otherLoginLayout = view.findViewById(ResUtil.getId(getActivity(), "linOtherLoginSet"));
        final View wechatLogin = view.findViewById(ResUtil.getId(getActivity(), "tvWechatLogin"));
        final View qqLogin = view.findViewById(ResUtil.getId(getActivity(), "tvQQLogin"));
        final View sinaLogin = view.findViewById(ResUtil.getId(getActivity(), "tvSinaLogin"));

        wechatLogin.setOnClickListener(new OnSafeClickListener(clickChecker) {
            @Override
            public void onSafeClick(View v) {
                try {
                    AgreementUtil.checkAgreeState(agreementCheckBox);
                    EventTracker.getInstance().track(getActivity(), "登录首页_点击微信登录");
                    getPresenter().loginWithWechat();
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        qqLogin.setOnClickListener(new OnSafeClickListener(clickChecker) {
            @Override
            public void onSafeClick(View v) {
                try {
                    AgreementUtil.checkAgreeState(agreementCheckBox);
                    EventTracker.getInstance().track(getActivity(), "登录首页_点击QQ登录");
                    getPresenter().loginWithQq();
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        sinaLogin.setOnClickListener(new OnSafeClickListener(clickChecker) {
            @Override
            public void onSafeClick(View v) {
                try {
                    AgreementUtil.checkAgreeState(agreementCheckBox);
                    EventTracker.getInstance().track(getActivity(), "登录首页_点击微博登录");
                    getPresenter().loginWithWeibo();
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        // Each third-party view is passed to SocialManager.checkPlatform with its platform after
        // its click listener is attached.
        SocialManager.checkPlatform(Platform.WECHAT, wechatLogin);
        SocialManager.checkPlatform(Platform.QQ, qqLogin);
        SocialManager.checkPlatform(Platform.SINA, sinaLogin);

        // 手机登录
        mobileLoginText = view.findViewById(ResUtil.getId(getActivity(), "tvMobileLogin"));
        mobileLoginButton = view.findViewById(ResUtil.getId(getActivity(), "btnMobileLogin"));

        // 历史账号登录
        historySpinner = (Spinner) view.findViewById(ResUtil.getId(getActivity(), "spHistoryAccount"));
        historyLoginButton = view.findViewById(ResUtil.getId(getActivity(), "btnHistoryLogin"));

        // 用户协议
        agreementCheckBox = AgreementUtil.initAgreementView(view, "login-home");
    }

    /**
     * Called by the presenter when a history account's token gets a 401. It does nothing for a
     * null user or before history mode has created an adapter. Otherwise the adapter removes the
     * user from its list and from UserManager, and may switch the page to mobile mode.
     */
    @Override
    public void removeHistoryUser(User user) {
        if (historyAdapter == null || user == null) {
            return;
        }
        historyAdapter.removeUser(user);
    }

    @Override
    public void enableLoginButton() {

    }

    @Override
    public void disableLoginButton() {

    }

    /**
     * Runs on each resume: reloads history users and picks the mode, schedules the account-login
     * check, then restores the agreement checkbox from AgreementUtil's stored state.
     */
    @Override
    public void onResume() {
        super.onResume();
        historyUsers = UserManager.getInstance().getHistoryUsers();

        // 无用户历史，进入手机模式
        if (historyUsers.isEmpty()) {
            refreshMobileMode();
        } else {
            showHistoryMode();
        }

        // 存在账号登录动作时直接进入账号登录页面
        EasyMainThread.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                if (G17173.getInstance().getAccountLoginAction() != null) {
                    EventTracker.getInstance().track(getActivity(), "登录首页_点击账号登录");
                    navigateTo(1);
                }
            }
        }, 100);

        agreementCheckBox.setChecked(AgreementUtil.readAgreeState());
    }
}
