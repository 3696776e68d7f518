/*
 * Opens a URL in an in-app WebDialog whose action button is labelled with the back string. The
 * single-argument overload uses the currently alive activity.
 */
package com.u17173.game.operation.util;

import android.app.Activity;
import android.app.Dialog;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.view.WebDialog;

public class WebUtil {

    public static void openUrl(Activity activity, final String url) {
        // A null activity, for example when none is alive, means no dialog is shown and no error
        // is raised.
        if (activity == null) {
            return;
        }
        WebDialog.newInstance(activity, new WebDialog.WebDialogController() {
            @Override
            public void onInitView(Dialog dialog, WebDialog.ViewHolder holder) {
                holder.btnAction.setText(EasyResources.getString("g17173_user_back"));
            }

            @Override
            public String getUrl() {
                // The captured URL is passed to the dialog unchanged; nothing here checks that it
                // is valid.
                return url;
            }
        }).show();
    }

    public static void openUrl(String url) {
        openUrl(EasyActivity.getInstance().getAliveActivity(), url);
    }
}
