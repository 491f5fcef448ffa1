/*
 * Shows a trace file in an editor window with three parts: the controller's own trace component on
 * the left, a JFreeChart line chart on the right, and a channel table below. The constructor loads
 * the trace file's channels into the controller. It then calls customCreateDataSet for each one,
 * which builds one dataset and renderer per channel index, a shared Y axis per unit label, and one
 * table row per channel. Table edits flow through tableChanged into the chart. Chart changes flow
 * back through chartChanged into adjustTable, which detaches the table listener while it writes
 * the axis bounds. Controller property events are queued onto the Swing event thread, and changes
 * to the global ConnectionProvider lookup start or stop monitoring.
 */
package net.pelmevia.wps.xmltracefilesupport.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceChannel;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceController;
import net.pelmevia.wps.xmltrendapi.ChannelColor;
import net.pelmevia.wps.xmltrendapi.ui.ColorCellRenderer;
import net.pelmevia.wps.xmltrendapi.ui.ColorTableCellRenderer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;

/**
 * The class is its own listener for toolbar buttons, controller property changes, table edits,
 * chart mouse moves, chart changes and the ConnectionProvider lookup result. Each callback
 * therefore decides what to do by checking the event source, property name or changed column.
 */
public final class TraceCloneableTopComponent extends CloneableTopComponent implements ActionListener, PropertyChangeListener, TableModelListener, ChartMouseListener, ChartChangeListener, LookupListener {

    /**
     * Project resource that owns the data object's file; its lookup supplies the
     * AbstractConnection whose connected state decides whether monitoring runs.
     */
    private Resource resource;
    /**
     * Trace controller taken from the node's lookup; it holds the parsed trace file and the
     * channel objects keyed by channel index.
     */
    private AbstractTraceController control;
    private JFreeChart chart;
    private CustomChartPanel chartPanel;
    /**
     * One Y axis per unit label, shared by every channel with that unit; table Min/Max edits and
     * the visibility logic find the axis by unit.
     */
    private HashMap<String, ValueAxis> chartAxis = new HashMap<>();
    /**
     * Built in the constructor from the headers of a column model, so its column order is the
     * order used by getTableColumnModel.
     */
    private final DefaultTableModel tableModel;
    /**
     * Result for ConnectionProvider in the global action context; the listener is attached in
     * componentOpened and detached in componentClosed.
     */
    private final Lookup.Result<ConnectionProvider> lookupResult;
    private final DataObject dataObject;

    public TraceCloneableTopComponent(DataObject dataObject) {
        this.dataObject = dataObject;
        resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        control = dataObject.getNodeDelegate().getLookup().lookup(AbstractTraceController.class);
        // The controller is given its data object before load is called further down in the
        // constructor.
        control.setDataObject(dataObject);
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
        setName(dataObject.getName());
        initComponents();

        // The controller supplies its own Swing component, which becomes the left side of the
        // trace split pane.
        JScrollPane traceScroll = new JScrollPane(control.getComponent());

        btnRestoreWidth.addActionListener(this);
        btnRestoreHeight.addActionListener(this);
        btnRestoreAll.addActionListener(this);
        btnExportPNG.addActionListener(this);
        btnZoomIn.addActionListener(this);
        btnZoomOut.addActionListener(this);
        btnLegend.addActionListener(this);
        // Property events go both ways: this component's property changes reach the controller,
        // and the controller's TRACE_* events come back to propertyChange.
        addPropertyChangeListener(control);
        control.addPropertyChangeListener(this);

        // Arguments: a title of a single space, a localized time label for the X axis, a
        // placeholder Y label, no dataset, vertical orientation, legend and tooltips on, and no
        // URLs.
        chart = ChartFactory.createXYLineChart(
                " ",
                NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.GRAPH_TIME"), "Default-invisible", null, PlotOrientation.VERTICAL, true, true, false);

        // The default range axis is hidden because every unit gets its own NumberAxis in
        // customCreateDataSet. A channel at index 0 replaces this axis there.
        chart.getXYPlot().getRangeAxis().setVisible(false);
        chart.getPlot().setBackgroundAlpha(0.1f);

        chartPanel = new CustomChartPanel(chart);

        // Mouse movement over the chart reaches chartMouseMoved, which fills the Time, Value and
        // average columns of the table.
        chartPanel.addChartMouseListener(this);
        chartPanel.setMyHorizontalAxisTrace(true);
        chartPanel.setMyVerticalAxisTrace(true);

        // The legend toggle starts in the same state as the legend; the chart was created with a
        // legend, so the button normally starts selected.
        if (chart.getLegend().isVisible()) {
            btnLegend.setSelected(true);
        }

        // FlowLayout keeps the controller component at its preferred size inside the outer scroll
        // pane instead of stretching it to the split width.
        JPanel panelScroll = new JPanel();
        panelScroll.setLayout(new FlowLayout());
        traceScroll.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        panelScroll.add(traceScroll);
        JScrollPane traceScrollMain = new JScrollPane(panelScroll);
        tracePanel.setLeftComponent(traceScrollMain);
        tracePanel.setRightComponent(chartPanel);

        // Header texts are copied from a fresh column model, so the data model's columns have the
        // same names and order as the column model set on the table later. Every call to
        // getTableColumnModel builds a new model.
        Object[] columnNames = new Object[getTableColumnModel((ETable) channelsTable).getColumnCount()];
        for (int i = 0; i < getTableColumnModel((ETable) channelsTable).getColumnCount(); i++) {
            columnNames[i] = getTableColumnModel((ETable) channelsTable).getColumn(i).getHeaderValue();
        }

        // The anonymous model chooses column type and editability by the localized header text,
        // not by position. Moving a column in getTableColumnModel therefore keeps these rules.
        tableModel = new DefaultTableModel(columnNames, 0) {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Boolean gives the Visible column a checkbox, Color selects the colour renderer
                // and combo editor registered below, and Double selects DoubleTableCellRenderer
                // for the numeric columns.
                if (getColumnName(columnIndex).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VISIBLE"))) {
                    return Boolean.class;
                } else if (getColumnName(columnIndex).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_COLOR"))) {
                    return Color.class;
                } else if (getColumnName(columnIndex).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MIN"))
                        || getColumnName(columnIndex).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MAX"))
                        || getColumnName(columnIndex).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VALUE"))
                        || getColumnName(columnIndex).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VALUEEFIC"))
                        || getColumnName(columnIndex).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VALUEAVG"))
                        || getColumnName(columnIndex).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_TIME"))) {
                    return Double.class;
                }
                // Channel, Description and Unit fall back to the default Object class.
                return super.getColumnClass(columnIndex);
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Only Visible, Color, Min and Max can be edited, and these four columns are the
                // only ones tableChanged reacts to.
                return ((getColumnName(columnIndex)).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VISIBLE"))
                        || (getColumnName(columnIndex)).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_COLOR"))
                        || (getColumnName(columnIndex)).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MIN"))
                        || (getColumnName(columnIndex)).equals(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MAX")));
            }
        };
        // The listener is attached before any rows exist, so addRow in customCreateDataSet also
        // reaches tableChanged. Insert events carry the all-columns marker, which matches none of
        // its branches.
        tableModel.addTableModelListener(this);

        ColorCellRenderer renderer = new ColorCellRenderer();
        channelsTable.setDefaultRenderer(Color.class, new ColorTableCellRenderer());
        channelsTable.setDefaultRenderer(Double.class,new DoubleTableCellRenderer());

        // The colour editor offers only the colours in ChannelColor.m_channelColors, each drawn by
        // ColorCellRenderer.
        JComboBox<Color> comboBox = new JComboBox<>(ChannelColor.m_channelColors);
        comboBox.setRenderer(renderer);
        TableCellEditor editor = new DefaultCellEditor(comboBox);
        channelsTable.setDefaultEditor(Color.class, editor);

        channelsTable.setColumnModel(getTableColumnModel((ETable) channelsTable));
        channelsTable.setModel(tableModel);

        jScrollPane2.setViewportView(channelsTable);
        revalidate();
        repaint();

        // Runs once on the first show, when real sizes are known, and then removes itself so later
        // shows keep the user's divider positions. Example: a split 1000 px wide and a control 375
        // px wide give 400 / 1000, so the divider sits at 0.4. A control 1000 px wide gives 1025,
        // which is not below 1000, so 0.3 is used.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent componentEvent) {

                // The table gets the bottom 15 percent of the vertical split.
                splitVertical.setDividerLocation(0.85);
                double totalWidth = tracePanel.getSize().getWidth();
                double width = control.getComponent().getSize().getWidth() + 25;

                if (width < totalWidth) {
                    tracePanel.setDividerLocation(width / totalWidth);
                } else {
                    tracePanel.setDividerLocation(0.3);
                }

                TraceCloneableTopComponent.this.removeComponentListener(this);
            }

        });

