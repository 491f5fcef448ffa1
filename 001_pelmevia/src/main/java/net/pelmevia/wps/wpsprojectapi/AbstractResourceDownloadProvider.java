/*
 * Handles the download side of a resource whose binary lives in one controller memory area. The
 * area key picks a MemoryArea from the controller in the resource lookup, and that area supplies
 * the section, address, download order and binary file name. A ResourceProperties key tracks
 * progress: download() sets it to COMPILE and a successful downloadResult sets it to DOWNLOAD.
 * setResource must be called before any other method here, since each of them reads the resource.
 */
package net.pelmevia.wps.wpsprojectapi;

import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;

public abstract class AbstractResourceDownloadProvider extends AbstractDownloadProvider implements ResourceLookup {
    private final AbstractControllerMemoryArea.AREAS area;
    private final ResourceProperties.KEY key;
    protected Resource resource;

    public AbstractResourceDownloadProvider(AbstractControllerMemoryArea.AREAS area, ResourceProperties.KEY key) {
        this.area = area;
        this.key = key;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public Resource getResource() {
        return resource;
    }

    protected final AbstractControllerMemoryArea.MemoryArea getMemoryArea() {
        // The controller is looked up again on every call. If the map has no entry for this area,
        // the result is null, which the getters below turn into INVALID or a null file.
        AbstractControllerMemoryArea controller = getResource().getLookup().lookup(AbstractControllerMemoryArea.class);
        return controller.getMapMemoryArea().get(area);
    }

    @Override
    public boolean canDownload() {
        // Both conditions must hold: the key check for COMPILE, and a binary file present in the
        // work folder for this area.
        return getResourceProperties().verifyKeys(ResourceProperties.STATUS.COMPILE, key)
                && (getBinFile() != null);
    }

    @Override
    public void download() {
        getResourceProperties().setKey(key, ResourceProperties.STATUS.COMPILE);
    }

    @Override
    public void downloadResult(boolean state) {
        // A failed download leaves the key as download() set it.
        if (state) {
            getResourceProperties().setKey(key, ResourceProperties.STATUS.DOWNLOAD);
        }
    }

    @Override
    public byte getSection() {
        // getMemoryArea runs twice, so each call does two lookups. The section is narrowed to a
        // byte.
        return (getMemoryArea() == null) ? INVALID : (byte) getMemoryArea().getSection();
    }

    @Override
    public int getDownloadOrder() {
        return (getMemoryArea() == null) ? INVALID : getMemoryArea().getDownloadOrder();
    }

    @Override
    public int getAddress() {
        return (getMemoryArea() == null) ? INVALID : getMemoryArea().getAddress();
    }

    @Override
    public FileObject getBinFile() {
        // The area's file name is resolved relative to the resource work folder. A missing file
        // gives null, which makes canDownload false.
        return (getMemoryArea() == null) ? null : getResource().getResourceWorkFolder().getFileObject(getMemoryArea().getBinFile());
    }
}
