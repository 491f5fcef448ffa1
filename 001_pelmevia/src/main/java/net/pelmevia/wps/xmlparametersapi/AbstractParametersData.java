/*
 * Read access to parameter definitions: the whole ParamParameters set, or a subset chosen by ids,
 * returned either as ParamParameters or as a list matched through a caller-supplied key function.
 */
package net.pelmevia.wps.xmlparametersapi;

import java.util.List;
import java.util.function.Function;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

public interface AbstractParametersData {

    public static final String PARAMETER_FOLDER = "parameter";

    ParamParameters getParameters();

    List<ParamParameter> getParameters(Function<ParamParameter, String> keyFunction, String... ids);

    ParamParameters getParameters(String... ids);

}
