/*
 * Keeps the sizes of a controller's memory areas, reading them from an XML file through JAXB,
 * showing them in a customizer panel and writing them back. Subclasses fill the enum map with one
 * MemoryArea per supported area and set the folders and address limits. The map's ordinal order
 * fixes the order of the area list, so list index i matches the i-th configured area. load copies
 * the list into the panel, and edits there raise property changes that revalidate the values and
 * refresh the charts. store followed by save writes the checked values back, and flips in validity
 * are reported to change listeners.
 */
package net.pelmevia.wps.xmlmemoryareaapi.controller;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.xmlmemoryareaapi.ui.MemoryAreaCustomizerPanel;
import net.pelmevia.wps.xmlmemoryareaapi.ui.MemoryAreaPanel;
import net.pelmevia.wps.xmlmemoryareaapi.xmlclasses.Area;
import net.pelmevia.wps.xmlmemoryareaapi.xmlclasses.AreaList;
import net.pelmevia.wps.xmlmemoryareaapi.xmlclasses.ObjectFactory;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public abstract class AbstractControllerMemoryArea implements PropertyChangeListener {

    public static final int REVISION_1 = 1, REVISION_2 = 2, REVISION_3 = 3, REVISION_4 = 4, REVISION_5 = 5, REVISION_6 = 6, REVISION_7 = 7, REVISION_8 = 8, REVISION_9 = 9;
    public static final String CHANGED_SIZE = "Size";
    public static final String MEMORY_AREA_FILE = "Memory Area";
    private int BASE_ADDRESS;
    private int MAX_ADDRESS;
    private int TOTAL_SIZE;
    private int HEADER_OFFSET;
    public static int CANOPEN_AREA = 0XFFFF;
    /**
     * Ordinal of SIZE, the last constant of AREAS, since values() returns the constants in
     * declaration order.
     */
    protected static final int SIZE_INDEX = (AREAS.values().length - 1);

    public void setMaxAddress(int maxAddress) {
        this.MAX_ADDRESS = maxAddress;
    }

    /**
     * @return the maxAddress
     */
    public int getMaxAddress() {
        return MAX_ADDRESS;
    }

    public int getTotalSize() {
        return TOTAL_SIZE;
    }

    public void setTotalSize(int TOTAL_SIZE) {
        this.TOTAL_SIZE = TOTAL_SIZE;
    }

    public int getHeaderOffset() {
        return HEADER_OFFSET;
    }

    public void setHeaderOffset(int HEADER_OFFSET) {
        this.HEADER_OFFSET = HEADER_OFFSET;
    }

    public int getBaseAddress() {
        return BASE_ADDRESS;
    }

    public void setBaseAddress(int BASE_ADDRESS) {
        this.BASE_ADDRESS = BASE_ADDRESS;
    }
    protected FileObject memoryAreaFolder;
    protected FileObject workFolder;
    /**
     * Holds per-area limits, default size and bin file name, filled by subclasses; an EnumMap
     * iterates in ordinal order, which getAreas and the area list rely on.
     */
    private final EnumMap<AREAS, MemoryArea> mapMemoryArea;
    private FileObject file;
    private MemoryAreaCustomizerPanel panel;
    /**
     * Loaded lazily by getAreaList and then edited in place by store; null until first use.
     */
    private AreaList list = null;
    /**
     * changed is recomputed by checkValidity from the panel, while oldChanged is only set from
     * outside through setChanged; isChanged reports either.
     */
    protected boolean changed = false, oldChanged = false;
    protected boolean isValid = true;

    /**
     * Every kind of area a controller can have, each with the colour used to draw it.
     */
    public enum AREAS {

        VOLATILE(new Color(255, 0, 0)),
        RETAIN(new Color(255, 255, 0)),
        LADDER(new Color(0, 255, 255)),
        SCREEN(new Color(0, 255, 0)),
        ALARM(new Color(0, 0, 255)),
        ALARM_HISTORY(new Color(255, 0, 255)),
        SOURCE(new Color(255, 128, 0)),
        RECIPE(new Color(128, 0, 0)),
        INFO(new Color(0, 0, 128)),
        VARMAP(new Color(98, 64, 0)),
        USER_PARAMETER(new Color(12, 32, 0)),
        CANOPEN(new Color(128, 64, 200)),
        CANBUS(new Color(118, 64, 200)),
        CANJ1939(new Color(108, 54, 190)),
        DERATING_CCL(new Color(98, 44, 180)),
        DERATING_DCL(new Color(88, 34, 170)),
        OCV_SOC_CHARGE(new Color(78, 24, 160)),
        OCV_SOC_DISCHARGE(new Color(68, 14, 150)),
        CAME(new Color(211, 64, 211)),
        LOG_EVENTS(new Color(62, 128, 128)),
        PROPERTIES_USER_PARAMETER(new Color(0, 0, 255)),
        RANGE_USER_PARAMETER(new Color(255, 0, 255)),
        DEFAULT_VALUE_USER_PARAMETER(new Color(255, 128, 0)),
        TEXT_USER_PARAMETER(new Color(0, 0, 255)),
        HELP_USER_PARAMETER(new Color(255, 0, 255)),
        USER_ERROR(new Color(128, 64, 200)),
        TEXT_USER_MSG(new Color(201, 64, 211)),
        HELP_USER_MSG(new Color(52, 118, 128)),
        USER_MSG(new Color(118, 54, 200)),
        TEXT_USER_ERROR(new Color(211, 64, 211)),
        HELP_USER_ERROR(new Color(62, 128, 128)),
        CLOUD_SERVICES(new Color(255, 255, 255)),
        MODBUS_TCP(new Color(255, 255, 255)),
        MODBUS_RTU(new Color(255, 255, 128)),
        MQTT(new Color(0xAD, 0x32, 0xFF)),
        SIZE(new Color(211, 211, 211)),;
        private final Color color;

        AREAS(Color color) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }

    /**
     * Fixed description of one area: size limits, default size, section, address and download
     * order; only the bin file name can change.
     */
    public class MemoryArea {

        private final int defaultSize;
        private final int minimumSize;
        private final int maximumSize;
        private final int section;
        private final int address;
        private final int downloadOrder;
        private final String enumName;
        private String binFile;

        public MemoryArea(AbstractControllerMemoryArea owner, String name, int defaultSize, int minimumSize, int maximumSize, String binFile, int section, int address, int downloadOrder) {
            this.enumName = name;
            this.defaultSize = defaultSize;
            this.minimumSize = minimumSize;
            this.maximumSize = maximumSize;
            this.binFile = binFile;
            this.section = section;
            this.address = address;
            this.downloadOrder = downloadOrder;
        }

        public String displayName() {
            // Looks up the localized name in the resource bundle of AbstractControllerMemoryArea,
            // using the enum name as the key.
            return NbBundle.getMessage(AbstractControllerMemoryArea.class, enumName);
        }

        public String getName() {
            return this.enumName;
        }

        public int getDefaultSize() {
            return defaultSize;
        }

        public int getMinimumSize() {
            return minimumSize;
        }

        public int getMaximumSize() {
            return maximumSize;
        }

        public int getSection() {
            return section;
        }

        public int getAddress() {
            return address;
        }

        public int getDownloadOrder() {
            return downloadOrder;
        }

        public String getBinFile() {
            return binFile;
        }

        public void setBinFile(String binFile) {
            this.binFile = binFile;
        }
    }

    public AbstractControllerMemoryArea() {
        mapMemoryArea = new EnumMap<>(AREAS.class);
    }

    public EnumMap<AbstractControllerMemoryArea.AREAS, MemoryArea> getMapMemoryArea() {
        return mapMemoryArea;
    }

    public EnumSet<AREAS> getAreas() {
        // Returns a copy in ordinal order; the loops below index into toArray() of this set so
        // that positions match the area list.
        return EnumSet.copyOf(mapMemoryArea.keySet());
    }

    protected final FileObject getFile() {
        // Created on first use in memoryAreaFolder, which must be set before this call;
        // FileUtil.createData returns the existing file if there is one, and on IOException the
        // stack trace is printed and null is returned.
        if (file == null) {
            try {
                file = FileUtil.createData(memoryAreaFolder, MEMORY_AREA_FILE);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return file;
    }

    public final boolean isChanged() {
        return changed || oldChanged;
    }

    public final void setChanged(boolean hasChanged) {
        // Only oldChanged is set, so a true value keeps isChanged true whatever the panel holds,
        // because checkValidity starts changed from it.
        this.oldChanged = hasChanged;
    }

    public AreaList getAreaList() {
        if (list == null) {
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                try (InputStream input = getFile().getInputStream()) {
                    AreaList savedList = (AreaList) unmarshaller.unmarshal(input);
                    // A file without a revision is taken as the older layout, and its entries are
                    // renamed by position before names are matched.
                    if (savedList.getRevision() == null) {
                        updateR1(savedList);
                    }
                    list = new AreaList();
                    list.setRevision(REVISION_1);
                    // Rebuilds the list in the map's ordinal order: each configured area takes the
                    // first saved entry with the same name, or else a new entry at its default
                    // size, and saved entries for areas not in the map are dropped. With VOLATILE,
                    // RETAIN and LADDER configured and only RETAIN=1024 saved, the result is
                    // VOLATILE at its default, RETAIN at 1024 and LADDER at its default.
                    for (Map.Entry<AREAS, MemoryArea> defaultArea : getMapMemoryArea().entrySet()) {
                        boolean found = false;
                        for (Area area : savedList.getArea()) {
                            if (AREAS.valueOf(area.getName()) == defaultArea.getKey()) {
                                list.getArea().add(area);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            Area area = new Area();
                            area.setName(defaultArea.getKey().name());
                            area.setSize(defaultArea.getValue().getDefaultSize());
                            list.getArea().add(area);
                        }
                    }
                }
            } catch (IOException ex) {
                // After an IOException the list may stay null, and null is then returned.
                Exceptions.printStackTrace(ex);
            } catch (JAXBException ex) {
                // Content that cannot be unmarshalled, such as a freshly created empty file, falls
                // back to the default list.
                list = getDefaultAreaList();
            }
        }
        return list;
    }

    private void updateR1(AreaList savedList) {
        Iterator<Area> iterator = savedList.getArea().iterator();
        // Renames the saved entries in order to the configured area names; the hasNext filter
        // skips areas once the saved entries run out, and extra saved entries keep their names.
        // With three areas and two saved entries, the two entries get the first two area names.
        getAreas().stream().filter((area) -> (iterator.hasNext())).forEach((area) -> {
            iterator.next().setName(area.name());
        });
        savedList.setRevision(REVISION_1);
    }

    protected AreaList getDefaultAreaList() {
        // Builds one entry per configured area at its default size, in ordinal order.
        AreaList arealist = new AreaList();
        arealist.setRevision(REVISION_1);
        getAreas().stream().map((area) -> {
            Area a = new Area();
            a.setName(area.name());
            a.setSize(getMapMemoryArea().get(area).getDefaultSize());
            return a;
        }).forEach((a) -> {
            arealist.getArea().add(a);
        });
        return arealist;
    }

    public final int getFreeSize() {
        int allocatedSize = 0;
        // Sums getSize over every configured area and subtracts the sum from the total. With a
        // total of 65536 and sizes 16384 and 8192 the result is 40960, and it goes negative when
        // the sizes exceed the total.
        allocatedSize = getAreas().stream().map((enumArea) -> getSize(enumArea)).reduce(allocatedSize, Integer::sum);
        return getTotalSize() - allocatedSize;
    }

    public final int getSize(AREAS enumArea) {
        int index = 0;
        // position of the area within the configured areas, which matches the area list order
        for (int i = 0; i < getAreas().size(); i++) {
            if (((AREAS) getAreas().toArray()[i]).ordinal() == enumArea.ordinal()) {
                index = i;
            }
        }
        // The size comes from the stored list, not from the panel, so unsaved edits are not
        // counted.
        Area area = getAreaList().getArea().get(index);
        return area.getSize();
    }

    public final void setSize(AREAS enumArea, int value) throws Exception {
        // load runs first so the panel holds the stored values; then only this area's field is
        // changed before the whole panel is validated. On success store and save persist the
        // value; otherwise the panel keeps the rejected value and an exception with the localized
        // message is thrown.
        load();
        getComponent().getMemoryArea(enumArea.ordinal()).setValue(value);
        if (checkValidity()) {
            store();
            save();
        } else {
            throw new Exception(Bundle.AbstractControllerMemoryArea_InvalidRange());
        }
    }

    public final MemoryAreaCustomizerPanel getComponent() {
        if (panel == null) {
            // The panel is created once; this controller listens to each configured area's field
            // panel and to the panel itself, so both edits and the restore button reach
            // propertyChange.
            panel = new MemoryAreaCustomizerPanel();
            getAreas().stream().map((area) -> {
                panel.getMemoryArea(area.ordinal()).addPropertyChangeListener(this);
                return area;
            }).forEach((_item) -> {
                panel.addPropertyChangeListener(this);
            });
        }
        return panel;
    }

    public final boolean isValid() {
        return isValid;
    }

    /**
     * Pushes the stored list into the panel, setting the charts, occupied bytes and limits for
     * each area, with index i of the list matching the i-th configured area.
     */
    public void load() {
        int defaultAreaDisabledCount = 0;
        for (int i = 0; i < getAreas().size(); i++) {
            AREAS area = (AREAS) getAreas().toArray()[i];
            MemoryAreaPanel areaPanel = getComponent().getMemoryArea(area.ordinal());
            Area areaList = getAreaList().getArea().get(i);
            getComponent().getPiePanel().addValue(area.ordinal(), areaList.getSize());
            // Occupied bytes are the size of the area's bin file in workFolder; an empty name or a
            // missing file counts as 0.
            FileObject areaBin = getMapMemoryArea().get(area).getBinFile().isEmpty() ? null : workFolder.getFileObject(getMapMemoryArea().get(area).getBinFile());
            int occupied = areaBin == null ? 0 : (int) areaBin.getSize();
            getComponent().getStacketBargraphPanel().addValue(area.ordinal(), occupied, areaList.getSize());
            areaPanel.setColor(area.ordinal());
            areaPanel.setFieldName(getMapMemoryArea().get(area).displayName());
            areaPanel.setOccupied(occupied);
            int minimumSize = getMapMemoryArea().get(area).getMinimumSize();
            int maximumSize = getMapMemoryArea().get(area).getMaximumSize();
            areaPanel.setDefaulArea(minimumSize != maximumSize);
            areaPanel.setLimits(minimumSize, maximumSize);
            // An area with equal minimum and maximum is fixed: it shows the maximum, is counted as
            // not adjustable and ignores the stored size.
            if (minimumSize == maximumSize) {
                areaPanel.setValue(maximumSize);
                defaultAreaDisabledCount++;
            } else {
                areaPanel.setValue(areaList.getSize());
            }
        }
        // The restore button shows only if at least one area is adjustable; with three areas that
        // are all fixed, the count is 3 and the button is hidden.
        getComponent().setRestoreVisible(getAreas().size() != defaultAreaDisabledCount);
        getComponent().setMessage(null, false);
    }

    public final void store() {
        for (int i = 0; i < getAreas().size(); i++) {
            AREAS area = (AREAS) getAreas().toArray()[i];
            Area areaList = getAreaList().getArea().get(i);
            // Integer.valueOf parses the field text, so the fields must be numeric, which
            // checkValidity ensures before setSize calls this.
            areaList.setSize(Integer.valueOf(getComponent().getMemoryArea(area.ordinal()).getValue()));
        }
    }

    public void save() {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            Marshaller marshaller = jaxbContext.createMarshaller();
            try (OutputStream output = getFile().getOutputStream()) {
                // Marshals the current list, loading it first if needed; errors are only printed.
                marshaller.marshal(getAreaList(), output);
            }
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private final ChangeSupport support = new ChangeSupport(this);

    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        // Listeners hear only about flips between valid and invalid, not about every edit.
        if (oldState != newState) {
            support.fireChange();
        }
    }

    /**
     * Checks every configured field against its limits, 4-byte alignment and the total size,
     * setting the panel message for the problem found.
     */
    protected boolean checkValidity() {
        boolean validity = true;
        getComponent().setMessage(null, false);
        int sum = 0;
        try {
            boolean align = true;
            boolean bounds = true;
            for (AREAS area : getAreas()) {
                int value = Integer.parseInt(getComponent().getMemoryArea(area.ordinal()).getValue());
                int minimum = getMapMemoryArea().get(area).getMinimumSize();
                int maximum = getMapMemoryArea().get(area).getMaximumSize();
                bounds &= ((value >= minimum) && (value <= maximum));
                sum += value;
                // Alignment applies only to adjustable areas: with limits 0 and 4096, a value of
                // 1026 fails because 1026 % 4 is 2, while a fixed area of 10 passes.
                align &= ((minimum == maximum) || ((value % 4) == 0));
                // Alignment is checked before bounds, so an area that is both misaligned and out
                // of range reports the alignment message; the loop stops at the first failing
                // area.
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
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error2(), true);
        }
        // Runs even after a break or a parse error, so its message replaces an earlier one; the
        // sum then covers only the areas read so far.
        if (sum > getTotalSize()) {
            validity = false;
            getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error3(), true);
        }
        if (validity) {
            List<Area> areaList = getAreaList().getArea();
            // Starts from oldChanged and compares the panel values with the stored list, stopping
            // at the first difference; a pending change is shown as a message.
            changed = oldChanged;
            for (int i = 0; (i < areaList.size()) && !changed; i++) {
                int ordinal = ((AREAS) getAreas().toArray()[i]).ordinal();
                int newValue = Integer.valueOf(getComponent().getMemoryArea(ordinal).getValue());
                int oldValue = areaList.get(i).getSize();
                if (newValue != oldValue) {
                    changed = true;
                }
            }
            if (changed || oldChanged) {
                getComponent().setMessage(Bundle.MemoryAreaCustomizerPanel_error4(), true);
            }
        }
        return validity;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "PropSize":
                // Refreshes both charts from the fields; a field that does not parse is drawn as
                // 0.
                getAreas().stream().forEach((area) -> {
                    int value = 0;
                    try {
                        value = Integer.valueOf(getComponent().getMemoryArea(area.ordinal()).getValue());
                    } catch (NumberFormatException ex) {
                    }
                    getComponent().getPiePanel().setValue(area.ordinal(), value);
                    getComponent().getStacketBargraphPanel().setValue(area.ordinal(), value);
                });
                break;
            case "PropButtonRestore":
                // Resets every field and both charts to the default sizes; these are not kept in
                // the list until store and save run.
                getAreas().stream().forEach((area) -> {
                    int value = getMapMemoryArea().get(area).getDefaultSize();
                    getComponent().getMemoryArea(area.ordinal()).setValue(value);
                    getComponent().getPiePanel().setValue(area.ordinal(), value);
                    getComponent().getStacketBargraphPanel().setValue(area.ordinal(), value);
                });
                break;
            default:
        }
        // Every event, including names not handled above, ends in revalidation and a possible
        // change notification.
        boolean oldState = isValid;
        isValid = checkValidity();
        fireChangeEvent(this, oldState, isValid);
    }

    /**
     * Supplied by each concrete controller.
     */
    public abstract AbstractStruct struct();
}
