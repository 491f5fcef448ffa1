/*
 * Typed accessors for localized texts of the Modbus TCP package. Each static method returns
 * NbBundle.getMessage for one fixed key, looked up relative to Bundle.class, so keys resolve in
 * this package's bundle properties. The keys fall into groups: delete-confirmation texts, CTL_
 * action and window labels, the HINT tooltip, the loader label, MBTCP_ERR error descriptions,
 * MBTCP_STS connection states, ModbusRequestPanel entries and a writing-variable notice. Code in
 * another package that calls an unqualified Bundle (such as the RTU action) resolves its own
 * package's class, not this one.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import org.openide.util.NbBundle;

/**
 * Package-private holder class; callers in this package use only its static methods.
 */
class Bundle {
    /**
     * NbBundle.getMessage throws MissingResourceException when the key is absent, so a renamed or
     * removed key fails at the call, not at load time.
     */
    static String CONFIRM_DELETE_TEXT() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_DELETE_TEXT");
    }
    /**
     * Title shown with CONFIRM_DELETE_TEXT in the same delete confirmation.
     */
    static String CONFIRM_DELETE_TITLE() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_DELETE_TITLE");
    }
    static String CTL_AddRequest() {
        return NbBundle.getMessage(Bundle.class, "CTL_AddRequest");
    }
    static String CTL_AddSlave() {
        return NbBundle.getMessage(Bundle.class, "CTL_AddSlave");
    }
    static String CTL_CLoneRequest() {
        return NbBundle.getMessage(Bundle.class, "CTL_CLoneRequest");
    }
    /**
     * Display name of CloneModbusTcpFileAction, resolved through its registration and passed to
     * its AbstractAction constructor.
     */
    static String CTL_CloneModbusTcpFileAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CloneModbusTcpFileAction");
    }
    static String CTL_CloneSlave() {
        return NbBundle.getMessage(Bundle.class, "CTL_CloneSlave");
    }
    /**
     * Message and title pair for the clone-slave dialog; the title follows as its own key.
     */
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
    /**
     * Label of DisableModbusTcpFileAction; the action's constructor reads it for every context
     * instance.
     */
    static String CTL_DisableFile() {
        return NbBundle.getMessage(Bundle.class, "CTL_DisableFile");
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
    /**
     * Label for the set-as-main action on TCP files.
     */
    static String CTL_SetMainFile() {
        return NbBundle.getMessage(Bundle.class, "CTL_SetMainFile");
    }
    /**
     * Window label, with the HINT key below used as the tooltip of ModbusTcpCloneable.
     */
    static String CTL_TreeAndTableTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_TreeAndTableTopComponent");
    }
    static String CTL_TriggerVariable() {
        return NbBundle.getMessage(Bundle.class, "CTL_TriggerVariable");
    }
    static String HINT_TreeAndTableTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_TreeAndTableTopComponent");
    }
    /**
     * Label shown for the x-xmt file loader.
     */
    static String LBL_ModbusTcp_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_ModbusTcp_LOADER");
    }
    /**
     * First of the MBTCP_ERR keys; each error condition has its own text, and the caller chooses
     * the key matching its condition.
     */
    static String MBTCP_ERR_ACK() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_ACK");
    }
    static String MBTCP_ERR_BAD_ADDR() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_BAD_ADDR");
    }
    static String MBTCP_ERR_BAD_VALUE() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_BAD_VALUE");
    }
    static String MBTCP_ERR_CLIENT() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_CLIENT");
    }
    static String MBTCP_ERR_CNXN() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_CNXN");
    }
    static String MBTCP_ERR_CNXN_CLOSED() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_CNXN_CLOSED");
    }
    static String MBTCP_ERR_DEV_BUSY() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_DEV_BUSY");
    }
    static String MBTCP_ERR_DEV_FAIL() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_DEV_FAIL");
    }
    static String MBTCP_ERR_ERROR_RESP() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_ERROR_RESP");
    }
    /**
     * EXEC_OK and OK are two separate keys, so each can carry its own text.
     */
    static String MBTCP_ERR_EXEC_OK() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_EXEC_OK");
    }
    static String MBTCP_ERR_ILLEGAL_FUNC() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_ILLEGAL_FUNC");
    }
    static String MBTCP_ERR_INVALID_DATA() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_INVALID_DATA");
    }
    static String MBTCP_ERR_NOT_REQUEST() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_NOT_REQUEST");
    }
    static String MBTCP_ERR_NOT_SERVER() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_NOT_SERVER");
    }
    static String MBTCP_ERR_NO_PATH() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_NO_PATH");
    }
    static String MBTCP_ERR_NO_RESP() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_NO_RESP");
    }
    static String MBTCP_ERR_OK() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_OK");
    }
    static String MBTCP_ERR_PARITY() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_PARITY");
    }
    static String MBTCP_ERR_TIMEOUT() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_ERR_TIMEOUT");
    }
    /**
     * Connection status texts: connected, disconnected and a connection-error state.
     */
    static String MBTCP_STS_CONNECTED() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_STS_CONNECTED");
    }
    static String MBTCP_STS_DISCONNECTED() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_STS_DISCONNECTED");
    }
    static String MBTCP_STS_ERR_CNXN() {
        return NbBundle.getMessage(Bundle.class, "MBTCP_STS_ERR_CNXN");
    }
    /**
     * Java names cannot contain a dot, so key ModbusRequestPanel.TG_00 is exposed as
     * ModbusRequestPanel_TG_00; the TG_01 and TG_02 methods follow the same rule.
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
    /**
     * Text shown while a variable is being written.
     */
    static String WRITING_VARIABLE() {
        return NbBundle.getMessage(Bundle.class, "WRITING_VARIABLE");
    }
    /**
     * Private constructor keeps the class from being instantiated.
     */
    private Bundle() {
    }
}
