/*
 * Combo box bound to one enumerated parameter, listing each enum option as index - text and
 * preselecting the option that matches the factory setting. Its value is the selected option's
 * index as a string. Each item-state change also fires a PROP_UPDATE_COMPONENT_PARAMETER property
 * change carrying the parameter's variable name and that index as a Long. Its enabled state
 * follows a Groovy script that defaults to true.
 */
package net.pelmevia.wps.xmlparametersapi.components;

import groovy.lang.GroovyShell;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.util.AbstractMap;
import java.util.Objects;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

public class ParameterCombo extends JComboBox<Object> implements AbstractParameterComponent {

    private final ParamParameter parameter;
    private final String componentId;
    private String enableScript;

    public ParameterCombo(String id, ParamParameter parameter) {
        super();
        this.parameter = parameter;
        componentId = id;
        enableScript = "true";

        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();

        if (!parameter.getParamEnum().isEmpty()) {
            parameter.getParamEnum().stream().forEach(paramEnum -> {
                // Each option is wrapped so that the combo shows it as index - text.
                DisplayParamEnum displayEnum = new DisplayParamEnum(paramEnum);
                model.addElement(displayEnum);
                // The model selects the first option added, so if no index matches the factory
                // setting the first option stays selected. For example, factory setting 2 with
                // indexes 0, 1 and 2 selects the third option.
                if ((int) parameter.getFactorySetting() == paramEnum.getIndex()) {
                    model.setSelectedItem(displayEnum);
                }
            });
        }

        this.setModel(model);
    }

    @Override
    public String getParameterValue() {
        // With no options the model has no selection, and this throws NullPointerException.
        return ((DisplayParamEnum) getSelectedItem()).getIndex().toString();
    }

    @Override
    public void setParameterValue(String value) {
        // Searches the options one by one for the index. A value matching no option leaves the
        // selection unchanged, and a non-numeric value throws NumberFormatException.
        for (int i = 0; i < getModel().getSize(); ++i) {
            DisplayParamEnum paramEnum = (DisplayParamEnum) getModel().getElementAt(i);
            if (Objects.equals(paramEnum.getIndex(), Integer.valueOf(value))) {
                this.setSelectedItem(paramEnum);
                break;
            }
        }
    }

    @Override
    protected void fireItemStateChanged(ItemEvent e) {
        super.fireItemStateChanged(e);
        // JComboBox reports a selection change as a deselect event followed by a select event, so
        // this fires twice per change. Because the old value is null, listeners are notified each
        // time. For example, choosing index 3 sends (variable name, 3L).
        firePropertyChange(PROP_UPDATE_COMPONENT_PARAMETER, null, new AbstractMap.SimpleImmutableEntry<>(parameter.getVariableName(), Long.valueOf(getParameterValue())));
    }

    @Override
    public String getComponentId() {
        return componentId;
    }

    @Override
    public Optional<String> getParameterId() {
        return Optional.of(parameter.getParameterId());
    }

    @Override
    public void evalEnable(GroovyShell shell) {
        this.setEnabled((boolean) shell.evaluate(enableScript));
    }

    @Override
    public void setEnableScript(String enableScript) {
        this.enableScript = enableScript;
    }

    @Override
    public ParamParameter getParameter() {
        return this.parameter;
    }

    /**
     * Delegates index and text to the wrapped enum, so its setters write through to that enum.
     */
    class DisplayParamEnum extends ParamEnum {
        private final ParamEnum paramEnum;
        
        public DisplayParamEnum(ParamEnum paramEnum) {
            this.paramEnum = paramEnum;
        }
        
        @Override
        public VariableText getVariableText() {
            return this.paramEnum.getVariableText();
        }
        
        @Override
        public void setVariableText(VariableText value) {
            this.paramEnum.setVariableText(value);
        }
        
        @Override
        public Integer getIndex() {
            return this.paramEnum.getIndex();
        }
        
        @Override
        public void setIndex(Integer value) {
            this.paramEnum.setIndex(value);
        }
        
        @Override
        public String toString() {
            // For example, index 2 with text Fast shows 2 - Fast.
            return this.paramEnum.getIndex() + " - " + this.paramEnum.getVariableText().getText();
        }
        
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public void updateParameterValue(String value) {
        String currentValue = getParameterValue();
        setParameterValue(value);
        // The font turns bold only when the new value equals the previous selection. The font is
        // not reset to plain here, so it stays bold afterwards.
        if (currentValue.equals(value)) {
            // Shows the combo's text in bold.
            setFont(getFont().deriveFont(Font.BOLD));
        }
    }
    
}
