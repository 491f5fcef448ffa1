/*
 * Backs a Swing table that shows two row lists as one: fixed rows come first and user rows follow,
 * so every table index is shifted by the number of fixed rows. The conversion helpers, getRowModel
 * and the add and remove methods all apply that same offset. Each column index is looked up as an
 * ordinal of COLUMN, and that enum also supplies the column's name and class. Per-row flags set
 * through the builder decide which cells can be edited. A separate tree of selected-parameter
 * nodes records visibility, and setVisible keeps it consistent along the parent and child links.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlaccesscontrolapi.AbstractAccessControl.COLUMN;

/**
 * Table model that represents the internal representation of the rbac access
 * control file.
 */
public class AccessControlRbacNetworksTableModel extends AbstractTableModel {

    /**
     * Shown at table indexes 0 to size minus one; no shown method of the model removes them.
     */
    private final List<RowModel> accessControlFixedRows; // Fixed rows, they can't be deleted
    /**
     * Shown after the fixed rows; this is the only list that addRow and removeRow change.
     */
    private final List<RowModel> accessControlUserRows;  // User rows, they can be deleted

    /**
     * Create a base model, creates the internal lists of data.
     */
    public AccessControlRbacNetworksTableModel() {
        this.accessControlUserRows = new ArrayList<>();
        this.accessControlFixedRows = new ArrayList<>();
    }

    @Override
    public String getColumnName(int column) {
        // The column index is the COLUMN ordinal, so an index outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return COLUMN.values()[column].columnName();
    }

    @Override
    public int getRowCount() {
        // Passing the user row count through the offset gives the total of both lists; for
        // example, 2 fixed and 3 user rows give 5.
        return userRowToIndex(accessControlUserRows.size());
    }

    @Override
    public int getColumnCount() {
        return COLUMN.values().length;
    }

    /**
     * @see AbstractTableModel
     * @param rowModel The added row
     */
    void addRow(RowModel rowModel) {
        accessControlUserRows.add(rowModel);
        // The new row is the last user row, so its table index is size minus one plus the fixed
        // count; with 2 fixed rows and 3 user rows it is 2 + 2 = 4.
        int size = userRowToIndex(accessControlUserRows.size() - 1);
        fireTableRowsInserted(size, size);
    }

    /**
     * @see AbstractTableModel
     * @param rowModel The remove row
     * @return if the row was removed
     */
    boolean removeRow(RowModel rowModel) {
        // The index is read before the row is removed, because after removal indexOf no longer
        // finds it. For a row that is not in the list, indexOf gives -1, but remove then returns
        // false and no event is fired.
        int index = userRowToIndex(accessControlUserRows.indexOf(rowModel));
        boolean result = accessControlUserRows.remove(rowModel);
        if (result) {
            fireTableRowsDeleted(index, index);
        }
        return result;
    }

    /**
     * @return The rows added to the model by the user
     */
    public List<RowModel> accessControlRows() {
        // Returns the list the model reads from, not a copy; rows added or removed through it do
        // not fire the table events that addRow and removeRow fire.
        return accessControlUserRows;
    }

    /**
     * @return The fixed rows of the model
     */
    public List<RowModel> accessControlFixedRows() {
        return accessControlFixedRows;
    }

    @Override
    public boolean isCellEditable(int index, int columnIndex) {
        // A cell can be edited only if its row's flag for that column is set; columns that are not
        // handled below are never editable.
        RowModel rowModel = getRowModel(index);
        switch (COLUMN.values()[columnIndex]) {
            case USERNAME:
                return rowModel.usernameEnabled;
            case DEVICE_PASSWORD:
                return rowModel.devicePasswordEnabled;
            case CONNECTION_PASSWORD:
                return rowModel.connectionPasswordEnabled;
            case TRANSFER:
                return rowModel.transferEnabled;
        }
        return false;
    }

    /**
     * Translate a index value to a user row value
     * @param index A value to translate
     * @return An index of the row (the index has an offset of elements in fixed
     * rows)
     */
    private int indexToUserRow(int index) {
        // For example, with 2 fixed rows, table index 3 becomes user row 1.
        return index - accessControlFixedRows.size();
    }

    /**
     * Translate a index row value to a index
     * @param userRow A value to translate
     * @return An index value of the user row(the row has an offset of elements in fixed
     * rows)
     */
    private int userRowToIndex(int userRow) {
        // This is the inverse of indexToUserRow; with 2 fixed rows, user row 1 becomes table index
        // 3.
        return userRow + accessControlFixedRows.size();
    }

    public RowModel getRowModel(int index) {
        RowModel rowModel;
        // Indexes below the fixed count select a fixed row; any other index is shifted into the
        // user list, which throws if the result is past its end.
        if (index < accessControlFixedRows.size()) {
            rowModel = accessControlFixedRows.get(index);
        } else {
            rowModel = accessControlUserRows.get(indexToUserRow(index));
        }
        return rowModel;
    }

    @Override
    public Object getValueAt(int index, int columnIndex) {
        return getRowModel(index).getValue(COLUMN.values()[columnIndex]);
    }

