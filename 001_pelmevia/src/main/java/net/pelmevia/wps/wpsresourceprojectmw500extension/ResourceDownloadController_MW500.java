/*
 * Runs a full MW500 program download as a chain of steps, each needing the last to succeed. Device
 * identity and ASR saving are verified, the user confirms a selection, the program is stopped and
 * the CAN master is optionally disabled. The selected files are then written while the log counts
 * the results. After that come the variable map, user-parameter initial values and monitoring
 * values, and finally the program start. A failing step ends the run, and no later step is taken.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.AbstractResourceDownloadController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.ConfirmDownloadController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.ResourceDownload;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.SDCardDownloadProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;
import net.pelmevia.wpsresourceprojectdrive.cfw300.ResourceDownloadController_Drive;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class ResourceDownloadController_MW500 extends ResourceDownloadController_Drive implements ResourceLookup {

    /**
     * The form createResourceLookup uses; it passes no download parameters, folders or providers
     * to the superclass.
     */
    public ResourceDownloadController_MW500() {
    }

    public ResourceDownloadController_MW500(Download downloadParam, FileObject workFolder, ArrayList<DownloadProvider> binDownload, ArrayList<SDCardDownloadProvider> sdDownload, CommunicationSupportProvider provider) {
        super(downloadParam, workFolder, binDownload, sdDownload, provider);
    }

    /**
     * Passes the inherited downloadDataExchange and the current resource download, with false for
     * isSameResource, which fullDownload uses only to load the confirmation dialog.
     */
    @Override
    public void downloadResource() {
        init();
        fullDownload(getResourceDownload(), downloadDataExchange, false);
    }

    /**
     * The device-id and ASR checks read the field downloadDataExchange and getResourceDownload(),
     * while every later step uses the two parameters; downloadResource passes those same objects.
     */
    private void fullDownload(ResourceDownload resourceDownload, AbstractDownloadDataExchange dataExchangeController, boolean isSameResource) {
        if (downloadDataExchange.verifyDeviceId(this.getResourceDownload().getDeviceName(), this.getResourceDownload().getAppDeviceVersion())) {
            if (downloadDataExchange.verifyAsrSaving()) {
                ConfirmDownloadController controller = new ConfirmDownloadController();
                controller.load(resourceDownload, dataExchangeController.getOptionsMap(), isSameResource);
                DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(AbstractResourceDownloadController.class, "ResourceDownloadController.fullDownload.download.title"));
                Object result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor);
                // Choices are stored only when the user presses OK; any other result ends the
                // method with nothing stopped or written.
                if (result == DialogDescriptor.OK_OPTION) {
                    controller.store();
                    boolean stopProgramSuccess;
                    // In automatic mode the program is stopped without asking. Otherwise,
                    // cancelling the confirmation counts as a failed stop and ends the run.
                    if (resourceDownload.isRunAutomatic()) {
                        stopProgramSuccess = dataExchangeController.stopProgram();
                    } else {
                        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(AbstractResourceDownloadController.class, "ResourceDownloadController.fullDownload.stopProgram.message"), NotifyDescriptor.OK_CANCEL_OPTION);
                        if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                            stopProgramSuccess = dataExchangeController.stopProgram();
                        } else {
                            stopProgramSuccess = false;
                        }
                    }
                    if (stopProgramSuccess) {
                        boolean canOpenDisabled = true;
                        // The CAN master is disabled only on request; without the request the run
                        // goes on as if disabling had succeeded.
                        if (resourceDownload.isStopCanMaster()) {
                            canOpenDisabled = dataExchangeController.disableCanMaster();
                        }
                        if (canOpenDisabled) {
                            Log.show();
                            try {
                                // A failed log reset is printed and the download continues
                                // regardless.
                                Log.reset();
                            } catch (IOException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                            Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOADTITLE"));
                            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));
                            {
                                int downloadFileError = 0;
                                int downloadFileSuccess = 0;
                                boolean abort = false;
                                // Files are written in selection order. A result other than OK or
                                // ABORT counts as an error but the loop goes on, while ABORT stops
                                // it.
                                for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                                    AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(downloadSelection.getProvider(), downloadSelection.isExchangeOption(), false);
                                    if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                        downloadFileSuccess++;
                                    } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                        abort = true;
                                        break;
                                    }
                                }
                                // Errors are total minus successes, so files never tried after an
                                // abort count too. With four selections where the first is OK, the
                                // second fails and the third aborts, the log shows 1 success and 3
                                // errors. An abort then returns before any variable or start step.
                                downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;
                                Log.putDownloadResult(downloadFileError, downloadFileSuccess);
                                if (abort) {
                                    return;
                                }
                            }
                            if (!resourceDownload.isDownloadBinOption()) {
                                this.varmapController.updateVarmap();
                            }
                            {
                                boolean initialValuesSuccess = true;
                                if (resourceDownload.isInitializeUserParameterVar()) {
                                    // The exchange controller must be a
                                    // DownloadDataExchange_MW500, or this cast throws
                                    // ClassCastException.
                                    initialValuesSuccess = ((DownloadDataExchange_MW500) dataExchangeController).writeUserParameterInitialValues();
                                }
                                if (initialValuesSuccess) {
                                    List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();
                                    boolean valuesWritten = true;
                                    // With no monitoring variables selected, nothing is loaded or
                                    // written and the step counts as successful.
                                    if (!selectedMonitoringVariables.isEmpty()) {
                                        dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                                        valuesWritten = dataExchangeController.writeCommonValues();
                                    }
                                    if (valuesWritten) {
                                        // Starts automatically, or after confirmation; cancelling
                                        // skips startProgram.
                                        if (resourceDownload.isRunAutomatic()) {
                                            startProgram(dataExchangeController);
                                        } else {
                                            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(AbstractResourceDownloadController.class, "ResourceDownloadController.fullDownload.startprogram.message"), NotifyDescriptor.OK_CANCEL_OPTION);
                                            if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                                                startProgram(dataExchangeController);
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
     * Returns a fresh controller from the no-argument constructor; only the resource carries over.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        ResourceDownloadController_MW500 downloader = new ResourceDownloadController_MW500();
        downloader.setResource(this.resource);
        return downloader;
    }

    /**
     * Only assigns the inherited resource field; nothing else is derived from it here.
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

}
