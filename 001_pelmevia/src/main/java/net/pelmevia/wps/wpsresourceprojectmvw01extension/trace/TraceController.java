/*
 * Drives a device trace capture over Modbus for one resource. It builds a Swing form of trace
 * parameters with five action buttons, reads and writes those parameters on the device, arms or
 * forces the trace, and downloads the captured samples into eight channels. startMonitoring
 * registers this controller as listener of the status register, and the device calls check that
 * flag first; without it they print an error or report status -1. stateChanged fires TRACE_STATUS
 * events and starts readData when the status steps from 2 to 3. readData reads channel 0 for the
 * point count and channel setup, then each channel's samples, then publishes channels and a
 * trigger time, while load and store move parameters, pretrigger and samples between the form,
 * qtPoints, posTrigger and the Tracefile document.
 */
package net.pelmevia.wps.wpsresourceprojectmvw01extension.trace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBException;

import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable.ModbusVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.components.CustomLabel;
import net.pelmevia.wps.xmlparametersapi.components.GridBagPanel;
import net.pelmevia.wps.xmlparametersapi.components.ParameterCombo;
import net.pelmevia.wps.xmlparametersapi.components.ParameterSpinner;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceChannel;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceController;
import net.pelmevia.wps.xmltraceapi.xmlclasses.Tracefile;
import net.pelmevia.wps.xmlvarmap.VarmapController;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Serves as the action listener of its five buttons and as the change listener given to the
 * monitoring manager for the status register; separate lambdas on the form fields call genHashMap
 * on every edit.
 */
public class TraceController extends AbstractTraceController implements ChangeListener, ActionListener {

    private VarmapController varmapController;
    /**
     * Last status seen by stateChanged, kept so a download starts only on the change from 2 to 3.
     */
    private Integer current_status = 0;
    /**
     * Number of data channels; downloads cover indices 0 to 8 because index 0 is the header step.
     */
    private final Integer totalChannels = 8;
    /**
     * Set by startMonitoring and cleared by stopMonitoring; the device reads and writes test it
     * before touching Modbus.
     */
    private boolean isMonitoring = false;
    /**
     * Progress handle of the current run; getHandleInfo finishes the old one before replacing it.
     */
    private HandleInfo handle;
    private final String PARAM_FORCE_TRACE = "PAR_0498";
    private final String PARAM_START_TRACE = "PAR_0571";
    private final String PARAM_STATUS_TRACE = "PAR_0029";
    /**
     * Selector parameter of each channel in channel order, so index 0 is channel 1; getParameterId
     * holds the same mapping as a switch, and both must change together.
     */
    private final String[] CHANNEL = {"P0555", "P0557", "P0559", "P0561", "P0563", "P0565", "P0567", "P0569"};
    /**
     * Compared in stateChanged with the Modbus address of the updated variable, not with a
     * parameter id.
     */
    private final int TRACE_MEM_STATUS = 29;
    private final String PARAMID_STATUS_TRACE = "P0029";
    private final String TRACE_SAMPLING_PERIOD = "P0553";
    /**
     * Snapshot of spinner values keyed by parameter, rebuilt by genHashMap; store and writeConfig
     * read it, so combo values are never part of it.
     */
    private final LinkedHashMap<ParamParameter, String> listParameters;
    /**
     * Samples per channel, set from the device in readTraceChannel(0) or from a loaded file; it
     * starts at 1, so a sample read without a header gives one point per channel.
     */
    private int qtPoints = 1;
    /**
     * Pretrigger position in samples, read by getTrigger() from the device or taken from a file;
     * store writes it back.
     */
    private int posTrigger;
    private final JButton btnReadCfg = new JButton(Bundle.READ_CFG());
    private final JButton btnWriteCfg = new JButton(Bundle.WRITE_CFG());
    private final JButton btnStartTrace = new JButton(Bundle.START_TRACE());
    private final JButton btnForceTrace = new JButton(Bundle.FORCE_TRIGGER());
    private final JButton btnReadData = new JButton(Bundle.READ_DATA());
    /**
     * Stops a second readData while one runs, and makes startTrace do nothing during a download.
     */
    private final AtomicBoolean readingData = new AtomicBoolean(false);

    public TraceController() {

        posTrigger = 0;
        listParameters = new LinkedHashMap<>();
    }

    /**
     * Returns a fresh controller bound to the same resource; form, channels and monitoring state
     * start empty.
     */
    @Override
    public TraceController createResourceLookup() {

        TraceController controller = new TraceController();
        controller.setResource(resource);
        return controller;
    }

    /**
     * Returns the private TraceChannel subclass so channel validity follows its rule.
     */
    public AbstractTraceChannel createChannel() {

        return new TraceChannel();
    }

