/*
 * Shows a modal loading dialog with a spinning image and a text message, both found in a layout
 * looked up by name. A message set before onCreate is stored and applied there; one set later goes
 * straight to the text view. show starts the spin, dismiss stops it, and a back press closes the
 * dialog only when it was made cancelable.
 */
package com.u17173.game.operation.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.u17173.game.operation.util.ResUtil;

public class G17173ProgressDialog extends BaseDialog {

    private String mMessage;
    private LoadingView mLoadingView;
    private TextView mTvMessage;
    /**
     * Copy of the flag last passed to setCancelable, read by onBackPressed; false until
     * setCancelable(true) is called.
     */
    private boolean mCancelable;

    public G17173ProgressDialog(Activity ownerActivity) {
        super(ownerActivity, ResUtil.getStyleId(ownerActivity, "G17173ProgressDialog"));
        setOwnerActivity(ownerActivity);
    }

    @Override
    public void dismiss() {
        if (mLoadingView != null) {
            mLoadingView.hideLoading();
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (!mCancelable) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getOwnerActivity(), "g17173_loading"));
        setCanceledOnTouchOutside(false);
        mLoadingView = new LoadingView(findViewById(ResUtil.getId(getOwnerActivity(), "ivLoading")));
        mTvMessage = (TextView) findViewById(ResUtil.getId(getOwnerActivity(), "tvMsg"));
        mTvMessage.setText(mMessage);
    }
    
    @Override
    public void setCancelable(boolean flag) {
        mCancelable = flag;
        super.setCancelable(flag);
    }

    public void setMessage(String message) {
        mMessage = message;
        if (mTvMessage != null) {
            mTvMessage.setText(message);
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, and onCreate creates mLoadingView, so the
        // spin can only start after it.
        super.show();
        mLoadingView.showLoading();
    }
}
