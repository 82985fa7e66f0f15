/*
 * Renders the 3D capture scene with GLES20: a background drawn with an animated alpha, the live
 * preview quad, the frames captured so far placed at their 3D corners, and a frame around the
 * nearest capture target. Device pose arrives in two forms. setRotateMatrix aims the camera on
 * every frame. onViewPointChanged turns four corner points into eye, center, up, normal and two
 * edge vectors, and setTargetPointsInfo supplies the target positions; onDrawFrame copies these
 * under mSync before using them. CaptureBgManager does the actual GL drawing, so onSurfaceCreated
 * must build its programs, coordinates and textures before any frame is drawn. Captured frames
 * live in mBitmapDataList, which is guarded by its own monitor and emptied by the release, pause,
 * back, reset and save paths.
 */
package com.teltario.camera.component.sphere;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;

import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraParam;
import com.teltario.camera.cambase.FeatureSphere;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.view.SphereCaptureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls the three Renderer callbacks on its GL thread. The public setters are not
 * tied to that thread, so shared view geometry is swapped and read as whole arrays under mSync,
 * and the frame list under its own lock.
 */
public class CaptureBgRenderer implements GLSurfaceView.Renderer {

    /**
     * Callbacks to the UI made from the draw path. setArrowsVisibility is driven by
     * drawTargetFrame, which passes false while a target lies within 120 units of the view axis
     * and true otherwise. setCenterCircleImage is driven by drawTargetPoints, which passes true
     * within 80 units.
     */
    public interface ICaptureRenderNotify {
        public void  setCenterCircleImage(boolean isHightLight);
        public void setArrowsVisibility(boolean visible);
        public void initSurfaceTexture(int surfaceTexture);
    }

    /**
     * setSelectState consults enableSelect on every check and clears all selection progress
     * whenever it returns false.
     */
    public interface IMoveTooFastListener {
        public boolean enableSelect();
        public void onMoveTooFast();
    }

    /**
     * One frame placed in the scene. addSelectedFrame fills it with copied raw preview bytes plus
     * a Y and a UV texture name. addCapturedFrame fills it with a Bitmap plus a single texture
     * name. In both cases mCenterPoint is the mean of the four corners held in mVertexCoord.
     */
    class OneBitmapData {
        Bitmap mBitmap = null;

        Bitmap mThumbnailBitmap = null;

        byte[] mPreviewData = null;

        int mPreviewWidth = 0;

        int mPreviewHeight = 0;

        int mTextureId = 0;

        int mTextureYId = 0;

        int mTextureUVId = 0;

        boolean mIsBind = false;

        /**
         * Rewritten by checkBitmapVisible just before each draw of the captured frames, so it only
         * reflects the most recent frame drawn.
         */
        boolean mIsVisible = false;

        // model view point
        float mVertexCoord[] = null;

        // temp center point
        float mCenterPoint[] = null;

        // suitable location
        Point mDashedLinePoint[] = null;

        // current phone's rotate angle
        int phoneRotateAngle = 0;
    }

    /**
     * Plain holder of three coordinates, used as the element type of mDashedLinePoint.
     */
    class Point {

        // x
        private float xCoord;

        // y
        private float yCoord;

        // z
        private float zCoord;

        Point() {
        }
    }

    private final String TAG = "CaptureBgRenderer";

    /**
     * Bytes per Java float, used to size direct vertex buffers: a 12-float quad needs 12 * 4 = 48
     * bytes.
     */
    private final int FLOAT_SIZE_BYTES = 4;

    private CameraApp mContext = null;

    private static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    /**
     * Texture names created in onSurfaceCreated, two slots per possible captured frame, and
     * deleted once release has been requested. Stays null until the GL surface exists, which makes
     * both add methods ignore frames until then.
     */
    private IntBuffer mSelectedFrameIDBuffer = null;

    /**
     * Frames in capture order. The field is final, so the list object can serve as its own lock
     * for adds, undo, clearing and the draw pass. Both add methods stop accepting frames at
     * SphereCaptureView.maxProgressValue entries.
     */
    private final List<OneBitmapData> mBitmapDataList = new ArrayList<OneBitmapData>();

    // scissor point x offset
    private int mScissorPointX = 0;

    // scissor point y offset
    private int mScissorPointY = 0;

    // scissor region's width
    private int mScissorWidth = 0;

    // scissor region's height
    private int mScissorHeight = 0;

    private float mTranlateLength = 0;

    private final float EPSINON = 50;

    /**
     * Set by release() and never cleared in this class. From then on every onDrawFrame frees the
     * GL resources and draws nothing but the clear colour.
     */
    private boolean mIsRelease = false;

    /**
     * Scales the frustum half-extents in onSurfaceChanged. With the near plane at 1 and a portrait
     * half-height of 1.5, the vertical half-angle is atan(1.5), about 56.3 degrees.
     */
    private float VIEW_ANGLE_ZOOM_RATIO = 1.5f;

    private int mPreviewCount = 0;

    /**
     * Used for the preview quad and the target markers; the opaque 1.0 variant is not passed
     * anywhere in this class.
     */
    private final float PREVIEW_IMAGE_TRANSPARENT_ALPHA = 0.8f;

    private final float PREVIEW_IMAGE_NO_TRANSPARENT_ALPHA = 1.0f;

    private ICaptureRenderNotify mCaptureRenderNotify = null;

    private int mSurfaceTextureId = 0;

    public void setCaptureRenderNotify(ICaptureRenderNotify ones) {
        mCaptureRenderNotify = ones;
    }

    /**
     * Zero-length array used only as a lock object. Because it is static, every renderer instance
     * shares it. It guards mTargetPoint, the move-to index, the slice vectors, the eye and center
     * points and the normal.
     */
    public static final byte[] mSync = new byte[0];

    // views point
    private float[] mEyePoint = new float[3];
    /**
     * Look-at target while capturing, and the reference point for target distances and frame
     * visibility. calculateNewViewPoint replaces the whole array rather than writing into it, so a
     * reader holding the old reference still sees a consistent triple.
     */
    private float[] mCenterPoint = new float[3];
    /**
     * Final and updated in place by calculateNewViewPoint from one edge of the view rectangle,
     * chosen by the activity orientation.
     */
    private final float[] mUpVector = new float[3];

    /**
     * Integer division by 15. A 1280x720 preview gives 85 width segments and 48 height segments.
     */
    private int mDashedlineWidthSegmentNum = 0;
    private int mDashedlineHeightSegmentNum = 0;

    private Bitmap mPreviewBitmap = null;
    private Bitmap mSelectedFrameBitmap = null;
    private final int BG_BITMAP_ZOOM_WIDTH = 256;
    private final int BG_BITMAP_ZOOM_HEIGHT = 256;

    /**
     * Chooses which of the two branches onDrawFrame takes: the preview-only branch or the
     * captured-frames branch.
     */
    private boolean mIsCapturing = false;

    private int mViewportWidth = 0;
    private int mViewportHeight = 0;

    private byte[] mIntBuffer = null;
    private ByteBuffer mGLBuffer = null;

    private byte[] mPreviewData;

    private int mPreviewWidth;

    private int mPreviewHeight;

    /**
     * Flat xyz list, three floats per target. setTargetPointsInfo stores the caller's array
     * without copying, so readers clone it under mSync.
     */
    private float[] mTargetPoint = null;

    // target point move to index
    private long mTargetPointMoveToIndex = -1;

    /**
     * Distance from a target to the line through mCenterPoint along mNormalVctor. The draw loops
     * overwrite it once per target, so afterwards it holds the value for the last target
     * processed; setSelectState reads that value.
     */
    private float mTwoPointDis = 0.0f;

