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
 * Confirms which files go to the device's SD card: the equipment, the card folder (the equipment
 * number, editable) and one check box per file, shown as "folder/file".
 */
public class ConfirmSDCardDownloadPanel extends JPanel {

    private final JTextField txtEquipment = new JTextField();
    /**
     * Unlike the equipment field, this one is editable. getFolder returns what the user typed,
     * which may differ from the equipment number it was set to.
     */
    private final JTextField txtFolder = new JTextField();
    /**
     * The callback does nothing, so toggles notify no one. The checks are read only through
     * getSelectedNames or getListData.
     */
    private final CheckBoxList list = new CheckBoxList(() -> { });

    public ConfirmSDCardDownloadPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        txtEquipment.setEditable(false);

        final JPanel header = new JPanel(new GridLayout(2, 2, 5, 5));
        header.add(new JLabel(NbBundle.getMessage(ConfirmSDCardDownloadPanel.class, "ConfirmSDCardDownloadPanel.lblEquipment.text")));
        header.add(txtEquipment);
        header.add(new JLabel(NbBundle.getMessage(ConfirmSDCardDownloadPanel.class, "ConfirmSDCardDownloadPanel.lblFolder.text")));
        header.add(txtFolder);

        final JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ConfirmSDCardDownloadPanel.class, "ConfirmSDCardDownloadPanel.list.border.title")));
        scroll.setPreferredSize(new Dimension(400, 250));

        add(header, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    public void setEquipment(String equipment) {
        txtEquipment.setText(equipment);
    }

    public String getEquipment() {
        return txtEquipment.getText();
    }

    public void setFolder(String folder) {
        txtFolder.setText(folder);
    }

    public String getFolder() {
        return txtFolder.getText();
    }

    public void setListData(JCheckBox[] data) {
        list.setListData(data);
    }

    public JCheckBox[] getListData() {
        return list.getCheckBoxes();
    }

    /**
     * @return the "folder/file" texts of the checked files
     */
    public List<String> getSelectedNames() {
        // The texts are returned as shown, so each entry keeps the "folder/file" form. The list is
        // empty when nothing is checked.
        return list.getCheckedTexts();
    }
}
