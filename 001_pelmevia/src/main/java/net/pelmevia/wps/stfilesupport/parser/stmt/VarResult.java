/*
 * Builds the stack result for a variable access, typed by the accessed member when there is one
 * and otherwise by the variable itself.
 */
package net.pelmevia.wps.stfilesupport.parser.stmt;

import java.util.Collections;
import java.util.Set;

import net.pelmevia.wps.stfilesupport.compiler.VarAccess;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class VarResult extends Result {
	public final VarAccess varAccess;

	protected VarResult(Set<DataType> types, VarAccess varAccess) {
		super(types);
		this.varAccess = varAccess;
	}

	protected static Set<DataType> getTypes(VarAccess varAccess) {
		// A missing access, as for a call without a result, yields an empty set rather than null.
		if (varAccess == null) {
			return Collections.EMPTY_SET;
		}
		if (varAccess.member != null) {
			return varAccess.member.getTypes();
		}
		return Collections.singleton(varAccess.variable.type);
	}

	public static VarResult create(VarAccess varAccess) {
		final var types = getTypes(varAccess);
		if (types == null) {
			return null;
		}
		return new VarResult(types, varAccess);
	}
}
