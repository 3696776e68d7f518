/*
 * Sends an SMS captcha for a phone number after a Geetest human check. sendCaptcha tracks the
 * click and asks GeetestManager to verify; only a successful verification leads to doSendCaptcha,
 * which notifies the listener of the start and calls the passport service with the Geetest result.
 * SmsCaptchaCallback then reads the package-private scene and codeInput fields to track the
 * outcome and focus the input.
 */
package com.u17173.game.operation.user.captcha.sender;

import android.annotation.SuppressLint;
import android.widget.EditText;

import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.GeetestResult;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.geetest.GeetestCallback;
import com.u17173.game.operation.geetest.GeetestManager;
import com.u17173.game.operation.geetest.checker.CaptchaType;
import com.u17173.game.operation.user.page.base.Page;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.GeetestParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信验证码.
 */
public class SmsCaptchaSender extends AbstractCaptchaSender {

    private PassportService passportService;
    /**
     * Passed to the passport service and used in every tracking event; it also chooses the Geetest
     * check type, so it must not be null.
     */
    String scene;
    /**
     * Gets focus once the code has been sent.
     */
    EditText codeInput;

    public SmsCaptchaSender(Page page, PassportService passportService, String scene, EditText codeInput) {
        super(page);
        this.passportService = passportService;
        this.scene = scene;
        this.codeInput = codeInput;
    }

    void trackSuccess(String scene) {
        // 统计：验证码发送成功
        Map<String, String> params = new HashMap<>(1);
        params.put("scene", scene);
        EventTracker.getInstance().track("验证码发送成功", params);
    }

    void trackFailure(String scene, Error error) {
        // 统计：验证码发送失败
        Map<String, String> params = new HashMap<>(3);
        params.put("scene", scene);
        // errorCode is a number turned into text by string concatenation.
        params.put("errorCode", error.errorCode + "");
        params.put("errorMessage", error.errorMessage);
        EventTracker.getInstance().track("验证码发送失败", params);
    }

    private void trackClick(String scene) {
        // 统计：点击发送验证码按钮
        Map<String, String> params = new HashMap<>(1);
        params.put("scene", scene);
        EventTracker.getInstance().track("点击发送验证码", params);
    }

    /**
     * onStart runs before the request, so the listener sees start before either sent or fail.
     */
    private void doSendCaptcha(String phone, String areaCode, GeetestResult result) {
        onStart();

        GeetestParam p = new GeetestParam();
        // With a null result the request still goes out, carrying an empty GeetestParam.
        if (result != null) {
            p.validate = result.validate;
            p.seccode = result.seccode;
            p.key = result.key;
            p.challenge = result.challenge;
        }
        passportService.sendSmsCaptcha(phone, areaCode, scene, p, new SmsCaptchaCallback(this, phone, areaCode));
    }

    private CaptchaType getGeetestCheckType() {
        // Only "findPassword" and "mobileLogin" use the before-login check; any other scene, for
        // example "bindPhone", gets AFTER_LOGIN_CAPTCHA.
        if (scene.equals("findPassword") || scene.equals("mobileLogin")) {
            return CaptchaType.BEFORE_LOGIN_CAPTCHA;
        } else {
            return CaptchaType.AFTER_LOGIN_CAPTCHA;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void sendCaptcha(String phone, String areaCode) {
        trackClick(scene);

        // The click is tracked before verification, so it is counted even when verification fails.
        GeetestManager.getInstance().verify(areaCode, getGeetestCheckType(), new GeetestCallback() {

            @Override
            public void onFailure() {
                // Do nothing.
            }

            @Override
            public void onSuccess(GeetestResult result) {
                doSendCaptcha(phone, areaCode, result);
            }
        });

    }

}