    /**
     * Two edges of the current view rectangle, corner0 minus corner1 and corner3 minus corner0.
     * They serve as the axes along which target markers are laid out.
     */
    private float[] mSliceVector1 = null;
    private float[] mSliceVector2 = null;

    private float mViewAngle = 100;

    /**
     * Shrinks target markers with distance from the view axis. At 0 the diameter stays 46, at 175
     * it is 46 * (1 - 350/700) = 23, at 350 it reaches 0, and beyond that it goes negative.
     */
    private final float MAX_DISTANCE = 700;

    private CaptureBgManager mCaptureBgManager = null;

    /**
     * When true, onDrawFrame only clears the screen.
     */
    private boolean mIsExitCaptureViewState = false;

    // screen rotation
    private int mScreenOrientation = 0;

    // record the phone's oritention when taking the first picture
    private int mOrientationForFirstPicture = -1;

    // target point diameter
    private int mTargetPointDiameter = 46;

    private final int TARGET_POINT_VERTEX_COUNT = 4;

    /**
     * Four corners times three coordinates gives 12 floats.
     */
    private final int TARGET_POINT_VERTEX_ARRAY_ELEM_COUNT = TARGET_POINT_VERTEX_COUNT * 3;

    private boolean mIsDrawInitTextures = false;

    /**
     * Distance from the eye to the view plane, in the same units as preview pixels. It stays 0
     * until calculateFocusLen or setFocusLen runs, and refreshVertexs ignores values that are not
     * positive.
     */
    private float mFocusLen = 0.0f;

    private float mCenterCircleLocation = 0.0f;

    /**
     * Read once in the constructor. It fixes the up vectors and the frustum shape for the life of
     * this renderer.
     */
    private int mActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Forces the first updatePreviewData call to allocate, even if the size matches the
     * constructor's default.
     */
    private boolean mIsAllocated = false;

    /**
     * Starts at 0, which matches none of the three constants; setSelectState treats that like
     * unselected until clearSelectedState sets it to 1.
     */
    private int mSelectedState;

    private final int STATE_UNSELECTED = 1;
    private final int STATE_SELECTED = 2;
    private final int STATE_TOO_FAST = 3;

    /**
     * Number of consecutive in-range checks for the current target.
     */
    private int mSelectedCount = 0;

    /**
     * Index of the target being tracked, or -1 when none is locked.
     */
    private int mCurrentTarget = -1;

    /**
     * Angle recorded at the first in-range check of a run.
     */
    private double mLastTargetAngle = 0.0;

    private IMoveTooFastListener mMoveTooFastListener = null;

    /**
     * Takes the preview size from the CameraParam table row picked by the ordinal of the
     * configured sphere input size. initScissorRegion depends on both mContext and that size,
     * which is why the context is cast first. The cast throws ClassCastException if the context is
     * not a CameraApp.
     */
    public CaptureBgRenderer(Context context) {
        int sphereInputSize = CameraCustomizeFeature.getSphereInputSize().ordinal();
        mPreviewWidth = CameraParam.sCameraSize[sphereInputSize][0];
        mPreviewHeight = CameraParam.sCameraSize[sphereInputSize][1];
        mContext = (CameraApp) context;

        initScissorRegion();

        // Integer division by 15, so sizes below 15 give zero segments.
        mDashedlineWidthSegmentNum = mPreviewWidth / 15;
        mDashedlineHeightSegmentNum = mPreviewHeight / 15;

        mCaptureBgManager = new CaptureBgManager(context);

        mActivityOrientation = mContext.getRequestedOrientation();
    }

