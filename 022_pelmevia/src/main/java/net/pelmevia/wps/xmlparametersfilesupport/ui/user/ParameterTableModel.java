/*
 * Adapts a list of RowModel rows to a Swing table whose columns are the RowModel.COLUMN constants,
 * with each column index equal to its constant's ordinal. The constructor splits the rows into a
 * full list and a visible subset. It also hooks a listener onto every user value and monitoring
 * value, storing each listener as a client property so removeTableModel can detach the same
 * instances. When a value reports a device update, its listener bolds the matching cell on the
 * Swing event thread, and a shared scheduler clears it 100 ms later. Row indices passed in by the
 * table are positions in the visible subset, not in the full list.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode.UserParameterController.AccessControlMonitoring;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterVarmap;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel.COLUMN;

public class ParameterTableModel extends AbstractTableModel {

    private static final String PROP_USER_LISTENER = "PropUserListener";
    private static final String PROP_MONITORING_LISTENER = "PropMonitoringListener";

    /**
     * Rows shown by the table, kept in the same order as table; every row index this model
     * receives or reports is a position in this list.
     */
    private final List<RowModel> visibleTable;
    /**
     * All rows, including hidden ones; listeners are attached to and removed from each of them.
     */
    private final List<RowModel> table;
    /**
     * The shared Collections.EMPTY_LIST instance means monitoring is off; isMonitoring tests
     * identity, so any other list, even an empty one, counts as monitoring on.
     */
    List<AccessControlMonitoring> accessControlMonitoring = Collections.EMPTY_LIST;

    /**
     * One pool shared by every instance; it times the reset of each bold highlight 100 ms later.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(10);

    private ParameterTableModel(List<RowModel> table, List<AccessControlMonitoring> accessControlMonitoring) {
        this.table = table;
        this.accessControlMonitoring = accessControlMonitoring;
        visibleTable = new ArrayList<>();
        // A row starts visible only when both its user and monitoring visibility flags are set,
        // but every row, visible or not, gets listeners, so a later updateTable can show it
        // without registering again.
        table.stream().forEach((row) -> {
            if (row.isUserVisible() && row.isMonitoringVisible()) {
                visibleTable.add(row);
            }
            if (row.isStructure()) {
                // For a structure row, each element gets its own pair of listeners, and all of
                // them report the parent row, so a change in any element highlights the parent's
                // cell.
                row.getStructureElements().stream().forEach((vp) -> {
                    ValueChangeListener userListener = new ValueChangeListener(this, row, COLUMN.USER);
                    // Kept on the element so removeTableModel can find this exact listener
                    // instance; a newly built listener would not match on removal.
                    vp.putClientProperty(PROP_USER_LISTENER, userListener);
                    vp.getUserValueImp().getUserValue().addPropertyChangeListener(userListener);
                    ValueChangeListener monitoringListener = new ValueChangeListener(this, row, COLUMN.MONITORED);
                    vp.putClientProperty(PROP_MONITORING_LISTENER, monitoringListener);
                    vp.getMonitoringValue().addPropertyChangeListener(monitoringListener);
                });
            } else {
                ValueChangeListener userListener = new ValueChangeListener(this, row, COLUMN.USER);
                row.putClientProperty(PROP_USER_LISTENER, userListener);
                row.getUserValueImp().getUserValue().addPropertyChangeListener(userListener);
                ValueChangeListener monitoringListener = new ValueChangeListener(this, row, COLUMN.MONITORED);
                row.putClientProperty(PROP_MONITORING_LISTENER, monitoringListener);
                row.getMonitoringValue().addPropertyChangeListener(monitoringListener);
            }
        });
    }

    public static ParameterTableModel createTableModel(List<RowModel> table, List<AccessControlMonitoring> accessControlMonitoring) {
        return new ParameterTableModel(table, accessControlMonitoring);
    }

    /**
     * Detaches every listener the constructor registered, walking the rows the same way; until
     * this runs, the value objects keep notifying this model and keep it reachable.
     */
    public void removeTableModel() {
        table.stream().forEach((row) -> {
            if (row.isStructure()) {
                row.getStructureElements().stream().forEach((vp) -> {
                    ValueChangeListener userListener = (ValueChangeListener) vp.getClientProperty(PROP_USER_LISTENER);
                    vp.getUserValueImp().getUserValue().removePropertyChangeListener(userListener);
                    ValueChangeListener monitoringListener = (ValueChangeListener) vp.getClientProperty(PROP_MONITORING_LISTENER);
                    vp.getMonitoringValue().removePropertyChangeListener(monitoringListener);
                });
            } else {
                ValueChangeListener userListener = (ValueChangeListener) row.getClientProperty(PROP_USER_LISTENER);
                row.getUserValueImp().getUserValue().removePropertyChangeListener(userListener);
                ValueChangeListener monitoringListener = (ValueChangeListener) row.getClientProperty(PROP_MONITORING_LISTENER);
                row.getMonitoringValue().removePropertyChangeListener(monitoringListener);
            }
        });
    }

    /**
     * Reports the highlight flag for a visible row's USER or MONITORED cell; any other column is
     * never bold.
     */
    boolean isBold(int row, int column) {
        boolean bold = false;
        if (column == COLUMN.USER.ordinal()) {
            RowModel rowModel = getRowModel(row);
            bold = rowModel.isUserBold();
        } else if (column == COLUMN.MONITORED.ordinal()) {
            RowModel rowModel = getRowModel(row);
            bold = rowModel.isMonitoringBold();
        }
        return bold;
    }

    /**
     * Sets the flag that isBold reads; columns other than USER and MONITORED are ignored.
     */
    void setBold(int row, int column, boolean value) {
        if (column == COLUMN.USER.ordinal()) {
            RowModel rowModel = getRowModel(row);
            rowModel.setUserBold(value);
        } else if (column == COLUMN.MONITORED.ordinal()) {
            RowModel rowModel = getRowModel(row);
            rowModel.setMonitoringBold(value);
        }
    }

    /**
     * True when the user and monitored values compare equal with ==; for a structure row, the loop
     * checks elements in order and stops at the first pair that differs, so an empty structure
     * yields true.
     */
    boolean monitoredUserValueEquals(int row) {
        RowModel rowModel = getRowModel(row);
        boolean valueEquals = true;
        if (rowModel.isStructure()) {
            ParameterVarmap element;
            for (int i = 0; i < rowModel.getStructureElements().size() && valueEquals; i++) {
                element = rowModel.getStructureElements().get(i);
                valueEquals = element.getUserValueImp().getUserValue().getValue() == element.getMonitoringValue().getValue();
            }
        } else {
            valueEquals = rowModel.getUserValueImp().getUserValue().getValue() == rowModel.getMonitoringValue().getValue();
        }
        return valueEquals;
    }

    public void setMonitoring(List<AccessControlMonitoring> accessControlMonitoring) {
        this.accessControlMonitoring = accessControlMonitoring;
        // Notification is queued on the Swing event thread, so this can be called from any thread;
        // the structure change makes listening tables refresh and pick up the new isMonitoring
        // result used by isCellEditable.
        SwingUtilities.invokeLater(() -> {
            fireTableStructureChanged();
        });

    }

    public boolean isMonitoring() {
        return accessControlMonitoring != Collections.EMPTY_LIST;
    }

    @Override
    public int getRowCount() {
        return visibleTable.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN.values().length;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // columnIndex is read as a COLUMN ordinal; an index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        visibleTable.get(rowIndex).setValue(COLUMN.values()[columnIndex], aValue);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return visibleTable.get(rowIndex).getValue(COLUMN.values()[columnIndex]);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return COLUMN.values()[columnIndex].columName();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return COLUMN.values()[columnIndex].clazz();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Example: a MONITORED cell on a row with monitoring control enabled stays locked while
        // isMonitoring() is false, and a column that is not editable, or is neither USER nor
        // MONITORED, is never editable.
        RowModel rowModel = visibleTable.get(rowIndex);
        COLUMN columnValue = COLUMN.values()[columnIndex];

        /**
         * Verifica diferentes condições para permitir a edição, incluindo se o
         * modo monitoramento está ativado, o controle de acesso do usuário
         * e do monitoramento, e se a linha do modelo não está desabilitada por
         * acessórios e não é somente leitura.
         */
        return columnValue.isEditable() && (columnValue == COLUMN.USER && rowModel.isUserControlEnable() && rowModel.isMonitoringVisible()
                || columnValue == COLUMN.MONITORED && rowModel.isMonitoringControlEnable() && isMonitoring() && rowModel.isMonitoringVisible())
                && !rowModel.isAcessoryDisable()
                && !rowModel.isReadOnly();
    }

    /**
     * Column-level flag only; unlike isCellEditable, it ignores row state and monitoring.
     */
    public boolean isColumnEditable(int columnIndex) {
        COLUMN columnValue = COLUMN.values()[columnIndex];
        return columnValue.isEditable();
    }

    public RowModel getRowModel(int index) {
        return visibleTable.get(index);
    }

    public int getIndex(RowModel rowModel) {
        // Returns -1 for a row that is not currently visible.
        return visibleTable.indexOf(rowModel);
    }

    /**
     * Selects by user visibility alone, so a row hidden only by its monitoring flag is not listed
     * here.
     */
    public List<RowModel> getHiddenRows() {
        List<RowModel> list = new ArrayList<>();
        table.stream().filter((m) -> (!m.isUserVisible())).forEach((m) -> {
            list.add(m);
        });
        return list;
    }

    public void updateTable() {
        // Rebuilds the visible list from user visibility only, whereas the constructor also
        // required monitoring visibility; the event below fires directly, without the invokeLater
        // used in setMonitoring.
        visibleTable.clear();
        table.stream().filter((m) -> (m.isUserVisible())).forEach((m) -> {
            visibleTable.add(m);
        });
        fireTableStructureChanged();
    }

    /**
     * Bridges a property change on one value object to a timed highlight of one cell; model, row
     * and column are fixed at construction.
     */
    private final class ValueChangeListener implements PropertyChangeListener {

        private final ParameterTableModel model;
        private final RowModel rowModel;
        private final RowModel.COLUMN column;

        public ValueChangeListener(ParameterTableModel model, RowModel rowModel, RowModel.COLUMN column) {
            this.model = model;
            this.rowModel = rowModel;
            this.column = column;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the device-update event triggers a highlight; other property names on the same
            // value are ignored.
            if (evt.getPropertyName().equals("ParameterDeviceUpdate")) {
                // The index is looked up once and reused by both the bold task and the delayed
                // reset; -1 means the row is hidden, and then nothing is scheduled.
                final int index = model.getIndex(rowModel);
                if (index >= 0) {
                    SwingUtilities.invokeLater(() -> {
                        model.setBold(index, column.ordinal(), true);
                        model.fireTableCellUpdated(index, column.ordinal());
                    });
                    // After 100 ms the reset is handed back to the Swing event thread; a MONITORED
                    // change also repaints the row's USER cell.
                    SCHEDULER.schedule(() -> SwingUtilities.invokeLater(() -> {
                        model.setBold(index, column.ordinal(), false);
                        model.fireTableCellUpdated(index, column.ordinal());
                        if (column == RowModel.COLUMN.MONITORED) {
                            model.fireTableCellUpdated(index, RowModel.COLUMN.USER.ordinal());
                        }
                    }), 100, TimeUnit.MILLISECONDS);
                }
            }
        }
    }
}
