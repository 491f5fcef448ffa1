/*
 * Gives the PLC1102 resource a connection that resource lookup can duplicate, each copy bound to
 * the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc1102extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_PLC1102 extends DefaultConnectionImp implements ResourceLookup {

    public ResourceLookup createResourceLookup() {
        // A fresh instance is returned, so each caller gets a separate connection that shares only
        // the resource reference.
        Connection_PLC1102 connection_plc1102 = new Connection_PLC1102();
        connection_plc1102.setResource(this.resource);
        return connection_plc1102;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }


}
