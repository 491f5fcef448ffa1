/*
 * Builds the form for editing one user message: a code field that users can't edit, an editable
 * message field, a description text area inside a scroll pane, and a red status label. The
 * constructor registers the panel as a listener on the documents of all three text components.
 * Every insert, removal or attribute change then fires PROP_DATA_CHANGED. A caller that listens
 * for this property reads the current values back with getMsg and getDescription, and can show
 * feedback through setMessage. The setters write through those same documents, so calling them
 * after construction also fires the event.
 */
package net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Panel that shows the fields to edit a user message
 *
 */
public class UserMsgEditorPanel extends JPanel implements ActionListener, DocumentListener {

    /**
     * The event is always fired with old value false and new value true, and these always differ,
     * so every notification reaches the listeners.
     */
    public static final String PROP_DATA_CHANGED = "PropDataChanged";

    public UserMsgEditorPanel() {
        initComponents();
        // Listeners are attached only after initComponents, so the bundle texts placed in the
        // fields there raise no event, while later setText calls do.
        jTextField1.getDocument().addDocumentListener(this);
        jTextField2.getDocument().addDocumentListener(this);
        jTextArea1.getDocument().addDocumentListener(this);
    }

    public void setCode(String code) {
        jTextField1.setText(code);
    }

    public void setMsg(String msg) {
        jTextField2.setText(msg);
    }

    public void selectMsg() {
        // The focus request is deferred until events already queued have run, such as those that
        // show the panel, because requestFocusInWindow has no effect on a component that isn't
        // showing yet.
        SwingUtilities.invokeLater(jTextField2::requestFocusInWindow);
    }

    public String getMsg() {
        return jTextField2.getText();
    }

    /**
     * The label and the scroll pane are hidden together, so the layout drops the whole description
     * block instead of leaving an empty frame.
     */
    public void setDescriptionVisible(boolean visible) {
        jLabel12.setVisible(visible);
        jScrollPane1.setVisible(visible);
    }

    public boolean isDescriptionVisible() {
        return jTextArea1.isVisible();
    }

    /**
     * Only the label and the text area change state; the scroll pane around them stays as it is.
     */
    public void setDescriptionEnabled(boolean enable) {
        jLabel12.setEnabled(enable);
        jTextArea1.setEnabled(enable);
    }

    public boolean isDescriptionEnabled() {
        return jTextArea1.isEnabled();
    }

    public void setDescription(String text) {
        this.jTextArea1.setText(text);
    }

    public void selectDescription() {
        SwingUtilities.invokeLater(jTextArea1::requestFocusInWindow);
    }

    public String getDescription() {
        return jTextArea1.getText();
    }

    public void setMessage(String message) {
        // Null is shown as an empty label, so getMessage returns "" rather than null after
        // setMessage(null).
        if (message == null) {
            jLabel9.setText("");
        } else {
            jLabel9.setText(message);
        }
    }

    public String getMessage() {
        return jLabel9.getText();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jLabel9 = new JLabel();
        jLabel12 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(UserMsgEditorPanel.class, "UserMsgEditorPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(UserMsgEditorPanel.class, "UserMsgEditorPanel.jLabel2.text")); // NOI18N

        // Users can't edit the code field, so its document changes only through setCode.
        jTextField1.setEditable(false);
        jTextField1.setText(NbBundle.getMessage(UserMsgEditorPanel.class, "UserMsgEditorPanel.jTextField1.text")); // NOI18N

        jTextField2.setText(NbBundle.getMessage(UserMsgEditorPanel.class, "UserMsgEditorPanel.jTextField2.text")); // NOI18N

        // The red foreground marks this label as the status line below the description.
        jLabel9.setForeground(new Color(255, 0, 0));
        Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(UserMsgEditorPanel.class, "UserMsgEditorPanel.jLabel9.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel12, NbBundle.getMessage(UserMsgEditorPanel.class, "UserMsgEditorPanel.jLabel12.text")); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        // Horizontally, each label takes a fixed 140 px and its field starts at 191 px and grows
        // with the width. Vertically the rows run code, message, description label, text area and
        // status label, and the final container gap absorbs any extra height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
                    .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)))
                .addContainerGap())
        );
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
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Fires the same event as a document edit.
        firePropertyChange(PROP_DATA_CHANGED, false, true);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Insertions and removals go to changedUpdate, so all three kinds of document change
        // produce the same event.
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
    private JLabel jLabel1;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JTextField jTextField1;
    private JTextField jTextField2;
}
