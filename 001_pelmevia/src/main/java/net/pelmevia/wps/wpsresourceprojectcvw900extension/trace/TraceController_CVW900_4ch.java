/*
 * Drives a four-channel data trace on a device over Modbus and shows its settings as a Swing form.
 * getComponent builds the form from the parameter rows in getLayout, and each edit refreshes the
 * listParameters cache, which store persists to the trace file and load restores. startMonitoring
 * must run before any device access, because startTrace, forceTrace, getTraceStatus, readConfig
 * and writeConfig all check isMonitoring and skip the device without it. Monitoring routes status
 * register updates to stateChanged, which calls readData when the status moves from 2 to 3.
 * readData reads channel 0 first: its configuration block creates the channel objects that the
 * reads of channels 1 to 4 then fill with timed samples.
 */
package net.pelmevia.wps.wpsresourceprojectcvw900extension.trace;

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
 * Receives status register updates from the monitoring manager through stateChanged, and the
 * clicks of its five buttons through actionPerformed.
 */
public class TraceController_CVW900_4ch extends AbstractTraceController implements ChangeListener, ActionListener {

    private VarmapController varmapController;
    /**
     * Last status seen by stateChanged. It starts at 0, so the automatic read needs a status of 2
     * to arrive before a 3.
     */
    private Integer current_status = 0;

    /**
     * Number of data channels. readTraceChannel splits the configuration block into this many
     * records plus one, and readData reads channels 0 to 4, which is five progress steps.
     */
    private final Integer totalChannels = 4;
    /**
     * Set by startMonitoring and cleared by stopMonitoring. Every method that reads or writes the
     * device checks it first and reports a communication problem instead when it is false.
     */
    private boolean isMonitoring = false;
    
    /**
     * Names passed to findGlobalVarmap to find the Modbus register behind each action.
     * PARAMID_STATUS_TRACE is instead a parameter id, used only to look up status labels.
     */
    private final String PARAM_FORCE_TRACE = "PAR_0577";
    private final String PARAM_START_TRACE = "PAR_0571";
    private final String PARAM_STATUS_TRACE = "PAR_0576";
    private final String PARAMID_STATUS_TRACE = "P0576";

    private final String TRACE_SAMPLING_PERIOD = "PAR_0553";

    /**
     * Indexed with curr - 1, so channel curr from 1 to 4 finds its selector parameter id. These
     * are the same ids that getParameterId returns.
     */
    private final String[] CHANNEL = {"P0561", "P0562", "P0563", "P0564"};

    /**
     * stateChanged accepts an update only when the variable's Modbus address equals this value.
     */
    private final int TRACE_MEM_STATUS = 576;

    /**
     * Last values read from the form's spinners, keyed by parameter in form order. genHashMap
     * rebuilds it and store writes it out.
     */
    private final LinkedHashMap<ParamParameter, String> listParameters;

    private final JButton btnReadCfg = new JButton(Bundle.READ_CFG());
    private final JButton btnWriteCfg = new JButton(Bundle.WRITE_CFG());
    private final JButton btnStartTrace = new JButton(Bundle.START_TRACE());
    private final JButton btnForceTrace = new JButton(Bundle.FORCE_TRIGGER());
    private final JButton btnReadData = new JButton(Bundle.READ_DATA());

    private GridBagPanel component;

    /**
     * Progress handle of the operation now running. getHandleInfo cancels the old one before
     * replacing it.
     */
    private HandleInfo handle;

    public TraceController_CVW900_4ch() {
        super();
        listParameters = new LinkedHashMap<>();
    }

