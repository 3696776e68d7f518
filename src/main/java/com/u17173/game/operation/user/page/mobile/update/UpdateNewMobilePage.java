/*
 * Second step of changing the bound mobile. It collects the new number and an SMS captcha and
 * submits them to the presenter together with the check key from the old-mobile step. The key is
 * read in onCreate from the bundle under "check_key", the same key VerifyOldMobilePage puts in its
 * navigation bundle. onViewCreated wires up the input, the captcha sender and the submit button. A
 * validation error from FieldChecker shows a fail toast, and nothing is sent.
 */
package com.u17173.game.operation.user.page.mobile.update;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.captcha.SmsCaptcha;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;

/**
 * 更换手机 - 输入新手机。
 */
public class UpdateNewMobilePage extends BasePage<UpdateNewMobilePresenter> implements UpdateNewMobileView {

    /**
     * Credential from the old-mobile step, set in onCreate and passed unchanged with each submit.
     */
    private String checkKey;

    public UpdateNewMobilePage(@NonNull PageHost host) {
        super(host);
    }

    @Override
    @Nullable
    public UpdateNewMobilePresenter createPresenter() {
        return new UpdateNewMobilePresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void onViewCreated(View views) {
        super.onViewCreated(views);

        // Same input layout id as the old-mobile page, with a different hint resource.
        final EditText mobileInput = InputFactory.createInputMobile(views, ResUtil.getId(getActivity(), "vgInputMobile"), ResUtil.getStringId(getActivity(), "g17173_user_input_update_mobile_hint"));
        final EditText captchaInput = views.findViewById(ResUtil.getId(getActivity(), "etCaptcha"));
        TextView tvCaptcha = views.findViewById(ResUtil.getId(getActivity(), "tvFetchCaptcha"));
        final Button btnMobileUpdate = views.findViewById(ResUtil.getId(getActivity(), "btnMobileUpdate"));

        EditorActionUtil.setNextAndDone(mobileInput, captchaInput);

        // The sender is tied to the mobile input with the "updateMobile" scene string, and it
        // supplies both the captcha key and the captcha check below.
        final SmsCaptcha captcha = SmsCaptcha.create(this, views, mobileInput, "updateMobile");

        btnMobileUpdate.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // Each FieldChecker getter throws IllegalArgumentException on invalid input;
                    // the first failure skips the remaining getters, the tracking and the request,
                    // and its message becomes the toast.
                    String mobile = FieldChecker.getMobile(mobileInput);
                    String checkCode = FieldChecker.getCaptchaKey(getActivity(), captcha.getSender());
                    String check = FieldChecker.getCaptcha(captchaInput, captcha.getSender());

                    EventTracker.getInstance().track(getActivity(), "更换手机_点击验证新手机");
                    // The presenter takes (mobile, checkKey, captchaKey, captcha), so the value
                    // from getCaptchaKey, held in checkCode, fills the captchaKey slot.
                    getPresenter().updateNewMobile(mobile, checkKey, checkCode, check);
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle handed to onCreate carries the old-mobile check key under "check_key".
        checkKey = savedInstanceState.getString("check_key");
    }
}
