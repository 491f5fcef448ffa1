/*
 * A Swing panel for a firmware download step that shows the current device's name, version,
 * voltage and current, and lets the user pick the new firmware either from a version list or from
 * a file on disk. Callers fill it through the setters and read the user's choices back through the
 * getters. User actions reach actionPerformed, which turns combo changes, radio toggles and file
 * picks into property change events named by the public constants. The two radio buttons share a
 * button group, and updateFileSelection sets which of the file field, browse button, version combo
 * and help button are enabled, based on which radio is chosen. The chosen File is kept in a field,
 * and the path of the last file picked is stored in user preferences for the next run.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import net.pelmevia.wps.wpsutilities.FileManager;
import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Panel referente to download the firmware.
 *
 * <ul>
 * <li>Define Device</li>
 * <li>Select Version</li>
 * <li>Select Firmware File</li>
 * <li>Images of the device</li>
 * </ul>
 *
 */
public class DownloadFirmwarePanel extends javax.swing.JPanel implements ActionListener {

    /**
     * Property Changed Device
     */
    public static final String CHANGED_DEVICE = "PropChangedDevice";

    /**
     * Property Changed Version
     */
    public static final String CHANGED_VERSION = "PropChangedVersion";

    /**
     * Property Changed Voltage
     */
    public static final String CHANGED_VOLTAGE = "PropChangedVoltage";

    /**
     * Property Changed Current
     */
    public static final String CHANGED_CURRENT = "PropChangedCurrent";

    /**
     * Property Changed Frequency
     */
    public static final String CHANGED_FREQUENCY = "PropChangedFrequency";

    /**
     * Property Changed Slots
     */
    public static final String CHANGED_SLOTS = "PropChangedsSlots";

    /**
     * Property Read ID
     */
    public static final String READ_ID = "PropReadID";

    /**
     * Property Select File
     */
    public static final String SELECT_FILE = "PropSelectFile";

    /**
     * Preference Select File
     */
    public static final String SELECT_FILE_PREFERENCE = "FirmwareDownloadSelectFilePreference";

     /**
     * Property Selected Version
     */
    public static final String SELECTED_VERSION = "PropSelectedVersion";

    // Variaveis da Classe
    private File file = null;
    /**
     * Palette whose BACKGROUND_COLUMN color the constructor applies to the firmware list, the
     * description and the image label, replacing the fixed backgrounds that initComponents gives
     * them.
     */
    private final Colors colors = new Colors();

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btInfoSelectVersion;
    /**
     * Browse button; its clicks reach actionPerformed, which opens the file dialog. It starts
     * disabled, and updateFileSelection enables it only while the file radio is selected.
     */
    private javax.swing.JButton btSelectFile;
    /**
     * Groups the two radio buttons so that selecting one clears the other.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * List of candidate new versions, filled by setNewVersions; its component name
     * "cmbSelectVersion" is what actionPerformed matches to fire CHANGED_VERSION.
     */
    private javax.swing.JComboBox<String> cmbSelectVersion;
    /**
     * Current device version list, filled by setVersions or setVersionAddItem; its component name
     * "cmbVersion" is what actionPerformed matches to fire SELECTED_VERSION.
     */
    private javax.swing.JComboBox<String> cmbVersion;
    /**
     * Read-only text area whose text callers set and read back as one plain string through
     * setFirmwareFiles and getFirmwareFiles.
     */
    private javax.swing.JTextArea firmwareFiles;
    private javax.swing.JTextField inCurrent;
    private javax.swing.JTextField inDevice;
    /**
     * Read-only field that shows only the name of the chosen file; the full File object is held
     * separately in the file field.
     */
    private javax.swing.JTextField inFile;
    private javax.swing.JTextField inVoltage;
    private javax.swing.JPanel jPanelDevice;
    private javax.swing.JPanel jPanelDeviceSelected;
    private javax.swing.JPanel jPanelNewFirmware;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * Radio for taking the firmware from a file; its selection state drives updateFileSelection
     * and isSelectedFile.
     */
    private javax.swing.JRadioButton jrbSelectFile;
    /**
     * Radio for taking the firmware from the version list; setForceSelectedFile disables it while
     * file mode is forced.
     */
    private javax.swing.JRadioButton jrbSelectVersion;
    /**
     * Read-only, word-wrapped text area filled by setDescription.
     */
    private javax.swing.JTextArea jtaDescription;
    private javax.swing.JLabel lblCurrent;
    private javax.swing.JLabel lblDevice;
    /**
     * Shows the device picture set through setImage, kept at 120 by 120 pixels.
     */
    private javax.swing.JLabel lblImage;
    private javax.swing.JLabel lblVersion;
    private javax.swing.JLabel lblVoltage;
    /**
     * Row holding the current label and field; setDeviceCurrent hides it when given an empty
     * string.
     */
    private javax.swing.JPanel panelCurrent;
    private javax.swing.JPanel panelSelectedDevice;
    private javax.swing.JPanel panelVersion;
    /**
     * Row holding the voltage label and field; setDeviceVoltage hides it when given an empty
     * string.
     */
    private javax.swing.JPanel panelVoltage;
    // End of variables declaration//GEN-END:variables

