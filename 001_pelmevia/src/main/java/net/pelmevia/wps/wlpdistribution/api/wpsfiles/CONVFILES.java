package net.pelmevia.wps.wlpdistribution.api.wpsfiles;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * File list (wpsfiles.xml) that the WLP converter writes: the converted ladder files (XDD), cam
 * files (CAME) and the error reports (ERROR) of the conversion.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "xdd",
    "came",
    "error"
})
@XmlRootElement(name = "CONVFILES")
public class CONVFILES {

    // propOrder fixes the output order: all XDD elements, then CAME, then ERROR. There are no
    // setters, so callers fill a list through the list its getter returns.
    @XmlElement(name = "XDD")
    protected List<XDD> xdd;
    @XmlElement(name = "CAME")
    protected List<CAME> came;
    @XmlElement(name = "ERROR")
    protected List<ERROR> error;

    // Live lists, created on first access.
    public List<XDD> getXDD() {
        if (xdd == null) {
            xdd = new ArrayList<>();
        }
        return xdd;
    }

    public List<CAME> getCAME() {
        if (came == null) {
            came = new ArrayList<>();
        }
        return came;
    }

    public List<ERROR> getERROR() {
        if (error == null) {
            error = new ArrayList<>();
        }
        return error;
    }
}
