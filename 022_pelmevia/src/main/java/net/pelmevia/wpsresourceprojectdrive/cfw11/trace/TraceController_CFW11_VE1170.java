/*
 * Controls trace capture on a drive over Modbus: it builds a panel of trace parameters, moves
 * their values to and from the drive, starts a capture, reads the captured samples back as
 * channels, and saves or restores all of it in a trace file. The four panel buttons reach
 * readConfig, writeConfig, startTrace and readData through actionPerformed. The same methods can
 * also run from stateChanged, which watches the status register once startMonitoring has
 * succeeded. The isMonitoring flag gates the drive reads and writes. The channels map is filled by
 * readTraceChannel, config block first and then one data block per channel. listParameters, filled
 * by genHashMap from the panel widgets, is what store persists.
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
 * As a ChangeListener it receives value changes of the monitored status register. As an
 * ActionListener it receives clicks from its four buttons.
 */
public class TraceController_CFW11_VE1170 extends AbstractTraceController implements ChangeListener, ActionListener {

    /**
     * Resolved lazily by getVarmapController and kept for later lookups.
     */
    private VarmapController varmapController;
    /**
     * Last status value seen by stateChanged. It is compared with the next value to detect the
     * change from 2 to 3.
     */
    private Integer current_status = 0;
    /**
     * readData reads totalChannels + 1 blocks: block 0 holds the configuration of all channels and
     * blocks 1 to 4 hold their samples.
     */
    private final Integer totalChannels = 4; // TOTAL DE CANAIS.

    /**
     * Set only by startMonitoring when a read reports OK, and cleared by stopMonitoring.
     * startTrace, getTraceStatus, readConfig and writeConfig do nothing on the drive while it is
     * false.
     */
    private boolean isMonitoring = false;

    /**
     * The progress handle of the running operation. getHandleInfo cancels the old one before
     * replacing it.
     */
    private HandleInfo handle;

    // PAR_0571 TriggerSource
    private final String PARAM_START_TRACE = "PAR_0571";
    // PAR_0576 Trace status
    private final String PARAM_STATUS_TRACE = "PAR_0576";
    /**
     * Parameter id used to fetch the status enum texts, while PARAM_STATUS_TRACE names the varmap
     * variable that is read and monitored.
     */
    private final String PARAMID_STATUS_TRACE = "P576";

    /**
     * getSamplingPeriod compares this against getParameterName(), not against the parameter id.
     */
    private final String TRACE_SAMPLING_PERIOD = "P0553";
    /**
     * Channel selector parameters, indexed by channel number minus one. readTraceChannel reads
     * each one to decide whether the channel is shown.
     */
    private final String CHANNEL[] = {"P561", "P562", "P563", "P564"};
    /**
     * Modbus address that stateChanged requires before it treats an event as a status change.
     */
    private final int TRACE_MEM_STATUS = 576;
    // LinkedHashMap contendo a lista de Parametros e seus Valores
    // OBS: No caso do parametro ser do tipo ParamEnum, o getValue() devolve o ID
    private final LinkedHashMap<ParamParameter, String> listParameters;

    /**
     * Captions come from the bundle. The listeners are attached once, in getComponent.
     */
    private final JButton btnReadCfg = new JButton(NbBundle.getMessage(TraceController_CFW11_VE1170.class, "READ_CFG")); //NOI18N
    private final JButton btnWriteCfg = new JButton(NbBundle.getMessage(TraceController_CFW11_VE1170.class, "WRITE_CFG")); //NOI18N
    private final JButton btnStartTrace = new JButton(NbBundle.getMessage(TraceController_CFW11_VE1170.class, "START_TRACE")); //NOI18N
    private final JButton btnReadData = new JButton(NbBundle.getMessage(TraceController_CFW11_VE1170.class, "READ_DATA")); //NOI18N
    /**
     * Sample count of the last channel read or of the first channel in a loaded file. Starting at
     * 1 keeps the trigger calculation, which needs more than one point, from running before any
     * data exists.
     */
    private int qtPoints = 1;
    /**
     * Pre-trigger value written by store. It is set only through getTrigger(int) while a file
     * loads.
     */
    private int posTrigger = 0;

    /**
     * Built once on the first getComponent call and reused after that.
     */
    private GridBagPanel component;

    public TraceController_CFW11_VE1170() {
        listParameters = new LinkedHashMap<>();
    }

