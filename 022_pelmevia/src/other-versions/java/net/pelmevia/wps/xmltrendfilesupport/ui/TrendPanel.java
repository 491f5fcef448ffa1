/*
 * Swing panel that shows trend channels and drives their acquisition: a chart sits in the top half
 * of a split pane, an editable channel table sits below it, and toolbars cover acquisition, zoom,
 * cursors and channel management. Channel add, edit and remove requests and export requests are
 * not carried out here; they are fired as property change events for a listener to act on. Data
 * providers call lastDataChanged, which queues at most one chart refresh at a time on a single
 * background thread. That refresh runs on the event dispatch thread and appends new samples to
 * each channel's series. The acquisition state lives in the enabled state of the stop button,
 * which isAcquiring and updateChannelActions read. The channel list comes from the table model,
 * with table rows used directly as list positions and each channel's index picking its dataset in
 * the plot.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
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
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmltrendapi.ChannelColor;
import net.pelmevia.wps.xmltrendapi.DataChangeListener;
import net.pelmevia.wps.xmltrendapi.ui.ColorTableCellRenderer;
import net.pelmevia.wps.xmltrendfilesupport.table.ChannelTableModel;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.panel.CrosshairOverlay;
import org.jfree.chart.plot.Crosshair;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.DateCellRenderer;
import org.openide.awt.ColorComboBox;
import org.openide.awt.Mnemonics;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Implements four listener interfaces itself. Channel data changes, transport button clicks,
 * sampling-period edits and time-span selections all arrive at methods of this one object, which
 * tell them apart by event source.
 */
public class TrendPanel extends JPanel implements DataChangeListener, ActionListener, DocumentListener, ItemListener {

    /**
     * Names of the property change events this panel fires through firePropertyChange. Every
     * boolean call in this class passes false and true, or true and false, so old and new values
     * differ and listeners always receive the event.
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

    private final Action removeChannelAction;
    private final Action editChannelAction;
    private final Action addChannelAction;
    private final Action exportDataAction;
    private final Action exportPDFAction;
    /**
     * Chart component placed in the upper part of the split pane. Every chart operation in this
     * class goes through it, including the plot and the chart panel used for crosshairs.
     */
    private final TrendChartPanel m_trendChartPanel;
    /**
     * Single-thread executor that runs UpdateChartRunnable tasks one after another, so two chart
     * refreshes never run at the same time.
     */
    private final ExecutorService executor;
    /**
     * Handle of the most recently submitted refresh. lastDataChanged reads it to decide whether
     * another refresh may be queued; it stays null until the first data change arrives.
     */
    private Future<?> future;
    /**
     * Theme palette that supplies label, table and chart colours to this panel.
     */
    private final Colors colors = new Colors();

    /**
     * Click-cycle state in double-cursor mode: 0 means the next click places the first cursor, 1
     * the second, and 2 clears both.
     */
    private int currentCursor;

    /**
     * Overlay painted over the chart panel. It draws the two domain crosshairs used as cursors,
     * separately from the plot's own crosshair.
     */
    private CrosshairOverlay overlay = new CrosshairOverlay();
    /**
     * crosshair1 is the first cursor in double-cursor mode and the only cursor otherwise.
     * crosshair2 is used only for the second cursor. Both mark an X (domain) value.
     */
    private Crosshair crosshair1 = new Crosshair(0.0, Color.RED, new BasicStroke(1.5f));
    private Crosshair crosshair2 = new Crosshair(0.0, Color.BLUE, new BasicStroke(1.5f));

    /**
     * X of the first cursor, kept so the second click can compute the difference between the two
     * cursors.
     */
    private Double firstCrosshairValue = 0.0;

    /**
     * Components created in initComponents. Two of them are cast to their concrete types
     * elsewhere: m_jcbTimeSpan to TimeSpanComboBox and m_jtfSamplingPeriod to
     * SamplingTimeTextField.
     */
    private JButton btnCursorOne;
    private JButton btnCursorTwo;
    private JToggleButton btnFitRange;
    private JButton btnForward;
    private JButton btnPause;
    private JButton btnStart;
    private JButton btnStop;
    private JButton btnZoomIn;
    private JButton btnZoomOut;
    private JScrollPane jScrollPane1;
    private JToolBar.Separator jSeparator1;
    private JToolBar jToolBar1;
    private JToolBar jToolBar2;
    private JTable m_channelsTable;
    private JComboBox<String> m_jIColor;
    private JSplitPane m_jSplitPane;
    private JButton m_jbAddChannel;
    private JButton m_jbEditChannel;
    private JButton m_jbExportData;
    private JButton m_jbExportPDF;
    private JButton m_jbRemoveChannel;
    private JComboBox<String> m_jcbTimeSpan;
    private JLabel m_jlColor;
    private JLabel m_jlDuration;
    private JLabel m_jlElapsedTime;
    private JLabel m_jlRealSamplingPeriod;
    private JLabel m_jlSamplingPeriod;
    private JLabel m_jlTimeSpan;
    private JTextField m_jtfDuration;
    private JTextField m_jtfElapsedTime;
    private JTextField m_jtfRealSamplingPeriod;
    private JTextField m_jtfSamplingPeriod;
    private JPanel m_trendChannelPanel;


