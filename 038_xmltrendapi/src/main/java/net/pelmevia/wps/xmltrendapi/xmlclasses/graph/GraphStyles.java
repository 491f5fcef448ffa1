package net.pelmevia.wps.xmltrendapi.xmlclasses.graph;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java de anonymous complex type.
 *
 *
 * A seguinte fragmento do esquema especifica o conteúdo esperado contido
 * dentro desta classe.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}channel" maxOccurs="unbounded"/>
 *         &lt;element ref="{}axis" maxOccurs="unbounded"/>
 *         &lt;element ref="{}visiblerange"/>
 *       &lt;/sequence>
 *       &lt;attribute name="legend" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"channel", "axis", "visiblerange"})
@XmlRootElement(name = "graphStyles")
public class GraphStyles {

	// With FIELD access these unannotated fields map to child elements named after the fields, in
	// the order given by propOrder.
	protected List<Channel> channel;
	protected List<Axis> axis;
	// Null when the element is absent, even though the schema marks it required, because nothing
	// here validates the input.
	protected Visiblerange visiblerange;
	// Null when the attribute is absent, so callers choose their own default.
	@XmlAttribute(name = "legend")
	protected Boolean legend;

	/**
	 * Gets the value of the channel property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the channel property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getChannel().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Channel }
	 *
	 *
	 */
	public List<Channel> getChannel() {
		// Created lazily, so an unmarshalled document without channel elements still yields an
		// empty list and never null.
		if (channel == null) {
			channel = new ArrayList<>();
		}
		return this.channel;
	}

	/**
	 * Gets the value of the axis property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the axis property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getAxis().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Axis }
	 *
	 *
	 */
	public List<Axis> getAxis() {
		// Same lazy creation as getChannel; the returned list is live, so additions are
		// marshalled.
		if (axis == null) {
			axis = new ArrayList<>();
		}
		return this.axis;
	}

	/**
	 * Obtem o valor da propriedade visiblerange.
	 *
	 * @return possible object is {@link Visiblerange }
	 *
	 */
	public Visiblerange getVisiblerange() {
		return visiblerange;
	}

	/**
	 * Define o valor da propriedade visiblerange.
	 *
	 * @param value allowed object is {@link Visiblerange }
	 *
	 */
	public void setVisiblerange(Visiblerange value) {
		this.visiblerange = value;
	}

	/**
	 * Obtem o valor da propriedade legend.
	 *
	 * @return possible object is {@link Boolean }
	 *
	 */
	public Boolean isLegend() {
		return legend;
	}

	/**
	 * Define o valor da propriedade legend.
	 *
	 * @param value allowed object is {@link Boolean }
	 *
	 */
	public void setLegend(Boolean value) {
		this.legend = value;
	}
}
