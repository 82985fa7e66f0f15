/*
 * Draws focus feedback on top of the camera preview: a focus icon at a tapped point or at the view
 * center, outlines for detected faces, an optional thirds grid, and a slider menu placed next to
 * the icon. setSurfaceSize and then setPreviewTransform set the sizes, padding, preview offset and
 * the two matrices that convert between view pixels and the camera's -1000..1000 area space.
 * getTouchAreas, getFeatureFocusAreas and getFaceFocusAreas turn a tap or a face into the single
 * shared entry of focusAreas and meteringAreas, and return that list to the caller. startFocus,
 * finishFocus and cancelFocus move focusState, which onDraw and the icon getters read, and a
 * finished focus posts a delayed task on mHandler. The two face callbacks fill featureAreas or
 * faces, report to faceCallback at most once per faceTimeout, and fall back to clearFace when a
 * result is empty.
 */
package com.teltario.camera.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.cambase.FeatureBaseController;
import com.teltario.camera.config.FocusMode;
import com.teltario.camera.control.ControlCallback;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * As a DetectorListener it receives face results through the two face overloads. As a
 * ComponentCallback it handles update, onDispatch, onOrientationChange and onScreenSizeChange. All
 * of its state is plain fields with no locking, so calls are expected on the thread that owns
 * mHandler and draws the view.
 */
public class FocusView extends View implements FeatureBaseController.DetectorListener, ComponentCallback {

    /**
     * startFocus sets Focus_start. finishFocus sets Focus_finish on success and Focus_none on
     * failure. startFakeCenterFocus sets Focus_fake_center. cancelFocus and hideMenu set
     * Focus_cancel, and resetFocus sets Focus_none. The icon getters switch on these values, so a
     * new state also needs handling there, or those getters return null for it.
     */
    public enum FocusState {
        Focus_start,
        Focus_fake_center,
        Focus_finish,
        Focus_finish_failed,
        Focus_cancel,
        Focus_none
    }

    /**
     * onInit puts exactly one Area, with weight 1, in each list. Every method here reads or writes
     * only the rect of entry 0, in place. The getters return these same list objects, so a caller
     * keeps a live view that later taps and faces overwrite.
     */
    protected ArrayList<Camera.Area> focusAreas;
    protected ArrayList<Camera.Area> meteringAreas;
    /**
     * mMatrix holds the inverse of the camera-to-view transform, so it maps view pixels into
     * camera area coordinates. faceMatrix holds the forward transform, which maps face rectangles
     * onto the image. setPreviewTransform rebuilds both.
     */
    protected Matrix mMatrix;
    protected Matrix faceMatrix;

    /**
     * Starting in Focus_cancel makes isFocusCanceled true, and lets finishFocus run its state
     * change, even before the first startFocus.
     */
    protected FocusState focusState = FocusState.Focus_cancel;
    protected FocusMode focusMode = FocusMode.FOCUS_SMART_AF;
    /**
     * In getFeatureFocusAreas it is the key into the face map. In getFaceFocusAreas it is compared
     * with Camera.Face.id. drawFeatureFaces uses it to colour the focused face.
     */
    protected int focusedFaceId = 0; // id of face that has focus
    /**
     * Holds the last tap rectangle in image pixels, before any matrix mapping. computeFocusRect
     * writes it, and resetRawTapRect empties it rather than nulling it.
     */
    protected RectF rawTapRect;
    protected Paint mPaint = null;
    protected Paint fillPaint = null;
    protected Paint strokePaint = null;

    /**
     * startFocus sets it to true. cancelFocus and resetFocus set it back to false.
     */
    protected boolean focusActive = false;
    protected boolean iconVisible = true; // whether to show the icon
    protected boolean iconHidden = false; // disallow the centered icon to be shown
    protected boolean drawEnabled = true; // disallow from drawing this view

    protected boolean mIsAnimating = false; // whether we're in the middle of an animation

    protected boolean mirrored = false;
    /**
     * startFocus sets it even when focus has already started. finishFocus clears it unless the
     * state is Focus_cancel. cancelFocus(false) also clears it.
     */
    protected boolean focusInProgress = false;

    protected float scaleX = 1f; // scaling ratio from sensor coords to preview
    protected float scaleY = 1f; // scaling ratio from sensor coords to preview
    /**
     * A negative value means not yet computed. The first tap or face computes it once. Example:
     * sensorWidth 4000 and an image 1080 wide give 4000*2000/1080 = 7407 in integer arithmetic,
     * and only that result becomes a float.
     */
    protected float focusRatio = -1f;
    /**
     * Top-left corner of the icon in view pixels. A value of -1 means no tapped position.
     * hasIconPosition requires both values to be >= 0. The face paths set both to -1 so that faces
     * are drawn instead of the tap icon.
     */
    protected int iconX = -1;
    protected int iconY = -1;
    protected int sensorWidth = 0, sensorHeight = 0; // sensor coordinates
    protected int imageWidth = 0, imageHeight = 0; // preview coordinates
    protected int surfaceWidth = 0, surfaceHeight = 0; // surface coordinates

    /**
     * Half of the amount by which the image is larger than the surface on that axis. Example: an
     * image 1440 wide on a surface 1080 wide gives 180. The value is 0 when the image fits.
     */
    protected int mPaddingLeft = 0;
    protected int mPaddingTop = 0;

    protected int drawThreshold = 100; // if larger than 0, then the icon would be drawn
    protected int faceTimeout = 1000; // in milliseconds
    /**
     * clearFocusState and clearFace set it to the current time, which starts a wait for faces. The
     * first feature face result, and onDispatch, set it to -1. isFaceRecentlyFound treats only
     * positive values as a running search.
     */
    protected long faceSearchStart = -1;
    /**
     * Time of the last call to faceCallback, used to limit calls to one per faceTimeout. A value
     * of -1 means none yet, or that the callback time was cleared by clearFocusState or by a
     * timed-out clearFace.
     */
    protected long lastFaceCallback = -1;
    /**
     * Entries [0] and [1] hold the left and top of the image inside the surface, and [2] and [3]
     * hold the image width and height. A negative [0] or [1] tells callers to run
     * computePreviewOffset first.
     */
    protected int[] previewOffset = new int[]{-1, -1, 0, 0};

    protected FeatureBaseController.Area selectedArea = null; // selected face
    protected HashMap<Integer, FeatureBaseController.Area> featureAreas = new HashMap<Integer, FeatureBaseController.Area>(10); // face area on preview surface
    /**
     * The last non-empty Camera.Face array, stored only while a faceCallback is set. clearFace and
     * clearFocusState null it.
     */
    protected Camera.Face[] faces = null;

    protected Rect lastRect = null;
    protected Rect gridRect = null;
    /**
     * loadIcons fills these. Several fields refer to the same Drawable object, so setAlpha or
     * setBounds on one also changes the others.
     */
    protected Drawable focusIcon = null;
    protected Drawable centerIcon = null;
    protected Drawable pendingIcon = null;
    protected Drawable finishIcon = null;
    protected Drawable finishAltIcon = null;
    protected Drawable defaultIcon = null;
    protected Drawable faceIcon = null;
    protected Drawable fallbackIcon = null;
    /**
     * onInit picks the animator class from CameraCustomizeFeature. drawIcon and drawCenteredIcon
     * let it draw first while the state is Focus_start.
     */
    protected DrawableComponent animator = null;

    /**
     * Every icon size is multiplied by this value. At its default of 1.0, icons use their
     * intrinsic pixel size.
     */
    protected float mDensity = 1.0f;
    /**
     * Handler's no-argument constructor binds to the Looper of the thread that builds the view.
     * The posted focus tasks therefore run on that thread.
     */
    protected Handler mHandler = new Handler();
    protected boolean mDismissed = true;
    protected boolean faceNotFound = false; // set while a recently found face is still being waited for
    protected FaceAreaListener faceCallback = null;
    /**
     * The listener is kept here instead of being passed to View.setOnTouchListener.
     * dispatchTouchEvent is the only place that calls it.
     */
    protected View.OnTouchListener touchListener = null;
    /**
     * getRawFaceRect sets it when it returns a rectangle. resetRawFaceRect clears it.
     */
    protected boolean rawFaceSet = false;
    /**
     * View-pixel rectangle of the face drawn most recently by drawFace. When several faces are
     * drawn in one pass, only the last one remains.
     */
    protected RectF rawFaceRect;
    protected boolean afDisabled = false;

    /**
     * Each tracked face's rect is overwritten with the matching current face's rect by
     * drawAndroidFaces, which sets it to null when no current face matches.
     */
    protected Camera.Face[] trackedFaces = null;
    /**
     * When this is true, a face whose area is within 100 camera units of the current focus area
     * still refocuses. drawFace also shows faceIcon for a matched tracked face.
     */
    protected boolean faceLocked = false;
    protected boolean faceMatched = false;
    protected boolean drawUnmatchedFaces = false;

    protected RelativeLayout menuLayout = null;
    protected SliderBar sliderBar = null;
    /**
     * A value of -1 means not loaded. showMenu reads all three from resources when any of them is
     * <= 0.
     */
    protected int sliderWidth = -1, sliderHeight = -1, sliderGap = -1;
    /**
     * Copied from the frame passed to the first showMenu call. Later frames are ignored until
     * onDispatch nulls it.
     */
    protected Rect previewBounds = null;

    /**
     * Gates postAutoFocus. When it is false, no timed reset is posted after a focus result.
     */
    private boolean autoFocusEnabled = true;
    /**
     * Read by the Focus_finish branches of getStateIcon and getAutoFocusIcon, which reset it to
     * false. A true value therefore affects one icon choice only.
     */
    private boolean useFallbackIcon = false;

    /**
     * postAutoFocus posts autoFocusTask, and startFakeCenterFocus posts fakeCenterTask. startFocus
     * and onDispatch remove both tasks, and showMenu removes autoFocusTask so that a pending one
     * cannot run while the slider is shown.
     */
    protected Runnable autoFocusTask = new FocusCancelTask(this);
    protected Runnable fakeCenterTask = new FocusFinishTask(this);

