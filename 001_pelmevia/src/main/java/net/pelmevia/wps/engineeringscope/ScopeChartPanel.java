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

/**
 * Oscilloscope-style chart: domain axis 0 is a fixed 0..20 division grid and domain axis 1 carries
 * the sample positions; each channel gets its own dataset, renderer and range axis at the index
 * given by its channel id.
 */
public final class ScopeChartPanel extends JPanel {

    /**
     * Span of samples shown on axis 1 while no horizontal scaling has been set (scaling is zero or
     * negative).
     */
    public static final int MAXIMUM_X_POINTS = 20000; // value by default

    /**
     * Number of horizontal grid divisions; the horizontal offset is expressed in these divisions.
     */
    public static final int MAXIMUM_X_DIVISION = 20;
    public static final int MAXIMUM_Y_DIVISION = 22;

    private final ChartPanel chartPanel;
    private final JFreeChart jFreeChart;

    private Crosshair xCrosshairCursorA;
    private Crosshair xCrosshairCursorB;

    private double horizontalOffset;
    private double horizontalOffsetDivisions;
    private double horizontalScaling;
    private double lastHorizontalPosition;
    /**
     * Axis 1 is re-ranged only when the last position differs from this, so repeated series
     * changes without a new position do not reset the view.
     */
    private double lastUpdateHorizontalPosition;

    private boolean isBackgroundBlack;

    /**
     * Creates a ScopeChartPanel to show the information received from a group of
     * Channels in a graphic form.
     */
    public ScopeChartPanel() {
        super(new BorderLayout());

        final XYSeriesCollection refDataset = new XYSeriesCollection();
        jFreeChart = ChartFactory.createXYLineChart(null, null, null, refDataset, PlotOrientation.VERTICAL, false,
                false, false);

        chartPanel = initChartPanel(jFreeChart);
        add(chartPanel, BorderLayout.CENTER);

        isBackgroundBlack = false;
        fitAuto();
    }

    /**
     * Creates a new ChartPanel with default properties to the ScopeChartPanel.
     * 
     * @param chart the chart to the chartPanel.
     * @return the prepared ChartPanel.
     */
    private ChartPanel initChartPanel(JFreeChart chart) {

        final XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setForegroundAlpha(0.9f);

        plot.setRangeGridlinePaint(Color.GRAY);
        plot.setRangeGridlinesVisible(true);
        plot.setDomainGridlinePaint(Color.GRAY);
        plot.setDomainGridlinesVisible(true);

        final CrosshairOverlay crosshairOverlay = new CrosshairOverlay();

        final float dash[] = { 7.0f };
        final BasicStroke dashStroke = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash,
                0.0f);
        // NaN keeps both cursors hidden until a value is set through the getters.
        xCrosshairCursorA = new Crosshair(Double.NaN, Color.RED, dashStroke);
        xCrosshairCursorA.setLabelVisible(false);
        crosshairOverlay.addDomainCrosshair(xCrosshairCursorA);

        xCrosshairCursorB = new Crosshair(Double.NaN, Color.BLUE, dashStroke);
        xCrosshairCursorB.setLabelVisible(false);
        crosshairOverlay.addDomainCrosshair(xCrosshairCursorB);

        final NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        xAxis.setVisible(true);
        xAxis.setRange(new Range(0, MAXIMUM_X_DIVISION));
        // Tick units are whole multiples of one, so grid lines fall on division boundaries of the
        // 0..20 range.
        xAxis.setStandardTickUnits(createTickUnits(1));
        xAxis.setTickLabelsVisible(false);

        // Secondary, hidden domain axis that all channel datasets are mapped to; scrolling it
        // moves the traces while the grid on axis 0 stays fixed.
        final ValueAxis xAxisChannels = new NumberAxis("Horizontal Channels");
        xAxisChannels.setVisible(false);
        plot.setDomainAxis(1, xAxisChannels, false);

        final NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
        // Float division keeps the range symmetric about zero, e.g. 22 gives -11..11.
        yAxis.setRange(new Range(-MAXIMUM_Y_DIVISION / 2f, MAXIMUM_Y_DIVISION / 2f));
        yAxis.setTickLabelsVisible(false);
        yAxis.setAutoTickUnitSelection(false);
        yAxis.setMinorTickCount(MAXIMUM_Y_DIVISION);

        // Empty override keeps the panel's own auto-bounds action from replacing the fixed
        // division ranges.
        final ChartPanel cPanel = new ChartPanel(chart) {
            @Override
            public void restoreAutoBounds() {
            }
        };

