/*
 * Checks form input for account, password, captcha, ID, real name, invitation code and mobile
 * fields. Each method reads the text of an EditText and runs its checks in a fixed order. The
 * first check that fails throws an IllegalArgumentException whose message is a localized string
 * from the resources, so callers can show that message. Captcha checks also rely on the Sms held
 * by a CaptchaSender, which getSms fetches and which must exist before a code or key can be read.
 */
package com.u17173.game.operation.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.Sms;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.captcha.sender.CaptchaSender;

/**
 * 用于对表单数据进行校验。校验未通过时，会抛出 IllegalArgumentException。
 */
public class FieldChecker {
    /**
     * 检查密码是否匹配
     * @param context 应用上下文
     * @param editPassword 密码
     * @param editRePassword 确认密码
     */
    public static void checkPasswordIsSame(Context context, String editPassword, String editRePassword) {
        // 密码不能为空
        if (StringUtil.isEmpty(editPassword) || StringUtil.isEmpty(editRePassword)) {
            // Empty input in either field is reported before the comparison, so two empty fields
            // give the empty message and not a match.
            String text = ResUtil.getString(context, "g17173_user_pwd_not_allow_empty");
            throw new IllegalArgumentException(text);
        }
        // 两次输入密码不一致
        if (!editPassword.equals(editRePassword)) {
            // equals is case-sensitive, so "Abc123" and "abc123" fail here.
            String text = ResUtil.getString(context, "g17173_user_pwd_not_same");
            throw new IllegalArgumentException(text);
        }
    }

