/*
 * Serves as both a connection and a resource lookup, and each new lookup it creates points to the
 * same Resource as this one.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800cextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_CVW800C extends DefaultConnectionImp implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        Connection_CVW800C result = new Connection_CVW800C();
        // The new lookup keeps this object's reference, so both see one Resource.
        result.setResource(this.resource);
        return result;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
