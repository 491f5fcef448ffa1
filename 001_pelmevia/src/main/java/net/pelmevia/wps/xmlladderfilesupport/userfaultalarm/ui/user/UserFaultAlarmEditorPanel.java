package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.xmlladderfilesupport.model.MessageType;
import net.pelmevia.wps.xmlladderfilesupport.model.MessageType.LOG_TYPE;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Editor form for one user fault or alarm: a read-only code, the type (the index of a
 * MessageType.LOG_TYPE), an editable description, a help text and a red message area. Every edit
 * is reported as PROP_DATA_CHANGED.
 */
public class UserFaultAlarmEditorPanel extends JPanel implements ActionListener, DocumentListener {

    public static final String PROP_DATA_CHANGED = "PropDataChanged";

    public UserFaultAlarmEditorPanel() {
        // Listeners are added after the form is built, so filling the type list fires nothing.
        // Later setter calls do fire PROP_DATA_CHANGED, except setCode, whose field has no
        // listener.
        initComponents();
        jComboBox1.addActionListener(this);
        jTextField2.getDocument().addDocumentListener(this);
        jTextArea1.getDocument().addDocumentListener(this);
    }

    public void setCode(String code) {
        jTextField1.setText(code);
    }

    /**
     * @param msgtype index of the type in MessageType.getMessageTypes().
     */
    public void setMsgtype(int msgtype) {
        // An index out of range is ignored and keeps the current selection, which is the first
        // type on a new panel.
        if (msgtype >= 0 && msgtype < jComboBox1.getItemCount()) {
            jComboBox1.setSelectedIndex(msgtype);
        }
    }

    public int getMsgtype() {
        // This is -1 only when nothing is selected, which can happen only if the type list is
        // empty.
        return jComboBox1.getSelectedIndex();
    }

    public void setDescription(String description) {
        jTextField2.setText(description);
    }

    public void selectDescription() {
        // The panel is usually not shown yet, so focus is requested once it is.
        SwingUtilities.invokeLater(jTextField2::requestFocusInWindow);
    }

    public String getDescription() {
        return jTextField2.getText();
    }

    public void setHelp(String text) {
        jTextArea1.setText(text);
    }

    public void selectHelp() {
        // Deferred like selectDescription, so focus is asked for once the panel is shown.
        SwingUtilities.invokeLater(jTextArea1::requestFocusInWindow);
    }

    public String getHelp() {
        return jTextArea1.getText();
    }

    public void setMessage(String message) {
        // A null message is shown as empty, so getMessage never returns null.
        jLabel9.setText(message == null ? "" : message);
    }

    public String getMessage() {
        return jLabel9.getText();
    }

    /**
     * Shows how the description is split over the two display lines; a null line leaves the
     * preview unchanged.
     */
    public void setMessageLines(String firstMessage, String secondMessage) {
        if (firstMessage != null && secondMessage != null) {
            // For example "LINE A" and "LINE B" show as two lines joined by "\n".
            jTextArea2.setText(firstMessage + "\n" + secondMessage);
        }
    }

    /**
     * If the last call had a null line, this still returns the earlier pair.
     */
    public String getMessageLines() {
        return jTextArea2.getText();
    }

    private void initComponents() {
        jTextField1 = new JTextField();
        jTextField1.setEditable(false);
        DefaultComboBoxModel<LOG_TYPE> model = new DefaultComboBoxModel<>();
        // The order of getMessageTypes fixes what each index means for setMsgtype and getMsgtype.
        MessageType.getMessageTypes().forEach(model::addElement);
        jComboBox1 = new JComboBox<>(model);
        jTextField2 = new JTextField(24);
        jTextArea1 = new JTextArea(5, 20);
        jLabel9 = new JLabel("");
        jLabel9.setForeground(new Color(255, 0, 0));
        jTextArea2 = new JTextArea(2, 20);
        jTextArea2.setEditable(false);
        jTextArea2.setForeground(new Color(255, 0, 0));
        // The panel background and no border make the read-only preview look like text, not an
        // input.
        jTextArea2.setBackground(UIManager.getColor("Panel.background"));
        jTextArea2.setBorder(null);

        setLayout(new GridBagLayout());
        addRow(0, "UserFaultAlarmEditorPanel.jLabel2.text", jTextField1);
        addRow(1, "UserFaultAlarmEditorPanel.jLabel3.text", jComboBox1);
        addRow(2, "UserFaultAlarmEditorPanel.jLabel1.text", jTextField2);
        addRow(3, "UserFaultAlarmEditorPanel.jLabel12.text", new JScrollPane(jTextArea1));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(4, 4, 2, 4);
        c.gridy = 4;
        add(jLabel9, c);
        // The same constraints are reused for the next row. The layout keeps its own copy per
        // component, so only gridy and the values set after it differ.
        c.gridy = 5;
        // Only the preview row takes extra height, and NORTH keeps it under the message.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTH;
        add(jTextArea2, c);
    }

    private void addRow(int row, String labelKey, JComponent field) {
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(UserFaultAlarmEditorPanel.class, labelKey));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 4, 2, 4);
        add(label, c);
        // The label's constraints are reused; the anchor and insets carry over to the field, and
        // the label keeps its copy.
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Old and new values differ, so the event fires on every edit; equal values would be
        // dropped.
        firePropertyChange(PROP_DATA_CHANGED, false, true);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts and removals are forwarded so that every text edit fires the same event.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        firePropertyChange(PROP_DATA_CHANGED, false, true);
    }

    private JTextField jTextField1;
    private JComboBox<LOG_TYPE> jComboBox1;
    private JTextField jTextField2;
    private JTextArea jTextArea1;
    private JLabel jLabel9;
    private JTextArea jTextArea2;
}
