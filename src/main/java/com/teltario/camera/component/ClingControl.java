/*
 * Shows and hides tutorial overlay pages ("clings") on an Activity, picking a portrait or
 * landscape view id for each ClingPage from the device orientation and the camera's feature flags.
 * showCling resolves the id through getClingId, which first makes sure the cling container layouts
 * exist. It then moves any current Cling into mInactiveCling, and initCling makes the new one
 * visible. onDismissCling maps the tapped view to a page: it either steps to the next tutorial
 * page through prepareNextCling, or hides both orientation variants and removes the containers. On
 * rotation, rotateControl shows the current page again and cross-fades the old and new views with
 * two ObjectAnimators, and Callback is told of each show, dismiss and close.
 */
package com.teltario.camera.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.config.ClingPage;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.util.Utility;
import com.teltario.commonui.R;

public class ClingControl implements RotationView {
	private Activity mActivity = null;
	private Cling mActiveCling = null;		//current cling view that is shown
	private Cling mInactiveCling = null;	//previous cling view that is hidden
	/**
	 * Last page passed to showCling; rotateControl shows it again, and onDismissCling falls back
	 * to it for a null view or the touch-focus button.
	 */
	private ClingPage mCurrentClingPage;
	/**
	 * Set only when initCling actually found a Cling view, and cleared by dismissCling.
	 */
	private boolean mClingShown = false;

	private Callback mCallback = null;
	private FrameLayout mClingLayout = null;
	private FrameLayout mClingPortraitLayout = null;

    /**
     * Fades the outgoing cling during rotation; its listener hides and cleans up mInactiveCling
     * when it ends. It is cancelled before each new rotation and in dismissCling.
     */
    private ObjectAnimator mVisToinvisAnimator = null;
    private ObjectAnimator mInvisTovisAnimator = null;
    RotateAnimatorListenerAdapter mRotateAnimatorListener = new RotateAnimatorListenerAdapter();

	/**
	 * Container layouts looked up in the constructor and again in dismissCling. They are separate
	 * from mClingLayout and mClingPortraitLayout, which addClingLayout and removeClingLayout
	 * manage.
	 */
	private FrameLayout mFrameLayout, mFrameLayoutP;
	private Animation mFadeOutAnim;;
    
    public interface Callback {
    	void onDismissCling(ClingPage page);
    	void onShowCling(ClingPage page);
    	void onCloseCling(ClingPage page);
    }

    public class RotateAnimatorListenerAdapter extends AnimatorListenerAdapter {
        @Override
        public void onAnimationCancel(Animator as) {
            super.onAnimationCancel(as);
        }
        
        @Override
        public void onAnimationEnd(Animator as) {
		    // Animator.cancel also ends with onAnimationEnd, so this cleanup runs on cancel too;
		    // mInactiveCling may already be null by then.
		    if (mInactiveCling != null) {
		    	mInactiveCling.setVisibility(View.GONE);
		    	mInactiveCling.cleanup();
		    }
        }
    }
    
    /**
     * With a null activity nothing is looked up and mFadeOutAnim stays null. Otherwise both
     * containers are made visible and a 1000 ms system fade-out is prepared for dismissals.
     */
    public ClingControl(Activity activity) {
    	mActivity = activity;
		if (mActivity != null){
			mFrameLayout = (FrameLayout)mActivity.findViewById(R.id.cling);
			mFrameLayoutP = (FrameLayout)mActivity.findViewById(R.id.cling_portrait);
			if (mFrameLayout != null)
				mFrameLayout.setVisibility(View.VISIBLE);
			if (mFrameLayoutP != null)
				mFrameLayoutP.setVisibility(View.VISIBLE);
	    	mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
	    	mFadeOutAnim.setDuration(1000);
		}
    }
    
	private void addClingLayout() {
		// Returns early only when both fields are already cached.
		if ((mClingLayout != null && mClingPortraitLayout != null) || mActivity == null)
			return;
		
		ViewGroup root = Utility.findMainLayout(mActivity);
		mClingLayout = (FrameLayout) mActivity.findViewById(R.id.cling);
		mClingPortraitLayout = (FrameLayout) mActivity.findViewById(R.id.cling_portrait);
		// A layout inflated here is not stored in the fields; the findViewById lookup in a later
		// call picks it up.
		if (mClingLayout == null) {
			Utility.inflateLayoutAfterId(mActivity, root, com.teltario.miniviewer.R.layout.cling, R.id.insert_here);
		}
		if (mClingPortraitLayout == null) {
			Utility.inflateLayoutAfterId(mActivity, root, com.teltario.miniviewer.R.layout.cling_portrait, R.id.insert_here);
		} 
	}
	
