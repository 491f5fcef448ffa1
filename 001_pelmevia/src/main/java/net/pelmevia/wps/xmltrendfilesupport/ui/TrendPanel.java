/*
 * A Swing panel for recording and viewing channel trends, with a chart in the upper half of a
 * split pane and an editable channel table below it. The start, stop, pause and forward buttons
 * hold the acquisition state in their enabled flags, and isAcquiring reads it from the stop
 * button. Adding, editing, removing and exporting channels are not done here; the panel fires
 * property changes named by the PROP_ constants and lets listeners act on them. New samples arrive
 * through lastDataChanged, which hands one chart refresh at a time to a single-thread executor;
 * that refresh runs on the event dispatch thread and appends each channel's newer points to its
 * chart series. The panel also shows an estimated total recording time, built from the sample
 * counts, the timestamps and the sampling period.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.SortedMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;

import net.pelmevia.wps.xmltrendapi.ChannelColor;
import net.pelmevia.wps.xmltrendapi.DataChangeListener;
import net.pelmevia.wps.xmltrendapi.ui.ColorCellRenderer;
import net.pelmevia.wps.xmltrendapi.ui.ColorTableCellRenderer;
import net.pelmevia.wps.xmltrendfilesupport.table.ChannelTableModel;
import net.pelmevia.wps.xmltrendfilesupport.table.ChannelTableModel.Columns;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.DateCellRenderer;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Listens to its own start, stop, pause and forward buttons, to the sampling-period text document,
 * to the time-span combo, and to every channel's data provider once that channel is added to the
 * table.
 */
public class TrendPanel extends javax.swing.JPanel implements DataChangeListener, ActionListener, DocumentListener, ItemListener {

    /**
     * Property names passed to firePropertyChange. The boolean events go from false to true, so
     * each call reaches listeners. The int events go from -1 to a channel index, so
     * PropertyChangeSupport stays silent only when that index is itself -1.
     */
    public static final String PROP_CHANGED_ACQUIRE = "acquire";
    public static final String PROP_ADD_CHANNEL = "addChannel";
    public static final String PROP_EXPORT_DATA = "exportData";
    public static final String PROP_EXPORT_PDF = "exportPDF";
    public static final String PROP_EDIT_CHANNEL = "editChannel";
    public static final String PROP_REMOVE_CHANNEL = "removeChannel";
    public static final String PROP_CHANGE_CHANNEL_HEIGHT = "changeChannelHeight";
    public static final String PROP_MODIFIED = "modified";
    public static final String PROP_UPDATE_CHANNEL_ACTIONS = "updateChannelActions";
    /**
     * Edit and remove start disabled and need a selected row. updateChannelActions switches all
     * three channel actions off while acquisition runs.
     */
    private final Action removeChannelAction;
    private final Action editChannelAction;
    private final Action addChannelAction;
    private final Action exportDataAction;
    private final Action exportPDFAction;

    /**
     * Sits in the top of the split pane and provides the zoom and fit actions used by the toolbar.
     * Each channel's series is found in its plot by the channel's index.
     */
    private final TrendChartPanel m_trendChartPanel;
    /**
     * One worker thread, so chart refreshes run one after another. future holds the last refresh
     * submitted, and lastDataChanged uses it to decide whether to queue another.
     */
    private final ExecutorService executor;
    private Future<?> future;

