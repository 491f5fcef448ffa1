/*
 * Shows a download confirmation panel filled from a ResourceDownload, then writes the user's
 * choices back into it. load copies the stored settings into the panel and scans the download
 * providers' bin files: it enables only the options that have a matching downloadable file and
 * checks the sizes of source.bin and varmap.bin against their target areas. updateBinFiles
 * rebuilds the text list of files to send whenever options change, and store or
 * storeOnlyCloudService append a DownloadSelection for each chosen provider, sorted by download
 * order. load must run first because every other method reads the resourceDownload it sets, and
 * enableVarmapDownload and isUserVarsToClean carry state into downloadSelection and
 * exchangeOption.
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

/**
 * Confirm download controller.
 */
public class ConfirmDownloadController implements PropertyChangeListener {

    /**
     * Created lazily by getComponent; every access in this class goes through getComponent so the
     * panel and its listener registration exist before use.
     */
    private ConfirmDownloadPanel panel;
    /**
     * Monitoring variable files offered for selection; set in load and replaced with the dialog's
     * option list when the user confirms the selection dialog.
     */
    private String[] optionMonitoringVariablesFiles;
    /**
     * Chooses which file exchangeOption flags: configUserParameter.bin when true, alarm.bin when
     * false.
     */
    private boolean isUserVarsToClean;
    /**
     * Text shown in the panel's file list, one "name - date" line per file; rebuilt from empty on
     * each updateBinFiles call.
     */
    private String sFiles = "";        // Files to download;
    /**
     * Set by load; updateBinFiles, store and storeOnlyCloudService all dereference it, so they
     * need load to have run.
     */
    private ResourceDownload resourceDownload;

    /**
     * Get component.
     *
     * @return component
     */
    public ConfirmDownloadPanel getComponent() {
        // Registering this controller as listener at creation means panel events such as
        // "OptionsChanged" reach propertyChange from the first use on.
        if (panel == null) {
            panel = new ConfirmDownloadPanel();
            panel.addPropertyChangeListener(this);
        }
        return panel;
    }

    /**
     * Set to true in load only when a downloadable varmap.bin fits in the varmap area; nothing
     * here sets it back to false. downloadSelection uses it directly as the selection for
     * varmap.bin.
     */
    private boolean enableVarmapDownload = false;

