/*
 * Swing panel offering a choice between a standalone mode and a bridge mode, shown as a pair of
 * radio buttons with icons and wrapped descriptions under a header of image, title and path that
 * callers fill through the setters. The constructor builds the widgets in initComponents, rewraps
 * three description labels as width-limited HTML, attaches click handlers to the description and
 * icon labels, and preselects the bridge button. Both radio buttons belong to one ButtonGroup, so
 * at most one is selected at a time, and callers read the choice back with isModeStandalone and
 * isModeBridge. The standalone button is created disabled, and a separate label sits under its
 * icon.
 */
package net.pelmevia.wps.wpsdatacollector;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * Every widget field is assigned only in initComponents, so the constructor must call it before
 * anything else touches a field.
 */
public class CloudServicePanelMode extends javax.swing.JPanel {
    public CloudServicePanelMode() {
        initComponents();
        // Wrapping the bundle text in an HTML paragraph with a fixed 340px width makes the JLabel
        // render HTML and break lines at that width instead of widening the panel. It replaces the
        // text that initComponents set from the resource bundle.
        jLabelStandaloneDescription.setText("<html><p style=\"width:340px\">" +                           
    Bundle.CloudServicePanelMode_standaloneDescription() + "</p></html>");
        jLabelBridgeDescription.setText("<html><p style=\"width:340px\">" +                            
    Bundle.CloudServicePanelMode_bridgeDescription() + "</p></html>");
        jLabelStandaloneDisabled.setText("<html><p style=\"width:340px\">" +                            
    Bundle.CloudServicePanelMode_standaloneDisabled() + "</p></html>");
        // Listeners are attached only after initComponents, because the labels are null until it
        // has run.
        addMouseListerners();
        jRadioButtonStandalone.setSelected(false);
        // Selecting bridge through the shared group leaves standalone unselected, so a freshly
        // built panel reports isModeBridge true and isModeStandalone false.
        jRadioButtonBridge.setSelected(true);
    }
    
