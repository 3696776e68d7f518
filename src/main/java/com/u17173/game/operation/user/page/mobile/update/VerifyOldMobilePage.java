/*
 * First step of changing the bound mobile: the user enters the mobile and an SMS captcha, and the
 * presenter checks them. When the check succeeds, the presenter calls goToNewMobilePage with the
 * check key from the response. This page puts that key into a bundle under "check_key" for the
 * next page. The logged-in user's mobile is shown in the hint text when a user exists.
 */
package com.u17173.game.operation.user.page.mobile.update;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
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
 * 更换手机 - 发送验证码至旧手机。
 */
public class VerifyOldMobilePage extends BasePage<VerifyOldMobilePresenter> implements VerifyOldMobileView {

    public VerifyOldMobilePage(@NonNull PageHost host) {
        super(host);
    }

    @Override
    public VerifyOldMobilePresenter createPresenter() {
        return new VerifyOldMobilePresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void onViewCreated(View views) {
        super.onViewCreated(views);
        final EditText mobileInput = InputFactory.createInputMobile(views, ResUtil.getId(getActivity(), "vgInputMobile"), ResUtil.getStringId(getActivity(), "g17173_user_input_bind_mobile_hint"));
        final EditText captchaInput = views.findViewById(ResUtil.getId(getActivity(), "etCaptcha"));

        // Uses the "checkMobile" scene string, where the new-mobile page uses "updateMobile".
        final SmsCaptcha captcha = SmsCaptcha.create(this, views, mobileInput, "checkMobile");

        EditorActionUtil.setNextAndDone(mobileInput, captchaInput);

        final Button btnNext = views.findViewById(ResUtil.getId(getActivity(), "btnNext"));
        btnNext.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    // Each FieldChecker getter throws IllegalArgumentException on bad input; the
                    // catch below turns the first failure into a fail toast and sends nothing.
                    String mobile = FieldChecker.getMobile(mobileInput);
                    // The local name is checkKey, but this is the captcha key and fills the
                    // presenter's captchaKey parameter; it is not the key that goToNewMobilePage
                    // forwards later.
                    String checkKey = FieldChecker.getCaptchaKey(getActivity(), captcha.getSender());
                    String check = FieldChecker.getCaptcha(captchaInput, captcha.getSender());

                    EventTracker.getInstance().track(getActivity(), "更换手机_点击验证旧手机");
                    getPresenter().verifyOldMobile(mobile, checkKey, check);
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        User user = UserManager.getInstance().getUser();
        // Without a logged-in user, the hint text is left as the layout defines it.
        if (user != null) {
            TextView tvMobile = views.findViewById(ResUtil.getId(getActivity(), "tvVerifyHint"));
            tvMobile.setText(user.mobile);
        }
    }

    @Override
    public void goToNewMobilePage(String checkKey) {
        Bundle bundle = new Bundle();
        // This key string must match the one UpdateNewMobilePage reads in onCreate.
        bundle.putString("check_key", checkKey);
        navigateToWithArgs(22, bundle);
    }
}
