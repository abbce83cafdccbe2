/*
 * Stand-in for the GraphView 3 library's GraphViewSeries, written for this project: a named,
 * styled set of points; resetData redraws every graph that shows it.
 */
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

import java.util.ArrayList;
import java.util.List;

public class GraphViewSeries {

	public static class GraphViewSeriesStyle {
		public int color = 0xff0077cc;
	}

	final String description;
	final GraphViewSeriesStyle style;
	GraphViewData[] values;
	private final List<GraphView> graphViews = new ArrayList<GraphView>();

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
		this.description = description;
		this.style = style;
		this.values = values;
	}

	void addGraphView(GraphView graphView) {
		graphViews.add(graphView);
	}

	public void resetData(GraphViewData[] values) {
		this.values = values;
		for (GraphView graphView : graphViews) {
			graphView.invalidate();
		}
	}
}
