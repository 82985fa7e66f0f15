/*
 * Builds and drives a horizontal list menu that sits inside a bar layout found in the parent view.
 * initViews must run first: it looks up the bar, the list menu and the option button, and
 * registers this object as the menu's control listener. setupFeatures then clears the menu, pins
 * the bar to the left or right edge with inset margins, and appends one run of items per feature
 * id, selecting the item whose key matches the resolved current value. showControl and
 * closeControl toggle the bar's visibility, and onDispatch tears it down and detaches it from the
 * parent, after which both become no-ops.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.component.BarMenuRelativeLayout;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.EmptyHolder;
import com.teltario.camera.component.ItemInfo;
import com.teltario.camera.component.ListMenuLayoutHorizontal;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotatableItem;
import com.teltario.camera.util.Utility;

public class ListModeScrollControl 
	implements ComponentCallback, ControlLifecycle, ControlCallback {
	
    private ViewGroup parentLayout = null;
    private ListMenuLayoutHorizontal horizontalMenu = null;
	private TextView titleView = null;
    private Activity activity = null;
    private EmptyHolder itemListener = null;
    private ControlCallback listener = null;
    private MainLayout mainLayout = null;
    private BarRelativeLayout barLayout = null;
    private View anchorView = null;
    private boolean rightAligned = false;
    private int leftOffset = 0;
    private int rightOffset = 0;
    private OptionButton optionButton = null;

    public ListModeScrollControl(Activity activity, ViewGroup parentLayout) {
        this.activity = activity;
        this.parentLayout = parentLayout;
    }
    
    /**
     * Resolves views from parentLayout; the bar with id right_bar must exist, because it is used
     * without a null check further down.
     */
    public final void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) 
        		activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // find base UI components
        barLayout = (BarRelativeLayout) parentLayout.findViewById(R.id.right_bar);
        // decide current (static) UI component usage
		horizontalMenu = (ListMenuLayoutHorizontal) parentLayout.findViewById(R.id.listmode_setting_layout);
		if (horizontalMenu != null) {
			// Menu actions come back through onControlAction, which passes them on to listener.
			horizontalMenu.setMenuControlListener(this);
		}
		barLayout.requestLayout();
		optionButton = (OptionButton) parentLayout.findViewById(R.id.layout_buttombar);
    }    
    
    /**
     * Each featureList row is read as {drawable id, text id, key}, and the same rows are appended
     * once for every entry in featureId. Relies on initViews having found the list menu. Always
     * returns true.
     */
    public final boolean setupFeatures(int[][] featureList,
    		boolean rightAllignLayout,
    		Object[] featureId, 
    		Object currValue) {
    	
        // Clearing first keeps repeated calls from stacking items on top of the previous set.
        horizontalMenu.clearComponents();
    	rightAligned = rightAllignLayout;
    	horizontalMenu.setLifecycleListener(this);

        // Fallback insets, used only when the bar is not a BarMenuRelativeLayout that can supply
        // its own.
        leftOffset = 95;
        rightOffset = 105;
        if (barLayout instanceof BarMenuRelativeLayout) {
            BarMenuRelativeLayout barMenu = (BarMenuRelativeLayout) barLayout;

	        barMenu.getBarStyle();
	
            leftOffset = barMenu.getInsetStart();
            rightOffset = barMenu.getInsetEnd();
            // The bar draws its left border only when it is aligned to the left edge.
            barMenu.setBorderLeft( !rightAligned );
        }

    	// Both layout sizes apply the same rules. -1 is RelativeLayout.TRUE and 0 removes a rule,
    	// so exactly one parent edge anchors the bar, and only that side gets its inset margin.
    	if ( CameraAppController.isXLargeLayout() ) {
			if( barLayout != null) {
				RelativeLayout.LayoutParams layParms = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
				if( rightAligned ) {
					layParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					layParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					layParms.rightMargin = rightOffset;
					layParms.leftMargin = 0;
				}
				else {
					layParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					layParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
					layParms.rightMargin = 0;
					layParms.leftMargin = leftOffset;
				}
			}
    	} else {
	    	if( barLayout != null) {
				RelativeLayout.LayoutParams layParms = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
				if( rightAligned ) {
					layParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					layParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					layParms.rightMargin = rightOffset;
					layParms.leftMargin = 0;
				}
				else {
					layParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					layParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
					layParms.rightMargin = 0;
					layParms.leftMargin = leftOffset;
				}
		    }
    	}
				    	
        // One iteration per feature id. A null featureList only logs each id, and items are added
        // only when the menu view exists.
        int size = featureId.length;
        for(int i=0; i < size; i++) {
        	if(featureList == null) {
                Log.e("CameraApp", "list feature type not found="
                		+ featureId[i]);
        	}
        	else if (horizontalMenu != null) {
        		// -1 marks "nothing selected". An Integer currValue wins outright. For an enum id,
        		// a null currValue, or a currValue of the same class, selects the id's own
        		// ordinal: an enum constant with ordinal 2 yields 2, so the row whose key is 2
        		// gets selected.
        		int featureValue = -1;
        		if (currValue != null && currValue instanceof Integer) {
        			featureValue = ((Integer)currValue).intValue();
        		} 
        		else if (featureId[i] instanceof Enum) {
					if (currValue == null) {
						featureValue = (int) ((Enum<?>) featureId[i]).ordinal();
					} else if (featureId[i].getClass().toString().equalsIgnoreCase(currValue.getClass().toString())) {
						featureValue = (int) ((Enum<?>) featureId[i]).ordinal();
					}
				}
            	addItems(featureList, i, featureValue, featureId[i]);            	
                horizontalMenu.reloadAttributes();
                horizontalMenu.requestLayout();
            }
        }
        
        return true;
    }

    /**
     * Appends the rows of featureList after the menu's existing components and tags each new item
     * with id. Items whose key equals itemValue are marked selected.
     */
    private void addItems(int[][] featureList, int whichList, int itemValue, Object id) {
    	
    	// Only the first list (index 0 or below) clears the menu, so later lists accumulate after
    	// it.
    	if (whichList <= 0) {
    		horizontalMenu.clearComponents();
    	}
    	
        if (featureList != null) {
            int size = featureList.length;
            int textId = 0;
            int drawId = 0;
            int key = 0;
            ItemInfo itemInfo = null;
            int index = 0;
            // Positions continue from the current count: with 3 components already present and 4
            // rows, items land at positions 3 to 6 while index runs from 0 to 3.
            int itemIndex = horizontalMenu.getComponentCount();
            size += itemIndex;
            
            while (itemIndex < size) {
                drawId = featureList[index][0];
                textId = featureList[index][1];
                key = featureList[index][2];
                // When drawId is not positive, itemInfo keeps the previous row's object, or null
                // on the first row.
                if(drawId > 0) {
	                itemInfo = new ItemInfo();
	                itemInfo.iconResId = drawId;
	                itemInfo.textResId = textId;
	                itemInfo.itemId = key;
	                itemInfo.enabled = true;
                }
                RotatableItem sbi = new RotatableItem(horizontalMenu, itemInfo);
                if(itemValue == featureList[index][2]) {
                    sbi.setSelected(true);
                    // If several rows match, the last matching item ends up as the pending focus.
                    horizontalMenu.setPendingFocusItem(sbi);
                }
                // The tag records which feature id this item belongs to, so a click can be traced
                // back to its feature.
                sbi.setTag2(id);
                horizontalMenu.addComponent(itemIndex, sbi);
                horizontalMenu.requestLayout();
                
                itemIndex++;
                index++;
            }
        }
    }

    public final void showControl() {
        if (barLayout != null) {
            barLayout.setVisibility(View.VISIBLE);
        }
    }    
    
    @Override
    public void closeControl() {
        // Hides the bar only if it is currently visible; a null bar is left alone.
        boolean closing = (barLayout != null && barLayout.getVisibility() == View.VISIBLE);
        
        if (closing)
            barLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onDispatch() {
        // Clears items and unhooks the listener before hiding and removing the views. Nulling
        // barLayout afterwards turns later show and close calls into no-ops.
        if(barLayout != null) {

            horizontalMenu.clearComponents();
            setMenuControlListener(null);
            barLayout.setVisibility(View.GONE);

            // Child views are stripped first, and then the bar itself is removed from the parent
            // without triggering a relayout.
            Utility.removeChildViews(barLayout);
            parentLayout.removeViewInLayout(barLayout);
        }
        barLayout = null;
    }

    /**
     * A null callback detaches the menu from any control listener.
     */
    public final void setMenuControlListener(ControlCallback callback) {
        if (horizontalMenu != null) {
        	horizontalMenu.setMenuControlListener(callback);
        }
    }

    /**
     * Does nothing if the menu view was never found.
     */
    public final void selectItem(int itemId, boolean notify) {
    	if( horizontalMenu != null ) 
        	horizontalMenu.selectComponent(itemId, notify);
    }

   /**
    * Passes menu actions through unchanged, but only when listener is non-null.
    */
   @Override
    public final void onControlAction(ControlLifecycle controller, MenuItem2 item, int type, long actionId, Object value) {
   		if (listener != null)
   			listener.onControlAction(controller, item, type, actionId, value);
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
    	// nothing
    }
    
	@Override
    public final void onViewVisibilityChanged(boolean visible, View view) {
		// nothing
    }

	@Override
    public final void onControlUpdated(ControlLifecycle controller, 
    		int type, int id, float value) {
		// nothing
    }

	@Override
    public final void onControlChanged(ControlLifecycle controller, 
    		int type, int stage, float value) {
		// nothing
    }

	@Override
    public final void onLayoutChanged(int width, int height) {
		// nothing
	}

    /**
     * The menu handles its own rotation; the bar and the option button are not rotated here.
     */
    @Override
    public void onOrientationChange(int preOrientation) {
        // rotate itself
        if (horizontalMenu != null) {
            horizontalMenu.onOrientationChange(preOrientation);
        }
    }

	@Override
	public void onScreenSizeChange(int rotation, int maskOfOrientation) {
		// nothing
	}

}
