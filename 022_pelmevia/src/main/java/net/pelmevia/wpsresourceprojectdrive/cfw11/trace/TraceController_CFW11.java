/*
 * Runs a trace capture on a drive over Modbus and backs a Swing panel of parameter spinners and
 * combos, built from the resource's parameter data, with buttons that read or write that
 * configuration, start a trace and read the captured samples. startMonitoring subscribes the
 * controller to the trace status variable, and stateChanged reports every status change as a
 * TRACE_STATUS property change; a change from 2 to 3 reads the data and then the configuration.
 * readData reads channel 0 first, whose block describes every channel and fills getChannels(),
 * then the samples of channels 1 to 4, then the trigger position. load and store move parameter
 * values, the trigger and the channel samples between the trace file and the panel, while
 * genHashMap keeps the snapshot of panel values used to detect changes and to pick what is written
 * or saved. Device calls need isMonitoring, which only startMonitoring sets.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw11.trace;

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
 * Listens in two roles: as a ChangeListener it gets updates of the monitored status variable, and
 * as an ActionListener it gets clicks from the four buttons built in getComponent.
 */
public class TraceController_CFW11 extends AbstractTraceController implements ChangeListener, ActionListener {

    /**
     * Looked up lazily by getVarmapController; null until the first device call.
     */
    private VarmapController varmapController;

    /**
     * Last status value seen by stateChanged, kept so the next event can tell which status it came
     * from.
     */
    private Integer current_status = 0;
    /**
     * Number of data channels; channel 0 is the configuration block, so reads cover indexes 0 to 4
     * and that block is split into five equal slots.
     */
    private final Integer totalChannels = 4;

    /**
     * Set only by startMonitoring, and only when a read of the status variable succeeds;
     * startTrace, getTraceStatus, readConfig and writeConfig do nothing on the drive while it is
     * false.
     */
    private boolean isMonitoring = false;

    /**
     * Progress handle of the running read or write; getHandleInfo cancels the old one before
     * replacing it.
     */
    private HandleInfo handle;

    /**
     * Name looked up in the global variable map, not in the parameter data.
     */
    private final String PARAM_START_TRACE = "PAR_0571";      //Start Trace - Write Only
    private final String PARAM_STATUS_TRACE = "PAR_0576";     //Status - Read Only
    /**
     * Looked up in the parameter data by getTraceStatus(int) to turn a status number into its enum
     * text.
     */
    private final String PARAMID_STATUS_TRACE = "P576";
    /**
     * Compared with getParameterName() of panel components, not with their parameter ID.
     */
    private final String TRACE_SAMPLING_PERIOD = "P0553";

    /**
     * Parameter IDs of channels 1 to 4, indexed by channel minus one; used for visibility, for the
     * parameter ID stored with each channel, and for display names.
     */
    private final String[] CHANNEL = {"P561", "P562", "P563", "P564"};

    /**
     * Address that stateChanged matches to pick out updates of the status variable from other
     * monitored variables.
     */
    private final int TRACE_MEM_STATUS = 0x0240;

    /**
     * Snapshot of panel values keyed by parameter, rebuilt by genHashMap with spinners first and
     * combos after; writeConfig and store walk it in that order.
     */
    private final LinkedHashMap<ParamParameter, String> listParameters;

    // Made with the panel in getComponent, not in the constructor, which runs as the trace file's
    // node is made, under the nodes' lock and off the event thread.
    private JButton btnReadCfg;
    private JButton btnWriteCfg;
    private JButton btnStartTrace;
    private JButton btnReadData;
    /**
     * Sample count of the last channel read or of the first channel in the loaded file; starting
     * at 1 keeps trigger scaling off until real data exists.
     */
    private int qtPoints = 1;
    /**
     * Trigger position in samples, taken from the drive in readData or from the file in load, and
     * saved as the file's pre-trigger.
     */
    private int posTrigger = 0;

    /**
     * Built once by getComponent and reused after that.
     */
    private GridBagPanel component;

    /**
     * Empty Constructor of TraceController_CFW11.
     */
    public TraceController_CFW11() {
        listParameters = new LinkedHashMap<>();
    }

    /**
     * Creates a new controller bound to the same resource.
     *
     * @return TraceController_CFW11 object
     */
    @Override
    public TraceController_CFW11 createResourceLookup() {
        // Only the resource is carried over; channels, snapshot, monitoring state and panel start
        // fresh in the new controller.
        TraceController_CFW11 controller = new TraceController_CFW11();
        controller.setResource(resource);

        return controller;
    }

    public AbstractTraceChannel createChannel() {
        return new TraceChannel();
    }

