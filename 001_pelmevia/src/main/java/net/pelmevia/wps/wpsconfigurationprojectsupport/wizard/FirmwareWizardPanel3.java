/*
 * Third firmware wizard step. It shows the connected device and the firmware versions that may be
 * downloaded to it, lets the user take either a bundled version or their own file, and publishes
 * the chosen firmware into the wizard settings. readSettings stops the connection found in the
 * global lookup, reads the device identification through the communication provider stored in the
 * settings, and fills the component. After that, the component's property events drive
 * propertyChange, which calls firmwareInfoUpdate to locate the firmware and list its contents. The
 * static selectedDevice is set by readSettings and used by firmwareInfoUpdate and
 * getFwVersionValid, so readSettings must run first.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlparametersapi.DefaultParametersAcessory;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

/**
 * Wizard Firmware: Step 3
 */
public class FirmwareWizardPanel3 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private DownloadFirmwarePanel component;
    /**
     * Notifies the listeners that the wizard registers, which then query isValid again.
     */
    private final ChangeSupport support = new ChangeSupport(this);

    /**
     * Keys under which this step reads and writes values in the wizard settings. binFiles holds
     * the listing text, and binData holds the chosen firmware, either as a File or as a
     * FileObject.
     */
    public static final String PROP_SELECT_FILES = "SelectFiles";
    public static final String PROP_FILE = "File";
    public static final String PROP_SELECT_FILES_VISIBLE = "SelectFilesVisible";
    public static final String PROP_PARAMETER_FILE = "ParameterFile";
    public static final String PROP_DEVICE_NEW_VERSION = "NewVersion";
    public static final String PROP_BINARY_FILES = "binFiles";
    public static final String PROP_BINARY_DATA = "binData";

    private WizardDescriptor settings;
    private FileObject parameterFile;
    private CommunicationSupportProvider commSupport;
    private final DefaultParametersAcessory paramControl = new DefaultParametersAcessory();
    private boolean isValid = false;
    /**
     * Static, so the device name read by the most recent readSettings is shared by every instance
     * of this step.
     */
    private static String selectedDevice;
    /**
     * Device version as returned by EqmtInfo.getValidVersion. In the SCA-06 branch it is seeded
     * from 1.00, and it may later be replaced by the user's choice in the version combo.
     */
    private String wpsDeviceVersion;

    @Override
    public DownloadFirmwarePanel getComponent() {
        if (component == null) {
            component = new DownloadFirmwarePanel();
        }
        component.setPreferredSize(new Dimension(650, 460));
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // The step may proceed only when the component shows a non-empty firmware listing, which
        // firmwareInfoUpdate supplies.
        return !getComponent().getFirmwareFiles().isEmpty();
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);

    }

    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        // Fires only when the two states differ. Every caller in this class passes false and true,
        // so each of those calls fires.
        if (oldState != newState) {
            support.fireChange();
        }
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        this.settings = settings;
        // Receives the PropChangedVersion, PropSelectFile and PropSelectedVersion events that
        // propertyChange handles.
        getComponent().addPropertyChangeListener(this);
        // The provider and the device.name value both come from earlier wizard steps through the
        // shared settings.
        commSupport = (CommunicationSupportProvider) settings.getProperty("PropConnectionClient");
        selectedDevice = (String) settings.getProperty("device.name");
        String propSelectFilesVisible = (String) settings.getProperty(PROP_SELECT_FILES_VISIBLE);
        String propSelectFiles = (String) settings.getProperty(PROP_SELECT_FILES);
        File propFile = (File) settings.getProperty(PROP_FILE);

        // Boolean.valueOf yields false for null or for any text other than "true", so the file
        // chooser stays hidden unless an earlier step stored "true".
        getComponent().setSelectFileVisible(Boolean.valueOf(propSelectFilesVisible));

        // The global connection is stopped before the device is queried directly through
        // commSupport.
        ConnectionProvider connection = Utilities.actionsGlobalContext().lookup(ConnectionProvider.class);
        if (connection != null) {
            connection.stopConnection();
        }

        List<String> list = new ArrayList<>();
        // Fills list with the identification: index 1 is the device name, index 2 its version, and
        // indexes 3 and 4 hold voltage and current when present.
        CommunicationSupportProvider.CommStatus commStatus = commSupport.readDeviceCommStatus(list, null, null);
        // The identified device is used only when communication succeeds and its name equals the
        // device chosen earlier. Otherwise an SCA-06 choice is handled without device data, and
        // any other case shows the status message.
        if (commStatus.equals(CommunicationSupportProvider.CommStatus.OK) && selectedDevice.equals(list.get(1))) {
            getComponent().setSelectedDevice(list.get(1));
            wpsDeviceVersion = EqmtInfo.getValidVersion(list.get(1), list.get(2));
            getComponent().setVersionAddItem(list.get(2));

            if (list.size() > 3) {
                getComponent().setDeviceVoltage(list.get(3));
                if (list.size() > 4) {
                    getComponent().setDeviceCurrent(list.get(4));
                }
            }

            getComponent().setImage(new ImageIcon(EqmtInfo.getImage(getComponent().getSelectedDevice())));
            getComponent().setDescription(EqmtInfo.getDescription(getComponent().getSelectedDevice(), wpsDeviceVersion));

            // All known versions of the device. A version is kept only if its version folder has a
            // firmware entry and getFwVersionValid accepts it.
            String[] versions = EqmtInfo.list(EqmtInfo.versions(list.get(1)), true);

            List<String> versionWithFirmware = new ArrayList<>();
            for (String version : versions) {
                if (EqmtInfo.getVersionFolder(selectedDevice, version).getFileObject("firmware") == null) {
                    continue;
                }
                // When firmware is a file directly in the version folder, the version is listed
                // with its last character replaced by X, e.g. 2.10 becomes 2.1X. The version is
                // listed unchanged for PLC300, when it has no dot, or when the dot is its last
                // character.
                if (EqmtInfo.getVersionFolder(selectedDevice, version).getFileObject("firmware").isData()) {
                    if (getFwVersionValid(EqmtInfo.versionStringToInt(wpsDeviceVersion), EqmtInfo.versionStringToInt(version), versions)) {
                        int lastDotIndex = version.lastIndexOf('.');
                        if (selectedDevice.equals("PLC300") || lastDotIndex == -1 || lastDotIndex >= version.length() - 1) {
                            versionWithFirmware.add(version);
                        } else {
                            String modifiedVersion = version.substring(0, version.length() - 1) + "X";
                            versionWithFirmware.add(modifiedVersion);
                        }
                    }
                } else if (EqmtInfo.getVersionFolder(selectedDevice, version).getFileObject("firmware").isFolder()) {
                    // When firmware is a folder, the version folder is walked recursively, and
                    // every folder named firmware contributes one or more entries for each file
                    // found inside it.
                    Enumeration<? extends FileObject> firmwareLanguages = EqmtInfo.getVersionFolder(selectedDevice, version).getChildren(true);
                    if (getFwVersionValid(EqmtInfo.versionStringToInt(wpsDeviceVersion), EqmtInfo.versionStringToInt(version), versions)) {
                        while (firmwareLanguages.hasMoreElements()) {
                            FileObject fwInfoObject = firmwareLanguages.nextElement();
                            if (fwInfoObject.getName().equals("firmware") && fwInfoObject.isFolder()) {
                                Enumeration<? extends FileObject> fwVersionsObject = fwInfoObject.getChildren(true);
                                while (fwVersionsObject.hasMoreElements()) {
                                    FileObject fwFileObject = fwVersionsObject.nextElement();
                                    String fwNode = fwFileObject.getNameExt();
                                    if (fwFileObject.getAttributes() != null) {
                                        Enumeration<String> attributes = fwFileObject.getAttributes();
                                        // Each attribute of the file adds one entry of the form
                                        // "name attribute". For example, file 2.10 with attribute
                                        // A gives "2.10 A", and firmwareInfoUpdate later splits at
                                        // the space to look that attribute up.
                                        if (attributes.hasMoreElements()) {
                                            while (attributes.hasMoreElements()) {
                                                String attribute = attributes.nextElement();
                                                versionWithFirmware.add(fwNode.concat(" ").concat(attribute));
                                            }
                                        } else if (!versionWithFirmware.contains(fwNode)) {
                                            // A file with no attributes is added once by its bare
                                            // name. A name that contains a space is kept only if
                                            // it starts with the device version minus its last
                                            // character: with device version 2.10 the prefix is
                                            // 2.1, so "2.1X B" is kept.
                                            if (!fwNode.contains(" ") || fwNode.startsWith(wpsDeviceVersion.substring(0, wpsDeviceVersion.length() - 1)) && fwNode.contains(" ")) {
                                                versionWithFirmware.add(fwNode);
                                            }
                                        }
                                    } else {
                                        fwNode = fwNode.substring(0, version.length() - 1) + "X";
                                        versionWithFirmware.add(fwNode);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (versionWithFirmware.size() >= 1) {
                // Sorted as plain strings, so the last element, which is preselected as the new
                // version, is the lexicographically greatest. With no entries at all, the user is
                // forced to select a file.
                Collections.sort(versionWithFirmware);
                getComponent().setNewVersions(versionWithFirmware.toArray(String[]::new));
                getComponent().setSelectedFile(Boolean.valueOf(propSelectFiles));
                getComponent().setNewVersion(versionWithFirmware.get(versionWithFirmware.size() - 1));
            } else {
                getComponent().setForceSelectedFile(true);
            }
        } else if (selectedDevice.equals("SCA-06")) {

            // Without a matching identified device, SCA-06 gets all of its known versions for the
            // user to pick from, a forced file selection, and blank voltage and current.
            getComponent().setSelectedDevice(selectedDevice);
            String[] versions = EqmtInfo.list(EqmtInfo.versions("SCA-06"), true);
            getComponent().setVersions(versions);
            wpsDeviceVersion = EqmtInfo.getValidVersion("SCA-06", "1.00");
            getComponent().setForceSelectedFile(true);
            getComponent().setImage(new ImageIcon(EqmtInfo.getImage(getComponent().getSelectedDevice())));
            getComponent().setDescription(EqmtInfo.getDescription(getComponent().getSelectedDevice(), wpsDeviceVersion));
            getComponent().setDeviceVoltage("");
            getComponent().setDeviceCurrent("");
            getComponent().setVersion(null);

        } else {
            NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(CommunicationSupportProvider.getCommStatusMessage(commStatus), NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(descriptor);
        }

        // When the user has chosen their own file, the preselected bundled version is cleared.
        if (getComponent().isSelectedFile()) {
            getComponent().resetNewVersion();
        }

        getComponent().setFile(propFile);
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        // Stored as text to match how readSettings parses it back with Boolean.valueOf.
        settings.putProperty(PROP_SELECT_FILES, Boolean.toString(getComponent().isSelectedFile()));
        settings.putProperty(PROP_FILE, getComponent().getFile());
        settings.putProperty("device.name", getComponent().getSelectedDevice());
        settings.putProperty("device.version", wpsDeviceVersion);
        settings.putProperty("device.voltage", getComponent().getDeviceVoltage());
        settings.putProperty("device.current", getComponent().getDeviceCurrent());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the new-version and file-selection events recheck validity below.
        // PropSelectedVersion only records the version and notifies listeners.
        boolean anyProperty = false;
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case "PropChangedVersion":
                    if (getComponent().getNewVersion() != null) {
                        settings.putProperty(PROP_DEVICE_NEW_VERSION, getComponent().getNewVersion());
                        settings.putProperty(PROP_BINARY_DATA, null);
                        firmwareInfoUpdate(getComponent().getNewVersion());
                        anyProperty = true;
                    }
                    break;
                case "PropSelectFile":
                    anyProperty = true;
                    firmwareInfoUpdate(getComponent().getNewVersion());
                    break;
                case "PropSelectedVersion":
                    // The combo value is taken only while the combo is enabled; otherwise the
                    // version from readSettings stays in place.
                    if (getComponent().isCmbVersionsEnabled()) {
                        wpsDeviceVersion = getComponent().getVersion();
                    }
                    fireChangeEvent(this, false, true);
                    break;
                default:
                    break;
            }
        }
        if (anyProperty) {
            isValid = false;
            // If the file chooser is available but a bundled version is chosen, validity needs a
            // firmware entry in the current version folder. If the user's own file is chosen, a
            // file must be set. In every other case the step is valid. A failure sets the info
            // message, and success clears it.
            if (Boolean.valueOf((String) settings.getProperty(PROP_SELECT_FILES_VISIBLE)) && !getComponent().isSelectedFile()) {
                FileObject fileObject = EqmtInfo.getVersionFolder(getComponent().getSelectedDevice(), wpsDeviceVersion).getFileObject("firmware");
                isValid = fileObject != null;
                if (!isValid) {
                    settings.putProperty("WizardPanel_infoMessage", NbBundle.getMessage(FirmwareWizardPanel3.class, "ResourceWizardPanel3.FIRMWARE_SELECT"));
                }
            } else if (getComponent().isSelectedFile()) {
                isValid = getComponent().getFile() != null;
                if (!isValid) {
                    settings.putProperty("WizardPanel_infoMessage", NbBundle.getMessage(FirmwareWizardPanel3.class, "ResourceWizardPanel3.FIRMWARE_SELECT"));
                }
            } else {
                isValid = true;
            }

            if (isValid) {
                settings.putProperty("WizardPanel_infoMessage", "");
            }
            fireChangeEvent(this, false, true);
        }
    }

    /**
     * Builds the listing text. A file with the extension bin, in any case, gives its name and
     * last-modified time. Any other file is read with ConfigurationUtil.readInternalZipFiles, and
     * each returned pair gives one line "name - yyyy/MM/dd HH:mm:ss", with element 1 read as
     * milliseconds and formatted in the local time zone. An empty result or an IOException leaves
     * the default text firmware.bin.
     */
    private String getInternalFiles(FileObject file) {
        String internalFiles = "firmware.bin";

        String pattern = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        if (file.getExt().equalsIgnoreCase("BIN")) {
            Date creationDate = file.lastModified();
            internalFiles = file.getNameExt() + " - " + simpleDateFormat.format(creationDate);
        } else {
            try {
                List<String[]> fileList = ConfigurationUtil.readInternalZipFiles(file.getInputStream(), StandardCharsets.UTF_8);
                if (fileList.size() >= 1) {
                    internalFiles = "";
                    for (String[] internalFile : fileList) {
                        Date creationDate = new Date(Long.valueOf(internalFile[1]));
                        internalFiles += internalFile[0] + " - " + simpleDateFormat.format(creationDate) + "\n";
                    }
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        return internalFiles;
    }

    /**
     * Resolves the firmware for the current choice and publishes its listing to the component and
     * to the settings. With the user's own file, binData is that File; with a bundled version it
     * is the FileObject found, or null if none was found; with neither, both entries are cleared.
     */
    private void firmwareInfoUpdate(String searchVersion) {
        boolean isSelectFile = getComponent().isSelectedFile();
        if (isSelectFile && getComponent().getFile() != null) {
            getComponent().setFirmwareFiles(getInternalFiles(FileUtil.toFileObject(getComponent().getFile())));
            settings.putProperty(PROP_BINARY_FILES, getInternalFiles(FileUtil.toFileObject(getComponent().getFile())));
            settings.putProperty(PROP_BINARY_DATA, getComponent().getFile());            
        } else {
            if (!isSelectFile && getComponent().getNewVersion() != null) {
                FileObject fileObject = null;
                // X placeholders are turned back into 0 to recover the folder version, and a space
                // separates the attribute. Example: "2.1X A" becomes "2.10 A", which is looked up
                // in folder 2.10 with attribute A.
                searchVersion = searchVersion.toUpperCase().replaceAll("X", "0");
                String fileFirmwareVersion = getComponent().getNewVersion().toUpperCase().replaceAll("X", "0");
                String mainSearchVersion = searchVersion.contains(" ") ? searchVersion.split(" ")[0] : searchVersion;
                String mainSearchAttribute = searchVersion.contains(" ") ? searchVersion.split(" ")[1] : "";
                // The update folder is preferred, and the ordinary version folder is the fallback.
                FileObject fwProduct = EqmtInfo.getUpdateVersionFolder(selectedDevice, mainSearchVersion);
                if (fwProduct == null) {
                    fwProduct = EqmtInfo.getVersionFolder(selectedDevice, mainSearchVersion);
                }
                // Scans the folder's direct children. A firmware folder is searched for a file
                // matched by name and attribute, and a match ends only that folder's scan. A plain
                // firmware file matches when its parent folder's name equals the chosen version
                // with X turned into 0, and that match ends the whole search.
                for (FileObject fwVersionData : fwProduct.getChildren()) {
                    if (fwVersionData.getName().equals("firmware") && fwVersionData.isFolder()) {
                        Iterator<? extends FileObject> children = fwVersionData.getChildren(true).asIterator();
                        while (children.hasNext()) {
                            FileObject fwVersion = children.next();
                            String strFwPath = findAttribute(fwVersion, mainSearchAttribute);
                            // A file lacking the attribute is matched by its full name, such as
                            // "2.10 X"; one carrying it is matched by the name before the space.
                            if ((searchVersion.equals(fwVersion.getNameExt()) && strFwPath.isEmpty())
                                    || (mainSearchVersion.equals(fwVersion.getNameExt()) && !strFwPath.isEmpty())) {
                                fileObject = fwVersion;
                                break;
                            }
                        }
                    } else if (fwVersionData.getName().equals("firmware") && !fwVersionData.isFolder() && fileFirmwareVersion.equals(fwVersionData.getParent().getNameExt())) {
                        fileObject = fwVersionData;
                        break;
                    }
                }
                // If nothing matched, fileObject stays null and no internal files are listed.
                String internalFiles = fileObject != null ? getInternalFiles(fileObject) : "";
                getComponent().setFirmwareFiles(internalFiles);
                settings.putProperty(PROP_BINARY_FILES, internalFiles);
                settings.putProperty(PROP_BINARY_DATA, fileObject);
            } else {
                getComponent().setFirmwareFiles("");
                settings.putProperty(PROP_BINARY_FILES, "");
                settings.putProperty(PROP_BINARY_DATA, null);
            }
        }
    }

    /**
     * The cut-off is the last listed version whose folder holds firmwareAllowDownload; if there is
     * none, it is 0.0.0. A device below the cut-off may take any version, while a device at or
     * above it is offered only versions at or above the cut-off. Example: with cut-off 2.1 and
     * device 2.3, version 2.0 is rejected and 2.4 is accepted.
     */
    private boolean getFwVersionValid(int[] connectedVersion, int[] checkVersion, String[] versions) {
        boolean isValidFw = false;

        int[] cutVer = {0, 0, 0};
        for (String strCutVersion : versions) {
            if (EqmtInfo.getVersionFolder(selectedDevice, strCutVersion).getFileObject("firmwareAllowDownload") != null) {
                cutVer = EqmtInfo.versionStringToInt(strCutVersion);
            }
        }

        if (compareMajorMinor(connectedVersion, cutVer) < 0) {
            isValidFw = true;
        } else if (compareMajorMinor(connectedVersion, cutVer) >= 0) {
            if (compareMajorMinor(checkVersion, cutVer) >= 0) {
                isValidFw = true;
            }
        }

        return isValidFw;
    }

    /**
     * Compares the first two elements only, so 2.1.5 and 2.1.0 compare as equal.
     */
    private static int compareMajorMinor(int[] a, int[] b) {
        return a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]);
    }

    /**
     * Returns an empty string when the file lacks the attribute, which lets firmwareInfoUpdate
     * test the result with isEmpty.
     */
    private String findAttribute(FileObject fwVersion, String attributeName) {
        Object filePath = fwVersion.getAttribute(attributeName);
        return Objects.equals(null, filePath) ? "" : (String) filePath;
    }
}
