// Stand-in for the MPAndroidChart bar chart (v3.0.x API), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stacked bars drawn with plain Canvas calls. Each bar sits on its entry's x and fills
 * BAR_WIDTH of one x unit; positive stack values grow up from 0 and negative ones down.
 * Both y axes show the same scale, set by the left axis. A tap selects the touched segment.
 */
public class BarChart extends View {
    /**
     * The bar width is fixed at 0.8 of an x unit here, while the library takes it from BarData,
     * where it defaults to 0.85 and can be changed with setBarWidth.
     */
    private static final float BAR_WIDTH = 0.8f;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private final int touchSlop;

    private BarData data;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBar;
    private int maxVisibleValueCount = 100;
    private float phaseY = 1f;
    private float downX;
    private float downY;

    // Worked out by prepare() before each draw and each tap.
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private float yStep;
    private final List<String> legendLabels = new ArrayList<>();
    private final List<Integer> legendColors = new ArrayList<>();
    private float[] legendX = new float[0];
    private float[] legendY = new float[0];
    private float legendLineHeight;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    /** Layout and scale are worked out on every draw, so a redraw picks up changed data. */
    public void notifyDataSetChanged() {
        // This redraws at once. The library's notifyDataSetChanged only recalculates ranges and
        // offsets, and a separate invalidate() is needed there to redraw.
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** true makes a tap select the whole bar (stack index -1) instead of one segment. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    /** This chart never zooms, so there is nothing to switch. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Value labels are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    /** Grows the bars from 0 to full height over the given milliseconds. */
    public void animateY(int millis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(millis);
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled here. Drags, fling and double-tap zoom, which the library's bar
        // chart touch listener supports by default, do nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    performClick();
                    selectAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** Selects the segment under (x, y), or the nearest one in the tapped bar's column. */
    private void selectAt(float x, float y) {
        prepare();
        RectF content = viewPort.getContentRect();
        RectF r = new RectF();
        if (data != null && content.contains(x, y)) {
            for (int d = 0; d < data.getDataSets().size(); d++) {
                IBarDataSet set = data.getDataSets().get(d);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    if (x < px(e.getX() - BAR_WIDTH / 2) || x > px(e.getX() + BAR_WIDTH / 2)) {
                        continue;
                    }
                    int best = -1;
                    float bestDistance = Float.MAX_VALUE;
                    for (int s = 0; s < e.getYVals().length; s++) {
                        if (!segmentRect(e, s, r)) {
                            continue;
                        }
                        float distance = y < r.top ? r.top - y : (y > r.bottom ? y - r.bottom : 0f);
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = s;
                        }
                    }
                    if (best >= 0) {
                        // A second tap on the segment that is already selected selects it again
                        // here. The library's tap handling clears the selection when the same
                        // value is tapped twice.
                        highlight = new Highlight(e.getX(), d, highlightFullBar ? -1 : best);
                        invalidate();
                        if (listener != null) {
                            listener.onValueSelected(e, highlight);
                        }
                        return;
                    }
                }
            }
        }
        highlight = null;
        invalidate();
        if (listener != null) {
            listener.onNothingSelected();
        }
    }

