/*
 * Supplies the CFW-11RB connection as a resource lookup. createResourceLookup returns a fresh
 * instance bound to the same resource as the one it is called on.
 */
package net.pelmevia.wps.wpsresourceprojectcfw11rbextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_CFW11_RB extends DefaultConnectionImp implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy shares this instance's resource reference.
        Connection_CFW11_RB compare = new Connection_CFW11_RB();
        compare.setResource(this.resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
    
}
