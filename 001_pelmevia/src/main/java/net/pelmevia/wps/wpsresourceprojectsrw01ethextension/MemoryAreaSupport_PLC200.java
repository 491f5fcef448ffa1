/*
 * Builds the PLC200 memory layout and checks user-entered area sizes against it. The constructor
 * fills the area map with ten areas, each given a default size, a minimum, a maximum, a file name
 * and further numeric arguments. It then sets a total size of 1 MiB minus CANOPEN_AREA and
 * HEADER_SIZE, a header offset and a base address. struct() builds its filesystem structure lazily
 * from that base address. checkValidity() reads each size from the customizer component, enforces
 * range, 256-byte alignment and the total budget, and, when all pass, compares the sizes with the
 * saved area list to report a change.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import java.beans.PropertyChangeListener;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR5;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.xmlclasses.Area;

public class MemoryAreaSupport_PLC200 extends AbstractControllerMemoryArea
        implements ResourceLookup, PropertyChangeListener {

    /**
     * Set only through setResource; createResourceLookup hands the same reference to the copy it
     * builds.
     */
    protected Resource resource;
    /**
     * Bytes subtracted from the 1 MiB memory when the total size is computed in the constructor.
     */
    protected static final short HEADER_SIZE = 100;

    /**
     * An EnumMap iterates in the declaration order of AREAS, whatever order entries are put in.
     */
    protected EnumMap<AREAS, MemoryArea> mapMemoryArea = new EnumMap<>(AREAS.class);   
    
    public MemoryAreaSupport_PLC200() {
        // Empties the map first so that it holds only the PLC200 areas put below.
        getMapMemoryArea().clear();
        
        // INFO defaults to 512 within 128..1024; min and max differ, so checkValidity also needs a
        // multiple of 256, and 512 = 2 × 256 passes.
        getMapMemoryArea().put(
            AREAS.INFO,
            new MemoryArea(
                this,
                AREAS.INFO.name(),
                512,
                128, //min size
                1024, //max size
                "info.bin",
                11,
                0,
                200
                )
            );
            
        // VOLATILE defaults to 9984 = 39 × 256; an entry of 10000 fails the alignment check,
        // because 10000 % 256 = 16.
        getMapMemoryArea().put(
            AREAS.VOLATILE,
            new MemoryArea(
                this,
                AREAS.VOLATILE.name(),
                9984,
                100, //min size
                10752, //max size
                "volatile.bin",
                3,
                0,
                200
                )
            );
            
          getMapMemoryArea().put(
            AREAS.RETAIN,
            new MemoryArea(
                this,
                AREAS.RETAIN.name(),
                256,
                100, //min size
                4096, //max size
                "retain.bin",
                4,
                0,
                220
                )
            );
            
        getMapMemoryArea().put(
            AREAS.LADDER,
            new MemoryArea(
                this,
                AREAS.LADDER.name(),
                5120,
                100, //min size
                32768, //max size
                "ladder.bin",
                5,
                0,
                600
                )
            );
            
        // Min and max are both 0, so only a size of 0 passes the range check, and the alignment
        // check is skipped because min equals max; MODBUS_TCP and MODBUS_RTU work the same way.
        getMapMemoryArea().put(
            AREAS.MQTT,
            new MemoryArea(
                this,
                AREAS.MQTT.name(),
                0,
                0, //min size
                0, //max size
                "mqtt.bin",
                6,
                0,
                420
                )
            );
            
         // A minimum of 0 lets SOURCE be sized to nothing; the default 12800 = 50 × 256 is
         // aligned.
         getMapMemoryArea().put(
            AREAS.SOURCE,
            new MemoryArea(
                this,
                AREAS.SOURCE.name(),
                12800,
                0, //min size
                32768, //max size
                "source.bin",
                9,
                0,
                160
                )
            );
            
            
         getMapMemoryArea().put(
            AREAS.RECIPE,
            new MemoryArea(
                this,
                AREAS.RECIPE.name(),
                256,
                16, //min size
                32768, //max size
                "recipe.bin",
                10,
                0,
                180
                )
            );
            
        getMapMemoryArea().put(
            AREAS.VARMAP,
            new MemoryArea(
                this,
                AREAS.VARMAP.name(),
                512,
                0, //min size
                32768, //max size
                "varmap.bin",
                12,
                0,
                170
                )
            );

        getMapMemoryArea().put(
            AREAS.MODBUS_TCP,
            new MemoryArea(
                this,
                AREAS.MODBUS_TCP.name(),
                0,
                0, //min size
                0, //max size
                "modbus-tcp.bin",
                14,
                0,
                400
                )
            );

          getMapMemoryArea().put(
            AREAS.MODBUS_RTU,
            new MemoryArea(
                this,
                AREAS.MODBUS_RTU.name(),
                0,
                0, //min size
                0, //max size
                "modbus-rtu.bin",
                15,
                0,
                410
                )
            );
            
        // With CANOPEN_AREA at 0, the total size below is 1048576 − 0 − 100 = 1048476 bytes, and
        // the sum of all area sizes may not exceed it.
        CANOPEN_AREA = 0;
        
        setTotalSize(1024 * 1024 - CANOPEN_AREA - HEADER_SIZE);
        setMaxAddress(getTotalSize());
        setHeaderOffset(16);
        // struct() reads this base address only on its first call, so any later change does not
        // reach the cached structure.
        setBaseAddress(176);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // A new instance runs the constructor again, so the copy gets fresh area defaults and only
        // the resource is carried over.
        MemoryAreaSupport_PLC200 memoryArea = new MemoryAreaSupport_PLC200();
        memoryArea.setResource(this.resource);
        return memoryArea;
    }

    private FilesystemStructR5 struct;

    @Override
    public FilesystemStructR5 struct() {
        // Built on first use and cached from then on.
        if (struct == null) struct = new FilesystemStructR5(getBaseAddress());
        return struct;
    }

    /**
     * Dereferences resource at once, so a null argument throws; it also points the inherited
     * memoryAreaFolder and workFolder at the resource's folders.
     */
    public final void setResource(Resource resource) {
        this.resource = resource;
        memoryAreaFolder = resource.getResourcePropertiesFolder();
	workFolder = resource.getResourceWorkFolder();
    }

    @Override
    protected boolean checkValidity() {
        boolean retval = true;
        // Clears the message before checking, so an error from an earlier run does not linger when
        // every check passes.
        getComponent().setMessage(null, false);
        int accum = 0;
        try {
            boolean minMaxValue = true;
            boolean pageAlign = true;
            for (AREAS area : getAreas()) {
                // Each area's size is read from the component at its ordinal; text that is not an
                // integer jumps to the catch block and sets error2.
                int size = Integer.parseInt(getComponent().getMemoryArea(area.ordinal()).getValue());
                int minSize = getMapMemoryArea().get(area).getMinimumSize();
                int maxSize = getMapMemoryArea().get(area).getMaximumSize();
                // The flags are ANDed, so once false they stay false; the loop then breaks on that
                // same area.
                minMaxValue &= (size >= minSize && size <= maxSize);
                // Added before the checks, so an area that fails still counts toward the total
                // compared below.
                accum += size;

                // Alignment is tested before range, so an area that fails both reports error5
                // rather than error1.
                pageAlign &= (minSize==maxSize || size % 256 == 0);
                if (!pageAlign) {
                    retval = false;
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error5(), true);
                    break;
                }      
                if (!minMaxValue) {
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error1(), true);
                    retval = false;
                    break;
                }

            }

        } catch (NumberFormatException ex) {
            retval = false;
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error2(), true);
        }
        // Runs even after a break or a parse failure, using whatever has been summed so far.
        if(accum > getTotalSize()) {
            retval = false;
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error3(), true);
        }
        
        if(retval == true) {
            List<Area> areaList = getAreaList().getArea();
            // Starts from the earlier change state; if that is already true, the loop breaks on
            // its first pass.
            changed = oldChanged;
            
            for(int i =0; i<areaList.size(); i++) { 
                if(!changed){
                    
                    // Pairs the i-th saved Area with the i-th entry of getAreas(), which relies on
                    // both having the same order and on the saved list being no longer.
                    int memAreaIndex = ((AREAS) getAreas().toArray()[i]).ordinal();
                    int currentMemoryAreaSize = Integer.parseInt(getComponent().getMemoryArea(memAreaIndex).getValue());
                    int prevMemoryAreaSize = areaList.get(i).getSize();

                    // Once a size differs, changed becomes true and the next pass breaks, so the
                    // first difference decides the result.
                    if(currentMemoryAreaSize == prevMemoryAreaSize ){
                        changed = false;
                    }
                    else{
                        changed = true;
                    }                    
                }
                
                else{
                    break;
                }
            }
            // Passes false as the second argument, as the clearing call at the start does, unlike
            // the error messages.
            if (changed || oldChanged) {
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error4(), false);
                }             
        }
        return retval;
    }
    
    
    
}
