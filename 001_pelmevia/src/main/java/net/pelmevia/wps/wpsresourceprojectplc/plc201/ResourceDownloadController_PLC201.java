package net.pelmevia.wps.wpsresourceprojectplc.plc201;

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

/**
 * Download controller for the PLC201 CPU. It chooses between a hot (online-changes) download and a
 * full download, and then drives the stop, write and start sequence on the controller.
 */
public class ResourceDownloadController_PLC201 extends AbstractResourceDownloadController implements ResourceLookup {

    //Veriaveis referentes à versão do firmware da CPU.
    private String currentVersion = "";
    /**
     * Both versions stay empty unless the device answers the status read with OK. In that case the
     * confirm dialog gets empty firmware strings.
     */
    private String higherVersion = "";

    /**
     * Construtor padrão.
     */
    public ResourceDownloadController_PLC201() {
    }

    /**
     * Construtor normal.
     *
     * @param downloadParam Configuração do projeto.
     * @param workFolder Diretório de trabalho.
     * @param binDownload Downloads binários.
     * @param commProvider Provedor de comunicação.
     * @param sdDownload Downloads de arquivos para o cartão SD.
     */
    public ResourceDownloadController_PLC201(Download downloadParam, FileObject workFolder, ArrayList<DownloadProvider> binDownload, ArrayList<SDCardDownloadProvider> sdDownload, CommunicationSupportProvider commProvider) {
        super(downloadParam, workFolder, binDownload, sdDownload, commProvider);
    }

    /**
     * The checks run in a fixed order: device id, then ASR saving, then resource id. Any failed
     * check ends the download silently with no dialog.
     */
    @Override
    public void downloadResource() {
        // Prepares downloadDataExchange and the resource download settings used below, so it must
        // run before any other call here.
        init();
        if (downloadDataExchange.verifyDeviceId(getResourceDownload().getDeviceName(), getResourceDownload().getAppDeviceVersion())) {
            if (downloadDataExchange.verifyAsrSaving()) {
                boolean isSameResource = downloadDataExchange.verifyResourceID(getResourceDownload().getUniqueId());

                //Verifica se a Controladora está online para ler a versão dela.
                if (commProvider.getMonitoringManager().getCommVariableManager() != null) {
                    //Se a Controladora PLC201 estiver online, então lê a versão do Firmware.
                    ArrayList<String> equip = new ArrayList<>();
                    // The list is filled by the call. Index 2 is read as the firmware version text
                    // only when the status is OK.
                    CommunicationSupportProvider.CommStatus commStatus = commProvider.readDeviceCommStatus(equip, null, null);
                    if (commStatus == CommunicationSupportProvider.CommStatus.OK) {
                        // Example: "V2.10" becomes "2.10", and the major version parsed from it is
                        // 2. A version text with no '.' makes substring throw, and a non-numeric
                        // major part makes parseInt throw.
                        String version = equip.get(2).toLowerCase().replace("v", "");
                        int majorVersion = Integer.parseInt(version.substring(0, version.indexOf('.')));
                        // Looks up the newest version available within the same major version. The
                        // dialog uses it together with currentVersion.
                        higherVersion = EqmtInfo.getHigherAvailableVersion("PLC201", majorVersion);
                        // Round-trips the raw text through the int form, so currentVersion is
                        // written in the same format as higherVersion.
                        currentVersion = EqmtInfo.versionIntToString(EqmtInfo.versionStringToInt(equip.get(2)));
                    }
                }

                //Se for o mesmo programa, não tiver gerado o arquivo de firmware .bin e tiver a opção Hot-Download ativada na Configuração,
                //então exibe a tela para o usuário escolher se quer um download completo ou "Hot".
            if (isSameResource && !getResourceDownload().isDownloadBinOption() && downloadDataExchange instanceof DownloadDataExchange_PLC201 && getResourceDownload().isHotDownloadFeatureEnabled()) {
                // Hot download is offered only when all of these hold: the program is the same
                // one, no .bin option is set, the exchange is the PLC201 type, and the feature is
                // enabled. Cancelling this dialog downloads nothing.
                OnlineChangesSelectOptionPanel panel = new OnlineChangesSelectOptionPanel();
                NotifyDescriptor.Confirmation onlineChanges = new NotifyDescriptor.Confirmation(panel, Bundle.ResourceDownloadController_downloadResource_title(), NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.PLAIN_MESSAGE);
                if (DialogDisplayer.getDefault().notify(onlineChanges) == NotifyDescriptor.OK_OPTION) {
                    if (panel.getSelectedDownloadOption() == OnlineChangesSelectOptionPanel.DOWNLOAD_OPTIONS.HOT_DOWNLOAD) {
                        // The cast is guaranteed by the instanceof test in the enclosing
                        // condition.
                        onlineChanges(getResourceDownload(), (DownloadDataExchange_PLC201) downloadDataExchange);
                    } else {
                        fullDownload(getResourceDownload(), downloadDataExchange, isSameResource);
                    }
                }
            } else if (resource != null) {
                //Download para a CPU da Controladora (.bin)
                if (resource.getMainParameter() != null) {
                    //Configura o arquivo (DescBlock) como arquivo de parâmetro
                    File file = new File(resource.getMainParameter().getPath());
                    // Converting the file refreshes the IDE file system's view of it. The returned
                    // object is not used.
                    FileUtil.toFileObject(file); //Need to refresh file...
                    // The DescBlock parameter file replaces the configuration parameters, so the
                    // setup-configuration write is switched off.
                    downloadDataExchange.setDownloadParameter(true);
                    getResourceDownload().setSetupConfiguration(false); //Não faz o download dos parâmetros da configuração.
                }
                //Se houver pelo menos uma CAN definida (Mestre) utiliza o LOG de download das CANs
                getResourceDownload().setCanConfiguration(resource.getMainCan() != null);
                // With a resource, the branch above decides the parameter handling first, and then
                // the full download runs.
                fullDownload(getResourceDownload(), downloadDataExchange, isSameResource);
            } else if (!Objects.equals(null, getResourceDownload()) && !Objects.equals(null, downloadDataExchange)) {
                //Download para a CPU da Controladora, sem recurso definido.
                getResourceDownload().setSetupConfiguration(false);
                // With no resource there is no parameter file, so neither the parameters nor the
                // setup configuration are downloaded.
                downloadDataExchange.setDownloadParameter(false);
                fullDownload(getResourceDownload(), downloadDataExchange, isSameResource);
            }
            }
        }
    }

