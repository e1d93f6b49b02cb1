/*
 * Draws a fixed-height graph panel. The constructor sizes the view and sets up the two paints, and
 * addSeries and the label setters fill in the state. onDraw then lays out the grid, labels and
 * title and passes each series, with one shared scale, to the subclass's drawSeries. The
 * horizontal scale spans every point of every series, while the vertical scale spans only visible
 * points, so hidden points keep their place on the x axis without stretching the y range. Labels
 * set after the last addSeries show only on the next redraw, because the setters do not
 * invalidate.
 */
package com.rallavel.favao.api.graphing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the graphs: draws the title, the vertical labels (first label at the top) with a grid
 * line each and the horizontal labels spread evenly from left to right, then hands each series to
 * drawSeries in its own colour.
 */
public abstract class GraphView extends LinearLayout {

	/**
	 * One point of a series; isVisible decides whether the point counts toward the vertical range,
	 * while every point counts toward the horizontal one.
	 */
	public static class GraphViewData {
		public final double valueX;
		public final double valueY;
		public final boolean isVisible;

		public GraphViewData(double valueX, double valueY, boolean isVisible) {
			this.valueX = valueX;
			this.valueY = valueY;
			this.isVisible = isVisible;
		}
	}

	public static class GraphViewSeries {
		final String description;
		final int color;
		/**
		 * Holds the array that was passed in, so later changes to its elements show on the next
		 * draw.
		 */
		final GraphViewData[] values;

		public GraphViewSeries(String description, int color, GraphViewData[] values) {
			this.description = description;
			this.color = color;
			this.values = values;
		}
	}

	/**
	 * Fixed view height in dp; at density 2 the view is 600 px tall.
	 */
	private static final int GRAPH_HEIGHT_DP = 300;

	/**
	 * The paint of the series; onDraw sets it to each series' colour before drawSeries.
	 */
	protected final Paint paint = new Paint();

	private final Paint _labelPaint = new Paint();
	private final String _title;
	private final List<GraphViewSeries> _series = new ArrayList<GraphViewSeries>();
	private String[] _horizontalLabels = new String[0];
	private String[] _verticalLabels = new String[0];

	public GraphView(Context context, String title) {
		super(context);
		_title = title;

		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (GRAPH_HEIGHT_DP * density)));
		setWillNotDraw(false);

		paint.setAntiAlias(true);
		paint.setStrokeWidth(3 * density);
		_labelPaint.setAntiAlias(true);
		_labelPaint.setColor(Color.LTGRAY);
		_labelPaint.setTextSize(12 * density);
	}

	public abstract void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight,
			float border, double minX, double minY, double diffX, double diffY, float horstart);

	protected abstract double transformPointToSample(double point, float border, int numPoints);

	public void addSeries(GraphViewSeries series) {
		_series.add(series);
		invalidate();
	}

	public void setHorizontalLabels(String[] horizontalLabels) {
		_horizontalLabels = horizontalLabels;
	}

	public void setVerticalLabels(String[] verticalLabels) {
		_verticalLabels = verticalLabels;
	}

	protected double getMinX(boolean ignoreViewport) {
		double min = Double.MAX_VALUE;
		for (GraphViewSeries series : _series) {
			for (GraphViewData data : series.values) {
				min = Math.min(min, data.valueX);
			}
		}
		// With no series the loop leaves Double.MAX_VALUE in place, so 0 is returned instead.
		return _series.isEmpty() ? 0 : min;
	}

	protected double getMaxX(boolean ignoreViewport) {
		double max = -Double.MAX_VALUE;
		for (GraphViewSeries series : _series) {
			for (GraphViewData data : series.values) {
				max = Math.max(max, data.valueX);
			}
		}
		return _series.isEmpty() ? 0 : max;
	}

	/**
	 * The range of the visible values, as {min, max}; hidden points take no part in the scale.
	 */
	private double[] getVisibleRangeY() {
		// Starts inverted, so if no point is visible min stays above max; onDraw uses that to stop
		// after the labels.
		double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE };
		for (GraphViewSeries series : _series) {
			for (GraphViewData data : series.values) {
				if (data.isVisible) {
					range[0] = Math.min(range[0], data.valueY);
					range[1] = Math.max(range[1], data.valueY);
				}
			}
		}
		return range;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float textSize = _labelPaint.getTextSize();
		// The title above the plot and the horizontal labels below it each get one border band of
		// twice the text height; the right edge keeps one text height free.
		float border = textSize * 2;
		float height = getHeight();
		float width = getWidth() - textSize;

		float horstart = 0;
		for (String label : _verticalLabels) {
			horstart = Math.max(horstart, _labelPaint.measureText(label));
		}
		// Half a text height of gap follows the widest vertical label; at text size 24 and a
		// widest label of 60 px, the plot starts at x 72.
		horstart += textSize / 2;

		float graphheight = height - 2 * border;
		float graphwidth = width - horstart;

		_labelPaint.setTextAlign(Paint.Align.LEFT);
		int verticalSteps = _verticalLabels.length - 1;
		for (int i = 0; i < _verticalLabels.length; i++) {
			// Labels are spaced evenly, first at the top, whatever their values: with three
			// labels, border 48 and graphheight 400 they sit at y 48, 248 and 448, and a single
			// label sits in the middle.
			float y = border + (verticalSteps > 0 ? graphheight * i / verticalSteps : graphheight / 2);
			canvas.drawLine(horstart, y, width, y, _labelPaint);
			canvas.drawText(_verticalLabels[i], 0, y + textSize / 3, _labelPaint);
		}

		_labelPaint.setTextAlign(Paint.Align.CENTER);
		int horizontalSteps = _horizontalLabels.length - 1;
		for (int i = 0; i < _horizontalLabels.length; i++) {
			float x = horstart + (horizontalSteps > 0 ? graphwidth * i / horizontalSteps : graphwidth / 2);
			canvas.drawLine(x, border, x, height - border, _labelPaint);
			canvas.drawText(_horizontalLabels[i], x, height - textSize / 2, _labelPaint);
		}
		// Centred over the plot, because the alignment is still CENTER from the horizontal labels,
		// and half a text height above the plot's top.
		canvas.drawText(_title, horstart + graphwidth / 2, border - textSize / 2, _labelPaint);

		double[] rangeY = getVisibleRangeY();
		// With no visible point the grid, labels and title stay drawn, but no series is drawn.
		if (rangeY[0] > rangeY[1]) {
			return;
		}

		double minX = getMinX(false);
		double diffX = getMaxX(false) - minX;
		double minY = rangeY[0];
		double diffY = rangeY[1] - minY;
		// A flat line is drawn across the middle rather than divided by a zero range.
		if (diffY == 0) {
			// If every visible value is 79, the scale runs from 78 to 80.
			minY -= 1;
			diffY = 2;
		}
		if (diffX == 0) {
			diffX = 1;
		}

		for (GraphViewSeries series : _series) {
			// One paint serves every series, so its colour must be set before each call.
			paint.setColor(series.color);
			drawSeries(canvas, series.values, graphwidth, graphheight, border, minX, minY, diffX, diffY, horstart);
		}
	}
}
