/*
 * Looks up the ParamFailure entry for a given failure code.
 */
package net.pelmevia.wps.xmlparametersapi;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;

public interface AbstractParametersFailure {

    ParamFailure getParamFailure(String code);

}
