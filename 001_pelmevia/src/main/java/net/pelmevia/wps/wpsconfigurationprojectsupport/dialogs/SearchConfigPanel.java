/*
 * Builds the search options panel: an editable, autocompleting combo box of past searches, an
 * optional replace-with field, a radio group for the match mode, and two GridBag columns of check
 * boxes filled at run time. One column lists the types to look for, the other the groups to look
 * in. The constructor restores the last search, mode and replace flag from SearchConfigController.
 * Callers then add check boxes row by row through addSearchForCheckBox and addSearchInCheckBox,
 * ending each column with a filler. Afterwards they read the choices back by component index, by
 * SearchMode ordinal and as plain text. Match modes move in and out of the panel only as
 * SearchMode ordinals, carried as constant names in each radio button's action command.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.SearchConfigController;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * Painel que gerencia as configurações da pesquisa e o texto que os recebe.
 */
public class SearchConfigPanel extends JPanel {

    /**
     * Set from the controller's last replace flag in the constructor and returned by isReplace; it
     * also decides whether the replace label and field are shown. Being static, it holds the value
     * set by the most recently constructed panel.
     */
    private static boolean isReplaceEnabled;

    /**
     * Cria uma nova instância de painel
     *
     * @param controller o controlador que contém as configurações da pesquisa
     */
    public SearchConfigPanel(final SearchConfigController controller) {
        // Every component must exist before the steps below configure, fill or select them.
        initComponents();

        // Editable so the user can type a new search rather than only pick a past one;
        // getSearchText then returns the typed text.
        jComboBox1.setEditable(true);

        // Copies the history into an array-backed list, which Collections.sort can reorder in
        // place, leaving the controller's own collection untouched.
        final List<String> list = Arrays.asList(controller.getLastSearches().toArray(new String[controller.getLastSearches().size()]));
        // Natural String order, e.g. history {"foo", "abc"} becomes ["abc", "foo"].
        Collections.sort(list);

        jComboBox1.setModel(new DefaultComboBoxModel<>(list.toArray(new String[list.size()])));

        // With no history the combo starts empty, nothing is selected and focus is not requested.
        if (list.size() > 0) {
            // Fallback used when the last search is not among the history entries.
            jComboBox1.setSelectedIndex(0);

            // Picks the first entry equal to the last search; with ["abc", "foo"] and last search
            // "foo" the loop stops at index 1.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(controller.getLastSearch())) {
                    jComboBox1.setSelectedIndex(i);
                    break;
                }
            }

