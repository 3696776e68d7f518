/*
 * Shows a camera-permission prompt whose text and button action both depend on a boolean
 * "needGotoSetting" argument. When the flag is set, the page shows the rationale string and its
 * button opens the system app-details settings screen for this package. Otherwise it shows the
 * plain permission text and the button asks ScanCodeStartController to request the camera
 * permission. In both cases the page closes itself before acting, and a failure to launch settings
 * is reported in a failure toast.
 */
package com.u17173.game.operation.user.page.scancode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.user.page.base.BasePresenter;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.ScanCodeStartController;
import com.u17173.game.operation.view.G17173Toast;

public class CameraPermissionPage extends BasePage {

    public CameraPermissionPage(@NonNull PageHost pageHost) {
        super(pageHost);
    }

    /**
     * A page opened without an arguments bundle counts as false, so it takes the
     * request-permission path.
     */
    private boolean readGotoSettingFlag(){
        Bundle args = getArguments();
        if (args == null){
            return false;
        }
        return args.getBoolean("needGotoSetting", false);
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        TextView tvRequestPermission = view.findViewById(EasyResources.getId("tvRequestPermission"));
        // The text and the click branch read the same flag, so the message shown matches the
        // action the button takes.
        tvRequestPermission.setText(
                readGotoSettingFlag() ?
                        EasyResources.getString("g17173_user_scan_code_camera_show_permission_rationale"):
                        EasyResources.getString("g17173_user_scan_code_camera_permission")
        );
        view.findViewById(ResUtil.getId(getActivity(), "bntRequestPermission")).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The page is closed first. Only then does one of the two actions run, chosen by
                // the same flag as the text.
                close();
                if (shouldGotoSetting(CameraPermissionPage.this)){
                    openSettings(CameraPermissionPage.this);
                    return;
                }
                // This is reached only when the flag is false or absent.
                ScanCodeStartController.getInstance().requestCameraPermission(getActivity());
            }
        });

    }

    private static boolean shouldGotoSetting(CameraPermissionPage page){
        return page.readGotoSettingFlag();
    }

    /**
     * 打开应用层权限设置
     */
    private static void openSettings(CameraPermissionPage page){
        page.openAppSettings();
    }

    /**
     * 打开应用层权限设置
     */
    private void openAppSettings(){
        // Builds an ACTION_APPLICATION_DETAILS_SETTINGS intent whose data is "package:" followed
        // by the host activity's package name, which opens this app's own settings screen. If the
        // page has no activity, it returns without doing anything. Any exception from building or
        // starting the intent is caught, and its message is shown in a failure toast.
        try{
            Activity activity = getActivity();
            if (activity == null) return;
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        }catch (Exception e){
            G17173Toast.getInstance().showFail(e.getMessage());
        }
    }
}
