package net.pelmevia.wps.xmllogsapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * LogR2 has the same log shape as Log, with LogInfoR2 values (wider numbers and a float interval).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "log", propOrder = {
    "logInfo"
})
public class LogR2 {

    // Element and attribute names match Log; only the item class differs. The class used to read a
    // file therefore decides how its values are typed.
    @XmlElement(name = "log_info")
    protected List<LogInfoR2> logInfo;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "date")
    protected String date;
    @XmlAttribute(name = "type")
    protected String type;

    // Created on first access; the returned list is the live one used by marshalling.
    public List<LogInfoR2> getLogInfo() {
        if (this.logInfo == null) {
            this.logInfo = new ArrayList<>();
        }
        return this.logInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
