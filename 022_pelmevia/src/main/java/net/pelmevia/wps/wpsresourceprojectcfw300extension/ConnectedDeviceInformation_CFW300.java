/*
 * Provides the CFW300 connected-device information and contributes no device-specific rows.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnectedDeviceInformation;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;

public class ConnectedDeviceInformation_CFW300 extends AbstractConnectedDeviceInformation {
    /**
     * Left empty, so the table model is not changed, and the provider and variables list are not
     * read.
     */
    @Override
    protected void loadDeviceRows(DefaultTableModel model, CommunicationSupportProvider commProvider, List<CommVariable.ModbusVariable> variablesList) {
        // nothing to do here
    }
}
