/*
 * Drives a PLC200 program download from the user's confirmation dialogs through to the device
 * writes, and the supersedes attribute makes lookups under the PLC200 services path return it in
 * place of the PLC300 controller. downloadResource checks the device and resource identity and
 * reads the firmware version, then picks either an online change or a full download. fullDownload
 * stops the program, saves and later restores variable values, writes the selected files, runs the
 * SD card step and restarts the program. onlineChanges verifies memory areas and variables and
 * writes only the files the user selects. All paths share the inherited downloadDataExchange,
 * commProvider, varmapController and resource fields.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;

import javax.swing.event.ChangeEvent;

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
import net.pelmevia.wps.wpsresourceprojectplc.plc300.DownloadDataExchange_PLC300_230;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.OnlineChangesSelectFile;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.OnlineChangesSelectFilesController;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = AbstractResourceDownloadController.class, path = "Instances/Services/PLC200",
        supersedes = "net.pelmevia.wps.wpsresourceprojectplc.plc300.ResourceDownloadController_PLC300")
public class ResourceDownloadController_PLC200 extends AbstractResourceDownloadController implements ResourceLookup {

    /**
     * Firmware version read from the device and normalised through EqmtInfo; it stays empty when
     * the status cannot be read, and it keeps any earlier value because downloadResource never
     * clears it.
     */
    private String currentVersion = "";
    /**
     * Newest firmware version EqmtInfo lists for the device's major version; it has the same
     * lifetime as currentVersion, and fullDownload shows both.
     */
    private String higherVersion = "";

    /**
     * No-argument constructor used by the service lookup and by createResourceLookup.
     */
    public ResourceDownloadController_PLC200() {
    }

    /**
     * Passes the download settings, work folder, binary and SD card providers and communication
     * provider straight to the superclass.
     */
    public ResourceDownloadController_PLC200(Download downloadParam, FileObject workFolder,
            ArrayList<DownloadProvider> binDownload, ArrayList<SDCardDownloadProvider> sdDownload,
            CommunicationSupportProvider commProvider) {
        super(downloadParam, workFolder, binDownload, sdDownload, commProvider);
    }

    @Override
    public void downloadResource() {
        // init runs before any check, so the inherited state it prepares is in place.
        init();
        // Nothing happens unless the device matches the expected name and application version and
        // verifyAsrSaving succeeds; && short-circuits, so verifyAsrSaving is skipped when the
        // device does not match.
        if (downloadDataExchange.verifyDeviceId(getResourceDownload().getDeviceName(),
                getResourceDownload().getAppDeviceVersion())
                && downloadDataExchange.verifyAsrSaving()) {

            // True when the device already holds a resource with this unique id; an online change
            // is offered only in that case, and the flag is also passed to the full download
            // dialog.
            boolean isSameResource = downloadDataExchange.verifyResourceID(getResourceDownload().getUniqueId());
            //Carrega informações de versão atual e superior
            if (commProvider.getMonitoringManager().getCommVariableManager() != null) {
                ArrayList<String> equip = new ArrayList<>();
                // Fills equip with device details; its third entry holds the firmware version
                // string.
                CommunicationSupportProvider.CommStatus commStatus = commProvider.readDeviceCommStatus(equip, null, null);
                if (commStatus == CommunicationSupportProvider.CommStatus.OK) {
                    //Procura pela maior versão disponível
                    String version = equip.get(2).toLowerCase().replace("v", "");
                    int majorVersion = Integer.parseInt(version.substring(0, version.indexOf('.')));
                    // Looks up the newest version known for PLC200 within that major version.
                    higherVersion = EqmtInfo.getHigherAvailableVersion(PLC200.DEVICE_NAME, majorVersion);
                    //Procura pela versão Atualmente presente no equipamento
                    currentVersion = EqmtInfo.versionIntToString(EqmtInfo.versionStringToInt(equip.get(2)));
                }
            }
            // The online change choice is offered only for the same resource, with binary download
            // off, a PLC200 data exchange and the hot download feature enabled; in every other
            // case a full download follows.
            if (isSameResource
                    && getResourceDownload().isDownloadBinOption() == false
                    && downloadDataExchange instanceof DownloadDataExchange_PLC200
                    && getResourceDownload().isHotDownloadFeatureEnabled()) {

               final OnlineChangesSelectOptionPanel panel = new OnlineChangesSelectOptionPanel();
                final NotifyDescriptor.Confirmation onlineChanges = new NotifyDescriptor.Confirmation(
                        panel,
                        Bundle.ResourceDownloadController_downloadResource_title(),
                        NotifyDescriptor.OK_CANCEL_OPTION,
                        NotifyDescriptor.PLAIN_MESSAGE
                );
                // Cancel ends the download without writing anything; OK runs the chosen mode.
                if (DialogDisplayer.getDefault().notify(onlineChanges) == NotifyDescriptor.OK_OPTION) {
                    if (panel.getSelectedDownloadOption() == OnlineChangesSelectOptionPanel.DOWNLOAD_OPTIONS.HOT_DOWNLOAD) {
                        onlineChanges(getResourceDownload(), (DownloadDataExchange_PLC200) downloadDataExchange);
                    } else {
                        fullDownload(getResourceDownload(), downloadDataExchange, isSameResource);
                    }
                }

            } else if (Objects.equals(resource, null) == false) {

                // When the resource has a main parameter, parameters are downloaded and the setup
                // configuration step is turned off.
                if (Objects.equals(resource.getMainParameter(), null) == false) {
                    File file = new File(resource.getMainParameter().getPath());
                    FileUtil.toFileObject(file);
                    downloadDataExchange.setDownloadParameter(true);
                    getResourceDownload().setSetupConfiguration(false);
                }
                // Runs for any known resource, with or without a main parameter.
                fullDownload(getResourceDownload(), downloadDataExchange, isSameResource);
            } else if (Objects.equals(null, getResourceDownload()) == false
                    && Objects.equals(null, downloadDataExchange) == false) {
                // Without a resource, neither parameters nor the setup configuration are sent,
                // provided both the download settings and the data exchange exist.
                getResourceDownload().setSetupConfiguration(false);
                downloadDataExchange.setDownloadParameter(false);
                fullDownload(getResourceDownload(), downloadDataExchange, isSameResource);
            }

        }

    }

    /**
     * Runs in a fixed order of stop, save values, write, restore values and restart, and each
     * stage runs only if the one before succeeded. A cancelled dialog or a failed stop therefore
     * writes nothing, and a failed restore leaves the program stopped.
     */
    private void fullDownload(final ResourceDownload resourceDownload, final AbstractDownloadDataExchange dataExchangeController, final boolean isSameResource) {
        final ConfirmDownloadController controller = new ConfirmDownloadController();
        // Loads the dialog with the current settings and the data exchange options; isSameResource
        // tells the dialog whether the device already holds this resource.
        controller.load(resourceDownload, dataExchangeController.getOptionsMap(), isSameResource);
        // Recipe download is forced on, disabled and hidden, so the user cannot turn it off.
        controller.getComponent().setDownloadRecipeSelected(true);
        controller.getComponent().setDownloadRecipeEnable(false);
        controller.getComponent().setDownloadRecipeVisible(false);
        // Source download can be toggled only when it is already selected or the source area size
        // is above zero.
        controller.getComponent().setDownloadSourceEnable(resourceDownload.isDownloadSourceSelected() || resourceDownload.getSourceAreaSize() > 0);
        controller.getComponent().setDownloadSourceSelected(resourceDownload.isDownloadSourceSelected());
        // Shows the versions gathered in downloadResource; both are empty strings if they could
        // not be read.
        controller.getComponent().setFirmwareVersions(currentVersion, higherVersion, PLC200.DEVICE_NAME.toLowerCase());
        final DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(
                controller.getComponent(),
                Bundle.ResourceDownloadController_fullDownload_download_title());
        final Object result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor);
                
        // Only OK stores the dialog choices and continues; any other result ends the download
        // here.
        if (result == DialogDescriptor.OK_OPTION) {

            //Armazena as opções selecionadas, se não for clicado em OK, não armazena.
            controller.store();

            boolean stopProgramSuccess = false;

            // With automatic run the program is stopped at once; otherwise the user must confirm,
            // and declining leaves stopProgramSuccess false, so nothing is written.
            if (resourceDownload.isRunAutomatic()) {
                stopProgramSuccess = dataExchangeController.stopProgram();
            } else {
                final NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                        Bundle.ResourceDownloadController_fullDownload_stopProgram_message(),
                        NotifyDescriptor.OK_CANCEL_OPTION);

                final Object o = DialogDisplayer.getDefault().notify(nd);

                if (o == NotifyDescriptor.OK_OPTION) {
                    stopProgramSuccess = dataExchangeController.stopProgram();
                }
            }

            if (stopProgramSuccess) {
                boolean valuesRead = true;
                // When variables are not to be initialised, the current values are read from the
                // device first so they can be written back afterwards; a failed varmap upload or
                // read stops the download here.
                if (resourceDownload.isInitializeVar() == false) {
                    valuesRead = false;
                    final boolean uploadVarmapSuccess = dataExchangeController.uploadVarmap();
                    if (uploadVarmapSuccess) {
                        valuesRead = dataExchangeController.readCommonValues();
                    }
                }

                if (valuesRead) {
                    boolean canDisabled = true;

                    // The CAN master is disabled only on request, and a failure to disable it
                    // stops the download before any file is written.
                    if (resourceDownload.isStopCanMaster()) {
                        canDisabled = dataExchangeController.disableCanMaster();
                    }

                    if (canDisabled) {
                        Log.show();
                        try {
                            // A failed log reset is printed and the download goes on.
                            Log.reset();
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                        Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOADTITLE"));
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));

                        if (resourceDownload.isSetupConfiguration()) {
                            // Parameter values are sent before the files, through the
                            // downloadDataExchange field rather than the parameter; every caller
                            // in this class passes that same field.
                            downloadDataExchange.writeParameterValues();
                        }
                        int downloadFileSuccess = 0;

                        boolean abort = false;

                        // Files are written in selection order; ABORT stops the loop, while other
                        // failures only miss the success count and the loop continues.
                        for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                            final AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(
                                    downloadSelection.getProvider(),
                                    downloadSelection.isExchangeOption(),
                                    false
                            );

                            if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                downloadFileSuccess++;
                            } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                abort = true;
                                break;
                            }
                        }
                        // Errors are selections minus successes, so files never tried after an
                        // abort count as errors: with 5 selections, 2 OK and an ABORT on the
                        // third, 3 errors are logged.
                        int downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;
                        Log.putDownloadResult(downloadFileError, downloadFileSuccess);

                        // An abort skips the SD card step, the varmap update, restoring the values
                        // and restarting the program.
                        if (abort == false) {
                            if (downloadDataExchange instanceof DownloadDataExchange_PLC200) {
                                final DownloadDataExchange_PLC200 downloadDataExchange_PLC200 = (DownloadDataExchange_PLC200) downloadDataExchange;
                                // The SD card step runs only with a PLC200 data exchange, and it
                                // uses the inherited sdCardInfo.
                                sdCardDownload(resourceDownload, downloadDataExchange_PLC200, sdCardInfo);
                            }

                            // The varmap is updated except when the binary download option is set.
                            if (resourceDownload.isDownloadBinOption() == false) {
                                varmapController.updateVarmap();
                            }

                            boolean commonValuesWritten = true;
                            final List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();
                            // The chosen monitoring variable values are loaded before
                            // writeCommonValues runs.
                            if (selectedMonitoringVariables.isEmpty() == false) {
                                dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                            }
                            // Common values are written when they were read before the download or
                            // when monitoring values were loaded; if neither applies,
                            // commonValuesWritten stays true.
                            if ((resourceDownload.isInitializeVar() == false) || selectedMonitoringVariables.isEmpty() == false) {
                                commonValuesWritten = dataExchangeController.writeCommonValues();
                            }

                            // A failed write of common values leaves the program stopped;
                            // otherwise the program restarts at once or after the user confirms.
                            if (commonValuesWritten) {
                                if (resourceDownload.isRunAutomatic()) {
                                    dataExchangeController.startProgram();
                                } else {
                                    final NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                                            Bundle.ResourceDownloadController_fullDownload_startprogram_message(),
                                            NotifyDescriptor.OK_CANCEL_OPTION);

                                    final Object o = DialogDisplayer.getDefault().notify(nd);

                                    if (o == NotifyDescriptor.OK_OPTION) {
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

    /**
     * Offers the SD card files after a full download has finished without an abort; it does
     * nothing when SD download is not valid and reports an error when no card is present.
     */
    private void sdCardDownload(
            final ResourceDownload resourceDownload,
            final DownloadDataExchange_PLC200 dataExchangeController,
            final SDCardProvider sdCardInfo) {
        if (resourceDownload.isSdDownloadValid()) {
            if (sdCardInfo.isSDCardPresent()) {
                //abre a caixa de diálogo para baixar os arquivos do cartão SD.
                final ConfirmSDCardDownloadController sdCardController = new ConfirmSDCardDownloadController();
                // Fills the dialog for this device and equipment number from the resource's SD
                // download settings; an empty file list skips the dialog altogether.
                sdCardController.load(resourceDownload.getDeviceName(), sdCardInfo.getEquipmentNumber(), resourceDownload.getSdDownload());
                if (sdCardController.isFileListEmpty() == false) {
                    final DialogDescriptor downloadSdCardFiles = new DialogDescriptor(
                            sdCardController.getComponent(),
                            Bundle.ResourceDownloadController_sdCardDownload_title());

                    final Object result2 = DialogDisplayer.getDefault().notify(downloadSdCardFiles);

                    if (result2 == DialogDescriptor.OK_OPTION) {
                        Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_SDCARDDOWNLOADTITLE"));
                        // store maps each chosen file to the list of strings passed with it to
                        // writeSdFile; an empty map writes nothing and logs no result.
                        final Map<FileObject, List<String>> sdCardDownload = sdCardController.store();
                        if (sdCardDownload.isEmpty() == false) {
                            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));

                            try {
                                int downloadFileSuccess = 0;

                                // ABORT stops the loop; any other failure only misses the success
                                // count.
                                for (Map.Entry<FileObject, List<String>> entry : sdCardDownload.entrySet()) {
                                    final AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeSdFile(entry.getKey(), entry.getValue());

                                    if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                        downloadFileSuccess++;
                                    } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                        break;
                                    }
                                }

                                // Failures are the entries not written, so files left after an
                                // ABORT count too: 4 entries with 1 OK and then an ABORT log 3
                                // errors.
                                Log.putDownloadResult(sdCardDownload.entrySet().size() - downloadFileSuccess, downloadFileSuccess);

                            } catch (MissingResourceException | IOException | InterruptedException | PropertyVetoException ex) {
                                // Any of these exceptions ends the SD card loop; the error goes to
                                // both the log and a dialog, and no result count is logged.
                                final String errorMessage = Bundle.ResourceDownloadController_sdCardDownload_error1();
                                Log.putErrorString(errorMessage);
                                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(errorMessage, NotifyDescriptor.ERROR_MESSAGE));
                            }
                        }
                    }

                }

            } else {
                // Reports the missing card in both the log and a dialog.
                final String errorMessage = Bundle.ResourceDownloadController_sdCardDownload_error2();
                Log.putErrorString(errorMessage);
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(errorMessage, NotifyDescriptor.ERROR_MESSAGE));
            }
        }
    }

    /**
     * Performs an online change, but only when the device memory areas check out and the variable
     * map is not in error. The user picks files in a dialog, the variables are written first if
     * the map was modified, and each chosen file is written with writeFile's last flag set to
     * true.
     */
    private void onlineChanges(final ResourceDownload resourceDownload, final DownloadDataExchange_PLC200 dataExchangeController) {

        if (dataExchangeController.verifyMemoryAreas()) {

            // ERROR ends the online change; MODIFIED is passed to the dialog and makes the
            // variables be written before any file.
            final DownloadDataExchange_PLC300_230.VERIFICATION_STATUS verify = dataExchangeController.verifyVariablesMap();

            if (verify != DownloadDataExchange_PLC300_230.VERIFICATION_STATUS.ERROR) {

                // Marks the download as hot before the dialog is built.
                resourceDownload.setHotDownloadEnabled();

                final OnlineChangesSelectFilesController selectFilesController = new OnlineChangesSelectFilesController();
                final DialogDescriptor descriptor = new DialogDescriptor(
                        selectFilesController.getComponent(),
                        Bundle.ResourceDownloadController_onlineChanges_descriptor()
                );

                // Keeps the dialog's OK state in line with the file selection while the user edits
                // it.
                selectFilesController.addChangeListener((ChangeEvent e) -> {
                    descriptor.setValid(selectFilesController.isValid());
                });

                // The dialog receives the memory area sizes and CRCs for the providers, the result
                // of the source area check, and whether the variable map changed.
                selectFilesController.load(
                        resourceDownload.getConfigurationName(),
                        resourceDownload.getResourceName(),
                        resourceDownload.getDeviceName(),
                        resourceDownload.getAppDeviceVersion(),
                        dataExchangeController.memoryAreasSizeAndCrc(resourceDownload.getDownloadProviders()),
                        dataExchangeController.verifySourceCodeArea(),
                        verify == DownloadDataExchange_PLC300_230.VERIFICATION_STATUS.MODIFIED
                );

                // Sets the starting validity after load, so OK reflects the loaded selection
                // before any change event.
                descriptor.setValid(selectFilesController.isValid());

                final Object result = DialogDisplayer.getDefault().notify(descriptor);

                if (result == DialogDescriptor.OK_OPTION) {
                    final List<OnlineChangesSelectFile> selectedFiles = selectFilesController.store();
                    boolean success = true;

                    // Without a modified map there is nothing to write, and success stays true.
                    if (verify == DownloadDataExchange_PLC300_230.VERIFICATION_STATUS.MODIFIED) {
                        success = dataExchangeController.writeVariables();
                    }

                    // The volatile.bin and retain.bin providers are told the outcome of the
                    // variable write; prm.bin, output.bin, test.bin and any other name get no
                    // result here.
                    for (DownloadProvider provider : resourceDownload.getDownloadProviders()) {
                        if (provider.getBinFile() != null) {
                            switch (provider.getBinFile().getNameExt()) {
                                case "prm.bin":
                                    break;
                                case "volatile.bin":
                                    provider.downloadResult(success);
                                    break;
                                case "retain.bin":
                                    provider.downloadResult(success);
                                    break;
                                case "output.bin":
                                    break;
                                case "test.bin":
                                    break;
                            }
                        }
                    }

                    // The varmap is updated even when the variable write failed.
                    varmapController.updateVarmap();

                    // A failed variable write skips the log and every file write.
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

                        for (OnlineChangesSelectFile selectedFile : selectedFiles) {

                            // Files the user left unselected are skipped and counted neither way.
                            if (selectedFile.isSelected() == false) {
                                continue;
                            }

                            // Unlike the full download, the exchange flag is always false and the
                            // last flag is true.
                            final AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(selectedFile.getProvider(), false, true);

                            if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                downloadFileSuccess++;
                            } else {
                                downloadFileError++;
                                // Each failure is counted when it happens, and ABORT also stops
                                // the loop, so files after an abort are not counted as errors
                                // here.
                                if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                    break;
                                }
                            }
                        }

                        Log.putDownloadResult(downloadFileError, downloadFileSuccess);

                        // writeAsrSave runs only if at least one file was written.
                        if (downloadFileSuccess > 0) {
                            dataExchangeController.writeAsrSave();
                        }

                    }
                }
            }
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Factory methods...">    
    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new controller bound to the same resource, built with the no-argument
        // constructor rather than with this instance's download settings.
        ResourceDownloadController_PLC200 downloader = new ResourceDownloadController_PLC200();
        downloader.setResource(resource);
        return downloader;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    //</editor-fold>
}
