/*
 * Configures the PLC300 memory layout and drives the memory area editor. The constructor fills the
 * inherited area table and the size limits. load() copies the saved sizes, and the sizes of the
 * areas' files in the work folder, into the panels and charts. propertyChange() redraws the charts
 * after a panel edit or a restore, then re-runs checkValidity() and fires the change in validity.
 * setResource() must run before load() or save(), since both read folders or properties taken from
 * the resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.ui.MemoryAreaPanel;
import net.pelmevia.wps.xmlmemoryareaapi.xmlclasses.Area;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

/**
 * Subclasses add or replace entries in their own constructors, which run after this one. Each
 * overrides createResourceLookup() so that a copy has the same area set.
 */
public class MemoryAreaSupport_PLC300 extends AbstractControllerMemoryArea implements ResourceLookup, PropertyChangeListener {

    /**
     * Null until setResource() is called; every copy made by createResourceLookup() gets the same
     * resource.
     */
    protected Resource resource;

    /**
     * Header size constant
     */
    protected static final short HEADER_SIZE = 100;
    private FilesystemStruct struct;

    public MemoryAreaSupport_PLC300() {

        // Entries are keyed by AREAS, so a subclass replaces one by putting the same key again.
        getMapMemoryArea().put(AREAS.VOLATILE, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.VOLATILE.name(), (30 * 1024), 100, 0x79800, "volatile.bin", 3, 0, 200));
        getMapMemoryArea().put(AREAS.RETAIN, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.RETAIN.name(), (10 * 1024), 100, 0x79800, "retain.bin", 4, 0, 220));
        getMapMemoryArea().put(AREAS.LADDER, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.LADDER.name(), (64000), 100, 0x79800, "ladder.bin", 5, 0, 400));
        getMapMemoryArea().put(AREAS.SCREEN, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.SCREEN.name(), (19 * 1024), 100, 0x79800, "screen.bin", 6, 0, 300));
        getMapMemoryArea().put(AREAS.ALARM, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.ALARM.name(), (1024), 100, 0xDAD8, "alarm.bin", 7, 0, 260));
        // ALARM_HISTORY has an empty file name, so load() looks up no file for it and shows 0
        // bytes occupied.
        getMapMemoryArea().put(AREAS.ALARM_HISTORY, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.ALARM_HISTORY.name(), (5 * 1024), 100, 0x1D4D8, "", 8, 0, 0));
        getMapMemoryArea().put(AREAS.SOURCE, new AbstractControllerMemoryArea.MemoryArea(this, AREAS.SOURCE.name(), (250 * 1024), 0, 0x79800, "source.bin", 9, 0, 160));

        // The usable size is 512 × 1024 minus CANOPEN_AREA and HEADER_SIZE. The maximum address
        // depends on it, so a subclass that changes the total must set both again.
        setTotalSize(512 * 1024 - CANOPEN_AREA - HEADER_SIZE);
        setBaseAddress(0x80000000);
        setMaxAddress(getBaseAddress() + getTotalSize());
        setHeaderOffset(24);
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy is built through the constructor, so it gets the full area table. setResource()
        // reads the resource's folders, so resource must already be set here.
        MemoryAreaSupport_PLC300 memoryAreaSupport = new MemoryAreaSupport_PLC300();
        memoryAreaSupport.setResource(resource);
        return memoryAreaSupport;
    }

    /**
     * Set this actual resource associated the support
     *
     * @param resource the resource whose folders are used
     */
    public final void setResource(Resource resource) {
        this.resource = resource;
        // The folders are read at once, so a null resource fails here; load() later looks up area
        // files in workFolder.
        memoryAreaFolder = resource.getResourcePropertiesFolder();
        workFolder = resource.getResourceWorkFolder();
    }

    /**
     * Load the memory area configuration file and set on UI
     */
    @Override
    public final void load() {

        int sumAlloc = 0;
        int sumOccup = 0;
        // The i-th AREAS value is paired with the i-th saved Area, so the saved list must follow
        // the order of getAreas() and be at least as long.
        for (int i = 0; i < getAreas().size(); i++) {
            AREAS area = (AREAS) getAreas().toArray()[i];
            MemoryAreaPanel areaPanel = getComponent().getMemoryArea(area.ordinal());
            Area areaList = getAreaList().getArea().get(i);

            getComponent().getPiePanel().addValue(area.ordinal(), areaList.getSize());
            // Occupied bytes are the size of the area's file in the work folder. An empty file
            // name, or a file that getFileObject cannot find, counts as 0.
            FileObject areaBin = getMapMemoryArea().get(area).getBinFile().isEmpty() ? null : workFolder.getFileObject(getMapMemoryArea().get(area).getBinFile());
            int occupied = areaBin == null ? 0 : (int) areaBin.getSize();

            getComponent().getStacketBargraphPanel().addValue(area.ordinal(), occupied, areaList.getSize());

            areaPanel.setColor(area.ordinal());
            areaPanel.setFieldName(getMapMemoryArea().get(area).displayName());
            areaPanel.setDefaulArea(true);

            areaPanel.setLimits(getMapMemoryArea().get(area).getMinimumSize(), getMapMemoryArea().get(area).getMaximumSize());
            areaPanel.setValue(areaList.getSize());
            areaPanel.setOccupied(occupied);

            sumAlloc += areaList.getSize();
            sumOccup += occupied;
        }

        // The free slot at SIZE_INDEX gets what the areas leave of the total. For example, a total
        // of 1007516 with 900000 allocated shows 107516 free.
        getComponent().getPiePanel().addValue(SIZE_INDEX, getTotalSize() - sumAlloc);
        MemoryAreaPanel areaPanel = getComponent().getMemoryArea(SIZE_INDEX);

        areaPanel.setColor(SIZE_INDEX);
        areaPanel.setDefaulArea(false);
        areaPanel.setFieldName(NbBundle.getMessage(MemoryAreaSupport_PLC300.class, "free"));
        areaPanel.setFireChange(false);
        areaPanel.setValue(getTotalSize() - sumAlloc);
        // Its occupied figure is the total minus the bytes already in files, not minus the
        // allocation.
        areaPanel.setOccupied(getTotalSize() - sumOccup);

        getComponent().setMessage(null, false);
    }

    @Override
    public final void save() {
        super.save();
        // Needs a ResourceProperties in the resource's lookup; its HEADER key is set to EDIT after
        // the inherited save.
        resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
    }

    /**
     * Check the validity of memory areas
     *
     * @return true if the configured areas are valid
     */
    protected boolean checkValidity() {

        // Each value must parse as an int, lie within its area's minimum and maximum, and be a
        // multiple of 4. All values together must not exceed the total size.
        boolean validity = true;

        getComponent().setMessage(null, false);

        int sum = 0;

        try {
            boolean align = true;
            boolean bounds = true;

            // The loop stops at the first failing area, and alignment is tested before bounds. So
            // an in-range 1002 reports the alignment error (1002 % 4 is 2), and so does an area
            // that is both misaligned and out of range.
            for (AREAS area : getAreas()) {

                int value = Integer.parseInt(getComponent().getMemoryArea(area.ordinal()).getValue());
                bounds &= value >= getMapMemoryArea().get(area).getMinimumSize() && value <= getMapMemoryArea().get(area).getMaximumSize();
                sum += value;
                align &= value % 4 == 0; //32 bits aligment

                if (!align) {
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error5(), true);
                    validity = false;
                    break;
                } else if (!bounds) {
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error1(), true);
                    validity = false;
                    break;
                }
            }

        } catch (NumberFormatException ex) {
            // An unparsable value ends the scan, leaving sum with only the areas read before it.
            validity = false;
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error2(), true);
        }

        // This test runs even after a failure above; when it fails, its message replaces the
        // earlier one.
        if (sum > getTotalSize()) {
            validity = false;
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error3(), true);

        }

        if (validity) {

            List<Area> areaList = getAreaList().getArea();
            // Starting from oldChanged skips the comparison once a change is already recorded.
            // Otherwise the loop stops at the first size that differs from the saved one.
            changed = oldChanged; //begin with old changed to block change in diference of undo

            for (int i = 0; i < areaList.size() && !changed; i++) { //loop until a change is found
                int ordinal = ((AREAS) getAreas().toArray()[i]).ordinal();
                int newValue = Integer.parseInt(getComponent().getMemoryArea(ordinal).getValue());
                int oldValue = areaList.get(i).getSize();
                if (newValue != oldValue) {
                    changed = true;
                }
            }

            // A change gets a warning rather than an error; its text depends on whether hot
            // download is enabled for the resource.
            if (changed || oldChanged) { //if changed (or old changed to undo)
                ResourceProperties lookup = resource.getLookup().lookup(ResourceProperties.class);
                if (lookup.isHotDownloadEnabled()) {
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_warning2(), false);
                } else {
                    getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_warning1(), false);
                }
            }
        }
        return validity;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {

        // Any property name other than these two only triggers the validation below.
        switch (evt.getPropertyName()) {
            case "PropSize":
                int sum = 0;

                for (AREAS area : getAreas()) {

                    int value = 0;
                    try {
                        // A value that does not parse is drawn as 0 here; checkValidity() below
                        // reports it.
                        value = Integer.parseInt(getComponent().getMemoryArea(area.ordinal()).getValue());
                    } catch (NumberFormatException numberFormatException) {
                    }
                    getComponent().getPiePanel().setValue(area.ordinal(), value);
                    getComponent().getStacketBargraphPanel().setValue(area.ordinal(), value);
                    sum += value;
                }

                getComponent().getMemoryArea(SIZE_INDEX).setFireChange(false);
                getComponent().getMemoryArea(SIZE_INDEX).setValue(getTotalSize() - sum);
                getComponent().getPiePanel().setValue(SIZE_INDEX, getTotalSize() - sum);
                break;

            case "PropButtonRestore":
                sum = 0;
                for (AREAS area : getAreas()) {

                    // Defaults come from the area table, so a subclass that replaced an entry
                    // restores that entry's default.
                    int value = getMapMemoryArea().get(area).getDefaultSize();
                    getComponent().getMemoryArea(area.ordinal()).setValue(value);
                    getComponent().getPiePanel().setValue(area.ordinal(), value);
                    getComponent().getStacketBargraphPanel().setValue(area.ordinal(), value);
                    sum += value;
                }

                getComponent().getMemoryArea(SIZE_INDEX).setValue(getTotalSize() - sum);
                getComponent().getPiePanel().setValue(SIZE_INDEX, getTotalSize() - sum);
                break;
        }

        // Validation runs after every event, and listeners get both the previous and the new
        // result.
        boolean oldState = isValid;
        isValid = checkValidity();
        fireChangeEvent(this, oldState, isValid);
    }

    @Override
    public FilesystemStruct struct() {
        // Created on the first call from the base address, then reused.
        if (struct == null) {
            struct = new FilesystemStruct(getBaseAddress());
        }
        return struct;
    }

}
