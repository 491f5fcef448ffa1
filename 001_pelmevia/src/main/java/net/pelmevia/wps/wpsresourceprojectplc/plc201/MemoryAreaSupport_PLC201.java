/*
 * Memory layout of a PLC201 controller. The constructor registers each memory area with its size
 * figures and bin file name, then fixes the device limits. checkValidity tests the sizes typed
 * into the customizer component against those areas. setResource binds the resource and its
 * properties and work folders, so it must run before createResourceLookup or any use of those
 * folders. struct builds the filesystem structure lazily from the base address.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStructR5;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.xmlclasses.Area;

public class MemoryAreaSupport_PLC201 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    protected Resource resource;
    /**
     * Subtracted with CANOPEN_AREA from the 1048576 bytes of device memory to give the usable
     * total size.
     */
    protected static final short HEADER_SIZE = 100;
    private FilesystemStructR5 struct;

    public MemoryAreaSupport_PLC201() {
        //<editor-fold defaultstate="collapsed" desc="Adiciona as áreas de memória existentes">
        /*
         * Adiciona as áreas de memória existentes
         */
        getMapMemoryArea().put(AREAS.VOLATILE, new MemoryArea(this, AREAS.VOLATILE.name(), 60928, 256, 131072, "volatile.bin", (byte) 3, 0, 200));
        getMapMemoryArea().put(AREAS.RETAIN, new MemoryArea(this, AREAS.RETAIN.name(), 4096, 256, 4096, "retain.bin", (byte) 4, 0, 220));
        getMapMemoryArea().put(AREAS.LADDER, new MemoryArea(this, AREAS.LADDER.name(), 448000, 256, 995328, "ladder.bin", (byte) 5, 0, 500));
        getMapMemoryArea().put(AREAS.SOURCE, new MemoryArea(this, AREAS.SOURCE.name(), 256000, 0, 995328, "source.bin", (byte) 9, 0, 160));
        getMapMemoryArea().put(AREAS.RECIPE, new MemoryArea(this, AREAS.RECIPE.name(), 4096, 256, 4096, "recipe.bin", (byte) 10, 0, 180));
        getMapMemoryArea().put(AREAS.INFO, new MemoryArea(this, AREAS.INFO.name(), 512, 256, 1024, "info.bin", (byte) 11, 0, 200));
        getMapMemoryArea().put(AREAS.VARMAP, new MemoryArea(this, AREAS.VARMAP.name(), 52224, 0, 995328, "varmap.bin", (byte) 12, 0, 170));
        getMapMemoryArea().put(AREAS.MODBUS_TCP, new MemoryArea(this, AREAS.MODBUS_TCP.name(), 3072, 0, 15360, "modbus-tcp.bin", (byte) 14, 0, 400));
        getMapMemoryArea().put(AREAS.MODBUS_RTU, new MemoryArea(this, AREAS.MODBUS_RTU.name(), 0, 0, 256, "modbus-rtu.bin", (byte) 15, 0, 410));
        getMapMemoryArea().put(AREAS.MQTT, new MemoryArea(this, AREAS.MQTT.name(), 4352, 0, 4352, "mqtt.bin", (byte) 6, 0, 420));
        //</editor-fold>
        this.CANOPEN_AREA = 0;
        // With CANOPEN_AREA at 0 this is 1048576 - 0 - 100 = 1048476, the limit checkValidity
        // compares the summed area sizes against.
        this.setTotalSize(1048576 - CANOPEN_AREA - HEADER_SIZE);
        this.setMaxAddress(this.getTotalSize());
        this.setHeaderOffset(16);
        this.setBaseAddress(176);
    }


    @Override
    public ResourceLookup createResourceLookup() {
        MemoryAreaSupport_PLC201 memoryArea = new MemoryAreaSupport_PLC201();
        memoryArea.setResource(this.resource);
        return memoryArea;
    }

    @Override
    public FilesystemStructR5 struct() {
        // Built once, from the base address at the first call; later base address changes do not
        // reach the cached struct.
        if (struct == null) {
            struct = new FilesystemStructR5(getBaseAddress());
        }
        return struct;
    }

    @Override
    public final void setResource(Resource resource) {
        this.resource = resource;
        // resource must not be null, since its folders are read at once.
        memoryAreaFolder = resource.getResourcePropertiesFolder();
        workFolder = resource.getResourceWorkFolder();
    }

    @Override
    protected boolean checkValidity() {
        // Stays true only if every check below passes; each failing check sets its own error
        // message on the component.
        boolean validity = true;
        /**
         * @param <code>validity</code> é o indicador de sucesso da operação,
         * pois as podem ser executadas durante a validação
         */
        getComponent().setMessage(null, false);
        /*
         * Verifica se o tamanho de cada memória é compatível com o limite de
         * cada área de memória
         */
        int sum = 0;
        // Labelled block, so the first alignment or bounds failure leaves both the loop and the
        // try, skipping the remaining areas.
        boundsException:
        try {
            boolean align = true;
            boolean bounds = true;
            int value;
            for (AREAS area : getAreas()) {     //Para cada área definida no enum
                // A non-numeric entry throws NumberFormatException, which is caught below with its
                // own message.
                value = Integer.parseInt(getComponent().getMemoryArea(area.ordinal()).getValue());
                int minimum = getMapMemoryArea().get(area).getMinimumSize();
                {
                    int maximum = getMapMemoryArea().get(area).getMaximumSize();
                    bounds &= ((value >= minimum) && (value <= maximum));
                    sum += value;
                    // Areas whose minimum equals maximum are exempt; others need a multiple of
                    // 256, e.g. 60928 = 238 × 256 passes and 61000 fails.
                    align &= minimum == maximum || (value % 256 == 0);
                    if (!align) {
                        getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error5(), true);
                        validity = false;
                        break boundsException;
                    }
                }
                // Bounds are tested after alignment, so a value both misaligned and out of range
                // reports the alignment message.
                if (!bounds) {
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error1(), true);
                    validity = false;
                    break boundsException;
                }
            }
        } catch (NumberFormatException ex) {
            validity = false;
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error2(), true);
        }
        /*
         * Verifica se o tamano total das memórias não excede o tamanho
         * disponível do dispositivo
         */
        if (sum > getTotalSize()) {
            // Also reached after a parse error or an early break, when sum covers only the areas
            // read before it.
            validity = false;
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error3(), true);
        }
        /*
         * Emite um aviso caso haja uma alteração nos tamanhos das memórias
         * alocadas
         */
        if (validity) {
            List<Area> areaList = getAreaList().getArea();
            // Starts from the earlier flag, so a change already seen keeps the warning; otherwise
            // the loop stops at the first differing size.
            changed = oldChanged;
            for (int i = 0; i < areaList.size() && (!changed); i++) {
                // Pairs the i-th area of getAreas with the i-th saved Area entry, so both must be
                // in the same order.
                int ordinal = ((AREAS) getAreas().toArray()[i]).ordinal();
                int newValue = Integer.parseInt(getComponent().getMemoryArea(ordinal).getValue());
                int oldValue = (int) areaList.get(i).getSize();
                if (newValue != oldValue) {
                    changed = true;
                }
            }
            if (changed || oldChanged) {
                // Passed false, unlike the error messages above, and validity stays true.
                getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error4(), false);
            }
        }
        return validity;
    }
}
