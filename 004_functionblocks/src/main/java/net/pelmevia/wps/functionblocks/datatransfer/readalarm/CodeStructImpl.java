/*
 * Declares the argument layout of the ReadAlarm function block as annotated CodeStruct fields.
 * These are a DWORD marked ARG_FB, four ARG_IN variables for index, day, month and year, three
 * ARG_OUT variables, and one ARG_INST variable. Declaration order does not follow the argument
 * numbers, so the FieldArgNumber value, not the field's position, fixes each argument's number.
 */
package net.pelmevia.wps.functionblocks.datatransfer.readalarm;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    
    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR tIndex = inner(new CODEVAR());
    
    /**
     * tStruct takes 6, the highest number here, even though it is the second numbered field
     * declared.
     */
    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR tStruct = inner(new CODEVAR());
    
    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR tError = inner(new CODEVAR());
    
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR tErrorID = inner(new CODEVAR());
    
    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR tDay = inner(new CODEVAR());
    
    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR tMonth = inner(new CODEVAR());
    
    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR tYear = inner(new CODEVAR());
    
    /**
     * Instance is marked ARG_INST and, like FB, carries no argument number.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());
    
    @Override
    public String getName() {
        return "ReadAlarm";
    }
}
