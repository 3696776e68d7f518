/*
 * Shows a clear button only while an EditText holds text, and empties the field when the button is
 * clicked. Instances are built only through newInstance, which wires the listeners straight after
 * construction. That wiring hides the button and registers the controller as the field's
 * TextWatcher.
 */
package com.u17173.game.operation.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 按钮可见控制
 */
public class CleanVisibleController implements TextWatcher {

    private View cleanButton;
    private EditText editText;

    private CleanVisibleController(EditText editText, View cleanButton) {
        this.editText = editText;
        this.cleanButton = cleanButton;
    }

    private void bindEvents() {
        // The button starts hidden even if the field already holds text; it appears only after the
        // next text change.
        cleanButton.setVisibility(View.INVISIBLE);
        // 输入发生变化，控制按钮显示与隐藏
        editText.addTextChangedListener(this);
        // 清理输入框内容
        cleanButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Clearing the text also triggers afterTextChanged with a length of 0, which sets
                // INVISIBLE as well.
                editText.setText("");
                cleanButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static CleanVisibleController newInstance(EditText editText, View cleanButton) {
        CleanVisibleController controller = new CleanVisibleController(editText, cleanButton);
        controller.bindEvents();
        return controller;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        cleanButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
