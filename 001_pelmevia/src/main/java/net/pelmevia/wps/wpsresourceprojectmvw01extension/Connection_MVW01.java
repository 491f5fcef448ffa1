/*
 * Reports the controller program status for a bound resource. It queries the device communication
 * status only when the provider does not work by file transfer. createResourceLookup builds a
 * fresh instance that shares this instance's resource.
 */
package net.pelmevia.wps.wpsresourceprojectmvw01extension;

import java.util.ArrayList;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_MVW01 extends DefaultConnectionImp implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        Connection_MVW01 connection = new Connection_MVW01();
        connection.setResource(resource);
        return connection;
    }

    @Override
    public void setResource(Resource r) {
        resource = r;
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        // Starts as RUN, so a file-transfer provider is never queried and always reports RUN.
        AbstractConnection.ProgramStatus actualStatus = AbstractConnection.ProgramStatus.RUN;        
        if (!getCommunicationSupportProvider().isFileTransfer()) {
            // Any result other than OK, including null, maps to ERROR.
            CommunicationSupportProvider.CommStatus result = getCommunicationSupportProvider().readDeviceCommStatus(new ArrayList<>(), null, null);
            if (result != null && result == CommunicationSupportProvider.CommStatus.OK) {
                actualStatus = AbstractConnection.ProgramStatus.RUN;
            } else {
                actualStatus = AbstractConnection.ProgramStatus.ERROR;
            }            
        }
        return actualStatus;
    }

}