    /**
     * All three constructors end in onInit, so the area lists, matrices, animator and icons exist
     * before any other method is called.
     */
    public FocusView(Context context) {
        super(context);
        onInit();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInit();
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The single-entry area lists must be created here, because every focus method reads index 0
     * without checking the size. The animator is chosen before loadIcons. Both decisions read the
     * same CameraCustomizeFeature flag, so the icons and the animation style match.
     */
    protected void onInit() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(2f);
        mPaint.setStyle(Paint.Style.STROKE);
        focusAreas = new ArrayList<Camera.Area>();
        focusAreas.add(new Camera.Area(new Rect(), 1));
        meteringAreas = new ArrayList<Camera.Area>();
        meteringAreas.add(new Camera.Area(new Rect(), 1));
        mMatrix = new Matrix();
        faceMatrix = new Matrix();
        if (CameraCustomizeFeature.isSupportLaserFocusIconAndAnimation()) {
            animator = new RotatingFocusRectAnimator(this);
        } else {
            animator = new FocusRectAnimator(this);
        }
        loadIcons(getContext());
    }

    public final void setAutoFocusEnabled(boolean enabled) {
        // Turning it back on reschedules a reset only when it was previously off and the last
        // focus has ended. Example: a hold that ends after Focus_finish posts the reset 100 ms
        // later. Turning it off always drops any pending reset.
        if (enabled) {
            if (autoFocusEnabled != enabled) {
                autoFocusEnabled = enabled;
                if (focusState == FocusState.Focus_finish || focusState == FocusState.Focus_finish_failed || focusState == FocusState.Focus_none) {
                    scheduleAutoFocusReset();
                }
            }
        } else {
            autoFocusEnabled = enabled;
            mHandler.removeCallbacks(autoFocusTask);
        }
    }

    /**
     * The focusIcon null check makes repeated calls do nothing. onScreenSizeChange nulls focusIcon
     * first to force a reload. The finish, alternate-finish and fallback icons all refer to
     * centerIcon, and pendingIcon refers to focusIcon.
     */
    private void loadIcons(Context context) { // also called again when the screen size changes
        if (focusIcon == null) {
            defaultIcon = context.getResources().getDrawable(R.drawable.camera_btn_ic_camera_focus_frame);
            faceIcon = context.getResources().getDrawable(R.drawable.camera_btn_ic_camera_face_frame);
            Log.d("CameraApp", "isSupportLaserFocusIconAndAnimation=" + CameraCustomizeFeature.isSupportLaserFocusIconAndAnimation());
            if (CameraCustomizeFeature.isSupportLaserFocusIconAndAnimation()) {
                focusIcon = context.getResources().getDrawable(R.drawable.camera_btn_ic_camera_focus);
                centerIcon = context.getResources().getDrawable(R.drawable.camera_btn_ic_camera_center_focus);
                fallbackIcon = centerIcon;
            } else {
                focusIcon = defaultIcon;
                centerIcon = context.getResources().getDrawable(R.drawable.camera_btn_ic_camera_face_frame);
                fallbackIcon = centerIcon;
            }
            finishIcon = centerIcon;
            finishAltIcon = centerIcon;
            pendingIcon = focusIcon;
        }
    }

    /**
     * Only a different listener clears the face state. clearFocusState also restarts
     * faceSearchStart, so no centered icon is drawn for faceTimeout ms afterwards.
     */
    public final void setFaceCallback(FaceAreaListener callback) {
        if (faceCallback != callback) {
            faceCallback = callback;
            clearFocusState();
        }
    }

    /**
     * Changing the mode resets focus and drops the tapped icon position. Passing the same mode
     * keeps both, but mirrored is updated in either case.
     */
    public final void setFocusMode(FocusMode fm, boolean mirror) {
        if (this.focusMode != fm) {
            resetFocus();
            focusMode = fm;
            iconX = -1;
            iconY = -1;
        }
        mirrored = mirror;
    }

    /**
     * Must be called before setPreviewTransform, which reads these values for padding and for
     * computePreviewOffset. Zero sizes keep previewOffset at -1.
     */
    public final void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * Maps the preview onto this view. Note the parameter order: imgHeight comes before imgWidth.
     * The caller passes the preview's width first, so imageWidth ends up as imgHeight, as the surface
     * size is set from the same pair. The matrix is
     * mirrored by the mirror argument, while the mirrored field is taken from frontCamera.
     */
    public final void setPreviewTransform(int imgHeight, int imgWidth, int sWidth, int sHeight, boolean mirror, int displayRotation, boolean frontCamera) {
        // Every call starts from zero padding and an unknown offset, so values left from an
        // earlier preview size cannot leak into the new one.
        mPaddingLeft = 0;
        mPaddingTop = 0;
        // All four entries become -1, including [2] and [3]. computePreviewOffset refills all four
        // once the sizes are known.
        Arrays.fill(previewOffset, -1);
        mirrored = frontCamera;
        sensorWidth = sWidth;
        sensorHeight = sHeight;
        int sensorRotation = displayRotation;
        boolean needSwaped = false;

        if (!CameraAppController.isLandscapeUi()) {
            // In a portrait UI the rotation is the display rotation minus 90, wrapped into 0..359.
            // Example: 0 gives (360 - 90) % 360 = 270, and 90 gives 0.
            sensorRotation = (360 + (displayRotation - 90)) % 360;
            imageWidth = imgHeight;
            imageHeight = imgWidth;
        } else {
            imageWidth = imgHeight;
            imageHeight = imgWidth;

            // Sensor width and height are swapped only when Utility.isSupportedModelA() is true
            // and the camera is not mirrored. That keeps scaleX and scaleY dividing matching axes.
            if (Utility.isSupportedModelA()) {
                if (mirrored) {
                    needSwaped = false;
                } else {
                    needSwaped = true;
                }
            } else {
                needSwaped = false;
            }

            if (needSwaped) {
                sensorWidth = sHeight;
                sensorHeight = sWidth;
            }
        }

        // Example: with an image of 1440x1920 on a 1080x1920 surface, mPaddingLeft is 180 and
        // mPaddingTop stays 0.
        if (imageWidth > surfaceWidth) {
            mPaddingLeft = (imageWidth - surfaceWidth) / 2;
        }
        if (imageHeight > surfaceHeight) {
            mPaddingTop = (imageHeight - surfaceHeight) / 2;
        }

        // Example: an image 1080 wide over a sensor 4000 wide gives scaleX 0.27. The face drawing
        // code multiplies sensor-space areas by this ratio.
        scaleX = (float) imageWidth / (float) sensorWidth;
        scaleY = (float) imageHeight / (float) sensorHeight;
        Log.d("CameraApp", scaleX + " " + scaleY);

        // The steps run in order: camera area coordinates are mirrored on x, rotated, scaled by
        // image/2000 and moved to the image center. Without rotation or mirroring, (-1000,-1000)
        // lands on (0,0) and (1000,1000) on the image's far corner. The inverse stored in mMatrix
        // maps a tap at x 540 on a 1080-wide image to 0.
        Matrix matrix = new Matrix();
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(sensorRotation); // Matrix post concatenates the transform
        matrix.postScale(imageWidth / 2000f, imageHeight / 2000f);
        matrix.postTranslate(imageWidth / 2f, imageHeight / 2f);
        matrix.invert(mMatrix);

        // Built with the same steps but not inverted, so it maps Camera.Face rectangles in
        // -1000..1000 straight onto image pixels.
        Matrix faceMatrix = this.faceMatrix;
        int width = imageWidth;
        int height = imageHeight;
        // matrix translating face coordinates (-1000..1000) to view coordinates of the image

        faceMatrix.setScale(mirror ? -1 : 1, 1);
        faceMatrix.postRotate(sensorRotation);
        faceMatrix.postScale(width / 2000f, height / 2000f);
        faceMatrix.postTranslate(width / 2f, height / 2f);

        // A grid that is already showing is rebuilt for the new sizes. showGrid recomputes the
        // offset because it was just reset to -1.
        if (gridRect != null) {
            showGrid(true);
        }
        computePreviewOffset(previewOffset);
    }

    /**
     * The upper bound is tested first, so when a > b the result is b. Example: an icon 120 wide on
     * an image 100 wide gives the range 0..-20, and the result is -20.
     */
    private static int clamp(int p, int a, int b) {
        if (p > b) {
            return b;
        }
        if (p < a) {
            return a;
        }
        return p;
    }

    /**
     * A non-null result also sets rawFaceSet as a side effect. The live field is returned, so the
     * next drawFace changes the caller's rectangle.
     */
    public final RectF getRawFaceRect() {
        RectF focusRect;
        if (rawFaceRect != null && !rawFaceRect.isEmpty()) {
            rawFaceSet = true;
            focusRect = rawFaceRect;
        } else {
            focusRect = null;
        }
        return focusRect;
    }

    public final boolean isRawFaceSet() {
        return rawFaceSet;
    }

    /**
     * Priority order: a face rectangle first, then the tap rectangle, then a centered icon-sized
     * rectangle. Example for the last case: an image 1080 wide, no padding and an icon 120 wide
     * give a left edge of 540 - 60 = 480 and a right edge of 600. Without an icon, 60 pixels is
     * used.
     */
    public final RectF getFocusRect() {

        RectF focusRect;
        if (getRawFaceRect() != null) {
            Log.d("CameraApp", "return rawFace");
            focusRect = rawFaceRect;
        } else if (rawTapRect == null || rawTapRect.isEmpty()) {
            Log.d("CameraApp", "defocusview,(focusview), getRawTapRectF isEmpty!!! use center");
            int iconWidth = focusIcon != null ? (int) (focusIcon.getIntrinsicWidth() * mDensity) : 60;
            int iconHeight = focusIcon != null ? (int) (focusIcon.getIntrinsicHeight() * mDensity) : 60;

            // icon center on the center area of preview
            int cx = (imageWidth / 2 + mPaddingLeft);
            int cy = (imageHeight / 2 + mPaddingTop);
            cx = clamp(cx - iconWidth / 2, 0, imageWidth - iconWidth);
            cy = clamp(cy - iconHeight / 2, 0, imageHeight - iconHeight);
            focusRect = new RectF(cx, cy, cx + iconWidth, cy + iconHeight);
        } else {
            focusRect = rawTapRect;
        }
        return focusRect;
    }

    /**
     * The metering area is emptied as well, but the focus area is left unchanged.
     */
    public final void resetRawTapRect() {
        if (rawTapRect != null) {
            Log.d("CameraApp", "defocus, (FocusView.java) resetRawTapRectF");
            rawTapRect.setEmpty();
        }

        if (meteringAreas != null && meteringAreas.size() > 0) {
            meteringAreas.get(0).rect.setEmpty();
        }
    }

    /**
     * rawFaceSet is cleared only when a rectangle exists to empty.
     */
    public final void resetRawFaceRect() {
        if (rawFaceRect != null) {
            rawFaceRect.setEmpty();
            rawFaceSet = false;
        }
    }

