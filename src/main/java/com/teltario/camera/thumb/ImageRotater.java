/*
 * Runs a background worker thread that post-processes captured JPEGs one at a time. Callers queue
 * requests, and the worker copies each original to a cache file, decodes it, mirrors or rotates it
 * through a native bitmap holder (optionally stamping the time), and re-encodes it to a new path.
 * It then rewrites EXIF and the media record and deletes the original. The queue, guarded by this
 * object's monitor, is shared by addImage, run, finish and isCompleted; wait/notifyAll pairs let
 * producers block at capacity, let the worker sleep when idle and let finish drain the queue
 * before the thread stops.
 */
package com.teltario.camera.thumb;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Message;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.ControllerMessages;
import com.teltario.camera.Device.DEVICE;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.ExifWriter;
import com.teltario.camera.util.JniBitmapHolder;
import com.teltario.camera.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Extends Thread directly and the constructor starts it, so one instance is one worker, and it
 * cannot be restarted once finish has joined it.
 */
public final class ImageRotater extends Thread{
    public ImageRotater(Context context) {
        activityManager = ((ActivityManager)context.getSystemService(Activity.ACTIVITY_SERVICE));
        pid = android.os.Process.myPid();
        mQueue = new ArrayList<SaveRequest>();
        mContext = context;

        // bitmapHolder is always null here because field initializers run before the constructor
        // body, so each rotater gets its own holder.
        if (bitmapHolder == null) {
            bitmapHolder = new JniBitmapHolder();
        }

        setName("thread-ImageRotater");
        // The worker starts at once; if requests are queued before setListener or setController,
        // the listener and controller steps are skipped for them because of their null checks.
        start();
    }

    public final void setListener(ImageRotaterListener listener) {
        this.listener = listener;
    }

    public final void setController(CameraAppController controller) {
        mController = controller;
    }

	/**
	 * Shuts down in order: block until the queue is empty (run notifies after each finished job
	 * and whenever it finds the queue empty), then raise mStop and wake the worker, then join.
	 * References are cleared only after the join, so the worker never sees them nulled mid-job;
	 * afterwards addImage returns early because mContext is null.
	 */
	public final void finish() {
        synchronized(this) {
            Log.v("CameraApp", "ImageRotater, waitDone, queue count=" + mQueue.size());
            while(!mQueue.isEmpty()) {
                try {
                    wait();  //wait due to save is still not completed
                } catch (InterruptedException e) {
                    Log.e("CameraApp", "ImageRotater, waiting exception");
                }
            }
        }
        synchronized(this) {
            // The worker checks mStop only when it finds the queue empty, so it returns after the
            // last job; notifyAll wakes it if it is idle in wait.
            mStop = true;
            notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Log.e("CameraApp", "ImageRotater, finish exception");
        }

        activityManager = null;
        mController = null;
        mContext = null;
        listener = null;
        postProcessingService = null;
    }

	/**
	 * Queues one capture for the worker and returns without processing it; every flag is read from
	 * the model now, so later model changes do not affect this request.
	 */
	public final void addImage(String filepath, Uri uri, Location location, long dateTaken, int orientation, CameraModel inputModel) {
        if (mContext == null || inputModel == null) {
        	Log.e("CameraApp", "storage, error, no context found");
        	return;
        }
        
        SaveRequest r = new SaveRequest();
        // Copies the location so later changes the caller makes to its own object do not reach the
        // queued request.
        r.location = (location == null) ? null : new Location(location);
        r.filepath = filepath;
        r.uri = uri;
        r.dateTaken = dateTaken;
        r.orientation = orientation;
        r.shouldRotate = !inputModel.isRotationDisabled();
        // keepOriginal and applyEffect come from the video-pause and video-snapshot settings;
        // together with shouldRotate they pick the transform in rotateBitmap and the orientation
        // written to EXIF and the media record.
        r.keepOriginal = inputModel.isVideoPauseAllowed();
        // With directory A, built name B and suffix C the target is A/BC.jpg; the name is built
        // from the enqueue time, not the capture time.
        r.newFilepath = String.format("%s/%s%s%s",
        		ImageStorage.cameraDirPath,
        		Utility.buildFileName(this.mContext, inputModel, System.currentTimeMillis()),
        		PostProcessingService.processedSuffix,
        		".jpg");
        // Camera facing is read from a static flag at enqueue time, not from inputModel.
        r.isFrontCamera = CameraModel.isFrontCamera();
        r.applyEffect = inputModel.isVideoSnapshotAllowed();

        synchronized(this) {
            Log.d("CameraApp", "ImageRotater, addImage mQueue.size() = " + mQueue.size());
            // Bounds the queue at 1024 pending requests; the caller blocks until the worker
            // removes a finished job and notifies. An interrupt is only logged and the wait
            // resumes, so it never aborts the enqueue.
            while (mQueue.size() >= 1024) {
                try {
                    wait();  // wait until the queue has room
                } catch (InterruptedException e) {
                    Log.e("CameraApp", "ImageSaver, queue ", e);
                }
            }
            mQueue.add(r);
            // Wakes the worker if it is idle in run's wait.
            notifyAll();
        }
    }

