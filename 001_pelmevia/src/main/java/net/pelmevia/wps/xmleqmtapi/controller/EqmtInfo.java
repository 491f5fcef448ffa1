package net.pelmevia.wps.xmleqmtapi.controller;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.xmlcanopenapi.CanopenSlavesWrapper;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Device;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.Initialvariable;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.InitialvariableList;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.DataShadow;
import org.openide.util.Exceptions;

/**
 * Contains methods for accessing information in the equipment tree for various
 * data manipulation purposes.
 *
 */
public class EqmtInfo {

    // Folder
    /**
     * Constant for the name of the file containing device related folders and
     * files.
     */
    public static final String DEVICE_FOLDER = "Device";

    // Attributes of device folder
    /**
     * Attribute name of the device folder defining the available physical
     * layers.
     */
    public static final String CONNECTION_PHYSICAL_LAYER = "physicalLayer";

    /**
     * Attribute name of the device folder defining the recipe options.
     */
    public static final String PLC_RECIPES_LAYER = "recipes";

    /**
     * Attribute name of the device folder defining the default connection.
     */
    public static final String CONNECTION_DEFAULT = "connection";

    /**
     * Constant for the name of the folder containing platform function blocks
     * data.
     */
    public static final String FUNCTION_BLOCKS_FOLDER = "FunctionBlocks";

    /**
     * Constant for the name of the folder containing user function blocks
     * library data.
     */
    public static final String USER_FUNCTION_BLOCKS_LIB_FOLDER = "UserFunctionBlockLib";

    /**
     * Constant for the name of the folder containing a particular firmware
     * version description.
     */
    public static final String FIRMWARE_FOLDER = "Firmware";

    /**
     * Constant for the name of the folder containing the voltage variations of
     * a device file.
     */
    public static final String VOLTAGE_FOLDER = "Voltage";

    /**
     * Constant for the name of the folder containing the current variations of
     * a device file.
     */
    public static final String CURRENT_FOLDER = "Current";
    /**
     * Constant for the name of the folder containing the frequency variations
     * of a device file.
     */
    public static final String FREQUENCY_FOLDER = "Frequency";
    /**
     * Constant for the name of the device image file.
     */
    private static final String IMAGE_FILE = "image";
    /**
     * Constant for the name of the device icon file.
     */
    private static final String ICON_FILE = "imageIcon";
    /**
     * Constant for the name of the device template file.
     */
    private static final String TEMPLATE_FILE = "template";
    // Files
    /**
     * Constant for the name of the firmware description file.
     */
    public static final String FIRMWARE_FILE = "firmware";

    /**
     * Constant for the name of the file describing a device.
     */
    public static final String DEVICE_FILE = "device";

    /**
     * Constant for the name of the initial variables folder.
     */
    public static final String INITIALVARIABLE_FOLDER = "Initialvariables";

    private static final String DESCRIPTION_ATTRIBUTE = "description";

    /**
     * Constant for the name of function block attribute containing its position
     * in function blocks array.
     */
    public static final String FUNCTION_BLOCK_INDEX_ATTRIBUTE = "firmware_sequence";

    /**
     * Constant for the name of firmware section attribute.
     */
    public static final String FIRMWARE_SECTION_ATTRIBUTE = "section";

    /**
     * Constant for the name of firmware address attribute.
     */
    public static final String FIRMWARE_ADDRESS_ATTRIBUTE = "address";

    /**
     * Constant for the name of device attribute that holds whether or not
     * firmware will be downloadable.
     */
    public static final String FIRMWARE_ALLOW_DOWNLOAD = "firmwareAllowDownload";

    /**
     * Constant for the name of attribute that holds the maximum number of
     * registers in a multiple register request.
     */
    public static final String DEVICE_MAXIMUM_MULTIPLE_REGISTER_REQUEST = "maximumMultipleRegisterRequest";

    /**
     * Constant for the name of device attribute that holds the maximum number
     * of Modbus tcp connections this device supports.
     */
    public static final String DEVICE_MODBUS_TCP_MAXIMUM_CONNECTIONS = "modbusTcpMaximumConnections";

    /**
     * Constant for the name of device attribute that holds whether or not
     * device has discovery protocol.
     */
    public static final String ALLOW_DISCOVERY_PROTOCOL = "allowDiscoveryProtocol";

    public static final String APPLICATION_FOLDER = "Application";

    public static final String CANOPEN_FOLDER = "CANopen";

    public static final String CUSTOMIZER_FOLDER = "Customizer";

    public static final String LOOKUP_FOLDER = "Lookup";

    public static final String ONLINE_FOLDER = "Online";

    public static final String NODES_FOLDER = "Nodes";

    public static final String NODES_GROUPLADDER_FOLDER = "GroupLadder";

    public static final String NODES_GROUPSCREEN_FOLDER = "GroupScreen";

    public static final String NODES_GROUPDIAGNOSTIC_FOLDER = "GroupDiagnostic";

    public static final String FXDIALOG_FOLDER = "FXDialog";

    public static final String INSTANCES_FOLDER = "Instances";

    public static final String PROGRAM_FOLDER = "Program";

    public static final String USERFB_FOLDER = "UserFB";

    public static final String PARAMETER_FILE = "parameter";
    
    public static final String DEVICE_COMPATIBLE = "deviceCompatible";

    /**
     * Constant for whether or not device has application flag.
     */
    public static final String HAS_APPLICATION = "hasApp";

    public static final String APP_FOLDER = "App";

    public static final String APP_INSTANCE = "ApplicationWizardPresenter.instance";

    /**
     * Prefix of the device attribute holding the connection of a physical
     * layer.
     */
    private static final String CONNECTION_BY_PHYSICAL_LAYER_PREFIX = "connection.";

    /**
     * Enum for describing an initialvariable folder.
     */
    public static enum InitialVariableFolder {

        /**
         * Initial variables folder.
         */
        INITIALVARIABLE_FOLDER(EqmtInfo.INITIALVARIABLE_FOLDER),
        /**
         * IO initial variables folder.
         */
        INITIALVARIABLEIO_FOLDER("InitialvariablesIO");

        /**
         * The folder string.
         */
        private final String folder;

        InitialVariableFolder(String folder) {
            this.folder = folder;
        }

        /**
         * Returns the initialvariables folder.
         *
         * @return the initialvariables folder.
         */
        public String folder() {
            return this.folder;
        }
    }

    /**
     * Enum for describing the active POE and its function blocks folder.
     */
    public static enum ActivePoe {

        /**
         * Global search.
         */
        GLOBAL(""),
        /**
         * Custom IEC programs search.
         */
        IEC(""),
        /**
         * Application.
         */
        PROGRAM("Program"),
        /**
         * User FB's.
         */
        USERFB("UserFB"),
        /**
         * PLC FB's.
         */
        INTERNAL("Internal"),
        /**
         * No POE.
         */
        NONE("");

