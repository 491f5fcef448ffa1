/*
 * Device-identification step of the import wizard, shown only when the device is not both defined
 * and connected. It lists only PLC-capable devices, and preselects and locks the device stored as
 * device.name. It is valid only when a status is reported, more than two identification entries
 * exist, and the normalized entry at index 1 equals the selected device.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

public class ImportBinaryWizardPanel1 extends ResourceWizardPanel2{
        
    @Override
    public boolean isValid(){
        // The status and the identification list come from the inherited component. More than two
        // entries are required before validation continues.
        boolean connected=!getComponent().getStatus().isEmpty()&&getComponent().getIdentification().size()>2;
        if (!connected) return false;
        List<String> identification=commProvider.normalizeDeviceIdentification(getComponent().getIdentification());
        return identification.get(1).equals(getComponent().getDeviceSelected());
    }

    @Override
    protected void setVisibleDeviceList(ArrayList<String> devices) {
        Arrays.asList(EqmtInfo.list(EqmtInfo.devices(),false)).forEach(device->{
            if (EqmtInfo.getDeviceWithPlcFuntion(device)){
                devices.add(device);
            }
        });
        String[] binaryImportDevices=devices.toArray(new String[0]);
        getComponent().setDevices(binaryImportDevices);
        // When set, device.name was stored by setDefaultSettings; otherwise the user may pick any
        // listed device.
        String resourceDevice=(String)model.getProperty("device.name");
        if(resourceDevice!=null)
            getComponent().setSelectDeviceAndFreezing(resourceDevice);
        else
             getComponent().setDeviceSelectionEnabled(true);
    }

    @Override
    @SuppressWarnings("empty-statement")
    protected void setVisibleDeviceCharacteristics(List<? extends String> identification) {
        // The identification argument is ignored; only the current selection is written back as
        // device.name.
        model.putProperty("device.name", getComponent().getDeviceSelected());
    }   
}