    @Override
    public final void run() {
        // The native library is loaded on the worker thread before any request is taken.
        JniBitmapHolder.loadLib(this.mContext);

        while(true) {
            SaveRequest r = null;
            synchronized(this) {
                if(mQueue.isEmpty()) {
                    Log.v("CameraApp", "ImageRotater, queue empty");
                    // This notify releases finish while it waits for an empty queue; the
                    // post-processing service is then given a chance to stop if no client is
                    // bound.
                    notifyAll();

                    if (postProcessingService != null) {
                        postProcessingService.stopIfUnbound();
                    }

                    // Without a stop request it sleeps until addImage or finish notifies; after
                    // waking it re-checks the queue, and returns only if the thread's interrupt
                    // flag is set.
                    if(!mStop) {
                        try {
                            wait();  //wait due to nothing to save, empty
                        } catch (InterruptedException e) {}
                        if(!isInterrupted()) {
                            continue;
                        }
                        Log.v("CameraApp", "ImageSaver, Interrupted");
                        return;
                    }
                    else {
                        Log.v("CameraApp", "ImageSaver, all done");
                        return;
                    }
                }
                if(mQueue.size() > 0) {
                    // Takes the oldest request but leaves it in the queue while it is processed,
                    // so isCompleted and finish count it as pending until the removal below.
                    r = (SaveRequest)mQueue.get(0); //get oldest one
                }
            }

            // Processing runs outside the lock so addImage callers are not blocked by a slow
            // rotation.
            if(r != null) {
                Log.d("CameraApp", "ImageRotater run start rotateJpegAndSave");
                logMemoryInfo();
                rotateJpegAndSave(this.mContext, r);
                logMemoryInfo();
                Log.d("CameraApp", "ImageRotater run end rotateJpegAndSave");
                // The broadcast is sent for every request with a uri, whatever rotateJpegAndSave
                // returned.
                if (r.uri != null) {
                    Utility.broadcastNewPicture(this.mContext, r.uri);
                }
            }

            synchronized(this) {
                // Removes the finished head and notifies, waking producers blocked at capacity and
                // a waiting finish.
                if((r != null) && !mQueue.isEmpty()) {
                    mQueue.remove(0);  //remove done one
                }
                Log.d("CameraApp", "ImageRotater, done run mQueue.size() = " + mQueue.size());
                notifyAll();
            }
        }
    }
    