    /** Sets the content rect, the x and y ranges and the legend item positions. */
    private void prepare() {
        RectF c = viewPort.getContentRect();
        c.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        c.inset(4 * dp, 4 * dp);
        RectF bounds = new RectF(c);

        float dataMin = 0f;
        float dataMax = 0f;
        boolean any = false;
        legendLabels.clear();
        legendColors.clear();
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    xMin = any ? Math.min(xMin, e.getX()) : e.getX();
                    xMax = any ? Math.max(xMax, e.getX()) : e.getX();
                    any = true;
                    float pos = 0f;
                    float neg = 0f;
                    for (float v : e.getYVals()) {
                        if (v >= 0) {
                            pos += v;
                        } else {
                            neg += v;
                        }
                    }
                    dataMax = Math.max(dataMax, pos);
                    dataMin = Math.min(dataMin, neg);
                }
                String[] stackLabels = set.getStackLabels();
                if (stackLabels != null) {
                    for (int s = 0; s < stackLabels.length; s++) {
                        legendLabels.add(stackLabels[s]);
                        legendColors.add(set.getColor(s));
                    }
                } else if (set.getLabel() != null) {
                    legendLabels.add(set.getLabel());
                    legendColors.add(set.getColor(0));
                }
            }
        }
        if (!any) {
            xMin = 0f;
            xMax = 0f;
        }
        xMin -= 0.5f;
        xMax += 0.5f;

        // A "nice" step (1, 2 or 5 times a power of ten) giving about labelCount labels.
        float min = axisLeft.hasCustomMinimum() ? axisLeft.getAxisMinimum() : dataMin;
        // Only the left axis's minimum, granularity and label count set the scale, and the right
        // axis just repeats it. In the library each y axis is scaled on its own settings.
        float max = Math.max(dataMax, min);
        double raw = (max > min ? max - min : 1f) / Math.max(1, axisLeft.getLabelCount() - 1);
        if (axisLeft.isGranularityEnabled()) {
            raw = Math.max(raw, axisLeft.getGranularity());
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        yStep = (float) ((n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude);
        yMin = axisLeft.hasCustomMinimum() ? min : (float) (Math.floor(min / yStep) * yStep);
        // The top is the data maximum rounded up to a whole step. The library's y axes instead add
        // 10% of the range as space above and below the data by default.
        yMax = (float) (Math.ceil(max / yStep) * yStep);
        if (yMax <= yMin) {
            yMax = yMin + yStep;
        }

        boolean showLegend = legend.isEnabled() && !legendLabels.isEmpty();
        float[] legendSize = showLegend ? layoutLegend(c.width()) : null;
        if (showLegend && !legend.isDrawInsideEnabled()) {
            float gap = 4 * dp;
            switch (legend.getVerticalAlignment()) {
                case TOP:
                    c.top += legendSize[1] + gap;
                    break;
                case BOTTOM:
                    c.bottom -= legendSize[1] + gap;
                    break;
                default:
                    if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                        c.left += legendSize[0] + gap;
                    } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                        c.right -= legendSize[0] + gap;
                    }
            }
            placeLegend(bounds, legendSize);
        }
        if (xAxis.isEnabled()) {
            c.bottom -= textHeight(xAxis.getTextSize()) + 4 * dp;
        }
        if (axisLeft.isEnabled()) {
            c.left += widestYLabel(axisLeft) + 6 * dp;
        }
        if (axisRight.isEnabled()) {
            c.right -= widestYLabel(axisRight) + 6 * dp;
        }
        if (axisLeft.isEnabled() || axisRight.isEnabled()) {
            c.top += textHeight(Math.max(axisLeft.getTextSize(), axisRight.getTextSize())) / 2;
        }
        if (showLegend && legend.isDrawInsideEnabled()) {
            placeLegend(new RectF(c), legendSize);
        }
    }

    /** Works out each legend item's place inside the block; returns the block's width and height. */
    private float[] layoutLegend(float availableWidth) {
        int count = legendLabels.size();
        setTextPaint(legend.getTextSize(), legend.getTextColor());
        float form = legend.getFormSize() * dp;
        float space = legend.getXEntrySpace() * dp;
        legendLineHeight = Math.max(form, textHeight(legend.getTextSize()));
        legendX = new float[count];
        legendY = new float[count];
        float[] rowWidth = new float[count];
        float x = 0f;
        int row = 0;
        int rowStart = 0;
        float blockWidth = 0f;
        for (int i = 0; i <= count; i++) {
            float w = i < count ? form + legend.getFormToTextSpace() * dp + paint.measureText(legendLabels.get(i)) : 0f;
            // Items wrap to a new row whenever the next one would pass the available width. The
            // library wraps a horizontal legend only when word wrap is switched on, and it is off
            // by default.
            boolean newRow = i == count || (i > rowStart && (legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    || x + space + w > availableWidth));
            if (newRow) {
                for (int j = rowStart; j < i; j++) {
                    rowWidth[j] = x;
                    legendY[j] = row * (legendLineHeight + 3 * dp);
                }
                blockWidth = Math.max(blockWidth, x);
                if (i == count) {
                    break;
                }
                row++;
                rowStart = i;
                x = 0f;
            }
            legendX[i] = i == rowStart ? 0f : x + space;
            x = legendX[i] + w;
        }
        // Each row is aligned on its own; legendX becomes an offset from the row's aligned start.
        for (int j = 0; j < count; j++) {
            switch (legend.getHorizontalAlignment()) {
                case RIGHT:
                    legendX[j] -= rowWidth[j];
                    break;
                case CENTER:
                    legendX[j] -= rowWidth[j] / 2;
                    break;
                default:
                    break;
            }
        }
        return new float[]{blockWidth, (row + 1) * legendLineHeight + row * 3 * dp};
    }

    /** Moves the laid-out legend block into the area by the legend's alignments. */
    private void placeLegend(RectF area, float[] size) {
        float left;
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                left = area.right;
                break;
            case CENTER:
                left = area.centerX();
                break;
            default:
                left = area.left;
        }
        float top;
        switch (legend.getVerticalAlignment()) {
            case TOP:
                top = area.top;
                break;
            case BOTTOM:
                top = area.bottom - size[1];
                break;
            default:
                top = area.centerY() - size[1] / 2;
        }
        for (int i = 0; i < legendX.length; i++) {
            legendX[i] += left;
            legendY[i] += top;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        prepare();
        RectF c = viewPort.getContentRect();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }
        drawYAxes(canvas, c);

        RectF r = new RectF();
        List<IBarDataSet> sets = data != null ? data.getDataSets() : new ArrayList<IBarDataSet>();
        int entryCount = 0;
        canvas.save();
        canvas.clipRect(c);
        paint.setStyle(Paint.Style.FILL);
        for (int d = 0; d < sets.size(); d++) {
            IBarDataSet set = sets.get(d);
            entryCount += set.getEntryCount();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(px(e.getX() - BAR_WIDTH / 2), c.top, px(e.getX() + BAR_WIDTH / 2), c.bottom, paint);
                }
                RectF whole = null;
                for (int s = 0; s < e.getYVals().length; s++) {
                    if (segmentRect(e, s, r)) {
                        paint.setColor(set.getColor(s));
                        canvas.drawRect(r, paint);
                        if (whole == null) {
                            whole = new RectF(r);
                        } else {
                            whole.union(r);
                        }
                    }
                }
                if (highlight != null && highlight.getDataSetIndex() == d && highlight.getX() == e.getX()) {
                    // Selected segments are shaded with translucent black here. The library's bar
                    // data sets highlight in a light orange with alpha 120 by default.
                    paint.setColor(Color.argb(90, 0, 0, 0));
                    if (highlight.getStackIndex() < 0) {
                        if (whole != null) {
                            canvas.drawRect(whole, paint);
                        }
                    } else if (segmentRect(e, highlight.getStackIndex(), r)) {
                        canvas.drawRect(r, paint);
                    }
                }
            }
        }
        canvas.restore();

        if (data != null && entryCount < maxVisibleValueCount) {
            drawValues(canvas, sets);
        }
        // X labels are always drawn below the bars here. The library's XAxis is placed at the top
        // by default.
        if (xAxis.isEnabled() && !sets.isEmpty()) {
            setTextPaint(xAxis.getTextSize(), xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = c.bottom + 2 * dp - paint.getFontMetrics().ascent;
            float last = -Float.MAX_VALUE;
            IBarDataSet set = sets.get(0);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                if (xAxis.isGranularityEnabled() && x - last < xAxis.getGranularity()) {
                    continue;
                }
                canvas.drawText(NumberFormat.getNumberInstance().format(x), px(x), baseline, paint);
                last = x;
            }
        }
        if (legend.isEnabled()) {
            float form = legend.getFormSize() * dp;
            for (int i = 0; i < legendLabels.size() && i < legendX.length; i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(legendColors.get(i));
                float formTop = legendY[i] + (legendLineHeight - form) / 2;
                canvas.drawRect(legendX[i], formTop, legendX[i] + form, formTop + form, paint);
                setTextPaint(legend.getTextSize(), legend.getTextColor());
                paint.setTextAlign(Paint.Align.LEFT);
                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(legendLabels.get(i), legendX[i] + form + legend.getFormToTextSpace() * dp,
                        legendY[i] + legendLineHeight / 2 - (fm.ascent + fm.descent) / 2, paint);
            }
        }
    }

    private void drawValues(Canvas canvas, List<IBarDataSet> sets) {
        setTextPaint(data.getValueTextSize(), data.getValueTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        IValueFormatter formatter = data.getValueFormatter();
        RectF r = new RectF();
        for (int d = 0; d < sets.size(); d++) {
            IBarDataSet set = sets.get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                for (int s = 0; s < e.getYVals().length; s++) {
                    if (!segmentRect(e, s, r)) {
                        continue;
                    }
                    float v = e.getYVals()[s];
                    String label = formatter != null ? formatter.getFormattedValue(v, e, d, viewPort)
                            : NumberFormat.getNumberInstance().format(v);
                    if (label == null || label.isEmpty()) {
                        continue;
                    }
                    float y;
                    if (!drawValueAboveBar) {
                        y = r.centerY() - (fm.ascent + fm.descent) / 2;
                    } else if (v >= 0) {
                        y = r.top - 2 * dp - fm.descent;
                    } else {
                        y = r.bottom + 2 * dp - fm.ascent;
                    }
                    canvas.drawText(label, r.centerX(), y, paint);
                }
            }
        }
    }

    private void drawYAxes(Canvas canvas, RectF c) {
        int steps = Math.round((yMax - yMin) / yStep);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean left = axis == axisLeft;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp);
            paint.setColor(Color.GRAY);
            float axisX = left ? c.left : c.right;
            canvas.drawLine(axisX, c.top, axisX, c.bottom, paint);
            for (int i = 0; i <= steps; i++) {
                float value = yMin + i * yStep;
                float y = py(value);
                // Only the left axis draws grid lines, in light grey, and no vertical x grid is
                // drawn. In the library each enabled axis draws its own grid, grey by default.
                if (left) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.rgb(225, 225, 225));
                    canvas.drawLine(c.left, y, c.right, y, paint);
                }
                setTextPaint(axis.getTextSize(), axis.getTextColor());
                paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(yLabel(value), left ? c.left - 4 * dp : c.right + 4 * dp,
                        y - (fm.ascent + fm.descent) / 2, paint);
            }
        }
    }

    private float widestYLabel(YAxis axis) {
        setTextPaint(axis.getTextSize(), axis.getTextColor());
        float widest = 0f;
        int steps = Math.round((yMax - yMin) / yStep);
        for (int i = 0; i <= steps; i++) {
            widest = Math.max(widest, paint.measureText(yLabel(yMin + i * yStep)));
        }
        return widest;
    }

    private String yLabel(float value) {
        NumberFormat format = NumberFormat.getNumberInstance();
        int decimals = yStep >= 1 ? 0 : (int) Math.ceil(-Math.log10(yStep));
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    /** The drawn rect of one stack segment (scaled by the animation); false when it has no height. */
    private boolean segmentRect(BarEntry e, int stack, RectF out) {
        float[] values = e.getYVals();
        float pos = 0f;
        float neg = 0f;
        float from = 0f;
        float to = 0f;
        for (int i = 0; i <= stack; i++) {
            if (values[i] >= 0) {
                from = pos;
                pos += values[i];
                to = pos;
            } else {
                from = neg;
                neg += values[i];
                to = neg;
            }
        }
        out.set(px(e.getX() - BAR_WIDTH / 2), py(Math.max(from, to) * phaseY),
                px(e.getX() + BAR_WIDTH / 2), py(Math.min(from, to) * phaseY));
        return from != to;
    }

    private float px(float x) {
        RectF c = viewPort.getContentRect();
        return c.left + (x - xMin) / (xMax - xMin) * c.width();
    }

    private float py(float y) {
        RectF c = viewPort.getContentRect();
        return c.bottom - (y - yMin) / (yMax - yMin) * c.height();
    }

    private void setTextPaint(float sizeDp, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(sizeDp * dp);
        paint.setColor(color);
    }

    private float textHeight(float sizeDp) {
        paint.setTextSize(sizeDp * dp);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
