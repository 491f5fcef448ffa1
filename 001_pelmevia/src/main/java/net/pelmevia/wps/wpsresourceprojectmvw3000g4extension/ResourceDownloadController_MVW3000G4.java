/*
 * Runs a program download to the connected device. The stages are device and ASR checks, a
 * confirmation dialog with advanced options, stopping the program, saving current values and
 * disabling CanMaster. Each selected binary is then written, after which values are restored,
 * CanMaster is re-enabled and the program restarts. Each stage runs only if the previous one
 * reported success, so a failure silently ends the flow at that stage. Both entry points call init
 * and then fullDownload and differ only in the cloud-service-only flag. The exchange may be
 * DownloadDataExchange_MVW3000G4 or DownloadDataExchange_MVW01G4, and casts reach getOptionsMap
 * and loadProgram on either.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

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
import net.pelmevia.wps.wpsresourceprojectmvw01g4extension.CloudServiceDownloadProvider_MVW01G4;
import net.pelmevia.wps.wpsresourceprojectmvw01g4extension.DownloadDataExchange_MVW01G4;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Descreve o comportamento de download.
 */
public class ResourceDownloadController_MVW3000G4 extends AbstractResourceDownloadController implements ResourceLookup {

    @Override
    public void downloadResource() {
        // init runs before fullDownload, which reads the inherited downloadDataExchange field and
        // also receives it as the exchange argument.
        this.init();
        this.fullDownload(this.getResourceDownload(), this.downloadDataExchange, false, false);
    }

    @Override
    public void downloadOnlyCloudServiceResource() {
        this.init();
        // Same flow with onlyCloudService true, which switches the dialog to cloud-service-only
        // mode and stores only that choice.
        this.fullDownload(this.getResourceDownload(), this.downloadDataExchange, false, true);
    }

    /**
     * Both entry points pass isSameResource as false. The device and ASR checks use the
     * downloadDataExchange field and later steps use the dataExchangeController parameter; both
     * callers pass the same object.
     */
    private void fullDownload(ResourceDownload resourceDownload, AbstractDownloadDataExchange dataExchangeController, boolean isSameResource, boolean onlyCloudService) {
        if (this.downloadDataExchange.verifyDeviceId(resourceDownload.getDeviceName(), resourceDownload.getAppDeviceVersion())) {
            if (this.downloadDataExchange.verifyAsrSaving()) {
                final ConfirmDownloadController controller = new ConfirmDownloadController();

                // If the exchange is of neither type, load is not called on the dialog controller.
                if (dataExchangeController instanceof DownloadDataExchange_MVW3000G4) {
                    controller.load(resourceDownload, ((DownloadDataExchange_MVW3000G4) dataExchangeController).getOptionsMap(), isSameResource);
                } else if (dataExchangeController instanceof DownloadDataExchange_MVW01G4) {
                    controller.load(resourceDownload, ((DownloadDataExchange_MVW01G4) dataExchangeController).getOptionsMap(), isSameResource);
                }

                if (onlyCloudService) {
                    controller.enableOnlyCloudServiceResource(true);
                }

                // notify blocks until the dialog closes. Any result other than OK_OPTION,
                // including closing the dialog, ends the download with nothing written.
                final DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(controller.getComponent(), Bundle.ResourceDownloadController_fullDownload_download_title());
                final Object result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor);                

                if (result == DialogDescriptor.OK_OPTION) {
                    boolean stopProgramSuccess = true;

                    // Takes the clean-alarm-history choice from the dialog component and hands it
                    // to the controller before its selection is stored.
                    controller.setUserVarsToClean(controller.getComponent().isCleanAlarmHistory());

                    if (!onlyCloudService) {
                        controller.store(); // Salva a seleção feita nas opções avançadas do download.
                    } else {
                        controller.storeOnlyCloudService();
                    }

                    // In automatic mode the program is stopped without asking. Otherwise,
                    // cancelling the confirmation is treated as a failed stop and ends the flow.
                    if (resourceDownload.isRunAutomatic()) {
                        stopProgramSuccess = dataExchangeController.stopProgram();
                    } else {
                        final NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.ResourceDownloadController_fullDownload_stopProgram_message(), NotifyDescriptor.OK_CANCEL_OPTION);
                        if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                            stopProgramSuccess = dataExchangeController.stopProgram();
                        } else {
                            stopProgramSuccess = false;
                        }
                    }

                    if (stopProgramSuccess) {
                        // The program is loaded only after a successful stop, and no result from
                        // loadProgram is checked.
                        if (dataExchangeController instanceof DownloadDataExchange_MVW3000G4) {
                            ((DownloadDataExchange_MVW3000G4) dataExchangeController).loadProgram();
                        } else if (dataExchangeController instanceof DownloadDataExchange_MVW01G4) {
                            ((DownloadDataExchange_MVW01G4) dataExchangeController).loadProgram();
                        }

                        // Rotina de salvar dados
                        boolean valuesRead = true;                        
                        // When variables are not being initialized, the varmap is uploaded and the
                        // common values are read now, so they can be written back after the
                        // download; a failed upload or read stops the flow. When they are
                        // initialized, this step is skipped and valuesRead stays true.
                        if (!resourceDownload.isInitializeVar()) {
                            valuesRead = false;
                            boolean uploadVarmapSuccess = dataExchangeController.uploadVarmap(); // realiza o upload do varmap
                            if (uploadVarmapSuccess) {
                                valuesRead = dataExchangeController.readCommonValues(); // Lê os valores comuns
                            }
                        }

                        if (valuesRead) {

                            // Rotina de bloquear o canMaster
                            boolean canDisabled = true;
                            // CanMaster is disabled only when requested; otherwise canDisabled
                            // stays true and the flow continues.
                            if (resourceDownload.isStopCanMaster()) {
                                canDisabled = dataExchangeController.disableCanMaster(); // Realiza o bloqueio do canMaster
                            }

                            if (canDisabled) {

                                // Rotina de download do programa
                                Log.show();
                                // A failed log reset is reported but does not stop the download.
                                try {
                                    Log.reset();
                                } catch (IOException ex) {
                                    Exceptions.printStackTrace(ex);
                                }

                                Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));

                                Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOADTITLE"));
                                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));

