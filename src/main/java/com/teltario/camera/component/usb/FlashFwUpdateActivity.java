/*
 * Screen that drives a flash firmware update over USB. onCreate loads the firmware image from a
 * raw resource and builds a FlashManager in USB-manager mode with this activity as listener, and
 * onResume rescans. The update button appears once a connection opens; clicking it calls
 * startUpdate, which programs at once in ISP mode or sends a mode-switch command and waits for a
 * replug, after which onFlashFinish goes on with startProgramming.
 */
package com.teltario.camera.component.usb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltario.camera.R;

import java.io.IOException;
import java.io.InputStream;

public class FlashFwUpdateActivity extends Activity
        implements FlashStateListener
{
    
    FlashManager flashManager;
    Button updateButton;
    byte[] firmwareData;
    
    private TextView hintView;
    private TextView messageView;
    
    private boolean firmwareLoaded = false;
    /**
     * Set by the click listener; keeps onFlashFinish from showing the button again once an update
     * has begun.
     */
    boolean updateStarted = false;
    /**
     * True from a successful mode-switch command until the flash reappears in ISP mode; it picks
     * the plug prompt in onFlashStart and lets onFlashFinish start programming.
     */
    private boolean waitingReplug = false;
    
    /**
     * Read in onFlashStart: when no flash is found and no replug is awaited, the activity finishes
     * if this is set. Nothing in this class sets it.
     */
    boolean finishRequested = false;
    FwUpdateStep updateStep = FwUpdateStep.FW_UPDATE_STEP_NONE;
    
    private FlashUiReferences fwHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.camera_update);
        
        hintView = (TextView) findViewById(R.id.banner);
        hintView.setAlpha(0.2f);
        hintView.setVisibility(View.INVISIBLE);
        
        messageView = (TextView) findViewById(R.id.message);
        
        updateButton = (Button) findViewById(R.id.update_button);
        updateButton.setEnabled(false);
        updateButton.setVisibility(View.INVISIBLE);
        
        flashManager = new FlashManager(this, this, FlashManager.AccessMode.MODE_USB_MANAGER);
        
        updateButton.setOnClickListener(new FwUpdateClickListener(this));
        
        // The buffer is sized from available(), and reads repeat until the whole array is filled.
        InputStream command = getResources().openRawResource(R.raw.command);
        try {
            // TODO: fw dat 有沒有可能很大？
            int dataSize = command.available();
            log("Program Code Size = " + dataSize);
            firmwareData = new byte[dataSize];
            int offset = 0;
            while (offset < dataSize) {
                int count = command.read(firmwareData, offset, dataSize - offset);
                if (count < 0) {
                    throw new IOException("Unexpected end of firmware data");
                }
                offset += count;
            }
            command.close();
            
            firmwareLoaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        // Rescanning on every resume finds a flash plugged in while the screen was paused;
        // detectDevice then fires the listener callbacks below.
        flashManager.detectDevice();
        
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        if (flashManager != null) {
            flashManager.release();
        }
        if (fwHelper != null) {
            FlashUiReferences.release();
        }
        super.onDestroy();
    }
    
    @Override
    public final void onFlashError() {
        log("onFlashAttached");
    }
    
    @Override
    public final void onFlashStart() {
        // detectDevice calls this when no flash is found. During a replug this is the unplugged
        // half, so the user is asked to plug the flash back in.
        log("onFlashDetached");
        if (waitingReplug) {
            setMessage("Please plug the ZenFlash...");
        } else if (finishRequested) {
            finish();
        }
    }
    
    @Override
    public final void onFlashFinish() {
        // openConnection calls this once the interface is claimed. The flash mode is already set
        // by the scan that found the device, so a flash back in ISP mode after the mode switch
        // goes straight on to programming.
        log("onFlashConnected");
        
        if (!updateStarted && FlashManager.FlashMode.FLASH_MODE_NONE != flashManager.getFlashMode()) {
            updateButton.setEnabled(true);
            updateButton.setVisibility(View.VISIBLE);
        }
        
        if (waitingReplug && FlashManager.FlashMode.FLASH_MODE_ISP == flashManager.getFlashMode()) {
            waitingReplug = false;
            startProgramming();
        }
    }
    
    public final void startUpdate() {
        log("startUpdate");
        
        // A flash already enumerated in ISP mode skips the mode switch and the replug.
        if (FlashManager.FlashMode.FLASH_MODE_ISP == flashManager.getFlashMode()) {
            startProgramming();
        } else {
            log("step2()");
            
            // switch the flash into ISP mode; it has to be replugged afterwards
            byte[] buffer = new byte[8];
            buffer[0] = 0x03;
            buffer[1] = (byte) 0xAA;
            if (flashManager.setFeature(buffer)) {
                waitingReplug = true;
                
                log("=== Please replug the Flash!! ===");
                setMessage("Please replug the ZenFlash...");
            } else {
                log("step2() fail");
            }
        }
    }
    
    /**
     * Sends two 8-byte commands in order, the second only if the first succeeded, and starts
     * FlashFwUpdateTask with this activity only after both; a failure logs and stops with the
     * button still hidden.
     */
    private void startProgramming() {
        log("step6()");
        byte[] buffer = new byte[8];
        buffer[0] = 0x07;
        if (flashManager.setFeature(buffer)) {
            log("step7()");
            buffer = new byte[8];
            buffer[0] = 0x05;
            if (flashManager.setFeature(buffer)) {
                new FlashFwUpdateTask(this).execute((Void) null, (Void) null, (Void) null);
            } else {
                log("step7() fail");
            }
        } else {
            log("step6() fail");
        }
    }
    
    final void setMessage(String msg) {
        messageView.setText(msg);
    }
    
    static void log(String msg) {
        Log.v("CameraApp", "FlashFwUpdateActivity, " + msg);
    }
    
    enum FwUpdateStep
    {
        FW_UPDATE_STEP_NONE,
        FW_UPDATE_STEP_ERASE,
        FW_UPDATE_STEP_BLANK_CHECK,
        FW_UPDATE_STEP_PROGRAM,
        FW_UPDATE_STEP_VERIFTY,
        FW_UPDATE_STEP_END;
    }
    
}
