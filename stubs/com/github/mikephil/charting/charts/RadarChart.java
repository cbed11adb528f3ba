// Stand-in for MPAndroidChart's RadarChart (the library is not served here): draws the web, one polygon per data set and the spoke labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarChart extends PieRadarChartBase<RadarData> {

    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private YAxis mYAxis = new YAxis();

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    /** Point at the given distance from the centre on spoke i of n, spoke 0 pointing up. */
    private PointF spoke(float cx, float cy, float distance, int i, int n) {
        double angle = Math.toRadians(270.0 + 360.0 * i / n);
        return new PointF(cx + (float) (distance * Math.cos(angle)), cy + (float) (distance * Math.sin(angle)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        int n = 0;
        for (IRadarDataSet set : mData.getDataSets()) {
            n = Math.max(n, set.getEntryCount());
        }
        if (n == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.7f;
        float max = mData.getYMax() > 0 ? mData.getYMax() : 1f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mWebColor);
        paint.setAlpha(mWebAlpha);
        paint.setStrokeWidth(dp(mWebLineWidth));
        for (int i = 0; i < n; i++) {
            PointF p = spoke(cx, cy, radius, i, n);
            canvas.drawLine(cx, cy, p.x, p.y, paint);
        }
        paint.setColor(mWebColorInner);
        paint.setAlpha(mWebAlpha);
        paint.setStrokeWidth(dp(mInnerWebLineWidth));
        for (int ring = 1; ring <= 5; ring++) {
            for (int i = 0; i < n; i++) {
                PointF a = spoke(cx, cy, radius * ring / 5f, i, n);
                PointF b = spoke(cx, cy, radius * ring / 5f, i + 1, n);
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }

        for (IRadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                PointF p = spoke(cx, cy, radius * set.getEntryForIndex(i).getY() / max, i, n);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float value = set.getEntryForIndex(i).getY();
                    PointF p = spoke(cx, cy, radius * value / max, i, n);
                    canvas.drawText(String.valueOf(value), p.x, p.y, paint);
                }
            }
        }

        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mXAxis.getTextColor());
            paint.setTextSize(dp(mXAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                String label = (mXAxis.getValueFormatter() != null) ? mXAxis.getValueFormatter().getAxisLabel(i, mXAxis) : String.valueOf(i);
                PointF p = spoke(cx, cy, radius * 1.2f, i, n);
                canvas.drawText(label, p.x, p.y, paint);
            }
        }
    }
}
