/*
 * A rotating message banner with two styles: a plain message that stays until it is hidden, and a
 * toast with its own text size and background. showTimedToast posts a runnable that, after five
 * seconds, starts a 400 ms alpha fade. When the fade ends or is cancelled, it clears the text,
 * hides the view and restores full alpha. Each orientation change stores the angle and moves the
 * banner to the matching edge, using margins cached by init. init must run before
 * cancelPendingHide is reached, because it builds the animator that method uses.
 */
package com.teltario.camera2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltario.camera.R;
import com.teltario.camera2.util.CameraLog;

public class MessageRotateLayout extends RotateLayout implements BottomMarginAware.BottomMarginListener {
    public MessageRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageText = (TextView) findViewById(R.id.message_text);
    }

    /**
     * Caches pixel sizes for all margins and both text sizes, so that updateLayoutParams reads
     * only fields. Margins loaded here take effect at the next setOrientation or
     * updateBottomMargin.
     */
    public void init() {
        Resources resources = getContext().getResources();
        this.portraitMarginLeft = resources.getDimensionPixelSize(R.dimen.message_text_margin_left_portrait);
        this.portraitMarginTop = resources.getDimensionPixelSize(R.dimen.message_text_margin_top_portrait);
        this.portraitMarginRight = resources.getDimensionPixelSize(R.dimen.message_text_margin_right_portrait);
        this.portraitMarginBottom = resources.getDimensionPixelSize(R.dimen.message_text_margin_bottom_portrait);
        this.landscapeMarginLeft = resources.getDimensionPixelSize(R.dimen.message_text_margin_left_landscape);
        this.landscapeMarginTop = resources.getDimensionPixelSize(R.dimen.message_text_margin_top_landscape);
        this.landscapeMarginRight = resources.getDimensionPixelSize(R.dimen.message_text_margin_right_landscape);
        this.landscapeMarginBottom = resources.getDimensionPixelSize(R.dimen.message_text_margin_bottom_landscape);
        this.normalTextSize = resources.getDimensionPixelSize(R.dimen.message_text_size_normal);
        this.toastTextSize = resources.getDimensionPixelSize(R.dimen.message_text_size_toast);
        // Passing null as the theme loads the drawable without resolving theme attributes.
        this.messageBackground = resources.getDrawable(R.drawable.message_text_bg, null);

        setupFadeAnimator();
    }

    private void setupFadeAnimator() {
        // Animates the alpha of the whole layout, not only the text, from opaque to fully
        // transparent.
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(400L);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancel and end run the same cleanup. Android calls onAnimationEnd after
            // onAnimationCancel, so on a cancel this runs twice, and each step can be repeated.
            // Resetting alpha to 1 keeps the next show from being invisible.
            @Override
            public void onAnimationCancel(Animator animation) {
                clearText();
                setVisibility(View.GONE);
                setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearText();
                setVisibility(View.GONE);
                setAlpha(1.0f);
            }
        });
    }

    @Override
    public void setOrientation(int degree, boolean animation) {
        super.setOrientation(degree, animation);
        // Stored so that updateBottomMargin can reapply the same placement later.
        this.orientation = degree;
        updateLayoutParams(degree);
    }

    public void showMessageRes(int resId) {
        showMessageString(getContext().getResources().getString(resId));
    }

    public void showMessageChars(CharSequence chars) {
        // This must come first. Cancelling a running fade fires the listener, which empties the
        // text and sets GONE, so the new text and visibility have to be applied after it.
        cancelPendingHide();
        applyNormalStyle();
        messageText.setText(chars);
        setVisibility(View.VISIBLE);
    }

    public void showMessageString(String message) {
        cancelPendingHide();
        applyNormalStyle();
        messageText.setText(message);
        setVisibility(View.VISIBLE);
    }

    public void showToastRes(int resId) {
        showTimedToast(getContext().getResources().getString(resId));
    }

    public void showTimedToast(String message) {
        cancelPendingHide();
        applyToastStyle();
        messageText.setText(message);
        setVisibility(View.VISIBLE);
        // The 5000 ms delay only starts the fade. The banner is fully gone 400 ms later, about 5.4
        // s after this call.
        postDelayed(hideRunnable, 5000L);
    }

    /**
     * Uses the same toast style as showTimedToast but posts no hide, so the banner stays until a
     * hide method runs.
     */
    public void showToastString(String message) {
        applyToastStyle();
        messageText.setText(message);
        setVisibility(View.VISIBLE);
    }

    private void cancelPendingHide() {
        // removeCallbacks drops a posted hide that has not run yet. A fade that has already
        // started is handled by the cancel below.
        removeCallbacks(hideRunnable);
        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
    }

    private void applyNormalStyle() {
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        // Removes any toast background left over from an earlier toast.
        messageText.setBackground(null);
    }

    private void applyToastStyle() {
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toastTextSize);
        messageText.setBackground(messageBackground);
    }

    public void hideMessage() {
        clearMessage();
        setVisibility(View.GONE);
    }

    public void hideImmediately() {
        cancelPendingHide();
        // The text is cleared here only if a fade was running, through the animator listener.
        // Otherwise the text stays set while the banner is hidden.
        setVisibility(View.GONE);
    }

    public void dismiss() {
        hideMessage();
    }

    private void clearText() {
        clearMessage();
    }

    private void clearMessage() {
        messageText.setText("");
        messageText.setBackground(null);
    }

    private void updateLayoutParams(int degree) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Null params mean no parent has supplied them yet. In that case placement is skipped, and
        // only the stored angle is kept for a later call.
        if (layoutParams == null) {
            CameraLog.w("MessageRotateLayout", getClass().getSimpleName()
                    + " has null LayoutParams!");
            return;
        }

        // Each angle pins the banner to a different edge and uses a zero margin on the opposite
        // side. For example, 90 places it at the right, vertically centred, with no left margin.
        // Angles other than these four leave the params unchanged.
        switch (degree) {
            case 0: // Default/Portrait
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.setMargins(portraitMarginLeft, 0, portraitMarginRight, portraitMarginBottom);
                break;
            case 90: // Landscape
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(0, landscapeMarginTop, landscapeMarginRight, landscapeMarginBottom);
                break;
            case 180: // Inverse Portrait
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.setMargins(portraitMarginLeft, portraitMarginTop, portraitMarginRight, 0);
                break;
            case 270: // Inverse Landscape
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(landscapeMarginLeft, landscapeMarginTop, 0, landscapeMarginBottom);
                break;
        }
    }

    @Override
    public void updateBottomMargin(int orientation) {
        Resources resources = getContext().getResources();
        if (orientation == 0) {
            portraitMarginBottom = resources.getDimensionPixelSize(R.dimen.message_text_margin_bottom_portrait_large);
        } else {
            portraitMarginBottom = resources.getDimensionPixelSize(R.dimen.message_text_margin_bottom_portrait);
        }

        updateLayoutParams(this.orientation);
    }

    private TextView messageText;

    /**
     * Posted through the view and run after the delay. It starts the fade rather than hiding
     * directly, which gives the 400 ms fade-out.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeAnimator.start();
        }
    };

    private int portraitMarginLeft;
    private int portraitMarginTop;
    private int portraitMarginRight;
    private int portraitMarginBottom;
    private int landscapeMarginLeft;
    private int landscapeMarginTop;
    private int landscapeMarginRight;
    private int landscapeMarginBottom;

    private int normalTextSize;
    private int toastTextSize;
    /**
     * The last angle passed to setOrientation, or 0 before the first call.
     */
    private int orientation;
    private Drawable messageBackground;

    private Animator fadeAnimator;
}
