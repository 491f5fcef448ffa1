/*
 * Widens the _230 layout to a 1024 × 1024 basis instead of 512 × 1024. The constructor re-puts
 * every area the superclass chain registered, each with new numbers, then changes CANOPEN_AREA and
 * recomputes the total size and maximum address. struct() keeps the FilesystemStructR5 type of the
 * _230 class but caches its instance in a field of its own.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR5;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public class MemoryAreaSupport_PLC300_300 extends MemoryAreaSupport_PLC300_230 {

    private FilesystemStructR5 struct;

    public MemoryAreaSupport_PLC300_300() {
        // Each put replaces the entry under the same key, so the entries set by the superclass
        // constructors no longer take effect.
        getMapMemoryArea().put(AREAS.LOG_EVENTS, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.LOG_EVENTS.name(), 4000, 100, 0xF3000, "logEvents.bin", 13, 0, 180));
        getMapMemoryArea().put(AREAS.INFO, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.INFO.name(), 512, 128, 1024, "info.bin", 11, 0, 200));
        getMapMemoryArea().put(AREAS.VOLATILE, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.VOLATILE.name(), (61140), 100, 0xF3000, "volatile.bin", 3, 0, 200));
        getMapMemoryArea().put(AREAS.RETAIN, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.RETAIN.name(), (20 * 1024), 100, 0xF3000, "retain.bin", 4, 0, 220));
        getMapMemoryArea().put(AREAS.LADDER, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.LADDER.name(), (448000), 100, 0xF3000, "ladder.bin", 5, 0, 400));
        getMapMemoryArea().put(AREAS.SCREEN, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.SCREEN.name(), (38 * 1024), 100, 0xF3000, "screen.bin", 6, 0, 300));
        getMapMemoryArea().put(AREAS.ALARM, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.ALARM.name(), (2 * 1024), 100, 0x1B5B0, "alarm.bin", 7, 0, 260));
        getMapMemoryArea().put(AREAS.ALARM_HISTORY, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.ALARM_HISTORY.name(), (10 * 1024), 100, 0x3A9B0, "", 8, 0, 0));
        getMapMemoryArea().put(AREAS.SOURCE, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.SOURCE.name(), (250 * 1024), 0, 0xF3000, "source.bin", 9, 0, 160));
        getMapMemoryArea().put(AREAS.RECIPE, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.RECIPE.name(), (8 * 1024), 16, 0xF3000, "recipe.bin", 10, 0, 180));
        getMapMemoryArea().put(AREAS.VARMAP, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.VARMAP.name(), (52 * 1000), 0, 0xF3000, "varmap.bin", 12, 0, 170));

        // The base constructor already computed the total from the earlier CANOPEN_AREA and the
        // 512 × 1024 basis, so the total and the maximum address are both set again: 1024 × 1024 −
        // 40960 − 100 = 1007516 bytes. The base address set by the base constructor is kept.
        CANOPEN_AREA = 10 * 4096;

        setTotalSize(1024 * 1024 - CANOPEN_AREA - HEADER_SIZE);
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_PLC300_300 memoryArea = new MemoryAreaSupport_PLC300_300();
        memoryArea.setResource(resource);
        return memoryArea;
    }

    @Override
    public FilesystemStructR5 struct() {
        if (struct == null) { //lazy
            struct = new FilesystemStructR5(getBaseAddress());
        }
        return struct;
    }

}
