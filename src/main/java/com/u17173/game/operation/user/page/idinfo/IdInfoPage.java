/*
 * Shows the real-name form (name and ID number), checks the input, and hands submission to the
 * presenter built in createPresenter. onCreate restores two skip flags from saved state.
 * onViewCreated binds views and listeners, then calls refreshState to choose which buttons and
 * hint appear. onResume makes the inputs read-only when the user already has ID info, then may
 * swap the form for a failure tip. refreshState, onResume and showRealNameFail each read the
 * current user from UserManager and close the page when it is null, and most event names change
 * with isCloseable.
 */
package com.u17173.game.operation.user.page.idinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.EditorActionUtil;
import com.u17173.game.operation.util.EventParamsCreator;
import com.u17173.game.operation.util.FieldChecker;
import com.u17173.game.operation.util.IdInfoUtil;
import com.u17173.game.operation.util.InputFactory;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.UnderageTipUtil;
import com.u17173.game.operation.view.G17173Toast;

import java.util.Map;

/**
 * 实名信息页。
 */
public class IdInfoPage extends BasePage<IdInfoPresenter> implements IdInfoView {
    private LinearLayout idInfoLayout;
    private LinearLayout failTipLayout;
    private ImageView closeButton;
    private ImageView backButton;
    private InputFactory.Input idNameInput;
    private InputFactory.Input idNoInput;
    private Button submitButton;
    private Button notSubmitButton;
    private Button switchAccountButton;
    private TextView hintText;

    /**
     * 是否跳过注销在线提醒。
     */
    private boolean skipLogoutNotify;

    /**
     * 是否跳过显示错误提示。
     */
    private boolean skipFailTip;

    public IdInfoPage(@NonNull PageHost host) {
        super(host);
    }

    @Override
    public void switchAccount() {
        // When the flag is set, the user is logged out without the online notice and internal
        // login opens directly, instead of the base-class flow. The event is tracked under the
        // forced-window name in both branches.
        if (skipLogoutNotify) {
            LoginScheduler.logoutWithoutNotify();
            G17173.getInstance().internalLogin(getActivity());
        } else {
            super.switchAccount();
        }

        trackEvent("实名登记_强制窗口点击切换账号");
    }

