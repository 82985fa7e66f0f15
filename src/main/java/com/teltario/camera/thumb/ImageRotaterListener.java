package com.teltario.camera.thumb;

/**
 * onImageProcessed runs on the thread executing rotateJpegAndSave, not necessarily the UI thread.
 */
public interface ImageRotaterListener {

    //called when processing of an image ends, with the resulting or the original file path
    public void onImageProcessed(final String filepath);

    public void onSavingDoneNotify();

    public void onQueueNumUpdate(int queue_num);
}
