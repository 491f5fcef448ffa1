package net.pelmevia.wps.xmlparametersapi.xmlclasses.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de user_group complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido nesta classe.
 * 
 * <pre>{@code
 * <complexType name="user_group">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="group_id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user_group")
public class UserGroup {

    /**
     * Field access means JAXB reads and writes this field directly, bypassing the setter; a null
     * value omits the group_id attribute.
     */
    @XmlAttribute(name = "group_id")
    protected String groupId;

    /**
     * Obtém o valor da propriedade groupId.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Define o valor da propriedade groupId.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupId(String value) {
        // No validation: null or empty strings are stored as given.
        this.groupId = value;
    }

}
