/*
 * Lays out and draws a two-ring pie menu. Main items sit on an arc centered at getMainRingX, and
 * the children of a selected, highlighted group sit on an inner arc centered at getSubRingX.
 * Angles are radians used with Math.cos and Math.sin, and toArcDegrees converts them for
 * Canvas.drawArc. Clicks update the selection and are reported to the PieMenuListener; a change of
 * main selection clears the cached angles and reruns onOrientationChange. Drawing happens only
 * while mState is 8, and each draw sets the color, alpha and width it needs on the shared paints.
 */
package com.teltario.camera.component.pie;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.teltario.camera.R;
import com.teltario.camera.component.ComponentCallback;

import java.util.List;

public final class PieMenuRenderer extends BasePieRenderer implements ComponentCallback {

	protected static final int whiteColor = Color.rgb(255, 255, 255);
	protected static final int whiteArgbColor = Color.argb(255, 255, 255, 255);
	protected static final int innerRingColor = Color.rgb(255, 255, 255);
	protected static final int shadowColor = Color.rgb(0, 0, 0);
	
	/**
	 * Static, so any renderer's constructor replaces it for all renderers. A resource value of 15
	 * makes it 0.15, while 0 or less keeps the current value.
	 */
	protected static float ringWidthRatio = 0.1f;
	protected int innerRingWidth = 12;
	protected int outerRingWidth = 5;
	protected Paint dashPaint = null;
	protected Paint outerRingPaint = null;
	protected Paint innerRingPaint = null;
	protected Paint extraPaint = null;
	/**
	 * Width currently cut from baseRect's right edge; setRightInset adds it back before applying a
	 * new cut.
	 */
	protected int rightInset = 0;
	/**
	 * Angle per child on the highlighted inner arc, where -1 means not yet computed.
	 * computeItemAngle fills it once, and a main selection change resets it so it follows the new
	 * parent's child count.
	 */
	protected float mainAngleCache = -1f;
	protected float subAngleCache = -1f;
	/**
	 * Last value given to onOrientationChange, reused when a selection change reruns it.
	 */
	protected int orientation = 0;
	
	protected PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	protected PieMenuListener listener = null;
	
    public PieMenuRenderer(Activity activity, boolean landscape) {
        super(activity, landscape);
        Resources res = activity.getResources();
        innerRingWidth = res.getDimensionPixelSize(R.dimen.angle_menu_inner_ring_width);
        outerRingWidth = res.getDimensionPixelSize(R.dimen.angle_menu_outer_ring_width);
        // An integer percentage; only positive values override the ratio.
        int customRingWidthRatio = res.getInteger(R.integer.angle_menu_ring_width_ratio);
        if (customRingWidthRatio > 0) {
        	ringWidthRatio = customRingWidthRatio / 100f;
        }
        
        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setColor(whiteArgbColor);
        outerRingPaint.setStrokeWidth(outerRingWidth);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeCap(Paint.Cap.ROUND);
        
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(3);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setXfermode(null);
        dashPaint.setColor(whiteColor);
        // Dashes 12 px long with 12 px gaps, starting 1 px into the pattern.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{12,12}, 1.0f));
		
        innerRingPaint = new Paint();
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setStrokeWidth(innerRingWidth);
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setStrokeCap(Paint.Cap.ROUND);
        innerRingPaint.setXfermode(null);
        innerRingPaint.setColor(innerRingColor);
    }

	@Override
    public final void onDispatch() {
    }
	
	@Override
	public final boolean onTouchEvent(MotionEvent evt) {
		// Only events the base renderer consumed are passed on to the listener.
		boolean eventConsumed = super.onTouchEvent(evt);
		if (eventConsumed && listener != null) {
			listener.onTouchSetting(evt);
		}
		return eventConsumed;
	}
	
	@Override
    protected final void onItemActivated(PieItem item, boolean allowAnimation) {
        onItemClick(item, allowAnimation);
    }
	
