/*
 * Provides the CFW503 connected-device information table. It adds no rows of its own, leaving
 * whatever rows the base class supplies.
 */
package net.pelmevia.wps.wpsresourceprojectcfw503extension;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnectedDeviceInformation;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;

public class ConnectedDeviceInformation_CFW503 extends AbstractConnectedDeviceInformation {

    /**
     * The model, provider and variable list are received and left untouched.
     */
    @Override
    protected void loadDeviceRows(DefaultTableModel model, CommunicationSupportProvider commProvider, List<CommVariable.ModbusVariable> variablesList) {
        // No device-specific rows for the CFW503.
    }

}