    /**
     * Method TraceController_CFW11_VE1170 for create resource lookup from project parameters.
     *
     * @return
     */
    @Override
    public TraceController_CFW11_VE1170 createResourceLookup() {
        // The new controller shares only the resource; channels, panel and monitoring state start
        // empty.
        TraceController_CFW11_VE1170 controller = new TraceController_CFW11_VE1170();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public AbstractTraceChannel createChannel() {
        return new TraceChannel();
    }

    @Override
    public LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parameters) {
        // Keys give the panel order, and getComponent adds rows in key order, so the gap from 10
        // to 15 does not change the layout. Each value holds the parameter and, for some rows, a
        // unit text in parentheses that getComponent appends to the label.
        LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap<>();
        hashMap.put(0, new Object[]{parameters.getParameters(new String[]{"P550"}).getParamParameter().get(0)}); // Funcao Trace
        hashMap.put(1, new Object[]{parameters.getParameters(new String[]{"P551"}).getParamParameter().get(0),
            '(' + parameters.getParameters(new String[]{"P551"}).getParamParameter().get(0).getUnit() + ')'}); // Escala de tempo
        hashMap.put(2, new Object[]{parameters.getParameters(new String[]{"P552"}).getParamParameter().get(0)}); // Hold/Configura
        hashMap.put(3, new Object[]{parameters.getParameters(new String[]{"P553"}).getParamParameter().get(0)}); // Periodo de amostragem Trace
        hashMap.put(4, new Object[]{parameters.getParameters(new String[]{"P554"}).getParamParameter().get(0)}); // Posicao gatilho
        hashMap.put(5, new Object[]{parameters.getParameters(new String[]{"P559"}).getParamParameter().get(0),
            '(' + parameters.getParameters(new String[]{"P559"}).getParamParameter().get(0).getUnit() + ')'});// Tempo maximo de captura
        hashMap.put(6, new Object[]{parameters.getParameters(new String[]{"P560"}).getParamParameter().get(0)}); // Contador de momento de trigger
        hashMap.put(7, new Object[]{parameters.getParameters(new String[]{"P561"}).getParamParameter().get(0)}); // Canal 1
        hashMap.put(8, new Object[]{parameters.getParameters(new String[]{"P562"}).getParamParameter().get(0)}); // Canal 2
        hashMap.put(9, new Object[]{parameters.getParameters(new String[]{"P563"}).getParamParameter().get(0)}); // Canal 3
        hashMap.put(10, new Object[]{parameters.getParameters(new String[]{"P564"}).getParamParameter().get(0)}); // Canal 4
        hashMap.put(15, new Object[]{parameters.getParameters(new String[]{"P571"}).getParamParameter().get(0)}); // Fonte gatilho
        hashMap.put(16, new Object[]{parameters.getParameters(new String[]{"P572"}).getParamParameter().get(0)}); // Dig in
        hashMap.put(17, new Object[]{parameters.getParameters(new String[]{"P573"}).getParamParameter().get(0)}); // Nivel analogico
        hashMap.put(18, new Object[]{parameters.getParameters(new String[]{"P574"}).getParamParameter().get(0)}); // Funcao
        hashMap.put(19, new Object[]{parameters.getParameters(new String[]{"P575"}).getParamParameter().get(0)}); // Slope

        return hashMap;
    }

    /**
     * Start trace.
     */
    @Override
    public void startTrace() {
        // Old channels are dropped before the capture starts, so a later readData cannot mix them
        // with new samples.
        getChannels().clear();

        System.out.println("Start Trace Special Version - " + PARAM_START_TRACE);
        if (isMonitoring) {
            // Writes 0 and then 1 to the trigger source variable, in that order, and then reports
            // the status read back from the drive.
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.writeData((short) 0);
            modbusVariable.writeData((short) 1);
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            System.out.println("Erro de comunicação");
            // Reports -1, the same value stopMonitoring sends, when there is no monitored
            // connection.
            getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        }
    }

