package net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
	 * Kept as a String, so JAXB does no numeric parsing or range check on cobid; a missing
	 * attribute gives null.
	 */
	@XmlAttribute(name = "cobid")
	protected String cobid;
	/**
	 * Free text: no set of allowed values is enforced in this class.
	 */
	@XmlAttribute(name = "rx_tx")
	protected String rxTx;
	/**
	 * The wordN and vartypeN pairs are independent attributes; nothing here ties a word to its
	 * vartype or requires both to be present.
	 */
	@XmlAttribute(name = "word1")
	protected Integer word1;
	/**
	 * Null when absent, even if word1 is set.
	 */
	@XmlAttribute(name = "vartype1")
	protected String vartype1;
	@XmlAttribute(name = "word2")
	protected Integer word2;
	@XmlAttribute(name = "vartype2")
	protected String vartype2;
	@XmlAttribute(name = "word3")
	protected Integer word3;
	@XmlAttribute(name = "vartype3")
	protected String vartype3;
	@XmlAttribute(name = "word4")
	protected Integer word4;
	@XmlAttribute(name = "vartype4")
	protected String vartype4;
	/**
	 * Boxed Integer: a missing period attribute reads as null, so callers must check for null
	 * before unboxing.
	 */
	@XmlAttribute(name = "period")
	protected Integer period;

	/**
	 * Recupera o valor da propriedade cobid.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
    public String getCobid() {
        // May be null; the value comes straight from the XML without trimming or validation.
        return cobid;
    }

	/**
	 * Define o valor da propriedade cobid.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
    public void setCobid(String value) {
        this.cobid = value;
    }

	/**
	 * Recupera o valor da propriedade rxTx.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
    public String getRxTx() {
        return rxTx;
    }

	/**
	 * Define o valor da propriedade rxTx.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
    public void setRxTx(String value) {
        // A null value leaves the rx_tx attribute out when marshalling.
        this.rxTx = value;
    }

	/**
	 * Recupera o valor da propriedade word1.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
    public Integer getWord1() {
        return word1;
    }

	/**
	 * Define o valor da propriedade word1.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
    public void setWord1(Integer value) {
        // A null value leaves the word1 attribute out when marshalling; the same holds for every
        // setter in this class.
        this.word1 = value;
    }

	/**
	 * Recupera o valor da propriedade vartype1.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
    public String getVartype1() {
        return vartype1;
    }

	/**
	 * Define o valor da propriedade vartype1.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
    public void setVartype1(String value) {
        this.vartype1 = value;
    }

	/**
	 * Recupera o valor da propriedade word2.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
    public Integer getWord2() {
        return word2;
    }

	/**
	 * Define o valor da propriedade word2.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
    public void setWord2(Integer value) {
        this.word2 = value;
    }

	/**
	 * Recupera o valor da propriedade vartype2.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
    public String getVartype2() {
        return vartype2;
    }

	/**
	 * Define o valor da propriedade vartype2.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
    public void setVartype2(String value) {
        this.vartype2 = value;
    }

	/**
	 * Recupera o valor da propriedade word3.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
    public Integer getWord3() {
        return word3;
    }

	/**
	 * Define o valor da propriedade word3.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
    public void setWord3(Integer value) {
        this.word3 = value;
    }

	/**
	 * Recupera o valor da propriedade vartype3.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
    public String getVartype3() {
        return vartype3;
    }

	/**
	 * Define o valor da propriedade vartype3.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
    public void setVartype3(String value) {
        this.vartype3 = value;
    }

	/**
	 * Recupera o valor da propriedade word4.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
    public Integer getWord4() {
        return word4;
    }

	/**
	 * Define o valor da propriedade word4.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
    public void setWord4(Integer value) {
        this.word4 = value;
    }

	/**
	 * Recupera o valor da propriedade vartype4.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
    public String getVartype4() {
        return vartype4;
    }

	/**
	 * Define o valor da propriedade vartype4.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
    public void setVartype4(String value) {
        this.vartype4 = value;
    }

	/**
	 * Recupera o valor da propriedade period.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *     
	 */
    public Integer getPeriod() {
        return period;
    }

	/**
	 * Define o valor da propriedade period.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *     
	 */
    public void setPeriod(Integer value) {
        this.period = value;
    }
}
