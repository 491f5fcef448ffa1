/*
 * Runs a device trace over Modbus from a Swing panel of parameter spinners and combos, which lets
 * the user read and write the trace configuration, start a trace and fetch the recorded samples.
 * While monitoring, this object listens to the trace status variable. stateChanged passes each
 * status on to property listeners and, when the status moves from 2 to 3, runs readData and then
 * readConfig. readData reads channel 0 first, which builds a TraceChannel for each channel from a
 * packed configuration block, and then reads channels 1 to 4 as 16-bit samples that become
 * time/value pairs. load and store move spinner values and channel samples between the panel and
 * the Tracefile XML, while genHashMap keeps a snapshot of spinner values so that edits mark the
 * data object modified.
 */
package net.pelmevia.wps.wpsresourceprojectctw900extension.trace;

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
 * Serves as the listener both for its own four buttons (actionPerformed) and for the monitored
 * status variable (stateChanged), so one object owns the panel, the channel map and the device
 * calls.
 */
public class TraceController_CTW900 extends AbstractTraceController implements ChangeListener, ActionListener {

    /**
     * Filled lazily by getVarmapController, which every Modbus lookup in this class goes through.
     */
    private VarmapController varmapController;
    /**
     * Last status seen by stateChanged, kept so the next event can tell whether the status moved
     * from 2 to 3.
     */
    private Integer current_status = 0;
    /**
     * Number of data channels. readData reads this many plus channel 0, and the channel 0 reply is
     * split into totalChannels + 1 equal blocks.
     */
    private final Integer totalChannels = 4;
    /**
     * Set only by startMonitoring and cleared by stopMonitoring. Methods that talk to the device
     * check it and report a communication error instead of reading or writing.
     */
    private boolean isMonitoring = false;
    /**
     * The progress handle of the current run. getHandleInfo cancels the old one before replacing
     * it, so only one progress bar is active.
     */
    private HandleInfo handle;
    // Parameter Start Trace
    private final String PARAM_START_TRACE = "PAR_0571";
    // Parameter for known and configurations.
    private final String PARAM_STATUS_TRACE = "PAR_0576"; // PAR_TRACE_STATUS_98 PAR_TRACE_STATUS
    /**
     * Parameter id looked up by getTraceStatus(int) to turn a status number into its enum text.
     */
    private final String PARAMID_STATUS_TRACE = "CTW900_P0576";
    /**
     * Compared against the parameter name, not the id, in getSamplingPeriod.
     */
    private final String TRACE_SAMPLING_PERIOD = "CTW900_P0553";
    /**
     * Combo parameter ids for data channels 1 to 4, indexed by channel minus one. They drive
     * channel visibility, display names and the parameter id stored with each channel.
     */
    private final String[] CHANNEL = {"CTW900_P0561", "CTW900_P0562", "CTW900_P0563", "CTW900_P0564"};
    /**
     * Modbus address checked in stateChanged, so only events from the status variable change the
     * trace state.
     */
    private final int TRACE_MEM_STATUS = 0x240;
    // Hash list parameters
    private final LinkedHashMap<ParamParameter, String> listParameters;
    // Buttons, made with the panel in getComponent, not in the constructor, which runs as the trace
    // file's node is made, under the nodes' lock and off the event thread
    private JButton btnReadCfg;
    private JButton btnWriteCfg;
    private JButton btnStartTrace;
    private JButton btnReadData;

    /**
     * Built once by getComponent and reused. load, genHashMap, readConfig, getSamplingPeriod and
     * getDisplayChannel all scan its children, so calling any of them builds the panel first.
     */
    private GridBagPanel component;

    /**
     * listParameters starts empty, so the first genHashMap finds no earlier values and cannot flag
     * a change.
     */
    public TraceController_CTW900() {
        listParameters = new LinkedHashMap<>();
    }

    //<editor-fold defaultstate="collapsed" desc="AbstractTraceController inherit methods">
    @Override
    public TraceController_CTW900 createResourceLookup() {
        // The new controller shares this one's resource but gets its own panel, channels and
        // snapshot, because those are built lazily per instance.
        TraceController_CTW900 controller = new TraceController_CTW900();
        controller.setResource(resource);

        return controller;
    }

    @Override
    public AbstractTraceChannel createChannel() {
        return new TraceChannel();
    }