	/**
	 * Detaches both containers from the main layout and empties them, then nulls the fields so the
	 * next addClingLayout looks them up or inflates them again.
	 */
	private void removeClingLayout() {
		if ((mClingLayout == null && mClingPortraitLayout == null) || mActivity == null)
			return;
		ViewGroup root = Utility.findMainLayout(mActivity);
		if (mClingLayout != null) {
			root.removeView(mClingLayout);
			Utility.removeChildViews(mClingLayout);
		}
		if (mClingPortraitLayout != null) {
			root.removeView(mClingPortraitLayout);
			Utility.removeChildViews(mClingPortraitLayout);
		}
		mClingLayout = null;
		mClingPortraitLayout = null;
	}
	
	public void setCallback(Callback cb){
		mCallback = cb;
	}
    
    public void showCling(ClingPage page) {
		int viewId = getClingId(page);
		
		// hide current cling, and display requested cling
		if (mActiveCling != null)
			mInactiveCling = mActiveCling;

		mActiveCling = initCling(viewId, page, 0);
		mCurrentClingPage = page;
		
		// The listener is notified even when initCling found no view and returned null.
		if (mCallback != null)
			mCallback.onShowCling(page);
    }

    /**
     * Any degree that is not landscape counts as portrait.
     */
    boolean isDeviceInPortrait() {
		return !Utility.isLandscapeDegree(CameraAppController.getDeviceOrientation());
    }
    
    private int getClingId(ClingPage page) {
    	int viewId = 0;
    	addClingLayout();
    	boolean po = isDeviceInPortrait();

    	// Both branches make the same choice: landscape ids when not in portrait, and portrait ids
    	// otherwise.
    	if (mActiveCling != null) {
    		if (!po)
    			viewId = getLandscapeClingId(page);
    		else
    			viewId = getPortraitClingId(page);
    	} else {
        	if (po)
        		viewId = getPortraitClingId(page);
        	else
        		viewId = getLandscapeClingId(page);
    	}
    	return viewId;
    }
    
	private int getLandscapeClingId(ClingPage page) {
    	// 0 is returned for a null page or a page this switch does not map.
    	int viewId = 0;
		if (page == null) return viewId;
		switch (page) {
		case CLING_TUTORIAL_FIRST_RUN:
			viewId = R.id.cling_first_run;
			break;
		case CLING_TUTORIAL_FIRST_1:
			// Order of precedence: front-selfie support wins; then ultra-pixel mode without the
			// PadFone2 layout gives hi-light; then autofocus support gives touch focus; otherwise
			// the physical-button page.
			viewId = CameraCustomizeFeature.isSupportTutorialFrontSelfie() ? R.id.cling_first_tutorial_front_selfie
					: CameraCustomizeFeature.isSupportUltraPixelMode() && !CameraAppController.isPadFone2Layout() ? R.id.cling_first_tutorial_hi_light
							: CamParam.sISPsupport_AF ? R.id.cling_first_tutorial_touch_focus
									: R.id.cling_first_tutorial_physical_button;
			break;
		case CLING_TUTORIAL_FIRST_2:
			// Example: ultra-pixel on, no PadFone2 layout and no front-selfie support gives touch
			// focus. Without ultra-pixel mode, autofocus or metering-area support gives hi-light,
			// else the physical-button page.
			viewId = CameraCustomizeFeature.isSupportUltraPixelMode() && !CameraAppController.isPadFone2Layout() ? CameraCustomizeFeature
					.isSupportTutorialFrontSelfie() ? R.id.cling_first_tutorial_hi_light
					: R.id.cling_first_tutorial_touch_focus : (CamParam.sISPsupport_AF ||
					CamParam.sISPsupport_MeteringArea) ? R.id.cling_first_tutorial_hi_light
							: R.id.cling_first_tutorial_physical_button;
			break;
		case CLING_TUTORIAL_FIRST_3:
			viewId = R.id.cling_first_tutorial_touch_focus;
			break;
		case CLING_TUTORIAL_TOUCH_SHUTTER:
			viewId = R.id.cling_touch_shutter;
			break;
		case CLING_TUTORIAL_SELF_SHUTTER:
			viewId = R.id.cling_self_shutter;
			break;
		case CLING_REAL_TIME_TUTORIAL_GIF:
			viewId = R.id.cling_real_time_gif_landscape;
			break;
		case CLING_SWITCH_TO_X_FLASH_MODE:
			viewId = R.id.cling_switch_to_x_flash_mode;
			break;
		case CLING_ABOUT_PAGE:
			viewId = R.id.cling_about_page;
			break;
		case CLING_X_FLASH_UPGRADE_SYSTEM:
			viewId = R.id.cling_x_flash_upgrade_system;
			break;
		default:
			break;
		}
    	return viewId;
    }
    
