/*
 * Runs the trace capture of a connected drive from a Swing panel. getComponent builds parameter
 * widgets from getLayout and adds five action buttons, and actionPerformed routes those buttons to
 * Modbus writes that start or force a trace and to reads of the configuration and the captured
 * data. Device operations run only while isMonitoring is set by startMonitoring, which also
 * subscribes stateChanged to the status register. A channel-0 read in readTraceChannel decodes
 * channel headers into getChannels(), and later data reads depend on them. genHashMap caches
 * widget values in listParameters, store persists them and load restores them.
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
 * Acts as listener for two sources: its own five buttons (actionPerformed) and monitored Modbus
 * variables (stateChanged). Status is published to observers as TRACE_STATUS property changes,
 * where -1 means no communication.
 */
public class TraceController_SERVO extends AbstractTraceController implements ChangeListener, ActionListener {

    // Número Máximo Permitido de Blocos específico para o SERVO
    private static final int MAX_BYTES = 40;
    
    /**
     * Filled lazily by getVarmapController; every Modbus access below finds its register through
     * it by variable name.
     */
    private VarmapController varmapController;    
    
    //Status
    private Integer current_status = 0;
    
    // Número de canais lidos do Trace
    private final Integer totalChannels = 7;
    
    //Monitoring mode
    private boolean isMonitoring = false;          
    
    //Info of communication
    private HandleInfo handle;    
    
    //Constants for write in inverter
    private final String PARAM_FORCE_TRACE  = "PAR_0568";
    /**
     * These are varmap variable names, not parameter IDs. forceTrace and startTrace pulse the
     * force and start registers 0 then 1, and the status register is the one polled by
     * getTraceStatus and watched by startMonitoring.
     */
    private final String PARAM_START_TRACE  = "PAR_0571";
    private final String PARAM_STATUS_TRACE = "PAR_0576"; 
    /**
     * PARAM_CH6 is a varmap name read over Modbus to learn which parameter channel 6 shows;
     * PARAM_CHANNEL6 is a parameter ID looked up in the parameter data.
     */
    private final String PARAM_CH6          = "PAR_0566";
    private final String PARAM_CHANNEL6     = "P566";
         
    // Hash Map de Parâmetros -  Utilizados pelo Novo Trace
    private final LinkedHashMap<ParamParameter, String> listParameters; 
    
    // Buttons to ReadConfig and WriteConfig
    private final JButton btnReadCfg    = new JButton(Bundle.READ_CFG());    
    /**
     * Created once per controller. getComponent places them and registers this controller as their
     * listener, and updateButtons / updateMsgButtons switch them on and off.
     */
    private final JButton btnWriteCfg   = new JButton(Bundle.WRITE_CFG());
    private final JButton btnStartTrace = new JButton(Bundle.START_TRACE());
    private final JButton btnForceTrace = new JButton(Bundle.FORCE_TRIGGER());
    private final JButton btnReadData   = new JButton(Bundle.READ_DATA());

    /**
     * Built lazily by getComponent. Its ParameterSpinner and ParameterCombo children are what
     * genHashMap, load, readConfig, getDisplayChannel and getSamplingPeriod scan.
     */
    private GridBagPanel component;

    public TraceController_SERVO() {
        super();
        // Starts empty and is filled only by genHashMap, so store writes no parameters until a
        // widget change, readConfig or writeConfig has run it.
        listParameters = new LinkedHashMap();            
    }
           
    @Override
    public TraceController_SERVO createResourceLookup() {
        // Only the resource is carried over; the new controller builds its own panel, cache and
        // monitoring state.
        TraceController_SERVO controller = new TraceController_SERVO();
        controller.setResource(resource);
        return controller;
    }       
        
    //Método Antigo presente no Trace padão. Mantido por segurança.
    public AbstractTraceChannel createChannel() {
        // Returns an unconfigured channel; readTraceChannel builds its own TraceChannelSERVO
        // instances instead of calling this.
        return new TraceChannelSERVO();
    }
    
    public LinkedHashMap<Integer, Object[]> getLayout(AbstractParametersData parameters) {
        // Keys give the row order in getComponent (0..17). Each value holds the first
        // ParamParameter of the ID and, optionally, a String suffix as a second element.
        LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap();

        hashMap.put(0 , new Object[]{parameters.getParameters("P550").getParamParameter().get(0)});
        hashMap.put(1 , new Object[]{parameters.getParameters("P551").getParamParameter().get(0)});
        hashMap.put(2 , new Object[]{parameters.getParameters("P552").getParamParameter().get(0)});
        hashMap.put(3 , new Object[]{parameters.getParameters("P553").getParamParameter().get(0)});
        hashMap.put(4 , new Object[]{parameters.getParameters("P554").getParamParameter().get(0)});
        hashMap.put(5 , new Object[]{parameters.getParameters("P555").getParamParameter().get(0)});
        hashMap.put(6 , new Object[]{parameters.getParameters("P556").getParamParameter().get(0)});
        hashMap.put(7 , new Object[]{parameters.getParameters("P557").getParamParameter().get(0)});
        hashMap.put(8 , new Object[]{parameters.getParameters("P558").getParamParameter().get(0)});
        hashMap.put(9 , new Object[]{parameters.getParameters("P559").getParamParameter().get(0),"(%)"});  
        hashMap.put(10, new Object[]{parameters.getParameters("P560").getParamParameter().get(0)});        
        hashMap.put(11, new Object[]{parameters.getParameters("P561").getParamParameter().get(0)});
        hashMap.put(12, new Object[]{parameters.getParameters("P562").getParamParameter().get(0)});
        hashMap.put(13, new Object[]{parameters.getParameters("P563").getParamParameter().get(0)});
        hashMap.put(14, new Object[]{parameters.getParameters("P564").getParamParameter().get(0)});
        hashMap.put(15, new Object[]{parameters.getParameters("P565").getParamParameter().get(0)});
        hashMap.put(16, new Object[]{parameters.getParameters("P566").getParamParameter().get(0)});
        // P569 is the sampling period in steps of 100 µs; getSamplingPeriod reads this widget and
        // readTraceChannel scales it by 100 to get microseconds.
        hashMap.put(17, new Object[]{parameters.getParameters("P569").getParamParameter().get(0),"(x100μs)"});        
        return hashMap;
    }
    
