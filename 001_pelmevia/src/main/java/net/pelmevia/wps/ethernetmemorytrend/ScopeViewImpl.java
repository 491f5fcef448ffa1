/*
 * Builds a NetBeans window that plots per-channel trends on a JFreeChart XY line chart. It also
 * holds the controls for the connection, each channel's settings and CSV export. The constructor
 * lays out a settings column on the left and the chart on the right. addChannel then adds, for
 * each channel, two series (a full record and the plotted one), a dataset and renderer at the
 * channel's index, and a block of input fields named after the channel. Callers push points
 * through addSeriesAll and addSeriesVisible, and read the inputs through getters that find channel
 * widgets by names such as "address" plus the channel number. The lists are filled in call order
 * but read by channel number, so channels must be added as 0, 1, 2 in turn, and attachListeners
 * reaches only checkboxes that already exist when it runs.
 */
package net.pelmevia.wps.ethernetmemorytrend;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.PlainDocument;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.panel.CrosshairOverlay;
import org.jfree.chart.plot.Crosshair;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.SamplingXYLineRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * Top component which displays the scope chart and its channel configuration.
 */
@TopComponent.Description(preferredID = "EngineeringScope", persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED)
public final class ScopeViewImpl extends CloneableTopComponent implements ChartMouseListener, ScopeView {

    private static final long serialVersionUID = 1L;

    private final JSplitPane splRoot;
    private final JPanel pnlLeftSide, pnlRightSide;
    private final JPanel pnlConfig, pnlChannels ,pnlExportCsv;
    private final JFreeChart chart;
    private final Crosshair xCrosshair, yCrosshair;
    private final JButton btnConnect;
    private final JButton btnPause;
    private final JTextField txtHostname, txtPort;
    private final JLabel lblTimeElapsed;
    private final JTextField txtFixedAutoRange;
    private final XYPlot plot;
    /**
     * seriesAll keeps every point received per channel; seriesVisible keeps the points the chart
     * draws. Both are read by list position, which matches the channel number only when channels
     * were added in ascending order from 0.
     */
    private final List<XYSeries> seriesAll, seriesVisible;
    /**
     * One collection per channel, each wrapping that channel's visible series; updateDataset sets
     * them on the plot again, by position.
     */
    private final List<XYSeriesCollection> seriesCollection;
    /**
     * One renderer per channel, kept so addSeriesVisible can switch that channel's line on or off.
     */
    private final List<XYItemRenderer> seriesRenderer;
    private final ChartPanel chartPanel;
    private final JButton btnExportCsv;
    /**
     * Inputs of the export form; the form is shown only inside showInputExportCsv's dialog and is
     * reused, so typed values stay between dialogs.
     */
    private final JTextField txtExportFreq, txtExportStartPoint, txtExportEndPoint, txtExportOutputPath;


