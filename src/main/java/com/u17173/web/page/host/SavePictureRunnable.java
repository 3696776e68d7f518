/*
 * Saves the image using the activity and the hit result's extra URL held by its
 * SavePictureListener.
 */
package com.u17173.web.page.host;

class SavePictureRunnable implements Runnable {
    public final SavePictureListener listener;

    public SavePictureRunnable(SavePictureListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LongClickImageHandler.saveImage(listener.activity, listener.result.getExtra());
    }
}