    @Override
    public LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parameters) {
        // Keys set the row order, since getComponent walks them in insertion order. Keys 11 to 14
        // are unused. Each get(0) needs its id to resolve to at least one parameter.
        LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap<>();
        // Spinners Logged values
        hashMap.put(0, new Object[]{parameters.getParameters(new String[]{"CTW900_P0550"}).getParamParameter().get(0)});
        // A two-element entry carries a label suffix built from the parameter's unit, for example
        // "(s)" when the unit text is "s".
        hashMap.put(1, new Object[]{parameters.getParameters(new String[]{"CTW900_P0551"}).getParamParameter().get(0),
            "(" + parameters.getParameters(new String[]{"CTW900_P0551"}).getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(2, new Object[]{parameters.getParameters(new String[]{"CTW900_P0552"}).getParamParameter().get(0)});
        // Spinners sampling period
        hashMap.put(3, new Object[]{parameters.getParameters(new String[]{"CTW900_P0553"}).getParamParameter().get(0)});
        // Spinners Logged values
        hashMap.put(4, new Object[]{parameters.getParameters(new String[]{"CTW900_P0554"}).getParamParameter().get(0)});
        hashMap.put(5, new Object[]{parameters.getParameters(new String[]{"CTW900_P0559"}).getParamParameter().get(0),
            "(" + parameters.getParameters(new String[]{"CTW900_P0559"}).getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(6, new Object[]{parameters.getParameters(new String[]{"CTW900_P0560"}).getParamParameter().get(0)});
        // Comboboxes 
        hashMap.put(7, new Object[]{parameters.getParameters(new String[]{"CTW900_P0561"}).getParamParameter().get(0)});
        hashMap.put(8, new Object[]{parameters.getParameters(new String[]{"CTW900_P0562"}).getParamParameter().get(0)});
        hashMap.put(9, new Object[]{parameters.getParameters(new String[]{"CTW900_P0563"}).getParamParameter().get(0)});
        hashMap.put(10, new Object[]{parameters.getParameters(new String[]{"CTW900_P0564"}).getParamParameter().get(0)});
        // Start trace
        hashMap.put(15, new Object[]{parameters.getParameters(new String[]{"CTW900_P0571"}).getParamParameter().get(0)});
        // Spinners Others
        hashMap.put(16, new Object[]{parameters.getParameters(new String[]{"CTW900_P0572"}).getParamParameter().get(0)});
        hashMap.put(17, new Object[]{parameters.getParameters(new String[]{"CTW900_P0573"}).getParamParameter().get(0)});
        hashMap.put(18, new Object[]{parameters.getParameters(new String[]{"CTW900_P0574"}).getParamParameter().get(0)});
        hashMap.put(19, new Object[]{parameters.getParameters(new String[]{"CTW900_P0575"}).getParamParameter().get(0)});

        return hashMap;
    }

    @Override
    public void startTrace() {
        // Clearing first drops the samples of the previous read, so old curves are not mixed with
        // the new trace.
        getChannels().clear(); // Foi adicionado para limpar os dados da ultima leitura
        System.out.println("Start Trace - " + PARAM_START_TRACE);
        if (isMonitoring) {
              
            // The start parameter is written 0 and then 1, in that order, so it always passes
            // through 0 before ending at 1.
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
            // The status is read back right after the start and sent to listeners. Without
            // monitoring, -1 is sent instead, the same value stopMonitoring sends.
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            System.out.println("Erro de comunicação");
            getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        }
    }

    /**
     * Reads one channel through the file reader in section 3. Channel 0 yields the configuration
     * block that creates channels 1 to 4, and any other number fills an existing channel with
     * samples. Returns false only when the channel was never configured or an IOException occurs.
     * Hidden or invalid channels return true without reading.
     */
    public boolean readTraceChannel(final int intChannel) {

        final int intSect = 3;
        // The channel number goes in the top byte: channel 2 gives address 0x02000000, and channel
        // 0 gives 0.
        int intAddr = (0xFF & intChannel) << 24;

        FileReader reader = new FileReader(getCommSupport());
        reader.setRunMode();

        try {
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                if (intChannel < 1) {
                    // Channel 0 holds the configuration of all channels
                    reader.read((byte) intSect, intAddr, "Display Name", output);
                    // Block 0 of the configuration reply is skipped. Blocks 1 to 4 belong to
                    // channels 1 to 4, so five blocks are counted.
                    int offset = 1;
                    int channelQty = offset + totalChannels;
                    // Blocks are equal in size: a 40-byte reply gives channelSize 8, and channel 3
                    // sits at bytes 24 to 31. Within a block, bytes 0–3 hold the scale float, 4–5
                    // the config word and 6–7 the maximum.
                    int channelSize = output.toByteArray().length / (channelQty);
                    byte[] bytearray = output.toByteArray();
                    // An empty reply leaves the channel map empty, so later reads of channels 1 to
                    // 4 return false, while this call still returns true.
                    if (bytearray.length > 0) {
                        for (int channelOffset = offset; channelOffset < channelQty; channelOffset++) {

                            TraceChannel abstractChannelEdit = new TraceChannel();
                            abstractChannelEdit.setScale(bytesToFloat(new byte[]{bytearray[channelOffset * channelSize + 0], bytearray[channelOffset * channelSize + 1], bytearray[channelOffset * channelSize + 2], bytearray[channelOffset * channelSize + 3]}));
                            byte config = bytearray[channelOffset * channelSize + 4];
                            byte multip = bytearray[channelOffset * channelSize + 5];
                            // Byte 4 (config) forms the low byte and byte 5 (multip) the high
                            // byte, so multip bits do not mix into the config decoded below.
                            long valuesignal = (0xFFL & (long) config) * 0x1L | (0xFFL & (long) multip) << 8;
                            // Example: config 0xA3 (1010 0011) gives signal bit 7 = 1, decimal
                            // digits from bits 5–6 = 1, and unit from bits 0–4 = 3.
                            int intConfig = Math.round(valuesignal);
                            abstractChannelEdit.setSignal((intConfig >> 7) & 0x0001);
                            int decDigits = (intConfig >> 5) & 0x0003;
                            abstractChannelEdit.setDecimalDigits(decDigits);
                            abstractChannelEdit.setUnit(intConfig & 0x001F);
                            //Get channel hide/visible status
                            String currChannel = CHANNEL[channelOffset - 1];

                            // Visibility comes from the device value of the channel's combo
                            // parameter, and any non-zero value shows the channel. Any exception
                            // is swallowed and leaves visibility as the new TraceChannel has it,
                            // so one failed lookup does not stop the other channels.
                            try {
                                AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
                                ParamParameter parameter = parameters.getParameters(new String[]{currChannel}).getParamParameter().get(0);
                                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getParameterName()).getModbus();
                                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                                modbusVariable.readData();
                                abstractChannelEdit.setVisible(modbusVariable.getData() != 0);
                            } catch (Exception e) {
                            }
                            // Byte 6 is the high byte and byte 7 the low byte, divided by 10 to
                            // the power of the decimal digits: 0x03 and 0xE8 give 1000, which is
                            // 100.0 with one decimal digit.
                            short hiMaximum = (short) bytearray[channelOffset * channelSize + 6];
                            short lowMaximum = (short) bytearray[channelOffset * channelSize + 7];
                            abstractChannelEdit.setMaximum((float) ((0XFFFF & (hiMaximum << 8 | lowMaximum & 0xFF)) / Math.pow(10.0, decDigits)));
                            // Keyed by channel number 1 to 4. readData iterates this map, and the
                            // sample reads below look channels up in it.
                            getChannels().put(channelOffset, abstractChannelEdit);
                        }
                    }
                    return true;
                } else {
                    TraceChannel channel = (TraceChannel) getChannels().get(intChannel);
                    // No entry means channel 0 was not read or returned nothing, which is reported
                    // as a failure.
                    if (channel == null) {
                        return false;
                    }
                    // Hidden channels are skipped without a device read and count as success.
                    if (!channel.isVisible()) {
                        return true;
                    }
                    // The index must be set before isChannelValid, which needs a non-zero index
                    // and a non-NaN maximum. store also writes only channels whose index is above
                    // zero.
                    channel.setChannelIndex(intChannel);
                    if (!channel.isChannelValid()) {
                        return true;
                    }

                    reader.read((byte) intSect, intAddr, "Display Name", output);

                    // Samples are two bytes each, high byte first. A trailing odd byte never
                    // completes a pair and is ignored.
                    int internal = 0;
                    byte[] bytes = new byte[2];
                    long longValue;

                    int x = 0;
                    for (byte b : output.toByteArray()) {
                        if (internal == 0) {
                            bytes = new byte[2];
                        }
                        bytes[internal] = b;
                        internal++;
                        if (internal == 2) {
                            internal = 0;
                            ByteBuffer buffer = ByteBuffer.wrap(bytes);
                            final byte[] longLEarray = new byte[]{buffer.get(0), buffer.get(1)};
                            // Sample stored as B << 8 | B & ff
                            longValue = (0xFFFF & longLEarray[0] << 8 | longLEarray[1] & 0xFF);
                            // Aqui está as siglas : signal, scale, decimaldigits e 16bit
                            double value = channel.convert(longValue, channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), 16);
                            // The time of sample x is x * samplingPeriod * 100 / 1000000. With a
                            // period value of 5, sample 3 lands at 1500 / 1000000 = 0.0015.
                            // getSamplingPeriod scans the panel for each sample.
                            double amostra = ((getSamplingPeriod() * 100f));
                            double pos = (x * amostra);
                            double seconds = pos / 1000000f;

                            // Samples are keyed by their time value.
                            channel.addData(seconds, value);
                            x++;
                            
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // The stack trace is reported and false is returned, so readData logs an error for
            // this channel and moves on.
            Exceptions.printStackTrace(ex);
            return false;
        }
        return true;
    }

    /**
     * Nothing is done on a forced trace.
     */
    @Override
    public void forceTrace() {
    }

    /**
     * Reads the status parameter once, synchronously. Returns 0 when not monitoring.
     */
    public int getTraceStatus() {
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            return modbusVariable.getData().intValue();
        }
        System.out.println("Erro de comunicação");
        return 0;
    }

    @Override
    public void load() {
        try {
            // The file is unmarshalled first, because the loop below reads the saved parameters
            // from it.
            try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                setTraceFile((Tracefile) unmarshal.unmarshal(input));
            }
            // Scroll through the XML updating parameters

            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            // Saved values are keyed by ParamParameter so spinners can be matched by their own
            // parameter object. Each saved id must resolve to a parameter.
            LinkedHashMap<ParamParameter, String> savedValues = new LinkedHashMap<>();
            for (Tracefile.Parameter savedParameter : getTraceFile().getParameter()) {
                // Select parameter
                ParamParameter paramParameter = parameters.getParameters(new String[]{savedParameter.getParameterId()}).getParamParameter().get(0);
                // Add list in parameter
                savedValues.put(paramParameter, String.valueOf(savedParameter.getValue()));
            }
            // Only spinners are restored; combos keep their current values, and spinners with no
            // saved value are left unchanged.
            for (Component c : getComponent().getComponents()) {
                if (c instanceof ParameterSpinner) {
                    // Existe parametro
                    if (((ParameterSpinner) c).getParameter() != null) {
                        if (savedValues.get((((ParameterSpinner) c).getParameter())) != null) {
                            ((ParameterSpinner) c).setParameterValue(savedValues.get(((ParameterSpinner) c).getParameter()));
                        }
                    }
                }
            }
            // Later changes count against the loaded values; the file as loaded is not modified.
            genHashMap();
            // Cleared after genHashMap, so loading alone never leaves the file marked modified.
            dataObject.setModified(false);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void store() {
        // The parameter and channel lists of the existing Tracefile are rebuilt from scratch, so
        // entries from an earlier store do not pile up.
        Tracefile tracefile = getTraceFile();
        // Clear list and read the type objects
        tracefile.getParameter().clear();
        tracefile.getChannel().clear();

        Tracefile.Parameter savedParameter;
        Tracefile.Channel tmpChannel;
        TraceChannel channel;
        // Add method in parameter values
        for (ParamParameter parameter : listParameters.keySet()) {
            savedParameter = new Tracefile.Parameter();
            savedParameter.setParameterId(parameter.getParameterId());
            savedParameter.setValue(Integer.valueOf(listParameters.get(parameter)));
            tracefile.getParameter().add(savedParameter);
        }
        // Run channels and getting parameter that each one belongs
        for (AbstractTraceChannel ch : getChannels().values()) {
            // Catch channel
            channel = (TraceChannel) ch;
            // Add channel to trace
            if (channel != null) {
                // Only channels with an index above zero are written. readTraceChannel sets the
                // index only for visible channels it goes on to read.
                if (channel.getChannelIndex() > 0) {
                    // Instance channel file element
                    tmpChannel = new Tracefile.Channel();
                    // Add method in channel file element
                    tmpChannel.setChannelId(channel.getChannelIndex());
                    tmpChannel.setScale(channel.getScale());
                    tmpChannel.setUnit(channel.getUnitDesc());
                    tmpChannel.setMaxValue(channel.getMaximum());
                    // A signal bit of 1 is stored as true.
                    tmpChannel.setSignal(channel.getSignal() == 1);
                    tmpChannel.setParameterId(getParameterId(channel.getChannelIndex()));
                    // set if channel visible or hidden
                    tmpChannel.setVisible(channel.isVisible());
                    // The colour is stored as the decimal string of the packed RGB int.
                    tmpChannel.setColor(Integer.toString(channel.getColor().getRGB()));
                    // Each sample becomes one XyData entry, with the time in X and the value in Y.
                    for (Map.Entry<Double, Double> tmpItem : channel.getValues().entrySet()) {
                        Tracefile.Channel.XyData tmpXy = new Tracefile.Channel.XyData();
                        tmpXy.setX(tmpItem.getKey());
                        tmpXy.setY(tmpItem.getValue());
                        tmpChannel.getXyData().add(tmpXy);
                    }
                    getTraceFile().getChannel().add(tmpChannel);
                }
            }
        }
        //Save files for hard disc
        save();
    }

    @Override
    public void stopMonitoring() {
        // The listener is removed only if monitoring was started. -1 is fired either way, and
        // later device calls report a communication error.
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            getCommSupport().getMonitoringManager().removeCommVariableListener(varmapModbus, this);
        }
        getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        isMonitoring = false;
    }

    @Override
    public void startMonitoring() {
        if (!isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            // The first read seeds the listener with the current value, and the returned variable
            // replaces the local one before its value is fired. current_status is not updated
            // here.
            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
            getSupport().firePropertyChange(TRACE_STATUS, null, modbusVariable.getData().intValue());
            isMonitoring = true;
        }
    }

    //</editor-fold>
    @Override
    public void stateChanged(ChangeEvent e) {
        // Only ModbusVariable events with a true status from the status address are handled; other
        // sources are ignored.
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable modbusVariable = (CommVariable.ModbusVariable) e.getSource();
            if (modbusVariable.getStatus()) {
                if (modbusVariable.getVarmapModbus().getAddress() == TRACE_MEM_STATUS) {
                    int last_status = current_status;
                    current_status = ((Short) modbusVariable.getData()).intValue();
                    getSupport().firePropertyChange(TRACE_STATUS, null, current_status);
                    // Data is read only on a direct move from 2 to 3. A repeated 3, or a 3 reached
                    // from any other value, does nothing. readData runs before readConfig.
                    if (current_status == 3 && last_status != current_status && last_status == 2) {
                        readData();
                        readConfig();
                    }
                }
            }
        }
    }

    /**
     * Maps channels 1 to 4 onto their CHANNEL id. Any other number gives "", so getDisplayChannel
     * finds no combo for it.
     */
    private String getParameterId(int parameterId) {
        String parameterName = "";
        switch (parameterId) {
            case 1:
                parameterName = CHANNEL[0];
                break;
            case 2:
                parameterName = CHANNEL[1];
                break;
            case 3:
                parameterName = CHANNEL[2];
                break;
            case 4:
                parameterName = CHANNEL[3];
                break;
            default:
                break;
        }
        return parameterName;
    }

    //Search parameter that corresponds to channel
    public String getDisplayChannel(int parameterId) {

        // Example: channel 2 finds the CTW900_P0562 combo. A selected value of "4" returns the
        // text of the enum whose index is 4, or "4" itself if no enum matches. The value must be
        // numeric for Integer.valueOf.
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterCombo) {
                // Existe parametro
                if (((ParameterCombo) c).getParameter() != null) {
                    if (((ParameterCombo) c).getParameter().getParameterId().equals(getParameterId(parameterId))) {
                        // Está correto selecionar parametro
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
        }
        // Returned when no combo matches the channel.
        return "NotFound";
    }

    // Generates a hash of parameters used by methods writeConfig readConfig and 
    // Compare to see if undertook changes to save or cancel 
    private LinkedHashMap<ParamParameter, String> genHashMap() {
        /*    Compares the original list not yet saved with the new one.
         *     If there is any difference between the original and the new list
         *     Unsaved changes should be informed that the configuration will be lost
         *     This updated the IsModity to be captured by the action performed. 
         */
        String valOrig;
        String valNew;
        boolean modified = false;

        // Checks the spinners for changed values
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                // Is parameter
                if (((ParameterSpinner) c).getParameter() != null) {
                    // Checks if it was not modified
                    valOrig = listParameters.get(((ParameterSpinner) c).getParameter());
                    // The first pass checks whether any spinner differs from the last snapshot and
                    // marks the data object as modified. The second pass replaces the snapshot
                    // with the current values. This order matters: rebuilding the snapshot first
                    // would hide every change. The first snapshot is taken at the end of load().
                    valNew = ((ParameterSpinner) c).getParameterValue();
                    // Parameters missing from the snapshot never count as changed, so the first
                    // call after construction cannot set the modified flag.
                    if (valOrig != null && !valOrig.equals(valNew)) {
                        modified = true;
                        break;
                    }
                }
            }
        }
        // The snapshot is replaced even when nothing changed. The same map object is returned, so
        // a caller holding it sees every later rebuild.
        listParameters.clear();
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                // Existe parametro
                if (((ParameterSpinner) c).getParameter() != null) {
                    // Add list in parameter
                    listParameters.put(((ParameterSpinner) c).getParameter(), ((ParameterSpinner) c).getParameterValue());
                }
            }
        }
        // The flag is only ever set here, never cleared. load and store decide when it goes back
        // to false.
        if (modified) {
            // This forces the DataObject have changes
            // This is done because a change parameters, as the action performed is done by + or -, which does not generate new event to the DataObject
            dataObject.setModified(true);
        }
        
        return listParameters;
    }

    //Read and display the Channels in Trace
    @Override
    public void readData() {
        // Clean before reading parameters.
        getChannels().clear();
        // Reset trace read data
        getSupport().firePropertyChange(TRACE_RESETCHANNEL, null, -1.0);
        // Listeners get a reset and the current status before any channel is read.
        getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        // A progress size of totalChannels + 1 matches the reads of channels 0 to 4, so the bar
        // finishes after the last channel. Failed channels still count as steps.
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CHANNELS_DATA"), totalChannels + 1);
        // Channel 0 must come first, because it creates the channel objects that reads 1 to 4 look
        // up.
        for (int i = 0; i <= totalChannels; i++) {
            handle.increaseProgress(NbBundle.getMessage(AbstractTraceController.class, "CHANNEL") + " " + String.valueOf(i));
            if (!readTraceChannel(i)) {
                handle.error(NbBundle.getMessage(AbstractTraceController.class, "ERROR_READING_CHANNEL") + " " + String.valueOf(i));
            }
        }
        //Receive read data and channel setting
        // Sending channel configurations
        for (Map.Entry<Integer, AbstractTraceChannel> entry : getChannels().entrySet()) {
            int channel = entry.getKey();
            AbstractTraceChannel abstractChannel = entry.getValue();
            //Set channel description and display name        
            abstractChannel.setDescription(channel + " " + getDisplayChannel(channel));
            // Set channel read and ok.
            if (abstractChannel.isChannelValid()) {
                getSupport().firePropertyChange(TRACE_CHANNELREADRESULT, null, abstractChannel);
            }
        }
        // Marked modified so the newly read samples can be saved through store.
        dataObject.setModified(true);
    }

    /**
     * Cached after the first lookup. When no resource is set, it is found from the owner of the
     * data object's file.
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
     * The previous handle is cancelled first, which finishes its progress bar.
     */
    public HandleInfo getHandleInfo(String text, int size) {
        if (handle != null) {
            handle.cancel();
        }
        handle = new HandleInfo(text, size);

        return handle;
    }

    /**
     * Both listeners rebuild the snapshot on every spinner or combo change, and that rebuild is
     * what marks the data object modified after an edit.
     */
    private final ActionListener generateHashMapActionListener = (ActionEvent e) -> {
        genHashMap();
    };

    private final ChangeListener generateHashMapChangeListener = (ChangeEvent e) -> {
        genHashMap();
    };

    @Override
    public GridBagPanel getComponent() {
        // Built on the first call only. The buttons are created here too, so updateButtons and
        // updateMsgButtons need this method to have run first.
        if (component == null) {
            btnReadCfg = new JButton(Bundle.READ_CFG());
            btnWriteCfg = new JButton(Bundle.WRITE_CFG());
            btnStartTrace = new JButton(Bundle.START_TRACE());
            btnReadData = new JButton(Bundle.READ_DATA());
            component = new GridBagPanel();
            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);

            // Rows follow key order. Parameters with enum entries get a combo; the others get a
            // spinner, which is disabled when the parameter is read-only.
            hashMap.keySet().stream().forEach((key) -> {
                Object[] values = hashMap.get(key);
                ParamParameter parameter = (ParamParameter) values[0];
                CustomLabel label;
                String extra = "";
                if (values.length == 2) {
                    if (values[1] instanceof String) {
                        extra = (String) values[1];
                    }
                }
                // The label reads as "name - text" plus the optional unit suffix from getLayout.
                label = CustomLabel.createLabel("lbl" + key, parameter.getParameterName() + " - " + parameter.getVariableText().getText() + " " + extra);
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
                    // Combos and spinners both feed genHashMap, through the listener that suits
                    // their event type.
                    combo.addActionListener(generateHashMapActionListener);
                } else if (spinner != null) {
                    component.addComponent(new JComponent[]{label, spinner});
                    spinner.addChangeListener(generateHashMapChangeListener);
                }
            });
            // Insert the buttons in sequence
            JPanel traceActions = new JPanel();
            traceActions.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(3, 0, 3, 5);
            constraints.gridx = 0;
            constraints.gridy = 0;

            // Buttons sit in a two-column grid: read and write config on row 0, read data on row
            // 1, start trace on row 2.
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
            // The button panel spans both columns of the main grid, placed below the rows added by
            // addComponent.
            constraints.gridy = component.getSequence() + 2;

            component.add(traceActions, constraints);
            // All four buttons are routed to actionPerformed on this controller.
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

    //Loads informations for components registered
    public void readConfig() {
        // A copy is used because genHashMap returns the live field, which it clears and refills on
        // each call, and readConfig then overwrites values in its own map.
        LinkedHashMap<ParamParameter, String> parameters = new LinkedHashMap<>(genHashMap());
        // The progress size is the parameter count, one step per device read.
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CONFIG"), parameters.keySet().size());
        if (isMonitoring) {
            for (ParamParameter parameter : parameters.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                modbusVariable.readData();
                // Three ids get special text. P0572 and P0574 split into two 2-digit fields, so
                // 0x0C1E gives "12" + "30" = "1230". P0573 is zero-padded to 4 digits, so 7 gives
                // "0007". Any other id keeps its plain decimal value.
                switch (parameter.getParameterId()) {
                    case "CTW900_P0572":
                        int val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, String.format("%02d", (val >> 8)) + String.format("%02d", ((val & 0xFF))));
                        break;
                    case "CTW900_P0573":
                        val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, String.format("%04d", val));
                        break;
                    case "CTW900_P0574":
                        val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, String.format("%02d", (val >> 8)) + String.format("%02d", ((val & 0xFF))));
                        break;
                    default:
                        parameters.put(parameter, modbusVariable.getData().toString());
                        break;
                }
            }
            ParameterSpinner ac;
            String value;
            // Only spinners receive the read values; combos are not updated.
            for (Component c : getComponent().getComponents()) {
                if (c instanceof ParameterSpinner) {
                    ac = (ParameterSpinner) c;
                    // Existe parametro
                    if (ac.getParameter() != null) {
                        // Get Value
                        value = parameters.get(ac.getParameter());
                        // Provide the value
                        ac.setParameterValue(value);
                    }
                }
            }
        } else {
            // Without monitoring nothing is read. The error counts as a progress step and is shown
            // in the log.
            handle.error("Communication error");
        }
    }

    //controls the success or failure of the recording of parameters in the CT
    public void writeConfig() {

        // The snapshot is taken from the current panel, so what is written is what the spinners
        // show.
        LinkedHashMap<ParamParameter, String> newValues = genHashMap();
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "WRITING_CONFIG"), newValues.keySet().size());
        if (isMonitoring) {
            for (ParamParameter parameter : newValues.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                String text = newValues.get(parameter);
                if ("CTW900_P0572".equals(parameter.getParameterId()) || "CTW900_P0574".equals(parameter.getParameterId())) {
                    int val = Integer.parseInt(text);
                    // The inverse of readConfig: "1230" becomes 12 in the high byte and 30 in the
                    // low byte, 0x0C1E. Other values are parsed as a short and must fit its range.
                    modbusVariable.writeData((short) (((val / 100) << 8) | (val % 100)));
                } else {
                    modbusVariable.writeData(Short.valueOf(text));
                }
            }
            // The status is read again after all writes and sent to listeners.
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            handle.error("Communication error");
        }
    }

    /**
     * Matches by parameter name and returns 0 when no spinner matches, which places every sample
     * at time 0.
     */
    public float getSamplingPeriod() {
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                // Existe parametro
                if (((ParameterSpinner) c).getParameter() != null) {
                    if (((ParameterSpinner) c).getParameter().getParameterName().equals(TRACE_SAMPLING_PERIOD)) {
                        return Float.valueOf(((ParameterSpinner) c).getParameterValue());
                    }
                }
            }
        }
        return 0;
    }

    public String getTraceStatus(int status) {
        AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
        ParamParameter parameter = parameters.getParameters(new String[]{PARAMID_STATUS_TRACE}).getParamParameter().get(0);

        // get(status) indexes the enum list by position, not by ParamEnum index, so the status
        // must lie between 0 and the list size minus one.
        return parameter.getParamEnum().get(status).getVariableText().getText();
    }

    //Update message button when the status changes
    public void updateMsgButtons(int currentStatus) {
        // -1 and 1 disable read data, 3 enables it, and any other value leaves the button as it
        // is.
        if (currentStatus == -1) {
            btnReadData.setEnabled(false);
        } else if (currentStatus == 1) {
            btnReadData.setEnabled(false);
        } else if (currentStatus == 3) {
            btnReadData.setEnabled(true);
        }
    }

    //Enable/disable buttons when changing status
    public void updateButtons(boolean isMonitoring) {
        // All four buttons follow the monitoring state together.
        btnReadCfg.setEnabled(isMonitoring);
        btnWriteCfg.setEnabled(isMonitoring);
        btnStartTrace.setEnabled(isMonitoring);
        btnReadData.setEnabled(isMonitoring);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source is compared with each button in turn; other sources are ignored.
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
     * Wraps one progress bar and the Log output for a single read or write run, counting steps and
     * errors. The constructor starts the bar, resets the Log window and writes the run's title.
     */
    public final class HandleInfo extends Thread {

        private int size;
        private int count;
        int errorCount;
        private final ProgressHandle p;

        public HandleInfo(String name, int size) {
            this.size = size;
            count = 0;
            errorCount = 0;
            p = ProgressHandleFactory.createSystemHandle(name);
            p.start();
            try {
                // Reset IO window
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // Call method to write info in JFrame
            Log.putTitle(name);
        }

        /**
         * Determinate mode starts on the first call. Example with size 5: the fifth call raises
         * count to 5, 5 < 6 holds, so the bar finishes and the Log shows 5 minus errorCount out of
         * 5.
         */
        public void increaseProgress(String displayName) {
            if (count == 0) {
                p.switchToDeterminate(size);
            }
            p.setDisplayName(displayName);
            p.progress(count++);
            if (size < (count + 1)) {
                p.finish();
                //Show in the window the result of read or write with error
                Log.putReadWriteResult(size - errorCount, size);
            }
        }

        /**
         * The Log is shown and the failed name recorded, and the error counts as a step, so failed
         * items still move the progress to its end.
         */
        public void error(String parameter) {
            Log.show();
            Log.putReadWriteParameterError(parameter);
            errorCount++;
            increaseProgress(parameter);
        }

        /**
         * The bar is finished even when not all steps were counted.
         */
        public void cancel() {
            p.finish();
            interrupt();
        }

    }

    /**
     * Holds the decoded configuration and samples for one channel, adding unit lookup and a
     * validity test.
     */
    private static class TraceChannel extends AbstractTraceChannel {

        /**
         * Indexed by the 5-bit unit code from the config word.
         */
        public static String[] m_strUnits = new String[]{"", "A", "V", "Hz", "s", "h", "%", "kWh", "°C", "rpm", "kW", "ohm", "rpm/s", "mH", "ppr", "ms", "°", "turns", "pulses", "kVA", "", "", "", "", "", "", "", "", "", "", "", ""};

        public TraceChannel() {
        }

        public void setUnit(int unit) {
            // A unit code of 0 shows the localized no-unit text instead of a table entry.
            this.setUnitDesc(unit < 1 ? NbBundle.getMessage(AbstractTraceChannel.class, "NO_UNIT") : m_strUnits[unit]);
        }

        @Override
        public boolean isChannelValid() {
            // A channel is valid only with a non-zero index and a maximum that is not NaN.
            return (channelIndex != 0) && !Float.isNaN(maximum);
        }

    }

}
