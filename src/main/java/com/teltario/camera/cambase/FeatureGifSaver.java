/*
 * Runs a background thread, started in the constructor, that encodes a burst of JPEG frames into
 * one GIF and records the result. Callers first supply a burst Bundle through setBurstInformation,
 * with keys such as width, height, outputPath, orientation and mime_type. They then call
 * addGifBurstImage once per frame, and an image count of 1 or less prepares the encoder. Frames
 * wait in a queue capped at 100. The run loop encodes the head outside the lock and removes it
 * afterwards. Once the queue drains after setBurstFinished, closeGif finalises the GIF, inserts a
 * media record and messages the controller. The object's monitor guards the queue, the flags and
 * the burst Bundle.
 */
package com.teltario.camera.cambase;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;

public class FeatureGifSaver extends Thread 
{
    public interface Callback
    {
        /**
         * Called on the saver thread with the queue size before the current frame is removed, so
         * the count includes the frame about to be encoded.
         */
        public void onQueueNumUpdate(int num);
    }

    /**
     * One queued frame. addToGif clears data after encoding.
     */
    static class SaveRequest 
    {
        byte[] data;
        int    orientation;
        long   dateTaken;
        String filepath;
        String burstfolder;
    }

    /**
     * Producers block in addGifBurstImage while 100 requests are waiting.
     */
    private static final int QUEUE_LIMIT = 100;
    private boolean mBurstInfoReadyToStore = false;
    private boolean mStop = false;    
    /**
     * setBurstFinished sets it and the first frame of a new burst clears it. When it is set and
     * the queue is empty, closeGif runs.
     */
    private boolean mBurstFinished = false;
    private CameraAppController mController = null;
    private CameraModel mModel =null;
    private Bundle mBurstInformation = null;
    private Callback mCallback = null;

    /**
     * Created lazily by getEncoder. run sets it back to null when the thread stops.
     */
    private FeatureGifEncoder mGifEncoder = null;
    
    private ArrayList<SaveRequest> mQueue = new ArrayList<SaveRequest>();

    public FeatureGifSaver(CameraAppController controller, CameraModel model) {
        mController = controller;
        mModel = model;
        setName("thread-gif-saver");            
        // The thread starts immediately and waits in run until the first frame is queued.
        start();
    }

    public void setCallback(Callback callback) {
        mCallback =callback;
    }
    
    private synchronized FeatureGifEncoder getEncoder()
    {
        if(mGifEncoder == null)
            mGifEncoder = new FeatureGifEncoder();
        
        return mGifEncoder;
    }
    
    /**
     * Returns false when the Bundle is missing, width or height is 0, outputPath is absent, or
     * encoder.init refuses. For example, a Bundle with width 640 and height 0 fails here.
     */
    private boolean prepareGifEncoder()
    {
        boolean retval = true;
        
        FeatureGifEncoder encoder = getEncoder();
        Bundle information = getBurstInformation();
        
        if(encoder == null || information == null)
        {
            retval = false;
        }
        else
        {
            int width = information.getInt("width", 0);
            int height = information.getInt("height", 0);
            String filepath = information.getString("outputPath");
            int orientation = information.getInt("orientation", 0);
            
            if(width == 0 || height == 0 || filepath == null)
            {
                retval = false;
            }
            else
            {
                if(encoder.init(filepath, width, height, true, orientation) == false)
                {
                    retval = false;
                }
            }
        }            
        
        return retval;
    }
    
    public synchronized void setBurstInformation(Bundle info)
    {
        if(info != null) {
            Log.d("CameraApp", "FeatureGifSaver ,setBurstInformation != null");
            mBurstInformation = info;
        }
        else {
            Log.d("CameraApp", "FeatureGifSaver ,setBurstInformation = null");
            mBurstInformation = null;
        }
    }
    
    public synchronized Bundle getBurstInformation()
    {
        return mBurstInformation;
    }
    
    /**
     * If the queue is already drained, the GIF is closed right away on the caller's thread.
     * Otherwise the flag lets run close it after the last frame. The !mBurstFinished check limits
     * this to one close per burst, and nothing happens without burst information.
     */
    public synchronized void setBurstFinished()
    {
        if(mBurstInformation != null)
        {
            if (mQueue.isEmpty() && !mBurstFinished) {
                closeGif();
            }
            mBurstFinished = true;
        }
    }
    
    public synchronized void resetBurstInformation()
    {
        Log.d("CameraApp", "FeatureGifSaver ,resetBurstInformation");
        mBurstInformation = null;       
    }    
        
    /**
     * True only between the first accepted frame and the encoder's finish.
     */
    public synchronized boolean isEncoderRunning()
    {
        boolean retval = false;
        if(mGifEncoder.getEncoderState() == FeatureGifEncoder.EncoderState.START)
            retval = true;

        return retval;
    }    
    
