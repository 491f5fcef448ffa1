package net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.parameter;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.parameter package.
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
     * schema derived classes for package:
     * net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.parameter
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link UserSettings}
     *
     */
    public UserSettings createUserSettings() {
        // The parameter list starts out null and is created the first time getParameter() is
        // called.
        return new UserSettings();
    }

    /**
     * Create an instance of {@link UserSettings.Parameter }
     *
     */
    public UserSettings.Parameter createUserSettingsParameter() {
        // The fields are unset. The number and the nested value are int and default to 0 until
        // set.
        return new UserSettings.Parameter();
    }

    /**
     * Create an instance of {@link UserSettings.Parameter.UserSetting }
     *
     */
    public UserSettings.Parameter.UserSetting createUserSettingsParameterUserSetting() {
        // The value defaults to 0 and the type to null until set.
        return new UserSettings.Parameter.UserSetting();
    }
}
