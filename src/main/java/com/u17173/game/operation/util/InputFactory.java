/*
 * Builds the account, phone, password, ID, invitation-code and captcha input fields inside a form.
 * Each field is a container view holding an edit text named "etInput" and an action icon named
 * "btnAction". A factory method finds both children, sets the input type, hint, leading icon and a
 * SpaceTrimInputFilter, then attaches a controller that drives the action icon:
 * CleanVisibleController for clear buttons and PasswordVisibleController for show/hide toggles.
 * The autocomplete account field wires its own listeners so one icon either opens the history
 * dropdown or clears the text. Callers get back either the bare EditText or an Input holder.
 */
package com.u17173.game.operation.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17173.easy.common.EasyResources;

/**
 * 输入框创建工厂
 */
public class InputFactory {

    /**
     * Finds the container by id first and then looks up both children inside that container, so
     * the shared child names resolve to this one field only. Resource ids are looked up by name
     * through ResUtil with the parent's context, and cleanWatcher is left null for the caller to
     * fill.
     */
    private static Input findInput(View parent, int id) {
        Input input = new Input();
        ViewGroup view = parent.findViewById(id);
        EditText editText = view.findViewById(ResUtil.getId(parent.getContext(), "etInput"));
        ImageView actionView = view.findViewById(ResUtil.getId(parent.getContext(), "btnAction"));

        input.editText = editText;
        input.actionView = actionView;

        return input;
    }

