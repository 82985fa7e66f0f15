/*
 * Lets the user reorder rows by dragging a handle. On a down touch over a row's drag-handle image,
 * onInterceptTouchEvent copies the row into a floating ImageView added through the WindowManager
 * and hides the row. onTouchEvent then moves that image with the finger, slides the rows between
 * the start and the current position by one row height using translationY, and scrolls
 * automatically near the edges. On release it reports both positions to the DropListener.
 * dragStartPosition and dragPosition hold adapter positions, with -1 meaning no drag, and only the
 * intercept step sets them, so move events do nothing until a down touch has landed on a handle.
 */
package com.teltario.commonui.swipeablelistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teltario.commonui.CommonUiIds;

/**
 * Passes itself to its own SwipeHelper as the callback, answering which child was touched and
 * blocking parent interception.
 */
public class SwipeableListView extends ListView implements SwipeCallback {
   private ImageView dragView;
   private WindowManager mWindowManager;
   private WindowManager.LayoutParams dragParams;
   /**
    * Adapter position where the dragged row would currently land; -1 outside a drag.
    */
   int dragPosition = -1;
   int dragStartPosition = -1;
   /**
    * Read once at construction and added to each row's height to give the distance of one slide
    * step.
    */
   int mDividerHeight;
   /**
    * Touch point relative to the dragged row's left and top edges.
    */
   private int touchOffsetX;
   private int touchOffsetY;
   /**
    * Screen coordinate minus view coordinate, so adding it to a view-relative y gives the screen y
    * that the floating window needs.
    */
   private int rawOffsetX;
   private int rawOffsetY;
   /**
    * Autoscroll starts when the finger goes above topBound or below bottomBound.
    */
   private int topBound;
   private int bottomBound;
   private int mHeight;
   private boolean useSwipeHelper = false;
   private boolean dragEnabled = false;
   /**
    * True only while onTouchEvent scrolls and lays out children itself, so requestLayout calls in
    * that window are dropped.
    */
   private boolean mBlockLayoutRequests = false;
   private ObjectAnimator translationAnimator;
   private SwipeHelper swipeHelper;
   private DropListener dropListener;
   private SwipeableAdapterWrapper wrappedAdapter;

   public SwipeableListView(Context context) {
      this(context, (AttributeSet)null);
   }

   public SwipeableListView(Context context, AttributeSet attributes) {
      this(context, attributes, 0);
   }

   public SwipeableListView(Context context, AttributeSet attributes, int defStyle) {
      super(context, attributes, defStyle);
      this.mDividerHeight = this.getDividerHeight();
      float density = this.getResources().getDisplayMetrics().density;
      float pagingTouchSlop = (float)ViewConfiguration.get(context).getScaledPagingTouchSlop();
      // Density and paging slop are refreshed in onConfigurationChanged, because both can change
      // with the configuration.
      this.swipeHelper = new SwipeHelper(context, 0, this, density, pagingTouchSlop);

      this.setItemsCanFocus(true);
   }

