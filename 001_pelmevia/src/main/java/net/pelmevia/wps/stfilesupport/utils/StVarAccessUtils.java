/*
 * Reads a VarAccess to give its data type with its element count or length, and tells whether it
 * is indexed through a variable.
 */
package net.pelmevia.wps.stfilesupport.utils;

import java.util.AbstractMap;
import java.util.Map;

import net.pelmevia.wps.stfilesupport.compiler.VarAccess;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class StVarAccessUtils {
    
    /**
     * For a struct member, a STRING member's size comes from the member itself, while other
     * members use the struct's array size for that member name; a plain variable uses its own type
     * and length.
     */
    public static Map.Entry<DataType, Integer> getTypeAndSize(VarAccess value) {
        DataType type;
        int size;
        
        if (value.member != null) {
            type = value.type;
            if (value.type == DataType.STRING) {
                size = value.member.getSize();
            } else {
                size = value.struct.getMemberArraySize(value.member.getName());
            }
        } else {
            size = value.variable.length;
            type = value.variable.type;
        }
        
        return new AbstractMap.SimpleEntry<>(type, size);
    }
    
    /**
     * True only when indexVar is neither null nor empty.
     */
    public static boolean hasIndexVar(VarAccess access) {
        return (access.indexVar != null && !access.indexVar.isEmpty());
    }
    
}