	private int getPortraitClingId(ClingPage page) {
    	int viewId = 0;
		if (page == null) return viewId;
		switch (page) {
		case CLING_TUTORIAL_FIRST_RUN:
			viewId = R.id.cling_port_first_run;
			break;
		case CLING_TUTORIAL_FIRST_1:
			viewId = CameraCustomizeFeature.isSupportTutorialFrontSelfie() ? R.id.cling_port_first_tutorial_front_selfie
					: CameraCustomizeFeature.isSupportUltraPixelMode() && !CameraAppController.isPadFone2Layout() ? R.id.cling_port_first_tutorial_hi_light
							: CamParam.sISPsupport_AF ? R.id.cling_port_first_tutorial_touch_focus
									: R.id.cling_port_first_tutorial_physical_button;
			break;
		case CLING_TUTORIAL_FIRST_2:
			viewId = CameraCustomizeFeature.isSupportUltraPixelMode() && !CameraAppController.isPadFone2Layout() ? CameraCustomizeFeature
					.isSupportTutorialFrontSelfie() ? R.id.cling_port_first_tutorial_hi_light
					: R.id.cling_port_first_tutorial_touch_focus : (CamParam.sISPsupport_AF ||
					CamParam.sISPsupport_MeteringArea) ? R.id.cling_port_first_tutorial_hi_light
							: R.id.cling_port_first_tutorial_physical_button;
			break;
		case CLING_TUTORIAL_FIRST_3:
			viewId = R.id.cling_port_first_tutorial_touch_focus;
			break;
		case CLING_TUTORIAL_TOUCH_SHUTTER:
			viewId = R.id.cling_port_touch_shutter;
			break;
		case CLING_TUTORIAL_SELF_SHUTTER:
			viewId = R.id.cling_port_self_shutter;
			break;
		case CLING_REAL_TIME_TUTORIAL_GIF:
			viewId = R.id.cling_real_time_gif_portrait;
			break;
		// Both X-flash pages use one id in either orientation, so rotating them finds the same
		// view and rotateControl runs no cross-fade.
		case CLING_SWITCH_TO_X_FLASH_MODE:
			viewId = R.id.cling_switch_to_x_flash_mode;
			break;
		case CLING_ABOUT_PAGE:
			viewId = R.id.cling_port_about_page;
			break;
		case CLING_X_FLASH_UPGRADE_SYSTEM:
			viewId = R.id.cling_x_flash_upgrade_system;
			break;
		default:
			break;
		}
    	return viewId;
    }
    
    private Cling initCling(int resId, ClingPage page, int delay) {
    	// Returns null if the controller has no activity or no view has resId; in both cases
    	// mClingShown is left as it was.
    	if (mActivity == null) {
    		return null;
    	}
		if (mFrameLayout != null) {
			mFrameLayout.setVisibility(View.VISIBLE);
		}
		if (mFrameLayoutP != null) {
			mFrameLayoutP.setVisibility(View.VISIBLE);
		}

    	// Only real time GIF has interactive cling to guide shutter interaction
    	int actionViewId = isRealTimeInteractiveCling(page);
		Cling cling = (Cling) mActivity.findViewById(resId);
		if (cling != null) {
			cling.showPage(page);
			if (page == ClingPage.CLING_ABOUT_PAGE) {
				setVersion(cling);
			}
			
			cling.setVisibility(View.VISIBLE);
	        // A hardware layer lets the alpha set below and the rotation fades draw from an
	        // offscreen buffer.
	        cling.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			cling.setAlpha(getAlpha(page));
			cling.onOrientationChange(CameraAppController.getDeviceOrientation());
			// Only the real-time GIF page gets a view here: the capture button is handed to the
			// cling through onChildViewAdded.
			if (actionViewId != -1) {
				cling.onChildViewAdded(mActivity.findViewById(actionViewId));
			}
	    	mClingShown = true;
		}
		return cling;
	}
    
