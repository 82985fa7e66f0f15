/*
 * Base item for a live preview effect. It holds the effect type, the mode and the context, plus
 * one GL handle and one texture id per slot numbered by the INDEX_ constants, with -1 meaning
 * unset. Shader sources come from LiveEffectSource only in MODE_PREVIEW. The drawing, view and
 * capture hooks are empty here for subclasses to override. The filter bitmap is guarded by mLock,
 * and a replaced bitmap is recycled.
 */
package com.teltario.camera.liveeffect;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.gallery3d.glrenderer.BasicTexture;
import com.android.gallery3d.glrenderer.GLCanvas;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.config.Effect;

import java.util.Arrays;

public class LiveEffectItem implements ComponentCallback {	
	/**
	 * Each INDEX_ initializer below takes the next value in declaration order, so the slots are
	 * numbered 0 to 5 and INDEX_COUNT is 6.
	 */
	static int sIndexCount = 0;

	public enum Mode {
		MODE_ICON,
		MODE_PREVIEW,
	};

	public static final int INDEX_PROGRAM_HANDLE = sIndexCount++;	
	public static final int INDEX_FILTER_TEXTURE_HANDLE = sIndexCount++;	
	public static final int INDEX_Y_TEXTURE_HANDLE = sIndexCount++;	
	public static final int INDEX_UV_TEXTURE_HANDLE = sIndexCount++;	
	public static final int INDEX_WIDTH = sIndexCount++;
	public static final int INDEX_HEIGHT = sIndexCount++;
	public static final int INDEX_COUNT = sIndexCount;

	protected Effect mType = null;
	protected Mode mModeType = null;
	protected Context mContext = null;
	protected Bitmap mFilterTexture = null;
	protected int mFilterTextureId = -1;
	protected int mProgramHandle = -1;
	protected boolean mApply = false;
	protected Object mLock = new Object();

	/**
	 * Both arrays have one entry per INDEX_ slot, and reset fills them with -1.
	 */
	protected int[] mHandleList = new int[INDEX_COUNT];	
	protected int[] mTextureIdList = new int[INDEX_COUNT];	

	public LiveEffectItem(Context context, Effect type, int previewWidth, int previewHeight, int textureWidth, int textureHeight) {
		this(context, type, previewWidth, previewHeight, textureWidth, textureHeight, Mode.MODE_ICON);
	}

	public LiveEffectItem(Context context, Effect type, int previewWidth, int previewHeight, int textureWidth, int textureHeight, Mode mode) {
		reset(context, type, previewWidth, previewHeight, textureWidth, textureHeight, mode);
	}

	/**
	 * Puts the item back to unapplied, with no filter bitmap (any held bitmap is recycled) and
	 * every slot at -1. mProgramHandle and mFilterTextureId are left unchanged.
	 */
	public void reset(Context context, Effect type, int previewWidth, int previewHeight, int textureWidth, int textureHeight, Mode mode) {
		mType = type;
		mModeType = mode;
		mContext = context;
		apply(false);
		setFilterTextureBmp(null);
		Arrays.fill(mHandleList, -1);
		Arrays.fill(mTextureIdList, -1);
	}

	public void onInit() {

	}

	/**
	 * This is null in any mode except MODE_PREVIEW, and the fragment shader getter below follows
	 * the same rule.
	 */
	public String getVerticeShaderCode() {
		String verticeShaderCode = null;
		switch(mModeType) {
		case MODE_PREVIEW:
			verticeShaderCode = LiveEffectSource.getVerticeShader(mContext, mType);
			break;
		default:
			break;
		}
		return verticeShaderCode;
	}

	public String getFragmentShaderCode() {
		String fragmentShaderCode = null;
		switch(mModeType) {
		case MODE_PREVIEW:
			fragmentShaderCode = LiveEffectSource.getFragmentShader(mContext, mType);
			break;
		default:
			break;
		}
		return fragmentShaderCode;
	}

	public int getFilterResourceId() {
		return LiveEffectSource.getFilterTextureResourceId(mContext, mType);
	}	

