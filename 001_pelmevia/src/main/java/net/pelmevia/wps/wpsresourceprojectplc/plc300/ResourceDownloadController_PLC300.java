/*
 * Downloads a compiled resource to a PLC300 device through the inherited data exchange.
 * downloadResource checks the device identity and ASR saving, then reads the firmware version when
 * the resource IDs match. It then chooses between an online-change (hot) download and a full
 * download. The full path stops the program, optionally keeps variable values, writes the selected
 * files, may copy files to the SD card, saves, restores values and restarts the program, and most
 * steps run only if the one before succeeded. currentVersion and higherVersion are filled by
 * downloadResource and shown in fullDownload's confirmation dialog.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.SDCardProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.AbstractResourceDownloadController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.ConfirmDownloadController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.ConfirmSDCardDownloadController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.ResourceDownload;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.OnlineChangesSelectOptionPanel;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.SDCardDownloadProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class ResourceDownloadController_PLC300 extends AbstractResourceDownloadController implements ResourceLookup {

    /**
     * Firmware version string as the device reports it. It stays at its previous value when the
     * read in downloadResource is skipped or fails.
     */
    private String currentVersion = "";
    /**
     * Highest firmware version EqmtInfo offers for the device's major version. It is filled only
     * together with currentVersion.
     */
    private String higherVersion = "";
    
    /**
     * Used by createResourceLookup to build an instance that carries only a resource and no
     * download inputs.
     */
    public ResourceDownloadController_PLC300(){}
    
    /**
     * All download inputs go to the superclass; this class adds only the two version fields.
     */
    public ResourceDownloadController_PLC300(Download downloadParam, FileObject workFolder, ArrayList<DownloadProvider> binDownload, ArrayList<SDCardDownloadProvider> sdDownload, CommunicationSupportProvider provider){
       super(downloadParam, workFolder, binDownload, sdDownload,provider);        
    }        

    @Override
    public void downloadResource() {
        // init runs before downloadDataExchange or getResourceDownload are used below.
        init();

        // Nothing at all happens unless the device name, app device version and ASR saving all
        // check out. The && skips verifyAsrSaving when the device check fails.
        if (downloadDataExchange.verifyDeviceId(getResourceDownload().getDeviceName(), getResourceDownload().getAppDeviceVersion()) && downloadDataExchange.verifyAsrSaving()) {

            // The result decides whether a hot download can be offered, and it is passed on to the
            // confirmation dialog.
            boolean isSameResource = downloadDataExchange.verifyResourceID(getResourceDownload().getUniqueId());
            if (isSameResource){                
                
                // The firmware version is only read when a comm variable manager exists; otherwise
                // both version fields keep their values.
                if (commProvider.getMonitoringManager().getCommVariableManager() != null) {
                    ArrayList<String> equip = new ArrayList<>();
                    // readDeviceCommStatus fills equip, and index 2 is read below as the firmware
                    // version.
                    CommunicationSupportProvider.CommStatus commStatus = commProvider.readDeviceCommStatus( equip, null, null);
                    if (commStatus == CommunicationSupportProvider.CommStatus.OK){
                        // Major firmware version is the part before the first dot
                        String version = equip.get(2).toLowerCase().replace("v","");
                        // For example, "V2.3.1" becomes "v2.3.1", then "2.3.1", and the text
                        // before the first dot gives 2. A version with no dot makes substring
                        // throw StringIndexOutOfBoundsException, and a non-numeric prefix makes
                        // parseInt throw NumberFormatException.
                        int majorVersion = Integer.parseInt(version.substring(0, version.indexOf('.')));
                        higherVersion = EqmtInfo.getHigherAvailableVersion("PLC300",majorVersion);                    
                        currentVersion = equip.get(2);
                        
                    }
                }
            }
            // The hot-download choice appears only for the same resource, with the bin option off,
            // on the _230 exchange and with the feature enabled. Any other case goes straight to a
            // full download.
            if (isSameResource && !getResourceDownload().isDownloadBinOption() && downloadDataExchange instanceof DownloadDataExchange_PLC300_230 && getResourceDownload().isHotDownloadFeatureEnabled()) {
                OnlineChangesSelectOptionPanel panel = new OnlineChangesSelectOptionPanel();
                NotifyDescriptor.Confirmation onlineChanges = new NotifyDescriptor.Confirmation(panel, Bundle.ResourceDownloadController_downloadResource_title(), NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.PLAIN_MESSAGE);
                // Cancelling this dialog ends the download without doing anything.
                if (DialogDisplayer.getDefault().notify(onlineChanges) == NotifyDescriptor.OK_OPTION){
                    if (panel.getSelectedDownloadOption() == OnlineChangesSelectOptionPanel.DOWNLOAD_OPTIONS.HOT_DOWNLOAD){
                        onlineChanges(getResourceDownload(), (DownloadDataExchange_PLC300_230) downloadDataExchange);
                    }else{
                        fullDownload(getResourceDownload(), downloadDataExchange, isSameResource);
                    }
                }                                                
            }else{
                fullDownload(getResourceDownload(), downloadDataExchange, isSameResource);
            }            
        }

    }

    /**
     * Performs the full download as a chain of device steps, each one gated on the success of the
     * last. Once the program has been stopped, a failure later in the chain leaves it stopped,
     * because startProgram is only reached at the end.
     */
    private void fullDownload(ResourceDownload resourceDownload, AbstractDownloadDataExchange dataExchangeController, boolean isSameResource) {

        ConfirmDownloadController controller = new ConfirmDownloadController();
        // The exchange's options map and isSameResource fill the confirmation dialog, and the
        // firmware versions are shown beside them.
        controller.load(resourceDownload, dataExchangeController.getOptionsMap(), isSameResource);
        controller.getComponent().setFirmwareVersions(currentVersion, higherVersion);
        DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(controller.getComponent(), Bundle.ResourceDownloadController_fullDownload_download_title());
            Object result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor);
            // Cancel ends the download. store runs before any resourceDownload flag below is read,
            // so those flags hold what the user just chose.
            if (result == DialogDescriptor.OK_OPTION) {
                controller.store();
                boolean stopProgramSuccess;
                
                // With automatic run the program is stopped without asking. Otherwise the user
                // must confirm, and declining ends the download.
                if (resourceDownload.isRunAutomatic()) {
                    stopProgramSuccess = dataExchangeController.stopProgram();
                } else {
                    NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.ResourceDownloadController_fullDownload_stopProgram_message(), NotifyDescriptor.OK_CANCEL_OPTION);
                    if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                        stopProgramSuccess = dataExchangeController.stopProgram();
                    } else {
                        stopProgramSuccess = false;
                    }
                }
                if (stopProgramSuccess) {                    
                    boolean valuesRead = true;
                    // When variables are not to be initialized, their current values are kept. The
                    // varmap is uploaded first, and the common values are read only if that upload
                    // works. If either step fails, valuesRead is false and nothing more happens.
                    if (!resourceDownload.isInitializeVar()) {
                        valuesRead = false;
                        boolean uploadVarmapSuccess = dataExchangeController.uploadVarmap();                        
                        if (uploadVarmapSuccess) {
                            valuesRead = dataExchangeController.readCommonValues();
                        }
                    }
                    if (valuesRead) {                        
                        boolean canDisabled = true;
                        // The CAN master is disabled only when the option is set, and it is
                        // re-enabled under the same flag after the ASR save.
                        if (resourceDownload.isStopCanMaster()){                            
                            canDisabled = dataExchangeController.disableCanMaster();
                        }
                        if (canDisabled) {
                            // The log is shown and cleared, then a header is written before the
                            // file results.
                            Log.show();
                            try {
                                Log.reset();
                            } catch (IOException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                            Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOADTITLE"));
                            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));
                            int downloadFileSuccess = 0;
                            boolean abort = false;
                            // Files are written in selection order. OK is counted, ABORT stops the
                            // loop, and any other result is passed over.
                            for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                                AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(downloadSelection.getProvider(), downloadSelection.isExchangeOption(), false);
                                if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                    downloadFileSuccess++;
                                } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                    abort = true;
                                    break;
                                }
                            }
                            // Failed, aborted and untried files all count as errors. For example,
                            // with 5 selections where files 1 and 2 succeed, file 3 fails and file
                            // 4 aborts, there are 2 successes and 5 - 2 = 3 errors.
                            int downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;
                            Log.putDownloadResult(downloadFileError, downloadFileSuccess);
                            // After an abort the SD card step, varmap update, ASR save and restart
                            // are all skipped.
                            if (!abort) {
                                // This reads the downloadDataExchange field, not the parameter;
                                // downloadResource passes that same object in both calls.
                                if(downloadDataExchange instanceof DownloadDataExchange_PLC300){
                                    sdCardDownload(resourceDownload, (DownloadDataExchange_PLC300) downloadDataExchange, sdCardInfo);
                                    // After a full download on the _230 exchange, hot download is
                                    // switched on when it is feasible, which allows later online
                                    // changes.
                                    if (downloadDataExchange instanceof DownloadDataExchange_PLC300_230 && resourceDownload.isHotDownloadFeasible()){
                                        resourceDownload.setHotDownloadEnabled();
                                    }
                                }
                                // The varmap is updated only when this was not a bin-only
                                // download.
                                if (!resourceDownload.isDownloadBinOption()) {
                                    varmapController.updateVarmap();
                                }
                                // The ASR save must succeed before the CAN master is re-enabled,
                                // values are restored and the program is started.
                                boolean asrSaveSuccess = dataExchangeController.writeAsrSave();
                                if (asrSaveSuccess) {
                                    boolean canOpenEnabled = true;
                                    if (resourceDownload.isStopCanMaster()){
                                        canOpenEnabled = dataExchangeController.enableCanMaster();
                                    }
                                    if (canOpenEnabled){
                                        boolean commonValuesWritten = true;                                                                                
                                        List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();
                                        // Selected monitoring variable values are loaded into the
                                        // exchange before writeCommonValues runs.
                                        if (!selectedMonitoringVariables.isEmpty()){
                                            dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                                        }
                                        // Values are written back if they were read earlier or if
                                        // monitoring values were loaded. With initializeVar set
                                        // and no selected variables, nothing is written and
                                        // commonValuesWritten stays true.
                                        if (!resourceDownload.isInitializeVar() || !selectedMonitoringVariables.isEmpty()){
                                            commonValuesWritten = dataExchangeController.writeCommonValues();
                                        }
                                        if (commonValuesWritten){
                                            // Restarting follows the same rule as stopping:
                                            // automatic, or only after the user confirms.
                                            if (resourceDownload.isRunAutomatic()) {
                                                dataExchangeController.startProgram();
                                            } else {
                                                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.ResourceDownloadController_fullDownload_startprogram_message(), NotifyDescriptor.OK_CANCEL_OPTION);
                                                if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {                                                
                                                    dataExchangeController.startProgram();
                                                }
                                            }
                                        }
                                    } 
                                }
                            }
                        }
                    }
                }
            }        
        
    }

        
    
    /**
     * This step is skipped silently unless the SD download is valid. A missing card logs an error
     * and shows it. An empty file list, a cancelled dialog or an empty selection ends the step
     * quietly.
     */
    private void sdCardDownload(ResourceDownload resourceDownload, DownloadDataExchange_PLC300 dataExchangeController, SDCardProvider sdCardInfo) {
        
        if (resourceDownload.isSdDownloadValid()) {
            if (sdCardInfo.isSDCardPresent()) {
                ConfirmSDCardDownloadController sdCardController = new ConfirmSDCardDownloadController();                
                sdCardController.load(resourceDownload.getDeviceName(), sdCardInfo.getEquipmentNumber(), resourceDownload.getSdDownload());
                if (!sdCardController.isFileListEmpty()) {                    
                    DialogDescriptor downloadSdCardFiles = new DialogDescriptor(sdCardController.getComponent(), Bundle.ResourceDownloadController_sdCardDownload_title());
                    Object result2 = DialogDisplayer.getDefault().notify(downloadSdCardFiles);
                    if (result2 == DialogDescriptor.OK_OPTION) {                        
                        Log.putTitle(NbBundle.getMessage(net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.class, "DIC_MSG_SDCARDDOWNLOADTITLE"));
                        // Each entry maps a file to the list of strings that is handed to
                        // writeSdFile along with it.
                        Map<FileObject, List<String>> sdCardDownload = sdCardController.store();
                        if (!sdCardDownload.isEmpty()) {
                            Log.putString(NbBundle.getMessage(net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));
                            try {
                                int downloadFileSuccess = 0;
                                for (Map.Entry<FileObject, List<String>> entry : sdCardDownload.entrySet()) {
                                    AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeSdFile(entry.getKey(), entry.getValue());
                                    if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                        downloadFileSuccess++;
                                    } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                        break;
                                    }
                                }

                                // As in the main download, aborted and untried entries count as
                                // errors. For example, 4 entries with 1 OK followed by an ABORT
                                // give 3 errors and 1 success.
                                Log.putDownloadResult(sdCardDownload.entrySet().size() - downloadFileSuccess, downloadFileSuccess);
                            } catch (MissingResourceException | IOException | InterruptedException | PropertyVetoException ex) {
                                String errorMessage = Bundle.ResourceDownloadController_sdCardDownload_error1();
                                Log.putErrorString(errorMessage);
                                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(errorMessage, NotifyDescriptor.ERROR_MESSAGE));
                            }
                        }
                    }
                }
            } else {
                String errorMessage = Bundle.ResourceDownloadController_sdCardDownload_error2();
                Log.putErrorString(errorMessage);
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(errorMessage, NotifyDescriptor.ERROR_MESSAGE));
            }
        }
    }

    /**
     * Applies changes to a running program without stopping it. It proceeds only if the memory
     * areas check out and the variable map is not in ERROR. Hot download is switched on before the
     * dialog opens, so it stays on even if the user cancels.
     */
    private void onlineChanges(ResourceDownload resourceDownload, DownloadDataExchange_PLC300_230 dataExchangeController) {
        if (dataExchangeController.verifyMemoryAreas()) {
            DownloadDataExchange_PLC300_230.VERIFICATION_STATUS verify = dataExchangeController.verifyVariablesMap();
            if (verify != DownloadDataExchange_PLC300_230.VERIFICATION_STATUS.ERROR) {
                resourceDownload.setHotDownloadEnabled();
                OnlineChangesSelectFilesController controller = new OnlineChangesSelectFilesController();
                DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), Bundle.ResourceDownloadController_onlineChanges_descriptor());
                // The OK button follows the controller's validity on each change. It is also set
                // once after load so that it fits the loaded content before any change event
                // arrives.
                controller.addChangeListener(e -> {
                    descriptor.setValid(controller.isValid());
                });
                // The dialog gets the memory-area sizes and CRCs of the download providers, the
                // source code area check, and whether the variable map was reported as MODIFIED.
                controller.load(resourceDownload.getConfigurationName(), resourceDownload.getResourceName(), resourceDownload.getDeviceName(), resourceDownload.getAppDeviceVersion(), dataExchangeController.memoryAreasSizeAndCrc(resourceDownload.getDownloadProviders()), dataExchangeController.verifySourceCodeArea(), (verify == DownloadDataExchange_PLC300_230.VERIFICATION_STATUS.MODIFIED));
                descriptor.setValid(controller.isValid());

                Object result = DialogDisplayer.getDefault().notify(descriptor);
                if (result == DialogDescriptor.OK_OPTION) {
                    List<OnlineChangesSelectFile> selectedFiles = controller.store();
                    boolean success = true;
                    // Variables are written only when the map is MODIFIED. An unmodified map
                    // leaves success true.
                    if (verify == DownloadDataExchange_PLC300_230.VERIFICATION_STATUS.MODIFIED) {
                        success = dataExchangeController.writeVariables();
                    }
                    // Only providers whose bin file is volatile.bin or retain.bin get the result
                    // here, and they get it even when it is false.
                    for (DownloadProvider provider : resourceDownload.getDownloadProviders()) {
                        if (provider.getBinFile() != null) {
                            switch (provider.getBinFile().getNameExt()) {
                                case "volatile.bin":
                                case "retain.bin":
                                    provider.downloadResult(success);
                                    break;
                            }
                        }
                    }
                    // The varmap is updated whether or not the variable write worked.
                    varmapController.updateVarmap();
                    // No file is written when the variable write failed.
                    if (success) {
                        Log.show();
                        try {
                            Log.reset();
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                        Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGONLINECHANGESTITLE"));
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));
                        int downloadFileSuccess = 0;
                        int downloadFileError = 0;
                        // Unlike the full download, errors are counted directly and unselected
                        // files are skipped. For example, A OK, B failed, C ABORT and D untried
                        // give 1 success and 2 errors.
                        for (OnlineChangesSelectFile selectedFile : selectedFiles) {
                            if (selectedFile.isSelected()) {
                                AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(selectedFile.getProvider(), false, true);
                                if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                    downloadFileSuccess++;
                                } else {
                                    downloadFileError++;
                                    if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                        break;
                                    }
                                }
                            }
                        }
                        Log.putDownloadResult(downloadFileError, downloadFileSuccess);
                        // The ASR save runs only if at least one file was written. This path never
                        // stops or starts the program.
                        if (downloadFileSuccess > 0) {
                            dataExchangeController.writeAsrSave();
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new lookup-only instance that shares just the resource, with no download
        // inputs.
        ResourceDownloadController_PLC300 downloader = new ResourceDownloadController_PLC300();
        downloader.setResource(resource);
        return downloader;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
