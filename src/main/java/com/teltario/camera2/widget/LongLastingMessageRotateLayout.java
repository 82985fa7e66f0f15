/*
 * Shows a persistent message in one of two styles until hide is called. init loads the text sizes
 * and dark background from resources, and must run before any showMessage, or the sizes stay 0 and
 * the background null. Each showMessage overload applies the style, sets the text and makes the
 * layout visible. hide clears the text and background and removes the layout from layout.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.teltario.camera.R;

public class LongLastingMessageRotateLayout extends MessageLayout {
    private int darkTextSize;
    private Drawable darkBackground;
    private int lightTextSize;

    public LongLastingMessageRotateLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Dark style pairs its own pixel text size with the dark background drawable.
     */
    private void applyDarkStyle() {
        setMessageTextSize(TypedValue.COMPLEX_UNIT_PX, this.darkTextSize);
        setMessageBackground(this.darkBackground);
    }

    /**
     * Light style uses its own text size with no background.
     */
    private void applyLightStyle() {
        setMessageTextSize(TypedValue.COMPLEX_UNIT_PX, this.lightTextSize);
        setMessageBackground(null);
    }

    private void clearMessage() {
        setMessageText("");
        setMessageBackground(null);
    }


    /**
     * Any style other than DARK, currently only LIGHT, falls through to the light style.
     */
    private void setMessageStyle(TextStyle textStyle) {
        switch (textStyle) {
            case DARK:
                applyDarkStyle();
                return;
            default:
                applyLightStyle();
                return;
        }
    }


    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void showMessage(int resourceId, TextStyle textStyle) {
        showMessage(getContext().getResources().getString(resourceId), textStyle);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden message takes no space in its parent.
     */
    public void hide() {
        clearMessage();
        setVisibility(GONE);
    }

    @Override
    public void init() {
        super.init();
        Resources resources = getContext().getResources();
        this.lightTextSize = resources.getDimensionPixelSize(R.dimen.long_lasting_message_text_size_light_style);
        this.darkTextSize = resources.getDimensionPixelSize(R.dimen.long_lasting_message_text_size_dark_style);
        this.darkBackground = resources.getDrawable(R.drawable.long_lasting_message_rotate_layout_dark_bg, null);
    }

    /**
     * Tells the base class which view in the inflated layout holds the message text.
     */
    @Override
    protected int getMessageTextViewId() {
        return R.id.long_lasting_message_text;
    }

    /**
     * Style is applied before the text so the new size and background are in place when the text
     * changes.
     */
    public void showMessage(CharSequence charSequence, TextStyle textStyle) {
        setMessageStyle(textStyle);
        setMessageText(charSequence);
        setVisibility(VISIBLE);
    }

    public void showMessage(String text, TextStyle textStyle) {
        setMessageStyle(textStyle);
        setMessageText(text);
        setVisibility(VISIBLE);
    }


    public enum TextStyle {
        LIGHT,
        DARK
    }
}
