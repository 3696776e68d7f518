/*
 * Tracks whether the user has ticked the agreement checkbox, and nags them when they have not. The
 * state is a single static boolean shared by every screen that calls initAgreementView: the
 * checkbox listener writes it and checkAgreeState reads it. When the box is unticked,
 * checkAgreeState throws an IllegalArgumentException carrying a localised message. It also
 * schedules a shake of the checkbox's parent for about two seconds later, which runs only if the
 * box is still unticked by then. The shake is a set of short translate animations on the parent
 * ViewGroup, and cancelShakeAnimation stops whatever animation that parent is running.
 */
package com.u17173.game.operation.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class AgreementUtil {

    /**
     * Static and held only in memory, so it starts false, lasts for the life of the process and is
     * shared across screens.
     */
    private static boolean agreed;

    /**
     * 停止晃动动画
     */
    public static void cancelShakeAnimation(View view) {
        if (view == null) {
            return;
        }
        // Requires the view to be attached to a ViewGroup parent, because the animation lives on
        // the parent, not on the checkbox.
        ViewGroup parent = (ViewGroup) view.getParent();
        Animation animation = parent.getAnimation();
        if (animation == null) {
            return;
        }
        animation.cancel();
    }

    /**
     * 检查同意协议状态
     */
    public static void checkAgreeState(View view) {
        // Callers treat the thrown exception as their validation-failure path, the same convention
        // FieldChecker follows in AccountHintController.
        boolean agreed = readAgreeState();
        if (!agreed)  {
            if (view != null) {
                // The runnable re-reads the state when it fires, so ticking the box within the
                // 2100 ms window prevents the shake. The exception is thrown whether or not a view
                // was passed.
                EasyMainThread.getInstance().postDelay(new Runnable() {
                    @Override
                    public void run() {
                        // 两秒内未阅读并同意协议展示晃动动画
                        if (!AgreementUtil.readAgreeState()) {
                            startShakeAnimation(view);
                        }
                    }
                }, 2000 + 100);
            }

            // 显示错误提示
            String message = EasyResources.getString("g17173_user_not_read_user_agreement");
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * 初始化协议控件
     * - 点击协议超链接
     * - 监听状态勾选
     * @param source 来源
     */
    public static CheckBox initAgreementView(View view, final String source) {
        CheckBox cbAgreement = view.findViewById(EasyResources.getId("cbAgreement"));
        TextView tvUserAgreement = view.findViewById(EasyResources.getId("tvUserAgreement"));
        TextView tvPrivacy = view.findViewById(EasyResources.getId("tvPrivacy"));
        // Each change stores the new state, reports a ticked or unticked event tagged with source,
        // and stops any shake in progress.
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveAgreeState(isChecked);
                // 上报事件
                Map<String, String> map = new HashMap<>(1);
                map.put("source", source);
                if (isChecked) {
                    EventTracker.getInstance().track("协议_阅读并同意勾选", map);
                } else {
                    EventTracker.getInstance().track("协议_阅读并同意取消", map);
                }
                cancelShakeAnimation(buttonView);
            }
        });
        tvUserAgreement.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                String url = EasyResources.getString("g17173_user_agreement_url");
                WebUtil.openUrl(url);
            }
        });
        tvPrivacy.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                String url = EasyResources.getString("g17173_user_privacy_url");
                WebUtil.openUrl(url);
            }
        });

        return cbAgreement;
    }

    public static boolean readAgreeState() {
        return agreed;
    }

    public static void saveAgreeState(boolean isChecked) {
        agreed = isChecked;
    }

    /**
     * 开始晃动动画
     * @param view 其父布局执行晃动的控件
     */
    public static void startShakeAnimation(View view) {
        if (view == null) {
            return;
        }
        // Stops any shake already running on the parent before building the new one.
        cancelShakeAnimation(view);

        ViewGroup parent = (ViewGroup) view.getParent();
        // Passing true makes every child share the set's OvershootInterpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new OvershootInterpolator());
        int wobbleOffset = -20;
        int wobbleDuration = 60;
        long startOffset = 0;
        int wobbleMagnitude = 2;
        int times = 5;
        for (int i = 0; i < times; i++) {
            // 往左
            TranslateAnimation translateAnimation = new TranslateAnimation(0, wobbleOffset, 0, 0);
            translateAnimation.setDuration(16);
            translateAnimation.setRepeatCount(1);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setStartOffset(startOffset);
            animationSet.addAnimation(translateAnimation);
            wobbleOffset += wobbleMagnitude;

            // 往右
            translateAnimation = new TranslateAnimation(0, -wobbleOffset, 0, 0);
            translateAnimation.setDuration(16);
            translateAnimation.setRepeatCount(1);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setStartOffset(startOffset += 32);
            animationSet.addAnimation(translateAnimation);
            wobbleOffset += wobbleMagnitude;

            startOffset += wobbleDuration;
        }
        parent.startAnimation(animationSet);
    }
}
