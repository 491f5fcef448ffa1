package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * List of hidden entries (rows or groups) from which the user picks the ones to show again. A
 * selection change is reported as the property "PropListSelection".
 */
public class SelectRowPanel extends JPanel {

    public static final String PROP_LIST_SELECTION = "PropListSelection";

    private final DefaultListModel<ListEntry> listModel = new DefaultListModel<>();
    private final JList<ListEntry> list = new JList<>(listModel);

    public SelectRowPanel() {
        super(new BorderLayout());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addListSelectionListener(e -> {
            // Skips the intermediate events of a drag or shift-click, so only the settled
            // selection is reported.
            if (!e.getValueIsAdjusting()) {
                // The old value is null, so the event fires even when the new list equals the
                // previous one.
                firePropertyChange(PROP_LIST_SELECTION, null, getSelectedParameters());
            }
        });
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        add(scrollPane, BorderLayout.CENTER);
    }

    public void addParameter(ListEntry entry) {
        listModel.addElement(entry);
    }

    public List<ListEntry> getSelectedParameters() {
        // Entries come in list order. The list is empty when nothing is selected.
        return list.getSelectedValuesList();
    }

    public boolean isSelectionEmpty() {
        return list.isSelectionEmpty();
    }

    /**
     * One entry: the id that maps it back to its row or group, and the text shown.
     */
    public static final class ListEntry {

        private final String id;
        private final String text;

        public ListEntry(String id, String text) {
            this.id = id;
            this.text = text;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
