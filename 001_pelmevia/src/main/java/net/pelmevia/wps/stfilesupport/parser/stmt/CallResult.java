/*
 * Wraps a function call as a variable result bound to the call's result slot, so popping it frees
 * that temporary.
 */
package net.pelmevia.wps.stfilesupport.parser.stmt;

import java.util.Set;

import net.pelmevia.wps.stfilesupport.compiler.StFuncCall;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class CallResult extends VarResult {
	public final StFuncCall call;

	protected CallResult(Set<DataType> types, StFuncCall call) {
		super(types, call.result);
		this.call = call;
	}

	/**
	 * A call without a result variable gets an empty type set, not null.
	 */
	public static VarResult create(StFuncCall call) {
		final var types = getTypes(call.result);
		if (types == null) {
			return null;
		}
		return new CallResult(types, call);
	}
}
