/*
 * Runs a NetBeans wizard in which the user picks firmware for a device, then checks and writes
 * that firmware on a background thread. actionPerformed inspects the selected main resource to
 * learn whether its device allows firmware download and is connected, and that choice decides
 * which panels the wizard shows. The wizard's string-keyed property map carries values between
 * this class and the panels. After Finish those properties are copied into an immutable request
 * record and posted to a RequestProcessor, where firmware files are resolved, each .bin is checked
 * against the device, and a FirmwareFileWriter writes them. Failures are logged and reported
 * through a deferred error dialog.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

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

import org.netbeans.api.progress.ProgressHandle;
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

public final class FirmwareWizardAction extends SystemAction {
    
    /**
     * Shared by every instance of the action. The download work is posted here so that it runs off
     * the event thread that calls actionPerformed.
     */
    private static final RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(FirmwareWizardAction.class);
    /**
     * Replaced with a new list on each getPanels call, so it only holds the panels of the most
     * recent wizard.
     */
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Resource resource = Resource.getSelectedMainResource(false);
        // If no resource is selected, or it has no ResourceProperties, the context falls back to a
        // fresh provider, an empty device name and both flags false. That fallback produces the
        // two-panel wizard.
        ResourceSelectionContext resourceContext = createResourceSelectionContext(resource);

        WizardDescriptor wizardDescriptor = new WizardDescriptor(
                new WizardDescriptor.ArrayIterator<WizardDescriptor>(getPanels(resourceContext.resourceDefined(), resourceContext.resourceConnected())));
        
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.setTitle(Bundle.FirmwareWizardAction_name());
        // These keys form the contract with the panels. Flags are stored as the strings "true" and
        // "false" because createFirmwareDownloadRequest casts them to String before calling
        // Boolean.parseBoolean.
        wizardDescriptor.putProperty("PropConnectionClient", resourceContext.communicationSupportProvider());
        wizardDescriptor.putProperty("SelectFiles", Boolean.FALSE.toString());
        wizardDescriptor.putProperty("File", null);
        wizardDescriptor.putProperty("SelectFilesVisible", Boolean.TRUE.toString());
        wizardDescriptor.putProperty("FirmwareDownload", Boolean.TRUE.toString());
        if (resourceContext.resourceDefined()) {
            // device.name is set only for a resource whose device allows download. In every other
            // case the panels must supply it, or the request carries a null device.
            wizardDescriptor.putProperty("device.name", resourceContext.resourceDeviceName());
        }

        // A WizardDescriptor dialog is modal by default, so setVisible blocks until the wizard
        // closes. Only after it returns can getValue be read.
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setVisible(true);
        dialog.toFront();
        // Any way of closing other than Finish counts as cancelled, including Cancel or closing
        // the window, and nothing is downloaded.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;

        if (cancelled) {
            return;
        }

        FirmwareDownloadRequest downloadRequest = createFirmwareDownloadRequest(wizardDescriptor, resource);
        CommunicationSupportProvider communicationSupportProvider = downloadRequest.communicationSupportProvider();
        // While the provider reports a file transfer, the action is disabled, and it is enabled
        // again on the next change event once the transfer ends.
        communicationSupportProvider.addChangeListener(ev -> setEnabled(!communicationSupportProvider.isFileTransfer()));
        // The request is built on the event thread before posting, so the background task never
        // reads the wizard's property map.
        REQUEST_PROCESSOR.post(() -> processFirmwareDownload(downloadRequest));
    }

    private ResourceSelectionContext createResourceSelectionContext(Resource resource) {
        CommunicationSupportProvider communicationSupportProvider = new CommunicationSupportProvider();
        String resourceDeviceName = "";
        boolean resourceDefined = false;
        boolean resourceConnected = false;
        // The allowed-device list is computed even when the method returns early below.
        List<String> deviceList = getDevicesThatAllowFirmwareDownload();
        if (resource == null) {
            return new ResourceSelectionContext(communicationSupportProvider, resourceDeviceName, resourceDefined, resourceConnected);
        }
        ResourceProperties resourceProperties  = resource.getLookup().lookup(ResourceProperties.class);
        if (resourceProperties == null) {
            return new ResourceSelectionContext(communicationSupportProvider, resourceDeviceName, resourceDefined, resourceConnected);
        }

        resourceDeviceName = resourceProperties.getDeviceName();
        CommunicationSupportProvider resourceCommunicationSupportProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
        communicationSupportProvider = resourceCommunicationSupportProvider == null
                ? new CommunicationSupportProvider()
                : resourceCommunicationSupportProvider;
        // Any ConnectionProvider in the global action context is stopped before the status probe
        // below.
        stopGlobalConnection();
        // Only devices whose firmware allows download count as defined. Only those are probed for
        // a live connection; otherwise resourceConnected stays false.
        resourceDefined = deviceList.contains(resourceDeviceName);
        if (resourceDefined) {
            resourceConnected = isResourceConnected(communicationSupportProvider, resourceDeviceName);
        }

        return new ResourceSelectionContext(communicationSupportProvider, resourceDeviceName, resourceDefined, resourceConnected);
    }

    private List<String> getDevicesThatAllowFirmwareDownload() {
        List<String> devices = new ArrayList<>();
        for (String device : EqmtInfo.list(EqmtInfo.devices(), false)) {
            if (EqmtInfo.getFirmwareAllowDownload(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    private void stopGlobalConnection() {
        ConnectionProvider connectionProvider = Utilities.actionsGlobalContext().lookup(ConnectionProvider.class);
        if (connectionProvider != null) {
            connectionProvider.stopConnection();
        }
    }

    /**
     * readDeviceCommStatus fills the list, and entry 1 is compared with the device name. For
     * example, status OK with data ["x", "DEV"] and name "DEV" gives true. A list of size 1, or
     * any status other than OK, gives false.
     */
    private boolean isResourceConnected(CommunicationSupportProvider communicationSupportProvider, String resourceDeviceName) {
        List<String> communicationStatusData = new ArrayList<>();
        CommunicationSupportProvider.CommStatus communicationStatus = communicationSupportProvider.readDeviceCommStatus(communicationStatusData, null, null);
        return communicationStatus == CommunicationSupportProvider.CommStatus.OK
                && communicationStatusData.size() > 1
                && resourceDeviceName.equals(communicationStatusData.get(1));
    }

    /**
     * Properties that the wizard never set arrive as null. "SelectFiles" still parses to false in
     * that case, because Boolean.parseBoolean(null) is false. binData stays an Object because
     * resolveFirmwareFiles tests it with instanceof FileObject.
     */
    private FirmwareDownloadRequest createFirmwareDownloadRequest(WizardDescriptor wizardDescriptor, Resource resource) {
        return new FirmwareDownloadRequest(
                (CommunicationSupportProvider) wizardDescriptor.getProperty("PropConnectionClient"),
                resource,
                (String) wizardDescriptor.getProperty("device.name"),
                Boolean.parseBoolean((String) wizardDescriptor.getProperty("SelectFiles")),
                (File) wizardDescriptor.getProperty("File"),
                (String) wizardDescriptor.getProperty("NewVersion"),
                wizardDescriptor.getProperty("binData"),
                (String) wizardDescriptor.getProperty("binFiles"),
                (String) wizardDescriptor.getProperty("device.version"),
                (String) wizardDescriptor.getProperty("device.voltage"),
                (String) wizardDescriptor.getProperty("device.current"),
                (String) wizardDescriptor.getProperty("device.frequency")
        );
    }

    private void processFirmwareDownload(FirmwareDownloadRequest downloadRequest) {
        // The flag lets the handle be finished exactly once. It is finished before the writer
        // starts when preparation succeeds, and in finally on an early return or an exception.
        ProgressHandle progressHandle = ProgressHandle.createHandle(Bundle.CTL_PreparingFirmwareDownload());
        boolean progressFinished = false;
        try {
            progressHandle.start();
            resetAndShowLog();

            // This connection may be null. It is used only by the device checks in
            // prepareBinaryData, not by the writer.
            AbstractConnection connection = createDeviceConnection(downloadRequest);
            int hardwareVersion = DeviceConfigFirmwareDownload.getDeviceConfig(downloadRequest.device())
                    .getHardwareVersion(downloadRequest.communicationSupportProvider());

            ArrayList<FileObject> firmwareFiles = resolveFirmwareFiles(downloadRequest);
            List<FileWriter.BinaryData> binaryData = prepareBinaryData(firmwareFiles,
                    downloadRequest.device(), connection, hardwareVersion);
            // Every empty result from prepareBinaryData has already shown the error dialog, so a
            // plain return is enough here.
            if (binaryData.isEmpty()) {
                return;
            }

            progressHandle.finish();
            progressFinished = true;

            FirmwareFileWriter firmwareFileWriter = new FirmwareFileWriter(
                    downloadRequest.communicationSupportProvider(),
                    binaryData,
                    downloadRequest.device()
            );
            firmwareFileWriter.write();    
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            showFirmwareDownloadError();
        } finally {
            if (!progressFinished) {
                progressHandle.finish();
            }
        }
    }

    private void resetAndShowLog() {
        try {
            // A failed reset is only printed, and the log window is still shown.
            Log.reset();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        Log.show();
    }

    /**
     * With a resource, its lookup supplies the connection as is, possibly null, and no
     * communication support is set on it. Without one, the connection is instantiated from the
     * device application folder, as described below.
     */
    private AbstractConnection createDeviceConnection(FirmwareDownloadRequest downloadRequest) {
        if (downloadRequest.resource() != null) {
            return downloadRequest.resource().getLookup().lookup(AbstractConnection.class);
        }

        AbstractConnection connection = null;
        try {
            // Null voltage, current and frequency are passed as empty strings. The version is
            // first passed through EqmtInfo.getValidVersion.
            FileObject applicationFolder = EqmtInfo.getApplicationFolder(
                    downloadRequest.device(),
                    EqmtInfo.getValidVersion(downloadRequest.device(), downloadRequest.deviceVersion()),
                    valueOrEmpty(downloadRequest.deviceVoltage()),
                    valueOrEmpty(downloadRequest.deviceCurrent()),
                    valueOrEmpty(downloadRequest.deviceFrequency()));
            FileObject folder = applicationFolder.getFileObject("Lookup");
            if (folder == null) {
                return null;
            }

            // Children are taken in FileUtil.getOrder order. The first instance that is an
            // AbstractConnection wins and receives the request's provider. Entries without an
            // InstanceCookie, or of another type, are skipped.
            List<FileObject> files = FileUtil.getOrder(Arrays.asList(folder.getChildren()), true);
            for (FileObject file : files) {
                DataObject dataobj = DataObject.find(file);
                InstanceCookie ic = dataobj.getLookup().lookup(InstanceCookie.class);
                if (ic == null) {
                    continue;
                }

                Object class_instance;
                class_instance = ic.instanceCreate();
                if (class_instance instanceof AbstractConnection abstractConnection) {
                    connection = abstractConnection;
                    connection.setCommunicationSupport(downloadRequest.communicationSupportProvider());
                    break;
                }
            }
        } catch (IOException | ClassNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }

        return connection;
    }
    
    /**
     * Sources are tried in priority order: the user-picked file when SelectFiles is true, then
     * imported binData that is a FileObject, then the device's update folder for the chosen
     * version. If SelectFiles is true but no file was picked, the result is an empty list.
     */
    private ArrayList<FileObject> resolveFirmwareFiles(FirmwareDownloadRequest downloadRequest) {
        if (downloadRequest.selectFile()) {
            FileObject selectedFile = toNormalizedFileObject(downloadRequest.selectedFile());
            return checkZipFormat(selectedFile);
        }

        if (downloadRequest.binaryData() instanceof FileObject fileObject) {
            return resolveFirmwareFilesFromBinaryData(fileObject, downloadRequest.selectedBinaryFiles());
        }

        if (downloadRequest.newFirmwareVersion() != null && !downloadRequest.newFirmwareVersion().isBlank()) {
            FileObject firmwareFile = EqmtInfo.getUpdateVersionFolder(downloadRequest.device(),
                            downloadRequest.newFirmwareVersion().replace(
                                    "X", "0")).getFileObject("firmware");
            return checkZipFormat(firmwareFile);    
        }

        Log.error("The selected firmware version is empty.");
        return new ArrayList<>();
    }

    private FileObject toNormalizedFileObject(File file) {
        if (file == null) {
            return null;
        }

        // toFileObject returns null when the normalized path has no FileObject, and checkZipFormat
        // turns that null into an empty list.
        File normalizedFile = FileUtil.normalizeFile(file);
        return FileUtil.toFileObject(normalizedFile);
    }

    /**
     * Returns every extracted .bin when extraction found none, or when the selection names more
     * than one .bin. Otherwise it keeps the files whose name with extension occurs in the
     * selection string. For example, the selection "app.bin" with files [app.bin, boot.bin] keeps
     * only app.bin. A null selection matches nothing, so it logs an error and returns empty.
     */
    private ArrayList<FileObject> resolveFirmwareFilesFromBinaryData(FileObject firmwareZip, String selectedBinaryFiles) {
        ArrayList<FileObject> allFirmwareFiles = checkZipFormat(firmwareZip);
        if (allFirmwareFiles.isEmpty() || containsMoreThanOneBinaryEntry(selectedBinaryFiles)) {
            return allFirmwareFiles;
        }

        ArrayList<FileObject> selectedFirmwareFiles = new ArrayList<>();
        for (FileObject firmwareFile : allFirmwareFiles) {
            if (selectedBinaryFiles != null && selectedBinaryFiles.contains(firmwareFile.getNameExt())) {
                selectedFirmwareFiles.add(firmwareFile);
            }
        }

        if (!selectedFirmwareFiles.isEmpty()) {
            return selectedFirmwareFiles;
        }

        Log.error("The selected firmware file could not be resolved from the imported binary data.");
        return new ArrayList<>();
    }

    /**
     * Counts ".bin" case-insensitively and falls back to bare "bin" only when no ".bin" is found.
     * For example, "a.bin;b.BIN" counts 2 and gives true, "abin,bbin" counts 0 then 2 and gives
     * true, and "app.bin" gives false.
     */
    private boolean containsMoreThanOneBinaryEntry(String selectedBinaryFiles) {
        if (selectedBinaryFiles == null || selectedBinaryFiles.isBlank()) {
            return false;
        }

        String normalizedSelection = selectedBinaryFiles.toLowerCase(Locale.ROOT);
        int binaryOccurrences = countOccurrences(normalizedSelection, ".bin");
        if (binaryOccurrences == 0) {
            binaryOccurrences = countOccurrences(normalizedSelection, "bin");
        }

        return binaryOccurrences > 1;
    }

    /**
     * Counts non-overlapping matches, because the search resumes after each whole token. For
     * example, "binbin" with the token "bin" gives 2.
     */
    private int countOccurrences(String source, String token) {
        int count = 0;
        int index = 0;
        while ((index = source.indexOf(token, index)) >= 0) {
            count++;
            index += token.length();
        }

        return count;
    }
    
    /**
     * A null file gives an empty list, and a .bin file gives a singleton. Anything else is
     * unpacked as an archive into a new temp directory prefixed "WPS-FW-", and every .bin at any
     * depth is collected. The list is sorted by name without extension. An IOException leaves
     * whatever was collected so far.
     */
    private ArrayList<FileObject> checkZipFormat(FileObject file) {
        ArrayList<FileObject> upgradePackages = new ArrayList<>();

        if (file == null) {
            return upgradePackages;
        }

        if (isBinaryFile(file)) {
            upgradePackages.add(file);
            upgradePackages.sort(Comparator.comparing(FileObject::getName));
            return upgradePackages;
        }

        try {
            File temp = Files.createTempDirectory("WPS-FW-").toFile();
            if (ConfigurationUtil.unPackFolder(file, temp.getAbsolutePath(),
                    StandardCharsets.UTF_8, false)) {
                // The filesystem is refreshed so that the FileObject view sees the freshly
                // extracted files. Without it, toFileObject or getData could miss them.
                FileUtil.refreshFor(temp);
                FileObject tempFileObject = FileUtil.toFileObject(temp);
                if (tempFileObject == null) {
                    return upgradePackages;
                }

                Enumeration<? extends FileObject> childs = tempFileObject.getData(true);
                while (childs.hasMoreElements()) {
                    FileObject child = childs.nextElement();
                    if (isBinaryFile(child)) {
                        upgradePackages.add(child);
                    }
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        upgradePackages.sort(Comparator.comparing(FileObject::getName));
        return upgradePackages;
    }

    private boolean isBinaryFile(FileObject file) {
        // The extension comparison ignores case, so "fw.Bin" qualifies while a file with no
        // extension does not.
        return "BIN".equalsIgnoreCase(file.getExt());
    }

    /**
     * The gates run in this order: files present, the device config agreeing for this connection,
     * pre-tasks (which also stop the connection), then a check of each file. The result is all or
     * nothing, and each empty return has already shown the error dialog.
     */
    private List<FileWriter.BinaryData> prepareBinaryData(ArrayList<FileObject> binaryFiles, String device,
                                                           AbstractConnection connection, int hardwareVersion) {
        List<FileWriter.BinaryData> binaryData = new ArrayList<>();
        if (binaryFiles == null || binaryFiles.isEmpty()) {
            Log.error(org.openide.util.NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_CHECK_FAIL_FILE"));
            showFirmwareDownloadError();
            return binaryData;
        }

        DeviceConfigFirmwareDownload deviceConfig = DeviceConfigFirmwareDownload.getDeviceConfig(device);
        if (!deviceConfig.checkAgreeWithFirmwareDownload(connection)) {
            showFirmwareDownloadError();
            return binaryData;
        }

        if (!firmwareDownloadPreTasks(device, connection)) {
            showFirmwareDownloadError();
            return binaryData;
        }

        for (FileObject binaryFile : binaryFiles) {
            FileWriter.BinaryData currentBinaryData = createBinaryDataIfValid(deviceConfig, binaryFile, device, hardwareVersion);
            // One invalid file discards the files accepted before it, so nothing is written.
            if (currentBinaryData == null) {
                showFirmwareDownloadError();
                return new ArrayList<>();
            }

            binaryData.add(currentBinaryData);
        }

        return binaryData;
    }

    /**
     * The header checks run in order for device, hardware version and file contents, and the first
     * failure logs its own message and returns null. Memory section and address for the device
     * come from the same header.
     */
    private FileWriter.BinaryData createBinaryDataIfValid(DeviceConfigFirmwareDownload deviceConfig,
                                                           FileObject binaryFile, String device,
                                                           int hardwareVersion) {
        DeviceConfigFirmwareDownload.CheckFirmwareHeader fwData = deviceConfig.createFirwareData(binaryFile);
        if (!fwData.checkFirmwareDevice(device)) {
            Log.error(org.openide.util.NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_CHECK_FAIL_DEVICE", device));
            return null;
        }

        if (!fwData.checkFirmwareVersion(hardwareVersion)) {
            Log.error(org.openide.util.NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_CHECK_FAIL_VERSION"));
            return null;
        }

        if (!fwData.checkFirmwareFiles()) {
            Log.error(org.openide.util.NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_CHECK_FAIL_FILE"));
            return null;
        }

        int checkDeviceMemoryAddress = fwData.checkDeviceMemoryAddress(device);
        byte checkDeviceMemorySection = fwData.checkDeviceMemorySection(device);

        return new FileWriter.BinaryData(binaryFile, checkDeviceMemorySection, checkDeviceMemoryAddress);
    }
    
    /**
     * Only DONE permits the download. PROGRAM_RUNNING and STATE_RUN log a message naming the
     * device, and any other status fails silently. In every case the connection is stopped
     * afterwards if it is connected.
     */
    private boolean firmwareDownloadPreTasks(String device, AbstractConnection connection) {
        
        boolean result = false;
        DeviceConfigFirmwareDownload deviceConfig = DeviceConfigFirmwareDownload.getDeviceConfig(device);
        switch(deviceConfig.checkDeviceToFirmwareDownload(connection)) {
            case DONE:
                result = true;
                break;
            case PROGRAM_RUNNING:
                Log.error(org.openide.util.NbBundle.getMessage(FirmwareWizardAction.class, "DEVICE_PROGRAM_RUNNING", device));
                result = false;
                break;
            case STATE_RUN:
                Log.error(org.openide.util.NbBundle.getMessage(FirmwareWizardAction.class, "DEVICE_STATE_NOT_READY", device));
                result = false;
                break;
            default:
                result = false;
                break;
        }
        
        if (connection != null && connection.isConnected()) connection.stopConnection();        
        
        return result;
    }

    private void showFirmwareDownloadError() {
        NotifyDescriptor errorNotification = new NotifyDescriptor.Message(
                org.openide.util.NbBundle.getMessage(FirmwareWizardAction.class, "FIRMWARE_DOWNLOAD_ERROR"),
                NotifyDescriptor.ERROR_MESSAGE);
        // notifyLater returns without waiting for the dialog, so the RequestProcessor thread is
        // not blocked.
        DialogDisplayer.getDefault().notifyLater(errorNotification);
    }

    private String valueOrEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * communicationSupportProvider is never null: a fresh provider replaces a missing one.
     */
    private record ResourceSelectionContext(CommunicationSupportProvider communicationSupportProvider,
                                            String resourceDeviceName,
                                            boolean resourceDefined,
                                            boolean resourceConnected) {
    }

    /**
     * Snapshot of the wizard properties taken on the event thread. selectedBinaryFiles is free
     * text, and resolveFirmwareFilesFromBinaryData matches file names against it.
     */
    private record FirmwareDownloadRequest(CommunicationSupportProvider communicationSupportProvider,
                                           Resource resource,
                                           String device,
                                           boolean selectFile,
                                           File selectedFile,
                                           String newFirmwareVersion,
                                           Object binaryData,
                                           String selectedBinaryFiles,
                                           String deviceVersion,
                                           String deviceVoltage,
                                           String deviceCurrent,
                                           String deviceFrequency) {
    }

    /**
     * A device that allows download and is already connected skips FirmwareWizardPanel1 and shows
     * only FirmwareWizardPanel3. Otherwise both panels are shown in that order. Every panel gets
     * the same steps array, which is still being filled during the loop, so later step names
     * appear in it by display time.
     */
    public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels(boolean isResourceDefined, boolean isResourceConnected) {
        panels = new ArrayList<>();
        if (!(isResourceDefined && isResourceConnected)) {
            panels.add(new FirmwareWizardPanel1());
            panels.add(new FirmwareWizardPanel3());
        } else {
            panels.add(new FirmwareWizardPanel3());
        }
        String[] steps = new String[panels.size()];
        for (int i = 0; i < panels.size(); i++) {
            Component c = panels.get(i).getComponent();
            // Default step name to component name of panel.
            steps[i] = c.getName();
            if (c instanceof JComponent) { // assume Swing components
                JComponent jc = (JComponent) c;
                // Sets step number of a component
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                // Sets steps names for a panel
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                // Turn on subtitle creation on each step
                jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, true);
                // Show steps on the left side with the image on the background
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, true);
                // Turn on numbering of all steps
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, true);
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
        // The display name comes from the "FirmwareWizardAction.name" bundle key.
        return NbBundle.getMessage(FirmwareWizardAction.class, "FirmwareWizardAction.name");
    }
}
