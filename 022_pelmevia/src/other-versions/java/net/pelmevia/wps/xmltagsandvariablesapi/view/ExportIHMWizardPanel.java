/*
 * Swing panel that gathers export settings. The settings are an editable protocol name, read-only
 * configuration and resource names, a three-way default-tag choice stored as two flags, check
 * boxes for 64-bit variables, global I/O, global parameters and user tags, and two directory
 * paths. The constructor copies its arguments into fields and then into the widgets. From then on,
 * each widget handler writes the user's change back into its field, and the public getters read
 * those fields. Registered validity callbacks run when the panel is shown and on every edit of the
 * protocol field, and they are expected to call isFormValid, which requires non-blank protocol
 * text.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Customizer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.wpsutilities.FileManager;

import org.openide.util.NbBundle;

/**
 * Customizer also requires addPropertyChangeListener and removePropertyChangeListener; the ones
 * inherited from Component satisfy it, so only setObject is written here.
 */
public class ExportIHMWizardPanel extends JPanel implements Customizer {

    /**
     * These fields hold the current settings. The constructor seeds them from its arguments, and
     * the widget handlers overwrite them; the getters never read the widgets directly.
     */
    private String protocolNameValue;
    private String configNameValue;
    private String resourceNameValue;
    private boolean exportGlobalIoSelected;
    private boolean exportGlobalParametersSelected;
    private boolean exportMTSelected;
    private boolean exportcMTSelected;
    private boolean variable64bitsSelected;
    private boolean userTagsSelected;
    private String pathUserTagsNameValue;
    private String pathSaveXLSNameValue;

    /**
     * Final and created first in the constructor, so addValidityListener always has a list to add
     * to.
     */
    private final List<Runnable> validityListeners;
    /**
     * Kept only for the Customizer contract; no other code in this class reads it apart from
     * getObject.
     */
    private Object bean;

