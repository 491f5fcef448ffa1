/*
 * Datatype and limits of one value; REAL and LREAL limits hold raw bits.
 */
package net.pelmevia.wps.xmleqmtapi.parameter;

public interface ParameterConversionElementProvider {

    public String getDatatype();

    public long getDecimalMaximum();

    public long getDecimalMinimum();
}
