/*
 * Supplies the connection with resource lookups: createResourceLookup returns a new instance
 * carrying this one's resource, which setResource stores in the inherited resource field.
 */
package net.pelmevia.wps.wpsresourceprojectecw500extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_ECW500 extends DefaultConnectionImp implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        Connection_ECW500 compare = new Connection_ECW500();
        compare.setResource(this.resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

}
