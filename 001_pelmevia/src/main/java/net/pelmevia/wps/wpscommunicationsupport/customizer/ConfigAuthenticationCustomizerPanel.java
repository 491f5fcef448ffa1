/*
 * Swing panel for entering, or browsing to, three file paths: a public key, a private key and a
 * signature. The constructor builds the components first and then registers the panel itself on
 * the three browse buttons. When a button is clicked, actionPerformed uses the event source to
 * pick a file filter and a start directory, opens a file chooser, and writes the chosen absolute
 * path back into the matching text field. The three text fields are the panel's only state, and
 * outer code reads and writes them through the getter and setter pairs.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class ConfigAuthenticationCustomizerPanel extends javax.swing.JPanel implements ActionListener {

    public ConfigAuthenticationCustomizerPanel() {
        // This has to run first, because the buttons are null until it creates them and the
        // addActionListener calls below would throw a NullPointerException.
        initComponents();

        // One handler serves all three buttons, so actionPerformed has to tell them apart by event
        // source.
        btPubKey.addActionListener(this);
        btPvtKey.addActionListener(this);
        btSignature.addActionListener(this);
    }

    //GEN-BEGIN:initComponents
    private void initComponents() {

        inPubKey = new JTextField();
        lblPubKey = new JLabel();
        lblPvtKey = new JLabel();
        lblSignature = new JLabel();
        inPvtKey = new JTextField();
        inSignature = new JTextField();
        btPubKey = new JButton();
        btPvtKey = new JButton();
        btSignature = new JButton();

        inPubKey.setText(NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.inPubKey.text")); // NOI18N
        inPubKey.setMaximumSize(new Dimension(6, 263));
        // Pressing Enter in this field goes to inPubKeyActionPerformed, whose body is empty, so
        // the path is only read when the getter is called.
        inPubKey.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                inPubKeyActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(lblPubKey, NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.lblPubKey.text")); // NOI18N

        Mnemonics.setLocalizedText(lblPvtKey, NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.lblPvtKey.text")); // NOI18N

        Mnemonics.setLocalizedText(lblSignature, NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.lblSignature.text")); // NOI18N

        inPvtKey.setText(NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.inPvtKey.text")); // NOI18N
        inPvtKey.setMaximumSize(new Dimension(6, 263));

        inSignature.setText(NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.inSignature.text")); // NOI18N
        inSignature.setMaximumSize(new Dimension(6, 263));

        Mnemonics.setLocalizedText(btPubKey, NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.btPubKey.text")); // NOI18N

        Mnemonics.setLocalizedText(btPvtKey, NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.btPvtKey.text")); // NOI18N

        Mnemonics.setLocalizedText(btSignature, NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.btSignature.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Three columns run left to right: labels, text fields fixed at 232 wide, and buttons. The
        // button group is not resizable, so it takes btPubKey's preferred width of 37, and the
        // other two buttons, which may grow, are stretched to that same width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(lblPvtKey)
                        .addComponent(lblSignature))
                    .addComponent(lblPubKey, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(inPvtKey, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE)
                    .addComponent(inPubKey, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE)
                    .addComponent(inSignature, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(btPvtKey, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                    .addComponent(btPubKey, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btSignature, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each row puts a field, its label and its button on a shared baseline, and the last
        // container gap absorbs any extra height so the rows stay at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inPubKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblPubKey)
                    .addComponent(btPubKey))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inPvtKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btPvtKey)
                    .addComponent(lblPvtKey))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inSignature, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btSignature)
                    .addComponent(lblSignature))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    private void inPubKeyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inPubKeyActionPerformed
    }//GEN-LAST:event_inPubKeyActionPerformed

    /**
     * Any source other than btPubKey or btPvtKey takes the signature branch for the filter and the
     * start directory.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Both key buttons use the .pem filter and the signature button uses .sig, and each
        // chooser has exactly one filter set.
        FileNameExtensionFilter pemFilter = new FileNameExtensionFilter("*.pem (Certificate File)", "pem");
        FileNameExtensionFilter sigFilter = new FileNameExtensionFilter("*.sig (Signature File)", "sig");
        JFileChooser chooser = new JFileChooser();

        // The start directory is the field's current text, which is normally a file path rather
        // than a directory.
        String currentDir;
        if (e.getSource().equals(btPubKey)) {
            chooser.setFileFilter(pemFilter);
            currentDir = inPubKey.getText();
        } else if (e.getSource().equals(btPvtKey)) {
            chooser.setFileFilter(pemFilter);
            currentDir = inPvtKey.getText();
        } else {
            chooser.setFileFilter(sigFilter);
            currentDir = inSignature.getText();
        }

        // With an empty field the chooser opens in its default directory.
        if (!currentDir.equals("")) {
            // JFileChooser uses the parent of a path that is not a directory, so a field holding
            // /home/u/keys/pub.pem opens the chooser in /home/u/keys.
            File curDir = new File(currentDir);
            chooser.setCurrentDirectory(curDir);
        }

        // The dialog is modal, so this call blocks until the user closes it; on cancel or error
        // the field keeps its old text.
        int val = chooser.showOpenDialog(this);
        if (val == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            // Unlike the branch above, the last case checks btSignature explicitly, so a selection
            // made from any other source is not written anywhere.
            if (e.getSource().equals(btPubKey)) {
                inPubKey.setText(selectedFile.getAbsolutePath());
            } else if (e.getSource().equals(btPvtKey)) {
                inPvtKey.setText(selectedFile.getAbsolutePath());
            } else if (e.getSource().equals(btSignature)) {
                inSignature.setText(selectedFile.getAbsolutePath());
            }
        }
    }

    /**
     * The getters return the raw field text, which may be empty or hand-typed; nothing here checks
     * that the file exists.
     */
    public String getInPubKey() {
        return inPubKey.getText();
    }

    /**
     * Setting a field also sets the start directory for the next browse from that button, since
     * actionPerformed reads the field text.
     */
    public void setInPubKey(String inPubKey) {
        this.inPubKey.setText(inPubKey);
    }

    public String getInPvtKey() {
        return inPvtKey.getText();
    }

    public void setInPvtKey(String inPvtKey) {
        this.inPvtKey.setText(inPvtKey);
    }

    public String getInSignature() {
        return inSignature.getText();
    }

    public void setInSignature(String inSignature) {
        this.inSignature.setText(inSignature);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btPubKey;
    private javax.swing.JButton btPvtKey;
    private javax.swing.JButton btSignature;
    /**
     * These three fields hold all the values the getters and setters expose; the labels and
     * buttons carry no data.
     */
    private javax.swing.JTextField inPubKey;
    private javax.swing.JTextField inPvtKey;
    private javax.swing.JTextField inSignature;
    private javax.swing.JLabel lblPubKey;
    private javax.swing.JLabel lblPvtKey;
    private javax.swing.JLabel lblSignature;
    // End of variables declaration//GEN-END:variables
}