    /**
     * Divides the given rectangle by the scaling ratios and maps it through the view-to-sensor matrix.
     *
     * @param rect left, top, right, bottom
     * @param scaleX horizontal divisor
     * @param scaleY vertical divisor
     * @return the mapped, rounded rectangle
     */
    public final Rect toViewRect(int[] rect, float scaleX, float scaleY) {
        // Each coordinate is divided by its scale and rounded, then mapped and rounded again.
        // Example: left 540 with scaleX 0.27 becomes 2000 before mapping.
        RectF faceRect = new RectF(Math.round(rect[0] / scaleX), Math.round(rect[1] / scaleY), Math.round(rect[2] / scaleX), Math.round(rect[3] / scaleY));
        mMatrix.mapRect(faceRect);
        Rect r = new Rect(0, 0, 0, 0);
        r.left = Math.round(faceRect.left);
        r.top = Math.round(faceRect.top);
        r.right = Math.round(faceRect.right);
        r.bottom = Math.round(faceRect.bottom);
        return r;
    }

    /**
     * x and y are relative to the image's top-left corner, after previewOffset has been removed.
     * scaling enlarges the icon-sized box, for example 120 x 1.5 = 180 for metering.
     */
    private void computeFocusRect(int x, int y, Rect out, float scaling) { // convert tapped point to scaled rect on the preview
        int iconWidth = (focusIcon != null ? (int) (focusIcon.getIntrinsicWidth() * mDensity * scaling) : (int) (60 * scaling));
        int iconHeight = (focusIcon != null ? (int) (focusIcon.getIntrinsicHeight() * mDensity * scaling) : (int) (60 * scaling));
        // Padding converts to image pixels, and the clamp keeps the whole box inside the image.
        // Example: a tap at x 30 with a box 120 wide gives 30 - 60 = -30, clamped to 0, so the box
        // spans 0..120.
        x = mPaddingLeft + x;
        y = mPaddingTop + y;
        // center the rect on the tap point
        x = clamp(x - iconWidth / 2, 0, imageWidth - iconWidth);
        y = clamp(y - iconHeight / 2, 0, imageHeight - iconHeight);
        RectF faceRect = new RectF(x, y, x + iconWidth, y + iconHeight);

        // Every call overwrites rawTapRect. getTouchAreas computes the metering box last, so
        // rawTapRect ends up as the 1.5x box.
        if (rawTapRect != null) {
            rawTapRect.set(faceRect);
        } else {
            rawTapRect = new RectF(faceRect);
        }

        // map the rect into camera area coordinates
        mMatrix.mapRect(faceRect);
        // The mapped edges are rounded separately, so the camera rectangle can differ by one unit
        // from an exact mapping.
        out.left = Math.round(faceRect.left);
        out.top = Math.round(faceRect.top);
        out.right = Math.round(faceRect.right);
        out.bottom = Math.round(faceRect.bottom);
    }

    /**
     * Example: a 1080x1440 image on a 1080x2340 surface gives the offset (0, 450). If the image is
     * larger than the surface on either axis, both offsets are 0. While any size is 0 it returns
     * false and leaves previewOffset as it was.
     */
    private boolean computePreviewOffset(int[] offset) { // get black area of preview
        boolean ret = true;

        if (imageWidth > 0 && imageHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            if (imageWidth <= surfaceWidth && imageHeight <= surfaceHeight) { // image fits in the surface
                offset[0] = (surfaceWidth - imageWidth) / 2;
                offset[1] = (surfaceHeight - imageHeight) / 2;
            } else {
                offset[0] = offset[1] = 0;
            }
        } else {
            ret = false;
        }

        // Callers pass previewOffset itself as offset, so in practice only entries 2 and 3 are new
        // here.
        if (ret) {
            previewOffset[0] = offset[0];
            previewOffset[1] = offset[1];
            previewOffset[2] = imageWidth;
            previewOffset[3] = imageHeight;
        }
        return ret;
    }

    /**
     * Returns false, leaving mSize untouched, until setPreviewTransform has given the image a
     * size.
     */
    private boolean fillViewSize(int[] mSize) {
        boolean ret = imageWidth > 0 && imageHeight > 0;
        if (ret) {
            mSize[0] = imageWidth;
            mSize[1] = imageHeight;
        }

        return ret;
    }

    /**
     * point is not forwarded, so when the view is enabled this clears iconX and iconY and returns
     * null.
     */
    public final ArrayList<Camera.Area> getCurrentFocusAreas(float[] point) {
        return getTouchAreas(null, false);
    }

    /**
     * The caller's point array is changed in place: the preview offset is subtracted from it.
     * Returns the shared focusAreas list, or null when the view is disabled, the point is null,
     * the sizes are unknown, the touch falls on the border, or focus is running without force.
     */
    public final ArrayList<Camera.Area> getTouchAreas(float[] point, boolean force) {
        if (!isEnabled()) {
            return null;
        }

        selectedArea = null;
        if (point == null) {
            iconX = -1;
            iconY = -1;
            return null;
        }
        Log.v("CameraApp", "getTouchArea (" + point[0] + ", " + point[1] + ")");

        // clip area of black border
        int[] offset = previewOffset;
        int[] viewSize = new int[2];

        // && binds tighter than ||, so cached offsets are used when both are >= 0, and
        // computePreviewOffset runs otherwise.
        if (offset[0] >= 0 && offset[1] >= 0 || computePreviewOffset(offset)) {
            if (!fillViewSize(viewSize)) {
                return null;
            } else {
                int lBoundX = offset[0] + viewSize[0];
                int lBoundY = offset[1] + viewSize[1];

                // The bounds are inclusive. Example: an offset of (0, 450) and a 1080x1440 image
                // accept y values from 450 to 1890.
                if (point[0] < offset[0] || point[0] > lBoundX || point[1] < offset[1] || point[1] > lBoundY) {
                    return null; // the touch is in the black border
                } else {
                    point[0] -= offset[0];
                    point[1] -= offset[1];
                }
            }
        } else {
            return null;
        }
        // Computed lazily on the first tap or face, and kept until this view is built again.
        if (focusRatio < 0f) {
            focusRatio = sensorWidth * 2000 / viewSize[0];
        }
        // Both rectangles are in camera area coordinates. The metering one is 1.5 times the icon
        // size and shares the tap center.
        computeFocusRect((int) point[0], (int) point[1], focusAreas.get(0).rect, 1f);
        computeFocusRect((int) point[0], (int) point[1], meteringAreas.get(0).rect, 1.5f);

        Log.v("CameraApp", "getTouchArea (" + point[0] + ", " + point[1] + "), focusArea=" + focusAreas.get(0).rect.toShortString());

        // Without force, a tap during a running focus still overwrites both area rectangles but
        // returns null, and the icon does not move.
        if (!force && (focusState == FocusState.Focus_start)) {
            return null;
        }
        // The clamp keeps the icon inside the image. Example: an image 1080 wide, an icon 120 wide
        // and a tap at 1070 give 1010, which is clamped to 960.
        updateIconPosition(point);

        if (iconX < 0) {
            iconX = 0;
        } else if (iconX > viewSize[0] - focusIcon.getIntrinsicWidth() * mDensity) {
            iconX = (int)
                    (viewSize[0] - focusIcon.getIntrinsicWidth() * mDensity);
        }
        if (iconY < 0) {
            iconY = 0;
        } else if (iconY > viewSize[1] - focusIcon.getIntrinsicHeight() * mDensity) {
            iconY = (int) (viewSize[1] - focusIcon.getIntrinsicHeight() * mDensity);
        }

        // add tap point offset
        iconX += offset[0];
        iconY += offset[1];
        Log.v("CameraApp", "getIconArea (" + iconX + ", " + iconY + ")");
        return focusAreas;
    }

    /**
     * Centers the icon on the point. Subclasses may override this to anchor the icon differently.
     * The clamp that follows still applies.
     */
    protected void updateIconPosition(float[] point) {
        iconX = (int) (point[0] - focusIcon.getIntrinsicWidth() * mDensity / 2);
        iconY = (int) (point[1] - focusIcon.getIntrinsicHeight() * mDensity / 2);
    }

    /**
     * The face stored under focusedFaceId in the argument map is used first. The largest-face
     * search walks the featureAreas field, so it only finds a face after the feature callback has
     * filled that map.
     */
    public final ArrayList<Camera.Area> getFeatureFocusAreas(Map<Integer, FeatureBaseController.Area> faces) {
        selectedArea = null;
        if (!isEnabled()) {
            return null;
        }

        if (faces == null || faces.size() <= 0) {
            return null;
        }

        if (focusState == FocusState.Focus_start) {
            return null;
        }
        selectedArea = faces.get(focusedFaceId);
        if (selectedArea == null) {
            // get the largest face
            Map.Entry<Integer, FeatureBaseController.Area> largest = null;
            FeatureBaseController.Area major = null;
            for (Map.Entry<Integer, FeatureBaseController.Area> fa : featureAreas.entrySet()) {
                if (largest != null) {
                    major = largest.getValue();
                }

                // Compares widths only. On a tie the earlier entry is kept, and HashMap iteration
                // order decides which entry that is.
                if ((fa != null && fa.getValue() != null) && (major == null || fa.getValue().w > major.w)) {
                    largest = fa;
                }
            }

            if (largest == null || largest.getValue() == null) {
                return null;
            }
            selectedArea = largest.getValue();

            // rotateArea changes the stored area object itself, not a copy. drawFeatureFaces works
            // on copies.
            if (CameraAppController.isLandscapeUi() && Utility.isSupportedModelA()) {
                rotateArea(selectedArea);
            }

            focusedFaceId = largest.getKey();
        }

        // Example: x 500, w 200 and density 1 give icx 500 + 140 = 640.
        int icx = (int) (selectedArea.x + (selectedArea.w - 60) / mDensity);
        int icy = (int) (selectedArea.y + (selectedArea.h - 60) / mDensity);

        // map sensor coordinates to view coordinates
        int mx = (int) clampFloat(icx * scaleX + previewOffset[0], previewOffset[0], previewOffset[0] + previewOffset[2]);
        int my = (int) clampFloat(icy * scaleY + previewOffset[1], previewOffset[1], previewOffset[1] + previewOffset[3]);

        if (mx < 0 || my < 0) {
            return null;
        }

        // clip area of black border
        int[] offset = previewOffset;
        int[] viewSize = new int[2];
        if (offset[0] >= 0 && offset[1] >= 0 || computePreviewOffset(offset)) {
            if (!fillViewSize(viewSize)) {
                return null;
            } else {
                // In portrait the bounds check swaps the two view sizes before the border test.
                if (!CameraAppController.isLandscapeUi()) { // Portrait
                    // use flipped w, h;
                    int tmp = viewSize[0];
                    viewSize[0] = viewSize[1];
                    viewSize[1] = tmp;
                }

                int lBoundX = offset[0] + viewSize[0];
                int lBoundY = offset[1] + viewSize[1];

                if (mx < offset[0] || mx > lBoundX || my < offset[1] || my > lBoundY) {
                    return null; // the face is in the black border
                } else {
                    mx -= offset[0];
                    my -= offset[1];
                }
            }
        } else {
            return null;
        }

        if (focusRatio < 0f) {
            focusRatio = sensorWidth * 2000 / viewSize[0];
        }

        Rect cameraRct = new Rect();
        computeFocusRect(mx, my, cameraRct, 1f);
        Log.v("CameraApp", "face before (" + focusAreas.get(0).rect.toShortString() + ")");
        Log.v("CameraApp", "face after (" + cameraRct.toShortString() + ")");
        // If the new face box's center is within 100 camera units of the current focus area on
        // both axes, and no face is locked, the face is not refocused. 100 units is 5% of the
        // 2000-unit range.
        if (Math.abs(cameraRct.centerX() - focusAreas.get(0).rect.centerX()) < 100 && Math.abs(cameraRct.centerY() - focusAreas.get(0).rect.centerY()) < 100
                && !faceLocked) {
            iconX = -1;
            iconY = -1;
            return null;
        }
        // The metering box is computed first, and the focus area is replaced afterwards. Both
        // calls also rewrite rawTapRect.
        computeFocusRect(mx, my, meteringAreas.get(0).rect, 1.5f);
        focusAreas.get(0).rect.set(cameraRct);
        Log.v("CameraApp", "getFocusFaceArea (" + mx + ", " + my + "), focusArea=" + focusAreas.get(0).rect.toShortString());
        iconX = -1;
        iconY = -1;
        return focusAreas;
    }

