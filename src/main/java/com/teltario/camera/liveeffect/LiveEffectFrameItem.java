/*
 * Runs the frame live effect, which lays a decorative frame drawable over the preview and lets the
 * user pick one of two frame sets from a small on-screen panel. onInit finds or inflates that
 * panel in the activity's main layout, sizes it and wires both buttons to one click listener. The
 * chosen drawable is kept in mFrameSelect, and each click, ratio change or orientation change goes
 * through setFrameStyle. Every drawable has a 4:3 ("px3") and a 16:9 ("px9") variant plus a "_d"
 * variant of each, used while mIsPortrait is true. The lookup helpers map between these variants
 * and return -1 for an id they do not cover.
 */
package com.teltario.camera.liveeffect;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.gallery3d.glrenderer.BasicTexture;
import com.android.gallery3d.glrenderer.GLCanvas;
import com.teltario.camera.R;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.Ratio;
import com.teltario.camera.util.Utility;

public class LiveEffectFrameItem extends LiveEffectItem {

	/**
	 * Panel holding the two frame-set buttons; it is null until onInit finds or inflates it, and
	 * null again after removeFrameSelect.
	 */
	protected LinearLayout mFrameSelection = null;
	ViewGroup mRootView = null;
	protected OptionButton mFrameSet1 = null;
	protected OptionButton mFrameSet2 = null;
	/**
	 * Always either RATIO_4_3 or RATIO_16_9, because onScreenSizeChange assigns only those two
	 * values.
	 */
	protected Ratio mRatio = Ratio.RATIO_16_9;
	protected boolean mIsPortrait = false;
	/**
	 * The default is the 16:9, non-"_d" drawable of set 1, which matches the default mRatio and
	 * mIsPortrait.
	 */
	protected int mFrameSelect = R.drawable.frame_fbt_00816px9_c1;

	public LiveEffectFrameItem(Context context, Effect type, int previewWidth, int previewHeight, int textureWidth, int textureHeight) {
		super(context, type, previewWidth, previewHeight, textureWidth, textureHeight);
		Log.v("CameraApp", "frame, LiveEffectFrameItem");
	}

	public LiveEffectFrameItem(Context context, Effect type, int previewWidth, int previewHeight, int textureWidth, int textureHeight, Mode mode) {
		super(context, type, previewWidth, previewHeight, textureWidth, textureHeight, mode);
		Log.v("CameraApp", "frame, LiveEffectFrameItem");
	}	

	@Override
	public void onInit() {
		super.onInit();
		// getContext() is null once onDispatch has run, so a late onInit does nothing.
		if(getContext() == null) {
			return;
		}

		// Setup runs only while the root or the panel is missing, so repeat calls are no-ops until
		// removeFrameSelect clears both fields.
		if(mRootView == null || mFrameSelection == null) {
			if(mRootView == null) {
				// The cast needs the context to be an Activity.
				mRootView = Utility.findMainLayoutSafe((Activity)getContext());
			}

			// An existing panel is reused first; the layout is inflated into mRootView only when
			// the id is absent, and then it is looked up again.
			mFrameSelection = (LinearLayout)mRootView.findViewById(R.id.frame_select_layout); 
			if(mFrameSelection == null) {
				LayoutInflater inflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflator.inflate(R.layout.frame_selection_layout, mRootView);
				mFrameSelection = (LinearLayout)mRootView.findViewById(R.id.frame_select_layout);
				if(mFrameSelection == null) {
					Log.e("CameraApp", "error in frame effect, frame seletction layout not found");
					// On this path the buttons keep no listener and the panel is not sized.
					return;
				} 	
			}

			mFrameSet1 = (OptionButton)mFrameSelection.findViewById(R.id.frame_set1);
			mFrameSet2 = (OptionButton)mFrameSelection.findViewById(R.id.frame_set2);

			setFrameSetLayout();
			setFrameSelectListener();
		}
	}	
	/**
	 * Sizes the panel to one eighth of the root height and one quarter of its width, with each
	 * button taking half of the panel width. For a 1920x1080 root this gives a 135x480 panel and
	 * buttons 240 wide. A root that has not been laid out reports 0, and every size here becomes
	 * 0. The cast needs the panel's parent to be a RelativeLayout.
	 */
	private void setFrameSetLayout() {
		if(mFrameSelection == null) return;
		final int height = mRootView.getHeight()/8;
		final int width = mRootView.getWidth()/4;
		final int buttonWidth = width/2;
		
		RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams)mFrameSelection.getLayoutParams();
		param2.height = height;
		param2.width = width;		
		mFrameSelection.setLayoutParams(param2);
		
