package net.pelmevia.wps.xmlaccesscontrolapi;

/**
 * Fixed provider for the built-in Admin user: the name and transfer flags are false, while both
 * password flags are true. Each parameter keeps the caller's defaultValue for selection but is
 * never enabled.
 */
public class AccessControlUserAdmin implements AccessControlUserProvider {

    @Override
    public String getUsername() {
        return "Admin";
    }

    @Override
    public boolean isUserNameEnabled() {
        return false;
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
        return false;
    }

    @Override
    public boolean isParameterSelected(String parameterId, AbstractAccessControl.PARAMETER_COLUMN column, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean isParameterEnabled(String parameterId, AbstractAccessControl.PARAMETER_COLUMN column, boolean defaultValue) {
        return false;
    }
}
