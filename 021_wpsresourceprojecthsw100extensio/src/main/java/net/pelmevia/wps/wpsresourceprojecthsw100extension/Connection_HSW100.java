/*
 * HSW100 connection that doubles as a resource lookup, handing out new connections bound to the
 * same resource reference.
 */
package net.pelmevia.wps.wpsresourceprojecthsw100extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_HSW100 extends DefaultConnectionImp implements ResourceLookup{
    public Connection_HSW100() {
    }

    @Override
    public ResourceLookup createResourceLookup() {
        Connection_HSW100 compare = new Connection_HSW100();
        // Passes on the inherited resource field; a null resource is stored as is.
        compare.setResource(resource);
        return compare;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