    /**
     * Faz download completo.
     *
     * @param resourceDownload Configuração do projeto.
     * @param dataExchangeController Gerenciador da comunicação.
     * @param isSameResource Indica se é o mesmo programa presente na controladora.
     */
    private void fullDownload(ResourceDownload resourceDownload, AbstractDownloadDataExchange dataExchangeController, boolean isSameResource) {
        //Cria a janela para confirmações de download.
        ConfirmDownloadController controller = new ConfirmDownloadController();
        // Returning to the same resource changes which download options the dialog offers.
        controller.load(resourceDownload, dataExchangeController.getOptionsMap(), isSameResource);
        //Always checked Download Recipe
        controller.getComponent().setDownloadRecipeSelected(true);
        // The recipe is always downloaded. The user can neither see nor change this choice.
        controller.getComponent().setDownloadRecipeEnable(false);
        controller.getComponent().setDownloadRecipeVisible(false);
        // Source download can be enabled only if it was already selected or the device has a
        // source area larger than zero.
        controller.getComponent().setDownloadSourceEnable((resourceDownload.isDownloadSourceSelected() || resourceDownload.getSourceAreaSize() > 0));
        controller.getComponent().setDownloadSourceSelected(resourceDownload.isDownloadSourceSelected());
        controller.getComponent().setFirmwareVersions(currentVersion, higherVersion, "plc201");

        //Cria Janela de Confirmação para tela de download.
        DialogDescriptor downloadDialogDescriptor = new DialogDescriptor(controller.getComponent(), Bundle.ResourceDownloadController_fullDownload_download_title());
        // Every step below is skipped unless the user presses OK.
        Object result = DialogDisplayer.getDefault().notify(downloadDialogDescriptor);
        //Se pressionado o botão OK.
        if (result == DialogDescriptor.OK_OPTION) {
            // Saves the user's choices into resourceDownload. Everything read from it after this
            // point reflects those choices.
            controller.store();
            // The program must be stopped before any file is written. If the stop fails or the
            // user declines, the download ends.
            boolean stopProgramSuccess;
            //Se definido pelo usuário, para o programa da controladora automaticamente.
            if (resourceDownload.isRunAutomatic()) {
                //Para o programa automaticamente.
                stopProgramSuccess = dataExchangeController.stopProgram();
            } else {
                //Se não, então pergunta se derejá parar o programa manualmente...
                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                        Bundle.ResourceDownloadController_fullDownload_stopProgram_message(),
                        NotifyDescriptor.OK_CANCEL_OPTION);
                if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                    //Para o programa manualmente.
                    stopProgramSuccess = dataExchangeController.stopProgram();
                } else {
                    // A declined manual stop counts as a failure, so nothing is written.
                    stopProgramSuccess = false;
                }
            }
            //Se foi possível parar o programa
            if (stopProgramSuccess) {
                // When variables are not re-initialized, their current values are read first. They
                // are written back after the download, at the writeCommonValues step.
                boolean valuesRead = true;
                if (!resourceDownload.isInitializeVar()) {
                    //Realiza o upload do varMap.
                    valuesRead = false;
                    // The varmap must be uploaded before the values can be read by it. If the
                    // upload fails, the download ends.
                    boolean uploadVarmapSuccess = dataExchangeController.uploadVarmap();
                    if (uploadVarmapSuccess) {
                        //Realiza o upload das variáveis.
                        valuesRead = dataExchangeController.readCommonValues();
                    }
                }
                if (valuesRead) {
                    // A CAN master that fails to stop blocks the download. When no stop was asked
                    // for, this counts as success.
                    boolean canDisabled = true;
                    if (resourceDownload.isStopCanMaster()) {
                        //Para a CAN, se houver
                        canDisabled = dataExchangeController.disableCanMaster();
                    }
                    if (canDisabled) {
                        //Gera o LOG de atualização.
                        Log.show();
                        // The log is shown and reset before the header is written, so the output
                        // covers this download only.
                        try {
                            //abre a janela de mensagens do sistema.
                            Log.reset();
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        // The first header line is the IDE's version string from the core startup
                        // bundle.
                        Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion")); //NOI18N
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                        Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOADTITLE"));
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));

                        //Se foi selecionado pelo usuário, escreve o arquivo de parâmetros.
                        if (resourceDownload.isSetupConfiguration()) {
                            // This uses the field downloadDataExchange, not the parameter. Both
                            // are the same object when called from downloadResource.
                            downloadDataExchange.writeParameterValues();
                        }

                        // Files after an ABORT are not counted as successes. Other failures are
                        // not counted either, and the loop continues past them.
                        int downloadFileSuccess = 0;
                        boolean abort = false;

                        //Download de todos os arquivos selecionados (.bin)
                        for (ConfirmDownloadController.DownloadSelection downloadSelection : resourceDownload.getDownloadSelection()) {
                            // Third argument false means this is a full download, not an online
                            // change.
                            AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(downloadSelection.getProvider(), downloadSelection.isExchangeOption(), false);

                            if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                //Download com sucesso
                                downloadFileSuccess++;
                            } else if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                //Abortar aconteceu?
                                abort = true;
                                break;
                            }

                        }

