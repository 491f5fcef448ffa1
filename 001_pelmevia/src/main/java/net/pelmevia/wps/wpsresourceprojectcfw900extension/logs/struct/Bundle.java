/*
 * Accessor for the LogsStruct.CRC localized string, looked up through NbBundle.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.struct;

class Bundle {
    static String LogsStruct_CRC() {return org.openide.util.NbBundle.getMessage(Bundle.class, "LogsStruct.CRC");}
    private Bundle() {}
}
