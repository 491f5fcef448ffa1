package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds only an IDREF to a parameter; it is used, for example, by ParamSlot.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_parameter_ref")
public class ParamParameterRef {

    /**
     * Declared as Object because IDREF resolution returns whatever object holds the ID. The value
     * is null if the ID is unknown, and it may not be a ParamParameter.
     */
    @XmlAttribute(name = "parameter_ref")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object parameterRef;

    /**
     * Obtém o valor da propriedade parameterRef.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getParameterRef() {
        return parameterRef;
    }

    /**
     * Define o valor da propriedade parameterRef.
     *
     * @param value allowed object is {@link Object }
     *
     */
    public void setParameterRef(final Object value) {
        this.parameterRef = value;
    }

}