    /**
     * 检查账号
     * @param editText 输入框视图
     */
    public static String getAccount(EditText editText) {
        // The text is not trimmed, so spaces count toward the length. Both limits are inclusive:
        // "ab" fails and "abc" passes, and 26 characters fail.
        String text = editText.getText().toString();
        // 账号不能为空
        if (TextUtils.isEmpty(text)) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_account_not_allow_empty");
            throw new IllegalArgumentException(toast);
        }
        // 不能小于 3 个字符
        if (text.length() < 3) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_account_not_allow_less_then");
            throw new IllegalArgumentException(toast);
        }
        // 不能大于 25 个字符
        if (text.length() > 25) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_account_not_allow_more_then");
            throw new IllegalArgumentException(toast);
        }
        return text;
    }

    /**
     * 检查验证码
     * @param editText 输入框视图
     * @param captchaSender 验证码发送者
     * @return 验证码
     */
    public static String getCaptcha(EditText editText, CaptchaSender captchaSender) {
        // Empty input is rejected before getSms, so a blank field gives the captcha-empty message
        // even if nothing was sent.
        String text = editText.getText().toString();
        // 验证码不能为空
        if (TextUtils.isEmpty(text)) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_captcha_not_allow_null");
            throw new IllegalArgumentException(toast);
        }
        // 获取已发送的短信信息
        Sms sms = FieldChecker.getSms(editText.getContext(), captchaSender);
        // 验证码不正确
        String code = G17173.getInstance().getPassportLib().sign("", text);
        if (!code.equals(sms.codeHash)) {
            EventTracker.getInstance().track("验证码本地验证失败");
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_captcha_incorrect");
            throw new IllegalArgumentException(toast);
        }
        EventTracker.getInstance().track("验证码本地验证成功");
        return text;
    }

    /**
     * 检查验证码获取
     * @param context 应用上下文
     * @param captchaSender 验证码发送者
     * @return 验证码 key
     */
    public static String getCaptchaKey(Context context, CaptchaSender captchaSender) {
        // Throws the same "please send" message as getSms when no sender or Sms exists.
        return FieldChecker.getSms(context, captchaSender).key;
    }

    /**
     * 检查请求创建（注册）账号时账号
     * @param editText 输入框视图
     * @return 账号
     */
    public static String getCreateAccount(EditText editText) {
        // Checks run in the order empty, first letter, allowed characters, then length 6 to 20.
        // For example, "1abcdef" fails the first-letter check, and "abc" passes the two pattern
        // checks but fails the length check.
        String text = editText.getText().toString();
        // 账号不能为空
        if (TextUtils.isEmpty(text)) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_account_not_allow_empty");
            throw new IllegalArgumentException(toast);
        }
        // 首字不能不是字母
        if (!text.matches("[a-zA-Z].*")) {
            String toast = EasyResources.getString("g17173_user_account_first_char_incorrect");
            throw new IllegalArgumentException(toast);
        }
        // 账号只能由字母、数字、'-'、'_' 组成
        if (!text.matches("[a-zA-Z0-9-_]*")) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_account_incorrect");
            throw new IllegalArgumentException(toast);
        }
        // 不能小于 6 个字符
        if (text.length() < 6) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_account_not_allow_less_then_6");
            throw new IllegalArgumentException(toast);
        }
        // 不能大于 20 个字符
        if (text.length() > 20) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_account_not_allow_more_then_20");
            throw new IllegalArgumentException(toast);
        }
        return text;
    }

    /**
     * 检查请求创建（注册）账号时密码
     * @param editText 输入框视图
     * @return 密码
     */
    public static String getCreatePassword(EditText editText) {
        // Checks run in this order: allowed characters, at least one lower-case letter, one
        // upper-case letter and one digit, then length 6 to 20. For example, "abc123" fails the
        // mix rule, while "Abc12" passes it and then fails on length, 5 being less than 6.
        String text = editText.getText().toString();
        // 密码不能为空
        if (TextUtils.isEmpty(text)) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_pwd_not_allow_empty");
            throw new IllegalArgumentException(toast);
        }
        // 密码不能有非法字符
        if (!text.matches("[a-zA-Z0-9\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7B-\\x7F]+")) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_pwd_not_allow_char");
            throw new IllegalArgumentException(toast);
        }
        // 必须包含大小写字符和数字
        if (!text.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).{3,}")) {
            String toast = EasyResources.getString("g17173_user_pwd_incorrect");
            throw new IllegalArgumentException(toast);
        }
        // 长度不能少于 6 个字符
        if (text.length() < 6) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_pwd_not_allow_less_then");
            throw new IllegalArgumentException(toast);
        }
        // 长度不能大于 20 个字符
        if (text.length() > 20) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_pwd_not_allow_more_then");
            throw new IllegalArgumentException(toast);
        }
        // getLoginPassword reads the same field again and repeats the empty and length checks,
        // which have already passed, so it returns the same text.
        return FieldChecker.getLoginPassword(editText);
    }

    /**
     * 检查身份证号
     * @param editText 身份证输入框视图
     * @return 身份证 id
     */
    public static String getId(EditText editText) {
        // Only the length (15 or 18) and the character set are checked, and an X or x may appear
        // at any position.
        String text = editText.getText().toString();
        // 证件号码不能为空
        if (StringUtil.isEmpty(text)) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_id_not_allow_empty");
            throw new IllegalArgumentException(toast);
        }
        // 证件号码不正确
        if (text.length() != 15 && text.length() != 18) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_id_incorrect");
            throw new IllegalArgumentException(toast);
        }

        if (!text.matches("[0-9Xx]+")) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_id_incorrect");
            throw new IllegalArgumentException(toast);
        }
        return text;
    }

    /**
     * 检查真实姓名
     * @param editText 视图
     * @return 姓名
     */
    public static String getIdName(EditText editText) {
        String text = editText.getText().toString();
        // 姓名不能为空
        if (StringUtil.isEmpty(text)) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_id_name_not_allow_empty");
            throw new IllegalArgumentException(toast);
        }
        // 真实姓名不能为 1 个汉字
        if (text.length() == 1) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_id_name_incorrect");
            throw new IllegalArgumentException(toast);
        }
        // 姓名以汉字开头，由汉字和 '·' 组成
        if (!text.matches("[\u4e00-\u9fa5][\u4e00-\u9fa5\u00b7]+")) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_id_name_incorrect");
            throw new IllegalArgumentException(toast);
        }
        return text;
    }

    /**
     * 检查邀请码
     * @param editText 视图
     * @return 邀请码
     */
    public static String getInvitationCode(EditText editText) {
        // Unlike the other getters, this one trims the text, so surrounding spaces are dropped
        // before the checks and in the returned code.
        String text = editText.getText().toString().trim();
        // 邀请码不能为空
        if (StringUtil.isEmpty(text)) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_invitation_code_not_allow_empty");
            throw new IllegalArgumentException(toast);
        }
        // 邀请码由字母、数字组成
        if (!text.matches("^[A-Za-z0-9]*$")) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_invitation_code_incorrect");
            throw new IllegalArgumentException(toast);
        }
        return text;
    }

    /**
     * 检查登录密码
     *
     * @param editText 输入框视图
     * @return 密码
     */
    public static String getLoginPassword(EditText editText) {
        // Only emptiness and a length of 6 to 20 are checked, with no character rules.
        // getCreatePassword also calls this as its last step.
        String text = editText.getText().toString();
        // 密码不能为空
        if (TextUtils.isEmpty(text)) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_pwd_not_allow_empty");
            throw new IllegalArgumentException(toast);
        }
        // 长度不能少于 6 个字符
        if (text.length() < 6) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_pwd_not_allow_less_then");
            throw new IllegalArgumentException(toast);
        }
        // 长度不能大于 20 个字符
        if (text.length() > 20) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_pwd_not_allow_more_then");
            throw new IllegalArgumentException(toast);
        }
        return text;
    }

    /**
     * 检查手机号
     * @param editText 视图
     * @return 手机号
     */
    public static String getMobile(EditText editText) {
        String text = editText.getText().toString();
        // 手机号不能为空
        if (TextUtils.isEmpty(text)) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_mobile_not_allow_empty");
            throw new IllegalArgumentException(toast);
        }
        // 手机号不正确
        if (text.length() != 11) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_mobile_incorrect");
            throw new IllegalArgumentException(toast);
        }
        // 手机号与 tag 中保存的脱敏号码不一致
        if (editText.getTag() != null && !editText.getTag().toString().equals(text.substring(0, 3) + "****" + text.substring(7))) {
            String toast = ResUtil.getString(editText.getContext(), "g17173_user_mobile_not_equal");
            throw new IllegalArgumentException(toast);
        }
        return text;
    }

    /**
     * 获取 SMS
     * @param context 应用上下文
     * @param captchaSender 短信发送者
     * @return SMS
     */
    public static Sms getSms(Context context, CaptchaSender captchaSender) {
        // A missing sender and a sender with no Sms both give the same "please send captcha"
        // message.
        if (captchaSender == null) {
            String toast = ResUtil.getString(context, "g17173_user_please_send_sms_captcha");
            throw new IllegalArgumentException(toast);
        }

        Sms sms = captchaSender.getSms();
        if (sms == null) {
            String toast = ResUtil.getString(context, "g17173_user_please_send_sms_captcha");
            throw new IllegalArgumentException(toast);
        }
        return sms;
    }
}