    @Nullable
    @Override
    public IdInfoPresenter createPresenter() {
        // The presenter gets this page as its view plus the passport service that performs
        // verification.
        return new IdInfoPresenterImpl(this, DataManager.getInstance().getPassportService());
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        // 表单区域
        idInfoLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "linIdInfo"));
        // 错误提示区域
        failTipLayout = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "linIdInfoFailTip"));

        closeButton = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "btnClose"));
        backButton = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "btnBack"));
        hintText = (TextView) view.findViewById(ResUtil.getId(getActivity(), "tvHint"));

        // Each input wrapper exposes editText, cleanWatcher and actionView, which onResume later
        // disables or hides when ID info already exists.
        idNameInput = InputFactory.createInputIdName(view, ResUtil.getId(getActivity(), "vgInputIdName"),
                ResUtil.getStringId(getActivity(), "g17173_user_input_real_name_hint"));
        idNoInput = InputFactory.createInputId(view, ResUtil.getId(getActivity(), "vgInputIdNo"),
                ResUtil.getStringId(getActivity(), "g17173_user_input_id_hint"));

        submitButton = (Button) view.findViewById(ResUtil.getId(getActivity(), "submit"));
        switchAccountButton = (Button) view.findViewById(ResUtil.getId(getActivity(), "btnSwitchAccount"));
        notSubmitButton = (Button) view.findViewById(ResUtil.getId(getActivity(), "btnNotSubmit"));

        submitButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The FieldChecker getters throw IllegalArgumentException on bad input. The catch
                // below turns its message into a fail toast, so in that case no submit event is
                // tracked and nothing is submitted.
                try {
                    // [步骤1] 验证参数
                    String name = FieldChecker.getIdName(idNameInput.editText);
                    String idNo = FieldChecker.getId(idNoInput.editText);

                    // [事件埋点] 提交
                    trackEvent(isCloseable() ? "实名登记_可跳过窗口点击提交" : "实名登记_强制窗口点击提交");

                    // [步骤2.1] 验证未成年身份证
                    if (IdInfoUtil.isUnderage(getActivity(), idNo)) {
                        // [事件埋点] 二次确认弹框显示
                        trackEvent(isCloseable() ? "实名登记_可跳过窗口未成年二次确认弹框显示" : "实名登记_强制窗口未成年二次确认弹框显示");

                        // 显示二次确认弹框
                        UnderageTipUtil.showTip(new OnSafeClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                // [事件埋点] 二次确认弹框继续
                                trackEvent(isCloseable() ? "实名登记_可跳过窗口未成年二次确认弹框点击继续提交" : "实名登记_强制窗口未成年二次确认弹框点击继续提交");
                                // [步骤2.2] 验证成功, 提交实名信息
                                getPresenter().submitIdInfo(name, idNo, isCloseable());
                            }
                        }, new OnSafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                // [事件埋点] 二次确认弹框重新填写
                                trackEvent(isCloseable() ? "实名登记_可跳过窗口未成年二次确认弹框点击重新填写" : "实名登记_强制窗口未成年二次确认弹框点击重新填写");
                            }
                        });
                    } else {
                        // [步骤2.2] 验证成功, 提交实名信息
                        getPresenter().submitIdInfo(name, idNo, isCloseable());
                    }
                } catch (IllegalArgumentException e) {
                    G17173Toast.getInstance().showFail(e.getMessage());
                }
            }
        });
        notSubmitButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // refreshState shows this button only when the user is real-named or the page is
                // closeable, hence the skippable-window event name.
                goBack();
                trackEvent("实名登记_可跳过窗口点击暂不提交");
            }
        });
        switchAccountButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                switchAccount();
            }
        });

        // 重新编辑
        view.findViewById(ResUtil.getId(getActivity(), "btnReWrite"))
                .setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Undoes showRealNameFail: the form returns, closeButton follows
                        // isCloseable, and backButton is hidden only for page type 1.
                        idInfoLayout.setVisibility(View.VISIBLE);
                        failTipLayout.setVisibility(View.GONE);
                        closeButton.setVisibility(isCloseable() ? View.VISIBLE : View.GONE);
                        backButton.setVisibility(getPageType() == 1 ? View.GONE : View.VISIBLE);
                    }
                });

        // 输入框的下一步与完成动作
        EditorActionUtil.setNextAndDone(idNameInput.editText, idNoInput.editText);

        // Must run after every view above is bound, since it sets their visibility and the hint
        // text.
        refreshState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation both flags stay false. They are only read back from the saved bundle
        // under these two keys.
        if (savedInstanceState != null) {
            skipLogoutNotify = savedInstanceState.getBoolean("NotNeedNotifyLogout");
            skipFailTip = savedInstanceState.getBoolean("NotNeedShowFailTip");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // [事件埋点]
        trackEvent(isCloseable() ? "实名登记_可跳过窗口显示完成" : "实名登记_强制窗口显示完成");

        // 用户状态检查
        User user = UserManager.getInstance().getUser();
        // A missing user closes the page before any view is touched.
        if (user == null) {
            close();
            return;
        }

        // 已有实名
        if (user.hasIdInfo()) {
            hintText.setVisibility(View.GONE);

            // Each field gets its stored value, is disabled, loses its cleanWatcher, is greyed out
            // and has its action view hidden, so the existing identity is shown read-only.
            idNoInput.editText.setText(user.idNo);
            EditorActionUtil.setEditTextEnable(idNoInput.editText, false);
            idNoInput.editText.removeTextChangedListener(idNoInput.cleanWatcher);
            idNoInput.editText.setTextColor(Color.parseColor("#c4c4c4"));
            idNoInput.actionView.setVisibility(View.GONE);

            idNameInput.editText.setText(user.idName);
            EditorActionUtil.setEditTextEnable(idNameInput.editText, false);
            idNameInput.editText.removeTextChangedListener(idNameInput.cleanWatcher);
            idNameInput.editText.setTextColor(Color.parseColor("#c4c4c4"));
            idNameInput.actionView.setVisibility(View.GONE);

            // The submit button becomes a disabled already-submitted button, and both alternative
            // buttons are hidden, overriding what refreshState chose in onViewCreated.
            submitButton.setText(ResUtil.getString(getActivity(), "g17173_already_submit"));
            submitButton.setBackground(ResUtil.getDrawable(getActivity(), "g17173_disable_btn_bg"));
            submitButton.setEnabled(false);
            notSubmitButton.setVisibility(View.GONE);
            switchAccountButton.setVisibility(View.GONE);
        }

        // Runs on every resume after the read-only setup, so a real-name failure can still replace
        // the whole form with the tip.
        showRealNameFail();
    }

    private void showRealNameFail() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            close();
            return;
        }
        // The tip appears only when skipFailTip is false and the user reports a real-name failure.
        // Close and back are hidden until btnReWrite restores them.
        if (skipFailTip) {
            return;
        }
        if (!user.isRealNameFail()) {
            return;
        }
        // 显示错误提示
        idInfoLayout.setVisibility(View.GONE);
        failTipLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
    }

    private void refreshState() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            close();
            return;
        }

        // Three cases. An already real-named user sees the skip button and no hint. A closeable
        // page shows the skip button and a hint formatted with allowPlayDuration. Otherwise the
        // page is forced and shows switch-account instead.
        if (user.isRealName()) {
            // 已实名
            notSubmitButton.setVisibility(View.VISIBLE);
            switchAccountButton.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        } else if (isCloseable()) {
            // 可关闭
            notSubmitButton.setVisibility(View.VISIBLE);
            switchAccountButton.setVisibility(View.GONE);
            hintText.setText(ResUtil.getString(getActivity(), "g17173_user_id_require", user.allowPlayDuration));
        } else {
            // 强制实名
            notSubmitButton.setVisibility(View.GONE);
            switchAccountButton.setVisibility(View.VISIBLE);

            long time = user.allowPlayDuration;
            // Example: allowPlayDuration 0 selects g17173_user_id_require_force, while 30 selects
            // g17173_user_id_require_on_limit; unlike the closeable case, neither string gets the
            // duration as an argument.
            hintText.setText(ResUtil.getString(getActivity(), time > 0 ? "g17173_user_id_require_on_limit" : "g17173_user_id_require_force"));
        }
    }

    private void trackEvent(String event) {
        // Every event from this page carries the source parameters built from it.
        Map<String, String> params = EventParamsCreator.createWithSource(this);
        EventTracker.getInstance().track(event, params);
    }
}
