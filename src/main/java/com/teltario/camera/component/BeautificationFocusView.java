package com.teltario.camera.component;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.cambase.FeatureBaseController;
import com.teltario.camera.util.Utility;

/**
 * Focus view that can swap in beautification drawables. When none is supplied, each getter falls
 * back to the base drawable.
 */
public class BeautificationFocusView extends FocusView {

    public void setBeautification(boolean enabled) {
        mBeautificaitonEnabled = enabled;
    }

    @Override
    protected Drawable getManaulFocusDrawable(FocusState state) {
        Drawable drawable = getBeautificationDrawable(state);
        if (drawable == null) {
            return super.getManaulFocusDrawable(state);
        }
        return drawable;
    }

    @Override
    protected Drawable getSmartAFFocusDrawable(FocusState state) {
        Drawable drawable = getBeautificationDrawable(state);
        if (drawable == null) {
            return super.getSmartAFFocusDrawable(state);
        }
        return drawable;
    }

    @Override
    protected Drawable getFaceFocusDrawable(FocusState state) {
        Drawable drawable = getBeautificationDrawable(state);
        if (drawable == null) {
            return super.getFaceFocusDrawable(state);
        }
        return drawable;
    }

    /**
     * Null means there is no beautification drawable for this state, which includes every case
     * where beautification is disabled.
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
    protected void onDrawAndroidFaceFocus(Canvas canvas) {
        // The base face drawing is kept unless beautification is on and a Focus_start drawable
        // exists.
        if (!mBeautificaitonEnabled || getBeautificationDrawable(FocusState.Focus_start) == null) {
            super.onDrawAndroidFaceFocus(canvas);
            return;
        }

        if (mFaceList == null) return;

        Log.v("CameraApp", "onDrawAndroidFaceFocus");
        
        canvas.save();
        // Translating by the scroll offset keeps face rects fixed on screen while the view content
        // is scrolled.
        canvas.translate(getScrollX(), getScrollY());

        RectF faceRect = new RectF();
        Drawable waitingFocusDrawable = getFocusDrawable();

        if (waitingFocusDrawable != null) {
            for(Camera.Face face : mFaceList) {
                // Camera.Face scores run from 1 to 100. Faces under 50 are not drawn.
                if (face != null && face.score >= 50 && face.rect != null) {
                    // get the real rect on screen
                    faceRect = translateFaceRectToAbsRect(mFaceMatrix, face.rect);
                    if (faceRect == null) continue;
                    
                    FeatureBaseController.Area area = new FeatureBaseController.Area();
                    area.setAreaF(faceRect);
                    if (CameraAppController.isLandscape() && Utility.isDevicePadFone2Series() 
                            && mIsPadLandscape==false){
                        rotateAreaTo90(area);
                    }
                    
                    // With no padding, the rect is moved by the preview location. Otherwise only
                    // the padding is removed.
                    if (mPaddingLeft == 0 && mPaddingTop == 0){
                        faceRect.offset(mPreviewLocation[0], mPreviewLocation[1]); 
                    }
                    else{
                        faceRect.offset(-mPaddingLeft, -mPaddingTop);
                    }
                    
                    // Keeps a copy of the last drawn face's rect and reuses one RectF across
                    // frames.
                    if (mRawFaceRectF != null) {
                        mRawFaceRectF.set(faceRect);
                    }
                    else {
                        mRawFaceRectF = new RectF();
                        mRawFaceRectF.set(faceRect);
                    }

                   waitingFocusDrawable.setBounds((int)faceRect.left, (int)faceRect.top, (int)faceRect.right,
                           (int)faceRect.bottom);
                   waitingFocusDrawable.draw(canvas);
                }
            }
            canvas.restore();
        }
    }

    protected BeautificationFocusView() {
        super(null);
    }

    private boolean mBeautificaitonEnabled;
}
