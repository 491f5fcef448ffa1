package net.pelmevia.wps.wpsresourceprojectservoextension.wizard;

import javax.swing.DefaultComboBoxModel;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

/**
 * Combo model that lists each enum of the parameter as "index - text".
 */
public class DataModelParamEnum extends DefaultComboBoxModel {

    public DataModelParamEnum(ParamParameter params) {
        for (ParamEnum pe : params.getParamEnum()) {
            this.addElement(new ParamEnumString(pe));
        }
    }

    public class ParamEnumString extends ParamEnum {

        /**
         * The given ParamEnum is not copied, so toString shows this instance's own index and text.
         */
        public ParamEnumString(ParamEnum p) {
        }

        @Override
        public String toString() {
            return super.index + " - " + super.getVariableText().getText();
        }

    }

}
