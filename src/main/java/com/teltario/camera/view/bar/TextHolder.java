package com.teltario.camera.view.bar;

/**
 * Holder for the string to be shown on indicator.
 */
public final class TextHolder
{

    /** the string to be shown. */
    String mText = null;

    /** pending flag */
    boolean pending = false;

    /**
     * Instantiates a new text holder.
     *
     * @param text the text
     */
    public TextHolder(String text)
    {
        mText = text;
    }
}
