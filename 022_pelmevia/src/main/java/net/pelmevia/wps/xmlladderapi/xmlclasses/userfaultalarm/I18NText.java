package net.pelmevia.wps.xmlladderapi.xmlclasses.userfaultalarm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * <p>
 * Classe Java de i18n_text complex type.
 * <p>
 * O seguinte fragmento do esquema especifica o conteúdo que está esperado estar contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="i18n_text">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt}variable_text"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "i18n_text", propOrder = { "variableText" })
public class I18NText {

	// The namespace URI must match the one on VariableText's element or reading skips it and the
	// field stays null.
	@XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
	protected VariableText variableText;

	/**
	 * Obtém o valor da propriedade variableText.
	 * @return possible object is {@link VariableText }
	 */
	public VariableText getVariableText() {
		// Null when variable_text was absent, because required is not enforced while reading.
		return variableText;
	}

	/**
	 * Define o valor da propriedade variableText.
	 * @param value allowed object is {@link VariableText }
	 */
	public void setVariableText(VariableText value) {
		this.variableText = value;
	}
}
