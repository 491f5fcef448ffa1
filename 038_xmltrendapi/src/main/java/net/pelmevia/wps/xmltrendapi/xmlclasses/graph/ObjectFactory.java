package net.pelmevia.wps.xmltrendapi.xmlclasses.graph;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the net.pelmevia.wps.xmltrendapi.xmlclasses.graph
 * package.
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
     * Cria uma nova instancia de
     * {@link GraphStyles }
     *
     */
    public GraphStyles createGraphStyles() {
        return new GraphStyles();
    }

    /**
     * Cria uma nova instancia de
     * {@link Channel }
     *
     */
    public Channel createChannel() {
        return new Channel();
    }

    /**
     * Cria uma nova instancia de
     * {@link Axis }
     *
     */
    public Axis createAxis() {
        return new Axis();
    }

    /**
     * Cria uma nova instancia de
     * {@link Visiblerange }
     *
     */
    public Visiblerange createVisiblerange() {
        return new Visiblerange();
    }
}
