/*
 * Provides the download settings for the DERATING_DCL memory area and its derating_dcl.bin work
 * file. Unlike ControllerCCL it keeps no model or panel, its load and download hooks do nothing,
 * and changing the main CAN file does not save anything.
 */
package net.pelmevia.wps.xmlcanopenfilesupport;

import java.util.ArrayList;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractDerating;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating.DeratingConfig;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;

public class ControllerDCL extends AbstractDerating implements DownloadProvider {
    
    /**
     * Needed by every lookup below; calls fail with a NullPointerException while it is null.
     */
    protected Resource resource;
    
    /**
     * Always returns null; this class holds no table.
     */
    public DeratingConfig getModel() {
        return null;
    }
    
    public void load(FileObject file) {
    }
    
    public FileObject getMainCan() {
        return resource.getMainCan();
    }
    
    public void setMainCan(FileObject file) {
        resource.setMainCan(file);
    }
    
    public boolean isMainCan(FileObject obj) {
        return obj.equals(getMainCan());
    }
    
    /**
     * True only when the communications key is verified at COMPILE status and derating_dcl.bin
     * exists in the work folder.
     */
    public boolean canDownload() {
        return getResource().getLookup().lookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[]{ResourceProperties.KEY.COMMUNICATIONS}) && getBinFile() != null;
    }
    
    /**
     * Leaves the communications key unchanged, so download status is never advanced by this class.
     */
    public void download() {
    }
    
    public void downloadResult(boolean state) {
    }
    
    /**
     * Looks up the DERATING_DCL area in the resource's memory map and asks the device config for
     * its CAN section.
     */
    public byte getSection() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanSection(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.DERATING_DCL));
    }
    
    public int getDownloadOrder() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanDownloadOrder(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.DERATING_DCL));
    }
    
    public int getAddress() {
        return DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).getCanAddress(resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.DERATING_DCL));
    }
    
    /**
     * Returns -1, the same value ControllerCCL returns.
     */
    public short getPouCallIndex() {
        return -1;
    }
    
    public FileObject getBinFile() {
        return resource.getResourceWorkFolder().getFileObject("derating_dcl.bin");
    }
    
    public Resource getResource() {
        return resource;
    }
    
    @Override
    public ArrayList<int[]> getDownloadRanges() {
        return null;
    }
}
