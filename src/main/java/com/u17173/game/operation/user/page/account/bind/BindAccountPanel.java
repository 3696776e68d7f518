/*
 * Binding page that offers two tabs in one view: one binds a mobile number with an SMS captcha,
 * the other binds an account with a password. A tab click sets which tab is selected and calls
 * refreshTabs. refreshTabs shows that tab's input groups, rechains the editor actions, toggles the
 * id fields and places the voice captcha group. The submit button checks the agreement box, reads
 * the selected tab's fields and hands them to the presenter, which disables the button during the
 * request and enables it again afterward. Public static accessors give the anonymous listeners
 * access to the panel's private fields.
 */
package com.u17173.game.operation.user.page.account.bind;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.user.captcha.CountdownButton;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.AgreementUtil;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.HintInputFactory;
import com.u17173.game.operation.util.IdInfoUtil;
import com.u17173.game.operation.util.InputBoxUtil;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.UnderageTipUtil;
import com.u17173.game.operation.view.G17173Toast;

/**
 * 绑定账号。绑定手机与绑定账号写在同一页，用tab切换。
 */
public class BindAccountPanel extends BasePage<BindAccountPresenter> implements BindAccountView {

    /**
     * Tab selection is the only record of which mode is active. accountTab decides it, and
     * refreshTabs derives mobileTab from it.
     */
    private TextView mobileTab;
    private TextView accountTab;

    private ViewGroup mobileGroup;
    private ViewGroup captchaGroup;
    private ViewGroup accountGroup;
    private ViewGroup passwordGroup;
    private ViewGroup voiceCaptchaGroup;
    private CheckBox agreementBox;

    private EditText mobileInput;
    private EditText captchaInput;

    private HintInputFactory.HintInput accountInput;
    private HintInputFactory.HintInput passwordInput;

    private EditText idNameInput;
    private EditText idNoInput;

    private Button submitButton;

    /**
     * Becomes true once the voice captcha listener reports onShow. From then on, refreshTabs shows
     * the voice captcha group on the mobile tab and hides it on the account tab. Before that,
     * refreshTabs does not change the group's visibility.
     */
    private boolean voiceCaptchaVisible;

    /**
     * Handles the SMS captcha for mobileInput, and submitMobileBind reads the captcha key and code
     * from its sender.
     */
    private com.u17173.game.operation.user.captcha.SmsCaptcha captchaController;

    public BindAccountPanel(PageHost host) {
        super(host);
    }