    /**
     * top component construtor
     */
    public ScopeViewImpl() {
        setName(Bundle.CTL_EthTrendTopComponent());
        setToolTipText(Bundle.HINT_EthTrendTopComponent());
        setLayout(new BorderLayout());

        this.pnlLeftSide = new JPanel();
        this.pnlRightSide = new JPanel();
        this.pnlLeftSide.setLayout(new BorderLayout());
        this.pnlRightSide.setLayout(new BorderLayout());

        //left hand side is where are the configurations are
        GridBagConstraints constraints = new GridBagConstraints();
        //ip port and connection
        pnlConfig = new JPanel();
        pnlConfig.setLayout(new GridBagLayout());
        //ip input
        JLabel lblIp = new JLabel("IP");
        constraints.gridwidth = 1;
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(2, 5, 2, 5);
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.BOTH;
        pnlConfig.add(lblIp, constraints);

        txtHostname = new JTextField();
        constraints.gridx = 1;
        constraints.weightx = 3.0D;
        pnlConfig.add(txtHostname, constraints);

        //port input
        JLabel lblPort = new JLabel("Port");
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        pnlConfig.add(lblPort, constraints);

        txtPort = new JTextField();
        ((PlainDocument)txtPort.getDocument()).setDocumentFilter(new IntegerFilter());
        constraints.gridy = 1;
        constraints.gridx = 1;
        constraints.weightx = 3.0D;
        pnlConfig.add(txtPort, constraints);

        //fixedAutoRange input
        JLabel lblFixedAutoRange = new JLabel("Range");
        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.weightx = 1.0D;
        pnlConfig.add(lblFixedAutoRange, constraints);

        // The default "10000" matches setFixedAutoRange(10000D) below, so the field and the axis
        // agree at start.
        txtFixedAutoRange = new JTextField("10000");
        ((PlainDocument)txtFixedAutoRange.getDocument()).setDocumentFilter(new IntegerFilter());
        constraints.gridy = 2;
        constraints.gridx = 1;
        constraints.weightx = 3.0D;
        pnlConfig.add(txtFixedAutoRange, constraints);

        //connection
        btnConnect = new JButton("Connect");
        // A gridwidth of 2 spans the label and field columns, and weightx 4 equals their weights
        // of 1 and 3 added together.
        constraints.gridwidth = 2;
        constraints.gridy = 3;
        constraints.gridx = 0;
        constraints.weightx = 4.0D;
        pnlConfig.add(btnConnect, constraints);

        //line
        constraints.gridwidth = 2;
        constraints.gridy = 4;
        constraints.gridx = 0;
        constraints.weightx = 4.0D;
        pnlConfig.add(new JSeparator(SwingConstants.HORIZONTAL), constraints);

        //channels config
        pnlChannels = new JPanel();
        pnlChannels.setLayout(new GridBagLayout());

        constraints.gridwidth = 2;
        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.weightx = 4.0D;
        // pnlChannels is empty here and is filled by addChannel; the scroll pane lets a long
        // channel list scroll inside the settings column.
        pnlConfig.add(new JScrollPane(pnlChannels), constraints);

        //pause button
        btnPause = new JButton("Pause / Resume");
        constraints.gridwidth = 2;
        constraints.gridy = 6;
        constraints.gridx = 0;
        constraints.weightx = 4.0D;
        pnlConfig.add(btnPause, constraints);
        
        //export csv button
        btnExportCsv = new JButton("Export CSV");
        constraints.gridwidth = 2;
        constraints.gridy = 7;
        constraints.gridx = 0;
        constraints.weightx = 4.0D;
        pnlConfig.add(btnExportCsv, constraints);

        pnlLeftSide.add(pnlConfig, BorderLayout.NORTH);

        //elapsed time label
        lblTimeElapsed = new JLabel("Time Elapsed: " + 0 + "ms");
        pnlLeftSide.add(lblTimeElapsed, BorderLayout.SOUTH);

        //right hand side is where the chart is
        seriesAll = new ArrayList<>();
        seriesVisible = new ArrayList<>();
        seriesCollection = new ArrayList<>();
        seriesRenderer = new ArrayList<>();

        // The chart starts without a dataset; addChannel sets one dataset per channel index later.
        chart = ChartFactory.createXYLineChart(
                "", "Time (ms)", "Value", null, PlotOrientation.VERTICAL, true, true, true);

        chartPanel = new ChartPanel(chart, true);

        plot = (XYPlot) chart.getPlot();
        plot.setDomainPannable(true);
        plot.setBackgroundPaint(Color.GRAY);
        plot.setBackgroundAlpha(0.2F);

        CrosshairOverlay crosshairOverlay = new CrosshairOverlay();
        // A value of NaN gives the crosshair no position until chartMouseMoved sets the first
        // value.
        xCrosshair = new Crosshair(Double.NaN, Color.DARK_GRAY, new BasicStroke(0.3F));
        xCrosshair.setLabelVisible(true);

        yCrosshair = new Crosshair(Double.NaN, Color.DARK_GRAY, new BasicStroke(0.3F));
        yCrosshair.setLabelVisible(true);
        crosshairOverlay.addDomainCrosshair(xCrosshair);
        crosshairOverlay.addRangeCrosshair(yCrosshair);;

        chartPanel.addOverlay(crosshairOverlay);
        // Registering this class is what routes mouse moves over the chart to chartMouseMoved.
        chartPanel.addChartMouseListener(this);
        chartPanel.setDisplayToolTips(true);
        chartPanel.setDoubleBuffered(true);
        // A tooltip delay of 1 ms makes chart tooltips appear almost at once.
        chartPanel.setInitialDelay(1);

        final NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        // With auto tick selection on, the axis asks this source for tick sizes instead of
        // JFreeChart's standard set.
        xAxis.setStandardTickUnits(new TickUnitSource() {

            @Override
            public TickUnit getLargerTickUnit(TickUnit tu) {
                // The larger unit is the whole fixed auto range, so with 10000 one tick step
                // covers the entire visible window.
                return new NumberTickUnit(xAxis.getFixedAutoRange());
            }

            @Override
            public TickUnit getCeilingTickUnit(TickUnit unit) {
                // Whatever unit is passed in, the ceiling is a fixed 0.25.
                return new NumberTickUnit(0.25);
            }

            @Override
            public TickUnit getCeilingTickUnit(double d) {
                // Rounds d down to a multiple of 0.25. Then 0.25 is added only when that multiple
                // is below d. Example: d = 3.7 gives 3.5, which becomes 3.75. An exact multiple
                // such as 4.0 is returned as it stands.
                double tick = (int) (d / 0.25) * 0.25;
                if (tick < d) {
                    tick += 0.25;
                }
                return new NumberTickUnit(tick);
            }
        });
        
        // Zero is not forced into the range, so the window can slide away from 0 as time grows.
        xAxis.setAutoRangeIncludesZero(false);
        xAxis.setAutoTickUnitSelection(true);
        xAxis.setMinorTickCount(1);
        // With auto range on and a fixed auto range of 10000, the axis shows the last 10000 ms: an
        // x maximum of 25000 gives a window from 15000 to 25000.
        xAxis.setAutoRange(true);
        xAxis.setFixedAutoRange(10000D);

        pnlRightSide.add(chartPanel, BorderLayout.CENTER);
        
        //export csv pnlExportCsvForm
        pnlExportCsv = new JPanel();
        pnlExportCsv.setLayout(new GridBagLayout());
        // The fixed preferred size sets the size of the export dialog that embeds this panel.
        pnlExportCsv.setPreferredSize(new Dimension(300,150));
        // A fresh constraints object is used so the settings panel's widths, anchor and weights do
        // not carry into this form.
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5, 5, 5, 5);
        
