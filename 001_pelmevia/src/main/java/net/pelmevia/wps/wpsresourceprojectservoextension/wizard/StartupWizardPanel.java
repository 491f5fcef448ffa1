/*
 * Builds and runs one startup page of a device setup wizard. readSettings finds the device
 * parameter file and communication provider, either from the wizard model or from the Resource in
 * the global action context. It lays out a grid of labelled combos, spinners and headers, keyed by
 * row number, inside the visual panel. rebuild then shows or hides groups of rows from the current
 * selections, and propertyChange runs it again on "ItemMod" or starts the startup on "RunStartup".
 * runStartup writes the visual panel's parameter map to the device over Modbus in a SwingWorker
 * while a modal progress dialog is open, so readSettings must have run before any of these.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractStartup;
import net.pelmevia.wps.wpsutilities.wizard.loading.LoadingPanel;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.components.AbstractComponent;
import net.pelmevia.wps.xmlparametersapi.components.CustomCombo;
import net.pelmevia.wps.xmlparametersapi.components.CustomLabel;
import net.pelmevia.wps.xmlparametersapi.components.CustomValue;
import net.pelmevia.wps.xmlparametersapi.components.GridBagPanel;
import net.pelmevia.wps.xmlparametersapi.components.ParameterCombo;
import net.pelmevia.wps.xmlparametersapi.components.ParameterSpinner;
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
 * Wizard panel whose state is shared across calls: the lazily built view, the options grid and
 * provider set by readSettings, and the wizard model kept for later event handling.
 */
