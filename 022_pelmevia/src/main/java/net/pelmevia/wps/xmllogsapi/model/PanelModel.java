/*
 * Swing panel that lists logs in two record formats, shows the single-value readings of the chosen
 * record as a text grid and plots its multi-sample readings as JFreeChart charts. Callers register
 * failure texts with addFailure and variable metadata with addVarDescription, then pass records to
 * addLog, which appends a "date (failure text)" entry to the record combo and keeps the record in
 * logData. Picking a record runs updateScreen(String), which finds the stored record by date,
 * fills the label grid and the list of plottable variables, and remembers the record id in
 * selectedLog. Picking a variable or a bit runs updateGraphics, which gathers that record's
 * matching entries and builds one or two charts through loadGraph or loadGraphR2. Each variable's
 * unit, scale, range, bit width and description come from the metadata maps, matched by the
 * longest prefix of the displayed name.
 */
package net.pelmevia.wps.xmllogsapi.model;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pelmevia.wps.xmllogsapi.chart.ChannelXYDataItem;
import net.pelmevia.wps.xmllogsapi.chart.LogGraphView;
import net.pelmevia.wps.xmllogsapi.chart.LogGraphViewImpl;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogMixedController;
import net.pelmevia.wps.xmllogsapi.xmlclasses.Log;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogInfo;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogInfoR2;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogR2;

import org.jfree.chart.ChartPanel;
import org.openide.util.NbBundle;

/**
 * An instance is placed in a window like any other component. All state lives in its fields and
 * its generated child components, and its methods change Swing components, so Swing's rule of
 * calling them on the event dispatch thread applies.
 */
public class PanelModel extends javax.swing.JPanel {

    /**
     * Every record passed to addLog, as Log or LogR2 objects in the order they were added. Entry i
     * matches jcbDate item i+1, because item 0 is the "Select" placeholder. updateGraphics reads
     * the record format from element 0 alone and casts every other element to that type, so the
     * list must hold one format only.
     */
    protected final ArrayList logData;
    /**
     * Maps a failure or event id to its display text. addFailure fills it, and getFailDescription
     * reads it when a record is added to the combo.
     */
    protected final Map<String, String> mapFailures = new HashMap<>();
    /**
     * These six maps share their keys: addVarDescription writes one value into each under the same
     * variable name, and the getVar* lookups read them by the longest key that prefixes a
     * displayed name.
     */
    protected final Map<String, String> mapFailureDescription = new HashMap<>();
    protected final Map<String, String> mapFailureUnit = new HashMap<>();
    protected final Map<String, Long> mapFailureMin = new HashMap<>();
    protected final Map<String, Long> mapFailureMax = new HashMap<>();
    protected final Map<String, Integer> mapFailureDecimal = new HashMap<>();
    protected final Map<String, Integer> mapFailureBitField = new HashMap<>();
    /**
     * Chooses the caption that updateLogType sets: "F" and "A" each have their own text, and any
     * other value, including this default, gets the event caption.
     */
    private String logType = "E";
    /**
     * Id of the record on screen. updateScreen(String) resets it to "0" and then sets it to the id
     * of the matched record, and updateGraphics plots only entries of the record with this id.
     */
    private String selectedLog = "0";
    /**
     * Last chart built by loadGraph or loadGraphR2. Each call first sets it to null, so after two
     * builds in a row it holds only the second chart.
     */
    private ChartPanel chartPanel = null;



