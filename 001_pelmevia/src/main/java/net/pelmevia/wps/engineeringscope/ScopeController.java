/*
 * Hosts the scope window: it builds the model, the chart panel and the channel table, and turns
 * their events into changes to devices, channels and chart state. Buttons and dialogs fire named
 * property changes, which propertyChange dispatches to the device add, edit and remove dialogs,
 * import and export, sampling, zoom, pause and measurement handlers. Device dialogs rebuild a
 * Device in ScopeModel and then push its enabled channels to the table and the chart. Cell edits
 * come back through tableChanged, which recomputes each channel's vertical range as offset ± 11 ×
 * scale. The devicePanel and descriptor fields hold the dialog being shown, so that events fired
 * from inside it can update it.
 */
package net.pelmevia.wps.engineeringscope;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.xml.bind.JAXBException;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeConfig;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariableList;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmltrendapi.ChannelColor;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.XYDataItem;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * A controller that implements the concept of MVC application pattern.
 * The model is represented by the {@link net.pelmevia.wps.engineeringscope.ScopeModel ScopeModel}
 * description class.
 */
@TopComponent.Description(preferredID = "EngineeringScope", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public class ScopeController extends CloneableTopComponent implements PropertyChangeListener, TableModelListener {

    /**
     * Content name a device version must declare for filterSupportedDevices to keep it; versions
     * without it never reach the device dialog.
     */
    public static final String DEVICE_VERSION_SUPPORT_SCOPE = "scope_variables";
    /**
     * Maximum supported channels for each device.
     */
    public static final int DEVICE_MAX_CHANNELS = 4;
    /**
     * The maximum supported devices.
     */
    public static final int DEVICE_MAX = 2;

    /**
     * Built last in the constructor and handed this controller, so the panels and the model
     * already exist when it initialises.
     */
    private final Scope scope;
    private final ScopePanel scopePanel;
    private final ScopeChartPanel scopeChartPanel;
    /**
     * Its channel list order is the table's row order, which tableChanged relies on to map an
     * edited row back to a Channel.
     */
    private final ChannelTableModel channelTableModel;
    /**
     * Holds the configured devices keyed by address; each device's enabled channels feed the
     * table, the chart and the measurement cursors.
     */
    private final ScopeModel scopeModel;

    /**
     * Equipment names mapped to their versions that support scope variables; filled once in the
     * constructor, its keys fill the device combo and its values answer "deviceSelected". A device
     * with no such version has no key.
     */
    private final Map<String, List<String>> deviceMap = new HashMap<>();

    /**
     * The device dialog currently or last shown; "deviceSelected", "versionSelected", the channel
     * move events, updateChannelsOnChartPanel and getScopeConfig all read it, so it must be set
     * before any of them runs.
     */
    private DevicePanel devicePanel;
    /**
     * Descriptor of the most recent dialog; the validity events switch it between valid and
     * invalid, which gates its OK button.
     */
    private DialogDescriptor descriptor;

    /**
     * Snapshot of all enabled channels, refreshed after every device change, restore and import;
     * the measurement cursor code reads this list rather than the model.
     */
    private List<Channel> channelsEnabled;
    /**
     * Measurement click state: 0 moves cursor A with the mouse, 1 moves cursor B in dual mode, and
     * higher values freeze both until the next click resets the cycle.
     */
    private int measurementClicks;
    /**
     * True unless single measurement is selected; decides whether a second click places cursor B
     * or resets.
     */
    private boolean dualCursor;

    /**
     * Non-null only while a measurement mode is on; the null check in setupCursorMeasurement keeps
     * it from being added to the chart twice.
     */
    private ChartMouseListener chartMouseListener;
    /**
     * Last successfully loaded configuration; getScopeConfig falls back to it when a load fails.
     */
    private ScopeConfig scopeConfig;

    public ScopeController() {
        this.scopeModel = new ScopeModel();

        setName(Bundle.CTL_ScopeTopComponent());
        setToolTipText(Bundle.HINT_ScopeTopComponent());

        setLayout(new BorderLayout());

        this.scopeChartPanel = new ScopeChartPanel();
        this.channelTableModel = new ChannelTableModel();
        // Routes cell edits in the channel table to tableChanged.
        this.channelTableModel.addTableModelListener(this);

        this.scopePanel = new ScopePanel(scopeChartPanel, channelTableModel, DEVICE_MAX);
        // Button actions on the main panel arrive as named property changes in propertyChange.
        this.scopePanel.addPropertyChangeListener(this);
        add(scopePanel, BorderLayout.CENTER);

        // Must run before any device dialog opens, because the dialog's device options come from
        // deviceMap.
        filterSupportedDevices();

        measurementClicks = 0;
        dualCursor = false;

        scope = new Scope(this);
        scope.init();
    }

    /**
     * An internal method that restores the scope settings.
     */
    protected void restoreScopeConfig(){
        // Only when a saved setup was loaded into the model is the UI rebuilt from it: table rows,
        // chart series, device count, common sampling rates and time scales.
        if(ScopeSaveRestore.restoreConfig(this)){
             scopePanel.updateChannelTable(scopeModel.getDeviceMap());
             scopeModel.getAllEnabledChannels().forEach(channel -> {
                scopeChartPanel.addChannel(channel);
            });
             scopePanel.updateNumberOfDevice(scopeModel.getDeviceMap().size());
             channelsEnabled = scopeModel.getAllEnabledChannels();
             getScopePanel().setupSamplingRate(getCommonSamplingMap());
             setupHorizontalScale();
             // Columns 6 to 12 receive visibility, axis visibility, autoscale, maximum, minimum,
             // scale and offset, as the getters passed show. Manual limits are written only for
             // channels without autoscale, and visibility is written last.
             channelsEnabled.forEach(channel -> {
                 getScopePanel().setValueAtTable(channel.getChannelNumber(), 7, channel.isChannelAxisVisible());
                 getScopePanel().setValueAtTable(channel.getChannelNumber(), 8, channel.isChannelAutoScale());
                 if (!channel.isChannelAutoScale()) {
                     getScopePanel().setValueAtTable(channel.getChannelNumber(), 9, channel.getChannelMaximum());
                     getScopePanel().setValueAtTable(channel.getChannelNumber(), 10, channel.getChannelMinimum());
                     getScopePanel().setValueAtTable(channel.getChannelNumber(), 11, channel.getChannelScale());
                     getScopePanel().setValueAtTable(channel.getChannelNumber(), 12, channel.getChannelOffset());
                 }
                 getScopePanel().setValueAtTable(channel.getChannelNumber(), 6, channel.isChannelVisible());
             });
         }
    }

    /**
     * An internal method used to retrieve the Equipment list that supports the
     * <code>scope_variables</code> defined content.
     */
    private void filterSupportedDevices() {
        // Keeps a device only if at least one of its versions declares the scope content; for
        // example, a device whose versions all lack it never gets a deviceMap entry.
        Arrays.asList(EqmtInfo.list(EqmtInfo.devices(), false)).forEach(device -> {
            List<String> versions = new ArrayList<>();
            Arrays.asList(EqmtInfo.listIfHas(EqmtInfo.versions(device), true, DEVICE_VERSION_SUPPORT_SCOPE, null))
                    .forEach((version) -> {
                        versions.add(version);
                    });
            if (versions.size() > 0) {
                deviceMap.put(device, versions);
            }
        });
    }

    /**
     * Get the custom scope panel.
     * @return {@link net.pelmevia.wps.engineeringscope.ScopePanel}
     */
    public ScopePanel getScopePanel() {
        return scopePanel;
    }

    /**
     * Get the custom scope chart panel.
     * @return {@link net.pelmevia.wps.engineeringscope.ScopeChartPanel}
     */
    public ScopeChartPanel getScopeChartPanel() {
        return scopeChartPanel;
    }

    /**
     * Get the ScopeModel in this scope controller.
     * @return {@link net.pelmevia.wps.engineeringscope.ScopeModel}
     */
    public ScopeModel getModel() {
        return scopeModel;
    }

    public Scope getScope() {
        return scope;
    }

    /**
     * Adds a new device formatting with channels variables supported selected.
     */
    private void addDevice() {
        // The null argument opens the dialog with no device preset. The descriptor starts invalid
        // and becomes valid only when the panel fires "deviceIsValid".
        devicePanel = new DevicePanel(DEVICE_MAX_CHANNELS, null);
        devicePanel.addPropertyChangeListener(this);
        devicePanel.setDeviceOptions(deviceMap.keySet());
        descriptor = new DialogDescriptor(devicePanel, Bundle.ScopeController_devicePanelTitle());
        descriptor.setValid(false);

        // The call returns once the dialog closes; cancelling, or confirming with no selected
        // variables, leaves the model untouched.
        boolean ok = DialogDisplayer.getDefault().notify(descriptor) == NotifyDescriptor.OK_OPTION;
        boolean hasSelection = devicePanel.getTableSelectedVariableModel().getRowCount() > 0;

        if (!ok || !hasSelection) {
            return;
        }

        // A fresh id is used unless the entered address already belongs to a device. In that case
        // the new device keeps that id, and the old channels leave the UI but are passed on so
        // their settings carry over.
        int deviceId = scopeModel.getFreeDeviceId();
        List<Channel> oldChannels = null;

        Device existing = scopeModel.getDevice(devicePanel.getDeviceAddress());
        if (existing != null) {
            deviceId = existing.getDeviceId();
            oldChannels = new ArrayList<>(existing.getEnabledChannels());
            removeChannelsFromUi(oldChannels);
        }

        updateChannelsOnChartPanel(deviceId, oldChannels);

        scopePanel.updateNumberOfDevice(scopeModel.getDeviceMap().size());
        channelsEnabled = scopeModel.getAllEnabledChannels();

        setupHorizontalScale();
    }

    /**
     * Export happens inside ExportPanel; the dialog result is ignored here, and the descriptor
     * stays invalid until the panel reports validity.
     */
    private void exportData(){
        ExportPanel exportPanel = new ExportPanel(this);
        exportPanel.addPropertyChangeListener(this);
        descriptor = new DialogDescriptor(exportPanel, Bundle.ScopePanel_btnExport_toolTipText());
        descriptor.setValid(false);
        DialogDisplayer.getDefault().notify(descriptor);
    }

    /**
     * Two dialogs in a row: first pick an existing address, then edit that device in a DevicePanel
     * preset with it. Cancelling either dialog, or picking an address not in the model, changes
     * nothing.
     */
    private void editDevice() {
        DeviceSelectPanel deviceSelectPanel = new DeviceSelectPanel(scopeModel.getDeviceMap().keySet());
        deviceSelectPanel.addPropertyChangeListener(this);
        descriptor = new DialogDescriptor(deviceSelectPanel, Bundle.ScopeController_editDeviceTitle());
        descriptor.setValid(false);

        if (DialogDisplayer.getDefault().notify(descriptor) != NotifyDescriptor.OK_OPTION) {
            return;
        }

        String selectedAddress = deviceSelectPanel.getDeviceSelected();
        Device editingDevice = scopeModel.getDeviceMap().get(selectedAddress);

        if (editingDevice == null) {
            return;
        }

        devicePanel = new DevicePanel(DEVICE_MAX_CHANNELS, editingDevice);
        devicePanel.addPropertyChangeListener(this);
        devicePanel.setDeviceOptions(deviceMap.keySet());

        descriptor = new DialogDescriptor(devicePanel, Bundle.ScopeController_devicePanelTitle());
        descriptor.setValid(false);

        if (DialogDisplayer.getDefault().notify(descriptor) != NotifyDescriptor.OK_OPTION) {
            return;
        }

        // Copied before the model entry is removed, because these channels are still needed to
        // carry settings over to the rebuilt device.
        List<Channel> oldChannels = new ArrayList<>(editingDevice.getEnabledChannels());

        removeChannelsFromUi(oldChannels);
        // The entry is removed here and re-added by updateChannelsOnChartPanel under the address
        // now in the dialog, which may differ from the one picked; the device id is kept either
        // way.
        scopeModel.getDeviceMap().remove(selectedAddress);

        updateChannelsOnChartPanel(editingDevice.getDeviceId(), oldChannels);

        scopePanel.updateNumberOfDevice(scopeModel.getDeviceMap().size());
        channelsEnabled = scopeModel.getAllEnabledChannels();
    }

    /**
     * Builds the Device from the dialog's device, version, address, available and selected
     * variables, plus the sampling list of the freshly loaded config. It then stores the device in
     * the model, rebuilds the table and assigns channel settings in two passes.
     */
    private void updateChannelsOnChartPanel(int deviceId, List<Channel> oldChannels) {
        Device newDevice = new Device(deviceId, devicePanel.getDeviceSelected(), devicePanel.getVersionSelected(),
                devicePanel.getDeviceAddress(), DevicePanel.STANDARD_PORT, DEVICE_MAX_CHANNELS, devicePanel.getTableVariableModel().getScopeVariables(),
                devicePanel.getTableSelectedVariableModel().getScopeVariables(),
                getScopeConfig().getScopeSamplingList().getScopeSampling());

        scopeModel.addDevice(devicePanel.getDeviceAddress(), newDevice);

        getScopePanel().updateChannelTable(scopeModel.getDeviceMap());

        // Matching is by variable name, so a variable kept across an edit keeps its settings while
        // new variables start fresh.
        Map<String, Channel> oldByVarName = indexOldChannelsByVarName(oldChannels);
        Set<Color> usedColors = new HashSet<>();

        // First pass: kept channels take their old settings, and their colours are reserved before
        // any new channel picks one. Without this pass, a new channel earlier in the list could
        // take a colour that a kept channel later reclaims.
        for (Channel channel : newDevice.getEnabledChannels()) {
            Channel old = oldByVarName.get(channel.getChannelVariableName());
            if (old != null) {
                applyChannelSettingsKeepingColorAndAxis(channel, old);
                if (channel.getChannelColor() != null) {
                    usedColors.add(channel.getChannelColor());
                }
            }
        }

        // Second pass: each new channel gets a hidden axis and the first palette colour not yet
        // reserved. For example, if the only kept channel holds the palette's first colour, the
        // first new channel gets the second entry. Every channel, kept or new, is then added to
        // the chart.
        for (Channel channel : newDevice.getEnabledChannels()) {
            Channel old = oldByVarName.get(channel.getChannelVariableName());
            if (old == null) {
                channel.setChannelAxisVisible(false);

                Color newColor = pickFirstFreeColor(usedColors);
                // When the palette is used up, the channel keeps the colour Device gave it, so
                // colours can repeat.
                if (newColor != null) {
                    channel.setChannelColor(newColor);
                    usedColors.add(newColor);
                }
            }
            scopeChartPanel.addChannel(channel);
        }

        // The device set changed, so the sampling choices are recomputed to the rates every device
        // offers.
        getScopePanel().setupSamplingRate(getCommonSamplingMap());
    }

    /**
     * A null list gives an empty map, which makes every channel count as new. With duplicate
     * names, putIfAbsent keeps the first channel.
     */
    private Map<String, Channel> indexOldChannelsByVarName(List<Channel> oldChannels) {
        Map<String, Channel> map = new HashMap<>();
        if (oldChannels == null) {
            return map;
        }
        for (Channel ch : oldChannels) {
            map.putIfAbsent(ch.getChannelVariableName(), ch);
        }
        return map;
    }

    /**
     * Only these seven properties are copied, including colour and axis visibility; everything
     * else stays as the new Device created it.
     */
    private void applyChannelSettingsKeepingColorAndAxis(Channel target, Channel source) {
        target.setChannelAutoScale(source.isChannelAutoScale());
        target.setChannelMaximum(source.getChannelMaximum());
        target.setChannelMinimum(source.getChannelMinimum());
        target.setChannelAxisVisible(source.isChannelAxisVisible());
        target.setChannelScale(source.getChannelScale());
        target.setChannelOffset(source.getChannelOffset());
        target.setChannelColor(source.getChannelColor());
    }

    /**
     * Palette order sets priority; returns null once every palette colour is in the used set.
     */
    private Color pickFirstFreeColor(Set<Color> usedColors) {
        for (Color c : ChannelColor.m_channelColors) {
            if (!usedColors.contains(c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Removes each channel from both the table and the chart; a null or empty list does nothing.
     */
    private void removeChannelsFromUi(List<Channel> channels) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        for (Channel channel : channels) {
            getScopePanel().removeChannelTable(channel);
            scopeChartPanel.removeChannel(channel);
        }
    }

    /**
     * Refills the horizontal scaling options with all supported time scales.
     */
    private void setupHorizontalScale(){
        // Clearing first keeps repeated calls from duplicating options. The options are then added
        // in enum declaration order.
        getScopePanel().cleanScalingOptions();

        for (ChannelProvider.HorizontalScale enumItem : ChannelProvider.HorizontalScale.values()) {
            scopePanel.addScalingOptions(enumItem.getValue());
        }
    }

    /**
     * Removes a whole device chosen by address, along with its table rows and chart series.
     */
    private void removeChannel() {
        DeviceSelectPanel deviceSelectPanel = new DeviceSelectPanel(scopeModel.getDeviceMap().keySet());
        deviceSelectPanel.addPropertyChangeListener(this);
        descriptor = new DialogDescriptor(deviceSelectPanel, Bundle.ScopeController_removeDeviceTitle());
        descriptor.setValid(false);
        if (DialogDisplayer.getDefault().notify(descriptor)==NotifyDescriptor.OK_OPTION) {
            for (Channel channel : scopeModel.getDeviceMap().get(deviceSelectPanel.getDeviceSelected()).getEnabledChannels()) {
                    getScopePanel().removeChannelTable(channel);
                    scopeChartPanel.removeChannel(channel);
            }
            scopeModel.getDeviceMap().remove(deviceSelectPanel.getDeviceSelected());
        }
        // Runs whether or not the dialog was confirmed, so the device count, the channel snapshot
        // and the sampling choices are refreshed either way.
        scopePanel.updateNumberOfDevice(scopeModel.getDeviceMap().size());
        channelsEnabled = scopeModel.getAllEnabledChannels();
        getScopePanel().setupSamplingRate(getCommonSamplingMap());
    }

    private void importFile(){
        try {
            // importCsv fills the model with devices and their recorded series. Afterwards the
            // sampling control is disabled, since its data came from a file.
            if(ScopeSaveRestore.importCsv(this)){
                scopePanel.enableSamplingRateAction(false);
                getScopePanel().updateChannelTable(scopeModel.getDeviceMap());
                scopeModel.getAllEnabledChannels().forEach(channel -> {
                   scopeChartPanel.addChannel(channel);
                });
                scopePanel.updateNumberOfDevice(scopeModel.getDeviceMap().size());
                channelsEnabled = scopeModel.getAllEnabledChannels();
                setupHorizontalScale();
                // Notification is off while items are copied into series 0, so the chart is not
                // redrawn once per item; it is turned back on after the loop.
                scopeModel.getAllEnabledChannels().forEach(channel -> {
                    channel.getChannelSeriesCollection().setNotify(false);
                });
                double lastHorizontalValue = 0;
                for(Channel channel:scopeModel.getAllEnabledChannels()){
                    channel.getChannelSeries().getItems().forEach(dataItem -> {
                        // addOrUpdate replaces the y value when an x already exists in the series.
                        channel.getChannelSeriesCollection().getSeries(0).addOrUpdate((XYDataItem) dataItem);
                    });
                    // Tracks the largest x over all channels. For example, channels ending at 5000
                    // and 8000 set the last horizontal position to 8000.
                    if (channel.getChannelSeriesCollection().getSeries(0).getMaxX() > lastHorizontalValue) {
                        lastHorizontalValue = channel.getChannelSeriesCollection().getSeries(0).getMaxX();
                    }
                }
                scopeChartPanel.setLastHorizontalPosition(lastHorizontalValue);
                scopeModel.getAllEnabledChannels().forEach(channel -> {
                    channel.getChannelSeriesCollection().setNotify(true);
                });
                updateAllChannelsAutoScale(true);
                scopePanel.updateStatus(ScopePanel.ScopeStatus.STOPED);
            }
            // Reached whether or not the import succeeded; an IOException skips it and is only
            // printed.
            setCursor(Cursor.getDefaultCursor());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * With updateForce false, channels with manual scaling keep their stored limits and only have
     * their axis re-applied. All other channels are autoscaled and their limits, scale and offset
     * are derived from the chart bounds.
     */
    public void updateAllChannelsAutoScale(boolean updateForce){
        scopeModel.getAllEnabledChannels().forEach(channel -> {
            if(!channel.isChannelAutoScale() && !updateForce){
                channel.setChannelOffset(channel.getChannelOffset());
                scopeChartPanel.setChannelRangeAxis(channel);
            }else{
                scopeChartPanel.setChannelAutoScaling(channel);
                double upperBound = scopeChartPanel.getChannelUpperBound(channel);
                double lowerBound = scopeChartPanel.getChannelLowerBound(channel);

                //Avoid fitRange error if the value is the same on max and min position
                if(upperBound == lowerBound){
                    // Equal bounds are widened by one each way. For example, bounds 5 and 5 become
                    // 6 and 4, giving scale 2/22 ≈ 0.0909 and offset 5.
                    channel.setChannelMaximum(upperBound+1);
                    channel.setChannelMinimum(lowerBound-1);
                }else{
                    channel.setChannelMaximum(upperBound);
                    channel.setChannelMinimum(lowerBound);
                }

                //The proportion of vertical columns * 2 to reach peak and valley in the center is channelScale (in 22)
                channel.setChannelScale((channel.getChannelMaximum() - channel.getChannelMinimum())/22.0);
                // Offset is the midpoint, so maximum = offset + 11 × scale and minimum = offset −
                // 11 × scale. For example, bounds 10 and −12 give scale 1.0 and offset −1.
                channel.setChannelOffset((channel.getChannelMaximum() + channel.getChannelMinimum())/2.0);
                scopeChartPanel.setChannelRangeAxis(channel);
            }
        });
        updateChannelTable();      
    }

    public void updateChannelTable(){
        // A whole-table event, which tableChanged ignores, so refreshing the table never re-enters
        // the chart update there.
        channelTableModel.fireTableDataChanged();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Dispatches on the event name fired by the main panel, the device dialog, the device
        // picker or the export panel; unknown names are ignored.
        switch(evt.getPropertyName()) {
            case "import":
                importFile();
                break;
            case "export":
                exportData();
                break;
            case "addDevice":
                addDevice();
                break;
            case "removeDevice":
                removeChannel();
                break;
            case "editDevice":
                editDevice();
                break;
            case "horizontalPosition":
                // The new value must be a Double, or the cast throws.
                scopeChartPanel.setHorizontalOffset((Double) evt.getNewValue());
                break;
            case "horizontalScale":
                // Changing the time scale resets the horizontal offset on both the panel and the
                // chart and turns the measurement cursors off, since their positions no longer
                // match the axis.
                scopePanel.setHorizontalOffset(0);
                scopeChartPanel.setHorizontalScaling((Double) evt.getNewValue());
                scopeChartPanel.setHorizontalOffset(0);
                getScopePanel().disableMeasuremenCursos();
                break;
            case "samplingRate":
                updateSamplingRate();
                break;
            case "fitRange":
                scopeChartPanel.fitRange();
                // After the chart refits, every channel's axis is re-applied and the table
                // refreshed from the channels' stored values.
                updateAllChannelsVerticalScale();
                getScopePanel().disableMeasuremenCursos();
                break;
           case "fitAuto":
                scopeChartPanel.fitAuto();
                updateAllChannelsVerticalScale();
                getScopePanel().disableMeasuremenCursos();
                break;
           case "zoomIn":
                scopeChartPanel.zoomInRange();
                getScopePanel().disableMeasuremenCursos();
                break;
           case "zoomOut":
                scopeChartPanel.zoomOutRange();
                getScopePanel().disableMeasuremenCursos();
                break;
           case "chartMeasurement":
           case "chartMeasurementDual":
               // Both measurement buttons share one handler, which reads the current selection
               // from the panel.
               setupCursorMeasurement();
                break;
           case "pause":
               getScopePanel().updateStatus(ScopePanel.ScopeStatus.PAUSED);
               // Not forced, so channels with manual limits keep them and only autoscaled channels
               // are refitted to the paused data.
               updateAllChannelsAutoScale(false);
                break;
           case "resume":
               getScopePanel().updateStatus(ScopePanel.ScopeStatus.MONITORING);
                break;
           case "eraseAll":
               eraseAllGraphics();
                break;
            case "backgroundBlack":
                scopeChartPanel.setBackgrountToBlack((Boolean) evt.getNewValue(),  channelTableModel.getChannels());
                break;
            case "backgroundGrid":
                scopeChartPanel.setGridLinesVisible((Boolean) evt.getNewValue());
                break;
            case "deviceSelected":
                // An empty device name skips the lookup; otherwise the version combo is filled
                // from deviceMap.
                if (!devicePanel.getDeviceSelected().isEmpty()) {
                    devicePanel.setDeviceVersionsOptions(deviceMap.get(devicePanel.getDeviceSelected()));
                }
                break;
            case "versionSelected":
                // Loads the configuration of the selected device and version through
                // getScopeConfig, then offers its variables in the available table.
                if (!devicePanel.getVersionSelected().isEmpty()) {
                    // get only one config file with all supported trend variables
                    ScopeVariableList scopeVariableList = this.getScopeConfig().getScopeVariableList();

                    // allow adding all trend variables supported by the selected version
                    this.devicePanel.getTableVariableModel().addScopeVariableList(scopeVariableList.getScopeVariable());
                }
                break;
            case "deviceAddChannel":
                // The new value is a row index in the available table; that variable moves to the
                // selected table, and "deviceRemoveChannel" moves one back.
                int selectedVariableRow = (int) evt.getNewValue();
                ScopeVariable selectedScopeVariable = devicePanel.getTableVariableModel().getSelectedScopeVariable(selectedVariableRow);
                devicePanel.getTableSelectedVariableModel().addScopeVariable(selectedScopeVariable);
                devicePanel.getTableVariableModel().removeScopeVariable(selectedScopeVariable);
                this.devicePanel.updateTablePreferredWidth();
                break;
            case "deviceRemoveChannel":
                int selectedVariableRow2 = (int) evt.getNewValue();
                ScopeVariable selectedScopeVariable2 = devicePanel.getTableSelectedVariableModel().getSelectedScopeVariable(selectedVariableRow2);
                devicePanel.getTableSelectedVariableModel().removeScopeVariable(selectedScopeVariable2);
                devicePanel.getTableVariableModel().addScopeVariable(selectedScopeVariable2);
                this.devicePanel.updateTablePreferredWidth();
                break;
            case "deviceIsValid":
                // The null check skips the update when no dialog has been opened yet.
                if (descriptor != null) {
                    descriptor.setValid((boolean) evt.getNewValue());
                }
                break;
            case "deviceSelectedIsValid":
                // Validity from the device picker toggles the same descriptor; this case falls
                // through into default, which only breaks.
                descriptor.setValid((boolean) evt.getNewValue());
            default:
                break;

        }
    }

    /**
     * An internal method used to retrieve the scope config of the selected
     * device and version.
     *
     * @return {@link net.pelmevia.wps.engineeringscope.xmlclasses.ScopeConfig scopeConfig}
     */
    private ScopeConfig getScopeConfig(){
        try {
            // Reloaded on every call for the device and version currently chosen in devicePanel,
            // which must be set. On a missing file or a parse error the trace is printed and the
            // previous config, or null if none was ever loaded, is returned.
            this.scopeConfig = ScopeSaveRestore.getDeviceScopeVariableList(devicePanel.getDeviceSelected(), devicePanel.getVersionSelected());
        } catch (FileNotFoundException | JAXBException ex) {
           Exceptions.printStackTrace(ex);
        }
        return this.scopeConfig;
    }

    /**
     * A internal method that retrieves the sampling rates supported by all
     * added devices, sorted by value.
     * @return commonMap {@link java.util.Map}, a map containing the specs and sample rate range.
     */
    private Map<String, Integer> getCommonSamplingMap(){
        // Keeps only the rates every device offers, sorted ascending by rate. For example, with
        // device maps {a:1000, b:2000} and {a:1000, c:5000}, 2000 and 5000 are each missing from
        // one device, leaving {a:1000}. With no devices the result is empty.
        List<String> removeKeys = new ArrayList<>();
        List<Device> deviceList = scopeModel.getDeviceMap().values().stream().toList();
        Map<String, Integer> commonMap = new HashMap<>();

        for(Device device:deviceList){
            // Union of all maps; when two devices share a key, the later device's value wins.
            commonMap.putAll(device.getSamplingMap());
        }

        for(Map.Entry<String, Integer> commonEntry:commonMap.entrySet()){
            for(Device device:deviceList){
                // The test compares values, not keys, so a rate offered under a different key by
                // every device is kept.
                if(!device.getSamplingMap().containsValue(commonEntry.getValue()) && !removeKeys.contains(commonEntry.getKey())){
                    removeKeys.add(commonEntry.getKey());
                }
            }
        }

        removeKeys.stream().forEach(key -> commonMap.remove(key));

        // Collected into a LinkedHashMap so the ascending order survives for the panel.
        return commonMap.entrySet().stream()
                .sorted(Map.Entry.comparingByValue())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
    }

    /**
     * Update sampling rate.
     */
    private void updateSamplingRate(){

        // Nothing happens unless the chosen rate differs from the one in use.
        int newSamplingRate = scopePanel.getSamplingRate();

        if(scopePanel.getCurrentSamplingRate() != newSamplingRate){

            // When stopped, captured data would be lost, so the user is asked first. Any answer
            // other than Yes, including closing the dialog, restores the previous choice. While
            // running, the data is erased without asking.
            if(scopePanel.getStatus()==ScopePanel.ScopeStatus.STOPED){

                JOptionPane optionPane = new JOptionPane(Bundle.ScopeController_samplingChangeMsgAlert(), JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_OPTION);
                Dialog dialog = optionPane.createDialog(null, Bundle.ScopeController_samplingChangeTitle());
                dialog.setLocationRelativeTo(scopePanel);
                dialog.setVisible(true);

                // getValue returns the chosen option as an Integer, or no Integer when the dialog
                // is closed, so comparing from YES_OPTION's side treats a closed dialog as No.
                if(Integer.valueOf(JOptionPane.YES_OPTION).equals(optionPane.getValue())){
                    eraseAllGraphics();
                    setupHorizontalScale();
                }else {
                    scopePanel.setSamplingRate(scopePanel.getCurrentSamplingRate());
                }

            }else{
                eraseAllGraphics();
                setupHorizontalScale();
            }
        }
    }

    private void eraseAllGraphics(){
        scopeModel.getAllEnabledChannels().forEach(channel -> {
            // Only series 0 of each channel's collection is cleared, and channel settings are
            // kept. The chart change is fired afterwards so the plot repaints.
            channel.getChannelSeriesCollection().getSeries(0).clear();
        });

        getScopePanel().updateStatus(ScopePanel.ScopeStatus.INITIAL);
        getScopeChartPanel().getChartPanel().getChart().fireChartChanged();

        getScopePanel().disableMeasuremenCursos();
    }

    private void updateAllChannelsVerticalScale(){
        this.scopeModel.getAllEnabledChannels().forEach(channel -> {
            scopeChartPanel.setChannelRangeAxis(channel);
            // Turning notification on fires one dataset change so the chart redraws with the new
            // axis; turning it off again leaves the collection quiet afterwards.
            channel.getChannelSeriesCollection().setNotify(true);
            channel.getChannelSeriesCollection().setNotify(false);
       });
        updateChannelTable();
    }

    private void setupCursorMeasurement(){
        // Dual mode is assumed whenever single measurement is not selected.
        dualCursor = !scopePanel.isMeasurementSelected();

        // With both modes off, the click state, cursors, measuring points and per-channel values
        // are all zeroed and the mouse listener is removed.
        if(!scopePanel.isMeasurementSelected() && !scopePanel.isMeasurementDualSelected()){
            measurementClicks = 0;
            scopeChartPanel.getCrosshairCursorA().setVisible(false);
            scopeChartPanel.getCrosshairCursorB().setVisible(false);
            scopePanel.setHorizontalMeasuringPointA(0);
            scopePanel.setHorizontalMeasuringPointB(0);
            channelsEnabled.forEach(channel -> {
                channel.setChannelPointA(0);
                channel.setChannelPointB(0);
                channel.setChannelDelta(0);
            });
            scopeChartPanel.getChartPanel().removeChartMouseListener(chartMouseListener);
            chartMouseListener = null;
            updateChannelTable();
        }else{

            if(chartMouseListener == null){
                chartMouseListener = createChartMouseListener();
                scopeChartPanel.getChartPanel().addChartMouseListener(chartMouseListener);
            }

            // In single mode only cursor A is used, so B's point and the deltas are cleared.
            if(scopePanel.isMeasurementSelected()){
                scopePanel.setHorizontalMeasuringPointB(0);
                channelsEnabled.forEach(channel -> {
                    channel.setChannelPointB(0);
                    channel.setChannelDelta(0);
                });
            }
        }
    }

    private ChartMouseListener createChartMouseListener(){
        // Click cycle: at 0 a click freezes cursor A and sets 1. In dual mode a click at 1 shows B
        // and sets 2. The next click (2 in dual mode, 1 in single) hides both cursors, zeroes the
        // points and sets −1, which the increment turns back into 0.
        ChartMouseListener mouseListener =  new ChartMouseListener(){
            @Override
            public  void chartMouseClicked(ChartMouseEvent e){

                if(measurementClicks < 0){
                    scopeChartPanel.getCrosshairCursorA().setVisible(true);
                }else if(measurementClicks==1 && dualCursor){
                    scopeChartPanel.getCrosshairCursorB().setVisible(true);
                }else if(((measurementClicks>=2 && dualCursor) || ((measurementClicks>=1) && !dualCursor))){
                    measurementClicks=-1;
                    scopeChartPanel.getCrosshairCursorA().setVisible(false);
                    scopeChartPanel.getCrosshairCursorB().setVisible(false);
                    channelsEnabled.forEach(channel -> {
                        channel.setChannelPointA(0);
                        channel.setChannelPointB(0);
                    });
                    scopePanel.setHorizontalMeasuringPointA(0);
                    scopePanel.setHorizontalMeasuringPointB(0);
                }

                measurementClicks++;
            }

            @Override
            public void chartMouseMoved(ChartMouseEvent e){

                // Moves update only while cursor A (state 0) or, in dual mode, cursor B (state 1)
                // is being placed; in later states only the table refreshes.
                if(measurementClicks >= 0){
                    Rectangle2D dataArea = scopeChartPanel.getChartPanel().getScreenDataArea();
                    XYPlot plot = (XYPlot) e.getChart().getPlot();
                    // The pixel is converted twice: on domain axis 0 to place the crosshair, and
                    // on domain axis 1 to find the channel time.
                    double x = plot.getDomainAxis().java2DToValue(e.getTrigger().getX(), dataArea, RectangleEdge.BOTTOM);
                    double xChannels = plot.getDomainAxis(1).java2DToValue(e.getTrigger().getX(), dataArea, RectangleEdge.BOTTOM);
                    double xFirstValue;

                    try{
                        // Any failure, such as no channels or an empty series, ends the move
                        // without updating.
                        xFirstValue = channelsEnabled.get(0).getChannelSeriesCollection().getXValue(0, 0);
                    }catch(Exception error){
                        return;
                    }

                    if(measurementClicks==0){

                        if(!scopeChartPanel.getCrosshairCursorA().isVisible())
                            scopeChartPanel.getCrosshairCursorA().setVisible(true);

                        scopeChartPanel.getCrosshairCursorA().setValue(x);
                        channelsEnabled.forEach(channel -> {
                            double firstValue = channel.getChannelSeriesCollection().getXValue(0, 0);
                            // The item index is x minus the series' first x, truncated, which
                            // assumes one item per x unit. For example, first x 1000 and cursor at
                            // 1500.7 read item 500. Positions before the first x, at or beyond
                            // first x + 20000, or failing to read all show 0.
                            if ((xChannels < firstValue)||xChannels>=firstValue + 20000) {
                                channel.setChannelPointA(0);
                            } else{
                                try{
                                    channel.setChannelPointA(channel.getChannelSeriesCollection().getYValue(0, (int) (xChannels - firstValue)));
                                }catch(Exception ex){
                                    channel.setChannelPointA(0);
                                }
                            }
                        });

                        // Shown relative to the first channel's first x and divided by 1000; a
                        // cursor 1500 past the start shows 1.5.
                        scopePanel.setHorizontalMeasuringPointA((xChannels-xFirstValue)/1000);

                    }else if(measurementClicks==1 && dualCursor){

                        if(!scopeChartPanel.getCrosshairCursorB().isVisible())
                            scopeChartPanel.getCrosshairCursorB().setVisible(true);

                        scopeChartPanel.getCrosshairCursorB().setValue(x);
                        channelsEnabled.forEach(channel -> {
                            double firstValue = channel.getChannelSeriesCollection().getXValue(0, 0);
                            if ((xChannels < firstValue)||xChannels>=firstValue + 20000) {
                                channel.setChannelPointB(0);
                            } else{
                                try{
                                    channel.setChannelPointB(channel.getChannelSeriesCollection().getYValue(0, (int) (xChannels - firstValue)));
                                }catch(Exception ex){
                                    channel.setChannelPointB(0);
                                }
                            }
                        });

                        scopePanel.setHorizontalMeasuringPointB((xChannels-xFirstValue)/1000);
                    }

                    updateChannelTable();
                }
            }
        };

        return mouseListener;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Only a change of existing rows is handled: whole-table events (a structure change's row
        // -1, fireTableDataChanged's rows 0 to Integer.MAX_VALUE) and removed rows are skipped,
        // so the chart refresh below never runs for them.
        if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow()>=0 && e.getLastRow() != Integer.MAX_VALUE) {
            // The event's first row is used as an index into the model's channel list, so rows and
            // channels must stay in the same order.
            Channel channel = ((ChannelTableModel)e.getSource()).getChannels().get(e.getFirstRow());
            // A whole-row event (column −1) skips both the recalculation and the chart refresh.
            if (e.getColumn()>=0) {
                // The column index is taken as an ordinal of Columns, so the enum order must match
                // the table's column order.
                switch (ChannelTableModel.Columns.values()[e.getColumn()]) {
                case AUTO_SCALE:
                    // Only switching autoscale on recomputes limits from the chart's current
                    // bounds; switching it off keeps the last limits.
                    if (channel.isChannelAutoScale()) {
                        scopeChartPanel.setChannelAutoScaling(channel);
                        channel.setChannelMaximum(scopeChartPanel.getChannelUpperBound(channel));
                        channel.setChannelMinimum(scopeChartPanel.getChannelLowerBound(channel));
                        //The proportion of vertical columns * 2 to reach peak and valley in the center is channelScale (in 22)
                        channel.setChannelScale((channel.getChannelMaximum() - channel.getChannelMinimum())/22);
                        channel.setChannelOffset((channel.getChannelMaximum() + channel.getChannelMinimum())/2);
                        scopeChartPanel.setChannelRangeAxis(channel);
                    }
                    break;
                case MAXIMUM:
                // A new limit recomputes scale and offset. For example, maximum 11 and minimum −11
                // give scale 1 and offset 0.
                case MINIMUM:
                    //The proportion of vertical columns * 2 to reach peak and valley in the center is channelScale (in 22)
                    channel.setChannelScale((channel.getChannelMaximum() - channel.getChannelMinimum())/22);
                    channel.setChannelOffset((channel.getChannelMaximum() + channel.getChannelMinimum())/2);
                    scopeChartPanel.setChannelRangeAxis(channel);
                    break;
                case OFFSET:
                    // The limits are rebuilt around the new offset. For example, scale 1 and
                    // offset 3 give minimum −8 and maximum 14, so the midpoint recomputed below
                    // stays 3.
                    channel.setChannelMinimum(-11 * channel.getChannelScale() + channel.getChannelOffset());
                    channel.setChannelMaximum(+11 * channel.getChannelScale() + channel.getChannelOffset());
                    channel.setChannelOffset((channel.getChannelMaximum() + channel.getChannelMinimum())/2);
                    scopeChartPanel.setChannelRangeAxis(channel);
                    break;
                }
                // Runs for every column, including those without a case, so visibility, axis,
                // colour and thickness edits reach the chart here.
                scopeChartPanel.setChannelVisible(channel);
                scopeChartPanel.setChannelAxisVisible(channel);
                scopeChartPanel.setChannelColor(channel);
                scopeChartPanel.setChannelThickness(channel);
                updateChannelTable();
            }
        }
    }
}