                                int downloadFileSuccess = 0; // contador
                                boolean abort = false;

                                // With a cloud-service configuration, the download starts out
                                // aborted. Only the first selection whose provider class is
                                // exactly one of the two cloud providers can unblock it;
                                // subclasses do not match. Every branch below breaks, so only that
                                // first match is examined, and if no selection matches, nothing is
                                // written.
                                if (resourceDownload.isCloudServiceConfiguration()) {
                                    abort = true;
                                    for (final ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                                        if (downloadSelection.getProvider().getClass().equals(CloudServiceDownloadProvider_MVW3000G4.class)
                                                || downloadSelection.getProvider().getClass().equals(CloudServiceDownloadProvider_MVW01G4.class)
                                                ) {
                                            try {
                                                final FileObject cloudBinary = downloadSelection.getProvider().getBinFile();
                                                // The struct is built with fixed arguments and then
                                                // filled from the binary's contents by readObject.
                                                final CloudServiceStruct cloudServiceStruct = new CloudServiceStruct(new byte[8000], (short) 200, "M9D", (byte) 1);

                                                cloudServiceStruct.readObject(cloudBinary.getInputStream());

                                                // Without the recipe config flag, the binary is
                                                // accepted with no serial check.
                                                if (cloudServiceStruct.getRecipeEnableConfig()) {

                                                    final AbstractConnection connection = this.resource.getLookup().lookup(AbstractConnection.class);

                                                    // O binário só é aceito se foi gerado para o número de série do equipamento conectado
                                                    if (Integer.toUnsignedString(cloudServiceStruct.getSerialNumber())
                                                            .equals(Integer.toUnsignedString(connection.readSerialNumber()))) {
                                                        abort = false;
                                                        break;
                                                    } else {
                                                        // A serial mismatch logs an error naming the binary
                                                        // and leaves abort true.
                                                        Log.putErrorString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_INVALID_SERIAL_NUMBER",
                                                                cloudBinary.getName()));
                                                        break;
                                                    }
                                                } else {
                                                    abort = false;
                                                    break;
                                                }

                                            } catch (IOException ex) {
                                                // An unreadable binary also leaves abort true.
                                                Exceptions.printStackTrace(ex);
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (!abort) {
                                    for (final ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {

                                        // FileObject.getName gives the name without its extension,
                                        // so this matches a binary such as retain.bin. The
                                        // three-second pause comes before that write only.
                                        if (downloadSelection.getProvider().getBinFile().getName().equals("retain")) {
                                            try {
                                                // Aguarda antes de gravar a área retentiva
                                                Thread.sleep(3000);
                                            } catch (InterruptedException ex) {
                                                // An interrupted pause is reported and the write
                                                // goes ahead anyway.
                                                Exceptions.printStackTrace(ex);
                                            }
                                        }

                                        // OK counts as a success, and ABORT stops the loop and
                                        // skips every later selection. Any other result counts as
                                        // an error, but the loop continues.
                                        final AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(downloadSelection.getProvider(), downloadSelection.isExchangeOption(), false);

                                        if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                            downloadFileSuccess++;
                                        } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                            abort = true;
                                            break;
                                        }
                                    }
                                }

                                // Errors are derived, so skipped selections also count as errors.
                                // For example, with 5 selections, 2 OK and an ABORT on the third,
                                // the log shows 2 successes and 3 errors; if the cloud check
                                // aborted, all 5 count as errors.
                                final int downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;

                                // Gera Log com resultado do download
                                Log.putDownloadResult(downloadFileError, downloadFileSuccess);

                                // After an abort none of the later steps run: no varmap update, no
                                // ASR save, CanMaster is not re-enabled and the program is not
                                // restarted.
                                if (!abort) {
                                    // Rotina para salvar o varmap
                                    if (!resourceDownload.isDownloadBinOption()) {
                                        // Skipped when the download-bin option is set.
                                        this.varmapController.updateVarmap(); // Realiza a atualização/geração do varmap
                                    }

                                    // Rotina de gravar ASR
                                    boolean asrSaveSuccess = dataExchangeController.writeAsrSave(); // realiza a gravação do arquivo remanente
                                    if (asrSaveSuccess) {

                                        // Rotina de habilitar o canOpen
                                        boolean canOpenEnabled = true;
                                        // Re-enabled only under the same flag that disabled it
                                        // above.
                                        if (resourceDownload.isStopCanMaster()) {
                                            canOpenEnabled = dataExchangeController.enableCanMaster(); // realiza a habilitação do canMaster
                                        }

                                        if (canOpenEnabled) {

                                            boolean commonValuesWritten = true;
                                            final List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();

                                            // Values of the selected monitoring variables are
                                            // loaded into the exchange before the common-values
                                            // write below.
                                            if (!selectedMonitoringVariables.isEmpty()) {
                                                dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                                            }

                                            // Values are written back when they were read before
                                            // the download or when monitoring variables were
                                            // selected. With initialization on and none selected,
                                            // commonValuesWritten stays true and nothing is
                                            // written.
                                            if (!resourceDownload.isInitializeVar() || !selectedMonitoringVariables.isEmpty()) {
                                                commonValuesWritten = dataExchangeController.writeCommonValues(); // faz a escrita dos valores comuns(Que foram lidos no upload automatico no inicio deste processo.
                                            }

                                            if (commonValuesWritten) {
                                                // Rotina para confirmar se é para iniciar o programa

                                                if (resourceDownload.isRunAutomatic()) {
                                                    dataExchangeController.startProgram(); // inicia o programa.
                                                } else {
                                                    // In manual mode the program starts only after the
                                                    // user confirms; cancelling leaves it stopped with
                                                    // no further message.
                                                    final NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.ResourceDownloadController_fullDownload_startprogram_message(),
                                                            NotifyDescriptor.OK_CANCEL_OPTION);
                                                    if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                                                        dataExchangeController.startProgram(); // inicia o programa.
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
        }
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy is bound to the same resource as this controller.
        final ResourceDownloadController_MVW3000G4 downloader = new ResourceDownloadController_MVW3000G4();
        downloader.setResource(this.resource);
        return downloader;
    }

    /**
     *
     * @param resource o ambiente de trabalho correspondente a este controlador de recurso.
     */
    @Override
    public void setResource(Resource resource) {
        // Stores the resource only; the cloud-service check later looks up the connection through
        // it.
        this.resource = resource;
    }
}
