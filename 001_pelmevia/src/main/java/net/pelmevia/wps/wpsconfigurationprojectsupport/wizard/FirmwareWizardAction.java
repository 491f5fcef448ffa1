/*
 * Runs a firmware update wizard and then sends firmware images to a device in the background.
 * actionPerformed decides whether the selected main resource is an allowed, connected device and
 * uses that to pick the wizard pages. After the user finishes, it turns the wizard's answers into
 * a firmware file or archive. checkZipFormat expands that into a sorted list of .bin files.
 * prepareBinaryData checks each file against the device configuration and fills the shared
 * firmware list, which a FirmwareFileWriter then writes on a RequestProcessor thread.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileWriter;
import net.pelmevia.wps.wpscommunicationsupport.utils.FirmwareFileWriter;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.apache.commons.io.FilenameUtils;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

/**
 * Wizard para detectar as versões de firmware e efetuar a atualização.
 *
 */
public final class FirmwareWizardAction extends SystemAction {

    /**
     * Rebuilt by each getPanels call, so it only holds the pages of the latest wizard.
     */
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    /**
     * Created only when at least one binary passed every check; it is handed the firmware list and
     * run off the calling thread.
     */
    private FirmwareFileWriter writer = null;
    /**
     * Collects the binaries accepted by prepareBinaryData; cleared at the start of each run, so
     * results from an earlier run are dropped.
     */
    private final List<FileWriter.BinaryData> firmware = new ArrayList<>();

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean hexSelect = false;
        String deviceNameOfResourceConnected = "";
        boolean resourceDefined = false;
        boolean resourceConnected = false;
        AbstractConnection deviceConnection = null;
        // A null resource sends the flow to a newly created CommunicationSupportProvider and to
        // the wizard's two-page variant.
        Resource resource = Resource.getSelectedMainResource(false);
        ArrayList<String> allowDownlods = new ArrayList<>();
        // Keeps only the device names whose firmware may be downloaded; the selected resource
        // counts as defined only if its device name is in this list.
        Arrays.asList(EqmtInfo.list(EqmtInfo.devices(), false)).forEach((device) -> {
            if (EqmtInfo.getFirmwareAllowDownload(device)) {
                allowDownlods.add(device);
            }
        });

        CommunicationSupportProvider connectionClient;
        if (resource != null) {
            ResourceProperties rp = resource.getLookup().lookup(ResourceProperties.class);
            deviceNameOfResourceConnected = rp.getDeviceName();
            connectionClient = resource.getLookup().lookup(CommunicationSupportProvider.class);

            // The global connection is stopped before the status read below, which queries the
            // device through the resource's own client.
            ConnectionProvider conn = Utilities.actionsGlobalContext().lookup(
                    ConnectionProvider.class);
            if (conn != null) {
                conn.stopConnection();
            }

            List<String> identification = new ArrayList<>();
            // Fills identification as a side effect; the match below reads the device name from
            // its second entry.
            CommunicationSupportProvider.CommStatus commStatus = connectionClient.readDeviceCommStatus(identification, null, null);
            for (String deviceName : allowDownlods) {
                if (rp.getDeviceName().equals(deviceName)) {
                    resourceDefined = true;
                    // Connected means the status is OK and the device reports the same name as the
                    // resource; a defined device that does not answer still gets the full wizard.
                    if (commStatus.equals(CommunicationSupportProvider.CommStatus.OK)
                            && rp.getDeviceName().equals(identification.get(1))) {
                        resourceConnected = true;
                        break;
                    }
                }
            }
        } else {
            connectionClient = new CommunicationSupportProvider();
        }

        // With a defined and connected device only FirmwareWizardPanel3 is shown, otherwise
        // FirmwareWizardPanel1 comes first.
        WizardDescriptor wizardDescriptor = new WizardDescriptor(new WizardDescriptor.ArrayIterator<>(getPanels(resourceDefined, resourceConnected)));
        // {0} will be replaced by WizardDesriptor.Panel.getComponent().getName()
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.setTitle(Bundle.FirmwareWizardAction_name());
        // The wizard pages read and replace these properties; the results are read back from the
        // same keys after the dialog closes.
        wizardDescriptor.putProperty("PropConnectionClient", connectionClient);
        wizardDescriptor.putProperty("SelectFiles", Boolean.toString(hexSelect));
        wizardDescriptor.putProperty("File", null);
        wizardDescriptor.putProperty("SelectFilesVisible", Boolean.toString(true));
        wizardDescriptor.putProperty("FirmwareDownload", Boolean.toString(true));
        if (resourceDefined) {
            wizardDescriptor.putProperty("device.name", deviceNameOfResourceConnected);
        }
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setVisible(true);
        dialog.toFront();
        // Any close other than Finish, such as Cancel or closing the window, counts as cancelled,
        // and nothing is sent.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if (!cancelled) {
            CommunicationSupportProvider commProvider = (CommunicationSupportProvider) wizardDescriptor.getProperty("PropConnectionClient");
            // Disables this action while the provider reports a file transfer, so a second update
            // cannot start during one.
            commProvider.addChangeListener((ChangeEvent event) -> {
                setEnabled(!commProvider.isFileTransfer());
            });
            String device = (String) wizardDescriptor.getProperty("device.name");
            hexSelect = Boolean.parseBoolean((String) wizardDescriptor.getProperty("SelectFiles"));

