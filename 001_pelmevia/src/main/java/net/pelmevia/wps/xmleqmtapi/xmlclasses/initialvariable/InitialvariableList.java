/*
 * Root element initialvariable_list, which JAXB unmarshals into a list of Initialvariable items in
 * document order, together with an optional version attribute.
 */
package net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "initialvariable"
})
@XmlRootElement(name = "initialvariable_list", namespace = "")
public class InitialvariableList {

    // The elements are named initialvariable with no namespace. An element in another namespace is
    // not bound here.
    @XmlElement(namespace = "", required = true)
    protected List<Initialvariable> initialvariable;
    // Stays null when the root has no version attribute.
    @XmlAttribute(name = "version")
    protected Integer version;
    // The list is created lazily on first call. It is returned live and has no setter, so callers
    // add or remove items on the returned list.
    public List<Initialvariable> getInitialvariable() {
        if (initialvariable == null) {
            initialvariable = new ArrayList<>();
        }
        return this.initialvariable;
    }


    public Integer getVersion() {
        return version;
    }
    public void setVersion(Integer value) {
        this.version = value;
    }

}
