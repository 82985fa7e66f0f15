/*
 * A drag-to-lock control built from three children: a circle, a line and a lock icon. It keeps two
 * state machines. mState tracks the coarse lifecycle (idle, standby, dragging). iconState tracks
 * the visual phase and pushes a drawable-state set into all three children. A drag goes startDrag
 * (standby), then enterDraggingPhase1, then onDragMoved, which slides the lock up and flips
 * between phase 1 and 2 at phaseChangeThreshold. On release in phase 2 with the lock over the
 * circle, the lock animates onto the circle; otherwise the drag is cancelled. init must run after
 * inflation and before any drag, because every threshold and size is computed there.
 */
package com.teltario.camera2.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.camera.core.util.CameraEventHub;
import app.camera.core.util.Logger;

import com.teltario.camera.R;

public class InstantVideoRecordDragLayout extends BaseFrameLayout implements SmoothTransitionHost {
	/**
	 * Each constant carries a state set in which exactly one of the six custom attributes is
	 * positive and the other five are negated, so a state-list drawable matches only that phase.
	 */
	enum IconState {
		IDLE(IDLE_STATES),
		STANDBY(STANDBY_STATES),
		DRAGGING_PHASE_1(DRAGGING_PHASE_1_STATES),
		DRAGGING_PHASE_2(DRAGGING_PHASE_2_STATES),
		PREPARE_TO_LOCK(PREPARE_TO_LOCK_STATES),
		LOCKED(LOCKED_STATES);

		IconState(int[] stateArray) {
			mStateArray = stateArray;
		}

		public int[] getStateArray() {
			return mStateArray;
		}

		private final int[] mStateArray;
	}

	public interface InstantVideoRecordDragListener {
		void onStartDraggingPhase1();
		void onCancelDrag();
		void onFinishDrag();
	}

	/**
	 * Coarse lifecycle only; the finer visual phases (phase 1/2, prepare-to-lock, locked) all live
	 * in iconState while this stays DRAGGING.
	 */
	enum DragState {
		IDLE,
		STANDBY,
		DRAGGING
	}

	/**
	 * A negated attribute ID in a state set means "this state is off", following the Android
	 * state-list convention.
	 */
	private static final int[] IDLE_STATES = {
		R.attr.state_idle,
		-R.attr.state_standby,
		-R.attr.state_dragging_phase_1,
		-R.attr.state_dragging_phase_2,
		-R.attr.state_prepare_to_lock,
		-R.attr.state_locked,
	};

	private static final int[] STANDBY_STATES = {
		-R.attr.state_idle,
		R.attr.state_standby,
		-R.attr.state_dragging_phase_1,
		-R.attr.state_dragging_phase_2,
		-R.attr.state_prepare_to_lock,
		-R.attr.state_locked,
	};

	private static final int[] DRAGGING_PHASE_1_STATES = {
		-R.attr.state_idle,
		-R.attr.state_standby,
		R.attr.state_dragging_phase_1,
		-R.attr.state_dragging_phase_2,
		-R.attr.state_prepare_to_lock,
		-R.attr.state_locked,
	};

	private static final int[] DRAGGING_PHASE_2_STATES = {
		-R.attr.state_idle,
		-R.attr.state_standby,
		-R.attr.state_dragging_phase_1,
		R.attr.state_dragging_phase_2,
		-R.attr.state_prepare_to_lock,
		-R.attr.state_locked,
	};

	private static final int[] PREPARE_TO_LOCK_STATES = {
		-R.attr.state_idle,
		-R.attr.state_standby,
		-R.attr.state_dragging_phase_1,
		-R.attr.state_dragging_phase_2,
		R.attr.state_prepare_to_lock,
		-R.attr.state_locked,
	};

	private static final int[] LOCKED_STATES = {
		-R.attr.state_idle,
		-R.attr.state_standby,
		-R.attr.state_dragging_phase_1,
		-R.attr.state_dragging_phase_2,
		-R.attr.state_prepare_to_lock,
		R.attr.state_locked
	};

	private InstantVideoRecordDragCircleImageView circleImageView = null;
	private BaseImageView lineImageView = null;
	private InstantVideoRecordDragLockImageView lockImageView = null;
	private ObjectAnimator lockAnimator = null;
	private int lockAnimDuration = 0;
	/**
	 * Upper bound, in pixels, on how far the lock may be translated upward; computed in init.
	 */
	private float maxLockTranslation;
	/**
	 * Y position in this layout's coordinates: a lock center at or above it means phase 2, below
	 * it means phase 1.
	 */
	private float phaseChangeThreshold;
	private Paint linePaint;
	IconState iconState = IconState.IDLE;
	private DragState mState = DragState.IDLE;
	private InstantVideoRecordDragListener dragListener = null;
	private float captureButtonTop;
	private float lockSize;

