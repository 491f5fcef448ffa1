/*
 * Drives the download confirmation panel. load copies a ResourceDownload's option flags into the
 * panel's checkboxes, then narrows them by which bin files the providers can actually supply and
 * whether those files fit the device's memory areas. As the user edits options, the panel fires
 * OptionsChanged, and updateBinFiles rebuilds the list of files to be sent, or it fires
 * PropSelectMonitoringVariables, which opens a nested selection dialog. store or
 * storeOnlyCloudService then writes the choices back and appends one DownloadSelection for each
 * chosen provider, sorted by download order. load must run before any method that reads
 * resourceDownload, because that field is null until then.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.ConfirmDownloadPanel;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SelectMonitoringVariablesController;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;

public class ConfirmDownloadController implements PropertyChangeListener {

    private ConfirmDownloadPanel panel;
    /**
     * Every monitoring-variables file the user may choose from. load seeds it, and it is replaced
     * only when the nested dialog is confirmed with OK.
     */
    private String[] optionMonitoringVariablesFiles;

    /**
     * Decides which single file name exchangeOption can flag. It must be set before store or
     * storeOnlyCloudService to take effect.
     */
    private boolean isUserVarsToClean;

    /**
     * Text for the panel's file list. Each updateBinFiles call rebuilds it from empty.
     */
    private String sFiles = "";

    private ResourceDownload resourceDownload;

    public ConfirmDownloadPanel getComponent() {
        if (panel == null) {
            panel = new ConfirmDownloadPanel();
            panel.addPropertyChangeListener(this);
        }
        return panel;
    }

    /**
     * Set to true only when a downloadable varmap.bin fits the varmap area. It gates both enabling
     * initialize-variables in load and selecting varmap.bin in downloadSelection.
     */
    private boolean enableVarmapDownload = false;

    public void load(ResourceDownload resourceDownload, LinkedHashMap<String, ? extends JComponent> optionsMap, boolean isSameResource) {
        this.resourceDownload = resourceDownload;
        getComponent().setOptionsMap(optionsMap);
        getComponent().setConfiguration(resourceDownload.getConfigurationName());
        getComponent().setResource(resourceDownload.getResourceName());
        getComponent().setEquipment(resourceDownload.getDeviceName());
        // Three or more version parts show as major.minor.X; otherwise the second part is divided
        // by ten. For example, {1, 2, 7} shows as 1.2.X, and {2, 15} shows as 2.1X.
        int[] intVersion = EqmtInfo.versionStringToInt(resourceDownload.getAppDeviceVersion());
        String versionMask = intVersion.length > 2 ? String.format("%d.%d.X", intVersion[0], intVersion[1])
                : String.format("%d.%dX", intVersion[0], intVersion[1] / 10);
        getComponent().setVersion(versionMask);
        getComponent().setParam(resourceDownload.isAllowModifyOptions());
        getComponent().setAppRunning(resourceDownload.getAppRunning());
        getComponent().setInitializeVar(resourceDownload.isInitializeVar());
        getComponent().setInitializeUserParameterVar(resourceDownload.isInitializeUserParameterVar());
        getComponent().setRunAutomatic(resourceDownload.isRunAutomatic());
        getComponent().setCleanAlarmHistory(resourceDownload.isCleanAlarmHistory());
        getComponent().setDownloadSourceSelected(resourceDownload.isDownloadSourceSelected());
        getComponent().setDownloadRecipeSelected(resourceDownload.isDownloadRecipeSelected());
        getComponent().setCanConfiguration(resourceDownload.isCanConfiguration());
        getComponent().setStopCanMaster(resourceDownload.isStopCanMaster());
        getComponent().setSetupConfiguration(resourceDownload.isSetupConfiguration());
        getComponent().setSynchronizeHMILanguage(resourceDownload.isSynchronizeHMILanguage());
        getComponent().setSynchronizeHMILanguageEnabled(resourceDownload.isSynchHMILanguageEnable());
        // Cloud service is always loaded unchecked, whatever flag resourceDownload holds, unlike
        // the other options.
        getComponent().setCloudServiceConfiguration(false);
        getComponent().setDownloadProgramSelected(resourceDownload.isDownloadProgramSelected());
        getComponent().setCommunicationsConfiguration(resourceDownload.isCommunicationsConfiguration());
        List<? extends String> selectedMonitoringVariablesFiles = resourceDownload.getSelectedMonitoringVariablesFiles();
        String[] selectedMonitoringVariablesArray = selectedMonitoringVariablesFiles.toArray(new String[selectedMonitoringVariablesFiles.size()]);
        optionMonitoringVariablesFiles = resourceDownload.getMonitoringVariablesFiles();
        getComponent().setSelectedMonitoringVariablesFiles(selectedMonitoringVariablesArray);
        // Each flag turns true only when a downloadable provider supplies a matching bin file. The
        // blocks after the loop disable and uncheck every option whose file is absent.
        boolean enableCanopen = false;
        boolean enableCloudServices = false;
        boolean enableCommunications = false;
        boolean enableOcvSocCharge = false;
        boolean enableOcvSocDischarge = false;
        boolean enableDeratingCcl = false;
        boolean enableDeratingDcl = false;
        // A provider with no bin file, or one whose canDownload is false, counts toward none of
        // these decisions.
        for (DownloadProvider download : resourceDownload.getDownloadProviders()) {
            FileObject binFile = download.getBinFile();
            if (binFile != null && download.canDownload()) {
                if (binFile.getNameExt().equals("source.bin")) {
                    // A source image larger than the source area disables and unchecks the option.
                    // With an area of 4096 and a file of 5000 bytes, enable is false; with an
                    // equal size it stays true.
                    boolean enable = resourceDownload.getSourceAreaSize() >= binFile.getSize();
                    getComponent().setDownloadSourceEnable(enable);
                    if (!enable) {
                        getComponent().setDownloadSourceSelected(false);
                    }
                } else if (binFile.getNameExt().equals("canopen.bin") || binFile.getNameExt().equals("canbus.bin") || binFile.getNameExt().equals("cj1939.bin")) {
                    enableCanopen = true;
                } else if (binFile.getNameExt().equals("modbus-tcp.bin") || binFile.getNameExt().equals("modbus-rtu.bin") || binFile.getNameExt().equals("mqtt.bin")) {
                    enableCommunications = true;
                } else if (binFile.getNameExt().equals("varmap.bin")) {
                    if (resourceDownload.getVarmapAreaSize() >= binFile.getSize()) {
                        enableVarmapDownload = true;
                    }
                } else if (binFile.getNameExt().equals("driveScan.bin")) {
                    enableCloudServices = true;
                }
            }
        }
        // Builds the file list from the checkbox states that have been set up to this point.
        updateBinFiles();

        // Initialize-variables stays user-editable only when varmap.bin fits and the target holds
        // the same resource. Otherwise it is forced on and locked.
        if (enableVarmapDownload && isSameResource) {
            getComponent().setInitializeVarEnable(true);
        } else {
            getComponent().setInitializeVarEnable(false);
            getComponent().setInitializeVar(true);
        }

        if (!enableCanopen) {
            getComponent().setCanConfigurationEnabled(false);
            getComponent().setCanConfiguration(false);
        }

        if (!enableCloudServices) {
            getComponent().setCloudServiceConfigurationEnabled(false);
            getComponent().setCloudServiceConfiguration(false);
        }

        if (!enableCommunications) {
            getComponent().setCommunicationsConfigurationEnabled(false);
            getComponent().setCommunicationsConfiguration(false);
        }

        // Downloading CAN configuration forces Stop CAN master on and locks it. Otherwise the user
        // may choose either way.
        if (getComponent().isCanConfiguration()) {
            getComponent().setStopCanMasterEnabled(false);
            getComponent().setStopCanMaster(true);
        } else {
            getComponent().setStopCanMasterEnabled(true);
        }

        if (resourceDownload.isDownloadBinOption()) {
            getComponent().setAllDisable(false);
        }

    }

    /**
     * Restricts the panel to sending only the cloud service configuration. All boxes are cleared,
     * cloud service is checked, every control is disabled, and then the cloud service box alone is
     * enabled again. That re-enable comes after setAllDisable, so it is the last state applied to
     * the box.
     */
    public void enableOnlyCloudServiceResource(boolean isInitializeVar) {
        getComponent().setAllCheckBoxAs(false);
        getComponent().setCloudServiceConfiguration(true);
        getComponent().setInitializeVar(isInitializeVar);
        getComponent().setAllDisable(true);
        getComponent().setCloudServiceConfigurationEnabled(true);

        updateBinFiles();
    }

    /**
     * Lists the bin files that will be downloaded with the current options.
     */
    private void updateBinFiles() {
        // Writes one line per file: its name, a dash, then its last-modified time as day, short
        // month name, year and 24-hour time.
        sFiles = "";
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        for (DownloadProvider download : resourceDownload.getDownloadProviders()) {
            FileObject binFile = download.getBinFile();
            if (binFile != null && download.canDownload()) {
                // Each case tests the same checkbox that downloadSelection tests, so the list
                // matches what store will select. The recipe, setup and varmap cases call
                // downloadSelection directly.
                switch (binFile.getNameExt()) {
                    case "source.bin":
                        if (getComponent().isDownloadSource()) {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "canopen.bin":
                    case "canbus.bin":
                        if (getComponent().isCanConfiguration()) {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "cj1939.bin":
                        if (getComponent().isCanConfiguration()) {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "driveScan.bin":
                        if (getComponent().isCloudServiceConfiguration()) {
                            sFiles += binFile.getNameExt();;
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "mqtt.bin":
                    case "modbus-rtu.bin":
                    case "modbus-tcp.bin":
                        if (getComponent().isCommunicationsConfiguration()) {
                            sFiles += binFile.getNameExt();;
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "recipe.bin":
                    case "setup.bin":
                    case "varmap.bin":
                        if (downloadSelection(binFile.getNameExt())) {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    // Any other file name, such as a program image or alarm.bin, is listed unless
                    // program download is optional and left unchecked.
                    default:
                        if (getComponent().isDownloadProgramOptional()) {
                            if (getComponent().isDownloadProgram()) {
                                sFiles += binFile.getNameExt();;
                                sFiles += " - ";
                                sFiles += dateFormat.format(binFile.lastModified());
                                sFiles += "\n";
                            }
                        } else {
                            sFiles += binFile.getNameExt();;
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                }
            }
        }
        getComponent().setFiles(sFiles);
    }

    /**
     * Writes back only the initialize-variables and cloud service flags before building the
     * selection. Every other option on resourceDownload keeps whatever value it already held.
     */
    public void storeOnlyCloudService() {
        resourceDownload.setInitializeVar(getComponent().isInitializeVar());
        resourceDownload.setCloudServiceConfiguration(getComponent().isCloudServiceConfiguration());
        // Appends to the existing selection list without clearing it, so running a store method
        // twice adds each provider twice. Providers without a bin file are skipped, as in load.
        resourceDownload.getDownloadProviders().stream().filter(provider
                -> (provider.getBinFile() != null && provider.canDownload() && downloadSelection(provider.getBinFile().getNameExt()))).forEach(provider -> {
            resourceDownload.getDownloadSelection().add(new DownloadSelection(provider, exchangeOption(provider.getBinFile().getNameExt())));
        });
        // Orders the selection by each provider's download order, lowest first. List.sort is
        // stable, so entries with equal orders keep the order in which they were added.
        resourceDownload.getDownloadSelection().sort((o1, o2) -> Integer.compare(o1.getProvider().getDownloadOrder(), o2.getProvider().getDownloadOrder()));
        resourceDownload.setSelectedMonitoringVariablesFileName(getComponent().getSelectedMonitoringVariablesFiles());
        resourceDownload.setAppRunning(getComponent().getAppRunning());
    }

    /**
     * Copies every panel option back to resourceDownload. It then appends the chosen providers by
     * the same filter and sort as storeOnlyCloudService, so the selection follows the same
     * checkbox states the file list showed.
     */
    public void store() {
        resourceDownload.setInitializeVar(getComponent().isInitializeVar());
        resourceDownload.setInitializeUserParameterVar(getComponent().isInitializeUserParameterVar());
        resourceDownload.setRunAutomatic(getComponent().isRunAutomatic());
        resourceDownload.setCleanAlarmHistory(getComponent().isCleanAlarmHistory());
        resourceDownload.setDownloadSourceSelected(getComponent().isDownloadSource());
        resourceDownload.setDownloadRecipeSelected(getComponent().isDownloadRecipe());
        resourceDownload.setStopCanMaster(getComponent().isStopCanMaster());
        resourceDownload.setSetupConfiguration(getComponent().isSetupConfiguration());
        resourceDownload.setCanConfiguration(getComponent().isCanConfiguration());
        resourceDownload.setCloudServiceConfiguration(getComponent().isCloudServiceConfiguration());
        resourceDownload.setCommunicationsConfiguration(getComponent().isCommunicationsConfiguration());
        resourceDownload.setDownloadProgramSelected(getComponent().isDownloadProgram());
        resourceDownload.setSynchronizeHMILanguage(getComponent().isSynchronizeHMILanguage());
        resourceDownload.getDownloadProviders().stream().filter(provider
                -> (provider.getBinFile() != null && provider.canDownload() && downloadSelection(provider.getBinFile().getNameExt()))).forEach(provider -> {
            resourceDownload.getDownloadSelection().add(new DownloadSelection(provider, exchangeOption(provider.getBinFile().getNameExt())));
        });
        resourceDownload.getDownloadSelection().sort((o1, o2) -> Integer.compare(o1.getProvider().getDownloadOrder(), o2.getProvider().getDownloadOrder()));
        resourceDownload.setSelectedMonitoringVariablesFileName(getComponent().getSelectedMonitoringVariablesFiles());
        resourceDownload.setAppRunning(getComponent().getAppRunning());
    }

    public void setUserVarsToClean(boolean isUserVarsToClean) {
        this.isUserVarsToClean = isUserVarsToClean;
    }

    /**
     * Decides, by file name, whether a provider is downloaded. An unrecognized name defaults to
     * true and follows the program checkbox only when that checkbox is optional. For example,
     * alarm.bin is included unless program download is optional and unchecked.
     */
    private boolean downloadSelection(String name) {
        boolean option = true;
        switch (name) {
            case "source.bin":
                option = getComponent().isDownloadSource();
                break;
            case "recipe.bin":
                option = getComponent().isDownloadRecipe();
                break;
            case "setup.bin":
                option = getComponent().isSetupConfiguration();
                break;
            case "canopen.bin":
            case "canbus.bin":
                option = getComponent().isCanConfiguration();
                break;
            case "cj1939.bin":
                option = getComponent().isCanConfiguration();
                break;
            case "driveScan.bin":
                option = getComponent().isCloudServiceConfiguration();
                break;
            case "modbus-tcp.bin":
            case "modbus-rtu.bin":
            case "mqtt.bin":
                option = getComponent().isCommunicationsConfiguration();
                break;
            case "varmap.bin":
                option = enableVarmapDownload;
                break;
            default:
                if (getComponent().isDownloadProgramOptional()) {
                    option = getComponent().isDownloadProgram();
                }
                break;
        }
        return option;
    }

    // The alarm file or the user parameter file, depending on the mode, is downloaded with the exchange option.
    private boolean exchangeOption(String name) {
        // With isUserVarsToClean false, only alarm.bin gets true, and only while clean alarm
        // history is unchecked. With it true, only configUserParameter.bin gets true, and only
        // while that same box is checked.
        return !isUserVarsToClean ? (name.equals("alarm.bin") && !getComponent().isCleanAlarmHistory()) :
            (name.equals("configUserParameter.bin") && getComponent().isCleanAlarmHistory());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Both property names are fired by the panel; any other event is ignored.
        if (evt.getPropertyName().equals("PropSelectMonitoringVariables")) {
            SelectMonitoringVariablesController controller = new SelectMonitoringVariablesController();
            DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), Bundle.ConfirmDownloadController_SelectFiles());
            // load runs before the dialog is shown, so the dialog opens with the current options
            // and selection. Cancelling leaves both of them unchanged.
            controller.load(optionMonitoringVariablesFiles, getComponent().getSelectedMonitoringVariablesFiles());
            if (DialogDisplayer.getDefault().notify(descriptor) == NotifyDescriptor.OK_OPTION) {
                getComponent().setSelectedMonitoringVariablesFiles(controller.getComponent().getMonitoringVariablesFiles());
                optionMonitoringVariablesFiles = controller.getComponent().getOptionsVariablesFiles();
            }
        } else if (evt.getPropertyName().equals("OptionsChanged")) {
            updateBinFiles();
        }
    }

    /**
     * Pairs one provider with whether it is downloaded using the exchange option. Both values are
     * fixed when the object is constructed.
     */
    public static final class DownloadSelection {

        private final DownloadProvider provider;
        private final boolean exchangeOption;

        public DownloadSelection(DownloadProvider provider, boolean exchangeOption) {
            this.provider = provider;
            this.exchangeOption = exchangeOption;
        }

        public DownloadProvider getProvider() {
            return provider;
        }

        public boolean isExchangeOption() {
            return exchangeOption;
        }

    }
}
