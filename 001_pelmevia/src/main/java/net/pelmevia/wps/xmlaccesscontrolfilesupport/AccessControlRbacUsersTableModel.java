/*
 * Supplies a read-only Swing table of users, one row per RowModel in a single list, so each table
 * index is the list index. Columns come by ordinal from a private three-constant enum (username,
 * role, full name) whose headers are read from Bundle. No cell is ever editable; changes go
 * through addRow and removeRow, which fire row events, or through the row setters followed by
 * updateTable. Each row also holds two password strings that are not shown as columns.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AccessControlRbacUsersTableModel extends AbstractTableModel {

    private final List<RowModel> accessControlUsersRows;

    public AccessControlRbacUsersTableModel() {
        accessControlUsersRows = new ArrayList<>();
    }

    @Override
    public int getColumnCount() {
        return RbacUsersTableColumnSettings.COLUMN.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return RbacUsersTableColumnSettings.COLUMN.values()[column].columnName();
    }

    void addRow(RowModel rowModel) {
        accessControlUsersRows.add(rowModel);
        // The new row is the last one, so its index is size - 1, e.g. 3 after the fourth add.
        final int size = accessControlUsersRows.size() - 1;
        fireTableRowsInserted(size, size);
    }

    boolean removeRow(RowModel rowModel) {
        // Taken before removal, since the row cannot be found once removed.
        final int index = accessControlUsersRows.indexOf(rowModel);
        final boolean result = accessControlUsersRows.remove(rowModel);
        fireTableRowsDeleted(index, index);
        return result;
    }

    int getSelectedRow(RowModel rowModel) {
        return accessControlUsersRows.indexOf(rowModel);
    }

    void updateTable() {
        // Signals a full refresh after row fields were changed through setters.
        fireTableDataChanged();
    }

    public List<RowModel> accessControlRows() {
        // Returns the backing list itself; changes through it fire no table events.
        return accessControlUsersRows;
    }

    @Override
    public boolean isCellEditable(int index, int columnIndex) {
        // Always false, so table edits never reach the model.
        return false;
    }

    public RowModel getRowModel(int index) {
        return accessControlUsersRows.get(index);
    }

    @Override
    public int getRowCount() {
        return accessControlUsersRows.size();
    }

    @Override
    public Object getValueAt(int index, int columnIndex) {
        // Maps the column index to the enum constant by ordinal, then asks the row for that field.
        return getRowModel(index).getValue(RbacUsersTableColumnSettings.COLUMN.values()[columnIndex]);
    }

    /**
     * Username and full name are fixed at construction; role and both passwords can be replaced by
     * setters.
     */
    public final static class RowModel {

        private final String username;
        private String role;
        private final String fullName;
        private String ihmPassword;
        private String wpsPassword;

        public RowModel(String username, String role, String fullName, String ihmPassword, String wpsPassword) {
            this.username = username;
            this.role = role;
            this.fullName = fullName;
            this.ihmPassword = ihmPassword;
            this.wpsPassword = wpsPassword;
        }

        public Object getValue(RbacUsersTableColumnSettings.COLUMN column) {
            switch (column) {
                case USERNAME:
                    return getUsername();
                case ROLE:
                    return getRole();
                case FULLNAME:
                    return getFullName();
                default:
                    // Only the three listed constants have a value here.
                    throw new IllegalAccessError("Invalid column");
            }
        }

        public String getUsername() {
            return username;
        }

        public String getFullName() {
            return fullName;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getIhmPassword() {
            return ihmPassword;
        }

        public void setIhmPassword(String ihmPassword) {
            this.ihmPassword = ihmPassword;
        }

        public String getWpsPassword() {
            return wpsPassword;
        }

        public void setWpsPassword(String wpsPassword) {
            this.wpsPassword = wpsPassword;
        }

        public Object[] getUserTableData() {
            // Same order as the enum columns: username, role, full name.
            return new Object[]{getUsername(), getRole(), getFullName()};
        }

        public Object getValueAt(int columnIndex) {
            // Uses fixed positions 0 to 2 that match the enum ordinals; any other index throws.
            switch (columnIndex) {
                case 0:
                    return getUsername();
                case 1:
                    return getRole();
                case 2:
                    return getFullName();
                default:
                    throw new IllegalAccessError("Invalid column");
            }
        }

    }

    private static class RbacUsersTableColumnSettings {

        public static enum COLUMN {

            /**
             * Each constant holds a header text, a value class and a preferred width; declaration
             * order sets the column order.
             */
            USERNAME(Bundle.USERNAME(), String.class, 40),
            ROLE(Bundle.ROLE(), String.class, 40),
            FULLNAME(Bundle.FULLNAME(), String.class, 80);

            private final String columnName;
            private final Class<?> clazz;
            private final int preferredWidth;

            private COLUMN(String name, Class<?> clazz, int preferredWidth) {
                this.columnName = name;
                this.clazz = clazz;
                this.preferredWidth = preferredWidth;
            }

            public String columnName() {
                return columnName;
            }

            public Class<?> clazz() {
                return clazz;
            }

            public int preferredWidth() {
                return preferredWidth;
            }

        }
    }

}
