package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Table }
     *
     */
    public Table createTable() {
        // JAXB looks up this registry to create the root element while unmarshalling.
        return new Table();
    }

    /**
     * Create an instance of {@link Row }
     *
     */
    public Row createRow() {
        return new Row();
    }

    /**
     * Create an instance of {@link TextVariable }
     *
     */
    public TextVariable createTextVariable() {
        return new TextVariable();
    }

}
