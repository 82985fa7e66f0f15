/*
 * Dims the screen with the base overlay and cuts a transparent hole, a circle or a rectangle,
 * around the child view added to it, with an optional outline for the rectangle. onChildViewAdded
 * records the child as the target and computes the hole geometry. drawOverlay clears that area
 * after the base overlay is drawn. onTouchEvent leaves touches inside the hole unconsumed and
 * consumes the rest. The shape and border come from XML attributes that the attribute-taking
 * constructors read.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.teltario.camera.ResourceStyleable;
import com.teltario.camera.config.ClingPage;

public class ClingRealTimeInteractive extends Cling {

    static enum Shape {
        CIRCLE, RECT
    };
    
    /**
     * Gates both drawing and touch handling: until a child is added, no hole is cut and every
     * touch is consumed.
     */
    protected boolean hasTarget = false;
    protected float centerX = 0.0F;
    protected float centerY = 0.0F;
    protected float radius = 0.0F;
    protected Shape shape = Shape.CIRCLE;
    protected View target = null;
    /**
     * A value of -1 in either stroke field means no border; drawOverlay draws the outline only
     * when both fields are set.
     */
    protected int strokeColor = -1;
    protected int strokeWidth = -1;
    /**
     * Built once by computeRectBounds and reused afterwards, so children added later do not change
     * the rectangle.
     */
    protected RectF rectBounds = null;

    public ClingRealTimeInteractive(Context context) {
        super(context, null, 0);
    }

    public ClingRealTimeInteractive(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public ClingRealTimeInteractive(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Only the word "rect", in any letter case, selects RECT; a missing or different value keeps
     * the CIRCLE default.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;

        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceStyleable.Cling);
        if (a == null)
            return;

        String shapeName = a.getString(ResourceStyleable.Cling_real_time_hole_shape);
        if (shapeName != null) {
            if (shapeName.equalsIgnoreCase("rect")) {
                shape = Shape.RECT;
            }
        }

        strokeColor = a.getInt(ResourceStyleable.Cling_real_time_hole_border_color, -1);
        // The dimension is cut to whole pixels, so 2.5 becomes 2.
        strokeWidth = (int) a.getDimension(ResourceStyleable.Cling_real_time_hole_border_weight, -1);

        a.recycle();
    }
    
    @Override
    public final void showPage(ClingPage page) {
        super.showPage(page);
    }
    
    @Override
    public void onDispatch() {
        super.onDispatch();
        target = null;
    }

    @Override
    public final void onChildViewAdded(View child) {
        // A null child is ignored. Each non-null child replaces the previous target.
        if (child != null) {
            target = child;
            hasTarget = true;
            switch (shape) {
            case RECT:
                computeRectBounds(child);
                break;

            default:
                // The circle center uses coordinates relative to the root. Example: a child 100 px
                // wide and 60 tall whose offsets sum to (200, 300) gives a center of (250, 330)
                // and a radius of 70, so the hole reaches 20 px past each side. Note that width /
                // 2 is integer division.
                centerX = getAbsoluteX(child) + child.getWidth() / 2;
                centerY = getAbsoluteY(child) + child.getHeight() / 2;
                radius = child.getWidth() * 0.7f;
                break;
            }
        }
    }

    /**
     * Uses the child's left, top, right and bottom, which are relative to its direct parent,
     * unlike the circle center. For an ImageView whose drawable is narrower than the view, the
     * hole shrinks toward the drawable. Example: a 120 px view with an 80 px drawable gives a 40
     * px gap and an offset of 20, so left moves in by 10 and right sits at left + 80 + 30, making
     * the hole 100 px wide. Heights follow the same rule.
     */
    protected void computeRectBounds(View child) {
        if (rectBounds == null) {
            rectBounds = new RectF(child.getLeft(), child.getTop(),
                    child.getRight(), child.getBottom());

            if (child instanceof ImageView) {
                final ImageView iv = (ImageView) child;

                // Assumes the ImageView already holds a drawable.
                int intrinsicWidth = iv.getDrawable().getIntrinsicWidth();
                int intrinsicHeight = iv.getDrawable().getIntrinsicHeight();

                // child width/height > target image width/height
                if (intrinsicWidth < rectBounds.width()) {
                    float widthGap = rectBounds.width() - intrinsicWidth;
                    int offset = (int) (widthGap / 2);
                    // offset 50% of delta width
                    rectBounds.left = iv.getLeft() + offset/2;
                    rectBounds.right = iv.getLeft() + intrinsicWidth + offset*1.5f;
                }

                if (intrinsicHeight < rectBounds.height()) {
                    float heightGap = rectBounds.height() - intrinsicHeight;
                    int offset = (int) (heightGap / 2);
                    // offset 50% delta height
                    rectBounds.top = iv.getTop() + offset/2;
                    rectBounds.bottom = iv.getTop() + intrinsicHeight + offset*1.5f;
                }
            }

        }
    }

    /**
     * Adds up each left offset while walking up the parents until a view's parent is the root
     * view. Every parent met on the way must be a View.
     */
    private float getAbsoluteX(View view) {
        float x;

        if (view.getParent() == view.getRootView()) {
            x = view.getLeft();
        } else {
            x = view.getLeft() + getAbsoluteX((View) view.getParent());
        }

        return x;
    }

    private float getAbsoluteY(View view) {
        float y;

        if (view.getParent() == view.getRootView()) {
            y = view.getTop();
        } else {
            y = view.getTop() + getAbsoluteY((View) view.getParent());
        }

        return y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean passThroughToChild = true;
        float l = 0.0f;
        float r = 0.0f;
        float t = 0.0f;
        float b = 0.0f;
        
        // These circle bounds are only used by the circle branch. The test uses the square around
        // the circle, so touches in the corners just outside the circle still count as inside.
        l = this.centerX - this.radius;
        r = this.centerX + this.radius;
        t = this.centerY - this.radius;
        b = this.centerY + this.radius;
        
        if (hasTarget) {
            switch (shape) {
            case RECT: {
                // The rectangle branch tests against the target's clip bounds, not rectBounds.
                // When the target has no clip bounds, the touch is consumed.
                final Rect clip = this.target.getClipBounds();
                if (clip != null && clip.contains((int) event.getX(), (int) event.getY())) {
                    passThroughToChild = false;
                }
            }
                break;
            default:
                if (event.getX() > l && event.getX() < r && event.getY() > t
                        && event.getY() < b) {
                    passThroughToChild = false;
                }
                break;
            }
        }

        return passThroughToChild;
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        // The base overlay is drawn first, so CLEAR mode erases its pixels and leaves a
        // transparent hole.
        super.drawOverlay(canvas);

        if (hasTarget) {
            Paint paint;
            switch (shape) {
            case RECT: {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                // Nothing is cleared if computeRectBounds never built the rectangle.
                if (rectBounds != null) {
                    canvas.drawRect(rectBounds, paint);
                    if (strokeColor != -1 && strokeWidth != -1) {
                        // The transfer mode is reset so the outline paints over the cleared hole
                        // instead of clearing it again.
                        paint.setXfermode(null);
                        paint.setColor(strokeColor);
                        paint.setStrokeWidth(strokeWidth);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(rectBounds, paint);
                    }
                }
            }
                break;

            default: {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                
                RectF oval = new RectF();
                
                oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                Path circle = new Path();
                circle.reset();
                // The path runs from the center to the rightmost point, then two 180-degree arcs
                // trace the full circle. The filled shape is the disc, which a single drawPath
                // clears.
                circle.moveTo(centerX, centerY);
                circle.lineTo(centerX + radius, centerY);
                circle.arcTo(oval, 0, 180);
                circle.arcTo(oval, 180, 180);
                circle.close();

                canvas.drawPath(circle, paint);
                
            }
                break;
            }
        }
    }
}
