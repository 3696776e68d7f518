/*
 * Renders the signed-in user's account-management page and turns its taps into page navigation,
 * dialogs and tracking events. onViewCreated finds every view, wires the click handlers and then
 * asks the presenter to refresh the user. The presenter later calls showUser with the fetched
 * user, and onResume and onRefresh call it with the user cached in UserManager. showUser picks one
 * of three layouts: cloud/micro mode, a quick-login user with neither mobile nor account, or a
 * regular user. Click handlers re-read the cached user instead of the one last drawn, and open
 * numbered pages through BasePage's navigateTo and navigateToWithArgs. The view fields are
 * assigned only in onViewCreated, so showUser and onResume depend on it having run first.
 */
package com.u17173.game.operation.user.page.account.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.plugin.cs.CustomerServiceHelper;
import com.u17173.game.operation.plugin.scancode.ScanCodePluginProxy;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.G17173CookieManager;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.ScanCodeStartController;
import com.u17173.game.operation.util.WebUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.game.operation.view.ShadowScrollView;
import com.u17173.game.operation.view.WebDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户管理页
 */
public class AccountManageFragment extends BasePage<AccountManagePresenter> implements AccountManageView {
    /**
     * Shows "UID:<id>" and also acts as a second copy-UID target, except in cloud/micro mode,
     * where showCloudModeUser removes its listener.
     */
    private TextView uidText;
    private TextView mobileText;
    /**
     * Visible only for users whose isAccount() is true, and never in cloud/micro mode.
     */
    private View modifyPwdView;
    /**
     * A single button with three roles: bind account (quick-login user), change mobile (mobile
     * bound) or one-tap bind mobile (not bound). Its label is set in showUser's branches, and the
     * click handler repeats the same tests so the action matches the label.
     */
    private Button accountButton;
    /**
     * Its visibility and listener are reset on every showUser call.
     */
    private View scanCodeView;
    /**
     * Shown or hidden in onResume, using the server config.
     */
    private View deleteAccountView;
    private View copyUidView;

    public AccountManageFragment(PageHost host) {
        super(host);
    }

