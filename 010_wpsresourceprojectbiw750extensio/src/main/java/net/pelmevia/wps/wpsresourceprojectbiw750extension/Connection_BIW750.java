/*
 * Provides the BIW750 connection as a resource lookup, so the framework can get new connection
 * objects bound to a resource.
 */
package net.pelmevia.wps.wpsresourceprojectbiw750extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_BIW750 extends DefaultConnectionImp  implements ResourceLookup {
    
    
    @Override
    public ResourceLookup createResourceLookup() {
        // Each call makes a new instance and carries over the current resource.
        Connection_BIW750 compare = new Connection_BIW750();
        compare.setResource(resource);
        return compare;
    }
    
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
