/*
 * Extends the JFreeChart ChartPanel with palette colours and a mouse overlay. The overlay has a
 * black vertical line that follows the mouse, up to two red vertical markers, and an optional
 * horizontal line at the last mouse y. The mouse handlers update shared state: the live x, the
 * last mouse position and the marker list. paintComponent redraws the overlay from that state in
 * XOR mode after the chart itself. Clicking in the data area adds a marker, clicking its triangle
 * above the plot removes it, and dragging the triangle moves it. getRangePoints returns the two
 * marker positions in left-to-right order.
 */
package net.pelmevia.wps.xmltracefilesupport.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import net.pelmevia.wps.wpsutilities.pallete.Colors;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

/**
 * Custom used to add elements to a JFreeChart
 *
 * @see ChartPanel
 */
public class CustomChartPanel extends ChartPanel {

    /**
     * Palette of colors used in the customization.
     */
    private final Colors colors = new Colors();

    /**
     * Screen x of the black running trace. Mouse moves update it only while the pointer is
     * vertically within the data area.
     */
    private int pointXrun = 0;
    /**
     * Last mouse position seen by a move or by a click that is not on a marker. pointY also places
     * the horizontal trace.
     */
    private int pointX = 0;
    private int pointY = 0;

    /**
     * Screen x positions of the red markers, capped at two. Entries are Integers in a raw list,
     * hence the casts when reading.
     */
    private SizedArray<Integer> pointsX = new SizedArray<>(2);

    /**
     * Enable flags for the vertical-line overlay (named horizontal here) and for the
     * horizontal-line overlay. Both start off.
     */
    private boolean myHorizontalAxisTrace = false;
    private boolean myVerticalAxisTrace = false;

    /**
     * Marker triangle size in pixels. Half the width (9 px) on either side of a marker is also its
     * hit zone.
     */
    private int width = 18;
    private int height = 14;

    /**
     * Index into pointsX of the marker being dragged, or null when no drag is in progress.
     */
    private Integer drag_cursor = null;

    /**
     * Constructor class
     */
    public CustomChartPanel(final JFreeChart chart) {
        super(chart);

        //Customize Chart
        chart.setBackgroundPaint(colors.BACKGROUND_CHART);

        //Customize XY plot
        final XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(colors.BACKGROUND_CHART_PANEL);
        chart.getLegend().setBackgroundPaint(colors.BACKGROUND_CHART);
        chart.getLegend().setItemPaint(colors.FOREGROUND_TEXT_ENABLE);
        //Customize Axis
        final ValueAxis domainAxis = plot.getDomainAxis();
        domainAxis.setLabelPaint(colors.FOREGROUND_TEXT_ENABLE);
        domainAxis.setTickLabelPaint(colors.FOREGROUND_TEXT_ENABLE);
        domainAxis.setAxisLinePaint(colors.FOREGROUND_TEXT_ENABLE);
        plot.setDomainGridlinePaint(colors.FOREGROUND_GRID);
        plot.setRangeGridlinePaint(colors.FOREGROUND_GRID);
    }

    public boolean isMyHorizontalAxisTrace() {
        return myHorizontalAxisTrace;
    }

    public void setMyHorizontalAxisTrace(boolean myHorizontalAxisTrace) {
        this.myHorizontalAxisTrace = myHorizontalAxisTrace;
    }

    public boolean isMyVerticalAxisTrace() {
        return myVerticalAxisTrace;
    }

    public void setMyVerticalAxisTrace(boolean myVerticalAxisTrace) {
        this.myVerticalAxisTrace = myVerticalAxisTrace;
    }

    /**
     * Draws a vertical line at x across the data area, plus a triangle handle whose tip sits 5 px
     * above the plot. x must lie strictly inside the area's truncated bounds, otherwise nothing is
     * drawn.
     */
    private void drawHorizontalAxisTrace(Graphics2D g2, int x, Color color) {

        Rectangle2D dataArea = this.getScreenDataArea();

        g2.setColor(color);
        // In XOR mode, painting the same line twice restores the pixels. That is how the previous
        // line is erased below.
        g2.setXORMode(Color.WHITE);

        if (((int) dataArea.getMinX() < x) && (x < (int) dataArea.getMaxX())) {
            Line2D vertical_trace = this.getVerticalTraceLine();

            //Triangle
            MyTriangle mt = new MyTriangle(this.width, this.height, color);
            mt.drawMe(g2, new Point(x, ((int) dataArea.getMinY()) - 5));

            //If there exists, clear the last vertical trace draw
            if (vertical_trace != null) {
                // Redraws the panel's stored trace line in its old place to erase it, then moves
                // that same object to x, so the next call starts from this position.
                g2.draw(vertical_trace);
                vertical_trace.setLine(x, ((int) dataArea.getMinY()), x, ((int) dataArea.getMaxY()));
            } //Otherwise, create a new vertical trace
            else {
                vertical_trace = new Line2D.Float(x, ((int) dataArea.getMinY()), x, ((int) dataArea.getMaxY()));
            }
            //And draw this vertical trace
            g2.draw(vertical_trace);
        }

        g2.setPaintMode();
    }

