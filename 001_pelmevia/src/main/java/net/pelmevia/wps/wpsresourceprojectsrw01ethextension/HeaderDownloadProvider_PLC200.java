/*
 * Downloads the compiled filesystem.bin image of a PLC200 resource as section 0x02 at address 0,
 * with download order 120, and tracks its state in the HEADER property key. download sets the key
 * to COMPILE, and downloadResult raises it to DOWNLOAD only when the transfer succeeded.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.AbstractDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.filesystems.FileObject;

public class HeaderDownloadProvider_PLC200 extends AbstractDownloadProvider implements ResourceLookup {

    protected Resource resource;

    @Override
    public ResourceLookup createResourceLookup() {
        HeaderDownloadProvider_PLC200 provider = new HeaderDownloadProvider_PLC200();
        provider.setResource(resource);
        return provider;
    }

    @Override
    public void setResource(final Resource resource) {
        this.resource = resource;
    }

    @Override
    public Resource getResource() {
        return this.resource;
    }

    @Override
    public boolean canDownload() {
        // Requires the COMPILE status and an existing filesystem.bin; getFileObject returns null
        // when the file is absent.
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE) && getBinFile() != null;
    }

    @Override
    public void download() {
        getResourceProperties().setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
    }

    @Override
    public void downloadResult(final boolean state) {
        // A failed download leaves the HEADER key at COMPILE.
        if (state) {
            getResourceProperties().setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.DOWNLOAD);
        }
    }

    @Override
    public int getAddress() {
        return 0;
    }

    @Override
    public byte getSection() {
        return 0x02;
    }

    @Override
    public int getDownloadOrder() {
        return 120;
    }

    @Override
    public FileObject getBinFile() {
        return getResource().getResourceWorkFolder().getFileObject("filesystem.bin");
    }
}
