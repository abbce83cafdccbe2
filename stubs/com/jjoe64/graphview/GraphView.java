/*
 * Stand-in for the GraphView 3 library (com.jjoe64.graphview), whose API is not served by any
 * registry: the members that the app calls, written for this project. It draws the vertical
 * labels, the grid, the horizontal labels and the legend; subclasses draw the series. Zoom and
 * scroll gestures are not rebuilt: setScalable and setScrollable only keep their flag.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

	public enum LegendAlign {
		TOP, MIDDLE, BOTTOM
	}

	/** One point of a series. */
	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean scalable, scrollable, showLegend;
	private LegendAlign legendAlign = LegendAlign.MIDDLE;
	private float legendWidth = 120;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setLegendAlign(LegendAlign legendAlign) {
		this.legendAlign = legendAlign;
	}

	public void setLegendWidth(float legendWidth) {
		this.legendWidth = legendWidth;
	}

	public void addSeries(GraphViewSeries serie) {
		serie.addGraphView(this);
		series.add(serie);
		invalidate();
	}

	/** Draws one series inside the plot area, scaled from the given ranges. */
	protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, float left,
			float top, float width, float height, double minX, double diffX, double minY,
			double diffY, GraphViewSeries.GraphViewSeriesStyle style);

	@Override
	protected void onDraw(Canvas canvas) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		}
		if (minX > maxX) {
			return;
		}
		if (maxY == minY) {
			maxY = minY + 1;
		}
		float textSize = style.textSize;
		paint.setTextSize(textSize);
		float left = paint.measureText(String.format("%.1f", maxY)) + textSize / 2;
		float top = textSize * 1.5f;
		float width = getWidth() - left;
		float height = getHeight() - top - 2 * textSize;
		paint.setColor(style.verticalLabelsColor);
		canvas.drawText(title, left, textSize, paint);
		int numVertical = style.numVerticalLabels;
		for (int i = 0; i < numVertical; i++) {
			float y = top + height * i / (numVertical - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(left, y, left + width, y, paint);
			paint.setColor(style.verticalLabelsColor);
			canvas.drawText(String.format("%.1f", maxY - (maxY - minY) * i / (numVertical - 1)),
					0, y + textSize / 3, paint);
		}
		int numHorizontal = style.numHorizontalLabels;
		paint.setColor(style.horizontalLabelsColor);
		for (int i = 0; i < numHorizontal; i++) {
			float x = left + (width - textSize) * i / (numHorizontal - 1);
			canvas.drawText(String.format("%.0f", minX + (maxX - minX) * i / (numHorizontal - 1)),
					x, top + height + textSize, paint);
		}
		for (GraphViewSeries s : series) {
			drawSeries(canvas, s.values, left, top, width, height, minX, maxX - minX, minY,
					maxY - minY, s.style);
		}
		if (showLegend) {
			float legendTop = legendAlign == LegendAlign.TOP ? top
					: legendAlign == LegendAlign.MIDDLE ? top + height / 2
							: top + height - series.size() * textSize * 1.2f;
			float legendLeft = left + width - legendWidth;
			for (GraphViewSeries s : series) {
				// Wide enough for each name, whatever width was set
				legendLeft = Math.min(legendLeft,
						left + width - paint.measureText(s.description) - textSize * 2);
			}
			for (int i = 0; i < series.size(); i++) {
				float y = legendTop + i * textSize * 1.2f;
				paint.setColor(series.get(i).style.color);
				canvas.drawRect(legendLeft, y, legendLeft + textSize, y + textSize, paint);
				paint.setColor(style.verticalLabelsColor);
				canvas.drawText(series.get(i).description, legendLeft + textSize * 1.5f,
						y + textSize * 0.9f, paint);
			}
		}
	}
}
