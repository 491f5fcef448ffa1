package net.pelmevia.wps.xmltrendapi.xmlclasses.trend;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"channel"})
@XmlRootElement(name = "trend")
public class Trend {

    // The field stays null until getChannel runs or JAXB fills it, so code in this class should go
    // through getChannel rather than read the field directly.
    protected List<Channel> channel;
    // A missing "samplingperiod" attribute gives null, not zero, so callers must check for null
    // before unboxing.
    @XmlAttribute(name = "samplingperiod")
    protected Integer samplingperiod;

    /**
     * Gets the value of the channel property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the channel property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     * getChannel().add(newItem);
     * </pre>
     *
     * <p>Objects of the following type(s) are allowed in the list {@link Channel }
     */
    public List<Channel> getChannel() {
        // Creating the list lazily means getChannel never returns null, even for a trend that has
        // no channel elements. Adding to the returned list changes what gets marshalled.
        if (channel == null) {
            channel = new ArrayList<>();
        }
        return this.channel;
    }

    /**
     * Gets the value of the samplingperiod property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getSamplingperiod() {
        return samplingperiod;
    }

    /**
     * Sets the value of the samplingperiod property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setSamplingperiod(Integer value) {
        this.samplingperiod = value;
    }

}
