/*
 * Shows a fixed-size dialog that can't be cancelled, asking whether to enable a calendar option,
 * then reports the user's choice to a DownloadEmitter. The static show method stores the emitter
 * before calling show(), because onCreate (run by show) wires the button that reads it. Tapping
 * the label flips the checkbox. Tapping the confirm button closes the dialog and calls next() when
 * checked or reject() when unchecked, logging a matching tracking event.
 */
package com.u17173.geed.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.geed.App;
import com.u17173.geed.R;
import com.u17173.geed.download.DownloadEmitter;
import com.u17173.geed.event.EventTracker;

public class GeedCalendarTipDialog extends Dialog {

    private DownloadEmitter mEmitter;

    public GeedCalendarTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void show(Activity activity, DownloadEmitter emitter) {
        GeedCalendarTipDialog dialog = new GeedCalendarTipDialog(activity, R.style.GeedDialog);
        // The back key and outside taps do not close it, so the confirm button is the way the
        // emitter gets signalled.
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        dialog.mEmitter = emitter;
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calendar);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 85% of the screen width and height keeps a 330:361 ratio; for example, a 1080
        // px screen gives 918 x 1004, because integer division drops 918*361/330 = 1004.2 to 1004.
        params.width = (int)(App.getInstance().getResources().getDisplayMetrics().widthPixels * 0.85);
        params.height = params.width * 361 / 330;
        window.setAttributes(params);

        LinearLayout linCalendar = findViewById(R.id.linCalendar);
        ViewGroup.LayoutParams params1 = linCalendar.getLayoutParams();
        // Inner content width is 225/330 of the dialog width: 918 gives 625.
        params1.width = params.width * 225 / 330;
        linCalendar.setLayoutParams(params1);

        TextView mTvTitle = findViewById(R.id.tvTitle);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
        // Title offset is 68/361 of the dialog height: 1004 gives 189.
        params2.topMargin = params.height * 68 / 361;
        mTvTitle.setLayoutParams(params2);

        CheckBox cbCalendar = findViewById(R.id.chbCalendar);
        // Tapping the text beside the checkbox toggles the checkbox too.
        findViewById(R.id.tvCalendar).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                cbCalendar.setChecked(!cbCalendar.isChecked());
            }
        });

        findViewById(R.id.btnAlert).setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // With a null emitter the dialog just closes, and nothing is signalled or tracked.
                dismiss();
                if (mEmitter != null) {
                    if (cbCalendar.isChecked()) {
                        mEmitter.next();
                        EventTracker.getInstance().trackKeyEvent("calendar_permission_enable_check", null);
                    } else {
                        mEmitter.reject();
                        EventTracker.getInstance().trackKeyEvent("calendar_permission_disable_check", null);
                    }
                }
            }
        });

    }

}
