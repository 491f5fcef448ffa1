package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Resource customizer page with the resource's information: its configuration and name (read
 * only), and the author, client and description the user may edit.
 */
public class ResourceInfoCompositePanel extends JPanel {

    private final JTextField txtConfiguration = new JTextField(30);
    private final JTextField txtResource = new JTextField(30);
    private final JTextField txtAuthor = new JTextField(30);
    private final JTextField txtClient = new JTextField(30);
    private final JTextArea txtDescription = new JTextArea(6, 30);
    /**
     * Next free grid row. Each addRow call takes one, so rows appear in call order.
     */
    private int row = 0;

    public ResourceInfoCompositePanel() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Configuration and resource are shown but cannot be edited here, and they have no
        // getters.
        txtConfiguration.setEditable(false);
        txtResource.setEditable(false);
        txtDescription.setLineWrap(true);
        txtDescription.setWrapStyleWord(true);

        addRow("ResourceInfoCompositePanel.lblConfiguration.text", txtConfiguration, 0);
        addRow("ResourceInfoCompositePanel.lblResource.text", txtResource, 0);
        addRow("ResourceInfoCompositePanel.lblAuthor.text", txtAuthor, 0);
        addRow("ResourceInfoCompositePanel.lblClient.text", txtClient, 0);
        // Only the description gets vertical weight, so it alone grows when the dialog is resized.
        // The scroll pane keeps long text reachable.
        addRow("ResourceInfoCompositePanel.lblDescription.text", new JScrollPane(txtDescription), 1);
    }

    private void addRow(String key, JComponent field, double weighty) {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.insets = new Insets(3, 3, 3, 3);
        // NORTHWEST keeps each label at the top of its row, beside the taller description area.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        add(new JLabel(NbBundle.getMessage(ResourceInfoCompositePanel.class, key)), c);
        c.gridx = 1;
        c.weightx = 1;
        c.weighty = weighty;
        // Fields with zero weighty stretch only sideways. A field with vertical weight fills both
        // ways to take the extra height.
        c.fill = weighty > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    public void setTxtConfiguration(String configuration) {
        txtConfiguration.setText(configuration);
    }

    public void setTxtResource(String resource) {
        txtResource.setText(resource);
    }

    public String getTxtAuthor() {
        return txtAuthor.getText();
    }

    public void setTxtAuthor(String author) {
        txtAuthor.setText(author);
    }

    public String getTxtClient() {
        return txtClient.getText();
    }

    public void setTxtClient(String client) {
        txtClient.setText(client);
    }

    public String getTxtDescription() {
        return txtDescription.getText();
    }

    public void setTxtDescription(String description) {
        txtDescription.setText(description);
    }
}
