/*
 * Stand-in for the GraphView 3 library's LineGraphView, written for this project: each series is
 * drawn as a line scaled to the data.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LineGraphView extends GraphView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineGraphView(Context context, String title) {
		super(context, title);
		paint.setStrokeWidth(3);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top,
			float width, float height, double minX, double diffX, double minY, double diffY,
			GraphViewSeries.GraphViewSeriesStyle style) {
		paint.setColor(style.color);
		float lastX = 0, lastY = 0;
		for (int i = 0; i < values.length; i++) {
			float x = left + (float) ((values[i].valueX - minX) / diffX * width);
			float y = top + height - (float) ((values[i].valueY - minY) / diffY * height);
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