            // Selecting the editor text lets the first keystroke replace the prefilled search
            // instead of appending to it.
            jComboBox1.getEditor().selectAll();
            jComboBox1.requestFocus();
        }

        final int lastSearchMode = controller.getLastSearchMode();
        // Restores the mode by turning each radio button's action command into its SearchMode and
        // comparing the ordinal with the saved one. The ButtonGroup clears the previous choice
        // when one is selected. If none matches, the button preselected in initComponents stays.
        Collections.list(buttonGroup1.getElements()).forEach((btn) -> {
            if (SearchProvider.SearchMode.valueOf(btn.getActionCommand()).ordinal() == lastSearchMode) {
                btn.setSelected(true);
            }
        });

        // Replace mode is fixed for the life of the panel; nothing here toggles it later.
        isReplaceEnabled = controller.getLastReplaceEnabled();

        // The replace label and field are hidden together when replace is off, leaving only the
        // search row.
        txtReplaceWith.setEnabled(isReplaceEnabled);
        chkReplaceWith.setVisible(isReplaceEnabled);
        txtReplaceWith.setVisible(isReplaceEnabled);

        // Decorated after the model is set, so completion offers the sorted history entries.
        AutoCompleteDecorator.decorate(jComboBox1);

    }

    //define a linha onde os grupos serão colocados.
    private int searchInGridy = 0;
    /**
     * Next free GridBag row in panelSearchFor, kept apart from searchInGridy, which counts the
     * rows of panelSearchIn.
     */
    private int searchForGridy = 0;

    /**
     * Adiciona um novo grupo de opções de pesquisa do tipo propriedade, podendo
     * adicionar ou não um preenchimento.
     *
     * @param text o grupo que serão adicionadas as configurações de pesquisa
     * @param filler se o painel deve ser preenchido
     */
    public void addSearchInCheckBox(final SearchProvider.Groups text, final boolean filler) {

        // Each call takes the next row, whether it adds a check box or a filler. This keeps
        // component order in panelSearchIn equal to row order, which is the index isSelected
        // expects.
        final GridBagConstraints constraints = new GridBagConstraints();

        // The filler takes all spare weight in both directions, pushing the check boxes above it
        // to the top left; it is meant as the last row of the column.
        if (filler) {
            constraints.gridy = searchInGridy++;
            constraints.weightx = 1;
            constraints.weighty = 1;

            final JPanel fill = new JPanel();
            fill.setOpaque(false);
            panelSearchIn.add(fill, constraints);
        } else {
            // Group check boxes all start selected; the label is the group's display name.
            final JCheckBox checkBox = new JCheckBox(text.getDisplayName());
            checkBox.setSelected(true);

            constraints.gridy = searchInGridy++;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.insets = new Insets(0, 0, 0, 0);
            panelSearchIn.add(checkBox, constraints);
        }
    }

    /**
     * Adiciona um novo grupo de opções de pesquisa, podendo adicionar ou não um
     * preenchimento.
     *
     * @param type o grupo de opções da pesquisa que será adicionado
     * @param filler se o painel deve ou não ser preenchido
     */
    public void addSearchForCheckBox(final SearchProvider.Types type, final boolean filler) {

        // Same row scheme as addSearchInCheckBox, using searchForGridy for panelSearchFor.
        final GridBagConstraints constraints = new GridBagConstraints();

        // A filler here plays the same role as in panelSearchIn: spare space goes to it so the
        // type check boxes stay packed at the top left.
        if (filler) {
            constraints.gridy = searchForGridy++;
            constraints.weightx = 1;
            constraints.weighty = 1;

            final JPanel fill = new JPanel();
            fill.setOpaque(false);
            panelSearchFor.add(fill, constraints);
        } else {
            final JCheckBox checkBox = new JCheckBox(type.getDisplayName());
            // Every type starts selected except TEXT, which starts cleared.
            checkBox.setSelected(type != SearchProvider.Types.TEXT);

            // The label is the type's display name, which setTypesSelected later matches against.
            constraints.gridy = searchForGridy++;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.insets = new Insets(0, 0, 0, 0);
            panelSearchFor.add(checkBox, constraints);
        }
    }

    /**
     * Retorna a configuração da pesquisa ou seja, como a pesquisa deve ser
     * feita
     *
     * @return um número inteiro correspondente ao valor dentro de SearchMode
     */
    public int getSearchOptionSelected() {
        // jRadioButton1 starts selected in initComponents, so a selection exists. Its action
        // command is turned back into a SearchMode and reported as that constant's ordinal, the
        // form the controller stores.
        return SearchProvider.SearchMode.valueOf(buttonGroup1.getSelection().getActionCommand()).ordinal();
    }

    /**
     * Configura a forma de pesquisa Ex.: Começa com X, Termina com Y
     *
     * @param option a configuração correspondente a forma de pesquisa
     */
    public void setSearchOptionSelected(final int option) {
        // Selecting one button makes the ButtonGroup clear the others. An ordinal that matches no
        // button leaves the current choice unchanged.
        final Enumeration<AbstractButton> buttons = buttonGroup1.getElements();
        while (buttons.hasMoreElements()) {
            final AbstractButton btn = buttons.nextElement();
            if (SearchProvider.SearchMode.valueOf(btn.getActionCommand()).ordinal() == option) {
                btn.setSelected(true);
                break;
            }
        }
    }

    /**
     * Configura quais tipos de pesquisa ficam selecionados
     *
     * @param types os tipos que devem ficar selecionados
     */
    public void setTypesSelected(final SearchProvider.Types... types) {
        // Every check box is first cleared, then set again if its label equals the display name of
        // any given type, so a call with no types clears them all.
        final Component[] components = panelSearchFor.getComponents();
        for (Component c : components) {
            // Filler panels from addSearchForCheckBox are skipped by this test.
            if (c instanceof JCheckBox) {
                final JCheckBox check = (JCheckBox) c;
                check.setSelected(false);
                for (SearchProvider.Types type : types) {
                    if (type.getDisplayName().equals(check.getText())) {
                        check.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Verifica se um tipo desejado foi selecionado dentro de
     * <code>panelSearchFor</code>.
     *
     * @param index a posição do tipo que deve ser buscado
     * @return true se o tipo foi selecionado
     */
    public boolean isTypeSelected(final int index) {
        // index counts components in the order they were added, fillers included. It must name a
        // check box, since a filler is a JPanel and fails the cast.
        final Component[] components = panelSearchFor.getComponents();
        if (components.length < index) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        final JCheckBox check = (JCheckBox) components[index];
        return check.isSelected();
    }

    /**
     * Faz a mesma coisa que o <code>isTypeSelected</code>, mas ele verifica os
     * items de <code>panelSearchIn</code>.
     */
    public boolean isSelected(final int index) {
        // Indexes panelSearchIn in add order, so each group's position is the order in which
        // addSearchInCheckBox was called for it.
        final Component[] components = panelSearchIn.getComponents();
        if (components.length < index) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        final JCheckBox check = (JCheckBox) components[index];
        return check.isSelected();
    }

    /**
     * Altera o texto na barra de pesquisa
     *
     * @param regex o texto que será colocado na área de pesquisa
     */
    public void setVariable(final String regex) {
        // On the editable combo the given text appears in the editor even when it is not one of
        // the history items.
        jComboBox1.setSelectedItem(regex);
    }

    /**
     * Retorna a String que está na barra de pesquisa
     *
     * @return a String que está na barra de pesquisa
     */
    public String getSearchText() {

        // Returns the typed or chosen text; with nothing selected, as after an empty history, it
        // returns an empty string rather than null.
        return jComboBox1.getSelectedItem() == null ? ""
                : jComboBox1.getSelectedItem().toString();
    }

    /**
     * Retorna a String que está na barra de replace caso seja feita a busca
     * somente para substituir
     *
     * @return a String que está na barra de replace
     */
    public String getReplaceText() {
        // Read whatever isReplace says; when replace is off the field is hidden but still holds
        // its initial bundle text.
        return txtReplaceWith.getText();
    }

    /**
     * Retorna se as opções de pesquisa foram definidas para substituição ou não
     *
     * @return true se a substituição está habilitada
     * @see isReplaceEnabled
     */
    public boolean isReplace() {
        // Reflects the flag loaded in the constructor, not anything the user changed in this
        // panel.
        return isReplaceEnabled;
    }

    // Variables declaration - do not modify
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * A label, not a check box: it only captions the replace field and is shown or hidden with it.
     */
    private javax.swing.JLabel chkReplaceWith;
    /**
     * The search box; its items are the sorted history set in the constructor.
     */
    private javax.swing.JComboBox<String> jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JRadioButton jRadioButton4;
    /**
     * GridBag column of type check boxes, filled by addSearchForCheckBox and read by
     * setTypesSelected and isTypeSelected.
     */
    private javax.swing.JPanel panelSearchFor;
    /**
     * GridBag column of group check boxes, filled by addSearchInCheckBox and read by isSelected.
     */
    private javax.swing.JPanel panelSearchIn;
    /**
     * Holds the four mode radio buttons.
     */
    private javax.swing.JPanel panelSearchMode;
    private javax.swing.JTextField txtReplaceWith;
    // End of variables declaration

    private void initComponents() {
        // Builds the fixed part of the panel; every visible text comes from the NetBeans resource
        // bundle of this class.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox<>();
        txtReplaceWith = new javax.swing.JTextField();
        chkReplaceWith = new javax.swing.JLabel();
        panelSearchIn = new javax.swing.JPanel();
        panelSearchMode = new javax.swing.JPanel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        jRadioButton4 = new javax.swing.JRadioButton();
        panelSearchFor = new javax.swing.JPanel();

        jLabel1.setText(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "SearchConfigPanel.jLabel1.text")); // NOI18N
        jLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        // The replace field starts with bundle text, which getReplaceText returns if the user
        // types nothing.
        txtReplaceWith.setText(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "SearchConfigPanel.txtReplaceWith.text_1")); // NOI18N
        txtReplaceWith.setMinimumSize(new java.awt.Dimension(29, 19));
        txtReplaceWith.setPreferredSize(new java.awt.Dimension(165, 19));
        txtReplaceWith.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtReplaceWithActionPerformed(evt);
            }
        });

        // Caption for the replace field, taken from a bundle key shared with the replace panel.
        chkReplaceWith.setText(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "ReplacePanel.replaceLabel.text")); // NOI18N

        // Top row, right-aligned: label, 160-pixel search combo, replace caption and field, then a
        // 48-pixel gap at the end.
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(chkReplaceWith)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtReplaceWith, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(48, 48, 48))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                .addComponent(jLabel1)
                                .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(chkReplaceWith)
                                .addComponent(txtReplaceWith, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                )
        );

        panelSearchIn.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "SearchConfigPanel.panelSearchIn.border.title"))); // NOI18N
        panelSearchIn.setName(""); // NOI18N
        // GridBagLayout is required because addSearchInCheckBox places children through
        // GridBagConstraints rows.
        panelSearchIn.setLayout(new java.awt.GridBagLayout());

        panelSearchMode.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "SearchConfigPanel.panelSearchMode.border.title"))); // NOI18N

        buttonGroup1.add(jRadioButton1);
        // The default mode, which stays selected when no saved ordinal matches any button.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "SearchConfigPanel.SearchAnywhere")); // NOI18N
        // Each radio button's action command is a SearchMode constant name. Every ordinal
        // conversion in this panel relies on SearchMode.valueOf accepting it, and valueOf throws
        // IllegalArgumentException for any other text.
        jRadioButton1.setActionCommand(SearchProvider.SearchMode.CONTAINS.name());
        jRadioButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "SearchConfigPanel.SearchStartsWith")); // NOI18N
        jRadioButton2.setActionCommand(SearchProvider.SearchMode.START_WITH.name());
        jRadioButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "SearchConfigPanel.SearchEndsWith")); // NOI18N
        jRadioButton3.setActionCommand(SearchProvider.SearchMode.END_WITH.name());
        jRadioButton3.setMargin(new java.awt.Insets(0, 0, 0, 0));

        buttonGroup1.add(jRadioButton4);
        jRadioButton4.setText(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "SearchConfigPanel.SearchExact")); // NOI18N
        jRadioButton4.setActionCommand(SearchProvider.SearchMode.EXACT.name());
        jRadioButton4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadioButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton4ActionPerformed(evt);
            }
        });

        // Stacks the four radio buttons in one left-aligned column.
        javax.swing.GroupLayout panelSearchModeLayout = new javax.swing.GroupLayout(panelSearchMode);
        panelSearchMode.setLayout(panelSearchModeLayout);
        panelSearchModeLayout.setHorizontalGroup(
                panelSearchModeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(panelSearchModeLayout.createSequentialGroup()
                        .addGroup(panelSearchModeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jRadioButton1)
                                .addComponent(jRadioButton2)
                                .addComponent(jRadioButton3)
                                .addComponent(jRadioButton4))
                        .addGap(0, 38, Short.MAX_VALUE))
        );
        panelSearchModeLayout.setVerticalGroup(panelSearchModeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(panelSearchModeLayout.createSequentialGroup()
                        .addComponent(jRadioButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jRadioButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 13, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jRadioButton3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jRadioButton4)
                        .addGap(0, 0, Short.MAX_VALUE))
        );

        panelSearchFor.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(SearchConfigPanel.class, "SearchConfigPanel.panelSearchFor.border.title"))); // NOI18N
        // GridBagLayout is required because addSearchForCheckBox places children through
        // GridBagConstraints rows.
        panelSearchFor.setLayout(new java.awt.GridBagLayout());

        // Whole panel: the top row spans the width. Below it, mode, types and groups sit side by
        // side and share the remaining height; the two check-box columns have preferred widths of
        // 187 and 202.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(panelSearchMode, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(panelSearchFor, javax.swing.GroupLayout.PREFERRED_SIZE, 187, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(panelSearchIn, javax.swing.GroupLayout.PREFERRED_SIZE, 202, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(panelSearchIn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(panelSearchMode, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(panelSearchFor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                )
        );
    }

    private void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jRadioButton4ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtReplaceWithActionPerformed(java.awt.event.ActionEvent evt) {
    }


}