    /**
     * Creates new form DownloadFirmwarePanel
     */
    public DownloadFirmwarePanel() {
        // Must run first, because every statement below uses components that it creates.
        initComponents();

        // Define cores aos componentes
        firmwareFiles.setBackground(colors.BACKGROUND_COLUMN);
        // These calls come after initComponents, so they replace the fixed grey backgrounds set
        // there.
        jtaDescription.setBackground(colors.BACKGROUND_COLUMN);
        lblImage.setBackground(colors.BACKGROUND_COLUMN);

        // The current-version combo starts locked; setVersions unlocks it only when it receives
        // more than one version.
        cmbVersion.setEnabled(false);

        // Define o Listener dos componentes
        jrbSelectFile.addActionListener(this);
        // Together with the line above, these register the panel itself as a listener in addition
        // to the generated per-component listeners, so actionPerformed sees the radios, the browse
        // button and both combos.
        jrbSelectVersion.addActionListener(this);
        btSelectFile.addActionListener(this);
        // Combo action events also arise when code calls setSelectedItem or setSelectedIndex,
        // which JComboBox follows with an action event, so the version setters lead to property
        // change events as well.
        cmbSelectVersion.addActionListener(this);
        cmbVersion.addActionListener(this);

        // Takes the look and feel's question icon and redraws it at 13 by 13 pixels so it fits the
        // small help button beside the version combo.
        Icon warnIcon = UIManager.getIcon("OptionPane.questionIcon");
        // An Icon cannot be scaled directly, so it is first painted into an ARGB image of its own
        // size; ARGB keeps the icon's transparent areas.
        BufferedImage bi = new BufferedImage(warnIcon.getIconWidth(), warnIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        warnIcon.paintIcon(null, g, 0, 0);
        // Releases the graphics context once the icon has been painted.
        g.dispose();
        // Scales the painted image to 13 by 13 pixels with smooth filtering.
        java.awt.Image smallIcon = bi.getScaledInstance(13, 13, java.awt.Image.SCALE_SMOOTH);
        btInfoSelectVersion.setIcon(new ImageIcon(smallIcon));
    }

    /**
     * Gets the Name of Panel
     *
     * @return Name of the panel
     */
    @Override
    public String getName() {
        // Returns localized text from the resource bundle key "DownloadFirmwarePanel.name", not
        // the component name set through setName.
        return org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.name");
    }

    //<editor-fold defaultstate="collapsed" desc="Public functions">
    /**
     * Sets the Selected Device
     *
     * @param SelectedDevice Selected Device
     */
    public void setSelectedDevice(String SelectedDevice) {
        // The device text is also used to build the help ID in btInfoSelectVersionActionPerformed.
        inDevice.setText(SelectedDevice);
    }

    /**
     * Seta o Versão
     *
     * @param currentVersion Current version
     */
    public void setVersion(String currentVersion) {
        // A value absent from the list leaves the selection unchanged, because a non-editable
        // JComboBox rejects items that are not in its model.
        cmbVersion.setSelectedItem(currentVersion);
    }

    /**
     * Seta o Versão
     *
     * @param currentVersion Current version
     */
    public void setVersionAddItem(String currentVersion) {
        // Replaces the list with a single entry; the first element added to an empty
        // DefaultComboBoxModel becomes the selection, so currentVersion is also selected, and the
        // combo stays locked since there is nothing to choose.
        cmbVersion.removeAllItems();
        cmbVersion.addItem(currentVersion);
        cmbVersion.setEnabled(false);
    }

    /**
     * Seta o Versão
     *
     * @param data List of versions
     */
    public void setVersions(String[] data) {
        // Sorts the caller's array in place, in ascending order, by each entry's value as a float.
        // For example "2.10" and "2.9" become 2.1 and 2.9, so "2.10" is placed first. An entry
        // that does not parse as a float throws NumberFormatException.
        Arrays.sort(data, (o1, o2) -> Float.valueOf(o1).compareTo(Float.valueOf(o2)));
        cmbVersion.setModel(new javax.swing.DefaultComboBoxModel<>(data));

        // Free choice only makes sense with two or more versions; a single version is shown
        // selected but locked. Both branches select index 0, the lowest version, so data must hold
        // at least one entry.
        if (data.length > 1){
            cmbVersion.setSelectedIndex(0);
            cmbVersion.setEnabled(true);
        } else {
            cmbVersion.setSelectedIndex(0);
            cmbVersion.setEnabled(false);
        }
    }

    /**
     * Get CMB Version enable
     *
     * @return true if the version combo is enabled
     */
    public boolean isCmbVersionsEnabled() {
        // Reports the lock state left by the constructor, setVersions or setVersionAddItem.
        return cmbVersion.isEnabled();
    }

    /**
     * Sets the DeviceVoltage
     *
     * @param deviceVoltage Device Voltage
     */
    public void setDeviceVoltage(String deviceVoltage) {
        // deviceVoltage must not be null. An empty string clears and hides the voltage row; a
        // non-empty string only sets the text and does not show the row again once it has been
        // hidden.
        if (deviceVoltage.isEmpty()) {
            inVoltage.setText("");
            inVoltage.setEnabled(false);
            panelVoltage.setVisible(false);
        } else {
            inVoltage.setText(deviceVoltage);
        }
    }

    /**
     * Sets the DeviceCurrent
     *
     * @param deviceCurrent Device Current
     */
    public void setDeviceCurrent(String deviceCurrent) {
        // Same rule as setDeviceVoltage: deviceCurrent must not be null, and an empty string
        // clears and hides the current row, which a later non-empty value does not show again.
        if (deviceCurrent.isEmpty()) {
            inCurrent.setText("");
            inCurrent.setEnabled(false);
            panelCurrent.setVisible(false);
        } else {
            inCurrent.setText(deviceCurrent);
        }
    }

    /**
     * Set select Version
     *
     * @param enable Enable Select Version
     */
    public void setSelectVersion(boolean enable) {
        // Enables or disables the combo and its help button together, leaving the radio buttons
        // and the file controls as they are.
        cmbSelectVersion.setEnabled(enable);
        btInfoSelectVersion.setEnabled(enable);
    }

    /**
     * Sets the New Versions
     *
     * @param data List of versions
     */
    public void setNewVersions(String[] data) {
        // Sorts the caller's array in place, in ascending order, by comparing the int arrays that
        // EqmtInfo builds from each version string with EqmtInfo.VERSION_COMPARATOR.
        Arrays.sort(data, (o1, o2) -> {
            try {
                // Each X is replaced with 0 before conversion, so an entry such as "2.X" is
                // compared as "2.0".
                int[] v1 = EqmtInfo.versionStringToInt(o1.replace("X", "0"));
                int[] v2 = EqmtInfo.versionStringToInt(o2.replace("X", "0"));
                return EqmtInfo.VERSION_COMPARATOR.compare(v1, v2);
            } catch (Exception e) {
                // If either string fails to convert, that pair is compared as plain strings in
                // lexicographic order.
                return o1.compareTo(o2);
            }
        });
        // The new model wraps the sorted array, so the list appears in the order produced above.
        cmbSelectVersion.setModel(new javax.swing.DefaultComboBoxModel<>(data));

        // With no versions, the combo and help button are locked and left with no selection, so
        // getNewVersion returns null.
        if (data.length == 0) {
            cmbSelectVersion.setEnabled(false);
            btInfoSelectVersion.setEnabled(false);
            cmbSelectVersion.setSelectedItem(null);
        } else {
            cmbSelectVersion.setEnabled(true);
            btInfoSelectVersion.setEnabled(true);
            // Preselects the last entry, which is the greatest under the sort above; the selection
            // triggers the tooltip update and a CHANGED_VERSION event.
            cmbSelectVersion.setSelectedItem(data[data.length - 1]);
        }
    }

    /**
     * Sets the New Version
     *
     * @param version Version Selected
     */
    public void setNewVersion(String version) {
        // Same as setVersion: a version absent from the list is rejected by the non-editable
        // combo, and the current selection stays.
        cmbSelectVersion.setSelectedItem(version);
    }

    /**
     * Obtem o Texto do Device
     *
     * @return Device
     */
    public String getSelectedDevice() {
        return inDevice.getText();
    }

    /**
     * Obtem o Texto do Versão
     *
     * @return Versão
     */
    public String getVersion() {
        // Null when nothing is selected.
        return (String) cmbVersion.getSelectedItem();
    }

    /**
     * Obtem o Texto do Device Voltage
     *
     * @return Device Voltage
     */
    public String getDeviceVoltage() {
        return inVoltage.getText();
    }

    /**
     * Obtem o Texto do Device Current
     *
     * @return Device Current
     */
    public String getDeviceCurrent() {
        return inCurrent.getText();
    }

    /**
     * Define o Texto do Arquivos Firmware
     *
     * @param text Text File Firmware
     */
    public void setFirmwareFiles(String text) {
        firmwareFiles.setText(text);
    }

    /**
     * Obtem o Texto do Arquivos Firmware
     *
     * @return Text File Firmware
     */
    public String getFirmwareFiles() {
        return firmwareFiles.getText();
    }

    /**
     * Obtem o Novo Versão
     *
     * @return Versão selected
     */
    public String getNewVersion() {
        // Null when the list is empty, after resetNewVersion, or while file mode has cleared the
        // selection.
        return (String) cmbSelectVersion.getSelectedItem();
    }

    /**
     * Obtem o Versão numérico
     *
     * @return Versão numérico
     */
    public String getVersionNumeric(){
        // Turns a missing selection into an empty string; any selected value is returned as it is,
        // without numeric conversion.
        String version = getVersion() != null && !getVersion().isEmpty() ? getVersion() : "";

        return version;
    }

    /**
     * Obtem o Versão numérico
     *
     * @return Versão numérico
     */
    public String getNewVersionNumeric(){
        // Same as getVersionNumeric, applied to the new-version combo.
        String version = getNewVersion() != null && !getNewVersion().isEmpty() ? getNewVersion() : "";

        return version;
    }

    /**
     * Sets the Label Image
     *
     * @param icon Icon
     */
    public void setImage(Icon icon) {
        lblImage.setIcon(icon);
        // Fixes the preferred size at 120 by 120, the same as the minimum and maximum set in
        // initComponents, so the layout keeps the label's size whatever the icon's size.
        lblImage.setPreferredSize(new Dimension(120, 120));
    }

    /**
     * Sets the Description
     *
     * @param text Text
     */
    public void setDescription(String text) {
        jtaDescription.setText(text);
        // Moves the caret to the start so a long description is shown scrolled to its top instead
        // of its end.
        jtaDescription.setCaretPosition(0);
    }

    /**
     * Is selected File
     *
     * @return return true if is selected file
     */
    public boolean isSelectedFile() {
        // True while the file radio is selected, meaning the firmware is taken from the file and
        // not from the version list.
        return this.jrbSelectFile.isSelected();
    }

    /**
     * Is Select File Visible
     * @return true if select file is visible
     */
    public boolean isSelectFileVisible() {
        // Reports whether the file option is shown, regardless of whether it is selected.
        return jrbSelectFile.isVisible();
    }

    /**
     * Sets Select File Visible
     * @param enable set select file visible
     */
    public void setSelectFileVisible(boolean enable) {
        // Shows or hides the file radio, file name field and browse button together; the version
        // radio and combo are not affected.
        jrbSelectFile.setVisible(enable);
        inFile.setVisible(enable);
        btSelectFile.setVisible(enable);
    }

    /**
     * Sets the Select select File or Version
     *
     * @param enable Selected File
     */
    public void setForceSelectedFile(boolean enable) {
        // Setting the file radio and then disabling the version radio forces file mode;
        // updateFileSelection is called directly because a setSelected call made by code fires no
        // action event to reach actionPerformed.
        jrbSelectFile.setSelected(enable);
        jrbSelectVersion.setEnabled(!enable);
        updateFileSelection();
    }

    /**
     * Sets the Select select File or Version
     *
     * @param enable Selected File
     */
    public void setSelectedFile(boolean enable) {
        // Sets the two radios but does not call updateFileSelection or fire events, so the file
        // field, browse button and version combo keep their current enabled state.
        jrbSelectFile.setSelected(enable);
        jrbSelectVersion.setSelected(!enable);
    }

    /**
     * Obtém o arquiv selecionado
     *
     * @return Arquivo
     */
    public File getFile() {
        // Null until a file has been chosen, or after setFile(null).
        return file;
    }

    /**
     * Alterar o Arquivo
     *
     * @param file Arquivo Selecionado
     */
    public void setFile(File file) {
        this.file = file;
        // Shows only the file name, not its directory; null clears the field.
        if (file != null) {
            inFile.setText(file.getName());
        } else {
            inFile.setText("");
        }
        // Old value false and new value true always differ, so listeners are notified of every
        // call, including one that clears the file.
        firePropertyChange(SELECT_FILE, false, true);
    }

    /**
     * Reset New Version
     */
    public void resetNewVersion() {
        // Selecting null clears the combo; JComboBox still raises an action event, so the tooltip
        // is cleared and CHANGED_VERSION is fired.
        cmbSelectVersion.setSelectedItem(null);
    }

    /**
     * Syncs the controls with the radio state. In file mode it enables the file field and browse
     * button, and clears and locks the version combo and help button. In version mode it does the
     * reverse and selects the last entry, the newest after setNewVersions.
     */
    private void updateFileSelection() {
        inFile.setEnabled(jrbSelectFile.isSelected());
        btSelectFile.setEnabled(jrbSelectFile.isSelected());
        // When the list is empty, getItemCount() - 1 is -1, and setSelectedIndex(-1) clears the
        // selection.
        if (jrbSelectFile.isSelected())
            cmbSelectVersion.setSelectedItem(null);
        else
            cmbSelectVersion.setSelectedIndex(cmbSelectVersion.getItemCount() - 1);
        // These two follow the file radio inversely, so exactly one way of choosing the firmware
        // is enabled at a time.
        cmbSelectVersion.setEnabled(!jrbSelectFile.isSelected());
        btInfoSelectVersion.setEnabled(!jrbSelectFile.isSelected());
    }
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds every component and nests them in GroupLayouts: device rows and the new-firmware
        // box on the left, with the image and description on the right.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanelDevice = new javax.swing.JPanel();
        jPanelDeviceSelected = new javax.swing.JPanel();
        panelSelectedDevice = new javax.swing.JPanel();
        lblDevice = new javax.swing.JLabel();
        inDevice = new javax.swing.JTextField();
        panelVersion = new javax.swing.JPanel();
        lblVersion = new javax.swing.JLabel();
        cmbVersion = new javax.swing.JComboBox<>();
        panelVoltage = new javax.swing.JPanel();
        lblVoltage = new javax.swing.JLabel();
        inVoltage = new javax.swing.JTextField();
        panelCurrent = new javax.swing.JPanel();
        lblCurrent = new javax.swing.JLabel();
        inCurrent = new javax.swing.JTextField();
        jPanelNewFirmware = new javax.swing.JPanel();
        btSelectFile = new javax.swing.JButton();
        inFile = new javax.swing.JTextField();
        cmbSelectVersion = new javax.swing.JComboBox<>();
        jrbSelectFile = new javax.swing.JRadioButton();
        jrbSelectVersion = new javax.swing.JRadioButton();
        btInfoSelectVersion = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        firmwareFiles = new javax.swing.JTextArea();
        jScrollPane1 = new javax.swing.JScrollPane();
        jtaDescription = new javax.swing.JTextArea();
        lblImage = new javax.swing.JLabel();

        // Preferred size of the whole panel, 600 by 490, which leaves room below the
        // 420-pixel-high device box.
        setPreferredSize(new java.awt.Dimension(600, 490));

        jPanelDevice.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jPanelDevice.border.title"))); // NOI18N
        jPanelDevice.setMaximumSize(new java.awt.Dimension(32767, 430));
        jPanelDevice.setMinimumSize(new java.awt.Dimension(0, 430));
        jPanelDevice.setPreferredSize(new java.awt.Dimension(597, 430));

        jPanelDeviceSelected.setMinimumSize(new java.awt.Dimension(305, 395));

        panelSelectedDevice.setPreferredSize(new java.awt.Dimension(155, 30));

        lblDevice.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblDevice.text")); // NOI18N

        // The device name can only be set through setSelectedDevice, not typed by the user.
        inDevice.setEditable(false);
        inDevice.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.inDevice.text")); // NOI18N
        inDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inDeviceActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelSelectedDeviceLayout = new javax.swing.GroupLayout(panelSelectedDevice);
        panelSelectedDevice.setLayout(panelSelectedDeviceLayout);
        panelSelectedDeviceLayout.setHorizontalGroup(
            panelSelectedDeviceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelSelectedDeviceLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblDevice, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(inDevice, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
        );
        panelSelectedDeviceLayout.setVerticalGroup(
            panelSelectedDeviceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelSelectedDeviceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblDevice)
                .addComponent(inDevice, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        panelVersion.setPreferredSize(new java.awt.Dimension(337, 25));

        lblVersion.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblVersion.text")); // NOI18N

        // Placeholder items shown only until setVersions or setVersionAddItem replaces them.
        cmbVersion.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // actionPerformed identifies this combo by this name, so the name must match its switch
        // case.
        cmbVersion.setName("cmbVersion"); // NOI18N
        cmbVersion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbVersionActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelVersionLayout = new javax.swing.GroupLayout(panelVersion);
        panelVersion.setLayout(panelVersionLayout);
        panelVersionLayout.setHorizontalGroup(
            panelVersionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelVersionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblVersion, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbVersion, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
        );
        panelVersionLayout.setVerticalGroup(
            panelVersionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelVersionLayout.createSequentialGroup()
                .addGroup(panelVersionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblVersion)
                    .addComponent(cmbVersion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panelVoltage.setPreferredSize(new java.awt.Dimension(308, 25));

        lblVoltage.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblVoltage.text")); // NOI18N

        // Voltage and current are display-only, filled by their setters.
        inVoltage.setEditable(false);
        inVoltage.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.inVoltage.text")); // NOI18N

        javax.swing.GroupLayout panelVoltageLayout = new javax.swing.GroupLayout(panelVoltage);
        panelVoltage.setLayout(panelVoltageLayout);
        panelVoltageLayout.setHorizontalGroup(
            panelVoltageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelVoltageLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblVoltage, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(inVoltage, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(7, Short.MAX_VALUE))
        );
        panelVoltageLayout.setVerticalGroup(
            panelVoltageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelVoltageLayout.createSequentialGroup()
                .addGroup(panelVoltageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblVoltage)
                    .addComponent(inVoltage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        lblVoltage.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblVoltage.AccessibleContext.accessibleName")); // NOI18N

        panelCurrent.setPreferredSize(new java.awt.Dimension(313, 25));

        lblCurrent.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblCurrent.text")); // NOI18N

        inCurrent.setEditable(false);
        inCurrent.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.inCurrent.text")); // NOI18N
        inCurrent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inCurrentActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout panelCurrentLayout = new javax.swing.GroupLayout(panelCurrent);
        panelCurrent.setLayout(panelCurrentLayout);
        panelCurrentLayout.setHorizontalGroup(
            panelCurrentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelCurrentLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblCurrent, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(inCurrent, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20))
        );
        panelCurrentLayout.setVerticalGroup(
            panelCurrentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelCurrentLayout.createSequentialGroup()
                .addGroup(panelCurrentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCurrent, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(inCurrent, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(14, 14, 14))
        );

        jPanelNewFirmware.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jPanelNewFirmware.border.title"))); // NOI18N

        btSelectFile.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.btSelectFile.text")); // NOI18N
        // Starts disabled, since neither radio is selected yet; updateFileSelection enables it
        // later.
        btSelectFile.setEnabled(false);
        btSelectFile.setMaximumSize(new java.awt.Dimension(41, 20));
        btSelectFile.setMinimumSize(new java.awt.Dimension(41, 20));
        btSelectFile.setPreferredSize(new java.awt.Dimension(41, 20));
        btSelectFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSelectFileActionPerformed(evt);
            }
        });

        inFile.setEditable(false);
        inFile.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        inFile.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.inFile.text")); // NOI18N
        // Starts disabled for the same reason as the browse button.
        inFile.setEnabled(false);
        inFile.setMaximumSize(new java.awt.Dimension(70, 20));
        inFile.setMinimumSize(new java.awt.Dimension(70, 20));
        inFile.setPreferredSize(new java.awt.Dimension(70, 20));
        inFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inFileActionPerformed(evt);
            }
        });

        // Placeholder items shown only until setNewVersions replaces them.
        cmbSelectVersion.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // actionPerformed identifies this combo by this name, so the name must match its switch
        // case.
        cmbSelectVersion.setName("cmbSelectVersion"); // NOI18N
        cmbSelectVersion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbSelectVersionActionPerformed(evt);
            }
        });

        // Adding both radios to the group makes them exclusive; no radio is selected until the
        // user or a setter picks one.
        buttonGroup1.add(jrbSelectFile);
        jrbSelectFile.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jrbSelectFile.text")); // NOI18N
        jrbSelectFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbSelectFileActionPerformed(evt);
            }
        });

        buttonGroup1.add(jrbSelectVersion);
        jrbSelectVersion.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jrbSelectVersion.text")); // NOI18N
        jrbSelectVersion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbSelectVersionActionPerformed(evt);
            }
        });

        btInfoSelectVersion.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.firmware_download_.text")); // NOI18N
        // This name is also the prefix of the help ID built in btInfoSelectVersionActionPerformed,
        // so renaming the button changes which help page opens.
        btInfoSelectVersion.setName("firmware_download_"); // NOI18N
        btInfoSelectVersion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btInfoSelectVersionActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelNewFirmwareLayout = new javax.swing.GroupLayout(jPanelNewFirmware);
        jPanelNewFirmware.setLayout(jPanelNewFirmwareLayout);
        jPanelNewFirmwareLayout.setHorizontalGroup(
            jPanelNewFirmwareLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelNewFirmwareLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                        .addComponent(jrbSelectVersion)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                        .addGroup(jPanelNewFirmwareLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jrbSelectFile)
                            .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(jPanelNewFirmwareLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(cmbSelectVersion, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(inFile, javax.swing.GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanelNewFirmwareLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(btSelectFile, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(btInfoSelectVersion, javax.swing.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        jPanelNewFirmwareLayout.setVerticalGroup(
            jPanelNewFirmwareLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                .addComponent(jrbSelectVersion)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelNewFirmwareLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbSelectVersion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btInfoSelectVersion, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jrbSelectFile)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelNewFirmwareLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(btSelectFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(inFile, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jScrollPane2.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jScrollPane2.border.title"))); // NOI18N
        jScrollPane2.setMinimumSize(new java.awt.Dimension(292, 125));
        jScrollPane2.setPreferredSize(new java.awt.Dimension(292, 125));

        firmwareFiles.setEditable(false);
        // Replaced by the palette color in the constructor.
        firmwareFiles.setBackground(new java.awt.Color(240, 240, 240));
        firmwareFiles.setColumns(20);
        firmwareFiles.setRows(5);
        firmwareFiles.setBorder(null);
        firmwareFiles.setMaximumSize(new java.awt.Dimension(160, 150));
        firmwareFiles.setMinimumSize(new java.awt.Dimension(160, 90));
        jScrollPane2.setViewportView(firmwareFiles);
        firmwareFiles.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.firmwareFiles.AccessibleContext.accessibleName")); // NOI18N

        javax.swing.GroupLayout jPanelDeviceSelectedLayout = new javax.swing.GroupLayout(jPanelDeviceSelected);
        jPanelDeviceSelected.setLayout(jPanelDeviceSelectedLayout);
        jPanelDeviceSelectedLayout.setHorizontalGroup(
            jPanelDeviceSelectedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDeviceSelectedLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(jPanelDeviceSelectedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelNewFirmware, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanelDeviceSelectedLayout.createSequentialGroup()
                        .addGroup(jPanelDeviceSelectedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(panelVoltage, javax.swing.GroupLayout.PREFERRED_SIZE, 291, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(panelCurrent, javax.swing.GroupLayout.PREFERRED_SIZE, 291, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(panelVersion, javax.swing.GroupLayout.PREFERRED_SIZE, 291, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(panelSelectedDevice, javax.swing.GroupLayout.PREFERRED_SIZE, 291, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 4, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanelDeviceSelectedLayout.setVerticalGroup(
            jPanelDeviceSelectedLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDeviceSelectedLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(panelSelectedDevice, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelVersion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelVoltage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelCurrent, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3)
                .addComponent(jPanelNewFirmware, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jScrollPane2.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jScrollPane2.AccessibleContext.accessibleName")); // NOI18N

        jScrollPane1.setBorder(null);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(160, 260));

        jtaDescription.setEditable(false);
        jtaDescription.setBackground(new java.awt.Color(240, 240, 240));
        jtaDescription.setColumns(20);
        // Line and word wrapping keep long descriptions within the 260-pixel width of the text
        // area, so only vertical scrolling is needed.
        jtaDescription.setLineWrap(true);
        jtaDescription.setRows(5);
        jtaDescription.setWrapStyleWord(true);
        jtaDescription.setBorder(null);
        jtaDescription.setMaximumSize(new java.awt.Dimension(260, 258));
        jtaDescription.setMinimumSize(new java.awt.Dimension(260, 258));
        jtaDescription.setName(""); // NOI18N
        jScrollPane1.setViewportView(jtaDescription);

        // Replaced by the palette color in the constructor.
        lblImage.setBackground(new java.awt.Color(224, 240, 240));
        lblImage.setText(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblImage.text")); // NOI18N
        lblImage.setMaximumSize(new java.awt.Dimension(120, 120));
        lblImage.setMinimumSize(new java.awt.Dimension(120, 120));
        lblImage.setPreferredSize(new java.awt.Dimension(120, 120));
        lblImage.setRequestFocusEnabled(false);

        javax.swing.GroupLayout jPanelDeviceLayout = new javax.swing.GroupLayout(jPanelDevice);
        jPanelDevice.setLayout(jPanelDeviceLayout);
        jPanelDeviceLayout.setHorizontalGroup(
            jPanelDeviceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDeviceLayout.createSequentialGroup()
                .addComponent(jPanelDeviceSelected, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanelDeviceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelDeviceLayout.createSequentialGroup()
                        .addGap(74, 74, 74)
                        .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelDeviceLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 260, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(13, Short.MAX_VALUE))
        );
        jPanelDeviceLayout.setVerticalGroup(
            jPanelDeviceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDeviceLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(jPanelDeviceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelDeviceLayout.createSequentialGroup()
                        .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanelDeviceSelected, javax.swing.GroupLayout.PREFERRED_SIZE, 384, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        jPanelDeviceSelected.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jPanelDeviceSelected.AccessibleContext.accessibleName")); // NOI18N
        jPanelDeviceSelected.getAccessibleContext().setAccessibleDescription(org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jPanelDeviceSelected.AccessibleContext.accessibleDescription")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jPanelDevice, 594, 594, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanelDevice, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 70, Short.MAX_VALUE))
        );
    }// </editor-fold>

    /**
     * The generated handlers below are empty except two; the panel's own actionPerformed handles
     * these components.
     */
    private void inCurrentActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inCurrentActionPerformed
    }//GEN-LAST:event_inCurrentActionPerformed

    private void cmbVersionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbVersionActionPerformed
    }//GEN-LAST:event_cmbVersionActionPerformed

    private void inDeviceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inDeviceActionPerformed
    }//GEN-LAST:event_inDeviceActionPerformed

    private void jrbSelectVersionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbSelectVersionActionPerformed
    }//GEN-LAST:event_jrbSelectVersionActionPerformed

    /**
     * Sets the tooltip from the selected item: text containing a space gets the "updateLanguage"
     * message, otherwise the "updateFirmware" message, each with the item as its argument. For
     * example "1.2.0" has no space and gets the firmware message; a cleared selection removes the
     * tooltip.
     */
    private void cmbSelectVersionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbSelectVersionActionPerformed
        if (cmbSelectVersion.getSelectedItem() != null)
            cmbSelectVersion.setToolTipText((cmbSelectVersion.getSelectedItem().toString().contains(" ")) ? 
                    org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.updateLanguage", cmbSelectVersion.getSelectedItem()) :
                    org.openide.util.NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.updateFirmware", cmbSelectVersion.getSelectedItem()));
        else
            cmbSelectVersion.setToolTipText(null);
    }//GEN-LAST:event_cmbSelectVersionActionPerformed

    private void inFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inFileActionPerformed
    }//GEN-LAST:event_inFileActionPerformed

    private void btSelectFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSelectFileActionPerformed
    }//GEN-LAST:event_btSelectFileActionPerformed

    private void jrbSelectFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jrbSelectFileActionPerformed
    }//GEN-LAST:event_jrbSelectFileActionPerformed

    private void btInfoSelectVersionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btInfoSelectVersionActionPerformed
        // The help ID is the button's name followed by the device text, lowercased and trimmed; a
        // device text of " AB12 " gives "firmware_download_ab12". The default Lookup provides the
        // displayer that shows it.
        HelpCtx helpCtx = new HelpCtx(btInfoSelectVersion.getName().concat(inDevice.getText().toLowerCase().trim()));
        HelpCtx.Displayer displayer = Lookup.getDefault().lookup(HelpCtx.Displayer.class);
        displayer.display(helpCtx);
    }//GEN-LAST:event_btInfoSelectVersionActionPerformed

    /**
     * Central handler for the radios, the browse button and both combos. It identifies the source,
     * updates controls or opens the file dialog, fires the matching property change, and then lays
     * out and repaints the panel.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Hide the places bar of the file chooser
        UIManager.put("FileChooser.noPlacesBar", Boolean.TRUE);

        // Combos are matched by the component names set in initComponents; a combo with no name,
        // or with any other name, fires nothing.
        if (e.getSource() instanceof javax.swing.JComboBox) {
            String name = ((JComboBox) e.getSource()).getName();
            if (name != null) {
                switch (name) {
                    case "cmbVersion":
                        // Each event uses old value false and new value true, which always differ,
                        // so every action reaches listeners even when the same version is selected
                        // again.
                        firePropertyChange(SELECTED_VERSION, false, true);
                        break;
                    case "cmbSelectVersion":
                        firePropertyChange(CHANGED_VERSION, false, true);
                        break;
                    default:
                        break;
                }
            }
        } else if (e.getSource() == jrbSelectFile) {
            // Both radios take the same path: resync the controls, then signal SELECT_FILE so
            // listeners can re-read isSelectedFile.
            updateFileSelection();
            firePropertyChange(SELECT_FILE, false, true);
        } else if (e.getSource() == jrbSelectVersion) {
            updateFileSelection();
            firePropertyChange(SELECT_FILE, false, true);
        } else if (e.getSource() == btSelectFile) {
            // The preferences node is the one for the package of ResourceVisualPanel1, so the
            // stored path is shared with other code that uses that node and the same key. A
            // missing key falls back to the user's home directory.
            Preferences preferences = Preferences.userNodeForPackage(ResourceVisualPanel1.class);
            String defaultPath = preferences.get(SELECT_FILE_PREFERENCE, System.getProperty("user.home"));

            FileManager fileManager = new FileManager();
            fileManager.setDefaultPath(defaultPath);
            // The dialog offers only files with the fw or bin extension, under a localized
            // description.
            fileManager.setFilters(new FileManager.Filter[]{new FileManager.Filter(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.FirmwareFiles"), new String[]{"fw", "bin"})});
            File selectedFile = fileManager.selectFileToOpen();
            // Cancelling the dialog returns null, which leaves the current file and the stored
            // path unchanged.
            if (selectedFile != null) {
                setFile(selectedFile);
                // Stores the chosen file's full path, not its folder, as the starting point for
                // the next browse.
                preferences.put(SELECT_FILE_PREFERENCE, selectedFile.getPath());
            }
        }
        // Runs after every event, so controls whose enabled state changed are laid out and
        // repainted.
        revalidate();
        repaint();
    }

    /**
     * File dialog filter that shows directories and files whose text after the first dot is BIN or
     * ZIP, in any letter case.
     */
    public static final class BinFileFilter extends FileFilter {

        /**
         * Device name passed to the constructor; the accept check shown below does not read it.
         */
        private final String device;

        public BinFileFilter(String deviceName) {
            device = deviceName;
        }

        @Override
        public boolean accept(File f) {

            boolean accept = false;

            // Directories are always accepted so the user can navigate through them.
            if (f.isDirectory()) {
                accept = true;
            } else {
                // Uses the first dot, so "fw.bin" gives "bin" and is accepted, while "fw.v2.bin"
                // gives "v2.bin" and is rejected. A name starting with a dot, such as ".bin", has
                // index 0 and is also rejected.
                int index = f.getName().indexOf('.');
                if (index > 0) {
                    String ext = f.getName().substring(index + 1);
                    if (ext.equalsIgnoreCase("BIN") || ext.equalsIgnoreCase("ZIP")) {
                        accept = true;
                    }
                }
            }

            return accept;
        }

        @Override
        public String getDescription() {
            // Description text comes from the resource bundle, under the ResourceVisualPanel2
            // BinFileFilter key.
            return Bundle.ResourceVisualPanel2_BinFileFilter_description();
        }
    }
}
