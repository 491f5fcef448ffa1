/*
 * Downloads a resource to a device through an AbstractDownloadDataExchange and the collaborators
 * that exchange is loaded with. Those collaborators come either from the resource's lookup (init)
 * or from the device application folder's "Lookup" entries (the parameterised constructor).
 * downloadResource checks the device id and the verifyAsrSaving result, then runs fullDownload.
 * fullDownload shows a confirmation dialog and then a fixed device sequence: stop the program,
 * optionally save values, optionally disable the CAN master, write each selected file with
 * logging, update the varmap, write the ASR save, re-enable, write values back and start the
 * program. Each device step must succeed before the next one runs.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpscommunicationsupport.SDCardProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SDCardDownloadProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.netbeans.api.project.ProjectInformation;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class AbstractResourceDownloadController implements ResourceDownloadProvider {

    /**
     * Set by init from the resource lookup, or by the parameterised constructor; every device
     * operation in fullDownload goes through the exchange passed to it.
     */
    protected AbstractDownloadDataExchange downloadDataExchange;
    /**
     * Download description shown in the confirmation dialog; when a resource is set, every
     * getResourceDownload call replaces it.
     */
    private ResourceDownload resourceDownload;
    protected VarmapController varmapController;
    /**
     * Assigned by init and by the constructor scan, but not read anywhere else in this class.
     */
    protected SDCardProvider sdCardInfo;
    protected Resource resource;
    protected CommunicationSupportProvider commProvider;
    private AbstractControllerMemoryArea memoryArea;
    private AbstractConnection programControl;
    private DefaultCompareDeviceApplication compare;

    /**
     * Leaves every collaborator null; init and getResourceDownload dereference resource, so it has
     * to be assigned before they run.
     */
    public AbstractResourceDownloadController() {
    }

    public AbstractResourceDownloadController(Resource resource) {
        this.resource = resource;

    }

    /**
     * Builds collaborators without a Resource: each instance registered in the application
     * folder's "Lookup" folder is created in FileUtil.getOrder order. The type checks are
     * independent, so one object can fill several roles, and a later entry of the same type
     * replaces an earlier one.
     */
    public AbstractResourceDownloadController(Download downloadParam, FileObject workFolder, ArrayList<DownloadProvider> binDownload, ArrayList<SDCardDownloadProvider> sdDownload, CommunicationSupportProvider provider) {
        memoryArea = null;
        programControl = null;
        commProvider = provider;
        compare = null;

        try {
            // The varmap controller is backed by "varmap.tmp" in the work folder, which is created
            // if it does not exist.
            varmapController = new VarmapController(FileUtil.createData(workFolder, "varmap.tmp"));
            // Null voltage, current or frequency values are passed as empty strings, and the
            // version is first run through getValidVersion for the device.
            FileObject applicationFolder = EqmtInfo.getApplicationFolder(downloadParam.getDevice(), EqmtInfo.getValidVersion(downloadParam.getDevice(), downloadParam.getVersion()), (downloadParam.getVoltage() != null ? downloadParam.getVoltage() : ""), (downloadParam.getCurrent() != null ? downloadParam.getCurrent() : ""), (downloadParam.getFrequency() != null ? downloadParam.getFrequency() : ""));
            FileObject fldLookup = applicationFolder.getFileObject("Lookup");
            // Without a "Lookup" folder nothing is loaded and resourceDownload stays null.
            if (fldLookup != null) {
                for (FileObject f : FileUtil.getOrder(Arrays.asList(fldLookup.getChildren()), true)) {
                    InstanceCookie cookie = DataObject.find(f).getLookup().lookup(InstanceCookie.class);
                    if (cookie != null) {
                        Object obj = cookie.instanceCreate();
                        if (obj instanceof AbstractControllerMemoryArea) {
                            memoryArea = (AbstractControllerMemoryArea) obj;
                        }
                        if (obj instanceof AbstractDownloadDataExchange) {
                            downloadDataExchange = (AbstractDownloadDataExchange) obj;
                        }
                        if (obj instanceof SDCardProvider) {
                            sdCardInfo = (SDCardProvider) obj;
                            sdCardInfo.setCommunicationSupport(commProvider);
                        }
                        if (obj instanceof AbstractConnection) {
                            programControl = (AbstractConnection) obj;
                            programControl.setCommunicationSupport(commProvider);
                        }
                        if (obj instanceof DefaultCompareDeviceApplication) {
                            compare = (DefaultCompareDeviceApplication) obj;
                            compare.setCommunicationProvider(commProvider);
                        }
                    }
                }
                // load receives whatever the scan found; a role with no matching entry is passed
                // as null.
                downloadDataExchange.load(commProvider, memoryArea, varmapController, workFolder, programControl, compare);

                // The monitoring variables folder sits next to the work folder and is created if
                // missing; only files with the "xmv" extension are kept, in any letter case, so
                // "a.XMV" counts.
                FileObject monitoringVariablesFolder = FileUtil.createFolder(workFolder.getParent(), "monitoringvariables");
                Collection<? extends FileObject> monitoringVariablesFile = Stream.of(monitoringVariablesFolder.getChildren())
                        .filter(f -> f.getExt().equalsIgnoreCase("xmv"))
                        .collect(Collectors.toList());

                resourceDownload = new ResourceDownload(downloadParam, binDownload, monitoringVariablesFile, sdDownload);
            }
        } catch (IOException | ClassNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    protected final <T> T getResourceLookup(Class<T> clazz) {

        return resource.getLookup().lookup(clazz);
    }

    protected void init() {
        // Skipped only when the constructor already built resourceDownload and no resource is set,
        // which keeps the values found in the application folder. Otherwise every collaborator is
        // fetched fresh from the resource lookup and load is run again.
        if (resourceDownload == null || resource != null) {
            commProvider = getResourceLookup(CommunicationSupportProvider.class);
            memoryArea = getResourceLookup(AbstractControllerMemoryArea.class);
            programControl = getResourceLookup(AbstractConnection.class);
            compare = getResourceLookup(DefaultCompareDeviceApplication.class);
            varmapController = getResourceLookup(VarmapController.class);
            sdCardInfo = getResourceLookup(SDCardProvider.class);
            downloadDataExchange = getResourceLookup(AbstractDownloadDataExchange.class);
            downloadDataExchange.load(commProvider, memoryArea, varmapController, resource.getResourceWorkFolder(), programControl, compare);

        }
    }

    protected ResourceDownload getResourceDownload() {
        // Uses the same condition as init, so with a resource set, each call builds a new
        // ResourceDownload; downloadResource calls this several times, and the object passed to
        // fullDownload is the one the dialog works on.
        if (resourceDownload == null || resource != null) {
            Collection<? extends SDCardDownloadProvider> sdCardDownloadProvider = Resource.lookupResource(resource.getNodeDelegate(), SDCardDownloadProvider.class);
            Collection<? extends DownloadProvider> downloadProvider = Resource.lookupResource(resource.getNodeDelegate(), DownloadProvider.class);
            // Unlike the constructor, a missing monitoring variables folder is not created here
            // and just yields an empty list.
            FileObject monitoringVariablesFolder = resource.getResourceFolder().getFileObject("monitoringvariables");
            Collection<FileObject> monitoringVariablesFile = new ArrayList<>();
            if (monitoringVariablesFolder != null) {
                monitoringVariablesFile.addAll(Stream.of(monitoringVariablesFolder.getChildren())
                        .filter(f -> f.getExt().equalsIgnoreCase("xmv"))
                        .collect(Collectors.toList()));
            }
            // The SOURCE, LADDER and VARMAP area sizes come from the memoryArea that init placed
            // in the field.
            resourceDownload = new ResourceDownload(getResourceLookup(ResourceProperties.class),
                    getResourceLookup(ProjectInformation.class).getDisplayName(),
                    resource.getName(),
                    sdCardDownloadProvider, downloadProvider, monitoringVariablesFile, memoryArea.getSize(AbstractControllerMemoryArea.AREAS.SOURCE),
                    memoryArea.getSize(AbstractControllerMemoryArea.AREAS.LADDER), memoryArea.getSize(AbstractControllerMemoryArea.AREAS.VARMAP));
        }

        return resourceDownload;
    }

    @Override
    public void downloadResource() {
        init();

        // The device id and version, then verifyAsrSaving, must both pass; the resource id check
        // does not block the download and only sets the same-resource flag passed to the dialog.
        if (downloadDataExchange.verifyDeviceId(getResourceDownload().getDeviceName(), getResourceDownload().getAppDeviceVersion())) {
            if (downloadDataExchange.verifyAsrSaving()) {
                boolean isSameResource = downloadDataExchange.verifyResourceID(getResourceDownload().getUniqueId());
                fullDownload(getResourceDownload(), downloadDataExchange, isSameResource);
            }
        }
    }

    private void fullDownload(ResourceDownload resourceDownload, AbstractDownloadDataExchange dataExchangeController, boolean isSameResource) {
        fullDownload(resourceDownload, dataExchangeController, isSameResource, false);
    }

    /**
     * onlyCloudService switches the dialog into its cloud-only mode and selects which store method
     * saves the choices.
     */
    private void fullDownload(ResourceDownload resourceDownload, AbstractDownloadDataExchange dataExchangeController, boolean isSameResource, boolean onlyCloudService) {
        Object result;

        ConfirmDownloadController controller = new ConfirmDownloadController();
        controller.load(resourceDownload, dataExchangeController.getOptionsMap(), isSameResource);
        if (onlyCloudService) {
            controller.enableOnlyCloudServiceResource(true);
        }
        DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(controller.getComponent(), Bundle.ResourceDownloadController_fullDownload_download_title());
        result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor);
        // Any result other than OK ends the download before anything is sent to the device.
        if (result == DialogDescriptor.OK_OPTION) {
            if (!onlyCloudService) {
                // The dialog's choices are stored before any resourceDownload flag below is read.
                controller.store();
            } else {
                controller.storeOnlyCloudService();
            }

            boolean stopProgramSuccess;

            // In automatic-run mode the program is stopped without asking; otherwise the user
            // confirms first, and Cancel counts as a failed stop.
            if (resourceDownload.isRunAutomatic()) {
                stopProgramSuccess = dataExchangeController.stopProgram();
            } else {
                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.ResourceDownloadController_fullDownload_stopProgram_message(),
                        NotifyDescriptor.OK_CANCEL_OPTION);
                if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                    stopProgramSuccess = dataExchangeController.stopProgram();
                } else {
                    stopProgramSuccess = false;
                }
            }

            // A false result at any device step ends the sequence here with no further message.
            if (stopProgramSuccess) {
                boolean valuesRead = true;
                // When variables are not initialised, the varmap is uploaded and the common values
                // are read first; writeCommonValues later runs under the same isInitializeVar
                // condition.
                if (!resourceDownload.isInitializeVar()) {
                    valuesRead = false;
                    boolean uploadVarmapSuccess = dataExchangeController.uploadVarmap();
                    if (uploadVarmapSuccess) {
                        valuesRead = dataExchangeController.readCommonValues();
                    }
                }

                if (valuesRead) {
                    boolean canDisabled = true;
                    // The CAN master is disabled only when that option is set, and the same flag
                    // decides whether it is re-enabled after the save.
                    if (resourceDownload.isStopCanMaster()) {
                        canDisabled = dataExchangeController.disableCanMaster();
                    }

                    if (canDisabled) {
                        Log.show();
                        //Cleaning log information
                        try {
                            // A failed log reset is only printed, and the download continues.
                            Log.reset();
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        //Writes header information
                        Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                        Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOADTITLE"));
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));

                        int downloadFileSuccess = 0;
                        boolean abort = false;

                        // OK counts as a success and ABORT stops the loop; any other result counts
                        // as an error, and the loop goes on to the next selection.
                        for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                            AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(downloadSelection.getProvider(), downloadSelection.isExchangeOption(), false);
                            if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                downloadFileSuccess++;
                            } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                abort = true;
                                break;
                            }
                        }

                        // Counts every selection that was not a success, including those never
                        // attempted: with 5 selections, 3 OK and an ABORT on the fourth, errors =
                        // 5 - 3 = 2.
                        int downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;

                        Log.putDownloadResult(downloadFileError, downloadFileSuccess);

                        // After an abort none of the remaining steps run, so the varmap, the ASR
                        // save, the CAN master and the program state are left as the loop found
                        // them.
                        if (!abort) {
                            // The varmap controller is updated only when the bin download option
                            // is off.
                            if (!resourceDownload.isDownloadBinOption()) {
                                varmapController.updateVarmap();
                            }

                            boolean asrSaveSuccess = dataExchangeController.writeAsrSave();

                            if (asrSaveSuccess) {
                                boolean canOpenEnabled = true;
                                if (resourceDownload.isStopCanMaster()) {
                                    canOpenEnabled = dataExchangeController.enableCanMaster();
                                }
                                if (canOpenEnabled) {
                                    boolean commonValuesWritten = true;
                                    List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();

                                    // The selected monitoring variables' values are loaded into
                                    // the exchange before the common values are written.
                                    if (!selectedMonitoringVariables.isEmpty()) {
                                        dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                                    }

                                    // Writes when values were preserved or any monitoring variable
                                    // is selected; with initialisation on and no variables
                                    // selected, nothing is written and commonValuesWritten stays
                                    // true.
                                    if (!resourceDownload.isInitializeVar() || !selectedMonitoringVariables.isEmpty()) {
                                        commonValuesWritten = dataExchangeController.writeCommonValues();
                                    }

                                    if (commonValuesWritten) {
                                        // Starting follows the same rule as stopping: automatic in
                                        // run-automatic mode, otherwise only after the user
                                        // confirms.
                                        if (resourceDownload.isRunAutomatic()) {
                                            dataExchangeController.startProgram();
                                        } else {
                                            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.ResourceDownloadController_fullDownload_startprogram_message(),
                                                    NotifyDescriptor.OK_CANCEL_OPTION);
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
     * Cloud-only variant: it runs the same device and verifyAsrSaving checks, skips the resource
     * id check, and always passes false as the same-resource flag.
     */
    @Override
    public void downloadOnlyCloudServiceResource() {
        init();
        if (downloadDataExchange.verifyDeviceId(getResourceDownload().getDeviceName(), getResourceDownload().getAppDeviceVersion())
                && downloadDataExchange.verifyAsrSaving()) {
            fullDownload(getResourceDownload(), downloadDataExchange, false, true);
        }
    }

}