	/**
	 * Resets both states before notifying, so the listener already sees an idle layout.
	 */
	final void cancelDrag() {
		Logger.d(TAG, "onCancelDrag");

		resetState();

		// Read once into a local so the null check and the call use the same listener reference.
		InstantVideoRecordDragListener dragListener = this.dragListener;

		if (dragListener != null) {
			dragListener.onCancelDrag();
		}
	}

	private static final String TAG = "InstantVideoRecordDragLayout";

	private CaptureLayout.DragHelper dragHelper = new DragHelperListener(this);

	public InstantVideoRecordDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final boolean isTouchInStandbyZone(MotionEvent event) {
		// The touch counts as above the capture button when its Y, raised by half the shrunk lock
		// size, is above captureButtonTop. With lockSize 40 and captureButtonTop 300, y=310 gives
		// 290 (inside) and y=330 gives 310 (outside). The result is only true in STANDBY.
		boolean isAboveCaptureButton = event.getY() - lockSize / 2 < captureButtonTop;

		return isStandby() && isAboveCaptureButton;
	}

	final boolean isLockOverlappingCircle() {
		// Smaller Y is higher, so overlap means the lock's visual center has risen above the
		// bottom edge of the circle's icon.
		return lockImageView.getIconVisualCenterYInParent() < circleImageView.getIconVisualYInParent() + circleImageView.getIconVisualHeight();
	}

	/**
	 * Both states are set before the callback, so the listener observes DRAGGING /
	 * DRAGGING_PHASE_1.
	 */
	final void enterDraggingPhase1() {
		Logger.d(TAG, "onIconStateDraggingPhase1");

		// Start dragging
		setState(DragState.DRAGGING);
		setIconState(IconState.DRAGGING_PHASE_1);

		InstantVideoRecordDragListener dragListener = this.dragListener;

		if (dragListener != null) {
			dragListener.onStartDraggingPhase1();
		}
	}

	final void enterLocked() {
		Logger.d(TAG, "onIconStateLocked");

		// The finish is delayed by 500 ms. Until then, tryRestartDrag can remove this callback if
		// the user grabs the lock again while the icon animations are still running.
		setIconState(IconState.LOCKED);

		// Finish the drag after a short delay
		postDelayed(finishDragRunnable, 500);
	}

	final void enterPrepareToLock() {
		Logger.d(TAG, "onIconStatePrepareToLock");

		setIconState(IconState.PREPARE_TO_LOCK);
		// Both Y values are converted to translationY values, so the lock slides from where it now
		// appears to the circle's center. The listener added in animateLockTo receives the
		// animation's end.
		animateLockTo(toLockTranslation(lockImageView.getIconVisualCenterYInParent()),
				toLockTranslation(circleImageView.getIconVisualCenterYInParent()));
	}

	private final Runnable finishDragRunnable = () -> finishDrag();

	/**
	 * There are two re-grab windows: PREPARE_TO_LOCK while the lock slide runs, and LOCKED while
	 * either icon animation runs, before the delayed finish. Both return to DRAGGING_PHASE_2
	 * without touching mState and return true so the touch stream is claimed.
	 */
	private boolean tryRestartDrag() {
		if (iconState == IconState.PREPARE_TO_LOCK && lockAnimator.isRunning()) {
			// Restart dragging
			Logger.d(TAG, "onStartReDrag");
			if (lockAnimator != null) {
				lockAnimator.cancel();
			}
			setIconState(IconState.DRAGGING_PHASE_2);
			return true;
		} else if (iconState == IconState.LOCKED && (lockImageView.isAnimationRunning() || circleImageView.isAnimationRunning())) {
			Logger.d(TAG, "onStartReDrag");
			removeCallbacks(finishDragRunnable);
			lockImageView.stopAnimation();
			circleImageView.stopAnimation();
			setIconState(IconState.DRAGGING_PHASE_2);
			return true;
		} else {
			return false;
		}
	}

	private void drawLine(
			Canvas canvas) {
		float centerX = getWidth() / 2.0f;

		// Integer division: a 7 px wide line view gives a half-width of 3.
		float width = lineImageView.getWidth() / 2;

		float startY = circleImageView.getIconVisualYInParent() + circleImageView.getIconVisualHeight();
		// The line ends at the lock's top edge but never below the line view's own bottom.
		float endY = Math.min(lockImageView.getIconVisualYInParent(), lineImageView.getBottom());

		// When the lock sits at or below the circle's bottom, nothing is drawn rather than an
		// inverted rectangle.
		if (startY < endY) {
			canvas.drawRect(centerX - width, startY, centerX + width, endY, linePaint);
		}
	}

