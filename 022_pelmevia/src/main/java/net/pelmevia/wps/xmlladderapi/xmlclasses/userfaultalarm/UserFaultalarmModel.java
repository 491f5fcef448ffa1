package net.pelmevia.wps.xmlladderapi.xmlclasses.userfaultalarm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java de anonymous complex type.
 * <p>
 * O seguinte fragmento do esquema especifica o conteúdo que está esperado estar contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}user_faultalarm" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}revision"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userFaultalarm" })
@XmlRootElement(name = "user_faultalarm_model")
public class UserFaultalarmModel {

	// The list can hold any number of entries; the field itself stays null until the getter or the
	// unmarshaller fills it.
	@XmlElement(name = "user_faultalarm", required = true)
	protected List<UserFaultalarm> userFaultalarm;
	@XmlAttribute(name = "revision")
	protected java.lang.Integer revision;

	/**
	 * Gets the value of the userFaultalarm property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned
	 * list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the userFaultalarm
	 * property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUserFaultalarm().add(newItem);
	 * </pre>
	 * 
	 */
	public List<UserFaultalarm> getUserFaultalarm() {
		// Creating the list lazily keeps callers free of null checks and lets them add items
		// before marshalling.
		if (userFaultalarm == null) {
			userFaultalarm = new ArrayList<UserFaultalarm>();
		}
		// Callers receive the backing list itself, so edits change the model.
		return userFaultalarm;
	}

	/**
	 * Obtém o valor da propriedade revision.
	 * @return possible object is {@link java.lang.Integer }
	 */
	public java.lang.Integer getRevision() {
		// Null when the root element has no revision attribute.
		return revision;
	}

	/**
	 * Define o valor da propriedade revision.
	 * @param value allowed object is {@link java.lang.Integer }
	 */
	public void setRevision(java.lang.Integer value) {
		this.revision = value;
	}
}
