/*
 * Supplies a parameter's full conversion settings; structures read one element per scanner group.
 */
package net.pelmevia.wps.xmleqmtapi.parameter;

import java.util.List;

public interface ParameterConversionProvider extends ParameterConversionElementProvider {

    public String getId();

    public boolean isStructure();

    /**
     * Regex whose named groups r1, r2, ... capture structure element values and equation inputs.
     */
    public String getScanner();

    public String getFormatter();

    public String getRowToModelEquation();

    public String getModelToRowEquation();

    public int getDecimalDigits();

    public int getDecimalBase();

    public List<? extends ParameterConversionElementProvider> getStructureElements();

}
