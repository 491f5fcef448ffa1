/*
 * Builds a Swing form for a NetBeans wizard step that collects export settings: an editable
 * protocol name, read-only configuration and resource names, a three-way default-tags choice, a
 * 64-bit variables option, an optional user-tags folder and a save folder. The constructor copies
 * its arguments into fields, builds the widgets through initComponents, then pushes those values
 * into the widgets and attaches listeners. Widget handlers write the user's choices back into the
 * same fields, and the public getters read those fields rather than the widgets, so a caller sees
 * the final state only through the getters. Registered validity listeners run when the panel is
 * shown and on every edit of the protocol field, so a listener can re-check isFormValid at those
 * moments.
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
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;

/**
 * Painel utilizado pelo wizard do path default
 *
 */
public class ExportIHMWizardPanel extends JPanel implements Customizer {

    /**
     * Protocol name; starts as the constructor argument and then follows every edit of the
     * protocol field through the document listener set up in the constructor.
     */
    private String protocolNameValue = "";
    /**
     * Configuration and resource names are only shown in disabled, read-only fields, and nothing
     * in the panel changes them after construction.
     */
    private String configNameValue = "";
    private String resourceNameValue = "";

    /**
     * exportGlobalIoSelected changes only through its checkbox's action handler, and that checkbox
     * is hidden and disabled, so the field keeps whatever the constructor received.
     */
    private boolean exportGlobalIoSelected = false;
    /**
     * Together these two flags encode the three combo entries: MT only, cMT only, or neither;
     * toogleValueComboBox never leaves both true.
     */
    private boolean exportMTSelected = false;
    private boolean exportcMTSelected = false;
    /**
     * Both flags are written by their checkbox handlers on each click, and read back only through
     * the getters.
     */
    private boolean variable64bitsSelected = false;
    private boolean userTagsSelected = false;
    /**
     * Folder paths change only through the directory choosers; each stays at the constructor
     * value, possibly empty, until a folder is approved.
     */
    private String pathUserTagsNameValue = "";
    private String pathSaveXLSNameValue = "";

    // Ouvintes avisados quando a validade do formulário pode ter mudado
    private final List<Runnable> validityListeners = new ArrayList<>();

