package net.pelmevia.wps.xmllogeventfilesupport.file.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The list of variables sampled into the log file, shared by the time, change-of-state and
 * trigger panels. Add is handed to the owner (PROP_ADD_ELEMENT), which opens the variable
 * selection; removing fires PROP_SAMPLES_CHANGED.
 */
class SampleVariablesPanel extends JPanel {

    static final String PROP_ADD_ELEMENT = "PropAddElement";
    static final String PROP_SAMPLES_CHANGED = "PropSamplesChanged";

    private final DefaultListModel<String> model = new DefaultListModel<>();
    private final JList<String> list = new JList<>(model);
    private final JButton btnAdd = new JButton();
    private final JButton btnRemove = new JButton();

    SampleVariablesPanel(String title) {
        setBorder(BorderFactory.createTitledBorder(title));
        Mnemonics.setLocalizedText(btnAdd, NbBundle.getMessage(SampleVariablesPanel.class, "SampleVariablesPanel.btnAdd.text")); // NOI18N
        Mnemonics.setLocalizedText(btnRemove, NbBundle.getMessage(SampleVariablesPanel.class, "SampleVariablesPanel.btnRemove.text")); // NOI18N
        list.setVisibleRowCount(6);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
        buttons.add(btnAdd);
        buttons.add(btnRemove);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        setLayout(new BorderLayout(4, 4));
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(east, BorderLayout.EAST);
        // The panel picks no variables itself; the owner listens for this and calls addVariables.
        // false and true differ, so every click notifies.
        btnAdd.addActionListener(e -> firePropertyChange(PROP_ADD_ELEMENT, false, true));
        btnRemove.addActionListener(e -> removeSelected());
        // Remove is enabled only while something is selected.
        list.addListSelectionListener(e -> btnRemove.setEnabled(!list.isSelectionEmpty()));
        btnRemove.setEnabled(false);
    }

    void setVariables(List<String> variables) {
        model.clear();
        // A null list just clears the panel.
        if (variables != null) {
            variables.forEach(model::addElement);
        }
        // Fires even when the list came out the same as before.
        firePropertyChange(PROP_SAMPLES_CHANGED, false, true);
    }

    /**
     * Appends the variables not yet in the list.
     */
    void addVariables(List<String> variables) {
        // The stream tests each element after the previous one was added, so repeats inside the
        // argument are dropped too.
        variables.stream().filter(v -> !model.contains(v)).forEach(model::addElement);
        firePropertyChange(PROP_SAMPLES_CHANGED, false, true);
    }

    List<String> getVariables() {
        // A copy: changing the returned list leaves the model untouched.
        return new ArrayList<>(Collections.list(model.elements()));
    }

    void select(String variable) {
        int index = model.indexOf(variable);
        if (index >= 0) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
            SwingUtilities.invokeLater(list::requestFocusInWindow);
        }
    }

    private void removeSelected() {
        // Values are collected before any removal, so shifting indexes don't matter; removeElement
        // drops only the first equal entry.
        for (String variable : list.getSelectedValuesList()) {
            model.removeElement(variable);
        }
        firePropertyChange(PROP_SAMPLES_CHANGED, false, true);
    }
}
