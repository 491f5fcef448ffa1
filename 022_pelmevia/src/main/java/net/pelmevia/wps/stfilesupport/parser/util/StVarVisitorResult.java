/*
 * Bundles the variables found by a visitor pass with the errors that pass reported. The errors are
 * frozen at construction, while the map is kept exactly as passed.
 */
package net.pelmevia.wps.stfilesupport.parser.util;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.compiler.Variable;

public class StVarVisitorResult
{
    private final Map<String, Variable> variables;
    private final List<StError> errors;

    public StVarVisitorResult(Map<String, Variable> variables, List<StError> errors)
    {
        this.variables = variables;
        // A null errors list becomes an empty immutable list. List.copyOf throws
        // NullPointerException if any element is null, and later changes to the caller's list do
        // not show here.
        this.errors = errors == null ? List.of() : List.copyOf(errors);
    }

    public Map<String, Variable> getVariables()
    {
        return variables;
    }

    public List<StError> getErrors()
    {
        return errors;
    }

    /**
     * This never fails on null, because the constructor always stores a non-null list.
     */
    public boolean isNoErrors()
    {
        return errors.isEmpty();
    }
}
