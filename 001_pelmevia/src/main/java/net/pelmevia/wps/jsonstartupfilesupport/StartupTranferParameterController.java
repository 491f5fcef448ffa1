package net.pelmevia.wps.jsonstartupfilesupport;

import groovy.lang.Tuple2;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Manages the parameter transfer between the device and {@link StartupTransferParameterPanel}.
 * Implements {@link ChangeListener}, because it receives the response of
 * {@link net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory.MonitoringStructure}.
 *
 */
public class StartupTranferParameterController implements ChangeListener, PropertyChangeListener {

    /**
     * One controller serves both the read and the write dialog; the device answers arrive through
     * stateChanged, tagged by client property.
     */
    private final CommunicationSupportProvider provider;
    private final VarmapController varmapController;
    private final ParamParameters parameters;
    private StartupTransferParameterPanel component;
    private final ChangeSupport support;
    private final PropertyChangeSupport propSupport;
    /**
     * Last known value per parameter: the device value after a good read, the factory setting
     * after a failed read or a cancelled read dialog.
     */
    private final Map<ParamParameter, Long> values;

    /**
     * Client property keys that tag each monitoring structure, so stateChanged can tell which
     * request an answer belongs to. A structure carries only one of them.
     */
    public final String PROP_SINGLE_READ = "PropSingleRead";
    public final String PROP_CYCLIC_READ = "PropCyclicRead";
    public final String PROP_CYCLIC_STOP = "PropCyclicStop";
    public final String PROP_SINGLE_WRITE = "PropSingleWrite";
    public final String PROP_READ_RUNNING_STS = "PropReadRunningSts";
    public final String PROP_SELFTUNING_READ = "PropSelfTuningRead";
    public final String PROP_TUNING_PAR_READ = "PropTuningParRead";

    /**
     * Panel client property read in propertyChange to decide whether a finished transfer closes
     * the dialog.
     */
    public final String CLOSE_AFTER = "CloseAfter";

    private final Map<String, Map<String, String>> statusParameters;
    /**
     * Set only by a running-status answer; it stays null until the first one arrives.
     */
    private Boolean IS_RUNNING;
    /**
     * Created anew for each write, released when the running status has been read.
     */
    private CountDownLatch runningStatusLatch;
    private DialogType DIALOG_TYPE = DialogType.READ;

    public enum DialogType {
        READ, WRITE;
    }
    /**
     * While true, a finished transfer neither validates the dialog nor shows the write finish
     * message; the tuning status answer validates it instead.
     */
    private Boolean HAS_SELFTUNING = false;

    private Dialog dialog;
    private DialogDescriptor dialogDescriptor;

    public StartupTranferParameterController(ParamParameters parameters, CommunicationSupportProvider provider, VarmapController varmapController,
            Map<String, Map<String, String>> statusParameters) {
        this.provider = provider;
        this.varmapController = varmapController;
        this.parameters = parameters;
        this.statusParameters = statusParameters;
        this.support = new ChangeSupport(this);
        this.propSupport = new PropertyChangeSupport(this);
        this.values = new HashMap<>();                
    }

