package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Search field above the table of mappable objects; the owner filters the table as the text
 * changes.
 */
public class PdoMappingObjectSearchPanel extends JPanel {

    private final JTextField searchTextField = new JTextField();

    public PdoMappingObjectSearchPanel() {
        super(new BorderLayout(8, 0));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(PdoMappingObjectSearchPanel.class, "PdoMappingObjectSearchPanel.search.text"));
        // Pressing the label's mnemonic moves focus into the search field.
        label.setLabelFor(searchTextField);
        add(label, BorderLayout.WEST);
        add(searchTextField, BorderLayout.CENTER);
    }

    public JTextField getSearcTextField() {
        return searchTextField;
    }
}