    /**
     * Raises the stored ImageCount string when this frame's count is higher, so a stored "3" with
     * imagecount 5 becomes "5". Integer.parseInt throws on a non-numeric stored value.
     */
    public void addGifBurstImage(byte[] data, int imagecount)
    {
        if(mBurstInformation == null)
        {
            Log.v("CameraApp", "FeatureGifSaver, error, no burst information available");
            return;            
        }
        
        FeatureGifEncoder encoder = getEncoder();
        if(encoder == null)
        {
            Log.v("CameraApp", "FeatureGifSaver, error, fail to get gif encoder");
            return;            
        }

        String mimetype = mBurstInformation.getString("mime_type");
        double latitude = mBurstInformation.getDouble("latitude");
        double longitude = mBurstInformation.getDouble("longitude");
        
        String counts = mBurstInformation.getString("ImageCount");
        int orientation = mBurstInformation.getInt("orientation");
        if (counts != null && Integer.parseInt(counts) < imagecount)
        {
            mBurstInformation.putString("ImageCount", Integer.toString(imagecount));
        }
            
                        
        addGifBurstImage(data, imagecount, mimetype, latitude, longitude, orientation);
    }    
        
    public void addGifBurstImage(byte[] data, int imagecount, String mimetype, double latitude, double longitude, int orientation)
    {
        if(mController == null || mBurstInformation == null)
        {
            Log.e("CameraApp", "FeatureGifSaver, error, no context found");
            return;
        }

        // A count of 1 or less starts a new burst, so the encoder is initialised and the finished
        // flag is reset.
        if(imagecount <= 1) //first picture
        {
            if(prepareGifEncoder() == false)
            {
                Log.e("CameraApp", "FeatureGifSaver, error, prepareGif encoder");                
                return;
            }
            mBurstFinished = false;
        }
                
        SaveRequest r = new SaveRequest();
        r.data = data;
        r.burstfolder = mBurstInformation.getString("BurstFolder");
        r.orientation = orientation;

        // Blocks while the queue is full. An interruption is logged and the wait resumes.
        synchronized (this) {
            while (mQueue.size() >= QUEUE_LIMIT) {
                try {
                    wait();                    
                } catch (InterruptedException ie){
                    Log.e("CameraApp", "FeatureGifSaver, queue ", ie);
                }
            }
            // notifyAll wakes run if it is waiting on an empty queue.
            mQueue.add(r);
            notifyAll();            
        }
    }

    @Override
    public void run() {
        SaveRequest r;
        while (true) {
            synchronized (this) {
                // This notifyAll wakes waitDone and blocked producers. mStop is checked only when
                // the queue is empty, so every queued frame is encoded before the thread ends.
                if (mQueue.isEmpty()) {
                    Log.v("CameraApp", "FeatureGifSaver, queue empty");
                    notifyAll();
                    if(mStop == true){
                        if(mGifEncoder != null)
                        {
                            mGifEncoder.finish();
                            mGifEncoder = null;
                        }
                        Log.v("CameraApp", "FeatureGifSaver, all done");                        
                        return;
                    }                    
                    try{
                        wait();
                    }catch (InterruptedException ie){}
                    continue;
                }
                // The head is read but not removed. It stays counted in the queue while it is
                // encoded, so waitDone cannot return before that frame is done.
                if (mQueue.size() > 0) {
                        r = mQueue.get(0);
                }
                else
                    r = null;
            }
            // Encoding runs outside the lock, so producers can keep adding frames meanwhile.
            if(r != null)
            {
                if (mCallback!=null) mCallback.onQueueNumUpdate(mQueue.size());
                addToGif(r);
            }
            synchronized (this) {
                if(r != null)
                {
                    // Removes the head only if the queue is still non-empty.
                    if(!mQueue.isEmpty())   //mQueue could be cleared
                        mQueue.remove(0);
                    Log.v("CameraApp", "FeatureGifSaver, queue num=" + mQueue.size());
                    // Closes the GIF once the last frame of a finished burst has been encoded.
                    if (mQueue.isEmpty() && mBurstFinished) {                        
                        closeGif();
                    }
                }
                    notifyAll();
            }
        }
    }