    /**
     * Creates new form TrendPanel
     */
    public TrendPanel() {
        // Must run first, because every widget used below is created in initComponents.
        initComponents();
        jToolBar1.setFloatable(false);
        jToolBar2.setFloatable(false);
        btnStart.addActionListener(this);
        btnStop.addActionListener(this);
        btnForward.addActionListener(this);
        btnPause.addActionListener(this);
        // Editing the sampling period changes the duration estimate, so every text change leads to
        // updateDuration.
        m_jtfSamplingPeriod.getDocument().addDocumentListener(this);
        m_jcbTimeSpan.addItemListener(this);

        m_trendChartPanel = new TrendChartPanel();
        // setAction copies the action's name into the button text. Clearing the text afterwards
        // leaves only the icon.
        btnZoomIn.setAction(m_trendChartPanel.ZOOM_IN);
        btnZoomIn.setText("");
        btnZoomOut.setAction(m_trendChartPanel.ZOOM_OUT);
        btnZoomOut.setText("");
        btnFitRange.setAction(m_trendChartPanel.FIT_RANGE);
        btnFitRange.setText("");

        // A click sets the crosshair. Only clicks are handled; mouse moves do nothing.
        m_trendChartPanel.getChartPanel().addChartMouseListener(new ChartMouseListener() {

            @Override
            public void chartMouseClicked(ChartMouseEvent event) {
                // Turns the click's pixel x into an axis value, using the on-screen data area and
                // the bottom axis edge. The result is a timestamp on the domain axis.
                double domainCrosshairValue = event.getChart().getXYPlot().getDomainAxis()
                        .java2DToValue(event.getTrigger().getX(),
                                m_trendChartPanel.getChartPanel().getScreenDataArea(),
                                RectangleEdge.BOTTOM);
                // Every channel gets the same crosshair value, so all of them read off the same
                // instant.
                getChannels().forEach(c -> c.setCrosshairValue(domainCrosshairValue));
            }

            @Override
            public void chartMouseMoved(ChartMouseEvent event) {

            }
        });

        m_jSplitPane.setTopComponent(m_trendChartPanel);
        addChannelAction = new AddChannelAction();
        m_jbAddChannel.setAction(addChannelAction);
        removeChannelAction = new RemoveChannelAction();
        m_jbRemoveChannel.setAction(removeChannelAction);
        editChannelAction = new EditChannelAction();
        m_jbEditChannel.setAction(editChannelAction);
        exportDataAction = new ExportDataAction();
        m_jbExportData.setAction(exportDataAction);
        exportPDFAction = new ExportPDFAction();
        m_jbExportPDF.setAction(exportPDFAction);

        // One renderer instance serves Object, Double and Integer cells, so all of them get the
        // same grey or white background and the same red or black text.
        TrendTableRenderer trendTableRenderer = new TrendTableRenderer();
        m_channelsTable.setDefaultRenderer(Object.class, trendTableRenderer);
        m_channelsTable.setDefaultRenderer(Double.class, trendTableRenderer);
        m_channelsTable.setDefaultRenderer(Integer.class, trendTableRenderer);
        // Replaces the empty model built in initComponents. getChannels and the renderer cast the
        // model to ChannelTableModel, so this must happen before either of them is used.
        m_channelsTable.setModel(new ChannelTableModel());
        // editChannel and removeChannel read a single getSelectedRow, so multi-selection is turned
        // off.
        m_channelsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Colour cells are edited with a drop-down of the fixed ChannelColor palette, each entry
        // drawn as a swatch.
        JComboBox<Color> comboBox = new JComboBox<>(ChannelColor.m_channelColors);
        comboBox.setRenderer(new ColorCellRenderer());

        m_channelsTable.setDefaultRenderer(Color.class, new ColorTableCellRenderer());
        m_channelsTable.setDefaultEditor(Color.class, new DefaultCellEditor(comboBox));

        // getColumn takes a view index. Passing the model ordinal works only because no column has
        // been moved yet at construction time.
        m_channelsTable.getColumnModel().getColumn(Columns.INDEX.ordinal()).setPreferredWidth(50);
        m_channelsTable.getColumnModel().getColumn(Columns.VISIBLE.ordinal()).setPreferredWidth(50);
        m_channelsTable.getColumnModel().getColumn(Columns.COLOR.ordinal()).setMinWidth(40);
        m_channelsTable.getColumnModel().getColumn(Columns.COLOR.ordinal()).setPreferredWidth(50);
        m_channelsTable.getColumnModel().getColumn(Columns.DESCRIPTION.ordinal()).setPreferredWidth(250);
        m_channelsTable.getColumnModel().getColumn(Columns.STATUS.ordinal()).setPreferredWidth(200);

        m_channelsTable.getColumnModel().getColumn(Columns.MULTIPLIER.ordinal()).setPreferredWidth(130);
        m_channelsTable.getColumnModel().getColumn(Columns.LOWER_BOUND.ordinal()).setPreferredWidth(130);
        m_channelsTable.getColumnModel().getColumn(Columns.UPPER_BOUND.ordinal()).setPreferredWidth(130);
        m_channelsTable.getColumnModel().getColumn(Columns.SAMPLE_VALUE.ordinal()).setPreferredWidth(130);
        m_channelsTable.getColumnModel().getColumn(Columns.CURRENT_VALUE.ordinal()).setPreferredWidth(130);
        m_channelsTable.getColumnModel().getColumn(Columns.SAMPLE_TIME.ordinal()).setPreferredWidth(180);

        // One editor instance is shared by five columns. A JTable edits only one cell at a time,
        // so sharing it is enough, and each column gets its value back as a Double.
        DoubleEditor editor = new DoubleEditor();
        m_channelsTable.getColumnModel().getColumn(Columns.MULTIPLIER.ordinal()).setCellEditor(editor);
        m_channelsTable.getColumnModel().getColumn(Columns.LOWER_BOUND.ordinal()).setCellEditor(editor);
        m_channelsTable.getColumnModel().getColumn(Columns.UPPER_BOUND.ordinal()).setCellEditor(editor);
        m_channelsTable.getColumnModel().getColumn(Columns.SAMPLE_TIME.ordinal()).setCellEditor(editor);
        m_channelsTable.getColumnModel().getColumn(Columns.SAMPLE_VALUE.ordinal()).setCellEditor(editor);

        // The panel only announces selection changes here; it does not change the actions itself.
        // Listeners get the event on every change, because it always goes from false to true.
        m_channelsTable.getSelectionModel().addListSelectionListener((ListSelectionEvent e)
                -> firePropertyChange(PROP_UPDATE_CHANNEL_ACTIONS, false, true));

        executor = Executors.newSingleThreadExecutor();
    }

    public TrendChartPanel getTrendChartPanel() {
        return m_trendChartPanel;
    }

    /**
     * A live view of the model's channel list. Row order in the table is the order of this list,
     * which the edit and remove lookups depend on.
     */
    public List<TrendChannel> getChannels() {
        return ((ChannelTableModel) m_channelsTable.getModel()).getChannels();
    }

