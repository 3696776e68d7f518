package com.u17173.game.operation.user.captcha;

/**
 * Progress of a captcha send, driven by the sender: start shows sending, sent starts the
 * countdown, fail resets the button.
 */
public interface CaptchaSendListener {

    /**
     * 显示发送中
     */
    void showSending();

    /**
     * 开始倒计时
     */
    void startCountdown();

    /**
     * 恢复为可点击
     */
    void reset();

    default void onStart() {
        showSending();
    }

    default void onSent() {
        startCountdown();
    }

    default void onFail() {
        reset();
    }
}