    /**
     * Creates new form TrendPanel
     */
    public TrendPanel() {
        // Must run first, because every component field stays null until initComponents creates
        // it.
        initComponents();
        // Fixed toolbars cannot be dragged out of the panel, which keeps the GroupLayout row
        // intact.
        jToolBar1.setFloatable(false);
        jToolBar2.setFloatable(false);
        // Only the four transport buttons report to actionPerformed. The zoom, fit and cursor
        // buttons get their behaviour from the chart actions bound to them below.
        btnStart.addActionListener(this);
        btnStop.addActionListener(this);
        btnForward.addActionListener(this);
        btnPause.addActionListener(this);
        // Every edit of the sampling period text reaches changedUpdate, which recomputes the
        // projected duration.
        m_jtfSamplingPeriod.getDocument().addDocumentListener(this);
        m_jcbTimeSpan.addItemListener(this);

        m_trendChartPanel = new TrendChartPanel();
        btnZoomIn.setAction(m_trendChartPanel.ZOOM_IN);
        // setAction copies the action's name onto the button. Clearing the text afterwards leaves
        // compact toolbar buttons.
        btnZoomIn.setText("");
        btnZoomOut.setAction(m_trendChartPanel.ZOOM_OUT);
        btnZoomOut.setText("");
        btnFitRange.setAction(m_trendChartPanel.FIT_RANGE);
        btnFitRange.setText("");
        btnCursorOne.setAction(m_trendChartPanel.FIRST_CURSOR);
        btnCursorOne.setText("");
        btnCursorTwo.setAction(m_trendChartPanel.SECOND_CURSOR);
        btnCursorTwo.setText("");
        // The plot's built-in domain crosshair is hidden, so the only cursors on screen are the
        // two overlay crosshairs.
        m_trendChartPanel.getXYPlot().setDomainCrosshairVisible(false);
        // Registering the overlay on the chart panel makes the crosshairs paint above the chart
        // contents.
        m_trendChartPanel.getChartPanel().addOverlay(overlay);
        crosshair1.setLabelVisible(false);
        crosshair2.setLabelVisible(false);
        overlay.addDomainCrosshair(crosshair1);
        overlay.addDomainCrosshair(crosshair2);
        // The click cycle starts by placing the first cursor.
        currentCursor = 0;

        // The background-colour choices are localised here by language code. Their order must
        // match the indexes handled in m_jIColorActionPerformed: 0 is grey, 1 white and 2 black.
        if ("pt".equals(m_trendChartPanel.getLocale().getLanguage())) {
            // Languages other than the two checked fall back to the English names.
            m_jIColor.setModel(new DefaultComboBoxModel(new String[]{"Cinza", "Branco", "Preto"}));
        } else if ("es".equals(m_trendChartPanel.getLocale().getLanguage())) {
            m_jIColor.setModel(new DefaultComboBoxModel(new String[]{"Gris", "Blanco", "Negro"}));
        } else {
            m_jIColor.setModel(new DefaultComboBoxModel(new String[]{"Grey", "White", "Black"}));
        }

        // Clicks on the chart place cursors. Each cursor's X value is passed to every channel, so
        // the table can show per-channel cursor data.
        m_trendChartPanel.getChartPanel().addChartMouseListener(new ChartMouseListener() {

            @Override
            public void chartMouseClicked(ChartMouseEvent event) {
                // The mode is read on every click, so switching it takes effect at the next click.
                // currentCursor keeps its value across mode switches.
                if (m_trendChartPanel.getDoubleCursor()) {
                    // The pixel X of the click is converted into an axis value using the screen
                    // data area, with the domain axis on the bottom edge.
                    double domainCrosshairValue = event.getChart().getXYPlot().getDomainAxis()
                            .java2DToValue(event.getTrigger().getX(),
                                    m_trendChartPanel.getChartPanel().getScreenDataArea(),
                                    RectangleEdge.BOTTOM);
                    // Clicks cycle through: place first cursor, place second cursor, clear both
                    if (currentCursor == 0) {
                        crosshair1.setValue(domainCrosshairValue);
                        firstCrosshairValue = domainCrosshairValue;
                        crosshair1.setVisible(true);
                        getChannels().forEach(c -> c.setCrosshairValue(domainCrosshairValue));
                        currentCursor += 1;
                    } else if (currentCursor == 1) {
                        crosshair2.setValue(domainCrosshairValue);
                        crosshair2.setVisible(true);
                        getChannels().forEach(c -> c.setSecondCrosshairValue(domainCrosshairValue));
                        // Example: a first click at X 1000 and a second at X 4000 give a
                        // difference of 3000. A second click to the left of the first gives a
                        // negative difference.
                        getChannels().forEach(c -> c.setCrosshairValueDiff(domainCrosshairValue - firstCrosshairValue));
                        currentCursor += 1;
                    } else if (currentCursor == 2) {
                        crosshair1.setVisible(false);
                        crosshair2.setVisible(false);
                        getChannels().forEach(c -> c.setCrosshairValue(0.0));
                        getChannels().forEach(c -> c.setSecondCrosshairValue(0.0));
                        getChannels().forEach(c -> c.setCrosshairValueDiff(0.0));
                        // The third click hides both cursors and zeroes all per-channel cursor
                        // values, so the next click starts the cycle over.
                        currentCursor = 0;
                    }
                } else {
                    // Single-cursor mode uses the same pixel-to-value conversion. It only moves
                    // crosshair1 and does not touch the click cycle.
                    double domainCrosshairValue = event.getChart().getXYPlot().getDomainAxis()
                            .java2DToValue(event.getTrigger().getX(),
                                    m_trendChartPanel.getChartPanel().getScreenDataArea(),
                                    RectangleEdge.BOTTOM);
                    getChannels().forEach(c -> c.setCrosshairValue(domainCrosshairValue));
                    crosshair1.setValue(domainCrosshairValue);
                    crosshair1.setVisible(true);
                }
            }

            // Mouse movement is ignored; cursors move only on clicks.
            @Override
            public void chartMouseMoved(ChartMouseEvent event) {

            }
        });
        // The chart becomes the top part of the vertical split, above the channel table placed
        // there by initComponents.
        m_jSplitPane.setTopComponent(m_trendChartPanel);

        // Each toolbar button is bound to an action whose handler only fires a property change for
        // a listener to carry out.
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

        TrendTableRenderer trendTableRenderer = new TrendTableRenderer();
        // One renderer instance serves Object, Double and Integer cells. Swing prefers a column's
        // own renderer over these class defaults, so columns given an explicit renderer later no
        // longer use it.
        m_channelsTable.setDefaultRenderer(Object.class, trendTableRenderer);
        m_channelsTable.setDefaultRenderer(Double.class, trendTableRenderer);
        m_channelsTable.setDefaultRenderer(Integer.class, trendTableRenderer);

        // Installing the model rebuilds the table's columns from it. This is why every column
        // lookup below comes after this line.
        m_channelsTable.setModel(new ChannelTableModel());
        // Single selection lets getSelectedRow name exactly one channel for edit and remove.
        m_channelsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ColorComboBox c = new ColorComboBox();

        m_channelsTable.setDefaultRenderer(Color.class, new ColorTableCellRenderer());
        // Color-typed columns render with ColorTableCellRenderer and edit with
        // ColorComboBoxCellEditor, which writes the chosen colour straight to the channel.
        m_channelsTable.setDefaultEditor(Color.class, new ColorComboBoxCellEditor());

        // The enum ordinal is used as the column position. This holds here because the columns
        // were just created from the model in model order.
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.INDEX.ordinal()).setPreferredWidth(50);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.VISIBLE.ordinal()).setPreferredWidth(50);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.COLOR.ordinal()).setMinWidth(100);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.COLOR.ordinal()).setPreferredWidth(120);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.DESCRIPTION.ordinal()).setPreferredWidth(
                200);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.PARAM.ordinal()).setPreferredWidth(120);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.STATUS.ordinal()).setPreferredWidth(100);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.MULTIPLIER.ordinal()).setPreferredWidth(
                100);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.LOWER_BOUND.ordinal()).setPreferredWidth(
                100);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.UPPER_BOUND.ordinal()).setPreferredWidth(
                100);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.SAMPLE_VALUE.ordinal()).setPreferredWidth(
                130);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.CURRENT_VALUE.ordinal()).setPreferredWidth(
                90);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.SECOND_SAMPLE_VALUE.ordinal()).setPreferredWidth(
                130);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.SECOND_SAMPLE_TIME.ordinal()).setPreferredWidth(
                180);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.SAMPLE_TIME.ordinal()).setPreferredWidth(
                180);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.DELTA_TIME.ordinal()).setPreferredWidth(
                140);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.DELTA_VALUE.ordinal()).setPreferredWidth(
                100);
        // One DoubleEditor is shared by the five numeric columns. This works because only one cell
        // is edited at a time.
        DoubleEditor editor = new DoubleEditor();
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.MULTIPLIER.ordinal()).setCellEditor(editor);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.LOWER_BOUND.ordinal()).setCellEditor(editor);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.UPPER_BOUND.ordinal()).setCellEditor(editor);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.SAMPLE_TIME.ordinal()).setCellEditor(editor);
        m_channelsTable.getColumnModel().getColumn(ChannelTableModel.Columns.SAMPLE_VALUE.ordinal()).setCellEditor(editor);

        // Any selection change fires PROP_UPDATE_CHANNEL_ACTIONS. Since false and true differ,
        // listeners are always told.
        m_channelsTable.getSelectionModel().addListSelectionListener(e -> firePropertyChange(
                PROP_UPDATE_CHANNEL_ACTIONS, false, true));
        // Theming runs after the model and column widths are in place, because it loops over the
        // final columns.
        themeConfigVisual();
        executor = Executors.newSingleThreadExecutor();
    }

    public TrendChartPanel getTrendChartPanel() {
        return m_trendChartPanel;
    }

    /**
     * The channel list held by the table model. A list position equals a table row, and
     * editChannel, removeChannel and the colour editor rely on this.
     */
    public List<TrendChannel> getChannels() {
        return ((ChannelTableModel) m_channelsTable.getModel()).getChannels();
    }

    /**
     * Example: with a row selected during acquisition, all three actions are disabled. After stop,
     * edit and remove follow the selection and add is enabled.
     */
    public void updateChannelActions(boolean dataStored) {
        // Edit, remove and add are only enabled while not acquiring; acquisition is detected by
        // whether the stop button is enabled. The dataStored argument is not read.
        boolean isRowSelected = !m_channelsTable.getSelectionModel().isSelectionEmpty();
        editChannelAction.setEnabled(isRowSelected && !btnStop.isEnabled());
        removeChannelAction.setEnabled(isRowSelected && !btnStop.isEnabled());
        addChannelAction.setEnabled(!btnStop.isEnabled());
    }

    /**
     * Handles the transport buttons. Their enabled states form a small state machine: idle has
     * only start enabled, running has stop and pause, and paused has stop and forward. Start and
     * stop are announced through PROP_CHANGED_ACQUIRE.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == btnCursorOne) {
            crosshair2.setVisible(false);
        }

        if (e.getSource() == btnCursorTwo) {
            crosshair1.setVisible(true);
            crosshair2.setVisible(true);
        }

        if (e.getSource() == btnFitRange) {
            m_trendChartPanel.fitRange(btnFitRange.isSelected());
        } else if (e.getSource() == btnZoomIn) {
            m_trendChartPanel.zoomInRange();
        } else if (e.getSource() == btnZoomOut) {
            m_trendChartPanel.zoomOutRange();
        } else if (e.getSource() == btnStart) {
            // Acquisition only starts when at least one channel exists; otherwise the click does
            // nothing.
            if (m_channelsTable.getRowCount() > 0) {
                // The buttons change before the event fires at the end of this branch. A listener
                // that calls isAcquiring or updateChannelActions therefore already sees the
                // running state.
                btnStart.setEnabled(false);
                btnStop.setEnabled(true);
                btnPause.setEnabled(true);
                btnForward.setEnabled(false);
                // Clears both the plotted series and the stored data before recording starts.
                loadChartData(true);
                // Exports stay unavailable while recording and are enabled again by stop.
                m_jbExportData.setEnabled(false);
                m_jbExportPDF.setEnabled(false);
                // While recording, the axis follows the incoming data and manual scrolling is off.
                m_trendChartPanel.setAutoScrollAxis(true);
                m_trendChartPanel.setScrollEnabled(false);
                // The scroll offset starts at the current wall-clock time, so the axis begins at
                // the moment recording starts.
                m_trendChartPanel.setScrollAxisOffset(System.currentTimeMillis());
                // The online status fields are shown only while recording.
                updateOnlineControls(true);
                firePropertyChange(PROP_CHANGED_ACQUIRE, false, true);
            }
        } else if (e.getSource() == btnStop) {
            m_jbExportData.setEnabled(true);
            m_jbExportPDF.setEnabled(true);
            btnStart.setEnabled(true);
            btnStop.setEnabled(false);
            btnPause.setEnabled(false);
            btnForward.setEnabled(false);
            // Stop and pause both jump the scrollbar to the newest data and hand scrolling back to
            // the user.
            m_trendChartPanel.setScrollValueMax();
            m_trendChartPanel.setAutoScrollAxis(false);
            m_trendChartPanel.setScrollEnabled(true);
            // Stop fires the acquire event from true to false, the reverse of start.
            firePropertyChange(PROP_CHANGED_ACQUIRE, true, false);
        } else if (e.getSource() == btnPause) {
            // Pause fires no acquire event and keeps stop enabled. Only the view stops following
            // the data, and forward makes it follow again.
            btnPause.setEnabled(false);
            btnForward.setEnabled(true);
            m_trendChartPanel.setScrollValueMax();
            m_trendChartPanel.setAutoScrollAxis(false);
            m_trendChartPanel.setScrollEnabled(true);
        } else if (e.getSource() == btnForward) {
            btnPause.setEnabled(true);
            btnForward.setEnabled(false);
            m_trendChartPanel.setAutoScrollAxis(true);
            m_trendChartPanel.setScrollEnabled(false);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        changedUpdate(event);
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        changedUpdate(event);
    }

    /**
     * Insert and remove events are both routed here, so any edit of the sampling period
     * recalculates the projected duration.
     */
    @Override
    public void changedUpdate(DocumentEvent event) {
        if (event.getDocument() == m_jtfSamplingPeriod.getDocument()) {
            updateDuration();
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // An ItemEvent fires for both the deselected and the selected item on each change.
        // Handling only SELECTED gives one redraw per change.
        if (event.getSource() == m_jcbTimeSpan) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                long lastTimestamp = getLastTimestamp();
                double visibleAmount = ((TimeSpanComboBox) m_jcbTimeSpan).getDoubleValue();
                // While auto-scroll is on, the running update task moves the axis, so only a
                // stopped or paused view is redrawn right away.
                if (!m_trendChartPanel.getAutoScrollAxis()) {
                    m_trendChartPanel.updateAxis(lastTimestamp, visibleAmount);
                }
                // This runs in both cases, using the newest stored timestamp, or the current time
                // when there is no data.
                m_trendChartPanel.updateChartAxisScroll(lastTimestamp, visibleAmount);
            }
        }
    }

    /**
     * This method and the two below only fire events; the listener does the export, PDF export or
     * channel addition.
     */
    private void exportData() {
        firePropertyChange(PROP_EXPORT_DATA, false, true);
    }

    private void exportPDFData() {
        firePropertyChange(PROP_EXPORT_PDF, false, true);
    }

    private void addChannel() {
        firePropertyChange(PROP_ADD_CHANNEL, false, true);
    }

    private void editChannel() {
        // Assumes a row is selected; the edit action is only enabled when the selection is not
        // empty. The row index is used directly as a list index, so it relies on the table never
        // being sorted or filtered.
        int channelIndex = getChannels().get(m_channelsTable.getSelectedRow()).getChannelIndex();
        // The old value -1 always differs from a real index, so the property change event is
        // always fired.
        firePropertyChange(PROP_EDIT_CHANNEL, -1, channelIndex);
    }

    private void removeChannel() {
        // Same row-to-list lookup as editChannel, with the same reliance on a selected row and an
        // unsorted table.
        int channelIndex = getChannels().get(m_channelsTable.getSelectedRow()).getChannelIndex();
        // Only notifies listeners. The channel itself is removed later through removeChannel(int).
        firePropertyChange(PROP_REMOVE_CHANNEL, -1, channelIndex);
        // updateDuration runs after the listeners return, so it sees the channel list as they left
        // it.
        updateDuration();
    }

    /**
     * Adds a channel to the chart first, then to the table together with its data subscription,
     * then refreshes the projected duration.
     */
    public void addChannel(TrendChannel channel) {
        m_trendChartPanel.addChannel(channel);
        addChannelTable(channel);
        updateDuration();
    }

    /**
     * Removes the channel from the chart and the table and stops listening to its data. When no
     * channel has this index, TrendChannel.EMPTY is returned instead of null.
     */
    public TrendChannel removeChannel(int channelIndex) {
        // If several channels share the index, only the first match is removed.
        Optional<TrendChannel> optionalChannel = getChannels()
                .stream()
                .filter(c -> c.getChannelIndex() == channelIndex)
                .findFirst();

        optionalChannel.ifPresent(channel -> {
            m_trendChartPanel.removeChannel(channel);
            ((ChannelTableModel) m_channelsTable.getModel()).removeChannel(channel);
            // Unsubscribing stops this channel's provider from calling lastDataChanged on this
            // panel.
            channel.getChannelDataProvider().removeDataChangeListener(this);
        });

        return optionalChannel.orElse(TrendChannel.EMPTY);
    }

    /**
     * Rebuilds every channel series from its data provider. With clearChannel set, the stored data
     * is also wiped, as at the start of a new acquisition. Otherwise the stored values are
     * replotted times the channel multiplier. Each channel's dataset is looked up by channel
     * index, so that index must match the dataset index in the plot.
     */
    public void loadChartData(boolean clearChannel) {
        XYPlot xyplot = m_trendChartPanel.getXYPlot();
        getChannels().stream().forEach(channel -> {
            // The dataset is assumed to be an XYSeriesCollection whose series 0 belongs to this
            // channel.
            XYDataset dataset = xyplot.getDataset(channel.getChannelIndex());
            XYSeries series = ((XYSeriesCollection) dataset).getSeries(0);
            series.clear();
            if (clearChannel) {
                channel.getChannelDataProvider().clearAllData();
            } else {
                // Example: a stored value of 2.5 on a channel with multiplier 10 is plotted as 25.
                NavigableMap<Double, Double> channelData = channel.getChannelDataProvider().getAllData();
                channelData.entrySet().stream().forEach(
                        c -> series.add(c.getKey().doubleValue(), c.getValue().doubleValue() * channel.getChannelMultiplier()));
            }
        });
    }

    /**
     * Newest timestamp over all channels that hold data, truncated from double to long.
     */
    private long getLastTimestamp() {
        // Channels with no data are skipped. If every channel is empty, the current wall-clock
        // time is used, so an empty panel still gets a valid axis end.
        return getChannels().stream()
                .filter(c -> !c.getChannelDataProvider().getAllData().isEmpty())
                .max((c1, c2) -> Double.compare(c1.getChannelLastTimestamp(), c2.getChannelLastTimestamp()))
                .map(c -> c.getChannelLastTimestamp())
                .orElse((double) System.currentTimeMillis())
                .longValue();
    }

    /**
     * Oldest first timestamp over all channels that hold data, truncated from double to long.
     */
    private long getFirstTimestamp() {
        // Same empty-channel rule as getLastTimestamp. When all channels are empty, both methods
        // return about the current time, so their difference is about zero.
        return getChannels().stream()
                .filter(c -> !c.getChannelDataProvider().getAllData().isEmpty())
                .min((c1, c2) -> Double.compare(c1.getChannelFistTimestamp(), c2.getChannelFistTimestamp()))
                .map(c -> c.getChannelFistTimestamp())
                .orElse((double) System.currentTimeMillis())
                .longValue();
    }

    /**
     * Example: channels holding 100 and 250 samples give 250, so the fullest channel sets the
     * remaining budget.
     */
    private int getSamplesSize() {
        // Returns the largest sample count over all channels. With no channels it returns
        // Integer.MAX_VALUE, but updateDuration only calls it when channels exist.
        return getChannels().stream()
                .map(c -> c.getChannelDataProvider().getAllData().size())
                .max((c1, c2) -> Integer.compare(c1, c2))
                .orElse(Integer.MAX_VALUE);
    }

    /**
     * Sampling period in milliseconds as read through SamplingTimeTextField. updateDuration uses
     * it to project the remaining time.
     */
    public int getSamplingPeriod() {
        return ((SamplingTimeTextField) m_jtfSamplingPeriod).getSamplingTimeMs();
    }

    /**
     * Acquisition is detected by whether the stop button is enabled, not by a separate flag.
     */
    public boolean isAcquiring() {
        return btnStop.isEnabled();
    }

    @Override
    public void lastDataChanged(int channelIndex, Double timestamp, Double value) {
        // Only one chart update is ever queued at a time. A data change that arrives while an
        // update is still running is dropped, because the next run reads the full data set anyway
        // and catches up.
        if (future == null || future.isDone()) {
            // Each run is queued on the single-thread executor and applies its changes on the
            // event dispatch thread.
            future = executor.submit(new UpdateChartRunnable(timestamp));
        }
    }

    /**
     * Refresh task queued by lastDataChanged. It keeps the timestamp of the change that queued it
     * and does all Swing work inside invokeAndWait. The executor thread, and so the future, stays
     * busy until the event dispatch thread has finished the redraw.
     */
    private class UpdateChartRunnable implements Runnable {

        private final double timestamp;

        public UpdateChartRunnable(double timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public void run() {
            try {
                // If updateChart throws, invokeAndWait wraps the exception in
                // InvocationTargetException. It is rethrown inside an IllegalStateException, which
                // the executor keeps in the Future returned by submit.
                SwingUtilities.invokeAndWait(this::updateChart);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag so the executor thread can still see it.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                throw new IllegalStateException(ex.getCause());
            }
        }

        private void updateChart() {
            // Duration and elapsed time are refreshed from the stored data before the series are
            // extended.
            updateDuration();
            updateElapsedTime();
            XYPlot xyplot = m_trendChartPanel.getXYPlot();
            getChannels().stream().forEach(channel -> {
                NavigableMap<Double, Double> channelData = channel.getChannelDataProvider().getAllData();
                XYDataset dataset = xyplot.getDataset(channel.getChannelIndex());
                XYSeries series = ((XYSeriesCollection) dataset).getSeries(0);
                // A NaN max X means the series is empty, so the whole history is copied into it
                // first. This happens after loadChartData clears the series or on the first
                // sample.
                if (Double.isNaN(series.getMaxX())) {
                    channelData.entrySet().stream().forEach(c -> series.add(c.getKey().doubleValue(),
                            channel.getChannelMultiplier() * c.getValue().doubleValue()));
                }
                // Only entries strictly after the last plotted X are appended, so each sample is
                // plotted once. This relies on the data map being ordered by timestamp. Values are
                // scaled by the channel multiplier here, just as in loadChartData.
                SortedMap<Double, Double> upperMap = channelData.tailMap(series.getMaxX(), false);
                // Example: a series whose max X is 5000 and stored keys 4000, 5000 and 6000 give a
                // tail of just 6000. Right after the NaN fill, the max X equals the last key, so
                // the tail is empty and nothing is added twice.
                upperMap.entrySet().stream().forEach(c -> series.addOrUpdate(c.getKey().doubleValue(),
                        channel.getChannelMultiplier() * c.getValue().doubleValue()));
            });
            // The axis follows the timestamp of the change that queued this run, not the newest
            // stored sample.
            m_trendChartPanel.updateChartAxisScroll(timestamp,
                    ((TimeSpanComboBox) m_jcbTimeSpan).getDoubleValue());
        }
    }

    /**
     * Restores a saved panel: channels, sampling time, visible span and chart axes. The span is
     * the length of visibleRange; for example, a range from 0 to 600000 gives a span of 600000.
     */
    public void loadPanel(int samplingTime, List<TrendChannel> channels, Map<String, Range> axisList,
            Range visibleRange, boolean legend) {

        // Table rows are added and the data listeners registered before the chart loads the same
        // channels.
        channels.stream().forEach(channel -> addChannelTable(channel));

        ((SamplingTimeTextField) m_jtfSamplingPeriod).setSamplingTimeMs(samplingTime);
        ((TimeSpanComboBox) m_jcbTimeSpan).setDoubleValue(visibleRange.getLength());

        // The chart receives the same channel list, the axis ranges keyed by name and the legend
        // flag.
        m_trendChartPanel.load(channels, axisList, visibleRange, legend);

        // The duration is computed last, once channels and sampling time are in place.
        updateDuration();

    }

    /**
     * Fits the view to all stored data. Example: data from t=1000 to t=61000 gives a visible range
     * of 60000 ms, starting at the first timestamp.
     */
    public void loadData() {
        double lastTimestamp = getLastTimestamp();
        double firstTimestamp = getFirstTimestamp();
        double visibleRange = lastTimestamp - firstTimestamp;
        ((TimeSpanComboBox) m_jcbTimeSpan).setSelectedIndex(0);
        ((TimeSpanComboBox) m_jcbTimeSpan).setDoubleValue(visibleRange);
        // The scroll offset starts at the oldest sample, so the fitted view begins there.
        m_trendChartPanel.setScrollAxisOffset((long) firstTimestamp);
        // Auto-scroll is switched on only for the following axis update, so that the update
        // positions the view, and then it is switched off again to leave the chart scrollable.
        m_trendChartPanel.setAutoScrollAxis(true);
        m_trendChartPanel.updateChartAxisScroll(lastTimestamp, visibleRange);
        m_trendChartPanel.setAutoScrollAxis(false);
        m_trendChartPanel.setScrollValueMax();
        // The data is loaded after the axis is set up, with clearChannel false so stored samples
        // are kept.
        loadChartData(false);
        // The online-only fields are hidden while stored data is being viewed.
        updateOnlineControls(false);
        m_jbExportData.setEnabled(true);
        m_jbExportPDF.setEnabled(true);
    }

    /**
     * Shows or hides the four label-and-field pairs used during acquisition: duration, elapsed
     * time, sampling period and real sampling period. Start shows them and loadData hides them.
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
     * Adds the table row and subscribes this panel to the channel's provider, so new samples can
     * reach lastDataChanged. removeChannel(int) undoes both steps.
     */
    private void addChannelTable(TrendChannel channel) {
        ((ChannelTableModel) m_channelsTable.getModel()).addChannel(channel);
        channel.getChannelDataProvider().addDataChangeListener(this);
    }

    /**
     * Reads the legend flag, visible range and axis ranges from the chart at call time. Channels
     * and their data are not included.
     */
    public ChartStoreInfo storeChart() {
        return new ChartStoreInfo(m_trendChartPanel.isLegendVisible(), m_trendChartPanel.getVisibleRange(),
                m_trendChartPanel.getAxisRanges());
    }

    /**
     * Value holder returned by storeChart. Its fields are final, but the map is kept exactly as
     * passed in, so later changes the caller makes to it show through here.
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
     * Starts disabled. The export button itself is enabled in the stop branch of actionPerformed
     * and at the end of loadData.
     */
    private class ExportDataAction extends AbstractAction {

        public ExportDataAction() {
            setEnabled(false);
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_ExportCSV_Action"));
            putValue(SWING_LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage(
                    "net/pelmevia/wps/xmltrendfilesupport/resources/icon-csv.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            exportData();
        }
    }

    /**
     * Behaves like ExportDataAction but fires PROP_EXPORT_PDF, and starts disabled in the same
     * way.
     */
    private class ExportPDFAction extends AbstractAction {

        public ExportPDFAction() {
            setEnabled(false);
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_ExportPDF_Action"));
            putValue(SWING_LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage(
                    "net/pelmevia/wps/xmltrendfilesupport/resources/export.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            exportPDFData();
        }
    }

    /**
     * Unlike the other channel actions, it starts enabled because adding needs no selection.
     * updateChannelActions disables it during acquisition.
     */
    private class AddChannelAction extends AbstractAction {

        public AddChannelAction() {
            putValue(SHORT_DESCRIPTION, NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_AddChannel_Action"));
            putValue(SWING_LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsutilities/resources/add.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            addChannel();
        }
    }

    /**
     * Disabled until updateChannelActions finds a selected row while the panel is not acquiring.
     */
    private class EditChannelAction extends AbstractAction {

        public EditChannelAction() {
            setEnabled(false);
            putValue(SHORT_DESCRIPTION,
                    NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_EditChannel_Action"));
            putValue(SWING_LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsutilities/resources/edit.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            editChannel();
        }
    }

    /**
     * Disabled until updateChannelActions finds a selected row while the panel is not acquiring.
     * Running it only asks the listener to remove the channel.
     */
    private class RemoveChannelAction extends AbstractAction {

        public RemoveChannelAction() {
            setEnabled(false);
            putValue(SHORT_DESCRIPTION,
                    NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_RemoveChannel_Action"));
            putValue(SWING_LARGE_ICON_KEY, new ImageIcon(ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsutilities/resources/remove.png")));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            removeChannel();
        }
    }

    /**
     * Default renderer for Object, Double and Integer cells. It uses a date renderer for the two
     * sample-time columns and blanks unset bounds. It colours unselected cells by editability and
     * by channel status.
     */
    private static final class TrendTableRenderer extends DefaultTableCellRenderer {

        /**
         * Sample times are formatted as day, month and year with milliseconds, using the default
         * component locale.
         */
        private final DateCellRenderer renderer = new DateCellRenderer(
                new SimpleDateFormat("dd/M/y HH:mm:ss.SSS", getDefaultLocale()));
        private final Colors colors = new Colors();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int viewColumn) {

            Component c;
            ChannelTableModel model = (ChannelTableModel) table.getModel();
            // Column tests use the model index, so they still hold after the user drags columns
            // into another order.
            int column = table.convertColumnIndexToModel(viewColumn);
            if (column == ChannelTableModel.Columns.SAMPLE_TIME.ordinal()
                    || column == ChannelTableModel.Columns.SECOND_SAMPLE_TIME.ordinal()) {
                c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else if (column == ChannelTableModel.Columns.UPPER_BOUND.ordinal()
                    || column == ChannelTableModel.Columns.LOWER_BOUND.ordinal()) {
                // Bounds that are null, non-Double, infinite or NaN are shown as blank cells, so
                // an unset bound appears empty.
                if (value == null) {
                    value = "";
                } else if (value instanceof Double) {
                    if (Double.isInfinite((Double) value)) {
                        value = "";
                    } else if (Double.isNaN((Double) value)) {
                        value = "";
                    }
                } else {
                    value = "";
                }
                c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
            // Selected rows keep the table's selection colours. Otherwise, read-only cells get the
            // chart background, and the text is red when the channel status is not OK.
            if (!isSelected) {
                // isCellEditable and isStatusOK receive the view row, so they assume the rows are
                // neither sorted nor filtered.
                boolean columnDisabled = !model.isCellEditable(row, column);
                Color backgroundColor = columnDisabled ? colors.BACKGROUND_CHART_PANEL : colors.BACKGROUND_ROW_EDITABLE;
                c.setBackground(backgroundColor);
                if (model.isStatusOK(row)) {
                    c.setForeground(colors.FOREGROUND_FONT_TABLE);
                } else {
                    c.setForeground(Color.RED);
                }
            }
            return c;
        }
    }

    /**
     * Table editor for Color cells, built on a ColorComboBox that offers the fixed channel palette
     * from ChannelColor.
     */
    public class ColorComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final ColorComboBox comboBox = new ColorComboBox();
        private Color currentColor;
        private JTable currentTable;
        private int currentRow;

        public ColorComboBoxCellEditor() {
            // The combo lists the palette colours and their display names, passed as two parallel
            // arrays.
            comboBox.setModel(ChannelColor.m_channelColors, ChannelColor.m_channelColorsNames);
            // The selection is read later, after the combo box has finished its own event. A
            // colour equal to the current one is ignored, so re-opening the editor does not stop
            // editing. The new colour is written straight to the channel, indexed by row.
            comboBox.addActionListener(e -> {
                SwingUtilities.invokeLater(() -> {
                    Color selected = comboBox.getSelectedColor();
                    if (selected != null && !selected.equals(currentColor)) {
                        currentColor = selected;
                        getChannels().get(currentRow).setChannelColor(selected);
                        fireEditingStopped();
                    }
                });

            });
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the last colour chosen, or the cell's starting colour if nothing new was
            // picked.
            return currentColor;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                     int column
        ) {
            // Each edit start records the cell's colour and row and syncs the combo to that
            // colour. The listener can then tell a real change from the initial selection.
            this.currentColor = (Color) value;
            comboBox.setSelectedColor(currentColor);
            this.currentTable = table;
            this.currentRow = row;
            return comboBox;
        }

    }

    /**
     * Text-field editor shared by the numeric columns; it turns the typed text into a Double.
     */
    public final class DoubleEditor extends DefaultCellEditor {

        public DoubleEditor() {
            super(new JTextField());
            JTextField ftf = (JTextField) getComponent();
            // Initial text only. Each edit start replaces it with the cell's value through
            // DefaultCellEditor.
            ftf.setText("0");
            ftf.setHorizontalAlignment(JTextField.LEFT);
        }

        @Override
        public Object getCellEditorValue() {
            JTextField ftf1 = (JTextField) getComponent();
            try {
                // Accepts a comma as the decimal separator by turning it into a dot. Text that
                // cannot be parsed returns null instead of throwing.
                return Double.valueOf(ftf1.getText().replaceAll(",", "."));
            } catch (NumberFormatException ex) {
                // Example: "1,5" parses to 1.5, while "abc", or "1,000.5" (which becomes
                // "1.000.5"), yields null.
                return null;
            }
        }
    }

    /**
     * With monitoring on, only start becomes available. With it off, all transport buttons are
     * disabled.
     */
    public void setMonitoring(boolean monitoring) {
        if (monitoring) {
            btnStart.setEnabled(true);
            btnStop.setEnabled(false);
            btnForward.setEnabled(false);
            btnPause.setEnabled(false);
        } else {
            // Turning monitoring off also disables stop, so isAcquiring reports false afterwards.
            btnStart.setEnabled(false);
            btnStop.setEnabled(false);
            btnForward.setEnabled(false);
            btnPause.setEnabled(false);
        }
    }

    /**
     * The value is taken as milliseconds. For example, 250 shows "250 ms" and 1500 shows "1.5 s".
     */
    public void setRealSampleTime(int realSampleTime) {
        m_jtfRealSamplingPeriod.setText(doubleToTime(realSampleTime));
    }

    private void updateDuration() {
        // Called after channel changes, sampling-period edits and every chart refresh. The
        // projection needs at least one channel to divide the budget by.
        if (!getChannels().isEmpty()) {
            // elapsedTime spans the oldest to the newest stored sample across all channels.
            // samplesSize is the fullest channel's count, so the remaining budget is measured
            // against that channel.
            long elapsedTime = getLastTimestamp() - getFirstTimestamp();
            int samplesSize = getSamplesSize();
            try {
                // The sample budget is 120000 samples shared across all channels, so each channel
                // may hold 120000 / channelCount. Example: 3 channels give 40000 each, and with
                // 10000 already stored the remaining count is 30000. Zero channels never reach
                // this line because of the isEmpty check above.
                int remainingSamples = 120000 / getChannels().size() - samplesSize;
                // Projected total duration in ms is the time already elapsed plus the remaining
                // samples times the sampling period. Example: 60000 ms elapsed, 30000 remaining
                // samples and a 100 ms period give 3060000 ms, shown as "51.00 min". The product
                // is an int multiplication, so very large counts or periods can overflow before
                // the cast.
                int durationTime = (int) (elapsedTime + (remainingSamples * getSamplingPeriod()));
                m_jtfDuration.setText(doubleToTime(durationTime));
                // A remaining count of zero or less means the budget is used up, and the duration
                // field turns red as a warning.
                if (remainingSamples <= 0) {
                    m_jtfDuration.setForeground(Color.RED);
                } else if (m_jtfDuration.getForeground() == Color.RED) {
                    // The reference check works because the red set above is the Color.RED
                    // constant itself. Any other foreground is left as it is.
                    m_jtfDuration.setForeground(colors.FOREGROUND_FONT_TABLE);
                }
            } catch (NumberFormatException ex) {
                // Any NumberFormatException raised inside the try, such as one from reading the
                // sampling period, leaves the field showing "0" in red.
                m_jtfDuration.setForeground(Color.RED);
                m_jtfDuration.setText("0");
            }
        } else {
            m_jtfDuration.setText("0");
        }
    }

    /**
     * Example: a first sample at 1000 and a last at 91000 give 90000 ms, shown as "1.50 min". With
     * no data, both ends are about the current time, so the field shows about "0 ms".
     */
    private void updateElapsedTime() {
        long elapsedTime = getLastTimestamp() - getFirstTimestamp();
        m_jtfElapsedTime.setText(doubleToTime(elapsedTime));
    }

    /**
     * Picks a unit from the size of the value in milliseconds: under 1000 as ms, under 60000 as
     * seconds, under 3600000 as minutes, otherwise hours. Example: 90000 gives "1.50 min". English
     * locale keeps a dot as the decimal separator.
     */
    public String doubleToTime(double value) {
        String time;
        // Boundaries: 999 gives "999 ms", 1000 gives "1.0 s", 59999 rounds to "60.0 s" and 3600000
        // gives "1.000 h". Negative values fall into the ms branch.
        if (value < 1000) {
            time = String.format(Locale.ENGLISH, "%.0f %s", value, "ms");
        } else if (value < 60000) {
            time = String.format(Locale.ENGLISH, "%.1f %s", value / 1000, "s");
        } else if (value < 3600000) {
            time = String.format(Locale.ENGLISH, "%.2f %s", value / 60000, "min");
        } else {
            time = String.format(Locale.ENGLISH, "%.3f %s", value / 3600000, "h");
        }
        return time;
    }

    /**
     * Shows or hides the first cursor without changing its value or the click cycle.
     */
    public void setCursor1Visible(boolean val) {
        crosshair1.setVisible(val);
    }

    /**
     * Shows or hides the second cursor without changing its value or the click cycle.
     */
    public void setCursor2Visible(boolean val) {
        crosshair2.setVisible(val);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the split pane holding the channel table and its vertical toolbar, the transport
        // and view toolbar, and the row of labelled status fields. GroupLayout then arranges them.
        m_jSplitPane = new JSplitPane();
        m_trendChannelPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        m_channelsTable = new JTable();
        jToolBar2 = new JToolBar();
        m_jbAddChannel = new JButton();
        m_jbEditChannel = new JButton();
        m_jbRemoveChannel = new JButton();
        m_jbExportData = new JButton();
        m_jbExportPDF = new JButton();
        jToolBar1 = new JToolBar();
        btnStart = new JButton();
        btnStop = new JButton();
        btnForward = new JButton();
        btnPause = new JButton();
        jSeparator1 = new JToolBar.Separator();
        btnZoomIn = new JButton();
        btnZoomOut = new JButton();
        btnFitRange = new JToggleButton();
        btnCursorOne = new JButton();
        btnCursorTwo = new JButton();
        m_jlSamplingPeriod = new JLabel();
        m_jlTimeSpan = new JLabel();
        m_jcbTimeSpan = new TimeSpanComboBox(); // NOI18N
        m_jtfSamplingPeriod = new SamplingTimeTextField();
        m_jtfRealSamplingPeriod = new JTextField();
        m_jtfDuration = new JTextField();
        m_jlElapsedTime = new JLabel();
        m_jtfElapsedTime = new JTextField();
        m_jlDuration = new JLabel();
        m_jlRealSamplingPeriod = new JLabel();
        m_jlColor = new JLabel();
        m_jIColor = new JComboBox<>();

        // In a vertical split with resize weight 1.0, extra height goes to the top part, which
        // holds the chart. The divider starts 400 pixels down.
        m_jSplitPane.setDividerLocation(400);
        m_jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        m_jSplitPane.setResizeWeight(1.0);

        m_trendChannelPanel.setLayout(new BorderLayout());

        // Empty placeholder model; the constructor replaces it with ChannelTableModel.
        m_channelsTable.setModel(new DefaultTableModel(
                new Object[][] {},
                new String[] {}
        ));
        jScrollPane1.setViewportView(m_channelsTable);

        m_trendChannelPanel.add(jScrollPane1, BorderLayout.CENTER);

        // The channel toolbar runs vertically beside the table, one 22-pixel button per channel or
        // export action.
        jToolBar2.setOrientation(SwingConstants.VERTICAL);

        m_jbAddChannel.setIcon(new ImageIcon(
                ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/add.png")));
        m_jbAddChannel.setToolTipText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbAddChannel.toolTipText")); // NOI18N
        m_jbAddChannel.setFocusable(false);
        m_jbAddChannel.setHorizontalTextPosition(SwingConstants.CENTER);
        m_jbAddChannel.setMaximumSize(new Dimension(22, 22));
        m_jbAddChannel.setMinimumSize(new Dimension(22, 22));
        jToolBar2.add(m_jbAddChannel);

        m_jbEditChannel.setIcon(new ImageIcon(
                ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/edit.png")));
        m_jbEditChannel.setToolTipText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbEditChannel.toolTipText")); // NOI18N
        m_jbEditChannel.setFocusable(false);
        m_jbEditChannel.setHorizontalTextPosition(SwingConstants.CENTER);
        m_jbEditChannel.setMaximumSize(new Dimension(22, 22));
        m_jbEditChannel.setMinimumSize(new Dimension(22, 22));
        jToolBar2.add(m_jbEditChannel);

        m_jbRemoveChannel.setIcon(new ImageIcon(
                ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/remove.png")));
        m_jbRemoveChannel.setToolTipText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbRemoveChannel.toolTipText")); // NOI18N
        m_jbRemoveChannel.setFocusable(false);
        m_jbRemoveChannel.setHorizontalTextPosition(SwingConstants.CENTER);
        m_jbRemoveChannel.setMaximumSize(new Dimension(22, 22));
        m_jbRemoveChannel.setMinimumSize(new Dimension(22, 22));
        jToolBar2.add(m_jbRemoveChannel);

        m_jbExportData.setIcon(new ImageIcon(
                ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/remove.png")));
        m_jbExportData.setToolTipText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbExportData.toolTipText")); // NOI18N
        m_jbExportData.setFocusable(false);
        m_jbExportData.setHorizontalTextPosition(SwingConstants.CENTER);
        m_jbExportData.setMaximumSize(new Dimension(22, 22));
        m_jbExportData.setMinimumSize(new Dimension(22, 22));
        m_jbExportData.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(m_jbExportData);

        m_jbExportPDF.setIcon(new ImageIcon(
                ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/remove.png")));
        m_jbExportPDF.setToolTipText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jbExportPDF.toolTipText")); // NOI18N
        m_jbExportPDF.setFocusable(false);
        m_jbExportPDF.setHorizontalTextPosition(SwingConstants.CENTER);
        m_jbExportPDF.setMaximumSize(new Dimension(22, 22));
        m_jbExportPDF.setMinimumSize(new Dimension(22, 22));
        m_jbExportPDF.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(m_jbExportPDF);

        // BEFORE_LINE_BEGINS puts the channel toolbar at the leading edge of the table, which is
        // the left side in left-to-right layouts.
        m_trendChannelPanel.add(jToolBar2, BorderLayout.BEFORE_LINE_BEGINS);

        // In a vertical split the right component is the bottom one, so the table sits below the
        // chart.
        m_jSplitPane.setRightComponent(m_trendChannelPanel);

        btnStart.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/record.png"))); // NOI18N
        // Mnemonics.setLocalizedText sets the button text from the bundle, and sets a mnemonic too
        // when the text marks one.
        Mnemonics.setLocalizedText(btnStart, NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnStart.text")); // NOI18N
        btnStart.setToolTipText(NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Monitor_Action_TOOLTIP")); // NOI18N
        // All transport buttons start disabled; setMonitoring(true) later enables start.
        btnStart.setEnabled(false);
        btnStart.setFocusable(false);
        btnStart.setHorizontalTextPosition(SwingConstants.CENTER);
        btnStart.setMaximumSize(new Dimension(25, 25));
        btnStart.setMinimumSize(new Dimension(25, 25));
        btnStart.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(btnStart);

        btnStop.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/stop.png"))); // NOI18N
        Mnemonics.setLocalizedText(btnStop, NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnStop.text")); // NOI18N
        btnStop.setToolTipText(NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Stop_Action_TOOLTIP")); // NOI18N
        btnStop.setEnabled(false);
        btnStop.setFocusable(false);
        btnStop.setHorizontalTextPosition(SwingConstants.CENTER);
        btnStop.setMaximumSize(new Dimension(25, 25));
        btnStop.setMinimumSize(new Dimension(25, 25));
        btnStop.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(btnStop);

        btnForward.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/play.png"))); // NOI18N
        Mnemonics.setLocalizedText(btnForward, NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnForward.text")); // NOI18N
        btnForward.setToolTipText(NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Forward_Action_TOOLTIP")); // NOI18N
        btnForward.setEnabled(false);
        btnForward.setFocusable(false);
        btnForward.setHorizontalTextPosition(SwingConstants.CENTER);
        btnForward.setMaximumSize(new Dimension(25, 25));
        btnForward.setMinimumSize(new Dimension(25, 25));
        btnForward.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(btnForward);

        btnPause.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/pause.png"))); // NOI18N
        Mnemonics.setLocalizedText(btnPause, NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnPause.text")); // NOI18N
        btnPause.setToolTipText(NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Pause_Action_TOOLTIP")); // NOI18N
        btnPause.setEnabled(false);
        btnPause.setFocusable(false);
        btnPause.setHorizontalTextPosition(SwingConstants.CENTER);
        btnPause.setMaximumSize(new Dimension(25, 25));
        btnPause.setMinimumSize(new Dimension(25, 25));
        btnPause.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(btnPause);
        jToolBar1.add(jSeparator1);

        // No icon or text is set here, because the constructor binds the zoom and fit buttons to
        // chart actions.
        btnZoomIn.setFocusable(false);
        btnZoomIn.setHorizontalTextPosition(SwingConstants.CENTER);
        btnZoomIn.setMaximumSize(new Dimension(25, 25));
        btnZoomIn.setMinimumSize(new Dimension(25, 25));
        btnZoomIn.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(btnZoomIn);

        btnZoomOut.setFocusable(false);
        btnZoomOut.setHorizontalTextPosition(SwingConstants.CENTER);
        btnZoomOut.setMaximumSize(new Dimension(25, 25));
        btnZoomOut.setMinimumSize(new Dimension(25, 25));
        btnZoomOut.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(btnZoomOut);

        Mnemonics.setLocalizedText(btnFitRange, NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnFitRange.text")); // NOI18N
        btnFitRange.setFocusable(false);
        btnFitRange.setHorizontalTextPosition(SwingConstants.CENTER);
        btnFitRange.setMaximumSize(new Dimension(25, 25));
        btnFitRange.setMinimumSize(new Dimension(25, 25));
        btnFitRange.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(btnFitRange);

        btnCursorOne.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/stop.png"))); // NOI18N
        Mnemonics.setLocalizedText(btnCursorOne, NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnCursorOne.text")); // NOI18N
        btnCursorOne.setToolTipText(NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Stop_Action_TOOLTIP")); // NOI18N
        // Both cursor buttons start disabled here. setAction in the constructor then copies the
        // bound action's enabled state onto them.
        btnCursorOne.setEnabled(false);
        btnCursorOne.setFocusable(false);
        btnCursorOne.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCursorOne.setMaximumSize(new Dimension(25, 25));
        btnCursorOne.setMinimumSize(new Dimension(25, 25));
        btnCursorOne.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(btnCursorOne);

        btnCursorTwo.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/stop.png"))); // NOI18N
        Mnemonics.setLocalizedText(btnCursorTwo, NbBundle.getMessage(TrendPanel.class, "TrendPanel.btnCursorTwo.text")); // NOI18N
        btnCursorTwo.setToolTipText(NbBundle.getMessage(TrendCloneableTopComponent.class, "LBL_Stop_Action_TOOLTIP")); // NOI18N
        btnCursorTwo.setEnabled(false);
        btnCursorTwo.setFocusable(false);
        btnCursorTwo.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCursorTwo.setMaximumSize(new Dimension(25, 25));
        btnCursorTwo.setMinimumSize(new Dimension(25, 25));
        btnCursorTwo.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(btnCursorTwo);

        m_jlSamplingPeriod.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(m_jlSamplingPeriod, NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlSamplingPeriod.text")); // NOI18N
        m_jlSamplingPeriod.setMaximumSize(new Dimension(100, 14));
        m_jlSamplingPeriod.setMinimumSize(new Dimension(10, 14));
        m_jlSamplingPeriod.setPreferredSize(new Dimension(80, 14));

        m_jlTimeSpan.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(m_jlTimeSpan, NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlTimeSpan.text")); // NOI18N
        m_jlTimeSpan.setMaximumSize(new Dimension(100, 14));
        m_jlTimeSpan.setMinimumSize(new Dimension(10, 14));
        m_jlTimeSpan.setPreferredSize(new Dimension(80, 14));

        // Editable, so a span can be typed as well as picked. Up to 11 entries show before the
        // list scrolls.
        m_jcbTimeSpan.setEditable(true);
        m_jcbTimeSpan.setMaximumRowCount(11);
        m_jcbTimeSpan.setToolTipText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jcbTimeSpan.toolTipText")); // NOI18N
        m_jcbTimeSpan.setMaximumSize(new Dimension(80, 32767));

        // The sampling field's initial text comes from the bundle. getSamplingPeriod reads it back
        // through SamplingTimeTextField.
        m_jtfSamplingPeriod.setText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jtfSamplingPeriod.text")); // NOI18N

        // Real sampling period, duration and elapsed time are output fields that only this class
        // writes.
        m_jtfRealSamplingPeriod.setEditable(false);
        m_jtfRealSamplingPeriod.setText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jtfRealSamplingPeriod.text")); // NOI18N

        m_jtfDuration.setEditable(false);
        m_jtfDuration.setText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jtfDuration.text")); // NOI18N

        m_jlElapsedTime.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(m_jlElapsedTime, NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlElapsedTime.text")); // NOI18N
        m_jlElapsedTime.setMaximumSize(new Dimension(100, 14));
        m_jlElapsedTime.setMinimumSize(new Dimension(10, 14));
        m_jlElapsedTime.setPreferredSize(new Dimension(80, 14));

        m_jtfElapsedTime.setEditable(false);
        m_jtfElapsedTime.setText(NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jtfElapsedTime.text")); // NOI18N

        m_jlDuration.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(m_jlDuration, NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlDuration.text")); // NOI18N
        m_jlDuration.setMaximumSize(new Dimension(100, 14));
        m_jlDuration.setMinimumSize(new Dimension(10, 14));
        m_jlDuration.setPreferredSize(new Dimension(80, 14));

        m_jlRealSamplingPeriod.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(m_jlRealSamplingPeriod, NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlRealSamplingPeriod.text")); // NOI18N
        m_jlRealSamplingPeriod.setMaximumSize(new Dimension(100, 14));
        m_jlRealSamplingPeriod.setMinimumSize(new Dimension(10, 14));
        m_jlRealSamplingPeriod.setPreferredSize(new Dimension(80, 14));

        m_jlColor.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(m_jlColor, NbBundle.getMessage(TrendPanel.class, "TrendPanel.m_jlColor.text")); // NOI18N
        m_jlColor.setMaximumSize(new Dimension(100, 14));
        m_jlColor.setMinimumSize(new Dimension(10, 14));
        m_jlColor.setPreferredSize(new Dimension(80, 14));

        // Placeholder items; the constructor sets the localised background choices.
        m_jIColor.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Selecting a background option applies it to the chart through m_jIColorActionPerformed.
        m_jIColor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                m_jIColorActionPerformed(evt);
            }
        });

        // The panel's own layout puts one horizontal row of toolbar, colour choice and status
        // fields above the split pane, which fills the rest.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Gaps with a Short.MAX_VALUE maximum stretch as the panel widens and spread the field
        // pairs apart. The trailing 40-pixel gap keeps the time-span box off the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(m_jlColor, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_jIColor, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(m_jlElapsedTime, GroupLayout.PREFERRED_SIZE, 107,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_jtfElapsedTime, GroupLayout.PREFERRED_SIZE, 74,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                                .addComponent(m_jlDuration, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_jtfDuration, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addComponent(m_jlSamplingPeriod, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_jtfSamplingPeriod, GroupLayout.PREFERRED_SIZE, 75,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, Short.MAX_VALUE)
                                .addComponent(m_jlRealSamplingPeriod, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_jtfRealSamplingPeriod, GroupLayout.PREFERRED_SIZE, 76,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
                                .addComponent(m_jlTimeSpan, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_jcbTimeSpan, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                                .addGap(40, 40, 40))
                        .addComponent(m_jSplitPane)
        );
        // Vertically, a 5-pixel top gap comes first, then the toolbar and the baseline-aligned
        // fields. The split pane takes all remaining height above a 6-pixel bottom gap.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(m_jlTimeSpan, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jcbTimeSpan, GroupLayout.PREFERRED_SIZE, 23,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jlSamplingPeriod, GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jtfSamplingPeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jtfRealSamplingPeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jtfDuration, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jlElapsedTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jtfElapsedTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jlDuration, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jlRealSamplingPeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jlColor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jIColor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(m_jSplitPane, GroupLayout.DEFAULT_SIZE, 551, Short.MAX_VALUE)
                                .addGap(6, 6, 6))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Maps the selected background option to a chart background and a contrasting line colour.
     */
    private void m_jIColorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_m_jIColorActionPerformed
        int source = m_jIColor.getSelectedIndex();

        switch (source) {
            // The indexes follow the option order set in the constructor. Index -1, with nothing
            // selected, changes nothing.
            case (0) -> {
                this.m_trendChartPanel.setBackgroundColor(Color.decode("#C0C0C0"));
                this.m_trendChartPanel.setLinesColor(Color.WHITE);
            }
            case (1) -> {
                this.m_trendChartPanel.setBackgroundColor(Color.WHITE);
                this.m_trendChartPanel.setLinesColor(Color.BLACK);
            }
            case (2) -> {
                this.m_trendChartPanel.setBackgroundColor(Color.BLACK);
                this.m_trendChartPanel.setLinesColor(Color.WHITE);
            }
        }
    }//GEN-LAST:event_m_jIColorActionPerformed

    /**
     * Applies theme colours to the labels, the table header and the body cells. It is called once
     * from the constructor after ChannelTableModel is installed, because it loops over that
     * model's columns.
     */
    private void themeConfigVisual() {
        m_jlElapsedTime.setForeground(colors.FOREGROUND_FONT_TABLE);
        m_jlDuration.setForeground(colors.FOREGROUND_FONT_TABLE);
        m_jlRealSamplingPeriod.setForeground(colors.FOREGROUND_FONT_TABLE);
        m_jlColor.setForeground(colors.FOREGROUND_FONT_TABLE);
        m_jlTimeSpan.setForeground(colors.FOREGROUND_FONT_TABLE);
        m_jlSamplingPeriod.setForeground(colors.FOREGROUND_FONT_TABLE);

        // Applies the theme colours and selects the white or black entry by the dark-theme flag.
        // This fires the combo box listener, which then sets the matching background and line
        // colours.
        m_jIColorActionPerformed();

        JTableHeader headerChannels = m_channelsTable.getTableHeader();
        // The header uses a bold 12-point font with the theme's header background and text colour.
        headerChannels.setFont(new Font("Segoe UI", Font.BOLD, 12));
        headerChannels.setBackground(colors.BACKGROUND_HEADER_TABLE);
        headerChannels.setForeground(colors.FOREGROUND_FONT_TABLE);

        CustomCellRenderer renderer = new CustomCellRenderer();
        // Columns 1 and 2 keep the renderers set by type in the constructor. Every other column
        // gets the themed renderer, which overrides TrendTableRenderer for those columns.
        for (int i = 0; i < m_channelsTable.getColumnCount(); i++) {
            if (i != 1 && i != 2) {
                m_channelsTable.getColumnModel()
                        .getColumn(i).setCellRenderer(renderer);
            }
        }
    }

    /**
     * UIManager.getBoolean returns false when the key is absent, so without the dark-theme flag
     * the white option is selected.
     */
    private void m_jIColorActionPerformed() {
        boolean isDark = UIManager.getBoolean("nb.dark.theme");

        this.m_trendChartPanel.setBackgroundColor(colors.BACKGROUND_CHART_PANEL);
        this.m_trendChartPanel.setLinesColor(colors.LINE_CHART_PANEL);
        this.m_jIColor.setSelectedIndex(isDark ? 2 : 1);
    }

    /**
     * Themed renderer set per column. Right and bottom matte lines draw a grid, text uses the
     * theme foreground, and the background marks editable cells apart from read-only ones.
     */
    private class CustomCellRenderer extends DefaultTableCellRenderer {

        private final Colors colors = new Colors();
        private final Border CELL_BORDER = BorderFactory.createMatteBorder(
                0, 0, 1, 1, colors.LINE_TABLE);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {

            Component c = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);

            // Border, foreground and background are set after the superclass call. They replace
            // the selection colours that call applied, so selected rows look like the others.
            this.setBorder(CELL_BORDER);
            setForeground(colors.FOREGROUND_FONT_TABLE);

            // Editability is asked of the table with the view row and column.
            setBackground(table.isCellEditable(row, column)
                    ? colors.BACKGROUND_ROW_EDITABLE
                    : colors.BACKGROUND_COLUMN);

            return c;
        }

    }

}
