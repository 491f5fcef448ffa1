/*
 * Turns a literal value into a stack result that carries every type the value can take, so later
 * type checks can match any of them.
 */
package net.pelmevia.wps.stfilesupport.parser.stmt;

import java.util.Collections;
import java.util.Set;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.data.DataNumber;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.stfilesupport.parser.data.NumberUtils;

public class DataResult extends Result {
	public final Data data;

	protected DataResult(Set<DataType> types, Data data) {
		super(types);
		this.data = data;
	}

	protected static Set<DataType> getTypes(Data data) {
		// A number may fit several types, so its set comes from NumberUtils.convertibleTypes on
		// its value; any other kind has only its own type.
		if (data.type == DataType.NUMBER) {
			final var dataNumber = (DataNumber) data;
			return NumberUtils.convertibleTypes(dataNumber.value);
		}
		return Collections.singleton(data.type);
	}

	public static DataResult create(Data data) {
		final var types = getTypes(data);
		if (types == null) {
			return null;
		}
		return new DataResult(types, data);
	}
}
