/*
 * Displays trend channels as line series on a JFreeChart XY chart with a time domain axis, hosted
 * in a Swing panel with a horizontal scroll bar underneath. Each TrendChannel gets its own dataset
 * and renderer at the plot index equal to its channel index. Channels with the same unit label
 * share one NumberAxis. The panel listens to each added channel and applies its property changes
 * to the plot, re-firing them as "modified" or "changeChannelHeight" events for its own listeners.
 * Scrolling and axis updates are driven from outside through updateChartAxisScroll,
 * setScrollAxisOffset and setAutoScrollAxis, while zoom, fit-range and cursor-mode actions are
 * exposed through the chart's popup menu.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;

import net.pelmevia.wps.wpsutilities.pallete.Colors;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.AxisChangeListener;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * A panel used into Trend Editor for display data graphically.
 *
 */
public class TrendChartPanel extends JPanel implements PropertyChangeListener {

    /**
     * Property: Autoscroll changed to ON or OFF.
     */
    public static final String PROP_AUTOSCROLL_CHANGED = "PropAutoScroll";

    /**
     * Property: Chart Status of the chart changed to Modify or Not Modify.
     */
    public static final String PROP_CHART_STATUS = "PropChartStatus";
    /**
     * Created by initChartPanel, which must run before anything that reaches the plot, the actions
     * or the popup menu.
     */
    private ChartPanel m_chartPanel;
    /**
     * When true, updateChartAxisScroll moves the domain axis to the newest timestamp and
     * scroll-bar changes are ignored; when false, the scroll bar drives the domain axis.
     */
    private boolean autoScrollAxis;
    /**
     * Base timestamp subtracted from absolute times so the scroll bar's int model holds offsets,
     * not full epoch milliseconds.
     */
    private long scrollAxisOffset;
    /**
     * Cursor mode flag: false after FirstCursor runs, true after SecondCursor runs; it is only
     * read back through getDoubleCursor.
     */
    public Boolean doubleCursor;
    private final JScrollBar m_jsbHorizontalScrollBar;

    /**
     * The actions provided by this ChartPanel.
     */
    final Action ZOOM_IN;
    final Action ZOOM_OUT;
    final Action FIT_RANGE;
    final Action FIRST_CURSOR;
    final Action SECOND_CURSOR;
    /**
     * Field initializers run before the constructor body, so this is ready when initChartPanel
     * reads its colours.
     */
    private final Colors colors = new Colors();

    /**
     * TrendChart constructor. Creates a JFreeChart and plot object according to
     * initial configuration requirements.
     */
    public TrendChartPanel() {
        // The actions must be assigned before the popup menu is built, because TrendPopupMenu
        // wraps them in menu items; otherwise those items would get null actions.
        super(new BorderLayout());
        initChartPanel();
        //Initialize properties
        this.scrollAxisOffset = System.currentTimeMillis();
        this.autoScrollAxis = true;
        this.doubleCursor = false;

        // Horizontal scroll bar, hidden until the data exceeds the visible range
        m_jsbHorizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        m_jsbHorizontalScrollBar.setVisible(false);
        add(m_jsbHorizontalScrollBar, BorderLayout.PAGE_END);

        // With autoscroll off, the scroll value is read as an offset from scrollAxisOffset and the
        // current axis length is kept. For example, offset 1000, value 5000 and length 60000 give
        // a range of 6000 to 66000.
        m_jsbHorizontalScrollBar.getModel().addChangeListener((ChangeEvent e) -> {
            if (!autoScrollAxis) {
                ValueAxis axis = TrendChartPanel.this.getXYPlot().getDomainAxis();
                long min = scrollAxisOffset + TrendChartPanel.this.m_jsbHorizontalScrollBar.getValue();
                long rangeLen = (long) axis.getRange().getLength();
                axis.setRange(min, min + rangeLen);
            }
        });

        // Domain zooming is turned off, so ChartPanel zoom only affects range axes; time
        // navigation goes through the scroll bar and updateAxis.
        m_chartPanel.setDomainZoomable(false);
        ZOOM_IN = new ZoomIn();
        ZOOM_OUT = new ZoomOut();
        FIT_RANGE = new FitRange();
        FIRST_CURSOR = new FirstCursor();
        SECOND_CURSOR = new SecondCursor();

        m_chartPanel.setPopupMenu(new TrendPopupMenu());
    }

