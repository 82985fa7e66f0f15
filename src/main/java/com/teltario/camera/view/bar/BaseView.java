/*
 * Builds and drives the camera screen's bar layer: the right capture bar, the zoom bar, the top
 * status bar, the left menu, and the popups that open over them (list menu, grid mode menu,
 * setting view, dialog). onInit finds or inflates the zones and sets this object as click listener
 * on their buttons; onClick forwards clicks to the owning CameraBaseView. Menu callbacks return
 * through onMenuItemClicked, which updates the caller's icon and the CameraModel before notifying
 * that view. Enabled and visible state depends on the pause flag, the grid menu and open popups,
 * and onMenuControlPopup re-shows or hides the static items whenever a popup opens or closes.
 * onDispatch releases everything and nulls mView and the timer handler.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CamParam;
import com.teltario.camera.CameraApp;
import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.BarSensor;
import com.teltario.camera.component.ColorizeView;
import com.teltario.camera.component.GalleryAnimationControl;
import com.teltario.camera.component.Item;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.OpticalZoomControl;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.OptionTextButton;
import com.teltario.camera.component.PartyModeMembersView;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.component.SlideRelativeLayout;
import com.teltario.camera.component.SliderBar;
import com.teltario.camera.component.StyleTextView;
import com.teltario.camera.config.DisplayType;
import com.teltario.camera.config.Effect;
import com.teltario.camera.config.ISO;
import com.teltario.camera.config.MenuType;
import com.teltario.camera.config.Mode;
import com.teltario.camera.config.Size;
import com.teltario.camera.config.SlowMotion480P;
import com.teltario.camera.config.SlowMotion720P;
import com.teltario.camera.config.SlowMotionAP;
import com.teltario.camera.config.TimeLapseInterval;
import com.teltario.camera.config.TopBarItem;
import com.teltario.camera.config.WhiteBalance;
import com.teltario.camera.control.DialogControl;
import com.teltario.camera.control.GridModeMenuControl;
import com.teltario.camera.control.IMenuControl;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.control.NotificationControl;
import com.teltario.camera.control.PartyModeControl;
import com.teltario.camera.feature.CameraCustomizeFeature;
import com.teltario.camera.feature.FeatureEnabler;
import com.teltario.camera.util.AnimationUtil;
import com.teltario.camera.util.SettingNotification;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.camera.view.SettingView;
import com.teltario.commonui.R;

import java.util.ArrayList;
import java.util.List;

public class BaseView extends BarView implements View.OnClickListener, BarRelativeLayout.Callback, BarSensor.SensorListener,IMenuControl.MenuControlListener
{
    /**
     * One AnimationUtil shared by every instance. updateHintTextView creates it lazily for the
     * hint text view and rebinds it on later calls. Only releaseStatic dispatches it and clears
     * the field.
     */
    protected static AnimationUtil sAnimationUtil = null; 
    protected CameraBaseView mView = null; 
    
    MainLayout mRootView = null; 
    LeftMenu mLeftMenu = null;    
    
    RelativeLayout mRightZone = null; 
    RelativeLayout mLeftZone = null; 
    
    protected RelativeLayout mRightBarZone = null;    
    protected RelativeLayout mLeftBarZone = null;  
    
    TopBarView mTopBarView = null;     
    
    protected RelativeLayout mZoomButtonZone = null;
    protected SliderBar mZoomBar = null;   
    
    protected StyleTextView mZoomBarHintText = null;
    
    protected GalleryAnimationControl mGalleryAnimationControl = null;
    
    //dialog
    protected DialogControl mDialog = null;      
    protected ListMenuControl mMenu = null;
    protected GridModeMenuControl mGridModeMenu = null;
    
    protected SettingView mSettingView = null;                    
    
    /**
     * Runs mZoomBarTimerRunnable to auto-hide the zoom bar. onDispatch removes that callback
     * before nulling the handler.
     */
    protected Handler mTimerHandler = new Handler();
    
    protected OptionButton mVideoCaptureButton = null;
    protected OptionButton mCaptureButton = null;
    protected OptionButton mSwitchModeIcon = null;
    protected OptionButton mExtraSettingButton = null;
    protected OptionButton mZenCircleBtn = null;
    protected OptionTextButton mHintTextView = null;
    
    protected boolean mXlargeScreen = false;
    /**
     * mEnabled is the enabled state now applied to the bars. mEnabledState is the state to restore
     * when the pause flag clears, so an enable requested while paused is remembered rather than
     * applied.
     */
    protected boolean mEnabled = true;
    protected boolean mEnabledState = true;
    /**
     * Set by setPause. While true, setEnabled(true) is deferred instead of applied.
     */
    protected boolean mPause = false;
    protected boolean mAllowShowToast = true;
	/**
	 * True between resumeView and pauseView. pauseView checks it, so a second pause without a
	 * resume in between does nothing.
	 */
	private boolean mIsViewResumed = false;
	/**
	 * Mirrors whether setGalleryIconWaiting last started the waiting animation.
	 * initialRightBarZone resets it to false when the gallery button is rebound.
	 */
	private boolean mIsWaitingGalleryAnimation = false;
    private boolean mZenCircleHintShow = false;

    /**
     * Holds the result of the last setGalleryIcon or setBurstGalleryIcon call. clearGalleryIcon
     * resets it.
     */
    boolean mGalleryIconUpdated = false;
    /**
     * Screen positions filled by prepareRightBarZonLocation and prepareLeftBarZonLocation. A -1
     * first entry means the bar is not measured yet. Once index 0 is non-negative, the touch-area
     * checks reuse the cached value instead of measuring again.
     */
    int[] mRightBarZoneLocation = {-1,-1};
    int[] mLeftBarZoneLocation = {-1,-1};
    
    /**
     * Time of the last show that rescheduled the auto-hide. showZoomBar uses it so the hide is
     * rescheduled at most once per second.
     */
    protected long mZoomBarShowTime = 0;
    /**
     * When true, the zoom bar starts hidden and hides itself 2000 ms after being shown. When
     * false, initialZoomBarZone shows it and no hide is scheduled.
     */
    protected boolean mIsZoomBarHideWhenNotUsing = true;
    protected boolean mIsTopBarEnableRotate = true;
      
    protected PartyModeControl mPartyModeControl = null;    
    protected PartyModeMembersView mPartyModeView = null;
    
    protected String mModeText = null;
    
    /**
     * getValidTouchArea reuses this Rect, so repeated calls return the same object with updated
     * left and right edges.
     */
    protected Rect mValidTouchRect = null;
    
    /**
     * Posted on mTimerHandler by showZoomBar to hide the zoom bar after the delay.
     */
    protected Runnable mZoomBarTimerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            showZoomBar(false);
        }
    };

    public BaseView(CameraBaseView view)
    {
        // Keeps the owning view and fetches the dialog control for its activity. The xlarge-layout
        // flag is read once here and not refreshed.
        mView = view;
        mXlargeScreen = CameraAppController.isXLargeLayout();
        mDialog = DialogControl.getDialogControl(mView.getController().getApp());          
    }
    
    public static void releaseStatic()
    {
        // Lets the shared animation helper release what it holds before the static reference is
        // dropped.
        if(sAnimationUtil!=null)
            sAnimationUtil.onDispatch();
        sAnimationUtil = null;
    }
    
    public void onDispatch(boolean keepCam)
    {
        // The left menu is dispatched with keepCam and nulled first, so the no-argument onDispatch
        // skips it instead of dispatching it a second time with false.
        if(mLeftMenu!=null){
            mLeftMenu.onDispatch(keepCam);
            mLeftMenu = null;
        }
        
        if(mRightZone!=null){
            // With keepCam true the right zone stays attached to the layout and only this
            // reference is dropped.
            if(!keepCam){
                removeZone(mRightZone);
            }
            mRightZone = null;
        }   
        Log.v("CameraApp","BaseView::onDispatch(), keepCam="+keepCam);  
        onDispatch();
    }

    @Override
    public void onDispatch()
    {    
        // Popups and the dialog are released first. releaseDialog reads mView and mDialog, which
        // are nulled at the end of this method.
        releaseAllPopup();
        releaseDialog();

        if(mGalleryAnimationControl!=null){
            mGalleryAnimationControl.onDispatch();
            mGalleryAnimationControl = null;
        }
        
        if(mZoomBar!=null){
            mZoomBar.onDispatch();
            mZoomBar = null;
        }
        
        if(mLeftMenu!=null){
            mLeftMenu.onDispatch(false);
            mLeftMenu = null;
        }                

        if(mTopBarView!=null){
            mTopBarView.onDispatch(false);
            mTopBarView = null;
        }
        
        // The pending auto-hide is removed before the handler is nulled, so showZoomBar(false)
        // cannot run after teardown.
        if(mTimerHandler!=null){
            mTimerHandler.removeCallbacks(mZoomBarTimerRunnable);
        }
        
        mHintTextView = null;
        mModeText = null;
        mDialog = null;
        mTimerHandler = null;
        mRootView = null;
        mView = null;
        mPartyModeControl = null;
        mPartyModeView = null;
        mValidTouchRect = null;       
    }
    
    /**
     * Inflate UI to root view.<br/>
     * Initial UI fields and configuration.
     * 
     * @param menu
     */
    public void onInit(LeftMenu menu)
    {
        // Inflate UI and get UI fields
        if(mView==null || menu==null)
            return;

        Log.v("CameraApp","BaseView::onInit()");  
        Activity activity = mView.getController().getApp();
        mRootView = Utility.getUIRootLayout(activity);
        // The left menu must be initialised before its zones are copied into mLeftZone and
        // mLeftBarZone below.
        mLeftMenu = menu;
        mLeftMenu.onInit();
        
        mLeftZone = mLeftMenu.mLeftZone;
        mLeftBarZone = mLeftMenu.mLeftBarZone;
                
        mZoomButtonZone = (RelativeLayout)activity.findViewById(R.id.bottom_displayon_zoombar);
        
        RelativeLayout rightZoneParent = (RelativeLayout)activity.findViewById(R.id.right_zone_parent);                
        // Looks for the view id that matches the right-zone layout resource under the parent. When
        // none is found, the existing right_zone is detached, so initialRightBarZone finds no
        // right zone and inflates getRightZoneLayoutResource in its place.
        removeUnmatchZone(rightZoneParent,getRightZoneLayoutResource(),R.id.right_zone);      
        
        // Set up callbacks for buttons
        initialZone(ZONE.RightZone,mRightBarZone);
        // The right zone is set up before the zoom zone because initialZoomBarZone reads the right
        // zone's parent width to set its own right margin.
        initialZone(ZONE.ZoomZone,mZoomButtonZone);  
        
        initialExtraButton(activity);
        
        if(FeatureEnabler.isSwipeToSwitchCameraEnabled()){
            onInitPrepareHintTextView(activity);
        }
        
        // Register party mode view to gallery animation control
        if(mGalleryAnimationControl!=null){
            // mPartyModeView may still be null here. setPartyModeView registers the view again
            // when it is set later.
            mGalleryAnimationControl.addCallback(mPartyModeView);
        }
                
    }
    
    protected void onInitPrepareHintTextView(Activity activity){
        
        // Returns once the hint view exists, so repeated calls keep a single instance.
        if (activity == null || mHintTextView!=null)            
        {
            return;
        }
        
        
        // The hint view is looked up by a fixed id, so a view with that id already in the layout
        // is reused instead of a second one being added. A new view fills its parent, is centred,
        // ignores clicks and gets the same mostly opaque black background as a reused one.
        View hintText = activity.findViewById(1988251649);
        if(hintText == null){
            mHintTextView = new OptionTextButton(activity,null);                
            mHintTextView.setId(1988251649);
            mHintTextView.setVisibility(View.GONE);
            mHintTextView.setText("");        
            mHintTextView.setTextSize((int)activity.getResources().getDimension(R.dimen.effect_hint_text));
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            mHintTextView.setLayoutParams(param);
            mHintTextView.setClickable(false);
            mHintTextView.setTextFontFamily("sans-serif-thin");
            mHintTextView.setBackgroundColor(0xDE000000); 
            mRootView.addView(mHintTextView);   
        }else{
            mHintTextView = (OptionTextButton)hintText;   
            mHintTextView.setBackgroundColor(0xDE000000);
        }
        
    }
    
    protected Animation getHintTextViewAnimation(){
        // The base class supplies no animation, so updateHintTextView falls back to the shared
        // AnimationUtil.
        return null;
    }
    
    public void updateHintTextView(String text){
        updateHintTextView(text,getHintTextViewAnimation());
    }    
    
    /**
     * The text is shown at once. A supplied animation is started directly. Otherwise the shared
     * AnimationUtil is bound, or rebound through reset, to this hint view with three times the
     * display width. When it is first created, its duration is halved.
     */
    public void updateHintTextView(String text,Animation anim){
        
        if(mHintTextView!=null){
            mHintTextView.setVisibility(View.VISIBLE);
            mHintTextView.setText(text);
            mHintTextView.clearAnimation();
            if(anim!=null){
                mHintTextView.startAnimation(anim);
            }else{
                Context context = mView.getController().getApp();
                CameraModel model = mView.getModel();
                if(sAnimationUtil==null){
                    sAnimationUtil = new AnimationUtil(context,mHintTextView,model.getDisplayWidth()*3,true);                                    
                    sAnimationUtil.setCustomAnimationDuration(sAnimationUtil.getCustomAnimationDuration()/2);
                }else{
                    sAnimationUtil.reset(context,mHintTextView,model.getDisplayWidth()*3,true);  
                }
                mHintTextView.stopAnimation();
                sAnimationUtil.startShowAnimation();
            }
        }
        
    }

    public void dismissHintTextView(){
        
        if(mHintTextView!=null){
            // The hide animation is started only when the hint is visible. The view is then
            // cleared, set to GONE and its animation cleared in every case.
            if(sAnimationUtil!=null && mHintTextView.getVisibility()==View.VISIBLE){
                sAnimationUtil.startHideAnimation();
            }
            mHintTextView.setText("");
            mHintTextView.setVisibility(View.GONE);  
            mHintTextView.clearAnimation();
        }
    }
    
    /**
     * The control must not be null. Its view is also registered with the gallery animation control
     * if that control already exists.
     */
    public void setPartyModeView(PartyModeControl control){
        mPartyModeControl = control;
        mPartyModeView = control.getView();
        if(mGalleryAnimationControl!=null){
            mGalleryAnimationControl.addCallback(mPartyModeView);
        }
    }    
    
    protected void initialExtraButton(Activity activity){}

    public void hideZenCircleUI()
    {
    }

    public void showVideoTopModeBtn(){} 
            

    public void hideTopModeBtn(View caller)
    {
        // Passing the caller lets the button that opened a popup stay visible while the other top
        // buttons hide.
        hideCameraTopModeBtn(caller);
        if(mPartyModeView != null)
        {
            mPartyModeView.hideCameraTopPartyModeBtn(caller);
        }
    }
    
    public void hideTopModeBtn()
    {
        hideCameraTopModeBtn();
        
        if(mPartyModeView != null)
        {
            mPartyModeView.hideCameraTopPartyModeBtn();
        }
    }
    
    public void showTopModeBtn()
    {
        showCameraTopModeBtn();
        
        if(mPartyModeView != null && mView!=null)
        {
            mPartyModeView.showCameraTopPartyModeBtn(mView.getModel().isPartyMode());
        }
    }
    
    public void showCameraTopModeBtn()
    {
        if(mExtraSettingButton != null)
        {
            mExtraSettingButton.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideCameraTopModeBtn(View caller)
    {
        // When the extra setting button is itself the caller, it is left visible.
        if(mExtraSettingButton != null && caller != mExtraSettingButton)
        {
            mExtraSettingButton.setVisibility(View.INVISIBLE);
        }
    }
    
    public void hideCameraTopModeBtn(){}
    
    /**
     * Finds the current value of the active slow-motion or time-lapse feature. It then finds the
     * row in that feature's resource table whose column 2 equals the value's ordinal and sets the
     * image from column 0. For VIDEO_SLOW_MOTION, the 480P or 720P table is chosen from the
     * current video size. Other modes leave resourceList null. The method returns true only when
     * img is non-null and a row matched.
     */
    protected boolean setResource(ImageView img, Mode newMode)
    {
        boolean result = false;
        
        CamParam param = CameraModel.getParam();
        CameraModel model = mView.getModel();
        int iEnumPosition = 0xffffff;
        int[][] resourceList = null;
        
        switch(newMode)
        {
            case VIDEO_SLOW_MOTION_AP:
                if (model.getSlowMotionAP() != null) {
                    iEnumPosition = model.getSlowMotionAP().ordinal();
                    resourceList = CamParam.getResourceList(param, model.getSlowMotionAP());
                }
                break;

            case VIDEO_TIME_LAPSE_INTERVAL:
                if (model.getTimeLapseInterval() != null) {
                    iEnumPosition = model.getTimeLapseInterval().ordinal();
                    resourceList = CamParam.getResourceList(param, model.getTimeLapseInterval());
                }
                break;

            case VIDEO_SLOW_MOTION:{
                Size size = model.getCameraSize(MenuType.MENU_VIDEO);
                if(model.is480PSlowMotionVideo(size)){
                    iEnumPosition = model.get480PSlowMotion().ordinal();
                    resourceList = CamParam.getResourceList(param, model.get480PSlowMotion());
                }else if(model.is720PSlowMotionVideo(size)) {
                    iEnumPosition = model.get720PSlowMotion().ordinal();
                    resourceList = CamParam.getResourceList(param, model.get720PSlowMotion());
                }                    
                break; }    
        }
        
        if(img!=null && resourceList!=null && iEnumPosition!=65535){
            // 65535 marks "no row matched". Example: ordinal 2 against rows whose column 2 holds
            // 0, 1 and 2 stops at index 2, and that row's column 0 becomes the image.
            int index = 65535;        
            for(int i=0,n=resourceList.length;i<n;i++){
                if(resourceList[i][2]==iEnumPosition){
                    index = i;
                    break;
                }
            }
            if(index!=65535){
                img.setImageResource(resourceList[index][0]);
                result = true;
            }
        }
        return result;
    } 
    
    /**
     * Scans the root's children from the top of the z-order down and returns the index of the
     * insert_here marker view. Returns -1 when there is no root view or no marker.
     */
    public int getClingZorder()
    {
        if(mRootView!=null){
            int index = -1;
            for(int n = mRootView.getChildCount()-1;n>=0;n--)
            {
                View child = mRootView.getChildAt(n);
                if(child!= null)
                {
                    if(child.getId() == R.id.insert_here)
                    {
                        index=n;
                        break;
                    }
                }
            }
            
            return index;
        }
        return -1;
    }    
       
    public LeftMenu getLeftMenuBar(){
        return mLeftMenu;
    } 
    
    protected int getRightZoneLayoutResource(){
        return com.teltario.miniviewer.R.layout.right_manual_menu;
    }    
    
    protected int getZoomZoneLayoutResource(){
        // The 3x zoom bar layout is used only when optical zoom is supported.
        return CameraCustomizeFeature.isSupportOpticalZoom()?com.teltario.miniviewer.R.layout.zoom_bar_3xzoom:com.teltario.miniviewer.R.layout.zoom_bar;                
    }    
    
    /**
     * Uses the right zone already in the activity when present. Otherwise it inflates the
     * right-zone layout into its parent at right_view_here and looks both zones up again. The
     * first gallery button found gets a new GalleryAnimationControl. Later calls rebind the
     * existing control to the new button through resetGalleryIcon, so its state survives reloads.
     */
    protected void initialRightBarZone(RelativeLayout zone)
    {
        Activity activity = mView.getController().getApp();
        
        mRightZone = (RelativeLayout)activity.findViewById(R.id.right_zone);
        mRightBarZone = (RelativeLayout)activity.findViewById(R.id.right_displayon_buttonBar);
                
        if(mRightZone==null){
            RelativeLayout rightZoneParent = (RelativeLayout)activity.findViewById(R.id.right_zone_parent);
            Utility.inflateLayout(activity,rightZoneParent,
                    getRightZoneLayoutResource(),R.id.right_view_here);    
            mRightZone = (RelativeLayout)rightZoneParent.findViewById(R.id.right_zone);
            mRightBarZone = (RelativeLayout)activity.findViewById(R.id.right_displayon_buttonBar);   
        }
        
        if(mRightZone!=null){
            ((BarRelativeLayout)mRightZone).setCallback(this);
        }
        
        if(mRightBarZone!=null){
            OptionButton view = (OptionButton)mRightBarZone.findViewById(R.id.button_gallery);
            if(view!=null){
                if(mGalleryAnimationControl==null)
                {
                    Activity app = mView.getController().getApp();                                                        
                    mGalleryAnimationControl = new GalleryAnimationControl(app,Utility.getUIRootLayout(app),view,this);
                    mGalleryAnimationControl.stopWaitingAnimation();
                }else{
                    mGalleryAnimationControl.resetGalleryIcon(view);
                }                
                mIsWaitingGalleryAnimation = false;
            }
            
            mVideoCaptureButton = (OptionButton)mRightBarZone.findViewById(R.id.button_record);
            mCaptureButton = (OptionButton)mRightBarZone.findViewById(R.id.button_capture);
            mSwitchModeIcon = (OptionButton)mRightBarZone.findViewById(R.id.button_switch_mode);
            if(mSwitchModeIcon!=null){      
                // The switch mode icon is styled as text when isAttSku is true and as an image
                // otherwise. updateModeView only swaps images in the image style.
                if(Utility.isAttSku()){
                    mSwitchModeIcon.setButtonStyle(OptionButton.ButtonStyle.TEXT, false);
                }else{
                    mSwitchModeIcon.setButtonStyle(OptionButton.ButtonStyle.IMAGE, false);
                }
            }
        }
        
        prepareExtraSettingButton();
        
        
    }
    
    /**
     * The button's visibility follows isExtraSettingButtonEnabled. When that is false, the
     * reference is dropped so later show, hide and orientation calls skip the button. With the
     * base return of false, the button is made INVISIBLE and the field ends null.
     */
    protected void prepareExtraSettingButton(){
        if(mRightBarZone!=null){
            
            if(mExtraSettingButton==null){
                mExtraSettingButton = (OptionButton)mRootView.findViewById(R.id.button_extra_setting);
            }
            
            if(mExtraSettingButton!=null){
                mExtraSettingButton.resetMargin();
                mExtraSettingButton.setOnClickListener(this);
                mExtraSettingButton.setVisibility(isExtraSettingButtonEnabled()?View.VISIBLE:View.INVISIBLE);
                if(!isExtraSettingButtonEnabled()){
                    mExtraSettingButton = null;
                }else{
                    ((RelativeLayout.LayoutParams)mExtraSettingButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT, R.id.right_displayon_buttonBar);
                    mExtraSettingButton.requestLayout();                                    
                    mExtraSettingButton.setImageResource(com.teltario.miniviewer.R.drawable.button_adjustment_tools);
                }
            }
        }
        
    }
    

        protected boolean isExtraSettingButtonEnabled(){
            return false;
        }
        
    
   
    protected void initialZoomBarZone(RelativeLayout zone)
    {
        Activity activity = mView.getController().getApp();        
        // When no zoom zone exists yet, it is inflated after the insert_here marker, centred
        // vertically at the right edge and moved left by the right bar's custom width so the bar
        // does not cover it.
        if(mZoomButtonZone==null){
            Utility.inflateLayoutAfter(activity,mRootView,getZoomZoneLayoutResource(),R.id.insert_here,false);            
            mZoomButtonZone = (RelativeLayout)activity.findViewById(R.id.bottom_displayon_zoombar);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mZoomButtonZone.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            if(mRightZone!=null){
                param.rightMargin = ((BarRelativeLayout)mRightZone.getParent()).getCustomWidth();
            }
            mRootView.requestLayout();            
        }

        //For register all sub listeners
        registerZoneButtonClickListener(mZoomButtonZone); 
        
        if(mZoomButtonZone!=null){   
            mZoomBarHintText = (StyleTextView)mZoomButtonZone.findViewById(R.id.zoom_hint_text);
            
            mZoomButtonZone.setOnClickListener(mView);
            // In auto-hide mode the zone starts hidden; otherwise it is shown once here and stays
            // visible.
            if(mIsZoomBarHideWhenNotUsing)
            {
                showZoomBar(false);
            }else
            {
                showZoomBar(true);
            }
        }
    } 
    
    /**
     * Hiding also disables the zone's children and tells the slider it is hidden. In auto-hide
     * mode each show reschedules the hide for 2000 ms later, but at most once per second. Example:
     * shows at 0 ms and 500 ms hide the bar at 2000 ms; a further show at 1200 ms moves the hide
     * to 3200 ms. The method is synchronized on this instance.
     */
    public synchronized void showZoomBar(boolean show)
    {
        if(mZoomButtonZone!=null)
        {
            mZoomButtonZone.setVisibility(show?View.VISIBLE:View.GONE);
            setEnabled(mZoomButtonZone,show);
            if (!show && mZoomBar != null) {
                mZoomBar.onHideSliderBar();
            }
        }
                
        if(mIsZoomBarHideWhenNotUsing && show && System.currentTimeMillis()-mZoomBarShowTime>=1000)
        {
            mZoomBarShowTime = System.currentTimeMillis();
            mTimerHandler.removeCallbacks(mZoomBarTimerRunnable);
            mTimerHandler.postDelayed(mZoomBarTimerRunnable, 2000);
        }
    }
    
    
    /**
     * Reads the bar's screen position into the cached array. Outside landscape the two entries are
     * swapped, so (40, 1700) becomes (1700, 40) and index 0, which the touch checks compare with
     * x, holds the second coordinate. Returns false when the bar does not exist.
     */
    protected boolean prepareRightBarZonLocation()
    {
        boolean result = false;
        if(mRightBarZone!=null){
            mRightBarZone.getLocationOnScreen(mRightBarZoneLocation);
            if(!CameraAppController.isLandscape()){
                int xpos = mRightBarZoneLocation[0];
                mRightBarZoneLocation[0] = mRightBarZoneLocation[1];
                mRightBarZoneLocation[1] = xpos;
            }            
            result = true;
        }
        
        return result;
    }
    
    protected boolean prepareLeftBarZonLocation()
    {
        boolean result = false;
        if(mLeftBarZone!=null){
            mLeftBarZone.getLocationOnScreen(mLeftBarZoneLocation);
            if(!CameraAppController.isLandscape()){
                int xpos = mLeftBarZoneLocation[0];
                mLeftBarZoneLocation[0] = mLeftBarZoneLocation[1];
                mLeftBarZoneLocation[1] = xpos;
            }            
            result = true;
        }    
        return result;
    }
    
    /**
     * The top bar is created and initialised only once; each call then shows it.
     */
    protected void intialTopTextControl()
    {
        if(mTopBarView==null){
            mTopBarView = new TopBarView(mView,this);
            mTopBarView.onInit();                      
        }
        showTopTextControl(true);
    }
    
    protected void showTopTextControl(boolean show)
    {
        // Acts only when hiding or when no popup is open, so an open popup keeps the top bar
        // hidden. DISPLAY_NONE and DISPLAY_GRID force GONE even when showing. Showing also
        // refreshes the bar, its rotation (when enabled) and the mode label.
        if(mTopBarView!=null && (isNonePopup() || !show)){        
            int visibility = show?View.VISIBLE:View.GONE;
            switch(mView.getModel().getDisplayType()){
                case DISPLAY_NONE:
                case DISPLAY_GRID:
                    visibility = View.GONE;
                    break;
            }
            
            mTopBarView.setVisibility(visibility);
            if(show){
                mTopBarView.update();
                if(mIsTopBarEnableRotate)
                {
                    mTopBarView.onOrientationChange(CameraAppController.getDeviceOrientation());
                }
                updateTopBarModeString(mView.getModel().getMode());
            }
        }
    }
    
    /**
     * Does nothing without a zoom zone, or when there is neither a slide range nor a max value, or
     * when the build number is 0 because no param exists. Builds below 14 use the discrete slide
     * range with its default index. From build 14 the bar is scaled by maxValue, using the optical
     * range and a highlighted background when optical zoom is supported. This object becomes the
     * slider's listener, so slider moves return through onMenuSlider and onMenuSliding.
     */
    public void intialZoomBarZone(float[] slideRange,int defaultIndex,float activeValue,int maxValue)
    {
        if(mZoomButtonZone!=null)
        {            
            if(mZoomBar==null){
                mZoomBar = (SliderBar)mView.getController().getApp().findViewById(R.id.bar_zoombar);
            }
            
            if(slideRange==null && maxValue==0)
                return;
            
            CamParam param = CameraModel.getParam();
            int buildNumber = (param!=null)?param.mBuildNumber:0;
            if(mZoomBar!=null && buildNumber>0)
            {
                // Prepare zoombar 
                if(buildNumber<14)
                {
                    mZoomBar.setSlideRange(slideRange,defaultIndex,-1);                
                    mZoomBar.setSlideValue(activeValue);
                }else
                {       
                    if(CameraCustomizeFeature.isSupportOpticalZoom()){  
                        float[] slideRange3x = OpticalZoomControl.getOpticalSlideRange(maxValue);
                        mZoomBar.setSlideRange(slideRange3x,0,maxValue);
                        
                        // Set up optical color.
                        ColorizeView colorizeView = (ColorizeView)mView.getController().getApp().findViewById(R.id.bar_zoombar_bg);
                        int color = mView.getController().getApp().getResources().getColor(R.color.menu_selection_color);
                        colorizeView.setColorAndArea(color, 1.0f);
                    }else{                        
                        mZoomBar.setSlideRange(null,0,maxValue);
                    }
                    
                    mZoomBar.setSlideValue(activeValue);
                }  
                                                            
                mZoomBar.setMenuControlListener(this);       
                mZoomBar.postInvalidate();
            }            
        }        
    } 

    @Override
    protected void initialZone(ZONE zoneType,RelativeLayout zoneLayout)
    {
        switch (zoneType) {
        case RightZone:
            initialRightBarZone(zoneLayout);
            // After setup, the freshly looked-up mRightBarZone replaces the argument. On the first
            // call from onInit that argument is null, so this replacement is what lets the bar's
            // buttons get click listeners.
            zoneLayout = mRightBarZone;
            break;
        case ZoomZone:
            initialZoomBarZone(zoneLayout);
            break;
        }
        
        if(zoneLayout!=null){
            registerZoneButtonClickListener(zoneLayout);
        }             
    }
    
    @Override
    protected void reloadZone(ZONE zoneType,RelativeLayout zoneLayout) {        
        // Only TopZone is handled. The RightZone and ZoomZone calls from reloadView fall through
        // and do nothing in this class.
        switch (zoneType) {
        case TopZone:
            reloadTopTextControl();
            break;
        }
    }

    /**
     * Detaches the zone from its parent if it is attached, then unbinds the references held inside
     * it.
     */
    protected void removeZone(ViewGroup zoneLayout){
        ViewGroup viewGroup = (ViewGroup)zoneLayout.getParent();
        if(viewGroup!=null){
            viewGroup.removeView(zoneLayout);
        }
        Utility.unbindViewGroupReferences(zoneLayout);      
    }

    /**
     * Detaches the zone with id zoneId from its parent when no view with id initiateZoneId exists
     * under root. Non-positive ids or a null root leave the layout untouched.
     */
    protected void removeUnmatchZone(ViewGroup root,int initiateZoneId,int zoneId)
    {
        if(zoneId>0 && initiateZoneId>0 && root!=null){    
            View initiateZone = root.findViewById(initiateZoneId);
            if(initiateZone==null){
                Log.v("CameraApp","base view, initiateZone not found"+initiateZoneId);
                ViewGroup zoneLayout = (ViewGroup)root.findViewById(zoneId);                
                if(zoneLayout!=null){
                    ViewGroup viewGroup = (ViewGroup)zoneLayout.getParent();
                    viewGroup.removeView(zoneLayout);
                }
            }
        }                
    }
    
    
    /**
     * Creates the top bar if needed, then refreshes its content and mode label.
     */
    protected void reloadTopTextControl()
    {
        if(mTopBarView==null)
        {
            intialTopTextControl();
        }
        
        if(mTopBarView!=null)
        {
            mTopBarView.update();
            updateTopBarModeString(mView.getModel().getMode());
        }
    }    
       
    
    /**
     * Only the zone's direct children get this object as click listener. Nested views are not
     * reached.
     */
    protected void registerZoneButtonClickListener(ViewGroup zone)
    {
        if(zone!=null){
            int zoneChildNum = zone.getChildCount();        
            for(int i=0;i<zoneChildNum;i++){
                View view =zone.getChildAt(i); 
                view.setOnClickListener(this);
            }            
        }
    }
    
    public void setZenCircleHintShown(boolean shown)
    {
        mZenCircleHintShow = shown;
    }
    
    public boolean isZenCircleHintShown()
    {
        // The stored flag is reported only when the view and controller exist and the ZenCircle
        // app is present; otherwise the result is false.
        if (mView != null && mView.getController() != null 
                && ZenCircleManager.isZenCircleAppExist())
        {
            return mZenCircleHintShow;
        } else
        {
            return false;
        }
    }
    
    public ImageView getRecordButtonView(){
        // Falls back to the right zone when initialRightBarZone did not find the record button in
        // the right bar.
        if(mVideoCaptureButton==null && mRightZone!=null){
            mVideoCaptureButton = (OptionButton)mRightZone.findViewById(R.id.button_record);
        }
        return mVideoCaptureButton;
    }
    
    public ImageView getModeButtonView(){
        return mSwitchModeIcon;
    }
    
    public void clearGalleryIcon()
    {
        if(mGalleryAnimationControl!=null){
            mGalleryAnimationControl.clearGalleryIcon();
            mGalleryIconUpdated = false;
        }        
    }
    
    public void enableGalleryIconUpdate(boolean enable)
    {
        if(mGalleryAnimationControl!=null){
            mGalleryAnimationControl.setGalleryUpdate(enable);        
        }        
    }
    
    public void setGalleryIcon(Bitmap bmp, boolean highlight,boolean animation)
    {
        if(mGalleryAnimationControl!=null){
            mGalleryIconUpdated = mGalleryAnimationControl.setGalleryIcon(bmp,highlight,animation);            
        }        
    }    
    
    public void setBurstGalleryIcon(Bitmap bmp, boolean highlight,boolean animation)
    {
        if(mGalleryAnimationControl!=null){
            mGalleryIconUpdated = mGalleryAnimationControl.setBurstGalleryIcon(bmp,highlight,animation);            
        }        
    }

	public boolean isWaitingGalleryAnimation() {
		return mIsWaitingGalleryAnimation;
	}
    
    /**
     * The waiting flag changes only when a gallery animation control exists. Without one, the call
     * does nothing.
     */
    public void setGalleryIconWaiting(boolean start)
    {        
        if(mGalleryAnimationControl!=null){
            if(start){
            	mIsWaitingGalleryAnimation = true;
                mGalleryAnimationControl.startWaitingAnimation();
            }else{
                mGalleryAnimationControl.stopWaitingAnimation();                
                mIsWaitingGalleryAnimation = false;
            }            
        }        
    }    
    
    public void updateGPSIcon(Context activity,int resIconId){
        if(mTopBarView!=null){
           mTopBarView.updateGPSIcon(activity.getResources().getDrawable(resIconId));           
        }
    }
    
    public void updateLowBattery(){
        if(mTopBarView!=null){
            mTopBarView.updateLowBattery();
        }
    }

	@Override
	public TopBarView getTopBar() {
		return mTopBarView;
	}
    
    @Override
    public void updateTopBar()
    {
        if(mTopBarView!=null){
            mTopBarView.update();
        }
    }
    
    @Override
    public void updateTopBar(TopBarItem item)
    {
        if(mTopBarView!=null){
            mTopBarView.update(item);            
        }
    }
    
    public void updateCaptureShutterView(Mode mode)
    {
        if(mView==null)
            return;
    }
    
    public void updateCaptureVideoView(Mode mode)
    {
        if(mView==null)
            return;
    }
    
    /**
     * In image-capture intent mode the record button is always disabled. Otherwise a disable
     * always applies. An enable is skipped while a dialog is shown: showDialog disables the button
     * and releaseDialog re-enables it.
     */
    public void enableRecordView(boolean bEnable){
        
        if (mView != null && mVideoCaptureButton != null){
            if (mView.getModel().isImageCaptureIntentMode()){
                mVideoCaptureButton.setEnabled(false);
            }else if (!isDialogPopup() || !bEnable){
                mVideoCaptureButton.setEnabled(bEnable);    
            }                    
        }
            
    }    

    /**
     * Skipped when the view is gone, paused or in an invalid activity state. After refreshing the
     * new-feature hint, the mode icon shows the selected drawable when either the effect mode
     * argument or party mode is on. In the text style used when isAttSku is true, the image is
     * left alone.
     */
    public void updateModeView(boolean effectMode)
    {
    	if(mView == null)
    		return;
    	
    	if(mView.isPaused() || !mView.isActivityStateValid())
    		return;
    	
        updateNewHintIcon();

        if (mSwitchModeIcon != null && !Utility.isAttSku()){
            boolean bSelect = false; 
            bSelect |= effectMode;
            bSelect |= mView.getModel().isPartyMode();
            mSwitchModeIcon.setImageResource(bSelect?com.teltario.miniviewer.R.drawable.btn_mode_selected:com.teltario.miniviewer.R.drawable.btn_mode);
        }
    }
    
    public void showInfo(boolean show)
    {
        if(mView!=null){
            if(show)
            {
                // Showing reloads the top zone, creating the top bar if needed. Hiding only hides
                // it. The mode label is refreshed either way.
                reloadZone(ZONE.TopZone,null);                
            }else
            {
                showTopTextControl(false); 
            }
            updateTopBarModeString(mView.getModel().getMode());
        }
    }
    
    /**
     * The mode text is computed once and cached in mModeText. Later calls show the cached text
     * whatever mode is passed, until reloadView or resumeView clears the cache. A null mode clears
     * the label without touching the cache.
     */
    public void updateTopBarModeString(Mode mode) {
        if(mTopBarView!=null && mView!=null){
            if(mode==null){         
                mTopBarView.updateTopBarModeLabel(null);                
            }else{
                if(mModeText==null){
                    mModeText = mView.getModel().getModeText(mode);     
                }
                mTopBarView.updateTopBarModeLabel(mModeText);        
            }
        }        
    }
    
    public void updateTopBarString(String fileInfo,boolean prefixEnabled)
    {
        if(mTopBarView!=null){
            mTopBarView.updateTopBarString(fileInfo,prefixEnabled);
        }
    }

    public void setZoomValue(int zoomStep,int zoomRatio)
    {
        if(mZoomBar!=null)             
            {
            // Moves the slider to the step and updates the hint. Showing the bar also reschedules
            // the auto-hide.
            mZoomBar.setSlideValue(zoomStep);            
            mZoomBar.invalidate();            
        }
        
        setZoomHintTex(zoomRatio);
        showZoomBar(true);          
    }
    
    public void setZoomIndex(int zoomIndex,int zoomRatio)
    {
        if(mZoomBar!=null){
            mZoomBar.setSlideIndex(zoomIndex);
        }
        
        setZoomHintTex(zoomRatio);        
        showZoomBar(true);        
    }    
    
    protected void setZoomHintTex(int zoomRatio){
        if(mZoomBarHintText!=null){
            // zoomRatio is in hundredths: 150 gives "1.5X", 100 gives "1.0X" and 275 gives
            // "2.75X".
            mZoomBarHintText.setText(String.valueOf(zoomRatio/100.0f)+"X");
        }    
    }
    
    public void setPause(boolean paused)
    {
        // Clearing the pause reapplies mEnabledState, so an enable requested during the pause
        // takes effect now.
        mPause = paused;
        if(!mPause)
            setEnabled(mEnabledState);
    }
    
    public void setShowToastEnable(boolean enable)
    {
        mAllowShowToast = enable;
    }
    
    public boolean checkTouchAreaValid(float x,float y)
    {
        boolean result = true;    
        // Each bar is measured lazily, only while its cached x is still negative. If either bar
        // cannot be measured, every touch counts as valid. Otherwise x at or left of the left
        // bar's origin, or at or right of the right bar's origin, is rejected. Example: with bars
        // at 0 and 1800, x=0 and x=1800 are invalid and x=900 is valid.
        if(((mLeftBarZoneLocation!=null && mLeftBarZoneLocation[0]>=0) || prepareLeftBarZonLocation() ) &&
            ((mRightBarZoneLocation!=null && mRightBarZoneLocation[0]>=0) || prepareRightBarZonLocation()))
        {
            if(x<=mLeftBarZoneLocation[0])
            {
                result = false;
            }else if(x>=mRightBarZoneLocation[0])
            {
                result = false;                
            }
        }
        return result;
    }  
    
    public Rect getValidTouchArea(){
        Rect rect = null;        
        // Returns null when either bar cannot be measured. Only left and right are set: left is
        // the left bar's origin plus its width and right is the right bar's origin. Example: a
        // left bar at 0 that is 120 wide and a right bar at 1800 give a span of 120 to 1800.
        if(((mLeftBarZoneLocation!=null && mLeftBarZoneLocation[0]>=0) || prepareLeftBarZonLocation() ) &&
            ((mRightBarZoneLocation!=null && mRightBarZoneLocation[0]>=0) || prepareRightBarZonLocation()))
        {
            if(mValidTouchRect==null){
                mValidTouchRect = new Rect();
            }
            mValidTouchRect.left = mLeftBarZoneLocation[0]+mLeftBarZone.getWidth();
            mValidTouchRect.right = mRightBarZoneLocation[0];            
            rect = mValidTouchRect;
        }        
        return rect;
        
    }
    
    @Override
    public void setVisibility(int v){
        setVisibility(v,true);
    }
        
    /**
     * While the grid mode menu is shown, every requested value becomes INVISIBLE, so the bars
     * cannot reappear over the grid. Besides the zones, this also shows or hides the top bar with
     * its mode label and the static setting items. isHideByGrid is passed on to the left menu.
     */
    protected void setVisibility(int v, boolean isHideByGrid)
    {       
        // If grid mode is shown, show nothing.
        if(mGridModeMenu!=null && mGridModeMenu.isControlShown()){
            v = View.INVISIBLE;
            Log.v("CameraApp","base bar, grid show, setVisibility="+v);
        }else{
            Log.v("CameraApp","base bar, setVisibility="+v);
        }
        
        if(mRightZone!=null)
            mRightZone.setVisibility(v);
        
        if(mRightBarZone!=null)
            mRightBarZone.setVisibility(v);
        
        if(mLeftMenu!=null)
            mLeftMenu.setVisibility(v,isHideByGrid);
        
        
        showTopTextControl(v==View.VISIBLE);
        
        if(v!=View.VISIBLE)
            updateTopBarModeString(null);
        else            
            updateTopBarModeString(mView.getModel().getMode());        
        if(v!=View.VISIBLE)
            hideStaticSettingViewItems();   
        else
            showStaticSettingViewItems();   
    }

    /**
     * While paused, an enable is only recorded in mEnabledState and setPause(false) applies it
     * later; a disable applies immediately. A value equal to the current one returns early.
     * Example: setPause(true), then setEnabled(true), changes nothing visible until
     * setPause(false) calls setEnabled(true) again.
     */
    public void setEnabled(boolean enabled)
    {
        if(enabled && mPause){
            mEnabledState = true;
            return;
        }
        
        if(mEnabled==enabled)
            return;        
    
        mEnabled = enabled;
        mEnabledState = mEnabled;
        // Disabling first releases any menu and the dialog, so no popup stays open over disabled
        // bars.
        if(!enabled){
            releaseMenu();
            releaseDialog();
        }
                    
        if(mRightZone!=null)
            setEnabled(mRightZone,enabled);
        
        if(mRightBarZone!=null)
            setEnabled(mRightBarZone,enabled);
        
        if(mZoomButtonZone!=null){
            // A long press still in progress on a sliding zoom zone is stopped before the zone is
            // disabled.
            if(!enabled && mZoomButtonZone instanceof SlideRelativeLayout){
                ((SlideRelativeLayout)mZoomButtonZone).onStopLongPressed();
            }
            setEnabled(mZoomButtonZone,enabled);            
        }
        
        if(mLeftMenu!=null)
            mLeftMenu.setEnabled(enabled);
        
        
        View switchCamera = mView.getController().getApp().findViewById(R.id.button_switch_camera);
        if(switchCamera!=null){
             // When enabling, the switch camera button follows the model's switching permission;
             // when disabling, it is always disabled. Its content description is set from the
             // camera facing.
             switchCamera.setEnabled(enabled?mView.getModel().isSwitchingCameraEnabled():enabled);
             if(mView.getModel().isFrontCamera()){
                 switchCamera.setContentDescription("Front");
             }else{
                 switchCamera.setContentDescription("Rear");
             }
        }

    }
    
    public void onPhotoAvailable(boolean available){
    	
    	// Ignored while the bars are disabled.
    	if(!mEnabled)
    		return;
    	
    	if(mLeftMenu!=null)
    		mLeftMenu.onPhotoAvailable(available);
    	
    }
    
    public void setButtionEnabledDuringCapturing(boolean enabled){}
    
    public void setVisibilityInRecodingMode(int visibility){
        if(mTopBarView!=null){
            mTopBarView.setVisibilityInRecodingMode(visibility);    
        }
    }    
    
    public void setVisibilityInCapturingMode(int visibility)
    {
    }
    
    /**
     * The top bar, the left menu and the static setting items are hidden or shown together during
     * burst capture. Self count-down reuses the same handling.
     */
    public void setVisibilityInBurstCapturingMode(int visibility){
        if(mTopBarView!=null){
            mTopBarView.setVisibilityInBurstCapturingMode(visibility);
        }

        if(mLeftMenu!=null){
            mLeftMenu.setVisibility(visibility,true);
        }

        if (visibility == View.VISIBLE){
            showStaticSettingViewItems();
        }else{
            hideStaticSettingViewItems();
        }
    }
    
    public void setVisibilityInSelfCountDownMode(int visibility)
    {
        setVisibilityInBurstCapturingMode(visibility);
    }
    
    
    public boolean isEnabled(){
        return mEnabled;
    }

    @Override
    public void setEnabled(ViewGroup ground,boolean enabled){
        
        // The children are set first, then the group itself.
        Utility.setChildEnabled(ground,enabled);        

        ground.setEnabled(enabled);        
    }
    

    public void changeView(ZONE zoneType)
    {
        switch (zoneType) {
        case RightZone:
            // Once the right zone is detached, initialRightBarZone no longer finds it and inflates
            // a new one from getRightZoneLayoutResource.
            if(mRightZone!=null){
                removeZone(mRightZone);
            }
            mRightZone = null;
            initialZone(ZONE.RightZone,mRightBarZone);            
            break;
        }
    }
    
    @Override
    public void reloadView()
    {
        reloadView(false);
    }
    
    // isCapturing skips reloading the left menu while capturing.
    @Override
    public void reloadView(boolean isCapturing)
    {
        Log.v("CameraApp","base, reloadView");
        reloadZone(ZONE.RightZone,mRightBarZone);
        reloadZone(ZONE.ZoomZone,mZoomButtonZone); 
        // The cached mode text is cleared before the top zone reloads, so the label is read again
        // from the model.
        mModeText = null;
        reloadZone(ZONE.TopZone,null); 
        
        if(mLeftMenu!=null && !isCapturing){
            mLeftMenu.reloadView();            
        }
    }

    @Override
    public void resumeView(boolean showControl)
    {
    	Log.d("CameraApp", "baseview, resumeView mIsViewResumed = " + mIsViewResumed);

        if (mView != null) {

            // Clears the cached mode text and enables the bars (or only records the enable if
            // paused). The bars are then shown with isHideByGrid false.
            mModeText = null;
            setEnabled(true);
            setVisibility(View.VISIBLE, false);
            
            if(mLeftMenu!=null){
                mLeftMenu.resumeView(showControl);
            }
            
            mIsViewResumed = true;
        }
    }

    @Override
    public void stopView()
    {
        if(mLeftMenu!=null){
        	mLeftMenu.stopView();
        }
        releaseAllPopup();
        
        if (mGalleryAnimationControl!=null) {
        	mGalleryAnimationControl.stopAnimation();
        	mGalleryAnimationControl.clearGalleryIcon();
        }
    }

    @Override
    public void pauseView()
    {
    	Log.d("CameraApp", "baseview, resumeView mIsViewResumed = " + mIsViewResumed);
    	
        // Closing popups and stopping the gallery animation happen once per resume.
        if (mIsViewResumed) {
        	
        	closeAllPopup();
        	
        	// Stop gallery animation.
        	if (mGalleryAnimationControl!=null) {        		
        		mGalleryAnimationControl.stopAnimation();
        	}
        	
        	mIsViewResumed = false;
		}
    }
    
    void onHighlightZone(ZONE type,boolean isOn)
    {
        switch (type) {
        case RightZone:
            if(mRightZone!=null){
                if(isOn){
                    // A failing color lookup is swallowed and the background is left as it was.
                    try
                    {
                        mRightZone.setBackgroundColor(mView.getController().getApp().getResources().getColor(R.color.right_bar_bg_higlight_color));
                    }catch(Exception e)
                    {
                        
                    }
                }else{
                    mRightZone.setBackgroundColor(Color.TRANSPARENT);
                }                                 
            }
            break;
        }         
    }
    
    /**
     * Closes each popup without dispatching it. Unlike releaseAllPopup, this also stops the
     * gallery waiting animation.
     */
    public void closeAllPopup()
    {
        closeDialog();
        closeMenu();
        
        closeSetting();
        hideStaticSettingViewItems();
        
        setGalleryIconWaiting(false);
    }
    
    /**
     * Closes and dispatches the dialog, both menus and the setting view. onDispatch and stopView
     * use this.
     */
    protected void releaseAllPopup()
    {
        releaseDialog();
        releaseMenu();
        releaseSetting();   
    }    
    
    public void closeMenu()
    {
        // A menu whose control is still present is only closed and reported closed. The grid menu
        // closes through setGridModeMenuClose, which also restores the bars. A menu without a
        // control is released and its field cleared.
        if(mMenu!=null){
            if(mMenu.getControl()!=null){
                mMenu.closeControl();
                onMenuControlPopup(false, null);
            }else{
                releaseMenu(mMenu);
                mMenu = null;
            }
        }
        
        if(mGridModeMenu!=null){
            if(mGridModeMenu.getControl()!=null){
                setGridModeMenuClose(null);
            }else{
                releaseMenu(mGridModeMenu);
                mGridModeMenu = null;
            }
        }
    }
    
    protected void releaseMenu()
    {        
        // Both menus are dispatched and cleared, and the static top items are hidden.
        releaseMenu(mMenu);
        mMenu = null;
        
        releaseMenu(mGridModeMenu);
        mGridModeMenu = null;
        
        hideStaticSettingViewItems();
    }
    
    static protected void releaseMenu(IMenuControl control)
    {
        // A null control is ignored. The control is closed before being dispatched.
        if(control!=null){
            control.closeControl();
            control.onDispatch();
        }
    }
    
    public void showDialog(int id,DialogControl.DialogStyle style,int titleResId,int message,boolean format,String ... subStrings)
    {
        // The record button is un-highlighted and disabled until releaseDialog re-enables it. Any
        // menu and the setting view are closed before the dialog opens.
        if (mVideoCaptureButton != null){
            mVideoCaptureButton.setHighlight(false);
            mVideoCaptureButton.setEnabled(false);
        }
        
        if(mVideoCaptureButton!=null){
            mVideoCaptureButton.setHighlight(false);
            mVideoCaptureButton.setEnabled(false);    
        }    
        
        closeMenu();
        closeSetting();
        
        if(mDialog!=null){   
            Context context = mView.getController().getApp();
            // The title is loaded only for a positive resource id. The message is formatted with
            // subStrings only when format is set and at least one string is given.
            String title = titleResId>0?context.getString(titleResId):null;
            String msg = format&&subStrings.length>0?context.getString(message,(Object[])subStrings):context.getString(message);
            
            // For this id the message is rebuilt with the gallery app's label, or with a fixed
            // name when that label cannot be read.
            if(id == R.string.msg_app_not_found){
                CameraApp app = mView.getController().getApp();
                String pkgLabel = Utility.getApplicationLabel(app, "com.teltario.gallery");
                if(pkgLabel != null){
                    msg = app.getString(R.string.msg_app_not_found, pkgLabel);
                }
                else{
                    msg = app.getString(R.string.msg_app_not_found, "Asus Gallery");
                }
            }
            
           mDialog.showAlertDialog(id,title,msg,style,mView);
        }
        
    }
    
    public void closeDialog(){
        if(mDialog!=null)
        {
            mDialog.dismissDialog();
        }
    }
    
    public void releaseDialog()
    {
        // The record button is re-enabled unless the model is in image-capture intent mode or
        // party mode. The dialog is dismissed and dispatched, but mDialog keeps its reference.
        if(mVideoCaptureButton!=null){
            CameraModel m = mView==null?null:mView.getModel();
            if(m!=null &&!m.isImageCaptureIntentMode() && !m.isPartyMode())
                mVideoCaptureButton.setEnabled(true);          
        }
        
        if(mDialog!=null)
        {
            mDialog.dismissDialog();
            mDialog.onDispatch();
        }
    }
    
    public int getDialogId()
    {
        // Returns 0 when there is no dialog control.
        return (mDialog!=null)?mDialog.getDialogId():0;
    }
    
    
    /**
     * Opens the list menu for the adjustable feature of the current video mode, titled for slow
     * motion or time lapse. For slow motion, the 480P or 720P value is chosen by the video size.
     * Other modes, or a null feature, open nothing. The call always uses right alignment, no arrow
     * and no feature parameter, whatever arguments are passed.
     */
    void showVideoTopMenu(boolean alignRightBar,View callerView,int titleResId,boolean arrowEnable,Object featureParam)
    {
        Enum feature=null;
        int titleId = -1;
        
        CameraModel model = mView==null?null:mView.getModel();
        if(model!=null)
        {    
            Mode mode = model.getMode(MenuType.MENU_VIDEO);
            if(mode!=null){
                switch(mode)
                {
                    case VIDEO_SLOW_MOTION_AP:
                        titleId = R.string.title_slow_motion_list;
                        feature = model.getSlowMotionAP();
                        break;
                    case VIDEO_TIME_LAPSE_INTERVAL:
                        titleId = R.string.title_time_lapse_interval_list;
                        feature = model.getTimeLapseInterval();
                        break;
                    case VIDEO_SLOW_MOTION:{
                        titleId = R.string.title_slow_motion_list;
                        Size size = model.getCameraSize(MenuType.MENU_VIDEO);
                        if(model.is480PSlowMotionVideo(size)){
                            feature = model.get480PSlowMotion();
                        }else if(model.is720PSlowMotionVideo(size)) {
                            feature = model.get720PSlowMotion();
                        }        
                        break; }
                }
                if(feature!=null){
                    showMenu(true,callerView,feature,titleId,false,null);                    
                }           
            }            
        }           
    }
    
    public void showCameraTopMenu(boolean alignRightBar,View callerView,int titleResId,boolean arrowEnable,Object featureParam)
    {};
    
    void showMenu(boolean alignRightBar,View callerView,Object feature,int titleResId,boolean arrowEnable,Object featureParam)
    {
        // Wraps the single feature and title into one-element arrays for the array form.
        Object[] features = { feature };
        int[] titleResIds = { titleResId };
        showMenu(alignRightBar,callerView,features,titleResIds,arrowEnable,featureParam);
    }
    
    
    void showMenu(boolean alignRightBar,View callerView,Object[] features,int[] titleResIds,boolean arrowEnable,Object featureParam)
    {   
        // Every other popup (grid menu, setting view) is released, while the list menu itself is
        // kept so it can be reused.
        ArrayList<IMenuControl> control = new ArrayList<IMenuControl>(1);
        control.add(mMenu);
        closeAllMenu(control);
        
        // Passing callerView keeps the button that opened the menu visible while the other top
        // buttons hide.
        hideStaticSettingViewItems(callerView);
        
        
        View bar;
        if(alignRightBar){
            bar = mRightBarZone;
        }else{
            bar = mLeftBarZone;
        }
        
        // A new list control is built when none exists or its control is gone. Time-lapse and
        // slow-motion features get the slim layout.
        if(mMenu == null || mMenu.getControl()==null){
            if(isSlimLayoutFeature(features[0])){
                mMenu = getMenuControl(com.teltario.miniviewer.R.layout.menulist_slim);                
            }else{
                mMenu = getMenuControl();
            }
        }
        
         
        // When setContent accepts the features, the menu reports to the left menu, follows the
        // device orientation, is shown, and the popup-opened callback fires. Otherwise it is
        // closed and reported closed.
        if( mMenu.setContent(bar,alignRightBar,callerView,CameraModel.getParam(),features,titleResIds,arrowEnable,featureParam) ){
            appendMoreItem(mMenu);
            mMenu.setMenuControlListener(mLeftMenu);
            mMenu.onOrientationChange(CameraAppController.getDeviceOrientation());
            mMenu.showControl();
            onMenuControlPopup(true,callerView);
        }else{
            mMenu.closeControl();
            onMenuControlPopup(false,callerView);
        }
    }
    
    /**
     * Same flow as showMenu, but for plain string items, and always with the slim layout.
     */
    public void showStringMenu(boolean alignRightBar,View callerView,String[] features,int titleResId,boolean arrowEnable)
    {
        ArrayList<IMenuControl> control = new ArrayList<IMenuControl>(1);
        control.add(mMenu);
        closeAllMenu(control);
        hideStaticSettingViewItems(callerView);
        
        View bar;
        if(alignRightBar){
            bar = mRightBarZone;
        }else{
            bar = mLeftBarZone;
        }
               
        if(mMenu == null || mMenu.getControl()==null){
            mMenu = getMenuControl(com.teltario.miniviewer.R.layout.menulist_slim);
        }
        
         
        if( mMenu.setContent(bar,alignRightBar,callerView,features,titleResId,arrowEnable) ){
            appendMoreItem(mMenu);
            mMenu.setMenuControlListener(mLeftMenu);
            mMenu.onOrientationChange(CameraAppController.getDeviceOrientation());
            mMenu.showControl();
            onMenuControlPopup(true,callerView);
        }else{
            mMenu.closeControl();
            onMenuControlPopup(false,callerView);
        }
    }
    
    /**
     * These feature types open in the slim list layout.
     */
    protected boolean isSlimLayoutFeature(Object feature){
        return feature instanceof TimeLapseInterval || feature instanceof SlowMotion480P ||
            feature instanceof SlowMotion720P || feature instanceof SlowMotionAP;
    }
    
    /**
     * Both branches open the grid mode menu with a single entry, the current mode for the active
     * menu type, under the still mode title.
     */
    public void showModeMenu(boolean alignRightBar,View callerView,Object feature,int titleResId,boolean arrowEnable,Object featureParam)
    {        
            CameraModel model = mView.getModel();            
            if(model.isPadfoneUsbCamera()){
                Object[] modeListFeature = new Object[]{
                        model.getMode(model.getMenuType())                        
                    };
                    int[] resIds = new int[]{
                            R.string.title_still_mode            
                        };
                    showGridModeMenu(alignRightBar,callerView,modeListFeature,resIds,arrowEnable,featureParam);
                
            }else{
                Object[] modeListFeature = new Object[]{
                        model.getMode(model.getMenuType())                        
                    };
                    int[] resIds = new int[]{
                            R.string.title_still_mode            
                        };
                    showGridModeMenu(alignRightBar,callerView,modeListFeature,resIds,arrowEnable,featureParam);                
            }
    }  
    
    
    void showGridModeMenu(boolean alignRightBar,View callerView,Object[] features,int[] titleResIds,boolean arrowEnable,Object featureParam)
    {
        ArrayList<IMenuControl> control = new ArrayList<IMenuControl>(1);
        control.add(mGridModeMenu);
        // Releases the list menu and the setting view, keeping the grid menu for reuse.
        closeAllMenu(control);
        
        hideStaticSettingViewItems();
        
        View bar;
        if(alignRightBar){
            bar = mRightBarZone;
        }else{
            bar = mLeftBarZone;
        }
        
        // When no live grid control exists, releaseMenu clears both menus before a new one is
        // built. The new menu gets a back button that closes the menus and party mode button
        // wiring tied to the party mode view.
        if( (mGridModeMenu == null || mGridModeMenu.getControl()==null)){
            if((mGridModeMenu == null || !(mGridModeMenu instanceof GridModeMenuControl) || mGridModeMenu.getControl()==null)){
                releaseMenu();
                mGridModeMenu = new GridModeMenuControl(mView.getController().getApp());               
                mGridModeMenu.setMenuControlListener(this);
                mGridModeMenu.setBaseView(this);
                mGridModeMenu.setModel(mView.getModel());                
                View.OnClickListener backListener = new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        closeMenu();   
                        
                    }                    
                };
                
                mGridModeMenu.setModeBackOnClickListener(backListener);
                mGridModeMenu.getPartyModeControlButton().setOnClickListenerInGridMode(mPartyModeView, mGridModeMenu);  
            }
        }
        
         
        if( mGridModeMenu.setContent(bar,alignRightBar,callerView,CameraModel.getParam(),features,titleResIds,arrowEnable,featureParam) ){
            appendMoreItem(mGridModeMenu);
            mGridModeMenu.setMenuControlListener(this);
            mGridModeMenu.onOrientationChange(CameraAppController.getDeviceOrientation());            
            // The bars are hidden before the grid is shown. setVisibility keeps them INVISIBLE for
            // as long as the grid reports itself shown.
            setVisibility(View.INVISIBLE);
            mGridModeMenu.showControl();    
            
            onMenuControlPopup(true,callerView);
        }else{
            setGridModeMenuClose(callerView);
        }
    }
    
    public void showSendReportMenu(boolean alignRightBar,View callerView,int titleResId,Intent emailIntent)
    {
        // A null exception list releases every popup, including the list menu, before the report
        // list is built.
        closeAllMenu(null);  
        
        if( mMenu == null || mMenu.getControl()==null){
            mMenu = getMenuControl(com.teltario.miniviewer.R.layout.menulist_send_report);
        }
        
        // -1 marks a missing caller.
        int callerId = callerView!=null?callerView.getId():-1;
        
        View bar;
        if(alignRightBar){
            bar = mRightBarZone;
        }else{
            bar = mLeftBarZone;
        }        
        
        // The email intent is stored on the model. Only resolved activities whose class name
        // contains "mail", ignoring case, become items: a class ending in ComposeMailActivity is
        // kept and one ending in ShareActivity is dropped. Items are not checkable, and the
        // popup-opened callback gets a null caller.
        if( mMenu.setContent(bar,alignRightBar,callerView,titleResId,true) ){
            if(mView.getModel()!=null){
                mView.getModel().setEmailReportIntent(emailIntent);
            }
            
            PackageManager packageManager = mView.getController().getApp().getPackageManager();
            List<ResolveInfo> infos = packageManager.queryIntentActivities(emailIntent, 0);
            
            
            for(ResolveInfo info:infos){
                
                if(info.activityInfo!=null){
                    /**
                     * Set send report available only for email
                     */
                    
                    if(!info.activityInfo.name.toLowerCase().contains("mail"))
                        continue;
                    
                    String label = info.loadLabel(packageManager).toString();  
                    Drawable icon = info.loadIcon(packageManager);
                    ComponentName component = new ComponentName(info.activityInfo.packageName,info.activityInfo.name);
                    mMenu.appendItemContent(label, icon,callerId,component);
                }                
            }
            mMenu.setListMenuCheckable(false);
            mMenu.onOrientationChange(CameraAppController.getDeviceOrientation());
            mMenu.showControl();
            onMenuControlPopup(true,null);
        }else{
            mMenu.closeControl();
            onMenuControlPopup(false,callerView);
        }
        
    }
    
    /**
     * Set menu control to be closed and the settings be restored
     * @param callerView
     */
    public void setGridModeMenuClose(View callerView){
        // The grid is closed before setVisibility(VISIBLE), because setVisibility turns any value
        // into INVISIBLE while the grid reports itself shown.
        if(mGridModeMenu!=null && mGridModeMenu.isControlShown()){
            mGridModeMenu.closeControl();
            setVisibility(View.VISIBLE);
            onMenuControlPopup(false,callerView);
        }
    }
    

    void appendMoreItem(IMenuControl menu)
    {   
    }
    
    /**
     * True when either menu is visible, with the added condition, when a grid menu exists, that
     * its tutorial is visible. Example: a visible list menu with no grid menu gives true; a
     * visible grid with its tutorial hidden gives false.
     */
    public boolean isTutorialDialogPopup()
    {        
        boolean pop = (mMenu!=null?mMenu.getVisibility()==View.VISIBLE:false);
        pop |= (mGridModeMenu!=null)?mGridModeMenu.getVisibility()==View.VISIBLE:false;
        
        if(pop && mGridModeMenu!=null){
            pop &= mGridModeMenu.isTutorialDialogVisible();
        }
        
        return pop;
    }
    
    public boolean isMenuPopup()
    {        
        boolean pop = (mMenu!=null?mMenu.getVisibility()==View.VISIBLE:false);
        pop |= (mGridModeMenu!=null)?mGridModeMenu.getVisibility()==View.VISIBLE:false;
        return pop;
    }    
    
    /**
     * True only when the list menu is visible and was opened from the party mode button or zone.
     */
    public boolean isPartyMemberMenuPopup(){
        boolean pop = (mMenu!=null?mMenu.getVisibility()==View.VISIBLE:false);
        
        if(pop){
            pop &= (mMenu.getCallerButton().getId()==R.id.camera_top_party_mode_btn||
                    mMenu.getCallerButton().getId()==R.id.camera_top_party_mode_zone);            
        }
        
        return pop;
    }
    
    public boolean isDialogPopup(){
        return mDialog!=null && mDialog.isShow();
    }
    
    /**
     * True when no menu, dialog or setting view is showing. showTopTextControl uses it to keep the
     * top bar hidden under popups.
     */
    public boolean isNonePopup(){
        return !isMenuPopup() && !isDialogPopup() && !isSettingPopup();
    }    
    
    protected ListMenuControl getMenuControl()
    {   
        // A live ListMenuControl is reused. Otherwise both menus are released and a new list menu
        // is built that reports items to the left menu and clicks to this object.
        if(mMenu == null || !(mMenu instanceof ListMenuControl) || mMenu.getControl()==null){
            releaseMenu();
            mMenu = new ListMenuControl(mView.getController().getApp());
            mMenu.setMenuControlListener(mLeftMenu);
            mMenu.setOnClickListener(this);
        }

        return mMenu;
    }
    
    protected ListMenuControl getMenuControl(int layoutResId)
    {   
        // Builds a list menu from the given layout when there is no live list control. The
        // listeners are the same as in the default form.
        if(mMenu == null || !(mMenu instanceof ListMenuControl) || mMenu.getControl()==null){
            mMenu = new ListMenuControl(mView.getController().getApp(),layoutResId);
            mMenu.setMenuControlListener(mLeftMenu);
            mMenu.setOnClickListener(this);
        }

        return mMenu;
    }

    public CameraBaseView getView()
    {
        return mView;
    }

    public DialogControl getDialogControl() {
        return mDialog;
    }
    
    void graduallyCloseControl()
    {
        // Closes one layer per call, in this order: dialog, then menu, then setting view. A left
        // scroll triggers it.
        if(isDialogPopup()){
            closeDialog();
        }else if(isMenuPopup()){
            closeMenu();
        }else if(isSettingPopup()){
            closeSetting();
        }
    }
    
    protected void updateMenuItemClickedView(IMenuControl control,Item item, int position, long param,Object featureType)
    {
        // Applies only to list menus with a known feature while the view exists.
        if (featureType == null || mView == null || !(control instanceof ListMenuControl)) {
            return;
        }
        
        // Update a feature view associated to clicked item of a menu.
        ListMenuControl lcontrol = (ListMenuControl)control;     
        Object feature = featureType;
        View button = lcontrol.getCallerButton();        
        int[] resource = null;
        
        // The icon row for the left menu's type and this feature is the one whose column 2 equals
        // the clicked param. Column 3 of that row is the drawable shown on the caller button.
        int[][] resourcesList = CamParam.getResourceListByMenuType(CameraModel.getParam(),mLeftMenu.getMenuType(),feature);
        
        if(resourcesList!=null){
            int n = resourcesList.length;
            for(int i=0;i<n;i++){
                if(resourcesList[i][2]==param){
                    resource = resourcesList[i];
                    break;
                }
            }
        }
        
        
        if(resource==null)
        {
            // An unmatched param is logged and leaves the button unchanged.
            Log.e("CameraApp", "baseview, error : "+feature.toString()+"MenuButton clicked with invalid id");
            return;
        }
            
        if (feature == null || resource == null || button == null) {
            return;
        }
        
        // A caller that is not an ImageView, or a missing drawable, is caught and logged.
        try {
            ImageView view = (ImageView) button;
            view.setImageDrawable(mView.getController().getApp().getResources().getDrawable(resource[3]));
            view.postInvalidate();

        } catch (Exception e) {
            Log.e("CameraApp", "baseview, change icon error", e);
        }
    }
    
    /**
     * param is used as the ordinal into the feature's values, so param 3 for WhiteBalance sets
     * WhiteBalance.values()[3]. Size passes the raw index to the size setter instead. The camera
     * menu handles white balance, size, effect and ISO; the video menu handles white balance,
     * video size and effect. Mode, time-lapse, slow-motion and display-type changes apply whatever
     * the menu type.
     */
    protected void updateMenuItemParam(IMenuControl control,Item item, int position, long param,Object featureType)
    {      
        Object feature = featureType;        
        if (feature != null && mView!=null) {          
            CameraModel model = mView.getModel();
            
            if (model.getMenuType() == MenuType.MENU_CAMERA) {
                if (feature instanceof WhiteBalance) {
                    model.setWB(WhiteBalance.values()[(int)param]);
                }else if (feature instanceof Size) {
                    model.setCameraSize((int)param);
                }else if (feature instanceof Effect) { 
                    model.setEffect(Effect.values()[(int)param]);
                }else if (feature instanceof ISO) { 
                    model.setISO(ISO.values()[(int)param]);
                }                
            }else if(model.getMenuType() == MenuType.MENU_VIDEO){
                if (feature instanceof WhiteBalance) {
                    model.setWB(WhiteBalance.values()[(int)param]);
                }else if (feature instanceof Size) {
                    model.setVideoSize((int)param);
                }else if (feature instanceof Effect) { 
                    model.setEffect(Effect.values()[(int)param]);
                }
            }
            
            if(feature instanceof Mode){
                Mode mode = Mode.values()[(int)param];
                // A panorama mode other than panorama selfie switches to the back camera before
                // the mode is reset and set.
                if(model.isPanoramaMode(mode) && !model.isPanoSelfieMode(mode)){
                    if (model.getCameraId() != CamParam.sCAMERA_BACK) {
                        model.switchCameraId();
                    }
                }
                model.resetCameraModeByMode(mode);                
                model.setMode(mode);
                // Camera and video modes are synchronised only outside image and video capture
                // intents.
                if (!model.isImageCaptureIntentMode() && !model.isVideoCaptureIntentMode()) {
                    synchronizeCameraAndVideoMode(mode);
                }
            }
            
            if(feature instanceof TimeLapseInterval){
                model.setTimeLapseInterval(TimeLapseInterval.values()[(int)param]);
            }
            
            if(feature instanceof SlowMotionAP){
                model.setSlowMotionAP(SlowMotionAP.values()[(int)param]);                    
            }else if(feature instanceof SlowMotion480P){
                model.set480PSlowMotion(SlowMotion480P.values()[(int)param]);                    
            }else if(feature instanceof SlowMotion720P){
                model.set720PSlowMotion(SlowMotion720P.values()[(int)param]);                    
            } else if (feature instanceof DisplayType) {
            	model.setDisplayType(DisplayType.values()[(int)param]);
            }        
        }
    }
    
    protected void synchronizeCameraAndVideoMode(Mode mode){};
    
    protected void updateMenuSliderView(IMenuControl control,int barId, int position, float value)
    {
        switch (barId) {
        case R.id.bar_zoombar:
            // While the zoom slider moves, the hint shows the zoom control's ratio for the slider
            // value, so the text updates before the move is committed.
            if(mZoomBarHintText!=null && mView!=null && mView.getZoomControl()!=null){
                setZoomHintTex(mView.getZoomControl().getZoomRatio((int)value));
            }
            break;           
        }     
    }
    
    
    @Override
    public void onClick(View view) {
        CameraModel model = mView.getModel();

        // The new-feature hint for the clicked button is cleared before the click is handled.
        hideNewHint(view.getId());
        switch(view.getId()){
        case R.id.button_switch_mode:
            Mode mode = model.getMode(model.getMenuType());
            // Opens the grid mode menu, then falls through so the view also receives the click.
            showModeMenu(false, view, mode, -1, false, mode);
            // fall through to pass the click on to the view
        default:
            // Clicks reach the owning view only when it is not paused and no dialog is shown.
            if(!mView.isPaused()
                    && !isDialogPopup()
                    ){
                mView.onClick(view);
            }
            break;
        case R.id.button_setting:
            // The setting button toggles the setting view and is not forwarded to the view.
            if(!isSettingPopup())
            {
                closeAllMenu(null);                    
                showSetting(view,false);
            }else
            {
                closeSetting();                        
            }
            break;
        }       
    }
    
    
    
    @Override
    public void onTouch(MotionEvent event) {
    }
    
    
    /**
     * Callback of popped up/closed menu control
     * 
     * @param popup
     */
    public void onMenuControlPopup(boolean popup,View callerView)
    {
    	// The event is forwarded to the view and the left menu first. The rest runs only while the
    	// activity state is valid and neither the view nor this object is paused.
    	if(mView!=null)
    	{
			mView.onMenuControlPopup(popup,callerView);

			if(mLeftMenu!=null)
				mLeftMenu.onMenuControlPopup(popup,callerView);

			if (mView.isActivityStateValid() && !mView.isPaused() && !mPause) {

				boolean settingPop = false;
				// With no menu, dialog or setting open, the static top items and the top bar come
				// back and the extra setting button is laid out again. The method then returns.
				if (!isMenuPopup()&& !isDialogPopup()) {
					settingPop = this.isSettingPopup();
					if (!settingPop) {

						showStaticSettingViewItems();
						showTopTextControl(true);
						
						if(mExtraSettingButton!=null)
						{
							mExtraSettingButton.resetMargin();
							mExtraSettingButton.requestLayout();							
						}
						
						return;
					}
				}

				// Something is still open, so the static items hide, except for the caller button.
				// The top bar is also hidden when the setting view is the open popup. When a menu
				// or dialog is open, settingPop stays false and the top bar is left as it is here.
				hideStaticSettingViewItems(callerView);

				if(settingPop){
					showTopTextControl(false);
                    updateTopBarModeString(null);
                }
			}
		}
    }
   
    
    /**
     * Callback methods of menu control's item "onClick"
     * 
     */
    @Override
    public void onMenuItemClicked(IMenuControl control,Item item, int position, long param,Object featureType)
    {
        // Negative params are ignored.
        if (param >= 0)
        {
            // Choosing ZEN_FLASH launches that app instead of changing the mode.
            if(featureType instanceof Mode && param == Mode.ZEN_FLASH.ordinal())
            {
                CameraAppController controller = mView.getController();
                if (controller != null)
                {
                    controller.launchZenFlashApp();
                }
            }else
            {
                if(mView!=null){                
                    // Integer feature types skip the icon and model updates. Otherwise the icon
                    // and the model are updated before the view is notified, so the view sees the
                    // new model values.
                    if(!(featureType instanceof Integer)){
                        updateMenuItemClickedView(control,item,position,param,featureType);
                        updateMenuItemParam(control,item,position,param,featureType);
                    }
                    mView.onMenuItemClicked(control,item, position, param,featureType); 
                }                  
            }
        }        
    }

    /**
     * Callback methods of menu control's item "Slider"
     * 
     * @param control
     * @param barId
     * @param position
     * @param value
     */
    @Override
    public void onMenuSlider(IMenuControl control,int barId, int position, float value)
    {
        // Committed slider values are only forwarded to the view.
        if(mView!=null){
            mView.onMenuSlider(control,barId, position, value);            
        }
    }
    
    /**
     * Callback methods of menu control's item "Sliding"
     * 
     * @param control
     * @param barId
     * @param movingPosition
     * @param value
     */
    @Override
    public void onMenuSliding(IMenuControl control, int barId, int movingPosition, float value)
    {
        if(mView!=null){
        	// The zoom hint is updated before the moving value is forwarded.
        	updateMenuSliderView(control,barId,movingPosition,value);
            mView.onMenuSliding(control,barId,movingPosition,value);
        }
    }

    @Override
    public void onMenuItemTouched(IMenuControl control, Item item,
            int position, int param, Object featureType) {
        
    }
    
    @Override
    public void onPressUp(MotionEvent event) {            
        
    }

    @Override
    public void onPressDown(MotionEvent event) {
        
    }

    @Override
    public void onPressStart(MotionEvent event) {
        
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        
    }

    @Override
    public void onScrollBottom(MotionEvent event, float distanceY) {
        
    }

    @Override
    public void onScrollRight(MotionEvent event, float distanceX) {
        
    }

    @Override
    public void onScrollTop(MotionEvent event, float distanceY) {
        
    }

    @Override
    public void onLongPress(MotionEvent event) {
        
    }

    @Override
    public void onScrollLeft(MotionEvent event,float distanceX) {
        // A left scroll closes one popup layer per gesture.
        graduallyCloseControl();
    }
    
    protected void releaseSetting()
    {
        // Closes and dispatches the setting view, then always clears the field.
        if(mSettingView!=null)
        {
            mSettingView.closeControl();
            mSettingView.onDispatch();
        }
        
        mSettingView = null;
    }
    
    public void hideSetting(boolean hidden){
        if(mSettingView!=null){
            // Hides or re-shows the setting view without releasing it.
            if(hidden){
                mSettingView.closeControl();
            }else{
                mSettingView.showControl();
            }
        }
    }
    
    public void closeSetting()
    {
        // The left menu's new-feature icons are refreshed first. The popup-closed callback fires
        // only when a setting view existed.
        if (mLeftMenu != null){
            mLeftMenu.updateNewHintIcon();            
        }

        if(mSettingView != null)
        {
            releaseSetting();
            
            onMenuControlPopup(false, null);
        }
    }
       // Lets the user close the setting by back key
	public boolean onBackPressedSetting(){
		boolean result;

		// The setting view gets the back key first. When it does not consume the key, the whole
		// setting view closes. Either way the key counts as handled while the setting is shown.
		if (mSettingView != null && mSettingView.isSettingPopup()) {
			if(!mSettingView.onBackPressed()){				
				closeSetting();    
				}				
			result = true;
		} else {
			result = false;
		}

		return result;	
	}	
      
    public boolean onBackPressed()
    {                        
    	boolean result = true;
    	// Each press closes one layer, checked in this order: mode tutorial, menu, setting view,
    	// dialog. Closing the dialog re-enables the capture button. A rate dialog reports the key
    	// as not consumed.
    	if ( isTutorialDialogPopup() && mGridModeMenu != null)
        {
            mGridModeMenu.closeModeTutorialControl();
        }else if (isMenuPopup()) {
    		// Close menu list
    		closeMenu();
    	}
    	else if ( isSettingPopup()&& onBackPressedSetting()) {
 
    	}    	
        else if(isDialogPopup()){                
            releaseDialog();  
            if(mCaptureButton!=null){
                    mCaptureButton.setEnabled(true);
            }
            if(mDialog != null && mDialog.isRateDialog())
	        {
	        	result = false;
	        }
        } else                               
        {
            // pop up first notification
            showNotification();
            result = false;
        }
        
        return result;
    }

    private void showNotification() {
        // Shown once, when high-resolution front mode is supported and the model reports the first
        // leave; the model then records that it happened.
        if(CameraCustomizeFeature.isSupportHighResolutionFrontMode()){
            if(mView.getModel().isFirstLeave()){
                NotificationControl.showNotification(mView.getController().getApp(), NotificationControl.NOTIFY_TYPE.NOTIFY_TOUCH_GESTURE);
                mView.getModel().setFirstLeft();
            }
        }
    }
    
    public boolean isSettingPopup(){
        return mSettingView!=null?mSettingView.isSettingPopup():false;
    }
    
    public boolean showSetting(View caller,boolean arrowEnabled) {
        // Returns false when the bars are disabled. Menus are released first. A setting view
        // already showing is closed and false is returned, so the call acts as a toggle.
        if(!isEnabled()){
            return false;
        }
        releaseMenu();
        //close text setting
        if(isSettingPopup()){
            closeSetting();
            return false;
        }
        
        closeSetting();            		
        ViewGroup gv;

        if(mSettingView==null && mRootView!=null){
            { 
                // When an arrow is requested without a caller, the setting button is used as the
                // anchor.
                if(caller==null && arrowEnabled){
                    caller = mRootView.findViewById(R.id.button_setting);                    
                }
                gv = Utility.getUIRootLayout(mView.getController().getApp());
                try{
                    mSettingView = new SettingView(mView.getController().getApp(),mView.getController(),mView.getModel(),gv,caller,arrowEnabled);
                    mSettingView.setSettingListener(mView);             
                }catch(Exception e){
                    // A failure while building the setting view is logged and reported as false.
                    Log.e("CameraApp", "showSettingList create setting view failed",e);
                    return false;
                }                
            }             
        }
        
        if(mSettingView!=null){            
            mSettingView.onOrientationChange(CameraAppController.getDeviceOrientation());
            mSettingView.showControl();
            onMenuControlPopup(true,caller);
        }
        return true;
    }
    public boolean showModeSetting(View caller)
    {
        return false;
    }

    protected IMenuControl[] getAllPopupControl()
    {
        // Lists the list menu, the grid menu and the setting view; any of them may be null.
        IMenuControl[] mMenuControl = {mMenu,mGridModeMenu,mSettingView};
        
        return mMenuControl;
    }

    public void closeAllMenu(ArrayList<IMenuControl> exceptionControl)
    {
        IMenuControl[] allPopupControl = getAllPopupControl();
        for(int i=0,n=allPopupControl.length;i<n;i++)
        {
            boolean match = false;
            // Exceptions are matched by reference, and null entries in the exception list are
            // ignored. Null popups are skipped by releaseMenu. Released controls stay in their
            // fields, so callers check getControl() before reusing one.
            if(exceptionControl!=null && exceptionControl.size()>0)
            {
                for(IMenuControl exception:exceptionControl){
                    match |= (exception!=null && allPopupControl[i]==exception);
                }
            }
            if(!match){
                releaseMenu(allPopupControl[i]);
            }
        }
    }
    
    public void closeModeSetting(boolean isOnClose){
    }
    
    public void showStaticSettingViewItems(){
        // Shown only while the view is active, its activity state is valid and no cling is
        // showing.
        if (mView!=null && !mView.isPaused() && mView.isActivityStateValid()  
        && !mView.getController().isClingShowing())
        {
            showModeSetting(null);
            showTopModeBtn();
        }
    }

    public void hideStaticSettingViewItems() {
        hideStaticSettingViewItems(null);
    }

    public void hideStaticSettingViewItems(View caller)
    {
        // The caller button, if any, is kept visible while the other top buttons hide.
        closeModeSetting(true);
        hideTopModeBtn(caller);
    }

    @Override
	public void onOrientationChange(int degree) 
	{   	
    	//update orientation
    	if(mRightBarZone!=null){
    	    for(int i=0,n=mRightBarZone.getChildCount();i<n;i++){
    	        View v = mRightBarZone.getChildAt(i);
    	        // Rotatable children of the right bar follow the device orientation, except the
    	        // gallery button during burst capture.
    	        if(v instanceof RotationView){
                    boolean isBurstCapturing = false;
                    int id = v.getId();
                    if (mView.getModel() != null)
                    {
                        isBurstCapturing = mView.getModel().getBurstState();
                    }
                    if (id != R.id.button_gallery || !isBurstCapturing){
                        ((RotationView)v).onOrientationChange(degree);
                    }
    	        }
    	    }
    	}
    	
    	if(mZoomButtonZone!=null){
            for(int i=0,n=mZoomButtonZone.getChildCount();i<n;i++){
                View v = mZoomButtonZone.getChildAt(i);
                if(v instanceof RotationView){
                    ((RotationView)v).onOrientationChange(degree);
                }
            }            
        }
    	
    	// The left menu, the popups, the dialog, the party mode view, the gallery animation and
    	// the hint text then rotate too. The top bar rotates only when mIsTopBarEnableRotate is
    	// set.
    	if(mLeftMenu!=null)
    	    mLeftMenu.onOrientationChange(degree);
    	
    	if(mMenu!=null){
    		mMenu.onOrientationChange(degree);
    	}
        if(mGridModeMenu!=null){
            mGridModeMenu.onOrientationChange(degree);
        }
    	if(mExtraSettingButton!=null){
    	    mExtraSettingButton.onOrientationChange(degree);
    	}
    	
    	if(mSettingView!=null){
    		mSettingView.onOrientationChange(degree);
    	}
    	
    	if(mDialog!=null){
    		mDialog.onOrientationChange(degree);
    	}

        if(mIsTopBarEnableRotate && mTopBarView!=null){
            mTopBarView.onOrientationChange(degree);
        }
        
        if(mPartyModeView != null){
            mPartyModeView.onOrientationChange(degree);
        }               
        
        if(mGalleryAnimationControl!=null){
            mGalleryAnimationControl.onOrientationChange(degree);
        }
        
        if(mHintTextView!=null){
            mHintTextView.onOrientationChange(degree);
        }
	}

	@Override
	public void onScreenSizeChange(int oldScreenSize,int newScreenSize) {
	}
	
	@Override
    public void onLayoutDone(BarRelativeLayout layout,boolean changed,int l, int t, int r, int b) {
        // The right zone's callback is removed after its first layout, so this runs only once per
        // right zone.
        if(mRightZone!=null && mRightZone.getId()==layout.getId()){
            ((BarRelativeLayout) mRightZone).setCallback(null);            
        }
    }
	
	public SliderBar getZoomBar(){
	    return mZoomBar;
	}
	
	public void updateNewHintIcon() {
        if (mSwitchModeIcon != null && mView != null) {
            // Shows the new-feature badge on the switch mode icon while the "Mode" hint is still
            // pending, and removes it otherwise.
            if (SettingNotification.needShowNewHint("Mode")) {
                mSwitchModeIcon.setNewHintIcon(mView.getController().getApp().getResources().getDrawable(com.teltario.miniviewer.R.drawable.asus_new_feature_icon));
            } else {
                mSwitchModeIcon.setNewHintIcon(null);
            }
        }
    }
	
	private void hideNewHint(int id) {
		// Clears the pending hint that matches the clicked button id, then refreshes the badges
		// here and in the left menu.
		if(id == R.id.button_setting) {
			SettingNotification.hideNewHint(mView.getController().getApp(), "Setting");
        } else if(id == R.id.button_switch_mode) {
            SettingNotification.hideNewHint(mView.getController().getApp(), "Mode");
        } else if(id == R.id.button_zencircle) {
            SettingNotification.hideNewHint(mView.getController().getApp(), "Button.ZenCircle");
        }

		updateNewHintIcon();
		
		if(mLeftMenu != null)
		    mLeftMenu.updateNewHintIcon();
	}
}
