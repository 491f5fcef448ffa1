package net.pelmevia.wps.xmllogeventfilesupport.file.view;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

import org.openide.util.NbBundle;

/**
 * Log on change of state: the sampled variables are written whenever the watched variable
 * changes. The add button fires PROP_CHANGE_OF_STATE_ADD_ELEMENT; other edits fire
 * PROP_CHANGE_OF_STATE_CHANGED.
 */
public class ChangeOfStatePanel extends JPanel {

    public static final String PROP_CHANGE_OF_STATE_ADD_ELEMENT = "PropChangeOfStateAddElement";
    public static final String PROP_CHANGE_OF_STATE_CHANGED = "PropChangeOfStateChanged";

    private final SampleVariablesPanel samples;
    private final JPanel jPanelVariable = new JPanel(new BorderLayout());
    private VariablesEditPanel editPanel;

    public ChangeOfStatePanel() {
        samples = new SampleVariablesPanel(NbBundle.getMessage(ChangeOfStatePanel.class, "ChangeOfStatePanel.samples.border.title"));
        setLayout(new BorderLayout(4, 4));
        add(jPanelVariable, BorderLayout.NORTH);
        add(samples, BorderLayout.CENTER);
        // The sample panel's events are fired again under this panel's names. Old false and new
        // true make every one of them go out.
        samples.addPropertyChangeListener(SampleVariablesPanel.PROP_ADD_ELEMENT, e -> firePropertyChange(PROP_CHANGE_OF_STATE_ADD_ELEMENT, false, true));
        samples.addPropertyChangeListener(SampleVariablesPanel.PROP_SAMPLES_CHANGED, e -> firePropertyChange(PROP_CHANGE_OF_STATE_CHANGED, false, true));
    }

    public void setEditPanel(VariablesEditPanel panel) {
        // The variable picker in the top area is swapped, and its selection changes fire
        // PROP_CHANGE_OF_STATE_CHANGED.
        editPanel = LogEventMainPanel.replace(jPanelVariable, editPanel, panel,
                NbBundle.getMessage(ChangeOfStatePanel.class, "ChangeOfStatePanel.variable"),
                e -> firePropertyChange(PROP_CHANGE_OF_STATE_CHANGED, false, true));
    }

    public VariablesEditPanel getEditPanel() {
        // A default picker is created on first use, so this never returns null.
        if (editPanel == null) {
            setEditPanel(new VariablesEditPanel());
        }
        return editPanel;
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
}
