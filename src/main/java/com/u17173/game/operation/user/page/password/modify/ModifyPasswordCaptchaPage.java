/*
 * First step of a password change by SMS code: the page takes a mobile number and a typed code,
 * lets an SmsCaptcha controller send codes, and on Next puts the captcha key and the code into a
 * Bundle for the next page. It has no presenter, so all logic sits in the click listener built in
 * onViewCreated. onViewCreated must run before switchPage, because switchPage writes to the inputs
 * assigned there. Validation failures arrive as IllegalArgumentException and are shown as a fail
 * toast.
 */
package com.u17173.game.operation.user.page.password.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.captcha.SmsCaptcha;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.user.page.base.BasePresenter;
import com.u17173.game.operation.user.page.base.Page;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;

public class ModifyPasswordCaptchaPage extends BasePage implements Page {
    private EditText mobileInput;
    private EditText captchaInput;
    private SmsCaptcha captchaController;

    public ModifyPasswordCaptchaPage(@NonNull PageHost host) {
        super(host);
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        // Returning null leaves this page without a presenter, and nothing in this class calls
        // getPresenter().
        return null;
    }

    @Override
    public void switchPage(Bundle params) {
        super.switchPage(params);
        // Both inputs are cleared each time the page is switched to, so a number or code from an
        // earlier visit is not carried over.
        mobileInput.setText("");
        captchaInput.setText("");
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);


        mobileInput = InputFactory.createInputMobile(
            view,
            ResUtil.getId(getActivity(), "vgInputMobile"),
            ResUtil.getStringId(getActivity(), "g17173_user_input_bind_mobile_hint")
        );
        captchaInput = view.findViewById(ResUtil.getId(getActivity(), "etCaptcha"));
        TextView fetchCaptchaView = view.findViewById(ResUtil.getId(getActivity(), "tvFetchCaptcha"));

        // Links the editor actions of the two inputs in this order, with the mobile field first.
        EditorActionUtil.setNextAndDone(mobileInput, captchaInput);

        // The captcha controller gets this view, mobileInput and the "resetPassword" tag; getSender()
        // below reads the key it holds.
        captchaController = SmsCaptcha.create(
            this,
            view,
            mobileInput,
            "resetPassword"
        );

        view.findViewById(ResUtil.getId(getActivity(), "btnNext")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // This is tracked before any validation, so every tap is counted, including taps
                // that fail the checks below.
                EventTracker.getInstance().track("修改密码_点击提交验证码");

                try {
                    // Either FieldChecker call may throw IllegalArgumentException. When one does,
                    // nothing after it in the try block runs, so there is no navigation and no
                    // second event.
                    String key = FieldChecker.getCaptchaKey(
                        getActivity(),
                        captchaController.getSender()
                    );
                    String captcha = FieldChecker.getCaptcha(
                        captchaInput,
                        captchaController.getSender()
                    );

                    Bundle params = new Bundle();
                    // The keys "captcha_key" and "captcha" must match the ones
                    // NewPasswordPage.onCreate reads.
                    params.putString("captcha_key", key);
                    params.putString("captcha", captcha);

                    navigateToWithArgs(
                        7,
                        params
                    );

                    // This is recorded only after navigateToWithArgs returns without throwing.
                    EventTracker.getInstance().track("修改密码_显示修改密码页");
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });
    }
}
