/*
 * Draws a horizontal row of filled circles, one per page, and colours the selected one white and
 * the rest gray. setNumDots calls requestLayout because the measured width depends on the dot
 * count. setSelectedDotIndex only invalidates, since a selection change alters colours but not
 * size.
 */
package com.example.voicechanger.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotIndicatorView extends View {
    /**
     * Sizes are in pixels. dotSize is each circle's diameter and dotSpacing is the gap between
     * neighbouring circles' edges.
     */
    private int dotSize = 20;
    private int dotSpacing = 16;
    private int dotColor = Color.GRAY;
    private int selectedDotColor = Color.WHITE;

    private int numDots = 0;

    private int selectedDotIndex = 0;

    public DotIndicatorView(Context context) {
        super(context);
    }

    public DotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumDots(int numDots) {
        this.numDots = numDots;
        requestLayout();
    }

    public void setSelectedDotIndex(int selectedDotIndex) {
        this.selectedDotIndex = selectedDotIndex;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 dots with no padding need 20*3 + 16*2 = 92 px of width and 20 px of
        // height.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + dotSize * numDots + dotSpacing * (numDots - 1);
        int desiredHeight = getPaddingTop() + getPaddingBottom() + dotSize;

        // resolveSize lets an exact or at-most constraint from the parent override the desired
        // size.
        int measuredWidth = resolveSize(desiredWidth, widthMeasureSpec);
        int measuredHeight = resolveSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int startX = getPaddingLeft() + dotSize / 2;
        int centerY = getPaddingTop() + dotSize / 2;

        for (int i = 0; i < numDots; i++) {
            Paint paint = new Paint();
            // An index outside 0 to numDots-1 leaves every dot gray.
            paint.setColor(i == selectedDotIndex ? selectedDotColor : dotColor);
            paint.setStyle(Paint.Style.FILL);

            // Centres step by 36 px, so 3 dots sit at 10, 46 and 82 with radius 10. The last one
            // ends at 92, matching the measured width.
            int centerX = startX + i * (dotSize + dotSpacing);
            canvas.drawCircle(centerX, centerY, dotSize / 2, paint);
        }
    }
}
