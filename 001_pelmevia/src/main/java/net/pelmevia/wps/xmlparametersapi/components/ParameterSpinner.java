/*
 * A Swing spinner that edits one parameter whose raw value is an integer. When the parameter has
 * decimal digits, the spinner holds the raw value divided by decimalBase^decimalDigits, and
 * readers convert it back to the raw integer. getParameterValue and setParameterValue exchange
 * that raw integer as a string. updateParameterValue also bolds the text when the new string
 * differs from the previous one. Every model change fires "PropUpdateComponentParameter" with the
 * variable name and raw value, and evalEnable enables the spinner from a Groovy script, which
 * defaults to "true".
 */
package net.pelmevia.wps.xmlparametersapi.components;

import groovy.lang.GroovyShell;

import java.awt.Font;
import java.text.DecimalFormat;
import java.util.AbstractMap;
import java.util.Optional;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

public class ParameterSpinner extends JSpinner implements AbstractParameterComponent {

    private final ParamParameter parameter;
    private final String componentId;
    private String enableScript;

    public ParameterSpinner(String id, ParamParameter parameter){
        this.parameter = parameter;
        componentId = id;

        enableScript = "true";

        // With zero decimal digits the model works directly in raw units, bounded by the raw
        // minimum and maximum, with the default step of 1.
        if(parameter.getDecimalDigits() == 0) {
            SpinnerNumberModel model = new SpinnerNumberModel();
            model.setMinimum(parameter.getMinimum());
            model.setMaximum(parameter.getMaximum());
            model.setValue(parameter.getFactorySetting());
            this.setModel(model);
        }else{
            // Raw values are integers scaled by decimalBase^decimalDigits; the spinner shows them unscaled
            double min = parameter.getMinimum() / Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits()),
                    max = parameter.getMaximum() / Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits()),
                    stepSize = 1 / Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits()),
                    value = parameter.getFactorySetting() / Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits());

            // The step is one raw unit: with base 10 and 2 digits, raw 1234 shows as 12.34 and
            // each click moves by 0.01.
            SpinnerNumberModel model = new SpinnerNumberModel(value, min, max, stepSize);
            this.setModel(model);

            // The fraction digits are pinned so the text always shows exactly decimalDigits
            // decimals, e.g. 12.30 rather than 12.3.
            JSpinner.NumberEditor editor = (JSpinner.NumberEditor) this.getEditor();
            DecimalFormat format = editor.getFormat();
            format.setMinimumFractionDigits(parameter.getDecimalDigits());
            format.setMaximumFractionDigits(parameter.getDecimalDigits());
        }
    }

    @Override
    public String getParameterValue(){
        Number n = (Number) this.getValue();
        if(parameter.getDecimalDigits() == 0) return String.valueOf(n.intValue());
        // Rounding absorbs float error: 12.34f * 100 may give 1233.9999, which rounds back to
        // 1234.
        return String.valueOf(Double.valueOf(Math.round(n.floatValue()*Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits()))).intValue());
    }

    @Override
    public void setParameterValue(String value){
        float n = Float.parseFloat(value);
        // Fractional input is rounded, so "12.6" becomes 13, and non-numeric text throws
        // NumberFormatException.
        if(parameter.getDecimalDigits() == 0) this.setValue((long) Math.round(n));
        else this.setValue(n / Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits()));
    }

    @Override
    public void updateParameterValue(String s){
        // The value is read before it is set so the comparison sees the prior value; it compares
        // strings, so "5" and "5.0" count as different.
        String old = getParameterValue();
        setParameterValue(s);
        JFormattedTextField textField = ((JSpinner.DefaultEditor) this.getEditor()).getTextField();
        if(!old.equals(s)) textField.setFont(textField.getFont().deriveFont(Font.BOLD));
        else textField.setFont(textField.getFont().deriveFont(Font.PLAIN));
    }

    @Override
    public String getComponentId(){
        return componentId;
    }

    @Override
    public boolean isVisible(){
        return super.isVisible();
    }

    @Override
    protected void fireStateChanged(){
        super.fireStateChanged();
        // The raw string is parsed back to Long, so listeners receive unscaled integer units.
        firePropertyChange("PropUpdateComponentParameter",null,new AbstractMap.SimpleImmutableEntry(parameter.getVariableName(), Long.valueOf(getParameterValue())));
    }
    @Override
    public Optional<String> getParameterId(){
        return Optional.of(parameter.getParameterId());
    }

    @Override
    public void evalEnable(GroovyShell shell){
        // The script must evaluate to a Boolean, or the cast or unboxing throws.
        this.setEnabled((Boolean) shell.evaluate(enableScript));
    }

    @Override
    public void setEnableScript(String enableScript){
        this.enableScript = enableScript;
    }

    @Override
    public ParamParameter getParameter(){
        return parameter;
    }

}
