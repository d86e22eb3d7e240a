/*
 * Stand-in for EazeGraph's org.eazegraph.lib.charts.PieChart (not served by any registry): only
 * the members the app calls, written for this project. It draws each slice as a sector sized by
 * its share of the total.
 */
package org.eazegraph.lib.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.eazegraph.lib.models.PieModel;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends View {
    private final List<PieModel> slices = new ArrayList<PieModel>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearChart() {
        slices.clear();
        invalidate();
    }

    public void addPieSlice(PieModel slice) {
        slices.add(slice);
    }

    /** Redraws the chart with the slices added so far. */
    public void update() {
        invalidate();
    }

    /**
     * This stub draws only solid sectors, from the top and going clockwise. EazeGraph's PieChart,
     * by default, leaves an inner hole that shows the selected slice's value.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieModel slice : slices) {
            total += Math.abs(slice.getValue());
        }
        if (total == 0) {
            return;
        }
        float side = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        float start = -90;
        for (PieModel slice : slices) {
            float sweep = 360 * Math.abs(slice.getValue()) / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
