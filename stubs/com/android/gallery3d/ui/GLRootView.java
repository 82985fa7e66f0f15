// Stand-in for the gallery3d GL library's GLRootView: the GLSurfaceView that hosts a GLView tree and
// renders it through a GLES20Canvas. A renderer: this plain stand-in keeps the content pane, the render
// lock and the layout, and leaves the GL drawing to the (plain) GLES20Canvas stand-in. The host runs no GL
// thread, so a requested frame is drawn on the main thread (requestRender).
package com.android.gallery3d.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.gallery3d.glrenderer.GLES20Canvas;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRootView extends GLSurfaceView implements GLSurfaceView.Renderer, GLRoot {
    private final ReentrantLock mRenderLock = new ReentrantLock();
    private GLES20Canvas mCanvas;
    private GLView mContentView;
    private int mDisplayRotation = 0;
    private int mCompensation = 0;

    public GLRootView(Context context) {
        this(context, null);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mCanvas = new GLES20Canvas();
    }

    public void setContentPane(GLView content) {
        if (mContentView == content) return;
        if (mContentView != null) mContentView.detachFromRoot();
        mContentView = content;
        if (content != null) {
            content.attachToRoot(this);
            requestLayoutContentPane();
        }
    }

    /** Vendor addition: drops the canvas so the next surface gets a fresh one. */
    public void resetCanvas() {
        mCanvas = new GLES20Canvas();
        mCanvas.setSize(getWidth(), getHeight());
    }

    @Override
    public void requestLayoutContentPane() {
        requestRender();
    }

    private boolean mFramePending = false;
    private boolean mInFrame = false;
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            synchronized (mFrame) {
                mFramePending = false;
                mInFrame = true;
            }
            try {
                if (getWidth() > 0 && getHeight() > 0) {
                    mCanvas.setSize(getWidth(), getHeight());
                }
                onDrawFrame(null);
            } finally {
                synchronized (mFrame) {
                    mInFrame = false;
                }
            }
        }
    };

    /**
     * The host runs no GL thread: a requested frame is drawn on the main thread, once for all the
     * requests made before it; a request made while a frame draws waits for the next frame (16 ms).
     */
    @Override
    public void requestRender() {
        synchronized (mFrame) {
            if (mFramePending) return;
            mFramePending = true;
            if (mInFrame) {
                postDelayed(mFrame, 16);
            } else {
                post(mFrame);
            }
        }
    }

    @Override
    public void lockRenderThread() {
        mRenderLock.lock();
    }

    @Override
    public void unlockRenderThread() {
        mRenderLock.unlock();
    }

    @Override
    public int getDisplayRotation() {
        return mDisplayRotation;
    }

    @Override
    public int getCompensation() {
        return mCompensation;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mRenderLock.lock();
        try {
            resetCanvas();
        } finally {
            mRenderLock.unlock();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mCanvas.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        AnimationTime.update();
        mRenderLock.lock();
        try {
            GLView content = mContentView;
            if (content == null) return;
            int w = getWidth();
            int h = getHeight();
            if (content.getWidth() != w || content.getHeight() != h) {
                content.measure(MeasureSpecs.exactly(w), MeasureSpecs.exactly(h));
                content.layout(0, 0, w, h);
            }
            content.render(mCanvas);
        } finally {
            mRenderLock.unlock();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        mRenderLock.lock();
        try {
            return mContentView != null && mContentView.dispatchTouchEvent(event);
        } finally {
            mRenderLock.unlock();
        }
    }

    private static final class MeasureSpecs {
        static int exactly(int size) {
            return android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY);
        }
    }
}
