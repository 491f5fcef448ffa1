/*
 * Presents a device setup configuration in a tabbed Swing form, keeps a bound configuration object
 * in step with the user's edits, and exchanges the same settings with the connected equipment.
 * Component listeners feed valueChanged, which compares the source component with the binding; on
 * a difference it marks the data object modified and copies the whole form into the binding
 * through updateSetupConfiguration. The read and write buttons move the settings as one packed
 * little-endian structure, split into a first 40-byte transfer and a second transfer for the rest.
 * They convert between combo indexes, spinner integers, dotted address text and the structure's
 * numeric fields. A clock tab shows readings passed to updateClock and can send a typed time or
 * date, or the host's current time. The onInitializeData flag is held while the form is refilled
 * from the binding, so programmatic component changes are not reported back as user edits.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.view;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.EventObject;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVariableWrapper;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataNode;
import net.pelmevia.wps.xmlsetupconfigurationplc300.file.SetupConfigurationDataObject;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.ClockStruct;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.DateStruct;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.HourStruct;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.SetupConfigurationStruct_PLC300_140;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.AnalogInput;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.AnalogOutputIoa;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.BackupControl;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.BaudRate;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.CanBaudRate;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.DhcpControl;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.EncoderSupply;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.KeyboardBeep;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.Language;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.Parity;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.Rs485Funtion;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.SetupConfigurationBinding;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.SpeedDuplex;

import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Owns the form components, the combo box models that fix what each index means, and three flags
 * that gate listener and clock updates. Construction builds the models, then the components and
 * their formatters and ranges, fills the form once from the binding, and only after that attaches
 * the value listeners, so the first fill reports no edits. Later refills go through
 * initializeData, which relies on onInitializeData to keep the already attached listeners quiet
 * while it pushes values into the components.
 */
public class SetupConfigurationPanel_PLC300_200 extends JPanel implements SetupConfigurationPanelInterface {

    /**
     * Supplies the binding. initializeData asks it for getSetupConfiguration on every call, so a
     * binding replaced behind the panel is picked up at the next refill rather than being fixed at
     * construction.
     */
    private SetupConfigurationDataNode.SetupConfigurationSupport setupConfigSupport;
    
    /**
     * Binding currently shown in the form. valueChanged compares components against it, and
     * updateSetupConfiguration and the read handler write into it. It stays null until the first
     * initializeData call near the end of the constructor, which is why the value listeners are
     * attached only after that call.
     */
    private SetupConfigurationBinding setupConfiguration;
    
    /**
     * Data object whose primary file locates the owning resource in the constructor. After that
     * the panel only calls setModified(true) on it, either after a real edit found by valueChanged
     * or after a successful read from the device.
     */
    private SetupConfigurationDataObject dataObject;
    
    /**
     * Resource that owns the configuration file, or null when fileOwnerQuery finds none. In the
     * null case wrapper, commprovider and connection are never assigned and stay null for the life
     * of the panel.
     */
    private Resource equipResource;
    
    /**
     * Connection taken from the resource lookup; only initializeData reads it, to decide whether
     * monitoring starts and whether the device buttons start enabled.
     */
    private AbstractConnection connection;
    
    /**
     * Variable wrapper built on the resource; the panel never reads it and only hands it to the
     * timer in the constructor.
     */
    private CommunicationVariableWrapper wrapper;

    /**
     * Provider that carries every device transfer made by this panel: the two-part configuration
     * read and write, and the time and date writes of the clock tab.
     */
    private CommunicationSupportProvider commprovider;
    
    /**
     * Background monitor created in the constructor with this panel as its last argument.
     * initializeData, startCommunication and stopCommunication start or stop it, and
     * isMonitoringRunning reports its state.
     */
    private SetupConfigurationTimer setupTimer;
    
    /**
     * True from the first press of the hour adjust button until the time is sent, the edit is
     * cancelled, or the form is refilled. While it is set, updateClock leaves the hour, minute and
     * second fields alone, so incoming clock readings do not overwrite what the user is typing.
     */
    private boolean onEditHour = false;
    /**
     * Same role as onEditHour for the day, month and year fields, set and cleared by the date
     * adjust and date cancel buttons and cleared by initializeData.
     */
    private boolean onEditDate = false;
    
    /**
     * Guard checked first in valueChanged. initializeData sets it before pushing binding values
     * into the components and clears it at the end, so the listener events those calls fire
     * neither mark the file modified nor copy a half-filled form back into the binding.
     */
    private boolean onInitializeData = false;
    
    /**
     * Each combo box gets its own model because a DefaultComboBoxModel also stores the selected
     * item; sharing one model would tie two combos' selections together. The position of every
     * entry is its numeric code: initializeData selects index value() of the bound enum,
     * updateSetupConfiguration stores fromValue(selectedIndex), and the write handler sends the
     * raw index. Reordering the bundle entries therefore changes what is stored and what is sent
     * to the device.
     */
    private final DefaultComboBoxModel keyboardBeepComboBoxModel;
    private final DefaultComboBoxModel analogInputComboBoxModel;
    /**
     * The four analog output models hold identical entries but are separate objects so that each
     * output keeps an independent selection.
     */
    private final DefaultComboBoxModel analogOutput1ComboBoxModel;
    private final DefaultComboBoxModel analogOutput2ComboBoxModel;
    private final DefaultComboBoxModel analogOutput3ComboBoxModel;
    private final DefaultComboBoxModel analogOutput4ComboBoxModel;
    private final DefaultComboBoxModel encoderPowerSupplyComboBoxModel;
    private final DefaultComboBoxModel rs232ParityComboBoxModel;
    private final DefaultComboBoxModel rs232BaudRateComboBoxModel;
    /**
     * Uses the same bundle keys as the RS232 baud model, again as a separate object so the two
     * ports can hold different rates.
     */
    private final DefaultComboBoxModel rs485BaudRateComboBoxModel;
    private final DefaultComboBoxModel rs485ParityComboBoxModel;
    private final DefaultComboBoxModel rs485FunctionComboBoxModel;
    private final DefaultComboBoxModel canBaudRateComboBoxModel;
    private final DefaultComboBoxModel executionComboBoxModel;
    private final DefaultComboBoxModel ethernetSpeedComboBoxModel;
    private final DefaultComboBoxModel ethernetDHCPComboBoxModel;
    private final DefaultComboBoxModel languageComboBoxModel;
    
    /**
     * Creates new form SetupConfigurationPanel_PLC300_200
     * @param setupConfigSupport
     * @param dataObject 
     */
    public SetupConfigurationPanel_PLC300_200(SetupConfigurationDataNode.SetupConfigurationSupport setupConfigSupport,
            SetupConfigurationDataObject dataObject) {     
        
        this.setupConfigSupport = setupConfigSupport;
        
        this.dataObject = dataObject;
        
        // fileOwnerQuery maps the primary file to its owning resource; its result decides whether
        // any communication objects exist for this panel at all.
        equipResource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        
        if (equipResource != null) {
            
            // Lookup.lookup returns null when nothing of the requested class is registered, so the
            // provider and the connection can each still be null even when a resource was found.
            wrapper = new CommunicationVariableWrapper(equipResource);
            commprovider = equipResource.getLookup().lookup(CommunicationSupportProvider.class);
            connection = equipResource.getLookup().lookup(AbstractConnection.class);
        }
        
        // The timer is created whether or not a resource was found, so the wrapper and provider it
        // receives may be null; the panel itself is passed as the last argument.
        setupTimer = new SetupConfigurationTimer(equipResource, wrapper, commprovider, this);
       
        // Every model is built before initComponents because that method installs them with
        // setModel. Message keys are resolved against this class's bundle, so each entry's text
        // comes from there while its position stays the code.
        keyboardBeepComboBoxModel    
                = new DefaultComboBoxModel<String>(
                new String[]{
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "KEYBOARD_BEEP_OFF"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "KEYBOARD_BEEP_ON")});
        
        analogInputComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_INPUT_OPTION_1"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_INPUT_OPTION_2"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_INPUT_OPTION_3") });
        
