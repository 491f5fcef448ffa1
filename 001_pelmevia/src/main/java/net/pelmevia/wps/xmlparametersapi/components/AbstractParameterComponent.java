/*
 * Builds a readable description for a parameter and declares the contract for components bound to
 * one parameter, adding value getters, setters and an update call to the id and enable-script
 * contract. The description comes from a depth-first search of the parameter group tree for a
 * group reference to that parameter. When no reference matches, a plain fallback text is used.
 */
package net.pelmevia.wps.xmlparametersapi.components;

import java.util.Objects;
import java.util.Optional;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameterGroupRef;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

public interface AbstractParameterComponent extends ParameterComponentBase, AbstractComponent {

    public String getParameterValue();
    public void setParameterValue(String value);
    public void updateParameterValue(String value);
    public boolean isVisible();    
    public Optional<String> getParameterId();
    public ParamParameter getParameter();
    
    public static String findParameterDescription(ParamParameters p, ParamParameter pp) {
        // The search starts at the root group. With no match the fallback is used: id P1, text
        // Speed and unit rpm give P1 - Speed(rpm), and an empty unit gives P1 - Speed.
        final Optional<String> optionalMenuDescription = findParameterDescription(p, pp, p.getParamGroup());
        final String description = optionalMenuDescription
                .orElse((pp.getParameterId() + " - " + pp.getVariableText().getText()
                        + (pp.getUnit().isEmpty() ? "" : "(" + pp.getUnit() + ")")));
        return description;
    }

    private static Optional<String> findParameterDescription(ParamParameters p, ParamParameter pp, ParamGroup pg) {
        Optional<String> description = Optional.empty();
        for (ParamGroup pg2 : pg.getParamGroup()) {
            for (ParamParameterGroupRef ppgr : pg2.getParamParameterGroup()) {
                if (Objects.nonNull(ppgr.getVariableText()) && ppgr.getParameterRef().equals(pp)) {
                    // Joins the reference text, the group text after its first space, the
                    // parameter text and the unit in brackets. For example, ref A, group Menu 3
                    // Motor, parameter Speed and unit rpm give A 3 Motor - Speed (rpm).
                    return Optional.of(ppgr.getVariableText().getText() 
                            + " " + (pg2.getVariableText().getText().contains(" ") ? pg2.getVariableText().getText().substring(pg2.getVariableText().getText().indexOf(" ") + 1) : "") 
                            + " - " + pp.getVariableText().getText() + " " + (pp.getUnit().isEmpty() ? "" : "(" + pp.getUnit() + ")"));
                }
            }
            // Descends into a child group only while nothing has been found yet. An empty result
            // propagates up when no reference in the subtree matches.
            if (description.isEmpty()) {
                description = findParameterDescription(p, pp, pg2);
            }
        }
        return description;
    }

}
