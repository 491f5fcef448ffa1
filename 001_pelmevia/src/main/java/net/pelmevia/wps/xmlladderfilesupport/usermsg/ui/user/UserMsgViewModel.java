/*
 * Holds the user message rows as a Swing table model and passes their edits on to change
 * listeners. Each UserMsgRowModel keeps a code, a fixed-width message and a description, and fires
 * its own ChangeSupport on every setter call. addRowModel subscribes the view model to those
 * events, and stateChanged forwards them to the view model's listeners. Rows change only through
 * addRowModel and removeRowModel, which also fire the table's insert and delete events, while the
 * list is exposed read-only.
 */
package net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlladderapi.AbstractUserMsg;

import org.openide.util.ChangeSupport;

public class UserMsgViewModel extends AbstractTableModel implements ChangeListener {

    /**
     * One table row. setValue treats the code as read-only, and it changes only when
     * removeRowModel renumbers the rows.
     */
    static final class UserMsgRowModel {

        private int code; //coluna
        private final ChangeSupport support;
        private String message;
        private String descriptionText;

        /**
         * Defaults the message and the description to empty strings, so a row built from a code
         * alone holds no null text.
         */
        static final class Builder {

            private final int code; //coluna
            private String message;
            private String descriptionText;

            public Builder(int code) {
                this.code = code;
                this.message = "";
                this.descriptionText = "";
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public Builder descriptionText(String descriptionText) {
                this.descriptionText = descriptionText;
                return this;
            }

            public UserMsgRowModel build() {
                return new UserMsgRowModel(this);
            }

        }

        public UserMsgRowModel(Builder builder) {
            this.code = builder.code;
            this.message = builder.message;
            this.descriptionText = builder.descriptionText;
            support = new ChangeSupport(this);
        }

        void addUpdateListener(ChangeListener l) {
            support.addChangeListener(l);
        }

        void removeUpdateListener(ChangeListener l) {
            support.removeChangeListener(l);
        }

        /**
         * Right-aligns the text in a field of msgSize characters and cuts off anything longer,
         * then notifies listeners; e.g. size 5 turns "AB" into "   AB" and "ABCDEFG" into "ABCDE".
         */
        public void setMessage(String message, int msgSize) {
            this.message = String.format("%1$" + msgSize + "s", message).substring(0, msgSize);
            support.fireChange();
        }

        public void setDescriptionText(String descriptionText) {
            this.descriptionText = descriptionText;
            support.fireChange();
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getDescriptionText() {
            return descriptionText;
        }

        /**
         * Maps a column constant to the matching property; any constant other than the three
         * handled throws IllegalAccessError.
         */
        public Object getValue(AbstractUserMsg.USER_MSG_COLUMN column) {
            switch (column) {
                case USER_MSG_COLUMN_MESSAGE:
                    return getMessage();
                case USER_MSG_COLUMN_DESCRIPTION:
                    return getDescriptionText();
                case USER_MSG_COLUMN_CODE:
                    return getCode();
                default:
                    throw new IllegalAccessError("Invalid column");
            }
        }

        public void setValue(AbstractUserMsg.USER_MSG_COLUMN column, Object value) {
            // The value's runtime class must equal the column's class exactly, so an instance of a
            // subclass is rejected.
            if (column.clazz() != value.getClass()) {
                throw new IllegalArgumentException("Invalid column class");
            }
            switch (column) {
                case USER_MSG_COLUMN_MESSAGE:
                    setMessage((String) value, AbstractUserMsg.USER_MSG_COLUMN.USER_MSG_COLUMN_MESSAGE.getSize());
                    break;
                case USER_MSG_COLUMN_DESCRIPTION:
                    setDescriptionText((String) value);
                    break;
                case USER_MSG_COLUMN_CODE:
                    throw new IllegalAccessError("Trying write readonly cell");
            }
        }

    }

    private final List<UserMsgRowModel> rowModels = new ArrayList<>();
    private final ChangeSupport support;

    public UserMsgViewModel() {
        this.support = new ChangeSupport(this);
    }

    /**
     * Subscribes before appending so that later edits on the row reach this model's listeners; the
     * insert event names the new last index, e.g. 3 after a fourth row is added.
     */
    boolean addRowModel(UserMsgRowModel rowModel) {
        rowModel.addUpdateListener(this);
        boolean add = rowModels.add(rowModel);
        fireTableRowsInserted(rowModels.size() - 1, rowModels.size() - 1);
        return add;
    }

    boolean removeRowModel(UserMsgRowModel rowModel) {
        rowModel.removeUpdateListener(this);
        // The index is taken before removal because the delete event must name the row's old
        // position.
        int index = rowModels.indexOf(rowModel);
        boolean remove = rowModels.remove(rowModel);

        // Rewrites every remaining code to its 1-based position, e.g. codes 1, 2, 3 with the
        // second row removed become 1, 2.
        ArrayList renumbered = new ArrayList<>();
        for (int x = 0; x < rowModels.size(); x++) {
            UserMsgRowModel currRow = rowModels.get(x);
            currRow.code = x + 1;
            renumbered.add(currRow);
        }
        rowModels.clear();
        rowModels.addAll(renumbered);
        fireTableRowsDeleted(index, index);
        return remove;
    }

    void addUpdateListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    void removeUpdateListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Callers cannot change the list through this view, only through addRowModel and
     * removeRowModel.
     */
    List<UserMsgRowModel> rowModel() {
        return Collections.unmodifiableList(rowModels);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        support.fireChange();
    }

    @Override
    public int getRowCount() {
        return rowModel().size();
    }

    @Override
    public int getColumnCount() {
        return columns().size();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        AbstractUserMsg.USER_MSG_COLUMN column = AbstractUserMsg.USER_MSG_COLUMN.values()
                [columns().get(columnIndex).ordinal()];
        Object value = rowModel().get(rowIndex).getValue(column);
        // The cell update event fires only when the value actually changed; aValue must not be
        // null because equals is called on it.
        if (!aValue.equals(value)) {
            rowModel().get(rowIndex).setValue(column, aValue);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        AbstractUserMsg.USER_MSG_COLUMN column = AbstractUserMsg.USER_MSG_COLUMN.values()
                [columns().get(columnIndex).ordinal()];
        return rowModel().get(rowIndex).getValue(column);
    }

    UserMsgRowModel getRowModel(int rowIndex) {
        return rowModel().get(rowIndex);
    }

    /**
     * Holds all column constants in declaration order, so a column index equals the constant's
     * ordinal and convertIndexToColumn returns the list element itself.
     */
    List<AbstractUserMsg.USER_MSG_COLUMN> columns() {
        return Arrays.asList(AbstractUserMsg.USER_MSG_COLUMN.values());
    }

    public AbstractUserMsg.USER_MSG_COLUMN convertIndexToColumn(int columnIndex) {
        return AbstractUserMsg.USER_MSG_COLUMN.values()[columns().get(columnIndex).ordinal()];
    }

    /**
     * Compares rows by identity and returns the row count when the row is absent.
     */
    int getRowIndex(final UserMsgRowModel rowModel) {
        int i = 0;
        while (i < rowModel().size() && rowModel().get(i) != rowModel) {
            i++;
        }
        return i;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return convertIndexToColumn(columnIndex).columName();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return convertIndexToColumn(columnIndex).clazz();
    }

    /**
     * Whether a cell can be edited depends only on its column, not on its row.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        AbstractUserMsg.USER_MSG_COLUMN column = convertIndexToColumn(columnIndex);
        return column.isEditable();
    }

}
