package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Lists the default function blocks of a device version as check boxes; every toggle fires
 * PROP_SELECTION_CHANGED so the controller can enable OK.
 */
public class AddDefaultFunctionBlockPanel extends JPanel {

    public static final String PROP_SELECTION_CHANGED = "PropSelectionChanged";

    private final JTextField txtDevice = new JTextField();
    private final JTextField txtVersion = new JTextField();
    /**
     * The event always carries old false and new true. Firing an equal pair would be dropped, so
     * with these values every toggle reaches the listeners.
     */
    private final CheckBoxList list = new CheckBoxList(() -> firePropertyChange(PROP_SELECTION_CHANGED, false, true));

    public AddDefaultFunctionBlockPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        txtDevice.setEditable(false);
        txtVersion.setEditable(false);

        final JPanel header = new JPanel(new GridLayout(2, 2, 5, 5));
        header.add(new JLabel(NbBundle.getMessage(AddDefaultFunctionBlockPanel.class, "AddDefaultFunctionBlockPanel.lblDevice.text")));
        header.add(txtDevice);
        header.add(new JLabel(NbBundle.getMessage(AddDefaultFunctionBlockPanel.class, "AddDefaultFunctionBlockPanel.lblVersion.text")));
        header.add(txtVersion);

        final JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(AddDefaultFunctionBlockPanel.class, "AddDefaultFunctionBlockPanel.list.border.title")));
        scroll.setPreferredSize(new Dimension(350, 250));

        add(header, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    public void setDevice(String device) {
        txtDevice.setText(device);
    }

    public void setVersion(String version) {
        txtVersion.setText(version);
    }

    public void setListData(JCheckBox[] data) {
        list.setListData(data);
    }

    /**
     * The array is new, but it holds the same check boxes the list shows. Changing their state
     * changes the list.
     */
    public JCheckBox[] getListData() {
        return list.getCheckBoxes();
    }

    /**
     * @return the names of the checked function blocks
     */
    public List<String> getSelectedNames() {
        // Empty when nothing is checked. The order follows the list, not the order in which rows
        // were checked.
        return list.getCheckedTexts();
    }
}
