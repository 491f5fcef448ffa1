package net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java de tmsg complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tmsg")
public class Tmsg {

	/**
	 * unsignedInt (0..4294967295) goes beyond Java int, so a Long is used; for example, 4294967295
	 * fits only in a long.
	 */
	@XmlAttribute(name = "dwid")
	@XmlSchemaType(name = "unsignedInt")
	protected Long dwid;
	/**
	 * unsignedByte held in a Short; valid range 0..255.
	 */
	@XmlAttribute(name = "msgtype")
	@XmlSchemaType(name = "unsignedByte")
	protected Short msgtype;
	/**
	 * unsignedShort held in an Integer; valid range 0..65535.
	 */
	@XmlAttribute(name = "timetx")
	@XmlSchemaType(name = "unsignedShort")
	protected Integer timetx;

	/**
	 * Recupera o valor da propriedade dwid.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Long }
	 *     
	 */
    public Long getDwid() {
        return dwid;
    }

	/**
	 * Define o valor da propriedade dwid.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Long }
	 *     
	 */
    public void setDwid(Long value) {
        this.dwid = value;
    }

	/**
	 * Recupera o valor da propriedade msgtype.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Short }
	 *     
	 */
    public Short getMsgtype() {
        return msgtype;
    }

	/**
	 * Define o valor da propriedade msgtype.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Short }
	 *     
	 */
    public void setMsgtype(Short value) {
        this.msgtype = value;
    }

	/**
	 * Recupera o valor da propriedade timetx.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
    public Integer getTimetx() {
        return timetx;
    }

	/**
	 * Define o valor da propriedade timetx.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
    public void setTimetx(Integer value) {
        this.timetx = value;
    }
}
