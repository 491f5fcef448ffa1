/*
 * Download provider for the resource's file system image, created once per resource through
 * ResourceLookup. It tracks progress in the resource properties: download marks the HEADER key as
 * COMPILE, and a successful downloadResult moves it to DOWNLOAD. Address 0, section 2 and order
 * 120 say where and when the file goes.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.AbstractDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;

/**
 * Downloads the file system image (filesystem.bin) of the resource work folder to the PLC.
 */
@ServiceProvider(service = DownloadProvider.class)
public class HeaderDownloadProvider_PLC300 extends AbstractDownloadProvider implements ResourceLookup {

    protected Resource resource;

    public ResourceLookup createResourceLookup() {
        HeaderDownloadProvider_PLC300 provider = new HeaderDownloadProvider_PLC300();
        provider.setResource(resource);

        return provider;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

    public boolean canDownload() {
        // Offered only when the resource properties pass the COMPILE check and filesystem.bin
        // exists in the work folder; getFileObject returns null when the file is missing.
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE) && getBinFile() != null;
    }

    public void download() {
        getResourceProperties().setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
    }

    public void downloadResult(boolean state) {
        // A failed download leaves the HEADER key at COMPILE.
        if (state) {
            getResourceProperties().setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.DOWNLOAD);
        }

    }

    public int getAddress() {
        return 0x00000000;
    }

    public byte getSection() {
        // memoryAreasSizeAndCrc pairs download providers with memory areas by this section and
        // address.
        return 0x02;
    }

    public int getDownloadOrder() {
        return 120;
    }

    public FileObject getBinFile() {
        return getResource().getResourceWorkFolder().getFileObject("filesystem.bin");
    }

}
