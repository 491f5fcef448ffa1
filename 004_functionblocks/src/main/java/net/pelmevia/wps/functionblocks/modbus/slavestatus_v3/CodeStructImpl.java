package net.pelmevia.wps.functionblocks.modbus.slavestatus_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Argument layout of the MB_SlaveStatus block. Field declaration order fixes each member's
 * position in the struct, so reordering fields changes the layout even when the argnumber
 * annotations stay the same.
 */
public class CodeStructImpl extends CodeStruct {
    /**
     * Errors that Slave can have before been setting the slave offline.
     */
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE ErrorsToSetOffline = new BYTE(this);
    /**
     * Address of the slave number 1.
     */
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE AddressSlave1 = new BYTE(this);
    /**
     * Address of the slave number 2.
     */
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE AddressSlave2 = new BYTE(this);
    /**
     * Address of the slave number 3.
     */
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE AddressSlave3 = new BYTE(this);
    /**
     * Address of the slave number 4.
     */
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE AddressSlave4 = new BYTE(this);
    /**
     * These three unnumbered bytes are not block arguments. They follow the five input bytes and
     * sit before the first output; removing them shifts every output that comes after.
     */
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    /**
     * General Slave Offline.
     * True if there's any slave offline.
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 GeneralOffline = inner(new CODEVARV3());
    /**
     * Slave 1 Offline.
     * True if slave 1 is offline.
     */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Slave1Offline = inner(new CODEVARV3());
    /**
     * Slave 2 Offline.
     * True if slave 2 is offline.
     */
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Slave2Offline = inner(new CODEVARV3());
    /**
     * Slave 3 Offline.
     * True if slave 3 is offline.
     */
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Slave3Offline = inner(new CODEVARV3());
    /**
     * Slave 4 Offline.
     * True if slave 4 is offline.
     */
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Slave4Offline = inner(new CODEVARV3());

    /**
     * The block name returned here is what identifies this struct. The name differs from the
     * package name, so keep the two apart when renaming.
     */
    @Override
    public String getName() {
        return "MB_SlaveStatus";
    }
}
