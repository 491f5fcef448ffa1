package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound to XML through its fields, so the getters and setters play no part in reading or writing;
 * a renamed method changes nothing, a renamed field or annotation does.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bargraph")
public class Bargraph {

    /**
     * All three are attributes; any left null is left out of the written XML rather than written
     * as empty.
     */
    @XmlAttribute(name = "variable")
    protected String variable;
    /**
     * Nothing here checks that maximum is at least minimum; a file may hold them in either order.
     */
    @XmlAttribute(name = "maximum")
    protected Double maximum;
    @XmlAttribute(name = "minimum")
    protected Double minimum;

    /**
     * Obtém o valor da propriedade variable.
     *
     * @return possible object is
     * {@link String }
     */
    public String getVariable() {
        return variable;
    }

    /**
     * Define o valor da propriedade variable.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVariable(String value) {
        this.variable = value;
    }

    /**
     * Obtém o valor da propriedade maximum.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getMaximum() {
        return maximum;
    }

    /**
     * Define o valor da propriedade maximum.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setMaximum(Double value) {
        this.maximum = value;
    }

    /**
     * Obtém o valor da propriedade minimum.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getMinimum() {
        return minimum;
    }

    /**
     * Define o valor da propriedade minimum.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setMinimum(Double value) {
        this.minimum = value;
    }

}
