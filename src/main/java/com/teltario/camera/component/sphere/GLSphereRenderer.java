/*
 * Draws a spherical panorama capture screen with OpenGL ES 2.0, acting as the renderer of a
 * GLSurfaceView. Setters feed it a sensor rotation matrix, preview bytes, captured frames, the
 * current frame's corners and candidate target points, and onDrawFrame consumes them. Each frame
 * draws a sensor-oriented background, then one of two branches: while not capturing, the live
 * preview, photo frame and focus frame; while capturing, the stored frame bitmaps from the last
 * frame's viewpoint plus a target frame when a target lies near the view ray. Target points, view
 * centre, eye and normal are swapped together under mSync, and the frame list is locked on itself.
 * onSurfaceCreated must run before frames can be stored, because it creates the texture-name pool
 * and scratch bitmap that onBgSelectedFrameAdded needs.
 */
package com.teltario.camera.component.sphere;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraApp;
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
 * The GL callbacks read what the public setters wrote; onDrawFrame and drawTargetFrame take the
 * same locks the writers use for the target points and the frame list.
 */
public class GLSphereRenderer implements GLSurfaceView.Renderer {
    private final String    TAG                                = "CaptureBgRenderer";
    private final int       FLOAT_SIZE_BYTES                   = 4;

    /**
     * Texture target used to bind the external texture whose name is handed to
     * ISphereRenderNotify.initCamera.
     */
    private static int      GL_TEXTURE_EXTERNAL_OES            = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

    /**
     * Pool of maxProgressValue texture names generated in onSurfaceCreated; slot i is given to the
     * i-th stored frame.
     */
    private IntBuffer       mSelectedFrameIDBuffer             = null;
    /**
     * Stored frames in capture order; the list is also its own lock, and its size is the next free
     * slot in mSelectedFrameIDBuffer.
     */
    private final List<OneBitmapData> mBitmapDataList          = new ArrayList<OneBitmapData>();

    /**
     * Scissor rectangle and translation picked by initScissorRegion from the exact screen-size and
     * preview-size pair.
     */
    private int             mScissorPointX                     = 0;
    private int             mScissorPointY                     = 0;
    private int             mScissorWidth                      = 0;
    private int             mScissorHeight                     = 0;
    private float           mTranlateLength                    = 0;

    private final float     EPSINON                            = 50.0f;
    /**
     * When true, every onDrawFrame deletes textures and returns after clearing, and
     * updatePreviewBitmap ignores new data.
     */
    private boolean         mIsRelease                         = false;

    // augmentation factor of view angle
    private float           VIEW_ANGLE_ZOOM_RATIO              = 1.5f;

    private int             mPreviewCount                      = 0;

    /**
     * Alpha passed to drawPreviewTexture in both drawing branches, so the live preview is drawn
     * slightly see-through.
     */
    private final float     PREVIEW_IMAGE_TRANSPARENT_ALPHA    = 0.8f;
    private final float     PREVIEW_IMAGE_NO_TRANSPARENT_ALPHA = 1.0f;

    private ISphereRenderNotify mSphereRenderNotify            = null;
    private int             mSurfaceTextureId                  = 0;

    /**
     * Four (u,v) pairs, each the midpoint of one edge of the unit texture square.
     */
    private final float[]   mTargetPointTextureCoord           = {
            0.5f,
            0.0f,
            1.0f,
            0.5f,
            0.5f,
            1.0f,
            0.0f,
            0.5f
                                                               };

    /**
     * Look-at used while capturing; calculateNewViewPoint replaces the eye and centre arrays under
     * mSync, while the up vector is updated in place.
     */
    private float[]         mEyePoint                          = new float[3];
    private float[]         mCenterPoint                       = new float[3];
    private final float[]   mUpVector                          = new float[3];

    /**
     * Preview size divided by 15 with integer division, e.g. 1280 gives 85 and 720 gives 48;
     * recomputed by setPreviewSize.
     */
    private int             mDashedlineWidthSegmentNum         = 0;
    private int             mDashedlineHeightSegmentNum        = 0;

    /**
     * Created by the first updatePreviewBitmap call and refilled by later ones; onDrawFrame
     * uploads it on every frame while mIsDrawInitTextures is set.
     */
    private Bitmap          mPreviewBitmap                     = null;
    /**
     * Preview-sized RGB_565 scratch bitmap; captured frames are converted into it and then copied
     * out, so it is reused for every frame.
     */
    private Bitmap          mSelectedFrameBitmap               = null;

    private final int       BG_BITMAP_ZOOM_WIDTH               = 256;
    private final int       BG_BITMAP_ZOOM_HEIGHT              = 256;

    /**
     * Selects which branch onDrawFrame draws; set through setCaptureState.
     */
    private boolean         mIsCapturing                       = false;

    private int             mViewportWidth                     = 0;
    private int             mViewportHeight                    = 0;

    /**
     * The 256-byte array is allocated once and rewrapped as mGLBuffer on each surface change.
     */
    private byte[]          mIntBuffer                         = null;
    private ByteBuffer      mGLBuffer                          = null;

    /**
     * Flat x,y,z triplets of candidate target points; null means drawTargetFrame draws nothing and
     * leaves the arrow visibility unchanged.
     */
    private float[]         mTargetPoint                       = null;
    private long            mTargetPointMoveToIndex            = -1;

    /**
     * Static, so one lock is shared by every renderer instance.
     */
    public static final byte[] mSync                           = new byte[0];
    /**
     * Perpendicular distance from the last tested target point to the view ray, written by
     * drawTargetFrame.
     */
    private float           mTwoPointDis                       = 0;
    private float[]         mSliceVector1                      = null;
    private float[]         mSliceVector2                      = null;

