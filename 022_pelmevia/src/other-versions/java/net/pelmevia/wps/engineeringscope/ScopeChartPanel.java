/*
 * Draws oscilloscope-style channel traces with a JFreeChart XY line chart inside a ChartPanel and
 * adds two dashed vertical cursor lines. Each Channel's id is the index of its dataset, renderer
 * and own range axis in the one XYPlot. Every channel dataset is mapped to domain axis 1, a hidden
 * axis whose visible window trails the last horizontal position, while domain axis 0 stays at
 * 0..20 to draw the grid divisions. A change listener on each channel series scrolls that window
 * once setLastHorizontalPosition has recorded a new position. The other public methods copy
 * Channel settings onto the matching renderer or axis and handle zoom, fit and background colour,
 * using the scaling and offset fields to compute the window.
 */
package net.pelmevia.wps.engineeringscope;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.panel.CrosshairOverlay;
import org.jfree.chart.plot.Crosshair;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public final class ScopeChartPanel extends JPanel {

    /**
     * Width of the trailing time window that fitAuto uses while no horizontal scaling has been
     * set.
     */
    public static final int MAXIMUM_X_POINTS = 20_000;
    /**
     * Number of horizontal divisions; setHorizontalOffset expresses the offset in these divisions.
     */
    public static final int MAXIMUM_X_DIVISION = 20;
    /**
     * Minor tick count applied to every vertical axis; it equals the width of the -11..11 fixed
     * range.
     */
    public static final int MAXIMUM_Y_DIVISION = 22;
   
    private final ChartPanel chartPanel;  
    private final JFreeChart jFreeChart;  
    /**
     * Both cursors start with value NaN and are exposed through getters so callers can move them.
     */
    private Crosshair xCrosshairCursorA;
    private Crosshair xCrosshairCursorB;
    /**
     * Held in data units, already multiplied by the division width in setHorizontalOffset.
     */
    private double horizontalOffset;
    private double horizontalScaling;
    private double lastHorizontalPosition;
    /**
     * Position last applied by the series listener; comparing it with lastHorizontalPosition keeps
     * repeated change events at the same position from resetting the axis range.
     */
    private double lastUpdateHorizontalPosition;
    private boolean isBackgroundBlack;
   
    public ScopeChartPanel() {
        // BorderLayout lets the chart panel fill the whole component.
        super(new BorderLayout());
        // Empty collection that becomes dataset 0; it only gives the plot its default axes.
        XYSeriesCollection refDataset = new XYSeriesCollection();
        // Create chart 
        jFreeChart = ChartFactory.createXYLineChart(null, null, null, refDataset, PlotOrientation.VERTICAL, false, false, false);
        // initChartPanel also assigns both crosshair fields, so they are set before the
        // constructor ends.
        chartPanel = initChartPanel(jFreeChart);
        add(chartPanel, BorderLayout.CENTER);
        // Set background color based on theme
        isBackgroundBlack = UIManager.getBoolean("nb.dark.theme");
        // The theme flag is read from UIManager; getBoolean gives false when the key is absent,
        // which selects the white background.
        setBackgroundBlack(isBackgroundBlack);
        // Set axis range
        fitAuto();
    }
   
    /**
     * Sets up grid, cursors and axes on the plot, then builds the ChartPanel that shows it.
     */
    private ChartPanel initChartPanel(JFreeChart chart) {
        XYPlot plot = chart.getXYPlot();
        // Set background and gridlines colors
        plot.setBackgroundPaint(Color.WHITE);
        plot.setForegroundAlpha(0.9f);
        plot.setRangeGridlinePaint(Color.GRAY);
        plot.setRangeGridlinesVisible(true);
        plot.setDomainGridlinePaint(Color.GRAY);
        plot.setDomainGridlinesVisible(true);
        // Crosshair cursors
        CrosshairOverlay crosshairOverlay = new CrosshairOverlay();
        // Dash pattern of 7 units drawn, 7 units skipped.
        float[] dash = {7};
        // Stroke width 3 with a miter limit of 10 and a dash phase of 0, shared by both cursors.
        BasicStroke dashStroke = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0);
        // CrosshairCursorA
        xCrosshairCursorA = new Crosshair(Double.NaN, Color.RED, dashStroke);
        xCrosshairCursorA.setLabelVisible(false);
        crosshairOverlay.addDomainCrosshair(xCrosshairCursorA);
        // CrosshairCursorB
        xCrosshairCursorB = new Crosshair(Double.NaN, Color.BLUE, dashStroke);
        xCrosshairCursorB.setLabelVisible(false);
        crosshairOverlay.addDomainCrosshair(xCrosshairCursorB);
        // Show horizontal time scale
        NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        xAxis.setVisible(true);
        // Range 0..20 with tick units that are whole multiples of 1 lets the gridlines fall on
        // MAXIMUM_X_DIVISION divisions, with their labels hidden.
        xAxis.setRange(new Range(0, 20));
        xAxis.setStandardTickUnits(createTickUnits(1));
        xAxis.setTickLabelsVisible(false);
        // Show horizontal channels scale (disabled)
        NumberAxis xAxisChannels = new NumberAxis("Horizontal Channels");
        xAxisChannels.setVisible(false);
        plot.setDomainAxis(1, xAxisChannels, false);
        // Vertical axis with fixed divisions
        NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
        // -11..11 spans 22 units, matching MAXIMUM_Y_DIVISION, with automatic tick selection
        // turned off.
        yAxis.setRange(new Range(-11, 11));
        yAxis.setTickLabelsVisible(false);
        yAxis.setAutoTickUnitSelection(false);
        yAxis.setMinorTickCount(MAXIMUM_Y_DIVISION);
        // The override does nothing, so ChartPanel's reset-to-auto-bounds action leaves every axis
        // range as it is.
        ChartPanel cPanel = new ChartPanel(chart) {
            @Override
            public void restoreAutoBounds() {
                // Keep the current axis ranges
            }
        };
        cPanel.addOverlay(crosshairOverlay);
        // Passing null removes the ChartPanel's right-click popup menu.
        cPanel.setPopupMenu(null);
        return cPanel;
    }
   
    /* Private method to create divisions on horizontal (time) axis. */
    private TickUnits createTickUnits(double range) {
        // Builds tick units at 1 to 20 times the given value; with range 1 this gives units 1, 2,
        // ..., 20.
        TickUnits standardUnits = new TickUnits();
        standardUnits.add(new NumberTickUnit(1*range));
        standardUnits.add(new NumberTickUnit(2*range));
        standardUnits.add(new NumberTickUnit(3*range));
        standardUnits.add(new NumberTickUnit(4*range));
        standardUnits.add(new NumberTickUnit(5*range));
        standardUnits.add(new NumberTickUnit(6*range));
        standardUnits.add(new NumberTickUnit(7*range));
        standardUnits.add(new NumberTickUnit(8*range));
        standardUnits.add(new NumberTickUnit(9*range));
        standardUnits.add(new NumberTickUnit(10*range));
        standardUnits.add(new NumberTickUnit(11*range));
        standardUnits.add(new NumberTickUnit(12*range));
        standardUnits.add(new NumberTickUnit(13*range));
        standardUnits.add(new NumberTickUnit(14*range));
        standardUnits.add(new NumberTickUnit(15*range));
        standardUnits.add(new NumberTickUnit(16*range));
        standardUnits.add(new NumberTickUnit(17*range));
        standardUnits.add(new NumberTickUnit(18*range));
        standardUnits.add(new NumberTickUnit(19*range));
        standardUnits.add(new NumberTickUnit(20*range));
        return standardUnits;
    }
   
    /* Saves the last horizontal position during scope execution */
    public void setLastHorizontalPosition(double position) {
        // Read by the series listener and by the time-scale and fit methods to place the visible
        // window.
        lastHorizontalPosition = position;
    }
   
    /* ################################ ChartPanel methods ################################ */
    
    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    public Crosshair getCrosshairCursorA() {
        return xCrosshairCursorA;
    }

    public Crosshair getCrosshairCursorB() {
        return xCrosshairCursorB;
    }

    public void addChannel(Channel channel) {
        // The channel id is used as the dataset, renderer and range-axis index in every call
        // below, so ids must be unique among the channels shown.
        int index = channel.getChannelId();
        // Map the current dataset to horizontal axis
        jFreeChart.getXYPlot().mapDatasetToDomainAxis(index, 1);
        // Create sampled and continuous XYSeries
        channel.getChannelSeriesCollection().addSeries(new XYSeries(channel.getChannelVariableName(), false, true));
        // Both series keep points in insertion order (autoSort false) and allow repeated x values.
        channel.getChannelContinuousSeriesCollection().addSeries(new XYSeries(channel.getChannelVariableName(), false, true));
        // Channel renderer
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        // Each channel's renderer draws only series 0, so colour and stroke are set for that
        // index.
        renderer.setSeriesPaint(0, channel.getChannelColor());
        // Thickness is turned into a float through its string form.
        renderer.setSeriesStroke(0, new BasicStroke(Float.parseFloat(String.valueOf(channel.getChannelThickness()))));
        // Set the new renderer
        jFreeChart.getXYPlot().setRenderer(index, renderer);
        // Channel vertical axis
        ValueAxis axis = new NumberAxis(channel.getChannelVariableName() + " (" + channel.getChannelDeviceAddress() + ")");
        // Added without notifying listeners; later calls in this method trigger the redraw.
        jFreeChart.getXYPlot().setRangeAxis(index, axis, false);
        // Set the channel dataset
        XYSeriesCollection series = channel.getChannelSeriesCollection();
        // Listener to update axis range when reach the last position during scope execution
        series.addChangeListener(dce -> {
            // Runs on each dataset change but moves the window only when the recorded position has
            // changed since the last move.
            if (lastUpdateHorizontalPosition != lastHorizontalPosition) {
                // Example: position 1000, scaling 200, offset 40 gives a window of 760..960; the
                // true flags turn off auto range and notify listeners.
                jFreeChart.getXYPlot().getDomainAxis(1).setRange(new Range(lastHorizontalPosition - horizontalScaling - horizontalOffset,
                        lastHorizontalPosition - horizontalOffset), true, true);
                lastUpdateHorizontalPosition = lastHorizontalPosition;
            }
        });
        // Only the sampled collection is attached to the plot; the continuous one is filled by the
        // caller.
        jFreeChart.getXYPlot().setDataset(index, series);
        // Put the channel dataset to the right axis
        jFreeChart.getXYPlot().mapDatasetToRangeAxis(index, index);
        // Set number format (decimal digits)
        NumberAxis yAxis = (NumberAxis) jFreeChart.getXYPlot().getRangeAxis(index);
        // Axis labels show at least the channel's configured number of decimal digits.
        NumberFormat formatter = DecimalFormat.getInstance();
        formatter.setMinimumFractionDigits(channel.getChannelDecimalsDigits());
        yAxis.setNumberFormatOverride(formatter);
        yAxis.setVisible(channel.isChannelAxisVisible());
        // Applying the axis's current range again with turnOffAutoRange true freezes it at that
        // range.
        double minimumChannel = yAxis.getRange().getLowerBound();
        double maximumChannel = yAxis.getRange().getUpperBound();
        yAxis.setRange(new Range(minimumChannel, maximumChannel), true, true);
        ((NumberAxis) jFreeChart.getXYPlot().getRangeAxis(index)).setMinorTickCount(MAXIMUM_Y_DIVISION);
    }
   
    /**
     * The range axis is kept but hidden, while the dataset and renderer slots at the channel's
     * index are cleared.
     */
    public void removeChannel(Channel channel) {
        int index = channel.getChannelId();
        // Set last Y axis not visible
        ValueAxis axis = jFreeChart.getXYPlot().getRangeAxis(index);
        if (axis != null) {
            axis.setVisible(false);
        }
        // Remove dataset of channel
        jFreeChart.getXYPlot().setDataset(index, null);
        // Remove renderer from chart
        jFreeChart.getXYPlot().setRenderer(index, null);
    }

    /* ################################ Channel methods ################################ */
    
    public double getChannelUpperBound(Channel channel) {
        // The value comes straight from the channel's series, not from the axis range.
        return channel.getChannelSeries().getMaxY();
    }

    public double getChannelLowerBound(Channel channel) {
        return channel.getChannelSeries().getMinY();
    }

    public void setChannelAutoScaling(Channel channel) {
        // Lets the channel's axis recompute its range from its data again.
        jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()).setAutoRange(true);
    }

    public void setChannelRangeAxis(Channel channel) {
        // Min greater than max shows an error dialog with no parent window and leaves the axis
        // unchanged.
        if (channel.getChannelMinimum() > channel.getChannelMaximum()) {
            String errorMessage = "Min > Max";
            JOptionPane.showMessageDialog(null, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }
        Range range = new Range(channel.getChannelMinimum(), channel.getChannelMaximum());
        // Equal min and max give zero length and are ignored without a message.
        if (range.getLength() > 0) {
            jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()).setRange(new Range(channel.getChannelMinimum(),
                    channel.getChannelMaximum()), true, true);
            ((NumberAxis) jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId())).setMinorTickCount(MAXIMUM_Y_DIVISION);
        }
    }

    public void setChannelVisible(Channel channel) {
        jFreeChart.getXYPlot().getRenderer(channel.getChannelId()).setSeriesVisible(0, channel.isChannelVisible());
        // The axis is shown only when the channel and its axis are both marked visible.
        jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()).setVisible(channel.isChannelAxisVisible() && channel.isChannelVisible());
    }

    public void setChannelColor(Channel channel) {
        jFreeChart.getXYPlot().getRenderer(channel.getChannelId()).setSeriesPaint(0, channel.getChannelColor());
    }

    public void setChannelThickness(Channel channel) {
        // Clamped to 0.1..5.0 and written back to the channel; for example 7 becomes 5.0 and 0.05
        // becomes 0.1.
        float thickness = Float.parseFloat(String.valueOf(channel.getChannelThickness()));
        if (thickness < 0.1) {
            thickness = 0.1f;
        } else if (thickness > 5.0) {
            thickness = 5.0f;
        }
        channel.setChannelThickness(thickness);
        jFreeChart.getXYPlot().getRenderer(channel.getChannelId()).setSeriesStroke(0, new BasicStroke(thickness));
    }

    public void setChannelAxisVisible(Channel channel) {
        jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()).setVisible(channel.isChannelAxisVisible() && channel.isChannelVisible());
    }

    /* ################################ TimeScale methods ################################ */
    
    public void setHorizontalScaling(double value) {
        // Sets the width of the visible time window, which ends at lastHorizontalPosition minus
        // the offset.
        horizontalScaling = value;
        jFreeChart.getXYPlot().getDomainAxis(1).setRange(new Range(lastHorizontalPosition - horizontalScaling - horizontalOffset,
                lastHorizontalPosition - horizontalOffset), true, true);
    }

    public void setHorizontalOffset(double value) {
        // Converts divisions to data units: value 4 with scaling 200 gives 4 * (200 / 20) = 40; a
        // later scaling change does not rescale it.
        horizontalOffset = value * (horizontalScaling / MAXIMUM_X_DIVISION);
        jFreeChart.getXYPlot().getDomainAxis(1).setRange(new Range(lastHorizontalPosition - horizontalScaling - horizontalOffset,
                lastHorizontalPosition - horizontalOffset), true, true);
    }

    /* ################################ Zoom methods ################################ */
    
    public void zoomInRange() {
        // Zooms the range axes about the centre of the data area from the last rendering, using
        // ChartPanel's zoom factor.
        ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
        Rectangle2D rect = info.getPlotInfo().getDataArea();
        chartPanel.zoomInRange(rect.getCenterX(), rect.getCenterY());
    }

    public void zoomOutRange() {
        ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
        Rectangle2D rect = info.getPlotInfo().getDataArea();
        chartPanel.zoomOutRange(rect.getCenterX(), rect.getCenterY());
    }

    public void fitRange() {
        // Resets only range axis 0 to its fixed -11..11 scale; channel axes keep their ranges.
        jFreeChart.getXYPlot().getRangeAxis(0).setRange(new Range(-11, 11));
    }

    public void fitAuto() {
        // Time axis
        jFreeChart.getXYPlot().getDomainAxis(0).setRange(new Range(0, 20));
        // With scaling not set (zero or below), the window falls back to the MAXIMUM_X_POINTS
        // units ending at the last position.
        if (horizontalScaling > 0) {
            jFreeChart.getXYPlot().getDomainAxis(1).setRange(new Range(lastHorizontalPosition - horizontalScaling -
                    horizontalOffset, lastHorizontalPosition - horizontalOffset), true, true);
        } else {
            jFreeChart.getXYPlot().getDomainAxis(1).setRange(new Range(lastHorizontalPosition - MAXIMUM_X_POINTS, lastHorizontalPosition), true, true);
        }
        // Vertical axis
        fitRange();
    }
   
    public void setGridLinesVisible(boolean visible) {
        // Hides or shows gridlines in both directions together.
        jFreeChart.getXYPlot().setDomainGridlinesVisible(visible);
        jFreeChart.getXYPlot().setRangeGridlinesVisible(visible);
    }

    /**
     * Every channel in the list must already have a range axis at its id; label and tick colours
     * are set to contrast with the background.
     */
    public void setBackgrountToBlack(boolean isBackgroundBlack, List<Channel> channelList) {
        // Set background to black/white
        setBackgroundBlack(isBackgroundBlack);
        // Set axis to white/black, depending on the background
        Color axisColor = (isBackgroundBlack) ? Color.WHITE : Color.BLACK;
        for (Channel channel : channelList) {
            jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()).setLabelPaint(axisColor);
            jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()).setTickLabelPaint(axisColor);
        }
    }
   
    private void setBackgroundBlack(boolean isBackgroundBlack) {
        // Keeps the field in step with the colours actually applied.
        this.isBackgroundBlack = isBackgroundBlack;
        Color backgroundColor = (isBackgroundBlack) ? Color.BLACK : Color.WHITE;
        jFreeChart.setBackgroundPaint(backgroundColor);
        // Both the chart area around the plot and the plot area itself change colour.
        jFreeChart.getXYPlot().setBackgroundPaint(backgroundColor);
    }
    
}
