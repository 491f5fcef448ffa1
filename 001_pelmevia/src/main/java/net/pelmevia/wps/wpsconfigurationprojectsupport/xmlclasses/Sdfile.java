/*
 * Maps one sdfile element, whose only content is a required filename child element; filename stays
 * null until the XML or setFilename supplies it, which isSetFilename reports.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sdfile", propOrder = {
    "filename"
})
public class Sdfile {

    @XmlElement(required = true)
    protected String filename;

    public Sdfile() {
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String value) {
        this.filename = value;
    }

    public boolean isSetFilename() {
        return (this.filename != null);
    }

}