    /**
     * Camera.Face rectangles already use the -1000..1000 area space, so they are copied without
     * any matrix. The largest-face search runs only when this.faces is already non-null, and it
     * skips faces with a score below 50.
     */
    public final ArrayList<Camera.Area> getFaceFocusAreas(Camera.Face[] faces) {
        selectedArea = null;
        if (!isEnabled()) {
            return null;
        }

        if (faces == null || faces.length <= 0) {
            return null;
        }

        boolean matched = false;

        if (focusState == FocusState.Focus_start) {
            return null;
        }

        for (Camera.Face f : faces) {
            if (f.id == focusedFaceId) {
                RectF rectF = new RectF(f.rect);
                this.selectedArea = new FeatureBaseController.Area(rectF);
                matched = true;
                break;
            }
        }

        if (!matched && this.faces != null) { // try to select the largest face
            Camera.Face largest = null;
            for (Camera.Face f : faces) {
                if (f != null && f.score >= 50 && f.rect != null && (largest == null || f.rect.width() > largest.rect.width())) {
                    largest = f;
                }
            }
            if (largest == null) {
                return null;
            }

            RectF rectF = new RectF(largest.rect);
            this.selectedArea = new FeatureBaseController.Area(rectF);
            focusedFaceId = largest.id;
        }

        Log.v("CameraApp", "face before (" + focusAreas.get(0).rect.toShortString() + ")");
        Log.v("CameraApp", "face after (" + selectedArea.toShortString() + ")");
        float centerX = selectedArea.x + selectedArea.w / 2;
        float centerY = selectedArea.y + selectedArea.h / 2;

        // Same 100-unit rule as for feature faces: a face close to the current area does not
        // refocus unless faceLocked is set.
        if (Math.abs(centerX - focusAreas.get(0).rect.centerX()) < 100 && Math.abs(centerY - focusAreas.get(0).rect.centerY()) < 100 && !faceLocked) {
            iconX = -1;
            iconY = -1;
            Log.e("CameraApp", "getFocusFaceArea , focusArea too close to last time, return focus");
            return null;
        }

        Rect focusArea = new Rect(selectedArea.x, selectedArea.y, selectedArea.x + selectedArea.w, selectedArea.y + selectedArea.h);
        if (focusAreas != null) {
            focusAreas.get(0).rect.set(focusArea);
        }
        // The face box is enlarged 1.5 times about its center. Example: -200..200 becomes
        // -300..300. A box at 800..1000 becomes 750..1050, and the check below clamps its right
        // edge to 1000.
        int width = (int) ((focusArea.right - focusArea.left) * 1.5);
        int height = (int) ((focusArea.bottom - focusArea.top) * 1.5);
        // expand face rect 1.5 times
        int cx = (focusArea.right - focusArea.left) / 2 + focusArea.left;
        int cy = (focusArea.bottom - focusArea.top) / 2 + focusArea.top;
        cx = cx - width / 2;
        cy = cy - height / 2;

        focusArea.set(cx, cy, cx + width, cy + height);

        // Only the metering box is clamped to the area range. The focus area keeps the face
        // rectangle as it was reported.
        if (Math.abs(focusArea.left) > 1000) { // make sure [left, top, right, bottom] all being in [-1000, 1000]
            if (focusArea.left > 0) {
                focusArea.left = 1000;
            }
            if (focusArea.left < 0) {
                focusArea.left = -1000;
            }
        }

        if (Math.abs(focusArea.top) > 1000) {
            if (focusArea.top > 0) {
                focusArea.top = 1000;
            }
            if (focusArea.top < 0) {
                focusArea.top = -1000;
            }
        }

        if (Math.abs(focusArea.right) > 1000) {
            if (focusArea.right > 0) {
                focusArea.right = 1000;
            }
            if (focusArea.right < 0) {
                focusArea.right = -1000;
            }
        }

        if (Math.abs(focusArea.bottom) > 1000) {
            if (focusArea.bottom > 0) {
                focusArea.bottom = 1000;
            }
            if (focusArea.bottom < 0) {
                focusArea.bottom = -1000;
            }
        }
        if (meteringAreas != null) {
            meteringAreas.get(0).rect.set(focusArea);
        }
        Log.v("CameraApp", "getFocusFaceArea , focusArea=" + focusAreas.get(0).rect.toShortString());
        iconX = -1;
        iconY = -1;
        return focusAreas;
    }

    /**
     * Both coordinates must be non-negative. The face paths set them to -1, so afterwards this
     * reports false.
     */
    public final boolean hasIconPosition() {
        return (iconX >= 0 && iconY >= 0);
    }

    public final ArrayList<Camera.Area> getValidFocusAreas() {
        return hasIconPosition() ? focusAreas : null;
    }

    /**
     * Acts only when the value changes. Any change cancels a running focus. Enabling also makes
     * the view visible, and disabling asks for a redraw so that onDraw's disabled check removes
     * the icons.
     */
    @Override
    public void setEnabled(boolean enable) {
        boolean old = isEnabled();
        boolean isVisible = getVisibility() == View.VISIBLE;
        if (old != enable) {
            super.setEnabled(enable);
            cancelFocus(false);
            if (enable && !isVisible) {
                setVisibility(View.VISIBLE);
            }
            if (!enable) {
                postInvalidate();
            }
        }
    }

    /**
     * Stored instead of registered with View, so this view's own listener mechanism stays empty.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * The listener sees DOWN, UP and MOVE before super, and its return value is ignored. The event
     * is reported as consumed whatever the listener or super return.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    touchListener.onTouch(this, event);
                }
        }
        super.dispatchTouchEvent(event);

        return true; // always consume the event
    }

    public final void setDrawEnabled(boolean enable) {
        drawEnabled = enable;
    }

    public final void setAfDisabled(boolean disabled) {
        afDisabled = disabled;
    }

    /**
     * Names the views use for setFaceCallback, finishFocus, showFocusAnimation, canFocus,
     * getRawFaceRect, getFaceFocusAreas, getFeatureFocusAreas, isFocusInProgress, setEnabled,
     * resetFocus, resetRawFaceRect and getFocusRect; whether the preview is mirrored, whether the
     * focus was cancelled, and the size of the preview image on screen.
     */
    public final void setFaceAreaListener(FaceAreaListener listener) {
        setFaceCallback(listener);
    }

    public final boolean isMirrored() {
        return mirrored;
    }

    public final void onFocusResult(boolean success) {
        finishFocus(success);
    }

    public final void startFocusAnimation() {
        showFocusAnimation();
    }


    /**
     * Also true before any focus has started, because focusState starts as Focus_cancel.
     */
    public final boolean isFocusCanceled() {
        return focusState == FocusState.Focus_cancel;
    }


    public final ArrayList<Camera.Area> getFaceAreas(Camera.Face[] faces) {
        return getFaceFocusAreas(faces);
    }

    public final ArrayList<Camera.Area> getFaceAreas(Map<Integer, FeatureBaseController.Area> areas) {
        return getFeatureFocusAreas(areas);
    }


    public final void setFocusEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public final void resetState() {
        resetFocus();
    }

    public final void resetRawFace() {
        resetRawFaceRect();
    }


    /**
     * These values are the image sizes after setPreviewTransform's swap, not the arguments as
     * passed.
     */
    public final int getDisplayWidth() {
        return imageWidth;
    }

    public final int getDisplayHeight() {
        return imageHeight;
    }

    public final int getDisplayLarger() {
        return Math.max(imageWidth, imageHeight);
    }

    public final int getDisplaySmaller() {
        return Math.min(imageWidth, imageHeight);
    }

    /**
     * Auto reset is the timed reset after a focus result; a held focus (setAutoFocusEnabled
     * false) turns it off, and the focus counts as locked.
     */
    public final boolean isAutoResetEnabled() {
        return autoFocusEnabled;
    }

    public final boolean isFocusLocked() {
        return !autoFocusEnabled;
    }

    /**
     * The first of the given areas becomes the focus area; null or an empty list clears it.
     */
    public final void setFocusAreas(ArrayList<Camera.Area> areas) {
        if (areas == null || areas.isEmpty()) {
            focusAreas.get(0).rect.setEmpty();
        } else {
            focusAreas.get(0).rect.set(areas.get(0).rect);
        }
    }

    /**
     * A fake center focus finishes on its own later (startFakeCenterFocus), and counts as pending
     * until then.
     */
    public final int getPendingFocusCount() {
        return focusState == FocusState.Focus_fake_center ? 1 : 0;
    }

    public final boolean isFocusStart() {
        return focusState == FocusState.Focus_start;
    }

