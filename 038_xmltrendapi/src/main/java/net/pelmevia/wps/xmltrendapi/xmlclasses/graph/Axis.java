package net.pelmevia.wps.xmltrendapi.xmlclasses.graph;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java de complex type.
 *
 *
 * A seguinte fragmento do esquema especifica o conteúdo esperado contido
 * dentro desta classe.
 *
 * <pre>
 * &lt;complexType name="axis">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="unit" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="min" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="max" type="{http://www.w3.org/2001/XMLSchema}double" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "axis")
public class Axis {

	/**
	 * All three attributes are optional in the schema, so each field stays null when its attribute
	 * is missing from the XML.
	 */
	@XmlAttribute(name = "unit")
	protected String unit;
	/**
	 * Boxed Double so an absent attribute stays null rather than 0.0; callers must check before
	 * unboxing.
	 */
	@XmlAttribute(name = "min")
	protected Double min;
	/**
	 * Nothing here checks that max is greater than min.
	 */
	@XmlAttribute(name = "max")
	protected Double max;

	/**
	 * Obtem o valor da propriedade unit.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * Define o valor da propriedade unit.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setUnit(String value) {
		this.unit = value;
	}

	/**
	 * Obtem o valor da propriedade min.
	 *
	 * @return possible object is {@link Double }
	 *
	 */
	public Double getMin() {
		return min;
	}

	/**
	 * Define o valor da propriedade min.
	 *
	 * @param value allowed object is {@link Double }
	 *
	 */
	public void setMin(Double value) {
		this.min = value;
	}

	/**
	 * Obtem o valor da propriedade max.
	 *
	 * @return possible object is {@link Double }
	 *
	 */
	public Double getMax() {
		return max;
	}

	/**
	 * Define o valor da propriedade max.
	 *
	 * @param value allowed object is {@link Double }
	 *
	 */
	public void setMax(Double value) {
		this.max = value;
	}
}
