/*
 * A state machine around a native GIF encoder. init runs only from IDLE or CLOSE; it moves to INIT
 * and falls back to IDLE if the native init fails. The first accepted addFrame moves to START.
 * finish moves any non-IDLE state to CLOSE and closes the native encoder. Each public method
 * returns false instead of throwing when the state or input does not allow the call.
 */
package com.teltario.camera.cambase;

import android.util.Log;

public class FeatureGifEncoder extends FeatureBase 
{
    public enum EncoderState
    {
        IDLE,
        INIT,
        START,
        CLOSE
    }

    /**
     * Starts as IDLE and is changed only by init, addFrame and finish.
     */
    private EncoderState mState = EncoderState.IDLE;

    public boolean init(String outputfile, int width, int height, 
                        boolean firstloop, int orientation)
    {
        boolean retval = true;;
        
        int error;

        if(mState == EncoderState.IDLE || mState == EncoderState.CLOSE)
        {
            Log.v("CameraApp", "Gif encoder, init");
            
            // The state is set to INIT before the native call, so the error branch has to restore
            // IDLE.
            mState = EncoderState.INIT;

            // The ncolours and bitsPerPixel arguments are fixed at 0 and 166.
            error = init(outputfile, width, height, 0, 166, firstloop, orientation);
            
            if(error != 0)
            {
                retval = false;
                mState = EncoderState.IDLE;

                Log.e("CameraApp", "Gif encoder, init error=" + error);
            }            
        }
        else
        {
            retval = false;
            Log.v("CameraApp", "Gif encoder is not idle, state=" + mState);
        }
        
        return retval;
    }

    public EncoderState getEncoderState() {
        return mState;
    }

    /**
     * Rejects null data and the IDLE and CLOSE states. The state moves to START before the native
     * call, so it stays START even when addFrameFromBuffer returns an error.
     */
    public boolean addFrame(byte[] jpgdata)
    {
        boolean retval = true;
        
        int error;
        
        if(jpgdata == null)
        {
            retval = false;
            Log.v("CameraApp", "Gif encoder, addFrame invalid jpg");
            return retval;
        }
        
        switch(mState)
        {
            case IDLE:
                retval = false;
                Log.v("CameraApp", "Gif encoder, addFrame is not initialised");
                break;
            
            case CLOSE:
                retval = false;
                Log.v("CameraApp", "Gif encoder, addFrame is at closing state");
                break;
                
            case INIT:
            case START:
            default:
                Log.v("CameraApp", "Gif encoder, addFrame");
                mState = EncoderState.START;
                error = addFrameFromBuffer(jpgdata);
                if(error != 0)
                {
                    retval = false;
                    Log.e("CameraApp", "Gif encoder, addFrame error=" + error);
                }
                break;
        }
        
        return retval;
    }

    /**
     * Only IDLE is rejected. Calling finish from INIT, START or CLOSE sets CLOSE and calls the
     * native close again.
     */
    public boolean finish()
    {
        boolean retval = true;

        if(mState == EncoderState.IDLE)
        {
            Log.v("CameraApp", "Gif encoder, is not initialised");
            retval = false;
        }
        else
        {
            Log.v("CameraApp", "Gif encoder, finish");
            mState = EncoderState.CLOSE;

            close();
        }

        return retval;
    }

    private native int init(String outputfile, int width, int height, int ncolours, int bitsPerPixel, boolean firstloop, int orientation);
    private native int addFrameFromFile(String jpgfile);
    private native int addFrameFromBuffer(byte[] jpgfile);
    private native void close();
    
   
}
