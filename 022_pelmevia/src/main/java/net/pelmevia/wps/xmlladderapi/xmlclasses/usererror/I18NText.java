package net.pelmevia.wps.xmlladderapi.xmlclasses.usererror;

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

	// The element lives in a different namespace from the rest of this package, so the reader only
	// matches variable_text under that exact URI.
	@XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
	protected VariableText variableText;

	/**
	 * Obtém o valor da propriedade variableText.
	 * @return possible object is {@link VariableText }
	 */
	public VariableText getVariableText() {
		// May return null when the element was absent, so callers must check before use.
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