    /**
     * Read channel consulta na driver CFW-11
     *
     * @param intChannel
     */
    public boolean readTraceChannel(int intChannel) {
        // All trace blocks live in section 3, and the channel number goes into the top byte of the
        // address: channel 2 gives 0x02000000, and channel 0 gives address 0.
        int intSect = 3;
        int Addr = ((intChannel & 0xFF) << 24);

        FileReader reader = new FileReader(getCommSupport());
        // The reader is put in run mode before any block is read.
        reader.setRunMode();

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            // Channel 0 means the configuration block. Any other number reads the sample block of
            // that channel, which needs the configuration already in the channels map.
            if (intChannel < 1) {
                // Get Channel Config Data Block
                reader.read((byte) intSect, Addr, "Display Name", output);

                // The block is split into equal records, one fixed record followed by one per
                // channel. A 50-byte block gives 50 / 5 = 10 bytes per record, and record 0 is
                // skipped.
                int offset = 1; // fixed data
                int channelQty = offset + totalChannels;

                int channelSize = output.toByteArray().length / channelQty;

                byte[] bytearray = output.toByteArray();

                // An empty reply creates no channels, but the method still returns true.
                if (bytearray.length > 0) {
                    // Records 1 to 4 become channel keys 1 to 4 in the channels map.
                    for (int channelOffset = offset; channelOffset < (channelQty); channelOffset++) {
                        TraceChannel abstractChannelEdit = new TraceChannel();

                        // Bytes 0 to 3 of the record hold the gain, converted to a float by
                        // bytesToFloat.
                        byte[] gain = new byte[4];
                        gain[0] = bytearray[(channelOffset * channelSize) + 0];
                        gain[1] = bytearray[(channelOffset * channelSize) + 1];
                        gain[2] = bytearray[(channelOffset * channelSize) + 2];
                        gain[3] = bytearray[(channelOffset * channelSize) + 3];
                        abstractChannelEdit.setScale(bytesToFloat(gain));

                        // Byte 4 carries the bit fields; byte 5 is the high byte of the combined
                        // value.
                        byte config = bytearray[(channelOffset * channelSize) + 4];
                        byte multip = bytearray[(channelOffset * channelSize) + 5];

                        // config forms the low byte and multip the high byte, so the bit fields
                        // read below come from config alone.
                        long valuesignal = ((config & 0xFF) * 1L) | ((multip & 0xFF) << 8);
                        int intConfig = Math.round(valuesignal);

                        // Bit 7 is the sign flag, bits 5 and 6 the decimal digits, and bits 0 to 4
                        // the unit code. For config 0xA3 this gives signal 1, (0xA3 >> 5) & 3 = 1
                        // decimal digit, and unit code 3.
                        abstractChannelEdit.setSignal((intConfig >> 7) & 1);
                        int decDigits = (intConfig >> 5) & 3;
                        abstractChannelEdit.setDecimalDigits(decDigits);
                        abstractChannelEdit.setUnit(intConfig & 0x1F);

                        // Record n belongs to selector CHANNEL[n - 1], so record 1 maps to P561.
                        String currChannel = CHANNEL[channelOffset - 1];

                        // The channel is shown only when its selector reads nonzero on the drive.
                        // Any failure in the lookup or read is swallowed and leaves the visibility
                        // as it was.
                        try {
                            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
                            ParamParameter parameter = parameters.getParameters(new String[]{currChannel}).getParamParameter().get(0);
                            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                            modbusVariable.readData();
                            abstractChannelEdit.setVisible(modbusVariable.getData() != 0);
                        } catch (Exception e) {

                        }

                        // Bytes 6 and 7 form an unsigned 16-bit maximum, high byte first, divided
                        // by 10 to the decimal digits. Bytes 0x03 and 0xE8 give 1000, and with one
                        // decimal digit the maximum is 100.0.
                        short hiMaximum = (short) bytearray[(channelOffset * channelSize) + 6];
                        short lowMaximum = (short) bytearray[(channelOffset * channelSize) + 7];

                        abstractChannelEdit.setMaximum((float) (((0xFFFF & (hiMaximum << 8) | (lowMaximum & 0xFF)) / Math.pow(10, decDigits))));

                        // Save
                        getChannels().put(channelOffset, abstractChannelEdit);
                    }
                }
            } else {
                // A channel missing from the map, because the configuration block was not read or
                // was empty, makes the method return false.
                TraceChannel channel = (TraceChannel) getChannels().get(intChannel);

                // Sample index, used to build each sample's time.
                int x = 0;

                if (channel != null) {

                    // Hidden channels are skipped and still count as success.
                    if (channel.isVisible()) {
                        // The index must be set before isChannelValid, which rejects index 0.
                        channel.setChannelIndex(intChannel);

                        // Get Channel Data Block
                        if (channel.isChannelValid()) {
                            reader.read((byte) intSect, Addr, "Display Name", output);
                            // Bytes are taken in pairs, one sample per pair. A trailing odd byte
                            // never completes a pair and is dropped.
                            int count = 0;
                            byte bytes[] = new byte[2];
                            for (byte b : output.toByteArray()) {
                                if (count == 0) {
                                    bytes = new byte[2];
                                }

                                bytes[count] = b;

                                if (++count == 2) {
                                    count = 0;

                                    ByteBuffer buffer = ByteBuffer.wrap(bytes);
                                    byte[] longLEarray = new byte[2];
                                    longLEarray[0] = buffer.get(0);
                                    longLEarray[1] = buffer.get(1);

                                    // The first byte of the pair is the high byte: 0x01 and 0x2C
                                    // give 300.
                                    long longValue = (0xFFFF & (longLEarray[0] << 8)) | (longLEarray[1] & 0xFF);

                                    // convert receives the sign flag, gain and decimal digits from
                                    // the configuration block, plus a 16-bit width.
                                    double value = channel.convert(longValue, channel.getSignal(), channel.getScale(), channel.getDecimalDigits(), 16);

                                    // Each sample is spaced by the panel's sampling period times
                                    // 100, and dividing by one million gives the value named
                                    // seconds. With a period of 5, sample 10 lands at 10 * 500 /
                                    // 1,000,000 = 0.005.
                                    double amostra = getSamplingPeriod() * 100;
                                    double pos = x * amostra;
                                    double seconds = pos / (1000 * 1000);

                                    channel.addData(seconds, value);
                                    x += 1;
                                }
                            }
                            // readData reads channels in ascending order, so the last valid
                            // channel sets qtPoints for the trigger calculation.
                            qtPoints = channel.getValues().size();
                        }
                    }
                } else {
                    return false;
                }
            }
        } catch (IOException ex) {
            // The trace is printed, and returning false lets readData log an error for this
            // channel.
            Exceptions.printStackTrace(ex);
            return false;
        }

