/*
 * Swing form that collects four file paths and a two-way choice used to generate ladder logic. The
 * constructor first builds the generated layout. It then casts the four placeholder panels to
 * JFilePicker and gives each one localized texts, a file filter, a mode and a starting directory.
 * The panel listens to all four pickers: when any of them reports a new absolute path, the three
 * input pickers move to that file's folder, while the output picker keeps its own. Callers read
 * the chosen paths and the radio choice through the getters, which query the pickers and buttons
 * at the moment they are called.
 */
package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class LadderGenerateLogicsPanel extends JPanel implements PropertyChangeListener {

    /**
     * Each picker field is the same object as one of the generated jPanel fields, cast to its real
     * type so the picker-specific calls can be made without repeating the cast.
     */
    private final JFilePicker pickerModeloLadder;
    private final JFilePicker pickerModeloVariaveis;
    private final JFilePicker pickerListaDados;
    private final JFilePicker pickerLadderSaida;

    /**
     * Creates new form LadderGenerateLogicsPanel
     */
    public LadderGenerateLogicsPanel(String ladderDirectoryPath) {
        // initComponents must run first because it creates jPanel1 to jPanel4; without it, the
        // picker calls below would hit null fields.
        this.initComponents();

        // The cast succeeds because initComponents instantiates jPanel1 as a JFilePicker, and each
        // picker's own initComponents takes three localized texts from the bundle.
        pickerModeloLadder = (JFilePicker) this.jPanel1;
        pickerModeloLadder.initComponents(
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerModeloLadder.text1"),
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerModeloLadder.text2"),
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerModeloLadder.text3")
        );
        // Mode 1 is shared by the three input pickers, while the output picker below uses mode 2.
        pickerModeloLadder.setMode(1);
        pickerModeloLadder.addFileTypeFilter(".xdd", "Ladder File");
        // Every picker, the output one included, reports to propertyChange, so a file chosen in
        // any of them redirects the three input pickers.
        pickerModeloLadder.addPropertyChangeListener(this);
        pickerModeloLadder.setCurrentDirectory(ladderDirectoryPath);

        pickerModeloVariaveis = (JFilePicker) this.jPanel2;
        pickerModeloVariaveis.initComponents(
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerModeloVariaveis.text1"),
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerModeloVariaveis.text2"),
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerModeloVariaveis.text3")
        );
        pickerModeloVariaveis.setMode(1);
        // The variables model and the data list both filter on .csv, while the two ladder pickers
        // filter on .xdd.
        pickerModeloVariaveis.addFileTypeFilter(".csv", "CSV File");
        pickerModeloVariaveis.addPropertyChangeListener(this);
        pickerModeloVariaveis.setCurrentDirectory(ladderDirectoryPath);

        pickerListaDados = (JFilePicker) this.jPanel3;
        pickerListaDados.initComponents(
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerListaDados.text1"),
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerListaDados.text2"),
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerListaDados.text3")
        );
        pickerListaDados.setMode(1);
        pickerListaDados.addFileTypeFilter(".csv", "CSV File");
        pickerListaDados.addPropertyChangeListener(this);
        pickerListaDados.setCurrentDirectory(ladderDirectoryPath);

        pickerLadderSaida = (JFilePicker) this.jPanel4;
        pickerLadderSaida.initComponents(
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerLadderSaida.text1"),
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerLadderSaida.text2"),
                NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.pickerLadderSaida.text3")
        );
        // Mode 2 sets this picker apart from the three input pickers, and propertyChange never
        // moves its directory.
        pickerLadderSaida.setMode(2);
        pickerLadderSaida.addFileTypeFilter(".xdd", "Ladder File");
        pickerLadderSaida.addPropertyChangeListener(this);
        pickerLadderSaida.setCurrentDirectory(ladderDirectoryPath);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property names reach this method too, since a JPanel fires its own bound-property
        // events to the same listeners, and they are ignored here.
        if (evt.getPropertyName().equals("PropAbsolutePathChanged")) {
            String filePath = (String) evt.getNewValue();
            // A null new value throws NullPointerException.
            String dirPath = filePath.substring(0, filePath.lastIndexOf(File.separator) );
            // The directory is everything before the last File.separator, so /proj/ladder/in.xdd
            // gives /proj/ladder. A path with no separator makes lastIndexOf return -1, and
            // substring then throws StringIndexOutOfBoundsException.
            pickerModeloLadder.setCurrentDirectory(dirPath);
            pickerModeloVariaveis.setCurrentDirectory(dirPath);
            pickerListaDados.setCurrentDirectory(dirPath);
        }
    }

    /**
     * The getters do no validation and return whatever path the picker currently holds.
     */
    public String getSelectedFilePathModeloLadder() {
        return pickerModeloLadder.getSelectedFilePath();
    }

    public String getSelectedFilePathModeloVariaveis() {
        return pickerModeloVariaveis.getSelectedFilePath();
    }

    public String getSelectedFilePathListaDados() {
        return pickerListaDados.getSelectedFilePath();
    }

    public String getSelectedFilePathLadderSaida() {
        return pickerLadderSaida.getSelectedFilePath();
    }

    /**
     * jRadioButton1 starts selected and shares buttonGroup1 with jRadioButton2, so this returns
     * true until the user picks the other option, after which isFilesSelected returns true
     * instead.
     */
    public boolean isRungsSelected() {
        return this.jRadioButton1.isSelected();
    }

    public boolean isFilesSelected() {
        return this.jRadioButton2.isSelected();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jLabel1 = new JLabel();
        jPanel1 = new JFilePicker();
        jLabel2 = new JLabel();
        jPanel2 = new JFilePicker();
        jLabel3 = new JLabel();
        jPanel3 = new JFilePicker();
        jLabel4 = new JLabel();
        jPanel4 = new JFilePicker();
        jLabel5 = new JLabel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();

        // Equal minimum and maximum sizes pin the form at 480 by 300 pixels for any parent layout
        // that honours them.
        setMaximumSize(new Dimension(480, 300));
        setMinimumSize(new Dimension(480, 300));
        setName(""); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.jLabel1.text")); // NOI18N

        jPanel1.setLayout(null);

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.jLabel2.text")); // NOI18N

        jPanel2.setLayout(null);

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.jLabel3.text")); // NOI18N

        jPanel3.setLayout(null);

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.jLabel4.text")); // NOI18N

        jPanel4.setLayout(null);

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.jLabel5.text")); // NOI18N

        // Adding both buttons to one ButtonGroup makes selecting one deselect the other.
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setSelected(true);
        Mnemonics.setLocalizedText(jRadioButton1, NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.jRadioButton1.text")); // NOI18N

        buttonGroup1.add(jRadioButton2);
        Mnemonics.setLocalizedText(jRadioButton2, NbBundle.getMessage(LadderGenerateLogicsPanel.class, "LadderGenerateLogicsPanel.jRadioButton2.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the four pickers stretch to the full width between the container gaps. The
        // labels and the radio row stay at their preferred widths on the left, followed by a gap
        // that may shrink to 0 or grow without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel5)
                                .addGap(18, 18, 18)
                                .addComponent(jRadioButton1)
                                .addGap(18, 18, 18)
                                .addComponent(jRadioButton2)))
                        .addGap(0, 302, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, each label sits just above its picker, and every picker is fixed at 30
        // pixels high. The label and the two radio buttons share one baseline at the bottom,
        // followed by a trailing gap of at least 37 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jRadioButton1)
                    .addComponent(jRadioButton2))
                .addContainerGap(37, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    /**
     * Declared as JPanel but instantiated as JFilePicker in initComponents, which the
     * constructor's casts depend on.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    // End of variables declaration//GEN-END:variables
}
