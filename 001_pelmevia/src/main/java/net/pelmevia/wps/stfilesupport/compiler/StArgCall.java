/*
 * Holds one call argument as either a variable access or a literal, since each constructor sets
 * one and leaves the other null. getTypes reports the types the argument can take for matching,
 * and toString renders the text the intermediate compiler writes.
 */
package net.pelmevia.wps.stfilesupport.compiler;

import java.util.Collections;
import java.util.Set;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;

public class StArgCall {
    
    public final VarAccess varAccess;
    public final Data value;
    
    public StArgCall(VarAccess varAccess) {
        this.varAccess = varAccess;
        this.value = null;
    }
    
    public StArgCall(Data value) {
        this.varAccess = null;
        this.value = value;
    }
    
    public Set<DataType> getTypes() {
        // A literal has its own type and a member access has the member's types; otherwise the
        // variable's type is used, which requires varAccess to be set.
        if (value != null) {
            return Collections.singleton(value.type);
        } else if (varAccess.member != null) {
            return varAccess.member.getTypes();
        }
        return Collections.singleton(varAccess.variable.type);
    }
    
    @Override
    public String toString() {
        if (value != null) {
            // Signed, text and BOOL literals print unchanged; other literals must hold a Number,
            // and its long value is rendered through the type's unsigned conversion.
            if (Iec61131Constants.DATATYPES.valueOf(value.type.toString()).isSigned()
                    || Iec61131Constants.DATATYPES.valueOf(value.type.toString()).isText()
                    || Iec61131Constants.DATATYPES.valueOf(value.type.toString()).equals(Iec61131Constants.DATATYPES.BOOL)) {
                return String.format("%s", value.value);
            }
            return String.format("%s", Iec61131Constants.DATATYPES.valueOf(value.type.toString())
                            .toUnsigned(((Number) value.value).longValue()));
        }
        else if (varAccess != null) {
            return String.format("%s", varAccess);
        }
        return "null";
    }
}
