/*
 * Drives a four-channel trace on a device over Modbus inside a NetBeans platform editor: it builds
 * a form of trace parameters, reads and writes them as device registers, starts a capture, and
 * pulls the captured channels back as time/value points. Monitoring must be started first, because
 * startMonitoring sets isMonitoring and each device action checks it. When the status listener
 * sees the status move from 2 to 3, readData and readConfig run. readData reads block 0 first to
 * build the channel headers that channels 1 to 4 then fill with samples, while load and store move
 * parameters, trigger and points between the form and the trace file.
 */
package net.pelmevia.wps.wpsresourceprojectaux900extension.trace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBException;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileReader;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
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
 * Listens both to the status register (stateChanged) and to its own four buttons
 * (actionPerformed).
 */
public class TraceController_AUX900 extends AbstractTraceController implements ChangeListener, ActionListener {

    private VarmapController varmapController;
    /**
     * Last status value seen by stateChanged, kept so a move from 2 to 3 can be told apart from a
     * repeated 3.
     */
    private Integer current_status = 0;
    /**
     * Number of real channels; block 0 of the header read is a dummy, so readData makes
     * totalChannels + 1 reads.
     */
    private final Integer totalChannels = 4;
    /**
     * Set by startMonitoring only when the first read comes back OK; the device reads and writes
     * here are skipped while it is false.
     */
    private boolean isMonitoring = false;
    /**
     * Progress handle of the current long action, replaced through getHandleInfo, which finishes
     * the previous one.
     */
    private HandleInfo handle;

    // Constants Parameter with Trace functions
    private final String PARAM_START_TRACE = "PAR_0571";
    private final String PARAM_STATUS_TRACE = "PAR_0576";
    private final String PARAMID_STATUS_TRACE = "AUX900_P0576";
    /**
     * Matched against getParameterName, not against the parameter id, in getSamplingPeriod.
     */
    private final String TRACE_SAMPLING_PERIOD = "P0553";
    /**
     * Index i holds the suffix for channel i + 1; with the prefix added it names the parameter
     * that decides whether that channel is visible.
     */
    private final String[] CHANNEL = {"P0561", "P0562", "P0563", "P0564"}; // channel 1 to 4
    /**
     * Modbus address of the status register; stateChanged reacts only to updates from this
     * address.
     */
    private final int TRACE_MEM_STATUS = 576;
    /**
     * Parameter to current form value for each spinner, rebuilt by genHashMap and written to the
     * file by store.
     */
    private final LinkedHashMap<ParamParameter, String> listParameters;
    private final JButton btnReadCfg = new JButton(Bundle.READ_CFG());
    private final JButton btnWriteCfg = new JButton(Bundle.WRITE_CFG());
    private final JButton btnStartTrace = new JButton(Bundle.START_TRACE());
    private final JButton btnReadData = new JButton(Bundle.READ_DATA());
    /**
     * Point count of the last channel read or loaded; it starts at 1 so the trigger maths is
     * skipped until real data exists.
     */
    private int qtPoints = 1;
    /**
     * Trigger position in samples, saved as the pre-trigger value.
     */
    private int posTrigger = 0;
    private GridBagPanel component;

    public TraceController_AUX900() {
        this.listParameters = new LinkedHashMap<>();
    }

    @Override
    public TraceController_AUX900 createResourceLookup() {

        TraceController_AUX900 controller = new TraceController_AUX900();
        controller.setResource(this.resource);

        return controller;
    }

    public AbstractTraceChannel createChannel() {
        return new TraceChannel();
    }

