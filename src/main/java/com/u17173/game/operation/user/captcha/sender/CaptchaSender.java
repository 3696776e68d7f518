package com.u17173.game.operation.user.captcha.sender;

import com.u17173.game.operation.data.model.Sms;
import com.u17173.game.operation.user.captcha.CaptchaSendListener;

/**
 * Sends a captcha and keeps the Sms of the last successful send.
 */
public interface CaptchaSender {

    /**
     * @return the last sent Sms, or null when none was sent yet
     */
    Sms getSms();

    void setSendListener(CaptchaSendListener sendListener);

    /**
     * @param token  token of a logged-in user, or null
     * @param mobile 手机号
     */
    void sendCaptcha(String token, String mobile);
}