    /**
     * Instantiates {@link StartupTransferParameterPanel} and returns it.
     *
     * @return {@link StartupTransferParameterPanel}
     */
    public StartupTransferParameterPanel getComponent() {
        // Built lazily once, so both dialogs and all progress updates share the same panel.
        if (component == null) {
            component = new StartupTransferParameterPanel(parameters);
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Adds a {@link ChangeListener}.
     *
     * @param listener A {@link ChangeListener} to receive changes.
     */
    public void addChangeListener(ChangeListener listener) {
        support.addChangeListener(listener);
    }

    /**
     * Removes a previously registered {@link ChangeListener}.
     *
     * @param listener A {@link ChangeListener} to receive changes.
     */
    public void removeChangeListener(ChangeListener listener) {
        support.removeChangeListener(listener);
    }

    /**
     * @param parameters A {@link List} of {@link ParamParameter} with the
     * parameters to read
     * @return True
     */
    public boolean readParameters(List<ParamParameter> parameters) {
        // Progress counts one step per parameter; every answer, good or failed, is reported to the
        // panel.
        getComponent().initProgress(parameters.size());
        // A read always closes the dialog once the transfer succeeds.
        getComponent().putClientProperty(CLOSE_AFTER, Boolean.TRUE);
        for (ParamParameter p : parameters) {
            // The read is asynchronous; the answer arrives later in stateChanged under
            // PROP_SINGLE_READ.
            MonitoringFactory.MonitoringStructure ms = provider.getMonitoringManager().createGlobalSingleReadMonitoringStructure(varmapController, p.getVariableName(), p.getDatatype(), -1L, this);
            ms.putClientProperty(PROP_SINGLE_READ, p);
        }
        return true;
    }

    /**
     * Shows the dialog that reads the parameters from the device.
     *
     * @param readParameters The parameters to read
     */
    public void showReadParameterFromDeviceWindow(List<ParamParameter> readParameters) {  
        DIALOG_TYPE = DialogType.READ;
        dialogDescriptor = new DialogDescriptor(getComponent(), NbBundle.getMessage(StartupTranferParameterController.class, "ReadParamsTitle"), false,
                new Object[]{StartupWizardPanel.RETRY_OPTION, StartupWizardPanel.DEFAULT_OPTION}, StartupWizardPanel.RETRY_OPTION,
                DialogDescriptor.DEFAULT_ALIGN, null, (e) -> {
                    // Retry reissues the same reads; the other option falls back to factory
                    // settings for every listed parameter, overwriting any values already read,
                    // then closes and notifies listeners.
                    if (StartupWizardPanel.RETRY_OPTION.equals(e.getActionCommand())) {
                        this.readParameters(readParameters);
                    } else {
                        readParameters.forEach(p -> values.put(p, p.getFactorySetting()));
                        dialog.setVisible(false);
                        support.fireChange();
                    }
                });

        dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
        // The dialog is non-modal, so this returns at once and the reads start while it is shown.
        dialog.setVisible(true);        
        readParameters(readParameters);
    }

    /**
     * Checks if the device is running. If the device is running any
     * writing process is not executed in order to not compromise the device
     */
    private void checkRunningStatus() {
        // Milliseconds to wait after requesting the running status; it does not bound the answer,
        // the latch in writeParameters does.
        int awaitReadRunningSts = 500;
        // The "runningStatus" entry must hold "parId" and "bit"; if the parameter id is not among
        // the parameters nothing is requested.
        Map<String, String> runningStatus = statusParameters.get("runningStatus");
        Optional<ParamParameter> runningStatusPp = parameters.getParamParameter().stream().
                filter(pp -> pp.getParameterId().equals(runningStatus.get("parId"))).findFirst();
        if (runningStatusPp.isPresent()) {
            ParamParameter p = runningStatusPp.get();
            MonitoringFactory.MonitoringStructure ms = provider.getMonitoringManager().
                    createGlobalSingleReadMonitoringStructure(varmapController, p.getVariableName(), p.getDatatype(), -1L, this);
            // The answer releases runningStatusLatch and sets IS_RUNNING in stateChanged.
            ms.putClientProperty(PROP_READ_RUNNING_STS, p);
            try {                
                Thread.sleep(awaitReadRunningSts);              
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * This method handles the writing operations
     *
     * @param parameters The parameters available for writing
     * @param values Parameter ids with the value to write and the wait after writing
     * @param readValues Parameter ids with the stop value and the wait after starting the monitoring
     * @param closeAfterWrite Whether the dialog closes after the transfer
     */
    public void writeParameters(List<ParamParameter> parameters, List<Tuple2<String, Tuple2<Long, Long>>> values, List<Tuple2<String, Tuple2<Long, Long>>> readValues, boolean closeAfterWrite) {
        getComponent().initProgress(parameters.size());
        getComponent().putClientProperty(CLOSE_AFTER, closeAfterWrite);
        boolean checked = false;
        // A fresh latch per write so an answer from an earlier check cannot release this one.
        runningStatusLatch = new CountDownLatch(1);
        checkRunningStatus();
        try {
            // Waits at most 5 seconds for the running status; on timeout checked stays false and
            // nothing is written.
            checked = runningStatusLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }

        // Writes go ahead only when the running status was read and the motor is not running.
        if (checked && !IS_RUNNING) {
            //Limpa a caixa de mensagens para incluir as atuais
            getComponent().clearText();
            // Writing runs on its own thread because each entry sleeps for its wait time, which
            // would freeze the calling thread otherwise.
            new Thread(() -> {
                try {
                    for (Tuple2<String, Tuple2<Long, Long>> entry : values) {
                        // Entries whose id matches no available parameter are skipped silently,
                        // with no progress step.
                        Optional<ParamParameter> pOptional = parameters.stream().filter(pp -> pp.getParameterId().equals(entry.getV1())).findFirst();
                        if (pOptional.isPresent()) {
                            ParamParameter p = pOptional.get();
                            Long value = entry.getV2().getV1();
                            Long awaitWrite = entry.getV2().getV2();
                            MonitoringFactory.MonitoringStructure ms = provider.getMonitoringManager().createGlobalSingleWriteMonitoringStructure(varmapController, p.getVariableName(), p.getDatatype(), value, this);
                            ms.putClientProperty(PROP_SINGLE_WRITE, p);
                            // Waits the entry's own delay before the next write, e.g. 200 means
                            // 200 ms between two writes.
                            Thread.sleep(awaitWrite);
                        }
                    }
                    /**
                     * After the writing operations, monitors these
                     * parameters until each reaches its stop value
                     */
                    for (Tuple2<String, Tuple2<Long, Long>> entry : readValues) {
                        Optional<ParamParameter> pOptional = parameters.stream().filter(pp -> pp.getParameterId().equals(entry.getV1())).findFirst();
                        if (pOptional.isPresent()) {
                            ParamParameter p = pOptional.get();
                            Long condition = entry.getV2().getV1();
                            Long await = entry.getV2().getV2();
                            MonitoringFactory.MonitoringStructure ms = provider.getMonitoringManager().createGlobalMonitoringStructure(varmapController, p.getVariableName(), p.getDatatype(), -1L, this);
                            // The stop value travels with the parameter; monitoring ends when the
                            // device reports exactly that value.
                            ms.putClientProperty(PROP_CYCLIC_READ, Tuple2.tuple(p, condition));
                            Thread.sleep(await);
                        }
                    }
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }).start();
        }

    }

    /**
     * Reads a parameter from a listening service.
     *
     * @param parameters {@link List} with the parameters to be read.
     * @return true
     */
    public boolean readParametersCyclic(List<Tuple2<ParamParameter, Long>> parameters) {
        getComponent().initProgress(parameters.size());
        getComponent().putClientProperty(CLOSE_AFTER, Boolean.TRUE);
        for (Tuple2<ParamParameter, Long> p : parameters) {
            MonitoringFactory.MonitoringStructure ms = provider.getMonitoringManager().createGlobalMonitoringStructure(varmapController, p.getV1().getVariableName(), p.getV1().getDatatype(), -1L, this);
            // The Long in each tuple is the stop value compared in stateChanged.
            ms.putClientProperty(PROP_CYCLIC_READ, p);
        }
        return true;
    }

    /**
     * Handles variables of selftuning tab.
     *
     * @param tuningVarList The selftuning variables
     * @param tuningWait Delay in milliseconds before reading the selftuning status
     */
    public void setSelfTuning(List<String> tuningVarList, int tuningWait) {

        /**
         * SelfTuning: se existirem variáveis, cria um Timer para esperar a
         * execução e então ler o status do autotuning
         */
        if (!tuningVarList.isEmpty() && Boolean.FALSE.equals(IS_RUNNING)) {
            setHasSelfTuning(true);
            /**
             * SelfTuning Timer
             */
            var t = new Timer(tuningWait, evt -> {
                readSelfTuningStsCyclic();
                Timer timer = (Timer) evt.getSource();
                timer.stop();
            });
            t.start();
        }

    }

    /**
     * Reads selftuning variables
     *
     * @return true
     */
    public boolean readSelfTuningStsCyclic() {
        /**
         * Selftuning leitura do autotuning status
         */
        Map<String, String> tuningStatus = statusParameters.get("tuningStatus");
        // The "tuningStatus" entry must hold "parId" and "bit"; without a matching parameter no
        // wait is shown and the dialog validity is left as is.
        Optional<ParamParameter> selfTuningSts = parameters.getParamParameter().stream().
                filter(pp -> pp.getParameterId().equals(tuningStatus.get("parId"))).findFirst();
        if (selfTuningSts.isPresent()) {
            getComponent().addWaitTuning();
            getComponent().showTuningWaitMsg();
            // Keeps the dialog invalid until the tuning status bit clears.
            dialogDescriptor.setValid(false);
            ParamParameter p = selfTuningSts.get();
            MonitoringFactory.MonitoringStructure ms = provider.getMonitoringManager().createGlobalMonitoringStructure(varmapController, p.getVariableName(), p.getDatatype(), -1L, this);
            ms.putClientProperty(PROP_SELFTUNING_READ, p);

        }

        return true;
    }

    /**
     * Reads the autotuning parameters
     *
     * @param params Ids of the parameters to read
     */
    public void readSelfTuningParams(List<String> params) {
        // Ids with no matching parameter are skipped; each found one is read once and reported
        // through "PropUpdateComponentDisplay".
        for (String parameter : params) {
            Optional<ParamParameter> selfTuningParam = parameters.getParamParameter().stream()
                    .filter(pp -> pp.getParameterId().equals(parameter)).findFirst();
            selfTuningParam.ifPresent(p -> {
                MonitoringFactory.MonitoringStructure ms = provider.getMonitoringManager()
                        .createGlobalSingleReadMonitoringStructure(varmapController, p.getVariableName(), p.getDatatype(), -1L, this);
                ms.putClientProperty(PROP_TUNING_PAR_READ, p);
            });

        }

    }

    /**
     * Shows the dialog that writes parameters to the device.
     *
     * @param writeParameters The parameters available for writing
     * @param writeOkList Values written when the dialog opens
     * @param monitorList Parameters monitored after writing
     * @param writeCancelList Values written when the dialog is cancelled
     * @param closeAfterWrite Whether the dialog closes after the transfer
     */
    public void showWriteParameterFromDeviceWindow(List<ParamParameter> writeParameters, List<Tuple2<String, Tuple2<Long, Long>>> writeOkList,
            List<Tuple2<String, Tuple2<Long, Long>>> monitorList, List<Tuple2<String, Tuple2<Long, Long>>> writeCancelList, boolean closeAfterWrite) {
        DIALOG_TYPE = DialogType.WRITE;
        dialogDescriptor = new DialogDescriptor(getComponent(), NbBundle.getMessage(StartupTranferParameterController.class, "WriteParamsTitle"), false,
                new Object[]{DialogDescriptor.OK_OPTION, DialogDescriptor.CANCEL_OPTION}, DialogDescriptor.OK_OPTION,
                DialogDescriptor.DEFAULT_ALIGN, null, (e) -> {
                    // Cancel writes the cancel list and then monitors the same monitorList, always
                    // closing after the transfer.
                    if (DialogDescriptor.CANCEL_OPTION.equals(dialogDescriptor.getValue())) {
                        this.writeParameters(writeParameters, writeCancelList, monitorList, true);
                    }
                    getComponent().clearMessage();
                    dialog.setVisible(false);
                    setHasSelfTuning(false);
                });
        dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
        // Shown before writing, since writeParameters blocks for up to 5 seconds on the running
        // status.
        dialog.setVisible(true);
        /**
         * Dialog stays invalid until the transfer finishes
         */
        dialogDescriptor.setValid(false);
        // Runs on the calling thread; the running-status wait happens here before the writing
        // thread starts.
        this.writeParameters(writeParameters, writeOkList, monitorList, closeAfterWrite);

    }

    /**
     * Checks bit values from parameters
     *
     * @param value Bit value from the device
     * @param bitToCheck Bit to check
     * @return true or false
     */
    public static boolean bitCheck(int value, int bitToCheck) {
        // bitToCheck counts from 0; e.g. value 6 (binary 110) with bit 1 gives true, with bit 0
        // false. Java masks the shift count to 0..31.
        int mask = 1 << bitToCheck;
        return ((value & mask) != 0);
    }

    /**
     * Receives {@link ChangeEvent} from
     * {@link net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory.MonitoringStructure}.
     * Depending on the property of the {@link ChangeEvent}, this method will
     * check if the
     * {@link net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory.MonitoringStructure#getStatus()}
     * is true or false.
     *
     * @param e {@link ChangeEvent} fired by {@link MonitoringFactory.MonitoringStructure}.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof MonitoringFactory.MonitoringStructure ms) {
            // Only the first matching key is handled, in this order.
            if (Objects.nonNull(ms.getClientProperty(PROP_SINGLE_READ))) {
                ParamParameter p = (ParamParameter) ms.getClientProperty(PROP_SINGLE_READ);
                if (ms.getStatus()) {
                    long value = ms.getData();
                    values.put(p, value);
                    getComponent().addReadOkParameter(p, value);
                } else {
                    values.put(p, p.getFactorySetting());
                    getComponent().addErrorParameter(p);
                }
            } else if (Objects.nonNull(ms.getClientProperty(PROP_CYCLIC_READ))) {
                Tuple2<ParamParameter, Long> cyclicReadProps = (Tuple2) ms.getClientProperty(PROP_CYCLIC_READ);
                ParamParameter p = cyclicReadProps.getV1();
                Long stopValue = cyclicReadProps.getV2();
                if (ms.getStatus()) {
                    long value = ms.getData();
                    values.put(p, value);
                    getComponent().addReadOkParameter(p, value);
                    // Compared as primitives after unboxing; a null stop value would throw here.
                    if (value == stopValue) {
                        provider.getMonitoringManager().removeMonitoringStructure(ms, this);
                    }
                } else {
                    values.put(p, p.getFactorySetting());
                    getComponent().addErrorParameter(p);
                }
            } else if (Objects.nonNull(ms.getClientProperty(PROP_SINGLE_WRITE))) {
                ParamParameter p = (ParamParameter) ms.getClientProperty(PROP_SINGLE_WRITE);
                if (ms.getStatus()) {
                    getComponent().addWriteOkParameter(p);
                } else {
                    getComponent().addErrorParameter(p);
                    // A failed write rechecks the running status, so the panel can report a
                    // running motor.
                    checkRunningStatus();
                }
            } else if (Objects.nonNull(ms.getClientProperty(PROP_READ_RUNNING_STS))) {
                ParamParameter p = (ParamParameter) ms.getClientProperty(PROP_READ_RUNNING_STS);
                Map<String, String> runningStatus = statusParameters.get("runningStatus");
                if (p.getParameterId().equals(runningStatus.get("parId")) && ms.getStatus()) {
                    long value = ms.getData();
                    // The "bit" entry must be a decimal integer or parseInt throws.
                    boolean motorRunning = bitCheck((int) value, Integer.parseInt(runningStatus.get("bit")));
                    if (motorRunning) {
                        getComponent().addMotorRunning(p);
                    }
                // Recorded even when the motor is stopped, so writeParameters sees false and
                // proceeds.
                IS_RUNNING = motorRunning;
                if (runningStatusLatch != null) {
                    runningStatusLatch.countDown();
                }
            }
        } else if (Objects.nonNull(ms.getClientProperty(PROP_SELFTUNING_READ))) {
            Map<String, String> tuningStatus = statusParameters.get("tuningStatus");
            long value = ms.getData();
            boolean selfTuningSts = bitCheck((int) value, Integer.parseInt(tuningStatus.get("bit")));
            // A cleared tuning bit means tuning has finished; monitoring stops and the dialog
            // becomes valid.
            if (ms.getStatus() && !selfTuningSts) {
                /**
                 * Tuning Completed
                 */
                ms.removeMonitoringStructure(this);
                ms.removeChangeListener(this);
                // Old and new values are null, which PropertyChangeSupport still delivers.
                propSupport.firePropertyChange("PropFinishedSelfTuning", null, null);
                getComponent().addFinishedTuning();
                getComponent().showTuningFinishMsg();
                dialogDescriptor.setValid(true);
            }
        } else if (Objects.nonNull(ms.getClientProperty(PROP_TUNING_PAR_READ))) {
            Map<String, Long> updateTuningPar = new HashMap<>();
            ParamParameter p = (ParamParameter) ms.getClientProperty(PROP_TUNING_PAR_READ);
            String paramId = p.getParameterId();
            long value = ms.getData();
            updateTuningPar.put(paramId, value);
            // Old value is an empty map and new a one-entry map, so the event is never dropped as
            // unchanged.
            propSupport.firePropertyChange("PropUpdateComponentDisplay", Map.of(), updateTuningPar);
            }
        }
    }

    /**
     * Gets parameters values from device and stores in a {@link Map}.
     *
     * @return {@link Map}
     */
    public Map<ParamParameter, Long> getValues() {
        // The live map, not a copy; later answers keep changing it.
        return values;
    }

    /**
     * Handles the transfer updates of the panel. When the transfer is
     * successful, the dialog descriptor becomes valid and, if requested, the
     * dialog is closed.
     *
     * @param evt The property change fired by the panel
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Acts only once the panel reports the whole transfer successful.
        if (evt.getPropertyName().equals(StartupTransferParameterPanel.PROP_UPDATE_TRANSFER) && getComponent().isSuccessful()) {
            if (DIALOG_TYPE == DialogType.WRITE && HAS_SELFTUNING != null && !HAS_SELFTUNING) {
                getComponent().showWriteFinishMsg();
            }
            if (HAS_SELFTUNING != null && !HAS_SELFTUNING) {
                dialogDescriptor.setValid(true);
            }
            // Throws if CLOSE_AFTER was never set; every transfer method sets it before starting.
            boolean closeAfter = (Boolean) getComponent().getClientProperty(CLOSE_AFTER);
            if (closeAfter) {
                dialog.setVisible(false);
                support.fireChange();
            }
        }
    }

    /**
     * Attaches PropertyChangeListener to this controller.
     *
     * @param listener The listener to attach.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes PropertyChangeListener from this controller.
     *
     * @param listener The listener to remove.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propSupport.removePropertyChangeListener(listener);
    }

    /**
     * @return The dialog descriptor.
     */
    public DialogDescriptor getDescriptor() {
        return dialogDescriptor;
    }

    /**
     * Sets flag to indicate that wps has selftuning parameters.
     *
     * @param flag True if has or False otherwise. With null, a finished
     * transfer neither shows the write finish message nor validates the dialog.
     */
    public void setHasSelfTuning(Boolean flag) {
        HAS_SELFTUNING = flag;
    }

}
