/*
 * Switches a password field between masked and plain text, with an ImageView acting as the toggle
 * whose icon mirrors the state. The constructor applies the starting state to both the icon and
 * the input type. It then installs a click listener that flips visibleState between 0 and 1 and
 * reapplies both. updateInputType is the one place the input type is changed.
 */
package com.u17173.game.operation.util;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * @desc 控制密码输入框的可见性
 */
public class PasswordVisibleController {

    private EditText passwordEditText;

    private ImageView toggleView;

    @DrawableRes
    private int hideIconRes;

    @DrawableRes
    private int showIconRes;

    // 0 为隐藏密码，非 0 为显示密码
    private int visibleState;

    /**
     * Any nonzero visibleState counts as visible: passing 2 shows showIconRes and plain text, and
     * the first click then sets the state to 0.
     */
    public PasswordVisibleController(EditText passwordEditText,
                                     ImageView toggleView,
                                     @DrawableRes int hideIconRes,
                                     @DrawableRes int showIconRes,
                                     int visibleState) {
        this.passwordEditText = passwordEditText;
        this.toggleView = toggleView;
        this.hideIconRes = hideIconRes;
        this.showIconRes = showIconRes;
        this.visibleState = visibleState;
        toggleView.setImageResource(this.visibleState != 0 ? showIconRes : hideIconRes);
        updateInputType(this.visibleState);
        toggleView.setOnClickListener(new OnSafeClickListener(){
            @Override
            public void onSafeClick(View view) {
                PasswordVisibleController controller = PasswordVisibleController.this;
                if(controller.visibleState == 0) {
                    controller.visibleState = 1;
                    controller.updateInputType(controller.visibleState);
                    controller.toggleView.setImageResource(controller.showIconRes);
                } else {
                    controller.visibleState = 0;
                    controller.updateInputType(controller.visibleState);
                    controller.toggleView.setImageResource(controller.hideIconRes);
                }
            }
        });
    }

    private void updateInputType(int visibleState) {
        if (visibleState == 0) {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        }
        // After the input type changes, the cursor moves to the end of the current text, so typing
        // continues after the last character.
        passwordEditText.setSelection(passwordEditText.getText().length());
    }
}