	final void onDragMoved(float currentIconCenterY) {
		// The offset is non-negative and is applied negated, so the lock only moves upward from
		// its laid-out position.
		float translateY = computeLockOffset(currentIconCenterY);
		lockImageView.setTranslationY(-translateY);

		// Phase 1 flips to phase 2 when the lock center reaches the threshold, and back when it
		// drops below it. Only the current phase is checked, so other icon states are left alone.
		if (iconState == IconState.DRAGGING_PHASE_1 && lockImageView.getIconVisualCenterYInParent() <= phaseChangeThreshold) {
			setIconState(IconState.DRAGGING_PHASE_2);
		} else if (iconState == IconState.DRAGGING_PHASE_2 && lockImageView.getIconVisualCenterYInParent() > phaseChangeThreshold) {
			setIconState(IconState.DRAGGING_PHASE_1);
		}

		// Forces dispatchDraw so the connecting line follows the lock.
		invalidate();
	}

	/**
	 * The touch Y is treated as the lock's center and converted to its top edge. The offset is the
	 * laid-out top minus that value, clamped to [0, maxLockTranslation] and truncated to int.
	 * Example with lock top 400 and height 60: touch 250 gives top 220 and offset 180 (capped to
	 * 150 if max is 150); touch 500 gives 470, which is -70 and so 0.
	 */
	private int computeLockOffset(float currentIconCenterY) {
		currentIconCenterY = currentIconCenterY - lockImageView.getHeight() * 0.5f;
		int lockTranslateY = (int) (lockImageView.getTop() - currentIconCenterY);
		if (lockTranslateY > maxLockTranslation) {
			lockTranslateY = (int) maxLockTranslation;
		} else if (lockTranslateY < 0) {
			lockTranslateY = 0;
		}
		return lockTranslateY;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// The line is only drawn in the two dragging phases, after the children so it lies on top.
		if (iconState == IconState.DRAGGING_PHASE_1 || iconState == IconState.DRAGGING_PHASE_2) {
			drawLine(canvas);
		}
	}

	/**
	 * Does nothing when the phase is unchanged. Otherwise all three children get the same array
	 * with merge=true, so the custom states are added to each view's own drawable state.
	 */
	private void setIconState(IconState iconState) {
		if (this.iconState != iconState) {
			this.iconState = iconState;
			int[] stateArray = this.iconState.getStateArray();
			circleImageView.setImageState(stateArray, true);
			lineImageView.setImageState(stateArray, true);
			lockImageView.setImageState(stateArray, true);
		}
	}

	private void setState(DragState state) {
		if (mState != state) {
			mState = state;
		}
	}

	// Convert the lock center Y to a translation value
	private float toLockTranslation(float centerY) {
		// Returns the translationY that puts the lock's center at centerY. Example: centerY 200,
		// height 60, top 400 gives 200-30-400 = -230.
		return centerY - lockImageView.getHeight() / 2.0f - lockImageView.getTop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Most methods use these children without null checks, so all three IDs must exist in the
		// inflated layout.
		circleImageView = findViewById(R.id.instant_video_record_drag_layout_circle_image_view);
		lineImageView = findViewById(R.id.instant_video_record_drag_layout_line_image_view);
		lockImageView = findViewById(R.id.instant_video_record_drag_layout_lock_image_view);
	}

	private void finishDrag() {
		Logger.d(TAG, "onFinishDrag");

		resetState();

		InstantVideoRecordDragListener dragListener = this.dragListener;

		if (dragListener != null) {
			dragListener.onFinishDrag();
		}

		// Unlike cancelDrag, a finished drag is also reported on the shared event hub, after the
		// listener.
		CameraEventHub.getInstance().onInstantVideoRecordDragFinished();
	}

	private boolean isTouchOnLock(float x, float y) {
		return lockImageView.getIconVisualRectInParent().contains(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On DOWN: in IDLE the touch is declined so it passes through; on the lock's visual rect
		// it is claimed only if a re-grab is possible; anywhere else it is claimed. MOVE only
		// moves the lock in the dragging phases. UP/CANCEL resolves phase 1 to a cancel and phase
		// 2 to lock-or-cancel; other phases are ignored.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (iconState == IconState.IDLE) {
					return false;
				} else if (isTouchOnLock(ev.getX(), ev.getY())) {
					return tryRestartDrag();
				} else {
					return true;
				}
			case MotionEvent.ACTION_MOVE:
				if (iconState == IconState.DRAGGING_PHASE_1 || iconState == IconState.DRAGGING_PHASE_2) {
					onDragMoved(ev.getY());
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (iconState == IconState.DRAGGING_PHASE_1) {
					cancelDrag();
				} else if (iconState == IconState.DRAGGING_PHASE_2) {
					if (isLockOverlappingCircle()) {
						enterPrepareToLock();
					} else {
						cancelDrag();
					}
				}
				return true;
			default:
				return true;
		}
	}

