/*
 * JAXB adapter that passes the string attributes it is attached to through CryptoString: unmarshal
 * when XML is read, marshal when it is written.
 */
package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.mqtt;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import net.pelmevia.wps.wpsutilities.CryptoString;

public class Adapter1  extends XmlAdapter<String, String> {

    @Override
    public String unmarshal(String v) {
        return CryptoString.unmarshal(v);
    }

    @Override
    public String marshal(String v) {
        return CryptoString.marshal(v);
    }
}
