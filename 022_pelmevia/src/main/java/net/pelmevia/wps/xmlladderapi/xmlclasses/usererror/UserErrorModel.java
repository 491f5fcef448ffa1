package net.pelmevia.wps.xmlladderapi.xmlclasses.usererror;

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
 *         &lt;element ref="{}user_error" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}revision"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userError" })
@XmlRootElement(name = "user_error_model")
public class UserErrorModel {

	// JAXB fills this list straight through the field, so it has no setter and can be null until
	// first read.
	@XmlElement(name = "user_error", required = true)
	protected List<UserError> userError;
	// The revision is an optional attribute, and it stays null when it is missing from the
	// document.
	@XmlAttribute(name = "revision")
	protected java.lang.Integer revision;

	/**
	 * Gets the value of the userError property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned
	 * list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the userError property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUserError().add(newItem);
	 * </pre>
	 * 
	 */
	public List<UserError> getUserError() {
		// The list is created on first access, so this getter never returns null, even for an
		// empty model or one built by hand.
		if (userError == null) {
			userError = new ArrayList<UserError>();
		}
		// This is the live list; changes made through it are what get written on marshal.
		return userError;
	}

	/**
	 * Obtém o valor da propriedade revision.
	 * @return possible object is {@link java.lang.Integer }
	 */
	public java.lang.Integer getRevision() {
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
