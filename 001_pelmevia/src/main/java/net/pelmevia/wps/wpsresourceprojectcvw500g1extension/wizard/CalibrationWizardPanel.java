/*
 * Runs an analog-input calibration inside a NetBeans wizard. readSettings finds the parameter
 * definitions and the device connection, then builds a panel with input choices AI1 to AI4, a
 * signal-range choice and a dead-zone field, and places it on the visual panel. When the visual
 * panel fires a "RunCalibration" property change, the inherited startCalibration runs, and its
 * status is stored back in the wizard model. runCalibration opens a modal progress dialog while a
 * SwingWorker writes the input type and dead zone, walks the operator through rest, maximum and
 * minimum positions, and writes scaled readings to addresses chosen by the selected input.
 * readSettings must run first, because it sets provider, parameters and the radio buttons the
 * worker reads.
 */
package net.pelmevia.wps.wpsresourceprojectcvw500g1extension.wizard;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractCalibration;
import net.pelmevia.wps.wpsutilities.wizard.loading.LoadingPanel;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.components.GridBagPanel;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

/**
 * A wizard panel implementation for the calibrations that can be executed on
 * target device. <p>
 * When the model ({@link WizardDescriptor}) does not carry the parameter file,
 * this panel takes the parameter file and the communication support provider
 * from the Resource object found in the current Lookup scope.
 */
