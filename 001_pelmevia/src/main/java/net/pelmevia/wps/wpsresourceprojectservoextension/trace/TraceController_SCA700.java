/*
 * Drives a trace (signal capture) feature of a servo drive over Modbus and shows its settings in a
 * configuration panel. getComponent builds that panel from parameter definitions and listens to
 * its fields. Edits are copied into the listParameters snapshot, which readConfig, writeConfig and
 * store use. startMonitoring registers this object for status updates, and most device calls do
 * nothing useful until it has run. When stateChanged sees the status move from 2 to 3, readData
 * pulls the channel header and samples, then readConfig refreshes the fields. load and store move
 * parameter values and channel samples between the trace file and this state.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.trace;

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
 * Trace Controller
 *
 * @see AbstractTraceController
 */
public class TraceController_SCA700 extends AbstractTraceController implements ChangeListener, ActionListener {

    private static final int MAX_BYTES = 40;  //Number of bytes to be read

    /**
     * Resolved lazily by getVarmapController and cached, so every later lookup of a Modbus address
     * reuses the first one found.
     */
    private VarmapController varmapController;       //Get variable mapping from the controller
    /**
     * Starts at 0 and only stateChanged updates it, so its previous value lets that method detect
     * a status transition.
     */
    private Integer current_status = 0;             //Current status of Trace. This variable is used for reading if the trace status.
    /**
     * readData uses it as both the loop bound and the progress size, covering channel indices 0 to
     * 6.
     */
    private final Integer totalChannels = 7;        //Number of channels (channel 0 + 6 data channels)
    /**
     * Set by startMonitoring and cleared by stopMonitoring; startTrace, forceTrace,
     * getTraceStatus, readConfig and writeConfig all test it before touching the device.
     */
    private boolean isMonitoring = false;           //Monitoring enabled

    /**
     * Only one progress handle is kept; getHandleInfo finishes the old one before replacing it.
     */
    private HandleInfo handle;                      //HandleInfo for the progress information

    private final String PARAM_FORCE_TRACE = "PAR_2003";        //Paramter PAR_2003 -> Force trigger
    private final String PARAM_START_TRACE = "PAR_2002";        //Parameter PAR_2002 -> Start trace
    private final String PARAM_STATUS_TRACE = "PAR_2000";       //Parameter PAR_2000 -> Check the trace status
    private final String PARAM_CH6 = "PAR_2025";                //Parameter PAR_2025 -> Addr. for the variable to be traced
    private final String PARAM_CHANNEL6 = "P2025";              //Parameter P2025

    /**
     * Rebuilt by genHashMap from the panel fields; keys keep spinners first, then combos, in panel
     * order.
     */
    private final LinkedHashMap<ParamParameter, String> listParameters;  //List of Parameters in ParametersData that need to be read/write

    //Buttons
    private final JButton btnReadCfg = new JButton(Bundle.READ_CFG());           //Button Read Configuration
    private final JButton btnWriteCfg = new JButton(Bundle.WRITE_CFG());         //Button Write Configuration
    private final JButton btnStartTrace = new JButton(Bundle.START_TRACE());     //Button Start Trace
    private final JButton btnForceTrace = new JButton(Bundle.FORCE_TRIGGER());   //Button Force Trigger
    private final JButton btnReadData = new JButton(Bundle.READ_DATA());         //Button Read Data

    private GridBagPanel component;                 //GridBagPanel to fill the user interface

    /**
     * Only the parameter map is created here; the resource, panel and Modbus objects are obtained
     * later, on first use.
     */
    public TraceController_SCA700() {
        this.listParameters = new LinkedHashMap<>();
    }

    /**
     * Create a resource lookup.
     *
     * @return TraceController_SCA700
     */
    @Override
    public TraceController_SCA700 createResourceLookup() {
        // The copy gets only the resource, so it builds its own panel, snapshot and monitoring
        // state when first used.
        TraceController_SCA700 controller = new TraceController_SCA700();
        controller.setResource(resource);
        return controller;
    }

    /**
     * Create a new trace channel.
     *
     * @return TraceChannelSERVO
     */
    public AbstractTraceChannel createChannel() {
        // Returns the channel subclass whose setUnit and isChannelValid rules apply to every
        // channel this controller reads.
        return new TraceChannelSERVO();
    }

