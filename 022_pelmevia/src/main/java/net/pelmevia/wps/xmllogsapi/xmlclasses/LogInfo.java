/*
 * Maps a log_info element whose name and interval come from attributes and whose repeated
 * log_value children each unmarshal, in order, to a Short.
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
public class LogInfo {

    @XmlElement(name = "log_value", type = Short.class)
    protected List<Short> logValue;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "interval")
    protected Integer interval;

    // Creates the list on the first call and returns the stored list itself, so it is never null;
    // with no setter, entries are added through this list.
    public List<Short> getLogValue() {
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

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer value) {
        this.interval = value;
    }

}
