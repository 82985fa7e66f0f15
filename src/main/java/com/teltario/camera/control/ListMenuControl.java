package com.teltario.camera.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BarMenuRelativeLayout;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.SubTitleView;
import com.teltario.camera.util.Utility;

import java.util.ArrayList;

/**
 * List menu added to the main layout and shown for a caller button. It can be filled from feature
 * types, strings or single items. A second show from the same caller returns false.
 */
public class ListMenuControl implements ComponentCallback, IMenuControl {

	private Activity activity = null;
	private MainLayout mainLayout = null; 
	private BarRelativeLayout container = null; 
	private ListMenuLayout menuList = null; 
	private View anchorView= null; 
	private TextView titleView = null; 
	private Paint mBorderPaint = new Paint();

	private Object[] featureTypes = null; 

	private int topOffset = 0; 
	private int leftMarginPx = 0; 
	private int rightMarginPx = 0; 
	private int rotation = 0; 

	private View callerButton = null; 
	private boolean alignRight = false; 

	private ControlMarker callback = null; 
	private MenuItem2 selectedItem = null; 

	/**
	 * Constructor, default layout: R.layout.bar_menu_container.
	 * 
	 * @param a Activity that goes with this menu .
	 */
	public ListMenuControl(Activity a) {
		this.activity = a;
		onInit(R.layout.bar_menu_container);
	}
	
	/**
	 * Constructor, 
	 * @param a Activity that goes with this menu.
	 * @param layoutId layout id of the menu content.
	 * This layout must contain a ListMenuLayout organized with R.id.menu_item_list_menu.
	 */
	public ListMenuControl(Activity a, int layoutId) {
		this.activity = a;
		onInit(layoutId);
	}
	
	public final void setMenuCallback(ControlMarker callback){
		this.callback = callback;
	}

	private void onInit(int layoutId) {
		
		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mainLayout = Utility.findMainLayoutSafe(this.activity);
		container = (BarRelativeLayout) inflater.inflate(layoutId, mainLayout, false);
		// The container starts GONE until showControl is called.
		container.setVisibility(View.GONE);
		menuList = (ListMenuLayout) container.findViewById(R.id.menu_item_list_menu);
		mainLayout.addView(container);
		mainLayout.requestLayout();
		
		Rect padding = null;
		if(container instanceof BarRelativeLayout) {
			padding = ((BarRelativeLayout) container).getBackgroundPadding();
		}
		if(padding != null)  {
			// Background padding is copied to the list on the left, right and bottom; top padding
			// stays 0.
			menuList.setPadding(padding.left, 0, padding.right, padding.bottom);
		}
		
	    mBorderPaint.setColor(this.activity.getResources().getColor(R.color.bar_menu_seperator_color));
	    mBorderPaint.setStrokeWidth(1);
	    mBorderPaint.setStyle(Paint.Style.STROKE);
	    
	    // Rotation is read once here: 0/180 on tablet layouts, 90/270 otherwise, depending on
	    // reversed portrait. Orientation changes later do not update it.
	    if(Utility.isTabletLayout(this.activity)) 
	    	rotation = CameraAppController.isReversedPortrait() ? 180 : 0;
	    else
	    	rotation = CameraAppController.isReversedPortrait() ? 270 : 90;
	}

	/**
	 * Returns true when the menu should be rebuilt for this caller. It returns false after
	 * dispatch (null container) or when the same caller asks again. A caller that is not an
	 * OptionButton is kept here and replaced in prepareMenu.
	 */
	private boolean hideCurrentMenu(View callerButtonParam){
		
		boolean showMenu = false;
		if (this.container == null) {
			showMenu = false;
		} else if (this.callerButton != null && this.callerButton == callerButtonParam) {
			showMenu = false;
		} else if (this.callerButton != null) {
			if (this.callerButton instanceof OptionButton) {
				final OptionButton btn = (OptionButton) this.callerButton;
				btn.setSelected(false);
				this.callerButton = null;
			}
			this.container.setVisibility(View.GONE);
			showMenu = true;
		} else {
			container.setVisibility(View.GONE);
			showMenu = true;
		}
		return showMenu;
	}
	
