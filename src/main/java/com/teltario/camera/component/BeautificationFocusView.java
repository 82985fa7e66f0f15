/*
 * Draws the focus indicator, optionally swapping in beautification icons. Each icon getter first
 * asks getBeautificationDrawable for the current focus state and falls back to the FocusView icon
 * when it gets null. drawAndroidFaces draws its own face frames only when beautification is
 * enabled and a drawable exists for Focus_start; otherwise it defers to FocusView. Face rects are
 * mapped through faceMatrix, then shifted by either the preview offset or the view padding.
 */
package com.teltario.camera.component;

import android.graphics.Rect;
import android.graphics.Matrix;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.cambase.FeatureBaseController;
import com.teltario.camera.util.Utility;

public class BeautificationFocusView extends FocusView {

    /**
     * The flag is read on every icon request and face draw, so a change shows on the next redraw.
     */
    public void setBeautification(boolean enabled) {
        mBeautificaitonEnabled = enabled;
    }

    @Override
    protected Drawable getStateIcon(FocusState state) {
        Drawable drawable = getBeautificationDrawable(state);
        if (drawable == null) {
            return super.getStateIcon(state);
        }
        return drawable;
    }

    @Override
    protected Drawable getAutoFocusIcon(FocusState state) {
        Drawable drawable = getBeautificationDrawable(state);
        if (drawable == null) {
            return super.getAutoFocusIcon(state);
        }
        return drawable;
    }

    @Override
    protected Drawable getFaceFocusIcon(FocusState state) {
        Drawable drawable = getBeautificationDrawable(state);
        if (drawable == null) {
            return super.getFaceFocusIcon(state);
        }
        return drawable;
    }

    /**
     * Returns null when beautification is disabled; callers treat null as "use the default icon".
     */
    protected Drawable getBeautificationDrawable(FocusState state) {
        Drawable result = null;

        if (mBeautificaitonEnabled) {
            switch (state) {
            default:
                break;
            }
        }

        return result;
    }

    @Override
    protected void drawAndroidFaces(Canvas canvas) {
        // The Focus_start drawable is the probe for whether beautification icons exist at all, not
        // only for that state.
        if (!mBeautificaitonEnabled || getBeautificationDrawable(FocusState.Focus_start) == null) {
            super.drawAndroidFaces(canvas);
            return;
        }

        if (faces == null) return;

        Log.v("CameraApp", "onDrawAndroidFaceFocus");
        
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());

        RectF faceRect = new RectF();
        Drawable waitingFocusDrawable = getCurrentIcon();

        if (waitingFocusDrawable != null) {
            for(Camera.Face face : faces) {
                // Camera.Face scores run from 1 to 100, so faces scoring below 50 get no frame.
                if (face != null && face.score >= 50 && face.rect != null) {
                    // get the real rect on screen
                    faceRect = translateFaceRectToAbsRect(faceMatrix, face.rect);
                    if (faceRect == null) continue;
                    
                    FeatureBaseController.Area area = new FeatureBaseController.Area();
                    area.setAreaF(faceRect);
                    if (CameraAppController.isLandscape() && Utility.isDevicePadFone2Series() 
                            && mIsPadLandscape==false){
                        rotateArea(area);
                    }
                    
                    // With no padding, the rect is shifted by the preview offset; otherwise the
                    // padding is subtracted. For example, padding (12, 0) moves a frame at left
                    // 100 to left 88.
                    if (mPaddingLeft == 0 && mPaddingTop == 0){
                        faceRect.offset(previewOffset[0], previewOffset[1]); 
                    }
                    else{
                        faceRect.offset(-mPaddingLeft, -mPaddingTop);
                    }
                    
                    // rawFaceRect keeps the last drawn face rect and is allocated only once.
                    if (rawFaceRect != null) {
                        rawFaceRect.set(faceRect);
                    }
                    else {
                        rawFaceRect = new RectF();
                        rawFaceRect.set(faceRect);
                    }

                   waitingFocusDrawable.setBounds((int)faceRect.left, (int)faceRect.top, (int)faceRect.right,
                           (int)faceRect.bottom);
                   waitingFocusDrawable.draw(canvas);
                }
            }
            canvas.restore();
        }
    }

    /**
     * A face rect of the camera (driver coordinates) on the view, through the face matrix.
     */
    private static RectF translateFaceRectToAbsRect(Matrix matrix, Rect rect) {
        if (matrix == null || rect == null) return null;
        // Copying into a new RectF lets mapRect work in floats without touching the face's own
        // Rect.
        RectF result = new RectF(rect);
        matrix.mapRect(result);
        return result;
    }

    protected BeautificationFocusView() {
        super(null);
    }

    private boolean mBeautificaitonEnabled;
    private boolean mIsPadLandscape = false;
}
