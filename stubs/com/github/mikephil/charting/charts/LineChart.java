/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here
 * serves: a ViewGroup that draws its data sets as plain white lines, within the visible x range that
 * starts where the view was last moved to. Legend, axes and description are not drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends ViewGroup {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float visibleXRange = Float.MAX_VALUE, viewX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3f);
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(LineData data) {
        this.data = data;
        l();
    }

    /** The data changed: recompute its bounds and redraw. */
    public void l() {
        if (data != null) {
            data.i();
        }
        invalidate();
    }

    /** Moves the left edge of the visible range to x, as far as the data reaches. */
    public void a(float x) {
        viewX = x;
        invalidate();
    }

    /** Shows the whole range again. */
    public void p() {
        viewX = 0;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
    }

    /**
     * These three setters ignore their argument here. In MPAndroidChart they turn on border
     * drawing, pinch zoom and scaling by touch.
     */
    public void setDrawBorders(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Only straight segments between entries in the visible range are drawn, with y running from 0
     * at the bottom to the data's maximum at the top. MPAndroidChart also honours the set's mode,
     * line width and colours, and draws value labels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.d() < 2) {
            return;
        }
        float from = Math.max(data.getXMin(), Math.min(viewX, data.getXMax() - visibleXRange));
        float range = Math.max(1f, Math.min(visibleXRange, data.getXMax() - from));
        float yMax = Math.max(1f, data.getYMax());
        float w = getWidth(), h = getHeight();
        for (ILineDataSet set : data.getDataSets()) {
            Entry last = null;
            for (Entry entry : set.getEntries()) {
                if (entry.getX() < from || entry.getX() > from + range) {
                    continue;
                }
                if (last != null) {
                    canvas.drawLine((last.getX() - from) / range * w, h - last.getY() / yMax * h,
                            (entry.getX() - from) / range * w, h - entry.getY() / yMax * h, paint);
                }
                last = entry;
            }
        }
    }
}
