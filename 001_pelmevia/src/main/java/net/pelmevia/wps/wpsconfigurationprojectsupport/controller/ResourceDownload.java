/*
 * Holds the settings for one download to a device: the device identity, the binary and SD card
 * download providers, the monitoring variable files, and a set of option flags. The flags are
 * stored as "true"/"false" strings in a Properties object. One constructor builds the flags from a
 * parsed Download element and marks the download as a bin download. The other adopts the caller's
 * ResourceProperties, so setter calls write into that shared object. Getters read each flag with
 * its own default. isHotDownloadFeasible checks provider binaries against the area sizes, and the
 * monitoring methods filter the files by a comma-separated selection kept under one key.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SDCardDownloadProvider;
import net.pelmevia.wps.xmlmonitoringvariablesapi.AbstractMonitoringVariable;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

public class ResourceDownload {

    /**
     * Keys into properties. A key that was never written still reads as a defined value, because
     * every getter passes its own default.
     */
    private static final String ALLOW_MODIFY_OPTIONS = "DownloadOption.AllowModifyOptions";
    private static final String INITIALIZE_VAR = "DownloadOption.InitializeVar";
    private static final String INITIALIZE_USER_PARAMETER_VAR = "DownloadOption.InitializeUserParameterVar";
    private static final String RUN_AUTOMATIC = "DownloadOption.RunAutomatic";
    private static final String CLEAN_ALARM_HISTORY = "DownloadOption.CleanAlarmHistory";
    private static final String SOURCE_CODE = "DownloadOption.SourceCode";
    private static final String RECIPE_RAM = "DownloadOption.RecipeRam";
    private static final String STOP_CAN_MASTER = "DownloadOption.StopCanMaster";
    private static final String SETUP_CONFIGURATION = "DownloadOption.SetupConfiguration";
    private static final String CAN_CONFIGURATION = "DownloadOption.CanConfiguration";
    private static final String CLOUD_SERVICE_CONFIGURATION = "DownloadOption.CloudServiceConfiguration";
    private static final String COMMUNICATIONS_CONFIGURATION = "DownloadOption.CommunicationsConfiguration";
    private static final String PROGRAM_CONFIGURATION = "DownloadOption.ProgramConfiguration";
    private static final String SYNCHRONIZE_HMI_LANGUAGE = "DownloadOption.SynchronizeHMILanguage";
    /**
     * Holds a comma-joined list of file names. Selection matches these names against
     * FileObject.getName(), which leaves out the extension.
     */
    private static final String MONITORING_VARIABLES_FILENAMES = "DownloadOption.MonitoringVariablesFilenames";
    private static final String APP_RUNNING = "DownloadOption.AppRunning";
    private final String configurationName;
    private final String resourceName;
    private final String deviceName;
    private final String deviceVersion;
    private final String uniqueId;
    private final Collection<? extends DownloadProvider> downloadProviders;
    private final Collection<? extends SDCardDownloadProvider> sdDownload;
    /**
     * True only when the Download-based constructor built this object.
     */
    private final boolean downloadBinOption;
    private final int sourceAreaSize;
    private final int varmapAreaSize;//Tamanho espaço ocupado pela varmap
    private final int ladderAreaSize;
    private final Collection<? extends FileObject> monitoringVariablesFiles;

    /**
     * Constant names are stored as plain strings under APP_RUNNING, and APP1 is the default read
     * back when none is set.
     */
    public enum EnumAppRunning {

        APP1,
        APP2,
        APP3,
        APP4,
        APP5,
        APP6,
        APP7,
        APP8
    }

    private final Properties properties;

    /**
     * Flattens the Download element's flags into properties as strings. Options with no line here,
     * such as program or communications configuration, fall back to the getters' defaults.
     */
    public ResourceDownload(Download downloadParam, ArrayList<DownloadProvider> binDownload, Collection<? extends FileObject> monitoringVariableFiles, ArrayList<SDCardDownloadProvider> sdDownload) {
        this.sdDownload = sdDownload;
        this.monitoringVariablesFiles = monitoringVariableFiles;
        this.properties = new Properties();
        configurationName = downloadParam.getConfiguration();
        resourceName = downloadParam.getResource();
        deviceName = downloadParam.getDevice();
        deviceVersion = downloadParam.getVersion();
        uniqueId = downloadParam.getUniqueid();
        downloadProviders = binDownload;
        this.properties.put(ALLOW_MODIFY_OPTIONS, Boolean.toString(downloadParam.isModify()));
        this.properties.put(INITIALIZE_VAR, Boolean.toString(downloadParam.isVariable()));
        // The run-automatic option takes the Download element's stopexecute flag.
        this.properties.put(RUN_AUTOMATIC, Boolean.toString(downloadParam.isStopexecute()));
        this.properties.put(CLEAN_ALARM_HISTORY, Boolean.toString(downloadParam.isAlarm()));
        this.properties.put(SOURCE_CODE, Boolean.toString(downloadParam.isSource()));
        this.properties.put(RECIPE_RAM, Boolean.toString(downloadParam.isRecipe()));
        this.properties.put(STOP_CAN_MASTER, Boolean.toString(downloadParam.isMastercanopen()));
        this.properties.put(SETUP_CONFIGURATION, Boolean.toString(downloadParam.isSetup()));
        this.properties.put(CAN_CONFIGURATION, Boolean.toString(downloadParam.isCanopen()));
        this.properties.put(CLOUD_SERVICE_CONFIGURATION, Boolean.toString(downloadParam.isCloudservice()));
        // Properties extends Hashtable, which rejects null values, so this sequence must be
        // non-null or construction throws NullPointerException.
        this.properties.put(MONITORING_VARIABLES_FILENAMES, downloadParam.getMonitoringVariablesSequence());
        // APP_RUNNING is not yet in the fresh properties, so getAppRunning returns its default
        // "APP1", and that value is stored explicitly here.
        this.properties.put(APP_RUNNING, getAppRunning());
        // With all areas at zero, isHotDownloadFeasible returns false as soon as a ladder.bin or
        // varmap.bin larger than zero bytes is present.
        sourceAreaSize = 0;
        varmapAreaSize = 0;
        ladderAreaSize = 0;
        this.downloadBinOption = true;
    }

    public ResourceDownload(
            ResourceProperties properties,
            String configurationName,
            String resourceName,
            Collection<? extends SDCardDownloadProvider> sdCardDownloadProvider,
            Collection<? extends DownloadProvider> downloadProvider,
            Collection<? extends FileObject> monitoringVariableFiles,
            int sourceAreaSize,
            int ladderAreaSize,
            int varmapAreaSize
    ) {
        // Keeps the caller's object rather than a copy, so later setter calls are visible to every
        // holder of that ResourceProperties.
        this.properties = properties;
        this.downloadProviders = downloadProvider;
        this.sdDownload = sdCardDownloadProvider;
        this.sourceAreaSize = sourceAreaSize;
        this.varmapAreaSize = varmapAreaSize;
        this.ladderAreaSize = ladderAreaSize;
        this.configurationName = configurationName;
        this.resourceName = resourceName;
        this.monitoringVariablesFiles = monitoringVariableFiles;
        deviceName = properties.getDeviceName();
        deviceVersion = properties.getDeviceVersion();
        uniqueId = properties.getUniqueId();
        // Device name, version and unique id come from the properties object, not from separate
        // arguments.
        downloadBinOption = false;

    }

    /**
     * Boolean.valueOf(String) is true only for "true" in any letter case, so any other stored text
     * reads as false. When the key is absent, this option defaults to true.
     */
    public boolean isAllowModifyOptions() {
        return Boolean.valueOf(properties.getProperty(ALLOW_MODIFY_OPTIONS, Boolean.TRUE.toString()));
    }

    public boolean isInitializeVar() {
        return Boolean.valueOf(properties.getProperty(INITIALIZE_VAR, Boolean.TRUE.toString()));
    }

    public boolean isInitializeUserParameterVar() {
        return Boolean.valueOf(properties.getProperty(INITIALIZE_USER_PARAMETER_VAR, Boolean.TRUE.toString()));
    }

    /**
     * This option, and the clean-alarm, source and recipe options below, default to false when
     * their keys are absent.
     */
    public boolean isRunAutomatic() {
        return Boolean.valueOf(properties.getProperty(RUN_AUTOMATIC, Boolean.FALSE.toString()));
    }

    public boolean isCleanAlarmHistory() {
        return Boolean.valueOf(properties.getProperty(CLEAN_ALARM_HISTORY, Boolean.FALSE.toString()));
    }

    public boolean isDownloadSourceSelected() {
        return Boolean.valueOf(properties.getProperty(SOURCE_CODE, Boolean.FALSE.toString()));
    }

    public boolean isDownloadRecipeSelected() {
        return Boolean.valueOf(properties.getProperty(RECIPE_RAM, Boolean.FALSE.toString()));
    }

    public boolean isStopCanMaster() {
        return Boolean.valueOf(properties.getProperty(STOP_CAN_MASTER, Boolean.TRUE.toString()));
    }

    public boolean isSetupConfiguration() {
        return Boolean.valueOf(properties.getProperty(SETUP_CONFIGURATION, Boolean.TRUE.toString()));
    }

    public boolean isCanConfiguration() {
        return Boolean.valueOf(properties.getProperty(CAN_CONFIGURATION, Boolean.TRUE.toString()));
    }

    public boolean isCloudServiceConfiguration() {
        return Boolean.valueOf(properties.getProperty(CLOUD_SERVICE_CONFIGURATION, Boolean.TRUE.toString()));
    }

    public boolean isCommunicationsConfiguration() {
        return Boolean.valueOf(properties.getProperty(COMMUNICATIONS_CONFIGURATION, Boolean.TRUE.toString()));
    }

    public boolean isDownloadProgramSelected() {
        return Boolean.valueOf(properties.getProperty(PROGRAM_CONFIGURATION, Boolean.TRUE.toString()));
    }

    public boolean isDownloadBinOption() {
        return downloadBinOption;
    }

    public boolean isSynchronizeHMILanguage() {
        return Boolean.valueOf(properties.getProperty(SYNCHRONIZE_HMI_LANGUAGE, Boolean.TRUE.toString()));
    }

    /**
     * Returns "APP1" when nothing is stored, otherwise the stored text as written by
     * setAppRunning.
     */
    public String getAppRunning() {
        return String.valueOf(properties.getProperty(APP_RUNNING, String.valueOf(EnumAppRunning.APP1)));
    }

    public int getSourceAreaSize() {
        return sourceAreaSize;
    }

    public int getVarmapAreaSize() {
        return varmapAreaSize;
    }

    public String getConfigurationName() {
        return configurationName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAppDeviceVersion() {
        return deviceVersion;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Collection<? extends DownloadProvider> getDownloadProviders() {
        return downloadProviders;
    }

    /**
     * True as soon as any provider reports at least one file. An empty provider collection gives
     * false.
     */
    public boolean isSdDownloadValid() {
        boolean valid = false;
        for (SDCardDownloadProvider dp : getSdDownload()) {
            if (dp.getFiles().length > 0) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    public Collection<? extends SDCardDownloadProvider> getSdDownload() {
        return sdDownload;
    }

    public void setInitializeVar(boolean initializeVar) {
        properties.put(INITIALIZE_VAR, Boolean.toString(initializeVar));
    }

    public void setInitializeUserParameterVar(boolean initializeVar) {
        properties.put(INITIALIZE_USER_PARAMETER_VAR, Boolean.toString(initializeVar));
    }

    public void setRunAutomatic(boolean runAutomatic) {
        properties.put(RUN_AUTOMATIC, Boolean.toString(runAutomatic));
    }

    public void setCleanAlarmHistory(boolean cleanAlarmHistory) {
        properties.put(CLEAN_ALARM_HISTORY, Boolean.toString(cleanAlarmHistory));
    }

    public void setDownloadSourceSelected(boolean downloadSourceSelected) {
        properties.put(SOURCE_CODE, Boolean.toString(downloadSourceSelected));
    }

    public void setDownloadRecipeSelected(boolean downloadRecipeSelected) {
        properties.put(RECIPE_RAM, Boolean.toString(downloadRecipeSelected));
    }

    public void setStopCanMaster(boolean stopCanMaster) {
        properties.put(STOP_CAN_MASTER, Boolean.toString(stopCanMaster));
    }

    public void setSetupConfiguration(boolean setupConfiguration) {
        properties.put(SETUP_CONFIGURATION, Boolean.toString(setupConfiguration));
    }

    public void setCanConfiguration(boolean canConfiguration) {
        properties.put(CAN_CONFIGURATION, Boolean.toString(canConfiguration));
    }

    public void setCloudServiceConfiguration(boolean cloudServiceConfiguration) {
        properties.put(CLOUD_SERVICE_CONFIGURATION, Boolean.toString(cloudServiceConfiguration));
    }

    public void setCommunicationsConfiguration(boolean communicationsConfiguration) {
        properties.put(COMMUNICATIONS_CONFIGURATION, Boolean.toString(communicationsConfiguration));
    }

    public void setDownloadProgramSelected(boolean programConfiguration) {
        properties.put(PROGRAM_CONFIGURATION, Boolean.toString(programConfiguration));
    }

    public void setSynchronizeHMILanguage(boolean synchHMILang) {
        properties.put(SYNCHRONIZE_HMI_LANGUAGE, Boolean.toString(synchHMILang));
    }

    public void setAppRunning(String appRunning) {
        properties.put(APP_RUNNING, appRunning);
    }
    private boolean synchHMILang = false;
    private List<ConfirmDownloadController.DownloadSelection> downloadSelection;

    public void setSynchronizeHMILanguageEnable(boolean synchHMILang) {
        this.synchHMILang = synchHMILang;
    }

    public boolean isSynchHMILanguageEnable() {
        return synchHMILang;
    }

    /**
     * Starts true and ANDs in one size test per matching binary, so a single oversized file makes
     * the result false. Providers with no bin file, and files with other names, are ignored. An
     * empty provider list gives true.
     */
    public boolean isHotDownloadFeasible() {
        boolean feasible = true;
        for (DownloadProvider provider : downloadProviders) {
            FileObject binFile = provider.getBinFile();
            if (binFile != null) {
                switch (binFile.getNameExt()) {
                    case "ladder.bin":
                        // ladder.bin may use only half of its area, with integer division. For
                        // example, an area of 1001 allows up to 500 bytes, so a 501-byte file
                        // fails.
                        feasible &= (binFile.getSize() <= (ladderAreaSize / 2));
                        break;
                    case "varmap.bin":
                        // varmap.bin may fill its whole area.
                        feasible &= (binFile.getSize() <= varmapAreaSize);
                        break;
                }
            }
        }
        return feasible;
    }

    public void setHotDownloadEnabled() {
        // Writes the key "hotDownload.enabled". isHotDownloadFeatureEnabled reads
        // "resource.HotDownloadFeatureEnabled" instead.
        properties.put("hotDownload.enabled", Boolean.TRUE.toString());
    }

    public boolean isHotDownloadFeatureEnabled() {
        // Defaults to false when the key is absent.
        return Boolean.valueOf(properties.getProperty("resource.HotDownloadFeatureEnabled", Boolean.FALSE.toString()));
    }

    /**
     * Created on first call. Callers add to and remove from the returned list directly, and those
     * changes persist on this object.
     */
    public List<ConfirmDownloadController.DownloadSelection> getDownloadSelection() {
        if (downloadSelection == null) {
            downloadSelection = new ArrayList<>();
        }
        return downloadSelection;
    }

    public List<? extends String> getSelectedMonitoringVariablesFiles() {
        // split does not trim, so a stored value of "a, b" yields "a" and " b", and " b" matches
        // no file name.
        return Arrays.asList(properties.getProperty(MONITORING_VARIABLES_FILENAMES, "").split(","));
    }

    /**
     *
     * @return the monitoring variable files not selected
     */
    public String[] getMonitoringVariablesFiles() {
        // Re-splits the stored selection once for each file. Comparison uses getName(), so stored
        // names must not carry extensions.
        return monitoringVariablesFiles.stream().map(f -> f.getName()).filter(n -> !getSelectedMonitoringVariablesFiles().contains(n)).toArray(String[]::new);
    }

    public void setSelectedMonitoringVariablesFileName(String[] monitoringVariablesFileName) {
        // For example, {"a","b"} is stored as "a,b".
        properties.put(MONITORING_VARIABLES_FILENAMES, String.join(",", monitoringVariablesFileName));
    }

    /**
     * Result order follows monitoringVariablesFiles, and each selected file contributes all of its
     * variables.
     */
    public List<MonitoringVariable> getSelectedMonitoringVariables() {
        List<MonitoringVariable> monitoringVariables = new ArrayList<>();
        monitoringVariablesFiles
                .stream()
                .filter(fo -> getSelectedMonitoringVariablesFiles().contains(fo.getName()))
                .forEach(fo -> {
                    try {
                        // Resolves the file through the NetBeans data system and asks its node's
                        // lookup for the monitoring variable model.
                        final AbstractMonitoringVariable mv = DataObject.find(fo)
                                .getNodeDelegate().getLookup().lookup(AbstractMonitoringVariable.class);
                        monitoringVariables.addAll(mv.getMonitoringVariables().getMonitoringVariable());
                    } catch (DataObjectNotFoundException ex) {
                        // A file without a DataObject is reported and skipped, so the remaining
                        // files are still collected.
                        Exceptions.printStackTrace(ex);
                    }
                });
        return monitoringVariables;
    }

}
