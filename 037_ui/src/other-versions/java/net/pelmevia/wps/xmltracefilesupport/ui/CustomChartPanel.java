/*
 * Draws a JFreeChart panel with a black running vertical trace that follows the mouse, an optional
 * horizontal trace, and up to two red vertical markers, each topped by a small triangle just above
 * the data area. Mouse moves update the running trace position and repaint; clicks add a marker or
 * remove the one under the pointer; drags above the data area grab the nearest marker, and later
 * drags keep moving it until release. paintComponent redraws everything from the shared position
 * fields, and getRangePoints hands the two marker x positions to callers in ascending order.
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

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Chart panel with a running trace line and up to two draggable range markers.
 */
public class CustomChartPanel extends ChartPanel {

    /**
     * Screen x of the running black trace; it only changes while the pointer is vertically inside
     * the data area.
     */
    private int pointXrun = 0;
    /**
     * Last pointer position seen by click or move, used to skip repaints when the pointer has not
     * moved.
     */
    private int pointX = 0;
    private int pointY = 0;
    /**
     * Screen x positions of the red markers, capped at two because SizedArray.add refuses further
     * elements.
     */
    private SizedArray<Integer> pointsX = new SizedArray(2);
    private boolean myHorizontalAxisTrace = false;
    private boolean myVerticalAxisTrace = false;

    /**
     * Triangle size in pixels; width also sets the hit zone, which is width / 2 = 9 pixels either
     * side of a marker.
     */
    private int width = 18;
    private int height = 14;

    /**
     * Index into pointsX of the marker being dragged, or null when no drag is in progress.
     */
    private Integer drag_cursor = null;


    public CustomChartPanel(final JFreeChart chart) {
        super(chart);
    }


    /**
     * @return the myHorizontalAxisTrace
     */
    public boolean isMyHorizontalAxisTrace() {
        return myHorizontalAxisTrace;
    }

    /**
     * @param myHorizontalAxisTrace the myHorizontalAxisTrace to set
     */
    public void setMyHorizontalAxisTrace(final boolean myHorizontalAxisTrace) {
        this.myHorizontalAxisTrace = myHorizontalAxisTrace;
    }

    /**
     * @return the myVerticalAxisTrace
     */
    public boolean isMyVerticalAxisTrace() {
        return myVerticalAxisTrace;
    }

    /**
     * @param myVerticalAxisTrace the myVerticalAxisTrace to set
     */
    public void setMyVerticalAxisTrace(final boolean myVerticalAxisTrace) {
        this.myVerticalAxisTrace = myVerticalAxisTrace;
    }

    private void drawHorizontalAxisTrace(final Graphics2D g2, final int x, final Color color) {
        final Rectangle2D dataArea = this.getScreenDataArea();
        g2.setColor(color);
        // XOR against white means drawing the same line twice erases it, so redraws do not leave
        // stale lines.
        g2.setXORMode(Color.WHITE);
        // Only strictly interior x values are drawn, so a trace exactly on the data-area edge is
        // skipped.
        if ((int) dataArea.getMinX() < x && x < (int) dataArea.getMaxX()) {

            Line2D verticalTraceLine = getVerticalTraceLine();
            final MyTriangle mt = new MyTriangle(width, height, color);
            // The triangle's point sits 5 pixels above the top of the data area, inside the band
            // where isMouseOverMarker looks for hits.
            mt.drawMe(g2, new Point(x, (int) dataArea.getMinY() - 5));

            if (verticalTraceLine != null) {
                // Drawing the panel's stored trace line again in XOR mode erases its previous
                // position before it is moved to x.
                g2.draw(verticalTraceLine);
                verticalTraceLine.setLine(x, (int) dataArea.getMinY(), x,
                        (int) dataArea.getMaxY());
            } else {
                verticalTraceLine = new Line2D.Float(x, (int) dataArea.getMinY(),
                        x, (int) dataArea.getMaxY());
            }
            g2.draw(verticalTraceLine);
        }
        g2.setPaintMode();
    }

