/*
 * Base of all stack results: a read-only view of the types an operand may have.
 */
package net.pelmevia.wps.stfilesupport.parser.stmt;

import java.util.Collections;
import java.util.Set;

import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public abstract class Result {
	public final Set<DataType> types;

	protected Result(Set<DataType> types) {
		this.types = Collections.unmodifiableSet(types);
	}
}
