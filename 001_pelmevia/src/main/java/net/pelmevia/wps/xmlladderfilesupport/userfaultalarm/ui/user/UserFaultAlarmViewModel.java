/*
 * Keeps the rows of a user fault alarm table and tells listeners when any row is edited. Each row
 * fires its own change event from its setters, and the view model subscribes to every row it adds,
 * so one listener on the view model hears edits in all rows. The view model relays each row event
 * again with itself as the source. Columns follow the declaration order of the column enum, and
 * getValue/setValue on a row map each column constant to one field.
 */
package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlladderapi.AbstractUserFaultAlarm;

import org.openide.util.ChangeSupport;

public class UserFaultAlarmViewModel implements ChangeListener {

    /**
     * Rows in insertion order; addRowModel and removeRowModel keep the listener subscription in
     * step with membership in this list.
     */
    private final List<UserFaultAlarmRowModel> rowModels = new ArrayList<>();
    /**
     * Fires with this view model as the source, to listeners added through addUpdateListener.
     */
    private final ChangeSupport support = new ChangeSupport(this);

//    <editor-fold defaultstate="collapsed" desc="TABLE MODEL">
    List<AbstractUserFaultAlarm.USER_FAULTALARM_COLUMN> columns() {
        // Column order is the enum's declaration order, so the table's column index follows it.
        return Arrays.asList(AbstractUserFaultAlarm.USER_FAULTALARM_COLUMN.values());
    }

    boolean addRowModel(UserFaultAlarmRowModel rowModel) {
        // Subscribes first, so every later setter call on the row reaches stateChanged and from
        // there this model's listeners.
        rowModel.addUpdateListener(this);
        return rowModels.add(rowModel);
    }

    boolean removeRowModel(UserFaultAlarmRowModel rowModel) {
        // Unsubscribes even when the row is not in the list; remove then returns false.
        rowModel.removeUpdateListener(this);
        return rowModels.remove(rowModel);
    }
//    </editor-fold>

    void addUpdateListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    void removeUpdateListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    List<UserFaultAlarmRowModel> rowModel() {
        // A read-only view, not a copy: later add and remove calls show through it.
        return Collections.unmodifiableList(rowModels);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Any row change is fired again with this model as the source, so listeners learn that
        // something changed but not which row.
        support.fireChange();
    }

    /**
     * One table row: the code is fixed at construction, the other fields can change, and each
     * setter fires a change event to the row's listeners.
     */
    static final class UserFaultAlarmRowModel {

        private final int code;
        private int msgtype;
        private final ChangeSupport support;
        private String description;
        private String helpText;

        public UserFaultAlarmRowModel(Builder builder) {
            this.code = builder.code;
            this.msgtype = builder.msgtype;
            this.description = builder.description;
            this.helpText = builder.helpText;
            support = new ChangeSupport(this);
        }

        /**
         * Builds a row from a mandatory code plus optional type, description and help text.
         */
        static final class Builder {

            private final int code;
            private int msgtype;
            private String description;
            private String helpText;

            /**
             * Only the code is required; msgtype starts at 0 and both texts at empty strings, so a
             * row built with no other calls has no null fields.
             */
            public Builder(int code) {
                this.code = code;
                msgtype = 0;
                description = "";
                helpText = "";
            }

            public Builder description(String description) {
                this.description = description;
                return this;
            }

            public Builder msgtype(int msgtype) {
                this.msgtype = msgtype;
                return this;
            }

            public Builder helpText(String helpText) {
                this.helpText = helpText;
                return this;
            }

            public UserFaultAlarmRowModel build() {
                // The row copies the builder's current values, so later builder calls do not
                // change a row that was already built.
                return new UserFaultAlarmRowModel(this);
            }

        }

        void addUpdateListener(ChangeListener l) {
            support.addChangeListener(l);
        }

        void removeUpdateListener(ChangeListener l) {
            support.removeChangeListener(l);
        }

        /**
         * Fires without comparing against the old value, so setting the same text still notifies
         * listeners.
         */
        public void setDescription(String description) {
            this.description = description;
            support.fireChange();
        }

        public void setHelpText(String helpText) {
            this.helpText = helpText;
            support.fireChange();
        }

        public void setMsgtype(int msgtype) {
            this.msgtype = msgtype;
            support.fireChange();
        }

        public int getMsgtype() {
            return msgtype;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getHelpText() {
            return helpText;
        }

        /**
         * CODE and TYPE come back boxed as Integer; the two text columns come back as String.
         */
        public Object getValue(AbstractUserFaultAlarm.USER_FAULTALARM_COLUMN column) {
            switch (column) {
                case USER_FAULTALARM_COLUMN_DESCRIPTION:
                    return getDescription();
                case USER_FAULTALARM_COLUMN_HELP:
                    return getHelpText();
                case USER_FAULTALARM_COLUMN_CODE:
                    return getCode();
                case USER_FAULTALARM_COLUMN_TYPE:
                    return getMsgtype();
                default:
                    throw new IllegalAccessError("Invalid column");
            }
        }

        public void setValue(AbstractUserFaultAlarm.USER_FAULTALARM_COLUMN column, Object value) {
            // The value's runtime class must be exactly the class the column reports; a subclass
            // is rejected.
            if (column.clazz() != value.getClass()) {
                throw new IllegalArgumentException("Invalid column class");
            }
            switch (column) {
                case USER_FAULTALARM_COLUMN_DESCRIPTION:
                    setDescription((String) value);
                    break;
                case USER_FAULTALARM_COLUMN_HELP:
                    setHelpText((String) value);
                    break;
                case USER_FAULTALARM_COLUMN_CODE:
                    // The code column is read-only; the class check above runs first, so a wrong
                    // type gets IllegalArgumentException before this.
                    throw new IllegalAccessError("Trying write readonly cell");
                case USER_FAULTALARM_COLUMN_TYPE:
                    setMsgtype((Integer) value);
                    break;
            }
        }
    }
}
