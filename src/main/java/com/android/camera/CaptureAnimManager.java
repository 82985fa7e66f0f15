/*
 * Draws a timed capture animation on a GL canvas, one frame per drawAnimation call. Each call
 * resets the geometry from the rectangle it is given, maps elapsed time and mAnimType to a drawing
 * phase, draws the preview and review textures for that phase, and returns false once the
 * animation is over. mAnimOrientation picks the corner where the review is held and the direction
 * it slides.
 */
package com.android.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.glrenderer.NinePatchTexture;
import com.android.gallery3d.glrenderer.RawTexture;

public class CaptureAnimManager {
    private Resources mResources;
    private int mAnimType;

    private NinePatchTexture mBorder;
    private int mShadowSize;
    private int mOffset;
    private int mSize;

    private int mHoldX, mHoldY, mHoldW, mHoldH;

    private float mX, mY, mXDelta, mYDelta;
    private int mDrawWidth, mDrawHeight;
    private long mAnimStartTime;
    private boolean mBurstAnimationStart;

    private final Interpolator mSlideInterpolator = new DecelerateInterpolator();

    // Offsets from the screen border to the final review location.
    private int mMarginRight, mMarginTop;
    /**
     * Volatile so a value written on another thread is seen by the drawing code on its next frame.
     */
    private volatile int mAnimOrientation;
    private int mAnimWidth, mAnimHeight;

    public CaptureAnimManager(Context ctx) {
        mBurstAnimationStart = false;
        mResources = ctx.getResources();
    }

