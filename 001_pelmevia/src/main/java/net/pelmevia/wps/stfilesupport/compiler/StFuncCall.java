/*
 * Records one call to a function or function block, with its named arguments and the source line
 * it appears on. The first constructor is for plain functions with a result target; the second
 * takes a block instance, uses its struct as the function and has no result.
 */
package net.pelmevia.wps.stfilesupport.compiler;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.pelmevia.wps.stfilesupport.compiler.function.StFunction;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;

public class StFuncCall {
    
    public final StFunction function;
    public final Variable instance;
    public final Map<String, StArgCall> arguments;
    public final VarAccess result;
    public final int line;
    
    public StFuncCall(StFunction function, Map<String, StArgCall> arguments, VarAccess result, int line) {
        this.function = function;
        this.instance = null;
        // The copy ignores case, so keys differing only in case collapse into one entry, and later
        // changes to the caller's map do not show here.
        this.arguments = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.arguments.putAll(Collections.unmodifiableMap(arguments));
        this.result = result;
        this.line = line;
    }
    
    public StFuncCall(Variable instance, Map<String, StArgCall> arguments, int line) {
        // Throws ClassCastException if the instance's struct is not a function block.
        this.function = (StFunctionBlock) instance.struct;
        this.instance = instance;
        this.arguments = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.arguments.putAll(Collections.unmodifiableMap(arguments));
        this.result = null;
        this.line = line;
    }
}
