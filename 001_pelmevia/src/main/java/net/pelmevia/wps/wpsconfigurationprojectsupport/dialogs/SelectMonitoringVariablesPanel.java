package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.util.NbBundle;

/**
 * Two lists of monitoring variables files: the files offered on the left and the files chosen, in
 * download order, on the right. Buttons move the selected files between the lists and up or down.
 */
public class SelectMonitoringVariablesPanel extends JPanel {

    private final DefaultListModel<String> optionsModel = new DefaultListModel<>();
    private final DefaultListModel<String> selectedModel = new DefaultListModel<>();
    private final JList<String> optionsList = new JList<>(optionsModel);
    private final JList<String> selectedList = new JList<>(selectedModel);

    public SelectMonitoringVariablesPanel() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final JButton btnAdd = new JButton(NbBundle.getMessage(SelectMonitoringVariablesPanel.class, "SelectMonitoringVariablesPanel.btnAdd.text"));
        final JButton btnRemove = new JButton(NbBundle.getMessage(SelectMonitoringVariablesPanel.class, "SelectMonitoringVariablesPanel.btnRemove.text"));
        final JButton btnUp = new JButton(NbBundle.getMessage(SelectMonitoringVariablesPanel.class, "SelectMonitoringVariablesPanel.btnUp.text"));
        final JButton btnDown = new JButton(NbBundle.getMessage(SelectMonitoringVariablesPanel.class, "SelectMonitoringVariablesPanel.btnDown.text"));
        btnAdd.addActionListener(e -> move(optionsList, optionsModel, selectedModel));
        btnRemove.addActionListener(e -> move(selectedList, selectedModel, optionsModel));
        btnUp.addActionListener(e -> shift(-1));
        btnDown.addActionListener(e -> shift(1));

        final JPanel buttons = new JPanel(new GridLayout(4, 1, 5, 5));
        buttons.add(btnAdd);
        buttons.add(btnRemove);
        buttons.add(btnUp);
        buttons.add(btnDown);

        // One constraints object is reused; the layout copies it on add. gridx stays RELATIVE, so
        // the three parts sit left to right in one row.
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        add(titled(optionsList, "SelectMonitoringVariablesPanel.options.border.title"), c);
        // The button column does not stretch; only the two lists share the extra space.
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(buttons, c);
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        add(titled(selectedList, "SelectMonitoringVariablesPanel.selected.border.title"), c);
    }

    private static JScrollPane titled(JList<String> list, String key) {
        final JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(SelectMonitoringVariablesPanel.class, key)));
        scroll.setPreferredSize(new Dimension(200, 220));
        return scroll;
    }

    /**
     * Moved files go to the end of the target list, so a newly chosen file is last in download
     * order. removeElement drops the first equal entry.
     */
    private static void move(JList<String> from, DefaultListModel<String> fromModel, DefaultListModel<String> toModel) {
        for (String name : from.getSelectedValuesList()) {
            fromModel.removeElement(name);
            toModel.addElement(name);
        }
    }

    /**
     * Only the first selected file moves. Moves past either end are ignored: index 0 with step -1
     * gives target -1.
     */
    private void shift(int step) {
        final int index = selectedList.getSelectedIndex();
        final int target = index + step;
        if (index >= 0 && target >= 0 && target < selectedModel.size()) {
            final String name = selectedModel.remove(index);
            // Removing then inserting one step away swaps the file with its neighbour.
            selectedModel.add(target, name);
            // Reselecting keeps the same file selected, so repeated clicks keep moving it.
            selectedList.setSelectedIndex(target);
        }
    }

    /**
     * @return the chosen files, in download order
     */
    public String[] getMonitoringVariablesFiles() {
        // The list's top-to-bottom order is the download order.
        return Collections.list(selectedModel.elements()).toArray(new String[0]);
    }

    public void setMonitoringVariablesFiles(String[] files) {
        selectedModel.clear();
        // files must not be null.
        for (String file : files) {
            selectedModel.addElement(file);
        }
    }

    /**
     * @return the files offered and not chosen
     */
    public String[] getOptionsVariablesFiles() {
        return Collections.list(optionsModel.elements()).toArray(new String[0]);
    }

    public void setOptionsVariablesFiles(String[] files) {
        optionsModel.clear();
        for (String file : files) {
            optionsModel.addElement(file);
        }
    }
}
