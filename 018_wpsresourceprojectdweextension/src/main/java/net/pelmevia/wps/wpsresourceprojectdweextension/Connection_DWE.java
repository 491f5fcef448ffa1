/*
 * A connection built on the shared default implementation that also acts as a ResourceLookup, so
 * it can hand out new instances bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectdweextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_DWE extends DefaultConnectionImp implements ResourceLookup {

    public ResourceLookup createResourceLookup() {
        // Only the resource is carried over; the copy's other state comes from its own
        // constructor.
        Connection_DWE resourceTemplate = new Connection_DWE();
        resourceTemplate.setResource(resource);
        return resourceTemplate;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
