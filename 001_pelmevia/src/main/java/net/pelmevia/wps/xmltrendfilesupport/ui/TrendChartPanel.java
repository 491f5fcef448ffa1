/*
 * Shows trend channels as lines on a JFreeChart XY plot with a date time axis. The time window
 * either follows the newest data or is moved by a horizontal scroll bar. Each channel owns the
 * dataset and renderer slot equal to its channel index. Range axes are shared by channels with the
 * same unit label and are looked up from index 1 on. The panel listens to every added channel and
 * turns its property events into axis, renderer and series updates, re-firing them to its own
 * listeners as "modified" or "changeChannelHeight" events.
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

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.AxisChangeEvent;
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
 * Class to graphical display the plot acquired
 */
public class TrendChartPanel extends JPanel implements PropertyChangeListener {

    public static final String PROP_AUTOSCROLL_CHANGED = "PropAutoScroll";
    public static final String PROP_CHART_STATUS = "PropChartStatus";

    /**
     * Scroll values are milliseconds counted from scrollAxisOffset. The bar stays hidden until the
     * data span exceeds the visible window.
     */
    private final JScrollBar m_jsbHorizontalScrollBar;
    private ChartPanel m_chartPanel;
    /**
     * When true, updateChartAxisScroll moves the time axis to end at the newest timestamp and the
     * scroll bar listener does nothing. When false, the scroll bar drives the axis instead.
     */
    private boolean autoScrollAxis;
    /**
     * Base timestamp in milliseconds that scroll value 0 stands for. It starts at construction
     * time until setScrollAxisOffset changes it.
     */
    private long scrollAxisOffset;

    public TrendChartPanel() {
        super(new BorderLayout());
        // Must run first, because it creates m_chartPanel, which the steps below configure.
        initChartPanel();
        this.scrollAxisOffset = System.currentTimeMillis();
        this.autoScrollAxis = true;
        this.m_jsbHorizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        this.m_jsbHorizontalScrollBar.setVisible(false);

        add(this.m_jsbHorizontalScrollBar, BorderLayout.PAGE_END);

        // In manual mode, this moves the time window to start at offset plus scroll value while
        // keeping its current length. For example, offset 1,000,000, value 5,000 and a 60,000 ms
        // window give the range 1,005,000 to 1,065,000.
        this.m_jsbHorizontalScrollBar.getModel().addChangeListener((ChangeEvent e) -> {
            if (autoScrollAxis == false) {
                ValueAxis axis = getXYPlot().getDomainAxis();
                long timestamp = this.scrollAxisOffset + (long) this.m_jsbHorizontalScrollBar.getValue();
                long rangeLength = (long) axis.getRange().getLength();
                axis.setRange(timestamp, timestamp + rangeLength);
            }
        });

        // Mouse zoom on the time axis is off, so only the scroll bar and updateAxis set the time
        // window.
        this.m_chartPanel.setDomainZoomable(false);
        // The actions are created before the popup menu because TrendPopupMenu reads these fields
        // in its constructor. In the other order it would see null.
        this.ZOOM_IN = new ZoomIn();
        this.ZOOM_OUT = new ZoomOut();
        this.FIT_RANGE = new FitRange();
        this.m_chartPanel.setPopupMenu(new TrendPopupMenu());
    }