   protected void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      float density = this.getResources().getDisplayMetrics().density;
      this.swipeHelper.setDensityScale(density);
      float pagingTouchSlop = (float)ViewConfiguration.get(this.getContext()).getScaledPagingTouchSlop();
      this.swipeHelper.setPagingTouchSlop(pagingTouchSlop);
      // A configuration change ends any drag: the animation jumps to its end, the floating copy is
      // removed and both positions reset, so later move events are ignored.
      this.cancelTranslationAnimation();
      this.removeDragView();
      this.dragStartPosition = -1;
      this.dragPosition = -1;
   }

   protected void onFocusChanged(boolean hasWindowFocus, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(hasWindowFocus, direction, previouslyFocusedRect);
   }

   public boolean onInterceptTouchEvent(MotionEvent ev) {
      boolean ret = false;
      if(this.dragEnabled && this.dropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
         int x = (int)ev.getX();
         int y = (int)ev.getY();
         // pointToPosition gives -1 when no row lies under the touch, and the list then handles
         // the event normally.
         this.dragPosition = this.dragStartPosition = this.pointToPosition(x, y);
         if(this.dragStartPosition == -1) {
            return super.onInterceptTouchEvent(ev);
         }

         // Child index is the adapter position minus the first visible position; for example,
         // position 12 with row 10 first on screen is child 2.
         View item = this.getChildAt(this.dragStartPosition - this.getFirstVisiblePosition());
         // Example: the row's top is at 200 and the touch is at y 230 with raw y 530, so
         // touchOffsetY is 30 and rawOffsetY is 300.
         this.touchOffsetY = y - item.getTop();
         this.rawOffsetY = (int)ev.getRawY() - y;
         this.touchOffsetX = x - item.getLeft();
         this.rawOffsetX = (int)ev.getRawX() - x;
         // Looks for the handle under a second id when the first is absent.
         View dragHandle = item.findViewById(CommonUiIds.asus_commonui_drag_list_item_image);
         if (dragHandle == null) {
            dragHandle = item.findViewById(CommonUiIds.drag_list_item_image);
         }
         // Dragging starts only when the touch lands on the item's drag handle.
         if(dragHandle != null && x > dragHandle.getLeft() && x < dragHandle.getRight()) {
            // The cached bitmap is copied before the cache is turned off, because turning it off
            // releases the cache.
            item.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
            item.setDrawingCacheEnabled(false);
            // Clears any leftover floating view so that only one exists.
            this.removeDragView();
            this.dragParams = new WindowManager.LayoutParams();
            this.dragParams.gravity = 8388659;
            this.dragParams.x = x - this.touchOffsetX + this.rawOffsetX;
            // Continuing the example, 230 - 30 + 300 = 500, the row's top edge on screen.
            this.dragParams.y = y - this.touchOffsetY + this.rawOffsetY;
            this.dragParams.height = -2;
            this.dragParams.width = -2;
            this.dragParams.flags = 408;
            this.dragParams.format = -3;
            this.dragParams.windowAnimations = 0;
            ImageView v = new ImageView(this.getContext());
            v.setImageBitmap(bitmap);
            this.mWindowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
            this.mWindowManager.addView(v, this.dragParams);
            this.dragView = v;
            // Hides the real row so only the floating copy shows; onTouchEvent makes the row at
            // the drop position visible again.
            this.getChildAt(this.dragPosition - this.getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
            this.mHeight = this.getHeight();
            // The autoscroll zones are one row height deep inside the padding; with a height of
            // 1000, rows of 100 and no padding, the bounds are 100 and 900.
            int touchSlop = item.getHeight();
            this.topBound = this.getPaddingTop() + touchSlop;
            this.bottomBound = this.mHeight - touchSlop - this.getPaddingBottom();
            // Returning true intercepts the gesture, so the following events go to onTouchEvent.
            return true;
         }

         // The touch missed the handle, so the positions are cleared and onTouchEvent will not
         // treat this as a drag.
         this.dragStartPosition = -1;
         this.dragPosition = -1;
      }

      if(this.useSwipeHelper) {
         // The list's own intercept is consulted only if the swipe helper declines.
         ret = this.swipeHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
      } else {
         ret = super.onInterceptTouchEvent(ev);
      }
      return ret;
   }

   public boolean onTouchEvent(MotionEvent ev) {
      boolean handled = false;
      // The drag branch runs only after a successful handle touch; it consumes every event until
      // the drag ends.
      if(this.dragEnabled && this.dropListener != null && this.dragView != null && this.dragPosition != -1 && this.dragStartPosition != -1) {
         switch(ev.getAction()) {
         // ACTION_UP and ACTION_CANCEL both end the drag.
         case 1:
         case 3:
            View dragPosition = this.getChildAt(this.dragPosition - this.getFirstVisiblePosition());
            // The move is reported only if the row at the drop position is still on screen.
            if(dragPosition != null) {
               dragPosition.setVisibility(View.VISIBLE);
               this.dropListener.onItemMove(this.dragStartPosition, this.dragPosition);
            }

            this.cancelTranslationAnimation();
            this.removeDragView();
            this.dragStartPosition = -1;
            this.dragPosition = -1;
            break;
         case 2:
            if(this.dragPosition != -1) {
               int off = (int)ev.getX();
               int y = (int)ev.getY();
               // Moves above or below the list are consumed but change nothing.
               if(y < 0 || y > this.mHeight) {
                  return true;
               }

               this.dragParams.alpha = 0.4F;
               // Only y is updated, so the floating copy moves vertically along the list.
               this.dragParams.y = y - this.touchOffsetY + this.rawOffsetY;
               this.mWindowManager.updateViewLayout(this.dragView, this.dragParams);
               int itemnum = this.findPositionAtY(y);
               // Rows between the start and the new target are shifted one step toward the start.
               // Rows the finger has moved back across are reset, and only the row just entered or
               // left is animated.
               if(itemnum != -1 && itemnum != this.dragPosition) {
                  this.cancelTranslationAnimation();
                  // Example: a drag from 3 down to 5 instantly shifts rows 3 and 4 up by one step,
                  // then animates row 5 from 0 to -(height + divider).
                  if(itemnum > this.dragStartPosition) {
                     if(this.dragPosition < this.dragStartPosition) {
                        this.resetItemTranslation(this.dragPosition, this.dragStartPosition - 1);
                     }

                     // The start of the range is clamped to the first visible row.
                     this.slideItems(this.getFirstVisiblePosition() > this.dragStartPosition?this.getFirstVisiblePosition():this.dragStartPosition, itemnum - 1, false);
                     if(this.dragPosition > itemnum) {
                        // The finger moved back up: rows below the new target are reset, and the
                        // row it just left animates back to 0.
                        this.resetItemTranslation(this.dragPosition, itemnum + 1);
                        this.animateItemSlide(itemnum + 1, false, true);
                     } else {
                        this.animateItemSlide(itemnum, false, false);
                     }
                  } else if(itemnum < this.dragStartPosition) {
                     if(this.dragPosition > this.dragStartPosition) {
                        this.resetItemTranslation(this.dragPosition, this.dragStartPosition + 1);
                     }

                     // Mirror case for dragging above the start: rows shift down, and the range is
                     // clamped to the last visible row.
                     this.slideItems(this.getLastVisiblePosition() < this.dragStartPosition?this.getLastVisiblePosition():this.dragStartPosition, itemnum + 1, true);
                     if(this.dragPosition < itemnum) {
                        this.resetItemTranslation(this.dragPosition, itemnum - 1);
                        this.animateItemSlide(itemnum - 1, true, true);
                     } else {
                        this.animateItemSlide(itemnum, true, false);
                     }
                  } else {
                     // Back at the start position: every shifted row is reset, and the one most
                     // recently left animates back to 0.
                     this.resetItemTranslation(this.dragPosition, itemnum);
                     this.animateItemSlide(this.dragPosition, this.dragPosition < itemnum, true);
                  }

                  this.dragPosition = itemnum;
               }

               this.mBlockLayoutRequests = true;
               // Autoscroll moves 16 px per move event, down when past bottomBound and up when
               // above topBound.
               byte smoothScrollSpeed = 0;
               if(y > this.bottomBound) {
                  smoothScrollSpeed = 16;
               } else if(y < this.topBound) {
                  smoothScrollSpeed = -16;
               }

               if(smoothScrollSpeed != 0) {
                  // Anchors on the row at mid-height and moves it by 16 px relative to the top
                  // padding, then lays the children out at once while requestLayout is blocked.
                  int first = this.findPositionAtY(this.mHeight / 2);
                  View currentView = this.getChildAt(first - this.getFirstVisiblePosition());
                  if(currentView != null) {
                     int offset = currentView.getTop();
                     this.setSelectionFromTop(first, offset - smoothScrollSpeed - this.getPaddingTop());
                     this.layoutChildren();
                  }
               }

               this.mBlockLayoutRequests = false;
            }
            break;
         default:
            break;
         }

         handled = true;
      } else if(this.useSwipeHelper) {
         if(!this.swipeHelper.onTouchEvent(ev) && !super.onTouchEvent(ev)) {
            return false;
         }

         return true;
      } else {
         handled = super.onTouchEvent(ev);
      }

      return handled;
   }

   /**
    * Sets the translation instantly, with the arguments in either order. up true shifts rows by
    * +(height + divider) and false by the negative; rows off screen are skipped.
    */
   private void slideItems(int firstTarget, int lastTarget, boolean up) {
      if(firstTarget > lastTarget) {
         int i = firstTarget;
         firstTarget = lastTarget;
         lastTarget = i;
      }

      for(int i = firstTarget; i <= lastTarget; ++i) {
         View item = this.getChildAt(i - this.getFirstVisiblePosition());
         if(item != null) {
            // Example: a 100 px row with a 2 px divider moves by 102.
            float factor = (float)(item.getHeight() + this.mDividerHeight);
            if(!up) {
               factor = -factor;
            }

            item.setTranslationY(factor);
         }
      }

   }

   /**
    * Puts every on-screen row in the range back at zero translation, with the arguments in either
    * order.
    */
   private void resetItemTranslation(int startViewIndex, int lastViewIndex) {
      int i;
      if(startViewIndex > lastViewIndex) {
         i = startViewIndex;
         startViewIndex = lastViewIndex;
         lastViewIndex = i;
      }

      for(i = startViewIndex; i <= lastViewIndex; ++i) {
         View child = this.getChildAt(i - this.getFirstVisiblePosition());
         if(child != null) {
            child.setTranslationY(0.0F);
         }
      }

   }

   /**
    * Animates one row over 150 ms with a single shared animator, so starting a new slide retargets
    * it. reverse runs from the offset back to 0, and otherwise from 0 to the offset.
    */
   private void animateItemSlide(int positionInList, boolean up, boolean reverse) {
      if(this.translationAnimator == null) {
         this.translationAnimator = new ObjectAnimator();
         this.translationAnimator.setPropertyName("TranslationY");
         this.translationAnimator.setDuration(150L);
      }

      View item = this.getChildAt(positionInList - this.getFirstVisiblePosition());
      if(item != null) {
         float offset = (float)(item.getHeight() + this.mDividerHeight);
         if(!up) {
            offset = -offset;
         }

         this.translationAnimator.setTarget(item);
         this.translationAnimator.setFloatValues(new float[]{reverse?offset:0.0F, reverse?0.0F:offset});
         this.translationAnimator.start();
      }

   }

   private void cancelTranslationAnimation() {
      if(this.translationAnimator != null && this.translationAnimator.isRunning()) {
         // end() rather than cancel(), so the previous row lands fully shifted instead of stopping
         // partway.
         this.translationAnimator.end();
      }

   }

   private int findPositionAtY(int y) {
      int childCount = this.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         if(i >= 0) {
            View item = this.getChildAt(i);
            // The divider gap below each row counts as part of that row, so every y between the
            // tops of the first and last rows maps to a position.
            if(y >= item.getTop() && y <= item.getBottom() + this.mDividerHeight) {
               return i + this.getFirstVisiblePosition();
            }
         }
      }

      return -1;
   }

   private void removeDragView() {
      if(this.dragView != null) {
         this.mWindowManager.removeView(this.dragView);
         this.dragView = null;
      }

   }

   public void requestLayout() {
      if(!this.mBlockLayoutRequests) {
         super.requestLayout();
      }

   }

   public void setAdapter(ListAdapter adapter) {
      if(adapter != null) {
         this.wrappedAdapter = new SwipeableAdapterWrapper(this, adapter);
      } else {
         this.wrappedAdapter = null;
      }

      super.setAdapter(this.wrappedAdapter);
   }

   /**
    * Returns the first child, not GONE, whose vertical span contains the touch; x is not checked.
    */
   @Override
   public final View getTouchedChild(MotionEvent event) {
      int childCount = this.getChildCount();
      int yTouch = (int)event.getY();

      for(int i = 0; i < childCount; ++i) {
         View child = this.getChildAt(i);
         if(child.getVisibility() != 8 && yTouch >= child.getTop() && yTouch <= child.getBottom()) {
            return child;
         }
      }

      return null;
   }

   @Override
   public final View getTargetView(View view) {
      return view;
   }

   @Override
   public final void disallowIntercept() {
      this.requestDisallowInterceptTouchEvent(true);
   }

   /**
    * Takes effect from the next down touch, and dragging also needs a DropListener.
    */
   public final void enableDrag(boolean enable) {
      this.dragEnabled = enable;
   }

   public final void setDropListener(DropListener l) {
      this.dropListener = l;
   }
}
