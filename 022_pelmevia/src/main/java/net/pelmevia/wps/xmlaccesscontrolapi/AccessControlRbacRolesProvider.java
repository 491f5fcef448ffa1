/*
 * Describes what the role table shows for one role: a name, three option values, an Enabled flag
 * paired with each, and per-parameter answers for the Visible and ReadOnly columns. The Admin and
 * Guest classes fix these values with every role flag false, while DEFAULT_USER leaves all of them
 * true.
 */
package net.pelmevia.wps.xmlaccesscontrolapi;

public interface AccessControlRbacRolesProvider {

    /**
     * Starts with an empty name and all options false, returns true from each role-field Enabled
     * method, and passes defaultValue straight through for both parameter queries.
     */
    public static AccessControlRbacRolesProvider DEFAULT_USER = new AccessControlRbacRolesProvider() {

        @Override
        public String getRoleName() {
            return "";
        }

        @Override
        public boolean getWpsOption() {
            return false;
        }

        @Override
        public boolean getFirmwareOption() {
            return false;
        }

        @Override
        public boolean getTransferOption() {
            return false;
        }

        @Override
        public boolean isRoleNameEnabled() {
            return true;
        }

        @Override
        public boolean isWpsOptionEnabled() {
            return true;
        }

        @Override
        public boolean isFirmwareOptionEnabled() {
            return true;
        }

        @Override
        public boolean isTransferOptionEnabled() {
            return true;
        }

        @Override
        public boolean isParameterSelected(String parameterId, AbstractAccessControlRbacRoles.PARAMETER_COLUMN column, boolean defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean isParameterEnabled(String parameterId, AbstractAccessControlRbacRoles.PARAMETER_COLUMN column, boolean defaultValue) {
            return defaultValue;
        }
    };

    String getRoleName();

    boolean getWpsOption();

    boolean getFirmwareOption();

    boolean getTransferOption();

    boolean isRoleNameEnabled();

    boolean isWpsOptionEnabled();

    boolean isFirmwareOptionEnabled();

    boolean isTransferOptionEnabled();

    /**
     * Receives the value the caller would otherwise use; an implementation may return it or
     * override it, as Guest does with true.
     */
    boolean isParameterSelected(String parameterId, AbstractAccessControlRbacRoles.PARAMETER_COLUMN column, boolean defaultValue);

    boolean isParameterEnabled(String parameterId, AbstractAccessControlRbacRoles.PARAMETER_COLUMN column, boolean defaultValue);
}