    /**
     * construtor
     * @param protocolNameValue -> nome do protocolo
     * @param configNameValue -> nome da configuração
     * @param resourceNameValue -> nome do resource
     * @param exportGlobalIoSelected -> export global IO selecionado ou n
     * @param variable64bitsSelected  -> variable64 bits selecionado ou n
     */
    public ExportIHMWizardPanel(String protocolNameValue, String configNameValue,
            String resourceNameValue, boolean exportGlobalIoSelected, boolean exportMTSelect, boolean exportcMTSelect,
            boolean variable64bitsSelected, boolean userTagsSelected, String pathUserTagsNameValue, boolean exportAutoSelected, String pathSaveXLSNameValue) {
        // Fields are assigned first and initComponents runs before any widget is touched, since
        // every widget reference is null until initComponents creates it.
        this.protocolNameValue = protocolNameValue;
        this.configNameValue = configNameValue;
        this.resourceNameValue = resourceNameValue;
        this.exportGlobalIoSelected = exportGlobalIoSelected;
        this.exportMTSelected = exportMTSelect;
        this.exportcMTSelected = exportcMTSelect;
        this.variable64bitsSelected = variable64bitsSelected;
        this.userTagsSelected = userTagsSelected;
        this.pathUserTagsNameValue = pathUserTagsNameValue;
        this.pathSaveXLSNameValue = pathSaveXLSNameValue;
        initComponents();
        // Initial text is set before the document listener is attached below, so filling the
        // protocol field here neither notifies validity listeners nor calls setProtocolNameValue.
        textfieldValueProtocol.setText(this.protocolNameValue);
        textfieldValueConfig.setText(this.configNameValue);
        textfieldValueResource.setText(this.resourceNameValue);

        // sempre desmarcado e invisivel
        optionExportGlobalIO.setSelected(false);
        // The global IO box is forced off and hidden whatever exportGlobalIoSelected was given;
        // the field itself is untouched here and keeps the constructor value.
        optionExportGlobalIO.setVisible(false);
        // The three labels come from the resource bundle, and their order must match the index
        // mapping below and in toogleValueComboBox: 0 for MT, 1 for cMT, 2 for neither.
        ComboBoxDefaultTags.setModel(new DefaultComboBoxModel<String>(new String[]{
            NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportDefaultOption1"),
            NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportDefaultOption2"),
            NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportDefaultOption3")}));

        int index = 0;

        // Ajustar o ComboBox conforme os valores recebidos
        if (exportMTSelect) {
            // MT takes precedence when both flags are true: exportMTSelect=true and
            // exportcMTSelect=true gives index 0, and toogleValueComboBox maps index 0 back to
            // MT=true, cMT=false.
            index = 0;
        } else if (exportcMTSelect) {
            index = 1;
        } else {
            // Both flags false selects the third entry, index 2, which the combo handler maps back
            // to both flags false.
            index = 2;
        }

        // Definir o item escolhido no JComboBox
        ComboBoxDefaultTags.setSelectedIndex(index);

        // Checkbox states mirror the stored flags so that the handlers, which read the box state
        // on each click, start from the same values the getters return.
        optionVariable64bits.setSelected(this.variable64bitsSelected);
        optionUserTags.setSelected(this.userTagsSelected);

        // The user-tags browse button is usable only while that box is checked, the same rule
        // optionUserTagsActionPerformed applies on every click.
        actionGetPathUserTags.setEnabled(this.userTagsSelected);
        valuePathUserTags.setText(this.pathUserTagsNameValue);

        // The path fields are read-only, so after this their text changes only when a directory
        // chooser is approved.
        valuePathSaveXLS.setText(this.pathSaveXLSNameValue);
        
        // Adiciona um ComponentListener para capturar quando o painel é exibido
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // Running the listeners when the panel becomes visible lets the wizard re-evaluate
                // validity for a protocol name filled in at construction, when no document event
                // occurred.
                notifyValidityListeners();
            }
        });

        // Adiciona um DocumentListener no campo de texto para verificar se o nome do protocolo foi alterado
        textfieldValueProtocol.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Listeners run before the field is updated, so a listener that reads
                // getProtocolNameValue during this call still sees the previous name, while
                // isFormValid reads the text field and already sees the new text.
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
                // changedUpdate reports attribute changes rather than text inserts or removals; it
                // is handled the same way so every document event keeps the stored name in step.
                notifyValidityListeners();
                setProtocolNameValue(textfieldValueProtocol.getText());
            }
        });

    }

    //getters and setters
    public String getProtocolNameValue() {
        // These getters return the fields maintained by the constructor and handlers, not fresh
        // reads of the widgets.
        return protocolNameValue;
    }

    public boolean isExportGlobalIoSelected() {
        return exportGlobalIoSelected;
    }
    
    public boolean isExportMTSelected() {
        // After the combo handler has run, at most one of isExportMTSelected and
        // isExportcMTSelected is true; both false means the third entry.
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
     * Returns the chosen folder even while isUserTagsSelected is false, because clearing that box
     * does not clear the path.
     */
    public String getPathUserTagsNameValue() {
        return pathUserTagsNameValue;
    }

    public String getPathSaveXLSNameValue() {
        return pathSaveXLSNameValue;
    }

    public void setProtocolNameValue(String protocolNameValue) {
        // Called from the document listener on every edit; a direct call changes the returned name
        // without updating the text field or notifying listeners.
        this.protocolNameValue = protocolNameValue;
    }


    //funcionalidades
    //validar nome protocolo
    private void notifyValidityListeners() {
        // Runs each listener on the calling thread in registration order; a listener added twice
        // runs twice, and with none registered nothing happens.
        for (Runnable listener : validityListeners) {
            listener.run();
        }
    }

    /**
     * Valida o nome do protocolo
     *
     * @return-> caso não estejá vazio, é valido (true)
     */
    public boolean isFormValid() {
        // Only the protocol text decides validity: "P1" is valid, while "" or "   " (trimmed to
        // empty) is not; the configuration, resource and path values are never checked.
        return textfieldValueProtocol.getText() != null
                && !textfieldValueProtocol.getText().trim().isEmpty();
    }

    public void addValidityListener(Runnable listener) {
        // No duplicate check and no removal method, so each added listener stays registered for
        // the panel's lifetime and runs once per registration.
        validityListeners.add(listener);
    }

    // Inicio Construção do panel
    private Object bean;

    
    @Override
    public void setObject(Object bean) {
        // The bean is only stored here and returned by getObject; nothing applies it to the
        // widgets. Component already supplies the property change listener methods the Customizer
        // interface also requires.
        this.bean = bean;
    }

    public Object getObject() {
        return bean;
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT
     * modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every widget; the constructor relies on all of these fields being non-null once
        // this returns.
        titlePanel = new JLabel();
        separatorPanel = new JSeparator();
        labelNameProtocol = new JLabel();
        textfieldValueProtocol = new JTextField();
        labelNameConfig = new JLabel();
        textfieldValueConfig = new JTextField();
        labelNameResource = new JLabel();
        textfieldValueResource = new JTextField();
        optionExportGlobalIO = new JCheckBox();
        optionVariable64bits = new JCheckBox();
        optionUserTags = new JCheckBox();
        actionGetPathUserTags = new JButton();
        valuePathUserTags = new JTextField();
        labelNamePathCSV = new JLabel();
        actionGetPathUserTags1 = new JButton();
        valuePathSaveXLS = new JTextField();
        labelNameDefaultTagsIHM = new JLabel();
        ComboBoxDefaultTags = new JComboBox<>();

        setMinimumSize(new Dimension(600, 300));
        setPreferredSize(new Dimension(600, 240));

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

        // Configuration and resource fields are both non-editable and disabled, so they only
        // display the constructor values.
        textfieldValueConfig.setEditable(false);
        textfieldValueConfig.setEnabled(false);

        labelNameResource.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.labelNameResource.text")); // NOI18N
        labelNameResource.setPreferredSize(new Dimension(37, 22));

        textfieldValueResource.setEditable(false);
        textfieldValueResource.setEnabled(false);

        optionExportGlobalIO.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.optionExportGlobalIO.text")); // NOI18N
        // Disabled here and, in the constructor, also unchecked and hidden, so the user has no way
        // to toggle it.
        optionExportGlobalIO.setEnabled(false);
        optionExportGlobalIO.setPreferredSize(new Dimension(108, 22));
        optionExportGlobalIO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                optionExportGlobalIOActionPerformed(evt);
            }
        });

        optionVariable64bits.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.optionVariables64bits.text")); // NOI18N
        optionVariable64bits.setToolTipText("");
        optionVariable64bits.setPreferredSize(new Dimension(230, 22));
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

        // Its enabled state is set afterwards by the constructor and by the user-tags handler,
        // following the user-tags box.
        actionGetPathUserTags.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.actionGetPathUserTags.text")); // NOI18N
        actionGetPathUserTags.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        actionGetPathUserTags.setPreferredSize(new Dimension(95, 20));
        actionGetPathUserTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                actionGetPathUserTagsActionPerformed(evt);
            }
        });

        // Read-only and disabled; its text comes from the constructor or from the user-tags
        // directory chooser.
        valuePathUserTags.setEditable(false);
        valuePathUserTags.setEnabled(false);

        labelNamePathCSV.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.labelNameResource.textPath")); // NOI18N
        labelNamePathCSV.setPreferredSize(new Dimension(37, 22));

        // The save-folder button uses the same bundle key as the user-tags button, so both show
        // the same caption; its handler is ActionGetPathSave.
        actionGetPathUserTags1.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.actionGetPathUserTags.text")); // NOI18N
        actionGetPathUserTags1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        actionGetPathUserTags1.setPreferredSize(new Dimension(95, 20));
        actionGetPathUserTags1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ActionGetPathSave(evt);
            }
        });

        // Read-only and disabled; its text comes from the constructor or from the save-folder
        // chooser.
        valuePathSaveXLS.setEditable(false);
        valuePathSaveXLS.setEnabled(false);

        labelNameDefaultTagsIHM.setText(NbBundle.getMessage(ExportIHMWizardPanel.class, "ExportIHMWizardPanel.labelNameDefaultTagsIHM.textDefault")); // NOI18N
        labelNameDefaultTagsIHM.setPreferredSize(new Dimension(37, 22));

        // Each action event on the combo rewrites the MT/cMT flag pair from the selected index.
        ComboBoxDefaultTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toogleValueComboBox(evt);
            }
        });

        // Labels, the two checkboxes and the hidden global IO box sit in a left column, while the
        // text fields, combo and browse-plus-path rows sit in a right column that stretches with
        // the panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The global IO box is given a preferred width of 0 horizontally, so it takes no column
        // space beside the default-tags label.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(
                layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(
                        layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(separatorPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(titlePanel, GroupLayout.DEFAULT_SIZE, 614, Short.MAX_VALUE)
                            .addGroup(
                                layout.createSequentialGroup()
                                    .addGroup(
                                        layout.createParallelGroup(Alignment.LEADING)
                                            .addGroup(
                                                layout.createParallelGroup(Alignment.TRAILING, false)
                                                    .addGroup(
                                                        layout.createSequentialGroup()
                                                            .addComponent(labelNameDefaultTagsIHM, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addPreferredGap(ComponentPlacement.RELATED)
                                                            .addComponent(optionExportGlobalIO, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE)
                                                    )
                                                    .addComponent(labelNameResource, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                                                    .addComponent(labelNameConfig, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(labelNamePathCSV, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(labelNameProtocol, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            )
                                            .addComponent(optionUserTags, GroupLayout.PREFERRED_SIZE, 241, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(optionVariable64bits, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    )
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(
                                        layout.createParallelGroup(Alignment.LEADING)
                                            .addGroup(
                                                layout.createSequentialGroup()
                                                    .addComponent(actionGetPathUserTags1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(valuePathSaveXLS, GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                                            )
                                            .addComponent(textfieldValueProtocol)
                                            .addComponent(textfieldValueConfig)
                                            .addComponent(textfieldValueResource)
                                            .addComponent(ComboBoxDefaultTags, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addGroup(
                                                layout.createSequentialGroup()
                                                    .addComponent(actionGetPathUserTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(valuePathUserTags)
                                            )
                                    )
                            )
                    )
                    .addGap(13, 13, 13)
            )
        );

        // Rows from the top are title, separator, protocol, configuration, resource, save folder,
        // default tags with the hidden box, 64-bit option, then user tags beside its browse button
        // and path; the trailing container gap prefers 186 pixels and may grow, keeping the rows
        // at the top.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(
                layout.createSequentialGroup()
                    .addComponent(titlePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(separatorPanel, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(
                        layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(textfieldValueProtocol)
                            .addComponent(labelNameProtocol, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    )
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(
                        layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(textfieldValueConfig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelNameConfig, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    )
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(
                        layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(labelNameResource, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .addComponent(textfieldValueResource, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    )
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(
                        layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(labelNamePathCSV, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .addComponent(actionGetPathUserTags1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(valuePathSaveXLS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    )
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(
                        layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(optionExportGlobalIO, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(labelNameDefaultTagsIHM, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .addComponent(ComboBoxDefaultTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    )
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(optionVariable64bits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(
                        layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(optionUserTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(
                                layout.createParallelGroup(Alignment.BASELINE)
                                    .addComponent(actionGetPathUserTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(valuePathUserTags, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            )
                    )
                    .addContainerGap(186, Short.MAX_VALUE)
            )
        );
    }// </editor-fold>//GEN-END:initComponents

    
    private void optionExportGlobalIOActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optionExportGlobalIOActionPerformed
        // The cast holds because this handler is attached only to optionExportGlobalIO.
        JCheckBox checkBox = (JCheckBox) evt.getSource();
        // Obtém o estado do JCheckBox
        this.exportGlobalIoSelected = checkBox.isSelected();
    }//GEN-LAST:event_optionExportGlobalIOActionPerformed

    private void optionVariable64bitsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optionVariable64bitsActionPerformed
        // Stores the new state; nothing else reacts, so the flag is read only through
        // isVariable64bitsSelected.
        JCheckBox checkBox = (JCheckBox) evt.getSource();
        // Obtém o estado do JCheckBox
        this.variable64bitsSelected = checkBox.isSelected();
    }//GEN-LAST:event_optionVariable64bitsActionPerformed

    private void optionUserTagsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optionUserTagsActionPerformed
        // Stores the new state and toggles the browse button; unchecking leaves
        // pathUserTagsNameValue and its text field unchanged, so re-checking shows the earlier
        // folder again.
        JCheckBox checkBox = (JCheckBox) evt.getSource();
        // Obtém o estado do JCheckBox
        this.userTagsSelected = checkBox.isSelected();
        actionGetPathUserTags.setEnabled(this.userTagsSelected);
    }//GEN-LAST:event_optionUserTagsActionPerformed

    
    private void actionGetPathUserTagsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_actionGetPathUserTagsActionPerformed
        evt.getSource();
        
        // A new chooser is built on each click, so it opens at the chooser's default directory
        // rather than the last folder picked; only directories can be selected.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // Abre o seletor de diretórios
        int result = fileChooser.showOpenDialog(null);

        // Se o usuário selecionou um diretório, guarda e exibe o caminho
        if (result == JFileChooser.APPROVE_OPTION) {
            // Only an approved dialog changes the path; cancelling or closing leaves the previous
            // value, including one passed to the constructor.
            File selectedDirectory = fileChooser.getSelectedFile();
            if (selectedDirectory != null) {
                // The absolute path is stored in the field first and then mirrored in the
                // read-only text field, so getter and display agree.
                this.pathUserTagsNameValue = selectedDirectory.getAbsolutePath();
                this.valuePathUserTags.setText(pathUserTagsNameValue);
            }
        }

    }//GEN-LAST:event_actionGetPathUserTagsActionPerformed

    /**
     * Same flow as the user-tags chooser but writes the save folder; its button is always enabled,
     * unlike the user-tags one.
     */
    private void ActionGetPathSave(ActionEvent evt) {
        evt.getSource();
        
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // Abre o seletor de diretórios
        int result = fileChooser.showOpenDialog(null);

        // Se o usuário selecionou um diretório, guarda e exibe o caminho
        if (result == JFileChooser.APPROVE_OPTION) {
            // Cancelling or closing the dialog keeps the previous save folder unchanged.
            File selectedDirectory = fileChooser.getSelectedFile();
            if (selectedDirectory != null) {
                // The absolute path goes into the field read by getPathSaveXLSNameValue and is
                // shown in the read-only text field.
                this.pathSaveXLSNameValue = selectedDirectory.getAbsolutePath();
                this.valuePathSaveXLS.setText(pathSaveXLSNameValue);
            }
        }

    }

    
    /**
     * Maps the combo index to the flag pair: 0 gives MT only, 1 gives cMT only, and any other
     * index, including -1 when nothing is selected, gives neither.
     */
    private void toogleValueComboBox(ActionEvent evt) {
        // Vê o que o evento está recebendo
        evt.getSource();

        // Obtém o item selecionado no JComboBox
        int selectedIndex = ComboBoxDefaultTags.getSelectedIndex();

        // Atualiza os booleanos com base no índice do item selecionado
        if (selectedIndex == 0) {
            this.exportMTSelected = true;
            this.exportcMTSelected = false;
        } else if (selectedIndex == 1) {
            this.exportMTSelected = false;
            this.exportcMTSelected = true;
        } else {
            this.exportMTSelected = false;
            this.exportcMTSelected = false;
        }

    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton actionGetPathUserTags;
    /**
     * Opens the save-folder chooser through ActionGetPathSave.
     */
    private JButton actionGetPathUserTags1;
    /**
     * Holds the three bundle labels set in the constructor; its selected index drives
     * exportMTSelected and exportcMTSelected.
     */
    private JComboBox<String> ComboBoxDefaultTags;
    private JLabel labelNameConfig;
    private JLabel labelNameDefaultTagsIHM;
    private JLabel labelNamePathCSV;
    private JLabel labelNameProtocol;
    private JLabel labelNameResource;
    /**
     * Kept unchecked and hidden by the constructor.
     */
    private JCheckBox optionExportGlobalIO;
    private JCheckBox optionUserTags;
    private JCheckBox optionVariable64bits;
    private JSeparator separatorPanel;
    private JTextField textfieldValueConfig;
    /**
     * The only editable text field; its document listener keeps protocolNameValue in step and
     * notifies validity listeners.
     */
    private JTextField textfieldValueProtocol;
    private JTextField textfieldValueResource;
    private JLabel titlePanel;
    /**
     * Read-only display of pathSaveXLSNameValue, written only by the constructor and
     * ActionGetPathSave.
     */
    private JTextField valuePathSaveXLS;
    private JTextField valuePathUserTags;
    // End of variables declaration//GEN-END:variables
}
