/*
 * Shows a floating panel that describes one camera capture mode with a picture, a title and a
 * text. The user can step through modes with arrow buttons or a scrolling list, use Try to switch
 * the camera into the shown mode, and use Samples to open sample photos. Call init after
 * construction, then generateTutorialModeList, then set the model, and only then call show. The
 * arrows, list taps and both buttons share mCurrentModeIndex, a row index into mTutorialModeList.
 * Each row holds an availability value in column 0, a title string id in column 1, a Mode ordinal
 * in column 2 and a drawable id in column 3.
 */
package com.teltario.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.MainHandler;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.config.Mode;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.control.ListModeScrollControl;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.commonui.R;

import java.util.Queue;

/**
 * Implements RotationView so the camera UI can push orientation changes to it, and the menu
 * listener so a tapped list item becomes the shown mode.
 */
public class ModeTutorialView implements RotationView, IMenuControl.MenuControlListener {
	/**
	 * Values are string resource ids for mode descriptions, and several modes reuse the same text.
	 * showModeTutorial picks an entry with column 2 of the current row.
	 */
	public static final int[] sModeTutorialStrings = new int[]{    // indexed by Mode ordinal
			R.string.mode_t_auto,
			R.string.mode_t_manual,
			R.string.mode_t_beautifucation,
			R.string.mode_t_hdr,
			R.string.mode_t_panorama,
			R.string.mode_t_panorama,
			R.string.mode_t_gif,
			R.string.mode_t_night,
			R.string.mode_t_low_light,
			R.string.mode_t_smart_remove,
			R.string.mode_t_all_smiles,
			R.string.mode_t_time_rewind,
			R.string.mode_t_sphere,
			R.string.mode_t_selfie,
			R.string.mode_t_miniature,
			R.string.mode_t_depth_of_field,
			R.string.mode_t_effect,
			R.string.mode_t_panoselfie,
			R.string.mode_t_super_resolution,
			R.string.mode_t_low_light,
			R.string.mode_t_barcode_scanner,
			R.string.mode_t_auto,
			0,
			R.string.mode_t_mms_video,
			R.string.mode_t_auto,
			R.string.mode_t_auto,
			R.string.mode_t_manual,
			R.string.mode_t_miniature,
			R.string.mode_t_highspeed,
			R.string.mode_t_slowmotion,
			R.string.mode_t_slowmotion,
			R.string.mode_t_timelapse,
			R.string.mode_t_low_light,
			R.string.mode_t_effect
	};

    private Activity mApp;

	/**
	 * Base context of the activity, used for resources and for the layout inflater.
	 */
	private Context mContext;
	/**
	 * Root of the inflated panel. Its visibility is what setVisible changes and what isVisible
	 * reports.
	 */
	private BarRelativeLayout mMainLayout = null;
	private RelativeLayout mDialogLayout = null;

	private ImageView mTitleImage;
	private TextView mTitleText;
	private TextView mInfoText;
    private Button mTryButton;
	private Button mSamplesButton;
	private OptionButton mModeInfoIcon;
	private ImageButton mArrorLeftButton;
	private ImageButton mArrorRightButton;
	private ListModeMenuLayout mListModeMenuLayout;

	// layout support arrow left/right to easy switch mode info.
	private int[][] mTutorialModeList;
	/**
	 * Stays -1 until show, an arrow or a list tap sets it. showModeTutorial resets any
	 * out-of-range value to 0.
	 */
	private int mCurrentModeIndex = -1;

    /*CameraModel and controller*/
    private CameraModel mModel = null;
    private CameraAppController mAppController = null;


    private ViewGroup.LayoutParams mLandLayoutParams = null;
    private ViewGroup.LayoutParams mPortaitLayoutParams = null;

	/**
	 * Scrolling mode list built from the same rows, so the positions it reports to
	 * onMenuItemClicked are row indexes.
	 */
	private ListModeScrollControl mListModeScrollControl;
	
	/**
	 * Bottom button row, looked up lazily by supportPhotoSearch and cleared by onDispatch.
	 */
	private LinearLayout mSampeButtonLayout = null;
	/**
	 * A single 150 ms fade-in object, restarted on both the dialog and the list by show and by
	 * every orientation change.
	 */
	private Animation mFadeInAnimation = null;
	