	/**
	 * Only the filter texture, width and height slots have shader names; for example, INDEX_WIDTH
	 * (4) gives "uTWidth". Other valid slots and out-of-range ids give null.
	 */
	public String getParamKey(int paramId) {
		if(paramId < 0 || paramId >= INDEX_COUNT) return null;
		String paramKey = null;
		if(paramId == INDEX_FILTER_TEXTURE_HANDLE) {
			paramKey = "filter_texture";
		} else if(paramId == INDEX_WIDTH) {
			paramKey = "uTWidth";
		} else if(paramId == INDEX_HEIGHT) {
			paramKey = "uTHeight";
		}
		return paramKey;
	}

	/**
	 * An out-of-range index reads as -1, the same as an unset slot.
	 */
	public int getParamHandle(int index) {
		if(index >= 0 && index < INDEX_COUNT) {
			return mHandleList[index];
		} else {
			return -1;
		}
	}

	/**
	 * Writes to an out-of-range index are ignored; setTextureId below does the same.
	 */
	public void setParamHandle(int index, int handle) {
		if(index >= 0 && index < INDEX_COUNT) {
			mHandleList[index] = handle;
		}
	}

	public int getTextureId(int index) {
		if(index >= 0 && index < INDEX_COUNT) {
			return mTextureIdList[index];
		} else {
			return -1;
		}
	}

	public void setTextureId(int index, int texId) {
		if(index >= 0 && index < INDEX_COUNT) {
			mTextureIdList[index] = texId;
		}
	}	

	public int getProgramHandle() {
		return mProgramHandle;
	}

	public void setProgramHandle(int programHandle) {
		mProgramHandle = programHandle;
	}

	public void apply(boolean apply) {
		mApply = apply;
	}

	public boolean isApplied() {
		// A normal effect counts as applied whatever apply() was given. Because getEffectType
		// turns a null type into normal, an item with no type counts as applied too.
		if(getEffectType() == Effect.EFFECT_LIVE_NORMAL) return true; 
		return mApply;
	}

	public void prepareTextureExtra(GLCanvas GLcanvas, BasicTexture gridTile, int positionInSlotClip) {			
	}	

	public void drawEffect(GLCanvas GLcanvas, float[] matrix, int x, int y, int offsetY, int offsetX) {		
	}

	public void applyEffectForPicture(GLCanvas GLcanvas, float[] matrix, int x, int y, int offsetY, int offsetX) {
	}

	/**
	 * The old bitmap is recycled only when it differs from the new one, is non-null and is not
	 * recycled yet. The item therefore owns the bitmap it is given, and setting the same bitmap
	 * again keeps it alive.
	 */
	public void setFilterTextureBmp(Bitmap bmp) {
		synchronized (mLock) {
			if(bmp != mFilterTexture && mFilterTexture != null && !mFilterTexture.isRecycled()) {
				mFilterTexture.recycle();
			}
			mFilterTexture = bmp;
		}
	}

	public Bitmap getFilterTextureBmp() {
		synchronized (mLock) {		
			return mFilterTexture;
		}
	}

	public boolean isPortraitMode() {
		return false;
	}

	public void setFilterTextureId(int filterTextureId) {
		mFilterTextureId = filterTextureId;
	}

	public int getFilterTextureId() {
		return mFilterTextureId;
	}

	public final Context getContext() {
		return mContext;
	}	

	/**
	 * A null type is replaced by EFFECT_LIVE_NORMAL and stored.
	 */
	public Effect getEffectType() {
		if(mType == null) {
			mType = Effect.EFFECT_LIVE_NORMAL;
		}
		return mType;
	}

	@Override
	public void onOrientationChange(int orientation) {

	}

	@Override
	public void onDispatch() {
		// Views are removed before the context is dropped; after this, getContext() returns null.
		removeView();
		mContext = null;
	}

	@Override
	public void onScreenSizeChange(int screenLongSide, int screenShortSide) {

	}

	public void removeView() {
	}

	public void setViewVisibility(int visibility) {
	}

	public void toStartCapture() {
	}

	public void toEndCapture() {
	}

}
