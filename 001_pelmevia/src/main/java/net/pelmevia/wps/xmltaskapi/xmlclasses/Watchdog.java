package net.pelmevia.wps.xmltaskapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de watchdog complex type.
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido nesta classe.
 * 
 * <pre>
 * &lt;complexType name="watchdog">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="selected" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="time" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="sensitivity" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "watchdog")
public class Watchdog {

    /**
     * This Boolean may be null when the attribute is absent. Unboxing isSelected() directly would
     * then throw NullPointerException.
     */
    @XmlAttribute(name = "selected")
    protected Boolean selected;
    /**
     * No range is checked here. The WATCHDOG_TIME and SENSITIVITY limits in TaskConfigProvider, 1
     * to 65535, must be applied by callers.
     */
    @XmlAttribute(name = "time")
    protected Integer time;
    @XmlAttribute(name = "sensitivity")
    protected Integer sensitivity;

    /**
     * Obtém o valor da propriedade selected.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSelected() {
        return selected;
    }

    /**
     * Define o valor da propriedade selected.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSelected(Boolean value) {
        this.selected = value;
    }

    /**
     * Obtém o valor da propriedade time.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTime() {
        return time;
    }

    /**
     * Define o valor da propriedade time.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTime(Integer value) {
        this.time = value;
    }

    /**
     * Obtém o valor da propriedade sensitivity.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSensitivity() {
        return sensitivity;
    }

    /**
     * Define o valor da propriedade sensitivity.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSensitivity(Integer value) {
        this.sensitivity = value;
    }

}
