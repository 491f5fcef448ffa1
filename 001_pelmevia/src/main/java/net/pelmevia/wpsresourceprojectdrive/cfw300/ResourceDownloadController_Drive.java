/*
 * Runs a full download to a drive. It first checks the device identity and ASR saving, then asks
 * the user to confirm, stops the running program, and writes each selected file while counting
 * results into the log. After the writes it updates the varmap, writes initial and monitoring
 * values, and restarts the program. Each step runs only if the one before it succeeded, and an
 * abort during the file writes ends the sequence right after the results are logged. The state it
 * uses comes from the base class: downloadDataExchange, varmapController, resource and
 * getResourceDownload().
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300;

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

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class ResourceDownloadController_Drive extends AbstractResourceDownloadController implements ResourceLookup {

    public ResourceDownloadController_Drive() {
    }

    public ResourceDownloadController_Drive(Download downloadParam,
            FileObject workFolder,
            ArrayList<DownloadProvider> binDownload,
            ArrayList<SDCardDownloadProvider> sdDownload,
            CommunicationSupportProvider provider) {
        super(downloadParam, workFolder, binDownload, sdDownload, provider);
    }

    /**
     * init() runs before fullDownload, which reads the inherited downloadDataExchange and
     * getResourceDownload(). The same objects are passed as its parameters, and isSameResource is
     * false.
     */
    @Override
    public void downloadResource() {
        init();
        fullDownload(getResourceDownload(), downloadDataExchange, false);
    }

    private void fullDownload(ResourceDownload resourceDownload, AbstractDownloadDataExchange dataExchangeController,
            boolean isSameResource) {
        boolean stopProgramSuccess = false;

        // If either check fails, the method ends here without any dialog or message from this
        // code.
        if (downloadDataExchange.verifyDeviceId(getResourceDownload().getDeviceName(), 
                getResourceDownload().getAppDeviceVersion())) {
        if (downloadDataExchange.verifyAsrSaving()) {

        ConfirmDownloadController controller = new ConfirmDownloadController();
        controller.load(resourceDownload, dataExchangeController.getOptionsMap(), isSameResource);
        DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(AbstractResourceDownloadController.class,
                "ResourceDownloadController.fullDownload.download.title"));
        Object result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor);
        // Cancelling or closing the dialog leaves stopProgramSuccess false, so nothing is stopped
        // or written.
        if (result == DialogDescriptor.OK_OPTION) {
            controller.store();

            // In automatic mode the program is stopped without asking; otherwise stopping needs a
            // second confirmation.
            if (resourceDownload.isRunAutomatic()) {
                stopProgramSuccess = dataExchangeController.stopProgram();
            } else {

                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                        NbBundle.getMessage(AbstractResourceDownloadController.class, "ResourceDownloadController.fullDownload.stopProgram.message"),
                        NotifyDescriptor.OK_CANCEL_OPTION);
                if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                    stopProgramSuccess = dataExchangeController.stopProgram();
                }

            }
        } else {
            stopProgramSuccess = false;
        }

        if (stopProgramSuccess) {

            // Starts as true so that disabling the CAN master is required only when the option is
            // set; if disabling fails, the download does not continue.
            boolean canDisabled = true;
            if (resourceDownload.isStopCanMaster()) {
                canDisabled = dataExchangeController.disableCanMaster();
            }
            if (canDisabled) {
                Log.show();
                // A failed log reset is only printed, and logging goes on.
                try {
                    Log.reset();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOADTITLE"));
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));

                boolean abort = false;
                int downloadFileSuccess = 0;
                // Only OK results are counted. Other results count as errors, but the loop
                // continues; ABORT skips the remaining files.
                for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                    AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(downloadSelection.getProvider(), downloadSelection.isExchangeOption(), false);
                    if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                        downloadFileSuccess++;
                    } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                        abort = true;
                        break;
                    }
                }

                // Files skipped after an abort count as errors: with 5 selected, 2 OK and an ABORT
                // on the third, this gives 3 errors and 2 successes.
                int downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;
                Log.putDownloadResult(downloadFileError,
                        downloadFileSuccess);
                

                // Returns after the results are logged; the program stopped earlier is not
                // restarted here.
                if (abort) {
                    return;
                }

                // The varmap is updated only when the bin-download option is off.
                if (!resourceDownload.isDownloadBinOption()) {
                    varmapController.updateVarmap();
                }
                
                boolean initialValuesSuccess = true;
                if (resourceDownload.isInitializeUserParameterVar()) {
                    // The cast requires the exchange object to be a DownloadDataExchange_Drive, or
                    // it throws ClassCastException.
                    initialValuesSuccess = ((DownloadDataExchange_Drive) dataExchangeController).writeUserParameterInitialValues();
                }
                
                if (initialValuesSuccess) {
                
                    List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();
                    boolean valuesWritten = true;
                    // With no monitoring variables selected, no values are written and
                    // valuesWritten stays true.
                    if (!selectedMonitoringVariables.isEmpty()) {
                        dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                        valuesWritten = dataExchangeController.writeCommonValues();
                    }

                    if (valuesWritten) {
                        // The automatic path waits through startProgram below; the manual path
                        // starts at once after confirmation, with no delay.
                        if (resourceDownload.isRunAutomatic()) {
                            startProgram(dataExchangeController);
                        } else {

                            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(AbstractResourceDownloadController.class, "ResourceDownloadController.fullDownload.startprogram.message"), NotifyDescriptor.OK_CANCEL_OPTION);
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

    /**
     * Blocks the calling thread for 2000 ms before starting. If the sleep is interrupted, the
     * stack trace is printed and the program is not started.
     */
    protected void startProgram(AbstractDownloadDataExchange dataExchangeController) {
        try {
            Thread.sleep(2000);
            dataExchangeController.startProgram();
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy comes from the no-argument constructor and receives only the resource, so no
        // download parameters or exchange objects carry over.
        ResourceDownloadController_Drive downloader = new ResourceDownloadController_Drive();
        downloader.setResource(resource);
        return downloader;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
