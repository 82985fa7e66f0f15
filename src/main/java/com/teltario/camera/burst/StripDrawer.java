/*
 * Draws burst-strip thumbnails and their overlays on a GL canvas, each centred on the origin, so
 * every draw uses -width/2 and -height/2 as its top-left. The focus box is a nine-patch widened by
 * its own paddings, and the checkbox and best-shot badge are each sized to a third of that padded
 * box. The unchecked box appears only with focus, and only while the flag from setPressedPath is
 * false.
 */
package com.teltario.camera.burst;

import android.content.Context;
import android.graphics.Rect;

import com.android.gallery3d.glrenderer.GLCanvas;
import com.android.gallery3d.glrenderer.NinePatchTexture;
import com.android.gallery3d.glrenderer.ResourceTexture;
import com.android.gallery3d.glrenderer.Texture;
import com.teltario.miniviewer.R;

public class StripDrawer extends SelectionDrawer {
	/**
	 * Read once from the focus nine-patch in the constructor and reused by every overlay size
	 * calculation.
	 */
	private Rect mFocusBoxPadding;
	private NinePatchTexture mFocusBox;
	private ResourceTexture mCheckBox;
	private ResourceTexture mUnCheckBox;
	private NinePatchTexture mBestShot;
	private ImageKey mPressedPath;
    /**
     * Read only by drawFocus, which skips the unchecked box when this is true.
     */
    private boolean mIsChecked = false;

	public StripDrawer(Context context) {
		mFocusBox = new NinePatchTexture(context, R.drawable.asus_burst_thumb_focus);
		mCheckBox = new ResourceTexture(context, R.drawable.asus_btn_check_on_dark);
		mUnCheckBox = new ResourceTexture(context, R.drawable.asus_btn_check_off_dark);
		mBestShot = new NinePatchTexture(context, R.drawable.burst_bestshot);
		mFocusBoxPadding = mFocusBox.getPaddings();
	}
	
    public void setPressedPath(ImageKey path, boolean checked) {
        mPressedPath = path;
        mIsChecked = checked;
    }

    @Override
    public void prepareDrawing() {
    }

    @Override
    public void draw(GLCanvas canvas, Texture content, int width, int height,
            int rotation, ImageKey path, int dataSourceType, int mediaType,
            boolean isPanorama, int labelBackgroundHeight, boolean wantCache,
            boolean isCaching) {

		// Centring on the origin lets drawWithRotation rotate the thumbnail about its middle.
		int x = - width / 2 ;
		int y = - height / 2;
		drawWithRotation(canvas, content, x, y, width, height, rotation);
    }
    
    @Override
    public void drawFocus(GLCanvas canvas, int width, int height) {
    	int x = - width / 2;
		int y = - height / 2;
		Rect p = mFocusBoxPadding;
		// The box grows outward by the paddings so its border frames the thumbnail.
		mFocusBox.draw(canvas, x - p.left, y - p.top, p.left + width + p.right, p.top + height + p.bottom);
        if (!mIsChecked) {
            // Integer division truncates: width 90 with left and right paddings of 5 gives 100/3 =
            // 33.
            int mCheckboxWidth = (p.left + width + p.right) / 3;
            int mCheckboxHeight = (p.top + height + p.bottom) / 3;
            mUnCheckBox.draw(canvas,  width/2 - mCheckboxWidth, -height / 2, mCheckboxWidth, mCheckboxHeight);
        }
    }

    @Override
    public void drawCheckBox(GLCanvas canvas, int width, int height) { 	
    	Rect p = mFocusBoxPadding;
        int mCheckboxWidth = (p.left + width + p.right) / 3;
        int mCheckboxHeight = (p.top + height + p.bottom) / 3;
        // Anchored top-right: with width 90 and a box width of 33, x = 45 - 33 = 12.
        mCheckBox.draw(canvas,  width/2 - mCheckboxWidth, -height / 2, mCheckboxWidth, mCheckboxHeight);
    }
    
    @Override
    public void drawBestShot(GLCanvas canvas, int width, int height) { 	
    	Rect p = mFocusBoxPadding;
        int mBestShotWidth = (p.left + width + p.right) / 3;
        int mBestShotHeight = (p.top + height + p.bottom) / 3;
        // Anchored at the top-left corner, opposite the checkbox.
        mBestShot.draw(canvas,  - width/2, -height / 2, mBestShotWidth, mBestShotHeight);
    }
}
