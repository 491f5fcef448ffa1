package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * A column of label and field rows, labels read from this package's bundle; the last row takes the
 * spare height so the rows stay at the top.
 */
class FormPanel extends JPanel {

    private int row;

    FormPanel() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    }

    /** Adds a row; a null key leaves the label cell empty (for check boxes). */
    <T extends JComponent> T addRow(String key, T field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 4, 3, 8);
        if (key != null) {
            add(new JLabel(NbBundle.getMessage(FormPanel.class, key)), c);
        }
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row++;
        c.anchor = GridBagConstraints.WEST;
        // A label keeps its natural width; other fields fill their column.
        c.fill = field instanceof JLabel ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 4, 3, 4);
        add(field, c);
        return field;
    }

    /** Pushes the rows to the top. */
    void finish() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row++;
        c.weighty = 1;
        c.weightx = 1;
        c.gridwidth = 2;
        add(new JPanel(), c);
    }

    static JSpinner spinner(Integer value, int minimum, int maximum) {
        // A null value starts at minimum and others are clamped, e.g. (70000, 1, 65535) starts at
        // 65535; SpinnerNumberModel rejects a start value outside its range.
        int v = value == null ? minimum : Math.max(minimum, Math.min(maximum, value));
        return new JSpinner(new SpinnerNumberModel(v, minimum, maximum, 1));
    }
}
