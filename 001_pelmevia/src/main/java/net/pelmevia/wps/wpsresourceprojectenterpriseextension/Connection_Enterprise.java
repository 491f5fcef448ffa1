/*
 * Provides a resource lookup for the Enterprise device. It hands out new instances of itself, and
 * each new instance carries the resource this one holds.
 */
package net.pelmevia.wps.wpsresourceprojectenterpriseextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_Enterprise extends DefaultConnectionImp implements ResourceLookup{


    public ResourceLookup createResourceLookup() {
        Connection_Enterprise compare = new Connection_Enterprise();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

}
