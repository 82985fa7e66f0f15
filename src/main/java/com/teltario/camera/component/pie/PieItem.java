/*
 * A node of a pie menu: a drawable with bounds and alignment, an optional list of child items, and
 * a rotation that follows device orientation. onOrientationChange picks a target degree and, for
 * animated items, the start time and shortest direction. Each draw call then advances
 * mCurrentDegree from the elapsed time at 270 degrees per second and rotates the canvas before
 * drawing. setBounds positions the drawable inside the item's bounds according to align.
 */
package com.teltario.camera.component.pie;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

import com.teltario.camera.component.ComponentCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PieItem
  implements ComponentCallback
{
  public enum Align {
    CENTER, LEFT, TOP, RIGHT, BOTTOM
  }

  protected float angle;
  /**
   * Marks the time window of the current rotation animation, in AnimationUtils time.
   */
  protected long mAnimationEndTime = 0;
  protected long mAnimationStartTime = 0;
  protected float mAlpha;
  /**
   * Added to every orientation, so orientation 0 targets 90 degrees.
   */
  protected int baseDegree = 90;
  protected boolean clockwise = false;
  protected int mCurrentDegree = 0;
  protected boolean mEnabled;
  protected int level;
  /**
   * Null until addItem and null again after clearItems; hasItems tests for null, not for
   * emptiness.
   */
  protected List<PieItem> mItems;
  protected int mStartDegree = 0;
  /**
   * -1 never matches a normalized degree, so the first valid orientation always sets a target.
   */
  protected int mTargetDegree = -1;
  protected Path mPath;
  protected Align align = Align.CENTER;
  /**
   * Only level-0 items animate, and the constructors set this from level.
   */
  protected boolean animate = true;
  protected boolean dimmed = false;
  protected boolean highlighted = false;
  protected int paddingLeft = 0;
  protected int paddingTop = 0;
  protected boolean selected;
  protected boolean hidden = false;
  protected boolean rotationEnabled = true;
  protected Rect mBounds = new Rect();
  protected CharSequence mLabel;
  protected Drawable mDrawable = null;
  protected boolean visible = true;
  protected String name = null;
  protected int startLimit = 0;
  protected int endLimit = 0;
  
  public PieItem() {}
  
  public PieItem(Drawable drawable, int level)
  {
    mDrawable = drawable;
    this.level = level;
    if (mDrawable != null) {
      // Alpha 1.0 maps to 255, fully opaque.
      setAlpha(1.0F);
    }
    mEnabled = true;
    animate = (level == 0);
  }
  
  public PieItem(Drawable drawable, int level, String name) {
      this(drawable, level);
      this.name = name;
      // Shadow is enabled only for text drawables built through this named constructor.
      if (mDrawable != null && mDrawable instanceof TextDrawable) { ((TextDrawable)mDrawable).enableShadow(true); }
      animate = (level == 0);      
  }

  public final CharSequence getLabel() {
    return mLabel;
  }
  
  public final boolean hasItems() {
    return mItems != null;
  }
  
  public final List<PieItem> getItems() {
    return mItems;
  }
  
  public final int getChildCount() {
    return hasItems() ? mItems.size() : 0;
  }
  public final PieItem getChild(int position) {
    // Out-of-range positions and items without children give null.
    return (hasItems()) && (position >= 0) && (position < mItems.size()) ? mItems.get(position) : null;
  }
  
  public final void addItem(PieItem item) {
    if (mItems == null) {
      mItems = new ArrayList<>();
    }
    mItems.add(item);
  }
  
  public void clearItems() {
    mItems = null;
  }
  
  /**
   * Call only when the item has children, since mItems is null otherwise. Each child goes through
   * its own setSelected override.
   */
  public final void clearSelection() {
    Iterator<PieItem> iterator = mItems.iterator();
    while (iterator.hasNext()) {
      PieItem item = iterator.next();
      item.setSelected(false);
    }
  }
  
  public final void setLevel(int level) {
    this.level = level;
  }
  
  public final void setPath(Path path) {
    mPath = path;
  }
  
  public final Path getPath() {
    return mPath;
  }
  
  public final void setAlpha(float alpha) {
    mAlpha = alpha;
    // Scales 0..1 to 0..255 and truncates, so 0.5 gives 127. mDrawable must be non-null.
    mDrawable.setAlpha((int)(255.0F * mAlpha));
  }
  
  public final boolean isEnabled() {
    return mEnabled;
  }

  public void setSelected(boolean selected) {
      // Only an actual change resets align, so selecting an already selected item keeps its
      // current alignment.
      if (this.selected != selected) {
          align = Align.CENTER;
      }
      this.selected = selected;
  }
  
  public boolean isSelected() {
    return selected;
  }
  
  public final int getLevel() {
    return level;
  }
  
  public final int getIntrinsicWidth() {
    return mDrawable.getIntrinsicWidth();
  }
  
  public final int getIntrinsicHeight() {
    return mDrawable.getIntrinsicHeight();
  }
  
  public final Rect getBounds() {
    return mBounds;
  }
  
  public final void setAngle(float startAngle) {
    angle = startAngle;
  }

  public final void setBounds(int left, int top, int right, int bottom) {
      mBounds.set(left, top, right, bottom);
      // The drawable is repositioned at once using the current align.
      layoutDrawable(mBounds);		
  }
  
  public final void setPaddingLeft(int left) {
      paddingLeft = left;
  }

  public final void setPaddingTop(int top) {
      paddingTop = top;
  }

  private void layoutDrawable(Rect rect) {
      if (mDrawable != null) {
          int drawWidth = mDrawable.getIntrinsicWidth();
          int drawHeight = mDrawable.getIntrinsicHeight();

          // The padding is the same on both sides, so an odd remainder widens the drawable by one:
          // a rect 101 wide with a 40-wide drawable gets padding 30 and bounds 41 wide. A drawable
          // larger than rect gets negative padding and overhangs it.
          int paddingWidth = (rect.width() - drawWidth) / 2;
          int paddingHeight = (rect.height() - drawHeight) / 2;

          // Each aligned case sits flush against one side and is centred across the other. A
          // 100x60 rect with a 40x20 drawable and LEFT gives (left, top+20, left+40, bottom-20).
          switch(align) {
          case LEFT:
                mDrawable.setBounds(rect.left, rect.top + paddingHeight, rect.left + drawWidth, rect.bottom - paddingHeight);
                break;
          case RIGHT:
                mDrawable.setBounds(rect.right - drawWidth, rect.top + paddingHeight, rect.right, rect.bottom - paddingHeight);
                break;
          case TOP:
                mDrawable.setBounds(rect.left + paddingWidth, rect.top, rect.right - paddingWidth, rect.top + drawHeight);
                break;
          case BOTTOM:
                mDrawable.setBounds(rect.left + paddingWidth, rect.bottom - drawHeight, rect.right - paddingWidth, rect.bottom);
                break;
          default:
                mDrawable.setBounds(rect.left + paddingWidth, rect.top + paddingHeight, rect.right - paddingWidth, rect.bottom - paddingHeight);
                break;
          }
      }
  }

  /**
   * Screen y of the arc's start and end, kept by the first and last child of a highlighted item.
   */
  public final void setStartLimit(int limit) {
    startLimit = limit;
  }

  public final void setEndLimit(int limit) {
    endLimit = limit;
  }

  public final void setHighlighted(boolean highlight) {
    highlighted = highlight;
  }
  
  public final boolean isHighlighted() {
    return highlighted;
  }
  
  public final boolean isRotationFinished() {
    return mCurrentDegree == mTargetDegree;
  }
  
  public void draw(Canvas canvas) {
      canvas.save();
      // Clipping keeps rotated or overhanging content within the item's bounds, and restore at the
      // end undoes it together with the transforms.
      canvas.clipRect(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);
      Drawable drawable = mDrawable;
      if ((rotationEnabled) && (drawable != null)) {
          Rect rect1 = drawable.getBounds();
          int drawWidth = rect1.right - rect1.left;
          int drawHeight = rect1.bottom - rect1.top;
          // A drawable with empty bounds is drawn unrotated.
          if ((drawWidth != 0) && (drawHeight != 0)) {
              if (mCurrentDegree != mTargetDegree) {
                  if (animate) {
                      long currentTime = AnimationUtils.currentAnimationTimeMillis();
                      if (currentTime < mAnimationEndTime) {
                          int timeDiff = (int)(currentTime - mAnimationStartTime);
                          int degreeDiff = mStartDegree;
                          // Elapsed time is converted to degrees before the sign is applied.
                          // Starting at 90 with clockwise false, 200 ms gives 90 - 54 = 36.
                          degreeDiff += timeDiff * 270 / 1000 * (clockwise? 1 : -1);
                          // Java % keeps the sign, so negative results get 360 added, and -30
                          // becomes 330.
                          mCurrentDegree = ((degreeDiff >= 0)? (degreeDiff % 360) : (degreeDiff % 360 + 360));
                      } else {
                          mCurrentDegree = mTargetDegree;
                      }
                  } else {
                      mCurrentDegree = mTargetDegree;
                      mStartDegree = mTargetDegree;
                  }
              }

              int deltaLeft = mDrawable.getBounds().left - mBounds.left;
              int deltaTop = mDrawable.getBounds().top - mBounds.top;
              int deltaRight = mBounds.right - mDrawable.getBounds().right;
              int deltaBottom = mBounds.bottom - mDrawable.getBounds().bottom;
              // These reduce to the drawable's own width and height, so the canvas turns by
              // -mCurrentDegree about the point half a drawable size from the current origin.
              int contWidthDiff = mBounds.width() - deltaLeft - deltaRight;
              int contHeightDiff = mBounds.height() - deltaTop - deltaBottom;
              canvas.translate(contWidthDiff / 2, contHeightDiff / 2);
              canvas.rotate(-mCurrentDegree);
              canvas.translate(-(drawWidth / 2), -(drawHeight / 2));
          }
      }

      // A TextDrawable receives the degree itself, while other drawables are laid out again inside
      // the transformed clip before drawing.
      if (mDrawable instanceof TextDrawable) {
          ((TextDrawable)mDrawable).draw(canvas, mCurrentDegree);
      } else {
        Rect rect1 = canvas.getClipBounds();
        layoutDrawable(rect1);
        drawContent(canvas);
      }
      canvas.restore();
  }

  /**
   * Subclasses override this to change what is drawn; mDrawable has already been laid out when it
   * runs.
   */
  protected void drawContent(Canvas canvas) {
    mDrawable.draw(canvas);
  }

  @Override
  public void onDispatch() {
  }

  @Override
  public void onOrientationChange(int orientation) {
      // Negative orientations are ignored.
      if (rotationEnabled && orientation >= 0) {
          int degree = baseDegree + orientation;
          // Orientation 270 gives 360, which normalizes to 0.
          degree = (degree >= 0)? (degree % 360) : (degree % 360 + 360);
          if (degree != mTargetDegree) {
              mTargetDegree = degree;
              mStartDegree = mCurrentDegree;
              if (animate) {
                  mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
                  int diff = mTargetDegree - mCurrentDegree;
                  diff = (diff < 0)? (diff + 360) : diff;
                  // The difference is folded into -179..180 so the turn takes the shorter way.
                  // With current 0 and target 270, 270 becomes -90, so clockwise is false and the
                  // turn lasts 90*1000/270 = 333 ms.
                  diff = (diff > 180)? (diff - 360) : diff;

                  clockwise = (diff >= 0);
                  mAnimationEndTime = (mAnimationStartTime + Math.abs(diff) * 1000 / 270);
              } else {
                  mCurrentDegree = mTargetDegree;
              }
          }
      }
  }

  @Override
  public void onScreenSizeChange(int width, int height) {
  }
}
