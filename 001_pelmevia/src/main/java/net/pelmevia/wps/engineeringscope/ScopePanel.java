package net.pelmevia.wps.engineeringscope;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableCellRenderer;

import net.pelmevia.wps.xmltrendapi.ChannelColor;
import net.pelmevia.wps.xmltrendapi.ui.ColorCellRenderer;
import net.pelmevia.wps.xmltrendapi.ui.ColorTableCellRenderer;

import org.openide.util.NbBundle;

/**
 * The scope window's content: a tool bar with the acquisition, device, file, zoom and measurement
 * commands and the sampling and horizontal scale choices; the chart above the channel table; the
 * horizontal position and the measured times below. Every command is reported to the listeners
 * as a property change named after it ("start", "stop", "pause", "resume", "addDevice", ...).
 */
public class ScopePanel extends JPanel {

    /**
     * State of the acquisition, which decides the commands offered.
     */
    public enum ScopeStatus {
        /**
         * STOPED is the name used throughout; renaming it means renaming every use.
         */
        INITIAL, MONITORING, PAUSED, STOPED
    }

    private final ScopeChartPanel chartPanel;
    private final ChannelTableModel channelTableModel;
    private final int maxDevices;

    private final JButton btnStart = new JButton();
    private final JButton btnStop = new JButton();
    private final JButton btnPause = new JButton();
    private final JButton btnForward = new JButton();
    private final JButton btnErase = new JButton();
    private final JButton btnAddDevice = new JButton();
    private final JButton btnEditDevice = new JButton();
    private final JButton btnRemoveDevice = new JButton();
    private final JButton btnImport = new JButton();
    private final JButton btnExport = new JButton();
    private final JButton btnFitAuto = new JButton();
    private final JButton btnFitRange = new JButton();
    private final JButton btnZoomIn = new JButton();
    private final JButton btnZoomOut = new JButton();
    private final JToggleButton btnMeasuring = new JToggleButton();
    private final JToggleButton btnMeasuringDual = new JToggleButton();
    private final JComboBox<String> samplingRateCombo = new JComboBox<>();
    private final JComboBox<Integer> horizontalScaleCombo = new JComboBox<>();
    private final JSlider horizontalPosition = new JSlider(0, 100, 0);
    private final JCheckBox backgroundBlack = new JCheckBox();
    private final JCheckBox backgroundGrid = new JCheckBox();
    private final JLabel measuringPointA = new JLabel();
    private final JLabel measuringPointB = new JLabel();
    private final JLabel measuringDelta = new JLabel();
    private final JTable channelTable;

    private final Map<String, Integer> samplingRates = new LinkedHashMap<>();
    private ScopeStatus status = ScopeStatus.INITIAL;
    /**
     * Period in microseconds used until the rates are set up.
     */
    private int currentSamplingRate = 1000;
    private int numberOfDevices;
    /**
     * Set while the panel changes its own combos or slider, so those changes are not reported as
     * user commands.
     */
    private boolean adjusting;
    private double pointA;
    private double pointB;

