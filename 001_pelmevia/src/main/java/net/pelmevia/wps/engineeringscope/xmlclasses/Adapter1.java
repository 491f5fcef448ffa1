/*
 * Bridges XML attribute text and Integer for JAXB by sending both directions to
 * StringDecodeInteger; ScopeVariable binds its processor and index attributes through it.
 */
package net.pelmevia.wps.engineeringscope.xmlclasses;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import net.pelmevia.wps.wpsutilities.StringDecodeInteger;

public class Adapter1 extends XmlAdapter<String, Integer> {


    @Override
    public Integer unmarshal(String marshData) {
        return StringDecodeInteger.unmarshal(marshData);
    }

    @Override
    public String marshal(Integer marshInteger) {
        return StringDecodeInteger.marshal(marshInteger);
    }
}
