/*
 * Slide-to-set countdown control: dragging the handle along the axis chosen by direction sets
 * offset, which maps linearly onto up to totalMillis, and release snaps it down to whole steps.
 * mState holds the phase, 0 idle, 1 dragging or interrupted, 2 counting down; settle turns a drag
 * of at least one step into a whole-second CountdownTimer run. While counting, onDraw pulls the
 * handle back by scrollRate per frame and keeps invalidating until the handle reaches zero or the
 * timer's message resets it. Touches reach a GestureDetector whose SlideGestureListener reads and
 * writes these fields directly, and disabled mode draws the pressed drawable and turns a tap
 * inside hitRect into an interrupt.
 */
package com.teltario.camera.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.teltario.camera.R;

public class SlideCountdownButton extends OptionButton
{
  protected Drawable endDrawable = null;
  /**
   * Milliseconds per frame at about 60 frames a second; onLayout divides totalMillis by it to
   * spread maxOffset over the countdown's frames.
   */
  protected float frameMillis = 16.67F;
  protected Paint secondaryPaint;
  protected int stepSize = 0;
  protected int mState = 0;
  protected boolean ended = false;
  protected Drawable normalDrawable = null;
  /**
   * Axis of travel: 0 and 1 vertical, 2 and 3 horizontal; onMeasure places the pivot and
   * computePosition the handle from it, and the default 3 slides leftwards from the right edge.
   */
  protected int direction = 3;
  protected boolean armed = false;
  protected long totalMillis = 5000L;
  protected Drawable progressDrawable2 = null;
  protected float pivotX = 200.0F;
  protected float scrollRate = 2.0F;
  /**
   * Built lazily as the top-right box of the view, from pressedDrawable on the first press or from
   * endDrawable in hitsEndDrawable if that runs first, and never rebuilt afterwards.
   */
  protected Rect hitRect = null;
  protected Drawable pressedDrawable = null;
  protected Drawable startDrawable = null;
  protected CountdownCallback listener;
  /**
   * Handle distance in pixels from its start; onScroll caps it at maxOffset, and onDraw clamps it
   * and returns to idle at zero or below.
   */
  protected float offset = 0.0F;
  protected CountdownTimer timer = null;
  protected float pivotY = 0.0F;
  protected float maxOffset = 400.0F;
  protected long stepMillis = 1000L;
  protected TextPaint mTextPaint = null;
  /**
   * Negative slide_drawable dimension, so adding it in onMeasure narrows the measured width.
   */
  protected int measureInset = 0;
  protected long remainingSeconds = 0L;
  /**
   * 0 none, 1 set on each draw while disabled, 2 after a press inside hitRect during phase 1; the
   * next release at 2 interrupts the countdown.
   */
  public int touchPhase = 0;
  protected boolean interrupted = false;
  /**
   * Set on release after an interrupt so a following finishDrag reports the final position and
   * clears touchPhase.
   */
  protected boolean finishPending = false;
  protected boolean disabled = false;

  private final SlideGestureListener gestureListener = new SlideGestureListener(this);
  protected GestureDetector gestureDetector;

