/*
 * Defines a connection that can produce fresh instances of itself, each bound to the resource held
 * by the instance that created it.
 */
package net.pelmevia.wps.wpsresourceprojectplc1101extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_PLC1101 extends DefaultConnectionImp implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        Connection_PLC1101 connection = new Connection_PLC1101();
        // Shares the same Resource reference rather than a copy of it.
        connection.setResource(resource);
        return connection;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

}
