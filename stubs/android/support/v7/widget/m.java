// Stand-in for android.support.v7.widget.m, an obfuscated AppCompat image button (appcompat-v7's
// AppCompatImageButton role; camera2's OverHeatCloseButton extends it). AppCompat's tinting needs
// its own resources, which the app does not carry: the stand-in is a plain ImageButton.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class m extends ImageButton {
    public m(Context context) {
        super(context);
    }

    public m(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
