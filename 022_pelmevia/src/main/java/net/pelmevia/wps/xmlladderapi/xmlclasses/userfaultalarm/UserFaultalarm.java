package net.pelmevia.wps.xmlladderapi.xmlclasses.userfaultalarm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java de user_faultalarm complex type.
 * <p>
 * O seguinte fragmento do esquema especifica o conteúdo que está esperado estar contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="user_faultalarm">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}user_faultalarm_description"/>
 *         &lt;element ref="{}user_faultalarm_help"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}user_faultalarm_code"/>
 *       &lt;attribute ref="{}user_faultalarm_type"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user_faultalarm", propOrder = { "userFaultalarmDescription", "userFaultalarmHelp" })
public class UserFaultalarm {

	// propOrder writes the description before the help, and changing that order changes the XML
	// layout.
	@XmlElement(name = "user_faultalarm_description", required = true)
	protected I18NText userFaultalarmDescription;
	@XmlElement(name = "user_faultalarm_help", required = true)
	protected I18NText userFaultalarmHelp;
	// The code and type are both optional attributes held as Integer, so either can be null
	// independently.
	@XmlAttribute(name = "user_faultalarm_code")
	protected java.lang.Integer userFaultalarmCode;
	// Stays null rather than zero when user_faultalarm_type is absent.
	@XmlAttribute(name = "user_faultalarm_type")
	protected java.lang.Integer userFaultalarmType;

	/**
	 * Obtém o valor da propriedade userFaultalarmDescription.
	 * @return possible object is {@link I18NText }
	 */
	public I18NText getUserFaultalarmDescription() {
		return userFaultalarmDescription;
	}

	/**
	 * Define o valor da propriedade userFaultalarmDescription.
	 * @param value allowed object is {@link I18NText }
	 */
	public void setUserFaultalarmDescription(I18NText value) {
		this.userFaultalarmDescription = value;
	}

	/**
	 * Obtém o valor da propriedade userFaultalarmHelp.
	 * @return possible object is {@link I18NText }
	 */
	public I18NText getUserFaultalarmHelp() {
		return userFaultalarmHelp;
	}

	/**
	 * Define o valor da propriedade userFaultalarmHelp.
	 * @param value allowed object is {@link I18NText }
	 */
	public void setUserFaultalarmHelp(I18NText value) {
		this.userFaultalarmHelp = value;
	}

	/**
	 * Obtém o valor da propriedade userFaultalarmCode.
	 * @return possible object is {@link java.lang.Integer }
	 */
	public java.lang.Integer getUserFaultalarmCode() {
		// A null result means the code attribute was missing, not that its value is zero.
		return userFaultalarmCode;
	}

	/**
	 * Define o valor da propriedade userFaultalarmCode.
	 * @param value allowed object is {@link java.lang.Integer }
	 */
	public void setUserFaultalarmCode(java.lang.Integer value) {
		this.userFaultalarmCode = value;
	}

	/**
	 * Obtém o valor da propriedade userFaultalarmType.
	 * @return possible object is {@link java.lang.Integer }
	 */
	public java.lang.Integer getUserFaultalarmType() {
		// Returns null when the type attribute was missing.
		return userFaultalarmType;
	}

	/**
	 * Define o valor da propriedade userFaultalarmType.
	 * @param value allowed object is {@link java.lang.Integer }
	 */
	public void setUserFaultalarmType(java.lang.Integer value) {
		this.userFaultalarmType = value;
	}
}
