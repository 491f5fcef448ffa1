/*
 * Defines the base for a user-message editor. Subclasses supply the component, the UserMsgModel,
 * validation and the load, store and save steps. This class fixes the message file name, default
 * texts for three languages and the table column layout. Listeners subscribe separately to general
 * changes or to modifications through two protected ChangeSupport sets.
 */
package net.pelmevia.wps.xmlladderapi;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg.UserMsgModel;

import org.openide.util.ChangeSupport;

public abstract class AbstractUserMsg {

    public static final String USER_MSG_FILE = "UserMsg";

    /**
     * Covers only pt, en and es. The constructor takes language, message and description in that
     * order, so every constant has message "---" and description "-".
     */
    public static enum LANGUAGES_OPTIONS {
        PT("pt", "---", "-"),
        EN("en", "---", "-"),
        ES("es", "---", "-");

        private final String language;
        private final String description;
        private final String message;

        LANGUAGES_OPTIONS(String language, String message, String description) {
            this.language = language;
            this.description = description;
            this.message = message;
        }

        public String getLanguage() {
            return language;
        }

        public String getMessage() {
            return message;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Code column is read-only; message and description columns are editable Strings. Headers are
     * fetched from Bundle once, at enum initialization.
     */
    public static enum USER_MSG_COLUMN {
        USER_MSG_COLUMN_CODE(Bundle.USER_MSG_COLUMN_CODE(), String.class, false),
        USER_MSG_COLUMN_MESSAGE(Bundle.USER_MSG_COLUMN_MESSAGE(), String.class, true),
        USER_MSG_COLUMN_DESCRIPTION(Bundle.USER_MSG_COLUMN_DESCRIPTION(), String.class, true);

        private final String columnName;
        private final Class<?> clazz;
        private final boolean editable;

        USER_MSG_COLUMN(String name, Class<?> clazz, boolean editable) {
            columnName = name;
            this.clazz = clazz;
            this.editable = editable;
        }

        public String columName() {
            return columnName;
        }

        public Class<?> clazz() {
            return clazz;
        }

        public boolean isEditable() {
            return editable;
        }

        /**
         * Gives the same result for every column: the length of the PT placeholder message,
         * "---".length() = 3. Reading the private message field of the sibling enum is allowed
         * because both are nested in this class.
         */
        public int getSize() {
            return LANGUAGES_OPTIONS.PT.message.length();
        }
    }

    /**
     * Separate listener lists: support for general changes, modified for modifications; both use
     * this as event source.
     */
    protected final ChangeSupport support = new ChangeSupport(this);
    protected final ChangeSupport modified = new ChangeSupport(this);

    public AbstractUserMsg() {
    }

    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void addModifiedListener(ChangeListener l) {
        modified.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    public void removeModifiedListener(ChangeListener l) {
        modified.removeChangeListener(l);
    }

    public abstract JComponent getComponent();

    public abstract UserMsgModel getModel();

    public abstract boolean isValid();

    public abstract void load();

    public abstract void store();

    public abstract void save();

}
