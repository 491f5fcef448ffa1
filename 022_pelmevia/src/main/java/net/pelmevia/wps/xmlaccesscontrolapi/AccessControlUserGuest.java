package net.pelmevia.wps.xmlaccesscontrolapi;

/**
 * Fixed provider for the built-in Guest user: every Enabled flag is false, and each parameter
 * reports selected and not enabled regardless of the defaultValue passed in.
 */
public class AccessControlUserGuest implements AccessControlUserProvider {

    @Override
    public String getUsername() {
        return "Guest";
    }

    @Override
    public boolean isUserNameEnabled() {
        return false;
    }

    @Override
    public boolean isDevicePasswordEnabled() {
        return false;
    }

    @Override
    public boolean isConnectionPasswordEnabled() {
        return false;
    }

    @Override
    public boolean isTransferEnabled() {
        return false;
    }

    /**
     * Returning true for both columns marks every parameter visible and read-only.
     */
    @Override
    public boolean isParameterSelected(String parameterId, AbstractAccessControl.PARAMETER_COLUMN column, boolean defaultValue) {
        return true;
    }

    @Override
    public boolean isParameterEnabled(String parameterId, AbstractAccessControl.PARAMETER_COLUMN column, boolean defaultValue) {
        return false;
    }
}
