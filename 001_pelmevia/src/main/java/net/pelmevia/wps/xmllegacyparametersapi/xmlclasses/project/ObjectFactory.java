package net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.project;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.project package.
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
     * net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.project
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Project }
     *
     */
    public Project createProject() {
        // Child elements and the name attribute are null until set.
        return new Project();
    }

    /**
     * Create an instance of {@link Project.References }
     *
     */
    public Project.References createProjectReferences() {
        // The reference list is created the first time getReference() is called.
        return new Project.References();
    }

    /**
     * Create an instance of {@link Project.Network }
     *
     */
    public Project.Network createProjectNetwork() {
        // Its nodeConfiguration is null until set.
        return new Project.Network();
    }

    /**
     * Create an instance of {@link Project.Network.NodeConfiguration}
     *
     */
    public Project.Network.NodeConfiguration createProjectNetworkNodeConfiguration() {
        // Its node is null until set.
        return new Project.Network.NodeConfiguration();
    }

    /**
     * Create an instance of {@link Project.ProjectInfo }
     *
     */
    public Project.ProjectInfo createProjectProjectInfo() {
        // All text fields and the filter and log objects start out null.
        return new Project.ProjectInfo();
    }

    /**
     * Create an instance of {@link Project.References.Reference }
     *
     */
    public Project.References.Reference createProjectReferencesReference() {
        // The value and type start null, and the address starts at 0.
        return new Project.References.Reference();
    }

    /**
     * Create an instance of {@link Project.Network.NodeConfiguration.Node }
     *
     */
    public Project.Network.NodeConfiguration.Node createProjectNetworkNodeConfigurationNode() {
        // Only driveType, firmwareVersion, nominalVoltage and nominalCurrent are read by
        // LegacyData. All start out null.
        return new Project.Network.NodeConfiguration.Node();
    }

    /**
     * Create an instance of {@link Project.ProjectInfo.Filter }
     *
     */
    public Project.ProjectInfo.Filter createProjectProjectInfoFilter() {
        // The applied flag defaults to false.
        return new Project.ProjectInfo.Filter();
    }

    /**
     * Create an instance of {@link Project.ProjectInfo.Log }
     *
     */
    public Project.ProjectInfo.Log createProjectProjectInfoLog() {
        // The code starts out null.
        return new Project.ProjectInfo.Log();
    }
}
