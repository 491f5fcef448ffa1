package net.pelmevia.wps.wpsdatacollector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Configuration step of the cloud service wizard: the device identity, the MQTT broker the device
 * publishes to and the plant and gateway it belongs to. A pick in the broker list is reported as
 * PROP_DATA_MODIFIED; typing in a field or ticking a box as PROP_TEXT_FIELD_MODIFIED.
 */
public class CloudServicePanelConfigMfm extends javax.swing.JPanel implements DocumentListener {

    /**
     * Both events are fired with old value false and new value true, so they are never dropped as
     * unchanged.
     */
    public static final String PROP_DATA_MODIFIED = "PropDataModified";
    public static final String PROP_TEXT_FIELD_MODIFIED = "PropTextFieldModified";

    private final JCheckBox jCheckBoxService = new JCheckBox();
    private final JCheckBox jCheckBoxMqtt = new JCheckBox();
    private final JTextField jTextFieldDeviceName = new JTextField();
    private final JTextField jTextFieldSerialNumber = new JTextField();
    private final JTextField jTextFieldMode = new JTextField();
    private final JTextField jTextFieldPlantName = new JTextField();
    private final JTextField jTextFieldGatewayName = new JTextField();
    private final JComboBox<String> jComboBoxBroker = new JComboBox<>();
    private final JTextField jTextFieldBrokerUrl = new JTextField();
    private final JTextField jTextFieldBrokerPort = new JTextField();
    private final JCheckBox jCheckBoxTls = new JCheckBox();
    private final JTextArea jTextAreaCertificate = new JTextArea(4, 30);

    public CloudServicePanelConfigMfm() {
        setLayout(new GridBagLayout());
        int row = 0;
        // row++ gives each component the next row. Checkboxes take no label and carry their own
        // text.
        addRow(row++, null, jCheckBoxService, "jCheckBoxService");
        addRow(row++, "jLabelDeviceName", jTextFieldDeviceName, null);
        addRow(row++, "jLabelSerialNumber", jTextFieldSerialNumber, null);
        addRow(row++, "jLabelMode", jTextFieldMode, null);
        addRow(row++, "jLabelPlantName", jTextFieldPlantName, null);
        addRow(row++, "jLabelGatewayName", jTextFieldGatewayName, null);
        addRow(row++, null, jCheckBoxMqtt, "jCheckBoxMqtt");
        addRow(row++, "jLabelBroker", jComboBoxBroker, null);
        addRow(row++, "jLabelBrokerUrl", jTextFieldBrokerUrl, null);
        addRow(row++, "jLabelBrokerPort", jTextFieldBrokerPort, null);
        addRow(row++, null, jCheckBoxTls, "jCheckBoxTls");
        addRow(row++, "jLabelCertificate", new JScrollPane(jTextAreaCertificate), null);

        // The mode, plant and gateway come from the cloud and are only shown.
        jTextFieldMode.setEditable(false);
        jTextFieldPlantName.setEditable(false);
        jTextFieldGatewayName.setEditable(false);

        // A null selection, such as from an empty list, reports nothing.
        jComboBoxBroker.addActionListener(e -> {
            if (jComboBoxBroker.getSelectedItem() != null) {
                firePropertyChange(PROP_DATA_MODIFIED, false, true);
            }
        });
        // Ticking a box is reported as the same event as typing. setSelected fires no ActionEvent,
        // so the setters of the boxes report nothing.
        jCheckBoxService.addActionListener(e -> firePropertyChange(PROP_TEXT_FIELD_MODIFIED, false, true));
        jCheckBoxMqtt.addActionListener(e -> firePropertyChange(PROP_TEXT_FIELD_MODIFIED, false, true));
        jCheckBoxTls.addActionListener(e -> firePropertyChange(PROP_TEXT_FIELD_MODIFIED, false, true));
        // Mode, plant and gateway have no document listener, so setting them fires no event.
        // Setting one of these listened fields fires the event up to twice: once for removing the
        // old text and once for inserting the new.
        jTextFieldDeviceName.getDocument().addDocumentListener(this);
        jTextFieldSerialNumber.getDocument().addDocumentListener(this);
        jTextFieldBrokerUrl.getDocument().addDocumentListener(this);
        jTextFieldBrokerPort.getDocument().addDocumentListener(this);
        jTextAreaCertificate.getDocument().addDocumentListener(this);
    }

