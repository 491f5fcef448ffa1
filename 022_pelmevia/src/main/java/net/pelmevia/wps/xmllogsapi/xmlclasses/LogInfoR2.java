/*
 * Maps the same log_info element shape as LogInfo, but reads each log_value as a Long and the
 * interval attribute as a Float. Values outside the short range and fractional intervals are
 * therefore kept.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "log_info", propOrder = {
    "logValue"
})
public class LogInfoR2 {

    @XmlElement(name = "log_value", type = Long.class)
    protected List<Long> logValue;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "interval")
    protected Float interval;

    // Lazily creates the backing list and returns it by reference; callers fill it directly
    // because there is no setter.
    public List<Long> getLogValue() {
        if (this.logValue == null) {
            this.logValue = new ArrayList<>();
        }
        return this.logValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Float getInterval() {
        return interval;
    }

    public void setInterval(Float value) {
        this.interval = value;
    }

}
