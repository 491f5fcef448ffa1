/*
 * Download steps for the SRW01: the ASR save and CAN master steps report success without touching
 * the device, any resource ID is accepted, and the confirm dialog offers three unchecked options.
 * The one device write in this class is writeUserParameterInitialValues, which puts a fixed 16-bit
 * value into register 204 and loops through the shared retry dialog on failure.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

public class DownloadDataExchange_SRW01 extends AbstractDownloadDataExchange {

    @Override
    public DownloadDataExchange_SRW01 createResourceLookup() {
        // A new instance for each lookup, bound to the same Resource.
        DownloadDataExchange_SRW01 resourceDownload = new DownloadDataExchange_SRW01();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean writeAsrSave() {
        // Marks success without any device traffic; disableCanMaster and enableCanMaster below do
        // the same.
        success = true;
        return success;
    }

    @Override
    public boolean disableCanMaster() {
        success = true;
        return success;
    }

    @Override
    public boolean enableCanMaster() {
        success = true;
        return success;
    }

    @Override
    public boolean verifyResourceID(final String resourceUniqueId) {
        // Every resource ID passes, so a mismatch never blocks the download.
        return true;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD()));
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES()));
        return optionsMap;
    }

    @Override
    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean writeUserParameterInitialValues() {
        success = false;
        boolean retry = true;
        // Each pass rebuilds the variable and writes again; RETRY repeats, IGNORE ends with
        // success true, and any other answer ends with false.
        while (success == false && retry) {
            VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress((short) 204);
            varmapModbus.setMsb(false);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setIsInput(false);
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, commProvider, varmapModbus, false);
            // Writes 0x000B, which is 11, as a 16-bit value to address 204; getStatus then tells
            // whether the write went through.
            modbusVariable.writeData((short) 0x000B);
            if (modbusVariable.getStatus()) {
                success = true;
                continue;
            }
            lastError = Bundle.DownloadDataExchange_SRW01_writeUserParameterInitialValues_error();

            Object result = showRetryMessageDialog();
            retry = (result == RETRY);
            success = (result == IGNORE);
        }
        return success;
    }
}