    private void initChartPanel() {
        // Empty line chart with a legend and tooltips but no URLs. Data arrive later through one
        // dataset per channel.
        JFreeChart chart = ChartFactory.createXYLineChart("", "Time", null, null, PlotOrientation.VERTICAL, true, true, false);
        chart.getXYPlot().setAxisOffset(new RectangleInsets(4.0, 4.0, 4.0, 4.0));
        chart.getXYPlot().setNoDataMessage(NbBundle.getMessage(TrendChartPanel.class, "NoDataAvailable"));

        // A DateAxis replaces the default number axis, so the millisecond timestamps are shown as
        // dates and times.
        DateAxis timeAxis = new DateAxis(NbBundle.getMessage(TrendChartPanel.class, "TimeAxisLabel"));

        chart.getXYPlot().setDomainAxis(timeAxis);
        chart.getXYPlot().getDomainAxis().setAutoRange(true);
        // Axes and gridlines stay hidden until addChannel adds the first channel. removeChannel
        // hides them again when the last one goes.
        chart.getXYPlot().getDomainAxis().setVisible(false);
        chart.getXYPlot().setDomainGridlinesVisible(false);
        chart.getXYPlot().getDomainAxis().setLowerMargin(0);
        // An upper margin of 1 adds space equal to the whole data span after the last point while
        // the axis auto-ranges.
        chart.getXYPlot().getDomainAxis().setUpperMargin(1);
        chart.getXYPlot().getRangeAxis().setVisible(false);
        chart.getXYPlot().setRangeGridlinesVisible(false);

        chart.getXYPlot().setDomainCrosshairVisible(true);
        chart.getXYPlot().setDomainCrosshairLockedOnData(false);
        chart.getXYPlot().setRangeCrosshairVisible(false);
        chart.getXYPlot().setRangeCrosshairLockedOnData(false);

        // Places the primary range axis at index 0, which channel axes never reuse since lookups
        // start at index 1.
        chart.getXYPlot().setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);

