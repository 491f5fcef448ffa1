/*
 * Lays out the IEC-side data of MC_CamTableSelect as typed fields: BYTE axis references and flags,
 * WORD table and error values, and BOOL control bits with internal state. Arguments 0 to 7 share
 * their numbers with the CodeStructImpl fields of this package, while Execute and Done take -1 and
 * -2, which that struct does not use.
 */
package net.pelmevia.wps.functionblocks.motion.MC_CamTableSelect;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Estructura de datos IEC del function block MC_CamTableSelect
 */
public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "0")
    public BYTE Master = new BYTE(this);
    @FieldArgNumber(argnumber = "1")
    public BYTE Slave = new BYTE(this);
    @FieldArgNumber(argnumber = "2")
    public WORD CamTable = new WORD(this);
    @FieldArgNumber(argnumber = "3")
    public BYTE Periodic = new BYTE(this);
    /**
     * These three BYTEs have no argument number.
     */
    public BYTE MasterAbsolute = new BYTE(this);
    public BYTE SlaveAbsolute = new BYTE(this);
    public BYTE ExecutionMode = new BYTE(this);
    @FieldArgNumber(argnumber = "6")
    public WORD ErrorID = new WORD(this);
    @FieldArgNumber(argnumber = "7")
    public WORD CamTableID = new WORD(this);
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    @FieldArgNumber(argnumber = "4")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "5")
    public BOOL Error = new BOOL(this);
    /**
     * Variables para la implementación de la función
     */
    public BOOL PrevExecute = new BOOL(this);
    public BOOL _nu5 = new BOOL(this);
    public BOOL _nu6 = new BOOL(this);
    public BOOL _nu7 = new BOOL(this);
    public BYTE _nu1 = new BYTE(this);
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    @Override
    public String getName() {
        return "MC_CamTableSelect";
    }
}
