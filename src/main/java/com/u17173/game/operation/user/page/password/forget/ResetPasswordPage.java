/*
 * Second step of the forgot-password flow: the user enters the bound mobile, an SMS captcha and a
 * new password, then submits them to ResetPasswordPresenter.resetPassword. onCreate reads the
 * mobile from the "mobile" argument that the account step puts in its Bundle. onViewCreated looks
 * up and wires the views. onResume clears every field, shows the stored mobile and creates a fresh
 * SmsCaptcha. The click handler uses captchaHelper, so onResume must have run after onViewCreated
 * before a click. The presenter toggles the reset button through enableSubmitButton and
 * disableSubmitButton.
 */
package com.u17173.game.operation.user.page.password.forget;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.user.captcha.SmsCaptcha;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.HintInputFactory;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;

/**
 * 忘记密码的重置密码页，设置新密码。
 */
public class ResetPasswordPage extends BasePage<ResetPasswordPresenter> implements ResetPasswordView {
    private View rootView;
    /**
     * Set from the "mobile" argument in onCreate and shown in mobileText on each resume.
     */
    private String mobile;

    private EditText mobileInput;
    private TextView mobileText; // 账号面板
    private EditText captchaInput;
    private TextView fetchCaptchaButton;
    private HintInputFactory.HintInput passwordInput;
    private Button resetButton;

    /**
     * Replaced on every onResume; the click handler reads its sender for the captcha key and
     * captcha code checks.
     */
    private SmsCaptcha captchaHelper;

    public ResetPasswordPage(@NonNull PageHost pageHost) {
        super(pageHost);
    }

    @Nullable
    @Override
    public ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);

        this.rootView = rootView;

        mobileInput = InputFactory.createInputMobile(
                rootView,
                EasyResources.getId("vgInputMobile"),
                EasyResources.getStringId("g17173_user_input_bind_mobile_hint")
        );
        captchaInput = rootView.findViewById(ResUtil.getId(getActivity(), "etCaptcha"));
        fetchCaptchaButton = rootView.findViewById(ResUtil.getId(getActivity(), "tvFetchCaptcha"));
        passwordInput = HintInputFactory.createHintInputPassword(
                rootView,
                EasyResources.getId("vgInputPassword"),
                EasyResources.getStringId("g17173_user_input_password_hint"),
                1
        );
        resetButton = rootView.findViewById(ResUtil.getId(getActivity(), "btnResetPassword"));
        EditorActionUtil.setNextAndDone(mobileInput, captchaInput, passwordInput.editText);

        // 重置密码按钮
        resetButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    String mobile = FieldChecker.getMobile(mobileInput);
                    // Each FieldChecker call throws IllegalArgumentException on invalid input, so
                    // checking stops at the first failing field; its message is toasted and
                    // resetPassword is not called.
                    String captchaKey = FieldChecker.getCaptchaKey(getActivity(), captchaHelper.getSender());
                    String captcha = FieldChecker.getCaptcha(captchaInput, captchaHelper.getSender());
                    String password = FieldChecker.getCreatePassword(passwordInput.editText);
                    getPresenter().resetPassword(mobile, password, captchaKey, captcha);
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        // 账号面板
        mobileText = rootView.findViewById(EasyResources.getId("tvMobile"));
    }

    @Override
    public void onCreate(Bundle args) {
        // args is read without a null check, so this page must be opened with a Bundle.
        mobile = args.getString("mobile");
    }

    @Override
    public void enableSubmitButton() {
        resetButton.setEnabled(true);
    }

    @Override
    public void disableSubmitButton() {
        resetButton.setEnabled(false);
    }

    @Override
    public void onResume() {
        // 重置面板
        mobileText.setText(mobile);
        mobileInput.setText("");
        // The typed mobile starts empty while the bound mobile is kept as the input's tag;
        // mobileInput is then handed to SmsCaptcha.create below.
        mobileInput.setTag(mobile);

        captchaInput.setText("");
        passwordInput.editText.setText("");
        passwordInput.clean();
        
        // 重置获取验证码按钮文本
        fetchCaptchaButton.setText(ResUtil.getString(getActivity(),"g17173_user_fetch_captcha"));

        // The previous helper is reset only when it exists and has an SMS object, just before a
        // new one is bound to the current views.
        if (captchaHelper != null && captchaHelper.getSms() != null) {
            captchaHelper.reset();
        }
        captchaHelper = SmsCaptcha.create(this, rootView, mobileInput, "findPassword");

        super.onResume();
    }
}