    @Override
    public void setValueAt(Object value, int index, int columnIndex) {
        // The value is cast to the column's type without a check and no change event is fired;
        // setValue on the row is the checked path.
        RowModel rowModel = getRowModel(index);

        switch (COLUMN.values()[columnIndex]) {
            case USERNAME:
                rowModel.username = (String) value;
                break;
            case DEVICE_PASSWORD:
                rowModel.devicePassword = (String) value;
                break;
            case CONNECTION_PASSWORD:
                rowModel.connectionPassword = (String) value;
                break;
            case TRANSFER:
                // The cast Boolean is unboxed into the primitive field, so a null value here
                // throws NullPointerException.
                rowModel.transfer = (Boolean) value;
                break;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return COLUMN.values()[columnIndex].clazz();
    }

    /**
     * Represents a row of the model, visible to the GUI
     */
    public static final class RowModel {

        /**
         * Set once at construction and shared with the builder that made this row.
         */
        private final RowModelSelectedParameters selectedParameters;
        /*
         * The name may be typed by hand so its editable
         */
        private String username;
        private String connectionPassword;
        private String devicePassword;
        /*
         * Whether transfer is allowed
         */
        private boolean transfer;
        /*
         * Which fields can be edited in the table
         */
        private final boolean usernameEnabled;
        private final boolean devicePasswordEnabled;
        private final boolean connectionPasswordEnabled;
        private final boolean transferEnabled;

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

        /**
         * Uses the builder pattern to create the instance
         */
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

            /**
             * Initialize the instance with the fixed values
             *
             * @param rowModelSelectedParameters The row selected parameters.
             */
            public Builder(RowModelSelectedParameters rowModelSelectedParameters) {
                this.selectedParameters = rowModelSelectedParameters;
                this.usernameEnabled = true;
                this.devicePasswordEnabled = true;
                this.connectionPasswordEnabled = true;
                this.transferEnabled = true;
                // New rows default to every field editable, the username "User", empty passwords
                // and transfer allowed; the setters below override each default before build.
                this.username = "User"; // NOI18N
                this.connectionPassword = "";
                this.devicePassword = "";
                this.transfer = true;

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
                // The row copies the builder's current values, so changing the builder after build
                // does not affect rows already built.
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
                default:
                    // Only reached for a COLUMN constant that is not one of the four handled
                    // cases.
                    throw new IllegalAccessError("Invalid column");
            }
        }

        public void setValue(COLUMN column, Object value) {
            // The value must be non-null and its runtime class must equal the column's class
            // exactly; a subclass is rejected, and a null value throws NullPointerException on
            // getClass.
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
                    break;
            }
        }

        

    
    }

    /**
     * One node of a tree of parameters, each with an id, an optional parent and a list of
     * children. It holds visibility and read-only state plus flags saying whether those two states
     * may be edited.
     */
    public static class RowModelSelectedParameters{
        private final String id;
        
        private final String displayName;
        
        private final String description;
        
        /**
         * Null marks a root. setVisible walks up this link to reach the node's ancestors.
         */
        private final RowModelSelectedParameters parent;
        
        private  boolean readOnlyEditable;
        
        private  boolean visibleEditable;
        
        private  boolean visible;
        
        private  boolean readOnly;
        
        
        
        /**
         * Holds the child nodes; setVisible walks down this list to reach them. Children are added
         * only through addRowModelSelectedParameters, which does not set their parent link.
         */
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
            selectedParameters = new ArrayList<>();
        }
        
        public static RowModelSelectedParameters create(String id,RowModelSelectedParameters parent, String displayName, String description, boolean visibleEditable, boolean readOnlyEditable) {
            // This overload fixes visible and readOnly to true; an id of null throws
            // NullPointerException from checkNotNull.
            return create(Preconditions.checkNotNull(id), parent, displayName, description, visibleEditable, readOnlyEditable, true,true);    
        }
        
        public static RowModelSelectedParameters create(String id,RowModelSelectedParameters parent, String displayName, String description, boolean visibleEditable, boolean readOnlyEditable,boolean visible,boolean readOnly) {
            return new RowModelSelectedParameters(Preconditions.checkNotNull(id),parent, displayName, description, visibleEditable, readOnlyEditable,visible,readOnly);    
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
            if(visible){
                // Making a node visible sets the field directly on each ancestor up to the root,
                // so a visible node never has a hidden parent chain. Siblings and children are
                // left unchanged.
                RowModelSelectedParameters parentTree = parent;
                while(parentTree != null){
                    parentTree.visible = true;
                    parentTree = parentTree.parent;
                }
            }else{
                // Hiding a node recurses through setVisible on every descendant, so a whole
                // subtree is hidden. This reaches only nodes that were added to the children list.
                this.selectedParameters.stream().forEach((s) -> {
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
        
        public void addRowModelSelectedParameters(RowModelSelectedParameters rowModelSelectedParameters){
            this.selectedParameters.add(rowModelSelectedParameters);
        }
        
        public List<RowModelSelectedParameters> selectedParameters(){
            // A read-only view over the live list, so later additions appear in it and any attempt
            // to modify it throws UnsupportedOperationException.
            return Collections.unmodifiableList(selectedParameters);
        }
        
    }

}