        // The connection state is read once and shared by the button update and the status label;
        // the label is set only while connected.
        boolean isMonitoring = isMonitoring();

        control.updateButtons(isMonitoring);

        if (isMonitoring) {
            updateMsgButtons(control.getTraceStatus());
        }
        // Loading happens before the trace file's channels are read below.
        control.load();

        // Each stored channel is copied into a new controller channel, registered in
        // control.getChannels() under its channel id, and given its samples as x to y entries.
        control.getTraceFile().getChannel().forEach((channel) -> {
            AbstractTraceChannel newChannel = control.createChannel();
            newChannel.setDescription(channel.getChannelId() + " " + control.getDisplayChannel(channel.getChannelId()));
            newChannel.setChannelIndex(channel.getChannelId());
            newChannel.setParameterId(channel.getParameterId());
            newChannel.setScale(channel.getScale());
            newChannel.setMaximum(channel.getMaxValue());
            // The boolean signal flag is stored as 1 or 0.
            newChannel.setSignal(channel.isSignal() ? 1 : 0);
            // The stored colour is a decimal integer string whose low 24 bits are RGB; for
            // example, "16711680" gives Color(255, 0, 0). A non-numeric string makes
            // Integer.parseInt throw and aborts the constructor.
            newChannel.setColor(new Color(Integer.parseInt(channel.getColor())));
            newChannel.setUnitDesc(channel.getUnit());
            newChannel.setVisible(channel.isVisible());
            control.getChannels().put(channel.getChannelId(), newChannel);
            channel.getXyData().forEach((xy) -> {
                newChannel.getValues().put(xy.getX(), xy.getY());
            });
        });

        // A channel disabled by its parameter gets no dataset, axis or table row.
        // setChannelVisible must follow customCreateDataSet because it finds the renderer through
        // the channel's dataset and counts rows in the table.
        for (AbstractTraceChannel baseChannel : control.getChannels().values()) {
            if (!isChannelEnabledByParameter(baseChannel)) {
                continue;
            }

            customCreateDataSet(baseChannel, null);
            setChannelVisible(baseChannel.getChannelIndex(), baseChannel.getUnitDesc(), baseChannel.isVisible());
        }

        // Fixed objects come before the node's lookup in the ProxyLookup, so a single-instance
        // lookup finds them first.
        associateLookup(new ProxyLookup(Lookups.fixed(dataObject.getNodeDelegate(), dataObject, control, this, new MainResourceComponentEnableIcon(dataObject)),
                dataObject.getNodeDelegate().getLookup()));

        // Fills the Min and Max columns with the bounds that the unit axes have after all datasets
        // are in place, replacing the values written by addRow.
        adjustTable();
        