    private ViewGroup mParent;
    /**
     * Only stores references; no view exists until init runs.
     */
    public ModeTutorialView(Activity app, ViewGroup parent) {
        mApp = app;
        mContext = mApp.getBaseContext();
        mParent = parent;
    }

	public void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating without attaching, then calling addView, lets the parent supply the layout
		// params. The width is then forced to wrap content before the panel is added.
		mMainLayout = (BarRelativeLayout) inflater.inflate(com.teltario.miniviewer.R.layout.mode_tutorial, mParent, false);
		// The panel starts hidden and only appears through show.
		mMainLayout.setVisibility(View.INVISIBLE);
		mMainLayout.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        mParent.addView(mMainLayout);
        mMainLayout.requestLayout();

		mModeInfoIcon = (OptionButton) mMainLayout.findViewById(R.id.mode_tutorial_info_mode_button);
		mDialogLayout = (RelativeLayout) mMainLayout.findViewById(R.id.mode_tutorial_content_layout);
		mTitleImage = (ImageView) mMainLayout.findViewById(R.id.mode_pic);
		mTitleText = (TextView) mMainLayout.findViewById(R.id.mode_title);
		mInfoText = (TextView) mMainLayout.findViewById(R.id.mode_tutorial);
        mTryButton = (Button) mMainLayout.findViewById(R.id.mode_tutorial_try_button);
		mSamplesButton = (Button) mMainLayout.findViewById(R.id.mode_tutorial_samples_button);
		mArrorLeftButton = (ImageButton) mMainLayout.findViewById(R.id.btn_arrow_left);
		mArrorRightButton = (ImageButton) mMainLayout.findViewById(R.id.btn_arrow_right);
		mListModeMenuLayout = (ListModeMenuLayout)mMainLayout.findViewById(R.id.mode_mainlistview);

		// The mode icon only displays, so it takes no clicks.
		mModeInfoIcon.setClickable(false);
		mMainLayout.setClickable(true);
		// A click that reaches the main layout, meaning one outside the dialog, hides the whole
		// panel.
		mMainLayout.setOnClickListener(mMainLayoutClickLis);
		mDialogLayout.setOnTouchListener(mDialogLayoutTouchListener);

        mTryButton.setOnClickListener(mTryButtonOnClickLis);
		mSamplesButton.setOnClickListener(mSamplesButtonOnClickLis);
		mArrorLeftButton.setOnClickListener(mArrorLeftButtonOnClickLis);
		mArrorRightButton.setOnClickListener(mArrorRightButtonOnClickLis);

		mLandLayoutParams = mDialogLayout.getLayoutParams();
		mPortaitLayoutParams = mDialogLayout.getLayoutParams();

		// The scrolling list lives in the activity's main layout rather than in this panel, and it
		// reports taps back to this object.
		mListModeScrollControl = new ListModeScrollControl(mApp, Utility.findMainLayout(mApp));
		mListModeScrollControl.initViews();
		mListModeScrollControl.setMenuControlListener(this);

		mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		mFadeInAnimation.setDuration(150);
	}

	private OnClickListener mMainLayoutClickLis = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setVisible(false);
		}
	};

	// consume touches on the dialog so they don't reach the main layout
	private OnTouchListener mDialogLayoutTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(android.view.View v, MotionEvent event) {
			return true;
		}
	};

	/**
	 * Accepts null. show and showScrollMode read the model without checking, so it must be set
	 * before show. Try and supportPhotoSearch skip their work while it is null.
	 */
	public void setCameraAppModel(CameraModel model) {
		mModel = model;
	}

	public void setCameraAppController(CameraAppController controller) {
		// Unlike the model, a null controller is rejected at once with IllegalArgumentException.
		if (controller == null) {
			throw new IllegalArgumentException("App controller is null!");
		}
		mAppController = controller;
	}
	
	/**
	 * Switches only between VISIBLE and INVISIBLE, so the panel keeps its space in the parent, and
	 * the shown mode is not reset.
	 */
	public void setVisible(boolean v) {
		if (v) {
			mMainLayout.setVisibility(View.VISIBLE);
		} else {
			mMainLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void show() {
		setVisible(true);
		// Modes that CamParam excludes from the tutorial fall back to Mode.NORMAL.
		Mode curMode = mModel.getMenuMode(mModel.getMenuType());
		if (!CamParam.isShowInModeTutorial(CameraModel.getParam(), curMode.ordinal()))
            	curMode = Mode.NORMAL;

		// The current mode is passed both as the single menu entry and as the setting object. The
		// list is set up before the index lookup.
		showScrollMode(false, curMode, -1, false, curMode);
		// If no row matches, the index keeps its old value (or -1), and showModeTutorial then
		// falls back to row 0.
		setCurrentModeIndex(curMode);
		showModeTutorial(mCurrentModeIndex);

		// start a fade in animation
		mDialogLayout.startAnimation(mFadeInAnimation);
		mListModeMenuLayout.startAnimation(mFadeInAnimation);				
	}

	private OnClickListener mTryButtonOnClickLis = new OnClickListener() {
		@Override
		public void onClick(View v) {	
			setVisible(false);
            ZenCircleManager zencircleManager = ZenCircleManager.getInstance(); 
			if(mModel != null){
	            // Column 2 of the current row gives the Mode ordinal. Ordinals below MMS_VIDEO are
	            // set up as still capture and the rest as video, so MMS_VIDEO itself selects
	            // video.
	            int modeIndex = mTutorialModeList[mCurrentModeIndex][2];
	            if (modeIndex < Mode.MMS_VIDEO.ordinal()) {
	            	mModel.setCameraMode(CameraMode.CAM_STILL);
	            }
	            else {
	                mModel.setCameraMode(CameraMode.CAM_VIDEO);
	            }
	            mModel.setMode(Mode.values()[modeIndex]);
	        	// The built message is posted to the controller with no delay. The analytics event
	        	// is logged only when a ZenCircleManager instance exists, using the mode name it
	        	// reports.
	        	Message msg = Utility.generateMessage(true, 0, 0, 15);
    			MainHandler.sendMessageDelayed(mAppController, msg, 0);
				
				if (zencircleManager != null) {
					String modeEnglishName = zencircleManager.getModeName();
					CameraAppController.sendEventLog(mAppController, com.teltario.camera.googleanalytics.CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER, "ModeInfo_Try", modeEnglishName, "", null);
				}
			}
		}
	};

	private OnClickListener mSamplesButtonOnClickLis = new OnClickListener() {
		@Override
		public void onClick(View v) {		
			ZenCircleManager zencircleManager = ZenCircleManager.getInstance(); 
			if(zencircleManager != null){
				// Turns the current row's column 2 into a Mode and asks the manager to show photos
				// for it. Nothing happens when there is no manager instance.
				Mode mode = Mode.values()[mTutorialModeList[mCurrentModeIndex][2]];
				zencircleManager.showZenCirclePhoto(mode);
                String modeEnglishName = zencircleManager.getModeName();
                CameraAppController.sendEventLog(mAppController, com.teltario.camera.googleanalytics.CameraAppGATracker.CameraTrackerType.NEW_FEATURE_TRACKER, "ModeInfo_See_Samples", modeEnglishName, "", null);
			}
		 
		}
	};

	private OnClickListener mArrorLeftButtonOnClickLis = new OnClickListener() {
		@Override
		public void onClick(View v) {
			previousMode();
		}
	};

	private OnClickListener mArrorRightButtonOnClickLis = new OnClickListener() {
		@Override
		public void onClick(View v) {
			nextMode();
		}
	};

	/**
	 * Advances with wrap-around until it reaches a row whose column 0 is non-zero, then shows that
	 * row and scrolls the list to it. Example: with 5 rows, index 4 and an all-zero row 0, the
	 * index goes 4, then 0, then 1.
	 */
	public void nextMode() {
		do {
			if (mCurrentModeIndex + 1 >= mTutorialModeList.length) {
				mCurrentModeIndex = 0;
			} else {
				mCurrentModeIndex++;
			}
		} while (!checkModeIsAavailable(mCurrentModeIndex));
		showModeTutorial(mCurrentModeIndex);
        mListModeScrollControl.selectItem(mCurrentModeIndex, true);
	}

	/**
	 * Mirrors nextMode going backwards. From index 0 the search restarts at the last row, skipping
	 * all-zero rows.
	 */
	public void previousMode() {
		do {
			if (mCurrentModeIndex - 1 < 0) {
				mCurrentModeIndex = mTutorialModeList.length - 1;
			} else {
				mCurrentModeIndex--;
			}
		} while (!checkModeIsAavailable(mCurrentModeIndex));
		showModeTutorial(mCurrentModeIndex);
        mListModeScrollControl.selectItem(mCurrentModeIndex, true);
	}

	/**
	 * A row is available only when its first column is non-zero, which rules out the rows
	 * generateTutorialModeList leaves empty.
	 */
	boolean checkModeIsAavailable(int index) {
		return !(mTutorialModeList[index][0] == 0);
	}

	/**
	 * Drains the queue. Each polled Integer ordinal is matched to the active-mode row whose column
	 * 2 equals it, and that row array itself is stored, not a copy. Row i follows queue order, so
	 * list positions and row indexes line up.
	 */
	public void generateTutorialModeList(Queue<?> currentModeList) {
  		Integer modeOrdinal = null;
  		int i = 0;

  		final CamParam param = CameraModel.getParam();
  		// Landscape pad mode counts only when both the static CamParam flag and the per-param flag
  		// are set.
  		boolean isLandPadModeEnabled = CamParam.sIsPadMode_LandscapeViewEanbled && param.mPadmodeLandscape;
  		int[][]modelist =CamParam.getActiveModeList(param, isLandPadModeEnabled);
  		// Sized before draining, with one zero-filled six-column row per queued element.
  		mTutorialModeList = new int[currentModeList.size()][6];
  		while(!currentModeList.isEmpty()){
  			modeOrdinal=(Integer) currentModeList.poll();
  			// A negative ordinal is logged and its row stays zero. i still advances, so later rows
  			// keep their queue positions.
  			if (modeOrdinal >=0) {
	  			for(int k = 0 ; k < modelist.length;k++){
	  				if (modeOrdinal == modelist[k][2]) {
	  					mTutorialModeList[i] = modelist[k];
	  					break;
	  				}
	  			}
  			} else {
  				Log.v("CameraApp", "generateTutorialModeList error, modeOrdinal is null.");
  			}
  			i++;
  		}
	}

	/**
	 * Linear search for the first row whose column 2 matches. If none matches, mCurrentModeIndex
	 * is left unchanged.
	 */
	public void setCurrentModeIndex(Mode curMode) {
        int mode = curMode.ordinal();
		// Video pro mode has no row of its own, so it shows the row of PRO_NORMAL.
		if (mode == Mode.VIDEO_PRO_NORMAL.ordinal()) {
		    mode = Mode.PRO_NORMAL.ordinal();
		}

		for (int i = 0; i < mTutorialModeList.length; i++) {
			int index = mTutorialModeList[i][2];

			if (index == mode) {
				mCurrentModeIndex = i;
				break;
			}
		}
	}

	/**
	 * Reads the title, picture and description from the row's columns 1, 3 and 2. An out-of-range
	 * index also rewrites mCurrentModeIndex to 0, and the method always returns true.
	 */
	private boolean showModeTutorial(int modeIndex) {
		if (modeIndex < 0 || modeIndex >= mTutorialModeList.length) {
			Log.v("CameraApp", "tutorial show mode: modeIndex out of bounds ="
					+ modeIndex);
			modeIndex = 0;
			mCurrentModeIndex = 0;
		}
		Log.v("CameraApp", "tutorial show mode=" + modeIndex);
        int modeTutorialStringId = sModeTutorialStrings[mTutorialModeList[modeIndex][2]];
        String modeTitleFullName = mContext.getResources().getString(
                mTutorialModeList[modeIndex][1]);
        Drawable modePic = mContext.getResources().getDrawable(
                mTutorialModeList[modeIndex][3]);
        String modeTutorialString = mContext.getResources().getString(
                modeTutorialStringId);

        // For HI_LIGHT the title is cut before the first "(" unless that bracket starts the
        // string. Example: "Abc (d)" becomes "Abc ".
        if (mTutorialModeList[modeIndex][2] == Mode.HI_LIGHT.ordinal()) {
        	int pos = modeTitleFullName.indexOf("(");
        	if (pos>0) {
        		modeTitleFullName = modeTitleFullName.substring(0, pos);
        	}
        }
		mTitleText.setText(modeTitleFullName);
		mTitleImage.setImageDrawable(modePic);
		mInfoText.setText(modeTutorialString);
		// Refreshes whether Samples is offered for the newly shown mode.
		supportPhotoSearch(modeIndex);
		return true;
	}

	@Override
	public void onOrientationChange(int orientation) {
		// Keeps the orientation as received, for the mode icon, before the adjustments below.
		int orientationbutton =orientation;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width=0;
		int height=0;
        // Landscape activity orientations swap the display metrics, so width and height describe
        // the screen as held in portrait. Reverse orientations add 180 modulo 360; for example 90
        // becomes 270.
        switch (CameraAppController.getActivityOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                width = dm.heightPixels;
                height = dm.widthPixels;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                width = dm.widthPixels ;
                height = dm.heightPixels ;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                width = dm.heightPixels ;
                height = dm.widthPixels ;
                orientation =(orientation+180)%360;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                width = dm.widthPixels;
                height = dm.heightPixels ;
                orientation =(orientation+180)%360;
                break;
            default:
                width = dm.widthPixels ;
                height = dm.heightPixels ;
                break;
        }
        if (Utility.isTabletLayout(mApp)) {
            // Added without wrapping, because the switch and the rotation both take the value
            // modulo 360. Example: 90 plus 270 gives 360, which takes case 0 with rotation
            // (360-90)%360 = 270, the same turn as -90.
            orientation += 270;
        }

		if( mMainLayout != null && mMainLayout instanceof RotationView ){
			mMainLayout.onOrientationChange(orientation);
		}
		mMainLayout.invalidate();



		// Dialog sizes for the portrait and landscape cases come from dimension resources.
		int layoutPortaitWidth = (int) mContext.getResources().getDimension(R.dimen.mode_tutorial_layout_portrait_width);
		int layoutPortaitHeight = (int) mContext.getResources().getDimension(R.dimen.mode_tutorial_layout_portrait_height);
		int layoutLanWidth = (int) mContext.getResources().getDimension(R.dimen.mode_tutorial_layout_width);
		int layoutLanHeight = (int) mContext.getResources().getDimension(R.dimen.mode_tutorial_layout_height);
		LayoutParams layoutParam = (LayoutParams) mDialogLayout.getLayoutParams();
		LayoutParams layoutInfoTextParam = (LayoutParams) mInfoText.getLayoutParams();
		LayoutParams layoutListModeMenuLayoutParam = (LayoutParams) mListModeMenuLayout.getLayoutParams();
        Rect Portialmagin = getLayoutMarginResource(R.string.mode_tutorial_content_portrait_margin);
        Rect Lamragin = getLayoutMarginResource(R.string.mode_tutorial_content_margin);
        // Example: width 1080, landscape dialog height 600 and list height 200 give
        // (1080-600-200)/2 = 140. Cases 90 and 270 use it as the dialog's bottom or top margin.
        int ListModePortialMagin = (width - layoutLanHeight  - layoutListModeMenuLayoutParam.height) /2;
        int ListModemarginbetweenDialogP = (int) mContext.getResources().getDimension(R.dimen.mode_tutorial_list_mode_menu_below_dialog_portrait);
        // Example: height 2000, portrait dialog height 800, list height 100, width 900 and gap 50
        // give 600 - 500 - 50 = 50. Cases 0 and 180 use it as the list's right or left margin.
        int ListModeLaMagin = ((height - layoutPortaitHeight) / 2) - (layoutListModeMenuLayoutParam.height + width) / 2 - ListModemarginbetweenDialogP;
        int ListModeTopBottom = (int) mContext.getResources().getDimension(R.dimen.mode_tutorial_list_mode_menu_margin_bottom_landscape);
		// For an orientation that is not a multiple of 90, rotation stays 0 and all params keep
		// their current rules.
		int rotation = 0;
		// The same params objects are reused on every call and addRule accumulates. Each case
		// therefore removes the rules the other cases add, so that no alignment from an earlier
		// orientation is left behind.
		switch(orientation % 360 )
		{
		// Centred portrait-size dialog, with the list as a screen-width strip against the right
		// edge. Rotation is -90.
		case 0:
			layoutParam.width = layoutPortaitWidth;
			layoutParam.height = layoutPortaitHeight;
			layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			layoutListModeMenuLayoutParam.width = width;
			layoutListModeMenuLayoutParam.rightMargin = ListModeLaMagin;
			layoutListModeMenuLayoutParam.leftMargin = 0;
			layoutListModeMenuLayoutParam.bottomMargin = 0;
			layoutListModeMenuLayoutParam.topMargin = 0;
			layoutListModeMenuLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutListModeMenuLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
			
            layoutInfoTextParam.setMargins(Portialmagin.left, Portialmagin.top, Portialmagin.right, Portialmagin.bottom);
			
			rotation= (orientation - 90) % 360;
			break;
		// Landscape-size dialog aligned to the bottom, with the list along the top at the portrait
		// height. Rotation is 180.
		case 90:
			layoutParam.width = layoutLanWidth;
			layoutParam.height = layoutLanHeight;
			layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParam.removeRule(RelativeLayout.CENTER_VERTICAL);
			layoutParam.bottomMargin = ListModePortialMagin;
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			layoutListModeMenuLayoutParam.width = height;
			layoutListModeMenuLayoutParam.topMargin = ListModeTopBottom;
			layoutListModeMenuLayoutParam.leftMargin = 0;
			layoutListModeMenuLayoutParam.rightMargin = 0;
			layoutListModeMenuLayoutParam.bottomMargin = 0;
			layoutListModeMenuLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.CENTER_VERTICAL);
			
            layoutInfoTextParam.setMargins(Lamragin.left, Lamragin.top, Lamragin.right, Lamragin.bottom);
			
			rotation= (orientation + 90) % 360;
			break;
		// Mirror of case 0, with the list against the left edge. Rotation is 90.
		case 180:
			layoutParam.width = layoutPortaitWidth;
			layoutParam.height = layoutPortaitHeight;
			layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			layoutListModeMenuLayoutParam.width = width;
			layoutListModeMenuLayoutParam.leftMargin = ListModeLaMagin;
			layoutListModeMenuLayoutParam.rightMargin = 0;
			layoutListModeMenuLayoutParam.bottomMargin = 0;
			layoutListModeMenuLayoutParam.topMargin = 0;
			layoutListModeMenuLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutListModeMenuLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
            layoutInfoTextParam.setMargins(Portialmagin.left, Portialmagin.top, Portialmagin.right, Portialmagin.bottom);
			
			rotation= (orientation - 90) % 360;
			break;
		// Mirror of case 90, with the dialog aligned to the top and the list along the bottom.
		// Rotation is 0.
		case 270:
			layoutParam.width = layoutLanWidth;
			layoutParam.height = layoutLanHeight;
			layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParam.removeRule(RelativeLayout.CENTER_VERTICAL);
			layoutParam.topMargin = ListModePortialMagin;
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			layoutListModeMenuLayoutParam.width = height;
			layoutListModeMenuLayoutParam.bottomMargin = ListModeTopBottom;
			layoutListModeMenuLayoutParam.leftMargin = 0;
			layoutListModeMenuLayoutParam.rightMargin = 0;
			layoutListModeMenuLayoutParam.topMargin = 0;
			layoutListModeMenuLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutListModeMenuLayoutParam.removeRule(RelativeLayout.CENTER_VERTICAL);
			
            layoutInfoTextParam.setMargins(Lamragin.left, Lamragin.top, Lamragin.right, Lamragin.bottom);
			
			rotation= (orientation + 90) % 360;
			break;
		default:
			break;

		}
		// The fade restarts on every orientation change, even while the panel is hidden.
		mDialogLayout.setRotation(rotation);
		mDialogLayout.setLayoutParams(layoutParam);
		mDialogLayout.startAnimation(mFadeInAnimation);			

		// The mode icon gets the raw orientation, not the value adjusted for reverse orientations
		// or tablets.
		mModeInfoIcon.onOrientationChange(orientationbutton);
		mInfoText.setLayoutParams(layoutInfoTextParam);


		mListModeMenuLayout.setRotation(rotation);
		mListModeMenuLayout.setLayoutParams(layoutListModeMenuLayoutParam);

		mListModeMenuLayout.requestLayout();
		mListModeMenuLayout.startAnimation(mFadeInAnimation);					

	}

    /**
     * Reads a margin string resource and leaves its parsing into a Rect to Utility.parseRect.
     */
    protected Rect getLayoutMarginResource(int resId)
    {
        String stringMargin = mContext.getResources().getString(resId);
        return Utility.parseRect(stringMargin, mContext);
    }
	/**
	 * Hands the current rows to the list control, aligns it with the present device orientation
	 * and shows it.
	 */
	void showScrollMode(boolean rightSide, Object[] singleMenu,int[] TitleID,boolean settingMenuExist,Object menusetting ) {
		if(mListModeScrollControl != null) {
			mListModeScrollControl.setupFeatures(mTutorialModeList, rightSide, singleMenu, menusetting);
			mListModeScrollControl.onOrientationChange(CameraAppController.getDeviceOrientation());
			mListModeScrollControl.showControl();	
			
		}
	}
	/**
	 * Wraps the single mode into one-element arrays, titled with the still-mode string in both
	 * branches.
	 */
	public void showScrollMode(boolean rightSide, Object mode,int TitleID,boolean settingMenuExist ,Object menusetting) {

        if (mModel.isPadfoneUsbCamera() == true) {
            Object[] singleMenu = new Object[1];
            int[] TitleIDList = new int[1];

            singleMenu[0] = mode;
            TitleIDList[0] = R.string.title_still_mode;
            showScrollMode(rightSide, singleMenu, TitleIDList, settingMenuExist , menusetting);
        } else {
            Object[] singleMenu = new Object[1];
            int[] TitleIDList = new int[1];
            singleMenu[0] = mode;
            TitleIDList[0] = R.string.title_still_mode; // add mode title name
            showScrollMode(rightSide, singleMenu, TitleIDList,settingMenuExist, menusetting);
        }

	}

	/**
	 * which is a row index from the list. Taps on unavailable rows are ignored, and the list is
	 * not re-selected here.
	 */
	@Override
	public void onMenuItemClicked(IMenuControl ctrl, Item item,int which, long value, Object learnData) {
		if (checkModeIsAavailable(which)) {
			mCurrentModeIndex = which;
			showModeTutorial(mCurrentModeIndex);
		}
	}

	@Override
	public void onMenuItemTouched(IMenuControl ctrl, Item item,int which, int value, Object learnData) {
	}

	@Override
	public void onMenuSliding(IMenuControl ctrl, int which, int position, float value) {
	}

	@Override
	public void onMenuSlider(IMenuControl ctrl, int which, int position, float value) {
	}

	@Override
	public void onTouch(MotionEvent e) {
	}

	/**
	 * Reads the main layout, so init must have run.
	 */
	public boolean isVisible() {
		return mMainLayout.getVisibility() == View.VISIBLE;
	}

	@Override
    public void onDispatch() {
        // Clearing the cached row forces supportPhotoSearch to look it up again on its next call.
        mSampeButtonLayout = null;
    }
	
	@Override
	public void onScreenSizeChange(int oldScreenSize, int newScreenSize) {
    }	
	
	private void supportPhotoSearch(int modeIndex) {
		// Returns early while rows or the model are missing, or for a negative index.
		if (mTutorialModeList == null || mModel == null  || modeIndex < 0 || modeIndex > mTutorialModeList.length) {
			return;
		}
		int modeOrdinal = mTutorialModeList[modeIndex][2];
		
		Mode curMode = Mode.values()[modeOrdinal];
		// samples are only offered for non-video modes
		boolean supportSample = false;
		if (!mModel.isVideoMode(curMode)) {
			ZenCircleManager zencircleManager = ZenCircleManager.getInstance(); 
			if (zencircleManager != null) {
				if (ZenCircleManager.isZenCircleAppExist() && zencircleManager.isSupported()) {
					supportSample = true;
				} else {
					supportSample = false;
				}
			}
		}
		
        if (mSampeButtonLayout == null) {
            mSampeButtonLayout = (LinearLayout) mMainLayout.findViewById(R.id.mode_tutorial_bottom_layout);
        }
        
        if (mSampeButtonLayout != null) {
			if (supportSample) {
				mSamplesButton.setVisibility(View.VISIBLE);
			    mSampeButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {
				mSamplesButton.setVisibility(View.GONE);
			    mSampeButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			}
        }
	}

}