    /**
     * Load
     *
     * @param resourceDownload the resource download list
     * @param optionsMap optional map
     * @param isSameResource boolean same resource or not
     */
    public void load(ResourceDownload resourceDownload, LinkedHashMap<String, ? extends JComponent> optionsMap, boolean isSameResource) {
        // Stored before anything else because updateBinFiles, called later in this method, reads
        // it.
        this.resourceDownload = resourceDownload;
        getComponent().setOptionsMap(optionsMap);
        getComponent().setConfiguration(resourceDownload.getConfigurationName());
        getComponent().setResource(resourceDownload.getResourceName());
        getComponent().setEquipment(resourceDownload.getDeviceName());
        // The mask depends on how many numbers the version has. For {1, 2, 3} it is "1.2.X"; for
        // {1, 23} it is "1.2X", since 23 / 10 = 2. At least two elements are needed or the index
        // access throws.
        int[] intVersion = EqmtInfo.versionStringToInt(resourceDownload.getAppDeviceVersion());
        String versionMask = intVersion.length > 2
                ? String.format("%d.%d.X", intVersion[0], intVersion[1])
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
        // Cloud service starts unticked whatever the stored setting; only
        // enableOnlyCloudServiceResource turns it on here.
        getComponent().setCloudServiceConfiguration(false);
        getComponent().setDownloadProgramSelected(resourceDownload.isDownloadProgramSelected());
        getComponent().setCommunicationsConfiguration(resourceDownload.isCommunicationsConfiguration());
        // Load Monitoring Variables Files.
        List<? extends String> selectedMonitoringVariablesFiles = resourceDownload.getSelectedMonitoringVariablesFiles();
        // Sizing the array to the list gives toArray a target it fills directly; an empty list
        // gives an empty array.
        String[] selectedMonitoringVariablesArray = selectedMonitoringVariablesFiles.toArray(new String[selectedMonitoringVariablesFiles.size()]);
        // Kept for the selection dialog opened from propertyChange.
        optionMonitoringVariablesFiles = resourceDownload.getMonitoringVariablesFiles();
        getComponent().setSelectedMonitoringVariablesFiles(selectedMonitoringVariablesArray);

        // Each flag turns true only when a provider offers a matching downloadable bin file; after
        // the scan, every option whose flag is still false is disabled and unticked.
        boolean enableCanopen = false;
        boolean enableCloudServices = false;
        boolean enableCommunications = false;
        boolean enableOcvSocCharge = false;
        boolean enableOcvSocDischarge = false;
        boolean enableDeratingCcl = false;
        boolean enableDeratingDcl = false;
        for (DownloadProvider download : resourceDownload.getDownloadProviders()) {
            FileObject binFile = download.getBinFile();
            // Providers with no bin file or that cannot download are skipped, so they never enable
            // an option.
            if (binFile != null
                    && download.canDownload()) {
                if (binFile.getNameExt().equals("source.bin")) {
                    // Source download is allowed only if the file fits. With an area of 4096 bytes
                    // and a 5000-byte source.bin, enable is false, so the option is greyed out and
                    // also unticked.
                    boolean enable = resourceDownload.getSourceAreaSize() >= binFile.getSize();
                    getComponent().setDownloadSourceEnable(enable);
                    if (!enable) {
                        getComponent().setDownloadSourceSelected(false);
                    }
                } else if (binFile.getNameExt().equals("canopen.bin")
                        || binFile.getNameExt().equals("canbus.bin")
                        || binFile.getNameExt().equals("cj1939.bin")) {
                    enableCanopen = true;
                } else if (binFile.getNameExt().equals("modbus-tcp.bin")
                        || binFile.getNameExt().equals("modbus-rtu.bin")
                        || binFile.getNameExt().equals("mqtt.bin")) {
                    enableCommunications = true;
                } else if (binFile.getNameExt().equals("varmap.bin")) {
                    // Only a varmap.bin that fits its area turns the flag on; a larger one leaves
                    // the flag as it was, so initialize-variables stays forced below.
                    if (resourceDownload.getVarmapAreaSize() >= binFile.getSize()) {
                        enableVarmapDownload = true;
                    }
                } else if (binFile.getNameExt().equals("driveScan.bin")) {
                    enableCloudServices = true;
                } else if (binFile.getNameExt().equals("ocv_soc_charge.bin")) {
                    enableOcvSocCharge = true;
                } else if (binFile.getNameExt().equals("ocv_soc_discharge.bin")) {
                    enableOcvSocDischarge = true;
                } else if (binFile.getNameExt().equals("derating_ccl.bin")) {
                    enableDeratingCcl = true;
                } else if (binFile.getNameExt().equals("derating_dcl.bin")) {
                    enableDeratingDcl = true;
                }
            }
        }

        // Builds the file list from the checkbox states set above. The disabling and clearing that
        // follow do not call updateBinFiles again here.
        updateBinFiles(); // First update bin files.

        // The user may choose whether to initialize variables only when varmap.bin can be
        // downloaded and the resource is the same; otherwise the option is locked and forced on.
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
        if (!enableOcvSocCharge) {
            getComponent().setOcvSocChargeConfigurationEnabled(false);
            getComponent().setOcvSocChargeConfiguration(false);
        }
        if (!enableOcvSocDischarge) {
            getComponent().setOcvSocDischargeConfigurationEnabled(false);
            getComponent().setOcvSocDischargeConfiguration(false);
        }
        if (!enableDeratingCcl) {
            getComponent().setDeratingCclConfigurationEnabled(false);
            getComponent().setDeratingCclConfiguration(false);
        }
        if (!enableDeratingDcl) {
            getComponent().setDeratingDclConfigurationEnabled(false);
            getComponent().setDeratingDclConfiguration(false);
        }

        // With CAN configuration ticked, stop-CAN-master is forced on and locked; otherwise the
        // user may change it.
        if (getComponent().isCanConfiguration()) {
            getComponent().setStopCanMasterEnabled(false);
            getComponent().setStopCanMaster(true);
        } else {
            getComponent().setStopCanMasterEnabled(true);
        }

        // Runs last, so it comes after all the per-option enable and disable calls above.
        if (resourceDownload.isDownloadBinOption()) {
            getComponent().setAllDisable(false);
        }

    }

