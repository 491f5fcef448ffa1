package net.pelmevia.wps.xmlaccesscontrolapi;

/**
 * Fixed provider for the built-in Admin role: all three options are true and every role-field
 * Enabled flag is false. Parameter selection keeps the caller's defaultValue, and parameter
 * Enabled is false for every parameter and column, the reverse of DEFAULT_USER's flags.
 */
public class AccessControlRbacRolesAdmin implements AccessControlRbacRolesProvider {

    @Override
    public String getRoleName() {
        return "Admin";
    }

    @Override
    public boolean getWpsOption() {
        return true;
    }

    @Override
    public boolean getFirmwareOption() {
        return true;
    }

    @Override
    public boolean getTransferOption() {
        return true;
    }

    @Override
    public boolean isRoleNameEnabled() {
        return false;
    }

    @Override
    public boolean isWpsOptionEnabled() {
        return false;
    }

    @Override
    public boolean isFirmwareOptionEnabled() {
        return false;
    }

    @Override
    public boolean isTransferOptionEnabled() {
        return false;
    }

    /**
     * Returning defaultValue leaves each parameter's selection as the caller computed it.
     */
    @Override
    public boolean isParameterSelected(String parameterId, AbstractAccessControlRbacRoles.PARAMETER_COLUMN column, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean isParameterEnabled(String parameterId, AbstractAccessControlRbacRoles.PARAMETER_COLUMN column, boolean defaultValue) {
        return false;
    }
}
