// Stand-in for b.g.d_2, an obfuscated page-indicator view of an outside library that no registry
// serves (camera2's PageIndicator extends it): a row of dots, one per page, the selected one
// highlighted. Plain stand-in: it keeps the count and selection and draws nothing.
package b.g;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class d_2 extends View {
    private int count;
    private int selected;
    private boolean interactiveAnimation;

    public d_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setInteractiveAnimation(boolean interactiveAnimation) {
        this.interactiveAnimation = interactiveAnimation;
    }
}