    public final boolean isFocusInProgress() {
        return focusInProgress;
    }

    /**
     * Returns true, and resets faceNotFound, only when focus is not running and no face search is
     * within its time window.
     */
    public final boolean canCancelFaceSearch() {
        if (!isFocusStart() && !isFaceRecentlyFound()) {
            faceNotFound = false; // reset it
            return true;
        }
        return false;
    }

    /**
     * Feature faces take priority when any entry is non-null. The count then includes null
     * entries. Example: a map of {1: area, 2: null} counts 2.
     */
    public final int getFaceCount() {
        if (featureAreas != null && featureAreas.size() > 0) { // faces of feature detection
            for (Map.Entry<Integer, FeatureBaseController.Area> fa : featureAreas.entrySet()) {
                if (fa != null && fa.getValue() != null) {
                    return featureAreas.size();
                }
            }
        }
        return (faces != null) ? faces.length : 0; // faces of Android detection
    }

    public final Camera.Face[] getFaces() { // faces of API detection
        return faces;
    }

    /**
     * The array elements are changed later: drawAndroidFaces rewrites or nulls each tracked face's
     * rect.
     */
    public final void setTrackedFaces(Camera.Face[] faces) {
        trackedFaces = faces;
    }

    public final Camera.Face[] getTrackedFaces() {
        return trackedFaces;
    }

    public final void setFaceLocked(boolean lock) {
        faceLocked = lock;
    }

    public final boolean isFaceLocked() {
        return faceLocked;
    }

    public final void setDrawUnmatchedFaces(boolean draw) {
        drawUnmatchedFaces = draw;
    }

    /**
     * @return whether a face was being waited for and no face has been found recently
     **/
    public final boolean isFaceNotFoundTooLong() {
        if (faceNotFound && !isFaceRecentlyFound()) {
            Log.v("CameraApp", "focus, face not found too long");
            return true;
        }
        return false;
    }

    /**
     * Any positive lastFaceCallback keeps this true until clearFace or clearFocusState resets it.
     * Example: with a search started at t and a timeout of 1000, it is true at t+400 and false at
     * t+1200 when no callback has happened.
     */
    public final boolean isFaceRecentlyFound() {
        // either a face has been reported, or the face search started within the timeout
        return lastFaceCallback > 0 || (faceSearchStart > 0L && System.currentTimeMillis() - faceSearchStart < faceTimeout);
    }

    public final ArrayList<Camera.Area> getMeteringAreas() {
        return meteringAreas;
    }

    /**
     * During Focus_start the given animation is skipped if faces exist or the animator accepts the
     * touch. Otherwise the case falls through to default. A null animation is never started.
     */
    @Override
    public void startAnimation(Animation ani) {
        switch (focusState) {
            case Focus_start:
                if (featureAreas.size() > 0 || animator != null && animator.onDrawableTouch(iconX, iconY, getCurrentIcon())) {
                    // the animator handles the animation itself
                    break;
                }
            default:
                if (ani != null) {
                    super.startAnimation(ani);
                }
        }
    }

    /**
     * The flag and the animator are reset before super, so a redraw triggered by super sees them
     * already cleared.
     */
    @Override
    public void clearAnimation() {
        setAnimating(false);
        if (animator != null) {
            animator.clearAnimation();
        }
        super.clearAnimation();
    }

    /**
     * The animator's pressable state follows this flag.
     */
    final void setAnimating(boolean animating) {
        mIsAnimating = animating;
        if (animator != null) {
            animator.setPressable(animating);
        }
    }

    /**
     * 100 ms after a focus result. markFocusFinished uses 500 ms.
     */
    protected void scheduleAutoFocusReset() {
        postAutoFocus(100);
    }

    /**
     * Only smart AF and infinity modes with auto reset enabled post the task. Removing it first
     * keeps a single pending task, so the last call decides when it runs.
     */
    private void postAutoFocus(int delay) {
        if (focusMode == FocusMode.FOCUS_SMART_AF || focusMode == FocusMode.FOCUS_INFINITY) {
            if (autoFocusEnabled) {
                mHandler.removeCallbacks(autoFocusTask);
                mHandler.postDelayed(autoFocusTask, delay);
            }
        }
    }

    public final boolean canFocus() {
        return this.isEnabled() && focusState != FocusState.Focus_start;
    }

    /**
     * When the view is enabled, getTouchAreas(null) first clears the tapped position. The 600 ms
     * task is then posted only if no icon position remains.
     */
    public final boolean startFakeCenterFocus() {
        getTouchAreas(null, false);
        focusState = FocusState.Focus_fake_center;
        showFocusAnimation();
        mHandler.removeCallbacks(fakeCenterTask);
        if (!hasIconPosition()) {
            mHandler.postDelayed(fakeCenterTask, 600);
        }
        return false;
    }

    public final FocusState getFocusState() {
        return focusState;
    }

    /**
     * focusInProgress is set before the already-started check, so a repeated call returns false
     * but leaves the flag true. Pending tasks are removed so that a reset left over from the
     * previous focus cannot run during this one.
     */
    public final boolean startFocus() {
        if (!isEnabled()) {
            return false;
        }

        Log.v("CameraApp", "startFocusView state=" + focusState);
        focusInProgress = true;
        if (focusState == FocusState.Focus_start) {
            return false;
        } else {
            mHandler.removeCallbacks(autoFocusTask);
            mHandler.removeCallbacks(fakeCenterTask);
            focusState = FocusState.Focus_start;
            focusActive = true;
        }
        return true;
    }

    /**
     * Only shows the animation. It does nothing, and returns false, when the ISP has no AF or AF
     * is disabled.
     */
    public final boolean tryIspFocus() {
        if (!CameraParam.sISPsupport_AF || afDisabled) {
            return false;
        }
        showFocusAnimation();
        return true;
    }

    /**
     * The view is always redrawn, but an animation starts only while focus is not finished and no
     * face is selected.
     */
    protected void showFocusAnimation() {
        resetAnimation();
        if (focusState != FocusState.Focus_finish && selectedArea == null) {
            startAnimation(null);
            setAnimating(true);
        }
    }

    private void resetAnimation() {
        if (mIsAnimating) {
            clearAnimation();
            setAnimating(false);
        }
        invalidate();
    }

    /**
     * Acts only from Focus_start or Focus_cancel, and ignores the other states. A failure sets
     * Focus_none, which makes onDraw skip the icon unless faces exist.
     */
    public final void finishFocus(boolean success) {
        Log.v("CameraApp", "finishFocusView state=" + focusState);
        if (focusState != FocusState.Focus_cancel) {
            focusInProgress = false;
        }
        if ((focusState == FocusState.Focus_finish) || (focusState == FocusState.Focus_finish_failed) || (focusState == FocusState.Focus_fake_center)
                || (focusState == FocusState.Focus_none)) {
            // already finished, nothing to do
        } else {
            focusState = success ? FocusState.Focus_finish : FocusState.Focus_none;
            resetAnimation();
            scheduleAutoFocusReset();
        }
    }

    /**
     * Sets the state unconditionally, whatever the current state, and posts the reset after 500
     * ms.
     */
    public final void markFocusFinished() {
        focusState = FocusState.Focus_finish;
        invalidate();
        postAutoFocus(500);
    }

    public final boolean cancelFocusView() {
        return cancelFocus(false);
    }

    public final boolean interruptFocus() {
        return cancelFocus(true);
    }

