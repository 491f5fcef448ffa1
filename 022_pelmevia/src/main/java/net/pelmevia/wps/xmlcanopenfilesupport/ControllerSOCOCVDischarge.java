/*
 * Download provider for the discharge OCV/SOC table. It resolves section, download order and
 * address from the device config for the OCV_SOC_DISCHARGE memory area, and uses
 * ocv_soc_discharge.bin from the work folder. Unlike the charge controller, `download` and
 * `downloadResult` leave the communications status unchanged, and `setMainCan` saves nothing.
 * `getModel` and `load` throw UnsupportedOperationException, so no table is edited through this
 * class. Every working method reads the protected `resource` field, which must be assigned before
 * use.
 */
package net.pelmevia.wps.xmlcanopenfilesupport;

import java.util.ArrayList;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractSOCOCV;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc.OCVSOCConfig;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;

public class ControllerSOCOCVDischarge extends AbstractSOCOCV implements DownloadProvider {
	
	protected Resource resource;
	
	@Override
	public FileObject getMainCan() {
		return this.resource.getMainCan();
	}
	
	@Override
	public void setMainCan( FileObject file ) {
		this.resource.setMainCan( file );
	}
	
	@Override
	public boolean isMainCan( FileObject obj ) {
		return obj.equals( getMainCan() );
	}
	
	@Override
	public boolean canDownload() {
		// True only when communications status is COMPILE and the discharge binary exists. Since
		// `download` does not change status here, that status comes from elsewhere.
		return this.getResource().getLookup().lookup( ResourceProperties.class ).verifyKeys( ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[]{ ResourceProperties.KEY.COMMUNICATIONS } ) && this.getBinFile() != null;
	}
	
	@Override
	public void download() {
	}
	
	@Override
	public void downloadResult( boolean state ) {
	}
	
	@Override
	public byte getSection() {
		return DeviceConfig.getDeviceConfig( this.resource.getProperties().getDeviceName() ).getCanSection( this.resource.getLookup().lookup( AbstractControllerMemoryArea.class ).getMapMemoryArea().get( AbstractControllerMemoryArea.AREAS.OCV_SOC_DISCHARGE ) );
	}
	
	@Override
	public int getDownloadOrder() {
		return DeviceConfig.getDeviceConfig( this.resource.getProperties().getDeviceName() ).getCanDownloadOrder( this.resource.getLookup().lookup( AbstractControllerMemoryArea.class ).getMapMemoryArea().get( AbstractControllerMemoryArea.AREAS.OCV_SOC_DISCHARGE ) );
	}
	
	@Override
	public int getAddress() {
		return DeviceConfig.getDeviceConfig( this.resource.getProperties().getDeviceName() ).getCanAddress( this.resource.getLookup().lookup( AbstractControllerMemoryArea.class ).getMapMemoryArea().get( AbstractControllerMemoryArea.AREAS.OCV_SOC_DISCHARGE ) );
	}
	
	@Override
	public short getPouCallIndex() {
		return -1;
	}
	
	@Override
	public FileObject getBinFile() {
		// Returns null until the binary has been produced in the work folder.
		return this.resource.getResourceWorkFolder().getFileObject( "ocv_soc_discharge.bin" );
	}
	
	@Override
	public Resource getResource() {
		return resource;
	}
	
	@Override
	public ArrayList<int[]> getDownloadRanges() {
		return null;
	}
	
	@Override
	public OCVSOCConfig getModel() {
		// Callers expecting a model from this controller get an exception rather than null.
		throw new UnsupportedOperationException( "Not supported yet." );
	}
	
	@Override
	public void load( FileObject canbusFile ) {
		throw new UnsupportedOperationException( "Not supported yet." );
	}
}
