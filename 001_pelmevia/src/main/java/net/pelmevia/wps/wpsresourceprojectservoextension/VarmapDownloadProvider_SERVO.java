/*
 * Ties the VARMAP memory area to the VARMAP resource property key for download, with a fresh
 * provider bound to the same resource for each lookup.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class VarmapDownloadProvider_SERVO extends AbstractResourceDownloadProvider {

    public VarmapDownloadProvider_SERVO() {
        super(AbstractControllerMemoryArea.AREAS.VARMAP, ResourceProperties.KEY.VARMAP);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        VarmapDownloadProvider_SERVO compare = new VarmapDownloadProvider_SERVO();
        compare.setResource(resource);
        return compare;
    }
    @Override
    public boolean canDownload() {
        return true;
    }

}
