/*
 * Connection for the SCW100 resource that can hand out fresh copies of itself as resource lookups.
 */
package net.pelmevia.wps.wpsresourceprojectscw100extension;

import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Connection_SCW100 
extends DefaultConnectionImp
implements ResourceLookup {
	
	@Override
	public ResourceLookup createResourceLookup() {
		Connection_SCW100 connection = new Connection_SCW100();
		// The copy shares this connection's resource reference rather than starting without one.
		connection.setResource(resource);
		return connection;
	}
	
	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
