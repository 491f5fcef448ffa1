/*
 * Gives typed static accessors for the localized texts of this package, each resolving one key
 * through NbBundle against Bundle.class. NbBundle therefore reads the Bundle properties of this
 * same package for the current locale. Actions, nodes, the loader label and the editor window take
 * their menu names, tooltips, error texts and status texts from here. If a key is absent from the
 * properties, NbBundle raises a MissingResourceException at the moment of the call, not at class
 * load.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import org.openide.util.NbBundle;

/**
 * Package-private and static-only; callers in this package call the methods directly and never
 * hold an instance.
 */
class Bundle {

    static String CONFIRM_DELETE_TEXT() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_DELETE_TEXT");
    }
    static String CONFIRM_DELETE_TITLE() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_DELETE_TITLE");
    }
    static String CTL_AddRequest() {
        return NbBundle.getMessage(Bundle.class, "CTL_AddRequest");
    }
    static String CTL_AddSlave() {
        return NbBundle.getMessage(Bundle.class, "CTL_AddSlave");
    }
    /**
     * The key is looked up exactly as spelled, including the capital L, so the properties entry
     * must use the same spelling.
     */
    static String CTL_CLoneRequest() {
        return NbBundle.getMessage(Bundle.class, "CTL_CLoneRequest");
    }
    /**
     * Used as the menu name of the clone action through its constructor. The registration
     * annotation reaches the same key through the "#CTL_CloneModbusRtuFileAction" form.
     */
    static String CTL_CloneModbusRtuFileAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CloneModbusRtuFileAction");
    }
    static String CTL_CloneSlave() {
        return NbBundle.getMessage(Bundle.class, "CTL_CloneSlave");
    }
    static String CTL_CloneSlaveMessage() {
        return NbBundle.getMessage(Bundle.class, "CTL_CloneSlaveMessage");
    }
    static String CTL_CloneSlaveTitle() {
        return NbBundle.getMessage(Bundle.class, "CTL_CloneSlaveTitle");
    }
    static String CTL_DeleteRequest() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeleteRequest");
    }
    static String CTL_DeleteSlave() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeleteSlave");
    }
    static String CTL_DisableRequest() {
        return NbBundle.getMessage(Bundle.class, "CTL_DisableRequest");
    }
    static String CTL_DisableSlave() {
        return NbBundle.getMessage(Bundle.class, "CTL_DisableSlave");
    }
    static String CTL_EditMaster() {
        return NbBundle.getMessage(Bundle.class, "CTL_EditMaster");
    }
    static String CTL_EditRequest() {
        return NbBundle.getMessage(Bundle.class, "CTL_EditRequest");
    }
    static String CTL_EditSlave() {
        return NbBundle.getMessage(Bundle.class, "CTL_EditSlave");
    }
    static String CTL_EditSlavePanel() {
        return NbBundle.getMessage(Bundle.class, "CTL_EditSlavePanel");
    }
    static String CTL_EnableRequest() {
        return NbBundle.getMessage(Bundle.class, "CTL_EnableRequest");
    }
    static String CTL_EnableSlave() {
        return NbBundle.getMessage(Bundle.class, "CTL_EnableSlave");
    }
    static String CTL_SetMainFile() {
        return NbBundle.getMessage(Bundle.class, "CTL_SetMainFile");
    }
    static String CTL_TreeAndTableTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_TreeAndTableTopComponent");
    }
    static String CTL_TriggerVariable() {
        return NbBundle.getMessage(Bundle.class, "CTL_TriggerVariable");
    }
    /**
     * Gives the menu name of the action that disables the main RTU file. Its registration names
     * the same key with a leading "#".
     */
    static String CTL_disableMainFile() {
        return NbBundle.getMessage(Bundle.class, "CTL_disableMainFile");
    }
    /**
     * Used as the tooltip of the RTU editor window.
     */
    static String HINT_TreeAndTableTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_TreeAndTableTopComponent");
    }
    /**
     * The MIME resolver and DataObject registrations on ModbusRtuDataObject refer to this key as
     * "#LBL_ModbusRtu_LOADER". It therefore labels the .xmr file type as well as serving direct
     * callers.
     */
    static String LBL_ModbusRtu_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_ModbusRtu_LOADER");
    }
    /**
     * The MBRTU_ERR_* accessors return one text per result code. Each differs only in its key, so
     * a new code needs a new method and a new properties entry.
     */
    static String MBRTU_ERR_ACK() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_ACK");
    }
    static String MBRTU_ERR_BAD_ADDR() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_BAD_ADDR");
    }
    static String MBRTU_ERR_BAD_VALUE() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_BAD_VALUE");
    }
    static String MBRTU_ERR_DEV_BUSY() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_DEV_BUSY");
    }
    static String MBRTU_ERR_DEV_FAIL() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_DEV_FAIL");
    }
    static String MBRTU_ERR_EXEC_OK() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_EXEC_OK");
    }
    static String MBRTU_ERR_ILLEGAL_FUNC() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_ILLEGAL_FUNC");
    }
    static String MBRTU_ERR_INVALID_DATA() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_INVALID_DATA");
    }
    static String MBRTU_ERR_NOT_MASTER() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_NOT_MASTER");
    }
    static String MBRTU_ERR_NOT_REQUEST() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_NOT_REQUEST");
    }
    static String MBRTU_ERR_NOT_SLAVE() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_NOT_SLAVE");
    }
    static String MBRTU_ERR_NO_PATH() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_NO_PATH");
    }
    static String MBRTU_ERR_NO_RESP() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_NO_RESP");
    }
    static String MBRTU_ERR_OK() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_OK");
    }
    static String MBRTU_ERR_PARITY() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_PARITY");
    }
    static String MBRTU_ERR_RESP() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_RESP");
    }
    static String MBRTU_ERR_TIMEOUT() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_ERR_TIMEOUT");
    }
    /**
     * The status texts for the connection state are looked up here the same way as the error
     * texts.
     */
    static String MBRTU_STS_CONNECTED() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_STS_CONNECTED");
    }
    static String MBRTU_STS_DISCONNECTED() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_STS_DISCONNECTED");
    }
    static String MBRTU_STS_TIMEOUT_ERROR() {
        return NbBundle.getMessage(Bundle.class, "MBRTU_STS_TIMEOUT_ERROR");
    }
    /**
     * Java method names cannot contain a dot, so the underscore in the method name stands for the
     * dot in the key "ModbusRequestPanel.TG_00". TG_01 and TG_02 follow the same mapping.
     */
    static String ModbusRequestPanel_TG_00() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.TG_00");
    }
    static String ModbusRequestPanel_TG_01() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.TG_01");
    }
    static String ModbusRequestPanel_TG_02() {
        return NbBundle.getMessage(Bundle.class, "ModbusRequestPanel.TG_02");
    }
    static String WRITING_VARIABLE() {
        return NbBundle.getMessage(Bundle.class, "WRITING_VARIABLE");
    }
    /**
     * Blocks instantiation; the class only groups static lookups.
     */
    private Bundle() {
    }
}
