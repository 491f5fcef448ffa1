package net.pelmevia.wps.xmltaskfilesupport.file.ui;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider.TASK_COUNT_NAME;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider.TaskConfigProperties;

import org.openide.util.NbBundle;

/**
 * Options of a counting task: the system variable (count task) it uses, the counted input and the
 * count, preset and restart variables. A change of any variable is passed on as PROP_VARIABLE.
 */
public class CountPanel extends JPanel implements PropertyChangeListener {

    public static final String PROP_VARIABLE = "PropVariable";
    public static final String PROP_COUNT = "PropCountOption";

    private VariablesEditPanel countPanel;
    private VariablesEditPanel presetPanel;
    private VariablesEditPanel restartPanel;

    public CountPanel() {
        initComponents();
        cmbCount.addActionListener(e -> firePropertyChange(PROP_COUNT, false, true));
    }

    /**
     * Lists the inputs that have a source in the order of TASK_COUNT_NAME, the first one chosen, and keeps
     * the chosen one when offered.
     */
    public void setCountOptions(Map<TASK_COUNT_NAME, TaskConfigProperties> options) {
        // Read before the model is replaced so the chosen input survives a refresh.
        String selected = getCount();
        DefaultComboBoxModel<Option> model = new DefaultComboBoxModel<>();
        // The TreeMap orders the inputs by the declaration order of TASK_COUNT_NAME, and inputs
        // with an empty id are left out. A null map throws NullPointerException.
        new TreeMap<>(options).values().stream().filter(p -> !p.getId().isEmpty()).forEach(p -> model.addElement(new Option(p)));
        cmbCount.setModel(model);
        // The new model has its first input chosen, and that stays when the old id is no longer
        // offered. Empty ids are filtered, so the "" from an empty list never matches.
        setCount(selected);
    }

    /**
     * Selects the input with the given id; an unknown id leaves the selection as it is.
     */
    public void setCount(String id) {
        for (int i = 0; i < cmbCount.getItemCount(); i++) {
            // There is no break, so with a repeated id the last match is chosen; a null id matches
            // nothing.
            if (cmbCount.getItemAt(i).properties.getId().equals(id)) {
                cmbCount.setSelectedIndex(i);
            }
        }
    }

    /**
     * @return the id of the chosen input, or "" when there is none.
     */
    public String getCount() {
        Option option = (Option) cmbCount.getSelectedItem();
        // Null only when the list is empty.
        return option == null ? "" : option.properties.getId();
    }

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

    public VariablesEditPanel getCountPanel() {
        // Created on first use, so the holder stays empty until a getter or setter is called.
        if (countPanel == null) {
            setCountPanel(new VariablesEditPanel());
        }
        return countPanel;
    }

    public void setCountPanel(VariablesEditPanel panel) {
        countPanel = replace(jPanelCount, countPanel, panel, "CountPanel.lblCount.text");
    }

    public VariablesEditPanel getPresetPanel() {
        if (presetPanel == null) {
            setPresetPanel(new VariablesEditPanel());
        }
        return presetPanel;
    }

    public void setPresetPanel(VariablesEditPanel panel) {
        presetPanel = replace(jPanelPreset, presetPanel, panel, "CountPanel.lblPreset.text");
    }

    public VariablesEditPanel getRestartPanel() {
        if (restartPanel == null) {
            setRestartPanel(new VariablesEditPanel());
        }
        return restartPanel;
    }

    public void setRestartPanel(VariablesEditPanel panel) {
        restartPanel = replace(jPanelRestart, restartPanel, panel, "CountPanel.lblRestart.text");
    }

    private VariablesEditPanel replace(JPanel holder, VariablesEditPanel old, VariablesEditPanel panel, String labelKey) {
        if (old != null) {
            // Detaching the old panel stops it from still forwarding its changes here.
            old.removePropertyChangeListener(this);
            holder.remove(old);
        }
        // The label always comes from this class's bundle, replacing any label set on the panel
        // before.
        panel.setLabel(NbBundle.getMessage(CountPanel.class, labelKey));
        panel.addPropertyChangeListener(this);
        holder.add(panel, BorderLayout.CENTER);
        holder.revalidate();
        return panel;
    }

    private void initComponents() {
        cmbSystemVariable = new JComboBox<>();
        cmbCount = new JComboBox<>();
        jPanelCount = new JPanel(new BorderLayout());
        jPanelPreset = new JPanel(new BorderLayout());
        jPanelRestart = new JPanel(new BorderLayout());
        setLayout(new GridBagLayout());
        CyclicPanel.addRow(this, 0, NbBundle.getMessage(CountPanel.class, "CountPanel.lblSystemVariable.text"), cmbSystemVariable);
        CyclicPanel.addRow(this, 1, NbBundle.getMessage(CountPanel.class, "CountPanel.lblInput.text"), cmbCount);
        // The pickers carry their own labels, so these rows get an empty one.
        CyclicPanel.addRow(this, 2, "", jPanelCount);
        CyclicPanel.addRow(this, 3, "", jPanelPreset);
        CyclicPanel.addRow(this, 4, "", jPanelRestart);
        CyclicPanel.fillBottom(this, 5);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any change in one of the variable pickers can change the task's validity.
        if (VariablesEditPanel.PROP_SELECTED_VARIABLE.equals(evt.getPropertyName())) {
            firePropertyChange(PROP_VARIABLE, false, true);
        }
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
    private JComboBox<Option> cmbCount;
    private JPanel jPanelCount;
    private JPanel jPanelPreset;
    private JPanel jPanelRestart;
}
