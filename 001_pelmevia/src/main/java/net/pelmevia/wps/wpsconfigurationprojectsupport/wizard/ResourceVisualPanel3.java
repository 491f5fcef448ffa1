package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Device step of the resource wizard, also used as the Equipment page of the resource customizer:
 * device, firmware version, voltage, current and frequency choices, the device picture and
 * description, a button that reads the identification of the connected device, and the slots
 * (accessories) panel. Every selection, also one made through a setter, fires its
 * "PropChanged..." event, so listeners refill the lists that depend on it.
 */
public class ResourceVisualPanel3 extends JPanel implements ActionListener {

    /**
     * Every event is fired with old value false and new value true, so it is never dropped as
     * unchanged.
     */
    public static final String CHANGED_DEVICE = "PropChangedDevice";
    public static final String CHANGED_VERSION = "PropChangedVersion";
    public static final String CHANGED_VOLTAGE = "PropChangedVoltage";
    public static final String CHANGED_CURRENT = "PropChangedCurrent";
    public static final String CHANGED_FREQUENCY = "PropChangedFrequency";
    public static final String READ_ID = "PropReadID";

    private final JComboBox<String> cmbDevice = new JComboBox<>();
    private final JComboBox<String> cmbVersion = new JComboBox<>();
    private final JComboBox<String> cmbVoltage = new JComboBox<>();
    private final JComboBox<String> cmbCurrent = new JComboBox<>();
    private final JComboBox<String> cmbFrequency = new JComboBox<>();
    private final JButton btnReadId = new JButton();
    private final JLabel lblImage = new JLabel();
    private final JTextArea txtDescription = new JTextArea(5, 30);
    private final JPanel slotsContainer = new JPanel(new BorderLayout());
    /**
     * Stays null until setSlotsPanel is called.
     */
    private JComponent slotsPanel;

    public ResourceVisualPanel3() {
        // Labels sit in column 0 and combos in column 1. The picture sits in column 2 beside rows
        // 0 to 5, the description in row 6 and the slots in row 7.
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        txtDescription.setEditable(false);
        txtDescription.setLineWrap(true);
        txtDescription.setWrapStyleWord(true);
        Mnemonics.setLocalizedText(btnReadId, NbBundle.getMessage(ResourceVisualPanel3.class, "ResourceVisualPanel3.btnReadId.text"));

        // One constraints object is shared by every add, so each field set earlier carries over to
        // the later components; the order of these steps matters.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        addRow(c, 0, "ResourceVisualPanel3.lblDevice.text", cmbDevice);
        addRow(c, 1, "ResourceVisualPanel3.lblVersion.text", cmbVersion);
        addRow(c, 2, "ResourceVisualPanel3.lblVoltage.text", cmbVoltage);
        addRow(c, 3, "ResourceVisualPanel3.lblCurrent.text", cmbCurrent);
        addRow(c, 4, "ResourceVisualPanel3.lblFrequency.text", cmbFrequency);
        // NONE keeps the read button at its preferred width under the combos.
        c.gridx = 1;
        c.gridy = 5;
        c.fill = GridBagConstraints.NONE;
        add(btnReadId, c);
        c.gridx = 2;
        c.gridy = 0;
        // The picture spans the six rows of combos and button.
        c.gridheight = 6;
        c.anchor = GridBagConstraints.CENTER;
        add(lblImage, c);
        c.gridx = 0;
        c.gridy = 6;
        // gridheight is reset from the picture's 6; gridwidth 3 spans all three columns.
        c.gridheight = 1;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        add(new JScrollPane(txtDescription), c);
        c.gridy = 7;
        // Only the slots row takes extra height, so growing the dialog enlarges the slots panel.
        c.weighty = 1;
        add(slotsContainer, c);

        cmbDevice.addActionListener(this);
        cmbVersion.addActionListener(this);
        cmbVoltage.addActionListener(this);
        cmbCurrent.addActionListener(this);
        cmbFrequency.addActionListener(this);
        btnReadId.addActionListener(this);
    }