    /**
     * An enabled stop button means acquisition is running. For example, with a row selected and
     * recording in progress, all three channel actions are disabled.
     */
    public void updateChannelActions(boolean dataStored) {
        boolean isRowSelected = !m_channelsTable.getSelectionModel().isSelectionEmpty();

        editChannelAction.setEnabled(isRowSelected && !btnStop.isEnabled());
        removeChannelAction.setEnabled(isRowSelected && !btnStop.isEnabled());
        addChannelAction.setEnabled(!btnStop.isEnabled());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnFitRange) {
            m_trendChartPanel.fitRange(btnFitRange.isSelected());
        } else if (e.getSource() == btnZoomIn) {
            m_trendChartPanel.zoomInRange();
        } else if (e.getSource() == btnZoomOut) {
            m_trendChartPanel.zoomOutRange();
        } else if (e.getSource() == btnStart) {
            // Starting with no channel rows does nothing at all; no button changes and no event is
            // fired.
            if (m_channelsTable.getRowCount() > 0) {
                btnStart.setEnabled(false);
                btnStop.setEnabled(true);
                btnPause.setEnabled(true);
                btnForward.setEnabled(false);

                // clearChannel=true empties both the chart series and each provider's stored data,
                // so a new recording does not carry on from the last one.
                loadChartData(true);
                m_jbExportData.setEnabled(false);
                m_jbExportPDF.setEnabled(false);

                // The axis follows incoming data and manual scrolling is blocked. The scroll
                // offset is anchored at the current time in milliseconds.
                m_trendChartPanel.setAutoScrollAxis(true);
                m_trendChartPanel.setScrollEnabled(false);
                m_trendChartPanel.setScrollAxisOffset(System.currentTimeMillis());
                updateOnlineControls(true);
                firePropertyChange(PROP_CHANGED_ACQUIRE, false, true);
            }

        } else if (e.getSource() == btnStop) {
            // Stopping enables export again, jumps the view to the newest data and hands scrolling
            // back to the user.
            m_jbExportData.setEnabled(true);
            m_jbExportPDF.setEnabled(true);

            btnStart.setEnabled(true);
            btnStop.setEnabled(false);
            btnPause.setEnabled(false);
            btnForward.setEnabled(false);
            m_trendChartPanel.setScrollValueMax();
            m_trendChartPanel.setAutoScrollAxis(false);
            m_trendChartPanel.setScrollEnabled(true);
            firePropertyChange(PROP_CHANGED_ACQUIRE, true, false);

        } else if (e.getSource() == btnPause) {
            // Pause freezes only the view. Acquisition goes on because the stop button stays
            // enabled and no PROP_CHANGED_ACQUIRE is fired, and new points are still added to the
            // series while the axis stays still.
            btnPause.setEnabled(false);
            btnForward.setEnabled(true);
            m_trendChartPanel.setScrollValueMax();
            m_trendChartPanel.setAutoScrollAxis(false);
            m_trendChartPanel.setScrollEnabled(true);
        } else if (e.getSource() == btnForward) {
            // Forward gives the axis back to auto-scroll, so the view jumps to follow live data
            // again.
            btnPause.setEnabled(true);
            btnForward.setEnabled(false);
            m_trendChartPanel.setAutoScrollAxis(true);
            m_trendChartPanel.setScrollEnabled(false);
        }
    }

    /**
     * Insert, remove and attribute changes are treated alike. Each text change, even a single
     * typed digit, recomputes the duration.
     */
    @Override
    public void insertUpdate(DocumentEvent event) {
        changedUpdate(event);
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        changedUpdate(event);
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        if (event.getDocument() == m_jtfSamplingPeriod.getDocument()) {
            updateDuration();
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // A combo fires DESELECTED for the old item and SELECTED for the new one. Only SELECTED is
        // handled, so the axis is updated once per change.
        if (event.getSource() == m_jcbTimeSpan && event.getStateChange() == ItemEvent.SELECTED) {
            // This falls back to the current time when no channel has data, so an empty panel
            // still gets an axis window that ends now.
            long lastTimestamp = getLastTimestamp();
            double visibleAmount = ((TimeSpanComboBox) m_jcbTimeSpan).getDoubleValue();
            // When auto-scroll is on, the next refresh moves the axis. When it is off, the axis is
            // set here directly, and the scroll range is updated in both cases.
            if (!m_trendChartPanel.getAutoScrollAxis()) {
                m_trendChartPanel.updateAxis(lastTimestamp, visibleAmount);
            }
            m_trendChartPanel.updateChartAxisScroll(lastTimestamp, visibleAmount);
        }
    }

    private void exportData() {
        firePropertyChange(PROP_EXPORT_DATA, false, true);
    }

    private void exportPDFData() {
        firePropertyChange(PROP_EXPORT_PDF, false, true);
    }

    private void addChannel() {
        firePropertyChange(PROP_ADD_CHANNEL, false, true);
    }

    /**
     * Turns the selected table row into the channel's own index, which may differ from the row
     * number. It needs a selected row; the action is enabled only when one exists, see
     * updateChannelActions.
     */
    private void editChannel() {
        int channelIndex = getChannels().get(m_channelsTable.getSelectedRow()).getChannelIndex();
        firePropertyChange(PROP_EDIT_CHANNEL, -1, channelIndex);
    }

    /**
     * The duration is recomputed right after the event, so whatever the listener changed during it
     * shows up in the estimate.
     */
    private void removeChannel() {
        int channelIndex = getChannels().get(m_channelsTable.getSelectedRow()).getChannelIndex();
        firePropertyChange(PROP_REMOVE_CHANNEL, -1, channelIndex);
        updateDuration();
    }

    /**
     * Public entry point that registers a channel on both sides: in the chart, and through
     * addChannelTable in the table and as a data listener.
     */
    public void addChannel(TrendChannel channel) {
        m_trendChartPanel.addChannel(channel);
        addChannelTable(channel);
        updateDuration();
    }

    /**
     * Looks a channel up by its channel index, not its row, and takes the first match. It removes
     * the channel from chart and table and unsubscribes the panel. If nothing matches it changes
     * nothing and returns TrendChannel.EMPTY rather than null.
     */
    public TrendChannel removeChannel(int channelIndex) {
        Optional<TrendChannel> optionalChannel = getChannels().stream()
                .filter(c -> c.getChannelIndex() == channelIndex)
                .findFirst();
        optionalChannel.ifPresent(channel -> {
            m_trendChartPanel.removeChannel(channel);
            ((ChannelTableModel) m_channelsTable.getModel()).removeChannel(channel);
            channel.getChannelDataProvider().removeDataChangeListener(this);
        });
        return optionalChannel.orElse(TrendChannel.EMPTY);
    }

    /**
     * The dataset at each channel's index is expected to be an XYSeriesCollection whose series 0
     * is that channel's line. Every series is cleared first either way.
     */
    public void loadChartData(boolean clearChannel) {
        XYPlot xyplot = m_trendChartPanel.getXYPlot();
        getChannels().stream()
                .forEach((channel) -> {
                    XYDataset dataset = xyplot.getDataset(channel.getChannelIndex());
                    XYSeries series = ((XYSeriesCollection) dataset).getSeries(0);
                    series.clear();

                    if (clearChannel) {
                        channel.getChannelDataProvider().clearAllData();
                    } else {
                        // Refills the series from the stored data, scaling each value by the
                        // channel's multiplier. For example, a stored value of 2.5 with multiplier
                        // 4 is drawn at 10.
                        NavigableMap<Double, Double> channelData = channel.getChannelDataProvider().getAllData();
                        channelData.entrySet().stream()
                                .forEach(c -> series.add(c.getKey().doubleValue(),
                                        c.getValue() * channel.getChannelMultiplier()));
                    }
                });
    }

    /**
     * The latest last-timestamp among channels that hold data, cut to long milliseconds. For
     * example, channels ending at 5000.7 and 4200.0 give 5000. With no data at all it returns the
     * current time.
     */
    private long getLastTimestamp() {
        return getChannels().stream()
                .filter((c) -> !c.getChannelDataProvider().getAllData().isEmpty())
                .max((c1, c2) -> Double.compare(c1.getChannelLastTimestamp(), c2.getChannelLastTimestamp()))
                .map(c -> c.getChannelLastTimestamp())
                .orElse((double) System.currentTimeMillis())
                .longValue();
    }

    /**
     * The earliest first-timestamp among channels that hold data, or the current time if none do.
     * Paired with getLastTimestamp it gives the recorded span.
     */
    private long getFirstTimestamp() {
        return getChannels().stream()
                .filter((c) -> !c.getChannelDataProvider().getAllData().isEmpty())
                .min((c1, c2) -> Double.compare(c1.getChannelFistTimestamp(), c2.getChannelFistTimestamp()))
                .map(c -> c.getChannelFistTimestamp())
                .orElse((double) System.currentTimeMillis())
                .longValue();
    }

    /**
     * The largest sample count of any channel, empty channels included. With no channels it
     * returns Integer.MAX_VALUE, but updateDuration calls it only when the list is not empty.
     */
    private int getSamplesSize() {
        return getChannels().stream()
                .map(c -> c.getChannelDataProvider().getAllData().size())
                .max((c1, c2) -> Integer.compare(c1, c2))
                .orElse(Integer.MAX_VALUE);
    }

    /**
     * Sampling period in milliseconds, as parsed by the custom text field.
     */
    public int getSamplingPeriod() {
        return ((SamplingTimeTextField) m_jtfSamplingPeriod).getSamplingTimeMs();
    }

    /**
     * The stop button is enabled only between a start and a stop or a setMonitoring call, so its
     * state doubles as the acquisition flag.
     */
    public boolean isAcquiring() {
        return btnStop.isEnabled();
    }

    @Override
    public void lastDataChanged(int channelIndex, Double timestamp, Double value) {
        // Coalesces bursts of notifications. While a refresh is still queued or running, new
        // notifications are dropped. Points from a dropped notification are not lost: the next
        // refresh that runs reads everything past each series' end from the providers.
        if (future == null || future.isDone()) {
            // Only the timestamp is kept. The refresh redraws every channel, so the channel index
            // and value of this call are not needed.
            future = executor.submit(() -> {
                // invokeAndWait blocks the worker until the chart has been updated, so the future
                // is not done before the refresh is. Returning null makes the lambda a Callable,
                // which lets the checked exceptions of invokeAndWait end up in the future.
                SwingUtilities.invokeAndWait(new UpdateChartRunnable(timestamp));
                return null;
            });
        }
    }

    /**
     * Runs on the event dispatch thread, handed over by the single-thread executor, which waits for
     * it to finish. Because the executor has one worker, two updates never touch the series at the
     * same time.
     */
    private class UpdateChartRunnable implements Runnable {

        /**
         * The axis is scrolled to this time once all series are updated.
         */
        private final double timestamp;

        public UpdateChartRunnable(double timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public void run() {
            // Duration and elapsed time are refreshed first, from the same provider data the
            // series are filled from below.
            updateDuration();
            updateElapsedTime();
            XYPlot xyplot = m_trendChartPanel.getXYPlot();
            getChannels().stream()
                    .forEach((channel) -> {
                        NavigableMap<Double, Double> channelData = channel.getChannelDataProvider().getAllData();
                        XYDataset dataset = xyplot.getDataset(channel.getChannelIndex());
                        XYSeries series = ((XYSeriesCollection) dataset).getSeries(0);

                        // getMaxX is NaN only while the series is empty. In that case all stored
                        // data is loaded in one pass, for example after start cleared the series.
                        if (Double.isNaN(series.getMaxX())) {
                            channelData.entrySet().stream()
                                    .forEach((c) -> series.add(c.getKey().doubleValue(),
                                            channel.getChannelMultiplier() * c.getValue()));
                        }

                        // getMaxX is read again after any bulk load, so a freshly filled series
                        // yields an empty tail. For example, with the series ending at 1000 and
                        // stored keys 900, 1000, 1100 and 1200, only 1100 and 1200 are added. A
                        // NaN key sorts above every Double, so an empty series with no data adds
                        // nothing.
                        SortedMap<Double, Double> upperMap
                                = channelData.tailMap(series.getMaxX(), false);
                        // Add itens ignoring the first one.
                        upperMap.entrySet().stream()
                                .forEach((c) -> series.addOrUpdate(c.getKey().doubleValue(),
                                        channel.getChannelMultiplier() * c.getValue()));
                    });
            // Uses the combo's current span as the visible width. The chart panel decides from its
            // auto-scroll flag whether the view actually moves.
            m_trendChartPanel.updateChartAxisScroll(timestamp,
                    ((TimeSpanComboBox) m_jcbTimeSpan).getDoubleValue());
        }
    }

    /**
     * Restores a saved panel. Channels go into the table and become data listeners through
     * addChannelTable, while the chart gets them from its own load call, so
     * addChannel(TrendChannel) is not used here. Setting the sampling text triggers the document
     * listener and so updateDuration as well.
     */
    public void loadPanel(int samplingTime,
            List<TrendChannel> channels, Map<String, Range> axisRanges,
            Range visibleRange, boolean legend) {
        channels.stream().forEach(channel -> addChannelTable(channel));
        ((SamplingTimeTextField) m_jtfSamplingPeriod).setSamplingTimeMs(samplingTime);
        ((TimeSpanComboBox) m_jcbTimeSpan).setDoubleValue(visibleRange.getLength());
        m_trendChartPanel.load(channels, axisRanges, visibleRange, legend);

        updateDuration();
    }

    /**
     * Shows stored data that has already been recorded, with the whole span visible. For example,
     * a first timestamp of 1000 and a last of 61000 give a visible range of 60000 ms starting at
     * 1000.
     */
    public void loadData() {
        double lastTimestamp = getLastTimestamp();
        double firstTimestamp = getFirstTimestamp();
        double visibleRange = lastTimestamp - firstTimestamp;
        ((TimeSpanComboBox) m_jcbTimeSpan).setSelectedIndex(0);
        ((TimeSpanComboBox) m_jcbTimeSpan).setDoubleValue(visibleRange);
        m_trendChartPanel.setScrollAxisOffset((long) firstTimestamp);
        // Auto-scroll is on only long enough for updateChartAxisScroll to place the axis at the
        // last timestamp. It is then turned off and the scroll bar goes to its end, so the user
        // can browse from there.
        m_trendChartPanel.setAutoScrollAxis(true);
        m_trendChartPanel.updateChartAxisScroll(lastTimestamp, visibleRange);
        m_trendChartPanel.setAutoScrollAxis(false);
        m_trendChartPanel.setScrollValueMax();
        // Redraws every series from the provider data without clearing it. The live-only fields
        // are then hidden and export is allowed.
        loadChartData(false);
        updateOnlineControls(false);
        m_jbExportData.setEnabled(true);
        m_jbExportPDF.setEnabled(true);
    }

    /**
     * Duration, elapsed time and both sampling-period fields only mean something while recording,
     * so they are shown and hidden together.
     */
    public void updateOnlineControls(boolean visible) {
        m_jlDuration.setVisible(visible);
        m_jtfDuration.setVisible(visible);
        m_jtfElapsedTime.setVisible(visible);
        m_jlElapsedTime.setVisible(visible);
        m_jlSamplingPeriod.setVisible(visible);
        m_jtfSamplingPeriod.setVisible(visible);
        m_jlRealSamplingPeriod.setVisible(visible);
        m_jtfRealSamplingPeriod.setVisible(visible);
    }

    /**
     * Adds the channel to the table model and subscribes the panel to its data changes, but does
     * not touch the chart. removeChannel(int) undoes both.
     */
    private void addChannelTable(TrendChannel channel) {
        ((ChannelTableModel) m_channelsTable.getModel()).addChannel(channel);
        channel.getChannelDataProvider().addDataChangeListener(this);
    }

    /**
     * A snapshot for saving: legend visibility, the visible domain range and the ranges of the
     * named axes. loadPanel accepts the same three pieces.
     */
    public ChartStoreInfo storeChart() {
        return new ChartStoreInfo(m_trendChartPanel.isLegendVisible(),
                m_trendChartPanel.getVisibleRange(),
                m_trendChartPanel.getAxisRanges());
    }

    /**
     * Holds the three values exactly as given; the map is stored as passed in, without a copy.
     */
    public static class ChartStoreInfo {

        private final boolean legendVisible;
        private final Range visibleRange;
        private final Map<String, Range> axisRanges;

        public ChartStoreInfo(boolean legendVisible, Range visibleRange, Map<String, Range> axisRanges) {
            this.legendVisible = legendVisible;
            this.visibleRange = visibleRange;
            this.axisRanges = axisRanges;
        }

        public boolean isLegendVisible() {
            return legendVisible;
        }

        public Range getVisibleRange() {
            return visibleRange;
        }

        public Map<String, Range> getAxisRanges() {
            return axisRanges;
        }

    }

    /**
     * Export starts disabled. Start, stop and loadData switch its button on and off.
     */
    private class ExportDataAction extends AbstractAction {

        public ExportDataAction() {
            setEnabled(false);
            // The tooltip and icon set here replace those from initComponents once the constructor
            // assigns this action to the button.
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_ExportCSV_Action"));
            putValue(LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/icon-csv.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            exportData();
        }
    }

    private class ExportPDFAction extends AbstractAction {

        public ExportPDFAction() {
            setEnabled(false);
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_ExportPDF_Action"));
            putValue(LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/export.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            exportPDFData();
        }
    }

    /**
     * Unlike the other channel actions, add starts enabled, because a new panel is not acquiring.
     */
    private class AddChannelAction extends AbstractAction {

        public AddChannelAction() {
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_AddChannel_Action"));
            putValue(LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/add.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            addChannel();
        }
    }

    private class EditChannelAction extends AbstractAction {

        public EditChannelAction() {
            setEnabled(false);
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_EditChannel_Action"));
            putValue(LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/edit.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            editChannel();
        }

    }

    private class RemoveChannelAction extends AbstractAction {

        public RemoveChannelAction() {
            setEnabled(false);
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_RemoveChannel_Action"));
            putValue(LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/remove.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            removeChannel();
        }

    }

    /**
     * The sample-time column is drawn as a date. The bound columns are left blank unless they hold
     * a finite Double. Unselected cells are grey when read-only and white when editable, and their
     * text turns red when the row's status is not OK.
     */
    private static final class TrendTableRenderer extends DefaultTableCellRenderer {

        public final Color ROW_EDITABLE_FALSE = new Color(232, 232, 232);

        /**
         * The date pattern uses the default locale for formatting. Sample times are shown to the
         * millisecond.
         */
        private final DateCellRenderer renderer = new DateCellRenderer(new SimpleDateFormat("dd/M/y HH:mm:ss.SSS", getDefaultLocale()));

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int viewColumn) {
            Component c = null;

            ChannelTableModel model = (ChannelTableModel) table.getModel();
            // The checks below use model columns, so they still hold if the user drags columns
            // into a new order.
            int column = table.convertColumnIndexToModel(viewColumn);

            if (column == Columns.SAMPLE_TIME.ordinal()) {
                c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            } else if (column == Columns.UPPER_BOUND.ordinal() || column == Columns.LOWER_BOUND.ordinal()) {
                // An unset bound shows as an empty cell instead of text such as "Infinity", "NaN"
                // or "null". For example, an open upper bound of +Infinity is drawn blank.
                if (value == null) {
                    value = "";
                } else if (value instanceof Double) {
                    if (Double.isInfinite((Double) value)) {
                        value = "";
                    } else if (Double.isNaN((double) value)) {
                        value = "";
                    }
                } else {
                    value = "";
                }
                c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
            //Background.
            if (!isSelected) {
                // The row is passed to the model unchanged, so view row and model row are taken to
                // be the same; the table sets no sorter.
                boolean columnDisabled = !model.isCellEditable(row, column);
                Color backgroundColor = columnDisabled ? ROW_EDITABLE_FALSE : Color.WHITE;
                c.setBackground(backgroundColor);
                //Foreground.
                if (model.isStatusOK(row)) {
                    c.setForeground(Color.BLACK);
                } else {
                    c.setForeground(Color.RED);
                }
            }

            return c;
        }
    }

    /**
     * Turns typed text into a Double and accepts a comma as the decimal mark. For example, "1,5"
     * becomes 1.5, while "1.234,5" becomes "1.234.5", fails to parse and yields null.
     */
    public final class DoubleEditor extends DefaultCellEditor {

        public DoubleEditor() {
            super(new JTextField());
            JTextField ftf = (JTextField) getComponent();
            // A placeholder only. DefaultCellEditor writes the cell's current value into the field
            // each time editing starts.
            ftf.setText("0");
            ftf.setHorizontalAlignment(JTextField.LEFT);
        }

        @Override
        public Object getCellEditorValue() {
            JTextField ftf1 = (JTextField) getComponent();
            try {
                return Double.valueOf(ftf1.getText().replaceAll(",", "."));
            } catch (NumberFormatException ex) {
                return null;
            }
        }
    }

    /**
     * true leaves only start enabled, ready to record. false disables all four buttons. Stop ends
     * up disabled in both cases, so isAcquiring returns false afterwards.
     */
    public void setMonitoring(boolean monitoring) {
        if (monitoring) {
            btnStart.setEnabled(true);
            btnStop.setEnabled(false);
            btnForward.setEnabled(false);
            btnPause.setEnabled(false);
        } else {
            btnStart.setEnabled(false);
            btnStop.setEnabled(false);
            btnForward.setEnabled(false);
            btnPause.setEnabled(false);
        }
    }

    /**
     * Shows the measured sampling period in the same ms, s, min or h format as the other time
     * fields.
     */
    public void setRealSampleTime(int realSampleTime) {
        m_jtfRealSamplingPeriod.setText(doubleToTime(realSampleTime));
    }

    /**
     * Estimates total recording time as elapsed time plus the remaining samples times the sampling
     * period. 120000 samples are shared equally among the channels by integer division. For
     * example, with 4 channels, 10000 samples, a 100 ms period and 1000000 ms elapsed: 30000 −
     * 10000 = 20000 remaining, 1000000 + 2000000 = 3000000 ms, shown as "50.00 min".
     */
    private void updateDuration() {
        if (!getChannels().isEmpty()) {
            long lastTimestamp = getLastTimestamp();
            long firstTimestamp = getFirstTimestamp();
            long elapsedTime = lastTimestamp - firstTimestamp;
            int samplesSize = getSamplesSize();

            try {
                int remainingSamples = 120000 / getChannels().size() - samplesSize;
                int durationTime = (int) (elapsedTime + remainingSamples * getSamplingPeriod());
                m_jtfDuration.setText(doubleToTime(durationTime));

                // Red when no samples remain. The colour goes back to black only if it was red,
                // compared by reference against the Color.RED constant set here.
                if (remainingSamples <= 0) {
                    m_jtfDuration.setForeground(Color.RED);
                } else if (m_jtfDuration.getForeground() == Color.RED) {
                    m_jtfDuration.setForeground(Color.BLACK);
                }
            } catch (NumberFormatException ex) {
                m_jtfDuration.setForeground(Color.RED);
                m_jtfDuration.setText("0");
            }
        } else {
            m_jtfDuration.setText("0");
        }
    }

    /**
     * Span between the earliest and latest stored timestamps of any channel. With no data both
     * ends fall back to the current time, so the span is close to zero.
     */
    private void updateElapsedTime() {
        long lastTimestamp = getLastTimestamp();
        long firstTimestamp = getFirstTimestamp();
        long elapsedTime = lastTimestamp - firstTimestamp;
        m_jtfElapsedTime.setText(doubleToTime(elapsedTime));
    }

    /**
     * Picks the unit by size, with more decimals for larger units. For example, 850 gives "850
     * ms", 1500 gives "1.5 s", 90000 gives "1.50 min" and 5400000 gives "1.500 h". Locale.ENGLISH
     * keeps the decimal point as a dot; negative values fall into the ms case.
     */
    public String doubleToTime(double value) {
        String time;
        if (value < 1000) { //mS
            time = String.format(Locale.ENGLISH, "%.0f %s", value, "ms");

        } else if (value < 1000 * 60) { //Seconds
            time = String.format(Locale.ENGLISH, "%.1f %s", value / 1000, "s");

        } else if (value < 1000 * 60 * 60) { //Minutes
            time = String.format(Locale.ENGLISH, "%.2f %s", value / (1000 * 60), "min");

        } else {//Hours
            time = String.format(Locale.ENGLISH, "%.3f %s", value / (1000 * 60 * 60), "h");
        }

        return time;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        m_jSplitPane = new javax.swing.JSplitPane();
        m_trendChannelPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        m_channelsTable = new javax.swing.JTable();
        jToolBar2 = new javax.swing.JToolBar();
        m_jbAddChannel = new javax.swing.JButton();
        m_jbEditChannel = new javax.swing.JButton();
        m_jbRemoveChannel = new javax.swing.JButton();
        m_jbExportData = new javax.swing.JButton();
        m_jbExportPDF = new javax.swing.JButton();
        jToolBar1 = new javax.swing.JToolBar();
        btnStart = new javax.swing.JButton();
        btnStop = new javax.swing.JButton();
        btnForward = new javax.swing.JButton();
        btnPause = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        btnZoomIn = new javax.swing.JButton();
        btnZoomOut = new javax.swing.JButton();
        btnFitRange = new javax.swing.JToggleButton();
        m_jlSamplingPeriod = new javax.swing.JLabel();
        m_jlTimeSpan = new javax.swing.JLabel();
        m_jcbTimeSpan = new TimeSpanComboBox();
        m_jtfSamplingPeriod = new SamplingTimeTextField();
        m_jtfRealSamplingPeriod = new javax.swing.JTextField();
        m_jtfDuration = new javax.swing.JTextField();
        m_jlElapsedTime = new javax.swing.JLabel();
        m_jtfElapsedTime = new javax.swing.JTextField();
        m_jlDuration = new javax.swing.JLabel();
        m_jlRealSamplingPeriod = new javax.swing.JLabel();

        // A resize weight of 1.0 gives all extra height to the top part, the chart, while the
        // channel table keeps its size.
        m_jSplitPane.setDividerLocation(400);
        m_jSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        m_jSplitPane.setResizeWeight(1.0);

        m_trendChannelPanel.setLayout(new java.awt.BorderLayout());

        // An empty placeholder model; the constructor replaces it with a ChannelTableModel.
        m_channelsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(m_channelsTable);

        m_trendChannelPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jToolBar2.setOrientation(javax.swing.SwingConstants.VERTICAL);

        // The icon and tooltip set here are replaced when the constructor assigns
        // AddChannelAction, which supplies its own large icon and short description.
        m_jbAddChannel.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/add.png"))); // NOI18N
        m_jbAddChannel.setToolTipText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbAddChannel.toolTipText")); // NOI18N
        m_jbAddChannel.setFocusable(false);
        m_jbAddChannel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        m_jbAddChannel.setMaximumSize(new java.awt.Dimension(22, 22));
        m_jbAddChannel.setMinimumSize(new java.awt.Dimension(22, 22));
        jToolBar2.add(m_jbAddChannel);

        m_jbEditChannel.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/edit.png"))); // NOI18N
        m_jbEditChannel.setToolTipText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbEditChannel.toolTipText")); // NOI18N
        m_jbEditChannel.setFocusable(false);
        m_jbEditChannel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        m_jbEditChannel.setMaximumSize(new java.awt.Dimension(22, 22));
        m_jbEditChannel.setMinimumSize(new java.awt.Dimension(22, 22));
        jToolBar2.add(m_jbEditChannel);

        m_jbRemoveChannel.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/remove.png"))); // NOI18N
        m_jbRemoveChannel.setToolTipText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbRemoveChannel.toolTipText")); // NOI18N
        m_jbRemoveChannel.setFocusable(false);
        m_jbRemoveChannel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        m_jbRemoveChannel.setMaximumSize(new java.awt.Dimension(22, 22));
        m_jbRemoveChannel.setMinimumSize(new java.awt.Dimension(22, 22));
        jToolBar2.add(m_jbRemoveChannel);

        // The export buttons take their final icons and tooltips from ExportDataAction and
        // ExportPDFAction when the constructor sets them.
        m_jbExportData.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/remove.png"))); // NOI18N
        m_jbExportData.setToolTipText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbExportData.toolTipText")); // NOI18N
        m_jbExportData.setFocusable(false);
        m_jbExportData.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        m_jbExportData.setMaximumSize(new java.awt.Dimension(22, 22));
        m_jbExportData.setMinimumSize(new java.awt.Dimension(22, 22));
        m_jbExportData.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar2.add(m_jbExportData);

        m_jbExportPDF.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/remove.png"))); // NOI18N
        m_jbExportPDF.setToolTipText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbExportPDF.toolTipText")); // NOI18N
        m_jbExportPDF.setFocusable(false);
        m_jbExportPDF.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        m_jbExportPDF.setMaximumSize(new java.awt.Dimension(22, 22));
        m_jbExportPDF.setMinimumSize(new java.awt.Dimension(22, 22));
        m_jbExportPDF.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar2.add(m_jbExportPDF);

        m_trendChannelPanel.add(jToolBar2, java.awt.BorderLayout.LINE_START);

        m_jSplitPane.setRightComponent(m_trendChannelPanel);

        btnStart.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/record.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(btnStart, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnStart.text")); // NOI18N
        btnStart.setToolTipText(org.openide.util.NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Monitor_Action_TOOLTIP")); // NOI18N
        // All transport buttons start disabled; setMonitoring(true) is what first enables start.
        btnStart.setEnabled(false);
        btnStart.setFocusable(false);
        btnStart.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnStart.setMaximumSize(new java.awt.Dimension(25, 25));
        btnStart.setMinimumSize(new java.awt.Dimension(25, 25));
        btnStart.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnStart);

        btnStop.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/stop.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(btnStop, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnStop.text")); // NOI18N
        btnStop.setToolTipText(org.openide.util.NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Stop_Action_TOOLTIP")); // NOI18N
        btnStop.setEnabled(false);
        btnStop.setFocusable(false);
        btnStop.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnStop.setMaximumSize(new java.awt.Dimension(25, 25));
        btnStop.setMinimumSize(new java.awt.Dimension(25, 25));
        btnStop.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnStop);

        btnForward.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/play.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(btnForward, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnForward.text")); // NOI18N
        btnForward.setToolTipText(org.openide.util.NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Forward_Action_TOOLTIP")); // NOI18N
        btnForward.setEnabled(false);
        btnForward.setFocusable(false);
        btnForward.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnForward.setMaximumSize(new java.awt.Dimension(25, 25));
        btnForward.setMinimumSize(new java.awt.Dimension(25, 25));
        btnForward.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnForward);

        btnPause.setIcon(new javax.swing.ImageIcon(org.openide.util.ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/pause.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(btnPause, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnPause.text")); // NOI18N
        btnPause.setToolTipText(org.openide.util.NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Pause_Action_TOOLTIP")); // NOI18N
        btnPause.setEnabled(false);
        btnPause.setFocusable(false);
        btnPause.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnPause.setMaximumSize(new java.awt.Dimension(25, 25));
        btnPause.setMinimumSize(new java.awt.Dimension(25, 25));
        btnPause.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnPause);
        jToolBar1.add(jSeparator1);

        btnZoomIn.setFocusable(false);
        btnZoomIn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnZoomIn.setMaximumSize(new java.awt.Dimension(25, 25));
        btnZoomIn.setMinimumSize(new java.awt.Dimension(25, 25));
        btnZoomIn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnZoomIn);

        btnZoomOut.setFocusable(false);
        btnZoomOut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnZoomOut.setMaximumSize(new java.awt.Dimension(25, 25));
        btnZoomOut.setMinimumSize(new java.awt.Dimension(25, 25));
        btnZoomOut.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnZoomOut);

        org.openide.awt.Mnemonics.setLocalizedText(btnFitRange, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnFitRange.text")); // NOI18N
        btnFitRange.setFocusable(false);
        btnFitRange.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnFitRange.setMaximumSize(new java.awt.Dimension(25, 25));
        btnFitRange.setMinimumSize(new java.awt.Dimension(25, 25));
        btnFitRange.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnFitRange);

        m_jlSamplingPeriod.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        org.openide.awt.Mnemonics.setLocalizedText(m_jlSamplingPeriod, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlSamplingPeriod.text")); // NOI18N
        m_jlSamplingPeriod.setMaximumSize(new java.awt.Dimension(100, 14));
        m_jlSamplingPeriod.setMinimumSize(new java.awt.Dimension(10, 14));
        m_jlSamplingPeriod.setPreferredSize(new java.awt.Dimension(80, 14));

        m_jlTimeSpan.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        org.openide.awt.Mnemonics.setLocalizedText(m_jlTimeSpan, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlTimeSpan.text")); // NOI18N
        m_jlTimeSpan.setMaximumSize(new java.awt.Dimension(100, 14));
        m_jlTimeSpan.setMinimumSize(new java.awt.Dimension(10, 14));
        m_jlTimeSpan.setPreferredSize(new java.awt.Dimension(80, 14));

        // Editable, so a span can be typed as well as chosen. Up to 11 entries show without
        // scrolling.
        m_jcbTimeSpan.setEditable(true);
        m_jcbTimeSpan.setMaximumRowCount(11);
        m_jcbTimeSpan.setToolTipText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jcbTimeSpan.toolTipText")); // NOI18N
        m_jcbTimeSpan.setMaximumSize(new java.awt.Dimension(130, 32767));
        m_jcbTimeSpan.setMinimumSize(new java.awt.Dimension(80, 22));
        m_jcbTimeSpan.setPreferredSize(new java.awt.Dimension(80, 22));

        m_jtfSamplingPeriod.setText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jtfSamplingPeriod.text")); // NOI18N

        m_jtfRealSamplingPeriod.setEditable(false);
        m_jtfRealSamplingPeriod.setText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jtfRealSamplingPeriod.text")); // NOI18N

        m_jtfDuration.setEditable(false);
        m_jtfDuration.setText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jtfDuration.text")); // NOI18N

        m_jlElapsedTime.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        org.openide.awt.Mnemonics.setLocalizedText(m_jlElapsedTime, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlElapsedTime.text")); // NOI18N
        m_jlElapsedTime.setMaximumSize(new java.awt.Dimension(100, 14));
        m_jlElapsedTime.setMinimumSize(new java.awt.Dimension(10, 14));
        m_jlElapsedTime.setPreferredSize(new java.awt.Dimension(80, 14));

        m_jtfElapsedTime.setEditable(false);
        m_jtfElapsedTime.setText(org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jtfElapsedTime.text")); // NOI18N

        m_jlDuration.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        org.openide.awt.Mnemonics.setLocalizedText(m_jlDuration, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlDuration.text")); // NOI18N
        m_jlDuration.setMaximumSize(new java.awt.Dimension(100, 14));
        m_jlDuration.setMinimumSize(new java.awt.Dimension(10, 14));
        m_jlDuration.setPreferredSize(new java.awt.Dimension(80, 14));

        m_jlRealSamplingPeriod.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        org.openide.awt.Mnemonics.setLocalizedText(m_jlRealSamplingPeriod, org.openide.util.NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlRealSamplingPeriod.text")); // NOI18N
        m_jlRealSamplingPeriod.setMaximumSize(new java.awt.Dimension(100, 14));
        m_jlRealSamplingPeriod.setMinimumSize(new java.awt.Dimension(10, 14));
        m_jlRealSamplingPeriod.setPreferredSize(new java.awt.Dimension(80, 14));

        // The top row holds the transport toolbar followed by label and field pairs for elapsed
        // time, duration, sampling period, real period and time span. The split pane fills all the
        // space below.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 240, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jlElapsedTime, javax.swing.GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jtfElapsedTime, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jlDuration, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jtfDuration, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jlSamplingPeriod, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jtfSamplingPeriod, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jlRealSamplingPeriod, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jtfRealSamplingPeriod, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jlTimeSpan, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jcbTimeSpan, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(m_jSplitPane)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(m_jlTimeSpan, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jcbTimeSpan, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jlSamplingPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jtfSamplingPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jtfRealSamplingPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jtfDuration, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jlElapsedTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jtfElapsedTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jlDuration, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(m_jlRealSamplingPeriod, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jSplitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 551, Short.MAX_VALUE)
                .addGap(6, 6, 6))
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JToggleButton btnFitRange;
    private javax.swing.JButton btnForward;
    private javax.swing.JButton btnPause;
    private javax.swing.JButton btnStart;
    private javax.swing.JButton btnStop;
    private javax.swing.JButton btnZoomIn;
    private javax.swing.JButton btnZoomOut;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBar2;
    /**
     * The table's model becomes a ChannelTableModel in the constructor; the renderer and
     * getChannels depend on that.
     */
    private javax.swing.JTable m_channelsTable;
    private javax.swing.JSplitPane m_jSplitPane;
    private javax.swing.JButton m_jbAddChannel;
    private javax.swing.JButton m_jbEditChannel;
    private javax.swing.JButton m_jbExportData;
    private javax.swing.JButton m_jbExportPDF;
    private javax.swing.JButton m_jbRemoveChannel;
    /**
     * Declared as a plain combo but created as TimeSpanComboBox, so the code casts it wherever it
     * needs the span value in milliseconds.
     */
    private javax.swing.JComboBox<String> m_jcbTimeSpan;
    private javax.swing.JLabel m_jlDuration;
    private javax.swing.JLabel m_jlElapsedTime;
    private javax.swing.JLabel m_jlRealSamplingPeriod;
    private javax.swing.JLabel m_jlSamplingPeriod;
    private javax.swing.JLabel m_jlTimeSpan;
    private javax.swing.JTextField m_jtfDuration;
    private javax.swing.JTextField m_jtfElapsedTime;
    private javax.swing.JTextField m_jtfRealSamplingPeriod;
    /**
     * Created as SamplingTimeTextField, so getSamplingPeriod and loadPanel can cast it to read and
     * write the period in milliseconds.
     */
    private javax.swing.JTextField m_jtfSamplingPeriod;
    private javax.swing.JPanel m_trendChannelPanel;
    // End of variables declaration//GEN-END:variables
}
