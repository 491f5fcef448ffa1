/*
 * Fixed provider for the built-in Guest role: only the WPS option is true and no role field is
 * enabled. Every parameter reports selected and not enabled, whatever defaultValue the caller
 * passes.
 */
package net.pelmevia.wps.xmlaccesscontrolapi;

public class AccessControlRbacRolesGuest implements AccessControlRbacRolesProvider {

    @Override
    public String getRoleName() {
        return "Guest";
    }

    @Override
    public boolean getWpsOption() {
        return true;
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
     * Ignores defaultValue, so both Visible and ReadOnly come out true for every parameter.
     */
    @Override
    public boolean isParameterSelected(String parameterId, AbstractAccessControlRbacRoles.PARAMETER_COLUMN column, boolean defaultValue) {
        return true;
    }

    @Override
    public boolean isParameterEnabled(String parameterId, AbstractAccessControlRbacRoles.PARAMETER_COLUMN column, boolean defaultValue) {
        return false;
    }
}
