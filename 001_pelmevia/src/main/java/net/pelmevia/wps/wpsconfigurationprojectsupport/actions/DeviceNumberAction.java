/*
 * Online-menu context action that the platform enables only when the selection supplies an
 * OnlineProgramDeviceNumberInfo. Invoking it delegates entirely to that provider's deviceNumber
 * method.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramDeviceNumberInfo;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.NbBundle.Messages;

@ActionID(
        category = "WPS",
        id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.DeviceNumberAction"
)
@ActionRegistration(
        displayName = "#CTL_DeviceNumber"
)
@ActionReference(path = "Menu/Online", position = 1040)
public class DeviceNumberAction implements ActionListener {

    private final OnlineProgramDeviceNumberInfo provider;

    public DeviceNumberAction(OnlineProgramDeviceNumberInfo provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // There is no dialog or check here, so the provider alone decides what happens.
        provider.deviceNumber();
    }
}
