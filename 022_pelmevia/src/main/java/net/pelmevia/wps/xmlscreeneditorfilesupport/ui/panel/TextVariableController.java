package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.panel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.TextVariable;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;

import org.openide.util.NbBundle;

/**
 * Edits the second line of an alarm. The line may show the value of a variable: the text then
 * holds "{0}" where the value goes, and the value takes "length" characters there.
 */
public class TextVariableController {

    public static final String PROP_VALID = "PropValid";
    public static final String PLACEHOLDER = "{0}";
    /**
     * Characters of one display line.
     */
    public static final int LINE_LENGTH = 20;

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final JPanel component = new JPanel(new GridBagLayout());
    private final JTextField text = new JTextField(LINE_LENGTH);
    private final JCheckBox textVariableOption = new JCheckBox(NbBundle.getMessage(TextVariableController.class, "TextVariableController.textVariableOption"));
    private final JPanel variableHolder = new JPanel(new BorderLayout());
    /**
     * The value takes 1 to 20 characters, never 0, since it has to fit one display line.
     */
    private final SpinnerNumberModel length = new SpinnerNumberModel(1, 1, LINE_LENGTH, 1);
    /**
     * 0 to 19 decimals. checkText further requires fewer decimals than the length.
     */
    private final SpinnerNumberModel ndec = new SpinnerNumberModel(0, 0, LINE_LENGTH - 1, 1);
    private final JCheckBox leadingZeros = new JCheckBox(NbBundle.getMessage(TextVariableController.class, "TextVariableController.leadingZeros"));
    private final JLabel message = new JLabel();
    /**
     * A single instance is kept so load can remove it from the previous chooser.
     */
    private final PropertyChangeListener variableListener = evt -> update();
    private VariablesEditController variablesEditController;
    private boolean valid = true;
    /**
     * Next free grid row, increased by each addRow call.
     */
    private int row = 0;

