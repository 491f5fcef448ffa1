package net.pelmevia.wps.xmlparametersapi.xmlclasses.user;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de anonymous complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido nesta classe.
 * 
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="user_parameter" type="{}user_parameter" maxOccurs="unbounded"/>
 *         <element name="user_hidden_group_parameter" type="{}user_group_parameter" maxOccurs="unbounded"/>
 *         <element name="user_hidden_group" type="{}user_group" maxOccurs="unbounded"/>
 *       </sequence>
 *       <attribute name="revision" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "userParameter",
    "userHiddenGroupParameter",
    "userHiddenGroup"
})
@XmlRootElement(name = "user_parameters")
public class UserParameters {

    // propOrder fixes output order: every user_parameter first, then user_hidden_group_parameter,
    // then user_hidden_group. Reordering propOrder changes the XML written and must stay in step
    // with the schema sequence.
    @XmlElement(name = "user_parameter", required = true)
    protected List<UserParameter> userParameter;
    // required is a schema hint only; an input with no such elements still unmarshals, leaving
    // this list null until its getter runs.
    @XmlElement(name = "user_hidden_group_parameter", required = true)
    protected List<UserGroupParameter> userHiddenGroupParameter;
    // Field access lets JAXB fill this list directly, without the getter, so it can be null right
    // after unmarshalling when no user_hidden_group elements appear.
    @XmlElement(name = "user_hidden_group", required = true)
    protected List<UserGroup> userHiddenGroup;
    // Boxed Integer so a missing revision attribute stays null rather than reading as 0; a null
    // value omits the attribute on output.
    @XmlAttribute(name = "revision")
    protected Integer revision;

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
        // Callers get a live list, so adding to it changes what is marshalled; an empty list
        // writes no user_parameter elements.
        if (userParameter == null) {
            userParameter = new ArrayList<UserParameter>();
        }
        return this.userParameter;
    }

    /**
     * Gets the value of the userHiddenGroupParameter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userHiddenGroupParameter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserHiddenGroupParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UserGroupParameter }
     * 
     * 
     * @return
     *     The value of the userHiddenGroupParameter property.
     */
    public List<UserGroupParameter> getUserHiddenGroupParameter() {
        // Creating the list here means the getter never returns null, but calling it does change
        // the object's state.
        if (userHiddenGroupParameter == null) {
            userHiddenGroupParameter = new ArrayList<UserGroupParameter>();
        }
        return this.userHiddenGroupParameter;
    }

    /**
     * Gets the value of the userHiddenGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the userHiddenGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUserHiddenGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UserGroup }
     * 
     * 
     * @return
     *     The value of the userHiddenGroup property.
     */
    public List<UserGroup> getUserHiddenGroup() {
        // The same lazy pattern as the other lists; the getter never returns null.
        if (userHiddenGroup == null) {
            userHiddenGroup = new ArrayList<UserGroup>();
        }
        return this.userHiddenGroup;
    }

    /**
     * Obtém o valor da propriedade revision.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getRevision() {
        // May return null when the attribute was absent; check before unboxing or comparing
        // numerically.
        return revision;
    }

    /**
     * Define o valor da propriedade revision.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setRevision(Integer value) {
        this.revision = value;
    }

}
