/*
 * A form for editing one user error, with a read-only code field, an editable description field, a
 * help text area with its label, a red message label and a two-line red message area. Callers fill
 * and read each part through setter and getter pairs, and the help label and help area are shown,
 * hidden, enabled and disabled together. Any text change in the code field, description field or
 * help area fires PROP_DATA_CHANGED, whether typed or set by a setter. The two message displays
 * have no listener, so setting them fires nothing.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class UserErrorEditorPanel extends JPanel implements ActionListener, DocumentListener {

    /**
     * Property fired on every text change of the three watched documents. Old and new values are
     * always false and true, so the event always fires but carries no information about the data
     * itself.
     */
    public static final String PROP_DATA_CHANGED = "PropDataChanged";

    public UserErrorEditorPanel() {
        initComponents();
        // Listeners are attached only after initComponents, so the initial texts loaded from the
        // resource bundle fire no change events.
        jTextField1.getDocument().addDocumentListener(this);
        jTextField2.getDocument().addDocumentListener(this);
        jTextArea1.getDocument().addDocumentListener(this);
    }

    public void setCode(String code) {
        // setText replaces the document content through remove and insert events, so it fires
        // PROP_DATA_CHANGED even though the user cannot edit this field. It fires nothing only
        // when both the old and the new text are empty.
        jTextField1.setText(code);
    }

    public void setDescription(String description) {
        jTextField2.setText(description);
    }

    public void selectDescription() {
        // The focus request is deferred to the event queue because a request made before the panel
        // is showing, for example before its dialog opens, is not granted.
        SwingUtilities.invokeLater(jTextField2::requestFocusInWindow);
    }

    public String getDescription() {
        return jTextField2.getText();
    }

    public void setHelpVisible(boolean visible) {
        // GroupLayout skips invisible components by default, so hiding both closes the help
        // section's space in the form.
        jLabel12.setVisible(visible);
        jScrollPane1.setVisible(visible);
    }

    public boolean isHelpVisible() {
        // Reads the scroll pane's visibility, which setHelpVisible changes together with the label.
        return jScrollPane1.isVisible();
    }

    public void setHelpEnabled(boolean enable) {
        // The area is disabled rather than hidden, so its text stays visible but the user cannot
        // edit it. isHelpEnabled reads the area's state.
        jLabel12.setEnabled(enable);
        jTextArea1.setEnabled(enable);
    }

    public boolean isHelpEnabled() {
        return jTextArea1.isEnabled();
    }

    public void setHelp(String text) {
        jTextArea1.setText(text);
    }

    public void selectHelp() {
        SwingUtilities.invokeLater(jTextArea1::requestFocusInWindow);
    }

    public String getHelp() {
        return jTextArea1.getText();
    }

    public void setMessage(String message) {
        // A null message is stored as an empty string, so getMessage returns "" after
        // setMessage(null), never null.
        if (message == null) {
            jLabel9.setText("");
        } else {
            jLabel9.setText(message);
        }
    }

    public String getMessage() {
        return jLabel9.getText();
    }

    public void setMessageLines(String firstMessage, String secondMessage) {
        // Both lines must be non-null, or the previous text stays unchanged. For example, ("Too
        // long", "Max 8") clears the area and leaves "Too long\nMax 8" across its two rows.
        if (firstMessage != null && secondMessage != null) {
            jTextArea2.setText("");
            jTextArea2.append(firstMessage);
            jTextArea2.append("\n");
            jTextArea2.append(secondMessage);
        }
    }

    public String getMessageLines() {
        // Returns the joined text with its newline. Until a call with two non-null lines succeeds,
        // this is still the initial text from the bundle.
        return jTextArea2.getText();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jLabel9 = new JLabel();
        jLabel12 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jScrollPane2 = new JScrollPane();
        jTextArea2 = new JTextArea();

        // The bundle text may mark a mnemonic character. Mnemonics strips that marker from the
        // shown text and installs it as the label's mnemonic.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(UserErrorEditorPanel.class, "UserErrorEditorPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(UserErrorEditorPanel.class, "UserErrorEditorPanel.jLabel2.text")); // NOI18N

        // Read-only, so setCode is the only way to change the code shown.
        jTextField1.setEditable(false);
        jTextField1.setText(NbBundle.getMessage(UserErrorEditorPanel.class, "UserErrorEditorPanel.jTextField1.text")); // NOI18N

        jTextField2.setText(NbBundle.getMessage(UserErrorEditorPanel.class, "UserErrorEditorPanel.jTextField2.text")); // NOI18N

        // The message label uses red text and top alignment so a wrapped message starts at its top
        // edge.
        jLabel9.setForeground(new Color(255, 0, 0));
        Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(UserErrorEditorPanel.class, "UserErrorEditorPanel.jLabel9.text")); // NOI18N
        jLabel9.setVerticalAlignment(SwingConstants.TOP);

        Mnemonics.setLocalizedText(jLabel12, NbBundle.getMessage(UserErrorEditorPanel.class, "UserErrorEditorPanel.jLabel12.text")); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        jScrollPane2.setBorder(null);

        // The grey background and the missing borders make the message area look like plain text
        // on the panel rather than an input box.
        jTextArea2.setBackground(new Color(240, 240, 240));
        jTextArea2.setColumns(20);
        jTextArea2.setFont(new Font("Tahoma", 0, 11)); // NOI18N
        jTextArea2.setForeground(new Color(255, 0, 0));
        jTextArea2.setRows(2);
        jTextArea2.setText(NbBundle.getMessage(UserErrorEditorPanel.class, "UserErrorEditorPanel.jTextArea2.text")); // NOI18N
        jTextArea2.setToolTipText(NbBundle.getMessage(UserErrorEditorPanel.class, "UserErrorEditorPanel.jTextArea2.toolTipText")); // NOI18N
        jTextArea2.setBorder(null);
        jScrollPane2.setViewportView(jTextArea2);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Every row sits in one column between container gaps. Labels are fixed at 140 pixels, and
        // each field starts at a preferred 191 pixels and grows with the panel width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
                    .addComponent(jLabel9, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Top to bottom, the order is code, description, help label, help area, message label,
        // message lines. The trailing gap absorbs any extra height, so the fields keep their
        // preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel12)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel9)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void actionPerformed(ActionEvent e) {
        // Fires the same event as a document change, for any action source this panel is
        // registered with.
        firePropertyChange(PROP_DATA_CHANGED, false, true);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Insertions and removals both go through changedUpdate, so every kind of edit produces
        // the same single event.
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

    // Variables declaration//GEN-BEGIN:variables
    private JLabel jLabel1;
    /**
     * Label for the help area, shown, hidden, enabled and disabled together with it.
     */
    private JLabel jLabel12;
    private JLabel jLabel2;
    /**
     * Label that holds the single-line message set through setMessage.
     */
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextArea1;
    /**
     * Area that holds the two lines set through setMessageLines.
     */
    private JTextArea jTextArea2;
    private JTextField jTextField1;
    private JTextField jTextField2;
    // End of variables declaration//GEN-END:variables
}
