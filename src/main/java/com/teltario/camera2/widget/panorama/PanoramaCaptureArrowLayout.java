/*
 * Groups eight arrow views, an inside and an outside one for each of left, top, right and bottom,
 * so they can be switched and animated as two sets. onFinishInflate looks the views up, and init,
 * which must run after it, builds both lists and both Animation objects. setEnabled, setNumbed,
 * startAnimation and stopAnimation then walk the inside list, then the outside list, applying the
 * same call to every arrow. Until init has run the lists are null, so none of these four may be
 * called earlier.
 */
package com.teltario.camera2.widget.panorama;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.teltario.camera.R;
import com.teltario.camera2.widget.BaseImageView;
import com.teltario.camera2.widget.BaseRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PanoramaCaptureArrowLayout extends BaseRelativeLayout {
    private BaseImageView leftInsideArrow;
    private BaseImageView leftOutsideArrow;
    private BaseImageView topInsideArrow;
    private BaseImageView topOutsideArrow;
    private BaseImageView rightInsideArrow;
    private BaseImageView rightOutsideArrow;
    private BaseImageView bottomInsideArrow;
    private BaseImageView bottomOutsideArrow;
    /**
     * Raw lists filled by init in left, top, right, bottom order; each element is cast back to
     * BaseImageView when iterated.
     */
    private List outsideArrows;
    private List insideArrows;

    /**
     * One Animation instance per group, handed to every arrow of that group.
     */
    private Animation outsideAnimation;
    private Animation insideAnimation;

    public PanoramaCaptureArrowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        insideAnimation = ArrowAnimationUtil.createInsideArrowAnimation(400);
        outsideAnimation = ArrowAnimationUtil.createOutsideArrowAnimation(200, 200);
        // Adds the fields as they are at this moment, so if onFinishInflate has not run yet each
        // list holds four nulls.
        outsideArrows = new ArrayList();
        outsideArrows.add(leftOutsideArrow);
        outsideArrows.add(topOutsideArrow);
        outsideArrows.add(rightOutsideArrow);
        outsideArrows.add(bottomOutsideArrow);
        insideArrows = new ArrayList();
        insideArrows.add(leftInsideArrow);
        insideArrows.add(topInsideArrow);
        insideArrows.add(rightInsideArrow);
        insideArrows.add(bottomInsideArrow);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child with one of these ids that is not a BaseImageView makes the cast throw
        // ClassCastException.
        leftInsideArrow = (BaseImageView) findViewById(R.id.left_arrow_inside);
        leftOutsideArrow = (BaseImageView) findViewById(R.id.left_arrow_outside);
        topInsideArrow = (BaseImageView) findViewById(R.id.top_arrow_inside);
        topOutsideArrow = (BaseImageView) findViewById(R.id.top_arrow_outside);
        rightInsideArrow = (BaseImageView) findViewById(R.id.right_arrow_inside);
        rightOutsideArrow = (BaseImageView) findViewById(R.id.right_arrow_outside);
        bottomInsideArrow = (BaseImageView) findViewById(R.id.bottom_arrow_inside);
        bottomOutsideArrow = (BaseImageView) findViewById(R.id.bottom_arrow_outside);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The layout is updated first, then each inside arrow and each outside arrow, so every
        // child ends with the same flag.
        super.setEnabled(enabled);
        for (Iterator i = insideArrows.iterator(); i.hasNext(); ) {
            ((BaseImageView) i.next()).setEnabled(enabled);
        }
        for (Iterator i = outsideArrows.iterator(); i.hasNext(); ) {
            ((BaseImageView) i.next()).setEnabled(enabled);
        }
    }

    @Override
    public void setNumbed(boolean numbed) {
        super.setNumbed(numbed);
        for (Iterator i = insideArrows.iterator(); i.hasNext(); ) {
            ((BaseImageView) i.next()).setNumbed(numbed);
        }
        for (Iterator i = outsideArrows.iterator(); i.hasNext(); ) {
            ((BaseImageView) i.next()).setNumbed(numbed);
        }
    }

    public void startAnimation() {
        for (Iterator i = insideArrows.iterator(); i.hasNext(); ) {
            // Every inside arrow gets the same insideAnimation instance.
            ArrowAnimationUtil.startArrowAnimation(insideAnimation, (BaseImageView) i.next());
        }
        for (Iterator i = outsideArrows.iterator(); i.hasNext(); ) {
            ArrowAnimationUtil.startArrowAnimation(outsideAnimation, (BaseImageView) i.next());
        }
    }

    public void stopAnimation() {
        // Stops arrows in the same order they were started; the Animation fields are kept, so
        // startAnimation can run again.
        for (Iterator i = insideArrows.iterator(); i.hasNext(); ) {
            ArrowAnimationUtil.stopArrowAnimation((BaseImageView) i.next());
        }
        for (Iterator i = outsideArrows.iterator(); i.hasNext(); ) {
            ArrowAnimationUtil.stopArrowAnimation((BaseImageView) i.next());
        }
    }
}
