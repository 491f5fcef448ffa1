/*
 * Contract for components that carry an id and whose enabled state comes from a Groovy script
 * evaluated on request, plus shared property-change names.
 */
package net.pelmevia.wps.xmlparametersapi.components;

import groovy.lang.GroovyShell;

public interface ParameterComponentBase {
    
    /**
     * Names of property-change events. ParameterCombo fires the first one with an entry of
     * variable name and value.
     */
    public static final String PROP_UPDATE_COMPONENT_PARAMETER  = "PropUpdateComponentParameter";
    public static final String PROP_UPDATE_COMPONENT_DISPLAY    = "PropUpdateComponentDisplay";
    public static final String PROP_UPDATE_COMPONENT_VARIABLES  = "PropUpdateComponentVariables";
    public static final String PROP_WRITE_PARAMETERS            = "PropWriteParameters";
    public static final String PROP_MOTOR_API_RESPONSE          = "PropMotorAPIResponse";
    public static final String PROP_WAIT_SELFTUNING             = "PropWaitSelfTuning";
    public static final String PROP_FINISHED_SELFTUNING         = "PropFinishedSelfTuning";

    public String getComponentId();
    public void setEnableScript(String enableScript);
    public void evalEnable(GroovyShell shell);
    
}
