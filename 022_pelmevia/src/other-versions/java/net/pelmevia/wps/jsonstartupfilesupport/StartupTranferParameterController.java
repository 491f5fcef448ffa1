/*
 * Reads parameter values from a device or writes them to it through a dialog, and tracks each
 * transfer with monitoring structures created by the provider's monitoring manager. Each structure
 * is tagged with a client property naming its purpose, and stateChanged dispatches every callback
 * on that tag, storing read values in the values map and reporting results to the panel. Writes
 * first read the device's running status and wait on a latch; they go ahead only if that check
 * completes and reports not running, then run on a background thread with a delay after each
 * entry. When the panel reports a successful transfer, propertyChange enables the dialog options,
 * closes the dialog if CLOSE_AFTER is set and notifies change listeners. Self-tuning monitoring
 * keeps the write dialog's options disabled until the tuning bit clears.
 */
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

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Listens to monitoring-structure changes as a ChangeListener and to panel events as a
 * PropertyChangeListener; the panel is created once, while the dialog and descriptor are replaced
 * on each show call.
 */
public class StartupTranferParameterController implements ChangeListener, PropertyChangeListener {

    private final CommunicationSupportProvider provider;
    private final VarmapController varmapController;
    private final ParamParameters parameters;
    private StartupTransferParameterPanel component;
    private final ChangeSupport support;
    private final PropertyChangeSupport propSupport;
    private final AbstractConnection connection;

    /**
     * Last value per parameter: successful reads store the device data, while failed reads and the
     * Default option store the factory setting instead.
     */
    private final Map<ParamParameter, Long> values;

    /**
     * These keys tag monitoring structures (CLOSE_AFTER tags the panel); stateChanged tests them
     * in a fixed order, so a structure carrying two tags is handled only under the first one.
     */
    public final String PROP_SINGLE_READ = "PropSingleRead";
    public final String PROP_CYCLIC_READ = "PropCyclicRead";
    public final String PROP_CYCLIC_STOP = "PropCyclicStop";
    public final String PROP_SINGLE_WRITE = "PropSingleWrite";
    public final String PROP_READ_RUNNING_STS = "PropReadRunningSts";
    public final String PROP_SELFTUNING_READ = "PropSelfTuningRead";
    public final String PROP_TUNING_PAR_READ = "PropTuningParRead";
    public final String CLOSE_AFTER = "CloseAfter";
    /**
     * Expected keys are "runningStatus" and "tuningStatus"; each inner map gives "parId", the
     * parameter id to look up, and "bit", a bit index parsed with Integer.parseInt.
     */
    private final Map<String, Map<String, String>> statusParameters;

    /**
     * Null until a running-status check assigns it; the latch is counted down only right after an
     * assignment, so writeParameters reads it only once it holds a value.
     */
    private Boolean IS_RUNNING;
    /**
     * A latch with a count of one, created anew by each writeParameters call and released by the
     * running-status check.
     */
    private CountDownLatch runningStatusLatch;
    private DialogType DIALOG_TYPE = DialogType.READ;
    /**
     * While true, propertyChange neither shows the write-finish message nor re-enables the dialog
     * options; setSelfTuning sets it and the write dialog's button handler clears it.
     */
    private Boolean HAS_SELFTUNING = false;
    /**
     * Status-monitoring period used during self-tuning; when tuning finishes the period is
     * restored from the "gateway.connectionLostCheckPeriod" preference, which defaults to 4.
     */
    private final Short SELFTUNING_CONNECTION_CHECK_TIME = 30;

    private Dialog dialog;
    private DialogDescriptor dialogDescriptor;
    
    public enum DialogType {
        READ,
        WRITE
    }

    public StartupTranferParameterController(ParamParameters parameters, CommunicationSupportProvider provider, VarmapController varMap, Map<String, Map<String, String>> statusParameters, AbstractConnection conn) {

        this.provider = provider;
        this.varmapController = varMap;
        this.parameters = parameters;
        this.statusParameters = statusParameters;
        this.connection = conn;

        this.support = new ChangeSupport(this);
        this.propSupport = new PropertyChangeSupport(this);

        this.values = new HashMap<>();
    }

    /**
     * Creates the panel lazily and registers this controller on it, so that the panel's
     * PROP_UPDATE_TRANSFER events reach propertyChange; every other method goes through here.
     */
    public StartupTransferParameterPanel getComponent() {

        if (this.component == null) {
            this.component = new StartupTransferParameterPanel(parameters);
            this.component.addPropertyChangeListener(this);
        }

        return this.component;
    }

