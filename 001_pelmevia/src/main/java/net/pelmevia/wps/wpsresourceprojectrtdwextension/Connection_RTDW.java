/*
 * Binds a resource to this connection and looks it up again: createResourceLookup returns a new
 * instance that holds the same resource as this one, and setResource stores it in the inherited
 * field.
 */
package net.pelmevia.wps.wpsresourceprojectrtdwextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_RTDW extends DefaultConnectionImp implements ResourceLookup
{

    @Override
    public ResourceLookup createResourceLookup()
    {
        Connection_RTDW connection = new Connection_RTDW();
        connection.setResource(resource);

        return connection;
    }

    @Override
    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

}