            FileObject fo = null;
            // If the user picked files, the chosen java.io.File is used directly; otherwise the
            // source comes from binData or from the device's update folder.
            if (hexSelect) {
                fo = FileUtil.toFileObject((File) wizardDescriptor.getProperty("File"));
            } else {
                String version = (String) wizardDescriptor.getProperty("NewVersion");
                Object data = wizardDescriptor.getProperty("binData");
                if (data instanceof FileObject) {
                    try {
                        // For an archive, its bin files are listed and matched by name against the
                        // binFiles string from the wizard.
                        ArrayList<FileObject> foFile = checkZipFormat((FileObject) data);
                        for (FileObject correctFO : foFile) {
                            if (((String) wizardDescriptor.getProperty("binFiles")).contains(correctFO.getNameExt())) {
                                // Splitting on "bin" drops trailing empty parts, so
                                // "a.bin;b.bin;c.bin" gives three parts and keeps the whole
                                // archive, while "a.bin;b.bin" gives two and picks the single
                                // matching file.
                                if (((String) wizardDescriptor.getProperty("binFiles")).split("bin").length > 2) {
                                    fo = (FileObject) data;

                                } else {
                                    fo = correctFO;
                                }
                            } else if (((String) wizardDescriptor.getProperty("binFiles")).equals(correctFO.getNameExt())) {
                                fo = correctFO;
                            }
                        }
                    } catch (IllegalArgumentException ex) {
                        // If listing the entries throws IllegalArgumentException, the original
                        // binData object is used as the firmware source.
                        fo = (FileObject) data;
                    }
                } else {
                    // Each X in the version becomes 0 before the lookup, so "2.X.1" looks in the
                    // update folder for "2.0.1".
                    fo = EqmtInfo.getUpdateVersionFolder(device, version.replaceAll("X", "0")).getFileObject("firmware");
                }
            }

