/*
 * Swing label that shows a parameter's description, carries an id, and is enabled or disabled by a
 * Groovy script evaluated on demand.
 */
package net.pelmevia.wps.xmlparametersapi.components;

import groovy.lang.GroovyShell;

import javax.swing.JLabel;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

public class CustomLabel extends JLabel implements ParameterComponentBase {

    private final String componentId;
    private String enableScript;

    private CustomLabel(String id, String label) {
        this.componentId = id;
        // The default script evaluates to true, so evalEnable enables the label until
        // setEnableScript replaces the script.
        this.enableScript = "true";
        this.setText(label);
    }

    public static CustomLabel createLabel(ParamParameters p, ParamParameter pp) {
        return new CustomLabel(pp.getParameterId(), AbstractParameterComponent.findParameterDescription(p, pp));
    }

    @Deprecated
    public static CustomLabel createLabel(String id, String description) {
        return new CustomLabel(id, description);
    }

    @Override
    public String getComponentId() {
        return this.componentId;
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public void evalEnable(GroovyShell shell) {
        // The script result is cast to boolean, so it must produce a Boolean: any other type
        // throws ClassCastException, and null throws NullPointerException.
        this.setEnabled((boolean) shell.evaluate(enableScript));
    }

    @Override
    public void setEnableScript(String enableScript) {
        this.enableScript = enableScript;
    }

}