	@Override
    protected final void onItemClick(PieItem item, boolean allowAnimation) {
        if (item == null) {
            return;
        }
        
        PieGroup group = (item instanceof PieGroup) ? (PieGroup) item : null;
        // Level 0 or below is a main-ring or center item; any deeper item is handled by the sub
        // item branch.
        if (item.getLevel() <= 0) {
            // Captured before the base class handles the click, so it compares against centerItem
            // as it was. Clicking the current center item skips the angle reset.
            boolean markSelectedChanged = (item != centerItem);
            super.onItemClick(item, allowAnimation);
            // Dispatch the click event to the listener
            if (allowAnimation && isEnabled() && listener != null && group != null) {
                // Only groups carry a state, so clicks on plain items are not reported. A click
                // without animation, or while the renderer is disabled, is not reported either.
                listener.onMainItemClick(item, group.getState().value);
            }
            if (markSelectedChanged) {
            	// Both caches go back to -1, so the next angle computation uses the new
            	// selection's child count.
            	subAngleCache = -1f;
            	mainAngleCache = -1f;
            	// Re-layout due to change of angles
            	onOrientationChange(this.orientation);
            }
            
        } else if (group != null) {
            // Clears every sibling under the same parent before selecting the clicked group, so it
            // is the only one of them left selected.
            if (group.getLevel() > 0) {
                PieGroup parent = group.getParent();
                List<PieItem> items = parent.getItems();
                // Deselect all sub items and select the clicked
                for (PieItem pie: items) {
                    pie.setSelected(false);
                }
                group.setSelected(true);
            }
            // Dispatch the click event to the listener
            if (allowAnimation && isEnabled() && listener != null) {
                listener.onSubItemClick(item, group.getPosition());
            }
        }
    }
    