    /**
     * drawAnimation measures elapsed time from the last call here, so this must run before the
     * first frame.
     */
    public void startAnimation() {
        mAnimStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Margins, size and shadow are reset to zero, so the hold rectangle has zero size at the frame
     * corner chosen by orientation; e.g. orientation 0, x 0, w 1080 puts it at (1080, y).
     */
    private void setAnimationGeometry(int x, int y, int w, int h) {
        mMarginRight = 0;
        mMarginTop = 0;
        mSize = 0;
        mShadowSize = 0;
        mOffset = mMarginRight + mSize;

        mDrawWidth = w;
        mDrawHeight = h;
        mX = x;
        mY = y;
        mHoldW = mSize;
        mHoldH = mSize;
        switch (mAnimOrientation) {
        case 0:
            mHoldX = x + w - mMarginRight - mSize;
            mHoldY = y + mMarginTop;
            break;
        case 90:
            mHoldX = x + mMarginTop;
            mHoldY = y + mMarginRight;
            break;
        case 180:
            mHoldX = x + mMarginRight;
            mHoldY = y + h - mMarginTop - mSize;
            break;
        case 270:
            mHoldX = x + w - mMarginTop - mSize;
            mHoldY = y + h - mMarginRight - mSize;
            break;
        default:
            break;
        }
    }

    public boolean drawAnimation(GLCanvas canvas, CameraScreenNail preview, RawTexture review, int lx, int ly, int lw, int lh) {
        setAnimationGeometry(lx, ly, lw, lh);

        long animTime = SystemClock.uptimeMillis() - mAnimStartTime;

        // ensure the animation won't get stuck
        if (mAnimType == 2 && animTime > 4000L) {
            return false;
        }
        if (mAnimType == 0 && animTime > 4100L) {
            return false;
        }
        if (mAnimType == 5 && animTime > 100L) {
            return false;
        }
        if (mAnimType == 6 && animTime > 150L) {
            return false;
        }

        int drawState = mAnimType;
        // Type 2 advances its clock by 100 ms, skipping the flash phase; its 4000 ms limit
        // therefore ends at the same point as type 0's 4100 ms.
        if (mAnimType == 2) {
            animTime += 100L;
        }
        if (mAnimType == 2 || mAnimType == 0) {
            // Phases: flash until 100 ms, slide until 200, hold until 3300, then slide out, with
            // animTime rebased to each phase start; e.g. 250 ms gives phase 3 at 50 ms.
            if (animTime < 100L) {
                drawState = 1;
            } else if (animTime < 200L) {
                drawState = 2;
                animTime -= 100L;
            } else if (animTime < 3300L) {
                drawState = 3;
                animTime -= 200L;
            } else {
                drawState = 4;
                animTime -= 3300L;
            }
        } else if (mAnimType == 6) {
            // Type 6 shifts its clock back 50 ms, so within its 150 ms limit the burst fraction
            // runs from -0.5 to 1.
            drawState = 5;
            animTime -= 50L;
        }

        if (drawState == 1) {
            review.draw(canvas, (int) mX, (int) mY, mDrawWidth, mDrawHeight);
            // White overlay fading from alpha 0.3 to 0; e.g. at 100 ms alpha is 0.15, which
            // becomes 38 of 255.
            if (animTime < 200L) {
                float alpha = 0.3f - 0.3f * animTime / 200.0f;
                int alphaInt = (int) (255 * alpha);
                int color = Color.argb(alphaInt, 255, 255, 255);
                canvas.fillRect(mX, mY, mDrawWidth, mDrawHeight, color);
            }
        } else if (drawState == 2) {
            // The review shrinks from the full rectangle to the hold rectangle along a
            // decelerating curve over 100 ms, drawn over the full-size preview.
            float fraction = mSlideInterpolator.getInterpolation(animTime / 100.0f);
            float startX = mX;
            float startY = mY;
            float endX = interpolate(mX, mHoldX, fraction);
            float endY = interpolate(mY, mHoldY, fraction);
            float endW = interpolate(mDrawWidth, mHoldW, fraction);
            float endH = interpolate(mDrawHeight, mHoldH, fraction);
            preview.directDraw(canvas, (int) mX, (int) mY, mDrawWidth, mDrawHeight);
            review.draw(canvas, (int) endX, (int) endY, (int) endW, (int) endH);
        } else if (drawState == 3) {
            preview.directDraw(canvas, (int) mX, (int) mY, mDrawWidth, mDrawHeight);
            review.draw(canvas, mHoldX, mHoldY, mHoldW, mHoldH);
            if (mBorder != null) {
                mBorder.draw(canvas, mHoldX - mShadowSize, mHoldY - mShadowSize, mHoldW + mShadowSize * 2, mHoldH + mShadowSize * 2);
            }
        } else if (drawState == 4) {
            // slide the held review out of the screen
            float fraction = animTime / 800.0f;
            float endX = mHoldX;
            float endY = mHoldY;
            // Phase 4 starts at 3300 ms and the 4100 ms limit ends it, so fraction and the
            // distance reach 1 and mOffset at 800 ms; orientation picks axis and sign.
            float d = mOffset * fraction;
            switch (mAnimOrientation) {
            case 0:
                endX = mHoldX + d;
                break;
            case 90:
                endY = mHoldY - d;
                break;
            case 180:
                endX = mHoldX - d;
                break;
            case 270:
                endY = mHoldY + d;
                break;
            default:
                break;
            }
            preview.directDraw(canvas, (int) mX, (int) mY, mDrawWidth, mDrawHeight);
            if (mBorder != null) {
                mBorder.draw(canvas, (int) endX - mShadowSize, (int) endY - mShadowSize, mHoldW + mShadowSize * 2, mHoldH + mShadowSize * 2);
            }
            review.draw(canvas, (int) endX, (int) endY, mHoldW, mHoldH);
        } else {
            if (drawState != 5) {
                return false;
            }
            float fraction = animTime / 100.0f;
            float endX = mX;
            // The burst thumbnail starts 95% along the delta; orientation 90 adds the last 5%
            // along the curve, and 270 moves down by up to 30% of the remaining height with x
            // fixed at 83% of mAnimWidth.
            float endY = mY + mYDelta * 0.95f;
            switch (mAnimOrientation) {
            case 90:
                endX = mX + mXDelta * 0.95f;
                endX += mXDelta * 0.05f * mSlideInterpolator.getInterpolation(fraction);
                endY += mYDelta * 0.05f * mSlideInterpolator.getInterpolation(fraction);
                break;
            case 270:
                endY += (mAnimHeight - mY) * 0.3f * mSlideInterpolator.getInterpolation(fraction);
                endX = mX + mAnimWidth * 0.83f;
                break;
            default:
                break;
            }
            preview.directDraw(canvas, (int) mX, (int) mY, mDrawWidth, mDrawHeight);

            Log.v("CameraApp", "fraction=" + fraction + " y=" + endY + " x=" + endX);
            // Within 50 of the bottom bound the thumbnail is no longer drawn, though the frame
            // still counts as live.
            if (50.0f + endY >= mAnimHeight)
                return true;
            float burstScale = 0.12f;
            // The thumbnail fades as fraction grows and is drawn at 12% size; the saved alpha is
            // restored so later drawing on the canvas is unaffected.
            float oldAlpha = canvas.getAlpha();
            canvas.setAlpha(1.0f - fraction);
            review.draw(canvas, (int) endX, (int) endY, (int) (mDrawWidth * burstScale), (int) (mDrawHeight * burstScale));
            canvas.setAlpha(oldAlpha);
            mBurstAnimationStart = true;
        }
        return true;
    }

    /**
     * Linear blend; e.g. start 100, end 0, t 0.25 gives 75.
     */
    private static float interpolate(float start, float end, float t) {
        return start + (end - start) * t;
    }
}
