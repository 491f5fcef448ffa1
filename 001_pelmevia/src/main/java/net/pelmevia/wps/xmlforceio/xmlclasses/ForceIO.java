package net.pelmevia.wps.xmlforceio.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a forced I/O file: the forcing kept for each slot of the device.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "slotModel"
})
@XmlRootElement(name = "force_io")
public class ForceIO {

    // The slot_model children are written in list order; with an empty list the file holds a bare
    // force_io element.
    @XmlElement(name = "slot_model")
    protected List<SlotModel> slotModel;

    // Returns the live list, created empty on first call.
    public List<SlotModel> getSlotModel() {
        if (slotModel == null) {
            slotModel = new ArrayList<SlotModel>();
        }
        return this.slotModel;
    }

}