                        //Gera Log.
                        int downloadFileError = resourceDownload.getDownloadSelection().size() - downloadFileSuccess;
                        // The result is logged even after an abort. Only the steps that follow are
                        // skipped.
                        Log.putDownloadResult(downloadFileError, downloadFileSuccess);

                        // After an abort the program stays stopped. No SD card download, varmap
                        // update, value write or restart is done.
                        if (!abort) {

                            //Download para o cartão SD.
                            if (downloadDataExchange instanceof DownloadDataExchange_PLC201 downloadDataExchange_PLC201) {
                                // sdCardInfo is an inherited field and is passed in as the SD card
                                // provider.
                                sdCardDownload(resourceDownload, downloadDataExchange_PLC201, sdCardInfo);
                            }
                            //Atualiza o VarMap.
                            if (!resourceDownload.isDownloadBinOption()) {
                                // Skipped when a firmware .bin was generated, because then no
                                // program varmap was downloaded.
                                varmapController.updateVarmap();
                            }
                            // Stays true when nothing needs writing, so the program can still be
                            // restarted.
                            boolean commonValuesWritten = true;
                            List<MonitoringVariable> selectedMonitoringVariables = resourceDownload.getSelectedMonitoringVariables();
                            if (!selectedMonitoringVariables.isEmpty()) {
                                //Configura as variáveis selecionadas.
                                dataExchangeController.loadMonitoringVariableValues(selectedMonitoringVariables);
                            }
                            //Se o usuário escolheu não configurar as variáveis, não escreve na controladora.
                            if (!resourceDownload.isInitializeVar() || !selectedMonitoringVariables.isEmpty()) {
                                // If writing the values fails, the program is left stopped.
                                commonValuesWritten = dataExchangeController.writeCommonValues();
                            }
                            if (commonValuesWritten) {
                                //Verifica se é para iniciar a execução do programa automático
                                if (resourceDownload.isRunAutomatic()) {
                                    //Inicia a execução do programa automaticamente.
                                    dataExchangeController.startProgram();
                                } else {
                                    //Se não, pede para iniciar a execução do programa manualmente.
                                    NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                                            Bundle.ResourceDownloadController_fullDownload_startprogram_message(),
                                            NotifyDescriptor.OK_CANCEL_OPTION);
                                    if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                                        //Inicia a execução do programa manualmente.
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
     * Faz download na memória do cartão SD.
     *
     * @param resourceDownload Configurações de projeto.
     * @param dataExchangeController Gerenciador de comunicação PLC201
     * @param sdCardInfo Gerenciador de comunicação do cartão SD
     */
    private void sdCardDownload(ResourceDownload resourceDownload, DownloadDataExchange_PLC201 dataExchangeController, SDCardProvider sdCardInfo) {
        //Verifica se existem arquivos para serem baixados para o cartão SD.
        if (resourceDownload.isSdDownloadValid()) {
            //Verifica se tem um cartão SD conectado ao equipamento.
            if (sdCardInfo.isSDCardPresent()) {
                //Cria janela de confirmação do download.
                ConfirmSDCardDownloadController sdCardController = new ConfirmSDCardDownloadController();
                // Loads the SD files for this device and equipment. An empty list skips the dialog
                // entirely.
                sdCardController.load(resourceDownload.getDeviceName(), sdCardInfo.getEquipmentNumber(), resourceDownload.getSdDownload());
                if (!sdCardController.isFileListEmpty()) {
                    //Confirmação dos arquivos a serem enviados ao cartão SD.
                    DialogDescriptor downloadSdCardFiles = new DialogDescriptor(sdCardController.getComponent(), Bundle.ResourceDownloadController_sdCardDownload_title());
                    Object result2 = DialogDisplayer.getDefault().notify(downloadSdCardFiles);
                    if (result2 == DialogDescriptor.OK_OPTION) {
                        Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_SDCARDDOWNLOADTITLE"));
                        // Returns the files the user chose, each with a list of strings passed to
                        // writeSdFile. An empty map logs only the title.
                        Map<FileObject, List<String>> sdCardDownload = sdCardController.store();
                        if (!sdCardDownload.isEmpty()) {
                            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));
                            try {
                                int downloadFileSuccess = 0;
                                // An ABORT stops the remaining files, and those files are counted
                                // as errors in the summary.
                                for (Map.Entry<FileObject, List<String>> entry : sdCardDownload.entrySet()) {
                                    //Para cada arquivo selecionado:
                                    AbstractDownloadDataExchange.WRITE_FILE_RESULT result = dataExchangeController.writeSdFile(entry.getKey(), entry.getValue());
                                    if (result == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                        //Incrementa a quantidade de downloads com sucesso.
                                        downloadFileSuccess++;
                                    } else if (result == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                        //Interação do usuário cancelando tudo...
                                        break;
                                    }
                                }
                                //Gera Log
                                Log.putDownloadResult(sdCardDownload.entrySet().size() - downloadFileSuccess, downloadFileSuccess);
                            } catch (MissingResourceException | IOException | InterruptedException | PropertyVetoException ex) {
                                //Um erro ocorreu
                                String errorMessage = Bundle.ResourceDownloadController_sdCardDownload_error1();
                                // Any I/O, interrupt or veto error stops the whole SD card
                                // download. The partial count is not logged.
                                Log.putErrorString(errorMessage);
                                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(errorMessage, NotifyDescriptor.ERROR_MESSAGE));
                            }

                        }
                    }
                }
            } else {
                //Não há um cartao SD conectado ao equipamento.
                String errorMessage = Bundle.ResourceDownloadController_sdCardDownload_error2();
                // The error is reported only when there are SD files to download but no card is
                // present.
                Log.putErrorString(errorMessage);
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(errorMessage, NotifyDescriptor.ERROR_MESSAGE));
            }

        }
    }

    /**
     * Faz download para a CPU da controladora online.
     *
     * @param resourceDownload Configuração do projeto.
     * @param dataExchangeController Gerenciador de comunicação online.
     */
    private void onlineChanges(ResourceDownload resourceDownload, DownloadDataExchange_PLC201 dataExchangeController) {
        //Verifica as áreas de memória.
        if (dataExchangeController.verifyMemoryAreas()) {
            //Verifica se a variável MAP está corresponde ao arquivo varMap.
            DownloadDataExchange_PLC300_230.VERIFICATION_STATUS verify = dataExchangeController.verifyVariablesMap();
            // Online changes need valid memory areas and a variable map that is not in ERROR.
            // Otherwise the method returns without any message.
            if (verify != DownloadDataExchange_PLC300_230.VERIFICATION_STATUS.ERROR) {
                //Configura o Online-Changes.
                resourceDownload.setHotDownloadEnabled();
                //Seleciona os arquivos para o Online-Changes.
                OnlineChangesSelectFilesController selectFilesController = new OnlineChangesSelectFilesController();
                final DialogDescriptor descriptor = new DialogDescriptor(selectFilesController.getComponent(), Bundle.ResourceDownloadController_onlineChanges_descriptor());
                // The OK button stays in step with the file selection's validity, both at start
                // and on every change.
                selectFilesController.addChangeListener((ChangeEvent e) -> {
                    descriptor.setValid(selectFilesController.isValid());
                });
                selectFilesController.load(resourceDownload.getConfigurationName(), resourceDownload.getResourceName(),
                        resourceDownload.getDeviceName(), resourceDownload.getAppDeviceVersion(),
                        dataExchangeController.memoryAreasSizeAndCrc(resourceDownload.getDownloadProviders()),
                        dataExchangeController.verifySourceCodeArea(), verify == DownloadDataExchange_PLC300_230.VERIFICATION_STATUS.MODIFIED);

                // Sets the initial validity, because the listener fires only on later changes.
                descriptor.setValid(selectFilesController.isValid());
                Object result = DialogDisplayer.getDefault().notify(descriptor);
                if (result == DialogDescriptor.OK_OPTION) {
                    List<OnlineChangesSelectFile> selectedFiles = selectFilesController.store();
                    boolean success = true;
                    //Se as variáveis foram alteradas...
                    if (verify == DownloadDataExchange_PLC300_230.VERIFICATION_STATUS.MODIFIED) {
                        // When the variable map changed, the variables are written first. The
                        // result then decides the volatile and retain states, and whether any file
                        // is written at all.
                        success = dataExchangeController.writeVariables();
                    }
                    for (DownloadProvider provider : resourceDownload.getDownloadProviders()) {
                        if (provider.getBinFile() != null) {
                            // Only volatile.bin and retain.bin get the variable-write result. The
                            // other providers get theirs from writeFile.
                            switch (provider.getBinFile().getNameExt()) {
                                case "volatile.bin":
                                    //Marca as áreas Volatile e Retain com o resultado da escrita das variáveis.
                                    provider.downloadResult(success);
                                    break;
                                case "retain.bin":
                                    provider.downloadResult(success);
                                    break;
                            }
                        }
                    }
                    // The varmap is updated even when writing the variables failed.
                    varmapController.updateVarmap();
                    if (success) {
                        Log.show();
                        try {
                            //abre a janela de mensagens do sistema.
                            Log.reset();
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion")); //NOI18N
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                        Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGONLINECHANGESTITLE"));
                        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_PRGDOWNLOAD"));

                        // Unlike the full download, every failure is counted here, including the
                        // ABORT itself. Files after the abort are not counted at all.
                        int downloadFileSuccess = 0;
                        int downloadFileError = 0;
                        for (OnlineChangesSelectFile selectedFile : selectedFiles) {
                            if (selectedFile.isSelected()) {
                                // Third argument true marks this as an online-change write. The
                                // exchange option is always false.
                                AbstractDownloadDataExchange.WRITE_FILE_RESULT writeFileResult = dataExchangeController.writeFile(selectedFile.getProvider(), false, true);
                                if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.OK) {
                                    downloadFileSuccess++;
                                } else {
                                    downloadFileError++;
                                    //Abort?
                                    if (writeFileResult == AbstractDownloadDataExchange.WRITE_FILE_RESULT.ABORT) {
                                        break;
                                    }
                                }
                            }
                        }
                        
                        //Gera o Log.
                        Log.putDownloadResult(downloadFileError, downloadFileSuccess);
                        // ASR is saved only if at least one file was written. Example: 0 OK and 1
                        // ABORT means no save.
                        if (downloadFileSuccess > 0) {
                            //Deve salvar o ASR
                            dataExchangeController.writeAsrSave();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh controller that shares only the resource. Its download settings stay unset
     * until the full constructor or init supplies them.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        ResourceDownloadController_PLC201 downloader = new ResourceDownloadController_PLC201();
        downloader.setResource(resource);
        return downloader;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
