/*
 * Combo box over CustomValue items whose selected entry decides the bound parameter and its
 * returned value. An entry whose value is not a ParamParameter yields null and an empty string.
 */
package net.pelmevia.wps.xmlparametersapi.components;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

public class CustomCombo extends JComboBox<Object> implements AbstractComponent {

    private String componentId = "";

    /**
     * Items are added in list order, and the model selects the first one, so a non-empty list
     * starts with a selection.
     */
    public CustomCombo(String id, ArrayList<CustomValue> values) {
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
        values.stream().forEach(val -> model.addElement(val));
        setModel(model);
        componentId = id;
    }

    @Override
    public ParamParameter getParameter() {
        if (((CustomValue) getSelectedItem()).getValue() instanceof ParamParameter) {
            return ((ParamParameter) ((CustomValue) getSelectedItem()).getValue());
        }
        return null;
    }

    @Override
    public String getParameterValue() {
        // Returns the entry's valueReturn string rather than the parameter itself.
        if (((CustomValue) getSelectedItem()).getValue() instanceof ParamParameter) {
            return ((CustomValue) getSelectedItem()).getValueReturn();
        }
        return "";
    }

    @Override
    public void setParameterValue(String value) {
        this.setSelectedItem(value);
    }

    @Override
    public String getComponentId() {
        return this.componentId;
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

}
