/*
 * Second step of the password change. The page reads the captcha key and code from its creation
 * Bundle and takes the new password twice. It checks each entry and that both match, then asks its
 * ModifyPasswordView presenter to submit. By implementing NewPasswordView, it lets the presenter
 * toggle the submit button and pop or close the page. Any IllegalArgumentException from the checks
 * becomes a fail toast and stops the submit.
 */
package com.u17173.game.operation.user.page.password.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;

public class NewPasswordPage extends BasePage<ModifyPasswordView> implements NewPasswordView {
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;

    /**
     * Both values are set in onCreate from the keys written by ModifyPasswordCaptchaPage. Each is
     * null if its key is absent from the Bundle.
     */
    private String captchaKey;
    private String captcha;

    public NewPasswordPage(@NonNull PageHost host) {
        super(host);
    }

    @Nullable
    @Override
    public ModifyPasswordView createPresenter() {
        // Passing this page as the NewPasswordView means the presenter's button and page calls
        // land on this instance.
        return new ModifyPasswordPresenter(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void switchPage(Bundle params) {
        super.switchPage(params);
        // Both password fields are cleared on every switch, so an earlier entry is never left
        // filled in.
        passwordInput.setText("");
        confirmPasswordInput.setText("");
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        passwordInput = InputFactory.createInputPwd(
            view,
            ResUtil.getId(getActivity(), "vgInputNewPwd1"),
            ResUtil.getStringId(getActivity(), "g17173_user_input_password_hint")
        );
        confirmPasswordInput = InputFactory.createInputPwd(
            view,
            ResUtil.getId(getActivity(), "vgInputNewPwd2"),
            ResUtil.getStringId(getActivity(), "g17173_user_input_same_password_hint")
        );

        submitButton = view.findViewById(ResUtil.getId(getActivity(), "btnModifyPwd"));

        EditorActionUtil.setNextAndDone(passwordInput, confirmPasswordInput);

        submitButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // Each entry must pass the creation rules on its own before the two are
                    // compared.
                    String password = FieldChecker.getCreatePassword(passwordInput);
                    String confirmPassword = FieldChecker.getCreatePassword(confirmPasswordInput);

                    // An IllegalArgumentException from any of these checks skips the tracking and
                    // the submit below.
                    FieldChecker.checkPasswordIsSame(
                        getActivity(),
                        password,
                        confirmPassword
                    );

                    EventTracker.getInstance().track("修改密码_点击修改");
                    // captchaKey and captcha are passed exactly as onCreate stored them.
                    getPresenter().modifyPassword(password, captchaKey, captcha);
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle params) {
        // params must be non-null. getString returns null for a missing key rather than throwing.
        captchaKey = params.getString("captcha_key");
        captcha = params.getString("captcha");
    }

    @Override
    public void enableSubmitButton() {
        submitButton.setEnabled(true);
    }

    @Override
    public void disableSubmitButton() {
        // The presenter calls this before the request, and both of its callbacks re-enable the
        // button.
        submitButton.setEnabled(false);
    }
}
