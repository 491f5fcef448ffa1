package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The members of a structure, one "name:type[size]" entry per line. Add and Edit are handed to
 * the controller (PROP_ADD_ELEMENT, PROP_EDIT_ELEMENT), which opens the member dialog; Remove,
 * Up and Down change the list here and fire PROP_ELEMENTS_CHANGED.
 */
public class StructMainPanel extends JPanel {

    public static final String PROP_ADD_ELEMENT = "PropAddElement";
    public static final String PROP_EDIT_ELEMENT = "PropEditElement";
    public static final String PROP_ELEMENTS_CHANGED = "PropElementsChanged";

    private final DefaultListModel<String> model = new DefaultListModel<>();
    private final boolean editable;

    /**
     * @param editable whether the member list may be changed; a fixed structure is only shown.
     */
    public StructMainPanel(boolean editable) {
        this.editable = editable;
        initComponents();
        list.addListSelectionListener(e -> updateButtons());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Edit is enabled only for an editable list with a selection, so a double click
                // does nothing on a fixed structure or without a selection.
                if (e.getClickCount() == 2 && btnEdit.isEnabled()) {
                    firePropertyChange(PROP_EDIT_ELEMENT, false, true);
                }
            }
        });
        btnAdd.addActionListener(e -> firePropertyChange(PROP_ADD_ELEMENT, false, true));
        btnEdit.addActionListener(e -> firePropertyChange(PROP_EDIT_ELEMENT, false, true));
        btnRemove.addActionListener(e -> removeSelectedElement());
        btnUp.addActionListener(e -> moveSelectedElement(-1));
        btnDown.addActionListener(e -> moveSelectedElement(1));
        // Sets the buttons for the empty start state; for a fixed structure they all stay
        // disabled.
        updateButtons();
    }

    public void setElements(String[] elements) {
        // Loading the list fires no PROP_ELEMENTS_CHANGED; only edits made in this panel do.
        model.clear();
        if (elements != null) {
            for (String element : elements) {
                model.addElement(element);
            }
        }
        // Refreshed because the number of entries decides whether Down is enabled.
        updateButtons();
    }

    public String[] getElements() {
        String[] elements = new String[model.size()];
        model.copyInto(elements);
        return elements;
    }

    /**
     * Appends a member and selects it.
     */
    public void addElement(String element) {
        model.addElement(element);
        // Selecting the new last entry refreshes the buttons through the selection listener.
        list.setSelectedIndex(model.size() - 1);
        firePropertyChange(PROP_ELEMENTS_CHANGED, false, true);
    }

    public String getSelectedElement() {
        return list.getSelectedValue();
    }

    public void replaceSelectedElement(String element) {
        int index = list.getSelectedIndex();
        // Without a selection nothing changes and nothing fires.
        if (index >= 0) {
            model.set(index, element);
            firePropertyChange(PROP_ELEMENTS_CHANGED, false, true);
        }
    }

    public void setMessage(String message) {
        lblMessage.setText(message == null ? " " : message);
    }

    private void removeSelectedElement() {
        int index = list.getSelectedIndex();
        if (index >= 0) {
            model.remove(index);
            if (!model.isEmpty()) {
                // The selection stays at the same position, or moves to the new last entry:
                // removing index 4 of 5 selects index 3. An emptied list has no selection.
                list.setSelectedIndex(Math.min(index, model.size() - 1));
            }
            firePropertyChange(PROP_ELEMENTS_CHANGED, false, true);
        }
    }

    private void moveSelectedElement(int step) {
        int index = list.getSelectedIndex();
        int target = index + step;
        // Up on the first entry and Down on the last are no-ops; with 3 entries, Down from index 2
        // gives target 3 and is skipped.
        if (index >= 0 && target >= 0 && target < model.size()) {
            // Removing the entry and inserting it one step away swaps it with its neighbour.
            String element = model.remove(index);
            model.add(target, element);
            list.setSelectedIndex(target);
            firePropertyChange(PROP_ELEMENTS_CHANGED, false, true);
        }
    }

    private void updateButtons() {
        int index = list.getSelectedIndex();
        btnAdd.setEnabled(editable);
        btnEdit.setEnabled(editable && index >= 0);
        btnRemove.setEnabled(editable && index >= 0);
        btnUp.setEnabled(editable && index > 0);
        // Down needs an entry below: with 5 entries only indices 0 to 3 enable it.
        btnDown.setEnabled(editable && index >= 0 && index < model.size() - 1);
    }

    private void initComponents() {
        list = new JList<>(model);
        // With single selection, getSelectedIndex is the one entry that Edit, Remove and the moves
        // act on.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(12);
        btnAdd = new JButton();
        btnEdit = new JButton();
        btnRemove = new JButton();
        btnUp = new JButton();
        btnDown = new JButton();
        lblMessage = new JLabel(" ");
        lblMessage.setForeground(Color.BLUE);
        Mnemonics.setLocalizedText(btnAdd, NbBundle.getMessage(StructMainPanel.class, "StructMainPanel.btnAdd.text")); // NOI18N
        Mnemonics.setLocalizedText(btnEdit, NbBundle.getMessage(StructMainPanel.class, "StructMainPanel.btnEdit.text")); // NOI18N
        Mnemonics.setLocalizedText(btnRemove, NbBundle.getMessage(StructMainPanel.class, "StructMainPanel.btnRemove.text")); // NOI18N
        Mnemonics.setLocalizedText(btnUp, NbBundle.getMessage(StructMainPanel.class, "StructMainPanel.btnUp.text")); // NOI18N
        Mnemonics.setLocalizedText(btnDown, NbBundle.getMessage(StructMainPanel.class, "StructMainPanel.btnDown.text")); // NOI18N

        JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
        buttons.add(btnAdd);
        buttons.add(btnEdit);
        buttons.add(btnRemove);
        buttons.add(btnUp);
        buttons.add(btnDown);
        JPanel east = new JPanel(new BorderLayout());
        // In the north slot the buttons keep their natural height instead of stretching with the
        // list.
        east.add(buttons, BorderLayout.NORTH);

        setLayout(new BorderLayout(6, 6));
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(east, BorderLayout.EAST);
        add(lblMessage, BorderLayout.SOUTH);
    }

    private JList<String> list;
    private JButton btnAdd;
    private JButton btnEdit;
    private JButton btnRemove;
    private JButton btnUp;
    private JButton btnDown;
    private JLabel lblMessage;
}