    /**
     * True only after eight consecutive in-range checks have moved the state to STATE_SELECTED.
     */
    public boolean getSelectState() {
        if (mSelectedState == STATE_SELECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tracks whether the view stays aligned with one target. It takes the straight-line distance
     * from vs to target pIndex and forms the angle asin(mTwoPointDis / distance), using the axis
     * distance left over from the last draw. For example, 10 / 500 gives about 0.02 rad, which is
     * inside the 0.03 rad (about 1.7 degree) band. A ratio above 1 makes asin return NaN; every
     * comparison with NaN is false, so the state is cleared.
     */
    private void setSelectState(int pIndex, float[] vs, float[] showPoints) {
        if (mSelectedState == STATE_SELECTED) {
            return;
        } else if (mSelectedState == STATE_TOO_FAST) {
            return;
        }

        double distance = Math.sqrt(Math.pow((vs[0] - showPoints[pIndex * 3]), 2)
                + Math.pow((vs[1] - showPoints[pIndex * 3 + 1]), 2)
                + Math.pow((vs[2] - showPoints[pIndex * 3 + 2]), 2));

        // calculate the angle
        double angle = Math.asin(mTwoPointDis / distance);

        // Locks onto the first target index seen. Calls for any other index return without effect
        // until clearSelectedState releases the lock.
        if (mCurrentTarget < 0) {
            mCurrentTarget = pIndex;
        } else if (mCurrentTarget != pIndex) {
            return;
        }

        // setOnMoveTooFastListener must have been called first; with a null listener this line
        // throws NullPointerException.
        if (!mMoveTooFastListener.enableSelect()) {
            clearSelectedState();
            return;
        }

        // check the angle
        if ((angle > -0.03) && (angle < 0.03)) {
            // just move one point during the time
            if (mSelectedCount == 0) {
                mLastTargetAngle = angle;
            }

            // Needs the count to exceed 7, so the eighth consecutive in-range call selects and
            // resets the count. Any out-of-range call in between starts the run over.
            mSelectedCount++;

            // selected state
            if (mSelectedCount > 7) {
                mSelectedState = STATE_SELECTED;
                mSelectedCount = 0;
            }

        } else {
            // clear state
            clearSelectedState();
        }
    }

    /**
     * Besides resetting the state and count, frees the target lock so the next check can lock any
     * index. It is also the only way out of STATE_TOO_FAST.
     */
    public void clearSelectedState() {
        mSelectedState = STATE_UNSELECTED;
        mSelectedCount = 0;
        mCurrentTarget = -1;
    }

    public void setDrawInitTextures(boolean isDrawInitTextures) {
        mIsDrawInitTextures = isDrawInitTextures;
    }

    /**
     * Runs on every new GL context, so all manager textures and the selected-frame texture names
     * are created here again. MatrixState is initialised before onDrawFrame's first push and pop,
     * and the view point is reset to look down -Z with up along -X.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (FeatureSphere.sEnableDebug) {
            Log.v("zdf", "[CaptureBgRenderer] onSurfaceCreated");
        }

        // set background color
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // init MatrixStstem
        MatrixState.setInitStack();

        if (mCaptureBgManager != null) {
            mCaptureBgManager.initShaderAndProgram();

            createNeededBitmaps();

            mCaptureBgManager.generateFocusFrameCoord();

            mCaptureBgManager.loadFocusFrameTexture();

            mCaptureBgManager.generatePhotoFrameCoord();

            mCaptureBgManager.loadPhotoFrameTexture();

            mCaptureBgManager.generateBackgroundCoord();

            mCaptureBgManager.loadBackgroundTexture();

            mCaptureBgManager.generatePreviewCoord();

            mCaptureBgManager.initPreviewTextureID();

            mCaptureBgManager.generateSelectedFrameTextureCoord();

            // glGenTextures needs a current context, so the names are created here on the GL
            // thread.
            initSelectedFrameTextureID();

            mCaptureBgManager.generateTargetPointTextureCoord();

            mCaptureBgManager.loadTargetPointTexture();

            mCaptureBgManager.generateTargetFrameTextureCoord();

            mCaptureBgManager.loadTargetFrameTexture();

            initViewPoint();

        }
    }

    /**
     * Thin delegate to the manager, so bitmap creation can be reordered inside onSurfaceCreated.
     */
    private void createNeededBitmaps() {
        if (mCaptureBgManager != null) {
            mCaptureBgManager.createNeededBitmaps();
        }
    }

    /**
     * Has no effect; preview frames reach the renderer through updatePreviewData.
     */
    public void updatePreviewBitmap(byte[] data, int width, int height) {
    }

    /**
     * Reallocates the manager's texture buffer only on the first call or when the size changes.
     * For example, 1280x720 followed by 640x480 triggers a reallocation, while repeated 640x480
     * frames do not.
     */
    public void updatePreviewData(byte[] data, int width, int height) {
        // reallocate the texture buffer when the preview size changes
        if (!mIsAllocated || mPreviewWidth != width || mPreviewHeight != height) {
            mIsAllocated = true;
            mPreviewWidth = width;
            mPreviewHeight = height;
            mCaptureBgManager.allocateTextureBuffer(width, height);
        }

        // The array is kept as is, so later writes by the caller into it show up in the next frame
        // drawn.
        mPreviewData = data;
    }

    /**
     * Applies the pitch angles[0] about X. For screen orientations 90 and 270 a fixed +90 or -90
     * turn about Z comes first, while 0 and 180 are handled identically. Any other value applies
     * nothing.
     */
    private void rotateAngle(float[] angles) {
        switch (mScreenOrientation) {
            case 0:
                MatrixState.rotate(angles[0], 1, 0, 0);
                break;
            case 90:
                MatrixState.rotate(90, 0, 0, 1);
                MatrixState.rotate(angles[0], 1, 0, 0);
                break;
            case 180:
                MatrixState.rotate(angles[0], 1, 0, 0);
                break;
            case 270:
                MatrixState.rotate(-90, 0, 0, 1);
                MatrixState.rotate(angles[0], 1, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters because rotations do not commute. For 0, angles[2] and then angles[1] are
     * applied about Z, then angles[0] about X. For 180, angles[2] uses the negated Z axis. For 90
     * and 270, angles[2] is dropped and a fixed ±90 degree Z turn sits between the other two.
     */
    private void rotateCoordSystem(float[] angles) {
        switch (mScreenOrientation) {
            case 0:
                MatrixState.rotate(angles[2], 0, 0, 1);
                MatrixState.rotate(angles[1], 0, 0, 1);
                MatrixState.rotate(angles[0], 1, 0, 0);
                break;
            case 90:
                MatrixState.rotate(angles[1], 0, 0, 1);
                MatrixState.rotate(90, 0, 0, 1);
                MatrixState.rotate(angles[0], 1, 0, 0);
                break;
            case 180:
                MatrixState.rotate(angles[2], 0, 0, -1);
                MatrixState.rotate(angles[1], 0, 0, 1);
                MatrixState.rotate(angles[0], 1, 0, 0);
                break;
            case 270:
                MatrixState.rotate(angles[1], 0, 0, -1);
                MatrixState.rotate(-90, 0, 0, 1);
                MatrixState.rotate(angles[0], 1, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true once release was requested, which makes onDrawFrame skip all drawing. It
     * repeats on every later frame; GL ignores names that no longer refer to textures.
     */
    private boolean releaseTexturesData() {
        if (FeatureSphere.sEnableDebug) {
            Log.v("zdf", "releaseTexturesData, mIsRelease = " + mIsRelease);
        }

        if (mIsRelease) {
            if (mSelectedFrameIDBuffer != null) {
                GLES20.glDeleteTextures(SphereCaptureView.maxProgressValue * 2, mSelectedFrameIDBuffer);
            }

            if (mCaptureBgManager != null) {
                mCaptureBgManager.release();
            }
            return true;
        }
        return false;
    }

    /**
     * Synchronized on the renderer instance. Each frame clears, then stops if released or exited.
     * Otherwise it aims the camera with mRotateMatrix, draws the background, then draws either the
     * preview with the focus frame (before capture) or the captured frames, the preview and the
     * target frame (during capture).
     */
    @Override
    public synchronized void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        if (false == releaseTexturesData() && !mIsExitCaptureViewState && mCaptureBgManager != null) {
            // Default gaze is -Z. The up vector follows the activity orientation: portrait +Y,
            // landscape +X, reverse landscape -X, and any other value -Y.
            float[] cameraDirection = { 0.0f, 0.0f, -1.0f };
            float[] upVector = null;

            if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                float[] u = { 0.0f, 1.0f, 0.0f };
                upVector = u;
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                float[] u = { 1.0f, 0.0f, 0.0f };
                upVector = u;
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                float[] u = { -1.0f, 0.0f, 0.0f };
                upVector = u;
            } else {
                float[] u = { 0.0f, -1.0f, 0.0f };
                upVector = u;
            }

            // Turns the default gaze and up vectors by the latest rotation matrix from
            // setRotateMatrix, so the background moves with the device.
            float[] newCameraDirection = MatrixUtils.multiplyOfVector(mRotateMatrix,
                    cameraDirection);

            float[] newUpDirection = MatrixUtils.multiplyOfVector(mRotateMatrix, upVector);

            // set camera
            MatrixState.setCamera(0, 0, 0, newCameraDirection[0], newCameraDirection[1],
                    newCameraDirection[2], newUpDirection[0], newUpDirection[1], newUpDirection[2]);

            // Push and pop keep the 90 degree X turn confined to the background.
            MatrixState.pushMatrix();
            MatrixState.rotate(90, 1, 0, 0);

            mCaptureBgManager.drawBackground(backgroundAlphaCurrent);
            // Eases the alpha one step per frame, after the current value has been drawn.
            updateBackgroundAlpha();

            MatrixState.popMatrix();

            // 未拍下照片之前
            if (!mIsCapturing) {
                // first picture's orientation
                mOrientationForFirstPicture = -1;

                // set default camera's location
                if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // The preview is drawn with a fixed camera so it stays put on screen whatever
                    // the device pose. An unmatched orientation keeps the camera set just above.
                    MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0, 1, 0);
                } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    MatrixState.setCamera(0, 0, 0, 0, 0, -1, 1, 0, 0);
                } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    MatrixState.setCamera(0, 0, 0, 0, 0, -1, -1, 0, 0);
                } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0, -1, 0);
                }

                // Draws only once a nonzero preview size and data are known, uploading the latest
                // bytes on every frame.
                if (mPreviewWidth != 0 && mPreviewHeight != 0 && mPreviewData != null) {
                    // prepare for update preview's texture
                    mCaptureBgManager.loadPreviewTexture(mPreviewData, mPreviewWidth, mPreviewHeight);

                    mCaptureBgManager.drawPreviewTexture(PREVIEW_IMAGE_TRANSPARENT_ALPHA);

                    mCaptureBgManager.drawPhotoFrameTexture();
                }

                // Restores the device-aimed camera so the focus frame moves with the device.
                MatrixState.setCamera(0, 0, 0, newCameraDirection[0], newCameraDirection[1],
                        newCameraDirection[2], newUpDirection[0], newUpDirection[1],
                        newUpDirection[2]);

                // atan2(x, y) measures the gaze from +Y toward +X in degrees. A gaze of (1,0,0)
                // gives 90, so the focus frame is turned -90 about Z.
                float angle = (float) (Math.atan2(newCameraDirection[0], newCameraDirection[1]) * 180 / Math.PI);

                MatrixState.pushMatrix();

                MatrixState.rotate(-angle, 0, 0, 1);
                MatrixState.rotate(90, 1, 0, 0);
                // Portrait-to-landscape screen rotations add a quarter turn so the frame stays
                // aligned with the preview.
                if (mScreenOrientation == 90 || mScreenOrientation == 270) {
                    MatrixState.rotate(90, 0, 0, 1);
                }
                if (!mIsInCalibration) {
                    mCaptureBgManager.drawFocusFrame();
                }

                MatrixState.popMatrix();
            } else { // 已经拍下照片之后
                // Latches the screen orientation on the first capture frame. Returning to the
                // non-capturing branch resets it to -1. calculateNewTargetRect uses it to choose
                // its axis swap.
                if (mOrientationForFirstPicture == -1) {
                    mOrientationForFirstPicture = mScreenOrientation;
                }

                // Uses the geometry from onViewPointChanged; before the first call it is
                // initViewPoint's default of looking down -Z.
                MatrixState.setCamera(mEyePoint[0], mEyePoint[1], mEyePoint[2], mCenterPoint[0],
                        mCenterPoint[1], mCenterPoint[2], mUpVector[0], mUpVector[1], mUpVector[2]);

                if (mBitmapDataList != null) {
                    // Holding the list lock keeps add, undo and release from changing the list
                    // while visibility is computed and the frames are drawn.
                    synchronized (mBitmapDataList) {
                        checkBitmapVisible();

                        mCaptureBgManager.drawSelectedTextures(mBitmapDataList);
                    }
                }

                // set default camera's location
                if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0, 1, 0);
                } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    MatrixState.setCamera(0, 0, 0, 0, 0, -1, 1, 0, 0);
                } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    MatrixState.setCamera(0, 0, 0, 0, 0, -1, -1, 0, 0);
                } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0, -1, 0);
                }

                // The preview is drawn again after the captured frames, so it appears over them.
                if (mPreviewWidth != 0 && mPreviewHeight != 0 && mPreviewData != null) {
                    // prepare for update preview's texture
                    mCaptureBgManager.loadPreviewTexture(mPreviewData, mPreviewWidth, mPreviewHeight);

                    mCaptureBgManager.drawPreviewTexture(PREVIEW_IMAGE_TRANSPARENT_ALPHA);

                    mCaptureBgManager.drawPhotoFrameTexture();
                }
                // The target frame rectangle is built in scene coordinates, so the view camera
                // must be restored before it is drawn.
                MatrixState.setCamera(mEyePoint[0], mEyePoint[1], mEyePoint[2], mCenterPoint[0],
                        mCenterPoint[1], mCenterPoint[2], mUpVector[0], mUpVector[1], mUpVector[2]);
                drawTargetFrame();
            }
        }

    }

    /**
     * Builds a frustum from near 1 to far 10000. Portrait spans x ±ratio*1.5 and y ±1.5; landscape
     * spans x ±1.5 and y ±1.5/ratio. A 1080x1920 portrait surface (ratio 0.5625) gives x ±0.84 and
     * y ±1.5. Other orientation values leave the projection as it was.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {

        if (FeatureSphere.sEnableDebug) {
            Log.v("zdf", "[CaptureBgRenderer] onSurfaceChanged, width = "
                    + width + ", height = " + height);
        }

        mViewportWidth = width;
        mViewportHeight = height;

        // The 256-byte array is created only once and wrapped again on each surface change.
        if (mIntBuffer == null) {
            mIntBuffer = new byte[256];
        }

        mGLBuffer = ByteBuffer.wrap(mIntBuffer);

        // set viewport
        GLES20.glViewport(0, 0, width, height);

        // caculate rendering view port aspect ratio
        float ratio = (float) width / height;
        if ((mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                || (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
            MatrixState.setProjectFrustum(-ratio * VIEW_ANGLE_ZOOM_RATIO, ratio
                    * VIEW_ANGLE_ZOOM_RATIO, -1 * VIEW_ANGLE_ZOOM_RATIO,
                    1 * VIEW_ANGLE_ZOOM_RATIO, 1, 10000);
        } else if ((mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                || (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            MatrixState.setProjectFrustum(-1 * VIEW_ANGLE_ZOOM_RATIO,
                    1 * VIEW_ANGLE_ZOOM_RATIO, -1 / ratio * VIEW_ANGLE_ZOOM_RATIO, 1 / ratio
                    * VIEW_ANGLE_ZOOM_RATIO, 1, 10000);
        }

        // set camera
        MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0, 1, 0);
        // set the light's location
        MatrixState.setLightLocation(0, 0, 0);

    }

    /**
     * Zero until the first onSurfaceChanged.
     */
    public int getViewportWidth() {
        return mViewportWidth;
    }

    public int getViewportHeight() {
        return mViewportHeight;
    }

    /**
     * For each target, measures its distance from the view axis, sizes a marker from it, builds a
     * four-corner quad along the slice vectors, reports the highlight and draws. Markers shrink to
     * zero at MAX_DISTANCE / 2 from the axis.
     */
    private void drawTargetPoints() {
        float[] tmp = new float[3];

        float[] normalVector;
        float[] tempCenter;
        float[] tempEye;
        float[] point1;
        float[] point2;
        float[] tmptargetpoints = null;
        // Copies everything under one lock so the math uses a consistent set even if
        // onViewPointChanged swaps arrays meanwhile. onViewPointChanged must have run once before
        // targets are set, since the normal and slice vectors start out null.
        synchronized (mSync) {
            if (mTargetPoint == null) {
                return;
            }
            tmptargetpoints = mTargetPoint.clone();
            normalVector = mNormalVctor.clone();
            tempCenter = mCenterPoint.clone();
            tempEye = mEyePoint.clone();
            point1 = mSliceVector1.clone();
            point2 = mSliceVector2.clone();
        }

        // A first target at the origin (every coordinate within 1e-6) is treated as no targets at
        // all.
        if (tmptargetpoints != null
                && normalVector != null
                && point1 != null
                && point2 != null
                && !(Math.abs(tmptargetpoints[0] - 0) < 1e-6f && Math.abs(tmptargetpoints[1] - 0) < 1e-6f && Math
                        .abs(tmptargetpoints[2] - 0) < 1e-6f)) {
            int count = tmptargetpoints.length / 3;

            for (int i = 0; i < count; i++) {
                tmp[0] = tmptargetpoints[i * 3] - tempCenter[0];
                tmp[1] = tmptargetpoints[i * 3 + 1] - tempCenter[1];
                tmp[2] = tmptargetpoints[i * 3 + 2] - tempCenter[2];

                // Scalar projection of the offset onto the normal: dot(tmp, N) / |N|.
                float distance = (float) ((tmp[0] * normalVector[0] + tmp[1] * normalVector[1] + tmp[2]
                        * normalVector[2]) / Math.sqrt(normalVector[0] * normalVector[0]
                        + normalVector[1] * normalVector[1] + normalVector[2] * normalVector[2]));

                // Pythagoras gives the perpendicular part. For tmp = (30,40,100) and N = (0,0,1),
                // the projection is 100 and sqrt(12500 - 10000) = 50.
                mTwoPointDis = (float) Math.sqrt(Math.pow(tmp[0], 2) + Math.pow(tmp[1], 2)
                        + Math.pow(tmp[2], 2) - Math.pow(distance, 2));

                // caculate the object's width and Height
                float objectDiameter = mTargetPointDiameter * (1 - mTwoPointDis * 2 / MAX_DISTANCE);

                // Corners lie at center + p1, center - p2, center - p1 and center + p2, each edge
                // vector scaled to length |objectDiameter|, forming a diamond on the two view
                // axes. For p1 = (3,0,4) and a diameter of 10, the scale is 10/5 = 2, giving an
                // offset of (6,0,8).
                float[] vertexCoords = new float[TARGET_POINT_VERTEX_ARRAY_ELEM_COUNT];

                vertexCoords[0] = tmptargetpoints[i * 3] + (float) (point1[0]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point1[0], 2) + Math.pow(point1[1], 2) + Math.pow(
                                        point1[2], 2))));
                vertexCoords[1] = tmptargetpoints[i * 3 + 1] + (float) (point1[1]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point1[0], 2) + Math.pow(point1[1], 2) + Math.pow(
                                        point1[2], 2))));
                vertexCoords[2] = tmptargetpoints[i * 3 + 2] + (float) (point1[2]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point1[0], 2) + Math.pow(point1[1], 2) + Math.pow(
                                        point1[2], 2))));

                vertexCoords[3] = tmptargetpoints[i * 3] - (float) (point2[0]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point2[0], 2) + Math.pow(point2[1], 2) + Math.pow(
                                        point2[2], 2))));
                vertexCoords[4] = tmptargetpoints[i * 3 + 1] - (float) (point2[1]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point2[0], 2) + Math.pow(point2[1], 2) + Math.pow(
                                        point2[2], 2))));
                vertexCoords[5] = tmptargetpoints[i * 3 + 2] - (float) (point2[2]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point2[0], 2) + Math.pow(point2[1], 2) + Math.pow(
                                        point2[2], 2))));

                vertexCoords[6] = tmptargetpoints[i * 3] - (float) (point1[0]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point1[0], 2) + Math.pow(point1[1], 2) + Math.pow(
                                        point1[2], 2))));
                vertexCoords[7] = tmptargetpoints[i * 3 + 1] - (float) (point1[1]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point1[0], 2) + Math.pow(point1[1], 2) + Math.pow(
                                        point1[2], 2))));
                vertexCoords[8] = tmptargetpoints[i * 3 + 2] - (float) (point1[2]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point1[0], 2) + Math.pow(point1[1], 2) + Math.pow(
                                        point1[2], 2))));

                vertexCoords[9] = tmptargetpoints[i * 3] + (float) (point2[0]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point2[0], 2) + Math.pow(point2[1], 2) + Math.pow(
                                        point2[2], 2))));
                vertexCoords[10] = tmptargetpoints[i * 3 + 1] + (float) (point2[1]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point2[0], 2) + Math.pow(point2[1], 2) + Math.pow(
                                        point2[2], 2))));
                vertexCoords[11] = tmptargetpoints[i * 3 + 2] + (float) (point2[2]
                        * Math.sqrt(Math.pow(objectDiameter, 2)
                                / (Math.pow(point2[0], 2) + Math.pow(point2[1], 2) + Math.pow(
                                        point2[2], 2))));

                // Targets within 80 units of the axis are highlighted.
                boolean isHighLigth = false;
                // highlight when the target is close to the center
                if (mTwoPointDis < 80) {
                    isHighLigth = true;
                }

                // Called once per target, so the UI keeps the result for the last target.
                if (mCaptureRenderNotify != null) {
                    mCaptureRenderNotify.setCenterCircleImage(isHighLigth);
                }

                if (mCaptureBgManager != null) {
                    // A new native-order direct buffer is made for every target on every frame; GL
                    // needs native byte order.
                    FloatBuffer mVertexBuffer =
                            ByteBuffer.allocateDirect(vertexCoords.length * FLOAT_SIZE_BYTES)
                                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

                    mVertexBuffer.put(vertexCoords).position(0);

                    // The last argument marks the target whose index equals the move-to index set
                    // in setTargetPointsInfo.
                    mCaptureBgManager.drawTargetPoints(mVertexBuffer, PREVIEW_IMAGE_TRANSPARENT_ALPHA,
                            mTwoPointDis, isHighLigth, MAX_DISTANCE, i == mTargetPointMoveToIndex);
                }
            }
        }
    }

    /**
     * Draws the frame for only the first target within 120 units of the view axis and hides the
     * arrows. When there are no targets, or none is that close, the arrows are shown instead.
     */
    private void drawTargetFrame() {
        float[] tmp = new float[3];
        float[] tmptargetpoints = null;
        float[] tempCenter = null;
        float[] normalVector = null;
        synchronized (mSync) {
            if (mTargetPoint == null) {
                if (mCaptureRenderNotify != null) {
                    mCaptureRenderNotify.setArrowsVisibility(true);
                }
                return;
            }
            tmptargetpoints = mTargetPoint.clone();
            tempCenter = mCenterPoint.clone();
            normalVector = mNormalVctor.clone();
        }

        int count = tmptargetpoints.length / 3;

        boolean isShowFocus = false;
        for (int i = 0; i < count; i++) {
            float[] pointCoord = {
                    tmptargetpoints[i * 3], tmptargetpoints[i * 3 + 1], tmptargetpoints[i * 3 + 2]
            };

            tmp[0] = pointCoord[0] - tempCenter[0];
            tmp[1] = pointCoord[1] - tempCenter[1];
            tmp[2] = pointCoord[2] - tempCenter[2];

            float distance = (float) ((tmp[0] * normalVector[0] + tmp[1] * normalVector[1] + tmp[2]
                    * normalVector[2]) / Math.sqrt(normalVector[0] * normalVector[0]
                    + normalVector[1] * normalVector[1] + normalVector[2] * normalVector[2]));

            mTwoPointDis = (float) Math.sqrt(Math.pow(tmp[0], 2) + Math.pow(tmp[1], 2)
                    + Math.pow(tmp[2], 2) - Math.pow(distance, 2));

            // The break below stops at the first close target, so later ones are never framed in
            // the same frame.
            if (mTwoPointDis < 120) {
                isShowFocus = true;

                if (mCaptureRenderNotify != null) {
                    mCaptureRenderNotify.setArrowsVisibility(false);
                }

                if (mCaptureBgManager != null) {
                    float[] newVertexCoord = calculateNewTargetRect(pointCoord);

                    FloatBuffer mVertexBuffer =
                            ByteBuffer.allocateDirect(newVertexCoord.length * FLOAT_SIZE_BYTES)
                                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

                    mVertexBuffer.put(newVertexCoord).position(0);

                    mCaptureBgManager.drawTargetFrame(mVertexBuffer);
                }

                break;
            }
        }

        if (!isShowFocus) {
            if (mCaptureRenderNotify != null) {
                mCaptureRenderNotify.setArrowsVisibility(true);
            }
        }

    }

    /**
     * Builds a preview-sized rectangle at depth mFocusLen facing the direction of the point. A is
     * the elevation and B the azimuth about Y. For (0,0,-d), sinA = 0, cosA = 1, sinB = 0 and cosB
     * = 1, so the rotation is identity and the corners sit directly ahead at z = -mFocusLen. A
     * point on the Y axis makes diff1 zero, so sinB and cosB become NaN or infinite.
     */
    public float[] calculateNewTargetRect(float[] points) {
        float[] rotation1 = new float[9];
        float[] rotation2 = new float[9];
        float[] rotation3 = new float[9];

        float[] tt = new float[3];
        float depth = mFocusLen;

        float[] newVertexCoord = new float[3 * 4];

        // Half-extents of the rectangle. X uses the preview height and Y the width, so 1280x720
        // spans x ±360 and y ±640 before rotation.
        int heightOffset = mPreviewHeight / 2;
        int widthOffset = mPreviewWidth / 2;

        float handleX, handleY, handleZ;
        if ((mOrientationForFirstPicture == 0 || mOrientationForFirstPicture == 180)) {
            handleX = points[0];
            handleY = points[1];
            handleZ = points[2];
        } else {
            // For first-picture orientations other than 0 and 180, (x,y) becomes (-y,x) before the
            // angles are taken; the output swap below undoes this.
            handleX = -points[1];
            handleY = points[0];
            handleZ = points[2];

        }
        float diff1 = (float) Math.sqrt(Math.pow(handleX, 2) + Math.pow(handleZ, 2));
        float diff2 = (float) Math.sqrt(Math.pow(handleX, 2) + Math.pow(handleY, 2)
                + Math.pow(handleZ, 2));
        float sinA = handleY / diff2;
        float cosA = diff1 / diff2;
        float sinB = -handleX / diff1;
        float cosB = -handleZ / diff1;

        // [1 0 0; 0 cosA -sinA; 0 sinA cosA];
        rotation1[0] = 1;
        rotation1[1] = 0;
        rotation1[2] = 0;
        rotation1[3] = 0;
        rotation1[4] = cosA;
        rotation1[5] = -sinA;
        rotation1[6] = 0;
        rotation1[7] = sinA;
        rotation1[8] = cosA;

        // [cosB 0 sinB; 0 1 0 ; -sinB 0 cosB];
        rotation2[0] = cosB;
        rotation2[1] = 0;
        rotation2[2] = sinB;
        rotation2[3] = 0;
        rotation2[4] = 1;
        rotation2[5] = 0;
        rotation2[6] = -sinB;
        rotation2[7] = 0;
        rotation2[8] = cosB;

        // rot90ccw
        rotation3[0] = 0;
        rotation3[1] = -1;
        rotation3[2] = 0;
        rotation3[3] = 1;
        rotation3[4] = 0;
        rotation3[5] = 0;
        rotation3[6] = 0;
        rotation3[7] = 0;
        rotation3[8] = 1;

        // Combines the yaw and pitch rotations into one matrix for the four corner offsets.
        float[] orthogonalMatrix = MatrixUtils.multiplyOfMatrix(rotation2, rotation1);
        // Sideways first-picture orientations add a quarter turn about Z, matching the quarter
        // turn applied to the focus frame in preview mode.
        if (mOrientationForFirstPicture == 90 || mOrientationForFirstPicture == 270) {
            orthogonalMatrix = MatrixUtils.multiplyOfMatrix(orthogonalMatrix, rotation3);
        }

        tt[0] = -heightOffset;
        tt[1] = -widthOffset;
        tt[2] = -depth;

        float[] handleLeftBottomPoint = MatrixUtils.multiplyOfVector(orthogonalMatrix, tt);

        tt[0] = heightOffset;
        tt[1] = -widthOffset;
        tt[2] = -depth;

        float[] handleRightBottomPoint = MatrixUtils.multiplyOfVector(orthogonalMatrix, tt);

        tt[0] = heightOffset;
        tt[1] = widthOffset;
        tt[2] = -depth;

        float[] handleRightTopPoint = MatrixUtils.multiplyOfVector(orthogonalMatrix, tt);

        tt[0] = -heightOffset;
        tt[1] = widthOffset;
        tt[2] = -depth;

        float[] handleLeftTopPoint = MatrixUtils.multiplyOfVector(orthogonalMatrix, tt);

        // For 0 and 180 the corners are used as computed. Otherwise (x,y) becomes (y,-x), the
        // inverse of the earlier (-y,x) swap.
        if ((mOrientationForFirstPicture == 0 || mOrientationForFirstPicture == 180)) {
            newVertexCoord[0] = handleLeftBottomPoint[0];
            newVertexCoord[1] = handleLeftBottomPoint[1];
            newVertexCoord[2] = handleLeftBottomPoint[2];

            newVertexCoord[3] = handleRightBottomPoint[0];
            newVertexCoord[4] = handleRightBottomPoint[1];
            newVertexCoord[5] = handleRightBottomPoint[2];

            newVertexCoord[6] = handleRightTopPoint[0];
            newVertexCoord[7] = handleRightTopPoint[1];
            newVertexCoord[8] = handleRightTopPoint[2];

            newVertexCoord[9] = handleLeftTopPoint[0];
            newVertexCoord[10] = handleLeftTopPoint[1];
            newVertexCoord[11] = handleLeftTopPoint[2];
        } else {
            newVertexCoord[0] = handleLeftBottomPoint[1];
            newVertexCoord[1] = -handleLeftBottomPoint[0];
            newVertexCoord[2] = handleLeftBottomPoint[2];

            newVertexCoord[3] = handleRightBottomPoint[1];
            newVertexCoord[4] = -handleRightBottomPoint[0];
            newVertexCoord[5] = handleRightBottomPoint[2];

            newVertexCoord[6] = handleRightTopPoint[1];
            newVertexCoord[7] = -handleRightTopPoint[0];
            newVertexCoord[8] = handleRightTopPoint[2];

            newVertexCoord[9] = handleLeftTopPoint[1];
            newVertexCoord[10] = -handleLeftTopPoint[0];
            newVertexCoord[11] = handleLeftTopPoint[2];

        }

        return newVertexCoord;

    }

    /**
     * Two names per possible frame, to match the Y and UV slots that addSelectedFrame reads at 2i
     * and 2i+1.
     */
    private void initSelectedFrameTextureID() {
        mSelectedFrameIDBuffer = IntBuffer.allocate(SphereCaptureView.maxProgressValue * 2);
        GLES20.glGenTextures(SphereCaptureView.maxProgressValue * 2, mSelectedFrameIDBuffer);
    }

    /**
     * A frame is visible when the dot product of its center with the current view center is
     * positive, that is, when it lies within 90 degrees of the view direction as seen from the
     * origin. For a view center of (0,0,-1), a frame centered at (0,0,1) gives -1 and is hidden.
     * The caller holds the list lock.
     */
    private void checkBitmapVisible() {
        int listSize = mBitmapDataList.size();

        for (int i = 0; i < listSize; i++) {
            OneBitmapData oneBitmapData = mBitmapDataList.get(i);

            if (oneBitmapData == null) {
                // Stops at the first null entry, leaving later entries with their previous flag.
                break;
            }

            float[] oneCenterPoint = oneBitmapData.mCenterPoint;

            double dotResult = 0;

            dotResult = oneCenterPoint[0] * mCenterPoint[0] + oneCenterPoint[1] * mCenterPoint[1]
                    + oneCenterPoint[2] * mCenterPoint[2];

            if (dotResult > 0) {
                oneBitmapData.mIsVisible = true;
            } else {
                oneBitmapData.mIsVisible = false;
            }
        }
    }

    /**
     * Stores a copy of the preview bytes and of the 12 corner floats. The frame is ignored when
     * the data is empty, the preview size is zero, the GL surface has not yet created texture
     * names, or the list is full.
     */
    public void addSelectedFrame(byte[] data, float[] mVertexCoord) {
        OneBitmapData oneBitmapData = new OneBitmapData();

        if (data != null && data.length != 0 && mPreviewWidth != 0 && mPreviewHeight != 0
                && mSelectedFrameIDBuffer != null && mBitmapDataList != null) {
            // The slot is the count before adding, so after undo removes the last frame, the next
            // add reuses that frame's texture names.
            int currentTextureIndex = mBitmapDataList.size();
            if (currentTextureIndex < SphereCaptureView.maxProgressValue) {

                // Mean of the four corners. Corners (0,0,-10), (2,0,-10), (2,2,-10) and (0,2,-10)
                // give (1,1,-10).
                float centerPoint[] = {
                        (mVertexCoord[0] + mVertexCoord[3] + mVertexCoord[6] + mVertexCoord[9]) / 4,
                        (mVertexCoord[1] + mVertexCoord[4] + mVertexCoord[7] + mVertexCoord[10]) / 4,
                        (mVertexCoord[2] + mVertexCoord[5] + mVertexCoord[8] + mVertexCoord[11]) / 4
                };

                oneBitmapData.mPreviewData = data.clone();

                oneBitmapData.mPreviewWidth = mPreviewWidth;
                oneBitmapData.mPreviewHeight = mPreviewHeight;

                oneBitmapData.mTextureYId = mSelectedFrameIDBuffer.get(currentTextureIndex * 2);

                oneBitmapData.mTextureUVId = mSelectedFrameIDBuffer.get(currentTextureIndex * 2 + 1);

                // coordinate
                oneBitmapData.mVertexCoord = mVertexCoord.clone();

                oneBitmapData.mCenterPoint = centerPoint;

                synchronized (mBitmapDataList) {
                    mBitmapDataList.add(oneBitmapData);
                }

                mCaptureBgManager.resetAnimationCount();
            }

        }

    }

    /**
     * Keeps the bitmap and the corner array by reference, without copying. It does not need a
     * preview size, and it takes one texture name from the slot at the current list size.
     */
    public void addCapturedFrame(Bitmap mBitmap, float[] mVertexCoord) {

        OneBitmapData oneBitmapData = new OneBitmapData();

        if (mBitmap != null && mSelectedFrameIDBuffer != null && mBitmapDataList != null) {
            int currentTextureIndex = mBitmapDataList.size();
            if (currentTextureIndex < SphereCaptureView.maxProgressValue) {

                float centerPoint[] = {
                        (mVertexCoord[0] + mVertexCoord[3] + mVertexCoord[6] + mVertexCoord[9]) / 4,
                        (mVertexCoord[1] + mVertexCoord[4] + mVertexCoord[7] + mVertexCoord[10]) / 4,
                        (mVertexCoord[2] + mVertexCoord[5] + mVertexCoord[8] + mVertexCoord[11]) / 4
                };

                oneBitmapData.mBitmap = mBitmap;

                oneBitmapData.mTextureId = mSelectedFrameIDBuffer.get(currentTextureIndex);

                // coordinate
                oneBitmapData.mVertexCoord = mVertexCoord;

                oneBitmapData.mCenterPoint = centerPoint;

                synchronized (mBitmapDataList) {
                    mBitmapDataList.add(oneBitmapData);
                }

                mCaptureBgManager.resetAnimationCount();
            }

        }
    }

    /**
     * Removes the newest frame but never the only one; a list of zero or one frames is left
     * unchanged.
     */
    public void undo() {
        if (FeatureSphere.sEnableDebug) {
            Log.v("zdf", "[CaptureBgRenderer] undo");
        }

        synchronized (mBitmapDataList) {
            if (mBitmapDataList.size() > 1) {
                int size = mBitmapDataList.size();
                mBitmapDataList.remove(size - 1);
            }
        }
    }

    /**
     * GL objects can only be deleted with the context current, so this only sets a flag and the
     * next onDrawFrame frees them. Bitmaps are recycled right away on the calling thread.
     */
    public void release() {
        if (FeatureSphere.sEnableDebug) {
            Log.v("zdf", "[CaptureBgRenderer] release");
        }

        mIsRelease = true;

        releaseBitmapDataList();
    }

    /**
     * Each of these lifecycle paths empties the frame list, so the next capture starts again at
     * texture slot 0.
     */
    public void onPause() {
        releaseBitmapDataList();
    }

    public void onBackPressed() {
        releaseBitmapDataList();
    }

    public void reset() {
        releaseBitmapDataList();
    }

    public void prepareSave() {
        releaseBitmapDataList();
    }

    /**
     * Looks up the scissor and translation values from the display pixel size and the preview
     * size. An unmatched preview size on one of the three listed displays leaves them at 0, and an
     * unlisted display gets a default set. Nothing changes when mContext is null.
     */
    private void initScissorRegion() {
        if (mContext != null) {
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels == 720 && dm.heightPixels == 1184) {
                if (mPreviewWidth == 1280 && mPreviewHeight == 720) {
                    mScissorPointX = 216;
                    mScissorPointY = 310;

                    mScissorWidth = 288;
                    mScissorHeight = 512;
                    mTranlateLength = -1200;
                } else if (mPreviewWidth == 640 && mPreviewHeight == 480) {
                    mScissorPointX = 105;
                    mScissorPointY = 227;

                    mScissorWidth = 505;
                    mScissorHeight = 680;
                    mTranlateLength = -474;
                }
            } else if (dm.widthPixels == 720 && dm.heightPixels == 1280) {
                if (mPreviewWidth == 1280 && mPreviewHeight == 720) {
                    mScissorPointX = 216;
                    mScissorPointY = 360;

                    mScissorWidth = 288;
                    mScissorHeight = 512;
                    mTranlateLength = -760;
                } else if (mPreviewWidth == 640 && mPreviewHeight == 480) {
                    mScissorPointX = 105;
                    mScissorPointY = 275;

                    mScissorWidth = 505;
                    mScissorHeight = 680;
                    mTranlateLength = -840;
                    mViewAngle = 100;
                }
            } else if (dm.widthPixels == 1080 && dm.heightPixels == 1800) {
                if (mPreviewWidth == 1280 && mPreviewHeight == 720) {
                    mScissorPointX = 320;
                    mScissorPointY = 465;

                    mScissorWidth = 445;
                    mScissorHeight = 798;
                    mTranlateLength = -1560;
                } else if (mPreviewWidth == 640 && mPreviewHeight == 480) {
                    mScissorPointX = 105;
                    mScissorPointY = 275;

                    mScissorWidth = 505;
                    mScissorHeight = 680;
                    mTranlateLength = -555;
                }
            } else {
                mScissorPointX = 195;
                mScissorPointY = 350;

                mScissorWidth = 330;
                mScissorHeight = 435;
                mTranlateLength = -960;
                mViewAngle = 100;

            }

            // Runs after every branch, so mViewAngle ends at 120 whenever mContext is present.
            mViewAngle = 120;
        }
    }

    /**
     * Expects four corners as 12 floats in order 0, 1, 2, 3.
     */
    public void onViewPointChanged(float[] points) {
        // calculate views point
        calculateNewViewPoint(points);

    }

    /**
     * Stores the caller's array by reference under mSync. Later writes into it reach the draw
     * loop, which compares the long index against int loop counters.
     */
    public void setTargetPointsInfo(float[] mTargetPoint, long targetPointMoveToIndex) {
        // just set the pointer
        synchronized (mSync) {
            this.mTargetPoint = mTargetPoint;
            mTargetPointMoveToIndex = targetPointMoveToIndex;
        }
    }

    /**
     * Derives the view from the corners. point1 = c0 - c1, point2 = c3 - c0, the center is their
     * mean and N = point1 × point2. The eye sits mFocusLen back along N. For corners (0,0,-5),
     * (1,0,-5), (1,1,-5) and (0,1,-5), N = (0,0,-1) and with mFocusLen 5 the eye is (0.5,0.5,0).
     * Degenerate corners make |N| zero and the ratio infinite or NaN.
     */
    private void calculateNewViewPoint(float[] pvOrientationResults) {
        if (pvOrientationResults != null) {
            float[] point1 = {
                    pvOrientationResults[0] - pvOrientationResults[3],
                    pvOrientationResults[1] - pvOrientationResults[4],
                    pvOrientationResults[2] - pvOrientationResults[5]
            };

            float[] point2 = {
                    pvOrientationResults[9] - pvOrientationResults[0],
                    pvOrientationResults[10] - pvOrientationResults[1],
                    pvOrientationResults[11] - pvOrientationResults[2]
            };

            float tempCenter[] = {
                    (pvOrientationResults[0] + pvOrientationResults[3] + pvOrientationResults[6] + pvOrientationResults[9]) / 4,
                    (pvOrientationResults[1] + pvOrientationResults[4] + pvOrientationResults[7] + pvOrientationResults[10]) / 4,
                    (pvOrientationResults[2] + pvOrientationResults[5] + pvOrientationResults[8] + pvOrientationResults[11]) / 4
            };

            // N = cross(v1, v2)
            float[] N = {
                    point1[1] * point2[2] - point1[2] * point2[1],
                    point1[2] * point2[0] - point1[0] * point2[2],
                    point1[0] * point2[1] - point1[1] * point2[0]
            };
            float ratio = mFocusLen / (float) Math.sqrt(N[0] * N[0] + N[1] * N[1] + N[2] * N[2]);
            float tt[] = {
                    tempCenter[0] - N[0] * ratio, tempCenter[1] - N[1] * ratio,
                    tempCenter[2] - N[2] * ratio
            };

            // New arrays are published together under mSync; mUpVector is written in place
            // afterwards, outside the lock.
            synchronized (mSync) {
                mSliceVector1 = point1.clone();
                mSliceVector2 = point2.clone();
                mEyePoint = tt.clone();
                mCenterPoint = tempCenter.clone();
                mNormalVctor = N.clone();
            }
            // Up follows a rectangle edge chosen by orientation: portrait c3 - c0, landscape c1 -
            // c0, reverse landscape c0 - c1, reverse portrait c0 - c3. Other orientations leave it
            // unchanged.
            if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

                mUpVector[0] = pvOrientationResults[9] - pvOrientationResults[0];
                mUpVector[1] = pvOrientationResults[10] - pvOrientationResults[1];
                mUpVector[2] = pvOrientationResults[11] - pvOrientationResults[2];
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

                mUpVector[0] = pvOrientationResults[3] - pvOrientationResults[0];
                mUpVector[1] = pvOrientationResults[4] - pvOrientationResults[1];
                mUpVector[2] = pvOrientationResults[5] - pvOrientationResults[2];
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {

                mUpVector[0] = pvOrientationResults[0] - pvOrientationResults[3];
                mUpVector[1] = pvOrientationResults[1] - pvOrientationResults[4];
                mUpVector[2] = pvOrientationResults[2] - pvOrientationResults[5];
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                mUpVector[0] = pvOrientationResults[0] - pvOrientationResults[9];
                mUpVector[1] = pvOrientationResults[1] - pvOrientationResults[10];
                mUpVector[2] = pvOrientationResults[2] - pvOrientationResults[11];
            }
        }
    }

    /**
     * Recycles each frame's bitmaps and then clears the list. The GL texture names stay allocated
     * so later frames can reuse the slots.
     */
    void releaseBitmapDataList() {
        if (FeatureSphere.sEnableDebug) {
            Log.v("zdf", "[CaptureBgRenderer] releaseBitmapDataList");
        }

        if (mBitmapDataList != null) {
            synchronized (mBitmapDataList) {
                int listSize = mBitmapDataList.size();

                for (int i = 0; i < listSize; i++) {
                    OneBitmapData oneBitmapData = mBitmapDataList.get(i);
                    if (oneBitmapData == null) {
                        return;
                    }

                    if (oneBitmapData.mBitmap != null) {
                        oneBitmapData.mBitmap.recycle();
                        oneBitmapData.mBitmap = null;
                    }

                    if (oneBitmapData.mThumbnailBitmap != null) {
                        oneBitmapData.mThumbnailBitmap.recycle();
                        oneBitmapData.mThumbnailBitmap = null;
                    }
                }

                mBitmapDataList.clear();
            }
        }
    }

    /**
     * Switching back to false makes the next frame reset the first-picture orientation.
     */
    public void setCaptureState(boolean isCapturing) {
        mIsCapturing = isCapturing;
    }

    public void setExitCaptureViewState(boolean isExit) {
        mIsExitCaptureViewState = isExit;
    }

    /**
     * Stores a copy, so the caller may reuse its array.
     */
    public void setOriValue(float[] values) {
        mRotationValues = values.clone();
    }

    /**
     * Stores a copy of the 3x3 matrix that onDrawFrame applies to the default gaze and up vectors
     * on every frame.
     */
    public void setRotateMatrix(float[] values) {

        mRotateMatrix = values.clone();
    }

    /**
     * Reads mat with a row stride of 4, as in a 4x4 layout, and uses only its upper-left 3x3
     * block, so mat needs at least 11 elements; row 2, column 2 sits at index 10.
     */
    public float[] multiply(float[] mat, float[] vec) {
        float[] dest = new float[3];
        for (int i = 0; i < 3; ++i) {
            dest[i] = 0;
        }
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                dest[i] += mat[i * 4 + j] * vec[j];
            }
        }
        return dest;
    }

    /**
     * Eye at the origin looking at (0,0,-1) with up (-1,0,0).
     */
    private void initViewPoint() {
        for (int i = 0; i < 3; i++) {
            mEyePoint[i] = 0;
            mCenterPoint[i] = 0;
            mUpVector[i] = 0;
        }

        mCenterPoint[2] = -1;
        mUpVector[0] = -1;
    }

    /**
     * Only 0, 90, 180 and 270 take effect in the rotation switches and the focus-frame turn.
     */
    public void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    /**
     * Null until the first onViewPointChanged, then replaced as a whole under mSync.
     */
    private float[] mNormalVctor = null;

    private float[] mRotationValues = new float[3];

    private float[] mRotateMatrix = new float[9];

    public void setOnMoveTooFastListener(IMoveTooFastListener listener) {
        this.mMoveTooFastListener = listener;
    }

    /**
     * Pinhole relation f = W / (2 tan(θ/2)), where viewAngle is in degrees and θ/2 in radians is
     * viewAngle*π/360. W = 1280 at 90 degrees gives 640. value and isAutoRotateOn do not affect
     * the result.
     */
    public void calculateFocusLen(float viewAngle, float value, boolean isAutoRotateOn) {
        mFocusLen = (float) (mPreviewWidth / (2.0 * Math.tan(viewAngle * Math.PI / 360.0)));

        if (FeatureSphere.sEnableDebug) {
            Log.v("zdf", "[CaptureBgRenderer] calculateFocusLen, mFocusLen = " + mFocusLen);
        }

        refreshVertexs();
    }

    /**
     * Taken as is, and pushed to the manager only when positive.
     */
    public void setFocusLen(float focusLen) {
        mFocusLen = focusLen;

        if (FeatureSphere.sEnableDebug) {
            Log.v("zdf", "[CaptureBgRenderer] setFocusLen, mFocusLen = " + mFocusLen);
        }

        refreshVertexs();
    }

    /**
     * Skips non-positive lengths, so the manager never receives a zero depth.
     */
    public void refreshVertexs() {
        if (mFocusLen > 0.0f) {
            if (mCaptureBgManager != null)
                mCaptureBgManager.refreshVertexs(mFocusLen);
        }
    }

    /**
     * While true, the preview-mode focus frame is not drawn.
     */
    private boolean mIsInCalibration = false;

    public void setIsInCalibration(boolean isInCalibration) {
        mIsInCalibration = isInCalibration;
    }

    /**
     * The current alpha moves toward the target by mDBackgroundAlpha per frame.
     */
    private float backgroundAlphaCurrent = 1f;
    private float backgroundAlphaTarget = 1f;
    private float mDBackgroundAlpha=0.03f;

    /**
     * Only the target changes here; onDrawFrame eases toward it, and no clamping is applied.
     */
    public void setBackgroundAlpha(float backgroundAlphaTarget) {
        this.backgroundAlphaTarget=backgroundAlphaTarget;
    }

    /**
     * Steps 0.03 per call and snaps once within one step. Going from 1.0 to 0.5 reaches 0.52 after
     * 16 calls, and the 17th call snaps to 0.5.
     */
    private void updateBackgroundAlpha(){
        if(Math.abs(backgroundAlphaCurrent-backgroundAlphaTarget)<=mDBackgroundAlpha){
            backgroundAlphaCurrent=backgroundAlphaTarget;
            return;
        }

        if(backgroundAlphaTarget-backgroundAlphaCurrent>0){
            backgroundAlphaCurrent+=mDBackgroundAlpha;
        }else{
            backgroundAlphaCurrent-=mDBackgroundAlpha;
        }
    }
}
