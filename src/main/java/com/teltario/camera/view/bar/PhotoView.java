/*
 * Builds and drives the right-hand button bar shown after a capture. onInit hides the zones
 * inherited from the base view and picks a layout from picker mode, camera mode and ZenCircle
 * availability. It inflates that layout if it is not already in the tree, spaces its buttons, and
 * records the size of this activity's own icon. The share and set-as buttons open a
 * ListMenuControl filled with activities that answer ACTION_SEND or ACTION_ATTACH_DATA, with icons
 * rescaled to that recorded size. Share entries are ordered by a per-package weight kept in
 * SharedPreferences. mPhotoReady gates both menus, and every other click goes to the owning view.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraModel;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.util.BitmapCreater;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.CameraBaseView;
import com.teltario.commonui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoView extends BaseView {
	/**
	 * True when the app was started for an image or video capture intent; it selects the picker
	 * layout and stops share and set-as from opening menus.
	 */
	private boolean mPickerMode = false;
	/**
	 * Stays false until setPhotoOptionReady(true), so share and set-as clicks fall through to the
	 * owning view while no photo is ready.
	 */
	private boolean mPhotoReady = false;
	/**
	 * Intrinsic size of this activity's icon, measured in onInit and used as the target size for
	 * share and set-as icons; it stays 0 if the icon cannot be loaded.
	 */
	private int cameraDrawableWidth = 0;
	private int cameraDrawableHeight = 0;
	private Activity parentActivity;
	public PhotoView(CameraBaseView view) {
		super(view);
	}
	@Override
	public void onDispatch() {
		this.setVisibility(View.GONE);
		// The right zone is detached before the base cleanup runs, so the bar does not stay in the
		// layout after dispatch.
		this.removeZone(mRightZone);
		super.onDispatch();
	}
	public void onInit() {
		if (mView != null)
		{
			CameraModel model = mView.getModel();
			parentActivity = mView.getController().getApp();
			mRootView = Utility.getUIRootLayout(parentActivity);
			mRightZone = (RelativeLayout)parentActivity.findViewById(R.id.right_zone);
			mLeftZone = (RelativeLayout)parentActivity.findViewById(R.id.left_zone);
			mRightBarZone = (RelativeLayout) parentActivity.findViewById(R.id.right_displayon_buttonBar);
			mLeftBarZone = (RelativeLayout) parentActivity.findViewById(R.id.left_displayon_buttonBar);
			mZoomButtonZone = (RelativeLayout) parentActivity.findViewById(R.id.bottom_displayon_zoombar);
			// Hides the zones the base view shares, found by activity-wide ids, before the
			// references are cleared so later setup cannot touch them.
			setVisibility(View.GONE, true);
			mRightBarZone = null;
			mLeftBarZone = null;
			mRightZone = null;
			mLeftZone = null;
			mZoomButtonZone = null;
			// Must be set before getRightZoneLayoutResource is called below, because it decides
			// the layout to inflate.
			mPickerMode = model.isImageCaptureIntentMode() || model.isVideoCaptureIntentMode();
			// Reuses the photo-view zone if an earlier init already inflated it; only on null is a
			// fresh copy inflated into right_zone_parent.
			mRightZone = (RelativeLayout)mRootView.findViewById(R.id.right_photoview_zone);;
			if(mRightZone == null)
			{
				RelativeLayout rightZoneParent = (RelativeLayout) parentActivity.findViewById(R.id.right_zone_parent);
				mRightZone = (RelativeLayout)Utility.inflateLayout(parentActivity, rightZoneParent, getRightZoneLayoutResource(),  R.id.right_view_here);
			}
			mRightBarZone = (RelativeLayout)mRightZone.findViewById(R.id.right_photoview_buttonBar);
			// Needs mRightBarZone from the line above, since the spacing is computed from its
			// children.
			setRightBarZone(model);
			initialZone(BarView.ZONE.RightZone, mRightBarZone);
			initialExtraButton(parentActivity);
			// initial for share menu
			PackageManager packageManager = parentActivity.getPackageManager();
	        // The launcher icon size of this activity becomes the uniform size that menu icons are
	        // scaled to.
	        Drawable cameraDrawable = getCameraIcon(packageManager);
	        if (cameraDrawable != null) {
	            cameraDrawableWidth = cameraDrawable.getIntrinsicWidth();
	            cameraDrawableHeight = cameraDrawable.getIntrinsicHeight();
	        }
	        Log.v("CameraApp", String.format("cameraDrawableWidth= %d, cameraDrawableHeight= %d", cameraDrawableWidth, cameraDrawableHeight));
	        // show the right bar
	        setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Spreads the bar's buttons along the shorter display side, using the last child's icon size
	 * for every button.
	 */
	private void setRightBarZone(CameraModel model){
		int rightbarPaddingLeft 	= (int)parentActivity.getResources().getDimension(R.dimen.right_bar_padding_left);
		int rightbarPaddingRight 	= rightbarPaddingLeft;
		int rightbarPaddingTop 		= (int)parentActivity.getResources().getDimension(R.dimen.right_bar_padding_top);
		int rightbarPaddingBottom 	= rightbarPaddingTop;
		int childCnt = mRightBarZone.getChildCount();
		if (childCnt != 0) {
			ImageView btn = (ImageView)mRightBarZone.getChildAt(childCnt-1);
			// The shorter side is used, so the bar length is the same in either orientation.
			int barHeight = (model.getDisplayWidth() < model.getDisplayHeight()) ? model.getDisplayWidth() : model.getDisplayHeight();
			// Free space left after each button's padding and icon is split over the gaps between
			// buttons, with at least one gap; e.g. bar 720, padding 10 and 10, icon 100, 4 buttons
			// gives (720-40-40-400)/3 = 80.
			int intervalV = (barHeight 
							- rightbarPaddingTop * childCnt 
							- rightbarPaddingBottom * childCnt
							- btn.getDrawable().getIntrinsicHeight() * childCnt) 
							/ (Utility.clamp(childCnt - 1, 1, childCnt));
			
			// With three or more buttons, each gap is halved between the neighbours' margins; the
			// first button gets no top margin and the last no bottom margin, so the ends sit
			// flush.
			if (childCnt > 2) {			
				for (int i = 0; i < childCnt; i++) {
					View v = mRightBarZone.getChildAt(i);
					int intervalTop = intervalV / 2;
					int intervalBottom = intervalV / 2;
					if (i == 0) {
						intervalTop = 0;
					} else if (i == childCnt-1) {
						intervalBottom = 0;
					}
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();
					param.setMargins(0, intervalTop, 0, intervalBottom);
					v.setLayoutParams(param);
					v.setMinimumHeight(rightbarPaddingTop
							+ rightbarPaddingBottom
							+ btn.getDrawable().getIntrinsicHeight());
					v.setMinimumWidth(rightbarPaddingLeft 
							+ rightbarPaddingRight
							+ btn.getDrawable().getIntrinsicWidth());
					v.requestLayout();
				}
			} else {
				// With one or two buttons, no margins are set and each button instead claims an
				// equal share of the bar, e.g. 720/2 = 360 each.
				for (int i = 0; i < childCnt; i++) {
					View v = mRightBarZone.getChildAt(i);
					v.setMinimumHeight(barHeight / childCnt);
					v.setMinimumWidth(rightbarPaddingLeft 
							+ rightbarPaddingRight
							+ btn.getDrawable().getIntrinsicWidth());
					v.requestLayout();
				}
			}
		}
	}
	@Override
	protected int getRightZoneLayoutResource() {
		// Returns -1 when there is no model; otherwise picker mode is checked first, then still
		// mode, and any other mode gets the video menu.
		CameraModel model = mView.getModel();
		if(model == null)
			return -1;
		if(mPickerMode)
			return com.teltario.miniviewer.R.layout.photo_picker_menu;
		else if(model.getCamMode() == CameraMode.CAM_STILL)
        {
            // The ZenCircle variant is used only when a controller exists, the ZenCircle app is
            // installed and the model's prompt setting is on.
            if(mView.getController()!=null && ZenCircleManager.isZenCircleAppExist() &&
                    model.isPromptZenCircleOn())
            {
                return com.teltario.miniviewer.R.layout.photo_camera_zencircle_menu;
            }
            else
            {
                return com.teltario.miniviewer.R.layout.photo_camera_menu;
            }
        }
		else
			return com.teltario.miniviewer.R.layout.photo_video_menu;
	}
	@Override
	protected void initialRightBarZone(RelativeLayout zone) {
		registerZoneButtonClickListener(zone);
	}
	@Override
	protected void initialExtraButton(Activity parentActivity) {
		// not need implement
	}
	@Override
	protected void intialTopTextControl() {
		// not need implement
	}
	@Override
	protected ListMenuControl getMenuControl(int id) {
		// The previous menu is released before a new one replaces it, so mMenu holds a single
		// ListMenuControl at a time.
		releaseMenu(mMenu);
		mMenu = new ListMenuControl(mView.getController().getApp(), id);
		mMenu.setMenuControlListener(mView);
		return mMenu;
	}
	@Override
	public void showStaticSettingViewItems() {
		// not need implement
	}

	/**
	 * Pairs each share target with a stored weight and sorts them, highest weight first.
	 */
	private List<Map.Entry<ResolveInfo, Integer>> sortAppList(List<ResolveInfo> infos) {
		Map<ResolveInfo, Integer> sendMap = new HashMap<ResolveInfo, Integer>();
		// Weights live in the "share_item_weight" preferences, keyed by package name; packages
		// with no stored value get weight 0.
		SharedPreferences sharedPreferences = parentActivity.getSharedPreferences("share_item_weight", 0);
		SharedPreferences.Editor mSPE = sharedPreferences.edit();
		boolean firstRun = sharedPreferences.getBoolean("FirstRun", true); // create a true value if "FirstRun" was never declared before
		if(firstRun){
			mSPE.putBoolean("FirstRun", false); // never come here again until the sharedPreferences is deleted
			mSPE.commit();
		}
		for (final ResolveInfo info : infos){
			String pkgName = info.activityInfo.packageName;
			int weight = sharedPreferences.getInt(pkgName,0);
			sendMap.put(info, weight);
		}

		List<Map.Entry<ResolveInfo, Integer>> sortedlist = new ArrayList<Map.Entry<ResolveInfo, Integer>>(sendMap.entrySet());
	    final PackageManager packageManager = mView.getController().getApp().getPackageManager();
		Collections.sort(sortedlist, new Comparator<Map.Entry<ResolveInfo, Integer>>() {
			@Override
			public int compare(Map.Entry<ResolveInfo, Integer> o1, Map.Entry<ResolveInfo, Integer> o2){
			    // A higher weight sorts first: for weights 3 and 1, 1-3 = -2, so the weight-3
			    // entry comes earlier.
			    int ret = o2.getValue() - o1.getValue();
				// Equal weights fall back to case-insensitive order by the app's visible label.
				if(ret == 0){
                    String o1Label = o1.getKey().loadLabel(packageManager).toString();
                    String o2Label = o2.getKey().loadLabel(packageManager).toString();
		            ret = o1Label.compareToIgnoreCase(o2Label);
				}
				return ret;
			    }
		    });
		return sortedlist;
	}

	/**
	 * Returns null, after logging, when this activity's component cannot be resolved; onInit then
	 * keeps the recorded size at 0.
	 */
	private Drawable getCameraIcon(PackageManager packageManager)
	{
	    Drawable cameraDrawable = null;
	    try {
	        ComponentName cameraComponent = parentActivity.getComponentName();
	        cameraDrawable = packageManager.getActivityIcon(cameraComponent);
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e("CameraApp", "get cameraComponent failed!");
	    }
	    return cameraDrawable;
	}

	private boolean isScaleDrawableNeeded(Drawable target, int sourceWidth, int sourceHeight)
	{
	    // True only when both target dimensions are non-negative and the icon differs in either
	    // one; e.g. a 144x144 icon against a 96x96 target needs scaling.
	    return (sourceWidth >= 0 && sourceHeight >= 0
	                && (target.getIntrinsicWidth()!= sourceWidth
	                    || target.getIntrinsicHeight() != sourceHeight));
	}

	/**
	 * Renders the drawable to a bitmap at its intrinsic size, then scales it by target/source on
	 * each axis; e.g. 144 to 96 gives 0.667.
	 */
	private Drawable scaleDrawable(Drawable drawable, int cameraDrawableWidth, int cameraDrawableHeight)
	{
	    BitmapDrawable scaleDrawable = null;
	    try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap sourceBitmap = drawableToBitmap(drawable);
            Matrix matrix = new Matrix();
            float scaleWidth = (float) cameraDrawableWidth / width;
            float scaleHeight = (float) cameraDrawableHeight / height;
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap scaleBitmap = BitmapCreater.createBitmap(sourceBitmap, 0, 0, width, height,
                    matrix, true);
            if (scaleBitmap != null) {
                Resources resources = mView.getController().getApp().getResources();
                scaleDrawable = new BitmapDrawable(resources, scaleBitmap);
            }
        } catch (Exception e) {
            Log.e("CameraApp", "scaleDrawable failed!");
	    }
	    return scaleDrawable;
	}

	private Bitmap drawableToBitmap(Drawable drawable)
	{
	    Bitmap bitmap = null;
	    try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Non-opaque drawables need ARGB_8888 to keep their alpha; opaque ones use the smaller
            // RGB_565.
            Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ?
                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            bitmap = BitmapCreater.createBitmap(width, height, config);
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                // Bounds must cover the whole bitmap, otherwise the drawable paints at whatever
                // bounds it had before.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
        } catch (Exception e) {
            Log.e("CameraApp", "drawableToBitmap failed");
	    }
	    return bitmap;
	}

	protected void showShareMenu(View button, int titleId)
	{
	    // The menu is created lazily on first use.
	    if(mMenu == null)
	        mMenu = getMenuControl(com.teltario.miniviewer.R.layout.menulist);
	    int sourceId = button.getId();
	    // When setContent returns true, the menu is filled and shown; otherwise an already open
	    // menu is closed, so a second press toggles it off.
	    if(mMenu.setContent(mRightBarZone,true, button, titleId)) {
	        PackageManager packageManager = mView.getController().getApp().getPackageManager();
	        Intent share = new Intent(Intent.ACTION_SEND);
	        // The MIME type comes from the model, so only apps that accept the current media type
	        // are listed.
	        share.setType(mView.getModel().getMIMEType());
	        int flags = 0;
	        List<ResolveInfo> infos = packageManager.queryIntentActivities(share, flags);
	        // Items are appended in weight-then-label order from sortAppList.
	        List<Map.Entry<ResolveInfo, Integer>> sortedInfos = sortAppList(infos);
	        for(Map.Entry<ResolveInfo, Integer> entry : sortedInfos)
	        {
	            ResolveInfo info = entry.getKey();
	            Integer weight = entry.getValue();
	            String labelStr = info.loadLabel(packageManager).toString();
	            Drawable drawable = info.loadIcon(packageManager);
	            if (isScaleDrawableNeeded(drawable, cameraDrawableWidth, cameraDrawableHeight))
	            {
	                Log.v("CameraApp", labelStr + " icon needs to scale drawable");
	                Drawable scaleDrawable = scaleDrawable(drawable, cameraDrawableWidth,
	                        cameraDrawableHeight);
	                if (scaleDrawable != null)
	                {
	                    drawable = scaleDrawable;
	                    Log.v("CameraApp", String.format("scaled icon width= %d, height= %d \n",
	                            drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
	                }
	            }
	            ComponentName componentName = new ComponentName(info.activityInfo.packageName,
	                    info.activityInfo.name);
	            // Each item carries the pressing button's id and the target component.
	            mMenu.appendItemContent(labelStr, drawable, sourceId, componentName);
	            Log.v("CameraApp", String.format("pkg: %s, weight: %d \n", labelStr, weight));
	        }
	        mMenu.setListMenuCheckable(false);
	        mMenu.setOnClickListener(this);
	        mMenu.onOrientationChange(CameraAppController.getDeviceOrientation());
	        mMenu.showControl();
	        // Tells the base view that a menu is now open for this button; the else branch reports
	        // it closed.
	        onMenuControlPopup(true, button);
	    } else {
	        mMenu.closeControl();
	        onMenuControlPopup(false, button);
	    }
	}

	protected void showSetasMenu(View button, int titleId)
	{
	    if(mMenu == null)
	        mMenu = getMenuControl(com.teltario.miniviewer.R.layout.menulist);
	    int sourceId = button.getId();
	    if(mMenu.setContent(mRightBarZone,true, button, titleId)) {
	        PackageManager packageManager = mView.getController().getApp().getPackageManager();
	        Intent setas = new Intent(Intent.ACTION_ATTACH_DATA);
	        // Unlike sharing, the type is fixed to JPEG and the entries keep the order returned by
	        // queryIntentActivities.
	        setas.setType("image/jpeg");
	        int flags = 0;
	        List<ResolveInfo> infos = packageManager.queryIntentActivities(setas, flags);
	        for(ResolveInfo info : infos)
	        {
	            String labelStr = info.loadLabel(packageManager).toString();
	            Drawable drawable = info.loadIcon(packageManager);
	            if (isScaleDrawableNeeded(drawable, cameraDrawableWidth, cameraDrawableHeight))
	            {
	                Log.v("CameraApp", labelStr + " icon needs to scale drawable");
	                Drawable scaleDrawable = scaleDrawable(drawable, cameraDrawableWidth,
	                        cameraDrawableHeight);
	                if (scaleDrawable != null)
	                {
	                    drawable = scaleDrawable;
	                    Log.v("CameraApp", String.format("scaled icon width= %d, height= %d \n",
	                            drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
	                }
	            }
	            ComponentName componentName = new ComponentName(info.activityInfo.packageName,
	                    info.activityInfo.name);
	            mMenu.appendItemContent(labelStr, drawable, sourceId,componentName);
	        }
	        mMenu.setListMenuCheckable(false);
	        mMenu.setOnClickListener(this);
	        mMenu.onOrientationChange(CameraAppController.getDeviceOrientation());
	        mMenu.showControl();
	        onMenuControlPopup(true, button);
	    } else {
	        mMenu.closeControl();
	        onMenuControlPopup(false, button);
	    }
	}

	public void setPhotoOptionReady(boolean isReady){
		this.mPhotoReady = isReady;
	}

	@Override
	public void onClick(View v) {
		if (mView != null) {
			// Clicks are ignored entirely while the view is paused or a dialog is up.
			if (!mView.isPaused() && !isDialogPopup()) {
				// Share and set-as open their menus and return early only outside picker mode and
				// once a photo is ready.
				if (!mPickerMode && mPhotoReady) {
					switch (v.getId()) {
					case R.id.button_share:
						showShareMenu(v, R.string.title_share);
						return;
					case R.id.button_setas:
						showSetasMenu(v, R.string.info_setas);
						return;
					default:
						break;
					}
				}
				// Every other case closes any open menu, then passes the click to the owning view.
				closeMenu();
				mView.onClick(v);
			}
		}
	}
}
