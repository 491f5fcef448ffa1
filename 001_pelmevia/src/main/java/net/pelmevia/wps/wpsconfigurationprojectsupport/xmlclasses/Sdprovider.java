/*
 * Maps one sdprovider entry: a required sdcardfoldername element followed by zero or more sdfiles
 * elements, each bound to an Sdfile.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sdprovider", propOrder = {
    "sdcardfoldername",
    "sdfiles"
})
public class Sdprovider {

    @XmlElement(required = true)
    protected String sdcardfoldername;
    protected List<Sdfile> sdfiles;

    public Sdprovider() {
    }

    public String getSdcardfoldername() {
        return sdcardfoldername;
    }

    public void setSdcardfoldername(String value) {
        this.sdcardfoldername = value;
    }

    public boolean isSetSdcardfoldername() {
        return (this.sdcardfoldername != null);
    }

    // Creates the list lazily and returns it live, so files are added through the returned list.
    // An empty list still makes isSetSdfiles return false, and unsetSdfiles discards the list so
    // the next call starts empty.
    public List<Sdfile> getSdfiles() {
        if (sdfiles == null) {
            sdfiles = new ArrayList<Sdfile>();
        }
        return this.sdfiles;
    }

    public boolean isSetSdfiles() {
        return ((this.sdfiles != null) && (!this.sdfiles.isEmpty()));
    }

    public void unsetSdfiles() {
        this.sdfiles = null;
    }

}