    private void initChartPanel() {
        // Passing a null dataset leaves slot 0 empty, and the default range axis at index 0 stays
        // hidden; channel axes are added from index 1 upward.
        JFreeChart chart = ChartFactory.createXYLineChart(
                "", // chart title
                "Time", // domain axis label
                null, // range axis value: No Unit
                null, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips
                false // urls
        );
        chart.setBackgroundPaint(colors.BACKGROUND_CHART);
        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setAxisOffset(new RectangleInsets(4, 4, 4, 4));
        plot.setNoDataMessage(NbBundle.getMessage(TrendChartPanel.class, "NoDataAvailable"));

        //Set Domain Time Axis Details
        DateAxis dateAxis = new DateAxis(NbBundle.getMessage(TrendChartPanel.class, "TimeAxisLabel"));
        plot.setDomainAxis(dateAxis);

        //Set Color
        dateAxis.setTickLabelPaint(colors.FOREGROUND_FONT_TABLE);
        dateAxis.setLabelPaint(colors.FOREGROUND_FONT_TABLE);

        //Change property by axis
        plot.getDomainAxis().setAutoRange(true);
        // The time axis, gridlines and range axis stay hidden until addChannel makes them visible.
        plot.getDomainAxis().setVisible(false);
        plot.setDomainGridlinesVisible(false);
        plot.getDomainAxis().setLowerMargin(0.00);
        // The upper margin is a fraction of the data span, so auto range leaves empty space equal
        // to the whole span after the last point; data over 60 s shows 120 s.
        plot.getDomainAxis().setUpperMargin(1.00);
        plot.getRangeAxis().setVisible(false);
        plot.setRangeGridlinesVisible(false);
        // Only a vertical domain crosshair is drawn, and it is not snapped to data points.
        plot.setDomainCrosshairVisible(true);
        plot.setDomainCrosshairLockedOnData(false);
        plot.setRangeCrosshairVisible(false);
        plot.setRangeCrosshairLockedOnData(false);
        plot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);