    /**
     * Create a layout for tabe "Configuration".
     *
     * @param parameters ParameterData from AbstractParameterData
     * @return LinkedHashMap with the parameter and default fields (if exists).
     */
    public LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parameters) {

        // Keys 0 to 17 fix the row order of the panel, and getComponent also uses each key as the
        // field name. Element 0 is the first ParamParameter listed under that id.
        LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap<>();
        hashMap.put(0, new Object[]{parameters.getParameters("P2008").getParamParameter().get(0)});
        hashMap.put(1, new Object[]{parameters.getParameters("P2009").getParamParameter().get(0)});
        hashMap.put(2, new Object[]{parameters.getParameters("P2010").getParamParameter().get(0)});
        hashMap.put(3, new Object[]{parameters.getParameters("P2011").getParamParameter().get(0)});
        hashMap.put(4, new Object[]{parameters.getParameters("P2012").getParamParameter().get(0)});
        hashMap.put(5, new Object[]{parameters.getParameters("P2013").getParamParameter().get(0)});
        hashMap.put(6, new Object[]{parameters.getParameters("P2014").getParamParameter().get(0)});
        hashMap.put(7, new Object[]{parameters.getParameters("P2015").getParamParameter().get(0)});
        hashMap.put(8, new Object[]{parameters.getParameters("P2016").getParamParameter().get(0)});

        // The optional second array element is a suffix string attached to that row.
        hashMap.put(9, new Object[]{parameters.getParameters("P2005").getParamParameter().get(0), "(%)"});

        hashMap.put(10, new Object[]{parameters.getParameters("P2006").getParamParameter().get(0)});

        hashMap.put(11, new Object[]{parameters.getParameters("P2020").getParamParameter().get(0)});
        hashMap.put(12, new Object[]{parameters.getParameters("P2021").getParamParameter().get(0)});
        hashMap.put(13, new Object[]{parameters.getParameters("P2022").getParamParameter().get(0)});
        hashMap.put(14, new Object[]{parameters.getParameters("P2023").getParamParameter().get(0)});
        hashMap.put(15, new Object[]{parameters.getParameters("P2024").getParamParameter().get(0)});
        hashMap.put(16, new Object[]{parameters.getParameters("P2025").getParamParameter().get(0)});

        // P2004 is the sampling period that getSamplingPeriod reads back, with the suffix giving
        // its unit as multiples of 100 μs.
        hashMap.put(17, new Object[]{parameters.getParameters("P2004").getParamParameter().get(0), "(x100μs)"});

        return hashMap;
    }

    /**
     * Start Trace.
     */
    public void startTrace() {

        // Without an active monitor the device is not written; listeners get -1, the value
        // updateMsgButtons treats as a communication problem.
        if (this.isMonitoring) {
            //Create a new instance to write on PAR_2002 (Start Trace)
            VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();
            // The last constructor argument is false here, as it is for every ModbusVariable this
            // class creates.
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            // Writing 0 before 1 makes the register pass from 0 to 1 on every call, even if it
            // already held 1.
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
            // The status reported to listeners is read back from the device right after the start
            // command.
            this.getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus()); //Fire property change
        } else {
            System.out.println("Erro de comunicação");
            this.getSupport().firePropertyChange(TRACE_STATUS, null, -1); //Fire property change
        }
    }

    /**
     * Read the trace channel
     *
     * @param intChannel Channel
     * @return boolean (true/false)
     */
    public boolean readTraceChannel(int intChannel) {

        // Every request uses section 4; only the address byte in the top 8 bits changes per
        // channel.
        int intSect = 4;                       //Number of sections
        // The channel number goes into the top byte of the address. For example, channel 3 gives
        // 0x03000000 and channel 0 gives 0.
        int intAddr = (intChannel & 0xFF) << 24;

        int intSize = -1;
        FileReader reader = new FileReader(this.getCommSupport());
        reader.setRunMode();
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            // Channel 0 holds the header describing all channels, and it must be read first. It
            // fills getChannels(), which the later branch looks up for channels 1 to 6, so
            // readData loops upward from 0.
            if (intChannel < 1) {
                reader.read((byte) intSect, intAddr, "Display Name", output);

                // Each channel takes a 12-byte header record, and a trailing partial record is
                // ignored. For example, 84 bytes give 7 records, indices 0 to 6.
                for (int i = 0; i < output.toByteArray().length / 12; i++) {
                    TraceChannelSERVO abstractChannelEdit = new TraceChannelSERVO();
                    byte[] bytearray = output.toByteArray();

                    int base = 12 * i;
                    byte[] gain5 = new byte[4];

                    // Bytes 0 to 3 hold two 16-bit words. With the swap done here, value1 becomes
                    // byte0 * 256 + byte1; for example, bytes 0x3F,0x80 give 0x3F80.
                    byte[] gain1 = new byte[]{bytearray[base + 1], bytearray[base + 0]};
                    byte[] gain2 = new byte[]{bytearray[base + 3], bytearray[base + 2]};

                    long value1 = (0xFFL & (long) gain1[1]) << 8 | (0xFFL & (long) gain1[0]);
                    long value2 = (0xFFL & (long) gain2[1]) << 8 | (0xFFL & (long) gain2[0]);

                    // The scale's four bytes take the two words in reverse order, value2's pair
                    // first, before bytesToFloat turns them into the scale.
                    gain5[0] = lowByte(Double.valueOf(value2).intValue());
                    gain5[1] = hiByte(Double.valueOf(value2).intValue());
                    gain5[2] = lowByte(Double.valueOf(value1).intValue());
                    gain5[3] = hiByte(Double.valueOf(value1).intValue());

                    abstractChannelEdit.setChannelIndex(i);
                    abstractChannelEdit.setScale(bytesToFloat(gain5));

                    // Bytes 4 and 5 carry the configuration word; hiByte keeps the part whose bits
                    // are split below.
                    byte[] config = new byte[]{bytearray[base + 5], bytearray[base + 4]};
                    long valuesignal = (0xFFL & (long) config[1]) << 8 | (0xFFL & (long) config[0]);

                    //Signal - Bit#7
                    //Decimal digits - Bit 5,6
                    //Unit - Bit 0 to 4
                    int intConfig = hiByte(Double.valueOf(valuesignal).intValue());
                    // Worked example with intConfig 0xA9 (1010 1001): signal = 1, decimal digits =
                    // (0xA9 >> 5) & 3 = 1, unit = 0xA9 & 0x1F = 9, which indexes m_strUnits.
                    abstractChannelEdit.setSignal((intConfig >> 7) & 0x0001);
                    abstractChannelEdit.setDecimalDigits((intConfig >> 5) & 0x0003);
                    abstractChannelEdit.setUnit(intConfig & 0x001F);

                    //To read the unit from parameter in channel 6
                    if (abstractChannelEdit.getChannelIndex() == 6) {
                        // For channel 6 the unit comes from the parameter whose number the drive
                        // stores in PAR_2025. For example, a stored 100 looks up P100. Any failure
                        // keeps the description that setUnit just set.
                        try {
                            AbstractParametersData parameters = this.resource.getLookup().lookup(AbstractParametersData.class);
                            ParamParameter parameter = parameters.getParameters(PARAM_CHANNEL6).getParamParameter().get(0);
                            VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap(PARAM_CH6).getModbus();
                            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                            modbusVariable.readData();
                            String parameterId = "P" + modbusVariable.getData().toString();
                            parameter = parameters.getParameters(parameterId).getParamParameter().get(0);
                            abstractChannelEdit.setUnitDesc(parameter.getUnit());
                        } catch (Exception ex) {
                        }
                    }

                    //To read the maximum value of the channel
                    byte[] max1 = new byte[]{bytearray[base + 8], bytearray[base + 9]};
                    // Bytes 8 to 11 hold two little-endian 16-bit words for the channel maximum.
                    // Unlike the scale words above, they are not byte-swapped.
                    byte[] max2 = new byte[]{bytearray[base + 10], bytearray[base + 11]};
                    long maxvalue1 = (0xFFL & (long) max1[1]) << 8 | (0xFFL & (long) max1[0]);
                    long maxvalue2 = (0xFFL & (long) max2[1]) << 8 | (0xFFL & (long) max2[0]);

                    byte[] maximum = new byte[4];
                    // maximum[0] is the most significant byte below, so the bytes taken from
                    // maxvalue2 form the upper 16 bits and maxvalue1 forms the lower 16.
                    maximum[0] = hiByte(Double.valueOf(maxvalue2).intValue());
                    maximum[1] = lowByte(Double.valueOf(maxvalue2).intValue());
                    maximum[2] = hiByte(Double.valueOf(maxvalue1).intValue());
                    maximum[3] = lowByte(Double.valueOf(maxvalue1).intValue());
                    abstractChannelEdit.setMaximum((((maximum[0] & 0xFFL) << 24)
                            | ((maximum[1] & 0xFFL) << 16)
                            | ((maximum[2] & 0xFFL) << 8)
                            | ((maximum[3] & 0xFFL))));

                    //Add channel to the channels map
                    this.getChannels().put(i, abstractChannelEdit);

                }
                // The header branch reports success even when the reply held no complete record.
                return true;
            }
            // A data channel can only be read if the header pass created its entry; a missing
            // entry skips the try body and the method returns false.
            TraceChannelSERVO channel = (TraceChannelSERVO) this.getChannels().get(intChannel);
            if (channel != null) {
                channel.setChannelIndex(intChannel);
                // Channels that fail isChannelValid (maximum not positive) are not read, yet still
                // count as success.
                if (channel.isChannelValid()) {
                    reader.read((byte) intSect, intAddr, "Display Name", output);
                    int internal = 0;
                    int x = 0;
                    byte bytes[] = new byte[4];

                    // Bytes are grouped into 4-byte samples, and leftover bytes after the last
                    // full group are dropped.
                    for (byte b : output.toByteArray()) {
                        if (internal == 0) {
                            bytes = new byte[4];
                        }
                        bytes[internal] = b;
                        internal++;
                        if (internal == 4) {
                            internal = 0;

                            ByteBuffer buffer = ByteBuffer.wrap(bytes);

                            byte[] longLEarray = {buffer.get(0), buffer.get(1), buffer.get(2), buffer.get(3)};
                            // Each sample is a little-endian unsigned 32-bit value. For example,
                            // bytes 10 27 00 00 (hex) give 0x2710 = 10000.
                            long longValue = (0xFFL & (long) longLEarray[3]) << 24
                                    | (0xFFL & (long) longLEarray[2]) << 16
                                    | (0xFFL & (long) longLEarray[1]) << 8
                                    | (0xFFL & (long) longLEarray[0]);
                            // The double round trip leaves the value unchanged, since every 32-bit
                            // unsigned value fits exactly in a double.
                            long val = Double.valueOf(Long.valueOf(longValue).doubleValue()).longValue();

                            // The width 32 matches the 4-byte sample size assembled above.
                            double value = channel.convert(val, channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), 32);
                            // The P2004 field counts in 100 μs steps, so multiplying by 100 gives
                            // microseconds per sample.
                            double amostra = this.getSamplingPeriod() * 100; // * 100 (x100us)
                            double pos = (x * amostra);
                            // Example: with P2004 = 5, each sample is 500 μs apart, so sample x =
                            // 4 sits at 2000 μs = 0.002 s. A P2004 of 0 puts every sample at time
                            // 0.
                            double seconds = pos / 1000000;

                            channel.addData(seconds, value);

                            x++;
                        }
                    }

                }
                return true;
            }
        } catch (IOException ex) {
            // Only IOException is caught; the failure is printed and the method falls through to
            // return false.
            Exceptions.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Force Trace
     */
    public void forceTrace() {
        System.out.println("Força Trigger - P02003");
        // Uses the same 0-then-1 write pattern as startTrace, on PAR_2003. Unlike startTrace, it
        // fires no status change.
        if (this.isMonitoring) {
            VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap(PARAM_FORCE_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
        } else {
            System.out.println("Erro de comunicação");
        }
    }

    /**
     * Return integer value of tracing status.
     *
     * @return int with status
     */
    public int getTraceStatus() {
        // Reads PAR_2000 directly, not the value cached by stateChanged.
        if (this.isMonitoring) {
            VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            return modbusVariable.getData().intValue();
        } else {
            System.out.println("Erro de comunicação");
            // 0 is also returned when not monitoring, so callers cannot tell it apart from a
            // device status of 0.
            return 0;
        }
    }

    /**
     * Load trace file.
     */
    public void load() {
        try {
            // The primary file is unmarshalled in full before any field is touched, so a parse
            // error leaves the panel unchanged.
            try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                this.setTraceFile((Tracefile) unmarshal.unmarshal(input));
            }

            AbstractParametersData parameters = this.resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<ParamParameter, String> savedValues = new LinkedHashMap<>();

            // Saved ids are mapped back to the same ParamParameter objects the panel fields hold,
            // so the lookups below match by key.
            for (Tracefile.Parameter savedParameter : this.getTraceFile().getParameter()) {
                ParamParameter paramParameter = parameters.getParameters(savedParameter.getParameterId()).getParamParameter().get(0);
                savedValues.put(paramParameter, String.valueOf(savedParameter.getValue()));
            }

            //Load the parameters in user interface
            for (Component c : this.getComponent().getComponents()) {
                // Fields whose parameter is missing from the file keep their current value.
                if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                    if (savedValues.get(((ParameterSpinner) c).getParameter()) != null) {
                        ((ParameterSpinner) c).setParameterValue(savedValues.get(((ParameterSpinner) c).getParameter()));
                    }
                }
                if (c instanceof ParameterCombo && ((ParameterCombo) c).getParameter() != null) {
                    if (savedValues.get(((ParameterCombo) c).getParameter()) != null) {
                        ((ParameterCombo) c).setParameterValue(savedValues.get(((ParameterCombo) c).getParameter()));
                    }
                }
            }
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Store trace file
     */
    public void store() {

        //Store the informations in Tracefile class
        Tracefile tracefile = this.getTraceFile();
        // The trace file is rebuilt from scratch on each store, so stale parameters or channels
        // never remain.
        tracefile.getParameter().clear();
        tracefile.getChannel().clear();

        //Save list ListParameters
        for (ParamParameter parameter : listParameters.keySet()) {
            Tracefile.Parameter savedParameter = new Tracefile.Parameter();
            savedParameter.setParameterId(parameter.getParameterId());
            // Each snapshot value must be integer text, or Integer.parseInt throws
            // NumberFormatException.
            savedParameter.setValue(Integer.parseInt(listParameters.get(parameter)));
            tracefile.getParameter().add(savedParameter);
        }

        //Save list AbstractChannelEdit
        for (AbstractTraceChannel ch : this.getChannels().values()) {
            TraceChannelSERVO channel = (TraceChannelSERVO) ch;
            // Channel 0 is the header pass entry and is never saved; channels 1 to 6 are saved
            // with all their samples.
            if (channel != null && channel.getChannelIndex() > 0) {
                Tracefile.Channel tmpChannel = new Tracefile.Channel();
                tmpChannel.setChannelId(channel.getChannelIndex());
                tmpChannel.setScale(channel.getScale());
                tmpChannel.setUnit(channel.getUnitDesc());
                tmpChannel.setMaxValue(channel.getMaximum());
                tmpChannel.setSignal(channel.getSignal() == 1);
                // Channels map to P2020 through P2025 via getParameterId, which is the same
                // mapping getLayout uses for rows 11 to 16.
                tmpChannel.setParameterId(getParameterId(channel.getChannelIndex()));
                tmpChannel.setVisible(channel.isVisible());
                // The color is stored as the decimal text of its packed RGB integer.
                tmpChannel.setColor(Integer.toString(channel.getColor().getRGB()));

                for (Map.Entry<Double, Double> tmpItem : channel.getValues().entrySet()) {
                    Tracefile.Channel.XyData tmpXy = new Tracefile.Channel.XyData();
                    tmpXy.setX(tmpItem.getKey());
                    tmpXy.setY(tmpItem.getValue());
                    tmpChannel.getXyData().add(tmpXy);
                }
                this.getTraceFile().getChannel().add(tmpChannel);
            }
        }
        // save() writes the trace file only after both lists have been refilled.
        this.save();
    }

    /**
     * Stop Monitoring
     */
    public void stopMonitoring() {
        // The listener is removed only if startMonitoring registered it, but listeners always get
        // -1 and the flag is always cleared.
        if (this.isMonitoring) {
            VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            this.getCommSupport().getMonitoringManager().removeCommVariableListener(varmapModbus, this);
        }
        this.getSupport().firePropertyChange(TRACE_STATUS, null, -1); //Fire property change
        this.isMonitoring = false;
    }

    /**
     * Start Monitoring
     */
    public void startMonitoring() {
        if (!this.isMonitoring) {
            // The status is read once to seed the listener with the present value, so the first
            // event reflects a change rather than a start-up value.
            VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            modbusVariable = this.getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
            // Listeners get the seeded status right away, so the buttons match the drive before
            // any change arrives.
            this.getSupport().firePropertyChange(TRACE_STATUS, null, modbusVariable.getData().intValue()); //Fire property change
            this.isMonitoring = true;
        }
    }

    /**
     * *
     * State Changed - ChangeEvent
     *
     * @param e ChangeEvent
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        
        // Only successful updates of the variable at address 2000 are handled; other sources and
        // failed reads are ignored.
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable modbusVariable = (CommVariable.ModbusVariable) e.getSource();
            if (modbusVariable.getStatus()) {
                if (modbusVariable.getVarmapModbus().getAddress().shortValue() == 2000) {
                    // The previous status is kept so a repeated 3 does not trigger a second
                    // download.
                    int last_status = current_status;
                    current_status = ((Short) modbusVariable.getData()).intValue();
                    getSupport().firePropertyChange(TRACE_STATUS, null, current_status);
                    // Data and configuration are read only on a 2-to-3 transition. For example,
                    // going from 1 to 3 only fires the status event.
                    if (current_status == 3 && last_status != current_status) { // Files Ready
                        if (last_status == 2) { // Running
                            this.readData();
                            this.readConfig();
                        }
                    }
                }
            }
        }
    }

    /**
     * Get ParameterId from GridBagPanel.
     *
     * @param parameterId ID of Parameter in Parameter Data
     * @return parameterId
     */
    private String getParameterId(int parameterId) {
        // Channels outside 1 to 6, including header channel 0, map to the empty string.
        String parameterName = "";
        switch (parameterId) {
            case 1:
                parameterName = "P2020";
                break;
            case 2:
                parameterName = "P2021";
                break;
            case 3:
                parameterName = "P2022";
                break;
            case 4:
                parameterName = "P2023";
                break;
            case 5:
                parameterName = "P2024";
                break;
            case 6:
                parameterName = "P2025";
                break;
        }
        return parameterName;
    }

    /**
     * Return the ID in string of particular signal (Encoder 1, Digital Input
     * 01...)
     *
     * @param parameterId ID of Parameter in Parameter Data
     * @return variableText definied in Parameter Data
     */
    public String getDisplayChannel(int parameterId) {
        
        // The first matching field in panel order decides the result; "NotFound" is returned when
        // none matches.
        for (Component c : this.getComponent().getComponents()) {
            if (c instanceof ParameterCombo && ((ParameterCombo) c).getParameter() != null) {
                if (((ParameterCombo) c).getParameter().getParameterId().equals(getParameterId(parameterId))) {
                    String value = ((ParameterCombo) c).getParameterValue();
                    for (ParamEnum pEnum : ((ParameterCombo) c).getParameter().getParamEnum()) {
                        // The combo value must be integer text for Integer.valueOf. If no enum
                        // index matches, the raw value is returned.
                        if (pEnum.getIndex().equals(Integer.valueOf(value))) {
                            return pEnum.getVariableText().getText();
                        }
                    }
                    return value;
                }
            } else if (c instanceof ParameterSpinner) {
                //Spinner of P2025 holds the number of the traced parameter
                ParameterSpinner ac = (ParameterSpinner) c;
                // The spinner branch gives the traced parameter's id, for example "P100" for a
                // value of 100.
                if (ac.getParameter() != null && ac.getParameter().getParameterId().equals("P2025")) {
                    Object raw = ac.getValue();
                    if (raw instanceof Number) {
                        int intValue = ((Number) raw).intValue();
                        return "P" + intValue;
                    }
                    return "P" + raw.toString();
                }
            }
        }
        return "NotFound";
    }

    /**
     * Generate listParameters HashMap(ParamParameter/Value)
     *
     * @return HashMap LinkedHashMap(ParamParameter/Value)
     */
    private LinkedHashMap<ParamParameter, String> genHashMap() {
        
        //Check if the parameter was changed
        boolean modified = false;
        // This first pass compares fields with the previous snapshot only. Parameters not yet in
        // it, as on the very first call, never count as a change.
        for (Component c : this.getComponent().getComponents()) {
            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                String valOrig = listParameters.get(((ParameterSpinner) c).getParameter());
                String valNew = ((ParameterSpinner) c).getParameterValue();
                if (valOrig != null && !valOrig.equals(valNew)) {
                    modified = true;
                    break;
                }
            }
            if (c instanceof ParameterCombo && ((ParameterCombo) c).getParameter() != null) {
                String valOrig = listParameters.get(((ParameterCombo) c).getParameter());
                String valNew = ((ParameterCombo) c).getParameterValue();
                if (valOrig != null && !valOrig.equals(valNew)) {
                    modified = true;
                    break;
                }
            }
        }

        //Clear the listParameters
        listParameters.clear();

        // Spinners are added before combos, which fixes the order readConfig and writeConfig
        // follow.
        for (Component c : this.getComponent().getComponents()) {
            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                listParameters.put(((ParameterSpinner) c).getParameter(), ((ParameterSpinner) c).getParameterValue());
            }
        }
        for (Component c : this.getComponent().getComponents()) {
            if (c instanceof ParameterCombo && ((ParameterCombo) c).getParameter() != null) {
                listParameters.put(((ParameterCombo) c).getParameter(), ((ParameterCombo) c).getParameterValue());
            }
        }

        //If needed, set as modified! -> Persistence!
        if (modified) {
            // Only a real edit marks the document modified; the first snapshot after building the
            // panel does not.
            this.dataObject.setModified(true);
        }
        // The returned map is the shared field, so callers that change values while iterating
        // (readConfig) copy it first.
        return listParameters;
    }

    /**
     * Read all information about the Trace channels.
     */
    public void readData() {

        // Listeners get status 3 and a channel reset before any reading, so old curves are cleared
        // first.
        this.getSupport().firePropertyChange(TRACE_STATUS, null, 3);  //Update Trace Status
        this.getChannels().clear();
        // The reset is fired right after the map is cleared, so listeners drop their old curves
        // before the header read refills it.
        this.getSupport().firePropertyChange(TRACE_RESETCHANNEL, null, -1D);    //Set Reset Channel

        //Start ProgessHandle
        this.handle = this.getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CHANNELS_DATA"), this.totalChannels);

        //Get Data for each Channel
        for (int i = 0; i < totalChannels; i++) {
            // Each channel index advances the progress once; a failed read also calls error for
            // that index.
            this.handle.increaseProgress(NbBundle.getMessage(AbstractTraceController.class, "CHANNEL") + " " + String.valueOf(i));
            if (!readTraceChannel(i)) {
                this.handle.error(NbBundle.getMessage(AbstractTraceController.class, "ERROR_READING_CHANNEL") + " " + String.valueOf(i));
            }
        }

        //Set the description and publish each valid channel
        for (Map.Entry<Integer, AbstractTraceChannel> entry : this.getChannels().entrySet()) {
            int channel = entry.getKey();
            AbstractTraceChannel abstractChannel = entry.getValue();
            // The description joins the channel number and getDisplayChannel's text, for example
            // "2 " followed by that text.
            abstractChannel.setDescription((channel) + " " + this.getDisplayChannel(channel));
            // Only channels that pass isChannelValid are published, so header channel 0 and
            // channels with a maximum not above zero are never published.
            if (abstractChannel.isChannelValid()) {
                this.getSupport().firePropertyChange(TRACE_CHANNELREADRESULT, null, abstractChannel);
            }
        }

        //Set as modified! Data was read from the device
        this.dataObject.setModified(true);
    }

    /**
     * Get VarmapController - varmap format.
     *
     * @return VarmapController
     */
    public VarmapController getVarmapController() {
        if (varmapController == null) {
            // Without a resource, the owner of the primary file is used and stored for later
            // lookups.
            if (this.resource == null) {
                resource = Resource.fileOwnerQuery(this.dataObject.getPrimaryFile());
            }
            varmapController = this.resource.getLookup().lookup(VarmapController.class);
        }
        return varmapController;
    }

    /**
     * Check if monitoring running
     *
     * @return boolean
     */
    public boolean isMonitoringRunning() {
        return this.isMonitoring;
    }

    /**
     * Get HandleInfo - Show the progress message
     *
     * @param text String to be show in Information Panel
     * @param size size of progress
     * @return HandleInfo
     */
    public HandleInfo getHandleInfo(String text, int size) {
        if (handle != null) {
            // Finishing the old handle first keeps a single progress bar visible.
            handle.cancel();
        }
        this.handle = new HandleInfo(text, size);
        return handle;
    }

    /**
     * Both listeners refresh the snapshot on every field edit, which is also when genHashMap may
     * mark the document modified.
     */
    private final ActionListener generateHashMapActionListener = (ActionEvent e) -> {
        genHashMap();
    };
    private final ChangeListener generateHashMapChangeListener = (ChangeEvent e) -> {
        genHashMap();
    };

    /**
     * Get component to show on "Configuration Tab".
     *
     * @return GridBagPanel
     */
    @Override
    public GridBagPanel getComponent() {

        // The panel is built once; later calls return the same instance, so the button listeners
        // below are added only once.
        if (this.component == null) {
            this.component = new GridBagPanel();

            //Get Layout
            AbstractParametersData parameters = this.resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);

            //Setup Components in Layout
            hashMap.keySet().stream().forEach((tmp) -> {
                Object[] values = hashMap.get(tmp);
                ParamParameter parameter = (ParamParameter) values[0];
                String extra = "";
                if (values.length == 2 && values[1] instanceof String) {
                    extra = (String) values[1];
                }
                CustomLabel label = CustomLabel.createLabel(parameters.getParameters(), parameter);
                ParameterCombo combo = null;
                ParameterSpinner spinner = null;
                // Parameters with enum values get a combo, and all others get a spinner; each
                // row's field is named by its layout key.
                if (!parameter.getParamEnum().isEmpty()) {
                    combo = new ParameterCombo(String.valueOf(tmp), parameter);
                    combo.setMinimumSize(new Dimension(200, 20));
                    combo.setPreferredSize(new Dimension(200, 20));
                } else {
                    spinner = new ParameterSpinner(String.valueOf(tmp), parameter);
                    spinner.setMinimumSize(new Dimension(200, 20));
                    spinner.setPreferredSize(new Dimension(200, 20));
                }
                if (combo != null) {
                    this.component.addComponent(new JComponent[]{label, combo});
                    combo.addActionListener(generateHashMapActionListener);
                } else if (spinner != null) {
                    this.component.addComponent(new JComponent[]{label, spinner});
                    spinner.addChangeListener(generateHashMapChangeListener);
                }
            });

            // The five buttons sit in a two-column grid of three rows, with Start Trace alone on
            // the last row.
            JPanel traceActions = new JPanel();
            traceActions.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();

            //Add Button at Panel's bottom
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(3, 0, 3, 5);
            constraints.gridx = 0;
            constraints.gridy = 0;
            traceActions.add(this.btnReadCfg, constraints);

            constraints.gridx = 1;
            constraints.gridy = 0;
            traceActions.add(this.btnWriteCfg, constraints);

            constraints.gridx = 0;
            constraints.gridy = 1;
            traceActions.add(this.btnReadData, constraints);

            constraints.gridx = 1;
            constraints.gridy = 1;
            traceActions.add(this.btnForceTrace, constraints);

            constraints.gridx = 0;
            constraints.gridy = 2;
            traceActions.add(this.btnStartTrace, constraints);

            //Add to panel
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridwidth = 2;
            constraints.gridx = 0;
            // The button block goes below the parameter rows, two columns wide.
            constraints.gridy = this.component.getSequence() + 2;
            this.component.add(traceActions, constraints);


            //Add the Buttons Listener
            this.btnReadCfg.addActionListener(this);
            this.btnWriteCfg.addActionListener(this);
            this.btnStartTrace.addActionListener(this);
            this.btnForceTrace.addActionListener(this);
            this.btnReadData.addActionListener(this);

            //Buttons Properties
            this.btnReadCfg.setMinimumSize(new Dimension(100, 22));
            this.btnReadCfg.setPreferredSize(new Dimension(202, 22));

            this.btnWriteCfg.setMinimumSize(new Dimension(100, 22));
            this.btnWriteCfg.setPreferredSize(new Dimension(202, 22));

            this.btnStartTrace.setMinimumSize(new Dimension(100, 22));
            this.btnStartTrace.setPreferredSize(new Dimension(202, 22));

            this.btnForceTrace.setMinimumSize(new Dimension(100, 22));
            this.btnForceTrace.setPreferredSize(new Dimension(202, 22));

            this.btnReadData.setMinimumSize(new Dimension(100, 22));
            this.btnReadData.setPreferredSize(new Dimension(202, 22));

        }
        return this.component;

    }

    /**
     * Read Configuration from inverter
     */
    public void readConfig() {
        // The snapshot is copied because the loop replaces values while iterating its keys.
        LinkedHashMap<ParamParameter, String> parameters = new LinkedHashMap<>(genHashMap());
        this.handle = this.getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CONFIG"), parameters.keySet().size());
        if (this.isMonitoring) {
            for (ParamParameter parameter : parameters.keySet()) {
                this.handle.increaseProgress(parameter.getParameterName());

                // Each parameter's Modbus address is found from its variable name in the global
                // varmap.
                VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                modbusVariable.readData();
                parameters.put(parameter, modbusVariable.getData().toString());
            }

            // Only spinner fields take the values read from the device; combos keep their current
            // values.
            for (Component c : this.getComponent().getComponents()) {
                if (c instanceof ParameterSpinner) {
                    ParameterSpinner ac = (ParameterSpinner) c;
                    if (ac.getParameter() != null) {
                        String value = parameters.get(ac.getParameter());
                        ac.setParameterValue(value);
                    }
                }
            }
        } else {
            // A progress handle is created even when not monitoring, and error then records the
            // failure and advances it by one step.
            this.handle.error("Communication error");
        }
    }

    /**
     * Write Configuration in parameter
     */
    public void writeConfig() {

        // The snapshot is taken from the panel, so whatever the fields show right now is what gets
        // written.
        LinkedHashMap<ParamParameter, String> newValues = genHashMap();
        this.handle = this.getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "WRITING_CONFIG"), newValues.keySet().size());
        if (this.isMonitoring) {
            for (ParamParameter parameter : newValues.keySet()) {
                this.handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                // Each value must parse as a short (−32768 to 32767) or Short.valueOf throws
                // NumberFormatException.
                modbusVariable.writeData(Short.valueOf(newValues.get(parameter)));
            }
            // The status is read back after all writes, so the buttons reflect the state after the
            // new configuration.
            this.getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus()); //Fire property change
        } else {
            this.handle.error("Communication error");
        }
    }

    /**
     * Get Sampling Period.
     * @return float 
     */
    public float getSamplingPeriod() {
        // The value is in 100 μs units. Without a P2004 spinner the result is 0, so
        // readTraceChannel then puts every sample at time 0.
        for (Component c : this.getComponent().getComponents()) {
            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                if (((ParameterSpinner) c).getParameter().getParameterId().equals("P2004")) {
                    return Float.valueOf(((ParameterSpinner) c).getParameterValue());
                }
            }
        }
        return 0f;
    }

    /**
     * Get the description of a trace status.
     * @param status status index
     * @return status text defined in Parameter Data
     */
    public String getTraceStatus(int status) {
        AbstractParametersData parameters = this.resource.getLookup().lookup(AbstractParametersData.class);
        ParamParameter parameter = parameters.getParameters("P2000").getParamParameter().get(0);
        // The status is used as an index into P2000's enum list, so a status outside that list
        // throws IndexOutOfBoundsException.
        return parameter.getParamEnum().get(status).getVariableText().getText();
    }
    
    /**
     * Set the correct buttons available in the Information Table (IDLE/RUNNING/READY,...)
     * @param currentStatus current status 
     */
    public void updateMsgButtons(int currentStatus) {
        // −1 disables both buttons; 1 enables only Force Trigger; 3 enables Read Data and disables
        // Force Trigger. Any other status disables Force Trigger and leaves Read Data as it was.
        if (currentStatus != -1) {
            if (currentStatus == 1) {
                this.btnForceTrace.setEnabled(true);
                this.btnReadData.setEnabled(false);
            } else {
                this.btnForceTrace.setEnabled(false);
                if (currentStatus == 3) {   //Ready
                    this.btnReadData.setEnabled(true);
                }
            }
        } else {    //Communication problem!
            this.btnForceTrace.setEnabled(false);
            this.btnReadData.setEnabled(false);
        }
    }
    
    /**
     * Update Buttons 
     * @param isMonitoring true/false
     */
    public void updateButtons(boolean isMonitoring) {
        // All five buttons follow the monitoring flag; updateMsgButtons then narrows Force Trigger
        // and Read Data by status.
        this.btnReadCfg.setEnabled(isMonitoring);
        this.btnWriteCfg.setEnabled(isMonitoring);

        this.btnStartTrace.setEnabled(isMonitoring);
        this.btnForceTrace.setEnabled(isMonitoring);
        this.btnReadData.setEnabled(isMonitoring);
    }

    /**
     * Action Performed - generate tha action listener.
     * @param e actionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Events are matched by source identity to one of the five buttons; events from other
        // sources are ignored.
        if (e.getSource().equals(btnReadCfg)) {
            readConfig();
        } else if (e.getSource().equals(btnWriteCfg)) {
            writeConfig();
        } else if (e.getSource().equals(btnStartTrace)) {
            startTrace();
        } else if (e.getSource().equals(btnForceTrace)) {
            forceTrace();
        } else if (e.getSource().equals(btnReadData)) {
            // The data are read before the configuration, in the same order stateChanged uses
            // after a 2-to-3 transition.
            readData();
            readConfig();
        }
    }

    /**
     * Progress handle for read/write operations
     */
    public final class HandleInfo extends Thread {

        /**
         * size is the step count expected; count is the steps shown so far, and errorCount is how
         * many of those were errors.
         */
        private int size;
        private int count;
        int errorCount;
        private final ProgressHandle p;

        /**
         * Constructor
         * @param title String with the title. 
         * @param size the size of progress.
         */
        public HandleInfo(String title, int size) {
            this.size = size;
            this.count = 0;
            this.errorCount = 0;
            // Creating a handle starts its progress bar right away and clears the Log, so each
            // operation logs under its own title.
            p = ProgressHandleFactory.createHandle(title);
            p.start();
            try {
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            Log.putTitle(title);
        }

        /**
         * Increse the progress value.
         * @param displayName text shown for the current step
         */
        public void increaseProgress(String displayName) {

            // The bar stays indeterminate until the first step. Then it switches to determinate
            // with size steps.
            if (this.count == 0) {
                p.switchToDeterminate(this.size);
            }
            p.setDisplayName(displayName);
            p.progress(count++);
            // The handle finishes once count reaches size. For example, with size 7, the 7th call
            // leaves count at 7 and logs 7 − errorCount successes of 7.
            if (this.size < this.count + 1) {
                p.finish();
                Log.putReadWriteResult(this.size - errorCount, this.size);
            }

        }
        
        /**
         * Update Error in Handle Information.
         * @param parameter String with the information
         */
        public void error(String parameter) {
            // Each error shows the Log, records the message and also advances the progress by one
            // step.
            Log.show();
            Log.putReadWriteParameterError(parameter);
            errorCount++;
            increaseProgress(parameter);
        }
        
        /**
         * Cancel handle
         */
        public void cancel() {
            // Finishing the progress bar also interrupts this Thread object.
            p.finish();
            this.interrupt();
        }

    }

    /**
     * TraceChannel_Servo (abstract) class - used for communication
     */
    private static class TraceChannelSERVO extends AbstractTraceChannel {

        //Unit descriptions indexed by unit code
        public static String[] m_strUnits = {"", "A", "V",
            "Hz", "s", "h",
            "%", "kWh", "°C",
            "rpm", "kW", "ohm",
            "rpm/s", "mH", "ppr",
            "ms", "°", "turns",
            "pulses", "kVA", "rpm/s²",
            "Nm", "", "", "",
            "", "", "",
            "", "", "",
            ""};

        /**
         * Método para alterar a unidade do canal.
         *
         * @param unit - Unidade do canal.
         */
        public void setUnit(int unit) {
            // The unit code comes from 5 bits, so it ranges from 0 to 31, which matches the 32
            // entries of m_strUnits. Code 0 uses the NO_UNIT message instead of the table.
            this.setUnitDesc(unit < 1 ? NbBundle.getMessage(AbstractTraceChannel.class, "NO_UNIT") : m_strUnits[unit]);
        }

        /**
         * Verifica se o canal é valido
         *
         * @return boolean
         */
        @Override
        public boolean isChannelValid() {
            // O canal 0 ou um canal com máximo não positivo não é mostrado!
            return this.channelIndex != 0 && this.maximum > 0.0;
        }

    }

}
