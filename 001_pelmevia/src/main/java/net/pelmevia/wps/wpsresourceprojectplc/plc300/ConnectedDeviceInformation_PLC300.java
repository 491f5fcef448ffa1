/*
 * Fills a Swing table model with label and value rows that describe a connected PLC300 device,
 * using live reads through the communication provider. A single overridden method builds Modbus
 * variable descriptors and reads each one through the provider's monitoring manager. It appends
 * one row per item in a fixed order: bootloader version, project info from the device's INFO area,
 * battery, MAC address, SD card and scan cycle. The scan-cycle row is only reserved with an empty
 * value, and its variable goes into the caller's list tagged with the row it belongs to.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationDeviceAreas;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnectedDeviceInformation;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpscompiler.struct.InfoStruct;
import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

public class ConnectedDeviceInformation_PLC300 extends AbstractConnectedDeviceInformation {

    /**
     * Localized row labels and status texts, taken from the resource bundle once when the class
     * loads.
     */
    protected static final String BATTERY_STATUS = Bundle.ConnectedDeviceInformation_BATTERY_STATUS();
    protected static final String BATTERY_STATUS_OK = Bundle.ConnectedDeviceInformation_BATTERY_STATUS_OK();
    protected static final String BATTERY_STATUS_LOW = Bundle.ConnectedDeviceInformation_BATTERY_STATUS_LOW();

    protected static final String SDCARD_STATUS = Bundle.ConnectedDeviceInformation_SDCARD_STATUS();
    protected static final String SDCARD_STATUS_OK = Bundle.ConnectedDeviceInformation_SDCARD_STATUS_OK();
    protected static final String SDCARD_STATUS_ERR = Bundle.ConnectedDeviceInformation_SDCARD_STATUS_ERR();

    protected static final String MAC_ADDRESS = Bundle.ConnectedDeviceInformation_MAC_ADDRESS();

    /**
     * Appends eight rows when the INFO area is read and five when it is not. The model must
     * already hold at least two rows, because a failed bootloader read copies the cell at row 1,
     * column 1.
     */
    @Override
    protected void loadDeviceRows(DefaultTableModel model, CommunicationSupportProvider commProvider, List<CommVariable.ModbusVariable> variablesList) {
//        BOOTLOADER
        VarmapModbus bootloaderVersionModbusVariable = new VarmapModbus();
        // Each descriptor in this method is built the same way, as an input with setMsb(false);
        // only the address, bit size and Java type change.
        bootloaderVersionModbusVariable.setAddress((short) 3008);
        bootloaderVersionModbusVariable.setBitsize((short) 16);
        bootloaderVersionModbusVariable.setIsInput(true);
        bootloaderVersionModbusVariable.setMsb(false);
        CommVariable.ModbusVariable<Short> bootloaderVersionVariable = commProvider.getMonitoringManager()
                .createCommVariableListener(Short.class, bootloaderVersionModbusVariable, (short) -1, null);
        bootloaderVersionVariable.readData();
        if (bootloaderVersionVariable.getStatus()) {
            // The raw value is divided by 100 as a double, so a raw 215 is shown as 2.15.
            model.addRow(new Object[]{BOOTLOADER_VERSION, bootloaderVersionVariable.getData() / 100D});
        } else {
            // On a failed read, the row reuses whatever the table already holds at row 1, column
            // 1.
            model.addRow(new Object[]{BOOTLOADER_VERSION, model.getValueAt(1, 1)});
        }
        
        // The comparison helper and the memory-area map are looked up from the connected device,
        // and the helper is given this provider before it reads the INFO area.
        AbstractCompareDeviceApplicationDeviceAreas compare = getConnectedDeviceLookupClass(AbstractCompareDeviceApplicationDeviceAreas.class);
        compare.setCommunicationProvider(commProvider);
        AbstractControllerMemoryArea memoryArea = getConnectedDeviceLookupClass(AbstractControllerMemoryArea.class);
        AbstractStruct struct = compare.readDeviceFile(memoryArea.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.INFO));
        if (struct != null) {
            // The cast assumes that a non-null result from the INFO area is an InfoStruct; any
            // other type throws ClassCastException.
            InfoStruct infoStruct = (InfoStruct) struct;
            model.addRow(new Object[]{AUTHOR, infoStruct.getAuthor()});
            // Date and time are joined with a single space into one cell.
            model.addRow(new Object[]{PROJECT_DATE_TIME, infoStruct.getDate() + " " + infoStruct.getTime()});
            model.addRow(new Object[]{RESOURCE_NAME, infoStruct.getName()});
        }else {
            try {
                // When no project info is read, the method pauses one second before the next read.
                // An interrupt is swallowed here, so the thread's interrupted flag stays cleared.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
        
//        BATTERY_STATUS
        VarmapModbus batteryStatusModbusVariable = new VarmapModbus();
        batteryStatusModbusVariable.setAddress((short) 48);
        batteryStatusModbusVariable.setBitsize((short) 1);
        batteryStatusModbusVariable.setIsInput(true);
        batteryStatusModbusVariable.setMsb(false);
        CommVariable.ModbusVariable<Boolean> batteryStatusVersionVariable = commProvider.getMonitoringManager()
                .createCommVariableListener(Boolean.class, batteryStatusModbusVariable, Boolean.FALSE, null);
        batteryStatusVersionVariable.readData();
        
        // A true bit means low battery, and the listener was created with FALSE as its default.
        if (batteryStatusVersionVariable.getData()) {
            model.addRow(new Object[]{BATTERY_STATUS, BATTERY_STATUS_LOW});
        } else {
            model.addRow(new Object[]{BATTERY_STATUS, BATTERY_STATUS_OK});
        }

//        MAC_ADDRESS
        VarmapModbus macAddressModbusVariable = new VarmapModbus();
        macAddressModbusVariable.setAddress((short) 3246);
        macAddressModbusVariable.setBitsize((short) 64);
        macAddressModbusVariable.setIsInput(true);
        macAddressModbusVariable.setMsb(false);
        CommVariable.ModbusVariable<Long> macAddressVersionVariable = commProvider.getMonitoringManager()
                .createCommVariableListener(Long.class, macAddressModbusVariable, (long) -1, null);
        macAddressVersionVariable.readData();

        // The listener was created with -1 as its default value.
        long data = macAddressVersionVariable.getData();
        String strMacData = "";
        // Long.SIZE is 64, so the buffer holds 64 bytes, but putLong writes only the first 8.
        // Little-endian order puts the least significant byte at index 0.
        ByteBuffer buff = ByteBuffer.allocate(Long.SIZE);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        buff.putLong(data);
        // Only the six low-order bytes are formatted, lowest first and separated by colons. For
        // example, 0x0000AABBCCDDEEFF becomes ff:ee:dd:cc:bb:aa, and negative bytes still print as
        // two hex digits.
        for (int i = 0; i < 6; i++) {
            Byte b = buff.get(i);
            strMacData += (i != 5 ? String.format("%02x:", b) : String.format("%02x", b));
        }
        model.addRow(new Object[]{MAC_ADDRESS, strMacData});

//        SDCARD_STATUS
        CommunicationSupportProvider.Status openStatus = commProvider.openDir("");
        // Any status other than OK is shown as an SD card error.
        if (openStatus.equals(CommunicationSupportProvider.Status.OK)) {
            model.addRow(new Object[]{SDCARD_STATUS, SDCARD_STATUS_OK});
        } else {
            model.addRow(new Object[]{SDCARD_STATUS, SDCARD_STATUS_ERR});
        }
        
        // The scan cycle is not read here. Its variable is handed to the caller through
        // variablesList, together with display properties.
        VarmapModbus scanCycleModbusVariable = new VarmapModbus();
        scanCycleModbusVariable.setAddress((short) 3001);
        scanCycleModbusVariable.setBitsize((short) 16);
        scanCycleModbusVariable.setIsInput(true);
        scanCycleModbusVariable.setMsb(false);
        CommVariable.ModbusVariable<Short> scanCycleVariable = commProvider.getMonitoringManager().createCommVariableListener(Short.class, scanCycleModbusVariable, (short) -1, null);
        // The row count is taken before the addRow below, so it equals the index the new row will
        // get; with ten rows already present, ROW_INDEX is 10. Keep this order.
        scanCycleVariable.putClientProperty("ROW_INDEX", model.getRowCount());
        scanCycleVariable.putClientProperty("SCALE_FACTOR", 0.1);
        scanCycleVariable.putClientProperty("DECIMAL_DIGITS", 2);
        scanCycleVariable.putClientProperty("UNIT", "ms");
        variablesList.add(scanCycleVariable);
        // The value cell starts empty and waits for whoever consumes variablesList.
        model.addRow(new Object[]{SCAN_CYCLE, ""});
    }

}