    /**
     * Reads the account, then the password, then the id fields when they are required. Any
     * IllegalArgumentException thrown while reading stops the submit, and its message is shown as
     * a toast. When the id number is underage, the bind waits until the user confirms the tip.
     */
    private void submitAccountBind() {
        try {
            final String account = FieldChecker.getCreateAccount(accountInput.editText);
            final String password = FieldChecker.getCreatePassword(passwordInput.editText);
            if (getPresenter().isIdInfoRequired()) {
                final String idName = FieldChecker.getIdName(idNameInput);
                final String idNo = FieldChecker.getId(idNoInput);
                if (IdInfoUtil.isUnderage(getActivity(), idNo)) {
                    UnderageTipUtil.showTip(new OnSafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            getPresenter().bindAccount(account, password, idName, idNo);
                        }
                    }, null);
                } else {
                    getPresenter().bindAccount(account, password, idName, idNo);
                }
            } else {
                // With BindAccountPresenterImpl, isIdInfoRequired returns false, so the bind takes
                // this path with null id fields.
                getPresenter().bindAccount(account, password, null, null);
            }
        } catch (IllegalArgumentException e) {
            G17173Toast.getInstance().showFail(e.getMessage());
        }
    }

    /**
     * Same flow as submitAccountBind, for the mobile tab. The number, captcha key and captcha code
     * are read in that order, before any id fields.
     */
    private void submitMobileBind() {
        try {
            final String mobile = FieldChecker.getMobile(mobileInput);
            final String captchaKey = FieldChecker.getCaptchaKey(getActivity(), captchaController.getSender());
            final String captcha = FieldChecker.getCaptcha(captchaInput, captchaController.getSender());
            if (getPresenter().isIdInfoRequired()) {
                final String idName = FieldChecker.getIdName(idNameInput);
                final String idNo = FieldChecker.getId(idNoInput);
                if (IdInfoUtil.isUnderage(getActivity(), idNo)) {
                    UnderageTipUtil.showTip(new OnSafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            getPresenter().bindMobile(mobile, captchaKey, captcha, idName, idNo);
                        }
                    }, null);
                } else {
                    getPresenter().bindMobile(mobile, captchaKey, captcha, idName, idNo);
                }
            } else {
                getPresenter().bindMobile(mobile, captchaKey, captcha, null, null);
            }
        } catch (IllegalArgumentException e) {
            G17173Toast.getInstance().showFail(e.getMessage());
        }
    }

    /**
     * mobileTab is set to the opposite of accountTab, so exactly one tab is selected even before
     * any click. The account tab shows the account and password groups, and the mobile tab shows
     * the mobile and captcha groups. The editor actions are rechained over the fields of the
     * active tab, adding the id fields when they are shown, and focus moves to that tab's first
     * field.
     */
    private void refreshTabs() {
        mobileTab.setSelected(!accountTab.isSelected());
        accountGroup.setVisibility(accountTab.isSelected() ? View.VISIBLE : View.GONE);
        passwordGroup.setVisibility(accountTab.isSelected() ? View.VISIBLE : View.GONE);
        mobileGroup.setVisibility(accountTab.isSelected() ? View.GONE : View.VISIBLE);
        captchaGroup.setVisibility(accountTab.isSelected() ? View.GONE : View.VISIBLE);

        if (accountTab.isSelected()) {
            if (getPresenter().isIdInfoRequired()) {
                EditorActionUtil.setNextAndDone(accountInput.editText, passwordInput.editText, idNameInput, idNoInput);
                InputBoxUtil.showInput(idNoInput);
                InputBoxUtil.showInput(idNameInput);
            } else {
                EditorActionUtil.setNextAndDone(accountInput.editText, passwordInput.editText);
                InputBoxUtil.hideInput(idNameInput);
                InputBoxUtil.hideInput(idNoInput);
            }
            accountInput.editText.requestFocus();
            // The voice captcha belongs to the mobile flow, so its group is hidden here even after
            // it has been shown.
            if (voiceCaptchaVisible) {
                voiceCaptchaGroup.setVisibility(View.GONE);
                G17173Logger.getInstance().d("G17173", "set mVgVoiceCaptcha gone");
            }
        } else {
            if (getPresenter().isIdInfoRequired()) {
                EditorActionUtil.setNextAndDone(mobileInput, captchaInput, idNameInput, idNoInput);
                InputBoxUtil.showInput(idNoInput);
                InputBoxUtil.showInput(idNameInput);
            } else {
                EditorActionUtil.setNextAndDone(mobileInput, captchaInput);
                InputBoxUtil.hideInput(idNameInput);
                InputBoxUtil.hideInput(idNoInput);
            }
            mobileInput.requestFocus();
            if (voiceCaptchaVisible) {
                voiceCaptchaGroup.setVisibility(View.VISIBLE);
                G17173Logger.getInstance().d("G17173", "set mVgVoiceCaptcha visible");
            }
        }
    }

    @Nullable
    @Override
    public BindAccountPresenter createPresenter() {
        return new BindAccountPresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    /**
     * Runs once, when UserDialog first inflates this page's stub. It binds the views, wires the
     * listeners and then applies the initial tab. refreshTabs reads the groups and inputs, so it
     * is called only after all of them are set.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        mobileTab = view.findViewById(ResUtil.getId(getActivity(), "tvTabBindMobile"));
        accountTab = view.findViewById(ResUtil.getId(getActivity(), "tvTabBindAccount"));

        mobileGroup = view.findViewById(ResUtil.getId(getActivity(), "vgInputMobile"));
        captchaGroup = view.findViewById(ResUtil.getId(getActivity(), "vgCaptcha"));
        accountGroup = view.findViewById(ResUtil.getId(getActivity(), "vgInputAccount"));
        passwordGroup = view.findViewById(ResUtil.getId(getActivity(), "vgInputPassword"));
        voiceCaptchaGroup = view.findViewById(EasyResources.getId("vgVoiceCaptcha"));

        // Returns the checkbox that the submit click checks and that onResume resets.
        agreementBox = AgreementUtil.initAgreementView(view, "account-bind");

        // 手机绑定
        mobileInput = InputFactory.createInputMobile(view, ResUtil.getId(getActivity(), "vgInputMobile"), ResUtil.getStringId(getActivity(), "g17173_user_input_mobile_hint"));
        captchaInput = view.findViewById(ResUtil.getId(getActivity(), "etCaptcha"));

        // 帐号绑定
        accountInput = HintInputFactory.createHintInputAccount(view, EasyResources.getId("vgInputAccount"), EasyResources.getStringId("g17173_user_input_name_hint"));
        passwordInput = HintInputFactory.createHintInputPassword(view, EasyResources.getId("vgInputPassword"), EasyResources.getStringId("g17173_user_input_password_hint"), 1);

        idNameInput = InputFactory.createInputIdName(view, ResUtil.getId(getActivity(), "vgInputIdName"), ResUtil.getStringId(getActivity(), "g17173_user_input_real_name_hint")).editText;
        idNoInput = InputFactory.createInputId(view, ResUtil.getId(getActivity(), "vgInputIdNo"), ResUtil.getStringId(getActivity(), "g17173_user_input_id_hint")).editText;

        submitButton = view.findViewById(ResUtil.getId(getActivity(), "btnBindAccount"));

        // 验证码
        captchaController = com.u17173.game.operation.user.captcha.SmsCaptcha.create(this, view, mobileInput, "bindMobile");

        // A tab click selects that tab and clears the other, then reapplies the layout. Clicking
        // the tab that is already selected still rechains the inputs and moves focus.
        accountTab.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                getMobileTab(BindAccountPanel.this).setSelected(false);
                getAccountTab(BindAccountPanel.this).setSelected(true);
                refreshTabs(BindAccountPanel.this);
            }
        });

        mobileTab.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                getMobileTab(BindAccountPanel.this).setSelected(true);
                getAccountTab(BindAccountPanel.this).setSelected(false);
                refreshTabs(BindAccountPanel.this);
            }
        });

        // The agreement check runs before either submit, so anything it throws skips the bind and
        // is shown as a toast here. Field errors are caught inside the submit methods themselves.
        submitButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                try {
                    AgreementUtil.checkAgreeState(getAgreementBox(BindAccountPanel.this));
                    if (getAccountTab(BindAccountPanel.this).isSelected()) {
                        submitAccount(BindAccountPanel.this);
                    } else {
                        submitMobile(BindAccountPanel.this);
                    }
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });

        // 控制tab的显示
        refreshTabs();

        //sms验证码按钮状态监听，均返回false
        captchaController.getCountdown().setListener(new CountdownButton.CountdownListener() {
            @Override
            public boolean onStart(TextView button) {
                return false;
            }

            @Override
            public boolean onTick(TextView button, int second) {
                return false;
            }

            @Override
            public boolean onFinish(TextView button) {
                return false;
            }
        });

        //语音验证码
        captchaController.getVoiceCaptcha().setListener(new com.u17173.game.operation.user.captcha.VoiceCaptcha.VoiceCaptchaListener() {
            @Override
            public void onShow() {
                // The flag makes repeat onShow calls return early. On the first show, the group is
                // hidden if the account tab is active; on the mobile tab, its visibility is not
                // changed here.
                if (isVoiceCaptchaVisible(BindAccountPanel.this)) {
                    return;
                }
                setVoiceCaptchaVisible(BindAccountPanel.this, true);
                G17173Logger.getInstance().d("G17173", "set mVoiceCaptchaVisible true");
                if (getAccountTab(BindAccountPanel.this).isSelected()) {
                    getVoiceCaptchaGroup(BindAccountPanel.this).setVisibility(View.GONE);
                    G17173Logger.getInstance().d("G17173", "set mVgVoiceCaptcha gone");
                }

            }
        });
    }

    /**
     * Called by the presenter when a bind request starts, so taps on the button do nothing while
     * the request runs.
     */
    @Override
    public void disableSubmit() {
        submitButton.setEnabled(false);
    }

    /**
     * UserDialog calls this on every entry to the page, including returns through goBack. Each
     * time, all inputs are cleared and the agreement box is reloaded from the stored state before
     * the base class resumes.
     */
    @Override
    public void onResume() {
        accountInput.clean();
        passwordInput.clean();

        mobileInput.setText("");
        captchaInput.setText("");
        idNameInput.setText("");
        idNoInput.setText("");
        agreementBox.setChecked(AgreementUtil.readAgreeState());
        super.onResume();
    }

    /**
     * Called by the presenter after each bind response, whether it succeeds or fails.
     */
    @Override
    public void enableSubmit() {
        submitButton.setEnabled(true);
    }

    /**
     * The public static accessors below are used by the anonymous listeners in onViewCreated, and
     * each one takes the panel whose field it reads or writes.
     */
    public static TextView getMobileTab(BindAccountPanel bindAccountPanel) {
        return bindAccountPanel.mobileTab;
    }

    /**
     * Returns the value that was just assigned.
     */
    public static boolean setVoiceCaptchaVisible(BindAccountPanel bindAccountPanel, boolean voiceCaptchaVisible) {
        return bindAccountPanel.voiceCaptchaVisible = voiceCaptchaVisible;
    }

    public static TextView getAccountTab(BindAccountPanel bindAccountPanel) {
        return bindAccountPanel.accountTab;
    }

    public static void refreshTabs(BindAccountPanel bindAccountPanel) {
        bindAccountPanel.refreshTabs();
    }

    public static CheckBox getAgreementBox(BindAccountPanel bindAccountPanel) {
        return bindAccountPanel.agreementBox;
    }

    public static void submitAccount(BindAccountPanel bindAccountPanel) {
        bindAccountPanel.submitAccountBind();
    }

    public static void submitMobile(BindAccountPanel bindAccountPanel) {
        bindAccountPanel.submitMobileBind();
    }

    public static boolean isVoiceCaptchaVisible(BindAccountPanel bindAccountPanel) {
        return bindAccountPanel.voiceCaptchaVisible;
    }

    public static ViewGroup getVoiceCaptchaGroup(BindAccountPanel bindAccountPanel) {
        return bindAccountPanel.voiceCaptchaGroup;
    }
}
