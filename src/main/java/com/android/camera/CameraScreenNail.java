/*
 * Draws a camera preview SurfaceTexture onto a GL canvas, optionally through a live-effect
 * fragment shader, and drives a small animation and capture state machine on every draw pass.
 * Callers on any thread only request a texture; draw allocates it on the render thread and then
 * hands it to a waiting ScreenNailListener. Capture paths render the preview into an offscreen
 * RawTexture, read its pixels into an int array while holding mPreviewBufferLock, swap red and
 * blue and pass the array to the nail camera, either inline or on a worker thread. Most fields are
 * guarded by mLock, while the pixel buffer lock is released later, on the render thread, when
 * mPreviewBufferRelease has been set by ReleaseCallback, releaseCapture or a failed conversion.
 * Size setters fix a render size; with aspect ratio clamping on, the texture transform is scaled
 * about its centre to crop the preview to that size.
 */
package com.android.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import com.android.gallery3d.glrenderer.BasicTexture;
import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.glrenderer.GLES20Canvas;
import com.android.gallery3d.glrenderer.RawTexture;
import com.android.gallery3d.ui.SurfaceTextureScreenNail;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Size;
import com.teltario.camera.liveeffect.LiveEffectItem;
import com.teltario.camera.liveeffect.LiveEffectSource;
import com.teltario.camera.util.BitmapCreater;
import com.teltario.camera.util.DumpInfo;
import com.teltario.camera.util.Utility;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Marked for Honeycomb, the API level where SurfaceTexture first appears.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CameraScreenNail extends SurfaceTextureScreenNail {
    
	private static boolean DEBUG = !Build.TYPE.equals("user");
    
    /**
     * Sentinel meaning no delayed effect clear is pending; clearEffect treats it like a
     * non-positive delay and releases at once.
     */
    protected final int INVALID_DELAY = 0xFFFF;
    /**
     * Current live effect, or null for none; set by applyEffect and cleared only by
     * releaseEffectProgram.
     */
    protected LiveEffectItem mEffectItem = null;
    /**
     * Used to decode the filter bitmap in the shader callback, so applyEffect must run before an
     * effect with a filter texture is drawn.
     */
    protected Context mContext = null;
    /**
     * Countdown of draw passes before the effect is released. clearEffect(2) gives draws that
     * lower it to 1 and then 0, and the third draw releases the effect and resets this to
     * INVALID_DELAY.
     */
    protected int mClearEffectDelayFrame = INVALID_DELAY;

    /**
     * Implemented by the host; the nail calls requestRender whenever it needs another draw pass,
     * and the copied callbacks from inside draw once an offscreen copy has been made.
     */
    public interface Listener {
        void requestRender();

        // Called when the capture texture has been copied.
        void onCaptureTextureCopied();

        // Called when the preview texture has been copied.
        void onPreviewTextureCopied();
    }
    
    public interface OnFrameDrawnListener {
        void onFrameDrawn(CameraScreenNail nail);
    }
    
    public interface PreviewTextureInfoListener {
        
    }
    
    /**
     * Drawing strategy used by directDraw and copyPreviewTexture. A client whose
     * requiresSurfaceTexture returns false is drawn before the first camera frame arrives and must
     * supply its own copy through copyToTexture.
     */
    public interface DrawClient {
        
        boolean requiresSurfaceTexture();
        
        void onDraw(GLCanvas canvas, int x, int y, int width, int height);
        
        RawTexture copyToTexture(GLCanvas canvas, RawTexture texture, int width, int height);
    }
    
    /**
     * Holds the nail until dispatched. releasePreviewTexture only raises the release flag;
     * onDispatch also drops the pixel array and detaches from the nail, so a second dispatch does
     * nothing to it.
     */
    public static class ReleaseCallback {
        private CameraScreenNail mParent;
        
        public ReleaseCallback(CameraScreenNail nail) {
            mParent = nail;
        }
        
        public void onDispatch() {
            releasePreviewTexture();
            Log.v("CameraApp", "nail, ReleaseCallback dispatched");
            mParent.mFrameBufferPixelTemp = null;
            mParent = null;
            // The dropped array holds width*height ints, so a 1920x1080 read-back is about 8 MB.
            System.gc();
        }
        
        public void releasePreviewTexture() {
            Log.v("CameraApp", "nail, releasePreviewTexture");
            if (mParent != null) {
                // Only a flag: the lock is unlocked later by handlePreviewBufferLock on the thread
                // that holds it, since a ReentrantLock can be unlocked only by its owner.
                mParent.mPreviewBufferRelease = true;
                // While the camera reports a continuing capture, the next draw goes through
                // ANIMATION_PICTURE again to grab another frame.
                if (mParent.mCamera.isCaptureContinue()) {
                    mParent.mAnimState = ANIMATION_PICTURE;
                }
            }
        }
    }
    
    /**
     * Reused for every read-back; setInfo must run before each run so the size matches the current
     * buffer, and mResult is reset there and set only on success.
     */
    protected static class TranslateByteDataRunnable implements Runnable {
        CameraScreenNail mParent = null;
        boolean mResult = false;
        int mWidth = 0;
        int mHeight = 0;
        
        public void setInfo(CameraScreenNail c, int width, int height) {
            mParent = c;
            mWidth = width;
            mHeight = height;
            mResult = false;
        }
        
        @Override
        public void run() {
            try {
                // The buffer can be dropped by cleanup or onDispatch between read-back and
                // conversion; throwing sends this case to the catch that raises the release flag.
                if (mParent.mFrameBufferPixelTemp == null) {
                    throw new NullPointerException();
                }
                long time = System.currentTimeMillis();
                int n = mWidth * mHeight;
                // Swaps bytes 0 and 2 of each pixel in place, keeping alpha and green: 0xFF112233
                // becomes 0xFF332211. The 0x00ff0000 mask makes the right shift free of sign bits.
                for (int i=0; i < n; i++) {
                    // B/R exchange: AARRGGBB
                    mParent.mFrameBufferPixelTemp[i] = (mParent.mFrameBufferPixelTemp[i] &0xff00ff00) |
                                                                               ((mParent.mFrameBufferPixelTemp[i]&0x000000ff) << 16) |
                                                                               ((mParent.mFrameBufferPixelTemp[i]&0x00ff0000) >> 16);
                }
                Log.v("CameraApp",
                    "nail, TranslateByteDataRunnable time consumed=" + (System.currentTimeMillis() - time));
                
                // Without a camera the converted pixels just stay in the buffer.
                if (mParent.mCamera != null) {
                    mParent.mCamera.setRawDataCb(mParent.mFrameBufferPixelTemp);
                }
                mResult = true;
            } catch (Exception e) {
                Log.e("CameraApp", "nail, TranslateByteDataRunnable run failed ", e);
                // Raising the release flag lets the render thread unlock the buffer on its next
                // copy; the inner catch covers a nail with no release callback.
                try {
                    mParent.mReleaseCallback.releasePreviewTexture();
                } catch (Exception e1) {}
            }
        }
        
    }

    /**
     * Listener waiting for onCreated; allocateTextureIfRequested calls it once and clears it.
     */
    private ScreenNailListener mSurfaceTextureListener = null;

    /**
     * Added to the centred draw position in draw and subtracted in drawEffect.
     */
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Subtracted from the render size when drawing, in both draw and drawEffect.
     */
    private int mCutOffsetX = 0;
    private int mCutOffsetY = 0;
    /**
     * True from a texture request until draw allocates it or releaseSurfaceTexture withdraws it;
     * getSurfaceTexture returns null meanwhile.
     */
    private boolean mAcquireTexture = false;
    
    /**
     * Default client: draws the surface texture through the base class and has no copy of its own,
     * so copyPreviewTexture renders the texture itself.
     */
    private final DrawClient mDefaultDraw = new DrawClient() {
        
        @Override
        public void onDraw(GLCanvas canvas, int x, int y, int width, int height) {
            CameraScreenNail.super.draw(canvas, x, y, width, height);
        }
        
        @Override
        public RawTexture copyToTexture(GLCanvas canvas, RawTexture texture,
                int width, int height) {
            return null;
        }
        
        @Override
        public boolean requiresSurfaceTexture() {
            return true;
        }
        
    };
    
    /**
     * Read under mLock in directDraw so a client swap cannot race a draw.
     */
    private DrawClient mDraw = mDefaultDraw;
    private float mAlpha = 1f;

    /**
     * onFrameAvailable requests a render only while this is true; every draw sets it, and noDraw
     * and recycle clear it.
     */
    private boolean mVisible;
    /** While false, draw draws nothing (set around the recorder's own frame). */
    private boolean mDrawEnabled = true;
    /** Whether preview frames are handed on from a worker thread. */
    private boolean mAsync = true;
    /** The nail of the running screen-nail capture, for releaseCapture. */
    private static volatile CameraScreenNail sCaptureNail = null;

    private Listener mListener;

    /**
     * Run once, on the first draw that has something to show, then cleared.
     */
    private Runnable mOnFrameDrawnListener;
    private OnFrameDrawnListener mOneTimeFrameDrawnListener;

    /**
     * Set by onFrameAvailable for the current texture and cleared on each acquire; draw waits for
     * it when the client needs the surface texture.
     */
    private boolean mFirstFrameArrived;

    private NailCamera mCamera = null;
    private boolean mRecordingFullScreenMode = false;

    /**
     * Reused for every texture draw to avoid allocating a matrix per frame.
     */
    private final float[] mTextureTransformMatrix = new float[16];

    private CaptureAnimManager mCaptureAnimManager;
    private SwitchAnimManager mSwitchAnimManager = new SwitchAnimManager();

    /**
     * Offscreen target for copyPreviewTexture, sized to the texture when it is acquired.
     */
    private RawTexture mAnimTexture;
    /**
     * Offscreen target for screen-nail pictures, reallocated only when the requested size changes.
     */
    private RawTexture mPictureTexture;
    /**
     * One of the ANIMATION_ constants, advanced by draw and onFrameAvailable and reset by
     * releaseSurfaceTexture.
     */
    private int mAnimState =  ANIMATION_NONE;
    private boolean mFullScreen;
    /**
     * Monitor guarding most drawing state; notified when a texture request is fulfilled or
     * withdrawn.
     */
    private Object mLock = new Object();
    
    /**
     * Size the preview is drawn at, which can differ from the texture size set through the base
     * class.
     */
    private int mRenderWidth;
    private int mRenderHeight;
    /**
     * Fraction of the texture shown on each axis when clamping is on, 1 otherwise; applied in
     * updateTransformMatrix.
     */
    private float mScaleX = 1.0F;
    private float mScaleY = 1.0F;
    /**
     * Size the render area would need to show the whole texture at its aspect ratio.
     */
    private int mUncroppedRenderHeight;
    private int mUncroppedRenderWidth;
    private boolean mEnableAspectRatioClamping = false;

    /**
     * Size of the current pixel buffer; getFrameBufferPixel reallocates when a read-back size
     * differs.
     */
    protected int mFrameBufferPixelWidth = 0;
    protected int mFrameBufferPixelHeight = 0;
    protected int[] mFrameBufferPixelTemp = null;
    protected int[] mFrameBufferPixel = null;
    /**
     * Set from other threads and consumed by handlePreviewBufferLock on the render thread, where
     * it triggers one unlock.
     */
    protected boolean mPreviewBufferRelease = false;
    protected PreviewTextureInfoListener mPreviewTextureInfoListener = null;
    protected ReleaseCallback mReleaseCallback = null;
    /**
     * Held by the render thread from read-back until the release flag is consumed. getHoldCount
     * counts only the calling thread's holds, so 0 means this thread does not hold it.
     */
    protected ReentrantLock mPreviewBufferLock = new ReentrantLock();
    protected TranslateByteDataRunnable mTranslateByteDataRunnable = new TranslateByteDataRunnable();
    /**
     * Worker running the conversion; checkPreviewTextureThread clears it once it has finished.
     */
    protected Thread mPreviewTextureThread = null;
    protected SurfaceTexture.OnFrameAvailableListener mFrameListener = null;

    /**
     * The context goes only to the capture animation; the effect context comes later from
     * applyEffect.
     */
    public CameraScreenNail(Listener listener, Context ctx) {
        mListener = listener;
        mCaptureAnimManager = new CaptureAnimManager(ctx);
    }

    public void setFullScreen(boolean full) {
        synchronized (mLock) {
            mFullScreen = full;
        }
    }

    public int getUncroppedRenderWidth() {
    	return mUncroppedRenderWidth;
    }
    
    public int getUncroppedRenderHeight() {
    	return mUncroppedRenderHeight;
    }
    
    @Override
    public int getWidth() {
        // With clamping on, callers see the render size; otherwise the texture size.
        return mEnableAspectRatioClamping ? mRenderWidth : getTextureWidth();
    }
    
    @Override
    public int getHeight() {
        return mEnableAspectRatioClamping ? mRenderHeight : getTextureHeight();
    }
    
    private int getTextureWidth() {
        return super.getWidth();
    }
    
    private int getTextureHeight() {
        return super.getHeight();
    }
    
    @Override
    public void setSize(int w, int h) {
    	// Sets the texture size in the base class and makes the render size equal, so clamping is
    	// turned off and the scale returns to 1.
    	super.setSize(w, h);
    	mEnableAspectRatioClamping = false;
        mRenderWidth = w;
        mRenderHeight = h;
        updateRenderSize();
    }
    
    public void setRecordingMode(boolean enabled) {
        mRecordingFullScreenMode = enabled;
    }
    
    /**
     * In portrait the width and height are swapped before the portrait sizing; in landscape the
     * size is fitted to the preview ratio by Utility.fitSizeToRatio and applied.
     */
    public void setSize(float w, float h, float PS_w, float PS_h, boolean FullScreen, boolean b_Landscape){
        if (mEffectItem != null) {
            mEffectItem.onScreenSizeChange((int)w, (int)h);
        }
        if (!b_Landscape) {
            setSizePortrait(h, w, PS_w, PS_h, FullScreen);
        } else {
            
            Size showPreviewToScreenSize = new Size(0,0);
            Utility.fitSizeToRatio(showPreviewToScreenSize, w, h, PS_w, PS_h, FullScreen);
            setSize(showPreviewToScreenSize.width, showPreviewToScreenSize.height);
        }
    }
    
    /**
     * Receives the swapped pair. Without full screen the original order is restored. In full
     * screen, setSize(1080, 1920) in portrait with PS_h 1440 arrives here as w 1920 and h 1080, so
     * fPS_w is 1440, scale is 0.5625 and actualh is 2560, giving setSize(2560, 1440).
     */
    private void setSizePortrait(float w, float h, float PS_w, float PS_h, boolean FullScreen){
    	if(FullScreen == false){
            setSize((int)h, (int)w);
    	} else {
    		float fPS_w = PS_h > h ? PS_h : h;
    		float scale = (float)h / (float)w;
	        float actualh = (float)fPS_w / scale;
	        setSize((int)actualh, (int)fPS_w);
    	}
    }

    /**
     * Keeps the texture size and the current render size, and recomputes the crop between them.
     */
    public void enableAspectRatioClamping() {
        mEnableAspectRatioClamping = true;
        updateRenderSize();
    }

    /**
     * The target ratio is always the longer texture side over the shorter, so it does not depend
     * on orientation. With a 2000x1000 texture and a 1500x1000 render size, the uncropped size is
     * max(1500, 2000) by max(1000, 750), that is 2000x1000, giving scaleX 0.75 and scaleY 1, so
     * the middle three quarters of the width is shown.
     */
    private void updateRenderSize() {
        if (!mEnableAspectRatioClamping) {
        	mScaleY = mScaleX = 1;
        	mUncroppedRenderWidth = getTextureWidth();
        	mUncroppedRenderHeight = getTextureHeight();
			Log.v("CameraApp", "nail, aspect ratio clamping disabled");
        } else {
        	float targetAspectRatio;
        	if (getTextureWidth() > getTextureHeight()) {
                targetAspectRatio = (float) getTextureWidth() / getTextureHeight();
        	} else {
        		targetAspectRatio = (float) getTextureHeight() / getTextureWidth();
        	}

        	float uncroppedRenderWidth, uncroppedRenderHeight;

            if (mRenderWidth > mRenderHeight) {
                uncroppedRenderWidth = Math.max(mRenderWidth, (int)(mRenderHeight * targetAspectRatio));
                uncroppedRenderHeight = Math.max(mRenderHeight, (int)(mRenderWidth / targetAspectRatio));
            } else {
                uncroppedRenderWidth = Math.max(mRenderWidth, (int)(mRenderHeight / targetAspectRatio));
                uncroppedRenderHeight = Math.max(mRenderHeight, (int)(mRenderWidth * targetAspectRatio));
            }

            mScaleX = mRenderWidth / uncroppedRenderWidth;
            mScaleY = mRenderHeight / uncroppedRenderHeight;
            mUncroppedRenderWidth = Math.round(uncroppedRenderWidth);
            mUncroppedRenderHeight = Math.round(uncroppedRenderHeight);

            Log.v("CameraApp", "nail, aspect ratio clamping enabled, surfaceTexture scale: " + mScaleX + ", " + mScaleY);
        }
    }
    
    /**
     * Only records the request; the texture is created on the render thread by the next draw. The
     * anim texture uses the texture size at this moment, so the size must be set first.
     */
    public void acquireSurfaceTexture() {
        synchronized (mLock) {
            if (mAcquireTexture) return;
            mFirstFrameArrived = false;
            mAnimTexture = new RawTexture(getTextureWidth(), getTextureHeight(), true);
            mAcquireTexture = true;
            Log.d("CameraApp", "texture, acquire texture, set flag=true");
        }
        // Asked for outside the lock so the listener may draw without holding mLock.
        mListener.requestRender();
    }

    public void requestRender(){
        if(mListener != null)
            mListener.requestRender();
    }
    
    @Override
    public void releaseSurfaceTexture() {
        // A pending request is simply withdrawn and waiters on mLock are woken; otherwise the
        // existing texture is released and the animation stops. Either way a running conversion
        // thread is joined.
        synchronized (mLock) {
            if (mAcquireTexture) {
                mAcquireTexture = false;
                mLock.notifyAll();
            } else {
                if (super.getSurfaceTexture() != null) super.releaseSurfaceTexture();
                mAnimState =  ANIMATION_NONE;
            }
            checkPreviewTextureThread(true);
        }
    }
    
    /**
     * Returns the texture when it already exists. Otherwise one is requested; it is created on the
     * render thread and handed to the listener, and this returns null.
     */
    public SurfaceTexture acquireSurfaceTexture(ScreenNailListener listener) {
        // An existing texture is returned only when no new request is pending.
        synchronized (mLock) {
            SurfaceTexture texture = super.getSurfaceTexture();
            if (texture != null && !mAcquireTexture) return texture;
        }
        // When the texture is not allocated yet, this stores the listener and returns null;
        // onCreated arrives from the next draw.
        acquireSurfaceTexture();
        return getSurfaceTexture(listener);
    }

    /**
     * Stops the running screen-nail capture (e.g. when a burst ends) and lets the render thread
     * release its preview buffer.
     */
    public static void releaseCapture() {
        // Reading and clearing the static first makes a second call do nothing.
        CameraScreenNail nail = sCaptureNail;
        sCaptureNail = null;
        if (nail != null) {
            if (nail.mCamera != null) nail.mCamera.cancel();
            // Consumed by the render thread's next copy, which unlocks the pixel buffer.
            nail.mPreviewBufferRelease = true;
        }
    }

    public void setVisible(boolean visible) {
        synchronized (mLock) {
            mVisible = visible;
        }
    }

    public void setDrawEnabled(boolean enabled) {
        synchronized (mLock) {
            mDrawEnabled = enabled;
        }
    }

    public void setAsync(boolean async) {
        synchronized (mLock) {
            mAsync = async;
        }
    }

    /** Applies the size, offset and cut set before and draws again. */
    public void applySize() {
        synchronized (mLock) {
            updateRenderSize();
        }
        requestRender();
    }

    /** Drops the effect and any delayed clear of it. */
    public void resetEffect() {
        synchronized (mLock) {
            mClearEffectDelayFrame = INVALID_DELAY;
            releaseEffectProgram();
        }
    }

    /** Releases the nail camera and the texture, when the activity goes away. */
    public void cleanup() {
        // The camera is reset and released before the texture, and the pixel buffer is dropped
        // last under the lock.
        releaseNailCamera();
        releaseSurfaceTexture();
        synchronized (mLock) {
            mFrameBufferPixelTemp = null;
        }
    }

    public void releaseNailCamera() {
        if (mCamera != null) {
            Log.v("CameraApp", "nail, releaseNailCamera");
            mCamera.reset();
            mCamera.release();
        }
        mCamera = null;
    }

    /**
     * Swaps the size for portrait, so 400x300 becomes a 300x400 target. Non-positive sizes throw.
     * The state change is made under mLock, which draw also takes, so the requested render sees
     * ANIMATION_PICTURE.
     */
    protected boolean takeScreenNailPicture(int width, int height, boolean landscape) {
        synchronized (mLock) {
            if (width <= 0 || height <= 0) {
                throw new RuntimeException();
            }
            int temp = width;
            if (!landscape) {
                width = height;
                height = temp;
            }
            
            if (mPictureTexture == null || mPictureTexture.getWidth() != width || mPictureTexture.getHeight() != height) {
                mPictureTexture = new RawTexture(width, height, true);
            }
            
            sCaptureNail = this;
            mListener.requestRender();
            mAnimState =  ANIMATION_PICTURE;
            return true;
        }
    }
    
    
    /**
     * Fires the one-time listener at most once and then clears it.
     */
    private void callbackIfNeeded() {
        if (mOneTimeFrameDrawnListener != null) {
            mOneTimeFrameDrawnListener.onFrameDrawn(this);
            mOneTimeFrameDrawnListener = null;
        }
    }
    
    /**
     * Scales about the texture centre so the crop is symmetric: with mScaleX 0.75, u from 0 to 1
     * maps to 0.125 to 0.875.
     */
    @Override
    protected void updateTransformMatrix(float[] matrix) {
        super.updateTransformMatrix(matrix);
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
        Matrix.scaleM(matrix, 0, mScaleX, mScaleY, 1);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
    }

    /**
     * The client is read under the lock but drawn outside it.
     */
    public void directDraw(GLCanvas canvas, int x, int y, int width, int height) {
        DrawClient draw;
        synchronized (mLock) {
            draw = mDraw;
        }
        draw.onDraw(canvas, x, y, width, height);
    }
    
    /**
     * Builds the effect program only on a GLES20Canvas and not for the normal effect; apply is
     * passed false when the program index is negative, so draw tries again on the next frame.
     */
    protected void prepareEffectProgram(GLCanvas canvas) {
        if(mEffectItem != null){
            if (canvas != null && mEffectItem.getEffectType() != Effect.EFFECT_LIVE_NORMAL) {
            	if(canvas instanceof GLES20Canvas ) {
                    String fragment = mEffectItem.getFragmentShaderCode();
                    int effectProgram = ((GLES20Canvas)canvas).setCustomOesTexture(null, fragment, null);
                    ((GLES20Canvas)canvas).setShaderCallback(mShaderCallback);
                    mEffectItem.apply(effectProgram >= 0);
            	}
            }
        }
    }
    
    /**
     * Resets the filter texture id to -1 so a later effect generates a new one, then drops the
     * item.
     */
    protected void releaseEffectProgram(){
        if(mEffectItem != null) {
            mEffectItem.apply(false);
            mEffectItem.setFilterTextureBmp(null);
            mEffectItem.setTextureId(LiveEffectItem.INDEX_FILTER_TEXTURE_HANDLE, -1);
            mEffectItem.onDispatch();
        }
        mEffectItem = null;
    }
    
    /**
     * A non-positive delay releases at once; the stored 0 then makes the next draw reset the
     * countdown to INVALID_DELAY.
     */
    public void clearEffect(int delay) {
        
        if (delay <= 0 || delay == INVALID_DELAY) {
            releaseEffectProgram();
        }
        
        mClearEffectDelayFrame = delay ;
    }
    
    /**
     * A pending delayed clear is cancelled first. With the same effect type already set, the
     * existing item is kept and param is not stored. onInit runs only when the surface texture
     * already exists, and setOnFrameAvailableListener also calls it.
     */
    public void applyEffect(Context context, LiveEffectItem param, boolean isSurfaceTextureAvailable) {
        mContext = context;
        mClearEffectDelayFrame = INVALID_DELAY;
        if (param == null) {
            releaseEffectProgram();
        } else {
            if (mEffectItem != null && mEffectItem.getEffectType() == Effect.EFFECT_LIVE_NORMAL) {
                releaseEffectProgram();
            } else {
                if (mEffectItem != null && mEffectItem.getEffectType() != param.getEffectType()) {
                    releaseEffectProgram();
                }
                
                if (mEffectItem == null) {
                    mEffectItem = param;
                }

                mEffectItem.onScreenSizeChange(getTextureWidth(), getTextureHeight());
                
                if (isSurfaceTextureAvailable) {
                    mEffectItem.onInit();
                }
            }
        }
    }
    
    public LiveEffectItem getLiveEffectItem() {
        return mEffectItem;
    }
    
    /**
     * Caches uniform locations in the effect item; returns -1 when no effect is applied or the
     * program index is negative.
     */
    private int getHandle(int program, int paramIndex) {

        int handle = -1;
        if (mEffectItem != null && mEffectItem.isApplied() && program >= 0) {
            handle = mEffectItem.getParamHandle(paramIndex);
            if (handle < 0) {
                handle = GLES20.glGetUniformLocation(program, mEffectItem.getParamKey(paramIndex));
                mEffectItem.setParamHandle(paramIndex, handle);
            }
        }
        
        return handle;
    }

    /**
     * Set on the canvas by prepareEffectProgram and cleared in draw once no effect is set; it
     * feeds effect uniforms and the filter texture to the bound program.
     */
    protected GLES20Canvas.ShaderCallback mShaderCallback = new GLES20Canvas.ShaderCallback() {
        
        @Override
        public void prepareTextureExtra(GLCanvas canvas, BasicTexture texture, int program) {
            if (mEffectItem != null) {
                if (mEffectItem.isApplied()) {
                    mEffectItem.prepareTextureExtra(canvas, texture, program);
                    
                    // The width and height uniforms get the texture size, not the render size.
                    int width = getHandle(program, LiveEffectItem.INDEX_WIDTH);
                    int height = getHandle(program, LiveEffectItem.INDEX_HEIGHT);
                    int texH = getHandle(program, LiveEffectItem.INDEX_FILTER_TEXTURE_HANDLE);
                    boolean needBind = false;
                    if (width >= 0) {
                        GLES20.glUniform1f(width, getTextureWidth());
                    }
                    
                    if (height >= 0) {
                        GLES20.glUniform1f(height, getTextureHeight());
                    }
                    
                    if (texH >= 0) {
                        Bitmap filterBitmap = mEffectItem.getFilterTextureBmp();
                        // The filter bitmap is decoded once and cached on the effect item;
                        // needBind marks that it still has to be uploaded.
                        if (filterBitmap == null) {
                            
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inScaled = false;
                            filterBitmap = BitmapCreater.decodeResource(
                                    mContext.getResources(), mEffectItem.getFilterResourceId());
                            
                            if (mCamera != null) {
                                
                                // The front camera gets a mirror with no rotation; portrait mode
                                // then adds a 90 degree turn on the front camera or 270 on the
                                // back.
                                boolean isFrontCamera = mCamera.isFrontCamera();
                                // Flip for the front camera, rotate for portrait mode
                                if (isFrontCamera) {
                                    filterBitmap = Utility.rotateAndMirrorBitmap(filterBitmap, 0, isFrontCamera);
                                }
                                
                                if (mEffectItem.isPortraitMode()) {
                                    filterBitmap = Utility.rotateAndMirrorBitmap(
                                            filterBitmap, isFrontCamera ? 90 : 270, isFrontCamera);
                                }
                            }
                            
                            mEffectItem.setFilterTextureBmp(filterBitmap);
                            needBind = true;
                        }
                        
                        if (filterBitmap != null) {
                            
                            int textureId = mEffectItem.getTextureId(
                                    LiveEffectItem.INDEX_FILTER_TEXTURE_HANDLE);
                            // A texture id below 0 means none yet, so one is generated and stored
                            // on the effect item.
                            if (textureId < 0) {
                                textureId = canvas.getGLId().generateTexture();
                                mEffectItem.setTextureId(LiveEffectItem.INDEX_FILTER_TEXTURE_HANDLE, textureId);
                            }
                            
                            textureId = mEffectItem.getTextureId(
                                    LiveEffectItem.INDEX_FILTER_TEXTURE_HANDLE);
                            
                            // The filter is bound to texture unit 1, and the sampler uniform below
                            // is set to 1 to match.
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                            GLES20Canvas.checkError();
                            
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                            GLES20Canvas.checkError();
                            
                            // The pixels are uploaded only in the frame that decoded the bitmap;
                            // later frames only bind it.
                            if (needBind) {
                                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, filterBitmap, 0);
                                GLES20Canvas.checkError();
                            }
                            
                            GLES20.glUniform1i(texH, 1);
                            GLES20Canvas.checkError();
                            
                            // These filter settings apply to the filter texture bound just above.
                            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        }
                    }
                }
            }
        }
        
        @Override
        public void prepareParameterExtra(int program) {
            if (mEffectItem != null && mEffectItem.isApplied())
                LiveEffectSource.bindShaderEffectParameters(program);
        }
    };
    
    /**
     * The base effect is drawn first, then the item's own effect. In recording full-screen mode it
     * gets a zero rectangle. Otherwise x cancels out: on a 1080-wide canvas with width 900,
     * xOffset is 90 and mOffsetX 10 gives x 80, with the size taken from the render size minus the
     * cut.
     */
    @Override
    protected boolean drawEffect(GLCanvas canvas, float[] mTextureTransform, int x, int y, int width, int height) {
        
        super.drawEffect(canvas, mTextureTransform, x, y, width, height);
        if(mEffectItem != null && mEffectItem.isApplied()){
            if (mRecordingFullScreenMode) {
                x = 0;
                y = 0;
                width = 0;
                height = 0;
            } else {
                GLES20Canvas neatGlCanvas = (GLES20Canvas)canvas;
                int xOffset = (neatGlCanvas.getScreenWidth() - width)/2;
                int yOffset = (neatGlCanvas.getScreenHeight() - height)/2;
                
                x = xOffset - x + x + (-mOffsetX);
                width = mRenderWidth - mCutOffsetX;
                y = yOffset - y + y + (-mOffsetY);
                height = mRenderHeight - mCutOffsetY;
            }
            
            mEffectItem.drawEffect(canvas, mTextureTransform, x, y, width, height);
        }
        return false;
    }

    /**
     * Applies the effect to an offscreen picture, with the caller's coordinates passed through
     * unchanged.
     */
    protected
    boolean applyEffectForPicture(GLCanvas canvas, float[] mTextureTransform, int x, int y, int width, int height) {
        if(mEffectItem != null && mEffectItem.isApplied()){
            mEffectItem.applyEffectForPicture(canvas, mTextureTransform, x, y, width, height);
        }
        return false;
    }
    
    /**
     * Values for mAnimState; draw's switch and onFrameAvailable move between them.
     */
    private static final int ANIMATION_CAPTURE = 1;
    private static final int ANIMATION_CAPTURING = 2;
    private static final int ANIMATION_SWITCH_CATER = 3;
    private static final int ANIMATION_SWITCH_START = 4;
    private static final int ANIMATION_SWICHING = 5;
    private static final int ANIMATION_SWITCH_END = 6;
    private static final int ANIMATION_SWITCHING_END = 7;
    private static final int ANIMATION_CAPTURE_COPY = 8;
    private static final int ANIMATION_NONE = 0;
    private static final int ANIMATION_PICTURE = 9;
    
    @Override
    public void draw(GLCanvas canvas, int x, int y, int width, int height) {
        synchronized (mLock) {
            if (!mDrawEnabled) return;
            
            // Effect setup happens here because GL calls need the render thread's context; with no
            // effect the custom shader is detached from the canvas.
            if (mEffectItem != null && !mEffectItem.isApplied())
                prepareEffectProgram(canvas);
            else if (mEffectItem == null && canvas instanceof GLES20Canvas) {
                ((GLES20Canvas) canvas).setShaderCallback(null);
                ((GLES20Canvas) canvas).releaseCustomOesTexture();
            }
            
            if (mClearEffectDelayFrame != INVALID_DELAY) {
                if (mClearEffectDelayFrame <= 0) {
                    releaseEffectProgram();
                    mClearEffectDelayFrame = INVALID_DELAY;
                } else {
                    mClearEffectDelayFrame--;
                }
            }
            
            // Centres the render rectangle when the draw size differs: on a 1080x1920 area with a
            // 1080x1440 render size, yOffset is 240 and the height drawn is 1440 minus the
            // vertical cut.
            if (!mRecordingFullScreenMode) {
                if (width != mRenderWidth || height != mRenderHeight) {
                    int xOffset = (width - mRenderWidth)/2;
                    int yOffset = (height - mRenderHeight)/2;
                    x = xOffset + mOffsetX + x;
                    width = mRenderWidth - mCutOffsetX;
                    y = yOffset + mOffsetY + y;
                    height = mRenderHeight - mCutOffsetY;
                }
            }
            // Must come before getSurfaceTexture below, so a texture requested since the last
            // frame exists in this pass.
            allocateTextureIfRequested(canvas);

            if (!mVisible) mVisible = true;
            SurfaceTexture surfaceTexture = getSurfaceTexture();
            // Nothing is drawn from a surface texture that has no frame yet, unless the client
            // does not need one.
            if (!mDraw.requiresSurfaceTexture() || (surfaceTexture != null && mFirstFrameArrived)) {

                if (mOnFrameDrawnListener != null) {
                    mOnFrameDrawnListener.run();
                    mOnFrameDrawnListener = null;
                }
                
                float oldAlpha = canvas.getAlpha();
                canvas.setAlpha(mAlpha);
                switch (mAnimState) {
                    case ANIMATION_NONE:
                        directDraw(canvas, x, y, width, height);
                        break;
                    case ANIMATION_CAPTURE:
                        copyPreviewTexture(canvas);
                        mListener.onCaptureTextureCopied();
                        mCaptureAnimManager.startAnimation();
                        mAnimState =  ANIMATION_CAPTURING;
                        break;
                    // No break: the same frame falls through and also draws the dark preview.
                    case ANIMATION_SWITCH_CATER:
                        copyPreviewTexture(canvas);
                        mSwitchAnimManager.setReviewDrawingSize(width, height);
                        mListener.onPreviewTextureCopied();
                        mAnimState =  ANIMATION_SWITCH_START;
                    case ANIMATION_SWITCH_START:
                    case ANIMATION_SWICHING:
                        // Latches the newest camera frame before the dark preview is drawn from
                        // the copied texture.
                        surfaceTexture.updateTexImage();
                        mSwitchAnimManager.drawDarkPreview(canvas, x, y, width, height, mAnimTexture);
                        break;
                    case ANIMATION_SWITCH_END:
                        mSwitchAnimManager.startAnimation();
                        mAnimState =  ANIMATION_SWITCHING_END;
                        break;
                    // Draws normally, copies the frame, then returns to direct drawing.
                    case ANIMATION_CAPTURE_COPY:
                        directDraw(canvas, x, y, width, height);
                        copyPreviewTexture(canvas);
                        mListener.onCaptureTextureCopied();
                        mAnimState =  ANIMATION_NONE;
                        break;
                    case ANIMATION_PICTURE:
                        Log.v("CameraApp", "nail, pictureTaken start");
                        
                        // Go back to direct drawing after this frame
                        mAnimState =  ANIMATION_NONE;
                        directDraw(canvas, x, y, width, height);
                        
                        try {
                            if (mCamera.isCaptureContinue()) {
                                prepareScreenNailPicture(canvas);
                                mListener.onCaptureTextureCopied();
                                Log.v("CameraApp", "nail, pictureTaken done");
                            } else {
                                mAnimState =  ANIMATION_NONE;
                            }
                        } catch (Exception e) {
                            Log.v("CameraApp", "nail, pictureTaken failed", e);
                            if (mCamera != null) mCamera.setRawDataCb(null);
                        }
                        break;
                }
                
                // While the animation reports it is still running, another render is requested;
                // once it ends, the frame is drawn directly. The capture animation runs only in
                // full screen.
                if (mAnimState ==  ANIMATION_CAPTURING || mAnimState ==  ANIMATION_SWITCHING_END) {
                    boolean drawCaptureAnimation = false;
                    if (mAnimState ==  ANIMATION_CAPTURING) {
                        drawCaptureAnimation = mFullScreen ? mCaptureAnimManager.drawAnimation(canvas, this, mAnimTexture, x, y, width, height) : false;
                    } else {
                        drawCaptureAnimation = mSwitchAnimManager.drawAnimation(canvas, x, y, width, height, this, mAnimTexture);
                    }
                    if (drawCaptureAnimation) {
                        mListener.requestRender();
                    } else {
                        mAnimState =  ANIMATION_NONE;
                        directDraw(canvas, x, y, width, height);
                    }
                }
                // The one-time listener fires after the canvas alpha is restored.
                canvas.setAlpha(oldAlpha);
                
                callbackIfNeeded();
            }
        }
    }

    /**
     * A client that does not need the surface texture copies for itself; otherwise the texture is
     * drawn into mAnimTexture, flipped vertically by translating by the height and scaling y by
     * -1.
     */
    private void copyPreviewTexture(GLCanvas canvas) {
        if (!mDraw.requiresSurfaceTexture()) {
            mAnimTexture = mDraw.copyToTexture(canvas, mAnimTexture, getTextureWidth(), getTextureHeight());
        } else {
            int width = mAnimTexture.getWidth();
            int height = mAnimTexture.getHeight();
            canvas.beginRenderTarget(mAnimTexture);
            canvas.translate(0, height);
            canvas.scale(1, -1, 1);
            getSurfaceTexture().getTransformMatrix(mTextureTransformMatrix);
            updateTransformMatrix(mTextureTransformMatrix);
            canvas.drawTexture(mExtTexture, mTextureTransformMatrix, 0, 0, width, height);
            try {
            	// First consumes any release flag and reaps a finished worker. A new read-back
            	// starts only with a listener set, the lock free for this thread and no worker
            	// running, and the lock stays held until a later release flag.
            	handlePreviewBufferLock(false, false);
                checkPreviewTextureThread(false);
                if (mPreviewTextureInfoListener != null
                    && mPreviewBufferLock.getHoldCount() == 0
                    && mPreviewTextureThread == null) {
                	handlePreviewBufferLock(true, false);
                    if (getFrameBufferPixel(canvas, width, height)) {
                        notifyPreviewCallback(width, height, mAsync);
                    }
                }
            } catch (Exception e) {
                Log.e("CameraApp", "nail, copyPreviewTexture tryLock error ", e);
            }
            // Read-back happens before this, while the target is still bound.
            canvas.endRenderTarget();
        }
    }

    /**
     * Renders the preview into the picture target and reads it back. By default only y is flipped.
     * With the front camera flipped on, a phone in portrait or a tablet in landscape flips both
     * axes, and the other orientation flips neither.
     */
    private void prepareScreenNailPicture(GLCanvas canvas) {
        if (mPictureTexture != null) {
            canvas.beginRenderTarget(mPictureTexture);
            int width = mPictureTexture.getWidth();
            int height = mPictureTexture.getHeight();
            
            int moveY = height;
            int moveX = 0;
            if (mCamera.isFrontCamera() && mCamera.isFlippedOn()) {
                if (Utility.isTabletLayout(null)) {
                    moveY = mCamera.isOrientationLandscape() ? height : 0;
                    moveX = mCamera.isOrientationLandscape() ? width : 0;
                } else {
                    moveY = mCamera.isOrientationLandscape() ? 0 : height;
                    moveX = mCamera.isOrientationLandscape() ? 0 : width;
                }
            }
            
            int scaleY = moveY > 0 ? -1 : 1;
            int scaleX = moveX > 0 ? -1 : 1;
            
            canvas.translate(moveX, moveY);
            canvas.scale(scaleX, scaleY, 1);
            getSurfaceTexture().getTransformMatrix(mTextureTransformMatrix);
            updateTransformMatrix(mTextureTransformMatrix);
            // The effect item is told when a capture starts and ends, around both the texture draw
            // and the effect pass.
            if (mEffectItem != null) mEffectItem.toStartCapture();
            canvas.drawTexture(mExtTexture, mTextureTransformMatrix, 0, 0, width, height);
            applyEffectForPicture(canvas, mTextureTransformMatrix, 0, 0, width, height);
            if (mEffectItem != null) mEffectItem.toEndCapture();
            try {
            	handlePreviewBufferLock(false, false);
                checkPreviewTextureThread(false);
                // Pictures always convert on the worker thread, whatever mAsync says.
                if (mPreviewBufferLock.getHoldCount() == 0 && mPreviewTextureThread == null) {
                	handlePreviewBufferLock(true, false);
                    if (getFrameBufferPixel(canvas, width, height)) {
                        notifyPreviewCallback(width, height, true);
                    }
                } else {
                    Log.v("CameraApp",
                        "nail, prepareScreenNailPicture buffer locked=" + mPreviewBufferLock.getHoldCount());
                }
            } catch (Exception e) {
                Log.e("CameraApp", "nail, prepareScreenNailPicture tryLock error ", e);
            }
            canvas.endRenderTarget();
        }
    }
    
    /**
     * Returns 0 when no texture exists.
     */
    public long getTexturePresentationTime() {
        SurfaceTexture st = super.getSurfaceTexture();
        return st != null ? st.getTimestamp() : 0;
    }
    
    public
    void setPreviewTextureInfoListener(PreviewTextureInfoListener listener) {
    }

    /**
     * Creates the callback only once; dispatchReleaseCallback consumes it.
     */
    void prepareReleaseCallback() {
        if(mReleaseCallback == null) mReleaseCallback = new ReleaseCallback(this);
    }
    
    void dispatchReleaseCallback() {
        if(mReleaseCallback != null) mReleaseCallback.onDispatch();
        mReleaseCallback = null;
    }
    
    private
    void handlePreviewBufferLock(boolean isLock, boolean needUnlock) {
        Log.v("CameraApp",
            "nail, handlePreviewBufferLock locked=" + isLock
                + ", releaseFlag=" + mPreviewBufferRelease
                + ", count=" + mPreviewBufferLock.getHoldCount());
        if (isLock) {
            mPreviewBufferLock.lock();
        } else {
            if (mPreviewBufferRelease) {
                if (mPreviewBufferLock.getHoldCount() > 0) mPreviewBufferLock.unlock();
                mPreviewBufferRelease = false;
            } else if (needUnlock) {
                if (mPreviewBufferLock.getHoldCount() > 0) mPreviewBufferLock.unlock();
            }
        }
    }
    
    /**
     * Reallocates the buffer when the size changes or it was dropped. On any failure, including
     * OutOfMemoryError, it unlocks the buffer, clears the camera's raw data callback and returns
     * false; the shutter callback is signalled on both paths.
     */
    private boolean getFrameBufferPixel(GLCanvas canvas, int width, int height) {
        try {
            if (mAnimTexture == null && mPictureTexture == null) {
                throw new NullPointerException();
            }
            boolean isRenew = false;
            if (width != mFrameBufferPixelWidth
                || height != mFrameBufferPixelHeight
                || mFrameBufferPixelTemp == null) {
                isRenew = true;
            }
            
            if (isRenew) {
                mFrameBufferPixelTemp = new int[width * height];
                mFrameBufferPixelWidth = width;
                mFrameBufferPixelHeight = height;
            }
            if (mFrameBufferPixelTemp == null) {
                throw new NullPointerException();
            }
            Log.v("CameraApp", "nail, getFrameBufferPixel");
            
            boolean ans = canvas.getFrameBufferPixel(mFrameBufferPixelTemp, width, height);
            if (!ans) {
                throw new RuntimeException("getFrameBufferPixel returned false");
            }
            
            if (mCamera != null) mCamera.setShutterCb();
            
            return ans;
        } catch (OutOfMemoryError e) {
            Log.e("CameraApp", "nail, getFrameBufferPixel OutOfMemoryError ", e);
        } catch (Exception e) {
            Log.e("CameraApp", "nail, getFrameBufferPixel failed ", e);
        }
        handlePreviewBufferLock(false, true);
        if (mCamera != null) {
            mCamera.setShutterCb();
            mCamera.setRawDataCb(null);
        }
        return false;
    }
    
    /**
     * Converts inline on the calling thread or starts a single worker. A failed thread start
     * unlocks the buffer and returns false.
     */
    private boolean notifyPreviewCallback(int width, int height, boolean isInThread) {
        boolean result = true;
        
        if (!isInThread) {
            mTranslateByteDataRunnable.setInfo(this, width, height);
            mTranslateByteDataRunnable.run();
        } else {
            try {
                if (mPreviewTextureThread == null) {
                    Log.v("CameraApp", "nail, notifyPreviewCallback start thread");
                    mTranslateByteDataRunnable.setInfo(this, width, height);
                    mPreviewTextureThread = new Thread(mTranslateByteDataRunnable, "thread-nail-preview-texture");
                    mPreviewTextureThread.start();
                }
            } catch (Exception e) {
                Log.e("CameraApp", "nail, translateByteDataToIntData failed ", e);
                handlePreviewBufferLock(false, true);
                result = false;
            }
        }
        
        return result;
    }
    
    private
    void checkPreviewTextureThread(boolean isJoin) {
        if(mPreviewTextureThread != null && mPreviewTextureThread.isAlive()) {
            if(isJoin) {
                try {
                    Log.v("CameraApp", "nail, checkPreviewTextureThread join");
                    mPreviewTextureThread.join();
                } catch (Exception e) {
                }
            } else {
                return;
            }
        }
        mPreviewTextureThread = null;
    }
    
    public
    void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        mFrameListener = listener;
        if (mFrameListener != null && mEffectItem != null) {
            mEffectItem.onInit();
        }
    }

    @Override
    public void noDraw() {
        synchronized (mLock) {
            mVisible = false;
        }
    }

    @Override
    public void recycle() {
        synchronized (mLock) {
            mVisible = false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mLock) {
            if (getSurfaceTexture() == surfaceTexture) {
                mFirstFrameArrived = true;
                if (mVisible) {
                    if (mAnimState ==  ANIMATION_SWICHING) {
                        mAnimState =  ANIMATION_SWITCH_END;
                    }
                    mListener.requestRender();
                    if (mFrameListener != null) {
                        mFrameListener.onFrameAvailable(surfaceTexture);
                    }
                }
            }
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return getSurfaceTexture(null);
    }

    /**
     * The listener is stored even when a texture already exists. Null is returned while a request
     * is pending, so callers must wait for onCreated.
     */
    public SurfaceTexture getSurfaceTexture(ScreenNailListener listener) {
        if (listener != null) {
            mSurfaceTextureListener = listener;
        }

        synchronized (mLock) {
            SurfaceTexture surfaceTexture = super.getSurfaceTexture();
            if (surfaceTexture == null && mAcquireTexture) {
                Log.d("CameraApp", "texture, getSurfaceTexture, acquire texture but no texture instance");
                return null;
            }
            return surfaceTexture;
        }
    }

    /**
     * Creates the texture on the render thread, wakes waiters on mLock and calls the waiting
     * listener once.
     */
    private void allocateTextureIfRequested(GLCanvas canvas) {
        synchronized (mLock) {
            if (mAcquireTexture) {
                super.acquireSurfaceTexture(canvas);
                mAcquireTexture = false;
                mLock.notifyAll();
                if (mSurfaceTextureListener != null) {
                    mSurfaceTextureListener.onCreated(super.getSurfaceTexture());
                    mSurfaceTextureListener = null;
                } else {
                    Log.d("CameraApp", "texture, allocate, no listener to call back onCreated");
                }
            }
        }
    }

    public NailCamera getCamera() {
        // Created on first use and dropped by releaseNailCamera, so a later call makes a new one.
        if (mCamera == null) {
            mCamera = new NailCamera(this);
        }
        return mCamera;
    }
    

    /**
     * Sets the offset added to the draw position.
     */
    public void setOffset(int offsetX, int offsetY) {
        // Used by draw only when the draw size differs from the render size; drawEffect subtracts
        // it.
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    /**
     * Sets the amount cut from the render size when drawing.
     */
    public void setCut(int cutOffsetX, int cutOffsetY) {
        // Takes effect on the next draw; the same cut is applied in drawEffect.
        mCutOffsetX = cutOffsetX;
        mCutOffsetY = cutOffsetY;
    }
}
