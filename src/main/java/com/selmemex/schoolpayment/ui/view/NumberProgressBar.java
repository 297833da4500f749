/*
 * Draws a progress bar by hand. setMax and setProgress store values and redraw. onMeasure sizes
 * the height to one line of text plus padding. onDraw places the percentage text at a point
 * proportional to progress, with the reached bar to its left and the unreached bar to its right.
 * All sizes are scaled by screen density.
 */
package com.selmemex.schoolpayment.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的横向进度条：已完成部分、"NN%" 文字、未完成部分。
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private float density;
    private Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(12 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the text's ascent and descent; resolveSize lets an exact or at-most height
        // spec override it. Width simply takes the spec's size.
        int height = (int) (Math.abs(textPaint.ascent()) + textPaint.descent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, which keeps onDraw's divisions by max from dividing
        // by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped into 0..max, so -5 becomes 0 and 150 with max 100 becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 100L makes the product a long, so large progress values cannot overflow int before the
        // division; 37 of 100 gives "37%".
        String text = (int) (progress * 100L / max) + "%";
        float gap = 4 * density;
        float barHeight = 2 * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float textWidth = textPaint.measureText(text);
        // The text slides over the track minus its own width, so at max it ends at the right edge.
        // Example: width 200, no padding, text 30 wide, progress 50 of 100 gives textStart 85; at
        // density 1 the reached bar spans 0 to 81 and the unreached bar 119 to 200.
        float textStart = left + (right - left - textWidth) * progress / max;
        if (textStart - gap > left) {
            canvas.drawRect(left, centerY - barHeight / 2, textStart - gap, centerY + barHeight / 2, reachedPaint);
        }
        // Subtracting half of ascent plus descent from centerY puts the middle of the glyphs on
        // the vertical center.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + gap;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
