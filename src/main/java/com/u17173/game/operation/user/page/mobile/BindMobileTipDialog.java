/*
 * Prompts the user to bind a mobile number, offering to bind now or to put the prompt off. Bind
 * now shows a progress dialog and asks OneLoginManager for a token. Depending on the outcome it
 * opens UserDialog on one of two page codes, each tagged with source outside. The prompt closes
 * itself right after starting the request. The put-off button stores the current server time for
 * the user, and its label and tracked event both depend on whether hideMobileTipDurationTime in
 * the server config is above zero.
 */
package com.u17173.game.operation.user.page.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.TimeUtil;
import com.u17173.game.operation.view.BaseDialog;
import com.u17173.game.operation.view.G17173ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 需要绑定手机提示
 */
public class BindMobileTipDialog extends BaseDialog{

    /**
     * 获取绑定手机提示对象
     * @param activity 对象
     * @return 绑定手机提示对象
     */
    public static BindMobileTipDialog create(Activity activity) {
        // The constructor is private, so create is the only way in, and it sets the owner activity
        // that initView and onCreate resolve resources through. Back-press cancelling is left at
        // the dialog default.
        BindMobileTipDialog dialog = new BindMobileTipDialog(activity, ResUtil.getStyleId(activity, "G17173Dialog"));
        dialog.setOwnerActivity(activity);
        dialog.setCanceledOnTouchOutside(false);  // 触摸外面不能dismiss
        return dialog;
    }

    private BindMobileTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    // 初始化控件
    private void initView() {
        Button btnBindRightNow = findViewById(ResUtil.getId(getOwnerActivity(), "btnBindRightNow"));
        Button btnDoNotTip = findViewById(ResUtil.getId(getOwnerActivity(), "btnDoNotTip"));


        // 立即绑定
        btnBindRightNow.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The activity is held in a final local so the token callbacks, which may run
                // after this prompt is dismissed below, still have it for showing UserDialog.
                final Activity activity = getOwnerActivity();
                final G17173ProgressDialog progressDialog = new G17173ProgressDialog(activity);
                progressDialog.setMessage(ResUtil.getString(activity, "g17173_user_loading"));
                progressDialog.show();
                OneLoginManager.getInstance().requestToken(new ResultCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle result) {
                        // On success, the token result bundle is reused as the page arguments with
                        // source set to outside, and UserDialog opens on page code 20.
                        progressDialog.dismiss();
                        EventTracker.getInstance().track(activity, "绑定手机_手机号预取成功页面显示");

                        result.putString("source", "outside");
                        UserDialog dialog = UserDialog.create(
                                activity, 20, result);
                        dialog.show();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        progressDialog.dismiss();
                        EventTracker.getInstance().track(activity,"绑定手机_输入手机号绑定页面显示");
                        // On failure, the throwable is mapped to an Error whose code, turned into
                        // text by string concatenation, and message go into the failure event
                        // together with the source.
                        Error error = DataServiceExceptionHandler.handle(t, false, false);
                        Map<String, String> params = new HashMap<>(3);
                        params.put("errorCode", error.errorCode + "");
                        params.put("errorMessage", error.errorMessage);
                        params.put("source", "outside");
                        EventTracker.getInstance().track(activity, "绑定手机_手机号预取失败", params);

                        // A fresh bundle carrying only source is passed, and UserDialog opens on
                        // page code 5 instead.
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "outside");
                        UserDialog dialog = UserDialog.create(
                                activity, 5, bundle);
                        dialog.show();
                    }
                });
                // The click event is tracked and this prompt is dismissed right after the token
                // request starts, not from its callbacks.
                EventTracker.getInstance().track(activity,  "支付_点击手机绑定弹窗马上绑定");
                dismiss();
            }
        });


        // 暂不提醒/下次再说
        btnDoNotTip.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    // 保存绑定手机提示时间点
                    long lastTime = TimeUtil.getCurrentServerTimeSecond();
                    // The key is per user, for example user id 42 gives
                    // bind_mobile_tip_time_second_42. With no logged-in user nothing is saved, but
                    // the event is still tracked and the dialog still closes.
                    String key = "bind_mobile_tip_time_second_" + user.id;
                    G17173.getInstance().getConfig().saveLong(key, lastTime);
                }
                EventTracker eventTracker = EventTracker.getInstance();
                // The same hideMobileTipDurationTime > 0 test below picks the button label, so the
                // event name and the label follow one rule: above zero gives the do-not-remind
                // variant, zero or less gives the next-time one.
                if (G17173.getInstance().getServerConfig().hideMobileTipDurationTime > 0) {
                    eventTracker.track(getOwnerActivity(), "支付_点击手机绑定弹窗暂不提醒");
                } else {
                    eventTracker.track(getOwnerActivity(), "支付_点击手机绑定弹窗下次再说");
                }
                dismiss();
            }
        });

        if (G17173.getInstance().getServerConfig().hideMobileTipDurationTime > 0) {
            btnDoNotTip.setText(ResUtil.getString(getOwnerActivity(), "g17173_user_not_tip"));
        } else {
            btnDoNotTip.setText(ResUtil.getString(getOwnerActivity(), "g17173_user_next_time"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are resolved through the owner activity, which create sets before show
        // triggers onCreate.
        setContentView(ResUtil.getLayoutId(getOwnerActivity(), "g17173_dialog_bind_mobile_tip"));
        initView();
    }
}
