package net.pelmevia.wps.xmlladderfilesupport.editor.variable;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

/**
 * Drop-down list under the variable edit box with the variable names that begin with the typed
 * text. UP and DOWN move in the list, ENTER copies the chosen name into the box (with no list
 * shown it accepts the box through {@link VariableEdit#acceptAction()}), ESCAPE closes the list
 * (with no list shown it cancels the box through {@link VariableEdit#escapeAction()}). The name
 * list is read each time the text changes, so the caller may rebuild it in place.
 */
public class VariableListAutoCompleter {

    private static final int MAX_VISIBLE_ROWS = 10;

    final JTextComponent textComp;
    private final VariableEdit variableEdit;
    /**
     * Kept by reference, not copied, so the caller's later changes show up at the next refilter.
     */
    private final List<String> variableNames;
    private final boolean ignoreCase;
    private final JList<String> list = new JList<>();
    private final JPopupMenu popup = new JPopupMenu();

    /**
     * @param textComp the edit box
     * @param variableEdit the dialog holding the box
     * @param variableNames names offered, in the order shown
     * @param ignoreCase true to match the typed text without regard to case
     */
    public VariableListAutoCompleter(JTextComponent textComp, VariableEdit variableEdit, List<String> variableNames, boolean ignoreCase) {
        this.textComp = textComp;
        this.variableEdit = variableEdit;
        this.variableNames = variableNames;
        this.ignoreCase = ignoreCase;

        // The list, its scroll pane and the popup refuse focus, so the caret stays in the box and
        // typing keeps filtering.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setFocusable(false);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(null);
        scroll.setFocusable(false);
        scroll.getVerticalScrollBar().setFocusable(false);
        popup.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        popup.setFocusable(false);
        popup.add(scroll);

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (list.getSelectedValue() != null) {
                    acceptListItem(list.getSelectedValue());
                }
            }
        });

        // Keys put in the box's own WHEN_FOCUSED map take precedence over the ones its look and
        // feel installs for the same keys.
        bind(KeyEvent.VK_ENTER, "autoCompleteEnter", () -> {
            // With the list shown but no row selected, this falls to the else branch: it hides the
            // list and accepts the box as typed.
            if (popup.isVisible() && list.getSelectedValue() != null) {
                acceptListItem(list.getSelectedValue());
            } else {
                popup.setVisible(false);
                variableEdit.acceptAction();
            }
        });
        bind(KeyEvent.VK_ESCAPE, "autoCompleteEscape", () -> {
            if (popup.isVisible()) {
                popup.setVisible(false);
            } else {
                variableEdit.escapeAction();
            }
        });
        bind(KeyEvent.VK_DOWN, "autoCompleteDown", () -> moveSelection(1));
        bind(KeyEvent.VK_UP, "autoCompleteUp", () -> moveSelection(-1));

        textComp.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Keys handled by the bindings, or that leave the text unchanged, do not refilter,
                // because updateList clears the selection that UP and DOWN just set.
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                    case KeyEvent.VK_ESCAPE:
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_DOWN:
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_SHIFT:
                    case KeyEvent.VK_CONTROL:
                    case KeyEvent.VK_ALT:
                        break;
                    default:
                        updateList();
                }
            }
        });
        textComp.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // The list never takes focus, so it is hidden whenever the box loses focus.
                popup.setVisible(false);
            }
        });
    }

    private void bind(int keyCode, String name, Runnable action) {
        // Bound only with no modifiers, so Shift+ENTER, for one, is not caught here.
        textComp.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyCode, 0), name);
        textComp.getActionMap().put(name, new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }

    /**
     * Shows the names that begin with the typed text; hides the list when nothing matches or the
     * box is empty.
     */
    private void updateList() {
        String typed = textComp.getText();
        Vector<String> matches = new Vector<>();
        if (!typed.isEmpty()) {
            for (String name : variableNames) {
                if (matches(name, typed)) {
                    matches.add(name);
                }
            }
        }
        // Also hidden when the box is not on screen, since showing a popup from an invoker that is
        // not on screen throws IllegalComponentStateException.
        if (matches.isEmpty() || !textComp.isShowing()) {
            popup.setVisible(false);
            return;
        }
        list.setListData(matches);
        // Example: 3 matches show 3 rows, while 25 show 10 rows with a scroll bar.
        list.setVisibleRowCount(Math.min(matches.size(), MAX_VISIBLE_ROWS));
        // No row is preselected, so ENTER right after typing accepts the box rather than the first
        // match.
        list.clearSelection();
        popup.pack();
        popup.show(textComp, 0, textComp.getHeight());
        // Focus is asked back for the box so typing goes on there.
        textComp.requestFocusInWindow();
    }

    private boolean matches(String name, String typed) {
        if (ignoreCase) {
            // Locale.ROOT keeps the case folding the same whatever the user's locale, for example
            // with a Turkish dotted i.
            return name.toUpperCase(Locale.ROOT).startsWith(typed.toUpperCase(Locale.ROOT));
        }
        return name.startsWith(typed);
    }

    private void moveSelection(int step) {
        // While the list is hidden, UP or DOWN opens it for the current text instead of moving.
        if (!popup.isVisible()) {
            updateList();
            return;
        }
        int size = list.getModel().getSize();
        // With no selection the index is -1, so DOWN selects row 0 and UP does nothing; moves past
        // either end are ignored.
        int index = list.getSelectedIndex() + step;
        if (index >= 0 && index < size) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
    }

    private void acceptListItem(String name) {
        popup.setVisible(false);
        // setText fires no keyReleased, so the list stays hidden after a choice.
        textComp.setText(name);
        textComp.requestFocusInWindow();
    }
}