        this.m_chartPanel = new ChartPanel(chart);
        this.add(m_chartPanel, BorderLayout.CENTER);
    }

    ChartPanel getChartPanel() {
        return this.m_chartPanel;
    }

    XYPlot getXYPlot() {
        return getChartPanel().getChart().getXYPlot();
    }

    void setAutoScrollAxis(boolean autoScrollAxis) {
        this.autoScrollAxis = autoScrollAxis;
    }

    boolean getAutoScrollAxis() {
        return this.autoScrollAxis;
    }

    void setScrollEnabled(boolean enable) {
        this.m_jsbHorizontalScrollBar.setEnabled(enable);
    }

    /**
     * The scrollAxisOffset is used to define the scroll lastTimestamp
     *
     * @param scrollAxisOffset
     */
    void setScrollAxisOffset(long scrollAxisOffset) {
        this.scrollAxisOffset = scrollAxisOffset;
    }

    /**
     * Set time scroll value to keep the graph always updated
     */
    void setScrollValueMax() {
        // A JScrollBar value can go no higher than maximum minus extent, so this puts the thumb at
        // the far end, on the newest data.
        this.m_jsbHorizontalScrollBar.setValue(this.m_jsbHorizontalScrollBar.getMaximum() - this.m_jsbHorizontalScrollBar.getVisibleAmount());
    }

    /**
     * Takes the newest timestamp and the window length in ms. The timestamp is made relative to
     * scrollAxisOffset and cast to int, so the difference must fit an int. Example: offset
     * 1,000,000, lastTimestamp 1,090,000 and visibleAmount 60,000 give a maximum of 90,000 and an
     * extent of 60,000. The bar is then shown, with a unit step of 15,000 and a block step of
     * 45,000. In auto-scroll mode the axis becomes 1,030,000 to 1,090,000.
     */
    void updateChartAxisScroll(double lastTimestamp, double visibleAmount) {
        int scrollLastTimestamp = (int) (lastTimestamp - this.scrollAxisOffset);
        if (visibleAmount < scrollLastTimestamp) {
            if (!this.m_jsbHorizontalScrollBar.isVisible()) {
                this.m_jsbHorizontalScrollBar.setVisible(true);
            }
        } else if (this.m_jsbHorizontalScrollBar.isVisible()) {
            this.m_jsbHorizontalScrollBar.setVisible(false);
        }
        this.m_jsbHorizontalScrollBar.setMaximum(scrollLastTimestamp);
        this.m_jsbHorizontalScrollBar.setVisibleAmount((int) visibleAmount);
        this.m_jsbHorizontalScrollBar.setUnitIncrement((int) (visibleAmount / 4.0));
        this.m_jsbHorizontalScrollBar.setBlockIncrement((int) (visibleAmount * 0.75));
        // A JFreeChart axis needs a positive range length, so a window of zero or less leaves the
        // axis as it is.
        if ((this.autoScrollAxis) && (visibleAmount > 0)) {
            updateAxis(lastTimestamp, visibleAmount);
        }
    }

    /**
     * Auto update the chart time axis
     *
     * @param lastTimestamp
     * @param visibleAmount
     */
    void updateAxis(double lastTimestamp, double visibleAmount) {
        // The window always ends at lastTimestamp and reaches visibleAmount ms back.
        getXYPlot().getDomainAxis().setRange(lastTimestamp - visibleAmount, lastTimestamp);
    }

    /**
     * Finds the range axis already used for the channel's unit. If there is none, it appends a new
     * NumberAxis at the next free index and registers the height listener on it. The axis then
     * takes the channel's minimum and maximum, and the channel's dataset is mapped onto it. Odd
     * channel indexes put the axis slot numbered by the channel index on the left and even ones on
     * the right, so 3 goes left and 4 goes right.
     */
    private void setChannel(XYPlot xyplot, TrendChannel channel) {
        ValueAxis valueAxis = getValueAxis(channel.getChannelUnit()).orElseGet(() -> {
            NumberAxis axis = new NumberAxis(channel.getChannelUnit());
            xyplot.setRangeAxis(xyplot.getRangeAxisCount(), axis, false);
            axis.addChangeListener(axisChangeListener);
            return axis;
        });
        // Turns auto-range off and notifies listeners, so axisChangeListener fires a
        // changeChannelHeight event for this unit.
        valueAxis.setRange(new Range(channel.getChannelMinimum(), channel.getChannelMaximum()), true, true);

        int axisIndex = xyplot.getRangeAxisIndex(valueAxis);
        xyplot.mapDatasetToRangeAxis(channel.getChannelIndex(), axisIndex);
        xyplot.setRangeAxisLocation(channel.getChannelIndex(),
                channel.getChannelIndex() % 2 > 0 ? AxisLocation.BOTTOM_OR_LEFT : AxisLocation.TOP_OR_RIGHT, false);
    }

    /**
     * Add a channel to the chart plot
     *
     * @param channel
     */
    public void addChannel(TrendChannel channel) {
        XYPlot xyplot = getXYPlot();
        setChannel(xyplot, channel);

        // Each channel gets its own renderer, with series 0 painted in the channel color.
        XYItemRenderer renderer = new StandardXYItemRenderer();
        renderer.setSeriesPaint(0, channel.getChannelColor());
        xyplot.setRenderer(channel.getChannelIndex(), renderer);

        // An unsorted series that allows no duplicate x values, so adding a second point with an
        // existing time throws.
        XYSeries series = new XYSeries(channel.getChannelDescription(), false, false);
        XYDataset dataset = new XYSeriesCollection(series);
        xyplot.setDataset(channel.getChannelIndex(), dataset);
        xyplot.getDomainAxis().setVisible(true);
        xyplot.setDomainGridlinesVisible(true);
        xyplot.setRangeGridlinesVisible(true);
        // From here on, propertyChange receives this channel's edits until removeChannel
        // unregisters it.
        channel.addPropertyChangeListener(this);
    }

    /**
     * Remove a channel from the chart plot
     *
     * @param channel
     */
    public void removeChannel(TrendChannel channel) {
        // resetChannel runs while the channel's dataset is still set, since it finds the axis
        // through that dataset and counts it among the users of the unit.
        XYPlot xyplot = getXYPlot();
        resetChannel(channel.getChannelIndex());
        xyplot.setDataset(channel.getChannelIndex(), null);
        xyplot.setRenderer(channel.getChannelIndex(), null);
        // Counts the channel datasets still set. When none are left, the chart goes back to the
        // empty look it had after initChartPanel.
        long nonNullDatasets = channelDatasetIndexes(xyplot)
                .mapToObj(i -> xyplot.getDataset(i))
                .filter(Objects::nonNull)
                .count();
        if (nonNullDatasets <= 0) {
            xyplot.getDomainAxis().setVisible(false);
            xyplot.setDomainGridlinesVisible(false);
            xyplot.setRangeGridlinesVisible(false);
            xyplot.getRangeAxis().setVisible(false);
            xyplot.setRangeCrosshairVisible(false);
        }
        channel.removePropertyChangeListener(this);
    }

    /**
     * Drops the channel's range axis and its listener only if no other channel uses the same unit
     * label. The count includes the channel itself: two channels in one unit give 2 and keep the
     * axis, while a single channel gives 1 and frees it. The slot is set to null, leaving a gap
     * that the lookups skip.
     */
    private void resetChannel(int channelIndex) {
        XYPlot xyplot = getXYPlot();
        ValueAxis axis = xyplot.getRangeAxisForDataset(channelIndex);
        long axisUnitCount = channelDatasetIndexes(xyplot)
                .filter(i -> xyplot.getDataset(i) != null)
                .mapToObj(i -> xyplot.getRangeAxisForDataset(i))
                .filter(Objects::nonNull)
                .filter(a -> axis.getLabel().equals(a.getLabel()))
                .count();
        if (axisUnitCount <= 1) {
            xyplot.setRangeAxis(xyplot.getRangeAxisIndex(axis), null);
            axis.removeChangeListener(axisChangeListener);
        }
    }

    /**
     * Re-fires every change of a channel axis as changeChannelHeight, carrying the axis label and
     * its new range. The null old value makes the event always fire.
     */
    private final AxisChangeListener axisChangeListener = (AxisChangeEvent event) -> {
        ValueAxis axis = (ValueAxis) event.getAxis();
        firePropertyChange("changeChannelHeight", null, new AbstractMap.SimpleEntry<>(axis.getLabel(), axis.getRange()));
    };

    /**
     * Rebuilds a saved chart: channels in ascending index order, then saved axis ranges by unit
     * label, then the time window and legend. The TreeSet compares only channel indexes, so of
     * several channels sharing one index, just the first is added. Range names with no matching
     * axis are skipped.
     */
    void load(List<TrendChannel> channelList, Map<String, Range> axisRanges, Range visibleRange, boolean legend) {
        SortedSet<TrendChannel> sortedChannels = new TreeSet<>((TrendChannel o1, TrendChannel o2) -> o1.getChannelIndex() - o2.getChannelIndex());
        sortedChannels.addAll(channelList);

        sortedChannels.stream()
                .forEach(channel -> {
                    addChannel(channel);
                    setAxisVisible(channel.getChannelIndex(), channel.getChannelUnit(), channel.isChannelVisible());
                });

        axisRanges.keySet().stream()
                .forEach(axisName -> {
                    Optional<ValueAxis> valueAxis = getValueAxis(axisName);
                    valueAxis.ifPresent(axis -> axis.setRange(axisRanges.get(axisName)));
                });

        getXYPlot().getDomainAxis().setRange(visibleRange.getLowerBound(), visibleRange.getUpperBound());
        getChartPanel().getChart().getLegend().setVisible(legend);
    }

    boolean isLegendVisible() {
        return getChartPanel().getChart().getLegend().isVisible();
    }

    Range getVisibleRange() {
        return getChartPanel().getChart().getXYPlot().getDomainAxis().getRange();
    }

    /**
     * Collects each channel axis as a label-to-range entry, starting from index 1 and skipping
     * removed slots; load reads this same form back. toMap throws if two axes carry the same
     * label.
     */
    Map<String, Range> getAxisRanges() {
        XYPlot xyplot = getXYPlot();
        return IntStream.range(1, xyplot.getRangeAxisCount())
                .filter(Objects::nonNull)
                .mapToObj(axisIndex -> xyplot.getRangeAxis(axisIndex))
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(Axis::getLabel, ValueAxis::getRange));
    }

    /**
     * Counts channels whose line is visible and whose axis has the given unit label.
     */
    private long axisUnitVisibleCount(String unit) {
        XYPlot xyplot = getXYPlot();
        return channelDatasetIndexes(xyplot)
                .filter(datasetIndex -> (xyplot.getRenderer(datasetIndex) != null) && xyplot.getRenderer(datasetIndex).isSeriesVisible(0))
                .filter(i -> (xyplot.getRangeAxisForDataset(i) != null) && xyplot.getRangeAxisForDataset(i).getLabel().equals(unit))
                .count();
    }

    /**
     * The plot's dataset indexes from 1 on, one per channel added; the plot keeps them by channel
     * index, so they can have gaps.
     */
    private static IntStream channelDatasetIndexes(XYPlot xyplot) {
        return xyplot.getDatasets().keySet().stream().mapToInt(Integer::intValue).filter(i -> i > 0);
    }

    /**
     * Returns the first axis, from index 1 on, whose label equals the unit, or empty when no axis
     * has it. Index 0, the primary axis, is never returned.
     */
    private Optional<ValueAxis> getValueAxis(String unit) {
        XYPlot xyplot = getXYPlot();
        return IntStream.range(1, xyplot.getRangeAxisCount())
                .mapToObj(i -> xyplot.getRangeAxis(i))
                .filter(Objects::nonNull)
                .filter(a -> a.getLabel().equals(unit))
                .findFirst();
    }

    /**
     * Set a channel axis visible
     *
     * @param datasetIndex
     * @param unit
     * @param visible
     */
    void setAxisVisible(int datasetIndex, String unit, boolean visible) {
        XYPlot xyplot = getXYPlot();
        XYItemRenderer renderer = xyplot.getRenderer(datasetIndex);
        renderer.setSeriesVisible(0, visible);
        Optional<ValueAxis> valueAxis = getValueAxis(unit);
        valueAxis.ifPresent(axis -> {
            if (visible) {
                axis.setVisible(true);
            } else {
                axis.setVisible(axisUnitVisibleCount(unit) > 0);
            }
        });
    }

    //<editor-fold defaultstate="collapsed" desc=" range zoom/fit ">    
    final Action ZOOM_IN;
    final Action ZOOM_OUT;
    final Action FIT_RANGE;

    /**
     * Zooms the range axes around the centre of the data area recorded at the last rendering.
     */
    void zoomInRange() {
        ChartRenderingInfo info = this.m_chartPanel.getChartRenderingInfo();
        Rectangle2D rect = info.getPlotInfo().getDataArea();
        this.m_chartPanel.zoomInRange(rect.getCenterX(), rect.getCenterY());
    }

    void zoomOutRange() {
        ChartRenderingInfo info = this.m_chartPanel.getChartRenderingInfo();
        Rectangle2D rect = info.getPlotInfo().getDataArea();
        this.m_chartPanel.zoomOutRange(rect.getCenterX(), rect.getCenterY());
    }

    /**
     * selected is the state of the fit toggle. If it is unselected and the primary axis is
     * auto-ranging, this turns that auto-range off and fires changeChannelHeight for each axis
     * with a range from Double.MIN_VALUE to Double.MAX_VALUE. Otherwise every range axis, the
     * primary one included, is set to auto-range. Through axisChangeListener, that also reports
     * the new channel axis ranges.
     */
    void fitRange(boolean selected) {
        if (!selected && getXYPlot().getRangeAxis().isAutoRange()) {
            getXYPlot().getRangeAxis().setAutoRange(false);
            IntStream.range(0, getXYPlot().getRangeAxisCount())
                    .mapToObj(i -> getXYPlot().getRangeAxis(i))
                    .filter(Objects::nonNull)
                    .forEach(rangeAxis -> {
                        firePropertyChange("changeChannelHeight", null, new AbstractMap.SimpleEntry<>(rangeAxis.getLabel(), new Range(Double.MIN_VALUE, Double.MAX_VALUE)));
                    });
        } else {
            IntStream.range(0, getXYPlot().getRangeAxisCount())
                    .mapToObj(i -> getXYPlot().getRangeAxis(i))
                    .filter(Objects::nonNull)
                    .forEach(axis -> axis.setAutoRange(true));
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" property change ">    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only events from channels are handled. Most edits end in a modified event for listeners
        // of this panel, and unknown property names are ignored.
        if (event.getSource() instanceof TrendChannel) {
            TrendChannel channel = (TrendChannel) event.getSource();

            switch (event.getPropertyName()) {
                case "PropMaximum":
                    // The new value must be a Double. Because the axis is shared by every channel
                    // of the unit, moving its bound also fires changeChannelHeight.
                    double maximum = (double) event.getNewValue();
                    getXYPlot().getRangeAxisForDataset(channel.getChannelIndex()).setUpperBound(maximum);
                    firePropertyChange("modified", false, true);
                    break;
                case "PropMinimum":
                    double minimum = (double) event.getNewValue();
                    getXYPlot().getRangeAxisForDataset(channel.getChannelIndex()).setLowerBound(minimum);
                    firePropertyChange("modified", false, true);
                    break;
                case "PropUnit":
                    // The old axis is released while the channel still maps to it. setChannel then
                    // finds or creates the axis for the new unit.
                    resetChannel(channel.getChannelIndex());
                    setChannel(getXYPlot(), channel);
                    break;
                case "PropColor":
                    Color color = (Color) event.getNewValue();
                    XYItemRenderer renderer = getXYPlot().getRenderer(channel.getChannelIndex());
                    renderer.setSeriesPaint(0, color);
                    firePropertyChange("modified", false, true);
                    break;
                case "PropVisible":
                    setAxisVisible(channel.getChannelIndex(), channel.getChannelUnit(), (boolean) event.getNewValue());
                    firePropertyChange("modified", false, true);
                    break;
                // A multiplier change leaves the plot as it is and is only reported as a
                // modification.
                case "PropMultiplier":
                    firePropertyChange("modified", false, true);
                    break;
                case "PropDescription":
                    String description = (String) event.getNewValue();
                    XYDataset dataset = getXYPlot().getDataset(channel.getChannelIndex());
                    // The dataset is the single-series collection that addChannel created.
                    // Renaming its key changes the legend entry, and fireSeriesChanged makes the
                    // chart redraw.
                    XYSeries series = ((XYSeriesCollection) dataset).getSeries(0);
                    series.setKey(description);
                    series.setDescription(description);
                    series.fireSeriesChanged();
                    break;
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" actions ">
    class ZoomIn extends AbstractAction {

        ZoomIn() {
            super(Bundle.TrendChartPanel_ZoomIn(), new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/zoom-in.png")));
            this.putValue(AbstractAction.SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_ZoomIn_Action_TOOLTIP"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            zoomInRange();
        }

    }

    private class ZoomOut extends AbstractAction {

        ZoomOut() {
            super(Bundle.TrendChartPanel_ZoomOut(), new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/zoom-out.png")));
            this.putValue(AbstractAction.SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_ZoomOut_Action_TOOLTIP"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            zoomOutRange();
        }

    }

    private class FitRange extends AbstractAction {

        FitRange() {
            super(Bundle.TrendChartPanel_FitRange(), new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/fit-range.png")));
            this.putValue(AbstractAction.SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_FitRange_Action_TOOLTIP"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // The event source is cast to JToggleButton, so this action may only be fired from a
            // toggle button, as TrendPopupMenu does.
            fitRange(((JToggleButton) event.getSource()).isSelected());
        }

    }

    /**
     * Popup for the chart: two zoom items plus a toggle button for fitting, whose selected state
     * fitRange reads.
     */
    class TrendPopupMenu extends JPopupMenu {

        public TrendPopupMenu() {
            JMenuItem menuItemZoomIn = new JMenuItem(ZOOM_IN);
            JMenuItem menuItemZoomOut = new JMenuItem(ZOOM_OUT);
            JToggleButton menuItemFitRange = new JToggleButton(FIT_RANGE);

            this.add(menuItemZoomIn);
            this.add(menuItemZoomOut);
            this.add(menuItemFitRange);
        }
    }
    //</editor-fold>

}
