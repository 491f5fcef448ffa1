/*
 * Drives a trace capture on a device over Modbus registers and a sectioned file read, and shows
 * its settings in a Swing panel. getComponent builds rows from getLayout, and its buttons reach
 * actionPerformed, which calls readConfig, writeConfig, startTrace, forceTrace, readData or
 * clearHistoryTrace. startMonitoring subscribes stateChanged to the status register; when the
 * status moves from 2 to 3 or above, readData runs readDataRunnable. That runnable reads channel 0
 * first, whose header builds the TraceChannel map, then channels 1 to 8 as samples. isMonitoring
 * gates the device reads and writes, and load and store map the panel and channels to a Tracefile.
 */
package net.pelmevia.wps.wpsresourceprojectcvw900extension.trace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import net.pelmevia.wps.wpscommunicationsupport.FileReader;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.components.AbstractParameterComponent;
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
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Listens to its own buttons through actionPerformed and to the monitored status variable through
 * stateChanged; one instance owns one panel, one channel map and one progress handle.
 */
public class TraceController_CVW900 extends AbstractTraceController implements ChangeListener, ActionListener {

    /**
     * Filled on first use by getVarmapController and cached for the life of the controller.
     */
    private VarmapController varmapController;
    /**
     * Status seen by the previous stateChanged call; startMonitoring does not set it, so the
     * 2-to-3 check compares against the last change event only.
     */
    private Integer current_status = 0;
    /**
     * Number of analog channels; reads run over channel numbers 0 to 8, where 0 is the header
     * block and 1 to 8 hold samples.
     */
    private final Integer totalChannels = 8;
    /**
     * Set only by startMonitoring and cleared only by stopMonitoring; every Modbus read or write
     * below checks it first.
     */
    private boolean isMonitoring = false;
    /**
     * Progress handle shared by readDataRunnable, writeConfig and readTraceChannel; getHandleInfo
     * replaces it and finishes the old one.
     */
    private HandleInfo handle;
    /**
     * Upper bound accepted by the history position field, whose lower bound is 0.
     */
    private final int CVW_MAX_SD_POSITIONS = 128;
    /**
     * The PAR_ names are global varmap names used to look up each register; PARAMID_STATUS_TRACE
     * is a parameter ID used for the status enum text.
     */
    private final String PARAM_FORCE_TRACE = "PAR_0578";
    private final String PARAM_START_TRACE = "PAR_0571";
    private final String PARAM_STATUS_TRACE = "PAR_0576";
    private final String PARAMID_STATUS_TRACE = "P0576";
    private final String TRACE_SAMPLING_PERIOD = "PAR_0553";
    private final String TRACE_CLEAR_HISTORY = "PAR_0579";
    /**
     * Parameter IDs of the eight channel selectors; index i belongs to channel i + 1, the same
     * mapping getParameterId spells out.
     */
    private final String[] CHANNEL = {"P0561", "P0562", "P0563", "P0564", "P0565", "P0566", "P0567", "P0568"};
    /**
     * Compared with the register address of a changed variable in stateChanged to pick out the
     * status register.
     */
    private final int TRACE_MEM_STATUS = 576;
    /**
     * Snapshot of spinner values keyed by parameter; genHashMap rebuilds it, store saves it and
     * load seeds it, so it is what changes are judged against.
     */
    private final LinkedHashMap<ParamParameter, String> listParameters;
    // Made with the panel in getComponent, not in the constructor, which runs as the trace file's
    // node is made, under the nodes' lock and off the event thread.
    private JButton btnReadCfg;
    private JButton btnWriteCfg;
    private JButton btnStartTrace;
    private JButton btnForceTrace;
    private JButton btnReadData;
    private JButton btnLoadHistory;
    private JButton btnLoadFullHistory;
    private JButton btnClearHistory;

    /**
     * Only the map is made here; the buttons and panel wait for getComponent.
     */
    public TraceController_CVW900() {
        this.listParameters = new LinkedHashMap<ParamParameter, String>();
    }

    @Override
    public TraceController_CVW900 createResourceLookup() {
        final TraceController_CVW900 controller = new TraceController_CVW900();
        controller.setResource(resource);
        return controller;
    }

    public AbstractTraceChannel createChannel() {
        return new TraceChannel();
    }