        cPanel.addOverlay(crosshairOverlay);
        cPanel.setPopupMenu(null);

        return cPanel;
    }

    /**
     * Builds units 1..19 and 20 times the given step, letting the axis pick any whole number of
     * divisions up to the full width.
     */
    private TickUnits createTickUnits(double range) {

        TickUnits standardUnits = new TickUnits();
        standardUnits.add(new NumberTickUnit(1 * range));
        standardUnits.add(new NumberTickUnit(2 * range));
        standardUnits.add(new NumberTickUnit(3 * range));
        standardUnits.add(new NumberTickUnit(4 * range));
        standardUnits.add(new NumberTickUnit(5 * range));
        standardUnits.add(new NumberTickUnit(6 * range));
        standardUnits.add(new NumberTickUnit(7 * range));
        standardUnits.add(new NumberTickUnit(8 * range));
        standardUnits.add(new NumberTickUnit(9 * range));
        standardUnits.add(new NumberTickUnit(10 * range));
        standardUnits.add(new NumberTickUnit(11 * range));
        standardUnits.add(new NumberTickUnit(12 * range));
        standardUnits.add(new NumberTickUnit(13 * range));
        standardUnits.add(new NumberTickUnit(14 * range));
        standardUnits.add(new NumberTickUnit(15 * range));
        standardUnits.add(new NumberTickUnit(16 * range));
        standardUnits.add(new NumberTickUnit(17 * range));
        standardUnits.add(new NumberTickUnit(18 * range));
        standardUnits.add(new NumberTickUnit(19 * range));
        standardUnits.add(new NumberTickUnit(MAXIMUM_X_DIVISION * range));

        return standardUnits;
    }

    /**
     * Sets the last value of a single sample received in the specified series. This
     * method is used to set the last horizontal position (x axis) in the
     * ScopeChartPanel.
     * 
     * @param position the value of the last horizontal position.
     */
    public void setLastHorizontalPosition(double position) {
        lastHorizontalPosition = position;
    }

    /**
     * Returns the JFreeChart panel from ScopeChartPanel
     * 
     * @return the JFreeChart panel.
     */
    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    /**
     * Returns the cursor A (red).
     * 
     * @return the cursor A.
     */
    public Crosshair getCrosshairCursorA() {
        return xCrosshairCursorA;
    }

    /**
     * Returns the cursor B (blue).
     * 
     * @return the cursor B.
     */
    public Crosshair getCrosshairCursorB() {
        return xCrosshairCursorB;
    }

    /**
     * Adds the specified Channel to be shown in the chart.
     * 
     * @param channel the graphics Channel to be shown in the chart.
     */
    public void addChannel(Channel channel) {

        // The channel id is used as the dataset, renderer and range-axis index, so ids must be
        // distinct among channels on the chart.
        final int index = channel.getChannelId();

        jFreeChart.getXYPlot().mapDatasetToDomainAxis(index, 1);

        // Series are created unsorted and allow duplicate x values, so samples are stored in
        // arrival order.
        channel.getChannelSeriesCollection().addSeries(new XYSeries(channel.getChannelVariableName(), false, true));
        channel.getChannelContinuousSeriesCollection()
                .addSeries(new XYSeries(channel.getChannelVariableName(), false, true));

        final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        renderer.setSeriesPaint(0, channel.getChannelColor());
        // Converting through a string turns the thickness value into a float, whatever numeric
        // type the channel reports.
        renderer.setSeriesStroke(0, new BasicStroke(Float.parseFloat(String.valueOf(channel.getChannelThickness()))));

        jFreeChart.getXYPlot().setRenderer(index, renderer);

        final ValueAxis axis = new NumberAxis(
                channel.getChannelVariableName() + " (" + channel.getChannelDeviceAddress() + ")");
        jFreeChart.getXYPlot().setRangeAxis(index, axis, false);

        final XYSeriesCollection series = channel.getChannelSeriesCollection();
        // Every change to the channel data scrolls axis 1 so that its right edge sits at the last
        // position minus the offset, e.g. last 1000, scaling 200, offset 50 gives 750..950.
        series.addChangeListener((dce) -> {
            if (lastUpdateHorizontalPosition != lastHorizontalPosition) {
                jFreeChart.getXYPlot().getDomainAxis(1).setRange(new Range(
                        lastHorizontalPosition - horizontalScaling - horizontalOffset,
                        lastHorizontalPosition - horizontalOffset), true, true);
                lastUpdateHorizontalPosition = lastHorizontalPosition;
            }
        });
        jFreeChart.getXYPlot().setDataset(index, series);
        jFreeChart.getXYPlot().mapDatasetToRangeAxis(index, index);

        NumberAxis yAxis = (NumberAxis) jFreeChart.getXYPlot().getRangeAxis(index);
        NumberFormat formatter = DecimalFormat.getInstance();
        formatter.setMinimumFractionDigits(channel.getChannelDecimalsDigits());
        yAxis.setNumberFormatOverride(formatter);
        yAxis.setVisible(channel.isChannelAxisVisible());

        final double minimumChannel = yAxis.getRange().getLowerBound();
        final double maximumChannel = yAxis.getRange().getUpperBound();
        // Re-applying the current bounds switches off auto-range, freezing the axis at its present
        // extent.
        yAxis.setRange(new Range(minimumChannel, maximumChannel), true, true);
        yAxis.setMinorTickCount(MAXIMUM_Y_DIVISION);
    }

    /**
     * Removes the specified Channel from the set of active Channels in the chart.
     * 
     * @param channel the graphics Channel removed from the chart.
     */
    public void removeChannel(Channel channel) {

        final int index = channel.getChannelId();

        final ValueAxis axis = jFreeChart.getXYPlot().getRangeAxis(index);
        if (axis != null) {
            axis.setVisible(false);
        }

        // Dataset and renderer are cleared but the axis is kept hidden rather than removed, so the
        // slot can be reused by the same id.
        jFreeChart.getXYPlot().setDataset(index, null);
        jFreeChart.getXYPlot().setRenderer(index, null);
    }

    /**
     * Returns the maximum Y value of the channel series.
     * 
     * @param channel the channel whose series is inspected.
     * @return the maximum Y value of the channel series.
     */
    public double getChannelUpperBound(Channel channel) {
        return channel.getChannelSeries().getMaxY();
    }

    /**
     * Returns the minimum Y value of the channel series.
     * 
     * @param channel the channel whose series is inspected.
     * @return the minimum Y value of the channel series.
     */
    public double getChannelLowerBound(Channel channel) {
        return channel.getChannelSeries().getMinY();
    }

    /**
     * Auto scales the channel signal in the range axis.
     * 
     * @param channel the channel to be scaled.
     */
    public void setChannelAutoScaling(Channel channel) {
        jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()).setAutoRange(true);
    }

    /**
     * Fits the channel signal in the range axis.
     * 
     * @param channel the channel to be fitted.
     */
    public void setChannelRangeAxis(Channel channel) {

        // Min above max is rejected with a dialog; equal values pass this check but give a
        // zero-length range and are ignored below.
        if (channel.getChannelMinimum() > channel.getChannelMaximum()) {
            final String errorMessage = "Min > Max";
            JOptionPane.showMessageDialog(null, errorMessage, "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Range range = new Range(channel.getChannelMinimum(), channel.getChannelMaximum());
        if (range.getLength() > 0) {
            jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId())
                    .setRange(new Range(channel.getChannelMinimum(), channel.getChannelMaximum()), true, true);
            ((NumberAxis) jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()))
                    .setMinorTickCount(MAXIMUM_Y_DIVISION);
        }
    }

    /**
     * Sets if the channel signal is visible in the graphic.
     * 
     * @param channel the channel which will be modified.
     */
    public void setChannelVisible(Channel channel) {
        jFreeChart.getXYPlot().getRenderer(channel.getChannelId()).setSeriesVisible(0, channel.isChannelVisible());
        jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId())
                .setVisible(channel.isChannelAxisVisible() && channel.isChannelVisible());
    }

    /**
     * Sets a new color to the channel signal in the graphic.
     * 
     * @param channel the channel to be modified.
     */
    public void setChannelColor(Channel channel) {
        jFreeChart.getXYPlot().getRenderer(channel.getChannelId()).setSeriesPaint(0, channel.getChannelColor());
    }

    /**
     * Sets a new thickness to the channel signal in the graphic.
     * 
     * @param channel the channel to be modified.
     */
    public void setChannelThickness(Channel channel) {
        float thickness = Float.parseFloat(String.valueOf(channel.getChannelThickness()));

        // Thickness is clamped to 0.1..5 and written back to the channel so the stored value
        // matches what is drawn.
        if (thickness < 0.1) {
            thickness = 0.1f;
        } else if (thickness > 5) {
            thickness = 5f;
        }

        channel.setChannelThickness(thickness);
        jFreeChart.getXYPlot().getRenderer(channel.getChannelId()).setSeriesStroke(0, new BasicStroke(thickness));
    }

    /**
     * Sets if the channel axis values are visible in the graphic.
     * 
     * @param channel the channel to be modified.
     */
    public void setChannelAxisVisible(Channel channel) {
        jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId())
                .setVisible(channel.isChannelAxisVisible() && channel.isChannelVisible());
    }

    /**
     * Sets the horizontal scaling (visible span) of the channel samples.
     * 
     * @param value the visible horizontal span of the channel samples.
     */
    public void setHorizontalScaling(double value) {
        horizontalScaling = value;
        horizontalOffset = horizontalOffsetDivisions * (horizontalScaling / MAXIMUM_X_DIVISION);
        jFreeChart.getXYPlot().getDomainAxis(1)
                .setRange(
                        new Range(lastHorizontalPosition - horizontalScaling - horizontalOffset,
                                lastHorizontalPosition - horizontalOffset),
                        true, true);
    }

    /**
     * Sets the horizontal offset of the last channel samples.
     * 
     * @param value the offset of the last channel samples, in horizontal divisions.
     */
    public void setHorizontalOffset(double value) {
        // Offset in divisions is converted to samples: with scaling 200 and 20 divisions each
        // division is 10, so 3 divisions shift by 30.
        horizontalOffsetDivisions = value;
        horizontalOffset = value * (horizontalScaling / MAXIMUM_X_DIVISION);
        jFreeChart.getXYPlot().getDomainAxis(1)
                .setRange(
                        new Range(lastHorizontalPosition - horizontalScaling - horizontalOffset,
                                lastHorizontalPosition - horizontalOffset),
                        true, true);
    }

    /**
     * Zooms In the chart only in the Y axis range.
     */
    public void zoomInRange() {
        final ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
        final Rectangle2D rect = info.getPlotInfo().getDataArea();
        chartPanel.zoomInRange(rect.getCenterX(), rect.getCenterY());
    }

    /**
     * Zooms Out the chart only in the Y axis range.
     */
    public void zoomOutRange() {
        final ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
        final Rectangle2D rect = info.getPlotInfo().getDataArea();
        chartPanel.zoomOutRange(rect.getCenterX(), rect.getCenterY());
    }

    /**
     * Zooms the chart only in the Y axis range, scaling to fit the range to the
     * default value.
     */
    public void fitRange() {
        // Integer division is exact here because 22 is even, giving -11..11.
        jFreeChart.getXYPlot().getRangeAxis(0).setRange(new Range(-MAXIMUM_Y_DIVISION / 2, MAXIMUM_Y_DIVISION / 2));
    }

    /**
     * Automatically zooms the chart in both axes (x and y).
     */
    public void fitAuto() {
        jFreeChart.getXYPlot().getDomainAxis(0).setRange(new Range(0, MAXIMUM_X_DIVISION));
        // Without a positive scaling the window falls back to the last MAXIMUM_X_POINTS samples.
        if (horizontalScaling > 0) {
            jFreeChart.getXYPlot().getDomainAxis(1)
                    .setRange(
                            new Range(lastHorizontalPosition - horizontalScaling - horizontalOffset,
                                    lastHorizontalPosition - horizontalOffset),
                            true, true);
        } else {
            jFreeChart.getXYPlot().getDomainAxis(1)
                    .setRange(new Range(lastHorizontalPosition - MAXIMUM_X_POINTS, lastHorizontalPosition), true,
                            true);
        }
        fitRange();
    }

    /**
     * displays or hides the chart's grid.
     * 
     * @param visible <code>true</code> to view the grid, <code>false</code> to
     *                hidden.
     */
    public void setGridLinesVisible(boolean visible) {
        jFreeChart.getXYPlot().setDomainGridlinesVisible(visible);
        jFreeChart.getXYPlot().setRangeGridlinesVisible(visible);
    }

    /**
     * Only the axes of channels in the given list are recoloured; other range axes keep their
     * label colours.
     */
    public void setBackgrountToBlack(boolean isBackgroundBlack, List<Channel> channelList) {
        this.isBackgroundBlack = isBackgroundBlack;
        final Color backgroundColor = isBackgroundBlack ? Color.BLACK : Color.WHITE;
        jFreeChart.setBackgroundPaint(backgroundColor);
        jFreeChart.getXYPlot().setBackgroundPaint(backgroundColor);

        final Color axisColor = isBackgroundBlack ? Color.WHITE : Color.BLACK;
        for (Channel channel : channelList) {
            jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()).setLabelPaint(axisColor);
            jFreeChart.getXYPlot().getRangeAxis(channel.getChannelId()).setTickLabelPaint(axisColor);
        }
    }

}
