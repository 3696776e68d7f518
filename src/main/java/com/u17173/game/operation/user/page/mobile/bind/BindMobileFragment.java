/*
 * Page where the user enters a mobile number and an SMS captcha to bind the number to the account.
 * The presenter does the network work and calls disableSubmitButton and enableSubmitButton around
 * the request. The fragment only validates input, tracks the click and hands the fields over. Each
 * resume clears both inputs and preloads a one-login token.
 */
package com.u17173.game.operation.user.page.mobile.bind;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.user.captcha.SmsCaptcha;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.EventParamsCreator;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;

import java.util.Map;

public class BindMobileFragment extends BasePage<BindMobilePresenter> implements BindMobileView {

    private SmsCaptcha captchaHelper;
    private EditText mobileInput;
    private EditText captchaInput;
    private Button submitButton;

    public BindMobileFragment(@NonNull PageHost host) {
        super(host);
    }

    @Nullable
    @Override
    public BindMobilePresenter createPresenter() {
        // The presenter gets this page as its view and the passport service from DataManager.
        return new BindMobilePresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void onViewCreated(View self) {
        super.onViewCreated(self);

        // The mobile field is built inside the vgInputMobile container with the bind-specific
        // hint, rather than looked up directly like the captcha field.
        mobileInput = InputFactory.createInputMobile(self, ResUtil.getId(getActivity(), "vgInputMobile"), ResUtil.getStringId(getActivity(), "g17173_user_input_bind_mobile_hint"));
        captchaInput = self.findViewById(ResUtil.getId(getActivity(), "etCaptcha"));
        submitButton = self.findViewById(ResUtil.getId(getActivity(), "btnBindMobile"));


        EditorActionUtil.setNextAndDone(mobileInput, captchaInput);

        // 获取验证码
        captchaHelper = SmsCaptcha.create(this, self, mobileInput, "bindMobile");

        // 绑定手机
        submitButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Each FieldChecker call throws IllegalArgumentException on bad input, and its
                // message becomes the failure toast. The event and the bindMobile call are then
                // skipped, so nothing is sent unless mobile, captcha key and captcha all pass. The
                // key and the code are checked against the sender of the SMS captcha created
                // above.
                try {
                    String mobile = FieldChecker.getMobile(mobileInput);
                    String captchaKey = FieldChecker.getCaptchaKey(getActivity(), captchaHelper.getSender());
                    String captcha = FieldChecker.getCaptcha(captchaInput, captchaHelper.getSender());
                    Map<String, String> params = EventParamsCreator.createWithSource(BindMobileFragment.this);
                    EventTracker.getInstance().track("绑定手机_输入手机号绑定页面_点击绑定手机", params);
                    getPresenter().bindMobile(mobile, captchaKey, captcha);
                } catch (IllegalArgumentException ex) {
                    G17173Toast.getInstance().showFail(ex.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Clearing runs before super.onResume, so the page comes back with empty fields on each
        // resume, not only the first.
        mobileInput.setText("");
        captchaInput.setText("");

        super.onResume();

        // 预取手机号
        OneLoginManager.getInstance().preloadToken();
    }


    @Override
    public void disableSubmitButton() {
        // The presenter calls this before the bind request, so repeat taps cannot start a second
        // request while one is running.
        submitButton.setEnabled(false);
    }

    @Override
    public void enableSubmitButton() {
        submitButton.setEnabled(true);
    }
}
