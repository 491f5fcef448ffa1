package net.pelmevia.wps.wpsdatacollector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;

/**
 * A single actionPerformed handles all four interactive components, so any new component
 * registered with this listener needs its own branch there.
 */
public class CloudServicePanelAuth extends javax.swing.JPanel implements ActionListener {
        
    @Override
    public String getName() {
        // Overriding getName makes the panel's name always come from
        // Bundle.CloudServicePanelAuth_name(), so a name passed to setName is never returned here.
        return Bundle.CloudServicePanelAuth_name();
    }
    
    /**
     * Property name for connect event
     */
    public static final String PROP_CONNECT = "PropConnect";

    /**
     * Creates new form CloudServicePanelAuth
     */
    public CloudServicePanelAuth() {
        
        // The component fields are null until initComponents assigns them, so every listener
        // registration must come after this call.
        initComponents();
        
        jTextFieldEmail.addActionListener(this);
        jPasswordField.addActionListener(this);
        // The password field and the toggle also get anonymous listeners inside initComponents, so
        // each of their action events reaches both that listener and this one.
        jButtonConnect.addActionListener(this);
        jToggleShowPassword.addActionListener(this);
        
        addKeyListener();
    }
    
    private void addKeyListener()
    {
        jTextFieldEmail.addKeyListener( new KeyAdapter()
        {
          @Override
          public void keyPressed( KeyEvent evt )
          {
            // firePropertyChange notifies listeners only when the old and new values differ; false
            // and true always differ, so every Enter press sends an event. The connect button's
            // enabled state is not checked here.
            if ( evt.getKeyCode() == KeyEvent.VK_ENTER )
                firePropertyChange(PROP_CONNECT, false, true);
          }
        } );

        jPasswordField.addKeyListener( new KeyAdapter()
        {
          @Override
          public void keyPressed( KeyEvent evt )
          {
            // This is the same Enter rule as for the email field, so pressing Enter in either
            // field starts a connect request.
            if ( evt.getKeyCode() == KeyEvent.VK_ENTER )
                firePropertyChange(PROP_CONNECT, false, true);
          }
        } );
    }
    
    public void setTitle(String value){
        jLabelTitle.setText(value);
    }
    
    public void setImage(Icon image){
        lblImage.setIcon(image);
        // The preferred size is fixed at 120 by 120 whatever the icon's own size, so a larger
        // image is clipped and a smaller one is padded.
        lblImage.setPreferredSize(new Dimension(120, 120));
    }
    
    /**
     * Get email on the email textbox 
     * 
     * @return email string
     */
    public String getEmail() {
        return jTextFieldEmail.getText();
    }
    
    /**
     * Get password on the password textbox 
     * 
     * @return password characters
     */
    public char[] getPassword() {
        return jPasswordField.getPassword();
    }
    
    private void enableConnectButton()
    {    
        // The button turns on only when both fields hold at least one character. For example, an
        // email "a" with an empty password disables it. This runs only from actionPerformed, that
        // is after Enter in one of the fields, not on every keystroke.
        if ( !getEmail().isEmpty() 
             && ( getPassword().length >= 1 ) )
            jButtonConnect.setEnabled(true);
        else
            jButtonConnect.setEnabled(false);
    }
    
    /**
     * Configure visibility of passwords
     * @param hideShow true to hide the password characters
     */
    public void setObfuscatePassword(boolean hideShow) {
        // setSelected on a toggle button fires no action event, so the echo character is set
        // directly on the next line and not through actionPerformed. Passing true leaves the
        // toggle unselected, so the field keeps masking.
        jToggleShowPassword.setSelected(!hideShow);
        // An echo character of zero makes JPasswordField show the typed text as it is. Any other
        // character masks every typed character with that one.
        jPasswordField.setEchoChar( jToggleShowPassword.isSelected() ? (char)0 : '\u25cf');
    }
    