            // The hardware version is read through the communication provider before any file is
            // checked, and checkFirmwareRules compares each file against it.
            int hwVersion = DeviceConfigFirmwareDownload.getDeviceConfig(device).getHardwareVersion(commProvider);
            try {
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // May return null when no connection can be found or created; the device configuration
            // calls below then receive null.
            deviceConnection = deviceConnection(wizardDescriptor, commProvider, resource, device);
            // A null source gives an empty list, which prepareBinaryData reports as an error.
            ArrayList<FileObject> firmwareFiles = fo != null ? checkZipFormat(fo) : new ArrayList<>();

            Log.show();

            // Both conditions are needed: prepareBinaryData returns true with an empty list when
            // the device configuration does not agree to a download.
            if (prepareBinaryData(firmwareFiles, device, deviceConnection, hwVersion) && !firmware.isEmpty()) {
                writer = new FirmwareFileWriter(commProvider, firmware, device);
                // The write runs on a RequestProcessor thread so the event thread is not blocked
                // while data goes to the device.
                RequestProcessor.getDefault().post(writer::write);
            }

        }
    }

    /**
     * Returns the resource's own connection when a resource is selected; otherwise it creates one
     * from the application folder that matches the wizard's device properties.
     */
    private AbstractConnection deviceConnection(WizardDescriptor wizardDescriptor, CommunicationSupportProvider commProvider, Resource resource, String device) {
        AbstractConnection connection = null;
        if (resource != null) {
            connection = resource.getLookup().lookup(AbstractConnection.class);
        } else {
            String version = (String) wizardDescriptor.getProperty("device.version");
            String voltage = (String) wizardDescriptor.getProperty("device.voltage");
            String current = (String) wizardDescriptor.getProperty("device.current");
            String frequency = (String) wizardDescriptor.getProperty("device.frequency");
            try {
                // Missing voltage, current or frequency are passed as empty strings, and the
                // version is first mapped to a valid one for the device.
                FileObject folderApply = EqmtInfo.getApplicationFolder(device, EqmtInfo.getValidVersion(device, version), voltage != null ? voltage : "", current != null ? current : "", frequency != null ? frequency : "");
                FileObject fldLookup = folderApply.getFileObject("Lookup");
                if (fldLookup != null) {
                    // Children are taken in their configured order, and the first instance that is
                    // an AbstractConnection wins.
                    for (FileObject f : FileUtil.getOrder(Arrays.asList(fldLookup.getChildren()), true)) {
                        InstanceCookie cookie = DataObject.find(f).getLookup().lookup(InstanceCookie.class);
                        if (cookie != null) {
                            Object obj = cookie.instanceCreate();
                            if (obj instanceof AbstractConnection) {
                                connection = (AbstractConnection) obj;
                                // The new connection is tied to the wizard's communication
                                // provider so it talks through the same client.
                                connection.setCommunicationSupport(commProvider);
                                break;
                            }
                        }
                    }
                }
            } catch (IOException | ClassNotFoundException ex) {
                // On a lookup or instantiation failure the stack trace is reported and null is
                // returned.
                Exceptions.printStackTrace(ex);
            }
        }
        return connection;
    }

    /**
     * Returns the bin files to send, sorted by name: a .bin input gives a one-element list, and
     * any other file is unpacked and searched for .bin files.
     */
    private ArrayList<FileObject> checkZipFormat(FileObject file) {
        ArrayList<FileObject> zipFiles = new ArrayList<>();

        ArrayList<FileObject> firmwareFiles = new ArrayList<>();

        FileObject newFirmwareFolder = null;

        // The extension test ignores case, so "FW.BIN" is taken as-is and is not unpacked.
        String fileExtension = getExtensionByApacheCommonLib(file.getNameExt());
        if (!fileExtension.equalsIgnoreCase("BIN")) {
            File folder = new File(java.lang.System.getProperty("java.io.tmpdir"));
            FileObject fileObject = FileUtil.toFileObject(folder);
            // Picks a folder name based on the archive's base name that does not yet exist in the
            // temp directory, so earlier extractions are not overwritten.
            String freeFolderName = FileUtil.findFreeFolderName(fileObject, file.getName());

            try {
                File freeFolder = FileUtil.toFile(FileUtil.createFolder(new File(folder.getPath(), freeFolderName)));

                // A failed unpack leaves newFirmwareFolder null, and the method returns an empty
                // list.
                if (!ConfigurationUtil.unPackFolder(file, freeFolder.getPath(), StandardCharsets.UTF_8, false)) {
                    System.out.println("erro ao desconpactar arquivo");
                } else {
                    newFirmwareFolder = FileUtil.toFileObject(freeFolder);
                }

                if (newFirmwareFolder == null) {
                    System.out.println("erro ao encontrar pasta");
                } else {

                    // Refreshes the temp directory so the file system sees the files that were
                    // just unpacked before they are listed.
                    FileUtil.refreshFor(
                            FileUtil.toFile(newFirmwareFolder.getParent()));
                    // Recursive listing, so .bin files in nested folders of the archive are
                    // included too.
                    Enumeration<? extends FileObject> allFiles = newFirmwareFolder.getData(true);

                    while (allFiles.hasMoreElements()) {
                        FileObject f = allFiles.nextElement();
                        if (f.getExt().equalsIgnoreCase("BIN")) {
                            firmwareFiles.add(f);
                        }

                    }
                }

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        } else {
            firmwareFiles.add(file);
        }
        // Sorts by name without extension in ascending order, for example "part1" before "part2",
        // which sets the order in which the binaries are queued.
        Collections.sort(firmwareFiles, (fileB, fileA) -> fileB.getName().compareTo(fileA.getName()));

        return firmwareFiles;
    }

    /**
     * Returns false after showing an error for an empty list or for the first file that fails a
     * check; when the device configuration does not agree, it returns true with nothing queued.
     */
    private boolean prepareBinaryData(ArrayList<FileObject> files, String device, AbstractConnection deviceConnection, int hardwareVersion) {
        firmware.clear();
        if (files.size() >= 1) {
            // Agreement is asked once for the whole batch; without it, the loop still computes
            // addresses and sections but queues nothing.
            boolean isToSendFiles = DeviceConfigFirmwareDownload.getDeviceConfig(device).checkAgreeWithFirmwareDownload(deviceConnection);
            for (FileObject firmwareFile : files) {
                // Memory address and section come from the device configuration for each file and
                // go into its BinaryData entry.
                int address = getDeviceFirmwareMemoryAddress(firmwareFile, device);
                byte section = getDeviceFirmwareMemorySection(firmwareFile, device);
                if (isToSendFiles) {
                    boolean firmwareValidated = checkFirmwareRules(firmwareFile, device, hardwareVersion);
                    // Runs for every file and stops the device connection each time, so a later
                    // file checks the device again after that stop.
                    boolean firmwarePreTasksDone = firmwareDownloadPreTasks(device, deviceConnection);

                    if (firmwarePreTasksDone) {
                        if (firmwareValidated) {
                            // Files already queued stay in the list if a later file fails, but the
                            // false result keeps them from being written.
                            firmware.add(new FileWriter.BinaryData(firmwareFile, section, address));
                        } else {
                            NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_DOWNLOAD_ERROR"),
                                    NotifyDescriptor.ERROR_MESSAGE);
                            DialogDisplayer.getDefault().notify(nd);
                            return false;
                        }
                    } else {
                        NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_DOWNLOAD_ERROR"),
                                NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(nd);
                        return false;
                    }
                }
            }
        } else {
            // An empty list means no usable firmware file was found, for example when an archive
            // held no .bin entries.
            Log.error(NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_CHECK_FAIL_FILE"));
            NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_DOWNLOAD_ERROR"),
                    NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(nd);
            return false;
        }
        return true;
    }

    /**
     * True only when the device reports DONE; a running program or run state is logged, and any
     * other result fails without a log entry.
     */
    private boolean firmwareDownloadPreTasks(String device, AbstractConnection deviceConnection) {
        boolean isDone = false;
        switch (DeviceConfigFirmwareDownload.getDeviceConfig(device).checkDeviceToFirmwareDownload(deviceConnection)) {
            case DONE:
                isDone = true;
                break;
            case PROGRAM_RUNNING:
                Log.error(NbBundle.getMessage(FirmwareWizardAction.class, "DEVICE_PROGRAM_RUNNING", device));
                break;
            case STATE_RUN:
                Log.error(NbBundle.getMessage(FirmwareWizardAction.class, "DEVICE_STATE_NOT_READY", device));
                break;
            default:
                isDone = false;
                break;
        }
        // Stops the connection after the check whatever the result, so the writer is not competing
        // with an open session.
        if (deviceConnection != null && deviceConnection.isConnected()) {
            deviceConnection.stopConnection();
        }
        return isDone;
    }

    /**
     * Checks run in order (device match, hardware version, file contents); the first failure logs
     * its reason and returns false.
     */
    private boolean checkFirmwareRules(FileObject binFile, String device, int hardwareVersion) {
        if (!DeviceConfigFirmwareDownload.getDeviceConfig(device).createFirwareData(binFile).checkFirmwareDevice(device)) {
            Log.error(NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_CHECK_FAIL_DEVICE", device));
            return false;
        } else if (!DeviceConfigFirmwareDownload.getDeviceConfig(device).createFirwareData(binFile).checkFirmwareVersion(hardwareVersion)) {
            Log.error(NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_CHECK_FAIL_VERSION"));
            return false;
        } else if (!DeviceConfigFirmwareDownload.getDeviceConfig(device).createFirwareData(binFile).checkFirmwareFiles()) {
            Log.error(NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_CHECK_FAIL_FILE"));
            return false;
        }
        return true;
    }

    /**
     * Delegates to the device configuration; the zero start value is always replaced by the
     * result.
     */
    private int getDeviceFirmwareMemoryAddress(FileObject binFile, String device) {
        int addr = 0;
        addr = DeviceConfigFirmwareDownload.getDeviceConfig(device).createFirwareData(binFile).checkDeviceMemoryAddress(device);

        return addr;
    }

    /**
     * Same pattern as the address lookup, but it returns the memory section byte.
     */
    private byte getDeviceFirmwareMemorySection(FileObject binFile, String device) {
        byte section = 0;
        section = DeviceConfigFirmwareDownload.getDeviceConfig(device)
                .createFirwareData(binFile).checkDeviceMemorySection(device);

        return section;
    }

    private String getExtensionByApacheCommonLib(String filename) {
        return FilenameUtils.getExtension(filename);
    }

    /**
     * panels is reset to null first, so the list is always rebuilt and the null check always
     * passes.
     */
    public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels(boolean deviceDefined, boolean deviceConnected) {
        panels = null;
        if (panels == null) {
            panels = new ArrayList<>();
            if (deviceDefined && deviceConnected) {
                panels.add(new FirmwareWizardPanel3());
            } else {
                panels.add(new FirmwareWizardPanel1());
                panels.add(new FirmwareWizardPanel3());
            }
            // One steps array is shared by every page, and each page also gets its own index so
            // the wizard can highlight the current step.
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                Component c = panels.get(i).getComponent();
                // Default step name to component name of panel. Mainly useful
                // for getting the name of the target chooser to appear in the
                // list of steps.
                steps[i] = c.getName();
                if (c instanceof JComponent) { // assume Swing components
                    JComponent jc = (JComponent) c;
                    // Sets step number of a component
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, Integer.valueOf(i));
                    // Sets steps names for a panel
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                    // Turn on subtitle creation on each step
                    jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
                    // Show steps on the left side with the image on the background
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
                    // Turn on numbering of all steps
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, Boolean.TRUE);
                }
            }
        }
        return panels;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public String getName() {
        // The action's display name comes from the module's resource bundle.
        return NbBundle.getMessage(FirmwareWizardAction.class, "FirmwareWizardAction.name");
    }

}
