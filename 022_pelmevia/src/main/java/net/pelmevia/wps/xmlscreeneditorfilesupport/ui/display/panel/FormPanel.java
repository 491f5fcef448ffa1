package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.openide.util.NbBundle;

/**
 * Titled panel of labelled rows shared by the component property panels.
 */
abstract class FormPanel extends JPanel {

    private final JPanel rows = new JPanel(new GridBagLayout());
    private int rowCount = 0;

    FormPanel(String titleKey) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(FormPanel.class, titleKey)));
        // PAGE_START keeps the rows at their preferred height at the top. CENTER stays free for
        // subclasses, as MessagePanel uses it for its table.
        add(rows, BorderLayout.PAGE_START);
    }

    /**
     * Adds a row; a null label key lets the component span the whole row.
     */
    final void addRow(String labelKey, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        // Rows stack in call order, so the order of addRow calls is the order on screen.
        c.gridy = rowCount++;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.LINE_START;
        if (labelKey != null) {
            c.gridx = 0;
            rows.add(new JLabel(NbBundle.getMessage(FormPanel.class, labelKey)), c);
            c.gridx = 1;
        } else {
            c.gridx = 0;
            c.gridwidth = 2;
        }
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the component column takes spare width. Labels keep their preferred width.
        c.weightx = 1.0;
        rows.add(component, c);
    }

    /**
     * Fires the property with false/true on every text edit, as the sibling panels do.
     */
    final void fireOnEdit(JTextComponent text, String property) {
        text.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // false/true never compare equal, so each edit fires, but the event carries no
                // text. Listeners read it from the panel.
                firePropertyChange(property, false, true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(property, false, true);
            }
        });
    }
}