        analogOutput1ComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_1"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_2"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_3"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_4") });
        analogOutput2ComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_1"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_2"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_3"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_4") });
        analogOutput3ComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_1"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_2"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_3"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_4") });
        analogOutput4ComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_1"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_2"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_3"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ANALOG_OUTPUT_OPTION_4") });
        
        // Two encoder supply entries, so the stored code is 0 or 1.
        encoderPowerSupplyComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ENCODER_POWER_SUPPLY_OPTION_1"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ENCODER_POWER_SUPPLY_OPTION_2") });
        
        // Seven RS232 parity entries; positions 0 to 6 are the codes exchanged through the Parity
        // enum and sent as the raw index.
        rs232ParityComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_PARITY_OPTION_1"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_PARITY_OPTION_2"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_PARITY_OPTION_3"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_PARITY_OPTION_4"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_PARITY_OPTION_5"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_PARITY_OPTION_6"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_PARITY_OPTION_7") });
        
        // The RS232 and RS485 baud lists share the RS232_RS485 keys, so both offer the same seven
        // rates in the same index order and map through the same BaudRate enum.
        rs232BaudRateComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_1"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_2"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_3"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_4"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_5"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_6"),
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_7") });
        
        rs485BaudRateComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_1"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_2"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_3"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_4"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_5"), 
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_6"),
                            NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS232_RS485_BAUDRATE_OPTION_7") });
        
        // RS485 parity has its own keys but the same seven positions, and is mapped through the
        // same Parity enum as RS232 parity.
        rs485ParityComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS485_PARITY_OPTION_1"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS485_PARITY_OPTION_2"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS485_PARITY_OPTION_3"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS485_PARITY_OPTION_4"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS485_PARITY_OPTION_5"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS485_PARITY_OPTION_6"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS485_PARITY_OPTION_7")});
        
        rs485FunctionComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS485_FUNCTION_OPTION_1"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"RS485_FUNCTION_OPTION_2") });
        
        // Nine CAN rate entries; indexes 0 to 8 are what the CAN baud setting stores in the
        // binding and sends to the device.
        canBaudRateComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                        NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"CAN_BAUDRATE_OPTION_1"),
                        NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"CAN_BAUDRATE_OPTION_2"),
                        NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"CAN_BAUDRATE_OPTION_3"),
                        NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"CAN_BAUDRATE_OPTION_4"),
                        NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"CAN_BAUDRATE_OPTION_5"),
                        NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"CAN_BAUDRATE_OPTION_6"),
                        NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"CAN_BAUDRATE_OPTION_7"),
                        NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"CAN_BAUDRATE_OPTION_8"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"CAN_BAUDRATE_OPTION_9")});
        
        executionComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"EXECUTION_OPTION_1"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"EXECUTION_OPTION_2") });
        
        // Five speed and duplex entries mapped through SpeedDuplex; DHCP and language below have
        // two entries each.
        ethernetSpeedComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ETHERNET_SPEED_OPTION_1"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ETHERNET_SPEED_OPTION_2"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ETHERNET_SPEED_OPTION_3"),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ETHERNET_SPEED_OPTION_4"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ETHERNET_SPEED_OPTION_5") });
        
        ethernetDHCPComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ETHERNET_DHCP_OPTION_1"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"ETHERNET_DHCP_OPTION_2") });
        
        languageComboBoxModel
                = new javax.swing.DefaultComboBoxModel<String>(
                        new String[] { 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"LANGUAGE_OPTION_1"), 
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class,"LANGUAGE_OPTION_2")});
        
        // Components exist only after this call, so every formatter, range, initial value and
        // listener set up below has to follow it.
        initComponents();
        
        // Password field format: exactly four integer digits with leading zeros and no grouping,
        // so a value of 42 is shown as 0042. setAllowsInvalid(false) makes the formatter reject
        // any keystroke that would leave text it cannot parse, which keeps the field to digits.
        NumberFormat format = NumberFormat.getIntegerInstance();
        
        format.setMinimumIntegerDigits(4);
        format.setMaximumIntegerDigits(4);
        format.setGroupingUsed(false);
        format.setParseIntegerOnly(true);
        NumberFormatter formatter = new NumberFormatter(format);
        formatter.setAllowsInvalid(false);
        formatter.setFormat(format);
        
        // Starting from value 0 the field shows 0000; the caret is placed at 4, the end of the
        // four characters, as every password caret handler further down also does.
        edtPassword.setValue(0);
        edtPassword.setFormatterFactory(new DefaultFormatterFactory(formatter));
        edtPassword.setHorizontalAlignment(SwingConstants.TRAILING);
        edtPassword.setCaretPosition(4);
        
        // Contrast range 210 to 430 with ticks every 20; initComponents sets the same values and
        // turns on snap-to-ticks, so a slider drag lands on 210, 230 and so on up to 430.
        sldLcdContrast.setMinimum(210);
        sldLcdContrast.setMaximum(430);
        sldLcdContrast.setMajorTickSpacing(20);
        
        // Each spinner gets a SpinnerNumberModel built from Integer values, which is why
        // valueChanged and the write handler cast getValue() to Integer. RS485 address runs from 1
        // to 247, starting at 1, in steps of 1.
        Integer value = Integer.valueOf(1);
        Integer min = Integer.valueOf(1);
        Integer max = Integer.valueOf(247);
        Integer step = Integer.valueOf(1);       
        SpinnerNumberModel model =  new SpinnerNumberModel(value, min, max, step);  
        spnRs485Address.setModel(model);        
        // Making the editor text editable lets the user type a number instead of stepping to it;
        // typed text becomes the spinner value when the editor commits, and commitValues forces
        // that commit for all five spinners.
        final JFormattedTextField tf = ((JSpinner.DefaultEditor) spnRs485Address.getEditor()).getTextField();
        tf.setEditable(true);
        
        // CAN address runs from 1 to 127, starting at 1.
        value = Integer.valueOf(1);
        min = Integer.valueOf(1);
        max = Integer.valueOf(127);
        step = Integer.valueOf(1);       
        model =  new SpinnerNumberModel(value, min, max, step);  
        spnCanAddress.setModel(model);        
        final JFormattedTextField tf2 = ((JSpinner.DefaultEditor) spnCanAddress.getEditor()).getTextField();
        tf2.setEditable(true);
        
        // Port runs from 0 to 65535, starting at 502; the write handler later keeps only its low
        // 16 bits through shortValue.
        value = Integer.valueOf(502);
        min = Integer.valueOf(0);
        max = Integer.valueOf(65535);
        step = Integer.valueOf(1);       
        model =  new SpinnerNumberModel(value, min, max, step);  
        spnPort.setModel(model);        
        final JFormattedTextField tf3 = ((JSpinner.DefaultEditor) spnPort.getEditor()).getTextField();
        tf3.setEditable(true);
        
        // Unit ID runs from 1 to 255 and starts at the top of that range.
        value = Integer.valueOf(255);
        min = Integer.valueOf(1);
        max = Integer.valueOf(255);
        step = Integer.valueOf(1);       
        model =  new SpinnerNumberModel(value, min, max, step);  
        spnUnitID.setModel(model);        
        final JFormattedTextField tf4 = ((JSpinner.DefaultEditor) spnUnitID.getEditor()).getTextField();
        tf4.setEditable(true);
        
        // Timeout runs from 20 to 5000, starting at 1000, so it always fits in the 16 bits the
        // write handler keeps.
        value = Integer.valueOf(1000);
        min = Integer.valueOf(20);
        max = Integer.valueOf(5000);
        step = Integer.valueOf(1);       
        model =  new SpinnerNumberModel(value, min, max, step);  
        spnTimeout.setModel(model);        
        final JFormattedTextField tf5 = ((JSpinner.DefaultEditor) spnTimeout.getEditor()).getTextField();
        tf5.setEditable(true);
        
        // Every clock field gets a separate NumberFormat and NumberFormatter. Hour, minute,
        // second, day and month use two fixed digits, so 7 shows as 07, and the year further down
        // uses four.
        format = NumberFormat.getIntegerInstance();
        
        format.setMinimumIntegerDigits(2);
        format.setMaximumIntegerDigits(2);
        format.setGroupingUsed(false);
        format.setParseIntegerOnly(true);
        formatter = new NumberFormatter(format);
        formatter.setAllowsInvalid(false);
        formatter.setFormat(format);
        
        // Clock fields start at 0 and read-only. Only the adjust buttons make them editable, and
        // each button only for its own group of three.
        edtHour.setValue(0);
        edtHour.setFormatterFactory(new DefaultFormatterFactory(formatter));
        edtHour.setHorizontalAlignment(SwingConstants.TRAILING);
        edtHour.setEditable(false);
        edtHour.setCaretPosition(2);
        
        format = NumberFormat.getIntegerInstance();
        
        format.setMinimumIntegerDigits(2);
        format.setMaximumIntegerDigits(2);
        format.setGroupingUsed(false);
        format.setParseIntegerOnly(true);
        formatter = new NumberFormatter(format);
        formatter.setAllowsInvalid(false);
        formatter.setFormat(format);
        
        edtMinute.setValue(0);
        edtMinute.setFormatterFactory(new DefaultFormatterFactory(formatter));
        edtMinute.setHorizontalAlignment(SwingConstants.TRAILING);
        edtMinute.setEditable(false);
        edtMinute.setCaretPosition(2);
        
        format = NumberFormat.getIntegerInstance();
        
        format.setMinimumIntegerDigits(2);
        format.setMaximumIntegerDigits(2);
        format.setGroupingUsed(false);
        format.setParseIntegerOnly(true);
        formatter = new NumberFormatter(format);
        formatter.setAllowsInvalid(false);
        formatter.setFormat(format);
        
        edtSecond.setValue(0);
        edtSecond.setFormatterFactory(new DefaultFormatterFactory(formatter));
        edtSecond.setHorizontalAlignment(SwingConstants.TRAILING);
        edtSecond.setEditable(false);
        edtSecond.setCaretPosition(2);
        
        format = NumberFormat.getIntegerInstance();
        
        format.setMinimumIntegerDigits(2);
        format.setMaximumIntegerDigits(2);
        format.setGroupingUsed(false);
        format.setParseIntegerOnly(true);
        formatter = new NumberFormatter(format);
        formatter.setAllowsInvalid(false);
        formatter.setFormat(format);
       
        edtDay.setValue(0);
        edtDay.setFormatterFactory(new DefaultFormatterFactory(formatter));
        edtDay.setHorizontalAlignment(SwingConstants.TRAILING);
        edtDay.setEditable(false);
        edtDay.setCaretPosition(2);
        
        format = NumberFormat.getIntegerInstance();
        
        format.setMinimumIntegerDigits(2);
        format.setMaximumIntegerDigits(2);
        format.setGroupingUsed(false);
        format.setParseIntegerOnly(true);
        formatter = new NumberFormatter(format);
        formatter.setAllowsInvalid(false);
        formatter.setFormat(format);
        
        edtMonth.setValue(0);
        edtMonth.setFormatterFactory(new DefaultFormatterFactory(formatter));
        edtMonth.setHorizontalAlignment(SwingConstants.TRAILING);
        edtMonth.setEditable(false);
        edtMonth.setCaretPosition(2);
        
        format = NumberFormat.getIntegerInstance();
        
        format.setMinimumIntegerDigits(4);
        format.setMaximumIntegerDigits(4);
        format.setGroupingUsed(false);
        format.setParseIntegerOnly(true);
        formatter = new NumberFormatter(format);
        formatter.setAllowsInvalid(false);
        formatter.setFormat(format);
        
        // The year takes four digits, matching the caret position 4 that its key handlers use.
        edtYear.setValue(0);
        edtYear.setFormatterFactory(new DefaultFormatterFactory(formatter));
        edtYear.setHorizontalAlignment(SwingConstants.TRAILING);
        edtYear.setEditable(false);
        edtYear.setCaretPosition(4);
        
        // The first fill happens before any of the listeners below exist, so it cannot mark the
        // data object modified even apart from the guard flag.
        initializeData();
        
        // Any property change on the password field, including its committed value, is routed to
        // valueChanged, which recognizes the field by the event source.
        edtPassword.addPropertyChangeListener(this::valueChanged);
        // keyReleased fires after the typed character is already in the document, so valueChanged
        // reads the new text; the empty keyTyped and keyPressed overrides do nothing. This
        // listener works alongside the caret handlers installed on the same field in
        // initComponents.
        edtPassword.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                
            }

            @Override
            public void keyPressed(KeyEvent evt)
            {
                
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                valueChanged(evt);
            }
        });
        
        // The slider and spinners report through ChangeListener and the combos through
        // ActionListener; both hand valueChanged an EventObject whose source selects the branch to
        // run.
        sldLcdContrast.addChangeListener(this::valueChanged);
        cboKeyboardBeep.addActionListener(this::valueChanged);
        cboKeyboardBeep.addActionListener(this::valueChanged);
        cboAnalogInputConf.addActionListener(this::valueChanged);
        cboEncoderConf.addActionListener(this::valueChanged);
        cboRs232Parity.addActionListener(this::valueChanged);
        cboRs232Baud.addActionListener(this::valueChanged);
        cboRs485Conf.addActionListener(this::valueChanged);
        cboRs485Parity.addActionListener(this::valueChanged);
        cboRs485Baud.addActionListener(this::valueChanged);
        spnRs485Address.addChangeListener(this::valueChanged);
        spnCanAddress.addChangeListener(this::valueChanged);
        cboCanBaud.addActionListener(this::valueChanged);
        cboAnalogOutputConf1.addActionListener(this::valueChanged);
        cboAnalogOutputConf2.addActionListener(this::valueChanged);
        cboAnalogOutputConf3.addActionListener(this::valueChanged);
        cboAnalogOutputConf4.addActionListener(this::valueChanged);
        // The four address fields report on key release rather than on value changes, so
        // valueChanged compares the masked text the user sees against the stored string.
        edtIPAddress.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                
            }

            @Override
            public void keyPressed(KeyEvent evt)
            {
                
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                valueChanged(evt);
            }
        });
        edtNetMask.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                
            }

            @Override
            public void keyPressed(KeyEvent evt)
            {
                
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                valueChanged(evt);
            }
        });
        edtDefaultGW.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                
            }

            @Override
            public void keyPressed(KeyEvent evt)
            {
                
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                valueChanged(evt);
            }
        });
        edtIPAuth.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                
            }

            @Override
            public void keyPressed(KeyEvent evt)
            {
                
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
                valueChanged(evt);
            }
        });
        // Speed, DHCP and language combos and the port, unit ID and timeout spinners complete the
        // set, so every configuration setting in the form now reaches valueChanged.
        cboSpeedDuplex.addActionListener(this::valueChanged);
        cboDhcp.addActionListener(this::valueChanged);
        cboLanguage.addActionListener(this::valueChanged);
        spnPort.addChangeListener(this::valueChanged);
        spnUnitID.addChangeListener(this::valueChanged);
        spnTimeout.addChangeListener(this::valueChanged);
    }
    
    /**
     * Load loaded setup configuration and monitoring data to the panel components
     */
    @Override
    public void initializeData() {
        
        onInitializeData = true;
        
        // Fetched anew on each call, so later edits and reads work on whatever binding the support
        // holds at that moment.
        setupConfiguration = setupConfigSupport.getSetupConfiguration();
        
        // setText puts the stored string, such as 0042, straight into the password field's
        // document; the field's value only follows once commitValues runs below.
        edtPassword.setText(setupConfiguration.getArdPwd());
        sldLcdContrast.setValue(setupConfiguration.getLLCDContrast());
        // Each enum's value() is used directly as the combo index. setSelectedIndex throws
        // IllegalArgumentException for an index beyond the list, so a stored code must lie within
        // the entries of its model.
        cboKeyboardBeep.setSelectedIndex(setupConfiguration.getLKeyboardBeep().value());
        cboAnalogInputConf.setSelectedIndex(setupConfiguration.getLAnalogInput().value());
        cboEncoderConf.setSelectedIndex(setupConfiguration.getLEncoderSupply().value());
        cboRs232Parity.setSelectedIndex(setupConfiguration.getLRS232Parity().value());
        cboRs232Baud.setSelectedIndex(setupConfiguration.getLRS232BaudRate().value());
        cboRs485Conf.setSelectedIndex(setupConfiguration.getLRS485Function().value());
        cboRs485Parity.setSelectedIndex(setupConfiguration.getLRS485Parity().value());
        cboRs485Baud.setSelectedIndex(setupConfiguration.getLRS485BaudRate().value());
        // Spinner values come straight from the binding integers; each set fires a change event
        // that the guard flag swallows.
        spnRs485Address.setValue(setupConfiguration.getLRS485Address());
        spnCanAddress.setValue(setupConfiguration.getLCANAddress());
        cboCanBaud.setSelectedIndex(setupConfiguration.getLCANBaudRate().value());
        cboAnalogOutputConf1.setSelectedIndex(setupConfiguration.getLAOTypeIOAAO101().value());
        cboAnalogOutputConf2.setSelectedIndex(setupConfiguration.getLAOTypeIOAAO102().value());
        cboAnalogOutputConf3.setSelectedIndex(setupConfiguration.getLAOTypeIOAAO201().value());
        cboAnalogOutputConf4.setSelectedIndex(setupConfiguration.getLAOTypeIOAAO202().value());
        // Address strings go in as stored; the read handler stores them as four three-digit
        // groups, which is the shape of the ###.###.###.### mask.
        edtIPAddress.setText(setupConfiguration.getLIPAddress());
        edtNetMask.setText(setupConfiguration.getLNetMask());
        edtDefaultGW.setText(setupConfiguration.getLDefaultGW());
        cboSpeedDuplex.setSelectedIndex(setupConfiguration.getLSpeedDuplex().value());
        cboDhcp.setSelectedIndex(setupConfiguration.getLDHCP().value());
        edtIPAuth.setText(setupConfiguration.getLIPAuth());
        spnPort.setValue(setupConfiguration.getLPort());
        spnUnitID.setValue(setupConfiguration.getLUnitID());
        spnTimeout.setValue(setupConfiguration.getLTimeout());
        cboLanguage.setSelectedIndex(setupConfiguration.getLLanguage().value());        
        
        // Commits the password and spinner texts so their values match the text just placed in
        // them; a JFormattedTextField keeps its old value after setText until an edit is
        // committed.
        commitValues();
        
        // Clearing both edit flags lets the next updateClock call refresh all six clock fields;
        // the hour, minute and second fields are made read-only again here.
        onEditHour = false;
        onEditDate= false;
        
        edtHour.setEditable(false);
        edtMinute.setEditable(false);
        edtSecond.setEditable(false);
        
        // The connection is the one found in the constructor, none for a file with no owning
        // resource. The buttons and the monitoring timer follow the connection state.
        boolean isRunning = connection != null && connection.isConnected();
        
        // The read and write buttons follow the same connected state as monitoring, so with no
        // resource or no live connection both stay disabled.
        btnWriteConfiguration.setEnabled(isRunning);
        btnReadConfiguration.setEnabled(isRunning);
        if(isRunning) {
            // A connected device also enables manual time and date adjustment and host clock
            // synchronization.
            setupTimer.startCommunication();
                     
            btnDateAdjust.setEnabled(true);
            btnHourAdjust.setEnabled(true);
            btnSyncClock.setEnabled(true);
            
        }
        else {
            // Without a connection the timer is told to stop and the three clock buttons are
            // disabled.
            setupTimer.stopCommunication();
            
            btnDateAdjust.setEnabled(false);
            btnHourAdjust.setEnabled(false);
            btnSyncClock.setEnabled(false);
        }
        
        // Cleared last so that every event fired during the refill, including those from
        // commitValues, was ignored by valueChanged.
        onInitializeData = false;
    }
    
    /**
     * Start background communication to update monitoring data
     */
    @Override
    public void startCommunication() {
        
        btnWriteConfiguration.setEnabled(true);
        btnReadConfiguration.setEnabled(true);
        
        setupTimer.startCommunication();
        
        
        btnDateAdjust.setEnabled(true);
        btnHourAdjust.setEnabled(true);
        btnSyncClock.setEnabled(true);
        
    }
    
    /**
     * Stop background communication
     */
    @Override
    public void stopCommunication() {
        
        // Mirror of startCommunication: disables the device buttons, stops the timer, then
        // disables the clock buttons. The cancel buttons and any adjust mode in progress are left
        // as they are.
        btnWriteConfiguration.setEnabled(false);
        btnReadConfiguration.setEnabled(false);
        
        setupTimer.stopCommunication();
        
        btnDateAdjust.setEnabled(false);
        btnHourAdjust.setEnabled(false);
        btnSyncClock.setEnabled(false);
        
    }
    
    /**
     * Flag indicating the state of background communication for monitoring
     * @return 
     */
    @Override
    public boolean isMonitoringRunning() {
        
        // Reports the timer's own running state, not the connection's.
        return setupTimer.isMonitoringRunning();
    }
    
    @Override
    public void commitValues() {
        
        try
        {
            edtPassword.commitEdit();
            spnRs485Address.commitEdit();
            spnCanAddress.commitEdit();
            spnPort.commitEdit();
            spnUnitID.commitEdit();
            spnTimeout.commitEdit();
            
        }
        catch (ParseException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public boolean isShowing()
    {
        // Returns the Swing showing state of the panel unchanged.
        return super.isShowing();
    }
    
    @Override
    public void updateClock(ClockStruct clockData)
    {
        if (!this.onEditHour)
        {
            // setValue formats through the field's two-digit formatter, so an hour of 9 appears as
            // 09.
            edtHour.setValue(clockData.hour.get());
            edtMinute.setValue(clockData.minute.get());
            edtSecond.setValue(clockData.second.get());
        }
        if (!this.onEditDate)
        {
            edtDay.setValue(clockData.day.get());
            edtMonth.setValue(clockData.month.get());
            edtYear.setValue(clockData.year.get());
        }
    }
    
    /**
     * Single handler for every configuration component. It returns at once during a refill;
     * otherwise it picks the branch whose component is the event source, compares that component
     * with the matching binding field, and only when they differ marks the data object modified
     * and copies the whole form into the binding. Because that copy makes the binding match the
     * form, repeated events without a further change do nothing.
     */
    private void valueChanged(EventObject evt) {
        
        if(onInitializeData) return;
        
        Object source = evt.getSource();
        
        // Both the password text and the stored password are parsed as integers, so 0042 and 42
        // count as equal. Integer.valueOf throws NumberFormatException on text that is not a
        // number.
        if(source == edtPassword) {
            String text = edtPassword.getText();
            Integer newValue = Integer.valueOf(text);
            Integer oldValue = Integer.valueOf(setupConfiguration.getArdPwd());
            if(newValue.compareTo(oldValue) != 0) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == sldLcdContrast) {
            // The slider value is compared with the stored contrast as plain int values.
            Integer value = sldLcdContrast.getValue();
            if(value.intValue() != setupConfiguration.getLLCDContrast()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboKeyboardBeep) {
            // Combo branches compare the selected index with the enum's value(), relying on the
            // rule that a model's entry position equals its code.
            int selectedIndex = cboKeyboardBeep.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLKeyboardBeep().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboAnalogInputConf) {
            int selectedIndex = cboAnalogInputConf.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLAnalogInput().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboEncoderConf) {
            int selectedIndex = cboEncoderConf.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLEncoderSupply().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboRs232Parity) {
            int selectedIndex = cboRs232Parity.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLRS232Parity().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboRs232Baud) {
            int selectedIndex = cboRs232Baud.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLRS232BaudRate().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboRs485Conf) {
            int selectedIndex = cboRs485Conf.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLRS485Function().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboRs485Parity) {
            int selectedIndex = cboRs485Parity.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLRS485Parity().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboRs485Baud) {
            int selectedIndex = cboRs485Baud.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLRS485BaudRate().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == spnRs485Address) {
            // getValue returns an Integer here because every spinner model was built from Integer
            // values.
            Integer value = (Integer) spnRs485Address.getValue();
            if(value.intValue() != setupConfiguration.getLRS485Address()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == spnCanAddress) {
            Integer value = (Integer) spnCanAddress.getValue();
            if(value.intValue() != setupConfiguration.getLCANAddress()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboCanBaud) {
            int selectedIndex = cboCanBaud.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLCANBaudRate().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboAnalogOutputConf1) {
            int selectedIndex = cboAnalogOutputConf1.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLAOTypeIOAAO101().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboAnalogOutputConf2) {
            int selectedIndex = cboAnalogOutputConf2.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLAOTypeIOAAO102().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboAnalogOutputConf3) {
            int selectedIndex = cboAnalogOutputConf3.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLAOTypeIOAAO201().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboAnalogOutputConf4) {
            int selectedIndex = cboAnalogOutputConf4.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLAOTypeIOAAO202().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == edtIPAddress) {
            String newValue = edtIPAddress.getText();
            String oldValue = setupConfiguration.getLIPAddress();
            if(newValue.compareTo(oldValue) != 0) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == edtNetMask) {
           String newValue = edtNetMask.getText();
            String oldValue = setupConfiguration.getLNetMask();
            if(newValue.compareTo(oldValue) != 0) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == edtDefaultGW) {
            String newValue = edtDefaultGW.getText();
            String oldValue = setupConfiguration.getLDefaultGW();
            if(newValue.compareTo(oldValue) != 0) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == edtIPAuth) {
            String newValue = edtIPAuth.getText();
            String oldValue = setupConfiguration.getLIPAuth();
            if(newValue.compareTo(oldValue) != 0) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboSpeedDuplex) {
            int selectedIndex = cboSpeedDuplex.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLSpeedDuplex().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboDhcp) {
            int selectedIndex = cboDhcp.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLDHCP().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == spnPort) {
            Integer value = (Integer) spnPort.getValue();
            if(value.intValue() != setupConfiguration.getLPort()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == spnUnitID) {
            Integer value = (Integer) spnUnitID.getValue();
            if(value.intValue() != setupConfiguration.getLUnitID()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == spnTimeout) {
            Integer value = (Integer) spnTimeout.getValue();
            if(value.intValue() != setupConfiguration.getLTimeout()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } else if(source == cboLanguage) {
            int selectedIndex = cboLanguage.getSelectedIndex();
            if(selectedIndex != setupConfiguration.getLLanguage().value()) {
                dataObject.setModified(true);
                updateSetupConfiguration();
            }
        } 
    }
    
    /**
     * Copies the state of every configuration component into the binding, not only the one that
     * changed. Combo indexes become enums through fromValue, spinner values are stored as
     * integers, and the address fields are stored as the masked text shown on screen.
     */
    private void updateSetupConfiguration() {
        
        // The password is normalized to four zero-padded digits: text 42 or 0042 both become 0042.
        // A number of more than four digits would be kept whole, because %04d only pads and never
        // cuts.
        String text = edtPassword.getText();
        Integer newValue = Integer.valueOf(text);
        setupConfiguration.setArdPwd(String.format("%1$04d", newValue));
        
        setupConfiguration.setLLCDContrast(sldLcdContrast.getValue());
        
        // fromValue is the inverse of the value() call used in initializeData, turning a combo
        // position back into its enum constant.
        setupConfiguration.setLKeyboardBeep(KeyboardBeep.fromValue(cboKeyboardBeep.getSelectedIndex()));
        
        setupConfiguration.setLAnalogInput(AnalogInput.fromValue(cboAnalogInputConf.getSelectedIndex()));
        
        setupConfiguration.setLEncoderSupply(EncoderSupply.fromValue(cboEncoderConf.getSelectedIndex()));
        
        setupConfiguration.setLRS232Parity(Parity.fromValue(cboRs232Parity.getSelectedIndex()));
        
        setupConfiguration.setLRS232BaudRate(BaudRate.fromValue(cboRs232Baud.getSelectedIndex()));
        
        setupConfiguration.setLRS485Function(Rs485Funtion.fromValue(cboRs485Conf.getSelectedIndex()));
        
        setupConfiguration.setLRS485Parity(Parity.fromValue(cboRs485Parity.getSelectedIndex()));
        
        setupConfiguration.setLRS485BaudRate(BaudRate.fromValue(cboRs485Baud.getSelectedIndex()));
        
        // Spinner values are stored unchanged as integers; only the write handler narrows them to
        // 16 bits.
        setupConfiguration.setLRS485Address((Integer)spnRs485Address.getValue());
        
        setupConfiguration.setLCANAddress((Integer)spnCanAddress.getValue());
        
        setupConfiguration.setLCANBaudRate(CanBaudRate.fromValue(cboCanBaud.getSelectedIndex()));
        
        setupConfiguration.setLAOTypeIOAAO101(AnalogOutputIoa.fromValue(cboAnalogOutputConf1.getSelectedIndex()));
        
        setupConfiguration.setLAOTypeIOAAO102(AnalogOutputIoa.fromValue(cboAnalogOutputConf2.getSelectedIndex()));
        
        setupConfiguration.setLAOTypeIOAAO201(AnalogOutputIoa.fromValue(cboAnalogOutputConf3.getSelectedIndex()));
        
        setupConfiguration.setLAOTypeIOAAO202(AnalogOutputIoa.fromValue(cboAnalogOutputConf4.getSelectedIndex()));

        // Address text is stored exactly as the mask displays it, including leading zeros and the
        // placeholder characters of any unfilled positions.
        setupConfiguration.setLIPAddress(edtIPAddress.getText());
        
        setupConfiguration.setLNetMask(edtNetMask.getText());

        setupConfiguration.setLDefaultGW(edtDefaultGW.getText());
        
        setupConfiguration.setLSpeedDuplex(SpeedDuplex.fromValue(cboSpeedDuplex.getSelectedIndex()));
        
        setupConfiguration.setLDHCP(DhcpControl.fromValue(cboDhcp.getSelectedIndex()));
        
        setupConfiguration.setLLanguage(Language.fromValue(cboLanguage.getSelectedIndex()));
                
        setupConfiguration.setLIPAuth(edtIPAuth.getText());
        
        setupConfiguration.setLPort((Integer)spnPort.getValue());
        
        setupConfiguration.setLUnitID((Integer)spnUnitID.getValue());
        
        setupConfiguration.setLTimeout((Integer)spnTimeout.getValue());
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jProgressBar1 = new javax.swing.JProgressBar();
        jFormattedTextField1 = new javax.swing.JFormattedTextField();
        jPanel7 = new javax.swing.JPanel();
        btnReadConfiguration = new javax.swing.JButton();
        btnWriteConfiguration = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        edtPassword = new javax.swing.JFormattedTextField();
        cboKeyboardBeep = new javax.swing.JComboBox<>();
        sldLcdContrast = new javax.swing.JSlider();
        jPanel2 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        cboAnalogInputConf = new javax.swing.JComboBox<>();
        jPanel11 = new javax.swing.JPanel();
        jLabel22 = new javax.swing.JLabel();
        cboAnalogOutputConf2 = new javax.swing.JComboBox<>();
        jLabel23 = new javax.swing.JLabel();
        cboAnalogOutputConf3 = new javax.swing.JComboBox<>();
        jLabel24 = new javax.swing.JLabel();
        cboAnalogOutputConf4 = new javax.swing.JComboBox<>();
        jLabel21 = new javax.swing.JLabel();
        cboAnalogOutputConf1 = new javax.swing.JComboBox<>();
        jPanel3 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        cboEncoderConf = new javax.swing.JComboBox<>();
        jPanel4 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        cboRs232Parity = new javax.swing.JComboBox<>();
        cboRs232Baud = new javax.swing.JComboBox<>();
        jPanel5 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        cboRs485Baud = new javax.swing.JComboBox<>();
        cboRs485Parity = new javax.swing.JComboBox<>();
        jLabel10 = new javax.swing.JLabel();
        cboRs485Conf = new javax.swing.JComboBox<>();
        jLabel11 = new javax.swing.JLabel();
        spnRs485Address = new javax.swing.JSpinner();
        jPanel6 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        spnCanAddress = new javax.swing.JSpinner();
        cboCanBaud = new javax.swing.JComboBox<>();
        jPanel12 = new javax.swing.JPanel();
        jLabel25 = new javax.swing.JLabel();
        edtIPAddress = new javax.swing.JFormattedTextField();
        jLabel26 = new javax.swing.JLabel();
        edtNetMask = new javax.swing.JFormattedTextField();
        jLabel27 = new javax.swing.JLabel();
        edtDefaultGW = new javax.swing.JFormattedTextField();
        jLabel28 = new javax.swing.JLabel();
        cboSpeedDuplex = new javax.swing.JComboBox<>();
        jLabel29 = new javax.swing.JLabel();
        cboDhcp = new javax.swing.JComboBox<>();
        jPanel13 = new javax.swing.JPanel();
        jLabel30 = new javax.swing.JLabel();
        edtIPAuth = new javax.swing.JFormattedTextField();
        jLabel31 = new javax.swing.JLabel();
        spnPort = new javax.swing.JSpinner();
        jLabel32 = new javax.swing.JLabel();
        spnUnitID = new javax.swing.JSpinner();
        jLabel33 = new javax.swing.JLabel();
        spnTimeout = new javax.swing.JSpinner();
        jPanel8 = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        edtHour = new javax.swing.JFormattedTextField();
        jLabel16 = new javax.swing.JLabel();
        edtMinute = new javax.swing.JFormattedTextField();
        jLabel17 = new javax.swing.JLabel();
        edtSecond = new javax.swing.JFormattedTextField();
        edtDay = new javax.swing.JFormattedTextField();
        jLabel18 = new javax.swing.JLabel();
        edtMonth = new javax.swing.JFormattedTextField();
        jLabel19 = new javax.swing.JLabel();
        edtYear = new javax.swing.JFormattedTextField();
        btnHourAdjust = new javax.swing.JButton();
        btnDateAdjust = new javax.swing.JButton();
        btnCancelHourAdjust = new javax.swing.JButton();
        btnCancelDateAdjust = new javax.swing.JButton();
        btnSyncClock = new javax.swing.JButton();
        jPanel16 = new javax.swing.JPanel();
        jLabel36 = new javax.swing.JLabel();
        cboLanguage = new javax.swing.JComboBox<>();

        jFormattedTextField1.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jFormattedTextField1.text")); // NOI18N

        // BorderLayout puts the tabbed pane at PAGE_START and the button bar in CENTER, so any
        // extra height goes to the button bar.
        setLayout(new java.awt.BorderLayout());

        // The icon is loaded from the module's resources and the texts from the bundle;
        // getResource returns null if the icon file is not on the classpath.
        btnReadConfiguration.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlsetupconfigurationplc300/resources/upload24.png"))); // NOI18N
        btnReadConfiguration.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.btnReadConfiguration.text")); // NOI18N
        btnReadConfiguration.setToolTipText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.btnReadConfiguration.toolTipText")); // NOI18N
        btnReadConfiguration.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnReadConfiguration.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnReadConfiguration.setMaximumSize(new java.awt.Dimension(120, 48));
        btnReadConfiguration.setMinimumSize(new java.awt.Dimension(120, 48));
        btnReadConfiguration.setPreferredSize(new java.awt.Dimension(120, 48));
        btnReadConfiguration.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // The read button runs btnReadConfigurationActionPerformed, which pulls the settings from
        // the device into the binding and refills the form.
        btnReadConfiguration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnReadConfigurationActionPerformed(evt);
            }
        });

        btnWriteConfiguration.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlsetupconfigurationplc300/resources/download24.png"))); // NOI18N
        btnWriteConfiguration.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.btnWriteConfiguration.text")); // NOI18N
        btnWriteConfiguration.setToolTipText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.btnWriteConfiguration.toolTipText")); // NOI18N
        btnWriteConfiguration.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnWriteConfiguration.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnWriteConfiguration.setMaximumSize(new java.awt.Dimension(120, 48));
        btnWriteConfiguration.setMinimumSize(new java.awt.Dimension(120, 48));
        btnWriteConfiguration.setPreferredSize(new java.awt.Dimension(120, 48));
        btnWriteConfiguration.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // The write button runs btnWriteConfigurationActionPerformed, which sends the settings
        // currently in the form, not those in the binding, to the device.
        btnWriteConfiguration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnWriteConfigurationActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnWriteConfiguration, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(41, 41, 41)
                .addComponent(btnReadConfiguration, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // linkSize gives both buttons the same width, and the vertical call below the same height,
        // whatever their texts.
        jPanel7Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {btnReadConfiguration, btnWriteConfiguration});

        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(btnReadConfiguration, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnWriteConfiguration, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel7Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {btnReadConfiguration, btnWriteConfiguration});

        add(jPanel7, java.awt.BorderLayout.CENTER);

        jTabbedPane1.setMinimumSize(new java.awt.Dimension(0, 0));

        jLabel1.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel1.text")); // NOI18N

        jLabel2.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel2.text")); // NOI18N

        jLabel3.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel3.text")); // NOI18N

        // Besides the formatter set in the constructor, the password field gets focus, caret and
        // key handlers that each put the caret back at position 4.
        edtPassword.setColumns(4);
        edtPassword.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.edtPassword.text")); // NOI18N
        edtPassword.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                edtPasswordFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                edtPasswordFocusLost(evt);
            }
        });
        // Only caretPositionChanged from the input method is handled; inputMethodTextChanged is
        // left empty.
        edtPassword.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
                edtPasswordCaretPositionChanged(evt);
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
            }
        });
        edtPassword.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                edtPasswordKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                edtPasswordKeyReleased(evt);
            }
        });

        // The combo's entries and its selection live in the model built in the constructor.
        cboKeyboardBeep.setModel(keyboardBeepComboBoxModel);

        // With snap-to-ticks and a spacing of 20 from 210, a drag lands on 210, 230 and so on up
        // to 430; the 306 set here is replaced by the bound contrast in initializeData.
        sldLcdContrast.setMajorTickSpacing(20);
        sldLcdContrast.setMaximum(430);
        sldLcdContrast.setMinimum(210);
        sldLcdContrast.setPaintTicks(true);
        sldLcdContrast.setSnapToTicks(true);
        sldLcdContrast.setValue(306);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addGap(47, 47, 47)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(cboKeyboardBeep, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(edtPassword, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(sldLcdContrast, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(179, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(edtPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(sldLcdContrast, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(cboKeyboardBeep, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(177, Short.MAX_VALUE))
        );

        // First tab: password, contrast and keyboard beep.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel1.TabConstraints.tabTitle"), jPanel1); // NOI18N

        jPanel10.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel10.border.title"))); // NOI18N

        jLabel4.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel4.text")); // NOI18N

        cboAnalogInputConf.setModel(analogInputComboBoxModel);

        javax.swing.GroupLayout jPanel10Layout = new javax.swing.GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 207, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboAnalogInputConf, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addGroup(jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(cboAnalogInputConf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel11.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel11.border.title"))); // NOI18N

        jLabel22.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel22.text")); // NOI18N

        cboAnalogOutputConf2.setModel(analogOutput2ComboBoxModel);

        jLabel23.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel23.text")); // NOI18N

        cboAnalogOutputConf3.setModel(analogOutput3ComboBoxModel);

        jLabel24.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel24.text")); // NOI18N

        cboAnalogOutputConf4.setModel(analogOutput4ComboBoxModel);

        jLabel21.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel21.text")); // NOI18N

        cboAnalogOutputConf1.setModel(analogOutput1ComboBoxModel);

        javax.swing.GroupLayout jPanel11Layout = new javax.swing.GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGroup(jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel11Layout.createSequentialGroup()
                        .addComponent(jLabel22)
                        .addGap(18, 18, 18)
                        .addComponent(cboAnalogOutputConf2, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel11Layout.createSequentialGroup()
                        .addComponent(jLabel23)
                        .addGap(18, 18, 18)
                        .addComponent(cboAnalogOutputConf3, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel11Layout.createSequentialGroup()
                        .addComponent(jLabel24)
                        .addGap(18, 18, 18)
                        .addComponent(cboAnalogOutputConf4, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel11Layout.createSequentialGroup()
                        .addComponent(jLabel21)
                        .addGap(18, 18, 18)
                        .addComponent(cboAnalogOutputConf1, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGroup(jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel21)
                    .addComponent(cboAnalogOutputConf1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel22)
                    .addComponent(cboAnalogOutputConf2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel23)
                    .addComponent(cboAnalogOutputConf3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel24)
                    .addComponent(cboAnalogOutputConf4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPanel11, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel10, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(163, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel10, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel11, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(63, Short.MAX_VALUE))
        );

        // Second tab: the analog input and the four analog outputs in two titled panels.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N

        jLabel5.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel5.text")); // NOI18N

        cboEncoderConf.setModel(encoderPowerSupplyComboBoxModel);

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel5)
                .addGap(18, 18, 18)
                .addComponent(cboEncoderConf, javax.swing.GroupLayout.PREFERRED_SIZE, 98, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(277, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(cboEncoderConf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(255, Short.MAX_VALUE))
        );

        // Third tab: encoder power supply.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel3.TabConstraints.tabTitle"), jPanel3); // NOI18N

        jLabel6.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel6.text")); // NOI18N

        jLabel7.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel7.text")); // NOI18N

        cboRs232Parity.setModel(rs232ParityComboBoxModel);

        cboRs232Baud.setModel(rs232BaudRateComboBoxModel);

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6)
                    .addComponent(jLabel7))
                .addGap(28, 28, 28)
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(cboRs232Baud, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cboRs232Parity, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(396, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(cboRs232Parity, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(cboRs232Baud, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(220, Short.MAX_VALUE))
        );

        // Fourth tab: RS232 parity and baud rate.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel4.TabConstraints.tabTitle"), jPanel4); // NOI18N

        jLabel8.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel8.text")); // NOI18N

        jLabel9.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel9.text")); // NOI18N

        cboRs485Baud.setModel(rs485BaudRateComboBoxModel);

        cboRs485Parity.setModel(rs485ParityComboBoxModel);

        jLabel10.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel10.text")); // NOI18N

        cboRs485Conf.setModel(rs485FunctionComboBoxModel);

        jLabel11.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel11.text")); // NOI18N

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel11)
                    .addComponent(jLabel10)
                    .addComponent(jLabel8)
                    .addComponent(jLabel9))
                .addGap(14, 14, 14)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(spnRs485Address)
                    .addComponent(cboRs485Baud, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cboRs485Conf, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cboRs485Parity, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(375, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(cboRs485Conf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(cboRs485Parity, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(cboRs485Baud, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(spnRs485Address, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(150, Short.MAX_VALUE))
        );

        // Fifth tab: RS485 function, parity, baud rate and address.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel5.TabConstraints.tabTitle"), jPanel5); // NOI18N

        jLabel12.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel12.text")); // NOI18N

        jLabel13.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel13.text")); // NOI18N

        cboCanBaud.setModel(canBaudRateComboBoxModel);

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel12)
                    .addComponent(jLabel13))
                .addGap(22, 22, 22)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(cboCanBaud, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(spnCanAddress, javax.swing.GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(cboCanBaud, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(spnCanAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(220, Short.MAX_VALUE))
        );

        // Sixth tab: CAN baud rate and address.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel6.TabConstraints.tabTitle"), jPanel6); // NOI18N

        jLabel25.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel25.text")); // NOI18N

        try
        {
            // Each # in the mask accepts one digit and the dots are literal, so the text keeps the
            // shape of four three-character groups, 15 characters in all. The write handler splits
            // that text on dots into four parts and the read handler prints each group with %03d
            // to fit the same shape. The MaskFormatter constructor throws ParseException only for
            // a malformed mask pattern.
            edtIPAddress.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("###.###.###.###")));
        } catch (ParseException ex)
        {
            ex.printStackTrace();
        }
        // The maximum and minimum sizes are set here, while the group layout below sizes the field
        // to 128 wide.
        edtIPAddress.setMaximumSize(new java.awt.Dimension(54, 20));
        edtIPAddress.setMinimumSize(new java.awt.Dimension(54, 20));

        jLabel26.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel26.text")); // NOI18N

        try
        {
            edtNetMask.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("###.###.###.###")));
        } catch (ParseException ex)
        {
            ex.printStackTrace();
        }
        edtNetMask.setMaximumSize(new java.awt.Dimension(54, 20));
        edtNetMask.setMinimumSize(new java.awt.Dimension(54, 20));

        jLabel27.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel27.text")); // NOI18N

        try
        {
            edtDefaultGW.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("###.###.###.###")));
        } catch (ParseException ex)
        {
            ex.printStackTrace();
        }
        edtDefaultGW.setMaximumSize(new java.awt.Dimension(54, 20));
        edtDefaultGW.setMinimumSize(new java.awt.Dimension(54, 20));

        jLabel28.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel28.text")); // NOI18N

        cboSpeedDuplex.setModel(ethernetSpeedComboBoxModel);
        cboSpeedDuplex.setMaximumSize(new java.awt.Dimension(129, 20));
        cboSpeedDuplex.setMinimumSize(new java.awt.Dimension(129, 20));

        jLabel29.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel29.text")); // NOI18N

        cboDhcp.setModel(ethernetDHCPComboBoxModel);
        cboDhcp.setMaximumSize(new java.awt.Dimension(129, 20));
        cboDhcp.setMinimumSize(new java.awt.Dimension(129, 20));
        cboDhcp.setPreferredSize(new java.awt.Dimension(129, 20));

        javax.swing.GroupLayout jPanel12Layout = new javax.swing.GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel26)
                    .addComponent(jLabel25)
                    .addComponent(jLabel27)
                    .addComponent(jLabel28)
                    .addComponent(jLabel29))
                .addGap(18, 18, 18)
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(edtIPAddress, javax.swing.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                    .addComponent(edtNetMask, javax.swing.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                    .addComponent(edtDefaultGW, javax.swing.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                    .addComponent(cboSpeedDuplex, 0, 128, Short.MAX_VALUE)
                    .addComponent(cboDhcp, 0, 128, Short.MAX_VALUE))
                .addGap(252, 252, 252))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel25)
                    .addComponent(edtIPAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel26)
                    .addComponent(edtNetMask, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel27)
                    .addComponent(edtDefaultGW, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cboSpeedDuplex, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel28))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel12Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cboDhcp, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel29))
                .addContainerGap(141, Short.MAX_VALUE))
        );

        // Network tab: address, mask, gateway, speed and DHCP.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel12.TabConstraints.tabTitle"), jPanel12); // NOI18N

        jLabel30.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel30.text")); // NOI18N

        try
        {
            // edtIPAuth uses the same four-group mask, so the write and read handlers pack and
            // unpack it exactly like the other three addresses.
            edtIPAuth.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("###.###.###.###")));
        } catch (ParseException ex)
        {
            ex.printStackTrace();
        }
        edtIPAuth.setMaximumSize(new java.awt.Dimension(54, 20));
        edtIPAuth.setMinimumSize(new java.awt.Dimension(54, 20));

        jLabel31.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel31.text")); // NOI18N

        spnPort.setMaximumSize(new java.awt.Dimension(29, 20));

        jLabel32.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel32.text")); // NOI18N

        spnUnitID.setMaximumSize(new java.awt.Dimension(29, 20));

        jLabel33.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel33.text")); // NOI18N

        spnTimeout.setMaximumSize(new java.awt.Dimension(29, 20));

        javax.swing.GroupLayout jPanel13Layout = new javax.swing.GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel30)
                    .addComponent(jLabel31)
                    .addComponent(jLabel32)
                    .addComponent(jLabel33))
                .addGap(18, 18, 18)
                .addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(spnTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(spnUnitID, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(spnPort, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(edtIPAuth, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(269, Short.MAX_VALUE))
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(edtIPAuth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel30))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel31)
                    .addComponent(spnPort, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel32)
                    .addComponent(spnUnitID, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel33)
                    .addComponent(spnTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(168, Short.MAX_VALUE))
        );

        // Tab holding the remaining address field together with port, unit ID and timeout.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel13.TabConstraints.tabTitle"), jPanel13); // NOI18N

        jLabel14.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel14.text")); // NOI18N

        jLabel15.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel15.text")); // NOI18N

        // The clock fields' key handlers pin the caret to the end of their two or four digits.
        edtHour.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.edtHour.text")); // NOI18N
        edtHour.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                edtHourKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                edtHourKeyReleased(evt);
            }
        });

        jLabel16.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel16.text")); // NOI18N

        edtMinute.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.edtMinute.text")); // NOI18N
        edtMinute.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                edtMinuteKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                edtMinuteKeyReleased(evt);
            }
        });

        jLabel17.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel17.text")); // NOI18N

        edtSecond.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.edtSecond.text")); // NOI18N
        edtSecond.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                edtSecondKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                edtSecondKeyReleased(evt);
            }
        });

        edtDay.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.edtDay.text")); // NOI18N
        edtDay.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                edtDayKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                edtDayKeyReleased(evt);
            }
        });

        jLabel18.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel18.text")); // NOI18N

        edtMonth.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.edtMonth.text")); // NOI18N
        edtMonth.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                edtMonthKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                edtMonthKeyReleased(evt);
            }
        });

        jLabel19.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel19.text")); // NOI18N

        edtYear.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.edtYear.text")); // NOI18N
        edtYear.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                edtYearKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                edtYearKeyReleased(evt);
            }
        });

        btnHourAdjust.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.btnHourAdjust.text")); // NOI18N
        btnHourAdjust.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnHourAdjustActionPerformed(evt);
            }
        });

        btnDateAdjust.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.btnDateAdjust.text")); // NOI18N
        btnDateAdjust.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDateAdjustActionPerformed(evt);
            }
        });

        btnCancelHourAdjust.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.btnCancelHourAdjust.text")); // NOI18N
        // The cancel buttons start disabled and are enabled only by the first press of their
        // adjust button.
        btnCancelHourAdjust.setEnabled(false);
        btnCancelHourAdjust.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelHourAdjustActionPerformed(evt);
            }
        });

        btnCancelDateAdjust.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.btnCancelDateAdjust.text")); // NOI18N
        btnCancelDateAdjust.setEnabled(false);
        btnCancelDateAdjust.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelDateAdjustActionPerformed(evt);
            }
        });

        btnSyncClock.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.btnSyncClock.text")); // NOI18N
        // The sync button writes the host's current time and date in one click, without going
        // through adjust mode.
        btnSyncClock.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSyncClockActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel8Layout = new javax.swing.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(btnSyncClock, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addComponent(jLabel14)
                                .addGap(18, 18, 18)
                                .addComponent(edtHour, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel16)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(edtMinute, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel17)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(edtSecond, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnHourAdjust))
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addComponent(jLabel15)
                                .addGap(18, 18, 18)
                                .addComponent(edtDay, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel18)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(edtMonth, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel19)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(edtYear, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(btnDateAdjust)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(btnCancelHourAdjust)
                            .addComponent(btnCancelDateAdjust))))
                .addContainerGap(195, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel14)
                    .addComponent(edtHour, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16)
                    .addComponent(edtMinute, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17)
                    .addComponent(edtSecond, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnHourAdjust)
                    .addComponent(btnCancelHourAdjust))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel15)
                    .addComponent(edtDay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18)
                    .addComponent(edtMonth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19)
                    .addComponent(edtYear, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnDateAdjust)
                    .addComponent(btnCancelDateAdjust))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnSyncClock)
                .addContainerGap(176, Short.MAX_VALUE))
        );

        // Clock tab: time and date rows, each with an adjust and a cancel button, and the
        // synchronization button below them.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel8.TabConstraints.tabTitle"), jPanel8); // NOI18N

        jLabel36.setText(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jLabel36.text")); // NOI18N

        cboLanguage.setModel(languageComboBoxModel);

        javax.swing.GroupLayout jPanel16Layout = new javax.swing.GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel36, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cboLanguage, javax.swing.GroupLayout.PREFERRED_SIZE, 166, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(222, Short.MAX_VALUE))
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel36)
                    .addComponent(cboLanguage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(255, Short.MAX_VALUE))
        );

        // Last tab: the language selection.
        jTabbedPane1.addTab(org.openide.util.NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel_PLC300_200.jPanel16.TabConstraints.tabTitle"), jPanel16); // NOI18N

        add(jTabbedPane1, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    
    /**
     * Packs the form's current values, not the binding's, into a new
     * SetupConfigurationStruct_PLC300_140 and sends the part before lEquipNum to the device in two
     * writes. Fields the form does not show get fixed values: the four backup fields are disabled
     * and the revision is set to 2. A dialog reports success only if both writes return OK, and
     * the second write is issued whatever the first returned.
     */
    protected void btnWriteConfigurationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnWriteConfigurationActionPerformed
        
        SetupConfigurationStruct_PLC300_140 setupConfigurationStruct = new SetupConfigurationStruct_PLC300_140();
                
        // getBytes uses the platform charset; for the digits the formatter allows, each character
        // becomes one byte.
        String text = edtPassword.getText();
        byte[] arrByte = text.getBytes();
        // Exactly four password bytes are stored, padded at the end with the character 0 when the
        // text is shorter: text 0042 gives the bytes for 0, 0, 4, 2, while a text of 42 would give
        // 4, 2, 0, 0.
        for(int i = 0; i < 4; i++) {
            if(arrByte.length > i) {
                setupConfigurationStruct.arcPwd[i].set((short)arrByte[i]);
            } else {
                setupConfigurationStruct.arcPwd[i].set((short)'0');
            }
        }
        
        // Contrast is written as the slider's int value.
        setupConfigurationStruct.lLCDContrast.set(sldLcdContrast.getValue());
        
        // Combo indexes are written as the raw codes; several later fields take a short cast,
        // which leaves these small indexes unchanged.
        setupConfigurationStruct.lKeyboardBeep.set(cboKeyboardBeep.getSelectedIndex());        
        
        setupConfigurationStruct.lAnalogInput.set(cboAnalogInputConf.getSelectedIndex());
        
        setupConfigurationStruct.lEncoderSupply.set(cboEncoderConf.getSelectedIndex());
        
        setupConfigurationStruct.lRS232Parity.set((short)cboRs232Parity.getSelectedIndex());
        
        setupConfigurationStruct.lRS232BaudRate.set((short)cboRs232Baud.getSelectedIndex());
        
        setupConfigurationStruct.lRS485Function.set((short)cboRs485Conf.getSelectedIndex());
        
        setupConfigurationStruct.lRS485Parity.set((short)cboRs485Parity.getSelectedIndex());
        
        setupConfigurationStruct.lRS485BaudRate.set((short)cboRs485Baud.getSelectedIndex());
        
        // shortValue keeps the low 16 bits; over this spinner's range of 1 to 247 the value is
        // unchanged.
        Integer nValue = (Integer) spnRs485Address.getValue(); 
        setupConfigurationStruct.lRS485Address.set(nValue.shortValue());
        
        nValue = (Integer) spnCanAddress.getValue(); 
        setupConfigurationStruct.lCANAddress.set(nValue.shortValue());
        
        setupConfigurationStruct.lCANBaudRate.set((short)cboCanBaud.getSelectedIndex());
        
        setupConfigurationStruct.lAOType_IOA_AO101.set((short)cboAnalogOutputConf1.getSelectedIndex());
        
        setupConfigurationStruct.lAOType_IOA_AO102.set((short)cboAnalogOutputConf2.getSelectedIndex());
        
        setupConfigurationStruct.lAOType_IOA_AO201.set((short)cboAnalogOutputConf3.getSelectedIndex());
        
        setupConfigurationStruct.lAOType_IOA_AO202.set((short)cboAnalogOutputConf4.getSelectedIndex());
        
        String[] strBytes = edtIPAddress.getText().split("\\.");
        int b0 = Integer.valueOf(strBytes[0]);
        int b1 = Integer.valueOf(strBytes[1]);
        int b2 = Integer.valueOf(strBytes[2]);
        int b3 = Integer.valueOf(strBytes[3]);
        // The int expression is widened to long and narrowed back with (int), which restores the
        // same 32 bits, so a first group of 128 or more survives even though the int is negative.
        long lValue = (b0<<24) | (b1<<16) | (b2<<8) | b3;
        setupConfigurationStruct.lIPAddress.set((int)lValue);
        
        strBytes = edtNetMask.getText().split("\\.");
        b0 = Integer.valueOf(strBytes[0]);
        b1 = Integer.valueOf(strBytes[1]);
        b2 = Integer.valueOf(strBytes[2]);
        b3 = Integer.valueOf(strBytes[3]);
        lValue = (b0<<24) | (b1<<16) | (b2<<8) | b3;        
        setupConfigurationStruct.lNetMask.set((int)lValue);
        
        strBytes = edtDefaultGW.getText().split("\\.");
        b0 = Integer.valueOf(strBytes[0]);
        b1 = Integer.valueOf(strBytes[1]);
        b2 = Integer.valueOf(strBytes[2]);
        b3 = Integer.valueOf(strBytes[3]);
        lValue = (b0<<24) | (b1<<16) | (b2<<8) | b3;
        setupConfigurationStruct.lDefaultGW.set((int)lValue);
        
        setupConfigurationStruct.lSpeedDuplex.set((short)cboSpeedDuplex.getSelectedIndex());
        
        setupConfigurationStruct.lDHCP.set((short)cboDhcp.getSelectedIndex());
        
        strBytes = edtIPAuth.getText().split("\\.");
        b0 = Integer.valueOf(strBytes[0]);
        b1 = Integer.valueOf(strBytes[1]);
        b2 = Integer.valueOf(strBytes[2]);
        b3 = Integer.valueOf(strBytes[3]);
        lValue = (b0<<24) | (b1<<16) | (b2<<8) | b3;
        setupConfigurationStruct.lIPAuth.set((int)lValue);
        
        // Port values above 32767 wrap to negative shorts but keep their 16 bits: 50000 becomes
        // -15536, whose bits are still 0xC350.
        nValue = (Integer) spnPort.getValue(); 
        setupConfigurationStruct.lPort.set(nValue.shortValue());
        
        nValue = (Integer) spnUnitID.getValue(); 
        // Unit ID at most 255 and timeout at most 5000 fit in a short unchanged.
        setupConfigurationStruct.lUnitID.set(nValue.shortValue());
        
        nValue = (Integer) spnTimeout.getValue(); 
        setupConfigurationStruct.lTimeout.set(nValue.shortValue());
        
        // The four backup fields have no controls in this form and are always sent as
        // BACKUP_DISABLE.
        setupConfigurationStruct.lBackupResource.set((short)BackupControl.BACKUP_DISABLE.value());
        
        setupConfigurationStruct.lBackupRetentive.set((short)BackupControl.BACKUP_DISABLE.value());
        
        setupConfigurationStruct.lBackupSetup.set((short)BackupControl.BACKUP_DISABLE.value());
        
        setupConfigurationStruct.lBackupFirmware.set((short)BackupControl.BACKUP_DISABLE.value());
        
        // The revision field is sent as the fixed value 2.
        setupConfigurationStruct.lRevision.set(2);
       
        setupConfigurationStruct.lLanguage.set(cboLanguage.getSelectedIndex());
        
        CommunicationSupportProvider.Status writeStatus1 = null;
        CommunicationSupportProvider.Status writeStatus2 = null;
        
        // The transfer covers the bytes before lEquipNum: its offset is used as the byte count, so
        // lEquipNum and any fields after it are neither written nor read by these handlers.
        int byteSize = setupConfigurationStruct.lEquipNum.offset();
        // The block is moved in two pieces, the first 40 bytes and then the remaining byteSize
        // minus 40.
        final int nMaxBytes = 40;        
        
        byte[] arrByte1 = setupConfigurationStruct.getBytes();
        byte[] arrByte2 = new byte[nMaxBytes];
        byte[] arrByte3 = new byte[byteSize-nMaxBytes];
        
        // getBytes returns the whole struct; the two copies cut its first byteSize bytes into the
        // two pieces.
        System.arraycopy(arrByte1, 0, arrByte2, 0, nMaxBytes);
        System.arraycopy(arrByte1, nMaxBytes, arrByte3, 0, byteSize-nMaxBytes);
        // Both writes use the same first argument 0x112, the byte offset as second argument and
        // the length as bytes times 8. For example, if lEquipNum sat at offset 100, the first
        // write would send 40 bytes as 320 at offset 0 and the second 60 bytes as 480 at offset
        // 40.
        writeStatus1 = commprovider.writeData((short) 0x112, 0, (short)(nMaxBytes*8), (byte) 0, arrByte2);
        writeStatus2 = commprovider.writeData((short) 0x112, nMaxBytes, (short)((byteSize-nMaxBytes)*8), (byte) 0, arrByte3);
                
        // Success needs both statuses to be OK; any other combination shows the error dialog, with
        // no hint which piece failed.
        if (writeStatus1 == CommunicationSupportProvider.Status.OK && writeStatus2 == CommunicationSupportProvider.Status.OK)
        {
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "OK_MESSAGE_2"), "Concluído", JOptionPane.INFORMATION_MESSAGE);                    
        }
        else
        {
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "ERROR_MESSAGE_2"), "Error", JOptionPane.ERROR_MESSAGE);
        }
        
        
    }//GEN-LAST:event_btnWriteConfigurationActionPerformed

    /**
     * Reads the same two pieces the write handler sends, joins them and decodes them into a new
     * struct. Only when both reads succeed and the joined length equals byteSize are the decoded
     * values copied into the binding, the form refilled and the data object marked modified. Every
     * other outcome falls through to the error dialog and leaves the binding and the form as they
     * were.
     */
    protected void btnReadConfigurationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnReadConfigurationActionPerformed
        
        SetupConfigurationStruct_PLC300_140 setupConfigurationStruct
                = new SetupConfigurationStruct_PLC300_140();
        
        int byteSize = setupConfigurationStruct.lEquipNum.offset();
        final int nMaxBytes = 40;
                
        CommunicationSupportProvider.ReadResult result = null;
        byte[] arrByte1 = null;
        byte[] arrByte2 = null;
        
        // Each read keeps its bytes only on an OK status; a null result or any other status leaves
        // that piece null.
        result = commprovider.readData((short) 0x112, 0, (short)(nMaxBytes*8), (byte) 0);
        if(result != null && result.getStatus() == CommunicationSupportProvider.Status.OK) {
            arrByte1 = result.getResult();
        }
        // The second read is made even if the first failed; the check below needs both pieces.
        result = commprovider.readData((short) 0x112, nMaxBytes, (short)((byteSize-nMaxBytes)*8), (byte) 0);
        if(result != null && result.getStatus() == CommunicationSupportProvider.Status.OK) {
            arrByte2 = result.getResult();
        }
        
        
        if(arrByte1 != null && arrByte2 != null) {
        
            // The pieces are joined in order, the first 40 bytes and then the rest, rebuilding the
            // byte layout the write handler cut apart.
            byte[] arrByte = new byte[arrByte1.length + arrByte2.length];
            System.arraycopy(arrByte1, 0, arrByte, 0, arrByte1.length);
            System.arraycopy(arrByte2, 0, arrByte, arrByte1.length, arrByte2.length);
        
            // A reply shorter or longer than byteSize is reported as a failure rather than
            // decoded.
            if(arrByte.length == byteSize) {
                // The struct is decoded from a little-endian buffer starting at position 0, so
                // multi-byte fields are read low byte first.
                ByteBuffer bf = ByteBuffer.wrap(arrByte).order(ByteOrder.LITTLE_ENDIAN);
                setupConfigurationStruct.setByteBuffer(bf, 0);
                // Password bytes at or above the character 0 are copied into a four-character
                // array; smaller bytes leave the array's default zero character in place. The four
                // characters are then parsed as a number and padded back to four digits, so bytes
                // for 0, 0, 4, 2 give 42 and then 0042.
                char[] arrChar = new char[4];
                for(int i=0; i<4; i++) {
                    if(setupConfigurationStruct.arcPwd[i].get() >= '0')
                        arrChar[i] = (char)setupConfigurationStruct.arcPwd[i].get();
                }
                String text = String.copyValueOf(arrChar);
                Integer newValue = Integer.valueOf(text);
                setupConfiguration.setArdPwd(String.format("%1$04d", newValue));

                // Contrast is stored as read, so a value off the slider's 20-step ticks is kept as
                // it is.
                setupConfiguration.setLLCDContrast(setupConfigurationStruct.lLCDContrast.get());

                // Each stored code goes through the enum's fromValue, the same mapping
                // updateSetupConfiguration uses for combo indexes.
                setupConfiguration.setLKeyboardBeep(
                        KeyboardBeep.fromValue(setupConfigurationStruct.lKeyboardBeep.get()));

                setupConfiguration.setLAnalogInput(
                        AnalogInput.fromValue(setupConfigurationStruct.lAnalogInput.get()));

                setupConfiguration.setLEncoderSupply(
                        EncoderSupply.fromValue(setupConfigurationStruct.lEncoderSupply.get()));

                setupConfiguration.setLRS232Parity(
                        Parity.fromValue(setupConfigurationStruct.lRS232Parity.get()));

                setupConfiguration.setLRS232BaudRate(
                        BaudRate.fromValue(setupConfigurationStruct.lRS232BaudRate.get()));

                setupConfiguration.setLRS485Function(
                        Rs485Funtion.fromValue(setupConfigurationStruct.lRS485Function.get()));

                setupConfiguration.setLRS485Parity(
                        Parity.fromValue(setupConfigurationStruct.lRS485Parity.get()));

                setupConfiguration.setLRS485BaudRate(
                        BaudRate.fromValue(setupConfigurationStruct.lRS485BaudRate.get()));

                setupConfiguration.setLRS485Address(setupConfigurationStruct.lRS485Address.get());

                setupConfiguration.setLCANAddress(setupConfigurationStruct.lCANAddress.get());

                setupConfiguration.setLCANBaudRate(
                        CanBaudRate.fromValue(setupConfigurationStruct.lCANBaudRate.get()));

                setupConfiguration.setLAOTypeIOAAO101(
                        AnalogOutputIoa.fromValue(setupConfigurationStruct.lAOType_IOA_AO101.get()));

                setupConfiguration.setLAOTypeIOAAO102(
                        AnalogOutputIoa.fromValue(setupConfigurationStruct.lAOType_IOA_AO102.get()));

                setupConfiguration.setLAOTypeIOAAO201(
                        AnalogOutputIoa.fromValue(setupConfigurationStruct.lAOType_IOA_AO201.get()));

                setupConfiguration.setLAOTypeIOAAO202(
                        AnalogOutputIoa.fromValue(setupConfigurationStruct.lAOType_IOA_AO202.get()));

                long lValue = setupConfigurationStruct.lIPAddress.get();
                int b0 = (int) ((lValue) & 0xFF);
                int b1 = (int) ((lValue >> 8) & 0xFF);
                int b2 = (int) ((lValue >> 16) & 0xFF);
                int b3 = (int) ((lValue >> 24) & 0xFF);
                text = String.format("%1$03d.%2$03d.%3$03d.%4$03d", b3, b2, b1, b0);
                setupConfiguration.setLIPAddress(text);

                // The mask unpacks the same way: 0xFFFFFF00 becomes 255.255.255.000.
                lValue = setupConfigurationStruct.lNetMask.get();
                b0 = (int) ((lValue) & 0xFF);
                b1 = (int) ((lValue >> 8) & 0xFF);
                b2 = (int) ((lValue >> 16) & 0xFF);
                b3 = (int) ((lValue >> 24) & 0xFF);
                text = String.format("%1$03d.%2$03d.%3$03d.%4$03d", b3, b2, b1, b0);
                setupConfiguration.setLNetMask(text);

                lValue = setupConfigurationStruct.lDefaultGW.get();
                b0 = (int) ((lValue) & 0xFF);
                b1 = (int) ((lValue >> 8) & 0xFF);
                b2 = (int) ((lValue >> 16) & 0xFF);
                b3 = (int) ((lValue >> 24) & 0xFF);
                text = String.format("%1$03d.%2$03d.%3$03d.%4$03d", b3, b2, b1, b0);
                setupConfiguration.setLDefaultGW(text);

                setupConfiguration.setLSpeedDuplex(
                        SpeedDuplex.fromValue(setupConfigurationStruct.lSpeedDuplex.get()));

                setupConfiguration.setLDHCP(
                        DhcpControl.fromValue(setupConfigurationStruct.lDHCP.get()));

                lValue = setupConfigurationStruct.lIPAuth.get();
                b0 = (int) ((lValue) & 0xFF);
                b1 = (int) ((lValue >> 8) & 0xFF);
                b2 = (int) ((lValue >> 16) & 0xFF);
                b3 = (int) ((lValue >> 24) & 0xFF);
                text = String.format("%1$03d.%2$03d.%3$03d.%4$03d", b3, b2, b1, b0);
                setupConfiguration.setLIPAuth(text);

                setupConfiguration.setLPort(setupConfigurationStruct.lPort.get());

                setupConfiguration.setLUnitID(setupConfigurationStruct.lUnitID.get());

                setupConfiguration.setLTimeout(setupConfigurationStruct.lTimeout.get());

                setupConfiguration.setLLanguage(
                        Language.fromValue((int)setupConfigurationStruct.lLanguage.get()));

                // initializeData pushes the new binding into the form with the guard flag set, so
                // its events do not count as edits.
                initializeData();

                // The data object is marked modified here because the events fired during the
                // refill above were ignored.
                dataObject.setModified(true);

                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                        NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "OK_MESSAGE_1"), "Concluído", JOptionPane.INFORMATION_MESSAGE);

                // Returning here skips the error dialog that every failed path reaches.
                return;
            }
        }
        
            
        JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                    NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "ERROR_MESSAGE_1"), "Error", JOptionPane.ERROR_MESSAGE);
        
    }//GEN-LAST:event_btnReadConfigurationActionPerformed

    /**
     * Focus gain and loss, input-method caret moves, key presses and key releases each put the
     * caret back at 4, the end of the four-digit text, so typing happens at the right end of the
     * number.
     */
    private void edtPasswordFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_edtPasswordFocusGained
        edtPassword.setCaretPosition(4);
    }//GEN-LAST:event_edtPasswordFocusGained

    private void edtPasswordFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_edtPasswordFocusLost
        edtPassword.setCaretPosition(4);
    }//GEN-LAST:event_edtPasswordFocusLost

    private void edtPasswordCaretPositionChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_edtPasswordCaretPositionChanged
        edtPassword.setCaretPosition(4);
    }//GEN-LAST:event_edtPasswordCaretPositionChanged

    private void edtPasswordKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtPasswordKeyReleased
        edtPassword.setCaretPosition(4);
    }//GEN-LAST:event_edtPasswordKeyReleased

    /**
     * Two-press toggle. The first press sets onEditHour, which stops updateClock from overwriting
     * the time fields, makes them editable, enables cancel and swaps the button text. The second
     * press sends the typed time and returns everything to the display state.
     */
    private void btnHourAdjustActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnHourAdjustActionPerformed
        if (!onEditHour)
        {
            onEditHour = true;
            this.edtHour.setEditable(true);
            this.edtMinute.setEditable(true);
            this.edtSecond.setEditable(true);
            this.btnCancelHourAdjust.setEnabled(true);
            this.btnHourAdjust.setText(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel.btnHourAdjust.text1"));
            edtHour.requestFocus();
        }
        else
        {
            HourStruct hs = new HourStruct();
            // Two-digit text such as 07 parses to 7; the values are not range-checked here, so
            // they are sent as typed.
            hs.hour.set(Integer.valueOf(this.edtHour.getText()));
            hs.minute.set(Integer.valueOf(this.edtMinute.getText()));
            hs.second.set(Integer.valueOf(this.edtSecond.getText()));

            byte[] arrByte = hs.getBytes();
            // writeData here is the four-argument form: the struct size times 8, the
            // WRITE_HOUR_MARKER constant from the timer class, false, and the packed bytes.
            CommunicationSupportProvider.Status writeStatus = commprovider.writeData((short)(hs.size()*8), SetupConfigurationTimer.WRITE_HOUR_MARKER, false, arrByte);
            if (writeStatus != CommunicationSupportProvider.Status.OK)
            {
                Log.error(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "COMMUNICATION_ERROR_5"));                        
            }
            // Edit mode ends whether or not the write succeeded; a failure is only logged, and the
            // next clock reading then replaces the typed time.
            onEditHour = false;
            this.edtHour.setEditable(false);
            this.edtMinute.setEditable(false);
            this.edtSecond.setEditable(false);
            this.btnCancelHourAdjust.setEnabled(false);
            this.btnHourAdjust.setText(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel.btnHourAdjust.text"));

        }
    }//GEN-LAST:event_btnHourAdjustActionPerformed

    /**
     * Same two-press toggle as the hour button, for day, month and year under onEditDate.
     */
    private void btnDateAdjustActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDateAdjustActionPerformed
        if (!onEditDate)
        {
            onEditDate = true;
            this.edtDay.setEditable(true);
            this.edtMonth.setEditable(true);
            this.edtYear.setEditable(true);
            this.btnCancelDateAdjust.setEnabled(true);
            this.btnDateAdjust.setText(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel.btnDateAdjust.text1"));
            edtDay.requestFocus();
        }
        else
        {
            DateStruct ds = new DateStruct();
            // The month is taken as typed, so 03 is sent as 3, the same one-based numbering that
            // the sync button sends.
            ds.day.set(Integer.valueOf(this.edtDay.getText()));
            ds.month.set(Integer.valueOf(this.edtMonth.getText()));
            ds.year.set(Integer.valueOf(this.edtYear.getText()));

            byte[] arrByte = ds.getBytes();
            // The date goes out with WRITE_DATE_MARKER instead of the hour marker, otherwise in
            // the same form as the time write.
            CommunicationSupportProvider.Status writeStatus = commprovider.writeData((short)(ds.size()*8), SetupConfigurationTimer.WRITE_DATE_MARKER, false, arrByte);        
            if (writeStatus != CommunicationSupportProvider.Status.OK)
            {
                Log.error(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "COMMUNICATION_ERROR_5"));                        
            }
            onEditDate = false;
            this.edtDay.setEditable(false);
            this.edtMonth.setEditable(false);
            this.edtYear.setEditable(false);
            this.btnCancelDateAdjust.setEnabled(false);
            this.btnDateAdjust.setText(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel.btnDateAdjust.text"));

        }        
    }//GEN-LAST:event_btnDateAdjustActionPerformed

    /**
     * Leaves hour edit mode without writing anything; since onEditHour is now false, the next
     * updateClock call replaces whatever was typed.
     */
    private void btnCancelHourAdjustActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelHourAdjustActionPerformed
        onEditHour = false;
        this.edtHour.setEditable(false);
        this.edtMinute.setEditable(false);
        this.edtSecond.setEditable(false);
        this.btnCancelHourAdjust.setEnabled(false);
        this.btnHourAdjust.setText(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel.btnHourAdjust.text"));

    }//GEN-LAST:event_btnCancelHourAdjustActionPerformed

    /**
     * Leaves date edit mode without writing; the next clock reading restores the device's date in
     * the three fields.
     */
    private void btnCancelDateAdjustActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelDateAdjustActionPerformed
        onEditDate = false;
        this.edtDay.setEditable(false);
        this.edtMonth.setEditable(false);
        this.edtYear.setEditable(false);
        this.btnCancelDateAdjust.setEnabled(false);
        this.btnDateAdjust.setText(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "SetupConfigurationPanel.btnDateAdjust.text"));

    }//GEN-LAST:event_btnCancelDateAdjustActionPerformed

    private void edtPasswordKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtPasswordKeyPressed
        edtPassword.setCaretPosition(4);
    }//GEN-LAST:event_edtPasswordKeyPressed

    /**
     * Each clock field's key handlers keep the caret after its last digit, position 2 for the
     * two-digit fields.
     */
    private void edtHourKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtHourKeyPressed
        edtHour.setCaretPosition(2);
    }//GEN-LAST:event_edtHourKeyPressed

    private void edtHourKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtHourKeyReleased
        edtHour.setCaretPosition(2);
    }//GEN-LAST:event_edtHourKeyReleased

    private void edtMinuteKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtMinuteKeyPressed
        edtMinute.setCaretPosition(2);
    }//GEN-LAST:event_edtMinuteKeyPressed

    private void edtMinuteKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtMinuteKeyReleased
        edtMinute.setCaretPosition(2);
    }//GEN-LAST:event_edtMinuteKeyReleased

    private void edtSecondKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtSecondKeyPressed
        edtSecond.setCaretPosition(2);
    }//GEN-LAST:event_edtSecondKeyPressed

    private void edtSecondKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtSecondKeyReleased
        edtSecond.setCaretPosition(2);
    }//GEN-LAST:event_edtSecondKeyReleased

    private void edtDayKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtDayKeyPressed
        edtDay.setCaretPosition(2);
    }//GEN-LAST:event_edtDayKeyPressed

    private void edtDayKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtDayKeyReleased
        edtDay.setCaretPosition(2);
    }//GEN-LAST:event_edtDayKeyReleased

    private void edtMonthKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtMonthKeyPressed
        edtMonth.setCaretPosition(2);
    }//GEN-LAST:event_edtMonthKeyPressed

    private void edtMonthKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtMonthKeyReleased
        edtMonth.setCaretPosition(2);
    }//GEN-LAST:event_edtMonthKeyReleased

    /**
     * The year field's caret goes to 4, after its four digits.
     */
    private void edtYearKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtYearKeyPressed
        edtYear.setCaretPosition(4);
    }//GEN-LAST:event_edtYearKeyPressed

    private void edtYearKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_edtYearKeyReleased
        edtYear.setCaretPosition(4);
    }//GEN-LAST:event_edtYearKeyReleased

    /**
     * Sends the host's local time and date from a single Calendar snapshot, first the time with
     * WRITE_HOUR_MARKER and then the date with WRITE_DATE_MARKER. A failed first write is logged
     * and the date is still sent. The edit flags and fields are not touched, so a time or date
     * being edited keeps its typed values on screen.
     */
    private void btnSyncClockActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSyncClockActionPerformed
        Calendar cal = Calendar.getInstance();                        

        //Atualiza relógio
        HourStruct hs = new HourStruct();
        // HOUR_OF_DAY runs from 0 to 23, so 3 p.m. is sent as 15.
        hs.hour.set(cal.get(Calendar.HOUR_OF_DAY));
        hs.minute.set(cal.get(Calendar.MINUTE));
        hs.second.set(cal.get(Calendar.SECOND));

        byte[] arrByte = hs.getBytes();
        CommunicationSupportProvider.Status writeStatus = commprovider.writeData((short)(hs.size()*8), SetupConfigurationTimer.WRITE_HOUR_MARKER, false, arrByte);        
        if (writeStatus != CommunicationSupportProvider.Status.OK)
        {
            Log.error(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "COMMUNICATION_ERROR_5"));                        
        }

        //Atualiza data
        DateStruct ds = new DateStruct();
        ds.day.set(cal.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, so adding 1 sends March as 3, the numbering the date
        // fields use.
        ds.month.set(cal.get(Calendar.MONTH) + 1);
        ds.year.set(cal.get(Calendar.YEAR));

        arrByte = ds.getBytes();
        writeStatus = commprovider.writeData((short)(ds.size()*8), SetupConfigurationTimer.WRITE_DATE_MARKER, false, arrByte);        
        if (writeStatus != CommunicationSupportProvider.Status.OK)
        {
            Log.error(NbBundle.getMessage(SetupConfigurationPanel_PLC300_200.class, "COMMUNICATION_ERROR_5"));                        
        }        
    }//GEN-LAST:event_btnSyncClockActionPerformed
       
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelDateAdjust;
    private javax.swing.JButton btnCancelHourAdjust;
    private javax.swing.JButton btnDateAdjust;
    private javax.swing.JButton btnHourAdjust;
    private javax.swing.JButton btnReadConfiguration;
    private javax.swing.JButton btnSyncClock;
    private javax.swing.JButton btnWriteConfiguration;
    private javax.swing.JComboBox cboAnalogInputConf;
    private javax.swing.JComboBox cboAnalogOutputConf1;
    private javax.swing.JComboBox cboAnalogOutputConf2;
    private javax.swing.JComboBox cboAnalogOutputConf3;
    private javax.swing.JComboBox cboAnalogOutputConf4;
    private javax.swing.JComboBox cboCanBaud;
    private javax.swing.JComboBox cboDhcp;
    private javax.swing.JComboBox cboEncoderConf;
    private javax.swing.JComboBox cboKeyboardBeep;
    private javax.swing.JComboBox cboLanguage;
    private javax.swing.JComboBox cboRs232Baud;
    private javax.swing.JComboBox cboRs232Parity;
    private javax.swing.JComboBox cboRs485Baud;
    private javax.swing.JComboBox cboRs485Conf;
    private javax.swing.JComboBox cboRs485Parity;
    private javax.swing.JComboBox cboSpeedDuplex;
    /**
     * The six clock fields show the values passed to updateClock and become editable only in
     * adjust mode.
     */
    private javax.swing.JFormattedTextField edtDay;
    private javax.swing.JFormattedTextField edtDefaultGW;
    private javax.swing.JFormattedTextField edtHour;
    private javax.swing.JFormattedTextField edtIPAddress;
    private javax.swing.JFormattedTextField edtIPAuth;
    private javax.swing.JFormattedTextField edtMinute;
    private javax.swing.JFormattedTextField edtMonth;
    private javax.swing.JFormattedTextField edtNetMask;
    private javax.swing.JFormattedTextField edtPassword;
    private javax.swing.JFormattedTextField edtSecond;
    private javax.swing.JFormattedTextField edtYear;
    private javax.swing.JFormattedTextField jFormattedTextField1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel36;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Contrast slider; its range and tick spacing are set both in initComponents and again in the
     * constructor, to the same values.
     */
    private javax.swing.JSlider sldLcdContrast;
    private javax.swing.JSpinner spnCanAddress;
    private javax.swing.JSpinner spnPort;
    private javax.swing.JSpinner spnRs485Address;
    private javax.swing.JSpinner spnTimeout;
    private javax.swing.JSpinner spnUnitID;
    // End of variables declaration//GEN-END:variables
}
