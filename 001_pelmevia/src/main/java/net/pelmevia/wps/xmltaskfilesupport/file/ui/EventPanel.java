package net.pelmevia.wps.xmltaskfilesupport.file.ui;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

import org.openide.util.NbBundle;

/**
 * Options of an event task: the system variable (single task) it uses and the variable whose
 * event starts it. A change of the variable is passed on as PROP_VARIABLE.
 */
public class EventPanel extends JPanel implements PropertyChangeListener {

    public static final String PROP_VARIABLE = "PropVariable";

    private VariablesEditPanel variablesPanel;

    public EventPanel() {
        initComponents();
    }

    public void setSystemVariables(String[] variables) {
        // The selection is read before the model is replaced, because a new non-empty model
        // selects its own first item.
        String selected = getSystemVariable();
        // A null list leaves the box empty, and getSystemVariable then returns null.
        cmbSystemVariable.setModel(new DefaultComboBoxModel<>(variables == null ? new String[0] : variables));
        // The old selection is restored only if it is still offered; otherwise the first entry
        // stays selected.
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
        // Deferred to the event queue so the focus request runs after the events already queued.
        SwingUtilities.invokeLater(cmbSystemVariable::requestFocusInWindow);
    }

    /**
     * The old panel is detached before the new one is added, so it no longer forwards
     * PROP_VARIABLE. The panel must not be null, since setLabel is called on it.
     */
    public void setVariablesPanel(VariablesEditPanel panel) {
        if (variablesPanel != null) {
            variablesPanel.removePropertyChangeListener(this);
            jPanelVariable.remove(variablesPanel);
        }
        variablesPanel = panel;
        variablesPanel.setLabel(NbBundle.getMessage(EventPanel.class, "EventPanel.lblVariable.text"));
        variablesPanel.addPropertyChangeListener(this);
        jPanelVariable.add(variablesPanel, BorderLayout.CENTER);
        jPanelVariable.revalidate();
    }

    public VariablesEditPanel getEventPanel() {
        // A default panel is created on first use, so getVariable works without setVariablesPanel
        // having been called.
        if (variablesPanel == null) {
            setVariablesPanel(new VariablesEditPanel());
        }
        return variablesPanel;
    }

    public String getVariable() {
        return getEventPanel().getSelectedVariable();
    }

    private void initComponents() {
        cmbSystemVariable = new JComboBox<>();
        jPanelVariable = new JPanel(new BorderLayout());
        setLayout(new GridBagLayout());
        CyclicPanel.addRow(this, 0, NbBundle.getMessage(EventPanel.class, "EventPanel.lblSystemVariable.text"), cmbSystemVariable);
        CyclicPanel.addRow(this, 1, "", jPanelVariable);
        CyclicPanel.fillBottom(this, 2);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (VariablesEditPanel.PROP_SELECTED_VARIABLE.equals(evt.getPropertyName())) {
            // Other property changes of the variables panel are not passed on.
            firePropertyChange(PROP_VARIABLE, false, true);
        }
    }

    private JComboBox<String> cmbSystemVariable;
    private JPanel jPanelVariable;
}
