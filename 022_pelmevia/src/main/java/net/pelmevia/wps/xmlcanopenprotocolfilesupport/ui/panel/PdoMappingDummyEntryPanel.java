package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.DummyEntry;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Lets a receive PDO map a dummy entry (padding of a given data type) instead of an object. The
 * dummy is chosen only while the check box is ticked; every change fires "PropDummySelected".
 */
public class PdoMappingDummyEntryPanel extends JPanel {

    public static final String PROP_DUMMY_SELECTED = "PropDummySelected";

    private final JCheckBox useDummy = new JCheckBox();
    private final JComboBox<DummyEntry> dummyCombo = new JComboBox<>();

    public PdoMappingDummyEntryPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        Mnemonics.setLocalizedText(useDummy, NbBundle.getMessage(PdoMappingDummyEntryPanel.class, "PdoMappingDummyEntryPanel.useDummy.text"));
        dummyCombo.setEnabled(false);
        add(useDummy);
        add(dummyCombo);
        useDummy.addActionListener(e -> {
            dummyCombo.setEnabled(useDummy.isSelected());
            // Old and new values are both null, so the event is never dropped as "unchanged";
            // listeners must read getSelectedDummyEntry to learn the new state.
            firePropertyChange(PROP_DUMMY_SELECTED, null, null);
        });
        dummyCombo.addActionListener(e -> firePropertyChange(PROP_DUMMY_SELECTED, null, null));
    }

    /** Offers the device's dummy entries; the panel shows only when there is at least one. */
    public void setDummySelection(List<DummyEntry> dummyEntries) {
        dummyCombo.setModel(new DefaultComboBoxModel<>(dummyEntries.toArray(DummyEntry[]::new)));
        // Changing the check box from code fires no action event, so the combo must be disabled by
        // hand on the next line.
        useDummy.setSelected(false);
        dummyCombo.setEnabled(false);
        setVisible(!dummyEntries.isEmpty());
    }

    /** The chosen dummy entry, or null when no dummy is to be mapped. */
    public DummyEntry getSelectedDummyEntry() {
        // An unticked box means no dummy, whatever the combo still shows.
        return useDummy.isSelected() ? (DummyEntry) dummyCombo.getSelectedItem() : null;
    }
}
