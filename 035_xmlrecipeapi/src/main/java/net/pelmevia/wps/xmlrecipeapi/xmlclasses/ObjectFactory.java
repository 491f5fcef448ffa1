package net.pelmevia.wps.xmlrecipeapi.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry used when the context is built from this package to create Recipe and Row objects.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create an instance of {@link Recipe }
     *
     */
    public Recipe createRecipe() {
        return new Recipe();
    }

    /**
     * Create an instance of {@link Row }
     *
     */
    public Row createRow() {
        return new Row();
    }

}