    /**
     * Only real time GIF has interactive cling to guide shutter interaction
     * @param page
     * @return
     */
    protected int isRealTimeInteractiveCling(ClingPage page) {
    	// page must be non-null, since switching on a null enum throws NullPointerException.
    	switch (page) {
    		case CLING_REAL_TIME_TUTORIAL_GIF:
    			return R.id.button_capture;
    		default:
    			return -1;
    	}
    }
    
    private float getAlpha(ClingPage page) {
    	float alpha = 1.0f;
    	switch(page) {
    		case CLING_REAL_TIME_TUTORIAL_GIF:
    			// The GIF page is drawn at 70% opacity; rotateControl fades to and from this
    			// value.
    			alpha = 0.7f;
    			break;
    		default:
    			break;
    	}
    	return alpha;
    }
    
	private void setVersion(Cling cling) {
		// Formats the app's versionName into the about-page text. Any exception, such as a missing
		// package entry or a missing TextView, is printed and the text is left unchanged.
		try{
			PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			String versionNumber = mActivity.getString(R.string.cling_about_version,packageInfo.versionName);
			TextView tv = (TextView)cling.findViewById(R.id.cling_about_page_text_version);
			tv.setText(versionNumber);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    public boolean isClingShown() {
    	return mClingShown;
    }
    
    public void onDismissCling(View view) {
    	 onDismissCling(view, false);
    }
    
    /**
     * The "next" buttons switch pages and return early, so the containers stay in place and
     * onCloseCling is not called. Every other path dismisses the page, removes the containers and
     * reports the close.
     */
    public void onDismissCling(View view, boolean imeAnim) {
    	ClingPage page = null;
    	if (view != null) {
			switch (view.getId()) {
				case R.id.cling_dismiss_about_page:
					page = ClingPage.CLING_ABOUT_PAGE;
					break;
				case R.id.cling_dismiss:
					page = ClingPage.CLING_TUTORIAL_FIRST_RUN;
					break;
				case R.id.cling_start:
					prepareNextCling(ClingPage.CLING_TUTORIAL_FIRST_RUN, ClingPage.CLING_TUTORIAL_FIRST_1);
					return;
				case R.id.cling_front_selfie_next:
					prepareNextCling(ClingPage.CLING_TUTORIAL_FIRST_1, ClingPage.CLING_TUTORIAL_FIRST_2);
					return;
				case R.id.cling_hi_light_next:
					// Mirrors the id choice for FIRST_1 and FIRST_2: with front-selfie support,
					// hi-light is the second page, otherwise the first.
					if (CameraCustomizeFeature.isSupportTutorialFrontSelfie()) {
						prepareNextCling(ClingPage.CLING_TUTORIAL_FIRST_2, ClingPage.CLING_TUTORIAL_FIRST_3);
					} else {
						prepareNextCling(ClingPage.CLING_TUTORIAL_FIRST_1, ClingPage.CLING_TUTORIAL_FIRST_2);
					}
					return;
				case R.id.cling_touch_focus_next:
					// Touch focus can be shown as the first, second or third page, so the page
					// currently shown is used.
					page = mCurrentClingPage;
					break;
				case R.id.cling_dismiss_self_shutter:
					page = ClingPage.CLING_TUTORIAL_SELF_SHUTTER;
					break;
				case R.id.cling_dismiss_touch_shutter:
					page = ClingPage.CLING_TUTORIAL_TOUCH_SHUTTER;
					break;
				case R.id.cling_dismiss_gif:
					page = ClingPage.CLING_REAL_TIME_TUTORIAL_GIF;
					break;
				case R.id.cling_dismiss_switch_to_flash_mode:
					page = ClingPage.CLING_SWITCH_TO_X_FLASH_MODE;
					break;
				case R.id.cling_start_x_flash_upgrade_system:
				case R.id.cling_dismiss_x_flash_upgrade_system:
					page = ClingPage.CLING_X_FLASH_UPGRADE_SYSTEM;
					break;
				case R.id.button_capture:
					page = ClingPage.CLING_REAL_TIME_TUTORIAL_GIF;
					break;
				default:
				    // An unknown id leaves page null; the id lookups in dismissCling then return
				    // 0.
				    break;
			}
		} else {
			page = mCurrentClingPage;
		}
 		// The order means listeners get onDismissCling before onCloseCling, and the containers are
 		// removed only after their children were hidden.
 		dismissCling(page, imeAnim);
 		removeClingLayout();
 		mActiveCling = null;
 		
    	if (mCallback != null)
    		mCallback.onCloseCling(page);
    }
    
    private void prepareNextCling(ClingPage previous, ClingPage next) {
    	// dismissCling clears mActiveCling, so showCling does not move the dismissed view into
    	// mInactiveCling.
    	dismissCling(previous, false);
    	showCling(next);
    }

    private void dismissCling(ClingPage from, boolean imeAnim){
    	//close active cling
		mFrameLayout = (FrameLayout)mActivity.findViewById(R.id.cling);
		mFrameLayoutP = (FrameLayout)mActivity.findViewById(R.id.cling_portrait);
		// Cancelling runs the listener, which hides the outgoing rotated cling before the
		// reference is cleared at the end.
		if (mVisToinvisAnimator != null)
			mVisToinvisAnimator.cancel();
		
		if (mFrameLayout != null) {
			// The fade is started just before GONE, so the view plays the 1000 ms fade-out instead
			// of vanishing at once.
			if (imeAnim) {
				mFrameLayout.startAnimation(mFadeOutAnim);
			}
			mFrameLayout.setVisibility(View.GONE);
		}
		if (mFrameLayoutP != null) {
			if (imeAnim) {
				mFrameLayoutP.startAnimation(mFadeOutAnim);
			}
			mFrameLayoutP.setVisibility(View.GONE);
		}
		
		int tempCling1Id = getPortraitClingId(from);
		Cling tempCling = (Cling)mActivity.findViewById(tempCling1Id);
		if (tempCling != null){
			if (imeAnim) {
				tempCling.startAnimation(mFadeOutAnim);
			}
			tempCling.setVisibility(View.GONE);
			tempCling.cleanup();
		}
		
		tempCling1Id = getLandscapeClingId(from);
		tempCling = (Cling)mActivity.findViewById(tempCling1Id);
		if (tempCling != null){
			if (imeAnim) {
				tempCling.startAnimation(mFadeOutAnim);
			}
			tempCling.setVisibility(View.GONE);
			tempCling.cleanup();
		}

		mClingShown = false;
		if(mCallback != null)
			mCallback.onDismissCling(from);	

		mInactiveCling = null;
		mActiveCling = null;
    }
    
	@Override
	public void onDispatch() {
		removeClingLayout();
		mActiveCling = null;
		mActivity = null;
		mCallback = null;
		// Listeners are removed before end() so the end callback does not touch a cling after the
		// activity reference is dropped.
		if (mVisToinvisAnimator != null) {
			mVisToinvisAnimator.removeAllListeners();
			mVisToinvisAnimator.end();
		}
		mVisToinvisAnimator = null;
        
        if (mInvisTovisAnimator != null) {
        	mInvisTovisAnimator.removeAllListeners();
        	mInvisTovisAnimator.end();
        }
        mInvisTovisAnimator = null;
	}

	@Override
	public void onOrientationChange(int degree) {
		// Rotation has an effect only while a cling is active.
		if(mActiveCling != null)
			rotateControl();
	}
	
	@Override
	public void onScreenSizeChange(int width, int height) {
	}
	
    /**
     * showCling resolves the id again for the new orientation. Example: a landscape cling turns
     * portrait, the new view fades from 0.5 to the page alpha in 200 ms and the old one fades to
     * 0.2 in 300 ms, after which the listener hides it.
     */
    private void rotateControl(){
    	if (mVisToinvisAnimator != null)
    		mVisToinvisAnimator.cancel();
    	
	    showCling(mCurrentClingPage);
	    
	    // When both orientations use the same view, as on the X-flash pages, the references match
	    // and no fade runs.
	    if (mActiveCling != mInactiveCling) {
		    mInvisTovisAnimator = ObjectAnimator.ofFloat(mActiveCling, "alpha", 0.5f, getAlpha(mCurrentClingPage));
		    mInvisTovisAnimator.setDuration(200);
		    mInvisTovisAnimator.start();
		    
		    if (mInactiveCling != null) {
			    mVisToinvisAnimator = ObjectAnimator.ofFloat(mInactiveCling, "alpha", getAlpha(mCurrentClingPage), 0.2f);
			    mVisToinvisAnimator.setDuration(300);
			    mVisToinvisAnimator.addListener(mRotateAnimatorListener);
			    mVisToinvisAnimator.start();
		    }
	    }
    }

	public static boolean isNeedTutorialFirstRun() {
    	// True when ultra-pixel mode or autofocus is supported.
    	return CameraCustomizeFeature.isSupportUltraPixelMode() || CamParam.sISPsupport_AF;
    }
}
