/*
 * Each createResourceLookup call returns a new connection that holds the same resource, which
 * setResource assigns.
 */
package net.pelmevia.wps.wpsresourceprojectrtdextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_RTD extends DefaultConnectionImp implements ResourceLookup{
    
    /*
        Cria uma nova conexão associada ao mesmo recurso.
    */
    public ResourceLookup createResourceLookup() {
        Connection_RTD c = new Connection_RTD();
        // Each later setResource call on either instance changes only that instance's field.
        c.setResource(resource);
        return c;
    }
    
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
}
