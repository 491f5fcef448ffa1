/*
 * Keeps an ordered list of user-error rows and relays their changes. Each row owns a
 * ChangeSupport. The view model subscribes to every row it adds, and its stateChanged re-fires on
 * its own ChangeSupport, so a listener on the view model hears an edit in any row. Rows are
 * created through a nested Builder that fixes the code; getValue and setValue route the CODE,
 * DESCRIPTION and HELP columns to the matching fields.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlladderapi.AbstractUserError;

import org.openide.util.ChangeSupport;

public class UserErrorViewModel implements ChangeListener {

    /**
     * Rows in insertion order; the view model is a registered listener on each row held here.
     */
    private final List<UserErrorRowModel> rowModels;
    private final ChangeSupport support;

    public UserErrorViewModel() {
        rowModels = new ArrayList<>();
        support = new ChangeSupport(this);
    }

    /**
     * Column order is the enum's declaration order, and a new fixed-size list is created on each
     * call.
     */
    List<AbstractUserError.USER_ERROR_COLUMN> columns() {
        return Arrays.asList(AbstractUserError.USER_ERROR_COLUMN.values());
    }

    /**
     * Subscribes to the row before adding it, so the row's first change already reaches this
     * model's listeners.
     */
    boolean addRowModel(UserErrorRowModel rowModel) {
        rowModel.addUpdateListener(this);
        return rowModels.add(rowModel);
    }

    /**
     * Unsubscribes even when the row is not in the list. In that case remove returns false. Rows
     * are matched by identity because UserErrorRowModel does not override equals.
     */
    boolean removeRowModel(UserErrorRowModel rowModel) {
        rowModel.removeUpdateListener(this);
        return rowModels.remove(rowModel);
    }

    void addUpdateListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    void removeUpdateListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Read-only view over the live list, so it reflects later adds and removes but cannot be
     * modified by callers.
     */
    List<UserErrorRowModel> rowModel() {
        return Collections.unmodifiableList(rowModels);
    }

    /**
     * Any row's change is re-fired unchanged with this view model as the event source.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        support.fireChange();
    }

    static final class UserErrorRowModel {

        private final int code;
        private final ChangeSupport support;
        private String description;
        private String helpText;

        /**
         * The builder's values are copied, so later builder calls do not affect a built row.
         */
        public UserErrorRowModel(UserErrorRowModel.Builder builder) {
            this.code = builder.code;
            this.description = builder.description;
            this.helpText = builder.helpText;
            this.support = new ChangeSupport(this);
        }

        static final class Builder {

            private final int code;
            private String description;
            private String helpText;

            /**
             * Description and help default to empty strings, so a row built without them never
             * holds null there.
             */
            public Builder(int code) {
                this.code = code;
                this.description = "";
                this.helpText = "";
            }

            public UserErrorRowModel.Builder description(String description) {
                this.description = description;
                return this;
            }

            public UserErrorRowModel.Builder helpText(String helpText) {
                this.helpText = helpText;
                return this;
            }

            public UserErrorRowModel build() {
                return new UserErrorRowModel(this);
            }
        }

        void addUpdateListener(ChangeListener l) {
            support.addChangeListener(l);
        }

        void removeUpdateListener(ChangeListener l) {
            support.removeChangeListener(l);
        }

        /**
         * Assigns first, then fires, so listeners read the new text. The event fires even when the
         * text is unchanged.
         */
        public void setDescription(String description) {
            this.description = description;
            support.fireChange();
        }

        public void setHelpText(String helpText) {
            this.helpText = helpText;
            support.fireChange();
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
         * The code is returned boxed as an Integer. Any other column constant throws
         * IllegalAccessError.
         */
        public Object getValue(AbstractUserError.USER_ERROR_COLUMN column) {
            switch (column) {
                case USER_ERROR_COLUMN_DESCRIPTION:
                    return getDescription();
                case USER_ERROR_COLUMN_HELP:
                    return getHelpText();
                case USER_ERROR_COLUMN_CODE:
                    return getCode();
                default:
                    throw new IllegalAccessError("Invalid column");
            }
        }

        public void setValue(AbstractUserError.USER_ERROR_COLUMN column, Object value) {
            // Requires an exact runtime-class match: a subclass of the column's class is rejected,
            // and a null value throws NullPointerException before this check.
            if (column.clazz() != value.getClass()) {
                throw new IllegalArgumentException("Invalid column class");
            }
            switch (column) {
                case USER_ERROR_COLUMN_DESCRIPTION:
                    setDescription((String) value);
                    break;
                case USER_ERROR_COLUMN_HELP:
                    setHelpText((String) value);
                    break;
                // The code is fixed at build time, so writing it is refused. A constant not listed
                // in the switch changes nothing.
                case USER_ERROR_COLUMN_CODE:
                    throw new IllegalAccessError("Trying write readonly cell");
            }

        }

    }

}
