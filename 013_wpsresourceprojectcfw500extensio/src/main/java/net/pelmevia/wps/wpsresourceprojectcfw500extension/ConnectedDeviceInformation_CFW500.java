/*
 * Connected-device information for this device, adding no device-specific rows to the information
 * table.
 */
package net.pelmevia.wps.wpsresourceprojectcfw500extension;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnectedDeviceInformation;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;

public class ConnectedDeviceInformation_CFW500 extends AbstractConnectedDeviceInformation {

    /**
     * The table model, connection and variable list are all left untouched here.
     */
    @Override
    protected void loadDeviceRows(DefaultTableModel tableModel, CommunicationSupportProvider connection, List<CommVariable.ModbusVariable> lista) {
        // Nenhuma linha específica é carregada para este dispositivo.
    }
}