		ViewGroup.LayoutParams param3 = mFrameSet1.getLayoutParams();
		param3.width = buttonWidth;
		mFrameSet1.setLayoutParams(param3);
		
		ViewGroup.LayoutParams param4 = mFrameSet2.getLayoutParams();
		param4.width = buttonWidth;
		mFrameSet2.setLayoutParams(param4);
		mFrameSelection.requestLayout();
	}

	private void setFrameSelectListener() {
		if(mFrameSelection == null) return;
		mFrameSet1.setOnClickListener(mFrameSetListener);
		mFrameSet2.setOnClickListener(mFrameSetListener);

	}
	/**
	 * Picks set 1 or set 2 in the variant for the current ratio, maps it to "_d" when portrait is
	 * active, then applies it. A view with any other id keeps the current frame id.
	 */
	private View.OnClickListener mFrameSetListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int frameId = mFrameSelect;
			switch(view.getId()) {
			case R.id.frame_set1:
				if(mRatio == Ratio.RATIO_4_3) {
					frameId = R.drawable.frame_fbt_00816px3_c1;
				} else {
					frameId = R.drawable.frame_fbt_00816px9_c1;
				}
				break;
			case R.id.frame_set2:
				if(mRatio == Ratio.RATIO_4_3) {
					frameId = R.drawable.frame_fbt_00816px3_c2;
				} else {
					frameId = R.drawable.frame_fbt_00816px9_c2;
				}
				break;	
			}
			
			if(mIsPortrait) {
				frameId = getCorrespondingPotraitFrameId(frameId);
			}
			setFrameStyle(frameId);
		}
	};

	/**
	 * Both ratio variants of a set map to that set's "_d" drawable for the current mRatio. An id
	 * that is already "_d", or any unknown id, gives -1.
	 */
	final int getCorrespondingPotraitFrameId(int id) {
		int portraitFrameId = -1;
		switch(id) {
		case R.drawable.frame_fbt_00816px9_c1:
		case R.drawable.frame_fbt_00816px3_c1:
			portraitFrameId = mRatio == Ratio.RATIO_4_3 ? R.drawable.frame_fbt_00816px3_c1_d : R.drawable.frame_fbt_00816px9_c1_d;
			break;

		case R.drawable.frame_fbt_00816px9_c2:
		case R.drawable.frame_fbt_00816px3_c2:
			portraitFrameId = mRatio == Ratio.RATIO_4_3 ? R.drawable.frame_fbt_00816px3_c2_d : R.drawable.frame_fbt_00816px9_c2_d;
			break;			
		default:
			break;
		}		
		return portraitFrameId;
	}

	/**
	 * This is the inverse of the portrait lookup: the "_d" drawables map back to the plain variant
	 * for the current mRatio. Any other id gives -1.
	 */
	private int getCorrespondingLandscapeFrameId(int id) {
		int landscapeFrameId = -1;
		switch(id) {
		case R.drawable.frame_fbt_00816px9_c1_d:
		case R.drawable.frame_fbt_00816px3_c1_d:
			landscapeFrameId = mRatio == Ratio.RATIO_4_3 ? R.drawable.frame_fbt_00816px3_c1 : R.drawable.frame_fbt_00816px9_c1;
			break;

		case R.drawable.frame_fbt_00816px9_c2_d:
		case R.drawable.frame_fbt_00816px3_c2_d:
			landscapeFrameId = mRatio == Ratio.RATIO_4_3 ? R.drawable.frame_fbt_00816px3_c2 : R.drawable.frame_fbt_00816px9_c2;
			break;			
		default:
			break;
		}		
		return landscapeFrameId;
	}

	/**
	 * Swaps between the 16:9 and 4:3 variants and keeps the set and the "_d" suffix. For example,
	 * px9_c2_d becomes px3_c2_d. Unlisted ids give -1.
	 */
	private int getCorrespondingRatioFrameId(int id) {
		int newFrameId = -1;
		switch(id) {
		case R.drawable.frame_fbt_00816px9_c1:
			newFrameId = R.drawable.frame_fbt_00816px3_c1;
			break;
		case R.drawable.frame_fbt_00816px9_c2:
			newFrameId = R.drawable.frame_fbt_00816px3_c2;
			break;
		case R.drawable.frame_fbt_00816px9_c1_d:
			newFrameId = R.drawable.frame_fbt_00816px3_c1_d;
			break;
		case R.drawable.frame_fbt_00816px9_c2_d:
			newFrameId = R.drawable.frame_fbt_00816px3_c2_d;
			break;
		case R.drawable.frame_fbt_00816px3_c1:
			newFrameId = R.drawable.frame_fbt_00816px9_c1;
			break;
		case R.drawable.frame_fbt_00816px3_c2:
			newFrameId = R.drawable.frame_fbt_00816px9_c2;
			break;
		case R.drawable.frame_fbt_00816px3_c1_d:
			newFrameId = R.drawable.frame_fbt_00816px9_c1_d;
			break;
		case R.drawable.frame_fbt_00816px3_c2_d:
			newFrameId = R.drawable.frame_fbt_00816px9_c2_d;
			break;
		}		
		return newFrameId;
	}

	@Override
	public void removeView() {
		removeFrameSelect();
	}

	@Override
	public void prepareTextureExtra(GLCanvas GLcanvas, BasicTexture gridTile, int positionInSlotClip) {
		super.prepareTextureExtra(GLcanvas, gridTile, positionInSlotClip);
	}

	/**
	 * Clears the panel's children before detaching it from the root. Both references are then
	 * dropped so the next onInit rebuilds the panel.
	 */
	public void removeFrameSelect() {
		if(mFrameSelection != null) {
			Utility.removeChildViews(mFrameSelection);
		}

		if(mRootView != null) {
			mRootView.removeView(mFrameSelection);
		}
		mFrameSelection = null;
		mRootView = null;
	}

	@Override
	public int getFilterResourceId() {
		return mFrameSelect;
	}

	/**
	 * A change of id recycles and clears the filter bitmap and sets the filter texture slot to -1,
	 * the "unset" value that reset() also uses. Passing the current id changes nothing.
	 */
	public void setFrameStyle(int resourceId) {
		synchronized (mLock) {
			if(resourceId != mFrameSelect) {
				mFrameSelect = resourceId;		
				setFilterTextureBmp(null);	
				setTextureId(INDEX_FILTER_TEXTURE_HANDLE, -1); 
			}
		}
	}
	
	@Override
	public boolean isPortraitMode() {
		return mIsPortrait;
	}
	
	@Override
	public void setViewVisibility(int visibility) {
		if(mFrameSelection != null) {
			mFrameSelection.setVisibility(visibility);
		}
	}

	@Override
	public void onScreenSizeChange(int width, int height) {
		// Any size that Utility.isRatioMatch does not accept as 4:3 is treated as 16:9.
		Ratio preRatio = Ratio.RATIO_16_9;
		boolean matched = Utility.isRatioMatch(Ratio.RATIO_4_3, width, height);
		if(matched) {
			preRatio = Ratio.RATIO_4_3;
		}

		// The frame is remapped only when the ratio really changes. Because mRatio has just two
		// values, swapping the variant lands on the new ratio.
		if(preRatio != mRatio) {
			mRatio = preRatio;
			setFrameStyle(getCorrespondingRatioFrameId(mFrameSelect));
		}
	}

	@Override
	public void onOrientationChange(int orientation) {
		super.onOrientationChange(orientation);
		int landscapeDegree = Utility.getLandscapeOffset();
		// Portrait is active when the orientation equals the landscape offset or that offset plus
		// 180 (mod 360). With an offset of 90, the orientations 90 and 270 set it, and 0 and 180
		// clear it.
		boolean isPortrait = (orientation == (landscapeDegree + 180) % 360);
		isPortrait = isPortrait || (orientation == landscapeDegree);
		// Only a change of the flag remaps the frame between its "_d" and plain variants.
		if(mIsPortrait != isPortrait) {
			mIsPortrait = isPortrait;	
			if(mIsPortrait) {
				setFrameStyle(getCorrespondingPotraitFrameId(mFrameSelect));
			} else {
				setFrameStyle(getCorrespondingLandscapeFrameId(mFrameSelect));
			}
		}
	}

}
