/*
 * Defines the base for a user-error editor. Subclasses supply the Swing component, the
 * UserErrorModel, the validity check and the load, store and save steps. This class holds the
 * shared file names, placeholder description and help texts per language, and the column layout of
 * an error table. Two separate ChangeSupport sets let listeners follow either general changes or
 * modification events. Subclasses reach both as protected fields and decide when each one fires.
 */
package net.pelmevia.wps.xmlladderapi;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserErrorModel;

import org.openide.util.ChangeSupport;

public abstract class AbstractUserError {

    /**
     * File names shared by implementations: one base name plus three binary files, one each for
     * properties, descriptions and help texts.
     */
    public static final String USER_ERROR_FILE = "UserError";
    public static final String PROPERTIES_BIN = "userErrorProperties.bin";
    public static final String DESCRIPTION_BIN = "userErrorDescription.bin";
    public static final String HELP_BIN = "userErrorHelp.bin";

    /**
     * Inner (non-static) class, so each instance is tied to an enclosing AbstractUserError. It
     * pairs an unchangeable description text with an unchangeable help text.
     */
    protected class LanguageOptions {

        private final String description;
        private final String help;

        public LanguageOptions(String description, String help) {
            this.description = description;
            this.help = help;
        }

        public String getDescription() {
            return description;
        }

        public String getHelp() {
            return help;
        }
    }

    /**
     * Builds a new map on every call, keyed by two-letter language code, with placeholder texts
     * for pt, en, es and de. A caller that edits the returned map does not affect later calls.
     */
    public Map<String, LanguageOptions> getLanguageOptions() {
        Map<String, LanguageOptions> map = new HashMap<>(4);
        map.put("pt", new LanguageOptions("Nenhuma descrição configurada", "Nenhuma ajuda configurada"));
        map.put("en", new LanguageOptions("No description set", "No help set"));
        map.put("es", new LanguageOptions("Ninguna descripción configurada", "Ninguna ayuda configurada"));
        map.put("de", new LanguageOptions("Keine Beschreibung festgelegt", "Keine Hilfe festgelegt"));
        return map;
    }

    /**
     * Returns 50 unless a subclass overrides it.
     */
    protected int functionSize() {
        return 50;
    };

    /**
     * Metadata for each table column: header text, value class, and whether cells can be edited.
     * Code is read-only, while description and help are editable. Headers are read from Bundle
     * once, when the enum is first initialized, so a later locale change leaves them as they were.
     */
    public static enum USER_ERROR_COLUMN {
        USER_ERROR_COLUMN_CODE(Bundle.USER_ERROR_COLUMN_CODE(), String.class, false),
        USER_ERROR_COLUMN_DESCRIPTION(Bundle.USER_ERROR_COLUMN_DESCRIPTION(), String.class, true),
        USER_ERROR_COLUMN_HELP(Bundle.USER_ERROR_COLUMN_HELP(), String.class, true);

        private final String columnName;
        private final Class<?> clazz;
        private final boolean editable;

        USER_ERROR_COLUMN(String name, Class<?> clazz, boolean editable) {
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
    }

    /**
     * Kept apart from support so that a listener can watch modifications without also receiving
     * general change events. Both report this object as the event source.
     */
    protected final ChangeSupport support = new ChangeSupport(this);
    protected final ChangeSupport modified = new ChangeSupport(this);

    public AbstractUserError() {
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

    public abstract UserErrorModel getModel();

    public abstract boolean isValid();

    public abstract void load();

    public abstract void store();

    public abstract void save();

}
