package net.pelmevia.wps.xmlparametersapi.xmlclasses.user;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the net.pelmevia.wps.xmlparametersapi.xmlclasses.user package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: net.pelmevia.wps.xmlparametersapi.xmlclasses.user
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link UserParameters }
     * 
     */
    public UserParameters createUserParameters() {
        // Each call returns a fresh root object with all three lists null and revision null; the
        // lists are created lazily by their getters.
        return new UserParameters();
    }

    /**
     * Create an instance of {@link UserParameter }
     * 
     */
    public UserParameter createUserParameter() {
        // Returns a parameter with no ref, no value and no children; a null userValue means the
        // user_value attribute is omitted when marshalled.
        return new UserParameter();
    }

    /**
     * Create an instance of {@link UserGroupParameter }
     * 
     */
    public UserGroupParameter createUserGroupParameter() {
        // The new instance has a null id, which JAXB leaves out of the output.
        return new UserGroupParameter();
    }

    /**
     * Create an instance of {@link UserGroup }
     * 
     */
    public UserGroup createUserGroup() {
        // Returns a group with a null groupId.
        return new UserGroup();
    }

}
