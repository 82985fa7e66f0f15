/*
 * Runs the snow live effect by handing drawing, texture preparation, viewport and dispatch calls
 * to a GLSnowEffect. The item builds that effect in its constructor from the app orientation, the
 * UI mode and the display size. Both onInit and onOrientationChange map the device orientation to
 * two flags and remap them for four UI cases, portrait, landscape and their reversed forms. No
 * vertex shader is supplied, and a fragment shader comes only on x86 devices.
 */
package com.teltario.camera.liveeffect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.android.gallery3d.glrenderer.BasicTexture;
import com.android.gallery3d.glrenderer.GLCanvas;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.Device;
import com.teltario.camera.R;
import com.teltario.camera.config.Effect;
import com.teltario.camera.liveeffect.snow.GLSnow;
import com.teltario.camera.liveeffect.snow.GLSnowEffect;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;

public class LiveEffectSnowItem extends LiveEffectItem {

	private GLSnowEffect mEffect = null;
	
	public LiveEffectSnowItem(Context context, Effect type, int previewWidth, int previewHeight, int textureWidth, int textureHeight) {
		super(context, type, previewWidth, previewHeight , textureWidth, textureHeight);
		Log.v("CameraApp", "snow, LiveEffectSnowItem");
		// The effect is built here, after the base reset, so mEffect is set before any draw,
		// orientation, viewport or dispatch call uses it.
		onInit();
	}
	
	public LiveEffectSnowItem(Context context, Effect type, int previewWidth, int previewHeight, int textureWidth, int textureHeight, Mode mode) {
		super(context, type, previewWidth, previewHeight, textureWidth, textureHeight, mode);
		Log.v("CameraApp", "snow, LiveEffectSnowItem");
		onInit();
	}
	

	@Override
	public String getFragmentShaderCode() {
		// Non-x86 devices get null; on x86 the base source applies, which is non-null only in
		// MODE_PREVIEW.
		return Device.isX86Cpu() ? super.getFragmentShaderCode() : null;
	}
	
	@Override
	public void onInit() {	
		// Later onInit calls do nothing once the effect exists.
		if(mEffect == null) {
			int orientation = CameraAppController.getAppOrientation();
			int portraitDegree = Utility.getPortraitOffset();
			int landscapeDegree = Utility.getLandscapeOffset();
			int rotatedDegree = 180;
			boolean orientationPortrait = (orientation == (portraitDegree + rotatedDegree) % 360);
			boolean orientationLandscape = orientation == (landscapeDegree + rotatedDegree) % 360;			
			boolean realLandscape = CameraAppController.isLandscapeUi();
			boolean reverse = CameraAppController.isReversedPortrait();
			// isLandscape is true at the landscape offset or that offset plus 180. isPortrait is
			// true at the portrait offset plus 180 or the landscape offset plus 180. With offsets
			// of 0 and 90: 90 gives (true, false), 180 gives (false, true), 270 gives (true, true)
			// and 0 gives (false, false).
			boolean isLandscape = (orientation == landscapeDegree) || orientationLandscape;
			boolean isPortrait = orientationPortrait || orientationLandscape;
			
			Point p = Utility.getDisplaySize((Activity)getContext());
			GLSnow.resetSnowValue(p.x, p.y);				
			// The landscape cases invert the first flag and flip the second only when isLandscape
			// is set. For example, orientation 270 in a non-reversed landscape UI yields
			// GLSnowEffect(false, false).
			if(!realLandscape && !reverse) {
				// portrait mode
				mEffect = new GLSnowEffect(isLandscape, isPortrait);
			} else if(realLandscape && !reverse) {
				// landscape mode
				mEffect = new GLSnowEffect(!isLandscape, isLandscape ? !isPortrait : isPortrait);
			} else if(realLandscape && reverse) {
				// reverse landscape mode
				mEffect = new GLSnowEffect(!isLandscape, isLandscape ? isPortrait : !isPortrait);		
			} else {
				// reverse portrait mode
				mEffect = new GLSnowEffect(isLandscape, !isPortrait);		
			}
		}
	}
	
	@Override
	public void onDispatch() {
		// The base class drops the context first; the snow effect is then dispatched.
		super.onDispatch();
		mEffect.onDispatch();
	}
		
	@Override
	public String getVerticeShaderCode() {
		return null;
	}
	
	@Override
	public void applyEffectForPicture(GLCanvas GLcanvas, float[] matrix, int x, int y,
			int xExtent, int yExtent) {
		mEffect.drawImage(GLcanvas);
	}

	@Override
	public void drawEffect(GLCanvas GLcanvas, float[] matrix, int x, int y,
			int xExtent, int yExtent) {
		// The snowflake bitmap is decoded again and passed to setup on every drawEffect call,
		// before drawing.
		mEffect.setup(BitmapUtil.decodeResource(getContext().getResources(), R.drawable.snowflake));
		mEffect.draw(GLcanvas, matrix, x, y, xExtent, yExtent);
	}
	
	@Override
	public void prepareTextureExtra(GLCanvas GLcanvas, BasicTexture gridTile, int positionInSlotClip) {	
		mEffect.prepareTextureExtra(GLcanvas, gridTile, positionInSlotClip);
	}	

	/**
	 * This mirrors the flag mapping in onInit but updates the existing effect, so the two must be
	 * changed together.
	 */
	@Override
	public void onOrientationChange(int orientation) {
		int portraitDegree = Utility.getPortraitOffset();
		int landscapeDegree = Utility.getLandscapeOffset();
		int rotatedDegree = 180;
		boolean orientationPortrait = (orientation == (portraitDegree + rotatedDegree) % 360);
		boolean orientationLandscape = orientation == (landscapeDegree + rotatedDegree) % 360;		
		boolean realLandscape = CameraAppController.isLandscapeUi();
		boolean reverse = CameraAppController.isReversedPortrait();
		boolean isLandscape = (orientation == landscapeDegree) || orientationLandscape;
		boolean isPortrait = orientationPortrait || orientationLandscape;
		if(!realLandscape && !reverse) {
			// portrait mode
			mEffect.onOrientationChange(isLandscape, isPortrait);
		} else if(realLandscape && !reverse) {
			// landscape mode
			mEffect.onOrientationChange(!isLandscape, isLandscape ? !isPortrait : isPortrait);
		} else if(realLandscape && reverse) {
			// reverse landscape mode
			mEffect.onOrientationChange(!isLandscape, isLandscape ? isPortrait : !isPortrait);
		} else {
			// reverse portrait mode
			mEffect.onOrientationChange(isLandscape, !isPortrait);
		}
	}
	
	@Override
	public void onScreenSizeChange(int screenLongSide, int screenShortSide) {
		super.onScreenSizeChange(screenLongSide, screenShortSide);
		// The long side and the short side are passed on in that order.
		mEffect.onViewportSizeChanged(screenLongSide, screenShortSide);
	}

}
