package net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus;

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
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"msg"
})
@XmlRootElement(name = "can_config")
public class CanConfig {

	// Each msg child element becomes one Tmsg in document order; the field stays null until JAXB
	// fills it or getMsg creates it.
	@XmlElement(required = true)
	protected List<Tmsg> msg;
	// Boxed Integer so that a missing release attribute reads back as null instead of zero;
	// callers must check for null before unboxing.
	@XmlAttribute(name = "release")
	protected Integer release;
	// Boolean object, not primitive: an absent enable attribute gives null, and an unchecked if
	// (isEnable()) then throws NullPointerException.
	@XmlAttribute(name = "enable")
	protected Boolean enable;
	// Null when the attribute is absent; JAXB does not range-check the value here.
	@XmlAttribute(name = "format")
	protected Integer format;
	@XmlAttribute(name = "type")
	protected Integer type;
	// Null when absent, so unboxing without a null check throws.
	@XmlAttribute(name = "timeout")
	protected Integer timeout;

	/**
	 * Gets the value of the msg property.
	 * 
	 * <p>
	 * Esse acessador de método para a propriedade msg permite que você recupere o objeto de dentro da árvore de conteúdo JAXB.
	 * Por exemplo, para adicionar um novo item a esta lista, você executaria:
	 * 
	 * <pre>
	 * getMsg().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objetos do seguinte tipo(s) são permitidos na lista {@link Tmsg }
	 * 
	 * 
	 */
    public List<Tmsg> getMsg() {
        // Lazy creation means callers never get null, so getMsg().add(...) always works; there is
        // no setter, so the list is changed only through this reference.
        if (msg == null) {
            msg = new ArrayList<Tmsg>();
        }
        // Returns the live list, not a copy: changes made to it are written out on the next
        // marshal.
        return this.msg;
    }

	/**
	 * Recupera o valor da propriedade release.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer}
	 *     
	 */
    public Integer getRelease() {
        return release;
    }

	/**
	 * Define o valor da propriedade release.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer}
	 *     
	 */
    public void setRelease(Integer value) {
        this.release = value;
    }

	/**
	 * Recupera o valor da propriedade enable.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Boolean}
	 *     
	 */
	public Boolean isEnable() {
        return enable;
    }

	/**
	 * Define o valor da propriedade enable.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean}
	 *     
	 */
	public void setEnable(Boolean value) {
        this.enable = value;
    }

	/**
	 * Recupera o valor da propriedade format.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer}
	 *     
	 */
    public Integer getFormat() {
        return format;
    }

	/**
	 * Define o valor da propriedade format.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer}
	 *     
	 */
    public void setFormat(Integer value) {
        this.format = value;
    }

	/**
	 * Recupera o valor da propriedade type.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer}
	 *     
	 */
    public Integer getType() {
        return type;
    }

	/**
	 * Define o valor da propriedade type.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer}
	 *     
	 */
    public void setType(Integer value) {
        this.type = value;
    }

	/**
	 * Recupera o valor da propriedade timeout.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer}
	 *     
	 */
    public Integer getTimeout() {
        return timeout;
    }

	/**
	 * Define o valor da propriedade timeout.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer}
	 *     
	 */
    public void setTimeout(Integer value) {
        this.timeout = value;
    }
}
