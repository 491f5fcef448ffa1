/*
 * Shows a firmware download step for a selected device, with the current device data and a choice
 * of new firmware: either a version from a list or a firmware file picked from disk. The caller
 * fills the panel through setters, such as sorted version lists, voltage, current, image and
 * description, and reads the choices back through getters. The panel does not act on a choice
 * itself. It fires property changes named by its public constants when the user changes a version,
 * switches between the two radio buttons or picks a file. updateFileSelection keeps the file
 * controls and the new-version combo in step with whichever radio button is selected.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Panel listens to its own radio buttons, file button and both combos, and turns their action
 * events into property-change notifications.
 */
public class DownloadFirmwarePanel extends JPanel implements ActionListener {

    /**
     * Property keys passed to firePropertyChange. Listeners added to this panel tell events apart
     * by these names. Each fire uses false then true, so Component.firePropertyChange always sends
     * it, because the two values differ.
     */
    public static final String CHANGED_DEVICE = "PropChangedDevice";
    public static final String CHANGED_VERSION = "PropChangedVersion";
    public static final String CHANGED_VOLTAGE = "PropChangedVoltage";
    public static final String CHANGED_CURRENT = "PropChangedCurrent";
    public static final String CHANGED_FREQUENCY = "PropChangedFrequency";
    public static final String CHANGED_SLOTS = "PropChangedsSlots";
    public static final String READ_ID = "PropReadID";
    public static final String SELECT_FILE = "PropSelectFile";
    /**
     * Preferences key under which the path of the last chosen firmware file is stored, so the next
     * file chooser opens there.
     */
    public static final String SELECT_FILE_PREFERENCE = "FirmwareDownloadSelectFilePreference";
    public static final String SELECTED_VERSION = "PropSelectedVersion";
    
    /**
     * File chosen through setFile or the chooser. It stays null until one is picked and can be set
     * back to null by callers.
     */
    private File file = null;
    private ButtonGroup buttonGroup1;
    private JButton btSelectFile;
    /**
     * New-version combo filled by setNewVersions. Its name must stay "cmbSelectVersion" because
     * actionPerformed dispatches on it.
     */
    private JComboBox<String> cmbSelectVersion;
    /**
     * Current-version combo filled by setVersions or setVersionAddItem. It is named "cmbVersion"
     * for the same dispatch.
     */
    private JComboBox<String> cmbVersion;
    /**
     * Read-only text area listing firmware file details set by the caller.
     */
    private JTextArea firmwareFiles;
    private JTextField inCurrent;
    private JTextField inDevice;
    private JTextField inFile;
    private JTextField inVoltage;
    private JPanel jPanelDevice;
    private JPanel jPanelDeviceSelected;
    private JPanel jPanelNewFirmware;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JRadioButton jrbSelectFile;
    private JRadioButton jrbSelectVersion;
    private JTextArea jtaDescription;
    private JLabel lblCurrent;
    private JLabel lblDevice;
    private JLabel lblImage;
    private JLabel lblVersion;
    private JLabel lblVoltage;
    private JPanel panelCurrent;
    private JPanel panelSelectedDevice;
    private JPanel panelVersion;
    private JPanel panelVoltage;
    /**
     * Creates new form DownloadFirmwarePanel
     */
    public DownloadFirmwarePanel() {
        // initComponents must run first, because every field used below is created there.
        initComponents();
        // Current version starts disabled and is only enabled by setVersions when more than one
        // version exists.
        this.cmbVersion.setEnabled(false);
        // These listeners are added on top of the handlers wired inside initComponents. Each event
        // therefore reaches both, and only this class's actionPerformed fires property changes.
        jrbSelectFile.addActionListener(this);
        jrbSelectVersion.addActionListener(this);
        btSelectFile.addActionListener(this);
        cmbSelectVersion.addActionListener(this);
        cmbVersion.addActionListener(this);
    }