public class StartupWizardPanel extends AbstractStartup implements WizardDescriptor.Panel<WizardDescriptor>, WizardDescriptor.FinishablePanel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Created on demand by getComponent and dropped by storeSettings, so a later getComponent
     * builds a fresh, empty visual panel.
     */
    private StartupVisualPanel view;
    /**
     * Holds the wizard's change listeners; it is fired after a startup run so the wizard can query
     * this panel again.
     */
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Assigned only at the end of readSettings; the "RunStartup" branch of propertyChange writes
     * into it, so readSettings must run first.
     */
    private WizardDescriptor wzDesc;

    /**
     * Key under which the wizard model carries the provider when it also carries a "ParameterFile"
     * property.
     */
    public final static String PROP_COMMUNICATION_SUPPORT = "PropConnectionClient";

    /**
     * Options grid built by readSettings; it stays null when no parameter file is found, and
     * rebuild walks its children.
     */
    private GridBagPanel startupOptions;
    /**
     * Used by runStartup both for the communication status check and for every Modbus write.
     */
    private CommunicationSupportProvider provider;

    public StartupWizardPanel() {
        super();
    }

    /**
     * Builds the visual panel once and registers this object as its property listener, which is
     * how "RunStartup" and "ItemMod" events reach propertyChange.
     */
    @Override
    public StartupVisualPanel getComponent() {
        if (view == null) {
            view = new StartupVisualPanel();
            view.setPreferredSize(new java.awt.Dimension(650, 460));
            view.addPropertyChangeListener(this);
            // The tooltip manager is a shared instance, so the zero initial delay applies to every
            // tooltip in the application, not just this panel.
            javax.swing.ToolTipManager.sharedInstance().setInitialDelay(0);
        }
        return view;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        // Two sources: with no "ParameterFile" in the model, the Resource selected in the global
        // action context supplies both the provider and the device's parameter file; otherwise the
        // provider comes from the model under PROP_COMMUNICATION_SUPPORT.
        FileObject parametersFile = (FileObject) model.getProperty("ParameterFile");
        if (parametersFile == null) {
            Resource resource = Utilities.actionsGlobalContext().lookup(Resource.class);
            provider = resource.getLookup().lookup(CommunicationSupportProvider.class);
            parametersFile = (resource.getLookup().lookup(ResourceDevice.class)).getParameterFile();
        } else {
            provider = (CommunicationSupportProvider) model.getProperty(PROP_COMMUNICATION_SUPPORT);
        }
        if (parametersFile != null) {
            startupOptions = new GridBagPanel(500, 300);
            String data = (String) model.getProperty("PropStartupOptions");
            // Maps a row key to one of four shapes: {parameter}, {parameter, tooltip}, {label
            // text} or {label text, option list}. LinkedHashMap keeps insertion order, which
            // becomes the grid order. Each key is also reused as the control id and in the label
            // name "lbl" + key, which rebuild depends on.
            LinkedHashMap<Integer, Object[]> hashMap = new LinkedHashMap<>();
            ArrayList listHabilitacaoDI = new ArrayList();

            // The first choice has an empty parameter, so it stands for no selection.
            CustomValue value = new CustomValue(NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.NO"), "", "");
            listHabilitacaoDI.add(value);

            //DI0-38
            ParamParameters parameters = ParametersDataUtils.getParameters(parametersFile);
            // Builds names "P0300" through "P0338", 39 entries. For example, i = 305 gives
            // "P0305". Each entry is labelled with the parameter's own text and carries the value
            // "1".
            for (int i = 300; i < 339; i++) {
                ParamParameter parameter = ParametersDataUtils.getParameters(parameters, "P0" + String.valueOf(i));
                value = new CustomValue(parameter.getVariableText().getText(), parameter, "1");
                listHabilitacaoDI.add(value);
            }

            // Speed reference choices: none, AI1 bound to P0232 and AI2 bound to P0237; rebuild
            // tells them apart by the bound parameter's name.
            ArrayList listRefVelocidade = new ArrayList();

            value = new CustomValue(NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.NO"), "", ""); // Sem referência de velocidade.
            listRefVelocidade.add(value);
            value = new CustomValue("AI1", ParametersDataUtils.getParameters(parameters, "P0232"), "1");
            listRefVelocidade.add(value);
            value = new CustomValue("AI2", ParametersDataUtils.getParameters(parameters, "P0237"), "1");
            listRefVelocidade.add(value);

            // First parameters
            hashMap.put(0, new Object[]{ParametersDataUtils.getParameters(parameters, "P0385")});
            // Row 1 holds P0202, whose selected value decides in rebuild which groups of rows are
            // visible. Key 2 is never used.
            hashMap.put(1, new Object[]{ParametersDataUtils.getParameters(parameters, "P0202")});

            // Rows 3 and 4 are text-plus-list entries, so they become CustomCombo controls rather
            // than parameter controls.
            hashMap.put(3, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.enableDI"), listHabilitacaoDI});
            hashMap.put(4, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.speedReferenceAnalogic"), listRefVelocidade});
            // Rows 5 to 8 pair a parameter with a tooltip; only AI1 or AI2's pair is shown,
            // depending on row 4.
            hashMap.put(5, new Object[]{ParametersDataUtils.getParameters(parameters, "P0233"), NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.P233_TOOLTIP")}); // Ganho AI1
            hashMap.put(6, new Object[]{ParametersDataUtils.getParameters(parameters, "P0238"), NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.P238_TOOLTIP")}); // Ganho AI2 
            hashMap.put(7, new Object[]{ParametersDataUtils.getParameters(parameters, "P0235"), NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.P235_TOOLTIP")}); // Definição de escala AI1
            hashMap.put(8, new Object[]{ParametersDataUtils.getParameters(parameters, "P0240"), NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.P240_TOOLTIP")}); // Definição de escala AI2

            hashMap.put(9, new Object[]{ParametersDataUtils.getParameters(parameters, "P0662")});
            hashMap.put(10, new Object[]{ParametersDataUtils.getParameters(parameters, "P0700")});
            hashMap.put(11, new Object[]{ParametersDataUtils.getParameters(parameters, "P0701")});
            hashMap.put(12, new Object[]{ParametersDataUtils.getParameters(parameters, "P0702")});
            hashMap.put(13, new Object[]{ParametersDataUtils.getParameters(parameters, "P0703")});
            hashMap.put(14, new Object[]{ParametersDataUtils.getParameters(parameters, "P1021")});
            hashMap.put(15, new Object[]{ParametersDataUtils.getParameters(parameters, "P1023")});
            hashMap.put(16, new Object[]{ParametersDataUtils.getParameters(parameters, "P1031")});
            hashMap.put(17, new Object[]{ParametersDataUtils.getParameters(parameters, "P1032")});
            hashMap.put(18, new Object[]{ParametersDataUtils.getParameters(parameters, "P0741")});
            hashMap.put(19, new Object[]{ParametersDataUtils.getParameters(parameters, "P0918")});
            hashMap.put(20, new Object[]{ParametersDataUtils.getParameters(parameters, "P0922")});
            // Single-string entries become plain labels; rows 21 and 22 are made bold later as
            // section headers.
            hashMap.put(21, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_INPUT")}); // READ, Set as label
            hashMap.put(22, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_OUTPUT")}); //WRITE, Set as label
            hashMap.put(23, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_READ1")});
            hashMap.put(24, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_WRITE1")});
            hashMap.put(25, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_READ2")});
            hashMap.put(26, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_WRITE2")});
            hashMap.put(27, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_READ3")});
            hashMap.put(28, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_WRITE3")});
            hashMap.put(29, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_READ4")});
            hashMap.put(30, new Object[]{NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.PROFIBUS_WRITE4")});

            // Rows 31 to 54 alternate between P0742–P0753 and P0754–P0765, so each consecutive
            // pair of keys takes one parameter from each series.
            hashMap.put(31, new Object[]{ParametersDataUtils.getParameters(parameters, "P0742")});
            hashMap.put(32, new Object[]{ParametersDataUtils.getParameters(parameters, "P0754")});
            hashMap.put(33, new Object[]{ParametersDataUtils.getParameters(parameters, "P0743")});
            hashMap.put(34, new Object[]{ParametersDataUtils.getParameters(parameters, "P0755")});
            hashMap.put(35, new Object[]{ParametersDataUtils.getParameters(parameters, "P0744")});
            hashMap.put(36, new Object[]{ParametersDataUtils.getParameters(parameters, "P0756")});
            hashMap.put(37, new Object[]{ParametersDataUtils.getParameters(parameters, "P0745")});
            hashMap.put(38, new Object[]{ParametersDataUtils.getParameters(parameters, "P0757")});
            hashMap.put(39, new Object[]{ParametersDataUtils.getParameters(parameters, "P0746")});
            hashMap.put(40, new Object[]{ParametersDataUtils.getParameters(parameters, "P0758")});
            hashMap.put(41, new Object[]{ParametersDataUtils.getParameters(parameters, "P0747")});
            hashMap.put(42, new Object[]{ParametersDataUtils.getParameters(parameters, "P0759")});
            hashMap.put(43, new Object[]{ParametersDataUtils.getParameters(parameters, "P0748")});
            hashMap.put(44, new Object[]{ParametersDataUtils.getParameters(parameters, "P0760")});
            hashMap.put(45, new Object[]{ParametersDataUtils.getParameters(parameters, "P0749")});
            hashMap.put(46, new Object[]{ParametersDataUtils.getParameters(parameters, "P0761")});
            hashMap.put(47, new Object[]{ParametersDataUtils.getParameters(parameters, "P0750")});
            hashMap.put(48, new Object[]{ParametersDataUtils.getParameters(parameters, "P0762")});
            hashMap.put(49, new Object[]{ParametersDataUtils.getParameters(parameters, "P0751")});
            hashMap.put(50, new Object[]{ParametersDataUtils.getParameters(parameters, "P0763")});
            hashMap.put(51, new Object[]{ParametersDataUtils.getParameters(parameters, "P0752")});
            hashMap.put(52, new Object[]{ParametersDataUtils.getParameters(parameters, "P0764")});
            hashMap.put(53, new Object[]{ParametersDataUtils.getParameters(parameters, "P0753")});
            hashMap.put(54, new Object[]{ParametersDataUtils.getParameters(parameters, "P0765")});

            for (Integer key : hashMap.keySet()) {
                Object[] values = hashMap.get(key);
                ParameterCombo combo = null;
                ParameterSpinner spinner = null;
                CustomCombo customCombo = null;
                CustomLabel label = null;
                String unit = "";
                // Parameter rows: an enumerated parameter gets a combo and any other gets a
                // spinner, and the optional second element becomes the control's tooltip.
                if (values[0] instanceof ParamParameter) {
                    ParamParameter parameter = (ParamParameter) values[0];
                    label = CustomLabel.createLabel(parameters, parameter);
                    String tooltip = "";
                    if (values.length > 1 && values[1] instanceof String) {
                        tooltip = (String) values[1];
                    }

                    // The label reads "id - text", with " (unit)" added only when the unit is
                    // non-empty.
                    unit = parameter.getUnit();
                    if (unit.isEmpty()) {
                        label = CustomLabel.createLabel("lbl" + key, parameter.getParameterId() + " - " + parameter.getVariableText().getText());
                    } else {
                        label = CustomLabel.createLabel("lbl" + key, parameter.getParameterId() + " - " + parameter.getVariableText().getText() + " (" + unit + ")");
                    }

                    if (!parameter.getParamEnum().isEmpty()) {
                        combo = new ParameterCombo(String.valueOf(key), parameter);
                        if (!tooltip.isEmpty()) {
                            combo.setToolTipText(tooltip);
                        }
                    } else {
                        spinner = new ParameterSpinner(String.valueOf(key), parameter);
                        if (!tooltip.isEmpty()) {
                            spinner.setToolTipText(tooltip);
                        }
                    }
                } else if (values[0] instanceof String && values.length == 1) { //Label Only
                    label = CustomLabel.createLabel("lbl" + key, (String) values[0]);
                    if (key == 21 || key == 22) {
                        Font newLabelFont = new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize());
                        label.setFont(newLabelFont);
                    }
                } else {
                    label = CustomLabel.createLabel("lbl" + key, (String) values[0]);
                    customCombo = new CustomCombo(String.valueOf(key), (ArrayList) values[1]);
                }

                // Key 31 is where the layout changes; rows below it use cell width 2, and the
                // alternating parameter rows from 31 on use width 1, both within a maximum width
                // of 4.
                if (key < 31) {
                    startupOptions.setMaxWidth(4);
                    startupOptions.setCellWidth(2);
                } else {
                    startupOptions.setMaxWidth(4);
                    startupOptions.setCellWidth(1);
                }

                // Only the two combo types get the visual panel as ActionListener, so their
                // selection changes reach it; spinners and labels get no listener here.
                if (combo != null) {
                    startupOptions.addComponent(label, combo);
                    combo.addActionListener(getComponent());
                } else if (spinner != null) {
                    startupOptions.addComponent(label, spinner);
                } else if (customCombo != null) {
                    startupOptions.addComponent(label, customCombo);
                    customCombo.addActionListener(getComponent());
                } else {
                    startupOptions.addComponent(label);
                }
            }

            startupOptions.addAlignmentComponent(1, 1, 19);

            // The grid is wrapped in a borderless scroll pane and placed at the top of the visual
            // panel's options area.
            JScrollPane jscroll = new JScrollPane();
            jscroll.setBorder(new EmptyBorder(0, 0, 0, 0));
            jscroll.getViewport().add(startupOptions);
            jscroll.setAlignmentY(0f);
            jscroll.setPreferredSize(new java.awt.Dimension(650, 410));
            getComponent().getPanelOptions().add(jscroll, BorderLayout.PAGE_START);
        }

        // rebuild reads startupOptions. If no parameter file is found, startupOptions is still
        // null here and rebuild is skipped.
        if (startupOptions != null) {
            rebuild();
        }
        // Components were added after the panel may already be showing, so layout and painting are
        // refreshed.
        getComponent().revalidate();
        getComponent().repaint();
        wzDesc = model;
    }

    /**
     * Nothing is written back to the model; dropping the view means a later readSettings fills a
     * brand-new panel.
     */
    @Override
    public void storeSettings(WizardDescriptor model) {
        view = null;
    }

    /**
     * The page is always valid and, via isFinishPanel, always finishable, so Finish is available
     * at once.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Reacts to events from the visual panel; other property names fall through the switch and are
     * ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "RunStartup" -> {
                startStartup();
                // Stores the inherited startup status in the wizard model under the same name,
                // then notifies change listeners.
                wzDesc.putProperty("RunStartup", getStartupStatus());
                support.fireChange();
            }
            case "ItemMod" -> {
                rebuild();
                getComponent().getParameterMap();
            }
        }
    }

    /**
     * Row keys match the ones in readSettings. Key 9 belongs to both the CANopen and the Profibus
     * groups, so either selection shows it.
     */
    public void rebuild() { // Show or hide fields according to the selected options
        Integer[] speed_group = {3, 4, 5, 6, 7, 8};
        Integer[] canopen_group = {9, 10, 11, 12, 13};
        Integer[] ladder_group = {14, 15, 16, 17};
        Integer[] profibus_group = {9, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54};

        // Components are visited in the order they were added, so the P0202 control is reached
        // before key 4 and key 20, and their visibility checks below see its result.
        for (java.awt.Component c : startupOptions.getComponents()) {
            if (c instanceof AbstractComponent comp) {
                AbstractComponent abstractComponent = comp;
                // Every group is hidden first and then one is shown per value of P0202; any other
                // value leaves all groups hidden. Value "2" shows only rows 3 and 4, leaving rows
                // 5 to 8 to the key 4 check.
                if (abstractComponent.getComponentId().equals("1")) { // P0202 selects which groups are shown
                    startupOptions.hideShowLine(false, speed_group);
                    startupOptions.hideShowLine(false, canopen_group);
                    startupOptions.hideShowLine(false, profibus_group);
                    startupOptions.hideShowLine(false, ladder_group);
                    switch (abstractComponent.getParameterValue()) {
                        case "2" -> startupOptions.hideShowLine(true, new Integer[]{3, 4}); //Terminais
                        case "4" -> startupOptions.hideShowLine(true, ladder_group); //Relacinador Backplane
                        case "5" -> startupOptions.hideShowLine(true, canopen_group); //CAN Open
                        case "6" -> startupOptions.hideShowLine(true, profibus_group); //Profibus
                    }
                }
                // An empty value means "no" was chosen, so all four AI rows are hidden; otherwise
                // the bound parameter picks AI1's rows 5 and 7 or AI2's rows 6 and 8.
                if (abstractComponent.getComponentId().equals("4") && abstractComponent.isVisible()) { // Analog speed reference
                    if (abstractComponent.getParameterValue().isEmpty()) {
                        startupOptions.hideShowLine(false, new Integer[]{5, 6, 7, 8});
                    } else if (abstractComponent.getParameter().getParameterName().equals("P0232")) {
                        startupOptions.hideShowLine(true, new Integer[]{5, 7});
                        startupOptions.hideShowLine(false, new Integer[]{6, 8});
                    } else if (abstractComponent.getParameter().getParameterName().equals("P0237")) {
                        startupOptions.hideShowLine(false, new Integer[]{5, 7});
                        startupOptions.hideShowLine(true, new Integer[]{6, 8});
                    }
                } else if (abstractComponent.getComponentId().equals("4") && !abstractComponent.isVisible()) {
                    startupOptions.hideShowLine(false, new Integer[]{5, 6, 7, 8});
                }

                // Rows 21 to 26 always show, and later rows show only below limit = 23 + 2 ×
                // P0922. For example, P0922 = 2 gives 27, hiding rows 27 to 54; P0922 = 5 gives
                // 33, showing rows 21 to 32. The value must parse as an integer.
                if (abstractComponent.getComponentId().equals("20") && abstractComponent.isVisible()) { // P0922
                    int limit = 23 + (Integer.valueOf(abstractComponent.getParameterValue()) * 2);// (P922 * 2) + 23;
                    for (int i = 21; i <= 54; i++) {
                        if (i < 27) {
                            startupOptions.hideShowLine(true, new Integer[]{i});
                        } else if (i < limit) {
                            startupOptions.hideShowLine(true, new Integer[]{i});
                        } else {
                            startupOptions.hideShowLine(false, new Integer[]{i});
                        }
                    }
                    startupOptions.revalidate();
                }

                startupOptions.revalidate();
                startupOptions.repaint();
            }
        }
    }

    @Override
    public boolean isFinishPanel() {
        return true;
    }

    /**
     * Returns true only when the progress dialog is closed with its OK button; any other close
     * cancels the worker and returns false.
     */
    public boolean runStartup() {
        LoadingPanel loading = new LoadingPanel();
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                try {
                    // OK stays disabled until every write succeeds, so until then the dialog can
                    // only be left through Cancel.
                    loading.getBtOk().setEnabled(false);
                    loading.getBtCancel().setEnabled(true);

                    List<String> list = new ArrayList<>();
                    // Only an OK communication status leads to writes; any other status fails the
                    // progress bar and sends nothing.
                    CommunicationSupportProvider.CommStatus commStatus = provider.readDeviceCommStatus(list, null, null);
                    if (commStatus == CommunicationSupportProvider.CommStatus.OK) {
                        // Parameter-to-raw-value map from the visual panel; its entries are
                        // written one by one in iteration order.
                        LinkedHashMap<ParamParameter, String> parameters = getComponent().getParameterMap();
                        loading.appendText(NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.startingStartup"));
                        loading.startProgressBar();
                        loading.appendText(NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.sendingParameters"));
                        String valueString;
                        boolean result = true;
                        for (Map.Entry<ParamParameter, String> entry : parameters.entrySet()) {
                            try {
                                // Formatting is only for the log. With decimal digits, the raw
                                // integer is scaled, e.g. "1234" with 2 digits shows "12.34", and
                                // Locale.US forces the dot. Otherwise it is printed in the
                                // parameter's base, e.g. 255 in base 16 shows "ff".
                                if (entry.getKey().getDecimalDigits() > 0) {
                                    valueString = String.format(Locale.US, "%." + entry.getKey().getDecimalDigits() + "f", Integer.valueOf(entry.getValue()) / (Math.pow(10, entry.getKey().getDecimalDigits())));
                                } else {
                                    valueString = Integer.toString(Integer.valueOf(entry.getValue()), entry.getKey().getDecimalBase());
                                }
                                loading.appendText(entry.getKey().getParameterId() + " -> " + valueString + "\n");
                                // Each write targets the parameter's Modbus address as one 16-bit
                                // register with msb false and isInput true. The raw string is
                                // sent, not the formatted one.
                                VarmapModbus varmapModbus = new VarmapModbus();
                                varmapModbus.setAddress(Short.valueOf(String.valueOf(entry.getKey().getModbusAddress())));
                                varmapModbus.setBitsize((short) 16);
                                varmapModbus.setMsb(false);
                                varmapModbus.setIsInput(true);
                                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, provider, varmapModbus, true);
                                modbusVariable.writeData(Short.valueOf(entry.getValue()));
                            } catch (NumberFormatException ex) {
                                result = false;
                                loading.appendText("Error " + ex);
                                loading.failProgressBar();
                                break;
                            }
                        }
                        if (result) {
                            loading.appendText(NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.successStartup"));
                            loading.finishProgressBar();
                            loading.getBtOk().setEnabled(true);
                            loading.getBtCancel().setEnabled(false);
                        }
                    } else {
                        // Reached when the device status check is not OK.
                        loading.failProgressBar();
                        loading.appendText(NbBundle.getMessage(StartupWizardPanel.class, "StartupWizardPanel.CommunicationFail"));
                    }
                } catch (RuntimeException ex) {
                    // Any runtime error is shown and fails the progress, as the SwingWorker's get
                    // is never called to report it.
                    System.out.println(ex);
                    loading.appendText("Error " + ex);
                    loading.failProgressBar();
                }
                return null;
            }
        };
        // Start the worker from the event dispatch thread
        SwingUtilities.invokeLater(worker::execute);

        // Modal dialog whose only options are the loading panel's own OK and Cancel buttons;
        // notify blocks until it closes while the worker keeps running.
        DialogDescriptor dialogDescriptor = new DialogDescriptor(
                loading,
                NbBundle.getMessage(StartupVisualPanel.class, "StartupVisualPanel.btExecuteStartup.text"),
                true,
                new Object[]{
                    loading.getBtOk(),
                    loading.getBtCancel()
                },
                null,
                DialogDescriptor.DEFAULT_ALIGN,
                null, null
        );
        DialogDisplayer.getDefault().notify(dialogDescriptor);
        // Identity comparison: the dialog value is the button object that closed it.
        if (dialogDescriptor.getValue() == loading.getBtOk()) {
            return true;
        } else {
            // Passing true interrupts the worker if it is still running; writes already sent are
            // not undone.
            worker.cancel(true);
            return false;
        }
    }
}
