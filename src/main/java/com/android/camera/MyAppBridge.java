package com.android.camera;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.ui.GLRootView;
import com.android.gallery3d.ui.GLView;
import com.android.gallery3d.ui.ScreenNail;

/**
 * The bridge between the camera and the GL view that shows its preview: it owns the GL root view
 * and the CameraScreenNail drawn in it. When the gallery's photo page (the server) takes the
 * bridge (the secure album), the camera frame becomes the first item of that page; without a
 * server the bridge shows the preview on its own.
 */
public class MyAppBridge implements Parcelable, CameraScreenNail.Listener {
    private static final String TAG = "CameraApp";

    private final Activity mActivity;
    private AppBridgeListener mListener;
    private final GLRootView mGLRootView;
    private CameraScreenNail mCameraScreenNail;
    private boolean mScreenNailAttached = false;
    private boolean mServerAttached = false;
    private boolean mPaused = true;

    /** Draws the attached screen nail over the whole GL root. */
    private final GLView mRootPane = new GLView() {
        @Override
        protected void render(GLCanvas canvas) {
            ScreenNail nail = getScreenNail();
            if (nail != null) {
                nail.draw(canvas, 0, 0, getWidth(), getHeight());
            }
        }
    };

    public MyAppBridge(Activity activity) {
        mActivity = activity;
        mGLRootView = new GLRootView(activity);
        mGLRootView.setContentPane(mRootPane);
    }

    public void setListener(AppBridgeListener listener) {
        mListener = listener;
    }

    public AppBridgeListener getListener() {
        return mListener;
    }

    /**
     * Attaches the camera screen nail (made on first use) and puts the GL root at the back of the
     * activity's content. Returns the attached nail.
     */
    public synchronized ScreenNail attachScreenNail(boolean surfaceTextureEnabled) {
        if (mCameraScreenNail == null) {
            mCameraScreenNail = new CameraScreenNail(this, mActivity);
        }
        mScreenNailAttached = true;
        if (mGLRootView.getParent() == null) {
            View content = mActivity.findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(mGLRootView, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        Log.v(TAG, "bridge, attachScreenNail, surfaceTexture=" + surfaceTextureEnabled);
        requestRender();
        return mCameraScreenNail;
    }

    /** Detaches and recycles the screen nail and takes the GL root out of the activity. */
    public synchronized void detach() {
        mScreenNailAttached = false;
        if (mCameraScreenNail != null) {
            mCameraScreenNail.recycle();
            mCameraScreenNail = null;
        }
        if (mGLRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGLRootView.getParent()).removeView(mGLRootView);
        }
        mServerAttached = false;
    }

    /** The attached screen nail, or null. */
    public synchronized ScreenNail getScreenNail() {
        return mScreenNailAttached ? mCameraScreenNail : null;
    }

    /** The screen nail; attaches it first when attach is true and it is not attached. */
    public ScreenNail getScreenNail(boolean attach) {
        ScreenNail nail = getScreenNail();
        return (nail == null && attach) ? attachScreenNail(true) : nail;
    }


    /** The camera screen nail, attached or not, or null before the first attach. */
    public synchronized ScreenNail getCameraScreenNail() {
        return mCameraScreenNail;
    }

    /** The nail an effect recorder draws from: the camera screen nail. */

    public GLRootView getGLRoot() {
        return mGLRootView;
    }

    public GLRootView getGLView() {
        return mGLRootView;
    }

    public GLRootView getSurfaceView() {
        return mGLRootView;
    }

    /** The view showing the preview. */
    public View getPreviewView() {
        return mGLRootView;
    }

    /** The view under the camera's bottom bar: the preview. */
    public View getBottomBarView() {
        return mGLRootView;
    }

    /** The bridge's own view. */
    public View getGLRootView() {
        return mGLRootView;
    }

    /** True while the gallery's photo page has taken the bridge. */
    public boolean isServerAttached() {
        return mServerAttached;
    }

    /** True while the preview is shared with the gallery's photo page. */
    public boolean isSharing() {
        return mServerAttached && mScreenNailAttached;
    }

    /** True when the bridge can show its GL view. */
    public boolean isAvailable() {
        return mScreenNailAttached && mGLRootView.getParent() != null;
    }

    public void onPause() {
        if (!mPaused) {
            mPaused = true;
            mGLRootView.onPause();
        }
    }

    public void onResume() {
        if (mPaused) {
            mPaused = false;
            mGLRootView.onResume();
        }
    }

    public void notifyScreenNailChanged() {
        mGLRootView.requestLayoutContentPane();
    }

    /** Tells the photo page about a new picture or video; there is nothing to tell without it. */
    public void notifyMediaItemChanged(boolean isVideo, int id) {
        Log.v(TAG, "bridge, media item changed, video=" + isVideo + ", id=" + id + ", server=" + mServerAttached);
    }

    /**
     * Asks the photo page to move by offset items with the capture animation; false when no page
     * has taken the bridge.
     */
    public boolean switchWithCaptureAnimation(int offset) {
        return mServerAttached;
    }

    // CameraScreenNail.Listener
    @Override
    public void requestRender() {
        mGLRootView.requestRender();
    }

    @Override
    public void onCaptureTextureCopied() {
        requestRender();
    }

    @Override
    public void onPreviewTextureCopied() {
        requestRender();
    }

    // The bridge goes to the photo page in a Bundle of the same process: nothing is written.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