        return true;
    }

    /**
     * Method to force trace channel
     */
    @Override
    public void forceTrace() {
        // no Force
    }

    /**
     * Read trace status
     *
     * @return get trace status
     */
    @Override
    public int getTraceStatus() {
        // Reads the register fresh on every call. Without monitoring it returns 0, not the -1 that
        // startTrace reports.
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            return (modbusVariable.getData());
        } else {
            System.out.println("Erro de comunicação");
            return 0;
        }
    }

    /**
     * Load trace file
     */
    @Override
    public void load() {
        try {
            // The trace file is the primary file of the data object, unmarshalled into a
            // Tracefile.
            try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                Tracefile tFile = (Tracefile) unmarshal.unmarshal(input);

                setTraceFile(tFile);

                // A file with no channels keeps qtPoints at 1, which skips the trigger marker
                // below.
                qtPoints = tFile.getChannel().isEmpty() ? 1 : tFile.getChannel().get(0).getXyData().size();

                if ((qtPoints > 1) && (tFile.getVariable() != null)) {

                    double scale = 0.0f;
                    // The trigger time scales against the largest x of the first channel.
                    for (Tracefile.Channel.XyData x : tFile.getChannel().get(0).getXyData()) {
                        scale = scale < x.getX() ? x.getX() : scale;
                    }

                    // The saved pre-trigger count, as a share of the points, times the largest
                    // time. For pre-trigger 250, 1000 points and a largest x of 0.5, the marker is
                    // at 0.125. getTrigger(int) also keeps the value so store writes it back.
                    Double dTrigger = ((double) getTrigger(tFile.getVariable().getPreTrigger()) / (double) qtPoints) * scale;

                    getSupport().firePropertyChange(TRACE_ADDTRIGGER, null, dTrigger);

                }

            }

            // Saved values are keyed by the same ParamParameter lookup the panel uses, so each
            // widget can find its value by its parameter.
            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);

            LinkedHashMap<ParamParameter, String> savedValues = new LinkedHashMap<>();
            for (Tracefile.Parameter savedParameter : getTraceFile().getParameter()) {
                ParamParameter paramParameter = parameters.getParameters(new String[]{savedParameter.getParameterId()}).getParamParameter().get(0);
                savedValues.put(paramParameter, String.valueOf(savedParameter.getValue()));
            }

            // Now Update UI
            for (Component c : getComponent().getComponents()) {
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
            // Read and unmarshal errors are printed. Any part already applied stays applied.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Store trace file
     */
    public void store() {

        // Get Current Tracefile
        Tracefile tracefile = getTraceFile();
        // Both lists are cleared first, so the file holds only the current state and no entries
        // from an earlier store.
        tracefile.getParameter().clear();
        tracefile.getChannel().clear();

        // Store Configuration Parameters
        for (ParamParameter parameter : listParameters.keySet()) {
            Tracefile.Parameter savedParameter = new Tracefile.Parameter();
            savedParameter.setParameterId(parameter.getParameterId());
            // Each value must parse as an integer, or NumberFormatException ends the store.
            savedParameter.setValue(Integer.valueOf(listParameters.get(parameter)));
            tracefile.getParameter().add(savedParameter);
        }

        Tracefile.Variable varTrigger = new Tracefile.Variable();
        varTrigger.setPreTrigger(posTrigger);
        tracefile.setVariable(varTrigger);

        for (AbstractTraceChannel ch : getChannels().values()) {
            TraceChannel channel = (TraceChannel) ch;
            // Only channels whose data block was read get a nonzero index. Visible-only entries
            // from the configuration block are not written.
            if (channel != null && channel.getChannelIndex() > 0) {
                Tracefile.Channel tmpChannel = new Tracefile.Channel();
                tmpChannel.setChannelId(channel.getChannelIndex());
                tmpChannel.setScale(channel.getScale());
                tmpChannel.setUnit(channel.getUnitDesc());
                tmpChannel.setMaxValue(channel.getMaximum());
                tmpChannel.setSignal(channel.getSignal() == 1 ? true : false);
                tmpChannel.setParameterId(getParameterId(channel.getChannelIndex()));
                tmpChannel.setVisible(channel.isVisible());
                // The color is saved as its RGB int in decimal text.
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

        // Persists the Tracefile built above through the inherited save.
        this.save();

    }

    /**
     * Stop monitoring trace status
     */
    @Override
    public void stopMonitoring() {
        // The listener is removed only if monitoring was active. The -1 status and the cleared
        // flag are applied either way.
        if (isMonitoring) {
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            getCommSupport().getMonitoringManager().removeCommVariableListener(varmapModbus, this);
        }
        getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        isMonitoring = false;
    }

    /**
     * Start monitoring trace status
     */
    @Override
    public void startMonitoring() {
        if (!isMonitoring) {
            // Reads the current value first so the listener starts from it, then reports it as the
            // initial status.
            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
            getSupport().firePropertyChange(TRACE_STATUS, null, (int) modbusVariable.getData());
            // Monitoring counts as running only when a further read of the variable returns OK
            // status.
            isMonitoring = (modbusVariable.readCommData().getStatus() == CommunicationSupportProvider.Status.OK);
        }
    }

    /**
     * State change is triggered when modbus variable of data monitored changes its value, and to read channel data..
     *
     * @param e allowed to get Modus variable in event.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Events from any other source are ignored. Among Modbus variables, only those with a good
        // status at the status address pass the check below.
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable<Short> modbusVariable = (CommVariable.ModbusVariable<Short>) e.getSource();
            if (modbusVariable.getStatus() && (modbusVariable.getVarmapModbus().getAddress() == TRACE_MEM_STATUS)) {

                // Read new data from modbus variable
                int last_status = current_status;
                // Every accepted value is reported, repeated values included.
                current_status = (int) modbusVariable.getData();

                // Fire property Change
                getSupport().firePropertyChange(TRACE_STATUS, null, current_status);

                // Data and then configuration are fetched only on a change from 2 to 3. The
                // sequence 1, 2, 3 triggers it; 1 to 3 or 3 to 3 does not. readData runs first, so
                // the samples use the sampling period shown in the panel before readConfig
                // refreshes it.
                if ((current_status == 3) && (last_status != current_status) && (last_status == 2)) {
                    readData();
                    readConfig();
                }
            }
        }
    }

    /**
     * Get ParameterID from channel selected in comboBox
     *
     * @param parameterId value of parameterId that will show
     * @return paramParameter that was found with the ID's declare.
     */
    private String getParameterId(int parameterId) {
        // Channels 1 to 4 map to P561 to P564. Any other number gives an empty string, which
        // matches no parameter.
        String parameterName = "";
        switch (parameterId) {
            case 1:
                parameterName = "P561";
                break;
            case 2:
                parameterName = "P562";
                break;
            case 3:
                parameterName = "P563";
                break;
            case 4:
                parameterName = "P564";
                break;
            default:
                break;
        }
        return parameterName;
    }

    /**
     * Get Display name from channel selected in comboBox
     *
     * @param parameterId parameter Id that will show
     * @return string of getParameterText().
     */
    @Override
    public String getDisplayChannel(int parameterId) {
        // Finds the combo of the channel's selector and turns its stored index into the enum text.
        // If no enum index matches, it returns the raw value, and if there is no such combo it
        // returns "NotFound". A non-numeric value throws NumberFormatException.
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterCombo) {
                ParameterCombo comboData = (ParameterCombo) c;
                if (comboData.getParameter() != null && comboData.getParameter().getParameterId().equals(getParameterId(parameterId))) {
                    String value = comboData.getParameterValue();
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
     * Get HashMap for global settings parameters
     *
     * @return List of parameters with the keys and values.
     */
    private LinkedHashMap<ParamParameter, String> genHashMap() {
        // Get Object Params
        boolean modified = false;

        // The first pass only detects changes against the previous snapshot. Widgets not yet in
        // the snapshot never count, so the first call never marks the document modified.
        for (Component c : getComponent().getComponents()) {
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

        // The snapshot is rebuilt with all spinners first and then all combos. That order drives
        // the read and write loops and the parameter order in the file.
        listParameters.clear();
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner && ((ParameterSpinner) c).getParameter() != null) {
                listParameters.put(((ParameterSpinner) c).getParameter(), ((ParameterSpinner) c).getParameterValue());
            }
        }

        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterCombo && ((ParameterCombo) c).getParameter() != null) {
                listParameters.put(((ParameterCombo) c).getParameter(), ((ParameterCombo) c).getParameterValue());
            }
        }

        if (modified) {
            dataObject.setModified(true);
        }

        // Returns the field itself, so callers that change the map change the snapshot; readConfig
        // copies it first.
        return listParameters;
    }

    /**
     * Read data from driver.
     */
    @Override
    public void readData() {
        // Clears the old channels and tells the view to drop its curves before any new read.
        getChannels().clear();

        getSupport().firePropertyChange(TRACE_RESETCHANNEL, null, -1D);
        getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());

        // One progress step per block, five in all. getHandleInfo also resets the log.
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CHANNELS_DATA"), totalChannels + 1);

        // Block 0 must come first, because it creates the channels that blocks 1 to 4 fill.
        for (int i = 0; i <= totalChannels; i++) {
            handle.increaseProgress(NbBundle.getMessage(AbstractTraceController.class,
                    "CHANNEL") + " " + String.valueOf(i));
            if (!readTraceChannel(i)) {
                handle.error(NbBundle.getMessage(AbstractTraceController.class, "ERROR_READING_CHANNEL") + " " + String.valueOf(i));
            }
        }

        for (Map.Entry<Integer, AbstractTraceChannel> entry : getChannels().entrySet()) {
            int channel = entry.getKey();
            AbstractTraceChannel abstractChannel = entry.getValue();
            // The description is the channel number plus the selected source text. Only channels
            // that pass isChannelValid reach the view.
            abstractChannel.setDescription(channel + " " + getDisplayChannel(channel));
            if (abstractChannel.isChannelValid()) {
                getSupport().firePropertyChange(TRACE_CHANNELREADRESULT, null, abstractChannel);
            }

        }

        Double dTrigger = 0.0;

        // Trigger Calc by (parameter)
        if ((qtPoints > 1) && (!getChannels().isEmpty())) {
            double scale = 0.0f;
            for (Map.Entry<Double, Double> x : getChannels().get(1).getValues().entrySet()) {
                scale = scale < x.getKey() ? x.getKey() : scale;
            }
            // getTrigger() already returns a point position, so this becomes pos / max times the
            // largest time. With pos 50, max 100, 1000 points and a largest time of 0.5, the
            // result is 500 / 1000 * 0.5 = 0.25.
            dTrigger = ((double) getTrigger() / (double) qtPoints) * scale;
        }
        getSupport().firePropertyChange(TRACE_ADDTRIGGER, null, dTrigger);

        dataObject.setModified(true); // After reading data, mark the document as modified.
    }

    /**
     * Method getVarmapController for communicate with inverter
     *
     * @return get global varmap found
     */
    public VarmapController getVarmapController() {
        // Looked up once. If no resource is set, it is found as the owner of the data object's
        // primary file.
        if (varmapController == null) {
            if (resource == null) {
                resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            }
            varmapController = resource.getLookup().lookup(VarmapController.class);
        }
        return varmapController;
    }

    /**
     * Method isMonitoringRunning to mapping status trace.
     *
     * @return status from any parameter loaded
     */
    public boolean isMonitoringRunning() {
        return isMonitoring;
    }

    /**
     * Creates a new progress handle, cancelling the previous one.
     *
     * @param text progress title
     * @param size number of progress steps
     * @return the new progress handle
     */
    public HandleInfo getHandleInfo(String text, int size) {
        // At most one progress handle is open at a time; the old one is finished and interrupted.
        if (handle != null) {
            handle.cancel();
        }
        handle = new HandleInfo(text, size);
        return handle;
    }

    /**
     * Any widget change re-runs genHashMap, so listParameters follows the panel.
     */
    final private ActionListener generateHashMapActionListener = (ActionEvent e) -> {
        genHashMap();
    };

    final private ChangeListener generateHashMapChangeListener = (ChangeEvent e) -> {
        genHashMap();
    };

    @Override
    public GridBagPanel getComponent() {
        // The panel is built once, so the listeners below are not added again on later calls.
        if (component == null) {

            component = new GridBagPanel();

            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);

            LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);
            hashMap.keySet()
                    .stream()
                    .forEach((key) -> {
                        Object[] values = hashMap.get(key);

                        // Parameters with enum entries get a combo and the others a spinner.
                        // Spinners of read-only parameters are disabled; combos are only made
                        // non-editable.
                        ParamParameter parameter = (ParamParameter) values[0];
                        String extra = "";
                        if (values.length == 2 && values[1] instanceof String) {
                            extra = (String) values[1];
                        }

                        // The label shows the id, the parameter text and any unit suffix from
                        // getLayout.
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
                            component.addComponent(new JComponent[]{label, combo});
                            combo.addActionListener(generateHashMapActionListener);
                        } else if (spinner != null) {
                            component.addComponent(new JComponent[]{label, spinner});
                            spinner.addChangeListener(generateHashMapChangeListener);
                        }
                    });

            // Buttons sit in a two-column grid: read and write config on row 0, read data on row 1
            // and start trace on row 2.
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
            // Two rows below the last parameter row, spanning both columns.
            constraints.gridy = component.getSequence() + 2;
            component.add(traceActions, constraints);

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
     * Read the trace configuration parameters from the drive.
     */
    @Override
    public void readConfig() {

        // Works on a copy, so replacing values here leaves the snapshot as it was.
        LinkedHashMap<ParamParameter, String> parameters = new LinkedHashMap<>(genHashMap());

        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CONFIG"), parameters.keySet().size());

        // Runs only with monitoring active and the trace status not 2. Otherwise the error is
        // logged and the panel stays as it was.
        if (isMonitoring && getTraceStatus() != 2) {
            for (ParamParameter parameter : parameters.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                modbusVariable.readData();

                switch (parameter.getParameterId()) {
                    // The register packs two values, and each byte becomes two digits: 0x0305
                    // becomes "03" + "05" = "0305".
                    case "P572": {
                        int val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, String.format("%02d", (val >> 8)) + String.format("%02d", (0xFF & val)));
                        break;
                    }
                    case "P573": {
                        int val = Integer.parseInt(modbusVariable.getData().toString());
                        // Zero-padded to four digits, so 42 becomes "0042".
                        parameters.put(parameter, String.format("%04d", (val)));
                        break;
                    }
                    case "P574": {
                        int val = Integer.parseInt(modbusVariable.getData().toString());
                        parameters.put(parameter, String.format("%02d", (val >> 8)) + String.format("%02d", (0xFF & val)));

                        break;
                    }
                    default:
                        parameters.put(parameter, modbusVariable.getData().toString());
                }
            }

            // Now Update UI
            for (Component c : getComponent().getComponents()) {
                // Setting the widgets fires their listeners, which re-run genHashMap with the
                // values just read.
                if (c instanceof ParameterSpinner) {
                    ParameterSpinner spinner = (ParameterSpinner) c;
                    if (spinner.getParameter() != null) {
                        String value = parameters.get(spinner.getParameter());
                        spinner.setParameterValue(value);
                    }
                }

                if (c instanceof ParameterCombo) {
                    ParameterCombo combo = (ParameterCombo) c;
                    if (combo.getParameter() != null) {
                        String value = parameters.get(combo.getParameter());
                        combo.setParameterValue(value);
                    }
                }
            }
        } else {
            // A single error step does not reach the handle's size when there are several
            // parameters. The progress then stays open until the next getHandleInfo cancels it.
            handle.error("Communication error");
        }
    }

    /**
     * Write the trace configuration parameters to the drive.
     */
    @Override
    public void writeConfig() {

        LinkedHashMap<ParamParameter, String> newValues = genHashMap();
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "WRITING_CONFIG"), newValues.keySet().size());

        // Same gate as readConfig. Values go to the drive in snapshot order, and the status is
        // reported after the last write.
        if (isMonitoring && getTraceStatus() != 2) {
            for (ParamParameter parameter : newValues.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                // Every value must parse as a number. A non-numeric or out-of-range value throws
                // NumberFormatException and ends the write loop early. P572 and P574 turn their
                // two-digit pairs back into the high and low bytes, as shown by readConfig.
                String value = newValues.get(parameter);
                if ("P572".equals(parameter.getParameterId()) || "P574".equals(parameter.getParameterId())) {
                    int val = Integer.parseInt(value);
                    // "0305" parses to 305, and (3 << 8) | 5 gives 0x0305, the register readConfig
                    // decoded.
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

    @Override
    public float getSamplingPeriod() {
        // Get Object Params
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterSpinner) {
                // The match is by parameter name. Without a matching widget the period is 0, and
                // every sample time in readTraceChannel becomes 0.
                if (((ParameterSpinner) c).getParameter() != null && ((ParameterSpinner) c).getParameter().getParameterName().equals(TRACE_SAMPLING_PERIOD)) {
                    return Float.parseFloat(((ParameterSpinner) c).getParameterValue());
                }
            }
            if (c instanceof ParameterCombo) {
                if (((ParameterCombo) c).getParameter() != null && ((ParameterCombo) c).getParameter().getParameterName().equals(TRACE_SAMPLING_PERIOD)) {
                    return Float.parseFloat(((ParameterCombo) c).getParameterValue());
                }
            }
        }
        return 0;
    }

    @Override
    public String getTraceStatus(int status) {
        AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
        ParamParameter parameter = parameters.getParameters(new String[]{PARAMID_STATUS_TRACE}).getParamParameter().get(0);
        // The status is used as a list position in the enum list. A value outside the list throws.
        return parameter.getParamEnum().get(status).getVariableText().getText();
    }

    @Override
    public void updateMsgButtons(int currentStatus) {

        // -1 and 1 disable reading data and 3 enables it. Any other status leaves the button
        // unchanged.
        if (currentStatus == -1) {
            btnReadData.setEnabled(false);
        } else if (currentStatus == 1) {
            btnReadData.setEnabled(false);
        } else if (currentStatus == 3) {
            btnReadData.setEnabled(true);
        }
    }

    @Override
    public void updateButtons(boolean isMonitoring) {
        // All four buttons follow the monitoring state together.
        btnReadCfg.setEnabled(isMonitoring);
        btnWriteCfg.setEnabled(isMonitoring);
        btnStartTrace.setEnabled(isMonitoring);
        btnReadData.setEnabled(isMonitoring);
    }

    /**
     * Method ActionEvent handles the buttons obtained from the button's layout.
     *
     * @param e get action from event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Each button runs its operation directly on the thread that delivers the event.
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
     * Get Trigger Count from Inverter
     *
     * @return
     */
    private float getTrigger() {
        float retVal = 0.0f;

        // Get PreTrigger
        VarmapModbus varmapModbusPar554 = new VarmapModbus();
        // Builds temporary 16-bit non-input variables for addresses 554 and 560 instead of looking
        // them up in the varmap.
        varmapModbusPar554.setBitsize((short) 16);
        varmapModbusPar554.setIsInput(false);
        varmapModbusPar554.setMsb(false);
        varmapModbusPar554.setAddress((short) 554);
        CommVariable.ModbusVariable<Short> modbusVariablePar554 = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar554, false);

        // Get Trigger Max
        VarmapModbus varmapModbusPar560 = new VarmapModbus();
        varmapModbusPar560.setBitsize((short) 16);
        varmapModbusPar560.setIsInput(false);
        varmapModbusPar560.setMsb(false);
        varmapModbusPar560.setAddress((short) 560);
        CommVariable.ModbusVariable<Short> modbusVariablePar560 = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar560, false);

        byte[] bDataReceived1 = modbusVariablePar554.readCommData().getResult();
        byte[] bDataReceived2 = modbusVariablePar560.readCommData().getResult();

        // If either reply is null, the trigger stays 0. Result bytes 0x32 0x00 and 0x64 0x00 give
        // pos 50 and max 100, and with 1000 points the result is 500.
        if ((bDataReceived1 != null) && (bDataReceived2 != null)) {
            // The two result bytes are combined as an unsigned 16-bit word. The trigger is
            // pos / max of qtPoints. If max is 0, the float division gives Infinity or NaN
            // instead of throwing.
            int pos = (bDataReceived1[1] & 0xFF) << 8 | (bDataReceived1[0] & 0xFF);
            int max = (bDataReceived2[1] & 0xFF) << 8 | (bDataReceived2[0] & 0xFF);
            retVal = (pos / (float) max) * qtPoints;
        }

        return retVal;
    }

    /**
     * Get Trigger for Add Trigger on view
     *
     * @param triggerReadFromFile
     * @return
     */
    private int getTrigger(int triggerReadFromFile) {
        // Stores the value read from a file so store can write it back.
        posTrigger = triggerReadFromFile;
        return posTrigger;
    }

    /**
     * Progress handle that also records read/write results in the log.
     */
    public final class HandleInfo extends Thread {

        /**
         * size is the number of steps, count the steps done, and errorCount the failed ones; all
         * three feed the log summary.
         */
        private int size;
        private int count;
        int errorCount;
        private final ProgressHandle p;

        /**
         *
         * @param name
         * @param size
         */
        public HandleInfo(String name, int size) {
            this.size = size;
            this.count = 0;
            this.errorCount = 0;
            // Starts an indeterminate progress; the first increaseProgress switches it to
            // determinate.
            p = ProgressHandleFactory.createSystemHandle(name);
            p.start();
            try {
                // Each new handle clears the log and titles it with the operation name.
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            Log.putTitle(name);
        }

        /**
         * method increase progress.
         *
         * @param displayName
         */
        public void increaseProgress(String displayName) {
            // Reports the current count, then increments it. With size 5, calls one to five report
            // 0 to 4; after the fifth, count is 5, the progress finishes and the log gets 5 -
            // errorCount successes of 5.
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
         * method error for notify any error
         *
         * @param parameter
         */
        public void error(String parameter) {
            // Shows and records the error, and then advances the progress, so a failed step still
            // counts toward the size.
            Log.show();
            Log.putReadWriteParameterError(parameter);
            errorCount++;
            increaseProgress(parameter);
        }

        /**
         * Method cancel
         */
        public void cancel() {
            // Finishes the progress bar and interrupts this thread object.
            p.finish();
            this.interrupt();
        }
    }

    /**
     * Adds unit text lookup and the validity rule used by readData and store.
     */
    private static class TraceChannel extends AbstractTraceChannel {
        /**
         * Unit descriptions indexed by unit code.
         */
        public static String[] m_strUnits = {
            "", "V", "A", "rpm", "s", "ms", "N", "m", "Nm", "mA", "%", "°C", "CV", "Hz",
            "HP", "h", "W", "kW", "kWh", "H", "min", "°F", "bar", "mbar", "psi", "Pa", "kPa",
            "MPa", "mwc", "mca", "gal", "l", "in", "ft", "m³", "ft³", "gal/s", "GPM",
            "gal/h", "l/s", "l/min", "l/h", "m/s", "m/min", "m/h", "ft/s", "ftmin", "ft/h",
            "m³/s", "m³min", "m³/h", "ft³/s", "CFM", "ft³/h", "kgf", "kgfm", "lbf", "lbfft",
            "ohm", "rpm/s", "mH", "ppr", "°", "rot.", "SPM", "STRKS", "ftlbs"
        };
        /**
         * Method to show data unit.
         *
         * @param unit of data
         */
        public void setUnit(int unit){
            // Codes below 1 use the bundle's no-unit text; others index the table.
            // readTraceChannel masks codes to 5 bits, so they stay at or below 31, well within the
            // table.
            setUnitDesc(unit < 1 ? NbBundle.getMessage(AbstractTraceChannel.class, "NO_UNIT") : m_strUnits[unit]);
        }     

        @Override
        public boolean isChannelValid() {
            // Channels read only from the configuration block keep index 0 and are invalid until
            // their data block sets the index.
            return channelIndex != 0 && !Float.isNaN(maximum);
        }

    }
}
