/*
 * Builds and drives a pop-up list of effect menu items inside the activity's main layout. The
 * constructor inflates the container once and attaches it hidden. openEffectMenu rebuilds the
 * items from CameraParam resource tables and pins the container to the left or right edge.
 * showControl then shows it with an animation, and closeControl hides it again. The callerButton
 * field is shared state: it records which button owns the open menu, is marked selected while
 * shown and is cleared on close. After onDispatch detaches the container, open calls return false;
 * list callbacks go to a MenuActionListener when one is set.
 */
package com.teltario.camera.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.CameraParam;
import com.teltario.camera.R;
import com.teltario.camera.component.BarMenuConstants;
import com.teltario.camera.component.BarMenuItem;
import com.teltario.camera.component.BarMenuItemConfig;
import com.teltario.camera.component.BarMenuRelativeLayout;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ComponentCallback;
import com.teltario.camera.component.DrawableHighlight;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.MenuItem2;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.SelectorItem;
import com.teltario.camera.config.Effect;
import com.teltario.camera.util.AnimationUtil;
import com.teltario.camera.util.Utility;

public class ListEffectMenuControl implements ComponentCallback,
		ControlLifecycle, ControlCallback {

	private ListMenuLayout menuList = null;
	private TextView titleView = null;
	private Activity activity = null;
	private BarMenuConstants selectedItem = null;
	private MenuActionListener menuListener = null;
	private MainLayout mainLayout = null;
	private BarRelativeLayout container = null;
	/**
	 * Button that opened the current menu. openEffectMenu compares it by identity to tell a repeat
	 * tap from a new caller, and it is null whenever no menu is owned.
	 */
	private View callerButton = null;
	private View anchorView = null;
	private boolean alignRight = false;
	/**
	 * Default pixel margins, reset on each open and replaced by the container's insets when it is
	 * a BarMenuRelativeLayout.
	 */
	private int leftMarginPx = 0;
	private int rightMarginPx = 0;
	private AnimationUtil mAnimationUtil = null;

	public ListEffectMenuControl(Activity activity) {
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mainLayout = Utility.findMainLayoutSafe(this.activity);
		container = (BarRelativeLayout) inflater.inflate(
				R.layout.bar_menu_effect_container, mainLayout, false);

		// Starts invisible; openEffectMenu later sets it to GONE before rebuilding, and
		// showControl sets it to VISIBLE.
		container.setVisibility(View.INVISIBLE);
		container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		menuList = (ListMenuLayout) container
				.findViewById(2131820792);
		// Without the list view no selection listener is attached, and openEffectMenu skips adding
		// items.
		if (menuList != null) {
			menuList.setMenuControlListener(this);
		}

		if (container instanceof BarRelativeLayout) {
			((BarRelativeLayout) container).getInsetStart();
		}
		mainLayout.addView(container);
		container.requestLayout();

		Resources r = this.activity.getResources();
		float width = container.getEffectiveWidth();
		// Converts the pixel width to density-independent units for AnimationUtil; for example,
		// 300 px at density 2.0 gives 150.
		float pxTemp = width / r.getDisplayMetrics().density;
		mAnimationUtil = new AnimationUtil(this.activity, container,
				(int) pxTemp, true);
	}

	public final boolean openEffectMenu(View anchorView, boolean alignRight,
			View callerButton, CameraParam cameraParam, Object[] types,
			Object selectedValue) {

		boolean result = false;

		boolean hidden = false;

		// Decides whether to rebuild. With no container (after onDispatch), or when the owning
		// button calls again, it returns false and changes nothing. Otherwise the previous
		// OptionButton owner is deselected, the container is hidden and the list is rebuilt.
		if (container == null) {
			hidden = false;
		} else if (this.callerButton != null
				&& this.callerButton == callerButton) {
			hidden = false;
		} else if (this.callerButton != null) {
			if (this.callerButton instanceof OptionButton) {
				final OptionButton btn = (OptionButton) this.callerButton;
				btn.setSelected(false);
				this.callerButton = null;
			}
			container.setVisibility(View.GONE);
			hidden = true;
		} else {
			container.setVisibility(View.GONE);
			hidden = true;
		}

		// The container is left GONE here, so a true result must be followed by showControl to
		// display the menu.
		if (hidden) {
			menuList.clearComponents();
			this.alignRight = alignRight;

			menuList.setParentControl(this);

			this.callerButton = callerButton;
			this.anchorView = anchorView;
			leftMarginPx = 95;
			rightMarginPx = 105;

			// The left-border flag is set only for left-aligned menus.
			if (this.container instanceof BarMenuRelativeLayout) {
				BarMenuRelativeLayout container = (BarMenuRelativeLayout) this.container;
				container.getBarStyle();
				leftMarginPx = container.getInsetStart();
				rightMarginPx = container.getInsetEnd();
				container.setBorderLeft(!this.alignRight);
			}

			if (CameraAppController.isXLargeLayout()) {
				if (this.container != null) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
							.getLayoutParams();
					
					// Only the chosen edge rule and its margin are set. The opposite rule is
					// cleared with 0 and its margin zeroed, so an earlier alignment cannot pin
					// both edges.
					if (this.alignRight) {
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
								RelativeLayout.TRUE);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
						
						params.rightMargin = rightMarginPx;
						params.leftMargin = 0;
						
					} else {
						
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
								RelativeLayout.TRUE);
						
						params.rightMargin = 0;
				        params.leftMargin = leftMarginPx;     
					}
				}

			} else {
				if (this.container != null) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
							.getLayoutParams();
					
					if (this.alignRight) {
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
								RelativeLayout.TRUE);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
						
						params.rightMargin = rightMarginPx;
						params.leftMargin = 0;
						
					} else {
						
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
								RelativeLayout.TRUE);
						
						params.rightMargin = 0;
				        params.leftMargin = leftMarginPx;     
					}
				}
			}

			// load all type menu items
			int[][] menuItems = null;
			int pos, size;
			// Each type appends its rows after the previous type's rows. A type with no resource
			// table is logged and skipped, and the result is still true; an empty types array
			// leaves the list empty, since it was cleared above.
			size = types.length;
			for (pos = 0; pos < size; ++pos) {
				menuItems = CameraParam.getResourceListByMenuType(cameraParam, types[pos]);
				if (menuItems == null) {
					Log.e("CameraApp", "list feature type not found=" + types[pos]);
					continue;
				}
				if (menuList != null) {
					// An Integer selectedValue is used directly as an item id. For an enum type,
					// the type's own ordinal is used when selectedValue is null or has the same
					// class name, ignoring case. Any other selectedValue class gives -1, so no row
					// matches.
					int selectedIndex = -1;
					if (selectedValue != null && selectedValue instanceof Integer) {
						selectedIndex = (Integer) selectedValue;
					} else if ((types[pos] instanceof Enum) && selectedValue != null) {
						if (types[pos].getClass().toString()
								.equalsIgnoreCase(selectedValue.getClass().toString())) {
							selectedIndex = ((Enum<?>) types[pos]).ordinal();
						} else {
							selectedIndex = -1;
						}
					} else if (types[pos] instanceof Enum) {
						selectedIndex = ((Enum<?>) types[pos]).ordinal();
					}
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
	 * Each row of items is read as icon resource, text resource and item id. A listPosition of 0
	 * or less clears the list first; later positions append to what is already there.
	 */
	private void addMenuItems(int[][] items, int listPosition,
			int selectedIndex, Object type) {
		BarMenuItemConfig config = null;

		if (listPosition <= 0) {
			menuList.clearComponents();
		}

		if (items != null) {
			int len = items.length;
			int pos = menuList.getComponentCount();
			int size = len + pos;
			int i = 0;
			// The pos index continues from the existing item count, while i indexes the rows. For
			// example, 3 rows added to a list holding 2 items go to positions 2, 3 and 4.
			while( pos < size ){
				int iconIdRes = items[i][0];
				int textIdRes = items[i][1];
				long id = items[i][2];

				boolean isLivePlugin = false;
				// Ids greater than the EFFECT_LIVE_PLUGIN ordinal become DrawableHighlight items
				// with checked set to false.
				if (id > Effect.EFFECT_LIVE_PLUGIN.ordinal()) {
					isLivePlugin = true;
				} 

				if (iconIdRes > 0) {
					config = new BarMenuItemConfig();
					config.iconResId = iconIdRes;
					config.textResId = textIdRes;
					config.itemId = id;
					config.checked = !isLivePlugin;
				}

				BarMenuItem barMenuItem;
				if (isLivePlugin) {
					barMenuItem = new DrawableHighlight(menuList, config);
				} else {
					barMenuItem = new BarMenuItem(menuList, config);
				}
				// Selection compares against the row's id, not its position, so selectedIndex 4
				// marks the row whose id is 4 and makes it the focused component.
				boolean selected = selectedIndex == items[i][2];
				if (selected) {
					barMenuItem.setSelected(true);
					menuList.setFocusComponent(barMenuItem);
				}
				barMenuItem.setTag2(type);
				menuList.addComponent(pos, barMenuItem);
				menuList.requestLayout();
				i++;
				pos++;
			}
		}
	}

	public final ViewGroup getControl() {
		return container;
	}

	public final void showControl() {
		// While the anchor is not visible, nothing happens and the caller button stays unselected.
		if (anchorView != null && anchorView.getVisibility() != View.VISIBLE) {
			return;
		}

		if (callerButton != null && callerButton instanceof OptionButton) {
			final OptionButton btn = (OptionButton) callerButton;
			btn.setSelected(true);
		}
		
		if(container != null) {
			mAnimationUtil.startShowAnimation();
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reports GONE once onDispatch has nulled the container.
	 */
	public final int getVisibility() {
		int result = View.GONE;
		if(container != null){
			result = container.getVisibility();
		}
		return result;
	}

	@Override
	public void closeControl() {
		if (callerButton != null && callerButton instanceof OptionButton) {
			final OptionButton btn = (OptionButton) callerButton;
			btn.setSelected(false);
		}
		// The hide animation runs only for a visible container. Clearing callerButton afterwards
		// lets the same button open the menu again, because openEffectMenu then takes the rebuild
		// path.
		boolean visible = (container != null
				&& container.getVisibility() == View.VISIBLE) ? true: false;
		if (visible) {
			if (mAnimationUtil != null) {
				mAnimationUtil.startHideAnimation();
			}
			container.setVisibility(View.GONE);
		}
		callerButton = null;
	}

	@Override
	public void onDispatch() {
		// Aborts any running animation before releasing it, then empties the list, detaches the
		// listener and removes the container from the main layout.
		if(mAnimationUtil != null) {
			mAnimationUtil.abortAnimation();
			mAnimationUtil.onDispatch();
		}
		mAnimationUtil = null;
		if (container != null) {
			menuList.clearComponents();
			setMenuControlListener(null);
			container.setVisibility(View.GONE);
			Utility.removeChildViews(container);
			mainLayout.removeViewInLayout(container);
		}
		// With container null, openEffectMenu returns false and getVisibility returns GONE.
		container = null;
	}

	public final void setMenuControlListener(ControlCallback listener) {
		if (menuList != null) {
			menuList.setMenuControlListener(listener);
		}
	}

	@Override
	public void onScreenSizeChange(int width, int height) {
	}

	private void notifyMenuSelection(View view, int menuId, long itemId) {
		// Forwards only when both a listener and a selected item are set, and reports it as a long
		// action on the list.
		if (menuListener != null && selectedItem != null) {
			menuListener.onLongAction(menuList, selectedItem, null,
					menuId, itemId);
		}
	}

	@Override
	public void onOrientationChange(int orientation) {
		if (menuList != null) {
			menuList.onOrientationChange(orientation);
		}
	}

	@Override
	public final void onViewVisibilityChanged(boolean visible, View view) {
	}

	@Override
	public final void onLayoutChanged(int width, int height) {
	}

	@Override
	public final void onControlAction(ControlLifecycle source, MenuItem2 item,
			int action, long value, Object owner) {
		// A SelectorItem reports its index as the item id in place of the passed value.
		if (item instanceof SelectorItem) {
			notifyMenuSelection(null, action, ((SelectorItem) item)
					.getIndex());
		} else {
			notifyMenuSelection(null, action, value);
		}
	}

	@Override
	public final void onTouchEvent(MotionEvent motionEvent) {
		// Touches on the list are passed straight to the listener, if there is one.
		if (menuListener != null) {
			menuListener.onTouch(motionEvent);
		}
	}

	@Override
	public final void onControlUpdated(ControlLifecycle source, int action,
			int value, float angle) {
	}

	@Override
	public final void onControlChanged(ControlLifecycle source, int action, int value,
			float angle) {
	}
}
