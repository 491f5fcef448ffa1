/*
 * Backs a Swing table of access-control rows. A list of fixed rows comes first and a list of user
 * rows follows, and each table row index is mapped onto one of the two lists by offsetting it with
 * the fixed-row count. Each RowModel holds the cell values for the columns it handles, plus
 * per-column flags set once through its Builder that decide whether JTable may edit a cell. Cell
 * reads and writes go through getRowModel. Only addRow and removeRow fire table events, and only
 * for user rows. RowModelSelectedParameters forms a tree whose visibility changes spread up to
 * parents or down to children.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlaccesscontrolapi.AbstractAccessControl.COLUMN;

public class AccessControlTableModel extends AbstractTableModel {

    /**
     * Rows shown above the user rows; filled only through the live list returned by
     * accessControlFixedRows(), and no table event is fired when it changes.
     */
    private final List<RowModel> accessControlFixedRows;
    /**
     * Rows added and removed through addRow and removeRow; their table indexes start right after
     * the last fixed row.
     */
    private final List<RowModel> accessControlUserRows = new ArrayList<>();

    public AccessControlTableModel() {
        this.accessControlFixedRows = new ArrayList<>();
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN.values()[column].columnName();
    }

    @Override
    public int getRowCount() {
        // Total row count is fixed plus user rows, e.g. 2 fixed and 3 user rows give 5.
        return userRowToIndex(accessControlUserRows.size());
    }

    @Override
    public int getColumnCount() {
        return COLUMN.values().length;
    }

    void addRow(final RowModel rowModel) {
        accessControlUserRows.add(rowModel);
        // The new row is last in the user list, so its table index is its user index plus the
        // fixed count; with 2 fixed rows and 3 user rows after the add, row 4 is reported as
        // inserted.
        final int size = userRowToIndex(accessControlUserRows.size() - 1);
        fireTableRowsInserted(size, size);
    }

    boolean removeRow(final RowModel rowModel) {
        // The index is taken before removal, since indexOf no longer finds the row once it is
        // gone.
        final int index = userRowToIndex(accessControlUserRows.indexOf(rowModel));
        final boolean result = accessControlUserRows.remove(rowModel);
        fireTableRowsDeleted(index, index);
        return result;
    }

    /**
     * Returns the live user-row list itself; changes made through it are not announced to table
     * listeners.
     */
    public List<RowModel> accessControlRows() {
        return accessControlUserRows;
    }

    public List<RowModel> accessControlFixedRows() {
        return accessControlFixedRows;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Editability is fixed per row by the flags given to its Builder; columns not listed here
        // are never editable.
        final RowModel rowModel = getRowModel(rowIndex);
        switch (COLUMN.values()[columnIndex]) {
            case USERNAME:
                return rowModel.usernameEnabled;
            case DEVICE_PASSWORD:
                return rowModel.devicePasswordEnabled;
            case CONNECTION_PASSWORD:
                return rowModel.connectionPasswordEnabled;
            case TRANSFER:
                return rowModel.transferEnabled;
            default:
                return false;
        }
    }

    /**
     * Converts a table index to a user-list index, e.g. table row 3 with 2 fixed rows is user row
     * 1.
     */
    private int indexToUserRow(int rowIndex) {
        return rowIndex - accessControlFixedRows.size();
    }

    private int userRowToIndex(int rowIndex) {
        return rowIndex + accessControlFixedRows.size();
    }

    public RowModel getRowModel(int rowIndex) {
        final RowModel rowModel;
        // Indexes below the fixed count pick a fixed row; anything else is shifted into the user
        // list, whose get throws for an out-of-range index.
        if (rowIndex < accessControlFixedRows.size()) {
            rowModel = accessControlFixedRows.get(rowIndex);
        } else {
            rowModel = accessControlUserRows.get(indexToUserRow(rowIndex));
        }
        return rowModel;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return getRowModel(rowIndex).getValue(COLUMN.values()[columnIndex]);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        final RowModel rowModel = getRowModel(rowIndex);
        switch (COLUMN.values()[columnIndex]) {
            case USERNAME:
                // Values are cast to the column's type, so a value of another type raises
                // ClassCastException; for TRANSFER a null Boolean fails on unboxing.
                rowModel.username = (String) aValue;
                break;
            case DEVICE_PASSWORD:
                rowModel.devicePassword = (String) aValue;
                break;
            case CONNECTION_PASSWORD:
                rowModel.connectionPassword = (String) aValue;
                break;
            case TRANSFER:
                rowModel.transfer = (Boolean) aValue;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // JTable uses this class to pick the renderer and editor for the column.
        return COLUMN.values()[columnIndex].clazz();
    }

    /**
     * One table row: the four enabled flags are fixed at build time, while the cell values can
     * change through the setters or the table model.
     */
    public static final class RowModel {

        private final RowModelSelectedParameters selectedParameters;
        private final boolean usernameEnabled;
        private final boolean devicePasswordEnabled;
        private final boolean connectionPasswordEnabled;
        private final boolean transferEnabled;

        private String username;
        private String connectionPassword;
        private String devicePassword;
        private boolean transfer;

        public RowModel(Builder builder) {
            this.selectedParameters = builder.selectedParameters;
            this.usernameEnabled = builder.usernameEnabled;
            this.connectionPasswordEnabled = builder.connectionPasswordEnabled;
            this.devicePasswordEnabled = builder.devicePasswordEnabled;
            this.transferEnabled = builder.transferEnabled;
            this.username = builder.username;
            this.connectionPassword = builder.connectionPassword;
            this.devicePassword = builder.devicePassword;
            this.transfer = builder.transfer;
        }

        public static final class Builder {

            private final RowModelSelectedParameters selectedParameters;
            private boolean usernameEnabled;
            private boolean devicePasswordEnabled;
            private boolean connectionPasswordEnabled;
            private boolean transferEnabled;
            private String username;
            private String connectionPassword;
            private String devicePassword;
            private boolean transfer;

            public Builder(RowModelSelectedParameters selectedParameters) {
                this.selectedParameters = selectedParameters;
                // By default every column is editable, the username is preset and transfer is on;
                // callers override only what differs.
                usernameEnabled = true;
                devicePasswordEnabled = true;
                connectionPasswordEnabled = true;
                transferEnabled = true;
                username = "User";
                connectionPassword = "";
                devicePassword = "";
                transfer = true;
            }

            public Builder usernameEnabled(boolean usernameEnabled) {
                this.usernameEnabled = usernameEnabled;
                return this;
            }

            public Builder connectionPasswordEnabled(boolean passwordEnabled) {
                this.connectionPasswordEnabled = passwordEnabled;
                return this;
            }

            public Builder devicePasswordEnabled(boolean passwordEnabled) {
                this.devicePasswordEnabled = passwordEnabled;
                return this;
            }

            public Builder transferEnabled(boolean transferEnabled) {
                this.transferEnabled = transferEnabled;
                return this;
            }

            public Builder username(String username) {
                this.username = username;
                return this;
            }

            public Builder connectionPassword(String password) {
                this.connectionPassword = password;
                return this;
            }

            public Builder devicePassword(String password) {
                this.devicePassword = password;
                return this;
            }

            public Builder transfer(boolean transfer) {
                this.transfer = transfer;
                return this;
            }

            public RowModel build() {
                return new RowModel(this);
            }
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getConnectionPassword() {
            return connectionPassword;
        }

        public void setConnectionPassword(String connectionPassword) {
            this.connectionPassword = connectionPassword;
        }

        public String getDevicePassword() {
            return devicePassword;
        }

        public void setDevicePassword(String devicePassword) {
            this.devicePassword = devicePassword;
        }

        public boolean isTransfer() {
            return transfer;
        }

        public void setTransfer(boolean transfer) {
            this.transfer = transfer;
        }

        public RowModelSelectedParameters getSelectedParameters() {
            return selectedParameters;
        }

        public Object getValue(COLUMN column) {
            switch (column) {
                case USERNAME:
                    return getUsername();
                case DEVICE_PASSWORD:
                    return getDevicePassword();
                case CONNECTION_PASSWORD:
                    return getConnectionPassword();
                case TRANSFER:
                    return isTransfer();
            }
            // Any column not handled by the switch ends in an error rather than a value.
            throw new IllegalAccessError("Invalid column");
        }

        public void setValue(COLUMN column, Object value) {
            // The value's runtime class must equal the column's declared class exactly, so a
            // subclass is rejected too, and a null value throws NullPointerException here.
            if (column.clazz() != value.getClass()) {
                throw new IllegalArgumentException("Invalid column class");
            }
            switch (column) {
                case USERNAME:
                    setUsername((String) value);
                    break;
                case DEVICE_PASSWORD:
                    setDevicePassword((String) value);
                    break;
                case CONNECTION_PASSWORD:
                    setConnectionPassword((String) value);
                    break;
                case TRANSFER:
                    setTransfer((Boolean) value);
            }
        }
    }

    /**
     * A node in a tree of parameters: the parent is fixed at creation, and children are added
     * separately with addRowModelSelectedParameters, so the two links are set independently and
     * must agree for setVisible to reach the same nodes in both directions.
     */
    public static class RowModelSelectedParameters {

        private final String id;
        private final String displayName;
        private final String description;
        private final RowModelSelectedParameters parent;
        private boolean readOnlyEditable;
        private boolean visibleEditable;
        private boolean visible;
        private boolean readOnly;
        private final List<RowModelSelectedParameters> selectedParameters;

        private RowModelSelectedParameters(String id, RowModelSelectedParameters parent, String displayName, String description, boolean visibleEditable, boolean readOnlyEditable, boolean visible, boolean readOnly) {
            this.id = id;
            this.parent = parent;
            this.displayName = displayName;
            this.description = description;
            this.visibleEditable = visibleEditable;
            this.readOnlyEditable = readOnlyEditable;
            this.visible = visible;
            this.readOnly = readOnly;
            this.selectedParameters = new ArrayList<>();
        }

        public static RowModelSelectedParameters create(String id, RowModelSelectedParameters parent, String displayName, String description, boolean visibleEditable, boolean readOnlyEditable) {
            // Shorter form that starts the node both visible and read-only; a null id throws
            // NullPointerException from Preconditions.
            return create(Preconditions.checkNotNull(id), parent, displayName, description, visibleEditable, readOnlyEditable, true, true);
        }

        public static RowModelSelectedParameters create(String id, RowModelSelectedParameters parent, String displayName, String description, boolean visibleEditable, boolean readOnlyEditable, boolean visible, boolean readOnly) {
            return new RowModelSelectedParameters(Preconditions.checkNotNull(id), parent, displayName, description, visibleEditable, readOnlyEditable, visible, readOnly);
        }

        public boolean isVisibleEditable() {
            return visibleEditable;
        }

        public void setVisibleEditable(boolean visibleEditable) {
            this.visibleEditable = visibleEditable;
        }

        public boolean isReadOnlyEditable() {
            return readOnlyEditable;
        }

        public void setReadOnlyEditable(boolean readOnlyEditable) {
            this.readOnlyEditable = readOnlyEditable;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            // Showing a node walks up the parent chain and marks each ancestor visible by writing
            // its field directly, so the ancestors' other children stay as they were; with A above
            // B above C, showing C also shows B and A.
            if (visible) {
                RowModelSelectedParameters parentTree = parent;
                while (parentTree != null) {
                    parentTree.visible = true;
                    parentTree = parentTree.parent;
                }
            } else {
                // Hiding a node first hides its children, recursively, so with A above B above C,
                // hiding A hides B and C too.
                selectedParameters.stream().forEach(s -> s.setVisible(false));
            }
            this.visible = visible;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public void addRowModelSelectedParameters(RowModelSelectedParameters rowModelSelectedParameters) {
            // The child's own parent is not set here; it comes only from create.
            selectedParameters.add(rowModelSelectedParameters);
        }

        public List<RowModelSelectedParameters> selectedParameters() {
            // Callers get a read-only view, so children can only be added through
            // addRowModelSelectedParameters.
            return Collections.unmodifiableList(selectedParameters);
        }
    }

}
