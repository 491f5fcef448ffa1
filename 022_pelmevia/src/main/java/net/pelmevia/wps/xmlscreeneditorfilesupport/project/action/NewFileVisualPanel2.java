/*
 * Swing form that edits three options of a screen: an auto-logoff check box, a password level
 * combo and a screen number combo. Callers first fill each combo with setPasswordLevel(Integer[])
 * and setScreenNumber(Integer[]), then pick the current values with the single-value overloads,
 * and read them back through the getters. Each action on the three controls reaches
 * actionPerformed. There it becomes a property change named after that control, followed by a
 * generic PROP_MODIFIED event, so owners listen with addPropertyChangeListener instead of touching
 * the Swing widgets. setEditable turns all three controls on or off together.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.project.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Painel de visualização da Screen.
 *
 */
public final class NewFileVisualPanel2 extends JPanel implements ActionListener {

    /**
     * Names of the property change events fired by actionPerformed; listeners compare event names
     * against these constants.
     */
    public static final String PROP_SCREEN_NUMBER = "screenNumber";
    public static final String PROP_AUTO_LOGOFF = "autoLogoff";
    public static final String PROP_LEVEL = "level";
    public static final String PROP_PASSWORD_TABLE = "passwordTable";
    /**
     * Fired after every action event, whichever control caused it, so one listener can track any
     * edit.
     */
    public static final String PROP_MODIFIED = "PropModified";
    /**
     * Holds the auto-logoff flag; the layout places it in the lower panel beside jLabel3.
     */
    private JCheckBox jCheckBox1;
    /**
     * Password level choices, filled by setPasswordLevel(Integer[]) and shown in the lower panel.
     */
    private JComboBox<Integer> jComboBox1;
    /**
     * Screen number choices, filled by setScreenNumber(Integer[]) and shown alone in the upper
     * panel.
     */
    private JComboBox<Integer> jComboBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;

    /**
     * Creates new form NewFileVisualPanel2
     */
    public NewFileVisualPanel2() {
        // Listeners are attached only after initComponents, because the controls are created there
        // and are null before it.
        initComponents();
        jCheckBox1.addActionListener(this);
        jComboBox1.addActionListener(this);
        jComboBox2.addActionListener(this);
    }

    /**
     * Returns the localized step name from the bundle, so the wizard's label for this step comes
     * from resources.
     */
    @Override
    public String getName() {
        return NbBundle.getMessage(NewFileVisualPanel2.class,
                "NewFileVisualPanel2.stepName");
    }

    /**
     * Controla a edição das opções.
     *
     * @param editable edição habilitada
     */
    public void setEditable(boolean editable) {
        // Disabling only blocks user edits; the setters still change the values, so load code can
        // fill a read-only form.
        jCheckBox1.setEnabled(editable);
        jComboBox1.setEnabled(editable);
        jComboBox2.setEnabled(editable);
    }

    /**
     * Define o Auto Logoff do formulário.
     *
     * @param autoLogoff auto logoff
     */
    public void setAutoLogoff(boolean autoLogoff) {
        // JCheckBox.setSelected does not fire an action event, so setting this flag in code raises
        // no property change.
        jCheckBox1.setSelected(autoLogoff);
    }

    /**
     * Passa o estado do checkbox.
     *
     * @return estado
     */
    public boolean isAutoLogoff() {
        return jCheckBox1.isSelected();
    }

    /**
     * Define os valores para os níveis possíveis.
     *
     * @param passwordLevel vetor de níveis
     */
    public void setPasswordLevel(Integer[] passwordLevel) {
        // Replaces the whole model; DefaultComboBoxModel selects the first element of a non-empty
        // array, so that level counts as current until setPasswordLevel(Integer) picks another,
        // and an empty array leaves no selection.
        jComboBox1.setModel(new DefaultComboBoxModel<Integer>(passwordLevel));
    }

    /**
     * Define o nível selecionado para a tela.
     *
     * @param passwordLevel nível
     */
    public void setPasswordLevel(Integer passwordLevel) {
        // On this non-editable combo, a value missing from the current model is ignored and fires
        // nothing, so the list must be set first; otherwise Swing fires an action event, which
        // arrives here as PROP_LEVEL and PROP_MODIFIED.
        jComboBox1.setSelectedItem(passwordLevel);
    }

