/*
 * Extends the PLC300 device table with two more live rows, one for the maximum and one for the
 * minimum scan cycle. The parent appends all of its rows first; this class then reserves two rows
 * with empty values. Their Modbus variables go into the caller's list, each tagged with the row it
 * fills, a 0.1 scale factor, two decimal digits and the ms unit. Nothing is read here.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

public class ConnectedDeviceInformation_PLC300_230 extends ConnectedDeviceInformation_PLC300 {

    protected static final String SCAN_CYCLE_MAX = Bundle.ConnectedDeviceInformation_SCAN_CYCLE_MAX();
    protected static final String SCAN_CYCLE_MIN = Bundle.ConnectedDeviceInformation_SCAN_CYCLE_MIN();

    @Override
    protected void loadDeviceRows(DefaultTableModel model, CommunicationSupportProvider commProvider, List<CommVariable.ModbusVariable> variablesList) {
        // The parent runs first so that the row counts below already include its rows; the max row
        // lands just after the parent's scan-cycle row, and the min row follows it.
        super.loadDeviceRows(model, commProvider, variablesList);

//        SCAN_CYCLE_MAX
        VarmapModbus maxScanCycleVarmapModbus = new VarmapModbus();
        maxScanCycleVarmapModbus.setAddress((short) 3280);
        maxScanCycleVarmapModbus.setBitsize((short) 16);
        maxScanCycleVarmapModbus.setMsb(false);
        maxScanCycleVarmapModbus.setIsInput(true);
        CommVariable.ModbusVariable<Short> maxScanCycleVariable = commProvider.getMonitoringManager().createCommVariableListener(Short.class, maxScanCycleVarmapModbus, (short) -1, null);
        // The row index is taken before addRow. If the parent left eight rows, max gets index 8
        // and min gets index 9.
        maxScanCycleVariable.putClientProperty("ROW_INDEX", model.getRowCount());
        maxScanCycleVariable.putClientProperty("SCALE_FACTOR", 0.1);
        maxScanCycleVariable.putClientProperty("DECIMAL_DIGITS", 2);
        maxScanCycleVariable.putClientProperty("UNIT", "ms");
        variablesList.add(maxScanCycleVariable);
        model.addRow(new Object[]{SCAN_CYCLE_MAX, ""});

//        SCAN_CYCLE_MIN
        VarmapModbus minScanCycleVarmapModbus = new VarmapModbus();
        minScanCycleVarmapModbus.setAddress((short) 3281);
        minScanCycleVarmapModbus.setBitsize((short) 16);
        minScanCycleVarmapModbus.setMsb(false);
        minScanCycleVarmapModbus.setIsInput(true);
        // This variable is built with the constructor directly, passing the provider and false,
        // rather than through the monitoring manager; it is still added to the same list.
        CommVariable.ModbusVariable<Short> minScanCycleVariable = new CommVariable.ModbusVariable<>(Short.class, commProvider, minScanCycleVarmapModbus, false);
        minScanCycleVariable.putClientProperty("ROW_INDEX", model.getRowCount());
        minScanCycleVariable.putClientProperty("SCALE_FACTOR", 0.1);
        minScanCycleVariable.putClientProperty("DECIMAL_DIGITS", 2);
        minScanCycleVariable.putClientProperty("UNIT", "ms");
        variablesList.add(minScanCycleVariable);
        model.addRow(new Object[]{SCAN_CYCLE_MIN, ""});

    }

}
