/*
 * Custom view that draws a white quarter-circle arc rotating while spinning is true. startSpinning
 * and stopSpinning flip the flag and request a redraw. stopSpinning also resets the angle, so the
 * next spin starts from the top. The animation drives itself: each onDraw advances the angle and
 * schedules the next frame.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean spinning = false;
	private int angle = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
	}

	public void startSpinning() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		angle = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With the flag off, no frame is scheduled, which ends the animation loop.
		if (!spinning) {
			return;
		}
		// An 8 px inset matches the stroke width, so the stroke isn't clipped at the edges.
		bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
		// Starting at angle minus 90 makes angle 0 begin at twelve o'clock. Moving 10 degrees
		// every 20 ms completes a turn in 36 frames, about 0.72 s.
		canvas.drawArc(bounds, angle - 90, 90, false, paint);
		angle = (angle + 10) % 360;
		postInvalidateDelayed(20);
	}

}