    private float           mViewAngle                         = 100;

    private final float     MAX_DISTANCE                       = 700.0f;

    private SphereBGManager mSphereBGManager                   = null;

    /**
     * When true, both drawing and preview updates stop.
     */
    private boolean         mIsExitCaptureViewState            = false;

    /**
     * Screen rotation in degrees (0, 90, 180 or 270) from setScreenOrientation;
     * mOrientationForFirstPicture latches it on the first capturing frame and is reset to -1 while
     * not capturing.
     */
    private int             mScreenOrientation                 = 0;
    private int             mOrientationForFirstPicture        = -1;

    private int             mTargetPointDiameter               = 46;

    private final int       TARGET_POINT_VERTEX_COUNT          = 4;
    /**
     * Four vertices times three floats gives 12, the length of the rectangle built by
     * calculateNewTargetRect.
     */
    private final int       TARGET_POINT_VERTEX_ARRAY_ELEM_COUNT = 3 * TARGET_POINT_VERTEX_COUNT;

    private boolean         mIsDrawInitTextures                = false;

    /**
     * Distance from the eye to the frame plane, in preview pixels; stays 0 until calculateFocusLen
     * or setFocusLen runs, and refreshVertexs is skipped while it is not positive.
     */
    private float           mFocusLen                          = 0.0f;
    private float           mCenterCircleLocation              = 0.0f;

    /**
     * Read once in the constructor; it chooses the up vectors, the frustum shape and the corner
     * edge used as the capture up vector.
     */
    private int             mActivityOrientation               = -1;
    private CameraApp       mContext                           = null;

    private int             mSelectedState                     = 0;
    private final int       STATE_UNSELECTED                   = 1;
    private final int       STATE_SELECTED                     = 2;
    private final int       STATE_TOO_FAST                     = 3;
    private int             mSelectedCount                     = 0;
    private int             mCurrentTarget                     = -1;

    private double          mLastTargetAngle                   = 0;
    private IMoveTooFastListener mMoveTooFastListener          = null;

    /**
     * Normal of the current frame, not unit length, set by calculateNewViewPoint; drawTargetFrame
     * divides by its length itself.
     */
    private float[]         mNormalVctor                       = null;
    private float[]         mRotationValues                    = new float[3];
    /**
     * 3x3 sensor rotation as 9 floats, applied in onDrawFrame to the default forward and up
     * vectors.
     */
    private float[]         mRotateMatrix                      = new float[9];

    private int             mPreviewWidth;
    private int             mPreviewHeight;

    /**
     * The context is cast to CameraApp, so any other Context throws ClassCastException; mContext
     * has to be assigned before initScissorRegion, which reads display metrics through it.
     */
    public GLSphereRenderer(Context context) {
        int index = CameraCustomizeFeature.getSphereInputSize().ordinal();
        mPreviewWidth = CamParam.sCameraSize[index][0];
        mPreviewHeight = CamParam.sCameraSize[index][1];
        mContext = (CameraApp) context;
        initScissorRegion();
        mDashedlineWidthSegmentNum = mPreviewWidth / 15;
        mDashedlineHeightSegmentNum = mPreviewHeight / 15;
        mSphereBGManager = new SphereBGManager(context);

        initViewPoint();

        // Taken once, so later changes to the requested orientation are not seen by this renderer.
        mActivityOrientation = mContext.getRequestedOrientation();
    }

    /**
     * initCamera receives the external texture name created in onSurfaceCreated;
     * setArrowsVisibility is called on each capturing frame that has target points.
     */
    public interface ISphereRenderNotify {
        public void initCamera(int nCameraTextureId);

        public void setArrowsVisibility(boolean isVisible);
    }

    public interface IMoveTooFastListener {
    }

    /**
     * Must be set before the surface is created, or initCamera is not called for that surface.
     */
    public void setSphereRenderNotify(ISphereRenderNotify notify) {
        mSphereRenderNotify = notify;
    }

    /**
     * The background is always drawn first with the sensor-rotated camera; the later passes switch
     * between a fixed screen-aligned camera and the sensor or frame camera.
     */
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        // At first, we will check whether release the texture or not.
        boolean needRelease = releaseTexturesData();
        // Returning here leaves only the clear, a fully transparent black frame.
        if (needRelease || mIsExitCaptureViewState) {
            return;
        }

        if(mSphereBGManager == null) return;

        // Unrotated forward is -Z; the unrotated up vector follows the activity orientation, e.g.
        // +X for landscape and -Y for reverse portrait.
        float ori_cv[] = {0, 0, -1};
        float ori_upv[] = null;

