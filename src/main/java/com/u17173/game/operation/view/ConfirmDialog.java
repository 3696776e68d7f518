/*
 * Confirmation dialog whose layout and buttons are driven by a DialogController. The controller
 * picks a vertical or horizontal layout, then receives the message view and both buttons to fill
 * in and wire up. The controller must be set before onCreate runs, as newInstance does.
 */
package com.u17173.game.operation.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.util.ResUtil;

public class ConfirmDialog extends BaseDialog {
    private DialogController mController;

    /**
     * 创建实例
     */
    public static ConfirmDialog newInstance(Activity activity, DialogController controller) {
        // The style is resolved by name, and the dialog is owned by the activity and cannot be
        // cancelled.
        ConfirmDialog dialog = new ConfirmDialog(activity, ResUtil.getStyleId(activity, "G17173Dialog"));
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);
        dialog.setController(controller);
        return dialog;
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private int getLayoutId() {
        // Only VERTICAL (1) selects the vertical layout. HORIZONTAL (2) and any other value, for
        // example 0, fall back to the horizontal one.
        int layoutStyle = mController.getLayoutStyle();
        String layoutName;
        if (layoutStyle == ConfirmDialogStyle.VERTICAL) {
            layoutName = "g17173_dialog_confirm_vertical";
        } else {
            layoutName = "g17173_dialog_confirm_horizontal";
        }

        return EasyResources.getLayoutId(layoutName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs setupBaseWindow first. Only then is the chosen layout set and its
        // views handed to the controller.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    private void initView() {
        // Views are looked up by resource name and passed on as found, so a layout without one of
        // these ids gives the controller null for it.
        TextView tvMessage = (TextView) findViewById(ResUtil.getId(getContext(), "tvMessage"));
        Button btnConfirm = (Button) findViewById(ResUtil.getId(getContext(), "btnConfirm"));
        Button btnCancel = (Button) findViewById(ResUtil.getId(getContext(), "btnCancel"));
        mController.onInitView(this, tvMessage, btnConfirm, btnCancel);
    }

    public void setController(DialogController controller) {
        this.mController = controller;
    }

    public interface DialogController {
        int getLayoutStyle();
        void onInitView(Dialog dialog, TextView tvMessage, Button btnConfirm, Button btnCancel);
    }

    public interface ConfirmDialogStyle {
        int VERTICAL = 1;
        int HORIZONTAL = 2;
    }
}
