/*
 * Defines the base for a user fault/alarm editor. Subclasses provide the Swing component, the
 * UserFaultalarmModel, validation and the load, store and save steps. This class fixes the file
 * names, placeholder per-language texts and the table column layout. Listeners register either for
 * general change events or for modification events. The two sets are held in separate protected
 * ChangeSupport fields that subclasses fire.
 */
package net.pelmevia.wps.xmlladderapi;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlladderapi.xmlclasses.userfaultalarm.UserFaultalarmModel;

import org.openide.util.ChangeSupport;

public abstract class AbstractUserFaultAlarm {

    /**
     * Base file name plus three binary file names, for properties, descriptions and help
     * respectively.
     */
    public static final String USER_FAULTALARM_FILE = "UserFaultAlarm";
    public static final String PROPERTIES_BIN = "userFaultAlarmProperties.bin";
    public static final String DESCRIPTION_BIN = "userFaultAlarmDescription.bin";
    public static final String HELP_BIN = "userFaultAlarmHelp.bin";

    /**
     * Inner class bound to an enclosing instance; holds one language's fixed description and help
     * text.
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
     * Each call returns a new HashMap with four entries, pt, en, es and de, each holding "not set"
     * texts. Callers may alter it freely without changing the defaults.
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
     * Fixed at 50 here; subclasses can override it.
     */
    protected int functionSize() {
        return 50;
    };

    /**
     * Describes four columns in declaration order: code (String) and type (Integer) are read-only,
     * while description and help are editable Strings. Header names come from Bundle when the enum
     * class initializes, so they keep the locale active at that moment.
     */
    public static enum USER_FAULTALARM_COLUMN {
        USER_FAULTALARM_COLUMN_CODE(Bundle.USER_FAULTALARM_COLUMN_CODE(), String.class, false),
        USER_FAULTALARM_COLUMN_TYPE(Bundle.USER_FAULTALARM_COLUMN_TYPE(), Integer.class, false),
        USER_FAULTALARM_COLUMN_DESCRIPTION(Bundle.USER_FAULTALARM_COLUMN_DESCRIPTION(), String.class, true),
        USER_FAULTALARM_COLUMN_HELP(Bundle.USER_FAULTALARM_COLUMN_HELP(), String.class, true);

        private final String columnName;
        private final Class<?> clazz;
        private final boolean editable;

        USER_FAULTALARM_COLUMN(String name, Class<?> clazz, boolean editable) {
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
     * support carries general change events and modified carries modification events, each with
     * its own listener list and this object as source.
     */
    protected final ChangeSupport support = new ChangeSupport(this);
    protected final ChangeSupport modified = new ChangeSupport(this);

    public AbstractUserFaultAlarm() {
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

    public abstract UserFaultalarmModel getModel();

    public abstract boolean isValid();

    public abstract void load();

    public abstract void store();

    public abstract void save();

}
