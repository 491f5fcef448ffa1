/*
 * Subclass of the base connection that also serves as its own ResourceLookup: createResourceLookup
 * returns a new instance carrying the same resource as the inherited field of this one.
 */
package net.pelmevia.wps.wpsresourceprojectcvw900extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_CVW900 extends DefaultConnectionImp implements ResourceLookup
{
    @Override
    public ResourceLookup createResourceLookup()
    {
        Connection_CVW900 connection = new Connection_CVW900();
        connection.setResource( resource );
        return connection;
    }
    
    public void setResource( Resource resource )
    {
        this.resource = resource;
    }
}
