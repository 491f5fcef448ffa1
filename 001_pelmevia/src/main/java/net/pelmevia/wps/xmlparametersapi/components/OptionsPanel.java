/*
 * Panel that builds one row per backplane or slot, pairing a label or checkbox in column 0 with a
 * combo box in column 1, and records each pair in a map. The panel listens to those controls:
 * ticking a slot checkbox enables its combo. Choosing a backplane entry enables and ticks the
 * slots listed in that entry's slotRefs property and disables and unticks the rest. getSelectedIds
 * then reads the map to report the chosen entry id per backplane label and per ticked slot.
 */
package net.pelmevia.wps.xmlparametersapi.components;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionsPanel extends JPanel implements ActionListener {

    /**
     * Keys are the row's JLabel for a backplane or JCheckBox for a slot. getSelectedIds and
     * actionPerformed use the key type to tell the two apart.
     */
    private final Map<JComponent, JComboBox<ComboBoxEntry>> map;
    /**
     * Shared across rows. gridy is the next row and is increased after each added row.
     */
    private final GridBagConstraints constraints = new GridBagConstraints();
    private static int previousIndex = -1;

    public OptionsPanel() {
        super(new GridBagLayout());
        this.constraints.gridy = 0;
        this.map = new HashMap<>();
    }

    public int getMapSize() {
        return this.map.size();
    }

    public void selectBackplane(JComboBox comboBox, ComboBoxEntry selection) {
        if (selection != null) {
            comboBox.setSelectedItem(selection);
        }
    }

    public JComboBox addBackplane(String backplaneName, List<ComboBoxEntry> options) {
        // The first row gets no top inset, and later rows get 5 pixels to separate them.
        int top = this.constraints.gridy == 0 ? 0 : 5;
        JComboBox<ComboBoxEntry> comboBox = new JComboBox<>(options.toArray(new ComboBoxEntry[options.size()]));
        final JLabel label = new JLabel(backplaneName);
        label.setPreferredSize(new Dimension(96, 20));
        // Only backplane combos get this listener, so any JComboBox event in actionPerformed comes
        // from a backplane.
        comboBox.addActionListener(this);
        this.constraints.gridx = 0;
        this.constraints.ipadx = 2;
        this.constraints.insets = new Insets(top, 6, 0, 0);
        this.add(label, constraints);
        comboBox.setEnabled(true);
        comboBox.setPreferredSize(new Dimension(189, 20));
        this.constraints.gridx = 1;
        this.constraints.ipadx = 0;
        this.constraints.insets = new Insets(top, 5, 0, 0);
        this.add(comboBox, constraints);
        this.constraints.gridy++;
        this.map.put(label, comboBox);
        return comboBox;
    }

    public void addSlot(String slotId, String slotName, List<ComboBoxEntry> options, ComboBoxEntry selection) {
        int top = this.constraints.gridy == 0 ? 0 : 5;
        JComboBox<ComboBoxEntry> comboBox = new JComboBox<>(options.toArray(new ComboBoxEntry[options.size()]));
        final JCheckBox checkbox = new JCheckBox(slotName);
        // actionPerformed matches this slotId against the selected backplane entry's slotRefs
        // list.
        checkbox.putClientProperty("slotId", slotId);
        checkbox.addActionListener(this);
        boolean isSelected = selection != null; // if null then disable it
        checkbox.setSelected(isSelected);
        checkbox.setPreferredSize(new Dimension(96, 20));
        this.constraints.gridx = 0;
        this.constraints.ipadx = 2;
        this.constraints.insets = new Insets(top, 6, 0, 0);
        this.add(checkbox, constraints);
        if (selection != null) {
            comboBox.setSelectedItem(selection);
        }
        comboBox.setEnabled(isSelected);
        comboBox.setPreferredSize(new Dimension(189, 20));
        this.constraints.gridx = 1;
        this.constraints.ipadx = 0;
        this.constraints.insets = new Insets(top, 5, 0, 0);
        this.add(comboBox, constraints);
        this.constraints.gridy++;
        this.map.put(checkbox, comboBox);
    }

    public Map<String, Object> getSelectedIds() {
        Map<String, Object> selectedIds = new HashMap<>();
        this.map.entrySet().stream().forEach(entry -> {
            if (entry.getKey() instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox) entry.getKey();
                if (checkBox.isSelected()) {
                    // A slot reports its entry id as a String under the checkbox text, and only
                    // ticked slots are included.
                    selectedIds.put(checkBox.getText(), ((ComboBoxEntry) entry.getValue().getSelectedItem()).id);
                }
            } else {
                JLabel label = (JLabel) entry.getKey();
                // A backplane is reported whether or not anything else is ticked, with its id
                // parsed to Integer, so a non-numeric id throws NumberFormatException. A combo
                // with no selection throws NullPointerException, and rows with the same text
                // overwrite each other.
                selectedIds.put(label.getText(), Integer.valueOf(((ComboBoxEntry) entry.getValue().getSelectedItem()).id));
            }
        });
        return selectedIds;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JCheckBox) {
            JCheckBox checkBox = (JCheckBox) e.getSource();
            JComboBox<ComboBoxEntry> comboBox = this.map.get((JCheckBox) e.getSource());
            comboBox.setEnabled(checkBox.isSelected());
        } else if (e.getSource() instanceof JComboBox) {
            JComboBox<ComboBoxEntry> comboBox = (JComboBox) e.getSource();
            // The selected entry must carry a slotRefs list, or the contains call below throws
            // NullPointerException.
            List<String> ids = (List<String>) ((ComboBoxEntry) comboBox.getSelectedItem()).getClientProperty("slotRefs");
            this.map.entrySet().stream()
                    .filter(entry -> entry.getKey() instanceof JCheckBox)
                    .forEach(entry -> {
                        JCheckBox checkBox = (JCheckBox) entry.getKey();
                        // Example: slotRefs [1, 3] with slots 1, 2 and 3 leaves slots 1 and 3
                        // enabled and ticked and slot 2 disabled and unticked. Each slot's combo
                        // follows its checkbox.
                        boolean val = ids.contains((String) checkBox.getClientProperty("slotId"));
                        checkBox.setEnabled(val);
                        checkBox.setSelected(val);
                        entry.getValue().setEnabled(val);
                    });
        }

    }

    /**
     * Combo entry with an id and a display value. Equality and hash use only id and value, not the
     * client properties, so an equal entry built elsewhere can still select an item through
     * setSelectedItem.
     */
    public final static class ComboBoxEntry {

        private final String id;
        private final String value;
        private final Map<String, Object> clientPropertyMap;

        public ComboBoxEntry(String id, String value) {
            this.id = id;
            this.value = value;
            this.clientPropertyMap = new HashMap<>();
        }

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ComboBoxEntry) {
                ComboBoxEntry entry = (ComboBoxEntry) obj;
                return entry.getId().equals(this.id) && entry.getValue().equals(this.value);
            }

            return false;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            // Combines id and value the same way equals compares them, so equal entries get equal
            // hashes.
            hash = 23 * hash + (this.id != null ? this.id.hashCode() : 0);
            hash = 23 * hash + (this.value != null ? this.value.hashCode() : 0);
            return hash;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Extra data kept per entry, such as the slotRefs list read in actionPerformed.
         */
        public void putClientProperty(String key, Object value) {
            this.clientPropertyMap.put(key, value);
        }

        public Object getClientProperty(String key) {
            return this.clientPropertyMap.get(key);
        }

    }

}
