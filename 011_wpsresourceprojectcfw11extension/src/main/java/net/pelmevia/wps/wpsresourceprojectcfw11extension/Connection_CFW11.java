/*
 * Connection for a CFW-11 resource, reached through ResourceLookup.
 */
package net.pelmevia.wps.wpsresourceprojectcfw11extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_CFW11 extends DefaultConnectionImp implements ResourceLookup {
        
    /**
     * Each lookup gets a new connection object that carries the same resource as this one.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Connection_CFW11 compare = new Connection_CFW11();
        compare.setResource(super.resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        super.resource = resource;
    }
}
