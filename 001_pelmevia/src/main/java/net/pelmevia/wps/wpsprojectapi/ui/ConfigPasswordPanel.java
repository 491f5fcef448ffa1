/*
 * Swing panel with an encrypt checkbox, a password field and a show-password toggle. The checkbox
 * enables or disables the field, its label and the toggle, and the toggle switches the field
 * between plain text and a bullet echo character. User actions are reported as bound property
 * events on this JPanel. PROP_PASSWORD_ENABLED fires on a checkbox click and PROP_PASSWORD_TYPED
 * on every edit of the password document. setPassword edits the document and so fires
 * PROP_PASSWORD_TYPED, while setEncrypted and setShowPassword fire no events.
 */
package net.pelmevia.wps.wpsprojectapi.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;

public class ConfigPasswordPanel extends JPanel implements ActionListener, DocumentListener {

    /**
     * Sent for each insert, remove or change in the password field's document.
     */
    public static final String PROP_PASSWORD_TYPED = "PropPasswordTyped";
    /**
     * Sent when the user clicks the encrypt checkbox.
     */
    public static final String PROP_PASSWORD_ENABLED = "PropPasswordEnabled";

    public ConfigPasswordPanel() {
        initComponents();
        // Listeners are attached after initComponents, because that is where these components are
        // created.
        jCheckBox2.addActionListener(this);
        toggleShowPassword.addActionListener(this);
        jPasswordField1.getDocument().addDocumentListener(this);
    }

    @Override
    public String getName() {
        // The name always comes from the bundle, whatever setName was given.
        return NbBundle.getMessage(ConfigPasswordPanel.class, "Password");
    }

    public void setEncryptText(String text) {
        jCheckBox2.setText(text);
    }

    public void setEncrypted(boolean selected) {
        // setSelected sends no action event, so the dependent controls are enabled here directly
        // rather than through actionPerformed.
        jCheckBox2.setSelected(selected);
        setEncryptOptionsEnabled(selected);
    }

    public boolean isEncrypted() {
        return jCheckBox2.isSelected();
    }

    /**
     * Covers the toggle, the label and the field; the checkbox itself always stays enabled.
     */
    public void setEncryptOptionsEnabled(boolean enabled) {
        toggleShowPassword.setEnabled(enabled);

        jLabel1.setEnabled(enabled);
        jPasswordField1.setEnabled(enabled);
    }

    public void setShowPassword(boolean selected) {
        toggleShowPassword.setSelected(selected);
        // Echo char 0 shows the typed text, while the bullet masks each character. Setting the
        // toggle this way fires no action event, so the echo is changed here.
        jPasswordField1.setEchoChar(selected ? (char) 0 : '\u25CF');
    }

    public boolean isShowPassword() {
        return toggleShowPassword.isSelected();
    }

    public void setPassword(String text) {
        // Replacing the text edits the document, which fires at least one PROP_PASSWORD_TYPED
        // event.
        jPasswordField1.setText(text);
    }

    public char[] getPassword() {
        // The length of this array is what the validation rules measure.
        return jPasswordField1.getPassword();
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jPasswordField1 = new JPasswordField();
        jCheckBox2 = new JCheckBox();
        toggleShowPassword = new JToggleButton();

        setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ConfigPasswordPanel.class, "ConfigPasswordPanel.border.title"))); // NOI18N
        // Minimum, preferred and maximum sizes are equal, fixing the panel at 320 by 80 pixels.
        setMaximumSize(new Dimension(320, 80));
        setMinimumSize(new Dimension(320, 80));
        setPreferredSize(new Dimension(320, 80));

        jLabel1.setText(NbBundle.getMessage(ConfigPasswordPanel.class, "ConfigPasswordPanel.jLabel1.text")); // NOI18N
        // The label and the field start disabled, matching the initially unchecked encrypt box.
        jLabel1.setEnabled(false);

        jPasswordField1.setText(NbBundle.getMessage(ConfigPasswordPanel.class, "ConfigPasswordPanel.jPasswordField1.text")); // NOI18N
        jPasswordField1.setEnabled(false);
        jPasswordField1.setMinimumSize(new Dimension(111, 20));

        jCheckBox2.setText(NbBundle.getMessage(ConfigPasswordPanel.class, "ConfigPasswordPanel.jCheckBox2.text")); // NOI18N

        // The eye icon is loaded from the classpath next to the module's other resources.
        toggleShowPassword.setIcon(new ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsprojectapi/resources/password_display.png"))); // NOI18N
        toggleShowPassword.setText(NbBundle.getMessage(ConfigPasswordPanel.class, "ConfigPasswordPanel.toggleShowPassword.text")); // NOI18N
        toggleShowPassword.setToolTipText(NbBundle.getMessage(ConfigPasswordPanel.class, "ConfigPasswordPanel.toggleShowPassword.toolTipText")); // NOI18N
        toggleShowPassword.setBorderPainted(false);
        toggleShowPassword.setIconTextGap(1);
        // Minimum, preferred and maximum sizes are equal, keeping the toggle a 22 by 22 pixel
        // square.
        toggleShowPassword.setMaximumSize(new Dimension(22, 22));
        toggleShowPassword.setMinimumSize(new Dimension(22, 22));
        toggleShowPassword.setPreferredSize(new Dimension(22, 22));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the label and a 207-pixel password field share one row under the
        // full-width checkbox, with the toggle at the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jPasswordField1, GroupLayout.PREFERRED_SIZE, 207, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jCheckBox2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(toggleShowPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Vertically, the checkbox sits on top. Below it, the toggle is aligned by its bottom edge
        // with the label and field row, and at least 29 pixels remain at the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jCheckBox2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(toggleShowPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1)
                                        .addComponent(jPasswordField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(29, Short.MAX_VALUE)));
    }

    // Variables declaration - do not modify
    private JCheckBox jCheckBox2;
    private JLabel jLabel1;
    private JPasswordField jPasswordField1;
    private JToggleButton toggleShowPassword;
    // End of variables declaration
    @Override
    public void actionPerformed(ActionEvent e) {
        // The source is compared by identity to tell which of the two registered components acted.
        if (jCheckBox2 == e.getSource()) {
            setEncryptOptionsEnabled(jCheckBox2.isSelected());
            // The old and new values always differ, so every click is delivered. Listeners must
            // read the panel state, since the event values carry no meaning.
            firePropertyChange(PROP_PASSWORD_ENABLED, false, true);
        } else if (toggleShowPassword == e.getSource()) {
            // Same echo rule as setShowPassword, applied after the user clicks the toggle.
            jPasswordField1.setEchoChar(toggleShowPassword.isSelected() ? (char) 0 : '\u25CF');
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts and removals both go through changedUpdate, so every edit yields one typed
        // event.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // As with the checkbox, the fixed false-to-true values only ensure the event is delivered.
        firePropertyChange(PROP_PASSWORD_TYPED, false, true);
    }
}
