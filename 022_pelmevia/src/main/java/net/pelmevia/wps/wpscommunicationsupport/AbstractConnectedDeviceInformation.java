/*
 * Shows identification and live readings of the connected device in a two-column table and
 * refreshes them every five seconds. load rebuilds the rows from the device identification, an
 * optional application-status row and the rows the subclass adds through loadDeviceRows. It then
 * starts a task on a one-thread scheduler that rewrites the value column. The task relies on
 * client properties that the subclass stores on each ModbusVariable for its row, scaling, decimals
 * and unit. cancel stops the task and shuts the scheduler down.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;

public abstract class AbstractConnectedDeviceInformation {

    static protected final String EQUIPMENT_CONNECTED = Bundle.ConnectedDeviceInformation_EQUIPMENT_CONNECTED();
    static protected final String FIRMWARE_VERSION = Bundle.ConnectedDeviceInformation_FIRMWARE_VERSION();
    static protected final String BOOTLOADER_VERSION = Bundle.ConnectedDeviceInformation_BOOTLOADER_VERSION();
    static protected final String APPLICATION_STATUS = Bundle.ConnectedDeviceInformation_APPLICATION_STATUS();
    static protected final String SCAN_CYCLE = Bundle.ConnectedDeviceInformation_SCAN_CYCLE();
    static protected final String AUTHOR = Bundle.ConnectedDeviceInformation_AUTHOR();
    static protected final String PROJECT_DATE_TIME = Bundle.ConnectedDeviceInformation_PROJECT_DATE_TIME();
    static protected final String RESOURCE_NAME = Bundle.ConnectedDeviceInformation_RESOURCE_NAME();
    static protected final String UNABLE_TO_CONNECT = Bundle.ConnectedDeviceInformation_UNABLE_TO_CONNECT();
    /**
     * Client-property keys that loadDeviceRows must set on every variable it adds. The refresh
     * task casts ROW_INDEX and DECIMAL_DIGITS to int and SCALE_FACTOR to double, so they must hold
     * an Integer and a Double.
     */
    static protected final String VARIABLE_ROW_INDEX = "ROW_INDEX";
    static protected final String VARIABLE_SCALE_FACTOR = "SCALE_FACTOR";
    static protected final String VARIABLE_UNIT = "UNIT";
    static protected final String VARIABLE_DECIMAL_DIGITS = "DECIMAL_DIGITS";
    private ConnectedDeviceInformationPanel panel;
    private List<CommVariable.ModbusVariable> variablesList;
    private ScheduledFuture<?> handle;
    private ScheduledExecutorService scheduler;
    private ConnectedDeviceSupport support;

    /**
     * Creates the panel on first call, so load and every caller work on the same table model.
     */
    public ConnectedDeviceInformationPanel getComponent() {
        if (panel == null) {
            panel = new ConnectedDeviceInformationPanel();
        }
        return panel;
    }

    public void load(ConnectedDeviceSupport support) {
        // Stored first because getConnectedDeviceLookupClass asserts that support is set.
        this.support = support;
        final ConnectedDeviceSupport.DeviceIdentification deviceIdentification = support.getDeviceIdentification(false);
        final DefaultTableModel model = getComponent().getTblModel();
        // Old rows are emptied so that repeated loads do not append to earlier content.
        model.getDataVector().clear();
        model.addRow(new Object[]{EQUIPMENT_CONNECTED, deviceIdentification.deviceName});
        model.addRow(new Object[]{FIRMWARE_VERSION, deviceIdentification.deviceVersion});
        final ProgramControlConnectionImp programControl = getConnectedDeviceLookupClass(ProgramControlConnectionImp.class);
        if (programControl != null) {
            programControl.setCommunicationSupport(support.getCommSupportProvider());
            // This row is added third, at index 2, which is the row the refresh task writes the
            // program status into.
            model.addRow(new Object[]{APPLICATION_STATUS, ""});
        }
        variablesList = new ArrayList<>();
        loadDeviceRows(model, support.getCommSupportProvider(), variablesList);
        // A scheduler that cancel has shut down is replaced; handle keeps only the most recently
        // scheduled task.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        // Runs at once and then every five seconds on the scheduler thread until cancel.
        handle = scheduler.scheduleAtFixedRate(() -> {
            if (programControl != null) {
                model.setValueAt(programControl.readProgramStatus().toString(), 2, 1);
            }
            variablesList.stream()
                    .map((mv) -> {
                        mv.readData();
                        return mv;
                    })
                    .forEach((mv) -> {
                        // Example: data 1234, SCALE_FACTOR 0.1, DECIMAL_DIGITS 1 and UNIT V give
                        // the format %.1f applied to 123.4, shown as 123.4 V. The data is
                        // truncated to an int before scaling.
                        final String value = String.format(
                                Locale.US,
                                "%." + (int) mv.getClientProperty(VARIABLE_DECIMAL_DIGITS) + "f",
                                ((Number) mv.getData()).intValue() * (double) mv.getClientProperty(VARIABLE_SCALE_FACTOR)) + " " + mv.getClientProperty(VARIABLE_UNIT);
                        model.setValueAt(value, (int) mv.getClientProperty(VARIABLE_ROW_INDEX), 1);
                    });

        }, 0, 5, TimeUnit.SECONDS);
    }

    protected abstract void loadDeviceRows(DefaultTableModel model, CommunicationSupportProvider commSupport, List<CommVariable.ModbusVariable> variables);

    protected final <T> T getConnectedDeviceLookupClass(Class<T> t) {
        // Usable only after load has stored support.
        assert support != null;
        return support.getConnectedDeviceLookupClass(t, true);
    }

    public void cancel() {
        // A task that has already finished is left alone; cancel(true) interrupts a refresh in
        // progress.
        if (handle != null && !handle.isDone()) {
            handle.cancel(true);
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }
}
