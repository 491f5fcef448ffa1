package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The reference holds only an IDREF and carries no group data of its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_group_ref")
public class ParamGroupRef {

    /**
     * On unmarshal, JAXB resolves the IDREF to the object whose XmlID matches. The result is null
     * if no object has that ID. The type is Object, so callers must check and cast.
     */
    @XmlAttribute(name = "group_ref")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object groupRef;

    /**
     * Obtém o valor da propriedade groupRef.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getGroupRef() {
        return groupRef;
    }

    /**
     * Define o valor da propriedade groupRef.
     *
     * @param value allowed object is {@link Object }
     *
     */
    public void setGroupRef(final Object value) {
        this.groupRef = value;
    }

}
