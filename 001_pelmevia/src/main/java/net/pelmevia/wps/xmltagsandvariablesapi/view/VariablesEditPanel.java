package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * A label, an editable list of variable names and two buttons: one opens the variable selection
 * dialog (PROP_SELECTION), the other opens it on the creator panel (PROP_SELECTION_CREATE). Any
 * change of the chosen name is reported as PROP_SELECTED_VARIABLE.
 */
public class VariablesEditPanel extends JPanel implements ActionListener, DocumentListener {

    public static final String PROP_SELECTION = "PropSelection";
    public static final String PROP_SELECTION_CREATE = "PropSelectionCreate";
    public static final String PROP_SELECTED_VARIABLE = "PropSelectedVariable";

    /**
     * The last name reported, so an event is fired only when the name really changes.
     */
    private String lastVariable = "";

    public VariablesEditPanel() {
        initComponents();
        jComboBox1.addActionListener(this);
        // Listening on the editor's document reports each typed character, not only a confirmed
        // entry.
        getEditor().getDocument().addDocumentListener(this);
        jButton1.addActionListener(e -> firePropertyChange(PROP_SELECTION, false, true));
        jButton2.addActionListener(e -> firePropertyChange(PROP_SELECTION_CREATE, false, true));
    }

    private JTextField getEditor() {
        // The cast relies on the editable combo box using a text field as its editor.
        return (JTextField) jComboBox1.getEditor().getEditorComponent();
    }

    /**
     * Replaces the offered names and keeps the name already typed.
     */
    public void setVariables(String[] variables) {
        // Read before the model is replaced, since the new model selects its first name and the
        // editor would show that name instead.
        String selected = getSelectedVariable();
        jComboBox1.setModel(new DefaultComboBoxModel<>(variables == null ? new String[0] : variables));
        setSelectedVariable(selected);
    }

    public String getSelectedVariable() {
        String text = getEditor().getText();
        // Surrounding blanks are dropped, so adding or removing them never counts as a change.
        return text == null ? "" : text.trim();
    }

    public void setSelectedVariable(String variable) {
        String text = variable == null ? "" : variable;
        jComboBox1.setSelectedItem(text);
        // setText clears and then inserts; skipping it for equal text avoids a brief "" being
        // reported between the two document events.
        if (!text.equals(getEditor().getText())) {
            getEditor().setText(text);
        }
        // Fires only if the trimmed name differs from the last one reported.
        fireSelectionChange();
    }

    /**
     * Focuses the name and selects it, so a search hit can be seen and replaced at once.
     */
    public void selectText() {
        // Deferred so it runs after the events already queued, for example the showing of the
        // dialog that holds this panel.
        SwingUtilities.invokeLater(() -> {
            getEditor().requestFocusInWindow();
            getEditor().selectAll();
        });
    }

    public void setLabel(String label) {
        Mnemonics.setLocalizedText(jLabel1, label);
    }

    public JLabel getjLabel1() {
        return jLabel1;
    }

    /**
     * Sets the preferred size of the name list and of the label; a null size leaves that one as
     * it is.
     */
    public void setComponentsDimensions(Dimension listSize, Dimension labelSize) {
        if (listSize != null) {
            jComboBox1.setPreferredSize(listSize);
            // The minimum is set too, because GridBagLayout falls back to minimum sizes when space
            // is short.
            jComboBox1.setMinimumSize(listSize);
        }
        if (labelSize != null) {
            jLabel1.setPreferredSize(labelSize);
            jLabel1.setMinimumSize(labelSize);
        }
        revalidate();
    }

    public void setVariablesEditPanelEnabled(boolean enabled) {
        jLabel1.setEnabled(enabled);
        jComboBox1.setEnabled(enabled);
        jButton1.setEnabled(enabled);
        jButton2.setEnabled(enabled);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jButton1 = new JButton();
        jButton2 = new JButton();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(VariablesEditPanel.class, "VariablesEditPanel.jLabel1.text")); // NOI18N
        jComboBox1.setEditable(true);
        jLabel1.setLabelFor(jComboBox1);
        jButton1.setText(NbBundle.getMessage(VariablesEditPanel.class, "VariablesEditPanel.jButton1.text")); // NOI18N
        jButton1.setToolTipText(NbBundle.getMessage(VariablesEditPanel.class, "VariablesEditPanel.jButton1.toolTipText")); // NOI18N
        jButton2.setText(NbBundle.getMessage(VariablesEditPanel.class, "VariablesEditPanel.jButton2.text")); // NOI18N
        jButton2.setToolTipText(NbBundle.getMessage(VariablesEditPanel.class, "VariablesEditPanel.jButton2.toolTipText")); // NOI18N

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        add(jLabel1, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(jComboBox1, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        // The constraints keep the relative gridx, so both buttons follow the list in one row at
        // their natural size.
        add(jButton1, c);
        add(jButton2, c);
    }

    private void fireSelectionChange() {
        String variable = getSelectedVariable();
        // lastVariable starts as "", so an empty name fires nothing at first. Typing "ab" fires ""
        // to "a", then "a" to "ab"; a trailing blank fires nothing.
        if (!Objects.equals(variable, lastVariable)) {
            String old = lastVariable;
            lastVariable = variable;
            firePropertyChange(PROP_SELECTED_VARIABLE, old, variable);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The combo box copies a pick from the list into its editor before this runs.
        fireSelectionChange();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        fireSelectionChange();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        fireSelectionChange();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        fireSelectionChange();
    }

    private JButton jButton1;
    private JButton jButton2;
    private JComboBox<String> jComboBox1;
    private JLabel jLabel1;
}