    private void drawVerticalAxisTrace(Graphics2D g2, int y) {

        Rectangle2D dataArea = this.getScreenDataArea();

        g2.setColor(Color.BLACK);
        g2.setXORMode(Color.WHITE);

        // Same scheme as the vertical case but along y: drawn in black, from the left edge to the
        // right edge of the data area.
        if (((int) dataArea.getMinY() < y) && (y < (int) dataArea.getMaxY())) {
            Line2D horizontal_trace = this.getHorizontalTraceLine();
            //If there exists, clear the last horizontal trace draw
            if (horizontal_trace != null) {
                g2.draw(horizontal_trace);
                horizontal_trace.setLine(((int) dataArea.getMinX()), y, ((int) dataArea.getMaxX()), y);
            } //Otherwise, create a new horizontal trace
            else {
                horizontal_trace = new Line2D.Float(((int) dataArea.getMinX()), y, ((int) dataArea.getMaxX()), y);
            }
            //And draw this horizontal trace
            g2.draw(horizontal_trace);
        }

        g2.setPaintMode();
    }

    /**
     * Enhanced paint to show vertical or horizontal traces
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        //Paint Vertical and Horizontal Traces
        Graphics2D g2;
        g2 = (Graphics2D) g;

        if (this.isMyHorizontalAxisTrace()) {
            // The live black trace is drawn first. Each marker then goes through the same routine
            // and the same shared trace line object.
            drawHorizontalAxisTrace(g2, pointXrun, Color.BLACK);
            for (Object p : pointsX) {
                drawHorizontalAxisTrace(g2, (Integer) p, Color.RED);
            }
        }
        if (this.isMyVerticalAxisTrace()) {
            drawVerticalAxisTrace(g2, pointY);
        }

    }

    /**
     * Adds a marker at the clicked position, or removes the marker under the mouse.
     *
     * @param e
     */
    @Override
    public void mouseClicked(MouseEvent e) {

        //Call default action to chart
        super.mouseClicked(e);
        if (inRange(e)) {

            super.mouseClicked(e);
            // A click on a marker triangle removes the nearest marker. intValue() forces the
            // index-based remove(int) rather than remove(Object).
            if (isMouseOverMarker(e.getX(),e.getY())){ //get the actual marker
                pointsX.remove(pointsX.getClosest(e.getX()).intValue());
            } else {
                pointX = e.getX();
                pointY = e.getY();

                // Ignored when two markers already exist, because SizedArray refuses a third.
                pointsX.add(e.getX());
            }
        }
    }

    /**
     * Tracks the mouse position for the traces and updates the cursor over markers.
     *
     * @param e
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        //Call default action to chart
        super.mouseMoved(e);
        if (inRange(e)) {

            Rectangle2D dataArea = this.getScreenDataArea();
            int x = e.getX();
            int y = e.getY();

            if (x >= dataArea.getMaxX() || x <= dataArea.getMinX()) {
                return;
            }

            super.mouseMoved(e);

            // Repaints only when the pointer actually moved, which keeps the XOR overlay in step
            // with pointX and pointY.
            if (x != pointX || y != pointY) {

                if (y >= dataArea.getMinY() && y <= dataArea.getMaxY()) {

                    pointXrun = e.getX();
                }
                pointX = e.getX();
                pointY = e.getY();
                super.repaint();
            }

            //above chart area
            if (y < (int) dataArea.getMinY()) {

                if (isMouseOverMarker(x, y)) {
                    setCursor(new Cursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }

            }
        }
    }

    private boolean isMouseOverMarker(int x, int y) {

        Rectangle2D dataArea = this.getScreenDataArea();

        // Only the strip above the data area counts. Example: a marker at 100 with width 18
        // matches x from 92 to 108, since both bounds are exclusive.
        if (y < (int) dataArea.getMinY()) {
            Integer val, closest_index = pointsX.getClosest(x);

            if (closest_index != null) {
                val = (Integer) pointsX.get(closest_index);

                return x < val + (width/2) && x > val - (width/2);
            }
        }
        return false;
    }

    /**
     * Drags the marker under the mouse along the x axis.
     *
     * @param e
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        //Call default action to chart

        super.mouseDragged(e);

        if (inRange(e)) {

            Rectangle2D dataArea = this.getScreenDataArea();
            int y = e.getY();
            int x = e.getX();
            Integer val, closest_index;

            // Once a drag has started, the marker follows x at any height, so the pointer may
            // leave the triangle strip. Markers may cross each other; getRangePoints sorts them.
            if (drag_cursor != null) {

                setCursor(new Cursor(Cursor.MOVE_CURSOR));
                pointsX.set(drag_cursor, x);
                super.repaint();

            } else if (y < (int) dataArea.getMinY()) {

                // A drag starts only within a marker's triangle hit zone above the plot. The
                // captured index is kept until release.
                closest_index = pointsX.getClosest(x);

                if (closest_index != null) {
                    val = (Integer) pointsX.get(closest_index);

                    if (x < val + (width/2) && x > val - (width/2)) {
                        setCursor(new Cursor(Cursor.MOVE_CURSOR));
                        pointsX.set(closest_index, x);
                        super.repaint();
                        drag_cursor = closest_index;
                    }
                }
            }
        }
    }

    /**
     * Customized mouseRelease so we can handle mouseDrag actions
     *
     * @param e
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Ending a marker drag consumes the release, so the base panel does not act on it. Other
        // releases go to ChartPanel as usual.
        if (drag_cursor != null) {
            drag_cursor = null;
        } else {
            super.mouseReleased(e);
        }

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * True if the mouse x position lies strictly inside the data area.
     *
     * @param e
     */
    public boolean inRange(MouseEvent e) {

        Rectangle2D dataArea = this.getScreenDataArea();
        int x = e.getX();

        // Bounds are exclusive: an x equal to the left or right edge counts as outside.
        if ((x >= dataArea.getMaxX()) || (x <= dataArea.getMinX())) {
            return false;
        }

        return true;
    }

