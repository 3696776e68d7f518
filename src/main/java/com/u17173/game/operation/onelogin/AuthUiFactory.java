/*
 * Builds the OneLogin authorization page setup: two theme builders (login and mobile binding)
 * produce a 310×275 dp themed page from EasyResources strings and colors, and two view builders
 * return extra views to place on that page. Each extra view is wrapped in an
 * AuthRegisterViewConfig whose click callback hands the view to a caller-supplied
 * OnSafeClickListener. The class holds no state, so every call re-reads resources and the stored
 * agreement choice and creates new view instances. The theme and view list match the
 * OneLoginThemeConfig and List<AuthRegisterViewConfig> parameters of OneLoginManager.showAuthPage.
 */
package com.u17173.game.operation.onelogin;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.CustomInterface;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.util.AgreementUtil;
import com.u17173.game.operation.util.OnSafeClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键验证界面构造器.
 */
public class AuthUiFactory {

    /**
     * 构造登录界面的主题.
     */
    public static OneLoginThemeConfig createLoginTheme() {
        // All text is resolved here at build time, so the theme reflects the resource values
        // current at the moment of the call; the agreement and privacy entries each pass a title
        // followed by its URL to setPrivacyClauseTextStrings.
        final String currentMsgTitle = EasyResources.getString("g17173_user_mobile_one_login");
        final String currentMsgAgreeTitle = EasyResources.getString("g17173_user_read_and_agree_agreement");
        final String currentMsgAndTitle = EasyResources.getString("g17173_user_and");
        final String currentMsgAgreementTitle = EasyResources.getString("g17173_user_agreement");
        final String currentMsgAgreementUrl = EasyResources.getString("g17173_user_agreement_url");
        final String currentMsgPrivacyTitle = EasyResources.getString("g17173_user_privacy");
        final String currentMsgPrivacyUrl = EasyResources.getString("g17173_user_privacy_url");
        // Gray is passed first and the accent second to setPrivacyClauseView, and gray also colors
        // the slogan, so changing either value affects both the clause text and those views.
        final int colorAccent = EasyResources.getColor("g17173_color_accent");
        final int colorGray = Color.parseColor("#8F8F8F");

        // 页面宽度 dp
        int authWidth = 310;
        // 页面高度 dp
        int authHeight = 275;
        // 页面背景 name
        String bgName = "g17173_page_bg";
        // 返回按钮
        String backName = "g17173_page_back";
        // The 31×31 back icon is passed with 5, 5 as its last two arguments, the same 5 dp used
        // for the close button margins in createBindViews.
        int backWidth = 31;
        int backHeight = 31;
        // 一键登录标题
        int logTextSize = 17;
        // 隐私协议字体大小
        int privacyFontSize = 13;
        // 登录按钮宽度
        int lgBtnWidth = 266;
        // 登录按钮高度
        int lgBtnHeight = 40;
        // 隐私协议默认勾选状态
        boolean privacyDefaultChecked = AgreementUtil.readAgreeState();

        // Compared with createBindTheme, this passes an empty navigation title at size 17 instead
        // of titleBind at 16, false where bind passes !isForceBind, a different button label and
        // leading privacy text, and checkbox sizes 13, 13, 0, 7 instead of all zeros; every other
        // builder call is identical, so layout edits usually belong in both methods.
        return new OneLoginThemeConfig.Builder()
                .setDialogTheme(true, authWidth, authHeight, 0, 0, false, false)
                // 页面背景
                .setAuthBGImgPath(bgName)
                // 返回按钮
                .setAuthNavReturnImgView(backName, backWidth, backHeight, false, 5, 5)
                // 页面标题
                .setAuthNavTextView("", 0, logTextSize, false, "服务条款", Color.BLACK, 17)
                .setAuthNavTextViewTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD)
                // 屏蔽返回键
                .setBlockReturnEvent(true, false)
                // logo
                .setLogoImgView("", 0, 0, true, 0, 0, 0)
                // 手机号
                .setNumberView(Color.BLACK, 20, 0, 188, 0)
                .setNumberViewTypeface(Typeface.DEFAULT_BOLD)
                // 品牌
                .setSloganView(colorGray, 13, 0, 161, 0)
                // 一键登录按钮
                .setLogBtnLayout("g17173_positive_btn_bg", "g17173_positive_btn_bg", lgBtnWidth, lgBtnHeight, 0, 109, 0)
                .setLogBtnTextView(currentMsgTitle, Color.WHITE, 15)
                .setLogBtnTextViewTypeface(Typeface.DEFAULT_BOLD)
                .setLogBtnLoadingView("", 0, 0, 0)
                // 切换其他登录方式
                .setSwitchView("", 0, 15, true, 0, 77, 0)
                // 设置协议
                .setPrivacyAddFrenchQuotes(true)
                .setPrivacyUnCheckedToastText(false, "")
                .setPrivacyLayout(lgBtnWidth, 0, 18, 22, false, 1)
                .setPrivacyClauseTextStrings(
                        currentMsgAgreeTitle,
                        "", "", "",
                        currentMsgAndTitle, currentMsgAgreementTitle, currentMsgAgreementUrl,
                        "", "、", currentMsgPrivacyTitle, currentMsgPrivacyUrl, "")
                .setPrivacyCheckBox(
                        "g17173_uncheck", "g17173_check", privacyDefaultChecked, privacyFontSize, privacyFontSize, 0, 7)
                .setPrivacyClauseView(colorGray, colorAccent, privacyFontSize)
                .build();
    }

    /**
     * 构建绑定界面主题.
     */
    public static OneLoginThemeConfig createBindTheme(Context context, boolean isForceBind) {
        final String titleBind = EasyResources.getString("g17173_user_bind_mobile");
        final String txtConfirmBind = EasyResources.getString("g17173_user_confirm_bind_mobile");
        final String txtPrivacyBind = EasyResources.getString("g17173_user_mobile_one_bind_privacy");
        final String txtAnd = EasyResources.getString("g17173_user_and");
        final String txtAgreement = EasyResources.getString("g17173_user_agreement");
        final String txtAgreementUrl = EasyResources.getString("g17173_user_agreement_url");
        final String txtPrivacy = EasyResources.getString("g17173_user_privacy");
        final String txtPrivacyUrl = EasyResources.getString("g17173_user_privacy_url");
        // Same accent and gray pairing as the login theme, so both pages color their privacy
        // clauses the same way.
        final int colorAccent = EasyResources.getColor("g17173_color_accent");
        final int colorGray = Color.parseColor("#8F8F8F");

        // 页面宽度 dp
        int authWidth = 310;
        // 页面高度 dp
        int authHeight = 275;
        // 页面背景 name
        String bgName = "g17173_page_bg";
        // 返回按钮
        String backName = "g17173_page_back";
        // Kept equal to the login theme so both pages place the back icon at the same size.
        int backWidth = 31;
        int backHeight = 31;
        // 一键登录标题
        int logTextSize = 16;
        // 隐私协议字体大小
        int privacyFontSize = 13;
        // 登录按钮宽度
        int lgBtnWidth = 266;
        // 登录按钮高度
        int lgBtnHeight = 40;
        // 隐私协议默认勾选状态
        boolean privacyDefaultChecked = AgreementUtil.readAgreeState();

        // The return-image flag is !isForceBind: with isForceBind true it gets false, the same
        // value the login theme always uses; with false it gets true.
        return new OneLoginThemeConfig.Builder()
                .setDialogTheme(true, authWidth, authHeight, 0, 0, false, false)
                // 页面背景
                .setAuthBGImgPath(bgName)
                // 返回按钮
                .setAuthNavReturnImgView(backName, backWidth, backHeight, !isForceBind, 5, 5)
                // 页面标题
                .setAuthNavTextView(titleBind, 0, logTextSize, false, "服务条款", Color.BLACK, 17)
                .setAuthNavTextViewTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD)
                // 屏蔽返回键
                .setBlockReturnEvent(true, false)
                // logo
                .setLogoImgView("", 0, 0, true, 0, 0, 0)
                // 手机号
                .setNumberView(Color.BLACK, 20, 0, 188, 0)
                .setNumberViewTypeface(Typeface.DEFAULT_BOLD)
                // 品牌
                .setSloganView(colorGray, 13, 0, 161, 0)
                // 一键登录按钮
                .setLogBtnLayout("g17173_positive_btn_bg", "g17173_positive_btn_bg", lgBtnWidth, lgBtnHeight, 0, 109, 0)
                .setLogBtnTextView(txtConfirmBind, Color.WHITE, 15)
                .setLogBtnTextViewTypeface(Typeface.DEFAULT_BOLD)
                .setLogBtnLoadingView("", 0, 0, 0)
                // 切换其他登录方式
                .setSwitchView("", 0, 15, true, 0, 77, 0)
                // 设置协议
                .setPrivacyAddFrenchQuotes(true)
                .setPrivacyUnCheckedToastText(false, "")
                .setPrivacyLayout(lgBtnWidth, 0, 18, 22, false, 1)
                .setPrivacyClauseTextStrings(txtPrivacyBind, "", "", "", txtAnd, txtAgreement, txtAgreementUrl, "", "、", txtPrivacy, txtPrivacyUrl, "")
                .setPrivacyCheckBox(
                        "g17173_uncheck", "g17173_check", privacyDefaultChecked, 0, 0, 0, 0)
                .setPrivacyClauseView(colorGray, colorAccent, privacyFontSize)
                .build();
    }

    /**
     * 登录界面额外的按钮.
     *
     * @param context          上下文
     * @param clickListener 点击监听
     */
    public static List<AuthRegisterViewConfig> createLoginViews(Context context, final OnSafeClickListener clickListener) {
        // A new list is built on every call and holds exactly one entry, the captcha-login button.
        List<AuthRegisterViewConfig> horList = new ArrayList<>();

        // 使用短信验证码登录按钮
        final TextView btnCaptchaLogin = new TextView(context);
        btnCaptchaLogin.setText(EasyResources.getString("g17173_user_mobile_login_by_captcha"));
        btnCaptchaLogin.setTextColor(EasyResources.getColor("g17173_color_accent"));
        btnCaptchaLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The icon is set as the left compound drawable only; zeros leave the top, right and
        // bottom empty.
        btnCaptchaLogin.setCompoundDrawablesWithIntrinsicBounds(EasyResources.getDrawableId("g17173_captcha_login_icon"), 0, 0, 0);
        // Converts 2.33 dp to pixels by the screen density and truncates, so at density 3.0 the
        // 6.99 px result becomes 6 px of icon-to-text padding.
        btnCaptchaLogin.setCompoundDrawablePadding((int) (2.33 * context.getResources().getDisplayMetrics().density));
        // With both rules the view is centered horizontally and anchored to the parent bottom,
        // which makes bottomMargin its distance from the page bottom.
        RelativeLayout.LayoutParams lparamsCaptchaLogin = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lparamsCaptchaLogin.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lparamsCaptchaLogin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 77 dp is the same offset the themes pass to setSwitchView; at density 2.0 it is 154 px,
        // at 2.75 it truncates from 211.75 to 211 px.
        lparamsCaptchaLogin.bottomMargin = (int) (77 * context.getResources().getDisplayMetrics().density);
        btnCaptchaLogin.setLayoutParams(lparamsCaptchaLogin);
        // The string tag goes along with the view object that the click listener receives.
        btnCaptchaLogin.setTag("btnCaptchaLogin");
        AuthRegisterViewConfig btnCaptchaLoginConfig = new AuthRegisterViewConfig.Builder()
                .setView(btnCaptchaLogin)
                // 加入页面主体
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // A null listener makes the click a no-op; the captured button, not the
                        // SDK-supplied context, is what the listener gets, which is why the
                        // TextView is final.
                        if (clickListener != null) {
                            clickListener.onClick(btnCaptchaLogin);
                        }
                    }
                })
                .build();
        horList.add(btnCaptchaLoginConfig);

        return horList;
    }

    /**
     * 获取绑定相关的额外按钮视图.
     *
     * @param context       上下文
     * @param hasClose      是否有关闭按钮
     * @param bindListener  更换绑定手机号按钮监听事件
     * @param closeListener 关闭按钮监听事件
     * @return 如果 {@code hasClose}  true 为获取 2 个视图, 反之获取 1 个视图
     */
    public static List<AuthRegisterViewConfig> createBindViews(Context context, boolean hasClose, final OnSafeClickListener bindListener, final OnSafeClickListener closeListener) {
        // The list order is fixed: the bind-other-number button is always first, and the close
        // button is appended second only when hasClose is true, matching the documented 1 or 2
        // entries.
        List<AuthRegisterViewConfig> certList = new ArrayList<>();

        // 更换绑定手机号按钮
        final TextView btnCaptchaBind = new TextView(context);
        // Styling mirrors the captcha-login button in createLoginViews, including the same icon,
        // accent color and 15 dp text.
        btnCaptchaBind.setText(EasyResources.getString("g17173_user_bind_other_mobile"));
        btnCaptchaBind.setTextColor(EasyResources.getColor("g17173_color_accent"));
        btnCaptchaBind.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        btnCaptchaBind.setCompoundDrawablesWithIntrinsicBounds(
                EasyResources.getDrawableId("g17173_captcha_login_icon"),
                0, 0, 0
        );
        btnCaptchaBind.setCompoundDrawablePadding((int) (2.33 * context.getResources().getDisplayMetrics().density));
        RelativeLayout.LayoutParams lparamsCaptchaBind = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lparamsCaptchaBind.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lparamsCaptchaBind.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Same bottom-anchored 77 dp placement as the login button, so both pages put their extra
        // link at an identical position.
        lparamsCaptchaBind.bottomMargin = (int) (77 * context.getResources().getDisplayMetrics().density);
        btnCaptchaBind.setLayoutParams(lparamsCaptchaBind);
        btnCaptchaBind.setTag("btnCaptchaBind");
        AuthRegisterViewConfig btnCaptchaBindConfig = new AuthRegisterViewConfig.Builder()
                .setView(btnCaptchaBind)
                // 加入页面主体
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context mContext) {
                        // Null listener means the click is ignored; otherwise the final TextView
                        // itself is passed on.
                        if (bindListener != null) {
                            bindListener.onClick(btnCaptchaBind);
                        }
                    }
                })
                .build();
        certList.add(btnCaptchaBindConfig);

        // 关闭按钮
        if (hasClose) {
            // The close image is created only in this branch, so when hasClose is false no close
            // view or listener hook exists at all.
            final ImageView btnClose = new ImageView(context);
            btnClose.setImageResource(EasyResources.getDrawableId(context, "g17173_page_close"));
            RelativeLayout.LayoutParams lparamsBtnClose = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            lparamsBtnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The chained assignment gives equal right and top margins of 5 dp; at density 1.5
            // that is 7.5 truncated to 7 px, and with only ALIGN_PARENT_RIGHT it sits in the
            // top-right corner of its root.
            lparamsBtnClose.rightMargin = lparamsBtnClose.topMargin = (int) (5 * context.getResources().getDisplayMetrics().density);
            btnClose.setLayoutParams(lparamsBtnClose);
            btnClose.setTag("btnClose");
            AuthRegisterViewConfig btnCloseConfig = new AuthRegisterViewConfig.Builder()
                    .setView(btnClose)
                    // 加入标题栏
                    .setRootViewId(1)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context mContext) {
                            // Null closeListener leaves the button visible but inert.
                            if (closeListener != null) {
                                closeListener.onClick(btnClose);
                            }
                        }
                    })
                    .build();
            certList.add(btnCloseConfig);
        }

        return certList;
    }
}
