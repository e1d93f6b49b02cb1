/*
 * Draws one data series as a line graph inside a plot area whose size, border and value ranges the
 * caller passes in. drawSeries makes up to two passes over the same points. The first pass runs
 * only when drawBackground is set and paints vertical strokes from the bottom edge up to the line.
 * The second joins visible neighbours and can mark points. transformPointToSample maps a
 * horizontal screen position back to an x value.
 */
package com.rallavel.favao.api.graphing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Subclass of GraphView for creating line graphs.
 *
 * @see GraphView
 */
public class LineGraphView extends GraphView {
    
    /**
     * Read only by drawSeries; when true, the fill pass runs before the line is drawn.
     */
    private boolean drawBackground;
    
    private final Paint paintBackground = new Paint();
    
    /**
     * Defaults to LINE_POINT_NONE; drawSeries draws a circle of radius 4 only when this is
     * LINE_POINT_CIRCLE.
     */
    private LineGraphPointStyle pointStyle;
    
    public enum LineGraphPointStyle {
        LINE_POINT_NONE,
        LINE_POINT_CIRCLE,
        LINE_POINT_CROSS
    }
    
    public LineGraphView(Context context, String title) {
        super(context, title);
        
        paintBackground.setAntiAlias(true);
        paintBackground.setARGB(0xff, 20, 40, 60);
        paintBackground.setStrokeWidth(4);
        
        pointStyle = LineGraphPointStyle.LINE_POINT_NONE;
    }
    
    @Override
    public void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphHeight, float border, double minX, double minY, double diffX, double diffY, float horstart) {
        
        // draw background
        double lastEndY = 0;
        double lastEndX = 0;
        
        // Values map linearly: y = graphHeight * (valueY - minY) / diffY, and the screen row is
        // border - y + graphHeight, so minY lands on the bottom edge and minY + diffY on the top.
        // For example, graphHeight 100, border 20, minY 0, diffY 50 and valueY 25 give y 50 and
        // row 70, and this pass adds 2 more.
        if (drawBackground) {
            float startY = graphHeight + border;
            for (int i = 0; i < values.length; i++) {
                double valY = values[i].valueY - minY;
                double ratY = valY / diffY;
                double y = graphHeight * ratY;
                
                double valX = values[i].valueX - minX;
                double ratX = valX / diffX;
                double x = graphwidth * ratX;
                
                float endX = (float) x + (horstart + 1);
                float endY = (float) (border - y) + graphHeight + 2;
                
                // Strokes are spaced about 3 pixels apart: a 30-pixel gap gives numSpace 11, so xi
                // from 0 to 10 moves spaceX by 3 from the last point to this one, with spaceY
                // interpolated along the segment. In this pass lastEndX and lastEndY hold screen
                // coordinates.
                if (i > 0) {
                    // fill space between last and current point
                    int numSpace =
                            (int) ((endX - lastEndX) / 3f) + 1;
                    for (int xi = 0; xi < numSpace; xi++) {
                        float spaceX = (float) ((endX - lastEndX) * xi / (numSpace - 1)
                                + lastEndX);
                        float spaceY = (float) ((endY - lastEndY) * xi / (numSpace - 1)
                                + lastEndY);
                        
                        // start => bottom edge
                        float startX = spaceX;
                        
                        // do not draw over the left edge
                        if (startX - horstart > 1 && values[i].isVisible) {
                            canvas.drawLine(startX, startY, spaceX, spaceY,
                                    paintBackground);
                        }
                    }
                }
                
                lastEndY = endY;
                lastEndX = endX;
            }
        }
        
        // draw data
        lastEndY = 0;
        lastEndX = 0;
        
        // This pass keeps lastEndX and lastEndY in unshifted plot units and adds horstart + 1 only
        // when drawing, so the first point gets at most a circle and each later point gets a
        // segment back to its predecessor.
        for (int i = 0; i < values.length; i++) {
            double valY = values[i].valueY - minY;
            double ratY = valY / diffY;
            double y = graphHeight * ratY;
            
            double valX = values[i].valueX - minX;
            double ratX = valX / diffX;
            double x = graphwidth * ratX;
            
            if (i == 0) {
                float endX = (float) x + (horstart + 1);
                float endY = (float) (border - y) + graphHeight;
                if (pointStyle == LineGraphPointStyle.LINE_POINT_CIRCLE) {
                if (values[i].isVisible) {
                    canvas.drawCircle(endX, endY, 4f, paint);
                }
            }
            } else if (i > 0) {
                
                // draw line to last point
                float startX = (float) lastEndX + (horstart + 1);
                
                float startY = (float) (border - lastEndY) + graphHeight;
                float endX = (float) x + (horstart + 1);
                float endY = (float) (border - y) + graphHeight;
                
                if (values[i].isVisible) {
                    // A segment needs both of its ends visible, so a hidden point breaks the line
                    // on both sides.
                    if (canDrawDataLine(values, i)) {
                        canvas.drawLine(startX, startY, endX, endY, paint);
                    }
                    
                    if (pointStyle == LineGraphPointStyle.LINE_POINT_CIRCLE) {
                        canvas.drawCircle(endX, endY, 4f, paint);
                    }
                }
            }
            
            lastEndY = y;
            lastEndX = x;
        }
    }

    /**
     * True only for an index above 0 whose own point and preceding point are both visible.
     */
    private boolean canDrawDataLine(GraphViewData[] values, int currentIndex) {
        boolean canDraw = false;
        if (currentIndex > 0) {
            if (values[currentIndex].isVisible && values[currentIndex-1].isVisible) {
                canDraw = true;
            }
        }
        return canDraw; 
    }
    
    public boolean getDrawBackground() {
        return drawBackground;
    }
    
    /**
     * @param drawBackground true to fill the area under the graph line
     */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }
    
    /**
     * Converts a horizontal point on the graph to the matching x value.
     *
     * @param point
     *            is usually generated with the getX(float) function.
     * @return the x value at the given point
     */
    @Override
    protected double transformPointToSample(double point, float border, int numPoints) {
        // The horizontal start is fixed at 0, so the point is measured from pixel 1 across
        // getWidth() - 1 pixels. With width 101, minX 0 and maxX 12, point 51 gives x 50, ratio
        // 0.5 and sample 6.
        double horstart = 0;
        double x = (point - horstart - 1);
        double ratX = x / (getWidth() - 1);
        double valX = ratX * (getMaxX(false) - getMinX(false));
        double sample = valX + getMinX(false);
        
        return sample;
    }
    
    /**
     * @param style
     *          style of the points on the line
     */
        public void setPointStyle(LineGraphPointStyle style){
        this.pointStyle = style;
    }
}
