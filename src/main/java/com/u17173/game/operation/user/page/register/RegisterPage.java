/*
 * Registration page. It builds account, password, real-name and ID-number inputs plus an agreement
 * checkbox, then asks its RegisterPresenter whether identity data is needed and shows or hides the
 * two ID fields to match. On tap it checks the agreement and then the fields in order, and hands
 * the values to the presenter. When the ID number marks the user as underage, a tip is shown first
 * and the presenter is called only from that tip. The presenter answers through
 * enableRegisterButton and disableRegisterButton. onResume wipes every input and restores the
 * saved agreement state.
 */
package com.u17173.game.operation.user.page.register;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.event.EventTracker;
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

public class RegisterPage extends BasePage<RegisterPresenter> implements RegisterView {
    private HintInputFactory.HintInput accountInput;
    private HintInputFactory.HintInput passwordInput;
    private EditText idNameInput;
    private EditText idNoInput;
    private CheckBox agreementCheckBox;
    private View registerButton;

    public RegisterPage(PageHost host) {
        super(host);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        accountInput = HintInputFactory.createHintInputAccount(view, ResUtil.getId(getActivity(), "vgInputAccount"), ResUtil.getStringId(getActivity(), "g17173_user_input_account_hint"));
        // This input resolves its view and hint ids through EasyResources rather than ResUtil with
        // the activity.
        passwordInput = HintInputFactory.createHintInputPassword(view, EasyResources.getId("vgInputPassword"), EasyResources.getStringId("g17173_user_input_password_hint"), 1);
        // Taking .editText keeps only the raw EditText, so the code below works on the field and
        // not the wrapper.
        idNameInput = InputFactory.createInputIdName(
            view,
            ResUtil.getId(getActivity(), "vgInputIdName"),
            ResUtil.getStringId(getActivity(), "g17173_user_input_real_name_hint")
        ).editText;
        idNoInput = InputFactory.createInputId(
            view,
            ResUtil.getId(getActivity(), "vgInputIdNo"),
            ResUtil.getStringId(getActivity(), "g17173_user_input_id_hint")
        ).editText;
        // The checkbox is set up under the "register" tag, and onResume resets its checked state
        // from AgreementUtil.readAgreeState.
        agreementCheckBox = AgreementUtil.initAgreementView(
            view,
           "register"
        );
        registerButton = view.findViewById(ResUtil.getId(getActivity(), "btnRegister"));

        // isIdentityRequired is read here and again on each tap. The presenter from
        // createPresenter returns false, so the ID fields stay hidden and only account and
        // password are chained.
        if (getPresenter().isIdentityRequired()) {
            EditorActionUtil.setNextAndDone(
                accountInput.editText,
                passwordInput.editText,
                idNameInput,
                idNoInput
            );

            InputBoxUtil.showInput(idNoInput);
            InputBoxUtil.showInput(idNameInput);
        } else {
            EditorActionUtil.setNextAndDone(accountInput.editText, passwordInput.editText);

            InputBoxUtil.hideInput(idNameInput);
            InputBoxUtil.hideInput(idNoInput);
        }

        registerButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(final View v) {
                try {
                    // The agreement is checked first, so an unchecked box is reported before any
                    // field error. Any throw here skips both register and the tracking call.
                    AgreementUtil.checkAgreeState(agreementCheckBox);
                    final String account = FieldChecker.getCreateAccount(accountInput.editText);
                    final String password = FieldChecker.getCreatePassword(passwordInput.editText);

                    if (getPresenter().isIdentityRequired()) {
                        final String idName = FieldChecker.getIdName(idNameInput);
                        final String idNo = FieldChecker.getId(idNoInput);

                        // For an underage ID, register runs only from the tip's click listener and
                        // not directly.
                        if (IdInfoUtil.isUnderage(getActivity(), idNo)) {
                            UnderageTipUtil.showTip(new OnSafeClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    getPresenter().register(account, password, idName, idNo);
                                }
                            }, null);
                        } else {
                            getPresenter().register(account, password, idName, idNo);
                        }
                    } else {
                        // The ID values are sent as null, which RegisterPresenter.register marks
                        // @Nullable.
                        getPresenter().register(account, password, null, null);
                    }

                    // This is tracked once validation passes, even when register waits behind the
                    // underage tip.
                    EventTracker.getInstance().track(getActivity(), "注册_点击注册");
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });
    }

    @Nullable
    @Override
    public RegisterPresenter createPresenter() {
        // Passing this page as the RegisterView lets the presenter and its response callback reach
        // this instance.
        return new RegisterPresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void enableRegisterButton() {
        registerButton.setEnabled(true);
    }

    @Override
    public void disableRegisterButton() {
        registerButton.setEnabled(false);
    }

    @Override
    public void onResume() {
        // Fields are cleared before super.onResume, so every resume starts with empty inputs.
        accountInput.clean();
        passwordInput.clean();
        idNoInput.setText("");
        idNameInput.setText("");
        // The checkbox is restored from the saved agree state instead of being cleared like the
        // fields.
        agreementCheckBox.setChecked(AgreementUtil.readAgreeState());
        super.onResume();
    }
}
