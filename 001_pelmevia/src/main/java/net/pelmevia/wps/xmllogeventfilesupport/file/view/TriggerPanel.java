package net.pelmevia.wps.xmllogeventfilesupport.file.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Log by trigger: while the trigger variable is set, the sampled variables are written every
 * period, with a lower and an upper limit variable. The add button fires PROP_TRIGGER_ADD_ELEMENT;
 * other edits fire PROP_TRIGGER_CHANGED.
 */
public class TriggerPanel extends JPanel {

    public static final String PROP_TRIGGER_ADD_ELEMENT = "PropTriggerAddElement";
    public static final String PROP_TRIGGER_CHANGED = "PropTriggerChanged";

    private final SampleVariablesPanel samples;
    private final JPanel jPanelTrigger = new JPanel(new BorderLayout());
    private final JPanel jPanelLowerLimit = new JPanel(new BorderLayout());
    private final JPanel jPanelUpperLimit = new JPanel(new BorderLayout());
    /**
     * One listener instance for the sample list and all three edit panels, so every replace hands
     * over the same object.
     */
    private final PropertyChangeListener relay = e -> firePropertyChange(PROP_TRIGGER_CHANGED, false, true);
    private VariablesEditPanel triggerPanel;
    private VariablesEditPanel lowerLimitPanel;
    private VariablesEditPanel upperLimitPanel;

    public TriggerPanel() {
        samples = new SampleVariablesPanel(NbBundle.getMessage(TriggerPanel.class, "TriggerPanel.jPanel1.border.title"));
        initComponents();
        // Add requests stay separate from edits so the owner can open the variable selection.
        samples.addPropertyChangeListener(SampleVariablesPanel.PROP_ADD_ELEMENT, e -> firePropertyChange(PROP_TRIGGER_ADD_ELEMENT, false, true));
        samples.addPropertyChangeListener(SampleVariablesPanel.PROP_SAMPLES_CHANGED, relay);
        cmbUnit.addActionListener(e -> firePropertyChange(PROP_TRIGGER_CHANGED, false, true));
        // Setting the period from code fires PROP_TRIGGER_CHANGED too.
        txtPeriod.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                firePropertyChange(PROP_TRIGGER_CHANGED, false, true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(PROP_TRIGGER_CHANGED, false, true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(PROP_TRIGGER_CHANGED, false, true);
            }
        });
    }

    public void setTriggerEditPanel(VariablesEditPanel panel) {
        // replace gets the slot, the current panel, the new one, its title and relay; what it
        // returns becomes the current trigger panel.
        triggerPanel = LogEventMainPanel.replace(jPanelTrigger, triggerPanel, panel,
                NbBundle.getMessage(TriggerPanel.class, "TriggerPanel.Trigger"), relay);
    }

    public VariablesEditPanel getTriggerEditPanel() {
        // Created on first use, so callers never get null even before the owner set a panel.
        if (triggerPanel == null) {
            setTriggerEditPanel(new VariablesEditPanel());
        }
        return triggerPanel;
    }

    public void setLowerLimitEditPanel(VariablesEditPanel panel) {
        lowerLimitPanel = LogEventMainPanel.replace(jPanelLowerLimit, lowerLimitPanel, panel,
                NbBundle.getMessage(TriggerPanel.class, "TriggerPanel.LowerLimit"), relay);
    }

    public VariablesEditPanel getLowerLimitEditPanel() {
        // Same lazy creation as the trigger panel.
        if (lowerLimitPanel == null) {
            setLowerLimitEditPanel(new VariablesEditPanel());
        }
        return lowerLimitPanel;
    }

    public void setUpperLimitEditPanel(VariablesEditPanel panel) {
        upperLimitPanel = LogEventMainPanel.replace(jPanelUpperLimit, upperLimitPanel, panel,
                NbBundle.getMessage(TriggerPanel.class, "TriggerPanel.UpperLimit"), relay);
    }

    public VariablesEditPanel getUpperLimitEditPanel() {
        // Same lazy creation as the trigger panel.
        if (upperLimitPanel == null) {
            setUpperLimitEditPanel(new VariablesEditPanel());
        }
        return upperLimitPanel;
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

    public void setPeriod(String period) {
        txtPeriod.setText(period);
    }

    public String getPeriod() {
        return txtPeriod.getText().trim();
    }

    public void setUnit(String unit) {
        // Same units and names as TimePanel.UNIT; an unknown name throws IllegalArgumentException.
        cmbUnit.setSelectedItem(TimePanel.UNIT.valueOf(unit));
    }

    public String getUnit() {
        // Never null: the model starts with the first unit selected.
        return ((TimePanel.UNIT) cmbUnit.getSelectedItem()).name();
    }

    private void initComponents() {
        txtPeriod = new JTextField(8);
        cmbUnit = new JComboBox<>(new DefaultComboBoxModel<>(TimePanel.UNIT.values()));
        JLabel lblPeriod = new JLabel();
        Mnemonics.setLocalizedText(lblPeriod, NbBundle.getMessage(TriggerPanel.class, "TriggerPanel.lblPeriod.text")); // NOI18N
        lblPeriod.setLabelFor(txtPeriod);
        JPanel period = new JPanel(new FlowLayout(FlowLayout.LEADING));
        period.add(lblPeriod);
        period.add(txtPeriod);
        period.add(cmbUnit);
        // GridLayout gives the trigger, lower limit, upper limit and period rows equal height, in
        // that order.
        JPanel variables = new JPanel(new GridLayout(0, 1, 2, 2));
        variables.add(jPanelTrigger);
        variables.add(jPanelLowerLimit);
        variables.add(jPanelUpperLimit);
        variables.add(period);
        setLayout(new BorderLayout(4, 4));
        add(variables, BorderLayout.NORTH);
        add(samples, BorderLayout.CENTER);
    }

    private JTextField txtPeriod;
    private JComboBox<TimePanel.UNIT> cmbUnit;
}