    /**
     * Processes one request on the calling thread and returns true once the rotated JPEG was
     * written, even if later EXIF or record steps throw. Order: parse EXIF, build thumbnail, copy
     * to cache, rotate into newFilepath, rewrite EXIF, update record, notify controller, delete
     * original, call listener. On copy or rotation failure the listener gets the original path; an
     * unloadable library, missing EXIF or missing original return false without calling it.
     */
    private boolean rotateJpegAndSave(Context context, SaveRequest r) {
        final boolean shouldRotate = r.shouldRotate;
        final boolean keepOriginal = r.keepOriginal;
        final boolean applyEffect = r.applyEffect;
        final String filepath = r.filepath;
        Log.d("CameraApp", "ImageRotater rotateJpegAndSave filepath = " + filepath);
        
        if (shouldRotate && !Utility.loadBitmapLib(context)){
            Log.e("CameraApp", "ImageRotater, checkValidLibrary() failed");
            return false;
        }
        
        long start_time = System.currentTimeMillis();
        com.android.gallery3d.exif.ExifInterface exifWriter = ExifWriter.parseExifFile(filepath);
        
        if(exifWriter == null) {
            Log.d("CameraApp", "ImageRotater get exif fail");
            return false;
        }
        
        Bitmap tmp = null;
        boolean get_exif_thumb = false;
        // The EXIF thumbnail goes through the same transform as the main image so both end up with
        // the same orientation.
        if(bitmapHolder != null) {   //first try exif thumbnail
            if(exifWriter.getThumbnailBitmap() != null) {
                tmp = rotateBitmap(exifWriter.getThumbnailBitmap(), r.orientation, r);
                get_exif_thumb = true;
            }
        }

        // Exact complement of the mirror-only case in rotateBitmap: in every other case the pixels
        // are physically rotated, so the tag is reset to 0 to keep viewers from rotating again; in
        // the mirror-only case the tag keeps the capture orientation.
        if(keepOriginal || !shouldRotate || applyEffect) {
            //under this case, update orientation to 0
            exifWriter.setTag(exifWriter.buildTag(com.android.gallery3d.exif.ExifInterface.TAG_ORIENTATION, Integer.valueOf(0)));
        }

        FileChannel fromChannel = null;
        FileChannel toChannel   = null;

        // copy to temporary file first
        File file_origin = new File(filepath);
        // Every request and every instance reuse the same cache file name, so each call overwrites
        // the previous temporary copy.
        File temporaryFile = new File(context.getCacheDir(), tempFileName);
        if (file_origin.exists()) {
            try {
                fromChannel = new FileInputStream(file_origin).getChannel();
                toChannel = new FileOutputStream(temporaryFile).getChannel();
                // Copies the whole original in one channel transfer, so decoding works on the copy
                // while the original stays untouched until the final delete.
                toChannel.transferFrom(fromChannel, 0, fromChannel.size());
            } catch (FileNotFoundException e) {
                Log.d("CameraApp", "ImageRotater copy temp file, FileNotFoundException");
                temporaryFile.delete();
                if (listener != null) {
                    listener.onImageProcessed(filepath);
                }
                return false;
            } catch (IOException e) {
                Log.d("CameraApp", "ImageRotater copy temp file, IOException" + e);
                temporaryFile.delete();
                if (listener != null) {
                    listener.onImageProcessed(filepath);
                }
                return false;
            } finally {
                // Close errors are ignored, including the NullPointerException raised when a
                // stream failed to open and its channel is still null.
                try {
                    fromChannel.close();
                } catch (Exception e2){}
                try {
                    toChannel.close();
                } catch (Exception e2){}
            }
        }
        else {
            Log.d("CameraApp", "ImageRotater file not exist.");
            return false;
        }
        // continue rotating jpeg after temporary file is successfully generated
            SaveRequest tempR = r.copy();
            tempR.filepath = temporaryFile.getPath();
            String path = rotateJpeg(context, tempR);
        
            if (path != null) {
                try {
                    ExifWriter.writeMakeExif(path);
                    // Without an EXIF thumbnail, a 1/8-scale one is decoded from the rotated
                    // output, which already has its final orientation.
                    if (!get_exif_thumb) {  //no exif thumbnail, get from new path
                        tmp = loadThumbnail(path);
                    }

                    DEVICE d = Utility.getDeviceType();
                    
                    // On D_ZE500KL the EXIF is rewritten with the thumbnail only when a controller
                    // and model exist and GPS is off; otherwise on that device it is rewritten
                    // without one. All other devices pass tmp, which is null if loadThumbnail
                    // could not open the file.
                    switch(d) {
                    case D_ZE500KL:
                        if(mController != null && mController.getModel() != null){
                        	mController.getModel();
                        	if (!CameraModel.isGpsOn()) {
                        	    exifWriter.forceRewriteExif(path, tmp);
                        	}
                        	else {
                        	    exifWriter.forceRewriteExif(path);
                        	}
                        }else{
                        	exifWriter.forceRewriteExif(path);
                        }
                            break;
                    default:
                        exifWriter.forceRewriteExif(path, tmp);
                        
                        break;
                    }

                    // note: set tmp as thumb and recycle tmp to avoid memory leak
                    if (tmp != null && !tmp.isRecycled()) {
                        tmp.recycle();
                    }

                    // Same condition as the mirror-only case: only that case records the capture
                    // orientation, rotated outputs record 0. dateTaken is written increased by 1
                    // for the new file.
                    if (!keepOriginal && shouldRotate && !applyEffect) {
                        Utility.updateImageRecord(context, r.uri, path, r.orientation, r.dateTaken + 1, null);
                    }
                    else {
                        Utility.updateImageRecord(context, r.uri, path, 0, r.dateTaken + 1, null);
                    }
                    if (shouldRotate && mController != null) {
                        Uri uri = r.uri;
                        if (uri != null) {
                            Bundle data = new Bundle();
                            // Drops any pending message 18 before sending a new one with the image
                            // uri, so a burst of rotations leaves only the latest queued at the
                            // controller.
                            ControllerMessages.removeMessages(mController, 18);
                            data.putString("imageUri", uri.toString());
                            Message msg = Utility.obtainMessage(data, 0, 0, 18);
                            ControllerMessages.sendMessage(mController, msg);
                        }

                    }

                    // The original is deleted only after the rotated file, its EXIF and its record
                    // are in place.
                    Utility.deleteFileAndScan(this.mContext, filepath);
                    
                    if(listener != null) {
                        listener.onImageProcessed(path);
                    }
                } catch (FileNotFoundException e2){
                    // EXIF or record failures are only printed; the steps after the failing call
                    // are skipped, yet the temp file is still deleted and the method returns true.
                    e2.printStackTrace();
                   
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                

                long end_time = System.currentTimeMillis();
                Log.d("CameraApp", "rotateJpeg time = " + (end_time - start_time));
                

                //delete temporaryFile after finishing rotating
                if(temporaryFile.exists()) {
                    temporaryFile.delete();
                }

                return true;
            }
        else {
            // Rotation failed: the original is kept and the listener gets its path; the cache copy
            // stays until the next request overwrites it.
            Log.d("CameraApp", "rotateJpeg failed");
            if(listener != null) {
                listener.onImageProcessed(filepath);
            }
            return false;
        }
    }

    /**
     * Rotates the image of the given request and saves it to the request's new file path.
     *
     * @param context Specified context.
     * @param r The request holding the original and the new file path.
     * @return The path of the rotated image, the original path if it was not rotated, or null for invalid parameters.
     */
    public final String doRotateJpegAndSave(Activity context,SaveRequest r) {
        String rotatedJpegPath = null;
        if (context == null || r == null) {
        Log.e("CameraApp", "doRotateJpegAndSave invalid param");
        return rotatedJpegPath;
        }
        rotatedJpegPath = r.filepath;
        // Runs synchronously on the caller's thread, outside the queue. Each failed check keeps
        // the original path as the result; for example, with the library loaded but newFilepath
        // null it logs and returns r.filepath. Only a true result from rotateJpegAndSave switches
        // it to r.newFilepath.
        boolean isNullBitmapLib = !Utility.loadBitmapLib(context);
        if (isNullBitmapLib) {
            Log.e("CameraApp", "doRotateJpegAndSave null Bitmap lib");
        } else {
            if (bitmapHolder == null) {
                Log.e("CameraApp", "doRotateJpegAndSave null BitmapHolder");
            } else {
                if (r.filepath == null || r.newFilepath == null) {
                    Log.e("CameraApp", "doRotateJpegAndSave null filepath and new filepath");
                } else {

                    if (rotateJpegAndSave((Context)context, r)) {
                        rotatedJpegPath = r.newFilepath;
                        Log.v("CameraApp", "doRotateJpegAndSave done=" + rotatedJpegPath);
                    }
                }
            }
        }
        return rotatedJpegPath;
    }

    /**
     * Decodes r.filepath (the cache copy), transforms it through rotateBitmap and writes JPEG at
     * quality 80 to r.newFilepath. Returns newFilepath only when compress reports success; every
     * other outcome, including IOException and OutOfMemoryError, returns null.
     */
    private String rotateJpeg(Context context, SaveRequest r) {
        final String filepath = r.filepath;
        String new_path = null;
        OutputStream outputStream = null;
        boolean result = false;
        Bitmap rotated = null;

        if (!Utility.loadBitmapLib(context))  {
            Log.e("CameraApp", "rotateJpeg null Bitmap lib");
            return new_path;
        }

        if (bitmapHolder == null) {
            Log.e("CameraApp", "rotateJpeg null BitmapHolder");
            return new_path;
        }

        if (r.filepath == null || r.newFilepath == null) {
            Log.e("CameraApp", "rotateJpeg null filepath and new filepath");
            return new_path;
        }

        try {
            final File oldFile = new File(filepath);

            final long start_time = System.currentTimeMillis();
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inMutable = true;
            final FileInputStream fin = new FileInputStream(oldFile);
            final Bitmap imgIn;
            try {
                imgIn = BitmapUtil.decodeStream(fin, null, op);
            } finally {
                fin.close();
            }
            final long end_time1 = System.currentTimeMillis();
            Log.d("CameraApp", "rotateJpeg break down 1 - decodeStream = " + (end_time1 - start_time));
            if (imgIn == null) {
                Log.d("CameraApp", "rotateJpeg decode fail. filepath = " + filepath);
                return new_path;
            }

           
            //rotate and apply effect
            rotated = rotateBitmap(imgIn, r.orientation, r);

            // Opening the output creates or truncates newFilepath before compressing.
            outputStream = new FileOutputStream(r.newFilepath);
            final long end_time3 = System.currentTimeMillis();
            result = rotated.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            Log.d("CameraApp", "rotateJpeg break down 3 - CompressJPEG = " + (System.currentTimeMillis() - end_time3));

            if (rotated != null && !rotated.isRecycled()) {
                rotated.recycle();
            }
            outputStream.close();

            System.gc();

            if (result == true) {
                new_path = r.newFilepath;
            }
            else {
                Log.d("CameraApp", "rotateJpeg compress fail. new_filepath = " + r.newFilepath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (r.newFilepath != null) {
                File f = new File(r.newFilepath);
                if (f != null && f.exists()) {
                    f.delete();
                }
            }
        } finally {
            // Closing again covers the exception paths; closing an already closed FileOutputStream
            // has no effect.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {}
            }
        }

        return new_path;
    }

    /**
     * Logs system-wide available memory, the low-memory flag and threshold, then this process's
     * private dirty, PSS and shared dirty totals in kB. run calls it before and after each job so
     * the difference shows that job's cost. It does nothing once finish has cleared
     * activityManager.
     */
    private void logMemoryInfo()
    {
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            Log.d("CameraApp", "ImageRotater memoryInfo.availMem " + memoryInfo.availMem + "\n" );
            Log.d("CameraApp", "ImageRotater memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n" );
            Log.d("CameraApp", "ImageRotater memoryInfo.threshold " + memoryInfo.threshold + "\n" );

            int[] myMempid = new int[] {pid};
            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(myMempid);
            for(Debug.MemoryInfo pidMemoryInfo: memoryInfoArray) {
                Log.d("CameraApp", "ImageRotater pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");
                Log.d("CameraApp", "ImageRotater pidMemoryInfo.getTotalPss(): " + pidMemoryInfo.getTotalPss() + "\n");
                Log.d("CameraApp", "ImageRotater pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");
            }
        }
    }

    /**
     * Returns a transformed ARGB_8888 copy, leaving srcBitmap untouched, or null without a native
     * holder. Cases in order: mirror-only when rotating without keepOriginal or effect (horizontal
     * at 0 and 180, vertical at 90 and 270); rotate-and-mirror for the front camera in the other
     * rotate cases; plain rotation otherwise, even when shouldRotate is false. Example:
     * shouldRotate and applyEffect on the front camera at 90 gives rotate90AndFlip. Other
     * orientation values leave the pixels as they are.
     */
    private Bitmap rotateBitmap(Bitmap srcBitmap, int orientation, SaveRequest r) {
        if (bitmapHolder == null) {
            return null;
        }

        final boolean shouldRotate = r.shouldRotate;
        final boolean keepOriginal = r.keepOriginal;
        final boolean applyEffect = r.applyEffect;

        Bitmap rotated = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        final long start_time2 = System.currentTimeMillis();
        // The copy is stored in the native holder before the flip or rotate calls and freed after
        // them; the timing log covers only the store.
        bitmapHolder.storeBitmap(rotated);
        final long end_time2 = System.currentTimeMillis();
        Log.d("CameraApp", "rotateJpeg break down 2 - rotateBitmap = " + (end_time2 - start_time2));
       
        if (shouldRotate && !keepOriginal && !applyEffect) {
            switch(orientation) {
                case 0:
                case 180:
                    bitmapHolder.flipHorizontal(rotated);
                    break;
                case 90:
                case 270:
                    bitmapHolder.flipVertical(rotated);
                    break;
            }
        }
        else if (shouldRotate && r.isFrontCamera) {
            switch(orientation) {
                case 0:
                    bitmapHolder.flipHorizontal(rotated);
                    break;
                case 90:
                    bitmapHolder.rotate90AndFlip(rotated);
                    break;
                case 180:
                    bitmapHolder.flipVertical(rotated);
                    break;
                case 270:
                    bitmapHolder.rotate270AndFlip(rotated);
                    break;
            }
        }
        else {
            switch(orientation) {
                case 90:
                    bitmapHolder.rotate90(rotated);
                    break;
                case 180:
                    bitmapHolder.rotate180(rotated);
                    break;
                case 270:
                    bitmapHolder.rotate270(rotated);
                    break;
            }
        }

        // The renderer is created on first use and reused; its return value replaces rotated as
        // the result.
        if (r.applyEffect) {
            if (imageEffect == null) {
                imageEffect = new TimeStampRenderer(this.mContext);
            }
            rotated = imageEffect.addTimeStamp(rotated, System.currentTimeMillis());
        }
        // Each call that reaches this point stores and frees the native copy exactly once.
        bitmapHolder.freeBitmap();
		
        return rotated;
    }

    /**
     * Decodes the full file and scales each side down by 8 with integer division, e.g. 4000x3000
     * becomes 500x375, without filtering. Returns null if the file cannot be opened.
     */
    private static Bitmap loadThumbnail(String filepath)
    {
        Bitmap thumb = null;
        try{
            File newFile = new File(filepath);
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inMutable = true;
            FileInputStream fin = new FileInputStream(newFile);
            Bitmap imgTmp;
            try {
                imgTmp = BitmapUtil.decodeStream(fin, null, op);
            } finally {
                try {
                    fin.close();
                } catch (IOException e) {}
            }

            thumb = BitmapUtil.createScaledBitmap(imgTmp, imgTmp.getWidth()/8, imgTmp.getHeight()/8, false);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return thumb;
    }

	/**
	 * True only when nothing is pending, including the request in progress, since run removes the
	 * head only after finishing it.
	 */
	public final boolean isCompleted() {
        return mQueue.isEmpty();
    }

    public final void setPostProcessingService(PostProcessingService service) {
        postProcessingService = service;
    }

	/**
	 * Native holder used by rotateBitmap and the library checks; set once in the constructor.
	 */
	private JniBitmapHolder bitmapHolder = null;
    /**
     * Created on the first timestamp request and reused afterwards.
     */
    private TimeStampRenderer imageEffect = null;
    private Context mContext = null;
    private CameraAppController mController = null;
    private ImageRotaterListener listener = null;
    /**
     * Fixed name of the cache copy, shared by every request and instance.
     */
    private static String tempFileName = "tmp.jpg";
    /**
     * Pending requests, oldest first, guarded by this object's monitor; the head is the one in
     * progress.
     */
    private ArrayList<SaveRequest> mQueue;
    /**
     * Set only by finish; run reads it only when the queue is empty.
     */
    private boolean mStop;
    private ActivityManager activityManager = null;
    /**
     * Given a chance to stop each time the worker goes idle.
     */
    private PostProcessingService postProcessingService = null;
    /**
     * This process's id, passed to getProcessMemoryInfo.
     */
    private int pid = -1;
}
