/*
 * Blocks an underage user who may not play at all or is outside the allowed hours.
 * GameTimeLimiter.showUnderageBan shows it with the time-range tip. It is non-cancelable, and its
 * exit button logs out without notifying and then exits the game. create stores the owner activity
 * and the tip, and onCreate loads the layout before initView fills it.
 */
package com.u17173.game.operation.user.limit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.util.ExitUtil;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;
import com.u17173.game.operation.view.MaxHeightScrollView;

/**
 * 未成年游戏时间段禁止
 *
 */
public class UnderageTimeRangeLimitDialog extends BaseDialog {

    /**
     * Set only by create and shown as given in the scroll area.
     */
    private String tip;

    private UnderageTimeRangeLimitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static UnderageTimeRangeLimitDialog create(Activity activity, String tip) {
        UnderageTimeRangeLimitDialog underageTimeRangeLimitDialog = new UnderageTimeRangeLimitDialog(activity, ResUtil.getStyleId(activity, "G17173Dialog"));
        underageTimeRangeLimitDialog.setOwnerActivity(activity);
        // Non-cancelable, so the back key cannot close it; the exit button is the only control it
        // handles.
        underageTimeRangeLimitDialog.setCancelable(false);
        underageTimeRangeLimitDialog.tip = tip;
        return underageTimeRangeLimitDialog;
    }

    private void initView() {
        // 滚动区域。
        MaxHeightScrollView sv = findViewById(EasyResources.getId("svTip"));
        // Caps the scroll area's height so a long tip scrolls instead of stretching the dialog.
        sv.setMaxHeight((int) EasyResources.getDimen("g17173_dialog_scroll_max_height"));

        //设置要显示的内容
        TextView tvMessage = findViewById(EasyResources.getId("tvTip"));
        tvMessage.setText(tip);

        //设置监听事件
        findViewById(ResUtil.getId(getOwnerActivity(), "btnExit")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 退出登录并退出游戏
                LoginScheduler.logoutWithoutNotify();
                ExitUtil.exit();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getOwnerActivity(), "g17173_dialog_underage_time_range_limit"));
        initView();
    }

}
