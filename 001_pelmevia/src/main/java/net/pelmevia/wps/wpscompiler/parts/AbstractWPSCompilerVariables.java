/*
 * Static helpers that resolve variable references from intermediate code against a map keyed by
 * VARIABLE. getVARIABLE matches on the base tag, and the data type and mapped-value lookups are
 * built on top of it.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public abstract class AbstractWPSCompilerVariables<T> {

    /**
     * Compares only the base tag, the text before the first '.' or '[', so "arr[2]" and "s.x" find
     * "arr" and "s". The scan is linear, and the first match in key iteration order is returned;
     * the result is null when nothing matches.
     */
    public static final <T> VARIABLE getVARIABLE(String varTag, Map<VARIABLE, T> variables) {

        for (VARIABLE var : variables.keySet()) {

            if (var.getTag().equals(ICode.getTag(varTag, 0))) {
                return var;
            }

        }

        return null;

    }

    /**
     * Returns "" when the variable is unknown, the provider is null or the struct type is not
     * found. Only a single-dot reference such as "s.x" counts as a struct member here; "s.x.y"
     * falls through to the variable's own type.
     */
    public static final <T> String getFinalDataType(String varTag, Map<VARIABLE, T> variables, LadderIecStructProvider iecProv) {

        String dt = "";
        VARIABLE var = getVARIABLE(varTag, variables);

        if (var != null) {

            if (ICode.isStruct(varTag)) {

                String memberName = ICode.getTag(varTag, 1);
                IecStruct iecStruct = iecProv != null ? iecProv.getInstanceIecStruct(var.getDatatype()) : null;

                if (iecStruct != null) {
                    dt = iecStruct.getMemberDataType(memberName);
                }

            } else {
                dt = var.getDatatype();
            }

        }

        return dt;

    }

    public static final <T> T getCODEVAR(String varTag, Map<VARIABLE, T> variables) {
        return getCODEVAR(getVARIABLE(varTag, variables), variables);
    }

    /**
     * A null VARIABLE, for example from an unmatched tag, gives null without querying the map.
     */
    public static final <T> T getCODEVAR(VARIABLE var, Map<VARIABLE, T> variables) {

        T codeVar = null;

        if (var != null) {
            codeVar = variables.get(var);
        }

        return codeVar;

    }

}
