/*
 * Describes the device's memory layout. The constructor registers four named areas, sets an
 * unbounded total size and derives the maximum address. setResource copies the resource's
 * properties and work folders into inherited fields. A filesystem structure at the base address is
 * created on first request and then reused.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

import java.beans.PropertyChangeListener;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_CVW800S extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

  protected Resource resource;

  private FilesystemStruct struct;

  public MemoryAreaSupport_CVW800S() {
    final int maxSize = 8 * 1024;
    // LADDER and INFO share the same sizes. LADDER, INFO and CANBUS differ in their last three
    // arguments, while VOLATILE has zeros there.
    getMapMemoryArea().put(AREAS.LADDER, new MemoryArea(this, AREAS.LADDER.name(), maxSize, maxSize, 8 * 1024, "ladder.bin", 2, 16 * 1024 * 1024, 100));
    getMapMemoryArea().put(AREAS.INFO, new MemoryArea(this, AREAS.INFO.name(), maxSize, maxSize, 8 * 1024, "info.bin", 2, 96 * 1024 * 1024, 200));
    getMapMemoryArea().put(AREAS.CANBUS, new MemoryArea(this, AREAS.CANBUS.name(), 1024, 0, 1024, "canbus.bin", 2, 128 * 1024 * 1024, 800));
    getMapMemoryArea().put(AREAS.VOLATILE, new MemoryArea(this, AREAS.VOLATILE.name(), maxSize, maxSize, 8 * 1024, "volatile.bin", 0, 0, 0));
    // setMaxAddress reads getTotalSize, so it must follow setTotalSize. Swapping the two lines
    // would derive the limit from the previous total.
    setTotalSize(Integer.MAX_VALUE);
    setMaxAddress(getBaseAddress() + getTotalSize());
    setHeaderOffset(0);
  }

  @Override
  public ResourceLookup createResourceLookup() {
    MemoryAreaSupport_CVW800S memoryAreaSupport = new MemoryAreaSupport_CVW800S();
    memoryAreaSupport.setResource(resource);
    return memoryAreaSupport;
  }

  @Override
  public final void setResource(Resource resource) {
    this.resource = resource;
    super.memoryAreaFolder = resource.getResourcePropertiesFolder();
    super.workFolder = resource.getResourceWorkFolder();
  }

  @Override
  public FilesystemStruct struct() {
    // Created on the first call and reused afterwards. The base address is read at that first
    // call, so later base changes are not reflected.
    if (struct == null) {
      struct = new FilesystemStruct(getBaseAddress());
    }
    return struct;
  }
}