    /**
     * Maps row keys 1 to 20 to the parameter with each listed ID; a two-element array adds a unit
     * suffix in parentheses. getComponent builds rows in key order and names each control by its
     * key, and readTraceChannel walks the same map to match panel controls. Key 0 is never set,
     * which the null check in readTraceChannel relies on.
     */
    public LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parameters) {
        LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap<>();
        // Equipment configuration
        hashMap.put(1, new Object[]{parameters.getParameters(new String[]{"P0550"}).getParamParameter().get(0)});
        hashMap.put(2, new Object[]{parameters.getParameters(new String[]{"P0551"}).getParamParameter().get(0),
            "(" + parameters.getParameters(new String[]{"P0551"}).getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(3, new Object[]{parameters.getParameters(new String[]{"P0552"}).getParamParameter().get(0)});

        //Trace configuration
        hashMap.put(4, new Object[]{parameters.getParameters(new String[]{"P0553"}).getParamParameter().get(0)});
        hashMap.put(5, new Object[]{parameters.getParameters(new String[]{"P0554"}).getParamParameter().get(0)});
        hashMap.put(6, new Object[]{parameters.getParameters(new String[]{"P0559"}).getParamParameter().get(0),
            "(" + parameters.getParameters(new String[]{"P0559"}).getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(7, new Object[]{parameters.getParameters(new String[]{"P0560"}).getParamParameter().get(0)});
        hashMap.put(8, new Object[]{parameters.getParameters(new String[]{"P0561"}).getParamParameter().get(0)});
        hashMap.put(9, new Object[]{parameters.getParameters(new String[]{"P0562"}).getParamParameter().get(0)});
        hashMap.put(10, new Object[]{parameters.getParameters(new String[]{"P0563"}).getParamParameter().get(0)});
        hashMap.put(11, new Object[]{parameters.getParameters(new String[]{"P0564"}).getParamParameter().get(0)});
        hashMap.put(12, new Object[]{parameters.getParameters(new String[]{"P0565"}).getParamParameter().get(0)});
        hashMap.put(13, new Object[]{parameters.getParameters(new String[]{"P0566"}).getParamParameter().get(0)});
        hashMap.put(14, new Object[]{parameters.getParameters(new String[]{"P0567"}).getParamParameter().get(0)});
        hashMap.put(15, new Object[]{parameters.getParameters(new String[]{"P0568"}).getParamParameter().get(0)});
        hashMap.put(16, new Object[]{parameters.getParameters(new String[]{"P0571"}).getParamParameter().get(0)});
        hashMap.put(17, new Object[]{parameters.getParameters(new String[]{"P0572"}).getParamParameter().get(0)});
        hashMap.put(18, new Object[]{parameters.getParameters(new String[]{"P0573"}).getParamParameter().get(0)});
        hashMap.put(19, new Object[]{parameters.getParameters(new String[]{"P0574"}).getParamParameter().get(0)});
        hashMap.put(20, new Object[]{parameters.getParameters(new String[]{"P0575"}).getParamParameter().get(0)});
        return hashMap;
    }

    /**
     * Channels are cleared before the monitoring check, so even a refused start drops the
     * previously read data.
     */
    public void startTrace() {
        getChannels().clear();
        System.out.println("Start Trace - " + PARAM_START_TRACE);
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
            // Writing 0 then 1 makes the register go from 0 to 1 even when it already held 1.
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
            // Reports the status read back from the device; when not monitoring, -1 is sent
            // instead, the same value stopMonitoring sends.
            getSupport().firePropertyChange(AbstractTraceController.TRACE_STATUS, null, getTraceStatus());

        } else {
            System.out.println("Erro de comunicação");
            getSupport().firePropertyChange(AbstractTraceController.TRACE_STATUS, null, -1);
        }
    }

    /**
     * Writes 0 to the start register and returns whether a write was sent, which clearHistoryTrace
     * uses as its condition.
     */
    public boolean stopTrace() {
        System.out.println("Stop Trace - " + PARAM_START_TRACE);
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.writeData((short) 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads one channel block from an archived position; position 0 is live memory and goes to the
     * private overload. For channel 0 the header is read twice: once to build the channel map and
     * once to fill the panel from its parameter records. For channels 1 to 8 it decodes samples
     * into the channel already built by a channel-0 read, so channel 0 must come first.
     */
    public boolean readTraceChannel(int intChannel, int sdPosition) {

        if (sdPosition == 0) {
            return readTraceChannel(intChannel);
        }

        // Section 3 is the same section number every read in this class uses.
        int intSect = 3, offset, channelQty, channelSize;
        // Channel number goes in the top byte and the position in the next; channel 2 at position
        // 5 gives address 0x02050000.
        int intAddr = (intChannel & 0xFF) << 24 | (sdPosition << 16);
        FileReader reader = new FileReader(getCommSupport());
        reader.setRunMode();
        offset = 1;
        channelSize = 8;
        // Header records 1 to 8 describe channels; record 0 is skipped by starting at offset 1.
        channelQty = offset + totalChannels;
        ByteArrayOutputStream channelOutput = new ByteArrayOutputStream();
        byte[] bytearray = channelOutput.toByteArray();

        //ler informações de escala e tipos de sinal
        if (intChannel < 1) {
            reader.read((byte) intSect, intAddr, "Display Name", channelOutput);
            bytearray = channelOutput.toByteArray();

            if (bytearray.length > 0) {

                AbstractParametersData parameters = resource.getLookup().lookup(net.pelmevia.wps.xmlparametersapi.AbstractParametersData.class);

                LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);
                final ArrayList dataChannels = new ArrayList<>();
                int currParamData = 0;
                // Each header record is 8 bytes: a 4-byte gain, a config byte, a multiplier byte
                // and a 2-byte maximum, high byte first.
                for (int channelOffset = offset; channelOffset < channelQty; channelOffset++) {
                    TraceChannel abstractChannelEdit = new TraceChannel();

                    byte[] gain = new byte[4];
                    gain[0] = bytearray[channelOffset * channelSize + 0];
                    gain[1] = bytearray[channelOffset * channelSize + 1];
                    gain[2] = bytearray[channelOffset * channelSize + 2];
                    gain[3] = bytearray[channelOffset * channelSize + 3];

                    abstractChannelEdit.setScale(bytesToFloat(gain));

                    byte config = bytearray[channelOffset * channelSize + 4];
                    byte multip = bytearray[channelOffset * channelSize + 5];

                    // config forms the low byte and multip the high byte, so only config is
                    // decoded below. Example: config 0xA5 gives sign 1, two decimal digits, unit 5.
                    long valuesignal = (0x00000000000000ff & ((long) config) * 1) | ((0x00000000000000ff & ((long) multip)) << 8);

                    // The round trip through Double leaves the value unchanged; intConfig equals
                    // valuesignal.
                    Double doubleValuesignal = new Double(valuesignal);
                    int intConfig = doubleValuesignal.intValue();

                    //(sinal 1 bit, ponto decimal 2 bits e unidade 5 bits)
                    abstractChannelEdit.setSignal((intConfig >> 7) & 0x01);
                    int decDigits = (intConfig >> 5) & 0x03;
                    abstractChannelEdit.setDecimalDigits(decDigits);
                    abstractChannelEdit.setUnit(intConfig & 0x1F);

                    short hiMaximum = (short) bytearray[channelOffset * channelSize + 6];
                    short lowMaximum = (short) bytearray[channelOffset * channelSize + 7];

                    // The shift applies before the 0xFFFF mask, so the 16-bit maximum is unsigned:
                    // bytes 0x03 0xE8 give 1000, which with 2 decimal digits becomes 10.0, and a
                    // high byte of 0x83 still gives 0x8300.
                    abstractChannelEdit.setMaximum((float) ((0xFFFF & hiMaximum << 8) | (lowMaximum & 0xFF)) / (float) Math.pow(10, decDigits));

                    // Record n belongs to CHANNEL[n - 1], and the loop below ends with the channel
                    // stored under key n, from 1 to 8.
                    String currChannel = CHANNEL[channelOffset - 1];
                    for (String chann : CHANNEL) {

                        if (currChannel.equals(chann)) {

                            if (CHANNEL[0].equals(chann)) {
                                getChannels().put(1, abstractChannelEdit);
                            }
                            if (CHANNEL[1].equals(chann)) {
                                getChannels().put(2, abstractChannelEdit);
                            }
                            if (CHANNEL[2].equals(chann)) {
                                getChannels().put(3, abstractChannelEdit);
                            }
                            if (CHANNEL[3].equals(chann)) {
                                getChannels().put(4, abstractChannelEdit);
                            }
                            if (CHANNEL[4].equals(chann)) {
                                getChannels().put(5, abstractChannelEdit);
                            }
                            if (CHANNEL[5].equals(chann)) {
                                getChannels().put(6, abstractChannelEdit);
                            }
                            if (CHANNEL[6].equals(chann)) {
                                getChannels().put(7, abstractChannelEdit);
                            }
                            if (CHANNEL[7].equals(chann)) {
                                getChannels().put(8, abstractChannelEdit);
                            }
                        }
                    }
                    currParamData++;
                }
            }
        }

        // The header is read again into a fresh stream with a new reader, this time for the
        // parameter records that follow the channel records.
        intAddr = (intChannel & 0xFF) << 24 | (sdPosition << 16);
        reader = new FileReader(getCommSupport());
        reader.setRunMode();

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            if (intChannel < 1) {
                reader.read((byte) intSect, intAddr, "Display Name", output);
                // Parameter records start after the 1 + 8 channel records, at record 9.
                offset = 1 + totalChannels;
                bytearray = output.toByteArray();
                if (bytearray.length > 0) {

                    AbstractParametersData parameters = resource.getLookup().lookup(net.pelmevia.wps.xmlparametersapi.AbstractParametersData.class);

                    LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);
                    final ArrayList paramData = new ArrayList<>();
                    // Records 9 to 26 each hold four 16-bit words, high byte first, giving 72
                    // values in panel order. The high byte is not masked, so a word with its top
                    // bit set comes out negative: bytes 0xFF 0xFE give -2.
                    for (int channelOffset = offset; channelOffset < 27; channelOffset++) {
                        paramData.add((bytearray[(channelOffset * 8) + 1] & 0xFF) | (bytearray[(channelOffset * 8) + 0] << 8));
                        paramData.add((bytearray[(channelOffset * 8) + 3] & 0xFF) | (bytearray[(channelOffset * 8) + 2] << 8));
                        paramData.add((bytearray[(channelOffset * 8) + 5] & 0xFF) | (bytearray[(channelOffset * 8) + 4] << 8));
                        paramData.add((bytearray[(channelOffset * 8) + 7] & 0xFF) | (bytearray[(channelOffset * 8) + 6] << 8));
                    }
                    int currParamData = 0;
                    int currChan = 1;
                    // Walks the panel controls in order and hands each one that matches a layout
                    // row the next unused value, so paramData order must follow the panel's row
                    // order.
                    for (Component c : getComponent().getComponents()) {
                        if (c instanceof AbstractParameterComponent) {
                            AbstractParameterComponent ac = (AbstractParameterComponent) c;
                            // Runs from key 0 to the map size; key 0 and any key past 20 are null
                            // and fail the null check.
                            for (int headerPos = 0; headerPos <= hashMap.size(); headerPos++) {
                                if (ac.getParameter() != null && hashMap.get(headerPos) != null && ac.getParameter().getParameterName().equals(((ParamParameter) hashMap.get(headerPos)[0]).getParameterName())) {
                                    ac.setParameterValue(String.valueOf(paramData.get(currParamData)));

                                    ParamParameter parameter = ac.getParameter();
                                    VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getParameterName()).getModbus();
                                    CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
                                    // paramData holds boxed ints, so the cast holds; shortValue
                                    // keeps the low 16 bits.
                                    Integer result = (Integer) paramData.get(currParamData);
                                    modbusVariable.setInitialData(result.shortValue());

                                    // currChan counts matched channel selectors; the first eight
                                    // take the channel built in the first pass, so its scale and
                                    // maximum are kept.
                                    TraceChannel abstractChannelEdit = new TraceChannel();
                                    if (currChan < 9) {
                                        abstractChannelEdit = (TraceChannel) getChannels().get(currChan);
                                    }
                                    // getLayout puts P0561 to P0568 on consecutive rows, so
                                    // currChan and the key chosen by ID agree; the channel gets
                                    // the parameter name as its description.
                                    for (String chann : CHANNEL) {
                                        if (parameter.getParameterId().equals(chann)) {
                                            abstractChannelEdit.setDescription(ac.getParameter().getParameterName());
                                            if (CHANNEL[0].equals(chann)) {
                                                getChannels().put(1, abstractChannelEdit);
                                            }
                                            if (CHANNEL[1].equals(chann)) {
                                                getChannels().put(2, abstractChannelEdit);
                                            }
                                            if (CHANNEL[2].equals(chann)) {
                                                getChannels().put(3, abstractChannelEdit);
                                            }
                                            if (CHANNEL[3].equals(chann)) {
                                                getChannels().put(4, abstractChannelEdit);
                                            }
                                            if (CHANNEL[4].equals(chann)) {
                                                getChannels().put(5, abstractChannelEdit);
                                            }
                                            if (CHANNEL[5].equals(chann)) {
                                                getChannels().put(6, abstractChannelEdit);
                                            }
                                            if (CHANNEL[6].equals(chann)) {
                                                getChannels().put(7, abstractChannelEdit);
                                            }
                                            if (CHANNEL[7].equals(chann)) {
                                                getChannels().put(8, abstractChannelEdit);
                                            }
                                            currChan++;
                                        }
                                    }
                                    currParamData++;
                                }
                            }
                        }
                    }
                } else {
                    // An empty header block fails the read; readDataRunnable then logs an error
                    // for channel 0.
                    return false;
                }
            } else {
                // A channel missing from the map means no channel-0 read built it; a hidden
                // channel is skipped but counts as success.
                TraceChannel channel = (TraceChannel) getChannels().get(intChannel);
                if (channel == null) {
                    return false;
                }
                if (!channel.isVisible()) {
                    return true;
                }
                // The index must be set before isChannelValid, which needs a nonzero index and a
                // maximum that is not NaN.
                channel.setChannelIndex(intChannel);
                if (channel.isChannelValid()) {
                    reader.read((byte) intSect, intAddr, "Display Name", output);

                    int internal = 0;
                    int x = 0;
                    byte[] bytes = new byte[2];

                    // Pairs bytes into 16-bit samples, high byte first; a trailing odd byte never
                    // completes a pair and is dropped.
                    for (byte b : output.toByteArray()) {
                        //clear buffer
                        if (internal == 0) {
                            bytes = new byte[2];
                        }
                        bytes[internal] = b;
                        internal++;
                        if (internal == 2) {
                            internal = 0;
                            ByteBuffer buffer = ByteBuffer.wrap(bytes);
                            byte[] longLEarray = new byte[]{
                                buffer.get(0),
                                buffer.get(1),};

                            // Masking with 0xffff clears the sign extension of the high byte:
                            // bytes 0x12 0x34 give 4660 and bytes 0x80 0x00 give 32768.
                            long longValue = 0xffff & ((long) longLEarray[0] << 8)
                                    | (0xff & (long) longLEarray[1]);

                            Double valuesignal = new Long(longValue).doubleValue();
                            long val = valuesignal.longValue();
                            double value = channel.convert(val, channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), 16);
                            // The converted value is divided by 10 to the channel's decimal digit
                            // count, so 1234 with 2 digits becomes 12.34.
                            value = value / (float) Math.pow(10, channel.getDecimalDigits());

                            // Evaluate sample period, in microseconds (us)
                            double amostra = (double) (getSamplingPeriod() * 200);
                            // Sample x sits at x times period times 200 microseconds: a period of
                            // 5 gives 1000 us, so sample 3 lands at 0.003 s. A period of 0,
                            // returned when no spinner matches, puts every sample at time 0.
                            double pos = x * amostra;
                            double seconds = pos / 1000000;
                            channel.addData(seconds, value);
                            x++;
                        }
                    }
                }
            }
            // Channel 8 is the last one readDataRunnable reads, so reaching it closes the progress
            // handle.
            if (intChannel >= totalChannels) {
                handle.cancel();
            }
            return true;

        } catch (IOException ex) {
            // An I/O failure still closes the progress handle, and the caller sees false.
            Exceptions.printStackTrace(ex);
        }
        handle.cancel();
        return false;
    }

    /**
     * Reads live memory, position 0. For channel 0 it rebuilds the channel map from the header and
     * sets each channel's visibility from its selector register; for channels 1 to 8 it decodes
     * samples exactly as the public overload does. Unlike that overload it never fills the panel
     * from the header and never closes the handle; readDataRunnable's nine progress steps finish
     * it.
     */
    private boolean readTraceChannel(int intChannel) {
        int intSect = 3, sdPosition = 0;
        int intAddr = (intChannel & 0xFF) << 24 | (sdPosition << 16);
        FileReader reader = new FileReader(getCommSupport());
        reader.setRunMode();

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            if (intChannel < 1) {
                reader.read((byte) intSect, intAddr, "Display Name", output);
                int offset = 1, channelQty = offset + totalChannels, channelSize = 8;
                byte[] bytearray = output.toByteArray();
                if (bytearray.length > 0) {
                    for (int channelOffset = offset; channelOffset < channelQty; channelOffset++) {
                        TraceChannel abstractChannelEdit = new TraceChannel();

                        byte[] gain = new byte[4];
                        gain[0] = bytearray[channelOffset * channelSize + 0];
                        gain[1] = bytearray[channelOffset * channelSize + 1];
                        gain[2] = bytearray[channelOffset * channelSize + 2];
                        gain[3] = bytearray[channelOffset * channelSize + 3];

                        abstractChannelEdit.setScale(bytesToFloat(gain));

                        byte config = bytearray[channelOffset * channelSize + 4];
                        byte multip = bytearray[channelOffset * channelSize + 5];

                        long valuesignal = (0x00000000000000ff & ((long) config) * 1) | ((0x00000000000000ff & ((long) multip)) << 8);

                        Double doubleValuesignal = new Double(valuesignal);
                        int intConfig = doubleValuesignal.intValue();

                        //(sinal 1 bit, ponto decimal 2 bits e unidade 5 bits)
                        abstractChannelEdit.setSignal((intConfig >> 7) & 0x01);

                        int decDigits = (intConfig >> 5) & 0x03;
                        abstractChannelEdit.setDecimalDigits(decDigits);
                        abstractChannelEdit.setUnit(intConfig & 0x1F);

                        String currChannel = CHANNEL[channelOffset - 1];
                        try {
                            // A nonzero selector register marks the channel visible; any failure
                            // in the lookup or read is swallowed, leaving visibility as the new
                            // channel had it.
                            AbstractParametersData parameters = resource.getLookup().lookup(net.pelmevia.wps.xmlparametersapi.AbstractParametersData.class);
                            ParamParameter parameter = parameters.getParameters(new String[]{currChannel}).getParamParameter().get(0);
                            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getParameterName()).getModbus();
                            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
                            modbusVariable.readData();

                            abstractChannelEdit.setVisible(modbusVariable.getData() != 0);
                        } catch (Exception ex) {
                        }

                        short hiMaximum = (short) bytearray[channelOffset * channelSize + 6];
                        short lowMaximum = (short) bytearray[channelOffset * channelSize + 7];

                        abstractChannelEdit.setMaximum((float) ((0xFFFF & hiMaximum << 8) | (lowMaximum & 0xFF)) / (float) Math.pow(10, decDigits));
                        // The channel is stored directly under its record number, 1 to 8.
                        getChannels().put(channelOffset, abstractChannelEdit);
                    }
                }
            } else {
                TraceChannel channel = (TraceChannel) getChannels().get(intChannel);
                if (channel == null) {
                    return false;
                }
                if (!channel.isVisible()) {
                    return true;
                }
                channel.setChannelIndex(intChannel);
                if (channel.isChannelValid()) {
                    reader.read((byte) intSect, intAddr, "Display Name", output);

                    int internal = 0;
                    int x = 0;
                    byte[] bytes = new byte[2];

                    for (byte b : output.toByteArray()) {
                        //clear buffer
                        if (internal == 0) {
                            bytes = new byte[2];
                        }
                        bytes[internal] = b;
                        internal++;
                        if (internal == 2) {
                            internal = 0;
                            ByteBuffer buffer = ByteBuffer.wrap(bytes);
                            byte[] longLEarray = new byte[]{
                                buffer.get(0),
                                buffer.get(1),};

                            long longValue = 0xffff & ((long) longLEarray[0] << 8)
                                    | (0xff & (long) longLEarray[1]);

                            Double valuesignal = new Long(longValue).doubleValue();
                            long val = valuesignal.longValue();
                            double value = channel.convert(val, channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), 16);
                            value = value / (float) Math.pow(10, channel.getDecimalDigits());

                            // Evaluate sample period, in microseconds (us)
                            double amostra = (double) (getSamplingPeriod() * 200);
                            double pos = x * amostra;
                            double seconds = pos / 1000000;
                            channel.addData(seconds, value);
                            x++;
                        }
                    }
                }

            }
            return true;

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return false;
    }

    /**
     * Reads the channel-0 block at live memory and walks records 27 to 34; it returns true
     * whenever the read ends without an IOException, even when no bytes came back.
     */
    public boolean readTraceFailures() {
        int intSect = 3, intChannel = 0, sdPosition = 0, offset, channelQty, channelSize;
        offset = 27;
        channelQty = offset + totalChannels;
        channelSize = 8;
        int intAddr = (intChannel & 0xFF) << 24 | (sdPosition << 16);
        FileReader reader = new FileReader(getCommSupport());
        reader.setRunMode();

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            reader.read((byte) intSect, intAddr, "Display Name", output);

            byte[] bytearray = output.toByteArray();
            if (bytearray.length > 0) {
                for (int channelOffset = offset; channelOffset < channelQty; channelOffset++) {
                    Short.valueOf("" + (bytearray[channelOffset * channelSize + 0] + bytearray[channelOffset * channelSize + 1]));
                }
            }
            return true;

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return false;
    }

    /**
     * Force Trace
     */
    public void forceTrace() {
        // Like startTrace, writes 0 then 1 so the force register sees a change; no status event is
        // sent here, as changes arrive through stateChanged.
        System.out.println("Force Trigger - " + PARAM_FORCE_TRACE);
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_FORCE_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
        } else {
            System.out.println("Erro de comunicação");
        }
    }

    /**
     * Clear HistoryTrace
     */
    public void clearHistoryTrace() {
        System.out.println("Clear Archive Trace - " + TRACE_CLEAR_HISTORY);
        // The trace is stopped before the clear register gets its 0-then-1 write; both steps need
        // monitoring, since stopTrace returns false without it.
        if (isMonitoring && stopTrace()) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(TRACE_CLEAR_HISTORY).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
        } else {
            System.out.println("Erro de comunicação");
        }
    }

    /**
     * Get the actual variable value P576
     *
     * @return The current value
     */
    public int getTraceStatus() {
        // Reads the status register live; without monitoring it returns 0, while other paths send
        // -1 for that case.
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            return modbusVariable.getData().intValue();
        } else {
            System.out.println("Erro de comunicação");
            return 0;
        }
    }

    /**
     * Restores the saved spinner values from the file: each saved parameter ID is looked up in the
     * resource's parameter set, and matching spinners get its value. Combo boxes and channel data
     * are not restored here.
     */
    public void load() {
        try {
            try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                setTraceFile((Tracefile) unmarshal.unmarshal(input));
            }
            AbstractParametersData parameters = resource.getLookup().lookup(net.pelmevia.wps.xmlparametersapi.AbstractParametersData.class);
            LinkedHashMap<ParamParameter, String> savedValues = new LinkedHashMap<>();
            // Keys are the resource's ParamParameter objects, the same ones the spinners hold, so
            // the map lookup below finds them.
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
            // Later changes count against the loaded values; the file as loaded is not modified.
            genHashMap();
            dataObject.setModified(false);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Rewrites the Tracefile from listParameters and the channel map, then the inherited save
     * writes it. Values come from the last genHashMap, not straight from the panel, and only
     * spinners are in that map. Integer.valueOf throws NumberFormatException for any saved text
     * that is not a whole number.
     */
    public void store() {

        Tracefile tracefile = getTraceFile();
        // Both lists are cleared first so repeated stores do not pile up entries.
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
            // Channels with index 0 are left out; the index is set only when a channel's samples
            // are read.
            if (channel != null && channel.getChannelIndex() > 0) {
                Tracefile.Channel tmpChannel = new Tracefile.Channel();
                tmpChannel.setChannelId(channel.getChannelIndex());
                tmpChannel.setScale(channel.getScale());
                // The unit is saved as text, not as its code; TraceChannel.setUnit(String) maps
                // text back to a code.
                tmpChannel.setUnit(channel.getUnitDesc());
                tmpChannel.setMaxValue(channel.getMaximum());
                tmpChannel.setSignal(channel.getSignal() == 1);
                tmpChannel.setParameterId(getParameterId(channel.getChannelIndex()));
                tmpChannel.setVisible(channel.isVisible());
                // The colour is saved as the decimal form of its packed ARGB int, so opaque red is
                // stored as -65536.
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
     * The listener is removed only if it was added, but -1 is sent every time so listeners always
     * see the disconnected state.
     */
    public void stopMonitoring() {
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            getCommSupport().getMonitoringManager().removeCommVariableListener(varmapModbus, this);
        }
        getSupport().firePropertyChange(AbstractTraceController.TRACE_STATUS, null, -1);
        isMonitoring = false;
    }

    /**
     * Reads the status once, registers this object as listener seeded with that value and sends it
     * as the current status; calling it while already monitoring does nothing.
     */
    public void startMonitoring() {
        if (!isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
            getSupport().firePropertyChange(AbstractTraceController.TRACE_STATUS, null, modbusVariable.getData().intValue());
            isMonitoring = true;
        }
    }

    /**
     * This method is called when the value of a monitored variable is changed.
     *
     * @param e The ChangeEvent
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Only successful reads of the status register are used; other variables and failed reads
        // are ignored.
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable modbusVariable = (CommVariable.ModbusVariable) e.getSource();
            if (modbusVariable.getStatus()) {
                if (modbusVariable.getVarmapModbus().getAddress().shortValue() == TRACE_MEM_STATUS) {
                    int last_status = current_status;
                    current_status = (int) ((Short) modbusVariable.getData());
                    getSupport().firePropertyChange(AbstractTraceController.TRACE_STATUS, null, current_status);
                    // Data is read only on the step from exactly 2 to 3 or above: 2 to 3 and 2 to
                    // 4 read, 1 to 2 and 3 to 4 do not, and a repeat of the same value does not.
                    if (current_status >= 3 && last_status != current_status && last_status == 2) {
                        readData();
                    }
                }
            }
        }
    }

    /**
     * Returns the parameterId associated with the analog channels.
     *
     * @param parameterId Number channel
     * @return parameterName
     */
    private String getParameterId(int parameterId) {
        // Maps channel numbers 1 to 8 to their selector IDs; any other number gives an empty
        // string, which matches no parameter ID.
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
            case 5:
                parameterName = "P0565";
                break;
            case 6:
                parameterName = "P0566";
                break;
            case 7:
                parameterName = "P0567";
                break;
            case 8:
                parameterName = "P0568";
                break;
        }
        return parameterName;
    }

    /**
     * Get combo value for display an analog channel
     *
     * @param parameterId Number channel
     * @return Combo value
     */
    public String getDisplayChannel(int parameterId) {
        // Finds the combo for the channel's selector and returns the enum text whose index equals
        // its value, or the raw value if no index matches; with no such combo it returns
        // "NotFound". A value that is not a whole number makes Integer.valueOf throw.
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterCombo && ((ParameterCombo) c).getParameter() != null) {
                if (((ParameterCombo) c).getParameter().getParameterId().equals(getParameterId(parameterId))) {
                    String value = ((ParameterCombo) c).getParameterValue();
                    for (net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum pEnum : ((ParameterCombo) c).getParameter().getParamEnum()) {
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
     * Rebuilds listParameters from the spinners and marks the document modified only when a
     * spinner differs from its previously stored value. The first build, with an empty map, never
     * marks it modified; load() makes it from the loaded values.
     */
    private LinkedHashMap<net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter, String> genHashMap() {
        boolean modified = false;
        // The comparison runs before the map is cleared, and stops at the first differing spinner.
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                String valOrig = listParameters.get(((ParameterSpinner) c).getParameter());
                String valNew = ((ParameterSpinner) c).getParameterValue();
                // Spinners missing from the old map are never counted as changes, and combos are
                // not in the map at all, so a combo edit alone never marks the document modified.
                if (valOrig != null && !valOrig.equals(valNew)) {
                    modified = true;
                    break;
                }
            }
        }
        // The map is rebuilt in place, so holders of the returned reference see the new values.
        listParameters.clear();
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                listParameters.put(((ParameterSpinner) c).getParameter(), ((ParameterSpinner) c).getParameterValue());
            }
        }
        if (modified) {
            dataObject.setModified(true);
        }
        return listParameters;
    }

    /**
     * Empties the channel map and sends a reset before reading. On the event thread the read runs
     * on a new thread so the panel stays responsive; on any other thread it runs inline and the
     * caller waits for all nine reads.
     */
    public void readData() {
        getChannels().clear();
        getSupport().firePropertyChange(AbstractTraceController.TRACE_RESETCHANNEL, null, -1.0);
        getSupport().firePropertyChange(AbstractTraceController.TRACE_STATUS, null, getTraceStatus());

        if (EventQueue.isDispatchThread()) {
            new Thread(readDataRunnable).start();
        } else {
            readDataRunnable.run();
        }
    }

    /**
     * Reads channel 0 first, since it builds the channels that reads 1 to 8 fill; each step reads
     * the history position from the panel.
     */
    private final Runnable readDataRunnable = () -> {

        // Nine steps, one per channel read including 0, so the bar finishes when the last step is
        // counted.
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CHANNELS_DATA"), totalChannels + 1);

        for (int i = 0; i <= totalChannels; i++) {
            handle.increaseProgress(NbBundle.getMessage(AbstractTraceController.class, "CHANNEL") + " " + String.valueOf(i));
            if (!readTraceChannel(i, getHistoryPosition())) {
                handle.error(NbBundle.getMessage(AbstractTraceController.class, "ERROR_READING_CHANNEL") + " " + String.valueOf(i));
            }
        }

        for (Map.Entry<Integer, AbstractTraceChannel> entry : getChannels().entrySet()) {
            int channel = entry.getKey();
            AbstractTraceChannel abstractChannel = entry.getValue();
            // Replaces any description set during the read with the channel number and the
            // selector text, such as "3 " followed by that combo's enum text.
            abstractChannel.setDescription(channel + " " + getDisplayChannel(channel));

            // Only channels with a nonzero index and a numeric maximum are published; hidden
            // channels never get an index and are skipped.
            if (abstractChannel.isChannelValid()) {
                getSupport().firePropertyChange(TRACE_CHANNELREADRESULT, null, abstractChannel);
            }
        }

        //Read Trace Configuration
        readConfig();
        dataObject.setModified(true);

        // The field goes back to 0 after each read, so the next plain read uses live memory.
        clearHistoryPositionField();
    };
    /**
     * Built once by getComponent; clearHistoryPositionField, getHistoryPosition and
     * setHistoryPosition read it directly, so getComponent must run before them.
     */
    private GridBagPanel component;

    /**
     * On first call, finds the resource from the file's owner if none was set, then caches the
     * resource's VarmapController.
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

    /**
     * Get the communication status
     *
     * @return boolean
     */
    public boolean isMonitoringRunning() {
        return isMonitoring;
    }

    /**
     * The previous handle is finished before the new one is made, so only one progress bar from
     * this controller runs at a time.
     */
    public HandleInfo getHandleInfo(String text, int size) {
        if (handle != null) {
            handle.cancel();
        }
        handle = new HandleInfo(text, size);
        return handle;
    }

    /**
     * Combos fire action events and spinners change events; both just rebuild the value snapshot.
     */
    private final ActionListener generateHashMapActionListener = e -> {
        genHashMap();
    };

    private final ChangeListener generateHashMapChangeListener = e -> {
        genHashMap();
    };

    /**
     * Builds the panel on first call and returns the same panel afterwards. Each layout row gets a
     * label plus a combo when the parameter has enum values, or a spinner that is disabled for
     * read-only parameters; controls are named by their row key. Below the rows come the history
     * position field and a grid of eight action buttons, all wired to actionPerformed.
     */
    @Override
    public GridBagPanel getComponent() {

        if (component == null) {
            btnReadCfg = new JButton(Bundle.READ_CFG());
            btnWriteCfg = new JButton(Bundle.WRITE_CFG());
            btnStartTrace = new JButton(Bundle.START_TRACE());
            btnForceTrace = new JButton(Bundle.FORCE_TRIGGER());
            btnReadData = new JButton(Bundle.READ_DATA());
            btnLoadHistory = new JButton(Bundle.READ_HISTORY());
            btnLoadFullHistory = new JButton(Bundle.READ_FULL_HISTORY());
            btnClearHistory = new JButton(Bundle.CLEAR_HISTORY());
            component = new GridBagPanel();

            AbstractParametersData parameters = resource.getLookup().lookup(net.pelmevia.wps.xmlparametersapi.AbstractParametersData.class);

            LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);

            // Keys come out in insertion order, 1 to 20, so panel rows follow getLayout.
            hashMap.keySet().stream().forEach((key) -> {
                Object[] values = hashMap.get(key);
                ParamParameter parameter = (ParamParameter) values[0];
                String extra = "";
                if (values.length == 2 && values[1] instanceof String) {
                    extra = (String) values[1];
                }
                CustomLabel label = CustomLabel.createLabel("lbl" + key, parameter.getParameterId() + " - " + parameter.getVariableText().getText() + " " + extra);
                ParameterCombo combo = null;
                ParameterSpinner spinner = null;
                if (parameter.getParamEnum().size() > 0) {
                    combo = new ParameterCombo(String.valueOf(key), parameter);
                    combo.setMinimumSize(new Dimension(180, 20));
                    combo.setPreferredSize(new Dimension(180, 20));
                    combo.setEditable(false);
                } else {
                    spinner = new ParameterSpinner(String.valueOf(key), parameter);
                    spinner.setMinimumSize(new Dimension(180, 20));
                    spinner.setPreferredSize(new Dimension(180, 20));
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
            CustomLabel lblHistory = CustomLabel.createLabel("lblHistory", Bundle.HISTORY_POSITION());
            // Values from 0 to 128 are accepted; invalid text may be typed but only a valid edit
            // is committed, so getValue keeps the last valid number.
            NumberFormatter formatter = new NumberFormatter(NumberFormat.getInstance());
            formatter.setValueClass(Integer.class);
            formatter.setMinimum(0);
            formatter.setMaximum(CVW_MAX_SD_POSITIONS);
            formatter.setAllowsInvalid(true);
            formatter.setCommitsOnValidEdit(true);
            JFormattedTextField jtfHistory = new JFormattedTextField(formatter);
            // The name matters: the history field helpers only look at components with a non-null
            // name.
            jtfHistory.setName("jtfHistory");
            jtfHistory.setValue(0);
            jtfHistory.setMinimumSize(new Dimension(50, 20));
            jtfHistory.setPreferredSize(new Dimension(50, 20));
            // A new button is enabled, so the field starts enabled.
            jtfHistory.setEnabled(btnLoadHistory.isEnabled());

            component.addComponent(new JComponent[]{lblHistory, jtfHistory});
            // Swing allows one parent per component, so adding these two buttons to traceActions
            // later moves them into that panel.
            component.addComponent(new JComponent[]{btnLoadHistory});
            component.addComponent(new JComponent[]{btnLoadFullHistory});

            //Management buttons
            JPanel traceActions = new JPanel();
            traceActions.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();

            // One constraints object is reused for every button, so each add sets gridx and gridy
            // first; anchor and insets carry over.
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(1, 0, 2, 6);

            constraints.gridx = 0;
            constraints.gridy = 0;
            traceActions.add(CustomLabel.createLabel("lblTrace1", Bundle.TRACE_ACTIONS()), constraints);

            constraints.gridx = 0;
            constraints.gridy = 1;
            traceActions.add(btnReadCfg, constraints);

            constraints.gridx = 0;
            constraints.gridy = 2;
            traceActions.add(btnReadData, constraints);

            constraints.gridx = 1;
            constraints.gridy = 1;
            traceActions.add(btnWriteCfg, constraints);

            constraints.gridx = 1;
            constraints.gridy = 2;
            traceActions.add(btnForceTrace, constraints);

            constraints.gridx = 1;
            constraints.gridy = 3;
            traceActions.add(btnStartTrace, constraints);

            constraints.gridx = 0;
            constraints.gridy = 4;
            traceActions.add(CustomLabel.createLabel("lblHistory1", Bundle.HISTORY_ACTIONS()), constraints);

            constraints.gridx = 0;
            constraints.gridy = 5;
            traceActions.add(btnLoadHistory, constraints);

            constraints.gridx = 1;
            constraints.gridy = 5;
            traceActions.add(btnClearHistory, constraints);

            constraints.gridx = 1;
            constraints.gridy = 6;
            traceActions.add(btnLoadFullHistory, constraints);

            // Fresh constraints, so the action panel does not inherit the button insets.
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridwidth = 2;
            constraints.gridx = 0;
            constraints.gridy = component.getSequence() + 10;
            component.add(traceActions, constraints);

            btnClearHistory.addActionListener(this);
            btnLoadHistory.addActionListener(this);
            btnLoadFullHistory.addActionListener(this);
            btnReadCfg.addActionListener(this);
            btnWriteCfg.addActionListener(this);
            btnStartTrace.addActionListener(this);
            btnForceTrace.addActionListener(this);
            btnReadData.addActionListener(this);

            btnClearHistory.setMinimumSize(new Dimension(100, 22));
            btnClearHistory.setPreferredSize(new Dimension(180, 22));
            btnLoadHistory.setMinimumSize(new Dimension(100, 22));
            btnLoadHistory.setPreferredSize(new Dimension(180, 22));
            btnLoadFullHistory.setMinimumSize(new Dimension(100, 22));
            btnLoadFullHistory.setPreferredSize(new Dimension(180, 22));
            btnReadCfg.setMinimumSize(new Dimension(100, 22));
            btnReadCfg.setPreferredSize(new Dimension(180, 22));
            btnWriteCfg.setMinimumSize(new Dimension(100, 22));
            btnWriteCfg.setPreferredSize(new Dimension(180, 22));
            btnStartTrace.setMinimumSize(new Dimension(100, 22));
            btnStartTrace.setPreferredSize(new Dimension(180, 22));
            btnForceTrace.setMinimumSize(new Dimension(100, 22));
            btnForceTrace.setPreferredSize(new Dimension(180, 22));
            btnReadData.setMinimumSize(new Dimension(100, 22));
            btnReadData.setPreferredSize(new Dimension(180, 22));
        }
        return component;
    }

    /**
     * Refreshes the panel's values, only while monitoring. At position 0 each spinner's parameter
     * is read from its register; at a history position the spinner's current text is used, as the
     * history header already filled it. The map is a copy, so formatting here does not alter
     * listParameters.
     */
    public void readConfig() {
        // genHashMap runs first, so unsaved panel edits can mark the document modified before
        // being overwritten.
        LinkedHashMap<ParamParameter, String> parameters = new LinkedHashMap<ParamParameter, String>(genHashMap());

        if (isMonitoring) {
            for (ParamParameter parameter : parameters.keySet()) {
                int val = 0;
                if (getHistoryPosition() == 0) {
                    VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                    CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
                    modbusVariable.readData();
                    val = Integer.parseInt(modbusVariable.getData().toString());
                } else {
                    for (Component c : getComponent().getComponents()) {
                        if (c instanceof ParameterSpinner ac) {
                            if (ac.getParameter() != null && ac.getParameter().getParameterId().equals(parameter.getParameterId())) {
                                val = Integer.parseInt(parameters.get(ac.getParameter()));
                            }
                        }
                    }
                }

                switch (parameter.getParameterId()) {
                    case "P0572":
                        // P0572 and P0574 hold two bytes shown side by side as 2-digit fields:
                        // 0x0C1E, which is 3102, becomes "12" and "30", giving "1230".
                        parameters.put(parameter, String.format("%02d", (val >> 8)) + String.format("%02d", (0xFF & val)));
                        break;
                    case "P0573":
                        // P0573 is zero-padded to four digits, so 7 becomes "0007".
                        parameters.put(parameter, String.format("%04d", (val)));
                        break;
                    case "P0574":
                        parameters.put(parameter, String.format("%02d", (val >> 8)) + String.format("%02d", (0xFF & val)));
                        break;
                    default:
                        parameters.put(parameter, String.valueOf(val));
                }
            }
            // Each parameter control gets the value stored for its parameter in the copied map.
            for (Component c : getComponent().getComponents()) {
                if (c instanceof AbstractParameterComponent ac) {
                    if (ac.getParameter() != null) {
                        String value = parameters.get(ac.getParameter());
                        ac.setParameterValue(value);
                    }
                }
            }
        }
    }

    /**
     * Writes every spinner value to its register while monitoring, one progress step per
     * parameter, then sends the status read back. Short.valueOf throws for text outside -32768 to
     * 32767, such as "40000".
     */
    public void writeConfig() {
        LinkedHashMap<ParamParameter, String> newValues = genHashMap();
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "WRITING_CONFIG"), newValues.keySet().size());

        if (isMonitoring) {
            for (ParamParameter parameter : newValues.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
                String text = newValues.get(parameter);
                // P0572 and P0574 are shown as two 2-digit fields and are packed back into one word.
                if (parameter.getParameterId().equals("P0572") || parameter.getParameterId().equals("P0574")) {
                    int val = Integer.parseInt(text);
                    // "1230" becomes (12 << 8) | 30 = 3102, the inverse of readConfig's
                    // formatting.
                    text = String.valueOf(((val / 100) << 8) | (val % 100));
                }
                modbusVariable.writeData(Short.valueOf(text));
            }
            getSupport().firePropertyChange(AbstractTraceController.TRACE_STATUS, null, getTraceStatus());
        } else {
            // Without monitoring a single error step is logged and nothing is written.
            handle.error("Communication error");
        }
    }

    /**
     * Get the sampling period
     *
     * @return Sampling Period
     */
    public float getSamplingPeriod() {
        // The spinner is matched by parameter name, not ID; with no match the period is 0.
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                if (((ParameterSpinner) c).getParameter().getParameterName().equals(TRACE_SAMPLING_PERIOD)) {
                    return Float.valueOf(((ParameterSpinner) c).getParameterValue());
                }
            }
        }
        return 0.0f;
    }

    /**
     * Get the text status P0576
     *
     * @param status key
     * @return Text with the value of variable
     */
    public String getTraceStatus(int status) {
        // Out-of-range status values, including -1, give "-"; otherwise the enum text at that
        // index.
        AbstractParametersData parameters = resource.getLookup().lookup(net.pelmevia.wps.xmlparametersapi.AbstractParametersData.class);
        ParamParameter parameter = parameters.getParameters(new String[]{PARAMID_STATUS_TRACE}).getParamParameter().get(0);
        return status >= 0 && status < parameter.getParamEnum().size() ? parameter.getParamEnum().get(status).getVariableText().getText() : "-";
    }

    public void updateMsgButtons(int currentStatus) {
        // The full-history button is hidden on every status update.
        btnLoadFullHistory.setVisible(false);
        // -1 disables force and read; for other values the history buttons are enabled.
        if (currentStatus == -1) {
            btnForceTrace.setEnabled(false);
            btnReadData.setEnabled(false);
        } else {
            btnClearHistory.setEnabled(true);
            btnLoadHistory.setEnabled(true);
            btnLoadFullHistory.setEnabled(true);

            // Status 1 enables force and disables read; any other status disables force, enables
            // read only at 3 and otherwise leaves read as it was.
            if (currentStatus == 1) {
                btnForceTrace.setEnabled(true);
                btnReadData.setEnabled(false);
            } else {
                btnForceTrace.setEnabled(false);
                if (currentStatus == 3) {
                    btnReadData.setEnabled(true);
                }
            }
        }
    }

    /**
     * All eight buttons follow the monitoring flag; visibility is not touched.
     */
    public void updateButtons(boolean isMonitoring) {
        btnReadCfg.setEnabled(isMonitoring);
        btnWriteCfg.setEnabled(isMonitoring);
        btnStartTrace.setEnabled(isMonitoring);
        btnForceTrace.setEnabled(isMonitoring);
        btnReadData.setEnabled(isMonitoring);
        btnClearHistory.setEnabled(isMonitoring);
        btnLoadHistory.setEnabled(isMonitoring);
        btnLoadFullHistory.setEnabled(isMonitoring);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Read configuration, start trace and read data reset the history position to 0 so they
        // act on live memory; load history uses the position typed by the user.
        if (e.getSource().equals(btnReadCfg)) {
            setHistoryPosition(0);
            readConfig();
        } else if (e.getSource().equals(btnWriteCfg)) {
            writeConfig();
        } else if (e.getSource().equals(btnStartTrace)) {
            setHistoryPosition(0);
            startTrace();
        } else if (e.getSource().equals(btnForceTrace)) {
            forceTrace();
        } else if (e.getSource().equals(btnReadData)) {
            setHistoryPosition(0);
            readData();
        } else if (e.getSource().equals(btnClearHistory)) {
            clearHistoryTrace();
            clearHistoryPositionField();
        } else if (e.getSource().equals(btnLoadHistory)) {
            readData();
        } else if (e.getSource().equals(btnLoadFullHistory)) {
            readFullHistory();
        }
    }

    /**
     * Sets the text of each named JFormattedTextField placed directly in the panel; jtfHistory is
     * the one this class adds.
     */
    private void clearHistoryPositionField() {
        for (Component componentTrace : component.getComponents()) {
            if (componentTrace != null && componentTrace.getName() != null) {
                if (componentTrace instanceof JFormattedTextField) {
                    ((JFormattedTextField) componentTrace).setText("0");
                }
            }
        }
    }

    /**
     * Returns the value of the last named JFormattedTextField in the panel, or 0 when its text is
     * blank.
     */
    private int getHistoryPosition() {
        String jtfHistoryValue = "";
        for (Component component : component.getComponents()) {
            if (component != null && component.getName() != null) {
                if (component instanceof JFormattedTextField) {
                    jtfHistoryValue = ((JFormattedTextField) component).getValue().toString();
                }
            }
        }
        return jtfHistoryValue.isBlank() ? 0 : Integer.parseInt(jtfHistoryValue);
    }

    /**
     * Sets the committed value, not just the text, so getHistoryPosition sees it at once.
     */
    private void setHistoryPosition(int value) {
        for (Component component : component.getComponents()) {
            if (component != null && component.getName() != null) {
                if (component instanceof JFormattedTextField) {
                    ((JFormattedTextField) component).setValue(value);
                }
            }
        }
    }

    private void readFullHistory() {

        int sdPosition = 1;
        boolean hasNext = true;
        String baseName = dataObject.getName();

        while (hasNext) {
            //Wait for all channels trace
            for (int i = 0; i <= totalChannels; i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            sdPosition++;
            hasNext = sdPosition < totalChannels;
        }

    }

    private void saveAs(String baseName, int sdPosition) throws JAXBException {
        try {
            if (dataObject.getPrimaryFile().getParent().getFileObject(baseName, dataObject.getPrimaryFile().getExt()).canWrite()) {
                FileObject file = dataObject.getPrimaryFile().getParent().createData(baseName + "_" + sdPosition, dataObject.getPrimaryFile().getExt());
                DataObject newDataObject = DataObject.find(file);

                jaxbContext = JAXBContext.newInstance(Tracefile.class);
                dataObject = newDataObject;
                save();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Wraps a platform progress handle and the shared Log: the constructor starts the bar, resets
     * the log and writes its title, and each step or error moves the bar until size steps have
     * been counted.
     */
    public final class HandleInfo extends Thread {

        /**
         * size is the number of steps; count is the number done; errorCount is taken off the
         * success total logged at the end.
         */
        private int size;
        private int count;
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
         * Increase the progress bar
         *
         * @param displayName Text to display
         */
        public void increaseProgress(String displayName) {
            // The bar shows no percentage until the first step, then switches to a determinate one
            // with size units.
            if (count == 0) {
                p.switchToDeterminate(size);
            }
            p.setDisplayName(displayName);
            p.progress(count++);
            // With size 9, the ninth call leaves count at 9, so 9 < 10 finishes the bar and logs 9
            // minus errors out of 9.
            if (size < count + 1) {
                p.finish();
                Log.putReadWriteResult(size - errorCount, size);
            }
        }

        /**
         * Show the error
         *
         * @param parameter Text with the error
         */
        public void error(String parameter) {
            // The log is shown, the error recorded, and the failure still counts as a step, so the
            // bar can finish.
            Log.show();
            Log.putReadWriteParameterError(parameter);
            errorCount++;
            increaseProgress(parameter);
        }

        /**
         * It cancels the action.
         */
        public void cancel() {
            // Ends the bar early; no read or write result is written to the log.
            p.finish();
            this.interrupt();
        }
    }

    /**
     * Channel with unit lookup by code and a validity rule based on its index and maximum.
     */
    private static class TraceChannel extends AbstractTraceChannel {

        /**
         * Indexed by the 5-bit unit code from the channel header: 24 named entries plus 8 blanks
         * make 32, so every code from 0 to 31 has an entry.
         */
        public static String[] m_strUnits = {
            "",
            "A",
            "V",
            "Hz",
            "s",
            "h",
            "%",
            "kWh",
            "°C",
            "rpm",
            "kVA",
            "ohm",
            "rpm/s",
            "mH",
            "ppr",
            "ms",
            "pu",
            "kW",
            "kVAr",
            "kohm",
            "mA",
            "MWh",
            "pu/s",
            "GWh",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""};

        public void setUnit(int unit) {
            // Code 0 or less gives the bundle's no-unit text; code 2 gives "V", and codes 24 to 31
            // give an empty string.
            setUnitDesc(unit < 1 ? NbBundle.getMessage(AbstractTraceChannel.class, "NO_UNIT") : m_strUnits[unit]);
        }

        public void setUnit(String unit) {
            // Reverse lookup for saved unit text; the first match wins, so blank text matches code
            // 0 and becomes the no-unit text, and unmatched text is kept, trimmed.
            boolean found = false;
            for (int unitId = 0; unitId < m_strUnits.length; unitId++) {
                if (unit.trim().equals(m_strUnits[unitId]) && !found) {
                    setUnit(unitId);
                    found = true;
                }
            }
            if (!found) {
                setUnitDesc(unit.trim());
            }
        }

        @Override
        public boolean isChannelValid() {
            // Index 0 means the channel was never read; a NaN maximum also makes it invalid.
            return channelIndex != 0 && !Float.isNaN(maximum);
        }
    }
}
