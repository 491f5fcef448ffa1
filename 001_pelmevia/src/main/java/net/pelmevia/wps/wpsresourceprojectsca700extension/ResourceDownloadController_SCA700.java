package net.pelmevia.wps.wpsresourceprojectsca700extension;

import java.io.IOException;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscompiler.struct.CloudServiceStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.AbstractResourceDownloadController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.ConfirmDownloadController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.ResourceDownload;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Encapsulates actions and methods to download files to the SCA700 resource.
 */
public class ResourceDownloadController_SCA700 extends AbstractResourceDownloadController implements ResourceLookup {

    /**
     * @see net.pelmevia.wps.wpsconfigurationprojectsupport.controller.AbstractResourceDownloadController#downloadResource() 
     */
    @Override
    public void downloadResource() {
        // init has to run before fullDownload, which reads downloadDataExchange directly as well
        // as through its parameter.
        init();
        fullDownload(getResourceDownload(), downloadDataExchange, false, false);
    }

    /**
     * @see net.pelmevia.wps.wpsconfigurationprojectsupport.controller.AbstractResourceDownloadController#downloadOnlyCloudServiceResource()
     */
    @Override
    public void downloadOnlyCloudServiceResource() {
        init();
        // This runs the same flow as a full download, but the confirm dialog is limited to the
        // cloud service, and only the cloud service choices are stored.
        fullDownload(getResourceDownload(), downloadDataExchange, false, true);
    }

    /**
     * Completely downloads to the resource.
     *
     * @param resourceDownload contains parameters to realize the download.
     * @param dataExchangeController controller responsible to manage exchange
     * data.
     * @param isSameResource whether is the same resource or not.
     * @param onlyCloudService whether the transfer should be only with cloud
     * service or not.
     */
    private void fullDownload(ResourceDownload resourceDownload, AbstractDownloadDataExchange dataExchangeController,
            boolean isSameResource, boolean onlyCloudService) {
        // checks resourceId
        if (downloadDataExchange.verifyDeviceId(resourceDownload.getDeviceName(),
                resourceDownload.getAppDeviceVersion()) && downloadDataExchange.verifyAsrSaving()) {

            ConfirmDownloadController controller = new ConfirmDownloadController();
            // The cast assumes the exchange controller is a DownloadDataExchange_SCA700, and any
            // other type throws ClassCastException.
            controller.load(resourceDownload, ((DownloadDataExchange_SCA700) dataExchangeController).getOptionsMap(), isSameResource);
            if (onlyCloudService) {
                controller.enableOnlyCloudServiceResource(true);
            }
            DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(ResourceDownloadController_SCA700.class, "ResourceDownloadController.fullDownload.download.title"));

            Object result;
            // Any answer other than OK, including closing the dialog, ends the download and
            // changes nothing.
            result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor); // open dialog before download