    public void addChangeListener(ChangeListener listener) {
        this.support.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        this.support.removeChangeListener(listener);
    }

    /**
     * Resets panel progress to the list size, marks the dialog to close once the panel reports
     * success, and starts one single-read structure per parameter. Results arrive later through
     * stateChanged, so the returned true only means the reads were requested.
     */
    public boolean readParameters(List<ParamParameter> parameters) {

        this.getComponent().initProgress(parameters.size());
        this.getComponent().putClientProperty(CLOSE_AFTER, Boolean.TRUE);

        for (ParamParameter p : parameters) {

            MonitoringFactory.MonitoringStructure ms = this.provider.getMonitoringManager().createGlobalSingleReadMonitoringStructure(this.varmapController, p.getVariableName(),
                    p.getDatatype(), -1, this);

            ms.putClientProperty(PROP_SINGLE_READ, p);
        }

        return true;
    }
    
    /**
     * Opens a non-modal read dialog with Retry and Default options. Retry requests the same list
     * again; Default overwrites every listed value with its factory setting, hides the dialog and
     * notifies change listeners without waiting for reads still pending.
     */
    public void showReadParameterFromDeviceWindow(List<ParamParameter> readParameters) {

        this.DIALOG_TYPE = DialogType.READ;

        this.dialogDescriptor = new DialogDescriptor(
                this.getComponent(),
                NbBundle.getMessage(StartupTranferParameterController.class, "ReadParamsTitle"),
                false,
                new Object[]{StartupWizardPanel.RETRY_OPTION, StartupWizardPanel.DEFAULT_OPTION},
                StartupWizardPanel.RETRY_OPTION,
                0,
                null,
                e -> {
                    // Any action command other than the retry option takes the default branch.
                    if (StartupWizardPanel.RETRY_OPTION.equals(e.getActionCommand())) {
                        this.readParameters(readParameters);
                    } else {
                        readParameters.forEach(p -> this.values.put(p, p.getFactorySetting()));
                        dialog.setVisible(false);
                        support.fireChange();
                    }
                });

        // The dialog field is assigned before reads start, because the button handler and
        // propertyChange both hide it.
        dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
        dialog.setVisible(true);

        // Starts reading device parameters
        this.readParameters(readParameters);
    }

    /**
     * Requests one single read of the running-status parameter and then blocks the calling thread
     * for 500 ms; stateChanged sets IS_RUNNING and releases the latch when that read succeeds. If
     * the "runningStatus" entry, its "parId" or a matching parameter is missing, the device counts
     * as not running and the latch is released at once.
     */
    private void checkRunningStatus() {

        int awaitReadRunningSts = 500;
        Map<String, String> runningStatus = this.statusParameters.get("runningStatus");

        if ((runningStatus != null) && (runningStatus.get("parId") != null)) {

            Optional<ParamParameter> runningStatusPp = this.parameters.getParamParameter().stream().filter(pp -> pp.getParameterId().equals(runningStatus.get("parId"))).findFirst();

            if (runningStatusPp.isPresent()) {

                ParamParameter p = runningStatusPp.get();

                MonitoringFactory.MonitoringStructure ms = this.provider.getMonitoringManager().createGlobalSingleReadMonitoringStructure(varmapController, p.getVariableName(),
                        p.getDatatype(), -1, this);

                ms.putClientProperty(PROP_READ_RUNNING_STS, p);

                // Runs on the caller's thread, so inside writeParameters this pause comes before
                // the 5-second await and the check can take about 5.5 seconds in all.
                try {
                    Thread.sleep(awaitReadRunningSts);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }

            } else {
                this.IS_RUNNING = false;
                if (this.runningStatusLatch != null) {
                    this.runningStatusLatch.countDown();
                }
            }
        } else {
            this.IS_RUNNING = false;
            if (this.runningStatusLatch != null) {
                this.runningStatusLatch.countDown();
            }
        }
    }

