/*
 * Connection whose lookup factory returns a fresh instance bound to the same resource instead of
 * handing out this one.
 */
package net.pelmevia.wps.wpsresourceprojectrweextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_RWE extends DefaultConnectionImp implements ResourceLookup {

    @Override
   public ResourceLookup createResourceLookup() {
        Connection_RWE c = new Connection_RWE();
        // Passes on the inherited resource field, which may still be null.
        c.setResource(resource);
        return c;
    }
    public void setResource(Resource r) {
        resource = r;
    }
}