    private void drawVerticalAxisTrace(final Graphics2D g2, final int y) {
        final Rectangle2D dataArea = this.getScreenDataArea();
        g2.setColor(Color.BLACK);
        g2.setXORMode(Color.WHITE);
        // Same XOR erase-then-redraw scheme as the vertical trace, but for a black horizontal line
        // at y.
        if ((int) dataArea.getMinY() < y && y < (int) dataArea.getMaxY()) {
            Line2D horizontalTraceLine = getHorizontalTraceLine();
            if (horizontalTraceLine != null) {
                g2.draw(horizontalTraceLine);
                horizontalTraceLine.setLine((int) dataArea.getMinX(), y, (int) dataArea.getMaxX(), y);
            } else {
                horizontalTraceLine = new Line2D.Float((int) dataArea.getMinX(), y, (int) dataArea.getMaxX(), y);
            }
            g2.draw(horizontalTraceLine);
        }
        g2.setPaintMode();
    }

    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2 = (Graphics2D) g;
        if (isMyHorizontalAxisTrace()) {
            // The running trace is drawn first in black, then each marker in red, so all of them
            // are redrawn from fields on every paint.
            drawHorizontalAxisTrace(g2, pointXrun, Color.BLACK);

            for (final Object p : pointsX) {
                drawHorizontalAxisTrace(g2, (Integer) p, Color.RED);
            }
        }

