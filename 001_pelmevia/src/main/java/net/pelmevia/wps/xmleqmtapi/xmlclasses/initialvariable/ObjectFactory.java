/*
 * JAXB registry for this package: it builds empty instances of each bound type and declares the
 * namespaced variable_text element. A JAXBContext built from this package or this factory uses
 * these methods to learn the element names and types.
 */
package net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _VariableText_QNAME = new QName("http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", "variable_text");

    public ObjectFactory() {
    }

    public InitialvariableList createInitialvariableList() {
        return new InitialvariableList();
    }

    public Initialvariable createInitialvariable() {
        return new Initialvariable();
    }

    public VariableText createVariableText() {
        return new VariableText();
    }

    public VariableLanguage createVariableLanguage() {
        return new VariableLanguage();
    }

    public VariableTextGroup createVariableTextGroup() {
        return new VariableTextGroup();
    }

    /**
     * Wraps a value as a standalone variable_text element so it can be marshalled outside
     * Initialvariable. The null scope makes it a global declaration.
     */
    @XmlElementDecl(namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", name = "variable_text")
    public JAXBElement<VariableText> createVariableText(VariableText value) {
        return new JAXBElement<VariableText>(_VariableText_QNAME, VariableText.class, null, value);
    }

}