    /**
     * Every row gets fresh constraints: an optional label in column 0 and the field in column 1,
     * which stretches horizontally. With no label, column 0 stays empty.
     */
    private void addRow(int row, String labelKey, JComponent field, String fieldKey) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 6, 2, 6);
        c.anchor = GridBagConstraints.WEST;
        if (labelKey != null) {
            JLabel label = new JLabel();
            // The bundle key is "CloudServicePanelConfigMfm." + labelKey + ".text".
            Mnemonics.setLocalizedText(label, NbBundle.getMessage(CloudServicePanelConfigMfm.class, "CloudServicePanelConfigMfm." + labelKey + ".text"));
            label.setLabelFor(field);
            c.gridx = 0;
            add(label, c);
        }
        if (fieldKey != null) {
            // fieldKey may only be given for a JCheckBox; any other component fails the cast.
            Mnemonics.setLocalizedText((JCheckBox) field, NbBundle.getMessage(CloudServicePanelConfigMfm.class, "CloudServicePanelConfigMfm." + fieldKey + ".text"));
        }
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    @Override
    public String getName() {
        return Bundle.CloudServicePanelConfigMfm_name();
    }

    public boolean isServiceSelected() {
        return jCheckBoxService.isSelected();
    }

    public void setServiceSelected(boolean selected) {
        jCheckBoxService.setSelected(selected);
    }

    public boolean isMqttSelected() {
        return jCheckBoxMqtt.isSelected();
    }

    public void setMqttSelected(boolean selected) {
        jCheckBoxMqtt.setSelected(selected);
    }

    public String getDeviceName() {
        return jTextFieldDeviceName.getText();
    }

    public void setDeviceName(String value) {
        jTextFieldDeviceName.setText(value);
    }

    public String getSerialNumber() {
        return jTextFieldSerialNumber.getText();
    }

    public void setSerialNumber(String value) {
        jTextFieldSerialNumber.setText(value);
    }

    public String getMode() {
        return jTextFieldMode.getText();
    }

    public void setMode(String value) {
        jTextFieldMode.setText(value);
    }

    public String getPlanName() {
        return jTextFieldPlantName.getText();
    }

    public void setPlantName(String value) {
        jTextFieldPlantName.setText(value);
    }

    public String getGatewayName() {
        return jTextFieldGatewayName.getText();
    }

    public void setGatewayName(String value) {
        jTextFieldGatewayName.setText(value);
    }

    /**
     * Replaces the entries of the broker list; the first entry becomes the selection.
     */
    public void setBrokerList(String[] items) {
        jComboBoxBroker.setModel(new DefaultComboBoxModel<>(items));
    }

    /**
     * The selected entry, or an empty string when the list is empty.
     */
    public String getBrokerSelected() {
        Object selected = jComboBoxBroker.getSelectedItem();
        return selected == null ? "" : selected.toString();
    }

    public void setBrokerListEnabled(boolean enabled) {
        jComboBoxBroker.setEnabled(enabled);
    }

    public String getMqttBrokerUrl() {
        // Only this getter trims; the other text getters return the field as typed.
        return jTextFieldBrokerUrl.getText().trim();
    }

    public void setMqttBrokerUrl(String value) {
        jTextFieldBrokerUrl.setText(value);
    }

    public void setMqttBrokerUrlEnabled(boolean enabled) {
        jTextFieldBrokerUrl.setEnabled(enabled);
    }

    /**
     * The typed port, or 0 when the field does not hold a whole number.
     */
    public int getMqttBrokerPort() {
        try {
            // "+80" gives 80 and "-1" gives -1. A number beyond the int range, such as
            // 99999999999, also gives 0.
            return Integer.parseInt(jTextFieldBrokerPort.getText().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public void setMqttBrokerPort(Integer value) {
        // Null clears the field.
        jTextFieldBrokerPort.setText(value == null ? "" : value.toString());
    }

    public void setMqttBrokerPortEnabled(boolean enabled) {
        jTextFieldBrokerPort.setEnabled(enabled);
    }

    public boolean isMqttBrokerTlsSelected() {
        return jCheckBoxTls.isSelected();
    }

    public void setMqttBrokerTlsSelected(boolean selected) {
        jCheckBoxTls.setSelected(selected);
    }

    public String getMqttBrokerCertificate() {
        return jTextAreaCertificate.getText();
    }

    public void setMqttBrokerCertificate(String value) {
        jTextAreaCertificate.setText(value);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Every document change reports the event, including one made through a setter.
        firePropertyChange(PROP_TEXT_FIELD_MODIFIED, false, true);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        firePropertyChange(PROP_TEXT_FIELD_MODIFIED, false, true);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        firePropertyChange(PROP_TEXT_FIELD_MODIFIED, false, true);
    }
}
