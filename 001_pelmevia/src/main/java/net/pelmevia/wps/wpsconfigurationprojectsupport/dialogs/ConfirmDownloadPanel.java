/*
 * Builds a Swing confirmation panel that shows read-only summary fields, a grid of download
 * options supplied by the caller, a list of selected monitoring-variable files and, when a newer
 * firmware exists, an update link. The caller first passes a key-to-component map through
 * setOptionsMap, and every typed getter and setter then looks its component up by key, so the map
 * must be set before any of them runs. The panel listens to its own option controls and button,
 * ties the CAN-disable option to the CAN-configuration option, and reports changes as property
 * change events. setAllDisable and setAllCheckBoxAs walk the component tree to act on every check
 * box or combo box at once.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;

import net.pelmevia.wps.xmlparametersapi.components.GridBagPanel;

import org.openide.awt.Actions;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * The panel is its own ActionListener: the monitoring-variables button and every option control
 * registered in setOptionsMap report to actionPerformed, which tells them apart by event source.
 */
public class ConfirmDownloadPanel extends javax.swing.JPanel implements ActionListener{
    /**
     * Grid containing configured options for Activating and Disabling
     */
    private final GridBagPanel downloadOptions = new GridBagPanel();
    
    /** 
     * @Note (Items + Options)  
     * INITIALIZE_VARIABLES = Maps if the variables must be initialized
     * SOURCE_CODE_DOWNLOAD = Option that download the WPS source code in Firmware
     * DOWNLOAD_RECIPE_INTERNAL = Option that controls Download of Recipe in Internal memory
     * PROGRAM_DOWNLOAD = Enables or disables the program loading step
     * SETUP_CONFIGURATION = Option that checks WPS configuration download
     * COMMUNICATIONS_DOWNLOAD = Option that checks communication configuration download
     * CAN_CONFIGURATION = Option that check if there is Can Configurations
     * CLOUD_SERVICE_CONFIGURATION = Option to Download Cloud service configurations
     * APP_SELECTION = Option that shows up the selected app
     */
    
    private LinkedHashMap<String,? extends  JComponent> optionsMap;
    /**
     * Built here but not placed in the layout until setParamEnabled(true) adds it below the
     * options grid, and its state decides whether setAllDisable acts.
     */
    private final JCheckBox checkParamEnable = new JCheckBox(Bundle.ConfirmDownloadPanel_ALLOW_MODIFY());
    /**
     * Property name fired when the monitoring-variables button is pressed; callers listen for it
     * through the panel's property change listeners.
     */
    public final static String PROP_SELECT_MONITORING_VARIABLES = "PropSelectMonitoringVariables";
    /**
     * Property name fired after any option check box is clicked, so the caller can re-read the
     * option state.
     */
    public final static String PROP_SELECT_OPTIONS = "OptionsChanged";
    
    public ConfirmDownloadPanel() {
        // initComponents must run first because it creates jButton1 and jPanel1, which the
        // following lines and setOptionsMap use.
        initComponents();
        downloadOptions.setCustomInsets(new Insets(0, 0, 0, 0));
        jButton1.addActionListener(this);
    }
    
