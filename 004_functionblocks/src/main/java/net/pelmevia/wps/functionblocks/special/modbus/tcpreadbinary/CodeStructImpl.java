/*
 * Describes the call interface of the MBTCP_ReadBinary_Special function block as a CodeStruct,
 * using the same slot pattern as the read-register block but addressed by ServerAddress,
 * ServerPort and UnitID. Inputs are numbered 0 to 7 and outputs 8 to 12, while FB and Instance
 * have a mode but no number. Each CODEVAR slot is created through inner(), and the others are
 * constructed with this as owner, all in declaration order.
 */
package net.pelmevia.wps.functionblocks.special.modbus.tcpreadbinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * The three address inputs take argument numbers 0 to 2, so each later argument sits two above its
 * read-register counterpart: Function moves from 1 to 3, Offset from 5 to 7, and Busy from 7 to 9.
 * IecStructImpl in this package uses these shifted numbers for the fields it shares, so a change
 * to one numbering must be mirrored in the other.
 */
public class CodeStructImpl extends CodeStruct {
    //FB={FB,DWORD}
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    //ServerAddress={ServerAddress,CODEVAR}
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR ServerAddress = inner(new CODEVAR());
    //ServerPort={ServerPort,CODEVAR}
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR ServerPort = inner(new CODEVAR());
    //UnitID={UnitID,CODEVAR}
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR UnitID = inner(new CODEVAR());
    //Function={Function,BYTE}
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function = new BYTE(this);
    //_nu1={BYTE}
    public BYTE _nu1 = new BYTE(this);
    //_nu2={BYTE}
    public BYTE _nu2 = new BYTE(this);
    //_nu3={BYTE}
    public BYTE _nu3 = new BYTE(this);
    //InitialDataAddress={InitialDataAddress,CODEVAR}
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR InitialDataAddress = inner(new CODEVAR());
    //NumberOfData={NumberOfData,CODEVAR}
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR NumberOfData = inner(new CODEVAR());
    //Timeout={Timeout,WORD}
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout = new WORD(this);
    //Offset={Offset,BYTE}
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset = new BYTE(this);
    //_nu4={BYTE}
    public BYTE _nu4 = new BYTE(this);
    //Active={Active,CODEVAR}
    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());
    //Busy={Busy,CODEVAR}
    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());
    //Error={Error,CODEVAR}
    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());
    //ErrorID={ErrorID,CODEVAR}
    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());
    //Value={Value,CODEVAR}
    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Value = inner(new CODEVAR());
    //Instance={Instance,CODEVAR}
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());


    @Override
    public String getName() {
        // Block name shared with IecStructImpl in this package, so the two strings must stay equal
        // if either is renamed.
        return "MBTCP_ReadBinary_Special";
    }
}