    /**
     * Turns the description and icon labels into extra click targets tied to their mode's radio
     * button, so the user can click the text or the picture rather than only the small button.
     */
    private void addMouseListerners(){
        jLabelStandaloneDescription.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                jRadioButtonStandalone.setSelected(false);
            }
        });
        
        jLabelIconStandalone.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                jRadioButtonStandalone.setSelected(false);
            }
        });
        
        jLabelBridgeDescription.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Selecting bridge here also clears standalone, because both buttons share
                // buttonGroup1.
                jRadioButtonBridge.setSelected(true);
            }
        });
        
        jLabelIconBridge.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                jRadioButtonBridge.setSelected(true);
            }
        });
    }

    /**
     * Overrides Component.getName, so any caller asking for this component's name gets the
     * localized string from Bundle rather than a name set with setName.
     */
    @Override
    public String getName() {
        return Bundle.CloudServicePanelMode_name();
    }
    
    public void setTitle(String value){
        jLabelTitle.setText(value);
    }
    
    public void setPath(String value){
        jLabelPath.setText(value);
    }
    
    /**
     * Replaces the header image and raises the label's preferred size from the 32x32 set in
     * initComponents to 64x64. The GroupLayout gives this label an explicit 67 with PREFERRED_SIZE
     * bounds on both axes, so the layout keeps it at 67 by 67 pixels whatever its own preferred
     * size is.
     */
    public void setImage(Icon icon){
        lblImage.setIcon(icon);
        lblImage.setPreferredSize(new Dimension(64, 64));        
    }
    
    public void setModeStandaloneSelected(boolean selected){
        jRadioButtonBridge.setSelected(true);
        jRadioButtonStandalone.setSelected(false);
    }
    
    /**
     * Because the two buttons share a group, at most one of isModeStandalone and isModeBridge
     * returns true at any moment.
     */
    public boolean isModeStandalone(){
        return jRadioButtonStandalone.isSelected();
    }
    
    public boolean isModeBridge(){
        return jRadioButtonBridge.isSelected();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The ButtonGroup links the two radio buttons, so selecting one deselects the other.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jRadioButtonStandalone = new javax.swing.JRadioButton();
        jRadioButtonBridge = new javax.swing.JRadioButton();
        jLabelIconBridge = new javax.swing.JLabel();
        jLabelIconStandalone = new javax.swing.JLabel();
        jLabelTitle = new javax.swing.JLabel();
        lblImage = new javax.swing.JLabel();
        jLabelPath = new javax.swing.JLabel();
        jLabelBridgeDescription = new javax.swing.JLabel();
        jLabelStandaloneDescription = new javax.swing.JLabel();
        jLabelStandaloneDisabled = new javax.swing.JLabel();

        // Caps the width a parent layout may give this panel at 460 pixels.
        setMaximumSize(new java.awt.Dimension(460, 0));

        buttonGroup1.add(jRadioButtonStandalone);
        // Mnemonics.setLocalizedText takes the text from the bundle key. If the text contains an
        // ampersand, the character after it becomes the mnemonic and the ampersand is removed from
        // the shown text.
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonStandalone, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jRadioButtonStandalone.text")); // NOI18N
        // Because it is disabled, the user cannot pick standalone by clicking the button itself;
        // jLabelStandaloneDisabled is laid out just below the standalone icon.
        jRadioButtonStandalone.setEnabled(false);
        jRadioButtonStandalone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonStandaloneActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonBridge);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonBridge, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jRadioButtonBridge.text")); // NOI18N

        // getResource returns null when the PNG is not on the classpath, and ImageIcon's URL
        // constructor then throws, so building the panel depends on all three image resources
        // being packaged.
        jLabelIconBridge.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/bridge64.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelIconBridge, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jLabelIconBridge.text")); // NOI18N

        jLabelIconStandalone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/standalone64.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelIconStandalone, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jLabelIconStandalone.text")); // NOI18N

        // Font style 1 is Font.BOLD; the style 0 used for jLabelPath is Font.PLAIN.
        jLabelTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabelTitle.setForeground(new java.awt.Color(0, 87, 156));
        org.openide.awt.Mnemonics.setLocalizedText(jLabelTitle, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jLabelTitle.text")); // NOI18N

        lblImage.setBackground(new java.awt.Color(224, 240, 240));
        lblImage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/mfn-64.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(lblImage, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.lblImage.text")); // NOI18N
        // These 32x32 sizes are only the starting values; setImage later raises the preferred size
        // to 64x64.
        lblImage.setMaximumSize(new java.awt.Dimension(32, 32));
        lblImage.setMinimumSize(new java.awt.Dimension(32, 32));
        lblImage.setPreferredSize(new java.awt.Dimension(32, 32));
        lblImage.setRequestFocusEnabled(false);

        jLabelPath.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelPath, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jLabelPath.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelBridgeDescription, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jLabelBridgeDescription.text")); // NOI18N
        // Top alignment keeps wrapped description text at the top of its fixed-height row instead
        // of centring it vertically.
        jLabelBridgeDescription.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        org.openide.awt.Mnemonics.setLocalizedText(jLabelStandaloneDescription, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jLabelStandaloneDescription.text")); // NOI18N
        jLabelStandaloneDescription.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        org.openide.awt.Mnemonics.setLocalizedText(jLabelStandaloneDisabled, org.openide.util.NbBundle.getMessage(CloudServicePanelMode.class, "CloudServicePanelMode.jLabelStandaloneDisabled.text")); // NOI18N

        // GroupLayout needs every component placed in both a horizontal and a vertical group. Here
        // both groups have to be edited together when a widget is added or removed.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the panel has an 18 pixel left margin. The header puts the 67 pixel image,
        // a 29 pixel gap and then title and path stacked, and the option labels are indented 21
        // pixels under the radio buttons. The bridge description may grow from 452 pixels, while
        // the bridge icon is fixed at 312.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(29, 29, 29)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelTitle)
                            .addComponent(jLabelPath, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jRadioButtonBridge)
                            .addComponent(jRadioButtonStandalone)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jLabelBridgeDescription, javax.swing.GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
                                    .addComponent(jLabelIconBridge, javax.swing.GroupLayout.PREFERRED_SIZE, 312, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabelStandaloneDisabled, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabelStandaloneDescription, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabelIconStandalone))))
                        .addGap(0, 19, Short.MAX_VALUE))))
        );
        // Vertically the title and path sit beside the image, followed by an 18 pixel gap. Then
        // come the standalone button, its description (35 px), its icon (58), the disabled note
        // (56), the bridge button, its description (49) and its icon (56). The trailing container
        // gap takes up any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addComponent(jLabelTitle)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelPath))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addComponent(jRadioButtonStandalone)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelStandaloneDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelIconStandalone, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelStandaloneDisabled, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonBridge)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelBridgeDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelIconBridge, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void jRadioButtonStandaloneActionPerformed(java.awt.event.ActionEvent evt) {                                                       
        
    }                                                      


    /**
     * Each field is created in initComponents; buttonGroup1 exists only to hold the two radio
     * buttons together.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabelBridgeDescription;
    private javax.swing.JLabel jLabelIconBridge;
    private javax.swing.JLabel jLabelIconStandalone;
    private javax.swing.JLabel jLabelPath;
    private javax.swing.JLabel jLabelStandaloneDescription;
    private javax.swing.JLabel jLabelStandaloneDisabled;
    private javax.swing.JLabel jLabelTitle;
    private javax.swing.JRadioButton jRadioButtonBridge;
    private javax.swing.JRadioButton jRadioButtonStandalone;
    private javax.swing.JLabel lblImage;
}
