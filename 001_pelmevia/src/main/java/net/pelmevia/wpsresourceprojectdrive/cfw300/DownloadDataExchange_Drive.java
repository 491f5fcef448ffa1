/*
 * Drive-specific hooks for the abstract download exchange. Most of them report success without any
 * device I/O. getOptionsMap supplies two checkboxes whose labels come from Bundle.
 * writeUserParameterInitialValues does one Modbus register write per attempt, uses the inherited
 * success and lastError state, and repeats while the user picks retry.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

public class DownloadDataExchange_Drive extends AbstractDownloadDataExchange {

    /**
     * Returns a fresh instance rather than this one, carrying over only the resource reference.
     */
    @Override
    public DownloadDataExchange_Drive createResourceLookup() {
        DownloadDataExchange_Drive resourceDownload = new DownloadDataExchange_Drive();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * These hooks set the inherited success flag to true and return it without contacting the
     * device.
     */
    public boolean writeAsrSave() {
        success = true;
        return success;
    }

    @Override
    public boolean disableCanMaster() {
        success = true;
        return success;
    }

    public boolean enableCanMaster() {
        success = true;
        return success;
    }

    /**
     * Accepts any id, including null, without comparing it to anything.
     */
    public boolean verifyResourceID(String resourceUniqueId) {
        return true;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // LinkedHashMap keeps insertion order, so the stop-run option is listed before the
        // initialize option. The second map key is not the same as the bundle key that supplies
        // its label.
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_USER_PARAMETER_VARIABLES", new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES()));
        return optionsMap;
    }

    public boolean uploadVarmap() {
        return true;
    }

    public boolean writeUserParameterInitialValues() {
       // Each pass builds a 16-bit, non-input Modbus variable with msb false at a fixed address
       // and writes a fixed value through commProvider. A good status ends the loop with true. On
       // failure lastError is set and the retry dialog decides: RETRY loops again, IGNORE ends
       // with true, and any other answer ends with false.
       success = false;
        boolean retry = true;
        while (!success && retry) {
            VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress((short) 0xCC);
            varmapModbus.setMsb(false);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setIsInput(false);
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, commProvider, varmapModbus, false);
            modbusVariable.writeData((short) 0x000B);
            
            if (modbusVariable.getStatus()) {
                success = true;
            } else {
                lastError = Bundle.DownloadDataExchange_CFW300_writeUserParameterInitialValues_error();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                success = result == IGNORE;
            }
        }
        return success;
    }

    /**
     * Both hooks report success without reading or writing anything.
     */
    public boolean readCommonValues() {
        return true;
    }

    @Override
    public boolean writeCommonValues() {
        return true;
    }
}
