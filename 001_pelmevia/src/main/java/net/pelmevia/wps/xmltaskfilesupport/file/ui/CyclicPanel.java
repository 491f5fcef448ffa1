package net.pelmevia.wps.xmltaskfilesupport.file.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Options of a cyclic task: the system variable (interval task) it uses, the start delay and the
 * time interval, both in milliseconds. Editing a time fires PROP_START_DELAY or
 * PROP_TIME_INTERVAL.
 */
public class CyclicPanel extends JPanel {

    public static final String PROP_START_DELAY = "PropStartDelay";
    public static final String PROP_TIME_INTERVAL = "PropTimeInterval";

    /**
     * The times are stored in 16 bits by the compilers, in milliseconds.
     */
    public static final int START_DELAY_MIN = 0;
    /**
     * 65535 is the largest unsigned 16-bit value, a little over 65 seconds.
     */
    public static final int START_DELAY_MAX = 65535;
    public static final int START_DELAY_DEFAULT = 0;
    /**
     * An interval of 0 is not allowed; the smallest is 1 ms.
     */
    public static final int TIME_INTERVAL_MIN = 1;
    public static final int TIME_INTERVAL_MAX = 65535;
    public static final int TIME_INTERVAL_DEFAULT = 100;

    public CyclicPanel() {
        initComponents();
        listen(txtStartDelay, PROP_START_DELAY);
        listen(txtTimeInterval, PROP_TIME_INTERVAL);
    }

    private void listen(JTextField field, String property) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Every edit fires, and setText over existing text fires twice, once for removing
                // the old text and once for inserting the new.
                firePropertyChange(property, false, true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }
        });
    }

    public void setCyclicEnable(boolean enabled) {
        // The system variable is disabled together with the times.
        cmbSystemVariable.setEnabled(enabled);
        txtStartDelay.setEnabled(enabled);
        txtTimeInterval.setEnabled(enabled);
    }

    /**
     * Replaces the offered system variables and keeps the chosen one when it is still offered.
     */
    public void setSystemVariables(String[] variables) {
        String selected = getSystemVariable();
        cmbSystemVariable.setModel(new DefaultComboBoxModel<>(variables == null ? new String[0] : variables));
        // Keeps the chosen variable when it is still offered; otherwise the first of the new list
        // is chosen, or none for an empty or null list.
        if (selected != null && variables != null && Arrays.asList(variables).contains(selected)) {
            cmbSystemVariable.setSelectedItem(selected);
        }
    }

    public void setSystemVariable(String variable) {
        cmbSystemVariable.setSelectedItem(variable);
    }

    public String getSystemVariable() {
        return (String) cmbSystemVariable.getSelectedItem();
    }

    public void selectSystemVariable() {
        SwingUtilities.invokeLater(cmbSystemVariable::requestFocusInWindow);
    }

    public void setStartDelay(String startDelay) {
        txtStartDelay.setText(startDelay);
    }

    public String getStartDelay() {
        // The time is returned as trimmed text; its range is shown in the label but not checked in
        // this class.
        return txtStartDelay.getText().trim();
    }

    public void setTimeInterval(String timeInterval) {
        txtTimeInterval.setText(timeInterval);
    }

    public String getTimeInterval() {
        return txtTimeInterval.getText().trim();
    }

    private void initComponents() {
        cmbSystemVariable = new JComboBox<>();
        txtStartDelay = new JTextField(8);
        txtTimeInterval = new JTextField(8);
        setLayout(new GridBagLayout());
        addRow(this, 0, NbBundle.getMessage(CyclicPanel.class, "CyclicPanel.lblSystemVariable.text"), cmbSystemVariable);
        // The bounds are passed into the label text, so changing the constants updates the label
        // too.
        addRow(this, 1, NbBundle.getMessage(CyclicPanel.class, "CyclicPanel.lblStartDelay.text", START_DELAY_MIN, START_DELAY_MAX), txtStartDelay);
        addRow(this, 2, NbBundle.getMessage(CyclicPanel.class, "CyclicPanel.lblTimeInterval.text", TIME_INTERVAL_MIN, TIME_INTERVAL_MAX), txtTimeInterval);
        fillBottom(this, 3);
    }

    /**
     * Adds a label and its field as one form row.
     */
    static void addRow(JPanel panel, int row, String label, JComponent field) {
        JLabel jLabel = new JLabel();
        // Mnemonics takes the mnemonic marker out of the text; an empty label leaves the first
        // column blank.
        Mnemonics.setLocalizedText(jLabel, label);
        jLabel.setLabelFor(field);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        panel.add(jLabel, c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, c);
    }

    /**
     * Pushes the rows to the top of the panel.
     */
    static void fillBottom(JPanel panel, int row) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        // The filler takes all extra height, so it must go below the last row to keep the rows at
        // the top.
        c.weighty = 1.0;
        panel.add(new JLabel(), c);
    }

    private JComboBox<String> cmbSystemVariable;
    private JTextField txtStartDelay;
    private JTextField txtTimeInterval;
}