    /**
     * Returns once the queue is empty. Because the head is removed only after encoding, this
     * includes the frame in progress.
     */
    public void waitDone() {
        synchronized (this) {
            Log.v("CameraApp", "FeatureGifSaver, waitDone, queue count=" + mQueue.size());
            
            while (!mQueue.isEmpty()) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    Log.e("CameraApp", "FeatureGifSaver, waiting exception");
                }
            }
        }
    }

    /**
     * The order matters: drain the queue, set mStop, then join. run finishes and drops the encoder
     * before it exits.
     */
    public void finish() {
        waitDone();
        synchronized (this) {
            mStop = true;
            notifyAll();
        }
        try {
            join();
        } catch (InterruptedException ie) {
            Log.e("CameraApp", "FeatureGifSaver, finish exception");
        }
    }
    
    /**
     * Each failure is logged and the frame is skipped, but run still removes it from the queue.
     */
    private void addToGif(SaveRequest r) 
    {
        Log.v("CameraApp", "addToGif, start");
        
        if(r == null)
        {
             Log.e("CameraApp", "addToGif, error, no saving detail found");
             return;
        }
        
        if(r.data == null) {
            Log.e("CameraApp", "addToGif, error, no saving data found");
            return;
        }
                        
        FeatureGifEncoder encoder = getEncoder();  //get singleton saved encoder
        if(encoder == null)
        {
            Log.e("CameraApp", "addToGif, error, no encoder found");
            return;
        }

        Log.v("CameraApp", "addToGif, encoding start");
        Long time = System.currentTimeMillis();        
        if(encoder.addFrame(r.data) == false)
        {
            Log.e("CameraApp", "addToGif, error, encoder add frame failed");
            return;            
        }
                
        time = System.currentTimeMillis() - time;
        Log.v("CameraApp", "addToGif, encoding end, consumed=" + time);

        r.orientation = (r.orientation > 0) ? r.orientation : 0;
        // Drops the JPEG bytes once the encoder has taken the frame.
        r.data = null;

        Log.v("CameraApp", "addToGif, end");        
    }
    
    /**
     * Finishes the encoder, then inserts a media record for outputPath and notifies the
     * controller. Both callers invoke it while holding the object's monitor.
     */
    private void closeGif()
    {
        FeatureGifEncoder encoder = getEncoder();
        if(encoder == null)
        {
            Log.e("CameraApp", "closeGif, error, no encoder found");            
            return;
        }

        Log.v("CameraApp", "closeGif, closing start");
                
        Long time = System.currentTimeMillis();        
        if(encoder.finish() == false)
        {
            Log.e("CameraApp", "closeGif, error, encoder closing failed");                        
            return;            
        }
                
        ContentValues values = new ContentValues(10);

        if(mBurstInformation == null) {
            Log.v("CameraApp", "closeGif, error, no burst information available");                        
            return;
        }
                    
        String mimetype = mBurstInformation.getString("mime_type");
        String filepath = mBurstInformation.getString("outputPath");
        long date = System.currentTimeMillis();
        int orientation = mBurstInformation.getInt("orientation");

        // For orientation 90 or 270 the stored size is swapped. For example, width 640 and height
        // 480 at 90 are recorded as width 480 and height 640.
        if(orientation != 90 && orientation != 270){
            values.put("width", mBurstInformation.getInt("width", 0));
            values.put("height", mBurstInformation.getInt("height", 0));
        }
        else{
            values.put("height", mBurstInformation.getInt("width", 0));
            values.put("width", mBurstInformation.getInt("height", 0));
        }

        // If the insert returns null, the controller gets a message built from 86. Otherwise the
        // uri is stored in the model and broadcast, and pending 18 messages are replaced by one
        // carrying the uri, the path, orientation 0 and the time. An empty 48 message follows.
        int[] messageIds      = new int[] { 
            86
        };

        Uri uri = Utility.insertImageRecord(mController.getActivity(), mimetype, null, 
                                    filepath, date, 0, values);
        // Once finish has set mStop, the record is still inserted, but the model is not updated
        // and no messages are sent.
        if (!mStop) {
            if (uri == null) {

                Message msg = Utility.obtainMessage(null, messageIds[0], 0, 4);
                ControllerMessages.sendMessage(mController, msg);

            } else {
                mModel.setGifUri(uri);
                if (mController != null && uri != null) {
                    Utility.broadcastNewPicture(mController.getActivity(), uri);

                    ControllerMessages.removeMessages(mController, 18);              
                            
                    Bundle info = new Bundle();
                    info.putString("imageUri", uri.toString());
                    info.putString("filePath", filepath);
                    info.putInt("orientation", 0);
                    info.putLong("timeTaken", date);

                    Message msg = Utility.obtainMessage(info, 0, 0, 18);
                    ControllerMessages.sendMessage(mController, msg);
                    
                    ControllerMessages.sendEmptyMessage(mController, 48);
                }
            }
        }
        
        time = System.currentTimeMillis() - time;
        Log.v("CameraApp", "closeGif, closing end, consumed=" + time);
    }

}
