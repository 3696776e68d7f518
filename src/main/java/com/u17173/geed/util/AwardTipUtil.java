/*
 * Shows a tip dialog built from tipData.tip's title and message, then records eventName as a key
 * event.
 */
package com.u17173.geed.util;

import android.app.Activity;

import com.u17173.geed.data.model.TipData;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.view.GeedDialog;

/**
 * 奖励提示：服务端返回 accountTip 时弹框显示并统计
 */
public class AwardTipUtil {

    public static void showAwardTip(Activity activity, TipData tipData, String eventName) {
        // Nothing is shown or tracked when the activity is missing or finishing, or when there is
        // no tip, so the event only counts dialogs actually shown.
        if (activity == null || activity.isFinishing() || tipData == null || tipData.tip == null) {
            return;
        }
        new GeedDialog.Tip()
                .setTitle(tipData.tip.title)
                .setMessage(tipData.tip.message)
                .show(activity);
        EventTracker.getInstance().trackKeyEvent(eventName, null);
    }
}
