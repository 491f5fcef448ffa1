/*
 * Counterpart of AbstractAccessControl for the role-based editor. It inherits lazy loading of the
 * role XML model from AccessControlRbacRolesData, defines the columns of the role table and the
 * per-parameter table, and holds change listeners. Panel construction, load and store are left to
 * subclasses, which notify listeners through support.
 */
package net.pelmevia.wps.xmlaccesscontrolapi;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;

public abstract class AbstractAccessControlRbacRoles extends AccessControlRbacRolesData {

    /**
     * Holds the same text as AbstractAccessControl.FILENAME, so the role data and the user data
     * resolve to the same file name within their resource folders.
     */
    public static final String FILENAME = "AccessControl";

    /**
     * A role name column followed by three Boolean option columns; labels are resolved through
     * Bundle when the enum initialises.
     */
    public static enum COLUMN {
        ROLE_NAME(Bundle.ROLE_NAME(), String.class, 30),
        WPS_OPTION(Bundle.WPS_OPTION(), Boolean.class, 180),
        FIRMWARE_OPTION(Bundle.FIRMWARE_OPTION(), Boolean.class, 110),
        TRANSFER_OPTION(Bundle.TRANSFER_OPTION(), Boolean.class, 110);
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
        /**
         * This label is written without a space, unlike the matching constant in
         * AbstractAccessControl.
         */
        READ_ONLY("ReadOnly", Boolean.class);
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

    protected final ChangeSupport support = new ChangeSupport(this);

    public AbstractAccessControlRbacRoles(FileObject resourceFolder) {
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
