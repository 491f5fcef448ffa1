/*
 * Runs a follow-up write once parameters have been written to the controller. It asks the
 * monitoring manager for a single global write of STORE_CHANGES, typed USINT, with the argument 1L
 * and a listener. The listener logs the value read back on success and logs the name alone as an
 * error otherwise.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import javax.swing.event.ChangeEvent;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlparametersapi.ParameterTransferExtension;
import net.pelmevia.wps.xmlvarmap.VarmapController;

public class ParameterTransferExtension_PLC200 implements ResourceLookup, ParameterTransferExtension {

    /**
     * Variable name looked up through the varmap controller; its type is given separately in
     * STORE_CHANGES_DATATYPE.
     */
    public static final String STORE_CHANGES = "PAR_00204";
    public static final String STORE_CHANGES_DATATYPE = "USINT";

    private Resource resource;

    @Override
    public ResourceLookup createResourceLookup() {
        // Only the resource is copied; the class has no other state.
        ParameterTransferExtension_PLC200 controller = new ParameterTransferExtension_PLC200();
        controller.setResource(this.resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void executeAfterWrite(CommunicationSupportProvider commSupport, VarmapController varmapController, LadderIecStructProvider iecStructProvider) {
        // The caller must pass a non-null commSupport, since its monitoring manager is fetched at
        // once; the outcome arrives later through the listener.
        commSupport.getMonitoringManager().createGlobalSingleWriteMonitoringStructure(
                varmapController,
                STORE_CHANGES,
                STORE_CHANGES_DATATYPE,
                1L, (ChangeEvent e) -> {
                    Object source = e.getSource();
                    // Events whose source is not a MonitoringStructure are ignored, with no log
                    // entry.
                    if(source instanceof MonitoringFactory.MonitoringStructure ms){
                        if(ms.getStatus()) {
                            // Success logs the data read back from the structure after the
                            // variable name.
                            Log.info("PAR_00204: " + ms.readData());
                        } else {
                            // On failure only the name is logged, without any data.
                            Log.error("PAR_00204");
                        }
                    }
                }
        );
    }
    
}