    /**
     * Creates new form ExportIHMWizardPanel
     */
    public ExportIHMWizardPanel(String protocolName,
            String configName,
            String resourcename,
            boolean exportGlobalIO, 
            boolean exportGlobalParameters,
            boolean exportMT,
            boolean exportcMT,
            boolean variable64bits,
            boolean userTags,
            String pathUserTags,
            boolean exportAuto,
            String pathSaveXLS)
    {
        // The listener list must exist before the component and document listeners below can fire
        // notifyValidityListeners.
        this.validityListeners = new ArrayList<>();
        protocolNameValue = "";
        configNameValue = "";
        resourceNameValue = "";
        exportGlobalIoSelected = false;
        exportGlobalParametersSelected = false;
        exportMTSelected = false;
        exportcMTSelected = false;
        variable64bitsSelected = false;
        userTagsSelected = false;
        pathUserTagsNameValue = "";
        pathSaveXLSNameValue = "";

        // The arguments replace the empty defaults set just above. A null argument is stored as
        // null, and a null string shown through JTextField.setText appears as an empty field.
        this.protocolNameValue = protocolName;
        this.configNameValue = configName;
        this.resourceNameValue = resourcename;

        this.exportGlobalIoSelected = exportGlobalIO;
        this.exportGlobalParametersSelected = exportGlobalParameters;

        this.exportMTSelected = exportMT;
        this.exportcMTSelected = exportcMT;
        this.variable64bitsSelected = variable64bits;

        this.userTagsSelected = userTags;
        this.pathUserTagsNameValue = pathUserTags;
        this.pathSaveXLSNameValue = pathSaveXLS;

        // Must run before the widget calls below, because every widget field stays null until
        // initComponents assigns it.
        initComponents();

        // The configuration and resource fields are non-editable and disabled, so these two values
        // can only come from the constructor.
        this.textfieldValueProtocol.setText(this.protocolNameValue);
        this.textfieldValueConfig.setText(this.configNameValue);
        this.textfieldValueResource.setText(this.resourceNameValue);
        // Three localized options whose positions matter: toogleValueComboBox reads only the
        // selected index, not the text, to set exportMTSelected and exportcMTSelected.
        ComboBoxDefaultTags.setModel(new DefaultComboBoxModel<>(
                new String[]{
                    NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportDefaultOption1"),
                    NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportDefaultOption2"),
                    NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportDefaultOption3")}));
       // Picks the option from the two flags, with exportMT taking priority. For example, exportMT
       // false and exportcMT true gives 1, and both false gives 2. If both are true, the result is
       // 0, so only the first option is shown.
       int index = exportMT ? 0 : exportcMT ? 1: 2;
       this.ComboBoxDefaultTags.setSelectedIndex(index);
        
        this.optionVariable64bits.setSelected(this.variable64bitsSelected);
        
        this.optionUserTags.setSelected(this.userTagsSelected);
        // The user-tags browse button is enabled only while the user-tags box is ticked;
        // optionUserTagsActionPerformed keeps it in step later.
        this.actionGetPathUserTags.setEnabled(this.userTagsSelected);
        this.valuePathUserTags.setText(this.pathUserTagsNameValue);
        
        this.valuePathSaveXLS.setText(this.pathSaveXLSNameValue);
        
        this.optionGlobalIO.setSelected(this.exportGlobalIoSelected);
        this.optionGlobalParameters.setSelected(this.exportGlobalParametersSelected);


        // Runs the validity callbacks each time the panel becomes visible, so a host learns the
        // current state without waiting for an edit.
        this.addComponentListener(
                new ComponentAdapter() {
                    @Override
                    public void componentShown(ComponentEvent e) {
                        notifyValidityListeners();
                    }
                });

        // Runs on every insert, removal or attribute change in the protocol field. The callbacks
        // run before protocolNameValue is updated, so a callback should call isFormValid, which
        // reads the text field, rather than getProtocolNameValue, which still holds the previous
        // text at that moment.
        this.textfieldValueProtocol.getDocument().addDocumentListener(
                new DocumentListener() {

                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        notifyValidityListeners();
                        setProtocolNameValue(textfieldValueProtocol.getText());
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        notifyValidityListeners();
                        setProtocolNameValue(textfieldValueProtocol.getText());

                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        notifyValidityListeners();
                        setProtocolNameValue(textfieldValueProtocol.getText());

                    }
                });
    }

    /**
     * Tracks the protocol text field, because the document listener copies the text here after
     * each edit.
     */
    public String getProtocolNameValue() {
        return protocolNameValue;
    }
    
     /**
      * Each of these getters returns the constructor argument until the matching widget handler
      * changes the field.
      */
     public boolean isExportGlobalIoSelected() {
        return exportGlobalIoSelected;
    }

    public boolean isExportGlobalParametersSelected() {
        return exportGlobalParametersSelected;
    }

    public boolean isExportMTSelected() {
        return exportMTSelected;
    }
    
    public boolean isExportcMTSelected() {
        return exportcMTSelected;
    }

    public boolean isVariable64bitsSelected() {
        return variable64bitsSelected;
    }

    public boolean isUserTagsSelected() {
        return userTagsSelected;
    }

    /**
     * Changes only when the directory chooser returns a directory; cancelling leaves the previous
     * value.
     */
    public String getPathUserTagsNameValue() {
        return pathUserTagsNameValue;
    }

    public String getPathSaveXLSNameValue() {
        return pathSaveXLSNameValue;
    }

    /**
     * Updates only the field and not the text field, so a value set here is replaced on the next
     * edit of the protocol field.
     */
    public void setProtocolNameValue(String protocolNameValue) {
        this.protocolNameValue = protocolNameValue;
    }

    /**
     * Runs the callbacks in the order they were added, with no argument; each callback must query
     * the panel itself for the state it needs.
     */
    private void notifyValidityListeners() {

        for (Runnable listener : validityListeners) {
            listener.run();
        }
    }

    /**
     * Only the protocol field is checked. Text of only spaces trims to empty and is invalid, while
     * " A " is valid. The paths and options never affect validity.
     */
    public boolean isFormValid() {
        return this.textfieldValueProtocol.getText() != null
                && !this.textfieldValueProtocol.getText().trim().isEmpty();
    }

    /**
     * No duplicate check and no removal: adding the same Runnable twice makes it run twice per
     * notification, for as long as the panel lives.
     */
    public void addValidityListener(Runnable l) {
        this.validityListeners.add(l);
    }

    /**
     * Stores the bean only; nothing is copied from it into the widgets.
     */
    @Override
    public void setObject(Object bean) {
        this.bean = bean;
    }

    public Object getObject() {
        return this.bean;
    }

    /**
     * Creates every widget, sets its text from the resource bundle, connects its listener to a
     * handler method and lays it out with GroupLayout. It is called once from the constructor,
     * before any field value is pushed into the widgets.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        titlePanel = new JLabel();
        separatorPanel = new JSeparator();
        labelNameProtocol = new JLabel();
        textfieldValueProtocol = new JTextField();
        labelNameConfig = new JLabel();
        textfieldValueConfig = new JTextField();
        labelNameResource = new JLabel();
        textfieldValueResource = new JTextField();
        optionVariable64bits = new JCheckBox();
        optionUserTags = new JCheckBox();
        actionGetPathUserTags = new JButton();
        valuePathUserTags = new JTextField();
        labelNamePathCSV = new JLabel();
        actionGetPathUserTags1 = new JButton();
        valuePathSaveXLS = new JTextField();
        labelNameDefaultTagsIHM = new JLabel();
        ComboBoxDefaultTags = new JComboBox<>();
        labelNameConfig2 = new JLabel();
        optionGlobalIO = new JCheckBox();
        optionGlobalParameters = new JCheckBox();

        // Minimum and preferred sizes are both 600 by 330, so the host cannot shrink the panel
        // below its preferred size.
        setMinimumSize(new Dimension(600, 330));
        setPreferredSize(new Dimension(600, 330));

        titlePanel.setFont(new Font("Segoe UI", 1, 12)); // NOI18N
        titlePanel.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.titlePanel.text")); // NOI18N
        titlePanel.setVerticalAlignment(SwingConstants.BOTTOM);
        titlePanel.setMaximumSize(new Dimension(600, 20));
        titlePanel.setName(""); // NOI18N
        titlePanel.setPreferredSize(new Dimension(600, 20));

        separatorPanel.setBackground(new Color(0, 0, 0));
        separatorPanel.setForeground(new Color(0, 0, 0));
        separatorPanel.setPreferredSize(new Dimension(50, 2));

        labelNameProtocol.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.labelNameProtocol.text")); // NOI18N
        labelNameProtocol.setPreferredSize(new Dimension(37, 22));

        labelNameConfig.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.labelNameConfig.text")); // NOI18N
        labelNameConfig.setPreferredSize(new Dimension(37, 22));

        // Read-only and disabled: the user sees the configuration name but cannot change it.
        textfieldValueConfig.setEditable(false);
        textfieldValueConfig.setEnabled(false);

        labelNameResource.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.labelNameResource.text")); // NOI18N
        labelNameResource.setPreferredSize(new Dimension(37, 22));

        textfieldValueResource.setEditable(false);
        textfieldValueResource.setEnabled(false);

        optionVariable64bits.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.optionVariables64bits.text")); // NOI18N
        optionVariable64bits.setToolTipText("");
        optionVariable64bits.setPreferredSize(new Dimension(230, 22));
        // Each check box handler copies isSelected into its boolean field, so the getters reflect
        // the box without reading it.
        optionVariable64bits.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optionVariable64bitsActionPerformed(evt);
            }
        });

        optionUserTags.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.optionUserTags.text")); // NOI18N
        optionUserTags.setToolTipText("");
        optionUserTags.setMaximumSize(new Dimension(71, 22));
        optionUserTags.setMinimumSize(new Dimension(71, 22));
        optionUserTags.setPreferredSize(new Dimension(230, 22));
        optionUserTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optionUserTagsActionPerformed(evt);
            }
        });

        actionGetPathUserTags.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.actionGetPathUserTags.text")); // NOI18N
        actionGetPathUserTags.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        actionGetPathUserTags.setPreferredSize(new Dimension(95, 20));
        actionGetPathUserTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                actionGetPathUserTagsActionPerformed(evt);
            }
        });

        // Not editable; the text changes only when a directory is chosen through
        // actionGetPathUserTags.
        valuePathUserTags.setEditable(false);
        valuePathUserTags.setEnabled(false);

        // Label for the save-path row, which is laid out with actionGetPathUserTags1 and
        // valuePathSaveXLS.
        labelNamePathCSV.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.labelNameResource.textPath")); // NOI18N
        labelNamePathCSV.setPreferredSize(new Dimension(37, 22));

        // Reuses the button text of the user-tags browse button, but its handler ActionGetPathSave
        // fills the save path instead.
        actionGetPathUserTags1.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.actionGetPathUserTags.text")); // NOI18N
        actionGetPathUserTags1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        actionGetPathUserTags1.setPreferredSize(new Dimension(95, 20));
        actionGetPathUserTags1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ActionGetPathSave(evt);
            }
        });

        // Like the user-tags path, this field is filled only by the directory chooser.
        valuePathSaveXLS.setEditable(false);
        valuePathSaveXLS.setEnabled(false);

        labelNameDefaultTagsIHM.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.labelNameDefaultTagsIHM.textDefault")); // NOI18N
        labelNameDefaultTagsIHM.setPreferredSize(new Dimension(37, 22));

        // Keeps the two default-tag flags in step with the selected option each time the combo box
        // fires an action.
        ComboBoxDefaultTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toogleValueComboBox(evt);
            }
        });

        // The icon is loaded from the classpath. If the resource is absent, getResource returns
        // null and the ImageIcon constructor throws a NullPointerException while the panel is
        // being built.
        labelNameConfig2.setIcon(new ImageIcon(getClass().getResource("/net/pelmevia/wps/xmltagsandvariablesapi/resources/info.png"))); // NOI18N
        labelNameConfig2.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.labelDescription.text")); // NOI18N
        labelNameConfig2.setPreferredSize(new Dimension(37, 22));

        optionGlobalIO.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.optionExportGlobalIO.text")); // NOI18N
        optionGlobalIO.setToolTipText("");
        optionGlobalIO.setPreferredSize(new Dimension(230, 22));
        optionGlobalIO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optionGlobalIOActionPerformed(evt);
            }
        });

        optionGlobalParameters.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.optionGlobalParameters.text")); // NOI18N
        optionGlobalParameters.setToolTipText("");
        optionGlobalParameters.setPreferredSize(new Dimension(230, 22));
        optionGlobalParameters.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optionGlobalParametersActionPerformed(evt);
            }
        });

        // Horizontally, labels form a left column beside a right column of fields and the combo
        // box. The save-path row puts its browse button before its field, and the user-tags row
        // puts box, button and field side by side. The two global check boxes sit in their own
        // group below.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(separatorPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(titlePanel, GroupLayout.DEFAULT_SIZE, 581, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                            .addGroup(layout.createSequentialGroup()
                                                .addComponent(labelNameDefaultTagsIHM, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(6, 6, 6))
                                            .addComponent(labelNameResource, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                                            .addComponent(labelNameConfig, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(labelNamePathCSV, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(labelNameProtocol, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGap(0, 0, Short.MAX_VALUE))
                                    .addComponent(optionVariable64bits, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(actionGetPathUserTags1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(valuePathSaveXLS, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE))
                                    .addComponent(textfieldValueProtocol)
                                    .addComponent(textfieldValueConfig)
                                    .addComponent(textfieldValueResource)
                                    .addComponent(ComboBoxDefaultTags, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                        .addGap(13, 13, 13))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labelNameConfig2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(optionUserTags, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(actionGetPathUserTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(valuePathUserTags)
                        .addGap(13, 13, 13))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(optionGlobalIO, GroupLayout.PREFERRED_SIZE, 247, GroupLayout.PREFERRED_SIZE)
                            .addComponent(optionGlobalParameters, GroupLayout.PREFERRED_SIZE, 247, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        // Vertically, from top to bottom: title, separator, protocol, configuration, resource,
        // save path, default tags, 64-bit box, global I/O, global parameters, the user-tags row,
        // then the information label. Free space is pushed to the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(titlePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separatorPanel, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(textfieldValueProtocol)
                    .addComponent(labelNameProtocol, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(textfieldValueConfig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelNameConfig, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelNameResource, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(textfieldValueResource, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelNamePathCSV, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(actionGetPathUserTags1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valuePathSaveXLS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelNameDefaultTagsIHM, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ComboBoxDefaultTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optionVariable64bits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optionGlobalIO, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optionGlobalParameters, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(optionUserTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(actionGetPathUserTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valuePathUserTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelNameConfig2, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

   
    
    private void optionVariable64bitsActionPerformed(ActionEvent evt)//GEN-FIRST:event_optionVariable64bitsActionPerformed
    {//GEN-HEADEREND:event_optionVariable64bitsActionPerformed
        // The cast holds because this handler is registered only on optionVariable64bits.
        JCheckBox checkBox = (JCheckBox) evt.getSource();
        this.variable64bitsSelected = checkBox.isSelected();
    }//GEN-LAST:event_optionVariable64bitsActionPerformed

    private void optionUserTagsActionPerformed(ActionEvent evt)//GEN-FIRST:event_optionUserTagsActionPerformed
    {//GEN-HEADEREND:event_optionUserTagsActionPerformed
        // Updates both the flag and the enabled state of the browse button. Unticking the box
        // disables the button but keeps any path already chosen, so getPathUserTagsNameValue may
        // still return it.
        JCheckBox checkBox = (JCheckBox) evt.getSource();
        this.userTagsSelected = checkBox.isSelected();
        this.actionGetPathUserTags.setEnabled(this.userTagsSelected);
    }//GEN-LAST:event_optionUserTagsActionPerformed

    private void actionGetPathUserTagsActionPerformed(ActionEvent evt)//GEN-FIRST:event_actionGetPathUserTagsActionPerformed
    {//GEN-HEADEREND:event_actionGetPathUserTagsActionPerformed
        // A new FileManager is created per click. A null directory, as when the chooser is
        // cancelled, leaves both the field and the displayed path unchanged.
        FileManager fileManager = new FileManager();
        File directory = fileManager.selectDirectory();
        if (directory != null) {
            // The absolute path is stored in the field before the text field is updated, so the
            // getter and the display always match.
            this.pathUserTagsNameValue = directory.getAbsolutePath();
            this.valuePathUserTags.setText(pathUserTagsNameValue);
        }
    }//GEN-LAST:event_actionGetPathUserTagsActionPerformed

    private void ActionGetPathSave(ActionEvent evt)//GEN-FIRST:event_optionUserTagsActionPerformed
    {//GEN-HEADEREND:event_optionUserTagsActionPerformed
        // Same flow as the user-tags browse, but it writes pathSaveXLSNameValue and
        // valuePathSaveXLS. This button is never disabled.
        FileManager fileManager = new FileManager();
        File directory = fileManager.selectDirectory();
        if (directory != null) {
            this.pathSaveXLSNameValue = directory.getAbsolutePath();
            this.valuePathSaveXLS.setText(pathSaveXLSNameValue);
        }
    }//GEN-LAST:event_optionUserTagsActionPerformed

    private void toogleValueComboBox(ActionEvent evt)//GEN-FIRST:event_actionGetPathUserTagsActionPerformed
    {//GEN-HEADEREND:event_actionGetPathUserTagsActionPerformed
        // Index 0 sets only exportMTSelected, and index 1 sets only exportcMTSelected. Index 2, or
        // -1 when nothing is selected, clears both. This is the reverse of the mapping made in the
        // constructor.
        int index = this.ComboBoxDefaultTags.getSelectedIndex();

        this.exportMTSelected = index == 0;
        this.exportcMTSelected = index == 1;
    }//GEN-LAST:event_actionGetPathUserTagsActionPerformed

    private void optionGlobalIOActionPerformed(ActionEvent evt)//GEN-FIRST:event_optionVariables64bitsActionPerformed
    {//GEN-HEADEREND:event_optionVariables64bitsActionPerformed
        // The cast holds because this handler is registered only on optionGlobalIO.
        JCheckBox checkBox = (JCheckBox) evt.getSource();
        this.exportGlobalIoSelected = checkBox.isSelected();
    }//GEN-LAST:event_optionVariables64bitsActionPerformed

    private void optionGlobalParametersActionPerformed(ActionEvent evt)//GEN-FIRST:event_optionGlobalParametersActionPerformed
    {//GEN-HEADEREND:event_optionGlobalParametersActionPerformed
        // The cast holds because this handler is registered only on optionGlobalParameters.
        JCheckBox checkBox = (JCheckBox) evt.getSource();
        this.exportGlobalParametersSelected = checkBox.isSelected();
    }//GEN-LAST:event_optionGlobalParametersActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox<String> ComboBoxDefaultTags;
    /**
     * Widget fields are assigned in initComponents and read by the constructor and the handlers;
     * none is ever reassigned.
     */
    private JButton actionGetPathUserTags;
    private JButton actionGetPathUserTags1;
    private JLabel labelNameConfig;
    private JLabel labelNameConfig2;
    private JLabel labelNameDefaultTagsIHM;
    private JLabel labelNamePathCSV;
    private JLabel labelNameProtocol;
    private JLabel labelNameResource;
    private JCheckBox optionGlobalIO;
    private JCheckBox optionGlobalParameters;
    private JCheckBox optionUserTags;
    private JCheckBox optionVariable64bits;
    private JSeparator separatorPanel;
    private JTextField textfieldValueConfig;
    private JTextField textfieldValueProtocol;
    private JTextField textfieldValueResource;
    private JLabel titlePanel;
    private JTextField valuePathSaveXLS;
    private JTextField valuePathUserTags;
    // End of variables declaration//GEN-END:variables
}