    /**
     * Entries in values are (parameter id, (value, delay in ms)), and entries in readValues are
     * (parameter id, (stop value, delay in ms)). For example, ("P1", (250, 100)) writes 250 to P1
     * and then sleeps 100 ms. Ids that match no parameter are skipped. If the running check times
     * out or reports running, nothing is written and the panel keeps its reset progress.
     */
    public void writeParameters(List<ParamParameter> parameters, List<Tuple2<String, Tuple2<Long, Long>>> values, List<Tuple2<String, Tuple2<Long, Long>>> readValues, boolean closeAfterWrite) {

        // Progress counts the write entries only, not the cyclic reads started afterwards.
        this.getComponent().initProgress(values.size());
        this.getComponent().putClientProperty(CLOSE_AFTER, closeAfterWrite);

        boolean checked = false;
        this.runningStatusLatch = new CountDownLatch(1);

        // Check running status before to have access to write
        this.checkRunningStatus();

        try {
            // await returns false on timeout; an interrupt also leaves checked false, so no write
            // happens.
            checked = this.runningStatusLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }

        if (checked && !this.IS_RUNNING) {

            this.getComponent().clearText();

            // The delays run on this new thread, not the caller's; any exception ends both loops
            // and is only printed, so later entries are not sent.
            new Thread(() -> {
                try {

                    for (Tuple2<String, Tuple2<Long, Long>> entry : values) {

                        Optional<ParamParameter> pOptional = parameters.stream().filter(pp -> pp.getParameterId().equals(entry.getV1())).findFirst();

                        if (pOptional.isPresent()) {

                            ParamParameter p = pOptional.get();
                            Long value = entry.getV2().getV1();
                            Long awaitWrite = entry.getV2().getV2();

                            // Convert float/double values with scaling factor before writing
                            Object convertedValue = this.convertValueForWrite(value, p);
                            // For REAL, the int bits widen to long with sign extension; for
                            // example, -1.0f gives the negative int 0xBF800000, which stays
                            // negative as a long.
                            long longValue = convertedValue instanceof Number ? ((Number) convertedValue).longValue() : value;

                            MonitoringFactory.MonitoringStructure ms = this.provider.getMonitoringManager().createGlobalSingleWriteMonitoringStructure(this.varmapController, p.getVariableName(),
                                    p.getDatatype(), longValue, this);

                            // stateChanged reports this write as success or error on the panel,
                            // and a failed write triggers another running-status read.
                            ms.putClientProperty(PROP_SINGLE_WRITE, p);

                            Thread.sleep(awaitWrite);
                        }
                    }

                    // Set cyclic read parameters
                    for (Tuple2<String, Tuple2<Long, Long>> entry : readValues) {

                        Optional<ParamParameter> pOptional = parameters.stream().filter(pp -> pp.getParameterId().equals(entry.getV1())).findFirst();

                        if (pOptional.isPresent()) {
                            ParamParameter p = pOptional.get();
                            Long condition = entry.getV2().getV1();
                            Long await = entry.getV2().getV2();

                            MonitoringFactory.MonitoringStructure ms = this.provider.getMonitoringManager().createGlobalMonitoringStructure(this.varmapController, p.getVariableName(),
                                    p.getDatatype(), -1, this);

                            // The condition becomes the stop value: stateChanged removes this
                            // cyclic monitoring once a successful read equals it.
                            ms.putClientProperty(PROP_CYCLIC_READ, Tuple2.tuple(p, condition));

                            Thread.sleep(await);
                        }
                    }

                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
            }).start();
        }
    }

    /**
     * Works like readParameters but with continuous monitoring; each tuple pairs a parameter with
     * the value that stops its monitoring.
     */
    public boolean readParametersCyclic(List<Tuple2<ParamParameter, Long>> parameters) {

        this.getComponent().initProgress(parameters.size());
        this.getComponent().putClientProperty(CLOSE_AFTER, Boolean.TRUE);

        for (Tuple2<ParamParameter, Long> p : parameters) {

            MonitoringFactory.MonitoringStructure ms = this.provider.getMonitoringManager().createGlobalMonitoringStructure(this.varmapController, p.getV1().getVariableName(),
                    p.getV1().getDatatype(), -1, this);

            ms.putClientProperty(PROP_CYCLIC_READ, p);
        }

        return true;
    }

    /**
     * Acts only for a non-empty list while the device is not running. It marks self-tuning as
     * active, switches a DefaultConnectionImp to the self-tuning status period, and starts the
     * tuning-status reads after tuningWait milliseconds. The Swing timer stops itself on its first
     * firing, so the reads start once, on the event dispatch thread.
     */
    public void setSelfTuning(List<String> tuningVarList, int tuningWait) {

        if (tuningVarList != null && !tuningVarList.isEmpty() && !this.IS_RUNNING) {

            this.setHasSelfTuning(true);

            if (this.connection instanceof DefaultConnectionImp conn) {
                conn.changeProgramStatusMonitoringPeriod(SELFTUNING_CONNECTION_CHECK_TIME.shortValue());
            }

            // Delays the start of the tuning status monitoring by tuningWait milliseconds
            new Timer(tuningWait, evt -> {

                // Cyclic monitoring to tuning status
                this.readSelfTuningStsCyclic();

                ((Timer) evt.getSource()).stop();

            }).start();
        }
    }

    /**
     * Finds the parameter named by the "tuningStatus" entry. If found, it puts the panel into its
     * waiting state and disables the dialog options, which needs a descriptor from an earlier show
     * call, then starts continuous status monitoring. Returns true whether or not the parameter
     * was found.
     */
    public boolean readSelfTuningStsCyclic() {

        Map<String, String> tuningStatus = this.statusParameters.get("tuningStatus");

        Optional<ParamParameter> selfTuningSts = this.parameters.getParamParameter().stream().filter(pp -> pp.getParameterId().equals(tuningStatus.get("parId"))).findFirst();

        if (selfTuningSts.isPresent()) {

            this.getComponent().addWaitTuning();
            this.getComponent().showTuningWaitMsg();
            this.dialogDescriptor.setValid(false);

            ParamParameter p = selfTuningSts.get();

            MonitoringFactory.MonitoringStructure ms = this.provider.getMonitoringManager().createGlobalMonitoringStructure(this.varmapController, p.getVariableName(),
                    p.getDatatype(), -1, this);

            ms.putClientProperty(PROP_SELFTUNING_READ, p);
        }

        return true;
    }

    /**
     * Makes one single read per id and skips unknown ids. Results go to property listeners as
     * "PropUpdateComponentDisplay" events and are not stored in values.
     */
    public void readSelfTuningParams(List<String> params) {

        for (String parameter : params) {
            Optional<ParamParameter> SelfTuningParam = this.parameters.getParamParameter().stream().filter(pp -> pp.getParameterId().equals(parameter)).findFirst();

            SelfTuningParam.ifPresent((ParamParameter p) -> {

                MonitoringFactory.MonitoringStructure ms = this.provider.getMonitoringManager().createGlobalSingleReadMonitoringStructure(this.varmapController, p.getVariableName(),
                        p.getDatatype(), -1, this);

                ms.putClientProperty(PROP_TUNING_PAR_READ, p);
            });
        }
    }

    /**
     * Opens a non-modal write dialog with OK and Cancel, whose options stay disabled until
     * propertyChange or the end of tuning enables them. writeOkList is written at once;
     * writeCancelList is written only on Cancel, with close-after set. monitorList supplies the
     * cyclic reads in both cases.
     */
    public void showWriteParameterFromDeviceWindow(List<ParamParameter> writeParameters, List<Tuple2<String, Tuple2<Long, Long>>> writeOkList, List<Tuple2<String, Tuple2<Long, Long>>> monitorList, List<Tuple2<String, Tuple2<Long, Long>>> writeCancelList, boolean closeAfterWrite) {
        this.DIALOG_TYPE = DialogType.WRITE;

        this.dialogDescriptor = new DialogDescriptor(
                this.getComponent(),
                NbBundle.getMessage(StartupTranferParameterController.class, "WriteParamsTitle"),
                false,
                new Object[]{DialogDescriptor.OK_OPTION, DialogDescriptor.CANCEL_OPTION},
                DialogDescriptor.OK_OPTION,
                0,
                null,
                e -> {
                    // The button is identified by the descriptor's value, not the action command;
                    // either button then clears the panel message, hides the dialog and clears the
                    // self-tuning flag.
                    if (DialogDescriptor.CANCEL_OPTION.equals(this.dialogDescriptor.getValue())) {
                        // Write parameters that the user requested to cancel
                        this.writeParameters(writeParameters, writeCancelList, monitorList, true);
                    }
                    this.getComponent().clearMessage();
                    dialog.setVisible(false);
                    this.setHasSelfTuning(false);
                });

        dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
        dialog.setVisible(true);

        // Disabled only after the dialog exists, so the user cannot confirm before the transfer
        // reports success.
        this.dialogDescriptor.setValid(false);

        // Write parameters to device that does not depend on user interaction
        this.writeParameters(writeParameters, writeOkList, monitorList, closeAfterWrite);
    }

    /**
     * Bit 0 is the least significant bit. For example, value 6 (binary 110) gives mask 2 for bit
     * 1, so the result is true; bit 0 gives false. Java uses only the low five bits of the shift
     * distance, so bit 33 tests bit 1.
     */
    public static boolean bitCheck(int value, int bitToCheck) {

        // Create a mask for the bit to check
        int mask = 1 << bitToCheck;

        // Check the bit in the given value using the mask
        return (value & mask) != 0;
    }

    @Override
    public void stateChanged(ChangeEvent e) {

        // Callbacks from sources other than monitoring structures, or from structures without a
        // tag, are ignored.
        if (e.getSource() instanceof MonitoringFactory.MonitoringStructure ms) {

            if (Objects.nonNull(ms.getClientProperty(PROP_SINGLE_READ))) {

                ParamParameter p = (ParamParameter) ms.getClientProperty(PROP_SINGLE_READ);

                if (ms.getStatus()) {
                    long value = ms.getData();
                    this.values.put(p, value);
                    this.getComponent().addReadOkParameter(p, value);
                } else {
                    this.values.put(p, p.getFactorySetting());
                    this.getComponent().addErrorParameter(p);
                }
            } else if (Objects.nonNull(ms.getClientProperty(PROP_CYCLIC_READ))) {

                Tuple2<ParamParameter, Long> cyclicReadProps = (Tuple2<ParamParameter, Long>) ms.getClientProperty(PROP_CYCLIC_READ);

                ParamParameter p = cyclicReadProps.getV1();
                Long stopValue = cyclicReadProps.getV2();

                if (ms.getStatus()) {
                    long value = ms.getData();
                    this.values.put(p, value);
                    this.getComponent().addReadOkParameter(p, value);
                    // The comparison unboxes stopValue. A match removes the structure from the
                    // monitoring manager, ending this cyclic read; failed reads keep it running.
                    if (value == stopValue) {
                        this.provider.getMonitoringManager().removeMonitoringStructure(ms, this);
                    }
                } else {
                    this.values.put(p, p.getFactorySetting());
                    this.getComponent().addErrorParameter(p);
                }

            } else if (Objects.nonNull(ms.getClientProperty(PROP_SINGLE_WRITE))) {

                ParamParameter p = (ParamParameter) ms.getClientProperty(PROP_SINGLE_WRITE);

                if (ms.getStatus()) {
                    this.getComponent().addWriteOkParameter(p);
                } else {
                    this.getComponent().addErrorParameter(p);

                    // Check running status again after a failed write
                    this.checkRunningStatus();
                }

            } else if (Objects.nonNull(ms.getClientProperty(PROP_READ_RUNNING_STS))) {

                ParamParameter p = (ParamParameter) ms.getClientProperty(PROP_READ_RUNNING_STS);

                Map<String, String> runningStatus = this.statusParameters.get("runningStatus");

                // A failed read leaves IS_RUNNING and the latch untouched, so a waiting
                // writeParameters runs into its 5-second timeout.
                if (p.getParameterId().equals(runningStatus.get("parId"))) {
                    if (ms.getStatus()) {
                        long value = ms.getData();
                        // The data is cut to int before the bit test, and the bit index comes from
                        // the "bit" entry of the running-status map.
                        boolean motorRunning = bitCheck((int) value, Integer.parseInt(runningStatus.get("bit")));

                        if (motorRunning) {
                            this.getComponent().addMotorRunning(p);
                        }

                        this.IS_RUNNING = motorRunning;

                        if (this.runningStatusLatch != null) {
                            this.runningStatusLatch.countDown();
                        }
                    }
                }

            } else if (Objects.nonNull(ms.getClientProperty(PROP_SELFTUNING_READ))) {

                Map<String, String> tuningStatus = this.statusParameters.get("tuningStatus");

                // A failed read is treated as tuning still active, so its value is not tested
                // against the tuning bit.
                long value = ms.getData();

                boolean selfTuningSts = !ms.getStatus() || bitCheck((int) value, Integer.parseInt(tuningStatus.get("bit")));

                if (!selfTuningSts) {

                    // Detaches the structure and this listener, so no further tuning callbacks
                    // arrive for it.
                    ms.removeMonitoringStructure(this);
                    ms.removeChangeListener(this);

                    // Notify listeners that self tuning has finished
                    this.propSupport.firePropertyChange("PropFinishedSelfTuning", null, null);

                    this.getComponent().addFinishedTuning();
                    this.getComponent().showTuningFinishMsg();
                    this.dialogDescriptor.setValid(true);

                    if (this.connection instanceof DefaultConnectionImp conn) {
                        // Restores the connection's normal status-monitoring period from the
                        // module preferences, using 4 when no preference is stored.
                        conn.changeProgramStatusMonitoringPeriod(NbPreferences.forModule(DefaultConnectionImp.class).getInt("gateway.connectionLostCheckPeriod", 4));
                    }
                }
            } else if (Objects.nonNull(ms.getClientProperty(PROP_TUNING_PAR_READ))) {

                // A fresh one-entry map per read; its old value is an empty map, so the two values
                // always differ and the event always fires.
                Map<String, Long> updateTuningPar = new HashMap<>();
                ParamParameter p = (ParamParameter) ms.getClientProperty(PROP_TUNING_PAR_READ);
                String paramId = p.getParameterId();
                long value = ms.getData();

                updateTuningPar.put(paramId, value);
                this.propSupport.firePropertyChange("PropUpdateComponentDisplay", Map.of(), updateTuningPar);
            }

        }
    }

    /**
     * Returns the live map that reads keep updating, not a snapshot.
     */
    public Map<ParamParameter, Long> getValues() {
        return this.values;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Only a successful transfer reported by the panel does anything; other property names and
        // unsuccessful transfers are ignored.
        if (evt.getPropertyName().equals(StartupTransferParameterPanel.PROP_UPDATE_TRANSFER)) {
            if (this.getComponent().isSuccessful()) {

                // Update finish message only for write panel
                if ((DIALOG_TYPE == StartupTranferParameterController.DialogType.WRITE) && (this.HAS_SELFTUNING != null && !this.HAS_SELFTUNING)) {
                    this.getComponent().showWriteFinishMsg();
                }

                if (this.HAS_SELFTUNING != null && !this.HAS_SELFTUNING) {
                    this.dialogDescriptor.setValid(true);
                }

                // CLOSE_AFTER is set on the panel by every read and write entry point before its
                // monitoring starts, so the Boolean cast finds a value here.
                boolean closeAfter = (boolean) this.getComponent().getClientProperty(CLOSE_AFTER);

                if (closeAfter) {
                    this.dialog.setVisible(false);
                    this.support.fireChange();
                }
            }
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.propSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propSupport.removePropertyChangeListener(listener);
    }

    public DialogDescriptor getDescriptor() {
        return this.dialogDescriptor;
    }

    /**
     * A null flag makes propertyChange skip both the write-finish message and re-enabling the
     * options, just as true does.
     */
    public void setHasSelfTuning(Boolean flag) {
        this.HAS_SELFTUNING = flag;
    }

    /**
     * Converts scaled values of REAL/LREAL parameters for writing to device.
     * The value is divided by 10^decimal_digits and then converted to its bit
     * representation using Float.floatToIntBits() (REAL) or Double.doubleToLongBits() (LREAL).
     * 
     * @param value The value to convert
     * @param p The ParamParameter containing datatype information
     * @return The bit representation of the converted value, or the original value if no conversion applies
     */
    private Object convertValueForWrite(Object value, ParamParameter p) {
        // For example, a REAL parameter with 2 decimal digits and value 1234 gives 1234 / 100 =
        // 12.34, returned as Float bits in an Integer; LREAL returns a Long. Negative or missing
        // decimal digits and other datatypes return the value unchanged.
        String datatype = p.getDatatype();
        
        // Check if this is a REAL or LREAL parameter that needs conversion
        if ("REAL".equals(datatype) || "LREAL".equals(datatype)) {
            Integer decimalDigits = p.getDecimalDigits();
            
            // Zero decimal digits convert too, dividing by 10^0 = 1
            if (decimalDigits != null && decimalDigits >= 0 && value instanceof Number) {
                double scaledValue = ((Number) value).doubleValue();
                
                // Divide by 10^n
                double divisor = Math.pow(10, decimalDigits);
                
                // Convert to integer representation based on datatype
                if ("REAL".equals(datatype)) {
                    // The float cast rounds to the nearest float, so the written bits may not hold
                    // exactly 12.34.
                    float realValue = (float) (scaledValue / divisor);
                    return Float.floatToIntBits(realValue);
                } else { // LREAL
                    double realValue = scaledValue / divisor;
                    return Double.doubleToLongBits(realValue);
                }
            }
        }
        
        // If not a REAL/LREAL parameter or no scaling factor, return original value
        return value;
    }
}
