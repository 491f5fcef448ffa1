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
 * &lt;complexType name="channel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="index" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="unit" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="min" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="max" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="multiplier" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="color" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="visible" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "channel")
public class Channel {

	/**
	 * Every attribute is optional, so any of these fields can be null after unmarshalling and must
	 * be checked before unboxing.
	 */
	@XmlAttribute(name = "index")
	protected Integer index;
	@XmlAttribute(name = "description")
	protected String description;
	@XmlAttribute(name = "unit")
	protected String unit;
	@XmlAttribute(name = "min")
	protected Double min;
	@XmlAttribute(name = "max")
	protected Double max;
	/**
	 * Null when the attribute is absent; no default of one is applied here.
	 */
	@XmlAttribute(name = "multiplier")
	protected Double multiplier;
	/**
	 * Stored as an int, so callers must keep it inside the bounds of the array they index with it;
	 * for example, ChannelColor.m_channelColors accepts only 0 to 12.
	 */
	@XmlAttribute(name = "color")
	protected Integer color;
	/**
	 * Boxed Boolean, so it is null rather than false when the attribute is absent.
	 */
	@XmlAttribute(name = "visible")
	protected Boolean visible;

	/**
	 * Obtem o valor da propriedade index.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getIndex() {
		return index;
	}

	/**
	 * Define o valor da propriedade index.
	 *
	 * @param value allowed object is {@link Integer }
	 *
	 */
	public void setIndex(Integer value) {
		this.index = value;
	}

	/**
	 * Obtem o valor da propriedade description.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Define o valor da propriedade description.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setDescription(String value) {
		this.description = value;
	}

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

	/**
	 * Obtem o valor da propriedade multiplier.
	 *
	 * @return possible object is {@link Double }
	 *
	 */
	public Double getMultiplier() {
		return multiplier;
	}

	/**
	 * Define o valor da propriedade multiplier.
	 *
	 * @param value allowed object is {@link Double }
	 *
	 */
	public void setMultiplier(Double value) {
		this.multiplier = value;
	}

	/**
	 * Obtem o valor da propriedade color.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getColor() {
		return color;
	}

	/**
	 * Define o valor da propriedade color.
	 *
	 * @param value allowed object is {@link Integer }
	 *
	 */
	public void setColor(Integer value) {
		this.color = value;
	}

	/**
	 * Obtem o valor da propriedade visible.
	 *
	 * @return possible object is {@link Boolean }
	 *
	 */
	public Boolean isVisible() {
		return visible;
	}

	/**
	 * Define o valor da propriedade visible.
	 *
	 * @param value allowed object is {@link Boolean }
	 *
	 */
	public void setVisible(Boolean value) {
		this.visible = value;
	}
}