	/**
	 * Display a menu for type, its title should be a feature name
	 * @param anchorView Anchor view for this menu.
	 * @param alignRight Align to right side or not. 
	 * @param callerButton The I/O button which open this menu.
	 * @param cameraParam Camera parameter.
	 * @param types list of feature type
	 * @param titleIds titleIds of the list. This param is corresponding to types.
	 * @param selectedValue Initial value of this menu list. Should be enum object.
	 * @return true: if the menu shown.
	 */
	public final boolean showFeatureMenu(View anchorView, boolean alignRight, View callerButton, CameraParam cameraParam, Object[] types, int[] titleIds, Object selectedValue){
		
		boolean result = false;
		
		boolean showMenu = hideCurrentMenu(callerButton);
		
		int[][] menuItems = null;
		if (showMenu) {
			prepareMenu(anchorView, alignRight, callerButton);
			
			this.featureTypes = types;

			// load all type menu items
			int pos, size;
			size = types.length;
			for (pos = 0; pos < size; ++pos) {
				menuItems = CameraParam.getResourceListByMenuType(cameraParam, types[pos]);
				if (menuItems == null) {
					Log.e("CameraApp", "list feature type not found=" + types[pos]);
					continue;
				}
				
				// The title view is looked up once and then cached.
				if (this.titleView == null) {
					this.titleView = (TextView) container.findViewById(R.id.menu_item_list_title);
				}
				// The first type's title becomes the header. Each later title is inserted as a
				// separator before that type's items. Missing or non-positive ids add no title.
				if (titleIds != null && titleIds.length > pos
						&& titleIds[pos] > 0) {
					if (pos == 0 && this.titleView != null) {
						this.titleView.setText(activity.getResources().getString(titleIds[pos]));
					}

					if (pos > 0) {
						addSeparator(titleIds[pos], -1);
					}
				}

				if (menuList != null) {
					int selectedIndex = -1;
					// An Integer selectedValue is used directly as the item id. For an enum type,
					// its ordinal is used when selectedValue is null, and selectedValue's ordinal
					// when it has a class name equal ignoring case. Any other class gives -1,
					// meaning nothing is selected.
					if (selectedValue != null && selectedValue instanceof Integer) {
						selectedIndex = (Integer) selectedValue;
					} else if ((types[pos] instanceof Enum) && selectedValue != null) {
						if (types[pos].getClass().toString()
							.equalsIgnoreCase(selectedValue.getClass().toString())) {
							selectedIndex = ((Enum<?>) selectedValue).ordinal();
						} else {
							selectedIndex = -1;
						}
					} else if (types[pos] instanceof Enum) {
						selectedIndex = ((Enum<?>) types[pos]).ordinal();
					}
					// pos doubles as the feature position, so only the first type clears the list.
					addMenuItems(menuItems, pos, selectedIndex, types[pos]);
					menuList.reloadAttributes();
					menuList.requestLayout();
				}
			}
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Display the menu without any feature information, aligned to the right side
	 * and without setting the title.
	 * @param anchorView Anchor view for this menu.
	 * @param alignRight Not used.
	 * @param callerButton The I/O button which open this menu.
	 * @param titleId title of this menu
	 * @return true if menu shown
	 */
	public final boolean showTitledMenu(View anchorView, boolean alignRight, View callerButton, int titleId) {
		// The alignRight argument is ignored and the menu is always right-aligned. The title is
		// not set, so the view keeps its previous text.
		return showMenuInternal(anchorView, true, callerButton, titleId,
				false);
	}
	
	/**
	 * Display the menu with its title.
	 * @param anchorView Anchor view for this menu.
	 * @param alignRight Align to right side or not. 
	 * @param callerButton The I/O button which open this menu.
	 * @param titleId title of this menu
	 * @param showTitle Not used; the title is always set.
	 * @return true if menu shown
	 */
	public final boolean showTitledMenuWithFlag(View anchorView, boolean alignRight, View callerButton, int titleId, boolean showTitle){
		// The showTitle argument is ignored; the title is always set when titleId is positive.
		return showMenuInternal(anchorView, alignRight, callerButton, titleId,
				true);
	}

	private boolean showMenuInternal(View anchorView, boolean alignRight, View callerButton, int titleId, boolean showTitle) {
		boolean result = false;		
		
		boolean showMenu = hideCurrentMenu(callerButton);
		if (showMenu) {
			prepareMenu(anchorView, alignRight, callerButton);

			this.featureTypes = null;

			if(showTitle){
				if (this.titleView == null) {
					this.titleView = (TextView)container.findViewById(R.id.menu_item_list_title);
				}
	
				if (titleId > 0 && this.titleView != null) {
					this.titleView.setText(activity.getResources().getString(titleId));
				}
			}
	
			if (menuList != null) {
				menuList.clearComponents();
				menuList.reloadAttributes();
				menuList.requestLayout();
			}
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Display menu items with strings.
	 * @param anchorView Anchor view for this menu.
	 * @param alignRight Align to right side or not. 
	 * @param callerButton The I/O button which open this menu.
	 * @param items list of string to show on this menu
	 * @param titleId title of this menu
	 * @return true if menu shown
	 */
	public final boolean showStringMenu(View anchorView, boolean alignRight, View callerButton, String[] items, int titleId) {
		boolean result = false;		
		
		boolean showMenu = hideCurrentMenu(callerButton);
		if (showMenu) {			
			prepareMenu(anchorView, alignRight, callerButton);

			this.featureTypes = null;

			if (this.titleView == null) {
				this.titleView = (TextView)container.findViewById(R.id.menu_item_list_title);
			}

			if (titleId > 0 && this.titleView != null) {
				this.titleView.setText(activity.getResources().getString(titleId));
			}

			if (menuList != null) {
				if (items != null) {
					int len = items.length;
					int pos = menuList.getComponentCount();
					int size = len + pos;
					// Each string's item id is its index in items, starting at 0 even when the
					// list already had components.
					for (int i = 0; pos < size; ++pos, ++i) {
						MenuItem2 cameraMenuItem = new MenuItem2(menuList, items[i], i);
						cameraMenuItem.setCheckable(false);
						menuList.addComponent(pos, cameraMenuItem);
					}
				}
				menuList.reloadAttributes();
				menuList.requestLayout();
			}
			result = true;
		} else {
			result = false;
		}

		return result;
	}
	
	private void prepareMenu(View anchorView, boolean alignRight, View callerButton) {
		menuList.clearComponents();
		this.alignRight = alignRight;

		// set the parent control for selection listener
		menuList.setParentControl(this);

		this.callerButton = callerButton;
		this.anchorView = anchorView;
		topOffset = 0;
		// Fallback margins, used only when the container is not a BarMenuRelativeLayout; otherwise
		// its insets replace them.
		leftMarginPx = 95;
		rightMarginPx = 105;
		
		if(this.container instanceof BarMenuRelativeLayout) {
			BarMenuRelativeLayout container = (BarMenuRelativeLayout) this.container;
			topOffset = container.getBarStyle();
			leftMarginPx = container.getInsetStart();
			int marginRight = container.getInsetEnd();
			int marginViewRightPx = 0;
			
			final View v = this.callerButton;
	    	if(v == null) {
	    		marginViewRightPx = 0;
	    	} else {
	    		// The rotate buttons push the menu further from the right edge by menu_button_size
	    		// minus option_button_icon_size. Each value is truncated before subtracting, e.g.
	    		// 64.7 and 48.4 give 64 - 48 = 16 px.
	    		switch(v.getId())  {
	        	case R.id.rotate_button:
	        	case R.id.rotate_button_back:
	        		marginViewRightPx = (int)activity.getResources().getDimension(R.dimen.menu_button_size);
	        		marginViewRightPx -= (int)activity.getResources().getDimension(R.dimen.option_button_icon_size);
	        		break;
	        	default:
	        		marginViewRightPx = 0;
	        		break;
	    		}
	    	}
	    	
	    	rightMarginPx = marginRight + marginViewRightPx;
	    	// A left-aligned menu gets setBorderLeft(true), a right-aligned one false.
	    	container.setBorderLeft(!this.alignRight);
    	}

		// Both position methods set the same rules and margins, so a change to one should be
		// mirrored in the other.
		if(CameraAppController.isScreenXLargeFlag())  {
			applyMenuPositionRotated();
		} else {
			applyMenuPosition();
		}
	}
	
	private void applyMenuPosition() {
		if(container != null) {
        	RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            if (alignRight) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // Passing 0 removes the opposite rule from an earlier opening. If both
                // parent-align rules stay set, the container stretches across the parent.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                
                params.rightMargin = rightMarginPx ;
                params.leftMargin = 0;
                
            } else {
                
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                
                params.rightMargin = 0;
                params.leftMargin = leftMarginPx;     
            }
        }
	}
	
	private void applyMenuPositionRotated() {
		if(container != null) {
        	RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            if (alignRight) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                
                params.rightMargin = rightMarginPx ;
                params.leftMargin = 0;
                
            } else {
                
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                
                params.rightMargin = 0;
                params.leftMargin = leftMarginPx;     
            }
        }
	}

	/**
	 * Get the I/O button which open this menu
  	 * @return the I/O button which open this menu
 	 */
	public final View getCallerButton() {
		return callerButton;
	}

	public final ViewGroup getControl() {
		return container;
	}
	
	public final void showControl() {
		if(anchorView != null && anchorView.getVisibility() != View.VISIBLE)
			return;
		
		if(callerButton != null && callerButton instanceof OptionButton) {
			final OptionButton btn = (OptionButton)callerButton;
			btn.setSelected(true);
		}
		if(container != null)
			container.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void closeControl() {
		if(callerButton != null && callerButton instanceof OptionButton) {
			final OptionButton btn = (OptionButton)callerButton;
			btn.setSelected(false);
		}
		if(container != null)
			container.setVisibility(View.GONE);
		callerButton = null;
	}

	public final int getVisibility() {
		if(container != null) {
			return container.getVisibility();
		} else {
			return View.GONE;
		}
	}

	/**
	 * Set callback for menu selection.
	 * @param callback the ControlCallback you want to set.
	 */
	public final void setMenuControlListener(ControlCallback callback) {
		if(menuList != null)  {
			menuList.setMenuControlListener(callback);
		}
	}

	private void addMenuItems(int[][] items, int featurePos, int selectedIndex, Object type) {

		if (featurePos <= 0) {
			menuList.clearComponents();
		}

		if (items != null) {
			int len = items.length;
			int pos = menuList.getComponentCount();
			int size = len + pos;

			int i = 0;
			while( pos < size ){
				// A row with a negative id and a positive text id becomes a separator in that
				// slot. Any other row needs at least six columns, because column 5 holds the
				// secondary icon.
				if (items[i][2] < 0 && items[i][1] > 0) {
					addSeparator(items[i][1], pos);
				} else {
					MenuItem2 cameraMenuItem = new MenuItem2(menuList, items[i][0], items[i][1], items[i][2]);
					// Selection matches the id column (index 2), not the row position.
					boolean selected = selectedIndex == items[i][2];
					cameraMenuItem.setSelected(selected);
					cameraMenuItem.setSecondaryIconResId(items[i][5]);
					cameraMenuItem.setTag2(type);
					menuList.addComponent(pos, cameraMenuItem);
				}
				i++;
				pos++;
			}
		}
	}

	private void addSeparator(int titleId, int pos) {
		if (titleId > 0) {
			SubTitleView subTitle = new SubTitleView(menuList, titleId, -1L);
			// A negative pos appends the separator at the end.
			menuList.addComponent(pos >= 0 ? pos : menuList.getComponentCount(), subTitle);
		}
	}

	/**
	 * Make all the items in this menu uncheckable.
	 * @param checkable Not used.
	 */
	public final void setAllUncheckable(boolean checkable) {
		if (menuList == null)
			return;

		// Iterates by getComponentCount, so the component list must hold at least that many
		// entries.
		ArrayList<MenuItem2> components = menuList.getComponents();
		int len = menuList.getComponentCount();
		for(int i=0; i<len; i++) {
			MenuItem2 component = components.get(i);
			component.setCheckable(false);
		}
	}

	/**
	 * Add an item to this menu.
	 * @param itemStr String content that you want to show as this item.
	 * @param drawable Drawable that you want to show as this item. Leave to null for text only item.
	 * @param itemId The itemId for callback use.
	 * @param tag2 Tag value of this item.
	 */
	public final void addMenuItem(String itemStr, Drawable drawable, long itemId, Object tag2) {
		// At least one of text or drawable is required. Resource ids are 0, so the content comes
		// only from these setters.
		if (itemStr == null && drawable == null) {
			throw new IllegalArgumentException();
		}

		MenuItem2 cameraMenuItem = new MenuItem2(menuList, 0, 0, itemId);
		cameraMenuItem.setText(itemStr);
		cameraMenuItem.setDrawable(drawable);
		// Uses setTag, whereas feature items are tagged with setTag2.
		cameraMenuItem.setTag(tag2);
		menuList.addComponent(menuList.getComponentCount(), cameraMenuItem);
	}

	@Override
	public void onDispatch() {
		// After dispatch, container is null, so every show method returns false.
		if(container != null) {
			menuList.clearComponents();
			setMenuControlListener(null);
			container.setVisibility(View.GONE);
			Utility.removeChildViews(container);
			mainLayout.removeViewInLayout(container);
		}
		selectedItem = null;
		container = null;
	}

	@Override
	public void onScreenSizeChange(int width, int height) {
	}

	@Override
	public void onOrientationChange(int orientation) {
		// The stored margins and alignment are reapplied before the orientation change is
		// forwarded to the container.
		if(CameraAppController.isScreenXLargeFlag())  {
			applyMenuPositionRotated();
		} else {
			applyMenuPosition();
		}
		if (container != null && container instanceof ComponentCallback) {
			container.onOrientationChange(orientation);
			container.invalidate();
		}
	}
}
