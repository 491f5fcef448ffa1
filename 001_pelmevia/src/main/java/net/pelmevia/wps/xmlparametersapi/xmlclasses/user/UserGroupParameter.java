package net.pelmevia.wps.xmlparametersapi.xmlclasses.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de user_group_parameter complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido nesta classe.
 * 
 * <pre>{@code
 * <complexType name="user_group_parameter">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="group_parameter_id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user_group_parameter")
public class UserGroupParameter {

    /**
     * Bound as an attribute, not an element; null omits group_parameter_id from the output, and
     * the setter is not called during unmarshalling.
     */
    @XmlAttribute(name = "group_parameter_id")
    protected String groupParameterId;

    /**
     * Obtém o valor da propriedade groupParameterId.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupParameterId() {
        return groupParameterId;
    }

    /**
     * Define o valor da propriedade groupParameterId.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupParameterId(String value) {
        // Stores the value unchecked, including null or an empty string.
        this.groupParameterId = value;
    }

}