    /**
     * Creates new form PanelModel
     */
    public PanelModel() {
        // The list must exist before loadBitSelection runs, because that call fires item events
        // that reach updateGraphics, which reads the list.
        logData = new ArrayList();
        initComponents();
        // The bit combo's listener is already attached, so filling it triggers updateGraphics.
        // With no logs stored yet, that call finds nothing and only clears the empty chart
        // holders.
        loadBitSelection();
        // Only the record combo and its caption start out visible. updateScreen(String) shows the
        // rest once a record with a selected index above 0 is chosen.
        jcbBitSelection.setVisible(false);
        jcbGraphVar.setVisible(false);
        jlGraphic.setVisible(false);
        jpLabels.setVisible(false);
        jpGraphics.setVisible(false);


    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jpVariables = new javax.swing.JPanel();
        jpLabels = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jcbDate = new javax.swing.JComboBox<>();
        jlGraphic = new javax.swing.JLabel();
        jcbGraphVar = new javax.swing.JComboBox<>();
        jcbBitSelection = new javax.swing.JComboBox<>();
        jpGraphics = new javax.swing.JPanel();
        jpGraphIntL = new javax.swing.JPanel();
        jpGraphIntR = new javax.swing.JPanel();

        jpVariables.setMaximumSize(new java.awt.Dimension(1600, 32767));

        jpLabels.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(PanelModel.class, "PanelModel.jpLabels.border.title"))); // NOI18N
        jpLabels.setMaximumSize(new java.awt.Dimension(1000, 1200));
        jpLabels.setPreferredSize(new java.awt.Dimension(518, 500));
        jpLabels.setLayout(new java.awt.GridBagLayout());

        // Placeholder caption, which updateLogType replaces with the fail, alarm or event text.
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, "Record:");

        // The record list shows up to 20 entries before it scrolls.
        jcbDate.setMaximumRowCount(20);
        // Item 0 is the "Select" placeholder and records added later follow it, so a selected
        // index of 0 means no record is chosen.
        jcbDate.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Select" }));
        jcbDate.setMinimumSize(new java.awt.Dimension(450, 20));
        // The handler ignores the kind of event and reads the combo's current selection. A change
        // that fires both a deselect and a select event therefore runs updateScreen(String) twice,
        // and because that method resets its state first, the second run repeats the first.
        jcbDate.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbDateItemStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jlGraphic, org.openide.util.NbBundle.getMessage(PanelModel.class, "PanelModel.jlGraphic.text")); // NOI18N
        jlGraphic.setMinimumSize(new java.awt.Dimension(300, 14));

        jcbGraphVar.setMaximumRowCount(10);
        jcbGraphVar.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Select" }));
        jcbGraphVar.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbGraphVarItemStateChanged(evt);
            }
        });
        // The bit combo's selected index is passed on as a bit position. The index equals the bit
        // number because getCommandFlags lists b0 to b31 in order.
        jcbBitSelection.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbBitSelectionItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header row: the record caption sits over the record combo in the first column, the graph
        // caption over the variable combo in the second, and the bit combo stretches across the
        // remaining width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 389, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jcbDate, javax.swing.GroupLayout.PREFERRED_SIZE, 415, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jcbGraphVar, javax.swing.GroupLayout.PREFERRED_SIZE, 415, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(jlGraphic, javax.swing.GroupLayout.PREFERRED_SIZE, 414, javax.swing.GroupLayout.PREFERRED_SIZE))
                )
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jcbBitSelection, 0, 295, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jlGraphic, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jcbDate, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jcbGraphVar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jcbBitSelection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1))
        );

        jpGraphics.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(PanelModel.class, "PanelModel.jpGraphics.border.title"))); // NOI18N

        jpGraphIntL.setMinimumSize(new java.awt.Dimension(0, 240));
        jpGraphIntL.setPreferredSize(new java.awt.Dimension(0, 240));
        // Both chart holders use BorderLayout with a preferred height of 240 pixels, and
        // updateGraphics adds charts to them at index 0.
        jpGraphIntL.setLayout(new java.awt.BorderLayout());

        jpGraphIntR.setMinimumSize(new java.awt.Dimension(0, 240));
        jpGraphIntR.setPreferredSize(new java.awt.Dimension(0, 240));
        jpGraphIntR.setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout jpGraphicsLayout = new javax.swing.GroupLayout(jpGraphics);
        jpGraphics.setLayout(jpGraphicsLayout);
        jpGraphicsLayout.setHorizontalGroup(
            jpGraphicsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpGraphicsLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jpGraphicsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jpGraphIntL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jpGraphIntR, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(2, 2, 2))
        );
        // The two chart holders are stacked vertically, jpGraphIntL above jpGraphIntR, 4 pixels
        // apart, and both grow to share the height.
        jpGraphicsLayout.setVerticalGroup(
            jpGraphicsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpGraphicsLayout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(jpGraphIntL, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGap(4, 4, 4)
                .addComponent(jpGraphIntR, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout jpVariablesLayout = new javax.swing.GroupLayout(jpVariables);
        jpVariables.setLayout(jpVariablesLayout);
        // Below the header, the label grid keeps a fixed width of 420 pixels on the left and the
        // chart area takes the rest.
        jpVariablesLayout.setHorizontalGroup(
            jpVariablesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpVariablesLayout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addGroup(jpVariablesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jpVariablesLayout.createSequentialGroup()
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(jpVariablesLayout.createSequentialGroup()
                        .addComponent(jpLabels, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jpGraphics, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                )
        );
        // The label grid's preferred height is 470, and the chart area stretches to the full
        // height below the header.
        jpVariablesLayout.setVerticalGroup(
            jpVariablesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpVariablesLayout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jpVariablesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jpGraphics, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jpVariablesLayout.createSequentialGroup()
                        .addComponent(jpLabels, javax.swing.GroupLayout.PREFERRED_SIZE, 470, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jpVariables, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jpVariables, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jcbDateItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcbDateItemStateChanged
        // The selected item is the combo text, such as "D1 (text)". updateScreen(String) keeps
        // only the part before the "(" to find the record.
        this.updateScreen(jcbDate.getSelectedItem().toString());
    }//GEN-LAST:event_jcbDateItemStateChanged

    private void jcbGraphVarItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcbGraphVarItemStateChanged
        // Choosing a new variable drops any bit choice and hides the bit combo; loadGraphR2 shows
        // it again only for the entry named by LogTextVar10. If a bit was selected, clearing it
        // also fires the bit combo's listener, which draws once with index -1 before the call
        // below draws again.
        jcbBitSelection.setSelectedIndex(-1);
        jcbBitSelection.setVisible(false);
        updateGraphics(selectedLog, jcbGraphVar.getSelectedItem(), -1);
    }//GEN-LAST:event_jcbGraphVarItemStateChanged

    private void jcbBitSelectionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcbBitSelectionItemStateChanged
        // updateGraphics passes this index on only in its 512-sample branch; its other branches
        // draw with -1.
        updateGraphics(selectedLog, jcbGraphVar.getSelectedItem(), jcbBitSelection.getSelectedIndex());
    }//GEN-LAST:event_jcbBitSelectionItemStateChanged

    /**
     * The static type picks updateScreen(Log), which only registers the record. Nothing is drawn
     * until the record is chosen in the combo.
     */
    public void addLog(Log log) {
        this.updateScreen(log);
    }

    /**
     * Shows the record whose date equals the combo text before its first "(", trimmed; for example
     * "D1 (text)" gives "D1". The "Select" placeholder matches no record, so every panel is
     * emptied and then hidden because the index is 0.
     */
    private void updateScreen(String logDate) {
        // The graph variable list is rebuilt from scratch for the new record, and selectedLog goes
        // back to "0" until a record matches.
        jcbGraphVar.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Select"}));
        selectedLog = "0";
        jcbGraphVar.setSelectedIndex(0);
        jpGraphIntL.removeAll();
        jpGraphIntR.removeAll();
        jpGraphics.updateUI();
        jpLabels.removeAll();

        // Every stored record is compared, even after a match. If two records share a date, the
        // label grid shows the last one, the graph combo collects the variables of both, and
        // selectedLog ends as the last one's id.
        for (Object logItemObj : logData) {
            // getRevision gives 4 for anything that is not a Log, so this branch casts to LogR2.
            if (this.getRevision(logItemObj) == 4) {
                LogR2 logItem = (LogR2) logItemObj;
                if (logItem.getDate().equals(logDate.split("\\(")[0].trim())) {
                    // Clearing again on each match keeps exactly one label grid in the panel.
                    jpLabels.removeAll();
                    jpLabels.add(getFormattedLogR2(logItem.getLogInfo()), 0);

                    this.updateGraphComboR2(logItem.getLogInfo());
                    // updateGraphics later finds the record's entries by this id, not by the date.
                    selectedLog = logItem.getId();
                }

            } else {
                Log logItem = (Log) logItemObj;
                if (logItem.getDate().equals(logDate.split("\\(")[0].trim())) {
                    jpLabels.removeAll();
                    jpLabels.add(this.getFormattedLog(logItem.getLogInfo()), 0);

                    this.updateGraphCombo(logItem.getLogInfo());
                    selectedLog = logItem.getId();
                }
            }
            // These updates run once per stored record because they sit inside the loop. With an
            // empty logData, the panels keep whatever visibility they had.
            jpLabels.updateUI();
            // Index 0 is the "Select" placeholder, so the details appear only for a real record.
            jcbGraphVar.setVisible(jcbDate.getSelectedIndex() > 0);
            jpLabels.setVisible(jcbDate.getSelectedIndex() > 0);
            jpGraphics.setVisible(jcbDate.getSelectedIndex() > 0);
            jlGraphic.setVisible(jcbDate.getSelectedIndex() > 0);

        }
    }

    private void updateScreen(Log log) {
        // The label text is built now, from getFailDescription, so addFailure calls for this id
        // must come first; an unknown id gives "date ()". The combo item and the logData entry are
        // added together, which keeps their positions in step.
        String jcbLabel = log.getDate().concat(" (").concat(getFailDescription(log.getId(), log.getType())).concat(")");
        jcbDate.addItem(jcbLabel);
        logData.add(log);
    }
    private void updateScreen(LogR2 log) {
        // Registers a LogR2 record the same way the Log overload does.
        String jcbLabel = log.getDate().concat(" (").concat(getFailDescription(log.getId(), log.getType())).concat(")");
        jcbDate.addItem(jcbLabel);
        logData.add(log);
    }

    /**
     * Builds a GridBag grid with one row per entry that has at most one value: name, description,
     * formatted value and unit. Entries with several values are skipped here and go to the graph
     * combo instead. An entry with an empty value list makes get(0) throw.
     */
    private JComponent getFormattedLog(List<LogInfo> logInfo) {
        JComponent jLabels = new JPanel();
        jLabels.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.ipady = 1;
        gbc.ipadx = 2;
        // gridx starts at -1 because each cell is placed after an increment, so the four cells of
        // an entry land in columns 0 to 3.
        gbc.gridx = -1;
        gbc.gridy = 0;
        for (LogInfo val : logInfo) {
            if (val.getLogValue().size() <= 1) {
                Short value = val.getLogValue().get(0);
                gbc.gridx++;
                gbc.anchor = GridBagConstraints.LINE_START;
                JLabel label0 = new JLabel(val.getName().concat("   "));
                jLabels.add(label0, gbc);
                gbc.gridx++;
                gbc.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
                JLabel label1 = new JLabel(this.getVarDescription(val.getName()));
                jLabels.add(label1, gbc);
                gbc.gridx++;
                gbc.anchor = GridBagConstraints.LINE_END;
                int bitFieldSize = this.getVarBitField(val.getName());
                // With a decimal count above 0, the value is scaled and right-aligned in 10
                // characters; 1234 with 2 decimals shows "12.34". Otherwise a bit width above 0
                // shows the value in binary, zero-padded to that width; 5 with width 8 gives
                // "00000101". Otherwise it shows the plain integer. A negative value has 32 binary
                // digits, more than any smaller width.
                JLabel label2 = new JLabel(this.getVarDecimal(val.getName()) > 0
                        ? String.format("%10s", Double.toString(value * 1 / Math.pow(10, this.getVarDecimal(val.getName())))) : bitFieldSize == 0 ? String.format("%d", value)
                                : String.format("%" + bitFieldSize + "s", Integer.toBinaryString(value)).replace(' ', '0'));
                // The value, and the unit after it, use a bold 10-point font with the same name as
                // the label's font.
                label2.setFont(new Font(label2.getFont().getFontName(), Font.BOLD, 10));

                jLabels.add(label2, gbc);
                gbc.gridx++;
                gbc.anchor = GridBagConstraints.CENTER;

                JLabel label3 = new JLabel(this.getVarUnit(val.getName()));
                label3.setFont(label2.getFont());
                jLabels.add(label3, gbc);
                // This test always holds after the fourth cell, so each entry starts a new row.
                if (gbc.gridx == 3) {
                    gbc.gridx = -1;
                    gbc.gridy++;
                }

            }
        }
        return jLabels;
    }

    /**
     * Builds the same grid as getFormattedLog for LogR2 entries, whose values are Long. In binary
     * mode a negative value gets 64 digits from Long.toBinaryString.
     */
    private JComponent getFormattedLogR2(List<LogInfoR2> logInfo) {
        JComponent jLabels = new JPanel();
        jLabels.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.ipady = 1;
        gbc.ipadx = 2;
        gbc.gridx = -1;
        gbc.gridy = 0;
        for (LogInfoR2 val : logInfo) {
            if (val.getLogValue().size() <= 1) {
                Long value = val.getLogValue().get(0);
                gbc.gridx++;
                gbc.anchor = GridBagConstraints.LINE_START;
                JLabel label0 = new JLabel(val.getName().concat("   "));
                jLabels.add(label0, gbc);
                gbc.gridx++;
                gbc.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
                JLabel label1 = new JLabel(this.getVarDescription(val.getName()));
                jLabels.add(label1, gbc);
                gbc.gridx++;
                gbc.anchor = GridBagConstraints.LINE_END;
                int bitFieldSize = this.getVarBitField(val.getName());
                JLabel label2 = new JLabel(this.getVarDecimal(val.getName()) > 0
                        ? String.format("%10s", Double.toString(value * 1L / Math.pow(10, this.getVarDecimal(val.getName())))) : bitFieldSize == 0 ? String.format("%d", value)
                                : String.format("%" + bitFieldSize + "s", Long.toBinaryString(value)).replace(' ', '0'));
                label2.setFont(new Font(label2.getFont().getFontName(), Font.BOLD, 10));

                jLabels.add(label2, gbc);
                gbc.gridx++;
                gbc.anchor = GridBagConstraints.CENTER;

                JLabel label3 = new JLabel(this.getVarUnit(val.getName()));
                label3.setFont(label2.getFont());
                jLabels.add(label3, gbc);
                if (gbc.gridx == 3) {
                    gbc.gridx = -1;
                    gbc.gridy++;
                }

            }
        }
        return jLabels;
    }

    /**
     * Builds the graph combo text, "name - description", or just the name when no description
     * matches. updateGraphics recovers the name as the text before the first space, so this scheme
     * relies on names that contain no space.
     */
    private String getFormattedVariable(String varName) {
        return this.getVarDescription(varName).isEmpty() ? varName
                : varName.concat(" - ").concat(this.getVarDescription(varName));
    }

    /**
     * Adds each multi-value entry to the variable combo once. The scan checks every current item,
     * "Select" included, and keeps going after a match, with the OR keeping any earlier hit.
     */
    private void updateGraphCombo(List<LogInfo> logInfo) {

        for (LogInfo val : logInfo) {
            if (val.getLogValue().size() > 1) {
                String currentVar = getFormattedVariable(val.getName());

                boolean alreadyExist = false;
                for (int jcbItem = 0; jcbItem < jcbGraphVar.getItemCount(); jcbItem++) {
                    alreadyExist = jcbGraphVar.getItemAt(jcbItem).equals(currentVar) || alreadyExist;
                }
                if (!alreadyExist) {
                    jcbGraphVar.addItem(currentVar);

                }
            }
        }

    }

    /**
     * Does the same for LogInfoR2 entries, so records of both formats fill the combo the same way.
     */
    private void updateGraphComboR2(List<LogInfoR2> logInfo) {

        for (LogInfoR2 val : logInfo) {
            if (val.getLogValue().size() > 1) {
                String currentVar = getFormattedVariable(val.getName());

                boolean alreadyExist = false;
                for (int jcbItem = 0; jcbItem < jcbGraphVar.getItemCount(); jcbItem++) {
                    alreadyExist = jcbGraphVar.getItemAt(jcbItem).equals(currentVar) || alreadyExist;
                }
                if (!alreadyExist) {
                    jcbGraphVar.addItem(currentVar);

                }
            }
        }

    }

    /**
     * Collects the entries of record id whose name equals the combo text before its first space;
     * "TEMP - Temperature" gives "TEMP". It then clears both chart holders and draws. A null
     * selection changes nothing, and "Select" matches no entry, so the holders are only emptied.
     */
    private void updateGraphics(String id, Object objVar, int bitPosition) {
        String selectedVar = (String) objVar;
        List<LogInfo> dataValues = new ArrayList<>();
        List<LogInfoR2> dataValuesR2 = new ArrayList<>();
        // The format of every stored record is taken from the first one, and the casts below
        // depend on all records sharing it.
        Object logObjType = logData.isEmpty() ? null : logData.get(0);

        if (selectedVar != null) {
            if (logObjType instanceof LogR2) {
                for (var currLog : logData) {
                    LogR2 logGraphData = (LogR2) currLog;
                    if (logGraphData.getId().equals(id)) {
                        for (var currLogInfo : logGraphData.getLogInfo()) {
                            LogInfoR2 logInfo = currLogInfo;
                            if (selectedVar.split(" ")[0].trim().equals(logInfo.getName())) {
                                dataValuesR2.add(logInfo);
                            } else if (this.isInternal(selectedVar) && selectedVar.startsWith(logInfo.getName())) {
                                dataValuesR2.add(logInfo);
                            }
                        }
                    }
                }
            } else {
                for (var currLog : logData) {
                    Log logGraphData = (Log) currLog;
                    if (logGraphData.getId().equals(id)) {
                        for (var currLogInfo : logGraphData.getLogInfo()) {
                            LogInfo logInfo = currLogInfo;
                            if (selectedVar.split(" ")[0].trim().equals(logInfo.getName())) {
                                dataValues.add(logInfo);
                            }
                        }
                    }
                }
            }
            jpGraphIntR.removeAll();
            jpGraphIntL.removeAll();
            jpGraphIntR.repaint();
            jpGraphIntL.repaint();
            if (!dataValues.isEmpty()) {
                // Log records give two charts: interval 10 into jpGraphIntR and interval 1000 into
                // jpGraphIntL. loadGraph drops entries with any other interval. The metadata
                // lookups use the full combo text, which the longest-prefix match resolves to the
                // name's key.
                ChartPanel chart10 = loadGraph(NbBundle.getMessage(PanelModel.class, "PanelModel.chartDetail", "1.28"), selectedVar, dataValues, getVarDecimal(selectedVar), getVarUnit(selectedVar), getVarMin(selectedVar), getVarMax(selectedVar), 10);
                jpGraphIntR.add(chart10, 0);

                ChartPanel chart1000 = loadGraph(NbBundle.getMessage(PanelModel.class, "PanelModel.chartStd", "128"), selectedVar, dataValues, getVarDecimal(selectedVar), getVarUnit(selectedVar), getVarMin(selectedVar), getVarMax(selectedVar), 1000);
                jpGraphIntL.add(chart1000, 0);
                jpGraphics.updateUI();

            } else if (!dataValuesR2.isEmpty()) {
                // Largest sample count among the matched entries. It is a float because it feeds
                // the message arguments below; 256 gives 2.56 in the detail title.
                float getMaxSize = getMaxDataSize(dataValuesR2);

                // With 512 samples only one chart is drawn, from entries with interval 0.5, into
                // jpGraphIntL. This is the only branch that passes the chosen bit on.
                if (getMaxSize == 512) {
                    ChartPanel chart10 = loadGraphR2(NbBundle.getMessage(PanelModel.class, "PanelModel.chartDetail", 2.56f), selectedVar, dataValuesR2, getVarDecimal(selectedVar), getVarUnit(selectedVar), getVarMin(selectedVar), getVarMax(selectedVar), bitPosition, 0.5f);
                    jpGraphIntL.add(chart10, 0);

                } else {
                    // Internal variables whose first entry has at most 128 samples get a single
                    // chart under the internal caption. The interval-1000 chart is still built but
                    // is not shown.
                    boolean internalVar = !dataValuesR2.isEmpty() && dataValuesR2.get(0).getLogValue().size() <= 128 && this.isInternal(selectedVar);
                    ChartPanel chart10 = loadGraphR2(internalVar
                            ? NbBundle.getMessage(PanelModel.class, "PanelModel.chartInternal") : NbBundle.getMessage(PanelModel.class, "PanelModel.chartDetail", getMaxSize / 100),
                            selectedVar, dataValuesR2, getVarDecimal(selectedVar), getVarUnit(selectedVar), getVarMin(selectedVar), getVarMax(selectedVar), -1, 10);

                    ChartPanel chart1000 = loadGraphR2(NbBundle.getMessage(PanelModel.class, "PanelModel.chartStd", getMaxSize), selectedVar, dataValuesR2, getVarDecimal(selectedVar), getVarUnit(selectedVar), getVarMin(selectedVar), getVarMax(selectedVar), -1, 1000);
                    if (internalVar) {
                        jpGraphIntL.add(chart10, 0);
                    } else {
                        jpGraphIntR.add(chart10, 0);
                        jpGraphIntL.add(chart1000, 0);
                    }
                }
                jpGraphics.updateUI();
            }
        }
    }

    public String getFailDescription(String id, String type) {
        for (Map.Entry<String, String> failure : mapFailures.entrySet()) {
            // Returns the text of the entry whose key equals id, or "" when there is none.
            if (failure.getKey().equals(id)) {
                return failure.getValue();
            }
        }
        return "";
    }

    public void addFailure(String idStr, String eventStr) {
        // A repeated id replaces the earlier text. Records already added keep the label built from
        // the old text.
        mapFailures.put(idStr, eventStr);
    }

    /**
     * Plots entries whose name is a prefix of variableToPlot and whose interval equals
     * expectedInterval. Each point is x = index × interval and y = value / 10^paramDecimal; sample
     * 3 of 1500 at interval 10 with 1 decimal gives (30, 150.0). Returns null for empty input,
     * otherwise whatever the view's open returns.
     */
    private ChartPanel loadGraph(String title, String variableToPlot, List<LogInfo> dataValues, int paramDecimal, String unit, long min, long max, int expectedInterval) {
        chartPanel = null;
        if (dataValues != null && !dataValues.isEmpty()) {
            LogGraphView logGraphView;
            if (variableToPlot == null) {
                // With no variable, the view gets an empty unit, no decimals and 999 for both
                // limits.
                logGraphView = new LogGraphViewImpl("", 0, 999L, 999L, null);
            } else {
                logGraphView = new LogGraphViewImpl(unit, paramDecimal, min, max, null);
            }
            logGraphView.setTitle(title);
            int channel = 0;
            logGraphView.addChannel(channel, true);
            ArrayList<ChannelXYDataItem> listItems = new ArrayList<>();
            for (LogInfo x : dataValues) {
                if (variableToPlot.startsWith(x.getName()) && x.getInterval().intValue() == expectedInterval) {

                    double dblPosArray = 0;
                    List<Short> logValue = x.getLogValue();
                    if (!logValue.isEmpty() && logValue.size() > 1) {
                        // This runs for every matching entry, so the last one sets the axis length
                        // to samples × interval.
                        logGraphView.setXAxis(logValue.size() * x.getInterval().intValue());

                        for (Short val : logValue) {
                            // The value is parsed from its text form into a double before it is
                            // scaled.
                            listItems.add(new ChannelXYDataItem(dblPosArray * x.getInterval().intValue(), Double.parseDouble(val.toString()) / Math.pow(10, paramDecimal), channel));
                            dblPosArray++;
                            logGraphView.addSeriesAll(channel, listItems.get(listItems.size() - 1), true);
                        }
                    }
                }
            }
            // updateDataset runs only when open returned a panel, and the result is handed back to
            // updateGraphics either way.
            chartPanel = logGraphView.open();
            if (chartPanel != null) {
                logGraphView.updateDataset();
            }
        }
        return chartPanel;
    }

    /**
     * Works like loadGraph but for LogR2 entries, with a float interval and an optional bit
     * position. When the title equals the internal caption, the view receives the title's
     * lower-case form as its last argument. A bitPosition of 0 or more adds " [ bit: n]" to the
     * title.
     */
    private ChartPanel loadGraphR2(String title, String variableToPlot, List<LogInfoR2> dataValues, int paramDecimal, String unit, long min, long max, int bitPosition, float expectedInterval) {
        chartPanel = null;
        if (dataValues != null && !dataValues.isEmpty()) {
            LogGraphView logGraphView;
            if (variableToPlot == null) {
                logGraphView = new LogGraphViewImpl("", 0, 999L, 999L, null);
            } else if (title.equals(NbBundle.getMessage(PanelModel.class, "PanelModel.chartInternal"))) {
                logGraphView = new LogGraphViewImpl(unit, paramDecimal, min, max, title.toLowerCase());
            } else {
                logGraphView = new LogGraphViewImpl(unit, paramDecimal, min, max, null);
            }
            if (bitPosition >= 0) {
                title = title.concat(" [ bit: " + bitPosition + "]");
            }

            logGraphView.setTitle(title);
            int channel = 0;
            logGraphView.addChannel(channel, true);
            ArrayList<ChannelXYDataItem> listItems = new ArrayList<>();
            for (LogInfoR2 x : dataValues) {
                // The interval test is an exact float comparison, which holds for the values
                // updateGraphics passes: 0.5, 10 and 1000.
                if (variableToPlot != null && variableToPlot.startsWith(x.getName()) && x.getInterval().floatValue() == expectedInterval) {

                    double dblPosArray = 0;
                    List<Long> logValue = x.getLogValue();
                    // The bit combo is shown only while the plotted entry is the one named by
                    // LogTextVar10. Its visibility, together with bitPosition, decides below
                    // whether bits are extracted.
                    jcbBitSelection.setVisible(x.getName().equals(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar10")));
                    if (!logValue.isEmpty() && logValue.size() > 1) {
                        // The cast drops any fraction of the axis length; 512 samples at interval
                        // 0.5 give 256.
                        logGraphView.setXAxis((int) (logValue.size() * x.getInterval()));

                        for (Long val : logValue) {
                            if (jcbBitSelection.isVisible() && bitPosition >= 0) {
                                // Keeps only the chosen bit, so each point is 0 or 1 before the
                                // usual division by 10^paramDecimal. The value 6 gives 1 for bit 1
                                // and 0 for bit 0.
                                val = (val >> bitPosition) & 1L;
                                listItems.add(new ChannelXYDataItem(dblPosArray * x.getInterval().floatValue(), Double.parseDouble(val.toString()) / Math.pow(10, paramDecimal), channel));
                                logGraphView.addSeriesAll(channel, listItems.get(listItems.size() - 1), true);
                                dblPosArray++;
                            } else {
                                listItems.add(new ChannelXYDataItem(dblPosArray * x.getInterval().floatValue(), Double.parseDouble(val.toString()) / Math.pow(10, paramDecimal), channel));
                                dblPosArray++;
                                logGraphView.addSeriesAll(channel, listItems.get(listItems.size() - 1), true);

                            }
                        }
                    }
                }
            }
            chartPanel = logGraphView.open();
            if (chartPanel != null) {
                logGraphView.updateDataset();
            }
        }
        return chartPanel;
    }

    /**
     * Writes all six attributes at once under the same name, so a later call for that name
     * replaces all of them. getVarDecimal and getVarBitField unbox what they find, so digits and
     * bitFields must not be null.
     */
    public void addVarDescription(String strVarName, String unit, Long minimum, Long maximum, Integer digits, String strDescription, Integer bitFields) {
        mapFailureDescription.put(strVarName, strDescription);
        mapFailureUnit.put(strVarName, unit);
        mapFailureMin.put(strVarName, minimum);
        mapFailureMax.put(strVarName, maximum);
        mapFailureDecimal.put(strVarName, digits);
        mapFailureBitField.put(strVarName, bitFields);
    }

    /**
     * Lookup is by prefix, so a combo text like "name - description" still finds its name. If
     * several keys are prefixes of the same text, the longest one wins. A missing entry gives "".
     */
    public String getVarDescription(String strVarName) {
        String bestKey = null;
        for (Map.Entry<String, String> obj : mapFailureDescription.entrySet()) {
            if (strVarName.startsWith(obj.getKey()) && (bestKey == null || obj.getKey().length() > bestKey.length())) {
                bestKey = obj.getKey();
            }
        }
        return bestKey != null ? mapFailureDescription.get(bestKey) : "";
    }

    /**
     * Uses the same longest-prefix match as getVarDescription, over the unit map; no match gives
     * "".
     */
    public String getVarUnit(String strVarName) {
        String bestKey = null;
        for (Map.Entry<String, String> obj : mapFailureUnit.entrySet()) {
            if (strVarName.startsWith(obj.getKey()) && (bestKey == null || obj.getKey().length() > bestKey.length())) {
                bestKey = obj.getKey();
            }
        }
        return bestKey != null ? mapFailureUnit.get(bestKey) : "";
    }

    /**
     * Longest-prefix match over the minimum map; no match gives 0. updateGraphics passes the
     * result to the chart as its lower limit.
     */
    public Long getVarMin(String strVarName) {
        String bestKey = null;
        for (Map.Entry<String, Long> obj : mapFailureMin.entrySet()) {
            if (strVarName.startsWith(obj.getKey()) && (bestKey == null || obj.getKey().length() > bestKey.length())) {
                bestKey = obj.getKey();
            }
        }
        return bestKey != null ? mapFailureMin.get(bestKey) : Long.valueOf(0L);
    }

    /**
     * Longest-prefix match over the maximum map; no match gives 0.
     */
    public Long getVarMax(String strVarName) {
        String bestKey = null;
        for (Map.Entry<String, Long> obj : mapFailureMax.entrySet()) {
            if (strVarName.startsWith(obj.getKey()) && (bestKey == null || obj.getKey().length() > bestKey.length())) {
                bestKey = obj.getKey();
            }
        }
        return bestKey != null ? mapFailureMax.get(bestKey) : Long.valueOf(0L);
    }

    /**
     * Longest-prefix match over the decimal map. No match gives 0, which means no scaling in the
     * label grid and a divisor of 1 in the charts.
     */
    public int getVarDecimal(String strVarName) {
        String bestKey = null;
        for (Map.Entry<String, Integer> obj : mapFailureDecimal.entrySet()) {
            if (strVarName.startsWith(obj.getKey()) && (bestKey == null || obj.getKey().length() > bestKey.length())) {
                bestKey = obj.getKey();
            }
        }
        return bestKey != null ? mapFailureDecimal.get(bestKey) : 0;
    }

    /**
     * Longest-prefix match over the bit-width map. No match gives 0, so the label grid shows the
     * value as a plain integer rather than in binary.
     */
    public int getVarBitField(String strVarName) {
        String bestKey = null;
        for (Map.Entry<String, Integer> obj : mapFailureBitField.entrySet()) {
            if (strVarName.startsWith(obj.getKey()) && (bestKey == null || obj.getKey().length() > bestKey.length())) {
                bestKey = obj.getKey();
            }
        }
        return bestKey != null ? mapFailureBitField.get(bestKey) : 0;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    /**
     * Applies the caption for the current logType to the record label; setLogType alone changes
     * nothing on screen. A null logType makes the string switch throw NullPointerException.
     */
    public void updateLogType() {
        switch (logType) {
            case "F":
                org.openide.awt.Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(PanelModel.class, "PanelModel.FailDescription.text"));
                break;
            case "A":
                org.openide.awt.Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(PanelModel.class, "PanelModel.AlarmDescription.text"));
                break;
            default:
                org.openide.awt.Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(PanelModel.class, "PanelModel.EventDescription.text"));
        }

    }

    public void addLog(LogR2 log) {
        // The static type picks the LogR2 overload of updateScreen, which registers the record
        // without drawing it.
        this.updateScreen(log);
    }

    private int getRevision(Object logItemObj) {
        // Only tells Log (0) apart from everything else (4). updateScreen(String) relies on 4 to
        // cast to LogR2.
        return logItemObj instanceof Log ? 0 : 4;
    }

    private int getMaxDataSize(List<LogInfoR2> dataValuesR2) {
        // Returns 0 for an empty list, but updateGraphics calls it only with a non-empty one.
        int maxSize = 0;
        for (LogInfoR2 array : dataValuesR2) {
            if (array.getLogValue().size() > maxSize) {
                maxSize = array.getLogValue().size();
            }
        }
        return maxSize;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JComboBox<String> jcbBitSelection;
    private javax.swing.JComboBox<String> jcbDate;
    private javax.swing.JComboBox<String> jcbGraphVar;
    private javax.swing.JLabel jlGraphic;
    /**
     * Holds the interval-1000 chart, the 512-sample chart or the internal chart, depending on
     * which branch updateGraphics takes.
     */
    private javax.swing.JPanel jpGraphIntL;
    /**
     * Holds the interval-10 chart when updateGraphics draws two charts.
     */
    private javax.swing.JPanel jpGraphIntR;
    private javax.swing.JPanel jpGraphics;
    /**
     * Holds the label grid of the record on screen. updateScreen(String) replaces its content.
     */
    private javax.swing.JPanel jpLabels;
    private javax.swing.JPanel jpVariables;
    // End of variables declaration//GEN-END:variables

    private ArrayList<String> getCommandFlags() {
        // Builds thirty-two captions from the keys b0 to b31, each at a position equal to its bit
        // number. The bit combo's selected index therefore serves directly as the shift count in
        // loadGraphR2.
        ArrayList<String> listCommandFlags = new ArrayList<>();

        listCommandFlags.add(0, NbBundle.getMessage(PanelModel.class, "b0"));
        listCommandFlags.add(1, NbBundle.getMessage(PanelModel.class, "b1"));
        listCommandFlags.add(2, NbBundle.getMessage(PanelModel.class, "b2"));
        listCommandFlags.add(3, NbBundle.getMessage(PanelModel.class, "b3"));
        listCommandFlags.add(4, NbBundle.getMessage(PanelModel.class, "b4"));
        listCommandFlags.add(5, NbBundle.getMessage(PanelModel.class, "b5"));
        listCommandFlags.add(6, NbBundle.getMessage(PanelModel.class, "b6"));
        listCommandFlags.add(7, NbBundle.getMessage(PanelModel.class, "b7"));
        listCommandFlags.add(8, NbBundle.getMessage(PanelModel.class, "b8"));
        listCommandFlags.add(9, NbBundle.getMessage(PanelModel.class, "b9"));
        listCommandFlags.add(10, NbBundle.getMessage(PanelModel.class, "b10"));
        listCommandFlags.add(11, NbBundle.getMessage(PanelModel.class, "b11"));
        listCommandFlags.add(12, NbBundle.getMessage(PanelModel.class, "b12"));
        listCommandFlags.add(13, NbBundle.getMessage(PanelModel.class, "b13"));
        listCommandFlags.add(14, NbBundle.getMessage(PanelModel.class, "b14"));
        listCommandFlags.add(15, NbBundle.getMessage(PanelModel.class, "b15"));
        listCommandFlags.add(16, NbBundle.getMessage(PanelModel.class, "b16"));
        listCommandFlags.add(17, NbBundle.getMessage(PanelModel.class, "b17"));
        listCommandFlags.add(18, NbBundle.getMessage(PanelModel.class, "b18"));
        listCommandFlags.add(19, NbBundle.getMessage(PanelModel.class, "b19"));
        listCommandFlags.add(20, NbBundle.getMessage(PanelModel.class, "b20"));
        listCommandFlags.add(21, NbBundle.getMessage(PanelModel.class, "b21"));
        listCommandFlags.add(22, NbBundle.getMessage(PanelModel.class, "b22"));
        listCommandFlags.add(23, NbBundle.getMessage(PanelModel.class, "b23"));
        listCommandFlags.add(24, NbBundle.getMessage(PanelModel.class, "b24"));
        listCommandFlags.add(25, NbBundle.getMessage(PanelModel.class, "b25"));
        listCommandFlags.add(26, NbBundle.getMessage(PanelModel.class, "b26"));
        listCommandFlags.add(27, NbBundle.getMessage(PanelModel.class, "b27"));
        listCommandFlags.add(28, NbBundle.getMessage(PanelModel.class, "b28"));
        listCommandFlags.add(29, NbBundle.getMessage(PanelModel.class, "b29"));
        listCommandFlags.add(30, NbBundle.getMessage(PanelModel.class, "b30"));
        listCommandFlags.add(31, NbBundle.getMessage(PanelModel.class, "b31"));

        return listCommandFlags;
    }

    private void loadBitSelection() {
        // Removing all items first keeps a repeated call from doubling the list, and the final
        // selection makes bit 0 the starting choice.
        jcbBitSelection.removeAllItems();
        ArrayList<String> commandFlags = getCommandFlags();
        for (String strOption : commandFlags) {
            jcbBitSelection.addItem(strOption);
        }
        jcbBitSelection.setSelectedIndex(0);
    }

    private boolean isInternal(String selectedVar) {
        // True when the text begins with any of the twelve texts LogTextVar1 to LogTextVar12 from
        // AbstractLogMixedController's bundle. The test is a prefix match on the displayed text,
        // so the "name - description" form still matches.
        return selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar1"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar2"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar3"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar4"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar5"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar6"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar7"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar8"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar9"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar10"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar11"))
                || selectedVar.startsWith(NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar12"));
    }

}
