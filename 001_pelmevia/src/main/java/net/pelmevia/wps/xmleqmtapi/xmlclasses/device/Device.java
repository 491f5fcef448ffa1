package net.pelmevia.wps.xmleqmtapi.xmlclasses.device;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the "device" file of a device catalogue folder (Device/&lt;device&gt;/...): the datatypes
 * the device supports, the variable groups and the memory ranges of each group.
 *
 * <pre>
 * &lt;device>
 *   &lt;datatype name="INT" directtypes="%MW %IW"/>*
 *   &lt;group name="GLOBAL" active="PROGRAM" datatypes="BOOL INT" fields="..." directtypes="%MW %MD"/>*
 *   &lt;range group="GLOBAL" offset="0" range="4096">
 *     &lt;modbus prefix="M" function="rw">
 *       &lt;bit offset="0" limit="512"/>
 *       &lt;register offset="0" limit="4096"/>
 *     &lt;/modbus>*
 *     &lt;rdirecttype offset="0" range="4096" bits="32768" directtype="%MB %MW"/>*
 *   &lt;/range>*
 * &lt;/device>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "datatype", "group", "range" })
@XmlRootElement(name = "device")
public class Device {

    // These fields have no annotations, so under FIELD access each list maps to repeated child
    // elements named datatype, group and range, written in that propOrder.
    protected List<Datatype> datatype;
    protected List<Group> group;
    protected List<Range> range;

    // Each list getter returns the live list, created empty when the file has no such element, so
    // callers may add to it in place.
    public List<Datatype> getDatatype() {
        if (datatype == null) {
            datatype = new ArrayList<>();
        }
        return this.datatype;
    }

    public List<Group> getGroup() {
        if (group == null) {
            group = new ArrayList<>();
        }
        return this.group;
    }

    public List<Range> getRange() {
        if (range == null) {
            range = new ArrayList<>();
        }
        return this.range;
    }
}
