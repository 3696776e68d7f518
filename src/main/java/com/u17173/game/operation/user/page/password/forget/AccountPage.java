/*
 * First step of the forgot-password flow: a page with one account field, a confirm button and a
 * customer-service link. onViewCreated builds the views, and createPresenter gives the page a
 * presenter backed by the passport service from DataManager. On confirm, the checked account goes
 * to AccountPresenter.submitAccount. Validation failures arrive as IllegalArgumentException and
 * are shown as a fail toast. onResume empties the field each time the page comes back, so an old
 * account is never left in it.
 */
package com.u17173.game.operation.user.page.password.forget;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.plugin.cs.CustomerServiceHelper;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.view.G17173Toast;

/**
 * 忘记密码的找回页，获取用户输入的账号。
 */
public class AccountPage extends BasePage<AccountPresenter> implements AccountView {
    private EditText accountInput;

    public AccountPage(@NonNull PageHost pageHost) {
        super(pageHost);
    }

    @Override
    public AccountPresenter createPresenter() {
        // The presenter keeps this page as its AccountView and calls back into it once the captcha
        // and passport requests finish.
        return new AccountPresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);

        // 账号输入框
        accountInput = InputFactory.createInputAccount(
                rootView,
                EasyResources.getId("vgInputAccount"),
                EasyResources.getStringId("g17173_user_forget_password_account_hint")
        ).editText;
        EditorActionUtil.setNextAndDone(accountInput);

        // 确定按钮。
        rootView.findViewById(EasyResources.getId("btnConfirm")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // FieldChecker.getAccount throws IllegalArgumentException for input it
                    // rejects, so submitAccount is reached only with an accepted account; the
                    // exception message becomes the toast text.
                    String account = FieldChecker.getAccount(accountInput);
                    getPresenter().submitAccount(account);
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        // 联系客服
        rootView.findViewById(EasyResources.getId("tvCustomerService")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The click is tracked before customer service is started from this page.
                EventTracker.getInstance().track("忘记密码_点击联系客服");
                CustomerServiceHelper.start(AccountPage.this);
            }
        });
    }

    @Override
    public void onResume() {
        // 清空账号输入。
        accountInput.setText("");
        // The field is cleared before super.onResume, so returning here after a reset always shows
        // an empty account.
        super.onResume();
    }
}