        JLabel lblFreq = new JLabel("Freq Hz (1-4000)");
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        pnlExportCsv.add(lblFreq,constraints);
        
        txtExportFreq = new JTextField();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 3.0;
        pnlExportCsv.add(txtExportFreq,constraints);
        
        JLabel lblStartPoint = new JLabel("Start Time (ms)");
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        pnlExportCsv.add(lblStartPoint,constraints);
        
        txtExportStartPoint = new JTextField();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 3.0;
        pnlExportCsv.add(txtExportStartPoint,constraints);
        
        JLabel lblEndPoint = new JLabel("End Time (ms)");
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        pnlExportCsv.add(lblEndPoint,constraints);

        txtExportEndPoint = new JTextField();
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 3.0;
        pnlExportCsv.add(txtExportEndPoint,constraints);
        
        JLabel lblOutput = new JLabel("Output");
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 1.0;
        pnlExportCsv.add(lblOutput,constraints);
       
        txtExportOutputPath = new JTextField();
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.weightx = 3.0;
        // The output field is filled by a file chooser, not by typing: gaining focus opens the
        // save dialog.
        txtExportOutputPath.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // Focus is first moved up out of the form's cycle, so the field does not hold
                // focus while the modal dialog is open.
                pnlExportCsv.transferFocusUpCycle();
                JFileChooser chooser = new JFileChooser();
                FileFilter filter = new FileNameExtensionFilter("*.csv", "csv");
                chooser.setFileFilter(filter);
                // The current text is the chooser's starting directory, so a second pick starts
                // near the last one.
                File file = new File(txtExportOutputPath.getText());
                chooser.setCurrentDirectory(file);
                int op = chooser.showSaveDialog(ScopeViewImpl.this);
                // Only an approved choice writes the path; cancel or close leaves the field as it
                // was.
                if (op == JFileChooser.APPROVE_OPTION) {
                    txtExportOutputPath.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
        pnlExportCsv.add(txtExportOutputPath,constraints);
        
        //split eth trend pane elements
        splRoot = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pnlLeftSide, pnlRightSide);
        // The divider sits 200 px from the left, which sets the starting width of the settings
        // column.
        splRoot.setDividerLocation(200);
        add(splRoot);
    }

    /**
     * add channel ui to change configuration
     *
     * @param channel channel number
     * @param dataTypes datatypes, used to initialize and not to get new datatypes
     * @param selectedDataType destined datatype
     * @param processor destined processor
     * @param address destined address
     * @param visible destined visibility
     */
    @Override
    public void addChannel(Integer channel, String[] dataTypes, String selectedDataType, String processor, String address, Boolean visible) {
        //chart series for the channel
        XYSeries serieAll = new XYSeries(channel) {

            //return 0 instead of failing on a missing item
            @Override
            public Number getX(int index) {
                // Any exception while reading an item, such as an index outside the series, gives
                // 0 instead of failing the caller or the chart's drawing.
                try {
                    return super.getX(index);
                } catch (Exception ex) {
                    return 0d;
                }
            }

            @Override
            public Number getY(int index) {
                try {
                    return super.getY(index);
                } catch (Exception ex) {
                    return 0d;
                }
            }
        };
        // The series is appended, so seriesAll.get(channel) finds it only when channels are added
        // in order from 0.
        seriesAll.add(serieAll);

        // Second series with the same key; this one is wrapped in the dataset and drawn, while
        // serieAll only records.
        XYSeries serieVisible = new XYSeries(channel) {

            //return 0 instead of failing on a missing item
            @Override
            public Number getX(int index) {
                try {
                    return super.getX(index);
                } catch (Exception ex) {
                    return 0d;
                }
            }

            @Override
            public Number getY(int index) {
                try {
                    return super.getY(index);
                } catch (Exception ex) {
                    return 0d;
                }
            }
        };
        seriesVisible.add(serieVisible);

        // Each channel has its own dataset holding one series at index 0, set on the plot at the
        // channel's index.
        XYSeriesCollection serieCollection = new XYSeriesCollection(serieVisible);
        seriesCollection.add(serieCollection);
        plot.setDataset(channel, serieCollection);

        // SamplingXYLineRenderer reduces the points it draws per pixel column, which keeps long
        // traces quick to paint.
        SamplingXYLineRenderer serieRenderer = new SamplingXYLineRenderer();

        serieRenderer.setSeriesPaint(channel, new Color(50 * channel));

        // A stroke of 0.6 is set for series 0, the only series in this channel's dataset.
        serieRenderer.setSeriesStroke(0, new BasicStroke(0.6F));
        seriesRenderer.add(serieRenderer);
        plot.setRenderer(channel, serieRenderer);

        // Each channel takes rows from channel * 5 (label, processor, address, data type,
        // visible), with its separator at offset + 5; channel 2 starts at row 10 and puts its
        // separator on row 15.
        final int gridyOffset = channel * 5;

        //add channel components
        String channelLabel = "Channel " + channel;
        GridBagConstraints constraints = new GridBagConstraints();
        final JLabel lblChannel = new JLabel(channelLabel);
        // OR-ing in Font.BOLD keeps any existing style, such as italic, and adds bold.
        lblChannel.setFont(lblChannel.getFont().deriveFont(lblChannel.getFont().getStyle() | Font.BOLD));
        constraints.gridwidth = 2;
        constraints.gridy = gridyOffset;
        constraints.gridx = 0;
        constraints.weightx = 2.0D;
        constraints.gridwidth = 2;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 5, 2, 5);
        constraints.fill = GridBagConstraints.BOTH;
        pnlChannels.add(lblChannel, constraints);

        JLabel lblProcessor = new JLabel("Processor");
        constraints.weightx = 1.0D;
        constraints.gridy = gridyOffset + 1;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        pnlChannels.add(lblProcessor, constraints);

        JTextField txtProcessor = new JTextField();
        // The name "processor" + channel, e.g. "processor3", is the key getChannelAny and
        // setChannelAny search for; address and datatype follow the same pattern.
        txtProcessor.setName("processor" + channel);
        txtProcessor.setText(processor);
        constraints.weightx = 1.0D;
        constraints.gridy = gridyOffset + 1;
        constraints.gridx = 1;
        constraints.gridwidth = 1;
        pnlChannels.add(txtProcessor, constraints);

        JLabel lblAddress = new JLabel("Address");
        constraints.weightx = 1.0D;
        constraints.gridy = gridyOffset + 2;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        pnlChannels.add(lblAddress, constraints);

        JTextField txtAddress = new JTextField();
        txtAddress.setName("address" + channel);
        txtAddress.setText(address);
        constraints.weightx = 1.0D;
        constraints.gridy = gridyOffset + 2;
        constraints.gridx = 1;
        constraints.gridwidth = 1;
        pnlChannels.add(txtAddress, constraints);

        JLabel lblDataType = new JLabel("Data Type");
        constraints.weightx = 1.0D;
        constraints.gridy = gridyOffset + 3;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        pnlChannels.add(lblDataType, constraints);

        JComboBox<String> cmbDataType = new JComboBox<>(dataTypes);
        // On this non-editable combo box, a selectedDataType missing from dataTypes leaves the
        // first entry selected.
        cmbDataType.setSelectedItem(selectedDataType);
        cmbDataType.setName("datatype" + channel);
        constraints.weightx = 1.0D;
        constraints.gridy = gridyOffset + 3;
        constraints.gridx = 1;
        constraints.gridwidth = 1;
        pnlChannels.add(cmbDataType, constraints);

        JCheckBox checkBox = new JCheckBox("Visible");
        // "visible" + channel is the name isChannelVisible, setChannelVisible and attachListeners
        // look for; a null visible throws NullPointerException when unboxed on the next line.
        checkBox.setName("visible" + channel);
        checkBox.setSelected(visible);
        constraints.weightx = 2.0D;
        constraints.gridy = gridyOffset + 4;
        constraints.gridwidth = 2;
        constraints.gridx = 0;
        pnlChannels.add(checkBox, constraints);

        constraints.weightx = 2.0D;
        constraints.gridy = gridyOffset + 5;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        pnlChannels.add(new JSeparator(SwingConstants.HORIZONTAL), constraints);
    }

    //clear all visible series
    @Override
    public void clearSeriesVisible() {
        // XYSeries.clear sends a change event when the series had items, so the chart redraws
        // empty lines.
        seriesVisible.forEach((series) -> {
            series.clear();
        });
    }

    //clear all full series
    @Override
    public void clearSeriesAll() {
        seriesAll.forEach((series) -> {
            series.clear();
        });
    }
    
    //count from channel
    @Override
    public int countSeriesAll(int channel){
        // A channel that was never added throws IndexOutOfBoundsException from the list.
        return seriesAll.get(channel).getItemCount();
    }

    //add to a specific channel a x,y
    @Override
    public void addSeriesAll(int channel, XYDataItem item, boolean notify) {
        // With notify false, no change event is sent, so listeners on the series learn of the
        // point only at a later notifying change.
        seriesAll.get(channel).add(item, notify);
    }
    
    @Override
    public Number getSeriesAll(int channel, int index){
        XYSeries series = seriesAll.get(channel);
        // An index at or past the item count returns null, while an unknown channel throws from
        // seriesAll.get before this check.
        if(series != null && series.getItemCount() > index){
            XYDataItem item = series.getDataItem(index);
            return item.getY();
        }
        return null;
    }
    
    //add to a specific channel a x,y
    @Override
    public void addSeriesVisible(int channel, XYDataItem item, boolean notify, boolean visible) {
        seriesVisible.get(channel).add(item, notify);
        // Visibility is applied only on notifying adds, so a changed checkbox shows on the chart
        // after the next add with notify true.
        if (notify) {
            //set visible status
            seriesRenderer.get(channel).setSeriesVisible(0, visible);
        }
    }

    //xydataitem from pos x
    @Override
    public XYDataItem getXYItemDataSeriesAll(int channel, int pos) {
        // Returns the whole item (x and y), unlike getSeriesAll, which returns only y.
        return seriesAll.get(channel).getDataItem(pos);
    }

    //lower bound of the x axis
    @Override
    public double getLwBound() {
        // While auto range follows the data, this is the upper bound minus the fixed auto range.
        return ((NumberAxis) plot.getDomainAxis()).getLowerBound();
    }

    //upper bound of the x axis
    @Override
    public double getUpBound() {
        return ((NumberAxis) plot.getDomainAxis()).getUpperBound();
    }

    //sync ui with series
    @Override
    public void updateDataset() {
        // Setting each collection again at its own index makes the plot register it anew and
        // redraw.
        for (int i = 0; i < seriesCollection.size(); i++) {
            // Each setDataset runs while holding the plot's monitor, so it cannot interleave with
            // other code that synchronizes on the same plot object.
            synchronized (this.plot) {
                plot.setDataset(i, seriesCollection.get(i));
            }
        }
    }

    @Override
    public void attachListenerConnect(ActionListener listener) {
        btnConnect.addActionListener(listener);
    }

    @Override
    public void attachListenerFixedAutoRange(ActionListener listener) {
        // A JTextField fires its action listeners when Enter is pressed in it.
        txtFixedAutoRange.addActionListener(listener);
    }

    @Override
    public void attachListenerPause(ActionListener listener) {
        btnPause.addActionListener(listener);
    }

    @Override
    public void addExportCsvActionListener(ActionListener listener) {
        btnExportCsv.addActionListener(listener);
    }

    @Override
    public void showValidationError(String error) {
        JOptionPane.showMessageDialog(this, error, "Preencha os campos corretamente", JOptionPane.WARNING_MESSAGE);
    }

    @Override
    public boolean showInputExportCsv() {
        // The same export panel is embedded each time; only OK returns true, and cancel or closing
        // the dialog returns false.
        int op = JOptionPane.showConfirmDialog(this, pnlExportCsv, "Export to CSV", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        return op == JOptionPane.OK_OPTION;
    }
    
    //toggle the x axis auto range
    @Override
    public void pause() {
        NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        // Turning auto range off freezes the axis on its current window while points keep
        // arriving; turning it on again makes the axis follow the latest data.
        xAxis.setAutoRange(!xAxis.isAutoRange());
    }

    //attach the action listener to the named channel checkboxes
    @Override
    public void attachListeners(ActionListener listener, DocumentListener documentListener) {
        // Only components present now are scanned, so this must run after every addChannel call;
        // of those, only the named visible checkboxes get the action listener.
        Arrays.asList(pnlChannels.getComponents())
                .stream()
                .forEach((component) -> {
                    if (component.getName() != null && !component.getName().isEmpty()) {
                        if (component instanceof JCheckBox) {
                            ((JCheckBox) component).addActionListener(listener);
                        }
                    }
                });

    }

    /**
     * Finds the first channel component named type + channel, e.g. "datatype1", and returns its
     * text or its selected item.
     */
    private String getChannelAny(int channel, String type) {
        //find the channel component by its name
        Optional<Component> component = Arrays.asList(pnlChannels.getComponents()).stream().filter((c) -> {
            return c.getName() != null && c.getName().equals(type + channel);
        }).findFirst();

        if (component.isPresent()) {
            Component comp = component.get();
            if (comp instanceof JTextField) {
                return ((JTextField) comp).getText();
            }

            if (comp instanceof JComboBox) {
                // String.valueOf turns a missing selection into "null".
                return String.valueOf(((JComboBox) comp).getSelectedItem());
            }
        }
        // An empty string covers both a missing component and one that is neither a text field nor
        // a combo box.
        return "";
    }

    public void setChannelAny(int channel, String type, String data) {
        Arrays.asList(pnlChannels.getComponents()).stream().forEach((component) -> {
            // Every component whose name matches is set; with no match the call does nothing.
            if (component.getName() != null && component.getName().equals(type + channel)) {
                if (component instanceof JTextField) {
                    ((JTextField) component).setText(data);
                } else if (component instanceof JComboBox) {
                    ((JComboBox) component).setSelectedItem(data);
                }
            }
        });
    }

    @Override
    public String getChannelProcessor(int channel) {
        return getChannelAny(channel, "processor");
    }

    @Override
    public void setChannelProcessor(int channel, String processor) {
        setChannelAny(channel, "processor", processor);
    }

    @Override
    public String getChannelAddress(int channel) {
        return getChannelAny(channel, "address");
    }

    @Override
    public void setChannelAddress(int channel, String address) {
        setChannelAny(channel, "address", address);
    }

    @Override
    public String getChannelDataType(int channel) {
        return getChannelAny(channel, "datatype");
    }

    @Override
    public void setChannelDataType(int channel, String dataType) {
        setChannelAny(channel, "datatype", dataType);
    }

    @Override
    public Boolean isChannelVisible(int channel) {
        //filter channel visible checkbox
        Optional<Component> component = Arrays.asList(pnlChannels.getComponents()).stream().filter((c) -> {
            return c.getName() != null && c.getName().equals("visible" + channel);
        }).findFirst();

        if (component.isPresent()) {
            Component comp = component.get();
            if (comp instanceof JCheckBox) {
                return ((JCheckBox) comp).isSelected();
            }
        }
        // A missing checkbox reads as not visible.
        return false;
    }

    @Override
    public void setChannelVisible(int channel, Boolean visible) {
        //filter channel visible checkbox
        Arrays.asList(pnlChannels.getComponents()).stream().forEach((component) -> {
            if (component.getName() != null && component.getName().equals("visible" + channel)) {
                if (component instanceof JCheckBox) {
                    ((JCheckBox) component).setSelected(visible);
                }
            }
        });
    }

    @Override
    public String getHostname() {
        return txtHostname.getText();
    }

    @Override
    public String getPort() {
        return txtPort.getText();
    }

    @Override
    public void setConnectMsg(String msg) {
        btnConnect.setText(msg);
    }

    @Override
    public void setPort(String port) {
        txtPort.setText(port);
    }

    @Override
    public void setHostname(String hostname) {
        txtHostname.setText(hostname);
    }

    @Override
    public void setTimeElapsed(long milliseconds) {
        lblTimeElapsed.setText("Elapsed time: " + milliseconds + "ms");
    }

    //set fixedautorange going to change the x view size
    @Override
    public void setAutoRange(String milliseconds) {
        txtFixedAutoRange.setText(milliseconds);
        final NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();

        // The double is compared by value with the unboxed Double, so an unchanged range skips the
        // axis update. Text that is not a number makes Double.valueOf throw NumberFormatException
        // after the field has already been updated.
        if (xAxis.getFixedAutoRange() != Double.valueOf(milliseconds)) {
            xAxis.setFixedAutoRange(Double.valueOf(milliseconds));
        }
    }

    @Override
    public String getAutoRange() {
        return txtFixedAutoRange.getText();
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    @Override
    public void chartMouseClicked(ChartMouseEvent cme) {
    }
    
    /**
     * Time in ms of the last crosshair update, used to throttle mouse handling.
     */
    private long lastMod = 0;
    @Override
    public void chartMouseMoved(ChartMouseEvent event) {
        // Updates happen at most once every 20 ms; moves that arrive sooner are dropped.
        if (System.currentTimeMillis() - lastMod > 20) {
            Rectangle2D dataArea = chartPanel.getScreenDataArea();
            XYPlot plot = (XYPlot) event.getChart().getPlot();
            // The panel's screen data area turns the mouse pixel into axis values: x is measured
            // against the bottom edge, y against the left edge.
            double x = plot.getDomainAxis().java2DToValue(event.getTrigger().getX(), dataArea,
                    RectangleEdge.BOTTOM);
            double y = plot.getRangeAxis().java2DToValue(event.getTrigger().getY(), dataArea,
                    RectangleEdge.LEFT);
            xCrosshair.setValue(x);
            yCrosshair.setValue(y);
            lastMod = System.currentTimeMillis();
        }
    }
    
    @Override
    public String getExportFreq(){
        return txtExportFreq.getText();
    }
    
    @Override
    public void setExportFreq(String freq){
        txtExportFreq.setText(freq);
    }
    
    @Override
    public String getExportPath(){
        // Holds whatever the chooser or setExportPath last wrote, or text typed in before the
        // field lost focus.
        return txtExportOutputPath.getText();
    }
    
    @Override
    public void setExportPath(String path){
        txtExportOutputPath.setText(path);
    }
    
    @Override
    public String getExportStartPoint(){
        // The start and end times are returned as raw text in ms; nothing here parses or orders
        // them.
        return txtExportStartPoint.getText();
    }
    
    @Override
    public void setExportStartPoint(String point){
        txtExportStartPoint.setText(point);
    }
    
    @Override
    public String getExportEndPoint(){
        return txtExportEndPoint.getText();
    }
    
    @Override
    public void setExportEndPoint(String point){
        txtExportEndPoint.setText(point);
    }
}