        if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ori_upv = new float[] {0, 1, 0};
        } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ori_upv = new float[] {1, 0, 0};
        } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            ori_upv = new float[] {-1, 0, 0};
        } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            ori_upv = new float[] {0, -1, 0};
        }

        // Rotating both vectors by the sensor matrix makes the background turn with the device.
        float []new_cv = MatrixUtils.multiplyOfVector(mRotateMatrix, ori_cv);
        float []new_upv = MatrixUtils.multiplyOfVector(mRotateMatrix, ori_upv);

        MatrixState.setCamera(0, 0, 0, new_cv[0], new_cv[1], new_cv[2], new_upv[0], new_upv[1], new_upv[2]);
        // The extra 90 degree turn about X is kept between push and pop so it does not reach the
        // later draws.
        MatrixState.pushMatrix();
        MatrixState.rotate(90, 1, 0, 0);
        mSphereBGManager.drawBackground();
        MatrixState.popMatrix();

        if (!mIsCapturing) {
            // Cleared so the next capture latches the screen rotation anew.
            mOrientationForFirstPicture = -1;

            // A fixed camera keeps the preview and photo frame aligned to the screen whatever the
            // device attitude.
            if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0f, 1f, 0f);
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                MatrixState.setCamera(0, 0, 0, 0, 0, -1, 1f, 0f, 0f);
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                MatrixState.setCamera(0, 0, 0, 0, 0, -1, -1f, 0f, 0f);
            } else {
                MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0f, -1f, 0f);
            }

            if(mIsDrawInitTextures) {
                if (mPreviewBitmap != null) {
                    // draw preview bitmap
                    mSphereBGManager.loadPreviewTexture(mPreviewBitmap);
                    mSphereBGManager.drawPreviewTexture(PREVIEW_IMAGE_TRANSPARENT_ALPHA);
                }
                // draw photo frame bitmap
                mSphereBGManager.drawPhotoFrameTexture();
            }

            MatrixState.setCamera(0, 0, 0, new_cv[0], new_cv[1], new_cv[2], new_upv[0], new_upv[1], new_upv[2]);

            // angle_z is the heading of the forward vector projected onto the XY plane, atan2(x,
            // y) in degrees: forward (1,0,-0.2) gives 90 and (0,1,-0.2) gives 0; rotating by
            // -angle_z turns the focus frame back by that heading.
            float ori_focus_cv[] = {new_cv[0], new_cv[1], 0};
            float angle_z = (float)(Math.atan2(ori_focus_cv[0], ori_focus_cv[1]) * 180 / Math.PI);
            MatrixState.pushMatrix();
            MatrixState.rotate(-angle_z, 0, 0, 1);
            MatrixState.rotate(90, 1, 0, 0);
            // In 90 and 270 degree screen rotation the focus frame gets one more quarter turn
            // about Z.
            if (mScreenOrientation == 90 || mScreenOrientation == 270) {
                MatrixState.rotate(90, 0, 0, 1);
            }
            mSphereBGManager.drawFocusFrame();
            MatrixState.popMatrix();
        } else {
            if (mOrientationForFirstPicture == -1) {
                mOrientationForFirstPicture = mScreenOrientation;
            }

            // Draw background
            MatrixState.setCamera(mEyePoint[0], mEyePoint[1], mEyePoint[2], mCenterPoint[0],
                    mCenterPoint[1], mCenterPoint[2], mUpVector[0], mUpVector[1], mUpVector[2]);

            // draw photo frame bitmap
            if (mBitmapDataList != null) {
                // The lock keeps adds, undo and release from changing the list between the
                // visibility check and the draw.
                synchronized (mBitmapDataList) {
                    checkBitmapVisible();
                    mSphereBGManager.drawBitmapTextures(mBitmapDataList, mSelectedFrameIDBuffer);
                }
            }

            // Unlike the preview branch, an orientation outside these four leaves the frame camera
            // in place here.
            if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0f, 1f, 0f);
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                MatrixState.setCamera(0, 0, 0, 0, 0, -1, 1f, 0f, 0f);
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                MatrixState.setCamera(0, 0, 0, 0, 0, -1, -1f, 0f, 0f);
            } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0f, -1f, 0f);
            }

            if(mIsDrawInitTextures) {
                if (mPreviewBitmap != null) {
                    // draw preview bitmap
                    mSphereBGManager.loadPreviewTexture(mPreviewBitmap);
                    mSphereBGManager.drawPreviewTexture(PREVIEW_IMAGE_TRANSPARENT_ALPHA);
                }
                // draw photo frame bitmap
                mSphereBGManager.drawPhotoFrameTexture();
            }

            // The target frame is built in sphere coordinates, so the frame look-at is restored
            // before drawing it.
            MatrixState.setCamera(mEyePoint[0], mEyePoint[1], mEyePoint[2], mCenterPoint[0],
                    mCenterPoint[1], mCenterPoint[2], mUpVector[0], mUpVector[1], mUpVector[2]);

            drawTargetFrame();
        }
    }

    /**
     * For portrait the short side spans ±1.5 at the near plane: w=720, h=1280 gives ratio 0.5625,
     * so x spans ±0.84375 and y spans ±1.5; landscape does the same with the axes swapped. Other
     * orientations keep the previous projection.
     */
    public void onSurfaceChanged(GL10 unused, int w, int h) {
        mViewportWidth = w;
        mViewportHeight = h;

        if (mIntBuffer == null) {
            mIntBuffer = new byte[256];
        }
        mGLBuffer = ByteBuffer.wrap(mIntBuffer);

        GLES20.glViewport(0, 0, w, h);
        float ratio = (float) w / h;

        if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            MatrixState.setProjectFrustum(-ratio * VIEW_ANGLE_ZOOM_RATIO, ratio
                    * VIEW_ANGLE_ZOOM_RATIO, -1.0f * VIEW_ANGLE_ZOOM_RATIO, 1.0f
                    * VIEW_ANGLE_ZOOM_RATIO, 1, 10000);
        } else if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            MatrixState.setProjectFrustum(-1.0f * VIEW_ANGLE_ZOOM_RATIO, 1.0f * VIEW_ANGLE_ZOOM_RATIO,
                    -1.0f / ratio * VIEW_ANGLE_ZOOM_RATIO, 1.0f / ratio
                            * VIEW_ANGLE_ZOOM_RATIO, 1, 10000);
        }

        // 调用此方法产生摄像机9参数位置矩阵
        MatrixState.setCamera(0, 0, 0, 0, 0, -1, 0f, 1f, 0f);
        // 初始化光源位置
        MatrixState.setLightLocation(0, 0, 0);
    }

    /**
     * Runs each time the GL context is created, so every texture name, bitmap and shader is made
     * again here; the camera texture is created and announced first, then the matrix stack,
     * scratch bitmap and name pool, then the manager's resources in a fixed order.
     */
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
     // 设置屏幕背景色RGBA
        GLES20.glClearColor(0, 0, 0, 0);

        IntBuffer textures = IntBuffer.allocate(1);
        GLES20.glGenTextures(1, textures);
        // glGenTextures gives nonzero names, so a zero mSurfaceTextureId means no texture was
        // created yet; releaseTexturesData relies on that.
        mSurfaceTextureId = textures.get(0);

        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mSurfaceTextureId);

        if (mSphereRenderNotify != null) {
            mSphereRenderNotify.initCamera(mSurfaceTextureId);
        }

        MatrixState.setInitStack();

        createNeededBitmaps();

        // initialize selected-frame texture id
        initSelectedFrameTextureID();

        if (mSphereBGManager != null) {
            mSphereBGManager.createNeededBitmaps();
            mSphereBGManager.loadTargetPointTexture();
            mSphereBGManager.loadCenterCircleTexture();
            mSphereBGManager.initShaderAndProgram();
            mSphereBGManager.initSelectedFrameTexVertices();
            mSphereBGManager.initCenterCircleCoord();
            mSphereBGManager.initFocusPointCoordValue();
            mSphereBGManager.generateFocusPointData();
            mSphereBGManager.loadFocusPointTexture();
            mSphereBGManager.generateFocusFrameCoord();
            mSphereBGManager.loadFocusFrameTexture();
            mSphereBGManager.loadSkyAndFloorTextures();
            mSphereBGManager.generateSkyAndFloorCoord();
            mSphereBGManager.generatePreviewTextureID();
            mSphereBGManager.generatePreviewCoord();
            mSphereBGManager.generatePhotoFrameCoord();
            mSphereBGManager.generatePhotoFrameTextureID();
            mSphereBGManager.loadPhotoFrameTexture();
            mSphereBGManager.loadBackgroundTexture();
            mSphereBGManager.generateBackgroundCoord();
            mSphereBGManager.generateTargetFrameTextureCoord();
            mSphereBGManager.loadTargetFrameTexture();
        }
    }

    /**
     * Called on each surface creation, replacing any earlier scratch bitmap with a fresh
     * preview-sized RGB_565 one.
     */
    private void createNeededBitmaps() {
        if (mSelectedFrameBitmap != null) {
            mSelectedFrameBitmap.recycle();
            mSelectedFrameBitmap = null;
        }
        mSelectedFrameBitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.RGB_565);
    }

    public void setCaptureSize(int width, int height) {
        mSphereBGManager.setCaptureSize(width, height);
    }

    /**
     * Does nothing when the size is unchanged; the scratch bitmap is reallocated only if it
     * already exists, and mPreviewBitmap keeps its old size.
     */
    public void setPreviewSize(int width, int height) {
        if (width != mPreviewWidth || height != mPreviewHeight) {
            mPreviewWidth = width;
            mPreviewHeight = height;

            if (mSelectedFrameBitmap != null) {
                mSelectedFrameBitmap.recycle();
                mSelectedFrameBitmap = null;
                mSelectedFrameBitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.RGB_565);
            }
            mDashedlineWidthSegmentNum = mPreviewWidth / 15;
            mDashedlineHeightSegmentNum = mPreviewHeight / 15;
        }
    }

    /**
     * The first call only allocates and does not convert its data; later calls convert into that
     * bitmap, so its size is fixed by the first call's width and height.
     */
    public void updatePreviewBitmap(byte[] data, int width, int height) {
        // skip when released or when the capture view has been exited
        if (mIsRelease || mIsExitCaptureViewState) {
            return;
        }
        if (mPreviewBitmap == null) {
            mPreviewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } else {
            // The bitmap's monitor is held during conversion so no other code locking it sees a
            // half-written frame.
            synchronized(mPreviewBitmap) {
                FeatureSphere.nativeTransformPreviewDataToBitmap(mPreviewBitmap, data, width, height);
            }
        }
    }

    /**
     * Release GL textures when release has been requested
     */
    private boolean releaseTexturesData() {
        boolean needRelease = false;
        if (mIsRelease) {
            needRelease = true;
            int[] tempArray = new int[1];

            // Destroy and release texture resources
            if (mSelectedFrameIDBuffer != null) {
                for (int i=0; i<SphereCaptureView.maxProgressValue; i++) {
                    tempArray[0] = mSelectedFrameIDBuffer.get(i);
                    GLES20.glDeleteTextures(1, tempArray, 0);
                }

                tempArray[0] = mSelectedFrameIDBuffer.get(0);
                GLES20.glDeleteTextures(1, tempArray, 0);
                tempArray[0] = mSelectedFrameIDBuffer.get(1);
                GLES20.glDeleteTextures(1, tempArray, 0);
            }

            // Zero means the camera texture was never created.
            if (mSurfaceTextureId > 0) {
                tempArray[0] = mSurfaceTextureId;
                GLES20.glDeleteTextures(1, tempArray, 0);
            }

            if (mSphereBGManager != null) {
                mSphereBGManager.release();
            }
        }

        return needRelease;
    }

    public void setExitCaptureViewState(boolean isExit) {
        mIsExitCaptureViewState = isExit;
    }

    /**
     * Gates drawing of the preview and photo frame in both branches.
     */
    public void setDrawInitTextures(boolean draw) {
        mIsDrawInitTextures = draw;
    }

    /**
     * Draw target point frame and arrows
     */
    private void drawTargetFrame() {
        float[] vector = new float[3];
        float dis_judge = 150.0f; // distance threshold
        float[] targetPoint;
        float[] centerPoint;
        float[] normalVector;
        // Copies are taken under mSync so the loop works on one consistent set; once mTargetPoint
        // is non-null, mNormalVctor must already be set by calculateNewViewPoint because it is
        // cloned unconditionally.
        synchronized (mSync) {
            if (mTargetPoint == null) {
                return;
            }
            targetPoint = mTargetPoint.clone();
            centerPoint = mCenterPoint.clone();
            normalVector = mNormalVctor.clone();
        }

        // draw target frams
        int targetNum = targetPoint.length / 3;
        for (int i = 0; i < targetNum; i++) {
            float moveTargetPoint[] = {
                    targetPoint[i * 3],
                    targetPoint[i * 3 + 1],
                    targetPoint[i * 3 + 2]
            };
            vector[0] = moveTargetPoint[0] - centerPoint[0];
            vector[1] = moveTargetPoint[1] - centerPoint[1];
            vector[2] = moveTargetPoint[2] - centerPoint[2];

            // Scalar projection of the centre-to-target vector onto the frame normal.
            float project = (float) ((vector[0] * normalVector[0] + vector[1]
                    * normalVector[1] + vector[2] * normalVector[2]) / Math
                    .sqrt(normalVector[0] * normalVector[0] + normalVector[1]
                            * normalVector[1] + normalVector[2]
                            * normalVector[2]));

          //distance of target point to center ray
            mTwoPointDis = (float) Math.sqrt(Math.pow(vector[0], 2)
                    + Math.pow(vector[1], 2) + Math.pow(vector[2], 2)
                    - Math.pow(project, 2));
            // Only the first qualifying point is drawn; the return skips the rest and the arrow
            // update below.
            if (mTwoPointDis < dis_judge) {
                // draw frame
                if (mSphereRenderNotify != null){
                    mSphereRenderNotify.setArrowsVisibility(false);
                }

                if (mSphereBGManager != null) {
                    // calculate the points coord of new target frame
                    float[] targetRect = calculateNewTargetRect(moveTargetPoint);

                     // GL vertex pointers need a direct buffer in native byte order; 12 floats
                     // take 48 bytes, allocated anew for each drawn frame.
                     FloatBuffer frameVertexBuf = ByteBuffer.allocateDirect(
                            TARGET_POINT_VERTEX_ARRAY_ELEM_COUNT * FLOAT_SIZE_BYTES)
                            .order(ByteOrder.nativeOrder()).asFloatBuffer();
                    frameVertexBuf.put(targetRect).position(0);

                    mSphereBGManager.drawTargetFrame(frameVertexBuf);
                }
                return;
            }
        }

        // no target point is close enough, show the arrows
        if (mSphereRenderNotify != null) {
            mSphereRenderNotify.setArrowsVisibility(true);
        }
    }

    /**
     * Return the new coord values of vertex points of target frame
     *
     * @param targetVertexCoord Coordinate Value of target point in the view point of sphere view
     * @return New coordinate value of vertex point of target frame
     */
    public float[] calculateNewTargetRect(float[] targetVertexCoord) {
        // 物体坐标系绕X轴转动的旋转矩阵
        float[] tpRx = new float[9];
        // 物体坐标系绕Y轴转动的旋转矩阵
        float[] tpRy = new float[9];
        // Stores the new coordinate values of the target frame
        float[] targetRect = new float[12];
        // orientation should be taken into consideration
        float targetX, targetY, targetZ;
        float xDis, yDis;
        // At 0 or 180 degrees the half extents use the swapped preview size: 1280x720 gives xDis
        // 360 and yDis 640; otherwise 640 and 360, and the target is first turned a quarter turn
        // in XY, (x,y) to (-y,x), with the inverse turn applied on output.
        if (mOrientationForFirstPicture == 0 || mOrientationForFirstPicture == 180) {
            targetX = targetVertexCoord[0];
            targetY = targetVertexCoord[1];
            targetZ = targetVertexCoord[2];
            xDis = mPreviewHeight / 2;
            yDis = mPreviewWidth / 2;
        } else {
            targetX = -targetVertexCoord[1];
            targetY = targetVertexCoord[0];
            targetZ = targetVertexCoord[2];
            xDis = mPreviewWidth / 2;
            yDis = mPreviewHeight / 2;
        }
        // 计算第一个旋转矩阵的正余弦值
        float k = (float) Math.sqrt(Math.pow(targetX, 2) + Math.pow(targetZ, 2));
        float l = (float) Math.sqrt(Math.pow(targetX, 2) + Math.pow(targetY, 2) + Math.pow(targetZ, 2));
        float sinx = targetY / l;
        float cosx = k / l;

        // 计算目标点坐标系绕Y轴转动的旋转矩阵
        float siny, cosy;
        siny = -targetX / k;
        cosy = -targetZ / k;

        tpRx[0] = 1;
        tpRx[1] = 0;
        tpRx[2] = 0;
        tpRx[3] = 0;
        tpRx[4] = cosx;
        tpRx[5] = -sinx;
        tpRx[6] = 0;
        tpRx[7] = sinx;
        tpRx[8] = cosx;

        tpRy[0] = cosy;
        tpRy[1] = 0;
        tpRy[2] = siny;
        tpRy[3] = 0;
        tpRy[4] = 1;
        tpRy[5] = 0;
        tpRy[6] = -siny;
        tpRy[7] = 0;
        tpRy[8] = cosy;
        // Read row by row, applying tpRx and then tpRy carries (0,0,-1) to (x/l, y/l, z/l), the
        // unit direction of the target.
        float[] tpRotateMatrix = MatrixUtils.multiplyOfMatrix(tpRy, tpRx);
        // Corners go (-x,-y), (x,-y), (x,y), (-x,y) in the plane z = -mFocusLen, counter-clockwise
        // seen from +Z.
        float[] v1, v2, v3, v4;
        v1 = new float[3];
        v1[0] = -xDis;
        v1[1] = -yDis;
        v1[2] = -mFocusLen;
        v2 = new float[3];
        v2[0] = xDis;
        v2[1] = -yDis;
        v2[2] = -mFocusLen;
        v3 = new float[3];
        v3[0] = xDis;
        v3[1] = yDis;
        v3[2] = -mFocusLen;
        v4 = new float[3];
        v4[0] = -xDis;
        v4[1] = yDis;
        v4[2] = -mFocusLen;

        float[] newV1 = MatrixUtils.multiplyOfVector(tpRotateMatrix, v1);
        float[] newV2 = MatrixUtils.multiplyOfVector(tpRotateMatrix, v2);
        float[] newV3 = MatrixUtils.multiplyOfVector(tpRotateMatrix, v3);
        float[] newV4 = MatrixUtils.multiplyOfVector(tpRotateMatrix, v4);

         // For 0 and 180 degrees the rotated corners are used as is; otherwise each is turned back
         // by (x,y) to (y,-x).
         if (mOrientationForFirstPicture == 0 || mOrientationForFirstPicture == 180) {
            targetRect[0] = newV1[0];
            targetRect[1] = newV1[1];
            targetRect[2] = newV1[2];
            targetRect[3] = newV2[0];
            targetRect[4] = newV2[1];
            targetRect[5] = newV2[2];
            targetRect[6] = newV3[0];
            targetRect[7] = newV3[1];
            targetRect[8] = newV3[2];
            targetRect[9] = newV4[0];
            targetRect[10] = newV4[1];
            targetRect[11] = newV4[2];
        } else {
            targetRect[0] = newV1[1];
            targetRect[1] = -newV1[0];
            targetRect[2] = newV1[2];
            targetRect[3] = newV2[1];
            targetRect[4] = -newV2[0];
            targetRect[5] = newV2[2];
            targetRect[6] = newV3[1];
            targetRect[7] = -newV3[0];
            targetRect[8] = newV3[2];
            targetRect[9] = newV4[1];
            targetRect[10] = -newV4[0];
            targetRect[11] = newV4[2];
        }

        return targetRect;
    }

    /**
     * Initialize selected-frame texture id
     */
    private void initSelectedFrameTextureID() {
        mSelectedFrameIDBuffer = IntBuffer.allocate(SphereCaptureView.maxProgressValue);
        // Generate texture for selected-frame images.
        if (mSelectedFrameIDBuffer != null) {
            GLES20.glGenTextures(SphereCaptureView.maxProgressValue, mSelectedFrameIDBuffer);
        }
    }

    /**
     * Check whether the selected-frame is in visible position.
     *
     * If the angle is less than 90 degree, it may be visible, otherwise, it must be invisible.
     */
    private void checkBitmapVisible() {
        int count = mBitmapDataList.size();
        OneBitmapData bitmapData = null;
        for (int i=0; i<count; i++) {
            bitmapData = mBitmapDataList.get(i);
            // If there are no more Bitmaps, we will break.
            if (bitmapData == null) {
                break;
            }

            // Check the angle between two points.
            float[] currCenterPoint = bitmapData.mCenterPoint;
            // dot mulple.
            if ((currCenterPoint[0] * mCenterPoint[0]) + (currCenterPoint[1] * mCenterPoint[1])
                    + (currCenterPoint[2] * mCenterPoint[2]) > 0) {
                bitmapData.mIsVisible = true;
            }
            else {
                bitmapData.mIsVisible = false;
            }
        }
    }

    /**
     * To add new selected-frame.
     *
     * @param newFrameVertexData Coordinate Value of vertex of selected frame in the view point of sphere view
     * @param centerPoint Center point of selected frame in the view point of sphere view
     * @param data The data array of preview
     * @param phoneRotateAngle Rotate angle of image of selected frame
     */
    public void onBgSelectedFrameAdded(float[] newFrameVertexData, float[] centerPoint, byte[] data, int phoneRotateAngle) {
        OneBitmapData newBitmap = new OneBitmapData();
        if (data == null || data.length == 0 || mSelectedFrameIDBuffer == null || mBitmapDataList == null) {
            return;
        }

        // The list size doubles as the index into the texture id pool. Each new frame takes the
        // next unused id, and nothing is added once all maxProgressValue ids are taken.
        int size = mBitmapDataList.size();
        if (size >= SphereCaptureView.maxProgressValue) {
            return;
        }

        Bitmap bitmap = null;
        if (mSelectedFrameBitmap != null) {
            synchronized (mSelectedFrameBitmap) {
                boolean isSuccess = FeatureSphere.nativeTransformPreviewDataToBitmap(
                        mSelectedFrameBitmap, data, mPreviewWidth, mPreviewHeight);
                if (!isSuccess) {
                    return;
                }
                bitmap = mSelectedFrameBitmap.copy(Bitmap.Config.RGB_565, false);
            }
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // init one selected_frame's information
        newBitmap.mTextureId = mSelectedFrameIDBuffer.get(size);
        newBitmap.mIsBind = false;
        newBitmap.mBitmap = bitmap;
        newBitmap.mThumbnailBitmap = null;
        newBitmap.phoneRotateAngle = phoneRotateAngle;
        newBitmap.mVertexCoord = newFrameVertexData.clone();
        newBitmap.mDashedLinePoint = new Point[4];
        // The four dashed-line points are the frame's corner triplets in order.
        for (int i = 0; i < 4; i++) {
            newBitmap.mDashedLinePoint[i] = new Point();
            newBitmap.mDashedLinePoint[i].xCoord = newFrameVertexData[i * 3];
            newBitmap.mDashedLinePoint[i].yCoord = newFrameVertexData[i * 3 + 1];
            newBitmap.mDashedLinePoint[i].zCoord = newFrameVertexData[i * 3 + 2];
        }
        newBitmap.mCenterPoint = centerPoint.clone();
        synchronized (mBitmapDataList) {
            mBitmapDataList.add(newBitmap);
        }

        // Reset selected-frame animation count
        mSphereBGManager.resetAnimationCount();
    }

    /**
     * Recycles and drops every stored frame, so slot numbering restarts at 0; IntBuffer.clear only
     * resets position and limit, so the stored names and their GL textures remain. The view point
     * goes back to its initial look-at.
     */
    public void onPause() {
        mPreviewCount = 0;
        // when activity is paused, we should recycle all the photos
        releaseBitmapDataList();
        // when activity is paused, we should clear the textures at same time
        if (mSelectedFrameIDBuffer != null) {
            mSelectedFrameIDBuffer.clear();
        }
        initViewPoint();
    }

    // scissor region
    private void initScissorRegion(){
        if (mContext == null) {
            return;
        }
        // get Screen width and height
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // For example a 720x1184 screen with a 1280x720 preview gives origin (216,310), size
        // 288x512 and translation -1200.
        if(width == 720 && height == 1184) {
            if(mPreviewWidth == 1280 && mPreviewHeight == 720) {
                mScissorPointX = 216;
                mScissorPointY = 310;
                mScissorWidth = 288;
                mScissorHeight = 512;
                mTranlateLength = -1200.0f;
            } else if (mPreviewWidth == 640 && mPreviewHeight == 480) {
                mScissorPointX = 105;
                mScissorPointY = 227;
                mScissorWidth = 505;
                mScissorHeight = 680;
                mTranlateLength = -474.0f;
            }
        } else if(width == 720 && height == 1280){
            if(mPreviewWidth == 1280 && mPreviewHeight == 720) {
                mScissorPointX = 216;
                mScissorPointY = 360;
                mScissorWidth = 288;
                mScissorHeight = 512;
                mTranlateLength = -760.0f;
            } else if (mPreviewWidth == 640 && mPreviewHeight == 480) {
                mScissorPointX = 105;
                mScissorPointY = 275;
                mScissorWidth = 505;
                mScissorHeight = 680;
                mTranlateLength = -840.0f;
                mViewAngle = 100;
            }
        } else if (width == 1080 && height == 1800){
            if(mPreviewWidth == 1280 && mPreviewHeight == 720) {
                mScissorPointX = 320;
                mScissorPointY = 465;
                mScissorWidth = 445;
                mScissorHeight = 798;
                mTranlateLength = -1560.0f;
            } else if (mPreviewWidth == 640 && mPreviewHeight == 480) {
                mScissorPointX = 105;
                mScissorPointY = 275;
                mScissorWidth = 505;
                mScissorHeight = 680;
                mTranlateLength = -555.0f;
            }
        } else {
            mScissorPointX = 195;
            mScissorPointY = 350;
            mScissorWidth = 330;
            mScissorHeight = 435;
            mTranlateLength = -960.0f;
            mViewAngle = 100;
        }
        // Whichever branch ran, the view angle ends at 120.
        mViewAngle = 120;
    }

    /**
     * Update view point info
     *
     * @param vertexCoords vertex coordinate of selected frame
     */
    public void onViewPointChanged(float[] vertexCoords) {
        calculateNewViewPoint(vertexCoords);
    }

    /**
     * Stores the caller's array itself; drawTargetFrame copies it under mSync before use.
     */
    public void setTargetPointsInfo(float[] pointsArray, long finalMoveToIndex) {
        synchronized (mSync) {
            mTargetPoint = pointsArray;
            mTargetPointMoveToIndex = finalMoveToIndex;
        }
    }

    /**
     * Calculate new view point and up vector.
     *
     * @param vertexCoords vertex coordinate of selected frame
     */
    private void calculateNewViewPoint(float[] vertexCoords) {
        if (vertexCoords == null)
            return;

        //screen vector
        float[] v1 = new float[] {
                vertexCoords[0] - vertexCoords[3],
                vertexCoords[1] - vertexCoords[4],
                vertexCoords[2] - vertexCoords[5]
            };
        float[] v2 = new float[] {
                vertexCoords[9] - vertexCoords[0],
                vertexCoords[10] - vertexCoords[1],
                vertexCoords[11] - vertexCoords[2]
            };
        //center point
        float[] x1 = new float[] {
                (vertexCoords[0] + vertexCoords[3] + vertexCoords[6] + vertexCoords[9]) / 4,
                (vertexCoords[1] + vertexCoords[4] + vertexCoords[7] + vertexCoords[10]) / 4,
                (vertexCoords[2] + vertexCoords[5] + vertexCoords[8] + vertexCoords[11]) / 4
            };

        // cross product
        float[] v = new float[] {
                (v1[1] * v2[2] - v1[2] * v2[1]),
                (v1[2] * v2[0] - v1[0] * v2[2]),
                (v1[0] * v2[1] - v1[1] * v2[0])
            };
        // normal
        float dist = FloatMath.sqrt(v[0]*v[0] + v[1]*v[1] + v[2]* v[2]);

        float factor = mFocusLen / dist;

        float[] eye = new float[] {
                x1[0] - v[0] * factor,
                x1[1] - v[1] * factor,
                x1[2] - v[2] * factor
            };

        // All five arrays are replaced together so drawTargetFrame never pairs a new centre with
        // an old normal.
        synchronized (mSync) {
            mSliceVector1 = v1.clone();
            mSliceVector2 = v2.clone();
            mEyePoint = eye.clone();
            mCenterPoint = x1.clone();
            mNormalVctor = v.clone();
        }

        // The up vector is the frame edge matching the activity orientation: corner 3 minus corner
        // 0 for portrait, corner 1 minus corner 0 for landscape, and their negatives for the
        // reverse orientations.
        if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mUpVector[0] = vertexCoords[9]  - vertexCoords[0];
            mUpVector[1] = vertexCoords[10]  - vertexCoords[1];
            mUpVector[2] = vertexCoords[11]  - vertexCoords[2];
        } else if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mUpVector[0] = vertexCoords[3]  - vertexCoords[0];
            mUpVector[1] = vertexCoords[4]  - vertexCoords[1];
            mUpVector[2] = vertexCoords[5]  - vertexCoords[2];
        } else if(mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            mUpVector[0] = vertexCoords[0] - vertexCoords[3];
            mUpVector[1] = vertexCoords[1] - vertexCoords[4];
            mUpVector[2] = vertexCoords[2] - vertexCoords[5];
        } else if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            mUpVector[0] = vertexCoords[0] - vertexCoords[9];
            mUpVector[1] = vertexCoords[1] - vertexCoords[10];
            mUpVector[2] = vertexCoords[2] - vertexCoords[11];
        }
    }

    /**
     * Recycle all selected-frame bitmaps and clear the list
     */
    void releaseBitmapDataList() {
        if (mBitmapDataList != null) {
            synchronized (mBitmapDataList) {
                OneBitmapData temp;
                int count = mBitmapDataList.size();
                for (int i = 0; i < count; i++) {
                    temp = mBitmapDataList.get(i);
                    if (temp == null) {
                        return;
                    }

                    if (temp.mBitmap != null) {
                        temp.mBitmap.recycle();
                        temp.mBitmap = null;
                    }

                    if (temp.mThumbnailBitmap != null) {
                        temp.mThumbnailBitmap.recycle();
                        temp.mThumbnailBitmap = null;
                    }
                }
                mBitmapDataList.clear();
            }
        }
    }

    /**
     * True switches onDrawFrame to the captured-frame branch.
     */
    public void setCaptureState(boolean isAutoFocused) {
        mIsCapturing = isAutoFocused;
    }

    /**
     * Copy sensor data
     *
     * @param angle Rotation angles of the three axes x, y, z respectively
     */
    public void setOriValue(float[] angle) {
        mRotationValues = angle.clone();
    }

    /**
     * Set rotation matrix of sensors
     *
     * @param rMatrix rotation matrix
     */
    public void setRotateMatrix(float[] rMatrix) {
        mRotateMatrix = rMatrix.clone();
    }

    /**
     * Initialize view point which will be used to update sphere view.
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
     * Set screen orientation.
     * @param ori Current screen orientation
     */
    public void setScreenOrientation(int ori) {
        mScreenOrientation = ori;
    }

    /**
     * Calculate focus length by horizontal angle and vertical angle.
     *
     * @param horiViewAngle Horizontal view angle of preview in sphere view
     * @param vertViewAngle Vertical view angle of preview in sphere view
     * @param bVerticalScreen Indicate whether in vertical screen or not
     */
    public void calculateFocusLen(float horiViewAngle, float vertViewAngle, boolean bVerticalScreen) {
        mFocusLen = (float) (mPreviewWidth / (2 * Math.tan((horiViewAngle * Math.PI) / 360)));
        Log.v("zdf", "[CaptureBgRenderer] calculateFocusLen, mFocusLen = " + mFocusLen);
        refreshVertexs();
    }

    public void setFocusLen(float focusLen) {
        mFocusLen = focusLen;
        Log.v("zdf", "[CaptureBgRenderer] setFocusLen, mFocusLen = " + mFocusLen);
        refreshVertexs();
    }

    /**
     * Skipped until the focal length is positive and the manager exists.
     */
    public void refreshVertexs() {
        if (mFocusLen > 0 && mSphereBGManager != null) {
            mSphereBGManager.refreshVertexs(mFocusLen);
        }
    }

    /**
     * To undo the last selected-frame photo.
     */
    public void undo() {
        synchronized (mBitmapDataList) {
            int size = mBitmapDataList.size();

            // The first photo can not be removed
            if (size > 1) {
                mBitmapDataList.remove(size - 1);
            }
        }
    }

    /**
     * One stored frame: its pixels, the pooled texture name, its corners and centre in sphere
     * coordinates, its visibility set by checkBitmapVisible, and the rotation of its image.
     */
    class OneBitmapData {
        Bitmap mBitmap = null;
        Bitmap mThumbnailBitmap = null;
        int mTextureId = 0;
        boolean mIsBind = false;
        boolean mIsVisible = false; //default
        float[] mVertexCoord = null;
        float[] mCenterPoint = null;
        Point[] mDashedLinePoint = null; // dashed-line's coordinate points
        int phoneRotateAngle = 0;
    }

    /**
     * A 3-D coordinate of one dashed-line corner.
     */
    class Point {
        private float xCoord;
        private float yCoord;
        private float zCoord;
    }
}
