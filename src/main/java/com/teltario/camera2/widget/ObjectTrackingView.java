/*
 * Overlay that draws a tracking drawable inside one rectangle and a red stroked outline around a
 * second target rectangle. Either one is skipped while its rectangle is null. The setters redraw
 * only when the rectangle actually changes.
 */
package com.teltario.camera2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ObjectTrackingView extends View {
	private Rect objectTrackingRect = null;
	private Rect moveInTargetAreaRect = null;
	private Paint mPaint = null;
	private ObjectTrackingDrawable trackingDrawable = null;

	public ObjectTrackingView(Context context) {
		this(context, null);
	}

	public ObjectTrackingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ObjectTrackingView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public ObjectTrackingView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		trackingDrawable = new ObjectTrackingDrawable(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (objectTrackingRect != null && trackingDrawable != null) {
			trackingDrawable.setBounds(objectTrackingRect);
			trackingDrawable.draw(canvas);
		}

		if (moveInTargetAreaRect != null) {
			canvas.drawRect(moveInTargetAreaRect, mPaint);
		}
	}

	public void setMoveInTargetAreaRect(Rect rect) {
		// Three cases. If a rectangle is held and the new one differs (null included), store it
		// and redraw. If a rectangle is held and equals the new one, do nothing. If none is held,
		// store it and redraw, even when the new value is null. setObjectTrackingRect follows the
		// same rules.
		if (moveInTargetAreaRect != null && !moveInTargetAreaRect.equals(rect)) {
			moveInTargetAreaRect = rect;
			invalidate();
		} else if (moveInTargetAreaRect != null && rect != null)
			return;
		else {
			moveInTargetAreaRect = rect;
			invalidate();
		}
	}

	public void setObjectTrackingRect(Rect rect) {
		if (objectTrackingRect != null && !objectTrackingRect.equals(rect)) {
			objectTrackingRect = rect;
			invalidate();
		} else if (objectTrackingRect != null && rect != null)
			return;
		else {
			objectTrackingRect = rect;
			invalidate();
		}
	}
}
