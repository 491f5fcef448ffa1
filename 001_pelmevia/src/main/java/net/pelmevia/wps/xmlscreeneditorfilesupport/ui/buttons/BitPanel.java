package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.buttons;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

import org.openide.util.NbBundle;

/**
 * Bit function of a function key: the BOOL variable the key drives and the way it drives it.
 */
public class BitPanel extends JPanel implements PropertyChangeListener {

    public static final String PROP_ACCEPT_VARIABLE = "PropAcceptVariable";
    public static final String PROP_INPUT_VALUE = "PropInputValue";

    /**
     * The ordinal is the key mode written to screen.bin, so the order must match
     * AbstractScreenController.INPUT_VALUE_OPTIONS.
     */
    public enum INPUT_VALUE_OPTIONS {
        /**
         * Appending a constant keeps existing ordinals; inserting or reordering shifts every key
         * mode after it.
         */
        MOMENTARY_ON, TOGGLE, ON, OFF;

        @Override
        public String toString() {
            // The display text comes from the bundle; use name(), not toString(), for the stored
            // form.
            return NbBundle.getMessage(BitPanel.class, "INPUT_VALUE_OPTIONS." + name());
        }
    }

    private final JPanel variablePanel = new JPanel(new BorderLayout());
    private final JComboBox<INPUT_VALUE_OPTIONS> inputValueComboBox = new JComboBox<>(INPUT_VALUE_OPTIONS.values());
    private VariablesEditPanel variablesPanel;

    public BitPanel() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        variablePanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(BitPanel.class, "BitPanel.variable")));
        add(variablePanel);
        JPanel inputPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        inputPanel.add(new JLabel(NbBundle.getMessage(BitPanel.class, "BitPanel.inputValue")));
        inputPanel.add(inputValueComboBox);
        add(inputPanel);
        // Also fires when setInputValue selects a value from code, not only on a user choice.
        inputValueComboBox.addActionListener(e -> firePropertyChange(PROP_INPUT_VALUE, false, true));
    }

    /**
     * Replaces any earlier panel; its events are relayed as PROP_ACCEPT_VARIABLE.
     */
    public void setVariablesEditPanel(VariablesEditPanel panel) {
        // The old panel is detached first so it stops relaying events and is not shown next to the
        // new one.
        if (variablesPanel != null) {
            variablesPanel.removePropertyChangeListener(this);
            variablePanel.remove(variablesPanel);
        }
        variablesPanel = panel;
        variablesPanel.addPropertyChangeListener(this);
        variablePanel.add(panel, BorderLayout.CENTER);
        variablePanel.revalidate();
        repaint();
    }

    /**
     * Creates an empty panel lazily when none was set, so callers always get one.
     */
    public VariablesEditPanel getVariablesEditPanel() {
        if (variablesPanel == null) {
            // A panel made here is listened to, but it is not added to variablePanel.
            variablesPanel = new VariablesEditPanel();
            variablesPanel.addPropertyChangeListener(this);
        }
        return variablesPanel;
    }

    public void setInputValue(INPUT_VALUE_OPTIONS inputValue) {
        inputValueComboBox.setSelectedItem(inputValue);
    }

    public INPUT_VALUE_OPTIONS getInputValue() {
        return (INPUT_VALUE_OPTIONS) inputValueComboBox.getSelectedItem();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every property change of the variables panel, whatever its name, is relayed as
        // PROP_ACCEPT_VARIABLE.
        firePropertyChange(PROP_ACCEPT_VARIABLE, false, true);
    }
}
