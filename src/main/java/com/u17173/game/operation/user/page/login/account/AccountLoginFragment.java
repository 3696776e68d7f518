/*
 * Account-and-password login page that collects input and hands it to AccountLoginPresenterImpl,
 * which calls back into it through AccountLoginView. onCreate reads a preset account from the
 * arguments. onViewCreated builds the inputs and wires the login, register and forgot-password
 * buttons. Later, switchPage, onRefresh and onResume refill the fields from the preset, the latest
 * saved account, a refresh bundle or a pending AccountLoginAction. Both enable/disable pairs
 * toggle only the login button's enabled state.
 */
package com.u17173.game.operation.user.page.login.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.u17173.easy.common.EasyString;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.AccountLoginAction;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.view.G17173Toast;

public class AccountLoginFragment extends BasePage<AccountLoginPresenter> implements AccountLoginView {

    private AutoCompleteTextView accountInput;
    private EditText passwordInput;
    private Button loginButton;
    /**
     * Account passed in the creation bundle; when non-empty it takes priority over the latest
     * saved account in fillSavedAccount.
     */
    private String presetAccount;

    public AccountLoginFragment(PageHost host) {
        super(host);
    }

    @Override
    public AccountLoginPresenter createPresenter() {
        // The presenter gets this page as its view and the shared PassportService from
        // DataManager.
        return new AccountLoginPresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void switchPage(Bundle bundle) {
        super.switchPage(bundle);

        // The account is refilled and the password cleared every time the host switches back to
        // this page.
        fillSavedAccount();

        // 清空密码
        passwordInput.setText("");
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        // 初始化用户输入框
        accountInput = InputFactory.createAutoCompleteInputAccount(getContainer(),
                ResUtil.getId(getActivity(), "vgInputAccount"),
                ResUtil.getStringId(getActivity(), "g17173_user_input_account_hint"),
                UserManager.getInstance().getLoginAccounts());

        passwordInput = InputFactory.createInputPwd(getContainer(),
                ResUtil.getId(getActivity(), "vgInputPassword"),
                ResUtil.getStringId(getActivity(), "g17173_user_input_login_pwd_hint"),
                0, false);

        // 初始化登录按钮
        loginButton = (Button) view.findViewById(ResUtil.getId(getActivity(), "btnLogin"));

        // 初始化键盘动作
        EditorActionUtil.setNextAndDone(accountInput, passwordInput);

        // 设置监听器
        loginButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                handleLoginClick();
            }
        });

        // navigateTo takes host page ids; this button goes to id 2 and records the register-click
        // event.
        view.findViewById(ResUtil.getId(getActivity(), "btnRegister")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                navigateTo(2);
                EventTracker.getInstance().track(getActivity(), "账号登录_点击立即注册");
            }
        });

        View forgetPwdButton = view.findViewById(ResUtil.getId(getActivity(), "btnForgetPwd"));
        if (G17173.getInstance().getInitConfig().isMicroMode() || G17173.getInstance().getInitConfig().isCloudMode()) {
            // MicroMode 和 CloudMode 下隐藏忘记密码入口
            forgetPwdButton.setVisibility(View.GONE);
        } else {
            // Only in the visible case does the entry get a click listener, which tracks the
            // click, navigates to id 8 and tracks the page display.
            forgetPwdButton.setVisibility(View.VISIBLE);
            forgetPwdButton.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    EventTracker.getInstance().track("账号登录_点击忘记密码");
                    navigateTo(8);
                    EventTracker.getInstance().track("忘记密码_显示账号验证页");
                }
            });
        }

        // Runs here as well as in switchPage so the account is filled on first display, after
        // accountInput has been created above.
        fillSavedAccount();

        // Without a link in the server config, the divider is hidden but keeps its space
        // (INVISIBLE, not GONE). The null check covers layouts that lack the view.
        if (G17173.getInstance().getServerConfig().link == null) {
            View divider = view.findViewById(ResUtil.getId(getActivity(), "vDivider"));
            if (divider != null) {
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // A missing "account" key leaves presetAccount null, which fillSavedAccount treats as
        // empty.
        super.onCreate(bundle);
        // 初始化预设账号
        presetAccount = bundle.getString("account");
    }

    @Override
    public void onRefresh(Bundle bundle) {
        super.onRefresh(bundle);

        // 如果参数不合法，忽略此次填充，不改变现有值
        if (bundle == null) {
            return;
        }

        // 设置账号到输入框
        String account = bundle.getString("account");
        // Only a non-empty account replaces the field; an empty or missing one keeps the current
        // text.
        if (StringUtil.isNotEmpty(account)) {
            accountInput.setText(account);
        }

        // 设置密码到输入框
        String password = bundle.getString("password");
        if (StringUtil.isNotEmpty(password)) {
            passwordInput.setText(password);
        } else {
            // 未传密码时清空密码并聚焦密码框
            passwordInput.setText("");
            passwordInput.requestFocus();
        }
    }

    @Override
    public void enableLoginButton() {
        loginButton.setEnabled(true);
    }

    @Override
    public void disableLoginButton() {
        loginButton.setEnabled(false);
    }

    /**
     * Same effect as disableLoginButton. The account presenter calls this pair, while the
     * LoginView pair is also used by QuickLoginHelper.
     */
    @Override
    public void disableAccountLogin() {
        loginButton.setEnabled(false);
    }

    @Override
    public void enableAccountLogin() {
        loginButton.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 填充待登录的账号和密码
        AccountLoginAction action = G17173.getInstance().getAccountLoginAction();
        // The pending action is consumed once. Its non-empty values fill the fields, then it is
        // cleared from G17173 so a later resume does not refill them.
        if (action != null) {
            if (EasyString.isNotEmpty(action.account)) {
                this.accountInput.setText(action.account);
            }
            if (EasyString.isNotEmpty(action.password)) {
                this.passwordInput.setText(action.password);
            }
            G17173.getInstance().setAccountLoginAction(null);
        }
    }

    /**
     * An IllegalArgumentException from either FieldChecker read is shown as a failure toast. The
     * click is tracked and the presenter called only when both reads return.
     */
    private void handleLoginClick() {
        try {
            // 获取用户输入的账号
            String account = FieldChecker.getAccount(accountInput);

            // 获取用户输入的登录密码
            String loginPassword = FieldChecker.getLoginPassword(passwordInput);

            EventTracker.getInstance().track(getActivity(), "账号登录_点击账号登录");
            getPresenter().loginWithAccount(account, loginPassword);
        } catch (IllegalArgumentException e) {
            G17173Toast.getInstance().showFail(e.getMessage());
        }
    }

    /**
     * Example: presetAccount "abc" fills "abc" and returns. With no preset and a latest account
     * "xyz", it fills "xyz". With neither, the field is left unchanged.
     */
    private void fillSavedAccount() {
        // 优先使用传递过来的账号
        if (!TextUtils.isEmpty(presetAccount)) {
            accountInput.setText(presetAccount);
            return;
        }

        // 没有传递账号时填充最近登录的账号
        String latestLoginAccount = UserManager.getInstance().getLatestLoginAccount();
        if (StringUtil.isNotEmpty(latestLoginAccount)) {
            accountInput.setText(latestLoginAccount);
        }
    }
}
