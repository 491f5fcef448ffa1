/*
 * Connection for the CVW500 resource that keeps the default connection behaviour and also acts as
 * a resource lookup, handing out new connections bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectcvw500g1extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_CVW500 extends DefaultConnectionImp implements ResourceLookup {
    
    public ResourceLookup createResourceLookup() {
        Connection_CVW500 compare = new Connection_CVW500();
        compare.setResource(resource);
        return compare;
    }

    /**
     * Sets the inherited resource field, which createResourceLookup copies into every new
     * connection.
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
}
