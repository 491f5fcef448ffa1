/*
 * Runs a full program download as a chain of gated steps, and the first failed gate ends the
 * sequence with no later step run. The steps check the device id and ASR saving, show the option
 * dialog, stop the program and optionally disable the CAN master. They then write each selected
 * file with log output and update the varmap or write initial values. Last, they write monitoring
 * values and restart the program. The inherited downloadDataExchange and varmapController fields
 * are used, after init() is called.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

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

public class ResourceDownloadController_CVW_Big extends AbstractResourceDownloadController implements ResourceLookup {

  /**
   * Used by createResourceLookup. The instance is later bound only through setResource.
   */
  public ResourceDownloadController_CVW_Big() {
  }

  public ResourceDownloadController_CVW_Big(Download downloadParam, FileObject workFolder, ArrayList<DownloadProvider> binDownload,
          ArrayList<SDCardDownloadProvider> sdDownload, CommunicationSupportProvider provider) {
    super(downloadParam, workFolder, binDownload, sdDownload, provider);
  }

  @Override
  public void downloadResource() {
    init();
    fullDownload(getResourceDownload(), downloadDataExchange, false);
  }

  private void fullDownload(ResourceDownload resourceDownload, AbstractDownloadDataExchange dataExchangeController, boolean isSameResource) {
    // The checks here use the downloadDataExchange field and getResourceDownload() rather than the
    // parameters. From downloadResource these are the same objects.
    if (downloadDataExchange.verifyDeviceId(getResourceDownload().getDeviceName(), getResourceDownload().getAppDeviceVersion())) {
      if (downloadDataExchange.verifyAsrSaving()) {
        ConfirmDownloadController controller = new ConfirmDownloadController();
        controller.load(resourceDownload, dataExchangeController.getOptionsMap(), isSameResource);
        DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(AbstractResourceDownloadController.class, "ResourceDownloadController.fullDownload.download.title"));
        Object result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor);
        if (result == DialogDescriptor.OK_OPTION) {
          // store() runs only on OK, and before any of the resourceDownload flags below are read.
          controller.store();
          boolean stopProgramSuccess;
          // With automatic run the program is stopped without asking. Otherwise the user must
          // confirm, and cancelling counts as a failed stop that ends the download.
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
            // Defaults to true so the CAN step is treated as passed when stopping the CAN master
            // is not requested.
            boolean canDisabled = true;
            if (resourceDownload.isStopCanMaster()) {
              canDisabled = dataExchangeController.disableCanMaster();
            }
            if (canDisabled) {
              Log.show();
              try {
                // A failed log reset is only printed and the download goes on.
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
              for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                // Selections are written in order. OK counts as a success and ABORT ends the loop.
                // Any other result is left uncounted and the loop continues.
                AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(downloadSelection.getProvider(), downloadSelection.isExchangeOption(), false);
                if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                  downloadFileSuccess++;
                } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                  abort = true;
                  break;
                }
              }
              // Errors are selections minus successes, so files skipped by an abort also count as
              // errors. For example, 5 selections with 2 OK then ABORT give 3 errors and 2
              // successes.
              int downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;
              Log.putDownloadResult(downloadFileError, downloadFileSuccess);
              if (!abort) {
                // The varmap is refreshed only when the bin download option is not set.
                if (!resourceDownload.isDownloadBinOption()) {
                  varmapController.updateVarmap();
                }
                boolean initialValuesSuccess = true;
                if (resourceDownload.isInitializeUserParameterVar()) {
                  // This cast requires the exchange to be a DownloadDataExchange_CVW800S whenever
                  // user parameter initialization is selected; any other type throws
                  // ClassCastException here.
                  initialValuesSuccess = ((DownloadDataExchange_CVW800S) dataExchangeController).writeUserParameterInitialValues();
                }
                if (initialValuesSuccess) {
                  List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();
                  boolean valuesWritten = true;
                  // With no monitoring variables selected nothing is written and valuesWritten
                  // stays true.
                  if (!selectedMonitoringVariables.isEmpty()) {
                    dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                    valuesWritten = dataExchangeController.writeCommonValues();
                  }
                  if (valuesWritten) {
                    if (resourceDownload.isRunAutomatic()) {
                      // Automatic run goes through the delayed startProgram below. A manual
                      // confirmation starts the program at once, with no delay.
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
    }
  }

  /**
   * Waits 2000 ms before starting the program. If the wait is interrupted, the trace is printed
   * and the program is not started.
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
    // Built with the no-argument constructor and bound to the same resource, so it carries none of
    // this instance's download state.
    ResourceDownloadController_CVW_Big downloader = new ResourceDownloadController_CVW_Big();
    downloader.setResource(resource);
    return downloader;
  }

  @Override
  public void setResource(Resource resource) {
    this.resource = resource;
  }
}
