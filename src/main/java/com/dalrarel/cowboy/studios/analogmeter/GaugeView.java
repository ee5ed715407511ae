package com.dalrarel.cowboy.studios.analogmeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round speed dial: a scale from 0 to MAX_VALUE over a 270 degree arc, open at the bottom, and a
 * needle pointing at the target value.
 */
public class GaugeView extends View {

    private static final float MAX_VALUE = 240;
    private static final int DIVISIONS = 12;
    /** Angle of 0 on the scale, in degrees clockwise from three o'clock. */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean showRangeValues;
    private float targetValue;

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(4);
        dialPaint.setColor(Color.WHITE);
        scalePaint.setStrokeWidth(3);
        scalePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        needlePaint.setStrokeWidth(6);
        needlePaint.setColor(Color.RED);
    }

    /** Shows the numbers of the scale. */
    public void setShowRangeValues(boolean showRangeValues) {
        this.showRangeValues = showRangeValues;
        invalidate();
    }

    /** Moves the needle to value; the needle stops at the end of the scale. */
    public void setTargetValue(float value) {
        targetValue = Math.min(value, MAX_VALUE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY) * 0.9f;
        canvas.drawCircle(centerX, centerY, radius, dialPaint);
        for (int i = 0; i <= DIVISIONS; i++) {
            float value = MAX_VALUE * i / DIVISIONS;
            double angle = angleOf(value);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(centerX + cos * radius * 0.85f, centerY + sin * radius * 0.85f,
                    centerX + cos * radius, centerY + sin * radius, scalePaint);
            if (showRangeValues) {
                canvas.drawText(String.valueOf((int) value), centerX + cos * radius * 0.68f,
                        centerY + sin * radius * 0.68f + textPaint.getTextSize() / 3, textPaint);
            }
        }
        double needle = angleOf(targetValue);
        canvas.drawLine(centerX, centerY, centerX + (float) Math.cos(needle) * radius * 0.8f,
                centerY + (float) Math.sin(needle) * radius * 0.8f, needlePaint);
    }

    /** The angle in radians at which value lies on the scale. */
    private static double angleOf(float value) {
        return Math.toRadians(START_ANGLE + SWEEP_ANGLE * value / MAX_VALUE);
    }
}
