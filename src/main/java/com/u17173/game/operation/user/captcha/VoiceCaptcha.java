/*
 * Manages a hidden voice-captcha panel that appears once the SMS countdown reaches its resend
 * point and lets the user request the code by voice. The controller injects itself, the sender and
 * the countdown through setters after construction. A click needs an earlier SMS result from the
 * sender, takes the mobile from the controller and calls the passport service with the SMS key. On
 * success the shared countdown restarts after a delay, so the SMS and voice requests share one
 * resend timer. Whether the panel appears at all depends on the server's voiceCaptchaMode.
 */
package com.u17173.game.operation.user.captcha;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.captcha.sender.CaptchaSender;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.view.G17173ProgressDialog;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.PassportResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音验证码。
 *
 */
public class VoiceCaptcha {

    /**
     * Notified each time show actually makes the panel visible.
     */
    public interface VoiceCaptchaListener {
        void onShow();
    }

    private final ViewGroup container;

    // 获取验证码按钮
    private final TextView fetchButton;

    private CaptchaSender sender;

    private CaptchaController captcha;

    private CountdownButton countdown;

    private String source;

    private VoiceCaptchaListener listener;

    public VoiceCaptcha(View rootView, String source) {
        this.source = source;
        this.container = rootView.findViewById(EasyResources.getId("vgVoiceCaptcha"));
        this.fetchButton = rootView.findViewById(EasyResources.getId("tvFetchVoiceCaptcha"));

        this.fetchButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A voice request needs an earlier SMS send, because the sender's Sms supplies the
                // key that is paired with it.
                if (sender == null || sender.getSms() == null) {
                    G17173Toast.getInstance().showFail(EasyResources.getString("g17173_user_send_captcha_first"));
                    return;
                }

                // 追踪
                Map<String, String> params = new HashMap<>(1);
                params.put("source", VoiceCaptcha.this.source);
                EventTracker.getInstance().track("语音验证码_点击发送", params);

                // 参数检查
                String mobile;
                try {
                    // Uses the same validation as the SMS button, so an invalid mobile shows the
                    // exception message and nothing is sent.
                    mobile = captcha.getMobile();
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                    return;
                }

                Activity activity = EasyActivity.getInstance().getAliveActivity();

                // With no live Activity there is nowhere to show the progress dialog, so the click
                // ends here after the click has already been tracked.
                if (activity == null) {
                    return;
                }

                final G17173ProgressDialog dialog = new G17173ProgressDialog(activity);
                dialog.setMessage(EasyResources.getString("g17173_user_loading_fetch"));
                dialog.show();

                // 发送验证码
                String smsKey = sender.getSms().key;
                DataManager.getInstance().getPassportService().sendVoiceCaptcha(smsKey, mobile, new ResponseCallback<PassportResult>() {

                    @Override
                    public void onFail(Throwable error) {
                        // On failure the countdown is left untouched. The error converted by
                        // DataServiceExceptionHandler is recorded together with the source.
                        dialog.dismiss();

                        // 服务器返回错误
                        com.u17173.game.operation.data.model.Error yesError = DataServiceExceptionHandler.handle(error);

                        // 记录错误
                        Map<String, String> params = new HashMap<>();
                        params.put("source", source);
                        EventTracker.getInstance().trackError("语音验证码_发送失败", params, yesError);
                    }

                    @Override
                    public void onSuccess(Response<PassportResult> response) {
                        PassportResult model = response.getModel();
                        // The server's message is shown to the user before the dialog is closed.
                        G17173Toast.getInstance().showFail(model.message);
                        dialog.dismiss();

                        // 追踪
                        Map<String, String> params = new HashMap<>(1);
                        params.put("source", source);
                        EventTracker.getInstance().track("语音验证码_发送成功", params);

                        // 按钮进入倒计时
                        EasyMainThread.getInstance().postDelay(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 2500 ms after success. startCountdown disables the SMS
                                // fetch button again for a full duration, and the null check
                                // covers a panel whose setCountdown was never called.
                                if (countdown != null) {
                                    countdown.startCountdown();
                                }
                            }
                        }, 2500);
                    }
                });
            }
        });
    }

    /**
     * 根据服务器配置判断是否显示语音验证码
     */
    public void show() {

        // A mode of 0 keeps the panel hidden; any other value allows it to show.
        if (G17173.getInstance().getServerConfig().voiceCaptchaMode == 0) {
            return;
        }

        // The 45-second tick recurs on every countdown, so this check makes the show event and the
        // listener fire only on the first change to visible.
        if (container.getVisibility() == View.VISIBLE) {
            return;
        }

        //追踪
        Map<String, String> params = new HashMap<>(1);
        params.put("source", source);
        EventTracker.getInstance().track("语音验证码_显示", params);

        container.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Set by the CaptchaController constructor; the click handler reads the mobile through it.
     */
    public void setCaptcha(CaptchaController captcha) {
        this.captcha = captcha;
    }

    public void setCountdown(CountdownButton countdown) {
        this.countdown = countdown;
    }

    public void setListener(VoiceCaptchaListener listener) {
        this.listener = listener;
    }

    public void setSender(CaptchaSender sender) {
        this.sender = sender;
    }
}