  public SlideCountdownButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mTextPaint = new TextPaint();
    this.mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    this.mTextPaint.setTextAlign(Paint.Align.CENTER);
    this.mTextPaint.setColor(Color.RED);
    this.secondaryPaint = new TextPaint();
    this.secondaryPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    this.secondaryPaint.setColor(Color.YELLOW);
    this.timer = new CountdownTimer(this);
    this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
    // With long-press on, the detector stops delivering scrolls once a press is held still long
    // enough; turning it off keeps slow drags moving the handle.
    this.gestureDetector.setIsLongpressEnabled(false);
    Resources resources = getContext().getResources();
    this.measureInset = ((int)(-1 * resources.getDimension(R.dimen.slide_drawable)));
  }

  public final void loadDrawables(int normal, int end, int prog, int press)
  {
    // Only the normal id is checked; onMeasure and onDraw read normalDrawable directly.
    if (normal <= 0)
      throw new IllegalArgumentException();
    Resources res = getContext().getResources();
    normalDrawable = res.getDrawable(normal);
    endDrawable = res.getDrawable(end);
    progressDrawable2 = res.getDrawable(prog);
    pressedDrawable = res.getDrawable(press);
    
  }

  public final void loadStartDrawable(int id)
  {
    Resources resources = getContext().getResources();
    this.startDrawable = resources.getDrawable(id);
  }

  public final void setStartDrawableVisible(boolean visible)
  {
    // Skips redundant changes so invalidate runs only when visibility actually flips.
    if ((this.disabled) || ((this.startDrawable == null) || (this.startDrawable.isVisible() == visible)))
      return;
    this.startDrawable.setVisible(visible, true);
    invalidate();
  }

  public final void setListener(CountdownCallback listener)
  {
    this.listener = listener;
  }

  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Example: width 400 and handle width 100 give maxOffset 300, scrollRate 300 / (5000 / 16.67),
    // about 1.0 px per frame, then stepSize 60; width 403 gives 303, trimmed to 300.
    this.maxOffset = right - left;
    int halfWidth = 0;
    if (getCurrentDrawable() != null)
      halfWidth = getCurrentDrawable().getIntrinsicWidth();
    this.maxOffset -= halfWidth;
    this.scrollRate = (this.maxOffset / (this.totalMillis / this.frameMillis));
    // This is the number of steps, 5 by default. totalMillis must be at least stepMillis, or stepCount is
    // 0 and the float remainder turns maxOffset into NaN.
    int stepCount = (int)(this.totalMillis / this.stepMillis);
    this.maxOffset -= this.maxOffset % stepCount;
    this.stepSize = ((int)(this.maxOffset / stepCount));
    if (this.listener != null)
      listener.onLayoutChanged(changed, left, top, right, bottom);
  }

  public Drawable getDrawable()
  {
    return null;
  }

  public Drawable getCurrentDrawable()
  {
    if (this.mState == 2)
      return this.endDrawable;
    return this.normalDrawable;
  }

  /**
   * Acts only while dragging: offset 150 of 300 gives 2500 ms, started as a 2000 ms countdown;
   * anything over totalMillis is capped, and under one step the handle returns to idle.
   */
  public final void settle()
  {
    boolean start = false;
    if (this.mState == 1)
    {
      long millis = offsetToMillis(this.offset);
      if (millis > this.totalMillis)
        startCountdown(this.totalMillis);
      else
        if (millis >= this.stepMillis)
          startCountdown(millis);
        else
        {
          start = false;
          reset2();
        }
      invalidate();
    }
    if ((start) && (this.listener != null))
      this.listener.onStart();
  }

  /**
   * Cancels any countdown; an interrupted drag keeps its handle and state, otherwise the button
   * goes idle, and the interrupted flag is cleared at the end either way.
   */
  public final void finishDrag(boolean notify)
  {
    timer.cancel();

    if (!this.interrupted)
      reset2();

    if (this.finishPending)
    {
      float[] position = { 0.0F, 0.0F };
      computePosition(position);
      // The release is reported only when notify is set, a listener exists and no interrupt
      // happened.
      if ((this.listener != null) && (!this.interrupted) && (notify))
      {
        long millis = offsetToMillis(this.offset);
        this.listener.onPositionChanged(millis, position[0], position[1], true);
      }

      touchPhase = 0;
    }

    this.interrupted = false;
    invalidate();
  }

  public final long getElapsedMillis()
  {
    return offsetToMillis(this.offset);
  }

  private void startCountdown(long millis)
  {
    this.mState = 2;
    // Truncates to whole seconds, 2500 becoming 2000; settle passes at least stepMillis, so with
    // the default 1000 the timer never gets the zero it would reject.
    this.timer.start(millis / 1000L * 1000L);
    if (this.listener != null)
      this.listener.onStart();
  }

  /**
   * Coordinates are view-local; strict comparisons leave the box's edges outside.
   */
  private boolean hitsEndDrawable(float x, float y)
  {
    if (this.hitRect == null && this.endDrawable != null)
    {
      int w1 = getRight() - getLeft();
      int intrinsicWidth = this.endDrawable.getIntrinsicWidth();
      int intrinsicHeight = this.endDrawable.getIntrinsicHeight();
      this.hitRect = new Rect();
      this.hitRect.left = (w1 - intrinsicWidth);
      this.hitRect.right = w1;
      this.hitRect.top = 0;
      this.hitRect.bottom = intrinsicHeight;
    }
    return (this.hitRect != null) && (x > this.hitRect.left) && (x < this.hitRect.right) && (y > this.hitRect.top) && (y < this.hitRect.bottom);
  }

  final long offsetToMillis(float distance)
  {
    // Linear map: offset 150 with maxOffset 300 and totalMillis 5000 gives 2500.
    float f = distance / this.maxOffset;
    return (long)(f * this.totalMillis);
  }

  final void reset2()
  {
    this.mState = 0;
    this.offset = 0.0F;
    this.ended = false;
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    boolean hasDrawables = (this.normalDrawable != null) && (this.startDrawable != null);
    if (!hasDrawables)
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    else
    {
      int intrinsicWidth = this.normalDrawable.getIntrinsicWidth();
      int startWidth = this.startDrawable.getIntrinsicWidth();
      // Room for one and a half handles plus the start icon: normal width 100, start width 60 and
      // inset -20 give 190.
      int measuredWidth = 3 * intrinsicWidth / 2 + startWidth + this.measureInset;
      int measuredHeight = this.normalDrawable.getIntrinsicHeight();
      setMeasuredDimension(measuredWidth, measuredHeight);
      switch (this.direction)
      {
      default:
        break;
      case 2:
        this.pivotX = 0;
        this.pivotY = measuredHeight * 0.5F;
        break;
      case 3:
        this.pivotX = measuredWidth;
        this.pivotY = 0.0F;
        break;
      case 1:
        this.pivotX = measuredWidth * 0.5F;
        this.pivotY = measuredHeight;
        break;
      case 0:
        this.pivotX = measuredWidth * 0.5F;
        this.pivotY = 0.0F;
      }
    }
  }

  protected final boolean computePosition(float[] positionArr)
  {
    float xPos = 0.0F;
    float yPos = 0.0F;
    // Any direction other than 0 to 3 returns false, which makes onDraw skip all drawing.
    switch (this.direction)
    {
    default:
      return false;
    case 2:
      xPos = this.offset;
      yPos = pivotY;
      break;
    case 3:
      xPos = this.pivotX - this.offset;
      yPos = pivotY;
      break;
    case 0:
      xPos = this.pivotX;
      yPos = this.offset;
      break;
    case 1:
      xPos = this.pivotX;
      yPos = this.pivotY - this.offset;
      break;
    }
    positionArr[0] = xPos;
    positionArr[1] = yPos;
    return true;
  }

  protected void drawProgress(Canvas canvas)
  {
    if ((this.offset > 0.0F) && (this.progressDrawable2 != null))
    {
      // Anchored with its right edge at pivotX and its top at pivotY.
      this.progressDrawable2.setBounds((int)this.pivotX - this.progressDrawable2.getIntrinsicWidth(), (int)this.pivotY, (int)this.pivotX, (int)this.pivotY + this.progressDrawable2.getIntrinsicHeight());
      this.progressDrawable2.draw(canvas);
    }
  }

  protected void onDraw(Canvas canvas)
  {
    int showNormal = 0;
    // Rotation animates at 270 degrees a second toward mTargetDegree, normalised into 0 to 359:
    // starting at 0, 500 ms counter-clockwise gives -135, stored as 225.
    if (this.mCurrentDegree != this.mTargetDegree)
    {
      long millis = AnimationUtils.currentAnimationTimeMillis();
      if (millis < this.mAnimationEndTime)
      {
        int elapsed = (int)(millis - this.mAnimationStartTime);
        int deltaDegree = 270 * elapsed / 1000;
        if (!this.clockwise)
          deltaDegree = -deltaDegree;
        int resultDegree = this.mStartDegree + deltaDegree;
        this.mCurrentDegree = ((resultDegree >= 0) ? resultDegree % 360 : resultDegree % 360 + 360);
        invalidate();
      }
      else
      {
        this.mCurrentDegree = this.mTargetDegree;
      }
    }

    // During a countdown offset shrinks each frame; reaching zero returns the button to idle here,
    // while a still-pending timer message later calls onFinish.
    if (this.offset >= this.maxOffset)
      this.offset = this.maxOffset;
    if (this.offset <= 0.0F)
      reset2();
    
    long totalTime = 0;
    switch (this.mState)
    {
    case 0:
      totalTime = 0L;
      break;
    case 1:
      totalTime = offsetToMillis(this.offset);
      break;
    case 2:
      this.offset -= this.scrollRate;
      totalTime = this.timer.getRemainingMillis();
    default:
      break;
    }
    
    // round up when more than 300 ms past a full second
    if (totalTime % 1000L > 300L)
      this.remainingSeconds = (totalTime / 1000L + 1);
    else
      this.remainingSeconds = (totalTime / 1000)	;


    boolean scrolledOrTiming = (this.mState == 1) || (this.mState == 2);
    float[] position = { 0.0F, 0.0F };

    if (computePosition(position) == false){
    	return;
    }

    // The start icon shows while visible or during a drag or countdown, its left edge at half the
    // handle width and vertically centred on the canvas.
    if ((this.startDrawable != null) && ((this.startDrawable.isVisible()) || (scrolledOrTiming)) && (!this.disabled))
    {
    	Drawable startIcon = this.startDrawable;
    	int intrinsicWidth = startIcon.getIntrinsicWidth();
    	int intrinsicHeight = startIcon.getIntrinsicHeight();
    	int xStart = normalDrawable.getIntrinsicWidth() >> 1;

    	int canvasHeight = canvas.getHeight();
    	startIcon.setBounds(xStart, canvasHeight / 2 - intrinsicHeight / 2, intrinsicWidth+xStart, canvasHeight / 2 + intrinsicHeight / 2);
    	startIcon.draw(canvas);
    }

	drawProgress(canvas);

    // The normal handle is drawn only when idle or dragging; the end drawable below is drawn in
    // every state at the same spot, rotated about its centre.
    if ((this.mState == 0) || (this.mState == 1))
    {    	
      showNormal = 1;
      if ((showNormal != 0) && (!this.disabled))
      {
    	  Drawable normalIcon = this.normalDrawable;
    	  normalIcon.setBounds((int)position[0] - normalIcon.getIntrinsicWidth(), (int)position[1], (int)position[0], (int)position[1] + normalIcon.getIntrinsicHeight());
    	  normalIcon.draw(canvas);
      }
    }

    Drawable endIcon = this.endDrawable;

    if ((endIcon != null) && (!this.disabled))
    {      
    	canvas.save();
    	endIcon.setBounds((int)position[0] - endIcon.getIntrinsicWidth(), (int)position[1], (int)position[0], (int)position[1] + endIcon.getIntrinsicHeight());

    	int centerX = endIcon.getBounds().centerX();
    	int centerY = endIcon.getBounds().centerY();
    	canvas.rotate(-this.mCurrentDegree, centerX, centerY);
    	endIcon.setAlpha(255);
    	endIcon.draw(canvas);
    	canvas.restore();    	
    }

    // Disabled mode sets touchPhase to 1 on every draw, arming the press check in onTouchEvent.
    if (this.disabled)
    {
      Drawable progressDrawable = this.pressedDrawable;
      canvas.save();
      progressDrawable.setBounds((int)this.pivotX - progressDrawable.getIntrinsicWidth(), (int)this.pivotY, (int)this.pivotX, (int)this.pivotY + progressDrawable.getIntrinsicHeight());

      int centerX = progressDrawable.getBounds().centerX();
      int centerY = progressDrawable.getBounds().centerY();
      canvas.rotate(-this.mCurrentDegree, centerX, centerY);
      progressDrawable.draw(canvas);
      canvas.restore();
      this.touchPhase=1;
    }

    super.onDraw(canvas);

    // Redrawing continuously while not idle is what advances the countdown's per-frame scroll.
    if (this.mState != 0)
      invalidate();    		
  }

  @Override
  protected final void drawBadge(Canvas canvas)
  {
    super.drawBadge(canvas);
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    boolean result = true;
    if (isEnabled())
    {
      // The detector sees each event first, so onDown and onScroll have already run before the
      // switch below.
      boolean gestureResult = this.gestureDetector.onTouchEvent(event);
      switch (event.getAction()){
      case MotionEvent.ACTION_DOWN:
        float x = event.getX();
        float y = event.getY();
        boolean fpad = false;
        if (this.hitRect == null && this.pressedDrawable != null){
      	  int right = getRight();
      	  int left = getLeft();
      	  int width = right - left;
      	  int intrinsicWidth = this.pressedDrawable.getIntrinsicWidth();
      	  int intrinsicHeight = this.pressedDrawable.getIntrinsicHeight();
      	  this.hitRect = new Rect();
      	  this.hitRect.left = (width - intrinsicWidth);
      	  this.hitRect.right = width;
      	  this.hitRect.top = 0;
      	  this.hitRect.bottom = intrinsicHeight;        
        }
        if (this.hitRect != null && x > this.hitRect.left && x < this.hitRect.right && y > this.hitRect.top && y < this.hitRect.bottom)
        {
              
        	  fpad = true;
        }

        if (fpad == true && this.touchPhase == 1){
      	  touchPhase = 2;
        }

        // Only a press in the end box arms scrolling; armed stays set across gestures until an
        // interrupting release or clearArmed.
        if ((this.hitsEndDrawable(event.getX(), event.getY())))
          this.armed = true;
        this.finishPending = false;
        break;
      case MotionEvent.ACTION_UP:
        if (touchPhase == 2){
      	  this.listener.onInterrupt();
      	  this.interrupted = true;
      	  this.armed = false;
        }
        if (this.interrupted == true)
          this.finishPending = true;
        this.gestureListener.snapToStep();
        // An idle release outside the box reports nothing.
        if (this.mState <= 0 && !hitsEndDrawable(event.getX(), event.getY()))
          break;
        float[] position = { 0.0F, 0.0F };
        computePosition(position);
        if (!this.disabled && this.listener != null &&  !this.interrupted)
        {
          long millis = this.offsetToMillis(this.offset);
          this.listener.onPositionChanged(millis, position[0], position[1], true);
        }
        break;
      default:
        break;
      }
      // False only when neither the detector nor the parent consumed the event; a view that isn't
      // enabled returns true.
      if (!gestureResult && !super.onTouchEvent(event))
    	  result = false;
    }
    return result;
  }

  public final boolean isDisabled()
  {
    return this.disabled;
  }

  public final void setDisabled(boolean disabled)
  {
    this.disabled = disabled;
  }

  public final void clearArmed(boolean state)
  {
	this.armed = false;
  }
}
