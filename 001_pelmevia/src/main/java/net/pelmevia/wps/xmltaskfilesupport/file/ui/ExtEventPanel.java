package net.pelmevia.wps.xmltaskfilesupport.file.ui;

import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider.TASK_EXT_EVENT_NAME;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider.TaskConfigProperties;

import org.openide.util.NbBundle;

/**
 * Options of an external event task: the system variable (external event task) it uses and the
 * digital input whose edge starts it.
 */
public class ExtEventPanel extends JPanel {

    public ExtEventPanel() {
        initComponents();
    }

    /**
     * Lists the inputs that have a source in the order of TASK_EXT_EVENT_NAME, the first one chosen, and keeps
     * the chosen one when offered.
     */
    public void setExtEventOptions(Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> options) {
        // Read before the model is replaced, since a model built from elements selects its first
        // one.
        String selected = getExtEvent();
        DefaultComboBoxModel<Option> model = new DefaultComboBoxModel<>();
        // The TreeMap orders the entries by the declaration order of the enum keys. Inputs with an
        // empty id are left out: if the second of three has no source, the list holds the first
        // and the third.
        new TreeMap<>(options).values().stream().filter(p -> !p.getId().isEmpty()).forEach(p -> model.addElement(new Option(p)));
        cmbExtEvent.setModel(model);
        // Keeps the earlier input if it is still offered, otherwise the first stays selected. The
        // "" returned for an empty list matches nothing, because empty ids are filtered out.
        setExtEvent(selected);
    }

    /**
     * Selects the input with the given id; an unknown id leaves the selection as it is.
     */
    public void setExtEvent(String id) {
        // The loop does not stop at a match, so with duplicate ids the last one is selected. A
        // null id matches nothing.
        for (int i = 0; i < cmbExtEvent.getItemCount(); i++) {
            if (cmbExtEvent.getItemAt(i).properties.getId().equals(id)) {
                cmbExtEvent.setSelectedIndex(i);
            }
        }
    }

    /**
     * @return the id of the chosen input, or "" when there is none.
     */
    public String getExtEvent() {
        Option option = (Option) cmbExtEvent.getSelectedItem();
        // The selected item is null only when the list is empty.
        return option == null ? "" : option.properties.getId();
    }

    public void setSystemVariables(String[] variables) {
        String selected = getSystemVariable();
        cmbSystemVariable.setModel(new DefaultComboBoxModel<>(variables == null ? new String[0] : variables));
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

    private void initComponents() {
        cmbSystemVariable = new JComboBox<>();
        cmbExtEvent = new JComboBox<>();
        setLayout(new GridBagLayout());
        CyclicPanel.addRow(this, 0, NbBundle.getMessage(ExtEventPanel.class, "ExtEventPanel.lblSystemVariable.text"), cmbSystemVariable);
        CyclicPanel.addRow(this, 1, NbBundle.getMessage(ExtEventPanel.class, "ExtEventPanel.lblInput.text"), cmbExtEvent);
        CyclicPanel.fillBottom(this, 2);
    }

    /**
     * One input of the list, shown by its display name.
     */
    private static final class Option {

        private final TaskConfigProperties properties;

        Option(TaskConfigProperties properties) {
            this.properties = properties;
        }

        @Override
        public String toString() {
            return properties.getDisplayName();
        }
    }

    private JComboBox<String> cmbSystemVariable;
    private JComboBox<Option> cmbExtEvent;
}
