/*
 * Drives a dimming overlay through three states using delayed messages on a Handler. show posts
 * PREPARE. prepare sets alpha to 0.7 and schedules START after 5 s, when start raises alpha to
 * 0.8. A touch schedules PAUSE 10 ms later. PAUSE cancels pending messages, makes the view
 * transparent, tells the listener which stage was interrupted, and schedules PREPARE after another
 * 5 s, so the cycle repeats unless touches keep restarting the wait. hide cancels everything and
 * reports onStopped.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class PowerSavingView extends BaseView {

	private int mState = State.PREPARED;
	private PowerSavingListener listener = null;
	/**
	 * Created by the field initializer, so it runs on the Looper of the thread that constructs the
	 * view.
	 */
	private Handler handler = new PowerSavingHandler(this);
	
	public PowerSavingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Clears every kind of message this view posts, so no stale transition fires after a pause or
	 * a hide.
	 */
	private void removeAllMessages() {
		handler.removeMessages(MessageType.PREPARE);
		handler.removeMessages(MessageType.START);
		handler.removeMessages(MessageType.PAUSE);
	}
	
	private void prepare() {
		mState = State.PREPARED;
		setAlpha(0.7f);
		
		if(listener != null) {
			listener.onPrepared();
		}
		
		handler.sendEmptyMessageDelayed(MessageType.START, MILLIS_MAXIMUM_WAITING);
	}
	
	private void start() {
		mState = State.STARTED;
		setAlpha(0.8f);
		
		if(listener != null) {
			listener.onStarted();
		}
	}
	
	private void pause() {
		removeAllMessages();
		setAlpha(0f);
		
		if(listener != null) {
			// mState still holds the stage being interrupted, because it is overwritten only
			// below. A touch while already INACTIVE_WAITING reports nothing to the listener.
			if(mState == State.PREPARED) {
				listener.onPrepareCancelled();
			} else if(mState == State.STARTED) {
				listener.onStopped();
			}
		}

		mState = State.INACTIVE_WAITING;
		handler.sendEmptyMessageDelayed(MessageType.PREPARE, MILLIS_MAXIMUM_WAITING);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event, moves included, posts its own PAUSE. The first one to run cancels the rest
		// through removeAllMessages and restarts the 5 s wait.
		handler.sendEmptyMessageDelayed(MessageType.PAUSE, MILLIS_TOUCH_INTERVAL);
		
		// While inactive the event is not consumed, so it goes on to the views behind. In the two
		// dimmed states the overlay consumes it.
		return isInteractive();
	}
	
	public void setOnPowerSavingChangedListener(PowerSavingListener l) {
		listener = l;
	}
	
	public void show() {
		setVisibility(VISIBLE);
		handler.sendEmptyMessage(MessageType.PREPARE);
	}
	
	public void hide() {
		removeAllMessages();
		setVisibility(GONE);
		
		if(listener != null) {
			listener.onStopped();
		}
	}
	
	private boolean isInteractive() {
		return (mState == State.PREPARED || mState == State.STARTED);
	}

	public interface PowerSavingListener {
		void onPrepareCancelled();
		void onStopped();
		void onStarted();
		void onPrepared();
	}
	
	private static class State {
		static final int PREPARED = 10;
		static final int STARTED = 11;
		static final int INACTIVE_WAITING = 12;
	}

	private static class MessageType {
		static final int PREPARE = 0;
		static final int START = 1;
		static final int PAUSE = 2;
	}

	private static final long MILLIS_TOUCH_INTERVAL = 10;
	/**
	 * The same 5 s wait applies before the dimming deepens and before it returns after a touch.
	 */
	private static final long MILLIS_MAXIMUM_WAITING = 5000;
	
	private static class PowerSavingHandler extends Handler {
        /**
         * A weak reference, so pending delayed messages do not keep the view alive. Messages that
         * arrive after the view is collected are dropped.
         */
        private final WeakReference mView;

        private PowerSavingHandler(PowerSavingView view) {
        	super(Looper.myLooper());
            mView = new WeakReference(view);
        }

		@Override
		public void handleMessage(Message msg) {
			PowerSavingView view = (PowerSavingView) mView.get();
			if (view == null) {
				return;
			}
			
			switch (msg.what) {
			case MessageType.PREPARE:
				view.prepare();
				break;
			case MessageType.PAUSE:
				view.pause();
				break;
			case MessageType.START:
				view.start();
				break;
			}
		}
    }
}
