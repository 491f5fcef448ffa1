/*
 * Describes a reference to a variable, with an optional struct member and a constant or variable
 * index, and renders it as intermediate-code text. The type is the member's type when a member is
 * given, otherwise the variable's, so a variable is required when member is null.
 */
package net.pelmevia.wps.stfilesupport.compiler;

import net.pelmevia.wps.stfilesupport.compiler.function.StMember;
import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class VarAccess {
    
    public final Variable variable;
    public final StStruct struct;
    public final StMember member;
    public final DataType type;
    public final Integer index;
    public final String indexVar;
    
    public VarAccess(Variable variable, StStruct struct, StMember member, Integer index, String indexVar) {
        this.variable = variable;
        this.struct = struct;
        this.member = member;
        this.index = index;
        // Not rendered by toString; the intermediate compiler reads it as an array-copy position.
        this.indexVar = indexVar;
        
        if (member != null) {
            this.type = member.getType();
        } else {
            this.type = variable.type;
        }
    }
    
    @Override
    public String toString() {
        // Renders the variable name, then ".member" using the member's intermediate-code name (or
        // its plain name) cut at the first '$', then "[index]". Example: "T1", member code "PV$X",
        // index 3 give "T1.PV[3]".
        if (variable == null) {
            return "null";
        } else {
            StringBuilder sb = new StringBuilder(variable.name);
            
            if (member != null) {
                sb.append(".");
                
                String memberName;
                
                if (member.getIntermediateCode() != null) {
                    memberName = member.getIntermediateCode();
                } else {
                    memberName = member.getName();
                }
                
                if (memberName.contains("$")) {
                    memberName = memberName.substring(0, memberName.indexOf("$"));
                }
                
                sb.append(memberName);
            }
            
            if (index != null) {
                sb.append("[");
                sb.append(index.toString());
                sb.append("]");
            }
            return sb.toString();
        }
    }
}
