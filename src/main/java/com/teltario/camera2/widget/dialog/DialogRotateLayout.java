/*
 * Sizes and places the rotating dialog container for the device orientation, and passes show and
 * hide on to the inner DialogLayout. init must run first. It resolves the platform dialog theme
 * into themeWrapper, which the size calculation reads, and records whether that theme anchors
 * dialogs at the bottom. It then applies the starting orientation and registers a layout listener.
 * Sizes come from the parent's measured width or height, scaled by the theme's minimum-width
 * fractions. If the parent has not been measured yet, pendingLayout is set and the global layout
 * listener retries with the last stored rotation.
 */
package com.teltario.camera2.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.camera.core.util.DebugLog;

import com.teltario.camera.R;
import com.teltario.camera2.widget.RotateLayout;

public class DialogRotateLayout extends RotateLayout {

	private DialogLayout dialogLayout;
    private ContextThemeWrapper themeWrapper;
    /**
     * True when the dialog theme's window gravity contains every bit of BOTTOM; only then is
     * gravity set per rotation.
     */
    private boolean bottomGravity = false;
    private boolean pendingLayout = false;

    private int rotation = 0;
    // Retries sizing once the parent has a measured size.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        if (pendingLayout) {
            updateLayoutParams(rotation);
        }
    };

	public DialogRotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    private boolean isSupportedRotation(int rotation) {
        // Any rotation other than 180 is accepted; 180 is accepted only when the platform allows
        // all rotations.
        return rotation != 180 || (rotation == 180 && isAllRotationsAllowed()) ;
    }

	private void updateLayoutParams(int rotation) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();

        if(lp == null) {
            DebugLog.warn("DialogRotateLayout", DialogRotateLayout.class.getSimpleName() + " has null LayoutParams!");
            return;
        }

        if (isSupportedRotation(rotation)) {
            calibrateSize(rotation, lp);
            setGravityForRotation(rotation, lp);

            // The params are set again and a layout requested so that the new size and gravity
            // take effect.
            setLayoutParams(lp);
            requestLayout();
        }
	}

	private void setGravityForRotation(int rotation, FrameLayout.LayoutParams lp) {
        if (bottomGravity) {
            // The dialog's bottom edge follows the rotated screen: at 90 it sits against the right
            // side, at 270 the left, and at 180 the top. Other values leave gravity unchanged.
            switch (rotation) {
                case 0:
                    lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case 90:
                    lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
                case 180:
                    lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case 270:
                    lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    break;
            }
        }
    }

    private float getCalibratedHeight() {
        ViewGroup window = (ViewGroup)getParent();
	    int height = window.getHeight();

        // The major-axis fraction is applied to the parent height, because at 90 or 270 the view's
        // height spans what the user sees as the dialog width.
        int widthMajor = android.R.attr.windowMinWidthMajor;
        TypedValue outValue = new TypedValue();
        themeWrapper.getTheme().resolveAttribute(widthMajor, outValue, true);
        // Both bases are the parent height, so 65% or 65%p of a 2000 px parent gives 1300; if the
        // attribute is not a fraction, the full height is used.
        if (outValue.type == TypedValue.TYPE_FRACTION)
            return outValue.getFraction(height, height);

        return height;
    }

    private float getCalibratedWidth() {
        ViewGroup window = (ViewGroup)getParent();
	    int width = window.getWidth();

        int widthMinor = android.R.attr.windowMinWidthMinor;
        TypedValue outValue = new TypedValue();
        themeWrapper.getTheme().resolveAttribute(widthMinor, outValue, true);
        // Same rule for width: a fraction of the parent width, or the whole width when the
        // attribute is not a fraction.
        if (outValue.type == TypedValue.TYPE_FRACTION)
            return outValue.getFraction(width, width);

        return width;
    }

	private void calibrateSize(int rotation, FrameLayout.LayoutParams lp) {
        float calibratedWidth = getCalibratedWidth();
        float calibratedHeight = getCalibratedHeight();
        // A zero size means the parent has not been laid out yet; the flag lets the layout
        // listener retry later.
        if (calibratedHeight == 0 || calibratedWidth == 0) {
            pendingLayout = true;
            return;
        }

        pendingLayout = false;
        switch (rotation) {
            // At 90 and 270 the height is fixed and the width wraps content; at 0 and 180 it is
            // the other way round.
            case 90:
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.height = (int) calibratedHeight;
                break;
            case 180:
            case 0:
                lp.width = (int) calibratedWidth;
                lp.height = LayoutParams.WRAP_CONTENT;
                break;
            case 270:
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.height = (int) calibratedHeight;
                break;
        }
	}

    private boolean isAllRotationsAllowed() {
        Resources res = getContext().getResources();
        // getIdentifier returns 0 when the resource does not exist, and that counts as not
        // allowed.
        int rotations = res.getIdentifier("config_allowAllRotations", "bool", "android");
        return (rotations > 0) && res.getBoolean(rotations);
    }

	public void show(DialogInfo info) {
	    dialogLayout.show(info);
	}
	
	@Override
    public void onOrientationChanged(int orientation, boolean animation) {
	    // The rotation is stored even when unsupported; in that case neither the layout params nor
	    // the inherited rotation change.
	    rotation = orientation;
		updateLayoutParams(rotation);

        if (isSupportedRotation(rotation))
            super.onOrientationChanged(rotation, animation);
	}
	
	public void hide(){
	    dialogLayout.hide();
	}

    public void init(int orientation) {
        TypedValue dialogThemeAttr = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.dialogTheme, dialogThemeAttr, true);

        themeWrapper = new ContextThemeWrapper(getContext(), dialogThemeAttr.resourceId);
        // A Dialog built from the theme only supplies the default window gravity.
        int rootGravity = new Dialog(themeWrapper).getWindow().getAttributes().gravity;
        bottomGravity = (rootGravity & (int) Gravity.BOTTOM) == (int) Gravity.BOTTOM;

        onOrientationChanged(orientation, false);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dialogLayout = findViewById(R.id.dialog_layout);
	}
}
