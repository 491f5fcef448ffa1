/*
 * Same VARMAP provider, but canDownload returns true. createResourceLookup is overridden so that
 * copies keep this subclass and that answer.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class VarmapDownloadProvider_PLC300_170 extends VarmapDownloadProvider_PLC300 {

    @Override
    public ResourceLookup createResourceLookup() {
        VarmapDownloadProvider_PLC300_170 freeMemoryDownload = new VarmapDownloadProvider_PLC300_170();
        freeMemoryDownload.setResource(this.resource);
        return freeMemoryDownload;
    }

    @Override
    public boolean canDownload() {
        return true;
    }

}
