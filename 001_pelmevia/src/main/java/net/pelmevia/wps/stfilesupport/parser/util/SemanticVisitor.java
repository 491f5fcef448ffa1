/*
 * Base visitor that collects semantic errors while walking the parse tree; hasError turns true
 * once any error is added.
 */
package net.pelmevia.wps.stfilesupport.parser.util;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParserDefaultVisitor;

public abstract class SemanticVisitor extends StParserDefaultVisitor {
	private final List<StError> errors;

	public SemanticVisitor() {
		errors = new ArrayList<>();
	}

	protected void addError(StError stError) {
		errors.add(stError);
	}

	public List<StError> getErrors() {
		// Returns the list itself, not a copy.
		return errors;
	}

	public boolean hasError() {
		return !errors.isEmpty();
	}
}
