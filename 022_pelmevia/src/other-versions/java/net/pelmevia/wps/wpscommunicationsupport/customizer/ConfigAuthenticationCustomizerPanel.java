/*
 * Shows three text fields for a public key, a private key and a signature file path, each with a
 * button that opens a file chooser. The constructor registers this panel as the listener on all
 * three buttons. actionPerformed works out which button was pressed and filters the chooser by
 * file type. It starts the chooser from the field's current text when that text is non-empty and
 * writes the chosen file's absolute path back into the matching field. The getters and setters
 * expose the raw field texts to whoever loads and saves them.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import net.pelmevia.wps.wpsutilities.FileManager;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * All three button presses arrive at the single actionPerformed, while Enter in the public key
 * field is routed separately to inPubKeyActionPerformed.
 */
public class ConfigAuthenticationCustomizerPanel extends JPanel implements ActionListener {

    private JButton btPubKey;
    private JButton btPvtKey;
    private JButton btSignature;
    private JTextField inPubKey;
    private JTextField inPvtKey;
    private JTextField inSignature;
    private JLabel lblPubKey;
    private JLabel lblPvtKey;
    private JLabel lblSignature;

    /**
     * initComponents runs first because the buttons must exist before listeners can be attached to
     * them.
     */
    public ConfigAuthenticationCustomizerPanel() {
        initComponents();
        btPubKey.addActionListener(this);
        btPvtKey.addActionListener(this);
        btSignature.addActionListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents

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

        // These initial texts come from the bundle; setters called after construction replace
        // them.
        inPubKey.setText(NbBundle.getMessage(ConfigAuthenticationCustomizerPanel.class, "ConfigAuthenticationCustomizerPanel.inPubKey.text")); // NOI18N
        inPubKey.setMaximumSize(new Dimension(6, 263));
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
        // The layout has three columns: labels, fields fixed at 232 pixels, and buttons. In the
        // non-resizable button group, the public key button sets the width at 37 pixels. The other
        // two buttons prefer 1 pixel but may grow, so they stretch to 37 and all the buttons line
        // up.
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
        // Each row aligns label, field and button on the text baseline; the trailing gap absorbs
        // any extra height, so the rows stay at the top.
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
    }// </editor-fold>//GEN-END:initComponents

    private void inPubKeyActionPerformed(ActionEvent evt) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both filters are built on every press; key buttons get the pem filter and the signature
        // button gets the sig filter.
        FileManager.Filter pemFilter = new FileManager.Filter("Certificate file", new String[]{"pem"});
        FileManager.Filter sigFilter = new FileManager.Filter("Signature file", new String[]{"sig"});
        FileManager fileManager = new FileManager();
        String currentDir;
        // Any source other than the two key buttons is handled as the signature button; only the
        // three buttons register this listener, so that is btSignature.
        if (e.getSource().equals(btPubKey)) {
            fileManager.setFilters(new FileManager.Filter[]{pemFilter});
            // currentDir receives the field's whole text, a file path, which becomes the chooser's
            // starting path only when it is non-empty.
            currentDir = inPubKey.getText();
        } else if (e.getSource().equals(btPvtKey)) {
            fileManager.setFilters(new FileManager.Filter[]{pemFilter});
            currentDir = inPvtKey.getText();
        } else {
            fileManager.setFilters(new FileManager.Filter[]{sigFilter});
            currentDir = inSignature.getText();
        }
        if (!currentDir.equals("")) {
            fileManager.setDefaultPath(currentDir);
        }
        File selectedFile = fileManager.selectFileToOpen();
        // A null result leaves every field unchanged.
        if (selectedFile != null) {
            // This dispatch checks btSignature explicitly, so a source that matches none of the
            // buttons writes nothing.
            if (e.getSource().equals(btPubKey)) {
                // The path is stored in absolute form, so the value that getInPubKey returns does
                // not depend on the working directory.
                inPubKey.setText(selectedFile.getAbsolutePath());
            } else if (e.getSource().equals(btPvtKey)) {
                inPvtKey.setText(selectedFile.getAbsolutePath());
            } else if (e.getSource().equals(btSignature)) {
                inSignature.setText(selectedFile.getAbsolutePath());
            }
        }
    }

    /**
     * Getters return the field text as typed, including an empty string when blank; nothing is
     * trimmed or checked.
     */
    public String getInPubKey() {
        return inPubKey.getText();
    }

    /**
     * Setters replace the whole text, and a null argument clears the field.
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
}