    /**
     * Acts only during Focus_start. interrupt true leaves focusInProgress set. The check for
     * Focus_cancel inside this branch never matches, so every cancel runs the full reset of flags
     * and animation.
     */
    public final boolean cancelFocus(boolean interrupt) {
        if (focusState == FocusState.Focus_start) {
            Log.v("CameraApp", "cancelFocusView interrupted=" + interrupt);
            if (!interrupt) {
                focusInProgress = interrupt;
            }
            if (focusState == FocusState.Focus_cancel) {
                return true;
            } else {
                focusState = FocusState.Focus_cancel;
                focusActive = false;
                iconVisible = true;
                clearAnimation();
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Runs when the state is not already Focus_none, or when faces are still stored. It also hides
     * the slider menu and restarts the face search timer through clearFocusState.
     */
    public final void resetFocus() {
        if (focusState != FocusState.Focus_none || getFaceCount() > 0) {
            focusState = FocusState.Focus_none;
            iconX = iconY = -1;
            clearFocusState(); // previous faces
            focusActive = false;
            iconVisible = true;

            if (menuLayout != null) {
                menuLayout.setVisibility(View.GONE);
            }

            clearAnimation();

            invalidate();
        }
    }

    /**
     * Setting faceSearchStart to now makes isFaceRecentlyFound true for faceTimeout ms, which
     * keeps drawCenteredIcon from drawing during that time.
     */
    private void clearFocusState() {
        // face detection results
        if (featureAreas != null) {
            featureAreas.clear();
            selectedArea = null;
        }
        if (faces != null) {
            faces = null;
        }
        if (focusAreas != null && focusAreas.get(0) != null) {
            focusAreas.get(0).rect.setEmpty();
        }
        faceSearchStart = System.currentTimeMillis();
        lastFaceCallback = -1; // no results
    }

    public final void setIconHidden(boolean hidden) {
        iconHidden = hidden;
    }

    /**
     * Without known sizes the grid stays at (-1,-1,-1,-1). Because gridRect is then non-null,
     * setPreviewTransform calls this again once the sizes exist.
     */
    public final void showGrid(boolean redraw) {
        gridRect = new Rect(-1, -1, -1, -1);
        int[] offset = previewOffset;
        int[] size = new int[2];

        if ((offset[0] >= 0 && offset[1] >= 0 || computePreviewOffset(offset)) && fillViewSize(size)) {
            gridRect.set(offset[0], offset[1], offset[0] + size[0], offset[1] + size[1]);
            if (redraw) {
                invalidate();
            }
        }
    }

    public final void hideGrid(boolean redraw) {
        gridRect = null;
        if (redraw) {
            invalidate();
        }
    }

    /**
     * Priority order: fake center, then a tapped position, then feature faces, then Android faces,
     * then the auto-focus icon. A non-null but empty faces array gives null without falling back
     * to the auto-focus icon.
     */
    protected final Drawable getCurrentIcon() {
        Drawable icon = null;
        if (focusState == FocusState.Focus_fake_center) {
            icon = isContinuousFocusMode() ? centerIcon : focusIcon;
        } else if (iconX >= 0 && iconY >= 0) { // tapped by user
            icon = getStateIcon(focusState);
        } else if (featureAreas.size() > 0) { // feature face areas
            icon = getFaceFocusIcon(focusState);
        } else if (faces != null) {
            if (faces.length > 0) { // Android face detection
                icon = getFaceFocusIcon(focusState);
            }
        } else {
            icon = getAutoFocusIcon(focusState);
        }
        return icon;
    }

    private boolean isContinuousFocusMode() {
        return (focusMode == FocusMode.FOCUS_CAF);
    }

    /**
     * Only start, finish and finish_failed return an icon. Any other state with a tapped position
     * draws nothing.
     */
    protected Drawable getStateIcon(FocusState state) {
        switch (state) {
            case Focus_start:
                return focusIcon;
            case Focus_finish_failed:
                return isContinuousFocusMode() ? centerIcon : focusIcon;
            case Focus_finish:
                if (!CameraParam.sISPsupport_AF || afDisabled) {
                    return focusIcon;
                }
                if (focusMode == FocusMode.FOCUS_INFINITY) {
                    return focusIcon;
                }
                if (isContinuousFocusMode()) {
                    return centerIcon;
                }
                Drawable icon = !useFallbackIcon ? finishIcon : fallbackIcon;
                useFallbackIcon = false;
                return icon;
        }
        return null;
    }

    /**
     * While a face search is in its time window it returns null and sets faceNotFound. With
     * iconHidden it also returns null. In Focus_finish_failed it returns focusIcon.
     */
    protected Drawable getAutoFocusIcon(FocusState state) {
        if (isFaceRecentlyFound()) {
            faceNotFound = true;
            Log.v("CameraApp", "onDrawAutoFocus face interface allowance=true");
        } else if (!iconHidden) {
            switch (state) {
                case Focus_start:
                    return focusIcon;
                case Focus_finish:
                    if (!CameraParam.sISPsupport_AF || afDisabled) {
                        return focusIcon;
                    } else if (isContinuousFocusMode()) {
                        return finishAltIcon;
                    } else {
                        Drawable icon = !useFallbackIcon ? finishAltIcon : fallbackIcon;
                        useFallbackIcon = false;
                        return icon;
                    }
                case Focus_finish_failed:
                    return isContinuousFocusMode() ? focusIcon : focusIcon;
            }
        }
        return null;
    }

    /**
     * In every branch the result is defaultIcon, so face outlines use the same frame whatever the
     * focus state.
     */
    protected Drawable getFaceFocusIcon(FocusState state) {
        Drawable icon = defaultIcon;
        switch (state) {
            case Focus_start:
                return defaultIcon;
            case Focus_finish:
                if (CameraParam.sISPsupport_AF && !afDisabled) {
                    if (isContinuousFocusMode()) {
                        icon = defaultIcon;
                    } else {
                        icon = defaultIcon;
                    }
                }
                break;
            case Focus_finish_failed:
                if (isContinuousFocusMode()) {
                } else {
                }
                break;
            case Focus_cancel:
                if (CameraParam.sISPsupport_AF && !afDisabled) {
                    if (isContinuousFocusMode()) {
                        icon = defaultIcon;
                    } else {
                        icon = defaultIcon;
                    }
                }
                break;
        }

        return icon;
    }

    /**
     * During Focus_start the animator draws first. If drawComponent returns false, the static icon
     * is drawn instead. The icon's alpha is set to full opacity on each draw because the Drawable
     * may be shared.
     */
    protected void drawIcon(Canvas canvas) { // draws the icon at the tapped position
        if (iconX < 0 || iconY < 0 || drawThreshold <= 0) {
            return;
        }

        // The || chain stops at the first true term, so drawComponent is called only when an
        // animator exists and the state is Focus_start.
        if (animator == null || focusState != FocusState.Focus_start || !animator.drawComponent(canvas)) { // draw focus icon unless the animator drew it
            Drawable icon = getCurrentIcon();
            if (icon != null) {
                Rect rect = new Rect();
                getDrawingRect(rect);
                icon.setAlpha(255);
                icon.setBounds(iconX, iconY, iconX + (int) (icon.getIntrinsicWidth() * mDensity), iconY + (int) (icon.getIntrinsicHeight() * mDensity));
                icon.draw(canvas);
            }
        }
    }

    /**
     * While a face search is running it draws nothing and sets faceNotFound. Otherwise it clears
     * faceNotFound before drawing.
     */
    protected void drawCenteredIcon(Canvas canvas) { // draws the icon at the view center
        if (drawThreshold <= 0) {
            return;
        }
        if (isFaceRecentlyFound()) {
            faceNotFound = true;
            Log.v("CameraApp", "onDrawAutoFocus face interface allowance=true");
        } else if ((animator == null || focusState != FocusState.Focus_start || !animator.drawComponent(canvas)) && !iconHidden) {
            Drawable icon = getCurrentIcon();
            faceNotFound = false;
            if (icon != null) {
                Rect rect = new Rect();
                getDrawingRect(rect);
                // Shift binds looser than minus, so this is (right - left) >> 1. Example: a view
                // 1080 wide, no scroll and an icon 120 wide place the icon's left edge at 540 - 60
                // = 480.
                int centerX = (rect.left + (getRight() - getLeft() >> 1));
                int centerY = (rect.top + (getBottom() - getTop() >> 1));
                centerX -= icon.getIntrinsicWidth() * mDensity / 2;
                centerY -= icon.getIntrinsicHeight() * mDensity / 2;
                icon.setBounds(centerX, centerY, centerX + (int) (icon.getIntrinsicWidth() * mDensity), centerY + (int) (icon.getIntrinsicHeight() * mDensity));
                icon.draw(canvas);
            }
        }
    }

    /**
     * The canvas is translated by the scroll offset so that the outlines keep their place when the
     * view is scrolled. The save/restore pair undoes the translation.
     */
    private void drawFeatureFaces(Canvas canvas) {
        if (featureAreas == null) {
            return;
        }
        Log.v("CameraApp", "onDrawFeatureFaceFocus");
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());

        for (Map.Entry<Integer, FeatureBaseController.Area> i : featureAreas.entrySet()) {
            if (i == null || i.getValue() == null) {
                continue;
            }
            FeatureBaseController.Area a = i.getValue();

            // Only the selected, focused face gets the state colour: the failed colour, the start
            // colour, or the unselected colour once focus is done. Every other face uses the start
            // colour.
            if ((CameraParam.sISPsupport_AF || CameraParam.sISPsupport_ContinueAF) && i.getKey().intValue() == focusedFaceId && selectedArea != null) {
                this.mPaint.setColor((focusState == FocusState.Focus_finish_failed) ? getContext().getResources().getColor(R.color.camera_focus_failed_color)
                        : (focusState == FocusState.Focus_start) ? getContext().getResources().getColor(R.color.camera_mainmenu_text_color) : getContext().getResources()
                                .getColor(R.color.camera_mainmenu_unselected_text_color));
            } else {
                this.mPaint.setColor(getContext().getResources().getColor(R.color.camera_mainmenu_text_color));
            }

            // work on a copy so the detected area is not modified
            FeatureBaseController.Area copy = new FeatureBaseController.Area(a.x, a.y, a.w, a.h);
            if (CameraAppController.isLandscapeUi() && Utility.isSupportedModelA()) {
                if (!mirrored) {
                    rotateArea(copy);
                }
            }
            // Example: x 1000 with scaleX 0.27 and offset 0 gives 270. Every edge is clamped to
            // the image span, so a face partly outside the image is drawn cut at the edge.
            float left = clampFloat((copy.x * scaleX + previewOffset[0]), previewOffset[0], previewOffset[0] + previewOffset[2]);
            float top = clampFloat((copy.y * scaleY + previewOffset[1]), previewOffset[1], previewOffset[1] + previewOffset[3]);
            float right = clampFloat((copy.x + copy.w) * scaleX + previewOffset[0], previewOffset[0], previewOffset[0] + previewOffset[2]);
            float bottom = clampFloat((copy.y + copy.h) * scaleY + previewOffset[1], previewOffset[1], previewOffset[1] + previewOffset[3]);
            if (previewOffset[0] >= 0 && previewOffset[1] >= 0) {
                canvas.drawRect(left, top, right, bottom, this.mPaint);
            }
        }
        canvas.restore();
    }

    /**
     * With tracked faces, a current face is drawn when it matches a tracked one or when
     * drawUnmatchedFaces is true. The second pass sets each unmatched tracked rect to null, and
     * both loops skip such entries afterwards.
     */
    protected void drawAndroidFaces(Canvas canvas) {
        if (faces == null) {
            return;
        }

        Log.v("CameraApp", "onDrawAndroidFaceFocus");
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        if (trackedFaces != null) {
            for (int i = 0; i < faces.length; i++) {
                Camera.Face f = faces[i];
                faceMatched = false;
                for (int j = 0; j < trackedFaces.length; j++) {
                    // faceMatched is set before drawFace, which reads it to choose faceIcon for a
                    // locked face. The order of these two steps matters.
                    if (trackedFaces[j].rect != null && isSameFace(f, trackedFaces[j])) {
                        faceMatched = true;
                        trackedFaces[j].rect = f.rect; // update the tracked face
                        break;
                    }
                }
                if (drawUnmatchedFaces || faceMatched) {
                    drawFace(faces[i], canvas);
                }
            }
            for (int i = 0; i < trackedFaces.length; i++) {
                boolean matched = false;
                for (int j = 0; j < faces.length; j++) {
                    if (trackedFaces[i].rect != null && isSameFace(faces[j], trackedFaces[i])) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    trackedFaces[i].rect = null; // does not match any current face
                }
            }
        } else {
            faceMatched = false;
            for (int i = 0; i < faces.length; i++) {
                drawFace(faces[i], canvas);
            }
        }
        canvas.restore();
    }

    /**
     * The test uses b's size only. Example: if b is 200 wide, the centers must be less than 40
     * units apart horizontally. Callers pass the tracked face as b.
     */
    private static boolean isSameFace(Camera.Face a, Camera.Face b) {
        return Math.abs(a.rect.centerX() - b.rect.centerX()) < b.rect.width() / 5 && Math.abs(a.rect.centerY() - b.rect.centerY()) < b.rect.height() / 5;
    }

    /**
     * Faces with a score below 50, or without a rect, are skipped. The mapped rectangle also
     * becomes rawFaceRect, so the last face drawn wins.
     */
    private void drawFace(Camera.Face face, Canvas canvas) {
        RectF onscreenRect = new RectF();
        if (face != null && face.score >= 50 && face.rect != null) {
            Drawable icon = (faceLocked && faceMatched) ? faceIcon : getCurrentIcon();

            // translate the face values from (-1000, 1000) to view coordinates
            Matrix faceMatrix = this.faceMatrix;
            Rect faceRect = face.rect;
            RectF tempRect = null;
            if (faceMatrix != null && faceRect != null) {
                tempRect = new RectF(faceRect);
                faceMatrix.mapRect(tempRect);
                // The offset is added here only when its left is >= 0 and its top is strictly > 0.
                if (previewOffset[0] >= 0 && previewOffset[1] > 0) {
                    tempRect.left += previewOffset[0];
                    tempRect.top += previewOffset[1];
                    tempRect.right += previewOffset[0];
                    tempRect.bottom += previewOffset[1];
                }
                Log.v("CameraApp", "translateFaceRectToAbsRect Orig rect=" + faceRect.toShortString() + "output rect=" + tempRect.toShortString());
            }
            if (tempRect != null) {
                FeatureBaseController.Area output = new FeatureBaseController.Area();
                output.setAreaF(tempRect);

                if (CameraAppController.isLandscapeUi() && Utility.isSupportedModelA()) {
                    if (!mirrored) {
                        rotateArea(output);
                    }
                }
                // With no padding, the offset is applied here only when the earlier block skipped
                // it. With padding, the padding is removed instead. Example: padding 180 moves the
                // face 180 to the left.
                if (mPaddingLeft == 0 && mPaddingTop == 0) {
                    if (!(previewOffset[0] >= 0 && previewOffset[1] > 0)) {
                        tempRect.offset(previewOffset[0], previewOffset[1]);
                    }
                } else {
                    tempRect.offset(-mPaddingLeft, -mPaddingTop);
                }

                if (rawFaceRect != null) {
                    rawFaceRect.set(tempRect);
                } else {
                    rawFaceRect = new RectF();
                    rawFaceRect.set(tempRect);
                }
                onscreenRect = tempRect;
                if (icon != null) {
                    icon.setBounds((int) onscreenRect.left, (int) onscreenRect.top, (int) onscreenRect.right, (int) onscreenRect.bottom);
                    icon.draw(canvas);
                }
            }
        }
    }

    /**
     * The grid is drawn first, so it stays visible even when the checks that follow return before
     * the icons.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (gridRect != null) {
            // The grid lines sit at one third and two thirds. Example: a grid 1080 wide gives 360
            // and 720. When the grid is wider than the surface, the thirds come from the surface
            // width instead.
            int widthG = gridRect.width() / 3;
            int heightG = gridRect.height() / 3;
            int gWidth = widthG * 2;
            int gHeight = heightG * 2;

            int width = imageWidth;
            int height = imageHeight;

            Point previewScreen = new Point();
            Point previewCenter = new Point();
            previewScreen.set(width, height);
            previewCenter.set(width, height);

            // for grid line location by dividing
            if (gridRect.width() % 3 != 0) { // not divisible by 3
                int redundant = gridRect.width() % 3;
                widthG = (gridRect.width() - redundant) / 3;
                gWidth = widthG * 2;
            }

            if (gridRect.width() > surfaceWidth) {
                int redundant = surfaceWidth % 3;
                widthG = (surfaceWidth - redundant) / 3;
                gWidth = widthG * 2;
            }

            if (gridRect.height() % 3 != 0) {
                int redundant = gridRect.height() % 3;
                heightG = (gridRect.height() - redundant) / 3;
                gHeight = heightG * 2;
            }

            if (gridRect.height() > surfaceHeight) {
                int redundant = surfaceHeight % 3;
                heightG = (surfaceHeight - redundant) / 3;
                gHeight = heightG * 2;
            }

            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(0xffffffff); // white
            }
            fillPaint.setAlpha(153);

            if (strokePaint == null) {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(0xff000000); // black
                strokePaint.setAlpha(153); // 0.6*255
                strokePaint.setStrokeWidth(1);
            }

            /* horizontal grid lines */
            final float lines1[] = {
                    gridRect.left, gridRect.top + heightG, gridRect.right, gridRect.top + heightG, gridRect.left, gridRect.top + heightG + 2, gridRect.right,
                    gridRect.top + heightG + 2, gridRect.left, gridRect.top + gHeight, gridRect.right, gridRect.top + gHeight, gridRect.left, gridRect.top + gHeight + 2,
                    gridRect.right, gridRect.top + gHeight + 2 };

            final float lines2[] = { gridRect.left, gridRect.top + heightG + 1, gridRect.right, gridRect.top + heightG + 1, gridRect.left, gridRect.top + gHeight + 1,
                    gridRect.right, gridRect.top + gHeight + 1 };

            // Each horizontal grid line is a one-pixel white line at offset +1 between black lines
            // at +0 and +2.
            canvas.drawLines(lines1, strokePaint);
            canvas.drawLines(lines2, fillPaint);

            // vertical grid lines
            canvas.drawRect(gridRect.left + widthG, gridRect.top, gridRect.left + widthG + 2, gridRect.bottom, strokePaint);
            canvas.drawRect(gridRect.left + gWidth, gridRect.top, gridRect.left + gWidth + 2, gridRect.bottom, strokePaint);
            // The vertical lines use the same pattern: a black bar 2 pixels wide, then a white bar
            // 1 pixel wide drawn over its left part.
            canvas.drawRect(gridRect.left + widthG, gridRect.top, gridRect.left + widthG + 1, gridRect.bottom, fillPaint);
            canvas.drawRect(gridRect.left + gWidth, gridRect.top, gridRect.left + gWidth + 1, gridRect.bottom, fillPaint);

            fillPaint.setAlpha(153);
            // At each of the four crossings a white cross is drawn, with a horizontal bar 11x3
            // pixels (from -5 to +6) and a vertical bar 3x11 pixels.
            canvas.drawRect(gridRect.left + widthG - 2 - 3, gridRect.top + heightG - 1, gridRect.left + widthG + 4 + 2, gridRect.top + heightG + 2, fillPaint);
            canvas.drawRect(gridRect.left + widthG - 2 - 3, gridRect.top + gHeight - 1, gridRect.left + widthG + 4 + 2, gridRect.top + gHeight + 2, fillPaint);

            canvas.drawRect(gridRect.left + gWidth - 2 - 3, gridRect.top + heightG - 1, gridRect.left + gWidth + 4 + 2, gridRect.top + heightG + 2, fillPaint);
            canvas.drawRect(gridRect.left + gWidth - 2 - 3, gridRect.top + gHeight - 1, gridRect.left + gWidth + 4 + 2, gridRect.top + gHeight + 2, fillPaint);

            canvas.drawRect(gridRect.left + widthG - 1, gridRect.top + heightG - 2 - 3, gridRect.left + widthG + 2, gridRect.top + heightG + 4 + 2, fillPaint);
            canvas.drawRect(gridRect.left + gWidth - 1, gridRect.top + heightG - 2 - 3, gridRect.left + gWidth + 2, gridRect.top + heightG + 4 + 2, fillPaint);

            canvas.drawRect(gridRect.left + widthG - 1, gridRect.top + gHeight - 2 - 3, gridRect.left + widthG + 2, gridRect.top + gHeight + 4 + 2, fillPaint);
            canvas.drawRect(gridRect.left + gWidth - 1, gridRect.top + gHeight - 2 - 3, gridRect.left + gWidth + 2, gridRect.top + gHeight + 4 + 2, fillPaint);
        }

        // Nothing else is drawn when the view is disabled, hidden, has drawing turned off, or has
        // failed or been reset with no faces stored.
        if (!this.isEnabled() || !iconVisible || !drawEnabled || (this.focusState == FocusState.Focus_none && getFaceCount() <= 0)) {
            return;
        }

        // A tapped position takes priority over faces. The face paths set iconX to -1 so that
        // faces show.
        if (iconX >= 0 && iconY >= 0) {
            drawIcon(canvas);
        } else {
            if (getFaceCount() > 0) { // draw detected faces only
                if (featureAreas != null) {
                    drawFeatureFaces(canvas);
                }
                if (faces != null) {
                    drawAndroidFaces(canvas);
                }
            } else { // draw center icon
                drawCenteredIcon(canvas);
            }
        }
    }