    /**
     * Sets gridx, gridy and weightx of the shared constraints; the insets, anchor and fill the
     * caller set carry over.
     */
    private void addRow(GridBagConstraints c, int row, String labelKey, JComboBox<String> combo) {
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(ResourceVisualPanel3.class, labelKey));
        // Lets the label's mnemonic move focus to the combo.
        label.setLabelFor(combo);
        c.gridy = row;
        c.gridx = 0;
        c.weightx = 0;
        add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        add(combo, c);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ResourceVisualPanel3.class, "ResourceVisualPanel3.stepName");
    }

    /**
     * Replaces the entries and selects the first one (none for an empty list); either way the
     * change event fires, so the lists that depend on this one are refilled or emptied.
     */
    private static void setItems(JComboBox<String> combo, String[] items) {
        combo.setModel(new DefaultComboBoxModel<>(items == null ? new String[0] : items));
        combo.setSelectedItem(combo.getItemCount() > 0 ? combo.getItemAt(0) : null);
    }

    /**
     * Selects a listed value; null keeps the current choice.
     */
    private static void select(JComboBox<String> combo, String value) {
        if (value != null) {
            combo.setSelectedItem(value);
        }
    }

    public void setDevices(String[] devices) {
        setItems(cmbDevice, devices);
    }

    public void setDevice(String device) {
        select(cmbDevice, device);
    }

    public String getDevice() {
        // Null when the list is empty.
        return (String) cmbDevice.getSelectedItem();
    }

    public void setDeviceEnable(boolean enable) {
        cmbDevice.setEnabled(enable);
    }

    public void setVersions(String[] versions) {
        setItems(cmbVersion, versions);
    }

    public void setVersion(String version) {
        select(cmbVersion, version);
    }

    public String getVersion() {
        return (String) cmbVersion.getSelectedItem();
    }

    /**
     * The selected version as the catalogue folder name; "" when none is selected.
     */
    public String getVersionNumeric() {
        return getVersion() != null ? getVersion() : "";
    }

    public void setVoltages(String[] voltages) {
        setItems(cmbVoltage, voltages);
    }

    public void setVoltage(String voltage) {
        select(cmbVoltage, voltage);
    }

    public String getVoltage() {
        return (String) cmbVoltage.getSelectedItem();
    }

    public void setCurrents(String[] currents) {
        setItems(cmbCurrent, currents);
    }

    public void setCurrent(String current) {
        select(cmbCurrent, current);
    }

    public String getCurrent() {
        return (String) cmbCurrent.getSelectedItem();
    }

    public void setFrequencies(String[] frequencies) {
        setItems(cmbFrequency, frequencies);
    }

    public void setFrequency(String frequency) {
        select(cmbFrequency, frequency);
    }

    public String getFrequency() {
        return (String) cmbFrequency.getSelectedItem();
    }

    public void setImage(Icon icon) {
        lblImage.setIcon(icon);
    }

    public void setDescription(String text) {
        txtDescription.setText(text);
        // Puts the caret at the start, so the scroll pane shows the beginning of a long text.
        txtDescription.setCaretPosition(0);
    }

    /**
     * Shows the slots editor of the chosen device; null removes it.
     */
    public void setSlotsPanel(JComponent panel) {
        // Any earlier slots editor is removed first, so at most one is shown.
        slotsContainer.removeAll();
        slotsPanel = panel;
        if (panel != null) {
            slotsContainer.add(panel, BorderLayout.CENTER);
        }
        // The container may already be showing; without revalidate and repaint the new content is
        // not laid out or drawn.
        slotsContainer.revalidate();
        slotsContainer.repaint();
    }

    public JComponent getSlotsPanel() {
        return slotsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each source fires only its own event. The READ_ID listener does the actual read; this
        // panel only reports the click.
        Object source = e.getSource();
        if (source == cmbDevice) {
            firePropertyChange(CHANGED_DEVICE, false, true);
        } else if (source == cmbVersion) {
            firePropertyChange(CHANGED_VERSION, false, true);
        } else if (source == cmbVoltage) {
            firePropertyChange(CHANGED_VOLTAGE, false, true);
        } else if (source == cmbCurrent) {
            firePropertyChange(CHANGED_CURRENT, false, true);
        } else if (source == cmbFrequency) {
            firePropertyChange(CHANGED_FREQUENCY, false, true);
        } else if (source == btnReadId) {
            firePropertyChange(READ_ID, false, true);
        }
    }
}
