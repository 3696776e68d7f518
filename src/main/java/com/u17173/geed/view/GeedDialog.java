/*
 * Builds a fixed-size message dialog in one of two modes: mode 0 is a tip with no button and
 * centered content, and mode 1 is an alert with a confirm button. Callers configure a Tip or Alert
 * builder. Its show() forces the mode, copies title, message, button text, listener and style hook
 * into a new dialog, then shows it. Showing triggers onCreate, which sizes the window and views
 * and calls init to apply the stored values, so every field must be set before show(). After the
 * first layout, the message gravity and button spacing are adjusted by line count.
 */
package com.u17173.geed.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.u17173.geed.App;
import com.u17173.geed.R;
import com.u17173.http.util.StringUtil;

public class GeedDialog extends Dialog {

    private String mMessageStr;
    private String mTitleStr;
    private String mAlertStr;
    private StyleCreator mMessageCreator;

    private ImageView mIvClose;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private Button mBtnAlert;

    /**
     * Called after the dialog dismisses itself on a confirm tap; may be null.
     */
    private View.OnClickListener mAlertListener;
    // 0提示 1弹窗
    private int mMode = 0;
    private LinearLayout mLinContent;

    public GeedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Runs once from onCreate after all views are found, and reads the fields Base.show copied in.
     */
    private void init() {
        if (mMode != 1) { //非弹窗
            mBtnAlert.setVisibility(View.GONE);
        }
        // Mode 0 centers the content block in its RelativeLayout parent, since there is no button
        // below it.
        if (mMode == 0) { //提醒
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mLinContent.getLayoutParams();
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLinContent.setLayoutParams(params2);
        }
        mBtnAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the listener runs while the dialog is already closing;
                // the close icon only dismisses.
                dismiss();
                if (mAlertListener != null) {
                    mAlertListener.onClick(v);
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Empty button text keeps whatever text the layout defines.
        if (StringUtil.isNotEmpty(mAlertStr)) {
            mBtnAlert.setText(mAlertStr);
        }
        if (StringUtil.isNotEmpty(mTitleStr)) {
            mTvTitle.setText(mTitleStr);
        } else {
            // Without a title, alert mode keeps the title's space (INVISIBLE) so the button
            // position does not shift, while tip mode removes it (GONE).
            mTvTitle.setVisibility(1 == mMode ? View.INVISIBLE : View.GONE);
        }
        if (mMessageStr == null) {
            mMessageStr = "";
        }
        mTvMessage.setText(mMessageStr);

        // The style hook runs after the default text is applied, so it can override that text.
        if (mMessageCreator != null) {
            mMessageCreator.onCustom(this);
        }

        // Line count is known only after layout, so this waits for the first layout pass and
        // unregisters itself at once so it runs a single time.
        mTvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineCount = mTvMessage.getLineCount();
                mTvMessage.setGravity(lineCount > 1 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnAlert.getLayoutParams();
                // Single-line text gets a 20 dp gap above the button (60 px at density 3);
                // multi-line text gets none. Density comes from the owner activity set in
                // newInstance.
                params.topMargin = lineCount > 1 ? 0 : (int) (20 * getOwnerActivity().getResources().getDisplayMetrics().density);
                mBtnAlert.setLayoutParams(params);
            }
        });
    }

    private static GeedDialog newInstance(Activity activity) {
        // The owner activity is needed later by the layout listener to read screen density.
        GeedDialog dialog = new GeedDialog(activity, R.style.GeedDialog);
        dialog.setOwnerActivity(activity);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 85% of screen width and a 330:361 ratio: a 1080 px screen gives 918 x 1004.
        params.width = (int)(App.getInstance().getResources().getDisplayMetrics().widthPixels * 0.85);
        params.height = params.width * 361 / 330;
        window.setAttributes(params);

        mIvClose = findViewById(R.id.ivClose);
        mTvTitle = findViewById(R.id.tvTitle);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
        // Title offset is 63/361 of the dialog height: 1004 gives 175.
        params1.topMargin = params.height * 63 / 361;
        mTvTitle.setLayoutParams(params1);

        mTvMessage = findViewById(R.id.tvMessage);
        ViewGroup.LayoutParams params2 = mTvMessage.getLayoutParams();
        // Message width is the dialog width times 230/361: 918 gives 584.
        params2.width = params.width * 230 / 361;
        mTvMessage.setLayoutParams(params2);

        mBtnAlert = findViewById(R.id.btnAlert);
        mLinContent = findViewById(R.id.linDialog);
        init();
    }

    /**
     * Hook for custom styling of the dialog once its default content is set.
     */
    public interface StyleCreator {
        void onCustom(GeedDialog dialog);
    }

    /**
     * Holds the settings shared by both builders; show() can be called again to open another
     * dialog with the same settings.
     */
    public static class Base {
        public String mTitle;
        public String mMessage;
        public String mAlert;

        public StyleCreator mCreator;
        public View.OnClickListener mAlertListener;
        public int mode = 0; //0提醒 1弹框

        public GeedDialog show(Activity activity) {
            GeedDialog dialog = GeedDialog.newInstance(activity);
            dialog.mTitleStr = mTitle;
            dialog.mMessageStr = mMessage;
            dialog.mAlertStr = mAlert;
            dialog.mAlertListener = mAlertListener;
            dialog.mMode = mode;
            dialog.mMessageCreator = mCreator;
            dialog.show();
            return dialog;
        }
    }

    public static class Tip extends Base {

        public Tip setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Tip setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Tip setStyleCreator(StyleCreator creator) {
            this.mCreator = creator;
            return this;
        }

        @Override
        public GeedDialog show(Activity activity) {
            // Forces tip mode, so the button stays hidden even if alert fields were set directly.
            this.mode = 0;
            return super.show(activity);
        }
    }

    public static class Alert extends Base {

        public Alert setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Alert setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Alert setAlert(String alert) {
            this.mAlert = alert;
            return this;
        }

        public Alert setListener(View.OnClickListener listener) {
            this.mAlertListener = listener;
            return this;
        }

        public Alert setStyleCreator(StyleCreator creator) {
            this.mCreator = creator;
            return this;
        }

        @Override
        public GeedDialog show(Activity activity) {
            // Forces alert mode, which keeps the confirm button visible.
            this.mode = 1;
            return super.show(activity);
        }
    }
}
