/*
 * Base for the user access-control editor. It inherits lazy loading of the stored XML model from
 * AccessControlData and adds the column layout for the user table and the per-parameter table,
 * plus change-listener registration. A subclass builds its Swing panel in getComponent, fills it
 * from the model in load, writes it back in store, and fires through support so registered
 * listeners learn of edits.
 */
package net.pelmevia.wps.xmlaccesscontrolapi;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;

public abstract class AbstractAccessControl extends AccessControlData {

    /**
     * File name that AccessControlData.getModel creates or opens inside the resource folder.
     */
    public static final String FILENAME = "AccessControl";

    /**
     * Labels are looked up through Bundle once, when the enum class initialises; clazz gives the
     * type of value each column holds.
     */
    public static enum COLUMN {
        USERNAME(Bundle.USERNAME(), String.class, 30),
        CONNECTION_PASSWORD(Bundle.CONNECTION_PASSWORD(), String.class, 180),
        DEVICE_PASSWORD(Bundle.DEVICE_PASSWORD(), String.class, 110),
        TRANSFER(Bundle.TRANSFER(), Boolean.class, 110);
        private final String columnName;
        private final Class<?> clazz;
        private final int preferredWidth;

        private COLUMN(String columnName, Class<?> clazz, int preferredWidth) {
            this.columnName = columnName;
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

    public static enum PARAMETER_COLUMN {
        VISIBLE("Visible", Boolean.class),
        READ_ONLY("Read Only", Boolean.class);
        private final String columnName;
        private final Class<?> clazz;

        private PARAMETER_COLUMN(String columnName, Class<?> clazz) {
            this.columnName = columnName;
            this.clazz = clazz;
        }

        public String columnName() {
            return columnName;
        }

        public Class<?> clazz() {
            return clazz;
        }
    }

    /**
     * Uses this object as the event source, so listeners receive the access-control instance
     * itself.
     */
    protected final ChangeSupport support = new ChangeSupport(this);

    public AbstractAccessControl(FileObject resourceFolder) {
        super(resourceFolder);
    }

    public void addChangeSupport(ChangeListener listener) {
        support.addChangeListener(listener);
    }

    public void removeChangeSupport(ChangeListener listener) {
        support.removeChangeListener(listener);
    }

    public abstract JPanel getComponent();

    public abstract void load();

    public abstract void store();

}
