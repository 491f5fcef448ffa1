/*
 * Describes the SCW100 controller's memory area. The constructor fixes its size, address bounds
 * and header offset. setResource points the inherited folders at the resource's properties and
 * work folders. struct lazily builds one filesystem layout anchored at the base address.
 */
package net.pelmevia.wps.wpsresourceprojectscw100extension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_SCW100
extends AbstractControllerMemoryArea
implements ResourceLookup, PropertyChangeListener {
	protected Resource resource;
	
	private FilesystemStruct struct;
	
	public MemoryAreaSupport_SCW100() {
		super();
		// Usable size is 512 KiB minus the CANOPEN_AREA reservation.
		setTotalSize(512 * 1024 - CANOPEN_AREA); // 512KB
		// Set after setTotalSize, since the upper bound is base address plus total size.
		setMaxAddress(getBaseAddress() + getTotalSize());
		setHeaderOffset(24);
	}
	
	@Override
	public ResourceLookup createResourceLookup() {
		MemoryAreaSupport_SCW100 memoryAreaSupport = new MemoryAreaSupport_SCW100();
		memoryAreaSupport.setResource(resource);
		return memoryAreaSupport;
	}
	
	public final void setResource(Resource resource) {
		this.resource = resource;
		// Resource must be non-null here, as its folders are read immediately.
		super.memoryAreaFolder = resource.getResourcePropertiesFolder();
		super.workFolder = resource.getResourceWorkFolder();
	}

	@Override
	public FilesystemStruct struct() {
		if (struct == null)
			struct = new FilesystemStruct(getBaseAddress());
		return struct;
	}
}
