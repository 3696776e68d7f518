/*
 * Drives a captcha fetch button through enabled, sending and counting-down states. A click runs
 * the CaptchaAction, and the send-listener callbacks then disable the button or start a
 * java.util.Timer. The timer decrements seconds once per second on its own thread and posts a
 * Ticker to a Handler that updates the label. Each start, tick and finish goes first to an
 * optional replaceable listener and falls through to the default behaviour unless that listener
 * returns true. The Handler is created lazily by the first countdown, so that call must run on a
 * thread with a Looper.
 */
package com.u17173.game.operation.user.captcha;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取验证码按钮，支持倒计时功能。
 *
 */
public class CountdownButton implements CaptchaSendListener {

    /**
     * 验证码的业务行为。
     */
    public interface CaptchaAction {

        /**
         * 请求发送验证码。
         */
        boolean requestCaptcha();

        /**
         * Called by the default onTick when the remaining seconds reach exactly 45. Because the
         * first tick already shows duration minus one, a duration of 45 or less never triggers it,
         * while a duration of 60 triggers it on the fifteenth tick.
         */
        void onResendReady();
    }

    /**
     * 倒计时回调。
     */
    public interface CountdownListener {

        /**
         * Each method returns true to suppress the default handling for that event; returning
         * false lets the default run after it.
         */
        boolean onStart(TextView button);

        boolean onTick(TextView button, int seconds);

        boolean onFinish(TextView button);
    }

    private final TextView textView;

    /**
     * Countdown length in seconds; every start resets seconds to this value.
     */
    private final int duration;

    // 发送验证码的操作
    private final CaptchaAction action;

    // 当前倒计时的秒数
    private volatile int seconds;

    // 定时器
    private Timer timer;

    // 在主线程刷新倒计时
    private Handler handler;
    private Ticker ticker;
    /**
     * task marks the current run. A CountdownTask from a replaced run sees a different task and
     * exits without decrementing.
     */
    private TimerTask task;

    // 默认的监听器
    private final CountdownListener defaultListener;

    // 可替换监听器
    private CountdownListener listener;

    private CountdownButton(final TextView textView, int duration, final CaptchaAction action) {
        this.textView = textView;
        this.duration = duration;
        this.action = action;

        // 获取验证码文字默认颜色
        textView.setTextColor(ResUtil.getColor(textView.getContext(), "g17173_fetch_captcha_enable_text_color"));

        // 初始化默认的倒计时监听器
        defaultListener = new CountdownListener() {

            @Override
            public boolean onStart(TextView button) {
                disable();
                return false;
            }

            @Override
            public boolean onTick(TextView button, int seconds) {
                String text = ResUtil.getString(button.getContext(), "g17173_captcha_countdown_time", seconds);
                textView.setText(text);

                // 倒计时到 45 秒时，通知可显示语音验证码。
                if (seconds == 45 && action != null) {
                    action.onResendReady();
                }

                return false;
            }

            @Override
            public boolean onFinish(TextView button) {
                enable();
                return false;
            }
        };

        // 绑定点击事件
        bindClick();
    }

    public static CountdownButton create(TextView textView, int duration, CaptchaAction action) {
        return new CountdownButton(textView, duration, action);
    }

    @Override
    public void startCountdown() {
        startTimer(duration);
    }

    /**
     * Disables the button and shows the sending text while a request is in flight; the timer is
     * not started here.
     */
    @Override
    public void showSending() {
        disable();
        textView.setText(ResUtil.getString(textView.getContext(), "g17173_captcha_sending"));
    }

    @Override
    public void reset() {
        enable();
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Restores the enabled look directly, without calling any finish listener.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        enable();
    }

    private void startTimer(int duration) {
        // The same lock guards CountdownTask.run, so resetting seconds and swapping the task
        // cannot interleave with a decrement.
        synchronized (this) {
            this.seconds = duration;

            // Cancelling the previous timer and task first keeps a restart from running two
            // countdowns at once.
            if (timer != null) {
                timer.cancel();
            }

            if (task != null) {
                task.cancel();
            }

            timer = new Timer();
            task = new CountdownTask();
        }

        if (handler == null) {
            handler = new Handler();
        }

        if (ticker == null) {
            ticker = new Ticker();
        }

        // A delay of 0 runs the first tick immediately. For a duration of 60 the label shows 59 at
        // once, then one less each second until 0 triggers the finish.
        timer.schedule(task, 0, 1000);

        // 开始倒计时
        notifyStart();
    }

    // 绑定发送验证码的按钮点击事件
    private void bindClick() {
        textView.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (action != null) {
                    action.requestCaptcha();
                }
            }
        });
    }

    /**
     * Shared by the default finish, stop and reset, so each of them ends with the refetch label
     * and a clickable button.
     */
    private void enable() {
        textView.setText(ResUtil.getString(textView.getContext(), "g17173_captcha_refetch"));
        textView.setTextColor(ResUtil.getColor(textView.getContext(), "g17173_fetch_captcha_enable_text_color"));
        textView.setBackground(EasyResources.getDrawable("g17173_fetch_captcha_enable_bg"));
        textView.setEnabled(true);
    }

    private void disable() {
        textView.setTextColor(ResUtil.getColor(textView.getContext(), "g17173_fetch_captcha_disable_text_color"));
        textView.setBackground(EasyResources.getDrawable("g17173_fetch_captcha_disable_bg"));
        textView.setEnabled(false);
    }

    // 展示倒计时
    private void showRemaining(int seconds) {
        // A custom listener that returns true takes over the whole tick, including the 45-second
        // resend notice, which only the default listener sends.
        if (listener != null && listener.onTick(textView, seconds)) {
            return;
        }

        // 执行默认的处理
        defaultListener.onTick(textView, seconds);
    }

    // 结束倒计时
    private void finishCountdown() {
        if (listener != null && listener.onFinish(textView)) {
            return;
        }

        // 执行默认的处理
        defaultListener.onFinish(textView);
    }

    private void notifyStart() {
        if (listener != null && listener.onStart(textView)) {
            return;
        }

        // 执行默认的处理
        defaultListener.onStart(textView);
    }

    public class CountdownTask extends TimerTask {

        @Override
        public void run() {
            synchronized (CountdownButton.this) {
                if (task != this) {
                    return;
                }
                // The decrement happens on the timer thread, and the view update is posted to the
                // handler's thread.
                seconds--;
            }
            handler.post(ticker);
        }
    }

    public class Ticker implements Runnable {

        private Ticker() {
        }

        @Override
        public void run() {
            // When seconds reaches 0 the finish callbacks run and the timer is cancelled, which
            // stops further ticks.
            if (seconds > 0) {
                showRemaining(seconds);
            } else {
                finishCountdown();
                timer.cancel();
            }
        }
    }
}
