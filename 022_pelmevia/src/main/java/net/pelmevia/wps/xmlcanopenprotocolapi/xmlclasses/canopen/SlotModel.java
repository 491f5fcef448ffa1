/*
 * Wraps a list of integers, each written as its own Model element inside SlotModel. The list is
 * created empty on first read, and callers fill it in place because there is no setter.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SlotModel", propOrder = "model")
public class SlotModel {

    @XmlElement(name = "Model", type = Integer.class)
    protected List<Integer> model;

    public SlotModel() {
    }

    public List<Integer> getModel() {
        if (model == null) model = new ArrayList<>();

        return this.model;
    }

}
