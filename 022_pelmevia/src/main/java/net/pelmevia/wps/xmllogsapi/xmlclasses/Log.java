package net.pelmevia.wps.xmllogsapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One stored log record: its position, date, event type and the values saved with it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "log", propOrder = {
    "logInfo"
})
public class Log {

    // Each log_info element of the record becomes one item, in file order.
    @XmlElement(name = "log_info")
    protected List<LogInfo> logInfo;
    @XmlAttribute(name = "id")
    protected String id;
    // The id, date and type are kept as the text read from the file; nothing here parses them.
    @XmlAttribute(name = "date")
    protected String date;
    @XmlAttribute(name = "type")
    protected String type;

    // Created on first access; the returned list is the live one used by marshalling.
    public List<LogInfo> getLogInfo() {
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
