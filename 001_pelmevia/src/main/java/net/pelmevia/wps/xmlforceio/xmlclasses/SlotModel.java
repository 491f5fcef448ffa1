package net.pelmevia.wps.xmlforceio.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One slot of the device, named as in the I/O image, with its fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "slot_model", propOrder = {
        "fieldModel"
})
public class SlotModel {

    // The field_model children are written in list order.
    @XmlElement(name = "field_model")
    protected List<FieldModel> fieldModel;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Returns the live list, created empty on first call.
    public List<FieldModel> getFieldModel() {
        if (fieldModel == null) {
            fieldModel = new ArrayList<FieldModel>();
        }
        return this.fieldModel;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