    public int getPointXRun() {
        return pointXrun;
    }
    
    /**
     * Returns the two marker x positions smallest first; for example, markers {300, 120} give
     * {120, 300}. With zero or one marker it returns null.
     */
    public int[] getRangePoints() { //order by xaxis
        
        if (pointsX.size() == 2) {
            
            if ((Integer) pointsX.get(0) <= (Integer) pointsX.get(1)) {
                return new int[]{(Integer) pointsX.get(0), (Integer) pointsX.get(1)};
            } else {
                return new int[]{(Integer) pointsX.get(1), (Integer) pointsX.get(0)};
            }
        } else {
            return null;
        }
    }
    
    /**
     * Raw ArrayList that refuses additions once it holds size elements. set and remove still work,
     * so a full list can be edited or shrunk.
     */
    class SizedArray<E> extends ArrayList {

        private int size = 0;
        private Integer closest = null;
        private Integer closest_index = null;

        public SizedArray(int size) {
            this.size = size;
        }

        @Override
        public boolean add(Object e) {
            if (super.size() == this.size) {
                return false;
            } else {
                return super.add(e);
            }
        }

        /**
         * Scans the list for the index of the element nearest val. Ties go to the earliest index,
         * because only a strictly smaller distance replaces the current one. Returns null on an
         * empty list. Example: [100, 250] with val 180 gives distances 80 and 70, so index 1.
         */
        public Integer getClosest(int val) {

            closest = null;
            closest_index = null;

            for (int i = 0; i < size(); i++) {

                int dist = Math.abs(val - (Integer) get(i));

                if (closest == null) {
                    closest = dist;
                    closest_index = i;
                } else if (closest > dist) {
                    closest = dist;
                    closest_index = i;
                }
            }
            return closest_index;
        }
    }

    /**
     * Class MyTriangle
     */
    class MyTriangle {

        /**
         * The height of the triangle.
         */
        protected int height;

        /**
         * The width of the triangle.
         */
        protected int width;

        /**
         * The color of the triangle.
         */
        protected Color color;

        /**
         * Creates a triangle object.
         *
         * @param width the width.
         * @param height the height
         * @param color the color
         */
        public MyTriangle(int width, int height, Color color) {
            this.height = height;
            this.width = width;
            this.color = color;
        }

        /**
         * Draws the triangle.
         *
         * @param g the graphics context
         * @param location the location
         */
        public void drawMe(Graphics g, Point location) {
            // Fills a downward-pointing triangle with its tip at location and its base height
            // pixels above. Example: location (200, 45) with width 18 and height 14 gives corners
            // (200,45), (191,31) and (209,31).
            g.setColor(color);
            final Point point1 = new Point(location.x, location.y);
            final Point point2 = new Point(location.x - (width / 2), location.y - height);
            final Point point3 = new Point(location.x + (width / 2), location.y - height);
            final Polygon p = new Polygon(new int[]{point1.x, point2.x, point3.x}, new int[]{point1.y, point2.y, point3.y}, 3);
            g.fillPolygon(p);
        }
    }

}
