package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Fixed text of a text component; every edit fires PROP_TEXT so the width can follow the text.
 */
public class TextPanel extends FormPanel {

    /**
     * Extends FormPanel rather than VariableFormPanel, so this panel has no variable chooser row.
     */
    public static final String PROP_TEXT = "PropText";
    public static final String PROP_BLINK = "PropBlink";

    private final JTextField text = new JTextField(20);
    private final JCheckBox blink = new JCheckBox(NbBundle.getMessage(TextPanel.class, "TextPanel.blink"));

    public TextPanel() {
        super("TextPanel.title");
        addRow("TextPanel.text", text);
        addRow(null, blink);
        fireOnEdit(text, PROP_TEXT);
        // false/true only ensures the event fires. It does not carry the box's state, so listeners
        // must read isBlink().
        blink.addActionListener(e -> firePropertyChange(PROP_BLINK, false, true));
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String value) {
        text.setText(value);
    }

    public boolean isBlink() {
        return blink.isSelected();
    }

    public void setBlink(boolean value) {
        blink.setSelected(value);
    }
}
