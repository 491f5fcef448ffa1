/*
 * Supplies what the user table shows for one user: the name, which of its fields are enabled, and
 * per-parameter answers for the Visible and Read Only columns of AbstractAccessControl.
 */
package net.pelmevia.wps.xmlaccesscontrolapi;

public interface AccessControlUserProvider {

    /**
     * Default for any other user: it is named "User", every field flag is true, and both parameter
     * queries return defaultValue unchanged, unlike the fixed Admin and Guest providers.
     */
    public static AccessControlUserProvider DEFAULT_USER = new AccessControlUserProvider() {

        @Override
        public String getUsername() {
            return "User";
        }

        @Override
        public boolean isUserNameEnabled() {
            return true;
        }

        @Override
        public boolean isDevicePasswordEnabled() {
            return true;
        }

        @Override
        public boolean isConnectionPasswordEnabled() {
            return true;
        }

        @Override
        public boolean isTransferEnabled() {
            return true;
        }

        @Override
        public boolean isParameterSelected(String parameterId, AbstractAccessControl.PARAMETER_COLUMN column, boolean defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean isParameterEnabled(String parameterId, AbstractAccessControl.PARAMETER_COLUMN column, boolean defaultValue) {
            return defaultValue;
        }
    };

    String getUsername();

    boolean isUserNameEnabled();

    boolean isDevicePasswordEnabled();

    boolean isConnectionPasswordEnabled();

    boolean isTransferEnabled();

    /**
     * defaultValue is the caller's fallback; DEFAULT_USER and Admin return it, while Guest
     * replaces it with true.
     */
    boolean isParameterSelected(String parameterId, AbstractAccessControl.PARAMETER_COLUMN column, boolean defaultValue);

    boolean isParameterEnabled(String parameterId, AbstractAccessControl.PARAMETER_COLUMN column, boolean defaultValue);
}
