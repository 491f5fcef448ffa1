/*
 * Connection for a CFW700 resource that reuses the default connection behaviour and can hand out a
 * fresh copy bound to the same Resource.
 */
package net.pelmevia.wps.wpsresourceprojectcfw700extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_CFW700 extends DefaultConnectionImp implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy shares the Resource reference, since setResource only assigns it.
        Connection_CFW700 compare = new Connection_CFW700();
        compare.setResource(this.resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
      this.resource = resource;
    }    

}
