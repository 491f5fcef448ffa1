/*
 * Hands out resource lookups: each call builds a new connection of this same type and gives it
 * this object's current resource.
 */
package net.pelmevia.wps.wpsresourceprojectthwextension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_THW extends DefaultConnectionImp implements ResourceLookup {
        
    public ResourceLookup createResourceLookup() {
        Connection_THW resourceConnection = new Connection_THW();
        // Only the reference is shared, so a later setResource here does not change the copy.
        resourceConnection.setResource(resource);
        return resourceConnection;
    }
    
    public void setResource (Resource resource) {
        this.resource = resource;
    }
}