    /**
     * Returns the localized panel title from the bundle instead of the component name, so the
     * title shown for this step comes from the resource file.
     */
    @Override
    public String getName() {
        return NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.name");
    }

    /**
     * Device name is shown in a non-editable field. getSelectedDevice reads it back unchanged.
     */
    public void setSelectedDevice(String SelectedDevice) {
        this.inDevice.setText(SelectedDevice);
    }
    
    /**
     * Selects the given version if it is in the current model. For a non-editable combo, a value
     * not in the list leaves the selection as it was.
     */
    public void setVersion(String currentVersion) {
        this.cmbVersion.setSelectedItem(currentVersion);
    }
    
    /**
     * Replaces the list with the one given version and keeps the combo locked, so the user sees it
     * but cannot change it.
     */
    public void setVersionAddItem(String currentVersion) {
        this.cmbVersion.removeAllItems();
        this.cmbVersion.addItem(currentVersion);
        this.cmbVersion.setEnabled(false);
    }

    /**
     * Sorts in place, ascending by value as a float, so every entry must parse with Float.valueOf
     * or a NumberFormatException is thrown. For example, "2.10" becomes 2.1 and sorts before "2.9"
     * (2.9).
     */
    public void setVersions(String[] data) {
        Arrays.sort(data, (String o1, String o2) -> {
            Float v1 = Float.valueOf(o1);
            Float v2 = Float.valueOf(o2);
            return v1.compareTo(v2);
        });

        // Replacing the model and then selecting an index makes the combo fire an action event, so
        // callers get a SELECTED_VERSION change from this call.
        this.cmbVersion.setModel(new DefaultComboBoxModel<>(data));
        // Both branches select the lowest version, index 0. Only a list with a real choice of two
        // or more entries lets the user change it.
        if (data.length > 1) {
            this.cmbVersion.setSelectedIndex(0);
            this.cmbVersion.setEnabled(true);
        } else {
            this.cmbVersion.setSelectedIndex(0);
            this.cmbVersion.setEnabled(false);
        }
    }

    /**
     * Lets callers tell whether the user can pick among several current versions.
     */
    public boolean isCmbVersionsEnabled() {
        return this.cmbVersion.isEnabled();
    }
    
    /**
     * An empty value hides the whole voltage row. The else branch only sets text; it does not show
     * or enable a row hidden by an earlier empty call. The argument must be non-null, because
     * isEmpty is called on it.
     */
    public void setDeviceVoltage(String deviceVoltage) {        
        if(deviceVoltage.isEmpty()) {
            inVoltage.setText("");
            inVoltage.setEnabled(false);
            panelVoltage.setVisible(false);
        } else {
            this.inVoltage.setText(deviceVoltage);
        }
    }
    
    /**
     * Same rule as setDeviceVoltage: an empty string hides the current row, and a non-empty one
     * only updates the text.
     */
    public void setDeviceCurrent(String deviceCurrent) {
        if(deviceCurrent.isEmpty()) {
            inCurrent.setText("");
            inCurrent.setEnabled(false);
            panelCurrent.setVisible(false);
        } else {
            this.inCurrent.setText(deviceCurrent);
        }
    }
    
    public void setSelectVersion(boolean enable) {
        this.cmbSelectVersion.setEnabled(enable);
    }
 
    /**
     * Sorts new versions in place with EqmtInfo's version comparator. Each "X" is first replaced
     * by "0", so "1.2.X" is compared as "1.2.0".
     */
    public void setNewVersions(String[] data) {
        Arrays.sort(data, (String o1, String o2) -> {
            try {
                int v1[] = EqmtInfo.versionStringToInt(o1.replace("X", "0"));
                int v2[] = EqmtInfo.versionStringToInt(o2.replace("X", "0"));
                return EqmtInfo.VERSION_COMPARATOR.compare(v1, v2);
            } catch (Exception e){
                return o1.compareTo(o2);
            }                
        });
        // After the sort, the last item is the highest version. updateFileSelection relies on this
        // when it picks the last index.
        this.cmbSelectVersion.setModel(new DefaultComboBoxModel<>(data));
        // An empty list leaves nothing to choose, so the combo is disabled and its selection is
        // cleared.
        if (data.length == 0) {
            cmbSelectVersion.setEnabled(false);
            cmbSelectVersion.setSelectedItem(null);
        } else {
            cmbSelectVersion.setEnabled(true);
            cmbSelectVersion.setSelectedItem(data.length);
        }
    }
    
