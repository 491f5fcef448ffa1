package net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating;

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
     * The 21 socN attributes go in steps of 5 from soc0 to soc100, one per 5 percent; each is a
     * boxed Integer and null when its attribute is missing.
     */
    @XmlAttribute(name = "soc0")
    protected Integer soc0;
    /**
     * Every socN attribute is optional and independent; nothing here requires the full set or any
     * ordering between values.
     */
    @XmlAttribute(name = "soc5")
    protected Integer soc5;
    @XmlAttribute(name = "soc10")
    protected Integer soc10;
    @XmlAttribute(name = "soc15")
    protected Integer soc15;
    @XmlAttribute(name = "soc20")
    protected Integer soc20;
    @XmlAttribute(name = "soc25")
    protected Integer soc25;
    @XmlAttribute(name = "soc30")
    protected Integer soc30;
    @XmlAttribute(name = "soc35")
    protected Integer soc35;
    @XmlAttribute(name = "soc40")
    protected Integer soc40;
    @XmlAttribute(name = "soc45")
    protected Integer soc45;
    @XmlAttribute(name = "soc50")
    protected Integer soc50;
    @XmlAttribute(name = "soc55")
    protected Integer soc55;
    @XmlAttribute(name = "soc60")
    protected Integer soc60;
    @XmlAttribute(name = "soc65")
    protected Integer soc65;
    @XmlAttribute(name = "soc70")
    protected Integer soc70;
    @XmlAttribute(name = "soc75")
    protected Integer soc75;
    @XmlAttribute(name = "soc80")
    protected Integer soc80;
    @XmlAttribute(name = "soc85")
    protected Integer soc85;
    @XmlAttribute(name = "soc90")
    protected Integer soc90;
    @XmlAttribute(name = "soc95")
    protected Integer soc95;
    /**
     * soc100 is the last step; there is no separate count, so adding a step needs a new field,
     * getter and setter.
     */
    @XmlAttribute(name = "soc100")
    protected Integer soc100;

    /**
     * Recupera o valor da propriedade soc0.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc0() {
        // Returns null when the soc0 attribute is absent, so callers must check for null before
        // unboxing.
        return soc0;
    }

    /**
     * Define o valor da propriedade soc0.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc0(Integer value) {
        // A null value leaves soc0 out when marshalling; the same holds for every socN setter.
        this.soc0 = value;
    }

    /**
     * Recupera o valor da propriedade soc5.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc5() {
        return soc5;
    }

    /**
     * Define o valor da propriedade soc5.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc5(Integer value) {
        this.soc5 = value;
    }

    /**
     * Recupera o valor da propriedade soc10.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc10() {
        return soc10;
    }

    /**
     * Define o valor da propriedade soc10.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc10(Integer value) {
        this.soc10 = value;
    }

    /**
     * Recupera o valor da propriedade soc15.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc15() {
        return soc15;
    }

    /**
     * Define o valor da propriedade soc15.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc15(Integer value) {
        this.soc15 = value;
    }

    /**
     * Recupera o valor da propriedade soc20.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc20() {
        return soc20;
    }

    /**
     * Define o valor da propriedade soc20.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc20(Integer value) {
        this.soc20 = value;
    }

    /**
     * Recupera o valor da propriedade soc25.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc25() {
        return soc25;
    }

    /**
     * Define o valor da propriedade soc25.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc25(Integer value) {
        this.soc25 = value;
    }

    /**
     * Recupera o valor da propriedade soc30.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc30() {
        return soc30;
    }

    /**
     * Define o valor da propriedade soc30.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc30(Integer value) {
        this.soc30 = value;
    }

    /**
     * Recupera o valor da propriedade soc35.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc35() {
        return soc35;
    }

    /**
     * Define o valor da propriedade soc35.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc35(Integer value) {
        this.soc35 = value;
    }

    /**
     * Recupera o valor da propriedade soc40.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc40() {
        return soc40;
    }

    /**
     * Define o valor da propriedade soc40.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc40(Integer value) {
        this.soc40 = value;
    }

    /**
     * Recupera o valor da propriedade soc45.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc45() {
        return soc45;
    }

    /**
     * Define o valor da propriedade soc45.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc45(Integer value) {
        this.soc45 = value;
    }

    /**
     * Recupera o valor da propriedade soc50.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc50() {
        return soc50;
    }

    /**
     * Define o valor da propriedade soc50.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc50(Integer value) {
        this.soc50 = value;
    }

    /**
     * Recupera o valor da propriedade soc55.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc55() {
        return soc55;
    }

    /**
     * Define o valor da propriedade soc55.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc55(Integer value) {
        this.soc55 = value;
    }

    /**
     * Recupera o valor da propriedade soc60.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc60() {
        return soc60;
    }

    /**
     * Define o valor da propriedade soc60.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc60(Integer value) {
        this.soc60 = value;
    }

    /**
     * Recupera o valor da propriedade soc65.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc65() {
        return soc65;
    }

    /**
     * Define o valor da propriedade soc65.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc65(Integer value) {
        this.soc65 = value;
    }

    /**
     * Recupera o valor da propriedade soc70.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc70() {
        return soc70;
    }

    /**
     * Define o valor da propriedade soc70.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc70(Integer value) {
        this.soc70 = value;
    }

    /**
     * Recupera o valor da propriedade soc75.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc75() {
        return soc75;
    }

    /**
     * Define o valor da propriedade soc75.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc75(Integer value) {
        this.soc75 = value;
    }

    /**
     * Recupera o valor da propriedade soc80.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc80() {
        return soc80;
    }

    /**
     * Define o valor da propriedade soc80.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc80(Integer value) {
        this.soc80 = value;
    }

    /**
     * Recupera o valor da propriedade soc85.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc85() {
        return soc85;
    }

    /**
     * Define o valor da propriedade soc85.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc85(Integer value) {
        this.soc85 = value;
    }

    /**
     * Recupera o valor da propriedade soc90.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc90() {
        return soc90;
    }

    /**
     * Define o valor da propriedade soc90.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc90(Integer value) {
        this.soc90 = value;
    }

    /**
     * Recupera o valor da propriedade soc95.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc95() {
        return soc95;
    }

    /**
     * Define o valor da propriedade soc95.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc95(Integer value) {
        this.soc95 = value;
    }

    /**
     * Recupera o valor da propriedade soc100.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getSoc100() {
        // Returns null when the soc100 attribute is absent.
        return soc100;
    }

    /**
     * Define o valor da propriedade soc100.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setSoc100(Integer value) {
        // A null value leaves soc100 out when marshalling.
        this.soc100 = value;
    }
}