    /**
     * The "etInput" child must be an AutoCompleteTextView here, and accounts must be non-null
     * because its length is read directly. With history entries, the icon shows a drop-down arrow
     * while the text is empty and a clear icon once text is present. Without entries, the icon
     * stays hidden until something is typed and then works only as a clear button.
     */
    public static AutoCompleteTextView createAutoCompleteInputAccount(
            final View parent, int id, int hintTextResId, final String[] accounts) {
        ViewGroup view = parent.findViewById(id);
        final AutoCompleteTextView editText =
                view.findViewById(ResUtil.getId(parent.getContext(), "etInput"));
        final ImageView actionView = view.findViewById(ResUtil.getId(parent.getContext(), "btnAction"));

        editText.setHint(hintTextResId);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setDropDownBackgroundDrawable(ResUtil.getDrawable(parent.getContext(), "g17173_dropdown_bg"));
        editText.setFilters(new InputFilter[]{new SpaceTrimInputFilter()});

        // 设置下拉列表
        if (accounts.length > 0) {
            // The adapter is only installed when there are history entries; otherwise the field
            // behaves as a plain text input.
            int dropdownLayoutId =
                    ResUtil.getLayoutId(parent.getContext(), "g17173_user_account_dropdown_item");
            editText.setAdapter(new ArrayAdapter<String>(
                    parent.getContext(), dropdownLayoutId, accounts));
        } else {
            // With no history there is nothing to drop down, so the icon starts hidden and
            // afterTextChanged makes it visible later.
            actionView.setVisibility(View.GONE);
            // 提前设置清除图标
            actionView.setImageResource(ResUtil.getDrawableId(parent.getContext(), "g17173_input_clean"));
        }
        // 更新action状态
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = accounts.length;
                // Only the text length matters. For example, with two saved accounts, typing "a"
                // into an empty field switches the icon to clear, and deleting it switches the
                // icon back to the arrow.
                int actionType = s.length();

                if (len > 0) {
                    actionView.setImageResource(ResUtil.getDrawableId(parent.getContext(),
                            actionType == 0 ? "g17173_input_drop_down" : "g17173_input_clean"));
                } else {
                    actionView.setVisibility(actionType == 0 ? View.GONE : View.VISIBLE);
                }
            }
        });

        // 点击action-btn，显示或清空
        actionView.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The click follows whatever the icon currently shows. Non-empty text means the
                // clear icon, so the text is cleared, which triggers afterTextChanged to restore
                // the arrow or hide the icon. Empty text means the arrow, so the list opens.
                if (editText.getText().length() > 0) {
                    editText.setText("");
                } else {
                    editText.showDropDown();
                }
            }
        });

        // 输入框获得焦点后显示下拉页
        if (accounts.length > 0) {
            // Installed only when history exists. It opens the list on every focus gain, whatever
            // the current text.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v == editText && hasFocus) {
                        editText.showDropDown();
                    }
                }
            });
        }

        // 点击输入框后显示下拉页
        editText.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Tapping the field opens the list only when it is empty and history exists;
                // OnSafeClickListener filters repeated taps through its checker.
                if (accounts.length > 0 && editText.getText().length() == 0) {
                    editText.showDropDown();
                }
            }
        });

        return editText;
    }

    /**
     * Produces a plain text field with space trimming and a clear button. The
     * CleanVisibleController watcher is kept on the returned Input so callers can reach it later.
     */
    public static Input createInputAccount(View parent, int id, int defaultHintTextResId) {
        Input input = findInput(parent, id);

        input.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        input.editText.setHint(defaultHintTextResId);
        input.editText.setFilters(new InputFilter[]{new SpaceTrimInputFilter()});

        // 提前设置显示图标
        input.actionView.setImageResource(ResUtil.getDrawableId(parent.getContext(), "g17173_input_clean"));
        input.cleanWatcher = CleanVisibleController.newInstance(input.editText, input.actionView);

        return input;
    }

    /**
     * Produces a phone-keypad field with a mobile icon on the left, space trimming and a clear
     * button. Only the EditText is returned.
     */
    public static EditText createInputMobile(View parent, int id, int hintTextId) {
        Input input = findInput(parent, id);

        input.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        input.editText.setHint(hintTextId);
        Drawable icon = ResUtil.getDrawable(parent.getContext(), "g17173_input_mobile_icon");
        input.editText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        input.editText.setFilters(new InputFilter[]{new SpaceTrimInputFilter()});
        // 提前设置显示图标
        input.actionView.setImageResource(ResUtil.getDrawableId(parent.getContext(), "g17173_input_clean"));
        CleanVisibleController.newInstance(input.editText, input.actionView);

        return input.editText;
    }

    /**
     * Unlike the other factories, this looks up "etCaptcha" directly in parent through
     * EasyResources ids, with no container lookup and no action icon.
     */
    public static InputCaptcha createInputCaptcha(View parent) {
        InputCaptcha input = new InputCaptcha();
        input.editText = parent.findViewById(EasyResources.getId("etCaptcha"));
        TextView tvFetchCaptcha = parent.findViewById(EasyResources.getId("tvFetchCaptcha"));

        input.editText.setFilters(new InputFilter[] { new SpaceTrimInputFilter() });

        return input;
    }

    /**
     * Uses the defaults: visibleState 0, and spaces are not allowed.
     */
    public static EditText createInputPwd(View parent, int id, int hintTextId) {
        return createInputPwd(parent, id, hintTextId, 0, true);
    }

    /**
     * When notAllowSpace is false, no filter is set here, so spaces can be typed. The icon starts
     * with the invisible-password drawable. PasswordVisibleController receives both drawable ids
     * plus visibleState and handles the toggle from then on.
     */
    public static EditText createInputPwd(
            View parent, int id, int hintTextId, int visibleState, boolean notAllowSpace) {
        Input input = findInput(parent, id);

        input.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.editText.setHint(hintTextId);
        Drawable icon = ResUtil.getDrawable(parent.getContext(), "g17173_input_pwd_icon");
        input.editText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (notAllowSpace) {
            input.editText.setFilters(new InputFilter[]{new SpaceTrimInputFilter()});
        }

        // 提前设置显示图标
        input.actionView.setImageResource(ResUtil.getDrawableId(parent.getContext(), "g17173_invisible_pwd"));
        new PasswordVisibleController(
                input.editText, input.actionView,
                ResUtil.getDrawableId(parent.getContext(), "g17173_invisible_pwd"),
                ResUtil.getDrawableId(parent.getContext(), "g17173_visible_pwd"),
                visibleState);

        return input.editText;
    }

    /**
     * Builds on createInputAccount, so it inherits the text type, hint, trimming and clear button,
     * then adds a leading ID-name icon.
     */
    public static Input createInputIdName(View parent, int id, int hintTextId) {
        Input input = createInputAccount(parent, id, hintTextId);

        Drawable icon = ResUtil.getDrawable(parent.getContext(), "g17173_input_id_name_icon");
        input.editText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        input.editText.setFilters(new InputFilter[]{new SpaceTrimInputFilter()});

        return input;
    }

    /**
     * The visible-password variation keeps the characters shown while the keyboard treats the
     * field as password-style text. TextView applies filters in array order, so IDInputFilter only
     * sees input that SpaceTrimInputFilter has already processed.
     */
    public static Input createInputId(View parent, int id, int hintTextId) {
        Input input = findInput(parent, id);

        input.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        input.editText.setHint(hintTextId);
        Drawable icon = ResUtil.getDrawable(parent.getContext(), "g17173_input_id_icon");
        input.editText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        input.editText.setFilters(new InputFilter[]{new SpaceTrimInputFilter(), new IDInputFilter()});
        // 提前设置显示图标
        input.actionView.setImageResource(ResUtil.getDrawableId(parent.getContext(), "g17173_input_clean"));
        input.cleanWatcher = CleanVisibleController.newInstance(input.editText, input.actionView);

        return input;
    }

    /**
     * The cap-characters flag only asks the keyboard to use uppercase; no filter here changes the
     * case of typed or pasted text.
     */
    public static EditText createInvitationCode(View parent, int id, int hintTextId) {
        Input input = findInput(parent, id);
        // The text class is combined with the cap-characters flag.
        input.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.editText.setHint(hintTextId);
        Drawable icon = ResUtil.getDrawable(parent.getContext(), "g17173_input_invitation_code_icon");
        input.editText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        input.editText.setFilters(new InputFilter[]{new SpaceTrimInputFilter()});
        // 提前设置显示图标
        input.actionView.setImageResource(ResUtil.getDrawableId(parent.getContext(), "g17173_input_clean"));
        input.cleanWatcher = CleanVisibleController.newInstance(input.editText, input.actionView);

        return input.editText;
    }
    /**
     * Holder returned by several factories. cleanWatcher stays null unless the factory stored the
     * CleanVisibleController it installed.
     */
    public static class Input {
        public EditText editText;
        public ImageView actionView;
        public TextWatcher cleanWatcher;
    }

    /**
     * Holder for the captcha edit text alone.
     */
    public static class InputCaptcha {
        public EditText editText;
    }
}
