/*
 * Builds the SMS variant of the captcha controller from a page layout. It looks up the captcha
 * input and fetch button by resource id, creates the voice panel and an SmsCaptchaSender, and
 * takes the mobile from a separate input field. An SMS request is sent without a token.
 */
package com.u17173.game.operation.user.captcha;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.Sms;
import com.u17173.game.operation.user.captcha.sender.CaptchaSender;
import com.u17173.game.operation.user.captcha.sender.SmsCaptchaSender;
import com.u17173.game.operation.user.page.base.Page;
import com.u17173.game.operation.util.FieldChecker;

/**
 * 短信验证码。
 *
 */
public class SmsCaptcha extends CaptchaController {
    
    /**
     * The mobile field is read through FieldChecker on every click. Any IllegalArgumentException
     * it throws becomes a failure toast in the controller.
     */
    private final EditText input;

    public SmsCaptcha(EditText input, TextView fetchButton, CaptchaSender sender, VoiceCaptcha voiceCaptcha) {
        super(fetchButton, sender, voiceCaptcha);
        this.input = input;
    }

    /**
     * rootView must contain etCaptcha, tvFetchCaptcha and the voice panel views. source is passed
     * to both the voice panel and the sender, where it tags tracking events.
     */
    public static SmsCaptcha create(Page page, View rootView, EditText input, String source) {
        EditText captchaInput = rootView.findViewById(EasyResources.getId("etCaptcha"));
        TextView fetchButton = rootView.findViewById(EasyResources.getId("tvFetchCaptcha"));
        VoiceCaptcha voiceCaptcha = new VoiceCaptcha(rootView, source);
        CaptchaSender sender = new SmsCaptchaSender(page, DataManager.getInstance().getPassportService(), source, captchaInput);
        SmsCaptcha captcha = new SmsCaptcha(input, fetchButton, sender, voiceCaptcha);
        return captcha;
    }
    
    @Override
    public String getToken() {
        return null; // 短信验证码不需要 token 参数。
    }

    @Override
    public String getMobile() {
        return FieldChecker.getMobile(input);
    }

    @Override
    public boolean needsToken() {
        return false;
    }

    /**
     * Returns the same Sms that the voice panel checks before it will send a voice captcha.
     */
    public Sms getSms() {
        return getSender().getSms();
    }
}