	private AnimatorListenerAdapter lockAnimatorListener = new LockAnimatorListener(this);

	public CaptureLayout.DragHelper getDragHelper() {
		return dragHelper;
	}

	public void init() {
		circleImageView.init();
		lockImageView.init();

		Resources resources = getContext().getResources();

		// All values are read as pixel dimensions from resources.
		float layoutHeight = resources.getDimension(R.dimen.instant_video_record_drag_layout_height);
		float archHeight = resources.getDimension(R.dimen.instant_video_record_drag_layout_circle_image_view_height);
		float lineHeight = resources.getDimension(R.dimen.instant_video_record_drag_layout_line_image_view_height);
		float lineTop = resources.getDimension(R.dimen.instant_video_record_drag_layout_line_image_view_margin_top);
		float lockHeight = resources.getDimension(R.dimen.instant_video_record_drag_layout_lock_image_view_height);
		float lockMarginBottom = resources.getDimension(R.dimen.instant_video_record_drag_layout_lock_image_view_margin_bottom);

		// Phase 1 is below the threshold line, phase 2 is above it
		TypedValue typedValue = new TypedValue();
		// The ratio is stored as a float dimension resource and read through TypedValue, with
		// references resolved.
		resources.getValue(R.dimen.instant_video_record_drag_layout_dragging_phase_change_threshold_line_height_ratio, typedValue, true);
		float phaseChangeThresholdRatio = typedValue.getFloat();

		typedValue = new TypedValue();
		getContext().getResources().getValue(R.dimen.instant_video_record_drag_lock_small_ratio, typedValue, true);
		float lockSmallRatio = typedValue.getFloat();

		captureButtonTop = resources.getDimension(R.dimen.capture_button_inside_top_in_instant_video_record_drag_layout);
		// The lock's shrunk size, used by isTouchInStandbyZone to pad the touch point.
		lockSize = lockSmallRatio * lockHeight;
		// Maximum lift of the lock: layout height minus half the circle, half the lock and the
		// lock's bottom margin. For example, 600 - 50 - 30 - 20 = 500.
		this.maxLockTranslation = layoutHeight - archHeight / 2 - lockHeight / 2 - lockMarginBottom;
		// For example, a line top of 100, a line height of 300 and a ratio of 0.5 put the
		// threshold 250 px from the layout top.
		this.phaseChangeThreshold = lineTop + lineHeight * phaseChangeThresholdRatio;

		lockAnimDuration = resources.getInteger(R.integer.instant_video_record_drag_lock_icon_translation_anim_duration);

		this.linePaint = new Paint();
		linePaint.setColor(resources.getColor(R.color.instant_video_record_drag_line_icon_color, null));
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
	}

	public boolean isDragging() {
		return mState == DragState.DRAGGING;
	}

	public boolean isStandby() {
		return mState == DragState.STANDBY;
	}

	/**
	 * Also snaps the lock back to its laid-out position, clearing any drag translation.
	 */
	public void resetState() {
		Logger.d(TAG, "resetState");

		setState(DragState.IDLE);
		setIconState(IconState.IDLE);
		lockImageView.setTranslationY(0.0f);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		circleImageView.setEnabled(enabled);
		lineImageView.setEnabled(enabled);
		lockImageView.setEnabled(enabled);
	}

	public void setInstantVideoRecordDragListener(InstantVideoRecordDragListener listener) {
		dragListener = listener;
	}

	@Override
	public void setNumbed(boolean numbed) {
		super.setNumbed(numbed);
		circleImageView.setNumbed(numbed);
		lineImageView.setNumbed(numbed);
		lockImageView.setNumbed(numbed);
	}

	private void animateLockTo(float fromTranslationY, float toTranslationY) {
		// A new animator is built per call and replaces the stored reference that tryRestartDrag
		// checks.
		lockAnimator = ObjectAnimator.ofFloat(lockImageView, "translationY", fromTranslationY, toTranslationY);
		lockAnimator.setDuration(lockAnimDuration);
		lockAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		lockAnimator.addListener(lockAnimatorListener);
		lockAnimator.start();
	}

	final void startDrag() {
		Logger.d(TAG, "onStartDrag");

		// Only acts from IDLE, so repeated calls during standby or a drag are ignored.
		if (mState == DragState.IDLE) {
			lockImageView.setTranslationY(0.0f);
			setState(DragState.STANDBY);
			setIconState(IconState.STANDBY);
		}
	}

	@Override
	public void rotateChildren(int degrees, boolean animation) {
		// Only the lock icon is rotated; the circle and line are left as they are.
		getViewRotator().a(degrees, animation, lockImageView);
	}
}
