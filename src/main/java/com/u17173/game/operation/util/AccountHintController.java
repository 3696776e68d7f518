/*
 * Gives live validation feedback for an account input. After every text change it runs
 * FieldChecker.getCreateAccount on the field and restyles a hint view into a correct or an
 * incorrect state. A failed check is signalled by an IllegalArgumentException, and its message
 * becomes the hint text; a passed check shows a fixed "correct" string. The watcher is registered
 * in the constructor, so constructing the controller is all that is needed to bind it.
 */
package com.u17173.game.operation.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.u17173.easy.common.EasyResources;

public class AccountHintController {

    private EditText input;
    private TextView hintView;

    public AccountHintController(EditText input, TextView hintView) {
        this.input = input;
        this.hintView = hintView;

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshHint();
            }
        });
    }

    /**
     * Both branches set the text, the left icon and the text style, and make the view visible.
     * Nothing here hides the hint again, so once the user has typed anything it stays shown, even
     * after the field is cleared. Any exception other than IllegalArgumentException propagates out
     * of the text watcher.
     */
    private void refreshHint() {
        try {
            FieldChecker.getCreateAccount(input);
            hintView.setText(EasyResources.getString("g17173_user_account_correct"));
            hintView.setCompoundDrawablesWithIntrinsicBounds(EasyResources.getDrawable("g17173_check_correct_icon"), null, null, null);
            hintView.setTextAppearance(hintView.getContext(), EasyResources.getStyleId("G17173InputHintCorrect"));
            hintView.setVisibility(View.VISIBLE);
        } catch (IllegalArgumentException e) {
            hintView.setText(e.getMessage());
            hintView.setCompoundDrawablesWithIntrinsicBounds(EasyResources.getDrawable("g17173_check_incorrect_icon"), null, null, null);
            hintView.setTextAppearance(hintView.getContext(), EasyResources.getStyleId("G17173InputHintIncorrect"));
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
