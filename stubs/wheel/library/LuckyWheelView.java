/*
 * Stand-in for the LuckyWheel library, which no registry serves: a wheel of coloured slices, one
 * for each item with its text and icon, and a pointer at the top. A spin turns it, animated, the
 * set number of full turns plus the angle that brings the target slice under the pointer, and
 * then reports that slice's 1-based index.
 */
package wheel.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import wheel.library.model.LuckyItem;

public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private static final long DURATION_PER_ROUND = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<LuckyItem> items = new ArrayList<>();
    private final SparseArray<Bitmap> icons = new SparseArray<>();
    private int round = 1;
    private float angle;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> data) {
        items = data;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    private float sweep() {
        return 360f / items.size();
    }

    /** Turns clockwise until the 1-based target slice, drawn with its middle at (index - 1) * sweep, is at the top. */
    public void startLuckyWheelWithTargetIndex(final int index) {
        float target = round * 360f + (360f - (index - 1) * sweep()) % 360f;
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360, target);
        animator.setDuration(round * DURATION_PER_ROUND);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    private Bitmap icon(int res) {
        if (icons.indexOfKey(res) < 0) {
            icons.put(res, BitmapFactory.decodeResource(getResources(), res));
        }
        return icons.get(res);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(radius / 8);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            float start = -90 - sweep() / 2 + i * sweep();
            paint.setColor(item.color);
            canvas.drawArc(oval, start, sweep(), true, paint);

            double middle = Math.toRadians(start + sweep() / 2);
            float tx = cx + (float) Math.cos(middle) * radius * 0.75f;
            float ty = cy + (float) Math.sin(middle) * radius * 0.75f;
            paint.setColor(0xFFFFFFFF);
            canvas.drawText(item.text, tx, ty, paint);

            Bitmap icon = icon(item.icon);
            if (icon != null) {
                float ix = cx + (float) Math.cos(middle) * radius * 0.45f;
                float iy = cy + (float) Math.sin(middle) * radius * 0.45f;
                canvas.drawBitmap(icon, ix - icon.getWidth() / 2f, iy - icon.getHeight() / 2f, null);
            }
        }
        canvas.restore();
        // The pointer, fixed at the top.
        Path pointer = new Path();
        pointer.moveTo(cx - radius / 12, cy - radius);
        pointer.lineTo(cx + radius / 12, cy - radius);
        pointer.lineTo(cx, cy - radius * 0.85f);
        pointer.close();
        paint.setColor(0xFF000000);
        canvas.drawPath(pointer, paint);
    }
}
