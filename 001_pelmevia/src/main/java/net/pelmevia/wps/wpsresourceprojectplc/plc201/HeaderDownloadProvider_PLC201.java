/*
 * Download provider for the header of a PLC201 resource. It offers filesystem.bin from the
 * resource work folder at address 0, section 2, order 120, and tracks progress through the HEADER
 * key of the resource properties. The caller checks canDownload, calls download to set the key to
 * COMPILE, then passes the outcome to downloadResult.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpsprojectapi.AbstractDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.filesystems.FileObject;

public class HeaderDownloadProvider_PLC201 extends AbstractDownloadProvider implements ResourceLookup {

    protected Resource resource;

    /**
     * Each lookup gets a fresh provider bound to the same resource, so setResource must already
     * have run.
     */
    public ResourceLookup createResourceLookup() {
        HeaderDownloadProvider_PLC201 provider = new HeaderDownloadProvider_PLC201();
        provider.setResource(this.resource);
        return provider;
    }
    public void setResource(Resource resource) {
        this.resource = resource;
    }  
    public Resource getResource() {
        return resource;
    }  
    public boolean canDownload() {
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE) && getBinFile() != null;
    }

    @Override
    public void download() {
        getResourceProperties().setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
    }

    @Override
    public void downloadResult(boolean bln) {
        // A failed download leaves the HEADER key at the COMPILE status that download set.
        if (bln == true) {
            getResourceProperties().setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.DOWNLOAD);
        }
    }

    @Override
    public int getAddress() {
        return 0;
    }

    @Override
    public byte getSection() {
        return 2;
    }

    @Override
    public int getDownloadOrder() {
        return 120;
    }

    @Override
    public FileObject getBinFile() {
        // Returns null when filesystem.bin is absent, which makes canDownload false.
        return getResource().getResourceWorkFolder().getFileObject("filesystem.bin");
    }
}
