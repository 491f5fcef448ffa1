/*
 * Supplies a Swing table of access-control roles in which a list of fixed rows always comes first,
 * followed by the editable role rows. Every table index is a position in the fixed list when it is
 * below that list's size; otherwise the index minus the fixed count is a position in the role
 * list. Columns come from the COLUMN enum by ordinal. Cells become editable only after
 * setEdditingRoles(true) and setSelectedRow have been called, and then only on the selected row
 * and only where that row's per-column enabled flag, fixed at build time, allows it. Rows also
 * carry a tree of RowModelSelectedParameters nodes that propagate visibility up and down.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlaccesscontrolapi.AbstractAccessControlRbacRoles;

public class AccessControlRbacRolesTableModel extends AbstractTableModel {

    /**
     * Filled only through the list returned by accessControlFixedRows(); its size shifts the table
     * index of every role row.
     */
    private final List<RowModel> accessControlFixedRows;
    private final List<RowModel> accessControlRolesRows;

    /**
     * Gates every cell edit in isCellEditable; while false, no cell is editable.
     */
    private boolean edditingRoles = false;

    /**
     * Holds a table index, not a role-list index, so adding fixed rows after it is set points it
     * at a different row.
     */
    private int selectedRow = 0;

    public AccessControlRbacRolesTableModel() {
        accessControlRolesRows = new ArrayList<>();
        accessControlFixedRows = new ArrayList<>();
    }

    @Override
    public String getColumnName(int column) {
        // Column index is used as the enum ordinal, so it must be below COLUMN.values().length or
        // an ArrayIndexOutOfBoundsException is thrown.
        return AbstractAccessControlRbacRoles.COLUMN.values()[column].columnName();
    }

    @Override
    public int getRowCount() {
        // Counts fixed plus role rows, e.g. 2 fixed and 3 roles give 5.
        return userRowToIndex(accessControlRolesRows.size());
    }

    @Override
    public int getColumnCount() {
        return AbstractAccessControlRbacRoles.COLUMN.values().length;
    }

    void addRow(RowModel rowModel) {
        accessControlRolesRows.add(rowModel);
        // Converts the new last role position to its table index: with 2 fixed rows and 3 roles
        // after the add, userRowToIndex(3) - 1 = 4.
        final int size = userRowToIndex(accessControlRolesRows.size()) - 1;
        fireTableRowsInserted(size, size);
    }

    boolean removeRow(RowModel rowModel) {
        // The index is taken before removal, since the row can no longer be found once it is
        // removed.
        final int index = userRowToIndex(accessControlRolesRows.indexOf(rowModel));
        final boolean result = accessControlRolesRows.remove(rowModel);
        fireTableRowsDeleted(index, index);
        return result;
    }

    /**
     * The copy gets the source name plus "_1" (e.g. "admin" becomes "admin_1") and the three
     * option values; its enabled flags and selected parameters stay as newRowModel was built.
     */
    void cloneRow(RowModel rowModel, RowModel newRowModel) {
        newRowModel.setRoleName(rowModel.getRoleName() + "_1");
        newRowModel.setWpsOption(rowModel.getWpsOption());
        newRowModel.setFirmwareOption(rowModel.getFirmwareOption());
        newRowModel.setTransferOption(rowModel.getTransferOption());
        accessControlRolesRows.add(newRowModel);
        final int size = userRowToIndex(accessControlRolesRows.size()) - 1;
        fireTableRowsInserted(size, size);
    }

    int getSelectedRow(RowModel rowModel) {
        // Returns the table index of a role row, offset by the fixed-row count.
        return userRowToIndex(accessControlRolesRows.indexOf(rowModel));
    }

    void updateTable() {
        // Signals a full refresh, for changes made to rows without going through addRow, removeRow
        // or cloneRow.
        fireTableDataChanged();
    }

    void setSelectedRow(RowModel rowModel) {
        selectedRow = userRowToIndex(accessControlRolesRows.indexOf(rowModel));
    }

    public List<RowModel> accessControlRows() {
        // Returns the backing list itself, so adding or removing through it fires no table events.
        return accessControlRolesRows;
    }

    public List<RowModel> accessControlFixedRows() {
        return accessControlFixedRows;
    }

    void setEdditingRoles(boolean edditingRoles) {
        this.edditingRoles = edditingRoles;
    }

    public boolean getEdditingRoles() {
        return edditingRoles;
    }

    @Override
    public boolean isCellEditable(int index, int columnIndex) {
        // The row is fetched before the edit check, so an out-of-range index throws even when the
        // answer would be false.
        final RowModel rowModel = getRowModel(index);
        // Both operands are evaluated (non-short-circuit &); editing needs the mode flag and a
        // match with the stored table index.
        if (edditingRoles & selectedRow == index) {
            switch (AbstractAccessControlRbacRoles.COLUMN.values()[columnIndex]) {
                case ROLE_NAME:
                    return rowModel.roleNameEnabled;
                case WPS_OPTION:
                    return rowModel.wpsOptionEnabled;
                case FIRMWARE_OPTION:
                    return rowModel.firmwareOptionEnabled;
                case TRANSFER_OPTION:
                    return rowModel.transferOptionEnabled;
            }
        }
        return false;
    }

    private int indexToUserRow(int index) {
        // Inverse of userRowToIndex: with 2 fixed rows, table index 4 maps to role position 2.
        return index - accessControlFixedRows.size();
    }

    private int userRowToIndex(int userRow) {
        return userRow + accessControlFixedRows.size();
    }

    public RowModel getRowModel(int index) {
        RowModel rowModel;
        // Indexes below the fixed-row count resolve to fixed rows, all others to role rows.
        if (index < accessControlFixedRows.size()) {
            rowModel = accessControlFixedRows.get(index);
        } else {
            rowModel = accessControlRolesRows.get(indexToUserRow(index));
        }
        return rowModel;
    }

    @Override
    public Object getValueAt(int index, int columnIndex) {
        return getRowModel(index).getValue(AbstractAccessControlRbacRoles.COLUMN.values()[columnIndex]);
    }

    @Override
    public void setValueAt(final Object value, int index, int columnIndex) {
        final RowModel rowModel = getRowModel(index);
        switch (AbstractAccessControlRbacRoles.COLUMN.values()[columnIndex]) {
            case ROLE_NAME:
                rowModel.roleName = String.class.cast(value);
                break;
            case WPS_OPTION:
                rowModel.wpsOption = Boolean.class.cast(value);
                break;
            case FIRMWARE_OPTION:
                rowModel.firmwareOption = Boolean.class.cast(value);
                break;
            case TRANSFER_OPTION:
                rowModel.transferOption = Boolean.class.cast(value);
                break;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return AbstractAccessControlRbacRoles.COLUMN.values()[columnIndex].clazz();
    }

    /**
     * One table row: the four enabled flags are final and decide editability, while the name and
     * options change through setters or setValueAt.
     */
    public final static class RowModel {

        private RowModelSelectedParameters selectedParameters;
        private final boolean roleNameEnabled;
        private final boolean wpsOptionEnabled;
        private final boolean firmwareOptionEnabled;
        private final boolean transferOptionEnabled;

        private String roleName;
        private boolean wpsOption;
        private boolean firmwareOption;
        private boolean transferOption;

        public RowModel(Builder builder) {
            this.selectedParameters = builder.selectedParameters;
            this. roleNameEnabled = builder.roleNameEnabled;
            this. firmwareOptionEnabled = builder.firmwareOptionEnabled;
            this. wpsOptionEnabled = builder.wpsOptionEnabled;
            this. transferOptionEnabled = builder.transferOptionEnabled;
            this. roleName = builder.roleName;
            this. wpsOption = builder.wpsOption;
            this. firmwareOption = builder.firmwareOption;
            this. transferOption = builder.transferOption;
        }

        public static final class Builder {

            private RowModelSelectedParameters selectedParameters;
            private boolean roleNameEnabled;
            private boolean wpsOptionEnabled;
            private boolean firmwareOptionEnabled;
            private boolean transferOptionEnabled;

            private String roleName;
            private boolean wpsOption;
            private boolean firmwareOption;
            private boolean transferOption;

            /**
             * Defaults every column to enabled, the name to the empty string and all options to
             * false until the chained setters change them.
             */
            public Builder(RowModelSelectedParameters selectedParameters) {
                this.selectedParameters = selectedParameters;
                this.roleNameEnabled = true;
                this.wpsOptionEnabled = true;
                this.firmwareOptionEnabled = true;
                this.transferOptionEnabled = true;
                this.roleName = "";
                this.wpsOption = false;
                this.firmwareOption = false;
                this.transferOption = false;
            }

            public Builder roleNameEnabled(boolean roleNameEnabled) {
                this.roleNameEnabled = roleNameEnabled;
                return this;
            }

            public Builder firmwareOptionEnabled(boolean firmwareOptionEnabled) {
                this.firmwareOptionEnabled = firmwareOptionEnabled;
                return this;
            }

            public Builder wpsOptionEnabled(boolean wpsOptionEnabled) {
                this.wpsOptionEnabled = wpsOptionEnabled;
                return this;
            }

            public Builder transferOptionEnabled(boolean transferOptionEnabled) {
                this.transferOptionEnabled = transferOptionEnabled;
                return this;
            }

            public Builder roleName(String roleName) {
                this.roleName = roleName;
                return this;
            }

            public Builder wpsOption(boolean wpsOption) {
                this.wpsOption = wpsOption;
                return this;
            }

            public Builder firmwareOption(boolean firmwareOption) {
                this.firmwareOption = firmwareOption;
                return this;
            }

            public Builder transferOption(boolean transferOption) {
                this.transferOption = transferOption;
                return this;
            }

            public RowModel build() {
                return new RowModel(this);
            }

        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public boolean getWpsOption() {
            return wpsOption;
        }

        public void setWpsOption(boolean wpsOption) {
            this.wpsOption = wpsOption;
        }

        public boolean getFirmwareOption() {
            return firmwareOption;
        }

        public boolean getTransferOption() {
            return transferOption;
        }

        public void setFirmwareOption(boolean firmwareOption) {
            this.firmwareOption = firmwareOption;
        }

        /**
         * Returns the same field as getTransferOption.
         */
        public boolean isTransferOption() {
            return transferOption;
        }

        public void setTransferOption(boolean transferOption) {
            this.transferOption = transferOption;
        }

        public RowModelSelectedParameters getSelectedParameters() {
            return selectedParameters;
        }

        public void setSelectedParameters(RowModelSelectedParameters selectedParameters) {
            this.selectedParameters = selectedParameters;

        }

        public Object getValue(AbstractAccessControlRbacRoles.COLUMN column) {
            switch (column) {
                case ROLE_NAME:
                    return getRoleName();
                case WPS_OPTION:
                    return getWpsOption();
                case FIRMWARE_OPTION:
                    return getFirmwareOption();
                case TRANSFER_OPTION:
                    return isTransferOption();
                default:
                    // Reached for any COLUMN constant not listed above.
                    throw new IllegalAccessError("Invalid column");
            }
        }

        public void setValue(AbstractAccessControlRbacRoles.COLUMN column, Object value) {
            // Requires an exact class match, so subclasses are rejected and a null value throws
            // NullPointerException at getClass().
            if (column.clazz() != value.getClass()) {
                throw new IllegalArgumentException("Invalid column class");
            }
            switch (column) {
                case ROLE_NAME:
                    setRoleName(String.class.cast(value));
                    break;
                case WPS_OPTION:
                    setWpsOption(Boolean.class.cast(value));
                    break;
                case FIRMWARE_OPTION:
                    setFirmwareOption(Boolean.class.cast(value));
                    break;
                case TRANSFER_OPTION:
                    setTransferOption(Boolean.class.cast(value));
                    break;
            }
        }
    }

    /**
     * A node in a parameter tree: the parent link is set at creation, and children are added
     * separately, so the caller must keep both sides consistent.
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
            // Shorthand that starts the node visible and read-only; a null id throws
            // NullPointerException.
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
            if (visible) {
                // Showing a node also shows every ancestor by writing their fields directly: for
                // A→B→C, C.setVisible(true) makes B and A visible without touching their other
                // children.
                RowModelSelectedParameters parentTree = parent;
                while (parentTree != null) {
                    parentTree.visible = true;
                    parentTree = parentTree.parent;
                }

            } else {
                // Hiding recurses through setVisible, so every descendant is hidden:
                // A.setVisible(false) hides B and then C.
                selectedParameters.stream().forEach((s) -> {
                    s.setVisible(false);
                });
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
            // Does not set the child's parent, which comes only from the create call.
            selectedParameters.add(rowModelSelectedParameters);
        }

        public List<RowModelSelectedParameters> selectedParameters() {
            // A read-only view; changes go through addRowModelSelectedParameters.
            return Collections.unmodifiableList(selectedParameters);
        }

    }

}
