/*
 * Combo box model that holds one wrapper per ParamEnum of a parameter, in the parameter's order,
 * so each entry displays as its index and text.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.wizard;

import javax.swing.DefaultComboBoxModel;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

public class DataModelParamEnum extends DefaultComboBoxModel {

    public DataModelParamEnum(ParamParameter params) {
        for (ParamEnum pe : params.getParamEnum()) {
            this.addElement(new ParamEnumString(pe));
        }
    }

    public class ParamEnumString extends ParamEnum {

        private final ParamEnum source;

        /**
         * The given ParamEnum is kept, so toString shows its index and text.
         */
        public ParamEnumString(ParamEnum p) {
            this.source = p;
        }

        @Override
        public String toString() {
            // For example, index 2 with text "Fast" is shown as "2 - Fast".
            return source.getIndex() + " - " + source.getVariableText().getText();
        }

    }

}