    /**
     * Maps each form row, 0 to 24, to its parameter and, for three rows, a unit suffix shown after
     * the label; getComponent adds rows in key order. Each lookup takes the first match, so a
     * parameter id missing from the data throws.
     */
    public LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parameters) {

        final LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap<>();
        hashMap.put(0, new Object[]{parameters.getParameters(new String[]{"P0550"}).getParamParameter().get(0)});
        hashMap.put(1, new Object[]{parameters.getParameters(new String[]{"P0551"}).getParamParameter().get(0)});
        hashMap.put(2, new Object[]{parameters.getParameters(new String[]{"P0552"}).getParamParameter().get(0)});
        // The suffix shows this period counts in 500 µs steps, the same factor readTraceChannel
        // uses to turn points into seconds.
        hashMap.put(3, new Object[]{parameters.getParameters(new String[]{"P0553"}).getParamParameter().get(0), "(x500\u03bcs)"});
        hashMap.put(4, new Object[]{parameters.getParameters(new String[]{"P0554"}).getParamParameter().get(0), "(%)"});
        hashMap.put(5, new Object[]{parameters.getParameters(new String[]{"P0555"}).getParamParameter().get(0)});
        hashMap.put(6, new Object[]{parameters.getParameters(new String[]{"P0556"}).getParamParameter().get(0)});
        hashMap.put(7, new Object[]{parameters.getParameters(new String[]{"P0557"}).getParamParameter().get(0)});
        hashMap.put(8, new Object[]{parameters.getParameters(new String[]{"P0558"}).getParamParameter().get(0)});
        hashMap.put(9, new Object[]{parameters.getParameters(new String[]{"P0559"}).getParamParameter().get(0)});
        hashMap.put(10, new Object[]{parameters.getParameters(new String[]{"P0560"}).getParamParameter().get(0)});
        hashMap.put(11, new Object[]{parameters.getParameters(new String[]{"P0561"}).getParamParameter().get(0)});
        hashMap.put(12, new Object[]{parameters.getParameters(new String[]{"P0562"}).getParamParameter().get(0)});
        hashMap.put(13, new Object[]{parameters.getParameters(new String[]{"P0563"}).getParamParameter().get(0)});
        hashMap.put(14, new Object[]{parameters.getParameters(new String[]{"P0564"}).getParamParameter().get(0)});
        hashMap.put(15, new Object[]{parameters.getParameters(new String[]{"P0565"}).getParamParameter().get(0)});
        hashMap.put(16, new Object[]{parameters.getParameters(new String[]{"P0566"}).getParamParameter().get(0)});
        hashMap.put(17, new Object[]{parameters.getParameters(new String[]{"P0567"}).getParamParameter().get(0)});
        hashMap.put(18, new Object[]{parameters.getParameters(new String[]{"P0568"}).getParamParameter().get(0)});
        hashMap.put(19, new Object[]{parameters.getParameters(new String[]{"P0569"}).getParamParameter().get(0)});
        hashMap.put(20, new Object[]{parameters.getParameters(new String[]{"P0570"}).getParamParameter().get(0)});
        hashMap.put(21, new Object[]{parameters.getParameters(new String[]{"P0571"}).getParamParameter().get(0)});
        hashMap.put(22, new Object[]{parameters.getParameters(new String[]{"P0572"}).getParamParameter().get(0), "(%)"});
        hashMap.put(23, new Object[]{parameters.getParameters(new String[]{"P0498"}).getParamParameter().get(0)});
        hashMap.put(24, new Object[]{parameters.getParameters(new String[]{"P0499"}).getParamParameter().get(0)});

        return hashMap;
    }

    /**
     * Arms a trace by pulsing the start parameter and then fires the status read back from the
     * device.
     */
    public void startTrace() {
        if (readingData.get()) {
            return;
        }
        // Samples from an earlier capture are dropped here; the readingData check above keeps a
        // running download's map intact.
        getChannels().clear();
        System.out.println("Start Trace - " + PARAM_START_TRACE);
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();
            ModbusVariable<Short> modbusVariable = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            // Writing 0 and then 1 makes the register go through a 0-to-1 change even when it
            // already held 1.
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            System.out.println("Erro de comunicação");
            // Status -1 is fired when not monitoring; updateMsgButtons disables reading and
            // forcing for it.
            getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        }
    }

    /**
     * Same 0-then-1 pulse as startTrace, on the force-trigger parameter; no status event follows
     * it.
     */
    public void forceTrace() {
        System.out.println("Force Trigger - " + PARAM_FORCE_TRACE);
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_FORCE_TRACE).getModbus();
            ModbusVariable<Short> modbusVariable = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
        } else {
            System.out.println("Erro de comunicação");
        }
    }

    /**
     * Performs one download step: address 0 reads the point count and builds channels 1 to 8, and
     * addresses 1 to 8 read that channel's samples. It returns false only when not monitoring or
     * when the channel has no map entry, so address 0 must run first.
     */
    public boolean readTraceChannel(int address) {

        if (isMonitoring) {

            if (address == 0) {
                // Builds a 64-bit variable at register 5509 by hand instead of through the varmap;
                // getTrigger reads the same block.
                VarmapModbus varmapModbusPar5509 = new VarmapModbus();
                varmapModbusPar5509.setBitsize((short) 64);
                varmapModbusPar5509.setIsInput(false);
                varmapModbusPar5509.setMsb(false);
                varmapModbusPar5509.setAddress((short) 5509);
                ModbusVariable<Short> modbusVariablePar5509 = new ModbusVariable(Short.class, getCommSupport(), varmapModbusPar5509, false);
                byte[] bDataReceived = modbusVariablePar5509.readCommData().getResult();
                if (bDataReceived != null) {
                    // Bytes 2 and 3 of the reply go, swapped, into the low half of a zeroed 4-byte
                    // buffer; turning that into a float and back with floatToIntBits yields those
                    // bits as an int. A null reply keeps the previous qtPoints.
                    byte[] bPointsToRead = new byte[4];
                    bPointsToRead[2] = bDataReceived[3];
                    bPointsToRead[3] = bDataReceived[2];
                    qtPoints = Float.floatToIntBits(bytesToFloat(bPointsToRead));
                }

                // Every channel gets a map entry even when its setup throws, so the later steps
                // for channels 1 to 8 find one.
                for (int channelOffset = 1; channelOffset <= totalChannels; channelOffset++) {
                    final TraceChannel abstractChannelEdit = new TraceChannel();
                    // Scale and signal default to 1; only decimals, unit, description, maximum and
                    // name come from the matched parameter.
                    abstractChannelEdit.setScale(1);
                    abstractChannelEdit.setSignal(1);
                    String currChannel = CHANNEL[channelOffset - 1];
                    try {
                        final AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
                        ParamParameter parameter = parameters.getParameters(new String[]{currChannel}).getParamParameter().get(0);
                        VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                        ModbusVariable<Short> modbusVariable = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                        modbusVariable.readData();
                        // The selector value read from the device indexes the selector's enum list
                        // to give the text of the chosen source; a value of 0 hides the channel.
                        String p1 = parameter.getParamEnum().get(modbusVariable.getData()).getVariableText().getText();
                        abstractChannelEdit.setVisible(modbusVariable.getData() > 0);
                        // Any parameter whose text equals that source text supplies the channel's
                        // display data; when several match, the last one in the list wins.
                        for (final ParamParameter p : parameters.getParameters().getParamParameter()) {
                            if (p.getVariableText().getText().equals(p1)) {
                                abstractChannelEdit.setDecimalDigits(p.getDecimalDigits());
                                abstractChannelEdit.setUnitDesc(p.getUnit());
                                abstractChannelEdit.setDescription(currChannel + ": " + p.getVariableText().getText());
                                // The maximum is copied only while it is not above the minimum, so
                                // a range that is already set is kept.
                                if (abstractChannelEdit.getMaximum() <= abstractChannelEdit.getMinimum()) {
                                    abstractChannelEdit.setMaximum(p.getMaximum());
                                }
                                abstractChannelEdit.setChannelName(p1);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // A channel whose lookups failed is stored with only its defaults.
                    getChannels().put(channelOffset, abstractChannelEdit);
                }
                return true;
            } else {
                // Channel n is read as a 16-bit word from register 5500 + n, e.g. channel 3 from
                // 5503.
                int channelId = address;
                address = address + 5500;
                VarmapModbus varmapModbusPar550X = new VarmapModbus();
                varmapModbusPar550X.setBitsize((short) 16);
                varmapModbusPar550X.setIsInput(false);
                varmapModbusPar550X.setMsb(false);
                varmapModbusPar550X.setAddress((short) address);
                ModbusVariable<Short> modbusVariablePar550X = new ModbusVariable(Short.class, getCommSupport(), varmapModbusPar550X, false);
                // This read supplies the first sample; the loop below reads the register again
                // only for points after the first.
                modbusVariablePar550X.readData();
                final TraceChannel channel = (TraceChannel) getChannels().get(channelId);

                // A visible channel with a lower number and the same name marks this one as a
                // duplicate; duplicates get no samples but still count as read.
                boolean foundDuplicate = false;
                for (Map.Entry<Integer, AbstractTraceChannel> ch : getChannels().entrySet()) {
                    if (channelId != ch.getKey() && channelId > ch.getKey() && ch.getValue().isVisible()) {
                        foundDuplicate = (foundDuplicate || ch.getValue().getChannelName().equals(channel.getChannelName()));
                    }
                }

                // A hidden channel returns true without samples, so the caller does not log it as
                // an error.
                if (channel == null) {
                    return false;
                } else if (!channel.isVisible()) {
                    return true;
                } else if (!foundDuplicate) {
                    long timeIni = System.currentTimeMillis();
                    for (int point = 1; point <= qtPoints; point++) {
                        if (point > 1) {
                            modbusVariablePar550X.readData();
                        }
                        // Setting the index is what lets isChannelValid pass, together with a
                        // maximum that is not NaN.
                        channel.setChannelIndex(channelId);
                        if (channel.isChannelValid()) {
                            byte[] bytes = new byte[2];
                            // The short is split into high and low bytes and joined again as an
                            // unsigned value: data -1 (0xFFFF) gives 65535 and 0x1234 gives 4660.
                            // That value goes to convert with a width of 16.
                            bytes[0] = (byte) (modbusVariablePar550X.getData() >> 8);
                            bytes[1] = (byte) (modbusVariablePar550X.getData() & 0xff);
                            ByteBuffer buffer = ByteBuffer.wrap(bytes);
                            byte[] longLEarray = new byte[]{buffer.get(0), buffer.get(1)};

                            long longValue = ((0xffff & longLEarray[0] << 8) | (0xff & longLEarray[1]));
                            long val = Double.valueOf(Long.valueOf(longValue).doubleValue()).longValue();

                            double value = channel.convert(val, channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), 16);
                            // Divides by 10 to the decimal digits, e.g. 1234 with 2 decimal digits
                            // becomes 12.34.
                            value = value / Math.pow(10, channel.getDecimalDigits());
                            // Point n sits at n × period × 500 µs, in seconds: a period of 4 gives
                            // 2000 µs per sample, so point 3 lands at 0.006 s. A period of 0 puts
                            // every point at 0.
                            double amostra = getSamplingPeriod() * 500;
                            double pos = point * amostra;
                            double seconds = pos / 1000000;
                            channel.addData(seconds, value);

                        }

                        // After the first point it logs an estimate of qtPoints times the elapsed
                        // milliseconds divided by 1000, in whole seconds; 1000 points after 15 ms
                        // give 15 s.
                        if (point == 1) {
                            Log.putString("[#" + channelId + "] Est. : " + Math.round((qtPoints * ((System.currentTimeMillis() - timeIni)) / 1000)) + " s. ");
                        }
                    }
                }
                return true;
            }
        } else {
            System.out.println("Erro de comunicação");
            return false;
        }
    }

    /**
     * Reads the status register directly while monitoring; otherwise it returns 0.
     */
    public int getTraceStatus() {
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            ModbusVariable<Short> modbusVariable = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            return modbusVariable.getData();
        } else {
            if (!isMonitoringRunning()) {
                System.out.println("Erro de comunicação");
            }
            return 0;
        }
    }

    /**
     * Restores a trace from the document file: the unmarshalled Tracefile becomes current,
     * qtPoints becomes the sample count of its first channel, and saved values are pushed into
     * matching spinners.
     */
    public void load() {
        try {
            try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                Tracefile tFile = (Tracefile) unmarshal.unmarshal(input);
                setTraceFile(tFile);
                qtPoints = tFile.getChannel().isEmpty() ? 1 : tFile.getChannel().get(0).getXyData().size();
                // The trigger time is the pretrigger's share of the points times the largest x; a
                // pretrigger of 250 with 1000 points and a largest x of 0.5 s fires 0.125 s.
                if (qtPoints > 1 && tFile.getVariable() != null) {
                    double scale = 0;
                    for (Tracefile.Channel.XyData x : tFile.getChannel().get(0).getXyData()) {
                        scale = scale < x.getX() ? x.getX() : scale;
                    }
                    Double dTrigger = getTrigger(tFile.getVariable().getPreTrigger()) / Double.valueOf(qtPoints) * scale;
                    getSupport().firePropertyChange(AbstractTraceController.TRACE_ADDTRIGGER, null, dTrigger);
                }
            }

            // Saved values are keyed by the ParamParameter found for each saved id, so a spinner
            // updates only when its own parameter is that key.
            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<ParamParameter, String> savedValues = new LinkedHashMap<>();
            for (Tracefile.Parameter savedParameter : getTraceFile().getParameter()) {
                ParamParameter paramParameter = parameters.getParameters(new String[]{savedParameter.getParameterId()}).getParamParameter().get(0);
                savedValues.put(paramParameter, String.valueOf(savedParameter.getValue()));
            }
            for (Component c : getComponent().getComponents()) {
                if (c instanceof ParameterSpinner) {
                    if (((ParameterSpinner) c).getParameter() != null && savedValues.get(((ParameterSpinner) c).getParameter()) != null) {
                        ((ParameterSpinner) c).setParameterValue(savedValues.get(((ParameterSpinner) c).getParameter()));
                    }
                }
            }
        } catch (IOException | JAXBException | NullPointerException ex) {
            // I/O, unmarshalling and null lookup errors are printed, and whatever was set before
            // the failure stays.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Rebuilds the Tracefile from current state and saves it: spinner values from listParameters,
     * the pretrigger, and each channel with a positive index, with its samples in map order.
     */
    public void store() {
        Tracefile tracefile = getTraceFile();
        tracefile.getParameter().clear();   // Clear all artifacts.
        tracefile.getChannel().clear();

        for (ParamParameter parameter : listParameters.keySet()) {
            Tracefile.Parameter savedParameter = new Tracefile.Parameter();
            savedParameter.setParameterId(parameter.getParameterId());
            // Values are stored as integers, so every snapshot value must parse as one.
            savedParameter.setValue(Integer.parseInt(listParameters.get(parameter)));
            tracefile.getParameter().add(savedParameter);
        }
        Tracefile.Variable varTrigger = new Tracefile.Variable();
        varTrigger.setPreTrigger(posTrigger);
        tracefile.setVariable(varTrigger);

        for (AbstractTraceChannel ch : getChannels().values()) {
            final TraceChannel channel = (TraceChannel) ch;
            // Channels with no positive index are left out; getParameterId turns indices 1 to 8
            // into the selector ids.
            if (channel != null && channel.getChannelIndex() > 0) {
                Tracefile.Channel tmpChannel = new Tracefile.Channel();
                tmpChannel.setChannelId(channel.getChannelIndex());
                tmpChannel.setScale(channel.getScale());
                tmpChannel.setUnit(channel.getUnitDesc());
                tmpChannel.setMaxValue(channel.getMaximum());
                tmpChannel.setSignal(channel.getSignal() == 1);
                tmpChannel.setParameterId(getParameterId(channel.getChannelIndex()));
                tmpChannel.setVisible(channel.isVisible());
                // The color is saved as the decimal string of its packed RGB int.
                tmpChannel.setColor(Integer.toString(channel.getColor().getRGB()));

                for (Map.Entry<Double, Double> tmpItem : channel.getValues().entrySet()) {
                    Tracefile.Channel.XyData tmpXy = new Tracefile.Channel.XyData();
                    tmpXy.setX(tmpItem.getKey());
                    tmpXy.setY(tmpItem.getValue());
                    tmpChannel.getXyData().add(tmpXy);
                }
                getTraceFile().getChannel().add(tmpChannel);
            }
        }
        this.save();
    }

    /**
     * Removes this controller as listener of the status register, then fires status -1 even if
     * monitoring was already off.
     */
    public void stopMonitoring() {
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            getCommSupport().getMonitoringManager().removeCommVariableListener(varmapModbus, this);
        }
        getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        isMonitoring = false;
    }

    /**
     * Reads the status once to seed the listener, registers this controller with the monitoring
     * manager for that register and fires the seeded value; a second call while monitoring does
     * nothing.
     */
    public void startMonitoring() {
        if (!isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            ModbusVariable<Short> modbusVariable = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            // The variable returned by the manager replaces the local one, and its data is the
            // seeded status.
            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
            getSupport().firePropertyChange(TRACE_STATUS, null, modbusVariable.getData().intValue());
            isMonitoring = true;
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Updates come from the monitoring manager; only a successful update of the variable at
        // address 29 changes current_status.
        if (e.getSource() instanceof ModbusVariable) {
            ModbusVariable varTmp = (ModbusVariable) e.getSource();
            if (varTmp.getStatus()) {
                if (varTmp.getVarmapModbus().getAddress() == TRACE_MEM_STATUS) {
                    int last_status = current_status;
                    current_status = ((Short) varTmp.getData()).intValue();
                    getSupport().firePropertyChange(TRACE_STATUS, null, current_status);
                    // A download starts only on a step from 2 to 3; a repeated 3 or a 3 after any
                    // other value does not start one.
                    if (current_status == 3 && (last_status != current_status) && last_status == 2) {
                        readData();
                    }
                }
            }
        }
    }

    /**
     * Maps channel index 1 to 8 to its selector id, as in CHANNEL; any other index gives an empty
     * string.
     */
    private String getParameterId(int parameterId) {

        String parameterName = "";

        switch (parameterId) {
            case 1: {
                parameterName = "P0555";
                break;
            }

            case 2: {
                parameterName = "P0557";
                break;
            }

            case 3: {
                parameterName = "P0559";
                break;
            }

            case 4: {
                parameterName = "P0561";
                break;
            }

            case 5: {
                parameterName = "P0563";
                break;
            }

            case 6: {
                parameterName = "P0565";
                break;
            }

            case 7: {
                parameterName = "P0567";
                break;
            }

            case 8: {
                parameterName = "P0569";
                break;
            }
        }

        return parameterName;
    }

    /**
     * Builds a channel label from the selector id plus ": " and the selected enum text when the
     * combo's parameter has enum entries; channel 2 gives P0557 followed by its choice. Returns
     * "NotFound" when no combo holds that selector.
     */
    public String getDisplayChannel(int parameterId) {

        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterCombo) {
                if (((ParameterCombo) c).getParameter() != null) {
                    if (((ParameterCombo) c).getParameter().getParameterId().equals(getParameterId(parameterId))) {
                        String returnDescription = getParameterId(parameterId);
                        ParamParameter parTemp = ((ParameterCombo) c).getParameter();
                        if (!parTemp.getParamEnum().isEmpty()) {
                            // The combo's value is parsed as an index into the enum list.
                            returnDescription = returnDescription.concat(": " + parTemp.getParamEnum().get(Integer.parseInt(((ParameterCombo) c).getParameterValue())).getVariableText().getText());
                        }
                        return returnDescription;
                    }
                }
            }
        }
        return "NotFound";
    }

    /**
     * Snapshots spinner values into listParameters and marks the document modified when a spinner
     * differs from the previous snapshot.
     */
    private LinkedHashMap<ParamParameter, String> genHashMap() {

        boolean modified = false;
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                if (((ParameterSpinner) c).getParameter() != null) {
                    String valOrig = listParameters.get(((ParameterSpinner) c).getParameter());
                    String valNew = ((ParameterSpinner) c).getParameterValue();
                    // A parameter absent from the previous snapshot counts as unchanged, so the
                    // first call, with an empty snapshot, never marks the document modified.
                    if (valOrig != null) {
                        if (!valOrig.equals(valNew)) {
                            modified = true;
                            break;
                        }
                    }
                }
            }
        }

        // The map is cleared and refilled in component order, so parameters no longer on the form
        // drop out.
        listParameters.clear();
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                if (((ParameterSpinner) c).getParameter() != null) {
                    listParameters.put(((ParameterSpinner) c).getParameter(), ((ParameterSpinner) c).getParameterValue());
                }
            }
        }

        if (modified) {
            dataObject.setModified(true);
        }
        return listParameters;
    }

    /**
     * Starts a download unless one is running: fires the current status, clears the channels,
     * tells listeners to reset their labels, then runs readDataRunnable.
     */
    public void readData() {
        if (!readingData.compareAndSet(false, true)) {
            return;
        }
        getSupport().firePropertyChange(AbstractTraceController.TRACE_STATUS, null, getTraceStatus());

        // Clear previous data (channels)
        getChannels().clear();

        // Notify Explorer component to remove all labels
        getSupport().firePropertyChange(AbstractTraceController.TRACE_RESETCHANNEL, null, -1d);
        
        // On the event dispatch thread the download runs in a new thread so the UI is not blocked;
        // from any other thread, such as the status listener's, it runs inline and returns when
        // done.
        if(EventQueue.isDispatchThread()){
            new Thread(readDataRunnable).start();
        }else{
            readDataRunnable.run();
        }
    }
    
    /**
     * Reads index 0 and then channels 1 to 8 in order, publishes each valid channel, then computes
     * and fires the trigger time and marks the document modified. The finally block clears
     * readingData even when a read throws.
     */
    private final Runnable readDataRunnable = () -> {
        try {
        
           // The progress size is totalChannels + 1, one step for each index from 0 to 8.
           handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CHANNELS_DATA"), totalChannels + 1); // 0 a totalChannels + 1

            for (int i = 0; i <= totalChannels; i++) {
                handle.increaseProgress(NbBundle.getMessage(AbstractTraceController.class, "CHANNEL") + " " + String.valueOf(i));
                // A failed step is logged and added to the handle's error count, and the loop
                // moves on to the next channel.
                if (!readTraceChannel(i)) {
                    handle.error(NbBundle.getMessage(AbstractTraceController.class, "ERROR_READING_CHANNEL") + " " + String.valueOf(i));
                }
            }

            for (Map.Entry<Integer, AbstractTraceChannel> entry : getChannels().entrySet()) {
                AbstractTraceChannel abstractChannel = entry.getValue();
                if (abstractChannel.isChannelValid()) {
                    getSupport().firePropertyChange(TraceController.TRACE_CHANNELREADRESULT, null, abstractChannel);
                }
            }

            Double dTrigger = 0d;
            // getTrigger() reads the pretrigger from the device; the time is posTrigger / qtPoints
            // × largest x of channel 1, e.g. 250 / 1000 × 0.4 s = 0.1 s. With one point or no
            // channels it stays 0 and is still fired.
            if (qtPoints > 1 && !getChannels().isEmpty()) {
                double scale = 0;
                for (Map.Entry<Double, Double> x : getChannels().get(1).getValues().entrySet()) {
                    scale = scale < x.getKey() ? x.getKey() : scale;
                }
                dTrigger = Double.valueOf(getTrigger()) / Double.valueOf(qtPoints) * scale;
            }

            getSupport().firePropertyChange(TraceController.TRACE_ADDTRIGGER, null, dTrigger);
            dataObject.setModified(true);
        } finally {
            readingData.set(false);
        }
        
    };

    private GridBagPanel component;

    /**
     * Finds the varmap controller through the resource on first use, resolving the resource from
     * the document file if none is set, and caches the result.
     */
    public VarmapController getVarmapController() {
        if (varmapController == null) {
            if (null == resource) {
                resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            }
            varmapController = resource.getLookup().lookup(VarmapController.class);
        }
        return varmapController;
    }

    public boolean isMonitoringRunning() {
        return isMonitoring;
    }

    /**
     * Finishes any earlier handle before making a new one, so one progress bar is open at a time;
     * the new handle is also stored in the field.
     */
    public HandleInfo getHandleInfo(String text, int size) {
        if (handle != null) {
            handle.cancel();
        }
        handle = new HandleInfo(text, size);
        return handle;
    }

    private final ActionListener generateHashMapActionListener = (ActionEvent e) -> {
        genHashMap();
    };

    private final ChangeListener generateHashMapChangeListener = (ChangeEvent e) -> {
        genHashMap();
    };

    /**
     * Builds the form once: a label with a combo for enum parameters or a spinner for the rest,
     * per layout row, then a grid of the five buttons below. Later calls return the cached panel.
     */
    @Override
    public GridBagPanel getComponent() {

        if (component == null) {

            component = new GridBagPanel();
            final AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);

            hashMap.keySet().stream().forEach((key) -> {
                Object[] values = hashMap.get(key);
                ParamParameter parameter = (ParamParameter) values[0];
                String extra = "";
                if (values.length == 2 && values[1] instanceof String) {
                    extra = (String) values[1];
                }

                // The label joins id, parameter text and any unit suffix, so the P0553 row ends
                // with (x500µs).
                CustomLabel label = CustomLabel.createLabel("lbl" + key, parameter.getParameterId() + " - " + parameter.getVariableText().getText() + " " + extra);
                ParameterCombo combo = null;
                ParameterSpinner spinner = null;
                if (!parameter.getParamEnum().isEmpty()) {
                    combo = new ParameterCombo(String.valueOf(key), parameter);
                    combo.setMinimumSize(new Dimension(200, 20));
                    combo.setPreferredSize(new Dimension(200, 20));
                    combo.setEditable(false);
                } else {
                    spinner = new ParameterSpinner(String.valueOf(key), parameter);
                    spinner.setMinimumSize(new Dimension(200, 20));
                    spinner.setPreferredSize(new Dimension(200, 20));
                    // Read-only parameters get a disabled spinner, and combos do not take typed
                    // text.
                    spinner.setEnabled(!parameter.isReadOnly());
                }

                if (combo != null) {
                    component.addComponent(new JComponent[]{label, combo});
                    combo.addActionListener(generateHashMapActionListener);
                } else if (spinner != null) {
                    component.addComponent(new JComponent[]{label, spinner});
                    spinner.addChangeListener(generateHashMapChangeListener);
                }
            });

            JPanel traceActions = new JPanel();
            traceActions.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(3, 0, 3, 5);
            constraints.gridx = 0;
            constraints.gridy = 0;
            traceActions.add(btnReadCfg, constraints);
            constraints.gridx = 1;
            constraints.gridy = 0;
            traceActions.add(btnWriteCfg, constraints);
            constraints.gridx = 0;
            constraints.gridy = 1;
            traceActions.add(btnReadData, constraints);
            constraints.gridx = 1;
            constraints.gridy = 1;
            traceActions.add(btnStartTrace, constraints);
            constraints.gridx = 1;
            constraints.gridy = 2;
            traceActions.add(btnForceTrace, constraints);

            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridwidth = 2;
            constraints.gridx = 0;
            // The button grid goes two rows past the panel's sequence and spans both columns,
            // below the parameter rows.
            constraints.gridy = component.getSequence() + 2;
            component.add(traceActions, constraints);

            btnReadCfg.addActionListener(this);
            btnWriteCfg.addActionListener(this);
            btnStartTrace.addActionListener(this);
            btnForceTrace.addActionListener(this);
            btnReadData.addActionListener(this);

            btnReadCfg.setMinimumSize(new Dimension(100, 22));
            btnReadCfg.setPreferredSize(new Dimension(202, 22));

            btnWriteCfg.setMinimumSize(new Dimension(100, 22));
            btnWriteCfg.setPreferredSize(new Dimension(202, 22));

            btnStartTrace.setMinimumSize(new Dimension(100, 22));
            btnStartTrace.setPreferredSize(new Dimension(202, 22));

            btnForceTrace.setMinimumSize(new Dimension(100, 22));
            btnForceTrace.setPreferredSize(new Dimension(202, 22));

            btnReadData.setMinimumSize(new Dimension(100, 22));
            btnReadData.setPreferredSize(new Dimension(202, 22));
        }
        return component;
    }

    /**
     * Copies the current snapshot, reads each of its parameters from the device and writes the
     * values into the spinners; without monitoring the handle reports an error instead.
     */
    public void readConfig() {

        final LinkedHashMap<ParamParameter, String> parameters = new LinkedHashMap<>(genHashMap());

        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CONFIG"), parameters.keySet().size());

        if (isMonitoring) {
            for (ParamParameter parameter : parameters.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                ModbusVariable<Short> modbusVariable = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                modbusVariable.readData();
                parameters.put(parameter, modbusVariable.getData().toString());
            }
            for (Component c : getComponent().getComponents()) {
                if (c instanceof ParameterSpinner) {
                    ParameterSpinner ac = (ParameterSpinner) c;
                    if (ac.getParameter() != null) {
                        String value = parameters.get(ac.getParameter());
                        ac.setParameterValue(value);
                    }
                }
            }
        } else {
            handle.error("Communication error");
        }
    }

    /**
     * Sends each snapshot value to the device as a short, then fires the new status; each value
     * must fit a short.
     */
    public void writeConfig() {
        final LinkedHashMap<ParamParameter, String> newValues = genHashMap();

        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "WRITING_CONFIG"), newValues.keySet().size());

        if (isMonitoring) {
            for (ParamParameter parameter : newValues.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                ModbusVariable<Short> modbusVariable = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                modbusVariable.writeData(Short.valueOf(newValues.get(parameter)));
            }
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            handle.error("Communication error");
        }
    }

    /**
     * Returns the value of the spinner whose parameter name is P0553, or 0 when none matches.
     */
    public float getSamplingPeriod() {
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                if (((ParameterSpinner) c).getParameter() != null) {
                    if (((ParameterSpinner) c).getParameter().getParameterName().equals(TRACE_SAMPLING_PERIOD)) {
                        return Float.valueOf(((ParameterSpinner) c).getParameterValue());
                    }
                }
            }
        }
        return 0f;
    }

    /**
     * Turns a status number into its text from the status parameter's enum, using the number as a
     * list index.
     */
    public String getTraceStatus(int status) {
        AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
        ParamParameter parameter = parameters.getParameters(new String[]{PARAMID_STATUS_TRACE}).getParamParameter().get(0);
        return parameter.getParamEnum().get(status).getVariableText().getText();
    }

    /**
     * Sets buttons for a status: -1 disables reading and forcing, 1 allows forcing only, and 3
     * allows reading. Any other value disables forcing and leaves the read button as it was.
     */
    public void updateMsgButtons(int currentStatus) {

        if (currentStatus == -1) {
            btnReadData.setEnabled(false);
            btnForceTrace.setEnabled(false);
        } else {
            if (currentStatus == 1) {
                btnReadData.setEnabled(false);
                btnForceTrace.setEnabled(true);
            } else {
                btnForceTrace.setEnabled(false);
                if (currentStatus == 3) {
                    btnReadData.setEnabled(true);
                }
            }
        }
    }

    /**
     * Enables or disables all five buttons together.
     */
    public void updateButtons(boolean isMonitoring) {
        btnReadCfg.setEnabled(isMonitoring);
        btnWriteCfg.setEnabled(isMonitoring);
        btnForceTrace.setEnabled(isMonitoring);
        btnStartTrace.setEnabled(isMonitoring);
        btnReadData.setEnabled(isMonitoring);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(btnReadCfg)) {
            readConfig();
        } else if (e.getSource().equals(btnWriteCfg)) {
            writeConfig();
        } else if (e.getSource().equals(btnStartTrace)) {
            startTrace();
        } else if (e.getSource().equals(btnForceTrace)) {
            forceTrace();
        } else if (e.getSource().equals(btnReadData)) {
            readData();
        }
    }

    /**
     * Reads the 64-bit block at 5509 and puts bytes 7 and 6, swapped, into the low half of a
     * 4-byte buffer, decoded like the point count. A null reply returns the previous posTrigger.
     */
    private int getTrigger() {
        VarmapModbus varmapModbusPar5509 = new VarmapModbus();
        varmapModbusPar5509.setBitsize((short) 64);
        varmapModbusPar5509.setIsInput(false);
        varmapModbusPar5509.setMsb(false);
        varmapModbusPar5509.setAddress((short) 5509);
        ModbusVariable<Short> modbusVariablePar5509 = new ModbusVariable(Short.class, getCommSupport(), varmapModbusPar5509, false);
        byte[] bDataReceived = modbusVariablePar5509.readCommData().getResult();
        if (bDataReceived != null) {
            byte[] bPointTrigger = new byte[4];
            bPointTrigger[2] = bDataReceived[7];
            bPointTrigger[3] = bDataReceived[6];
            posTrigger = Float.floatToIntBits(bytesToFloat(bPointTrigger));
        }
        return posTrigger;
    }

    /**
     * Lets load keep the pretrigger from the file in posTrigger so a later store writes it back.
     */
    private int getTrigger(int triggerReadFromFile) {
        posTrigger = triggerReadFromFile;
        return posTrigger;
    }

    /**
     * Ties a NetBeans system progress handle and the Log to one read or write run of size steps;
     * cancel interrupts it, though no code here starts it.
     */
    public final class HandleInfo extends Thread {

        private int size;
        private int count;
        int errorCount;
        private final ProgressHandle p;

        /**
         * Starts the progress bar, resets the log and writes the run name as its title.
         */
        public HandleInfo(String name, int size) {
            this.size = size;
            count = 0;
            errorCount = 0;
            p = ProgressHandleFactory.createSystemHandle(name);
            p.start();

            try {
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            Log.putTitle(name);
        }

        /**
         * The first call switches the bar to determinate with size units, and each call advances
         * it by one. The call that brings count to size finishes the bar and logs size minus
         * errors as successes, so 9 steps with 1 error log 8 of 9.
         */
        public void increaseProgress(String displayName) {
            if (count == 0) {
                p.switchToDeterminate(size);
            }
            p.setDisplayName(displayName);
            p.progress(count++);
            if (size < count + 1) {
                p.finish();
                // Register statistics
                Log.putReadWriteResult(size - errorCount, size);
            }
        }

        /**
         * Shows the log, records the failed item, counts it and advances the progress for it.
         */
        public void error(String parameter) {
            Log.show();
            // Register error
            Log.putReadWriteParameterError(parameter);
            errorCount++;

            increaseProgress(parameter);
        }

        /**
         * Closes the bar without logging results.
         */
        public void cancel() {
            p.finish();
            interrupt();
        }
    }

    /**
     * Treats a channel as valid only when it has an index and a maximum that is not NaN.
     * readTraceChannel sets the index only in its sample loop, so a hidden or duplicate channel
     * gets no index from it.
     */
    private static class TraceChannel extends AbstractTraceChannel {

        @Override
        public boolean isChannelValid() {
            return channelIndex != 0 && !Float.isNaN(maximum);
        }
    }
}
