/*
 * Ties a fetch-captcha button, a sender and a voice-captcha panel together. A click on the button
 * asks the subclass for the token and mobile, then hands them to the sender. The countdown button
 * is registered as the sender's send listener, and it tells the voice panel when it may appear.
 * Subclasses supply getToken, getMobile and needsToken, which are called on each click, not at
 * construction.
 */
package com.u17173.game.operation.user.captcha;

import android.widget.TextView;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.user.captcha.sender.CaptchaSender;
import com.u17173.game.operation.view.G17173Toast;

/**
 * 验证码控制器。包括获取验证码的按钮、倒计时数字显示等。
 *
 */
public abstract class CaptchaController {

    public abstract String getToken();

    public abstract String getMobile();

    public abstract boolean needsToken();

    private final CaptchaSender sender;

    private final CountdownButton countdown;

    private final VoiceCaptcha voiceCaptcha;

    public CaptchaController(TextView button, CaptchaSender sender, VoiceCaptcha voiceCaptcha) {
        this.sender = sender;
        this.voiceCaptcha = voiceCaptcha;
        // The countdown length comes from the init config's captchaRefreshTime and is counted in
        // seconds, since CountdownButton decrements it once per 1000 ms.
        this.countdown = CountdownButton.create(button, G17173.getInstance().getInitConfig().captchaRefreshTime, new CountdownButton.CaptchaAction() {
            @Override
            public boolean requestCaptcha() {
                boolean tokenNeeded = needsToken();
                String token;
                String mobile;
                // getToken and getMobile signal invalid input by throwing
                // IllegalArgumentException. Its message becomes a failure toast, and returning
                // false means nothing is sent.
                try {
                    // getToken is only consulted when needsToken is true; otherwise a null token
                    // goes to the sender.
                    token = tokenNeeded ? getToken() : null;
                    mobile = getMobile();
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                    return false;
                }
                sender.sendCaptcha(token, mobile);
                return true;
            }

            @Override
            public void onResendReady() {
                if (voiceCaptcha != null) {
                    voiceCaptcha.show();
                }
            }
        });
        // This gives the sender the countdown's showSending, startCountdown and reset callbacks,
        // so the sender drives the button state.
        sender.setSendListener(countdown);
        // The voice panel gets this controller, the sender and the countdown so its own button can
        // read the mobile, reuse the SMS key and restart the shared countdown.
        voiceCaptcha.setCaptcha(this);
        voiceCaptcha.setSender(sender);
        voiceCaptcha.setCountdown(countdown);
    }

    public CaptchaSender getSender() {
        return sender;
    }

    public CountdownButton getCountdown() {
        return countdown;
    }

    public VoiceCaptcha getVoiceCaptcha() {
        return voiceCaptcha;
    }

    /**
     * Cancels the timer and puts the button back into its enabled refetch look.
     */
    public void reset() {
        countdown.stop();
    }
}
