/*
 * Counts retries for one upload driven by an UploadController: start() calls upload, the
 * controller reports back through success(), error() or cancel(), and error() reschedules upload
 * after the controller's delay until the count reaches its maximum.
 */
package com.u17173.easy.common;

public class EasyUploader {

    private int mRetryCount;
    private final UploadController mController;

    public EasyUploader(UploadController controller) {
        mController = controller;
    }

    /**
     * success and cancel both jump the count to the maximum, so later errors schedule nothing; a
     * retry already posted still runs.
     */
    public void cancel() {
        mRetryCount = mController.getMaxRetryCount();
    }

    public void error() {
        if (mRetryCount >= mController.getMaxRetryCount()) {
            return;
        }
        // With a maximum of 3, errors post retries 1, 2 and 3, each delayed by getRetryDelay of
        // that number; a fourth error returns without retrying.
        mRetryCount++;
        EasyMainThread.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                mController.upload(EasyUploader.this);
            }
        }, mController.getRetryDelay(mRetryCount));
    }

    /**
     * Also true once retries run out without success, so it does not mean the upload worked.
     */
    public boolean isComplete() {
        return mRetryCount >= mController.getMaxRetryCount();
    }

    public void start() {
        mController.upload(this);
    }

    public void success() {
        mRetryCount = mController.getMaxRetryCount();
    }

    public interface UploadController {

        int getMaxRetryCount();

        long getRetryDelay(int retryCount);

        void upload(EasyUploader uploader);

    }

}