    /**
     * Copies the id of the cached UserManager user, not the one passed to showUser. Returns
     * silently, with no toast or event, when there is no user or no clipboard service.
     */
    private void copyUid() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard == null) {
            return;
        }

        // "uid" is only the clip's label; the copied text is user.id.
        ClipData clip = ClipData.newPlainText("uid", user.id);
        clipboard.setPrimaryClip(clip);

        G17173Toast.getInstance().showSuccess(EasyResources.getString("g17173_user_id_copy_success"));

        // 复制UID成功
        EventTracker.getInstance().track("账号管理_复制UID成功");
    }

    /**
     * Opens the delete-account web page in a WebDialog, with the dialog's own action button
     * hidden, because the page itself drives the flow.
     */
    private void showDeleteAccountDialog() {
        WebDialog dialog = WebDialog.newInstance(getActivity(), new WebDialog.WebDialogController() {
            @Override
            public String getUrl() {
                return G17173.getInstance().getInitConfig().getEnv().getDeleteAccountUrl();
            }

            @Override
            public void onInitView(Dialog dialog, WebDialog.ViewHolder viewHolder) {
                // 隐藏操作按钮

                viewHolder.btnAction.setVisibility(View.GONE);
            }
        });
        // Runs on any dismissal, whether or not an account was deleted. It re-fetches the user
        // through the presenter and clears cookies, so the page reflects whatever the web page
        // changed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getPresenter().refreshUser();
                G17173CookieManager.getInstance().cleanCookie();
            }
        });
        dialog.show();
    }

    /**
     * Scan code is never offered in cloud/micro mode; otherwise it depends only on the plugin
     * check.
     */
    private boolean isScanCodeAvailable(User user) {
        if (G17173.getInstance().getInitConfig().isCloudOrMicroMode()) {
            return false;
        }

        return ScanCodePluginProxy.checkPluginExit();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as unbound; a bound number is passed as the format
     * argument of the resource string.
     */
    private void showMobile(User user) {
        if (TextUtils.isEmpty(user.mobile)) {
            mobileText.setText(ResUtil.getString(getActivity(), "g17173_user_without_bind_mobile"));
        } else {
            mobileText.setText(ResUtil.getString(getActivity(), "g17173_user_bound_mobile", user.mobile));
        }
    }

    /**
     * Minimal layout: the password row and the account button are GONE. The copy view is
     * INVISIBLE, which keeps its space in the layout, and both copy listeners are removed.
     */
    private void showCloudModeUser(User user) {
        uidText.setText(String.format("UID:%s", user.id));
        showMobile(user);
        // 密码修改
        modifyPwdView.setVisibility(View.GONE);
        // 绑定账号
        accountButton.setVisibility(View.GONE);
        // 复制
        copyUidView.setVisibility(View.INVISIBLE);
        copyUidView.setOnClickListener(null);
        // 点击UID
        uidText.setOnClickListener(null);
    }

    /**
     * The account button becomes a positive-styled "bind account" action that leads to page 4 on
     * tap; password change is hidden.
     */
    private void showQuickLoginUser(User user) {
        uidText.setText(String.format("UID:%s", user.id));
        showMobile(user);
        // 密码修改
        modifyPwdView.setVisibility(View.GONE);
        // 绑定账号
        accountButton.setText(ResUtil.getString(getActivity(), "g17173_user_bind_account"));
        accountButton.setTextColor(getActivity().getResources().getColor(android.R.color.white));
        accountButton.setBackgroundResource(ResUtil.getDrawableId(getActivity(), "g17173_positive_btn_bg"));
    }

    /**
     * Example: a user who has an account and a bound mobile sees the password row and a
     * negative-styled change-mobile button. Without a mobile, the same user gets the
     * positive-styled one-tap bind button.
     */
    private void showAccountUser(User user) {
        uidText.setText(String.format("UID:%s", user.id));
        showMobile(user);
        // 密码修改
        modifyPwdView.setVisibility(user.isAccount() ? View.VISIBLE : View.GONE);
        // 绑定/更换手机号
        if (user.isBindMobile()) {
            accountButton.setText(ResUtil.getString(getActivity(), "g17173_user_modify_mobile"));
            accountButton.setTextColor(ResUtil.getColor(getActivity(), "g17173_color_accent"));
            accountButton.setBackgroundResource(ResUtil.getDrawableId(getActivity(), "g17173_negative_btn_bg"));
        } else {
            accountButton.setText(ResUtil.getString(getActivity(), "g17173_user_bind_mobile_one"));
            accountButton.setTextColor(getActivity().getResources().getColor(android.R.color.white));
            accountButton.setBackgroundResource(ResUtil.getDrawableId(getActivity(), "g17173_positive_btn_bg"));
        }
    }

    /**
     * The activity is read once and used for both events, which bracket the base class's
     * switch-account logic.
     */
    @Override
    public void switchAccount() {
        Activity activity = getActivity();
        EventTracker.getInstance().track(activity, "账号管理_点击切换账号按钮");
        super.switchAccount();
        EventTracker.getInstance().track(activity, "账号管理_完成切换账号的退出");
    }

    @Nullable
    @Override
    public AccountManagePresenter createPresenter() {
        return new AccountManagePresenterImpl(this);
    }

    /**
     * Views are looked up by resource name through ResUtil or EasyResources, so each name must
     * exist in the inflated layout. The final refreshUser call starts the asynchronous fill of the
     * page.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        uidText = view.findViewById(ResUtil.getId(getActivity(), "tvAccount"));
        mobileText = view.findViewById(ResUtil.getId(getActivity(), "tvBindMobile"));
        modifyPwdView = view.findViewById(ResUtil.getId(getActivity(), "btnModifyPwd"));
        accountButton = view.findViewById(ResUtil.getId(getActivity(), "btnAccount"));
        modifyPwdView.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                User user = UserManager.getInstance().getUser();
                if (user == null) {
                    return;
                }

                // Password change requires a bound mobile; without one, a failure toast is shown
                // and no navigation happens.
                if (!user.isBindMobile()) {
                    G17173Toast.getInstance().showFail(ResUtil.getString(getActivity(), "g17173_user_no_bind_mobile"));
                    return;
                }

                navigateTo(6);
                // 账号管理页_密码修改
                EventTracker.getInstance().track("账号管理_点击密码修改");
                EventTracker.getInstance().track("修改密码_显示验证码页");
            }
        });

        accountButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                User user = UserManager.getInstance().getUser();
                if (user == null) {
                    return;
                }

                // Same condition as showUser's quick-login branch, so this tap opens page 4 only
                // when the button reads "bind account".
                if (user.isQuickLoginType() && !user.isMobile() && !user.isAccount()) {
                    navigateTo(4);

                    // 账号管理_点击账号绑定
                    EventTracker.getInstance().track(getActivity(), "账号管理_点击账号绑定");
                } else {
                    if (user.isBindMobile()) {
                        // 已绑定手机，点击跳转到更换手机页
                        // 账号管理_点击更换手机按钮
                        EventTracker.getInstance().track(getActivity(), "账号管理_点击更换手机");
                        navigateTo(21);
                    } else {
                        // 账号管理_点击手机号一键绑定按钮
                        EventTracker.getInstance().track(getActivity(), "账号管理_点击手机号一键绑定");

                        // 把手机号授权信息放进去
                        showMessage(EasyResources.getString("g17173_user_loading"), true);
                        OneLoginManager.getInstance().requestToken(new ResultCallback<Bundle>() {
                            @Override
                            public void onSuccess(Bundle bundle) {
                                // 关闭等待窗
                                popPage();
                                // 预取手机号成功
                                Map<String, String> data = new HashMap<>(1);
                                data.put("source", "account-manage");
                                EventTracker.getInstance().track("绑定手机_手机号预取成功页面显示", data);

                                // The token bundle from OneLoginManager is forwarded to page 20
                                // with only a "source" entry added.
                                bundle.putString("source", "account-manage");
                                navigateToWithArgs(20, bundle);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // 关闭等待窗
                                popPage();

                                // 一键登录取号失败，跳转输入手机号绑定页
                                Error error = DataServiceExceptionHandler.handle(e, false, false);

                                // 预取手机号失败
                                Map<String, String> failProp = new HashMap<>(3);
                                // Concatenating with "" turns the numeric code into a string for
                                // the String map.
                                failProp.put("errorCode", error.errorCode + "");
                                failProp.put("errorMessage", error.errorMessage);
                                failProp.put("source", "account-manage");
                                EventTracker.getInstance().track(getActivity(), "绑定手机_手机号预取失败", failProp);

                                // 输入手机号绑定页
                                Map<String, String> inputProp = new HashMap<>(1);
                                inputProp.put("source", "account-manage");
                                EventTracker.getInstance().track(getActivity(), "绑定手机_输入手机号绑定页面显示", inputProp);

                                // Token failure falls back to page 5 with only the source extra,
                                // so that page starts without prefilled token data.
                                Bundle extras = new Bundle();
                                extras.putString("source", "account-manage");
                                navigateToWithArgs(5, extras);
                            }
                        });
                    }
                }
            }
        });

        ((Button)view.findViewById(ResUtil.getId(getActivity(), "btnIdInfo"))).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Every page opened from here gets "source" = "account-manage" in its extras.
                Bundle extras = new Bundle();
                extras.putString("source", "account-manage");
                navigateToWithArgs(13, extras);
                EventTracker.getInstance().track(getActivity(), "账号管理_点击身份信息");
            }
        });

        scanCodeView = view.findViewById(ResUtil.getId(getActivity(), "ivScanCode"));

        TextView contactBtn = view.findViewById(ResUtil.getId(getActivity(), "btnContactCustomerService"));
        // In cloud/micro mode the contact button is INVISIBLE and never gets a listener. Otherwise
        // its label depends on whether customer service is available.
        if (G17173.getInstance().getInitConfig().isCloudOrMicroMode()) {
            contactBtn.setVisibility(View.INVISIBLE);
        } else {
            contactBtn.setText(ResUtil.getString(getActivity(), CustomerServiceHelper.isAvailable(getActivity()) ? "g17173_user_contact_customer_service" : "g17173_user_need_help"));
            contactBtn.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    CustomerServiceHelper.start(AccountManageFragment.this);
                    EventTracker.getInstance().track(getActivity(), "账号管理_点击联系客服");
                }
            });
        }

        deleteAccountView = view.findViewById(EasyResources.getId("btnDeleteAccount"));

        copyUidView = view.findViewById(EasyResources.getId("btnCopy"));
        // This view and uidText both go through the static handleCopyClick, so both copy paths
        // behave the same.
        copyUidView.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                handleCopyClick(AccountManageFragment.this);
            }
        });
        uidText.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                handleCopyClick(AccountManageFragment.this);
            }
        });

        View userPrivacy = view.findViewById(EasyResources.getId("btnPrivacy"));
        userPrivacy.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                WebUtil.openUrl(EasyResources.getString("g17173_user_privacy_url"));
            }
        });

        ShadowScrollView sclContainer = view.findViewById(EasyResources.getId("sclContainer"));
        View vwShadow = view.findViewById(EasyResources.getId("vwShadow"));
        // Links the scroll view to the shadow view it controls.
        sclContainer.setupShadow(vwShadow);

        getPresenter().refreshUser();
    }

    /**
     * Called with either a freshly fetched user or the cached one. The cloud/micro check comes
     * first, so in that mode the login type is ignored.
     */
    @Override
    public void showUser(User user) {
        if (G17173.getInstance().getInitConfig().isCloudOrMicroMode()) {
            // 云端或微端模式下只展示少量信息
            showCloudModeUser(user);
        } else if (user.isQuickLoginType() && !user.isMobile() && !user.isAccount()) {
            showQuickLoginUser(user);
        } else {
            showAccountUser(user);
        }

        // The listener is set or cleared on every call because showUser can run many times for the
        // same page.
        if (isScanCodeAvailable(user)) {
            scanCodeView.setVisibility(View.VISIBLE);
            scanCodeView.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ScanCodeStartController.getInstance().start(getActivity());
                }
            });
        } else {
            scanCodeView.setVisibility(View.GONE);
            scanCodeView.setOnClickListener(null);
        }
    }

    @Override
    public void onRefresh(Bundle data) {
        super.onRefresh(data);
        // Redraws only when the bundle carries refresh_user = true, and then from the cached user
        // without a network fetch.
        if (data.getBoolean("refresh_user", false)) {
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                showUser(user);
            }
        }
    }

    /**
     * Draws the cached user immediately, before the presenter's fetch returns, then calls
     * super.onResume last.
     */
    @Override
    public void onResume() {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            showUser(user);
        }

        // 是否支持注销账号
        boolean available;
        // Example: deleteAccountMode 1 enables deletion; 0 or any negative value hides it.
        if (G17173.getInstance().getServerConfig().deleteAccountMode > 0) {
            available = true;
        } else {
            available = false;
        }

        if (!G17173.getInstance().getInitConfig().isCloudOrMicroMode() && (available)) {
            deleteAccountView.setVisibility(View.VISIBLE);
            deleteAccountView.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    EventTracker.getInstance().track("账号管理_点击注销账号");
                    handleDeleteAccountClick(AccountManageFragment.this);
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the layout keeps its space; the listener is removed
            // so a hidden view cannot trigger the dialog.
            deleteAccountView.setVisibility(View.INVISIBLE);
            deleteAccountView.setOnClickListener(null);
        }

        super.onResume();
    }

    /**
     * Static entry points that forward to the given instance's private methods.
     */
    public static void handleDeleteAccountClick(AccountManageFragment thiz) {
        thiz.showDeleteAccountDialog();
    }

    public static void handleCopyClick(AccountManageFragment thiz) {
        thiz.copyUid();
    }

}
