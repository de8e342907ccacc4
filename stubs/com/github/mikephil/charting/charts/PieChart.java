// Stand-in for MPAndroidChart 2.x's PieChart: only the members DivineDrive calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A pie chart view: one slice per entry of the data set, sized by its share of the sum,
 * coloured with the data set's colours and labelled with the data's value formatter.
 * Tapping a slice selects it and tells the listener.
 */
public class PieChart extends View {

    private static final float START_ANGLE = 270f; // first slice starts at 12 o'clock

    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");
    private final float density;

    private PieData data;
    private String description = "Description";
    private boolean usePercentValues;
    private boolean drawHoleEnabled = true;
    private Highlight highlighted;
    private OnChartValueSelectedListener listener;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlighted = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    /** When true the value labels show each slice's percentage of the sum instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    /** Text drawn in the bottom right corner; empty means none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** When true the centre of the pie is left empty (drawn white). */
    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the entry at h's x index (null, or an index with no entry, clears the selection).
     * With callListener the listener hears about the new selection.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = (h == null || data == null || data.getDataSet() == null)
                ? null : data.getDataSet().getEntryForXIndex(h.getXIndex());
        highlighted = e == null ? null : h;
        if (callListener && listener != null) {
            if (e == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(e, h.getDataSetIndex(), h);
            }
        }
        invalidate();
    }

    /** The grow-in animation is pure styling: the chart is drawn complete at once, so this just redraws. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        float bottom = getPaddingTop() + h;
        float legendHeight = legend.isEnabled() && data != null ? 20f * density : 0f;
        viewPortHandler.setContentRect(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + w, bottom - legendHeight);

        if (data == null || data.getDataSet() == null || data.getDataSet().getYValueSum() <= 0f) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(12f * density);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }

        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float sum = set.getYValueSum();
        RectF content = viewPortHandler.getContentRect();
        float cx = content.centerX();
        float cy = content.centerY();
        float shift = 8f * density;
        float radius = Math.min(content.width(), content.height()) / 2f - shift;
        if (radius <= 0f) {
            return;
        }

        // slices
        float angle = START_ANGLE;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e == null || e.getVal() <= 0f) {
                continue;
            }
            float sweep = e.getVal() / sum * 360f;
            float dx = 0f;
            float dy = 0f;
            if (highlighted != null && highlighted.getXIndex() == e.getXIndex()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }

        if (drawHoleEnabled) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, slicePaint);
        }

        // value labels, in the middle of each slice's ring
        ValueFormatter formatter = data.getValueFormatter();
        textPaint.setTextSize(data.getValueTextSize() * density);
        float labelRadius = drawHoleEnabled ? radius * 0.75f : radius * 0.6f;
        angle = START_ANGLE;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e == null || e.getVal() <= 0f) {
                continue;
            }
            float sweep = e.getVal() / sum * 360f;
            float value = usePercentValues ? e.getVal() / sum * 100f : e.getVal();
            String label = formatter != null
                    ? formatter.getFormattedValue(value, e, 0, viewPortHandler)
                    : defaultFormat.format(value) + (usePercentValues ? " %" : "");
            if (label != null && !label.isEmpty()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                textPaint.setColor(data.getValueTextColor(i));
                canvas.drawText(label, cx + (float) Math.cos(mid) * labelRadius,
                        cy + (float) Math.sin(mid) * labelRadius - (textPaint.ascent() + textPaint.descent()) / 2f,
                        textPaint);
            }
            angle += sweep;
        }

        // legend: a colour box and the x label of every entry, along the bottom
        if (legend.isEnabled()) {
            float box = 8f * density;
            float x = getPaddingLeft() + box;
            float y = bottom - legendHeight / 2f;
            textPaint.setTextSize(10f * density);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.LEFT);
            List<String> xVals = data.getXVals();
            for (int i = 0; i < entries.size(); i++) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawRect(x, y - box / 2f, x + box, y + box / 2f, slicePaint);
                x += box * 1.5f;
                Entry e = entries.get(i);
                int xi = e != null ? e.getXIndex() : i;
                String name = xi >= 0 && xi < xVals.size() && xVals.get(xi) != null ? xVals.get(xi) : "";
                canvas.drawText(name, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                x += textPaint.measureText(name) + box * 1.5f;
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        if (description != null && !description.isEmpty()) {
            textPaint.setTextSize(9f * density);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 4f * density,
                    getHeight() - getPaddingBottom() - 4f * density, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getDataSet() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Entry e = entryAt(event.getX(), event.getY());
            if (e == null || (highlighted != null && highlighted.getXIndex() == e.getXIndex())) {
                highlightValue(null, true); // tap outside, or on the selected slice again: deselect
            } else {
                highlightValue(new Highlight(e.getXIndex(), 0), true);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The entry whose slice covers the point (x, y), or null. */
    private Entry entryAt(float x, float y) {
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        RectF content = viewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f - 8f * density;
        float dx = x - content.centerX();
        float dy = y - content.centerY();
        if (sum <= 0f || radius <= 0f || Math.hypot(dx, dy) > radius) {
            return null;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((touchAngle - START_ANGLE) % 360f + 360f) % 360f;
        float angle = 0f;
        for (Entry e : set.getYVals()) {
            if (e == null || e.getVal() <= 0f) {
                continue;
            }
            angle += e.getVal() / sum * 360f;
            if (fromStart < angle) {
                return e;
            }
        }
        return null;
    }
}