    @Override
    public TraceController_CVW900_4ch createResourceLookup() {
        // Only the resource is shared with this instance. The new controller builds its own form
        // and channels and starts with monitoring off.
        TraceController_CVW900_4ch controller = new TraceController_CVW900_4ch();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public AbstractTraceChannel createChannel() {
        return new TraceChannel();
    }

    @Override
    public LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parameters) {
        // Maps a form row key to an array whose first element is the parameter and whose optional
        // second element is a unit label in parentheses. getComponent walks the keys in insertion
        // order and uses each key as a component name.
        LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap();
        hashMap.put(0, new Object[]{parameters.getParameters(new String[]{"P0550"}).getParamParameter().get(0)});
        hashMap.put(1, new Object[]{parameters.getParameters(new String[]{"P0551"}).getParamParameter().get(0), "(" + parameters.getParameters(new String[]{"P0551"}).getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(2, new Object[]{parameters.getParameters(new String[]{"P0552"}).getParamParameter().get(0)});
        hashMap.put(3, new Object[]{parameters.getParameters(new String[]{"P0553"}).getParamParameter().get(0)});
        hashMap.put(4, new Object[]{parameters.getParameters(new String[]{"P0554"}).getParamParameter().get(0)});
        hashMap.put(5, new Object[]{parameters.getParameters(new String[]{"P0559"}).getParamParameter().get(0), "(" + parameters.getParameters(new String[]{"P0559"}).getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(6, new Object[]{parameters.getParameters(new String[]{"P0560"}).getParamParameter().get(0)});
        hashMap.put(7, new Object[]{parameters.getParameters(new String[]{"P0561"}).getParamParameter().get(0)});
        hashMap.put(8, new Object[]{parameters.getParameters(new String[]{"P0562"}).getParamParameter().get(0)});
        hashMap.put(9, new Object[]{parameters.getParameters(new String[]{"P0563"}).getParamParameter().get(0)});
        hashMap.put(10, new Object[]{parameters.getParameters(new String[]{"P0564"}).getParamParameter().get(0)});
        hashMap.put(15, new Object[]{parameters.getParameters(new String[]{"P0571"}).getParamParameter().get(0)});
        hashMap.put(16, new Object[]{parameters.getParameters(new String[]{"P0572"}).getParamParameter().get(0)});
        hashMap.put(17, new Object[]{parameters.getParameters(new String[]{"P0573"}).getParamParameter().get(0)});
        hashMap.put(18, new Object[]{parameters.getParameters(new String[]{"P0574"}).getParamParameter().get(0)});
        hashMap.put(19, new Object[]{parameters.getParameters(new String[]{"P0575"}).getParamParameter().get(0)});
        return hashMap;
    }

    /**
     * Starts a new trace on the drive.
     */
    @Override
    public void startTrace() {
        // Previous trace data is dropped before anything else, even when the device cannot be
        // reached.
        getChannels().clear();
        System.out.println("Start Trace - " + PARAM_START_TRACE);

        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);

            // Writing 0 and then 1 makes the start register pass through 0 before reaching 1,
            // whatever value it held before. The status event that follows carries a fresh read of
            // the drive status.
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);

            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            System.out.println("Erro de comunica\u00c3\u00a7\u00c3\u00a3o");
            // A status of -1 marks lost communication. updateMsgButtons disables the force and
            // read buttons when it gets this value.
            getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        }
    }

    /**
     * Channel 0 reads the shared configuration block and creates a TraceChannel for each of
     * channels 1 to 4. Channels 1 to 4 read samples into the objects created there, so channel 0
     * must be read first in the same cycle, as readData does. Returns false only when the channel
     * object is missing or the read fails. A hidden or invalid channel is skipped and still
     * returns true.
     */
    public boolean readTraceChannel(int intChannel) {
        int intSect = 3;
        // The channel number goes in the top byte of the address. For example, channel 2 gives 2
        // << 24 = 0x02000000, and the & 255 mask keeps the number to one byte.
        int intAddr = (intChannel & 255) << 24;

        FileReader reader = new FileReader(getCommSupport());
        reader.setRunMode();

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {

            // channel 0 holds the configuration of all channels
            if (intChannel < 1) {
                reader.read((byte) intSect, intAddr, "Display Name", output);
                int offset = 1;
                int channelQty = offset + (int) totalChannels;
                // The reply is split into five equal records, and the offset skips the first one.
                // For example, a 40-byte reply gives channelSize 8, so channel 1 uses bytes 8 to
                // 15. Integer division drops any leftover bytes.
                int channelSize = output.toByteArray().length / channelQty;
                
                byte[] bytearray = output.toByteArray();
                
                // An empty reply creates no channels. The later reads of channels 1 to 4 then find
                // no object and return false.
                if (bytearray.length > 0) {
                    for (int curr = offset; curr < channelQty; curr++) {
                        TraceChannel abstractChannelEdit = new TraceChannel();
                        // Each record holds the gain as a float in bytes 0 to 3, the config word
                        // in bytes 4 and 5 with the low byte first, and the maximum in bytes 6 and
                        // 7 with the high byte first.
                        byte[] gain = new byte[4];

                        //float gain - Convert from byte array to Float
                        gain[0] = bytearray[curr * channelSize + 0 + 0];
                        gain[1] = bytearray[curr * channelSize + 1 + 0];
                        gain[2] = bytearray[curr * channelSize + 2 + 0];
                        gain[3] = bytearray[curr * channelSize + 3 + 0];
                        
                        abstractChannelEdit.setScale(bytesToFloat(gain));

                        //Value      unsigned short = 2 bytes - CONFIG[2] and Scaling[3]
                        byte config = bytearray[curr * channelSize + 4];
                        byte multip = bytearray[curr * channelSize + 5];

                        // config becomes the low byte and multip the high byte. Only bits 0 to 7
                        // are decoded below. For example, config 0xA9 gives bit 7 = 1 (signed),
                        // bits 6-5 = 01 (one decimal digit) and bits 4-0 = 9, which selects "rpm"
                        // in m_strUnits.
                        long valuesignal = (long) (((config & 0xFF)) * 1 | ((multip & 0xFF) << 8));

                        int intConfig = new Double(valuesignal).intValue();

                        // bit 7: signal(0=unsigned;1=signed)
                        abstractChannelEdit.setSignal((intConfig >> 7) & 1);
                        
                        // bit 6-5 =00 no decimal digits
                        // bit 6-5 =01 1 decimal digit
                        // bit 6-5 =10 2 decimal digits
                        // bit 6-5 =11 3 decimal digits
                        final int decDigits = ((intConfig >> 5) & 3);
                        abstractChannelEdit.setDecimalDigits(decDigits);

                        //bit 4-0 =5 bits unit
                        abstractChannelEdit.setUnit(intConfig & 31);                     

                        // curr runs from 1 to 4, so it maps to CHANNEL[0] through CHANNEL[3].
                        final String currChannel = CHANNEL[curr - 1];

                        try {
                            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
                            ParamParameter parameter = parameters.getParameters(new String[]{currChannel}).getParamParameter().get(0);

                            // The selector parameter is read from its drive register. A non-zero
                            // selection makes the channel visible.
                            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getParameterName()).getModbus();
                            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                            modbusVariable.readData();

                            abstractChannelEdit.setVisible(modbusVariable.getData() != 0);
                        } catch (Exception e) {
                            // visibility stays unchanged when the selection cannot be read
                        }

                        //Value Maximum      short = 2 bytes
                        short hiMaximum = (short) bytearray[curr * channelSize + 6];
                        short lowMaximum = (short) bytearray[curr * channelSize + 7];

                        // The two bytes are read high byte first, and the 0xffff mask makes the
                        // result unsigned. For example, 0x03 and 0xE8 give 1000, which with one
                        // decimal digit becomes 100.0, while 0xFF 0xFF gives 65535, not -1.
                        abstractChannelEdit.setMaximum((float) (((hiMaximum << 8 | (lowMaximum & 0xff)) & 0xffff) / Math.pow(10, decDigits)));

                        // Keyed by channel number 1 to 4, the same key the sample branch uses to
                        // look the channel up.
                        getChannels().put(curr, abstractChannelEdit);
                    }
                }
            } else {
                TraceChannel channel = (TraceChannel) getChannels().get(intChannel);
                if (channel == null) {
                    return false;
                }
                // Hidden or invalid channels get no read, and the method still returns true.
                if (channel.isVisible()) {
                    // This is the only place the index is set. It must come before isChannelValid,
                    // which needs a non-zero index, and store skips channels whose index is not
                    // positive.
                    channel.setChannelIndex(intChannel);

                    if (channel.isChannelValid()) {
                        reader.read((byte) intSect, intAddr, "Display Name", output);

                        // Samples are 16-bit values taken in pairs of bytes. A trailing odd byte
                        // never completes a pair and is ignored.
                        int internal = 0;
                        byte[] bytes = new byte[2];
                        int x = 0;
                        for (byte b : output.toByteArray()) {
                            if (internal == 0) {//safe flush
                                bytes = new byte[2];
                            }
                            bytes[internal] = b;
                            internal++;
                            if (internal == 2) {
                                internal = 0;

                                ByteBuffer longLEbuffer = ByteBuffer.wrap(bytes);
                                byte[] longLEarray = new byte[2];
                                longLEarray[0] = longLEbuffer.get(0);
                                longLEarray[1] = longLEbuffer.get(1);
                                // The first byte is the high byte. For example, 0x01 followed by
                                // 0x2C gives 300.
                                long longValue = (long) (((longLEarray[0] & 0xFF) << 8) | (longLEarray[1] & 0xFF) & 0xffff);

                                long val = Double.valueOf(Long.valueOf(longValue).doubleValue()).longValue();
                                // After the channel's own conversion, the result is divided by 10
                                // to the power of its decimal digits. For example, a converted 300
                                // with one decimal digit becomes 30.0.
                                double value = channel.convert(val, channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), 16);

                                value = value / Math.pow(10, channel.getDecimalDigits());
                                
                                // Sample x is timed at x * period * 200, divided by 1e6. For
                                // example, a period of 50 puts sample 3 at 3 * 10000 / 1e6 = 0.03
                                // s. The period is read from the form, and it is 0 when that
                                // spinner is missing.
                                double amostra = getSamplingPeriod() * 200; // sampling period (P553) * 200 samples
                                
                                double pos = x * amostra;
                                
                                double seconds = pos / 1e6;

                                channel.addData(seconds, value); // Time is seconds
                                x++;
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }

        return true;
    }

    @Override
    public void forceTrace() {
        // Uses the same 0-then-1 write as startTrace, on the force register. No status event is
        // fired here, because status changes arrive through stateChanged.
        System.out.println("For\u00c3\u00a7a Trigger - " + PARAM_FORCE_TRACE);

        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_FORCE_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);

            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
        } else {
            System.out.println("Erro de comunica\u00c3\u00a7\u00c3\u00a3o");
        }
    }

    @Override
    public int getTraceStatus() {
        // Reads the status register once, synchronously. When not monitoring it returns 0, which
        // looks the same as a device status of 0.
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();

            return modbusVariable.getData();
        } else {
            System.out.println("Erro de comunica\u00c3\u00a7\u00c3\u00a3o");
        }

        return 0;
    }

    @Override
    public void load() {
        try {
            // The trace file is unmarshalled first, and its saved parameter ids are then matched
            // to parameter definitions. Only spinners get their values back; combos keep what they
            // show, and the saved channel data is not read here.
            try (InputStream in = dataObject.getPrimaryFile().getInputStream()) {
                setTraceFile((Tracefile) unmarshal.unmarshal(in));
            }

            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);

            LinkedHashMap<ParamParameter, String> savedValues = new LinkedHashMap<>();
            for (Tracefile.Parameter savedParameter : getTraceFile().getParameter()) {
                ParamParameter paramParameter = parameters.getParameters(new String[]{savedParameter.getParameterId()}).getParamParameter().get(0);
                savedValues.put(paramParameter, String.valueOf(savedParameter.getValue()));
            }

            for (Component c : getComponent().getComponents()) {

                if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                    if (savedValues.get(((ParameterSpinner) c).getParameter()) != null) {
                        ((ParameterSpinner) c).setParameterValue(savedValues.get(((ParameterSpinner) c).getParameter()));
                    }
                }
            }
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void store() {
        Tracefile tracefile = getTraceFile();
        // Both lists are rebuilt from scratch, so the file holds only the current cache and
        // channels. Each cached value is parsed as an Integer, so a non-numeric value throws
        // NumberFormatException.
        tracefile.getParameter().clear();
        tracefile.getChannel().clear();

        for (ParamParameter parameter : listParameters.keySet()) {
            Tracefile.Parameter savedParameter = new Tracefile.Parameter();
            savedParameter.setParameterId(parameter.getParameterId());
            savedParameter.setValue(Integer.valueOf(listParameters.get(parameter)));
            tracefile.getParameter().add(savedParameter);
        }

        for (AbstractTraceChannel ch : getChannels().values()) {
            TraceChannel channel = (TraceChannel) ch;
            // Only channels with a positive index are written. readTraceChannel sets the index
            // only for visible channels.
            if (channel == null || channel.getChannelIndex() <= 0) {
                continue;
            }

            Tracefile.Channel tmpChannel = new Tracefile.Channel();
            tmpChannel.setChannelId(channel.getChannelIndex());
            tmpChannel.setScale(channel.getScale());
            tmpChannel.setUnit(channel.getUnitDesc());
            tmpChannel.setMaxValue(channel.getMaximum());
            tmpChannel.setSignal(channel.getSignal() == 1);
            tmpChannel.setParameterId(getParameterId(channel.getChannelIndex()));
            tmpChannel.setVisible(channel.isVisible());
            // The colour is stored as the decimal text of its RGB int, including the alpha bits.
            tmpChannel.setColor(Integer.toString(channel.getColor().getRGB()));

            for (Map.Entry<Double, Double> tmpItem : channel.getValues().entrySet()) {
                Tracefile.Channel.XyData tmpXy = new Tracefile.Channel.XyData();
                tmpXy.setX(tmpItem.getKey());
                tmpXy.setY(tmpItem.getValue());
                tmpChannel.getXyData().add(tmpXy);
            }

            getTraceFile().getChannel().add(tmpChannel);
        }

        save();
    }

    @Override
    public void stopMonitoring() {
        if (isMonitoring) {
            // The listener is removed only if one was registered. The -1 event is fired and the
            // flag is cleared on every call, so later device calls take the not-monitoring path.
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            getCommSupport().getMonitoringManager().removeCommVariableListener(varmapModbus, this);
        }

        getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        isMonitoring = false;
    }

    @Override
    public void startMonitoring() {
        if (!isMonitoring) {
            // The status is read first so that the listener starts from the current value and the
            // view gets an initial status. Registering with this sends later updates to
            // stateChanged. A second call while monitoring does nothing.
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
            getSupport().firePropertyChange(TRACE_STATUS, null, modbusVariable.getData().intValue());
            isMonitoring = true;
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof CommVariable.ModbusVariable) {

            CommVariable.ModbusVariable<Short> modbusVariable = (CommVariable.ModbusVariable<Short>) e.getSource();

            // Updates are ignored when the source is not a Modbus variable, when its read failed,
            // or when it is a register other than the trace status.
            if (modbusVariable.getStatus()) {
                if (modbusVariable.getVarmapModbus().getAddress().shortValue() == TRACE_MEM_STATUS) {

                    // The previous status is kept before being overwritten so that the transition
                    // can be detected.
                    final int last_status = current_status;

                    current_status = (int) modbusVariable.getData();
                    getSupport().firePropertyChange(TRACE_STATUS, null, current_status);

                    // trace finished: read the channels automatically
                    if (current_status == 3 && last_status != current_status && last_status == 2) {
                        readData();
                    }
                }
            }
        }
    }

    /**
     * Returns the id of the parameter that selects the given channel.
     *
     * @param parameterId channel number
     * @return a String, empty for unknown channels
     */
    private String getParameterId(int parameterId) {

        // Maps channels 1 to 4 to the same ids as CHANNEL. store uses it to tag saved channels,
        // and getDisplayChannel uses it to find the channel's combo.
        String parameterName = "";

        switch (parameterId) {
            case 1:
                parameterName = "P0561";
                break;
            case 2:
                parameterName = "P0562";
                break;
            case 3:
                parameterName = "P0563";
                break;
            case 4:
                parameterName = "P0564";
                break;
            default:
                break;
        }
        return parameterName;
    }

    /**
     * Returns the text of the value selected for the given channel.<br>
     *
     * @param parameterId channel number
     * @return String
     *
     * @see ParameterCombo
     */
    @Override
    public String getDisplayChannel(int parameterId) {
        // The combo's value is an enum index held as text. It is matched against each ParamEnum
        // index to return that entry's text. If no entry matches, the raw value is returned, and
        // "NotFound" is returned when the channel has no combo. A non-numeric value throws
        // NumberFormatException.
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterCombo && ((ParameterCombo) c).getParameter() != null) {
                if (((ParameterCombo) c).getParameter().getParameterId().equals(getParameterId(parameterId))) {
                    String value = ((ParameterCombo) c).getParameterValue();
                    for (ParamEnum pEnum : ((ParameterCombo) c).getParameter().getParamEnum()) {
                        if (pEnum.getIndex().equals(Integer.valueOf(value))) {
                            return pEnum.getVariableText().getText();
                        }
                    }
                    return value;
                }
            }
        }

