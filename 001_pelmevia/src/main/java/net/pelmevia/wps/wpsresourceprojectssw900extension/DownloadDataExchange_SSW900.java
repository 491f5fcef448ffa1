/*
 * Supplies the SSW900-specific steps of a download to the device. Most hooks report success at
 * once without talking to the device, and the options map builds the check boxes offered before a
 * download. writeUserParameterInitialValues writes one Modbus value through commProvider and
 * retries through a dialog. Results are kept in the inherited success field as well as returned,
 * and a failed write leaves its message in lastError.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

public class DownloadDataExchange_SSW900 extends AbstractDownloadDataExchange {

    /**
     * Returns a new instance bound to the same resource, so a lookup does not reuse this object's
     * success or error state.
     */
    @Override
    public DownloadDataExchange_SSW900 createResourceLookup() {
        DownloadDataExchange_SSW900 resourceDownload = new DownloadDataExchange_SSW900();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean writeAsrSave() {
        // These hooks return true without device communication, leaving success true for any later
        // check of that field.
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
    public boolean verifyResourceID(String resourceUniqueId) {
        return true;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // The keys keep insertion order, so the check boxes appear in the order they are put here,
        // and each call builds new, unselected boxes.
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_USER_PARAMETER_VARIABLES", new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES()));
        optionsMap.put("ConfirmDownloadPanel.SYNCHRONIZE_HMI_LANGUAGE", new JCheckBox(Bundle.ConfirmDownloadPanel_SYNCHRONIZE_HMI_LANGUAGE()));

        return optionsMap;
    }

    @Override
    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean writeUserParameterInitialValues() {
        success = false;
        boolean retry = true;

        // Each pass rebuilds the variable at Modbus address 612 (16-bit, output, msb flag false)
        // and writes 5. On failure the dialog decides: RETRY loops again, IGNORE ends with true,
        // and any other answer ends with false because both flags become false.
        while (!success && retry) {
            VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress((short) 612);
            varmapModbus.setMsb(false);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setIsInput(false);

            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, commProvider, varmapModbus, false);
            modbusVariable.writeData((short) 5);

            if (modbusVariable.getStatus()) {
                success = true;
            } else {
                lastError = Bundle.DownloadDataExchange_SSW900_writeUserParameterInitialValues_error();
                Object result = showRetryMessageDialog();

                retry = result == RETRY;
                success = result == IGNORE;
            }
        }

        return success;
    }
}
