/*
 * Unchecked exception carrying the StError that made a constant evaluation fail, with that error's
 * message.
 */
package net.pelmevia.wps.stfilesupport.parser.util;

import net.pelmevia.wps.stapi.StError;

public class CalcException extends RuntimeException {
	public final StError error;

	public CalcException(StError error) {
		super(error.message);
		this.error = error;
	}
}