    public ScopePanel(ScopeChartPanel chartPanel, ChannelTableModel channelTableModel, int maxDevices) {
        super(new BorderLayout());
        this.chartPanel = chartPanel;
        this.channelTableModel = channelTableModel;
        this.maxDevices = maxDevices;

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        addButton(toolBar, btnStart, Bundle.ScopePanel_btnStart_toolTipText(), "start");
        addButton(toolBar, btnPause, Bundle.ScopePanel_btnPause_toolTipText(), "pause");
        addButton(toolBar, btnForward, Bundle.ScopePanel_btnForward_toolTipText(), "resume");
        addButton(toolBar, btnStop, Bundle.ScopePanel_btnStop_toolTipText(), "stop");
        addButton(toolBar, btnErase, Bundle.ScopePanel_btnErase_toolTipText(), "eraseAll");
        toolBar.addSeparator();
        addButton(toolBar, btnAddDevice, Bundle.ScopePanel_btnAddDevice_toolTipText(), "addDevice");
        addButton(toolBar, btnEditDevice, Bundle.ScopePanel_btnEditDevice_toolTipText(), "editDevice");
        addButton(toolBar, btnRemoveDevice, Bundle.ScopePanel_btnRemoveDevice_toolTipText(), "removeDevice");
        toolBar.addSeparator();
        addButton(toolBar, btnImport, Bundle.ScopePanel_btnImport_toolTipText(), "import");
        addButton(toolBar, btnExport, Bundle.ScopePanel_btnExport_toolTipText(), "export");
        toolBar.addSeparator();
        addButton(toolBar, btnFitAuto, Bundle.ScopePanel_btnFitAuto_toolTipText(), "fitAuto");
        addButton(toolBar, btnFitRange, Bundle.ScopePanel_btnFitRange_toolTipText(), "fitRange");
        addButton(toolBar, btnZoomIn, Bundle.ScopePanel_btnZoomIn_toolTipText(), "zoomIn");
        addButton(toolBar, btnZoomOut, Bundle.ScopePanel_btnZoomOut_toolTipText(), "zoomOut");
        toolBar.addSeparator();
        // No command here: the measurement buttons report their own selected state below.
        addButton(toolBar, btnMeasuring, Bundle.ScopePanel_btnMeasuring_toolTipText(), null);
        addButton(toolBar, btnMeasuringDual, Bundle.ScopePanel_btnMeasuringDual_toolTipText(), null);
        // Single and dual measurement exclude each other.
        btnMeasuring.addActionListener(e -> {
            if (btnMeasuring.isSelected()) {
                btnMeasuringDual.setSelected(false);
            }
            firePropertyChange("chartMeasurement", null, btnMeasuring.isSelected());
        });
        btnMeasuringDual.addActionListener(e -> {
            if (btnMeasuringDual.isSelected()) {
                btnMeasuring.setSelected(false);
            }
            firePropertyChange("chartMeasurementDual", null, btnMeasuringDual.isSelected());
        });
        add(toolBar, BorderLayout.NORTH);

        samplingRateCombo.addActionListener(e -> {
            // The item is null while the combo is being emptied.
            if (!adjusting && samplingRateCombo.getSelectedItem() != null) {
                firePropertyChange("samplingRate", null, getSamplingRate());
                // A listener may have put the previous rate back; whatever is selected now is the
                // rate in use.
                currentSamplingRate = getSamplingRate();
            }
        });
        horizontalScaleCombo.addActionListener(e -> {
            if (!adjusting) {
                fireHorizontalScale();
            }
        });

        channelTable = new JTable(channelTableModel);
        channelTable.setDefaultRenderer(Color.class, new ColorTableCellRenderer());
        // the numeric columns hold the channel's formatted text
        channelTable.setDefaultRenderer(Double.class, new DefaultTableCellRenderer());
        JComboBox<Color> colorCombo = new JComboBox<>(ChannelColor.m_channelColors);
        colorCombo.setRenderer(new ColorCellRenderer());
        channelTable.setDefaultEditor(Color.class, new DefaultCellEditor(colorCombo));
        channelTable.setFillsViewportHeight(true);

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, chartPanel, new JScrollPane(channelTable));
        // The chart takes three quarters of any extra height.
        splitPane.setResizeWeight(0.75);
        add(splitPane, BorderLayout.CENTER);

        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottom.add(new JLabel(NbBundle.getMessage(ScopePanel.class, "ScopePanel.samplingRate.text")));
        bottom.add(samplingRateCombo);
        bottom.add(new JLabel(NbBundle.getMessage(ScopePanel.class, "ScopePanel.horizontalScale.text")));
        bottom.add(horizontalScaleCombo);
        bottom.add(new JLabel(NbBundle.getMessage(ScopePanel.class, "ScopePanel.horizontalPosition.text")));
        horizontalPosition.addChangeListener(e -> {
            // The position is reported only once the drag ends, not on every step.
            if (!adjusting && !horizontalPosition.getValueIsAdjusting()) {
                firePropertyChange("horizontalPosition", null, (double) horizontalPosition.getValue());
            }
        });
        bottom.add(horizontalPosition);
        backgroundBlack.setText(NbBundle.getMessage(ScopePanel.class, "ScopePanel.backgroundBlack.text"));
        backgroundBlack.addActionListener(e -> firePropertyChange("backgroundBlack", null, backgroundBlack.isSelected()));
        bottom.add(backgroundBlack);
        backgroundGrid.setText(NbBundle.getMessage(ScopePanel.class, "ScopePanel.backgroundGrid.text"));
        // The grid starts on; no event is fired for this initial state.
        backgroundGrid.setSelected(true);
        backgroundGrid.addActionListener(e -> firePropertyChange("backgroundGrid", null, backgroundGrid.isSelected()));
        bottom.add(backgroundGrid);
        bottom.add(measuringPointA);
        bottom.add(measuringPointB);
        bottom.add(measuringDelta);
        add(bottom, BorderLayout.SOUTH);