        /**
         * The folder string.
         */
        private final String folder;

        ActivePoe(String folder) {
            this.folder = folder;
        }

        /**
         * Returns the function blocks folder of this POE.
         *
         * @return the folder name.
         */
        public String getFolder() {
            return this.folder;
        }

        /**
         * Names the shortcut file tried when the POE folder is missing, e.g. PROGRAM gives
         * "Program.shadow". Entries with an empty folder give ".shadow".
         */
        public String getShadow() {
            return this.folder + ".shadow";
        }
    }
    
    /**
     * A missing "FB_" prefix is added, so "TON" and "FB_TON" resolve to the same
     * "FB_TON.ladderitem" in the platform function blocks folder.
     */
    public static <T> T getAppFunctionBlock(Class<T> clazz, String functionBlockId) {
        T instance = null;

        if (!functionBlockId.startsWith("FB_")) {
            functionBlockId = "FB_" + functionBlockId;
        }

        FileObject fo = EqmtInfo.functionBlocks().getFileObject(functionBlockId, "ladderitem");

        // must exist function block;
        assert fo != null;

        // Returns null when no data object can be found or its lookup has no clazz instance.
        try {
            instance = DataObject.find(fo).getLookup().lookup(clazz);
        }catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
        return instance;
    }
    

    /**
     * Retrieves FXDialogs folder, which contains JSON files utilized to draw
     * dialog forms.
     *
     * @param device The currently active model.
     * @param version The currently active firmware version.
     *
     * @return The FXDialogs folder.
     */
    public static FileObject getFXDialogsFolder(String device, String version) {
        // Caso a versão não corresponda nem a uma existente, usa a mais próxima.
        version = getValidVersion(device, version);
        // The version is replaced by the closest installed one first, so the path always names an
        // existing version folder.
        FileObject fob = FileUtil.getConfigFile(DEVICE_FOLDER + "/" + device + "/" + FIRMWARE_FOLDER + "/" + version);
        return loadFileOrFileShadow(fob, FXDIALOG_FOLDER);
    }

    /**
     * Retrieves the folder with platform function blocks.
     *
     * @return The folder with platform function blocks files.
     */
    public static FileObject functionBlocks() {
        return FileUtil.getConfigFile(DEVICE_FOLDER + '/' + FUNCTION_BLOCKS_FOLDER);
    }

    /**
     * Enumerates folders within a certain directory. It is a wrapper
     * method which catches possible nulls.
     *
     * @param folder The directory to lookup.
     * @param ext "VERSION" to include every folder.
     *
     * @return An array of folder names.
     */
    @Deprecated
    public static String[] list(FileObject folder, String ext) {
        // Only the exact text "VERSION" turns on the extended listing. A null ext is treated as
        // false.
        boolean isVersions = ext != null && ext.equals("VERSION");
        return list(folder, isVersions);
    }

    /**
     * Enumerates folders within a certain directory. It is a wrapper
     * method which catches possible nulls.
     *
     * @param folder The directory to lookup.
     * @param ext Whether to include also the function blocks folder.
     *
     * @return An array of folder names.
     */
    public static String[] list(FileObject folder, boolean ext) {
        // List of folder names.
        List<String> list = new ArrayList<>();
        if (folder != null) {
            // Enumerate folders within folder.
            Enumeration<? extends FileObject> folders = folder.getFolders(false);
            while (folders.hasMoreElements()) {
                FileObject nextElement = folders.nextElement();
                // Without ext, the function blocks folder is skipped.
                if (!ext && nextElement.getName().equals(FUNCTION_BLOCKS_FOLDER)) {
                    if (!nextElement.getName().equals(FUNCTION_BLOCKS_FOLDER)) {
                        list.add(nextElement.getName());
                    }
                } else {
                    list.add(nextElement.getNameExt());
                }
            }
            Collections.sort(list);
        }
        return list.toArray(String[]::new);
    }

    /**
     * Lists subfolders that contain the child named file and the child named attr. Both are looked
     * up as child file objects, and a null name skips that check. Example: file "device" and attr
     * null lists version folders that hold a device descriptor.
     */
    public static String[] listIfHas(FileObject folder, boolean ext, String file, String attr) {
        // List of folder names.
        List<String> list = new ArrayList<>();
        if (folder != null) {
            // Enumerate folders within folder.
            Enumeration<? extends FileObject> folders = folder.getFolders(false);
            while (folders.hasMoreElements()) {
                FileObject nextElement = folders.nextElement();
                boolean fileFound = false, attrFound = false;
                // Check file exist.
                if (Objects.nonNull(file)) {
                    if (nextElement.getFileObject(file) != null) {
                        fileFound = true;
                    }
                } else {
                    fileFound = true;
                }
                // Check attribute exist.
                if (Objects.nonNull(attr)) {
                    if (nextElement.getFileObject(attr) != null) {
                        attrFound = true;
                    }
                } else {
                    attrFound = true;
                }
                if (fileFound && attrFound) {
                    // With ext the full name is listed, otherwise the name
                    // without extension, skipping the function blocks folder.
                    if (ext) {
                        list.add(nextElement.getNameExt());
                    } else if (!nextElement.getName().equals(FUNCTION_BLOCKS_FOLDER)) {
                        list.add(nextElement.getName());
                    }
                }
            }
            Collections.sort(list);
        }
        return list.toArray(String[]::new);
    }