    /**
     * Starts a capture by pulsing the start register. Without monitoring no write is made and -1
     * is published, the value updateMsgButtons treats as no communication.
     */
    public void startTrace() {
        if (isMonitoring) {
            VarmapModbus  varmapModbus = getVarmapController().findGlobalVarmap(PARAM_START_TRACE).getModbus();   
            
            CommVariable.ModbusVariable<Short> modbusVariable =  new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            // Writing 0 before 1 makes the register pass through a 0 to 1 change even if it
            // already held 1.
            modbusVariable.writeData((short)0);
            modbusVariable.writeData((short)1);
            
            // The status is read back from the device right after the pulse, so listeners see the
            // state the start produced.
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            //TODO: Message of error            
            System.out.println("Erro de comunicação");
            getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        }
    }
    
    /**
     * Channel 0 reads the header block and rebuilds every channel in getChannels(); any other
     * index reads samples into the channel created by that header read. Returns false only when
     * the channel is missing or an IOException occurs.
     */
    public boolean readTraceChannel(int intChannel) {
        int intSect = 4;
        // The channel number goes in the top byte of the read address; for example, channel 2
        // gives 0x02000000 in section 4.
        int intAddr = (intChannel & 0xFF) << 24;
        int intSize = -1;
        
        FileReader reader = new FileReader(getCommSupport());  
        reader.setRunMode();

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            if (intChannel < 1) {
                // Header block with one 12-byte record per channel: bytes 0-3 hold the scale,
                // bytes 4-5 the config word and bytes 8-11 the maximum.
                reader.read((byte) intSect, intAddr, "Display Name", output);    

                //Load all channels and respective properties
                for (int i = 0; i < output.toByteArray().length / 12; i++) {
                    // Runs once per complete 12-byte record. An 84-byte block yields channels
                    // 0..6, and trailing bytes short of a full record are ignored.
                    TraceChannelSERVO abstractChannelEdit = new TraceChannelSERVO();
                    
                    // Decoding and Setting Properties of Channel
                    byte[] bytearray = output.toByteArray();
                   
                    int base = i*12;
                    byte[] gain5 = new byte[4];
                    byte[] gain1 = new byte[2];
                    byte[] gain2 = new byte[2];   
                    
                    // gain1 e 2 serão os Bytes fornecidos pelo INV
                    gain1[0] = bytearray[base+1];
                    gain1[1] = bytearray[base+0];
                    gain2[0] = bytearray[base+3];
                    gain2[1] = bytearray[base+2];  
                  
                    // Each pair becomes a 16-bit value with the lower-addressed byte high; bytes
                    // 0x12 and 0x34 at base and base+1 give value1 = 0x1234.
                    long value1 = (gain1[1]  & 0xFF)<<8| (gain1[0]  & 0xFF) ;
                    long value2 = (gain2[1]  & 0xFF)<<8| (gain2[0]  & 0xFF) ;
                    
                    // The four scale bytes take the bytes derived from value2 first and then those
                    // from value1, and bytesToFloat turns the result into the channel scale.
                    gain5[0] = lowByte((Double.valueOf(value2)).intValue());
                    gain5[1] = hiByte((Double.valueOf(value2)).intValue());

                    gain5[2] = lowByte((Double.valueOf(value1)).intValue());
                    gain5[3] = hiByte((Double.valueOf(value1)).intValue());                   
                  
                    abstractChannelEdit.setChannelIndex(i);
                    abstractChannelEdit.setScale(bytesToFloat(gain5)); 
                    
                    byte[] config = new byte[2];
                    config[0] = bytearray[base+5];
                    config[1] = bytearray[base+4];
                    // The config word is built with byte 4 high and byte 5 low; only the byte
                    // taken by hiByte is decoded below.
                    long valuesignal = (config[1]  & 0xFF)<<8| (config[0]  & 0xFF) ;
                                        
                    int intConfig = hiByte((Double.valueOf(valuesignal)).intValue());
                    
                    // Bit 7 is the sign flag, bits 5-6 the decimal digits and bits 0-4 the unit
                    // index. For example, 0xA3 gives signal 1, 1 decimal digit and unit 3 ("Hz").
                    abstractChannelEdit.setSignal((intConfig >> 7) & 1);
                    abstractChannelEdit.setDecimalDigits((intConfig >> 5) & 3);
                    abstractChannelEdit.setUnit(intConfig & 0x1F);
                    
                    // Tratar a unidade do canal 6
                    
                    if (abstractChannelEdit.getChannelIndex() == 6){                         
                        // Leitura do Parâmetro de Medição Configurado no Despacho
                        try{
                             // Pegando a unidade conforme indica o desapcho
                            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);                                                        
                            // Channel 6 has a configurable source. Register PAR_0566 holds a
                            // parameter number, and the unit of parameter "P" plus that number
                            // replaces the coded unit. For example, a register value of 3 looks up
                            // P3.
                            ParamParameter parameter = parameters.getParameters(PARAM_CHANNEL6).getParamParameter().get(0);  
                                                        
                            // Communication Modbus
                            VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(PARAM_CH6).getModbus();

                            CommVariable.ModbusVariable<Short> modbusVariable;
                            modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                            modbusVariable.readData();

                            String parameterId = "P" + modbusVariable.getData().toString();
                            // Extraíndo a unidade com base na Leitura do Pârametro
                            parameter = parameters.getParameters(parameterId).getParamParameter().get(0); 
                            // Any failure in this lookup is swallowed, so channel 6 keeps the unit
                            // description set by setUnit just above.
                            abstractChannelEdit.setUnitDesc(parameter.getUnit());
                        }
                        catch(Exception ex) {
                        }
                    }

                    byte[] max1 = new byte[2];
                    byte[] max2 = new byte[2];
                               
                    // max1 e max2 serão os Bytes fornecidos pelo INV
                    max1[0] = bytearray[base+8];
                    max1[1] = bytearray[base+9];   
                    max2[0] = bytearray[base+10];
                    max2[1] = bytearray[base+11]; 
 
                    // Byte 8 and byte 10 are the low bytes here, the opposite order to the scale
                    // and config fields above.
                    long maxvalue1 = (max1[1]  & 0xFF)<<8| (max1[0]  & 0xFF); 
                    long maxvalue2 = (max2[1]  & 0xFF)<<8| (max2[0]  & 0xFF); 
                    
                    byte[] maximum = new byte[4];
                    maximum[0] = hiByte((Double.valueOf(maxvalue2)).intValue());
                    maximum[1] = lowByte((Double.valueOf(maxvalue2)).intValue());
                                                         
                    maximum[2] = hiByte((Double.valueOf(maxvalue1)).intValue());
                    maximum[3] = lowByte((Double.valueOf(maxvalue1)).intValue());
                    
                    // Packed big-endian: the bytes derived from maxvalue2 fill the upper 16 bits
                    // and those from maxvalue1 the lower 16. A result of 0 makes isChannelValid
                    // reject the channel.
                    abstractChannelEdit.setMaximum(
                            ((maximum[0] & 0xFFL) << 24) 
                            | ((maximum[1] & 0xFFL) << 16) 
                            | ((maximum[2] & 0xFFL) << 8) 
                            | (maximum[3] & 0xFFL));
                    
                    // Replaces any channel already stored at this index, so a second header read
                    // discards earlier samples.
                    getChannels().put(i, abstractChannelEdit);                              
                }
            } else {
                // Depends on an earlier readTraceChannel(0) in the same readData pass, because
                // readData clears getChannels() first.
                TraceChannelSERVO channel = (TraceChannelSERVO) getChannels().get(intChannel);                
            
                if (channel != null) {
                    channel.setChannelIndex(intChannel);                

                    // An invalid channel (index 0 or maximum not above 0) skips the read and still
                    // returns true.
                    if (channel.isChannelValid()) {
                        reader.read((byte) intSect, intAddr, "Display Name", output);   
                        
                        int internal = 0;
                        byte[] value = new byte[4];
                        byte[] buffer = output.toByteArray();
                        double pos;
                        int x = 0;

                        // Bytes are grouped into 4-byte samples; a trailing group with fewer than
                        // 4 bytes never completes and is dropped.
                        for (byte byte1 : buffer) {
                            if (internal == 0) {
                                value = new byte[4];
                            }                      
                    
                            value[internal] = byte1;

                            internal++;
                            if (internal == 4) {
                                internal = 0;

                                ByteBuffer b = ByteBuffer.wrap(value);                                
                                
                                // Bytes com (Little Endian) pra passar pro (Big Endian)
                                byte[] longLEarray = new byte[4];
                                longLEarray[0] = b.get(0);  
                                longLEarray[1] = b.get(1); 
                                longLEarray[2] = b.get(2);  
                                longLEarray[3] = b.get(3);
                       
                                // Value passando Bytes de LE Pra BE
                                long value_long = (longLEarray[3]  & 0xFFL)<<24| (longLEarray[2]  & 0xFFL)<<16 | (longLEarray[1]  & 0xFFL)<<8| (longLEarray[0]  & 0xFFL);
                                long val = (Double.valueOf(value_long)).longValue();
                   
                                // The raw 32-bit sample is turned into engineering units using the
                                // sign flag, scale and decimal digits decoded from the header.
                                double value2 = channel.convert(val, channel.getSignal(), 
                                       channel.getScale(), channel.getDecimalDigits(), 32);
                                
                                // Sampling period in microseconds. It is read from the widget on
                                // every sample, so changing P569 in the panel before a read
                                // changes the time axis.
                                double amostra = getSamplingPeriod() * 100.0f ;

                                // Cálculo para uso de seu valor X
                                
                                pos = x * (amostra);                           
                                // The x axis is in seconds. With P569 = 5, amostra is 500 µs and
                                // sample x = 3 lands at 0.0015 s. If P569 is not found, every
                                // sample gets x = 0.
                                pos = pos /(1000000);                           // microssegundos para segundos
                                channel.addData(pos, value2);
                                x++;
                              
                            }
                        }                   
                    }                
                } else {
                    //TODO: Log error
                    return false;
                }
            }
        } catch (IOException ex) {
            // Any samples added before the failure stay in the channel.
            Exceptions.printStackTrace(ex);

            return false;
        }

        return true;
    }  
    
    /**
     * Pulses the force-trigger register 0 then 1 for the same reason as startTrace. Without
     * monitoring it does nothing on the device and publishes no status.
     */
    public void forceTrace() {
        System.out.println("Força Trigger - P00568");
        if (isMonitoring) {
            VarmapModbus  varmapModbus = getVarmapController().findGlobalVarmap(PARAM_FORCE_TRACE).getModbus();   

            CommVariable.ModbusVariable<Short> modbusVariable =  
                new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);

            modbusVariable.writeData((short)0);
            modbusVariable.writeData((short)1);
        } else {
            //TODO: Message of error            
            System.out.println("Erro de comunicação");
        }
    }
        
    /**
     * Reads the status register once over Modbus. It returns 0 when monitoring is off, which
     * callers cannot tell apart from a real status of 0.
     */
    public int getTraceStatus() {
        if (isMonitoring) {
            VarmapModbus  varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();   
            
            CommVariable.ModbusVariable<Short> modbusVariable =  
                    new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            
            modbusVariable.readData();
            return modbusVariable.getData().intValue();
        } else {
            System.out.println("Erro de comunicação");
        }
        
        return 0;
    }
    
    /**
     * Replaces the trace file with the one unmarshalled from the data object's primary file. Saved
     * parameter values are then copied into the matching panel widgets; widgets with no saved
     * value keep their current value.
     */
    public void load() {
        try {
            try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                setTraceFile((Tracefile) unmarshal.unmarshal(input));
            }  

            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<ParamParameter, String> savedValues = new LinkedHashMap();                 

                // Reading the trace`s parameters of tracefile
                for (Tracefile.Parameter savedParameter : getTraceFile().getParameter()) {
                    // Each saved parameter ID must resolve in the current parameter data, because
                    // the first ParamParameter found becomes the map key that widgets are matched
                    // against.
                    ParamParameter paramParameter = parameters.getParameters(savedParameter.getParameterId()).getParamParameter().get(0);          
                    savedValues.put(paramParameter, String.valueOf(savedParameter.getValue()));                
                }

                //Load parameterlist
                for (Component c : getComponent().getComponents()) {
                    if (c instanceof ParameterSpinner && ((ParameterSpinner)c).getParameter()!= null){
                        if (savedValues.get(((ParameterSpinner)c).getParameter()) != null)
                            ((ParameterSpinner)c).setParameterValue(savedValues.get(((ParameterSpinner)c).getParameter()));
                    }

                    if (c instanceof ParameterCombo && ((ParameterCombo)c).getParameter()!= null){
                        if (savedValues.get(((ParameterCombo)c).getParameter()) != null)
                            ((ParameterCombo)c).setParameterValue(savedValues.get(((ParameterCombo)c).getParameter()));
                    }
                }                       

        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Rebuilds the trace file's parameter and channel lists from the current state and saves it.
     * Parameters come from the listParameters cache, not directly from the widgets.
     */
    public void store() {
        Tracefile tracefile = getTraceFile();
        // Both lists are cleared first, so removed channels or parameters do not linger from a
        // previous store or load.
        tracefile.getParameter().clear();
        tracefile.getChannel().clear();
        
        for (ParamParameter parameter : listParameters.keySet()) {
            Tracefile.Parameter savedParameter = new Tracefile.Parameter();
            savedParameter.setParameterId(parameter.getParameterId());
            // Cached values are strings from the widgets and are stored as integers; a non-numeric
            // value throws NumberFormatException here.
            savedParameter.setValue(Integer.parseInt(listParameters.get(parameter)));
            tracefile.getParameter().add(savedParameter);        
        }
        
        //Store info and data of all channels
        for (AbstractTraceChannel ch : getChannels().values()) {
            TraceChannelSERVO channel = (TraceChannelSERVO) ch;        
          
            // Channel 0 is never written, only channels with index 1 and above.
            if (channel != null && channel.getChannelIndex() > 0) {
                Tracefile.Channel tmpChannel = new Tracefile.Channel();
                
                //Common info
                tmpChannel.setChannelId(channel.getChannelIndex());
                tmpChannel.setScale(channel.getScale()); 
                tmpChannel.setUnit(channel.getUnitDesc());                
                tmpChannel.setMaxValue(channel.getMaximum());          
                
                //General info
                tmpChannel.setSignal(channel.getSignal() == 1);    
                // Channels 1..6 record P561..P566 as their source parameter; any other index gets
                // an empty ID.
                tmpChannel.setParameterId(getParameterId(channel.getChannelIndex()));

                //View info
                tmpChannel.setVisible(channel.isVisible());         
                // The colour is stored as the decimal string of its packed RGB int.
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
        
        // The call to save() happens only after both lists are fully rebuilt.
        save();
    }
    
    /**
     * Unsubscribes from the status register if subscribed. It always publishes -1 and clears the
     * flag, even when monitoring was not running.
     */
    public void stopMonitoring() {
        if (isMonitoring) {
            VarmapModbus  varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            getCommSupport().getMonitoringManager().removeCommVariableListener(varmapModbus, this);
        }
        
        getSupport().firePropertyChange(TRACE_STATUS, null, -1);
        isMonitoring = false;
    }    

    /**
     * Subscribes to the status register once; a second call while monitoring does nothing.
     */
    public void startMonitoring() {
        if (!isMonitoring) {
            //Create communication and add listeners            
            VarmapModbus  varmapModbus = getVarmapController().findGlobalVarmap(PARAM_STATUS_TRACE).getModbus();
            
            CommVariable.ModbusVariable<Short> modbusVariable =  
                    new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
            modbusVariable.readData();
            // The status is read first so the listener starts with the current value. The returned
            // listener variable supplies the status published below.
            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
            
            getSupport().firePropertyChange(TRACE_STATUS, null, (int) (modbusVariable.getData()));
            isMonitoring = true;
        }
    }
 
    @Override
    public void stateChanged(ChangeEvent e) {  
            int last_status;         
            if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable modbusVariable = (CommVariable.ModbusVariable) e.getSource();
            if (modbusVariable.getStatus() && modbusVariable.getVarmapModbus().getAddress() == 576) {
                       
                last_status = current_status;
                current_status = (int) ((Short)modbusVariable.getData());
       
                getSupport().firePropertyChange(TRACE_STATUS, null, current_status);      
                                
                // If status changes and is final then ReadData {"Rcv Data"}
                if (current_status == 3 && last_status != current_status && last_status ==2) {                   
                   // A change from status 2 to status 3 triggers an automatic download of data and
                   // then configuration; a jump to 3 from any other status does not.
                   readData();
                   readConfig();
                }
            }
        }
    }
    
    /**
     * Maps trace channels 1..6 to their source-selection parameters P561..P566. Any other number
     * returns an empty string, which no combo ID is expected to match.
     */
    private String getParameterId(int parameterId) {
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
            case 5:
                parameterName = "P565";
                break;
            case 6:
                parameterName = "P566";
                break;
            default:
                break;        
        }

        return parameterName;
    }
    
    /**
     * Finds the combo whose parameter is the channel's source and returns the enum text whose
     * index equals the selected value. For example, index 2 selected returns the text of the enum
     * entry with index 2.
     */
    public String getDisplayChannel(int parameterId){         
        for (Component c : getComponent().getComponents()) {
            // Verifica no Objeto Combo se Existe e se o ID é correspondente ao channel
            if (c instanceof ParameterCombo && ((ParameterCombo)c).getParameter()!= null && ((ParameterCombo)c).getParameter().getParameterId().equals(getParameterId(parameterId))){
                String value = ((ParameterCombo)c).getParameterValue();
               
                for(ParamEnum pEnum :((ParameterCombo)c).getParameter().getParamEnum()){
                    // Integer.valueOf throws NumberFormatException if the combo value is not
                    // numeric.
                    if(pEnum.getIndex().equals(Integer.valueOf(value)))
                        return pEnum.getVariableText().getText();
                }
                // If no enum index matches, the raw selected value is returned.
                return value;
            }
        }
        // Channel 0 and channels without a source combo end here; readData then labels them "0
        // NotFound".
        return "NotFound";           
    }
    
    // Gerenciador de Cache dos Combos/Spinner dos Parâmetros do Trace
    private LinkedHashMap<ParamParameter, String> genHashMap() {
    
        // Refreshes listParameters from every parameter widget and marks the data object modified
        // only if a cached value changed. A null cached value, as on the first run, does not count
        // as a change.
        boolean modified = false;
    
        // Verificando de Houve Modificação entre Valores Atuais e do Cache
        for (Component c : getComponent().getComponents()) {
            // Verificação do Spinner
            if (c instanceof ParameterSpinner && ((ParameterSpinner)c).getParameter()!= null){
                String valOrig = listParameters.get(((ParameterSpinner)c).getParameter());
                String valNew  = ((ParameterSpinner)c).getParameterValue();
                // The first difference ends the scan; later widgets are not compared because the
                // whole cache is rebuilt below anyway.
                if(valOrig != null && !valOrig.equals(valNew)){
                    modified = true;
                    break;
                }
            }
            
            // Verificação do ComboBox
            if (c instanceof ParameterCombo && ((ParameterCombo)c).getParameter()!= null){   
                String valOrig = listParameters.get(((ParameterCombo)c).getParameter());
                String valNew  = ((ParameterCombo)c).getParameterValue();
                if(valOrig != null && !valOrig.equals(valNew)){
                    modified = true;                   
                    break;
                }
            }
        }
    
    
        // Refazendo o Cache de Toda a Tabela 
        listParameters.clear();
        
        // Parânetros Tipo Spinner
        for (Component c : getComponent().getComponents()) {
            // Spinners are inserted before combos, and the LinkedHashMap keeps that order, so
            // readConfig and writeConfig process every spinner parameter before any combo
            // parameter.
            if (c instanceof ParameterSpinner && ((ParameterSpinner)c).getParameter()!= null){
                listParameters.put(((ParameterSpinner)c).getParameter(), ((ParameterSpinner)c).getParameterValue());
            }
        }
        
        // Parâmetros Tipo ComboBox
        for (Component c : getComponent().getComponents()) {
            if (c instanceof ParameterCombo && ((ParameterCombo)c).getParameter()!= null){
                 listParameters.put(((ParameterCombo)c).getParameter(), ((ParameterCombo)c).getParameterValue());
            }
        }
        
        // Grava Flag de Modificação apenas no Final Atualiza o Cache
        if (modified)
            dataObject.setModified(true);    
        
        // Returns the live cache, not a copy, so callers that change it change listParameters.
        return listParameters;
    }
    
    /**
     * Downloads a full capture. It publishes status 3, clears all channels and tells views to
     * reset, then reads index 0 (headers) followed by 1..6 (samples), and finally announces each
     * valid channel.
     */
    public void readData() {
        AbstractTraceChannel abstractChannelSERVO;       
        
        //Load Data
        getSupport().firePropertyChange(TRACE_STATUS, null, 3);
        // Clearing before the loop is why index 0 must be read first; it recreates the channels
        // that indexes 1..6 look up.
        getChannels().clear();       
        getSupport().firePropertyChange(TRACE_RESETCHANNEL, null, -1.0d);
        
        //Create loaddata messages.
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CHANNELS_DATA"), totalChannels);
        
        //Load all data
        for (int i = 0; i < totalChannels; i++) { 
            // Progress advances before each read. A failed read then calls error, which advances
            // the progress a second time.
            handle.increaseProgress(NbBundle.getMessage(AbstractTraceController.class, "CHANNEL") + " " + String.valueOf(i));
            
            if (!readTraceChannel(i)) {
                handle.error(NbBundle.getMessage(AbstractTraceController.class, "ERROR_READING_CHANNEL") + " " + String.valueOf(i));
            }            
        }

        //Send information about all channel loaded
        for (Map.Entry<Integer, AbstractTraceChannel> entry : getChannels().entrySet()) {
            int channel = entry.getKey();
            abstractChannelSERVO = entry.getValue();
            
            // Atualiza a descrição dos Canais na Inicialização
            abstractChannelSERVO.setDescription(channel + " " + getDisplayChannel(channel));
            // Invalid channels stay in getChannels() but are not announced to views.
            if (abstractChannelSERVO.isChannelValid()) {
                getSupport().firePropertyChange(TRACE_CHANNELREADRESULT, null, abstractChannelSERVO);
            }
        }

        // The data object is marked modified after each download, so the new samples can be
        // stored.
        dataObject.setModified(true);
    }
    
    /**
     * If no resource is set, it resolves the owning resource from the data object's primary file
     * first. The result is cached for later calls.
     */
    public VarmapController getVarmapController() {
        if (varmapController == null) {
            if(resource == null)
                resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            varmapController = resource.getLookup().lookup(VarmapController.class);
        }
            
        return varmapController;
    }

    public boolean isMonitoringRunning(){
        return isMonitoring;
    }
    
    /**
     * Cancels any progress handle still running before starting a new one, so only one progress
     * bar is active per controller.
     */
    public HandleInfo getHandleInfo(String text, int size){
        if (handle != null) {
            handle.cancel();
        }
        
        handle = new HandleInfo(text, size);
        return handle;
    }
    
    //Actino perfomed for set hasmap with all parameters values
    private final ActionListener generateHashMapActionListener = (ActionEvent e) -> {
        // Every edit to a widget refreshes the parameter cache and, if a value differs, the
        // modified flag.
        genHashMap();
    };
    
    //Change listener for set hasmap with all parameters values
    private final ChangeListener generateHashMapChangeListener = (ChangeEvent e) -> {
        genHashMap();
    };
    
    @Override
    public GridBagPanel getComponent() {
        // Built on the first call only. Each layout entry becomes a label plus either a combo (the
        // parameter has enum values) or a spinner, wired to refresh the cache on every change. The
        // button block goes under the last row.
        if (component == null) {
            component = new GridBagPanel();

            AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);
            LinkedHashMap<Integer, Object[]> hashMap = getLayout(parameters);
            hashMap.keySet().stream().forEach((key) -> {
                Object[] values = hashMap.get(key);       
                ParamParameter parameter = (ParamParameter)values[0];

                String extra = "";
                if(values.length == 2 && values[1] instanceof String)
                    extra = (String)values[1];

                CustomLabel label = CustomLabel.createLabel(parameters.getParameters(), parameter);
                ParameterCombo combo = null;
                ParameterSpinner spinner = null;

                if (!parameter.getParamEnum().isEmpty()) {
                    combo = new ParameterCombo(String.valueOf(key), parameter);
                    combo.setMinimumSize(new Dimension(200, 20));
                    combo.setPreferredSize(new Dimension(200, 20));
                } else {
                    spinner = new ParameterSpinner(String.valueOf(key), parameter);
                    
                    spinner.setMinimumSize(new Dimension(200, 20));
                    spinner.setPreferredSize(new Dimension(200, 20));
                }

                if (combo != null){
                    component.addComponent(label, combo);
                    combo.addActionListener(this.generateHashMapActionListener);
                }
                else if (spinner != null){
                    component.addComponent(label, spinner);
                    spinner.addChangeListener(this.generateHashMapChangeListener);
                }
            });
            
            JPanel traceActions = new JPanel();   
            traceActions.setLayout(new GridBagLayout());
            
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(3, 0, 3, 5);
            
            //Primeira linha
            constraints.gridx = 0;   constraints.gridy = 0;
            traceActions.add(btnReadCfg, constraints);
            
            constraints.gridx = 1;   constraints.gridy = 0;
            traceActions.add(btnWriteCfg, constraints);
            
            //Segunda linha
            constraints.gridx = 0;   constraints.gridy = 1;
            traceActions.add(btnReadData, constraints);
            
            constraints.gridx = 1;   constraints.gridy = 1;
            traceActions.add(btnForceTrace, constraints);
            
            //Terceira linha
            constraints.gridx = 0;   constraints.gridy = 2;
            traceActions.add(btnStartTrace, constraints);              
            
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;   
            constraints.gridwidth = 2;
            
            // Two rows below the last parameter row, spanning both columns.
            constraints.gridx = 0; constraints.gridy = component.getSequence() + 2;
            component.add(traceActions, constraints);
            
            btnReadCfg.addActionListener(this);
            btnWriteCfg.addActionListener(this);
            btnStartTrace.addActionListener(this);
            btnForceTrace.addActionListener(this);
            btnReadData.addActionListener(this);    
            
            // Configuração dos botões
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
     * Reads every cached parameter from the device by its varmap variable name. Only spinner
     * widgets are updated with the read values; combos keep their current selection.
     */
    public void readConfig() {
        //Carrega o status atual dos parâmetros da plataforma original
        LinkedHashMap<ParamParameter, String> parameters = new LinkedHashMap(genHashMap());
        //Create readconfig messages 
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "READING_CONFIG"), parameters.keySet().size());
                   
        // The progress handle is created before this check, so a communication error is reported
        // on it.
        if (isMonitoring) {             
            //Read config of applications
            for (ParamParameter parameter : parameters.keySet()) {
                handle.increaseProgress(parameter.getParameterName());                
  
                // Communication Modbus
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(parameter.getVariableName()).getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable;
                modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                // Every value is read as a Short and stored back as its decimal string in the
                // local copy, so the shared cache is not changed directly.
                modbusVariable.readData();
                
                // Converte Dados p String
                parameters.put(parameter, modbusVariable.getData().toString());
            }
            
            //Load parameterlist
            for (Component c : getComponent().getComponents()) {
                // Objeto Spinner
                if (c instanceof ParameterSpinner){
                    // Spinners whose parameter was not read receive null from the map.
                    ParameterSpinner spinner = (ParameterSpinner)c;
                    if(spinner.getParameter()!= null) {
                    String value = parameters.get(spinner.getParameter());
                    spinner.setParameterValue(value);
                    }
                }
            }
        } else {
            //TODO: Message of error
            handle.error("Communication error");
        }
    }

    /**
     * Writes every cached widget value to the device as a Short, spinners first, then publishes
     * the status read back.
     */
    public void writeConfig() {   
        //Create writeconfig messages 
        LinkedHashMap<ParamParameter, String> newValues = genHashMap();
        
        handle = getHandleInfo(NbBundle.getMessage(AbstractTraceController.class, "WRITING_CONFIG"), newValues.keySet().size());
        if (isMonitoring) {
            //Update parameter values
            for (ParamParameter parameter : newValues.keySet()) {
                handle.increaseProgress(parameter.getParameterName());
                
                //Write: 
                // Communication Modbus
                VarmapModbus  varmapModbus = getVarmapController()
                        .findGlobalVarmap(parameter.getVariableName()).getModbus();                
                
                // Short.valueOf throws NumberFormatException on a non-numeric value or one outside
                // -32768..32767, which stops the remaining writes.
                CommVariable.ModbusVariable<Short> modbusVariable =  
                        new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                                                
                // Transformar string em Short
                modbusVariable.writeData(Short.valueOf(newValues.get(parameter)));              
            } 
                        
            // Read back after all writes so listeners see the device state after reconfiguration.
            getSupport().firePropertyChange(TRACE_STATUS, null, getTraceStatus());
        } else {
            //TODO: Message of error
            handle.error("Communication error");
        }
    }

    /**
     * Returns the current P569 spinner value in 100 µs steps, or 0 if no such spinner exists.
     */
    public float getSamplingPeriod() {
      
     for (Component c : getComponent().getComponents()) { 
            //Procura pelo (Objeto Spinner) --> "P569"-Trace: Sampling Period
            if (c instanceof ParameterSpinner && ((ParameterSpinner)c).getParameter()!= null
                   && ((ParameterSpinner)c).getParameter().getParameterId().equals("P569")) {
              return Float.valueOf(((ParameterSpinner)c).getParameterValue());
            }        
        }
       return 0f;   
    }    
        
    // Translate the status into strings
    public String getTraceStatus(int status){
      
       // Pegando o parâmetro de status do Trace
       AbstractParametersData parameters = resource.getLookup().lookup(AbstractParametersData.class);                                                        
       // The status is used as a list position into P576's enum entries, not matched against their
       // index field. A status outside the list throws IndexOutOfBoundsException.
       ParamParameter parameter = parameters.getParameters("P576").getParamParameter().get(0);
       
       // Retorno do texto do Enumerador do parâmetro
       return parameter.getParamEnum().get(status).getVariableText().getText();                
    }  
    
    // Enable or disable message buttons 
    public void updateMsgButtons(int currentStatus){
        
        // -1 disables both message buttons and 1 enables only force. Any other status disables
        // force and enables read only for 3, so read stays as it was for statuses such as 0 or 2.
        if (currentStatus == -1) {          // No communication
            btnForceTrace.setEnabled(false);
            btnReadData.setEnabled(false);
        }
        else
            if (currentStatus == 1) {       // Waiting for Trigger
                btnForceTrace.setEnabled(true);
                btnReadData.setEnabled(false);
            }
            else {
                 btnForceTrace.setEnabled(false);

                 if (currentStatus == 3) {  // Available data to read
                     btnReadData.setEnabled(true);
                 }
            }
    }
    
    // Enable/Disable buttons when Monitoring is true / false
    public void updateButtons(boolean isMonitoring){      
        // All five buttons follow the monitoring flag together; updateMsgButtons can narrow force
        // and read afterwards.
        btnReadCfg.setEnabled     (isMonitoring);
        btnWriteCfg.setEnabled    (isMonitoring);
        btnStartTrace.setEnabled  (isMonitoring);
        btnForceTrace.setEnabled  (isMonitoring);
        btnReadData.setEnabled    (isMonitoring);  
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
            // Data is read before config, matching the order stateChanged uses.
            readData();  
            readConfig();
        }      
    }
    
    /**
     * Wraps a NetBeans progress handle and the shared Log for one multi-step operation of size
     * steps, counting errors for the final summary.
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
            // The handle starts indeterminate; the first increaseProgress switches it to
            // determinate.
            p = ProgressHandleFactory.createHandle(name);
            p.start();
            try {
                // Each new operation resets the shared log, then titles it with the operation
                // name.
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            Log.putTitle(name);
       }                

        /**
         * Reports the step number before increasing it and finishes when count reaches size. With
         * size 7, the seventh call makes count 7, finishes the handle and logs 7 minus errorCount
         * of 7.
         */
        public void increaseProgress(String displayName) {
            if(count == 0){
                p.switchToDeterminate(size);        
            }
            p.setDisplayName(displayName);
            
            p.progress(count++);
            if(size < count + 1) {
                p.finish();
            Log.putReadWriteResult(size-errorCount, size);}
        }
        
        /**
         * Shows the log, records the failed item and counts it as a completed step.
         */
        public void error(String parameter){
            Log.show();
            Log.putReadWriteParameterError(parameter);
            errorCount++;
            increaseProgress(parameter);
        }
       
       /**
        * Ends the progress display at once without writing a read/write summary.
        */
       public void cancel() {
            p.finish();
            interrupt();
        }
        
    }
    
    /**
     * Channel type holding the decoded header fields. Channel validity depends on index and
     * maximum only.
     */
    private static class TraceChannelSERVO extends AbstractTraceChannel {
        /**
         * 32 entries cover every 5-bit unit code that readTraceChannel extracts with & 0x1F.
         */
        public static String[] m_strUnits = {
            "", "A", "V", "Hz", "s", "h", "%", "kWh", "°C", "rpm", "kW", "ohm", "rpm/s", 
            "mH", "ppr", "ms", "°", "turns", "pulses", "kVA", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        
        public void setUnit(int unit) {
            // Code 0 becomes the bundle's NO_UNIT text, and codes 20..31 give an empty
            // description.
            setUnitDesc(unit < 1 ? NbBundle.getMessage(AbstractTraceChannel.class, "NO_UNIT") : m_strUnits[unit]);
        }
        
        @Override
        public boolean isChannelValid() {
            // Excludes the header channel 0 and channels whose decoded maximum is 0, which
            // readData neither reads nor announces.
            return channelIndex != 0 && maximum > 0;
        }
    }
}