    /**
     * Maps a row key to an array holding the parameter and, for some rows, the unit text in
     * parentheses. getComponent walks the keys in insertion order, so the order of these puts is
     * the row order; the key names the component and its label.
     */
    public LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parameters) {

        LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap<>();

        hashMap.put(0, new Object[]{parameters.getParameters("P550").getParamParameter().get(0)});
        // The second element is appended to the label text by getComponent; rows without it get no
        // unit.
        hashMap.put(1, new Object[]{parameters.getParameters("P551").getParamParameter().get(0),
            "(" + parameters.getParameters("P551").getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(2, new Object[]{parameters.getParameters("P552").getParamParameter().get(0)});
        hashMap.put(3, new Object[]{parameters.getParameters("P553").getParamParameter().get(0)});
        hashMap.put(4, new Object[]{parameters.getParameters("P554").getParamParameter().get(0)});
        hashMap.put(5, new Object[]{parameters.getParameters("P559").getParamParameter().get(0),
            "(" + parameters.getParameters("P559").getParamParameter().get(0).getUnit() + ")"});
        hashMap.put(6, new Object[]{parameters.getParameters("P560").getParamParameter().get(0)});
        // Same IDs as CHANNEL; the value set on these rows decides whether readTraceChannel reads
        // that channel's samples.
        hashMap.put(7, new Object[]{parameters.getParameters("P561").getParamParameter().get(0)}); //Channel 1
        hashMap.put(8, new Object[]{parameters.getParameters("P562").getParamParameter().get(0)}); //Channel 2

        hashMap.put(9, new Object[]{parameters.getParameters("P563").getParamParameter().get(0)});  //Channel 3
        hashMap.put(10, new Object[]{parameters.getParameters("P564").getParamParameter().get(0)}); //Channel 4

        hashMap.put(15, new Object[]{parameters.getParameters("P571").getParamParameter().get(0)}); //Start Trace 
        hashMap.put(16, new Object[]{parameters.getParameters("P572").getParamParameter().get(0)});
        hashMap.put(17, new Object[]{parameters.getParameters("P573").getParamParameter().get(0)});
        hashMap.put(18, new Object[]{parameters.getParameters("P574").getParamParameter().get(0)});
        hashMap.put(19, new Object[]{parameters.getParameters("P575").getParamParameter().get(0)});

        return hashMap;
    }

    public void startTrace() {
        // Old channels are dropped so data from a previous capture is not shown with the new one.
        getChannels().clear();
        System.out.println("Start Trace - PAR_0571");
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            // Writes 0 and then 1, in that order, so the start variable ends at 1 after passing
            // through 0.
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
            // Re-reads the status from the drive so listeners see the state after the start.
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            System.out.println("Erro de comunicação");
            // -1 is the value updateMsgButtons treats as not running; getTraceStatus returns 0 in
            // the same case instead.
            getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        }
    }

    /**
     * Reads one channel from file section 3 of the drive. Channel 0 builds a TraceChannel for each
     * of channels 1 to 4 from the configuration block; channels 1 to 4 then fill their samples.
     * Returns false only when a data channel has no entry yet or an IOException occurs, so channel
     * 0 must be read before channels 1 to 4.
     */
    public boolean readTraceChannel(int intChannel) {
        int intSect = 3, intAddr;

        // The channel number goes in the top byte of the 32-bit address, so channel 2 gives
        // 0x02000000 and channel 0 gives 0; the mask keeps only its low 8 bits.
        intAddr = (intChannel & 0xFF) << 24;

        FileReader reader = new FileReader(getCommSupport());
        reader.setRunMode();

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {

            // Channel 0 holds the configuration block of every channel
            if (intChannel < 1) {

                reader.read((byte) intSect, intAddr, "Display Name", output);

                // The block is split into 1 + 4 equal slots and slot 0 is skipped, so slots 1 to 4
                // belong to channels 1 to 4. A 40-byte block gives slots of 8 bytes, and channel 2
                // uses bytes 16 to 23; bytes left over by the integer division are ignored.
                int offset = 1;
                int channelQty = offset + totalChannels;
                int channelSize = output.toByteArray().length / channelQty;

                byte[] bytearray = output.toByteArray();

                // An empty read creates no channels, so the later reads of channels 1 to 4 each
                // return false.
                if (bytearray.length > 0) {

                    for (int channelOffset = offset; channelOffset < channelQty; channelOffset++) {
                        TraceChannel abstractChannelEdit = new TraceChannel();

                        // Parse the bytes of this channel to get background information

                        byte[] gain = new byte[]{bytearray[(channelOffset * channelSize) + 0], bytearray[(channelOffset * channelSize) + 1], bytearray[(channelOffset * channelSize) + 2], bytearray[(channelOffset * channelSize) + 3]};
                        // Bytes 0 to 3 of the slot are the gain, turned into a float by the
                        // inherited bytesToFloat, which sets the byte order.
                        abstractChannelEdit.setScale(bytesToFloat(gain));

                        byte config = bytearray[(channelOffset * channelSize) + 4];
                        byte multip = bytearray[(channelOffset * channelSize) + 5];

                        // Paser DISPLAY_INFORMATION: config is the low byte, multip the high byte
                        long valuesignal = ((long) 0xFF & config) * (long) 1 | (((long) 0xFF & multip) << 8);
                        // valuesignal is at most 0xFFFF, so the widening to float for Math.round
                        // is exact and intConfig equals it.
                        int intConfig = Math.round(valuesignal);

                        // Bit 7 is the signed flag, bits 5 and 6 the decimal digits and bits 0 to
                        // 4 the unit index. For config 0xA3 (binary 1010 0011) that gives signal
                        // 1, one decimal digit and unit 3, which is "Hz"; none of these masks read
                        // the high byte.
                        abstractChannelEdit.setSignal((intConfig >> 7) & 0x01);
                        int decDigits = (intConfig >> 5) & 0x03;
                        abstractChannelEdit.setDecimalDigits(decDigits);
                        abstractChannelEdit.setUnit(intConfig & 0x1F);

                        // Channel slot 1 maps to CHANNEL[0], which is P561.
                        String currChannel = CHANNEL[channelOffset - 1];
                        // The channel is visible when its panel parameter reads nonzero on the
                        // drive; any failure here leaves the new channel's visibility as it was
                        // made.
                        try {
                            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
                            ParamParameter parameter = parameters.getParameters(currChannel).getParamParameter().get(0);

                            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                            modbusVariable.readData();
                            abstractChannelEdit.setVisible(((short) modbusVariable.getData()) != 0);
                        } catch (Exception ex) {
                            //Ignore
                        }

                        // Bytes 6 and 7 are the high and low byte of the maximum; the casts
                        // sign-extend, so the 0xFFFF and 0xFF masks put back the unsigned value.
                        // For 0x03 and 0xE8 with one decimal digit, the maximum is 1000 / 10 =
                        // 100.0.
                        short hiMaximum = (short) bytearray[(channelOffset * channelSize) + 6];
                        short lowMaximum = (short) bytearray[(channelOffset * channelSize) + 7];

                        abstractChannelEdit.setMaximum((float) (((0xFFFF & (hiMaximum << 8)) | (lowMaximum & 0xFF)) / Math.pow(10, decDigits)));

                        // Channels are keyed 1 to 4, the same numbers readData passes back in.
                        getChannels().put(channelOffset, abstractChannelEdit);
                    }

                }
            } else {
                // Relies on the channel-0 read having filled the map in the same pass; readData
                // clears the map before reading.
                TraceChannel channel = (TraceChannel) getChannels().get(intChannel);

                if (channel != null) {
                    // Hidden channels keep channel index 0, so they are not valid, fire no result
                    // in readData and are left out by store.
                    if (channel.isVisible()) {
                        channel.setChannelIndex(intChannel);

                        if (channel.isChannelValid())
                        {

                            // Each data channel reads its own section address, built from its
                            // number above.
                            reader.read((byte) intSect, intAddr, "Display Name", output);

                            int internal = 0;
                            byte[] bytes = new byte[2];
                            int x = 0;
                            // Each pair of bytes forms one 16-bit sample with the first byte high;
                            // 0x01 then 0x2C gives 300. An odd trailing byte never fills a pair
                            // and is dropped.
                            for (byte b : output.toByteArray()) {

                                if (internal == 0) {
                                    bytes = new byte[2];
                                }
                                bytes[internal] = b;

                                if (++internal == 2) {
                                    internal = 0;

                                    ByteBuffer buffer = ByteBuffer.wrap(bytes);
                                    byte[] longLEarray = new byte[]{buffer.get(0), buffer.get(1)};
                                    // & binds tighter than |, so this is (0xffff & (high << 8)) |
                                    // (0xff & low), an unsigned 0 to 65535 value before signing
                                    // and scaling in convert.
                                    long longValue = 0xffff & (longLEarray[0] << 8) | 0xff & longLEarray[1];

                                    double value = channel.convert(longValue, channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), 16);

                                    // Sample x gets X = x × period × 100 / 1,000,000; with a panel
                                    // period of 2, sample 5 lands at 0.001. If no panel component
                                    // matches, the period is 0 and every sample gets X 0.
                                    double amostra = getSamplingPeriod() * 100;
                                    double pos = (x * amostra);
                                    double seconds = pos / 1000000;

                                    channel.addData(seconds, value);  //acrescenta o ponto no grafico
                                    x++;
                                }
                            }

                            // Overwritten by each valid visible channel, so after readData it
                            // holds the count of the last such channel in 1 to 4 order.
                            qtPoints = channel.getValues().size();
                        }
                    }
                    // A hidden or invalid channel still counts as read successfully.
                    return true;
                }

                return false;
            }

            return true;
        } catch (IOException ex) {
            // The failure is printed and reported as false, which readData logs through
            // handle.error.
            Exceptions.printStackTrace(ex);
            return false;
        }

    }

    public void forceTrace() {

    }

    /**
     * Returns the status read from the drive, or 0 without a read when monitoring is off.
     */
    public int getTraceStatus() {

        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();

            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();

            // The Short read is unboxed and widened, so a negative status stays negative.
            return (int) modbusVariable.getData();
        } else {
            System.out.println("Erro de comunicação");
        }
        return 0;

    }

    /**
     * Reads the trace file of the data node, fires the stored trigger position
     * and applies the stored parameter values to the input components.
     */
    public void load() {
        // Loads the trace file from the data node and sends the saved trigger as an X position:
        // pre-trigger ÷ sample count × largest X of the first channel. Pre-trigger 100 with 400
        // points and a largest X of 0.8 gives 0.2. The stored parameter values are then put into
        // the matching panel components.
        try {
            try ( InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                Tracefile tFile = (Tracefile) unmarshal.unmarshal(input);
                setTraceFile(tFile);
                // A file with no channels leaves qtPoints at 1, which skips the trigger step
                // below.
                qtPoints = tFile.getChannel().isEmpty() ? 1 : tFile.getChannel().get(0).getXyData().size();

                if (qtPoints > 1 && tFile.getVariable() != null) {
                    double scale = 0;
                    for (Tracefile.Channel.XyData x : tFile.getChannel().get(0).getXyData()) {
                        // The largest X starts at 0, so negative X values never raise it.
                        scale = scale < x.getX() ? x.getX() : scale;
                    }
                    // getTrigger(int) also stores the value in posTrigger, so a later store writes
                    // the same pre-trigger back.
                    Double dTrigger = getTrigger(tFile.getVariable().getPreTrigger()) / Double.valueOf(qtPoints) * scale;
                    getSupport().firePropertyChange(TRACE_ADDTRIGGER, null, dTrigger);
                }
            }

            // Saved entries hold the parameter ID and an integer value; they are keyed here by the
            // matching ParamParameter so they can be found from the panel components.
            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<ParamParameter, String> savedValues = new LinkedHashMap<>();
            for (Tracefile.Parameter savedParameter : getTraceFile().getParameter()) {
                ParamParameter paramParameter = parameters.getParameters(savedParameter.getParameterId()).getParamParameter().get(0);
                savedValues.put(paramParameter, String.valueOf(savedParameter.getValue()));
            }

            // Only direct children of the panel are checked; components without a saved value keep
            // their current value.
            for (Component c : getComponent().getComponents()) {
                if (c instanceof ParameterSpinner) {
                    if (((ParameterSpinner) c).getParameter() != null) {
                        if (savedValues.get(((ParameterSpinner) c).getParameter()) != null) {
                            ((ParameterSpinner) c).setParameterValue(savedValues.get(((ParameterSpinner) c).getParameter()));
                        }
                    }
                }
                if (c instanceof ParameterCombo) {
                    if (((ParameterCombo) c).getParameter() != null) {
                        if (savedValues.get(((ParameterCombo) c).getParameter()) != null) {
                            ((ParameterCombo) c).setParameterValue(
                                    savedValues.get(((ParameterCombo) c).getParameter()));
                        }
                    }
                }
            }
            // Later changes count against the loaded values; the file as loaded is not modified.
            genHashMap();
            // Setting values above fires the components' listeners, which may have marked the node
            // modified; this clears that.
            dataObject.setModified(false);
        } catch (IOException | JAXBException ex) {
            // A file that cannot be read or parsed is only printed; panel and snapshot stay as
            // they were.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Method to save the parameters and trace configuration on the tracefile.
     */
    public void store() {
        // Parameters and channels are rebuilt from scratch each time, so nothing from the previous
        // save is kept.
        Tracefile tracefile = getTraceFile();
        tracefile.getParameter().clear();
        tracefile.getChannel().clear();

        for (ParamParameter parameter : listParameters.keySet()) {
            Tracefile.Parameter savedParameter = new Tracefile.Parameter();
            savedParameter.setParameterId(parameter.getParameterId());
            // Each snapshot string must parse as an integer; a readConfig value such as "0130" is
            // saved as 130.
            savedParameter.setValue(Integer.valueOf(listParameters.get(parameter)));
            tracefile.getParameter().add(savedParameter);
        }

        Tracefile.Variable varTrigger = new Tracefile.Variable();

        // The trigger saved is the last one from readData or load, 0 if neither set it.
        varTrigger.setPreTrigger(posTrigger);
        tracefile.setVariable(varTrigger);

        for (AbstractTraceChannel ch : getChannels().values()) {
            TraceChannel channel = (TraceChannel) ch;

            // Only channels whose data was read in readTraceChannel have an index above 0, so
            // hidden channels are not saved.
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
        // Writing to disk is left to the inherited save().
        save();
    }

    /**
     * Removes the status listener only when monitoring was on, but sends -1 and clears the flag in
     * every case.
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
     * Reads the status once to seed the listener with a current value, registers this controller
     * for updates, sends the status and then turns monitoring on only if a fresh read reports OK.
     */
    public void startMonitoring() {
        if (!isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();

            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
            getSupport().firePropertyChange(TRACE_STATUS, null, (int) modbusVariable.getData());

            isMonitoring = modbusVariable.readCommData().getStatus() == CommunicationSupportProvider.Status.OK;
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Other sources are ignored, and so are reads that failed or belong to another address.
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable modbusVariable = (CommVariable.ModbusVariable) e.getSource();
            if (modbusVariable.getStatus() && modbusVariable.getVarmapModbus().getAddress() == TRACE_MEM_STATUS) {
                int last_status = current_status;
                // The cast to short before int keeps the sign of the 16-bit status.
                current_status = ((int) (short) modbusVariable.getData());
                getSupport().firePropertyChange(TRACE_STATUS, null, current_status);

                // Only a direct step from 2 to 3 triggers the automatic read; repeated 3s or a 3
                // reached from any other status do not. The data is read before the configuration.
                if (current_status == 3 && last_status != current_status && last_status == 2) {
                    readData();
                    readConfig();
                }
            }
        }
    }

    /**
     * Maps channels 1 to 4 to their parameter IDs; any other number gives an empty string, which
     * matches no parameter.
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
        }

        return parameterName;
    }

    /**
     * Finds the combo for the channel's parameter and returns the text of the enum entry whose
     * index equals its value, so value "3" gives the text of entry 3. If no entry matches, the raw
     * value comes back; with no such combo, "NotFound". A value that is not an integer makes
     * Integer.valueOf throw.
     */
    public String getDisplayChannel(int parameterId) {
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterCombo) {
                if (((ParameterCombo) c).getParameter() != null) {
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
        }
        return "NotFound";
    }

    /**
     * Gets the input components values, if changed, set the datanode modified
     *
     * @return LinkedHashMap with the key ParamParameter and DataValue
     */
    private LinkedHashMap<ParamParameter, String> genHashMap() {

        // The first pass only detects a change against the previous snapshot, which load() takes
        // first; parameters not yet in the snapshot never mark the node modified.
        boolean modified = false;
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                if (((ParameterSpinner) c).getParameter() != null) {
                    String valOrig = listParameters.get(((ParameterSpinner) c).getParameter());
                    String valNew = ((ParameterSpinner) c).getParameterValue();
                    if (valOrig != null && !valOrig.equals(valNew)) {
                        modified = true;
                        break;
                    }
                }
            }
            if (c instanceof ParameterCombo) {
                if (((ParameterCombo) c).getParameter() != null) {
                    String valOrig = listParameters.get(((ParameterCombo) c).getParameter());
                    String valNew = ((ParameterCombo) c).getParameterValue();
                    if (valOrig != null && !valOrig.equals(valNew)) {
                        modified = true;
                        break;
                    }
                }
            }
        }

        // The snapshot is rebuilt from the panel with every spinner first and then every combo,
        // and that insertion order is the order later reads, writes and saves follow.
        listParameters.clear();
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                if (((ParameterSpinner) c).getParameter() != null) {
                    listParameters.put(((ParameterSpinner) c).getParameter(), ((ParameterSpinner) c).getParameterValue());
                }
            }
        }
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterCombo) {
                if (((ParameterCombo) c).getParameter() != null) {
                    listParameters.put(((ParameterCombo) c).getParameter(), ((ParameterCombo) c).getParameterValue());
                }
            }
        }

        // This only marks the node modified; load clears the flag again after it sets values.
        if (modified) {
            dataObject.setModified(true);
        }

        // Returns the live field, so a caller that changes the map changes the snapshot;
        // readConfig copies it first for that reason.
        return listParameters;
    }

    /**
     * Method to be called to read the current data of every trace channel
     * from the drive.
     */
    public void readData() {
        // Clears old channels and tells listeners to reset before any read, so no channels are
        // kept from an earlier capture.
        getChannels().clear();
        getSupport().firePropertyChange(TRACE_RESETCHANNEL, null, -1.0);
        getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());

        // Five progress steps, one for each of channels 0 to 4; channel 0 comes first because it
        // creates the entries the others fill.
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CHANNELS_DATA"), totalChannels + 1);

        for (int i = 0; i <= totalChannels; i++) {
            handle.increaseProgress(NbBundle.getMessage(AbstractTraceController.class, "CHANNEL") + " " + String.valueOf(i));
            if (!readTraceChannel(i)) {
                // A failed channel still takes one progress step, since error() calls
                // increaseProgress.
                handle.error(NbBundle.getMessage(AbstractTraceController.class, "ERROR_READING_CHANNEL") + " " + String.valueOf(i));
            }
        }

        for (Map.Entry<Integer, AbstractTraceChannel> entry : getChannels().entrySet()) {
            int channel = entry.getKey();
            AbstractTraceChannel abstractChannel = entry.getValue();

            // The description is the channel number and its display text, such as "2 " followed by
            // the selected entry's text.
            abstractChannel.setDescription(channel + " " + getDisplayChannel(channel));
            // Only channels that were read and have a maximum are sent to listeners.
            if (abstractChannel.isChannelValid()) {
                getSupport().firePropertyChange(TRACE_CHANNELREADRESULT, null, abstractChannel);
            }
        }

        // The trigger goes back to 0, and the X sent stays 0.0 unless samples were read. Otherwise
        // the sample position from the drive is scaled by the largest X of channel 1: pos 25 over
        // max 100 with 400 points gives 100, saved as posTrigger, and 100 ÷ 400 × 0.8 gives 0.2.
        posTrigger = 0;
        Double dTrigger = 0.0;
        if (qtPoints > 1 && !getChannels().isEmpty()) {
            double scale = 0;
            for (Map.Entry<Double, Double> x : getChannels().get(1).getValues().entrySet()) {
                scale = scale < x.getKey() ? x.getKey() : scale;
            }

            float trigger = getTrigger();
            posTrigger = Math.round(trigger);
            dTrigger = Double.valueOf(trigger) / Double.valueOf(qtPoints) * scale;
        }
        getSupport().firePropertyChange(TRACE_ADDTRIGGER, null, dTrigger);

        // The node is marked modified after any read, even when nothing changed.
        dataObject.setModified(true);
    }

    /**
     * When no resource is set yet, it is resolved from the owner of the data node's primary file
     * before the lookup.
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
     * Gets the information to generate a IO progress bar
     *
     * @return HandleInfo object
     */
    public HandleInfo getHandleInfo(String text, int size) {
        // Ending the old handle before making a new one stops two progress bars running at once
        // for the same controller.
        if (handle != null) {
            handle.cancel();
        }
        handle = new HandleInfo(text, size);
        return handle;
    }

    /**
     * Every change to a combo or spinner rebuilds the snapshot, which is how edits mark the node
     * modified.
     */
    private final ActionListener generateHashMapActionListener = (ActionEvent e) -> {
        genHashMap();
    };

    private final ChangeListener generateHashMapChangeListener = (ChangeEvent e) -> {
        genHashMap();
    };

    /**
     * Builds and gets the panel containing the drive configuration according to
     * the controller
     *
     * @return GridBagPanel with the drive configuration
     */
    @Override
    public GridBagPanel getComponent() {
        // Built only on the first call. Each layout row gets a label and either a non-editable
        // combo, when the parameter has enum entries, or a spinner, disabled for read-only
        // parameters. The button panel goes below the rows.
        if (component == null) {
            btnReadCfg = new JButton(NbBundle.getMessage(TraceController_CFW11.class, "READ_CFG"));
            btnWriteCfg = new JButton(NbBundle.getMessage(TraceController_CFW11.class, "WRITE_CFG"));
            btnStartTrace = new JButton(NbBundle.getMessage(TraceController_CFW11.class, "START_TRACE"));
            btnReadData = new JButton(NbBundle.getMessage(TraceController_CFW11.class, "READ_DATA"));
            component = new GridBagPanel();

            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);

            LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);

            // Rows follow the insertion order of getLayout; the key also names the component and,
            // with "lbl" in front, its label.
            hashMap.keySet().stream().forEach((key) -> {
                Object[] values = hashMap.get(key);
                ParamParameter parameter = (ParamParameter) values[0];

                String extra = "";
                if (values.length == 2 && (values[1] instanceof String)) {
                    extra = (String) values[1];
                }

                // The label reads as parameter ID, a dash, the parameter text and the optional
                // unit text.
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
                    spinner.setEnabled(!parameter.isReadOnly());
                }              

                if (combo != null) {
                    component.addComponent(label, combo);
                    combo.addActionListener(generateHashMapActionListener);
                } else if (spinner != null) {
                    component.addComponent(label, spinner);
                    spinner.addChangeListener(generateHashMapChangeListener);
                }
            });

            // Read and write configuration share row 0, Read Data is at row 1 column 0, and Start
            // Trace ends up at row 2 column 0.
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
            constraints.gridx = 0;
            constraints.gridy = 2;
            traceActions.add(btnStartTrace, constraints);

            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridwidth = 2;
            constraints.gridx = 0;
            // The button panel spans two columns at row component.getSequence() + 2.
            constraints.gridy = (component.getSequence() + 2);

            component.add(traceActions, constraints);

            // All four buttons go to actionPerformed, which chooses the action by the event
            // source.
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
     * Method to be called to read the current drive configuration through the
     * variable map of the drive
     */
    public void readConfig() {

        // Reads each snapshot parameter from the drive and puts the values in the panel, unless
        // monitoring is off or the status is 2. The snapshot is copied first because setting panel
        // values fires listeners that rebuild the field.
        LinkedHashMap<ParamParameter, String> parameters = new LinkedHashMap<>(genHashMap());
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CONFIG"), parameters.keySet().size());

        if (isMonitoring && getTraceStatus() != 2) {
            for (ParamParameter parameter : parameters.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();

                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                modbusVariable.readData();

                switch (parameter.getParameterId()) {
                    case "P572":
                        int val = Integer.parseInt(modbusVariable.getData().toString());
                        // The word is shown as its high byte and low byte, two digits each: 0x0102
                        // (258) becomes "01" + "02" = "0102".
                        parameters.put(parameter, String.format("%02d", val >> 8) + String.format("%02d", 0xff & val));
                        break;
                    case "P573": {
                        int data = Integer.parseInt(modbusVariable.getData().toString());
                        // Padded to four digits, so 7 becomes "0007".
                        parameters.put(parameter, String.format("%04d", data));
                        break;
                    }    
                    case "P574": {
                        int data = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, String.format("%02d", (data >> 8)) + String.format("%02d", (0xFF & data)));
                        break;
                    }    
                    default:
                        parameters.put(parameter, modbusVariable.getData().toString());
                        break;
                }
            }

            // Each setParameterValue can fire the component's listener, which rebuilds the
            // snapshot from the panel.
            for (Component c : getComponent().getComponents()) {
                if (c instanceof ParameterSpinner ac) {
                    if (ac.getParameter() != null) {
                        String value = parameters.get(ac.getParameter());
                        ac.setParameterValue(value);
                    }
                }
                if (c instanceof ParameterCombo ac) {
                    if (ac.getParameter() != null) {
                        String value = parameters.get(ac.getParameter());
                        ac.setParameterValue(value);
                    }
                }
            }
        } else {
            // The error is logged and counted as one progress step.
            handle.error("Communication error");
        }
    }

    /**
     * Method to be called to write the current GUI configuration through the
     * variable map of the drive
     */
    public void writeConfig() {
        // Writes each snapshot value to the drive as a short, in snapshot order, unless monitoring
        // is off or the status is 2; it then re-reads the status for listeners.
        LinkedHashMap<ParamParameter, String> newValues = genHashMap();
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "WRITING_CONFIG"), newValues.keySet().size());
        if (isMonitoring && getTraceStatus() != 2) {
            for (ParamParameter parameter : newValues.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();

                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                String text = newValues.get(parameter);
                // P572 and P574 are shown as two 2-digit fields and are packed back into one word.
                if (parameter.getParameterId().equals("P572") || parameter.getParameterId().equals("P574")) {
                    int val = Integer.parseInt(text);
                    // This reverses readConfig: "0102" parses to 102, giving (1 << 8) | 2 = 258.
                    text = String.valueOf(((val / 100) << 8) | (val % 100));
                }
                // A value outside the short range or not an integer makes Short.valueOf throw, and
                // the loop stops there.
                modbusVariable.writeData(Short.valueOf(text));
            }
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            handle.error("Communication error");
        }
    }

    /**
     * The first spinner or combo whose parameter name matches gives the period; 0 when none does,
     * and a value that is not a number makes parseFloat throw.
     */
    public float getSamplingPeriod() {
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                if (((ParameterSpinner) c).getParameter() != null) {
                    if (((ParameterSpinner) c).getParameter().getParameterName().equals(TRACE_SAMPLING_PERIOD)) {
                        return Float.parseFloat(((ParameterSpinner) c).getParameterValue());
                    }
                }
            }
            if (c instanceof ParameterCombo) {
                if (((ParameterCombo) c).getParameter() != null) {
                    if (((ParameterCombo) c).getParameter().getParameterName().equals(TRACE_SAMPLING_PERIOD)) {
                        return Float.parseFloat(((ParameterCombo) c).getParameterValue());
                    }
                }
            }
        }

        return 0;
    }

    /**
     * The status number is used directly as a list index into the status parameter's enum entries;
     * a number outside that list makes List.get throw.
     */
    public String getTraceStatus(int status) {
        AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
        ParamParameter parameter = parameters.getParameters(PARAMID_STATUS_TRACE).getParamParameter().get(0);

        return parameter.getParamEnum().get(status).getVariableText().getText();
    }

    /**
     * Only the Read Data button changes; other status values leave it as it is. The buttons exist
     * only after getComponent has run.
     */
    public void updateMsgButtons(int currentStatus) {
        if (currentStatus == -1) { // NOT RUNNING

            btnReadData.setEnabled(false);

        } else if (currentStatus == 1) { // WAIT TRIGGER

            btnReadData.setEnabled(false);

        } else if (currentStatus == 3) { // STOPPED

            btnReadData.setEnabled(true);

        }

    }

    /**
     * Turns all four buttons on or off together; getComponent must have run first.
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
        } else {
            if (e.getSource().equals(btnReadData)) {
                readData();
            }            
        }

    }

    /**
     * Reads two 16-bit values at addresses 554 and 560 through entries built here, not taken from
     * the variable map, and returns the sample position pos ÷ max × qtPoints. When either read
     * gives no bytes, the result is 0.
     */
    private float getTrigger() {
        float retVal = 0.0F;

        VarmapModbus varmapModbusPar554 = new VarmapModbus();

        varmapModbusPar554.setBitsize((short) 16);
        varmapModbusPar554.setIsInput(false);
        varmapModbusPar554.setMsb(false);
        varmapModbusPar554.setAddress((short) 554);
        CommVariable.ModbusVariable<Short> modbusVariablePar554 = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar554, false);

        VarmapModbus varmapModbusPar560 = new VarmapModbus();
        varmapModbusPar560.setBitsize((short) 16);
        varmapModbusPar560.setIsInput(false);
        varmapModbusPar560.setMsb(false);
        varmapModbusPar560.setAddress((short) 560);
        CommVariable.ModbusVariable<Short> modbusVariablePar560 = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar560, false);

        byte[] bDataReceived1 = modbusVariablePar554.readCommData().getResult();
        byte[] bDataReceived2 = modbusVariablePar560.readCommData().getResult();

        if (bDataReceived1 != null && bDataReceived2 != null) {

            // The high byte is shifted by 8 bits onto the low byte, both taken unsigned, and the
            // trigger is pos/max of the sample count; pos 25 over max 100 with 400 points gives 100.
            int pos = ((bDataReceived1[1] & 0xFF) << 8) | (bDataReceived1[0] & 0xFF);
            int max = ((bDataReceived2[1] & 0xFF) << 8) | (bDataReceived2[0] & 0xFF);

            retVal = ((float) pos / (float) max) * qtPoints;
        }

        return retVal;
    }

    /**
     * Also sets posTrigger, so store writes back the value read from the file.
     */
    private int getTrigger(int triggerReadFromFile) {
        posTrigger = triggerReadFromFile;
        return posTrigger;
    }

    @NbBundle.Messages({
        "START_TRACE=Start Trace",
        "READ_CFG=Read Configuration",
        "WRITE_CFG=Write Configuration",
        "READ_DATA=Read Data",
        "WRITING_CHANNEL=writing channel description",
        "WRITING_SAMPLING_PERIOD=writing sampling period",
        "WRITING_TAG=writing tag",
        "WRITING_DESCRIPTION=writing trace description",
        "SAVING_DATA=Saving data",
        "ERROR_SAVING_DATA=Error saving data"
    })
    public final class HandleInfo extends Thread {

        private int size;
        // Steps taken so far, errors included.
        private int count;
        // Failed steps, subtracted from size in the final log line.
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

        // Switches to a determinate bar on the first step. With size 5, the fifth call leaves
        // count at 5, 5 < 6 holds, and the handle finishes and logs 5 − errorCount of 5.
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

        // Opens the log, records the failed item and counts it as a step, so a run full of errors
        // still finishes.
        public void error(String parameter) {
            Log.show();
            Log.putReadWriteParameterError(parameter);
            errorCount++;
            increaseProgress(parameter);
        }

        // Ends the progress bar and interrupts this thread object.
        public void cancel() {
            p.finish();
            this.interrupt();
        }

    }

    /**
     * Adds the unit table and a validity rule to the inherited channel; readTraceChannel fills it
     * from the drive's configuration block.
     */
    private static class TraceChannel extends AbstractTraceChannel {

        /**
         * 32 entries, one for each value of the 5-bit unit field; index 0 is reached only through
         * the NO_UNIT message.
         */
        public static String[] m_strUnits = {"", "A", "V", "Hz", "s", "h", "%", "kWh", "°C", "rpm", "kW", "ohm", "rpm/s", "mH", "ppr", "ms", "°", "turns", "pulses", "kVA", "", "", "", "", "", "", "", "", "", "", "", ""};

        public TraceChannel() {
            super();
        }

        public void setUnit(int unit) {
            // Units below 1 show the bundle's NO_UNIT text instead of a table entry.
            setUnitDesc(unit < 1 ? NbBundle.getMessage(AbstractTraceChannel.class, "NO_UNIT") : m_strUnits[unit]);
        }

        @Override
        public boolean isChannelValid() {
            // Valid only after readTraceChannel has set a channel index and the maximum is a
            // number.
            return ((this.channelIndex != 0) && !Float.isNaN(this.maximum));
        }

    }

}
