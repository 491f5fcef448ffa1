package net.pelmevia.wps.xmllogeventfilesupport.file.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Log by time: the sampled variables are written every period. The add button fires
 * PROP_TIME_ADD_ELEMENT; other edits fire PROP_TIME_CHANGED.
 */
public class TimePanel extends JPanel {

    public static final String PROP_TIME_ADD_ELEMENT = "PropTimeAddElement";
    public static final String PROP_TIME_CHANGED = "PropTimeChanged";

    /**
     * Units of the period, as stored in the log event file; same names as
     * AbstractLogEventController.UNIT.
     */
    public enum UNIT {
        /**
         * Names must match the stored text exactly: setUnit uses valueOf and getUnit uses name().
         */
        S, MIN, H
    }

    private final SampleVariablesPanel samples;

    public TimePanel() {
        samples = new SampleVariablesPanel(NbBundle.getMessage(TimePanel.class, "TimePanel.samples.border.title"));
        initComponents();
        // Listeners are added after initComponents, which creates the fields. Sample events are
        // re-fired under this panel's names, so owners listen to one component.
        samples.addPropertyChangeListener(SampleVariablesPanel.PROP_ADD_ELEMENT, e -> firePropertyChange(PROP_TIME_ADD_ELEMENT, false, true));
        samples.addPropertyChangeListener(SampleVariablesPanel.PROP_SAMPLES_CHANGED, e -> firePropertyChange(PROP_TIME_CHANGED, false, true));
        cmbUnit.addActionListener(e -> firePropertyChange(PROP_TIME_CHANGED, false, true));
        // Any document change, setPeriod included, fires PROP_TIME_CHANGED, so loading values
        // fires it as well.
        txtPeriod.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                firePropertyChange(PROP_TIME_CHANGED, false, true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(PROP_TIME_CHANGED, false, true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(PROP_TIME_CHANGED, false, true);
            }
        });
    }

    public void setPeriod(String period) {
        txtPeriod.setText(period);
    }

    public String getPeriod() {
        // Trimmed only; whether it is a number is not checked here.
        return txtPeriod.getText().trim();
    }

    public void setUnit(String unit) {
        // An unknown name throws IllegalArgumentException and null throws NullPointerException;
        // the selection then stays as it was.
        cmbUnit.setSelectedItem(UNIT.valueOf(unit));
    }

    public String getUnit() {
        // The model is built from UNIT.values(), so S is selected from the start and the cast
        // never sees null.
        return ((UNIT) cmbUnit.getSelectedItem()).name();
    }

    public void setSampleVariables(List<String> variables) {
        samples.setVariables(variables);
    }

    public void addSampleVariables(List<String> variables) {
        samples.addVariables(variables);
    }

    public List<String> getSampleVariables() {
        return samples.getVariables();
    }

    public void selectSampleVariable(String variable) {
        samples.select(variable);
    }

    private void initComponents() {
        txtPeriod = new JTextField(8);
        cmbUnit = new JComboBox<>(new DefaultComboBoxModel<>(UNIT.values()));
        JLabel lblPeriod = new JLabel();
        Mnemonics.setLocalizedText(lblPeriod, NbBundle.getMessage(TimePanel.class, "TimePanel.lblPeriod.text")); // NOI18N
        lblPeriod.setLabelFor(txtPeriod);
        JPanel period = new JPanel(new FlowLayout(FlowLayout.LEADING));
        period.add(lblPeriod);
        period.add(txtPeriod);
        period.add(cmbUnit);
        setLayout(new BorderLayout(4, 4));
        add(period, BorderLayout.NORTH);
        add(samples, BorderLayout.CENTER);
    }

    private JTextField txtPeriod;
    private JComboBox<UNIT> cmbUnit;
}