        return "NotFound";
    }

    /**
     * Generates the hashmap from the form input. <br>
     *
     * @return LinkedHashMap
     *
     * @see LinkedHashMap
     * @see ParameterSpinner
     */
    private LinkedHashMap<ParamParameter, String> genHashMap() {
        // First pass: compare the form with the old cache before it is cleared. Only spinners
        // count, so combo changes never go into the cache.
        boolean modify = false;
        for (Component c : getComponent().getComponents()) {

            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {

                String valOrig = listParameters.get(((ParameterSpinner) c).getParameter());
                String valNew = ((ParameterSpinner) c).getParameterValue();

                // A null old value means a new parameter or an empty first cache, which is not
                // counted as a change.
                if (valOrig != null && !valOrig.equals(valNew)) {
                    modify = true;
                    break;
                }
            }
        }

        // Second pass: rebuild the cache from every spinner that has a parameter.
        listParameters.clear();
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                listParameters.put(((ParameterSpinner) c).getParameter(), ((ParameterSpinner) c).getParameterValue());
            }
        }

        // This only ever sets the modified flag; it never clears it.
        if (modify) {
            dataObject.setModified(true);
        }

        return listParameters;
    }

    @Override
    public void readData() {
        // Old channels are cleared and listeners are told to reset before the new read, so the
        // view never mixes two traces.
        getChannels().clear();
        getSupport().firePropertyChange(TRACE_RESETCHANNEL, null, -1.0);
        getSupport().firePropertyChange(TRACE_STATUS, null, this.getTraceStatus());

        // Five steps: the configuration block plus four channels.
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CHANNELS_DATA"), totalChannels + 1);

        for (int i = 0; i <= totalChannels; i++) {

            handle.increaseProgress(NbBundle.getMessage(AbstractTraceController.class, "CHANNEL") + " " + String.valueOf(i));

            if (!readTraceChannel(i)) {
                handle.error(NbBundle.getMessage(AbstractTraceController.class, "ERROR_READING_CHANNEL") + " " + String.valueOf(i));
            }

        }

        for (Map.Entry<Integer, AbstractTraceChannel> entry : getChannels().entrySet()) {
            int channel = entry.getKey();
            AbstractTraceChannel abstractChannel = entry.getValue();

            // The description is the channel number followed by the selector's display text, for
            // example "2 " plus the selected entry's text.
            abstractChannel.setDescription(channel + " " + getDisplayChannel(channel));

            // Only valid channels are published to listeners.
            if (abstractChannel.isChannelValid()) {
                getSupport().firePropertyChange(AbstractTraceController.TRACE_CHANNELREADRESULT, null, abstractChannel);
            }
        }

        // readConfig refreshes the form from the device after the data read. It opens its own
        // progress handle, which cancels this one.
        readConfig();

        // Marked modified so that the new trace data can be saved.
        dataObject.setModified(true);
    }

    /**
     * Lookup varmap controller
     *
     * @return the controller
     */
    @Override
    public VarmapController getVarmapController() {
        // Looked up once and then cached. If no resource is set, it is found through the data
        // object's primary file.
        if (varmapController == null) {
            if (resource == null) {
                resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            }

            varmapController = resource.getLookup().lookup(VarmapController.class);
        }

        return varmapController;
    }

    @Override
    public boolean isMonitoringRunning() {
        return isMonitoring;
    }

    public HandleInfo getHandleInfo(String text, int size) {
        // Only one progress handle is live at a time.
        if (handle != null) {
            handle.cancel();
        }
        handle = new HandleInfo(text, size);
        return handle;
    }

    /**
     * Each combo or spinner edit rebuilds the cache, which keeps store and the modification check
     * up to date.
     */
    private final ActionListener generateHashMapActionListener = (ActionEvent e) -> {
        genHashMap();
    };

    private final ChangeListener generateHashMapChangeListener = (ChangeEvent e) -> {
        genHashMap();
    };

    /**
     * Return the Component to TopComponent.<br> Organize each Parameter in a
     * two columns GridBagLayout.
     *
     * @return GridBagPanel
     * @see GridBagPanel
     * @see ParamParameter
     * @see ParameterCombo
     * @see LinkedHashMap
     */
    @Override
    public GridBagPanel getComponent() {
        // Built once and reused on later calls. Building needs a resource so that the parameter
        // definitions can be looked up.
        if (component == null) {
            component = new GridBagPanel();
            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);

            hashMap.keySet().stream().forEach((key) -> {
                Object values[] = hashMap.get(key);
                ParamParameter parameter = (ParamParameter) values[0];

                String extra = "";
                if (values.length == 2 && values[1] instanceof String) {
                    extra = (String) values[1];
                }

                CustomLabel label = CustomLabel.createLabel("lbl" + key, parameter.getParameterId() + " - " + parameter.getVariableText().getText() + " " + extra);

                ParameterCombo combo = null;
                ParameterSpinner spinner = null;

                // Parameters with enum entries get a non-editable combo. All others get a spinner,
                // which is disabled when the parameter is read-only.
                if (!parameter.getParamEnum().isEmpty()) {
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
            traceActions.add(btnForceTrace, constraints);

            constraints.gridx = 0;
            constraints.gridy = 2;
            traceActions.add(btnStartTrace, constraints);

            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridwidth = 2;
            constraints.gridx = 0;
            // The action panel goes at row getSequence() + 2 and spans both columns.
            constraints.gridy = component.getSequence() + 2;
            component.add(traceActions, constraints);

            // All five buttons report to actionPerformed, which dispatches on the event source.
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

    @Override
    public void readConfig() {
        // Works on a copy, so the formatted device values do not change the cache directly; the
        // spinners then receive them.
        LinkedHashMap<ParamParameter, String> parameters = new LinkedHashMap<>(genHashMap());

        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CONFIG"), parameters.keySet().size());

        if (isMonitoring) {
            for (ParamParameter parameter : parameters.keySet()) {
                handle.increaseProgress(parameter.getParameterName());

                // Each parameter is read from the register named by its variable name.
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                modbusVariable.readData();

                switch (parameter.getParameterId()) {
                    case "P0572": {
                        // P0572 and P0574 pack two fields into one word, each shown as two digits.
                        // For example, 0x0C1E = 3102 gives 12 and 30, so the text is "1230".
                        int val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, String.format("%02d", val >> 8) + String.format("%02d", val & 255));//0xFF
                    }
                    break;
                    case "P0573": {
                        int val = Integer.parseInt(modbusVariable.getData().toString());
                        // Padded to four digits, so 42 becomes "0042".
                        parameters.put(parameter, String.format("%04d", val));
                    }
                    break;
                    case "P0574": {
                        int val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, String.format("%02d", val >> 8) + String.format("%02d", val & 255));//0xFF
                    }
                    break;
                    default:
                        parameters.put(parameter, modbusVariable.getData().toString());
                        break;
                }
            }

            // Only spinners are updated. Every spinner has an entry, because genHashMap collected
            // every spinner with a parameter.
            for (Component c : getComponent().getComponents()) {
                if (c instanceof ParameterSpinner) {
                    ParameterSpinner spinner = (ParameterSpinner) c;
                    if (spinner.getParameter() != null) {
                        String value = parameters.get(spinner.getParameter());
                        spinner.setParameterValue(value);
                    }
                }
            }
        } else {
            handle.error("Communication error");
        }
    }

    @Override
    public void writeConfig() {
        // The current form values are collected, which also updates the cache and the modified
        // flag.
        LinkedHashMap<ParamParameter, String> newValues = genHashMap();
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "WRITING_CONFIG"), newValues.keySet().size());

        if (isMonitoring) {
            for (ParamParameter parameter : newValues.keySet()) {
                handle.increaseProgress(parameter.getParameterName());

                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);

                String text = newValues.get(parameter);
                // This reverses the packing done in readConfig. "1230" splits into 12 and 30 and
                // is written as (12 << 8) | 30 = 3102.
                if ("P0572".equals(parameter.getParameterId()) || "P0574".equals(parameter.getParameterId())) {
                    int val = Integer.parseInt(text);
                    modbusVariable.writeData((short) (((val / 100) << 8) | (val % 100)));
                } else {
                    // Short.valueOf throws NumberFormatException for text that is not an integer
                    // or that falls outside -32768 to 32767.
                    modbusVariable.writeData(Short.valueOf(text));
                }
            }

            // After writing, the status is read again and announced.
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            handle.error("Communication error");
        }
    }

    /**
     * P553 - Sampling period
     *
     * @return the sampling period, 0 if not found
     */
    @Override
    public float getSamplingPeriod() {
        // The spinner is matched by parameter name, not by id. A non-numeric value throws
        // NumberFormatException.
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                if (((ParameterSpinner) c).getParameter().getParameterName().equals(TRACE_SAMPLING_PERIOD)) {
                    return Float.valueOf(((ParameterSpinner) c).getParameterValue());
                }
            }
        }

        return 0f;
    }

    public String getTraceStatus(int status) {
        AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
        // The status is used as a position in the enum list, not as an enum index. For example,
        // status 2 returns the third entry's text.
        ParamParameter parameter = parameters.getParameters(new String[]{PARAMID_STATUS_TRACE}).getParamParameter().get(0);
        return parameter.getParamEnum().get(status).getVariableText().getText();
    }

    @Override
    public void updateMsgButtons(int currentStatus) {
        // -1 disables both buttons. 1 enables force only.
        if (currentStatus == -1) {
            btnForceTrace.setEnabled(false);
            btnReadData.setEnabled(false);
        } else if (currentStatus == 1) {
            btnForceTrace.setEnabled(true);
            btnReadData.setEnabled(false);
        } else {
            btnForceTrace.setEnabled(false);

            // Any other status disables force. Status 3 enables read, and other statuses leave the
            // read button as it was.
            if (currentStatus == 3) {
                btnReadData.setEnabled(true);
            }
        }
    }

    @Override
    public void updateButtons(boolean isMonitoring) {
        // All five buttons follow the monitoring state.
        btnReadCfg.setEnabled(isMonitoring);
        btnWriteCfg.setEnabled(isMonitoring);
        btnStartTrace.setEnabled(isMonitoring);
        btnForceTrace.setEnabled(isMonitoring);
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
     * Adds unit decoding and a validity rule to the inherited channel data.
     */
    private static class TraceChannel extends AbstractTraceChannel {

        /**
         * The 32 entries cover every 5-bit unit code from 0 to 31, so codes decoded in
         * readTraceChannel stay in range.
         */
        public static String[] m_strUnits = new String[]{
            "", "A", "V", "Hz", "s", "h", "%", "kWh",
            "\u00b0C", "rpm", "kVA", "ohm", "rpm/s", "mH",
            "ppr", "ms", "pu", "kW", "kVAr", "kohm",
            "mA", "MWh", "pu/s", "GWh", "", "",
            "", "", "", "", "", ""
        };

        public void setUnit(int unit) {
            // Code 0, like any value below 1, shows the localized no-unit text instead of the
            // empty first entry.
            this.setUnitDesc(unit < 1 ? NbBundle.getMessage(AbstractTraceChannel.class, "NO_UNIT") : m_strUnits[unit]);
        }

        @Override
        public boolean isChannelValid() {
            // A channel is valid only once its index is set to a non-zero value and its maximum is
            // a number.
            return channelIndex != 0 && !Float.isNaN(maximum);
        }
    }

    /**
     * Wraps a NetBeans progress handle with a fixed number of steps and a result line in Log. The
     * constructor starts the progress and resets Log, so each new handle begins with a fresh log
     * under its own title.
     */
    public final class HandleInfo extends Thread {

        private int size;
        private int count;
        int errorCount;
        private final ProgressHandle p;

        public HandleInfo(String name, int size) {
            super();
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

        public void increaseProgress(String displayName) {
            // The first call switches the bar to determinate mode with size steps.
            if (count == 0) {
                p.switchToDeterminate(size);
            }
            p.setDisplayName(displayName);
            p.progress(count++);

            // The handle finishes on the size-th call. For example, with size 5 the fifth call
            // leaves count at 5, 5 < 6 holds, and Log records 5 - errorCount of 5.
            if (size < count + 1) {
                p.finish();
                Log.putReadWriteResult(size - errorCount, size);
            }
        }

        /**
         * Shows the log, records the failed item, counts it, and moves the progress forward one
         * step by itself.
         */
        public void error(String parameter) {
            Log.show();
            Log.putReadWriteParameterError(parameter);
            errorCount++;

            increaseProgress(parameter);
        }

        /**
         * Ends the progress bar early and interrupts this thread object.
         */
        public void cancel() {
            p.finish();
            this.interrupt();
        }

    }
}
