/*
 * Configures EditText fields: either turns focus and long-press on or off together, or sets the
 * soft keyboard action keys so that a form's fields chain to one another.
 */
package com.u17173.game.operation.util;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 输入框输入时软键盘 Action 按键的工具类
 */
public class EditorActionUtil {
    public static void setEditTextEnable(EditText editText, boolean enable) {
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setLongClickable(enable);
    }

    /**
     * 将 editTextList 中除最后一项外的 editText 设置为下一项， 最后一项设为完成。
     *
     * @param editTextList 不能为空
     */
    public static void setNextAndDone(EditText... editTextList) {
        // Every field but the last gets NEXT and the last gets DONE, and all of them get
        // NO_FULLSCREEN. A single field only gets DONE, and an empty array changes nothing.
        for (int i = 0; i < editTextList.length; i++) {
            if (i < editTextList.length - 1) {
                editTextList[i].setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_FULLSCREEN);
            } else {
                editTextList[i].setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
            }
        }
    }
}