    /**
     * Call this before any other option getter or setter. The map's iteration order sets the order
     * in which the options are added to the grid. Listeners are added on each call without
     * removing earlier ones, so the same component passed in twice gets this panel as listener
     * twice.
     */
    public void setOptionsMap(LinkedHashMap<String,? extends  JComponent> optionsMap) {
        this.optionsMap = optionsMap;
        // Clears options left from an earlier call so the grid holds only the new map's
        // components; with an empty map the grid stays empty.
        downloadOptions.removeAll();
        
        optionsMap.values().forEach(value -> {
            // Only check boxes and combo boxes are wired to actionPerformed; other component types
            // are shown but send no events here.
            if (value instanceof JCheckBox) {
                ((JCheckBox) value).addActionListener(this);
            } else if (value instanceof JComboBox) {
                ((JComboBox) value).addActionListener(this);
            } else if (value instanceof JPanel) {
                // A JPanel value is searched one level deep, so controls nested inside a sub-panel
                // of that panel do not reach actionPerformed.
                Stream.of(value.getComponents()).forEach((c) -> {
                    if(c instanceof JCheckBox){
                        ((JCheckBox)c).addActionListener(this);
                    }
                    else if(c instanceof JComboBox){
                        ((JComboBox) c).addActionListener(this);
                    }
                });
            }
            downloadOptions.addComponent(value);
            // This runs once per map entry, but the same downloadOptions grid is placed at column
            // 0, row 0 each time; Swing removes a component from its old spot before adding it, so
            // it ends up in jPanel1 once. Rows 1 and 2 are left for the separator and check box
            // from setParamEnabled.
            jPanel1.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.ipadx = 0;
            constraints.ipady = 0;
            constraints.anchor = GridBagConstraints.FIRST_LINE_START;
            // weightx 1.0 with horizontal fill lets the options grid take the full width of
            // jPanel1.
            constraints.weightx = 1.0;
            jPanel1.add(downloadOptions, constraints);
        });
    }
    
    public void setConfiguration(String text) {
        this.txtConfiguration.setText(text);
    }
    
    public void setResource(String text) {
        this.txtResource.setText(text);
    }
    
    public void setEquipment(String text) {
        this.txtEquipament.setText(text);
    }
    
    public void setVersion(String text) {
        this.txtVersion.setText(text);
    }

    /**
     * Uses "ND" as the device name, which the three-argument form treats as no device, so no
     * changelog link is shown.
     */
    public void setFirmwareVersions(String current, String higher) {
        setFirmwareVersions(current, higher, "ND");
    }
    