    /**
     * Enable only cloud service resource.
     *
     * @param isInitializeVar boolean
     */
    public void enableOnlyCloudServiceResource(boolean isInitializeVar) {
        // Unticks everything, then ticks only cloud service and applies the given
        // initialize-variables value. The cloud checkbox is enabled after setAllDisable(true) so
        // that call cannot leave it disabled. updateBinFiles then lists driveScan.bin plus any
        // file that falls to the default case.
        getComponent().setAllCheckBoxAs(false);
        getComponent().setCloudServiceConfiguration(true);
        getComponent().setInitializeVar(isInitializeVar);
        getComponent().setAllDisable(true);
        getComponent().setCloudServiceConfigurationEnabled(true);
        updateBinFiles();
    }

    /**
     * Update bin files
     */
    private void updateBinFiles() {
        // Cleared first so repeated calls do not append to an earlier list.
        sFiles = "";
        // Day, short month name, four-digit year and 24-hour time, using the default locale for
        // the month name.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        for (DownloadProvider download : resourceDownload.getDownloadProviders()) {
            FileObject binFile = download.getBinFile();
            if (binFile != null && download.canDownload()) {
                // Each named file is listed only while its checkbox is ticked. recipe.bin,
                // setup.bin and varmap.bin have no case here, unlike in downloadSelection, so they
                // go to the default case.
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
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "mqtt.bin":
                    case "modbus-rtu.bin":
                    case "modbus-tcp.bin":
                        if (getComponent().isCommunicationsConfiguration()) {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "ocv_soc_charge.bin":
                        if (getComponent().isOcvSocChargeConfiguration()) {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "ocv_soc_discharge.bin":
                        if (getComponent().isOcvSocDischargeConfiguration()) {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "derating_ccl.bin":
                        if (getComponent().isDeratingCclConfiguration()) {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    case "derating_dcl.bin":
                        if (getComponent().isDeratingDclConfiguration()) {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                    default:
                        // When program download is optional the file is listed only if the program
                        // option is ticked; otherwise it is always listed.
                        if (getComponent().isDownloadProgramOptional()) {
                            if (getComponent().isDownloadProgram()) {
                                sFiles += binFile.getNameExt();
                                sFiles += " - ";
                                sFiles += dateFormat.format(binFile.lastModified());
                                sFiles += "\n";
                            }
                        } else {
                            sFiles += binFile.getNameExt();
                            sFiles += " - ";
                            sFiles += dateFormat.format(binFile.lastModified());
                            sFiles += "\n";
                        }
                        break;
                }
            }
        }
        // The panel shows exactly the text built above, which is empty when nothing qualifies.
        getComponent().setFiles(sFiles);
    }

    /**
     * Store only cloud service.
     */
    public void storeOnlyCloudService() {
        // Writes back only the initialize-variables and cloud-service flags plus the selections,
        // monitoring files and running app; the other stored options keep their values.
        resourceDownload.setInitializeVar(getComponent().isInitializeVar());
        resourceDownload.setCloudServiceConfiguration(getComponent().isCloudServiceConfiguration());
        // Adds a DownloadSelection for each downloadable provider whose file downloadSelection
        // accepts, to the list returned by getDownloadSelection; nothing here clears that list
        // first.
        resourceDownload
                .getDownloadProviders()
                .stream()
                .filter(provider -> provider.canDownload() && downloadSelection(provider.getBinFile().getNameExt()))
                .forEach(provider -> resourceDownload.getDownloadSelection().add(new DownloadSelection(provider, exchangeOption(provider.getBinFile().getNameExt()))));
        // Ascending by download order; List.sort is stable, so providers with equal order keep
        // their original order. Orders 3, 1, 2 become 1, 2, 3.
        resourceDownload.getDownloadSelection().sort((o1, o2) -> Integer.compare(o1.getProvider().getDownloadOrder(), o2.getProvider().getDownloadOrder()));
        resourceDownload.setSelectedMonitoringVariablesFileName(getComponent().getSelectedMonitoringVariablesFiles());
        resourceDownload.setAppRunning(getComponent().getAppRunning());
    }

    /**
     * Store resource download data.
     */
    public void store() {
        // Copies every option back from the panel, including values the user could not change
        // because load locked them.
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
        // Same selection and ordering logic as storeOnlyCloudService, so each call appends to the
        // same selection list.
        resourceDownload
                .getDownloadProviders()
                .stream()
                .filter(provider -> provider.canDownload() && downloadSelection(provider.getBinFile().getNameExt()))
                .forEach(provider -> resourceDownload.getDownloadSelection().add(new DownloadSelection(provider, exchangeOption(provider.getBinFile().getNameExt()))));
        resourceDownload.getDownloadSelection().sort((o1, o2) -> Integer.compare(o1.getProvider().getDownloadOrder(), o2.getProvider().getDownloadOrder()));
        resourceDownload.setSelectedMonitoringVariablesFileName(getComponent().getSelectedMonitoringVariablesFiles());
        // Get the selected running app.
        resourceDownload.setAppRunning(getComponent().getAppRunning());
    }

    /**
     * Set user vars to clean
     *
     * @param isUserVarsToClean the boolean
     */
    public void setUserVarsToClean(boolean isUserVarsToClean) {
        // Needs to be called before store or storeOnlyCloudService, because exchangeOption reads
        // this value while they build the selections.
        this.isUserVarsToClean = isUserVarsToClean;
    }

    /**
     * Depending the file selected on download, will return true or false
     *
     * @param name bin file name
     * @return boolean
     */
    private boolean downloadSelection(String name) {
        // Starts true so any file not named below is selected, unless program download is optional
        // and the program option is unticked.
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
            case "ocv_soc_charge.bin":
                option = getComponent().isOcvSocChargeConfiguration();
                break;
            case "ocv_soc_discharge.bin":
                option = getComponent().isOcvSocDischargeConfiguration();
                break;
            case "derating_ccl.bin":
                option = getComponent().isDeratingCclConfiguration();
                break;
            case "derating_dcl.bin":
                option = getComponent().isDeratingDclConfiguration();
                break;
            case "varmap.bin":
                // Uses the size check from load rather than a checkbox, so a varmap.bin that fits
                // is always selected.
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

    /**
     * Exchange option
     *
     * @param name provider name
     * @return boolean true/false
     */
    private boolean exchangeOption(String name) {
        // With isUserVarsToClean true, only configUserParameter.bin is flagged, and only when
        // clean alarm history is ticked. With it false, only alarm.bin is flagged, and only when
        // clean alarm history is unticked. Every other file gets false.
        return isUserVarsToClean
                ? name.equals("configUserParameter.bin") && getComponent().isCleanAlarmHistory()
                : name.equals("alarm.bin") && !getComponent().isCleanAlarmHistory();
    }

    /**
     * Use to process property change for the ConfirmDownloadController
     *
     * @param evt Event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Monitoring Variables Files
        if (evt.getPropertyName().equals("PropSelectMonitoringVariables")) {
            // Opens a modal selection dialog preloaded with the available files and the panel's
            // current selection.
            SelectMonitoringVariablesController controller = new SelectMonitoringVariablesController();
            DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), Bundle.ConfirmDownloadController_SelectFiles());
            controller.load(optionMonitoringVariablesFiles, getComponent().getSelectedMonitoringVariablesFiles());
            // Only OK replaces both the panel's selected files and the stored option list; any
            // other result leaves both unchanged.
            if (DialogDisplayer.getDefault().notify(descriptor) == NotifyDescriptor.OK_OPTION) {
                getComponent().setSelectedMonitoringVariablesFiles(controller.getComponent().getMonitoringVariablesFiles());
                optionMonitoringVariablesFiles = controller.getComponent().getOptionsVariablesFiles();
            }
        } else if (evt.getPropertyName().equals("OptionsChanged")) {
            // The panel reports checkbox changes this way, so the file list stays in step with the
            // ticked options.
            updateBinFiles();
        }
    }

    /**
     * Sub class download selection.
     */
    public static final class DownloadSelection {

        /**
         * Pairs a provider with its exchange flag; both are fixed at construction and the list is
         * sorted on the provider's download order.
         */
        private final DownloadProvider provider;
        private final boolean exchangeOption;

        /**
         * Constructor download selection.
         *
         * @param provider DownloadProvider
         * @param exchangeOption boolean
         */
        public DownloadSelection(DownloadProvider provider, boolean exchangeOption) {
            this.provider = provider;
            this.exchangeOption = exchangeOption;
        }

        /**
         * Get provider.
         *
         * @return downloadProvider
         */
        public DownloadProvider getProvider() {
            return provider;
        }

        /**
         * Is exchange option
         *
         * @return true/false
         */
        public boolean isExchangeOption() {
            return exchangeOption;
        }
    }

}
