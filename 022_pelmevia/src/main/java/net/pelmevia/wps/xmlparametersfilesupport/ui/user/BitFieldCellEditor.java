/*
 * Edits a bit-field cell with a caller-supplied panel of check boxes, labels and combo boxes, and
 * turns their state back into one number. Callers fill it through addComponent and addComboBox,
 * which add each component both to the ordered list and to the panel. getCellEditorValue walks
 * that list to build the value, and clear empties list and panel together so the two stay in step.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.Exceptions;

public class BitFieldCellEditor extends DefaultCellEditor {

    private static final String OFFSET = "offset";
    private static final String BITSIZE = "bitsize";
    private final JPanel panel;
    /**
     * Order matters: a check box's position in this list, counting labels and combo boxes before
     * it, is the bit it controls.
     */
    private final ArrayList<JComponent> components = new ArrayList<>();

    public BitFieldCellEditor(JPanel panel) {
        super(new JTextField());
        this.panel = panel;
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        long value = 0;
        for (int i = 0; i < components.size(); i++) {
            JComponent component = components.get(i);
            if (component instanceof JCheckBox) {
                if (((JCheckBox) component).isSelected()) {
                    // Bit i is the check box's list index, so a selected check box at index 2 adds
                    // 4.
                    value |= (1 << i);
                } else {
                    value &= ~(1 << i);
                }
            } else if (component instanceof JComboBox) {
                JComboBox box = (JComboBox) component;
                int offset = (Integer) box.getClientProperty(OFFSET);
                int bitsize = (Integer) box.getClientProperty(BITSIZE);
                int selectedComboBoxIndex = box.getSelectedIndex();
                // The selected index is cut to bitsize bits and then shifted to offset; with
                // bitsize 2, offset 4 and index 3, the mask is 3 and 3 << 4 adds 48.
                value |= (((selectedComboBoxIndex & ((int) Math.pow(2, bitsize) - 1)) << offset));
            } else if (!(component instanceof JLabel)) {
                // Labels are passed over without a message; any other type is logged and adds
                // nothing to the value.
                Exceptions.printStackTrace(new Throwable("INVALID COMPONENT TYPE"));
            }
        }
        // The result goes back to the table as a decimal string, not as a number.
        return String.valueOf(value);
    }

    /**
     * Add a component to the editor.
     */
    public void addComponent(JComponent component) {
        // This assertion only runs with assertions enabled; otherwise any component type is
        // accepted here, and an unsupported one is only reported later by getCellEditorValue.
        assert component instanceof JCheckBox || component instanceof JLabel;
        components.add(component);
        panel.add(component);
    }

    /**
     * Add a combo box covering bitSize bits starting at offset to the editor.
     */
    public void addComboBox(JComponent component, int offset, int bitSize) {
        assert component instanceof JComboBox;
        // The offset and width are kept as client properties of the combo box, where
        // getCellEditorValue reads them back as Integers.
        component.putClientProperty(OFFSET, offset);
        component.putClientProperty(BITSIZE, bitSize);
        components.add(component);
        panel.add(component);
    }

    public void clear() {
        panel.removeAll();
        components.clear();
    }

    /**
     * Convert the number to a binary array.
     * Example: toBinary(3, 8) will
     * return { true, true, false, false, false, false, false, false }
     *
     * @param number The number
     * @param base   The base
     * @return The binary array
     */
    public static boolean[] toBinary(long number, int base) {
        boolean[] ret = new boolean[base];
        // Any number above the largest value that base bits can hold fills every slot with true;
        // toBinary(300, 8) compares 300 against 255 and returns eight trues.
        long maxValue = (1L << (long) base) - 1L;
        if (number > maxValue) {
            Arrays.fill(ret, true);
            return ret;
        }

        for (int i = 0; i < base; i++) {
            // Index 0 holds the lowest bit, so the array reads from least to most significant bit.
            ret[i] = ((number >> i) & 1) > 0;
        }
        return ret;
    }
}