    public TextVariableController() {
        addRow("TextVariableController.text", text);
        addRow(null, textVariableOption);
        addRow(null, variableHolder);
        addRow("TextVariableController.length", new JSpinner(length));
        addRow("TextVariableController.ndec", new JSpinner(ndec));
        addRow(null, leadingZeros);
        addRow(null, message);
        text.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                update();
            }
        });
        textVariableOption.addActionListener(e -> update());
        leadingZeros.addActionListener(e -> update());
        length.addChangeListener(e -> update());
        ndec.addChangeListener(e -> update());
    }

    /**
     * A labelled row puts the label in column 0 and the component in column 1. An unlabelled row
     * spans both columns.
     */
    private void addRow(String labelKey, JComponent c) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridy = row++;
        g.insets = new Insets(2, 4, 2, 4);
        g.anchor = GridBagConstraints.LINE_START;
        g.fill = GridBagConstraints.HORIZONTAL;
        if (labelKey != null) {
            component.add(new JLabel(NbBundle.getMessage(TextVariableController.class, labelKey)), g);
            g.gridx = 1;
        } else {
            g.gridwidth = 2;
        }
        g.weightx = 1.0;
        component.add(c, g);
    }

    public JPanel getComponent() {
        return component;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Fills the dialog from the row's text variable; the variable chooser comes from the alarm
     * panel, which keeps its list of variables up to date.
     */
    public void load(TextVariable textVariable, VariablesEditController editController) {
        // Detach from the previous chooser first. Otherwise its selection changes would keep
        // re-validating this dialog.
        if (variablesEditController != null) {
            variablesEditController.getComponent().removePropertyChangeListener(variableListener);
            variableHolder.removeAll();
        }
        variablesEditController = editController;
        if (variablesEditController != null) {
            variableHolder.add(variablesEditController.getComponent(), BorderLayout.CENTER);
            // The variable is selected before the listener is attached, so this selection does not
            // trigger update by itself.
            variablesEditController.getComponent().setSelectedVariable(textVariable.getVariable());
            variablesEditController.getComponent().addPropertyChangeListener(variableListener);
        }
        text.setText(textVariable.getText() == null ? "" : textVariable.getText());
        textVariableOption.setSelected(Boolean.TRUE.equals(textVariable.isTextVariableOption()));
        length.setValue(Math.max(1, Math.min(LINE_LENGTH, textVariable.getLength() == null ? 1 : textVariable.getLength())));
        ndec.setValue(Math.max(0, Math.min(LINE_LENGTH - 1, textVariable.getNdec() == null ? 0 : textVariable.getNdec())));
        leadingZeros.setSelected(Boolean.TRUE.equals(textVariable.isLeadingZeros()));
        // The field setters above already fire listeners with partly loaded state. This last call
        // settles the valid flag and message on the full state.
        update();
    }

    /**
     * The position is the display column (from 1) where "{0}" starts, or 1 without a placeholder.
     */
    public void store(TextVariable textVariable) {
        String line = text.getText();
        textVariable.setText(line);
        textVariable.setTextVariableOption(textVariableOption.isSelected());
        textVariable.setVariable(getVariable());
        textVariable.setLength(length.getNumber().intValue());
        textVariable.setNdec(ndec.getNumber().intValue());
        textVariable.setLeadingZeros(leadingZeros.isSelected());
        int index = line.indexOf(PLACEHOLDER);
        // The column where the placeholder starts, counted from 1. For example, "Temp {0} C" has
        // the placeholder at index 5, so the position is 6.
        textVariable.setPosition(index >= 0 ? index + 1 : 1);
    }

    private String getVariable() {
        // An empty string with no chooser. checkText reports that as a missing variable when the
        // option is on.
        return variablesEditController == null ? "" : variablesEditController.getComponent().getSelectedVariable();
    }

    private void update() {
        boolean option = textVariableOption.isSelected();
        // Disabling a Swing container does not disable its children, so the chooser is also
        // disabled on its own below.
        variableHolder.setEnabled(option);
        if (variablesEditController != null) {
            variablesEditController.getComponent().setVariablesEditPanelEnabled(option);
        }
        String error = checkText(text.getText(), option, getVariable(),
                length.getNumber().intValue(), ndec.getNumber().intValue());
        // A single space rather than an empty string keeps the label's height, so the form does
        // not shift when an error clears.
        message.setText(error == null ? " " : NbBundle.getMessage(TextVariableController.class, error));
        boolean old = valid;
        valid = error == null;
        // PropertyChangeSupport drops equal old and new values, so listeners hear only changes
        // between valid and invalid.
        support.firePropertyChange(PROP_VALID, old, valid);
    }

    /**
     * Rules of the second line, as the alarm compiler lays it out: printable characters only, at
     * most one display line once "{0}" is replaced by the value; with a variable shown, a variable,
     * a placeholder and fewer decimals than characters.
     *
     * @return null when valid, otherwise the bundle key of the message
     */
    static String checkText(String line, boolean option, String variable, int length, int ndec) {
        // Checked first, so invalid characters are reported even when the line is also too long.
        if (!DisplayUtils.validity(line.toCharArray())) {
            return "TextVariableController.invalidCharacters";
        }
        if (!option) {
            // Without the option the placeholder is plain text and counts as three characters.
            return line.length() <= LINE_LENGTH ? null : "TextVariableController.tooLong";
        }
        if (variable == null || variable.isEmpty()) {
            return "TextVariableController.noVariable";
        }
        if (!line.contains(PLACEHOLDER)) {
            return "TextVariableController.noPlaceholder";
        }
        // Only one placeholder is replaced. For example, "Speed {0} rpm" has 13 characters, so 13
        // - 3 + 8 = 18 fits. With a length of 11 it is 21, which is too long.
        if (line.length() - PLACEHOLDER.length() + length > LINE_LENGTH) {
            return "TextVariableController.tooLong";
        }
        // For example, a length of 5 allows up to 4 decimals.
        if (ndec >= length) {
            return "TextVariableController.tooManyDecimals";
        }
        return null;
    }
}
