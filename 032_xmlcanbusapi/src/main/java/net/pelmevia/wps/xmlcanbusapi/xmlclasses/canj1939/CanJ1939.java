package net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
@XmlRootElement(name = "can_j1939")
public class CanJ1939 {

	// Holds the canj1939 Tmsg type, a separate class from the canbus Tmsg with the same simple
	// name, so imports must not mix them.
	@XmlElement(required = true)
	protected List<Tmsg> msg;
	// enable is schema unsignedByte (0..255) held in a Short because Java byte is signed; it is a
	// number, not a Boolean as in CanConfig.
	@XmlAttribute(name = "enable")
	@XmlSchemaType(name = "unsignedByte")
	protected Short enable;
	// Java Short can hold values outside 0..255, but values outside that range break the schema
	// type.
	@XmlAttribute(name = "qtdtx")
	@XmlSchemaType(name = "unsignedByte")
	protected Short qtdtx;
	@XmlAttribute(name = "qtdrx")
	@XmlSchemaType(name = "unsignedByte")
	protected Short qtdrx;
	// unsignedByte in a Short, null when absent, like the other flags.
	@XmlAttribute(name = "enablecrc")
	@XmlSchemaType(name = "unsignedByte")
	protected Short enablecrc;
	// unsignedShort (0..65535) does not fit in Java short, so an Integer is used; values above
	// 65535 break the schema type.
	@XmlAttribute(name = "timeout")
	@XmlSchemaType(name = "unsignedShort")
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
        // Lazy creation means callers never get null, and the live list is returned for in-place
        // edits.
        if (msg == null) {
            msg = new ArrayList<Tmsg>();
        }
        return this.msg;
    }

	/**
	 * Recupera o valor da propriedade enable.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Short }
	 *     
	 */
    public Short getEnable() {
        return enable;
    }

	/**
	 * Define o valor da propriedade enable.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Short }
	 *     
	 */
    public void setEnable(Short value) {
        this.enable = value;
    }

	/**
	 * Recupera o valor da propriedade qtdtx.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Short }
	 *     
	 */
    public Short getQtdtx() {
        return qtdtx;
    }

	/**
	 * Define o valor da propriedade qtdtx.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Short }
	 *     
	 */
    public void setQtdtx(Short value) {
        this.qtdtx = value;
    }

	/**
	 * Recupera o valor da propriedade qtdrx.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Short }
	 *     
	 */
    public Short getQtdrx() {
        return qtdrx;
    }

	/**
	 * Define o valor da propriedade qtdrx.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Short }
	 *     
	 */
    public void setQtdrx(Short value) {
        this.qtdrx = value;
    }

	/**
	 * Recupera o valor da propriedade enablecrc.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Short }
	 *     
	 */
    public Short getEnablecrc() {
        return enablecrc;
    }

	/**
	 * Define o valor da propriedade enablecrc.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Short }
	 *     
	 */
    public void setEnablecrc(Short value) {
        this.enablecrc = value;
    }

	/**
	 * Recupera o valor da propriedade timeout.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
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
	 *     {@link Integer }
	 *     
	 */
    public void setTimeout(Integer value) {
        this.timeout = value;
    }
}
