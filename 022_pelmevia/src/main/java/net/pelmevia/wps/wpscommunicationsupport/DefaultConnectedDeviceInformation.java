/*
 * Default connected-device information whose device-row loading does nothing, leaving the given
 * table model unchanged.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable.ModbusVariable;

public class DefaultConnectedDeviceInformation extends AbstractConnectedDeviceInformation {

    @Override
    protected void loadDeviceRows(DefaultTableModel model, CommunicationSupportProvider commProvider, List<ModbusVariable> variablesList) {
    }
}
