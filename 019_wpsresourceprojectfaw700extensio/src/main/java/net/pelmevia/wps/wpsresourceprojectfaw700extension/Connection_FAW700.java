/*
 * Supplies a resource-bound lookup for the FAW700 connection: createResourceLookup builds a fresh
 * instance carrying this instance's resource, which setResource stores in the inherited field.
 */
package net.pelmevia.wps.wpsresourceprojectfaw700extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_FAW700 extends DefaultConnectionImp implements ResourceLookup {


    @Override
    public ResourceLookup createResourceLookup() {
        Connection_FAW700 connection = new Connection_FAW700();
        connection.setResource(resource);
        return connection;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }


}