        if (isMyVerticalAxisTrace()) {
            drawVerticalAxisTrace(g2, pointY);
        }
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        super.mouseClicked(e);
        if (inRange(e)) {
            super.mouseClicked(e);
            // A click on a marker's triangle removes the nearest marker; any other click in range
            // records a new marker, which is ignored once two exist.
            if (isMouseOverMarker(e.getX(), e.getY())) {
                // remove by index, not by value
                pointsX.remove(pointsX.getClosest(e.getX()).intValue());
            } else {
                pointX = e.getX();
                pointY = e.getY();

                pointsX.add(e.getX());
            }
        }
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        super.mouseMoved(e);
        if (inRange(e)) {
            final Rectangle2D dataArea = this.getScreenDataArea();
            final int x = e.getX();
            final int y = e.getY();
            // Pointers on or outside the left and right edges of the data area leave the trace
            // where it was.
            if (x >= dataArea.getMaxX() || x <= dataArea.getMinX()) {
                return;
            }
            super.mouseMoved(e);
            if (x != pointX || y != pointY) {

                // Pointers above or below the data area still update pointX and pointY but leave
                // the running trace in place.
                if (y >= dataArea.getMinY() && y <= dataArea.getMaxY()) {
                    pointXrun = e.getX();
                }
                pointX = e.getX();
                pointY = e.getY();
                super.repaint();
            }

            // The cursor only changes in the band above the data area, where the marker triangles
            // are drawn.
            if (y < (int) dataArea.getMinY()) {
                if (isMouseOverMarker(x, y)) {
                    setCursor(new Cursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    private boolean isMouseOverMarker(final int x, final int y) {
        final Rectangle2D dataArea = this.getScreenDataArea();

        // Only the band above the data area counts. With markers at 50 and 120 and x = 112, the
        // nearest marker is 120 and 112 > 111, so it is a hit; x = 111 is not.
        if (y < (int) dataArea.getMinY()) {
            final Integer closest_index = pointsX.getClosest(x);
            if (closest_index != null) {
                final Integer val2 = (Integer) pointsX.get(closest_index);
                return x < val2 + (width / 2) && x > val2 - (width / 2);
            }
        }
        return false;
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        super.mouseDragged(e);
        if (inRange(e)) {
            final Rectangle2D dataArea = this.getScreenDataArea();

            final int y = e.getY();
            final int x = e.getX();

            // Once a drag has grabbed a marker, later drag events move that marker to the pointer
            // x at any y, without checking the hit zone again.
            if (drag_cursor != null) {
                setCursor(new Cursor(Cursor.MOVE_CURSOR));
                pointsX.set(drag_cursor, x);
                super.repaint();
            } else if (y < (int) dataArea.getMinY()) {
                final Integer closest_index = pointsX.getClosest(x);
                if (closest_index != null) {
                    final Integer val2 = (Integer) pointsX.get(closest_index);
                    if (x < val2 + (width / 2) && x > val2 - (width / 2)) {
                        setCursor(new Cursor(Cursor.MOVE_CURSOR));
                        pointsX.set(closest_index, x);
                        super.repaint();
                        drag_cursor = closest_index;
                    }
                }
            }
        }
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        // Ending a marker drag swallows the release so the base panel does not act on it;
        // otherwise the release goes to ChartPanel as usual.
        if (drag_cursor != null) {
            drag_cursor = null;
        } else {
            super.mouseReleased(e);
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Checks whether the event lies strictly inside the horizontal bounds of the data area.
     *
     * @param e the mouse event
     * @return true if the x position is inside the data area
     */
    public boolean inRange(final MouseEvent e) {
        // With a data area from x = 40 to 500, x = 40 and x = 500 give false and x = 41 gives
        // true.
        final Rectangle2D dataArea = this.getScreenDataArea();
        final int y = e.getY();
        final int x = (int) e.getX();
        if (x >= dataArea.getMaxX() || x <= dataArea.getMinX()) {
            return false;
        }
        return true;

    }

    /**
     * @return the pointXrun
     */
    public int getPointXRun() {
        return pointXrun;
    }

    /**
     * List with a fixed capacity set at construction, used here for the two marker positions.
     */
    class SizedArray<E> extends ArrayList {

        private int size = 0;
        private Integer closest = null;
        private Integer closest_index = null;

        public SizedArray(final int size) {
            this.size = size;
        }

        @Override
        public boolean add(final Object e) {
            // At capacity the element is dropped and false is returned, rather than an exception
            // being thrown.
            if (super.size() == size) {
                return false;
            }
            return super.add((E) e);
        }

        /**
         * Returns the index of the element nearest val, or null when the list is empty; on a tie
         * the earlier index wins because only a strictly smaller distance replaces it. For [50,
         * 120] and val 90 the distances are 40 and 30, so the result is 1.
         */
        public Integer getClosest(final int val) {
            closest = null;
            closest_index = null;

            for (int i = 0; i < this.size(); i++) {
                final int dist = Math.abs(val - (Integer) this.get(i));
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

    class MyTriangle {

        protected int height;
        protected int width;
        protected Color color;

        public MyTriangle(final int width, final int height, final Color color) {
            this.height = height;
            this.width = width;
            this.color = color;
        }

        /**
         * Fills a downward-pointing triangle whose tip is at location and whose base lies height
         * pixels above it; for location (100, 45) the corners are (100,45), (91,31) and (109,31).
         */
        public void drawMe(final Graphics g, final Point location) {
            g.setColor(color);
            final Point point1 = new Point(location.x, location.y);
            final Point point2 = new Point(location.x - (width / 2), location.y - height);
            final Point point3 = new Point(location.x + (width / 2), location.y - height);

            final Polygon p = new Polygon(new int[]{(int) point1.x, (int) point2.x, (int) point3.x},
                    new int[]{(int) point1.y, (int) point2.y, (int) point3.y}, 3);
            g.fillPolygon(p);
        }
    }

    /**
     * @return the two marker positions in ascending order, or null unless exactly two are set
     */
    public int[] getRangePoints() {
        if (pointsX.size() == 2) {
            // For markers stored as [120, 50] the result is {50, 120}; equal values keep stored
            // order.
            if ((Integer) pointsX.get(0) <= (Integer) pointsX.get(1)) {
                return new int[]{(Integer)pointsX.get(0), (Integer)pointsX.get(1)};
            }

            return new int[]{(Integer)pointsX.get(1), (Integer)pointsX.get(0)};
        }
        return null;
    }
}
