// Stand-in for ScaleRatingBar (com.willy.ratingbar), not served by any registry; written for this
// project. A row of five star TextViews (its children); tapping star i sets the rating to i + 1.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScaleRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(ScaleRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * The count is fixed at five stars, whereas the library reads the number of stars from its
     * attributes.
     */
    private static final int NUM_STARS = 5;
    private static final int FILLED_COLOR = Color.rgb(0xFF, 0xC1, 0x07);
    private static final int EMPTY_COLOR = Color.LTGRAY;

    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public ScaleRatingBar(Context context) {
        super(context);
        addStars();
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addStars();
    }

    private void addStars() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            final int starRating = i + 1;
            TextView star = new TextView(getContext());
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            star.setGravity(Gravity.CENTER);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeRating(starRating, true);
                }
            });
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showStars();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        changeRating(rating, false);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    private void changeRating(float newRating, boolean fromUser) {
        rating = Math.max(0f, Math.min(NUM_STARS, newRating));
        showStars();
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, rating, fromUser);
        }
    }

    private void showStars() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView star = (TextView) getChildAt(i);
            // A star fills only once the rating reaches it, so 3.5 shows three full stars and no
            // half star, whereas the library draws partly filled stars.
            boolean filled = i + 1 <= rating;
            star.setText(filled ? "\u2605" : "\u2606");
            star.setTextColor(filled ? FILLED_COLOR : EMPTY_COLOR);
        }
    }
}
