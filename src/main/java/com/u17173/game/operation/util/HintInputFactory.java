/*
 * Builds input widgets from a layout that wraps an EditText, an action ImageView and a hint
 * TextView under the ids etInput, btnAction and tvHint. createHintInput finds the three views
 * inside the container with the given id. The account and password variants then set the hint
 * text, the icons and a SpaceTrimInputFilter, and create controllers that receive the views. The
 * controller objects are not stored here. The returned HintInput bundles the views for callers.
 */
package com.u17173.game.operation.util;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17173.easy.common.EasyResources;

/**
 * 输入框提示相关工厂类
 * 依赖于 EditText 和 TextView 才能工作。其他功能需要手动扩展
 * 需要配合 layout 布局工作
 */
public class HintInputFactory {
    public static HintInput createHintInput(View root, int hintInputId) {
        // The container must exist under root and hold all three child ids, which are looked up by
        // name at runtime. Otherwise a later call on a missing view fails with a null reference.
        ViewGroup viewGroup = root.findViewById(hintInputId);
        EditText editText = viewGroup.findViewById(EasyResources.getId("etInput"));
        ImageView actionView = viewGroup.findViewById(EasyResources.getId("btnAction"));
        TextView hintView = viewGroup.findViewById(EasyResources.getId("tvHint"));

        HintInput hintInput = new HintInput();
        hintInput.editText = editText;
        hintInput.hintView = hintView;
        hintInput.actionView = actionView;
        return hintInput;
    }

    /**
     * 创建账号输入提示相关类的集合
     *
     * @param root        根视图
     * @param hintInputId 输入框所在布局 ID
     * @param hintText    输入框的提示文案
     */
    public static HintInput createHintInputAccount(View root, int hintInputId, int hintText) {
        HintInput hintInput =  createHintInput(root, hintInputId);
        // Plain text class, so typed characters are shown and not masked.
        hintInput.editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        hintInput.editText.setHint(hintText);
        hintInput.actionView.setImageResource(EasyResources.getDrawableId("g17173_input_clean"));
        // 禁止输入空白字符
        hintInput.editText.setFilters(new InputFilter[]{new SpaceTrimInputFilter()});

        // 输入时
        // 监听输入框设置显示清空按钮
        CleanVisibleController.newInstance(hintInput.editText, hintInput.actionView);
        // 监听输入框设置显示匹配账号提示
        new AccountHintController(hintInput.editText, hintInput.hintView);

        return hintInput;
    }

    /**
     * 创建密码输入提示相关类集合
     *
     * @param root             根视图
     * @param hintInputId      输入框所在布局 ID
     * @param hintText         输入框的提示文案
     * @param defaultVisibleOp 密码默认显示操作
     * @return 输入提示类
     */
    public static HintInput createHintInputPassword(View root, int hintInputId, int hintText, int defaultVisibleOp) {
        // The input type is left as it is, and the password controller gets both the hidden and
        // the visible icon ids plus defaultVisibleOp.
        HintInput hintInput =  createHintInput(root, hintInputId);
        hintInput.editText.setHint(hintText);
        hintInput.editText.setCompoundDrawablesWithIntrinsicBounds(EasyResources.getDrawable("g17173_input_pwd_icon"), null, null, null);
        hintInput.actionView.setImageResource(EasyResources.getDrawableId("g17173_invisible_pwd"));
        // 禁止输入空白字符
        hintInput.editText.setFilters(new InputFilter[]{new SpaceTrimInputFilter()});

        // 监听输入框设置密码显示或隐藏
        new PasswordVisibleController(hintInput.editText, hintInput.actionView,
                EasyResources.getDrawableId("g17173_invisible_pwd"), EasyResources.getDrawableId("g17173_visible_pwd"),
                defaultVisibleOp);

        // 输入时
        // 监听输入框设置显示密码提示
        new PasswordHintController(hintInput.editText, hintInput.hintView);

        return hintInput;
    }

    /**
     * 保存创建输入提示相关视图的集合
     */
    public static class HintInput {
        public EditText editText;
        public ImageView actionView;
        public TextView hintView;

        /**
         * Clears the text and hides the hint, but leaves the action icon as it is.
         */
        public void clean() {
            editText.setText("");
            hintView.setVisibility(View.GONE);
        }
    }
}
