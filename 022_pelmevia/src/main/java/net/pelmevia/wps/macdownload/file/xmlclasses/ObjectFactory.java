package net.pelmevia.wps.macdownload.file.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Fábrica de objetos para as classes XML do pacote net.pelmevia.wps.macdownload.file.xmlclasses.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Cria uma nova instância de {@link MacList}.
     *
     * @return
     *     a nova instância de {@link MacList}
     */
    public MacList createMacList() {
        // JAXB finds this registry in the package and calls it to build a MacList when it reads a
        // mac_list root element.
        return new MacList();
    }

}
