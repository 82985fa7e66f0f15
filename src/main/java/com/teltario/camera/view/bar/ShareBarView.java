/*
 * Builds the sharing bar shown after a capture. onInit hides and drops the regular bar zones, then
 * finds or inflates the sharing layout chosen by getLayoutResId. It spaces the right-zone buttons
 * over the shorter display side and records the size of the owning activity's icon. Share and
 * attach clicks open a titled grid menu of apps that accept ACTION_SEND or ACTION_ATTACH_DATA,
 * with icons scaled to that size. Share entries are ordered by stored per-package weights through
 * ShareItemComparator. Those two buttons act only after setReady(true) and outside capture
 * intents. Other clicks, made while the view is active and no dialog shows, close menus and pass
 * to the camera view.
 */
package com.teltario.camera.view.bar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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
import com.teltario.camera.R;
import com.teltario.camera.config.CameraMode;
import com.teltario.camera.control.ListMenuControl;
import com.teltario.camera.util.BitmapUtil;
import com.teltario.camera.util.Utility;
import com.teltario.camera.util.ZenCircleManager;
import com.teltario.camera.view.CameraBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareBarView extends BaseBarView{
	
	/**
	 * Set in onInit from the camera controller. It is used for view lookups, resources, shared
	 * preferences and the icon size.
	 */
	private Activity		 ownerActivity;
	
	/**
	 * True for still or video capture intents. It selects the extended layout and turns off the
	 * share and attach menus.
	 */
	private boolean 		 isCaptureIntent = false;
	
	/**
	 * Set through setReady; share and attach clicks do nothing until it is true.
	 */
	private boolean 		 ready = false;
	
	public ShareBarView(CameraBaseView view) {
		super(view);
	}
	
	@Override
	protected void onViewReady(Activity controller){
	}

	@Override
	protected final void initStatusBar(){
	}
	
	/**
	 * Intrinsic size of the owning activity's icon, measured in onInit; share icons of another
	 * size are scaled to it. Both stay 0 if the icon cannot be loaded.
	 */
	private int cameraIconWidth = 0;
	private int cameraIconHeight = 0;

	@Override
	public void onDispatch()
	{
		// The bar is hidden and detached before the base teardown runs.
		setVisibility(View.GONE);
	    detachGroup(barLayout);
		super.onDispatch();
	}
	
	public final void onInit() {
		if (cameraView != null) {
			CameraModel model = cameraView.getModel();
            ownerActivity = cameraView.getController().getActivity();
            mainLayout = Utility.findMainLayoutSafe(ownerActivity);
            barLayout = (RelativeLayout) ownerActivity.findViewById(R.id.pnp_sharing_bottom_bar);
            subTopZone = (RelativeLayout) ownerActivity.findViewById(R.id.main_sub_topbar);
            rightZone  = (RelativeLayout) ownerActivity.findViewById(R.id.pnp_right_zone_sharing);
            bottomZone = (RelativeLayout) ownerActivity.findViewById(R.id.main_bottombar);
        	zoomZone   = (RelativeLayout) ownerActivity.findViewById(R.id.bottom_right_zone);
        	
        	// The regular zones are hidden first, then their references are cleared, so later
        	// calls work only on the sharing zones assigned below.
        	setVisibilityInternal(View.GONE, true);

        	rightZone = null;
        	bottomZone = null;
        	barLayout = null;
        	subTopZone = null;
        	zoomZone = null;
        	
        	isCaptureIntent = (model.isStillCaptureIntent() || model.isVideoCaptureIntent()); 
        	// An existing sharing bar in the main layout is reused; otherwise the getLayoutResId
        	// layout is inflated into the bar container.
        	barLayout = (RelativeLayout) mainLayout.findViewById(R.id.sharing_bottom_bar);
        	if (barLayout == null) {
        		RelativeLayout bar = (RelativeLayout) ownerActivity.findViewById(R.id.pnp_bar_layout);
        		barLayout = (RelativeLayout) Utility.inflateLayoutWithId(ownerActivity, bar, getLayoutResId(), R.id.sharing_bottom_bar_pnp);
        	}

    		rightZone = (RelativeLayout) barLayout.findViewById(R.id.sharing_right_zone);

    		
    		ImageView optButton;

    		int addMaginVertical = (int)ownerActivity.getResources().getDimension(R.dimen.bar_common_button_margin);
	        int addMarginHorizontal = (int)ownerActivity.getResources().getDimension(R.dimen.bar_common_button_margin_horizontal);;
	        int optButtoncount = rightZone.getChildCount();
	    	// With no buttons, the spacing step is skipped.
	    	if (optButtoncount != 0)
	    	{
	    	// the last button's drawable sets the spacing for all buttons
	    	optButton = (ImageView)rightZone.getChildAt(optButtoncount - 1);

	        int size = model.getDisplayLarger() < model.getDisplaySmaller() ? model.getDisplayLarger() : model.getDisplaySmaller();
	        int imageHeight = optButton.getDrawable().getIntrinsicHeight();
	        // Example with size 1080, margin 10, image height 100 and 4 buttons: addMargin = 80,
	        // freeSpace = 1080 - 80 - 400 = 600. Then layoutMargin = 600 / 3 = 200, split 100
	        // above and 100 below, with no outer margin on the first and last buttons.
	        int addMargin = addMaginVertical * optButtoncount + addMaginVertical * optButtoncount;
	        int freeSpace = size - addMargin - imageHeight * optButtoncount;
	        int layoutMargin = 0;
	        if (optButtoncount > 2)
	        {
		        layoutMargin = (int)(freeSpace / (Utility.clampToRange(optButtoncount - 1, 1, optButtoncount)));
		        for (int i = 0; i < optButtoncount; i++)
		    	{
		        	View child = rightZone.getChildAt(i);
		        	int topMargin = layoutMargin / 2;
		        	int bottomMargin = layoutMargin / 2;
	        		if (i == 0) {
	        			 topMargin = 0;
	        		}else if (i == optButtoncount - 1) {
	        			bottomMargin = 0;
	        		}
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
					layoutParams.setMargins(0, topMargin, 0, bottomMargin);
					child.setLayoutParams(layoutParams);
					// Minimum sizes come from the last button's drawable plus twice the vertical
					// or horizontal margin.
					child.setMinimumHeight(addMaginVertical + addMaginVertical + optButton.getDrawable().getIntrinsicHeight());
					child.setMinimumWidth(addMarginHorizontal + addMarginHorizontal + optButton.getDrawable().getIntrinsicWidth());
			        child.requestLayout();
		    	}
	        }
	        else {
	        	layoutMargin = (int)(freeSpace / (Utility.clampToRange(optButtoncount - 1, 1, optButtoncount)));
	        	// With one or two buttons, each gets an equal share of the side instead (1080 over
	        	// 2 gives 540), and no margins are set.
	        	int minimumHeight = (int)(size / (optButtoncount));
	        	for (int i = 0; i < optButtoncount; i++)
		    	{
		        	View child = rightZone.getChildAt(i);
					child.setMinimumHeight(minimumHeight);
					child.setMinimumWidth(addMarginHorizontal + addMarginHorizontal + optButton.getDrawable().getIntrinsicWidth());
			        child.requestLayout();
		    	}
	        }
	    	}
        		
	    	// The right zone is registered only after spacing; onViewReady is an empty hook in
	    	// this class.
	    	this.addZoneLayout(ZONE.RightZone, rightZone);
            this.onViewReady(ownerActivity);

            Drawable cameraIcon = getCameraIcon(ownerActivity.getPackageManager());
            if (cameraIcon != null){
            	cameraIconWidth = cameraIcon.getIntrinsicWidth();
            	cameraIconHeight = cameraIcon.getIntrinsicHeight();
            }
            
            Log.v("CameraApp", String.format("cameraDrawableWidth= %d, cameraDrawableHeight= %d", cameraIconWidth, cameraIconHeight));

            setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	protected int getLayoutResId() {
		// Returns -1 without a model. Capture intents use the extended bar. Still mode uses the
		// backup bar only when a controller exists, ZenCircleManager reports a login and backup is
		// enabled; otherwise it uses the normal bar. Other camera modes use the video bar.
		return cameraView.getModel() == null ? -1 : 
			this.isCaptureIntent ? R.layout.pnp_sharing_bar_extend : 
			(CameraModel.getCameraMode() == CameraMode.CAM_STILL ? 
			(cameraView.getController() == null || ZenCircleManager.isLoggedIn() == false || 
            !CameraModel.isBackupEnabled() ? 
			R.layout.pnp_sharing_bar_normal : R.layout.pnp_sharing_bar_backup) : R.layout.video_sharing_bar_normal);
	}

	@Override
	protected final void initRightZone(RelativeLayout rightZone)
	{
		// The sharing right zone only wires click listeners.
		setClickListeners(rightZone);
	}
	
	@Override
	protected final ListMenuControl getListMenuWithRes(int resId){
        // Any previous menu is closed before the new one replaces it; the camera view receives its
        // events.
        closeMenuControl(listMenu);

        listMenu = new ListMenuControl(cameraView.getController().getActivity(), resId);
        listMenu.setMenuControlListener(cameraView);
        
        return listMenu;
	}

	@Override
	public final void onShowStatus()
	{
	}

	private List<Map.Entry<ResolveInfo, Integer>> getSortedShareItems(List<ResolveInfo> sharedItems){
		// Load the precedence and sort the list of apps for presentation.
		Map<ResolveInfo, Integer> priority = new HashMap<ResolveInfo, Integer>();

		// Weights are read from the private preferences file share_item_weight, keyed by package
		// name; FirstRun is cleared on the first call.
		SharedPreferences pref = ownerActivity.getSharedPreferences("share_item_weight", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		boolean first = pref.getBoolean("FirstRun", true);
		if(first)
		{
			editor.putBoolean("FirstRun", false);
			editor.commit();
		}

		// Get the 'preference' for each item
		for (ResolveInfo info : sharedItems)
		{
			// Packages with no stored weight get 0, so they come after any app with a positive
			// weight and sort among themselves by label.
			priority.put(info, pref.getInt(info.activityInfo.packageName,0));
		}

		ArrayList<Map.Entry<ResolveInfo, Integer>> sortedItems = new ArrayList<Map.Entry<ResolveInfo, Integer>>(priority.entrySet());

		PackageManager packageManager = cameraView.getController().getActivity().getPackageManager();
		Collections.sort(sortedItems, new ShareItemComparator(this, packageManager));
		
		return sortedItems;
	}
	
	private Drawable getCameraIcon(PackageManager pm){
		Drawable cameraIcon = null;
		try{
			// On lookup failure this returns null, and the icon size fields keep their earlier
			// values.
			cameraIcon = pm.getActivityIcon(ownerActivity.getComponentName());
		}
		catch(PackageManager.NameNotFoundException e)
		{
			Log.e("CameraApp", "get cameraComponent failed!");
		}
		return cameraIcon;
	}
	
	private static boolean needsScale(Drawable drawable, int width, int height){
		// Negative targets mean no scaling; otherwise scaling is needed unless both intrinsic
		// dimensions match exactly.
		if (width < 0 || height < 0) return false;
		return !(drawable.getIntrinsicWidth() == width && drawable.getIntrinsicHeight() == height);
	}
	
	private Drawable scaleDrawable (Drawable srcDrawable, int newW, int newH){
		Drawable resultDrawable = null;
		
		try {
			// Renders the drawable to a bitmap and scales it by target over source; for example,
			// 96x96 to 72x72 gives 0.75 per axis. Any exception or null bitmap returns null, and
			// callers then keep the original icon.
			int width = srcDrawable.getIntrinsicWidth();
			int height = srcDrawable.getIntrinsicHeight();
			Bitmap src = drawableToBitmap(srcDrawable);
			Matrix matrix = new Matrix();
			float scaleW = ((float)newW) / width;
			float scaleH = ((float)newH) / height;
			matrix.postScale(scaleW, scaleH);
			Bitmap newBit = BitmapUtil.createBitmap(src, 0, 0, width, height, matrix, true);
			if (newBit != null){
			    Resources res = cameraView.getController().getActivity().getResources();
			    resultDrawable =new BitmapDrawable(res, newBit);
			}
		}
		catch (Exception e){
			Log.e("CameraApp", "scaleDrawable failed!");
		}
		
		return resultDrawable;
	}
	
	private static Bitmap drawableToBitmap(Drawable drawable) {
	  Bitmap bitmap = null;
	  try{
		  int width = drawable.getIntrinsicWidth();
		  int height = drawable.getIntrinsicHeight();
		  // A drawable that is not opaque gets ARGB_8888 so its transparency is kept; an opaque
		  // one gets RGB_565.
		  bitmap = BitmapUtil.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? 
				  Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		  if (bitmap != null){
			  Canvas canvas = new Canvas(bitmap);
			  drawable.setBounds(0, 0, width, height);
			  drawable.draw(canvas);
		  }
	  }
	  catch (Exception e)
	  {
		  Log.e("CameraApp", "drawableToBitmap failed");
		  bitmap = null;
	  }
	  return bitmap;
	}
	
	protected final void onShareClick(View view, int res){
		// The menu is created on first use and then reused.
		if(listMenu == null)
		    listMenu = this.getListMenuWithRes(R.layout.menu_grid_layout_mid);
		
		int id = view.getId();
		// When showTitledMenu returns true, the menu is filled and shown; otherwise it is closed.
		// Both paths report the change through onViewVisibilityChanged.
		if (listMenu.showTitledMenu(rightZone, true, view, R.string.setting_share)){ 
			PackageManager pm = cameraView.getController().getActivity().getPackageManager();
			Intent i = new Intent(Intent.ACTION_SEND);
			// Lists every activity that accepts ACTION_SEND for the model's current MIME type.
			i.setType(CameraModel.getMIMEType());
			List<ResolveInfo> sharedItems = pm.queryIntentActivities(i, 0);
			List<Map.Entry<ResolveInfo, Integer>> sortedItems = getSortedShareItems(sharedItems);
			for (Map.Entry<ResolveInfo, Integer> itemWeight: sortedItems){
				ResolveInfo resolveInfo = itemWeight.getKey();
				Integer weight = itemWeight.getValue();
				String label = resolveInfo.loadLabel(pm).toString();
				Drawable origDrawable = resolveInfo.loadIcon(pm);
				Drawable icon = origDrawable;
				// Icons whose size differs from the camera icon are scaled; if scaling fails, the
				// original is used.
				boolean needsScale = needsScale(origDrawable, cameraIconWidth, cameraIconHeight);
				if (needsScale){
					Log.v("CameraApp", label + " icon needs to scale drawable");
					icon = scaleDrawable(origDrawable, cameraIconWidth, cameraIconHeight);
					if (icon != null){
					    Log.v("CameraApp", String.format("scaled icon width= %d, height= %d \n", icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
					}
					else {
						icon = origDrawable;
					}
				}

				ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
				listMenu.addMenuItem(label, icon, id, componentName);
				Log.v("CameraApp", String.format("pkg: %s, weight: %d \n", label, weight));
			}
			
			listMenu.setAllUncheckable(false);
			int orientation = CameraAppController.getAppOrientation();
			listMenu.onOrientationChange(orientation);
			listMenu.showControl();
			onViewVisibilityChanged(true, view);
		}else{
			listMenu.closeControl();
			onViewVisibilityChanged(false, view);
		}
	}

	protected final void onAttachClick(View view, int res){
		if(listMenu == null)
		    listMenu = this.getListMenuWithRes(R.layout.menu_grid_layout_mid);
		
		
		int id = view.getId();
		if (listMenu.showTitledMenu(rightZone, true, view, R.string.setting_attach)){ 
			PackageManager pm = cameraView.getController().getActivity().getPackageManager();
			// Attach targets are activities accepting ACTION_ATTACH_DATA for JPEG, kept in package
			// manager order without weights.
			Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
			i.setType("image/jpeg");
			List<ResolveInfo> attachItems = pm.queryIntentActivities(i, 0);
			for (ResolveInfo resolveInfo: attachItems){
				String label = resolveInfo.loadLabel(pm).toString();
				Drawable origDrawable = resolveInfo.loadIcon(pm);
				Drawable icon = origDrawable;
				boolean needsScale = needsScale(origDrawable, cameraIconWidth, cameraIconHeight);
				if (needsScale){
					Log.v("CameraApp", label + " icon needs to scale drawable");
					icon = scaleDrawable(origDrawable, cameraIconWidth, cameraIconHeight);
					if (icon != null){
					    Log.v("CameraApp", String.format("scaled icon width= %d, height= %d \n", icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
					}
					else {
						icon = origDrawable;
					}
				}
				ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
				listMenu.addMenuItem(label, icon, id, componentName);
			}
			
			listMenu.setAllUncheckable(false);
			int orientation = CameraAppController.getAppOrientation();
			listMenu.onOrientationChange(orientation);
			listMenu.showControl();
			onViewVisibilityChanged(true, view);
		}else{
			listMenu.closeControl();
			onViewVisibilityChanged(false, view);
		}
	}
	
	public final void setReady(boolean flag)
	{
		ready = flag;
	}

	@Override
	public void onClick(View view)
	{
    	// Clicks are dropped while the camera view is paused or a dialog is shown.
    	if (cameraView != null && !cameraView.isPaused() && !this.isDialogShown())
        {
    		// Share and attach open their menus only when ready and not in a capture intent;
    		// otherwise those ids fall through like any other click.
    		if (!isCaptureIntent && ready ) {
    			switch(view.getId())
    			{
    			case R.id.share_attach:
    				onAttachClick(view, R.string.setting_attach);
    				return;
    			case R.id.share_share:
    				onShareClick(view, R.string.setting_share);
    				return;
    			}
    		}

       	    this.closeMenus();
    		cameraView.onClick(view);
        }
	}


}
