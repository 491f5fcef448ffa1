/*
 * Supplies a connection that also acts as its own resource lookup, handing out fresh instances
 * bound to the same resource as this one.
 */
package net.pelmevia.wps.wpsresourceprojectcfw11mg2extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_CFW11MG2 extends DefaultConnectionImp implements ResourceLookup {

    public ResourceLookup createResourceLookup() {

        // Each call builds a separate instance that carries over only the resource reference set
        // here.
        final Connection_CFW11MG2 c = new Connection_CFW11MG2();
        c.setResource(resource);
        return c;

    }

    public void setResource(Resource resource) {

        this.resource = resource;

    }

}