        updateMeasuringLabels();
        // With no devices only adding a device and importing are offered.
        updateStatus(ScopeStatus.INITIAL);
    }

    private void addButton(JToolBar toolBar, AbstractButton button, String toolTip, String command) {
        button.setText(toolTip);
        button.setToolTipText(toolTip);
        button.setFocusable(false);
        if (command != null) {
            // A null old value makes every click fire, even though the new value is always TRUE.
            button.addActionListener(e -> firePropertyChange(command, null, Boolean.TRUE));
        }
        toolBar.add(button);
    }

    private void fireHorizontalScale() {
        Integer points = (Integer) horizontalScaleCombo.getSelectedItem();
        if (points != null) {
            // The visible span is the points per division over all divisions.
            firePropertyChange("horizontalScale", null, (double) points * ScopeChartPanel.MAXIMUM_X_DIVISION);
        }
    }

    public ScopeChartPanel getChartPanel() {
        return chartPanel;
    }

    public ScopeStatus getStatus() {
        return status;
    }

    /**
     * Sets the acquisition state and offers the commands that fit it.
     */
    public void updateStatus(ScopeStatus status) {
        this.status = status;
        // Paused still counts as running: the devices stay connected, so device and import
        // commands stay off.
        boolean running = status == ScopeStatus.MONITORING || status == ScopeStatus.PAUSED;
        boolean hasDevices = numberOfDevices > 0;
        btnStart.setEnabled(!running && hasDevices);
        btnStop.setEnabled(running);
        btnPause.setEnabled(status == ScopeStatus.MONITORING);
        btnForward.setEnabled(status == ScopeStatus.PAUSED);
        btnErase.setEnabled(hasDevices);
        // Adding stops once maxDevices devices exist.
        btnAddDevice.setEnabled(!running && numberOfDevices < maxDevices);
        btnEditDevice.setEnabled(!running && hasDevices);
        btnRemoveDevice.setEnabled(!running && hasDevices);
        btnImport.setEnabled(!running);
        // Export is offered only when the data is not changing: stopped or paused.
        btnExport.setEnabled(hasDevices && (status == ScopeStatus.STOPED || status == ScopeStatus.PAUSED));
    }

    public void updateNumberOfDevice(int numberOfDevices) {
        this.numberOfDevices = numberOfDevices;
        updateStatus(status);
    }

    /**
     * Shows the enabled channels of every device in the channel table.
     */
    public void updateChannelTable(Map<String, Device> devices) {
        channelTableModel.removeAllChannels();
        // Channels appear in the map's iteration order, then each device's channel order.
        devices.values().forEach(device -> channelTableModel.addChannels(device.getEnabledChannels()));
        channelTableModel.fireTableDataChanged();
    }

    public void removeChannelTable(Channel channel) {
        channelTableModel.removeChannel(channel);
    }

    public void setValueAtTable(int row, int column, Object value) {
        // Rows outside the table are ignored.
        if (row >= 0 && row < channelTableModel.getRowCount()) {
            channelTableModel.setValueAt(value, row, column);
        }
    }

    /**
     * Offers the sampling rates (label to period in microseconds) and keeps the rate in use
     * selected when it is among them.
     */
    public void setupSamplingRate(Map<String, Integer> rates) {
        // Emptying and refilling the combo fires actions; adjusting keeps them from being reported
        // as a new rate.
        adjusting = true;
        try {
            samplingRates.clear();
            samplingRates.putAll(rates);
            samplingRateCombo.removeAllItems();
            rates.keySet().forEach(samplingRateCombo::addItem);
            if (!rates.isEmpty()) {
                if (rates.containsValue(currentSamplingRate)) {
                    setSamplingRate(currentSamplingRate);
                } else {
                    // When the rate in use is not offered, the first entry is adopted without
                    // telling the listeners.
                    samplingRateCombo.setSelectedIndex(0);
                    currentSamplingRate = getSamplingRate();
                }
            }
        } finally {
            adjusting = false;
        }
    }

    public void enableSamplingRateAction(boolean enable) {
        samplingRateCombo.setEnabled(enable);
    }

    /**
     * The period selected in the combo, in microseconds; the rate in use when nothing is selected.
     */
    public int getSamplingRate() {
        Object selected = samplingRateCombo.getSelectedItem();
        Integer rate = selected == null ? null : samplingRates.get(selected.toString());
        return rate == null ? currentSamplingRate : rate;
    }

    /**
     * The period the acquisition uses, in microseconds.
     */
    public int getCurrentSamplingRate() {
        return currentSamplingRate;
    }

    /**
     * Selects the entry of the given period, without reporting it as a change.
     */
    public void setSamplingRate(int samplingRate) {
        // The previous flag is restored, so a call from setupSamplingRate keeps its suppression.
        boolean wasAdjusting = adjusting;
        adjusting = true;
        try {
            samplingRates.forEach((label, rate) -> {
                // Compares values after unboxing; when several labels share the period the last
                // one stays selected.
                if (rate == samplingRate) {
                    samplingRateCombo.setSelectedItem(label);
                }
            });
            // Taken as the rate in use even when no entry has this period and the selection stays
            // as it was.
            currentSamplingRate = samplingRate;
        } finally {
            adjusting = wasAdjusting;
        }
    }

    public void cleanScalingOptions() {
        adjusting = true;
        try {
            horizontalScaleCombo.removeAllItems();
        } finally {
            adjusting = false;
        }
    }

    /**
     * Adds a horizontal scale choice in points per division; the scale of 1000 points (the full
     * default span) is selected when it is added.
     */
    public void addScalingOptions(int pointsPerDivision) {
        adjusting = true;
        try {
            horizontalScaleCombo.addItem(pointsPerDivision);
            // The full-span entry is selected, and so is the first entry added, so the combo is
            // never left without a selection.
            if (pointsPerDivision * ScopeChartPanel.MAXIMUM_X_DIVISION == ScopeChartPanel.MAXIMUM_X_POINTS
                    || horizontalScaleCombo.getItemCount() == 1) {
                horizontalScaleCombo.setSelectedItem(pointsPerDivision);
            }
        } finally {
            adjusting = false;
        }
        // Fired after adjusting is cleared, and only for the full-span entry; adding other entries
        // reports nothing.
        if (pointsPerDivision * ScopeChartPanel.MAXIMUM_X_DIVISION == ScopeChartPanel.MAXIMUM_X_POINTS) {
            fireHorizontalScale();
        }
    }

    /**
     * Moves the position slider without reporting it.
     */
    public void setHorizontalOffset(double offset) {
        adjusting = true;
        try {
            // The fraction is dropped, and the slider keeps the value within 0 to 100.
            horizontalPosition.setValue((int) offset);
        } finally {
            adjusting = false;
        }
    }

    public boolean isMeasurementSelected() {
        return btnMeasuring.isSelected();
    }

    public boolean isMeasurementDualSelected() {
        return btnMeasuringDual.isSelected();
    }

    public void setHorizontalMeasuringPointA(double value) {
        pointA = value;
        updateMeasuringLabels();
    }

    public void setHorizontalMeasuringPointB(double value) {
        pointB = value;
        updateMeasuringLabels();
    }

    /**
     * Turns both measurements off; the listeners are told only when one was on.
     */
    public void disableMeasuremenCursos() {
        if (btnMeasuring.isSelected() || btnMeasuringDual.isSelected()) {
            btnMeasuring.setSelected(false);
            btnMeasuringDual.setSelected(false);
            // Only chartMeasurement is fired, with false, even when it was the dual measurement
            // that was on.
            firePropertyChange("chartMeasurement", null, Boolean.FALSE);
        }
    }

    private void updateMeasuringLabels() {
        // Locale.US keeps the decimal point a dot whatever the user's locale.
        measuringPointA.setText(String.format(Locale.US, "A: %.3f", pointA));
        measuringPointB.setText(String.format(Locale.US, "B: %.3f", pointB));
        // B minus A: A 1.5 and B 4.0 show 2.500.
        measuringDelta.setText(String.format(Locale.US, "\u0394: %.3f", pointB - pointA));
    }
}
