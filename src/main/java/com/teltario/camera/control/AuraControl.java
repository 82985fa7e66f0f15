/*
 * Controls one menu panel: it shows or hides the bar layout, marks the OptionButton that opened it
 * as focused, and places the bar against the left or right screen edge. Showing depends on the
 * caller bar being absent or visible. Closing clears the caller reference. onDispatch releases the
 * menu content, detaches the bar from the root layout and drops it, after which the null checks
 * make the other calls no-ops.
 */
package com.teltario.camera.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.camera.CameraAppController;
import com.teltario.camera.component.BarRelativeLayout;
import com.teltario.camera.component.ListMenuLayout;
import com.teltario.camera.component.MainLayout;
import com.teltario.camera.component.OptionButton;
import com.teltario.camera.component.RotationView;
import com.teltario.camera.util.Utility;

/**
 * AuraControl.
 * <br>A menu control for AURA.
 */

public class AuraControl implements RotationView, IMenuControl {
	
	//============================================================
	// Variable Definition
	//============================================================
	private BarRelativeLayout mMainLayout;
	private ListMenuLayout mMenuListLayout;
	
	private MainLayout mRootView;
	
	/**
	 * The bar whose visibility decides whether showControl may open the menu; null means no such
	 * condition.
	 */
	private View mCallerBar;
	/**
	 * The view that opened the menu. While set, it is focused on show and unfocused on close;
	 * close clears it.
	 */
	private View mCallerView;
	/**
	 * Picks which parent edge the bar aligns to and which margin applies.
	 */
	private boolean mIsRightMenu;
	private static boolean sLargeScreen = false;
	private int mLeftBarLeftPadding;
	private int mRightBarRightPadding;
	
	//============================================================
	// Internal Function
	//============================================================
	
	private void resetFoneLayout() {
		// Aligns the bar to exactly one parent edge. A rule value of 0 removes the opposite
		// alignment, and the opposite margin is zeroed, so switching sides never leaves both edges
		// anchored or a stale margin behind.
		if(mMainLayout != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mMainLayout.getLayoutParams();
			if(mIsRightMenu) {
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				param.rightMargin = mRightBarRightPadding;
				param.leftMargin = 0;
			} else {
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				param.rightMargin = 0;
				param.leftMargin = mLeftBarLeftPadding;
			}
		}
	}
	
	/**
	 * Applies the same edge and margin rules as resetFoneLayout; keeping the two separate lets the
	 * large-layout path be changed on its own.
	 */
	private void resetPadLayout() {
		if(mMainLayout != null) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mMainLayout.getLayoutParams();
			if(mIsRightMenu) {
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				param.rightMargin = mRightBarRightPadding;
				param.leftMargin = 0;
			} else {
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				param.rightMargin = 0;
				param.leftMargin = mLeftBarLeftPadding;
			}
		}
	}

	//============================================================
	//   Control Functions
	//============================================================
	public ViewGroup getControl() {
		return mMainLayout;
	}

	public void showControl() {
		// Shows the menu only when no caller bar is set or that bar is visible; otherwise the call
		// does nothing.
		if(mCallerBar == null || mCallerBar.getVisibility() == View.VISIBLE) {
			if(mCallerView != null) {
				if (mCallerView instanceof OptionButton) {
					((OptionButton)mCallerView).setFocused(true);
				}
			}
			
			if(mMainLayout != null) {
				mMainLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public boolean isControlShown() {
		return mMainLayout != null && mMainLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void closeControl() {
		// Unfocuses the caller before clearing it below; if cleared first, the OptionButton would
		// stay marked as focused.
		if(mCallerView != null) {
			if (mCallerView instanceof OptionButton) {
				((OptionButton)mCallerView).setFocused(false);
			}
		}
		if(mMainLayout != null) {
			mMainLayout.setVisibility(View.GONE);
		}
		mCallerView = null;
	}

	public void setMenuControlListener(ControlCallback handler) {
		if (mMenuListLayout != null) {
			mMenuListLayout.setMenuControlListener(handler);
		}
	}

	private void releaseContent() {
		if (mMenuListLayout != null) {
			mMenuListLayout.releaseContent();
		}
	}
	//============================================================
	//   RotationView Overwrite Function
	//============================================================
	@Override
	public void onDispatch() {
		// Order matters: the content is released and the listener detached while the list layout
		// is still reachable. Only then are the children stripped and the bar removed from the
		// root. removeViewInLayout removes the view without asking for a new layout pass.
		if(mMainLayout != null) {
			releaseContent();
			setMenuControlListener(null);
			mMainLayout.setVisibility(View.GONE);
			Utility.removeChildViews(mMainLayout);
			mRootView.removeViewInLayout(mMainLayout);
		}
		// Nulling the bar makes later show, close and orientation calls skip their layout work,
		// and a second onDispatch does nothing.
		mMainLayout = null;
	}

	@Override
	public void onOrientationChange(int degree) {
		// The large-layout check chooses which positioning routine runs; both reset the edge
		// alignment before the bar is rotated below.
		if(CameraAppController.isXLargeLayout()) {
			resetPadLayout();
		} else {
			resetFoneLayout();
		}
		
		// The new degree is passed on to the bar, and it is redrawn so the rotated contents
		// appear.
		if(mMainLayout != null && mMainLayout instanceof RotationView) {
			mMainLayout.onOrientationChange(degree);
			mMainLayout.invalidate();
		}
	}
	
	@Override
	public void onScreenSizeChange(int onOrientation, int newOrientation) {
		
	}
}
