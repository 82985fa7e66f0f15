/*
 * Routes clicks and touches from a list menu to a MenuActionListener, and hides and releases its
 * views. Clicks are passed on only while both the listener and the item holder are set. onDispatch
 * clears the menu views and drops the activity, menu, content view and holder.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.component.AdapterData;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MenuItem2;

public final class MenuControlPanel
	implements ControlCallback {

	private RelativeLayout rootLayout = null;
	
    private TextView titleView = null;
    private ListMenuLayout menuLayout = null;
    
    private Activity activity = null;
    private MenuActionListener listener = null;

    private View contentView = null;
    private AdapterData itemHolder = null; 
    private View footerView = null;
    
    /**
     * The root is set to GONE, while the inner views become INVISIBLE, so they keep their place in
     * the layout.
     */
    public final void closeControl() {
    	// hide the menu
    	if (rootLayout != null)
    		rootLayout.setVisibility(View.GONE);
    	if (menuLayout != null)
    		menuLayout.setVisibility(View.INVISIBLE);
    	if (footerView != null)
    		footerView.setVisibility(View.INVISIBLE);
    	if (titleView != null)
    		titleView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Listeners are detached before the components are cleared, so clearing cannot send callbacks
     * back into this object.
     */
    public final void onDispatch() {
    	if (menuLayout != null) {
    		menuLayout.setMenuControlListener(null);
    		menuLayout.clearComponents();
    	}
    	
    	// The content view is cleaned up only when it is itself a list menu.
    	if (contentView != null && contentView instanceof ListMenuLayout) {
    		ListMenuLayout menuContent = (ListMenuLayout) contentView;
    		menuContent.clearComponents();
    		menuContent.setMenuControlListener(null);
    	}
    	
    	// Once itemHolder is null, onControlAction drops every later click.
    	activity = null;
    	menuLayout = null;
    	contentView = null;
    	itemHolder = null;
    }
    
    @Override
    public final void onControlAction(ControlLifecycle controlSource, 
    		MenuItem2 source, int groupId, long itemId, Object tag) {
    	if (listener != null && itemHolder != null) {
			// One specific item id is reported with the content view and no holder. Every other id
			// is reported with the menu layout and the item holder.
			if (itemId == 2131231260L) {
				listener.onLongAction(
						contentView, null, null, groupId, itemId);
			} else {
				listener.onLongAction(
						menuLayout, itemHolder, null, groupId, itemId);
			}
    	}
    }
    
    @Override
    public final void onViewVisibilityChanged(boolean visible, View view) {
    	// nothing
    }

    @Override
    public final void onControlUpdated(ControlLifecycle controlSource, int type,
    		int id, float value) {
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
    	// Touches reach the listener even when the item holder is null.
    	if (listener != null)
    		listener.onTouch(event);
    }
    
}
