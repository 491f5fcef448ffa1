/*
 * Immutable declaration of one variable: scope, modifier, name, data type or struct, initial
 * values, length and location fields. Both name and tag are set from the tag argument.
 */
package net.pelmevia.wps.stfilesupport.compiler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class Variable {
    
    public final Scope scope;
    public final Modifier modifier;
    public final String name;
    public final String tag;
    public final DataType type;
    public final StStruct struct;
    public final List<String> init;
    public final int length;
    public final String at;
    public final Integer address;
    public final Integer bit;
    public final Integer line;
    
    public Variable(Scope scope,
            Modifier modifier,
            String tag,
            DataType type,
            StStruct struct,
            String[] init,
            int length,
            String at,
            Integer address,
            Integer bit,
            Integer line) {
        this.scope = scope;
        this.modifier = modifier;
        this.name = tag;
        this.tag = tag;
        this.type = type;
        this.struct = struct;
        // A null init becomes an empty list; otherwise the list is an unmodifiable view over the
        // given array, so later writes to that array show through.
        if(init != null) {
            this.init = Collections.unmodifiableList(Arrays.asList(init));
        }else {
            this.init = Collections.EMPTY_LIST;
        }
        this.length = length;
        this.at = at;
        this.address = address;
        this.bit = bit;
        this.line = line;
    }
    
    /**
     * Where the variable is declared: globally, locally, or as an input, output or in-out
     * parameter.
     */
    public enum Scope {
        GLOBAL,
        LOCAL,
        INPUT,
        OUTPUT,
        IN_OUT,
    }
    
    /**
     * Storage qualifier of the declaration; NONE when none is given.
     */
    public enum Modifier {
        NONE,
        CONSTANT,
        RETAIN,
        NON_RETAIN,
    }
    
}
