/*
 * Registry through which JAXB, given this package, creates empty SetupConfigurationBinding root
 * objects.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public SetupConfigurationBinding createSetupConfigurationBinding() {
        return new SetupConfigurationBinding();
    }
}
