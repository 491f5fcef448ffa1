/*
 * Holds a map of variables and an error flag, both stored as passed in.
 */
package net.pelmevia.wps.stfilesupport.parser.util;

import java.util.Map;

import net.pelmevia.wps.stfilesupport.compiler.Variable;

public class StVarVisitorResult {
	private final Map<String, Variable> variables;
	private final boolean hasErrors;

	public StVarVisitorResult(Map<String, Variable> variables, boolean hasErrors) {
		// The map is kept as given, not copied, so later changes to it are visible here.
		this.variables = variables;
		this.hasErrors = hasErrors;
	}

	public Map<String, Variable> getVariables() {
		return variables;
	}

	public boolean isNoErrors() {
		return hasErrors;
	}
}