    public final void setListener(final PieMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Ends of the inner arc in radians. With y = centerY - radius * sin, start 3.44 lies below the
     * center line and end 2.83 above it, a span of 0.61 (0.59 in portrait).
     */
    private float getMainStartAngle() {
    	return isLandscape() ? 3.44f : 3.43f;
    }
    
    private float getMainEndAngle() {
    	return isLandscape() ? 2.83f : 2.84f;
    }
    
    /**
     * Returns the angle each sibling occupies. Null or level 0 items get defaultAngle. Deeper
     * items must be PieGroups with a parent: under a highlighted parent they share the inner arc
     * span, otherwise they share 1 - 2 * startOffset. For example, 5 children of a highlighted
     * parent in landscape get (3.44 - 2.83) / 5 = 0.122.
     */
    private float computeItemAngle(final PieItem item) {
    	float angle = defaultAngle;
        if (item != null && item.getLevel() > 0) {
            if (((PieGroup) item).getParent().isHighlighted()) {
        		if (mainAngleCache < 0) {
        			// Computed from the first caller's child count and reused until onItemClick
        			// resets it.
        			mainAngleCache = (getMainStartAngle() - getMainEndAngle()) / ((PieGroup) item).getParent().getChildCount();
        		}
        		return mainAngleCache;
            }
    		subAngleCache = (1f - 2f * startOffset) / ((PieGroup) item).getParent().getChildCount();
    		return subAngleCache;
        }
        return angle;
    }
    
    /**
     * Both ring centers lie to the right of centerX by a fraction of the ring size: 0.57 for the
     * main ring and ringWidthRatio for the inner ring. A ring size of 400 with ratio 0.1 puts them
     * 228 px and 40 px right.
     */
    private int getMainRingX() {
    	return (int) (centerX + getRingSize() * 0.57f);
    }
    
    private int getSubRingX() {
    	return (int) (centerX + getRingSize() * ringWidthRatio);
    }

    /**
     * Center angle of slot i, stepping down from 3.64 by i whole slots plus half a slot, minus
     * startOffset. Angle 0.2 with startOffset 0 gives 3.54 for i = 0 and 3.34 for i = 1.
     */
    private static float computeAngleOffset(int i, float angle) {
        return 3.64f - i * angle - angle / 2.0f - startOffset;
    }
    
    public final void setRightInset(int width) {
    	if (this.rightInset != width) {
        	// Adds the old inset back before subtracting the new one. Right edge 1000 with inset 0
        	// set to 40 gives 960, and then set to 60 gives 940. clipRect is a copy of baseRect
        	// pushed further left by the same width.
        	baseRect.right += rightInset;
        	baseRect.right -= width;
        	clipRect = new Rect(baseRect);
        	clipRect.left -= width;
        	this.rightInset = width;
    	}
    }
    
    @Override
    protected final boolean hitTest(PointF start, PointF dest, PieItem item, int level, int touchMode) {
    	boolean touchUacceptable = false;
    	if (item != null) {
	        if (item.getLevel() == 0) {
	        	touchUacceptable = item.getBounds()
	        			.contains((int) dest.x, (int) dest.y);
	        	
	        } else if (item.getLevel() == 1) {
	        	// Hit the main ring icons
		        touchUacceptable = item.getBounds()
		        		.contains((int) dest.x, (int) dest.y);
	        }
    	}
        return touchUacceptable;
    }
    
    @Override
    public final boolean isAnimating() {
        // Besides the base animation, the renderer counts as animating while any root group item
        // has not finished rotating, or failing that, any child of the center item; the search
        // stops at the first one found.
        boolean animating = super.isAnimating();
        // Since we have child items they may be animating also
        if (!animating) {
            // check if any of the first level items are animating
            // if that part is complete check the center item's children
            if (getRootGroup() != null && getRootGroup().getItems() != null) {
                for (PieItem item : getRootGroup().getItems()) {
                    animating |= item != null ? !item.isRotationFinished() : false;
                    if (animating) {
                        break;
                    }
                }
                if (!animating) {
                	if (centerItem != null) {
	                    for (PieItem item : centerItem.getItems()) {
	                        animating |= item != null ? !item.isRotationFinished() : false;
	                        if (animating) {
	                            break;
	                        }
	                    }
                	}
                }
            }
        }
        return animating;
    }

    @Override
    protected final void layoutItems(final int level, final List<PieItem> items) {
        // Past this point items must be non-empty, because the angle comes from the first item and
        // totalSpan is divided by the count.
        if (items == null) {
            return;
        }
        final int mainRingX = getMainRingX();
        // How many items
        int nbItems = items.size();
        final int centerY = this.centerY;
    	float angle = computeItemAngle(items.get(0));
    	// Largest item size on the main ring; ring size 400 with ratio 0.1 gives 400 * 0.38 = 152.
    	// An even share of totalSpan replaces it when smaller, so 600 over 5 items gives 120.
    	int itemMaxSize = (int) (getRingSize() * (0.57f - ringWidthRatio - 0.09f));
        final int span = totalSpan / nbItems;
        // Share the span between the items, but never exceed the maximum size
        if (span <= itemMaxSize) {
            itemMaxSize = span;
        }
        int i = 0;
        for (PieItem item : items) {
            // Find the angle
            float angle2 = computeAngleOffset(i, angle);
            
            // In landscape the shared size sets the width and the item's intrinsic height sets the
            // height; in portrait the two are swapped.
            int width = isLandscape() ? itemMaxSize : item.getIntrinsicHeight();
            int height = isLandscape() ? item.getIntrinsicHeight() : itemMaxSize;
            int mainDiameter = radius + radiusOffset;
            // X uses radius plus radiusOffset while Y uses radius alone, so the main arc is wider
            // than it is tall; the bounds are centered on the computed point.
            int newX = (int) (mainDiameter * Math.cos(angle2)) + mainRingX - width / 2;
            int newY = centerY - (int) (radius * Math.sin(angle2)) - height / 2;
            item.setBounds(newX, newY, newX + width, newY + height);
            item.setLevel(level);
            item.setAngle(angle2);
            if (item.hasItems()) {
                if (item.isHighlighted()) {
                    // Spread the children of a highlighted item over the inner arc
                    List<PieItem> pies = item.getItems();
                    if (pies != null) {
                    	int subRingX = getSubRingX();
                    	int subItemCount = pies.size();
                    	// Under a highlighted parent this returns the cached inner arc share, so
                    	// the children are spaced over the span from start to end.
                    	float subAngle = computeItemAngle(pies.get(0));
                    	int j = 0;
                    	int subSize = totalSpan / subItemCount;
                    	PieGroup parent = null;
                        for (PieItem itm : pies) {
                            if (itm instanceof PieGroup) {
                                parent = parent == null ? ((PieGroup) itm).getParent() : parent;
                                float tmp;
                                // The first and last children are pinned to the arc ends, and the
                                // rest step in from the start by j slots plus half a slot. A
                                // single child takes only the start branch, so it sits at the
                                // start angle and gets only a start limit.
                                if (j == 0) {
                                    tmp = getMainStartAngle();
                                } else if (j == subItemCount - 1) {
                                    tmp = getMainEndAngle();
                                } else {
                                    tmp = getMainStartAngle() - j * subAngle - subAngle / 2.0f;
                                }
                                // Sub items are 1.5 times as wide as they are tall; subSize 120
                                // gives 180 by 120.
                                int subWidth = subSize / 2 + subSize;
                                newX = (int) ((radius + 0) * Math.cos(tmp)) + subRingX - subWidth / 2;
                                newY = centerY - (int) (radius * Math.sin(tmp)) - subSize / 2;
                                itm.setBounds(newX, newY, newX + subWidth, newY + subSize);
                                itm.setLevel(level + 1);
                                itm.setAngle(tmp);
                                // The first and last items remember the ends of the arc
                                if (j == 0) {
                                    // The child at each end already sits at that end's angle, so
                                    // its start or end limit equals its own top Y.
                                    itm.setStartLimit(centerY - (int) (radius * Math.sin(getMainStartAngle())) - subSize / 2);
                                } else if (j == subItemCount - 1) {
                                    itm.setEndLimit(centerY - (int) (radius * Math.sin(getMainEndAngle())) - subSize / 2);
                                }
                                j++;
                            }
                        }
                        // Place the first two sub items of the group near the arc ends
                        if (parent != null && parent.getSubItems() != null && parent.getSubItems().size() >= 2) {
                            PieItem first = parent.getSubItems().get(0);
                            PieItem second = parent.getSubItems().get(1);
                            float startGap = 3.64f - getMainStartAngle() - 0.085f;
                            float endGap = 2.64f - getMainEndAngle() + 0.085f;
                            float firstAngle = getMainStartAngle() - endGap / 2.0f;
                            int subItemWidth = first.getIntrinsicWidth();
                            int subItemHeight = first.getIntrinsicHeight();
                            newX = (int) ((radius + 0) * Math.cos(firstAngle)) + subRingX - subItemWidth / 2;
                            newY = centerY - (int) (radius * Math.sin(firstAngle)) - subItemHeight / 2;
                            first.setBounds(newX, newY, newX + subItemWidth, newY + subItemHeight);
                            first.setAngle(firstAngle);
                            float secondAngle = getMainEndAngle() - startGap / 2.0f;
                            newX = (int) ((radius + 0) * Math.cos(secondAngle)) + subRingX - subItemWidth / 2;
                            newY = centerY - (int) (radius * Math.sin(secondAngle)) - subItemHeight / 2;
                            second.setBounds(newX, newY, subItemWidth + newX, newY + subItemHeight);
                            second.setAngle(secondAngle);
                        }
                    }
                } else {
                    // layout children in a radial line from root PieItem
                    List<PieItem> pies = item.getItems();
                    if (pies != null) {
                    	int subRingX = getSubRingX();
                    	int subItemCount = pies.size();
                    	float subAngle = computeItemAngle(pies.get(0));

                        // Builds one slice path, shared by every child, around the inner ring
                        // center. It runs from 1 degree past 0 to 1 degree short of subAngle,
                        // between radius and radius plus a quarter of radiusOffset.
                        Path centerPath = makeSlicePath(toArcDegrees(0.0) + 1.0f, toArcDegrees(subAngle) - 1.0f, radius,
                                radius + 0 + radiusOffset / 4, subRingX, centerY - (level + 1) * 0);
                        // layout all children and copy the path to all of them
                        int subSize = totalSpan / subItemCount;
                    	int j = 0;
                        for (PieItem itm : pies) {
                            // Children that are not PieGroups get no bounds or level and do not
                            // advance j, so the next child takes their slot.
                            if (itm instanceof PieGroup) {
                                itm.setPath(centerPath);
                                float tmp = computeAngleOffset(j, subAngle);
                                newX = (int) ((radius + 0) * Math.cos(tmp)) + subRingX - subSize / 2;
                                newY = centerY - (int) (radius * Math.sin(tmp)) - subSize / 2;
                                itm.setBounds(newX, newY, newX + subSize, newY + subSize);
                                itm.setLevel(level + 1);
                                itm.setAngle(tmp);
                                j++;
                            }
                        }
                    }
                }
            }
            i++;
        }
    }
	
	@Override
    protected final void drawRingBackground(Canvas canvas, int level) {
        // Nothing in this renderer draws unless mState is 8.
        if (mState == 8) {
            float enabledRatio = !isEnabled() ? 0.5f : 1.0f;
            final int mainRingX = getMainRingX();
            final int centerY = this.centerY;

            dashPaint.setColor(0xFF000000);
            dashPaint.setAlpha((int) (255.0f * enabledRatio));
            dashPaint.setStrokeWidth(5);
            // Draws the arc from 2.64 to 3.64 radians twice with the same dash pattern, black at 5
            // px and then white at 3 px, so each dash gets a dark outline. Alpha drops to 127 when
            // the renderer is disabled.
            canvas.drawArc(new RectF(mainRingX - radius, centerY - radius, mainRingX + radius, centerY + radius), toArcDegrees(2.64f), toArcDegrees(3.64f) - toArcDegrees(2.64f), false, dashPaint);
            dashPaint.setColor(whiteColor);
            dashPaint.setAlpha((int) (255.0f * enabledRatio));
            dashPaint.setStrokeWidth(3);
            canvas.drawArc(new RectF(mainRingX - radius, centerY - radius, mainRingX + radius, centerY + radius), toArcDegrees(2.64f), toArcDegrees(3.64f) - toArcDegrees(2.64f), false, dashPaint);
        }
    }
    
	/**
	 * Draws one item; for a selected highlighted main item also the inner ring
	 * and its sub items.
	 */
	@Override
    protected final void drawItem(int itemsSize, int i, int currentResult, Canvas canvas, PieItem item, float opacity) {
        if (item == null) {
            return;
        }
        
        if (itemsSize > 0) {
	        // The cast requires a PieGroup with a parent. Under a highlighted parent only the
	        // selected child is drawn.
	        if (item != null && itemsSize >= 0 && mState == 8
	        		&& (!((PieGroup) item).getParent().isHighlighted() | item.isSelected())) {
	        	// A disabled renderer halves the opacity and a disabled item scales it by a
	        	// further 0.3, so 1.0 becomes 0.15 when both apply. With an alphaOverride set, the
	        	// item's alpha is left alone.
	        	float f = isEnabled() ? opacity : opacity * 0.5f;
	            if (alphaOverride == null) {
	            	f *= item.isEnabled() ? 1.0f : 0.3f;
	            	item.setAlpha(f);
	            }
	            item.draw(canvas);
	        }
        } else if (mState == 8) {
            float angle = computeItemAngle(item);
            int orginX = getMainRingX();
            int orginY = centerY;
            // Uses the same center angle as computeAngleOffset for slot i, widened by 0.0005 rad
            // each way so the round cap draws a dot marking the item on the ring.
            float startAngle = (i == 0 ? 3.64f : 3.64f - i * angle) - startOffset - angle / 2;
        	float endAngle = startAngle + 0.0005f;
        	startAngle -= 0.0005f;
        	
        	// Draws the dot first in black 3 px wider, then in white on top, so it has a dark rim.
        	outerRingPaint.setColor(0xFF000000);
        	outerRingPaint.setStrokeWidth(outerRingWidth + 3);
            canvas.drawArc(new RectF(orginX - radius, orginY - radius, orginX + radius, orginY + radius),
            		toArcDegrees(startAngle), toArcDegrees(endAngle) - toArcDegrees(startAngle), false, outerRingPaint);
        	
            outerRingPaint.setColor(whiteColor);
            outerRingPaint.setStrokeWidth(outerRingWidth);
            canvas.drawArc(new RectF(orginX - radius, orginY - radius, orginX + radius, orginY + radius),
            		toArcDegrees(startAngle), toArcDegrees(endAngle) - toArcDegrees(startAngle), false, outerRingPaint);
            
            float f = isEnabled() ? opacity : opacity * 0.5f;
            if (alphaOverride == null) {
            	f *= item.isEnabled() ? 1.0f : 0.3f;
            	item.setAlpha(f);
            }
            	
            item.draw(canvas);
	        
	        // Draw the inner ring and the sub items of a selected highlighted item
	        if (item.isSelected() && item.hasItems() && item.isHighlighted()) {
	            if (mState == 8) {
	            	float mainStartAngle = getMainStartAngle();
	            	float mainEndAngle = getMainEndAngle();
	            	int subOrginX = getSubRingX();
	            	int subOrginY = this.centerY;
	            	
	            	// Three passes on the inner arc. A black shadow 2 px wider goes down at alpha
	            	// 63 (127 when disabled). A CLEAR pass of the ring width then erases its
	            	// middle to transparent, leaving a 1 px dark edge on each side. Finally, white
	            	// at alpha 127 fills the cleared band.
	            	int shadowWidth = innerRingWidth + 2;
	            	int shadowAlpha = (int) ((isEnabled() ? 0.25f : 0.5f) * 255);
	            	innerRingPaint.setColor(shadowColor);
	            	innerRingPaint.setAlpha(shadowAlpha);
	            	innerRingPaint.setStrokeWidth(shadowWidth);
		            canvas.drawArc(new RectF(subOrginX - radius, subOrginY - radius, subOrginX + radius, subOrginY + radius),
		            		toArcDegrees(mainEndAngle), toArcDegrees(mainStartAngle) - toArcDegrees(mainEndAngle), false, innerRingPaint);
		            
		            shadowWidth = innerRingWidth;
		            innerRingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		            innerRingPaint.setColor(0);
		            innerRingPaint.setStrokeWidth(shadowWidth);
		            canvas.drawArc(new RectF(subOrginX - radius, subOrginY - radius, subOrginX + radius, subOrginY + radius),
		            		toArcDegrees(mainEndAngle), toArcDegrees(mainStartAngle) - toArcDegrees(mainEndAngle), false, innerRingPaint);
		            // The CLEAR mode is removed here; otherwise the next stroke with this paint
		            // would erase instead of draw.
		            innerRingPaint.setXfermode(null);
		            
		            int innerHalfRingAlpha = 127;
		            innerRingPaint.setColor(innerRingColor);
		            innerRingPaint.setAlpha(innerHalfRingAlpha);
		            innerRingPaint.setStrokeWidth(innerRingWidth);
		            canvas.drawArc(new RectF(subOrginX - radius, subOrginY - radius, subOrginX + radius, subOrginY + radius),
		            		toArcDegrees(mainEndAngle), toArcDegrees(mainStartAngle) - toArcDegrees(mainEndAngle), false, innerRingPaint);
	            }
	            // f already holds the disabled and item factors, and drawSubItems applies them
	            // again; 1.0 ends at 0.25 when the renderer is disabled.
	            drawSubItems(canvas, item, f);
	        } 
        }
    }

    // ------------------------------------------------------------------------
    // Internal drawing
    // ------------------------------------------------------------------------
    /**
     * Draws the sub items of a highlighted group.
     * 
     * @param c
     * @param item
     * @param opacity
     */
    private void drawSubItems(Canvas c, PieItem item, float opacity) {
        if (item == null || mState != 8) {
            return;
        }
        PieGroup sub = (PieGroup) item;
        // Draws the group's getSubItems list, scaling each entry by the parent item's enabled
        // state rather than its own.
        for (PieItem inner: sub.getSubItems()) {
            float f = isEnabled() ? opacity : opacity * 0.5f;
            if (alphaOverride == null) {
            	f *= item.isEnabled() ? 1.0f : 0.3f;
            	inner.setAlpha(f);
            }
            inner.draw(c);
        }
    }

	@Override
	public final void onOrientationChange(int orientation) {
		this.orientation = orientation;
		
		resetAnimation(true);
		
		// Passes the orientation to the main group's items, the center item's items and, when the
		// center item is a PieGroup, its sub items. Null entries are skipped, but the main group
		// itself must exist.
		for (PieItem item : this.getMainGroup().getItems()) {
            if (item != null) {
                item.onOrientationChange(orientation);
            }
        }
        if (centerItem != null) {
	        for (PieItem item : centerItem.getItems()) {
	            if (item != null) {
	                item.onOrientationChange(orientation);
	            }
	        }
	        if (centerItem instanceof PieGroup) {
	        	for (PieItem item : ((PieGroup) centerItem).getSubItems()) {
	    			if (item != null) {
	    				item.onOrientationChange(orientation);
	    			}
	    		}
	        }
        }
        resetAnimation(false);
    }

	@Override
    public final void onScreenSizeChange(int x, int y) {
		// Nothing to do
    }
}