    /**
     * Maps form rows to parameters; each value holds the parameter and, for 0551 and 0559, a
     * second element with the unit in parentheses that getComponent appends to the label. Keys 11
     * to 14 are not used, so the rows jump from 10 to 15. get(0) throws when an id is absent from
     * the parameter data.
     */
    public LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parameters) {
        LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap<>();
        hashMap.put(0, new Object[]{parameters.getParameters(new String[]{"AUX900_P0550"}).getParamParameter().get(0)});
        hashMap.put(1, new Object[]{parameters.getParameters(new String[]{"AUX900_P0551"}).getParamParameter().get(0),
            "(" + parameters.getParameters(new String[]{"AUX900_P0551"}).getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(2, new Object[]{parameters.getParameters(new String[]{"AUX900_P0552"}).getParamParameter().get(0)});
        hashMap.put(3, new Object[]{parameters.getParameters(new String[]{"AUX900_P0553"}).getParamParameter().get(0)});
        hashMap.put(4, new Object[]{parameters.getParameters(new String[]{"AUX900_P0554"}).getParamParameter().get(0)});
        hashMap.put(5, new Object[]{parameters.getParameters(new String[]{"AUX900_P0559"}).getParamParameter().get(0),
            "(" + parameters.getParameters(new String[]{"AUX900_P0559"}).getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(6, new Object[]{parameters.getParameters(new String[]{"AUX900_P0560"}).getParamParameter().get(0)});
        hashMap.put(7, new Object[]{parameters.getParameters(new String[]{"AUX900_P0561"}).getParamParameter().get(0)});
        hashMap.put(8, new Object[]{parameters.getParameters(new String[]{"AUX900_P0562"}).getParamParameter().get(0)});
        hashMap.put(9, new Object[]{parameters.getParameters(new String[]{"AUX900_P0563"}).getParamParameter().get(0)});
        hashMap.put(10, new Object[]{parameters.getParameters(new String[]{"AUX900_P0564"}).getParamParameter().get(0)});
       
        hashMap.put(15, new Object[]{parameters.getParameters(new String[]{"AUX900_P0571"}).getParamParameter().get(0)});
        hashMap.put(16, new Object[]{parameters.getParameters(new String[]{"AUX900_P0572"}).getParamParameter().get(0)});
        hashMap.put(17, new Object[]{parameters.getParameters(new String[]{"AUX900_P0573"}).getParamParameter().get(0)});
        hashMap.put(18, new Object[]{parameters.getParameters(new String[]{"AUX900_P0574"}).getParamParameter().get(0)});
        hashMap.put(19, new Object[]{parameters.getParameters(new String[]{"AUX900_P0575"}).getParamParameter().get(0)});
        return hashMap;
    }

    /**
     * Restarts a capture on the device and fires the status read right after. The channel map is
     * cleared first so old channels are not mixed with the new capture; without monitoring it
     * fires -1, the same value stopMonitoring sends.
     */
    public void startTrace() {
        getChannels().clear();
        System.out.println("Start Trace - " + PARAM_START_TRACE);
        if (isMonitoring) {
            // Get start trace
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();

            // Clear trace
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.writeData((short) 0);
            // Start trace
            modbusVariable.writeData((short) 1);

            // getTraceStatus reads the register again, so listeners see the status after both
            // writes.
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            System.out.println("Erro de comunicação");
            getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        }
    }

    /**
     * Reads one block of the display section: channel 0 returns the headers of all channels,
     * channels 1 to 4 return samples. Headers must be read first, because a sample read needs the
     * TraceChannel created for that number and returns false when there is none. An IOException is
     * printed and gives false; invisible or invalid channels give true with no data.
     */
    public boolean readTraceChannel(int intChannel) {
        int intSect, intAddr;

        intSect = 3; //Display Section
        // The channel number goes in the top byte of the address, so channel 2 gives 0x02000000
        // and channel 0 gives 0.
        intAddr = ((byte) intChannel & 0xFF) << 24;

        FileReader reader = new FileReader(getCommSupport());
        reader.setRunMode();

        // The stream is created per call, so each read starts from an empty buffer.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            if (intChannel < 1) {
                // Read all date and split byte array 
                reader.read((byte) intSect, intAddr, "Display Name", output);

                // First block is a dummy channel
                int offset = 1;
                // The reply is split into five equal blocks; a 100-byte reply gives 20-byte
                // blocks, block 0 is skipped and any remainder bytes are ignored.
                int channelQty = offset + totalChannels;
                int channelSize = output.toByteArray().length / channelQty;

                byte[] bytearray = output.toByteArray();
                // An empty reply creates no channels, so the sample reads that follow all return
                // false.
                if (bytearray.length > 0) {
                    for (int channelOffset = offset; channelOffset < channelQty; channelOffset++) {
                        TraceChannel abstractChannelEdit = new TraceChannel();

                        // Scale 
                        byte[] gain = new byte[4];
                        // Each block holds the scale in bytes 0 to 3, the config word in bytes 4
                        // and 5 and the maximum in bytes 6 and 7.
                        gain[0] = bytearray[channelOffset * channelSize + 0];
                        gain[1] = bytearray[channelOffset * channelSize + 1];
                        gain[2] = bytearray[channelOffset * channelSize + 2];
                        gain[3] = bytearray[channelOffset * channelSize + 3];

                        abstractChannelEdit.setScale(bytesToFloat(gain));

                        byte config = bytearray[channelOffset * channelSize + 4];
                        byte multip = bytearray[channelOffset * channelSize + 5];

                        // config forms the low byte and multip the high byte, so multip bits do
                        // not mix into the low byte that is decoded below.
                        Long valuesignal = (config & 0xFFL) * (1L) | ((multip & 0xFFL) << 8);

                        // Only the low byte is decoded: bit 7 is the sign flag, bits 5 and 6 the
                        // decimal digits and bits 0 to 4 the unit code. Config 0xA3 gives signal
                        // 1, one decimal digit and unit 3, shown as Hz.
                        int intConfig = Math.round(valuesignal);

                        // Signal 
                        abstractChannelEdit.setSignal((intConfig >> 7) & 1);

                        // Decimal Digits 
                        int decDigits = ((intConfig >> 5) & 0x3);
                        abstractChannelEdit.setDecimalDigits(decDigits);

                        // Unit 
                        abstractChannelEdit.setUnit(intConfig & 0x1F);

                        // Visible
                        String currChannel = CHANNEL[channelOffset - 1];
                        try {
                            // A non-zero value of the channel parameter on the device makes the
                            // channel visible; any exception in the lookup or read is ignored and
                            // leaves visibility as it was.
                            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
                            ParamParameter parameter = parameters.getParameters(new String[]{"AUX900_" + currChannel}).getParamParameter().get(0);
                            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                            modbusVariable.readData();
                            abstractChannelEdit.setVisible(modbusVariable.getData() != 0);
                        } catch (Exception e) {
                        }

                        // Maximum 
                        short hiMaximum = bytearray[channelOffset * channelSize + 6];
                        short lowMaximum = bytearray[channelOffset * channelSize + 7];
                        // Big-endian 16-bit maximum divided by ten to the decimal digits: bytes
                        // 0x03 and 0xE8 with one digit give 1000 / 10 = 100.0.
                        abstractChannelEdit.setMaximum((float) ((0xFFFF & (hiMaximum << 8) | (lowMaximum & 0xFF)) / Math.pow(10, decDigits)));

                        // Channels are keyed 1 to 4 by block number, the key that the sample read
                        // and getDisplayChannel use later.
                        getChannels().put(channelOffset, abstractChannelEdit);
                    }
                }

            } else {
                // The cast relies on each channel in the map being a TraceChannel, as created
                // above or by createChannel.
                final TraceChannel channel = (TraceChannel) getChannels().get(intChannel);

                if (channel != null) {
                    if (channel.isVisible()) {
                        // The index is set before isChannelValid, which needs it non-zero; only
                        // channels that reach this line are later written by store.
                        channel.setChannelIndex(intChannel);

                        if (channel.isChannelValid()) {
                            reader.read((byte) intSect, intAddr, "Display Name", output);

                            int internal = 0;
                            byte[] bytes = new byte[2];
                            int x = 0;

                            // Samples are big-endian 16-bit words; a trailing odd byte is dropped.
                            for (byte b : output.toByteArray()) {

                                if (internal == 0) {
                                    bytes = new byte[2];
                                }
                                bytes[internal] = b;
                                internal++;

                                if (internal == 2) {
                                    internal = 0;

                                    ByteBuffer buffer = ByteBuffer.wrap(bytes);
                                    byte[] longLEarray = new byte[2];
                                    longLEarray[0] = buffer.get(0);
                                    longLEarray[1] = buffer.get(1);
                                    // High byte shifted up and masked, low byte taken unsigned:
                                    // bytes 0x01 and 0x2C give 300.
                                    long longValue = (0xFFFF & ((longLEarray[0]) << 8) | ((longLEarray[1]) & 0xFF));

                                    double value = channel.convert(longValue, channel.getSignal(),
                                            channel.getScale(), channel.getDecimalDigits(), 16);
                                    // Sample x sits at x times the sampling period times 100,
                                    // divided by one million: with period 5, sample 3 is at 3 *
                                    // 500 / 1000000 = 0.0015.
                                    double amostra = getSamplingPeriod() * 100;
                                    double pos = x * amostra;
                                    double seconds = pos / 1000000;
                                    channel.addData(seconds, value);
                                    x++;
                                }
                            }
                            // qtPoints ends as the point count of the last channel read, which
                            // readData then uses for the trigger.
                            qtPoints = channel.getValues().size();
                        }
                    }
                } else {
                    return false;
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }
        return true;
    }

    public void forceTrace() {

    }

    /**
     * Reads the status register once, apart from the listener; returns 0 while not monitoring.
     */
    public int getTraceStatus() {
        if (isMonitoring) {
            // Get trace status
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            return modbusVariable.getData();
        }
        System.out.println("Erro de comunicação");
        return 0;
    }

    /**
     * Restores a saved trace from the data object's file, then copies the saved parameter values
     * into the matching spinners. The trigger x is the saved pre-trigger sample divided by the
     * point count and multiplied by the largest x of channel 0: pre-trigger 250, 1000 points and
     * largest x 0.5 give 0.125. getTrigger(int) also stores the saved value in posTrigger so a
     * later store writes it back.
     */
    public void load() {
        try {
            try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                Tracefile tFile = (Tracefile) unmarshal.unmarshal(input);
                setTraceFile(tFile);
                // A file with no channels gives 1 point, which skips the trigger step.
                qtPoints = tFile.getChannel().isEmpty() ? 1 : tFile.getChannel().get(0).getXyData().size();

                if (qtPoints > 1 && tFile.getVariable() != null) {
                    double scale = 0;
                    for (Tracefile.Channel.XyData x : tFile.getChannel().get(0).getXyData()) {
                        scale = scale < x.getX() ? x.getX() : scale;
                    }

                    Double dTrigger = (getTrigger(tFile.getVariable().getPreTrigger()) / Double.valueOf(qtPoints)) * scale;
                    getSupport().firePropertyChange(TRACE_ADDTRIGGER, null, dTrigger);
                }
            }

            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<ParamParameter, String> savedValues = new LinkedHashMap<>();

            // Each saved id must exist in the parameter data, or get(0) throws.
            for (Tracefile.Parameter savedParameter : getTraceFile().getParameter()) {
                ParamParameter paramParameter = parameters.getParameters(new String[]{savedParameter.getParameterId()}).getParamParameter().get(0);
                savedValues.put(paramParameter, String.valueOf(savedParameter.getValue()));
            }

            // Only spinners are restored; combos keep their current value.
            for (Component c : getComponent().getComponents()) {
                if (c instanceof ParameterSpinner) {
                    if (((ParameterSpinner) c).getParameter() != null) {
                        if (savedValues.get(((ParameterSpinner) c).getParameter()) != null) {
                            ((ParameterSpinner) c).setParameterValue(savedValues.get(((ParameterSpinner) c).getParameter()));
                        }
                    }
                }
            }
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Rebuilds the trace file from listParameters, posTrigger and the channel map, then saves it.
     * Each parameter value must parse as an integer or Integer.valueOf throws. Channels whose
     * index is still 0 are skipped; in this class the index is set only when a visible channel's
     * samples are read.
     */
    public void store() {
        Tracefile tracefile = getTraceFile();

        // PARAMETER 
        tracefile.getParameter().clear();
        tracefile.getChannel().clear();
        for (ParamParameter parameter : listParameters.keySet()) {
            Tracefile.Parameter savedParameter = new Tracefile.Parameter();

            savedParameter.setParameterId(parameter.getParameterId());
            savedParameter.setValue(Integer.valueOf(listParameters.get(parameter)));
            tracefile.getParameter().add(savedParameter);
        }

        // VARIABLE 
        Tracefile.Variable varTrigger = new Tracefile.Variable();
        // posTrigger is set by getTrigger(int) during load and by readData from the device.
        varTrigger.setPreTrigger(posTrigger);
        tracefile.setVariable(varTrigger);

        // CHANNELS
        for (AbstractTraceChannel ch : getChannels().values()) {
            TraceChannel channel = (TraceChannel) ch;

            if (channel != null && channel.getChannelIndex() > 0) {
                Tracefile.Channel tmpChannel = new Tracefile.Channel();
                tmpChannel.setChannelId(channel.getChannelIndex());
                tmpChannel.setScale(channel.getScale());
                tmpChannel.setUnit(channel.getUnitDesc());
                tmpChannel.setMaxValue(channel.getMaximum());

                tmpChannel.setSignal(channel.getSignal() == 1);
                tmpChannel.setParameterId(getParameterId(channel.getChannelIndex()));
                tmpChannel.setVisible(channel.isVisible());
                // The colour is kept as the packed RGB integer, signed, written in decimal.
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

        save();
    }

    /**
     * The listener is removed only when monitoring was on; -1 is fired either way so the view
     * shows no status.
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
     * Reads the current status, registers this object as listener with that value as its start
     * value and fires it. Monitoring counts as running only when a read through the listener
     * variable returns OK, so a failed link leaves the device actions blocked.
     */
    public void startMonitoring() {
        if (!isMonitoring) {
            // Get status trace
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();

            // Get actual status
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();

            // Start monitoring
            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
            getSupport().firePropertyChange(TRACE_STATUS, null, modbusVariable.getData().intValue());
            isMonitoring = modbusVariable.readCommData().getStatus() == CommunicationSupportProvider.Status.OK;
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable modbusVariable = (CommVariable.ModbusVariable) e.getSource();
            if (modbusVariable.getStatus()) {
                if (modbusVariable.getVarmapModbus().getAddress() == TRACE_MEM_STATUS) {
                    int last_status = current_status;
                    current_status = (int) ((Short) modbusVariable.getData());
                    getSupport().firePropertyChange(TRACE_STATUS, null, current_status);
                    if (current_status == 3 && last_status != current_status && last_status == 2) {
                        // Status changed from 2 to 3: read data and configuration
                        readData();
                        readConfig();
                    }
                }
            }
        }
    }

    /**
     * Maps channel 1 to 4 to its parameter id; any other number gives an empty string, which
     * matches no parameter.
     */
    private String getParameterId(int parameterId) {
        String parameterName = "";

        switch (parameterId) {
            case 1:
                parameterName = "AUX900_P0561";
                break;
            case 2:
                parameterName = "AUX900_P0562";
                break;
            case 3:
                parameterName = "AUX900_P0563";
                break;
            case 4:
                parameterName = "AUX900_P0564";
                break;
        }
        return parameterName;
    }

    /**
     * Finds the combo of that channel's parameter and turns its selected value into the text of
     * the enum entry with the same index. When no entry matches the raw value is returned, and
     * "NotFound" when no combo matches; a non-numeric combo value throws NumberFormatException.
     */
    public String getDisplayChannel(int parameterId) {

        for (Component c : getComponent().getComponents()) {

            if (c instanceof ParameterCombo) {
                if (((ParameterCombo) c).getParameter() != null) {

                    if (((ParameterCombo) c).getParameter().getParameterId().equals(getParameterId(parameterId))) {
                        String value = ((ParameterCombo) c).getParameterValue();
                        for (ParamEnum pEnum : ((ParameterCombo) c).getParameter().getParamEnum()) {
                            // Compared against the index field of each entry, not its position in
                            // the list.
                            if (pEnum.getIndex().equals(Integer.valueOf(value))) {
                                return pEnum.getVariableText().getText();
                            }
                        }
                        return value;
                    }
                }
            }
        }
        return "NotFound";
    }

    /**
     * Snapshots each spinner into listParameters and marks the data object modified when a value
     * differs from the previous snapshot. The comparison runs before the map is cleared; on the
     * first call the map is empty, so nothing counts as changed. The field map itself is returned,
     * so callers that keep it see later rebuilds.
     */
    private LinkedHashMap<ParamParameter, String> genHashMap() {
        //boolean for dataObject.setModified(true)
        boolean modified = false;

        //Compare old value with new value
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                if (((ParameterSpinner) c).getParameter() != null) {
                    String valOrig = listParameters.get(((ParameterSpinner) c).getParameter());
                    String valNew = ((ParameterSpinner) c).getParameterValue();
                    // One differing value is enough, so the scan stops there.
                    if (valOrig != null && valOrig.equals(valNew) == false) {
                        modified = true;
                        break;
                    }
                }
            }
        }

        listParameters.clear();
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                if (((ParameterSpinner) c).getParameter() != null) {
                    listParameters.put(((ParameterSpinner) c).getParameter(), ((ParameterSpinner) c).getParameterValue());
                }
            }
        }
        if (modified) {
            dataObject.setModified(modified);
        }

        return listParameters;
    }

    /**
     * Fires a channel reset and the status, then reads block 0 and the four channels in that
     * order, logging each failed read on the progress handle. Valid channels are sent to listeners
     * with their number and display name as description. The trigger x uses the largest x of
     * channel 1: trigger sample 250 of 1000 points with largest x 0.5 gives 0.125. The data object
     * is marked modified at the end.
     */
    public void readData() {
        getChannels().clear();
        getSupport().firePropertyChange(TRACE_RESETCHANNEL, null, -1d);
        getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());

        // totalChannels + 1 steps, one per block including header block 0.
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CHANNELS_DATA"), totalChannels + 1);
        for (int i = 0; i <= totalChannels; i++) {
            handle.increaseProgress(NbBundle.getMessage(AbstractTraceController.class, "CHANNEL") + " " + String.valueOf(i));
            if (!readTraceChannel(i)) {
                handle.error(NbBundle.getMessage(AbstractTraceController.class, "ERROR_READING_CHANNEL") + " " + String.valueOf(i));
            }
        }
        for (Map.Entry<Integer, AbstractTraceChannel> entry : getChannels().entrySet()) {
            int channel_i = entry.getKey();
            AbstractTraceChannel abstractChannel = entry.getValue();
            abstractChannel.setDescription(channel_i + " " + getDisplayChannel(channel_i));
            if (abstractChannel.isChannelValid()) {
                getSupport().firePropertyChange(TRACE_CHANNELREADRESULT, null, abstractChannel);
            }
        }
        posTrigger = 0;
        Double dTrigger = 0.0d;
        // posTrigger and the trigger x stay 0 when fewer than two points were read or no channel
        // exists.
        if (qtPoints > 1 && !getChannels().isEmpty()) {
            double scale = 0;
            for (Map.Entry<Double, Double> x : getChannels().get(1).getValues().entrySet()) {
                scale = scale < x.getKey() ? x.getKey() : scale;
            }
            float trigger = getTrigger();
            posTrigger = Math.round(trigger);
            dTrigger = (trigger / Double.valueOf(qtPoints)) * scale;
        }
        getSupport().firePropertyChange(TRACE_ADDTRIGGER, null, dTrigger);
        dataObject.setModified(true);
    }

    /**
     * Looked up once and cached; the resource is resolved from the data object's file if it was
     * not set yet.
     */
    public VarmapController getVarmapController() {
        if (varmapController == null) {
            if (resource == null) {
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
     * Finishes any earlier progress before creating the new one, so each action has one handle.
     */
    public HandleInfo getHandleInfo(String text, int size) {

        if (handle != null) {
            handle.cancel();
        }

        handle = new HandleInfo(text, size);
        return handle;
    }

    /**
     * Any edit in the form rebuilds listParameters, which may also flag the document modified.
     */
    private final ActionListener generateHashMapActionListener = e -> {
        genHashMap();
    };

    private final ChangeListener generateHashMapChangeListener = e -> {
        genHashMap();
    };

    @Override
    public GridBagPanel getComponent() {

        if (component == null) {
            component = new GridBagPanel();
            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);

            hashMap.keySet().stream().forEach((key) -> {
                Object[] values = hashMap.get(key);

                ParamParameter parameter = (ParamParameter) values[0];

                String extra = "";

                // Only rows with a second String element get the unit suffix.
                if (values.length == 2 && values[1] instanceof String) {
                    extra = (String) values[1];
                }

                CustomLabel label = CustomLabel.createLabel("lbl" + key, parameter.getParameterName() + " - " + parameter.getVariableText().getText() + " " + extra);

                ParameterCombo combo = null;
                ParameterSpinner spinner = null;

                if (parameter.getParamEnum().size() > 0) {
                    combo = new ParameterCombo(String.valueOf(key), parameter);
                    combo.setMinimumSize(new Dimension(200, 20));
                    combo.setPreferredSize(new Dimension(200, 20));
                    combo.setEditable(false);
                } else {
                    spinner = new ParameterSpinner(String.valueOf(key), parameter);
                    spinner.setMinimumSize(new Dimension(200, 20));
                    spinner.setPreferredSize(new Dimension(200, 20));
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
            constraints.insets = new java.awt.Insets(3, 0, 3, 5);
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
            constraints.gridx = 0;
            constraints.gridy = 2;
            traceActions.add(btnStartTrace, constraints);

            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridwidth = 2;
            constraints.gridx = 0;
            constraints.gridy = component.getSequence() + 2;
            component.add(traceActions, constraints);

            // Clicks go to actionPerformed; these listeners are added only while the form is
            // built, so once per controller.
            btnReadCfg.addActionListener(this);
            btnWriteCfg.addActionListener(this);
            btnStartTrace.addActionListener(this);
            btnReadData.addActionListener(this);
            btnReadCfg.setMinimumSize(new Dimension(100, 22));
            btnReadCfg.setPreferredSize(new Dimension(202, 22));
            btnWriteCfg.setMinimumSize(new Dimension(100, 22));
            btnWriteCfg.setPreferredSize(new Dimension(202, 22));
            btnStartTrace.setMinimumSize(new Dimension(100, 22));
            btnStartTrace.setPreferredSize(new Dimension(202, 22));
            btnReadData.setMinimumSize(new Dimension(100, 22));
            btnReadData.setPreferredSize(new Dimension(202, 22));
        }

        return component;
    }

    /**
     * Reads each spinner parameter from the device and puts the result into the form. Parameters
     * 0572 and 0574 hold two bytes shown as two 2-digit numbers: register 0x0C1E (3102) gives "12"
     * and "30", shown as "1230". Parameter 0573 is zero-padded to four digits, so 42 becomes
     * "0042". The map is copied so these results do not alter listParameters directly.
     */
    public void readConfig() {
        LinkedHashMap<ParamParameter, String> parameters = new LinkedHashMap<>(genHashMap());
        // The handle is created before the monitoring check, so a failed link still reports its
        // error on it.
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CONFIG"), parameters.keySet().size());
        if (isMonitoring) {
            for (ParamParameter parameter : parameters.keySet()) {
                handle.increaseProgress(parameter.getParameterName());

                // Get parameter info
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();

                // Get parameter value
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                modbusVariable.readData();
                switch (parameter.getParameterId()) {
                    case "AUX900_P0572":
                        int val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, ((String.format("%02d", val >> 8)) + (String.format("%02d", val & 0xff))));
                        break;
                    case "AUX900_P0573":
                        val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, ((String.format("%04d", val))));
                        break;
                    case "AUX900_P0574":
                        val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, ((String.format("%02d", val >> 8)) + (String.format("%02d", val & 0xff))));
                        break;    
                        
                    default:
                        parameters.put(parameter, modbusVariable.getData().toString());
                }
            }

            // Overwrite in page
            for (Component c : getComponent().getComponents()) {
                if (c instanceof ParameterSpinner) {
                    ParameterSpinner paramSpinner = (ParameterSpinner) c;
                    if (paramSpinner.getParameter() != null) {
                        String value = parameters.get(paramSpinner.getParameter());
                        paramSpinner.setParameterValue(value);
                    }
                }
            }
        } else {
            handle.error("Communication error");
        }
    }

    /**
     * Writes each spinner value to its register, reversing the packing of readConfig: "1230"
     * becomes (12 << 8) | 30 = 3102. Other values go through Short.valueOf, which throws for text
     * or values outside -32768 to 32767. The status is read and fired after the last write.
     */
    public void writeConfig() {
        LinkedHashMap<ParamParameter, String> newValues = genHashMap();
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "WRITING_CONFIG"), newValues.keySet().size());

        if (isMonitoring) {
            for (ParamParameter parameter : newValues.keySet()) {
                handle.increaseProgress(parameter.getParameterName());

                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();

                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);

                String value = newValues.get(parameter);
                if ("AUX900_P0572".equals(parameter.getParameterId()) || "AUX900_P0574".equals(parameter.getParameterId())) {
                    int val = Integer.parseInt(value);
                    modbusVariable.writeData((short) (((val / 100) << 8) | (val % 100)));
                } else {
                    modbusVariable.writeData(Short.valueOf(value));
                }
            }
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            handle.error("Communication error");
        }
    }

    /**
     * Returns the value of the spinner whose parameter name equals TRACE_SAMPLING_PERIOD; when
     * none is found it returns 0.0, which puts every sample at time 0.
     */
    public float getSamplingPeriod() {
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                if (((ParameterSpinner) c).getParameter() != null && ((ParameterSpinner) c).getParameter().getParameterName().equals(TRACE_SAMPLING_PERIOD)) {
                    return Float.valueOf(((ParameterSpinner) c).getParameterValue());
                }
            }
        }
        return 0.0f;
    }

    /**
     * Picks the enum entry by its position in the list, not by its index field; a status outside
     * the list throws IndexOutOfBoundsException.
     */
    public String getTraceStatus(int status) {
        AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
        ParamParameter parameter = parameters.getParameters(new String[]{PARAMID_STATUS_TRACE}).getParamParameter().get(0);
        return parameter.getParamEnum().get(status).getVariableText().getText();
    }

    /**
     * Status -1 and 1 disable data reading and 3 enables it; any other status leaves the button as
     * it was.
     */
    public void updateMsgButtons(int currentStatus) {
        if (currentStatus == -1) {
            btnReadData.setEnabled(false);
        } else if (currentStatus == 1) {
            btnReadData.setEnabled(false);
        } else if (currentStatus == 3) { // Read Data
            btnReadData.setEnabled(true);
        }
    }

    /**
     * The parameter shadows the field of the same name, so only the buttons change, not the
     * monitoring state.
     */
    public void updateButtons(boolean isMonitoring) {
        btnReadCfg.setEnabled(isMonitoring);
        btnWriteCfg.setEnabled(isMonitoring);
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
        } else if (e.getSource().equals(btnReadData)) {
            readData();
        }
    }

    /**
     * Reads registers 554 and 560 directly, without the varmap, and scales their ratio to the
     * point count: position 100 of 400 with 1000 points gives 250. If either read returns no data
     * the result is 0.
     */
    private float getTrigger() {
        float retVal = 0;
        // Register 554
        VarmapModbus varmapModbusPar554 = new VarmapModbus();
        varmapModbusPar554.setBitsize((short) 16);
        varmapModbusPar554.setIsInput(false);
        varmapModbusPar554.setMsb(false);
        varmapModbusPar554.setAddress((short) 554);
        CommVariable.ModbusVariable<Short> modbusVariablePar554 = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar554, false);

        // Register 560
        VarmapModbus varmapModbusPar560 = new VarmapModbus();
        varmapModbusPar560.setBitsize((short) 16);
        varmapModbusPar560.setIsInput(false);
        varmapModbusPar560.setMsb(false);
        varmapModbusPar560.setAddress((short) 560);
        CommVariable.ModbusVariable<Short> modbusVariablePar560 = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar560, false);

        byte[] bDataReceived1 = modbusVariablePar554.readCommData().getResult();
        byte[] bDataReceived2 = modbusVariablePar560.readCommData().getResult();
        if (bDataReceived1 != null && bDataReceived2 != null) {
            // The low byte is combined with the high byte shifted by 8 bits, both taken unsigned.
            int pos = ((bDataReceived1[1] & 0xFF) << 8 | (bDataReceived1[0] & 0xFF));
            int max = ((bDataReceived2[1] & 0xFF) << 8 | (bDataReceived2[0] & 0xFF));

            retVal = (((float) pos / (float) max) * qtPoints);
        }
        return retVal;
    }

    /**
     * Keeps the saved trigger sample in posTrigger so store writes it back, and returns it.
     */
    private int getTrigger(int triggerReadFromFile) {
        posTrigger = triggerReadFromFile;
        return posTrigger;
    }

    /**
     * Channel type made by this controller; adds names for the 5-bit unit code and a validity
     * rule.
     */
    private static class TraceChannel extends AbstractTraceChannel {

        /**
         * 32 entries cover each 5-bit unit code from 0 to 31; codes 20 to 31 give an empty name.
         */
        public static String[] m_strUnits = {
            "", "A", "V", "Hz", "s", "h", "%", "kWh", "°C",
            "rpm", "kW", "ohm", "rpm/s", "mH", "ppr", "ms", "°", "turns", "pulses", "kVA",
            "", "", "", "", "", "", "", "", "", "", "", ""
        };

        public void setUnit(int unit) {
            // Code 0 shows the bundle's no-unit text instead of the empty first entry.
            setUnitDesc((unit < 1) ? (NbBundle.getMessage(AbstractTraceChannel.class, "NO_UNIT")) : (m_strUnits[unit]));
        }

        @Override
        public boolean isChannelValid() {
            return ((channelIndex != 0)
                    && (Float.isNaN(maximum) == false));
        }
    }

    /**
     * Wraps a platform progress handle and the shared log for one read or write run of a known
     * number of steps. Building one resets the log and writes its title, so each run starts a
     * fresh log.
     */
    public final class HandleInfo extends Thread {

        private int size, count;
        int errorCount;
        private final ProgressHandle p;

        public HandleInfo(String name, int size) {
            this.size = size;
            this.count = 0;
            this.errorCount = 0;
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
         * Switches to determinate mode on the first step, then advances; when count reaches size
         * the handle finishes and logs size minus errors as successes. With size 5, the fifth call
         * finishes it.
         */
        public void increaseProgress(String displayName) {
            if (count == 0) {
                p.switchToDeterminate(size);
            }

            p.setDisplayName(displayName);
            p.progress(count++);

            if (size < count + 1) {
                p.finish();
                Log.putReadWriteResult(size - errorCount, size);
            }
        }

        /**
         * Shows the log, records the failed item and advances progress by one step as well.
         */
        public void error(String parameter) {
            Log.show();
            Log.putReadWriteParameterError(parameter);
            errorCount++;
            increaseProgress(parameter);
        }

        /**
         * Finishes the progress display and interrupts this thread.
         */
        public void cancel() {
            p.finish();
            this.interrupt();
        }
    }
}
