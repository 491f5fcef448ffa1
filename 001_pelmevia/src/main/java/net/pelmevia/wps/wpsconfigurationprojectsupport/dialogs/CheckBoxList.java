package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * List whose rows are check boxes; a click or the space bar toggles the row and runs the toggle
 * callback. Used by the dialogs that let the user pick files by name.
 */
class CheckBoxList extends JList<JCheckBox> {

    private final Runnable onToggle;

    CheckBoxList(Runnable onToggle) {
        this.onToggle = onToggle;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new Renderer());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                final int index = locationToIndex(e.getPoint());
                // locationToIndex returns the nearest row even for a point below the last row. The
                // bounds check keeps clicks on empty space from toggling that row.
                if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
                    toggle(index);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Space toggles only the selected row. With no selection getSelectedIndex is -1
                // and nothing happens.
                if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0) {
                    toggle(getSelectedIndex());
                }
            }
        });
    }

    private void toggle(int index) {
        final JCheckBox check = getModel().getElementAt(index);
        check.setSelected(!check.isSelected());
        // The check box is only painted by the renderer and is not a live child component, so the
        // row must be repainted to show its new state.
        repaint(getCellBounds(index, index));
        onToggle.run();
    }

    /**
     * @return the check boxes shown, in list order
     */
    JCheckBox[] getCheckBoxes() {
        final JCheckBox[] boxes = new JCheckBox[getModel().getSize()];
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = getModel().getElementAt(i);
        }
        return boxes;
    }

    /**
     * @return the texts of the checked rows, in list order
     */
    List<String> getCheckedTexts() {
        final List<String> names = new ArrayList<>();
        for (JCheckBox check : getCheckBoxes()) {
            if (check.isSelected()) {
                names.add(check.getText());
            }
        }
        return names;
    }

    private static final class Renderer implements ListCellRenderer<JCheckBox> {

        @Override
        public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The same check box is both the stored value and its renderer. Colours, font and
            // enabled state are therefore reset on every paint to follow the selection and the
            // list.
            value.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            value.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            value.setEnabled(list.isEnabled());
            value.setFont(list.getFont());
            // The box must be opaque, or the selection background set above would not be painted.
            value.setOpaque(true);
            return value;
        }
    }
}