    /**
     * Passa o nível da comboBox.
     *
     * @return nível
     */
    public int getPasswordLevel() {
        // Unboxes the selected item, so it expects a non-null Integer selection, which a non-empty
        // list from setPasswordLevel(Integer[]) provides.
        return (Integer) jComboBox1.getSelectedItem();
    }

    /**
     * Same pattern as the level list: the new model selects its first number, or nothing when the
     * array is empty.
     */
    public void setScreenNumber(Integer[] screenNumber) {
        jComboBox2.setModel(new DefaultComboBoxModel<Integer>(screenNumber));
    }

    /**
     * Selects the given number only if it is in the current list, so callers set the list first.
     */
    public void setScreenNumber(Integer screenNumber) {
        jComboBox2.setSelectedItem(screenNumber);
    }

    /**
     * Passa o número da tela selecionado, ou -1 se não houver.
     *
     * @return número da tela
     */
    public int getScreenNumber() {
        int item;
        // instanceof is false for a null selection, so an empty list yields -1 rather than an
        // unboxing error; a list of 4 and 9 with 9 selected yields 9.
        if (jComboBox2.getSelectedItem() instanceof Integer) {
            item = (Integer) jComboBox2.getSelectedItem();
        } else {
            item = -1;
        }
        return item;
    }

    // This method is called from within the constructor to
    // initialize the form.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jComboBox2 = new JComboBox<Integer>();
        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        jCheckBox1 = new JCheckBox();
        jComboBox1 = new JComboBox<Integer>();

        // jPanel1 groups the screen number label and combo under a localized titled border.
        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(NewFileVisualPanel2.class, "NewFileVisualPanel2.jPanel1.border.title"))); // NOI18N

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and strips it from the shown label.
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(NewFileVisualPanel2.class, "NewFileVisualPanel2.jLabel2.text")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Label fixed at 169 pixels and combo at 84, with a right gap of at least 90 that absorbs
        // any extra width.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(90, Short.MAX_VALUE))
        );
        // Baseline alignment keeps the label text level with the combo text.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // jPanel2 holds the auto-logoff row, jLabel3 with jCheckBox1, above the password level
        // row, jLabel1 with jComboBox1.
        jPanel2.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(NewFileVisualPanel2.class, "NewFileVisualPanel2.jPanel2.border.title"))); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(NewFileVisualPanel2.class, "NewFileVisualPanel2.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(NewFileVisualPanel2.class, "NewFileVisualPanel2.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(NewFileVisualPanel2.class, "NewFileVisualPanel2.jCheckBox1.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Labels share a left column at least 71 pixels wide, then a fixed 109-pixel gap, then a
        // right column where the check box and the combo (preferred width 86) line up; that column
        // group is not resizable.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                                        .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE))
                                .addGap(109, 109, 109)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jCheckBox1)
                                        .addComponent(jComboBox1, 0, 86, Short.MAX_VALUE))
                                .addContainerGap(83, Short.MAX_VALUE))
        );
        // The check box row is aligned on trailing edges and the level row on text baselines.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jCheckBox1)
                                        .addComponent(jLabel3))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel1)
                                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Stacks jPanel1 above jPanel2 in one shared column that ends at least 12 pixels from the
        // right edge.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addGap(12, 12, 12)
                                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addContainerGap(12, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>                        

    /**
     * The old and new values always differ (false, then true), so firePropertyChange never drops
     * these events and every action reaches listeners even when the value itself is unchanged.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Exactly one branch matches for the three registered controls; any other source would
        // fire only PROP_MODIFIED.
        if (jCheckBox1.equals(e.getSource())) {
            firePropertyChange(PROP_AUTO_LOGOFF, false, true);

        } else if (jComboBox1.equals(e.getSource())) {
            firePropertyChange(PROP_LEVEL, false, true);

        } else if (jComboBox2.equals(e.getSource())) {
            firePropertyChange(PROP_SCREEN_NUMBER, false, true);

        }
        // Runs after the specific event, so a listener sees the named property first and the
        // generic modification second.
        firePropertyChange(PROP_MODIFIED, false, true);
    }

}
