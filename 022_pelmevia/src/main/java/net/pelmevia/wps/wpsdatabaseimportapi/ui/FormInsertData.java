package net.pelmevia.wps.wpsdatabaseimportapi.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.pelmevia.wps.wpsdatabaseimportapi.ValidateXML;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Form of the device database import: the product to extend, the parameter XML of the new
 * firmware, the new firmware version (a regular one, or a special one typed in its own field when
 * "special" is ticked) and the installed version the new one is based on. An empty base version
 * lets the import pick the nearest installed one.
 */
public class FormInsertData extends JPanel {

    private final JComboBox<String> cmbProduct = new JComboBox<>();
    private final JTextField txtXmlLocation = new JTextField(30);
    private final JButton btnXmlLocation = new JButton("...");
    private final JTextField txtVersion = new JTextField(30);
    private final JCheckBox chkSpecial = new JCheckBox();
    private final JTextField txtSpecialVersion = new JTextField(30);
    private final JComboBox<String> cmbBaseVersion = new JComboBox<>();
    private final JLabel lblStatus = new JLabel(" ");

    public FormInsertData(String xmlLocation) {
        setLayout(new GridBagLayout());
        int row = 0;
        addRow(row++, "lblProduct", cmbProduct);
        addRow(row++, "lblXmlLocation", txtXmlLocation);
        // The browse button goes in column 2 of the XML row; row has already been advanced, hence
        // row - 1.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = row - 1;
        add(btnXmlLocation, c);
        addRow(row++, "lblVersion", txtVersion);
        // The checkbox has no label of its own; its text is set below through Mnemonics.
        addRow(row++, null, chkSpecial);
        addRow(row++, "lblSpecialVersion", txtSpecialVersion);
        addRow(row++, "lblBaseVersion", cmbBaseVersion);
        // The status line spans all three columns under the last row.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(6, 6, 2, 6);
        add(lblStatus, c);

        Mnemonics.setLocalizedText(chkSpecial, text("chkSpecial"));
        txtXmlLocation.setText(xmlLocation);
        // Disabled until special is ticked; the listener below keeps it in step with the checkbox.
        txtSpecialVersion.setEnabled(false);
        chkSpecial.addActionListener(e -> txtSpecialVersion.setEnabled(chkSpecial.isSelected()));
        cmbProduct.addActionListener(e -> loadBaseVersions());
        btnXmlLocation.addActionListener(e -> chooseXml());
    }

    private static String text(String key) {
        return NbBundle.getMessage(FormInsertData.class, "FormInsertData." + key + ".text");
    }

    private void addRow(int row, String labelKey, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 6, 2, 6);
        c.anchor = GridBagConstraints.WEST;
        // With a null key the field stands alone in column 1 and column 0 stays empty.
        if (labelKey != null) {
            JLabel label = new JLabel();
            Mnemonics.setLocalizedText(label, text(labelKey));
            label.setLabelFor(field);
            c.gridx = 0;
            add(label, c);
        }
        c.gridx = 1;
        // The field column takes all extra width, so fields grow with the dialog.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    /**
     * Lists the installed versions of the selected product, after a blank entry that stands for
     * "the nearest one".
     */
    private void loadBaseVersions() {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
        // DefaultComboBoxModel selects the first element added, so the base version is blank
        // ("nearest") until the user picks one.
        model.addElement("");
        String product = getProductName();
        // With no product, or no installed versions, only the blank entry is offered.
        if (!product.isEmpty() && EqmtInfo.versions(product) != null) {
            for (String version : EqmtInfo.list(EqmtInfo.versions(product), true)) {
                model.addElement(version);
            }
        }
        cmbBaseVersion.setModel(model);
    }

    /**
     * Picks the parameter XML and validates it at once; a file that fails validation is not kept.
     */
    private void chooseXml() {
        JFileChooser chooser = new JFileChooser(getFxmlLocation());
        chooser.setFileFilter(new FileNameExtensionFilter("XML", "xml"));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // A negative revision means the file failed validation; otherwise the revision is shown in
        // the status.
        int revision = new ValidateXML().ValidateXML(file.getPath());
        if (revision < 0) {
            // Cleared so getFxmlLocation returns empty rather than a rejected file.
            txtXmlLocation.setText("");
            setStatus(NbBundle.getMessage(FormInsertData.class, "xml_invalid", file.getName()), Color.RED);
        } else {
            txtXmlLocation.setText(file.getPath());
            setStatus(NbBundle.getMessage(FormInsertData.class, "xml_valid", file.getName(), revision), Color.BLUE);
        }
    }

    private void setStatus(String message, Color color) {
        lblStatus.setText(message);
        lblStatus.setForeground(color);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(FormInsertData.class, "import_title");
    }

    public void setProductNames(String[] names) {
        cmbProduct.setModel(new DefaultComboBoxModel<>(names));
        // Called directly so the base versions match the product the new model starts with.
        loadBaseVersions();
    }

    public String getProductName() {
        Object selected = cmbProduct.getSelectedItem();
        // Empty when the product list is empty.
        return selected == null ? "" : selected.toString();
    }

    public String getFxmlLocation() {
        return txtXmlLocation.getText().trim();
    }

    public boolean isSpecial() {
        return chkSpecial.isSelected();
    }

    /**
     * The special version when special is true, otherwise the regular version.
     */
    public String getFxVersion(boolean special) {
        // Only the field matching the flag is read; text typed in the other one is ignored.
        return (special ? txtSpecialVersion : txtVersion).getText().trim();
    }

    public boolean isSetVersion() {
        // Checks the field that belongs to the current state of the checkbox.
        return !getFxVersion(isSpecial()).isEmpty();
    }

    public String getBaseVersion() {
        Object selected = cmbBaseVersion.getSelectedItem();
        // An empty result stands for the nearest installed version.
        return selected == null ? "" : selected.toString();
    }

    public void clearStatus() {
        // A single space rather than an empty text keeps the label's height, so the layout does
        // not jump.
        setStatus(" ", Color.BLACK);
    }
}