        // Added last so that the many chart changes made while building do not each run
        // adjustTable.
        chart.addChangeListener(this);

    }

    /**
     * Checks if a given channel should be displayed based on the value of its
     * associated parameter in the trace file.
     *
     * <p>
     * This method examines the parameter ID linked to the specified
     * {@link AbstractTraceChannel}. If the parameter ID is valid, it searches
     * the trace file for a matching parameter. The channel is considered
     * <b>enabled</b> if the associated parameter value is non-zero.</p>
     *
     * <p>
     * If the parameter ID is null, empty, or no matching parameter is found in
     * the trace file, the method defaults to {@code true}, meaning the channel
     * will be displayed.</p>
     *
     * @param channel The {@link AbstractTraceChannel} to evaluate.
     * @return {@code true} if the channel should be displayed; {@code false}
     * otherwise.
     */
    private boolean isChannelEnabledByParameter(AbstractTraceChannel channel) {
        String paramId = channel.getParameterId();

        if (paramId == null || paramId.isEmpty()) {
            return true;
        }

        // If several parameters share the id, only the first one in the trace file's order
        // decides.
        return control.getTraceFile().getParameter().stream()
                .filter(p -> paramId.equals(p.getParameterId()))
                .findFirst()
                .map(p -> p.getValue() != 0)
                .orElse(true);
    }

    /**
     * A modified file triggers a save prompt. Yes saves through the SaveCookie and blocks closing
     * if saving throws. No invalidates the data object, dropping the changes, and allows the
     * close. Any other answer keeps the window open.
     */
    @Override
    public boolean canClose() {
        if (dataObject.isModified()) {
            NotifyDescriptor d = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(d);

            if (d.getValue().equals(NotifyDescriptor.YES_OPTION)) {
                try {
                    dataObject.getLookup().lookup(SaveCookie.class).save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return false;
                }
            } else if (d.getValue().equals(NotifyDescriptor.NO_OPTION)) {
                try {
                    dataObject.setValid(false);
                } catch (PropertyVetoException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires the resource's lookup to hold an AbstractConnection; its connected state is what
     * "monitoring" means throughout this class.
     */
    private boolean isMonitoring() {
        return resource.getLookup().lookup(AbstractConnection.class
        ).isConnected();
    }

    /**
     * Undoes componentOpened: monitoring is stopped if running and both listeners are removed. The
     * data object is then invalidated, whether or not it was saved.
     */
    @Override
    protected void componentClosed() {
        if (control.isMonitoringRunning()) {
            control.stopMonitoring();
        }
        control.removePropertyChangeListener(this);
        lookupResult.removeLookupListener(this);
        try {
            dataObject.setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * The window system stores this component between sessions.
     */
    @Override
    public int getPersistenceType() {
        return PERSISTENCE_ALWAYS;
    }

    /**
     * The file path is the component's ID, so each file maps to its own window identity.
     */
    @Override
    protected String preferredID() {
        return dataObject.getPrimaryFile().getPath();
    }

    /**
     * Pairs with componentClosed: listeners are attached on every open, and monitoring starts if
     * the resource is already connected.
     */
    @Override
    public void componentOpened() {
        control.addPropertyChangeListener(this);
        lookupResult.addLookupListener(this);
        if (isMonitoring()) {
            control.startMonitoring();
        }
    }

    /**
     * Builds the toolbar, status label and splits in GUI-builder style. The 4x4 placeholder table
     * model is replaced in the constructor. The toolbar and status label sit on top, and
     * splitVertical fills the rest with a minimum height of 73.
     */
    private void initComponents() {

        startStopButtonGroup = new javax.swing.ButtonGroup();
        splitVertical = new javax.swing.JSplitPane();
        tracePanel = new javax.swing.JSplitPane();
        jScrollPane2 = new javax.swing.JScrollPane();
        channelsTable = channelsTable = new ETable();
        jPanel1 = new javax.swing.JPanel();
        lblTraceStatus = new javax.swing.JLabel();
        traceToolbar = new javax.swing.JToolBar();
        btnExportPNG = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        btnZoomIn = new javax.swing.JButton();
        btnZoomOut = new javax.swing.JButton();
        btnRestoreWidth = new javax.swing.JButton();
        btnRestoreHeight = new javax.swing.JButton();
        btnRestoreAll = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JToolBar.Separator();
        btnLegend = new javax.swing.JToggleButton();

        setBackground(new java.awt.Color(255, 255, 255));
        setAutoscrolls(true);

        splitVertical.setDividerSize(10);
        splitVertical.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        splitVertical.setOneTouchExpandable(true);

        tracePanel.setBackground(new java.awt.Color(204, 204, 204));
        tracePanel.setBorder(null);
        tracePanel.setDividerSize(10);
        tracePanel.setToolTipText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.tracePanel.toolTipText")); // NOI18N
        tracePanel.setAutoscrolls(true);
        tracePanel.setOneTouchExpandable(true);
        splitVertical.setTopComponent(tracePanel);

        channelsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(channelsTable);

        splitVertical.setRightComponent(jScrollPane2);

        lblTraceStatus.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        lblTraceStatus.setText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.lblTraceStatus.text")); // NOI18N

        traceToolbar.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        traceToolbar.setFloatable(false);

        btnExportPNG.setText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnExportPNG.text")); // NOI18N
        btnExportPNG.setFocusable(false);
        btnExportPNG.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnExportPNG.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        traceToolbar.add(btnExportPNG);
        traceToolbar.add(jSeparator1);

        btnZoomIn.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcamprofilefilesupport/view/resources/zoom_more.png")));
        btnZoomIn.setText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnZoomIn.text")); // NOI18N
        btnZoomIn.setToolTipText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnZoomIn.toolTipText")); // NOI18N
        btnZoomIn.setFocusable(false);
        btnZoomIn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnZoomIn.setMaximumSize(new java.awt.Dimension(25, 25));
        btnZoomIn.setMinimumSize(new java.awt.Dimension(25, 25));
        btnZoomIn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        traceToolbar.add(btnZoomIn);

        btnZoomOut.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcamprofilefilesupport/view/resources/zoom_less.png")));
        btnZoomOut.setText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnZoomOut.text")); // NOI18N
        btnZoomOut.setToolTipText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnZoomOut.toolTipText")); // NOI18N
        btnZoomOut.setFocusable(false);
        btnZoomOut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnZoomOut.setMaximumSize(new java.awt.Dimension(25, 25));
        btnZoomOut.setMinimumSize(new java.awt.Dimension(25, 25));
        btnZoomOut.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        traceToolbar.add(btnZoomOut);

        btnRestoreWidth.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcamprofilefilesupport/view/resources/zoom_width.png")));
        btnRestoreWidth.setText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnRestoreWidth.text")); // NOI18N
        btnRestoreWidth.setToolTipText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnRestoreWidth.toolTipText")); // NOI18N
        btnRestoreWidth.setFocusable(false);
        btnRestoreWidth.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnRestoreWidth.setMaximumSize(new java.awt.Dimension(25, 25));
        btnRestoreWidth.setMinimumSize(new java.awt.Dimension(25, 25));
        btnRestoreWidth.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        traceToolbar.add(btnRestoreWidth);

        btnRestoreHeight.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcamprofilefilesupport/view/resources/zoom_height.png")));
        btnRestoreHeight.setText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnRestoreHeight.text")); // NOI18N
        btnRestoreHeight.setToolTipText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnRestoreHeight.toolTipText")); // NOI18N
        btnRestoreHeight.setFocusable(false);
        btnRestoreHeight.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnRestoreHeight.setMaximumSize(new java.awt.Dimension(25, 25));
        btnRestoreHeight.setMinimumSize(new java.awt.Dimension(25, 25));
        btnRestoreHeight.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        traceToolbar.add(btnRestoreHeight);

        btnRestoreAll.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlcamprofilefilesupport/view/resources/zoom_all.png")));
        btnRestoreAll.setText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnRestoreAll.text")); // NOI18N
        btnRestoreAll.setToolTipText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnRestoreAll.toolTipText")); // NOI18N
        btnRestoreAll.setFocusable(false);
        btnRestoreAll.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnRestoreAll.setMaximumSize(new java.awt.Dimension(24, 24));
        btnRestoreAll.setMinimumSize(new java.awt.Dimension(24, 24));
        btnRestoreAll.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        traceToolbar.add(btnRestoreAll);
        traceToolbar.add(jSeparator3);

        btnLegend.setText(org.openide.util.NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.btnLegend.text")); // NOI18N
        btnLegend.setFocusable(false);
        btnLegend.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnLegend.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        traceToolbar.add(btnLegend);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(traceToolbar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(lblTraceStatus, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(traceToolbar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(lblTraceStatus))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(splitVertical, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 889, Short.MAX_VALUE)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(splitVertical, javax.swing.GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
    }

    /**
     * Dispatches on the event source. The three restore buttons hand width, height or both back to
     * automatic bounds on the chart panel. A failed PNG export is only logged.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(btnRestoreWidth)) {
            chartPanel.restoreAutoDomainBounds();
        } else if (e.getSource().equals(btnRestoreHeight)) {
            chartPanel.restoreAutoRangeBounds();
        } else if (e.getSource().equals(btnRestoreAll)) {
            chartPanel.restoreAutoBounds();
        } else if (e.getSource().equals(btnExportPNG)) {
            try {
                chartPanel.doSaveAs();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }

        } else if (e.getSource().equals(btnZoomIn)) {
            zoomIn();
        } else if (e.getSource().equals(btnZoomOut)) {
            zoomOut();
        } else if (e.getSource().equals(btnLegend)) {
            // The legend's visibility follows the toggle state after each click.
            if (btnLegend.isSelected()) {
                chart.getLegend().setVisible(true);
            } else {
                chart.getLegend().setVisible(false);
            }
        }

    }

    /**
     * A status of -1 means no status; the label then shows a dash instead of asking the controller
     * for a text. The controller updates its own buttons for the same status.
     */
    private void updateMsgButtons(int status) {
        if (status == -1) {
            lblTraceStatus.setText("Trace Status: - ");
        } else {
            lblTraceStatus.setText("Trace Status: " + control.getTraceStatus(status));
        }
        control.updateMsgButtons(status);
    }

    /**
     * TRACE_STATUS is handled at once on the calling thread. The other three events queue their
     * chart and table work with invokeLater, so it runs on the Swing event thread. The Thread
     * subclasses are used only as Runnables and are never started.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(AbstractTraceController.TRACE_STATUS)) {
            updateMsgButtons((Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(AbstractTraceController.TRACE_RESETCHANNEL)) {
            // A null value becomes -1.0, which the Runnables treat as "no trigger marker".
            double triggerPosition = (double) (evt.getNewValue() != null ? evt.getNewValue() : -1.0);
            SwingUtilities.invokeLater(new ResetChannelChartThread(triggerPosition));
        } else if (evt.getPropertyName().equals(AbstractTraceController.TRACE_ADDTRIGGER)) {
            double triggerPosition = (double) (evt.getNewValue() != null ? evt.getNewValue() : -1.0);
            SwingUtilities.invokeLater(new UpdateChannelChartThread(triggerPosition));
        } else if (evt.getPropertyName().equals(AbstractTraceController.TRACE_CHANNELREADRESULT)) {
            AbstractTraceChannel abstractChannel = (AbstractTraceChannel) evt.getNewValue();
            SwingUtilities.invokeLater(new LoadChannelChartThread(abstractChannel));
        }

    }

    private javax.swing.JToggleButton btnLegend;

    /**
     * Builds a new column model on every call. The order is Channel, Visible, Color, Description,
     * Time, Value, Value avg, VALUEEFIC, Unit, Min, Max. findRowIndex, chartMouseMoved,
     * ResetChannelChartThread and the addRow array in customCreateDataSet use positions 0, 4, 5, 6
     * and 7 directly, so they must change along with this order.
     */
    public ETableColumnModel getTableColumnModel(ETable table) {

        ETableColumn columnChannel = new ETableColumn(table);
        columnChannel.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_CHANNEL"));
        columnChannel.setWidth(100);
        columnChannel.setMaxWidth(200);
        columnChannel.setMinWidth(100);

        ETableColumn columnVisible = new ETableColumn(table);
        columnVisible.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VISIBLE"));
        columnVisible.setWidth(100);
        columnVisible.setMaxWidth(200);
        columnVisible.setMinWidth(100);
        // Visible is edited with a checkbox, matching the Boolean column class.
        columnVisible.setCellEditor(new DefaultCellEditor(new JCheckBox()));

        ETableColumn columnColor = new ETableColumn(table);
        columnColor.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_COLOR"));
        columnColor.setWidth(100);
        columnColor.setMaxWidth(200);
        columnColor.setMinWidth(100);

        ETableColumn columnDescription = new ETableColumn(table);
        columnDescription.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_DESCRIPTION"));
        columnDescription.setWidth(100);
        columnDescription.setMaxWidth(200);
        columnDescription.setMinWidth(100);

        ETableColumn columnTime = new ETableColumn(table);
        columnTime.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_TIME"));
        columnTime.setWidth(100);
        columnTime.setMaxWidth(200);
        columnTime.setMinWidth(100);

        ETableColumn columnValue = new ETableColumn(table);
        columnValue.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VALUE"));
        columnValue.setWidth(100);
        columnValue.setMaxWidth(200);
        columnValue.setMinWidth(100);

        ETableColumn columnValueAvg = new ETableColumn(table);
        columnValueAvg.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VALUEAVG"));
        columnValueAvg.setWidth(100);
        columnValueAvg.setMaxWidth(200);
        columnValueAvg.setMinWidth(100);

        ETableColumn columnValueEfic = new ETableColumn(table);
        columnValueEfic.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VALUEEFIC"));
        columnValueEfic.setWidth(100);
        columnValueEfic.setMaxWidth(200);
        columnValueEfic.setMinWidth(100);

        ETableColumn columnUnit = new ETableColumn(table);
        columnUnit.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_UNIT"));
        columnUnit.setWidth(100);
        columnUnit.setMaxWidth(200);
        columnUnit.setMinWidth(100);

        ETableColumn columnMin = new ETableColumn(table);
        columnMin.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MIN"));
        columnMin.setWidth(100);
        columnMin.setMaxWidth(200);
        columnMin.setMinWidth(100);

        ETableColumn columnMax = new ETableColumn(table);
        columnMax.setHeaderValue(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MAX"));
        columnMax.setWidth(100);
        columnMax.setMaxWidth(200);
        columnMax.setMinWidth(100);

        ETableColumnModel columnModel = new ETableColumnModel();
        columnModel.addColumn(columnChannel);
        columnModel.addColumn(columnVisible);
        columnModel.addColumn(columnColor);
        columnModel.addColumn(columnDescription);
        columnModel.addColumn(columnTime);
        columnModel.addColumn(columnValue);
        columnModel.addColumn(columnValueAvg);
        columnModel.addColumn(columnValueEfic);
        columnModel.addColumn(columnUnit);
        columnModel.addColumn(columnMin);
        columnModel.addColumn(columnMax);

        // Rows are sorted ascending by Channel as the first sort rank. Row indices in the
        // listeners refer to the model, not the sorted view.
        columnModel.setColumnSorted(columnChannel, true, 1);

        return columnModel;

    }

    /**
     * Each branch reads the row from getFirstRow, which matches the single-cell events that
     * setValueAt and cell editing fire. Colour and visibility edits mark the file modified; Min
     * and Max edits change only the shared unit axis and the other rows.
     */
    @Override
    public void tableChanged(TableModelEvent e) {

        int columnColor = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_COLOR"));
        int columnChannel = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_CHANNEL"));
        int columnVisible = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VISIBLE"));
        int columnMaximum = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MAX"));
        int columnMinimum = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MIN"));
        int columnUnit = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_UNIT"));

        // The channel index in column Channel is also the dataset index, so paintSeries can go
        // from row to renderer.
        if (e.getColumn() == columnColor) {
            int channelIndex = (int) tableModel.getValueAt(e.getFirstRow(), columnChannel);
            paintSeries(channelIndex);
            dataObject.setModified(true);
        } else if (e.getColumn() == columnVisible) {
            int channelIndex = (int) tableModel.getValueAt(e.getFirstRow(), columnChannel);
            String unit = (String) tableModel.getValueAt(e.getFirstRow(), columnUnit);
            Boolean isVisible = (Boolean) tableModel.getValueAt(e.getFirstRow(), columnVisible);
            setChannelVisible(channelIndex, unit, isVisible);
            // The visibility is also stored on the controller's channel, so it stays in the
            // controller's state along with the colour.
            control.getChannels().get(channelIndex).setVisible(isVisible);
            dataObject.setModified(true);
        } else if (e.getColumn() == columnMinimum) {
            // The chart listener is detached while setting the bound, so chartChanged does not run
            // adjustTable in the middle of the edit. updateRanges copies the value to the other
            // rows of the unit; each copy re-enters this method and finds all rows already equal.
            // Example: rows A and B in "V", with A's Max set to 10. The axis upper bound becomes
            // 10, and B is set to 10. The nested call sets 10 again, finds no differing row, and
            // returns.
            chart.removeChangeListener(this);
            Double val = (Double) tableModel.getValueAt(e.getFirstRow(), columnMinimum);
            String unit = (String) tableModel.getValueAt(e.getFirstRow(), columnUnit);
            chartAxis.get(unit).setLowerBound(val);
            updateRanges(unit, false, val);
            chart.addChangeListener(this);
        } else if (e.getColumn() == columnMaximum) {
            chart.removeChangeListener(this);
            Double val = (Double) tableModel.getValueAt(e.getFirstRow(), columnMaximum);
            String unit = (String) tableModel.getValueAt(e.getFirstRow(), columnUnit);
            chartAxis.get(unit).setUpperBound(val);
            updateRanges(unit, true, val);
            chart.addChangeListener(this);
        }
    }

    /**
     * Hides or shows series 0 of the channel's dataset, which is the only series. The unit axis
     * stays visible while this channel or any row with the same unit is marked visible. Example:
     * with two "V" rows, hiding one leaves a count of 1, so the axis stays. Hiding both gives 0,
     * so the axis hides. A null unit never counts any rows.
     */
    public void setChannelVisible(int channelIndex, String unit, boolean isVisible) {
        int columnVisible = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_VISIBLE"));
        int columnUnit = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_UNIT"));

        chart.getXYPlot().getRendererForDataset(chart.getXYPlot().getDataset(channelIndex)).setSeriesVisible(0, isVisible);

        int total = 0;
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String unitCompare = (String) tableModel.getValueAt(i, columnUnit);
            Boolean isVisibleCompare = (Boolean) tableModel.getValueAt(i, columnVisible);
            if ((unit != null && unitCompare != null && unitCompare.equals(unit)) && isVisibleCompare) {
                total++;
            }
        }

        // The unit's shared axis is kept in chartAxis under its label.
        ValueAxis axis = chartAxis.get(unit);
        if (axis != null) {
            axis.setVisible(isVisible || total > 0);
        }

    }

    /**
     * Writes val into the Min or Max column, depending on upper, of every row with the given unit
     * whose current value differs. Skipping rows that are already equal is what ends the recursion
     * through tableChanged.
     */
    public void updateRanges(String unit, boolean upper, Double val) {
        int columnId;
        int columnUnit = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_UNIT"));
        if (upper) {
            columnId = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MAX"));
        } else {
            columnId = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MIN"));
        }

        for (int i = 0; i < tableModel.getRowCount(); i++) {
            Double rowVal = (Double) tableModel.getValueAt(i, columnId);
            if (!Objects.equals(rowVal, val)) {
                if (((String) tableModel.getValueAt(i, columnUnit)).equals(unit)) {
                    tableModel.setValueAt(val, i, columnId);
                }
            }
        }
    }

    /**
     * Searches column 0 (Channel) in model order and compares with a boxed Integer. Returns null
     * when no row holds the channel, so callers that unbox the result need a channel that has a
     * row.
     */
    public Integer findRowIndex(int channel) {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (tableModel.getValueAt(i, 0).equals(channel)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Builds the channel's series, adds its table row if missing, installs the dataset at the
     * channel's index, connects it to the unit's shared axis, and gives it its own line renderer.
     * Every call shown passes null for oldChannel, so the point-update branch does not run.
     */
    public void customCreateDataSet(AbstractTraceChannel channel, AbstractTraceChannel oldChannel) {

        boolean newRow = true;
        String strDescription = channel.getDescription();
        XYSeries series = new XYSeries(strDescription == null ? "" : strDescription);

        if (oldChannel != null) { //processa pontos
            Iterator<Map.Entry<Double, Double>> oldChannelIterator = oldChannel.getValues().entrySet().iterator();
            Iterator<Map.Entry<Double, Double>> channelIterator = channel.getValues().entrySet().iterator();

            while (oldChannelIterator.hasNext() && channelIterator.hasNext()) {
                series.update(oldChannelIterator.next().getValue(), channelIterator.next().getValue());
            }
        } else {
            // Points are added in the iteration order of the channel's value map.
            channel.getValues().entrySet().stream().forEach((value)
                    -> {
                series.add(value.getKey(), value.getValue());
            });
            // The table holds one row per channel index, so reloading a channel keeps its existing
            // row.
            for (Vector i : tableModel.getDataVector()) {
                if (i.get(0).equals(channel.getChannelIndex())) {
                    newRow = false;
                }
            }
            if (newRow) {
                // The Time, Value and two average columns start as empty strings until
                // chartMouseMoved fills them. The Min and Max given by channel.convert are
                // replaced with the axis bounds on the next adjustTable.
                tableModel.addRow(new Object[]{channel.getChannelIndex(), channel.isVisible(), channel.getColor(), control.getDisplayChannel(channel.getChannelIndex()),
                    "", "", "", "",
                    channel.getUnitDesc(),
                    channel.convert(Float.valueOf(channel.getMinimum()).longValue(), channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), Float.BYTES * 4),
                    channel.convert(Float.valueOf(channel.getMaximum()).longValue(), channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), Float.BYTES * 4),});
            }
        }

        XYPlot plot = (XYPlot) chart.getPlot();

        // The channel index also serves as the dataset index, renderer index and, for the first
        // channel of a unit, range axis index. An existing dataset at that index is replaced.
        plot.setDataset(channel.getChannelIndex(), new XYSeriesCollection(series));

        // The first channel of a unit creates the axis at its own index; later channels reuse it
        // and make it visible again. Example: channels 0 and 3 in "V" and channel 1 in "A" give
        // "V" at axis 0 and "A" at axis 1, and dataset 3 maps to axis 0.
        if (chartAxis.get(channel.getUnitDesc()) == null) {
            ValueAxis axisY = new NumberAxis(channel.getUnitDesc());
            chartAxis.put(channel.getUnitDesc(), axisY);
            plot.setRangeAxis(channel.getChannelIndex(), axisY);
        } else {
            chartAxis.get(channel.getUnitDesc()).setVisible(true);
        }
        plot.mapDatasetToRangeAxis(channel.getChannelIndex(), plot.getRangeAxisIndex(chartAxis.get(channel.getUnitDesc())));

        // Lines without shapes. One renderer per dataset lets each channel be coloured through its
        // series 0.
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        plot.setRenderer(channel.getChannelIndex(), renderer);
        paintSeries(channel.getChannelIndex(), channel.getColor());
    }

    /**
     * Copies each unit axis's current lower and upper bounds into the Min and Max of every row
     * with that unit. The axis label is used as the unit key because it was created from the unit
     * text. The table listener is removed so these writes do not come back through tableChanged
     * and set the axis bounds again.
     */
    public void adjustTable() {

        if (tableModel != null) {
            tableModel.removeTableModelListener(this);

            int columnMaximum = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MAX"));
            int columnMinimum = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_MIN"));
            int columnUnit = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_UNIT"));

            chartAxis.values().stream().forEach((val) -> {
                String unit = val.getLabel();
                double lower = val.getLowerBound();
                double upper = val.getUpperBound();
                for (int j = 0; j < tableModel.getRowCount(); j++) {
                    String unit2 = (String) tableModel.getValueAt(j, columnUnit);
                    if (unit != null && unit.equals(unit2)) {
                        tableModel.setValueAt(lower, j, columnMinimum);
                        tableModel.setValueAt(upper, j, columnMaximum);
                    }
                }
            });

            tableModel.addTableModelListener(this);
        }
    }

    /**
     * Used after a Color cell edit: the new colour is read from the channel's row and applied.
     */
    public void paintSeries(int channelIndex) {
        int columnColor = tableModel.findColumn(NbBundle.getMessage(TraceCloneableTopComponent.class, "TraceCloneableTopComponent.Table_COLOR"));
        Color newColor = (Color) tableModel.getValueAt(findRowIndex(channelIndex), columnColor);
        paintSeries(channelIndex, newColor);
    }

    /**
     * Sets the series paint and fires a chart change, which runs adjustTable once the chart
     * listener is attached. The colour is also stored on the controller's channel.
     */
    private void paintSeries(int channelIndex, Color newColor) {
        chart.getXYPlot().getRendererForDataset(chart.getXYPlot().getDataset(channelIndex)).setSeriesPaint(0, newColor);
        chart.fireChartChanged();
        control.getChannels().get(channelIndex).setColor(newColor);
    }

    /**
     * Converts the cursor position to a data X value, then fills each row's Time and Value from
     * the nearest sample by proportion. Example: 1000 samples, max X 2000 and cursor X 500 give
     * 500 * 1000 / 2000 = 250, so sample 250 is used. A failure on one row is printed, and the
     * loop moves on to the next row.
     */
    @Override
    public void chartMouseMoved(ChartMouseEvent cme) {
        int y = cme.getTrigger().getY();
        //Pega o x (ocorrencia em milissegundos) em que o mouse está
        Point2D.Double valuePoint = chartJava2DToValue(chartPanel.getPointXRun(), y);
        double valueX = valuePoint.getX();

        for (int i = 0; i < tableModel.getRowCount(); i++) {
            try {
                XYSeriesCollection xySeries = (XYSeriesCollection) chart.getXYPlot().getDataset((int) tableModel.getValueAt(i, 0));

                double index = valueX * xySeries.getSeries(0).getItemCount() / xySeries.getSeries(0).getMaxX();
                tableModel.setValueAt(xySeries.getSeries(0).getX((int) index), i, 4);
                tableModel.setValueAt(xySeries.getSeries(0).getY((int) index), i, 5);
                int[] rangePoints = chartPanel.getRangePoints();
                // With a range selected, samples from index1 up to but not including index2 are
                // averaged into column 6, and their root mean square goes into column 7. Example:
                // values 1, 2 and 3 give a mean of 2 and sqrt(14 / 3), about 2.16.
                if (rangePoints != null) {//Retorna x (ocorrencia em milissegundos)
                    Point2D.Double valuePoint1 = chartJava2DToValue(rangePoints[0], 0);
                    Point2D.Double valuePoint2 = chartJava2DToValue(rangePoints[1], 0);

                    double index1 = valuePoint1.getX() * xySeries.getSeries(0).getItemCount() / xySeries.getSeries(0).getMaxX();
                    double index2 = valuePoint2.getX() * xySeries.getSeries(0).getItemCount() / xySeries.getSeries(0).getMaxX();

                    double conta1 = 0;
                    double conta2 = 0;
                    int total = 0;

                    for (int j = (int) index1; j < (int) index2; j++) {
                        conta1 += xySeries.getSeries(0).getY(j).doubleValue();
                        conta2 += Math.pow(xySeries.getSeries(0).getY(j).doubleValue(), 2);
                        total++;
                    }

                    conta1 = conta1 / total;
                    conta2 = Math.sqrt(conta2 / total);

                    tableModel.setValueAt(conta1, i, 6);
                    tableModel.setValueAt(conta2, i, 7);
                }
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }

    }

    /**
     * Clicks are ignored; only mouse movement updates the table.
     */
    @Override
    public void chartMouseClicked(ChartMouseEvent cme) {
    }

    /**
     * Uses the screen data area and the plot's primary domain and range axes. Callers read only
     * the X value.
     */
    private Point2D.Double chartJava2DToValue(int x, int y) {

        RectangleEdge domainAxisEdge = chart.getXYPlot().getDomainAxisEdge();
        Rectangle2D screenDataArea = chartPanel.getScreenDataArea();
        RectangleEdge rangeAxisEdge = chart.getXYPlot().getRangeAxisEdge();
        double chartX = chart.getXYPlot().getDomainAxis().java2DToValue(x, screenDataArea,
                domainAxisEdge);
        double chartY = chart.getXYPlot().getRangeAxis().java2DToValue(y, screenDataArea,
                rangeAxisEdge);
        return new Point2D.Double(chartX, chartY);
    }

    /**
     * Zooms both axes around the centre of the data area from the last rendering.
     */
    private void zoomIn() {
        ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
        Rectangle2D rect = info.getPlotInfo().getDataArea();
        chartPanel.zoomInBoth(rect.getCenterX(), rect.getCenterY());
    }

    /**
     * After zooming out, the domain is clamped so it never goes past the data: the lower limit is
     * the data minimum, and the upper limit is the data maximum plus the axis upper margin.
     * Example: data 0 to 1000 with a margin of 0.05 gives a limit of 1050, so an axis of -200 to
     * 1300 becomes 0 to 1050.
     */
    private void zoomOut() {

        ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
        Rectangle2D rect = info.getPlotInfo().getDataArea();
        chartPanel.zoomOutBoth(rect.getCenterX(), rect.getCenterY());

        ValueAxis axis = chartPanel.getChart().getXYPlot().getDomainAxis();
        Range dataRange = chartPanel.getChart().getXYPlot().getDataRange(axis);
        double dblLowerLimit = dataRange.getLowerBound();
        double dblUpperLimit = dataRange.getUpperBound() + dataRange.getLength() * axis.getUpperMargin();

        dblLowerLimit = axis.getLowerBound() < dblLowerLimit ? dblLowerLimit : axis.getLowerBound();
        dblUpperLimit = axis.getUpperBound() > dblUpperLimit ? dblUpperLimit : axis.getUpperBound();

        axis.setRange(new Range(dblLowerLimit, dblUpperLimit), axis.isAutoRange(), true);

    }

    /**
     * Clears the chart for a new trace. The unit axes are hidden but kept in chartAxis, so later
     * datasets reuse them. Datasets are removed and remapped to axis 0 while the table rows still
     * give their channel indices; the table is emptied only after that.
     */
    class ResetChannelChartThread extends Thread {

        private final double triggerPosition;

        public ResetChannelChartThread(double triggerPosition) {
            this.triggerPosition = triggerPosition;
        }

        @Override
        public void run() {
            chartAxis.values().stream().forEach((val) -> {
                val.setVisible(false);
            });
            if (chart.getXYPlot() != null) {
                for (int r = 0; r < tableModel.getRowCount(); r++) {
                    int i = (int) tableModel.getValueAt(r, 0);
                    chart.getXYPlot().mapDatasetToRangeAxis(i, 0);
                    chart.getXYPlot().setDataset(i, null);
                }
            }

            chart.getXYPlot().clearDomainMarkers();
            // The old markers are cleared first, so after a reset at most one trigger marker
            // remains.
            if (triggerPosition > -1) {
                ValueMarker marker = new ValueMarker(triggerPosition);
                marker.setPaint(Color.GRAY);
                marker.setLabelOffset(new RectangleInsets(8.0, -18.0, 0.0, 0.0));
                marker.setLabelPaint(Color.GRAY);
                marker.setLabel("Trigger");
                chart.getXYPlot().addDomainMarker(marker);
            }

            tableModel.setRowCount(0);
            chartPanel.restoreAutoBounds();

        }
    }

    /**
     * Adds a trigger marker without clearing earlier ones, so each event with a position adds
     * another marker.
     */
    class UpdateChannelChartThread extends Thread {

        private final double triggerPosition;

        public UpdateChannelChartThread(double triggerPosition) {
            this.triggerPosition = triggerPosition;
        }

        @Override
        public void run() {

            if (triggerPosition > -1) {
                ValueMarker marker = new ValueMarker(triggerPosition);
                marker.setPaint(Color.GRAY);
                marker.setLabelOffset(new RectangleInsets(8.0, -18.0, 0.0, 0.0));
                marker.setLabelPaint(Color.GRAY);
                marker.setLabelBackgroundColor(Color.LIGHT_GRAY);
                marker.setLabel("Trigger");
                chart.getXYPlot().addDomainMarker(marker);
            }

        }
    }

    /**
     * Adds a channel read during monitoring. Unlike the constructor, there is no parameter check
     * and no setChannelVisible call.
     */
    class LoadChannelChartThread extends Thread {

        AbstractTraceChannel abstractChannel;

        LoadChannelChartThread(AbstractTraceChannel abstractChannel) {
            this.abstractChannel = abstractChannel;
        }

        @Override
        public void run() {
            // The colour comes from the palette by channel index, so the index must lie within
            // ChannelColor.m_channelColors.
            this.abstractChannel.setColor(ChannelColor.m_channelColors[abstractChannel.getChannelIndex()]);
            System.out.println(" ----- ----- run");
            customCreateDataSet(abstractChannel, null);
        }
    }

    /**
     * Every chart change, such as a zoom, a bound change or a repaint, copies the current axis
     * bounds back into the table's Min and Max.
     */
    @Override
    public void chartChanged(ChartChangeEvent cce) {
        System.out.println("Evento: " + cce.getType().toString());
        adjustTable();
    }

    /**
     * When the ConnectionProvider selection changes, the connection state is read again.
     * Monitoring starts if connected, or stops if it was running and the resource is no longer
     * connected.
     */
    @Override
    public final void resultChanged(LookupEvent ev) {
        boolean isMonitoring = isMonitoring();
        control.updateButtons(isMonitoring);

        if (isMonitoring) {
            control.startMonitoring();
        } else if (control.isMonitoringRunning()) {
            control.stopMonitoring();
        }
    }

    private javax.swing.JButton btnExportPNG;
    private javax.swing.JButton btnRestoreAll;
    private javax.swing.JButton btnRestoreHeight;
    private javax.swing.JButton btnRestoreWidth;
    private javax.swing.JButton btnZoomIn;
    private javax.swing.JButton btnZoomOut;
    private javax.swing.JTable channelsTable;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator3;
    private javax.swing.JLabel lblTraceStatus;
    private javax.swing.JSplitPane splitVertical;
    private javax.swing.ButtonGroup startStopButtonGroup;
    private javax.swing.JSplitPane tracePanel;
    private javax.swing.JToolBar traceToolbar;
}
