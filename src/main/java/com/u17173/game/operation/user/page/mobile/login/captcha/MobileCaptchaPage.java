/*
 * Screen for SMS captcha login. It wires the mobile and captcha inputs, an agreement checkbox and
 * an SmsCaptcha controller. On a login click it validates these before calling
 * MobileCaptchaLoginPresenter. Validation failures arrive as IllegalArgumentException and are
 * shown as a failure toast. Each resume restores the saved agreement state and preloads the
 * OneLogin token.
 */
package com.u17173.game.operation.user.page.mobile.login.captcha;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.user.captcha.SmsCaptcha;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.AgreementUtil;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;

public class MobileCaptchaPage extends BasePage<MobileCaptchaPresenter> implements MobileCaptchaView {

    private EditText mobileInput;
    private EditText captchaInput;
    private Button loginButton;
    private CheckBox agreementCheckBox;
    /**
     * Tied to the mobile input; at login it supplies the mobile number and the sender that the
     * captcha key and captcha checks read.
     */
    private SmsCaptcha captchaController;

    public MobileCaptchaPage(@NonNull PageHost pageHost) {
        super(pageHost);
    }

    @Nullable
    @Override
    public MobileCaptchaPresenter createPresenter() {
        return new MobileCaptchaLoginPresenter(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);
        mobileInput = InputFactory.createInputMobile(root, ResUtil.getId(getActivity(), "vgInputMobile"), ResUtil.getStringId(getActivity(), "g17173_user_input_mobile_hint"));
        // Input for the captcha text, read through FieldChecker on each login click.
        captchaInput = root.findViewById(ResUtil.getId(getActivity(), "etCaptcha"));
        loginButton = root.findViewById(ResUtil.getId(getActivity(), "btnBindMobile"));
        // The checkbox is initialised with the mobile-captcha-login source; onResume overwrites
        // its state from the saved agreement.
        agreementCheckBox = AgreementUtil.initAgreementView(root, "mobile-captcha-login");
        EditorActionUtil.setNextAndDone(mobileInput, captchaInput);
        captchaController = SmsCaptcha.create(this, root, mobileInput, "mobileLogin");
        loginButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // Any check that throws IllegalArgumentException stops the login before the
                    // presenter is called, and its message becomes the toast.
                    AgreementUtil.checkAgreeState(agreementCheckBox);
                    String mobile = captchaController.getMobile();
                    String captchaKey = FieldChecker.getCaptchaKey(getActivity(), captchaController.getSender());
                    String captcha = FieldChecker.getCaptcha(captchaInput, captchaController.getSender());
                    getPresenter().loginWithCaptcha(mobile, captchaKey, captcha);
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, so an agreement change saved elsewhere, such as in the one-tap
        // bind flow, shows here.
        agreementCheckBox.setChecked(AgreementUtil.readAgreeState());
        // 手机登录初始化一键登录
        OneLoginManager.getInstance().preloadToken();
    }
}
