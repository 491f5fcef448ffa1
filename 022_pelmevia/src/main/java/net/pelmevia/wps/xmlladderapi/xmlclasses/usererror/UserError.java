package net.pelmevia.wps.xmlladderapi.xmlclasses.usererror;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java de user_error complex type.
 * <p>
 * O seguinte fragmento do esquema especifica o conteúdo que está esperado estar contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="user_error">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}user_error_description"/>
 *         &lt;element ref="{}user_error_help"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}user_error_code"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user_error", propOrder = { "userErrorDescription", "userErrorHelp" })
public class UserError {

	// Field order on output follows propOrder, description before help, and must match the schema
	// sequence.
	@XmlElement(name = "user_error_description", required = true)
	protected I18NText userErrorDescription;
	// The help text uses the same I18NText type as the description, so both carry a VariableText
	// from the other namespace.
	@XmlElement(name = "user_error_help", required = true)
	protected I18NText userErrorHelp;
	// An Integer rather than an int lets an absent user_error_code attribute stay null instead of
	// becoming zero.
	@XmlAttribute(name = "user_error_code")
	protected java.lang.Integer userErrorCode;

	/**
	 * Obtém o valor da propriedade userErrorDescription.
	 * @return possible object is {@link I18NText }
	 */
	public I18NText getUserErrorDescription() {
		return userErrorDescription;
	}

	/**
	 * Define o valor da propriedade userErrorDescription.
	 * @param value allowed object is {@link I18NText }
	 */
	public void setUserErrorDescription(I18NText value) {
		this.userErrorDescription = value;
	}

	/**
	 * Obtém o valor da propriedade userErrorHelp.
	 * @return possible object is {@link I18NText }
	 */
	public I18NText getUserErrorHelp() {
		return userErrorHelp;
	}

	/**
	 * Define o valor da propriedade userErrorHelp.
	 * @param value allowed object is {@link I18NText }
	 */
	public void setUserErrorHelp(I18NText value) {
		this.userErrorHelp = value;
	}

	/**
	 * Obtém o valor da propriedade userErrorCode.
	 * @return possible object is {@link java.lang.Integer }
	 */
	public java.lang.Integer getUserErrorCode() {
		// Returns null when the attribute was not present in the XML.
		return userErrorCode;
	}

	/**
	 * Define o valor da propriedade userErrorCode.
	 * @param value allowed object is {@link java.lang.Integer }
	 */
	public void setUserErrorCode(java.lang.Integer value) {
		this.userErrorCode = value;
	}
}
