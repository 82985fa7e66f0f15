/*
 * Builds a zip report on a background thread: it writes the current camera capability dump to a
 * file in the app's private files directory, then zips that file together with a "param" entry
 * written by the CamParamManager. The generate call starts at most one worker at a time, kept in
 * mGenerateAttachZipThread, and the waiting call joins that worker so a caller can block until the
 * zip is done. The worker reads the context and parameters given to the constructor, so
 * onDispatch, which nulls them, has to come after the wait: a worker still running would otherwise
 * hit a null context.
 */
package com.teltario.camera.util.report;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CamParam;
import com.teltario.camera.CamParamManager;
import com.teltario.camera.CameraModel;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReportGenerater {
    
    private static final String TAG = "CameraApp";
    
    /**
     * Holds the current worker; null before the first generate call and after a wait returns.
     */
    private Thread mGenerateAttachZipThread = null;
    
    private Context mContext = null;
    private Camera.Parameters mParameters = null;

    public ReportGenerater(Context context, Camera.Parameters parameters){
        mContext = context;
        mParameters = parameters;
    }

    public void onDispatch() {
        mContext = null;
        mParameters = null;
    }

    /**
     * True only while a started worker is still alive, so a finished thread counts as not
     * generating and a new request is allowed.
     */
    private boolean isGeneratingAttachZipFile() {
        return mGenerateAttachZipThread != null && mGenerateAttachZipThread.isAlive();
    }
    
    /**
     * Blocks the caller until the worker ends; an interrupt ends the wait early and only prints
     * the stack trace. The field is cleared in both cases, so afterwards isGeneratingAttachZipFile
     * reports false even if an interrupted wait left the worker running.
     */
    public void onWaitingGeneratingAttachReportZipFile() {
        if (isGeneratingAttachZipFile() ) {
            try {
                Log.v(TAG, "ReportGenerater, generating attach report zip file, wait ");
                mGenerateAttachZipThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mGenerateAttachZipThread = null;
    }
    
    /**
     * A request made while a worker is alive is dropped, so it neither makes a second zip nor
     * waits for the first. For example, "report.zip" is written to <filesDir>/report.zip, and
     * FileOutputStream truncates an existing file of that name.
     */
    public void generateEmailAttachReportZipFile(final String zipFileName) {
        
        if(! isGeneratingAttachZipFile()) {
            
            mGenerateAttachZipThread = new Thread(new Runnable() {
                
                @Override
                public void run() {
                    ZipOutputStream output;
                    try {
                        // If the output file cannot be opened, nothing is written and the thread
                        // simply ends.
                        String zipOutFile = mContext.getFilesDir().getPath().toString() +"/"+ zipFileName;
                        output = new ZipOutputStream(new FileOutputStream(zipOutFile));
                        if (output == null) return;
                    } catch (FileNotFoundException e) {
                        Log.v(TAG, "ReportGenerater, error generatering zip file\n");
                        return;
                    }

                    // The capability file must exist before it is zipped, so the entries come out
                    // in a fixed order: capability file, then "param". Any exception skips the
                    // remaining steps and closes the stream, which can leave a partial zip on
                    // disk.
                    try {
                        CamParam param = CameraModel.getParam();
                        String cameraCapabilityPath = mContext.getFilesDir().getPath().toString() + "/" + "cameracapability";
                        onGenerateCameraCapability(param, cameraCapabilityPath);
                        onZipCameraCapability(output, cameraCapabilityPath);
                        onZipCamParamFile(output, param);
                        output.close();
                    } catch (Exception e) {
                        Log.d(TAG, "ReportGenerater, error generatering zip file\n");
                        if (output != null) {
                            try {
                                output.close();
                            } catch (Exception e1) {
                                Log.e(TAG, "ReportGenerater, fail to close the output stream", e1);
                            }
                        }
                        
                    }
                }
            }, "thread-generate-attach-zip");
        
            mGenerateAttachZipThread.start();
        }
    }
    
    /**
     * Passes the stored context and parameters to a DumpCameraCapability helper, then releases the
     * helper.
     */
    private void onGenerateCameraCapability(CamParam param, String filePath) {
        DumpCameraCapability dumpCapability = new DumpCameraCapability();
        dumpCapability.dumpCameraCapabilityToFile(mContext, param, mParameters, filePath);
        dumpCapability.onDispatch();
    }
    
    /**
     * Copies the file in 65536-byte chunks into an entry named after the text following the last
     * '/'; ".../files/cameracapability" becomes "cameracapability". Only the input is closed here.
     * The zip stays open, and the next putNextEntry closes this entry.
     */
    private void onZipCameraCapability(ZipOutputStream out, String filePath) throws IOException {
        FileInputStream fi = new FileInputStream(filePath);
        int bufferSize = 65536;
        BufferedInputStream bis = new BufferedInputStream(fi, bufferSize);

        try {
            ZipEntry entry = new ZipEntry(filePath.substring(filePath.lastIndexOf("/")+1));
            out.putNextEntry(entry);
            byte data[] = new byte[bufferSize];
            int count = 0;
            while ((count = bis.read(data, 0, bufferSize)) != -1) {
                out.write(data, 0, count);
            }
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
        return ;
    }
    
    /**
     * Opens an entry named "param" and lets CamParamManager write straight into the zip stream;
     * the caller's close finishes this last entry.
     */
    private void onZipCamParamFile(ZipOutputStream out, CamParam param) throws IOException {
        String paramName = "param";
        ZipEntry entry = new ZipEntry(paramName);

        out.putNextEntry(entry);
        CamParamManager camParamManager = param.getCamParamManager();
        camParamManager.writeParams(out);
    }
}
