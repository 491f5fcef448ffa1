/*
 * Download provider for the INFO memory area, filed under the INFO resource property key. All
 * other download behaviour comes from the base class.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class InfoDownloadProvider_CVW800S extends AbstractResourceDownloadProvider {

  public InfoDownloadProvider_CVW800S() {
    super(AbstractControllerMemoryArea.AREAS.INFO, ResourceProperties.KEY.INFO);
  }

  @Override
  public ResourceLookup createResourceLookup() {
    // A fresh instance bound to the same resource, so lookups do not share provider state.
    InfoDownloadProvider_CVW800S provider = new InfoDownloadProvider_CVW800S();
    provider.setResource(resource);
    return provider;
  }
}
