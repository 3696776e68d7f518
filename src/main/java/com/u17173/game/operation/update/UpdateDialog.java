/*
 * Shows a non-cancelable full-screen update prompt whose text and download link come from an
 * Update model. create builds the dialog and sets its owner activity and update info. onCreate
 * then inflates the layout and wires the update button. That button checks connectivity, records a
 * tracking event and opens the download URL in whatever app handles ACTION_VIEW.
 */
package com.u17173.game.operation.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.model.Update;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.util.NetworkUtil;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.FullScreenDialog;
import com.u17173.game.operation.view.G17173Toast;

/**
 * 更新对话框.
 */
public class UpdateDialog extends FullScreenDialog {

    /**
     * Read in initView and again on each click, so it must be set before the dialog is shown;
     * create sets it before returning the dialog.
     */
    private Update updateInfo;
    private TextView contentView;
    private Button updateButton;

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setUpdateInfo(Update updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, view ids and strings are resolved by name through the owner activity, which is
        // null unless setOwnerActivity was called, as create does.
        setContentView(ResUtil.getLayoutId(getOwnerActivity(), "g17173_dialog_update"));
        initView();
    }

    private void initView() {
        contentView = findViewById(ResUtil.getId(getOwnerActivity(), "tvContent"));
        updateButton = findViewById(ResUtil.getId(getOwnerActivity(), "btnUpdate"));

        contentView.setText(updateInfo.content);

        updateButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // When offline, a tap only shows a network-error toast; nothing is tracked and no
                // URL is opened.
                if (!NetworkUtil.isNetworkConnected(getOwnerActivity())) {
                    G17173Toast.getInstance().showFail(ResUtil.getString(getOwnerActivity(), "g17173_pay_network_error"));
                } else {
                    EventTracker.getInstance().track("强更_点击立刻更新");
                    try {
                        Uri uri = Uri.parse(updateInfo.downloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getOwnerActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Thrown when no installed app can handle the URL; the dialog is not
                        // dismissed, and a toast reports the bad link.
                        e.printStackTrace();
                        G17173Toast.getInstance().showFail(EasyResources.getString("g17173_user_apk_url_incorrect"));
                    }
                }
            }
        });
    }

    public static Update getUpdateInfo(UpdateDialog mDialog) {
        return mDialog.updateInfo;
    }

    public static UpdateDialog create(Activity activity, Update update) {
        UpdateDialog dialog = new UpdateDialog(activity, ResUtil.getStyleId(activity, "G17173Dialog"));
        dialog.setOwnerActivity(activity);
        // With setCancelable(false) the back key cannot dismiss the prompt.
        dialog.setCancelable(false);
        dialog.setUpdateInfo(update);
        return dialog;
    }
}
