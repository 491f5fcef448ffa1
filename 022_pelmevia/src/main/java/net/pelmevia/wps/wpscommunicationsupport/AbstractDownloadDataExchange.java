/*
 * Drives the steps of downloading a project to a device: checking device identity, stopping and
 * restarting the program, transferring binary files, and reading or writing variable maps. load
 * must run first, because it stores the communication provider, memory area and program control
 * and builds the CommunicationVarmap used by the value methods. Step methods set the shared
 * success flag and lastError. On failure, the retrying steps show a modal dialog whose returned
 * button decides the outcome, and IGNORE counts the step as succeeded. Subclasses supply the
 * device-specific steps and the options map.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVarmap;
import net.pelmevia.wps.wpscommunicationsupport.utils.WriterFactory;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public abstract class AbstractDownloadDataExchange implements ResourceLookup {

    public static final short POUCALLINDEX_ADDRESS = 19;
    /**
     * Option key strings, all sharing the ConfirmDownloadPanel prefix.
     */
    public static final String STOP_RUN_AUTO = "ConfirmDownloadPanel.STOP_RUN_AUTO";
    public static final String SOURCE_CODE_DOWNLOAD = "ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD";
    public static final String INITIALIZE_VARIABLES = "ConfirmDownloadPanel.INITIALIZE_VARIABLES";
    public static final String CAN_CONFIGURATION = "ConfirmDownloadPanel.CAN_CONFIGURATION";
    public static final String OCV_SOC_CHARGE_CONFIGURATION = "ConfirmDownloadPanel.OCV_SOC_CHARGE_CONFIGURATION";
    public static final String OCV_SOC_DISCHARGE_CONFIGURATION = "ConfirmDownloadPanel.OCV_SOC_DISCHARGE_CONFIGURATION";
    public static final String DERATING_CCL_CONFIGURATION = "ConfirmDownloadPanel.DERATING_CCL_CONFIGURATION";
    public static final String DERATING_DCL_CONFIGURATION = "ConfirmDownloadPanel.DERATING_DCL_CONFIGURATION";
    public static final String DOWNLOAD_RECIPE_INTERNAL = "ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL";
    public static final String CLEAN_ALARM_HISTORY = "ConfirmDownloadPanel.CLEAN_ALARM_HISTORY";
    public static final String SETUP_CONFIGURATION = "ConfirmDownloadPanel.SETUP_CONFIGURATION";
    public static final String DISABLE_CAN = "ConfirmDownloadPanel.DISABLE_CAN";
    public static final String INITIALIZE_USER_PARAMETER_VARIABLES = "ConfirmDownloadPanel.INITIALIZE_USER_PARAMETER_VARIABLES";
    public static final String SYNCHRONIZE_HMI_LANGUAGE = "ConfirmDownloadPanel.SYNCHRONIZE_HMI_LANGUAGE";
    public static final String PROGRAM_DOWNLOAD = "ConfirmDownloadPanel.PROGRAM_DOWNLOAD";
    public static final String CLOUD_SERVICES_CONFIGURATION = "ConfirmDownloadPanel.CLOUD_SERVICE_CONFIGURATION";
    public static final String APP_SELECTION = "ConfirmDownloadPanel.APP_SELECTION";
    public static final String COMMUNICATIONS_DOWNLOAD = "ConfirmDownloadPanel.COMMUNICATIONS_DOWNLOAD";

    protected Resource resource;
    protected CommunicationSupportProvider commProvider;
    protected DefaultCompareDeviceApplication compare;
    protected AbstractControllerMemoryArea memoryArea;
    protected CommunicationVarmap commVarmap;
    protected FileObject workFolder;
    protected AbstractConnection programControlProvider;
    /**
     * Outcome of the latest step, overwritten by every step method; lastError holds the message of
     * the latest failure.
     */
    protected boolean success;
    protected String lastError;
    /**
     * Dialog option objects; the dialog results are compared with them by identity.
     */
    protected final Object ABORT;
    protected final Object RETRY;
    protected final Object IGNORE = new JButton(Bundle.AbstractDownloadDataExchange_jbutton_ignore());
    private boolean canDownloadParameter;
    /**
     * Set by loadMonitoringVariableValues; readCommonValues and writeCommonValues assert it, so
     * monitoring variables must be loaded before those calls.
     */
    protected boolean varmapRead;

    {
        // The instance initializer runs before any constructor body, so the final buttons exist
        // for every instance.
        RETRY = new JButton(Bundle.AbstractDownloadDataExchange_jbutton_retry());
        ABORT = new JButton(Bundle.AbstractDownloadDataExchange_jbutton_abort());
    }

    public void load(
            CommunicationSupportProvider commProvider,
            AbstractControllerMemoryArea memoryArea,
            VarmapController varmap,
            FileObject workFolder,
            AbstractConnection programControlProvider,
            DefaultCompareDeviceApplication compare
    ) {
        this.workFolder = workFolder;
        this.commProvider = commProvider;
        this.memoryArea = memoryArea;
        this.programControlProvider = programControlProvider;
        this.compare = compare;
        commVarmap = new CommunicationVarmap(commProvider, varmap);
        // Every load resets success, clears lastError and re-enables parameter download, so state
        // from an earlier download does not carry over.
        success = true;
        lastError = "";
        setDownloadParameter(true);
    }

    /**
     * Logs lastError, then blocks on a modal dialog that offers ABORT and IGNORE, with ABORT as
     * the default, and returns the chosen option object.
     */
    protected Object showRetryMessageDialog() {
        Log.putErrorString(lastError);
        DialogDescriptor dlg = new DialogDescriptor(
                lastError,
                Bundle.AbstractDownloadDataExchange_showRetryMessageDialog_title(), true,
                new Object[]{ABORT, IGNORE},
                ABORT,
                DialogDescriptor.DEFAULT_ALIGN,
                HelpCtx.DEFAULT_HELP, null
        );
        return DialogDisplayer.getDefault().notify(dlg);
    }

    /**
     * Logs lastError and shows it as an error message, without offering a choice.
     */
    protected void showErrorMessageDialog() {
        Log.putErrorString(lastError);
        final NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(lastError, NotifyDescriptor.ERROR_MESSAGE);
        DialogDisplayer.getDefault().notify(descriptor);
    }

    public String getLastError() {
        return lastError;
    }

    /**
     * Create the ResourceLookup interface
     *
     * @return The ResourceLookup
     */
    @Override
    public abstract ResourceLookup createResourceLookup();

    @Override
    public abstract void setResource(Resource resource);

    public boolean verifyAsrSaving() {
        // Fails while the provider reports a file transfer, and warns the user instead of going
        // on.
        success = !commProvider.isFileTransfer();
        if (!success) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.DownloadDataExchange_verifyAsrSaving_error3(), NotifyDescriptor.WARNING_MESSAGE));
        }
        return success;
    }

    public abstract boolean writeAsrSave();

    public abstract boolean disableCanMaster();

    public abstract boolean enableCanMaster();

    public boolean verifyDeviceId(String resourceName, String versionApplication) {
        success = false;
        // Defaults to a connection error, so without a comm variable manager the device is not
        // read and the error dialog is shown.
        CommunicationSupportProvider.CommStatus status = CommunicationSupportProvider.CommStatus.DEVICE_CONNECTION;
        final ArrayList<String> readId = new ArrayList<>();
        if (commProvider.getMonitoringManager().getCommVariableManager() != null) {
            status = commProvider.readDeviceCommStatus(readId, resourceName, versionApplication);
        }
        if (status == CommunicationSupportProvider.CommStatus.OK) {
            success = true;
        } else {
            lastError = CommunicationSupportProvider.getCommStatusMessage(status);
            // For a version mismatch, the message compares the expected version with the third
            // identifier read, or with an empty string when fewer than three were returned.
            if (status == CommunicationSupportProvider.CommStatus.VERSION_ID) {
                lastError = CommunicationSupportProvider.getCommStatusMessage(
                        versionApplication,
                        readId.size() > 2 ? readId.get(2) : ""
                );
            }
            showErrorMessageDialog();
        }
        return success;
    }

    public abstract boolean verifyResourceID(String memoryDeviceResource);

    public boolean startProgram() {
        success = false;
        boolean retry = true;
        // The step methods share this loop pattern. It continues only while the step has not
        // succeeded and the last dialog result was RETRY. IGNORE sets success, and any other
        // result ends with failure.
        while (!success && retry) {
            try {
                // Each status read is preceded by a 115 ms pause.
                Thread.sleep(115);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
            final AbstractConnection.ProgramStatus programStatus = programControlProvider.readProgramStatus();
            // A status that cannot be read, or an ERROR status, goes straight to the dialog.
            if (programStatus == null || programStatus == AbstractConnection.ProgramStatus.ERROR) {
                lastError = Bundle.AbstractDownloadDataExchange_startProgram_error1();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                success = result == IGNORE;
            } else if (programStatus == AbstractConnection.ProgramStatus.STOP) {
                // Only a stopped program is started; if runProgram fails, the dialog is offered.
                if (programControlProvider.runProgram()) {
                    success = true;
                } else {
                    lastError = Bundle.AbstractDownloadDataExchange_startProgram_error2();
                    Object result = showRetryMessageDialog();
                    retry = result == RETRY;
                    success = result == IGNORE;
                }
            } else {
                // A RUN or DELETE status needs no action and counts as started.
                success = true;
            }
        }
        return success;
    }

    public boolean stopProgram() {
        success = false;
        boolean retry = true;
        while (!success && retry) {
            AbstractConnection.InverterState state = programControlProvider.readInverterState();
            AbstractConnection.ProgramStatus statusProgram = programControlProvider.readProgramStatus();
            // An unreadable inverter state ends the loop after one dialog, with no retry.
            if (state == null) {
                lastError = Bundle.AbstractDownloadDataExchange_stateRun_error1();
                Object result = showRetryMessageDialog();
                success = result == IGNORE;
                retry = false;
            } else {
                if (statusProgram == null) {
                    lastError = Bundle.AbstractDownloadDataExchange_stopProgram_error1();
                    Object result = showRetryMessageDialog();
                    retry = result == RETRY;
                    success = result == IGNORE;
                } else {
                    // Only a running program is stopped; any other status counts as success.
                    if (statusProgram == AbstractConnection.ProgramStatus.RUN) {
                        if (programControlProvider.stopProgram()) {
                            success = true;
                        } else {
                            lastError = Bundle.AbstractDownloadDataExchange_stopProgram_error2();
                            Object result = showRetryMessageDialog();
                            retry = result == RETRY;
                            success = result == IGNORE;
                        }
                    } else {
                        success = true;
                    }
                    // The inverter state is read again after the stop. If it still reports RUN,
                    // the step fails without retry, even when the stop succeeded or was ignored.
                    state = programControlProvider.readInverterState();
                    if (state != null) {
                        if (state == AbstractConnection.InverterState.RUN) {
                            lastError = Bundle.AbstractDownloadDataExchange_stateRun_error2();
                            showErrorMessageDialog();
                            success = false;
                            retry = false;
                        }
                    }
                }
            }
        }
        return success;
    }

    public abstract boolean uploadVarmap();

    public boolean readCommonValues() {
        assert varmapRead;
        success = false;
        boolean retry = true;
        while (!success && retry) {
            if (commVarmap.readVarmap()) {
                success = true;
            } else {
                lastError = Bundle.AbstractDownloadDataExchange_readCommonValues_error();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                success = result == IGNORE;
            }
        }
        return success;
    }

    public boolean writeCommonValues() {
        assert varmapRead;
        success = false;
        boolean retry = true;
        while (!success && retry) {
            if (commVarmap.writeVarmap()) {
                success = true;
            } else {
                lastError = Bundle.AbstractDownloadDataExchange_writeCommonValues_error();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                success = result == IGNORE;
            }
        }
        return success;
    }

    public boolean writeParameterValues() {
        success = false;
        boolean retry = true;
        while (!success && retry) {
            // Parameters are reloaded on every attempt. Because the default loadParameters returns
            // empty, every attempt then falls through to the dialog.
            final Optional<Map<String, byte[]>> opt = loadParameters();
            if (opt.isPresent() && commVarmap.writeParameters(opt.get().entrySet())) {
                success = true;
            } else {
                lastError = Bundle.AbstractDownloadDataExchange_writeCommonValues_error();
                Object result = showRetryMessageDialog();
                retry = result == RETRY;
                success = result == IGNORE;
            }
        }
        return success;
    }

    /**
     * The default supplies no parameters; overrides provide the String-to-bytes entries that
     * writeParameterValues sends.
     */
    protected Optional<Map<String, byte[]>> loadParameters() {
        return Optional.empty();
    }

    /**
     * Marks the varmap as read and passes the monitoring variables to the CommunicationVarmap.
     */
    public boolean loadMonitoringVariableValues(List<MonitoringVariable> controller) {
        varmapRead = true;
        return commVarmap.loadVarmap(controller);
    }

    public static enum WRITE_FILE_RESULT {
        OK, IGNORE, ABORT
    }

    public WRITE_FILE_RESULT writeFile(DownloadProvider provider, boolean overwriteFlag, boolean version) {
        success = false;
        Object result = AbstractDownloadDataExchange.this.RETRY;
        // The provider's download step runs once, before all write attempts.
        provider.download();
        while (!success && result == RETRY) {
            // A new writer is created for every attempt, from the same provider and flags.
            final AbstractWriter writer = WriterFactory.createWriter(commProvider, provider, overwriteFlag, version);
            writer.write();
            if (writer.getCommStatus() == FileWriter.STATUS_OK) {
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_SENDSUCESSFULL", provider.getBinFile().getName()));
                success = true;
            } else {
                lastError = Bundle.AbstractDownloadDataExchange_writeFile_error(provider.getBinFile().getNameExt());
                result = showRetryMessageDialog();
            }
        }
        // The provider is told the final outcome once, after the retry loop ends.
        provider.downloadResult(success);
        final WRITE_FILE_RESULT r;
        // Example: the first write fails and the user picks IGNORE. The loop ends because the
        // result is not RETRY, success is false, and IGNORE is returned; picking ABORT instead
        // returns ABORT.
        if (!success && result != AbstractDownloadDataExchange.this.IGNORE) {
            r = WRITE_FILE_RESULT.ABORT;
        } else if (result == AbstractDownloadDataExchange.this.IGNORE) {
            r = WRITE_FILE_RESULT.IGNORE;
        } else {
            // Reached only when the file was written; closing the dialog without choosing aborts.
            r = WRITE_FILE_RESULT.OK;
        }
        return r;
    }

    public abstract LinkedHashMap<String, ? extends JComponent> getOptionsMap();

    /**
     * Reset to true by every load; setDownloadParameter can turn it off.
     */
    public boolean isDownloadParameter() {
        return canDownloadParameter;
    }

    public void setDownloadParameter(boolean canDownloadParameter) {
        this.canDownloadParameter = canDownloadParameter;
    }

}
