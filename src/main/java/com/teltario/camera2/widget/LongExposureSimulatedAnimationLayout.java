/*
 * An overlay that fades an image view's alpha from 0.1 to 1 over the duration given in
 * LongExposureAnimationInfo, while swallowing every touch. startAnimation sets the background,
 * restarts the animator and asks the listener to show a hold-still message. endAnimation, and
 * forceFinish when nothing is playing, hide the view and then notify
 * LongExposureAnimationListener.
 */
package com.teltario.camera2.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import app.camera.core.model.LongExposureAnimationInfo;
import app.camera.core.util.Logger;

import com.teltario.camera.R;

public class LongExposureSimulatedAnimationLayout extends BaseFrameLayout {
	private static final String TAG = "LongExposureSimulateAnimationLayout";

	private BaseImageView animationView = null;
	private ObjectAnimator animator = null;
	private LongExposureAnimationListener listener;
	/**
	 * Both are overwritten from the arguments, or reset to false, at each startAnimation.
	 */
	long maxHoldStillCaptureTimeMillis = 0;
	boolean animationCancelled = false;

	private Animator.AnimatorListener animatorListener = new LongExposureAnimatorListener(this);

	private ValueAnimator.AnimatorUpdateListener updateListener = new LongExposureUpdateListener(this);

	public interface LongExposureAnimationListener {
		void onAnimationEnd();
		void onShowMessage(int resourceId);
	}

	public LongExposureSimulatedAnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void showMessage(int resourceId) {
		LongExposureAnimationListener listener = this.listener;

		if (listener != null) {
			listener.onShowMessage(resourceId);
		}
	}

	private void notifyAnimationEnd() {
		LongExposureAnimationListener listener = this.listener;

		if (listener != null) {
			listener.onAnimationEnd();
		}
	}

	/**
	 * Hides first, so the listener is notified with the overlay already gone.
	 */
	final void endAnimation() {
		hide();

		notifyAnimationEnd();
	}

	private void hide() {
		if (getVisibility() != GONE) {
			setVisibility(GONE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.animationView = findViewById(R.id.long_exposure_simulated_animation_view);

		// If the view ID is missing, the animator stays null and the start and force-finish paths
		// skip animating.
		if (animationView != null) {
			this.animator = ObjectAnimator.ofFloat(animationView, "alpha", 0.1f, 1.0f);
			this.animator.setInterpolator(new AccelerateInterpolator(1.2f));
			this.animator.addListener(animatorListener);
			this.animator.addUpdateListener(updateListener);
		}
	}

	public void forceFinish() {
		if ((animator != null) && animator.isRunning()) {
			// Paused first so the play time does not advance between the two reads below.
			animator.pause();

			long elapsedPlayTime = animator.getCurrentPlayTime();
			long remainingPlayTime = animator.getDuration() - elapsedPlayTime;

			if (remainingPlayTime > 0) {
				// What is left shrinks to 20 percent of the remaining time. Example: duration 5000
				// with 1000 played leaves 4000, so the new duration is 1000 + 800 = 1800.
				long durationForceToFinish = (long)(elapsedPlayTime + (float)remainingPlayTime * 0.2f);
				animator.setDuration(durationForceToFinish);
				animator.resume();

				Logger.d(TAG, "already played " + elapsedPlayTime + " ms, remaining " + remainingPlayTime + " ms, force to finish" +
						" duration: " + durationForceToFinish + " ms");
			} else {
				Logger.d(TAG, "Force to finish but animation remaining time < 0!!!");

				// Animator.cancel delivers the cancel and end callbacks to the attached listener.
				animator.cancel();
			}
		} else {
			// When no animation is running, the end path runs directly so callers still get
			// onAnimationEnd.
			hide();
			notifyAnimationEnd();

			Logger.d(TAG, "animation is not running");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consume all touch events
		return true;
	}

	public void setLongExposureSimulatedAnimationListener(LongExposureAnimationListener listener) {
		if (this.listener != listener) {
			this.listener = listener;
		}
	}

	public void startAnimation(LongExposureAnimationInfo args) {
		Logger.d(TAG, "Start animation: maxAnimationDurationMillis:" + args.getMaxAnimationDurationMillis() + ", maxHoldStillCaptureTimeMillis:" + args.getMaxHoldStillCaptureTimeMillis() + ", Drawable:" + args.getBackgroundDrawable());

		animationCancelled = false;
		maxHoldStillCaptureTimeMillis = args.getMaxHoldStillCaptureTimeMillis();

		long maxAnimationDurationMillis = args.getMaxAnimationDurationMillis();
		Drawable invertBackground = args.getBackgroundDrawable();

		// With no drawable or a negative duration, nothing starts and no message is shown; a zero
		// duration is accepted.
		if (invertBackground != null && maxAnimationDurationMillis >= 0) {
			if (animator != null) {
				if (animator.isRunning()) {
					// A running animation is cancelled before restarting, which fires its cancel
					// and end callbacks after animationCancelled was reset above.
					animator.cancel();
				}

				if (animationView != null) {
					animationView.setBackground(invertBackground);
				}

				animator.setDuration(maxAnimationDurationMillis);
				animator.start();
			}

			// The message is requested even when the animator is null.
			showMessage(R.string.info_hold_still_when_capturing);
		}
	}
}
