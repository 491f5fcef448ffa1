/*
 * Defines the PLC200 memory map. The constructor registers each area with its default, minimum and
 * maximum sizes, bin file and ordering values, then sets the total size, header offset and base
 * address. setResource links the resource's properties and work folders. struct lazily builds a
 * FilesystemStructR5 from the base address. checkValidity checks the sizes typed in the customizer
 * and notes whether they differ from the saved list.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import java.beans.PropertyChangeListener;
import java.util.List;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR5;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.xmlclasses.Area;

/**
 * Support for Memory Area for PLC200
 *
 */
public class MemoryAreaSupport_PLC200 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    /**
     * Bytes taken off the 1 MB total in the constructor.
     */
    protected static final short HEADER_SIZE = 100;
    /**
     * Built on the first struct() call and reused after that.
     */
    private FilesystemStructR5 struct;

    public MemoryAreaSupport_PLC200() {
        // MemoryArea(owner, area, size, minimumSize, maximumSize, relativePath, binType, base, maximumMTSize)
        // Configuration for 1MB (PLC200)
        getMapMemoryArea().put(AREAS.INFO, new MemoryArea(this, AREAS.INFO.name(), 0x0200, 0x0100, 0x0400, "info.bin", 11, 0x00, 200));
        // For example, VOLATILE defaults to 0xEE00 bytes and may be set from 0x0100 to 0x20000.
        getMapMemoryArea().put(AREAS.VOLATILE, new MemoryArea(this, AREAS.VOLATILE.name(), 0xEE00, 0x0100, 0x20000, "volatile.bin", 3, 0x00, 200));
        getMapMemoryArea().put(AREAS.RETAIN, new MemoryArea(this, AREAS.RETAIN.name(), 0x1000, 0x0100, 0x1000, "retain.bin", 4, 0x00, 220));
        getMapMemoryArea().put(AREAS.LADDER, new MemoryArea(this, AREAS.LADDER.name(), 0x6D600, 0x0100, 0xF3000, "ladder.bin", 5, 0x00, 600));
        getMapMemoryArea().put(AREAS.MQTT, new MemoryArea(this, AREAS.MQTT.name(), 0x1100, 0x0000, 0x1100, "mqtt.bin", 6, 0x00, 420));
        getMapMemoryArea().put(AREAS.SOURCE, new MemoryArea(this, AREAS.SOURCE.name(), 0x3E800, 0x0000, 0xF3000, "source.bin", 9, 0x00, 160));
        getMapMemoryArea().put(AREAS.RECIPE, new MemoryArea(this, AREAS.RECIPE.name(), 0x1000, 0x0100, 0x1000, "recipe.bin", 10, 0x00, 180));
        getMapMemoryArea().put(AREAS.VARMAP, new MemoryArea(this, AREAS.VARMAP.name(), 0xCC00, 0x0000, 0xF3000, "varmap.bin", 12, 0x00, 170));
        getMapMemoryArea().put(AREAS.MODBUS_TCP, new MemoryArea(this, AREAS.MODBUS_TCP.name(), 0xC00, 0x0000, 0x3C00, "modbus-tcp.bin", 14, 0x00, 400));
        getMapMemoryArea().put(AREAS.MODBUS_RTU, new MemoryArea(this, AREAS.MODBUS_RTU.name(), 0x800, 0x0000, 0x3C00, "modbus-rtu.bin", 15, 0x00, 410));
        
        // Set to zero, so no space is reserved for it in the total.
        CANOPEN_AREA = 0x00;
        // 0x100000 - 0 - 100 = 1048476 bytes; the maximum address is set to the same value.
        setTotalSize(0x0010_0000 - CANOPEN_AREA - HEADER_SIZE);
        setMaxAddress(getTotalSize());
        setHeaderOffset(16);
        // struct() reads this base address only when it first builds the cached struct.
        setBaseAddress(0x00B0);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_PLC200 memoryArea = new MemoryAreaSupport_PLC200();
        memoryArea.setResource(resource);
        return memoryArea;
    }

    @Override
    public FilesystemStructR5 struct() {
        // Lazy creation, so the struct uses the base address in effect at the first call.
        if (struct == null) {
            struct = new FilesystemStructR5(getBaseAddress());
        }
        return struct;
    }

    @Override
    public final void setResource(Resource resource) {
        this.resource = resource;
        // Fills the folder fields from the resource; a null resource throws NullPointerException.
        this.memoryAreaFolder = resource.getResourcePropertiesFolder();
        this.workFolder = resource.getResourceWorkFolder();
    }

    /**
     * Validates the memory area sizes entered in the customizer (bounds,
     * 256 byte alignment and total size).
     */
    protected boolean checkValidity() {
        boolean validity = true;

        // Clears any earlier message before checking again.
        getComponent().setMessage(null, false);

        int sum = 0;
        boolean align = true;
        boolean bounds = true;
        try {
            for (AREAS area : getAreas()) {
                // Areas are checked in order, and the loop stops at the first failure. Alignment
                // is tested before bounds, so a value that is both misaligned and out of range
                // shows the alignment message. Areas whose minimum equals their maximum are exempt
                // from alignment. For example, 300 for RECIPE (0x100 to 0x1000) fails because 300
                // % 256 = 44.
                int value = Integer.parseInt(getComponent().getMemoryArea(area.ordinal()).getValue());
                int minimum = getMapMemoryArea().get(area).getMinimumSize();
                int maximum = getMapMemoryArea().get(area).getMaximumSize();
                bounds &= value >= minimum && value <= maximum;
                sum += value;
                align &= (minimum == maximum) ? true : (value % 256) == 0;
                if (!align) {
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error5(), true);
                    validity = false;
                    break;
                }
                if (!bounds) {
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error1(), true);
                    validity = false;
                    break;
                }
            }
        } catch (NumberFormatException ex) {
            validity = false;
            // Any non-numeric field stops the loop with the number-format message.
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error2(), true);
        }

        // Only values added before a break or exception count toward the sum. This message
        // replaces any earlier one when the sum is over the total of 1048476 bytes.
        if (sum > getTotalSize()) {
            validity = false;
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error3(), true);
        }

        if (validity) {
            List<Area> areaList = getAreaList().getArea();
            // Starts from oldChanged and compares each field with the saved size at the same
            // index. This relies on getAreas and the saved area list being in the same order, and
            // the scan stops at the first difference.
            changed = oldChanged;
            for (int i = 0; i < areaList.size() && !changed; i++) {
                int ordinal = ((AREAS) getAreas().toArray()[i]).ordinal();
                int newValue = Integer.parseInt(getComponent().getMemoryArea(ordinal).getValue());
                int oldValue = areaList.get(i).getSize();
                if (newValue != oldValue) {
                    changed = true;
                }
            }
            if (changed || oldChanged) {
                // Unlike the failure messages, this one is shown with the flag false.
                getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error4(), false);
            }
        }

        return validity;
    }

}
