package net.pelmevia.wps.wpsutilitiesspecial;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Form of the SAP file creation: the data the output names are built from, the output folder and
 * the two derived file names. Every edit of an input fires PROP_UPDATE_OUTPUT, so the controller
 * can validate the form and rebuild the names.
 */
public class CreateSapFilesPanel extends JPanel implements DocumentListener {

    /**
     * Every fire goes from false to true, so the values always differ and the event is never
     * suppressed.
     */
    public static final String PROP_UPDATE_OUTPUT = "PropUpdateOutput";

    private final JTextField txtApplicationName = new JTextField(25);
    private final JTextField txtDevice = new JTextField(25);
    private final JCheckBox chkCurrentAndVoltage = new JCheckBox();
    private final JTextField txtVoltage = new JTextField(25);
    private final JTextField txtCurrent = new JTextField(25);
    private final JTextField txtApplicationVersion = new JTextField(25);
    private final JTextField txtParameterVersion = new JTextField(25);
    private final JCheckBox chkUseAllParameterFiles = new JCheckBox();
    private final JTextField txtOutputFolder = new JTextField(25);
    private final JButton btnOutputFolder = new JButton("...");
    private final JTextField txtApplicationFilename = new JTextField(25);
    private final JTextField txtParameterFilename = new JTextField(25);
    private final JLabel lblMessage = new JLabel(" ");

    public CreateSapFilesPanel() {
        setLayout(new GridBagLayout());
        // Each row is GridBag row "row"; labels go in column 0 and fields in column 1.
        int row = 0;
        addRow(row++, "lblApplicationName", txtApplicationName);
        addRow(row++, "lblDevice", txtDevice);
        // No label key: the check box carries its own text, set below.
        addRow(row++, null, chkCurrentAndVoltage);
        addRow(row++, "lblVoltage", txtVoltage);
        addRow(row++, "lblCurrent", txtCurrent);
        addRow(row++, "lblApplicationVersion", txtApplicationVersion);
        addRow(row++, "lblParameterVersion", txtParameterVersion);
        addRow(row++, null, chkUseAllParameterFiles);
        addRow(row++, "lblOutputFolder", txtOutputFolder);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 2;
        // row - 1 is the output folder row, because row++ has already moved past it.
        c.gridy = row - 1;
        add(btnOutputFolder, c);
        addRow(row++, "lblApplicationFilename", txtApplicationFilename);
        addRow(row++, "lblParameterFilename", txtParameterFilename);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(6, 6, 2, 6);
        lblMessage.setForeground(Color.RED);
        add(lblMessage, c);

        Mnemonics.setLocalizedText(chkCurrentAndVoltage, text("chkCurrentAndVoltage"));
        Mnemonics.setLocalizedText(chkUseAllParameterFiles, text("chkUseAllParameterFiles"));
        // The device comes from the resource and the file names are derived, so they are only shown.
        txtDevice.setEditable(false);
        txtApplicationFilename.setEditable(false);
        txtParameterFilename.setEditable(false);

        // Only the editable inputs are listened to. Setting the device or the derived file names
        // from code fires nothing, so a handler that sets them does not set off another update.
        txtApplicationName.getDocument().addDocumentListener(this);
        txtVoltage.getDocument().addDocumentListener(this);
        txtCurrent.getDocument().addDocumentListener(this);
        txtApplicationVersion.getDocument().addDocumentListener(this);
        txtParameterVersion.getDocument().addDocumentListener(this);
        txtOutputFolder.getDocument().addDocumentListener(this);
        // Voltage and current can be edited only while the box is checked.
        chkCurrentAndVoltage.addActionListener(e -> {
            txtVoltage.setEnabled(chkCurrentAndVoltage.isSelected());
            txtCurrent.setEnabled(chkCurrentAndVoltage.isSelected());
            firePropertyChange(PROP_UPDATE_OUTPUT, false, true);
        });
        chkUseAllParameterFiles.addActionListener(e -> firePropertyChange(PROP_UPDATE_OUTPUT, false, true));
        btnOutputFolder.addActionListener(e -> chooseOutputFolder());
        // Start disabled to match the unchecked box; the action listener runs only on user
        // toggles.
        txtVoltage.setEnabled(false);
        txtCurrent.setEnabled(false);
    }

    private static String text(String key) {
        // Bundle keys have the form "CreateSapFilesPanel.<key>.text".
        return NbBundle.getMessage(CreateSapFilesPanel.class, "CreateSapFilesPanel." + key + ".text");
    }

    private void addRow(int row, String labelKey, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 6, 2, 6);
        c.anchor = GridBagConstraints.WEST;
        if (labelKey != null) {
            JLabel label = new JLabel();
            Mnemonics.setLocalizedText(label, text(labelKey));
            label.setLabelFor(field);
            c.gridx = 0;
            add(label, c);
        }
        c.gridx = 1;
        // Only the field column stretches when the panel is widened.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    private void chooseOutputFolder() {
        JFileChooser chooser = new JFileChooser(getOutputFolder());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File folder = chooser.getSelectedFile();
            // Setting the text goes through the document listener, so a chosen folder fires
            // PROP_UPDATE_OUTPUT too.
            setOutputFolder(folder.getPath());
        }
    }

    public String getApplicationName() {
        return txtApplicationName.getText();
    }

    public void setApplicationName(String value) {
        txtApplicationName.setText(value);
    }

    public String getDevice() {
        return txtDevice.getText();
    }

    public void setDevice(String value) {
        txtDevice.setText(value);
    }

    public boolean isCurrenteAndVoltageSelected() {
        return chkCurrentAndVoltage.isSelected();
    }

    public String getVoltage() {
        return txtVoltage.getText();
    }

    public void setVoltage(String value) {
        txtVoltage.setText(value);
    }

    public String getCurrent() {
        return txtCurrent.getText();
    }

    public void setCurrent(String value) {
        txtCurrent.setText(value);
    }

    public String getApplicationVersion() {
        return txtApplicationVersion.getText();
    }

    public void setApplicationVersion(String value) {
        txtApplicationVersion.setText(value);
    }

    public String getParameterVersion() {
        return txtParameterVersion.getText();
    }

    public void setParameterVersion(String value) {
        txtParameterVersion.setText(value);
    }

    public boolean isUseAllParameterFilesSelected() {
        return chkUseAllParameterFiles.isSelected();
    }

    public String getOutputFolder() {
        return txtOutputFolder.getText();
    }

    public void setOutputFolder(String value) {
        txtOutputFolder.setText(value);
    }

    public String getApplicationFilename() {
        return txtApplicationFilename.getText();
    }

    public void setApplicationFilename(String value) {
        txtApplicationFilename.setText(value);
    }

    public String getParameterFilename() {
        return txtParameterFilename.getText();
    }

    public void setParameterFilename(String value) {
        txtParameterFilename.setText(value);
    }

    public void setMessage(String value) {
        // A blank label would collapse the row, so an empty message keeps one space.
        lblMessage.setText(value == null || value.isEmpty() ? " " : value);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // A setter that replaces text can fire here and in removeUpdate, so one call may give two
        // events.
        firePropertyChange(PROP_UPDATE_OUTPUT, false, true);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        firePropertyChange(PROP_UPDATE_OUTPUT, false, true);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Plain text fields seldom send attribute changes; it is handled like an edit anyway.
        firePropertyChange(PROP_UPDATE_OUTPUT, false, true);
    }
}
