/*
 * Stand-in for the PinLockView library, which no registry here serves: one dot per digit of the PIN
 * length, filled as the attached PinLockView is typed on.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private int pinLength = 4;
    private int filled;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Here the dot size is fixed at 16 dp, whatever the layout says; the library reads dot
        // diameter and spacing from XML attributes.
        dot = 16 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(dot / 8);
    }

    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        requestLayout();
        invalidate();
    }

    void updateDot(int filled) {
        this.filled = filled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (dot * 2 * pinLength), (int) (dot * 1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < pinLength; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i < filled ? 0xFF1A267E : 0xFF9E9E9E);
            canvas.drawCircle(dot * (2 * i + 1), getHeight() / 2f, dot / 2 - paint.getStrokeWidth(), paint);
        }
    }
}
