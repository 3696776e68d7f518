/*
 * Shows a welcome banner at the top of the screen for the logged-in user. It closes itself after a
 * configured time and offers an account switch. The static create method builds it with an owner
 * activity and blocks dismissal by back press or outside touch. onCreate sets the window
 * placement, inflates the layout, fills it from the current user and schedules the auto-close.
 * setWindow and the switch-account task both read the owner activity, so an instance needs the one
 * that create sets.
 */
package com.u17173.game.operation.user.page.login.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.AccountUtil;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;

public class WelcomeDialog extends BaseDialog {

    /**
     * 获取对象
     * @param activity 父Activity
     * @return WelcomeDialog
     */
    public static WelcomeDialog create(Activity activity) {
        WelcomeDialog dialog = new WelcomeDialog(activity, EasyResources.getStyleId("G17173WelcomeDialog"));
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);   // 点返回，无效
        dialog.setCanceledOnTouchOutside(false);  // 触摸外面不能dismiss
        return dialog;
    }

    /**
     * Public, but setWindow and the switch action call getOwnerActivity, and only create sets it,
     * so an instance built directly has no owner activity.
     */
    public WelcomeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        User user = UserManager.getInstance().getUser();
        // With no logged-in user there is nothing to show, so the dialog closes before any view
        // lookup. The auto-close posted in onCreate still fires later, on the already closed
        // dialog.
        if (user == null) {
            dismiss();
            return;
        }

        ImageView iconView = findViewById(EasyResources.getId("ivIcon"));
        AccountUtil.setWelcomeIcon(iconView, user);

        TextView tvWelcomeTip = findViewById(EasyResources.getId("tvWelcomeTip"));
        // The tip string resource is formatted with the user's display name as its argument.
        tvWelcomeTip.setText(ResUtil.getString(getContext(), "g17173_user_login_welcome_tip", AccountUtil.getDisplayName(user)));

        findViewById(EasyResources.getId("btnSwitchAccount")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The dialog closes at once, while the tracking event and logout wait 600 on the
                // main thread. getOwnerActivity is read only when the delayed task runs.
                dismiss();

                // 延时后切换账号
                EasyMainThread.getInstance().postDelay(new Runnable() {
                    public void run() {
                        EventTracker.getInstance().track("欢迎浮窗_点击切换账号");
                        G17173.getInstance().logout(getOwnerActivity());
                    }
                }, 600);
            }
        });
    }

    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.TOP);  // 可以设置位置
        window.setFlags(32, 32);
        // Wrap-content size together with top gravity keeps the window at the size of its content,
        // placed at the screen top rather than filling it.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Android P 及以上竖屏时不使用刘海区域
        Configuration configuration = getOwnerActivity().getResources().getConfiguration();
        // Both conditions must hold: in landscape, or below API 28 where layoutInDisplayCutoutMode
        // does not exist, the window attributes stay as they are.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window settings are applied before setContentView, and initView must come after
        // setContentView because it looks up views in the inflated layout.
        setWindow();
        setContentView(EasyResources.getLayoutId("g17173_dialog_login_welcome"));

        initView();

        // 显示一段时间后自动关闭
        EasyMainThread.getInstance().postDelay(new Runnable() {
            // The delay comes from welcomeTipDisplayDuration in the init config. If the dialog was
            // already closed by the switch click or by a missing user, this dismiss does nothing,
            // since Dialog.dismiss ignores a dialog that is not showing.
            public void run() {
                dismiss();
            }
        }, G17173.getInstance().getInitConfig().welcomeTipDisplayDuration);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