    /**
     * Selects the given new version if it is in the list.
     */
    public void setNewVersion(String version) {
        this.cmbSelectVersion.setSelectedItem(version);
    }
    
    public String getSelectedDevice() {
        return this.inDevice.getText();
    }
    
    /**
     * Returns null when nothing is selected.
     */
    public String getVersion() {
        return (String) this.cmbVersion.getSelectedItem();
    }
    
    public String getDeviceVoltage() {
        return this.inVoltage.getText();
    }
    
    public String getDeviceCurrent() {
        return this.inCurrent.getText();
    }
    
    public void setFirmwareFiles(String text) {
        this.firmwareFiles.setText(text);
    }
    
    public String getFirmwareFiles() {
        return this.firmwareFiles.getText();
    }
    
    /**
     * Returns null when nothing is selected, for example after resetNewVersion or while file mode
     * is active.
     */
    public String getNewVersion() {
        return (String) this.cmbSelectVersion.getSelectedItem();
    }

    /**
     * Turns a null selection into "" so callers can use the result as a string directly. A
     * non-empty version is returned as it is.
     */
    public String getVersionNumeric() {
        return getVersion() != null && !getVersion().isEmpty() ? getVersion() : "";
    }

    /**
     * Same null-to-empty rule for the new-version selection.
     */
    public String getNewVersionNumeric() {
        return getNewVersion() != null && !getNewVersion().isEmpty() ? getNewVersion() : "";
    }

    /**
     * Forces a 120 by 120 preferred size whatever the icon's own size, so the layout slot for the
     * image stays fixed.
     */
    public void setImage(Icon icon) {
        this.lblImage.setIcon(icon);
        this.lblImage.setPreferredSize(new Dimension(120, 120));
    }

    /**
     * Puts the caret at the start so the scroll pane shows the beginning of the text, not the end.
     */
    public void setDescription(String text) {
        this.jtaDescription.setText(text);
        this.jtaDescription.setCaretPosition(0);
    }
    
    /**
     * True when the user has chosen to load a firmware file instead of a listed version.
     */
    public boolean isSelectedFile() {
        return this.jrbSelectFile.isSelected();
    }
    
    public boolean isSelectFileVisible() {
        return this.jrbSelectFile.isVisible();
    }
    
    /**
     * Shows or hides the file radio button, the file name field and the browse button together, so
     * the file option appears or disappears as one unit.
     */
    public void setSelectFileVisible(boolean enable) {
        this.jrbSelectFile.setVisible(enable);
        this.inFile.setVisible(enable);
        this.btSelectFile.setVisible(enable);
    }
    
    /**
     * Selecting file mode with enable true also locks the version radio button, so the user cannot
     * switch back. updateFileSelection then applies the matching enabled states and selection.
     */
    public void setForceSelectedFile(boolean enable) {
        this.jrbSelectFile.setSelected(enable);
        this.jrbSelectVersion.setEnabled(!enable);
        updateFileSelection();
    }
    
    /**
     * Only sets the two radio buttons. It does not call updateFileSelection, so the enabled state
     * of the file and version controls stays as it was until the next update.
     */
    public void setSelectedFile(boolean enable) {
        this.jrbSelectFile.setSelected(enable);
        this.jrbSelectVersion.setSelected(!enable);
    }

    public File getFile() {
        return file;
    }

