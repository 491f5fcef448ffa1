package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpsprojectapi.AbstractDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.filesystems.FileObject;

/**
 * Provides download for Header PLC200
 *
 */
public class HeaderDownloadProvider_PLC200 extends AbstractDownloadProvider implements ResourceLookup {

    protected Resource resource;

    @Override
    public ResourceLookup createResourceLookup() {

        HeaderDownloadProvider_PLC200 provider = new HeaderDownloadProvider_PLC200();
        provider.setResource(resource);
        return provider;

    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public Resource getResource() {
        return resource;
    }

    /**
     * Can download to device if compile is made correctly
     */
    @Override
    public boolean canDownload() {
        // Download is possible only after a successful compile and once filesystem.bin exists in
        // the work folder.
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE) && getBinFile() != null;
    }

    /**
     * Notify download intention
     */
    @Override
    public void download() {
        // Only marks the header key as compiled; the transfer is done by the caller using
        // getBinFile.
        getResourceProperties().setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
    }

    /**
     * Notify download was executed successfully
     */
    @Override
    public void downloadResult(boolean state) {
        if (state) {
            getResourceProperties().setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.DOWNLOAD);
        }
    }

    /**
     * Informs memory area base address on MT memory map
     *
     * @return Memory area base address
     */
    @Override
    public int getAddress() {
        // The header image is written at address 0 of section 2, ahead of the area base address
        // 0x00B0 set in MemoryAreaSupport_PLC200.
        return 0x0000;
    }

    /**
     * Informs memory area section on MT memory map
     *
     * @return Memory area section
     */
    @Override
    public byte getSection() {
        return 0x02;
    }

    /**
     * Informs download order
     *
     * @return Download order
     */
    @Override
    public int getDownloadOrder() {
        // Position of this file in the download sequence relative to the other providers.
        return 0x78;
    }

    /**
     * Getter for file for download.
     */
    @Override
    public FileObject getBinFile() {
        return getResource().getResourceWorkFolder().getFileObject("filesystem.bin");
    }

}