public class CalibrationWizardPanel extends AbstractCalibration implements
        WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener,
        WizardDescriptor.FinishablePanel<WizardDescriptor> {

    /**
     * Created lazily by getComponent, which also registers this panel as its property listener, so
     * the same view is reused on every call.
     */
    private CalibrationVisualPanel view; //The calibration UI
    /**
     * fireChange on this support is how propertyChange tells the wizard that the calibration
     * status in the model has changed.
     */
    private final ChangeSupport support = new ChangeSupport(this);    //The
    //support that holds the change listeners that will be notified for the
    //changes on the internal state.
    private WizardDescriptor wzDesc; //The model used to store inputs.
    /**
     * Model key under which a caller supplies the communication provider, read only when the model
     * also carries "ParameterFile".
     */
    public static final String PROP_COMMUNICATION_SUPPORT = "PropConnectionClient";
    /**
     * Either taken from the model's "PropCalibrationOptions" property or built in readSettings,
     * and then added to the visual panel's options area.
     */
    private GridBagPanel calibrationOptions;
    /**
     * Connection used by every read and write in the calibration worker; set in readSettings from
     * the model or from the selected Resource.
     */
    private CommunicationSupportProvider provider;
    /**
     * Parameter definitions loaded from the parameter file, searched by address to get each
     * parameter's decimal base and number of digits for scaling.
     */
    private ParamParameters parameters;
    /**
     * Title and prompt strings passed to DialogMonitor for the rest, maximum and minimum position
     * readings.
     */
    private final String TITLE_VALUE0 = "Valor 0";
    private final String MSG_VALUE0 = "Mantenha o pedal/manete na posição de descanso e pressione OK!";
    private final String TITLE_VALUEMAX = "Valor Máximo";
    private final String MSG_VALUEMAX = "Mantenha o pedal/manete na posição máxima e pressione OK!";
    private final String TITLE_VALUEMIN = "Valor Mínimo";
    private final String MSG_VALUEMIN = "Mantenha o pedal/manete na posição mínima e pressione OK!";
    /**
     * Titles of the bordered groups and the dead-zone label built in readSettings.
     */
    private final String AI_SELECTION = "Seleção de AI";
    private final String AI_CONFIGURATION = "Configuração de AI";
    private final String PERCENT_ZONE = "Percentual de Zona Morta";
    /**
     * One ButtonGroup holds ai1 to ai4 and ai1 starts selected; ai1 staying null is also the sign
     * that the option widgets have not been built yet.
     */
    private JRadioButton ai1;
    private JRadioButton ai2;
    private JRadioButton ai3;
    private JRadioButton ai4;
    /**
     * Range choices in their own ButtonGroup with op1 selected at start; the worker maps op1, op2
     * and op3 to the codes 0, 1 and 2.
     */
    private JRadioButton op3;
    private JRadioButton op2;
    private JRadioButton op1;
    /**
     * Dead-zone percentage typed by the user; empty text counts as 0 in the worker.
     */
    private JTextField zoneField;

    /**
     * Lazily creates the visual panel on first use and returns the same instance afterwards, so
     * the property listener is added once.
     */
    @Override
    public CalibrationVisualPanel getComponent() {
        if (view == null) {

            view = new CalibrationVisualPanel();
            view.addPropertyChangeListener(this);

        }
        return view;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Gets the parameter file and provider from the model or the selected Resource, loads
     * parameters, and mounts the options panel; it stores the model last, for propertyChange to
     * use.
     */
    @Override
    public void readSettings(WizardDescriptor model) {
        /*
            Verify if the model contains the parameter file.
            If it does not, proceed with @see Resource.
         */
        FileObject parametersFile = (FileObject) model.getProperty("ParameterFile");
        if (parametersFile == null) {
            /*
                The model was not sent with the parameter file, that means, the
                parameter file must be taken from the Resource object on the
                selected node.
             */
            Resource resource = Utilities.actionsGlobalContext().lookup(Resource.class);
            // The provider and the parameter file both come from the lookup of the Resource that
            // is currently selected in the global action context.
            provider = resource.getLookup().lookup(CommunicationSupportProvider.class);
            parametersFile = resource.getLookup().lookup(ResourceDevice.class).getParameterFile();
        } else {
            // When the file comes through the model, the provider must come through the model too,
            // under PROP_COMMUNICATION_SUPPORT.
            provider = (CommunicationSupportProvider) model.getProperty(PROP_COMMUNICATION_SUPPORT);
        }

        // Loaded on every call, so a different file in the model replaces the definitions used by
        // the next calibration.
        parameters = ParametersDataUtils.getParameters(parametersFile);
        // An options panel passed in through the model takes precedence. Otherwise a panel is
        // built. The choices the calibration reads are laid out once, on that panel, and kept for
        // later calls. If parametersFile is null, calibrationOptions may stay null when the panel
        // is added below.
        if (parametersFile != null && model.getProperty("PropCalibrationOptions") != null) {

            // The supplied panel receives the option widgets below, provided they have not been
            // built yet.
            calibrationOptions = (GridBagPanel) model.getProperty("PropCalibrationOptions");

        }
        // The guard on ai1 builds the radio buttons and the dead-zone field only once; later calls
        // reuse them, so earlier selections and text are kept.
        if (parametersFile != null && this.ai1 == null) {

            if (this.calibrationOptions == null) {
                this.calibrationOptions = new GridBagPanel(650, 460);
            }
            this.calibrationOptions.setMaxWidth(2);
            this.calibrationOptions.setCellWidth(1);

            // ButtonGroup makes the four inputs mutually exclusive, so the worker's if-else chain
            // picks exactly one address set.
            ButtonGroup group = new ButtonGroup();
            ai1 = new JRadioButton("AI1");
            ai1.setSelected(true);
            ai2 = new JRadioButton("AI2");
            ai3 = new JRadioButton("AI3");
            ai4 = new JRadioButton("AI4");
            group.add(ai1);
            group.add(ai2);
            group.add(ai3);
            group.add(ai4);
            GridBagPanel groupAi = new GridBagPanel();
            groupAi.setMaxWidth(1);
            groupAi.setCellWidth(1);
            groupAi.addComponent(new JComponent[]{ai1});
            groupAi.addComponent(new JComponent[]{ai2});
            groupAi.addComponent(new JComponent[]{ai3});
            groupAi.addComponent(new JComponent[]{ai4});
            groupAi.setBorder(BorderFactory.createTitledBorder(AI_SELECTION));

            GridBagPanel rightGroup = new GridBagPanel();
            rightGroup.setMaxWidth(1);
            rightGroup.setCellWidth(1);
            // A separate group, so choosing a range does not clear the chosen input.
            ButtonGroup group2 = new ButtonGroup();
            op1 = new JRadioButton("0V ... 10V");
            op1.setSelected(true);
            op2 = new JRadioButton("10V ... 0V");
            op3 = new JRadioButton("-10V ... 10V");
            group2.add(op1);
            group2.add(op2);
            group2.add(op3);
            GridBagPanel groupConfig = new GridBagPanel();
            groupConfig.setMaxWidth(1);
            groupConfig.setCellWidth(1);
            groupConfig.addComponent(new JComponent[]{op1});
            groupConfig.addComponent(new JComponent[]{op2});
            groupConfig.addComponent(new JComponent[]{op3});
            groupConfig.setBorder(BorderFactory.createTitledBorder(AI_CONFIGURATION));
            rightGroup.addComponent(new JComponent[]{groupConfig});

            GridBagPanel groupZone = new GridBagPanel();
            groupZone.setMaxWidth(6);
            groupZone.setCellWidth(6);
            groupZone.addComponent(new JComponent[]{new JLabel(PERCENT_ZONE)});
            groupZone.setCellWidth(1);
            zoneField = new JTextField();
            groupZone.addComponent(new JComponent[]{zoneField});
            groupZone.setCellWidth(5);
            groupZone.addComponent(new JComponent[]{new JLabel("%")});
            rightGroup.addComponent(new JComponent[]{groupZone});

            this.calibrationOptions.addComponent(new JComponent[]{groupAi});
            this.calibrationOptions.addComponent(new JComponent[]{rightGroup});
        }

        //Put component in the main calibration panel.
        getComponent().getPanelOptions().add(this.calibrationOptions, BorderLayout.PAGE_START);
        // revalidate and repaint on the options panel, its container and the view make Swing lay
        // out and draw the panel added just above, even if the view is already showing.
        this.calibrationOptions.revalidate();
        this.calibrationOptions.repaint();
        getComponent().getPanelOptions().revalidate();
        getComponent().getPanelOptions().repaint();
        getComponent().revalidate();
        getComponent().repaint();
        // Kept so that propertyChange can write the calibration status into this same model.
        wzDesc = model;

    }

    /**
     * Left empty: the calibration writes go straight to the device, and the status reaches the
     * model in propertyChange instead.
     */
    @Override
    public void storeSettings(WizardDescriptor model) {

    }

    /**
     * Always valid, so the wizard never blocks on this panel's input.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        this.support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        this.support.removeChangeListener(l);
    }

    /**
     * Reacts only to the view's "RunCalibration" event: it runs the inherited calibration, puts
     * its status in the model under the same key, and then fires a change so listeners re-read the
     * panel state.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("RunCalibration")) {
            startCalibration();
            wzDesc.putProperty("RunCalibration", getCalibrationStatus());
            support.fireChange();
        }
    }

    /**
     * Lets the wizard finish from this panel.
     */
    @Override
    public boolean isFinishPanel() {
        return true;
    }

    /**
     * Write a specific value to a parameter (variable by varmap) through a
     * communication support provider.
     *
     * @param address of the parameter to be written in Varmap
     * @param val value to send.
     * @return always true.
     */
    public boolean write(short address, short val, CommunicationSupportProvider provider) {
        // The register is described as a 16-bit, non-MSB, non-input Modbus variable at the given
        // address. The value is written as a Short through the given provider, and the result of
        // writeData is not checked.
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(address);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(
                Short.class, provider, varmapModbus, false);
        modbusVariable.writeData(val);
        return true;
    }

    /**
     * Read a specific value from a parameter (variable by varmap) from a
     * communication support provider.
     *
     * @param address of the parameter to be read in Varmap
     * @return the read value.
     */
    public short read(short address, CommunicationSupportProvider provider) {
        // Uses the same 16-bit non-input descriptor as write, so a value written to an address can
        // be read back from it.
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(address);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(
                Short.class, provider, varmapModbus, false);
        modbusVariable.readData();
        // The value returned is whatever getData holds after readData on this new variable.
        return modbusVariable.getData();
    }

    /**
     * Shows a modal progress dialog while a background worker calibrates the selected input. It
     * returns true only when the user closes the dialog with OK, and OK is enabled only after
     * every step succeeds.
     */
    public boolean runCalibration() {
        final LoadingPanel loading = new LoadingPanel();

        // The worker reads the radio buttons, zoneField, provider and parameters that readSettings
        // set up.
        final SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                do {
                    try {
                        // OK stays disabled until calibration succeeds, so an incomplete run can
                        // only end through Cancel.
                        loading.getBtOk().setEnabled(false);
                        loading.getBtCancel().setEnabled(true);

                        List<String> list = new ArrayList<>();
                        // The device's communication status is checked before anything is written;
                        // any status other than OK fails the progress bar without writing.
                        CommunicationSupportProvider.CommStatus commStatus = provider.readDeviceCommStatus(list,
                                null, null);
                        if (commStatus == CommunicationSupportProvider.CommStatus.OK) {

                            loading.startProgressBar();
                            loading.appendText(NbBundle.getMessage(
                                    CalibrationWizardPanel.class, "StartupWizardPanel.sendingParameters"));

                            boolean result = true;

                            if (result) {
                                //Calibrate process
                                short param = 0;
                                // Range mode code: op1 gives 0, op2 gives 1 and op3 gives 2. The
                                // code is also the value written to the input-type address.
                                short val = op1.isSelected() ? (short) 0 : op2.isSelected() ? (short) 1 : (short) 2;
                                short readAI = 0;
                                short storeZone = 0;
                                short storeFirst = 0;
                                short storeSecond = 0;
                                short storeThird = 0;
                                // Each input has its own address set: the type address (param), a
                                // dead-zone address, an address to read the live input from, and
                                // two or three store addresses.
                                if (ai1.isSelected()) {
                                    param = 233;
                                    storeZone = 375;
                                    readAI = 661;
                                    // Modes 0 and 1 store a maximum in storeFirst and a middle in
                                    // storeSecond. Mode 2 also records a minimum, so storeSecond
                                    // holds the minimum and storeThird the middle.
                                    if (val == 0 || val == 1) {
                                        storeFirst = 373;
                                        storeSecond = 376;
                                    } else {
                                        storeFirst = 373;
                                        storeSecond = 374;
                                        storeThird = 376;
                                    }
                                } else if (ai2.isSelected()) {
                                    param = 238;
                                    storeZone = 379;
                                    readAI = 662;
                                    if (val == 0 || val == 1) {
                                        storeFirst = 377;
                                        storeSecond = 380;
                                    } else {
                                        storeFirst = 377;
                                        storeSecond = 378;
                                        storeThird = 380;
                                    }
                                } else if (ai3.isSelected()) {
                                    param = 241;
                                    storeZone = 383;
                                    readAI = 663;
                                    if (val == 0 || val == 1) {
                                        storeFirst = 381;
                                        storeSecond = 384;
                                    } else {
                                        storeFirst = 381;
                                        storeSecond = 382;
                                        storeThird = 384;
                                    }

                                } else if (ai4.isSelected()) {
                                    param = 246;
                                    storeZone = 387;
                                    readAI = 664;
                                    if (val == 0 || val == 1) {
                                        storeFirst = 385;
                                        storeSecond = 388;
                                    } else {
                                        storeFirst = 385;
                                        storeSecond = 386;
                                        storeThird = 388;
                                    }
                                }

                                // Progress lines name the target address and the unscaled value,
                                // so the dialog shows what is being sent.
                                loading.appendText(param +" -> "+val+"\n");
                                //Write AI Type
                                write(param, val, provider);

                                //Write Dead zone
                                short zone = zoneField.getText().isEmpty() ? 0 : Short.valueOf(zoneField.getText());
                                //Dead-zone uses the same decimal base as AI Type
                                ParamParameter parameterZone = ParametersDataUtils.getParameters(parameters, param);
                                // Converts the percentage to register units: with base 10 and 1
                                // digit, 5 becomes 5*10^1 = 50. A short field value outside the
                                // short range, or non-numeric text, makes Short.valueOf throw
                                // NumberFormatException, which the catch below does not handle.
                                short valZoneStore = (short)(zone * Math.pow(parameterZone.getDecimalBase(), parameterZone.getDecimalDigits()));
                                //Write parameter Dead Zone
                                loading.appendText(storeZone +" -> "+zone+"\n");
                                // The input type and dead zone are written before any operator
                                // prompt, so they stay on the device even if a later prompt is
                                // refused.
                                write(storeZone, valZoneStore, provider);

                                // Reset here so that only reaching the final middle write marks
                                // success; a refusal at any prompt leaves it false.
                                result = false;
                                if (val == 0 || val == 1) {
                                    //No Middle
                                    ParamParameter parameterReadAI = ParametersDataUtils.getParameters(parameters, readAI);
                                    // Definitions for the store addresses give their own scaling,
                                    // which may differ from the scaling of the read-back input.
                                    ParamParameter parameterStoreFirst = ParametersDataUtils.getParameters(parameters, storeFirst);
                                    ParamParameter parameterStoreSecond = ParametersDataUtils.getParameters(parameters, storeSecond);

                                    //Get 0
                                    DialogMonitor dialogMon = new DialogMonitor(provider, parameterReadAI, TITLE_VALUE0, MSG_VALUE0);
                                    // Each DialogMonitor is built with the provider and the
                                    // input's definition. showConfirmDialog returns the user's
                                    // answer, and getValue gives the reading taken with it.
                                    int confirm = dialogMon.showConfirmDialog();
                                    short zeroFirst = dialogMon.getValue();
                                    if (confirm == JOptionPane.YES_OPTION) {
                                        //Get Max
                                        dialogMon = new DialogMonitor(provider, parameterReadAI, TITLE_VALUEMAX, MSG_VALUEMAX);
                                        confirm = dialogMon.showConfirmDialog();
                                        if (confirm == JOptionPane.YES_OPTION) {
                                            //Compute max
                                            short valMax = dialogMon.getValue();
                                            // Turns raw counts into a value in engineering units,
                                            // then rescales it for the store address: a reading of
                                            // 1000 with base 10 and 1 digit is 100.0, and a store
                                            // with 2 digits gets 10000. The (short) cast narrows
                                            // through int, so 40000.0 becomes -25536.
                                            double valMaxPercent = (valMax / Math.pow(parameterReadAI.getDecimalBase(),
                                                    parameterReadAI.getDecimalDigits()));
                                            short valMaxStore = (short) (valMaxPercent * Math.pow(parameterStoreFirst.getDecimalBase(),
                                                    parameterStoreFirst.getDecimalDigits()));
                                            loading.appendText(storeFirst +" -> "+valMaxPercent+"\n");
                                            write(storeFirst, valMaxStore, provider);
                                            //Get 0
                                            dialogMon = new DialogMonitor(provider, parameterReadAI, TITLE_VALUE0, MSG_VALUE0);
                                            confirm = dialogMon.showConfirmDialog();
                                            if (confirm == JOptionPane.YES_OPTION) {
                                                //Compute middle
                                                short zeroSecond = dialogMon.getValue();
                                                // The middle is the integer mean of the two rest
                                                // readings, truncated toward zero: readings 101 and
                                                // 104 give 205/2 = 102.
                                                short res = (short) ((zeroFirst + zeroSecond) / 2);
                                                double valResPercent = (res / Math.pow(parameterReadAI.getDecimalBase(),
                                                        parameterReadAI.getDecimalDigits()));
                                                short valResStore = (short) (valResPercent * Math.pow(parameterStoreSecond.getDecimalBase(),
                                                        parameterStoreSecond.getDecimalDigits()));
                                                loading.appendText(storeSecond +" -> "+valResPercent+"\n");
                                                //Write med
                                                write(storeSecond, valResStore, provider);

                                                // Success is set only after the middle value is
                                                // written, which is the last write in this mode.
                                                result = true;
                                            }
                                        }
                                    }

                                } else if (val == 2) {
                                    //Middle
                                    ParamParameter parameterReadAI = ParametersDataUtils.getParameters(parameters, readAI);
                                    // Mode 2 needs a third store definition, for the middle value.
                                    ParamParameter parameterStoreFirst = ParametersDataUtils.getParameters(parameters, storeFirst);
                                    ParamParameter parameterStoreSecond = ParametersDataUtils.getParameters(parameters, storeSecond);
                                    ParamParameter parameterStoreThird = ParametersDataUtils.getParameters(parameters, storeThird);

                                    //Get 0
                                    DialogMonitor dialogMon = new DialogMonitor(provider, parameterReadAI, TITLE_VALUE0, MSG_VALUE0);
                                    int confirm = dialogMon.showConfirmDialog();
                                    // The first rest reading is taken even if the user refuses; it
                                    // is used only when every later prompt is accepted.
                                    short zeroFirst = dialogMon.getValue();
                                    if (confirm == JOptionPane.YES_OPTION) {
                                        //Get Max
                                        dialogMon = new DialogMonitor(provider, parameterReadAI, TITLE_VALUEMAX, MSG_VALUEMAX);
                                        confirm = dialogMon.showConfirmDialog();
                                        if (confirm == JOptionPane.YES_OPTION) {
                                            //Compute max
                                            short valMax = dialogMon.getValue();
                                            double valMaxPercent = (valMax / Math.pow(parameterReadAI.getDecimalBase(),
                                                    parameterReadAI.getDecimalDigits()));
                                            short valMaxStore = (short) (valMaxPercent * Math.pow(parameterStoreFirst.getDecimalBase(),
                                                    parameterStoreFirst.getDecimalDigits()));
                                            loading.appendText(storeFirst +" -> "+valMaxPercent+"\n");
                                            write(storeFirst, valMaxStore, provider);
                                            //Get 0
                                            dialogMon = new DialogMonitor(provider, parameterReadAI, TITLE_VALUE0, MSG_VALUE0);
                                            confirm = dialogMon.showConfirmDialog();
                                            // The second rest reading is saved now, because
                                            // dialogMon is replaced by the minimum prompt below.
                                            short zeroSecond = dialogMon.getValue();
                                            if (confirm == JOptionPane.YES_OPTION) {
                                                //Get min
                                                dialogMon = new DialogMonitor(provider, parameterReadAI, TITLE_VALUEMIN, MSG_VALUEMIN);
                                                confirm = dialogMon.showConfirmDialog();
                                                if (confirm == JOptionPane.YES_OPTION) {
                                                    //Compute min
                                                    short valMin = dialogMon.getValue();
                                                    double valMinPercent = (valMin / Math.pow(parameterReadAI.getDecimalBase(),
                                                            parameterReadAI.getDecimalDigits()));
                                                    // The minimum is scaled with storeSecond's
                                                    // definition, because in this mode storeSecond holds
                                                    // the minimum rather than the middle.
                                                    short valMinStore = (short) (valMinPercent * Math.pow(parameterStoreSecond.getDecimalBase(),
                                                            parameterStoreSecond.getDecimalDigits()));
                                                    loading.appendText(storeSecond +" -> "+valMinPercent+"\n");
                                                    //Write min 
                                                    write(storeSecond, valMinStore, provider);
                                                    //Get 0
                                                    dialogMon = new DialogMonitor(provider, parameterReadAI, TITLE_VALUE0, MSG_VALUE0);
                                                    confirm = dialogMon.showConfirmDialog();
                                                    if (confirm == JOptionPane.YES_OPTION) {
                                                        //Get 0
                                                        short zeroThird = dialogMon.getValue();

                                                        //Compute middle
                                                        short max = (short) Math.max(Math.max(zeroFirst, zeroSecond), zeroThird);
                                                        // The middle is halfway between the highest and
                                                        // lowest of the three rest readings: 98, 105 and 101
                                                        // give (105 + 98) / 2 = 101.
                                                        short min = (short) Math.min(Math.min(zeroFirst, zeroSecond), zeroThird);
                                                        short res = (short) ((max + min) / 2);

                                                        double valResPercent = (res / Math.pow(parameterReadAI.getDecimalBase(),
                                                                parameterReadAI.getDecimalDigits()));
                                                        short valResStore = (short) (valResPercent * Math.pow(parameterStoreThird.getDecimalBase(),
                                                                parameterStoreThird.getDecimalDigits()));
                                                        loading.appendText(storeThird +" -> "+valResPercent+"\n");
                                                        //Write med
                                                        write(storeThird, valResStore, provider);

                                                        // Reached only after every prompt is accepted and
                                                        // all store writes are done.
                                                        result = true;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                            }

                            // On success OK is enabled and Cancel disabled, so the dialog's only
                            // way out is the OK that makes runCalibration return true.
                            if (result) {
                                loading.finishProgressBar();
                                loading.getBtOk().setEnabled(true);
                                loading.getBtCancel().setEnabled(false);
                                break;
                            } else {
                                // On failure OK stays disabled, so runCalibration ends in the
                                // Cancel path; the device keeps the writes already made.
                                loading.failProgressBar();
                                loading.getBtOk().setEnabled(false);
                                loading.getBtCancel().setEnabled(true);
                                break;
                            }

                        } else {
                            // The device was not reachable with OK status, so nothing was written.
                            loading.failProgressBar();
                            break;
                        }
                    } catch (MissingResourceException ex) {
                        // Raised by NbBundle.getMessage when the message key is missing; it is
                        // printed and the worker ends without setting the progress bar's final
                        // state.
                        System.out.println(ex);
                        break;
                    }
                } while (true);
                return null;
            }
        };

        // execute is queued on the event thread, and the modal dialog below blocks its caller
        // until the user closes it.
        SwingUtilities.invokeLater(worker::execute);

        // A modal dialog whose only options are the loading panel's own OK and Cancel buttons, so
        // its value identifies the button that closed it.
        DialogDescriptor dialogDescriptor = new DialogDescriptor(loading,
                NbBundle.getMessage(CalibrationVisualPanel.class, "CalibrationVisualPanel.btExecuteCalibration.text"),
                true, new Object[]{loading.getBtOk(), loading.getBtCancel()}, null,
                DialogDescriptor.DEFAULT_ALIGN, null, null);
        // Blocks until the dialog closes; the worker updates the loading panel meanwhile.
        DialogDisplayer.getDefault().notify(dialogDescriptor);
        // Anything other than the OK button, including closing the window, counts as a failed run.
        if (dialogDescriptor.getValue() == loading.getBtOk()) {
            return true;
        } else {
            // cancel(true) interrupts the worker thread if it is still running, for example while
            // it waits on a prompt.
            worker.cancel(true);
            return false;
        }
    }
}