    /**
     * Shows only the file name, not the full path. It fires SELECT_FILE even when the file is set
     * to null, so listeners can react to a cleared choice too.
     */
    public void setFile(File file) {
        this.file = file;
        if (file != null) {
            this.inFile.setText(file.getName());
        } else {
            this.inFile.setText("");
        }
        this.firePropertyChange(SELECT_FILE, false, true);
    }
    
    /**
     * Clears the new-version selection. getNewVersion then returns null and getNewVersionNumeric
     * returns "".
     */
    public void resetNewVersion() {
        this.cmbSelectVersion.setSelectedItem(null);
    }

    /**
     * File field and browse button are usable only in file mode. The new-version combo is usable
     * only in version mode, so just one source of new firmware is active at a time.
     */
    private void updateFileSelection() {
        this.inFile.setEnabled(this.jrbSelectFile.isSelected());
        this.btSelectFile.setEnabled(this.jrbSelectFile.isSelected());
        if (this.jrbSelectFile.isSelected()) {
            // In file mode the version selection is cleared, so a leftover version cannot be read
            // as the user's choice.
            this.cmbSelectVersion.setSelectedItem(null);
        } else {
            // In version mode the last, highest sorted entry is picked. With an empty list the
            // index is -1, which clears the selection.
            this.cmbSelectVersion.setSelectedIndex(cmbSelectVersion.getItemCount() - 1);
        }
        this.cmbSelectVersion.setEnabled(!this.jrbSelectFile.isSelected());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Groups the two radio buttons so selecting one deselects the other.
        buttonGroup1 = new ButtonGroup();
        jPanelDevice = new JPanel();
        jPanelDeviceSelected = new JPanel();
        panelSelectedDevice = new JPanel();
        lblDevice = new JLabel();
        inDevice = new JTextField();
        panelVersion = new JPanel();
        lblVersion = new JLabel();
        cmbVersion = new JComboBox<>();
        panelVoltage = new JPanel();
        lblVoltage = new JLabel();
        inVoltage = new JTextField();
        panelCurrent = new JPanel();
        lblCurrent = new JLabel();
        inCurrent = new JTextField();
        jPanelNewFirmware = new JPanel();
        btSelectFile = new JButton();
        inFile = new JTextField();
        cmbSelectVersion = new JComboBox<>();
        jrbSelectFile = new JRadioButton();
        jrbSelectVersion = new JRadioButton();
        jScrollPane2 = new JScrollPane();
        firmwareFiles = new JTextArea();
        jScrollPane1 = new JScrollPane();
        jtaDescription = new JTextArea();
        lblImage = new JLabel();

        // Whole panel is laid out at fixed pixel sizes. The outer layout pins the device panel to
        // 594 wide and 420 high.
        setPreferredSize(new Dimension(600, 490));

        jPanelDevice.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jPanelDevice.border.title"))); // NOI18N
        jPanelDevice.setMaximumSize(new Dimension(32767, 430));
        jPanelDevice.setMinimumSize(new Dimension(0, 430));
        jPanelDevice.setPreferredSize(new Dimension(597, 430));

        jPanelDeviceSelected.setMinimumSize(new Dimension(305, 395));

        panelSelectedDevice.setPreferredSize(new Dimension(155, 30));

        lblDevice.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblDevice.text")); // NOI18N

        // Device, voltage and current fields are display-only. Their text comes from the setters.
        inDevice.setEditable(false);
        inDevice.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.inDevice.text")); // NOI18N
        inDevice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inDeviceActionPerformed(evt);
            }
        });

        GroupLayout panelSelectedDeviceLayout = new GroupLayout(panelSelectedDevice);
        panelSelectedDevice.setLayout(panelSelectedDeviceLayout);
        panelSelectedDeviceLayout.setHorizontalGroup(
            panelSelectedDeviceLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, panelSelectedDeviceLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblDevice, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(inDevice, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
        );
        panelSelectedDeviceLayout.setVerticalGroup(
            panelSelectedDeviceLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelSelectedDeviceLayout.createParallelGroup(Alignment.BASELINE)
                .addComponent(lblDevice)
                .addComponent(inDevice, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        );

        panelVersion.setPreferredSize(new Dimension(337, 25));

        lblVersion.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblVersion.text")); // NOI18N

        // Sample items shown only until setVersions or setVersionAddItem replaces the model.
        cmbVersion.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Name is read by actionPerformed to decide which property to fire. Renaming it stops
        // SELECTED_VERSION from being sent.
        cmbVersion.setName("cmbVersion"); // NOI18N
        cmbVersion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbVersionActionPerformed(evt);
            }
        });

        GroupLayout panelVersionLayout = new GroupLayout(panelVersion);
        panelVersion.setLayout(panelVersionLayout);
        panelVersionLayout.setHorizontalGroup(
            panelVersionLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelVersionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblVersion, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cmbVersion, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
        );
        panelVersionLayout.setVerticalGroup(
            panelVersionLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelVersionLayout.createSequentialGroup()
                .addGroup(panelVersionLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblVersion)
                    .addComponent(cmbVersion, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panelVoltage.setPreferredSize(new Dimension(308, 25));

        lblVoltage.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblVoltage.text")); // NOI18N

        inVoltage.setEditable(false);
        inVoltage.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.inVoltage.text")); // NOI18N

        GroupLayout panelVoltageLayout = new GroupLayout(panelVoltage);
        panelVoltage.setLayout(panelVoltageLayout);
        panelVoltageLayout.setHorizontalGroup(
            panelVoltageLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelVoltageLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblVoltage, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(inVoltage, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(7, Short.MAX_VALUE))
        );
        panelVoltageLayout.setVerticalGroup(
            panelVoltageLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelVoltageLayout.createSequentialGroup()
                .addGroup(panelVoltageLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblVoltage)
                    .addComponent(inVoltage, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        lblVoltage.getAccessibleContext().setAccessibleName(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblVoltage.AccessibleContext.accessibleName")); // NOI18N

        panelCurrent.setPreferredSize(new Dimension(313, 25));

        lblCurrent.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblCurrent.text")); // NOI18N

        inCurrent.setEditable(false);
        inCurrent.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.inCurrent.text")); // NOI18N
        inCurrent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inCurrentActionPerformed(evt);
            }
        });

        GroupLayout panelCurrentLayout = new GroupLayout(panelCurrent);
        panelCurrent.setLayout(panelCurrentLayout);
        panelCurrentLayout.setHorizontalGroup(
            panelCurrentLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelCurrentLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblCurrent, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(inCurrent, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20))
        );
        panelCurrentLayout.setVerticalGroup(
            panelCurrentLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelCurrentLayout.createSequentialGroup()
                .addGroup(panelCurrentLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblCurrent, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addComponent(inCurrent, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(14, 14, 14))
        );

        jPanelNewFirmware.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jPanelNewFirmware.border.title"))); // NOI18N

        btSelectFile.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.btSelectFile.text")); // NOI18N
        // Browse button and file field start disabled. updateFileSelection enables them once the
        // file radio button is selected.
        btSelectFile.setEnabled(false);
        btSelectFile.setMaximumSize(new Dimension(41, 20));
        btSelectFile.setMinimumSize(new Dimension(41, 20));
        btSelectFile.setPreferredSize(new Dimension(41, 20));
        btSelectFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSelectFileActionPerformed(evt);
            }
        });

        inFile.setEditable(false);
        inFile.setHorizontalAlignment(SwingConstants.LEFT);
        inFile.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.inFile.text")); // NOI18N
        inFile.setEnabled(false);
        inFile.setMaximumSize(new Dimension(70, 20));
        inFile.setMinimumSize(new Dimension(70, 20));
        inFile.setPreferredSize(new Dimension(70, 20));
        inFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inFileActionPerformed(evt);
            }
        });

        // Sample items shown only until setNewVersions replaces the model.
        cmbSelectVersion.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Name is read by actionPerformed to fire CHANGED_VERSION. It must match the switch case
        // there.
        cmbSelectVersion.setName("cmbSelectVersion"); // NOI18N
        cmbSelectVersion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbSelectVersionActionPerformed(evt);
            }
        });

        buttonGroup1.add(jrbSelectFile);
        jrbSelectFile.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jrbSelectFile.text")); // NOI18N
        jrbSelectFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jrbSelectFileActionPerformed(evt);
            }
        });

        buttonGroup1.add(jrbSelectVersion);
        jrbSelectVersion.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jrbSelectVersion.text")); // NOI18N
        jrbSelectVersion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jrbSelectVersionActionPerformed(evt);
            }
        });

        GroupLayout jPanelNewFirmwareLayout = new GroupLayout(jPanelNewFirmware);
        jPanelNewFirmware.setLayout(jPanelNewFirmwareLayout);
        jPanelNewFirmwareLayout.setHorizontalGroup(
            jPanelNewFirmwareLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelNewFirmwareLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                        .addComponent(jrbSelectVersion)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                        .addGroup(jPanelNewFirmwareLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jrbSelectFile)
                            .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(jPanelNewFirmwareLayout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(cmbSelectVersion, GroupLayout.PREFERRED_SIZE, 244, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                                        .addComponent(inFile, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btSelectFile, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)))))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        jPanelNewFirmwareLayout.setVerticalGroup(
            jPanelNewFirmwareLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelNewFirmwareLayout.createSequentialGroup()
                .addComponent(jrbSelectVersion)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cmbSelectVersion, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jrbSelectFile)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelNewFirmwareLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(btSelectFile, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(inFile, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                .addContainerGap())
        );

        jScrollPane2.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jScrollPane2.border.title"))); // NOI18N
        jScrollPane2.setMinimumSize(new Dimension(292, 125));
        jScrollPane2.setPreferredSize(new Dimension(292, 125));

        firmwareFiles.setEditable(false);
        // Light grey background makes the read-only text area blend with the panel.
        firmwareFiles.setBackground(new Color(240, 240, 240));
        firmwareFiles.setColumns(20);
        firmwareFiles.setRows(5);
        firmwareFiles.setBorder(null);
        firmwareFiles.setMaximumSize(new Dimension(160, 150));
        firmwareFiles.setMinimumSize(new Dimension(160, 90));
        jScrollPane2.setViewportView(firmwareFiles);

        firmwareFiles.getAccessibleContext().setAccessibleName(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.firmwareFiles.AccessibleContext.accessibleName")); // NOI18N

        GroupLayout jPanelDeviceSelectedLayout = new GroupLayout(jPanelDeviceSelected);
        jPanelDeviceSelected.setLayout(jPanelDeviceSelectedLayout);
        jPanelDeviceSelectedLayout.setHorizontalGroup(
            jPanelDeviceSelectedLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDeviceSelectedLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(jPanelDeviceSelectedLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanelNewFirmware, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanelDeviceSelectedLayout.createSequentialGroup()
                        .addGroup(jPanelDeviceSelectedLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(panelVoltage, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE)
                            .addComponent(panelCurrent, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE)
                            .addComponent(panelVersion, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE)
                            .addComponent(panelSelectedDevice, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 4, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanelDeviceSelectedLayout.setVerticalGroup(
            jPanelDeviceSelectedLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDeviceSelectedLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(panelSelectedDevice, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelVersion, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelVoltage, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(panelCurrent, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3)
                .addComponent(jPanelNewFirmware, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jScrollPane2.getAccessibleContext().setAccessibleName(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jScrollPane2.AccessibleContext.accessibleName")); // NOI18N

        jScrollPane1.setBorder(null);
        jScrollPane1.setPreferredSize(new Dimension(160, 260));

        jtaDescription.setEditable(false);
        jtaDescription.setBackground(new Color(240, 240, 240));
        jtaDescription.setColumns(20);
        // Word wrapping is on so long descriptions wrap to the fixed width instead of scrolling
        // sideways.
        jtaDescription.setLineWrap(true);
        jtaDescription.setRows(5);
        jtaDescription.setWrapStyleWord(true);
        jtaDescription.setBorder(null);
        jtaDescription.setMaximumSize(new Dimension(260, 258));
        jtaDescription.setMinimumSize(new Dimension(260, 258));
        jtaDescription.setName(""); // NOI18N
        jScrollPane1.setViewportView(jtaDescription);

        lblImage.setBackground(new Color(224, 240, 240));
        lblImage.setText(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.lblImage.text")); // NOI18N
        lblImage.setMaximumSize(new Dimension(120, 120));
        lblImage.setMinimumSize(new Dimension(120, 120));
        lblImage.setPreferredSize(new Dimension(120, 120));
        lblImage.setRequestFocusEnabled(false);

        GroupLayout jPanelDeviceLayout = new GroupLayout(jPanelDevice);
        jPanelDevice.setLayout(jPanelDeviceLayout);
        jPanelDeviceLayout.setHorizontalGroup(
            jPanelDeviceLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDeviceLayout.createSequentialGroup()
                .addComponent(jPanelDeviceSelected, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanelDeviceLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanelDeviceLayout.createSequentialGroup()
                        .addGap(74, 74, 74)
                        .addComponent(lblImage, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelDeviceLayout.createSequentialGroup()
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(13, Short.MAX_VALUE))
        );
        jPanelDeviceLayout.setVerticalGroup(
            jPanelDeviceLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelDeviceLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(jPanelDeviceLayout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(jPanelDeviceLayout.createSequentialGroup()
                        .addComponent(lblImage, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanelDeviceSelected, GroupLayout.PREFERRED_SIZE, 384, GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        jPanelDeviceSelected.getAccessibleContext().setAccessibleName(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jPanelDeviceSelected.AccessibleContext.accessibleName")); // NOI18N
        jPanelDeviceSelected.getAccessibleContext().setAccessibleDescription(NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.jPanelDeviceSelected.AccessibleContext.accessibleDescription")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jPanelDevice, 594, 594, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanelDevice, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 70, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void inCurrentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inCurrentActionPerformed
    }//GEN-LAST:event_inCurrentActionPerformed

    private void cmbVersionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbVersionActionPerformed
    }//GEN-LAST:event_cmbVersionActionPerformed

    private void inDeviceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inDeviceActionPerformed
    }//GEN-LAST:event_inDeviceActionPerformed

    private void jrbSelectVersionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jrbSelectVersionActionPerformed

    }//GEN-LAST:event_jrbSelectVersionActionPerformed

    /**
     * Sets a tooltip based on the selected text. Items containing a space use the language-update
     * message and others use the firmware-update message, with the item itself as the message
     * argument.
     */
    private void cmbSelectVersionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbSelectVersionActionPerformed
        if (cmbSelectVersion.getSelectedItem() != null) {
            cmbSelectVersion.setToolTipText(cmbSelectVersion.getSelectedItem().toString().contains(" ") ? NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.updateLanguage", cmbSelectVersion.getSelectedItem())
                    : NbBundle.getMessage(DownloadFirmwarePanel.class, "DownloadFirmwarePanel.updateFirmware", cmbSelectVersion.getSelectedItem()));
        } else {
            // No selection means no tooltip, so an old one does not stay after the list is
            // cleared.
            cmbSelectVersion.setToolTipText(null);
        }
    }//GEN-LAST:event_cmbSelectVersionActionPerformed

    private void inFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inFileActionPerformed
    }//GEN-LAST:event_inFileActionPerformed

    private void btSelectFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSelectFileActionPerformed
    }//GEN-LAST:event_btSelectFileActionPerformed

    private void jrbSelectFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jrbSelectFileActionPerformed
    }//GEN-LAST:event_jrbSelectFileActionPerformed


    /**
     * Central handler registered in the constructor. It dispatches on the event source, then
     * revalidates and repaints the panel after every event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Sets a global UIManager key, so every file chooser created afterwards under the current
        // look and feel opens without the places bar, not only the one here.
        UIManager.put("FileChooser.noPlacesBar", Boolean.TRUE);
        // Combos are told apart by component name, not by reference. A combo with no name or an
        // unknown name fires nothing.
        if ((e.getSource() instanceof JComboBox)) {
            String name = ((JComboBox) e.getSource()).getName();
            if (name != null) {
                switch (name) {
                    case "cmbVersion":
                        this.firePropertyChange(SELECTED_VERSION, false, true);
                        break;
                    case "cmbSelectVersion":
                        this.firePropertyChange(CHANGED_VERSION, false, true);
                        break;
                }
            } 
        } else if (e.getSource() == this.jrbSelectFile) {
            updateFileSelection();
            this.firePropertyChange(SELECT_FILE, false, true);
        } else if (e.getSource() == this.jrbSelectVersion) {
            updateFileSelection();
            this.firePropertyChange(SELECT_FILE, false, true);
        } else if (e.getSource() == this.btSelectFile) {            
            // Chooser allows one file with extension bin or fw, and the accept-all filter is
            // switched off.
            final JFileChooser fileChooser = new JFileChooser();
            fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Firmware files", "bin", "fw"));
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setMultiSelectionEnabled(false);
            // Preferences are read from the ResourceVisualPanel1 module node. The last chosen path
            // is shared under that key, and the user's home directory is used when nothing is
            // stored yet.
            final Preferences preferences = NbPreferences.forModule(ResourceVisualPanel1.class);
            final String selectFile = preferences.get(SELECT_FILE_PREFERENCE, System.getProperty("user.home"));
            fileChooser.setSelectedFile(new File(selectFile));
            final int returnVal = fileChooser.showOpenDialog(this);
            // Cancel or error leaves the current file and the stored path unchanged. Only an
            // approved choice calls setFile, which fires SELECT_FILE, and saves the new path.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                this.setFile(fileChooser.getSelectedFile());
                preferences.put(SELECT_FILE_PREFERENCE, fileChooser.getSelectedFile().getPath());
            }
        }
        this.revalidate();
        this.repaint();
    }
    
    /**
     * File filter that shows directories, so the user can browse into them, and files whose
     * extension is BIN or ZIP in any letter case.
     */
    public static final class BinFileFilter extends FileFilter {

        /**
         * Device name kept by the filter. accept and getDescription do not read it.
         */
        private final String device;

        public BinFileFilter(final String deviceName) {
            super();
            this.device = deviceName;
        }

        @Override
        public boolean accept(final File f) {
            boolean accept = false;
            if (f.isDirectory()) {
                accept = true;
            } else {
                // Extension is everything after the first dot, so "fw.v2.bin" gives "v2.bin" and
                // is rejected, while "image.BIN" gives "BIN" and is accepted.
                final int index = f.getName().indexOf('.');
                // An index of 0 means the name starts with a dot, as in ".bin". Such files are
                // rejected, and names with no dot give -1 and are rejected as well.
                if (index > 0) {
                    final String ext = f.getName().substring(index + 1);
                    if (ext.equalsIgnoreCase("BIN") || ext.equalsIgnoreCase("ZIP")) {
                        accept = true;
                    }
                }
            }

            return accept;
        }

        /**
         * Description text comes from the localized Bundle messages instead of a fixed string.
         */
        @Override
        public String getDescription() {
            return Bundle.ResourceVisualPanel2_BinFileFilter_description();
        }
    }

    
}
