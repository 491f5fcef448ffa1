package net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java de user_msg complex type.
 * <p>
 * O seguinte fragmento do esquema especifica o conteúdo que está esperado estar contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="user_msg">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}user_msg_description"/>
 *         &lt;element ref="{}user_msg"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}user_msg_code"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user_msg", propOrder = { "userMsgDescription", "userMsg" })
public class UserMsg {

	// The description comes first in propOrder, followed by the user_msg text.
	@XmlElement(name = "user_msg_description", required = true)
	protected I18NText userMsgDescription;
	// This plain String shares the element name user_msg with the list items in UserMsgModel, but
	// here it holds text, not a nested UserMsg.
	@XmlElement(name = "user_msg", required = true)
	protected String userMsg;
	// Stays null when user_msg_code is absent.
	@XmlAttribute(name = "user_msg_code")
	protected java.lang.Integer userMsgCode;

	/**
	 * Obtém o valor da propriedade userMsgDescription.
	 * @return possible object is {@link I18NText }
	 */
	public I18NText getUserMsgDescription() {
		return userMsgDescription;
	}

	/**
	 * Define o valor da propriedade userMsgDescription.
	 * @param value allowed object is {@link I18NText }
	 */
	public void setUserMsgDescription(I18NText value) {
		this.userMsgDescription = value;
	}

	/**
	 * Obtém o valor da propriedade userMsg.
	 * @return possible object is {@link String }
	 */
	public String getUserMsg() {
		// Null when the user_msg element was missing from the XML.
		return userMsg;
	}

	/**
	 * Define o valor da propriedade userMsg.
	 * @param value allowed object is {@link String }
	 */
	public void setUserMsg(String value) {
		this.userMsg = value;
	}

	/**
	 * Obtém o valor da propriedade userMsgCode.
	 * @return possible object is {@link java.lang.Integer }
	 */
	public java.lang.Integer getUserMsgCode() {
		return userMsgCode;
	}

	/**
	 * Define o valor da propriedade userMsgCode.
	 * @param value allowed object is {@link java.lang.Integer }
	 */
	public void setUserMsgCode(java.lang.Integer value) {
		this.userMsgCode = value;
	}
}
