/*
 * Live password-strength hint. A TextWatcher reruns the check after every edit, and the hint view
 * switches between a correct state and an error state, each with its own text, icon and style.
 */
package com.u17173.game.operation.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.u17173.easy.common.EasyResources;

public class PasswordHintController {

    /**
     * Kept for updateHint, which reads the current text and writes to this view on each change.
     */
    private EditText editText;
    private TextView hintView;

    public PasswordHintController(EditText editText, TextView hintView) {
        this.editText = editText;
        this.hintView = hintView;

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateHint();
            }
        });
    }

    /**
     * Validity is decided only by whether FieldChecker.getCreatePassword throws
     * IllegalArgumentException, and the exception message becomes the hint text. Any other
     * exception propagates. Both branches make the hint visible, and callers can call this
     * directly to refresh the hint without an edit.
     */
    public void updateHint() {
        try {
            FieldChecker.getCreatePassword(editText);
            hintView.setText(EasyResources.getString("g17173_user_pwd_correct"));
            Drawable drawable = EasyResources.getDrawable("g17173_check_correct_icon");
            hintView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            hintView.setTextAppearance(hintView.getContext(), EasyResources.getStyleId("G17173InputHintCorrect"));
            hintView.setVisibility(View.VISIBLE);
        } catch (IllegalArgumentException e) {
            hintView.setText(e.getMessage());
            Drawable drawable = EasyResources.getDrawable("g17173_check_incorrect_icon");
            hintView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            hintView.setTextAppearance(hintView.getContext(), EasyResources.getStyleId("G17173InputHintIncorrect"));
            hintView.setVisibility(View.VISIBLE);
        }
    }

}
