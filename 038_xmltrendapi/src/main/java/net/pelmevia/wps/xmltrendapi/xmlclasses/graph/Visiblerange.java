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
 * &lt;complexType name="visiblerange">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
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
@XmlType(name = "visiblerange")
public class Visiblerange {

	/**
	 * Both bounds are optional in the schema and stay null when absent, so no relation between
	 * them is enforced here.
	 */
	@XmlAttribute(name = "min")
	protected Double min;
	/**
	 * Callers must handle a missing max on its own, separately from a missing min.
	 */
	@XmlAttribute(name = "max")
	protected Double max;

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
