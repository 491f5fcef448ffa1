package net.pelmevia.wps.xmlparametersapi.xmlclasses.user;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de user_parameter complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido nesta classe.
 * 
 * <pre>{@code
 * <complexType name="user_parameter">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="user_parameter" type="{}user_parameter" maxOccurs="unbounded"/>
 *       </sequence>
 *       <attribute name="parameter_ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="user_value" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user_parameter", propOrder = {
    "userParameter"
})
public class UserParameter {

    // The element is recursive: each user_parameter can nest further user_parameter children,
    // giving a tree. Although required is true, JAXB does not enforce it when unmarshalling, so
    // the list may be null or empty.
    @XmlElement(name = "user_parameter", required = true)
    protected List<UserParameter> userParameter;
    // Null when the parameter_ref attribute is absent in the input.
    @XmlAttribute(name = "parameter_ref")
    protected String parameterRef;
    // Boxed Long so an absent user_value stays null instead of defaulting to 0; callers unboxing
    // it must check for null first.
    @XmlAttribute(name = "user_value")
    protected Long userValue;

    /**
     * Gets the value of the userParameter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userParameter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UserParameter }
     * 
     * 
     * @return
     *     The value of the userParameter property.
     */
    public List<UserParameter> getUserParameter() {
        // Lazy creation means a null field and an empty list look the same to callers, and
        // marshalling writes no child elements in either case.
        if (userParameter == null) {
            userParameter = new ArrayList<UserParameter>();
        }
        return this.userParameter;
    }

    /**
     * Obtém o valor da propriedade parameterRef.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParameterRef() {
        return parameterRef;
    }

    /**
     * Define o valor da propriedade parameterRef.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParameterRef(String value) {
        this.parameterRef = value;
    }

    /**
     * Obtém o valor da propriedade userValue.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getUserValue() {
        // May return null; unboxing it without a check throws NullPointerException.
        return userValue;
    }

    /**
     * Define o valor da propriedade userValue.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setUserValue(Long value) {
        this.userValue = value;
    }

}
