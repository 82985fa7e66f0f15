/*
 * Shows one of three sub-menu forms in the parent panel, chosen from the first item: a turnable
 * bar, a slider, or a list. The constructor detects the form, configures that view, and records it
 * in layoutMode, which showControl and closeControl later use to choose which container to show.
 * List clicks reach the listener through onControlAction, and bar or slider value changes through
 * onControlChanged. Orientation changes are pushed down both container trees.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.PictureItem;
import com.teltario.camera.component.PictureItemAdapter;
import com.teltario.camera.component.PictureItemParams;
import com.teltario.camera.component.SlideIntegerBar;
import com.teltario.camera.component.TurnableIntegerBar;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;

public final class SubMenuControl
	implements ComponentCallback, ControlCallback {

	private RelativeLayout parentLayout = null;
	
	private RelativeLayout sliderLayout = null;
	
	private RelativeLayout itemLayout = null;
	
    private ListMenuLayout menuLayout = null;
    private TurnableIntegerBar turnableBar = null;
    private SlideIntegerBar sliderBar = null;
    
    private Activity activity = null;
    private PictureItemAdapter adapter = null;
    private MenuActionListener listener = null;

    /**
     * Stays MODE_LIST when the bar or slider view cannot be found.
     */
    private int layoutMode = MODE_LIST;
    private static final int MODE_LIST 		= 1;
    private static final int MODE_SLIDER	= 2;
    private static final int MODE_TURNBALE	= 3;
    
    private boolean  showLabel = false;
    
    /**
     * dataId becomes the adapter id that matchesAdapter checks. extra is the list position to
     * preselect in list mode. CPFfront reverses the bar's direction or fixes the slider's
     * position.
     */
    public SubMenuControl(Activity activity,
    						RelativeLayout parentPanel,
    						ArrayList<PictureItemParams> items,
    						int dataId,
    						int extra,
    						boolean CPFfront)
	{
    	this.activity = activity;
    	adapter = new PictureItemAdapter(items, dataId);

        this.parentLayout = parentPanel;
        
        sliderLayout = (RelativeLayout) this.parentLayout.findViewById(R.id.submenu_slider_layout);
		itemLayout = (RelativeLayout) parentLayout.findViewById(R.id.submenu_item_layout);
		
		this.showLabel = CPFfront;
		
		//detect the sub menu type 
    	boolean isBarMode   = false;
		boolean isSlideMode = false;

		// An explicit style wins. Otherwise non-empty weights mean a bar, and a range with a
		// positive max means a slider. A non-null but empty weights array gives a list even
		// when a range is set. An empty list or a null first item also gives a list.
		if (items.size() > 0) {
			PictureItemParams data = (PictureItemParams) items.get(0);
			if (data != null) {

				if (data.style == PictureItemAdapter.Style.TURNABLE) {
					isBarMode   = true;
				} else if (data.style == PictureItemAdapter.Style.SLIDER) {
					isSlideMode = true;
				} else if (data.weights != null) {
	            	isBarMode = (data.weights.length > 0);
	            } else if (data.range != null) {
	            	isSlideMode = (data.range.maxValue > 0);
	            } 
			}
		}
		
		// Bar mode hides the item list and the slider view and shows only the turnable bar.
		if (isBarMode) {
			
			if (itemLayout != null) {
	            itemLayout.setVisibility(View.GONE);
	        }
			
			// Without the slider container the mode stays MODE_LIST, even though the item layout
			// is already hidden.
			if (sliderLayout == null) {
				Log.e("CameraApp", 
	            		"menu can't find slider layout");
				
			} else {
				
				View slideMenu = (View) sliderLayout.findViewById(R.id.slider_menu_layout);
				if (slideMenu != null)
					slideMenu.setVisibility(View.GONE);
				
				if( turnableBar == null )
	            	turnableBar = (TurnableIntegerBar) sliderLayout.findViewById(R.id.bar_menu_layout);
				
				if (turnableBar != null) {
					// Detection only chose bar mode for a non-null first item, so data is non-null
					// here.
					if (items.size() > 0) {
						PictureItemParams data = (PictureItemParams) items.get(0);

						Log.v("CameraApp", 
		            		"sub beauty setting is a bar");
						
						turnableBar.setEnabledFlag(data.enabled);
						turnableBar.setMenuControlListener(this);
			            // No adapter is used. The bar is driven directly by weights, items
			            // and range.
			            turnableBar.setEntries(null, 0);
			            // The range is first taken from the weights; a non-null range below then
			            // overrides it.
			            turnableBar.setSlideRange(data.weights, 0, 0);

			            turnableBar.setEntries(data.items, 0);
		            	turnableBar.setHasUnitSuffix(false);
			            if (data.range != null) {
			            	// Range values are cast to int and truncated, so a step of 0.5 becomes
			            	// 0.
			            	turnableBar.setSlideRange(0, (int)data.range.minValue, (int)data.range.maxValue, 
			            							(int)data.range.stepValue, data.range.unitSuffix);
			            	turnableBar.setBackgroundDrawable(data.range.drawableId, 0);
			            	if (data.range.unitSuffix != null) {
			            		turnableBar.setHasUnitSuffix(true);
			            	}
			            } else {
			            	turnableBar.setBackgroundDrawable(0, 0);
			            }
		            	turnableBar.setIconDrawables(data.iconStart, data.iconMiddle, data.iconEnd);
		            	turnableBar.setMarkerDrawable(data.markerFirst, data.markerSecond, data.markerThird);

		            	turnableBar.setVisibility(View.VISIBLE);
						turnableBar.requestLayout();
						
						turnableBar.setVisibleCount(data.itemCount);
						turnableBar.setUseColorGradient(data.useColorGradient);
						turnableBar.setTextSizes(data.itemIcons);
						
						// The index is set after the entries and the range so that it refers to
						// the configured values.
						turnableBar.setCurrentIndex(data.selectedIndex);
						
						turnableBar.setReverseDirection(showLabel);
	            	}
					sliderLayout.setVisibility(View.VISIBLE);
					sliderLayout.requestLayout();
					// The mode is recorded only when the bar view was found.
					layoutMode = MODE_TURNBALE;
				}
				
			}
			
		} else if (isSlideMode) {
			
			//show slider menu
			
			if (itemLayout != null) {
	            itemLayout.setVisibility(View.GONE);
	        }
			
			if (sliderLayout == null) {
				Log.e("CameraApp", 
	            		"menu can't find slider layout");
				
			} else {
				
				// Slider mode hides the bar view, which is the opposite of bar mode.
				View slideMenu = (View) sliderLayout.findViewById(R.id.bar_menu_layout);
				if (slideMenu != null)
					slideMenu.setVisibility(View.GONE);
				
				if( sliderBar == null )
					sliderBar = (SlideIntegerBar) sliderLayout.findViewById(R.id.slider_menu_layout);

				if (sliderBar != null) {
					if (items.size() > 0) {
						PictureItemParams data = (PictureItemParams) items.get(0);

						Log.v("CameraApp", 
		            		"sub beauty setting is a bar");
						
						sliderBar.setSliderEnabled(data.enabled);
						sliderBar.setMenuControlListener(this);
						sliderBar.setSlideLabels(null, 0);
						// Same order as the bar: the weights give the range first, and a non-null
						// range overrides it.
						sliderBar.setSlideRange(data.weights, 0, 0);

			            sliderBar.setSlideLabels(data.items, 0);
			            if (data.range != null) {
			            	sliderBar.setSlideRange(0, (int)data.range.minValue, (int)data.range.maxValue, 
			            											(int)data.range.stepValue);
			            	sliderBar.setIndicatorDrawable(data.range.drawableId, 0);
			            } else {
			            	sliderBar.setIndicatorDrawable(0, 0);
			            }
			            sliderBar.setEndDrawable(data.markerFirst, data.markerSecond);
	            						            
			            sliderBar.setVisibility(View.VISIBLE);
						sliderBar.requestLayout();

						sliderBar.setSlideIndex(data.selectedIndex);
						sliderBar.setFixedPosition(showLabel);
						
						int textSize = sliderBar.getTextSize();
						// The offset is added to the slider's current size: a base of 30 with an
						// offset of -4 gives 26.
						sliderBar.setTextSize(data.textSizeOffset + textSize);
					}
					
					sliderLayout.setVisibility(View.VISIBLE);
					sliderLayout.requestLayout();
					layoutMode = MODE_SLIDER;
				}
				
			}
		} else {
    	
			//show an item list
        	populateList(items, extra);
        }
    	
    }    
    
    /**
     * Returns false after onDispatch, since the adapter is then null.
     */
    public final boolean matchesAdapter(int dataId) {
    	return (adapter != null
    				&& adapter.getAdapterId() == dataId);
    }

    /**
     * Builds one non-checkable item per entry and selects the item at position current. With
     * current 2 the third item is selected; with -1 none is.
     */
    private void populateList(ArrayList<?> items, int current) {
    	
    	if (sliderLayout != null) {
    		sliderLayout.setVisibility(View.GONE);
        }
    	
    	if (itemLayout == null) {
    		Log.e("CameraApp", 
            		"menu can't find item layout");
        } else {
        	
        	if (menuLayout == null)
			    menuLayout = (ListMenuLayout) itemLayout.findViewById(R.id.menu_submenulayout);
				
        	if (menuLayout != null) {
                Log.v("CameraApp", 
                		"sub beauty setting is a list");
                
        		menuLayout.setMenuControlListener(this);
        		menuLayout.clearComponents();
        		
        		PictureItem view;
        		
        		for (PictureItemParams data : (ArrayList<PictureItemParams>) items) {
        			int id = menuLayout.getComponentCount();
        			
        			view = new PictureItem(menuLayout, data);
        			view.setCheckable(false);
    				
        			view.setSelected(id == current);
        			
        			menuLayout.addComponent(id, view);
        		}
        		
        		menuLayout.reloadAttributes();
    			menuLayout.requestLayout();
        	}
        	
        	itemLayout.setVisibility(View.VISIBLE);
        	itemLayout.requestLayout();
        	layoutMode = MODE_LIST;
        }
    }
    
	public final void setListener(MenuActionListener listener) {
    	this.listener = listener;
    }
    
    /**
     * If the app orientation is axis-aligned it is used as it is; otherwise the portrait offset is
     * applied.
     */
    public final void showControl() {
    	setMenuVisibility(View.VISIBLE);
    	int phoneOrientation = CameraAppController.getAppOrientation();
    	int orientation = Utility.isRotationAxisAligned(phoneOrientation) ? 
								phoneOrientation : Utility.getPortraitOffset();
    	onOrientationChange(orientation);
    }

    /**
     * True when either container is visible.
     */
    public final boolean isControlShown() {
        return (itemLayout != null && itemLayout.getVisibility() == View.VISIBLE)
                | (sliderLayout != null && sliderLayout.getVisibility() == View.VISIBLE);
    }
    
    /**
     * Only the container that matches layoutMode can become visible; the other is always set to
     * GONE.
     */
    private void setMenuVisibility(int visibility) {
    	boolean show = (visibility == View.VISIBLE);
    	
    	if (itemLayout != null) {
    		itemLayout.setVisibility((show && layoutMode == MODE_LIST)
    								? visibility : View.GONE);
    	}
    	if (sliderLayout != null) {
    		sliderLayout.setVisibility((show && (layoutMode == MODE_SLIDER || layoutMode == MODE_TURNBALE))
    								? visibility : View.GONE);
    	}
    }

    public final void closeControl() {
    	setMenuVisibility(View.GONE);
    }
    
    /**
     * Nulling both containers turns later show, close and orientation calls into no-ops and makes
     * isControlShown return false.
     */
    @Override
    public final void onDispatch() {
    	if (menuLayout != null) {
    		menuLayout.setMenuControlListener(null);
    		menuLayout.clearComponents();
    	}
    	
    	activity = null;
    	menuLayout = null;
    	sliderLayout = null;
    	itemLayout = null;
    	adapter = null;
    }
    
    public final PictureItemAdapter getAdapter() {
    	return adapter;  
    }

    @Override
    public final void onControlAction(ControlLifecycle controlSource,
    		MenuItem2 source, int type, long id, Object tag) {
    	// Also requires the adapter, so clicks are dropped after onDispatch.
    	if (listener != null && adapter != null) {
			listener.onLongAction(menuLayout, adapter, null, type, id);
		}
    }
    
    @Override
    public final void onViewVisibilityChanged(boolean visible, View view) {
    	//do nothing
    }

    @Override
    public final void onControlUpdated(ControlLifecycle controller, int id, int type, float value) {
    	// slider updates are not forwarded
    	if (id == R.id.slider_menu_layout
    			&& listener != null
    			&& adapter != null
    			&& listener instanceof ExtendedMenuListener) {
    	}
    }
    
    @Override
    public final void onControlChanged(ControlLifecycle controlSource,
    		int id, int type, float value) {
    	// callback for slider sub menu
    	if ((id == R.id.slider_menu_layout || id == R.id.bar_menu_layout)
    			&& listener != null
    			&& adapter != null) {
    		// menuLayout is only looked up in list mode, so in bar and slider modes the listener
    		// receives null as the view.
    		listener.onSliderChange(menuLayout, 
    				adapter, null, type, value);
    	}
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

	/**
	 * Walks the tree depth first. Descent stops at any ComponentCallback, which handles its own
	 * children; views that are neither kind are skipped, and a null root does nothing.
	 */
	private void propagateOrientation(ViewGroup rootView, int orientation) {
		if (rootView != null) {

			int count = rootView.getChildCount();
			View view;

			for (int i = 0; i < count; i++) {
				view = rootView.getChildAt(i);

				if (view != null && view instanceof ComponentCallback) {
					
					((ComponentCallback) view).onOrientationChange(orientation);
				}
				else if (view instanceof ViewGroup) {
					propagateOrientation((ViewGroup)view, orientation);
				}
			}
		}
	}

	@Override
	public final void onOrientationChange(int orientation) {
		// Both containers are visited whichever mode is active.
		propagateOrientation(sliderLayout, orientation);
		propagateOrientation(itemLayout, orientation);
	}

	@Override
	public final void onScreenSizeChange(int rotation, int maskOfOrientation) {
		// nothing
	}
}