    /**
     * Builds all three labels on every call but adds them to extraPanel only when higher is
     * strictly greater than current per isVersionGreater. Labels are added without clearing
     * extraPanel, so the panel expects one call per dialog.
     */
    public void setFirmwareVersions(String current, String higher, String deviceName) {
        // The bundle message receives higher as its first argument and current as its second.
        JLabel labelUpdateMsg = new JLabel(
                NbBundle.getMessage(
                        ConfirmDownloadPanel.class, 
                        "ConfirmDownloadPanel.NewVersionAvailable", 
                        higher,
                        current
                )
        );
        
        JLabel labelUpdateClick = new JLabel(
                NbBundle.getMessage(
                        ConfirmDownloadPanel.class, 
                        "ConfirmDownloadPanel.ClickHereToUpdate"
                )
        );
        
        labelUpdateClick.setCursor(new Cursor(Cursor.HAND_CURSOR));
        labelUpdateClick.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Looks up a registered action by its category and ID and runs it with a fresh
                // event, so the update flow is whatever that action does; this panel does not
                // close or change itself.
                Action action = Actions.forID("Build", "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.FirmwareWizardAction");
                action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        
        JLabel labelChangelog = new JLabel("<html><a href='#'>(changelog)</a></html>");
        labelChangelog.setCursor(new Cursor(Cursor.HAND_CURSOR));
        labelChangelog.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    final String baseUrl = "https://updates.example/wps/311/help/";
                    // Takes the first localizing suffix from NbBundle and drops its first five
                    // characters to form the locale part of the address.
                    final String locale = NbBundle.getLocalizingSuffixes().next().substring(5);
                    // deviceName is placed directly into the page path, so each device name leads
                    // to its own changelog page.
                    final String finalUrl = baseUrl + locale + "/wpsresourceproject" + deviceName + "extension_news.html";
                    // Opens the address in the system browser; both a malformed URI and a browse
                    // failure are only logged through Exceptions.printStackTrace, so a click that
                    // fails leaves the dialog as it was.
                    Desktop.getDesktop().browse(new URI(finalUrl));
                } catch (URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        });
        
        // With current "1.2" and higher "1.3" the message and link are shown; with equal versions
        // or an empty string on either side nothing is added.
        if (isVersionGreater(higher, current)) {
            GridBagConstraints labelConstraints = new GridBagConstraints();
            
            // Message, update link and changelog link share row 0 of extraPanel in columns 0, 1
            // and 2.
            labelConstraints.gridx = 0;
            labelConstraints.gridy = 0;
            extraPanel.add(labelUpdateMsg, labelConstraints);

            labelConstraints.gridx = 1;
            // The insets set here carry over to the changelog label, since the same constraints
            // object is reused, giving both links a 5-pixel left gap.
            labelConstraints.insets = new Insets(0, 5, 0, 0);
            extraPanel.add(labelUpdateClick, labelConstraints);
            
            // The changelog link needs a real device name for its address, so the "ND" placeholder
            // hides it.
            if (!deviceName.equals("ND")) {
                labelConstraints.gridx = 2;
                extraPanel.add(labelChangelog, labelConstraints);
            }
        }
    }

    /**
     * Files are stored one per line; getSelectedMonitoringVariablesFiles splits them back on the
     * same newline.
     */
    public void setSelectedMonitoringVariablesFiles(String[] files) {
        this.jTextArea1.setText(String.join("\n", files));
    }
    
    public String[] getSelectedMonitoringVariablesFiles() {
        // Splitting empty text would give one empty string, so an empty area returns an empty
        // array instead. A file name that itself contains a newline comes back as two entries.
        return this.jTextArea1.getText().isEmpty() ? new String[0] : this.jTextArea1.getText().split("\n");
    }
    
    public void setFiles(String text) {
        this.txtFile.setText(text);
    }
    
    /**
     * Only check boxes can be selected this way; a key mapped to a combo box or panel is ignored
     * silently.
     */
    private void setSelected(String option, boolean selected){
        if(optionsMap.get(option) != null && optionsMap.get(option) instanceof JCheckBox){
            ((JCheckBox)optionsMap.get(option)).setSelected(selected);
        }
    }
    
    public void setAppRunning(String selected) {
        setSelectedString("ConfirmDownloadPanel.APP_SELECTION", selected);
    }
    
    /**
     * Compares dot-separated numeric versions part by part, treating a missing part as 0, and
     * returns true only when v1 is strictly greater. For "1.10" against "1.9" the first parts tie
     * at 1 and 10 > 9 gives true; "2.0" against "2" ties on every part and gives false.
     */
    public static boolean isVersionGreater(String v1, String v2) {
        // An empty version on either side counts as not greater, which keeps the update link
        // hidden when a version is unknown. A null argument throws, and any part that is not an
        // integer throws NumberFormatException from parseInt.
        if (v1.equals("") || v2.equals("")) return false;
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        int maxLength = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < maxLength; i++) {
            int num1 = (i < parts1.length) ? Integer.parseInt(parts1[i]) : 0;
            int num2 = (i < parts2.length) ? Integer.parseInt(parts2[i]) : 0;
            // The first differing part decides; later parts are not read, so "2.0" beats "1.99".
            if (num1 > num2) return true;
            if (num1 < num2) return false;
        }
        return false;
    }
    
    /**
     * Sets the value of a combo box, or of the first combo box inside a panel option. An item not
     * present in the combo box's model leaves the selection unchanged for a default non-editable
     * combo box.
     */
    public void setSelectedString(String option, String selected) {
        JComponent optionMap = optionsMap.get(option);
        
        if(optionMap != null){
            if (optionMap instanceof JComboBox) {
                ((JComboBox)optionMap).setSelectedItem(selected);
            } else if(optionMap instanceof JPanel) {
                // A panel option with no combo box inside throws NoSuchElementException here, so
                // panel options given to this method must contain one.
                Stream.of(optionMap.getComponents()).filter((c) -> c instanceof JComboBox).map(cb -> ((JComboBox)cb)).findFirst().orElseThrow().setSelectedItem(selected);
            }
        }
    }
    
    /**
     * This overloads JComponent.setEnabled(boolean) with a key argument; it changes only the
     * mapped option, not the panel itself.
     */
    private void setEnabled(String option, boolean selected) {
        if(optionsMap.get(option) != null){
            optionsMap.get(option).setEnabled(selected);
        }
    }

    /**
     * Like setEnabled above, this changes the mapped option only, not the panel's own visibility.
     */
    private void setVisible(String option, boolean visible) {
        if(optionsMap.get(option) != null){
            optionsMap.get(option).setVisible(visible);
        }
    }
    
    /**
     * A missing option counts as disabled, so callers cannot tell a disabled option from an absent
     * one by this alone.
     */
    private boolean isEnabled(String option){
        if(optionsMap.get(option) != null){
            return optionsMap.get(option).isEnabled();
        }
        return false;
    }
    
    /**
     * Returns false both for an unchecked box and for an option that is missing or is not a check
     * box.
     */
    private boolean isSelected(String option) {
        if(optionsMap.get(option) != null &&optionsMap.get(option) instanceof JCheckBox ){
            return ((JCheckBox)optionsMap.get(option)).isSelected();
        }
        return false;
    }
    
    public String getAppRunning() {
       return getSelectedString("ConfirmDownloadPanel.APP_SELECTION");
    }
    
    /**
     * Returns "" when the key is missing or maps to a type other than combo box or panel. The
     * selected combo item must be non-null, since toString is called on it; a panel option without
     * any combo box throws NoSuchElementException.
     */
    public String getSelectedString(String option) {
        String selectedString = "";
        JComponent optionMap = optionsMap.get(option);
        if(optionMap != null) {
            if(optionMap instanceof JComboBox) {
                selectedString = ((JComboBox)optionMap).getSelectedItem().toString();
            } else if (optionMap instanceof JPanel) {
                selectedString = Stream.of(optionMap.getComponents())
                        .filter(c -> c instanceof JComboBox)
                        .map(cb -> ((JComboBox)cb).getSelectedItem().toString())
                        .findFirst()
                        .orElseThrow();
            }
        }
        return selectedString;
    }

    /**
     * The public is/set methods from here down are thin wrappers that fix the option key for
     * isSelected, setSelected, setEnabled, setVisible and isEnabled, so they inherit the
     * missing-key rules of those helpers.
     */
    public boolean isInitializeVar() {
        return isSelected("ConfirmDownloadPanel.INITIALIZE_VARIABLES");
    }

    public void setInitializeVar(boolean selected) {
        setSelected("ConfirmDownloadPanel.INITIALIZE_VARIABLES", selected);
    }

    public void setInitializeVarEnable(boolean enabled) {
        setEnabled("ConfirmDownloadPanel.INITIALIZE_VARIABLES", enabled);
    }
    
    public boolean isRunAutomatic() {
        // Reads the STOP_RUN_AUTO key, so a true result means that check box is ticked.
        return isSelected("ConfirmDownloadPanel.STOP_RUN_AUTO");
    }

    public void setRunAutomatic(boolean selected) {
        setSelected("ConfirmDownloadPanel.STOP_RUN_AUTO", selected);
    }

    public boolean isCleanAlarmHistory() {
        return isSelected("ConfirmDownloadPanel.CLEAN_ALARM_HISTORY");
    }

    public void setCleanAlarmHistory(boolean selected) {
        setSelected("ConfirmDownloadPanel.CLEAN_ALARM_HISTORY", selected);
    }
    
    public boolean isInitializeUserParameterVar() {
        return isSelected("ConfirmDownloadPanel.INITIALIZE_USER_PARAMETER_VARIABLES");
    }
    
    public void setInitializeUserParameterVar(boolean selected) {
        setSelected("ConfirmDownloadPanel.INITIALIZE_USER_PARAMETER_VARIABLES", selected);
    }
    
    public void setDownloadSourceSelected(boolean selected) {
        setSelected("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", selected);
    }
    public boolean isDownloadSource() {
        return isSelected("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD");
    }
    
    public void setDownloadSourceEnable(boolean enable) {
        setEnabled("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", enable);
    }
    
    public boolean isDownloadRecipe() {
        return isSelected("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL");
    }
    
    public void setDownloadRecipeSelected(boolean selected) {
        setSelected("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL", selected);
    }
    
    public void setDownloadRecipeEnable(boolean enable) {
        setEnabled("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL", enable);
    }

    public void setDownloadRecipeVisible(boolean visible) {
        setVisible("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL", visible);
    }
    
    public boolean isDownloadRecipeEnable() {
        return isEnabled("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL");
    }
    
    public void setStopCanMaster(boolean selected) {
        // The DISABLE_CAN box set here is also forced on and locked by actionPerformed whenever
        // CAN configuration is checked and an option control fires an event.
        setSelected("ConfirmDownloadPanel.DISABLE_CAN", selected);
    }

    public boolean isStopCanMaster() {
        return isSelected("ConfirmDownloadPanel.DISABLE_CAN");
    }
    
    public void setStopCanMasterEnabled(boolean enabled){
        setEnabled("ConfirmDownloadPanel.DISABLE_CAN", enabled);
    }
    
    public void setSetupConfiguration(boolean selected) {
        setSelected("ConfirmDownloadPanel.SETUP_CONFIGURATION", selected);
    }
    public boolean isSetupConfiguration() {
        return isSelected("ConfirmDownloadPanel.SETUP_CONFIGURATION");
    }
    
    public void setCanConfigurationEnabled(boolean enabled) {
        setEnabled("ConfirmDownloadPanel.CAN_CONFIGURATION", enabled);
    }
    
    public void setCanConfiguration(boolean selected) {
        setSelected("ConfirmDownloadPanel.CAN_CONFIGURATION", selected);
    }
    
    public boolean isCanConfiguration() {
        return isSelected("ConfirmDownloadPanel.CAN_CONFIGURATION");
    }
    
    public void setCloudServiceConfigurationEnabled(boolean enabled) {
        setEnabled("ConfirmDownloadPanel.CLOUD_SERVICE_CONFIGURATION", enabled);
    }
    
    public void setCloudServiceConfiguration(boolean selected) {
        setSelected("ConfirmDownloadPanel.CLOUD_SERVICE_CONFIGURATION", selected);
    }
    
    public boolean isCloudServiceConfiguration() {
        return isSelected("ConfirmDownloadPanel.CLOUD_SERVICE_CONFIGURATION");
    }
    
    public void setCommunicationsConfigurationEnabled(boolean enabled) {
        setEnabled("ConfirmDownloadPanel.COMMUNICATIONS_DOWNLOAD", enabled);
    }
    
    public void setCommunicationsConfiguration(boolean selected) {
        setSelected("ConfirmDownloadPanel.COMMUNICATIONS_DOWNLOAD", selected);
    }
    
    public boolean isCommunicationsConfiguration() {
        return isSelected("ConfirmDownloadPanel.COMMUNICATIONS_DOWNLOAD");
    }
    
    public boolean isDownloadProgram() {
        return isSelected("ConfirmDownloadPanel.PROGRAM_DOWNLOAD");
    }
    public void setDownloadProgramSelected(boolean selected) {
        setSelected("ConfirmDownloadPanel.PROGRAM_DOWNLOAD", selected);
    }
    
    public boolean isDownloadProgramEnable() {
        return isEnabled("ConfirmDownloadPanel.PROGRAM_DOWNLOAD");
    }
    
    /**
     * True whenever the map holds the program-download key, whatever that component's selection or
     * enabled state, so it reports whether the option is offered, not whether it is chosen.
     */
    public boolean isDownloadProgramOptional() {
        boolean isOptional = false;
        
        if(optionsMap.get("ConfirmDownloadPanel.PROGRAM_DOWNLOAD") != null)
        {
            isOptional = true;
        }
        
        return isOptional;
    }
    
    public void setSynchronizeHMILanguage(boolean selected) {
        setSelected("ConfirmDownloadPanel.SYNCHRONIZE_HMI_LANGUAGE", selected);
    }
    
    public void setSynchronizeHMILanguageEnabled(boolean selected) {
        setEnabled("ConfirmDownloadPanel.SYNCHRONIZE_HMI_LANGUAGE", selected);
    }
    public boolean isSynchronizeHMILanguage() {
        return isSelected("ConfirmDownloadPanel.SYNCHRONIZE_HMI_LANGUAGE");
    }
    
    /**
     * Passing true appends a separator in row 1 and the allow-modify check box in row 2 of
     * jPanel1, under the options grid in row 0. Passing false only disables the check box and adds
     * nothing, so it stays out of view unless an earlier call added it. Each true call adds
     * another separator.
     */
    public void setParamEnabled(boolean enabled){
        if(enabled){
            GridBagConstraints constraints;
            
            constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.gridx = 0;
            constraints.gridy = 1;
            constraints.ipadx = 0;
            constraints.ipady = 0;
            constraints.anchor = GridBagConstraints.FIRST_LINE_START;
            constraints.weightx = 1.0;
            jPanel1.add(new JSeparator(), constraints);
            
            constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, 0, 0);
            constraints.gridx = 0;
            constraints.gridy = 2;
            constraints.ipadx = 0;
            constraints.ipady = 0;
            constraints.anchor = GridBagConstraints.FIRST_LINE_START;
            constraints.weightx = 1.0;
            jPanel1.add(checkParamEnable, constraints);
        }
        // Runs for both values, so the check box's enabled state always follows the argument.
        checkParamEnable.setEnabled(enabled);
    }
        
    public void setParam(boolean selected) {
        this.checkParamEnable.setSelected(selected);
    }
    
    public boolean isParam() {
        return this.checkParamEnable.isSelected();
    }
    
    /**
     * Disables every check box and combo box found under the panel, plus the monitoring-variables
     * button, unless the allow-modify box is ticked; force skips that check. The allow-modify box
     * is itself a check box inside jPanel1, so once it is on screen it gets disabled too. Nothing
     * here re-enables the controls.
     */
    public void setAllDisable(boolean force){
        if(!this.isParam() || force){
            ArrayList<JCheckBox> lista = new ArrayList<>();
            getAllObjects(this.getComponents(), lista, JCheckBox.class);
            lista.stream().forEach(c->c.setEnabled(false));
            ArrayList<JComboBox> listaC = new ArrayList<>();
            getAllObjects(this.getComponents(), listaC, JComboBox.class);
            listaC.stream().forEach(c->c.setEnabled(false));
            // JButton is neither a check box nor a combo box, so the button is disabled by hand.
            jButton1.setEnabled(false);
        }
    }

    /**
     * Sets every check box found under the panel, including the allow-modify box when it has been
     * added. JCheckBox.setSelected fires no ActionEvent, so actionPerformed does not run and the
     * DISABLE_CAN coupling is not re-applied.
     */
    public void setAllCheckBoxAs(boolean selected){
        ArrayList<JCheckBox> lista = new ArrayList<>();
        getAllObjects(this.getComponents(), lista, JCheckBox.class);
        lista.stream().forEach(c->c.setSelected(selected));
    }
    
    /**
     * Collects into lista every component of the given type, recursing only into JPanel children.
     * A JPanel that itself matches the type is added and not entered, and components held in
     * non-JPanel containers such as the scroll panes are not reached.
     */
    private static <T> void getAllObjects(
        Component[] components,
        ArrayList<T> lista,
        Class<T> type
    ) {
        for (Component c : components) {
            if (type.isInstance(c)){
                // The cast cannot fail because isInstance has just confirmed the type.
                lista.add((T) c);
            }
            else if (c instanceof JPanel) {
                getAllObjects(
                        ((JPanel)c).getComponents(),
                        lista,
                        type
                );
            }
        }
    }
    
    /**
     * Builds the fixed layout with GroupLayout, where -1 stands for GroupLayout.DEFAULT_SIZE. From
     * top to bottom it places configuration, resource, equipment beside version, the options box
     * jPanel1, the file list beside the monitoring-variables box, then extraPanel for the update
     * labels.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        txtFile = new JTextArea();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jPanel3 = new JPanel();
        txtConfiguration = new JTextField();
        jPanel4 = new JPanel();
        txtResource = new JTextField();
        jPanel5 = new JPanel();
        txtEquipament = new JTextField();
        jPanel6 = new JPanel();
        txtVersion = new JTextField();
        extraPanel = new JPanel();
        jPanel1 = new JPanel();

        jScrollPane1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.jScrollPane1.border.title")));

        txtFile.setEditable(false);
        txtFile.setColumns(20);
        txtFile.setRows(5);
        txtFile.setBorder(null);
        // The file summary area is read-only and shown inside a scroll pane titled from the
        // bundle; setFiles replaces its text.
        jScrollPane1.setViewportView(txtFile);

        jPanel2.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.jPanel2.border.title"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));

        jButton1.setText(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.jButton1.text")); // NOI18N

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        // jTextArea1 holds the monitoring-variable file names set by
        // setSelectedMonitoringVariablesFiles and is read-only, so the list changes only through
        // code.
        jScrollPane2.setViewportView(jTextArea1);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The button keeps a fixed 90-pixel width at the left while the file list below it
        // stretches with the box.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jScrollPane2, -1, 230, Short.MAX_VALUE)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(
                    jButton1,
                    GroupLayout.PREFERRED_SIZE,
                    90,
                    GroupLayout.PREFERRED_SIZE
                )
                .addGap(0, 0, Short.MAX_VALUE)
            )
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jButton1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(
                    jScrollPane2,
                    GroupLayout.PREFERRED_SIZE,
                    0,
                    Short.MAX_VALUE
                )
            )
        );

        jPanel3.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.jPanel3.border.title")));

        txtConfiguration.setEditable(false);
        txtConfiguration.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        txtConfiguration.setText(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.txtConfiguration.text")); // NOI18N
        txtConfiguration.setBorder(null);
        txtConfiguration.setFocusable(false);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(
                jPanel3Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(txtConfiguration)
            )
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(
                    txtConfiguration,
                    GroupLayout.PREFERRED_SIZE,
                    20,
                    GroupLayout.PREFERRED_SIZE
                )
                .addGap(0, 0, Short.MAX_VALUE)
            )
        );

        jPanel4.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.jPanel4.border.title")));

        txtResource.setEditable(false);
        txtResource.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        txtResource.setText(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.txtResource.text")); // NOI18N
        txtResource.setBorder(null);
        txtResource.setFocusable(false);
        // This preferred size is overridden in the vertical group below, which sizes the resource
        // field from 20 pixels up to the panel height.
        txtResource.setPreferredSize(new Dimension(23, 39));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(txtResource, -1, -1, Short.MAX_VALUE)
                .addContainerGap()
            )
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(txtResource, -1, 20, Short.MAX_VALUE)
        );

        jPanel5.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.jPanel5.border.title")));

        txtEquipament.setEditable(false);
        txtEquipament.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        txtEquipament.setText(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.txtEquipament.text")); // NOI18N
        txtEquipament.setBorder(null);
        txtEquipament.setFocusable(false);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The equipment field stays at 270 pixels wide so the version box beside it takes the
        // remaining width.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(
                jPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(
                        txtEquipament,
                        GroupLayout.PREFERRED_SIZE,
                        270,
                        GroupLayout.PREFERRED_SIZE
                    )
                    .addContainerGap()
            )
        );
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(
                txtEquipament,
                GroupLayout.PREFERRED_SIZE,
                20,
                GroupLayout.PREFERRED_SIZE
            )
        );

        // The version box gets two nested titled borders, each titled from its own bundle key.
        jPanel6.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.jPanel6.border.border.title")), NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.jPanel6.border.title"))); // NOI18N

        txtVersion.setEditable(false);
        txtVersion.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        txtVersion.setText(NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.txtVersion.text")); // NOI18N
        txtVersion.setBorder(null);
        txtVersion.setFocusable(false);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(txtVersion)
                .addContainerGap()
            )
        );
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(
                txtVersion,
                GroupLayout.PREFERRED_SIZE,
                20,
                GroupLayout.PREFERRED_SIZE
            )
        );

        extraPanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 1));
        // GridBagLayout here matches the GridBagConstraints that setFirmwareVersions uses when it
        // adds the update labels.
        extraPanel.setLayout(new GridBagLayout());

        jPanel1.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(ConfirmDownloadPanel.class, "ConfirmDownloadPanel.jPanel1.border.title"), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
        // Replaced again with a new GridBagLayout inside setOptionsMap before the options grid is
        // added.
        jPanel1.setLayout(new GridBagLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel1, -1, -1, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(
                            jPanel5,
                            GroupLayout.PREFERRED_SIZE,
                            -1,
                            GroupLayout.PREFERRED_SIZE
                        )
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jPanel6, -1, -1, Short.MAX_VALUE)
                    )
                    .addComponent(jPanel3, -1, -1, Short.MAX_VALUE)
                    .addComponent(jPanel4, -1, -1, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(
                            extraPanel,
                            GroupLayout.PREFERRED_SIZE,
                            543,
                            GroupLayout.PREFERRED_SIZE
                        )
                        .addGap(0, 0, Short.MAX_VALUE)
                    )
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(
                            jScrollPane1,
                            GroupLayout.PREFERRED_SIZE,
                            360,
                            GroupLayout.PREFERRED_SIZE
                        )
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jPanel2, -1, -1, Short.MAX_VALUE)
                    )
                )
                .addContainerGap()
            )
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(
                    jPanel3,
                    GroupLayout.PREFERRED_SIZE,
                    -1,
                    GroupLayout.PREFERRED_SIZE
                )
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(
                    jPanel4,
                    GroupLayout.PREFERRED_SIZE,
                    -1,
                    GroupLayout.PREFERRED_SIZE
                )
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jPanel5, -1, -1, Short.MAX_VALUE)
                    .addComponent(jPanel6, -1, -1, Short.MAX_VALUE)
                )
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(
                    jPanel1,
                    GroupLayout.PREFERRED_SIZE,
                    131,
                    GroupLayout.PREFERRED_SIZE
                )
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jScrollPane1, -1, 135, Short.MAX_VALUE)
                    .addComponent(jPanel2, -1, -1, Short.MAX_VALUE)
                )
                .addPreferredGap(ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
                .addComponent(
                    extraPanel,
                    GroupLayout.PREFERRED_SIZE,
                    24,
                    GroupLayout.PREFERRED_SIZE
                )
                .addContainerGap()
            )
        );

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == jButton1){
            firePropertyChange(PROP_SELECT_MONITORING_VARIABLES,false,true);
        } else {
            // The rule runs on every option event, not only CAN changes. With CAN configuration
            // checked, the DISABLE_CAN control is disabled and, when it is a check box, forced on;
            // unchecking CAN configuration re-enables it but keeps its current selection.
            if(optionsMap.get("ConfirmDownloadPanel.DISABLE_CAN") != null){
                if(isCanConfiguration()){
                    optionsMap.get("ConfirmDownloadPanel.DISABLE_CAN").setEnabled(false);
                    if(optionsMap.get("ConfirmDownloadPanel.DISABLE_CAN") instanceof JCheckBox){
                        ((JCheckBox)optionsMap.get("ConfirmDownloadPanel.DISABLE_CAN")).setSelected(true);
                    }
                }
                else{
                    optionsMap.get("ConfirmDownloadPanel.DISABLE_CAN").setEnabled(true);
                }
            }
            if(e.getSource() instanceof JCheckBox){
                firePropertyChange(PROP_SELECT_OPTIONS,false,true);
            }
        }
    }

    /**
     * Receives the update message and links from setFirmwareVersions and is otherwise empty.
     */
    private JPanel extraPanel;
    /**
     * Its clicks fire PROP_SELECT_MONITORING_VARIABLES; setAllDisable disables it along with the
     * option controls.
     */
    private JButton jButton1;
    /**
     * Holds the options grid in row 0 and, after setParamEnabled(true), a separator and the
     * allow-modify check box in rows 1 and 2.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextArea1;
    private JTextField txtConfiguration;
    private JTextField txtEquipament;
    private JTextArea txtFile;
    private JTextField txtResource;
    private JTextField txtVersion;
}
