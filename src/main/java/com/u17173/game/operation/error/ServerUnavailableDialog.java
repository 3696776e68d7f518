/*
 * Shows a blocking message that the server is unavailable, with an exit button that ends the
 * process. create builds the dialog with a named style, ties it to the activity and stores the
 * message. onCreate then inflates the layout, and initView fills it, looking up each view id
 * through the owner activity.
 */
package com.u17173.game.operation.error;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.BaseDialog;
import com.u17173.game.operation.view.G17173ProgressDialog;

/**
 * 服务器不可用提示，点击退出后关闭应用
 */
public class ServerUnavailableDialog extends BaseDialog {
    private String message;

    private ServerUnavailableDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static ServerUnavailableDialog create(Activity act, String message) {
        int themeResId = ResUtil.getStyleId(act, "G17173Dialog");
        ServerUnavailableDialog dialog = new ServerUnavailableDialog(act, themeResId);
        // The owner activity has to be set here, because onCreate and initView both resolve their
        // layout and view ids through getOwnerActivity.
        dialog.setOwnerActivity(act);
        // Not cancelable, so the back key and taps outside the dialog do not dismiss it; the exit
        // button is the only way out.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        return dialog;
    }

    private void initView() {
        TextView textView = (TextView) findViewById(ResUtil.getId(getOwnerActivity(), "tvMessage"));
        textView.setText(message);

        findViewById(ResUtil.getId(getOwnerActivity(), "btnExit")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                G17173ProgressDialog progressDialog = new G17173ProgressDialog(getOwnerActivity());
                progressDialog.setMessage(EasyResources.getString("g17173_user_loading_logout"));
                progressDialog.show();

                // 延迟一秒关闭
                EasyMainThread.getInstance().postDelay(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 1000L);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getOwnerActivity(), "g17173_dialog_server_unavailable"));
        initView();
    }

    /**
     * The text reaches the view only once, in initView, so calls made after the dialog is created
     * do not change what is shown.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
