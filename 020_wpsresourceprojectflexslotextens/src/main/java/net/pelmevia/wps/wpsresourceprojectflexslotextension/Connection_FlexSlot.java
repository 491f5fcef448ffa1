/*
 * Provides the FlexSlot connection, whose lookup copies are new instances that carry the same
 * resource reference.
 */
package net.pelmevia.wps.wpsresourceprojectflexslotextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_FlexSlot extends DefaultConnectionImp implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // Each call builds a separate object, and only the current resource is passed on to it.
        Connection_FlexSlot compare = new Connection_FlexSlot();
        compare.setResource(this.resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
