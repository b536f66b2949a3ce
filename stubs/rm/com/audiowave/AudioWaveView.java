// Stand-in for AudioWaveView (rm.com.audiowave), not served by any registry; written for this
// project. Draws a row of equal bars; the share given by progress (0..100) is drawn in waveColor,
// the rest in a faded waveColor.
package rm.com.audiowave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AudioWaveView extends View {
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    private float chunkHeight;
    private float chunkWidth;
    private float chunkSpacing;
    private float chunkRadius;
    private float minChunkHeight;
    private float progress;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int waveColor = Color.WHITE;
        chunkWidth = 2 * density;
        chunkSpacing = 1 * density;
        minChunkHeight = 2 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioWaveView);
            chunkHeight = a.getDimension(R.styleable.AudioWaveView_chunkHeight, 0f);
            chunkWidth = a.getDimension(R.styleable.AudioWaveView_chunkWidth, chunkWidth);
            chunkSpacing = a.getDimension(R.styleable.AudioWaveView_chunkSpacing, chunkSpacing);
            chunkRadius = a.getDimension(R.styleable.AudioWaveView_chunkRadius, 0f);
            minChunkHeight = a.getDimension(R.styleable.AudioWaveView_minChunkHeight, minChunkHeight);
            waveColor = a.getColor(R.styleable.AudioWaveView_waveColor, waveColor);
            progress = clamp(a.getFloat(R.styleable.AudioWaveView_progress, 0f));
            a.recycle();
        }
        playedPaint.setColor(waveColor);
        restPaint.setColor(waveColor);
        restPaint.setAlpha(Color.alpha(waveColor) / 3);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(100f, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float available = bottom - top;
        // Every bar gets this one height, whereas the library scales each bar to the amplitude of
        // the raw audio data it is given.
        float height = chunkHeight > 0 ? Math.min(chunkHeight, available) : available;
        height = Math.max(height, Math.min(minChunkHeight, available));
        float step = chunkWidth + chunkSpacing;
        if (height <= 0 || chunkWidth <= 0 || right <= left) {
            return;
        }
        float playedUntil = left + (right - left) * progress / 100f;
        float barTop = top + (available - height) / 2f;
        for (float x = left; x + chunkWidth <= right; x += step) {
            bar.set(x, barTop, x + chunkWidth, barTop + height);
            canvas.drawRoundRect(bar, chunkRadius, chunkRadius,
                    x + chunkWidth / 2f <= playedUntil ? playedPaint : restPaint);
        }
    }
}
