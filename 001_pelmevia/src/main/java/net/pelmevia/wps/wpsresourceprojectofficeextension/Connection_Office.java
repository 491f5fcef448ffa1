/*
 * Office connection that also acts as a ResourceLookup: createResourceLookup returns a new
 * Connection_Office, and setResource gives it the same resource by storing that resource in the
 * inherited field.
 */
package net.pelmevia.wps.wpsresourceprojectofficeextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_Office extends DefaultConnectionImp implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        Connection_Office connection = new Connection_Office();
        connection.setResource(resource);
        return connection;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

}
