package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter package. 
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
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ParamParameters }
     * 
     */
    public ParamParameters createParamParameters() {
        // Each factory method returns a plain new instance with every field null; JAXB finds this
        // registry through the XmlRegistry annotation when the package context is built.
        return new ParamParameters();
    }

    /**
     * Create an instance of {@link ParamParameter }
     * 
     */
    public ParamParameter createParamParameter() {
        return new ParamParameter();
    }

    /**
     * Create an instance of {@link ParamGroup }
     * 
     */
    public ParamGroup createParamGroup() {
        return new ParamGroup();
    }

    /**
     * Create an instance of {@link ParamAcessories }
     * 
     */
    public ParamAcessories createParamAcessories() {
        return new ParamAcessories();
    }

    /**
     * Create an instance of {@link ParamControl }
     * 
     */
    public ParamControl createParamControl() {
        return new ParamControl();
    }

    /**
     * Create an instance of {@link ParamFailures }
     * 
     */
    public ParamFailures createParamFailures() {
        return new ParamFailures();
    }

    /**
     * Create an instance of {@link HelpText }
     * 
     */
    public HelpText createHelpText() {
        return new HelpText();
    }

    /**
     * Create an instance of {@link ParamEnum }
     * 
     */
    public ParamEnum createParamEnum() {
        return new ParamEnum();
    }

    /**
     * Create an instance of {@link ParamBitfield }
     * 
     */
    public ParamBitfield createParamBitfield() {
        return new ParamBitfield();
    }

    /**
     * Create an instance of {@link ParamParameterRef }
     * 
     */
    public ParamParameterRef createParamParameterRef() {
        // ParamParameterRef is the element type of both the accessory and control reference lists,
        // so one class serves several element names.
        return new ParamParameterRef();
    }

    /**
     * Create an instance of {@link ParamParameterGroupRef }
     * 
     */
    public ParamParameterGroupRef createParamParameterGroupRef() {
        return new ParamParameterGroupRef();
    }

    /**
     * Create an instance of {@link ParamGroupRef }
     * 
     */
    public ParamGroupRef createParamGroupRef() {
        // ParamGroupRef is likewise shared between the group reference lists of accessories and
        // control values.
        return new ParamGroupRef();
    }

    /**
     * Create an instance of {@link ParamAcessoryRef }
     * 
     */
    public ParamAcessoryRef createParamAcessoryRef() {
        // The IDREF holders from this factory resolve only to objects carrying an XmlID within the
        // same unmarshalled document.
        return new ParamAcessoryRef();
    }

    /**
     * Create an instance of {@link ParamSlot }
     * 
     */
    public ParamSlot createParamSlot() {
        return new ParamSlot();
    }

    /**
     * Create an instance of {@link ParamAcessory }
     * 
     */
    public ParamAcessory createParamAcessory() {
        return new ParamAcessory();
    }

    /**
     * Create an instance of {@link ParamBackplaneSlot }
     * 
     */
    public ParamBackplaneSlot createParamBackplaneSlot() {
        return new ParamBackplaneSlot();
    }

    /**
     * Create an instance of {@link ParamBackplaneOption }
     * 
     */
    public ParamBackplaneOption createParamBackplaneOption() {
        return new ParamBackplaneOption();
    }

    /**
     * Create an instance of {@link ParamBackplane }
     * 
     */
    public ParamBackplane createParamBackplane() {
        return new ParamBackplane();
    }

    /**
     * Create an instance of {@link ParamControlValue }
     * 
     */
    public ParamControlValue createParamControlValue() {
        return new ParamControlValue();
    }

    /**
     * Create an instance of {@link ParamFailure }
     * 
     */
    public ParamFailure createParamFailure() {
        return new ParamFailure();
    }

}
