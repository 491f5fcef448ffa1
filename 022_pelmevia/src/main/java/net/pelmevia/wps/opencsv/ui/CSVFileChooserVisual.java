/*
 * Builds the Swing form for the CSV wizard step: a read-only path field with a browse button,
 * above a titled options box that holds two radio-button pairs, one for the separator and one for
 * the quote. Callers read and write the form through string-based accessors. getPath trims the
 * field, getSeparator and setSeparator map a comma or semicolon onto the buttons, and getQuote and
 * setQuote map a double quote or nothing. The form does no validation and has no listeners of its
 * own; the wizard panel attaches them to the exposed buttons. getName also records the mode, so
 * the no-argument getName returns the step title for the last mode it was given.
 */
package net.pelmevia.wps.opencsv.ui;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public final class CSVFileChooserVisual extends JPanel {

    private JPanel filePathPanel;
    private JPanel optionsPanel;
    private JLabel filePathLabel;
    private JTextField txtFilePath;
    private JButton btnFileBrowse;
    private JLabel separatorLabel;
    private JRadioButton btnComma;
    private JRadioButton btnSemicolon;
    /**
     * Each ButtonGroup allows at most one button of its pair to be selected at a time.
     */
    private ButtonGroup separatorGroup;
    private JLabel enclosedLabel;
    private JRadioButton btnDoubleQuote;
    private JRadioButton btnNoQuote;
    private ButtonGroup enclosedGroup;
    /**
     * Last mode passed to getName(mode); while it is null, getName() returns the import name
     * because only EXPORT selects the export text.
     */
    private CSVFileChooserPanel.Mode mode;

    public CSVFileChooserVisual() {
        initComponents();
    }

    @SuppressWarnings({
        "unchecked",
        "ConvertToStringSwitch"
    })
    private void initComponents() {
        filePathPanel = new JPanel();
        optionsPanel = new JPanel();
        filePathLabel = new JLabel();
        txtFilePath = new JTextField();
        btnFileBrowse = new JButton();
        separatorLabel = new JLabel();
        btnComma = new JRadioButton();
        btnSemicolon = new JRadioButton();
        separatorGroup = new ButtonGroup();
        enclosedLabel = new JLabel();
        btnDoubleQuote = new JRadioButton();
        btnNoQuote = new JRadioButton();
        enclosedGroup = new ButtonGroup();
        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and removes it from the displayed label.
        Mnemonics.setLocalizedText(filePathLabel, NbBundle.getMessage(CSVFileChooserVisual.class, "CSVFileChooserVisual.filePathLabel")); // NOI18N
        // The user cannot type a path; it changes only through setPath, which the browse handler
        // calls.
        txtFilePath.setEditable(false);
        txtFilePath.setText("");
        Mnemonics.setLocalizedText(btnFileBrowse, NbBundle.getMessage(CSVFileChooserVisual.class, "CSVFileChooserVisual.btnFileBrowse")); // NOI18N
        optionsPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(CSVFileChooserVisual.class, "CSVFileChooserVisual.optionsPanel"))); // NOI18N
        separatorLabel.setText(NbBundle.getMessage(CSVFileChooserVisual.class, "CSVFileChooserVisual.separatorLabel")); // NOI18N
        enclosedLabel.setText(NbBundle.getMessage(CSVFileChooserVisual.class, "CSVFileChooserVisual.enclosedLabel")); // NOI18N
        Mnemonics.setLocalizedText(btnComma, NbBundle.getMessage(CSVFileChooserVisual.class, "CSVFileChooserVisual.btnComma")); // NOI18N
        Mnemonics.setLocalizedText(btnSemicolon, NbBundle.getMessage(CSVFileChooserVisual.class, "CSVFileChooserVisual.btnSemicolon")); // NOI18N
        Mnemonics.setLocalizedText(btnDoubleQuote, NbBundle.getMessage(CSVFileChooserVisual.class, "CSVFileChooserVisual.btnDoubleQuote")); // NOI18N
        Mnemonics.setLocalizedText(btnNoQuote, NbBundle.getMessage(CSVFileChooserVisual.class, "CSVFileChooserVisual.btnNoQuote")); // NOI18N
        // Grouping makes each pair exclusive, but no button starts selected, so until something
        // selects one, getSeparator reports a semicolon and getQuote an empty string.
        separatorGroup.add(btnComma);
        separatorGroup.add(btnSemicolon);
        enclosedGroup.add(btnDoubleQuote);
        enclosedGroup.add(btnNoQuote);
        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        // Container gaps are enabled only here, so the content has a margin inside the titled
        // border; the gaps between rows and between the buttons of a pair are added explicitly.
        optionsPanelLayout.setAutoCreateGaps(false);
        optionsPanelLayout.setAutoCreateContainerGaps(true);
        // Horizontally every row starts at the leading edge, and each radio pair sits side by side
        // with an unrelated-size gap.
        optionsPanelLayout.setHorizontalGroup(
                optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(separatorLabel)
                .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(btnComma)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(btnSemicolon))
                .addComponent(enclosedLabel)
                .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(btnDoubleQuote)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(btnNoQuote))
        );
        // Vertically the rows stack as label, pair, a larger gap, label, pair, with the buttons of
        // each pair aligned on their text baseline.
        optionsPanelLayout.setVerticalGroup(
                optionsPanelLayout.createSequentialGroup()
                .addComponent(separatorLabel)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnComma)
                        .addComponent(btnSemicolon))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(enclosedLabel)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnDoubleQuote)
                        .addComponent(btnNoQuote))
        );
        GroupLayout filePathPanelLayout = new GroupLayout(filePathPanel);
        filePathPanel.setLayout(filePathPanelLayout);
        filePathPanelLayout.setAutoCreateGaps(false);
        filePathPanelLayout.setAutoCreateContainerGaps(false);
        // The text field can shrink to 0, prefers 300 pixels and takes all extra width; the browse
        // button's minimum and maximum follow its given preferred size, so it stays 40 pixels
        // wide.
        filePathPanelLayout.setHorizontalGroup(
                filePathPanelLayout.createSequentialGroup()
                .addComponent(filePathLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtFilePath, 0, 300, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnFileBrowse, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
        );
        // The field keeps its preferred height, so the row does not stretch, and all three items
        // align on their baseline.
        filePathPanelLayout.setVerticalGroup(
                filePathPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(filePathLabel)
                .addComponent(txtFilePath, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnFileBrowse)
        );
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(false);
        layout.setAutoCreateContainerGaps(false);
        // Both sub-panels stretch to the full width, while vertically they keep their preferred
        // heights with an unrelated gap between them.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(filePathPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // GroupLayout skips invisible components by default, so hiding optionsPanel in import mode
        // leaves only the path row.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addComponent(filePathPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(optionsPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
        );
    }

    @Override
    public String getName() {
        return getName(this.mode);
    }

    public String getName(CSVFileChooserPanel.Mode mode) {
        // Side effect: the mode is remembered for later calls to getName() without arguments.
        this.mode = mode;
        // Both classes share a package, so looking up keys through CSVFileChooserPanel.class reads
        // the same Bundle as the other lookups in this class.
        return ((mode == CSVFileChooserPanel.Mode.EXPORT) ? NbBundle.getMessage(CSVFileChooserPanel.class, "CSVFileChooserVisual.stepName.export") : NbBundle.getMessage(CSVFileChooserPanel.class, "CSVFileChooserVisual.stepName.import"));
    }

    public JButton getBtnBrowse() {
        return btnFileBrowse;
    }

    public JRadioButton getBtnComma() {
        return btnComma;
    }

    public JRadioButton getBtnSemicolon() {
        return btnSemicolon;
    }

    public JRadioButton getBtnDoubleQuote() {
        return btnDoubleQuote;
    }

    public JRadioButton getBtnNoQuote() {
        return btnNoQuote;
    }

    public JPanel getOptionsPanel() {
        return optionsPanel;
    }

    public String getPath() {
        // Trimmed, so a path made only of spaces comes back empty and the wizard treats it as
        // blank.
        return txtFilePath.getText().trim();
    }

    public void setPath(String path) {
        txtFilePath.setText(path == null ? "" : path);
    }

    /**
     * Return "," when comma is selected and ";" otherwise.
     */
    public String getSeparator() {
        return btnComma.isSelected() ? "," : ";";
    }

    public void setSeparator(String sep) {
        // Only the exact string "," selects comma; any other value, such as null, a tab or ", ",
        // selects semicolon.
        if (",".equals(sep)) {
            btnComma.setSelected(true);
        } else {
            btnSemicolon.setSelected(true);
        }
    }

    /**
     * Return a double quote when Double Quote is selected and an empty string
     * otherwise.
     */
    public String getQuote() {
        return btnDoubleQuote.isSelected() ? "\"" : "";
    }

    public void setQuote(String q) {
        // Only a single double-quote character selects Double Quote; anything else, including a
        // single quote or null, selects No Quote.
        if ("\"".equals(q)) {
            btnDoubleQuote.setSelected(true);
        } else {
            btnNoQuote.setSelected(true);
        }
    }

}
