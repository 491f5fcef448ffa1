package net.pelmevia.wps.stfilesupport.compiler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

/**
 * Represents a variable with a name, data type and value.
 *
 */
public class Variable {

    /* Public data */
    /** Defines the scope of this variable. */
    public final Scope scope;
    /** Extra attributes of this variable. */
    public final Modifier modifier;
    /** Variable's name. */
    public final String name;
    /** Variable's name. */
    public final String tag;
    /** Variable's datatype. */
    public final DataType type;
    /** Struct data type. */
    public final StStruct struct;
    /** Variable's default value. */
    public final List<String> init;
    /** Array size */
    public final int length;
    /** Specified memory location. */
    public final String at;
    /** HW byte address. */
    public final Integer address;
    /** HW bit address. */
    public final Integer bit;
    /** Line in the ST source code that defined this variable. Can be null if not defined in the ST. */
    public final Integer line;

    /**
     * Creates a new valid instance of Variable.
     *
     * @param scope          The scope of this variable.
     * @param modifier       Extra attributes that can modify this variable's behaviour.
     * @param tag            The name of this variable.
     * @param type           The datatype of this variable.
     * @param struct         The STStruct type cast.
     * @param init           An array with the default value of this variable. If is null, the default value list is empty.
     * @param length         The length of the array.
     * @param at             The memory location that this variable represents. Can be null.
     * @param address        The HW address of this variable.
     * @param bit            The HW bit of this variable.
     * @param line           The line that defined this variable in the ST source code. Can be null if not defined in the ST.
     */
    public Variable(Scope scope, Modifier modifier, String tag, DataType type, StStruct struct, String[] init, int length, String at, Integer address, Integer bit, Integer line) {
        this.scope = scope;
        this.modifier = modifier;
        // name and tag always hold the same value.
        this.name = tag;
        this.tag = tag;
        this.type = type;
        this.struct = struct;
        if (init != null) {
            // The given array is wrapped read-only but not copied, so later writes to that array
            // still show through this list.
            this.init = Collections.unmodifiableList(Arrays.asList(init));
        } else {
            // A null init gives an empty list, so callers never have to check for null.
            this.init = Collections.emptyList();
        }
        this.length = length;
        this.at = at;
        this.address = address;
        this.bit = bit;
        this.line = line;
    }


    /**
     * All possible variable scopes.
     */
    public enum Scope {
        /** Represents a global variable. */
        GLOBAL,
        /** Represents a local variable. */
        LOCAL,
        /** Represents an input function argument. */
        INPUT,
        /** Represents an output function argument. */
        OUTPUT,
        /** Represents an input/output function argument. */
        IN_OUT
    }

    /**
     * All possible variable modifiers.
     */
    public enum Modifier {
        /** No extra attributes for this variable. */
        NONE,
        /** The variable whose value doesn't change. */
        CONSTANT,
        /** The variable or literal is located in retain memory. */
        RETAIN,
        /** The variable or literal is not located in retain memory. */
        NON_RETAIN,
        /** The variable is marked as I/O. */
        IO,
        /** This variable represents a literal value and is not really a variable. */
        LITERAL,
        /**
         * NETWORK is a modifier with no description here; its meaning is not defined in this
         * class.
         */
        NETWORK
    }

}
