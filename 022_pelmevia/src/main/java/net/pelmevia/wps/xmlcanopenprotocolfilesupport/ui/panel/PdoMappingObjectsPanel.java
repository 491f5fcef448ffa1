/*
 * Shows a sortable, searchable table of mapping objects with a panel below it for picking a dummy
 * entry, and reports what the user has picked. Both the table's selection listener and the dummy
 * panel's "PropDummySelected" event end in a PROP_OBJECT_SELECTED event, so a listener can call
 * getObjectSelected or isValid when that event arrives. Picking a dummy entry clears and greys out
 * the table, and un-picking it restores the normal style. Typing in the search field filters the
 * rows after a short pause.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableRowSorter;

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.DummyEntry;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.CanOpenPdoMappingTableModel;

import org.openide.util.Exceptions;

public class PdoMappingObjectsPanel extends javax.swing.JPanel implements PropertyChangeListener {

    /**
     * Name of the event fired with null old and new values whenever the table selection or the
     * dummy selection changes. Because both values are null, the event is always delivered and
     * never suppressed as unchanged.
     */
    public final static String PROP_OBJECT_SELECTED = "PropObjectSelected";
    private final Colors colors = new Colors();
    /**
     * Private copy of the constructor's list. The table model is built on it and getObjectSelected
     * searches it, so later changes to the caller's list reach neither of them.
     */
    private final List<BasicEdsObject> mappingObjs;
    private final JTable table;
    /**
     * Holds the search text field that FilterKeyAdapter reads and clearFilter resets.
     */
    private final PdoMappingObjectSearchPanel seachPanel = new PdoMappingObjectSearchPanel();
    /**
     * Starts hidden. Callers fill it through setDummySelection, and its "PropDummySelected" events
     * arrive in propertyChange.
     */
    private final PdoMappingDummyEntryPanel dummyPanel = new PdoMappingDummyEntryPanel();

    public PdoMappingObjectsPanel(List<BasicEdsObject> mappingObjs) {
        // Must run first because it creates jScrollPane1, which the later steps fill and add. Its
        // GroupLayout is then replaced by the BorderLayout set below.
        initComponents();
        this.mappingObjs = new ArrayList<>(mappingObjs);
        final CanOpenPdoMappingTableModel model = new CanOpenPdoMappingTableModel(this.mappingObjs);
        this.table = new JTable(model);
        // setupTable installs the row sorter that the search filter and getObjectSelected's index
        // conversion depend on.
        this.setupTable();
        this.setTableStyleEnable();
        this.setupFilter();
        jScrollPane1.setViewportView(this.table);
        this.setLayout(new BorderLayout());
        this.add(this.seachPanel, BorderLayout.NORTH);
        this.jScrollPane1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.add(this.jScrollPane1, BorderLayout.CENTER);
        final JPanel dummyContainer = new JPanel(new BorderLayout());
        dummyContainer.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
        dummyContainer.add(this.dummyPanel, BorderLayout.CENTER);
        this.add(dummyContainer, BorderLayout.SOUTH);
        this.dummyPanel.setVisible(false);
        this.dummyPanel.addPropertyChangeListener(this);
    }

    public void setDummySelection(List<DummyEntry> dummyEntries) {
        this.dummyPanel.setDummySelection(dummyEntries);
    }

    public JTable getMappingObjectsTable() {
        return this.table;
    }

    /**
     * Overload taking a PDO type, separate from Component's no-argument isValid. An RxPDO accepts
     * either a dummy entry or a table row, and any other type needs a table row.
     */
    public boolean isValid(PDO.PDO_TYPE type) {
        if (type == PDO.PDO_TYPE.RxPDO) {
            return this.dummyIsSelected() || this.objectIsSelected();
        } else {
            return this.objectIsSelected();
        }
    }

    public boolean dummyIsSelected() {
        return this.dummyPanel.getSelectedDummyEntry() != null;
    }

    public boolean objectIsSelected() {
        return this.table.getSelectedRow() != -1;
    }

    /**
     * Returns the chosen DummyEntry if there is one, which takes precedence over the table.
     * Otherwise it returns the BasicEdsObject for the selected row, or null.
     */
    public Object getObjectSelected() {
        if (this.dummyIsSelected()) {
            return this.dummyPanel.getSelectedDummyEntry();
        } else {
            int row = this.table.getSelectedRow();
            if (row == -1) {
                return null;
            }
            // View and model rows differ once filtering or sorting is active. For example, with no
            // sort and a filter hiding the first three model rows, view row 0 is model row 3.
            final int modelRow = this.table.convertRowIndexToModel(row);
            final String objSelected = (String) this.table.getModel().getValueAt(modelRow, 0);
            try {
                // Column 0 holds the index and sub-index as hex text around "sub". A cell reading
                // "6000sub1" gives index 0x6000 (24576) and sub-index 1. Text without "sub" yields
                // a single part, and the method returns null.
                final String[] parts = objSelected.split("sub");
                if (parts.length < 2) {
                    return null;
                }
                final int index = Integer.parseInt(parts[0].trim(), 16);
                final int subIndex = Integer.parseInt(parts[1].trim(), 16);
                // Returns the first object whose index and sub-index both match, or null if none
                // does.
                return this.mappingObjs.stream()
                        .filter(obj -> obj.getIndexAsInteger().intValue() == index
                        && obj.getSubIndexAsInteger().intValue() == subIndex)
                        .findFirst()
                        .orElse(null);
            } catch (NumberFormatException e) {
                Exceptions.printStackTrace(e);
                return null;
            }
        }
    }

    public void clearFilter() {
        // Setting the text from code fires no key event, so the filter is removed here directly
        // instead of through FilterKeyAdapter.
        this.seachPanel.getSearcTextField().setText("");
        @SuppressWarnings("unchecked")
        final TableRowSorter<CanOpenPdoMappingTableModel> sorter
                = (TableRowSorter<CanOpenPdoMappingTableModel>) this.table.getRowSorter();
        sorter.setRowFilter(null);
    }

    private void setupTable() {
        this.table.getSelectionModel()
                .addListSelectionListener((ListSelectionEvent e) -> {
                    // Fires on every selection change, including the clear done by
                    // setTableStyleDisable, so listeners also learn when the table selection is
                    // lost.
                    this.firePropertyChange(PROP_OBJECT_SELECTED, null, null);
                });
        this.table.setFillsViewportHeight(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.getTableHeader().setFont(new Font("Segoe UI", Font.BOLD, 13));
        // The cast holds because the constructor always builds the table on a
        // CanOpenPdoMappingTableModel.
        final TableRowSorter<CanOpenPdoMappingTableModel> sorter = new TableRowSorter<>((CanOpenPdoMappingTableModel) this.table.getModel());
        this.table.setRowSorter(sorter);
    }

    private void setupFilter() {
        this.seachPanel.getSearcTextField().addKeyListener(new FilterKeyAdapter());
    }

    private void setTableStyleDisable() {
        // Clears the selection before disabling the table. This makes objectIsSelected false, so
        // getObjectSelected cannot return a table row while a dummy entry is chosen.
        this.table.clearSelection();
        this.table.setEnabled(false);
        this.table.setBackground(new Color(240, 240, 240));
        this.table.setForeground(new Color(150, 150, 150));
        this.table.setSelectionBackground(new Color(200, 200, 200));
        this.table.setSelectionForeground(new Color(100, 100, 100));
        this.table.getTableHeader().setBackground(new Color(220, 220, 220));
        this.table.getTableHeader().setForeground(new Color(120, 120, 120));
        this.table.setFocusable(false);
        this.table.setRowSelectionAllowed(false);
        this.table.repaint();
    }

    private void setTableStyleEnable() {
        this.table.setEnabled(true);
        this.table.setBackground(this.colors.BACKGROUND_LIST_PDO);
        this.table.setForeground(this.colors.FOREGROUND_LIST_PDO);
        this.table.setSelectionBackground(this.colors.BACKGROUND_SELECTED_PDO);
        this.table.setSelectionForeground(this.colors.FOREGROUND_LIST_PDO);
        this.table.getTableHeader().setBackground(this.colors.BACKGROUND_HEADER_PDO);
        this.table.getTableHeader().setForeground(this.colors.FOREGROUND_LIST_PDO);
        this.table.setFocusable(true);
        this.table.setRowSelectionAllowed(true);
        this.table.repaint();
    }

    private void handleDummySelected() {
        final DummyEntry dummyEntry = this.dummyPanel.getSelectedDummyEntry();
        if (dummyEntry != null) {
            this.setTableStyleDisable();
        } else {
            this.setTableStyleEnable();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PropDummySelected")) {
            this.handleDummySelected();
            // Fired after the restyle so that listeners reading isValid or getObjectSelected see
            // the table already cleared or re-enabled.
            this.firePropertyChange(PROP_OBJECT_SELECTED, null, null);
        }
    }

    private class FilterKeyAdapter extends KeyAdapter {

        /**
         * Pending debounce timer, kept so that the next key release can stop it.
         */
        private Timer timer;

        @Override
        public void keyReleased(KeyEvent e) {
            // Each key release restarts a 300 ms one-shot timer, so the filter runs once, 300 ms
            // after the last release. Typing "abc" quickly therefore filters once, for "abc".
            if (timer != null) {
                timer.stop();
            }
            timer = new Timer(300, evt -> applyFilter());
            timer.setRepeats(false);
            timer.start();
        }

        private void applyFilter() {
            final String text = seachPanel.getSearcTextField().getText().trim();
            @SuppressWarnings("unchecked")
            final TableRowSorter<CanOpenPdoMappingTableModel> sorter
                    = (TableRowSorter<CanOpenPdoMappingTableModel>) table.getRowSorter();
            if (text.isEmpty()) {
                sorter.setRowFilter(null);
            } else {
                // Pattern.quote makes the text match literally, so "." or "(" are not treated as
                // regex syntax, and "(?i)" ignores case. With no column indices given, a row stays
                // visible if any of its columns contains the text.
                sorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
            }
        }
    }

    /**
     * Creates only the scroll pane and a GroupLayout. The constructor swaps in a BorderLayout
     * afterwards, so the sizes given here do not shape the finished panel.
     */
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE)
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 336, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }                      

    // Variables declaration - do not modify                     
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration                   
}
