package net.pelmevia.wps.xmltaskapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de cyclic complex type.
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido nesta classe.
 *
 * <pre>
 * &lt;complexType name="cyclic">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="startDelay" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="timeInterval" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cyclic")
public class Cyclic {

    /**
     * Both values are nullable Integers. A missing attribute reads back as null rather than 0, so
     * callers must check before unboxing.
     */
    @XmlAttribute(name = "startDelay")
    protected Integer startDelay;
    /**
     * No range is enforced here. Any int that the schema allows is accepted.
     */
    @XmlAttribute(name = "timeInterval")
    protected Integer timeInterval;

    /**
     * Obtém o valor da propriedade startDelay.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getStartDelay() {
        return startDelay;
    }

    /**
     * Define o valor da propriedade startDelay.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setStartDelay(Integer value) {
        this.startDelay = value;
    }

    /**
     * Obtém o valor da propriedade timeInterval.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getTimeInterval() {
        return timeInterval;
    }

    /**
     * Define o valor da propriedade timeInterval.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setTimeInterval(Integer value) {
        this.timeInterval = value;
    }

}
