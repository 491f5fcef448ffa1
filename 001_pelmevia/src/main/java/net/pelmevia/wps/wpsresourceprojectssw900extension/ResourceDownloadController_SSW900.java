/*
 * Drives a full program download to an SSW900 device from the IDE. downloadResource calls init and
 * hands the resource download settings and the cast data exchange to fullDownload. fullDownload
 * then runs a fixed sequence: it checks the device, shows a confirm panel, stops the program,
 * writes the selected files to the device, and updates the varmap, HMI language, initial values
 * and monitoring values. Finally it restarts the program. Any failed step returns at once, and
 * later steps are skipped. The HMI language helpers read and write one 16-bit Modbus register
 * through the resource's CommunicationSupportProvider.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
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
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class ResourceDownloadController_SSW900 extends AbstractResourceDownloadController implements ResourceLookup {

    /**
     * Used by createResourceLookup, which then sets the resource on the new instance; the download
     * fields come only through the other constructor.
     */
    public ResourceDownloadController_SSW900() {
    }

    /**
     * All download inputs go to the superclass, which keeps them for init and downloadResource.
     */
    public ResourceDownloadController_SSW900(Download downloadParam, FileObject workFolder, ArrayList<DownloadProvider> binDownload, ArrayList<SDCardDownloadProvider> sdDownload, CommunicationSupportProvider provider) {
        super(downloadParam, workFolder, binDownload, sdDownload, provider);
    }

    @Override
    public void downloadResource() {
        // init runs before the inherited downloadDataExchange is used, and that field must be a
        // DownloadDataExchange_SSW900, or the cast below throws ClassCastException; isSameResource
        // is always false from here.
        init();

        fullDownload(getResourceDownload(), (DownloadDataExchange_SSW900) downloadDataExchange, false);
    }

    /**
     * Full download
     */
    private void fullDownload(ResourceDownload resourceDownload, DownloadDataExchange_SSW900 dataExchangeController, boolean isSameResource) {
        // The device id/version check and the ASR saving check must both pass before any dialog is
        // shown; either failure ends the download with nothing written.
        if (!downloadDataExchange.verifyDeviceId(resourceDownload.getDeviceName(), resourceDownload.getAppDeviceVersion())) {
            return;
        }

        if (!downloadDataExchange.verifyAsrSaving()) {
            return;
        }

        ConfirmDownloadController controller = new ConfirmDownloadController();

        // The HMI language register is read over Modbus before the confirm panel loads, so the
        // panel can offer language sync only when the device language differs from the IDE locale.
        resourceDownload.setSynchronizeHMILanguageEnable(isDiffHMILanguage());
        controller.load(resourceDownload, dataExchangeController.getOptionsMap(), isSameResource);

        // show PANEL Confirm Download *********************************
        DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(controller.getComponent(),
                NbBundle.getMessage(AbstractResourceDownloadController.class, "ResourceDownloadController.fullDownload.download.title"));

        // Any answer other than OK, such as Cancel or closing the dialog, ends the method without
        // touching the device.
        Object result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor);
        if (result == NotifyDescriptor.OK_OPTION) {
            // store copies the panel choices back into resourceDownload, so every flag read below
            // reflects what the user confirmed.
            controller.store();

            boolean stopProgramSuccess;
            // stop program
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

            if (!stopProgramSuccess) { // caso parar programa de downoald deu erro
                return;
            }

            // Defaults to true, so skipping the CAN master option does not block the download;
            // only a failed disable stops it.
            boolean canOpenDisabled = true;
            if (resourceDownload.isStopCanMaster()) {
                canOpenDisabled = dataExchangeController.disableCanMaster();
            }
            if (!canOpenDisabled) {
                return;
            }

            // Download
            Log.show();
            // A failed log reset is only printed, and the download goes on writing to the existing
            // log.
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
            AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult;
            boolean abort = false;
            // Files are written in selection order. Results other than OK and ABORT are counted as
            // errors, and the loop keeps going; ABORT stops the loop.
            for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                writeFileResult = dataExchangeController.writeFile(downloadSelection.getProvider(), downloadSelection.isExchangeOption(), false);
                if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                    downloadFileSuccess++;
                } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                    abort = true;
                    break;
                }
            }
            // Errors are whatever did not succeed, including selections never tried after an
            // abort: with 5 selections, 2 OK and an ABORT on the third, success is 2 and errors
            // are 3.
            int downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;

            Log.putDownloadResult(downloadFileError, downloadFileSuccess);

            // The result line is logged before the abort return, so an aborted download still
            // reports its counts.
            if (abort) {
                return;
            }

            if (!resourceDownload.isDownloadBinOption()) {
                varmapController.updateVarmap();
            }

            // HMI Language
            if (resourceDownload.isSynchronizeHMILanguage() && resourceDownload.isSynchHMILanguageEnable()) {
                boolean wrote;
                // Locale pt writes 0 and es writes 2; en and every other locale write 1, the same
                // codes isDiffHMILanguage compares against.
                switch (Locale.getDefault().getLanguage()) {
                    case "pt":
                        wrote = writeHMILanguage((short) 0, (short) 201);
                        break;

                    case "es":
                        wrote = writeHMILanguage((short) 2, (short) 201);
                        break;

                    case "en":
                    default:
                        wrote = writeHMILanguage((short) 1, (short) 201);
                        break;
                }
                // A failed language write is logged and shown, but the download carries on to the
                // initial values.
                if (!wrote) {
                    String errorMessage = NbBundle.getMessage(ResourceDownloadController_SSW900.class, "ConfirmDownloadPanel.SYNCHRONIZE_HMI_LANGUAGE_writeerror");
                    Log.putErrorString(errorMessage);
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(errorMessage, NotifyDescriptor.ERROR_MESSAGE));
                }
            }

            boolean initialValuesSuccess = true;
            // Initial values are written only when the option is set; if that write fails, the
            // monitoring values and the program start are skipped.
            if (resourceDownload.isInitializeUserParameterVar()) {
                initialValuesSuccess = dataExchangeController.writeUserParameterInitialValues();
            }
            if (!initialValuesSuccess) {
                return;
            }

            List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();
            boolean valuesWritten = true;
            // Monitoring values are loaded into the exchange before writeCommonValues sends them;
            // an empty selection skips both calls, and that case counts as success.
            if (!selectedMonitoringVariables.isEmpty()) { // if exist values to update
                dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                valuesWritten = dataExchangeController.writeCommonValues();
            }
            if (!valuesWritten) {
                return;
            }

            // Same run-automatic rule as the stop step: it starts at once, or only after the user
            // confirms; a start failure is not checked here.
            if (resourceDownload.isRunAutomatic()) {
                dataExchangeController.startProgram();
            } else {
                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(AbstractResourceDownloadController.class, "ResourceDownloadController.fullDownload.startprogram.message"), NotifyDescriptor.OK_CANCEL_OPTION);
                if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                    dataExchangeController.startProgram();
                }
            }
        }
    }

    /**
     * It should always return a new instance
     *
     * @return new lookup of {@link ResourceDownloadController_SSW900}
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The copy shares the same resource reference but gets no download settings, which come
        // only through the other constructor.
        ResourceDownloadController_SSW900 downloader = new ResourceDownloadController_SSW900();
        downloader.setResource(this.resource);

        return downloader;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Builds a one-off 16-bit, non-input Modbus mapping at the given address and reads it through
     * the resource's CommunicationSupportProvider, so a resource must be set first.
     */
    private int readHMILanguage(short paramLanguage) {

        // create varmap
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(paramLanguage);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, this.resource.getLookup().lookup(CommunicationSupportProvider.class), varmapModbus, false);
        modbusVariable.readData();

        // The Short value is widened to int; isDiffHMILanguage treats -1 as a failed read.
        return modbusVariable.getData();
    }

    /**
     * Writes enumLanguage to the register at paramLanguage, with the same mapping flags as
     * readHMILanguage, and returns the variable's status after the write.
     */
    private boolean writeHMILanguage(short enumLanguage, short paramLanguage) {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(paramLanguage);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, this.resource.getLookup().lookup(CommunicationSupportProvider.class), varmapModbus, false);
        modbusVariable.writeData(enumLanguage);

        return modbusVariable.getStatus();
    }

    private boolean isDiffHMILanguage() {
        boolean isSyncHmi = false;

        // Compares the device's language code with the IDE locale: for example, a device code of 2
        // with locale es gives a match, so the method returns false and language sync is not
        // offered.
        switch (readHMILanguage((short) 201)) {
            case 0: // portuguese
                isSyncHmi = Locale.getDefault().getLanguage().equals("pt");
                break;
            case 1: // english
                isSyncHmi = Locale.getDefault().getLanguage().equals("en");
                break;
            case 2: // spanish
                isSyncHmi = Locale.getDefault().getLanguage().equals("es");
                break;
            // On a read failure isSyncHmi stays false, so after the error message the method still
            // returns true and the sync option is enabled.
            case -1: // erro ao tentar ler a variavel
                String message = NbBundle.getMessage(ResourceDownloadController_SSW900.class, "ConfirmDownloadPanel.SYNCHRONIZE_HMI_LANGUAGE_error");
                Log.putErrorString(message);
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
                break;
            // Any unlisted code is compared against en, the same code the write path uses for
            // unknown locales.
            default:
                isSyncHmi =  Locale.getDefault().getLanguage().equals("en");
        }

        // Inverted because the result means the languages differ, not that they match.
        return !isSyncHmi;
    }
}
