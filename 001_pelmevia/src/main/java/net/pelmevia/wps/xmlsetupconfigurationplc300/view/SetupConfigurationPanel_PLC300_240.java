package net.pelmevia.wps.xmlsetupconfigurationplc300.view;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataNode;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataObject;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.SetupConfigurationStruct_PLC300_240;

import org.openide.util.NbBundle;

/**
 * Setup of PLC300 firmware 2.40 and later. The watchdog moved behind the backup settings, and the
 * former spare byte after the encoder supply holds the RS232 address, which is always 1 (as the
 * setup compiler writes it).
 */
public class SetupConfigurationPanel_PLC300_240 extends SetupConfigurationPanel_PLC300_230 {

    private final CommunicationSupportProvider communication;

    public SetupConfigurationPanel_PLC300_240(SetupConfigurationDataNode.SetupConfigurationSupport setupConfigSupport,
            SetupConfigurationDataObject dataObject) {
        super(setupConfigSupport, dataObject);
        // The provider is null when the file has no owning resource or its lookup holds no
        // CommunicationSupportProvider. The RS232 address write is then skipped without a message.
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        communication = resource == null ? null : resource.getLookup().lookup(CommunicationSupportProvider.class);
    }

    @Override
    protected int getWatchdogOffset() {
        // The offset is taken from the 2.40 struct layout, where the watchdog sits behind the
        // backup settings.
        return new SetupConfigurationStruct_PLC300_240().lWatchdogTime.offset();
    }

    /**
     * The 2.00 layout writes the RS232 address byte as a spare zero, so it is set again after the
     * other settings.
     */
    @Override
    protected void btnWriteConfigurationActionPerformed(java.awt.event.ActionEvent evt) {
        // The parent write runs first. Writing the address before it would let the parent's spare
        // zero overwrite it.
        super.btnWriteConfigurationActionPerformed(evt);
        if (communication != null) {
            // Writes the single byte 1 at the lRS232Address offset of the 2.40 layout.
            CommunicationSupportProvider.Status status = communication.writeData(SETUP_AREA,
                    new SetupConfigurationStruct_PLC300_240().lRS232Address.offset(), (short) 8, (byte) 0, new byte[]{1});
            // A failure is only logged. The settings the parent already wrote are not undone.
            if (status != CommunicationSupportProvider.Status.OK) {
                Log.error(NbBundle.getMessage(SetupConfigurationPanel_PLC300_240.class, "RS232_ADDRESS_WRITE_ERROR"));
            }
        }
    }
}
