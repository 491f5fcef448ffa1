package net.pelmevia.wps.wpsdatacollector.xmlclasses;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import net.pelmevia.wps.wpsutilities.CryptoString;

/**
 * Runs the adapted value through CryptoString on read and write.
 */
public class Adapter1 extends XmlAdapter<String, String> {

    @Override
    public String unmarshal(String v) {
        return CryptoString.unmarshal(v);
    }

    @Override
    public String marshal(String v) {
        return CryptoString.marshal(v);
    }
}