    /**
     * Swaps w and h and moves the area a quarter turn. Example, mirrored: sensorWidth 4000 with x
     * 100, y 200, w 300 and h 400 gives x 3400, y 100, w 400 and h 300. Without mirroring, the
     * smaller sensor side replaces 4000.
     */
    protected final void rotateArea(FeatureBaseController.Area a) { // rotate the area by 90 degrees in sensor coordinates
        int tempW = a.w;
        int tempH = a.h;
        int oX = a.x;
        int oY = a.y;

        if (mirrored) {
            a.x = sensorWidth - oY - tempH;
            a.y = oX;
            a.w = tempH;
            a.h = tempW;
        } else {
            int sensorsize = (sensorWidth > sensorHeight) ? sensorHeight : sensorWidth;
            a.x = sensorsize - (oY) - tempH;
            a.y = oX;
            a.w = tempH;
            a.h = tempW;
        }
    }

    /**
     * Same ordering rule as clamp: max is tested before min.
     */
    private static float clampFloat(float x, float min, float max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Bitmap updates from the ComponentCallback are ignored.
     */
    @Override
    public void update(Bitmap image) {
    }

    // feature face detection
    @Override
    public void face(final int index, final int faceId, final FeatureBaseController.Area area, final int totalAreas) {
        // Results arrive one face per call. Index 0 clears the map and stops the search timer, and
        // the last index finishes the result. Duplicate face ids overwrite each other in the map.
        if (totalAreas > 0) {
            if (index == 0) {
                featureAreas.clear();
                faceSearchStart = -1;
            }

            featureAreas.put(faceId, area);

            // The view redraws even when focus is busy, but faceCallback is skipped then.
            if (index == totalAreas - 1) { // the last face of this result
                this.postInvalidate();
                if (isFocusStart() || hasIconPosition()) {
                    Log.v("CameraApp", "focus busy! face=" + totalAreas);
                    return;
                }

                // Counts null entries from the start of the iteration order. Only a result in
                // which every one of the totalAreas entries is null clears the map.
                int count = 0;
                for (Map.Entry<Integer, FeatureBaseController.Area> fa : featureAreas.entrySet()) {
                    if (fa == null || fa.getValue() == null) {
                        count++;
                    } else {
                        break;
                    }
                }
                if (count == totalAreas) { // filter the face detect null areas
                    Log.v("CameraApp", "face detected area are all null, do nothing");
                    featureAreas.clear();
                } else if (faceCallback != null && (iconX <= 0 || iconY <= 0 || selectedArea != null)) {
                    // Limits calls to one per faceTimeout. Example: results at t, t+500 and t+1200
                    // call the listener at t and at t+1200.
                    long now = System.currentTimeMillis();
                    if (lastFaceCallback < 0 || (now - lastFaceCallback) > faceTimeout) {
                        faceCallback.onFocusAreasChanged(featureAreas);
                        lastFaceCallback = now;
                    }
                }
            }
        } else if (totalAreas <= 0) { // no face on screen
            clearFace();
        }
    }

    /**
     * Faces are stored only while a faceCallback is set. Without one, or for a null or empty
     * array, the result counts as no faces and goes to clearFace.
     */
    @Override
    public void face(final Camera.Face[] args) {
        if (args != null && args.length > 0 && faceCallback != null) {
            faces = args;

            postInvalidate();
            if (isFocusStart() || hasIconPosition()) {
                Log.v("CameraApp", "focus busy! face=" + faces.length);
                return;
            }
            Log.v("CameraApp", "mIconX=" + iconX + ", mIconY=" + iconY);
            if (faceCallback != null && (iconX <= 0 || iconY <= 0 || selectedArea != null)) {
                long now = System.currentTimeMillis();
                if ((lastFaceCallback < 0) || (now - lastFaceCallback) > faceTimeout) {
                    Log.v("CameraApp", "mFaceDetectFoundTime=" + (now - lastFaceCallback));
                    faceCallback.onFacesDetected(faces);
                    lastFaceCallback = now;
                }
            }
        } else {
            clearFace();
        }
    }

    /**
     * The first empty result starts the timer. An empty result more than faceTimeout ms later
     * resets lastFaceCallback, so isFaceRecentlyFound can turn false. Example: empty at t, then
     * empty at t+1500.
     */
    public final void clearFace() {
        long currentCallbackTime = System.currentTimeMillis();
        if (faceSearchStart < 0) {
            faceSearchStart = currentCallbackTime;
        } else if (faceSearchStart > 0 && currentCallbackTime - faceSearchStart > faceTimeout) {
            if (lastFaceCallback > 0) { // clear once it's timed out
                lastFaceCallback = -1;
            }
        }

        // Listeners are sent null once, when stored faces disappear. A selected face also cancels
        // a running focus and drops the icon position.
        if ((faces != null && faces.length > 0) || featureAreas.size() > 0) {
            if (faces != null) {
                if (faceCallback != null) {
                    faceCallback.onFacesDetected(null);
                }
                faces = null;
            }
            if (featureAreas != null && featureAreas.size() > 0) { // remove all the feature info
                featureAreas.clear();
                if (faceCallback != null) {
                    faceCallback.onFocusAreasChanged(null);
                }
            }
            if (selectedArea != null) {
                Log.v("CameraApp", "no face found cleanup");
                selectedArea = null;
                iconX = iconY = -1;
                cancelFocus(false);
            }
            postInvalidate();
        }
    }

    public final boolean isMenuVisible() {
        return menuLayout != null && menuLayout.getVisibility() == View.VISIBLE;
    }

    public final void setMenuVisibility(int visibility) {
        if (menuLayout != null) {
            menuLayout.setVisibility(visibility);
        }
    }

    /**
     * Sets Focus_cancel directly, without cancelFocus's flag and animation reset.
     */
    public final void hideMenu() {
        if (menuLayout != null) {
            menuLayout.setVisibility(View.GONE);
        }
        focusState = FocusState.Focus_cancel;
        postInvalidate();
    }

    /**
     * The container is searched for in the activity first and inflated only when it is missing.
     * The slider dimensions and the preview bounds are loaded once and then kept.
     */
    public final void showMenu(Activity activity, float[] loc, int initialValue, ControlCallback callback, Rect frame) {
        if (loc == null) {
            return;
        }
        if (previewBounds == null) {
            previewBounds = new Rect(frame);
        }
        mHandler.removeCallbacks(autoFocusTask);
        if (menuLayout == null) {
            menuLayout = (RelativeLayout) activity.findViewById(R.id.focus_slider_bar_container);
        }

        if (menuLayout == null) {
            menuLayout = (RelativeLayout) Utility.inflateLayoutAfterId(activity, Utility.findMainLayoutSafe(activity), R.layout.camera_focus_slider, R.id.camera_video_frame_layout);
        }
        if (sliderWidth <= 0 || sliderHeight <= 0 || sliderGap <= 0) {
            sliderWidth = (int) activity.getResources().getDimension(R.dimen.camera_focus_slider_bar_width);
            sliderHeight = (int) activity.getResources().getDimension(R.dimen.camera_focus_slider_bar_height);
            sliderGap = (int) activity.getResources().getDimension(R.dimen.camera_focus_slider_bar_gap);
        }
        if (menuLayout != null) {
            updateMenuPosition(CameraAppController.getAppOrientation());
            menuLayout.requestLayout();
            menuLayout.setVisibility(View.VISIBLE);
            if (sliderBar == null) {
                sliderBar = (SliderBar) menuLayout.findViewById(R.id.focus_slider_bar);
            }
            if (sliderBar != null) {
                sliderBar.setSlideRange(loc, initialValue, -1);
                sliderBar.setSlideIndex(initialValue);
                sliderBar.setMenuControlListener(callback);
            }
        }
    }

    /**
     * setRotation turns the layout about its center, which is the default pivot. The 90 and 270
     * cases therefore shift by (sliderHeight ± sliderWidth) >> 1 to place its rotated footprint.
     * Orientations other than these four leave the menu at the icon's corner.
     */
    private void updateMenuPosition(int orientation) {
        if (menuLayout != null) {
            menuLayout.setRotation(-orientation);
            int menuX = iconX, menuY = iconY;

            switch (orientation) {
                case 0:
                    // Example: iconX 900, gap 20, icon 120, slider 60 wide and bounds right 1080
                    // give 1040. That falls outside 0..1020, so the slider moves to the left side
                    // at 900 - 20 - 60 = 820.
                    menuX += sliderGap + focusIcon.getIntrinsicWidth(); // place beside the icon, or on the other side if out of bounds
                    menuY -= (sliderHeight - focusIcon.getIntrinsicWidth()) >> 1; // centered on the icon
                    if (previewBounds != null && menuX != clamp(menuX, previewBounds.left, previewBounds.right - sliderWidth)) {
                        menuX = iconX - sliderGap - sliderWidth;
                    }
                    menuY = clamp(menuY, 0, imageHeight - sliderHeight); // prevent out of range on bottom
                    break;
                case 90:
                    menuX = iconX + ((focusIcon.getIntrinsicWidth() - sliderWidth) >> 1);
                    menuY = iconY - ((sliderHeight + sliderWidth) >> 1) - sliderGap;
                    if (previewBounds != null) {
                        menuX = clamp(menuX, previewBounds.left + ((sliderHeight - sliderWidth) >> 1), previewBounds.right - ((sliderHeight + sliderWidth) >> 1));
                    }
                    // If the slider would go past the top or bottom of the image, it moves to the
                    // opposite side of the icon.
                    if (menuY != clamp(menuY, -((sliderHeight - sliderWidth) >> 1), imageHeight - ((sliderHeight + sliderWidth) >> 1))) {
                        menuY = iconY - ((sliderHeight - sliderWidth) >> 1) + sliderGap + focusIcon.getIntrinsicHeight();
                    }

                    break;
                case 180:
                    menuX -= (sliderGap + sliderWidth);
                    menuY -= (sliderHeight - focusIcon.getIntrinsicWidth()) >> 1;
                    if (previewBounds != null && menuX != clamp(menuX, previewBounds.left, previewBounds.right)) {
                        menuX = iconX + sliderGap + focusIcon.getIntrinsicWidth();
                    }
                    menuY = clamp(menuY, 0, imageHeight - sliderHeight);
                    break;
                case 270:
                    menuX = iconX + ((focusIcon.getIntrinsicWidth() - sliderWidth) >> 1);
                    menuY = iconY - ((sliderHeight - sliderWidth) >> 1) + sliderGap + focusIcon.getIntrinsicHeight();
                    if (previewBounds != null) {
                        menuX = clamp(menuX, previewBounds.left + ((sliderHeight - sliderWidth) >> 1), previewBounds.right - ((sliderHeight + sliderWidth) >> 1));
                    }
                    if (menuY != clamp(menuY, -((sliderHeight - sliderWidth) >> 1), imageHeight - ((sliderHeight + sliderWidth) >> 1))) {
                        menuY = iconY - ((sliderHeight + sliderWidth) >> 1) - sliderGap;
                    }
                    break;
            }

            menuLayout.setX(menuX);
            menuLayout.setY(menuY);
        }
    }

    /**
     * The tasks are removed first so they cannot run against the fields nulled below. After this
     * call previewOffset, mMatrix and meteringAreas are null, so the focus and drawing methods
     * must not run again.
     */
    @Override
    public void onDispatch() {
        mHandler.removeCallbacks(fakeCenterTask);
        mHandler.removeCallbacks(autoFocusTask);
        previewOffset = null;
        clearFocusState();
        faceSearchStart = -1;
        clearAnimation();
        if (meteringAreas != null) {
            meteringAreas.clear();
        }
        meteringAreas = null;
        featureAreas.clear();

        mMatrix = null;
        lastRect = null;
        focusIcon = null;
        centerIcon = null;
        finishIcon = null;
        finishAltIcon = null;
        pendingIcon = null;
        fallbackIcon = null;
        faceCallback = null;
        rawFaceRect = null;
        rawTapRect = null;
        menuLayout = null;
        sliderBar = null;
        previewBounds = null;
    }

    @Override
    public void onOrientationChange(int orientation) {
        if (menuLayout != null) {
            updateMenuPosition(orientation);
        }
    }

    /**
     * Nulling focusIcon makes loadIcons reload every icon, including defaultIcon and faceIcon.
     */
    @Override
    public void onScreenSizeChange(int w, int h) {
        focusIcon = null;
        centerIcon = null;
        finishIcon = null;
        finishAltIcon = null;
        pendingIcon = null;
        fallbackIcon = null;
        loadIcons(getContext());
    }

    public final int getViewWidth() {
        return imageWidth;
    }

    public final int getViewHeight() {
        return imageHeight;
    }

    /**
     * Forwards the listener to the animator. This does nothing if no animator exists.
     */
    public final void setFocusConfig(AnimationCallback sfac) {
        if (animator != null) {
            animator.setComponentListener(sfac);
        }
    }

}