        m_chartPanel = new ChartPanel(chart);
        add(m_chartPanel, BorderLayout.CENTER);
    }

    ChartPanel getChartPanel() {
        return this.m_chartPanel;
    }

    /**
     * Shortcut used everywhere below; the chart always has an XY plot because it is built by
     * createXYLineChart.
     */
    XYPlot getXYPlot() {
        return (XYPlot) (this.getChartPanel().getChart().getXYPlot());
    }

    /**
     * Set the Autoscroll property value.
     *
     * @param autoScrollAxis New Autoscroll property value.
     */
    void setAutoScrollAxis(boolean autoScrollAxis) {
        // Only changes how later scroll events and updateChartAxisScroll behave; the current axis
        // range is left as it is.
        this.autoScrollAxis = autoScrollAxis;
    }

    /**
     * Read the Autoscroll property value.
     *
     * @return TRUE if the Autoscroll property set ON.
     */
    boolean getAutoScrollAxis() {
        return this.autoScrollAxis;
    }

    /**
     * Disables the scroll bar without hiding it; visibility is decided only by
     * updateChartAxisScroll.
     */
    void setScrollEnabled(boolean enable) {
        this.m_jsbHorizontalScrollBar.setEnabled(enable);
    }

    /**
     * Set the Scroll Axis Offset for scrolling in the Trend Chart.
     *
     * @param scrollAxisOffset the scrollAxisOffset to set
     */
    void setScrollAxisOffset(long scrollAxisOffset) {
        // Must match the base used by callers of updateChartAxisScroll, since both the scroll
        // listener and that method subtract or add it.
        this.scrollAxisOffset = scrollAxisOffset;
    }

    /**
     * Moves the scroll bar to its end. With maximum 120000 and visible amount 60000 the value
     * becomes 60000; that fires the change listener, which shifts the axis only when autoscroll is
     * off.
     */
    void setScrollValueMax() {
        this.m_jsbHorizontalScrollBar.setValue(this.m_jsbHorizontalScrollBar.getMaximum() - this.m_jsbHorizontalScrollBar.getVisibleAmount());
    }

    /**
     * The last timestamp becomes a scroll offset in an int, so the span from scrollAxisOffset must
     * fit an int. With last = offset + 120000 and visible 60000, the bar shows, its maximum is
     * 120000, a unit step is 15000 and a block step is 45000. If the visible amount covers the
     * whole span, the bar is hidden.
     */
    void updateChartAxisScroll(double lastTimestamp, double visibleAmount) {
        int scrollLastTimestamp = (int) (lastTimestamp - this.scrollAxisOffset);
        if (visibleAmount < scrollLastTimestamp) {
            if (!this.m_jsbHorizontalScrollBar.isVisible()) {
                this.m_jsbHorizontalScrollBar.setVisible(true);
            }
        } else {
            if (this.m_jsbHorizontalScrollBar.isVisible()) {
                this.m_jsbHorizontalScrollBar.setVisible(false);
            }
        }
        this.m_jsbHorizontalScrollBar.setMaximum(scrollLastTimestamp);
        this.m_jsbHorizontalScrollBar.setVisibleAmount((int) visibleAmount);
        this.m_jsbHorizontalScrollBar.setUnitIncrement((int) (visibleAmount / 4.0));
        this.m_jsbHorizontalScrollBar.setBlockIncrement((int) (visibleAmount * 0.75));
        // A zero or negative visible amount leaves the axis untouched, even with autoscroll on.
        if (this.autoScrollAxis && visibleAmount > 0) {
            updateAxis(lastTimestamp, visibleAmount);
        }
    }

    /**
     * Shows the window ending at the timestamp. Timestamp 120000 with visible amount 60000 gives a
     * range of 60000 to 120000.
     */
    void updateAxis(double timestamp, double visibleAmount) {
        XYPlot xyplot = this.getXYPlot();
        ValueAxis domainAxis = xyplot.getDomainAxis();
        double lowerBound = timestamp - visibleAmount;
        domainAxis.setRange(lowerBound, timestamp);
    }

    /**
     * Looks for an existing axis with the channel's unit label first, so channels sharing a unit
     * share one axis. A new axis is appended at the next free index, and axisChangeListener is
     * attached to it so zooms and range edits are reported.
     */
    private void setChannel(XYPlot xyplot, TrendChannel channel) {
        final ValueAxis valueAxis = getValueAxis(channel.getChannelUnit()).orElseGet(() -> {
            NumberAxis axis = new NumberAxis(channel.getChannelUnit());
            axis.setTickLabelPaint(colors.FOREGROUND_FONT_TABLE);
            axis.setLabelPaint(colors.FOREGROUND_FONT_TABLE);
            xyplot.setRangeAxis(xyplot.getRangeAxisCount(), axis, false);
            axis.addChangeListener(axisChangeListener);
            return axis;
        });
        // The range comes from the channel's minimum and maximum; auto range is turned off, so
        // later data does not rescale the axis.
        valueAxis.setRange(new Range(channel.getChannelMinimum(), channel.getChannelMaximum()), true, true);

        // The axis index can differ from the channel index, so the dataset is explicitly mapped to
        // whichever axis was found or created.
        int axisIndex = xyplot.getRangeAxisIndex(valueAxis);
        xyplot.mapDatasetToRangeAxis(channel.getChannelIndex(), axisIndex);

        // Odd channel indexes go on the left and even ones on the right; channel 3 goes left and
        // channel 4 goes right.
        AxisLocation loc = channel.getChannelIndex() % 2 > 0 ? AxisLocation.BOTTOM_OR_LEFT : AxisLocation.TOP_OR_RIGHT;
        xyplot.setRangeAxisLocation(channel.getChannelIndex(), loc, false);
    }

    /**
     * Add a Trend Channel in the chart.
     *
     * @param channel a trend channel to plot
     */
    public void addChannel(TrendChannel channel) {
        XYPlot xyplot = this.getXYPlot();

        // Axis setup runs first, so the dataset added below is already mapped to its unit axis
        // when the plot redraws.
        setChannel(xyplot, channel);
        //Putting the new channel with specific channel index value
        XYItemRenderer renderer = new StandardXYItemRenderer();
        renderer.setSeriesPaint(0, channel.getChannelColor());
        xyplot.setRenderer(channel.getChannelIndex(), renderer);

        // The series starts empty and is not auto-sorted; because duplicate x values are not
        // allowed, points with a repeated time are rejected.
        XYSeries serie = new XYSeries(channel.getChannelDescription(), false, false);
        XYDataset dataset = new XYSeriesCollection(serie);
        xyplot.setDataset(channel.getChannelIndex(), dataset);
        // The first channel reveals the time axis and gridlines that initChartPanel hid.
        xyplot.getDomainAxis().setVisible(true);
        xyplot.setDomainGridlinesVisible(true);
        xyplot.setRangeGridlinesVisible(true);

        // From here on, this panel's propertyChange reacts to edits of the channel.
        channel.addPropertyChangeListener(this);
    }

    /**
     * Remove a Trend Channel from chart.
     *
     * @param channel a trend channel to remove from plot
     */
    public void removeChannel(TrendChannel channel) {
        XYPlot xyplot = this.getXYPlot();
        // resetChannel must run before the dataset is cleared, because it looks up the channel's
        // axis through the dataset mapping.
        resetChannel(channel.getChannelIndex());
        xyplot.setDataset(channel.getChannelIndex(), null);
        xyplot.setRenderer(channel.getChannelIndex(), null);

        // Cleared slots stay in the plot's dataset map with null values, hence the nonNull filter;
        // only slots above zero are counted.
        long nonNullDatasets = channelDatasetIndexes(xyplot)
                .mapToObj(i -> xyplot.getDataset(i))
                .filter(Objects::nonNull)
                .count();
        // Once no channel datasets remain, the chart returns to the hidden state set up by
        // initChartPanel.
        if (nonNullDatasets <= 0) {
            xyplot.getDomainAxis().setVisible(false);
            xyplot.setDomainGridlinesVisible(false);
            xyplot.setRangeGridlinesVisible(false);
            xyplot.getRangeAxis().setVisible(false);
            xyplot.setRangeCrosshairVisible(false);
        }
        channel.removePropertyChangeListener(this);
    }

    private void resetChannel(int channelIndex) {
        XYPlot xyplot = this.getXYPlot();
        // This is the axis the channel is mapped to now, so for a unit change it still carries the
        // old label.
        ValueAxis axis = xyplot.getRangeAxisForDataset(channelIndex);

        //Removing the range axis if no more channels use this unit
        long axisUnitCount = channelDatasetIndexes(xyplot)
                .mapToObj(i -> xyplot.getRangeAxisForDataset(i))
                .filter(Objects::nonNull)
                .filter(a -> axis.getLabel().equals(a.getLabel()))
                .count();
        // The count includes the channel being reset, so a value of 1 means no other mapped slot
        // uses this label, and the axis is removed and stops reporting changes.
        if (axisUnitCount <= 1) {
            xyplot.setRangeAxis(xyplot.getRangeAxisIndex(axis), null);
            axis.removeChangeListener(axisChangeListener);
        }
    }

    /**
     * Each range change on a unit axis is reported as a label-to-range entry. The old value is
     * null, so the event is fired even when the range repeats.
     */
    private final AxisChangeListener axisChangeListener = event -> {
        ValueAxis axis = (ValueAxis) event.getAxis();
        TrendChartPanel.this
                .firePropertyChange("changeChannelHeight", null, new AbstractMap.SimpleEntry<>(axis.getLabel(), axis.getRange()));
    };

    /**
     * Read the chart and load all channels axis and range value.
     */
    void load(final List<TrendChannel> channelList, final Map<String, Range> axisList, final Range visibleRange, final boolean legend) {
        // Ordering by channel index creates the axes in index order; channels with the same index
        // compare equal and only the first is kept.
        SortedSet<TrendChannel> sortedChannels = new TreeSet<>((TrendChannel o1, TrendChannel o2) -> o1.getChannelIndex() - o2.getChannelIndex());
        sortedChannels.addAll(channelList);
        sortedChannels.stream().forEach(channel -> {
            TrendChartPanel.this.addChannel(channel);
            TrendChartPanel.this.setAxisVisible(channel.getChannelIndex(), channel.getChannelUnit(), channel.isChannelVisible());
        });
        // Set range visible per axis
        axisList.keySet()
                .stream()
                .forEach(axisName
                        -> TrendChartPanel.this.getValueAxis(axisName)
                                .ifPresent(axis -> axis.setRange(axisList.get(axisName)))
                );

        // Saved per-unit ranges are applied after all channels are added, so each unit's axis
        // exists. The domain range is then set from the saved window.
        this.getXYPlot().getDomainAxis().setRange(visibleRange.getLowerBound(), visibleRange.getUpperBound());

        //Set legend visibility
        this.getChartPanel().getChart().getLegend().setVisible(legend);
    }

    boolean isLegendVisible() {
        return this.getChartPanel().getChart().getLegend().isVisible();
    }

    Range getVisibleRange() {
        return this.getChartPanel().getChart().getXYPlot().getDomainAxis().getRange();
    }

    Map<String, Range> getAxisRanges() {
        XYPlot xyplot = this.getXYPlot();
        // Starts at 1 so the hidden default axis 0 is left out. Labels become keys, which load
        // later matches by unit through getValueAxis.
        return IntStream.range(1, xyplot.getRangeAxisCount())
                .filter(Objects::nonNull)
                .mapToObj(axisIndex -> xyplot.getRangeAxis(axisIndex))
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(Axis::getLabel, ValueAxis::getRange));
    }

    /**
     * Counts channels whose single series is visible and whose mapped axis carries this unit;
     * slots with no renderer are skipped.
     */
    private long axisUnitVisibleCount(String unit) {
        XYPlot xyplot = this.getXYPlot();
        return channelDatasetIndexes(xyplot)
                .filter(datasetIndex -> {
                    return xyplot.getRenderer(datasetIndex) != null
                            && xyplot.getRenderer(datasetIndex).isSeriesVisible(0);
                })
                .filter(i -> {
                    return xyplot.getRangeAxisForDataset(i) != null
                            && xyplot.getRangeAxisForDataset(i).getLabel().equals(unit);
                })
                .count();
    }

    /**
     * The plot's dataset indexes from 1 on, one per channel added; the plot keeps them by channel
     * index, so they can have gaps.
     */
    private static IntStream channelDatasetIndexes(XYPlot xyplot) {
        // Key 0 is the empty slot left by createXYLineChart, so it is filtered out.
        return xyplot.getDatasets().keySet().stream().mapToInt(Integer::intValue).filter(i -> i > 0);
    }

    /**
     * Return the value axis whose label matches the given unit.
     *
     * @param unit is the unit axis in plot
     * @return the value axis labelled with the unit, if any
     */
    private Optional<ValueAxis> getValueAxis(String unit) {
        XYPlot xyplot = this.getXYPlot();
        // Index 0 is skipped, so the default axis is never reused as a unit axis.
        return IntStream.range(1, xyplot.getRangeAxisCount())
                .mapToObj(i -> xyplot.getRangeAxis(i))
                .filter(Objects::nonNull)
                .filter(a -> a.getLabel().equals(unit))
                .findFirst();
    }

    /**
     * Set the Axis Visible.
     *
     * @param datasetIndex the axis channel index
     * @param unit is the unit axis in plot
     * @param visible is the visibility of the axis channel
     */
    void setAxisVisible(int datasetIndex, String unit, boolean visible) {
        // The channel must already be added, since its renderer is read without a null check.
        XYPlot xyplot = this.getXYPlot();
        XYItemRenderer renderer = xyplot.getRenderer(datasetIndex);
        renderer.setSeriesVisible(0, visible);//The index is 0 because each dataset has only 1 serie
        this.getValueAxis(unit).ifPresent(axis -> {
            if (visible) {
                axis.setVisible(true);
            } else {
                // The series was hidden just above, so it is not counted here. With two visible
                // "V" channels, hiding one gives a count of 1 and the axis stays shown.
                long axisUnitVisibleCount = axisUnitVisibleCount(unit);
                axis.setVisible(axisUnitVisibleCount > 0);
            }
        });
    }

    /**
     * Zooms in on an axis range.
     */
    void zoomInRange() {
        // Zooms around the centre of the last drawn data area, so the chart must have been painted
        // once; only range axes change, because domain zoom is off.
        ChartRenderingInfo info = this.m_chartPanel.getChartRenderingInfo();
        Rectangle2D rect = info.getPlotInfo().getDataArea();
        this.m_chartPanel.zoomInRange(rect.getCenterX(), rect.getCenterY());
    }

    /**
     * Zooms out on an axis range.
     */
    void zoomOutRange() {
        ChartRenderingInfo info = this.m_chartPanel.getChartRenderingInfo();
        Rectangle2D rect = info.getPlotInfo().getDataArea();
        this.m_chartPanel.zoomOutRange(rect.getCenterX(), rect.getCenterY());
    }

    /**
     * Switches the Autorange property of the range axes on or off.
     */
    void fitRange(boolean selected) {
        // With the toggle cleared and axis 0 auto-ranging, auto range is turned off and every axis
        // reports the full double range to listeners. In every other case, each range axis,
        // including axis 0, gets auto range.
        if (!selected && this.getXYPlot().getRangeAxis().isAutoRange()) {
            this.getXYPlot().getRangeAxis().setAutoRange(false);
            IntStream.range(0, this.getXYPlot().getRangeAxisCount())
                    .mapToObj(i -> this.getXYPlot().getRangeAxis(i))
                    .filter(Objects::nonNull)
                    .forEach(rangeAxis
                            -> TrendChartPanel.this.firePropertyChange("changeChannelHeight", null, new AbstractMap.SimpleEntry<>(rangeAxis.getLabel(), new Range(Double.MIN_VALUE, Double.MAX_VALUE)))
                    );
        } else {
            IntStream.range(0, this.getXYPlot().getRangeAxisCount())
                    .mapToObj(i -> this.getXYPlot().getRangeAxis(i))
                    .filter(Objects::nonNull)
                    .forEach(rangeAxis -> rangeAxis.setAutoRange(true));
        }
    }

    /**
     * Set the chart background color.
     *
     * @param color is the chart background color.
     */
    public void setBackgroundColor(Color color) {
        // Paints only the plot area; the chart's own background stays the colour set in
        // initChartPanel.
        this.m_chartPanel.getChart().getPlot().setBackgroundPaint(color);
    }

    /**
     * Set the background color line.
     *
     * @param color is the horizontal an vertical color lines display in the
     * chart
     */
    public void setLinesColor(Color color) {
        this.m_chartPanel.getChart().getXYPlot().setRangeGridlinePaint(color);
        this.m_chartPanel.getChart().getXYPlot().setDomainGridlinePaint(color);
    }

    public Boolean getDoubleCursor() {
        return doubleCursor;
    }

    /**
     * This method fires the change in the channel properties and modifies the
     * visual aspect of the chart.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events from sources other than a TrendChannel are ignored.
        if (event.getSource() instanceof TrendChannel) {
            TrendChannel channel = (TrendChannel) event.getSource();
            switch (event.getPropertyName()) {
                case "PropMaximum":
                    // The bound is set on the axis mapped to the channel, so every channel sharing
                    // that unit axis sees the new bound.
                    double maximum = (double) event.getNewValue();
                    this.getXYPlot().getRangeAxisForDataset(channel.getChannelIndex()).setUpperBound(maximum);
                    // Old and new values differ, so listeners are notified on every edit.
                    firePropertyChange("modified", false, true);
                    break;
                case "PropMinimum":
                    double minimum = (double) event.getNewValue();
                    this.getXYPlot().getRangeAxisForDataset(channel.getChannelIndex()).setLowerBound(minimum);
                    firePropertyChange("modified", false, true);
                    break;
                case "PropUnit":
                    // The old axis is dropped if no other channel uses it, and the channel is then
                    // mapped to an existing or new axis for its new unit.
                    this.resetChannel(channel.getChannelIndex());
                    this.setChannel(this.getXYPlot(), channel);
                    break;
                case "PropColor":
                    Color color = (Color) event.getNewValue();
                    XYItemRenderer renderer = this.getXYPlot().getRenderer(channel.getChannelIndex());
                    renderer.setSeriesPaint(0, color);
                    firePropertyChange("modified", false, true);
                    break;
                case "PropVisible":
                    this.setAxisVisible(channel.getChannelIndex(), channel.getChannelUnit(), (boolean) event.getNewValue());
                    firePropertyChange("modified", false, true);
                    break;
                case "PropMultiplier":
                    firePropertyChange("modified", false, true);
                    break;
                case "PropDescription":
                    String description = (String) event.getNewValue();
                    XYDataset dataset = this.getXYPlot().getDataset(channel.getChannelIndex());
                    // Each channel dataset holds one series at index 0; renaming its key and
                    // firing a change refreshes the legend entry.
                    XYSeries series = ((XYSeriesCollection) dataset).getSeries(0);
                    series.setKey(description);
                    series.setDescription(description);
                    series.fireSeriesChanged();
                    break;
                default:
                    break;
            }//end switch
        }//end if
    }

    /**
     * Each action takes its label from Bundle and its tooltip from the TrendCloneableTopComponent
     * bundle.
     */
    class ZoomIn extends AbstractAction {

        ZoomIn() {
            super(Bundle.TrendChartPanel_ZoomIn(),
                    new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/zoom-in.png")));
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_ZoomIn_Action_TOOLTIP"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TrendChartPanel.this.zoomInRange();
        }
    };

    private class ZoomOut extends AbstractAction {

        ZoomOut() {
            super(Bundle.TrendChartPanel_ZoomOut(),
                    new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/zoom-out.png")));
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_ZoomOut_Action_TOOLTIP"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TrendChartPanel.this.zoomOutRange();
        }
    };

    private class FitRange extends AbstractAction {

        FitRange() {
            super(Bundle.TrendChartPanel_FitRange(),
                    new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/fit-range.png")));
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_FitRange_Action_TOOLTIP"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The event source must be a JToggleButton, as the popup menu provides, because its
            // selected state is passed to fitRange.
            TrendChartPanel.this.fitRange(((JToggleButton) e.getSource()).isSelected());
        }
    };

    private class FirstCursor extends AbstractAction {

        FirstCursor() {
            super(Bundle.TrendChartPanel_FirstCursor(),
                    new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/measuring_single.png")));
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_FirstCursor_Action_TOOLTIP"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only sets the cursor-mode flag; any drawing that uses it happens elsewhere.
            TrendChartPanel.this.doubleCursor = false;
        }
    };

    private class SecondCursor extends AbstractAction {

        SecondCursor() {
            super(Bundle.TrendChartPanel_SecondCursor(),
                    new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/measuring_dual.png")));
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_SecondCursor_Action_TOOLTIP"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TrendChartPanel.this.doubleCursor = true;
        }
    };

    /**
     * The popup menu of the chart panel.
     */
    class TrendPopupMenu extends JPopupMenu {

        /**
         * Creates a new popup menu.
         */
        public TrendPopupMenu() {
            add(new JMenuItem(ZOOM_IN));
            add(new JMenuItem(ZOOM_OUT));
            // Fit range is added as a toggle button so its selected state survives between clicks;
            // the cursor actions are not in this menu.
            add(new JToggleButton(FIT_RANGE));
        }

    }
}