    /**
     * Enumerates files within a certain directory. It is a wrapper method which
     * catches possible nulls.
     *
     * @param folder The directory to lookup.
     * @param extra An additional filter criteria.
     *
     * @return An array of files if not null.
     */
    public static FileObject[] listFiles(FileObject folder, String extra) {
        if (folder != null) {
            if (extra == null) {
                return folder.getChildren();
            } else {
// Enumerate files within folder.
                for (FileObject fob : folder.getChildren()) {
                    if (extra.equals(fob.getNameExt())) {
                        return new FileObject[]{fob};
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compatible devices to this given device.
     *
     * @param device The device folder/file name.
     * @return A list of compatible devices to this device
     */
    public static List<? extends String> devices(String device) {
        FileObject devicesRoot = getFinalPath(null, null, null, null, null, false);
        // The device folder must exist. A missing folder makes getFileObject return null and this
        // call throw.
        Object compatibleDevicesAttr = devicesRoot.getFileObject(device).getAttribute(DEVICE_COMPATIBLE);
        List<String> devices;
        if (compatibleDevicesAttr != null) {
            // Splits the compatibility attribute into names. A single-quoted part may contain
            // spaces; any other run of non-blanks is one name. Example: "'CFW 11' SSW" gives ["CFW
            // 11", "SSW"], and then the device itself is added at the end.
            devices = new ArrayList<>(Pattern.compile("'([^']*)'|\\S+")
                    .matcher((String) compatibleDevicesAttr)
                    .results()
                    .map(match -> match.group(1) != null ? match.group(1) : match.group())
                    .collect(Collectors.toList()));
            // The list from collect is copied into an ArrayList first, so the add works.
            devices.add(device);
        } else {
            // Without the attribute, the result is an immutable one-element list of the device
            // alone.
            devices = Collections.singletonList(device);
        }
        return devices;
    }

    /**
     * List of installed devices.
     *
     * @return The devices folder.
     */
    public static FileObject devices() {
        return EqmtInfo.getFinalPath(null, null, null, null, null, false);
    }

    /**
     * List of versions available for a given device.
     *
     * @param device The device to list versions from.
     * @return The versions folder.
     */
    public static FileObject versions(String device) {
        return EqmtInfo.getFinalPath(device, null, null, null, null, false).getFileObject(EqmtInfo.FIRMWARE_FOLDER);
    }

    /**
     * List of apps available for a given device.
     *
     * @param device The device to list apps.
     * @param version The version device to list apps.
     * @return The app folder.
     */
    public static FileObject apps(String device, String version) {
        return EqmtInfo.getFinalPath(device, version, null, null, null, false).getFileObject(EqmtInfo.APP_FOLDER);
    }

    /**
     * List of voltages available for a given device version.
     *
     * @param device The device to list voltages from.
     * @param version The version to list voltages from.
     * @return The voltage folder.
     */
    public static FileObject voltages(String device, String version) {
        // checkEmptyFolder is set, so the walk reaches the version folder even when it has no
        // device descriptor.
        FileObject finalPath = getFinalPath(device, version, null, null, null, true);
        if (finalPath != null) {
            return finalPath.getFileObject(EqmtInfo.VOLTAGE_FOLDER);
        }
        return null;
    }

    /**
     * Gets the latest or closest valid firmware version of a device given a
     * possibly posterior or invalid firmware version.
     *
     * @param device Name of device installed as a folder.
     * @param version Firmware string.
     *
     * @return A valid firmware version.
     */
    public static String getValidVersion(String device, String version) {
        int[] intVersion = EqmtInfo.versionStringToInt(version);
        return EqmtInfo.versionIntToString(EqmtInfo.getValidVersion(EqmtInfo.intVersions(device), intVersion));
    }

    /**
     * Gets the latest or closest valid firmware version of a device given a
     * possibly posterior or invalid firmware version. Firmware version is
     * provided in integer form, major first, then minor and, last, bug fix.
     *
     * @param intVersions A list of versions in an integer array.
     * @param intVersion The requested version in an integer array.
     * @return A valid firmware version.
     */
    static int[] getValidVersion(List<? extends int[]> intVersions, int[] intVersion) {
        // Picks the installed version closest to the request, scanning in list order. The first
        // entry is kept as a fallback even if it matches nothing. An entry with a different major
        // replaces the fallback only when its major is strictly closer. An entry with the same
        // major then compares minor, and bug fix after that. Example: installed {1,10},{2,3},{2,5}
        // and request {2,4} gives {2,3}. {2,3} replaces {1,10} because major 2 is closer than 1.
        // {2,5} is not strictly closer in minor, so {2,3} stays.
        assert !intVersions.isEmpty() && intVersion.length > 0;
        // An empty array means no candidate has been taken yet. It is replaced by a copy of the
        // first entry on the first pass.
        int[] validVersion = new int[0];
        find_valid_version:
        for (int[] v : intVersions) {
            if (validVersion.length <= 0) {
                // Guarda a primeira versão pois pode ser inválida mas será 
                // utilizada como aproximação a caso contrário.
                validVersion = Arrays.copyOf(v, v.length);
            } else if (v[0] != intVersion[0]) { // Compara primeira parte da versão.
                if (Math.abs(validVersion[0] - intVersion[0]) > Math.abs(v[0] - intVersion[0])) {
                    validVersion = Arrays.copyOf(v, v.length);
                }
            } else {
                // Guarda primeira parte da versão.
                validVersion[0] = v[0];
                // Compara segunda parte da versão.
                if (v[1] != intVersion[1]) {
                    // Substitui pela versão que contém menos alterações menores (minor)
                    // acima da versão solicitada.
                    if ((intVersion.length < 3 && v[1] / 10 * 10 == intVersion[1] / 10 * 10)) {
                        // Only the minor is written into the current candidate. Any bug fix part
                        // of the candidate stays as it was.
                        validVersion[1] = v[1];
                        continue find_valid_version;
                    }
                    if (Math.abs(validVersion[1] - intVersion[1]) > Math.abs(v[1] - intVersion[1])) {
                        validVersion = Arrays.copyOf(v, v.length);
                    }
                } else {
                    // Se não houver troca de versão minor, retorne a mesma versão.
                    validVersion[1] = v[1];
                    // Bug fix parts are compared only when both the entry and the request have
                    // three parts.
                    if (v.length > 2 && intVersion.length > 2) {
                        // Compara versão de bug fix.
                        if (v[2] == intVersion[2]) {
                            validVersion[2] = v[2];
                            // An exact three-part match ends the search at once.
                            break;
                        } else {
                            // A bug fix mismatch resets it to 0 but keeps scanning, so a later
                            // exact match can still win.
                            validVersion[2] = 0;
                        }
                    } else {
                        // Se versão solicitada não possuir bug fix, retorne versão corrente.
                        break;
                    }
                }
            }
        }
        // The result may have two or three parts, depending on the entry it came from. The caller
        // turns it back into a string with versionIntToString.
        return validVersion;
    }

    /**
     * The pattern for parsing device version trees to obtain the most
     * significant numbers.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(?<major>\\d+)\\.(?<minor>\\d+)[\\.]?(?<bugfix>\\d+)?");

    /**
     * Gets the higher version for a given device.
     *
     * @param device Name of device installed as a folder.
     * @return A string containing a version.
     */
    public static String getHigherAvailableVersion(String device) {
        return getHigherAvailableVersion(device, -1);
    }

    /**
     * Gets the higher version for a given device.
     *
     * @param device Name of device installed as a folder.
     * @param plc300MajorVersion put -1 to get all versions
     * @return A string containing a version.
     */
    public static String getHigherAvailableVersion(String device, int plc300MajorVersion) {
        List<int[]> intVersions;
        // A value of 0 or less keeps every version. A positive value keeps only versions with that
        // major part.
        if (plc300MajorVersion > 0) {
            intVersions = EqmtInfo.intVersions(device).stream().filter(i -> i[0] == plc300MajorVersion).collect(Collectors.toList());
        } else {
            intVersions = EqmtInfo.intVersions(device);
        }
        // The list is sorted in ascending order, so the last element is the highest.
        intVersions.sort(EqmtInfo.VERSION_COMPARATOR);
        // If no version has the requested major, the list is empty and this get throws.
        int[] higherVersion = intVersions.get(intVersions.size() - 1);
        return EqmtInfo.versionIntToString(higherVersion);
    }

    /**
     * Gets the lowest available version of a device when it is above the
     * given version.
     *
     * @param device Name of device installed as a folder.
     * @param version The actual version to compare with.
     * @return The lowest version, or an empty string.
     */
    public static String getLowerVersion(String device, String version) {
        List<int[]> intVersions = EqmtInfo.intVersions(device);
        intVersions.sort(EqmtInfo.VERSION_COMPARATOR);
        // After the ascending sort, index 0 is the lowest installed version.
        int[] layerLowerVersion = intVersions.get(0);
        int[] strVersion = EqmtInfo.versionStringToInt(version);
        // A non-empty result means the requested version is below every installed one. Example:
        // installed 2.05..3.1.0 and request 1.10 gives "2.05".
        if (VERSION_COMPARATOR.compare(layerLowerVersion, strVersion) > 0) {
            return EqmtInfo.versionIntToString(layerLowerVersion);
        } else {
            return "";
        }
    }

    /**
     * Lists all versions in integer arrays.
     *
     * @param device Name of device installed as a folder.
     * @return A list of versions in integer arrays.
     * @throws ArrayIndexOutOfBoundsException When no versions are found.
     */
    private static List<int[]> intVersions(String device) {
        // Only version folders that contain a "device" child are counted. Folder names are taken
        // with their extension and sorted as strings.
        String[] versions = EqmtInfo.listIfHas(EqmtInfo.versions(device), true, EqmtInfo.DEVICE_FILE, null);
        if (versions.length < 1) {
            // A device with no usable version folder makes every version lookup fail here rather
            // than return an empty result.
            throw new ArrayIndexOutOfBoundsException();
        }
        List<int[]> intVersions = new ArrayList<>();
        for (String v : versions) {
            // A folder name that does not match VERSION_PATTERN becomes an empty array.
            intVersions.add(EqmtInfo.versionStringToInt(v));
        }
        return intVersions;
    }

    /**
     * Converts a version given as an integer array into a String.
     *
     * @param version The version.
     * @return The version in a String.
     */
    public static String versionIntToString(int[] version) {
        // Two-part versions print the minor with two digits, so {2,5} gives "2.05". Three-part
        // versions print plain numbers, so {3,1,4} gives "3.1.4". This keeps the output in the
        // same form as version folder names such as "2.05".
        return version.length > 2 ? String.format("%d.%d.%d", version[0], version[1], version[2]) : String.format("%d.%02d", version[0], version[1]);
    }

    /**
     * Converts a version given as a String into an integer array.
     *
     * @param version The version.
     * @return The version in an integer array.
     */
    public static int[] versionStringToInt(String version) {
        // An empty array is returned when the string does not match VERSION_PATTERN, e.g. "abc" or
        // "1".
        int[] intVersion = new int[0];
        Matcher versionMatcher = EqmtInfo.VERSION_PATTERN.matcher(version);
        if (versionMatcher.matches()) {
            // Example: "2.05" gives {2,5} and "3.1.4" gives {3,1,4}. Leading zeros are lost, and
            // versionIntToString puts them back for two-part versions.
            intVersion = versionMatcher.group("bugfix") == null ? new int[]{Integer.parseInt(versionMatcher.group("major")), Integer.parseInt(versionMatcher.group("minor"))} : new int[]{Integer.parseInt(versionMatcher.group("major")), Integer.parseInt(versionMatcher.group("minor")), Integer.parseInt(versionMatcher.group("bugfix"))};
        }
        return intVersion;
    }

    /**
     * Compares integer versions.
     */
    public static Comparator<int[]> VERSION_COMPARATOR = (int[] version1, int[] version2) -> {
        int comparison = 0;
        for (int i = 0; i < version1.length; i++) {
            if (version1[i] < version2[i]) {
                comparison = -1;
                break;
            } else if (version1[i] > version2[i]) {
                comparison = +1;
                break;
            }
        }
        return comparison;
    };

    /**
     * In what way it is possible to connect the device.
     *
     * @param device The name of the device folder.
     * @return null if not present.
     */
    public static String getConnection(String device) {
        if (device == null || device.isBlank()) {
            return null;
        }
        FileObject file = FileUtil.getConfigFile(DEVICE_FOLDER + "/" + device);
        if (file == null) {
            return null;
        }
        // Only a String value is returned. An attribute of any other type counts as absent.
        Object attribute = file.getAttribute(CONNECTION_DEFAULT);
        return attribute instanceof String ? (String) attribute : null;
    }

    /**
     * In what way it is possible to connect the device.
     *
     * @param device The name of the device folder.
     * @param physicalLayer The physical layer.
     * @return null if not present.
     */
    public static String getConnection(String device, String physicalLayer) {
        if (device == null || device.isBlank() || physicalLayer == null || physicalLayer.isBlank()) {
            return null;
        }
        FileObject file = FileUtil.getConfigFile(DEVICE_FOLDER + "/" + device);
        if (file == null) {
            return null;
        }
        // The attribute name is the prefix plus the layer, e.g. layer "ethernet" reads
        // "connection.ethernet".
        Object attribute = file.getAttribute(CONNECTION_BY_PHYSICAL_LAYER_PREFIX + physicalLayer);
        return attribute instanceof String ? (String) attribute : null;
    }

    /**
     * In what way it is possible to connect the device by discovering it.
     *
     * @param device The name of the device folder.
     * @return whether should use discovery protocol to get the address of the
     * device in the network.
     */
    public static boolean getAvailableDiscoveryProtocol(String device) {
        if (device == null || device.isBlank()) {
            return false;
        }
        FileObject deviceFile = EqmtInfo.devices().getFileObject(device);
        if (deviceFile == null) {
            return false;
        }
        Object attribute = deviceFile.getAttribute(ALLOW_DISCOVERY_PROTOCOL);
        if (attribute == null) {
            return false;
        }
        // Both a Boolean value and the text "true" give true, whatever the case. Any other value
        // gives false.
        return Boolean.parseBoolean(String.valueOf(attribute));
    }

    /**
     * Lists all available physical layers.
     *
     * @param device The name of the device folder.
     * @return An empty list if not present.
     */
    public static List<String> getAvailablePhysicalLayers(String device) {
        if (device == null || device.isBlank()) {
            return Collections.emptyList();
        }
        FileObject file = FileUtil.getConfigFile(DEVICE_FOLDER + "/" + device);
        if (file == null) {
            return Collections.emptyList();
        }
        Object attribute = file.getAttribute(EqmtInfo.CONNECTION_PHYSICAL_LAYER);
        if (attribute instanceof String physicalLayers) {
            if (physicalLayers.isBlank()) {
                return Collections.emptyList();
            }
            // The list is split on runs of whitespace after trimming, so " rs485  ethernet " gives
            // ["rs485", "ethernet"].
            return Arrays.asList(physicalLayers.trim().split("\\s+"));
        }
        return Collections.emptyList();
    }

    /**
     * In what way it is possible to connect the device.
     *
     * @param device The name of the device folder.
     * @return true if the device has some connection definition.
     */
    public static boolean hasConnectionDefinition(String device) {
        // A device counts as connectable if it has either a default connection or at least one
        // physical layer.
        return getConnection(device) != null || !getAvailablePhysicalLayers(device).isEmpty();
    }

    /**
     * Lists the recipe options of the device.
     *
     * @param device The name of the device folder.
     * @return The recipe options.
     */
    public static List<String> getRecipeOptionsInLayer(String device) {
        FileObject file = FileUtil.getConfigFile(EqmtInfo.DEVICE_FOLDER + "/" + device);

        // Options are separated by single spaces, so two spaces in a row give an empty option. The
        // attribute must be present.
        return Arrays.asList(((String) file.getAttribute(EqmtInfo.PLC_RECIPES_LAYER)).split(" "));
    }

    /**
     * Checks if the device has application.
     *
     * @param device The name of the device folder.
     * @return false if no value present.
     */
    public static Boolean hasApplication(String device) {
        Boolean hasApp = false;
        FileObject file = FileUtil.getConfigFile(EqmtInfo.DEVICE_FOLDER + "/" + device);
        // The attribute must be a String when present. A missing value leaves the result false.
        String hasAppAttr = ((String) file.getAttribute(EqmtInfo.HAS_APPLICATION));

        if (hasAppAttr != null) {
            if (Boolean.parseBoolean(hasAppAttr)) {
                hasApp = true;
            }
        }

        return hasApp;
    }
    
    /**
     * Retrieves device image.
     *
     * @param device The name of device folder.
     *
     * @return The image of the device.
     */
    public static Image getImage(String device) {
        Image image = null;
        try {
            FileObject file = devices().getFileObject(device).getFileObject(IMAGE_FILE);
            if (file != null) {
                image = ImageIO.read(file.getInputStream());
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return image;
    }

    /**
     * Retrieves device icon.
     *
     * @param device The name of device folder.
     *
     * @return The icon of the device.
     */
    public static Image getDeviceIcon(String device) {
        Image image = null;
        try {
            FileObject file = devices().getFileObject(device).getFileObject(ICON_FILE);
            if (file != null) {
                image = ImageIO.read(file.getInputStream());
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return image;
    }

   /**
     * Retrieves the maximum number of Modbus tcp connections the device supports.
     *
     * @param device The name of device folder.
     *
     * @param version The name of version folder.
     *
     * @return The maximum number of connections.
     */
    public static int getModbusTcpMaximumConnections(String device, String version) {
        // The default is 1. It is used when the attribute is absent and also when any step fails,
        // including a missing folder or a non-Integer value.
        int value = 1;
        try {
            FileObject fob = FileUtil.getConfigFile(DEVICE_FOLDER + "/" + device + "/" + FIRMWARE_FOLDER + "/" + version);
            FileObject application = EqmtInfo.loadFileOrFileShadow(fob, APPLICATION_FOLDER);
            Object attr = application.getAttribute(DEVICE_MODBUS_TCP_MAXIMUM_CONNECTIONS);
            if (attr != null) {
                value = (Integer) attr;
            }
        } catch (Exception ex) {
            value = 1;
        }
        return value;
    }
    
     /**
     * Retrieves whether the device allows firmware download.
     *
     * @param device The name of device folder.
     *
     * @return If the device allows firmware download.
     */
    public static boolean getFirmwareAllowDownload(String device) {
        if (device == null || device.isEmpty()) {
            throw new IllegalArgumentException();
        }
        Object attr = EqmtInfo.devices().getFileObject(device).getAttribute(FIRMWARE_ALLOW_DOWNLOAD);
        if (attr == null) {
            return false;
        }
        // The attribute must be a String when present. "true" in any case allows download, and
        // anything else does not.
        return Boolean.parseBoolean((String) attr);
    }

    /**
     * Retrieves the maximum number of register for modbus communication the device allows.
     *
     * @param device The name of device folder.
     *
     * @param version The name of version folder.
     *
     * @return The maximum number of registers.
     */
    public static int getMaximumMultipleRegisterRequest(String device, String version) {
        // The default is 1. It is used when the attribute is absent and also when any step fails,
        // including a missing folder or a non-Integer value.
        int value = 1;
        try {
            FileObject fob = FileUtil.getConfigFile(DEVICE_FOLDER + "/" + device + "/" + FIRMWARE_FOLDER + "/" + version);
            FileObject application = EqmtInfo.loadFileOrFileShadow(fob, APPLICATION_FOLDER);
            Object attr = application.getAttribute(DEVICE_MAXIMUM_MULTIPLE_REGISTER_REQUEST);
            if (attr != null) {
                value = (Integer) attr;
            }
        } catch (Exception ex) {
            value = 1;
        }
        
        return value;
    }

     /**
     * Verify if any application of the device has a ladder group node.
     *
     * @param device The name of device folder.
     *
     * @return If the device has a PLC function.
     */
    public static boolean getDeviceWithPlcFuntion(String device) {
        if (device == null || device.isEmpty()) {
            throw new IllegalArgumentException();
        }
        FileObject file = EqmtInfo.devices().getFileObject(device).getFileObject(EqmtInfo.APPLICATION_FOLDER);
        if (file != null) {
            FileObject[] application = file.getChildren();
            for (FileObject fo : application) {
                // Every application subfolder must contain a Nodes folder. The first one that has
                // a GroupLadder folder makes the result true.
                FileObject ladder = fo.getFileObject(EqmtInfo.NODES_FOLDER).getFileObject(EqmtInfo.NODES_GROUPLADDER_FOLDER);
                if (ladder != null) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Retrieves the memory section of an area for the firmware to be
     * downloaded.
     *
     * @param device The name of device folder.
     *
     * @return The memory section number.
     */
    public static int getFirmwareSection(String device) {
        if (device == null || device.isEmpty()) {
            throw new IllegalArgumentException();
        }
        // The attribute is read from the device's Firmware folder and must hold an Integer.
        return (int) EqmtInfo.devices().getFileObject(device).getFileObject(EqmtInfo.FIRMWARE_FOLDER).getAttribute(FIRMWARE_SECTION_ATTRIBUTE);

    }
    
    /**
     * Retrieves the memory address of an area for the firmware to be downloaded.
     *
     * @param device
     *            The name of device folder.
     *
     * @return The address within a section.
     */
    public static int getFirmwareAddress(String device) {
        if (device == null || device.isEmpty()) {
            throw new IllegalArgumentException();
        }
        // The attribute is read from the device's Firmware folder and must hold an Integer.
        return (int) EqmtInfo.devices().getFileObject(device).getFileObject(EqmtInfo.FIRMWARE_FOLDER).getAttribute(FIRMWARE_ADDRESS_ATTRIBUTE);

    }
    
    /**
     * Retrieves device features.
     *
     * @param device
     *            The name of device folder.
     * @param version
     *            Firmware version.
     *
     * @return The description attribute of a firmware version.
     */
    public static String getDescription(String device, String version) {
        if (device == null || device.isEmpty() || version == null || version.isEmpty()) {
            throw new IllegalArgumentException();
        }
        String fwDesc;
        version = getValidVersion(device, version);
        // Pegar a descrição da versão se existir, do contrário, a do device
        fwDesc = EqmtInfo.versions(device).getFileObject(version) == null
                ? (String) EqmtInfo.devices().getFileObject(device).getAttribute(DESCRIPTION_ATTRIBUTE)
                : (String) EqmtInfo.versions(device).getFileObject(version).getAttribute(DESCRIPTION_ATTRIBUTE);
        // If the version description is missing or empty, the device description is used instead.
        if (fwDesc == null || fwDesc.isEmpty()) {
            fwDesc = (String) EqmtInfo.devices().getFileObject(device).getAttribute(DESCRIPTION_ATTRIBUTE);
        }
        return fwDesc;
    }
    
    /**
     * Retrieves the folder of a selected version file object.
     *
     * @param device
     *            The name of device folder.
     * @param version
     *            Firmware version.
     *
     * @return FileObject.
     */
    public static FileObject getVersionFolder(String device, String version) {
        if (device == null || device.isEmpty()) {
            throw new IllegalArgumentException();
        }
        version = getValidVersion(device, version);
        return FileUtil.getConfigFile(DEVICE_FOLDER + "/" + device + "/" + FIRMWARE_FOLDER + "/" + version);
    }
    
    /**
     * Retrieves the folder of a selected version file object to default update rule.
     *
     * @param device
     *            The name of device folder.
     * @param version
     *            Firmware version.
     *
     * @return FileObject.
     */
    public static FileObject getUpdateVersionFolder(String device, String version) {
        if (device == null || device.isEmpty()) {
            throw new IllegalArgumentException();
        }
        // Unlike getVersionFolder, the version is used as given. An uninstalled version therefore
        // gives null.
        return FileUtil.getConfigFile(DEVICE_FOLDER + "/" + device + "/" + FIRMWARE_FOLDER + "/" + version);
    }
    
    /**
     * Retrieves the application folder of a device version.
     *
     * @param device
     *            The name of device folder.
     * @param version
     *            Firmware version.
     *
     * @return FileObject.
     */
    public static FileObject getApplicationFolder(String device, String version) {
        if (device == null || device.isEmpty()) {
            throw new IllegalArgumentException();
        }
        // The version folder must hold an "Application.shadow" file. The application folder is
        // then read from its "originalFile" target.
        return FileUtil.getConfigFile(
                (String) getVersionFolder(device, version)
                        .getFileObject(APPLICATION_FOLDER, "shadow")
                        .getAttribute("originalFile"));
    }

    /**
     * Retrieves the final application folder of a device considering voltage, current, and frequency variations.
     * Warning: avoid calling this method on loops, as it might cause performance issues.
     *
     * @param device The name of device folder.
     * @param version Firmware version.
     * @param voltage Voltage variation.
     * @param current Current variation.
     * @param frequency Frequency variation.
     * @return FileObject.
     */
    public static FileObject getApplicationFolder(String device, String version, String voltage, String current, String frequency) {
        FileObject fileShadow = EqmtInfo.getFinalPath(device, version, voltage, current, frequency, false).getFileObject(APPLICATION_FOLDER, "shadow");
        // When the variant folder has no application shortcut, the one in the device folder is
        // used.
        if (Objects.isNull(fileShadow)) {
            // Fall back to the application shortcut of the device folder.
            fileShadow = EqmtInfo.getFinalPath(device, null, null, null, null, false).getFileObject(APPLICATION_FOLDER, "shadow");
        }
        return FileUtil.getConfigFile((String) fileShadow.getAttribute("originalFile"));
    }

    /**
     * Retrieves the final CANopen folder of a device considering voltage, current, and frequency variations.
     * Warning: avoid use directly on loops, as it might cause performance issues.
     *
     * @param device The name of device folder.
     * @param version Firmware version.
     * @param voltage Voltage variation.
     * @param current Current variation.
     * @param frequency Frequency variation.
     * @return FileObject representing the CANopen folder.
     */
    public static FileObject getCANopenFolder(String device, String version, String voltage, String current, String frequency) {
        if (device != null && !device.isEmpty()) {
            return EqmtInfo.loadFileOrFileShadow(EqmtInfo.getFinalPath(device, version, voltage, current, frequency, false), EqmtInfo.CANOPEN_FOLDER);
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * Return the items on the canopen folder, with classifications.
     * @param device The name of device folder.
     * @param version Firmware version.
     * @param voltage Voltage variation.
     * @param current Current variation.
     * @param frequency Frequency variation.
     * @param onlyaxis Whether to list only the axis devices.
     * @return The CANopen slave items.
     */
    public static List<CanopenSlavesWrapper> getCANopenItems(String device, String version, String voltage, String current, String frequency, boolean onlyaxis) {
        List<CanopenSlavesWrapper> items = new ArrayList<>();
        FileObject canopenFolder = EqmtInfo.getCANopenFolder(device, version, voltage, current, frequency);
        // Both Devices/Axis and Devices/General must exist. Only the "node.xcn" file of each type
        // folder, two levels down, becomes an item.
        FileObject axisFolder = canopenFolder.getFileObject("Devices/Axis");
        FileObject generalFolder = canopenFolder.getFileObject("Devices/General");
        for (FileObject foEquipment : axisFolder.getChildren()) {
            if (foEquipment.isFolder()) {
                for (FileObject foType : foEquipment.getChildren()) {
                    FileObject foNodeXcn = foType.getFileObject("node.xcn");
                    if (foNodeXcn != null) {
                        items.add(new CanopenSlavesWrapper(foNodeXcn));
                    }
                }
            }
        }

        // General devices are added after all axis devices, and only when onlyaxis is false.
        if (!onlyaxis) {
            for (FileObject foEquipment : generalFolder.getChildren()) {
                if (foEquipment.isFolder()) {
                    for (FileObject foType : foEquipment.getChildren()) {
                        FileObject foNodeXcn = foType.getFileObject("node.xcn");
                        if (foNodeXcn != null) {
                            items.add(new CanopenSlavesWrapper(foNodeXcn));
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Retrieves the final folder of a device considering voltage, current, and frequency variations.
     *
     * @param deviceName The name of device folder.
     * @param version Firmware version.
     * @param voltage Voltage variation.
     * @param current Current variation.
     * @param frequency Frequency variation.
     * @return FileObject representing the final folder or null if not found.
     */
    public static FileObject getFinalPath(String deviceName, String version, String voltage, String current, String frequency, boolean checkEmptyFolder) {
        return getFinalPath(deviceName, version, voltage, current, frequency, DEVICE_FILE, checkEmptyFolder);
    }

    /**
     * Walks Device/<device>/Firmware/<version>/Voltage/<v>/Current/<c>/Frequency/<f> in that fixed
     * order. The firmware step uses the closest valid version.
     */
    public static FileObject getFinalPath(String deviceName, String version, String voltage, String current, String frequency, String filenameParam, boolean checkEmptyFolder) {
        FileObject pathFolder = FileUtil.getConfigFile(DEVICE_FOLDER);
        FileObject finalPathFolder = pathFolder;

        // With no device name, the root Device folder itself is returned.
        if (Objects.nonNull(deviceName) && !deviceName.isEmpty()) {
            pathFolder = pathFolder.getFileObject(deviceName);

            // A non-empty version is first mapped to the closest installed one, so an unknown
            // version still resolves to a folder.
            String newVersion = Objects.nonNull(version) && !version.isEmpty() ? EqmtInfo.getValidVersion(deviceName, version) : null;

            List<AbstractMap.SimpleEntry<String, String>> list = List.of(
                    new AbstractMap.SimpleEntry<>(FIRMWARE_FOLDER, newVersion),
                    new AbstractMap.SimpleEntry<>(VOLTAGE_FOLDER, voltage),
                    new AbstractMap.SimpleEntry<>(CURRENT_FOLDER, current),
                    new AbstractMap.SimpleEntry<>(FREQUENCY_FOLDER, frequency)
            );

            for (Map.Entry<String, String> pathEntry : list) {
                if (Objects.nonNull(pathEntry.getValue()) && !pathEntry.getValue().isEmpty()) {
                    try{
                        // A missing intermediate folder makes getFileObject return null, and the
                        // chained call then throws. The catch turns that case into a not-found
                        // result.
                        pathFolder = pathFolder.getFileObject(pathEntry.getKey()).getFileObject(pathEntry.getValue());
                    }catch (NullPointerException ex){
                        pathFolder = null;
                    }
                    // A step that does not resolve returns null for the whole path, not the last
                    // folder that was found.
                    if (!Objects.nonNull(pathFolder)) {
                        finalPathFolder = pathFolder;
                        return finalPathFolder; // Path not found
                    } else {
                        // With checkEmptyFolder the walk keeps going into deeper levels even when
                        // the folder has no descriptor file.
                        if (checkEmptyFolder) {
                            finalPathFolder = pathFolder; // Final path considering null obj
                            continue;
                        } else if (Objects.nonNull(pathFolder.getFileObject(filenameParam))) {
                            finalPathFolder = pathFolder; // Final path considering valid obj
                            return finalPathFolder;
                        }
                    }
                } else {
                    // The first empty or null part ends the walk. Later parts are ignored even
                    // when they are set, so a current given without a voltage has no effect.
                    finalPathFolder = pathFolder;
                    return finalPathFolder; // Path is incomplete
                }
            }
        }
        // This is reached when every level was present but none held filenameParam and
        // checkEmptyFolder was false. The last recorded folder is returned, which may be the
        // Device root.
        return finalPathFolder;
    }

    /**
     * Same walk as getFinalPath, with an App/<app> level between the firmware and voltage levels.
     * The descriptor looked for is always the "device" file.
     */
    public static FileObject getAppPath(String deviceName, String version, String app, String voltage, String current, String frequency, boolean checkEmptyFolder) {
        FileObject pathFolder = FileUtil.getConfigFile(DEVICE_FOLDER);
        FileObject finalPathFolder = pathFolder;

        if (Objects.nonNull(deviceName) && !deviceName.isEmpty()) {
            pathFolder = pathFolder.getFileObject(deviceName);

            String newVersion = Objects.nonNull(version) && !version.isEmpty() ? EqmtInfo.getValidVersion(deviceName, version) : null;

            List<AbstractMap.SimpleEntry<String, String>> list = List.of(
                    new AbstractMap.SimpleEntry<>(FIRMWARE_FOLDER, newVersion),
                    new AbstractMap.SimpleEntry<>(APP_FOLDER, app),
                    new AbstractMap.SimpleEntry<>(VOLTAGE_FOLDER, voltage),
                    new AbstractMap.SimpleEntry<>(CURRENT_FOLDER, current),
                    new AbstractMap.SimpleEntry<>(FREQUENCY_FOLDER, frequency)
            );

            for (Map.Entry<String, String> pathEntry : list) {
                if (Objects.nonNull(pathEntry.getValue()) && !pathEntry.getValue().isEmpty()) {
                    try{
                        pathFolder = pathFolder.getFileObject(pathEntry.getKey()).getFileObject(pathEntry.getValue());
                    }catch (NullPointerException ex){
                        pathFolder = null;
                    }
                    if (!Objects.nonNull(pathFolder)) {
                        finalPathFolder = pathFolder;
                        return finalPathFolder; // Path not found
                    } else {
                        if (checkEmptyFolder) {
                            finalPathFolder = pathFolder; // Final path considering null obj
                            continue;
                        } else if (Objects.nonNull(pathFolder.getFileObject(EqmtInfo.DEVICE_FILE))) {
                            finalPathFolder = pathFolder; // Final path considering valid obj
                            return finalPathFolder;
                        }
                    }
                } else {
                    finalPathFolder = pathFolder;
                    return finalPathFolder; // Path is incomplete
                }
            }
        }
        return finalPathFolder;
    }

    public static FileObject getTemplate(String device, String version, String voltage, String current, String frequency) {
        try {
            FileObject appFolder = EqmtInfo.getApplicationFolder(device, version, voltage, current, frequency);
            return appFolder.getFileObject(TEMPLATE_FILE);
        } catch (NullPointerException ex) {
            return null;
        }
    }
    
    /**
     * Retrieves the initial variable objects of a device version folder.
     *
     * @param initialVariableFolder
     *            The folder.
     * @param device
     *            The name of device folder.
     * @param version
     *            Firmware version.
     * @param voltage
     *            Voltage variation.
     * @param current
     *            Current variation.
     *
     * @param frequency
     *            Frequency variation.
     * @return The content of the initialvariable folder.
     */
    public static List<Initialvariable> initialVariableVersion(final InitialVariableFolder initialVariableFolder, final String device, final String version, final String voltage, final String current, final String frequency) {
        // Search order: the named folder in the resolved variant path, then in the device folder,
        // then an "Initialvariables.shadow" in the variant path, then in the device folder. The
        // fourth step is used even for the IO folder.
        FileObject initialVariablePath = EqmtInfo.getFinalPath(device, version, voltage, current, frequency, false).getFileObject(initialVariableFolder.folder());
        if (initialVariablePath == null){
            initialVariablePath = EqmtInfo.getFinalPath(device, null, null, null, null, false).getFileObject(initialVariableFolder.folder());
        }

        if (initialVariablePath == null){
            initialVariablePath = EqmtInfo.getFinalPath(device, version, voltage, current, frequency, false).getFileObject(INITIALVARIABLE_FOLDER, "shadow");
            if(Objects.isNull(initialVariablePath)) {
                initialVariablePath = EqmtInfo.getFinalPath(device, null, null, null, null, false).getFileObject(INITIALVARIABLE_FOLDER, "shadow");
            }
            if (initialVariablePath != null) {
                initialVariablePath = FileUtil.getConfigFile((String) initialVariablePath.getAttribute("originalFile"));
            }
        }
        List<Initialvariable> initialVariables = new ArrayList<>();
        // Only direct data files are read. Each one must unmarshal to an InitialvariableList, and
        // the lists are appended in enumeration order.
        Enumeration<? extends FileObject> data = initialVariablePath.getData(false);
        JAXBContext initialVariableContext;
        try {
            initialVariableContext = JAXBContext.newInstance(InitialvariableList.class);
            Unmarshaller unmarshaller = initialVariableContext.createUnmarshaller();
            while (data.hasMoreElements()) {
                FileObject fo = data.nextElement();
                try (InputStream input = fo.getInputStream()) {
                    unmarshaller.setAdapter(VariableTextAdapter.getDefault());
                    InitialvariableList list = (InitialvariableList) unmarshaller.unmarshal(input);
                    initialVariables.addAll(list.getInitialvariable());
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
        return initialVariables;
    }
    
    /**
     * Retrieves the device object of a device version folder.
     *
     * @param device
     *            The name of device folder.
     * @param version
     *            Firmware version.
     * @param voltage
     *            Voltage variation.
     * @param current
     *            Current variation.
     * @param frequency
     *            Frequency variation.
     * @return The device description, or null on failure.
     */
    public static Device deviceVersion(String device, String version, String voltage, String current, String frequency) {
        Device deviceInfo = null;
        try {
            JAXBContext deviceContext = JAXBContext.newInstance(Device.class);
            Unmarshaller unmarshaller = deviceContext.createUnmarshaller();
            // The device descriptor of the variant folder is preferred, and the one in the device
            // folder is the fallback. Any read or parse failure yields null.
            FileObject devicePath = EqmtInfo.getFinalPath(device, version, voltage, current, frequency, false).getFileObject("device");
            if (devicePath == null){
                devicePath = EqmtInfo.getFinalPath(device, null, null, null, null, false).getFileObject("device");
            }
            try (InputStream input = devicePath.getInputStream()) {
                deviceInfo = (Device) unmarshaller.unmarshal(input);
            }
        } catch (JAXBException | IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return deviceInfo;
    }

    public static FileObject functionBlocksRoot(String device, String version, String voltage, String current, String frequency) {
        // Caminho para os programas customizados na pasta de aplicação.
        FileObject fbFolder = EqmtInfo.loadFileOrFileShadow(EqmtInfo.getFinalPath(device, version, voltage, current, frequency, false), EqmtInfo.FUNCTION_BLOCKS_FOLDER);

        return fbFolder;
    }

    /**
     * Collects the ladder items for a POE into an unmodifiable set. Duplicates reached through
     * several shortcuts appear only once.
     */
    public static Set<FileObject> paletteData(String device, String version, String voltage, String current, String frequency, ActivePoe activePoe) {

        FileObject fbFolder = EqmtInfo.functionBlocksRoot(device, version, voltage, current, frequency);
        Set<FileObject> paletteData = new HashSet<>();
        // IEC has no folder of its own. It is the union of the PROGRAM and USERFB results, each
        // found by a recursive call.
        if (activePoe.equals(ActivePoe.IEC)) {
            for (ActivePoe poe : EnumSet.of(ActivePoe.PROGRAM, ActivePoe.USERFB)) {
                paletteData.addAll(EqmtInfo.paletteData(device, version, voltage, current, frequency, poe));
            }
            return Collections.unmodifiableSet(paletteData);
        }
        Enumeration<? extends FileObject> children = Collections.emptyEnumeration();
        FileObject versionFolder = fbFolder.getFileObject(activePoe.getFolder());
        if (versionFolder == null) {
            // Se a pasta para aquela versão não existe, busque a partir do atalho.
            FileObject shadownFile = fbFolder.getFileObject(activePoe.getShadow());
            if (shadownFile != null) {
                // Shadow files do not have children, in contrast to shadow folders
                // with the same name.
                versionFolder = FileUtil.getConfigFile((String) shadownFile.getAttribute("originalFile"));
                // Get shadowed files without changing version folder.
                children = versionFolder.getData(true);
            }
        } else {
            // Procure recursivamente por FB's na versão corrente.
            children = versionFolder.getChildren(true);
        }
        while (children.hasMoreElements()) {
            FileObject nextElement = children.nextElement();
            switch (nextElement.getExt()) {
                case "ladderitem":
                    paletteData.add(nextElement);
                    break;
                case "shadow":
                    // Obtêm o arquivo original.
                    FileObject configFile = FileUtil.getConfigFile((String) nextElement.getAttribute("originalFile"));
                    // Todos os atalhos de PLC's têm seus arquivos originais 
                    // contidos em uma dada pasta.
                    Enumeration<? extends FileObject> data = configFile.getData(true);
                    while (data.hasMoreElements()) {
                        paletteData.add(data.nextElement());
                    }
                    break;
            }
        }
        return Collections.unmodifiableSet(paletteData);
    }

    /**
     * Returns the child named relativePath. If it is absent, the target of "<relativePath>.shadow"
     * is returned instead. The result is null when neither exists or the shadow target cannot be
     * resolved.
     */
    private static FileObject loadFileOrFileShadow(FileObject currentPath, String relativePath) {
        FileObject fileObj = currentPath.getFileObject(relativePath);
        if (fileObj == null) {
            try {
                FileObject shadowFile = currentPath.getFileObject(relativePath + ".shadow");
                if (shadowFile != null) {
                    fileObj = DataShadow.findOriginal(shadowFile);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return fileObj;
    }
}
