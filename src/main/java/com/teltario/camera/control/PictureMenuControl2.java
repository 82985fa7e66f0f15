/*
 * Fills a list menu with one button per PictureItemParams entry and reports clicks to a
 * MenuActionListener, passing the adapter as the data holder. The constructor builds the adapter
 * and populates right away. showControl repopulates from the adapter if the menu is empty, then
 * shows it and applies the current orientation. onDispatch clears the menu and drops both the menu
 * and the adapter.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.PictureItem;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.PictureItemParams;
import com.teltario.camera.component.SelectorItem;

import java.util.ArrayList;

public final class PictureMenuControl2
	implements ComponentCallback, ControlCallback {

    private ListMenuLayout menuLayout = null;
    private TextView titleView = null;
	private RelativeLayout parentLayout = null;
    
    private Activity activity = null;
	private PictureItemAdapter adapter = null;
    private MenuActionListener listener = null;

    public PictureMenuControl2(Activity activity, RelativeLayout parentPanel, ArrayList<PictureItemParams> items) {
    	this.activity = activity;
    	
    	// -1 is passed as the adapter id.
    	adapter = new PictureItemAdapter(items, -1);

        this.parentLayout = parentPanel;
        populateItems(items);
    }
    
    /**
     * Looks up the menu view on first use. The list is cast without a check, so every element must
     * be a PictureItemParams.
     */
    private void populateItems(ArrayList<?> items) {
    	
    	if (menuLayout == null)
			menuLayout = (ListMenuLayout) parentLayout.findViewById(R.id.menu_listlayout);
			
		if (menuLayout != null) {
			
			menuLayout.setMenuControlListener(this);
			// Clearing before adding prevents duplicates when this runs again from showControl or
			// setItems.
			menuLayout.clearComponents();
			
			PictureItem view;
			
			for (PictureItemParams data : (ArrayList<PictureItemParams>)items) {
				// Each entry chooses the extended or the plain item layout.
				if (data.useExtendedLayout == true) {
					view = new PictureItem(menuLayout, data, true);
				} else {
					view = new PictureItem(menuLayout, data);
				}
				
				// Using the current count as the id appends items in list order: 0, 1, 2 and so
				// on.
				int id = menuLayout.getComponentCount();
				view.setEnabled(data.enabled);
				
 				// Every entry is shown as a push button.
 				view.setType(PictureItem.TYPE.BUTTON);
				menuLayout.addComponent(id, view);
			}
			
			// Attributes are reloaded once, after all items are added.
			menuLayout.reloadAttributes();
			menuLayout.requestLayout();
		}
    }
    
    public final void setListener(MenuActionListener listener) {
    	this.listener = listener;
    }
    
    /**
     * Repopulates only when the menu exists but has no items, for example after it was cleared.
     */
    public final void showControl() {
    	if (menuLayout != null
    			&& menuLayout.getComponentCount() == 0
    			&& adapter != null) {
    		
    		populateItems(adapter.getItems());
    	}
    	
    	setMenuVisibility(View.VISIBLE);
    	// Applies the app's current orientation so the freshly shown items are rotated correctly.
    	onOrientationChange(CameraAppController.getAppOrientation());
    }
    
    private void setMenuVisibility(int visibility) {
    	if (titleView != null)
    		titleView.setVisibility(visibility);
    	
    	if (menuLayout != null)
    		menuLayout.setVisibility(visibility);
    }
    
    /**
     * INVISIBLE keeps the menu's space in the layout.
     */
    public final void closeControl() {
    	setMenuVisibility(View.INVISIBLE);
    }
    
    /**
     * After this call, clicks are no longer reported and showControl cannot repopulate, because
     * both menuLayout and adapter are null.
     */
    @Override
    public final void onDispatch() {
    	if (menuLayout != null) {
    		menuLayout.setMenuControlListener(null);
    		menuLayout.clearComponents();
    	}
    	
    	menuLayout = null;
    	adapter = null;
    }

    /**
     * Replaces the adapter even when there is no menu view; in that case the items appear later
     * through showControl.
     */
    public final void setItems(ArrayList<PictureItemParams> items) {
    	adapter = new PictureItemAdapter(items, -1);
    	
    	if (menuLayout != null) {
    		menuLayout.clearComponents();
    		populateItems(items);
    	}
    }
    
    /**
     * Returns null once onDispatch has run.
     */
    public final ArrayList<?> getItems() {
    	return (adapter != null ? adapter.getItems() : null);  
    }

	/**
	 * The source argument is ignored; the listener always receives menuLayout and the adapter.
	 */
	private void notifyItemClick(View source, int type, long id) {
		if (listener != null && adapter != null) {
			listener.onLongAction(menuLayout, adapter, null, type, id);
		}
	}

    @Override
    public final void onControlAction(ControlLifecycle controlSource,
    		MenuItem2 source, int type, long id, Object tag) {
    	
    	// For a selector item the item's index is reported instead of the click id.
    	if (source instanceof SelectorItem) {
    		// click selector item
    		notifyItemClick(null, type, ((SelectorItem)source).getIndex());
    	} else {
    		// click push button
    		notifyItemClick(null, type, id);
    	}
    }

    @Override
    public final void onViewVisibilityChanged(boolean visible, View view) {
    	// nothing
    }

    @Override
    public final void onControlUpdated(ControlLifecycle controller, int type, int id, float value) {
    	// nothing
    }
    
    @Override
    public final void onControlChanged(ControlLifecycle controlSource,
    		int type, int id, float value) {
    	// nothing
    }

    @Override
    public final void onLayoutChanged(int width, int height) {
    	// nothing
    }
    
    @Override
    public final void onTouchEvent(MotionEvent event) {
    	if (listener != null)
    		listener.onTouch(event);
    }

	@Override
	public final void onOrientationChange(int orientation) {
		if (menuLayout != null)
            menuLayout.onOrientationChange(orientation);
	}

	@Override
	public final void onScreenSizeChange(int rotation, int maskOfOrientation) {
		// nothing
	}
}