            if (result == DialogDescriptor.OK_OPTION) {

                controller.setUserVarsToClean(controller.getComponent().isCleanAlarmHistory());
                if (!onlyCloudService) {
                    controller.store();
                } else {
                    controller.storeOnlyCloudService();
                }

                // Nothing is written unless the program was stopped first. A declined prompt or a
                // failed stop ends the flow silently.
                boolean stopProgramSuccess = false;
                //Sets whether the program will be stopped automatically or not, following the defined
                //Provider order
                if (resourceDownload.isRunAutomatic()) {
                    stopProgramSuccess = dataExchangeController.stopProgram();
                } else {
                    NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(ResourceDownloadController_SCA700.class, "ResourceDownloadController.fullDownload.stopProgram.message"),
                            NotifyDescriptor.OK_CANCEL_OPTION);
                    if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                        stopProgramSuccess = dataExchangeController.stopProgram();
                    }
                }

                if (stopProgramSuccess) {
                    // The CAN master is disabled only when the download asks for it. Otherwise the
                    // flow goes on as though disabling had succeeded.
                    boolean canDisabled = true;
                    //Sets whether the canMaster will be stopped automatically or not, following the defined
                    //Provider order
                    if (resourceDownload.isStopCanMaster()) {
                        canDisabled = dataExchangeController.disableCanMaster();
                    }

                    if (canDisabled) {
                        //Initializes the log with information about the device being downloaded
                        Log.show();
                        try {
                            // A failure to reset the log is only printed, and the download
                            // continues.
                            Log.reset(); // write first line in log  (create new file if not exists)
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }

                        Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                        Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOADTITLE")); // download message
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));

                        int downloadFileSuccess = 0;
                        //begins to check if each binary of selected list is downloaded or not.
                        //process broken when user presses cancel
                        boolean abort = false;

                        // cloud service file is checked first
                        // but only when a value is in cloud service field (CloudServiceStruct)
                        outerloop:
                        if (resourceDownload.isCloudServiceConfiguration()) {
                            // When a cloud service configuration is present, everything is aborted
                            // unless the loop below clears this flag.
                            abort = true; // abort unless a valid cloud service file is found in the binary list
                            for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {

                                // skip other files
                                if (!downloadSelection.getProvider().getClass().equals(CloudServiceDownloadProvider_SCA700.class)) {
                                    continue;
                                }

                                try {

                                    FileObject cloudBinary = downloadSelection.getProvider().getBinFile();
                                    // The struct is created with fixed parameters and then filled
                                    // from the binary file.
                                    CloudServiceStruct cloudServiceStruct = new CloudServiceStruct(new byte[8000], (short) 200, "C9D", (byte) 0x01);
                                    cloudServiceStruct.readObject(cloudBinary.getInputStream());

                                    // new recipe for CloudServiceStruct
                                    if (cloudServiceStruct.getRecipeEnableConfig()) {

                                        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);

                                        // compares serial number from SCA700 resource with file
                                        if (Integer.toUnsignedString(cloudServiceStruct.getSerialNumber()).equals(Integer.toUnsignedString(connection.readSerialNumber()))) {
                                            abort = false;
                                        } else {
                                            // send error about invalid serial number to log window
                                            Log.putErrorString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_INVALID_SERIAL_NUMBER", cloudBinary.getName()));
                                            break outerloop;
                                        }

                                    } else {
                                        // ignore other recipes and do not check for serial number
                                        abort = false;
                                    }

                                } catch (IOException ex) {
                                    // An IO error leaves abort set to true, so nothing else is
                                    // downloaded.
                                    Exceptions.printStackTrace(ex);
                                }
                                // Only the first cloud service provider in the list is examined,
                                // whatever the result.
                                break outerloop;
                            }
                        }

                        // all other binaries
                        if (!abort) {
                            for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                                // Files are written in list order, and a NOT-OK result other than
                                // ABORT counts as an error but lets the loop continue.
                                AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(downloadSelection.getProvider(), downloadSelection.isExchangeOption(), false);

                                if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                    downloadFileSuccess++;
                                } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                    abort = true;
                                    break;
                                }
                            }
                        }

                        // send success and error messages to log window, regardless over all results
                        int downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;
                        // The counts are logged whether or not the download was aborted.
                        Log.putDownloadResult(downloadFileError, downloadFileSuccess);

                        // continue with AsrSave and program start only if the download was not aborted
                        if (!abort) {
                            boolean asrSaveSuccess;
                            //Updates varmap after program and retain areas had been successfully downloaded
                            if (!resourceDownload.isDownloadBinOption()) {
                                // The varmap is updated only when the download is not in
                                // binary-only mode.
                                varmapController.updateVarmap();
                            }

                            //execute exchange data operation
                            asrSaveSuccess = dataExchangeController.writeAsrSave();
                            if (asrSaveSuccess) {
                                boolean canOpenEnabled = true;
                                if (resourceDownload.isStopCanMaster()) {
                                    // The CAN master is enabled again only when this flow disabled
                                    // it earlier.
                                    canOpenEnabled = dataExchangeController.enableCanMaster();
                                }

                                if (canOpenEnabled) {
                                    boolean commonValuesWritten = true;
                                    //Writes the common values
                                    List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();
                                    // Monitoring values are loaded and written only when some are
                                    // selected. An empty list counts as success.
                                    if (!selectedMonitoringVariables.isEmpty()) {
                                        dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                                    }
                                    if (!selectedMonitoringVariables.isEmpty()) {
                                        commonValuesWritten = dataExchangeController.writeCommonValues();
                                    }

                                    if (commonValuesWritten) {
                                        //Runs the program automatically or asks permission to do so
                                        if (resourceDownload.isRunAutomatic()) {
                                            // The program start happens only after the AsrSave
                                            // write, the CAN step and the common values have all
                                            // succeeded.
                                            dataExchangeController.startProgram();
                                        } else {
                                            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(ResourceDownloadController_SCA700.class, "ResourceDownloadController.fullDownload.startprogram.message"),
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
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#createResourceLookup()
     * @return ResourceLookup interface instance.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The new controller shares only the resource and runs its own init when a download
        // starts.
        ResourceDownloadController_SCA700 downloader = new ResourceDownloadController_SCA700();
        downloader.setResource(resource);
        return downloader;
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#setResource(net.pelmevia.wps.wpsprojectapi.Resource)
     * @param resource new resource instance to be set.
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

}
