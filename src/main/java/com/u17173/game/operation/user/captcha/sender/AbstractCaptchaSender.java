/*
 * Base for captcha senders: it keeps one CaptchaSendListener and the last Sms sent, and passes
 * start, sent and failure events on to that listener. setSendListener must be called before
 * onStart, onSent or onFail, because each of them throws IllegalArgumentException while the
 * listener is null. The Page argument is accepted but not stored.
 */
package com.u17173.game.operation.user.captcha.sender;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Sms;
import com.u17173.game.operation.user.captcha.CaptchaSendListener;
import com.u17173.game.operation.user.page.base.Page;

public abstract class AbstractCaptchaSender implements CaptchaSender {

    private CaptchaSendListener sendListener;
    private Sms sms;

    public AbstractCaptchaSender(Page page) {

    }

    @Override
    public Sms getSms() {
        return sms;
    }

    public void onSent(Sms sms) {
        if (sendListener == null) {
            throw new IllegalArgumentException("must be set send listener");
        }
        sendListener.onSent();
        // The Sms is stored only after the listener is told, so a getSms call made inside the
        // listener's onSent still returns the previous Sms (null on the first send).
        this.sms = sms;
    }

    @Override
    public void setSendListener(CaptchaSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void onFail(Throwable throwable) {
        if (sendListener == null) {
            throw new IllegalArgumentException("must be set send listener");
        }
        // The throwable goes to the shared exception handler before the listener hears of the
        // failure.
        DataServiceExceptionHandler.handle(throwable);
        sendListener.onFail();
    }

    public void onStart() {
        if (sendListener == null) {
            throw new IllegalArgumentException("must be set send listener");
        }
        sendListener.onStart();
    }
}
