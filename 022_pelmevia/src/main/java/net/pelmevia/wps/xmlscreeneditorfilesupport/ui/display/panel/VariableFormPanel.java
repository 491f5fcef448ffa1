package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

/**
 * Form panel whose first row holds a replaceable variable chooser; its events are relayed as
 * PROP_ACCEPT_VARIABLE, like TextOutputPanel does.
 */
abstract class VariableFormPanel extends FormPanel implements PropertyChangeListener {

    public static final String PROP_ACCEPT_VARIABLE = "PropAcceptVariable";

    private final JPanel variableHolder = new JPanel(new BorderLayout());
    private VariablesEditPanel variablesPanel;

    VariableFormPanel(String titleKey) {
        super(titleKey);
        addRow(null, variableHolder);
    }

    /**
     * The old chooser is detached before the new one is added, so only the current chooser relays
     * events into this form.
     */
    public void setVariablesEditPanel(VariablesEditPanel panel) {
        if (variablesPanel != null) {
            variablesPanel.removePropertyChangeListener(this);
            variableHolder.remove(variablesPanel);
        }
        variablesPanel = panel;
        variablesPanel.addPropertyChangeListener(this);
        variableHolder.add(panel, BorderLayout.CENTER);
        variableHolder.revalidate();
        repaint();
    }

    /**
     * Creates a chooser on the first call if none was set. Only setVariablesEditPanel places a
     * chooser in the visible row.
     */
    public VariablesEditPanel getVariablesEditPanel() {
        if (variablesPanel == null) {
            variablesPanel = new VariablesEditPanel();
            variablesPanel.addPropertyChangeListener(this);
        }
        return variablesPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every event of the chooser is relayed, whatever its name. The values only make sure it
        // fires, and carry nothing.
        firePropertyChange(PROP_ACCEPT_VARIABLE, false, true);
    }
}
