/*
 * Holds one device configuration (name, version, voltage, current, frequency) and answers
 * questions about it by passing those five values to static EqmtInfo lookups for folders, files,
 * palette data, CANopen items and initial variables. The constructor taking ResourceProperties
 * runs the version through EqmtInfo.getValidVersion first; the five-string constructor stores its
 * values as given. Several methods build on getApplicationFolder (StructLib, Customizer,
 * UserFunctionBlockLib and Lookup children) or on paletteData (ordering, firmware index and struct
 * lookups). getDeviceInfo builds its DeviceWrapper on the first call and returns the same object
 * after that.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmlcanopenapi.CanopenSlavesWrapper;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo.ActivePoe;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.Initialvariable;

import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

public class ResourceDevice {

    /**
     * These five values never change after construction, and every EqmtInfo call below is keyed on
     * them.
     */
    private final String device;
    private final String version;
    private final String voltage;
    private final String current;
    private final String frequency;
    /**
     * Stays null until the first getDeviceInfo call fills it.
     */
    private DeviceWrapper deviceInfo;
    /**
     * Replaced by a new map on each getFirmwareIndexMap call.
     */
    private Map<String, Integer> firmareIndex;

    public ResourceDevice(ResourceProperties properties) {
        this(properties.getDeviceName(), EqmtInfo.getValidVersion(properties.getDeviceName(), properties.getDeviceVersion()), properties.getDeviceVoltage(), properties.getDeviceCurrent(), properties.getDeviceFrequency());
    }

    public ResourceDevice(String deviceName, String deviceVersion, String deviceVoltage, String deviceCurrent, String deviceFrequency) {
        device = deviceName;
        version = deviceVersion;
        voltage = deviceVoltage;
        current = deviceCurrent;
        frequency = deviceFrequency;
    }

    public String getDevice() {
        return device;
    }

    public String getVersion() {
        return version;
    }

    public Image getDeviceIcon() {
        return EqmtInfo.getDeviceIcon(device);
    }

    @Deprecated
    public Float getVersionNumberFormat() {
        // Parses the whole version as a single float, so a version with two dots such as 1.2.3
        // throws NumberFormatException; getIntVersionNumberFormat uses EqmtInfo.versionStringToInt
        // instead.
        return Float.valueOf(version);
    }

    public int[] getIntVersionNumberFormat() {
        return EqmtInfo.versionStringToInt(version);
    }

    public FileObject getFXDialogsFolder() {
        return EqmtInfo.getFXDialogsFolder(device, version);
    }
    
    public FileObject getApplicationFolder() {
        return EqmtInfo.getApplicationFolder(device, version, voltage, current, frequency);
    }

    public FileObject getStructLibFolder() {
        // getFileObject returns null when the application folder has no StructLib child.
        return getApplicationFolder().getFileObject("StructLib");
    }

    public FileObject getFinalPath() {
        return EqmtInfo.getFinalPath(device, version, voltage, current, frequency, false);
    }

    public FileObject getParameterFile() {
        // Resolves the final path with the extra "parameter" argument, then returns that folder's
        // child named parameter, or null when there is none.
        return EqmtInfo.getFinalPath(device, version, voltage, current, frequency, "parameter", false)
                .getFileObject("parameter");
    }

    public FileObject getCANOpenFolder() {
        return EqmtInfo.getCANopenFolder(device, version, voltage, current, frequency);
    }

    public List<CanopenSlavesWrapper> getCANOpenItems(boolean is) {
        return EqmtInfo.getCANopenItems(device, version, voltage, current, frequency, is);
    }

    /**
     * Returns the children of the application folder's UserFunctionBlockLib folder, or an empty
     * list when neither the folder nor a shadow pointing to it can be resolved.
     */
    public List<FileObject> getUserFunctionBlockLibList() {
        FileObject applicationFolder = getApplicationFolder();

        List<FileObject> list = new ArrayList<>();
        FileObject folder = applicationFolder.getFileObject("UserFunctionBlockLib");

        // With no plain folder, looks for UserFunctionBlockLib.shadow and reads its originalFile
        // attribute; "/UserFunctionBlockLib" is appended to that value and the result is looked up
        // with FileUtil.getConfigFile.
        if (folder == null) {
            folder = applicationFolder.getFileObject("UserFunctionBlockLib", "shadow");
            if (folder != null) {
                folder = FileUtil.getConfigFile((String) folder.getAttribute("originalFile") + "/UserFunctionBlockLib");
            }
        }

        if (folder != null) {
            list.addAll(Arrays.asList(folder.getChildren()));
        }

        return list;
    }
    
    public FileObject getCustomizerFolder() {    
        return getApplicationFolder().getFileObject("Customizer");
    }    

    public List<Initialvariable> initialVariableVersion(EqmtInfo.InitialVariableFolder initialVariableFolder) {
        return EqmtInfo.initialVariableVersion(initialVariableFolder, device, version, voltage, current, frequency);
    }

    public Set<FileObject> paletteData(EqmtInfo.ActivePoe activePoe) {
        return EqmtInfo.paletteData(device, version, voltage, current, frequency, activePoe);
    }
    
    public List<FileObject> orderedPaletteData(EqmtInfo.ActivePoe activePoe) {
        List<FileObject> paletteData = new ArrayList<>(paletteData(activePoe));
        // Sorts ascending by the Integer "position" attribute, with a missing attribute counted as
        // 0; positions 20, none and 10 come out as none, 10, 20. Collections.sort is stable, so
        // files with equal positions keep the order they had in the copied set.
        Collections.sort(paletteData, (o1, o2) -> {
            Integer position1 = (Integer) o1.getAttribute("position");
            if (position1 == null) {
                position1 = 0;
            }
            Integer position2 = (Integer) o2.getAttribute("position");
            if (position2 == null) {
                position2 = 0;
            }
            // equals is used for the tie test because == on two Integer objects compares
            // references rather than values.
            return position1 > position2 ? 1 : position1.equals(position2) ? 0 : -1;
        });
        return paletteData;
    }

    public FileObject functionBlocksRoot() {
        return EqmtInfo.functionBlocksRoot(device, version, voltage, current, frequency);
    }

    public DeviceWrapper getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceWrapper(EqmtInfo.deviceVersion(device, version, voltage, current, frequency));
        }
        return deviceInfo;
    }

    /**
     * Maps each GLOBAL palette file's name, without its extension, to its firmware_sequence
     * attribute. Files without that attribute are left out, and an attribute that is not an
     * Integer throws ClassCastException.
     */
    public Map<String, Integer> getFirmwareIndexMap() {
        firmareIndex = new HashMap<>();
        for (FileObject element : paletteData(EqmtInfo.ActivePoe.GLOBAL)) {
            Object attribute;
            if ((attribute = element.getAttribute("firmware_sequence")) != null) {
                firmareIndex.put(element.getName(), (Integer) attribute);
            }
        }
        return firmareIndex;
    }

    /**
     * Finds the DataObject of each palette file for the given POE and keeps the first instance of
     * clazz in its lookup. A file with no DataObject is reported through
     * Exceptions.printStackTrace and skipped. The result is read-only.
     */
    private <T> Collection<T> getDeviceVersion(Class<T> clazz, ActivePoe activePoe) {

        Collection<T> collection = new ArrayList<>();

        for (FileObject data : paletteData(activePoe)) {
            try {
                DataObject dataobject = DataObject.find(data);
                T object = dataobject.getLookup().lookup(clazz);
                if (object != null) {
                    collection.add(object);
                }
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return Collections.unmodifiableCollection(collection);
    }

    public Collection<IecStruct> getDeviceIecStructVersion(ActivePoe activePoe) {
        // For IecStruct, GLOBAL is read from the IEC palette; any other POE value is used as
        // passed.
        if (activePoe.equals(ActivePoe.GLOBAL)) {
            return getDeviceVersion(IecStruct.class, ActivePoe.IEC);
        } else {
            return getDeviceVersion(IecStruct.class, activePoe);
        }
    }

    public Collection<CodeStruct> getDeviceCodeStructVersion(ActivePoe activePoe) {
        return getDeviceVersion(CodeStruct.class, activePoe);
    }

    public <T> Collection<? extends T> getDeviceLookupClass(Class<T> clazz) {
        // Reads the application folder's Lookup child; if that child is missing, null is passed on
        // and fails the assertion or getChildren there. The result is copied into a new list.
        return new ArrayList<>(getDeviceLookupClass(getApplicationFolder().getFileObject("Lookup"), clazz));
    }

    /**
     * Creates an instance from every InstanceCookie of each child's DataObject and keeps the
     * instances of clazz. An IOException or ClassNotFoundException skips the rest of that file's
     * cookies, and the loop moves on to the next file.
     */
    public static <T> Collection<? extends T> getDeviceLookupClass(FileObject folderLookup, Class<T> clazz) {
        assert folderLookup != null;
        Collection<T> clazzCollection = new ArrayList<>();
        for (FileObject f : folderLookup.getChildren()) {
            try {
                Collection<? extends InstanceCookie> cookies = DataObject.find(f).getLookup().lookupAll(InstanceCookie.class);
                if (!cookies.isEmpty()) {
                    for (InstanceCookie cookie : cookies) {
                        Object instance = cookie.instanceCreate();
                        if (clazz.isInstance(instance)) {
                            // The unchecked cast follows the isInstance test on the line above.
                            clazzCollection.add((T) instance);
                        }
                    }
                }
            } catch (IOException | ClassNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return clazzCollection;
    }

}
