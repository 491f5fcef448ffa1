/*
 * Registers a download provider for the controller's INFO memory area under the INFO resource
 * property key, and hands out copies that keep the current resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class InfoDownloadProvider_PLC300 extends AbstractResourceDownloadProvider {

	public InfoDownloadProvider_PLC300() {
		super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
	}

	@Override
	public ResourceLookup createResourceLookup() {
		// Each lookup gets a fresh provider carrying the same inherited resource, so the copy
		// starts with the same area, key and resource as this one.
		final InfoDownloadProvider_PLC300 infoDownloadProvider_PLC300 = new InfoDownloadProvider_PLC300();
		infoDownloadProvider_PLC300.setResource(resource);
		return infoDownloadProvider_PLC300;
	}

}
