/*
 * Blocks a user below the suitable age with a non-cancelable dialog whose message includes the
 * server's suitableAge. Its only button logs out without notifying and exits the game. create sets
 * the owner activity, which onCreate and initView use to load the layout and find the exit button,
 * so the dialog must be built through create.
 */
package com.u17173.game.operation.user.limit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.util.ExitUtil;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;

/**
 * 非适龄
 *
 */
public class SuitableAgeLimitDialog extends BaseDialog {

    private SuitableAgeLimitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static SuitableAgeLimitDialog create(Activity activity) {
        SuitableAgeLimitDialog suitableAgeLimitDialog = new SuitableAgeLimitDialog(activity, ResUtil.getStyleId(activity, "G17173Dialog"));
        suitableAgeLimitDialog.setOwnerActivity(activity);
        // Non-cancelable, so the back key cannot close it; the exit button is the only control it
        // handles.
        suitableAgeLimitDialog.setCancelable(false);
        return suitableAgeLimitDialog;
    }

    private void initView() {
        //设置要显示的内容
        String message = ResUtil.getString(getContext(), "g17173_user_suitable_age_limit", G17173.getInstance().getServerConfig().suitableAge);
        TextView tvMessage = findViewById(ResUtil.getId(getContext(), "tvMessage"));
        tvMessage.setText(message);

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
        // The layout must be set before initView, whose findViewById calls need its views.
        setContentView(ResUtil.getLayoutId(getOwnerActivity(), "g17173_dialog_suitable_age_limit"));
        initView();
    }

}
