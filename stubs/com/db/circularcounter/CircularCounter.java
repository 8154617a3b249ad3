// Stand-in for a circular counter view library: three concentric rings, each an arc in proportion to its value.
package com.db.circularcounter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularCounter extends View {

    static final int RANGE = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float firstWidth;
    private float secondWidth;
    private float thirdWidth;
    private int firstColor;
    private int secondColor;
    private int thirdColor;
    private int firstValue;
    private int secondValue;
    private int thirdValue;

    public CircularCounter(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public CircularCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Stroke width of the outer ring. */
    public CircularCounter setFirstWidth(float width) {
        firstWidth = width;
        return this;
    }

    /** Stroke width of the middle ring. */
    public CircularCounter setSecondWidth(float width) {
        secondWidth = width;
        return this;
    }

    /** Stroke width of the inner ring. */
    public CircularCounter setThirdWidth(float width) {
        thirdWidth = width;
        return this;
    }

    /** Colour of the outer ring. */
    public CircularCounter setFirstColor(int color) {
        firstColor = color;
        return this;
    }

    /** Colour of the middle ring. */
    public CircularCounter setSecondColor(int color) {
        secondColor = color;
        return this;
    }

    /** Colour of the inner ring. */
    public CircularCounter setThirdColor(int color) {
        thirdColor = color;
        return this;
    }

    /** Values of the outer, middle and inner ring; each ring is full at 100 or more. */
    public void setValues(int first, int second, int third) {
        firstValue = first;
        secondValue = second;
        thirdValue = third;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        float inset = drawRing(canvas, left, top, size, 0, firstWidth, firstColor, firstValue);
        inset = drawRing(canvas, left, top, size, inset, secondWidth, secondColor, secondValue);
        drawRing(canvas, left, top, size, inset, thirdWidth, thirdColor, thirdValue);
    }

    private float drawRing(Canvas canvas, float left, float top, float size, float inset, float width, int color,
            int value) {
        float half = inset + width / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawArc(oval, -90, 360f * Math.min(value, RANGE) / RANGE, false, paint);
        return inset + width;
    }
}
