/*
 * Contract for a Swing component that exposes an id, a bound parameter with a string value, and
 * its visibility.
 */
package net.pelmevia.wps.xmlparametersapi.components;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

public interface AbstractComponent {
    public String getComponentId();
    public ParamParameter getParameter();
    public String getParameterValue();
    public void setParameterValue(String value);
    public boolean isVisible();
    
}
