package net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory{

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter
     *
     */
    public ObjectFactory(){
    }

    /**
     * Create an instance of {@link ConfigUserParameters }
     *
     */
    public ConfigUserParameters createConfigUserParameters(){
        // Each call returns a new empty root object whose list is created lazily.
        return new ConfigUserParameters();
    }

    /**
     * Create an instance of {@link ConfigUserParameter }
     *
     */
    public ConfigUserParameter createConfigUserParameter(){
        // Each call returns a new parameter with every field null.
        return new ConfigUserParameter();
    }

    /**
     * Create an instance of {@link ParamEnum }
     *
     */
    public ParamEnum createParamEnum(){
        // Each call returns a new entry with a null index and text.
        return new ParamEnum();
    }

    /**
     * Create an instance of {@link HelpText }
     *
     */
    public HelpText createHelpText(){
        // Each call returns a new help text with null fields.
        return new HelpText();
    }

}