    /**
     * Edits the display according to whether the data has been connected or not.
     * @param connected 
     */
    public void updateAsConnected( boolean connected ) {
        // change text background colors
        if ( connected )
        {
          // A grey background marks the fields as read-only while a connection holds; false
          // restores white.
          jTextFieldEmail.setBackground( new Color( 240, 240, 240 ) );
          jPasswordField.setBackground( new Color( 240, 240, 240 ) );
        }
        else
        {
          jTextFieldEmail.setBackground( new Color( 255, 255, 255 ) );
          jPasswordField.setBackground( new Color( 255, 255, 255 ) );
        }
        
        // enable button and fields
        jButtonConnect.setEnabled(!connected);
        jTextFieldEmail.setEnabled(!connected);
        jPasswordField.setEnabled(!connected);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblImage = new javax.swing.JLabel();
        jLabelTitle = new javax.swing.JLabel();
        jLabelEmail = new javax.swing.JLabel();
        jLabelPassword = new javax.swing.JLabel();
        jTextFieldEmail = new javax.swing.JTextField();
        jButtonConnect = new javax.swing.JButton();
        jPasswordField = new javax.swing.JPasswordField();
        jToggleShowPassword = new javax.swing.JToggleButton();

        setMaximumSize(new java.awt.Dimension(460, 0));

        java.awt.GridBagLayout layout = new java.awt.GridBagLayout();
        // The zero-width entries are content columns and the 2-pixel entries are gaps. Components
        // sit only at even indices, so columns 0, 2, 4 and rows 0, 2, 4, 6, 8 hold widgets, and
        // the odd tracks act as spacers.
        layout.columnWidths = new int[] {0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0};
        layout.rowHeights = new int[] {0, 8, 0, 8, 0, 8, 0, 8, 0};
        setLayout(layout);

        lblImage.setBackground(new java.awt.Color(224, 240, 240));
        lblImage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/mfn-120.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(lblImage, org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.lblImage.text")); // NOI18N
        lblImage.setRequestFocusEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // A gridwidth of 5 from column 0 covers columns 0 to 4, the full width including the gap
        // columns, which centres the image over the form.
        gridBagConstraints.gridwidth = 5;
        add(lblImage, gridBagConstraints);
        lblImage.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.lblImage.AccessibleContext.accessibleName")); // NOI18N

        jLabelTitle.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        jLabelTitle.setForeground(new java.awt.Color(0, 87, 156));
        org.openide.awt.Mnemonics.setLocalizedText(jLabelTitle, org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.jLabelTitle.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 20, 0);
        add(jLabelTitle, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(jLabelEmail, org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.jLabelEmail.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        add(jLabelEmail, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(jLabelPassword, org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.jLabelPassword.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        add(jLabelPassword, gridBagConstraints);

        jTextFieldEmail.setText(org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.jTextFieldEmail.text")); // NOI18N
        // The preferred width of 80 is only a starting size; the HORIZONTAL fill below stretches
        // the field across columns 2 to 4.
        jTextFieldEmail.setPreferredSize(new java.awt.Dimension(80, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The 25-pixel right inset leaves room in column 4 for the 22-pixel toggle that the
        // password row places in the same column.
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 25);
        add(jTextFieldEmail, gridBagConstraints);

        jButtonConnect.setBackground(new java.awt.Color(0, 86, 157));
        jButtonConnect.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jButtonConnect.setForeground(new java.awt.Color(255, 255, 255));
        org.openide.awt.Mnemonics.setLocalizedText(jButtonConnect, org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.jButtonConnect.text")); // NOI18N
        jButtonConnect.setBorderPainted(false);
        jButtonConnect.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 5;
        // ipadx adds 40 pixels to the button's width on top of its minimum width.
        gridBagConstraints.ipadx = 40;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(jButtonConnect, gridBagConstraints);

        // The initial text comes from the resource bundle, so a non-empty bundle entry would make
        // getPassword return it before the user types anything.
        jPasswordField.setText(org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.jPasswordField.text")); // NOI18N
        jPasswordField.setPreferredSize(new java.awt.Dimension(80, 22));
        jPasswordField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPasswordFieldActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 25);
        add(jPasswordField, gridBagConstraints);

        jToggleShowPassword.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/password_display.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jToggleShowPassword, org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.jToggleShowPassword.text")); // NOI18N
        jToggleShowPassword.setToolTipText(org.openide.util.NbBundle.getMessage(CloudServicePanelAuth.class, "CloudServicePanelAuth.jToggleShowPassword.toolTipText")); // NOI18N
        jToggleShowPassword.setBorderPainted(false);
        jToggleShowPassword.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jToggleShowPassword.setIconTextGap(1);
        jToggleShowPassword.setMaximumSize(new java.awt.Dimension(22, 22));
        jToggleShowPassword.setMinimumSize(new java.awt.Dimension(22, 22));
        jToggleShowPassword.setPreferredSize(new java.awt.Dimension(22, 22));
        jToggleShowPassword.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleShowPasswordActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        // The toggle shares column 4 with the right end of the password field; the EAST anchor
        // pins it to the cell's right edge, inside the field's 25-pixel right inset.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(jToggleShowPassword, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void jPasswordFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPasswordFieldActionPerformed
    
    }//GEN-LAST:event_jPasswordFieldActionPerformed

    private void jToggleShowPasswordActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleShowPasswordActionPerformed
        
    }//GEN-LAST:event_jToggleShowPasswordActionPerformed

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are compared by reference, so only these exact component instances are matched;
        // any other source falls through every branch and nothing happens.
        if ( e.getSource() == jButtonConnect )
        {
            // throw connect event
            firePropertyChange(PROP_CONNECT, false, true);
        }
        else if ( e.getSource() == jTextFieldEmail )
        {
            // Enter in the email field makes JTextField fire an action event, which re-checks the
            // button state, while the key listener fires the connect event for the same key press.
            enableConnectButton();
        }
        else if ( e.getSource() == jPasswordField )
        {
            enableConnectButton();
        }
        else if ( e.getSource() == jToggleShowPassword )
        {
           // The toggle's selected state has already flipped when its action event arrives, so a
           // selected toggle shows plain text and an unselected toggle masks it.
           jPasswordField.setEchoChar( jToggleShowPassword.isSelected() ? (char)0 : '\u25cf');
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonConnect;
    private javax.swing.JLabel jLabelEmail;
    private javax.swing.JLabel jLabelPassword;
    private javax.swing.JLabel jLabelTitle;
    private javax.swing.JPasswordField jPasswordField;
    private javax.swing.JTextField jTextFieldEmail;
    private javax.swing.JToggleButton jToggleShowPassword;
    private javax.swing.JLabel lblImage;
    // End of variables declaration//GEN-END:variables

}
