// Stand-in for MPAndroidChart's PieChart: draws the data set's entries as slices of a donut in their colours and tells the listener which slice a tap hit.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private OnChartValueSelectedListener listener;
    private float holeRadius = 50f; // percent of the pie's radius
    /**
     * Rotation by drag is off here until setRotationEnabled(true) is called, unlike
     * MPAndroidChart, whose pie charts turn by drag by default.
     */
    private boolean rotationEnabled;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private float rotationAngle = 270f; // where the first slice starts, in degrees clockwise from 3 o'clock
    private float downX, downY, lastTouchAngle;
    private boolean dragged;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

    public boolean isRotationEnabled() { return rotationEnabled; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public void setDrawEntryLabels(boolean draw) { drawEntryLabels = draw; invalidate(); }

    public void setUsePercentValues(boolean use) { usePercentValues = use; invalidate(); }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { this.listener = listener; }

    public void spin(int durationMillis, float fromAngle, float toAngle, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(fromAngle, toAngle);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> { rotationAngle = (Float) a.getAnimatedValue(); invalidate(); });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewPortHandler.getContentRect().set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    private PieDataSet shownSet() {
        PieDataSet set = data == null ? null : data.getDataSet();
        return set != null && set.isVisible() && set.getTotal() > 0 ? set : null;
    }

    private float radius() {
        RectF r = viewPortHandler.getContentRect();
        return Math.min(r.width(), r.height()) / 2;
    }

    /**
     * Only slices, values and entry labels are drawn in this stub: description and legend are held
     * but never drawn, and the hole stays see-through. MPAndroidChart draws an enabled legend and
     * description and fills the hole, white by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        PieDataSet set = shownSet();
        if (set == null) return;
        RectF content = viewPortHandler.getContentRect();
        float cx = content.centerX(), cy = content.centerY(), outer = radius(), inner = outer * holeRadius / 100;
        // each slice is a stroke around the ring's middle circle, so the hole stays see-through
        float middle = (outer + inner) / 2;
        RectF ring = new RectF(cx - middle, cy - middle, cx + middle, cy + middle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outer - inner);
        List<PieEntry> entries = set.getEntries();
        float total = set.getTotal(), angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360 * entries.get(i).getY() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(ring, angle, sweep, false, paint);
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, set.getValueTextSize(), getResources().getDisplayMetrics()));
        angle = rotationAngle;
        for (PieEntry e : entries) {
            float sweep = 360 * e.getY() / total;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + middle * (float) Math.cos(mid), y = cy + middle * (float) Math.sin(mid);
            float value = usePercentValues ? 100 * e.getY() / total : e.getY();
            String text = set.getValueFormatter() == null ? String.valueOf(value)
                    : set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler);
            canvas.drawText(text, x, y, paint);
            if (drawEntryLabels && e.getLabel() != null) canvas.drawText(e.getLabel(), x, y + paint.getTextSize(), paint);
            angle += sweep;
        }
    }

    private float touchAngle(float x, float y) {
        RectF content = viewPortHandler.getContentRect();
        return (float) Math.toDegrees(Math.atan2(y - content.centerY(), x - content.centerX()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (shownSet() == null) return super.onTouchEvent(ev);
        float x = ev.getX(), y = ev.getY(), angle = touchAngle(x, y);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastTouchAngle = angle;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) dragged = true;
                if (dragged && rotationEnabled) {
                    rotationAngle += angle - lastTouchAngle;
                    invalidate();
                }
                lastTouchAngle = angle;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) select(x, y, angle);
                return true;
            default:
                return true;
        }
    }

    private void select(float x, float y, float angle) {
        if (listener == null) return;
        PieDataSet set = shownSet();
        RectF content = viewPortHandler.getContentRect();
        double distance = Math.hypot(x - content.centerX(), y - content.centerY());
        if (distance <= radius() && distance >= radius() * holeRadius / 100) {
            float total = set.getTotal(), offset = ((angle - rotationAngle) % 360 + 360) % 360, end = 0;
            List<PieEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                end += 360 * entries.get(i).getY() / total;
                if (offset < end) {
                    listener.onValueSelected(entries.get(i), new Highlight(i, entries.get(i).getY(), 0));
                    return;
                }
            }
        }
        listener.onNothingSelected();
    }
}
